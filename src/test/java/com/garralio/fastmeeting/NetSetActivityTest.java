/*
 * Tests the network settings screen. The save helper opens the screen, sets the default-server
 * switch, types an address and leaves with the back button. Each test then logs in and checks the
 * server string the login used. A bare host gets port 1089 appended and a typed port is kept. The
 * switch turned on, or an empty field, falls back to SystemInitor's default address. The saved
 * history keeps ten entries without repeats.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Switch;

import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.ui.NetSetActivity;
import com.garralio.fastmeeting.util.SystemInitor;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NetSetActivityTest extends AppTestBase {

    /** Opens the network screen, turns the default server off (or on), types and leaves. */
    private static NetSetActivity save(String address, boolean useDefault) {
        NetSetActivity net = Robolectric.buildActivity(NetSetActivity.class).setup().get();
        // Tapping the row toggles the switch, so it is tapped only when the current state differs
        // from the wanted one.
        if (((Switch) net.findViewById(R.id.net_default_server)).isChecked() != useDefault) {
            tap(net, R.id.network_set_rl1);
        }
        type(net, R.id.network_set_ip, address);
        net.login_back(null);
        assertTrue(net.isFinishing());
        return net;
    }

    @Test
    public void typedAddressGetsThePortAndIsUsedByTheNextLogin() {
        save("127.0.0.7", false);
        login("demo", "demo");
        assertEquals("TCP:127.0.0.7:1089", MeetingServer.lastServer());
        // Reopened, the screen shows the saved address with the switch off.
        NetSetActivity net = Robolectric.buildActivity(NetSetActivity.class).setup().get();
        assertEquals("127.0.0.7:1089", ((EditText) net.findViewById(R.id.network_set_ip)).getText().toString());
        assertFalse(((Switch) net.findViewById(R.id.net_default_server)).isChecked());
        // The Back key saves as the back button does.
        type(net, R.id.network_set_ip, "127.0.0.8");
        // The Back key must save the new address just as login_back does.
        net.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login("demo", "demo");
        assertEquals("TCP:127.0.0.8:1089", MeetingServer.lastServer());
    }

    @Test
    public void typedPortIsKeptAndTheSwitchOrAnEmptyFieldGiveTheDefault() {
        save("host:8000", false);
        login("demo", "demo");
        assertEquals("TCP:host:8000", MeetingServer.lastServer());
        // With the switch on, the typed text is ignored.
        save("other", true);
        login("demo", "demo");
        assertEquals(SystemInitor.getInstance().getServerAddr(), MeetingServer.lastServer());
        save("", false);
        login("demo", "demo");
        assertEquals(SystemInitor.getInstance().getServerAddr(), MeetingServer.lastServer());
    }

    @Test
    public void historyKeepsTenWithoutDuplicates() {
        save("h0", false);
        save("h1", false);
        save("h0", false);
        for (int i = 2; i <= 10; i++) {
            save("h" + i, false);
        }
        // Eleven distinct hosts, h0 to h10, are saved, oldest first. Re-saving h0 leaves it in its
        // first place rather than moving it. When only ten are kept, the oldest (h0) is dropped,
        // which leaves h1 through h10.
        assertEquals("h1#h2#h3#h4#h5#h6#h7#h8#h9#h10#",
                ConfigService.LoadConfig(org.robolectric.RuntimeEnvironment.getApplication()).serverIpHistory);
    }
}
