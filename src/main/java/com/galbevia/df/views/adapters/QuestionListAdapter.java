/*
 * Binds Question items to list rows and picks a picture layout or a no-picture layout from the
 * first entry in each question's image list. Each row shows the asker's name (nickname, or
 * username when the nickname is empty), area, ask time, the question text clamped to two lines,
 * and the answer count. The answer-count button saves the question through AppPreferences and
 * opens AnsAndQueActivity. The other button opens MyAnsActivity with the question ID, but only
 * when AppPreferences.getUser returns a user that holds an inner user; otherwise it shows a login
 * toast. Both listeners cast the context to Activity, so the adapter must be built with an
 * Activity. The picture layout also loads the first question image through listBitmap, and both
 * layouts load the avatar through newsBitmap.
 */
package com.galbevia.df.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.R;
import com.galbevia.df.activities.AnsAndQueActivity;
import com.galbevia.df.activities.MyAnsActivity;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TotalUser;

import java.util.List;
import com.galbevia.df.cache.MapUtils;

/**
 * 与ListView配合使用的列表适配器
 */
public class QuestionListAdapter extends BaseAdapter {

    /**
     * Held by reference; getList hands back the same instance, and the click listeners index into
     * it when they fire, not when the row is bound.
     */
    private List<Question> list;
    private Context context;
    private ViewHolder holder;
    private View viewPic;
    private View viewNoPic;
    private long firstTime;
    private ViewHolderNoPic holder2;
    private int userID;
    /**
     * Overwritten on every getView call with the current position's view type.
     */
    int type;

    public QuestionListAdapter(Context context, List<Question> lstQuestion, int userID) {
        this.list = lstQuestion;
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
        viewPic = null;
        viewNoPic = null;
        //根据type实例化对应的布局View
        type = getItemViewType(position);
        // Type 0 means the first image is usable and the picture layout is used; any other value
        // uses the no-picture layout.
        if (type == 0) {
            Log.d("list 的 item " + position, "用有图的布局");
            // ListView only passes back a row of the same view type, so a non-null view here
            // already carries a ViewHolder tag.
            viewPic = contentView;
            holder = null;
            if (viewPic == null) {
                viewPic = LayoutInflater.from(context).inflate(R.layout.item_answer_and_question, null);
                holder = new ViewHolder();
                holder.userImg = (ImageView) viewPic.findViewById(R.id.img_who_ask);
                holder.img = (ImageView) viewPic.findViewById(R.id.pic_from_asker);
                holder.title = (TextView) viewPic.findViewById(R.id.tv_asker_content);
                // Line limit and ellipsis are set once at inflation and stay on the view through
                // recycling.
                holder.title.setMaxLines(2);//最多显示2行
                holder.title.setEllipsize(TextUtils.TruncateAt.END);//超出的部分显示省略号
                holder.tvName = (TextView) viewPic.findViewById(R.id.tv_asker_name);
                holder.tvTime = (TextView) viewPic.findViewById(R.id.tv_asker_time);
                holder.tvArea = (TextView) viewPic.findViewById(R.id.tv_asker_area);
                holder.btnAnswerCount = (Button) viewPic.findViewById(R.id.btn_ans_count);
                holder.btnMyAnswer = (Button) viewPic.findViewById(R.id.btn_my_ans);
                viewPic.setTag(holder);
            } else {
                holder = (ViewHolder) viewPic.getTag();
            }
            // The nickname is shown when present; with an empty or null nickname the username is
            // used, for example nickname "" and username "abc" shows "abc".
            holder.tvName.setText(!TextUtils.isEmpty(list.get(position).getUser().getNickName()) ? list.get(position).getUser().getNickName() : list.get(position).getUser().getUserName());
            holder.tvArea.setText(list.get(position).getUser().getUserArea());
            holder.tvTime.setText(list.get(position).getAskTime());
            holder.title.setText(list.get(position).getQuestion());
            // The count is concatenated with the suffix, so 5 answers shows "5" followed by it.
            holder.btnAnswerCount.setText(list.get(position).getAnswerNum() + "回答");
            // The listener is replaced on every bind so a recycled row opens the question at its
            // current position, which the listener captures as the final parameter.
            holder.btnAnswerCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //保存当前问题数据
                    AppPreferences.saveQuestion(context, list.get(position));
                    // The question travels through AppPreferences.saveQuestion, not as an Intent
                    // extra. Request code 3 is shared with the other button, so the host
                    // Activity's result callback gets 3 from either.
                    Intent intent = new Intent(context, AnsAndQueActivity.class);
                    ((Activity) context).startActivityForResult(intent, 3);
                }
            });
            // Each level of the login check (stored user, inner user, user ID text) shows the same
            // login toast when it fails.
            holder.btnMyAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取当前普通用户信息
                    TotalUser tu = AppPreferences.getUser(context);
                    //判断是否登录？
                    if (tu != null) {
                        if (tu.getUser() != null) {
                            if (!TextUtils.isEmpty(tu.getUser().getUserID() + "")) {
                                Intent intent = new Intent(context, MyAnsActivity.class);
                                // Only the question ID is passed, under the key "questionID".
                                intent.putExtra("questionID", list.get(position).getQuestionID());
                                ((Activity) context).startActivityForResult(intent, 3);
                            } else {
                                Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //显示提问中的第一张图片
            if (holder.img != null && list.get(position).getImgList() != null
                    && list.get(position).getImgList().size() > 0 && !TextUtils.isEmpty(list.get(position).getImgList().get(0))) {
                // Reached only when the holder has an image view and the image list holds a
                // non-empty first URL. A URL containing "/null" is then skipped, so no load is
                // made for it.
                String imgUrl = list.get(position).getImgList().get(0);
                if (!imgUrl.contains("/null")) {
                    AppPreferences.listBitmap.display(holder.img, imgUrl);
                    // CENTER_CROP fills the view and trims overflow rather than letting the image
                    // show at its own aspect.
                    holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            // The placeholder is set before any load so a recycled row does not keep the previous
            // asker's avatar when this user has no usable picture.
            holder.userImg.setImageResource(R.mipmap.icon_default);//设置加载一个临时图片
            if (holder.userImg != null && !TextUtils.isEmpty(list.get(position).getUser().getPicture())) {
                String imgUrl = list.get(position).getUser().getPicture();
                // A picture URL containing "/null" leaves the placeholder in place.
                if (!imgUrl.contains("/null")) {
                    AppPreferences.newsBitmap.display(holder.userImg, imgUrl);
                }
            }

            return viewPic;
        } else {
            // This branch repeats the picture branch without the question image view and its
            // loading.
            Log.d("list 的 item " + position, "用无图的布局");
            viewNoPic = contentView;
            holder2 = null;
            if (viewNoPic == null) {
                // A recycled view that reaches this branch was built here, so it carries a
                // ViewHolderNoPic tag.
                viewNoPic = LayoutInflater.from(context).inflate(R.layout.item_answer_and_question_no_pic, null);
                holder2 = new ViewHolderNoPic();

                holder2.userImg = (ImageView) viewNoPic.findViewById(R.id.img_who_ask_no_pic);
                holder2.title = (TextView) viewNoPic.findViewById(R.id.tv_asker_content_no_pic);
                holder2.title.setMaxLines(2);//最多显示2行
                holder2.title.setEllipsize(TextUtils.TruncateAt.END);//超出的部分显示省略号
                holder2.tvName = (TextView) viewNoPic.findViewById(R.id.tv_asker_name_no_pic);
                holder2.tvTime = (TextView) viewNoPic.findViewById(R.id.tv_asker_time_no_pic);
                holder2.tvArea = (TextView) viewNoPic.findViewById(R.id.tv_asker_area_no_pic);
                holder2.btnAnswerCount = (Button) viewNoPic.findViewById(R.id.btn_ans_count_no_pic);
                holder2.btnMyAnswer = (Button) viewNoPic.findViewById(R.id.btn_my_ans_no_pic);
                viewNoPic.setTag(holder2);
            } else {
                holder2 = (ViewHolderNoPic) viewNoPic.getTag();
            }

            holder2.tvName.setText(!TextUtils.isEmpty(list.get(position).getUser().getNickName()) ? list.get(position).getUser().getNickName() : list.get(position).getUser().getUserName());
            holder2.tvArea.setText(list.get(position).getUser().getUserArea());
            holder2.tvTime.setText(list.get(position).getAskTime());
            holder2.title.setText(list.get(position).getQuestion());
            holder2.btnAnswerCount.setText(list.get(position).getAnswerNum() + "回答");

            // Same behaviour as the picture layout's listeners, rebound each time for the current
            // position.
            holder2.btnAnswerCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //保存当前问题数据
                    AppPreferences.saveQuestion(context, list.get(position));
                    Intent intent = new Intent(context, AnsAndQueActivity.class);
                    ((Activity) context).startActivityForResult(intent, 3);
                }
            });
            holder2.btnMyAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取当前普通用户信息
                    TotalUser tu = AppPreferences.getUser(context);
                    //判断是否登录？
                    if (tu != null) {
                        if (tu.getUser() != null) {
                            if (!TextUtils.isEmpty(tu.getUser().getUserID() + "")) {
                                Intent intent = new Intent(context, MyAnsActivity.class);
                                intent.putExtra("questionID", list.get(position).getQuestionID());
                                ((Activity) context).startActivityForResult(intent, 3);
                            } else {
                                Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The placeholder is reset on each bind, as in the picture branch.
            holder2.userImg.setImageResource(R.mipmap.icon_default);//设置加载一个临时图片
            if (holder2.userImg != null && !TextUtils.isEmpty(list.get(position).getUser().getPicture())) {
                String imgUrl = list.get(position).getUser().getPicture();
                if (!imgUrl.contains("/null")) {
                    AppPreferences.newsBitmap.display(holder2.userImg, imgUrl);
                }

            }
            return viewNoPic;
        }
    }

    /**
     * Views looked up once per inflated picture row, including both image views.
     */
    static private class ViewHolder {
        ImageView img;
        TextView title;
        Button btnAnswerCount;
        Button btnMyAnswer;
        TextView tvName;
        TextView tvArea;
        TextView tvTime;
        ImageView userImg;
    }

    /**
     * Same as ViewHolder without the question image.
     */
    static private class ViewHolderNoPic {
        TextView title;
        Button btnAnswerCount;
        Button btnMyAnswer;
        TextView tvName;
        TextView tvArea;
        TextView tvTime;
        ImageView userImg;
    }

    @Override
    public int getViewTypeCount() { // 返回布局类型的数量
        // Must match the two values, 0 and 1, that getItemViewType returns.
        return 2;
    }

    /**
     * A null or empty image list, or a first URL containing "/null", gives 1. A first URL exactly
     * equal to MapUtils.serverUrl + "/file/image/" also gives 1. Any other first URL gives 0, for
     * example that path followed by a file name.
     */
    @Override
    public int getItemViewType(int position) { // 返回需要使用的布局类型
        //根据是否有有效的图片返回2种类型
        if (list.get(position).getImgList() == null || list.get(position).getImgList().size() <= 0 || list.get(position).getImgList().get(0).contains("/null")) {
            return 1;
        } else return (list.get(position).getImgList().get(0).equals(MapUtils.serverUrl + "/file/image/")) ? 1 : 0;
    }

    /**
     * Returns the live list the adapter reads from, not a copy.
     */
    public List<Question> getList() {
        return list;
    }
}
