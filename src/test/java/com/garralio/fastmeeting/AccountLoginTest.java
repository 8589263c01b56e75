/*
 * Robolectric tests of the login flow against the test MeetingServer. They cover how the room list
 * is shown and sorted, direct entry when there is only one room, remembered credentials, the
 * message for each kind of failure, and logging out with Back. Small helpers read string
 * resources, press buttons by their visible text and write a custom server address into the saved
 * config before a login.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.ui.AccountLogin;
import com.garralio.fastmeeting.ui.MainActivity;
import com.garralio.fastmeeting.ui.SelectRoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class AccountLoginTest extends AppTestBase {

    /**
     * Reads through the application context, so it needs no activity.
     */
    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps the view that shows the given text (the layouts give these buttons no id). */
    static void press(Activity a, int text) {
        // findViewsWithText matches text that contains the given string, ignoring case. The first
        // match is pressed: get(0) throws when nothing matches, and the assertion fails when the
        // view has no click listener.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, str(text), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
    }

    /** The custom address the network screen saves ("host:port", default server off). */
    static void useServer(String hostPort) {
        // Loads the saved config and saves the whole entity back, so other saved settings stay as
        // they were.
        ConfigEntity c = ConfigService.LoadConfig(RuntimeEnvironment.getApplication());
        c.serverIp = hostPort;
        c.IsSaveDefaultServer = false;
        ConfigService.SaveConfig(RuntimeEnvironment.getApplication(), c);
    }

    static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginListsTheRoomsAndATapEntersOne() {
        AccountLogin login = login("demo", "demo");
        // No custom address is saved, so the login reaches SystemInitor's default server.
        assertEquals("TCP:127.0.0.1:1089", MeetingServer.lastServer());
        // The empty list opens first, then the server's list replaces it.
        next(login, SelectRoomActivity.class);
        SelectRoomActivity rooms = next(login, SelectRoomActivity.class);
        ListView list = rooms.findViewById(R.id.room_list);
        // The demo account sees four rooms.
        assertEquals(4, list.getAdapter().getCount());
        // Sorted by name: Board Meeting, Desktop Only, Full House, Weekly Sync.
        android.view.View row = list.getAdapter().getView(3, null, list);
        assertEquals("Weekly Sync", ((TextView) row.findViewById(R.id.roomItem_name)).getText().toString());
        assertEquals("3/10", ((TextView) row.findViewById(R.id.roomItem_user)).getText().toString());

        // Position 3 is the last row after sorting, Weekly Sync, which is room 1001.
        list.performItemClick(row, 3, 3);
        // Runs the room entry replies queued on the main looper, so that MainActivity has been
        // started.
        idle();
        MainActivity room = next(login, MainActivity.class);
        idle();
        assertEquals(1001, MeetingServer.currentRoomId());
        assertEquals(4, room.userList.size());
    }

    @Test
    public void roomsThatArriveAfterAnEmptyListOpensAreListed() {
        // Opened with no room list, as resetApp leaves it, so the screen starts empty.
        SelectRoomActivity rooms = Robolectric.buildActivity(SelectRoomActivity.class).setup().get();
        RoomInfoList later = new RoomInfoList();
        for (String name : new String[]{"Weekly Sync", "Board Meeting"}) {
            RoomInfo room = new RoomInfo();
            room.strRoomName = name;
            later.lsRoomInfo.add(room);
        }
        // Delivers the list the way a server message would, after the screen is already up; the
        // names arrive out of order, so Board Meeting at index 0 shows the list was sorted.
        rooms.OnMettingGetRoomListMessage(later);
        idle();
        ListView list = rooms.findViewById(R.id.room_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Board Meeting", ((RoomInfo) list.getAdapter().getItem(0)).strRoomName);
    }

    @Test
    public void rememberedNameAndPasswordAreRestoredOnlyWithTheSwitchOn() {
        // This login keeps the remember switch as it starts, so both name and password are saved.
        login("demo", "demo");
        AccountLogin again = Robolectric.buildActivity(AccountLogin.class).setup().get();
        assertEquals("demo", text(again, R.id.login_user_edit));
        assertEquals("demo", text(again, R.id.login_passwd_edit));
        ((Switch) again.findViewById(R.id.login_passwd_remeber)).setChecked(false);
        tap(again, R.id.btn_log);
        AccountLogin third = Robolectric.buildActivity(AccountLogin.class).setup().get();
        assertEquals("demo", text(third, R.id.login_user_edit));
        assertEquals("", text(third, R.id.login_passwd_edit));
        assertFalse(((Switch) third.findViewById(R.id.login_passwd_remeber)).isChecked());
    }

    @Test
    public void emptyFieldsAndFailedLoginsShowTheirOwnMessages() {
        // Empty fields are caught before any connection is made, which is why no server address
        // has been recorded.
        login("", "demo");
        assertEquals(str(R.string.login_acct_noinput), toast());
        login("demo", "");
        assertEquals(str(R.string.login_pwd_noinput), toast());
        assertNull(MeetingServer.lastServer());
        // A wrong password and an unknown user come back as result codes 1 and 2 and show their
        // ProtocolError messages.
        login("demo", "nope");
        assertEquals(str(R.string.RESULT_VERIFYFAILED), toast());
        login("carol", "demo");
        assertEquals(str(R.string.RESULT_USERNOTEXIST), toast());
        // A locked room: 105 tells so, then the refused entry closes the dialog and the session.
        MeetingServer.lockRoom(1001, true);
        login("alice", "alice123");
        assertTrue(ShadowToast.showedToast(str(R.string.connect_lock_room)));
        assertEquals(str(R.string.RESULT_ROOMLOCKED), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MeetingServer.hasSession());
        // With this address the connection fails, so the login shows the connection error and
        // leaves no session.
        useServer("127.0.0.1:1089:1089");
        login("demo", "demo");
        assertEquals(str(R.string.login_conn_error), toast());
        assertFalse(MeetingServer.hasSession());
    }

    @Test
    public void aSingleRoomIsEnteredDirectly() {
        // alice has only one room, so the room list is skipped and isSingleLog records that.
        enterWeeklySync();
        assertEquals(1001, MeetingServer.currentRoomId());
        assertTrue(SelectRoomActivity.isSingleLog);
    }

    @Test
    public void backOnTheRoomListLogsOut() {
        AccountLogin login = login("demo", "demo");
        SelectRoomActivity rooms = next(login, SelectRoomActivity.class);
        // Back on the room list finishes the screen, ends the session and sets the app step back
        // to 0.
        rooms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(rooms.isFinishing());
        assertFalse(MeetingServer.hasSession());
        assertEquals(0, MeetingCore.appStep);
    }
}
