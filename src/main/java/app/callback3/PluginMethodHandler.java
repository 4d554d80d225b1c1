/*
 * Serves the Dart side's plugin methods. onMethodCall picks a handler by method name, and each
 * handler either replies at once or hands a ChannelResultCallback to an auth, pay, location or POI
 * helper that replies later. Direct replies go through postReply or postError, which post onto
 * FlutterWrapperPlugin.mainHandler just as the callback does. The handler holds the current
 * Activity, which the plugin sets and clears, and a map of location clients keyed by clientKey,
 * which dispose empties and initLocation rebuilds. Many results are maps with success and message
 * keys, and several failures, payment errors among them, arrive as such maps rather than as
 * channel errors.
 */
package app.callback3;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import com.netease.mobsec.xs.NTESCSDevice;
import com.netease.mobsec.xs.network.Result;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zx.sdk.api.Callback;
import com.zx.sdk.api.PermissionCallback;
import com.zx.sdk.api.ZXManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.location.LocationPlugin;
import app.location.PoiSearchPlugin;

import login.AuthHelper;

import app.ixlevio.ThirdPartyPlugin;

public class PluginMethodHandler implements MethodChannel.MethodCallHandler {
    private final Context appContext;
    private final AuthHelper authHelper;
    private final ThirdPartyPlugin payHelper;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Keyed by the caller's clientKey. It becomes null after dispose, so every location handler
     * checks for null and initLocationClient recreates it. ConcurrentHashMap rejects null keys,
     * which is why the key is checked before containsKey.
     */
    private Map<String, LocationPlugin> locationClients = new ConcurrentHashMap<>(8);
    /**
     * Null until the plugin attaches to an activity, and null again after dispose. Handlers that
     * need it reply with a failure value instead of using it.
     */
    private Activity activity;

    public PluginMethodHandler(FlutterPlugin.FlutterPluginBinding binding) {
        appContext = binding.getApplicationContext();
        authHelper = new AuthHelper(appContext);
        payHelper = new ThirdPartyPlugin(appContext);
    }

    private void replyMachineCode(MethodChannel.Result result) {
        // A fresh random UUID on every call, so two calls never share a value.
        String uid = UUID.randomUUID().toString();
        postReply(result, uid);
    }

    private void destroyLocation(Map<String, Object> params, MethodChannel.Result result) {
        String key = (String) params.get("clientKey");
        // A missing key, an empty key and an unknown key all reply false, the same answer as a
        // failed destroy.
        if (key == null || key.isEmpty()) {
            postReply(result, false);
            return;
        }
        if (locationClients == null || !locationClients.containsKey(key)) {
            postReply(result, false);
            return;
        }
        LocationPlugin loc = locationClients.get(key);
        // loc can be null only if the entry was removed between containsKey and get, because the
        // map holds no null values.
        if (loc != null) {
            loc.destroyClient();
            locationClients.remove(key);
        }
        postReply(result, loc != null);
    }

    private void startAliPayScheme(Map<String, Object> params, MethodChannel.Result result) {
        // Resolving an intent for the alipays scheme tests whether any installed app handles it. A
        // null result means none does.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent check = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName cn = check.resolveActivity(appContext.getPackageManager());
        if (cn != null && activity != null) {
            // The data argument is appended to the query unchanged. The reply reports success once
            // the activity is started, not when the payment finishes.
            String payText = "alipays://platformapi/startapp?saId=10000007&qrcode=" + (String) params.get("data");
            Intent launch = new Intent();
            launch.setAction(Intent.ACTION_VIEW);
            launch.setData(Uri.parse(payText));
            activity.startActivity(launch);

            Map<String, Object> ok = new HashMap<>();
            ok.put("success", true);
            ok.put("message", "");
            postReply(result, ok);
        } else {
            Map<String, Object> done = new HashMap<>();
            done.put("success", false);
            // The message separates a missing activity from a missing handler app. When both are
            // missing, the activity message is used.
            done.put("message", activity == null ? "支付宝支付失败" : "未安装支付宝");
            postReply(result, done);
        }
    }

    private void setKeepScreenOn(Map<String, Object> args, MethodChannel.Result result) {
        if (activity == null) {
            postReply(result, false);
            return;
        }
        // Unboxing throws if enable is absent, and onMethodCall catches that and replies with a
        // channel error.
        boolean enable = (boolean) args.get("enable");
        if (enable) {
            // The flag is set on this activity's window, so it applies only while that window is
            // showing.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        postReply(result, true);
    }

    private void replyAppInfo(MethodChannel.Result result) {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            // getLongVersionCode exists from API 28. Older devices use the int versionCode widened
            // to long, so buildNumber is always a Long.
            long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? info.getLongVersionCode()
                    : info.versionCode;
            Map<String, Object> payload = new HashMap<>();
            payload.put("packageName", appContext.getPackageName());
            payload.put("version", info.versionName);
            payload.put("buildNumber", code);
            postReply(result, payload);
        } catch (PackageManager.NameNotFoundException ex) {
            // Reached only if the package manager cannot find the app's own package name. The
            // exception message becomes the error details.
            postError(result, ex.getMessage());
        }
    }

    private void fetchMachineToken(Map<String, Object> args, MethodChannel.Result result) {
        String appId = (String) args.get("appId");
        String channel = (String) args.get("channel");
        // The channel overload is used only for a non-null, non-empty channel. Otherwise the
        // app-id-only init runs.
        if (channel != null && !channel.isEmpty()) {
            NTESCSDevice.get().init(appContext, appId, channel);
        } else {
            NTESCSDevice.get().init(appContext, appId);
        }
        // init runs again on every call before the token request. The reply comes from sendToken
        // when the SDK calls back.
        NTESCSDevice.get().getToken(tokenResult -> sendToken(result, tokenResult));
    }

    private void fetchOpenId(MethodChannel.Result result) {
        // The OAID lookup starts only after checkPermission reports authorization. An unauthorized
        // user gets a channel error.
        ZXManager.checkPermission(activity,
                new PermissionCallback() {
                    @Override
                    public void onAuthorized() {
                        ZXManager.getOpenID(new Callback() {
                            @Override
                            public void onSuccess(String oaid) {
                                // These replies call result directly from the SDK callbacks
                                // instead of posting through mainHandler.
                                result.success(oaid);
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                result.error("0", "PluginError", message);
                            }
                        });
                    }

                    @Override
                    public void onUnauthorized() {
                        result.error("0", "PluginError", "用户未授权");
                    }
                });
    }

    private void replyAliInstalled(MethodChannel.Result result) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent check = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName cn = check.resolveActivity(appContext.getPackageManager());
        // Uses the same scheme check as the Alipay payment handlers and reports it as a bare
        // boolean.
        postReply(result, cn != null);
    }

    private void initLocationClient(Map<String, Object> params, MethodChannel.Result result) {
        // Recreates the map after dispose so that a later initLocation works again.
        if (locationClients == null) {
            locationClients = new ConcurrentHashMap<>(8);
        }
        String key = (String) params.get("clientKey");
        if (key == null || key.isEmpty()) {
            Map<String, Object> failed = new HashMap<>();
            failed.put("success", false);
            failed.put("message", "clientKey不能为空");
            postReply(result, failed);
            return;
        }
        // Only a new key creates a client, and its reply comes from LocationPlugin through the
        // callback. A duplicate key gets an immediate success and the client is not reinitialized.
        if (!locationClients.containsKey(key)) {
            LocationPlugin loc = new LocationPlugin(key);
            ChannelResultCallback reply = new ChannelResultCallback(result);
            loc.initLocation(appContext, reply);
            // The client is stored as soon as initLocation returns, whether or not its reply has
            // arrived yet.
            locationClients.put(key, loc);
        } else {
            Map<String, Object> ok = new HashMap<>();
            ok.put("success", true);
            ok.put("message", "");
            postReply(result, ok);
        }
    }

    private void replyWeChatInstalled(MethodChannel.Result result) {
        postReply(result, payHelper.isWxInstalled());
    }

    private void initLogin(Map<String, Object> args, MethodChannel.Result result) {
        // The same arguments configure both the auth helper and payHelper's app registrations.
        // Unless one of them throws, the reply is always success true, with no message key.
        authHelper.configure(args);
        payHelper.registerApps(args);

        Map<String, Object> ok = new HashMap<>();
        ok.put("success", true);
        postReply(result, ok);
    }

    private static void sendToken(MethodChannel.Result result, Result tokenResult) {
        String data = "";
        // Only codes 200 and 201 yield the token. Any other code, say 500, replies an empty string
        // rather than an error.
        if (tokenResult.getCode() == 200 || tokenResult.getCode() == 201) {
            data = tokenResult.getToken();
        }
        // Replies directly on result from the token callback rather than through postReply.
        result.success(data);
    }

    /**
     * Bodies of the tasks that postReply and postError post. sendError uses the same code, message
     * and details layout as ChannelResultCallback.
     */
    private static void sendSuccess(MethodChannel.Result result, Object data) {
        result.success(data);
    }

    private static void sendError(MethodChannel.Result result, String message) {
        result.error("0", "PluginError", message);
    }

    private void startLoginPass(MethodChannel.Result result) {
        ChannelResultCallback reply = new ChannelResultCallback(result);
        // Without an activity, the reply is a failure map with an empty message instead of a
        // channel error.
        if (activity == null) {
            Map<String, Object> err = new HashMap<>();
            err.put("success", false);
            err.put("message", "");
            postReply(result, err);
            return;
        }
        // authHelper replies later through the callback.
        authHelper.startLoginPass(activity, reply);
    }

    private void payWithAli(Map<String, Object> args, MethodChannel.Result result) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent check = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName cn = check.resolveActivity(appContext.getPackageManager());
        // Requires both an app for the alipays scheme and an activity. payHelper then replies
        // through the callback when its payment flow reports back.
        if (cn != null && activity != null) {
            ChannelResultCallback reply = new ChannelResultCallback(result);
            payHelper.payWithAlipay(activity, args, reply);
        } else {
            Map<String, Object> done = new HashMap<>();
            done.put("success", false);
            done.put("message", activity == null ? "支付宝支付失败" : "未安装支付宝");
            postReply(result, done);
        }
    }

    private void openWeChatMini(Map<String, Object> args, MethodChannel.Result result) {
        if (!payHelper.isWxInstalled()) {
            Map<String, Object> done = new HashMap<>();
            done.put("success", false);
            done.put("message", "未安装微信");
            postReply(result, done);
            return;
        }
        // Success with a fixed message is sent right after the request is handed to payHelper,
        // without waiting for any result from the WeChat side.
        payHelper.launchMiniProgram(args);
        Map<String, Object> done = new HashMap<>();
        done.put("success", true);
        done.put("message", "支付完成");
        postReply(result, done);
    }

    private void payWithWeChat(Map<String, Object> args, MethodChannel.Result result) {
        if (!payHelper.isWxInstalled()) {
            Map<String, Object> done = new HashMap<>();
            done.put("success", false);
            done.put("message", "未安装微信");
            postReply(result, done);
            return;
        }
        // As in openWeChatMini, success here means the payment request was handed over, not that
        // it was paid.
        payHelper.payWithWxPay(args);
        Map<String, Object> done = new HashMap<>();
        done.put("success", true);
        done.put("message", "支付完成");
        postReply(result, done);
    }

    private void prefetchPhone(MethodChannel.Result result) {
        ChannelResultCallback reply = new ChannelResultCallback(result);
        // authHelper replies through the callback, and no activity is needed for this step.
        authHelper.prefetchPhone(reply);
    }

    private void startSdPay(Map<String, Object> params, MethodChannel.Result result) {
        // One failure map is shared by the early returns, the onError callback and the catch
        // block.
        Map<String, Object> failed = new HashMap<>();
        // For the product code whose success path launches a WeChat mini program, an activity and
        // an installed WeChat are both required before the order is placed.
        if ("02010005".equals(params.get("productCode"))) {
            if (activity == null) {
                failed.put("success", false);
                failed.put("message", "唤起微信失败");
                postReply(result, failed);
                return;
            }
            if (!payHelper.isWxInstalled()) {
                failed.put("success", false);
                failed.put("message", "未安装微信");
                postReply(result, failed);
                return;
            }
        }

        try {
            ChannelResultCallback reply = new ChannelResultCallback(result);
            // params must contain data. Calling toString on a missing value throws, and the catch
            // below turns that into a failure map carrying the exception text.
            PayUtil.CashierPaySingle(activity, params.get("data").toString(), new OnPayResultListener() {
                @Override
                public void onSuccess(OrderInfo order) {
                    if ("02010005".equals(params.get("productCode"))) {
                        // launchWeChatMini sends its own success or failure map through reply.
                        launchWeChatMini(activity, order, reply);
                    } else {
                        // Success means the order was paid or handed to the UnionPay app.
                        boolean started = !"02030001".equals(params.get("productCode"))
                                || startUnionPay(activity, order.getTradeNo()) == 0;
                        // Trace: productCode "02030001" with startUnionPay returning 0 gives
                        // success true and an empty message, while a nonzero return gives false
                        // and the fixed failure message. Any other code short-circuits to true
                        // without calling startUnionPay.
                        Map<String, Object> done = new HashMap<>();
                        done.put("success", started);
                        done.put("message", started ? "" : "未安装云闪付");
                        reply.onSuccess(done);
                    }
                }

                @Override
                public void onError(String err) {
                    // SDK errors are sent as a success reply carrying success false, so Dart
                    // receives a map rather than a channel error.
                    failed.put("success", false);
                    failed.put("message", err);
                    reply.onSuccess(failed);
                }
            });
        } catch (Exception e) {
            // Only synchronous failures from CashierPaySingle or from building its arguments end
            // here. They are reported through postReply in the same map shape.
            e.printStackTrace();
            failed.put("success", false);
            failed.put("message", e.toString());
            postReply(result, failed);
        }
    }

    private void readClipboard(MethodChannel.Result result) {
        ClipboardManager manager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when there is no clip. That case, an empty clip and a
        // non-text first item all yield an empty string.
        ClipData data = manager.getPrimaryClip();

        String clipText = "";
        // Only the first item is read. getText is null for items that hold only an intent or a
        // URI.
        if (data != null && data.getItemCount() > 0) {
            ClipData.Item item = data.getItemAt(0);
            if (item != null) {
                CharSequence text = item.getText();
                clipText = text != null ? text.toString() : "";
            }
        }
        postReply(result, clipText);
    }

    private void searchAround(Map<String, Object> params, MethodChannel.Result result) {
        // A new PoiSearchPlugin is made for each search, and it replies through the callback.
        PoiSearchPlugin poi = new PoiSearchPlugin(appContext);
        ChannelResultCallback reply = new ChannelResultCallback(result);
        poi.searchPoi(params, reply);
    }

    public static int startUnionPay(Context context, String tn) {
        // Passes the order's trade number with the two middle arguments null. startSdPay compares
        // the returned int with 0.
        return UPPayAssistEx.startPay(context, null, null, tn, "00");
    }

    private void shareQQ(Map<String, Object> args, MethodChannel.Result result) {
        // A missing QQ app and a missing activity both reply false. The QQ check runs first.
        if (!payHelper.isQqInstalled()) {
            postReply(result, false);
            return;
        }
        if (activity == null) {
            postReply(result, false);
            return;
        }
        ChannelResultCallback reply = new ChannelResultCallback(result);
        payHelper.shareToQq(activity, args, reply);
    }

    private void shareWeChat(Map<String, Object> args, MethodChannel.Result result) {
        if (!payHelper.isWxInstalled()) {
            postReply(result, false);
            return;
        }
        ChannelResultCallback reply = new ChannelResultCallback(result);
        // Unlike shareQQ, no activity is needed. payHelper replies through the callback.
        payHelper.shareWebpageToWxIfSupported(args, reply);
    }

    private void startLocation(Map<String, Object> params, MethodChannel.Result result) {
        String key = (String) params.get("clientKey");
        if (key == null || key.isEmpty()) {
            postReply(result, false);
            return;
        }
        // Same key checks as destroyLocation, so an unknown key, or any key after dispose, replies
        // false.
        if (locationClients == null || !locationClients.containsKey(key)) {
            postReply(result, false);
            return;
        }
        LocationPlugin loc = locationClients.get(key);
        if (loc != null) {
            loc.startLocation();
        }
        // true only means that startLocation was called on the client, not that a location has
        // arrived.
        postReply(result, loc != null);
    }

    public static void launchWeChatMini(Context context, OrderInfo order, ResultListener listener) {
        Map<String, Object> done = new HashMap<>();
        try {
            String appid = order.getWxAppId();
            // Registers the order's WeChat app id before building the launch request.
            IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
            api.registerApp(appid);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = order.getGhOriId();
            // No separator is inserted, so a path URL of pages/pay? with token id abc gives
            // pages/pay?token_id=abc.
            req.path = order.getPathUrl() + "token_id=" + order.getTokenId();
            // parseInt throws on a non-numeric type, and the catch reports that as a failure map
            // carrying the exception text.
            req.miniprogramType = Integer.parseInt(order.getMiniProgramType());
            done.put("success", true);
            done.put("message", "");
            listener.onSuccess(done);
            api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
            done.put("success", false);
            done.put("message", ex.toString());
            listener.onSuccess(done);
        }
    }

    private void stopLocation(Map<String, Object> params, MethodChannel.Result result) {
        String key = (String) params.get("clientKey");
        if (key == null || key.isEmpty()) {
            postReply(result, false);
            return;
        }
        // Mirrors startLocation. A missing, empty or unknown key replies false without touching
        // any client.
        if (locationClients == null || !locationClients.containsKey(key)) {
            postReply(result, false);
            return;
        }
        LocationPlugin loc = locationClients.get(key);
        if (loc != null) {
            loc.stopLocation();
        }
        postReply(result, loc != null);
    }

    private void writeClipboard(Map<String, Object> params, MethodChannel.Result result) {
        ClipboardManager manager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        String content = (String) params.get("content");
        // null or empty content leaves the clipboard unchanged and replies false.
        if (content != null && !content.isEmpty()) {
            // The clip is created with no label.
            ClipData data = ClipData.newPlainText(null, content);
            manager.setPrimaryClip(data);
            postReply(result, true);
        } else {
            postReply(result, false);
        }
    }

    /**
     * Lets handlers report failures to Dart as channel errors, delivered on the main thread.
     */
    public void postError(final MethodChannel.Result result, String message) {
        postToMainThread(() -> sendError(result, message));
    }

    public void dispose() {
        // Clearing the activity makes activity-dependent handlers reply failure until setActivity
        // runs again.
        activity = null;
        // shutdownNow leaves the executor unusable, and nothing here recreates it.
        executor.shutdownNow();
        if (locationClients != null) {
            // Each client is destroyed before the map is dropped. After that, start, stop and
            // destroy reply false until initLocation rebuilds the map.
            for (Map.Entry<String, LocationPlugin> entry : locationClients.entrySet()) {
                entry.getValue().destroyClient();
            }
        }
        locationClients = null;
    }

    public void postReply(final MethodChannel.Result result, final Object object) {
        postToMainThread(() -> sendSuccess(result, object));
    }

    public void postToMainThread(final Runnable run) {
        // Posting puts every reply on the main looper, as Flutter's Result requires, even when the
        // caller is already on that thread.
        FlutterWrapperPlugin.mainHandler.post(run);
    }

    public void setActivity(Activity activity) {
        // Called by FlutterWrapperPlugin on attach and on reattach after configuration changes.
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> arguments = (Map<String, Object>) call.arguments;
            if ("getAppInfo".equals(call.method)) {
                replyAppInfo(result);
            } else if ("getMachineCode".equals(call.method)) {
                replyMachineCode(result);
            } else if ("getMachineToken".equals(call.method)) {
                fetchMachineToken(arguments, result);
            } else if ("readClipBroad".equals(call.method)) {
                readClipboard(result);
            } else if ("writeClipBroad".equals(call.method)) {
                writeClipboard(arguments, result);
            } else if ("initLogin".equals(call.method)) {
                initLogin(arguments, result);
            } else if ("prefetchPhone".equals(call.method)) {
                prefetchPhone(result);
            } else if ("loginPass".equals(call.method)) {
                startLoginPass(result);
            } else if ("shareWXMsg".equals(call.method)) {
                shareWeChat(arguments, result);
            } else if ("shareQQMsg".equals(call.method)) {
                shareQQ(arguments, result);
            } else if ("payWeChat".equals(call.method)) {
                payWithWeChat(arguments, result);
            } else if ("payAli".equals(call.method)) {
                payWithAli(arguments, result);
            } else if ("openWeChatMini".equals(call.method)) {
                openWeChatMini(arguments, result);
            } else if ("hasInstallWeChat".equals(call.method)) {
                replyWeChatInstalled(result);
            } else if ("hasInstallAli".equals(call.method)) {
                replyAliInstalled(result);
            } else if ("enableWakeLock".equals(call.method)) {
                setKeepScreenOn(arguments, result);
            } else if ("initLocation".equals(call.method)) {
                initLocationClient(arguments, result);
            } else if ("startLocation".equals(call.method)) {
                startLocation(arguments, result);
            } else if ("stopLocation".equals(call.method)) {
                stopLocation(arguments, result);
            } else if ("destroyLocation".equals(call.method)) {
                destroyLocation(arguments, result);
            } else if ("searchAround".equals(call.method)) {
                searchAround(arguments, result);
            } else if ("sdPay".equals(call.method)) {
                startSdPay(arguments, result);
            } else if ("adaAliPay".equals(call.method)) {
                startAliPayScheme(arguments, result);
            } else if ("payFuYou".equals(call.method)) {
                // accepted without any handling or reply
            } else if ("zxOaid".equals(call.method)) {
                fetchOpenId(result);
            } else {
                // Unknown method names get notImplemented, which Dart sees as a missing plugin
                // implementation.
                result.notImplemented();
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously by a handler land here. Failures inside later
            // callbacks are reported by those callbacks.
            postError(result, e.getMessage());
        }
    }
}
