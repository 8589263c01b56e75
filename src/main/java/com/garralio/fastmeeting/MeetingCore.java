/*
 * Wraps a native meeting engine (the meetingcore_jni library) behind one Java object, and turns
 * its callbacks into calls on registered listener interfaces. Callers use the static Init/Release
 * pair and GetInstance, and register listeners through the Set*Event methods. SetBaseEvent also
 * hands an Android Handler to the native side. Native events come in as Messages that MainHandler
 * dispatches by msg.what to baseEvent, mainEvent, chatEvent or settingEvent. A static appStep
 * integer tracks login, room entry and room switches, so that each generic action-result message
 * is read according to the step that caused it.
 */
package com.garralio.fastmeeting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.garralio.fastmeeting.domain.message;
import com.garralio.fastmeeting.engine.ChatBaseEvent;
import com.garralio.fastmeeting.engine.MainBaseEvent;
import com.garralio.fastmeeting.engine.MeetingBaseEvent;
import com.garralio.fastmeeting.engine.SeetingBaseEvent;
import com.garralio.fastmeeting.ui.MainActivity;
import com.garralio.fastmeeting.util.ProtocolError;

public class MeetingCore {

    /**
     * Eagerly created singleton. Static initializers run in source order, so this instance exists
     * before the static block loads the native library; that works only because the constructor
     * makes no native calls.
     */
    private static MeetingCore core = new MeetingCore();

    private static final String TAG = "MeetingCore";
    /**
     * Set only after a native init call, and cleared after release, so repeated Init or Release
     * calls are ignored.
     */
    protected static boolean bInitialized = false;

    /**
     * Static, so one handler is shared by every use of the class; it is created once, by the first
     * SetBaseEvent call.
     */
    private static MainHandler mHandler = null;

    /**
     * Step state read by the action-result branch of MainHandler. 0 means logged out; startupRoom
     * sets 3; a success at 1 moves to 2, a success at 3, 6 or 7 moves to 4; group and main room
     * switches set 6 and 7.
     */
    public static int appStep = 0;

    public static boolean remoteAudioFlag = true;
    public static boolean remoteVedioFlag = true;

    private MeetingBaseEvent baseEvent;
    private MainBaseEvent mainEvent;
    private ChatBaseEvent chatEvent;
    private SeetingBaseEvent settingEvent;
    /**
     * Room chosen in startupRoom. The failure branch of the action-result handler reads its user
     * counts to choose which error text to show.
     */
    public static RoomInfo roomInfo;

    public static int roomState = 1;

    static {
        // Runs after the core field above is initialized; every native method on this class
        // depends on this load.
        System.loadLibrary("meetingcore_jni");
    }

    /**
     * 获得MeetingCore实例
     */
    public static MeetingCore GetInstance() {
        return core;
    }

    /**
     * The int returned by native init is not checked. The flag is set after the call either way,
     * so a second Init does nothing until Release.
     */
    public static void Init(final String strAppPath) {
        if (!bInitialized) {
            core.init(strAppPath);
            bInitialized = true;
        }
    }

    /**
     * 释放资源
     */
    public static void Release() {
        // Calls native release only when Init has run, then clears the flag so Init can run again.
        if (bInitialized) {
            core.release();
            bInitialized = false;
        }
    }

    /**
     * 设置基本回调接口
     */
    public void SetBaseEvent(MeetingBaseEvent event) {
        Log.v(TAG, "SetBaseEvent.....");
        baseEvent = event;
        // Only the first call creates and registers the handler; later calls just replace
        // baseEvent.
        if (mHandler == null) {
            // The no-argument Handler constructor binds to the Looper of the calling thread, so
            // the first SetBaseEvent must run on a thread that has a Looper, and all dispatch then
            // happens on that thread.
            mHandler = new MainHandler();
            Log.v(TAG, "SetBaseEvent..new MainHandler...");
            this.setHandler(mHandler);
        }

    }

    /**
     * 设置会议室基本回调接口
     */
    public void SetMainBaseEvent(MainBaseEvent event) {
        Log.v(TAG, "SetMainBaseEvent.....");
        mainEvent = event;
    }

    /**
     * 设置基本设置回调接口
     */
    public void SetSeetingBaseEvent(SeetingBaseEvent event) {
        Log.v(TAG, "SetSeetingBaseEvent.....");
        settingEvent = event;

    }

    /**
     * 设置会议室聊天回调接口
     */
    public void SetChatBaseEvent(ChatBaseEvent event) {
        Log.v(TAG, "SetChatBaseEvent.....");
        chatEvent = event;

    }

    /**
     * Keeps the room in the static roomInfo, passes the room node ID and number to native
     * setLoginRoom, then starts the room.
     */
    public void startupRoom(RoomInfo roomTemp) {
        roomInfo = roomTemp;
        // setLoginRoom must come before the no-argument startupRoom, which uses the room set here.
        GetInstance().setLoginRoom(roomTemp.getStrRoomNodeID(), roomTemp.getnRoomID());
        GetInstance().startupRoom();
        // With appStep at 3, the next successful FSMC_MSG_ACTIONRESULT takes the enter-room branch
        // and calls baseEvent.onEnterRoom.
        appStep = 3;
    }

    /**
     * 主动退出处理 登陆app登陆失败的一些处理
     */
    public void logoutApp() {
        // 退出app
        if (appStep != 0) {
            // The appStep guard makes repeated calls harmless. The handler calls this after
            // failures and closed sessions, possibly more than once.
            GetInstance().logout();
            appStep = 0;
            // Finishes the main activity only if one is currently registered in
            // MainActivity.instance.
            if (MainActivity.instance != null) {
                MainActivity.instance.finish();
            }
        }
    }

    /**
     * 轮询消息
     */
    public native void pollMsg();

    /**
     * Called only through the static Init, which guards it with bInitialized.
     */
    public native int init(String strAppPath);

    /**
     * 释放资源
     */
    public native void release();

    /**
     * 设置消息机制
     *
     * @param handler
     * @see <p>
     * 设置消息处理的Handler
     * </p>
     */
    public native void setHandler(Handler handler);

    /**
     * 设置消息机制
     *
     * @param handler
     * @see <p>
     * 设置消息处理的Handler
     * </p>
     */
    public native void setwbHandler(Handler handler);

    /**
     * 设置客户端信息
     *
     * @param strAppDir      应用路径
     * @param strAppName     应用名称
     * @param strAppVersions 应用版本
     */
    public native void setClientInfo(String strAppDir, String strAppName,
                                     int strAppVersions);

    /**
     * 登录应用
     *
     * @param strServer 服务器地址
     * @param strUser   用户名
     * @param strPwd    密码
     */
    public native int login(String strServer, String strUser, String strPwd);

    /**
     * Native logout. logoutApp wraps it with the appStep reset; the room-closed branch of the
     * handler calls it directly.
     */
    public native void logout();

    public native int openRemoteVideo(int nUserID, int nStreamID,
                                      SurfaceView view);

    public native int openRemoteAudio();

    public native Bitmap getRemoteVideoBitmap(int nUserID, int nMediaID);

    public native void closeRemoteAudio();

    public native void closeRemoteVideo(int nUserID, int nMediaID);

    public native void pauseRemoteVideo(int nUserID, int nMediaID, int nState);

    /**
     * Takes the settings object plus the media ID of the video channel to apply them to.
     */
    public native int setVideoSetting(VideoSetting vSeting, int nMediaID);

    public native void setVideoDisplayMode(int nMode);

    /**
     * Also called from the handler when FSMC_MSG_SETAUDIOPARAM carries a non-null AudioSetting.
     */
    public native int setAudioSetting(AudioSetting aSeting);

    /**
     * 设置本地视频
     *
     * @param view
     */
    public native int openLocalVideo(SurfaceView view);

    public native void closeLocalVideo();

    public native int setView(SurfaceView view);

    public native int startView(int nMediaID, SurfaceView view);

    public native int setRemoteVideoView(int nUserID, int nMediaID,
                                         SurfaceView view);

    public native void zoomViewSize(int nLeft, int nTop, int nWidth,
                                    int nHeight);

    public native void moveViewPos(int nX, int nY, int width, int height);

    /**
     * The handler calls this before switching to a group room or back to the main room.
     */
    public native void stopView();

    /**
     * 获取视图区域
     */
    public native Rect getViewRect();

    public native void setViewRect(Rect rect);

    /**
     * Called by the handler on the first successful action result, while appStep is 1.
     */
    public native int getRoomList();

    public native int reqEnterGroupRoom(int nRoomID);

    public native int switchMainRoom();

    /**
     * Called from the FSMC_MSG_ENTERGROUPROOM branch with the room ID from msg.arg1, after appStep
     * is set to 6.
     */
    public native int switchGroupRoom(int nRoomID);

    /**
     * 获取会议室设置
     *
     * @return 会议室设置
     */
    public native RoomSetting getRoomSetting();

    /**
     * Used by the user-enter, user-online, AV-info and update-user branches; a null result makes
     * those branches skip their callback.
     */
    public native RoomUserInfo getUserInfo(int nUserID);

    /**
     * 获取离线用户列表
     */
    public native void reqOfflineUserList();

    /**
     * 根据房间号进入房间
     *
     * @param strAddress 服务器地址
     * @param strUser    用户名
     * @param strPwd     密码
     * @param nPort      房间端口
     * @param strRoomNo  房间号
     * @param nRoomPwd   房间密码
     */
    public native int directStartupRoom(String strAddress, String strUser,
                                        String strPwd, int nPort, String strRoomNo, int nRoomPwd);

    /**
     * 设置要登录的房间
     */
    public native int setLoginRoom(String strID, int nPwd);

    /**
     * Uses the room set by setLoginRoom; see startupRoom(RoomInfo).
     */
    public native int startupRoom();

    /**
     * Called by the handler once a group-room or main-room switch reports success (appStep 6 or
     * 7).
     */
    public native int enterRoom();

    /**
     * 设置音视频混音设置
     *
     * @param avMixSetting
     */
    public native void setAVMixSetting(AVMixSetting avMixSetting);

    /**
     * 获取音视频混合设置
     */
    public native void getAVMixSetting();

    /**
     * 文件操作
     **/

    public native int downloadFile(String strGuidFile, String strLocalPath,
                                   String strTmpPath, String strRemotePath, int nType, int nIndex,
                                   int flag);


    /**
     * 上传文件
     *
     * @param localPath  文件路径
     * @param guidParent 父节点
     */
    public native void uploadLocalFile(String localPath, String guidParent);

    /**
     * 发送用户状态消息
     */
    public native void setUserDataState(int nFlag, int nValue);

    public native void setUserAudioState(int nUserID, int nMediaID, int nState);

    public native void setUserVideoState(int nUserID, int nMediaID, int nState);

    /**
     * 发送远程控制命令
     */
    public native void requestDataControl();

    /**
     * 发送聊天消息
     *
     * @param nType
     * @param strMessage
     */
    public native void sendChatMessage(int nType, int nDstUserID,
                                       String strMessage);

    public native void InputLoginPwd(String strPwd);

    public native void ReqUserData();

    public native void RoomWndState(RoomWndState sate);

    public native void writeLocalVideoData(byte[] yuv, int length);

    public native int wbInit(String strTempPath);

    public native void wbRelease();

    public native int wbCreate(String strCreateName);

    public native void wbOpenNew();

    public native void wbResetZoom(long nWBID);

    public native int wbOpenFromLocal(String strFileFullPath);

    public native int wbOpenFromSvr(
            FileListItem item);

    public native void wbCloseWB(long nWBID);

    public native void wbSelectWB(long nWBID);

    public native int wbGetTotalPage(long nWBID);

    public native int wbGetCurrPage(long nWBID);

    public native void wbSetCurrPage(long nWBID, int nPage);

    public native void wbSelectTool(long nWBID, int nTool);

    public native void wbSetColor(long nWBID, int nColor);

    public native void wbSetLineWidth(long nWBID, int nWidth);

    public native void wbSizeChanged(long nWBID, Rect rect);

    public native void wbDrawImage(long nWBID, Canvas canvas, Rect rect);

    public native void wbDraw(long nWBID, SurfaceView canvas, Rect rect);

    public native void wbTouchDown(long nWBID, int x, int y);

    public native void wbTouchMove(long nWBID, int x, int y);

    public native void wbTouchUp(long nWBID, int x, int y);

    public native void wbZoomViewSize(long nWBID, int nWidth, int nHeight);

    public native void wbMoveViewPos(long wbId, int nX, int nY, int nWidth,
                                     int nHeight);

    /**
     * 设置默认白板名称
     *
     * @param name 白板名称
     */
    public native void wbSetDefaultWBName(String name);

    /**
     * 设置权限
     */
    public native void wbSetAccess(int nAllowType);

    /**
     * Inner (non-static) class, so it reads this instance's listener fields. It dispatches every
     * native event by msg.what; arg1 usually carries a user ID and arg2 a state or packed bytes.
     */
    class MainHandler extends Handler {
        /**
         * Binds to the current thread's Looper; see SetBaseEvent.
         */
        public MainHandler() {

        }

        /**
         * Use the provided {@link Looper} instead of the default one.
         *
         * @param looper the looper to use
         */
        public MainHandler(Looper looper) {
            // Binds to the given Looper instead of the current thread's Looper.
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "handleMessage..msg.what=" + msg.what);
            switch (msg.what) {
                // Calls native pollMsg on the handler's thread when native code asks for it with
                // this message.
                case message.FSMC_MSG_POLLMSG:
                    core.pollMsg();
                    break;
                case message.FSMC_MSG_ACTIONRESULT: {
                    // A result code from the last native action. What it means depends on appStep,
                    // which records which action was started.
                    int nResult = msg.arg1;
                    Log.v(TAG, "Action result:" + nResult + ",appStep="
                            + appStep);
                    if (nResult == ProtocolError.RESULT_SUCCESS) {
                        switch (appStep) {
                            // Step 1 (login): requests the room list and notifies baseEvent with a
                            // null list. RoomInfoList objects are passed to the listener only in
                            // the FSMC_MSG_ROOMLIST case.
                            case 1:
                                // 登陆成功获取会议室列表
                                GetInstance().getRoomList();
                                if (baseEvent != null) {
                                    baseEvent.OnMettingGetRoomListMessage(null);
                                }
                                appStep = 2;
                                break;
                            // Step 3 (startupRoom) completes room entry. baseEvent is called
                            // without a null check here, so it must already be registered.
                            case 3:
                                appStep = 4;
                                baseEvent.onEnterRoom();
                                break;
                            // Step 6 is set by FSMC_MSG_ENTERGROUPROOM. Local whiteboards are
                            // cleared before the native enterRoom call for the new room.
                            case 6:
                                Log.v(TAG, "APP_STEP_SWITCHGROUPROOM");
                                mainEvent.clearLocalWB();
                                GetInstance().enterRoom();
                                appStep = 4;
                                break;
                            // Step 7 is set by FSMC_MSG_ENTERMAINROOM; handled the same way as
                            // step 6.
                            case 7:
                                Log.v(TAG, "APP_STEP_SWITCHMAINROOM");
                                mainEvent.clearLocalWB();
                                GetInstance().enterRoom();
                                appStep = 4;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Maps the protocol error code to a string resource ID for display.
                        int message = ProtocolError.switchResult(nResult);
                        // A room-overflow error is shown differently when the room still has free
                        // seats. For example, with 10 current users and a maximum of 20, the text
                        // becomes RESULT_ROOMNOSUPPORTMOBILEAPP; with 20 of 20 the overflow text
                        // stays.
                        if (R.string.RESULT_ROOMOVERFLOW == message
                                && roomInfo != null
                                && roomInfo.getnCurUserCount() < roomInfo
                                .getnMaxUserCount()) {
                            message = R.string.RESULT_ROOMNOSUPPORTMOBILEAPP;
                        }
                        // The false flag marks a failed login. The password prompt branch passes
                        // true instead.
                        baseEvent
                                .OnLoginMessage(message,
                                        false);

                        // Every failed action result logs out, resets appStep and closes the main
                        // activity if one exists.
                        logoutApp();
                    }
                }
                break;
                // Session creation failure and session close both log out before telling baseEvent
                // to show its connection message.
                case message.FSMC_MSG_SESSIONCREATEFAILED:
                    Log.w(TAG, "Session Create Failed.\n");
                    logoutApp();
                    baseEvent.OnConnectMessage();
                    break;
                case message.FSMC_MSG_SESSIONCLOSED:
                    Log.w(TAG, "Session closed.\n");
                    logoutApp();
                    baseEvent.OnConnectMessage();
                    break;
                // Only logs the version string carried in msg.obj; no listener is told.
                case message.FSMC_MSG_NEEDUPGRADE: {
                    String strUpgradeVersion = (String) msg.obj;
                    Log.w(TAG, "Client need upgrade to version"
                            + strUpgradeVersion);
                }
                break;
                case message.FSMC_MSG_ROOMLIST: {
                    RoomInfoList lsRoom = (RoomInfoList) msg.obj;
                    if (baseEvent != null) {
                        baseEvent.OnMettingGetRoomListMessage(lsRoom);
                    }
                    break;
                }
                // Only state 4 in arg1 is handled; any other startup state is ignored.
                case message.FSMC_MSG_STARTUPSTART: {
                    int state = msg.arg1;
                    if (state == 4) {
                        baseEvent.onConnectLock();
                    }
                }
                break;

                // Enter, online, AV-info and update-user events fetch a fresh RoomUserInfo from
                // native getUserInfo. Most other user events instead take mainEvent's own copy
                // through OnGetUser and change it in place.
                case message.FSMC_MSG_USERENTER: {
                    // 新用户加入
                    RoomUserInfo u2 = core.getUserInfo(msg.arg1);
                    if (u2 != null) {
                        Log.v(TAG, "User Enter,UserName:" + u2.strUserName);
                        mainEvent.OnOnlineUserMessage(u2);
                    }
                }
                break;
                case message.FSMC_MSG_USERONLINE: {
                    // 用户上线
                    RoomUserInfo u2 = core.getUserInfo(msg.arg1);
                    if (u2 != null) {
                        Log.v(TAG, "201->离线用户上线,UserName" + u2.strUserName);
                        mainEvent.OnUpdateUser(u2);
                    }
                }
                break;
                case message.FSMC_MSG_USERLEAVE: {
                    // 用户离开
                    Log.v(TAG, "202->用户退出,UserName:" + msg.arg1);
                    // The low byte of arg2 is the media ID; for example, arg2 0x0103 gives media
                    // ID 3.
                    int m_nMediaID = (msg.arg2) & 0xFF;
                    // May be null if mainEvent no longer holds the user; OnUserLeaveColseVidio is
                    // still called, with that null.
                    RoomUserInfo roomUserInfo = mainEvent.OnGetUser(msg.arg1);

                    // Stops screen sharing state first if the leaving user was in data state
                    // STATE_DONE.
                    if (roomUserInfo != null
                            && roomUserInfo.bDataState == RoomUserInfo.STATE_DONE) {
                        mainEvent.OnStopVNCState();
                    }
                    mainEvent.OnUserLeaveColseVidio(roomUserInfo, m_nMediaID);

                    // Removes the user from the list on a separate thread after a 3-second delay,
                    // so OnRemoveUser runs off the handler thread.
                    new Thread(new RemoveUserThread(msg.arg1)).start();

                }
                break;
                case message.FSMC_MSG_USERAVINFO: {
                    // 203  触发后只用更新用户列表

                    RoomUserInfo u2 = core.getUserInfo(msg.arg1);
                    if (u2 != null) {
                        Log.v(TAG, "203->用户音视频设备信息更新,UserName"
                                + u2.strUserName);
                        mainEvent.OnUpdateUser(u2);
                    }
                }
                break;
                case message.FSMC_MSG_USERAUDIOSTATE: {
                    try {
                        // arg2 packs the media ID in bits 0–7 and the state in bits 8–15. For
                        // example, 0x0201 gives media ID 1 and state 2.
                        int m_nMediaID = (msg.arg2) & 0xFF;
                        int m_nState = msg.arg2 >> 8 & 0xFF;
                        // 用户音视频动作
                        RoomUserInfo u = mainEvent.OnGetUser(msg.arg1);
                        if (u != null) {
                            Log.v(TAG, "204->用户发言状态更新,UserName" + u.strUserName
                                    + ",nState=" + m_nState);
                            // Only the user's audio channel with a matching ID is updated; other
                            // media IDs are ignored.
                            if (m_nMediaID == u.audioChannel.bID) {
                                u.audioChannel.bState = m_nState;
                                mainEvent.OnUserAudioState(u);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "update bState exception", e);
                    }
                }
                break;
                case message.FSMC_MSG_USERDATASTATE: {
                    RoomUserInfo u = mainEvent.OnGetUser(msg.arg1);
                    if (u != null) {
                        // Stores the new data state on mainEvent's copy of the user before the
                        // listener callbacks read it.
                        u.bDataState = msg.arg2;
                        mainEvent.uploadFinish();
                        // 这一步更新用户列表中用户图标，更新为讲话者
                        mainEvent.OnDataStateUpdateImg(u);
                        // The local user decides isOnTheAir from the first video channel only,
                        // then stops. For another user whose data state is STATE_DONE, the first
                        // channel in state STATE_DONE is passed to OnDataStateUpdate.
                        for (int i = 0; i < u.videoChannelList.size(); i++) {
                            int state = u.videoChannelList.get(i).bState;
                            // Dereferences MainActivity.localUserInfo, so the local user must be
                            // set before this message arrives.
                            if (u.nUserID == MainActivity.localUserInfo.nUserID) {
                                if (state == RoomUserInfo.STATE_DONE) {
                                    MainActivity.isOnTheAir = true;
                                } else {
                                    MainActivity.isOnTheAir = false;
                                }
                                break;
                            } else if (u.bDataState == RoomUserInfo.STATE_DONE) {
                                if (state == RoomUserInfo.STATE_DONE) {
                                    mainEvent.OnDataStateUpdate(u, u.videoChannelList.get(i).bID);
                                    break;
                                }
                            }
                        }

                        Log.v(TAG, "205->用户主讲状态更新,UserName:" + u.strUserName);
                        mainEvent.OnNotifyDataChanged();
                    }
                }
                break;
                case message.FSMC_MSG_USERVIDEOSTATE: {

                    // Same byte packing as the audio state: low byte media ID, next byte state.
                    int m_nMediaID = msg.arg2 & 0xFF;
                    int m_nState = msg.arg2 >> 8 & 0xFF;
                    // This stores the media ID in the nMediaID field.
                    setnMediaID(m_nMediaID);
                    // The user is looked up after nMediaID is stored, so that field is updated
                    // even when the user is unknown.
                    RoomUserInfo u = mainEvent.OnGetUser(msg.arg1);
                    if (u != null) {
                        // Updates only the first channel whose ID matches; a change to STATE_NONE
                        // also closes that video display.
                        for (int i = 0; i < u.videoChannelList.size(); i++) {
                            if (u.videoChannelList.get(i).bID == m_nMediaID) {
                                u.videoChannelList.get(i).bState = m_nState;
                                if (m_nState == RoomUserInfo.STATE_NONE) {
                                    mainEvent.OnCloseShowVideo(u, m_nMediaID);
                                }
                                break;
                            }
                        }
                        Log.v(TAG, "206->" + ",UserName:" + u.strUserName
                                + " datestate=" + u.bDataState + " nState="
                                + m_nState);
                        // 下面是主讲状态中的视频处理
                        if ((u.bDataState == RoomUserInfo.STATE_DONE || u.nUserID == MainActivity.localUserInfo.nUserID)
                                && m_nState == RoomUserInfo.STATE_DONE) {
                            mainEvent.OnDataStateUpdate(u, m_nMediaID);
                        }
                    }
                    // Called even when the user was not found, so the list is refreshed either
                    // way.
                    mainEvent.OnNotifyDataChanged();
                }
                break;
                case message.FSMC_MSG_USERVNCSTATE: {
                    RoomUserInfo u = mainEvent.OnGetUser(msg.arg1);
                    if (u != null) {
                        u.bVNCState = msg.arg2;
                    }
                    // shareScrren runs with the raw arg1/arg2 even if the user is not in
                    // mainEvent's list.
                    mainEvent.shareScrren(msg.arg1, msg.arg2);
                    mainEvent.OnNotifyDataChanged();
                }
                break;
                case message.FSMC_MSG_USERMEDIASHARE: {
                    // Low byte is the audio share ID and the next byte the video share ID; for
                    // example, 0x0503 gives audio 3 and video 5.
                    int audioShareID = msg.arg2 & 0xFF;
                    int videoShareID = (msg.arg2 >> 8) & 0xFF;
                    RoomUserInfo u = mainEvent.OnGetUser(msg.arg1);
                    if (u != null) {
                        u.bAudioShareID = audioShareID;
                        u.bVideoShareID = videoShareID;
                    }
                    Log.v(TAG, "208->" + ",UserName:" + (u != null ? u.strUserName : null));
                    mainEvent.OnNotifyDataChanged();
                }
                break;
                case message.FSMC_MSG_UPADATEUSERINFO: {
                    RoomUserInfo u = core.getUserInfo(msg.arg1);
                    if (u != null) {
                        mainEvent.OnUpdateUser(u);
                    }
                    Log.v(TAG, "210->" + ",UserName:" + (u != null ? u.strUserName : null));
                    mainEvent.OnNotifyDataChanged();
                }
                break;
                case message.FSMC_MSG_USERWBMARKSTATE: {
                    RoomUserInfo u = mainEvent.OnGetUser(msg.arg1);
                    if (u != null) {
                        u.bWBMarkState = msg.arg2;
                    }
                    Log.v(TAG, "211->" + ",UserName:" + (u != null ? u.strUserName : null));
                    mainEvent.OnNotifyDataChanged();
                }
                break;
                case message.FSMC_MSG_USERRIGHT: {
                    RoomUserInfo u = mainEvent.OnGetUser(msg.arg1);
                    if (u != null) {
                        u.bUserRight = msg.arg2;
                    }
                    Log.v(TAG, "212->" + ",UserName:" + (u != null ? u.strUserName : null));
                    mainEvent.OnNotifyDataChanged();
                }
                break;
                case message.FSMC_MSG_USERKICKED:
                    // 本用户被踢
                    Log.w(TAG, "You are kicked,kick userid = " + msg.arg1);
                    // Being kicked goes straight to mainEvent.exitApp; appStep is not reset here.
                    mainEvent.exitApp();
                    break;
                case message.FSMC_MSG_USERGROUPSTATE:{
                    RoomUserInfo u = mainEvent.OnGetUser(msg.arg1);
                    if (u != null) {
                        // Unlike the neighbouring branches, the list is refreshed only when the
                        // user is known.
                        u.bGroupState=msg.arg2;
                        Log.v(TAG, "214->" + ",UserName:" + u.strUserName);
                        mainEvent.OnNotifyDataChanged();
                    }
                }
                break;
                case message.FSMC_MSG_SETAUDIOPARAM: {
                    AudioSetting audioPrama = (AudioSetting) msg.obj;
                    if (audioPrama != null) {
                        // Applies a non-null audio setting to the native engine first. The
                        // listener is called even with null.
                        core.setAudioSetting(audioPrama);
                    }
                    mainEvent.OnSetAudioPrama(audioPrama);
                    Log.v(TAG, "215->" + ",OnSetAudioPrama:");
                }
                break;
                case message.FSMC_MSG_SETVIDEOPARAM: {
                    // The video setting is only forwarded to the listener, not applied to the
                    // native engine here.
                    VideoSetting vedioPrama = (VideoSetting) msg.obj;
                    if (vedioPrama != null) {
                        mainEvent.OnSetVedioPrama(vedioPrama);
                    }
                    Log.v(TAG, "216->" + ",OnSetVedioPrama:");
                }
                break;
                case message.FSMC_MSG_USERENABLECHAT: {
                    RoomUserInfo u = mainEvent.OnGetUser(msg.arg1);
                    // Needs both a known user and a registered chatEvent; otherwise the
                    // enable-chat value is dropped, but the list is still refreshed.
                    if (u != null && chatEvent != null) {
                        u.bEnableChat = msg.arg2;
                        chatEvent.OnUserEnableChat(u);
                    }

                    mainEvent.OnNotifyDataChanged();
                    Log.v(TAG, "217->" + ",UserName:" + (u != null ? u.strUserName : null));
                }
                break;
                case message.FSMC_MSG_USERVNCCONTROL: {

                    // For this message arg1 is the source user, arg2 the target user, and obj a
                    // state string.
                    int dstuserid = msg.arg2;
                    String strState = (String) msg.obj;
                    int srcuserid = msg.arg1;
                    Log.w(TAG, "FSMC_MSG_USERVNCSTATE,srcuserid:" + srcuserid
                            + "dstuserid" + dstuserid + "state:" + strState);
                    mainEvent
                            .shareScrrenControl(srcuserid, dstuserid, strState);
                    mainEvent.OnNotifyDataChanged();
                }
                break;
                // Room chat and room chat-message events only log; P2P and public chat settings go
                // on to chatEvent when it is set.
                case message.FSMC_MSG_SETROOMCHAT:
                    Log.w(TAG, "Room char :" + msg.obj);
                    break;
                case message.FSMC_MSG_SETROOMP2PCHAT:
                    Log.w(TAG, "Room P2P char :" + msg.obj);
                    if (chatEvent != null) {
                        chatEvent.OnSetRoomP2PChat(msg.arg1);
                    }
                    break;
                case message.FSMC_MSG_SETROOMPUBCHAT:
                    Log.w(TAG, "Room PUB char :" + msg.obj);
                    if (chatEvent != null) {
                        chatEvent.OnSetRoomPubChat(msg.arg1);
                    }
                    break;
                case message.FSMC_MSG_ROOMCHARMSG:
                    Log.w(TAG, "Room char msg:" + msg.obj);
                    break;
                case message.FSMC_MSG_ROOMCLOSED:
                    Log.w(TAG, "Room closed,reason = " + msg.arg1);

                    mainEvent.OnRoomClose();
                    // Native logout is called directly rather than through logoutApp, so appStep
                    // keeps its value and no activity is finished here.
                    logout();
                    break;
                case message.FSMC_MSG_SYSMSG:
                    Log.w(TAG, "Sys msg: " + msg.obj);
                    break;

                case message.FSMC_MSG_AVMIXPARAMREP: {
                    AVMixSetting avPrama = (AVMixSetting) msg.obj;
                    if (avPrama != null) {
                        // settingEvent is called without a null check when a setting arrives.
                        settingEvent.onGetAVMixSetting(avPrama);
                    }
                    Log.v(TAG, "240->" + ",GetAVMixSetting:");
                }
                break;
                case message.FSMC_MSG_CREATEGROUPROOM: {
                    final GroupRoomInfo info = (GroupRoomInfo) msg.obj;
                    if (info != null) {
                        // The group-room callback runs on a new thread after a 5-second sleep, not
                        // on the handler thread; exceptions there are only logged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(5000);
                                    mainEvent.OnCreateGroupRoom(info);
                                } catch (Exception e) {
                                    Log.e(TAG, "新建分组会议室异常", e);
                                }
                            }
                        }).start();
                    }
                    Log.v(TAG, "250->" + ",OnCreateGroupRoom:");
                }
                break;
                // The closed group room's ID comes in arg1.
                case message.FSMC_MSG_CLOSEGROUPROOM: {
                    mainEvent.OnCloseGroupRoom(msg.arg1);
                    Log.v(TAG, "251->" + ",OnCloseGroupRoom:");
                }
                break;
                case message.FSMC_MSG_ENTERGROUPROOM: {
                    Log.v(TAG, "252->通知上层正在开始进入分组会议");

                    try {
                        // appStep must be 6 before switchGroupRoom so that the result-100 message
                        // that follows takes the group-room branch. Any exception here is
                        // only logged.
                        appStep = 6;
                        GetInstance().stopView();
                        GetInstance().switchGroupRoom(msg.arg1);
                        mainEvent.OnSwitchGroupRoom(msg.arg1);
                    } catch (Exception e) {
                        Log.e(TAG, "252 switchGroupRoom exception", e);
                    }
                }
                break;
                case message.FSMC_MSG_ENTERMAINROOM: {
                    // Set before the switch begins, so the following success result takes the
                    // step-7 branch, which calls enterRoom.
                    appStep = 7;
                    GetInstance().stopView();
                    // Uses MainActivity.instance without a null check, so the activity must exist
                    // when this arrives.
                    MainActivity.instance.exitGroupApp();
                    Log.v(TAG, "253->通知上层正在开始进入主会议");
                }
                break;
                case message.FSMC_MSG_ROOMWNDCHANAGED: {
                    // The state object's fields are read for the log after the listener call, so a
                    // null obj would fail there.
                    RoomWndState state = (RoomWndState) msg.obj;
                    mainEvent.roomWndChanged(state);
                    Log.w(TAG, "FSMC_MSG_ROOMWNDCHANAGED--MODE:" + state.bMode
                            + "DataActive:" + state.bDataActive);
                }
                break;
                case message.FSMC_MSG_INPUTPASSWORD:
                    // The true flag marks a password request rather than a failed login.
                    baseEvent.OnLoginMessage(R.string.RESULT_INPUTPASSWORD,
                            true);
                    break;
                case message.FSMC_MSG_CHATMSG:
                    // The chat message object is required; its fields are read for the log after
                    // delivery.
                    ChatMessage cm = (ChatMessage) msg.obj;
                    mainEvent.OnReceiveChatMsg(cm);
                    Log.w(TAG,
                            "260-->Chat msg: "
                                    + cm.strMessage + ",src"
                                    + cm.nSrcUserID + ",dst" + cm.nDstUserID);
                    break;
                // Forwards arg1 and arg2 unchanged.
                case message.FSMC_MSG_OPENREMOTEVIDEORET: {
                    mainEvent.OnOpenRemoteVideoResult(msg.arg1, msg.arg2);
                }
                break;
                case message.FSMC_MSG_ADDFILE: {
                    FileListItem item = (FileListItem) msg.obj;
                    if (item != null) {
                        Log.w(TAG, "Add File Success ,"
                                + "FileName = " + item.strFileName
                                + ",FileDisplayName = " + item.strFileDispalyName);
                        mainEvent.addItem(item);
                    }
                }
                break;
                case message.FSMC_MSG_DELFILE: {
                    String GuidFile = (String) msg.obj;
                    // An empty GUID string skips the listener call.
                    if (!GuidFile.isEmpty()) {
                        Log.w(TAG, "Delete File Success ," + "GuidFile = "
                                + GuidFile);
                        mainEvent.delFile(GuidFile);
                    }
                }
                break;
                case message.FSMC_MSG_ADDDIR: {
                    FileListItem item = (FileListItem) msg.obj;
                    if (item != null) {
                        Log.w(TAG, "Add DIR Success ,"
                                + "FileName = " + item.strFileName
                                + ",FileDisplayName = " + item.strFileDispalyName);
                    }
                    // Unlike the add-file branch, addItem is called even when obj is null; the
                    // null check guards only the log.
                    mainEvent.addItem(item);
                }
                break;
                case message.FSMC_MSG_DELDIR: {
                    String GuidFile = (String) msg.obj;
                    if (!GuidFile.isEmpty()) {
                        Log.w(TAG, "Delete Dir Success ," + "GuidFile = "
                                + GuidFile);
                        mainEvent.delDir(GuidFile);
                    }
                }
                break;
                case message.FSMC_MSG_RENAME: {
                    FileListItem item = (FileListItem) msg.obj;
                    if (item != null) {
                        // arg1 of 0 means success; any other value only logs a failure. The
                        // move-file branch uses the same rule.
                        if (msg.arg1 == 0) {
                            Log.w(TAG, "Rename Success ,"
                                    + "GuidFile = " + item.strGuidFile
                                    + ",FileDisplayName = "
                                    + item.strFileDispalyName);
                            mainEvent.reName(item);
                        } else {
                            Log.w(TAG, "Rename Faild. ");
                        }
                    }
                }
                break;
                case message.FSMC_MSG_MOVEFILE: {
                    FileListItem item = (FileListItem) msg.obj;
                    if (item != null) {
                        if (msg.arg1 == 0) {
                            Log.w(TAG, "MoveFile Success ,"
                                    + "GuidFile = " + item.strGuidFile
                                    + ",guidParent = " + item.strGuidParent);
                            mainEvent.moveFile(item);
                        } else {
                            Log.w(TAG, "MoveFile Faild ");
                        }
                    }
                }
                break;
                case message.FSMC_MSG_UPLOAD: {

                    // Upload and download messages only log status and progress; no listener is
                    // called.
                    if (msg.arg1 == 4098) {
                        Log.w(TAG, "文件上传完毕！");
                    }

                    Log.w(TAG, "Java upload motify statu:" + msg.arg1
                            + "progress=" + msg.arg2);

                }
                break;
                case message.FSMC_MSG_DOWNLOAD: {
                    if (msg.arg1 == 4098) {
                        Log.w(TAG, "文件下载完毕！");
                    }

                    Log.w(TAG, "Java upload motify statu:" + msg.arg1
                            + "progress=" + msg.arg2);
                }
                break;
                // The whiteboard ID arrives in int arg1, while the native wb* methods take long
                // IDs.
                case message.FSMC_MSG_WB_ADD: {
                    int nWBID = msg.arg1;
                    int nDocType = msg.arg2;
                    String sWBName = (String) msg.obj;
                    Log.w(TAG, "AddWB:ID:" + nWBID + "DocType:" + nDocType + "Name:" + sWBName);
                    mainEvent.addWBFromSrv(nWBID, sWBName);
                    break;
                }
                case message.FSMC_MSG_WB_CLOSE:
                    // Declared here without a block, so its scope is the rest of the switch; the
                    // later whiteboard cases assign it before use. Adding braces here would break
                    // those cases.
                    int nWBID = msg.arg1;
                    Log.w(TAG, "Close WB:ID:" + nWBID);
                    mainEvent.closeWB(nWBID);
                    break;
                case message.FSMC_MSG_WB_SELECT: {
                    nWBID = msg.arg1;
                    Log.w(TAG, "Select WB:ID:" + nWBID);
                    mainEvent.selectWB(nWBID);
                    break;
                }
                case message.FSMC_MSG_WB_TOTALPAGE: {
                    nWBID = msg.arg1;
                    int totalPage = msg.arg2;
                    Log.w(TAG, "Select WB:ID:" + nWBID + " Select WB:TOTALPAGE:" + totalPage);
                    mainEvent.setTotalPage(nWBID, totalPage);
                    break;
                }
                case message.FSMC_MSG_WB_CURRPAGE: {
                    nWBID = msg.arg1;
                    int currPage = msg.arg2;
                    Log.w(TAG, "Select WB:ID:" + nWBID + " Select WB:CURRPAGE:" + currPage);
                    mainEvent.setCurrPage(nWBID, currPage);
                    break;
                }
                case message.FSMC_MSG_WB_UPDATE: {
                    mainEvent.updateImagView();
                    break;
                }
                case message.FSMC_MSG_WB_SWITCHSTATE: {
                    nWBID = msg.arg1;
                    Log.w(TAG, "FSMC_MSG_WB_SWITCHSTATE:" + nWBID);
                    mainEvent.updateImagViewZoomState();
                    break;
                }
            }
            // Handler's default handleMessage does nothing, so this call has no effect on
            // dispatch.
            super.handleMessage(msg);
        }

    }

    /**
     * Delayed user removal used by the user-leave branch; holds the user ID captured from
     * msg.arg1.
     */
    private final class RemoveUserThread implements Runnable {
        private int nUserID;

        public RemoveUserThread(int nUserID) {
            this.nUserID = nUserID;
        }

        @Override
        public void run() {
            try {
                // If the thread is interrupted during the sleep, the user is not removed.
                Thread.sleep(3000);
                mainEvent.OnRemoveUser(nUserID);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Written by the FSMC_MSG_USERVIDEOSTATE branch with the media ID from its last message.
     */
    public void setnMediaID(int nMediaID) {
        this.nMediaID = nMediaID;
    }

    /**
     * Package-private, last media ID decoded from a video state message; 0 until the first one
     * arrives.
     */
    int nMediaID;
}
