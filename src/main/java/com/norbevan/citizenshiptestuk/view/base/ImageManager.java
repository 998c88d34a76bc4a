/*
 * Loads the asset named image plus ".png" and decodes it into a Bitmap. Any failure, such as a
 * missing asset, is printed and yields null, and try-with-resources closes the stream in every
 * case.
 */
package com.norbevan.citizenshiptestuk.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ImageManager {

    public static Bitmap getImage(Context context, String image) {
        Bitmap bitmap;
        try (InputStream open = context.getAssets().open(image + ".png")) {
            bitmap = BitmapFactory.decodeStream(open);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
