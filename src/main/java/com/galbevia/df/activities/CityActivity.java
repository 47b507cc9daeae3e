/*
 * Lets the user drill down from a city to a district to a town, then pick one final place name
 * from a dialog. City names come from a string array resource. Each list tap starts a CityThread
 * whose reply arrives in messageHandler under request code 18 (city chosen), 19 (district chosen)
 * or 20 (town chosen). The handler first clears the lists below the level that changed, then on a
 * good reply fills the next list or opens the dialog. The selectedCity, selectedDistrict and
 * selectedTown fields carry the chosen path between these callbacks. The final pick starts a
 * download, saves the place, and then either opens the map or returns RESULT_OK, depending on the
 * mode passed in the intent.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.managers.MapSelectEnum;
import com.galbevia.df.tasks.CityThread;
import com.galbevia.df.views.adapters.CityQuAdapter;
import com.galbevia.tools.interfaces.XZQPackage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CityActivity extends Activity
{
	// prop definition
	private ImageButton personalCenterButton;
	private ImageButton emailButton;
	private ImageButton backButton;
	private ImageButton likeButton;
	private ImageButton collectButton;
	private ImageButton shareButton;
	private TextView titleView;
	private TextView viewTitleView;
	private ListView citiesList;
	private ListView districtList;
	private ListView townList;
	private CityQuAdapter cityAdapter;
	private CityQuAdapter districtAdapter;
	private CityQuAdapter townAdapter;

	/**
	 * Each names array is the exact array given to that level's adapter, so a click position
	 * indexes it directly.
	 */
	private String[] cityNames;
	private String[] districtNames;
	private String[] townNames;

	private TextView lastLocationView;

	/**
	 * The path chosen so far; the item listeners set it, later requests send it, and the final
	 * pick joins it into the saved location.
	 */
	private String selectedCity;
	private String selectedDistrict;
	private String selectedTown;

	/**
	 * Read once from the intent in onCreate and used only when the final dialog item is picked.
	 */
	private MapSelectEnum selectMode;

	/**
	 * Rebuilt on each good request-20 reply; dialogItems backs the dialog's click lookup.
	 */
	private AlertDialog selectDialog;
	private String[] dialogItems;
	private CityQuAdapter dialogAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		MyApplication.getInstance().addActivity(this);

		// The mode arrives as an int extra whose key is itself a string resource; a missing extra
		// gives 0, which MapSelectEnum.valueOf turns into a mode.
		selectMode = MapSelectEnum.valueOf(getIntent().getIntExtra(
				getString(R.string.MapSelectEnum), 0));

		// Views must be found before initData, which sets adapters and text on them.
		initViews();
		initData();
	}

	private void initViews()
	{

		personalCenterButton = (ImageButton) this
				.findViewById(R.id.tb_personalcenter);
		emailButton = (ImageButton) this.findViewById(R.id.tb_email);
		backButton = (ImageButton) this.findViewById(R.id.tb_back);
		likeButton = (ImageButton) this.findViewById(R.id.tb_zan);
		collectButton = (ImageButton) this.findViewById(R.id.tb_collect);
		shareButton = (ImageButton) this.findViewById(R.id.tb_share);
		titleView = (TextView) this.findViewById(R.id.tb_title);
		viewTitleView = (TextView) this.findViewById(R.id.tb_view_title);

		// The shared toolbar layout is cut down to the back button and the view title.
		titleView.setVisibility(View.GONE);
		personalCenterButton.setVisibility(View.GONE);
		emailButton.setVisibility(View.GONE);
		collectButton.setVisibility(View.GONE);
		likeButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);

		viewTitleView.setText("选择城市");

		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Going through onBackPressed gives the toolbar button the same slide animation as
				// the system back key.
				CityActivity.this.onBackPressed();
			}
		});

		citiesList = (ListView) this.findViewById(R.id.cities_list);
		districtList = (ListView) this.findViewById(R.id.qu_list);
		// Hidden until the first good district reply makes it visible; the town list stays visible
		// but empty until it gets an adapter.
		districtList.setVisibility(View.GONE);
		townList = (ListView) findViewById(R.id.town_list);

		lastLocationView = (TextView) findViewById(R.id.tv_last_location);
	}

	private void initData()
	{

		cityNames = getResources().getStringArray(R.array.guangdong_cities);

		cityAdapter = new CityQuAdapter(cityNames, this, CityQuAdapter.TAG_CITY);

		citiesList.setAdapter(cityAdapter);

		citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Marks the row as selected in the adapter; notifyDataSetInvalidated makes the
				// list redraw so the highlight moves.
				cityAdapter.setSelectedPosition(arg2);
				cityAdapter.notifyDataSetInvalidated();

				Log.i("hello", arg2 + "setSelectedPosition");

				// The stored city is the array entry plus a fixed suffix, and that suffixed form
				// is what the requests send and what saveLocation later joins.
				selectedCity = cityNames[arg2] + "市";

				// Request 18 carries only the city; its reply replaces the district list and
				// clears the town list.
				new CityThread(18, selectedCity,
						messageHandler).start();
			}
		});

		if (getIntent() != null)
		{
			// An absent or empty extra shows the placeholder; otherwise the last location follows
			// a fixed prefix.
			if (TextUtils.isEmpty(getIntent().getStringExtra("location")))
				lastLocationView.setText("暂无定位");
			else
			{
				String lastLocation = getIntent().getStringExtra("location");
				if (lastLocation != null)
					lastLocationView.setText("上一次定位：" + lastLocation);
			}
		} else
		{
			lastLocationView.setText("暂无定位");
		}
	}

	// ////////////////////////////////////////
	// show select dialog //
	// ////////////////////////////////////

	@SuppressWarnings("deprecation")
	private void showSelectDialog(String[] items)
	{
		this.dialogItems = items;
		// show() comes before setContentView on the window, so the custom layout replaces the
		// dialog's own content instead of being overwritten when the dialog builds itself.
		selectDialog = new AlertDialog.Builder(this).create();
		selectDialog.show();

		selectDialog.getWindow().setContentView(R.layout.dialog_city_select);
		selectDialog.getWindow().findViewById(R.id.btn_dialog_dismiss)
				.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						selectDialog.dismiss();
					}
				});

		// A new adapter per dialog, built over the same array that the click listener indexes.
		dialogAdapter = new CityQuAdapter(dialogItems, this, CityQuAdapter.TAG_CUN);

		ListView listView = (ListView) selectDialog.getWindow().findViewById(
				R.id.city_select_dialog_list);
		listView.setAdapter(dialogAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				((MyApplication) getApplication()).startDownload(selectedCity,
						selectedDistrict);
				if (selectDialog != null)
					selectDialog.dismiss();
				// Joins the three parts with no separator, so parts "A", "B" and "C" are saved as
				// "ABC".
				MapUtils.saveLocation(getApplicationContext(), selectedCity
						+ selectedDistrict + selectedTown);
				// The picked dialog entry is stored on its own, apart from the joined location.
				MapUtils.setXzq(CityActivity.this, dialogItems[arg2]);

				// open the map or return a result, depending on the select mode
				switch (selectMode)
				{
				case MapToSelect:
					Intent intent = new Intent(CityActivity.this,
							MapActivity.class);
					intent.putExtra(MapUtils.LOCATION_KEY, false);
					startActivity(intent);
					break;
				case ParamsToSelect:
					CityActivity.this.setResult(RESULT_OK);
					break;
				case NoLocationToSelect:
					CityActivity.this.setResult(RESULT_OK);
					break;
				}

				// The slide animation is set before finish so it applies to leaving this screen.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();
			}
		});
	}

	private void showDistrictList(String[] items)
	{
		this.districtNames = items;

		districtAdapter = new CityQuAdapter(districtNames, this, CityQuAdapter.TAG_CITY);

		districtList.setAdapter(districtAdapter);

		districtList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Recorded before the request so the town reply and the final save use the newly
				// chosen district.
				selectedDistrict = districtNames[arg2];

				districtAdapter.setSelectedPosition(arg2);
				districtAdapter.notifyDataSetInvalidated();

				// Request 19 sends city and district; its reply clears and then refills only the
				// town list.
				new CityThread(19, selectedCity,
						selectedDistrict, messageHandler).start();

			}
		});
	}

	private void showTownList(String[] items)
	{
		this.townNames = items;

		// Towns use the TAG_QU row style and get no selection highlight, unlike cities and
		// districts.
		townAdapter = new CityQuAdapter(townNames, this, CityQuAdapter.TAG_QU);

		townList.setAdapter(townAdapter);

		townList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				selectedTown = townNames[arg2];
				// Request 20 sends the full path; a good reply opens the final selection dialog.
				new CityThread(20, selectedCity,
						selectedDistrict, selectedTown, messageHandler).start();
			}
		});
	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and its callbacks may touch views.
	 */
	Handler messageHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Clearing runs before the result is checked, so even a failed or text-only reply
			// leaves the lower levels empty; request 20 clears nothing.
			switch (msg.what)
			{
			case 18:
				if (districtList != null)
				{
					districtList.setVisibility(View.GONE);
					if (districtList.getAdapter() != null)
						districtList.setAdapter(null);
					if (townList != null && townList.getAdapter() != null)
						townList.setAdapter(null);
				}
				break;
			case 19:
				if (townList != null && townList.getAdapter() != null)
					townList.setAdapter(null);
				break;
			}

			// When arg1 is 417, obj is a text to show. Otherwise obj must be an XZQPackage, and
			// any code other than 200 shows its message instead of updating the lists.
			if (msg.arg1 == 417)
				Toast.makeText(getApplicationContext(),
						(CharSequence) msg.obj,
						Toast.LENGTH_SHORT).show();
			else
			{

				// Any reply without arg1 417 is cast here, so a CityThread reply must carry an
				// XZQPackage in obj.
				XZQPackage res = (XZQPackage) msg.obj;
				if (res.getCode() != 200)
				{
					Toast.makeText(getApplicationContext(), res.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else
				{
					switch (msg.what)
					{
					case 18: // get districts success
						// Each level reads a different list from the reply: districts from
						// getXmclist, towns from getZmclist, and final names from getXzqmclist.
						List<String> districts = res.getXzq().getXmclist();
						districtList.setVisibility(View.VISIBLE);
						showDistrictList(districts.toArray(new String[districts
								.size()]));
						break;

					case 19:// get towns success
						List<String> towns = res.getXzq().getZmclist();
						showTownList(towns.toArray(new String[towns.size()]));
						break;

					case 20: // get xzqmc success
						// Skips the dialog once the activity is finishing, since a finishing
						// activity can no longer host a new window.
						if (isFinishing())
							break;
						List<String> xzqmcs = res.getXzq().getXzqmclist();
						showSelectDialog(xzqmcs.toArray(new String[xzqmcs
								.size()]));
						break;
					}
				}
			}
		}
	};

	// ////////////////////////////////////////////////////////////////////
	// //活动动画 //
	// ////////////////////////////////////////////////////////////////////
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Runs after super so the slide replaces the default exit animation.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}


	// ////////////////////////////////////////////////////////////////////
		// // 友盟统计 //
		// ////////////////////////////////////////////////////////////////////
		@Override
		protected void onResume()
		{
			super.onResume();
			// Each resume is paired with the pause below so the analytics agent can time the
			// screen.
			MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause()
		{
			super.onPause();
			MobclickAgent.onPause(this);
		}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the addActivity from onCreate so the application's activity list drops this
		// screen.
		MyApplication.getInstance().removeActivity(this);
	}
}
