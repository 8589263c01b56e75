/*
 * Checks the room's data area. Whiteboards opened through MeetingServer show their title and an
 * "n/total" page counter, the page buttons stay inside the page range, and each board keeps its
 * own page. Closing the shown board falls back to another, or hides the area when none is left. A
 * screen share shows a title, turns one- and two-finger gestures into zoomViewSize and moveViewPos
 * calls, reports a control request as a toast and hides when stopped.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralio.fastmeeting.ui.MainActivity;

import java.util.List;

import org.junit.Test;

public class WhiteboardTest extends AppTestBase {

    @Test
    public void aWhiteboardAppearsTurnsToPageTwoIsDrawnAndCloses() throws Exception {
        MainActivity room = enterWeeklySync();
        // openWhiteboard posts the add, a total of 3 pages and current page 1, so after idle() the
        // counter reads 1/3.
        int wb = MeetingServer.openWhiteboard("Plan", 3);
        idle();
        View data = room.findViewById(R.id.main_data_layout);
        assertEquals(View.VISIBLE, data.getVisibility());
        assertEquals("Plan", text(room, R.id.main_data_title));
        assertEquals("1/3", text(room, R.id.main_wb_page));
        // Next asks the engine for page 2, and MeetingServer posts that page back as the current
        // page. The counter only changes once that message is handled.
        tap(room, R.id.main_wb_next);
        idle();
        assertEquals("2/3", text(room, R.id.main_wb_page));
        // The test waits 300 ms rather than running idle(), then requires at least one wbDraw call
        // for this board.
        Thread.sleep(300);
        assertTrue(MeetingServer.wbDrawCount(wb) > 0);
        MeetingServer.closeWhiteboard(wb);
        idle();
        assertEquals(View.GONE, data.getVisibility());
    }

    @Test
    public void pageButtonsStayInsideTheBoardAndEachBoardKeepsItsPages() {
        MainActivity room = enterWeeklySync();
        int plan = MeetingServer.openWhiteboard("Plan", 2);
        // Notes is opened last, so it is the board shown, and it has a single page.
        int notes = MeetingServer.openWhiteboard("Notes", 1);
        idle();
        // On a one-page board, neither prev nor next may ask the engine for a page: no
        // wbSetCurrPage call is recorded at all.
        tap(room, R.id.main_wb_prev);
        tap(room, R.id.main_wb_next);
        idle();
        assertEquals("1/1", text(room, R.id.main_wb_page));
        assertFalse(MeetingServer.calls().toString().contains("wbSetCurrPage"));
        // Plan is turned to page 2 while Notes is shown and then selected, so the counter must
        // show Plan's own 2/2.
        MeetingServer.turnWhiteboardPage(plan, 2);
        MeetingServer.selectWhiteboard(plan);
        idle();
        assertEquals("2/2", text(room, R.id.main_wb_page));
        // Closing the shown board falls back to the other one.
        MeetingServer.closeWhiteboard(plan);
        idle();
        assertEquals("Notes", text(room, R.id.main_data_title));
        assertEquals("1/1", text(room, R.id.main_wb_page));
        MeetingServer.closeWhiteboard(notes);
        idle();
    }

    @Test
    public void aScreenShareAppearsZoomsPansAndGoesWhenItStops() {
        MainActivity room = enterWeeklySync();
        MeetingServer.startScreenShare(11);
        idle();
        // The share view is child 1 of main_data_views.
        View share = ((ViewGroup) room.findViewById(R.id.main_data_views)).getChildAt(1);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals("Chen Jie is sharing the screen", text(room, R.id.main_data_title));
        // The call count before any gesture; the last call so far must be the setView made when
        // the share appeared.
        int n = MeetingServer.viewCalls().size();
        // Panning reaches the engine only once zoomed.
        touch(share, MotionEvent.ACTION_DOWN, 100, 100);
        touch(share, MotionEvent.ACTION_MOVE, 150, 150);
        // The two fingers spread from (100,100) and (200,200) to (80,80) and (240,240). This
        // reaches the engine as zoomViewSize(60,60,160,160).
        touch(share, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 200);
        touch(share, MotionEvent.ACTION_MOVE, 80, 80, 240, 240);
        touch(share, MotionEvent.ACTION_UP, 80, 80);
        // Once zoomed, a drag from (100,100) to (130,120) is passed on with its start and end
        // points as moveViewPos(100,100,130,120).
        touch(share, MotionEvent.ACTION_DOWN, 100, 100);
        touch(share, MotionEvent.ACTION_MOVE, 130, 120);
        List<String> calls = MeetingServer.viewCalls();
        assertEquals("setView", calls.get(n - 1));
        assertEquals(List.of("zoomViewSize(60,60,160,160)", "moveViewPos(100,100,130,120)"), calls.subList(n, calls.size()));

        // Control request 218 goes from user 12 to the local user with obj "request", and must
        // show as a toast.
        MeetingServer.askForControl(12, MeetingServer.localUserId(), "request");
        idle();
        assertEquals("Li Na asks to control the shared screen", toast());
        MeetingServer.stopScreenShare(11);
        idle();
        // stopView must be the next call after the zoom and the move, which puts it at index n +
        // 2.
        assertEquals("stopView", MeetingServer.viewCalls().get(n + 2));
        assertEquals(View.GONE, share.getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.main_data_layout).getVisibility());
    }

    private static String text(MainActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float... xy) {
        // xy holds one x,y pair per pointer, and pointer ids run 0, 1, and so on. An odd last
        // value is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, and x and y precision are 1. The action is passed as given,
        // so a pointer action always names pointer index 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
