/*
 * Handles touches on the meeting's video tiles and on the full-screen layer. Two downs on a tile
 * within 230 ms, when more than one tile is shown, put that tile's content full screen: a scaled
 * background image, or its video on a surface in mainFullLayout, with every other tile's remote
 * stream paused. Two downs on the full-screen RelativeLayout restore the tiles and rebind remote
 * streams to new surfaces. A long press followed by a move floats a snapshot of the tile in its
 * own window that follows the finger. On release, the snapshot's drop point picks a target tile,
 * and the two tiles swap children and their entries in the parallel arrays obtained from
 * MainActivity.instance.
 */
package com.garralio.fastmeeting.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.adapter.LocalVideoView;
import com.garralio.fastmeeting.domain.ScreenInfo;
import com.garralio.fastmeeting.ui.MainActivity;

@SuppressLint("NewApi")
public class DoubleTouch implements View.OnTouchListener {
	private static final String TAG = "DoubleTouch";
	private Bitmap newBmap;
	/**
	 * Time of the first down of a possible double tap; 0 means none is pending.
	 */
	private long seTime = 0;
	private long eTime = 0;
	private boolean isbig = false;
	/**
	 * Counts down from 2 on each qualifying down; reaching 0 marks the second down of a pair.
	 */
	private int count = 2;
	private int fullScreenContent = 0;	// 1: the background image is full screen, 2: a video
	/**
	 * User id parsed from the tag of the SurfaceView shown full screen; read again on exit to
	 * pause that user's remote stream.
	 */
	private int nUserID;
	private Context context;
	/**
	 * Set only when the local user's tile goes full screen.
	 */
	Integer selectUserId = 0;
	private Drawable drawableBG;
	private ImageView ivMeetingBg;

	/** 触屏控制 */
	private PointF startPoint = new PointF();
	/** 移动的位置 */
	public PointF startMovePoint = new PointF();
	public RelativeLayout mainRLayout;
	/** 第一次移动 */
	private boolean isfirstMove = true;
	/**
	 * Decided at most once per gesture, on the first move that passes the distance check; reset on
	 * up and cancel.
	 */
	private boolean mIsLongPressed = false;
	private WindowManager.LayoutParams windowParams;
	/**
	 * Full screen size, shared by the background image, the full-screen surface and mainFullLayout
	 * itself.
	 */
	private RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(ScreenInfo.WIDTH, ScreenInfo.HEIGHT);
	private ImageView dragImageView;
	private long lastDownTime;
	private long thisEventTime;
	private SurfaceView surface;
	public FrameLayout clickView;
	/**
	 * The close[] value of the touched tile, also written into that tile's SurfaceView id.
	 */
	public int clickMediaID;
	// 放全屏背景图的Layout
	private RelativeLayout mainFullLayout;
	/**
	 * Size of a normal tile.
	 */
	private TableRow.LayoutParams trlayoutParams;
	/**
	 * In display mode 6 this is double size, used for tile 0, which spans two columns.
	 */
	private TableRow.LayoutParams trlayoutParams2;
	int point1 = 0;
	int point2 = 0;
	int startX = 0;
	int startY = 0;
	int thisX = 0;
	int thisY = 0;
	/**
	 * Per-tile media ids, passed to MeetingCore as the second argument next to a user id; swapped
	 * along with the tiles.
	 */
	public int[] close;
	private WindowManager windowManager;
	// 摄像头切换Button及其布局参数
	private static ImageView ivSwitchCam;
	private static FrameLayout.LayoutParams flSwitchCam;
	private static RelativeLayout.LayoutParams lpSwitchCam;
	/**
	 * The tile containers, surfaces and show flags are indexed by tile position; swaps exchange
	 * the same index in all of them, keeping them parallel.
	 */
	private FrameLayout[] flayouts;
	private SurfaceView[] surfaceViews;
	private int[] shows;

	/**
	 * rlayout hosts full-screen content and rlayout2 is the tile grid; MainActivity.instance must
	 * already be set, since its arrays are read here.
	 */
	public DoubleTouch(Context context, WindowManager wm, RelativeLayout rlayout, RelativeLayout rlayout2,
			boolean isSingleCamera) {

		mainFullLayout = rlayout;
		this.context = context;

		trlayoutParams = new TableRow.LayoutParams(ScreenInfo.vWidth, ScreenInfo.vHeight);
		trlayoutParams.gravity = Gravity.CENTER;

		// Display mode 6 gives tile 0 twice the width and height of the others.
		if (ScreenInfo.DisplayMode == 6) {
			trlayoutParams2 = new TableRow.LayoutParams(ScreenInfo.vWidth * 2, ScreenInfo.vHeight * 2);
		} else {
			trlayoutParams2 = new TableRow.LayoutParams(ScreenInfo.vWidth, ScreenInfo.vHeight);
		}
		trlayoutParams2.gravity = Gravity.CENTER;

		flayouts = MainActivity.instance.getMainFlayouts();
		surfaceViews = MainActivity.instance.getSurfaceViews();
		shows = MainActivity.instance.getShowsi();
		close = MainActivity.instance.getClose();

		windowManager = wm;
		mainRLayout = rlayout2;

		// 带摄像头时才创建摄像头切换Button及其布局参数
		if (isSingleCamera) {
			ivSwitchCam = MainActivity.instance.ivSwitchCam;
			flSwitchCam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			flSwitchCam.gravity = Gravity.RIGHT | Gravity.BOTTOM;

			lpSwitchCam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// -1 is the value of RelativeLayout.TRUE, which turns the alignment rule on.
			lpSwitchCam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			lpSwitchCam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Masking strips the pointer index bits so the switch compares plain action codes.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			startPoint.set(event.getX(), event.getY());
			startX = (int) event.getX();
			startY = (int) event.getY();
			lastDownTime = event.getDownTime(); // 获取按下时间

			// 实例化当前点击的FrameLayout，并获取相关属性
			if (v instanceof FrameLayout) {
				clickView = (FrameLayout) v;
				// Raw minus local coordinates gives the view's position on screen, e.g. raw
				// (130,240) minus local (30,40) is (100,200).
				startMovePoint.set(event.getRawX() - event.getX(), event.getRawY() - event.getY());

				for (int i = 0; i < MainActivity.TILE_COUNT; i++) {

					if (clickView == flayouts[i]) {
						try {
							// Copying close[i] into the surface id lets the snapshot code later
							// fetch the remote frame by getId().
							surfaceViews[i].setId(close[i]);
							clickMediaID = surfaceViews[i].getId();
						} catch (Exception e) {
						}

					}
				}
			}
			// A stale first tap starts the pair over, e.g. a first down at 1000 ms and another at
			// 1300 ms gives an elapsed time of 300 ms, more than 230, so count returns to 2 and
			// this down counts as a new first tap.
			if (seTime != 0 && getCurrentTime() - seTime > 230) {
				seTime = 0;
				count = 2;
				Log.v(TAG, "----reset----");
			}
			// Entering full screen needs: not already full screen, a tile was touched, and the
			// grid shows more than one tile. The break after this block keeps the exit branch
			// below from running on the same down.
			if (!isbig && v instanceof FrameLayout && ScreenInfo.DisplayMode > 1) {
				count--;
				if (count > 0) {
					seTime = getCurrentTime();
					Log.v(TAG, seTime + "false-- count> 0--");
				}
				if (count == 0) {
					eTime = getCurrentTime();
					Log.v(TAG, eTime + "false-- count==0--");
					if ((eTime - seTime) <= 230) {
						isbig = true;
						Log.v(TAG, "set 111");
						MainActivity.instance.fullScreenFlag = true;
						eTime = 0;
						count = 2;
						FrameLayout view = (FrameLayout) v;
						View child = view.getChildAt(0);
						if (child instanceof SurfaceView) {
							// Tile surfaces carry their user id as the tag.
							nUserID = Integer.valueOf(child.getTag().toString());
							Log.v(TAG, "nUserID=" + nUserID);
							fullScreenContent = 2;
						} else if (child instanceof ImageView) {
							fullScreenContent = 1;
						}
						if (fullScreenContent == 1) {

							Bitmap bmMettingBg = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.meeting_bg);
							Bitmap resizedBitmap = MeetingUtil.scaleImg(bmMettingBg, ScreenInfo.WIDTH,
									ScreenInfo.HEIGHT);
							drawableBG = new BitmapDrawable(context.getResources(), resizedBitmap);
							ivMeetingBg = new ImageView(context);

							// setBackground exists only from API 16, so older devices use the
							// deprecated setter.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								ivMeetingBg.setBackgroundDrawable(drawableBG);
							} else {
								ivMeetingBg.setBackground(drawableBG);
							}
							mainFullLayout.addView(ivMeetingBg, fullLayoutParams);

						} else if (fullScreenContent == 2) {

							// 把元素全屏显示视频 的同时，关闭全部视频
							for (int i = 0; i < MainActivity.TILE_COUNT; i++) {
								// Tiles holding both video and name (more than one child) with a
								// nonzero show flag have their stream paused (flag 1) and their
								// surface swapped for an empty ImageView at index 0, keeping the
								// name child in place. The clicked tile's local video reuses its
								// surface; a remote user gets a fresh surface, bound and resumed
								// (flag 0).
								if (flayouts[i] != null && flayouts[i].getChildCount() > 1 && // 判断元素是否有内容
										surfaceViews[i] != null && shows[i] != 0) { // 是否连接了c,并且不为null
									Integer tUserId = Integer.valueOf(surfaceViews[i].getTag().toString());
									MeetingCore.GetInstance().pauseRemoteVideo(tUserId, close[i], 1);
									flayouts[i].removeView(surfaceViews[i]);
									flayouts[i].addView(new ImageView(context), 0);
									Log.v(TAG, "i=" + i + " stop & remove " + tUserId);
									if (clickView == flayouts[i]) { // 当前点击的布局
										if (tUserId.intValue() == MainActivity.localUserInfo.nUserID) {
											surface = surfaceViews[i];
											selectUserId = tUserId;
										} else {
											surface = new SurfaceView(context);
											MeetingCore.GetInstance().setRemoteVideoView(nUserID, close[i], surface);
											MeetingCore.GetInstance().pauseRemoteVideo(nUserID, close[i], 0);
										}
									}
								}
							}

							mainFullLayout.addView(surface, fullLayoutParams);

							// 如果是当前用户，就把摄像头切换Button显示在全屏页面
							if (nUserID == MainActivity.localUserInfo.nUserID && ivSwitchCam != null) {
								ViewGroup viewGroup = (ViewGroup) ivSwitchCam.getParent();
								if (viewGroup != null) {
									viewGroup.removeView(ivSwitchCam);
								}

								mainFullLayout.addView(ivSwitchCam, lpSwitchCam);
							}

						}
						mainFullLayout.setLayoutParams(fullLayoutParams);
						mainFullLayout.bringToFront();
						mainFullLayout.postInvalidate();
						MainActivity.instance.topShowFlag = false;
					}

				}
				break;
			}
			// Tile containers are FrameLayouts, not RelativeLayouts, so only touches on the
			// full-screen layer count toward leaving it.
			if (isbig && v instanceof RelativeLayout) {
				count--;
				if (count > 0) {
					seTime = getCurrentTime();
					Log.v(TAG, seTime + "true-- count> 0 --");
				}
				if (count == 0) {
					eTime = getCurrentTime();
					Log.v(TAG, eTime + "true-- count== 0--");
					if ((eTime - seTime) <= 230) {

						isbig = false;
						Log.v(TAG, "set 222");
						MainActivity.instance.fullScreenFlag = false;
						eTime = 0;
						count = 2;
						// Drops the background image or surface and any switch-camera button from
						// the full-screen layer.
						mainFullLayout.removeAllViews();
						if (fullScreenContent == 2) {
							// Only a remote user's full-screen stream is paused here, with media
							// id 0; the local camera surface is moved back below.
							if (nUserID != MainActivity.localUserInfo.nUserID) {
								// 判断是否是本地用户
								MeetingCore.GetInstance().pauseRemoteVideo(nUserID, 0, 1);
							}
							for (int i = 0; i < MainActivity.TILE_COUNT; i++) {
								// At least one child is enough here, since the tiles now hold the
								// placeholder ImageView plus the name.
								if (flayouts[i] != null && flayouts[i].getChildCount() >= 1 && // 判断元素是否有内容
										surfaceViews[i] != null && shows[i] != 0) { // 是否连接了c,并且不为null
									surfaceViews[i].setId(close[i]);
									Integer tUserId = Integer.valueOf(surfaceViews[i].getTag().toString());
									// Removes the placeholder at index 0. A remote tile gets a new
									// SurfaceView, bound and resumed. A local tile re-adds its
									// existing surface, now freed from the full-screen layer.
									flayouts[i].removeViewAt(0);
									if (tUserId.intValue() != MainActivity.localUserInfo.nUserID) {
										surfaceViews[i] = new SurfaceView(context);
										MeetingCore.GetInstance().setRemoteVideoView(tUserId, close[i], surfaceViews[i]);
										MeetingCore.GetInstance().pauseRemoteVideo(tUserId, close[i], 0);
									}
									// Re-tagging keeps the user id readable through
									// getTag().toString() for later parses.
									surfaceViews[i].setTag(tUserId);
									if (i == 0 && ScreenInfo.DisplayMode == 6) {
										flayouts[i].addView(surfaceViews[i], 0, new TableRow.LayoutParams(ScreenInfo.vWidth * 2, ScreenInfo.vHeight * 2));
									} else {
										flayouts[i].addView(surfaceViews[i], 0, trlayoutParams);
									}
									Log.v(TAG, "i=" + i + " open & add " + tUserId);
									flayouts[i].postInvalidate();
									if (tUserId.intValue() == MainActivity.localUserInfo.nUserID && ivSwitchCam != null) {
										ViewGroup viewGroup = (ViewGroup) ivSwitchCam.getParent();
										if (viewGroup != null) {
											viewGroup.removeView(ivSwitchCam);
										}

										flayouts[i].addView(ivSwitchCam, flSwitchCam);
									}
								}
							}

						}

						mainRLayout.bringToFront();
						mainRLayout.postInvalidate();
						MainActivity.instance.topShowFlag = false;
					}
					fullScreenContent = 0;
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			mIsLongPressed = false;
			isfirstMove = true;

			if (dragImageView != null && clickView != null) {

				// Maps the floating window's top-left to a tile index, or -1 when it lands on no
				// tile.
				int location = LocationUtil.getLocation(windowParams.x, windowParams.y);

				Log.v("DoubleClick", "des location =" + location);
				if (location != -1) {
					// Only the first DisplayMode tiles are searched for the tile being dragged.
					for (int j = 0; j < ScreenInfo.DisplayMode; j++) {
						Log.v("DoubleClick", "j=" + j);

						// Only tiles that hold both their children (video and name) swap them.
						if (flayouts[j] == clickView && j != location && flayouts[j].getChildCount() > 1
								&& flayouts[location].getChildCount() > 1) {
							Log.v("DoubleClick", "Begin Exchange src location =" + j);
							// Both tiles' children are captured before either container is
							// cleared, so they can be re-added crosswise.
							View tvs1 = flayouts[location].getChildAt(0);
							View tvs2 = flayouts[location].getChildAt(1);
							View tvd1 = flayouts[j].getChildAt(0);
							View tvd2 = flayouts[j].getChildAt(1);

							flayouts[location].removeAllViews();
							flayouts[location].setLayoutParams(trlayoutParams);
							flayouts[location].addView(newImageView(newBmap));
							flayouts[j].removeAllViews();
							// Tile 0 in display mode 6 keeps double size and a two-column span
							// when it receives the other tile's views.
							if (j == 0 && ScreenInfo.DisplayMode == 6) {
								Log.v("DoubleClick", "j==0 && ScreenInfo.DisplayMode==6");
								flayouts[j].setLayoutParams(trlayoutParams2);
								ViewGroup.LayoutParams lp = flayouts[j].getLayoutParams();
								TableRow.LayoutParams tlp = new TableRow.LayoutParams(lp);
								tlp.span = 2;
								flayouts[j].setLayoutParams(tlp);
								flayouts[j].addView(tvs1, trlayoutParams2);
								flayouts[j].addView(tvs2, trlayoutParams2);
							} else {
								flayouts[j].setLayoutParams(trlayoutParams);
								// This addView overload creates layout params of the given width
								// and height for each child.
								flayouts[j].addView(tvs1, ScreenInfo.vWidth, ScreenInfo.vHeight);
								flayouts[j].addView(tvs2, ScreenInfo.vWidth, ScreenInfo.vHeight);
							}
							flayouts[location].removeAllViews();

							if (location == 0 && ScreenInfo.DisplayMode == 6) {
								flayouts[location].setLayoutParams(trlayoutParams2);
								ViewGroup.LayoutParams lp = flayouts[location].getLayoutParams();
								TableRow.LayoutParams tlp = new TableRow.LayoutParams(lp);
								tlp.span = 2;
								flayouts[location].setLayoutParams(tlp);
								flayouts[location].addView(tvd1, trlayoutParams2);
								flayouts[location].addView(tvd2, trlayoutParams2);
							} else {
								flayouts[location].addView(tvd1, ScreenInfo.vWidth, ScreenInfo.vHeight);
								flayouts[location].addView(tvd2, ScreenInfo.vWidth, ScreenInfo.vHeight);
							}
							MainActivity.instance.topShowFlag = false;
							// Swapping the parallel arrays makes index-based lookups (pausing,
							// rebinding, full screen) follow the moved views.
							int tempshow = shows[location];
							shows[location] = shows[j];
							shows[j] = tempshow;
							int tempclose = close[location];
							close[location] = close[j];
							close[j] = tempclose;

							SurfaceView tempsv = surfaceViews[location];
							surfaceViews[location] = surfaceViews[j];
							surfaceViews[j] = tempsv;

							String destTag = null;
							String srcTag = null;
							// Tags are read only when child 0 is a surface; a tile showing an
							// image has no user tag.
							if (flayouts[location].getChildAt(0) instanceof SurfaceView) {
								destTag = flayouts[location].getChildAt(0).getTag().toString();
							}

							if (flayouts[j].getChildAt(0) instanceof SurfaceView) {
								srcTag = flayouts[j].getChildAt(0).getTag().toString();
							}

							// 如果原元素或者目的元素是当前用户，就把摄像头切换Button置于对应的布局中
							if (destTag != null && Integer.valueOf(destTag).intValue() == MainActivity.localUserInfo.nUserID
									&& ivSwitchCam != null) {
								ViewGroup viewGroup = (ViewGroup) ivSwitchCam.getParent();
								if (viewGroup != null) {
									viewGroup.removeView(ivSwitchCam);
								}

								flayouts[location].addView(ivSwitchCam, flSwitchCam);
							}
							if (srcTag != null && Integer.valueOf(srcTag).intValue() == MainActivity.localUserInfo.nUserID
									&& ivSwitchCam != null) {
								ViewGroup viewGroup = (ViewGroup) ivSwitchCam.getParent();
								if (viewGroup != null) {
									viewGroup.removeView(ivSwitchCam);
								}

								flayouts[j].addView(ivSwitchCam, flSwitchCam);
							}

							break;
						}
					}

				}

				// Cleared only after a drag, so a plain tap leaves the touched tile recorded.
				clickView = null;
			}

			// Runs on every up, so any floating snapshot is removed even when nothing was swapped.
			stopDrag();

			MainActivity.instance.showTopBar();

			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture swaps nothing, but its floating copy goes as on up.
			mIsLongPressed = false;
			isfirstMove = true;
			stopDrag();
			break;
		case MotionEvent.ACTION_MOVE:

			thisX = (int) event.getX();
			thisY = (int) event.getY();
			// Both axes must move at least 10 px, e.g. dx=15 with dy=5 doesn't qualify and the
			// check repeats on later moves. Once it passes, a long press needs at least 300 ms
			// since the down. If that is too soon, no drag can start until up or cancel resets
			// isfirstMove.
			if (isfirstMove && Math.abs(thisX - startX) >= 10 && Math.abs(thisY - startY) >= 10
					&& ScreenInfo.DisplayMode > 1) {

				if (!mIsLongPressed) {
					thisEventTime = event.getEventTime();
					mIsLongPressed = isLongPressed(lastDownTime, thisEventTime, 300);

				}
				isfirstMove = false;
			}

			if (mIsLongPressed) {
				// 判断点击的组件并截图，添加到Window中显示，然后让截图跟随手指位置移动
				if (dragImageView == null) {
					if (clickView instanceof FrameLayout) {
						View cacheView = clickView.getChildAt(0);
						if (cacheView != null) {
							if (cacheView instanceof SurfaceView) {
								SurfaceView sfView = (SurfaceView) cacheView;
								Bitmap bm;
								// An id of -1 (View.NO_ID) means no media id was set, so the frame
								// is fetched with clickMediaID. The local user's frame comes from
								// LocalVideoView.bmp.
								if (sfView.getId() != -1)
									if (Integer.valueOf(sfView.getTag().toString()).intValue() == MainActivity.localUserInfo.nUserID) {
										bm = LocalVideoView.bmp;
									} else {
										bm = MeetingCore.GetInstance().getRemoteVideoBitmap(
												Integer.valueOf(sfView.getTag().toString()), sfView.getId());
									}
								else
									bm = MeetingCore.GetInstance().getRemoteVideoBitmap(
											Integer.valueOf(sfView.getTag().toString()), clickMediaID);

								if (bm != null) {
									bm = MeetingUtil.scaleImg(bm, ScreenInfo.vWidth, ScreenInfo.vHeight);
									startDrag(bm);
								}

							} else {
								// Views other than surfaces are copied from their drawing cache,
								// which is switched off again afterwards.
								cacheView.setDrawingCacheEnabled(true);
								if (cacheView.getDrawingCache() != null) {
									Bitmap bm = Bitmap.createBitmap(cacheView.getDrawingCache());
									bm = MeetingUtil.scaleImg(bm, ScreenInfo.vWidth, ScreenInfo.vHeight);
									startDrag(bm);
								}
								cacheView.setDrawingCacheEnabled(false);
							}
						}
					}
				} else {
					windowParams.alpha = 0.5f;
					// Origin plus finger travel, e.g. origin (100,200), down at (30,40), now at
					// (80,70) places the window at (150,230).
					windowParams.x = (int) startMovePoint.x + thisX - startX;
					windowParams.y = (int) startMovePoint.y + thisY - startY;

					windowManager.updateViewLayout(dragImageView, windowParams);

				}
			} else {
				if (event.getX() - startPoint.x > 200) {
				}
			}
			break;
		}
		return true;

	}

	private ImageView newImageView(Bitmap newBm) {
		ImageView ivMeetingBg = new ImageView(context);
		ivMeetingBg.setImageBitmap(newBm);
		return ivMeetingBg;
	}

	/*
	 * 拖动截图,设置布局参数，移动相对位置
	 */
	public void startDrag(Bitmap bm) {
		Log.v("DoubleClick", "startDrag x=" + startMovePoint.x + " y=" + startMovePoint.y);
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = (int) startMovePoint.x;
		windowParams.y = (int) startMovePoint.y;
		windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;// 不接受触摸，不接受焦点，保持屏幕常亮
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		ImageView v = new ImageView(context);
		v.setImageBitmap(bm);
		windowManager.addView(v, windowParams);
		dragImageView = v;
	}

	/**
	 * 停止截屏拖动
	 */
	public void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/**
	 * Compares the event-time gap to the threshold, e.g. down at 1000, move at 1350 with a
	 * threshold of 300 gives 350 ≥ 300, which is true.
	 */
	private boolean isLongPressed(long lastDownTime, long thisEventTime, long longPressTime) {
		long intervalTime = thisEventTime - lastDownTime;

		if (intervalTime >= longPressTime) {
			return true;
		}
		return false;
	}

	/**
	 * Wall-clock milliseconds; only the double-tap timing uses this, while long-press timing uses
	 * the event timestamps.
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

}
