/*
 * Shows the privacy-policy layout and sets the action bar title in init, which the base class runs
 * once the view is laid out.
 */
package com.norbevan.test.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.test.R;
import com.norbevan.test.view.base.BaseFragment;

public class PrivacyPolicyViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in the base class's view field.
        view = inflater.inflate(R.layout.privacy_policy_layout, null);
        return view;
    }

    @Override
    protected void init() {
        controller.getSupportActionBar().setTitle(R.string.privacy_policy);
    }
}
