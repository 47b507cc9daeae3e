/*
 * Lets a logged-in user write a question, attach up to five images and send it on a background
 * thread. Images arrive from PickOrTakeImageActivity in onActivityResult. Each image is decoded at
 * reduced size into imageBitmaps for display, and decoded again, JPEG-compressed and
 * Base64-encoded into encodedImages for upload. On submit, the non-null encodings and the text go
 * into a Question handed to QuestionThread together with resultHandler. That handler treats
 * msg.what 200 as success and anything else as failure, turning the progress dialog into a success
 * or warning dialog. clearImages empties the views, recycles the bitmaps and drops the encodings;
 * it runs before each new pick and on destroy.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.tasks.QuestionThread;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.util.ImageFiles;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.User;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class QuestionSubmitActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Created anew on every accepted submit and reused by resultHandler and onBackPressed; it
	 * stays null until the first submit.
	 */
	private SweetAlertDialog progressDialog;

	private ImageButton personalCenterButton;
	private ImageButton emailButton;
	private ImageButton backButton;
	private ImageButton zanButton;
	private ImageButton collectButton;
	private ImageButton shareButton;

	private TextView titleText;
	private TextView viewTitleText;
	private ScrollView scrollView;

	private EditText questionEdit;
	private Button addPhotoButton;
	private Button submitButton;

	private String submitContent;

	private ImageView image1View;
	private ImageView image2View;
	private ImageView image3View;
	private ImageView image4View;
	private ImageView image5View;

	/**
	 * Parallel five-slot arrays: slot i backs image(i+1)View, and slots are filled from index 0
	 * upward, so a filled slot 0 means at least one image is attached.
	 */
	private String[] imagePaths = new String[5];
	private Bitmap[] imageBitmaps = new Bitmap[5];
	private String[] encodedImages = new String[5];

	/**
	 * Starting value only; submitQuestion replaces it with the user stored in AppPreferences
	 * before building the Question.
	 */
	private User user = LoginDrawerFragment.currentUserInfo;

	private Handler mHandler = new Handler();

	/**
	 * Built as a field of the activity, so it is bound to the main thread's looper and
	 * handleMessage may update the dialog and views directly.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				Toast.makeText(QuestionSubmitActivity.this, "提问成功",
						Toast.LENGTH_SHORT).show();
				Log.i("QuestionSubmitActivity", "发送成功");
				progressDialog.setTitleText("提问成功 !")
						.setConfirmText("好").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog
									sweetAlertDialog) {

								// Text and images are cleared and bitmaps recycled before the
								// screen closes, so no decoded image outlives it.
								questionEdit.setText("");
								clearImages();
								setResult(RESULT_CANCELED);
								finish();

							}
						}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				break;

			default:
				Toast.makeText(QuestionSubmitActivity.this, "提问失败，请检查网络！",
						Toast.LENGTH_SHORT).show();
				Log.i("QuestionSubmitActivity", "发送失败");
				// On failure the activity stays open with its text and images intact, so pressing
				// submit again resends the same content.
				progressDialog.setTitleText("发送失败").setConfirmText("好")
						.changeAlertType(SweetAlertDialog.WARNING_TYPE);
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_submit);
		MyApplication.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {

		personalCenterButton = (ImageButton) findViewById(R.id.tb_personalcenter);
		emailButton = (ImageButton) findViewById(R.id.tb_email);
		backButton = (ImageButton) findViewById(R.id.tb_back);
		zanButton = (ImageButton) findViewById(R.id.tb_zan);
		collectButton = (ImageButton) findViewById(R.id.tb_collect);
		shareButton = (ImageButton) findViewById(R.id.tb_share);
		titleText = (TextView) findViewById(R.id.tb_title);
		viewTitleText = (TextView) findViewById(R.id.tb_view_title);
		scrollView = (ScrollView) findViewById(R.id.scroll_quesion_submit);

		zanButton.setVisibility(View.GONE);
		collectButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		emailButton.setVisibility(View.GONE);
		personalCenterButton.setVisibility(View.GONE);
		viewTitleText.setText("我的提问");

		questionEdit = (EditText) findViewById(R.id.text_opinions);
		addPhotoButton = (Button) findViewById(R.id.btn_add_photo);
		submitButton = (Button) findViewById(R.id.btn_submit_ok);

		image1View = (ImageView) findViewById(R.id.submit_img1);
		image2View = (ImageView) findViewById(R.id.submit_img2);
		image3View = (ImageView) findViewById(R.id.submit_img3);
		image4View = (ImageView) findViewById(R.id.submit_img4);
		image5View = (ImageView) findViewById(R.id.submit_img5);

		backButton.setOnClickListener(this);
		addPhotoButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_submit_ok:

			submitContent = questionEdit.getText().toString();

			// Only the first image view is checked because slots fill from index 0; empty text
			// with one picked image passes, while empty text with no image only shows a toast.
			if ((TextUtils.isEmpty(submitContent))
					&& (image1View.getDrawable() == null)) {
				Toast.makeText(QuestionSubmitActivity.this, "请输入提交内容或选择照片",
						Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = new SweetAlertDialog(
						QuestionSubmitActivity.this, SweetAlertDialog.PROGRESS_TYPE);
				progressDialog.getProgressHelper().setBarColor(
						Color.parseColor("#A5DC86"));
				progressDialog.setTitleText("  请稍后，正在发送中....");
				progressDialog.setCancelable(true);
				progressDialog.show();
				// The encodedImages field is passed as is; submitQuestion skips its null slots.
				submitQuestion(encodedImages);

			}

			break;

		case R.id.tb_back:
			onBackPressed();
			break;

		case R.id.btn_add_photo:
			// Clearing first means a new pick replaces every earlier image instead of adding to
			// them.
			clearImages();
			Intent intent = new Intent(QuestionSubmitActivity.this,
					PickOrTakeImageActivity.class);
			// Five matches the number of image slots and views on this screen.
			intent.putExtra("extra_nums", 5);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null Intent, for example when the picker is left without a result, is ignored before
		// any slot changes.
		if (data == null) {
			return;
		}

		switch (requestCode) {

		case 1:

			// The picked list is written into slots 0 upward and is expected to hold at most the
			// five entries allowed by extra_nums. Slots past the list's end were nulled by
			// clearImages, so the matching views get a null bitmap and show nothing.
			if (resultCode == PickOrTakeImageActivity.RESULT_PICKED) {

				ArrayList<String> imgPaths = data
						.getStringArrayListExtra("data");

				for (int index = 0; index < imgPaths.size(); index++) {
					imagePaths[index] = imgPaths.get(index);
					Log.i("QuestionSubmitActivity", "第" + (index + 1)
							+ "个img path is" + imagePaths[index]);
					// Each path is decoded twice: once here for display, and once more inside
					// encodeBitmapToBase64 for upload.
					imageBitmaps[index] = decodeSampledBitmap(imagePaths[index]);
					encodedImages[index] = encodeBitmapToBase64(imagePaths[index]);

				}

				image1View.setImageBitmap(imageBitmaps[0]);
				image2View.setImageBitmap(imageBitmaps[1]);
				image3View.setImageBitmap(imageBitmaps[2]);
				image4View.setImageBitmap(imageBitmaps[3]);
				image5View.setImageBitmap(imageBitmaps[4]);

			} else if (resultCode == PickOrTakeImageActivity.RESULT_TAKEN) {

				// A taken photo arrives as a single file path under the "data" extra and goes into
				// the first empty slot, so taken photos append to earlier ones.
				Bitmap bitmap = ImageFiles.decodeSampledBitmap((String) data
						.getExtras().get("data"));

				// First-empty-slot search: with slots 0 and 1 filled, the photo goes to slot 2 and
				// image3View. When all five are filled, the decoded photo is not stored.
				if (imageBitmaps[0] == null) {
					imageBitmaps[0] = bitmap;
					image1View.setImageBitmap(imageBitmaps[0]);
					encodedImages[0] = encodeBitmapToBase64((String) data.getExtras().get("data"));
				} else if (imageBitmaps[1] == null) {
					imageBitmaps[1] = bitmap;
					image2View.setImageBitmap(imageBitmaps[1]);
					encodedImages[1] = encodeBitmapToBase64((String) data.getExtras().get("data"));
				} else if (imageBitmaps[2] == null) {
					imageBitmaps[2] = bitmap;
					image3View.setImageBitmap(imageBitmaps[2]);
					encodedImages[2] = encodeBitmapToBase64((String) data.getExtras().get("data"));
				} else if (imageBitmaps[3] == null) {
					imageBitmaps[3] = bitmap;
					image4View.setImageBitmap(imageBitmaps[3]);
					encodedImages[3] = encodeBitmapToBase64((String) data.getExtras().get("data"));
				} else if (imageBitmaps[4] == null) {
					imageBitmaps[4] = bitmap;
					image5View.setImageBitmap(imageBitmaps[4]);
					encodedImages[4] = encodeBitmapToBase64((String) data.getExtras().get("data"));
				}

			} else {
				Log.i("QuestionSubmitActivity", "取消选择");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 发送提问（包括图片）
	 */
	private void submitQuestion(String[] encodedImages) {

		// Keeps the non-null encodings in slot order; with three images in slots 0 to 2 the list
		// has size 3.
		List<String> convertedImages = new ArrayList<String>();

		for (int index = 0; index < encodedImages.length; index++) {
			if (encodedImages[index] != null) {
				convertedImages.add(encodedImages[index]);
			}
		}

		// A stored user acts as the login check. Without one, the open progress dialog becomes a
		// warning and no thread is started.
		if (AppPreferences.getUser(this) != null) {

			this.user = AppPreferences.getUser(this).getUser();
			Question question = new Question(user, submitContent,
					convertedImages);
			QuestionThread questionThread = new QuestionThread(resultHandler,
					question);
			questionThread.start();
		} else {
			progressDialog.setTitleText("您还未登录！").setConfirmText("好").changeAlertType(SweetAlertDialog.WARNING_TYPE);
		}

	}

	/**
	 * 清除被选中的图片
	 * 
	 */
	private void recycleBitmaps() {

		// Recycling frees each bitmap's pixel memory; nulling the slot also marks it empty for the
		// RESULT_TAKEN slot search.
		for (int index = 0; index < imageBitmaps.length; index++) {
			if (imageBitmaps[index] != null) {
				imageBitmaps[index].recycle();
				imageBitmaps[index] = null;
			}
		}

	}

	/**
	 * Returns the sample factor for BitmapFactory. Each dimension is divided by its requested size
	 * and rounded, and the smaller ratio is kept so neither side shrinks far below its target. For
	 * a 3000 wide, 2000 high image with 400x800 requested, the ratios are round(2000/800)=3 and
	 * round(3000/400)=8, giving 3. Images within both limits get 1.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math
					.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(String imageFilePath) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the size into outWidth and outHeight without allocating
		// pixels; the second pass decodes using the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFilePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 400, 800);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imageFilePath, options);
	}

	/**
	 * Decodes at the same 400x800 sampling as the display copy, compresses to JPEG at quality 40
	 * and returns Base64 text. With Base64.DEFAULT that text contains line breaks.
	 */
	public static String encodeBitmapToBase64(String imageFilePath) {

		Bitmap bitmap = decodeSampledBitmap(imageFilePath);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
		byte[] bytes = stream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	private void clearImages() {
		image1View.setImageDrawable(null);
		image2View.setImageDrawable(null);
		image3View.setImageDrawable(null);
		image4View.setImageDrawable(null);
		image5View.setImageDrawable(null);

		// The views were cleared above before recycling, so no view is left drawing a recycled
		// bitmap.
		recycleBitmaps();

		// 已清除的图片不再随提问发送
		for (int index = 0; index < encodedImages.length; index++) {
			encodedImages[index] = null;
		}
	}

	/**
	 * The scroll is posted so it runs after the current touch has been handled. Returning false
	 * leaves the event to the touched view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent
			event) {

		// 整体滚动到底部
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (scrollView != null) {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		});
		return false;
	}

	@Override
	public void onBackPressed() {

		// Dismissing first keeps the dialog from staying attached to the window of a finishing
		// activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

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
		// Frees any bitmaps still held when the screen is torn down.
		clearImages();
		MyApplication.getInstance().removeActivity(this);
	}

}
