/*
 * Resolves the launcher activity through the package manager's launch intent, builds it with that
 * intent, then walks its view tree for shown texts and renders the decor view into a bitmap.
 * Native graphics mode makes the drawing produce real pixels. The optional sync runs on the real
 * SyncTaskQueue, and the screen is built only once at least one document is stored.
 */
package net.cynelin.pagetoflip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import net.cynelin.pagetoflip.content.Document;
import net.cynelin.pagetoflip.network.SyncTask;
import net.cynelin.pagetoflip.network.SyncTaskQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, with Robolectric as its host: prints the texts of the first
 * screen and writes it to target/launcher.png. With -DcontentServer=URL it syncs from there first.
 * Not part of the test run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        final Application app = (Application) RuntimeEnvironment.getApplication();
        String contentServer = System.getProperty("contentServer");
        if (contentServer != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(SyncTask.CONTENT_SERVER_URL_KEY, contentServer).commit();
            // A null payload sends the finished broadcast without one. If no document gets stored,
            // for example because the server cannot be reached, waitFor fails after ten seconds.
            SyncTaskQueue.getInstance().add(SyncTask.newInstance(null), app);
            AppTest.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !Document.getAll(app).isEmpty();
                }
            });
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through creation up to visible, so the decor view is laid out
        // and has a size to draw.
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        printTexts(screen);
        // The bitmap has the decor view's laid-out size, with four bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        FileOutputStream out = new FileOutputStream("target/launcher.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to target/launcher.png");
    }

    private static void printTexts(View view) {
        // Depth first: a shown text view prints its text, a hidden one prints nothing, and other
        // groups are searched child by child.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
