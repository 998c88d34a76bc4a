package com.norbevan.test.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.norbevan.test.MainActivity;

/**
 * Base of every screen: clearFields runs once the views exist, init once they are laid out,
 * updateActionBar each time the screen is shown.
 */
public abstract class BaseFragment extends Fragment {

    protected MainActivity controller;
    protected View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only MainActivity may host these fragments; any other host fails this cast.
        controller = (MainActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before init, so init sees the fields already reset.
        clearFields();
        // A view that is not attached yet runs this after its first layout.
        view.post(this::init);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return to this screen.
        updateActionBar();
    }

    protected void init() {
    }

    protected void clearFields() {
    }

    protected void updateActionBar() {
        // Screens that want the menu button override this.
        controller.hideMenuButton();
    }
}
