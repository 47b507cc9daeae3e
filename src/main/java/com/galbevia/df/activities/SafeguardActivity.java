/*
 * Lets a logged-in user change their password. The three fields are read, trimmed and lowercased
 * on OK, then checked by checkInput; if they pass, a UserRequestThread is started with the
 * handler, which later gets the result as a Message whose what is a status code. A progress dialog
 * runs during the request. On 200 the saved user is cleared and the dialog becomes a success alert
 * that opens LoginActivity. On 400, 403 or 417 it is dismissed, the server message is shown and
 * the password on the shared user object is restored. Each clear button is shown only while its
 * field has focus and text.
 */
package com.galbevia.df.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.tasks.UserRequestThread;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;
import com.umeng.analytics.MobclickAgent;

public class SafeguardActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private static String TAG = SafeguardActivity.class.getSimpleName();

    private TextView viewTitle, titleView;
    private ImageButton personalCenterButton, emailButton, backButton, zanButton, collectButton, shareButton;

    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    private Button clearOldButton, clearNewButton, clearConfirmButton, okButton;
    private String oldPassword, newPassword, confirmPassword;

    /**
     * Captured once when the activity is constructed and is the same object as
     * LoginDrawerFragment.currentUserInfo, so setUserPassword here changes the shared login state;
     * it is null when nobody is logged in, which onClick checks before sending.
     */
    private User user = LoginDrawerFragment.currentUserInfo;
    private TotalUser totalUser = LoginDrawerFragment.currentUser;
    /**
     * Created on each OK press that passes validation; the handler later reuses it for the success
     * alert or dismisses it on an error code, and finish dismisses it if still showing.
     */
    private SweetAlertDialog progressDialog;

    /**
     * Built with the no-argument constructor during construction on the main thread, so results
     * posted by UserRequestThread are handled on the UI thread, where touching the dialog and
     * toasts is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // Persisting null drops the stored login before the success alert routes to
                    // LoginActivity.
                    AppPreferences.saveUser(SafeguardActivity.this, null);
                    // The progress dialog is turned into a success alert rather than replaced; its
                    // confirm button starts LoginActivity and finishes this activity, and the
                    // finish override then dismisses the dialog.
                    progressDialog.setTitleText("密码修改成功 !").setConfirmText("好").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(SafeguardActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    break;

                case 400:
                case 403:
                case 417:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // For these codes msg.obj is cast to TMPackage, and its message text is what
                    // the user sees.
                    Toast.makeText(getApplicationContext(), ((TMPackage) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
                    // 未被接受的新密码不留在缓存的用户里
                    user.setUserPassword(AppPreferences.getUser(SafeguardActivity.this).getUser().getUserPassword());

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeguard);
        // Paired with removeActivity in onDestroy so the application's activity list drops this
        // screen when it is destroyed.
        MyApplication.getInstance().addActivity(this);
        initViews();
    }

    /**
     * The toolbar layout is shared with other screens, so every control but the back button and
     * view title is hidden here. This activity is registered as the click, focus and text listener
     * for all fields, and each callback tells the views apart by id or focus.
     */
    private void initViews() {
        personalCenterButton = (ImageButton) findViewById(R.id.tb_personalcenter);
        emailButton = (ImageButton) findViewById(R.id.tb_email);
        backButton = (ImageButton) findViewById(R.id.tb_back);
        zanButton = (ImageButton) findViewById(R.id.tb_zan);
        collectButton = (ImageButton) findViewById(R.id.tb_collect);
        shareButton = (ImageButton) findViewById(R.id.tb_share);
        titleView = (TextView) findViewById(R.id.tb_title);
        viewTitle = (TextView) findViewById(R.id.tb_view_title);

        titleView.setVisibility(View.GONE);
        personalCenterButton.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
        zanButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        viewTitle.setText("安全");

        oldPasswordEdit = (EditText) findViewById(R.id.safe_value_old);
        newPasswordEdit = (EditText) findViewById(R.id.safe_value_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.safe_value_confirm);
        clearOldButton = (Button) findViewById(R.id.safe_clear_old);
        clearNewButton = (Button) findViewById(R.id.safe_clear_new);
        clearConfirmButton = (Button) findViewById(R.id.safe_clear_confirm);
        okButton = (Button) findViewById(R.id.btn_safe_ok);

        backButton.setOnClickListener(this);
        clearOldButton.setOnClickListener(this);
        clearNewButton.setOnClickListener(this);
        clearConfirmButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        oldPasswordEdit.setOnFocusChangeListener(this);
        newPasswordEdit.setOnFocusChangeListener(this);
        confirmPasswordEdit.setOnFocusChangeListener(this);

        oldPasswordEdit.addTextChangedListener(this);
        newPasswordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_back:
                onBackPressed();
                break;

            case R.id.safe_clear_old:
                // Setting empty text fires afterTextChanged, which hides the clear button of the
                // focused field.
                oldPasswordEdit.setText("");
                break;

            case R.id.safe_clear_new:
                newPasswordEdit.setText("");
                break;

            case R.id.safe_clear_confirm:
                confirmPasswordEdit.setText("");
                break;

            case R.id.btn_safe_ok:
                // All three values are trimmed and lowercased before checking and sending, so "
                // Abc123" and "abc123" are treated as the same password.
                oldPassword = oldPasswordEdit.getText().toString().trim().toLowerCase();
                newPassword = newPasswordEdit.getText().toString().trim().toLowerCase();
                confirmPassword = confirmPasswordEdit.getText().toString().trim().toLowerCase();

                // A missing login stops the request before any validation toast is shown.
                if (user == null) {
                    Toast.makeText(SafeguardActivity.this, "请先登录，谢谢合作！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (checkInput()) {
                    // The new password is written into the shared user before the request, and
                    // user.getUserPassword() is then passed as the new value next to oldPassword;
                    // if the server rejects it, the handler restores the stored password.
                    user.setUserPassword(newPassword);
                    new UserRequestThread(15, user.getUserID(),
                            "userPassword", oldPassword, user.getUserPassword(), handler).start();

                    // onClick and handleMessage both run on the main thread, so the reply cannot
                    // be handled until this method returns and progressDialog is always assigned
                    // by then.
                    progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    progressDialog.setTitleText("  请稍后，正在发送请求....");
                    // Cancelling only closes the dialog; the request thread keeps running and its
                    // result still reaches the handler.
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }

                break;

            default:
                break;

        }
    }

    /**
     * Checks run in a fixed order and only the first failure is toasted. It returns true only when
     * all three are non-empty, the new password differs from the old, it has at least 6 characters
     * and the confirmation matches. Example: old "abc123", new and confirm "abc12" fails the
     * length check because 5 < 6.
     */
    private boolean checkInput() {
        boolean canSend = false;

        if (TextUtils.isEmpty(oldPassword)) {
            Toast.makeText(SafeguardActivity.this, "请输入原始密码 !", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(newPassword)) {
                Toast.makeText(SafeguardActivity.this, "请输入新密码 !", Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(confirmPassword)) {
                    Toast.makeText(SafeguardActivity.this, "请输入确认密码 !", Toast.LENGTH_LONG).show();
                } else {
                    // Sameness is tested before length, so a new password of "abc" equal to the
                    // old one gets the same-password message, not the length message.
                    if(newPassword.equals(oldPassword)){
                        Toast.makeText(this,"新旧密码相同",Toast.LENGTH_SHORT).show();
                    }else if(newPassword.length() < 6){
                        Toast.makeText(this,"密码长度不得低于6位",Toast.LENGTH_SHORT).show();
                    }else  if (!newPassword.equals(confirmPassword)) {
                        Toast.makeText(SafeguardActivity.this, "两次密码不一致，请检查后重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        canSend = true;
                    }
                }
            }
        }
        return canSend;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.safe_value_old:
                if (!hasFocus) {
                    clearOldButton.setVisibility(View.INVISIBLE);
                } else {
                    if (!oldPasswordEdit.getText().toString().trim().equals("")) {
                        clearOldButton.setVisibility(View.VISIBLE);
                    } else {
                        clearOldButton.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case R.id.safe_value_new:
                if (!hasFocus) {
                    clearNewButton.setVisibility(View.INVISIBLE);
                } else {
                    if (!newPasswordEdit.getText().toString().trim().equals("")) {
                        clearNewButton.setVisibility(View.VISIBLE);
                    } else {
                        clearNewButton.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case R.id.safe_value_confirm:
                if (!hasFocus) {
                    clearConfirmButton.setVisibility(View.INVISIBLE);
                } else {
                    if (!confirmPasswordEdit.getText().toString().trim().equals("")) {
                        clearConfirmButton.setVisibility(View.VISIBLE);
                    } else {
                        clearConfirmButton.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString() == null || editable.toString().equals("")) {
            if (oldPasswordEdit.hasFocus()) {
                clearOldButton.setVisibility(View.INVISIBLE);
            } else if (newPasswordEdit.hasFocus()) {
                clearNewButton.setVisibility(View.INVISIBLE);
            } else if (confirmPasswordEdit.hasFocus()) {
                clearConfirmButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (oldPasswordEdit.hasFocus()) {
                clearOldButton.setVisibility(View.VISIBLE);
            } else if (newPasswordEdit.hasFocus()) {
                clearNewButton.setVisibility(View.VISIBLE);
            } else if (confirmPasswordEdit.hasFocus()) {
                clearConfirmButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking needs onResume and onPause to be reported as a pair.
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
        MyApplication.getInstance().removeActivity(this);
    }

}
