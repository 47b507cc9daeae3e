/*
 * Binds a list of Answer objects to list rows. getView inflates item_answer only when no recycled
 * row is given, caches its six child views in a ViewHolder stored as the row's tag, and then fills
 * name, avatar, time, text, area and like count from the answer at that position. getAnswers
 * returns the same list reference the adapter reads, so changes made through it appear once the
 * rows are bound again.
 */
package com.galbevia.df.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevia.df.R;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ListUtil;
import com.galbevia.tools.models.Answer;

import java.util.List;

public class AnswerAdapter extends BaseAdapter {

    private Context context;

    private List<Answer> answers;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    private ViewHolder holder;

    public AnswerAdapter(Context context, List<Answer> answers) {
        this.answers = answers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ListUtil.size(answers);
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so position must lie in 0..getCount()-1.
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row: inflate the layout and look up the
        // child views once. Otherwise the holder saved in the tag already has them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_answer, null);
            holder.ansImg = (ImageView) convertView
                    .findViewById(R.id.img_who_answer);
            holder.ansName = (TextView) convertView
                    .findViewById(R.id.tv_answer_name);
            holder.ansContent = (TextView) convertView
                    .findViewById(R.id.tv_answer_content);
            holder.ansTime = (TextView) convertView
                    .findViewById(R.id.tv_answer_time);
            holder.ansArea = (TextView) convertView
                    .findViewById(R.id.tv_answer_area);
            holder.ansZanCount = (TextView) convertView.findViewById(R.id.zan_count_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The nickname wins, and the user name is shown only when the nickname is null or empty.
        // For example, nickname "" and user name "abc" shows "abc".
        holder.ansName.setText(TextUtils.isEmpty(answers.get(position).getUser().getNickName()) ? answers.get(position).getUser().getUserName()
                : answers.get(position).getUser().getNickName());
        // Reset to the default icon first. A recycled row may still show the previous answer's
        // avatar, and the remote load below is skipped for empty URLs and URLs containing "/null".
        holder.ansImg.setImageResource(R.mipmap.icon_default);
        String headImgUrl = null;
        if (!TextUtils.isEmpty(answers.get(position).getUser().getPicture()))
                ;
        if (holder.ansImg != null && !TextUtils.isEmpty(answers.get(position).getUser().getPicture())) {
            headImgUrl = answers.get(position).getUser().getPicture();
            //若包含默认字段"/null"则采用默认头像
            if (!headImgUrl.contains("/null")) {
                AppPreferences.newsBitmap.display(holder.ansImg, headImgUrl);
            }
        }
        holder.ansTime.setText(answers.get(position).getAnswerTime());
        holder.ansContent.setText(answers.get(position).getAnswer());
        holder.ansArea.setText(answers.get(position).getUser().getUserArea());
        // Appending "" turns the count into text, because setText with a bare int would be read as
        // a string resource id.
        holder.ansZanCount.setText(answers.get(position).getLikedNum() + "");
        return convertView;
    }

    private static class ViewHolder {
        ImageView ansImg;
        TextView ansName;
        TextView ansContent;
        TextView ansTime;
        TextView ansArea;
        TextView ansZanCount;
    }

    public List<Answer> getAnswers() {
        return answers;
    }
}
