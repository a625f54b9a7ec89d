package com.valtavo.startobj.util.http;

import org.json.JSONObject;

/**
 * Stand-in for the maker's envelope reader (not served). The analytics server answers
 * {"code":0,"msg":"...","data":{...}}; fromJson gives {code, data, msg} as strings, data as JSON
 * text, and {"-1", "", the text} for an answer that is no envelope.
 */
public class SOJsonMapper {
    public static String[] fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new String[]{object.optString("code", "-1"), object.optString("data", ""), object.optString("msg", "")};
        } catch (Exception e) {
            return new String[]{"-1", "", json};
        }
    }
}
