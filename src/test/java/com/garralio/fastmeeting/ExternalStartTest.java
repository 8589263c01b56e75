/*
 * Starts the external boot activity with account and password extras, as another app would. It
 * then checks three things: that both values end up in the saved config with isStartByParam set,
 * that the account's four rooms are listed next, and that back on the room list finishes both
 * screens without leaving a server session open.
 */
package com.garralio.fastmeeting;

import static com.garralio.fastmeeting.AccountLoginTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.ui.ExternalDEvicebootActivity;
import com.garralio.fastmeeting.ui.SelectRoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ExternalStartTest extends AppTestBase {

    @Test
    public void anExternalStartSavesItsValuesListsTheRoomsAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalDEvicebootActivity.class)
                .putExtra("account", "demo").putExtra("password", "demo");
        ExternalDEvicebootActivity ext = Robolectric.buildActivity(ExternalDEvicebootActivity.class, intent)
                .setup().get();
        // Lets the start work run before the saved config is read.
        idle();
        ConfigEntity c = ConfigService.LoadConfig(ext);
        assertEquals("demo", c.name);
        assertEquals("demo", c.password);
        assertTrue(c.isStartByParam);

        SelectRoomActivity rooms = next(ext, SelectRoomActivity.class);
        assertEquals(4, ((ListView) rooms.findViewById(R.id.room_list)).getAdapter().getCount());
        // Back on the room list must also finish the boot activity beneath it, not only the list.
        press(rooms, R.string.lbl_back);
        assertTrue(ext.isFinishing());
        assertTrue(rooms.isFinishing());
        assertFalse(MeetingServer.hasSession());
    }
}
