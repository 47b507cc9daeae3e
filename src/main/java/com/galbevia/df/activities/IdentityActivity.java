/*
 * Lets a logged-in user fill in, review and send a specialist identification made of a specialist
 * type chosen from a spinner, several text fields entered through small dialogs, a personal text,
 * and three photos. onCreate reads any saved Identification from AppPreferences, and initData
 * copies it into the string fields and their labels, locking every input when its confirmation
 * status is 1. Each dialog's OK button writes a string field and its label together. The image
 * picker and viewer activities report back through onActivityResult, which rebuilds the
 * identityPics array with showImages and marks the photos as changed. On submit, checkInput turns
 * the fields and the imagesChanged flag into an UploadMode, and submit posts the form with
 * FinalHttp, then turns the parsed TMPackage reply into a success or failure state of the same
 * progress dialog.
 */
package com.galbevia.df.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ImageFiles;
import com.galbevia.df.util.InputValidator;
import com.galbevia.df.views.widgets.ClickControlledSpinner;
import com.galbevia.tools.models.Identification;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.User;
import com.galbevia.tools.networks.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import com.galbevia.df.cache.MapUtils;

/**
 * The activity is its own click listener for every field row, the add-picture button, back and
 * submit, and also the spinner's item listener, so onClick dispatches on view id and
 * onItemSelected on list position.
 */
public class IdentityActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private String logTag = "IdentityActivity";

    // 登陆了的用户信息
    private User user = LoginDrawerFragment.currentUserInfo;

    // 用户身份信息
    private Identification identification;

    // 提交信息按钮
    private Button submitButton;

    // 各种布局
    private ClickControlledSpinner specialistSpinner;
    private RelativeLayout cropTypeLayout;
    private RelativeLayout unitLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout positionLayout;
    private ImageButton certificateButton;
    private TextView successHint;

    // 对话框
    private AlertDialog.Builder dialogBuilder;
    /**
     * Three preview slots; the preview at index i shows the picture stored at identityPics[i], so
     * both arrays are kept at three entries.
     */
    private ImageView[] imageViews;
    private EditText personalTextInput;
    /**
     * These labels mirror the string fields below, and each dialog restores its field from the
     * matching label when input is rejected, so a label and its field must always be updated
     * together.
     */
    private TextView cropValue, unitValue, nameValue, qqValue, locationValue, positionValue;

    // 提交时等待对话框
    private SweetAlertDialog progressDialog;

    // 身份信息提交模式
    enum UploadMode {
        /**
         * Forbidden stops the submit, UploadWithoutImg sends only the text fields, and UploadAll
         * also sends the three photos as Base64 thumbnails.
         */
        Forbidden, UploadWithoutImg, UploadAll;
    }

    // 各种信息
    private String personalText;  // 个人简介
    /**
     * The fields start as empty strings and may be overwritten by initData with whatever the saved
     * Identification holds; checkInput uses TextUtils.isEmpty, which treats null and "" alike.
     */
    private String position = "";  // 职位
    private String location = "";  // 地址
    private String qq = "";        // QQ
    private String name = "";      // 姓名
    private String unit = "";      // 单位
    private String crop = "";      // 作物
    /**
     * Empty or null means no type is chosen; setSpecialistSelection and onItemSelected set it, and
     * fillSpecialistTypes clears it.
     */
    private String specialistType;// 专家类型

    /**
     * Holds either the single saved type after setSpecialistSelection or the whole specialistTypes
     * list after fillSpecialistTypes; fillSpecialistTypes uses a count of one or less to tell
     * which.
     */
    private ArrayAdapter<String> specialistAdapter;// 专家类型列表Adapter
    private String[] specialistTypes;              // 专家类型数组
    /**
     * Three slots of picture paths or URLs with null marking an empty slot; countImages counts the
     * non-null slots and showImages rebuilds the array from a list.
     */
    private String[] identityPics = new String[3]; // <imagePath>数组

    // 是否可以编辑
    private boolean editable;
    // 图片是否改变过
    private boolean imagesChanged = false;

    // 点击专家类型下拉框时重新填充列表并展开
    Handler messageHandler = new Handler() {
        // Message 2 comes from the spinner's own click listener; the full list is loaded first so
        // that performClick opens a dropdown showing every specialist type.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:// 专家类型下拉框被点击
                    fillSpecialistTypes();
                    specialistSpinner.performClick();
                    break;
            }
        }
    };

    /************************************
     * 初始化信息
     ************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //取得身份信息
        identification = AppPreferences.getIdentification();
        // The saved identification is read first; initData, run later in this method, branches on
        // whether it is null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_identity);

        // Registers with the application's activity list; onDestroy removes the entry again.
        MyApplication.getInstance().addActivity(this);

        // initViews must come before initData, because initData writes into the views that
        // initViews looks up.
        initViews();
        initData();
    }

    /**
     * 初始化View
     * 为控件设置监听
     */
    private void initViews() {

        //	取出标签组件
        ImageButton _personalcenterButton = (ImageButton) findViewById(R.id.tb_personalcenter);
        ImageButton _messageButton = (ImageButton) findViewById(R.id.tb_email);
        ImageButton _backButton = (ImageButton) findViewById(R.id.tb_back);
        ImageButton _praiseButton = (ImageButton) findViewById(R.id.tb_zan);
        ImageButton _favoriteButton = (ImageButton) findViewById(R.id.tb_collect);
        ImageButton _shareButton = (ImageButton) findViewById(R.id.tb_share);

        TextView _titleView = (TextView) findViewById(R.id.tb_title);
        TextView _viewTitleView = (TextView) findViewById(R.id.tb_view_title);

        submitButton = (Button) findViewById(R.id.tb_submit);

        _viewTitleView.setText("身份验证");

		/* 设置标头各组件的内容	 */
        _titleView.setVisibility(View.GONE);
        // Of the shared toolbar only back and submit stay visible on this page.
        _messageButton.setVisibility(View.GONE);
        _personalcenterButton.setVisibility(View.GONE);
        _praiseButton.setVisibility(View.GONE);
        _favoriteButton.setVisibility(View.GONE);
        _shareButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);

        // 各种布局
        specialistSpinner = (ClickControlledSpinner) findViewById(R.id.identity_specialist_type);
        cropTypeLayout = (RelativeLayout) findViewById(R.id.identity_crop_type);
        unitLayout = (RelativeLayout) findViewById(R.id.identity_unit);
        nameLayout = (RelativeLayout) findViewById(R.id.identity_name);
        qqLayout = (RelativeLayout) findViewById(R.id.identity_qq);
        locationLayout = (RelativeLayout) findViewById(R.id.identity_location);
        positionLayout = (RelativeLayout) findViewById(R.id.identity_position);

        // 添加图片
        certificateButton = (ImageButton) findViewById(R.id.identity_value_certificate);
        personalTextInput = (EditText) findViewById(R.id.identity_personal_info);

        // value
        cropValue = (TextView) findViewById(R.id.identity_value_crop);
        unitValue = (TextView) findViewById(R.id.identity_value_unit);
        nameValue = (TextView) findViewById(R.id.identity_value_name);
        qqValue = (TextView) findViewById(R.id.identity_value_qq);
        locationValue = (TextView) findViewById(R.id.identity_value_location);
        positionValue = (TextView) findViewById(R.id.identity_value_position);

        // 身份认证成功
        successHint = (TextView) findViewById(R.id.identity_success_get);

		/* 为控件设置监听	 */
        cropTypeLayout.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        certificateButton.setOnClickListener(this);
        _backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Besides item selection, the spinner reports raw taps through setOnClickMyListener, and
        // each tap is posted to messageHandler rather than handled inline.
        specialistSpinner.setOnItemSelectedListener(this);
        specialistSpinner.setClickable(true);
        specialistSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {
            @Override
            public void onClick() {
                Log.i(logTag, "specialistSpinner点击事件");
                messageHandler.sendEmptyMessage(2);
            }
        });


        // Fixed at three views to match the three slots of identityPics.
        imageViews = new ImageView[3];
        imageViews[0] = (ImageView) findViewById(R.id.identity_img1);
        imageViews[1] = (ImageView) findViewById(R.id.identity_img2);
        imageViews[2] = (ImageView) findViewById(R.id.identity_img3);
    }

    /**
     * Fills the form from the saved Identification or prepares an empty one, then sets every
     * input's enabled state from editable. With a saved record the spinner shows only its
     * specialist type and imagesChanged stays false, so photos need not be sent again; without one
     * the full type list is loaded and imagesChanged starts true, which makes checkInput demand
     * three photos.
     */
    private void initData() { // 初始化数据
        specialistTypes = getResources().getStringArray(R.array.specialist_type);
        specialistAdapter = new ArrayAdapter<>(this, R.layout.specialist_type_item);

        // 是否可以编辑
        editable = true;

        //填写过身份信息
        if (identification != null) {

            //设置专家类型
            setSpecialistSelection();

            // The adapter is attached only after it has been filled with the one saved type.
            specialistSpinner.setAdapter(specialistAdapter);

            // 作物类型
            cropValue.setText(identification.getCrop());
            crop = identification.getCrop();

            // 单位
            unitValue.setText(identification.getUnit());
            unit = identification.getUnit();

            // 姓名
            nameValue.setText(identification.getName());
            name = identification.getName();

            // QQ
            String str =
                    identification.getQq() == null ? "" : identification.getQq();
            // A missing QQ becomes an empty string, so the dialog prefill and the later qq.equals
            // call in checkModified work on a non-null value.
            qqValue.setText(str);
            qq = str;

            // 地址
            locationValue.setText(identification.getLocation());
            location = identification.getLocation();

            // 职位
            positionValue.setText(identification.getPosition());
            position = identification.getPosition();

            //显示图片(身份证照或作物照)
            if (identification.getIdentitypic() != null) {
                // toArray into a three-slot array places the entries first and leaves unused slots
                // null, e.g. two saved pictures give {p1, p2, null}.
                identityPics = identification.getIdentitypic().toArray(new String[3]);
            }
            // Previews are shown only for a set of exactly three pictures; any other count hides
            // all previews and shows the hint, while identityPics still keeps what was read.
            if (identification.getIdentitypic() == null
                    || identification.getIdentitypic().size() != 3) {
                // 没有上传身份证照
                hideImages();
                successHint.setVisibility(View.VISIBLE);
            } else {
                // 已经上传身份证照，显示出来
                for (int i = 0; i < identityPics.length; i++) {
                    // Each non-null slot is loaded into the preview with the same index through
                    // the shared listBitmap loader.
                    if (identityPics[i] != null) {
                        AppPreferences.listBitmap
                                .display(imageViews[i], identityPics[i]);
                    }
                }
                successHint.setVisibility(View.INVISIBLE);
            }

            // 个人信息
            personalTextInput.setText(identification.getPersonalText());

            //根据审核状态设置提交按钮
            switch(identification.getIsconfirm()) {
                // The confirmation status drives the submit button: 0 relabels it, 1 hides it and
                // makes the whole form read-only, and any other value labels it as a first submit.
                case 0://未审核
                    submitButton.setText("修改");
                    break;
                case 1://已审核
                    submitButton.setVisibility(View.GONE);
                    editable = false;
                    break;
                default:
                    submitButton.setText("提交");
                    break;
            }
        }

        //未填写过身份信息
        else {
            // No saved record: the full type list is loaded before the adapter is attached, and
            // imagesChanged is set so that checkInput requires three photos and submit sends them.
            fillSpecialistTypes();
            specialistSpinner.setAdapter(specialistAdapter);
            imagesChanged = true;
            hideImages();
        }

        //设置是否可编辑的状态
        cropTypeLayout.setEnabled(editable);
        // The enabled state covers every row, the add-picture button, submit, spinner and personal
        // text; updateCertificateVisibility still runs, so the add button's visibility follows the
        // picture count even when the form is locked.
        unitLayout.setEnabled(editable);
        nameLayout.setEnabled(editable);
        qqLayout.setEnabled(editable);
        locationLayout.setEnabled(editable);
        positionLayout.setEnabled(editable);
        certificateButton.setEnabled(editable);
        updateCertificateVisibility();
        submitButton.setEnabled(editable);
        specialistSpinner.setEnabled(editable);
        personalTextInput.setEnabled(editable);
    }


    /**
     * 查看图片
     *
     * @param view
     */
    public void showImg(View view) {
	    /* 传值到PicActivity查看图片*/
        Intent intent = new Intent(this, PicActivity.class);

        // Opens PicActivity for the tapped preview, passing the editable flag under the key named
        // by R.string.delete and that slot's URL in a bundle; views other than the three previews
        // return before anything is started.
        intent.putExtra(getString(R.string.delete), editable);

        Bundle bundle = new Bundle();

        switch (view.getId()) {
            case R.id.identity_img1:
                bundle.putString("url", identityPics[0]);
                break;
            case R.id.identity_img2:
                bundle.putString("url", identityPics[1]);
                break;
            case R.id.identity_img3:
                bundle.putString("url", identityPics[2]);
                break;
            default:
                return;
        }

        intent.putExtras(bundle);
        // Request code 2 marks the viewer; onActivityResult treats RESULT_CANCELED with a url
        // extra from it as a deletion.
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.scale_in, R.anim.alpha_out);

    }

    /**
     * 更新身份证照添加按钮是否可见
     */
    private void updateCertificateVisibility() {
        // The add button is hidden once all three slots hold a picture, e.g. {a, b, null} counts 2
        // and keeps it visible.
        if (countImages() == 3) {
            certificateButton.setVisibility(View.INVISIBLE);
        } else {
            certificateButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 统计已选图片的数量
     */
    private int countImages() {
        // Counts the non-null slots; the picker's remaining allowance is 3 minus this count.
        int totalImg = 0;

        for (String identityPic : identityPics) {
            if (identityPic != null) {
                totalImg++;
            }
        }
        return totalImg;
    }

    /**
     * 隐藏图片
     */
    private void hideImages() {
        // Only hides the previews; identityPics is left unchanged, so callers that change pictures
        // rebuild the array separately.
        imageViews[0].setVisibility(View.GONE);
        imageViews[1].setVisibility(View.GONE);
        imageViews[2].setVisibility(View.GONE);
    }


    /**
     * 设置专家类型
     */
    private void setSpecialistSelection() {

        // Replaces the adapter contents with the saved type alone and takes it as the current
        // specialistType, so an unchanged record passes checkInput's type check without the
        // spinner ever being opened.
        specialistAdapter.clear();
        specialistType = identification.getSpecialistType();
        specialistAdapter.add(specialistType);
        specialistAdapter.notifyDataSetChanged();
        specialistSpinner.refreshDrawableState();
    }

    /**
     * 填充专家类型
     */
    private void fillSpecialistTypes() {

        // A count of one or less means the adapter holds only the saved type or nothing, so the
        // full list is loaded; a list already loaded is left as it is.
        int count = specialistAdapter.getCount();

        if (count <= 1) {
            specialistAdapter.clear();

            for (int i = 0; i < specialistTypes.length; i++) {
                specialistAdapter.add(specialistTypes[i]);
            }

            specialistAdapter.notifyDataSetChanged();
        }

        // Clearing the selection on every spinner tap forces a fresh choice, which onItemSelected
        // then sets from the chosen position.
        specialistType = "";
    }

    /************************************
     * 监听事件
     ************************************/
    @Override
    public void onClick(View view) {

        // One dialog layout is inflated per click and its EditText is prefilled from the matching
        // field; every text row follows the same pattern of an OK handler that validates, stores
        // and mirrors the value, and a cancel handler that only dismisses.
        int viewId = view.getId();

        // 各种信息输入视图
        RelativeLayout inputView = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.identity_dialog_text, null);

        EditText editText = (EditText) inputView.findViewById(R.id.value_text);

        switch (viewId) {
            // 作物类型点击时
            case R.id.identity_crop_type:
                // A new builder per click, so each dialog gets the freshly inflated input view.
                dialogBuilder = new AlertDialog.Builder(this);
                editText.setText(crop);

                dialogBuilder
                        .setTitle("作物")
                        .setMessage("填写作物")
                        .setView(inputView)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The value is stored first and checked after: when
                                        // filterChinese returns a different string, the field is
                                        // restored from the label, so the last accepted value
                                        // survives and the label is left unchanged.
                                        crop = editText.getText().toString();

                                        if(!InputValidator.filterChinese(
                                                crop).equals(crop)){
                                            Toast.makeText(
                                                    IdentityActivity.this,
                                                    "请输入正确的汉字",
                                                    Toast.LENGTH_SHORT).show();
                                            crop = cropValue.getText().toString();
                                        }else{
                                            cropValue.setText(crop);
                                        }
                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                // 显示软键盘
                showSoftKeyboard();
                // showSoftKeyboard runs after show(), so its delayed toggle fires 400 ms after the
                // dialog appears.
                break;
            //点击单位时
            case R.id.identity_unit:
                dialogBuilder = new AlertDialog.Builder(this);

                editText.setText(unit);

                dialogBuilder
                        .setTitle("单位")
                        .setMessage("工作单位")
                        .setView(inputView)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Same accept-or-restore rule as the crop dialog, with
                                        // filterChinese as the check.
                                        unit = editText.getText().toString();
                                        if(!InputValidator.filterChinese(
                                                unit).equals(unit)) {
                                            Toast.makeText(
                                                    IdentityActivity.this,
                                                    "请输入正确的汉字",
                                                    Toast.LENGTH_SHORT).show();
                                            unit = unitValue.getText().toString();
                                        }else{
                                            unitValue.setText(unit);
                                        }

                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                // 显示软键盘
                showSoftKeyboard();
                break;
            // 点击姓名时
            case R.id.identity_name:
                dialogBuilder = new AlertDialog.Builder(this);

                editText.setText(name);

                dialogBuilder
                        .setTitle("姓名")
                        .setMessage("输入姓名")
                        .setView(inputView)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Same accept-or-restore rule, with its own toast text for
                                        // a rejected name.
                                        name = editText.getText().toString();

                                        if(!InputValidator.filterChinese(
                                                name).equals(name)){
                                            Toast.makeText(
                                                    IdentityActivity.this,
                                                    "请输入正确的姓名",
                                                    Toast.LENGTH_SHORT).show();
                                            name = nameValue.getText().toString();
                                        }else{
                                            nameValue.setText(name);
                                        }

                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                showSoftKeyboard();
                break;
            // 点击QQ时
            case R.id.identity_qq:
                dialogBuilder = new AlertDialog.Builder(this);

                editText.setText(qq);

                dialogBuilder
                        .setTitle("QQ")
                        .setMessage("输入QQ号码")
                        .setView(inputView)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // QQ is checked with filterQq instead; a rejected number
                                        // brings back the label's text.
                                        qq = editText.getText().toString();
                                        if(!InputValidator.filterQq(
                                                qq).equals(qq)){
                                            Toast.makeText(
                                                    IdentityActivity.this,
                                                    "请输入正确的QQ号",
                                                    Toast.LENGTH_SHORT).show();
                                            qq = qqValue.getText().toString();
                                        }else{
                                            qqValue.setText(qq);
                                        }

                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                showSoftKeyboard();
                break;
            // 点击地址时
            case R.id.identity_location:
                dialogBuilder = new AlertDialog.Builder(this);

                editText.setText(location);

                dialogBuilder
                        .setTitle("地址")
                        .setMessage("联系地址")
                        .setView(inputView)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Location is stored exactly as typed, with no filter, so
                                        // any text is accepted.
                                        location = editText.getText().toString();
                                        locationValue.setText(location);
                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                showSoftKeyboard();
                break;
            case R.id.identity_value_certificate:
                // 进入图片选择器
                Intent intent = new Intent(this,
                        PickOrTakeImageActivity.class);
                // The picker is told how many more pictures fit, e.g. two filled slots allow one
                // more; its result comes back under request code 1.
                intent.putExtra("extra_nums", 3 - countImages());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case R.id.identity_position:
                dialogBuilder = new AlertDialog.Builder(this);

                editText.setText(position);

                dialogBuilder
                        .setTitle("职位")
                        .setMessage("输入职位")
                        .setView(inputView)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Same accept-or-restore rule as the other text rows, with
                                        // filterChinese as the check.
                                        position = editText.getText().toString();

                                        if(!InputValidator.filterChinese(
                                                position).equals(position)){
                                            Toast.makeText(
                                                    IdentityActivity.this,
                                                    "请输入正确的职位",
                                                    Toast.LENGTH_SHORT).show();
                                            position = positionValue.getText().toString();
                                        }else{
                                            positionValue.setText(position);
                                        }

                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();


                showSoftKeyboard();
                break;
            // 返回
            case R.id.tb_back:
                onBackPressed();
                break;
            // 提交身份验证
            case R.id.tb_submit:
                // The personal text has no dialog, so it is read from its field only here, before
                // checkInput and checkModified use it.
                personalText = personalTextInput.getText().toString();
                UploadMode uploadMode = checkInput();
                // Forbidden has already shown its own toast, so nothing more happens; both upload
                // modes go to submit.
                switch (uploadMode) {
                    case Forbidden:
                        break;
                    case UploadAll:
                    case UploadWithoutImg:
                        submit(uploadMode);
                        break;
                }
                break;
        }
    }

    /**
     * 数据发送到服务器
     *
     * @param uploadMode 提交模式
     *                   UploadWithoutImg,提交信息(不包含图片)
     *                   UploadAll,提交信息(包含图片)
     */
    private void submit(UploadMode uploadMode) {
        // 发送身份验证对话框
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        // The progress dialog is kept in a field so the response callbacks can turn it into a
        // success or failure dialog rather than opening a new one, and so finish can dismiss it.
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("  请稍后，正在发送中....");
        progressDialog.setCancelable(true);
        progressDialog.show();

        // 准备向服务器提交的表单
        AjaxParams params = new AjaxParams();

        Log.i(logTag, "提交信息去服务器");


        // 提交参数
        params.put("key", "API_KEY_PLACEHOLDER");
        // user is read from LoginDrawerFragment.currentUserInfo when the activity object is
        // created, so a logged-in user must be set before this activity starts for getUserID to
        // work.
        params.put("userId", String.valueOf(user.getUserID()));
        // Text fields are sent as stored; checkInput has already required all of them except qq to
        // be non-empty.
        params.put("specialist_type", specialistType);
        params.put("crop", crop);
        params.put("unit", unit);
        params.put("name", name);
        params.put("qq", qq);
        params.put("location", location);
        params.put("position", position);
        // Only UploadAll adds pictures, and checkInput returns that mode only when all three slots
        // are non-empty, so each path here is set and is sent as a Base64 thumbnail.
        switch (uploadMode) {
            case UploadAll:
                params.put("img1", ImageFiles.toBase64Thumbnail(identityPics[0]));
                params.put("img2", ImageFiles.toBase64Thumbnail(identityPics[1]));
                params.put("img3", ImageFiles.toBase64Thumbnail(identityPics[2]));
                break;
        }

        //非必要参数
        params.put("personal_text", personalText);

        FinalHttp fh = new FinalHttp();

        // The form goes to the IdentifySpecialistServlet path on MapUtils.serverUrl; onSuccess
        // hands the body to onResponse, and network errors go straight to the failure dialog.
        fh.post(MapUtils.serverUrl + "/IdentifySpecialistServlet",
                params, new AjaxCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onResponse((String) o);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        showSubmitFailure();
                    }

                    // A reply that fails to parse is logged and leaves tmPackage null, which is
                    // handled like a non-200 code by turning the progress dialog into a warning.
                    public void onResponse(String s) {
                        TMPackage tmPackage = null;
                        try {
                            tmPackage = GsonUtil.GsonToBean(s, TMPackage.class);
                        } catch (Exception e) {
                            Log.e(logTag, e.toString());
                        }

                        if (tmPackage != null) {
                            // Code 200 is the only success; the dialog becomes a success message
                            // whose confirm button leaves the page.
                            if(tmPackage.getCode() == 200){

                                progressDialog.setTitleText("发送成功，请等待审核结果！")
                                        .setConfirmText("好").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                progressDialog
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // onBackPressed closes with the slide animation, and
                                                // finish then also dismisses the dialog through the
                                                // overridden finish.
                                                onBackPressed();
                                                IdentityActivity.this.finish();
                                            }
                                        });
                            }else{
                               showSubmitFailure();
                            }

                        }else{
                            showSubmitFailure();
                        }
                    }
                }
        );

    }

    /**
     * Reuses the open progress dialog, switching it to a warning with a confirm button, for both
     * network failures and rejected or unreadable replies.
     */
    private void showSubmitFailure() {
        progressDialog.setTitleText("发送失败").setConfirmText("好").changeAlertType(SweetAlertDialog.WARNING_TYPE);
    }

    // 显示软键盘
    private void showSoftKeyboard() {
        // The toggle runs once, 400 ms later, on the Timer's own thread, and the timer cancels
        // itself after that run; toggleSoftInput flips the keyboard's current state rather than
        // forcing it open.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) IdentityActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 400);
    }

    /**
     * 检查输入是否合乎规定
     *
     * @return Forbidden:没有通过规定
     * UploadWithoutImg:通过规定,不上传图片
     * UploadAll:通过规定,上传图片
     */
    private UploadMode checkInput() {

        // Checks required fields in a fixed order and stops at the first empty one with a toast,
        // so only one problem is reported per tap; qq and the personal text are not required. For
        // example, a chosen type with an empty crop gives the crop toast and Forbidden without
        // looking further.
        if (TextUtils.isEmpty(specialistType)) {
            Toast.makeText(this, "请选择专家类型", Toast.LENGTH_SHORT).show();
            return UploadMode.Forbidden;
        } else if (TextUtils.isEmpty(crop)) {
            Toast.makeText(this, "请填写作物", Toast.LENGTH_SHORT).show();
            return UploadMode.Forbidden;
        } else if (TextUtils.isEmpty(unit)) {
            Toast.makeText(this, "请填写单位", Toast.LENGTH_SHORT).show();
            return UploadMode.Forbidden;
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return UploadMode.Forbidden;
        } else if (TextUtils.isEmpty(location)) {
            Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
            return UploadMode.Forbidden;
        } else if (TextUtils.isEmpty(position)) {
            Toast.makeText(this, "请填写职位", Toast.LENGTH_SHORT).show();
            return UploadMode.Forbidden;
        }
	    /* 图片改变过时必须添加完整	 */
        else {
            // Photos are checked only when they changed, and then all three slots must be
            // non-empty; a record whose photos were never touched skips this and is compared with
            // the saved copy instead.
            if (imagesChanged) {
                if (TextUtils.isEmpty(identityPics[0])) {
                    Toast.makeText(this, "必须选择三张照片", Toast.LENGTH_SHORT).show();
                    return UploadMode.Forbidden;
                }

                if (TextUtils.isEmpty(identityPics[1])) {
                    Toast.makeText(this, "必须选择三张照片", Toast.LENGTH_SHORT).show();
                    return UploadMode.Forbidden;
                }

                if (TextUtils.isEmpty(identityPics[2])) {
                    Toast.makeText(this, "必须选择三张照片", Toast.LENGTH_SHORT).show();
                    return UploadMode.Forbidden;
                }
            }

            // Changed photos always mean a full upload; otherwise checkModified decides between no
            // upload and a text-only one. checkModified is reached only with a saved
            // identification, because imagesChanged starts true when there is none.
            return imagesChanged ? UploadMode.UploadAll : checkModified();
        }
    }

    /**
     * 资料是否被修改
     *
     * @return 没有修改:Forbidden   修改过:UploadWithoutImg
     */
    private UploadMode checkModified() {
        // All eight values, the personal text included, must equal the saved ones for the submit
        // to be refused; any single difference allows a text-only upload, e.g. changing only the
        // position makes the chain false and returns UploadWithoutImg.
        if (specialistType.equals(identification.getSpecialistType()) &&
                crop.equals(identification.getCrop()) &&
                unit.equals(identification.getUnit()) &&
                name.equals(identification.getName()) &&
                location.equals(identification.getLocation()) &&
                position.equals(identification.getPosition()) &&
                qq.equals(identification.getQq()) &&
                personalText.equals(identification.getPersonalText())) {
            Toast.makeText(this, "资料暂时没有修改", Toast.LENGTH_SHORT).show();
            return UploadMode.Forbidden;
        }

        return UploadMode.UploadWithoutImg;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // position indexes specialistTypes even when the adapter holds only the saved type; in
        // that case position is 0 and the first array entry is only logged.
        Log.d(logTag, specialistTypes[position]);

        // Position 0 counts as no choice while the full list is shown; when the adapter holds just
        // the saved type, that single entry at position 0 keeps the specialistType set by
        // setSpecialistSelection.
        if (position == 0) {// 以防专家type只有一项的时候
            Log.i(logTag, "并未选择专家类型");
            int count = specialistAdapter.getCount();
            if (count != 1) {
                specialistType = "";
            }
        } else {
            // Any later position takes the matching array entry, e.g. position 2 selects
            // specialistTypes[2].
            specialistType = specialistTypes[position];
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * 图片选择器返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results without an Intent are ignored entirely, whichever activity sent them.
        if (data != null) {
            switch (requestCode) {
                // Request code 1 is the picker started from the add-picture button.
                case 1://添加图片结果(本地)
                    switch (resultCode) {
                        // 多张图片选择返回结果
                        case PickOrTakeImageActivity.RESULT_PICKED:
                            // 获取数据处理数据
                            ArrayList<String> imageLists = data
                                    .getStringArrayListExtra("data");

                            // Existing non-empty slots are kept in order and the new paths
                            // appended, e.g. {a, null, null} plus picked [b, c] gives [a, b, c]
                            // and fills all three previews.
                            ArrayList<String> list = new ArrayList<String>();

                            // 原有的图片
                            for (String identityPic : identityPics) {
                                if (!TextUtils.isEmpty(identityPic)) {
                                    list.add(identityPic);
                                }
                            }
                            // 添加新图片
                            list.addAll(imageLists);

                            // 显示图片
                            showImages(list);

                            // 显示文字提示
                            if (list.size() > 0) {
                                // The hint is shown only when the rebuilt list is empty.
                                successHint.setVisibility(View.INVISIBLE);
                            } else {
                                hideImages();
                                successHint.setVisibility(View.VISIBLE);
                            }

                            break;
                        // 单张图片选择返回结果
                        case PickOrTakeImageActivity.RESULT_TAKEN:
                            // 获取数据处理数据
                            String imagePath = data.getStringExtra("data");

                            // A single taken photo is appended after the kept pictures in the same
                            // way.
                            ArrayList<String> list2 = new ArrayList<String>();

                            // 原有的图片
                            for (String identityPic : identityPics) {
                                if (!TextUtils.isEmpty(identityPic)) {
                                    list2.add(identityPic);
                                }
                            }

                            // 添加新图片
                            list2.add(imagePath);

                            // 显示图片
                            showImages(list2);

                            break;
                        default: {
                            Log.i(logTag, "取消选择");
                            break;
                        }
                    }
                    break;
                case 2://查看图片结果(删除图片)
                    // The viewer reports a deletion as RESULT_CANCELED with the url to drop; every
                    // slot equal to that url is removed and the rest close up in order, e.g. {a,
                    // b, c} minus b gives [a, c].
                    if (resultCode == RESULT_CANCELED) {
                        String url = data.getStringExtra("url");
                        ArrayList<String> list = new ArrayList<String>();

                        for (int j = 0; j < identityPics.length; j++) {
                            if (identityPics[j] != null) {
                                if (!identityPics[j].equals(url)) {
                                    list.add(identityPics[j]);
                                }
                            }
                        }

                        // 显示图片
                        if (list.size() == 0) {
                            // An empty list still goes through showImages so identityPics is reset
                            // to all nulls and the add button reappears.
                            showImages(list);
                            successHint.setVisibility(View.VISIBLE);
                        } else {
                            successHint.setVisibility(View.INVISIBLE);
                            showImages(list);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 显示图片
     *
     * @param list
     */
    private void showImages(ArrayList<String> list) {
        // Rebuilds the three slots from the list: toArray into a new three-slot array puts the
        // entries first and leaves the rest null, and then only the first list.size() previews are
        // made visible again.
        hideImages();
        identityPics = list.toArray(new String[3]);
        for (int i = 0; i < list.size(); i++) {
            imageViews[i].setVisibility(View.VISIBLE);

            AppPreferences.listBitmap.display(imageViews[i],
                    identityPics[i]);
        }

        // Any rebuild marks the photos as changed, so after an add or a delete checkInput requires
        // three photos and submit sends them all.
        imagesChanged = true;
        updateCertificateVisibility();
    }

    /************************************
     * Activity生命周期回调函数
     ************************************/
    @Override
    public void onBackPressed() {
        // Plays the reverse slide animation on every back navigation, including the one after a
        // successful submit.
        super.onBackPressed();
        overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the addActivity call in onCreate.
        MyApplication.getInstance().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The dialog may still be showing here, since on the success path finish is called from
        // the dialog's own confirm listener, so it is dismissed along with the activity.
        if(progressDialog!= null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }
}
