/*
 * Shows Wi-Fi scan results as plain text rows, one SSID each. It starts with an empty list;
 * refreshList swaps in a new list and tells the list view to redraw. getView recycles rows, and
 * only rows it creates get padding.
 */
package com.norrefen.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi chooser's list: one SSID per row.
 */
public class WifiScanResultAdapter extends BaseAdapter {

    private Context context;
    private List<ScanResult> list = new ArrayList<ScanResult>();

    public WifiScanResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows list in place of the rows shown so far.
     */
    public void refreshList(List<ScanResult> list) {
        // The list is held by reference, so later changes to it show only after another
        // notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // 16 dp in pixels: at density 1.5 this is 24 px on each side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
        }
        // Set on reused rows too, so a recycled row drops the SSID it showed before.
        row.setText(list.get(position).SSID);
        return row;
    }
}
