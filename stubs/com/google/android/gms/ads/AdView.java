// Stand-in for Google Mobile Ads' AdView: a plain view that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Tests match this exact text. The real AdView loads an ad here.
        Log.i("Ads", "Banner ad requested (nothing is shown)");
    }

    // No ad is running, so there is nothing to pause, resume or release.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
