/*
 * Grid adapter that shows one plain TextView per crop, with the name as text and the icon above
 * it, taken from parallel name and icon arrays.
 */
package com.galbevia.df.views.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 作物网格：每格是作物图标和名称
 */
public class CropAdapter extends BaseAdapter {
    private String[] names;
    private int[] icons;
    private Context context;

    public CropAdapter(String[] names, int[] icons, Context context) {
        this.names = names;
        this.icons = icons;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so icons must have at least as many entries.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are always TextViews created below, so the cast holds; new cells get
        // their centering and padding once.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(8, 16, 8, 16);
        }
        cell.setText(names[position]);
        // Puts the icon resource in the top slot; an entry of 0 shows no icon.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
        return cell;
    }
}
