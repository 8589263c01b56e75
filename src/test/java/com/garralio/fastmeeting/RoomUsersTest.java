/*
 * Checks the room's user list in MainActivity against events the server sends. Covered are joins,
 * delayed leaves, the name filter, row icons by right and terminal, and offline users shown only
 * with the settings switch. Also covered are recycled rows, the chairman's audio switch and four
 * ways of leaving the room. The rows helper renders each row through the base row helper and joins
 * the name and role text. Longer names appear as their first seven characters followed by "...".
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garralio.fastmeeting.ui.MainActivity;

import org.junit.Test;

import java.util.List;

public class RoomUsersTest extends AppTestBase {

    /** "name role" of each row, as the list shows it. */
    private static String rows(Activity room) {
        ListView lv = room.findViewById(R.id.main_user_list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // The rows helper renders each row freshly rather than reading views already on
            // screen.
            View row = row(room, i);
            s.append(text(row, R.id.useritem_username)).append(' ').append(text(row, R.id.useritem_description)).append(';');
        }
        return s.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void usersAreListedOnlineAndFollowJoinsAndLeaves() throws Exception {
        MainActivity room = enterWeeklySync();
        assertEquals("Alice Attendee;Chen Ji... Chairman;Li Na Attendee;Wang Fa... Attendee;", rows(room));

        // userJoins returns the new user's ID. After user 12 leaves, that user moves up to index
        // 3.
        int id = MeetingServer.userJoins("Xu Bo", RoomUserInfo.USERRIGHT_ATTENDER, RoomUserInfo.TERMINAL_DESKTOP, "Camera");
        idle();
        assertTrue(rows(room).endsWith("Xu Bo Attendee;"));

        MeetingServer.userLeaves(12);
        idle();
        // The leaving user is still listed right after the event and only gone after the
        // 3.2-second wait.
        assertTrue(rows(room).contains("Li Na"));
        Thread.sleep(3200);
        idle();
        assertEquals("Alice Attendee;Chen Ji... Chairman;Wang Fa... Attendee;Xu Bo Attendee;", rows(room));
        assertEquals(id, room.userList.get(3).nUserID);
    }

    @Test
    public void nameFilterNarrowsTheList() throws Exception {
        MainActivity room = enterWeeklySync();
        type(room, R.id.main_user_search, "wa");
        // Polls up to 40 times, 50 ms apart, until the unfiltered rows are gone.
        for (int i = 0; i < 40 && rows(room).contains("Alice"); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Wang Fa... Attendee;", rows(room));
        // Who joins while the search is typed is found by it, and listed once it is cleared.
        MeetingServer.userJoins("Walter", RoomUserInfo.USERRIGHT_ATTENDER, RoomUserInfo.TERMINAL_DESKTOP);
        idle();
        waitForRows(room, "Wang Fa... Attendee;Walter Attendee;");
        type(room, R.id.main_user_search, "");
        waitForRows(room, "Alice Attendee;Chen Ji... Chairman;Li Na Attendee;Wang Fa... Attendee;Walter Attendee;");
    }

    /** The filter runs on its own thread: waits for the rows it publishes. */
    private static void waitForRows(MainActivity room, String expected) throws Exception {
        // Polls up to 40 times, 50 ms apart, and the assert after the loop reports the last rows
        // seen.
        for (int i = 0; i < 40 && !rows(room).equals(expected); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(expected, rows(room));
    }

    @Test
    public void rowIconsFollowRightStateAndTerminal() {
        MainActivity room = enterWeeklySync();
        MeetingServer.userJoins("Tel", RoomUserInfo.USERRIGHT_ATTENDER, RoomUserInfo.TERMINAL_TELEPHONE);
        MeetingServer.userJoins("Obs", RoomUserInfo.USERRIGHT_LISTENER, RoomUserInfo.TERMINAL_MOBILE);
        idle();
        // The offline user (Zhao Lei) comes with the settings switch.
        switchOfflineUsers(room);
        assertEquals("Alice Attendee;Chen Ji... Chairman;Li Na Attendee;Wang Fa... Attendee;Tel Attendee;Obs Observer;Zhao Le... Offline;",
                rows(room));
        // The telephone terminal shows its own icon despite the attendee right, a listener shows
        // the observer icon, and the offline user has one of its own.
        int[] rights = {R.drawable.userlist_user_icon_attend, R.drawable.userlist_user_icon_chairman,
                R.drawable.userlist_user_icon_attend, R.drawable.userlist_user_icon_attend,
                R.drawable.userlist_user_icon_telephone, R.drawable.userlist_user_icon_observers,
                R.drawable.userlist_user_icon_offline};
        for (int i = 0; i < rights.length; i++) {
            assertEquals("row " + i, rights[i], icon(row(room, i), R.id.useritem_right));
        }
        assertEquals(R.drawable.userl_item_audio, icon(row(room, 1), R.id.useritem_audio));
        // An icon of 0 means no drawable: the offline row shows no audio icon.
        assertEquals(0, icon(row(room, 6), R.id.useritem_audio));
        // Only the chairman may switch others' audio: alice's rows take no tap.
        assertFalse(row(room, 1).findViewById(R.id.useritem_audio).hasOnClickListeners());

        // Switched off again, the offline user goes.
        switchOfflineUsers(room);
        assertFalse(rows(room).contains("Zhao"));
    }

    @Test
    public void aUserComingOnlineOrGivenARightIsShownSo() {
        MainActivity room = enterWeeklySync();
        switchOfflineUsers(room);
        assertTrue(rows(room).endsWith("Zhao Le... Offline;"));
        // User 14 coming online turns the Offline row into Observer.
        MeetingServer.userComesOnline(14);
        idle();
        assertTrue(rows(room).endsWith("Zhao Le... Observer;"));

        // Alice, an attendee, made chairman switches Li Na's audio.
        MeetingServer.setUserRight(MeetingServer.localUserId(), RoomUserInfo.USERRIGHT_CHAIR);
        idle();
        assertTrue(rows(room).startsWith("Alice Chairman;"));
        row(room, 2).findViewById(R.id.useritem_audio).performClick();
        idle();
        assertEquals(List.of(new MeetingServer.StateChange(12, 0, 0)), MeetingServer.audioStatesSet());
    }

    @Test
    public void aRecycledRowTakesNoTapOfItsFormerUser() {
        MainActivity room = enterWeeklySyncAsChairman();
        MeetingServer.userJoins("Obs", RoomUserInfo.USERRIGHT_LISTENER, RoomUserInfo.TERMINAL_MOBILE);
        idle();
        switchOfflineUsers(room);
        ListView lv = room.findViewById(R.id.main_user_list);
        int n = lv.getAdapter().getCount();
        // An observer and the offline Zhao Lei, each drawn in a row that showed Li Na to the chairman.
        for (int i = n - 2; i < n; i++) {
            // Each of the last two rows (the observer and the offline user) is drawn into a view
            // first made for user 12 with the chairman's tappable icons. No listener may survive
            // in it.
            View recycled = lv.getAdapter().getView(i, row(room, 2), lv);
            assertFalse(recycled.findViewById(R.id.useritem_audio).hasOnClickListeners());
            assertFalse(recycled.findViewById(R.id.useritem_vedio).hasOnClickListeners());
        }
        // The offline user's row also drops the message listener.
        assertFalse(lv.getAdapter().getView(n - 1, row(room, 2), lv).findViewById(R.id.useritem_mes).hasOnClickListeners());
    }

    @Test
    public void chairmanSwitchesAUsersAudio() {
        MainActivity room = enterWeeklySyncAsChairman();
        View chen = row(room, 1);
        chen.findViewById(R.id.useritem_audio).performClick();
        idle();
        // The chairman's tap sends StateChange(11, 0, 0). The local copy's audio bState becomes 0
        // and the row shows the audio-has icon.
        assertEquals(new MeetingServer.StateChange(11, 0, 0), MeetingServer.audioStatesSet().get(0));
        assertEquals(0, room.userList.get(1).audioChannel.bState);
        assertEquals(R.drawable.userl_item_audio_has, icon(row(room, 1), R.id.useritem_audio));
    }

    @Test
    public void kickedRoomClosedSessionClosedAndBackEachLeave() {
        // Kick, room close, session close and the Back key each make the room leave. Every one
        // starts from a freshly entered room and must end with no session and room ID 0.
        Runnable[] leaves = {MeetingServer::kickLocalUser, MeetingServer::closeRoom, MeetingServer::closeSession,
                () -> MainActivity.instance.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))};
        for (Runnable leave : leaves) {
            MainActivity room = enterWeeklySync();
            leave.run();
            idle();
            assertTrue(room.isFinishing());
            assertFalse(MeetingServer.hasSession());
            assertEquals(0, MeetingServer.currentRoomId());
        }
    }
}
