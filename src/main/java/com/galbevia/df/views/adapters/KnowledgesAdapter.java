/*
 * Lists Knowledges items in two row kinds. Items with a usable small picture get item_listview
 * with an image, and the rest get item_listview_no_pic. getItemViewType decides the kind, and
 * getViewTypeCount reports two so that recycled rows are handed back only to rows of the same
 * kind. getView then fills title, time, like count and collect count in either layout, turning
 * null times and -1 counts into empty text.
 */
package com.galbevia.df.views.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.R;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.tools.models.Knowledges;

import java.util.List;
import com.galbevia.df.cache.MapUtils;

public class KnowledgesAdapter extends BaseAdapter {

    private Context context;
    private List<Knowledges> list;

    private long firstTime;

    /**
     * These holder and view fields are overwritten at every getView call and only refer to the row
     * currently being bound.
     */
    private ViewHolder holder;
    private ViewHolderNoPic holder2;

    private View viewNoPic;
    private View viewPic;

    private int userID;

    /**
     * Caches the getItemViewType result for the row being bound. It is overwritten at each getView
     * call.
     */
    private int type;

    public KnowledgesAdapter(Context context, List<Knowledges> list, int userID) {
        this.list = list;
        this.context = context;
        this.userID = userID;
    }

    @Override
    public int getCount() {
        // list.size() is called directly, so list must not be null.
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
        // The list recycles views only within the same type, so convertView here was built from
        // the matching layout and the getTag cast below matches that holder class.
        type = getItemViewType(position);
        View resultView;
        if (type == 0) {
            viewPic = convertView;
            holder = null;
            if (viewPic == null) {
                viewPic = LayoutInflater.from(context).inflate(
                        R.layout.item_listview, null);
                holder = new ViewHolder();
                holder.img = (ImageView) viewPic.findViewById(R.id.card_img);
                holder.title = (TextView) viewPic.findViewById(R.id.card_title);
                holder.btnZan = (Button) viewPic.findViewById(R.id.card_zan);
                holder.btnShouCang = (Button) viewPic
                        .findViewById(R.id.card_shoucang);
                holder.tvZanCount = (TextView) viewPic
                        .findViewById(R.id.card_zan_count);
                holder.tvShouCangCount = (TextView) viewPic
                        .findViewById(R.id.card_shoucang_count);
                holder.tvTime = (TextView) viewPic.findViewById(R.id.card_time);
                viewPic.setTag(holder);
            } else {
                holder = (ViewHolder) viewPic.getTag();
            }
            holder.title.setText(list.get(position).getTitle());
            if (list.get(position).getPbsTime() != null)
                holder.tvTime.setText(list.get(position).getPbsTime());
            else
                holder.tvTime.setText("");
            // -1 stands for no count, and the TextView is then cleared. A null time is handled the
            // same way.
            if (list.get(position).getLikedNum() != -1)
                holder.tvZanCount.setText(list.get(position).getLikedNum() + "");
            else
                holder.tvZanCount.setText("");
            if (list.get(position).getCollectNum() != -1)
                holder.tvShouCangCount.setText(list.get(position).getCollectNum() + "");
            else
                holder.tvShouCangCount.setText("");
            String picUrl = list.get(position).getSmallPic();
            // No check on picUrl is needed here: getItemViewType already sends empty URLs, "/null"
            // URLs and bare image-folder URLs to the no-picture branch.
            AppPreferences.listBitmap.display(holder.img, picUrl);
            resultView = viewPic;
        } else {
            // Same fields as the picture row minus the image. The card_no_* ids belong to the
            // separate no-picture layout.
            viewNoPic = convertView;
            holder2 = null;
            if (viewNoPic == null) {
                viewNoPic = LayoutInflater.from(context).inflate(
                        R.layout.item_listview_no_pic, null);
                holder2 = new ViewHolderNoPic();
                holder2.title = (TextView) viewNoPic
                        .findViewById(R.id.card_no_title);
                holder2.btnZan = (Button) viewNoPic.findViewById(R.id.card_no_zan);
                holder2.btnShouCang = (Button) viewNoPic
                        .findViewById(R.id.card_no_shoucang);
                holder2.tvZanCount = (TextView) viewNoPic
                        .findViewById(R.id.card_no_zan_count);
                holder2.tvShouCangCount = (TextView) viewNoPic
                        .findViewById(R.id.card_no_shoucang_count);
                holder2.tvTime = (TextView) viewNoPic
                        .findViewById(R.id.card_no_time);
                viewNoPic.setTag(holder2);
            } else {
                holder2 = (ViewHolderNoPic) viewNoPic.getTag();
            }
            holder2.title.setText(list.get(position).getTitle());
            if (list.get(position).getPbsTime() != null)
                holder2.tvTime.setText(list.get(position).getPbsTime());
            else
                holder2.tvTime.setText("");
            if (list.get(position).getLikedNum() != -1)
                holder2.tvZanCount.setText(list.get(position).getLikedNum() + "");
            else
                holder2.tvZanCount.setText("");
            if (list.get(position).getCollectNum() != -1)
                holder2.tvShouCangCount.setText(list.get(position).getCollectNum() + "");
            else
                holder2.tvShouCangCount.setText("");
            resultView = viewNoPic;
        }

        return resultView;
    }

    // 区分有无图片的列表
    @Override
    public int getViewTypeCount() {
        // Two row kinds: 0 with a picture and 1 without. getItemViewType must return only values
        // in 0..1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
            // A picture counts as missing when the URL is empty, contains "/null", or equals
            // MapUtils.serverUrl + "/file/image/" with no file name. For example, serverUrl +
            // "/file/image/a.jpg" gives type 0, and the bare folder URL gives type 1.
            if (TextUtils.isEmpty(list.get(position).getSmallPic())
                    || list.get(position).getSmallPic().contains("/null")
                    || list.get(position).getSmallPic().equals(MapUtils.serverUrl + "/file/image/"))
                return 1;
            else
                return 0;
    }

    /**
     * Bound to the looper of the thread that constructs the adapter. A message whose obj is a
     * String is shown as a short toast, and a null obj shows a fixed prompt to check the network.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                String result = (String) msg.obj;
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }
    };


    private static class ViewHolder {
        ImageView img;
        TextView title;
        Button btnZan;
        Button btnShouCang;
        TextView tvZanCount;
        TextView tvShouCangCount;
        TextView tvTime;
    }

    // 用于无图
    private static class ViewHolderNoPic {
        TextView title;
        Button btnZan;
        Button btnShouCang;
        TextView tvZanCount;
        TextView tvShouCangCount;
        TextView tvTime;
    }

    /**
     * Returns the same list the adapter reads, so edits made through it appear once the rows are
     * bound again.
     */
    public List<Knowledges> getList() {
        return list;
    }
}
