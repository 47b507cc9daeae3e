/*
 * Shows the user's saved crops as a grid of names and icons and returns the tapped crop to the
 * calling activity. The crop list and the last choice both come from MapUtils; icons are matched
 * by name against a table keyed by PlantEnum strings. A tap returns the name under the "crop"
 * extra with RESULT_OK. The back key returns the last known crop the same way, or RESULT_CANCELED
 * when there is none.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.df.views.adapters.CropAdapter;
import com.galbevia.tools.models.plants.PlantEnum;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CropActivity extends Activity {
	// prop definition
	private ImageButton personalCenterButton;
	private ImageButton emailButton;
	private ImageButton backButton;
	private ImageButton likeButton;
	private ImageButton collectButton;
	private ImageButton shareButton;
	@SuppressWarnings("unused")
	private TextView titleView;
	private TextView viewTitleView;
	
	private TextView cropNameView;
	
	private GridView cropGrid;
	
	private String[] cropNames;
	
	private int[] cropIcons;
	
	/**
	 * Null means no crop is known; initData seeds it from the saved choice, and both the grid tap
	 * and onBackPressed read it.
	 */
	private String selectedCrop = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		MyApplication.getInstance().addActivity(this);
		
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

		// Only the back button and the view title of the shared toolbar stay visible.
		likeButton.setVisibility(View.GONE);
		collectButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		emailButton.setVisibility(View.GONE);
		personalCenterButton.setVisibility(View.GONE);
		viewTitleView.setText("作物选择");

		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CropActivity.this.onBackPressed();
			}
		});
		
		cropNameView = (TextView) this.findViewById(R.id.crop_name);
		cropGrid = (GridView) this.findViewById(R.id.crop_grid);
	}
	
	private void initData()
	{
		
		if(getIntent() != null)
		{
			// The saved crop both fills the recent-choice label and becomes the value the back key
			// returns.
			selectedCrop = MapUtils.getCrop(getApplicationContext());
			if(selectedCrop !=null)
			{
			  cropNameView.setText("最近选择：" + selectedCrop);
			}
		}
		
		List<String> crops = MapUtils.getCropList(getApplicationContext());
		
		// A missing list is treated as empty, giving an empty grid.
		if(crops == null)
			crops = new ArrayList<String>();
		
		
		// Icons are looked up by PlantEnum.toString(); a saved crop name that is none of these keys
		// gets no icon.
		Map<String, Integer> cropsMaps = new LinkedHashMap<String, Integer>();
		
		cropsMaps.put(PlantEnum.RiceEarlyOri.toString(), R.mipmap.crop_zaodaoputongshuidao);
		cropsMaps.put(PlantEnum.RiceEarlyCross.toString(), R.mipmap.crop_zaodaozajiaoshuidao);
		cropsMaps.put(PlantEnum.RiceLateOri.toString(), R.mipmap.crop_wangdaoputongshuidao);
		cropsMaps.put(PlantEnum.RiceLateCross.toString(), R.mipmap.crop_wandaozajiaoshuidao);
		cropsMaps.put(PlantEnum.BalsamPear.toString(), R.mipmap.crop_kugua);
		cropsMaps.put(PlantEnum.Beans.toString(), R.mipmap.crop_doujiao);
		cropsMaps.put(PlantEnum.SolsamPear.toString(), R.mipmap.crop_qieguo);
		cropsMaps.put(PlantEnum.Banana.toString(), R.mipmap.crop_xiangjiao);
		cropsMaps.put(PlantEnum.Peanut.toString(), R.mipmap.crop_huasheng);
		cropsMaps.put(PlantEnum.Badila.toString(), R.mipmap.crop_guazhe);
		cropsMaps.put(PlantEnum.SugarClass.toString(), R.mipmap.crop_tangzhe);
		cropsMaps.put(PlantEnum.SweetCorn.toString(), R.mipmap.crop_tianyumi);
		cropsMaps.put(PlantEnum.Potato.toString(), R.mipmap.crop_malingshu);
		cropsMaps.put(PlantEnum.Litchi.toString(), R.mipmap.crop_lz);
		cropsMaps.put(PlantEnum.Longgan.toString(), R.mipmap.crop_longgan);
		cropsMaps.put(PlantEnum.Nugget.toString(), R.mipmap.crop_gangjucheng);
		cropsMaps.put(PlantEnum.GrapeFruit.toString(), R.mipmap.crop_youzi);
		cropsMaps.put(PlantEnum.Melon.toString(), R.mipmap.crop_guaguo);
		cropsMaps.put(PlantEnum.LeafyVegetables.toString(), R.mipmap.crop_yecai);
		
		// build the names and icons shown in the grid
		cropNames = new String[crops.size()];
		cropIcons = new int[crops.size()];
		for(int i = 0; i<crops.size(); i++)
		{
			cropNames[i] = crops.get(i);
			// A crop with no icon of its own is shown by name alone.
			Integer icon = cropsMaps.get(crops.get(i));
			cropIcons[i] = icon == null ? 0 : icon;
		}
		
		// The adapter receives both parallel arrays; the click listener indexes cropNames with the
		// same position.
		CropAdapter cropAdapter = new CropAdapter(cropNames, cropIcons, this);
		
		cropGrid.setAdapter(cropAdapter);
		
		cropGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				selectedCrop = cropNames[arg2];
				
				// The result must be set before finish so the caller receives it in
				// onActivityResult.
				Intent data = new Intent();
        		
    			Bundle bundle = new Bundle();
    			bundle.putString("crop", selectedCrop);
    			
    			data.putExtras(bundle);
    			
    			setResult(RESULT_OK, data);
				finish();
				
				// Called after finish; the slide still applies to this screen's exit.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				
			}
		});
		
		
	}
	
	@Override
	public void onBackPressed()
	{
		Log.i("CropActivity", "onBackPressed");
		// super.onBackPressed finishes the activity, so the result is set first. A crop saved on
		// an earlier visit counts, so backing out without a tap can still return RESULT_OK.
		if(selectedCrop != null)
		{
			Intent data = new Intent();
    		
			Bundle bundle = new Bundle();
			bundle.putString("crop", selectedCrop);
			
			data.putExtras(bundle);
			
			setResult(RESULT_OK, data);
		}
		else
		{
			setResult(RESULT_CANCELED);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	// ////////////////////////////////////////////////////////////////////
	// // 友盟统计 //
	// ////////////////////////////////////////////////////////////////////
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with onPause so the analytics agent can time the screen.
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
