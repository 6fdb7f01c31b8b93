/*
 * Turns an array of label strings into centred text cells for a grid. The count, item and id all
 * index straight into the array, and getView reuses a recycled cell when the grid passes one,
 * building a new one only otherwise.
 */
package com.norrefen.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The home grid: one cell per item text.
 */
public class HomepageGridAdapter extends BaseAdapter {

    private Context context;
    private String[] items;

    public HomepageGridAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            // 96 dp turned into pixels by the screen density: at density 2.0 a cell is at least
            // 192 px tall.
            cell.setMinHeight((int) (96 * context.getResources().getDisplayMetrics().density));
        }
        // Set outside the null branch because a reused cell still shows the text of its earlier
        // position.
        cell.setText(items[position]);
        return cell;
    }
}
