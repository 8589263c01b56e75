/*
 * Checks ProtocolError's table from result codes to message strings. It also checks two login
 * refusals, each of which must show its message and leave no session: a full room, and a room with
 * seats left that does not admit mobiles.
 */
package com.garralio.fastmeeting;

import static com.garralio.fastmeeting.AccountLoginTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.garralio.fastmeeting.ui.AccountLogin;
import com.garralio.fastmeeting.ui.SelectRoomActivity;
import com.garralio.fastmeeting.util.ProtocolError;

import org.junit.Test;

public class ProtocolErrorTest extends AppTestBase {

    @Test
    public void eachResultCodeHasItsMessage() {
        int[] ids = {R.string.RESULT_SUCCESS, R.string.RESULT_VERIFYFAILED, R.string.RESULT_USERNOTEXIST,
                R.string.RESULT_ROOMNOTEXIST, R.string.RESULT_ROOMOVERFLOW, R.string.RESULT_ROOMLOCKED,
                R.string.RESULT_UNKNOWN};
        // Codes 0 to 6 map in array order, and -1 falls to the unknown message.
        for (int code = 0; code < ids.length; code++) {
            assertEquals(ids[code], ProtocolError.switchResult(code));
        }
        assertEquals(R.string.RESULT_UNKNOWN, ProtocolError.switchResult(-1));
    }

    @Test
    public void aFullRoomStaysFullAndOneWithSeatsLeftRefusesMobiles() {
        // This account's only room is full, so the login itself ends with the overflow toast.
        login("bob", "bob123"); // his only room, 1003, is 3/3
        assertEquals(str(R.string.RESULT_ROOMOVERFLOW), toast());
        assertFalse(MeetingServer.hasSession());

        AccountLogin login = login("demo", "demo");
        ListView list = next(login, SelectRoomActivity.class).findViewById(R.id.room_list);
        // Position 1 of the demo account's rooms has free seats but refuses the mobile app.
        list.performItemClick(null, 1, 1); // Desktop Only, 1/6
        idle();
        assertEquals(str(R.string.RESULT_ROOMNOSUPPORTMOBILEAPP), toast());
        assertFalse(MeetingServer.hasSession());
    }
}
