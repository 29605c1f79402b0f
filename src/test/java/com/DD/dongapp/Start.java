package com.DD.dongapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (surefire's default run leaves it out): `mvn test -Dtest=Start` starts the
 * app as Android would, from the manifest's launcher intent, under Robolectric, and saves a
 * picture of its first screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The activity that the manifest's MAIN/LAUNCHER intent resolves to, created and resumed. */
    public static Activity launch() throws Exception {
        return show(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.DD.dongapp"));
    }

    /** The activity that the intent names, created, resumed and idled. */
    static Activity show(Intent intent) throws Exception {
        // The intent must name an explicit component, since the class is loaded by that name.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        View root = launch().getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels. The decor view is already laid out
        // by setup, so its size is known.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
