/*
 * Base class for the app's Robolectric tests. Before each test it resets the test server and every
 * static field the app keeps between screens. Screens are chained by reading the intent the last
 * screen started and building that activity from it. The main looper is idled after each action so
 * that work posted by the server runs. The login and room-entry steps build on those helpers in
 * that order.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garralio.fastmeeting.domain.ScreenInfo;
import com.garralio.fastmeeting.ui.AccountLogin;
import com.garralio.fastmeeting.ui.ChatActivity;
import com.garralio.fastmeeting.ui.ExternalDEvicebootActivity;
import com.garralio.fastmeeting.ui.MainActivity;
import com.garralio.fastmeeting.ui.MainTopRightSetting;
import com.garralio.fastmeeting.ui.MettingPassword;
import com.garralio.fastmeeting.ui.SelectRoomActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the app tests: a fresh stand-in server and the app's static state cleared, and
 * the steps a user takes to reach the meeting room.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static fields live on between tests in one JVM, so without this reset a test would see the
     * screens, rooms and instances left by the one before.
     */
    @Before
    public void resetApp() {
        MeetingServer.reset();
        MeetingCore.appStep = 0;
        MeetingCore.roomState = 1;
        MeetingCore.roomInfo = null;
        SelectRoomActivity.mActivities.clear();
        SelectRoomActivity.isSingleLog = false;
        SelectRoomActivity.setLsRoom(null);
        SelectRoomActivity.instance = null;
        AccountLogin.instance = null;
        MainActivity.instance = null;
        ChatActivity.instance = null;
        MettingPassword.instance = null;
        ExternalDEvicebootActivity.instance = null;
        // Mode 4 gives LocationUtil's two-column grid of four tiles.
        ScreenInfo.DisplayMode = 4;
    }

    /** Runs what the stand-in posted to the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the given one asked for last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so two calls read two separate
        // starts, which the room list steps rely on.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, post-create and resume and makes the screen visible, so its
        // views can take taps at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in with an account on the account screen and waits for the server's answers. */
    protected static AccountLogin login(String account, String password) {
        AccountLogin login = Robolectric.buildActivity(AccountLogin.class).setup().get();
        type(login, R.id.login_user_edit, account);
        type(login, R.id.login_passwd_edit, password);
        tap(login, R.id.btn_log);
        // Without this, the server's queued replies never run and the login screen has not moved
        // on.
        idle();
        return login;
    }

    /** Logs in as alice, whose only room (1001, "Weekly Sync") is entered directly. */
    protected static MainActivity enterWeeklySync() {
        AccountLogin login = login("alice", "alice123");
        // alice skips the room list, so MainActivity is the next screen started.
        MainActivity room = next(login, MainActivity.class);
        idle();
        return room;
    }

    /** Logs in as demo, the chairman, and enters Weekly Sync, the last of the room list. */
    protected static MainActivity enterWeeklySyncAsChairman() {
        Activity login = login("demo", "demo");
        // The room list is started twice, first empty and then with the server's rooms; the first
        // one is thrown away.
        next(login, SelectRoomActivity.class);
        ListView list = next(login, SelectRoomActivity.class).findViewById(R.id.room_list);
        // A null view is passed; position 3 is Weekly Sync in the name-sorted list.
        list.performItemClick(null, 3, 3);
        idle();
        MainActivity room = next(login, MainActivity.class);
        idle();
        return room;
    }

    /** Row i of the meeting room's user list. */
    protected static View row(Activity room, int i) {
        ListView lv = room.findViewById(R.id.main_user_list);
        // With no view to recycle, getView builds a fresh row on every call.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The drawable resource an ImageView of the row shows, 0 for none. */
    protected static int icon(View row, int id) {
        ImageView iv = row.findViewById(id);
        // getCreatedFromResId gives the resource id the drawable was loaded from.
        return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /** Switches "Show offline users" in the room's settings and leaves them. */
    protected static void switchOfflineUsers(MainActivity room) {
        tap(room, R.id.main_btn_setting);
        MainTopRightSetting settings = next(room, MainTopRightSetting.class);
        tap(settings, R.id.sett_metting_user);
        // Back is sent through onKeyDown to leave the settings screen, and idle then runs whatever
        // that posted.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
