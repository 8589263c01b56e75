/*
 * Turns touch gestures on a shared-screen surface into pan and zoom calls on the MeetingCore
 * singleton. A one-finger press starts a drag and shows the activity's top bar. Drags only pan
 * after a pinch has zoomed. A second finger more than 10 pixels away switches to zoom, and later
 * moves report the change in finger spread with the pinch midpoint. When the surface is destroyed,
 * the view is cleared from MeetingCore under the holder's lock.
 */
package com.garralio.fastmeeting.wb;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.ui.MainActivity;

public class ScreenShareView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "ScreenShareView";
    int mode;
    PointF start = new PointF();
    PointF mid = new PointF();
    long lStartTime = SystemClock.currentThreadTimeMillis();
    private int mStatus = 0;
    private float m_fOldOffsetX;
    private float m_fOldOffsetY;
    float oldDist;
    /**
     * Set by the first pinch that passes the zoom threshold and never cleared here, so panning
     * stays off until then.
     */
    private boolean isZoomed;
    private int start_x;
    private int start_y;
    private int stop_x;
    private int stop_y;
    private int center_x;
    private int center_y;
    private final static int NONE = 0;
    private final static int DRAG = 1;
    private final static int ZOOM = 2;


    private SurfaceHolder holder;
    private PointF mStartPoint = new PointF();

    public ScreenShareView(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // WbViewRender draws under its view's holder lock, so for a renderer drawing this view,
        // clearing it waits for any frame in progress.
        synchronized (this.holder) {
            setView(null);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                start_x = (int) event.getX();
                start_y = (int) event.getY();
                mStartPoint.set(start_x, start_y);
                mStatus = DRAG;
                MainActivity.instance.showTopBar();
                break;
            case MotionEvent.ACTION_UP:
                mStatus = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger within 10 pixels of the first is ignored, leaving the gesture in
                // its current state.
                if (spacing(event) > 10f) {
                    mStatus = ZOOM;
                    m_fOldOffsetX = Math.abs(event.getX(1) - event.getX(0));
                    m_fOldOffsetY = Math.abs(event.getY(1) - event.getY(0));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStatus == DRAG) {
                    dragAction(event);
                } else if (mStatus == ZOOM) {
                    // Status stays ZOOM after a finger lifts, so this check keeps zoomAction from
                    // reading a second pointer that no longer exists.
                    if (event.getPointerCount() == 1) {
                        break;
                    }
                    zoomAction(event);
                }
                break;
        }
        // Returning true claims the whole gesture, so later move and up events keep arriving here.
        return true;
    }

    private void dragAction(MotionEvent event) {
        synchronized (this) {
            if (event.getPointerCount() == 1) {
                stop_x = (int) event.getX();
                stop_y = (int) event.getY();
                if (isZoomed) {
                    MeetingCore.GetInstance().moveViewPos(start_x, start_y, stop_x, stop_y);
                    // Moving the start to the stop point makes each call send only the step since
                    // the last move, e.g. 100 to 112, then 112 to 120.
                    start_x = stop_x;
                    start_y = stop_y;
                }
            }
        }
    }

    private void zoomAction(MotionEvent event) {
        float fNewX = Math.abs(event.getX(1) - event.getX(0));
        float fNewY = Math.abs(event.getY(1) - event.getY(0));
        // The cast applies to the sum before halving, so fingers at x 100 and 301 give a centre of
        // 200.
        center_x = (int) (event.getX(1) + event.getX(0)) / 2;
        center_y = (int) (event.getY(1) + event.getY(0)) / 2;
        int nOffX = (int) (fNewX - m_fOldOffsetX);
        int nOffY = (int) (fNewY - m_fOldOffsetY);

        // Both axes must change by more than 6 pixels. The baseline moves only when a zoom is
        // sent, so small steps add up: spreads 150, 154, 158 send a change of 8 measured against
        // 150.
        if ((nOffX > 6 || nOffX < -6) && (nOffY > 6 || nOffY < -6)) {
            Log.w(TAG, "ZoomViewSize:" + nOffX + " " + nOffY);
            MeetingCore.GetInstance().zoomViewSize(nOffX, nOffY, center_x, center_y);
            m_fOldOffsetX = fNewX;
            m_fOldOffsetY = fNewY;
            isZoomed = true;
        }

    }

    /**
     * Distance between the first two pointers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void setView(SurfaceView view) {
        MeetingCore.GetInstance().setView(view);
    }

}
