/*
 * Shows the signed-in user's profile header on a settings screen and sends each tap to another
 * screen, a confirmation dialog or logout. Each onResume re-reads the user and app type from the
 * UserInfoHelper singleton, then rebinds every view of the layout inflated once in onCreateView,
 * so changes made in launched screens appear on return. The head image drives both the round
 * avatar and a cropped header background, read from a local file when one exists or produced on a
 * worker thread otherwise. Switching identity and logging out both start another top-level
 * activity, set a result code on the host activity and finish it.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AboutEJingWuActivity;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.ResidentMainActivity;
import com.daltara.ejingwu.standard.activities.UserInfoActivity;
import com.daltara.ejingwu.standard.activities.UpdatePassWordActivity;
import com.daltara.ejingwu.standard.activities.VerifyInfoActivity;
import com.daltara.ejingwu.standard.activities.VerifyModifyActivity;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.ImageBlurUtil;
import com.daltara.ejingwu.standard.utils.ImageUtils;
import com.daltara.ejingwu.standard.utils.LogUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.RoundedImageView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.io.File;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag for the messages written when decoding or cropping the header background fails.
     */
    public static final String TAG = SettingFragment.class.getSimpleName();
    private TextView userNameTv, authStateTv, switchToTv;
    private RoundedImageView headImage;
    private LinearLayout headBgLayout;
    private String headImgUrl;
    private ImageBlurUtil blurUtil;

    private String headImg, authState;
    private String jobName;
    private UserInfoHelper userInfoHelper;

    private UserBean user;
    /**
     * Stays -1 until loadUserInfo reads the stored app type; the switch dialog sets it to 1 before
     * jumpToMainActivity branches on it.
     */
    private int identityType = -1;
    private TitleLayout titleLayout;
    /**
     * Kept so that onResume, which runs after onCreateView has returned, can pass the same
     * inflated view to initViews.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before initViews, which reads user and userInfoHelper without null checks; onResume
     * keeps that order.
     */
    private void loadUserInfo() {
        userInfoHelper = UserInfoHelper.getInstance();
        identityType = userInfoHelper.getAppType();
        user = userInfoHelper.getUser();
        blurUtil = new ImageBlurUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Reloading and rebinding here rather than in onViewCreated means name, avatar and auth
        // status are refreshed every time the fragment comes back into view.
        super.onResume();
        //加载本地数据
        loadUserInfo();
        //初始化View
        initViews(rootView);

    }

    /**
     * Binds user data to the views, re-attaches click listeners and builds the header background;
     * calling it again on each resume simply overwrites the earlier text, images and listeners.
     */
    private void initViews(final View v) {
        //设置消息
        titleLayout = (TitleLayout) v.findViewById(R.id.setting_title_layout);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fast-double-click guard stops two quick taps from opening the
                        // notification list twice.
                        if (!CommonUtils.isFastDoubleClick()) {
                            Intent intent = new Intent(v.getContext(), NotifyInfoListActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        titleLayout.setTitle(getResources().getString(R.string.tab_my_setting),
                TitleLayout.WhichPlace.CENTER);
        // 用户名
        userNameTv = (TextView) v.findViewById(R.id.user_name_tv);
        authState = user.getAuth();
        // Name rule: auth "authed" with a real name shows the real name; "authed" with an empty
        // real name leaves the text unchanged; any other or empty auth shows the phone number.
        if (!TextUtils.isEmpty(authState)) {
            if (authState.equals("authed")) {
                if (!TextUtils.isEmpty(user.getRealname())) {
                    userNameTv.setText(user.getRealname());
                }
            } else {
                userNameTv.setText(user.getPhone());
            }
        } else {
            userNameTv.setText(user.getPhone());
        }

        //切换身份
        switchToTv = (TextView) v.findViewById(R.id.switch_to_tv);
        switchToTv.setOnClickListener(this);
        // When jobs exist but the name is empty, jobName keeps whatever value it held before this
        // call.
        if(user.getJobs() != null){
            if(!TextUtils.isEmpty(user.getJobs().getName())){
                jobName = user.getJobs().getName();
            }
        }else{
            jobName = getResources().getString(R.string.identity_switch);
        }

        // The label is built from two string resources and does not depend on identityType.
        switchToTv.setText(getResources().getString(R.string.switch_to)+getResources().getString(R.string.resident));
        //头像
        headBgLayout = (LinearLayout) v.findViewById(R.id.ll_head_bg);
        headImage = (RoundedImageView) v.findViewById(R.id.iv_head_image);
        headImg = user.getImg();
        headImgUrl = CommonUtils.getAbsoluteUrl(user.getImg());
        headImage.setDefaultImageResId(R.drawable.default_head_image);
        // A single space counts as no image, the same as null or empty, so the default avatar is
        // shown.
        if(TextUtils.isEmpty(headImg) || " ".equals(headImg)){
            headImage.setImageResource(R.drawable.default_head_image);
        }else{
            GlideUtils.loadImage(getContext(), headImgUrl, headImage);
        }

        //认证状态
        authStateTv = (TextView) v.findViewById(R.id.tv_auth_state);
        authStateTv.setText(user.getStatusTipsId());


        //个人信息设置
        v.findViewById(R.id.myinfoTv).setOnClickListener(this);
        //关于
        v.findViewById(R.id.tv_about_ejw).setOnClickListener(this);
        //认证状态
        v.findViewById(R.id.ll_auth_state).setOnClickListener(this);
        //退出登陆
        v.findViewById(R.id.tv_sign_out).setOnClickListener(this);
        //修改密码
        v.findViewById(R.id.tv_update_pwd).setOnClickListener(this);

        final ImageBlurUtil blurHelper = new ImageBlurUtil(getActivity());
        userInfoHelper = UserInfoHelper.getInstance();
        // Uses the same empty-or-space test as the avatar, so the header background falls back to
        // the default image exactly when the avatar does.
        if (TextUtils.isEmpty(headImg) || " ".equals(headImg)) {
            headBgLayout.setBackgroundResource(R.drawable.default_head_image);
        } else {
            // An empty path means no local copy of the image, so the blurred file has to be
            // produced from the URL first.
            String finalFilePath = CommonUtils.getPathFromLocal(getActivity(), headImgUrl);
            if (TextUtils.isEmpty(finalFilePath)) {
                // The worker thread runs UrlToBlurFile off the calling thread; its completion
                // callback expects the result in the image cache directory under the file name
                // taken from the URL.
                Thread run = new Thread(new Runnable() {
                    public void run() {
                        blurHelper.UrlToBlurFile(headImgUrl,
                                new ImageBlurUtil.OnBlurComplete() {
                                    @Override
                                    public void onBlurCompleteListener() {
                                        String directory = FileUtils.getImageCacheDir(getActivity());
                                        File file = new File(
                                                directory + FileUtils.getFileName(headImgUrl));
                                        if (file.exists()) {
                                            try {
                                                Bitmap bitmap = BitmapFactory.decodeFile(
                                                        directory + FileUtils.getFileName(
                                                                headImgUrl));
                                                // Keeps the middle three fifths of the image using
                                                // integer division: for a 500-pixel-high bitmap the
                                                // crop starts at row 100 and is 300 rows tall.
                                                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0,
                                                        bitmap.getHeight() / 5, bitmap.getWidth(),
                                                        bitmap.getHeight() * 3 / 5);
                                                BitmapDrawable bitmapDrawable = new BitmapDrawable(
                                                        croppedBitmap);
                                                headBgLayout.setBackgroundDrawable(bitmapDrawable);
                                                // Only the source bitmap is recycled; the cropped
                                                // bitmap backs the drawable and stays alive.
                                                bitmap.recycle();
                                            } catch (Exception e) {
                                                LogUtils.d(TAG, e.getMessage());
                                            }

                                        }
                                    }
                                });
                    }

                });
                run.start();

            } else {
                try {
                    // Same crop as the worker-thread path, but the file is already local, so it
                    // runs directly.
                    Bitmap bitmap = BitmapFactory.decodeFile(finalFilePath);
                    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 5,
                            bitmap.getWidth(), bitmap.getHeight() * 3 / 5);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(croppedBitmap);
                    headBgLayout.setBackgroundDrawable(bitmapDrawable);
                    bitmap.recycle();
                } catch (Exception e) {
                    LogUtils.d(TAG, e.getMessage());
                }

            }

        }
    }

    /**
     * The result codes 22 and 24 are the ones logout and jumpToMainActivity set; matching pairs
     * finish the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 21 && resultCode == 22) {
            getActivity().finish();
        } else if (requestCode == 23 && resultCode == 24) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Rows other than the title icon share this one listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.switch_to_tv:
                showSwitchDialog();
                break;
            //个人信息设置
            case R.id.myinfoTv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.ll_auth_state:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Status 1 opens the modify screen and any other status opens the verify-info
                    // screen; both use request code 116.
                    if (userInfoHelper.getUser().getStatus() == 1) {
                        startActivityForResult(
                                new Intent(getActivity(), VerifyModifyActivity.class), 116);
                    } else {
                        startActivityForResult(new Intent(getActivity(), VerifyInfoActivity.class),
                                116);

                    }
                }
                break;
            case R.id.tv_update_pwd:
                startActivity(new Intent(getActivity(), UpdatePassWordActivity.class));
                break;
            //关于
            case R.id.tv_about_ejw:
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), AboutEJingWuActivity.class));
                }
                break;
            case R.id.tv_sign_out:
                //退出登陆
                showExitDialog();
                break;
        }
    }


    /**
     * 切换身份
     */
    private void showSwitchDialog() {
        // Confirms the identity switch before anything is saved or navigated.
        OriDialog dialog = new OriDialog(getActivity(), null, getResources().getString(R.string.make_sure_switch),
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.dialog_cancel));

        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // Saved before navigating, so the stored app type is already resident when the new
                // main activity starts.
                identityType = 1;
                //设置身份
                userInfoHelper.saveAppType(identityType);
                jumpToMainActivity();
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

    /**
     * Type 1 opens the resident main screen and any other value opens the police one; both clear
     * the stack above the target, set result 24 on the host and finish it.
     */
    private void jumpToMainActivity() {
        Intent intent;
        if (identityType == 1) {
            intent = new Intent(getActivity(), ResidentMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Applies the fade-in and fade-out animations to the switch.
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            startActivity(intent);

            getActivity().setResult(24);
            getActivity().finish();
        } else {
            intent = new Intent(getActivity(), PoliceMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            startActivity(intent);
            getActivity().setResult(24);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // headImage is only assigned in initViews, so this relies on onResume having run; it hands
        // the avatar's parent view to ImageUtils to recycle its background bitmap.
        View parentView=(View) headImage.getParent();
        ImageUtils.recycleBGBitmap(parentView);
    }

    /**
     * 退出登录
     */
    private void showExitDialog() {
        // Logout only happens after the user confirms in this dialog.
        OriDialog dialog = new OriDialog(getActivity(), null, getResources().getString(R.string.make_sure_exit),
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.dialog_cancel));

        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                logout();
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

    /**
     * 退出登陆
     */
    private void logout() {
        // The server logout is fire-and-forget: both callbacks are empty, so local logout goes
        // ahead whether or not the request succeeds.
        String id = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager bManager = HttpManager.getInstance();
        bManager.execute(bManager.getApiService().logout(id), RequestType.DATA_REQUEST_TYPE_LOGOUT,
                new ApiCallback<JsonObject>() {

                    @Override
                    public void onSuccess(RequestType type, JsonObject data) {
                        //退出成功
                    }

                    @Override
                    public void onFailure(RequestType type, String message, int errorCode) {
                        //退出失败
                    }
                });
        // The token was read at the start of this method, before the local session is cleared
        // here.
        userInfoHelper.logout();

        //退出登陆删除缓存文件
        FileUtils.clearCacheFiles(getActivity());
        // 关闭PoliceMainActivity 所有页面
        Intent intent = new Intent();
        // Reaches any receiver registered for this action string so the police main pages can
        // close themselves.
        intent.setAction("finish_police_main_activity_receiver");
        getActivity().sendBroadcast(intent);

        //登录
        Intent signIntent = new Intent(getActivity(), LoginActivity.class);
        signIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signIntent);
        // Result 22 matches one of the pairs onActivityResult finishes on.
        getActivity().setResult(22);
        getActivity().finish();
        //停止定位服务
        Intent intentLocationService = new Intent(getActivity(), LocationService.class);
        // getActivity() is still usable here because finish() does not tear the activity down
        // right away.
        getActivity().stopService(intentLocationService);
    }
}
