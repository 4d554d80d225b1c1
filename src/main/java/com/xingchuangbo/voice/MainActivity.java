package com.xingchuangbo.voice;

import app.callback3.FlutterWrapperPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/** The launcher activity: registers the plugin of the "ub.plugin.wrapper" channel. */
public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new FlutterWrapperPlugin());
    }
}
