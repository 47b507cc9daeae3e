/*
 * Shows Notice items in a single row layout with the title, publish time, content and a fixed
 * launcher icon, and dims rows whose read flag is nonzero. The constructor also creates an
 * ImageCacheLoader for a notification cache folder; getImageLoader and setImageLoader can read or
 * replace it. Rows are recycled through a tagged ViewHolder. A Handler turns incoming messages
 * into short toasts.
 */
package com.galbevia.df.views.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.R;
import com.galbevia.df.util.ImageCacheLoader;
import com.galbevia.tools.models.Notice;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private List<Notice> list;
    private Context context;
    private ViewHolder holder;
    private long firstTime;
    /**
     * Built in the constructor, so the getter never returns null unless setImageLoader is given
     * null.
     */
    private ImageCacheLoader imageLoader;//图片缓存机制

    public List<Notice> getList() {
        return list;
    }

    public ImageCacheLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageCacheLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    private int userID;

    /**
     * The notice list is kept by reference, so getList and getView see whatever the caller later
     * puts in it.
     */
    public NotificationAdapter(Context context, List<Notice> lstQuestion, int userID) {
        this.list = lstQuestion;
        this.context = context;
        this.userID = userID;
        //初始化图片缓存类
        imageLoader = new ImageCacheLoader(context,
                "DrFertilization/picCache/Notification/");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getItem returns Object, so the notice is cast back here.
        final Notice notice = (Notice) getItem(position);
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its views are looked up once and stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notification, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notification_name);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_notification);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_notification_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_notification_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(list.get(position).getTitle());
        holder.tvTime.setText(list.get(position).getPbTime());
        // The icon is set on every bind because a recycled row's image view would otherwise keep
        // whatever was set on it before.
        holder.ivImg.setImageResource(R.mipmap.ic_launcher);//设置通知图标
        holder.tvContent.setText(list.get(position).getContent());//设置内容
        //已读的通知显示为半透明
        if (list.get(position).getIsRead() == 0) {
            convertView.setAlpha(1f);
        } else {
            convertView.setAlpha(0.75f);
        }


        return convertView;
    }


    private static class ViewHolder {
        ImageView ivImg;
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
    }

    /**
     * A message with obj set is shown as a String toast; one without obj shows the fixed network
     * prompt.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            if (msg.obj != null) {
                String message = (String) msg.obj;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }

    };
}
