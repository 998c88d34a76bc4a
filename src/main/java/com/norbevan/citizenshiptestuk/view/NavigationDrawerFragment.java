/*
 * Builds the side navigation drawer. onCreateView inflates the menu rows and keeps references to
 * them, onActivityCreated attaches a click handler to each row, and setUp binds the fragment to
 * the host's CustomDrawerLayout and to an action bar toggle. Every handler first closes the drawer
 * and then asks the shared controller to switch view state, share, buy the pro account or open
 * another package. setUp must run before any row is tapped or a menu item reaches
 * onOptionsItemSelected, because those paths use mDrawerLayout and mDrawerToggle without a null
 * check; only isDrawerOpen tolerates a missing setUp.
 */
package com.norbevan.citizenshiptestuk.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;

import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.view.base.BaseFragment;
import com.norbevan.citizenshiptestuk.view.base.CustomDrawerLayout;
import com.norbevan.citizenshiptestuk.viewcontroller.ViewStateControllerBase;

public class NavigationDrawerFragment extends BaseFragment {

	private View mDrawerView;
    /**
     * Assigned only in setUp and null until then, which is why isDrawerOpen checks it before use.
     */
    private CustomDrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The drawer's own container in the activity, found by the id passed to setUp; closeDrawer and
     * isDrawerOpen identify the drawer by this view.
     */
    private View mFragmentContainerView;
    
    private TextView homeTextView;
    private TextView examTextView;
    private TextView ticketsTextView;
    private TextView myExeptionsTextView;
    private TextView shareTextView;
    private TextView buyProAccountTextView;
    private TextView privacyPolicyTextView;
    private View parkingContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       	mDrawerView = inflater.inflate(R.layout.light_navigation_drawer_layout, container, false);
       
       	homeTextView = (TextView) mDrawerView.findViewById(R.id.homeTextView);
       	examTextView = (TextView) mDrawerView.findViewById(R.id.examTextView);
       	ticketsTextView = (TextView) mDrawerView.findViewById(R.id.ticketsTextView);
       	myExeptionsTextView = (TextView) mDrawerView.findViewById(R.id.myExeptionsTextView);
       	shareTextView = (TextView) mDrawerView.findViewById(R.id.shareTextView);
       	// The pro-account row is stored under the removeADSTextView id.
       	buyProAccountTextView = (TextView) mDrawerView.findViewById(R.id.removeADSTextView);
       	privacyPolicyTextView = (TextView) mDrawerView.findViewById(R.id.privacyPolicyTextView);
       	parkingContainer = mDrawerView.findViewById(R.id.parkingContainer);
        return mDrawerView;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        // Without this the fragment does not receive onOptionsItemSelected, so the toggle would
        // never see taps on the action bar home button.
        setHasOptionsMenu(true);
        
        addListeners();
	}
	
	private void addListeners() {
		homeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The home row only closes the drawer and leaves the current view state unchanged.
				mDrawerLayout.closeDrawer(mFragmentContainerView);
			}
		});
		
		examTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.setState(ViewStateControllerBase.VIEW_STATE.EXAM);
			}
		});
		
		ticketsTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.setState(ViewStateControllerBase.VIEW_STATE.TICKETS);
			}
		});
		
		myExeptionsTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.setState(ViewStateControllerBase.VIEW_STATE.MY_EXEPTIONS);
			}
		});
		
		shareTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.share();
			}
		});
		
		buyProAccountTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.buyProAccount();
			}
		});
		
		privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				controller.setState(ViewStateControllerBase.VIEW_STATE.PRIVACY_POLICY);
			}
		});
		
		parkingContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				// Passes a fixed package name string; the controller decides what to do with it.
				controller.runAppOrOpenPlayMarket("com.norbevan.parking");
			}
		});
	}

    public boolean isDrawerOpen() {
        // Returns false rather than throwing when setUp has not run yet.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }
    
    public void setUp(int fragmentId, CustomDrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
       
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        
        ActionBar actionBar = controller.getSupportActionBar();
        // Home-as-up makes the action bar show the indicator that the drawer toggle then drives.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

      	// The same string resource serves as both the open and the close accessibility
      	// description.
      	mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.app_name, R.string.app_name) {
      		
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
      
				// Drawer callbacks can arrive after the fragment is detached, when getActivity()
				// would return null; isAdded guards against that.
				if (!isAdded()) {
                    return;
                }
                // Rebuilds the options menu so it can reflect the new open or closed state.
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
      	// syncState is posted so it runs after the layout pass, when the drawer's restored open or
      	// closed state is known and the indicator can match it.
      	mDrawerLayout.post(new Runnable() {
  		        @Override
  		        public void run() {
  		            mDrawerToggle.syncState();
  		        }
  		    });
      	
      	// Registering the toggle as listener is what delivers the onDrawerOpened and
      	// onDrawerClosed callbacks above and animates the indicator.
      	mDrawerLayout.setDrawerListener(mDrawerToggle);
    }
    
    /**
     * Null until setUp has run.
     */
    public ActionBarDrawerToggle getDrawerToggle() {
    	return mDrawerToggle;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume the home button tap to open or close the drawer; other items
        // fall through to the base class.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
