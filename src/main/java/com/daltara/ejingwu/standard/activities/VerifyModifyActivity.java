/*
 * Lets a user edit and resubmit verification data: area, unit type, unit, job, real name, ID card
 * or staff number, address and two card images. The form is prefilled from a Session passed in the
 * intent, or from the cached user in UserInfoHelper when none is passed, and authType decides
 * which rows are shown, which checks run and how submission goes. Pickers form a chain: area
 * arrives by broadcast, then unit type (10001), unit (10002) and job (10003), and each choice
 * clears the ones after it. Images go from pendingPicType to a camera or album request, then a
 * 16:10 crop, then a compressed JPEG in the image cache dir. For types other than JUMIN, missing
 * images are uploaded first, and onUploadSuccess stores their URLs before the auth request is
 * sent.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.bean.Jobs;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.bean.UnitType;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.IDCard;
import com.daltara.ejingwu.standard.utils.ImageUtils;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改认证资料
 */
public class VerifyModifyActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject>, UploadUtils.OnUploadListener
        ,PicPopupWindow.OnChoosePicListener, SelectImageLayout.SelectImageListener{

    /**
     * Display texts for the chained choices; each is cleared when an earlier choice in the chain
     * changes.
     */
    private TextView areaText, workUnitText, workUnitNameText, userTypeText;
    /**
     * Title of the unit-name row, switched between the unit-name and xiaoqu wording by
     * updateViewsByAuthType.
     */
    private TextView workUnitNameTitle;
    /**
     * Rows shown or hidden per authType; postLayout and userTypeLayout both open the job picker,
     * and only one of them is visible for a given type.
     */
    private LinearLayout workUnitNameLayout, postLayout, userTypeLayout;
    //用户类型的布局
    private LinearLayout userNameLayout,staffNumberLayout,idCardLayout,userAddressLayout;
    //住户需要的地址名称
    private EditText nameEdit, idCardEdit, staffNumberEdit,addressEdit;


    //警察,住户认证需要上传的摄像头图片
    private SelectImageLayout idCardImage, idCardBackImage;//身份证正反面拍照或选择
    private SelectImageLayout policeCardImage1, policeCardImage2;//警员证正反面拍照或选择
    /**
     * Shows jobs' name, as userTypeText does; both are written together so whichever row is
     * visible stays current.
     */
    private TextView postText;
    private Button submitButton;
    /**
     * Container hidden for JUMIN and shown for the other types, both when loading and when a new
     * unit type is picked.
     */
    private View idCardLayoutView;

    /**
     * Created on first use in showPicPopup and reused for every image slot afterwards.
     */
    private PicPopupWindow popupWindow;

    /**
     * Defaults to JUMIN; it picks the visible rows, the validation branch, the submit path and
     * which image slot feeds cardImg1 and cardImg2.
     */
    private UserBean.AuthType authType = UserBean.AuthType.AUTHTYPE_JUMIN;

    /**
     * Baselines filled by fillUserInfo; hasUnsavedChanges compares the edit boxes against them,
     * and the "" defaults make an untouched empty form count as unchanged.
     */
    private String realName = "";
    private String cardCode = "", address = "";

    /**
     * Staff-number baseline; only filled for POLICE, otherwise left as "".
     */
    private String policemanCode = "";

    /**
     * Holds 41, 42, 43 or 44 for ID front, ID back, police card 1 or police card 2. takePhoto and
     * openAlbum use it to choose request codes; while it is still -1 neither of them starts
     * anything.
     */
    private int pendingPicType = -1;//等待处理的拍照或选择本地图片的类型

    /**
     * Output file for the camera and for the crop step; the crop results 100 to 103 read the final
     * image back from it.
     */
    private Uri photoUri;//拍照或选择本地图片保存的路径
    //拍照或选择本地图片获取的到身份证正反面图片
    private String idCardImagePath, idCardBackImagePath;
    //拍照或选择本地图片获取的到警员证图片
    private String policeCardImagePath1,policeCardImagePath2;
    //服务器返回的图片url地址
    private String cardImageUrl1,cardImageUrl2;



    /**
     * Current area; comes from the loaded user or from whereReceiver, and checkArea requires it
     * before a unit type can be picked.
     */
    private WhereBean whereBean;
    /**
     * Display text sent along with the area broadcast and shown in areaText.
     */
    private String whereStr;

    /**
     * Chained selections: unitType needs whereBean, dept needs unitType, and jobs needs dept, as
     * enforced by checkArea, checkUnitType and checkDept.
     */
    private UnitType unitType;
    private Dept dept;
    private Jobs jobs;

    // 是否修改过资料(退出时用于确认)
    private boolean refreshFlag = false;

    /**
     * Passed in under the "session" extra; when it is null, fillUserInfo falls back to the cached
     * user.
     */
    Session session = null;

    /**
     * The receiver is registered before the views exist and is unregistered in onDestroy.
     * initViews must run before initData, because initData writes into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_from_setting);
        try {
            session = this.getIntent().getParcelableExtra("session");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        registerWhereReceiver();
        initViews();
        initData();
    }

    /**
     * Finds the views and wires listeners: rows go to onClick, and image slots go to the
     * SelectImageListener callbacks below.
     */
    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.auth_title_layout);
        titleLayout.setTitle(getResources().getString(R.string.setting_auth), TitleLayout.WhichPlace.CENTER);
        // The title back arrow follows the same rule as the hardware back key in onKeyDown:
        // confirm first when something changed, otherwise finish at once.
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedChanges()) {
                    showExitConfirm();
                } else {
                    finish();
                }
            }
        });

        areaText = findViewById(R.id.area_tv);
        // Area picking does not use a result code; the chosen area comes back through
        // whereReceiver.
        findViewById(R.id.area_ll).setOnClickListener(this);

        workUnitText = findViewById(R.id.work_unit);
        findViewById(R.id.work_unit_type_ll).setOnClickListener(this);

        workUnitNameLayout = findViewById(R.id.work_unit_name_ll);
        workUnitNameText = findViewById(R.id.work_unit_name);
        workUnitNameTitle = (TextView) findViewById(R.id.work_unit_name_title);
        workUnitNameLayout.setOnClickListener(this);

        postLayout = findViewById(R.id.post_ll);
        postText = findViewById(R.id.post_tv);
        postLayout.setOnClickListener(this);

        userTypeLayout = (LinearLayout) findViewById(R.id.user_type_ll);
        userTypeText = (TextView) findViewById(R.id.user_type_tv);
        userTypeLayout.setOnClickListener(this);

        userAddressLayout = (LinearLayout) findViewById(R.id.user_address_ll);
        addressEdit = (EditText) findViewById(R.id.address_et);
        userAddressLayout.setOnClickListener(this);

        userNameLayout = (LinearLayout) findViewById(R.id.user_name_ll);

        nameEdit = findViewById(R.id.name_et);

        staffNumberLayout = (LinearLayout) findViewById(R.id.staff_number_ll);
        staffNumberEdit = (EditText) findViewById(R.id.staff_number_et);

        // All four image slots start with the same placeholder and are enabled, so tapping one
        // reaches onCapture or onDelete.
        policeCardImage1 = (SelectImageLayout) findViewById(R.id.policecard_img1);
        policeCardImage2 = (SelectImageLayout) findViewById(R.id.policecard_img2);
        policeCardImage1.setDefaultImageResId(R.drawable.post_img);
        policeCardImage1.setEnable(true);
        policeCardImage2.setDefaultImageResId(R.drawable.post_img);
        policeCardImage2.setEnable(true);

        idCardLayout = (LinearLayout) findViewById(R.id.idcard_ll);

        idCardEdit = (EditText) findViewById(R.id.useridentitycardEt);

        idCardImage = (SelectImageLayout) findViewById(R.id.idcard);
        idCardLayoutView = (View) findViewById(R.id.idcard_layout);
        idCardImage.setDefaultImageResId(R.drawable.post_img);
        idCardImage.setEnable(true);

        idCardBackImage = (SelectImageLayout) findViewById(R.id.idcardback);
        idCardBackImage.setDefaultImageResId(R.drawable.post_img);
        idCardBackImage.setEnable(true);

        idCardImage.setIsRoundCorner(true);
        idCardBackImage.setIsRoundCorner(true);
        policeCardImage1.setIsRoundCorner(true);
        policeCardImage2.setIsRoundCorner(true);

        // Routes capture, delete and browse events from every slot to this activity; the slot's
        // view id tells onCapture and onDelete which one fired.
        idCardImage.setSelectImageListener(this);
        idCardBackImage.setSelectImageListener(this);
        policeCardImage1.setSelectImageListener(this);
        policeCardImage2.setSelectImageListener(this);

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // Sizes the slots so their height follows the 16:10 crop ratio.
        resizeImageLayout(idCardImage);
        resizeImageLayout(idCardBackImage);

        resizeImageLayout(policeCardImage1);
        resizeImageLayout(policeCardImage2);
    }

    /**
     * Two slots sit side by side. The height is (screen width minus 72dp) / 2 * 10 / 16, computed
     * in integer steps from left to right. Example: width 1080px and 72dp = 216px give 864 / 2 =
     * 432, then 4320 / 16 = 270px.
     */
    private void resizeImageLayout(SelectImageLayout selectImageLayout) {
        ViewGroup.LayoutParams layoutParams = selectImageLayout.getLayoutParams();
        layoutParams.height = (DeviceUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 72.0F)) / 2 * 10 / 16;
        selectImageLayout.setLayoutParams(layoutParams);
    }

    /**
     * With no session, or a session without a user, authType stays JUMIN whatever the cached
     * user's type is. The rows are laid out before filling, and any exception while filling is
     * only printed, which can leave the form partly filled.
     */
    private void initData() {
        if (session == null || session.getUser() == null) {
            authType = UserBean.AuthType.AUTHTYPE_JUMIN;
        } else {
            authType = session.getUser().getAuthType();
        }
        // 根据是住户还是警察进行不同的显示
        updateViewsByAuthType();
        try{
            fillUserInfo();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //使用本地缓存信息认证回显
    private void fillUserInfo() {
        // Reads from one of two sources. Without a session, the cached user's area and unit are
        // shown right away, even when the status check below then stops further filling. With a
        // session, only the session user is used. Unit type, area, unit, job, name, ID fields and
        // card images are then restored.
        UserBean userBean = null;
        if (session == null) {
            userBean = UserInfoHelper.getInstance().getUser();
            if (userBean != null && userBean.getDept() != null && userBean.getDept().getArea() != null) {
                dept = userBean.getDept();

                unitType = new UnitType();
                unitType.setName(userBean.getDept().getType());
                if (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
                    idCardLayoutView.setVisibility(View.GONE);
                    unitType.setCode(getString(R.string.userinfo_authtype_code_xiaoqu));
                } else if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
                    idCardLayoutView.setVisibility(View.VISIBLE);
                    unitType.setCode(getString(R.string.userinfo_authtype_code_gongan));
                } else {
                    idCardLayoutView.setVisibility(View.VISIBLE);
                    unitType.setCode("other");
                }

                whereBean = userBean.getDept().getArea();
                areaText.setText(userBean.getDept().getArea().getName());
                workUnitText.setText(userBean.getDept().getType());
                workUnitNameText.setText(userBean.getDept().getName());
            }
        } else {
            userBean = session.getUser();
        }

        // A missing user, or status 1, stops here, so names, ID fields and images are not
        // prefilled in those cases.
        if (userBean == null || userBean.getStatus() == 1) {
            return;
        }
        // Without a dept or area there is nothing to chain from, so the rest of the fill is
        // skipped.
        if (userBean.getDept() == null || userBean.getDept().getArea() == null) {
            return;
        }

        whereBean = userBean.getDept().getArea();

        unitType = new UnitType();
        unitType.setName(userBean.getDept().getType());
        // The unit type code is taken from string resources by authType. onActivityResult 10001
        // compares codes against the same resources to work out authType again.
        if (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
            unitType.setCode(getString(R.string.userinfo_authtype_code_xiaoqu));
            idCardLayoutView.setVisibility(View.GONE);
        } else if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
            unitType.setCode(getString(R.string.userinfo_authtype_code_gongan));
            idCardLayoutView.setVisibility(View.VISIBLE);
        } else {
            unitType.setCode("other");
            idCardLayoutView.setVisibility(View.VISIBLE);
        }

        dept = userBean.getDept();

        // jobs may be null; the job rows then stay empty and validateInputs will ask for a job.
        jobs = userBean.getJobs();
        if (jobs != null) {
            postText.setText(jobs.getName());
            userTypeText.setText(jobs.getName());
        }

        areaText.setText(userBean.getDept().getArea().getName());
        workUnitText.setText(userBean.getDept().getType());
        workUnitNameText.setText(userBean.getDept().getName());

        realName = userBean.getRealname();
        address = userBean.getAddress();
        // Only one ID field is kept per type: POLICE keeps the staff number and blanks the card
        // code, and the other types do the reverse. These values become the baselines for
        // hasUnsavedChanges.
        if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
            cardCode = "";
            policemanCode = userBean.getPolicemanCode();
        } else {
            cardCode = userBean.getCardcode();
            policemanCode = "";
        }

        addressEdit.setText(address);
        nameEdit.setText(realName);
        idCardEdit.setText(cardCode);
        staffNumberEdit.setText(policemanCode);
        // An existing server image is shown in the police slot or the ID slot, by authType.
        // Keeping its URL means uploadImagesThenSubmit will not upload that slot again unless it
        // is deleted.
        if (!TextUtils.isEmpty(userBean.getCardImg1())) {//如果有图片,显示图片
            cardImageUrl1 = userBean.getCardImg1();
            if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
                policeCardImage1.setImagePath(CommonUtils.getAbsoluteUrl(cardImageUrl1));
            } else {
                idCardImage.setImagePath(CommonUtils.getAbsoluteUrl(cardImageUrl1));
            }
        }
        if (!TextUtils.isEmpty(userBean.getCardImg2())) {//如果有图片,显示图片
            cardImageUrl2 = userBean.getCardImg2();
            if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
                policeCardImage2.setImagePath(CommonUtils.getAbsoluteUrl(cardImageUrl2));
            } else {
                idCardBackImage.setImagePath(CommonUtils.getAbsoluteUrl(cardImageUrl2));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (validateInputs()) {
                    if (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
                        submitAuthRequest();
                    } else {
                        uploadImagesThenSubmit();
                    }
                }
                break;
            case R.id.area_ll:// 选择地区, 先选择area
                startActivity(new Intent(VerifyModifyActivity.this, SelectAreaActivity.class));
                break;
            case R.id.work_unit_type_ll:// 选择单位类型
                if (checkArea()) {
                    Intent intent = new Intent(VerifyModifyActivity.this, SelectUnitTypeActivity.class);
                    startActivityForResult(intent, 10001);
                }
                break;
            case R.id.work_unit_name_ll:// 选择单位名称, 根据unitType请求Dep
                if (checkUnitType()) {
                    Intent intent = new Intent(VerifyModifyActivity.this, SelectUnitActivity.class);
                    intent.putExtra("whereBean", whereBean);
                    intent.putExtra("from_unittype_id", unitType);
                    startActivityForResult(intent, 10002);
                }
                break;
            // Both job rows open the same picker and differ only in from_unit_title (1 or 2);
            // their results share request code 10003.
            case R.id.post_ll:// 选择岗位(可能有多个岗位供选择)
                if (checkDept()) {
                    Intent intent = new Intent(VerifyModifyActivity.this, SelectUserTypeActivity.class);
                    intent.putExtra("from_unit_id", dept);
                    intent.putExtra("from_unit_title", 1);
                    startActivityForResult(intent, 10003);
                }
                break;
            case R.id.user_type_ll:// 选择岗位(可能有多个岗位供选择)
                if (checkDept()) {
                    Intent intent = new Intent(VerifyModifyActivity.this, SelectUserTypeActivity.class);
                    intent.putExtra("from_unit_id", dept);
                    intent.putExtra("from_unit_title", 2);
                    startActivityForResult(intent, 10003);
                }
                break;
        }

    }

    //上传用户信息框图片
    private void uploadImagesThenSubmit() {
        // When both slots already hold server URLs, it posts right away. Otherwise only the empty
        // slots are uploaded, each tagged cardImg1 or cardImg2 so onUploadSuccess can match the
        // returned URL. Example: the front is kept from the server and the back is retaken, so the
        // list holds one cardImg2 entry. The local path comes from the police slots for POLICE and
        // from the ID slots for the other types.
        if (!TextUtils.isEmpty(cardImageUrl1) && !TextUtils.isEmpty(cardImageUrl2)) {
            submitAuthRequest();
        } else {
            List<UploadFileInfo> infos = new ArrayList<>();
            if (TextUtils.isEmpty(cardImageUrl1)) {
                UploadFileInfo uploadFileInfo = new UploadFileInfo();
                if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
                    uploadFileInfo.setPath(policeCardImagePath1);
                } else {
                    uploadFileInfo.setPath(idCardImagePath);
                }
                uploadFileInfo.setFileKey("cardImg1");
                infos.add(uploadFileInfo);
            }
            if (TextUtils.isEmpty(cardImageUrl2)) {
                UploadFileInfo uploadFileInfo = new UploadFileInfo();
                if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
                    uploadFileInfo.setPath(policeCardImagePath2);
                } else {
                    uploadFileInfo.setPath(idCardBackImagePath);
                }
                uploadFileInfo.setFileKey("cardImg2");
                infos.add(uploadFileInfo);
            }
            UploadUtils uploadUtils = new UploadUtils(this);
            uploadUtils.uploadFilesByOkHttp(infos, "https://files.example/file/upload/files.do");
            // The dialog is closed by onUploadSuccess or onUploadFail.
            showLoadingDialog(R.string.uploading);
        }

    }

    /**
     * Gate for the unit type picker; shows a toast and returns false when no area is set.
     */
    private boolean checkArea() {
        boolean result = false;
        if (whereBean == null) {
            toastMessage(R.string.please_choose_area);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Checks the area first, so the user only sees the message for the earliest missing step.
     */
    private boolean checkUnitType() {
        boolean result = checkArea();
        if (result) {
            if (unitType == null) {
                toastMessage(R.string.please_choose_unittype);
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds on checkUnitType; the missing-dept message reads xiaoqu for JUMIN and unit name for
     * the other types.
     */
    private boolean checkDept() {
        boolean result = checkUnitType();
        if (result) {

            if (dept == null) {
                if (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
                    toastMessage(R.string.please_choose_xiaoqu);
                } else {
                    toastMessage(R.string.please_choose_unitname);
                }
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    //判断用于输入值
    private boolean validateInputs() {
        boolean result = false;
        if (whereBean == null) {
            toastMessage(R.string.please_choose_area);
        } else if (unitType == null) {
            toastMessage(R.string.please_choose_unittype);
        } else {
            if (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType)) {
                if (dept == null) {
                    toastMessage(R.string.please_choose_xiaoqu);
                } else if (jobs == null) {
                    toastMessage(R.string.please_choose_usertype);
                } else {
                    String addressStr = addressEdit.getText().toString();
                    if(TextUtils.isEmpty(addressStr)){
                        toastMessage(getResources().getString(R.string.please_input_address));
                    }else if(CommonUtils.isEmoji(addressStr)){
                        toastMessage(getResources().getString(R.string.no_support_emoji_expression));
                    }else {
                        result = true;
                    }
                }
            } else {
                if (dept == null) {
                    toastMessage(R.string.please_choose_unitname);
                } else if (jobs == null) {
                    toastMessage(R.string.please_choose_jobs);
                } else {
                    result = true;
                }
            }
            if (result) {
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    toastMessage(getResources().getString(R.string.please_input_realname));
                    result = false;
                } else if (!CommonUtils.isEnglishOrChinese(name)) {
                    toastMessage(R.string.name_only_input_chinese_or_english);
                    result = false;
                } else {
                    if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
                        if (TextUtils.isEmpty(staffNumberEdit.getText().toString())) {
                            toastMessage(getResources().getString(R.string.please_input_jinghao));
                            result = false;
                        } else if ((TextUtils.isEmpty(cardImageUrl1) && TextUtils.isEmpty(policeCardImagePath1))
                                || (TextUtils.isEmpty(cardImageUrl2) && TextUtils.isEmpty(policeCardImagePath2))) {
                            toastMessage(getResources().getString(R.string.please_upload_policecard));
                            result = false;
                        }
                    } else {
                        // This local shadows the cardCode field, so the loaded baseline is left as
                        // it was.
                        String cardCode = idCardEdit.getText().toString();
                        if (TextUtils.isEmpty(cardCode)) {
                            toastMessage(getResources().getString(R.string.please_input_idcard));
                            result = false;
                        } else if (!new IDCard().verify(cardCode)) {//校验身份证的真实性
                            toastMessage(getResources().getString(R.string.please_input_right_idcard));
                            result = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads dept and jobs without null checks; both callers reach it only after validateInputs or
     * a completed upload, and those require both to be set. Fields that do not apply to authType
     * are sent as "". POLICE and OTHER are sent as USERTYPE_BACK and JUMIN as USERTYPE_APP. The
     * reply comes back to onSuccess or onFailure under DATA_REQUEST_TYPE_AUTH_USER.
     */
    private void submitAuthRequest() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        String realname = nameEdit.getText().toString();
        String dep = dept.getId();
        String jobs = this.jobs.getId();
        String cardimg1Url = cardImageUrl1;
        String cardimg2Url = cardImageUrl2;

        String address = "";
        String cardcode = "";
        String policemanCode = "";
        String userType = "";

        if (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType)) {
            cardcode = "";
            address = "";
            policemanCode = staffNumberEdit.getText().toString();
            userType = UserBean.UserType.USERTYPE_BACK;
        } else if(UserBean.AuthType.AUTHTYPE_OTHER.equals(authType)) {
            cardcode = idCardEdit.getText().toString();
            address = "";
            policemanCode = "";
            userType = UserBean.UserType.USERTYPE_BACK;
        } else {
            address = addressEdit.getText().toString();
            cardcode = idCardEdit.getText().toString();
            policemanCode = "";
            userType = UserBean.UserType.USERTYPE_APP;
        }
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().authUser(privateToken, userType, address,
                    realname, dep, jobs, cardcode, policemanCode, cardimg1Url, cardimg2Url),
                RequestType.DATA_REQUEST_TYPE_AUTH_USER, this);
        showLoadingDialog(R.string.uploading);

    }

    /****************************************修改提交响应操作*************************************/
    @Override
    public void onSuccess(RequestType requestType, JsonObject entity) {
        dismissLoadingDialog();
        if (requestType == RequestType.DATA_REQUEST_TYPE_AUTH_USER) {
            toastMessage(R.string.upload_auth_success);

            UserBean userBean = UserInfoHelper.getInstance().getUser();
            userBean.setAuth(UserBean.AuthStatus.AUTHSTATUS_AUTHING);
            userBean.setType(UserBean.UserType.USERTYPE_APP);
            UserInfoHelper.getInstance().saveUser(userBean);
            UserInfoHelper.getInstance().refreshUserInfo();

            if (UserInfoHelper.getInstance().getAppType() == 2) {
                UserInfoHelper.getInstance().routeToMain(this);

            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String messsage, int code) {
        dismissLoadingDialog();
        toastMessage(messsage);
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> successFiles) {
        dismissLoadingDialog();
        if (successFiles != null && successFiles.size() > 0) {
            for (int i = 0; i < successFiles.size(); i++) {
                UploadFileInfo uploadFileInfo = successFiles.get(i);
                if (uploadFileInfo != null) {
                    if ("cardImg1".equals(uploadFileInfo.getFileKey())) {
                        cardImageUrl1 = uploadFileInfo.getUploadUrl();
                    } else if ("cardImg2".equals(uploadFileInfo.getFileKey())) {
                        cardImageUrl2 = uploadFileInfo.getUploadUrl();
                    }
                }
            }
            //如果有一张图片上传失败 都没有返回正确的地址
            if (TextUtils.isEmpty(cardImageUrl1) || TextUtils.isEmpty(cardImageUrl2)) {
                toastMessage(getString(R.string.upload_pic_failed));
            } else {//两张都上传成功
                submitAuthRequest();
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
     * Upload progress is not shown; only the loading dialog indicates work.
     */
    @Override
    public void onUploadProcess(long current, long total) {

    }

    /**
     * Confirm closes the screen and discards the edits; cancel only closes the dialog and keeps
     * the form.
     */
    private void showExitConfirm() {
        final OriDialog dialog = new OriDialog(this, null, getResources().getString(R.string.sure_go_modify_back), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                dialog.dismiss();
                finish();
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
    public void onDelete(SelectImageLayout v, String path) {
        switch (v.getId()) {
            case R.id.policecard_img1:
                deleteImageFile(policeCardImagePath1);
                policeCardImagePath1 = null;
                cardImageUrl1 = null;
                refreshFlag = true;
                break;
            case R.id.policecard_img2:
                deleteImageFile(policeCardImagePath2);
                policeCardImagePath2 = null;
                cardImageUrl2 = null;
                refreshFlag = true;
                break;
            case R.id.idcard:
                deleteImageFile(idCardImagePath);
                idCardImagePath = null;
                cardImageUrl1 = null;
                refreshFlag = true;
                break;
            case R.id.idcardback:
                deleteImageFile(idCardBackImagePath);
                idCardBackImagePath = null;
                cardImageUrl2 = null;
                refreshFlag = true;
                break;
        }
    }

    /**
     * A null path is ignored, and only an existing regular file is deleted.
     */
    private void deleteImageFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                file.delete();
                file.deleteOnExit();
            }
        }
    }

    @Override
    public void onBrowser(SelectImageLayout view, String imageUrl) {

    }

    /**
     * capture部分代码
     * **/
    @Override
    public void onCapture(SelectImageLayout v, SelectImageLayout.CaptureMode mode) {
        if (v.getId() == R.id.idcard) {//对身份证正面拍照
            showPicPopup(v);
            pendingPicType = 41;
        } else if (v.getId() == R.id.idcardback) {//对身份证反面拍照
            showPicPopup(v);
            pendingPicType = 42;
        } else if (v.getId() == R.id.policecard_img1) {//第一张类型的警员证拍照
            showPicPopup(v);
            pendingPicType = 43;
        } else if (v.getId() == R.id.policecard_img2) {//第二张类型的警员证拍照
            showPicPopup(v);
            pendingPicType = 44;

        }
    }

    /**
     * The popup is anchored to the tapped slot; its choices call back into onTakePhoto or
     * onSelectAlbum.
     */
    public void showPicPopup(SelectImageLayout layout) {
        if (popupWindow == null) {
            popupWindow = new PicPopupWindow(this, this);
        }
        popupWindow.showPopupWindow(layout);
    }

    @Override
    public void onTakePhoto() {
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {// 有相机和读/写内存卡的权限
            if (CommonUtils.cameraIsCanUse()) {
                takePhoto();
            } else {
                final OriDialog dialog = new OriDialog(this, null, getString(R.string.need_camera_permission)
                        , getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        } else {// 申请相机和读/写内存卡的权限
            AndPermission.with(VerifyModifyActivity.this).requestCode(100)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionCallback).start();
        }
    }

    @Override
    public void onSelectAlbum() {
        // 如果有读取内存卡和外置存储卡的权限
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openAlbum();
        } else {// 申请读取内存卡和外置存储卡的权限
            AndPermission.with(VerifyModifyActivity.this).requestCode(200)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionCallback).start();
        }
    }

    /**
     * Codes 100 and 200 here are permission request codes, matched only in this listener and kept
     * apart from the activity result codes 100 to 103. On denial, a settings dialog appears only
     * when the permissions are denied for good, and the camera message wins when both kinds are
     * denied.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {
                takePhoto();
            } else if (requestCode == 200) {
                openAlbum();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(VerifyModifyActivity.this, deniedPermissions)) {
                if (deniedPermissions.contains(Manifest.permission.CAMERA)) {
                    dialog = new OriDialog(VerifyModifyActivity.this, null, getString(R.string.need_camera_permission)
                            , getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if (deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dialog = new OriDialog(VerifyModifyActivity.this, null, getString(R.string.need_storage_permission)
                            , getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * Writes to a new file named after the current millisecond in the image cache dir, removing
     * any file already there first. photoUri is kept because the crop step reads from and writes
     * to it. Slots 41 to 44 map to camera codes 52, 54, 56 and 58.
     */
    private void takePhoto() {
        String imagePath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath);
        file.delete();
        photoUri = Uri.fromFile(file);
        if (pendingPicType == 41) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(getImageByCamera, 52);
        } else if (pendingPicType == 42) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(getImageByCamera, 54);
        } else if (pendingPicType == 43) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(getImageByCamera, 56);
        } else if (pendingPicType == 44) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(getImageByCamera, 58);
        }

    }

    /**
     * Picks any image from the gallery; slots 41 to 44 map to album codes 53, 55, 57 and 59, which
     * give the picked Uri back in the result data.
     */
    protected void openAlbum() {
        if (pendingPicType == 41) {
            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
            openAlbumIntent.setType("image/*");
            startActivityForResult(openAlbumIntent, 53);
        } else if (pendingPicType == 42) {
            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
            openAlbumIntent.setType("image/*");
            startActivityForResult(openAlbumIntent, 55);
        } else if (pendingPicType == 43) {
            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
            openAlbumIntent.setType("image/*");
            startActivityForResult(openAlbumIntent, 57);
        } else if (pendingPicType == 44) {
            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
            openAlbumIntent.setType("image/*");
            startActivityForResult(openAlbumIntent, 59);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored, so a cancelled camera, album or crop leaves every field as
        // it was. The flow goes from the camera or album code to a crop code (52/53 to 100, 54/55
        // to 101, 56/57 to 102, 58/59 to 103), then to a compressed file for that slot.
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            // Camera case: the photo is cropped in place at 16:10, since the input and output are
            // both photoUri, and return-data false makes the crop write to the file instead of
            // returning a bitmap.
            if (requestCode == 52) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 100);
            }
            if (requestCode == 54) {
                Intent intent1 = new Intent("com.android.camera.action.CROP");
                intent1.setDataAndType(photoUri, "image/*");
                intent1.putExtra("crop", "true");
                intent1.putExtra("aspectX", 16);
                intent1.putExtra("aspectY", 10);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent1.putExtra("return-data", false);
                startActivityForResult(intent1, 101);
            }
            if (requestCode == 56) {
                Intent intent1 = new Intent("com.android.camera.action.CROP");
                intent1.setDataAndType(photoUri, "image/*");
                intent1.putExtra("crop", "true");
                intent1.putExtra("aspectX", 16);
                intent1.putExtra("aspectY", 10);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent1.putExtra("return-data", false);
                startActivityForResult(intent1, 102);
            }
            if (requestCode == 58) {
                Intent intent1 = new Intent("com.android.camera.action.CROP");
                intent1.setDataAndType(photoUri, "image/*");
                intent1.putExtra("crop", "true");
                intent1.putExtra("aspectX", 16);
                intent1.putExtra("aspectY", 10);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent1.putExtra("return-data", false);
                startActivityForResult(intent1, 103);
            }
            // Album case: the picked Uri is the crop input and a new cache file becomes photoUri
            // as the output, so the gallery's original is never overwritten.
            if (requestCode == 53) {
                Uri uri = data.getData();
                String imagePath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File file = new File(imagePath);
                file.delete();
                photoUri = Uri.fromFile(file);

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 100);
            }
            if (requestCode == 57) {
                Uri uri = data.getData();
                String imagePath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File file = new File(imagePath);
                file.delete();
                photoUri = Uri.fromFile(file);

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 102);
            }
            if (requestCode == 55) {
                Uri uri = data.getData();
                String imagePath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File file = new File(imagePath);
                file.delete();
                photoUri = Uri.fromFile(file);

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 101);
            }
            if (requestCode == 59) {
                Uri uri = data.getData();
                String imagePath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                File file = new File(imagePath);
                file.delete();
                photoUri = Uri.fromFile(file);

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 10);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("return-data", false);
                startActivityForResult(intent, 103);
            }
            // Crop for the ID front: the bitmap is decoded from photoUri, copied at the same size,
            // and written again as a JPEG at quality 70 into a new cache file. That path becomes
            // idCardImagePath and is shown in the slot, and refreshFlag marks the form as changed;
            // any failure shows the load-failed toast.
            if (requestCode == 100) {
                ContentResolver resolver = getContentResolver();
                if (photoUri != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        idCardImagePath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File file = new File(idCardImagePath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        idCardImage.setImagePath(idCardImagePath);
                        refreshFlag = true;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        toastMessage(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }
            // The same decode and re-encode as the ID front, for police card 1.
            if (requestCode == 102) {
                ContentResolver resolver = getContentResolver();
                if (photoUri != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        policeCardImagePath1 = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File file = new File(policeCardImagePath1);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        policeCardImage1.setImagePath(policeCardImagePath1);
                        refreshFlag = true;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        toastMessage(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }
            // The same decode and re-encode, for the ID back.
            if (requestCode == 101) {
                ContentResolver resolver = getContentResolver();
                if (photoUri != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        idCardBackImagePath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File file = new File(idCardBackImagePath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        idCardBackImage.setImagePath(idCardBackImagePath);
                        refreshFlag = true;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        toastMessage(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }
            // The same decode and re-encode, for police card 2.
            if (requestCode == 103) {
                ContentResolver resolver = getContentResolver();
                if (photoUri != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        policeCardImagePath2 = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
                        File file = new File(policeCardImagePath2);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.close();
                        bitmap.recycle();
                        resizeBitmap.recycle();
                        policeCardImage2.setImagePath(policeCardImagePath2);
                        refreshFlag = true;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        toastMessage(getResources().getString(R.string.pic_load_fail));
                    }
                }
            }
            // A new unit type empties the unit, the job and all four image widgets, then derives
            // authType from the type code: xiaoqu gives JUMIN and clears the staff number, gongan
            // gives POLICE and clears the ID card, and any other code gives OTHER.
            // updateViewsByAuthType then re-lays the rows for the new type.
            if (requestCode == 10001) {
                unitType = data.getParcelableExtra("from_unittype_id");
                refreshFlag = true;
                workUnitText.setText(unitType.getName());
                dept = null;
                jobs = null;
                workUnitNameText.setText("");
                postText.setText("");
                userTypeText.setText("");
                idCardImage.deleteImage();
                idCardBackImage.deleteImage();
                policeCardImage1.deleteImage();
                policeCardImage2.deleteImage();

                if (unitType.getCode().equalsIgnoreCase(getString(R.string.userinfo_authtype_code_xiaoqu))) {
                    authType = UserBean.AuthType.AUTHTYPE_JUMIN;
                    staffNumberEdit.setText("");
                    idCardLayoutView.setVisibility(View.GONE);
                } else if (unitType.getCode().equalsIgnoreCase(getString(R.string.userinfo_authtype_code_gongan))) {
                    authType = UserBean.AuthType.AUTHTYPE_POLICE;
                    idCardEdit.setText("");
                    idCardLayoutView.setVisibility(View.VISIBLE);
                } else {
                    authType = UserBean.AuthType.AUTHTYPE_OTHER;
                    staffNumberEdit.setText("");
                    idCardLayoutView.setVisibility(View.VISIBLE);
                }

                updateViewsByAuthType();
            }
            // A new unit empties the job, since jobs are listed per unit.
            if (requestCode == 10002) {
                dept = (Dept) data.getParcelableExtra("from_unit_id");
                refreshFlag = true;
                workUnitNameText.setText(dept.getName());
                postText.setText("");
                userTypeText.setText("");
                jobs = null;
            }
            // The chosen job is written to both job rows, since only one of them is visible for
            // the current type.
            if (requestCode == 10003) {
                jobs = data.getParcelableExtra("from_usertype_id");
                refreshFlag = true;
                postText.setText(jobs.getName());
                userTypeText.setText(jobs.getName());
            }
        }
    }

    /**
     * A new area from the area picker clears unit type, unit and job, since they were picked
     * within the old area; authType and images stay as they were.
     */
    BroadcastReceiver whereReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            whereBean = intent.getParcelableExtra("whereBean");
            whereStr = intent.getStringExtra("whereStr");
            areaText.setText(whereStr);
            refreshFlag = true;
            unitType = null;
            dept = null;
            jobs = null;
            workUnitText.setText("");
            workUnitNameText.setText("");
            postText.setText("");
            userTypeText.setText("");
        }
    };

    /**
     * Registered dynamically for the area-picker action; must be paired with the unregister call
     * in onDestroy.
     */
    private void registerWhereReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.daltara.ejingwu.common.get_where_data");
        registerReceiver(whereReceiver, intentFilter);
    }

    /**
     * Submit is always shown. JUMIN shows the unit row titled for xiaoqu, plus address, user type
     * and ID card, without post or staff number. POLICE shows post and staff number, without
     * address, ID card or user type. OTHER shows post and ID card only. Any other value leaves the
     * rows as they were.
     */
    private void updateViewsByAuthType() {
        submitButton.setVisibility(View.VISIBLE);
        if (authType == UserBean.AuthType.AUTHTYPE_JUMIN) {//住户,重置可见和不可见
            workUnitNameLayout.setVisibility(View.VISIBLE);
            userNameLayout.setVisibility(View.VISIBLE);
            workUnitNameTitle.setText(R.string.work_xiaoqu_name);
            workUnitNameText.setHint(R.string.please_choose_xiaoqu);
            postLayout.setVisibility(View.GONE);
            userAddressLayout.setVisibility(View.VISIBLE);
            staffNumberLayout.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.VISIBLE);
            idCardLayout.setVisibility(View.VISIBLE);
            userTypeLayout.setVisibility(View.VISIBLE);
        } else if (authType == UserBean.AuthType.AUTHTYPE_POLICE) {//警察
            workUnitNameLayout.setVisibility(View.VISIBLE);
            userNameLayout.setVisibility(View.VISIBLE);
            workUnitNameTitle.setText(R.string.work_unit_name);
            workUnitNameText.setHint(R.string.please_choose_unitname);
            postLayout.setVisibility(View.VISIBLE);
            staffNumberLayout.setVisibility(View.VISIBLE);
            userTypeLayout.setVisibility(View.GONE);
            userAddressLayout.setVisibility(View.GONE);
            idCardLayout.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.GONE);
        } else if(authType == UserBean.AuthType.AUTHTYPE_OTHER) {
            workUnitNameLayout.setVisibility(View.VISIBLE);
            userNameLayout.setVisibility(View.VISIBLE);
            workUnitNameTitle.setText(R.string.work_unit_name);
            workUnitNameText.setHint(R.string.please_choose_unitname);
            postLayout.setVisibility(View.VISIBLE);
            staffNumberLayout.setVisibility(View.GONE);
            userAddressLayout.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.GONE);
            idCardLayout.setVisibility(View.VISIBLE);
            userTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the registerReceiver call made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(whereReceiver);
    }

    /**
     * When something changed, back opens the confirm dialog and the event is consumed; otherwise
     * normal back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * refreshFlag covers picker and image changes; typed fields are compared with the loaded
     * baselines. The name is checked for every type, then the staff number for POLICE, the ID card
     * and address for JUMIN, and the ID card for OTHER. Example: the name was loaded as "Li" and
     * is typed back as "Li", so nothing counts as changed.
     */
    private boolean hasUnsavedChanges() {
        return refreshFlag || !nameEdit.getText().toString().equals(realName) || (UserBean.AuthType.AUTHTYPE_POLICE.equals(authType) ?
                !staffNumberEdit.getText().toString().equals(policemanCode) : (UserBean.AuthType.AUTHTYPE_JUMIN.equals(authType) ?
                        !idCardEdit.getText().toString().equals(cardCode) || !addressEdit.getText().toString().equals(address) : !idCardEdit.getText().toString().equals(cardCode)));
    }
}
