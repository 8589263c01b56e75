/*
 * Logs into a meeting by room number and nickname on MettingLogin and, where the room asks, on
 * MettingPassword. The enter and tryPassword helpers fill the fields, press the labelled button
 * and run pending work, so callers can read the toast or the next activity right away. Each test
 * checks the server's recorded login, room ID or session against the path taken.
 */
package com.garralio.fastmeeting;

import static com.garralio.fastmeeting.AccountLoginTest.press;
import static com.garralio.fastmeeting.AccountLoginTest.str;
import static com.garralio.fastmeeting.AccountLoginTest.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garralio.fastmeeting.ui.MainActivity;
import com.garralio.fastmeeting.ui.MettingLogin;
import com.garralio.fastmeeting.ui.MettingPassword;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeetingLoginTest extends AppTestBase {

    static MettingLogin enter(String room, String nickname) {
        MettingLogin m = Robolectric.buildActivity(MettingLogin.class).setup().get();
        type(m, R.id.login_roomid, room);
        type(m, R.id.login_metting_display, nickname);
        press(m, R.string.lbl_enter_meeting);
        idle();
        return m;
    }

    static void tryPassword(MettingPassword p, String pwd) {
        type(p, R.id.login_meeting_passwd, pwd);
        press(p, R.string.lbl_enter_meeting);
        idle();
    }

    @Test
    public void roomNumberLoginToACustomServerEntersTheRoom() {
        // A custom server is recorded with a "TCP:" prefix in front of the typed address.
        useServer("127.0.0.1:2000");
        next(enter("1001", "Guest"), MainActivity.class);
        assertEquals("TCP:127.0.0.1:2000", MeetingServer.lastServer());
        assertEquals("Guest", MeetingServer.lastUser());
        assertEquals(1001, MeetingServer.currentRoomId());
    }

    @Test
    public void emptyRoomNumberOrNicknameIsRefused() {
        enter("", "Guest");
        assertEquals(str(R.string.login_roomid_noinput), toast());
        enter("1001", "");
        assertEquals(str(R.string.login_nickname_noinput), toast());
        // lastServer stays null, so neither refused entry ever reached the server.
        assertNull(MeetingServer.lastServer());
    }

    @Test
    public void aWrongRoomPasswordIsAskedAgainAndTheRightOneEnters() {
        MettingPassword p = next(enter("1002", "Guest"), MettingPassword.class);
        // Room 1002 refuses "1111" and shows the retry toast, then accepts "2468".
        tryPassword(p, "1111");
        assertEquals(str(R.string.login_text_meetingpassword_agin), toast());
        tryPassword(p, "2468");
        next(p, MainActivity.class);
        assertEquals(1002, MeetingServer.currentRoomId());
    }

    @Test
    public void theThirdWrongRoomPasswordIsRefusedAndLogsOut() {
        MettingPassword p = next(enter("1002", "Guest"), MettingPassword.class);
        // The third wrong try shows the verify-failed message, finishes the password screen, ends
        // the session and resets the room ID to 0.
        for (int i = 0; i < 3; i++) tryPassword(p, "1111");
        assertEquals(str(R.string.RESULT_VERIFYFAILED), toast());
        assertTrue(p.isFinishing());
        assertFalse(MeetingServer.hasSession());
        assertEquals(0, MeetingServer.currentRoomId());
    }
}
