/*
 * Runs an ArcGIS identify task in the background and reports the outcome to a Handler. The task is
 * built on the UI thread in onPreExecute from the current map service URL and the default
 * credentials. It is executed in doInBackground with the first IdentifyParameters given, and the
 * results go to handleResult on the UI thread.
 */
package com.galbevia.df.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.esri.core.geometry.Point;
import com.esri.core.tasks.identify.IdentifyParameters;
import com.esri.core.tasks.identify.IdentifyResult;
import com.esri.core.tasks.identify.IdentifyTask;

public class SoilQueryTask extends AsyncTask<IdentifyParameters, Void, IdentifyResult[]> {
	Point point;
	Handler handler;
	IdentifyTask identifyTask;
	Context context;

	public SoilQueryTask(Context context, Point point, Handler handler) {
		super();
		this.point = point;
		this.handler = handler;
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		// Built before every run, so a map path changed since construction is still picked up.
		identifyTask = new IdentifyTask(MapUtils.getMapServiceUrl(context), SSLUserAndTokenUtils.createDefaultCredentials());
	}

	@Override
	protected IdentifyResult[] doInBackground(IdentifyParameters... params) {

		IdentifyResult[] results = null;
		// perform identify
		if (params != null && params.length > 0) {
			// Only the first parameter set is used; any further ones are ignored.
			IdentifyParameters identifyParams = params[0];
			// execute identify against the given server/resource
			try {
				results = identifyTask.execute(identifyParams);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		return results;
	}

	@Override
	protected void onPostExecute(IdentifyResult[] result) {
		handleResult(result);
	}

	// 有结果时发送消息4并附带第一个结果，否则发送空消息5
	protected void handleResult(IdentifyResult[] results) {
		if (results == null || results.length == 0) {
			Log.i("SoilQueryTask", "不显示POP");
			handler.sendEmptyMessage(5);
		} else {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = results[0];
			handler.sendMessage(msg);
		}
	}
}
