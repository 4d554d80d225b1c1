package com.netease.nis.quicklogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for NetEase quick login's protocol page: a plain activity that shows the title and the
 * url it is started with (extras "title" and "url") in the layout quicklogin_protocol_detail,
 * which it finds by name as the SDK's own layouts are found. It loads no page.
 */
public class ProtocolDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(idOf("quicklogin_protocol_detail", "layout"));
        ((TextView) findViewById(idOf("quicklogin_protocol_title", "id")))
                .setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(idOf("quicklogin_protocol_url", "id")))
                .setText(getIntent().getStringExtra("url"));
    }

    private int idOf(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
