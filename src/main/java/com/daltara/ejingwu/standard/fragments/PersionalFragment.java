/*
 * Shows the signed-in user's personal settings screen: a title bar, the avatar, a blurred header
 * background cut from the avatar, the user's name or phone, verification status, an optional
 * identity-switch link, and rows that open the info, verification, password and about screens or
 * log out. Each onResume re-reads the user from UserInfoHelper and redraws the title and these
 * views, so changes made in screens started from here show up on return. View fields are bound in
 * onCreateView and released in onDestroyView through the Unbinder, so any view access must fall
 * between those two calls. An event bus subscription feeds a value into the title's right notify
 * text, and logout ends the session, clears cached files and stops two services before returning
 * to the login screen.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AboutEJingWuActivity;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.UpdatePassWordActivity;
import com.daltara.ejingwu.standard.activities.UserInfoActivity;
import com.daltara.ejingwu.standard.activities.VerifyInfoActivity;
import com.daltara.ejingwu.standard.activities.VerifyModifyActivity;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.service.WebRTCService;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.ImageBlurUtil;
import com.daltara.ejingwu.standard.utils.ImageUtils;
import com.daltara.ejingwu.standard.utils.LogUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.PreferenceView;
import com.daltara.ejingwu.standard.widget.RoundedImageView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.io.File;

public class PersionalFragment extends BaseFragment {
    public static final String TAG = PersionalFragment.class.getSimpleName();

    /**
     * Defaults used when no arguments are passed; setupTitle overwrites both from the arguments
     * bundle on every resume.
     */
    private boolean isShowBack = false;
    private boolean isShowNotify = true;
    @BindView(R.id.iv_head_image)
    RoundedImageView mIvHeadImage;
    @BindView(R.id.ll_head_bg)
    LinearLayout mLlHeadBg;
    @BindView(R.id.pv_about)
    PreferenceView mPvAbout;
    @BindView(R.id.pv_auth)
    PreferenceView mPvAuth;
    @BindView(R.id.pv_logout)
    PreferenceView mPvLogout;
    @BindView(R.id.pv_myinfo)
    PreferenceView mPvMyinfo;
    @BindView(R.id.pv_update_pwd)
    PreferenceView mPvUpdatePwd;
    /**
     * Right-hand text view inside the auth row, looked up again on each refresh instead of being
     * bound by ButterKnife.
     */
    private TextView authStatusText;
    @BindView(R.id.tl_title)
    TitleLayout mTlTitle;
    @BindView(R.id.tv_switchto)
    TextView mTvSwitchto;
    /**
     * Created lazily the first time a non-blank avatar URL needs a blurred background, then reused
     * on later refreshes.
     */
    private ImageBlurUtil imageBlurUtil;
    @BindView(R.id.tv_username)
    TextView mTvUsername;

    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind on it to clear the bound view
     * fields.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_persional, container, false);
        // Binding runs on the inflated root so the @BindView fields and @OnClick handler are in
        // place before onResume touches them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and user info are redrawn on every resume, not only once, so edits made in
        // activities started from here appear when the user comes back.
        setupTitle();
        refreshUserInfo();
    }

    /**
     * Returning true makes the base class deliver bus events to receiveEvent.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()) {
            // Code 260 carries a String that is placed in the title's right notify text; any other
            // code is ignored.
            case 260:
                String num = (String) event.getData();
                mTlTitle.setRightNotifyTv(num);
                break;
        }
    }

    private void setupTitle() {
        mTlTitle.setTitle(getResources().getString(R.string.tab_my_setting), TitleLayout.WhichPlace.CENTER);
        // With no arguments the fields keep their current values, which on the first resume means
        // no back arrow and a notify icon.
        if (getArguments() != null) {
            isShowBack = getArguments().getBoolean("isShowBack", false);
            isShowNotify = getArguments().getBoolean("isShowNotify", true);
        }
        if (isShowBack) {
            // The back arrow closes the whole host activity.
            mTlTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        if (isShowNotify) {
            mTlTitle.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that CommonUtils.isFastDoubleClick flags are dropped; the same guard
                    // wraps each branch of onClick below.
                    if (!CommonUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(v.getContext(), NotifyInfoListActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void refreshUserInfo() {
        // The raw URL decides between placeholder and network load; the absolute form is what
        // Glide and the blur cache are given.
        String imgUrl = UserInfoHelper.getInstance().getUser().getImg();
        String absoluteImgUrl = CommonUtils.getAbsoluteUrl(UserInfoHelper.getInstance().getUser().getImg());
        mIvHeadImage.setDefaultImageResId(R.drawable.default_head_image);
        // A single space counts as blank, so both an empty and a " " URL fall back to the default
        // avatar.
        if (TextUtils.isEmpty(imgUrl) || " ".equals(imgUrl)) {
            mIvHeadImage.setImageResource(R.drawable.default_head_image);
        } else {
            GlideUtils.loadImageWithError(getContext(), absoluteImgUrl, R.drawable.default_head_image, this.mIvHeadImage);
        }
        // loadHeadBackground repeats the same blank check, so a blank URL gives the default image
        // for the header too.
        loadHeadBackground(imgUrl, absoluteImgUrl);
        this.authStatusText = (TextView) this.mPvAuth.findViewInRightGroup(R.id.tv_right_text);
        this.authStatusText.setText(UserInfoHelper.getInstance().getUser().getStatusTipsId());
        // Status 3 shows the real name, but only when one is set; otherwise the username text is
        // left as it was. Any other status shows the phone number.
        if (UserInfoHelper.getInstance().getUser().getStatus() == 3) {
            if (!TextUtils.isEmpty(UserInfoHelper.getInstance().getUser().getRealname())) {
                this.mTvUsername.setText(UserInfoHelper.getInstance().getUser().getRealname());
            }
        } else {
            this.mTvUsername.setText(UserInfoHelper.getInstance().getUser().getPhone());
        }
        // The switch link is shown only when isBackUser is true. App type 1 shows "switch to" plus
        // the job name, or the identity_switch text when there is no job or its name is empty;
        // type 2 shows "switch to" plus the resident label; any other type keeps the previous
        // text.
        if (UserInfoHelper.getInstance().isBackUser()) {
            this.mTvSwitchto.setVisibility(View.VISIBLE);
            if (UserInfoHelper.getInstance().getAppType() == 1) {
                String hintSwitchToStr = getResources().getString(R.string.identity_switch);
                if (UserInfoHelper.getInstance().getUser().getJobs() != null && !TextUtils.isEmpty(UserInfoHelper.getInstance().getUser().getJobs().getName())) {
                    hintSwitchToStr = getResources().getString(R.string.switch_to) + UserInfoHelper.getInstance().getUser().getJobs().getName();
                }
                this.mTvSwitchto.setText(hintSwitchToStr);
            } else if (UserInfoHelper.getInstance().getAppType() == 2) {
                this.mTvSwitchto.setText(getResources().getString(R.string.switch_to) + getResources().getString(R.string.resident));
            }
        } else {
            this.mTvSwitchto.setVisibility(View.GONE);
        }
    }

    /**
     * Sets mLlHeadBg to a blurred, cropped avatar: a local copy found by
     * CommonUtils.getPathFromLocal is decoded directly, otherwise ImageBlurUtil.UrlToBlurFile
     * builds one on a new thread and its callback decodes the file from the image cache directory.
     * A blank URL gives the default head image instead.
     */
    private void loadHeadBackground(String imgUrl, final String absoluteImgUrl) {
        if (!TextUtils.isEmpty(imgUrl) && !" ".equals(imgUrl)) {
            if (imageBlurUtil == null) {
                imageBlurUtil = new ImageBlurUtil(getActivity());
            }
            String localPath = CommonUtils.getPathFromLocal(getActivity(), absoluteImgUrl);
            if (TextUtils.isEmpty(localPath)) {
                // No local blurred copy yet: create it in the background, then load it from the image cache
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PersionalFragment.this.imageBlurUtil.UrlToBlurFile(absoluteImgUrl, new ImageBlurUtil.OnBlurComplete() {
                            @Override
                            public void onBlurCompleteListener() {
                                String imageCacheDir = FileUtils.getImageCacheDir(PersionalFragment.this.getActivity());
                                // The callback checks that the expected cache file exists before
                                // decoding, so a blur that produced no file leaves the current
                                // background untouched.
                                if (new File(imageCacheDir + FileUtils.getFileName(absoluteImgUrl)).exists()) {
                                    try {
                                        Bitmap blurred = BitmapFactory.decodeFile(imageCacheDir + FileUtils.getFileName(absoluteImgUrl));
                                        // Same crop as the cached path below: for a 501-pixel-high
                                        // image it starts at row 501/5 = 100 and keeps 1503/5 =
                                        // 300 rows, using integer division.
                                        Bitmap cropped = Bitmap.createBitmap(blurred, 0, blurred.getHeight() / 5, blurred.getWidth(), blurred.getHeight() * 3 / 5);
                                        BitmapDrawable drawable = new BitmapDrawable(cropped);
                                        PersionalFragment.this.mLlHeadBg.setBackgroundDrawable(drawable);
                                        blurred.recycle();
                                    } catch (Exception e) {
                                        // Decode or crop failures, including a file that decodes
                                        // to null, are only logged, and the header keeps whatever
                                        // background it had.
                                        LogUtils.d(TAG, e.getMessage());
                                    }
                                }
                            }
                        });
                    }
                }).start();
            } else {
                try {
                    // Use the middle three fifths of the image as the header background
                    Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                    // Worked example: a 1000-pixel-high bitmap is cropped from row 200 for 600
                    // rows, full width.
                    Bitmap cropped = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 5, bitmap.getWidth(), bitmap.getHeight() * 3 / 5);
                    BitmapDrawable drawable = new BitmapDrawable(cropped);
                    mLlHeadBg.setBackgroundDrawable(drawable);
                    bitmap.recycle();
                } catch (Exception e) {
                    LogUtils.d(TAG, e.getMessage());
                }
            }
        } else {
            mLlHeadBg.setBackgroundResource(R.drawable.default_head_image);
        }
    }

    /**
     * One handler serves all six bound views and dispatches on the view id.
     */
    @OnClick({R.id.tv_switchto, R.id.pv_myinfo, R.id.pv_auth, R.id.pv_update_pwd, R.id.pv_about, R.id.pv_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_switchto:
                if (!CommonUtils.isFastDoubleClick()) {
                    showSwitchDialog();
                }
                break;
            case R.id.pv_myinfo:
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
                break;
            case R.id.pv_auth:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Any status other than 1 opens the verification form; status 1 opens the
                    // modify screen instead.
                    if (UserInfoHelper.getInstance().getUser().getStatus() != 1) {
                        startActivity(new Intent(getActivity(), VerifyInfoActivity.class));
                        break;
                    }
                    startActivity(new Intent(getActivity(), VerifyModifyActivity.class));
                    break;
                }
                break;
            case R.id.pv_update_pwd:
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), UpdatePassWordActivity.class));
                }
                break;
            case R.id.pv_about:
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), AboutEJingWuActivity.class));
                }
                break;
            case R.id.pv_logout:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Logout is only asked for here; the actual logout runs from the dialog's
                    // confirm button.
                    showLogoutDialog();
                    break;
                }
                break;
        }
    }

    /**
     * Confirmation dialog with no title: only confirm switches identity, and both buttons dismiss
     * it.
     */
    private void showSwitchDialog() {
        final OriDialog dialog = new OriDialog(getActivity(), null, getResources().getString(R.string.make_sure_switch), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                PersionalFragment.this.switchIdentity();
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
     * App type 2 opens the resident main screen; type 1 opens the police main screen only for a
     * back user, matching the cases in which refreshUserInfo shows the link. Any other type does
     * nothing.
     */
    private void switchIdentity() {
        if (UserInfoHelper.getInstance().getAppType() == 2) {
            UserInfoHelper.getInstance().openResidentMainWithFinish(getActivity(), true);
        } else if (UserInfoHelper.getInstance().getAppType() == 1 && UserInfoHelper.getInstance().isBackUser()) {
            UserInfoHelper.getInstance().openPoliceMainWithFinish(getActivity(), true);
        }
    }

    /**
     * Same dialog pattern as showSwitchDialog, with confirm calling logout.
     */
    private void showLogoutDialog() {
        final OriDialog dialog = new OriDialog(getActivity(), null, getResources().getString(R.string.make_sure_exit), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                PersionalFragment.this.logout();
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
     * Order matters: logoutRequest reads the private token before UserInfoHelper.logout runs.
     * Cached files are then cleared and the login screen started before this activity finishes and
     * the location and WebRTC services are stopped.
     */
    private void logout() {
        logoutRequest();
        UserInfoHelper.getInstance().logout();
        FileUtils.clearCacheFiles(getActivity());
        Intent ins = new Intent(getActivity(), LoginActivity.class);
        ins.addFlags(67108864);
        startActivity(ins);
        getActivity().finish();
        getActivity().stopService(new Intent(getActivity(), LocationService.class));
        getActivity().stopService(new Intent(getActivity(), WebRTCService.class));
    }

    private void logoutRequest() {
        // Both callbacks are empty, so the local logout goes ahead whether the server call
        // succeeds or fails.
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().logout(UserInfoHelper.getInstance().getPrivateToken()), RequestType.DATA_REQUEST_TYPE_LOGOUT, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType requestType, JsonObject response) {
            }

            @Override
            public void onFailure(RequestType requestType, String errorMessage, int statusCode) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the head image's parent view to ImageUtils.recycleBGBitmap; this must run before
        // unbind, which sets mIvHeadImage to null.
        ImageUtils.recycleBGBitmap((View) this.mIvHeadImage.getParent());
        this.unbinder.unbind();
    }
}
