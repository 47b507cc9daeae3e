/*
 * Runs a sign-up form with account, password and confirmation fields. Focus loss triggers
 * per-field checks, and the register button runs validateInput on trimmed, lowercased text. A
 * valid form becomes a User holding the hashed password and the app's location text, sent by
 * UserRequestThread with request type 2. responseHandler handles the reply: on 200 it stores the
 * credentials in MyApplication, saves the returned user and closes with RESULT_OK; other codes
 * only show the server message. Each field's clear button is shown only while that field has focus
 * and holds text.
 */
package com.galbevia.df.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.tasks.UserRequestThread;
import com.galbevia.df.util.InputValidator;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.FormUtil;
import com.galbevia.tools.security.digest.DigestEncoder;
import com.galbevia.tools.security.digest.Md5Hasher;
import com.galbevia.tools.interfaces.TotalUserPackage;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.User;
import com.umeng.analytics.MobclickAgent;

/**
 * Regist Activity.
 */
public class RegistActivity extends ActionBarActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

	private ScrollView scrollView;
	private ProgressDialog progressDialog;
	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText confirmPwdEdit;
	private Button registerButton;
	private Button lookAroundButton;
	private Button clearAccountButton;
	private Button clearPasswordButton;
	private Button clearConfirmPwdButton;

	private String account;
	private String password;
	private String confirmPassword;
	
	/**
	 * Created in initViews and used only to post the scroll in onTouch.
	 */
	public Handler uiHandler = null;

	/**
	 * Runs on the main thread. msg.obj is always read as a TMPackage, and for 200 it must also be
	 * a TotalUserPackage. The progress dialog is dismissed after every code.
	 */
	public Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TMPackage result = (TMPackage) msg.obj;
			switch (msg.what) {
			// savedPassword receives the trimmed, lowercased plain text, not the hash sent to the
			// server.
			case 200:
				((MyApplication) getApplication()).savedAccount = account;
				((MyApplication) getApplication()).savedPassword = password;
				((MyApplication) getApplication()).savedLocationText = ((MyApplication) getApplication()).locationText;
				setResult(RESULT_OK);
				// 缓存用户信息
				AppPreferences.saveUser(RegistActivity.this.getApplication(),
						((TotalUserPackage) result).getTotalUser());
				Toast.makeText(RegistActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
				RegistActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);

				break;

			case 400:
				Toast.makeText(RegistActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;

			case 403:
				Toast.makeText(RegistActivity.this, result.getMessage(),Toast.LENGTH_SHORT).show();
				break;
				
			// Falls through into default, which only breaks, so 417 ends the same way as the other
			// error codes.
			case 417:
				Toast.makeText(RegistActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			default:
				break;
			}
			// The dialog is assigned in onClick right after the thread starts. Because this
			// handler runs on the main thread, the reply is processed only after onClick returns,
			// so the dialog is set by then.
			progressDialog.dismiss();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		MyApplication.getInstance().addActivity(this);
		// The keyboard starts hidden, and the window resizes when it appears so the scroll view
		// can move the fields into sight.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initViews();

	}

	private void initViews() {

		accountEdit = (EditText) findViewById(R.id.text_regist_account);
		passwordEdit = (EditText) findViewById(R.id.text_regist_password);
		confirmPwdEdit = (EditText) findViewById(R.id.text_regist_confirmPwd);
		registerButton = (Button) findViewById(R.id.btn_registor);
		lookAroundButton = (Button) findViewById(R.id.registor_look_around);

		clearAccountButton = (Button) findViewById(R.id.r_btn_clear_account);
		clearPasswordButton = (Button) findViewById(R.id.r_btn_clear_password);
		clearConfirmPwdButton = (Button) findViewById(R.id.r_btn_clear_confirmPwd);

		registerButton.setOnClickListener(this);
		lookAroundButton.setOnClickListener(this);
		clearAccountButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		clearConfirmPwdButton.setOnClickListener(this);

		accountEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		confirmPwdEdit.addTextChangedListener(this);

		accountEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		confirmPwdEdit.setOnFocusChangeListener(this);
		
		scrollView = (ScrollView) findViewById(R.id.scroll_regist);
		uiHandler = new Handler();
		
	}
	
	private void hideKeyboard(){
		//隐藏键盘
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		// Uses the focused view's window token, so it relies on some view holding focus when
		// register is pressed.
		inputMethodManager.hideSoftInputFromWindow(RegistActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}	

	@Override
	public void onClick(View v) {
		User user = null;
		switch (v.getId()) {
		case R.id.r_btn_clear_account:
			accountEdit.setText("");
			break;
		case R.id.r_btn_clear_password:
			passwordEdit.setText("");
			break;
		case R.id.r_btn_clear_confirmPwd:
			confirmPwdEdit.setText("");
			break;
		case R.id.btn_registor:
			clearAccountButton.setVisibility(View.INVISIBLE);
			clearPasswordButton.setVisibility(View.INVISIBLE);
			clearConfirmPwdButton.setVisibility(View.INVISIBLE);
			// All three values are trimmed and lowercased, so " Abc" and "abc" are the same
			// password, and the confirmation comparison ignores case.
			account = accountEdit.getText().toString().trim().toLowerCase();
			password = passwordEdit.getText().toString().trim().toLowerCase();
			confirmPassword = confirmPwdEdit.getText().toString().trim().toLowerCase();
			
			
			if (validateInput()) {
				try {
					// The password passes through Md5Hasher and then DigestEncoder; only that
					// result goes into the User, together with the current location text.
					user = new User(account, DigestEncoder.encode(Md5Hasher.hash(password)),
							 ((MyApplication) getApplication()).locationText);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 启动注册请求
				new UserRequestThread(2,
						user, responseHandler).start();

				hideKeyboard();
				
				// Shown after the request thread starts; cancelling it only closes the dialog, and
				// the reply is still handled.
				progressDialog = ProgressDialog.show(RegistActivity.this, null,
						"  正在注册,请稍后....");
				progressDialog.setCancelable(true);

			}

			break;
		case R.id.registor_look_around:
			Intent intent = new Intent(RegistActivity.this, MainActivity.class);
			// CLEAR_TOP reuses a MainActivity already in the task and finishes the activities
			// above it, this one included.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);

			break;
		default:
			break;
		}

	}

	/**
	 * 验证输入
	 */
	private boolean validateInput() {
		// Checks run in order and the first failure shows its toast; an empty confirmation gets
		// the same mismatch message as a differing one.
		boolean isValidated = false;
		if (account.equals("")) {
			Toast.makeText(RegistActivity.this, "账号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (password.equals("")) {
			Toast.makeText(RegistActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
			.show();
		} else if (confirmPassword.equals("")) {
			Toast.makeText(RegistActivity.this, "两次填写的密码不一致", Toast.LENGTH_SHORT)
			.show();

		} else if (!password.equals(confirmPassword)) {
			Toast.makeText(RegistActivity.this, "两次填写的密码不一致", Toast.LENGTH_SHORT)
					.show();
		} else {
			isValidated = true;
		}
		return isValidated;
	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves all three fields, so focus decides which clear button to update.
		// Clearing a field through its clear button also lands here with empty text and hides that
		// button.
		if (s.toString() != null && !s.toString().equals("")) {

			if (accountEdit.hasFocus()) {
				clearAccountButton.setVisibility(View.VISIBLE);
			} else if (passwordEdit.hasFocus()) {
				clearPasswordButton.setVisibility(View.VISIBLE);
			} else if (confirmPwdEdit.hasFocus()) {
				clearConfirmPwdButton.setVisibility(View.VISIBLE);
			}

		} else {
			if (accountEdit.hasFocus()) {
				clearAccountButton.setVisibility(View.INVISIBLE);
			} else if (passwordEdit.hasFocus()) {
				clearPasswordButton.setVisibility(View.INVISIBLE);
			} else if (confirmPwdEdit.hasFocus()) {
				clearConfirmPwdButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Checks run when a field loses focus. An invalid account is wiped at once. The two
		// password checks run only when FormUtil.isInvalidInput returns false for the account
		// field. The password uses isValidInput and the confirmation uses isValidPassword.
		switch (v.getId()) {

		case R.id.text_regist_account:
			FormUtil.updateButtonVisibility(hasFocus, accountEdit,
					clearAccountButton);
			if (!hasFocus) {
				if (!InputValidator.isValidInput(accountEdit)) {
					Toast.makeText(RegistActivity.this, "请输入正确的用户名",
							Toast.LENGTH_SHORT).show();
					accountEdit.getText().clear();
				}
			}
			break;
		case R.id.text_regist_password:
			FormUtil.updateButtonVisibility(hasFocus, passwordEdit,
					clearPasswordButton);
			if (!hasFocus) {
				if (!FormUtil.isInvalidInput(this, accountEdit, "USERNAME")) {
					if (!InputValidator.isValidInput(passwordEdit)) {
						Toast.makeText(RegistActivity.this, "请输入规范的密码", Toast.LENGTH_SHORT).show();
						passwordEdit.getText().clear();
					}
				}
			}
			break;
		case R.id.text_regist_confirmPwd:
			FormUtil.updateButtonVisibility(hasFocus, confirmPwdEdit,
					clearConfirmPwdButton);
			if (!hasFocus) {
				if (!FormUtil.isInvalidInput(this, accountEdit, "USERNAME")) {
					if (!InputValidator.isValidPassword(confirmPwdEdit)) {
						Toast.makeText(RegistActivity.this, "请输入规范的密码", Toast.LENGTH_SHORT).show();
						confirmPwdEdit.getText().clear();
					}
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The scroll is posted so it runs after the touch is handled. Returning false leaves the
		// event to the touched view.
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (scrollView!=null) {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		});
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs for each activity.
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
		// Pairs with the addActivity call in onCreate, so the application's list no longer holds
		// this finished screen.
		MyApplication.getInstance().removeActivity(this);
	}
}
