/*
 * Builds a fire-safety inspection form with a company field that searches as you type, a duty
 * person and phone, and a list of check items that can each carry a photo. When type is "backUser"
 * and a record is passed in the intent, the form is filled from that record; otherwise the item
 * template is fetched from a dictionary service. Choosing a company from the dropdown sets
 * selectedCompany, and submit requires it. A photo from the camera or the gallery is attached to
 * whichever item asked for it, through currentFireCheckBean and currentImageLayout. Submit first
 * validates the input, then uploads any local photos, then posts all items as JSON.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.CompanyListAdapter;
import com.daltara.ejingwu.standard.adapters.FireCheckAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.CompanyInfoBean;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.bean.FireCheckBean;
import com.daltara.ejingwu.standard.bean.FireCheckInfoBean;
import com.daltara.ejingwu.standard.bean.RegisterInfoBean;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.ListViewInScrollView;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.PicPopupWindow;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself receives every callback: text and key events, popup picks, adapter capture
 * requests, network results, upload progress and picture-source choices. Each handler branches on
 * the request type or request code to tell its flows apart.
 */
public class FireCheckActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener,
        View.OnKeyListener,
        AdapterView.OnItemClickListener,
        FireCheckAdapter.FireCheckActionListener,
        ApiCallback<JsonObject>,
        UploadUtils.OnUploadListener,
        PicPopupWindow.OnChoosePicListener {
    /**
     * Only "backUser" together with a non-null record selects the pre-filled mode; any other value
     * starts a new check.
     */
    private String type;
    private FireCheckInfoBean fireCheckInfo;
    private TitleLayout titleLayout;
    private View loadingLayout;
    /**
     * Set only in pre-filled mode, from the record's own id. In a new check it stays null and is
     * sent that way to editFire.
     */
    private String companyId;
    private EmojiOrNotEditText companyNameEdit;
    private EmojiOrNotEditText dutyPersonEdit;
    private EmojiOrNotEditText dutyPhoneEdit;
    private FireCheckAdapter fireItemAdapter;
    private String companyName;

    /**
     * Set to false around programmatic setText calls so onTextChanged neither starts a search nor
     * clears selectedCompany.
     */
    private boolean searchEnabled = true;
    private List<CompanyInfoBean> companyList;
    private PopupWindow companyPopup;
    private CompanyListAdapter companyAdapter;
    /**
     * Null until a dropdown entry is picked or the pre-filled mode sets it. Every user edit of the
     * company name clears it again, and checkInput blocks submit while it is null.
     */
    private CompanyInfoBean selectedCompany;
    /**
     * Starts at 1 and is set to 2 in onClick when any item's state is "1". It is sent to editFire
     * as the record state.
     */
    private int submitState = 1;
    private String dutyName;
    private String dutyPhone;
    /**
     * Rebuilt on each submit from the items that have a local image path. The item code on each
     * entry is what maps upload results back to their items.
     */
    private List<UploadFileInfo> uploadFiles;
    private UploadUtils uploadUtils;
    private PicPopupWindow picPopupWindow;
    /**
     * Item and view that requested an image. They are set in onCapture2 and read in
     * onActivityResult to attach the chosen path.
     */
    private FireCheckBean currentFireCheckBean;
    private SelectImageLayout currentImageLayout;
    /**
     * Target file for the camera, kept in a field because the capture result does not return the
     * path.
     */
    private String photoPath;

    /**
     * Runs after a runtime permission request. Code 100 continues the camera flow and code 200
     * opens the gallery, matching the codes passed in onTakePhoto and onSelectAlbum.
     */
    private PermissionListener permissionCallback = new PermissionListener() {

        private OriDialog permissionDialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {
                openCamera();
            } else if (requestCode == 200) {
                // 选择相册图片
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, 0x101);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A dialog pointing to the app settings appears only when the system will no longer
            // show the prompt. An ordinary denial ends without feedback.
            if (AndPermission.hasAlwaysDeniedPermission(FireCheckActivity.this, deniedPermissions)) {
                if (deniedPermissions.contains(Manifest.permission.CAMERA)) {
                    // Camera is checked first, so when camera and storage are both denied, the
                    // camera message is the one shown.
                    permissionDialog = new OriDialog(FireCheckActivity.this, null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if (deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionDialog = new OriDialog(FireCheckActivity.this, null, getString(R.string.need_storage_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }

                permissionDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" URI opens this app's own details page in system settings.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                permissionDialog.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_check);
        // Both extras are read before initView and initData, because initData decides its mode
        // from them.
        type = getIntent().getStringExtra("type");
        fireCheckInfo = getIntent().getParcelableExtra("data");


        // initView must run first, since initData writes into the views and the adapter that
        // initView creates.
        initView();
        initData();


    }

    private void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.fire_check_title);
        titleLayout.setTitle(getString(R.string.fire_safety), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingLayout = findViewById(R.id.loading_layout);
        // Stays visible until the check items are displayed. A failed or empty template load
        // leaves it showing.
        loadingLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        ListViewInScrollView listView = (ListViewInScrollView) findViewById(R.id.lv_fire_item);
        fireItemAdapter = new FireCheckAdapter(this);
        listView.setAdapter(fireItemAdapter);

        companyNameEdit = (EmojiOrNotEditText) findViewById(R.id.et_company_name);
        companyNameEdit.addTextChangedListener(this);
        companyNameEdit.setOnKeyListener(this);

        dutyPersonEdit = (EmojiOrNotEditText) findViewById(R.id.et_fire_protection_person);
        dutyPhoneEdit = (EmojiOrNotEditText) findViewById(R.id.et_fire_protection_phone);
    }

    private void initData() {

        // Pre-filled mode: the fields come from the passed record, and the company cannot be
        // changed.
        if ("backUser".equals(this.type) && fireCheckInfo != null) {
            // companyId holds the record id, which identifies the record being edited.
            // selectedCompany below gets the record's company id instead.
            companyId = fireCheckInfo.getId();
            String name = fireCheckInfo.getCompanyName();
            // Search is turned off around setText so the watcher keeps the selection built below.
            // The field is then disabled, so later edits cannot clear it.
            searchEnabled = false;
            companyNameEdit.setText(name);
            companyNameEdit.setEnabled(false);
            dutyPersonEdit.setText(fireCheckInfo.getDutyName());
            dutyPhoneEdit.setText(fireCheckInfo.getDutyPhone());
            searchEnabled = true;

            // Holds only the company id. That is enough for checkInput to pass and for
            // submitFireCheck to read getId().
            selectedCompany = new CompanyInfoBean();
            selectedCompany.setId(fireCheckInfo.getCompanyId());

            showExtendItems(fireCheckInfo.getExtendInfo());
            loadingLayout.setVisibility(View.GONE);

        } else {
            // New-check mode only: the right title opens history in "backUser" mode. The
            // double-click guard stops two history screens from opening.
            titleLayout.setTitle("历史", TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!CommonUtils.isFastDoubleClick()){
                        Intent intent = new Intent(v.getContext(), FireCheckHistoryActivity.class);
                        intent.putExtra("type", "backUser");
                        startActivity(intent);
                    }
                }
            });
            // Shows the template items when the response arrives in onSuccess under
            // DATA_REQUEST_TYPE_FIRE_LIST.
            loadFireExtendFields();
        }
    }

    /**
     * 加载消防检查项
     */
    private void loadFireExtendFields() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().findDictByParent(privateToken, "six_fire_extendedField", ""),
                RequestType.DATA_REQUEST_TYPE_FIRE_LIST, this);
    }


    /**
     * Called on every text change while search is enabled. Each response replaces the dropdown
     * contents, so the latest reply to arrive wins.
     */
    private void searchCompany() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();

        httpManager.execute(httpManager.getApiService().queryRegisterApplyList(privateToken, companyName,
                "company", "1", 1, 5), RequestType.DATA_REQUEST_TYPE_SEARCH_COMPANY, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject body) {
        if (requestType == RequestType.DATA_REQUEST_TYPE_FIRE_LIST) {
            // A null data field leaves the loading view up. Otherwise only the first dictionary
            // entry is used, and its value is itself a JSON string of check items.
            if (!body.get("data").isJsonNull()) {
                loadingLayout.setVisibility(View.GONE);
                List<DictionaryBean> fireExtendBeans = GsonUtils.jsonToList(body.getAsJsonArray("data"), DictionaryBean.class);
                showExtendItems(fireExtendBeans.get(0).getValue());
            }
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_SEARCH_COMPANY) {
            if (!body.get("data").isJsonNull()) {
                List<RegisterInfoBean> companyInfos = GsonUtils.jsonToList(body.getAsJsonArray("data"), RegisterInfoBean.class);
                if (companyInfos != null && companyInfos.size() > 0) {
                    // showCompanyPopup creates a new adapter, so it must run before setCompanies.
                    // Reversing the two calls would fill an old adapter, or a null one on the
                    // first search.
                    showCompanyPopup();
                    // Only the company list of the first register entry is shown.
                    companyList = companyInfos.get(0).getCompanyInfo();
                    companyAdapter.setCompanies(companyList);
                }

            }

        } else if (requestType == RequestType.DATA_REQUEST_TYPE_SUBMIT_FIRE_CHECK) {
            // A successful submit returns RESULT_OK to the caller and closes the form.
            toastMessage("提交成功");
            dismissLoadingDialog();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String error, int errorCode) {
        // Only submit failures are reported. A failed template load or company search changes
        // nothing on screen.
        if (requestType == RequestType.DATA_REQUEST_TYPE_SUBMIT_FIRE_CHECK) {
            toastMessage(error);
            dismissLoadingDialog();
        }
    }


    private void showExtendItems(String itemsJson) {
        List<FireCheckBean> fireChecks = GsonUtils.jsonToList(itemsJson,
                FireCheckBean.class);

        // Registering the listener here routes item capture requests to onCapture2 in both modes.
        fireItemAdapter.setListener(this);
        fireItemAdapter.setFireChecks(fireChecks);
    }

    /**
     * Only the submit button registers this listener, so every click here is a submit attempt.
     */
    @Override
    public void onClick(View v) {

        List<FireCheckBean> fireChecks = fireItemAdapter.getFireChecks();
        if (checkInput()) {
            uploadFiles = new ArrayList<>();
            for (FireCheckBean fireCheck : fireChecks) {

                // If any single item has state "1", the whole record is submitted with state 2.
                if ("1".equals(fireCheck.getState())) {
                    submitState = 2;
                }

                String path = fireCheck.getImagePath();
                if (!TextUtils.isEmpty(path)) {

                    UploadFileInfo fileInfo = new UploadFileInfo();
                    fileInfo.setCode(fireCheck.getCode());
                    fileInfo.setPath(path);
                    uploadFiles.add(fileInfo);
                }

            }

            // With photos, submit waits for onUploadSuccess. Without photos, it posts straight
            // away with a null list, and submitFireCheck then skips the path-to-URL mapping.
            if (uploadFiles.size() > 0) {
                showLoadingDialog("正在提交...");
                uploadUtils = new UploadUtils(this);
                uploadUtils.uploadFilesByOkHttp(uploadFiles, "https://upload.example/file/upload/files.do", true);
            } else {
                submitFireCheck((List) null);
            }
        }


    }

    /**
     * Each upload result is matched to the items by code: the local path is cleared and imageUrl
     * is set to the uploaded value. For example, an item with code "A" and path /cache/1.jpg is
     * sent with imagePath "" and imageUrl set to the value returned for "A".
     */
    private void submitFireCheck(List<UploadFileInfo> uploadFiles) {

        List<FireCheckBean> fireChecks = fireItemAdapter.getFireChecks();
        if (uploadFiles != null && uploadFiles.size() > 0) {
            for (UploadFileInfo uploadFile : uploadFiles) {
                String code = uploadFile.getCode();
                String uploadId = uploadFile.getUploadUrl();
                for (FireCheckBean fireBean : fireChecks) {
                    // Matches by equality, so every item that shares a code receives the same
                    // uploaded value.
                    if (code.equals(fireBean.getCode())) {
                        fireBean.setImagePath("");
                        fireBean.setImageUrl(uploadId);
                    }
                }
            }

        }

        Gson jsonHelper = new Gson();
        // The whole item list is serialized, including the state of each item and its image fields
        // as updated above.
        String submitContent = jsonHelper.toJson(fireChecks);
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // Both the record id (companyId, null for a new check) and the selected company id are
        // sent. dutyName and dutyPhone were stored by checkInput just before.
        httpManager.execute(httpManager.getApiService().editFire(privateToken, companyId,
                selectedCompany.getId(), submitContent, submitState, dutyName, dutyPhone, "", ""),
                RequestType.DATA_REQUEST_TYPE_SUBMIT_FIRE_CHECK, this);
    }

    /**
     * Checks run in order and stop at the first failure, showing a toast. As a side effect, the
     * trimmed duty name and phone are stored in fields for submitFireCheck. The company name is
     * not trimmed, but a name the user has not picked from the list still fails on the
     * selectedCompany check.
     */
    private boolean checkInput() {

        if (TextUtils.isEmpty(companyNameEdit.getText().toString())) {
            toastMessage("请输入公司名称");
            return false;
        }

        if (selectedCompany == null) {
            toastMessage("该公司不存在");
            return false;
        }

        dutyName = dutyPersonEdit.getText().toString().trim();
        if (TextUtils.isEmpty(dutyName)) {
            toastMessage("请输入消防责任人姓名");
            return false;
        }
        dutyPhone = dutyPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(dutyPhone)) {
            toastMessage("请输入消防责任人电话");
            return false;
        }
        if (!CommonUtils.isPhoneNum(dutyPhone)) {
            toastMessage("电话号码格式不正确");
            return false;
        }

        return true;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // companyName is updated even while search is suppressed, so it always mirrors the field.
        companyName = s.toString();
        if (searchEnabled) {
            // Any user edit throws away the earlier pick, so a changed name must be chosen from
            // the dropdown again.
            selectedCompany = null;
            searchCompany();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The PopupWindow is reused, but its content view and adapter are rebuilt on each call. The
     * list is as wide as the company field.
     */
    private void showCompanyPopup() {
        if (companyPopup == null) {
            companyPopup = new PopupWindow(this);
        }
        if (companyPopup.isShowing()) {
            companyPopup.dismiss();
        }

        View popupView = View.inflate(this, R.layout.pop_company_name, null);
        int width = companyNameEdit.getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView companyListView = (ListView) popupView.findViewById(R.id.lv_company_name);
        companyListView.setLayoutParams(layoutParams);
        companyAdapter = new CompanyListAdapter(this);
        companyListView.setAdapter(companyAdapter);
        companyListView.setOnItemClickListener(this);

        companyPopup.setContentView(popupView);
        companyPopup.setOutsideTouchable(true);
        companyPopup.setTouchable(true);

        // 0xffffff has an alpha of zero, so the background is fully transparent. Setting a
        // background lets outside touches dismiss the popup.
        ColorDrawable bgDrawable = new ColorDrawable(0xffffff);
        companyPopup.setBackgroundDrawable(bgDrawable);
        companyPopup.showAsDropDown(companyNameEdit);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedCompany = (CompanyInfoBean) companyAdapter.getItem(position);
        // Search is turned off so that writing the chosen name does not clear the selection just
        // made. The cursor is then moved to the end of the text.
        searchEnabled = false;
        companyNameEdit.setText(selectedCompany.getCompanyName());
        companyNameEdit.setSelection(companyNameEdit.getText().toString().length());
        searchEnabled = true;
        companyPopup.dismiss();

    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key code is compared, so both the press and the release of Enter hide the
        // keyboard and are consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            hiddenInput(v);
            return true;
        }
        return false;
    }

    @Override
    public void onBrowser2(SelectImageLayout layout, String imagePath, FireCheckBean fireCheckBean) {

    }

    /**
     * The item and its view are remembered before the picker opens. The picker window is created
     * once and reused.
     */
    @Override
    public void onCapture2(SelectImageLayout imageLayout, SelectImageLayout.CaptureMode mode,
                           FireCheckBean fireCheckBean) {
        this.currentFireCheckBean = fireCheckBean;
        this.currentImageLayout = imageLayout;
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(this, this);
        }
        picPopupWindow.showPopupWindow(imageLayout);
    }


    @Override
    public void onTakePhoto() {
        // All three permissions are required. Even with them granted, cameraIsCanUse can fail, and
        // then the settings dialog is shown instead of opening the camera.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (CommonUtils.cameraIsCanUse()) {
                openCamera();

            } else {
                OriDialog permissionDialog = new OriDialog(this, null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                permissionDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                permissionDialog.show();
            }

        } else {
            // Code 100 makes permissionCallback.onSucceed continue straight into openCamera.
            AndPermission.with(this).requestCode(100)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .start();
        }
    }

    @Override
    public void onSelectAlbum() {
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 选择相册图片
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, 0x101);
        } else {
            // Code 200 makes permissionCallback.onSucceed open the gallery picker.
            AndPermission.with(this).requestCode(200)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionCallback)
                    .start();
        }
    }

    private void openCamera() {
        // A millisecond timestamp names the file, so each capture gets a new file in the image
        // cache directory.
        photoPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(photoPath);
        Uri imageUri = CommonUtils.getUriForFile(this, imageFile);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Code 0x100 marks a camera result in onActivityResult, and 0x101 marks a gallery result.
        startActivityForResult(i, 0x100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results are ignored, so the item keeps any image it already had.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x100) {

                // photoPath was stored before the camera was launched, because the result intent
                // carries no path when EXTRA_OUTPUT is given. Both the layout and the bean are set
                // so the image is included in the next submit. Neither survives the screen being
                // recreated while the camera is in front, and the photo is then reported as lost.
                if (currentImageLayout == null) {
                    toastMessage(R.string.pic_load_fail);
                } else {
                    currentImageLayout.setImagePath(photoPath);
                    currentFireCheckBean.setImagePath(photoPath);
                }

            } else if (requestCode == 0x101) {
                // The gallery URI is resolved to a file path through the DATA column. Any
                // exception, such as a null cursor or a missing column, ends in the load-failure
                // toast.
                Uri uri = intent.getData();
                try {
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int imgPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String imagePath = cursor.getString(imgPathIndex);
                    currentImageLayout.setImagePath(imagePath);
                    currentFireCheckBean.setImagePath(imagePath);
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    toastMessage(R.string.pic_load_fail);
                }


            }
        }


    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFiles) {
        // The upload results carry item codes and upload URLs, which submitFireCheck maps back
        // onto the items.
        submitFireCheck(uploadFiles);
    }

    @Override
    public void onUploadFail() {
        // The loading dialog is removed and nothing is submitted. The local image paths stay on
        // the items, so the next submit uploads them again.
        dismissLoadingDialog();
        toastMessage("图片上传失败");
    }

    @Override
    public void onUploadProcess(long process, long total) {

    }
}
