/*
 * Starts whatever activity the launch intent names, after giving the app a fixed location fix, and
 * waits until the screen shows a distance. It then lays the decor view out at 720×1280, draws it
 * into a bitmap of the same size and writes that as a PNG. The launcher class is resolved by name
 * from the launch intent, so the test follows the manifest rather than a fixed activity class.
 */
package com.talmeria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start: `mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false` runs the
 * manifest's launcher under Robolectric against the backend replacement, with a location fix
 * near the seed venues, saves the screen to target/screens/ and prints the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + backend().getBaseUrl());
        giveLocation(39.915, 116.404, "北京市东城区东长安街1号");
        // The unchecked cast below holds only while the manifest's launcher entry names an
        // Activity subclass; otherwise Class.forName or buildActivity fails.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        // Waiting for "公里" means the distance text of at least one venue row is on screen, so the
        // saved picture shows loaded data and not an empty list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains("公里");
            }
        });
        View decor = activity.getWindow().getDecorView();
        // Measuring and laying out with EXACTLY specs makes the view tree exactly the bitmap's
        // size, so draw fills the whole 720×1280 image.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode on the class.
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "main.png"));
        // The quality argument has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen saved to target/screens/main.png");
        System.out.println("texts shown: " + texts(decor));
    }
}
