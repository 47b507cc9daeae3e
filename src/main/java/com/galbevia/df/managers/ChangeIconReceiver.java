/*
 * On any broadcast, and ignoring the intent's contents, decodes the image at ImageFiles' zoom temp
 * path. It shows that image both as LoginDrawerFragment's head bitmap and in UserInfoActivity's
 * static icon view, which must therefore already hold a view.
 */
package com.galbevia.df.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galbevia.df.activities.UserInfoActivity;
import com.galbevia.df.fragments.LoginDrawerFragment;
import com.galbevia.df.util.ImageFiles;

import java.io.File;

public class ChangeIconReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		  String path = ImageFiles.getZoomTempPath();
		  Uri imageUri = Uri.fromFile(new File(path));
		  Bitmap headBitmap = ImageFiles.decodeUri(imageUri);
		  LoginDrawerFragment.setHeadBitmap(headBitmap);
		  UserInfoActivity.userIconView.setImageBitmap(headBitmap);
		
	}

}
