/*
 * Checks that the room's shared-file list follows what MeetingServer posts: added files and dirs,
 * renames, moves, refused changes and deletions. Each server action reaches the room as a posted
 * message, so every check follows idle(). The names helper reads the display strings straight from
 * the list view's adapter, in the order the adapter holds them.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garralio.fastmeeting.domain.message;
import com.garralio.fastmeeting.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SharedFilesTest extends AppTestBase {

    @Test
    public void aSharedFileIsListedRenamedAndRemoved() {
        MainActivity room = enterWeeklySync();
        // An empty parent guid puts the file at the root. The returned item is a copy, but its
        // guid is the key every later call uses.
        FileListItem f = MeetingServer.addFile("report.pdf", "");
        idle();
        assertEquals(List.of("report.pdf"), names(room));
        // The guid stays the same while only the display name changes, and the list must show the
        // new name.
        MeetingServer.renameFile(f.strGuidFile, "Q3 report");
        idle();
        assertEquals(List.of("Q3 report"), names(room));
        MeetingServer.deleteFile(f.strGuidFile);
        idle();
        assertEquals(List.of(), names(room));
    }

    @Test
    public void movesRefusalsAndDirDeletionKeepTheListRight() {
        MainActivity room = enterWeeklySync();
        // The tree built here has Docs holding Old, which holds c.txt. a.txt is then moved into
        // Docs, while b.txt stays at the root.
        FileListItem docs = MeetingServer.addDir("Docs", "");
        FileListItem old = MeetingServer.addDir("Old", docs.strGuidFile);
        MeetingServer.addFile("c.txt", old.strGuidFile);
        FileListItem a = MeetingServer.addFile("a.txt", "");
        FileListItem b = MeetingServer.addFile("b.txt", "");
        MeetingServer.moveFile(a.strGuidFile, docs.strGuidFile);
        // The server refuses a rename and a move of b (arg1 1): nothing changes.
        b.strFileDispalyName = "x";
        // Editing the returned copy changes nothing on the server; these values reach the app only
        // inside the two refused messages below.
        b.strGuidParent = docs.strGuidFile;
        Handler server = MeetingServer.handler();
        // These messages are sent straight to the app's Handler with arg1 1, the result
        // MeetingServer itself posts for an unknown item. The rename and move they carry must
        // therefore be ignored.
        server.obtainMessage(message.FSMC_MSG_RENAME, 1, 0, b).sendToTarget();
        server.obtainMessage(message.FSMC_MSG_MOVEFILE, 1, 0, b).sendToTarget();
        idle();
        // Indexes 3 and 4 are a.txt and b.txt. The list keeps the order in which items arrived,
        // and it keeps a.txt's real move while b.txt's parent stays empty.
        assertEquals(docs.strGuidFile, room.fileList.get(3).strGuidParent);
        assertEquals("", room.fileList.get(4).strGuidParent);
        assertEquals(List.of("Docs", "Old", "c.txt", "a.txt", "b.txt"), names(room));
        // Deleting a dir removes what it holds, down through its sub-dirs.
        MeetingServer.deleteDir(docs.strGuidFile);
        idle();
        // Docs, Old, c.txt and a.txt all go, each held directly or through a sub-dir, and only
        // b.txt at the root remains.
        assertEquals(List.of("b.txt"), names(room));
    }

    /**
     * The adapter's items must be Strings, the display names; any other item type makes the cast
     * throw.
     */
    private static List<String> names(MainActivity room) {
        ListAdapter a = ((ListView) room.findViewById(R.id.main_file_list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            names.add((String) a.getItem(i));
        }
        return names;
    }
}
