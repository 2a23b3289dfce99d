/*
 * Settings screen for a logged-in resident that shows the user's name, avatar, verification state
 * and, for users allowed to switch, a button to change identity. Each time it resumes, it reloads
 * the current user from the shared UserInfoHelper and then rebuilds every view from that snapshot.
 * The header background is a cropped copy of the avatar, taken from a local file when one exists,
 * or else produced by blurring the remote image once storage permission is granted. Clicks open
 * the other account screens, switch to the police home screen, or sign out, which clears local
 * state and returns to login.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.ImageBlurUtil;
import com.daltara.ejingwu.standard.utils.ImageUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.RoundedImageView;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

public class ResidentSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView userNameTv;
    private TitleLayout titleLayout;
    private String authState;
    private RoundedImageView headImage;
    private String userType;
    private UserBean userBean;
    private TextView switchToTv;
    private TextView authStateTv;
    private String headImg;
    private LinearLayout headBgLayout;
    private UserInfoHelper userInfoHelper;
    /**
     * Stays -1 until loadUserInfo reads the stored app type; initViews and switchIdentity only
     * test it against 1.
     */
    private int identityType = -1;
    private String jobName;
    private String headImageUrl;
    private ImageBlurUtil imageBlurUtil;
    /**
     * Set from the background thread in initViews, so the storage permission request is made at
     * most once per activity instance even though onResume rebuilds the views each time, including
     * after the permission dialog closes.
     */
    private volatile boolean storagePermissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting_resident);
    }

    /**
     * Reloading here rather than in onCreate means edits made in the user-info or verification
     * screens show up on return; loadUserInfo must run first because initViews reads userBean and
     * identityType.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
        initViews();
    }

    /**
     * Caches the helper, the app type and the current user, and creates the blur helper used later
     * by loadBlurHeadBackground.
     */
    private void loadUserInfo() {
        userInfoHelper = UserInfoHelper.getInstance();
        identityType = userInfoHelper.getAppType();
        userBean = userInfoHelper.getUser();
        userType = userBean.getType();
        imageBlurUtil = new ImageBlurUtil(this);
    }

    private void initViews() {
        switchToTv = (TextView) findViewById(R.id.switch_to_tv);
        switchToTv.setOnClickListener(this);
        // Only users the helper reports as back users see the switch button; with app type 1 its
        // label is the switch prefix plus the job name, or the generic identity string when the
        // user has no jobs.
        if (userInfoHelper.isBackUser()) {
            switchToTv.setVisibility(View.VISIBLE);
            if (identityType == 1) {
                if (userBean.getJobs() != null) {
                    if (!TextUtils.isEmpty(userBean.getJobs().getName())) {
                        jobName = userBean.getJobs().getName();
                    }
                } else {
                    jobName = getResources().getString(R.string.identity_switch);
                }
                switchToTv.setText(getResources().getString(R.string.switch_to) + jobName);
            }
        } else {
            switchToTv.setVisibility(View.GONE);
        }
        titleLayout = (TitleLayout) findViewById(R.id.setting_title_layout);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setTitle(getResources().getString(R.string.tab_my_setting), TitleLayout.WhichPlace.CENTER);
        userNameTv = (TextView) findViewById(R.id.user_name_tv);
        authState = userBean.getAuth();
        // Verified users are shown by real name, left unchanged when it is empty; anyone else is
        // shown by phone number.
        if (authState.equals("authed")) {
            if (!TextUtils.isEmpty(userBean.getRealname())) {
                userNameTv.setText(userBean.getRealname());
            }
        } else {
            userNameTv.setText(userBean.getPhone());
        }
        headBgLayout = (LinearLayout) findViewById(R.id.ll_head_bg);
        headImage = (RoundedImageView) findViewById(R.id.iv_head_image);
        headImg = userBean.getImg();
        headImageUrl = CommonUtils.getAbsoluteUrl(userBean.getImg());
        headImage.setDefaultImageResId(R.drawable.default_head_image);
        // An empty value or a single space both count as no avatar and fall back to the default
        // image.
        if(!TextUtils.isEmpty(headImg) && !" ".equals(headImg)) {
            GlideUtils.loadImage(this, headImageUrl, headImage);
        } else {
            headImage.setImageResource(R.drawable.default_head_image);
        }
        authStateTv = (TextView) findViewById(R.id.tv_auth_state);
        authStateTv.setText(userBean.getStatusTipsId());
        findViewById(R.id.myinfoTv).setOnClickListener(this);
        findViewById(R.id.tv_sign_out).setOnClickListener(this);
        findViewById(R.id.ll_auth_state).setOnClickListener(this);
        findViewById(R.id.tv_about_ejw).setOnClickListener(this);
        findViewById(R.id.tv_update_pwd).setOnClickListener(this);

        userInfoHelper = UserInfoHelper.getInstance();
        // The header background uses the same no-avatar test; a locally stored copy is used at
        // once, otherwise the permission check and blur run off the main thread.
        if(!TextUtils.isEmpty(headImg) && !" ".equals(headImg)) {
            String picPath = CommonUtils.getPathFromLocal(this, headImageUrl);
            if (TextUtils.isEmpty(picPath)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (AndPermission.hasPermission(ResidentSettingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            loadBlurHeadBackground();
                        } else if (!storagePermissionRequested) {
                            storagePermissionRequested = true;
                            AndPermission.with(ResidentSettingActivity.this)
                                    .requestCode(100)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .callback(permissionCallback)
                                    .start();
                        }
                    }
                }).start();
            } else {
                try {
                    // Use the middle three fifths of the head image as the header background
                    Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                    // Crops rows from one fifth down to four fifths of the height; for a
                    // 500-pixel-tall image this starts at y=100 and keeps 300 rows.
                    Bitmap mBitmap = Bitmap.createBitmap(bitmap,0,bitmap.getHeight() / 5,bitmap.getWidth(),bitmap.getHeight()*3/5);
                    BitmapDrawable drawable = new BitmapDrawable(mBitmap);
                    headBgLayout.setBackgroundDrawable(drawable);
                    // The drawable holds the cropped bitmap, so the full decoded source is
                    // released here.
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            headBgLayout.setBackgroundResource(R.drawable.default_head_image);
        }
    }

    /**
     * The blur helper writes its result into the image cache directory under a name derived from
     * the avatar URL; the completion callback reads that file back and applies the same
     * three-fifths crop as initViews.
     */
    private void loadBlurHeadBackground() {
        imageBlurUtil.UrlToBlurFile(headImageUrl, new ImageBlurUtil.OnBlurComplete() {
            @Override
            public void onBlurCompleteListener() {
                String path = FileUtils.getImageCacheDir(ResidentSettingActivity.this);
                // The path is built by joining the cache directory and file name directly; when
                // the file is absent the header is left untouched.
                File file = new File(path + FileUtils.getFileName(headImageUrl));
                if (file.exists()) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(path + FileUtils.getFileName(headImageUrl));
                        Bitmap mBitmap = Bitmap.createBitmap(bitmap,0,bitmap.getHeight() / 5,bitmap.getWidth(),bitmap.getHeight()*3/5);
                        BitmapDrawable drawable = new BitmapDrawable(mBitmap);
                        headBgLayout.setBackgroundDrawable(drawable);
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes this screen when a child activity reports either of these request and result
        // pairs.
        if (requestCode == 21 && resultCode == 22) {
            finish();
        } else if (requestCode == 23 && resultCode == 24) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_to_tv:
                // The back-user check is repeated at click time; anyone else gets a toast instead
                // of the dialog.
                if (UserInfoHelper.getInstance().isBackUser()) {
                    showSwitchIdentityDialog();
                } else {
                    ToastUtils.ToastShort(this, R.string.userinfo_has_no_permission);
                }
                break;
            case R.id.myinfoTv:
                Intent intent = new Intent(this, UserInfoActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.ll_auth_state:
                // Users with status 1 go to the modify screen and everyone else to the verify
                // screen, both under request code 116.
                if (userInfoHelper.getUser().getStatus() == 1) {
                    Intent mIntent = new Intent(this, VerifyModifyActivity.class);
                    startActivityForResult(mIntent, 116);
                } else {
                    Intent mIntent = new Intent(this, VerifyInfoActivity.class);
                    startActivityForResult(mIntent, 116);
                }
                break;
            case R.id.tv_update_pwd:
                Intent mIntent = new Intent(this, UpdatePassWordActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_about_ejw:
                // Ignores a second tap that arrives too quickly, so the about screen is not opened
                // twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(this, AboutEJingWuActivity.class));
                }
                break;
            case R.id.tv_sign_out:
                showSignOutDialog();
                break;
        }
    }

    private void showSwitchIdentityDialog() {
        final OriDialog dialog = new OriDialog(this, null, getResources().getString(R.string.make_sure_switch), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // Forcing type 2 and saving it before switchIdentity sends control to its else
                // branch, which opens the police main screen.
                identityType = 2;
                userInfoHelper.saveAppType(identityType);
                switchIdentity();
                dialog.dismiss();
            }

            @Override
            public void onClickCancel() {
                super.onClickCancel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void switchIdentity() {
        Intent intent;
        if (identityType == 1) {
            intent = new Intent(this, ResidentMainActivity.class);
            // CLEAR_TOP removes activities above an existing instance of the target, so the stack
            // does not grow on each switch.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            startActivity(intent);
            // Result 24 is the same code onActivityResult here treats, with request 23, as a
            // signal to finish.
            setResult(24);
            finish();
        } else {
            intent = new Intent(this, PoliceMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            startActivity(intent);
            setResult(24);
            finish();
        }
    }

    /**
     * Receives the outcome of the storage request made in initViews; only request code 100
     * triggers the blur on success.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 100) {
                loadBlurHeadBackground();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a permanent denial shows the dialog leading to system settings; for an ordinary
            // denial nothing happens, and the request is not repeated while
            // storagePermissionRequested stays set.
            if (AndPermission.hasAlwaysDeniedPermission(ResidentSettingActivity.this, deniedPermissions)) {
                // 是否有不再提示并拒绝的权限。
                final OriDialog dialog = new OriDialog(ResidentSettingActivity.this, null, getString(R.string.need_storage_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // Opens this app's details page in system settings, where the user can
                        // grant the storage permission by hand.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the background bitmap of the avatar's parent view when the screen is destroyed.
        ImageUtils.recycleBGBitmap((View) headImage.getParent());
    }

    private void showSignOutDialog() {
        final OriDialog dialog = new OriDialog(this, null, getResources().getString(R.string.make_sure_exit), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                signOut();
                dialog.dismiss();
            }

            @Override
            public void onClickCancel() {
                super.onClickCancel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void signOut() {
        // The token must be read before logout wipes it.
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager manager = HttpManager.getInstance();
        // The logout request is fire-and-forget: both callbacks are empty, so local sign-out goes
        // ahead whatever the server answers.
        manager.execute(manager.getApiService().logout(token),  RequestType.DATA_REQUEST_TYPE_LOGOUT, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType requestType, JsonObject returnEntity) {
            }

            @Override
            public void onFailure(RequestType requestType, String returnMessage, int code) {
            }
        });
        // Local logout runs after the request is queued, which is why the token was captured
        // first.
        userInfoHelper.logout();
        //清除之前的文件
        FileUtils.clearCacheFiles(this);
        Intent intent = new Intent();
        // Broadcasts this action so that any main screen listening for it can close itself.
        intent.setAction("finish_police_main_activity_receiver");
        sendBroadcast(intent);
        Intent mIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP makes the login screen the top of the task instead of stacking it above the
        // signed-out screens.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        // Result code 11 tells the caller that the user signed out.
        setResult(11);
        finish();
    }
}
