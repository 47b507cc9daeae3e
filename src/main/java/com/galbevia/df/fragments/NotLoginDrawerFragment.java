/*
 * Displays the drawer header for a signed-out user. Tapping anywhere on it opens LoginActivity for
 * a result with a slide animation, and a RESULT_OK reply swaps this fragment for
 * LoginDrawerFragment in user_account_container.
 */
package com.galbevia.df.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevia.df.R;
import com.galbevia.df.activities.LoginActivity;

public class NotLoginDrawerFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.drawer_user_not_login, container, false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				// Started from the fragment rather than the activity, so the result is delivered
				// to this fragment's onActivityResult.
				startActivityForResult(i, 0);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code and data are ignored, and any result
		// other than RESULT_OK leaves this fragment in place.
		switch (resultCode) {
			case Activity.RESULT_OK:
				FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
				Fragment newFragment = new LoginDrawerFragment();
				fragmentManager.replace(R.id.user_account_container, newFragment);
				fragmentManager.commit();
				break;
			default:
				break;
		}
	}
}
