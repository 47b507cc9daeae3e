/*
 * Registers a new account by phone number: the user enters a number, asks SMSSDK to text a
 * verification code, then submits that code together with a password. Clicks and SDK callbacks all
 * go through one Handler keyed by message codes. Code 2 validates the number, code 0 requests the
 * SMS and starts a countdown thread that posts code 1 ticks, and a passed code check starts a
 * UserRequestThread that is given the same handler. Codes 200, 400, 403 and 417 are handled as
 * registration outcomes. The telNumber field links the steps: it is set when a code is requested
 * and checked against the input before submitting.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mob.tools.utils.R;
import com.galbevia.df.MyApplication;
import com.galbevia.df.tasks.UserRequestThread;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.FormUtil;
import com.galbevia.df.util.InputValidator;
import com.galbevia.tools.security.digest.DigestEncoder;
import com.galbevia.tools.security.digest.Md5Hasher;
import com.galbevia.tools.interfaces.TotalUserPackage;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.User;
import com.umeng.analytics.MobclickAgent;

/*-
 * We register using the phone number and an associated verification code 
 * A Email address is not necessary for this registration method
 */
public class TelLoginActivity extends Activity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

	EditText telInput, codeInput;
	private EditText telPasswordInput;
	Button clearAccountButton;
	private Button clearCodeButton, clearTelPasswordButton, submitTelButton, loginButton;
	private ScrollView scrollView;
	/**
	 * Guards the get-code button; it stays false from the moment a code is requested until the
	 * countdown sends its final -1 tick.
	 */
	private Boolean sendEnabled = true;
	/**
	 * telNumber holds the number a code was last requested for, not the live input;
	 * registerPassword is the lower-cased password kept until registration succeeds or the inputs
	 * are cleared.
	 */
	private String telNumber, registerPassword;
	private Thread countdownThread;

	/**
	 * Receives SMSSDK results; only a completed verification-code submission triggers
	 * registration, and other completed events are ignored here.
	 */
	EventHandler smsEventHandler = new EventHandler() {

		@Override
		public void afterEvent(int event, int result, Object data) {
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 准备提交信息
					User user = null;

					try {
						// The phone number fills both of the first two User arguments; the
						// password is MD5-hashed and then passed through DigestEncoder before it
						// is sent.
						user = new User(telNumber, telNumber, DigestEncoder
								.encode(Md5Hasher.hash(registerPassword)),
								((MyApplication) getApplication()).locationText);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The handler is passed in so the request thread can post its outcome back to
					// this activity.
					Thread registerThread = new UserRequestThread(3, user,
							handler);
					registerThread.start();
				}
			} else {
				((Throwable) data).printStackTrace();
				// The resource id is looked up only for the warning log below; the user-facing
				// reaction is message 3.
				int resId = R.getStringRes(TelLoginActivity.this,
						"smssdk_network_error");
				// 验证码错误，重置为默认值
				handler.sendEmptyMessage(3);
				if (resId > 0) {
					Log.w("TelLoginActivity", "验证码错误参数" + resId);
				}
			}
		}
	};

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				submitTelButton.setText("正在发送");
				setSendEnabled(false);
				// The number sent to the SDK is captured into telNumber right after, so
				// isPhoneVerified later requires the field to still hold the same text.
				SMSSDK.getVerificationCode("86", telInput.getText().toString());
				telNumber = telInput.getText().toString();

				// A fresh countdown thread is made for each send; the previous reference is
				// overwritten.
				countdownThread = new Thread(new CountdownRunnable());
				countdownThread.start();
				break;
			case 1:
				String time = msg.arg1 + "s";
				// arg1 runs 60, 59, … 0 and then -1; only -1 restores the button label and
				// re-enables sending.
				if (msg.arg1 != -1) {
					submitTelButton.setText(time);
				} else {
					submitTelButton.setText("重新发送");
					if (countdownThread != null)
						countdownThread.interrupt();// 给线程发送一个退出信号
					setSendEnabled(true);
				}
				break;
			case 2:
				clearAccountButton.setVisibility(View.INVISIBLE);
				// Sending only starts when the number passes validation and no countdown is
				// running, so repeated taps during a countdown do nothing.
				if (validatePhoneNumber() && sendEnabled) {
					// 若电话号码输入正确，则开始发送验证码
					handler.sendEmptyMessage(0);
				}
				break;
			case 3:
				clearInputs();
				Toast.makeText(TelLoginActivity.this, "验证码错误",
						Toast.LENGTH_SHORT).show();
				break;
			// Successful registration: the credentials are copied into the application object, the
			// user from the package is saved to preferences, and the activity closes with
			// RESULT_OK.
			case 200:
				((MyApplication) getApplication()).savedTelNumber = telNumber;
				((MyApplication) getApplication()).savedPassword = registerPassword;
				((MyApplication) getApplication()).savedLocationText = ((MyApplication) getApplication()).locationText;
				setResult(Activity.RESULT_OK);

				TotalUserPackage totalLoginPackage = (TotalUserPackage) msg.obj;
				String message = totalLoginPackage.getMessage();
				Toast.makeText(TelLoginActivity.this, message,
						Toast.LENGTH_SHORT).show();

				// store some user information
				AppPreferences.saveUser(getApplication(),
						totalLoginPackage.getTotalUser());
				TelLoginActivity.this.finish();
				overridePendingTransition(com.galbevia.df.R.anim.slide_in_left,
						com.galbevia.df.R.anim.slide_out_right);
				break;
			case 400:
			// These codes share one path: the code and password inputs are cleared and the message
			// carried in the TMPackage is shown.
			case 403:
			case 417:
				clearInputs();
				TMPackage responsePackage = (TMPackage) msg.obj;
				String rMessage = responsePackage.getMessage();
				Toast.makeText(TelLoginActivity.this, rMessage,
						Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.galbevia.df.R.layout.activity_tel_login);

		MyApplication.getInstance().addActivity(this);
		// Views must be bound before initSms, because SMS callbacks reach the handler, which uses
		// the buttons and inputs.
		bindViews();
		initSms();
	}

	private void initSms() {
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		SMSSDK.registerEventHandler(smsEventHandler);
	}

	private void bindViews() {
		// onTouch scrolls this view, and it may be null if the layout lacks the id, hence the null
		// check there.
		scrollView = (ScrollView) findViewById(com.galbevia.df.R.id.scroll_tel_login);

		// 设置顶部栏
		RelativeLayout commonTitleBar = (RelativeLayout) findViewById(com.galbevia.df.R.id.common_title_bar);
		Resources r = getResources();
		commonTitleBar.setBackgroundColor(r
				.getColor(com.galbevia.df.R.color.top_background));
		ImageButton tbPersonalcenter = (ImageButton) findViewById(com.galbevia.df.R.id.tb_personalcenter);
		ImageButton tbEmail = (ImageButton) findViewById(com.galbevia.df.R.id.tb_email);
		ImageButton tbBack = (ImageButton) findViewById(com.galbevia.df.R.id.tb_back);
		ImageButton tbZan = (ImageButton) findViewById(com.galbevia.df.R.id.tb_zan);
		ImageButton tbCollect = (ImageButton) findViewById(com.galbevia.df.R.id.tb_collect);
		ImageButton tbShare = (ImageButton) findViewById(com.galbevia.df.R.id.tb_share);
		TextView tbTitle = (TextView) findViewById(com.galbevia.df.R.id.tb_title);
		TextView tbViewTitle = (TextView) findViewById(com.galbevia.df.R.id.tb_view_title);
		// 隐藏多余icon
		tbTitle.setVisibility(View.GONE);
		tbPersonalcenter.setVisibility(View.GONE);
		tbEmail.setVisibility(View.GONE);
		tbCollect.setVisibility(View.GONE);
		tbZan.setVisibility(View.GONE);
		tbViewTitle.setVisibility(View.GONE);
		tbShare.setVisibility(View.GONE);
		tbBack.setOnClickListener(this);

		telInput = (EditText) findViewById(com.galbevia.df.R.id.text_login_tel);
		codeInput = (EditText) findViewById(com.galbevia.df.R.id.text_login_password);
		telPasswordInput = (EditText) findViewById(com.galbevia.df.R.id.text_login_tel_password);
		clearAccountButton = (Button) findViewById(com.galbevia.df.R.id.btn_clear_account);
		clearCodeButton = (Button) findViewById(com.galbevia.df.R.id.btn_clear_password);
		clearTelPasswordButton = (Button) findViewById(com.galbevia.df.R.id.btn_clear_tel_password);
		submitTelButton = (Button) findViewById(com.galbevia.df.R.id.btn_submit_tel);
		loginButton = (Button) findViewById(com.galbevia.df.R.id.btn_login);

		telInput.addTextChangedListener(this);
		telInput.setOnFocusChangeListener(this);
		codeInput.addTextChangedListener(this);
		codeInput.setOnFocusChangeListener(this);
		telPasswordInput.addTextChangedListener(this);
		telPasswordInput.setOnFocusChangeListener(this);
		clearAccountButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);
		clearTelPasswordButton.setOnClickListener(this);
		submitTelButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.galbevia.df.R.id.btn_clear_account:// 清空输入用户的输入框
			telInput.getText().clear();
			// Clearing the number also forgets the verified number, so the login button then
			// demands a new code request.
			telNumber = null;
			clearAccountButton.setVisibility(View.INVISIBLE);
			break;
		case com.galbevia.df.R.id.btn_clear_password:// 清空输入验证码的输入框
			codeInput.getText().clear();
			clearCodeButton.setVisibility(View.INVISIBLE);
			break;
		case com.galbevia.df.R.id.btn_clear_tel_password:// 清空密码输入框
			telPasswordInput.getText().clear();
			clearTelPasswordButton.setVisibility(View.INVISIBLE);
			break;
		case com.galbevia.df.R.id.btn_submit_tel:
			// Validation and sending go through the handler instead of running inline, so every
			// send follows the same path.
			handler.sendEmptyMessage(2);
			break;
		case com.galbevia.df.R.id.btn_login:
			hideClearButtons();
			// 提交验证码,如果验证码验证通过,则注册用户
			if (isPhoneVerified()) {
				Log.d(TelLoginActivity.class.getSimpleName(), "注册前，86  "
						+ telNumber);

				if (!TextUtils.isEmpty(codeInput.getText().toString())) {
					// 注册新用户 先检查密码是否符合规范
					if (InputValidator.isValidPassword(telPasswordInput)) {
						// The password is lower-cased before it is checked by the SDK flow and
						// stored, so registration and the saved copy both use that form.
						registerPassword = telPasswordInput.getText().toString().toLowerCase();
						SMSSDK.submitVerificationCode("86", telNumber,
								codeInput.getText().toString());
						Log.d(TelLoginActivity.class.getSimpleName(), "注册中，86  "
								+ telNumber);
						// Leaving the switch here skips the invalid-password toast below.
						break;
					}
					Toast.makeText(this, "密码不符合规范", Toast.LENGTH_SHORT).show();
					telPasswordInput.getText().clear();
				} else {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case com.galbevia.df.R.id.tb_back:
			setResult(Activity.RESULT_CANCELED);
			onBackPressed();
			break;
		default:
			;
		}
	}

	private boolean isPhoneVerified() {
		boolean isVerified = false;
		// Example: a code is requested for 13800000000 and the input is then changed to
		// 13800000001; the equality check fails and the toast is shown.
		if (!TextUtils.isEmpty(telNumber)
				&& !TextUtils.isEmpty(telInput.getText().toString())
				&& TextUtils.equals(telNumber, telInput.getText().toString())) {
			isVerified = true;
		} else {
			Toast.makeText(getApplicationContext(), "请先填写正确的手机号且已发送验证码",
					Toast.LENGTH_SHORT).show();
		}

		return isVerified;
	}

	private void hideClearButtons() {
		clearAccountButton.setVisibility(View.INVISIBLE);
		clearCodeButton.setVisibility(View.INVISIBLE);
		clearTelPasswordButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// While a countdown runs, sendEnabled is false, so typing in the number field does not
		// overwrite the ticking seconds label.
		if (telInput.hasFocus() && (sendEnabled)) {
			submitTelButton.setText(getResources().getString(com.galbevia.df.R.string.getCode));
			setSendEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves all three inputs, so the focused field decides which clear button to
		// toggle.
		if (!TextUtils.isEmpty(s.toString())) {
			if (telInput.hasFocus())
				clearAccountButton.setVisibility(View.VISIBLE);
			else if (codeInput.hasFocus())
				clearCodeButton.setVisibility(View.VISIBLE);
			else if (telPasswordInput.hasFocus())
				clearTelPasswordButton.setVisibility(View.VISIBLE);

		} else {
			if (telInput.hasFocus())
				clearAccountButton.setVisibility(View.INVISIBLE);
			else if (telPasswordInput.hasFocus())
				clearTelPasswordButton.setVisibility(View.INVISIBLE);
			else if (codeInput.hasFocus())
				clearCodeButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// 选择使输入框可见或消失的按钮
		switch (view.getId()) {
		case com.galbevia.df.R.id.text_login_password:
			FormUtil.updateButtonVisibility(hasFocus, codeInput,
					clearCodeButton);
			break;
		case com.galbevia.df.R.id.text_login_tel:
			FormUtil.updateButtonVisibility(hasFocus, telInput,
					clearAccountButton);
			break;
		case com.galbevia.df.R.id.text_login_tel_password:
			// The password field's clear button is only updated when FormUtil does not flag the
			// phone input as invalid.
			if (!FormUtil
					.isInvalidInput(this, telInput, "TELEPHONE")) {
				FormUtil.updateButtonVisibility(hasFocus, telPasswordInput,
						clearTelPasswordButton);
			}
			break;
		}
	}

	private Boolean validatePhoneNumber() {
		clearAccountButton.setVisibility(View.INVISIBLE);
		Boolean result;
		// 验证输入的手机号码
		String telNumber = telInput.getText().toString().trim();
		// An empty number yields false straight away; otherwise the result comes from
		// InputValidator, and an invalid number also empties the input.
		if (TextUtils.isEmpty(telNumber)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			result = false;
		} else if (!(result = InputValidator.isValidPhoneNumber(telNumber))) {
			Toast.makeText(this, "请输入合法的手机号码", Toast.LENGTH_SHORT).show();
			telInput.setText("");
		}
		return result;
	}

	public class CountdownRunnable implements Runnable {
		@Override
		public void run() {
			// Sends 61 ticks, from 60 down to 0, one second apart; after the 0 tick and its sleep,
			// a -1 message ends the countdown.
			int countdownTimer = 60;
			while (countdownTimer >= 0) {
				try {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = countdownTimer;
					handler.sendMessage(msg);
					Thread.sleep(1000);

					// The -1 message is sent while countdownTimer is still 0, and the decrement
					// that follows ends the loop.
					if (countdownTimer == 0) {
						msg = new Message();
						msg.what = 1;
						msg.arg1 = -1;
						handler.sendMessage(msg);
					}
					countdownTimer--;
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e("TelLoginActivity", "线程出错" + e.getMessage());
				}
			}
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// 触摸时滚动到底部
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (scrollView != null) {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		});
		// Returning false leaves the touch event for the view's own handling; only the scroll is
		// added.
		return false;
	}

	// 用来启用或禁用获取验证码按钮
	private void setSendEnabled(Boolean bEnabled) {
		// Turning off clickable, rather than disabling the button, blocks taps but leaves its look
		// unchanged.
		submitTelButton.setClickable(bEnabled);
		sendEnabled = bEnabled;
	}

	private void clearInputs() {
		if (codeInput != null) {
			codeInput.getText().clear();
		}
		if (telPasswordInput != null) {
			telPasswordInput.getText().clear();
			// The stored password is dropped together with the field, so a later attempt has to
			// read the password again.
			registerPassword = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers again each time the activity becomes visible, since onStop removes every
		// SMSSDK handler.
		SMSSDK.registerEventHandler(smsEventHandler);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SMSSDK.unregisterAllEventHandler();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(com.galbevia.df.R.anim.slide_in_left, com.galbevia.df.R.anim.slide_out_right);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// SMS callbacks are detached before teardown so they no longer reach this activity's
		// handler.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
		// Removes the activity from the application's list that onCreate added it to.
		MyApplication.getInstance().removeActivity(this);
	}

}
