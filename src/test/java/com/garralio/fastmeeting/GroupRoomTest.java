/*
 * Covers group rooms as the chairman sees them. The server announces two groups and a whiteboard;
 * the test then filters the group list, checks a member's mark and audio tap, enters one group,
 * leaves it, and finally closes both groups. At each step it checks the room's user list, title,
 * leave button and recorded server calls. The search helper polls because the filter publishes
 * from another thread. The row helper finds a group by its theme and renders it, optionally into a
 * recycled view.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garralio.fastmeeting.ui.MainActivity;

import org.junit.Test;

import java.util.List;

public class GroupRoomTest extends AppTestBase {

    @Test
    public void aGroupIsListedFilteredEnteredLeftAndClosed() throws Exception {
        MainActivity room = enterWeeklySyncAsChairman();
        ListView list = room.findViewById(R.id.main_group_list);
        // Searching before any group exists must not hide the groups announced later.
        search(room, "x", 0);
        // Clearing the empty search must leave no stale filter behind, or the groups opened next
        // would stay hidden.
        search(room, "", 0);
        int sales = MeetingServer.openGroupRoom("Sales", true, 11, 12);
        int design = MeetingServer.openGroupRoom("Design", false, 13);
        int wb = MeetingServer.openWhiteboard("Plan", 2);
        idle();
        // The list is read only after this wait of over five seconds. It then holds the two groups
        // and not the whiteboard.
        Thread.sleep(5300);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        // "sa" leaves one of the two rows, since only the Sales theme contains it.
        search(room, "sa", 1);
        assertEquals("Sales", ((TextView) row(list, "Sales", null).findViewById(R.id.groupitem_theme)).getText());
        search(room, "", 2);
        // Li Na, in Sales, is marked, and the chairman's tap on her audio only says so.
        assertEquals(R.drawable.userl_item_group, icon(row(room, 2), R.id.useritem_group));
        row(room, 2).findViewById(R.id.useritem_audio).performClick();
        // While user 12 is in a group, the chairman's audio tap only shows a toast. After the
        // group closes, the same tap sends StateChange(12, 0, 0).
        assertEquals(AccountLoginTest.str(R.string.userl_title_algroup), toast());

        // A group that may not be joined has no enter icon, also in a row recycled from one that may.
        ImageView noEnter = row(list, "Design", row(list, "Sales", null)).findViewById(R.id.groupitem_enter);
        assertNull(noEnter.getDrawable());
        noEnter.performClick();
        idle();
        // A tap on the empty icon must not send an enter request to the server.
        assertFalse(MeetingServer.calls().toString().contains("reqEnterGroupRoom"));

        row(list, "Sales", null).findViewById(R.id.groupitem_enter).performClick();
        idle();
        // Inside Sales the user list shrinks to three and user 13, who is not in it, is gone. User
        // 12's bGroupState reads 0 inside and 2 after leaving.
        assertEquals(3, room.userList.size());
        assertNull(room.OnGetUser(13));
        assertEquals(0, room.OnGetUser(12).bGroupState);
        assertEquals("Sales", ((TextView) room.findViewById(R.id.main_title)).getText());
        // The room switch closed the whiteboards: selecting the old one shows nothing.
        MeetingServer.selectWhiteboard(wb);
        idle();
        assertEquals(View.GONE, room.findViewById(R.id.main_data_layout).getVisibility());

        assertEquals(View.VISIBLE, room.findViewById(R.id.main_btn_leave_group).getVisibility());
        tap(room, R.id.main_btn_leave_group);
        idle();
        assertEquals(4, room.userList.size());
        assertEquals(2, room.OnGetUser(12).bGroupState);
        assertEquals(View.GONE, room.findViewById(R.id.main_btn_leave_group).getVisibility());
        MeetingServer.closeGroupRoom(design);
        idle();
        assertEquals(1, list.getAdapter().getCount());
        // Closing Design, which held user 13, sets no audio state.
        assertTrue(MeetingServer.audioStatesSet().isEmpty());
        MeetingServer.closeGroupRoom(sales);
        idle();
        // An icon of 0 means no drawable: once Sales closes, user 12 loses the group mark.
        assertEquals(0, icon(row(room, 2), R.id.useritem_group));
        row(room, 2).findViewById(R.id.useritem_audio).performClick();
        idle();
        assertEquals(List.of(new MeetingServer.StateChange(12, 0, 0)), MeetingServer.audioStatesSet());
    }

    /** Types in the group search and waits for the filter (it runs on its own thread). */
    private static void search(MainActivity room, String text, int expected) throws Exception {
        type(room, R.id.main_group_search, text);
        ListAdapter a = ((ListView) room.findViewById(R.id.main_group_list)).getAdapter();
        // Polls up to 50 times, 20 ms apart, for about one second in all. The assert after the
        // loop reports the count last seen if the filter never publishes.
        for (int i = 0; i < 50 && a.getCount() != expected; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(expected, a.getCount());
    }

    private static View row(ListView list, String theme, View recycled) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Matches strTheme exactly and renders through the adapter with the given recycled
            // view. It fails the test if no group has that theme.
            if (((GroupRoomInfo) a.getItem(i)).strTheme.equals(theme)) {
                return a.getView(i, recycled, list);
            }
        }
        throw new AssertionError(theme + " not listed");
    }
}
