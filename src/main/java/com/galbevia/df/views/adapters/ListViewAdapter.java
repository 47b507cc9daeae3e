/*
 * Binds a list of News items to list rows and picks one of two row layouts for each position: one
 * with an image and one without. getItemViewType decides the layout from the item's small-picture
 * URL. getView then reuses the recycled row's tagged holder of the matching kind, or inflates a
 * new row, and fills in the title, time and two counts. Only the picture layout hands the URL to
 * AppPreferences.listBitmap. Because getViewTypeCount returns 2, ListView keeps a separate recycle
 * pool for each type, so a recycled row always carries the holder class its branch casts to.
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
import com.galbevia.tools.models.News;

import java.util.List;
import com.galbevia.df.cache.MapUtils;

//与ListView结合的适配器
public class ListViewAdapter extends BaseAdapter {

    /**
     * The caller's list is stored as given and getList returns the same instance, so getCount,
     * getItem and getView always read its current contents.
     */
    private List<News> list;
    private Context context;
    private int userID;
    /**
     * These holder and view fields are overwritten at the start of each getView branch and carry
     * no state from one call to the next.
     */
    private ViewHolder holder;
    private ViewHolderNoPic holder2;
    private View viewPic;
    private View viewNoPic;
    private long firstTime;
    private int type;

    public ListViewAdapter(Context context, List<News> list, int userID) {
        this.list = list;
        this.context = context;
        this.userID = userID;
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
    public View getView(final int position, View contentView, ViewGroup parent) {
        //根据type实例化对应的布局View
        type = getItemViewType(position);
        // Type 0 uses the picture layout and any other value uses the no-picture layout, matching
        // the two values getItemViewType can return.
        if (type == 0) {
            // A non-null contentView here was built by this same branch, because ListView only
            // recycles rows of the same view type; that is what makes the getTag cast below hold.
            viewPic = contentView;
            holder = null;
            if (viewPic == null) {
                viewPic = LayoutInflater.from(context).inflate(R.layout.item_listview, null);
                holder = new ViewHolder();
                holder.img = (ImageView) viewPic.findViewById(R.id.card_img);
                holder.title = (TextView) viewPic.findViewById(R.id.card_title);
                holder.btnZan = (Button) viewPic.findViewById(R.id.card_zan);
                holder.btnShouCang = (Button) viewPic.findViewById(R.id.card_shoucang);
                holder.tvZanCount = (TextView) viewPic.findViewById(R.id.card_zan_count);
                holder.tvShouCangCount = (TextView) viewPic.findViewById(R.id.card_shoucang_count);
                holder.tvTime = (TextView) viewPic.findViewById(R.id.card_time);
                // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
                viewPic.setTag(holder);
            } else {
                holder = (ViewHolder) viewPic.getTag();
            }
            holder.title.setText(list.get(position).getTitle());
            // A missing time is cleared explicitly, because a recycled row would otherwise keep
            // the previous item's time.
            if (list.get(position).getPbsTime() != null) {
                holder.tvTime.setText(list.get(position).getPbsTime());
            } else {
                holder.tvTime.setText("");
            }
            // -1 stands for no count, and the text view is then cleared.
            if (list.get(position).getLikedNum() != -1) {
                // The empty-string concatenation turns the count into text, since setText with a
                // bare int would be read as a string resource id; for example, 12 becomes "12".
                holder.tvZanCount.setText("" + list.get(position).getLikedNum());
            } else {
                holder.tvZanCount.setText("");
            }
            if (list.get(position).getCollectNum() != -1) {
                holder.tvShouCangCount.setText("" + list.get(position).getCollectNum());
            } else {
                holder.tvShouCangCount.setText("");
            }
            String imgUrl = list.get(position).getSmallPic();
            // getItemViewType already sends empty URLs to type 1, so in this branch the URL is
            // normally non-empty.
            if (!TextUtils.isEmpty(imgUrl)) {
                AppPreferences.listBitmap.display(holder.img, imgUrl);
            }

            return viewPic;
        } else {
            // This branch mirrors the picture branch field for field, without the image view.
            viewNoPic = contentView;
            holder2 = null;
            if (viewNoPic == null) {
                viewNoPic = LayoutInflater.from(context).inflate(R.layout.item_listview_no_pic, null);
                holder2 = new ViewHolderNoPic();
                holder2.title = (TextView) viewNoPic.findViewById(R.id.card_no_title);
                holder2.btnZan = (Button) viewNoPic.findViewById(R.id.card_no_zan);
                holder2.btnShouCang = (Button) viewNoPic.findViewById(R.id.card_no_shoucang);
                holder2.tvZanCount = (TextView) viewNoPic.findViewById(R.id.card_no_zan_count);
                holder2.tvShouCangCount = (TextView) viewNoPic.findViewById(R.id.card_no_shoucang_count);
                holder2.tvTime = (TextView) viewNoPic.findViewById(R.id.card_no_time);
                viewNoPic.setTag(holder2);
            } else {
                holder2 = (ViewHolderNoPic) viewNoPic.getTag();
            }
            holder2.title.setText(list.get(position).getTitle());
            if (list.get(position).getPbsTime() != null) {
                holder2.tvTime.setText(list.get(position).getPbsTime());
            } else {
                holder2.tvTime.setText("");
            }
            if (list.get(position).getLikedNum() != -1) {
                holder2.tvZanCount.setText("" + list.get(position).getLikedNum());
            } else {
                holder2.tvZanCount.setText("");
            }
            if (list.get(position).getCollectNum() != -1) {
                holder2.tvShouCangCount.setText("" + list.get(position).getCollectNum());
            } else {
                holder2.tvShouCangCount.setText("");
            }
            return viewNoPic;
        }
    }

    /**
     * These hold the views looked up once per inflated picture row.
     */
    static private class ViewHolder {
        ImageView img;
        TextView title;
        TextView tvZanCount;
        Button btnZan;
        TextView tvShouCangCount;
        Button btnShouCang;
        TextView tvTime;
    }

    static private class ViewHolderNoPic {
        TextView title;
        TextView tvZanCount;
        Button btnZan;
        TextView tvShouCangCount;
        Button btnShouCang;
        TextView tvTime;
    }

    @Override
    public int getViewTypeCount() { // 返回布局类型的数量
        // This must equal the number of distinct values getItemViewType returns, 0 and 1, or
        // ListView's per-type recycling breaks.
        return 2;
    }

    /**
     * A URL that is empty, contains "/null", or equals MapUtils.serverUrl + "/file/image/" exactly
     * (the image path with no file name) gives type 1. Any other URL, such as that path followed
     * by a file name, gives type 0.
     */
    @Override
    public int getItemViewType(int position) { // 返回需要使用的布局类型
        //根据是否有有效的小图返回2种类型
        if (TextUtils.isEmpty(list.get(position).getSmallPic()) || list.get(position).getSmallPic().contains("/null")) {
            return 1;
        } else return (list.get(position).getSmallPic().equals(MapUtils.serverUrl + "/file/image/")) ? 1 : 0;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // A message whose obj is set is shown as a String toast; one with no obj falls back to
            // the fixed network prompt.
            if (msg.obj != null) {
                String message = (String) msg.obj;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public List<News> getList() {
        return list;
    }
}
