/*
 * Shows one image full screen from the "url" extra and closes when the image is tapped. When the
 * intent's boolean extra keyed by R.string.delete is true, a delete button appears that returns
 * that url with RESULT_CANCELED before closing. Every exit runs through onBackPressed, which
 * finishes with the alpha_in and scale_out transition.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * 大图模式下加载单张图片
 */
public class PicActivity extends Activity {
	
	private ImageView imageView;
	private String imageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		
		MyApplication.getInstance().addActivity(this);
		
		initImageView();
		loadImage();
	}
	
	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.iv_pic);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * loading图片
	 */
	private void loadImage() {
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			imageUrl = bundle.getString("url");
			// Loads the image through the shared listBitmap loader in AppPreferences, then fits it
			// to the view while keeping its aspect ratio.
			AppPreferences.listBitmap.display(imageView, imageUrl);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			if (getIntent().getBooleanExtra(getString(R.string.delete), false)) {
				ImageButton deleteButton = (ImageButton) findViewById(R.id.ic_action_delete);
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("url", imageUrl);
						// RESULT_CANCELED carries the url, so the caller must check for it to
						// learn which image to delete.
						PicActivity.this.setResult(RESULT_CANCELED, intent);
						PicActivity.this.onBackPressed();
						
					}

				});
			}
		}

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
	public void onBackPressed() {
		finish();
		// Must follow finish() so that this transition replaces the default exit animation.
		overridePendingTransition(R.anim.alpha_in, R.anim.scale_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}
}
