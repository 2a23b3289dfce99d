/*
 * Shows the signed-in user's identity verification record, fetched by private token, and lets the
 * user go to a modify screen when the record allows it. onCreate hides the content behind a
 * spinner, sizes the four card images and sends the request. onSuccess updates the locally stored
 * user by the returned status and hands the session to showVerifyInfo. That method picks one of
 * three layouts by authentication type and stores the session in currentSession. The right-hand
 * "modify" action opens a confirmation dialog that starts VerifyModifyActivity for a result with
 * currentSession, and an OK result repeats the request.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class VerifyInfoActivity extends BaseActivity implements ApiCallback<Entity<Session>> {

    /**
     * Request code checked in onActivityResult to recognise the modify screen's result.
     */
    private final static int REQEST_CODE_MODIFY_CARDINFO = 0x7d1;

    private LinearLayout addressLayout;
    private LinearLayout userTypeLayout;
    private LinearLayout staffNumberLayout;
    /**
     * Assigned in initViews; showVerifyInfo uses it to show or hide the right-hand "modify" view.
     */
    TitleLayout titleLayout;
    private TextView authStatusText;
    private ImageView authStatusImage;
    private EditText areaEdit;
    private ImageView areaArrowImage;
    private EditText workUnitEdit;
    private EditText workUnitNameEdit;
    private TextView workUnitNameTitle;
    private EditText postEdit;
    private EditText userTypeEdit;
    private EditText addressEdit;
    private EditText nameEdit;
    private EditText staffNumberEdit;
    private EditText idCardEdit;
    private ImageView policeCardImage1;
    private ImageView policeCardImage2;
    private LinearLayout authStatusLayout;
    private LinearLayout postLayout;
    private LinearLayout idCardContainer;
    private ImageView idCardFrontImage;
    private ImageView idCardBackImage;
    private View infoScrollView;
    private View idCardLayout;
    private View loadingView;
    private ImageView postArrowImage;
    private ImageView workArrowImage;
    private ImageView workUnitNameArrowImage;
    private ImageView userTypeArrowImage;

    /**
     * Session last shown by one of the three recognised layouts, and the one the modify screen
     * receives. It stays null, or keeps its earlier value, when showVerifyInfo returns early or
     * reaches its final else.
     */
    private Session currentSession = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_info);

        initViews();
        initData();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.auth_title_layout);
        titleLayout.setTitle(getResources().getString(R.string.setting_auth), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow always reports RESULT_OK to the caller, whether or not anything
                // changed.
                setResult(RESULT_OK);
                finish();
            }
        });
        // Right-hand "modify" action; it is hidden a few lines below, and only showVerifyInfo
        // makes it visible.
        titleLayout.setTitle(getResources().getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyDialog();
            }
        });
        titleLayout.setTitleColorAndSize(17.0f, null, TitleLayout.WhichPlace.RIGHT);
        titleLayout.getRightView().setVisibility(View.GONE);

        loadingView = findViewById(R.id.pb_loading);
        // Spinner on and content off until a response arrives; onSuccess and onFailure hide the
        // spinner, and showVerifyInfo decides whether the content appears.
        loadingView.setVisibility(View.VISIBLE);
        infoScrollView = findViewById(R.id.sv_info);
        infoScrollView.setVisibility(View.GONE);
        areaEdit = (EditText) findViewById(R.id.area_tv);
        areaArrowImage = (ImageView) findViewById(R.id.area_arrow_iv);
        workUnitEdit = (EditText) findViewById(R.id.work_unit);
        workArrowImage = (ImageView)findViewById(R.id.work_arrow_iv);
        workUnitNameTitle = (TextView) findViewById(R.id.work_unit_name_title);
        workUnitNameEdit = (EditText) findViewById(R.id.work_unit_name);
        workUnitNameArrowImage = (ImageView)findViewById(R.id.work_unit_name_arrow_iv);
        postLayout = (LinearLayout) findViewById(R.id.post_ll);
        postEdit = (EditText) findViewById(R.id.post_tv);
        postArrowImage = (ImageView)findViewById(R.id.post_arrow_iv);
        userTypeLayout = (LinearLayout)findViewById(R.id.user_type_ll);
        userTypeEdit = (EditText)findViewById(R.id.user_type_tv);
        userTypeArrowImage = (ImageView)findViewById(R.id.user_type_arrow_iv);
        addressLayout = (LinearLayout) findViewById(R.id.user_address_ll);
        addressEdit = (EditText) findViewById(R.id.address_et);
        nameEdit = (EditText) findViewById(R.id.name_et);
        staffNumberLayout = (LinearLayout)findViewById(R.id.staff_number_ll);
        staffNumberEdit = (EditText) findViewById(R.id.staff_number_et);
        policeCardImage1 = (ImageView)findViewById(R.id.policecard_img1);
        policeCardImage2 = (ImageView)findViewById(R.id.policecard_img2);
        idCardContainer = (LinearLayout)findViewById(R.id.idcard_ll);
        idCardEdit = (EditText) findViewById(R.id.useridentitycardEt);
        idCardLayout = findViewById(R.id.idcard_layout);
        idCardFrontImage = (ImageView)findViewById(R.id.idcard);
        idCardBackImage = (ImageView)findViewById(R.id.idcardback);
        authStatusLayout = (LinearLayout)findViewById(R.id.authstatus_ll);
        authStatusLayout.setVisibility(View.VISIBLE);
        authStatusText = (TextView) findViewById(R.id.authenticTv);
        authStatusImage = (ImageView) findViewById(R.id.authenticIv);

        // Applied to both identity card images and both police card images, so all four share one
        // height.
        adjustCardImageHeight(idCardFrontImage);
        adjustCardImageHeight(idCardBackImage);
        adjustCardImageHeight(policeCardImage1);
        adjustCardImageHeight(policeCardImage2);
    }

    /**
     * Only the height changes; the width stays as the layout defines it.
     */
    private void adjustCardImageHeight(ImageView imageView) {
        //手动设置下身份证照片的尺寸,保持比例为16:10
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // For example, on a 1080 px wide screen where 72 dp is 216 px: (1080 - 216) / 2 = 432, and
        // 432 * 10 / 16 = 270 px.
        lp.height = (int)((DeviceUtils.getScreenWidth(this)-CommonUtils.dp2px(this, 72))/2*10/16);
        imageView.setLayoutParams(lp);
    }

    private void initData() {
        requestVerifyInfo();
    }

    private void requestVerifyInfo() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager http = HttpManager.getInstance();
        // The reply arrives in onSuccess or onFailure tagged with the verify-info request type;
        // both hide the spinner shown next.
        http.execute(http.getApiService().findUserAuditByToken(privateToken), RequestType.DATA_REQUEST_TYPE_USER_VERIFYINFO, this);
        // Shown again here because onActivityResult also calls this method after a modification,
        // when the spinner is already hidden.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showVerifyInfo(Session session) {
        // A guard only; onSuccess already returns before this point when the session is null.
        if(session == null){
            infoScrollView.setVisibility(View.GONE);
            return;
        }

        UserBean user = session.getUser();
        if (user != null) {
            // Status 2 is the value onSuccess treats as under review. While it holds, and whenever
            // there is no user, the modify action stays hidden; any other status shows it.
            if (user.getStatus() == 2) {
                titleLayout.getRightView().setVisibility(View.GONE);
            } else {
                titleLayout.getRightView().setVisibility(View.VISIBLE);
            }
        } else {
            titleLayout.getRightView().setVisibility(View.GONE);
        }

        // A null user gives a null type, which matches none of the three branches and ends in the
        // final else.
        UserBean.AuthType authType = user != null ? user.getAuthType() : null;
        // Resident layout: the unit-name label switches to the community wording, and the post and
        // user-type fields both show the job name.
        if (user != null && UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
            currentSession = session;
            infoScrollView.setVisibility(View.VISIBLE);
            // Nothing else in this class shows idCardLayout again, so once hidden here it stays
            // hidden while the screen lives.
            idCardLayout.setVisibility(View.GONE);
            workUnitNameTitle.setText(R.string.work_xiaoqu_name);
            if(user.getDept()!=null) {
                if(user.getDept().getArea()!=null){
                    areaEdit.setText(user.getDept().getArea().getName());
                }
                workUnitEdit.setText(user.getDept().getType());
                workUnitNameEdit.setText(user.getDept().getName());
            }
            if(user.getJobs()!=null){
                postEdit.setText(user.getJobs().getName());
                userTypeEdit.setText(user.getJobs().getName());
            }
            addressEdit.setText(user.getAddress());
            nameEdit.setText(user.getRealname());
            staffNumberEdit.setText(user.getPolicemanCode());
            idCardEdit.setText(user.getCardcode());
            // In all three branches, cardImg1 and cardImg2 feed both the identity card pair and
            // the police card pair, each made into an absolute URL first.
            GlideUtils.loadCornerImage(this,
                    idCardFrontImage,
                    CommonUtils.getAbsoluteUrl(user.getCardImg1()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));
            GlideUtils.loadCornerImage(this,
                    idCardBackImage,
                    CommonUtils.getAbsoluteUrl(user.getCardImg2()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));

            GlideUtils.loadCornerImage(this,
                    policeCardImage1,
                    CommonUtils.getAbsoluteUrl(user.getCardImg1()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));
            GlideUtils.loadCornerImage(this,
                    policeCardImage2,
                    CommonUtils.getAbsoluteUrl(user.getCardImg2()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));

            // Resident visibility: the post and staff-number rows are hidden; the user-type row,
            // the id card container and the address row are shown.
            this.showAuthStatus(user);
            postLayout.setVisibility(View.GONE);
            staffNumberLayout.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.VISIBLE);
            idCardContainer.setVisibility(View.VISIBLE);
            userTypeLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);

        } else if (user != null && UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
            // Police layout: the user-type field takes the department type only when the user also
            // has a job. The post and staff-number rows are shown; user type, the id card
            // container and the address row are hidden.
            infoScrollView.setVisibility(View.VISIBLE);
            currentSession = session;
            workUnitNameTitle.setText(R.string.work_unit_name);
            if(user.getDept()!=null) {
                if (user.getDept().getArea() != null) {
                    areaEdit.setText(user.getDept().getArea().getName());
                }
                workUnitEdit.setText(user.getDept().getType());
                workUnitNameEdit.setText(user.getDept().getName());
            }
            if(user.getJobs()!=null){
                postEdit.setText(user.getJobs().getName());
                if (user.getDept() != null) {
                    userTypeEdit.setText(user.getDept().getType());
                }
            }
            // Cleared explicitly so that a resident address left from an earlier load of this
            // screen does not remain in the field.
            addressEdit.setText("");
            nameEdit.setText(user.getRealname());
            staffNumberEdit.setText(user.getPolicemanCode());
            idCardEdit.setText(user.getCardcode());
            GlideUtils.loadCornerImage(this,
                    idCardFrontImage,
                    CommonUtils.getAbsoluteUrl(user.getCardImg1()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));
            GlideUtils.loadCornerImage(this,
                    idCardBackImage,
                    CommonUtils.getAbsoluteUrl(user.getCardImg2()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));

            GlideUtils.loadCornerImage(this,
                    policeCardImage1,
                    CommonUtils.getAbsoluteUrl(user.getCardImg1()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));
            GlideUtils.loadCornerImage(this,
                    policeCardImage2,
                    CommonUtils.getAbsoluteUrl(user.getCardImg2()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));

            this.showAuthStatus(user);
            postLayout.setVisibility(View.VISIBLE);
            staffNumberLayout.setVisibility(View.VISIBLE);
            userTypeLayout.setVisibility(View.GONE);
            idCardContainer.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        } else if (user != null && UserBean.AuthType.AUTHTYPE_OTHER.equals(authType)) {
            infoScrollView.setVisibility(View.VISIBLE);
            currentSession = session;
            workUnitNameTitle.setText(R.string.work_unit_name);
            if(user.getDept()!=null) {
                if (user.getDept().getArea() != null) {
                    areaEdit.setText(user.getDept().getArea().getName());
                }
                workUnitEdit.setText(user.getDept().getType());
                workUnitNameEdit.setText(user.getDept().getName());
                userTypeEdit.setText(user.getDept().getType());
            }
            if(user.getJobs()!=null){
                postEdit.setText(user.getJobs().getName());
            }
            addressEdit.setText("");
            nameEdit.setText(user.getRealname());
            staffNumberEdit.setText(user.getPolicemanCode());
            idCardEdit.setText(user.getCardcode());
            GlideUtils.loadCornerImage(this,
                    idCardFrontImage,
                    CommonUtils.getAbsoluteUrl(user.getCardImg1()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));
            GlideUtils.loadCornerImage(this,
                    idCardBackImage,
                    CommonUtils.getAbsoluteUrl(user.getCardImg2()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));

            GlideUtils.loadCornerImage(this,
                    policeCardImage1,
                    CommonUtils.getAbsoluteUrl(user.getCardImg1()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));
            GlideUtils.loadCornerImage(this,
                    policeCardImage2,
                    CommonUtils.getAbsoluteUrl(user.getCardImg2()),
                    R.drawable.default_pic_image,
                    CommonUtils.px2dp(this, 10));

            this.showAuthStatus(user);
            postLayout.setVisibility(View.VISIBLE);
            staffNumberLayout.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.GONE);
            idCardContainer.setVisibility(View.VISIBLE);
            userTypeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        } else {
            // Unknown auth type or no user: the content stays hidden and currentSession is left as
            // it was.
            infoScrollView.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing if either status view is missing or the user is null; otherwise the text, its
     * color and the icon all come from resource ids that UserBean supplies.
     */
    private void showAuthStatus(UserBean user) {
        if (authStatusText == null || authStatusImage == null || user == null) return;
        authStatusText.setText(user.getStatusTipsId());
        authStatusText.setTextColor(ContextCompat.getColor(this, user.getStatusColorId()));
        authStatusImage.setImageResource(user.getStatusIvResId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the modify screen reports OK; a cancel keeps the current display.
        if (requestCode == REQEST_CODE_MODIFY_CARDINFO && resultCode == RESULT_OK) {
            requestVerifyInfo();
        }
    }

    private void showModifyDialog() {
        final OriDialog dialog = new OriDialog(this, null,
                getResources().getString(R.string.sure_go_modify),
                getResources().getString(R.string.dialog_confirm),
                getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // The dialog is closed before the modify screen starts, so it is gone when this
                // activity resumes.
                dialog.dismiss();
                Intent intent = new Intent(VerifyInfoActivity.this, VerifyModifyActivity.class);
                // This may still be null if no recognised layout has been shown, because the
                // modify action is visible for any user whose status is not 2.
                intent.putExtra("session",currentSession);
                // The OK result is handled in onActivityResult by requesting the record again.
                startActivityForResult(intent, REQEST_CODE_MODIFY_CARDINFO);
            }

            @Override
            public void onClickCancel() {
                super.onClickCancel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onSuccess(RequestType requestType, Entity<Session> entity) {
        // Hidden before the null checks, so the spinner also stops when the response carries no
        // data; in that case the content stays hidden.
        loadingView.setVisibility(View.GONE);
        if(entity == null){
            return;
        }

        Session session = entity.getData();
        if (session == null) {
            return;
        }
        // Any exception while updating the stored user or filling the views is printed; then the
        // screen closes and a service-failure message is shown.
        try {
            if(session.getUser()!=null) {
                //更新本地用户信息
                if(session.getUser().getStatus() == 3){
                    // Status 3: the server's user object replaces the stored one entirely.
                    UserInfoHelper.getInstance().saveUser(session.getUser());
                }else if(session.getUser().getStatus() == 2){
                    //如果是审核过程中,则将本地用户的认证状态改为审核中
                    UserBean user = UserInfoHelper.getInstance().getUser();
                    // Only the auth state and real name of the stored user change; its other
                    // fields are kept.
                    user.setAuth(UserBean.AuthStatus.AUTHSTATUS_AUTHING);
                    user.setRealname(session.getUser().getRealname());
                    UserInfoHelper.getInstance().saveUser(user);
                }else if(session.getUser().getStatus() == 4){
                    //如果是审核失败,则将本地用户的认证状态改为认证失败
                    UserBean user = UserInfoHelper.getInstance().getUser();
                    // Only the auth state changes; the stored real name is left as it was.
                    user.setAuth(UserBean.AuthStatus.AUTHSTATUS_AUTHFAIL);
                    UserInfoHelper.getInstance().saveUser(user);
                }
                // Runs for every non-null user, including statuses other than 2, 3 and 4, which
                // leave the stored user untouched.
                UserInfoHelper.getInstance().refreshUserInfo();
            }
            showVerifyInfo(session);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            this.finish();
            toastMessage(R.string.http_error_servicefailed);
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        // The server's error text is shown as is; the content stays hidden.
        loadingView.setVisibility(View.GONE);
        toastMessage(errorMessage);
    }
}
