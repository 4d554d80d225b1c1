/*
 * Gathers network and carrier facts and builds the styled privacy-consent text. Carrier detection
 * reads a JSON object from AuthnHelper.getNetworkType and maps its string codes to int types. It
 * returns 4 for Wi-Fi without mobile data and 5 when nothing matches, and checkNetworkType hands
 * off to detectOperatorType on API 23. The IP and DNS helpers format packed int addresses through
 * intToIpString. applyPrivacyText styles text made by buildPrivacySpannable, whose click spans
 * open protocol pages through ProtocolClickSpan.
 */
package app.layout;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.google.gson.GsonBuilder;
import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.entity.CMPrefetchNumber;
import com.netease.nis.quicklogin.entity.CTLoginAuth;
import com.netease.nis.quicklogin.entity.CTPrefetchNumber;
import com.netease.nis.quicklogin.entity.PreCheckEntity;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import ui.span.ProtocolClickSpan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 网络相关的工具类
 */
public class NetworkUtils {

    /**
     * Reads the hidden ConnectivityManager.getMobileDataEnabled by reflection; any failure, such
     * as the method being absent, is logged and reported as false, so callers then treat mobile
     * data as off.
     */
    private static boolean isMobileDataEnabled(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            return (boolean) getMobileDataEnabledMethod
                    .invoke(connectivityManager);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }

    /**
     * Returns null when no network is active and connected, or when its type is neither Wi-Fi nor
     * mobile.
     */
    public static String getLocalIpAddress(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return null;
        }
        // On Wi-Fi the address is WifiInfo's packed int. On mobile it is the first non-loopback
        // IPv4 address found on any interface, in enumeration order.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return intToIpString(wifiInfo.getIpAddress());
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                        .hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress
                            .hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddress.nextElement();
                        if (!inetAddress.isLoopbackAddress()
                                && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                // Enumeration errors are logged and fall through to null.
                Logger.e(e.getMessage());
            }
        }
        return null;
    }

    public static String intToIpString(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns 5, the same value that the detection methods here start from and return when no
     * carrier code matches.
     */
    public static int getUnknownOperatorType() {
        return 5;
    }

    /**
     * 检查网络状态并查询运营商类型
     */
    private static int detectOperatorType(Context context) throws JSONException {

        // Returns 4 on Wi-Fi with mobile data reported off, and 2, 3 or 1 for operatorType codes
        // "1", "2" and "3". It returns 5 when there is no service or network, for other network
        // types, or for an unknown or missing code.
        int netType = 5;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return netType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is present but not available skips all checks and keeps 5.
        if (networkInfo != null && networkInfo.isAvailable()) {
            boolean isHaveMobileNet = false;
            int i = networkInfo.getType();
            if (i == ConnectivityManager.TYPE_MOBILE) {
                isHaveMobileNet = true;
                Logger.d("only mobile net");
            } else if (i == ConnectivityManager.TYPE_WIFI) {
                // On Wi-Fi, carrier lookup goes on only if the reflective check says mobile data
                // is also on.
                isHaveMobileNet = isMobileDataEnabled(context);
                if (!isHaveMobileNet) {
                    Logger.d("only open wifi");
                    netType = 4;
                    return netType;
                } else {
                    Logger.d("both wifi and mobile net");
                }

            }
            if (isHaveMobileNet) {
                // Reads the camelCase operatorType key; a missing key leaves 5.
                JSONObject jsonObject = AuthnHelper.getInstance(context).getNetworkType(context);
                if (jsonObject.has("operatorType")) {
                    String operatorType = jsonObject.getString("operatorType");
                    if ("1".equals(operatorType)) {
                        netType = 2;
                    } else if ("2".equals(operatorType)) {
                        netType = 3;
                    } else if ("3".equals(operatorType)) {
                        netType = 1;
                    }
                }
            }
        }
        return netType;
    }

    /**
     * On API 23 exactly, the whole check goes to detectOperatorType and the listener is never
     * called. Other levels read the all-lowercase keys networktype and operatortype.
     */
    public static int checkNetworkType(Context context, QuickLoginListener quickLoginListener) throws JSONException {
        boolean hasMobileNet = false;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return detectOperatorType(context);
        }
        int netType = 5;
        JSONObject jsonObject = AuthnHelper.getInstance(context).getNetworkType(context);
        Logger.d("checkNetWork [callback]" + jsonObject.toString());
        // networktype "1" or "3" allows carrier lookup and "2" returns 4 at once; any other value
        // or a missing key ends with 5.
        if (jsonObject.has("networktype")) {
            String networktype = jsonObject.getString("networktype");
            if ("1".equals(networktype) || "3".equals(networktype)) {
                hasMobileNet = true;
            } else if (networktype.equals("2")) {
                netType = 4;
                return netType;
            }
        }
        // An errorDes is passed to the listener but does not stop the check, so a carrier type can
        // still be returned after the error callback.
        if (jsonObject.has("errorDes") && quickLoginListener != null) {
            String errorDes = jsonObject.getString("errorDes");
            quickLoginListener.onGetMobileNumberError("易盾token为空", errorDes);
        }
        if (hasMobileNet) {
            if (jsonObject.has("operatortype")) {
                String operatortype = jsonObject.getString("operatortype");
                // Same mapping as detectOperatorType: "1" gives 2, "2" gives 3, "3" gives 1.
                if ("1".equals(operatortype)) {
                    netType = 2;
                } else if ("2".equals(operatortype)) {
                    netType = 3;
                } else if ("3".equals(operatortype)) {
                    netType = 1;
                }
            }
        }
        return netType;
    }

    /**
     * 获取dns信息
     *
     * @param context context
     * @return String
     */
    public static String getDnsInfo(Context context) {
        DhcpInfo dhcpInfo;
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Produces text of the form "dns1:a.b.c.d dns2:a.b.c.d", with each server converted by
        // intToIpString; null only when no WifiManager is returned.
        if (wifiManager != null) {
            dhcpInfo = wifiManager.getDhcpInfo();
            StringBuilder sb = new StringBuilder();
            sb.append("dns1:");
            sb.append(NetworkUtils.intToIpString(dhcpInfo.dns1));
            sb.append(" dns2:");
            sb.append(NetworkUtils.intToIpString(dhcpInfo.dns2));
            return sb.toString();
        }
        return null;
    }

    /**
     * Null, or text that Integer.parseInt rejects such as "12a" or "", gives the default.
     */
    private static int parseIntWithDefault(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * -1 is the failure value, so a real "-1" input cannot be told apart from bad input.
     */
    public static int parseInt(String s) {
        return parseIntWithDefault(s, -1);
    }

    /**
     * 获取运营商标识
     *
     * @param context Context
     * @return int
     */
    public static int getOperatorType(Context context) throws JSONException {
        // Skips all connectivity checks and maps only the camelCase operatorType key, so it
        // returns 2, 3, 1 or 5 and never 4.
        int netType = 5;
        JSONObject jsonObject = AuthnHelper.getInstance(context).getNetworkType(context);
        if (jsonObject.has("operatorType")) {
            String operatorType = jsonObject.getString("operatorType");
            if ("1".equals(operatorType)) {
                netType = 2;
            } else if ("2".equals(operatorType)) {
                netType = 3;
            } else if ("3".equals(operatorType)) {
                netType = 1;
            }
        }
        return netType;
    }

    /**
     * 判断弱引用不为空，并且弱引用的对象是否存活.
     *
     * @param obj WeakReference
     * @return boolean
     */
    public static boolean isReferenceAlive(WeakReference obj) {
        // False both for a null reference and for one whose object has been collected.
        boolean flag = false;
        if (obj != null && obj.get() != null) {
            flag = true;
        }
        return flag;
    }

    /**
     * 多个文案分别设置不同的样式
     *
     * @param type       运营商类型
     * @param config     配置
     * @param textView   显示文本的控件
     */
    public static void applyPrivacyText(int type, UnifyUiConfig config, TextView textView) {
        // The size span covers [0, start length) because buildPrivacySpannable puts
        // privacyTextStart at the very beginning.
        SpannableString privacySpannableString = buildPrivacySpannable(type, config, config.getPrivacyTextStart(), config.getPrivacyTextEnd());
        // 开头文案设置字号
        if (config.getPrivacyTextStartSize() != 0f) {
            privacySpannableString.setSpan(new AbsoluteSizeSpan(LayoutUtils.sp2px(textView.getContext(), config.getPrivacyTextStartSize())), 0, config.getPrivacyTextStart().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod delivers touches to the ClickableSpans, which otherwise never fire;
        // the transparent highlight hides the tap highlight.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(privacySpannableString);
    }

    /**
     * Builds privacyTextStart, then the carrier protocol label, then "和" plus protocol text and
     * "、" plus protocol 2 and 3 text for each non-empty one, then privacyTextEnd. Every span
     * position is found again with indexOf on the built text. For example, with start "同意" and a
     * 12-character bracketed label, the carrier span covers 2..14 and "和" sits at 14.
     */
    public static SpannableString buildPrivacySpannable(int type, UnifyUiConfig privacyConfig, String privacyTextStart, String privacyTextEnd) {
        String tvPrivacyText = "";
        String privacyNavTitle;
        String protocolText = "";
        String privacyUrl;

        // The opening bracket is added before the switch and the closing one after it, and both
        // depend on the same hidePrivacySmh flag.
        if (!privacyConfig.isHidePrivacySmh()) {
            protocolText = protocolText + "《";
        }
        // 1: 联通，2: 电信，其余: 移动
        switch (type) {
            case 1:
                protocolText = protocolText + "中国联通认证服务协议";
                privacyNavTitle = privacyConfig.getCuProtocolNavTitle();
                privacyUrl = "https://ms.zzx9.cn/html/oauth/protocol2.html";
                break;
            case 2:
                protocolText = protocolText + "天翼账号服务协议与隐私政策";
                privacyNavTitle = privacyConfig.getCtProtocolNavTitle();
                privacyUrl = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true";
                break;
            default:
                protocolText = protocolText + "中国移动认证服务协议";
                privacyNavTitle = privacyConfig.getCmProtocolNavTitle();
                privacyUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                break;
        }
        // An empty per-carrier nav title falls back to the shared protocol nav title.
        if (TextUtils.isEmpty(privacyNavTitle)) {
            privacyNavTitle = privacyConfig.getProtocolNavTitle();
        }
        if (!privacyConfig.isHidePrivacySmh()) {
            protocolText = protocolText + "》";
        }
        // Custom link names and URLs come straight from the config; an empty name leaves out both
        // its text and its spans.
        String protocolTextName = privacyConfig.getProtocolText();
        String protocolUrl = privacyConfig.getProtocolLink();

        String protocolTextName2 = privacyConfig.getProtocol2Text();
        String protocolUrl2 = privacyConfig.getProtocol2Link();

        String protocolTextName3 = privacyConfig.getProtocol3Text();
        String protocolUrl3 = privacyConfig.getProtocol3Link();

        // tvPrivacyText is always empty here, so the text starts exactly with privacyTextStart.
        StringBuilder stringBuilder = new StringBuilder(tvPrivacyText + privacyTextStart);
        stringBuilder.append(protocolText);
        if (!TextUtils.isEmpty(protocolTextName)) {
            stringBuilder.append("和").append(protocolTextName);
        }
        if (!TextUtils.isEmpty(protocolTextName2)) {
            stringBuilder.append("、").append(protocolTextName2);
        }
        if (!TextUtils.isEmpty(protocolTextName3)) {
            stringBuilder.append("、").append(protocolTextName3);
        }
        stringBuilder.append(privacyTextEnd);

        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        // The tags 1 to 4 given to ProtocolClickSpan tell the click listener which link was
        // tapped: 1 for the carrier protocol, 2 to 4 for the three custom ones.
        ClickableSpan clickableSpan = new ProtocolClickSpan(privacyConfig.getClickEventListener(), privacyUrl, privacyNavTitle, 1);
        // indexOf returns the first occurrence, so a carrier label that also appears in the start
        // text gets its spans there.
        spannableString.setSpan(clickableSpan, stringBuilder.indexOf(protocolText), stringBuilder.indexOf(protocolText) + protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //运营商协议文案
        int protocolColor = privacyConfig.getPrivacyProtocolColor();
        // A color of 0 adds no color span; the custom links are clickable either way.
        if (protocolColor != 0) {
            spannableString.setSpan(new ForegroundColorSpan(protocolColor), stringBuilder.indexOf(protocolText), stringBuilder.indexOf(protocolText) + protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(protocolTextName)) {
            // The search starts after the carrier label, so a matching word in the start text is
            // skipped.
            int nameIndex = stringBuilder.indexOf(protocolTextName, stringBuilder.indexOf(protocolText) + protocolText.length());
            if (protocolColor != 0) {
                spannableString.setSpan(new ForegroundColorSpan(protocolColor), nameIndex, nameIndex + protocolTextName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A non-empty custom nav title replaces the link text as the detail page title.
            clickableSpan = TextUtils.isEmpty(privacyConfig.getCustomProtocolNavTitle()) ?
                    new ProtocolClickSpan(privacyConfig.getClickEventListener(), protocolUrl, protocolTextName, 2)
                    : new ProtocolClickSpan(privacyConfig.getClickEventListener(), protocolUrl, privacyConfig.getCustomProtocolNavTitle(), 2);
            spannableString.setSpan(clickableSpan, nameIndex, nameIndex + protocolTextName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(protocolTextName2)) {
            // Protocols 2 and 3 are both searched from the first "、", so each span goes on the
            // first occurrence of its name after that separator.
            int nameIndex = stringBuilder.indexOf(protocolTextName2, stringBuilder.indexOf("、"));
            if (protocolColor != 0) {
                spannableString.setSpan(new ForegroundColorSpan(protocolColor), nameIndex, nameIndex + protocolTextName2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            clickableSpan = TextUtils.isEmpty(privacyConfig.getCustomProtocol2NavTitle()) ?
                    new ProtocolClickSpan(privacyConfig.getClickEventListener(), protocolUrl2, protocolTextName2, 3)
                    : new ProtocolClickSpan(privacyConfig.getClickEventListener(), protocolUrl2, privacyConfig.getCustomProtocol2NavTitle(), 3);
            spannableString.setSpan(clickableSpan, nameIndex, nameIndex + protocolTextName2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(protocolTextName3)) {
            int nameIndex = stringBuilder.indexOf(protocolTextName3, stringBuilder.indexOf("、"));
            if (protocolColor != 0) {
                spannableString.setSpan(new ForegroundColorSpan(protocolColor), nameIndex, nameIndex + protocolTextName3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            clickableSpan = TextUtils.isEmpty(privacyConfig.getCustomProtocol3NavTitle()) ?
                    new ProtocolClickSpan(privacyConfig.getClickEventListener(), protocolUrl3, protocolTextName3, 4)
                    : new ProtocolClickSpan(privacyConfig.getClickEventListener(), protocolUrl3, privacyConfig.getCustomProtocol3NavTitle(), 4);
            spannableString.setSpan(clickableSpan, nameIndex, nameIndex + protocolTextName3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //隐私协议文案
        int privacyColor = privacyConfig.getPrivacyTextColor();
        // The privacy color covers the plain text between links: the start text, "和", the first
        // and last "、", and the end text.
        if (privacyColor != 0) {
            spannableString.setSpan(new ForegroundColorSpan(privacyColor), stringBuilder.indexOf(privacyTextStart), stringBuilder.indexOf(protocolText), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(protocolTextName)) {
                // This is the first "和" in the whole string, which is in the start text if that
                // text contains one.
                int connectionIndex = stringBuilder.indexOf("和");
                spannableString.setSpan(new ForegroundColorSpan(privacyColor), connectionIndex, connectionIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(protocolTextName2)) {
                int dunHaoIndex = stringBuilder.indexOf("、");
                spannableString.setSpan(new ForegroundColorSpan(privacyColor), dunHaoIndex, dunHaoIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(protocolTextName3)) {
                // lastIndexOf targets the separator before protocol 3, while the protocol 2 step
                // uses the first one; with protocol 3 alone, both would be the same separator.
                int dunHaoIndex = stringBuilder.lastIndexOf("、");
                spannableString.setSpan(new ForegroundColorSpan(privacyColor), dunHaoIndex, dunHaoIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(privacyTextEnd)) {
                // The end-text span runs from the first occurrence of that text to the end of the
                // string.
                spannableString.setSpan(new ForegroundColorSpan(privacyColor), stringBuilder.indexOf(privacyTextEnd), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 将字符串按字节转换为16进制字符串，比如参数为“1232”，返回31323332
     *
     * @param arg String
     * @return 格式化后的16进制的String
     */
    public static String stringToHex(String arg) {
        StringBuilder sBuilder = new StringBuilder();
        byte[] b = arg.getBytes();
        for (byte value : b) {
            // Each byte, taken in the platform default charset, is masked to 0..255 and written as
            // lowercase hex; a value under 16, such as 10, gets a leading zero, giving "0a".
            int ch = value & 0xFF;
            if (Integer.toHexString(ch).length() == 1) {
                sBuilder.append("0");
                sBuilder.append(Integer.toHexString(ch));
            } else {
                sBuilder.append(Integer.toHexString(ch));
            }
        }

        return sBuilder.toString();
    }

    /**
     * 解析字段
     *
     * @param json  需要解析的json
     * @param clazz 类
     * @return Object
     */
    public static Object parseJsonToEntity(String json, Class clazz) {
        try {
            // The class needs an accessible no-arg constructor, because the instance is built only
            // to test its type; a failure here is logged and returns null.
            Object object = clazz.newInstance();
            // Gson then parses into one of five known classes, and a subclass of one is parsed as
            // that class. Any other class returns null, and malformed JSON is logged and returns
            // null too.
            if (object instanceof PreCheckEntity) {
                return new GsonBuilder().create().fromJson(json, PreCheckEntity.class);
            } else if (object instanceof PreCheckEntity.Data) {
                return new GsonBuilder().create().fromJson(json, PreCheckEntity.Data.class);
            } else if (object instanceof CTPrefetchNumber) {
                return new GsonBuilder().create().fromJson(json, CTPrefetchNumber.class);
            } else if (object instanceof CMPrefetchNumber) {
                return new GsonBuilder().create().fromJson(json, CMPrefetchNumber.class);
            } else if (object instanceof CTLoginAuth) {
                return new GsonBuilder().create().fromJson(json, CTLoginAuth.class);
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return null;
    }
}
