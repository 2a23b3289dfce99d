/*
 * Lets the user attach photos, voice recordings and videos. It keeps one list per kind and shows
 * each list as a row of MediaPickView items. The arguments seed the lists in onCreateView, and
 * initViews draws them. Every later change (a camera or album result, a stopped recording, a video
 * result, a confirmed delete) mutates a list and passes it to the matching refresh method, which
 * rebuilds that row and reports all three lists to the MediaListListener. Actions that need
 * runtime permissions either run at once or go through AndPermission, whose callback resumes the
 * same action by request code.
 */
package com.daltara.ejingwu.standard.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.StartTakeVideoActivity;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.utils.AudioPermissionUtils;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.ImageUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.MediaPickView;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.PicPopupWindow;
import com.daltara.ejingwu.standard.widget.SoundRecordView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选取照片、录音、录视频界面
 */

public class PicVoiceVideoFragment extends BaseFragment implements View.OnClickListener, MediaPickView.OnDeleteInfoListener, PicPopupWindow.OnChoosePicListener {
    /**
     * Rows holding one MediaPickView per attached item; each row is removed and rebuilt entirely
     * by its refresh method.
     */
    private LinearLayout videoLayout, picLayout, voiceLayout;

    /**
     * Lists read from the fragment arguments; they are used only once, in initViews, to seed the
     * display.
     */
    private List<UploadFileInfo> videoList, picList, voiceList;

    private PicPopupWindow picPopupWindow;
    private SoundRecordView soundRecordView;
    /**
     * Tells the recorder button whether its next click stops recording (true) or starts it
     * (false).
     */
    private boolean recording;
    /**
     * Target file for the camera, set in onTakePhoto or the request-100 callback and read back
     * when request 1 returns, so it must hold until that result arrives.
     */
    private String currentPicPath;
    /**
     * Add tiles; clicking one starts capture or picking for its kind, and each is hidden once its
     * row holds four items.
     */
    private View picDefaultView, voiceDefaultView, videoDefaultView;

    /**
     * Current list for each kind, where null means empty. These are the objects handed to the
     * listener and mutated by adds and deletes.
     */
    private List<UploadFileInfo> videoInfos = null, picInfos = null, voiceInfos = null;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pic_voice_video, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keys "imgs", "voices" and "videos" must match what the caller put in the
            // arguments; a missing key leaves the field null, which initViews treats as empty.
            picList = (List<UploadFileInfo>) bundle.getSerializable("imgs");
            voiceList = (List<UploadFileInfo>) bundle.getSerializable("voices");
            videoList = (List<UploadFileInfo>) bundle.getSerializable("videos");

        }
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews calls all three refresh methods, and each of them calls the listener, so
        // setMediaListListener must already have run by this point.
        initViews(view);
    }

    private void initViews(View view) {

        picLayout = (LinearLayout) view.findViewById(R.id.call_info_add_img_layout);
        voiceLayout = (LinearLayout) view.findViewById(R.id.call_info_add_voice_layout);
        videoLayout = (LinearLayout) view.findViewById(R.id.call_info_add_video_layout);


        picDefaultView = view.findViewById(R.id.pic_default_iv);
        picDefaultView.setOnClickListener(this);
        voiceDefaultView = view.findViewById(R.id.voice_default_iv);
        voiceDefaultView.setOnClickListener(this);
        videoDefaultView = view.findViewById(R.id.video_default_iv);
        videoDefaultView.setOnClickListener(this);


        // An empty list is passed on as null, so the field stays null and the first add creates a
        // fresh ArrayList.
        if (picList == null || picList.size() == 0) {
            refreshPicList(null);
        } else {
            refreshPicList(picList);
        }

        if (voiceList == null || voiceList.size() == 0) {
            refreshVoiceList(null);
        } else {
            refreshVoiceList(voiceList);
        }

        if (videoList == null || videoList.size() == 0) {
            refreshVideoList((List<UploadFileInfo>) null);
        } else {
            refreshVideoList(videoList);
        }

    }

    /**
     * Receives every list change and each playback reset. It is used without a null check, so it
     * must be set before onViewCreated.
     */
    private MediaListListener listener;

    /**
     * Stores the list by reference, reports all three current lists to the listener, then rebuilds
     * the row. Each item gets this fragment as its delete listener, so delete taps come back to
     * onDeleteInfo.
     */
    private void refreshVideoList(List<UploadFileInfo> lists) {
        videoInfos = lists;
        listener.updateMediaLists(picInfos, voiceInfos, videoInfos);
        videoLayout.removeAllViews();
        int num = videoInfos == null ? 0 : videoInfos.size();
        for (int i = 0; i < num; i++) {
            MediaPickView mediaPickView = new MediaPickView(getActivity());
            mediaPickView.setCallPoliceInfo(videoInfos.get(i));
            mediaPickView.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams.gravity = Gravity.CENTER_VERTICAL;
            videoLayout.addView(mediaPickView, layoutparams);
        }
        // Limit of four per kind: with 3 items the add tile stays visible, and with 4 or more it
        // is hidden, so no further capture can start from it.
        if (num < 4)
            videoDefaultView.setVisibility(View.VISIBLE);
        else
            videoDefaultView.setVisibility(View.GONE);
    }

    /**
     * Same steps as refreshVideoList for the voice row. stopAllPlaying and stopAllVoice cast every
     * child of this row to MediaPickView, so only those views may be added here.
     */
    private void refreshVoiceList(List<UploadFileInfo> lists) {
        voiceInfos = lists;
        listener.updateMediaLists(picInfos, voiceInfos, videoInfos);
        voiceLayout.removeAllViews();
        int num = voiceInfos == null ? 0 : voiceInfos.size();
        for (int i = 0; i < num; i++) {
            MediaPickView mediaPickView = new MediaPickView(getActivity());
            mediaPickView.setCallPoliceInfo(voiceInfos.get(i));
            mediaPickView.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams.gravity = Gravity.CENTER_VERTICAL;
            voiceLayout.addView(mediaPickView, layoutparams);
        }
        if (num < 4)
            voiceDefaultView.setVisibility(View.VISIBLE);
        else
            voiceDefaultView.setVisibility(View.GONE);
    }

    /**
     * Same steps again for the picture row, including the four-item limit on its add tile.
     */
    private void refreshPicList(List<UploadFileInfo> lists) {
        picInfos = lists;
        listener.updateMediaLists(picInfos, voiceInfos, videoInfos);
        picLayout.removeAllViews();
        int num = picInfos == null ? 0 : picInfos.size();
        for (int i = 0; i < num; i++) {
            MediaPickView mediaPickView = new MediaPickView(getActivity());
            mediaPickView.setCallPoliceInfo(picInfos.get(i));
            mediaPickView.setOnDeleteInfoListener(this);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams.gravity = Gravity.CENTER_VERTICAL;
            picLayout.addView(mediaPickView, layoutparams);
        }
        if (num < 4)
            picDefaultView.setVisibility(View.VISIBLE);
        else
            picDefaultView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Voice playback is stopped and the listener notified before the click is handled, so a
        // new capture never overlaps playback.
        stopAllPlaying();
        listener.onPlaybackReset();
        switch (v.getId()) {
            // 点击图片item
            case R.id.pic_default_iv:
                showPicPopup();
                break;
            // 点击录音item
            case R.id.voice_default_iv:
                // Both the AndPermission check and AudioPermissionUtils must pass. If the grant
                // exists but the second check fails, nothing happens here. Without the grant,
                // request 300 resumes at startVoiceRecord through permissionCallback.
                if (AndPermission.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if(AudioPermissionUtils.isHasPermission(getActivity())) {
                        startVoiceRecord();
                    }
                } else {
                    AndPermission.with(PicVoiceVideoFragment.this).requestCode(300).permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
                }

                break;
            // 点击视频item
            case R.id.video_default_iv:
                if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // A grant alone is not enough: if the camera cannot be used, a dialog offers
                    // the app's system settings page instead of starting the recorder.
                    if (CommonUtils.cameraIsCanUse()) {
                        Intent intent = new Intent(getActivity(), StartTakeVideoActivity.class);
                        // Request code 3 is handled in onActivityResult, which reads the videoPath
                        // and videoDuration extras.
                        startActivityForResult(intent, 3);
                    } else {
                        OriDialog dialog = new OriDialog(getActivity(), null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                Intent intent = new Intent();
                                // This action opens the app details page, which is identified by a
                                // "package" URI carrying the app's package name.
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Request 200 resumes in permissionCallback.onSucceed, which repeats the same
                    // camera check.
                    AndPermission.with(PicVoiceVideoFragment.this).requestCode(200).permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDeleteInfo(final UploadFileInfo info) {
        // Playback stops even if the user then cancels the dialog.
        stopAllPlaying();
        if(info!=null) {
            // Each kind has its own confirm dialog, and nothing is removed until the user
            // confirms.
            if (UploadFileInfo.InfoType.PIC == info.getInfoType()) {
                OriDialog oriDialog = new OriDialog(getActivity(), null, getResources().getString(R.string.sure_delete_file_message), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
                oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // An entry matches when both have the same non-empty local path, or the
                        // same non-empty upload URL. For example, an already uploaded item with no
                        // path matches on its URL alone. Only the first match is removed, then the
                        // row is rebuilt.
                        for (int index = 0; index < picInfos.size(); index++) {
                            if (!TextUtils.isEmpty(picInfos.get(index).getPath()) && !TextUtils.isEmpty(info.getPath()) && picInfos.get(index).getPath().equals(info.getPath())
                                    || !TextUtils.isEmpty(picInfos.get(index).getUploadUrl()) && !TextUtils.isEmpty(info.getUploadUrl()) && picInfos.get(index).getUploadUrl().equals(info.getUploadUrl())) {
                                picInfos.remove(index);
                                break;
                            }
                        }
                        refreshPicList(picInfos);
                    }
                });
                oriDialog.show();
            }
            if (UploadFileInfo.InfoType.VOICE == info.getInfoType()) {
                OriDialog oriDialog = new OriDialog(getActivity(), null, getResources().getString(R.string.sure_delete_file_message), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
                oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // Same matching rule as for pictures, applied to the voice list.
                        for (int index = 0; index < voiceInfos.size(); index++) {
                            if (!TextUtils.isEmpty(voiceInfos.get(index).getPath()) && !TextUtils.isEmpty(info.getPath()) && voiceInfos.get(index).getPath().equals(info.getPath())
                                    || !TextUtils.isEmpty(voiceInfos.get(index).getUploadUrl()) && !TextUtils.isEmpty(info.getUploadUrl()) && voiceInfos.get(index).getUploadUrl().equals(info.getUploadUrl())) {
                                voiceInfos.remove(index);
                                break;
                            }
                        }
                        refreshVoiceList(voiceInfos);
                    }
                });
                oriDialog.show();
            }
            if (UploadFileInfo.InfoType.VIDEO == info.getInfoType()) {
                OriDialog oriDialog = new OriDialog(getActivity(), null, getResources().getString(R.string.sure_delete_file_message), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
                oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // Same matching rule again, applied to the video list.
                        for (int index = 0; index < videoInfos.size(); index++) {
                            if (!TextUtils.isEmpty(videoInfos.get(index).getPath()) && !TextUtils.isEmpty(info.getPath()) && videoInfos.get(index).getPath().equals(info.getPath())
                                    || !TextUtils.isEmpty(videoInfos.get(index).getUploadUrl()) && !TextUtils.isEmpty(info.getUploadUrl()) && videoInfos.get(index).getUploadUrl().equals(info.getUploadUrl())) {
                                videoInfos.remove(index);
                                break;
                            }
                        }
                        refreshVideoList(videoInfos);
                    }
                });
                oriDialog.show();
            }
        }
    }


    /**
     * Tapping a voice item or a picture or video item stops voice playback, so only one thing
     * plays at a time.
     */
    @Override
    public void onVoiceClickInfo(UploadFileInfo.InfoType infoType) {
        stopAllPlaying();
    }

    @Override
    public void onPicVideoClickInfo() {
        stopAllPlaying();
    }

    /**
     * Implemented by the host. updateMediaLists receives the live list objects after every change,
     * and any of them may be null. onPlaybackReset follows each add-tile click.
     */
    public interface MediaListListener {
        void updateMediaLists(List<UploadFileInfo> picInfos, List<UploadFileInfo> voiceInfos, List<UploadFileInfo> videoInfos);

        void onPlaybackReset();
    }

    /**
     * Calls stopPlaying on every voice item; it runs before clicks and deletes. stopAllVoice below
     * calls stopVoice instead and runs from onDestroy.
     */
    public void stopAllPlaying() {
        int count = voiceLayout.getChildCount();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                MediaPickView view = (MediaPickView) voiceLayout.getChildAt(index);
                view.stopPlaying();
            }
        }
    }

    public void stopAllVoice() {
        int count = voiceLayout.getChildCount();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                MediaPickView view = (MediaPickView) voiceLayout.getChildAt(index);
                view.stopVoice();
            }
        }
    }

    /**
     * Builds a new recorder on each call. Its button toggles: the first click starts recording.
     * The second click stops it and, if stopRecord returns at least 1 and a file path exists, adds
     * a VOICE item with that duration.
     */
    private void startVoiceRecord() {
        soundRecordView = new SoundRecordView(getActivity());
        recording = false;
        soundRecordView.setRecordButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recording) {
                    int recordTime = soundRecordView.stopRecord();
                    // Returning here skips the toggle at the end, so recording remains true for
                    // the next click.
                    if (recordTime < 1) {
                        ToastUtils.ToastShort(getActivity(), getResources().getString(R.string.voice_too_short));
                        return;
                    }
                    if (!TextUtils.isEmpty(soundRecordView.getACCFilePath())) {
                        UploadFileInfo info = new UploadFileInfo();
                        info.setInfoType(UploadFileInfo.InfoType.VOICE);
                        info.setPath(soundRecordView.getACCFilePath());
                        info.setDuration(recordTime);
                        if (voiceInfos == null) {
                            voiceInfos = new ArrayList<>();
                        }
                        voiceInfos.add(info);
                        refreshVoiceList(voiceInfos);
                    }
                } else {
                    soundRecordView.startRecord();
                }
                // Flipped after either branch completes, so start and stop alternate on successive
                // clicks.
                recording = !recording;
            }
        });
    }

    /**
     * The popup is created once and reused. Its choices arrive at onTakePhoto and onSelectAlbum
     * because this fragment is passed in as their listener.
     */
    private void showPicPopup() {
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(getActivity(), this);
        }
        picPopupWindow.showPopupWindow(picLayout);
    }

    @Override
    public void onTakePhoto() {
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (CommonUtils.cameraIsCanUse()) {
                // Builds a timestamped name in the image cache dir; for example, millis 1000 gives
                // the cache dir followed by "1000.jpg". The camera writes its image there through
                // a content URI from CommonUtils.getUriForFile.
                currentPicPath = FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getUriForFile(getActivity(), new File(currentPicPath)));
                startActivityForResult(intent, 1);
            } else {
                OriDialog dialog = new OriDialog(getActivity(), null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        } else {
            // Request 100 repeats the path set-up and the launch in onSucceed, without the
            // cameraIsCanUse check.
            AndPermission.with(PicVoiceVideoFragment.this).requestCode(100).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }
    }

    @Override
    public void onSelectAlbum() {
        // The album needs only the storage permissions, and the pick result arrives as request 2.
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 2);
        } else {
            AndPermission.with(PicVoiceVideoFragment.this).requestCode(400).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
        }

    }

    public void setMediaListListener(MediaListListener listener) {
        this.listener = listener;
    }

    /**
     * Maps request codes back to the action that asked for them: 100 photo, 200 video, 300 voice
     * recording, 400 album.
     */
    private PermissionListener permissionCallback = new PermissionListener() {

        private OriDialog permissionDialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == 100) {
                currentPicPath = FileUtils.getImageCacheDir(getActivity()) + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getUriForFile(getActivity(), new File(currentPicPath)));
                startActivityForResult(intent, 1);
            } else if (requestCode == 200) {
                if (CommonUtils.cameraIsCanUse()) {
                    Intent intent = new Intent(getActivity(), StartTakeVideoActivity.class);
                    startActivityForResult(intent, 3);
                } else {
                    OriDialog dialog = new OriDialog(getActivity(), null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                    dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                        @Override
                        public void onClickEnter() {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            } else if(requestCode == 300){
                startVoiceRecord();
            }else if(requestCode == 400){
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 2);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            // The settings dialog appears only when a permission was permanently denied; otherwise
            // a refusal simply ends the flow. Requests 100 and 200 share the camera message.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                switch (requestCode) {
                    case 100:
                    case 200:
                        permissionDialog = new OriDialog(getActivity(), null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                        break;
                    case 300:
                        permissionDialog = new OriDialog(getActivity(), null, getString(R.string.need_audio_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                        break;
                    case 400:
                        permissionDialog = new OriDialog(getActivity(), null, getString(R.string.need_storage_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                        break;
                }
                permissionDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                permissionDialog.show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture, pick or recording adds nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) { //打开相机获取
                // The rotation is read before decoding so the saved JPEG comes out upright.
                // inSampleSize 2 halves width and height, so 4000x3000 decodes as 2000x1500.
                int digree = ImageUtils.getBitmapDegree(currentPicPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(currentPicPath, options);
                Bitmap bitmap1 = ImageUtils.rotateBitmapByDegree(bitmap, digree);
                File CCFile = new File(currentPicPath);
                try {
                    // Overwrites the camera's file with the rotated JPEG at quality 70, then
                    // applies ImageUtils.compressFile with 300. Any IOException shows
                    // pic_load_fail, and no item is added.
                    BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(CCFile));
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    bitmap.recycle();
                    bitmap1.recycle();
                    outputStream.flush();
                    outputStream.close();
                    ImageUtils.compressFile(currentPicPath, 300);
                    UploadFileInfo info = new UploadFileInfo();
                    info.setInfoType(UploadFileInfo.InfoType.PIC);
                    info.setPath(currentPicPath);
                    if (picInfos == null)
                        picInfos = new ArrayList<>();
                    picInfos.add(info);
                    refreshPicList(picInfos);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.ToastShort(getActivity(), getResources().getString(R.string.pic_load_fail));
                }
            } else if (requestCode == 2) { //2相册获取
                Bitmap bitmap;
                ContentResolver resolver = getActivity().getContentResolver();
                Uri originalUri = data.getData();
                try {
                    // Loads the full picked image, then scales it to exactly 720x960 whatever its
                    // aspect ratio, so a 1080x1080 image is stretched taller.
                    bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 720, 960, true);
                    // The copy goes to a new timestamped file in the cache dir, so the picked
                    // original is left as it was.
                    String CCPath = FileUtils.getImageCacheDir(getActivity()) + File.separator + System.currentTimeMillis() + ".jpg";
                    File CCFile = new File(CCPath);
                    BufferedOutputStream byteOutputStream = new BufferedOutputStream(new FileOutputStream(CCFile));
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteOutputStream);
                    bitmap.recycle();
                    scaledBitmap.recycle();
                    byteOutputStream.flush();
                    byteOutputStream.close();
                    // The row is refreshed even when the file is missing, in which case only the
                    // toast reports the problem.
                    if (new File(CCPath).exists()) {
                        UploadFileInfo info = new UploadFileInfo();
                        info.setInfoType(UploadFileInfo.InfoType.PIC);
                        info.setPath(CCPath);
                        if (picInfos == null) {
                            picInfos = new ArrayList<>();
                        }
                        picInfos.add(info);
                    } else {
                        ToastUtils.ToastShort(getActivity(), getResources().getString(R.string.pic_load_fail));
                    }
                    refreshPicList(picInfos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.ToastShort(getActivity(), getResources().getString(R.string.pic_load_fail));
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.ToastShort(getActivity(), getResources().getString(R.string.net_go_wrong));
                }

            } else if (requestCode == 3) { //录像完成返回
                UploadFileInfo info = new UploadFileInfo();
                // If the extra is absent, the duration defaults to 0.
                String path = data.getStringExtra("videoPath");
                int duration = data.getIntExtra("videoDuration", 0);
                info.setInfoType(UploadFileInfo.InfoType.VIDEO);
                info.setPath(path);
                info.setDuration(duration);
                if (videoInfos == null)
                    videoInfos = new ArrayList<>();
                videoInfos.add(info);
                refreshVideoList(videoInfos);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops each voice item, then empties the rows and the three lists. The listener holds
        // these same list objects, so it sees them emptied as well.
        stopAllVoice();
        if (picLayout != null)
            picLayout.removeAllViews();
        if (voiceLayout != null)
            voiceLayout.removeAllViews();
        if (videoLayout != null)
            videoLayout.removeAllViews();

        if (picInfos != null)
            picInfos.clear();

        if (voiceInfos != null)
            voiceInfos.clear();

        if (videoInfos != null)
            videoInfos.clear();

    }
}
