/*
 * Walks the app screen by screen, for ten screens at most. Each started activity has its visible
 * views printed and then gets up to ten seconds of looper time in one-second steps. After each
 * step the tour prints any new dialog and toasts, then checks whether the activity started
 * another. An explicit next intent becomes the next screen, while an implicit one is only
 * reported.
 */
package com.ralbedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (not part of the test run): starts the manifest's launcher activity
 * in Robolectric with the stand-in server, lets the app move on by itself, and prints what each
 * screen and dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {

    /**
     * Counts the toasts already printed. The toast count runs across the whole tour, so this
     * carries over between screens.
     */
    private int toasts;
    /**
     * Holds the last dialog printed, so a dialog that is still showing is not printed again each
     * second.
     */
    private Dialog dialog;

    @Test
    public void run() {
        TestServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Uses the first activity that matches the launcher intent; get(0) throws if the manifest
        // declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Naming the class makes the intent explicit, which start() needs in order to load it.
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        for (int screen = 0; intent != null && screen < 10; screen++) {
            Activity activity = start(intent);
            intent = null;
            for (int second = 0; second < 10 && intent == null; second++) {
                // Advancing the clock lets timers such as countdowns fire. The real sleep gives
                // other threads time to post replies, and the second idle runs what they posted.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                pause(); // lets the server's replies arrive
                shadowOf(Looper.getMainLooper()).idle();
                Dialog latest = ShadowDialog.getLatestDialog();
                if (latest != null && latest != dialog && latest.isShowing()) {
                    dialog = latest;
                    System.out.println("  (dialog)");
                    print(dialog.getWindow().getDecorView(), "    ");
                }
                for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                    System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
                }
                // Taking the next started intent also removes it from the activity's record.
                intent = shadowOf(activity).getNextStartedActivity();
                // An intent without a component is meant for another app. It is reported and
                // dropped, and waiting on this screen continues.
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("  (asks the system: " + intent.getAction() + ")");
                    intent = null;
                }
            }
            if (intent != null) {
                System.out.println("  -> moves on to " + intent.getComponent().getShortClassName());
            }
        }
    }

    private static void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity start(Intent intent) {
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Idling runs work posted during setup before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    private static void print(View view, String indent) {
        // Skips invisible or off-screen views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Views without an id (View.NO_ID is -1) print no name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // EditText and Button both extend TextView, so they are tested first. An empty field
        // prints its hint in parentheses instead of text.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(indent + "[field " + name + "] " + edit.getText() + (edit.length() == 0 ? "(" + edit.getHint() + ")" : ""));
        } else if (view instanceof Button || (view instanceof TextView && view.hasOnClickListeners())) {
            System.out.println(indent + "[button " + name + "] " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.hasOnClickListeners()) {
            System.out.println(indent + "[image button " + name + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the output is flat rather than nested.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
