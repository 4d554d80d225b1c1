/*
 * Registers the plugin's method channel when a Flutter engine attaches and sends every call on it
 * to one PluginMethodHandler. The plugin also passes that handler the current Activity as the
 * activity attaches and detaches. The engine has to attach first, because the activity callbacks
 * do nothing while the handler is null.
 */
package app.callback3;

import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

public class FlutterWrapperPlugin implements FlutterPlugin, ActivityAware {
    public static MethodChannel channel;
    /**
     * Main-looper handler shared with ChannelResultCallback and PluginMethodHandler, so channel
     * replies are delivered on the platform thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PluginMethodHandler pluginHandler;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        if (pluginHandler != null) {
            pluginHandler.setActivity(binding.getActivity());
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "ub.plugin.wrapper");
        pluginHandler = new PluginMethodHandler(binding);
        channel.setMethodCallHandler(pluginHandler);
    }

    @Override
    public void onDetachedFromActivity() {
        if (pluginHandler != null) {
            // dispose also runs on configuration changes, which clears the activity and the
            // location clients until reattachment supplies a new activity.
            pluginHandler.dispose();
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            pluginHandler = null;
            channel = null;
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }
}
