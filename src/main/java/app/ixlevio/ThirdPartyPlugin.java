/*
 * Bridges string-keyed request maps to the WeChat, Alipay and QQ SDKs: sharing a web page,
 * launching a mini program, paying, and checking whether each app is installed. registerApps has
 * to run first, because it builds the static WeChat handle shared by every instance and this
 * instance's QQ handle, and the share and launch paths call those handles directly. Alipay payment
 * and the WeChat page share each start a new Thread, so their listeners fire off the caller's
 * thread. Results reach ResultListener.onSuccess as true/false or as a result map, while WeChat
 * pay and mini-program launch report nothing.
 */
package app.ixlevio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.callback3.ResultListener;

import app.nordeto.NoOpRequestCallback;
import app.nordeto.QqShareApi;
import app.nordeto.ErrorInfo;

public class ThirdPartyPlugin {

    /**
     * Static, so one registerApps call serves all instances, and sendWebpageToWx reads it by class
     * name from its worker thread. It stays null until registerApps gets a non-empty wxAppId, and
     * isWxInstalled reports that null as not installed.
     */
    public static IWXAPI wxApi;

    // 支持分享到朋友圈的最低微信 API 版本
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;

    /**
     * Used to build both SDK handles and for the QQ install check, and held for the plugin's whole
     * life.
     */
    private final Context context;

    public ThirdPartyPlugin(Context context) {
        this.context = context;
    }


    // 位图转 PNG 字节
    private byte[] bitmapToPngBytes(Bitmap bitmap) {
        // Quality 100 has no effect because PNG is lossless. The whole bitmap is encoded in
        // memory, and the bytes become the WeChat thumbnail.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * payV2 blocks until the Alipay flow ends, which is why payWithAlipay calls this on its own
     * thread. The listener always gets onSuccess, never an error call, with the raw SDK result
     * under success and a Chinese text under message.
     */
    private static void runAlipay(Activity activity, String orderInfo, ResultListener listener) {
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        String alipayResultCode = "9000";
        // TextUtils.equals accepts null, so a result without resultStatus counts as failure
        // instead of throwing. For example, resultStatus 6001 gives false and the failure text.
        boolean payResult = TextUtils.equals(result.get("resultStatus"), alipayResultCode);
        Map<String,Object> retMap = new HashMap<>();
        retMap.put("success",result);
        retMap.put("message",payResult ?"支付宝支付成功": "支付宝支付失败");
        listener.onSuccess(retMap);
    }

    /**
     * 分享网页给微信
     *
     * @param webUrl        网页地址
     * @param webTitle      标题
     * @param subTitle      副标题
     * @param thumbUrl      封面图
     * @param platform      微信平台 1=会话，其他=朋友圈
     * @param resultListener 结果回调
     */
    private void sendWebpageToWx(String webUrl,String webTitle,String subTitle,
                                 String thumbUrl,int platform, ResultListener resultListener){

        // Downloads the thumbnail over the network, so callers run this off the main thread. On
        // any exception the trace is printed and resultListener gets false.
        try {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = webUrl;

            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = webTitle;
            msg.description = subTitle;

            // A null thumbUrl throws here and ends as false in the catch. An empty string skips
            // the download and sends no thumbData.
            if (thumbUrl.isEmpty()==false) {
                URL url = new URL(thumbUrl);
                Bitmap src;
                try (InputStream input = url.openStream()) {
                    // decodeStream yields null for data it cannot decode, so the scaling call then
                    // throws and the share reports false. try-with-resources closes the stream
                    // before scaling.
                    src = BitmapFactory.decodeStream(input);
                }
                // Forced to 150x150 whatever the source shape, so 600x300 is squashed to 150x150.
                // The full-size source is recycled at once, since only the scaled copy is kept.
                Bitmap thumb = Bitmap.createScaledBitmap(src, 150, 150, true);
                src.recycle();
                msg.thumbData = bitmapToPngBytes(thumb);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The millisecond suffix gives each request its own id, e.g. webPage plus 1234 gives
            // webPage1234.
            req.transaction = "webPage" + System.currentTimeMillis();
            req.message = msg;
            // Only 1 picks the chat scene; 0, 2 or any other value sends to the timeline.
            req.scene = platform == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            ThirdPartyPlugin.wxApi.sendReq(req);

            // Reported once sendReq returns without throwing. Neither its boolean result nor any
            // later WeChat response changes this value.
            resultListener.onSuccess(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            resultListener.onSuccess(false);
        }
    }




    /**
     * <p>跳转小程序</p>
     *
     * @param data originalId 原始id path 路径
     */
    public void launchMiniProgram(Map<String, Object> data) {
        String originalId = (String) data.get("originalId"); // 填小程序原始id
        String path = (String) data.get("path"); //拉起小程序页面的可带参路径

        // The release build of the mini program is always targeted. A missing key gives a null
        // field, and a non-String value fails the cast.
        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        request.userName = originalId;
        request.path = path;
        request.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(request); // 无回调
    }

    /**
     * A null or empty id leaves the existing handle in place, so a later call with only qqAppId
     * keeps the WeChat registration.
     */
    public void registerApps(Map<String, Object> data) {
        String wxAppId = (String) data.get("wxAppId");
        String qqAppId = (String) data.get("qqAppId");

        if (null!=wxAppId&&false==wxAppId.isEmpty()) {
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
            wxApi.registerApp(wxAppId);
        }
        if (null!=qqAppId&&false==qqAppId.isEmpty()) {
            // Per instance, unlike wxApi, so each new ThirdPartyPlugin needs its own registerApps
            // call before shareToQq works.
            qqShareApi = QqShareApi.createInstance(qqAppId, context);
        }
    }

    public boolean isWxInstalled() {
        return (wxApi != null && wxApi.isWXAppInstalled());
    }

    public boolean isQqInstalled() {
        return (qqShareApi != null && qqShareApi.isQqInstalled(context));
    }

    /**
     * orderInfo is read on the caller thread. The listener then runs on the new Thread, so UI
     * updates must be posted back to the main thread.
     */
    public void payWithAlipay(Activity activity, Map<String, Object> data,ResultListener listener) {
        String orderInfo = (String) data.get("orderInfo");
        new Thread(() -> ThirdPartyPlugin.runAlipay(activity, orderInfo, listener))
                .start();
    }

    /**
     * Each call builds a fresh IWXAPI from the payment's own appId instead of using wxApi, and
     * registerApp is not called on it. Every value must be a String, or the cast throws.
     */
    public void payWithWxPay(Map<String, Object> data) {
        String appId     = (String) data.get("appId");
        String partnerId = (String) data.get("partnerId");
        String prepayId  = (String) data.get("prepayId");
        String nonceStr  = (String) data.get("nonceStr");
        String timeStamp = (String) data.get("timeStamp");
        String sign      = (String) data.get("sign");

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        PayReq request  = new PayReq();
        request.appId 	  = appId;
        request.partnerId = partnerId;
        request.prepayId  = prepayId;
        // A fixed value; only the other six fields come from data.
        request.packageValue = "Sign=WXPay";
        request.nonceStr 	 = nonceStr;
        request.timeStamp 	 = timeStamp;
        request.sign 		 = sign;
        api.sendReq(request);
    }

    public void shareToQq(Activity activity, Map<String, Object> data,ResultListener listener)
    {
        String webUrl   = (String) data.get("webUrl");
        String webTitle = (String) data.get("webTitle");
        String subTitle = (String) data.get("subTitle");
        String thumbUrl = (String) data.get("thumbUrl");
        // The cast unboxes an Integer, so a missing platform throws NullPointerException and a
        // Long throws ClassCastException. A null thumbUrl likewise fails at the isEmpty check
        // below, and both happen before any share starts.
        int platform    = (int)    data.get("platform");

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", webTitle);
        params.putString("summary", subTitle);
        params.putString("targetUrl", webUrl);

        // 有封面图时用网络图片，否则用本地图标
        if (!thumbUrl.isEmpty())
            params.putString("imageUrl", thumbUrl);
        else params.putString("imageLocalUrl", "launcher.png");

        params.putString("appName", "示例应用");

        // Maps the SDK callbacks onto one boolean: success gives true, error and cancel give
        // false, and progress only reaches the base class. Each override calls super first.
        NoOpRequestCallback  requestCallback = new NoOpRequestCallback() {

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
            }

            @Override
            public void onError(ErrorInfo reason) {
                super.onError(reason);
                listener.onSuccess(false);
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                listener.onSuccess(true);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                listener.onSuccess(false);
            }
        };
        // 1 goes to shareToQq and any other value to shareToQzone, the same split as the WeChat
        // scenes.
        if (platform == 1) {
            this.qqShareApi.shareToQq(activity, params, requestCallback);
        }
        else {
            this.qqShareApi.shareToQzone(activity, params, requestCallback);
        }
    }

    /**
     * 分享网页给微信
     *
     * @param data           微信参数列表
     * @param resultListener 结果回调
     */
    public void shareWebpageToWxIfSupported(Map<String, Object> data, ResultListener resultListener)
    {
        String webUrl = (String) data.get("webUrl");
        String webTitle = (String) data.get("webTitle");
        String subTitle = (String) data.get("subTitle");
        String thumbUrl = (String) data.get("thumbUrl");
        int platform = (int) data.get("platform");

        //微信版本不支持的情况
        if (wxApi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            // Checked on the caller thread for both scenes. For example, a reported 553779200 is
            // below 553779201, so the listener gets false at once and no thread starts.
            resultListener.onSuccess(false);
            return;
        }
        // The thumbnail download must stay off the main thread, so each share gets a new Thread,
        // and resultListener is called from it.
        new Thread(()-> sendWebpageToWx(webUrl,webTitle,subTitle,thumbUrl,platform, resultListener)).start();
    }
    /**
     * Set only by registerApps with a non-empty qqAppId; until then isQqInstalled returns false.
     */
    private QqShareApi qqShareApi;
}
