/*
 * Drives the chat screen of a joined meeting room through its own buttons and checks two things:
 * which user IDs the server delivered each message to, and what rows the chat list renders. The
 * send helper types and taps; texts reads the server's per-user inbox; rows reads the list as
 * drawn. Each test enters the room first and opens the chat from the room's button, so the chat
 * always sits on top of a MainActivity. The recipient picker is a separate activity whose result
 * the test hands back to the chat by hand.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garralio.fastmeeting.domain.ChatMsgEntity;
import com.garralio.fastmeeting.ui.ChatActivity;
import com.garralio.fastmeeting.ui.ChatSelectUserDialog;
import com.garralio.fastmeeting.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatTest extends AppTestBase {

    /**
     * Opens the chat only through the room's button and returns the activity that tap started.
     */
    private static ChatActivity openChat(MainActivity room) {
        tap(room, R.id.main_btn_chat);
        return next(room, ChatActivity.class);
    }

    private static void send(Activity chat, String text) {
        type(chat, R.id.chat_sendmessage, text);
        tap(chat, R.id.btn_send);
        // Runs last so the send has taken effect before callers read the rows or the server's
        // inboxes.
        idle();
    }

    /** "name|text" of each chat row, as the list shows it. */
    private static String rows(Activity chat) {
        ListView lv = chat.findViewById(R.id.chat_listview);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView makes every row freshly inflated, so no text from an earlier row
            // can carry over into a later one.
            android.view.View row = lv.getAdapter().getView(i, null, lv);
            s.append(((TextView) row.findViewById(R.id.tv_username)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tv_chatcontent)).getText()).append(';');
        }
        return s.toString();
    }

    /**
     * Joins, in order, the texts the server holds as sent to this user ID, each ended by ';'. An
     * empty string means nothing reached that user.
     */
    private static String texts(int userId) {
        StringBuilder s = new StringBuilder();
        for (ChatMessage m : MeetingServer.chatsTo(userId)) {
            s.append(m.strMessage).append(';');
        }
        return s.toString();
    }

    @Test
    public void publicMessageReachesEveryoneAndPrivateOnlyItsAddressee() {
        MainActivity room = enterWeeklySync();
        ChatActivity chat = openChat(room);
        send(chat, "hello all");

        // The recipient is picked from the room's users.
        tap(chat, R.id.btn_chat_add);
        // The add button starts the picker as an activity. The test builds it from the captured
        // intent and later passes its result back with receiveResult, because the shadow does not
        // deliver results itself.
        Intent ask = shadowOf(chat).getNextStartedActivity();
        ChatSelectUserDialog pick = Robolectric.buildActivity(ChatSelectUserDialog.class, ask).setup().get();
        ListView users = pick.findViewById(R.id.chat_select_user_list);
        assertEquals(4, users.getAdapter().getCount());
        // Picks position 2 of the four listed users; the private message that follows must reach
        // only user 12.
        users.performItemClick(null, 2, 2);
        assertEquals(201, shadowOf(pick).getResultCode());
        shadowOf(chat).receiveResult(ask, 201, shadowOf(pick).getResultIntent());
        assertEquals("Chat with Li Na", ((TextView) chat.findViewById(R.id.chat_obj_tv)).getText().toString());
        send(chat, "just you");

        // The public message reaches users 11, 12 and 13, and user 14 receives neither message.
        assertEquals("hello all;", texts(11));
        assertEquals("hello all;just you;", texts(12));
        assertEquals("hello all;", texts(13));
        assertEquals("", texts(14));
        assertEquals("You to everyone:|hello all;You to Li Na: |just you;", rows(chat));
    }

    @Test
    public void receivedMessagesShowAtOnceAndAgainWhenTheChatIsReopened() {
        MainActivity room = enterWeeklySync();
        int me = MeetingServer.localUserId();
        // A message received before the chat screen exists must still be listed once the screen
        // opens.
        MeetingServer.participantChats(12, me, "before");
        idle();
        ChatActivity chat = openChat(room);
        assertEquals("Li Na to you:|before;", rows(chat));
        // Addressee 0 is shown as "to everyone". The message from 13 to 12 concerns neither side
        // of the local user and must not appear.
        MeetingServer.participantChats(11, 0, "hi");
        MeetingServer.participantChats(13, 12, "not for you");
        idle();
        assertEquals("Li Na to you:|before;Chen Jie to everyone:|hi;", rows(chat));
        send(chat, "ok");

        // After back closes the chat, the reopened screen lists the whole history, including the
        // local user's own message.
        tap(chat, R.id.btn_back);
        assertTrue(chat.isFinishing());
        chat = openChat(room);
        assertEquals("Li Na to you:|before;Chen Jie to everyone:|hi;You to everyone:|ok;", rows(chat));
        ListView lv = chat.findViewById(R.id.chat_listview);
        // getMsgType is true for the received row at index 1 and false for the local user's own
        // row at index 2.
        assertTrue(((ChatMsgEntity) lv.getAdapter().getItem(1)).getMsgType());
        assertFalse(((ChatMsgEntity) lv.getAdapter().getItem(2)).getMsgType());
    }

    @Test
    public void chatIsBarredAndAllowedAgain() {
        ChatActivity chat = openChat(enterWeeklySync());
        int me = MeetingServer.localUserId();
        // When the server bars chat the send button is disabled; allowing it again re-enables the
        // button, and a message sent then reaches user 11.
        MeetingServer.setUserChat(me, false);
        idle();
        assertFalse(chat.findViewById(R.id.btn_send).isEnabled());
        MeetingServer.setUserChat(me, true);
        idle();
        assertTrue(chat.findViewById(R.id.btn_send).isEnabled());
        send(chat, "back again");
        assertEquals("back again;", texts(11));
    }
}
