/*
 * Stand-in for the native meeting engine (libmeetingcore_jni), which cannot be had: a Robolectric
 * shadow of MeetingCore, registered in src/test/resources/robolectric.properties. Robolectric
 * instruments the shadowed class, so System.loadLibrary("meetingcore_jni") becomes a no-op and each
 * native method of MeetingCore that the app calls runs the @Implementation here (same signature and
 * parameter names), which hands the call to the in-memory server, MeetingServer. Nothing is answered inline: events
 * are posted to the Handler that setHandler gave.
 */
package com.garralio.fastmeeting;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Forwards each shadowed MeetingCore call to the static method of MeetingServer with the same
 * arguments and returns its result unchanged, so the return codes and objects the app sees are
 * whatever MeetingServer produces. The shadow keeps no fields of its own, so all session state
 * sits behind MeetingServer's static methods and every MeetingCore instance shares it. Two calls
 * differ from a plain pass-through: getRemoteVideoBitmap goes to MeetingServer.remoteVideoBitmap,
 * and wbDraw passes on only the whiteboard id, dropping the SurfaceView and Rect.
 */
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
    protected Bitmap getRemoteVideoBitmap(int nUserID, int nMediaID) {
        return MeetingServer.remoteVideoBitmap(nUserID, nMediaID);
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
    protected void setUserAudioState(int nUserID, int nMediaID, int nState) {
        MeetingServer.setUserAudioState(nUserID, nMediaID, nState);
    }

    @Implementation
    protected void setUserVideoState(int nUserID, int nMediaID, int nState) {
        MeetingServer.setUserVideoState(nUserID, nMediaID, nState);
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
    protected void writeLocalVideoData(byte[] yuv, int length) {
        MeetingServer.writeLocalVideoData(yuv, length);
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
    protected void wbDraw(long nWBID, SurfaceView canvas, Rect rect) {
        MeetingServer.wbDraw(nWBID);
    }







}
