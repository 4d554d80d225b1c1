/*
 * Holds server-driven SDK switches and limits with built-in defaults. It loads them from a JSON
 * string cached in local storage, refreshes them from a config request and writes them back.
 * getInstance creates the shared instance and loads the cache. fetchConfigAsync sends
 * ConfigRequest, passes the body through updateFromServer into applyConfig, and persists the
 * result with buildJson via saveConfig. applyConfig and buildJson use the same JSON keys, so a
 * saved config reloads into the same field values. A persisted random factor is also kept and
 * compared against a caller's threshold.
 */
package norrobex;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import global.BizContext;
import global.GlobalContext;

import request.ConfigRequest;

import response.ServerResponse;

import stat.StatLogger;

import util.ApiResponse;
import util.BaseFacade;
import util.CommonUtils;
import util.ConfigArgsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DynamicConfig {
    public static DynamicConfig sInstance;
    public int timeout = 10000;
    public boolean h5PortDegrade;   //是否h5端降级
    public String tbReturnUrl;
    public int configQueryInterval; //查询配置的时间间隔
    public List<LaunchApp> launchAppSwitch;   //拉起app的开关
    public boolean schemePay2;
    public boolean interceptBatch;  //是否拦截server返回batch的时候
    public boolean enableCheck;
    public boolean degLogMcgw;
    public boolean degStartSrvFirst;
    public boolean prevJumpDual;
    public String useScOnly;
    public boolean bindUseImp;
    public boolean retryBndOnce;    //绑定是否重试一次
    public boolean skipTrans;
    public boolean startTrans;
    public boolean upBeforePay;
    public String lckKey;
    public String bindWithStartActivity;
    public boolean useScLckA;
    public boolean retryAidlActivityNotStart;
    public boolean notifyFailApp;
    /**
     * The default of 1000 ms comes only from this initializer, since the constructor does not set
     * it. It bounds the blocking wait in fetchConfigAsync.
     */
    public int cfgMaxTime = 1000;    // 拉配置最阻塞时间；
    public boolean getOaId = true; // 是否获取 OAID
    /**
     * Stays null until a config with an "ap_args" object is applied.
     */
    public JSONObject apArgs; // 参数

    /**
     * For each field that applyConfig reads, the default here matches its fallback there, so a key
     * missing from a config ends up with the same value as in a fresh instance.
     */
    public DynamicConfig() {
        timeout = 10000; //默认10s
        h5PortDegrade = false; //默认非降级
        tbReturnUrl = "https://h5.m.taobao.com/mlapp/olist.html";
        configQueryInterval = 10;
        schemePay2 = true;
        launchAppSwitch = null;
        interceptBatch = true; //默认开启Batch拦截
        enableCheck = false;
        degLogMcgw = false;
        degStartSrvFirst = true;
        prevJumpDual = true;
        useScOnly = "";
        bindUseImp = false;
        retryBndOnce = false;
        skipTrans = false;
        startTrans = false;
        upBeforePay = true;
        lckKey = "";
        bindWithStartActivity = "";
        useScLckA = false;
        retryAidlActivityNotStart = false;
        notifyFailApp = false;
    }

    //取配置的最大阻塞时间
    private int getCfgMaxTime() {
        return cfgMaxTime;
    }

    public JSONObject getApArgs() {
        return apArgs;
    }

    /**
     * 异步查询服务端配置信息
     * @param context 上下文
     * @param hasPayTask 是否有支付请求
     * @param fRequestCount 当前第几次请求配置
     */
    public void fetchConfigAsync(final BizContext bizCtx, final Context context,
                                 final boolean hasPayTask, final int fRequestCount) {

        // Logs the start of a fetch with the pay flag and attempt count; the matching "offcfg"
        // entry is logged only after the config is applied and saved.
        StatLogger.logAction(bizCtx, "biz", "oncfg" + "|" + hasPayTask + "|" + fRequestCount);
        final Runnable command = new Runnable() {

            @Override
            public void run() {
                // Every Throwable is caught and logged here so failures never reach the calling
                // thread; a null response leaves current values untouched.
                try {
                    //在此线程调用实例化
                    ConfigRequest request = new ConfigRequest();
                    //同步请求服务
                    ServerResponse response = request.send(bizCtx, context);
                    if (response == null) {
                        return;
                    }
                    String body = response.getBody();
                    // The body is applied before persisting, so the saved JSON reflects the merged
                    // server values; the save uses the default BizContext, not bizCtx.
                    applyServerConfig(DynamicConfig.this, bizCtx, body);//调用服务端配置添加
                    persistConfig(DynamicConfig.this, BizContext.getDefault());//保存
                    StatLogger.logAction(bizCtx, "biz", "offcfg" + "|" + hasPayTask + "|" + fRequestCount);
                } catch (Throwable e) {
                    ApiResponse.logError(e); //不重新抛异常给主线程
                }
            }
        };

        // 是否需要在当前线程执行任务
        if (hasPayTask && !CommonUtils.isMainThread()) {
            final int maxBlock = getCfgMaxTime(); // 获取当前setting配置中的时长
            if (!CommonUtils.runWithTimeout(maxBlock, command, "AlipayDCPBlok")) {
                StatLogger.logEvent(bizCtx, "biz", "LogAppFetchConfigTimeout", "" + maxBlock);
            }
        } else {
            Thread t = new Thread(command);
            t.setName("AlipayDCP");
            t.start();
        }
    }

    /**
     * -1 means no factor yet; loadLocalConfig restores a stored factor, so a saved factor is not
     * drawn again.
     */
    public int utdidFactor = -1;

    /**
     * Draws and stores a factor on first use, then reports whether it is below the threshold. For
     * example, with a stored factor of 37, a threshold of 50 gives true and 30 gives false.
     */
    public boolean checkUtdidFactor(Context context, int factor) {
        if (utdidFactor == -1) {
            utdidFactor = CommonUtils.randomFactor();
            BaseFacade.putString(BizContext.getDefault(), context, "utdid_factor", String.valueOf(utdidFactor));
        }
        return utdidFactor < factor;
    }

    public boolean isBindUseImp() {
        return bindUseImp;
    }

    public String getBindWithStartActivity() {
        return bindWithStartActivity;
    }

    public boolean isDegLogMcgw() {
        return degLogMcgw;
    }

    public int getConfigQueryInterval() {
        return configQueryInterval;
    }

    public boolean isDegStartSrvFirst() {
        return degStartSrvFirst;
    }

    public String getUseScOnly() {
        return useScOnly;
    }

    public boolean isSchemePay2() {
        return schemePay2;
    }

    public boolean isInterceptBatch() {
        return interceptBatch;
    }

    /**
     * Lazily creates the instance and loads the cached config into it before returning it.
     */
    public static DynamicConfig getInstance() {
        if(sInstance == null) {
            sInstance = new DynamicConfig();
            sInstance.loadLocalConfig();
        }
        return sInstance;
    }

    public String getLckKey() {
        return lckKey;
    }

    public boolean isUseScLckA() {
        return useScLckA;
    }

    public List<LaunchApp> getLaunchAppSwitch() {
        return launchAppSwitch;
    }

    public int getTimeout() {
        // Values outside 1000 to 20000 ms fall back to 10000: 500 or 30000 return 10000, while
        // 15000 is returned as is. Because buildJson calls this, the saved timeout is always
        // within that range.
        if(timeout < 1000 || timeout > 20000) {
            ApiResponse.logInfo("DynCon", "time(def) = 10000");
            return 10000;
        }
        ApiResponse.logInfo("DynCon", "time = " + timeout);
        return timeout;
    }

    public boolean isPrevJumpDual() {
        return prevJumpDual;
    }

    public boolean isRetryBndOnce() {
        return retryBndOnce;
    }

    public String getTbReturnUrl() {
        return tbReturnUrl;
    }

    public boolean isSkipTrans() {
        return skipTrans;
    }

    public boolean isUpBeforePay() {
        return upBeforePay;
    }

    public boolean isNotifyFailApp() {
        return notifyFailApp;
    }

    public void loadLocalConfig() {
        final Context context = GlobalContext.getInstance().getContext();

        //加载本地缓存保存
        String configJSON = BaseFacade.getString(BizContext.getDefault(),
                context, "alipay_cashier_dynamic_config", null);
        // A missing factor defaults to "-1"; an unparsable value leaves utdidFactor unchanged.
        String utdid_factor = BaseFacade.getString(BizContext.getDefault(),
                context, "utdid_factor", "-1");
        try {
            utdidFactor = Integer.parseInt(utdid_factor);
        } catch(Exception e) {
        }
        //解析
        parseConfig(configJSON);
    }
    private void parseConfig(String json) {
        // A missing or empty cache keeps the constructor defaults; malformed JSON is logged and
        // also changes nothing, because parsing fails before applyConfig runs.
        if(TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(json);
            applyConfig(jo);
        } catch (Throwable t) {
            ApiResponse.logError(t);
        }
    }

    private void saveConfig(BizContext bizCtx) {
        try {
            JSONObject jsonObject = buildJson();
            // Stored under the same key that loadLocalConfig reads; if buildJson throws, the error
            // is logged and nothing is written.
            BaseFacade.putString(bizCtx, GlobalContext.getInstance().getContext(), "alipay_cashier_dynamic_config", jsonObject.toString());
        } catch (Exception e) {
            ApiResponse.logError(e);
        }
    }

    private void applyConfig(JSONObject jo) {
        // Every key is read with a fallback, so a config that omits a key resets that field to its
        // default instead of keeping the previous value. For example, a config without "timeout"
        // sets timeout back to 10000, and one without "ap_args" sets apArgs to null.
        this.timeout = jo.optInt("timeout", 10000);
        this.h5PortDegrade = jo.optBoolean("h5_port_degrade", false);
        this.tbReturnUrl = jo.optString("tbreturl", "https://h5.m.taobao.com/mlapp/olist.html").trim();
        this.configQueryInterval = jo.optInt("configQueryInterval", 10);
        // A missing array sets the list to null; parseList drops entries that are not objects.
        this.launchAppSwitch = LaunchApp.parseList(jo.optJSONArray("launchAppSwitch"));
        this.schemePay2 = jo.optBoolean("scheme_pay_2", true);
        this.interceptBatch = jo.optBoolean("intercept_batch", true);
        this.degLogMcgw = jo.optBoolean("deg_log_mcgw", false);
        this.degStartSrvFirst = jo.optBoolean("deg_start_srv_first", true);
        this.prevJumpDual = jo.optBoolean("prev_jump_dual", true);
        this.useScOnly = jo.optString("use_sc_only", "");
        this.bindUseImp = jo.optBoolean("bind_use_imp", false);
        this.retryBndOnce = jo.optBoolean("retry_bnd_once", false);
        this.skipTrans = jo.optBoolean("skip_trans", false);
        this.startTrans = jo.optBoolean("start_trans", false);
        this.upBeforePay = jo.optBoolean("up_before_pay", true);
        this.lckKey = jo.optString("lck_k", "");
        this.useScLckA = jo.optBoolean("use_sc_lck_a", false);
        this.retryAidlActivityNotStart = jo.optBoolean("retry_aidl_activity_not_start", false);
        this.notifyFailApp = jo.optBoolean("notifyFailApp", false);
        this.bindWithStartActivity = jo.optString("bind_with_startActivity", "");
        this.cfgMaxTime = jo.optInt("cfg_max_time", 1000);
        this.getOaId = jo.optBoolean("get_oa_id", true);
        this.apArgs = jo.optJSONObject("ap_args");
    }
    /**
     * Writes the same keys applyConfig reads, through the getters, so the timeout passes through
     * the range check in getTimeout. A null launch list or apArgs is passed to put, which in
     * org.json removes that key rather than storing a value.
     */
    private JSONObject buildJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("timeout", getTimeout());
        jo.put("h5_port_degrade", isH5PortDegrade());
        jo.put("tbreturl", getTbReturnUrl());
        jo.put("configQueryInterval", getConfigQueryInterval());
        jo.put("launchAppSwitch", LaunchApp.toJsonArray(getLaunchAppSwitch()));
        jo.put("scheme_pay_2", isSchemePay2());
        jo.put("intercept_batch", isInterceptBatch());
        jo.put("deg_log_mcgw", isDegLogMcgw());
        jo.put("deg_start_srv_first", isDegStartSrvFirst());
        jo.put("prev_jump_dual", isPrevJumpDual());
        jo.put("use_sc_only", getUseScOnly());
        jo.put("bind_use_imp", isBindUseImp());
        jo.put("retry_bnd_once", isRetryBndOnce());
        jo.put("skip_trans", isSkipTrans());
        jo.put("start_trans", isStartTrans());
        jo.put("up_before_pay", isUpBeforePay());
        jo.put("use_sc_lck_a", isUseScLckA());
        jo.put("lck_k", getLckKey());
        jo.put("bind_with_startActivity", getBindWithStartActivity());
        jo.put("retry_aidl_activity_not_start", isRetryAidlActivityNotStart());
        jo.put("cfg_max_time", getCfgMaxTime());
        jo.put("get_oa_id", isGetOaId());
        jo.put("notifyFailApp", isNotifyFailApp());
        jo.put("ap_args", getApArgs());
        return jo;
    }

    /**
     * 将请求返回的配置应用到此实例中
     * @param bizCtx 业务
     * @param body 配置字符串
     */
    private void updateFromServer(BizContext bizCtx, String body) {
        if(TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject resp = new JSONObject(body);
            // Only the "st_sdk_config" object is applied. ConfigArgsUtil receives the full
            // response and that object, and runs even when the object is absent.
            JSONObject configs = resp.optJSONObject("st_sdk_config");

            JSONObject aps = ConfigArgsUtil.extract(bizCtx, resp);
            ConfigArgsUtil.merge(bizCtx, configs, aps);

            if (configs != null) {
                applyConfig(configs);
            } else {
                ApiResponse.logWarning("DynCon", "empty config");
            }
        } catch (Throwable t) {
            ApiResponse.logError(t);
        }
    }

    public boolean isGetOaId() {
        return getOaId;
    }

    public boolean isH5PortDegrade() {
        return h5PortDegrade;
    }

    public boolean isRetryAidlActivityNotStart() {
        return retryAidlActivityNotStart;
    }

    public boolean isStartTrans() {
        return startTrans;
    }


    /**
     * Static entry points used by the fetch task to reach the private save and update methods.
     */
    public static void persistConfig(DynamicConfig dc, BizContext bizCtx) {
        dc.saveConfig(bizCtx);
    }
    public static void applyServerConfig(DynamicConfig dc, BizContext bizCtx,
                                          String response) {
        dc.updateFromServer(bizCtx, response);
    }

    /**
     * 包名，版本和权限Key
     */
    public static final class LaunchApp {

        public LaunchApp(String packageName, int version, String packageKey) {
            this.packageName = packageName;
            this.version = version;
            this.packageKey = packageKey;
        }

        public final String packageName;
        public final int version;
        public final String packageKey;

        /**
         * Returns null for a missing array; otherwise returns a list in array order without the
         * entries parseOne rejects, which may be empty.
         */
        public static List<LaunchApp> parseList(JSONArray json) {
            if (json == null) return null;
            List<LaunchApp> list = new ArrayList<>();
            for (int i = 0, length = json.length(); i < length; i++) {
                LaunchApp one = parseOne(json.optJSONObject(i));
                if (one != null) {
                    list.add(one);
                }
            }
            return list;
        }

        public static LaunchApp parseOne(JSONObject json) {
            if (json == null) return null;

            // A missing "pn" or "pk" becomes an empty string and a missing "v" becomes 0, so every
            // JSON object yields an entry.
            String packageName = json.optString("pn");
            int version = json.optInt("v", 0);
            String packageKey = json.optString("pk");

            return new LaunchApp(packageName, version, packageKey);
        }

        /**
         * Inverse of parseList: a null list maps to null, and each entry goes through toJson.
         */
        public static JSONArray toJsonArray(List<LaunchApp> switchList) {
            if (switchList == null) return null;

            JSONArray array = new JSONArray();
            for (LaunchApp la : switchList) {
                array.put(toJson(la));
            }
            return array;
        }

        public static JSONObject toJson(LaunchApp app) {
            // Returns null for a null app or for a JSONException, which is logged.
            if (app == null) return null;

            try {
                return new JSONObject()
                        .put("pn", app.packageName)
                        .put("v", app.version)
                        .put("pk", app.packageKey);
            } catch (JSONException e) {
                ApiResponse.logError(e);
            }
            return null;
        }

        @Override
        public String toString() {
            // The string form is the JSON text, or "null" when toJson returns null.
            return String.valueOf(LaunchApp.toJson(this));
        }
    }
}
