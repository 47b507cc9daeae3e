/*
 * Sends one like request for an item through HttpUtils.handleLike on its own thread, after run
 * maps the caller's type and choice codes to the values handleLike receives. The returned package
 * goes to the handler with the server's code as what. A thrown exception or a null package goes to
 * NetworkErrorNotifier instead.
 */
package com.galbevia.df.tasks;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galbevia.tools.interfaces.LikePackage;

public class LikeThread extends Thread {
	private Handler handler;
	private LikePackage result = null;
	private int userId, likeType, itemId, choice, mode;

	public LikeThread(Handler handler, int userId, int itemId, int likeType,
			int choice, int mode) {
		this.userId = userId;
		this.handler = handler;
		this.likeType = likeType;
		this.itemId = itemId;
		this.choice = choice;
		this.mode = mode;
		
	}

	@Override
	public void run() {
		// Types 5 and 6 become 0 and 1, with choice 7 mapped to 0, choice 8 mapped to 1 and other
		// choices left unchanged. Types 10 and 19 both become 2, with a fixed choice of 1 and 0.
		// For example, type 6 with choice 8 sends type 1 and choice 1. Any other type passes
		// through unmapped.
		switch (this.likeType) {
		case 5:
			likeType = 0;
			switch (this.choice) {
			case 7:
				choice = 0;
				break;
			case 8:
				choice = 1;
				break;
			}
			break;
		case 6:
			likeType = 1;
			switch (this.choice) {
			case 7:
				choice = 0;
				break;
			case 8:
				choice = 1;
				break;
			}
			break;
		case 10:
			likeType = 2;
			choice = 1;
			break;
		case 19:
			likeType = 2;
			choice = 0;
			break;
		}
		requestLike();

	}

	private void requestLike() {
		try {
			Log.d("HttpLikeThread", "sendLikeData()方法开始！");
			result = HttpUtils.handleLike(this.userId, this.itemId,
					this.likeType, this.choice, this.mode);

		} catch (Exception e) {
			sendError();
			Log.e("HttpZiXunLikeTread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(this.choice);
	}

	public void sendResult(int choice) {
		Message m = new Message();
		if (result != null) {
			Log.d("HttpZiXunLikeTread", choice + "返回的resultPackage:   "
					+ result.getMessage() + "," + result.getCode());
			// what is the server's code, not a request type. The package carries the item, the
			// mapped type, the choice and the mode back to the handler.
			m.what = result.getCode();
			result.setNoticeID(itemId);
			result.setType(likeType);
			result.setChoice(choice);
			result.setMode(mode);
			m.obj = result;
			handler.sendMessage(m);
		} else {
			sendError();
		}
	}

	public void sendError() {
		NetworkErrorNotifier.sendErrorMessage(handler);
	}
}
