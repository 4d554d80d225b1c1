package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nis.quicklogin.QuickLogin;
import com.xingchuangbo.voice.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * ./start app [--installed=wechat,qq,alipay,unionpay] [--fix=LAT,LON] [--mobile=NUMBER] CALL...
 * Launches MainActivity and plays the Dart side of "ub.plugin.wrapper": each CALL is "method" or
 * "method=JSON-arguments". The options are the host's part: apps present on the device, the
 * location fix the device reports, the number of the device's SIM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    private static final String CHANNEL = "ub.plugin.wrapper";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        Location fix = null;
        List<String[]> calls = new ArrayList<>();
        for (String arg : Launcher.args()) {
            if (arg.startsWith("--installed=")) {
                for (String name : arg.substring(12).split(",")) {
                    install(name);
                }
            } else if (arg.startsWith("--fix=")) {
                String[] latLon = arg.substring(6).split(",");
                fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(latLon[0]));
                fix.setLongitude(Double.parseDouble(latLon[1]));
            } else if (arg.startsWith("--mobile=")) {
                QuickLogin.setMobileNumber(arg.substring(9));
            } else {
                calls.add(arg.split("=", 2));
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor();
        messenger.setDartHandler(CHANNEL, (call, none) ->
                System.out.println("   invoked " + call.method + " " + GSON.toJson(call.arguments)));

        for (String[] call : calls) {
            Object arguments = call.length > 1 ? dart(new JSONTokener(call[1]).nextValue()) : null;
            System.out.println("-> " + call[0] + (arguments == null ? "" : " " + GSON.toJson(arguments)));
            AtomicBoolean replied = new AtomicBoolean();
            messenger.send(CHANNEL, new MethodCall(call[0], arguments), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    replied.set(true);
                    System.out.println("   reply " + GSON.toJson(result));
                }

                @Override
                public void error(String code, String message, Object details) {
                    replied.set(true);
                    System.out.println("   error " + code + " " + message + " " + details);
                }

                @Override
                public void notImplemented() {
                    replied.set(true);
                    System.out.println("   not implemented");
                }
            });
            settle(replied, 2000);
            if (!replied.get()) {
                System.out.println("   (no reply)");
            }
            if (fix != null) {
                fix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
            }
            settle(new AtomicBoolean(), 300);
            if (call[0].equals("enableWakeLock")) {
                int flags = activity.getWindow().getAttributes().flags;
                System.out.println("   window keepScreenOn=" + ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
            }
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("   started " + describe(started));
            }
        }
    }

    /** Runs the main looper until done is set or the time is up. */
    private static void settle(AtomicBoolean done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.get()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The apps present on the device (the host's part). */
    private void install(String name) {
        String pkg = Map.of("wechat", "com.tencent.mm", "qq", "com.tencent.mobileqq",
                "alipay", "com.eg.android.AlipayGphone", "unionpay", "com.unionpay").get(name);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 0x28000000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (name.equals("alipay")) {
            ComponentName scheme = new ComponentName(pkg, pkg + ".SchemeActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("alipays");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(scheme);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(scheme, filter);
        }
    }

    /** JSON to the values that Flutter's codec hands the platform side. */
    private static Object dart(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, dart(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(dart(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getPackage()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }
}
