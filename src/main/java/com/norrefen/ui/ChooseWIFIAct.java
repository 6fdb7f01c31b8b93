package com.norrefen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.norrefen.adapter.WifiScanResultAdapter;
import com.norrefen.app.R;
import com.norrefen.async.ScanResultTask;

/**
 * Lists the splicers' Wi-Fi networks; tapping one opens the splicer screen. The button leads to
 * the Wi-Fi help when no network can be listed.
 */
public class ChooseWIFIAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_wifi_title);
        setContentView(R.layout.choose_wifi_act);
        ListView listView = (ListView) findViewById(R.id.listView_wifi);
        Button button = (Button) findViewById(R.id.button_wifi_help);
        WifiScanResultAdapter adapter = new WifiScanResultAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ChooseWIFIAct.this, FiberRobot.class));
                // The splicer screen returns straight home, where a failed link is reported.
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseWIFIAct.this, WIFIHelpAct.class));
            }
        });
        new ScanResultTask(this, button, listView, adapter).execute();
    }
}
