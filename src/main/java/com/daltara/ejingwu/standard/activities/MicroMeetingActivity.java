/*
 * Shows a grid of meeting rooms fetched from the server and opens VideoCallActivity for the room
 * the user picks. onCreate builds the views and then requests the list. The activity is its own
 * ApiCallback, so onSuccess filters the rooms and binds the adapter. A tap stores the room in
 * selectedRoom, which the click handler, the password dialog and the camera permission callback
 * all share. A room that lacks an id or a password goes through a camera permission check and then
 * straight into joinMeeting. Any other room must first pass the password dialog.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.MeetingRoomAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.MeetingRoomBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class MicroMeetingActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback<Entity<List<MeetingRoomBean>>> {
    private GridView meetingRoomGrid;
    private MeetingRoomAdapter adapter;
    private List<MeetingRoomBean> roomList;
    private Dialog pwdDialog;
    private MeetingRoomBean selectedRoom;
    private View loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_meeting);
        initView();
        loadMeetingRooms();
    }

    private void initView() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.micro_meeting_title);
        titleLayout.setTitle(getResources().getString(R.string.tab_micro_meeting), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        meetingRoomGrid = (GridView) findViewById(R.id.gv_meeting_room_list);
        meetingRoomGrid.setOnItemClickListener(this);

        loadingView = findViewById(R.id.loading);
        // The loading view stays visible until onSuccess or onFailure hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadMeetingRooms() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // The activity itself receives the result, tagged with the meeting-room-list request type.
        httpManager.execute(httpManager.getApiService().listMeetingRooms(token), RequestType.DATA_REQUEST_TYPE_GET_MEETING_ROOM_LIST, this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Taps repeated too quickly are ignored, so one room does not open twice.
        if (!CommonUtils.isFastDoubleClick()) {
            selectedRoom = (MeetingRoomBean) adapter.getItem(position);
            if (selectedRoom == null) {
                toastMessage(getString(R.string.meeting_not_exist));
            } else {
                String id = selectedRoom.getRoomId();
                String pwd = selectedRoom.getRoomPwd();
                // The password prompt is skipped when either value is empty. For example, a room
                // with id "A" and an empty password goes straight to the camera check.
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pwd)) {
                    if(AndPermission.hasPermission(view.getContext(), Manifest.permission.CAMERA)){
                        joinMeeting(selectedRoom);
                    }else{
                        // Request code 200 must match the check in permissionCallback.onSucceed;
                        // otherwise the grant never leads to joinMeeting.
                        AndPermission.with(this)
                                .requestCode(200)
                                .permission(new String[]{Manifest.permission.CAMERA})
                                .callback(permissionCallback)
                                .start();
                    }
                } else {
                    showPasswordDialog();
                }
            }
        }
    }


    private void showPasswordDialog() {
        // One Dialog instance is reused. Its content view is set again on every call, so the views
        // are looked up fresh, their listeners are bound again, and the field starts blank.
        if (pwdDialog == null) {
            pwdDialog = new Dialog(this, R.style.ListDialog);
        }
        pwdDialog.setContentView(R.layout.tee3_dialog_pwd);
        pwdDialog.setCanceledOnTouchOutside(true);

        View root = pwdDialog.findViewById(R.id.dialogroot);

        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // The returned params object is changed in place. On a 1920x1080 screen the height is 1920
        // / 3 = 640 and the width is 1080 * 4 / 5 = 864.
        layoutParams.height = DeviceUtils.getScreenHeight(this) / 3;
        layoutParams.width = DeviceUtils.getScreenWidth(this) * 4 / 5;

        final EditText pwdEdit = (EditText) pwdDialog.findViewById(R.id.et_pass_word);
        Button joinButton = (Button) pwdDialog.findViewById(R.id.btn_join_meeting);
        pwdEdit.setText("");
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String entered = pwdEdit.getText().toString();
                // The comparison is exact and case-sensitive, with no trimming. A wrong entry
                // clears the field and keeps the dialog open for another try.
                if (selectedRoom != null && entered.equals(selectedRoom.getRoomPwd())) {
                    joinMeeting(selectedRoom);
                } else {
                    pwdEdit.setText("");
                    pwdEdit.requestFocus();
                }
            }
        });
        pwdDialog.show();
    }

    private void joinMeeting(MeetingRoomBean selectedRoom) {
        String roomId = selectedRoom.getRoomId();
        Intent intent = new Intent(this, VideoCallActivity.class);
        // The call starts with an empty fromId, and uid comes from UserInfoHelper.
        intent.putExtra("roomId", roomId);
        intent.putExtra("fromId", "");
        intent.putExtra("uid", UserInfoHelper.getInstance().getUserId());
        startActivity(intent);
    }

    @Override
    public void onSuccess(RequestType requestType, Entity<List<MeetingRoomBean>> entity) {
        loadingView.setVisibility(View.GONE);
        // filterRooms changes this same list in place, and the adapter is built from the filtered
        // result.
        roomList = entity.getData();
        filterRooms();
        adapter = new MeetingRoomAdapter(this, roomList);
        meetingRoomGrid.setAdapter(adapter);
    }

    @Override
    public void onFailure(RequestType requestType, String msg, int erroCode) {
        // On failure only the loading view is hidden, and the grid is left without an adapter, so
        // it shows nothing to tap.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 筛选会议室
     */
    private void filterRooms() {
        // Only the first room named like community_hot_line is removed. The break right after
        // remove means the index shift from removal cannot skip an item.
        for (int i = 0; i < roomList.size(); i++) {
            String name = roomList.get(i).getRoomName();
            if (getString(R.string.community_hot_line).equals(name)) {
                roomList.remove(i);
                break;
            }
        }

        int appType = UserInfoHelper.getInstance().getAppType();
        // A second pass removes the first room named internal_meeting_room, but only when appType
        // is 1.
        for (int i = 0; i < roomList.size(); i++) {
            String name = roomList.get(i).getRoomName();
            if (getString(R.string.internal_meeting_room).equals(name) && appType == 1) {
                roomList.remove(i);
                break;
            }
        }
    }


    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if(requestCode == 200){
                // Joins the room that was stored in selectedRoom when the tap asked for the
                // permission.
                joinMeeting(selectedRoom);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // The settings dialog appears only for a permanently denied permission. An ordinary
            // denial does nothing, and the user can tap the room again to be asked again.
            if (AndPermission.hasAlwaysDeniedPermission(MicroMeetingActivity.this, deniedPermissions)) {
                OriDialog dialog = new OriDialog(MicroMeetingActivity.this,null,getString(R.string.need_camera_permission),getString(R.string.goto_setting),getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI opens this app's own details page in system settings,
                        // where the camera permission can be granted.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

}
