/*
 * Runs the screen where a user fills in, views or resubmits an application for a
 * no-criminal-record certificate. The screen can also serve a reviewer who passes or rejects the
 * application. pageType and from, read from the intent, decide which fields are editable, which
 * buttons show and whether the record is reloaded from the server. Submitting first uploads any
 * image that has no server URL yet, then calls createCriminal with the returned URLs. Each image,
 * whether from the camera or the album, goes through a crop step and is then compressed into a
 * cache file, with imageTarget and the request codes routing it to the right slot. Every network
 * reply arrives in onSuccess or onFailure and is dispatched by its RequestType.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.ApplyRecordsBean;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.bean.EmsInfo;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.IDCard;
import com.daltara.ejingwu.standard.utils.ImageUtils;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.EvaluateView;
import com.daltara.ejingwu.standard.widget.NoCriminalAuditView;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.PicPopupWindow;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.Observable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无犯罪记录提交申请页面
 */
public class PoliceCertificateDetailActivity extends BaseActivity implements
        View.OnClickListener,
        ApiCallback<JsonObject>,
        UploadUtils.OnUploadListener,
        EvaluateView.OnEvaluateClickListener,
        NoCriminalAuditView.OnLookEMSInfoClickListener,
        PicPopupWindow.OnChoosePicListener,
        SelectImageLayout.SelectImageListener {

    /**
     * Title bar whose left arrow follows the same exit rules as the back key and whose right slot
     * holds the modify action when it is offered.
     */
    private TitleLayout titleLayout;
    private EmojiOrNotEditText handlerNameEdit;
    private EditText idCardNumEdit;
    private EditText phoneNumEdit;
    private EmojiOrNotEditText residentialAddressEdit;
    private EmojiOrNotEditText permanentAddressEdit;
    private TextView handleUnitText;
    private EmojiOrNotEditText applyReasonEdit;
    private EmojiOrNotEditText requiredUnitEdit;
    private Button submitButton;
    /**
     * Records parsed from an apply-records reply in onSuccess and then drawn by showApplyRecords.
     */
    private List<ApplyRecordsBean> applyRecords;
    private LinearLayout approvalProcessLayout;


    /**
     * Server URL of the official letter. When it is non-empty, submit skips uploading that image.
     * onDelete clears it, and updateEditState or onUploadSuccess fill it.
     */
    private String attachmentUrl;
    /**
     * Server URLs of the ID card front and back, with the same rules as attachmentUrl. fillForm
     * also sets or clears them whenever the handle mode changes.
     */
    private String idCardUrl;
    private String idCardBackUrl;


    /**
     * Image pickers for the three attachments. Their view ids are what onCapture and onDelete
     * switch on to decide which slot an event belongs to.
     */
    private SelectImageLayout officialLetterLayout;
    private SelectImageLayout idCardLayout;
    private SelectImageLayout idCardBackLayout;

    /**
     * Holds the post-express and self-pickup buttons. It is shown only for authStatus 2 with
     * hasRecord 1 and hidden again after a post-express flow returns OK.
     */
    private View confirmLayout;
    private View promiseTips;
    private View handleModeLayout;
    private TextView handleModeText;

    private TextView handleStatusTips;
    private View handleStatusTipsLayout;


    /**
     * Profile of the logged-in user, read only in initData to prefill a pageType 0 form.
     */
    private UserBean user;
    /**
     * Holds the private token from UserInfoHelper, not a user id. It is passed as the first
     * argument to the API calls made through this field.
     */
    private String userId;

    /**
     * File URI used as the camera output and as the crop input and output. It is shared between
     * launchCamera and onActivityResult, so it must still point at the latest file when the crop
     * result arrives.
     */
    private Uri imageUri;
    // 1: official letter, 2: id card front, 3: id card back
    private int imageTarget;

    /**
     * Local cache path of the chosen official letter, replaced by the compressed JPEG path once
     * the crop finishes.
     */
    private String officialLetterPath;
    /**
     * These form values are captured by validateInput or hasUnsavedData and are read by
     * submitNoCriminalApply, so validation must run before submitting.
     */
    private String handlerName;
    private String idCardNum;
    private String phoneNum;
    private String residentialAddress;
    private String permanentAddress;
    private String applyReason;
    private String requiredUnit;

    /**
     * Handling-unit label. It is only checked for emptiness and is never sent, because deptId is
     * sent instead.
     */
    private String handleUnitName;
    private String idCardPath;
    private String idCardBackPath;
    /**
     * Handle mode. 0 copies name, ID, phone and ID images from the certificate and locks the text
     * fields. Any other value clears them and leaves them editable. The popup sets it to 0 or 1,
     * and the modify button copies it from the certificate.
     */
    private int handleType;
    /**
     * Screen mode. 0 builds a form from the profile, 1 shows a passed-in certificate read-only,
     * and 2 is the editable resubmission entered through the modify button. It defaults to -1 when
     * the extra is missing.
     */
    private int pageType;

    /**
     * Current application record. initViews, fillForm and the request builders all read it, so it
     * must be non-null before initViews runs.
     */
    private CertificateBean certificate;


    /**
     * These request observables are stored after being handed to HttpManager.execute, and nothing
     * in this class reads them back.
     */
    private Observable<JsonObject> submitRequest;
    private Observable<JsonObject> queryRequest;
    private Observable<JsonObject> postExpressRequest;
    private Observable<JsonObject> selfGetRequest;
    private Observable<JsonObject> evaluateRequest;

    /**
     * Handle-mode popup, created on the first call to showHandleTypePopup and reused after that.
     */
    private PopupWindow handleModePopup;

    /**
     * Id of the chosen handling unit, sent with the submission. It comes from the
     * ChooseHandleUnitActivity result or, in pageType 2, from the certificate.
     */
    private String deptId;

    private View handleUnitArrow;
    /**
     * Caller context from the intent. 1 triggers a reload by id. 2, 3 and 4 hide the user-side
     * evaluate, pickup and modify controls. 2 shows the auth button and 3 shows the pass and
     * reject buttons.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initData looks up every view by id.
        setContentView(R.layout.activity_police_certificate_detail);
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that initData reads the new extras rather than the ones
        // this activity was first started with.
        setIntent(intent);
        initData();
    }

    /**
     * Rebuilds the whole screen from the current intent. The order matters: views are bound, then
     * fillForm writes into them, and only then is a reload requested, whose reply runs initViews
     * and fillForm again on the fresh record.
     */
    private void initData() {
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        userId = userInfoHelper.getPrivateToken();
        user = userInfoHelper.getUser();
        from = getIntent().getIntExtra("from", 0);
        pageType = getIntent().getIntExtra("pageType", -1);
        // pageType 0 starts from an empty record prefilled from the profile. pageType 1 takes the
        // certificate parcelled by the caller. Any other value leaves certificate as it was.
        if (pageType == 0) {
            certificate = new CertificateBean();
            certificate.setName(user.getRealname());
            certificate.setIdcardNo(user.getCardcode());
            certificate.setUserPhone(user.getPhone());
            // The two address parts are joined with no separator.
            certificate.setAddress(user.getFullAddr() + user.getAddress());
        } else if (pageType == 1) {
            certificate = getIntent().getParcelableExtra("data");
        }

        initTitle();
        initViews();
        fillForm();
        if (from == 1) {
            // Reloading needs certificate.getId(), so it relies on a certificate that came in the
            // intent.
            loadCertificate();
        }
    }

    private void initTitle() {
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getResources().getString(R.string.police_certificate), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the editable modes the user is asked before leaving if anything was entered.
                // The read-only mode closes at once.
                if (pageType == 0 || pageType == 2) {
                    if (hasUnsavedData()) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }


    private void initViews() {
        handleModeLayout = findViewById(R.id.handle_mode_layout);
        handleModeText = (TextView) findViewById(R.id.handle_mode);
        handleModeText.setOnClickListener(this);

        handlerNameEdit = (EmojiOrNotEditText) findViewById(R.id.handle_name);
        idCardNumEdit = (EditText) findViewById(R.id.id_card_num);
        phoneNumEdit = (EditText) findViewById(R.id.phone_num);
        residentialAddressEdit = (EmojiOrNotEditText) findViewById(R.id.residential_address);
        permanentAddressEdit = (EmojiOrNotEditText) findViewById(R.id.permanent_address);
        handleUnitArrow = findViewById(R.id.handle_unit_arrow);
        handleUnitText = (TextView) findViewById(R.id.handle_unit);
        handleUnitText.setOnClickListener(this);
        applyReasonEdit = (EmojiOrNotEditText) findViewById(R.id.apply_reason);
        requiredUnitEdit = (EmojiOrNotEditText) findViewById(R.id.required_unit);


        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);


        handleStatusTipsLayout = findViewById(R.id.handle_status_tips_layout);
        handleStatusTips = (TextView) findViewById(R.id.handle_status_tips);
        // The deadline tip is shown only on the user side. It uses the certificate's invalidTime
        // formatted as month and day.
        if (from != 2 && from != 3 && from != 4) {

            if (certificate.getAuthStatus() == 2 && certificate.getHasRecord() == 1) {
                handleStatusTipsLayout.setVisibility(View.VISIBLE);
                handleStatusTips.setText("审核完成请于" + DateUtil.toMonthDay(certificate.getInvalidTime()) + "前办理");
            }
        }

        promiseTips = findViewById(R.id.promise_tips);
        confirmLayout = findViewById(R.id.confirm_layout);
        Button postExpress = (Button) findViewById(R.id.btn_post_express);
        postExpress.setOnClickListener(this);
        Button selfGet = (Button) findViewById(R.id.btn_self_get);
        selfGet.setOnClickListener(this);

        approvalProcessLayout = (LinearLayout) findViewById(R.id.approval_process_layout);

        officialLetterLayout = (SelectImageLayout) findViewById(R.id.official_letter);
        initImageLayout(officialLetterLayout);

        idCardLayout = (SelectImageLayout) findViewById(R.id.id_card);
        initImageLayout(idCardLayout);

        idCardBackLayout = (SelectImageLayout) findViewById(R.id.id_card_back);
        initImageLayout(idCardBackLayout);

        findViewById(R.id.auth_btn).setOnClickListener(this);
        findViewById(R.id.pass_btn).setOnClickListener(this);
        findViewById(R.id.reject_btn).setOnClickListener(this);

        // The auth button opens a remark screen, while the auth container holds the direct pass
        // and reject buttons.
        if (from == 2) {
            findViewById(R.id.auth_btn).setVisibility(View.VISIBLE);
        } else if (from == 3) {
            findViewById(R.id.auth_container).setVisibility(View.VISIBLE);
        }


        // Reviewer contexts hide every user-side action, including the modify entry in the title
        // bar's right slot.
        if (from == 2 || from == 3 || from == 4) {
            findViewById(R.id.evaluateView).setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
            titleLayout.getRightView().setVisibility(View.GONE);
        }
    }

    /**
     * Applies the handle mode to the identity part of the form. It is also called when the
     * handle-mode popup closes, so switching mode either reloads the certificate's values or wipes
     * the fields, the local paths and the URLs of both ID images.
     */
    private void fillForm() {
        if (handleType == 0) {
            handlerNameEdit.setText(certificate.getName());
            idCardNumEdit.setText(certificate.getIdcardNo());
            phoneNumEdit.setText(certificate.getUserPhone());
            residentialAddressEdit.setText(certificate.getAddress());
            idCardUrl = certificate.getIdcardImg1();
            // An empty URL is skipped so that the picker keeps its default placeholder instead of
            // an empty path.
            if (!TextUtils.isEmpty(idCardUrl)) {
                idCardLayout.setImagePath(idCardUrl);
            }
            idCardBackUrl = certificate.getIdcardImg2();
            if (!TextUtils.isEmpty(idCardBackUrl)) {
                idCardBackLayout.setImagePath(idCardBackUrl);
            }
        } else {
            handlerNameEdit.setText("");
            idCardNumEdit.setText("");
            phoneNumEdit.setText("");
            residentialAddressEdit.setText("");

            idCardLayout.deleteImage();
            idCardPath = null;
            idCardUrl = null;

            idCardBackLayout.deleteImage();
            idCardBackPath = null;
            idCardBackUrl = null;

        }
        // Edit state is applied last so that enablement and the pageType-specific fields override
        // whatever fillForm just wrote.
        updateEditState();
    }

    /**
     * Switches the read-only screen into resubmission mode in place. It takes the handle mode from
     * the certificate and sets pageType 2 so that updateEditState takes its editable branch. It
     * also hides the approval records and the modify button itself.
     */
    private void showModifyButton() {
        titleLayout.setTitle(getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleType = certificate.getType();
                pageType = 2;
                approvalProcessLayout.setVisibility(View.GONE);
                titleLayout.getRightView().setVisibility(View.GONE);
                updateEditState();
            }
        });
    }

    private void updateEditState() {
        // In mode 0 the identity text fields are locked to the certificate's values, but the
        // residential address stays editable and the ID images can still be replaced. The delete
        // icons are hidden.
        if (handleType == 0) {
            handlerNameEdit.setEnabled(false);
            idCardNumEdit.setEnabled(false);
            phoneNumEdit.setEnabled(false);
            residentialAddressEdit.setEnabled(true);


            idCardLayout.hideDelete();
            idCardLayout.setEnable(true);

            idCardBackLayout.hideDelete();
            idCardBackLayout.setEnable(true);
        } else {
            handlerNameEdit.setEnabled(true);
            idCardNumEdit.setEnabled(true);
            phoneNumEdit.setEnabled(true);
            residentialAddressEdit.setEnabled(true);

            idCardLayout.setEnable(true);
            idCardBackLayout.setEnable(true);

        }

        // pageType 0 skips this block, so the unit, reason and other fields keep whatever was
        // typed. Modes 1 and 2 overwrite them from the certificate and enable editing only in mode
        // 2.
        if (pageType == 1 || pageType == 2) {
            handleModeLayout.setVisibility(View.GONE);
            permanentAddressEdit.setText(certificate.getResAddress());
            permanentAddressEdit.setEnabled(pageType != 1);

            handleUnitText.setText(certificate.getDeptName());
            handleUnitText.setEnabled(pageType != 1);

            applyReasonEdit.setText(certificate.getTarget());
            applyReasonEdit.setEnabled(pageType != 1);

            requiredUnitEdit.setText(certificate.getUnitName());
            requiredUnitEdit.setEnabled(pageType != 1);

            // The certificate's existing URLs are reused, so an unchanged resubmission sends them
            // without uploading anything.
            attachmentUrl = certificate.getAttachment();
            officialLetterLayout.setImagePath(attachmentUrl);
            officialLetterLayout.setEnable(true);


            idCardUrl = certificate.getIdcardImg1();
            idCardLayout.setImagePath(idCardUrl);
            idCardLayout.setEnable(true);

            idCardBackUrl = certificate.getIdcardImg2();
            idCardBackLayout.setImagePath(idCardBackUrl);
            idCardBackLayout.setEnable(true);

            if (pageType == 1) {
                handleUnitArrow.setVisibility(View.GONE);

                officialLetterLayout.hideDelete();
                idCardLayout.hideDelete();
                idCardBackLayout.hideDelete();

                // Records come from the certificate itself here, not from a separate request.
                showApplyRecords(certificate.getApplyRecords());

                int authStatus = certificate.getAuthStatus();

                if (from != 2 && from != 3 && from != 4) {
                    // && binds tighter than ||, so evaluation is offered for status 6, for status
                    // 7, or for status 2 when hasRecord is 2.
                    if (authStatus == 6 || authStatus == 7
                            || authStatus == 2 && certificate.getHasRecord() == 2) {
                        EvaluateView evaluateView = (EvaluateView) findViewById(R.id.evaluateView);
                        evaluateView.setVisibility(View.VISIBLE);
                        evaluateView.setOnEvaluateClickListener(this);
                    }
                    if (authStatus == 2 && certificate.getHasRecord() == 1) {
                        confirmLayout.setVisibility(View.VISIBLE);
                    }
                    // Only status 5 offers the modify action. Any other status explicitly hides
                    // the right title slot.
                    if (authStatus == 5) {
                        showModifyButton();
                    } else {
                        titleLayout.getRightView().setVisibility(View.GONE);
                    }
                }


            } else if (pageType == 2) {
                handleUnitArrow.setVisibility(View.VISIBLE);
                // deptId is copied so that a resubmission keeps the current unit even if the user
                // never reopens the unit chooser.
                deptId = certificate.getDeptId();
                officialLetterLayout.showDelete();
                idCardLayout.showDelete();
                idCardBackLayout.showDelete();
            }
            // The commitment tip and the submit button appear only in the editable modes.
            promiseTips.setVisibility(pageType == 1 ? View.GONE : View.VISIBLE);
            submitButton.setVisibility(pageType == 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Clears the approval list and rebuilds one NoCriminalAuditView per record, passing true only
     * for the last one. Records with status 2 get the certificate's hasRecord. Records with status
     * 4 get the logistics click listener.
     */
    private void showApplyRecords(List<ApplyRecordsBean> applyRecords) {
        if (approvalProcessLayout != null) {
            approvalProcessLayout.setVisibility(View.VISIBLE);
            approvalProcessLayout.removeAllViews();
            int hasRecord = certificate.getHasRecord();
            if (applyRecords != null && applyRecords.size() > 0) {
                for (int i = 0; i < applyRecords.size(); i++) {
                    ApplyRecordsBean noCriminalApplyRecord = applyRecords.get(i);
                    int status = noCriminalApplyRecord.getStatus();
                    if (status == 2) {
                        noCriminalApplyRecord.setHasRecord(hasRecord);
                    }
                    if (status == 3) {
                        // Adds one week to the record's createTime: 7*24*60*60 is 604800 as an
                        // int, and multiplying by 1000L yields 604,800,000 ms as a long. A record
                        // created at time T therefore shows the date of T plus seven days in the
                        // validity text.
                        String remark = String.format(getString(R.string.period_of_validity), DateUtil.formatDate(noCriminalApplyRecord.getCreateTime() + 7 * 24 * 60 * 60 * 1000L));
                        noCriminalApplyRecord.setRemark(remark);
                    }
                    NoCriminalAuditView noCriminalAuditView;
                    if (i == applyRecords.size() - 1) {
                        noCriminalAuditView = new NoCriminalAuditView(this, noCriminalApplyRecord, true);
                    } else {
                        noCriminalAuditView = new NoCriminalAuditView(this, noCriminalApplyRecord, false);
                    }
                    if (status == 4) {
                        noCriminalAuditView.setOnLookEMSInfoClickListener(this);
                    }
                    approvalProcessLayout.addView(noCriminalAuditView);
                }
            }
        }
    }

    /**
     * Gives every picker the same rounded placeholder style and routes its events back to this
     * activity.
     */
    private void initImageLayout(SelectImageLayout selectImageLayout) {
        selectImageLayout.setIsRoundCorner(true);
        selectImageLayout.setDefaultImageResId(R.drawable.post_img);
        selectImageLayout.setEnable(true);
        selectImageLayout.setSelectImageListener(this);
        ViewGroup.LayoutParams lp2 = selectImageLayout.getLayoutParams();
        // The height is half of (screen width minus 72dp), scaled by 10/16, using integer division
        // from left to right. For example, a 1080px screen at density 3 gives (1080-216)/2 = 432,
        // then 432*10/16 = 270px.
        lp2.height = (DeviceUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 72.0F)) / 2 * 10 / 16;
        selectImageLayout.setLayoutParams(lp2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_submit:
                // validateInput also stores the trimmed values that the submission sends, so it
                // must run before submit.
                if (validateInput()) {
                    submit();
                }
                break;
            case R.id.reject_btn:
                // The reviewer's verdict is sent as 2 for reject and 1 for pass.
                reviewCertificate(2);
                break;
            case R.id.pass_btn:
                reviewCertificate(1);
                break;
            case R.id.handle_mode:
                showHandleTypePopup();
                break;
            case R.id.handle_unit:
                // The fast double-click guard stops the chooser from being launched twice. Its
                // result comes back under request code 200 in onActivityResult.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), ChooseHandleUnitActivity.class);
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.btn_post_express:
                if (!CommonUtils.isFastDoubleClick()) {
                    postExpress();
                }
                break;
            case R.id.btn_self_get:
                if (!CommonUtils.isFastDoubleClick()) {
                    selfGet();
                }
                break;
            case R.id.auth_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Opens the remark screen with the application id and from=2 instead of
                    // sending a verdict directly.
                    Intent intent = new Intent(this, AuthRemarkActivity.class);
                    intent.putExtra("id", certificate.getId());
                    intent.putExtra("from",2);
                    intent.putExtra("title",getString(R.string.police_certificate));
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        int code = event.getCode();
        // 263 is the event code this class posts after a successful pass or reject, and receiving
        // it closes this screen.
        if (code == 263) {
            finish();
        }
    }

    /**
     * Reads the token fresh from UserInfoHelper instead of using the userId field, and shows no
     * loading dialog. The reply lands in the CRIMINAL_AUTH branch of onSuccess.
     */
    private void reviewCertificate(int validResult) {
        String userId = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager manager = HttpManager.getInstance();
        manager.execute(
                manager.getApiService().setCriminalHasRecord(userId, certificate.getId(), validResult)
                , RequestType.DATA_REQUEST_TYPE_CRIMINAL_AUTH, this);
    }

    private void postExpress() {
        showLoadingDialog();
        HttpManager manager = HttpManager.getInstance();
        // Receive type 2 chooses delivery by post. The success branch then opens the address
        // screen under request code 300.
        postExpressRequest = manager.getApiService().selectCriminalReceive(userId, certificate.getId(), 2);
        manager.execute(
                postExpressRequest
                , RequestType.DATA_REQUEST_TYPE_SELECT_RECEIVE_TYPE_POST_EMS, this);
    }

    private void selfGet() {
        showLoadingDialog();
        HttpManager manager = HttpManager.getInstance();
        // Receive type 1 chooses self pickup. The success branch expects a QR code string in the
        // reply's data.
        selfGetRequest = manager.getApiService().selectCriminalReceive(userId, certificate.getId(), 1);
        manager.execute(
                selfGetRequest
                , RequestType.DATA_REQUEST_TYPE_SELECT_RECEIVE_TYPE_SELF_GET, this);
    }

    /**
     * Sends the three ratings from EvaluateView. The caller has already shown the loading dialog,
     * which onSuccess or onFailure dismisses.
     */
    private void evaluate(int serviceODuration, int serviceQuality, int serviceAttitude) {
        HttpManager manager = HttpManager.getInstance();
        evaluateRequest = manager.getApiService().appraiseCriminal(userId, certificate.getId(),
                serviceODuration, serviceQuality, serviceAttitude);
        manager.execute(evaluateRequest, RequestType.DATA_REQUEST_TYPE_EVALUATE_CRIMINAL, this);
    }

    private void submitNoCriminalApply() {
        showLoadingDialog();
        // A new application sends an empty id. A resubmission in pageType 2 sends the existing id,
        // so the request refers to the current application.
        String applyId = pageType == 2 ? certificate.getId() : "";

        HttpManager manager = HttpManager.getInstance();
        // The three URLs must be non-empty here. submit and onUploadSuccess call this only once
        // all of them are set.
        submitRequest = manager.getApiService().createCriminal(
                userId, applyId,
                handlerName, idCardNum, phoneNum,
                residentialAddress, permanentAddress, deptId,
                applyReason, requiredUnit,
                attachmentUrl, idCardUrl, idCardBackUrl,
                handleType);
        manager.execute(
                submitRequest
                , RequestType.DATA_REQUEST_TYPE_NO_CRIMINAL_RECORD, this);
    }

    /**
     * Fetches the record by id. The QUERY_NO_CRIMINAL_BY_ID branch of onSuccess replaces
     * certificate and redraws the screen.
     */
    private void loadCertificate() {
        showLoadingDialog();
        HttpManager manager = HttpManager.getInstance();
        queryRequest = manager.getApiService().getCriminalDetail(userId, certificate.getId());
        manager.execute(
                queryRequest
                , RequestType.DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID, this);
    }


    private void showHandleTypePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A fresh content view is inflated on every call, and the two choices below are wired on
        // that view.
        View view = inflater.inflate(R.layout.choose_handle_type, null);
        TextView handleSelf = (TextView) view.findViewById(R.id.handle_self);
        TextView commissioning = (TextView) view.findViewById(R.id.commissioning);
        if (handleModePopup == null) {
            handleModePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        handleModePopup.setOutsideTouchable(true);
        handleModePopup.setTouchable(true);
        // A transparent background drawable is set so that touches outside the popup can dismiss
        // it.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        handleModePopup.setBackgroundDrawable(dw);
        handleModePopup.setAnimationStyle(R.style.PopupAnimation);
        handleModePopup.showAtLocation(handleModeText, Gravity.BOTTOM, 0, 0);
        handleSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleType = 0;
                handleModeText.setText(getString(R.string.handle_self));
                handleModePopup.dismiss();
            }
        });
        commissioning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleType = 1;
                handleModeText.setText(getString(R.string.commissioning));
                handleModePopup.dismiss();
            }
        });

        // Every dismissal, including a tap outside without a choice, runs fillForm with the
        // current handleType. Choosing a mode therefore prefills or clears the identity fields.
        handleModePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fillForm();
            }
        });
    }

    /**
     * 提交申请
     */
    private void submit() {
        // When all three URLs are known, the application is sent at once. Otherwise only the
        // images without a URL are uploaded, each tagged with a key that onUploadSuccess maps back
        // to the right field. For example, in a resubmission where only the ID front was deleted
        // and re-picked, idCardUrl is null, so the list holds the single cardImg1 entry.
        if (!TextUtils.isEmpty(attachmentUrl) && !TextUtils.isEmpty(idCardUrl) && !TextUtils.isEmpty(idCardBackUrl)) {
            submitNoCriminalApply();
        } else {
            List<UploadFileInfo> uploadFileInfos = new ArrayList<>();
            if (TextUtils.isEmpty(attachmentUrl)) {
                UploadFileInfo uploadFileInfo = new UploadFileInfo();
                uploadFileInfo.setPath(officialLetterPath);
                uploadFileInfo.setFileKey("official_letter");
                uploadFileInfos.add(uploadFileInfo);
            }
            if (TextUtils.isEmpty(idCardUrl)) {
                UploadFileInfo uploadFileInfo = new UploadFileInfo();
                uploadFileInfo.setPath(idCardPath);
                uploadFileInfo.setFileKey("cardImg1");
                uploadFileInfos.add(uploadFileInfo);
            }
            if (TextUtils.isEmpty(idCardBackUrl)) {
                UploadFileInfo uploadFileInfo = new UploadFileInfo();
                uploadFileInfo.setPath(idCardBackPath);
                uploadFileInfo.setFileKey("cardImg2");
                uploadFileInfos.add(uploadFileInfo);
            }

            // Upload results come back through onUploadSuccess, onUploadFail and onUploadProcess
            // on this activity.
            UploadUtils uploadUtils = new UploadUtils(this);
            uploadUtils.uploadFilesByOkHttp(uploadFileInfos, "https://files.example/file/upload/files.do");
            showLoadingDialog(R.string.uploading);
        }

    }

    /**
     * Checks the fields top to bottom, and the first failure shows its own toast and returns
     * false. Each checked value is trimmed and stored in its field as a side effect.
     */
    private boolean validateInput() {

        handlerName = handlerNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(handlerName)) {
            toastMessage(R.string.please_input_handle_name);
            return false;
        }

        if (!CommonUtils.isEnglishOrChinese(handlerName)) {
            toastMessage(R.string.name_only_input_chinese_or_english);
            return false;
        }


        idCardNum = idCardNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNum)) {
            toastMessage(R.string.please_input_idCard_num);
            return false;
        }
        IDCard idCard = new IDCard();
        // The ID number is checked with IDCard.verify after the emptiness check.
        if (!idCard.verify(idCardNum)) {
            toastMessage(getResources().getString(R.string.please_enter_a_valid_id_number));
            return false;
        }

        phoneNum = phoneNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            toastMessage(R.string.please_input_phone_num);
            return false;
        }
        if (!CommonUtils.isPhoneNum(phoneNum)) {
            toastMessage(R.string.please_input_sure_phone_num);
            return false;
        }
        residentialAddress = residentialAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(residentialAddress)) {
            toastMessage(R.string.please_input_residential_address);
            return false;
        }
        permanentAddress = permanentAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(permanentAddress)) {
            toastMessage(R.string.please_input_permanent_address);
            return false;
        }
        handleUnitName = handleUnitText.getText().toString().trim();
        if (TextUtils.isEmpty(handleUnitName)) {
            toastMessage(R.string.please_input_handle_unit);
            return false;
        }

        applyReason = applyReasonEdit.getText().toString().trim();
        if (TextUtils.isEmpty(applyReason)) {
            toastMessage(R.string.please_input_apply_reason);
            return false;
        }

        requiredUnit = requiredUnitEdit.getText().toString().trim();
        if (TextUtils.isEmpty(requiredUnit)) {
            toastMessage(R.string.please_input_prove_unit);
            return false;
        }
        // The picker's path may be a local cache file or a server URL taken from the certificate.
        // Either one counts as present.
        String officialLetter = officialLetterLayout.getImagePath();

        if (TextUtils.isEmpty(officialLetter)) {
            toastMessage(R.string.please_post_official_letter_attachment);
            return false;
        }

        // For a non-zero handle mode outside resubmission, only a locally picked file counts,
        // because fillForm wiped the URL. Otherwise the picker's own path is used, which may be
        // the profile's or the certificate's URL. For example, with handleType 0 and pageType 0
        // the prefilled front-image URL passes this check.
        String imagePath2 = handleType != 0  && pageType!=2?idCardPath:idCardLayout.getImagePath();
        if (TextUtils.isEmpty(imagePath2)) {
            toastMessage(R.string.please_post_handle_id_card);
            return false;
        }
        // The back image follows the same rule and shows the same message as the front.
        String imagePath3 = handleType != 0  && pageType!=2?idCardBackPath:idCardBackLayout.getImagePath();
        if (TextUtils.isEmpty(imagePath3)) {
            toastMessage(R.string.please_post_handle_id_card);
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject result) {
        // The loading dialog is dismissed for every request type before dispatching, including
        // ones that never showed it.
        dismissLoadingDialog();
        if (requestType == RequestType.DATA_REQUEST_TYPE_NO_CRIMINAL_RECORD) {
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                String code = jsonObject.optString("code");
                // Only code "0" counts as success. Any other code leaves the screen open and shows
                // no message.
                if ("0".equals(code)) {
                    toastMessage(R.string.post_success);
                    finish();
                }
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                toastMessage(R.string.post_failed);
            }
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_SELECT_RECEIVE_TYPE_SELF_GET) {
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                String code = jsonObject.optString("code");
                if ("0".equals(code)) {
                    // The reply's data string is handed on as the QR code, together with the
                    // certificate's invalidTime as the pickup time and the unit name as the
                    // address. This screen then closes with RESULT_OK.
                    String qrCode = jsonObject.optString("data");
                    Intent intent = new Intent(this, SelfGetActivity.class);
                    intent.putExtra("getTime", certificate.getInvalidTime());
                    intent.putExtra("getAddress", certificate.getDeptName());
                    intent.putExtra("qrCode", qrCode);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_SELECT_RECEIVE_TYPE_POST_EMS) {
            Intent intent = new Intent(this, PostExpressActivity.class);
            intent.putExtra("criminalId", certificate.getId());
            // This screen stays open and waits for request code 300, so it can reload the record
            // once the address screen returns OK.
            startActivityForResult(intent, 300);
            setResult(RESULT_OK);
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_EVALUATE_CRIMINAL) {
            toastMessage(R.string.evaluate_success);
            setResult(RESULT_OK);
            finish();
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_NO_CRIMINAL_APPLY_RECORDS) {
            // A JSON-null data field is skipped and leaves the current list on screen.
            if (!result.get("data").isJsonNull()) {
                this.applyRecords = GsonUtils.jsonToList(result.getAsJsonArray("data"), ApplyRecordsBean.class);
                showApplyRecords(applyRecords);
            }
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID) {
            if (!result.get("data").isJsonNull()) {
                // The reloaded record replaces certificate, and both binding steps run again so
                // that visibility and field values match it.
                certificate = GsonUtils.jsonToBean(result.getAsJsonObject("data"), CertificateBean.class);
                initViews();
                fillForm();
            }
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_CRIMINAL_AUTH) {
            toastMessage(R.string.auth_success);
            // The event is posted before finishing so that screens listening for code 263 can
            // react.
            EventBusUtil.sendEvent(new Event<Void>(263));
            finish();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String msg, int errorCode) {
        // Every failure shows the message passed to onFailure.
        dismissLoadingDialog();
        toastMessage(msg);
    }

    /**
     * Deleting an image clears both its cache file and its server URL, so submit will upload a new
     * image for that slot or validateInput will reject the form.
     */
    @Override
    public void onDelete(SelectImageLayout view, String imagePath) {
        switch (view.getId()) {
            case R.id.official_letter:
                FileUtils.deleteCacheFile(officialLetterPath);
                officialLetterPath = null;
                attachmentUrl = null;
                break;
            case R.id.id_card:
                FileUtils.deleteCacheFile(idCardPath);
                idCardPath = null;
                idCardUrl = null;
                break;
            case R.id.id_card_back:
                FileUtils.deleteCacheFile(idCardBackPath);
                idCardBackPath = null;
                idCardBackUrl = null;
                break;
        }
    }

    @Override
    public void onBrowser(SelectImageLayout selectImageLayout, String imagePath) {
        if (!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(this, AuditImagesActivity.class);
            // The path is passed through CommonUtils.getAbsoluteUrl before the image viewer opens.
            intent.putExtra("image_url", CommonUtils.getAbsoluteUrl(imagePath));
            startActivity(intent);
        }
    }

    @Override
    public void onCapture(SelectImageLayout selectImageLayout, SelectImageLayout.CaptureMode mode) {
        // imageTarget is recorded here and read later by launchCamera and pickFromAlbum, once the
        // user picks an option in the popup.
        if (selectImageLayout.getId() == R.id.official_letter) {
            showPicPopup(selectImageLayout);
            imageTarget = 1;
        } else if (selectImageLayout.getId() == R.id.id_card) {
            showPicPopup(selectImageLayout);
            imageTarget = 2;
        } else if (selectImageLayout.getId() == R.id.id_card_back) {
            showPicPopup(selectImageLayout);
            imageTarget = 3;
        }
    }

    private PicPopupWindow picPopupWindow;

    public void showPicPopup(SelectImageLayout selectImageLayout) {
        // The choice popup is created once and reports back through onTakePhoto and onSelectAlbum.
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(this, this);
        }
        picPopupWindow.showPopupWindow(selectImageLayout);
    }

    @Override
    public void onTakePhoto() {
        // With the permissions already granted, the camera still has to pass cameraIsCanUse. If it
        // fails, a dialog offers to open this app's system settings page.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (CommonUtils.cameraIsCanUse()) {
                launchCamera();
            } else {
                final OriDialog originaDialog = new OriDialog(this, null,
                        getString(R.string.need_camera_permission),
                        getString(R.string.goto_setting),
                        getString(R.string.dialog_cancel));
                originaDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                originaDialog.show();
            }
        } else {
            // Request code 100 makes permissionCallback launch the camera once the permissions are
            // granted.
            AndPermission.with(this).requestCode(100)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionCallback).start();
        }

    }

    @Override
    public void onSelectAlbum() {
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickFromAlbum();
        } else {
            // Request code 200 makes permissionCallback open the album once the permissions are
            // granted.
            AndPermission.with(this).requestCode(200)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionCallback).start();
        }
    }

    /**
     * Creates a timestamp-named cache file for the camera to write into and removes any file
     * already at that path. The slot's path is recorded now and replaced by the compressed file
     * later. Request codes 11, 22 and 33 select the slot when the result comes back.
     */
    private void launchCamera() {
        String path = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        file.delete();
        imageUri = Uri.fromFile(file);
        if (imageTarget == 1) {
            officialLetterPath = ImageUtils.getRealFilePath(this, imageUri);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 11);
        } else if (imageTarget == 2) {
            idCardPath = ImageUtils.getRealFilePath(this, imageUri);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 22);
        } else if (imageTarget == 3) {
            idCardBackPath = ImageUtils.getRealFilePath(this, imageUri);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 33);
        }
    }

    /**
     * Continues the flow that was waiting for permission. It is keyed by the request codes that
     * onTakePhoto and onSelectAlbum used.
     */
    private PermissionListener permissionCallback = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {
                launchCamera();
            } else if (requestCode == 200) {
                pickFromAlbum();
            }
        }

        private OriDialog permissionDialog;

        @Override
        public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {
            // A dialog appears only when a permission was permanently denied. A plain denial does
            // nothing.
            if (AndPermission.hasAlwaysDeniedPermission(PoliceCertificateDetailActivity.this, deniedPermissions)) {
                if (deniedPermissions.contains(Manifest.permission.CAMERA)) {
                    permissionDialog = new OriDialog(PoliceCertificateDetailActivity.this, null,
                            getString(R.string.need_camera_permission),
                            getString(R.string.goto_setting),
                            getString(R.string.dialog_cancel));
                } else if (deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionDialog = new OriDialog(PoliceCertificateDetailActivity.this, null,
                            getString(R.string.need_storage_permission),
                            getString(R.string.goto_setting),
                            getString(R.string.dialog_cancel));
                }
                permissionDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                permissionDialog.show();
            }
        }
    };


    /**
     * Request codes 12, 23 and 34 mark which slot the picked image belongs to.
     */
    protected void pickFromAlbum() {
        if (imageTarget == 1) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, 12);
        } else if (imageTarget == 2) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, 23);
        } else if (imageTarget == 3) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, 34);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, so the slot keeps its previous image. The chains
        // are: camera 11, 22, 33 and album 12, 23, 34 lead to crop 13, 24, 35, which save the
        // final file.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                // A camera photo is cropped in place, using the same file URI as both input and
                // output.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 13);
            }
            if (requestCode == 22) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 24);
            }
            if (requestCode == 33) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 35);
            }
            // An album image is cropped from the gallery URI into a new cache file, which then
            // becomes imageUri for the save step.
            if (requestCode == 12) {
                Uri uri = data.getData();
                String path = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File file = new File(path);
                file.delete();
                imageUri = Uri.fromFile(file);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 13);
            }
            if (requestCode == 23) {
                Uri uri = data.getData();
                String path = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File file = new File(path);
                file.delete();
                imageUri = Uri.fromFile(file);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 24);
            }
            if (requestCode == 34) {
                Uri uri = data.getData();
                String path = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File file = new File(path);
                file.delete();
                imageUri = Uri.fromFile(file);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 35);
            }
            // Decodes the cropped file, writes it as a JPEG at quality 70 to a new timestamped
            // cache file, and points the slot at it. Any exception along the way shows the
            // load-failure toast instead.
            if (requestCode == 13) {
                ContentResolver resolver = getContentResolver();
                if (imageUri != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        officialLetterPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";

                        File file = new File(officialLetterPath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        newBitmap.recycle();
                        officialLetterLayout.setImagePath(officialLetterPath);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        toastMessage(getResources().getString(R.string.pic_load_fail));
                    }

                }
            }
            // Saves the ID front the same way as the official letter.
            if (requestCode == 24) {
                ContentResolver resolver = getContentResolver();
                if (imageUri != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        idCardPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File file = new File(idCardPath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        newBitmap.recycle();
                        idCardLayout.setImagePath(idCardPath);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        toastMessage(getResources().getString(R.string.pic_load_fail));
                    }

                }
            }
            // Saves the ID back the same way as the official letter.
            if (requestCode == 35) {
                ContentResolver resolver = getContentResolver();
                if (imageUri != null) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        idCardBackPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File file = new File(idCardBackPath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        newBitmap.recycle();
                        idCardBackLayout.setImagePath(idCardBackPath);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        toastMessage(getResources().getString(R.string.pic_load_fail));
                    }

                }
            }
            // The unit chooser returns a Dept. Without one, the current unit and deptId stay as
            // they were.
            if (requestCode == 200) {
                Dept dept = data.getParcelableExtra("dept");
                if (dept != null) {
                    handleUnitText.setText(dept.getName());
                    deptId = dept.getId();
                }
            }
            // Returning from the address screen reloads the record and hides the pickup choice.
            if (requestCode == 300) {
                loadCertificate();
                confirmLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps each uploaded file back to its URL field by key. It submits only if all three URLs are
     * now non-empty, counting those already known before the upload. For example, a reply with
     * only cardImg1 still succeeds if the letter and back URLs were already set.
     */
    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfos) {
        dismissLoadingDialog();
        if (uploadFileInfos != null && uploadFileInfos.size() > 0) {

            for (int i = 0; i < uploadFileInfos.size(); i++) {
                UploadFileInfo uploadFileInfo = uploadFileInfos.get(i);
                if (uploadFileInfo != null) {
                    if ("official_letter".equals(uploadFileInfo.getFileKey())) {
                        attachmentUrl = uploadFileInfo.getUploadUrl();
                    } else if ("cardImg1".equals(uploadFileInfo.getFileKey())) {
                        idCardUrl = uploadFileInfo.getUploadUrl();
                    } else if ("cardImg2".equals(uploadFileInfo.getFileKey())) {
                        idCardBackUrl = uploadFileInfo.getUploadUrl();
                    }
                }
            }

            if (TextUtils.isEmpty(attachmentUrl) || TextUtils.isEmpty(idCardUrl) || TextUtils.isEmpty(idCardBackUrl)) {
                toastMessage(getString(R.string.upload_pic_failed));
            } else {
                submitNoCriminalApply();
            }
        } else {
            toastMessage(getString(R.string.upload_pic_failed));
        }


    }

    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        toastMessage(getString(R.string.upload_pic_failed));
    }

    /**
     * Upload progress is ignored, and only the loading dialog shows activity.
     */
    @Override
    public void onUploadProcess(long progress, long all) {

    }

    @Override
    public void onBackPressed() {
        // Same exit rules as the title bar's back arrow.
        if (pageType == 0 || pageType == 2) {
            if (hasUnsavedData()) {
                showExitDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void showExitDialog() {
        OriDialog originaDialog = new OriDialog(this,
                null,
                getString(R.string.message_dialog_content),
                getString(R.string.dialog_confirm),
                getString(R.string.dialog_cancel));
        ((TextView) originaDialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));
        ((TextView) originaDialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));

        // Only the confirm button leaves the screen. Cancel just closes the dialog.
        originaDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        originaDialog.show();
    }

    /**
     * Refreshes the stored form values from the views as a side effect. It then reports true if
     * anything the user would lose is present.
     */
    private boolean hasUnsavedData() {
        handlerName = handlerNameEdit.getText().toString().trim();
        idCardNum = idCardNumEdit.getText().toString().trim();
        phoneNum = phoneNumEdit.getText().toString().trim();
        residentialAddress = residentialAddressEdit.getText().toString().trim();
        permanentAddress = permanentAddressEdit.getText().toString().trim();
        handleUnitName = handleUnitText.getText().toString().trim();
        applyReason = applyReasonEdit.getText().toString().trim();
        requiredUnit = requiredUnitEdit.getText().toString().trim();

        // && binds tighter than ||, so the identity fields and ID image paths count only when
        // handleType is 1. For example, with handleType 0 and only the residential address typed,
        // this returns false and the screen closes without asking.
        return !TextUtils.isEmpty(permanentAddress)
                || !TextUtils.isEmpty(handleUnitName)
                || !TextUtils.isEmpty(applyReason)
                || !TextUtils.isEmpty(requiredUnit)
                || !TextUtils.isEmpty(officialLetterPath)
                || handleType == 1 && (!TextUtils.isEmpty(handlerName)
                || !TextUtils.isEmpty(idCardNum)
                || !TextUtils.isEmpty(phoneNum)
                || !TextUtils.isEmpty(residentialAddress)
                || !TextUtils.isEmpty(idCardPath)
                || !TextUtils.isEmpty(idCardBackPath));
    }

    @Override
    public void onClickLookEMSInfo() {
        if (!CommonUtils.isFastDoubleClick()) {
            // Passes the certificate's EmsInfo to the logistics screen.
            EmsInfo emsInfo = certificate.getEmsInfo();
            Intent intent = new Intent(this, LogisticsInformationActivity.class);
            intent.putExtra("data", emsInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onClickEvaluate(int serviceODuration, int serviceQuality, int serviceAttitude) {
        // The loading dialog shown here is dismissed by onSuccess or onFailure once the evaluate
        // request completes.
        showLoadingDialog();
        evaluate(serviceODuration, serviceQuality, serviceAttitude);
    }


}
