/*
 * Runs the app under Robolectric the way a launch would. It starts the local BackendServer, points
 * the app at it, and looks up the manifest's launcher activity. It then opens that screen and
 * every screen it starts, in the order they were started, until no screen starts another. For each
 * screen it prints the visible text and hints. It draws the last screen opened into
 * target/start-screen.png.
 */
package com.yl.ubike;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (README): the backend stand-in on a loopback port, the app
 * pointed at it, the manifest's launcher activity started, and each screen the app opens after it
 * started in turn; prints what each screen shows and saves a picture of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // backend() also sets the ubike.server property, so it must run before any activity is
        // built.
        System.out.println("backend stand-in at " + TestSupport.backend().baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match; get(0) throws if the manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        // Sets an explicit class so open can load the activity by name.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        Activity screen = null;
        // Used as a queue: new screens are appended and the oldest is opened next, until a screen
        // starts nothing.
        List<Intent> toOpen = new ArrayList<>(Collections.singletonList(launcher));
        while (!toOpen.isEmpty()) {
            screen = open(toOpen.remove(0));
            // Robolectric hands started screens back last first; open them in the order started.
            List<Intent> started = new ArrayList<>();
            // Drains every intent started on the application, so starts made by any open screen
            // are caught.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()) != null; ) {
                // Inserting at the front undoes the last-first order: if A then B was started, the
                // shadow returns B then A, and started ends as A, B.
                started.add(0, next);
            }
            toOpen.addAll(started);
        }
        // screen holds the last activity opened; it is never null because the launcher is always
        // opened once.
        save(screen, new File("target/start-screen.png"));
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // The activity class named by the intent's component, loaded by reflection; the cast is
        // unchecked.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets timers (an ad's countdown) and the replies to the screen's requests run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Any replies still outstanding after the timed rounds are awaited before printing.
        TestSupport.awaitReplies();
        System.out.println("== " + type.getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    private void print(View view, String indent) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup, so buttons and edit boxes print their text or hint instead of
        // being descended into.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text is printed with newlines flattened; the hint is printed in brackets only when
            // the text is empty.
            if (text.length() > 0) {
                System.out.println(indent + text.toString().replace('\n', ' '));
            } else if (hint != null) {
                System.out.println(indent + "[" + hint + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view.getClass().getName().startsWith("com.amap")) {
            System.out.println(indent + "(" + view.getClass().getSimpleName() + ")");
        }
    }

    private void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero sizes, which a decor
        // view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of " + activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }
}
