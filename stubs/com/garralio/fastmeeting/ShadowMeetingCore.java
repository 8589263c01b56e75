/*
 * Stand-in for the native meeting engine (libmeetingcore_jni), which cannot be had: a Robolectric
 * shadow of MeetingCore, registered in src/test/resources/robolectric.properties. Robolectric
 * instruments the shadowed class, so System.loadLibrary("meetingcore_jni") becomes a no-op and each
 * native method of MeetingCore runs the @Implementation here (same signature and parameter names),
 * which hands the call to the in-memory server, MeetingServer. Nothing is answered inline: events
 * are posted to the Handler that setHandler gave.
 */
package com.garralio.fastmeeting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(MeetingCore.class)
public class ShadowMeetingCore {

    /**
     * Reloads the server's data and clears the session, keeping the Handler. Robolectric runs a
     * @Resetter only for shadows its annotation processor registered, so MeetingServer also does
     * this by itself at its first call in each new test.
     */
    @Resetter
    public static void reset() {
        MeetingServer.reset();
    }

    @Implementation
    protected void pollMsg() {
        MeetingServer.pollMsg();
    }

    @Implementation
    protected int init(String strAppPath) {
        return MeetingServer.init(strAppPath);
    }

    @Implementation
    protected void release() {
        MeetingServer.release();
    }

    @Implementation
    protected void setHandler(Handler handler) {
        MeetingServer.setHandler(handler);
    }

    @Implementation
    protected void setwbHandler(Handler handler) {
        MeetingServer.setwbHandler(handler);
    }

    @Implementation
    protected void setClientInfo(String strAppDir, String strAppName, int strAppVersions) {
        MeetingServer.setClientInfo(strAppDir, strAppName, strAppVersions);
    }

    @Implementation
    protected int login(String strServer, String strUser, String strPwd) {
        return MeetingServer.login(strServer, strUser, strPwd);
    }

    @Implementation
    protected void logout() {
        MeetingServer.logout();
    }

    @Implementation
    protected int openRemoteVideo(int nUserID, int nStreamID, SurfaceView view) {
        return MeetingServer.openRemoteVideo(nUserID, nStreamID, view);
    }

    @Implementation
    protected int openRemoteAudio() {
        return MeetingServer.openRemoteAudio();
    }

    @Implementation
    protected Bitmap getRemoteVideoBitmap(int nUserID, int nMediaID) {
        return MeetingServer.remoteVideoBitmap(nUserID, nMediaID);
    }

    @Implementation
    protected void closeRemoteAudio() {
        MeetingServer.closeRemoteAudio();
    }

    @Implementation
    protected void closeRemoteVideo(int nUserID, int nMediaID) {
        MeetingServer.closeRemoteVideo(nUserID, nMediaID);
    }

    @Implementation
    protected void pauseRemoteVideo(int nUserID, int nMediaID, int nState) {
        MeetingServer.pauseRemoteVideo(nUserID, nMediaID, nState);
    }

    @Implementation
    protected int setVideoSetting(VideoSetting vSeting, int nMediaID) {
        return MeetingServer.setVideoSetting(vSeting, nMediaID);
    }

    @Implementation
    protected void setVideoDisplayMode(int nMode) {
        MeetingServer.setVideoDisplayMode(nMode);
    }

    @Implementation
    protected int setAudioSetting(AudioSetting aSeting) {
        return MeetingServer.setAudioSetting(aSeting);
    }

    @Implementation
    protected int openLocalVideo(SurfaceView view) {
        return MeetingServer.openLocalVideo(view);
    }

    @Implementation
    protected void closeLocalVideo() {
        MeetingServer.closeLocalVideo();
    }

    @Implementation
    protected int setView(SurfaceView view) {
        return MeetingServer.setView(view);
    }

    @Implementation
    protected int startView(int nMediaID, SurfaceView view) {
        return MeetingServer.startView(nMediaID, view);
    }

    @Implementation
    protected int setRemoteVideoView(int nUserID, int nMediaID, SurfaceView view) {
        return MeetingServer.setRemoteVideoView(nUserID, nMediaID, view);
    }

    @Implementation
    protected void zoomViewSize(int nLeft, int nTop, int nWidth, int nHeight) {
        MeetingServer.zoomViewSize(nLeft, nTop, nWidth, nHeight);
    }

    @Implementation
    protected void moveViewPos(int nX, int nY, int width, int height) {
        MeetingServer.moveViewPos(nX, nY, width, height);
    }

    @Implementation
    protected void stopView() {
        MeetingServer.stopView();
    }

    @Implementation
    protected Rect getViewRect() {
        return MeetingServer.getViewRect();
    }

    @Implementation
    protected void setViewRect(Rect rect) {
        MeetingServer.setViewRect(rect);
    }

    @Implementation
    protected int getRoomList() {
        return MeetingServer.getRoomList();
    }

    @Implementation
    protected int reqEnterGroupRoom(int nRoomID) {
        return MeetingServer.reqEnterGroupRoom(nRoomID);
    }

    @Implementation
    protected int switchMainRoom() {
        return MeetingServer.switchMainRoom();
    }

    @Implementation
    protected int switchGroupRoom(int nRoomID) {
        return MeetingServer.switchGroupRoom(nRoomID);
    }

    @Implementation
    protected RoomSetting getRoomSetting() {
        return MeetingServer.getRoomSetting();
    }

    @Implementation
    protected RoomUserInfo getUserInfo(int nUserID) {
        return MeetingServer.getUserInfo(nUserID);
    }

    @Implementation
    protected void reqOfflineUserList() {
        MeetingServer.reqOfflineUserList();
    }

    @Implementation
    protected int directStartupRoom(String strAddress, String strUser, String strPwd, int nPort, String strRoomNo, int nRoomPwd) {
        return MeetingServer.directStartupRoom(strAddress, strUser, strPwd, nPort, strRoomNo, nRoomPwd);
    }

    @Implementation
    protected int setLoginRoom(String strID, int nPwd) {
        return MeetingServer.setLoginRoom(strID, nPwd);
    }

    @Implementation
    protected int startupRoom() {
        return MeetingServer.startupRoom();
    }

    @Implementation
    protected int enterRoom() {
        return MeetingServer.enterRoom();
    }

    @Implementation
    protected void setAVMixSetting(AVMixSetting avMixSetting) {
        MeetingServer.setAVMixSetting(avMixSetting);
    }

    @Implementation
    protected void getAVMixSetting() {
        MeetingServer.getAVMixSetting();
    }

    @Implementation
    protected int downloadFile(String strGuidFile, String strLocalPath, String strTmpPath, String strRemotePath, int nType, int nIndex, int flag) {
        return MeetingServer.downloadFile(strGuidFile, strLocalPath, strTmpPath, strRemotePath, nType, nIndex, flag);
    }

    @Implementation
    protected void uploadLocalFile(String localPath, String guidParent) {
        MeetingServer.uploadLocalFile(localPath, guidParent);
    }

    @Implementation
    protected void setUserDataState(int nFlag, int nValue) {
        MeetingServer.setUserDataState(nFlag, nValue);
    }

    @Implementation
    protected void setUserAudioState(int nUserID, int nMediaID, int nState) {
        MeetingServer.setUserAudioState(nUserID, nMediaID, nState);
    }

    @Implementation
    protected void setUserVideoState(int nUserID, int nMediaID, int nState) {
        MeetingServer.setUserVideoState(nUserID, nMediaID, nState);
    }

    @Implementation
    protected void requestDataControl() {
        MeetingServer.requestDataControl();
    }

    @Implementation
    protected void sendChatMessage(int nType, int nDstUserID, String strMessage) {
        MeetingServer.sendChatMessage(nType, nDstUserID, strMessage);
    }

    @Implementation
    protected void InputLoginPwd(String strPwd) {
        MeetingServer.InputLoginPwd(strPwd);
    }

    @Implementation
    protected void ReqUserData() {
        MeetingServer.ReqUserData();
    }

    @Implementation
    protected void RoomWndState(RoomWndState sate) {
        MeetingServer.roomWndState(sate);
    }

    @Implementation
    protected void writeLocalVideoData(byte[] yuv, int length) {
        MeetingServer.writeLocalVideoData(yuv, length);
    }

    @Implementation
    protected int wbInit(String strTempPath) {
        return MeetingServer.wbInit(strTempPath);
    }

    @Implementation
    protected void wbRelease() {
        MeetingServer.wbRelease();
    }

    @Implementation
    protected int wbCreate(String strCreateName) {
        MeetingServer.wbCall("wbCreate(" + strCreateName + ")"); return 0;
    }

    @Implementation
    protected void wbOpenNew() {
        MeetingServer.wbCall("wbOpenNew");
    }

    @Implementation
    protected void wbResetZoom(long nWBID) {
        MeetingServer.wbCall("wbResetZoom(" + nWBID + ")");
    }

    @Implementation
    protected int wbOpenFromLocal(String strFileFullPath) {
        MeetingServer.wbCall("wbOpenFromLocal(" + strFileFullPath + ")"); return 0;
    }

    @Implementation
    protected int wbOpenFromSvr(FileListItem item) {
        MeetingServer.wbCall("wbOpenFromSvr(" + (item == null ? null : item.strGuidFile) + ")"); return 0;
    }

    @Implementation
    protected void wbCloseWB(long nWBID) {
        MeetingServer.wbCloseWB(nWBID);
    }

    @Implementation
    protected void wbSelectWB(long nWBID) {
        MeetingServer.wbSelectWB(nWBID);
    }

    @Implementation
    protected int wbGetTotalPage(long nWBID) {
        return MeetingServer.wbGetTotalPage(nWBID);
    }

    @Implementation
    protected int wbGetCurrPage(long nWBID) {
        return MeetingServer.wbGetCurrPage(nWBID);
    }

    @Implementation
    protected void wbSetCurrPage(long nWBID, int nPage) {
        MeetingServer.wbSetCurrPage(nWBID, nPage);
    }

    @Implementation
    protected void wbSelectTool(long nWBID, int nTool) {
        MeetingServer.wbCall("wbSelectTool(" + nWBID + "," + nTool + ")");
    }

    @Implementation
    protected void wbSetColor(long nWBID, int nColor) {
        MeetingServer.wbCall("wbSetColor(" + nWBID + "," + nColor + ")");
    }

    @Implementation
    protected void wbSetLineWidth(long nWBID, int nWidth) {
        MeetingServer.wbCall("wbSetLineWidth(" + nWBID + "," + nWidth + ")");
    }

    @Implementation
    protected void wbSizeChanged(long nWBID, Rect rect) {
        MeetingServer.wbCall("wbSizeChanged(" + nWBID + "," + rect + ")");
    }

    @Implementation
    protected void wbDrawImage(long nWBID, Canvas canvas, Rect rect) {
        // drawing is not rebuilt: the canvas is left as it is
    }

    @Implementation
    protected void wbDraw(long nWBID, SurfaceView canvas, Rect rect) {
        MeetingServer.wbDraw(nWBID);
    }

    @Implementation
    protected void wbTouchDown(long nWBID, int x, int y) {
        MeetingServer.wbCall("wbTouchDown(" + nWBID + "," + x + "," + y + ")");
    }

    @Implementation
    protected void wbTouchMove(long nWBID, int x, int y) {
        MeetingServer.wbCall("wbTouchMove(" + nWBID + "," + x + "," + y + ")");
    }

    @Implementation
    protected void wbTouchUp(long nWBID, int x, int y) {
        MeetingServer.wbCall("wbTouchUp(" + nWBID + "," + x + "," + y + ")");
    }

    @Implementation
    protected void wbZoomViewSize(long nWBID, int nWidth, int nHeight) {
        MeetingServer.wbCall("wbZoomViewSize(" + nWBID + "," + nWidth + "," + nHeight + ")");
    }

    @Implementation
    protected void wbMoveViewPos(long wbId, int nX, int nY, int nWidth, int nHeight) {
        MeetingServer.wbCall("wbMoveViewPos(" + wbId + "," + nX + "," + nY + "," + nWidth + "," + nHeight + ")");
    }

    @Implementation
    protected void wbSetDefaultWBName(String name) {
        MeetingServer.wbCall("wbSetDefaultWBName(" + name + ")");
    }

    @Implementation
    protected void wbSetAccess(int nAllowType) {
        MeetingServer.wbCall("wbSetAccess(" + nAllowType + ")");
    }
}
