/*
 * Renders the launcher activity's first screen to a PNG under target for a visual check. It
 * resolves the launch intent, builds that activity through its resumed state, draws the window's
 * decor view into a bitmap of the same size and writes it out.
 */
package com.galsalia.network.signalresetter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start under Robolectric, the host here: opens the activity of the package's launch intent
 * (Splash) and writes a PNG of its screen. Run on its own: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so changing the launcher activity needs no edit
        // here; asSubclass fails early if it is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, which real rendering in native
        // graphics mode provides.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path is printed so the image can be found whatever the working directory.
        System.out.println("Screen of " + activity.getLocalClassName() + ": " + png);
    }
}
