package com.valtavo.startobj.util.pack;

import android.content.Context;

import com.leon.channel.reader.ChannelReader;
import com.valtavo.startobj.util.pack.tool.ChannelInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the maker's channel reader (not served). The packer writes a JSON object into the
 * installed APK (signing block, else zip comment, read by ChannelReader): its "channel" is the
 * channel, every other key goes into the extra info. Null when the APK holds none.
 */
public class XiPuChannelReader {
    public static ChannelInfo getChannelInfo(Context context) {
        File apk = new File(context.getApplicationInfo().sourceDir == null ? "" : context.getApplicationInfo().sourceDir);
        String raw = ChannelReader.getChannelByV2(apk);
        if (raw == null) {
            raw = ChannelReader.getChannelByV1(apk);
        }
        if (raw == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(raw);
            Map<String, String> extra = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"channel".equals(key)) {
                    extra.put(key, object.optString(key));
                }
            }
            return new ChannelInfo(object.optString("channel"), extra);
        } catch (Exception e) {
            return new ChannelInfo(raw, new HashMap<String, String>());
        }
    }
}
