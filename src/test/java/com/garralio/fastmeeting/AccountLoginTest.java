package com.garralio.fastmeeting;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.garralio.fastmeeting.ui.AccountLogin;
import com.garralio.fastmeeting.ui.MainActivity;
import com.garralio.fastmeeting.ui.SelectRoomActivity;

import org.junit.Test;

public class AccountLoginTest extends AppTestBase {

    @Test
    public void loginListsTheRoomsAndATapEntersOne() {
        AccountLogin login = login("demo", "demo");
        // The empty list opens first, then the server's list replaces it.
        next(login, SelectRoomActivity.class);
        SelectRoomActivity rooms = next(login, SelectRoomActivity.class);
        ListView list = rooms.findViewById(R.id.room_list);
        assertEquals(4, list.getAdapter().getCount());
        // Sorted by name: Board Meeting, Desktop Only, Full House, Weekly Sync.
        android.view.View row = list.getAdapter().getView(3, null, list);
        assertEquals("Weekly Sync", ((TextView) row.findViewById(R.id.roomItem_name)).getText().toString());
        assertEquals("3/10", ((TextView) row.findViewById(R.id.roomItem_user)).getText().toString());

        list.performItemClick(row, 3, 3);
        idle();
        MainActivity room = next(login, MainActivity.class);
        idle();
        assertEquals(1001, MeetingServer.currentRoomId());
        assertEquals(4, room.userList.size());
    }
}
