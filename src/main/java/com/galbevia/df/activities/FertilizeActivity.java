/*
 * Collects soil nutrient values (N, P, K, organic matter, pH), a crop and a target yield for one
 * plot, then opens a card page whose URL carries them all, each URL-encoded twice. At creation it
 * checks the network and the address the application located; a Guangdong location starts
 * MapPathThread, and its reply (6443) on messageHandler starts a thread that identifies the plot
 * and posts the soil map back as message 23, which fills the inputs and stores a SoilParams
 * through MapUtils. Choosing a crop starts CropThread, whose target list arrives as message 22,
 * and the OK button follows isFormValid after every such change. CityActivity, MapActivity,
 * CropActivity and ListActivity are started for results 26 to 30, handled in onActivityResult. The
 * saved location, soil params and changed flag live in MapUtils and are cleared in onDestroy.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.cache.SoilParams;
import com.galbevia.df.cache.HttpIdentifyUtils;
import com.galbevia.df.tasks.CropThread;
import com.galbevia.df.tasks.MapPathThread;
import com.galbevia.df.util.NetworkChecker;
import com.galbevia.df.managers.MapSelectEnum;
import com.galbevia.df.managers.MapSelectHelper;
import com.galbevia.tools.util.NumberUtils;
import com.galbevia.tools.interfaces.CropTargetPackage;
import com.galbevia.tools.interfaces.MapDataPackage;
import com.galbevia.tools.networks.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FertilizeActivity extends Activity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Application object that holds the located address, coordinates and weather, and starts
	 * location and crop tasks for this screen.
	 */
	MyApplication app;
	private TextView viewTitleText;
	private Button okButton;
	private TextView locationText;
	private TextView cropNameText;
	private TextView goalCountText;
	private Button resetLocationButton;
	// 定义EditText按钮
	private EditText countInputs[];
	/**
	 * Index 0 to 4 clear the N, P, K, organic matter and pH inputs, and index 5 clears the crop;
	 * initViews hides all but index 5.
	 */
	private ImageButton clearButtons[];

	/**
	 * Tapping the crop row opens CropActivity; it stays disabled until soil data for a plot
	 * arrives through message 23 or restoreSavedFertilizer.
	 */
	private LinearLayout cropLayout;
	private LinearLayout goalLayout;

	// 标题栏按钮
	private ImageButton personalCenterButton;
	private ImageButton emailButton;
	private ImageButton backButton;
	private ImageButton zanButton;
	private ImageButton collectButton;
	private ImageButton shareButton;
	private TextView titleText;
	// N、P、K 值
	private double nValue = 1;
	/**
	 * These N, P, K values start at 1 so they pass the non-negative test in isFormValid before any
	 * input; afterTextChanged sets one to -1 while its field is empty or negative, which keeps OK
	 * disabled.
	 */
	private double pValue = 1;
	private double kValue = 1;
	/**
	 * Trimmed text last checked by afterTextChanged against the two-decimal pattern.
	 */
	private String currentText = null;

	// 定位有无
	private Boolean isLocations = false;
	// 当前是否没有地图数据
	private Boolean isMapModel = true;
	/**
	 * Crop name chosen in CropActivity; null means none, which keeps isFormValid false and makes
	 * the target row show a toast instead of opening the list.
	 */
	private String cropValue = null;
	/**
	 * Target yield as text, taken from ListActivity's result or the first entry of the list in
	 * message 22; null also blocks OK.
	 */
	private String targetValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 清空已保存的位置
		MapUtils.saveLocation(getApplicationContext(), "");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fertilize);
		app = (MyApplication) getApplication();
		app.addActivity(this);
		initViews();
		// Posted to the handler so it runs after onCreate returns; with no network it shows the
		// 417 toast and finishes the screen.
		messageHandler.post(new Runnable() {
			public void run() {
				cropLayout.setEnabled(false);
				goalLayout.setEnabled(false);
				// 先判断网络，再判断地址
				if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {
					loadLocationData();
				} else {
					messageHandler.sendEmptyMessage(417);
					finish();
				}
			}
		});
	}

	/**
	 * Reads the address the application located. Only when province, city and district are all
	 * non-empty and the province is Guangdong does it go on: it saves the location and starts
	 * MapPathThread, which replies through messageHandler. Any other province clears the saved
	 * location and posts 25, a toast, and a missing part posts 24, which opens the county picker.
	 */
	private void loadLocationData() {
		String province = app.province;
		String city = app.city;
		String district = app.district;
		if (!TextUtils.isEmpty(app.fullAddress) && locationText != null) {
			locationText.setText("当前所在位置：" + "\n" + app.fullAddress);
		}
		if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(district)) {
			if (province.equals("广东省")) {
				Log.i("FertilizeActivity", province + city + district);
				// cityCode and countyCode hold the city and district names, not numbers, and are
				// reused by CropThread, app.startTask and the identify request.
				cityCode = city;
				countyCode = district;
				isLocations = true;
				MapUtils.saveLocation(getApplicationContext(), province + city + district);
				Thread getMapThread = new MapPathThread(getApplicationContext(),
						messageHandler, cityCode, countyCode, false);
				getMapThread.start();
			} else {
				MapUtils.saveLocation(getApplicationContext(), "");
				messageHandler.sendEmptyMessage(25);
			}
		} else {
			messageHandler.sendEmptyMessage(24);
		}
	}

	// 与生成图谱有关的城市代码和县城代码
	private String cityCode, countyCode;

	// 控件初始化
	private void initViews() {
		personalCenterButton = (ImageButton) findViewById(R.id.tb_personalcenter);
		emailButton = (ImageButton) findViewById(R.id.tb_email);
		backButton = (ImageButton) findViewById(R.id.tb_back);
		zanButton = (ImageButton) findViewById(R.id.tb_zan);
		collectButton = (ImageButton) findViewById(R.id.tb_collect);
		shareButton = (ImageButton) findViewById(R.id.tb_share);
		titleText = (TextView) findViewById(R.id.tb_title);
		viewTitleText = (TextView) findViewById(R.id.tb_view_title);
		// Reuses the shared title bar: only back and the share button stay active, and the share
		// button's image is swapped for a GPS icon.
		titleText.setVisibility(View.GONE);
		personalCenterButton.setVisibility(View.GONE);
		emailButton.setVisibility(View.GONE);
		collectButton.setVisibility(View.GONE);
		zanButton.setVisibility(View.GONE);
		viewTitleText.setText("我要施肥");
		shareButton.setImageResource(R.drawable.gps_selector);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		locationText = (TextView) findViewById(R.id.fertilize_location);
		locationText.setOnClickListener(this);

		cropNameText = (TextView) findViewById(R.id.fertilize_crop_name);
		cropLayout = (LinearLayout) findViewById(R.id.fertilize_crop);
		cropLayout.setEnabled(false);
		cropLayout.setOnClickListener(this);

		goalCountText = (TextView) findViewById(R.id.fertilize_goal_count);
		goalLayout = (LinearLayout) findViewById(R.id.fertilize_goal);
		goalLayout.setEnabled(false);
		goalLayout.setOnClickListener(this);

		// The five soil inputs are disabled and not focusable, and nothing in this class enables
		// them again, so they show values set by message 23 or restoreSavedFertilizer; the index
		// order N, P, K, organic matter, pH is used throughout.
		this.countInputs = new EditText[5];
		countInputs[0] = (EditText) findViewById(R.id.fertilize_n_count);
		countInputs[1] = (EditText) findViewById(R.id.fertilize_p_count);
		countInputs[2] = (EditText) findViewById(R.id.fertilize_k_count);
		countInputs[3] = (EditText) findViewById(R.id.fertilize_om_count);
		countInputs[4] = (EditText) findViewById(R.id.fertilize_ph_count);
		for (int i = 0; i < countInputs.length; i++) {
			countInputs[i].setEnabled(false);
			countInputs[i].setFocusable(false);
		}

		this.clearButtons = new ImageButton[6];
		clearButtons[0] = (ImageButton) findViewById(R.id.fertilize_n_q);
		clearButtons[1] = (ImageButton) findViewById(R.id.fertilize_p_q);
		clearButtons[2] = (ImageButton) findViewById(R.id.fertilize_k_q);
		clearButtons[3] = (ImageButton) findViewById(R.id.fertilize_om_q);
		clearButtons[4] = (ImageButton) findViewById(R.id.fertilize_ph_q);
		clearButtons[5] = (ImageButton) findViewById(R.id.fertilize_crop_q);
		for (ImageButton btn : clearButtons) {
			btn.setOnClickListener(this);
			btn.setVisibility(View.INVISIBLE);
		}
		clearButtons[5].setVisibility(View.VISIBLE);

		// OK starts disabled; each change to crop, target or N, P, K recomputes it with
		// isFormValid.
		okButton = (Button) findViewById(R.id.btn_fertilize_ok);
		okButton.setOnClickListener(this);
		okButton.setEnabled(false);
		// 重新获取位置按钮
		resetLocationButton = (Button) findViewById(R.id.fertilize_btn_resetlocation);
		resetLocationButton.setOnClickListener(this);
	}

	/**
	 * 选择目标产量、作物、位置及地图后返回调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 26 target yield from ListActivity, 27 location from CityActivity, 28 crop
		// from CropActivity, 29 MapActivity, 30 the county picker opened by message 24.
		switch (requestCode) {
		case 26:// 目标产量返回调用
			switch (resultCode) {
			case RESULT_OK:
				targetValue = data.getExtras().getString(
						getString(R.string.targetValue));

				goalCountText.setText(targetValue);

				// Stores the chosen target yield under the current crop through MapUtils.
				MapUtils.setStoredValue(getApplicationContext(), cropValue,
						targetValue);
				// 验证表单是否可用
				okButton.setEnabled(isFormValid());

				break;
			case RESULT_CANCELED:
				targetValue = null;
				goalCountText.setText("");
				// 验证表单是否可用
				okButton.setEnabled(isFormValid());
				break;

			default:
				break;
			}
			break;
		case 27:// 选择当前位置返回
			switch (resultCode) {
			case RESULT_OK:
				locationText.setText("当前所在位置：\n" + MapUtils.getLocation(this));

				// A location picked in CityActivity means the form no longer follows the GPS map,
				// so isMapModel turns false and changes what the GPS button opens.
				isMapModel = false;
				break;
			case RESULT_CANCELED:
				// 本地定位位置
				isLocations = true;
				break;
			default:
				break;
			}
			break;
		case 28:// 作物选择返回
			switch (resultCode) {
			case RESULT_OK:
				// A new crop starts CropThread with what 22 for the current city and county, whose
				// reply preselects a target yield in the handler; the plant enum from GsonUtil is
				// saved alongside.
				cropValue = data.getExtras().getString("crop");
				Thread cropThread = new CropThread(messageHandler,
						22, cityCode, countyCode, cropValue);
				cropThread.start();

				MapUtils.setCrop(getApplicationContext(), GsonUtil
						.getNameToPlantEnum(cropValue));
				cropNameText.setText(cropValue);

				okButton.setEnabled(isFormValid());

				break;
			case RESULT_CANCELED:
				cropValue = null;
				cropNameText.setText("");
				// 验证表单是否可用
				okButton.setEnabled(isFormValid());
				break;

			default:
				break;
			}
			break;

		case 29:// MapActivity
			switch (resultCode) {
			case RESULT_OK:
				// MapActivity reported a plot, so the soil data saved for it is loaded into the
				// form.
				restoreSavedFertilizer();
				break;
			case RESULT_CANCELED:
				cropLayout.setEnabled(false);
				break;
			default:
				break;
			}
			break;

		case 30:// 无定位时选择县镇返回
			switch (resultCode) {
			case RESULT_OK:
				isLocations = false;
				isMapModel = false;
				// A county chosen without GPS opens MapActivity in non-locating mode (LOCATION_KEY
				// false); its result comes back as 29.
				Intent mapIntent = new Intent(this, MapActivity.class);
				// 标记是否跳转到定位
				mapIntent.putExtra(MapUtils.LOCATION_KEY, false);
				startActivityForResult(mapIntent, 29);
				break;
			case RESULT_CANCELED:
				// 本地定位位置
				isLocations = true;
				// Cancelling the county picker finishes this screen as well.
				finish();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取保存的土壤数据
	 */
	private void restoreSavedFertilizer() {
		// Reads the SoilParams saved through MapUtils; null, or any exception such as a
		// non-numeric N, P or K string in parseDouble, ends in resetForm. The inputs are filled
		// before parsing, so a failed parse still clears them through resetForm. On success it
		// enables the crop row, takes city and county names from the params, restarts the
		// application's crop task and updates nValue, pValue and kValue; for example a saved N of
		// "85.3" gives nValue 85.3.
		SoilParams soil = MapUtils.getSoilParam(getApplicationContext());
		try {
			if (soil != null) {
				cropLayout.setEnabled(true);

				cityCode = soil.getCityName();
				countyCode = soil.getCountyName();
				Log.i("FertilizeActivity", "Crop   " + cityCode + countyCode);
				// 触发作物信息
				app.startTask(messageHandler, cityCode, countyCode);
				/**
				 * 添加回显数据
				 */
				this.countInputs[0].setText(soil.getAlkaliNitrogen());
				this.countInputs[1].setText(soil.getAvailPhosphorus());
				this.countInputs[2].setText(soil.getAvailPotassium());
				this.countInputs[3].setText(soil.getOrganicMatter());
				this.countInputs[4].setText(soil.getPh());
				/**
				 * 记录 N、P、K 的值
				 */
				this.nValue = Double.parseDouble(soil.getAlkaliNitrogen());
				this.pValue = Double.parseDouble(soil.getAvailPhosphorus());
				this.kValue = Double.parseDouble(soil.getAvailPotassium());
			} else {
				resetForm();
			}
		} catch (Exception e) {
			resetForm();
			Log.e("FertilizeActivity", e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fertilize_location:// 选择当前位置
			// Sends the saved location, if any, with LOCATION_KEY true, and the ParamsToSelect
			// mode ordinal; the result returns as request 27.
			Intent intent = new Intent(this, CityActivity.class);
			// 将已保存的位置传递到城市选择界面
			if (TextUtils.isEmpty(MapUtils.getLocation(this))) {
				intent.putExtra("location", "");
			} else {
				intent.putExtra("location", MapUtils.getLocation(this));
				intent.putExtra(MapUtils.LOCATION_KEY, true);
			}
			// 当前没有方位
			isLocations = false;
			intent.putExtra(getString(R.string.MapSelectEnum),
					MapSelectEnum.ParamsToSelect.ordinal());
			startActivityForResult(intent, 27);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.fertilize_btn_resetlocation:// 重新获取位置按钮
			// Restarts locating and drops cached weather, then clears the form and calls
			// loadLocationData, which reads the app's address fields right after startLocate
			// returns.
			app.startLocate();
			app.weatherInfo = null;
			app.refreshWeather(false);
			isLocations = false;
			resetForm();
			loadLocationData();
			break;

		// 清空按钮函数

		case R.id.fertilize_n_q:
			this.countInputs[0].setText(null);
			break;
		case R.id.fertilize_p_q:
			this.countInputs[1].setText(null);
			break;
		case R.id.fertilize_k_q:
			this.countInputs[2].setText(null);
			break;
		case R.id.fertilize_om_q:
			this.countInputs[3].setText(null);
			break;
		case R.id.fertilize_ph_q:
			this.countInputs[4].setText(null);
			break;
		case R.id.fertilize_crop:
			// The crop row opens CropActivity; the choice returns as request 28.
			Intent crop = new Intent();
			crop.setComponent(new ComponentName(this, CropActivity.class));
			startActivityForResult(crop, 28);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.fertilize_crop_q:
			// Clearing the crop also nulls cropValue, which disables OK through isFormValid.
			this.cropNameText.setText(null);
			cropValue = null;
			okButton.setEnabled(isFormValid());
			break;
		case R.id.fertilize_goal:// 目标产量
			// Without a crop no target list can be chosen, so a toast is shown and any earlier
			// target is cleared.
			if (cropValue == null) {
				Toast.makeText(getApplicationContext(), "请先选择作物",
						Toast.LENGTH_SHORT).show();
				if (targetValue != null) {
					targetValue = null;
					goalCountText.setText("");
				}
				break;
			}

			Intent goal = new Intent();
			// The crop name is sent under the targetValue key to ListActivity; the chosen yield
			// returns as request 26.
			goal.putExtra(getString(R.string.targetValue), cropValue);
			goal.setComponent(new ComponentName(this, ListActivity.class));
			startActivityForResult(goal, 26);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.fertilize_goal_q:
			this.goalCountText.setText(null);
			break;

		// OK
		case R.id.btn_fertilize_ok:
			// Builds the card URL from the SoilParams saved by message 23 or the map screen, with
			// the current target set on it, and opens NewsActivity in mode 3 with that URL.
			Intent cardIntent = new Intent();
			Bundle bundle = new Bundle();

			cardIntent.setClass(this, NewsActivity.class);
			bundle.putInt("mode", 3);

			SoilParams soils = MapUtils.getSoilParam(getApplicationContext());
			// String.valueOf turns a null target into the text "null"; OK is only enabled once
			// targetValue is non-null.
			soils.setTargetProduct(String.valueOf(targetValue));

			String fertilizeUrlString = null;
			// Each value is encoded twice, so one decode still leaves percent escapes: a space
			// becomes + then %2B, and the character 氮 becomes %E6%B0%AE then %25E6%25B0%25AE.
			try {
				// 参数经过两次 URL 编码
				fertilizeUrlString = MapUtils.serverUrl + "/app_card.jsp?"
						+ "SMC="
						+ URLEncoder.encode(
								URLEncoder.encode(soils.getCityName(), "utf8"),
								"utf8")
						+ "&XMC="
						+ URLEncoder.encode(
								URLEncoder.encode(soils.getCountyName(), "utf8"),
								"utf8")
						+ "&BSID="
						+ URLEncoder.encode(
								URLEncoder.encode(soils.getPlotId(), "utf8"),
								"utf8")
						+ "&crop="
						+ URLEncoder
								.encode(URLEncoder.encode(soils.getCrop(),
										"utf8"), "utf8")
						+ "&targetProduct="
						+ URLEncoder.encode(
								URLEncoder.encode(soils.getTargetProduct(),
										"utf8"), "utf8")
						+ "&ZMC="
						+ URLEncoder
								.encode(URLEncoder.encode(soils.getTownName(),
										"utf8"), "utf8")
						+ "&CMC="
						+ URLEncoder.encode(
								URLEncoder.encode(soils.getVillageName(), "utf8"),
								"utf8")
						+ "&N="
						+ URLEncoder
								.encode(URLEncoder.encode(
										soils.getAlkaliNitrogen(), "utf8"),
										"utf8")
						+ "&P="
						+ URLEncoder.encode(
								URLEncoder.encode(soils.getAvailPhosphorus(),
										"utf8"), "utf8")
						+ "&K="
						+ URLEncoder
								.encode(URLEncoder.encode(
										soils.getAvailPotassium(), "utf8"),
										"utf8")
						+ "&PH="
						+ URLEncoder.encode(
								URLEncoder.encode(soils.getPh(),
										"utf8"), "utf8")
						+ "&OM="
						+ URLEncoder.encode(
								URLEncoder.encode(soils.getOrganicMatter(), "utf8"),
								"utf8");

			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
			// If encoding threw, fertilizeUrlString is still null when it is put in the bundle.
			bundle.putString("url", fertilizeUrlString);
			Log.i("FertilizeActivity", fertilizeUrlString);

			cardIntent.putExtras(bundle);
			startActivity(cardIntent);

			break;
		case R.id.tb_back:
			finish();
			break;
		case R.id.tb_share:
			// 判断跳转到哪一个页面
			Log.i("FertilizeActivity", "Location" + isLocations
					+ " CurrentNoMap" + isMapModel);
			// MapSelectHelper picks a mode from isLocations and isMapModel: GoToLocation opens
			// MapActivity in locating mode and GoToMap in non-locating mode, both returning as 29,
			// and NoLocationToSelect posts 24 to open the county picker; each of the three clears
			// the form first.
			MapSelectEnum mapMode = MapSelectHelper.selectMapMode(this,
					isLocations, isMapModel);
			switch (mapMode) {
			case GoToLocation:
				resetForm();
				Intent mapIntent = new Intent(FertilizeActivity.this,
						MapActivity.class);
				// 标记是否跳转到定位
				mapIntent.putExtra(MapUtils.LOCATION_KEY, true);
				startActivityForResult(mapIntent, 29);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				return;
			case GoToMap:
				resetForm();
				Intent argMapIntent = new Intent(FertilizeActivity.this,
						MapActivity.class);
				// 标记是否跳转到定位
				argMapIntent.putExtra(MapUtils.LOCATION_KEY, false);
				startActivityForResult(argMapIntent, 29);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				return;
			case NoLocationToSelect:
				resetForm();
				messageHandler.sendEmptyMessage(24);
				return;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		// On focus gain a field with text shows its clear button; on focus loss the button hides,
		// an empty or negative value is cleared, a valid value is stored in nValue, pValue or
		// kValue and OK is recomputed. For example, leaving the N field holding " 42.5 " sets
		// nValue to 42.5.
		case R.id.fertilize_n_count:
			// 如果获得焦点
			if (hasFocus == true) {

				if (((EditText) v).getText().toString().trim().length() > 0) {
					clearButtons[0].setVisibility(View.VISIBLE);
				}

			} else {
				clearButtons[0].setVisibility(View.INVISIBLE);
				EditText edit = (EditText) v;
				if (edit.getText().toString().trim().length() == 0
						|| Double.parseDouble(edit.getText().toString().trim()) < 0) {
					edit.setText(null);
				} else {
					nValue = Double.parseDouble(edit.getText().toString()
							.trim());
				}

				if (isFormValid()) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}
			break;
		case R.id.fertilize_p_count:
			if (hasFocus == true) {

				if (((EditText) v).getText().toString().trim().length() > 0) {
					clearButtons[1].setVisibility(View.VISIBLE);
				}

			} else {
				clearButtons[1].setVisibility(View.INVISIBLE);
				EditText edit = (EditText) v;

				if (edit.getText().toString().trim().length() == 0
						|| Double.parseDouble(edit.getText().toString().trim()) < 0) {
					edit.setText(null);
				} else {
					pValue = Double.parseDouble(edit.getText().toString()
							.trim());
				}

				if (isFormValid()) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}

			break;
		case R.id.fertilize_k_count:
			if (hasFocus == true) {

				if (((EditText) v).getText().toString().trim().length() > 0) {
					clearButtons[2].setVisibility(View.VISIBLE);
				}

			} else {
				clearButtons[2].setVisibility(View.INVISIBLE);
				EditText edit = (EditText) v;

				if (edit.getText().toString().trim().length() == 0
						|| Double.parseDouble(edit.getText().toString().trim()) < 0) {
					edit.setText(null);
				} else {
					kValue = Double.parseDouble(edit.getText().toString()
							.trim());
				}

				if (isFormValid()) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}
			break;
		case R.id.fertilize_om_q:
			if (hasFocus == true) {

				if (((EditText) v).getText().toString().trim().length() > 0) {
					clearButtons[4].setVisibility(View.VISIBLE);
				}

			} else {
				clearButtons[4].setVisibility(View.INVISIBLE);
				EditText edit = (EditText) v;

				if (edit.getText().toString().trim().length() == 0
						|| Double.parseDouble(edit.getText().toString().trim()) < 0) {
					edit.setText(null);
				} else {
					edit.getText().toString().trim();
				}

				if (isFormValid()) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}

			break;
		case R.id.fertilize_ph_q:
			if (hasFocus == true) {

				if (((EditText) v).getText().toString().trim().length() > 0) {
					clearButtons[3].setVisibility(View.VISIBLE);
				}
			} else {
				clearButtons[3].setVisibility(View.INVISIBLE);
				EditText edit = (EditText) v;

				if (edit.getText().toString().trim().length() == 0
						|| Double.parseDouble(edit.getText().toString().trim()) < 0) {
					edit.setText(null);
				} else {
					edit.getText().toString().trim();
				}

				if (isFormValid()) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}
			break;
		case R.id.fertilize_goal_count:
			if (hasFocus == true) {

				if (((EditText) v).getText().toString().trim().length() > 0) {
					clearButtons[6].setVisibility(View.VISIBLE);
				}

			} else {
				clearButtons[6].setVisibility(View.INVISIBLE);
				EditText edit = (EditText) v;

				if (edit.getText().toString().trim().length() == 0
						|| Double.parseDouble(edit.getText().toString().trim()) < 0) {
					targetValue = null;
					edit.setText(null);
				} else {
					targetValue = edit.getText().toString().trim();
				}

				if (isFormValid()) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证表单是否可用
	 * 
	 * @return true 表示合法，false 表示非法
	 */
	private boolean isFormValid() {

		// N、P、K 不能为负，且作物和目标产量都已选择
		if (nValue >= 0 && kValue >= 0 && pValue >= 0
				&& targetValue != null && cropValue != null) {
			// Example: N 0, P 12.5 and K 30 with crop and target set give true; an emptied N
			// field, which leaves nValue at -1, gives false.
			return true;
		} else {
			return false;
		}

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
		// Acts on whichever input has focus. Empty text or a negative number marks N, P or K as -1
		// and disables OK; the negated >= test also treats "NaN" as invalid. Other text must be
		// digits with at most one dot and two decimals: "12.34" and "12." pass, while "12.345" and
		// ".5" fail and only disable OK. Organic matter and pH only toggle their clear buttons.
		if (s.toString() == null
				|| s.toString().trim().length() <= 0
				|| !(Double.parseDouble(s.toString().trim()) >= 0)) {
			if (countInputs[0].hasFocus()) {
				nValue = -1;
				clearButtons[0].setVisibility(View.INVISIBLE);
			} else if (countInputs[1].hasFocus()) {
				pValue = -1;
				clearButtons[1].setVisibility(View.INVISIBLE);
			} else if (countInputs[2].hasFocus()) {
				kValue = -1;
				clearButtons[2].setVisibility(View.INVISIBLE);
			} else if (countInputs[3].hasFocus()) {

				clearButtons[3].setVisibility(View.INVISIBLE);
			} else if (countInputs[4].hasFocus()) {
				clearButtons[4].setVisibility(View.INVISIBLE);
			}
			okButton.setEnabled(false);
		} else {
			currentText = s.toString().trim();
			if (currentText.matches("^[0-9]+\\.{0,1}[0-9]{0,2}$")// 最多两位小数的非负数
			) {
				if (countInputs[0].hasFocus()) {
					nValue = Double.parseDouble(currentText);
					clearButtons[0].setVisibility(View.VISIBLE);
				} else if (countInputs[1].hasFocus()) {
					pValue = Double.parseDouble(currentText);
					clearButtons[1].setVisibility(View.VISIBLE);
				} else if (countInputs[2].hasFocus()) {
					kValue = Double.parseDouble(currentText);
					clearButtons[2].setVisibility(View.VISIBLE);
				} else if (countInputs[3].hasFocus()) {

					clearButtons[3].setVisibility(View.VISIBLE);
				} else if (countInputs[4].hasFocus()) {
					clearButtons[4].setVisibility(View.VISIBLE);
				}

				if (isFormValid()) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			} else {
				// 正则判断未通过
				okButton.setEnabled(false);
			}
		}

	}

	@Override
	protected void onStart() {
		// Stops location updates and shows the saved location; when the changed flag in MapUtils
		// is set it loads the saved soil params and clears the flag, so each change is applied
		// once.
		super.onStart();
		app.stopLocation();
		locationText.setText("当前所在位置：\n"
				+ MapUtils.getLocation(getApplicationContext()));
		if (MapUtils.isSoilParamsChanged(getApplicationContext())) {
			isMapModel = false;
			restoreSavedFertilizer();
			MapUtils.setSoilParamsChanged(getApplicationContext(), false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the MapUtils state this screen used, namely the changed flag, defaults and saved
		// location, so the next visit starts empty.
		app.removeActivity(this);
		MapUtils.setSoilParamsChanged(getApplicationContext(), false);
		MapUtils.resetDefaults(getApplicationContext());
		MapUtils.setSoilParamsChanged(getApplicationContext(), false);
		MapUtils.saveLocation(getApplicationContext(), "");
	}

	/**
	 * Empties the five inputs, crop and target, disables the crop row and OK, and stores null soil
	 * params in MapUtils; nValue, pValue and kValue keep their last values.
	 */
	void resetForm() {
		for (EditText edittext : countInputs) {
			edittext.setText("");
		}
		cropNameText.setText("");
		goalCountText.setText("");
		cropValue = null;
		targetValue = null;

		cropLayout.setEnabled(false);
		okButton.setEnabled(false);
		MapUtils.setSoilParam(getApplicationContext(), null);
	}

	/**
	 * Created with the activity on the main thread, so messages posted by the worker threads run
	 * there, where the views can be changed.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 25:
				Toast.makeText(getApplicationContext(), "只提供广东省范围的地图定位",
						Toast.LENGTH_SHORT).show();
				break;
			case 24:
				Toast.makeText(getApplicationContext(), "暂时无法读取当前信息，请选择相应的县镇",
						Toast.LENGTH_SHORT).show();
				Intent cityIntent = new Intent(FertilizeActivity.this,
						CityActivity.class);
				cityIntent.putExtra(getString(R.string.MapSelectEnum),
						MapSelectEnum.NoLocationToSelect.ordinal());
				// The located address is shown and passed on only if locating succeeded; otherwise
				// the picker gets an empty location. The result returns as request 30.
				if (isLocations && !TextUtils.isEmpty(app.fullAddress)) {
					locationText.setText("当前所在位置：" + "\n" + app.fullAddress);
					cityIntent.putExtra("location", app.fullAddress);
				} else {
					locationText.setText("暂无定位");
					cityIntent.putExtra("location", "");
				}
				startActivityForResult(cityIntent, 30);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

				break;
			case 417:
				Toast.makeText(getApplicationContext(), "当前无网络,请检查网络设置",
						Toast.LENGTH_SHORT).show();
				break;
			case 21:// 作物
				CropTargetPackage crop = (CropTargetPackage) msg.obj;
				// A 200 reply with a crop list enables the target row and stores the list in
				// MapUtils; a null list leaves the row disabled.
				if (crop.getCode() == 200) {
					List<String> cropList = crop.getCropList();
					if (cropList == null) {
						goalLayout.setEnabled(false);
						break;
					} else {
						goalLayout.setEnabled(true);
					}
					synchronized (this) {
						MapUtils.setCropList(getApplicationContext(), cropList);
					}
				}

				break;
			case 22:// 目标
				CropTargetPackage target = (CropTargetPackage) msg.obj;
				// With one target yield the value is fixed and the row disabled; with several the
				// first is preselected, the list saved in MapUtils and the row enabled for picking
				// another. Example: ["500"] sets targetValue to "500" and disables the row.
				if (target.getCode() == 200) {
					List<String> targetList = target.getTargetList();
					if (targetList == null) {
						break;
					} else if (targetList.size() == 1) {
						goalCountText.setText(targetList.get(0));
						targetValue = targetList.get(0);
						okButton.setEnabled(isFormValid());
						goalLayout.setEnabled(false);
					} else {
						goalCountText.setText(targetList.get(0));
						targetValue = targetList.get(0);
						okButton.setEnabled(isFormValid());
						MapUtils.setTargetList(getApplicationContext(), targetList);
						goalLayout.setEnabled(true);
					}
				}

				break;
			case 23:// 当前位置的土壤数据
			{
				@SuppressWarnings("unchecked")
				Map<String, String> data = (HashMap<String, String>) msg.obj;
				// A null map means no plot was identified at the coordinates, so the crop row
				// stays disabled and a toast points to the map.
				if (data == null) {
					cropLayout.setEnabled(false);
					Toast.makeText(getApplicationContext(),
							"亲，你所在的位置没有相应信息，可在右键地图上查找", Toast.LENGTH_SHORT).show();
				} else {
					// Restarts the crop task for the area, then copies each soil value into both
					// SoilParams and its input; N, P, K and organic matter pass through
					// NumberUtils.formatNumber, and pH is parsed and rounded.
					app.startTask(messageHandler, cityCode, countyCode);
					cropLayout.setEnabled(true);
					SoilParams soilParams = new SoilParams();
					String N = NumberUtils.formatNumber(data.get("碱解氮")
							.toString());
					soilParams.setAlkaliNitrogen(N);
					countInputs[0].setText(N);
					String p = NumberUtils.formatNumber(data.get("有效磷")
							.toString());
					soilParams.setAvailPhosphorus(p);
					countInputs[1].setText(p);

					String K = NumberUtils.formatNumber(data.get("速效钾")
							.toString());
					soilParams.setAvailPotassium(K);

					countInputs[2].setText(K);

					String OM = NumberUtils.formatNumber(data.get("有机质")
							.toString());
					soilParams.setOrganicMatter(OM);
					countInputs[3].setText(OM);

					String ph = "" + NumberUtils.roundNumber(Double.parseDouble(data.get("pH")
							.toString()));
					soilParams.setPh(ph);
					countInputs[4].setText(ph);

					// Plot id, town and village come from the same map, while city and county are
					// the names set in loadLocationData or restoreSavedFertilizer.
					soilParams.setPlotId(data.get("内部标识码").toString());
					soilParams.setCityName(cityCode);
					soilParams.setCountyName(countyCode);
					soilParams.setTownName(data.get("镇名称").toString());
					soilParams.setVillageName(data.get("XZQMC").toString());

					// Saved so that the OK button can build its URL from MapUtils.getSoilParam.
					MapUtils.setSoilParam(getApplicationContext(), soilParams);
				}
			}
				break;
			case 6443:
				// Reply to MapPathThread: on code 200 the map path is saved, isMapModel turns
				// false and a separate thread identifies the plot from the app's longitude and
				// latitude, keeping the request off the main thread, then posts the result as 23.
				MapDataPackage data = (MapDataPackage) msg.obj;
				if (data.getCode() == 200) {
					Log.i("FertilizeActivity", data.getMapData().getPath());
					MapUtils.setMapPath(getApplicationContext(),
							data.getMapData().getPath());
					Log.i("FertilizeActivity", MapUtils
							.getMapPath(getApplicationContext()));
					isMapModel = false;
					new Thread(new Runnable() {
						// 单独起一个线程请求
						public void run() {
							Map<String, String> params = HttpIdentifyUtils
									.identify(FertilizeActivity.this, cityCode,
											countyCode, app.longitude,
											app.latitude);
							Message message = new Message();
							message.what = 23;
							message.obj = params;
							messageHandler.sendMessage(message);
						}
					}).start();
				} else {
					// Any other code shows the server's message and marks the form as having no
					// map data.
					isMapModel = true;
					Toast.makeText(getApplicationContext(), data.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 403:// 没有地图数据
				// No map data: isMapModel stays true, which MapSelectHelper reads when the GPS
				// button is pressed.
				isMapModel = true;
				break;
			default:
				break;
			}
		}
	};
}
