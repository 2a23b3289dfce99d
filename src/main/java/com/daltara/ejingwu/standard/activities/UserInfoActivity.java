/*
 * Shows the signed-in user's head picture, name and phone, plus gender and birthday derived from
 * the identity card number for verified users, and lets the user replace or delete the picture and
 * save it. Data comes from the UserInfoHelper singleton at creation. A new camera or album picture
 * goes to a cache file whose path fills the single entry of uploadFileInfos. Saving uploads that
 * file first if present, then sends the resulting or existing URL with updateUserImg. The reply
 * updates and saves the bean and returns the screen to read-only mode.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.IDCard;
import com.daltara.ejingwu.standard.utils.ImageUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.PicPopupWindow;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
        ApiCallback<JsonObject>, UploadUtils.OnUploadListener, PicPopupWindow.OnChoosePicListener, SelectImageLayout.SelectImageListener  {

    /**
     * 用户状态
     */
    private int userStatus = -1;
    /**
     * Parity of the card number's character at index 16: 0 shows female, 1 shows male.
     */
    private int gender;
    private UserBean userBean;
    private Button saveButton;
    private TitleLayout titleLayout;
    private SelectImageLayout headLayout;
    private UserInfoHelper userInfoHelper;

    private TextView nameTextView, genderTextView, birthdayTextView, phoneTextView;

    private LinearLayout genderLayout;
    private LinearLayout birthdayLayout;
    private View firstLine;
    private View secondLine;


    /**
     * Absolute form of the bean's image path, as resolved by CommonUtils.getAbsoluteUrl.
     */
    private String headImageUrl;
    private String idCard;
    private Dialog loadingDialog;

    private PicPopupWindow picPopupWindow;  //选择头像弹出窗口

    /**
     * Entry at index 0 describes the head picture. Its path is a new local file awaiting upload
     * and its uploadUrl is the server address to submit. A one-space string in both marks a
     * deleted picture.
     */
    private UploadFileInfo uploadFileInfo;
    private List<UploadFileInfo> uploadFileInfos;
    private String imageCachePath;
    // 照相
    private static final int REQUEST_CAPTURE = 222;
    // 相册
    private static final int REQUEST_PICK = 111;

    /**
     * Eighteen-character form of the card number, used for birthday and gender. It stays empty
     * when the card number is absent or of another length.
     */
    private String normalizedIdCard = "";
    /**
     * Upload URL read from slot 0 at save time. newImageUrl holds the same value and is what
     * onSuccess writes into the bean.
     */
    private String uploadedUrl;
    private String newImageUrl;

    //判断头像是否有未保存的修改
    private int editState = -1; //1 表示删除了头像尚未保存、2 表示已保存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_my_info);
        // The helper's user bean is read once here. Later edits change this same object and save
        // it back through the helper.
        userInfoHelper = UserInfoHelper.getInstance();
        userStatus = userInfoHelper.getAppType();
        userBean = userInfoHelper.getUser();
        initViews();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.my_info_title_layout);
        titleLayout.setTitle(getResources().getString(R.string.setting_my), TitleLayout.WhichPlace.CENTER);

        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        saveButton = findViewById(R.id.preservation_bt);
        saveButton.setOnClickListener(this);
        // The right title text enters edit mode: it hides itself, shows the save button and lets
        // the picture widget report delete and capture events.
        titleLayout.setTitle(getResources().getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLayout.getRightView().setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                enableEditing();
            }
        });
        titleLayout.setTitleColorAndSize(17.0f, null, TitleLayout.WhichPlace.RIGHT);

        headLayout = findViewById(R.id.headLayout);
        headLayout.setIsRoundCorner(false);
        headLayout.setImageFace(true, 0.3f, Color.parseColor("#e5e5e5"), 10);
        headLayout.setDefaultImageResId(R.drawable.up_load_pic);
        // With no listener, taps on the picture do nothing until edit mode attaches this activity.
        headLayout.setSelectImageListener(null);
        headLayout.setEnable(true);

        nameTextView = findViewById(R.id.user_name_tv);
        genderLayout = findViewById(R.id.user_gender_ll);
        firstLine = findViewById(R.id.line_1);
        genderTextView = findViewById(R.id.user_gender_tv);
        birthdayLayout = findViewById(R.id.user_birthday_ll);
        secondLine = findViewById(R.id.line_2);
        birthdayTextView = findViewById(R.id.user_birthday_tv);
        phoneTextView = findViewById(R.id.phone_number_tv);

        // Binding uses every view looked up above, so it must come after those lookups.
        bindUserInfo();

        // The picture entry starts with the current image address as its upload URL and no local
        // path. Saving without choosing a picture therefore resubmits the existing address.
        uploadFileInfo = new UploadFileInfo();
        uploadFileInfo.setInfoType(UploadFileInfo.InfoType.PIC);
        uploadFileInfo.setUploadUrl(userBean.getImg());
        // The list is created only when null, leaving one entry that the save and result paths
        // read at index 0 without a size check.
        if (uploadFileInfos == null) {
            uploadFileInfos = new ArrayList<>();
            uploadFileInfos.add(uploadFileInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the bean into the views. disableEditing also calls it to restore the saved state,
     * which is why an absent name or phone is set to empty text rather than skipped.
     */
    public void bindUserInfo() {
        headImageUrl = CommonUtils.getAbsoluteUrl(userBean.getImg());

        // An empty raw image value, or a resolved headImageUrl not starting with "http", shows the
        // default picture.
        if (TextUtils.isEmpty(userBean.getImg()) || TextUtils.isEmpty(headImageUrl) || !headImageUrl.startsWith("http")) {
            headLayout.setDefaultImageResId(R.drawable.default_head_image);
        } else {
            headLayout.setImagePath(headImageUrl);
            headLayout.hideDelete();
        }

        if (!TextUtils.isEmpty(userBean.getRealname())) {
            nameTextView.setText(userBean.getRealname());
        } else {
            nameTextView.setText("");
        }

        bindGenderAndBirthday();

        if (!TextUtils.isEmpty(userBean.getPhone())) {
            phoneTextView.setText(userBean.getPhone());
        } else {
            phoneTextView.setText("");
        }
    }

    /**
     * Handles the save button and the back view id. The title bar's left icon calls exitPage
     * directly instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myinfo_back:
                exitPage();
                break;
            case R.id.preservation_bt:
                if (isInputValid()) {
                    // The loading dialog is dismissed later in onSuccess, onFailure or
                    // onUploadFail.
                    loadingDialog = CommonUtils.CreateLoadingDialog(this, getResources().getString(R.string.saving));
                    // Detaching the picture listener stops picture edits while saving. An empty or
                    // one-space path in slot 0 then means no new local picture (unchanged or
                    // deleted), so the profile request goes out with the URL already in that slot.
                    unbindImageListener();
                    //判断是否选择头像
                    if (TextUtils.isEmpty(uploadFileInfos.get(0).getPath()) || " ".equals(uploadFileInfos.get(0).getPath())) {
                        //没有选择头像
                        uploadUserInfo();
                        break;
                    } else {
                        //选择头像
                        UploadUtils mUploadUtils = new UploadUtils(this);
                        // Otherwise the file is uploaded first, and onUploadSuccess or
                        // onUploadFail continues the flow.
                        mUploadUtils.uploadFilesByOkHttp(uploadFileInfos, "https://file.example/file/upload/files.do");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The gender and birthday rows and their divider lines stay hidden unless auth equals "authed"
     * and the card number has 15 or 18 characters.
     */
    private void bindGenderAndBirthday() {
        if (TextUtils.isEmpty(userBean.getAuth())
                || !userBean.getAuth().equals("authed")) {
            genderLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            return;
        }

        //已认证用户绑定性别和生日
        idCard = userBean.getCardcode();
        if (TextUtils.isEmpty(idCard)) {
            genderLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            return;
        }

        int idCardLength = idCard.length();
        if (idCardLength != 18 && idCardLength != 15) {
            genderLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            return;
        }

        if (idCardLength == 18) {
            normalizedIdCard = idCard;
        } else if (idCardLength == 15) {
            // A 15-character number is converted by IDCard.uptoeighteen so that the offsets below
            // serve both lengths.
            normalizedIdCard = new IDCard().uptoeighteen(idCard.toString());
        }

        // In the 18-character layout, characters 6 to 13 hold the birth date as yyyyMMdd. For
        // example, digits 19900517 there display as 1990-05-17.
        String year = normalizedIdCard.substring(6, 10);
        String month = normalizedIdCard.substring(10, 12);
        String day = normalizedIdCard.substring(12, 14);
        birthdayTextView.setText(year + "-" + month + "-" + day);

        // Character 16 is the sequence digit whose parity encodes sex. A 7 gives 7 % 2 = 1 and
        // shows male; a 4 gives 0 and shows female. A non-digit here makes parseInt throw.
        char genderChar = normalizedIdCard.charAt(16);
        gender = Integer.parseInt(String.valueOf(genderChar)) % 2;
        if (gender == 0) {
            genderTextView.setText(getResources().getString(R.string.female));
        } else {
            genderTextView.setText(getResources().getString(R.string.male));
        }
    }

    /**
     * Only editState 1 (picture deleted since the last save) asks for confirmation. Yes finishes
     * the activity; No does nothing here.
     */
    private void exitPage() {
        //个人信息有未保存的修改时弹出确认框
        if (editState == 1) {
            OriDialog changeSave = new OriDialog(this, null,
                    getString(R.string.to_change_the_unsaved_acknowledge_exit),
                    getString(R.string.dialog_yes), getString(R.string.dialog_no));
            changeSave.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    UserInfoActivity.this.finish();
                }

                @Override
                public void onClickCancel() {
                }
            });
            changeSave.show();
        } else {
            finish();
        }
    }

    //  返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through exitPage, so the unsaved-deletion prompt also
        // applies to the hardware key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfos) {
        // Only the first uploaded entry's server URL is copied into this activity's own slot 0,
        // which uploadUserInfo then submits.
        this.uploadFileInfos.get(0).setUploadUrl(uploadFileInfos.get(0).getUploadUrl());
        uploadUserInfo();
    }

    @Override
    public void onUploadFail() {
        // An upload failure ends the save here without sending a profile request.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.ToastShort(UserInfoActivity.this, R.string.upload_pic_failed);
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {
    }

    // 上传个人信息
    private void uploadUserInfo() {
        // A null list sends one space, and an empty URL is also replaced by one space before the
        // call. The reply arrives in onSuccess or onFailure as DATA_REQUEST_TYPE_UPDATE_USER.
        if (isInputValid()) {
            String key = UserInfoHelper.getInstance().getPrivateToken();
            if (uploadFileInfos != null) {
                uploadedUrl = uploadFileInfos.get(0).getUploadUrl();
            } else {
                uploadedUrl = " ";
            }
            //提交的头像地址
            newImageUrl = uploadedUrl;

            String userId = userBean.getId();
            HttpManager httpManager = HttpManager.getInstance();
            //判断是否选择了头像，如果为空代表没有选择头像
            httpManager.execute(httpManager.getApiService().updateUserImg(key, userId, TextUtils.isEmpty(newImageUrl) ? " " : newImageUrl),
                    RequestType.DATA_REQUEST_TYPE_UPDATE_USER, this);
        }
    }

    /**
     * Returns true for every call, so neither save path is ever blocked by it.
     */
    private boolean isInputValid() {
        return true;
    }

    /**
     * Shows the delete control and attaches this activity, so delete, capture and browse events
     * arrive.
     */
    public void enableEditing() {
        headLayout.showDelete();
        bindImageListener();
    }

    /**
     * Detaches the listener and redraws from the bean, dropping any picture shown but not yet
     * saved into it.
     */
    public void disableEditing() {
        unbindImageListener();
        bindUserInfo();
    }

    public void bindImageListener() {
        headLayout.setSelectImageListener(this);
    }

    public void unbindImageListener() {
        headLayout.setSelectImageListener(null);
    }

    /**
     * Marks an unsaved deletion for exitPage and stores one space as both path and URL. Saving
     * then skips the upload and submits " ", which onSuccess turns into an empty image.
     */
    @Override
    public void onDelete(SelectImageLayout selectImageLayout, String path) {
        editState = 1;
        headLayout.setDefaultImageResId(R.drawable.up_load_pic);
        if (uploadFileInfos.size() > 0) {
            uploadFileInfos.get(0).setPath(" ");
            uploadFileInfos.get(0).setUploadUrl(" ");
        }
    }

    @Override
    public void onBrowser(SelectImageLayout selectImageLayout, String path) {
    }

    @Override
    public void onCapture(SelectImageLayout selectImageLayout, SelectImageLayout.CaptureMode mode) {
        // The popup is created once and reused. Its choices call back into onTakePhoto and
        // onSelectAlbum.
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(this, this);
        }
        picPopupWindow.showPopupWindow(headLayout);
    }

    /**
     * 点击拍照按钮
     */
    @Override
    public void onTakePhoto() {
        // With all three permissions granted, CommonUtils.cameraIsCanUse decides between opening
        // the camera and offering the app's system settings page. Without them, a request with
        // code 100 goes out and permissionListener opens the camera on success.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (CommonUtils.cameraIsCanUse()) {
                openCamera();
            } else {
                OriDialog dialog = new OriDialog(this, null, getString(R.string.need_camera_permission),
                        getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        } else { // 没有获取到权限
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(permissionListener).start();
        }
    }

    @Override
    public void onSelectAlbum() {
        // Album picking needs only the storage permissions. Request code 200 tells
        // permissionListener to launch the same pick intent once they are granted.
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        } else { // 没有获取到权限
            AndPermission.with(this).requestCode(200).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(permissionListener).start();
        }
    }

    /**
     * The path is kept in imageCachePath because the camera writes the full image there through
     * EXTRA_OUTPUT and onActivityResult reads it back. A millisecond timestamp names the file, and
     * any file already at that path is removed first.
     */
    private void openCamera() {
        String cacheDir = FileUtils.getImageCacheDir(UserInfoActivity.this);
        imageCachePath = cacheDir + System.currentTimeMillis() + ".jpg";
        File avatarFile = new File(imageCachePath);
        avatarFile.delete(); // 先删除掉该路径的文件
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
        startActivityForResult(cameraIntent, REQUEST_CAPTURE);
    }

    /**
     * 权限change监听
     **/
    private PermissionListener permissionListener = new PermissionListener() {
        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // The request codes match those sent by onTakePhoto (100) and onSelectAlbum (200); any
            // other code is ignored.
            if (requestCode == 100)
                openCamera();
            else if (requestCode == 200) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        }

        // Only permissions denied with "don't ask again" get a dialog, and it points to the app
        // settings. A missing camera permission is reported ahead of storage.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权

            if (AndPermission.hasAlwaysDeniedPermission(UserInfoActivity.this, deniedPermissions)) {
                if (deniedPermissions.contains(Manifest.permission.CAMERA)) {
                    dialog = new OriDialog(UserInfoActivity.this, null, getString(R.string.need_camera_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if (deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dialog = new OriDialog(UserInfoActivity.this, null, getString(R.string.need_storage_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing except re-attaching the picture listener at
        // the end.
        if (resultCode == RESULT_OK) {
            // The EXIF rotation of imageCachePath is read before decoding so the saved picture can
            // be turned upright.
            if (requestCode == REQUEST_CAPTURE) {
                // 照相机
                // 先走这里保存图片
                int degree = ImageUtils.getBitmapDegree(imageCachePath);
                BitmapFactory.Options option = new BitmapFactory.Options();

                // 调整照片大小
                option.inSampleSize = 2;
                // Sample size 2 halves width and height, so a 4000×3000 photo decodes as
                // 2000×1500, a quarter of the pixels.
                Bitmap bitmap = BitmapFactory.decodeFile(imageCachePath, option);
                Bitmap rotatedBitmap = ImageUtils.rotateBitmapByDegree(bitmap, degree);

                // 保存到本地
                File imageFile = new File(imageCachePath);
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                    // The rotated image overwrites the camera's file as JPEG at quality 70, then
                    // ImageUtils.compressFile processes it again. Only after that does slot 0
                    // receive the path to upload.
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    bos.close();
                    bitmap.recycle();
                    rotatedBitmap.recycle();
                    ImageUtils.compressFile(imageCachePath, 100);
                    this.uploadFileInfos.get(0).setPath(imageCachePath);
                    headLayout.setImagePath(imageCachePath);
                } catch (IOException e1) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
                    ToastUtils.ToastShort(this, getResources().getString(R.string.pic_load_fail));
                }
            } else if (requestCode == REQUEST_PICK) {
                ContentResolver resolver = getContentResolver();
                Uri originalUri = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    // The album image is scaled to exactly 720×960 without keeping its aspect
                    // ratio. It is then written as JPEG quality 70 under a new timestamped name in
                    // the cache directory.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 720, 960, true);
                    String cacheDir = FileUtils.getImageCacheDir(UserInfoActivity.this);
                    String imagePath = cacheDir + File.separator + System.currentTimeMillis() + ".jpg";
                    File imageFile = new File(imagePath);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    bos.close();
                    bitmap.recycle();
                    scaledBitmap.recycle();
                    // Slot 0 and the preview are updated only when the written file exists;
                    // otherwise a load-failure toast is shown.
                    if (new File(imagePath).exists()) {
                        this.uploadFileInfos.get(0).setPath(imagePath);
                        headLayout.setImagePath(imagePath);
                    } else {
                        ToastUtils.ToastShort(this, getResources().getString(R.string.pic_load_fail));
                    }
                } catch (FileNotFoundException e1) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
                    ToastUtils.ToastShort(this, getResources().getString(R.string.pic_load_fail));
                } catch (IOException e2) {
                    // Any other IOException shows the network-error message. FileNotFoundException
                    // is caught first, above, with the load-failure message.
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e2);
                    ToastUtils.ToastShort(this, getResources().getString(R.string.net_go_wrong));
                }
                bindImageListener();
            }
        }
        // Runs for every result, so the picture widget accepts edits again after returning from
        // the camera or album.
        bindImageListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the entry list when the activity is destroyed.
        if (uploadFileInfos != null) {
            uploadFileInfos.clear();
        }

    }

    /**
     * For any request type the screen leaves edit mode. Modify is shown again, delete and save are
     * hidden, editState becomes 2 so exitPage no longer prompts, and the loading dialog is
     * dismissed.
     */
    @Override
    public void onSuccess(RequestType type, JsonObject data) {
        titleLayout.getRightView().setVisibility(View.VISIBLE);
        headLayout.hideDelete();
        editState = 2;
        saveButton.setVisibility(View.GONE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (type == RequestType.DATA_REQUEST_TYPE_UPDATE_USER) {
            // A non-blank new URL replaces the image in the bean and saves it. A blank one clears
            // it, saves the bean through UserInfoHelper and shows the default picture.
            if (!TextUtils.isEmpty(newImageUrl) && !" ".equals(newImageUrl)) {
                // Saving through the helper keeps the stored user in step with this bean.
                userBean.setImg(newImageUrl);
                userInfoHelper.saveUser(userBean);
            } else {
                userBean.setImg("");
                userInfoHelper.saveUser(userBean);
                headLayout.setDefaultImageResId(R.drawable.default_head_image);
            }
            // Rebinds from the updated bean, so the picture shown is the newly saved address or
            // the default.
            disableEditing();
            ToastUtils.ToastShort(this, getResources().getString(R.string.data_change_success));
        }
    }

    @Override
    public void onFailure(RequestType type, String errMsg, int errCode) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The bean is unchanged, so disableEditing restores the previously saved picture and text.
        // editState keeps its value.
        if (type == RequestType.DATA_REQUEST_TYPE_UPDATE_USER) {
            ToastUtils.ToastShort(this, getResources().getString(R.string.data_change_fail));
            disableEditing();
        }
    }

}
