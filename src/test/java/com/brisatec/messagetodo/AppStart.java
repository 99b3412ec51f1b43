package com.brisatec.messagetodo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Starts the app as Android does, through the launcher of the manifest and GlobalVar, lets it
 * settle, and writes a screenshot of every screen still open to target/start-<Activity>.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        List<Activity> shown = Host.launch();
        Host.settle(1500);
        for (Activity activity : shown) {
            if (activity.isFinishing()) continue;
            String file = "target/start-" + activity.getClass().getSimpleName() + ".png";
            screenshot(activity, file);
            System.out.println("Shown: " + activity.getClass().getName() + ", screenshot " + file);
        }
    }

    static void screenshot(Activity activity, String file) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
