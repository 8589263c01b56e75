/*
 * Stand-in for the meeting server behind the native meeting engine (libmeetingcore_jni), which
 * cannot be had. It replaces the server's accounts, rooms, participants, group rooms, AV-mix
 * setting, shared files and whiteboards with plain in-memory state loaded from
 * stubs/meeting-server.txt; ShadowMeetingCore forwards MeetingCore's native calls here. Answers are
 * computed from the calls and posted as Messages (what, arg1, arg2, obj as MeetingCore.MainHandler
 * reads them) to the Handler that setHandler gave, never handled inline. The public static methods
 * are the control API through which a test or the start acts as the server or as the other
 * participants, and reads back what the app asked for.
 */
package com.garralio.fastmeeting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceView;

import com.garralio.fastmeeting.domain.message;
import com.garralio.fastmeeting.util.ProtocolError;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MeetingServer {

    /** Path of the data file, relative to the working directory (the project root under Maven). */
    public static final String DATA_FILE = "stubs/meeting-server.txt";
    /** Result (arg1 of message 270) when a remote video is asked for a channel that is not on. */
    public static final int OPEN_VIDEO_NOT_AVAILABLE = 1;
    /** Screen-share (VNC) state posted by {@link #startScreenShare}: sharing. */
    public static final int VNC_SHARING = 2;
    /** Terminal type of the app's own user: a mobile client. */
    public static final int LOCAL_TERMINAL = RoomUserInfo.TERMINAL_MOBILE;
    /** Wrong room passwords accepted before the entry is refused. */
    public static final int MAX_PASSWORD_TRIES = 3;

    /** One call that set a user's audio state. */
    public record StateChange(int userId, int mediaId, int state) {
    }

    private static final class Account {
        String name, password, nickname;
        int right;
    }

    private static final class Room {
        int id;
        String nodeId, name, password;
        int max;
        boolean noMobile, locked;
        Set<String> accounts = new LinkedHashSet<>();
        final List<RoomUserInfo> users = new ArrayList<>();
        // group rooms only
        boolean group;
        String theme;
        int enableJoin;

        int present() {
            int n = 0;
            for (RoomUserInfo u : users) {
                if (u.bUserState == RoomUserInfo.USERSTATE_ONLINE) n++;
            }
            return n;
        }

        RoomUserInfo find(int userId) {
            for (RoomUserInfo u : users) {
                if (u.nUserID == userId) return u;
            }
            return null;
        }
    }

    private static final class Whiteboard {
        int id, docType, total, current;
    }

    // ---- what survives reset: the Handler MeetingCore gave (it gives it once per sandbox)
    private static Handler handler;

    // ---- server data
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private static final Map<Integer, Room> groups = new LinkedHashMap<>();
    private static final Map<Integer, Whiteboard> whiteboards = new LinkedHashMap<>();
    private static final Map<String, FileListItem> files = new LinkedHashMap<>();
    private static AVMixSetting avMix = new AVMixSetting();
    private static int nextUserId, nextGroupId, nextWbId, nextFileId;

    // ---- session
    private static String lastServer, lastUser;
    private static Account account;          // null for a guest (directStartupRoom) or no session
    private static String guestNickname;
    private static boolean session;
    private static Room loginRoom;           // chosen by setLoginRoom
    private static Room awaitingPassword;    // 261 was posted for it
    private static int wrongPasswords;
    private static Room mainRoom, currentRoom;
    private static RoomUserInfo localUser;

    // ---- records
    private static final List<String> calls = new ArrayList<>();
    private static final List<AudioSetting> audioSettings = new ArrayList<>();
    private static final Map<Integer, VideoSetting> videoSettings = new LinkedHashMap<>();
    private static int displayMode = -1;
    private static final Set<String> openVideos = new LinkedHashSet<>();
    private static final Map<String, Integer> pausedVideos = new HashMap<>();
    private static final Map<String, SurfaceView> videoViews = new HashMap<>();
    private static boolean localVideoOpen;
    private static int localFrameLength;
    private static final Map<Integer, List<ChatMessage>> chatDeliveries = new LinkedHashMap<>();
    private static final List<StateChange> audioStates = new ArrayList<>();
    private static final Map<Long, Integer> wbDraws = new HashMap<>();
    private static final List<String> viewCalls = new ArrayList<>();

    /** The Robolectric test the state belongs to (its temp directory, new for each test). */
    private static Object testMarker;

    static {
        testMarker = currentTest();
        load();
    }

    private MeetingServer() {
    }

    // =====================================================================================
    // Control API: reset and session
    // =====================================================================================

    /**
     * Reloads the data file and clears the session, rooms, files, whiteboards and records; keeps
     * the Handler. Also run by itself at the first call in each new Robolectric test.
     */
    public static synchronized void reset() {
        fresh();
        load();
    }

    /** The Handler MeetingCore gave through setHandler (kept across resets), or null. */
    public static synchronized Handler handler() {
        fresh();
        return handler;
    }

    /** The server address of the last login or directStartupRoom call. */
    public static synchronized String lastServer() {
        fresh();
        return lastServer;
    }

    /** The user name (or, for directStartupRoom, the nickname) of the last login. */
    public static synchronized String lastUser() {
        fresh();
        return lastUser;
    }

    /** True while a login or room-number session is open (until logout, release or 102). */
    public static synchronized boolean hasSession() {
        fresh();
        return session;
    }

    /** The app's own user id in the room it entered, or 0 when it is in no room. */
    public static synchronized int localUserId() {
        fresh();
        return localUser == null ? 0 : localUser.nUserID;
    }

    /** The id of the room the app is in (a group room's id while in one), or 0. */
    public static synchronized int currentRoomId() {
        fresh();
        return currentRoom == null ? 0 : currentRoom.id;
    }

    /** Every call the app made to the engine (but wbDraw, writeLocalVideoData, pollMsg), as "name(args)". */
    public static synchronized List<String> calls() {
        fresh();
        return new ArrayList<>(calls);
    }

    // =====================================================================================
    // Control API: participants
    // =====================================================================================

    /** A participant joins the app's current room online (200); returns the new user id. Video names give channels bID 0, 1. */
    public static synchronized int userJoins(String nickname, int right, int terminal, String... videoNames) {
        fresh();
        Room r = requireCurrent();
        RoomUserInfo u = newUser(nextUserId++, nickname, nickname, right, 1, terminal,
                RoomUserInfo.USERSTATE_ONLINE, "Microphone", 0);
        for (int i = 0; i < videoNames.length && i < 2; i++) {
            u.addVideoChannelInfo(i, i, 0, 1, 0, videoNames[i]);
        }
        syncFirstVideo(u);
        r.users.add(u);
        post(message.FSMC_MSG_USERENTER, u.nUserID, 0, null);
        return u.nUserID;
    }

    /** A participant leaves the app's current room (202, arg2 = the bID of its camera that is on, else 0); it is removed. */
    public static synchronized void userLeaves(int userId) {
        fresh();
        Room r = requireCurrent();
        RoomUserInfo u = requireUser(userId);
        int media = 0;
        for (RoomUserInfo.VideoChannel ch : u.videoChannelList) {
            if (ch.bState == RoomUserInfo.STATE_DONE) {
                media = ch.bID;
                break;
            }
        }
        r.users.remove(u);
        if (r.group && mainRoom != null) mainRoom.users.remove(u);
        post(message.FSMC_MSG_USERLEAVE, userId, media & 0xFF, null);
    }

    /** An offline user of the app's current room comes online (201). */
    public static synchronized void userComesOnline(int userId) {
        fresh();
        requireUser(userId).bUserState = RoomUserInfo.USERSTATE_ONLINE;
        post(message.FSMC_MSG_USERONLINE, userId, 0, null);
    }

    /** The chairman gives a user of the app's current room a right, 1..3 (212, arg2 = the right). */
    public static synchronized void setUserRight(int userId, int right) {
        fresh();
        requireUser(userId).bUserRight = right;
        post(message.FSMC_MSG_USERRIGHT, userId, right, null);
    }

    /** A participant becomes the speaker: data state 2 (205), then its first camera channel on (206). */
    public static synchronized void userSpeaks(int userId) {
        fresh();
        RoomUserInfo u = requireUser(userId);
        u.bDataState = RoomUserInfo.STATE_DONE;
        post(message.FSMC_MSG_USERDATASTATE, userId, RoomUserInfo.STATE_DONE, null);
        if (!u.videoChannelList.isEmpty()) {
            RoomUserInfo.VideoChannel ch = u.videoChannelList.get(0);
            ch.bState = RoomUserInfo.STATE_DONE;
            syncFirstVideo(u);
            post(message.FSMC_MSG_USERVIDEOSTATE, userId, (RoomUserInfo.STATE_DONE << 8) | (ch.bID & 0xFF), null);
        }
    }

    /** A participant stops speaking: each camera channel that is on goes off (206), then data state 0 (205). */
    public static synchronized void userStopsSpeaking(int userId) {
        fresh();
        RoomUserInfo u = requireUser(userId);
        for (RoomUserInfo.VideoChannel ch : u.videoChannelList) {
            if (ch.bState != RoomUserInfo.STATE_NONE) {
                ch.bState = RoomUserInfo.STATE_NONE;
                post(message.FSMC_MSG_USERVIDEOSTATE, userId, ch.bID & 0xFF, null);
            }
        }
        syncFirstVideo(u);
        u.bDataState = RoomUserInfo.STATE_NONE;
        post(message.FSMC_MSG_USERDATASTATE, userId, RoomUserInfo.STATE_NONE, null);
    }

    /** A participant turns one camera channel (bID) on or off (206 with state 2 or 0). */
    public static synchronized void setCamera(int userId, int mediaId, boolean on) {
        fresh();
        RoomUserInfo u = requireUser(userId);
        RoomUserInfo.VideoChannel ch = channel(u, mediaId);
        if (ch == null) throw new IllegalArgumentException("user " + userId + " has no camera " + mediaId);
        int state = on ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_NONE;
        ch.bState = state;
        syncFirstVideo(u);
        post(message.FSMC_MSG_USERVIDEOSTATE, userId, (state << 8) | (mediaId & 0xFF), null);
    }

    /** A participant chats: public when dstUserId is 0; 260 reaches the app when its user is an addressee. */
    public static synchronized ChatMessage participantChats(int srcUserId, int dstUserId, String text) {
        fresh();
        Room r = requireCurrent();
        ChatMessage m = chat(srcUserId, dstUserId, text);
        if (dstUserId == 0) {
            for (RoomUserInfo u : r.users) {
                if (u.nUserID != srcUserId && u.bUserState == RoomUserInfo.USERSTATE_ONLINE) {
                    deliver(u.nUserID, m);
                }
            }
        } else {
            deliver(dstUserId, m);
        }
        if (localUser != null && (dstUserId == 0 || dstUserId == localUser.nUserID)
                && srcUserId != localUser.nUserID) {
            post(message.FSMC_MSG_CHATMSG, 0, 0, chat(srcUserId, dstUserId, text));
        }
        return m;
    }

    /** The chairman allows or bars one user's chat (217, arg2 = 1 or 0). */
    public static synchronized void setUserChat(int userId, boolean enabled) {
        fresh();
        RoomUserInfo u = requireUser(userId);
        u.bEnableChat = enabled ? 1 : 0;
        post(message.FSMC_MSG_USERENABLECHAT, userId, u.bEnableChat, null);
    }

    /** The chairman kicks the app's user (213, arg1 = its id); the server drops it from the room. */
    public static synchronized void kickLocalUser() {
        fresh();
        int id = localUserId();
        leaveRooms();
        post(message.FSMC_MSG_USERKICKED, id, 0, null);
    }

    /** The room closes (238, arg1 = reason 0); the server drops the app's user from it. */
    public static synchronized void closeRoom() {
        fresh();
        leaveRooms();
        post(message.FSMC_MSG_ROOMCLOSED, 0, 0, null);
    }

    /** The chairman locks or unlocks a room: entering a locked one posts 105 (arg1 4), then 100 RESULT_ROOMLOCKED. */
    public static synchronized void lockRoom(int roomId, boolean locked) {
        fresh();
        rooms.get(roomId).locked = locked;
    }

    /** The server closes the session (102). */
    public static synchronized void closeSession() {
        fresh();
        leaveRooms();
        endSession();
        post(message.FSMC_MSG_SESSIONCLOSED, 0, 0, null);
    }

    // =====================================================================================
    // Control API: group rooms
    // =====================================================================================

    /**
     * The chairman opens a group room of the main room with a theme, join flag and members (250,
     * then 214 with group state 2 for each member); returns its id.
     */
    public static synchronized int openGroupRoom(String theme, boolean enableJoin, int... memberIds) {
        fresh();
        Room g = new Room();
        g.group = true;
        g.id = nextGroupId++;
        g.theme = theme;
        g.name = theme;
        g.nodeId = "G" + g.id;
        g.enableJoin = enableJoin ? 1 : 0;
        g.max = mainRoom == null ? 0 : mainRoom.max;
        for (int id : memberIds) {
            RoomUserInfo u = mainRoom == null ? null : mainRoom.find(id);
            if (u == null) throw new IllegalArgumentException("no user " + id + " in the main room");
            g.users.add(u);
        }
        groups.put(g.id, g);
        post(message.FSMC_MSG_CREATEGROUPROOM, 0, 0, groupInfo(g));
        for (RoomUserInfo u : g.users) post(message.FSMC_MSG_USERGROUPSTATE, u.nUserID, 2, null);
        return g.id;
    }

    /**
     * The chairman closes a group room (251, arg1 = id, then 214 with group state 0 for each
     * member); an app inside it is sent back to the main room (253, 100).
     */
    public static synchronized void closeGroupRoom(int groupId) {
        fresh();
        Room g = groups.remove(groupId);
        post(message.FSMC_MSG_CLOSEGROUPROOM, groupId, 0, null);
        if (g == null) return;
        for (RoomUserInfo u : g.users) post(message.FSMC_MSG_USERGROUPSTATE, u.nUserID, 0, null);
        if (currentRoom == g) {
            g.users.remove(localUser);
            currentRoom = mainRoom;
            post(message.FSMC_MSG_ENTERMAINROOM, 0, 0, null);
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_SUCCESS, 0, null);
        }
    }

    // =====================================================================================
    // Control API: parameters and window mode
    // =====================================================================================

    /** The server pushes audio parameters (215, obj = a copy). */
    public static synchronized void pushAudioSetting(AudioSetting setting) {
        fresh();
        AudioSetting a = new AudioSetting();
        a.nCodec = setting.nCodec;
        post(message.FSMC_MSG_SETAUDIOPARAM, 0, 0, a);
    }

    /** The server pushes video parameters (216, obj = a copy). */
    public static synchronized void pushVideoSetting(VideoSetting setting) {
        fresh();
        post(message.FSMC_MSG_SETVIDEOPARAM, 0, 0, copy(setting));
    }

    /** The server pushes a video window mode (254, obj = RoomWndState with bMode 1/4/6/9 and bDataActive). */
    public static synchronized void pushWindowMode(int mode, int dataActive) {
        fresh();
        RoomWndState s = new RoomWndState();
        s.bMode = mode;
        s.bDataActive = dataActive;
        post(message.FSMC_MSG_ROOMWNDCHANAGED, 0, 0, s);
    }

    // =====================================================================================
    // Control API: screen share
    // =====================================================================================

    /** A participant starts sharing its screen (207, arg2 = VNC_SHARING). */
    public static void startScreenShare(int userId) {
        screenShare(userId, VNC_SHARING);
    }

    /** A participant stops sharing its screen (207, arg2 = 0). */
    public static void stopScreenShare(int userId) {
        screenShare(userId, 0);
    }

    /** A participant's screen-share (VNC) state becomes any value (207). */
    public static synchronized void screenShare(int userId, int state) {
        fresh();
        RoomUserInfo u = currentUser(userId);
        if (u != null) u.bVNCState = state;
        post(message.FSMC_MSG_USERVNCSTATE, userId, state, null);
    }

    /** A user asks another for control of a shared screen (218: arg1 src, arg2 dst, obj state). */
    public static synchronized void askForControl(int srcUserId, int dstUserId, String state) {
        fresh();
        post(message.FSMC_MSG_USERVNCCONTROL, srcUserId, dstUserId, state);
    }

    /** Calls the app made to the screen-share view (setView, stopView, zoomViewSize, moveViewPos). */
    public static synchronized List<String> viewCalls() {
        fresh();
        return new ArrayList<>(viewCalls);
    }

    // =====================================================================================
    // Control API: whiteboards
    // =====================================================================================

    /** A participant opens a whiteboard with N pages (2010 doc type 0, 2013 total, 2014 page 1); returns its id. */
    public static synchronized int openWhiteboard(String name, int pages) {
        fresh();
        Whiteboard w = new Whiteboard();
        w.id = nextWbId++;
        w.total = Math.max(1, pages);
        w.current = 1;
        whiteboards.put(w.id, w);
        post(message.FSMC_MSG_WB_ADD, w.id, w.docType, name);
        post(message.FSMC_MSG_WB_TOTALPAGE, w.id, w.total, null);
        post(message.FSMC_MSG_WB_CURRPAGE, w.id, w.current, null);
        return w.id;
    }

    /** A participant turns a whiteboard to a page, 1..total (2014). */
    public static synchronized void turnWhiteboardPage(int wbId, int page) {
        fresh();
        Whiteboard w = requireWb(wbId);
        if (page < 1 || page > w.total) throw new IllegalArgumentException("page " + page + " of " + w.total);
        w.current = page;
        post(message.FSMC_MSG_WB_CURRPAGE, wbId, page, null);
    }

    /** A participant selects a whiteboard (2012). */
    public static synchronized void selectWhiteboard(int wbId) {
        fresh();
        requireWb(wbId);
        post(message.FSMC_MSG_WB_SELECT, wbId, 0, null);
    }

    /** A participant closes a whiteboard (2011). */
    public static synchronized void closeWhiteboard(int wbId) {
        fresh();
        requireWb(wbId);
        whiteboards.remove(wbId);
        post(message.FSMC_MSG_WB_CLOSE, wbId, 0, null);
    }

    /** How many times the app called wbDraw for a whiteboard. */
    public static synchronized int wbDrawCount(long wbId) {
        fresh();
        Integer n = wbDraws.get(wbId);
        return n == null ? 0 : n;
    }

    // =====================================================================================
    // Control API: shared files
    // =====================================================================================

    /** A participant shares a file under a parent dir guid ("" for the root) (350); returns the item. */
    public static synchronized FileListItem addFile(String name, String parentGuid) {
        fresh();
        FileListItem item = newItem("file", name, parentGuid);
        files.put(item.strGuidFile, item);
        post(message.FSMC_MSG_ADDFILE, 0, 0, copy(item));
        return copy(item);
    }

    /** A participant deletes a shared file (351, obj = guid). */
    public static synchronized void deleteFile(String guid) {
        fresh();
        files.remove(guid);
        post(message.FSMC_MSG_DELFILE, 0, 0, guid);
    }

    /** A participant renames a shared file's display name (354: arg1 result 0, or 1 when unknown; obj = item). */
    public static synchronized void renameFile(String guid, String newDisplayName) {
        fresh();
        FileListItem item = files.get(guid);
        if (item == null) {
            post(message.FSMC_MSG_RENAME, 1, 0, unknownItem(guid));
            return;
        }
        item.strFileDispalyName = newDisplayName;
        post(message.FSMC_MSG_RENAME, ProtocolError.RESULT_SUCCESS, 0, copy(item));
    }

    /** A participant moves a shared file under another dir (355: arg1 result 0, or 1 when unknown; obj = item). */
    public static synchronized void moveFile(String guid, String newParentGuid) {
        fresh();
        FileListItem item = files.get(guid);
        if (item == null) {
            post(message.FSMC_MSG_MOVEFILE, 1, 0, unknownItem(guid));
            return;
        }
        item.strGuidParent = newParentGuid == null ? "" : newParentGuid;
        post(message.FSMC_MSG_MOVEFILE, ProtocolError.RESULT_SUCCESS, 0, copy(item));
    }

    /** A participant adds a dir under a parent guid ("" for the root) (352); returns the item. */
    public static synchronized FileListItem addDir(String name, String parentGuid) {
        fresh();
        FileListItem item = newItem("dir", name, parentGuid);
        files.put(item.strGuidFile, item);
        post(message.FSMC_MSG_ADDDIR, 0, 0, copy(item));
        return copy(item);
    }

    /** A participant deletes a dir and what it holds, server-side (353, obj = guid). */
    public static synchronized void deleteDir(String guid) {
        fresh();
        removeTree(guid);
        post(message.FSMC_MSG_DELDIR, 0, 0, guid);
    }

    // =====================================================================================
    // Control API: read what the app applied and sent
    // =====================================================================================

    /** The last AudioSetting the app applied (a copy), or null. */
    public static synchronized AudioSetting audioSetting() {
        fresh();
        if (audioSettings.isEmpty()) return null;
        AudioSetting a = new AudioSetting();
        a.nCodec = audioSettings.get(audioSettings.size() - 1).nCodec;
        return a;
    }

    /** How many times the app applied an AudioSetting. */
    public static synchronized int audioSettingCount() {
        fresh();
        return audioSettings.size();
    }

    /** The last VideoSetting the app applied for a media id (a copy), or null. */
    public static synchronized VideoSetting videoSetting(int mediaId) {
        fresh();
        VideoSetting v = videoSettings.get(mediaId);
        return v == null ? null : copy(v);
    }

    /** The last video display mode the app applied, or -1. */
    public static synchronized int displayMode() {
        fresh();
        return displayMode;
    }

    /** A copy of the server's AV-mix setting (as the data file gave it, or as the app last set it). */
    public static synchronized AVMixSetting avMixSetting() {
        fresh();
        return copy(avMix);
    }

    /** Remote videos the app has open (opened on a channel that was on, not closed since), as "userId/mediaId". */
    public static synchronized Set<String> openedVideos() {
        fresh();
        return new LinkedHashSet<>(openVideos);
    }

    /** True when the app has the remote video of that user's channel open. */
    public static synchronized boolean isVideoOpen(int userId, int mediaId) {
        fresh();
        return openVideos.contains(key(userId, mediaId));
    }

    /** The last pauseRemoteVideo state for a user's channel, or -1. */
    public static synchronized int pausedState(int userId, int mediaId) {
        fresh();
        Integer s = pausedVideos.get(key(userId, mediaId));
        return s == null ? -1 : s;
    }

    /** The SurfaceView last given for a user's channel (openRemoteVideo or setRemoteVideoView), or null. */
    public static synchronized SurfaceView videoView(int userId, int mediaId) {
        fresh();
        return videoViews.get(key(userId, mediaId));
    }

    /** True while the local camera is open (openLocalVideo, not closed since). */
    public static synchronized boolean isLocalVideoOpen() {
        fresh();
        return localVideoOpen;
    }

    /** The length the app gave with its last local camera frame (writeLocalVideoData), 0 for none. */
    public static synchronized int localFrameLength() {
        fresh();
        return localFrameLength;
    }

    /** The chat messages delivered to one user (by the app or by participantChats). */
    public static synchronized List<ChatMessage> chatsTo(int userId) {
        fresh();
        List<ChatMessage> l = chatDeliveries.get(userId);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    /** Every setUserAudioState call of the app, in order. */
    public static synchronized List<StateChange> audioStatesSet() {
        fresh();
        return new ArrayList<>(audioStates);
    }

    // =====================================================================================
    // Engine side: called by ShadowMeetingCore for MeetingCore's native methods
    // =====================================================================================

    static synchronized void setHandler(Handler h) {
        fresh();
        call("setHandler");
        handler = h;
    }


    static synchronized int init(String strAppPath) {
        fresh();
        call("init(" + strAppPath + ")");
        return 0;
    }

    static synchronized void release() {
        fresh();
        call("release");
        leaveRooms();
        endSession();
    }


    static synchronized int login(String strServer, String strUser, String strPwd) {
        fresh();
        call("login(" + strServer + "," + strUser + ")");
        lastServer = strServer;
        lastUser = strUser;
        leaveRooms();
        endSession();
        if (!validAddress(strServer)) {
            post(message.FSMC_MSG_SESSIONCREATEFAILED, 0, 0, null);
            return 0;
        }
        Account a = strUser == null ? null : accounts.get(strUser);
        if (a == null) {
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_USERNOTEXIST, 0, null);
        } else if (!a.password.equals(strPwd)) {
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_VERIFYFAILED, 0, null);
        } else {
            account = a;
            session = true;
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_SUCCESS, 0, null);
        }
        return 0;
    }

    static synchronized void logout() {
        fresh();
        call("logout");
        leaveRooms();
        endSession();
    }

    static synchronized int getRoomList() {
        fresh();
        call("getRoomList");
        RoomInfoList list = new RoomInfoList();
        if (account != null) {
            for (Room r : rooms.values()) {
                if (r.accounts.contains(account.name)) list.lsRoomInfo.add(roomInfo(r));
            }
        }
        post(message.FSMC_MSG_ROOMLIST, 0, 0, list);
        return 0;
    }

    static synchronized int setLoginRoom(String strID, int nPwd) {
        fresh();
        call("setLoginRoom(" + strID + "," + nPwd + ")");
        // MeetingCore.startupRoom(RoomInfo) passes (node id, room id).
        loginRoom = null;
        for (Room r : rooms.values()) {
            if (r.nodeId.equals(strID)) loginRoom = r;
        }
        if (loginRoom == null) loginRoom = rooms.get(nPwd);
        return loginRoom == null ? -1 : 0;
    }

    static synchronized int startupRoom() {
        fresh();
        call("startupRoom");
        Room r = loginRoom;
        if (r == null || (account != null && !r.accounts.contains(account.name))) {
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_ROOMNOTEXIST, 0, null);
        } else {
            admit(r, null);
        }
        return 0;
    }

    static synchronized int directStartupRoom(String strAddress, String strUser, String strPwd, int nPort,
                                              String strRoomNo, int nRoomPwd) {
        // MettingLogin passes (address, nickname, "", room number, remembered password, 0).
        call("directStartupRoom(" + strAddress + "," + strUser + "," + nPort + ")");
        lastServer = strAddress;
        lastUser = strUser;
        leaveRooms();
        endSession();
        if (!validAddress(strAddress)) {
            post(message.FSMC_MSG_SESSIONCREATEFAILED, 0, 0, null);
            return 0;
        }
        session = true;
        guestNickname = strUser;
        Room r = rooms.get(nPort);
        if (r == null) {
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_ROOMNOTEXIST, 0, null);
            return 0;
        }
        String remembered = strRoomNo;
        if ((remembered == null || remembered.isEmpty()) && nRoomPwd != 0) remembered = String.valueOf(nRoomPwd);
        admit(r, remembered);
        return 0;
    }

    static synchronized void InputLoginPwd(String strPwd) {
        fresh();
        call("InputLoginPwd");
        Room r = awaitingPassword;
        if (r == null) return;
        if (r.password.equals(strPwd)) {
            awaitingPassword = null;
            enter(r);
        } else if (++wrongPasswords >= MAX_PASSWORD_TRIES) {
            awaitingPassword = null;
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_VERIFYFAILED, 0, null);
        } else {
            post(message.FSMC_MSG_INPUTPASSWORD, 0, 0, null);
        }
    }

    static synchronized RoomSetting getRoomSetting() {
        fresh();
        call("getRoomSetting");
        RoomSetting s = new RoomSetting();
        if (currentRoom != null) {
            s.nRoomID = currentRoom.id;
            s.strRoomNodeID = currentRoom.nodeId;
            s.strRoomName = currentRoom.name;
            s.nLocalUserID = localUserId();
        }
        return s;
    }

    static synchronized RoomUserInfo getUserInfo(int nUserID) {
        fresh();
        RoomUserInfo u = currentUser(nUserID);
        if (u == null) return null;
        RoomUserInfo c = copy(u);
        // the members of an open group room are marked in the main room only
        if (!currentRoom.group && inOpenGroup(u)) c.bGroupState = 2;
        return c;
    }

    static synchronized int enterRoom() {
        fresh();
        call("enterRoom");
        if (currentRoom == null || localUser == null) return -1;
        post(message.FSMC_MSG_USERENTER, localUser.nUserID, 0, null);
        for (RoomUserInfo u : currentRoom.users) {
            if (u != localUser && u.bUserState == RoomUserInfo.USERSTATE_ONLINE) post(message.FSMC_MSG_USERENTER, u.nUserID, 0, null);
        }
        return 0;
    }

    static synchronized void reqOfflineUserList() {
        fresh();
        call("reqOfflineUserList");
        if (currentRoom == null) return;
        for (RoomUserInfo u : currentRoom.users) {
            if (u.bUserState == RoomUserInfo.USERSTATE_OFFLINE) post(message.FSMC_MSG_USERENTER, u.nUserID, 0, null);
        }
    }


    static synchronized int setAudioSetting(AudioSetting aSeting) {
        fresh();
        call("setAudioSetting(" + (aSeting == null ? "null" : aSeting.nCodec) + ")");
        if (aSeting != null) {
            AudioSetting a = new AudioSetting();
            a.nCodec = aSeting.nCodec;
            audioSettings.add(a);
        }
        return 0;
    }

    static synchronized int setVideoSetting(VideoSetting vSeting, int nMediaID) {
        fresh();
        call("setVideoSetting(" + (vSeting == null ? "null" : vSeting.nWidth + "x" + vSeting.nHeight) + "," + nMediaID + ")");
        if (vSeting != null) videoSettings.put(nMediaID, copy(vSeting));
        return 0;
    }

    static synchronized void setVideoDisplayMode(int nMode) {
        fresh();
        call("setVideoDisplayMode(" + nMode + ")");
        displayMode = nMode;
    }

    static synchronized void getAVMixSetting() {
        fresh();
        call("getAVMixSetting");
        post(message.FSMC_MSG_AVMIXPARAMREP, 0, 0, copy(avMix));
    }

    static synchronized void setAVMixSetting(AVMixSetting avMixSetting) {
        fresh();
        call("setAVMixSetting");
        if (avMixSetting != null) avMix = copy(avMixSetting);
    }


    static synchronized void setUserAudioState(int nUserID, int nMediaID, int nState) {
        fresh();
        call("setUserAudioState(" + nUserID + "," + nMediaID + "," + nState + ")");
        audioStates.add(new StateChange(nUserID, nMediaID, nState));
        RoomUserInfo u = currentUser(nUserID);
        if (u == null) return;
        if (u.audioChannel.bID == nMediaID) u.audioChannel.bState = nState;
        post(message.FSMC_MSG_USERAUDIOSTATE, nUserID, ((nState & 0xFF) << 8) | (nMediaID & 0xFF), null);
    }

    static synchronized void setUserVideoState(int nUserID, int nMediaID, int nState) {
        fresh();
        call("setUserVideoState(" + nUserID + "," + nMediaID + "," + nState + ")");
        RoomUserInfo u = currentUser(nUserID);
        if (u == null) return;
        RoomUserInfo.VideoChannel ch = channel(u, nMediaID);
        if (ch != null) {
            ch.bState = nState;
            syncFirstVideo(u);
        }
        post(message.FSMC_MSG_USERVIDEOSTATE, nUserID, ((nState & 0xFF) << 8) | (nMediaID & 0xFF), null);
    }

    static synchronized void sendChatMessage(int nType, int nDstUserID, String strMessage) {
        fresh();
        call("sendChatMessage(" + nType + "," + nDstUserID + ")");
        if (localUser == null || currentRoom == null || localUser.bEnableChat == 0) return;
        ChatMessage m = chat(localUser.nUserID, nDstUserID, strMessage);
        if (nDstUserID == 0) {
            for (RoomUserInfo u : currentRoom.users) {
                if (u != localUser && u.bUserState == RoomUserInfo.USERSTATE_ONLINE) deliver(u.nUserID, m);
            }
        } else if (currentRoom.find(nDstUserID) != null) {
            deliver(nDstUserID, m);
        }
    }

    // ---- video
    static synchronized int openLocalVideo(SurfaceView view) {
        fresh();
        localVideoOpen = true;
        return 0;
    }

    static synchronized void closeLocalVideo() {
        fresh();
        localVideoOpen = false;
    }

    static synchronized void writeLocalVideoData(byte[] yuv, int length) {
        fresh();
        localFrameLength = length;
    }

    static synchronized int openRemoteVideo(int nUserID, int nStreamID, SurfaceView view) {
        fresh();
        RoomUserInfo u = currentUser(nUserID);
        RoomUserInfo.VideoChannel ch = u == null ? null : channel(u, nStreamID);
        if (ch == null || ch.bState != RoomUserInfo.STATE_DONE) {
            post(message.FSMC_MSG_OPENREMOTEVIDEORET, OPEN_VIDEO_NOT_AVAILABLE, nUserID, null);
        } else {
            openVideos.add(key(nUserID, nStreamID));
            videoViews.put(key(nUserID, nStreamID), view);
        }
        return 0;
    }

    static synchronized void closeRemoteVideo(int nUserID, int nMediaID) {
        fresh();
        openVideos.remove(key(nUserID, nMediaID));
        videoViews.remove(key(nUserID, nMediaID));
        pausedVideos.remove(key(nUserID, nMediaID));
    }

    static synchronized void pauseRemoteVideo(int nUserID, int nMediaID, int nState) {
        fresh();
        pausedVideos.put(key(nUserID, nMediaID), nState);
    }

    static synchronized int setRemoteVideoView(int nUserID, int nMediaID, SurfaceView view) {
        fresh();
        videoViews.put(key(nUserID, nMediaID), view);
        return 0;
    }



    /** A plain 160x120 ARGB_8888 bitmap of one colour, chosen by user and media id. */
    static Bitmap remoteVideoBitmap(int nUserID, int nMediaID) {
        int[] palette = {Color.rgb(40, 90, 160), Color.rgb(60, 140, 80), Color.rgb(160, 80, 50),
                Color.rgb(120, 60, 140), Color.rgb(50, 130, 140)};
        Bitmap bm = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bm.eraseColor(palette[Math.floorMod(nUserID * 2 + nMediaID, palette.length)]);
        return bm;
    }

    // ---- screen share
    static synchronized int setView(SurfaceView view) {
        fresh();
        viewCalls.add("setView");
        return 0;
    }


    static synchronized void stopView() {
        fresh();
        viewCalls.add("stopView");
    }

    static synchronized void zoomViewSize(int nLeft, int nTop, int nWidth, int nHeight) {
        fresh();
        viewCalls.add("zoomViewSize(" + nLeft + "," + nTop + "," + nWidth + "," + nHeight + ")");
    }

    static synchronized void moveViewPos(int nX, int nY, int width, int height) {
        fresh();
        viewCalls.add("moveViewPos(" + nX + "," + nY + "," + width + "," + height + ")");
    }





    // ---- group rooms
    static synchronized int reqEnterGroupRoom(int nRoomID) {
        fresh();
        call("reqEnterGroupRoom(" + nRoomID + ")");
        Room g = groups.get(nRoomID);
        if (g != null && g.enableJoin == 1 && localUser != null) {
            post(message.FSMC_MSG_ENTERGROUPROOM, nRoomID, 0, null);
        } else {
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_ROOMNOTEXIST, 0, null);
        }
        return 0;
    }

    static synchronized int switchGroupRoom(int nRoomID) {
        fresh();
        call("switchGroupRoom(" + nRoomID + ")");
        Room g = groups.get(nRoomID);
        if (g == null || localUser == null) {
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_ROOMNOTEXIST, 0, null);
            return -1;
        }
        if (currentRoom != null && currentRoom.group) currentRoom.users.remove(localUser);
        if (!g.users.contains(localUser)) g.users.add(0, localUser);
        currentRoom = g;
        post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_SUCCESS, 0, null);
        return 0;
    }

    static synchronized int switchMainRoom() {
        fresh();
        call("switchMainRoom");
        if (currentRoom != null && currentRoom.group) currentRoom.users.remove(localUser);
        currentRoom = mainRoom;
        post(message.FSMC_MSG_ENTERMAINROOM, 0, 0, null);
        post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_SUCCESS, 0, null);
        return 0;
    }

    // ---- whiteboards


    static synchronized int wbGetTotalPage(long nWBID) {
        fresh();
        Whiteboard w = whiteboards.get((int) nWBID);
        return w == null ? 0 : w.total;
    }

    static synchronized int wbGetCurrPage(long nWBID) {
        fresh();
        Whiteboard w = whiteboards.get((int) nWBID);
        return w == null ? 0 : w.current;
    }

    static synchronized void wbSetCurrPage(long nWBID, int nPage) {
        fresh();
        call("wbSetCurrPage(" + nWBID + "," + nPage + ")");
        Whiteboard w = whiteboards.get((int) nWBID);
        if (w == null || nPage < 1 || nPage > w.total) return;
        w.current = nPage;
        post(message.FSMC_MSG_WB_CURRPAGE, w.id, nPage, null);
    }



    static synchronized void wbDraw(long nWBID) {
        fresh();
        wbDraws.merge(nWBID, 1, Integer::sum);
    }


    // ---- files


    static synchronized void pollMsg() {
        fresh();
        // events are posted as they happen; nothing waits to be polled
    }

    /** Records one engine call that needs no answer. */
    static synchronized void call(String what) {
        fresh();
        calls.add(what);
    }

    // =====================================================================================
    // Internals
    // =====================================================================================

    /**
     * Robolectric calls a shadow's @Resetter only for shadows its annotation processor registered,
     * not for one named in robolectric.properties: so each call also checks whether a new test has
     * begun since the state was loaded, and if so reloads it (as reset() does, keeping the Handler).
     */
    private static void fresh() {
        Object marker = currentTest();
        if (marker != testMarker) {
            testMarker = marker;
            load();
        }
    }

    private static Object currentTest() {
        try {
            return RuntimeEnvironment.getTempDirectory();
        } catch (Throwable e) {
            return testMarker;
        }
    }

    private static void post(int what, int arg1, int arg2, Object obj) {
        if (handler == null) return;     // no listener yet: the message is lost, as with the engine
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    private static boolean validAddress(String s) {
        if (s == null) return false;
        String[] p = s.split(":", -1);
        if (p.length != 3 || !p[0].equalsIgnoreCase("TCP") || p[1].trim().isEmpty()) return false;
        try {
            int port = Integer.parseInt(p[2].trim());
            return port > 0 && port <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void admit(Room r, String rememberedPassword) {
        if (r.locked) {
            post(message.FSMC_MSG_STARTUPSTART, 4, 0, null);
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_ROOMLOCKED, 0, null);
        } else if (r.present() >= r.max) {
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_ROOMOVERFLOW, 0, null);
        } else if (r.noMobile) {
            // this client is a mobile one
            post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_ROOMOVERFLOW, 0, null);
        } else if (r.password != null && !r.password.equals(rememberedPassword)) {
            awaitingPassword = r;
            wrongPasswords = 0;
            post(message.FSMC_MSG_INPUTPASSWORD, 0, 0, null);
        } else {
            enter(r);
        }
    }

    private static void enter(Room r) {
        String name = account != null ? account.name : guestNickname;
        String nick = account != null ? account.nickname : guestNickname;
        int right = account != null ? account.right : RoomUserInfo.USERRIGHT_ATTENDER;
        localUser = newUser(nextUserId++, name, nick, right, account != null ? 1 : 0, LOCAL_TERMINAL,
                RoomUserInfo.USERSTATE_ONLINE, "Microphone", 0);
        localUser.addVideoChannelInfo(0, 0, 0, 1, 0, "Camera");
        syncFirstVideo(localUser);
        r.users.add(localUser);
        mainRoom = r;
        currentRoom = r;
        post(message.FSMC_MSG_ACTIONRESULT, ProtocolError.RESULT_SUCCESS, 0, null);
    }

    private static void leaveRooms() {
        if (localUser != null) {
            for (Room g : groups.values()) g.users.remove(localUser);
            if (mainRoom != null) mainRoom.users.remove(localUser);
        }
        localUser = null;
        mainRoom = null;
        currentRoom = null;
    }

    private static void endSession() {
        session = false;
        account = null;
        guestNickname = null;
        loginRoom = null;
        awaitingPassword = null;
        wrongPasswords = 0;
    }

    private static boolean inOpenGroup(RoomUserInfo u) {
        for (Room g : groups.values()) {
            if (g.users.contains(u)) return true;
        }
        return false;
    }

    private static RoomUserInfo currentUser(int userId) {
        return currentRoom == null ? null : currentRoom.find(userId);
    }

    private static Room requireCurrent() {
        if (currentRoom == null) throw new IllegalStateException("the app is in no room");
        return currentRoom;
    }

    private static RoomUserInfo requireUser(int userId) {
        RoomUserInfo u = requireCurrent().find(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId + " in room " + currentRoom.id);
        return u;
    }

    private static Whiteboard requireWb(int wbId) {
        Whiteboard w = whiteboards.get(wbId);
        if (w == null) throw new IllegalArgumentException("no whiteboard " + wbId);
        return w;
    }

    private static RoomUserInfo.VideoChannel channel(RoomUserInfo u, int mediaId) {
        for (RoomUserInfo.VideoChannel ch : u.videoChannelList) {
            if (ch.bID == mediaId) return ch;
        }
        return null;
    }

    private static String key(int userId, int mediaId) {
        return userId + "/" + mediaId;
    }

    private static RoomUserInfo newUser(int id, String name, String nick, int right, int type, int terminal,
                                        int state, String audioName, int audioState) {
        RoomUserInfo u = new RoomUserInfo(name, nick, id, right, type);
        u.nTerminalType = terminal;
        u.bUserState = state;
        u.setAudioChannelInfo(0, 0, audioState, 1, audioName);
        return u;
    }

    /** Keeps the single videoChannel field equal to channel bID 0 (or the first one). */
    private static void syncFirstVideo(RoomUserInfo u) {
        if (u.videoChannelList.isEmpty()) return;
        RoomUserInfo.VideoChannel v = u.videoChannelList.get(0);
        u.setVideoChannelInfo(v.bID, v.nCapDevIndex, v.bState, v.bHasVideo, v.bRecvVideo, v.strName);
    }

    private static RoomUserInfo copy(RoomUserInfo u) {
        RoomUserInfo c = new RoomUserInfo(u.strUserName, u.strNickName, u.nUserID, u.bUserRight, u.bUserType);
        c.nSeatList = u.nSeatList;
        c.nPrivateTalkDstUserID = u.nPrivateTalkDstUserID;
        c.nTerminalType = u.nTerminalType;
        c.bUserState = u.bUserState;
        c.bUserLevel = u.bUserLevel;
        c.bSex = u.bSex;
        c.bDataState = u.bDataState;
        c.bVNCState = u.bVNCState;
        c.bPrivateTalkState = u.bPrivateTalkState;
        c.bAudioShareID = u.bAudioShareID;
        c.bVideoShareID = u.bVideoShareID;
        c.bAudioOutMute = u.bAudioOutMute;
        c.bGroupState = u.bGroupState;
        c.bEnableChat = u.bEnableChat;
        c.bWBMarkState = u.bWBMarkState;
        c.strDeptID = u.strDeptID;
        c.strMobile = u.strMobile;
        c.strTel = u.strTel;
        c.strEMail = u.strEMail;
        c.strUserIP = u.strUserIP;
        c.strNodeID = u.strNodeID;
        RoomUserInfo.AudioChannel a = u.audioChannel;
        c.setAudioChannelInfo(a.bID, a.nCapDevIndex, a.bState, a.bHasAudio, a.strName);
        RoomUserInfo.VideoChannel v = u.videoChannel;
        c.setVideoChannelInfo(v.bID, v.nCapDevIndex, v.bState, v.bHasVideo, v.bRecvVideo, v.strName);
        for (RoomUserInfo.VideoChannel ch : u.videoChannelList) {
            c.addVideoChannelInfo(ch.bID, ch.nCapDevIndex, ch.bState, ch.bHasVideo, ch.bRecvVideo, ch.strName);
        }
        return c;
    }

    private static VideoSetting copy(VideoSetting v) {
        VideoSetting c = new VideoSetting();
        c.nCodec = v.nCodec;
        c.nWidth = v.nWidth;
        c.nHeight = v.nHeight;
        c.nFrameRate = v.nFrameRate;
        c.nBitrate = v.nBitrate;
        c.nKeyFrameInterval = v.nKeyFrameInterval;
        return c;
    }

    private static AVMixSetting copy(AVMixSetting m) {
        AVMixSetting c = new AVMixSetting();
        c.nAudioEncoderID = m.nAudioEncoderID;
        c.nVideoWidth = m.nVideoWidth;
        c.nVideoHeight = m.nVideoHeight;
        c.nVideoFrameRate = m.nVideoFrameRate;
        c.nVideoBitrate = m.nVideoBitrate;
        c.nVideoKeyFrameInterval = m.nVideoKeyFrameInterval;
        return c;
    }

    private static FileListItem copy(FileListItem f) {
        FileListItem c = new FileListItem();
        c.strGuidFile = f.strGuidFile;
        c.strGuidParent = f.strGuidParent;
        c.strFileName = f.strFileName;
        c.strFileDispalyName = f.strFileDispalyName;
        return c;
    }

    private static FileListItem newItem(String kind, String name, String parentGuid) {
        FileListItem item = new FileListItem();
        item.strGuidFile = String.format("{%s-%04d}", kind, nextFileId++);
        item.strGuidParent = parentGuid == null ? "" : parentGuid;
        item.strFileName = name;
        item.strFileDispalyName = name;
        return item;
    }

    private static FileListItem unknownItem(String guid) {
        FileListItem item = new FileListItem();
        item.strGuidFile = guid;
        return item;
    }

    private static void removeTree(String guid) {
        files.remove(guid);
        List<String> children = new ArrayList<>();
        for (FileListItem f : files.values()) {
            if (guid.equals(f.strGuidParent)) children.add(f.strGuidFile);
        }
        for (String c : children) removeTree(c);
    }

    private static ChatMessage chat(int src, int dst, String text) {
        ChatMessage m = new ChatMessage();
        m.nSrcUserID = src;
        m.nDstUserID = dst;
        m.nColor = Color.BLACK;
        m.nSize = 12;
        m.strMessage = text;
        return m;
    }

    private static void deliver(int userId, ChatMessage m) {
        chatDeliveries.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
    }

    private static RoomInfo roomInfo(Room r) {
        RoomInfo info = new RoomInfo();
        info.nRoomID = r.id;
        info.strRoomNodeID = r.nodeId;
        info.strRoomName = r.name;
        info.nCurUserCount = r.present();
        info.nMaxUserCount = r.max;
        return info;
    }

    private static GroupRoomInfo groupInfo(Room g) {
        GroupRoomInfo info = new GroupRoomInfo();
        info.nRoomID = g.id;
        info.strTheme = g.theme;
        info.bEnableJoin = g.enableJoin;
        return info;
    }

    // ---- data file
    private static void load() {
        accounts.clear();
        rooms.clear();
        groups.clear();
        whiteboards.clear();
        files.clear();
        avMix = new AVMixSetting();
        lastServer = null;
        lastUser = null;
        localUser = null;
        mainRoom = null;
        currentRoom = null;
        endSession();
        calls.clear();
        audioSettings.clear();
        videoSettings.clear();
        displayMode = -1;
        openVideos.clear();
        pausedVideos.clear();
        videoViews.clear();
        localVideoOpen = false;
        localFrameLength = 0;
        chatDeliveries.clear();
        audioStates.clear();
        wbDraws.clear();
        viewCalls.clear();
        nextGroupId = 9001;
        nextWbId = 1;
        nextFileId = 1;

        File f = new File(System.getProperty("meeting.server.data", DATA_FILE));
        List<String> lines;
        try {
            lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in server's data file "
                    + f.getAbsolutePath() + " (run from the project root)", e);
        }
        int maxUserId = 100;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] p = line.split("\\|", -1);
            for (int i = 0; i < p.length; i++) p[i] = p[i].trim();
            switch (p[0]) {
                case "account": {
                    Account a = new Account();
                    a.name = p[1];
                    a.password = p[2];
                    a.nickname = p[3];
                    a.right = Integer.parseInt(p[4]);
                    accounts.put(a.name, a);
                    break;
                }
                case "room": {
                    Room r = new Room();
                    r.id = Integer.parseInt(p[1]);
                    r.nodeId = p[2];
                    r.name = p[3];
                    r.max = Integer.parseInt(p[4]);
                    r.password = p[5].isEmpty() ? null : p[5];
                    r.noMobile = Arrays.asList(p[6].split(",")).contains("nomobile");
                    for (String a : p[7].split(",")) {
                        if (!a.trim().isEmpty()) r.accounts.add(a.trim());
                    }
                    rooms.put(r.id, r);
                    break;
                }
                case "user": {
                    Room r = rooms.get(Integer.parseInt(p[1]));
                    if (r == null) throw new IllegalStateException("user of unknown room: " + line);
                    int id = Integer.parseInt(p[2]);
                    maxUserId = Math.max(maxUserId, id);
                    String[] audio = p[7].split(":");
                    RoomUserInfo u = newUser(id, p[3], p[3], Integer.parseInt(p[4]), 1, Integer.parseInt(p[5]),
                            Integer.parseInt(p[6]), audio[0], audio.length > 1 ? Integer.parseInt(audio[1]) : 0);
                    if (p.length > 8 && !p[8].isEmpty()) {
                        String[] videos = p[8].split(",");
                        for (int i = 0; i < videos.length && i < 2; i++) {
                            String[] v = videos[i].split(":");
                            u.addVideoChannelInfo(i, i, v.length > 1 ? Integer.parseInt(v[1]) : 0, 1, 0, v[0]);
                        }
                    }
                    syncFirstVideo(u);
                    r.users.add(u);
                    break;
                }
                case "avmix": {
                    avMix.nAudioEncoderID = Integer.parseInt(p[1]);
                    avMix.nVideoWidth = Integer.parseInt(p[2]);
                    avMix.nVideoHeight = Integer.parseInt(p[3]);
                    avMix.nVideoFrameRate = Integer.parseInt(p[4]);
                    avMix.nVideoBitrate = Integer.parseInt(p[5]);
                    avMix.nVideoKeyFrameInterval = Integer.parseInt(p[6]);
                    break;
                }
                default:
                    throw new IllegalStateException("unknown record in " + f + ": " + line);
            }
        }
        nextUserId = maxUserId + 1;
    }
}
