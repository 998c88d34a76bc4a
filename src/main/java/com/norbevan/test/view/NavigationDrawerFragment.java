/*
 * Shows the app's navigation drawer. onCreateView inflates the menu and caches its items, and
 * onViewCreated attaches the click handlers. The host must call setUp with the CustomDrawerLayout
 * before any item is tapped, because every handler closes the drawer through mDrawerLayout and
 * mFragmentContainerView, which only setUp assigns. Each item then switches the controller's view
 * state, opens the rate dialog, shares, starts the pro purchase, or launches another app. setUp
 * also builds the ActionBarDrawerToggle that onOptionsItemSelected relies on, and
 * updateViewComponents hides the remove-ads item for pro accounts.
 */
package com.norbevan.test.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;

import com.norbevan.test.R;
import com.norbevan.test.controller.GooglePlayController;
import com.norbevan.test.controller.RateMeController;
import com.norbevan.test.view.base.BaseFragment;
import com.norbevan.test.view.base.CustomDrawerLayout;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment {

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Assigned only in setUp; mFragmentContainerView is the drawer view that closeDrawer and
	 * isDrawerOpen act on.
	 */
	private CustomDrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	/**
	 * Root of the inflated drawer layout, returned as this fragment's view.
	 */
	private View mDrawerView;

	private TextView rateTextView;
	private TextView examTextView;
	private TextView ticketsTextView;
	private TextView myExceptionsTextView;
	private TextView shareTextView;
	private TextView removeADSTextView;
	private TextView privacyPolicyTextView;
	private View signsContainer;
	private View carParkingContainer;

	public NavigationDrawerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerView = inflater.inflate(R.layout.light_navigation_drawer_layout, container, false);
		rateTextView = (TextView) mDrawerView.findViewById(R.id.rateTextView);
		examTextView = (TextView) mDrawerView.findViewById(R.id.examTextView);
		ticketsTextView = (TextView) mDrawerView.findViewById(R.id.ticketsTextView);
		myExceptionsTextView = (TextView) mDrawerView.findViewById(R.id.myExceptionsTextView);
		shareTextView = (TextView) mDrawerView.findViewById(R.id.shareTextView);
		removeADSTextView = (TextView) mDrawerView.findViewById(R.id.removeADSTextView);
		privacyPolicyTextView = (TextView) mDrawerView.findViewById(R.id.privacyPolicyTextView);
		signsContainer = mDrawerView.findViewById(R.id.signsContainer);
		carParkingContainer = mDrawerView.findViewById(R.id.carParkingContainer);
		return mDrawerView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Lets the fragment receive options-menu callbacks, so the action bar's home button
		// reaches onOptionsItemSelected and, through it, the drawer toggle.
		setHasOptionsMenu(true);
		addListeners();
	}

	private void addListeners() {
		// Each handler closes the drawer first and then performs its action, so the drawer is
		// already closing as the new screen or dialog appears.
		rateTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				new RateMeController().showRateDialog();
			}
		});
		examTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.setState(ViewStateControllerBase.VIEW_STATE.EXAM);
			}
		});
		ticketsTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.setState(ViewStateControllerBase.VIEW_STATE.TICKETS);
			}
		});
		myExceptionsTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.setState(ViewStateControllerBase.VIEW_STATE.MY_EXCEPTIONS);
			}
		});
		shareTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.share();
			}
		});
		removeADSTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.buyProAccount();
			}
		});
		privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.setState(ViewStateControllerBase.VIEW_STATE.PRIVACY_POLICY);
			}
		});

		signsContainer.setOnClickListener(v -> {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
			// The string is an application package name handed to runAppOrOpenPlayMarket, as in
			// the handler below.
			controller.runAppOrOpenPlayMarket("com.norbevan.roadsignsuk");
		});
		carParkingContainer.setOnClickListener(v -> {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
			controller.runAppOrOpenPlayMarket("com.norbevan.parking");
		});

	}

	public boolean isDrawerOpen() {
		// Returns false rather than failing when setUp has not run yet.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param fragmentId        The android:id of this fragment in its activity's layout.
	 * @param drawerLayout      The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, CustomDrawerLayout drawerLayout) {
		// The fragment's container in the activity layout is the drawer itself, so this is the
		// view later passed to closeDrawer and isDrawerOpen.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		ActionBar actionBar = controller.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// The descriptions for both the open and the closed state use app_name.
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.app_name, R.string.app_name) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer callbacks can arrive after the fragment is detached, when getActivity()
				// returns null; this guard skips the menu refresh in that case.
				if (!isAdded()) {
					return;
				}
				// Invalidating makes the activity rebuild its options menu, so the menu can
				// reflect the drawer's new open or closed state.
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu();
			}
		};
		// syncState is posted so it runs after the current layout pass, when the drawer's actual
		// open state is known and the indicator can match it.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
		// Registers the toggle as the drawer's listener, so it receives the open and close events
		// overridden above; this replaces any listener set earlier.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	public ActionBarDrawerToggle getDrawerToggle() {
		return mDrawerToggle;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home-button click by opening or closing the drawer, and other
		// items fall through to the default handling. mDrawerToggle is null until setUp, so this
		// depends on setUp having run.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void updateViewComponents() {
		// Pro accounts get no remove-ads item; it reappears if isProAccount returns false on a
		// later call.
		removeADSTextView.setVisibility(controller.isProAccount() ? View.GONE : View.VISIBLE);
	}
}
