/*
 * Launches the app from its launcher intent and writes the screen it settles on to a PNG file.
 * Native graphics mode makes Robolectric draw real pixels, so the saved image shows the actual
 * views.
 */
package com.norbevan.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and saves a picture of the screen to target/screens/menu.png:
 * mvn test -Dtest=StartApp (not part of the normal suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norbevan.test");
        // setup() runs create, start, postCreate, resume and visible, so the decor view is laid
        // out and has a size to draw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        App.idle(5);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/menu.png");
        // Creates target/screens when missing, so the output stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + App.screen(activity).getClass().getSimpleName() + " saved to " + file.getAbsolutePath());
    }
}
