/*
 * Background thread that repeatedly asks MeetingCore to draw one whiteboard onto a SurfaceView,
 * holding the view's SurfaceHolder lock for each frame. It idles while the board id is 0 and stops
 * once isRun is cleared.
 */
package com.garralio.fastmeeting.wb;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garralio.fastmeeting.MeetingCore;

public class WbViewRender extends Thread {
	private SurfaceView view;
	private long m_lWBID;
	public volatile boolean isRun = false;
	public boolean isHSV = false;

	public WbViewRender(SurfaceView view, long lWBID,boolean isHSV) {
		m_lWBID = lWBID;
		this.view = view;
		isRun = true;
		this.isHSV =isHSV;
	}

	public WbViewRender() {
		setOperate(null, 0);
		isRun = true;
	}

	/**
	 * Changes the target while the thread runs; an id of 0 pauses drawing.
	 */
	public void setOperate(SurfaceView view, long lWBID) {
		m_lWBID = lWBID;
		this.view = view;

	}

	@Override
	public void run() {
		while (isRun) {
			if (m_lWBID != 0) {
				try {
					SurfaceHolder hold = view.getHolder();
					synchronized (hold) {
						MeetingCore.GetInstance().wbDraw(m_lWBID, view, hold.getSurfaceFrame());
						// Waits 100 ms per frame in this mode, otherwise 30 ms.
						if(isHSV){
							Thread.sleep(100);
						}else{
							Thread.sleep(30);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
