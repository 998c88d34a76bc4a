/*
 * Loads a PNG from the app's assets by appending ".png" to the given name. It returns null if
 * opening or decoding fails, and the stream is always closed by try-with-resources.
 */
package com.norbevan.test.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ImageManager {

   public static Bitmap getImage(Context context,String imageName){
        Bitmap bitmap=null;
        // get input stream
        try (InputStream ims = context.getAssets().open(imageName + ".png")) {
            // load image as Bitmap
            bitmap = BitmapFactory.decodeStream(ims);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }
}
