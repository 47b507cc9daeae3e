/*
 * Feeds Advertisement images to a pager. It shows the list once, or after setInfiniteLoop(true) as
 * an effectively endless run of pages that getPosition maps back onto the list. Each page is a
 * plain ImageView that shows the ad's small picture or a default image. A click saves that ad
 * through AppPreferences and opens NewsActivity with a URL built from MapUtils.serverUrl and the
 * ad's id.
 */
package com.galbevia.df.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbevia.df.R;
import com.galbevia.df.activities.NewsActivity;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ListUtil;
import com.galbevia.tools.models.Advertisement;

import java.util.List;
import com.galbevia.df.cache.MapUtils;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
    /**
     * Each instance keeps its own context and list, which its click listeners read.
     */
    public Context  context;
    public List<Advertisement> advertisementList;

    private int size;
    /**
     * False after construction, and changed only through setInfiniteLoop.
     */
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<Advertisement> urlList) {
        this.context = context;
        this.advertisementList = urlList;
        // size is the count at construction, for the log; getPosition wraps with the list's
        // current size.
        this.size = ListUtil.size(advertisementList);
        Log.d("ImagePagerAdapter构造方法","size= " + size);
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop && !ListUtil.isEmpty(advertisementList) ? Integer.MAX_VALUE : ListUtil.size(advertisementList);
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // In loop mode, a list of 3 maps page 7 to 7 % 3 = 1. An empty list has no pages (getCount).
        return isInfiniteLoop ? position % ListUtil.size(advertisementList) : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The ImageView itself is the page view. The holder only keeps a typed reference to it
            // in the tag.
            view = holder.imageView = new ImageView(context);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Log.d("ImagePagerAdapter", "size = " + advertisementList.size());
        Log.d("ImagePagerAdapter", "position=" + position);
        // An empty URL, or one containing "/null", shows the default advertisement picture. A URL
        // made only of spaces passes this test but fails the trim check below, so no image is set
        // and a recycled view keeps what it showed before.
        if (TextUtils.isEmpty(advertisementList.get(getPosition(position)).getSmallPic())) {
            holder.imageView.setImageResource(R.mipmap.default_pic_advertisement);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            String imgUrl = advertisementList.get(getPosition(position)).getSmallPic();
            if(imgUrl!=null && !imgUrl.trim().equals("")) {
                if (!imgUrl.contains("/null")) {
                    Log.d("imgUrl", imgUrl);
                    AppPreferences.cardBitmap.display(holder.imageView, imgUrl);
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    holder.imageView.setImageResource(R.mipmap.default_pic_advertisement);
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }
        //添加单击事件
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.saveAdvertisement(context,advertisementList.get(getPosition(position)));
                Intent intent = new Intent(context, NewsActivity.class);
                Bundle bundle = new Bundle();
                // The bundle carries mode 2, the wrapped list index as pos, and the ad page URL
                // built from the server address and the ad's id.
                bundle.putInt("mode", 2);
                bundle.putInt("pos", getPosition(position));
                bundle.putString("url", MapUtils.serverUrl + "/app_gg.jsp?advertiseID=" + advertisementList.get(getPosition(position)).getAdvertiseID());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returning this lets callers chain the call onto the constructor. The flag is read again
        // by every later getCount and getPosition call.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so pages are
        // rebuilt when the data set changes.
        return POSITION_NONE;
    }

}
