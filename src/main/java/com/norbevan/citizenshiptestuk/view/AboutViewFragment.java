/*
 * Shows the about_layout screen with the action bar visible, its menu button hidden and its title
 * set to the remove-ads label.
 */
package com.norbevan.citizenshiptestuk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.view.base.BaseFragment;

public class AboutViewFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout params from container are applied; the result
		// is kept in the inherited view field.
		view=inflater.inflate(R.layout.about_layout, null);
		return view;
	}

	@Override
	protected void updateActionBar() {
		controller.hideMenuButton();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		controller.getSupportActionBar().show();
	}
	
	@Override
	public void init() {
		super.init();
		controller.getSupportActionBar().setTitle(getString(R.string.label_remove_ads));
	}

}
