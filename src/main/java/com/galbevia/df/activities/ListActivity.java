/*
 * Lets the user pick a target yield from a stored list and returns the choice to the caller as an
 * activity result. initList passes the caller's intent extra to MapUtils.getStoredValue and, if
 * that gives a value, shows it as the most recent choice; the list itself comes from
 * MapUtils.getTargetList. Tapping an item returns RESULT_OK with the chosen value under the
 * targetValue string key. Back returns whatever selectedValue holds, which may be that stored
 * earlier value, or RESULT_CANCELED when it is null.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevia.df.MyApplication;
import com.galbevia.df.R;
import com.galbevia.df.cache.MapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends Activity {

    private ImageButton personalButton;

    private ImageButton emailButton;

    private ImageButton backButton;

    private ImageButton zanButton;

    private ImageButton collectButton;

    private ImageButton shareButton;

    private TextView titleView;

    private TextView viewTitle;

    /**
     * Starts as the stored value for the caller's key, so Back can return RESULT_OK even when
     * nothing was tapped.
     */
    private String selectedValue = null;

    private TextView targetNameView;

    private ListView targetListView;

    /**
     * Filled by loadTargetList and never null once initList has run.
     */
    ArrayList<String> targetList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        MyApplication.getInstance().addActivity(this);
        initViews();
        initList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); //友盟统计
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }

    private void initViews() {
        personalButton = (ImageButton) findViewById(R.id.tb_personalcenter);
        emailButton = (ImageButton) findViewById(R.id.tb_email);
        backButton = (ImageButton) findViewById(R.id.tb_back);
        zanButton = (ImageButton) findViewById(R.id.tb_zan);
        collectButton = (ImageButton) findViewById(R.id.tb_collect);
        shareButton = (ImageButton) findViewById(R.id.tb_share);
        titleView = (TextView) findViewById(R.id.tb_title);
        viewTitle = (TextView) findViewById(R.id.tb_view_title);

        zanButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        personalButton.setVisibility(View.GONE);

        viewTitle.setText("目标产量选择");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Goes through onBackPressed so the toolbar button sets the same result as the
                    // system Back key.
                    onBackPressed();
            }
        });

        targetNameView = (TextView) findViewById(R.id.target_name);
        targetListView = (ListView) findViewById(R.id.target_value);
    }

    private void initList() {
        if (this.getIntent() != null) {
            // The extra under the targetValue key is passed to MapUtils.getStoredValue, and the
            // value that call returns, not the extra itself, becomes selectedValue.
            selectedValue = MapUtils.getStoredValue(getApplicationContext(), getIntent().getStringExtra(getString(R.string.targetValue)));
            if (selectedValue != null) {
                // Example: with a stored value, the label shows the prefix, a line break, then the
                // value followed by the unit string.
                targetNameView.setText("最近目标产量选择：\n" + selectedValue + getString(R.string.goal_unit));
            } else {
                targetNameView.setText("目标产量选择: " + getString(R.string.goal_unit));
            }
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getApplicationContext(),
                R.layout.item_plant,
                loadTargetList()
        );
        targetListView.setAdapter(adapter);
        targetListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // targetList is the same list backing the adapter, so the clicked position indexes
                // it directly.
                selectedValue = targetList.get(position);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The chosen value goes back under the same string key the caller used for its
                // extra.
                bundle.putString(getString(R.string.targetValue), selectedValue);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                // Uses the same exit animation as onBackPressed.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

    }

    private List<String> loadTargetList(){
        targetList = (ArrayList<String>) MapUtils.getTargetList(getApplicationContext());
        // A null list from storage becomes an empty list, so the adapter and the click handler
        // always have a list to use.
        if (null == targetList) {
            targetList = new ArrayList<>();
        }
        return targetList;
    }

    @Override
    public void onBackPressed() {
        Log.i("ListActivity", "onBackPressed");
        // 如果没有选中目标产量，则返回 RESULT_CANCELED
        if(selectedValue != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(getString(R.string.targetValue), selectedValue);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        else {
            setResult(RESULT_CANCELED);
        }
        // The result is set before super.onBackPressed, because the activity finishes there and
        // sends back whatever result is set at that point.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
