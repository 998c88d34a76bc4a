/*
 * Shows a bitmap at full screen width in a title-less dialog with a transparent background and a
 * close button. The bitmap is not passed as a fragment argument. onActivityCreated reads it from
 * MainActivity's shared communication value under the key "bitmapToPreview", so a caller has to
 * store it there before showing the dialog. onCreateView inflates the layout and keeps the two
 * image views, which the later steps rely on. The bitmap is then scaled to the screen width and
 * displayed, and tapping the close view dismisses the dialog.
 */
package com.norbevan.citizenshiptestuk.view.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.Tools;

public class BitmapPreviewDialogFragment extends DialogFragment {

    /**************************************** Attributes ****************************************/

    private ImageView bitmapImageView;
    private ImageView closeImageView;
    private Bitmap bitmap;

    /*************************************** Base Methods ***************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, so the title bar is removed
        // here, ahead of inflating the layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.bitmap_preview_layout, container, false);
        bitmapImageView = view.findViewById(R.id.bitmapImageView);
        closeImageView = view.findViewById(R.id.closeImageView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = R.style.DialogAnimation;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The cast throws ClassCastException if something other than a Bitmap is stored under this
        // key.
        bitmap = (Bitmap) MainActivity.getInstance().getCommunicationValue("bitmapToPreview");
        updateComponents();
        addListeners();
    }

    /************************************** Private Methods **************************************/

    private void updateComponents() {
        // Any exception from scaling or setting the image is only printed, and the dialog then
        // shows without the picture.
        try {
            int width = (int)(MainActivity.SCREEN_WIDTH * 1f);
            Bitmap newBitmap = Tools.fitToBoundsUseMinimumLength(bitmap, width);
            bitmapImageView.setImageBitmap(newBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addListeners() {
        closeImageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
