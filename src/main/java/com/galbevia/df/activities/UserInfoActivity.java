/*
 * Shows the logged-in user's profile (icon, account, nickname, phone, email, identity status) and
 * lets the user edit most of it. Starting values are copied from LoginDrawerFragment's static
 * fields into this class's static strings and the shared User object. Each text edit runs through
 * a dialog that validates the input, writes the new value into User and starts a
 * UserRequestThread. Its reply reaches the handler, which saves the user and redraws the rows. The
 * icon goes picker (request 1), then system crop (request 2), then a Base64 upload whose success
 * updates stored preferences and sends a broadcast.
 */
package com.galbevia.df.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.tasks.UserRequestThread;
import com.galbevia.df.util.InputValidator;
import com.galbevia.df.util.ImageFiles;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.tools.interfaces.IdentificationPackage;
import com.galbevia.tools.models.Identification;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;
import com.galbevia.tools.networks.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import com.galbevia.df.cache.MapUtils;

/**
 * Implements OnClickListener so that one onClick method handles the back button and every profile
 * row, switching on the clicked view's id.
 */
public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tappable profile rows; initViews registers each one with this activity's onClick.
     */
    private RelativeLayout iconLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout identityLayout;

    /**
     * Public and static, so it refers to the image view of the most recently created instance and
     * can be reached without an instance.
     */
    public static ImageView userIconView;
    private TextView accountText;
    private TextView nicknameText;
    private TextView numberText;
    private TextView emailText;
    private TextView identityText;

    /**
     * Set to the bitmap the server has just accepted as the new icon.
     */
    private static Bitmap cachedIcon;

    private ImageButton backButton;
    private ImageButton personalCenterButton;
    private ImageButton emailButton;
    private ImageButton zanButton;
    private ImageButton collectButton;
    private ImageButton shareButton;

    private TextView titleView;
    private TextView viewTitle;

    /**
     * Values currently shown in the rows. The handler's 200 branch redraws nickname, phone and
     * email from these, so each dialog must assign them before it starts a request.
     */
    private static String userName = "";
    private static String account = "";
    private static  String nickname = "";
    private static  String phone = "";
    private static String email = "";

    /**
     * Rebuilt for each dialog that onClick opens.
     */
    private AlertDialog.Builder dialog;
    /**
     * Created in initViews and passed to every UserRequestThread, which reports its result through
     * it.
     */
    private Handler handler = null;
    String iconFilePath = LoginDrawerFragment.iconFilePath;
    /**
     * Shared instances taken from LoginDrawerFragment when the activity is constructed. The
     * dialogs change user in place, and the handler stores user into totalUser before persisting
     * it.
     */
    private User user = LoginDrawerFragment.currentUserInfo;
    private TotalUser totalUser = LoginDrawerFragment.currentUser;

    /**
     * One client serves both the identity lookup and the icon upload.
     */
    FinalHttp http = new FinalHttp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Registers with the application's activity list; onDestroy removes it.
        MyApplication.getInstance().addActivity(this);
        // initViews must run first because fillUserInfo writes into the text views it looks up.
        initViews();
        fillUserInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from IdentityActivity fetches the verification status
        // again.
        loadIdentification();
    }

    private void loadIdentification(){
        AjaxParams params = new AjaxParams();
        params.put("key", "YOUR_SERVER_KEY");
        // user comes from LoginDrawerFragment.currentUserInfo and must be set before this activity
        // starts, or getUserID fails here.
        params.put("userID", String.valueOf(user.getUserID()));
        http.post(MapUtils.serverUrl + "/ReturnSingleIdentityServlet", params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(Object t) {
                String json = (String)t;
                handleResponse(json);
            }

            // A parse error is only logged and leaves the package null, so the status row stays
            // unchanged. A package whose code is not 200 is also ignored. With code 200,
            // getIsconfirm() == 1 shows the verified text, and any other value, such as 0, shows
            // the unverified text.
            public void handleResponse(String json){
                IdentificationPackage identificationPackage = null;
                try{
                    identificationPackage = GsonUtil.GsonToBean(json, IdentificationPackage.class);
                } catch(Exception ex){
                    Log.e("UserInfoActivity", ex.toString());
                }
                if (null != identificationPackage) {
                    if (200 == identificationPackage.getCode()) {
                        Identification identification = identificationPackage.getIdentification();
                        if (null != identification) {
                            identityText.setText(identification.getIsconfirm() == 1 ? "已验证" : "未验证");
                        }
                        // Runs for every 200 response, after the text update and whether or not
                        // the identification was present.
                        AppPreferences.saveIdentification(identification);
                    }
                }
            }
        });
    }

    private void initViews(){
        personalCenterButton = (ImageButton) findViewById(R.id.tb_personalcenter);
        emailButton = (ImageButton) findViewById(R.id.tb_email);
        backButton = (ImageButton) findViewById(R.id.tb_back);
        zanButton = (ImageButton) findViewById(R.id.tb_zan);
        collectButton = (ImageButton) findViewById(R.id.tb_collect);
        shareButton = (ImageButton) findViewById(R.id.tb_share);
        titleView = (TextView) findViewById(R.id.tb_title);
        viewTitle = (TextView) findViewById(R.id.tb_view_title);

        // The toolbar layout is shared with other screens; only the back button and the page title
        // stay visible here.
        viewTitle.setText("个人信息");
        titleView.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        personalCenterButton.setVisibility(View.GONE);
        zanButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);

        iconLayout = (RelativeLayout) findViewById(R.id.user_icon);
        accountLayout = (RelativeLayout) findViewById(R.id.user_account);
        nicknameLayout = (RelativeLayout) findViewById(R.id.user_nickname);
        phoneLayout = (RelativeLayout) findViewById(R.id.user_phone_number);
        emailLayout = (RelativeLayout) findViewById(R.id.user_email);
        identityLayout = (RelativeLayout) findViewById(R.id.user_identity_verification);

        userIconView = (ImageView) findViewById(R.id.user_value_icon);
        accountText = (TextView) findViewById(R.id.user_value_account);
        nicknameText = (TextView) findViewById(R.id.user_value_nickname);
        numberText = (TextView) findViewById(R.id.user_value_number);
        emailText = (TextView) findViewById(R.id.user_value_email);
        identityText = (TextView) findViewById(R.id.user_value_identity);

        backButton.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);

        // Uses the icon LoginDrawerFragment has already loaded; otherwise the layout's default
        // image remains.
        if (null != LoginDrawerFragment.headBitmap) {
            userIconView.setImageBitmap(LoginDrawerFragment.headBitmap);
        }

        // Built in onCreate on the main thread, so handleMessage runs on the UI thread even though
        // UserRequestThread reports from its own thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Only code 200 is acted on; any other code falls to default and gives no message
                // to the user.
                switch (msg.what) {
                    case 200:
                        Toast.makeText(UserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // user already carries the new field value set by the dialog, so saving
                        // totalUser persists the change.
                        totalUser.setUser(user);
                        AppPreferences.saveUser(UserInfoActivity.this, totalUser);
                        // All three editable rows are redrawn, not just the edited one. An empty
                        // value shows a placeholder in blue, and a real value uses value_color.
                        if (TextUtils.isEmpty(nickname)) {
                            nicknameText.setText("请设置");
                            nicknameText.setTextColor(getResources().getColor(R.color.blue));
                        } else {
                            nicknameText.setText(nickname);
                            nicknameText.setTextColor(getResources().getColor(R.color.value_color));
                        }
                        if (TextUtils.isEmpty(phone)) {
                            numberText.setText("未绑定");
                            numberText.setTextColor(getResources().getColor(R.color.blue));
                        } else {
                            numberText.setText(phone);
                            numberText.setTextColor(getResources().getColor(R.color.value_color));
                        }
                        if (TextUtils.isEmpty(email)) {
                            emailText.setText("未绑定");
                            emailText.setTextColor(getResources().getColor(R.color.blue));
                        } else {
                            emailText.setText(email);
                            emailText.setTextColor(getResources().getColor(R.color.value_color));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void fillUserInfo() {
        userName = LoginDrawerFragment.userName;
        account =LoginDrawerFragment.account;
        nickname = LoginDrawerFragment.nickName;
        phone = LoginDrawerFragment.telephone;
        email = LoginDrawerFragment.email;

        // Both conditions write to the same row, so a non-empty account replaces userName. For
        // example, userName "a" with account "b" shows "b"; with an empty account it shows "a".
        if (!TextUtils.isEmpty(userName)) {
            accountText.setText(userName);
        }
        if (!TextUtils.isEmpty(account)) {
            accountText.setText(account);
        }
        if (!TextUtils.isEmpty(nickname)) {
            nicknameText.setText(nickname);
        } else {
            // Empty fields keep the layout's own text and turn blue, matching the placeholder
            // colour the handler uses.
            nicknameText.setTextColor(getResources().getColor(R.color.blue));
        }
        if (!TextUtils.isEmpty(phone)) {
            numberText.setText(phone);
        } else {
            numberText.setTextColor(getResources().getColor(R.color.blue));
        }
        if (!TextUtils.isEmpty(email)) {
            emailText.setText(email);
        } else {
            emailText.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A fresh dialog layout is inflated on every click, including back and icon taps. Each
        // dialog therefore gets its own EditText, held in a final local so the button listeners
        // can read it.
        RelativeLayout textLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.identity_dialog_text, null);
        final EditText input = (EditText) textLayout.findViewById(R.id.value_text);
        switch (id) {
            case R.id.tb_back:
                onBackPressed();
                break;
            case R.id.user_icon:
                Intent intent = new Intent(this, PickOrTakeImageActivity.class);
                // Asks the picker for a single image; request code 1 is handled in
                // onActivityResult.
                final int EXTRA_NUMS = 1;
                intent.putExtra("extra_nums", EXTRA_NUMS);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.user_nickname:
                // Prefills the field with the currently shown value.
                input.setText(nickname);
                dialog = new AlertDialog.Builder(this);
                 dialog.setTitle("昵称").setMessage("输入昵称").setView(textLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         // The static is assigned the raw text before validation. Every rejecting
                         // branch restores it from user, so the shown value is never a rejected
                         // one. Checks run in this order: empty, changed by filterIllegalChars
                         // (some character was removed), then length.
                         nickname = input.getText().toString();
                        String nickTrim = InputValidator.filterIllegalChars(nickname);
                        if (TextUtils.isEmpty(input.getText().toString())) {
                            Toast.makeText(UserInfoActivity.this, "输入为空，修改失败，请重新输入", Toast.LENGTH_SHORT).show();
                            nickname = user.getNickName();
                        }else if(!nickTrim.equals(nickname)){
                            // 判断是否包含非法字符
                            Toast.makeText(UserInfoActivity.this, "含有非法字符", Toast.LENGTH_SHORT).show();
                            nickname = user.getNickName();

                        }else if(!InputValidator.isNicknameLengthValid(nickTrim)){
                            Toast.makeText(UserInfoActivity.this, " 昵称长度在3-18位之间", Toast.LENGTH_SHORT).show();
                            nickname = user.getNickName();
                        }else if (!nickname.equals(LoginDrawerFragment.nickName)) {
                            user.setNickName(nickname);
                            // Request type 15 with the field name and new value; its outcome comes
                            // back to handler.
                            new UserRequestThread(15, user.getUserID(),
                                    "nickName", user.getNickName(), handler).start();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                // Called after show(), so the delayed keyboard toggle happens once the dialog is
                // up.
                showSoftKeyboard();
                break;
            case R.id.user_phone_number:
                input.setText(phone);
                dialog = new AlertDialog.Builder(this);
                dialog.setTitle("手机号码").setMessage("输入手机号码").setView(textLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, unlike the nickname. Empty input passes both checks, which
                        // allows clearing the number. Non-empty input must be exactly 11
                        // characters: "1380013800" (10) fails the length check, and an
                        // 11-character value that filterPhoneNumber alters fails the format check.
                        phone = input.getText().toString().trim();
                        String phoneTrim = InputValidator.filterPhoneNumber(phone);
                        if(!TextUtils.isEmpty(phone)&&phone.length()!=11){
                            Toast.makeText(UserInfoActivity.this, "请输入正确的11位手机号码！", Toast.LENGTH_SHORT).show();
                            phone = user.getUserTelephone();
                        }else if(!TextUtils.isEmpty(phone)&&!phoneTrim.equals(phone)){
                            Toast.makeText(UserInfoActivity.this, "输入手机号码格式有误 ！", Toast.LENGTH_SHORT).show();
                            phone = user.getUserTelephone();
                        }else if (!phone.equals(LoginDrawerFragment.telephone)) {
                            user.setUserTelephone(phone);
                            new UserRequestThread(15, user.getUserID(),
                                    "userTelephone", user.getUserTelephone(), handler).start();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                showSoftKeyboard();
                break;
            case R.id.user_email:
                input.setText(email);
                dialog = new AlertDialog.Builder(this);
                dialog.setTitle("邮箱").setMessage("输入邮箱地址").setView(textLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        email = input.getText().toString().trim();
                        if(!TextUtils.isEmpty(email)&&!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")){
                            Toast.makeText(UserInfoActivity.this, "邮箱格式有误 ！", Toast.LENGTH_SHORT).show();
                            email = user.getUserEmail();
                        } else if (!email.equals(LoginDrawerFragment.email)) {
                            user.setUserEmail(email);
                            new UserRequestThread(15, user.getUserID(),
                                    "userEmail", user.getUserEmail(), handler).start();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                showSoftKeyboard();
                break;
            case R.id.user_identity_verification:
                // The verification status is not updated here; onStart reloads it when this
                // activity becomes visible again.
                Intent identityIntent = new Intent(UserInfoActivity.this, IdentityActivity.class);
                startActivity(identityIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        switch (requestCode) {
            case 1:
                if (null != data) {
                    switch (resultCode) {
                        // The picker returns a list of paths, of which only the first is used
                        // since one image was requested. A taken photo returns a single path. Both
                        // go to cropping, and any other result code is ignored.
                        case PickOrTakeImageActivity.RESULT_PICKED:
                            String iconAbsolutePath = data.getStringArrayListExtra("data").get(0);
                            Log.i("UserInfoActivity", "icon's absolute root is "
                                    + iconAbsolutePath);
                            uri = Uri.fromFile(new File(iconAbsolutePath));
                            Log.i("UserInfoActivity", "icon's uri is "
                                    + uri.toString());
                            startCrop(uri);
                            break;
                        case PickOrTakeImageActivity.RESULT_TAKEN:
                            String tempPath = data.getStringExtra("data");
                            Log.i("UserInfoActivity", "tempPath's absolute root is " + tempPath);
                            startCrop(Uri.fromFile(new File(tempPath)));
                            break;
                    }
                }
                break;
            case 2:
                Bitmap bitmap = null;
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Log.i("UserInfoActivity", "Zoom OK");
                        // The crop activity may return the bitmap in the "data" extra
                        // (return-data) or only in the output file. The extra is tried first, then
                        // the temp file startCrop passed as output.
                        bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
                        if (bitmap == null) {
                            // 裁剪结果只写入了输出文件
                            bitmap = BitmapFactory.decodeFile(ImageFiles.getTempImagePath());
                        }
                        if (bitmap != null) {
                            uploadIcon(bitmap);
                        }
                    } else {
                        Log.i("UserInfoActivity", "Zoom has been canceled");
                    }
                } else if (resultCode == RESULT_CANCELED && data != null
                        && data.getExtras() != null){
                    bitmap = data.getExtras().getParcelable("data");
                    uploadIcon(bitmap);
                } else {
                    Log.i("UserInfoActivity", "取消裁剪");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传个人头像
     * @param bitmap : 头像的bitmap
     */
    private void uploadIcon(final Bitmap bitmap) {
        Log.i("UserInfoActivity", "sendImage");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 has no effect on the output. Base64.DEFAULT
        // inserts line breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] bits = baos.toByteArray();
        String img = Base64.encodeToString(bits, Base64.DEFAULT);
        AjaxParams params = new AjaxParams();
        // Form fields: user id, a fixed key, the encoded image and the fixed name "icon".
        params.put("userId", String.valueOf(user.getUserID()));
        params.put("key", "YOUR_SERVER_KEY");
        params.put("img", img);
        params.put("name", "icon");
        http.post(MapUtils.serverUrl + "/UploadUserPicServlet", params,
                new AjaxCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.i("UserInfoActivity", "上传开始");
                    }

                    @Override
                    public void onSuccess(Object t) {
                        String json = (String) t;
                        handleUploadResponse(json);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Toast.makeText(UserInfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        Log.i("UserInfoActivity", "上传失败" + t.toString());
                    }

                    public void handleUploadResponse(String json){
                        if (!TextUtils.isEmpty(json)) {
                            Log.i("UserInfoActivity", json);
                            TMPackage tmPackage = null;
                            try{
                                tmPackage = GsonUtil.GsonToBean(json, TMPackage.class);
                            }catch(Exception ex){
                                Log.e("UserInfoActivity", ex.toString());
                            }
                            // Success needs a parsed package with code 200. Empty bodies, parse
                            // failures and other codes all show the failure toast.
                            if (null != tmPackage && tmPackage.getCode() == 200) {
                                Toast.makeText(UserInfoActivity.this,
                                        "头像上传成功", Toast.LENGTH_SHORT).show();
                                Log.i("UserInfoActivity", "上传成功");
                                // Reads the user from preferences rather than the in-memory
                                // totalUser, sets its picture to the key from the response, and
                                // writes it back.
                                TotalUser curUser = AppPreferences.getUser(getApplicationContext());
                                curUser.getUser().setPicture(tmPackage.getKey());
                                AppPreferences.saveUser(getApplicationContext(), curUser);
                                cachedIcon = bitmap;
                                ImageFiles.saveTempBitmap(bitmap);
                                // The preference and temp file are written before the broadcast,
                                // so receivers reacting to CHANGE_USER_ICON find them already
                                // updated.
                                Intent intent = new Intent("com.galbevia.df.CHANGE_USER_ICON");
                                sendBroadcast(intent);
                            } else {
                                Toast.makeText(UserInfoActivity.this,
                                        "头像上传失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(UserInfoActivity.this,
                                    "头像上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 裁剪图片
     * @param uri : 裁剪图片的uri
     */
    private void startCrop(Uri uri) {
        // Makes sure the temp file exists so the crop activity can write to it. A failure to
        // create it is only printed, and cropping starts anyway.
        File tempFile = new File(ImageFiles.getTempImagePath());
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri outputUri = Uri.fromFile(tempFile);
        // Requests a 1:1 crop scaled to 200×200 and asks for both the returned bitmap and the
        // output file. That is why request 2 checks both sources.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200); // 输出图片大小
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true); //返回数据bitmap
        intent.putExtra("output", outputUri);
        // Request code 2 is matched in onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide animation used when opening a screen from here.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 弹出输入软键盘
     */
    private void showSoftKeyboard() {
        // Waits 400 ms on a Timer thread before toggling the soft keyboard, then cancels the timer
        // so its thread ends after this one task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 400);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the analytics agent, so each call in onResume has a matching
        // one in onPause.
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
        // Balances the addActivity call made in onCreate.
        MyApplication.getInstance().removeActivity(this);
    }
}
