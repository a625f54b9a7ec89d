/*
 * Shares content to the Weibo client through the Weibo SDK's IWBAPI and reports the outcome to the
 * SYSARO callback. getInstance lazily creates one shared helper. While that helper has no IWBAPI,
 * getInstance builds one from the Weibo app key in the app config and registers it against the
 * root activity. share first checks that the Weibo package is installed, then needs that API. It
 * builds a single WeiboMultiMessage whose parts depend on which of content, imageUrl and targetUrl
 * are non-empty, and can tag it with a super-topic. shareCallback turns completion and errors into
 * SYSARO share success or failure reports.
 */
package com.sysaro.msdk.thirdSdk.weibo

import android.content.Context
import android.util.Log
import com.sysaro.msdk.SYSARO
import com.sysaro.msdk.entity.AppConfigEntity
import com.sysaro.msdk.util.FTUtil
import com.sysaro.msdk.util.ImageUtils
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.SuperGroupObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.SdkListener
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback
import com.startobj.util.common.SOCommonUtil
import com.startobj.util.toast.SOToastUtil
import java.util.UUID

private const val TAG = "WeiboHelper"

class WeiboHelper
{
    // Set only by getInstance, and only when a Weibo app key is configured; while it stays null,
    // share logs an error and returns.
    var mWBAPi: IWBAPI? = null

    fun share(
        type: Int,
        imageUrl: String?,
        title: String?,
        content: String?,
        targetUrl: String?,
        groupName: String?,
        groupSection: String?
    ) {
        // The install check runs before the API check, so a missing client shows the toast even
        // when the API was never created.
        if (!isWeiboClientAvailableAndTip())  return

        if (mWBAPi == null) {
            Log.e(TAG, "↑↑↓↓←→←→BABA |share: The webAPI object is not initialized. Please check whether the server data is normal")
            return
        }
        try {
            val weiboMessage = WeiboMultiMessage()
            // The first matching branch wins, and only content, imageUrl and targetUrl choose it;
            // title is used only in the link branch. For example, content plus imageUrl with an
            // empty targetUrl falls to the text-and-image branch.
            if (!targetUrl.isNullOrEmpty() && !content.isNullOrEmpty() && !imageUrl.isNullOrEmpty()) {
                //-- 文字、图片、链接分享
                val textObject = TextObject()
                textObject.text = content
                weiboMessage.textObject = textObject

                val thumbBmp = ImageUtils.bitmapCompress(
                    imageUrl,
                    2048
                )
                val imageObject = ImageObject()
                imageObject.setImageData(thumbBmp)
                weiboMessage.imageObject = imageObject

                val webpageObject = WebpageObject()
                // A fresh random UUID gives every shared link its own identify value.
                webpageObject.identify = UUID.randomUUID().toString()
                webpageObject.title = title
                webpageObject.description = content
                // The thumbnail comes from the same compressed bitmap that is attached as the
                // image.
                webpageObject.thumbData = ImageUtils.bitmapToByteArr(thumbBmp)
                webpageObject.actionUrl = targetUrl
                webpageObject.defaultText = title
                weiboMessage.mediaObject = webpageObject

            } else if (!content.isNullOrEmpty() && !imageUrl.isNullOrEmpty()) {
                //-- 文字、图片分享
                val textObject = TextObject()
                textObject.text = content
                weiboMessage.textObject = textObject

                val newBmp = ImageUtils.bitmapCompress(
                    imageUrl,
                    2048
                )
                val imageObject = ImageObject()
                imageObject.setImageData(newBmp)
                weiboMessage.imageObject = imageObject

            } else if (!content.isNullOrEmpty()) {
                //-- 文字 纯文本分享
                val textObject = TextObject()
                textObject.text = content
                weiboMessage.textObject = textObject

            } else if (!imageUrl.isNullOrEmpty()) {
                //-- 图片 纯图片分享
                val newBmp = ImageUtils.bitmapCompress(
                    imageUrl,
                    2048
                )
                val imageObject = ImageObject()
                imageObject.setImageData(newBmp)
                weiboMessage.imageObject = imageObject
            }
            //-- 是否需要分享到超话
            if (groupName.isNullOrEmpty()) {
                mWBAPi?.shareMessage(SYSARO.getInstance().rootActivity, weiboMessage, false)
            }else{
                val superObj = SuperGroupObject()
                superObj.sgName = groupName
                superObj.secName = groupSection
                weiboMessage.superGroupObject = superObj
                mWBAPi?.shareMessage(SYSARO.getInstance().rootActivity, weiboMessage, false)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            SYSARO.getInstance().callback.shareFailure(SYSARO.SHARE_WEIBO, "-1", e.message)
        }
    }

    private fun checkWeiboInstalled(context: Context): Boolean
    {
        try
        {
            // getPackageInfo throws when the package is not installed, and that exception turns
            // into false.
            context.packageManager.getPackageInfo("com.sina.weibo", 0)
            return true
        }
        catch (e:Exception){
            return false
        }
    }

    private fun isWeiboClientAvailableAndTip(): Boolean
    {
        if (!checkWeiboInstalled(SYSARO.getInstance().rootActivity))
        {
            // The tip text is looked up by resource name from the root activity's resources.
            SOToastUtil.toastShow(
                SYSARO.getInstance().rootActivity, SOCommonUtil.getRes4Str(
                    SYSARO.getInstance().rootActivity,
                    "ft_tip_weibo_not_support"
                )
            )
            return false
        }
        return true
    }

    val shareCallback: WbShareCallback = object : WbShareCallback
    {
        override fun onComplete() {
            SYSARO.getInstance().callback.shareSuccess(SYSARO.SHARE_WEIBO)
        }

        // When uiError is null, its errorCode is null, and toString turns it into the text "null",
        // which is passed on as the code.
        override fun onError(uiError: UiError?) {
            SYSARO.getInstance().callback.shareFailure(
                SYSARO.SHARE_WEIBO,
                uiError?.errorCode.toString(),
                uiError?.errorMessage
            )
        }

        override fun onCancel() {
        }
    }

    companion object
    {
        // Shared helper; setInstance can replace it or clear it, and the next getInstance then
        // builds a new one.
        private var instance:WeiboHelper? = null

        fun setInstance(ins:WeiboHelper?){ instance = ins }

        fun getInstance(): WeiboHelper? {
            // The null check is repeated inside the lock so that two racing callers still create
            // only one helper.
            if(instance == null)
            {
                synchronized(WeiboHelper::class)
                {
                    if (instance == null)
                        instance =
                            WeiboHelper()
                }
            }
            // This runs on every call while the API is missing, outside the lock, so
            // initialisation is retried until an app key is present.
            if (instance?.mWBAPi == null)
            {
                // Without a key, the helper is returned with no API, and share stops at its null
                // check.
                val appKey = FTUtil.getAppConfigEntity().getThirdSDKAppKey(AppConfigEntity.ThirdSDKType.WEIBO)
                if(appKey!=null)
                {
                    val activity = SYSARO.getInstance().rootActivity
                    val authInfo =
                        AuthInfo(activity, appKey, "", "")
                    instance?.mWBAPi = WBAPIFactory.createWBAPI(activity)
                    instance?.mWBAPi?.registerApp(activity, authInfo, object : SdkListener{
                        override fun onInitSuccess() {
                        }

                        override fun onInitFailure(e: Exception?) {
                        }
                    })
                }
            }
            return instance
        }
    }
}
