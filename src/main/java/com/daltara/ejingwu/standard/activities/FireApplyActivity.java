/*
 * Runs the "fire" application form for the catalog item passed in the "data" extra. It fetches
 * that item's required materials and adds one FireMaterialsUploadLayout row per material. Each row
 * reports its files through onDataChanged into uploadedFiles. On confirm, checkInput validates the
 * text fields and material state, then the collected files are uploaded, and onUploadSuccess
 * passes the uploaded infos to submitApply, which sends the form with a per-material JSON of image
 * paths. Both server calls answer through onSuccess and onFailure, told apart by RequestType.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.ApplyCatelogBean;
import com.daltara.ejingwu.standard.bean.ExtendBean;
import com.daltara.ejingwu.standard.bean.FireMaterials;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.IDCard;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.FireMaterialsUploadLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FireApplyActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject>,
    UploadUtils.OnUploadListener, FireMaterialsUploadLayout.OnFragmentChangeListener {
    /**
     * Catalog item received from the launching screen; its code keys both the materials query and
     * the saved application.
     */
    private ApplyCatelogBean applyCatelog;
    /**
     * The four applicant values below are captured, trimmed, by checkInput and read later by
     * submitApply, so they reflect the form as it was at confirm time.
     */
    private String companyName;
    private String applicantName;
    private String idCard;
    private String phone;
    private EmojiOrNotEditText companyNameEdit;
    private EmojiOrNotEditText applyNameEdit;
    private EmojiOrNotEditText idCardEdit;
    private EmojiOrNotEditText phoneEdit;
    private LinearLayout uploadImageLayout;
    /**
     * Material definitions parsed in showMaterials; buildImagesJson looks names up here by code.
     */
    private List<ExtendBean> materials;

    /**
     * Files per material code as reported by each upload row; a TreeMap keeps codes sorted, so
     * upload and JSON order follow code order, not row order.
     */
    private Map<String, List<UploadFileInfo>> uploadedFiles = new TreeMap<>();
    /**
     * Null until checkInput first succeeds; rebuilt on every confirm from the keys of
     * uploadedFiles.
     */
    private List<String> materialCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_apply);
        applyCatelog = getIntent().getParcelableExtra("data");
        // Views must exist before the materials request returns, because its callback adds rows to
        // uploadImageLayout.
        initViews();
        loadFireMaterials();
    }

    /**
     * Requests the material list for this catalog item under type "fire"; the answer arrives in
     * onSuccess tagged DATA_REQUEST_TYPE_FIRE_MATERIALS.
     */
    private void loadFireMaterials() {
        String userToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryResidenceMaterials(userToken, applyCatelog.getApplyCatelogCode(), "fire"),
            RequestType.DATA_REQUEST_TYPE_FIRE_MATERIALS, this);
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle("申报资料", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.icon_help_info, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), AcceptedScopeActivity.class);
                    intent.putExtra("data", applyCatelog);
                    intent.putExtra("from", "add");
                    startActivity(intent);
                }
            }
        });

        companyNameEdit = (EmojiOrNotEditText) findViewById(R.id.et_company_name);
        applyNameEdit = (EmojiOrNotEditText) findViewById(R.id.et_apply_name);
        idCardEdit = (EmojiOrNotEditText) findViewById(R.id.et_apply_idcard);
        phoneEdit = (EmojiOrNotEditText) findViewById(R.id.et_apply_phone);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        uploadImageLayout = (LinearLayout) findViewById(R.id.ll_upload_image);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject data) {
        // The materials query and the save request share this callback; the save is tagged
        // DATA_REQUEST_TYPE_FIRE_LIST.
        if (requestType == RequestType.DATA_REQUEST_TYPE_FIRE_MATERIALS) {
            if (!data.get("data").isJsonNull()) {
                List<FireMaterials> list = GsonUtils.jsonToList(data.getAsJsonArray("data"), FireMaterials.class);
                // Only the first FireMaterials entry is used; its materials field is itself a JSON
                // string parsed again in showMaterials.
                if (!list.isEmpty())
                    showMaterials(list.get(0).getMaterials());
            }
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_FIRE_LIST) {
            // A successful save closes the form after dismissing the dialog opened on confirm.
            toastMessage(R.string.post_success);
            dismissLoadingDialog();
            finish();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int responseCode) {
        // Serves both requests, so a failed materials load also just toasts; dismissing a dialog
        // that was never shown is harmless only if BaseActivity tolerates it.
        toastMessage(errorMessage);
        dismissLoadingDialog();
    }

    /**
     * Builds one upload row per material, passing its index and this activity as listener. A parse
     * error is caught and printed, leaving the form without rows.
     */
    private void showMaterials(String materials) {
        try {
            this.materials = GsonUtils.jsonToList(materials, ExtendBean.class);
            if (this.materials != null && this.materials.size() > 0) {
                for (int i = 0; i < this.materials.size(); i++) {
                    FireMaterialsUploadLayout uploadLayout = new FireMaterialsUploadLayout(this, i, this.materials.get(i), this);
                    uploadImageLayout.addView(uploadLayout);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The loading dialog stays up through upload and save; it is closed in onFailure,
                // onUploadFail or the save branch of onSuccess.
                if (checkInput()) {
                    showLoadingDialog();
                    uploadFiles();
                }
                break;
        }
    }

    private void uploadFiles() {
        // Flattens every material's files into one list in sorted code order, skipping null lists.
        List<UploadFileInfo> fileInfos = new ArrayList<>();
        for (Map.Entry<String, List<UploadFileInfo>> entry : uploadedFiles.entrySet()) {
            List<UploadFileInfo> value = entry.getValue();
            if (value != null)
                fileInfos.addAll(value);
        }
        UploadUtils uploadUtils = new UploadUtils(this);
        uploadUtils.uploadFilesByOkHttp(fileInfos, "https://files.example/file/upload/files.do");
    }

    private void submitApply(List<UploadFileInfo> fileInfos) {
        // With no files the form is sent with an empty string instead of JSON.
        String imgPaths = "";
        if (fileInfos != null && fileInfos.size() > 0)
            imgPaths = buildImagesJson(fileInfos);
        String userToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        String applyCatelogCode = applyCatelog.getApplyCatelogCode();
        // Relies on checkInput having filled companyName, applicantName, idCard and phone during
        // the same confirm.
        httpManager.execute(httpManager.getApiService().saveResidence(userToken, companyName, applicantName, idCard,
            phone, applyCatelogCode, "", imgPaths, "fire"), RequestType.DATA_REQUEST_TYPE_FIRE_LIST, this);
    }

    /**
     * For each code in materialCodes, joins the upload URLs of files with that code using commas
     * and adds the material's name. For example, codes [A, B] with files A:u1, A:u2, B:u3 give
     * [{"code":"A","imgpaths":"u1,u2","name":…},{"code":"B","imgpaths":"u3","name":…}]. A code
     * with no files gets an empty imgpaths.
     */
    private String buildImagesJson(List<UploadFileInfo> fileInfos) {
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < materialCodes.size(); i++) {
            String code = materialCodes.get(i);
            JsonObject jsonObject = new JsonObject();
            StringBuilder path = new StringBuilder();
            for (int j = 0; j < fileInfos.size(); j++) {
                UploadFileInfo info = fileInfos.get(j);
                if (info.getCode().equals(code)) {
                    if (path.length() > 0)
                        path.append(",");
                    path.append(info.getUploadUrl());
                }
            }
            jsonObject.addProperty("code", code);
            jsonObject.addProperty("imgpaths", path.toString());
            // If several definitions share a code, the last one's name overwrites the earlier
            // ones.
            for (ExtendBean bean : materials) {
                if (code.equals(bean.getCode())) {
                    jsonObject.addProperty("name", bean.getName());
                }
            }
            jsonArray.add(jsonObject);
        }
        Gson jsonHelper = new Gson();
        return jsonHelper.toJson(jsonArray);
    }

    /**
     * Stops at the first problem, showing a prompt and returning false.
     */
    private boolean checkInput() {
        companyName = companyNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            toastMessage("请输入申报企业名称");
            return false;
        }
        applicantName = applyNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(applicantName)) {
            toastMessage("请输入申报人姓名");
            return false;
        }
        idCard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            toastMessage("请输入申报人身份证号码");
            return false;
        }
        // A lowercase check character is upper-cased before verification, and the upper-cased
        // value is what gets submitted.
        if (idCard.contains("x")) {
            idCard = idCard.replace("x", "X");
        }
        IDCard idCardTool = new IDCard();
        if (!idCardTool.verify(idCard)) {
            toastMessage(getResources().getString(R.string.please_input_right_idcard));
            return false;
        }
        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toastMessage("请输入申报人电话");
            return false;
        }
        if (!CommonUtils.isPhoneNum(phone)) {
            toastMessage(R.string.please_input_sure_phone_num);
            return false;
        }
        // Only codes that some row has reported are listed and checked. A null list marks a
        // material as incomplete and blocks submission. An empty non-null list passes.
        materialCodes = new ArrayList<>();
        for (Map.Entry<String, List<UploadFileInfo>> entry : uploadedFiles.entrySet()) {
            if (entry.getValue() == null) {
                toastMessage("请上传完整的申报材料");
                return false;
            }
            materialCodes.add(entry.getKey());
        }
        return true;
    }

    @Override
    public void onHideSoftInput() {
        hiddenInput(uploadImageLayout);
        companyNameEdit.clearFocus();
        applyNameEdit.clearFocus();
        idCardEdit.clearFocus();
        phoneEdit.clearFocus();
    }

    @Override
    public void onDataChanged(String code, List<UploadFileInfo> uploadFileInfoList) {
        uploadedFiles.put(code, uploadFileInfoList);
    }

    @Override
    public void onUploadProcess(long finish, long total) {

    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> fileInfos) {
        submitApply(fileInfos);
    }

    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        toastMessage("上传材料失败");
    }
}
