/*
 * Fills list rows from a String array, with the layout chosen by the itemType given to the
 * constructor. TAG_CITY rows use item_city and are the only ones that react to
 * setSelectedPosition. TAG_QU and TAG_CUN rows both use item_qu. getView branches on itemType for
 * every row, and inflates and caches a ViewHolder only when no recycled view is passed in.
 */
package com.galbevia.df.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbevia.df.R;

/**
 * Shows a String array in one of three row styles, fixed at construction by itemType.
 */
public class CityQuAdapter extends BaseAdapter{
    /**
     * Three distinct codes for itemType. Any other value falls to the default branch of getView,
     * which inflates nothing and returns convertView as it was passed.
     */
    public static final int TAG_CITY = 0xa;
    public static final int TAG_QU = 0xb;
    public static final int TAG_CUN = 0xc;

    private String[] list;
    private Context context;
    private int itemType;

    public CityQuAdapter(String[] list, Context context, int itemType) {
        this.list = list;
        this.context = context;
        this.itemType = itemType;
    }

    @Override
    public int getCount() {
        // list must be non-null. An empty array gives zero rows.
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * -1 matches no row, so nothing is highlighted at first. A new value takes effect only the
     * next time getView binds the rows.
     */
    private int selectedPosition=-1;
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String tvText = list[position];
        ViewHolder holder;

        switch (itemType) {
            case TAG_CITY:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_city, null);
                    holder.tvCity = (TextView) convertView
                            .findViewById(R.id.fertilize_item_city);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Both branches set the background because a recycled row may still carry another
                // position's highlight. For example, after setSelectedPosition(2), only row 2 gets
                // the fixed colour and every other city row is transparent.
                if (selectedPosition == position) {
                    convertView.setBackgroundColor(Color.parseColor("#5a9d12"));
                }else{
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
                holder.tvCity.setText(tvText);
                break;
            case TAG_QU:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_qu, null);
                    holder.tvQu = (TextView) convertView
                            .findViewById(R.id.fertilize_item_qu);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tvQu.setText(tvText);
                break;
            case TAG_CUN:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_qu, null);
                    // Uses the same layout and view id as TAG_QU. Only the holder field that
                    // stores the view differs.
                    holder.tvCun = (TextView) convertView
                            .findViewById(R.id.fertilize_item_qu);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tvCun.setText(tvText);
                break;
            default:
                break;
        }
        return convertView;
    }


        /**
         * One holder shape for all three modes; only the field for the current itemType is
         * filled.
         */
        class ViewHolder {
            TextView tvCity;
            TextView tvQu;
            TextView tvCun;

    }
}
