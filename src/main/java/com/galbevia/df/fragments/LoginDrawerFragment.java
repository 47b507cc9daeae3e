/*
 * Drawer header shown for a logged-in user. onCreateView puts the avatar and nickname views into
 * static fields. Each onResume reloads the stored user, shows the avatar and nickname, and posts
 * the push channel id to the server. When no user is stored, it swaps itself for
 * NotLoginDrawerFragment. The avatar is decoded from one fixed temp file when that works,
 * otherwise downloaded from the user's picture URL into that file.
 */
package com.galbevia.df.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevia.df.R;
import com.galbevia.df.activities.UserInfoActivity;
import com.galbevia.df.util.ImageFiles;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.df.managers.MyPushReceiver;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;
import com.galbevia.tools.networks.GsonUtil;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import com.galbevia.df.cache.MapUtils;

public class LoginDrawerFragment extends Fragment implements View.OnClickListener {
	/**
	 * These are static so setHeadBitmap and other classes can reach the drawer's views.
	 * setHeadBitmap needs onCreateView to have run first, since it uses headImageView directly.
	 */
	public static ImageView headImageView;
	public static Bitmap headBitmap;
	public static TextView nicknameView;

	public static void setHeadBitmap(Bitmap headBitmap) {
		LoginDrawerFragment.headBitmap = headBitmap;
		headImageView.setImageBitmap(LoginDrawerFragment.headBitmap);
		headImageView.refreshDrawableState();
	}

	/**
	 * Filled by initUserInfo from AppPreferences. currentUserInfo is set to null when no user is
	 * stored, and uploadChannelId checks for that.
	 */
	public static TotalUser currentUser;
	public static User currentUserInfo;
	// 当前的头像路径，或者用户的头像路径
	public static String iconPath = "";
	// 当前昵称或者用户的昵称
	public static String nickName = "";
	// 当前账号或者用户的账号
	public static String account = "";
	// 当前用户名或者用户的用户名
	public static String userName = "";
	// 当前密码或者用户的密码
	public static String password = "";
	// 当前电话或者用户的电话
	public static String telephone = "";
	// 当前邮箱或者用户的邮箱
	public static String email = "";

	/**
	 * The local check, the download target and the decode after download all use this one path, so
	 * each new download replaces the previous avatar file.
	 */
	public static final String iconFilePath = ImageFiles.getZoomTempPath();
	/**
	 * This is static, so after one successful download, later resumes in the same process reuse
	 * headBitmap instead of downloading again.
	 */
	public static boolean iconDownloaded = false;
	FinalHttp http = new FinalHttp();

	@Override
	public void onResume() {
		super.onResume();
		Log.i("MainActivity", "LoginDrawerFragment initData");
		// initUserInfo must run first, because uploadChannelId decides from the currentUserInfo it
		// sets.
		initUserInfo(); // 初始化用户信息
		uploadChannelId();
	}

	private void initUserInfo() {
		// 读取文件中的用户信息
		currentUser = AppPreferences.getUser(getActivity());
		if (currentUser != null) {
			// 当前用户的信息
			currentUserInfo = currentUser.getUser();

			iconPath = currentUserInfo.getPicture();
			nickName = currentUserInfo.getNickName();
			userName = currentUserInfo.getUserName();
			password = currentUserInfo.getUserPassword();
			telephone = currentUserInfo.getUserTelephone();
			email = currentUserInfo.getUserEmail();

			// An empty picture path leaves headImageView as it is.
			if (!TextUtils.isEmpty(iconPath)) {
				Log.i("MainActivity", "读取非默认头像 mIconPath = " + iconPath);

				boolean loaded = false;
				File iconFile = new File(iconFilePath);
				Log.i("MainActivity", "检查本地路径" + iconFilePath);
				// loaded is true only if the file exists and decodes to a non-null bitmap.
				// Otherwise one of the branches below runs.
				if (iconFile.exists()) {
					Log.i("MainActivity", "读取头像本地路径 mIconPath = " + iconFilePath);
					headBitmap = ImageFiles.decodeUri(Uri.fromFile(new File(
							iconFilePath)));

					headImageView.setImageBitmap(headBitmap);
					loaded = headBitmap != null;
				}
				if (!loaded) {
					// Example: with no usable file and no earlier download, the avatar is
					// downloaded. After a download earlier in this process, headBitmap is shown
					// instead.
					if (!iconDownloaded) {
						Log.i("MainActivity", " 在线下载头像");
						downloadHeadIcon(iconPath);
					} else {
						Log.i("MainActivity", " 直接读取本地头像");
						headImageView.setImageBitmap(headBitmap);
					}
				}
			}
			if (!TextUtils.isEmpty(nickName)) {
				nicknameView.setText(nickName);
			}

			Log.i("MainActivity", "IconPath  : " + iconPath);
			Log.i("MainActivity", "NickName  : " + nickName);
			Log.i("MainActivity", "Account  : " + userName);
			Log.i("MainActivity", "Telephone  : " + telephone);
			Log.i("MainActivity", "Email  : " + email);
			Log.i("MainActivity", "ChannelId : " + currentUserInfo.getChannelID());

		} else {
			currentUserInfo = null;
			// 未登录时显示非登录抽屉
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.user_account_container,
					new NotLoginDrawerFragment());
			transaction.commit();
		}
	}

	private void uploadChannelId() {
		// 未登录时没有可上传的用户信息
		if (currentUserInfo == null) {
			return;
		}
		AjaxParams ajaxParams = new AjaxParams();
		Log.i("MainActivity", "sendUserChannelId");

		ajaxParams.put("key", "YOUR_API_KEY");
		ajaxParams.put("userId",String.valueOf(currentUserInfo.getUserID()));
		// Sends whatever value MyPushReceiver.channelId holds when onResume runs.
		ajaxParams.put("channelId",MyPushReceiver.channelId);

		http.post(MapUtils.serverUrl + "/SaveChannelIDServlet", ajaxParams,
				new AjaxCallBack() {
					@Override
					public void onSuccess(Object o) {
						handleResponse((String) o);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						Log.i("MainActivity", "上传ChannelId失败  " + t.toString());
					}

					public void handleResponse(String strObj) {
						TMPackage TMPack = null;
						// A parse failure is only logged. TMPack stays null, and the check below
						// then skips the success log.
						try {
							TMPack = GsonUtil.GsonToBean(strObj, TMPackage.class);
						} catch (Exception e) {
							Log.e("MainActivity", e.toString());
						}

						// 返回码为200则为上传成功
						if (TMPack!=null&&TMPack.getCode() == 200) {
							Log.i("MainActivity","上传ChannelId成功");
						}
					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.drawer_user_login, container,
				false);
		headImageView = (ImageView) view.findViewById(R.id.user_head_photo);
		nicknameView = (TextView) view.findViewById(R.id.user_login_nickname);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getActivity(), UserInfoActivity.class));

		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left); // 切换效果
	}

	public void downloadHeadIcon(final String url) {
		http.download(url, iconFilePath, false, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				File file = (File) o;
				onDownloaded(file);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("MainActivity", url + "下载失败" + t.toString());
			}

			@Override
			public void onStart() {
				// onStart deletes and recreates the file at iconFilePath, so the download begins
				// from an empty file.
				File file = new File(iconFilePath);
				Log.i("MainActivity", "开始删除文件" + iconFilePath);
				if (file.exists()) {
					file.delete();
				}
				try {
					file.createNewFile();
					Log.i("MainActivity", "新建文件成功" + iconFilePath);
				} catch (IOException e) {
					Log.i("MainActivity", "删除文件Error" + e.getMessage());
					e.printStackTrace();
				}
			}

			public void onDownloaded(File file) {
				Log.i("MainActivity", "onSuccess" + file.getAbsolutePath());
				// Decodes from iconFilePath, the same path given to download. iconDownloaded
				// becomes true only when the file exists after success.
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(iconFilePath);
					Log.i("MainActivity", "下载成功");
					headImageView.setImageBitmap(bitmap);
					headBitmap = bitmap;
					iconDownloaded = true;
				}
			}
		});
	}

}
