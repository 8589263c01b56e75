/*
 * Runs the meeting room screen. onCreate registers it with MeetingCore, reads the local user and
 * room name, builds the user, group and file lists, the data area and nine video tiles, then calls
 * enterRoom, after which the engine's callbacks keep userList, the tiles, whiteboards, screen
 * share and files in step. Tiles are tracked by the parallel arrays shows, close and surfaceViews,
 * which openVideo and closeTile always write together; other code finds a tile through findTile.
 * Most callbacks touch views directly and so must arrive on the UI thread; the ones that come from
 * other threads post their work with runOnUiThread.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.garralio.fastmeeting.AudioSetting;
import com.garralio.fastmeeting.ChatMessage;
import com.garralio.fastmeeting.FileListItem;
import com.garralio.fastmeeting.GroupRoomInfo;
import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.RoomSetting;
import com.garralio.fastmeeting.RoomUserInfo;
import com.garralio.fastmeeting.RoomWndState;
import com.garralio.fastmeeting.VideoSetting;
import com.garralio.fastmeeting.adapter.GroupListAdapter;
import com.garralio.fastmeeting.adapter.LocalVideoView;
import com.garralio.fastmeeting.adapter.UserListAdapter;
import com.garralio.fastmeeting.domain.FsChatMessage;
import com.garralio.fastmeeting.domain.ScreenInfo;
import com.garralio.fastmeeting.engine.MainBaseEvent;
import com.garralio.fastmeeting.engine.UpdateMeetingInfo;
import com.garralio.fastmeeting.util.DoubleTouch;
import com.garralio.fastmeeting.wb.ScreenShareView;
import com.garralio.fastmeeting.wb.WbViewRender;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 会议室界面: the room's users, video tiles, group rooms, chat, whiteboards, screen share and
 * shared files. It receives the engine's room events through MainBaseEvent.
 */
public class MainActivity extends Activity implements MainBaseEvent {
    private static final String TAG = "MainActivity";
    /**
     * Nine tiles always exist; the display mode decides how many of them, counting from the first,
     * are laid out and used.
     */
    public static final int TILE_COUNT = 9;
    /** CamerSwitchButton's message: arg1 is the channel index, obj the user. */
    static final int MSG_SWITCH_CAMERA = 10;

    /**
     * Set in onCreate and cleared in onDestroy only while still this object, so other screens such
     * as the chat user picker must check it for null.
     */
    public static MainActivity instance = null;
    /**
     * Static so other screens can read it; putUser replaces it whenever the local user's record
     * arrives again.
     */
    public static RoomUserInfo localUserInfo;
    /** True while the local user's first video channel is broadcasting. */
    public static boolean isOnTheAir = false;
    /** Chat history of the current room, shown again when the chat is reopened. */
    public static ArrayList<FsChatMessage> chatMsgList = new ArrayList<FsChatMessage>();

    public ImageView ivSwitchCam;
    public boolean fullScreenFlag = false;
    /**
     * showTopBar sets it to true; it is public so other classes can change it.
     */
    public boolean topShowFlag = true;
    /** Every user of the room, the local user first. */
    public ArrayList<RoomUserInfo> userList = new ArrayList<RoomUserInfo>();
    /**
     * Group rooms in arrival order; a group created again under a known number replaces its old
     * entry.
     */
    public ArrayList<GroupRoomInfo> groupRoomList = new ArrayList<GroupRoomInfo>();
    /**
     * Shared files and folders as one flat list; folders are entries too, linked to their contents
     * through strGuidParent.
     */
    public ArrayList<FileListItem> fileList = new ArrayList<FileListItem>();

    /** The tiles; shows holds each tile's user id (0 when free), close its media id. */
    private FrameLayout[] flayouts = new FrameLayout[TILE_COUNT];
    /**
     * The video view shown in each tile, or null while the tile shows its placeholder.
     */
    private SurfaceView[] surfaceViews = new SurfaceView[TILE_COUNT];
    private int[] shows = new int[TILE_COUNT];
    private int[] close = new int[TILE_COUNT];

    private UserListAdapter userAdapter;
    private GroupListAdapter groupAdapter;
    private ArrayAdapter<String> fileAdapter;
    /**
     * Display names mirroring fileList one for one, rebuilt by refreshFiles; the file adapter
     * shows this list, not fileList.
     */
    private ArrayList<String> fileNames = new ArrayList<String>();
    private LinearLayout topBar;
    private LinearLayout cameraList;
    private TextView tvTitle;
    private View btnLeaveGroup;
    private RelativeLayout mainRLayout;
    private RelativeLayout mainFullLayout;
    private TableLayout videoTable;
    private LocalVideoView localVideoView;
    /**
     * Set once in initTiles; without a camera the switch-camera button is never created.
     */
    private boolean hasCamera;
    /**
     * The main room's name, put back in the title when leaving a group room.
     */
    private String roomName;

    private View dataLayout;
    private TextView tvDataTitle;
    private TextView tvWbPage;
    private SurfaceView wbView;
    private ScreenShareView screenShareView;
    private WbViewRender wbRender;
    /** Whiteboard id to name, and id to {current page, total pages}. */
    private LinkedHashMap<Integer, String> whiteboards = new LinkedHashMap<Integer, String>();
    private LinkedHashMap<Integer, int[]> wbPages = new LinkedHashMap<Integer, int[]>();
    /**
     * Id of the selected whiteboard; clearLocalWB resets it to 0 and wbPages then has no entry for
     * it.
     */
    private int currentWB = 0;

    /**
     * Runs camera-button messages on the main thread. Each tap toggles: a channel already shown is
     * closed, otherwise openVideo tries a free tile. For the local user the engine is then sent 0
     * when a tile was found and closed, and 2 otherwise.
     */
    private final Handler camHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SWITCH_CAMERA) {
                RoomUserInfo user = (RoomUserInfo) msg.obj;
                // arg1 is an index into the user's channel list, turned here into that channel's
                // media id.
                int nMediaID = user.videoChannelList.get(msg.arg1).bID;
                int tile = findTile(user.nUserID, nMediaID);
                if (tile != -1) {
                    closeTile(tile);
                } else {
                    openVideo(user, nMediaID);
                }
                // The local camera's state also goes to the room, so the others see it.
                if (user.nUserID == localUserInfo.nUserID) {
                    MeetingCore.GetInstance().setUserVideoState(user.nUserID, nMediaID, tile != -1 ? 0 : 2);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.main_room);
        topBar = findViewById(R.id.main_topbar);
        tvTitle = findViewById(R.id.main_title);
        btnLeaveGroup = findViewById(R.id.main_btn_leave_group);
        cameraList = findViewById(R.id.main_camera_list);
        mainRLayout = findViewById(R.id.main_video_layout);
        mainFullLayout = findViewById(R.id.main_full_layout);
        videoTable = findViewById(R.id.main_video_table);
        dataLayout = findViewById(R.id.main_data_layout);
        tvDataTitle = findViewById(R.id.main_data_title);
        tvWbPage = findViewById(R.id.main_wb_page);
        // The history and the broadcast flag are static, so they are reset for each new room
        // screen.
        chatMsgList.clear();
        isOnTheAir = false;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The screen size must be stored before initTiles, since layoutTiles divides it into tile
        // sizes.
        ScreenInfo.WIDTH = dm.widthPixels;
        ScreenInfo.HEIGHT = dm.heightPixels;

        MeetingCore core = MeetingCore.GetInstance();
        // Registered before the lists are built and before enterRoom, so the room's callbacks
        // reach this screen.
        core.SetMainBaseEvent(this);
        RoomSetting roomSetting = core.getRoomSetting();
        // localUserInfo must be set before the lists and tiles, because putUser, findTile and
        // openVideo compare ids against it.
        localUserInfo = core.getUserInfo(roomSetting.nLocalUserID);
        roomName = roomSetting.strRoomName;
        tvTitle.setText(roomName);

        initUserList();
        initGroupList();
        initFileList();
        initDataViews();
        initTiles();

        // enterRoom comes last, because its callbacks use the adapters and tiles built above.
        core.enterRoom();
    }

    private void initUserList() {
        ListView lv = findViewById(R.id.main_user_list);
        userAdapter = new UserListAdapter(this, userList);
        lv.setAdapter(userAdapter);
        showUsers();
        // A tap on a user lists that user's cameras, each opening or closing its channel.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCameraList((RoomUserInfo) userAdapter.getItem(position));
            }
        });
        ((EditText) findViewById(R.id.main_user_search)).addTextChangedListener(new SearchWatcher(userAdapter));
    }

    /** Each change of the users is handed to the adapter, filtered by the search text. */
    private void showUsers() {
        // The adapter gets the whole list, then the current search text is applied again so a
        // refresh keeps the filter.
        userAdapter.setUsers(userList);
        filterBySearch(userAdapter, R.id.main_user_search);
    }

    /**
     * Runs the adapter's own filter with whatever text the given search box holds.
     */
    private void filterBySearch(Filterable adapter, int searchId) {
        adapter.getFilter().filter(((EditText) findViewById(searchId)).getText());
    }

    private void initGroupList() {
        groupAdapter = new GroupListAdapter(this, groupRoomList);
        ((ListView) findViewById(R.id.main_group_list)).setAdapter(groupAdapter);
        showGroups();
        ((EditText) findViewById(R.id.main_group_search)).addTextChangedListener(new SearchWatcher(groupAdapter));
    }

    private void showGroups() {
        // Same as showUsers, for the group rooms and their search box.
        groupAdapter.setGroupRoomList(groupRoomList);
        filterBySearch(groupAdapter, R.id.main_group_search);
    }

    private void initFileList() {
        // The adapter wraps fileNames, so refreshFiles must rebuild the names before notifying it.
        fileAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileNames);
        ((ListView) findViewById(R.id.main_file_list)).setAdapter(fileAdapter);
    }

    /**
     * Both data views fill one shared frame and start hidden; selectWB and shareScrren each hide
     * the other view when they show theirs.
     */
    private void initDataViews() {
        FrameLayout dataViews = findViewById(R.id.main_data_views);
        wbView = new SurfaceView(this);
        screenShareView = new ScreenShareView(this);
        dataViews.addView(wbView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dataViews.addView(screenShareView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wbView.setVisibility(View.GONE);
        screenShareView.setVisibility(View.GONE);
    }

    /** Creates the nine tiles, each a placeholder image (child 0) and a name label (child 1). */
    private void initTiles() {
        // One LocalVideoView is shared: whichever tile shows the local camera gets this same view.
        localVideoView = new LocalVideoView(this);
        // Without a camera ivSwitchCam stays null, which openVideo and closeTile check.
        hasCamera = Camera.getNumberOfCameras() > 0;
        if (hasCamera) {
            ivSwitchCam = new ImageView(this);
            ivSwitchCam.setImageResource(R.drawable.switch_camera);
            ivSwitchCam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    localVideoView.SwitchCamera();
                }
            });
        }
        for (int i = 0; i < TILE_COUNT; i++) {
            FrameLayout fl = new FrameLayout(this);
            // Index 0 is the video slot and index 1 the label; openVideo and closeTile swap child
            // 0 and read child 1 by these positions.
            fl.addView(newPlaceholder(), 0);
            TextView label = new TextView(this);
            label.setTextColor(0xFFFFFFFF);
            label.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            fl.addView(label, 1);
            flayouts[i] = fl;
        }
        layoutTiles();
    }

    private ImageView newPlaceholder() {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.video_bg);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    /**
     * Lays the tiles out for ScreenInfo.DisplayMode: 1, 4 (2x2), 9 (3x3), or 6, where tile 0 is
     * double size over two columns with tiles 1 and 2 beside it and 3 to 5 below.
     */
    private void layoutTiles() {
        int mode = ScreenInfo.DisplayMode;
        // Columns per row: 1 for mode 1, 2 for mode 4, and 3 for modes 6 and 9.
        int columns = mode == 1 ? 1 : (mode == 4 ? 2 : 3);
        // Width and height are divided by the same count, e.g. a 1080x1920 screen in mode 4 gives
        // 540x960 tiles.
        ScreenInfo.vWidth = ScreenInfo.WIDTH / columns;
        ScreenInfo.vHeight = ScreenInfo.HEIGHT / columns;
        for (FrameLayout fl : flayouts) {
            // A tile may still sit in a row or the side column of the previous layout, and a view
            // can have only one parent, so each is detached first.
            if (fl.getParent() != null) {
                ((ViewGroup) fl.getParent()).removeView(fl);
            }
        }
        videoTable.removeAllViews();
        TableRow row = null;
        if (mode == 6) {
            row = new TableRow(this);
            // The big tile spans two columns at twice the tile size, e.g. 720x1280 on a 1080x1920
            // screen, where each small tile is 360x640.
            TableRow.LayoutParams big = new TableRow.LayoutParams(ScreenInfo.vWidth * 2, ScreenInfo.vHeight * 2);
            big.span = 2;
            row.addView(flayouts[0], big);
            LinearLayout side = new LinearLayout(this);
            side.setOrientation(LinearLayout.VERTICAL);
            side.addView(flayouts[1], new TableRow.LayoutParams(ScreenInfo.vWidth, ScreenInfo.vHeight));
            side.addView(flayouts[2], new TableRow.LayoutParams(ScreenInfo.vWidth, ScreenInfo.vHeight));
            row.addView(side);
            videoTable.addView(row);
            row = new TableRow(this);
            for (int i = 3; i < 6; i++) {
                row.addView(flayouts[i], new TableRow.LayoutParams(ScreenInfo.vWidth, ScreenInfo.vHeight));
            }
            videoTable.addView(row);
        } else {
            // Tiles go in order and a new row starts every columns tiles, e.g. mode 9 gives rows
            // 0-2, 3-5 and 6-8.
            for (int i = 0; i < mode; i++) {
                if (i % columns == 0) {
                    row = new TableRow(this);
                    videoTable.addView(row);
                }
                row.addView(flayouts[i], new TableRow.LayoutParams(ScreenInfo.vWidth, ScreenInfo.vHeight));
            }
        }
        // A tile that no longer fits the mode gives up its video.
        for (int i = mode; i < TILE_COUNT; i++) {
            if (shows[i] != 0) {
                closeTile(i);
            }
        }
        // A fresh DoubleTouch is made on every layout and set on each tile and on the full-screen
        // layout, replacing the earlier listener.
        DoubleTouch doubleTouch = new DoubleTouch(this, getWindowManager(), mainFullLayout, mainRLayout, hasCamera);
        for (FrameLayout fl : flayouts) {
            fl.setOnTouchListener(doubleTouch);
        }
        mainFullLayout.setOnTouchListener(doubleTouch);
    }

    /**
     * These getters hand out the live tile arrays, so a caller writing to them changes the state
     * that openVideo, findTile and closeTile rely on.
     */
    public FrameLayout[] getMainFlayouts() {
        return flayouts;
    }

    public SurfaceView[] getSurfaceViews() {
        return surfaceViews;
    }

    public int[] getShowsi() {
        return shows;
    }

    public int[] getClose() {
        return close;
    }

    public void showTopBar() {
        topBar.setVisibility(View.VISIBLE);
        // bringToFront raises the bar over its sibling views so the video does not cover it.
        topBar.bringToFront();
        topShowFlag = true;
    }

    /**
     * Returns the first tile showing this user's channel, or -1. For the local user any tile of
     * that user matches whatever the media id, so openVideo never opens a second local tile.
     * Example: shows {7, 12, 0...} and close {5, 3, 0...} give findTile(12, 3) = 1 and
     * findTile(12, 4) = -1.
     */
    private int findTile(int nUserID, int nMediaID) {
        for (int i = 0; i < TILE_COUNT; i++) {
            if (shows[i] == nUserID && (close[i] == nMediaID || nUserID == localUserInfo.nUserID)) {
                return i;
            }
        }
        return -1;
    }

    /** Opens a user's video channel in the first free tile: the local camera, or a remote stream. */
    private void openVideo(RoomUserInfo user, int nMediaID) {
        // A channel already shown returns here, so a repeated open event changes nothing.
        if (findTile(user.nUserID, nMediaID) != -1) {
            return;
        }
        int tile = -1;
        // Only tiles inside the current mode count, e.g. in mode 4 tiles 4 to 8 are never chosen.
        for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
            if (shows[i] == 0) {
                tile = i;
                break;
            }
        }
        // When every visible tile is busy the user gets a toast and the engine is not asked to
        // open anything.
        if (tile == -1) {
            Toast.makeText(this, R.string.main_no_free_tile, Toast.LENGTH_SHORT).show();
            return;
        }
        SurfaceView view;
        boolean local = user.nUserID == localUserInfo.nUserID;
        if (local) {
            view = localVideoView;
            MeetingCore.GetInstance().openLocalVideo(view);
        } else {
            view = new SurfaceView(this);
            MeetingCore.GetInstance().openRemoteVideo(user.nUserID, nMediaID, view);
        }
        Log.v(TAG, "openVideo user=" + user.nUserID + ",media=" + nMediaID + ",tile=" + tile);
        view.setTag(user.nUserID);
        // Child 0 is replaced while the label keeps index 1.
        flayouts[tile].removeViewAt(0);
        flayouts[tile].addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) flayouts[tile].getChildAt(1)).setText(user.strNickName);
        // A tile counts as free only while shows holds 0, so these three writes mark it busy.
        shows[tile] = user.nUserID;
        close[tile] = nMediaID;
        surfaceViews[tile] = view;
        // The switch button follows the local video: it is taken from any earlier tile and pinned
        // to this tile's bottom-right corner.
        if (local && ivSwitchCam != null) {
            if (ivSwitchCam.getParent() != null) {
                ((ViewGroup) ivSwitchCam.getParent()).removeView(ivSwitchCam);
            }
            flayouts[tile].addView(ivSwitchCam, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        }
    }

    /**
     * Releases a busy tile: stops the local camera or the remote stream, restores the placeholder
     * and blank label, and zeroes the tile's entries; every caller here checks shows first.
     */
    private void closeTile(int tile) {
        int nUserID = shows[tile];
        if (nUserID == localUserInfo.nUserID) {
            MeetingCore.GetInstance().closeLocalVideo();
            localVideoView.stopCamera();
            if (ivSwitchCam != null && ivSwitchCam.getParent() != null) {
                ((ViewGroup) ivSwitchCam.getParent()).removeView(ivSwitchCam);
            }
        } else {
            MeetingCore.GetInstance().closeRemoteVideo(nUserID, close[tile]);
        }
        flayouts[tile].removeViewAt(0);
        flayouts[tile].addView(newPlaceholder(), 0);
        ((TextView) flayouts[tile].getChildAt(1)).setText("");
        shows[tile] = 0;
        close[tile] = 0;
        surfaceViews[tile] = null;
    }

    private void closeAllVideo() {
        // Walks all nine tiles, not only those inside the current mode.
        for (int i = 0; i < TILE_COUNT; i++) {
            if (shows[i] != 0) {
                closeTile(i);
            }
        }
    }

    /**
     * Rebuilds the camera bar with one toggle per channel of the user, each started as open when a
     * tile already shows that channel; the toggles report through camHandler.
     */
    private void showCameraList(RoomUserInfo user) {
        cameraList.removeAllViews();
        for (int i = 0; i < user.videoChannelList.size(); i++) {
            boolean isOpen = findTile(user.nUserID, user.videoChannelList.get(i).bID) != -1;
            CamerSwitchButton button = new CamerSwitchButton(this, user, i, camHandler, isOpen);
            // Each button is its own click listener.
            button.setOnClickListener(button);
            cameraList.addView(button);
        }
    }

    private int indexOfUser(int nUserID) {
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).nUserID == nUserID) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a user, or replaces the entry with the same id; the local user stays first. */
    private void putUser(RoomUserInfo userInfo) {
        int index = indexOfUser(userInfo.nUserID);
        // A known id keeps its place, so the local user stays first across updates.
        if (index != -1) {
            userList.set(index, userInfo);
        } else if (userInfo.nUserID == localUserInfo.nUserID) {
            // A new local user goes to the front, everyone else is appended.
            userList.add(0, userInfo);
        } else {
            userList.add(userInfo);
        }
        // The static localUserInfo follows the newest record, so other screens read current data.
        if (userInfo.nUserID == localUserInfo.nUserID) {
            localUserInfo = userInfo;
        }
        showUsers();
    }

    @Override
    public void OnOnlineUserMessage(RoomUserInfo userInfo) {
        putUser(userInfo);
    }

    @Override
    public void OnUpdateUser(RoomUserInfo userInfo) {
        putUser(userInfo);
    }

    @Override
    public RoomUserInfo OnGetUser(int nUserID) {
        // Linear search by id; an unknown id gives null, which shareScrren and shareScrrenControl
        // handle.
        int index = indexOfUser(nUserID);
        return index == -1 ? null : userList.get(index);
    }

    /** Called off the UI thread, three seconds after the user left. */
    @Override
    public void OnRemoveUser(final int nUserID) {
        // The removal is posted to the UI thread because userList and its adapter belong to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int index = indexOfUser(nUserID);
                if (index != -1) {
                    userList.remove(index);
                    showUsers();
                }
            }
        });
    }

    public void OnRemoveAllOfflineUser() {
        // Walks backwards so each removal does not shift the indexes still to be visited.
        for (int i = userList.size() - 1; i >= 0; i--) {
            if (userList.get(i).bUserState == RoomUserInfo.USERSTATE_OFFLINE) {
                userList.remove(i);
            }
        }
        showUsers();
    }

    @Override
    public void OnNotifyDataChanged() {
        // Only redraws the rows; the list contents and filter stay as they are.
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnUserAudioState(RoomUserInfo userInfo) {
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnDataStateUpdateImg(RoomUserInfo userInfo) {
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnDataStateUpdate(RoomUserInfo userInfo, int nMediaID) {
        // A media state change becomes an open request, which openVideo skips for a channel
        // already shown.
        openVideo(userInfo, nMediaID);
    }

    @Override
    public void OnCloseShowVideo(RoomUserInfo userInfo, int nMediaID) {
        int tile = findTile(userInfo.nUserID, nMediaID);
        if (tile != -1) {
            closeTile(tile);
        }
    }

    @Override
    public void OnUserLeaveColseVidio(RoomUserInfo userInfo, int nMediaID) {
        if (userInfo == null) {
            return;
        }
        // Every tile of the leaving user closes, whatever nMediaID says.
        for (int i = 0; i < TILE_COUNT; i++) {
            if (shows[i] == userInfo.nUserID) {
                closeTile(i);
            }
        }
    }

    /** arg1 of message 270 is the result, arg2 the user; a failure closes that user's tiles. */
    @Override
    public void OnOpenRemoteVideoResult(int nResult, int nUserID) {
        if (nResult != 0) {
            Toast.makeText(this, R.string.main_video_open_failed, Toast.LENGTH_SHORT).show();
            for (int i = 0; i < TILE_COUNT; i++) {
                if (shows[i] == nUserID) {
                    closeTile(i);
                }
            }
        }
    }

    @Override
    public void OnSetAudioPrama(AudioSetting setting) {
        if (setting != null) {
            UpdateMeetingInfo.OnSetAudioPrama(setting, this);
        }
    }

    @Override
    public void OnSetVedioPrama(VideoSetting setting) {
        UpdateMeetingInfo.OnSetVedioPrama(setting, this);
    }

    @Override
    public void roomWndChanged(RoomWndState state) {
        int mode = state.bMode;
        // Only the four known modes are accepted and an unchanged mode skips the relayout, e.g.
        // bMode 5 or a repeated 4 leave the tiles as they are.
        if ((mode == 1 || mode == 4 || mode == 6 || mode == 9) && mode != ScreenInfo.DisplayMode) {
            ScreenInfo.DisplayMode = mode;
            layoutTiles();
        }
        // The data area follows bDataActive directly, whether or not a whiteboard or share is
        // open.
        dataLayout.setVisibility(state.bDataActive == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnReceiveChatMsg(ChatMessage msg) {
        // Every message is stored in the static history first, then pushed to the chat screen only
        // while one is open.
        FsChatMessage fsMsg = new FsChatMessage(msg);
        chatMsgList.add(fsMsg);
        if (ChatActivity.instance != null) {
            ChatActivity.instance.chatMsgNotification(fsMsg);
        }
    }

    /** Kicked out by the chairman. */
    @Override
    public void exitApp() {
        Toast.makeText(this, R.string.main_kicked, Toast.LENGTH_SHORT).show();
        MeetingCore.GetInstance().logoutApp();
        finish();
    }

    /** The engine logs out right after this. */
    @Override
    public void OnRoomClose() {
        Toast.makeText(this, R.string.main_room_closed, Toast.LENGTH_SHORT).show();
        // Resetting appStep to 0 means the next login, as in ExternalDEvicebootActivity, skips
        // logging out first.
        MeetingCore.appStep = 0;
        finish();
    }

    @Override
    public void uploadFinish() {
    }

    // ---- group rooms ----

    /** Called off the UI thread. */
    @Override
    public void OnCreateGroupRoom(final GroupRoomInfo info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the same number first means a group created again replaces its entry
                // instead of appearing twice.
                removeGroup(info.nRoomID);
                groupRoomList.add(info);
                showGroups();
            }
        });
    }

    @Override
    public void OnCloseGroupRoom(int nRoomID) {
        removeGroup(nRoomID);
        showGroups();
    }

    private void removeGroup(int nRoomID) {
        // Walks backwards, so every entry with that number goes, duplicates included.
        for (int i = groupRoomList.size() - 1; i >= 0; i--) {
            if (groupRoomList.get(i).nRoomID == nRoomID) {
                groupRoomList.remove(i);
            }
        }
    }

    /** The main room's users and tiles give way to the group's, which enterRoom then lists. */
    @Override
    public void OnSwitchGroupRoom(int nRoomID) {
        leaveCurrentRoomView();
        // The title takes the matching group's theme and stays unchanged if the number is not in
        // groupRoomList.
        for (GroupRoomInfo info : groupRoomList) {
            if (info.nRoomID == nRoomID) {
                tvTitle.setText(info.strTheme);
            }
        }
        // The leave button shows only inside a group room; exitGroupApp hides it again.
        btnLeaveGroup.setVisibility(View.VISIBLE);
    }

    /** Back from a group room: the main room's users come again with enterRoom. */
    public void exitGroupApp() {
        leaveCurrentRoomView();
        tvTitle.setText(roomName);
        btnLeaveGroup.setVisibility(View.GONE);
    }

    /**
     * Closes every tile and clears the users and camera bar; the next user callbacks fill the list
     * again.
     */
    private void leaveCurrentRoomView() {
        closeAllVideo();
        cameraList.removeAllViews();
        userList.clear();
        showUsers();
    }

    // ---- whiteboards ----

    @Override
    public void clearLocalWB() {
        whiteboards.clear();
        wbPages.clear();
        currentWB = 0;
        // The renderer, if started, is detached from the view but its thread keeps running for
        // later boards.
        if (wbRender != null) {
            wbRender.setOperate(null, 0);
        }
        wbView.setVisibility(View.GONE);
        updateDataLayout();
    }

    @Override
    public void addWBFromSrv(int nWBID, String strName) {
        whiteboards.put(nWBID, strName);
        // A new board starts at page 0 of 0 and becomes the selected one at once.
        wbPages.put(nWBID, new int[]{0, 0});
        selectWB(nWBID);
    }

    @Override
    public void closeWB(int nWBID) {
        whiteboards.remove(nWBID);
        wbPages.remove(nWBID);
        // Only closing the selected board changes the view: the oldest remaining board is
        // selected, as LinkedHashMap keeps insertion order, or the area is cleared when none is
        // left.
        if (nWBID == currentWB) {
            if (whiteboards.isEmpty()) {
                clearLocalWB();
            } else {
                selectWB(whiteboards.keySet().iterator().next());
            }
        }
    }

    @Override
    public void selectWB(int nWBID) {
        // Unknown ids are ignored, so a select for a board already closed does nothing.
        if (!whiteboards.containsKey(nWBID)) {
            return;
        }
        currentWB = nWBID;
        // The renderer thread is created on first use and then reused for every board.
        if (wbRender == null) {
            wbRender = new WbViewRender();
            wbRender.start();
        }
        wbRender.setOperate(wbView, nWBID);
        // Selecting a board hides any screen share, since both views share one frame.
        screenShareView.setVisibility(View.GONE);
        wbView.setVisibility(View.VISIBLE);
        tvDataTitle.setText(whiteboards.get(nWBID));
        showPage();
        updateDataLayout();
    }

    @Override
    public void setTotalPage(int nWBID, int totalPage) {
        if (wbPages.containsKey(nWBID)) {
            // Only known boards are updated; showPage always draws the selected board, so the
            // label changes only when this is that board.
            wbPages.get(nWBID)[1] = totalPage;
            showPage();
        }
    }

    @Override
    public void setCurrPage(int nWBID, int currPage) {
        if (wbPages.containsKey(nWBID)) {
            wbPages.get(nWBID)[0] = currPage;
            showPage();
        }
    }

    /** Shows "current/total" for the selected whiteboard. */
    private void showPage() {
        // Example: pages {3, 10} show 3/10; with no selected board the label is empty.
        int[] pages = wbPages.get(currentWB);
        tvWbPage.setText(pages == null ? "" : pages[0] + "/" + pages[1]);
    }

    public void click_wb_prev(View v) {
        turnPage(-1);
    }

    public void click_wb_next(View v) {
        turnPage(1);
    }

    private void turnPage(int step) {
        int[] pages = wbPages.get(currentWB);
        // A step is sent only while it stays within 1 and the total, e.g. on 1/10 previous does
        // nothing and next asks for page 2; the label changes only when setCurrPage comes back.
        if (pages != null && pages[0] + step >= 1 && pages[0] + step <= pages[1]) {
            MeetingCore.GetInstance().wbSetCurrPage(currentWB, pages[0] + step);
        }
    }

    @Override
    public void updateImagView() {
        // postInvalidate may be called from any thread; it asks the whiteboard view to redraw.
        wbView.postInvalidate();
    }

    @Override
    public void updateImagViewZoomState() {
        wbView.postInvalidate();
    }

    /** The data area shows while a whiteboard or a screen share is open. */
    private void updateDataLayout() {
        boolean active = wbView.getVisibility() == View.VISIBLE || screenShareView.getVisibility() == View.VISIBLE;
        dataLayout.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    // ---- screen share ----

    /** A non-zero state is a running share of that user's screen; 0 ends it. */
    @Override
    public void shareScrren(int nUserID, int nState) {
        if (nState != 0) {
            // The sharer's nickname goes into the title, or an empty name when the user is
            // unknown.
            RoomUserInfo user = OnGetUser(nUserID);
            wbView.setVisibility(View.GONE);
            screenShareView.setVisibility(View.VISIBLE);
            tvDataTitle.setText(getString(R.string.main_share_screen, user != null ? user.strNickName : ""));
            tvWbPage.setText("");
            // The engine is handed the share view to draw into; OnStopVNCState later calls
            // stopView.
            MeetingCore.GetInstance().setView(screenShareView);
            updateDataLayout();
        } else {
            OnStopVNCState();
        }
    }

    @Override
    public void OnStopVNCState() {
        // Acts only while the share view is shown, so a repeated stop event does nothing.
        if (screenShareView.getVisibility() == View.VISIBLE) {
            MeetingCore.GetInstance().stopView();
            screenShareView.setVisibility(View.GONE);
            // The board that was selected before the share comes back if it still exists.
            if (whiteboards.containsKey(currentWB)) {
                selectWB(currentWB);
            }
            updateDataLayout();
        }
    }

    @Override
    public void shareScrrenControl(int srcUserID, int dstUserID, String strState) {
        RoomUserInfo user = OnGetUser(srcUserID);
        // Notices from the local user or from an unknown user show nothing.
        if (user != null && srcUserID != localUserInfo.nUserID) {
            Toast.makeText(this, getString(R.string.main_share_control, user.strNickName), Toast.LENGTH_SHORT).show();
        }
    }

    // ---- shared files ----

    private int indexOfFile(String strGuidFile) {
        for (int i = 0; i < fileList.size(); i++) {
            // Each stored guid is compared with equals, so only exact strings match.
            if (fileList.get(i).strGuidFile.equals(strGuidFile)) {
                return i;
            }
        }
        return -1;
    }

    /** The list shows each file by its display name. */
    private void refreshFiles() {
        fileNames.clear();
        for (FileListItem item : fileList) {
            fileNames.add(item.strFileDispalyName);
        }
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItem(FileListItem item) {
        // A null item is ignored; a known guid replaces its entry in place, keeping its position.
        if (item == null) {
            return;
        }
        int index = indexOfFile(item.strGuidFile);
        if (index != -1) {
            fileList.set(index, item);
        } else {
            fileList.add(item);
        }
        refreshFiles();
    }

    @Override
    public void delFile(String strGuidFile) {
        // An unknown guid leaves the list unchanged, but the names are still rebuilt.
        int index = indexOfFile(strGuidFile);
        if (index != -1) {
            fileList.remove(index);
        }
        refreshFiles();
    }

    /** A folder goes with the files in it, and its sub-folders with theirs. */
    @Override
    public void delDir(String strGuidDir) {
        ArrayList<String> gone = new ArrayList<String>();
        gone.add(strGuidDir);
        // gone grows while it is walked: each removed item's guid is appended, so its contents go
        // on a later pass. Example: folder D holds file F and folder S, which holds G; pass D
        // removes D itself, F and S, pass S removes G, and later passes find nothing.
        for (int n = 0; n < gone.size(); n++) {
            for (int i = fileList.size() - 1; i >= 0; i--) {
                FileListItem item = fileList.get(i);
                // Matching the item's own guid as well removes the folder's entry itself.
                if (gone.get(n).equals(item.strGuidFile) || gone.get(n).equals(item.strGuidParent)) {
                    fileList.remove(i);
                    gone.add(item.strGuidFile);
                }
            }
        }
        refreshFiles();
    }

    @Override
    public void reName(FileListItem item) {
        int index = indexOfFile(item.strGuidFile);
        if (index != -1) {
            // The stored item is changed in place rather than replaced, so only its two names
            // change.
            fileList.get(index).strFileName = item.strFileName;
            fileList.get(index).strFileDispalyName = item.strFileDispalyName;
        }
        refreshFiles();
    }

    @Override
    public void moveFile(FileListItem item) {
        int index = indexOfFile(item.strGuidFile);
        if (index != -1) {
            // Only the parent link changes; the item keeps its place in the shown list.
            fileList.get(index).strGuidParent = item.strGuidParent;
        }
        refreshFiles();
    }

    // ---- top bar ----

    public void click_users(View v) {
        View panel = findViewById(R.id.main_panel);
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void click_chat(View v) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("LocalUserID", localUserInfo.nUserID);
        // The chat screen gets the local id as LocalUserID and is started for a result under
        // request code 202.
        startActivityForResult(intent, 202);
    }

    public void click_setting(View v) {
        startActivityForResult(new Intent(this, MainTopRightSetting.class), 204);
    }

    public void click_leave_group(View v) {
        // Leaving a group only asks the engine; the view switches back when exitGroupApp is
        // called.
        MeetingCore.GetInstance().switchMainRoom();
    }

    public void click_leave(View v) {
        leaveRoom();
    }

    private void leaveRoom() {
        // logoutApp runs first, then finish; onDestroy later closes the tiles and stops the
        // renderer.
        MeetingCore.GetInstance().logoutApp();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event leaves the room; repeats from a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            leaveRoom();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (wbRender != null) {
            // Setting isRun to false is left for the renderer thread to notice; the thread is not
            // waited for here.
            wbRender.isRun = false;
        }
        closeAllVideo();
        // Cleared only if a newer room screen has not already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Filters a list by the typed text. */
    private static final class SearchWatcher implements TextWatcher {
        /**
         * Filters after each edit so the filter sees the whole new text; the other two callbacks
         * do nothing.
         */
        private final Filterable list;

        SearchWatcher(Filterable list) {
            this.list = list;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            list.getFilter().filter(s);
        }
    }
}
