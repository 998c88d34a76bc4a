/*
 * A dialog that shows a bitmap handed over through MainActivity's communication values under
 * "bitmapToPreview", scaled to the screen width, with a close button. onCreateView removes the
 * title and binds both image views. onViewCreated then sets the animation and a transparent
 * background, reads the bitmap, fills the image and wires the close button.
 */
package com.norbevan.test.view.base;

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

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.Tools;

public class BitmapPreviewDialogFragment extends DialogFragment {
    private Bitmap bitmap;
    private ImageView bitmapImageView;
    private ImageView closeImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes first, ahead of
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.bitmap_preview_layout, container, false);
        bitmapImageView = view.findViewById(R.id.bitmapImageView);
        closeImageView = view.findViewById(R.id.closeImageView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.windowAnimations = R.style.DialogAnimation;
        // A transparent window background means only the layout's own drawing is visible around
        // the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The caller must store a Bitmap under this key before showing the dialog; the value is
        // cast directly.
        bitmap = (Bitmap) MainActivity.getInstance().getCommunicationValue("bitmapToPreview");
        updateComponents();
        addListeners();
    }

    private void updateComponents() {
        // Any exception from scaling is printed and the image stays empty, but the close button
        // still works.
        try {
            // Multiplying by 1.0f leaves the bound equal to the screen width.
            bitmapImageView.setImageBitmap(Tools.fitToBoundsUseMinimumLength(bitmap, (int) (1.0f * MainActivity.SCREEN_WIDTH)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addListeners() {
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
