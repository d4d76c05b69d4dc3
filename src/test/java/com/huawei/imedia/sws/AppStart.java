/*
 * Builds MainActivity with Robolectric through create, start, resume and visible, then draws its
 * decor view into an ARGB bitmap using native graphics and writes it as a PNG under target. The
 * only assertion is that the file is not empty, so the test checks that the screen starts and
 * renders, not what it shows.
 */
package com.huawei.imedia.sws;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: launches MainActivity from the manifest, as the phone would, and writes a
 * picture of its window to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // The size comes from the decor view after setup; a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path is printed so the picture can be found after the run.
        System.out.println("Main screen picture: " + file);
        assertTrue(file.length() > 0);
    }
}
