package com.evrovo.wys;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovo.wys.framework.server.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of ./start: Android's, played by Robolectric. Runs the stand-in server on a free port, starts the
 * launcher intent of the manifest, then each activity that the one in front starts, with the main looper (and its
 * delayed posts) run between steps. Prints each screen's class and the texts of its visible views and saves its
 * window under target/screens/. The app's saved preferences are kept in target/start-data between runs, as a
 * device keeps them. Not part of the test suite (its name matches no test pattern): ./start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File("target/start-data/shared_prefs");
        File prefs = new File(app.getDataDir(), "shared_prefs");
        copy(saved, prefs);
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int step = 1; intent != null && step <= 10; step++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Intent next = run(activity, 1);
            show(activity, new File(screens, step + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = next != null ? next : run(activity, 40);
        }
        copy(prefs, saved);
    }

    /** Runs the main looper for steps of 250 ms of virtual time, waiting for the stand-in server's answers; the next started activity, or null. */
    private static Intent run(Activity activity, int steps) throws InterruptedException {
        Dispatcher http = ApiClient.getInstance().getClient().dispatcher();
        for (int i = 0; i < steps; i++) {
            long end = System.currentTimeMillis() + 3000;
            do {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            } while (http.runningCallsCount() + http.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            // intents without a screen of the app (a permission request, say) are the system's: the host passes them by
            for (Intent next : new Intent[]{shadowOf(activity).getNextStartedActivity(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()}) {
                if (next != null && next.getComponent() != null) {
                    return next;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("   " + String.join(" | ", texts));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + png.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // shown, and on the screen (not a page of a pager that lies beside it)
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
