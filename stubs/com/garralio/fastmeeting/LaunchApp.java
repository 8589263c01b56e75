/*
 * Stand-in for a phone's launcher, for the app whose native meeting engine and server cannot be
 * had: run under Robolectric with the engine stand-in (ShadowMeetingCore, MeetingServer), it starts
 * the activity the manifest marks MAIN/LAUNCHER and prints what the screen shows. With the system
 * property tap=<button text> it taps that button and prints the screen that opens.
 * Its name does not match surefire's default pattern, so `mvn test` skips it; the README runs it:
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false [-Dtap=...]
 */
package com.garralio.fastmeeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = launcherIntent(context);
        Activity screen = show(launch);

        String tap = System.getProperty("tap");
        if (tap == null || tap.trim().isEmpty()) return;
        View button = find(screen.getWindow().getDecorView(), tap.trim());
        if (button == null) {
            System.out.println();
            System.out.println("No button \"" + tap.trim() + "\" on this screen.");
            return;
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println();
        if (next == null || next.getComponent() == null) {
            System.out.println("Tapping \"" + tap.trim() + "\" opened no screen.");
            return;
        }
        show(next);
    }

    private static Intent launcherIntent(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) return launch;
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(query, 0);
        if (found.isEmpty()) throw new AssertionError("the manifest marks no activity MAIN/LAUNCHER");
        return query.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        System.out.println("=== Screen: " + type.getSimpleName() + " ===");
        for (String line : lines) System.out.println(line);
        return activity;
    }

    /** The texts of the shown TextViews (Buttons included) in view-tree order; an empty field shows its hint in brackets. */
    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText() == null ? "" : tv.getText().toString().trim();
            String hint = tv.getHint() == null ? "" : tv.getHint().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            } else if (!hint.isEmpty()) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && view.isClickable()
                && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
