/*
 * Shows a list of drawable resource ids, one ImageView row per id, inflated from
 * view_image_list_item and reused through a ViewHolder tag. The list is supplied after
 * construction, through setImageList or the public field, and getView reads it at every bind.
 */
package com.galbevia.df.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galbevia.df.R;
import com.galbevia.df.util.ListUtil;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Holds resource ids, not images. Each id is passed to setImageResource in getView.
     */
    public List<Integer> imageResIdList;

    public ImageListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ListUtil.size(imageResIdList);
    }

    @Override
    public Object getItem(int position) {
        // Returns null when ListUtil.isEmpty reports the list empty, rather than indexing into it.
        return isEmpty(imageResIdList)? null : imageResIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_image_list_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_list_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The Integer is unboxed to the int resource id here.
        holder.imageView.setImageResource(imageResIdList.get(position));
        return convertView;
    }

    public List<Integer> getImageList() {
        return imageResIdList;
    }

    public void setImageList(List<Integer> imageList) {
        this.imageResIdList = imageList;
    }

    private boolean isEmpty(List<Integer> list) {
        return ListUtil.isEmpty(list);
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
