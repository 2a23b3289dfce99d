/*
 * Records the outcome of an alarm, clue or record. The user picks a result type with a radio
 * group, types a result of up to 200 characters and, for a valid result, chooses a category,
 * property, subdivision and level from one shared bottom popup. The category tree is fetched from
 * the server at startup, rebuilt from nested JSON and preselected from the alarm's type.
 * onItemClick, applyDefaultClassify and onCheckedChanged write the selections into fields, and
 * submitAlarm reads them once validate passes. The activity is its own callback for both the
 * dictionary load and the submit, and it closes with result code 100 on success.
 */
package com.daltara.ejingwu.standard.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.CasePropertyBean;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.SpinnerPopupWindow;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click, radio, network and popup-selection listener, so the RequestType passed to
 * onSuccess and onFailure is what separates the dictionary load from the submit.
 */
public class AlarmCancelActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ApiCallback<JsonObject>,
        SpinnerPopupWindow.IOnItemSelectListener {

    private AlarmInfo alarmInfo;
    private EditText resultEditText;
    /**
     * Mirrors the EditText on every change. It starts empty, so the back arrow closes without
     * asking until something is typed.
     */
    private String resultText = "";
    /**
     * This is the text that gets put back when an edit introduces an emoji.
     */
    private String previousText; // 记录文本变化前的字符串
    /**
     * It is sent to the release endpoint as a string, for example "2" for a repeat.
     */
    private int resultType = 1; // 1.有效2.重复3.虚假
    private HttpManager requestManager = HttpManager.getInstance();
    private View caseClassifyLayout;
    private TextView classifyView;
    private TextView propertyView;
    private TextView subdivisionView;
    private TextView levelView;
    private TextView contentLengthView;
    private SpinnerPopupWindow spinnerPopup;

    /**
     * Category code sent on submit. For a valid result it follows the user's choice; for a repeat
     * or invalid result it is the alarm's own classify value.
     */
    private int classifyCode;
    /**
     * Keeps the user's category choice so that switching back to the valid button restores it into
     * classifyCode.
     */
    private int selectedClassifyCode;
    private List<DictionaryBean> classifyList;
    private List<DictionaryBean> propertyList;
    private List<DictionaryBean> subdivisionList;
    /**
     * Codes of the chosen property and subdivision. Each is set to an empty string when the chosen
     * level has no entries.
     */
    private String caseProperty;
    private String propertySubdivision;
    private List<DictionaryBean> levelList;
    /**
     * Level code sent on submit. It goes through Integer.parseInt, so it must stay numeric, and it
     * stays 0 until an entry from levelList (codes 1 to 4) is picked.
     */
    private String caseLevel = "0";

    /**
     * The private token from UserInfoHelper, passed as the first argument of the dictionary
     * request.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_cancel);
        userId = UserInfoHelper.getInstance().getPrivateToken();
        // Must run before initTitle, which reads the alarm's type to choose the title.
        readIntent();
        // Creates the lists before the popup or the dictionary callback can read them.
        initDictionaries();
        initTitle();
        loadClassifyDict();
        initViews();
    }

    /**
     * Creates the empty category lists and fills the fixed four-entry level list, whose codes 1 to
     * 4 become caseLevel.
     */
    private void initDictionaries() {
        classifyList = new ArrayList<>();
        propertyList = new ArrayList<>();
        subdivisionList = new ArrayList<>();
        levelList = new ArrayList<>();
        levelList.add(new DictionaryBean("一级", "1"));
        levelList.add(new DictionaryBean("二级", "2"));
        levelList.add(new DictionaryBean("三级", "3"));
        levelList.add(new DictionaryBean("四级", "4"));
    }

    /**
     * Asks for the children of alertClassifyDict. The reply arrives in onSuccess under
     * DATA_REQUEST_TYPE_CASE_TYPE, where it is parsed and the defaults are applied; the loading
     * dialog is dismissed there or in onFailure.
     */
    private void loadClassifyDict() {
        showLoadingDialog();
        Observable observable = requestManager.getApiService().findDictByParent(userId, "alertClassifyDict", null);
        requestManager.execute(observable, RequestType.DATA_REQUEST_TYPE_CASE_TYPE, this);
    }

    private void initTitle() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.cancel_title_layout);
        // Type 2 gets the take-note title and every other type gets the cancel-alarm title.
        titleLayout.setTitle(alarmInfo.getType() == 2 ? getString(R.string.cancel_take_note) : getString(R.string.cancel_alarm),
                TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes at once only while the result type is still valid (1) and no text has
                // been entered. Any other state, such as a repeat choice or typed text, asks for
                // confirmation first; category picks are not counted.
                if (resultType == 1 && TextUtils.isEmpty(resultText)) {
                    AlarmCancelActivity.this.finish();
                } else {
                    showLeaveDialog();
                }
            }
        });
    }

    /**
     * Only the confirm callback is wired to finish the activity here.
     */
    private void showLeaveDialog() {
        OriDialog dialog = new OriDialog(this, null, getString(R.string.sure_leave_modify_back),
                getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        TextView tventer = (TextView) dialog.findViewById(R.id.tv_enter);
        tventer.setTextColor(Color.parseColor("#0471E6"));
        tventer.setTextColor(Color.parseColor("#0471E6"));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                AlarmCancelActivity.this.finish();
            }
        });
        dialog.show();
    }

    private void initViews() {
        contentLengthView = (TextView) findViewById(R.id.content_length);
        resultEditText = (EditText) findViewById(R.id.input_result_et);
        resultEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A snapshot is taken before every edit so that onTextChanged can restore it.
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resultText = s.toString();
                // When the new text contains an emoji, setText(previousText) runs the watcher
                // again with the old string, which resets resultText, and the cursor then moves to
                // the end.
                if (CommonUtils.isEmoji(resultText)) {
                    toastMessage(getResources().getString(R.string.no_support_expression));
                    resultEditText.setText(previousText);
                    resultEditText.setSelection(resultEditText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the running count, so 37 characters reads 37/200. The toast fires only
                // when the length is exactly 200.
                contentLengthView.setText(resultText.length() + "/200");
                if (resultText.length() == 200) {
                    toastMessage(getResources().getString(R.string.alarm_cancel_result_out_range));
                }
            }
        });

        findViewById(R.id.send_result_btn).setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.alarm_type_rg);
        radioGroup.setOnCheckedChangeListener(this);

        // This row is hidden by onCheckedChanged for repeat and invalid results.
        caseClassifyLayout = findViewById(R.id.case_classify_ll);
        // The four value fields open the popup with flags 1 to 4, and onItemClick uses the flag to
        // tell the lists apart.
        classifyView = (TextView) findViewById(R.id.tv_value);
        classifyView.setOnClickListener(this);
        propertyView = (TextView) findViewById(R.id.tv_value1);
        propertyView.setOnClickListener(this);
        subdivisionView = (TextView) findViewById(R.id.tv_value2);
        subdivisionView.setOnClickListener(this);
        levelView = (TextView) findViewById(R.id.tv_value3);
        levelView.setOnClickListener(this);

        // A single popup is reused for all four lists; refreshData swaps its contents before each
        // show.
        spinnerPopup = new SpinnerPopupWindow(this);
        spinnerPopup.setItemListener(this);
    }

    private void readIntent() {
        // The caller must supply the alarm_info extra, because the title, the default category and
        // the submit all read it.
        alarmInfo = (AlarmInfo) getIntent().getParcelableExtra("alarm_info");
    }

    /**
     * Chooses the endpoint by the alarm's from value: clue, record, or anything else goes to the
     * alert endpoint. All three receive the same arguments, built from the current selections,
     * with caseLevel parsed to an int.
     */
    public void submitAlarm() {
        String caseId = UserInfoHelper.getInstance().getPrivateToken();
        String alertId = String.valueOf(alarmInfo.getAlertId());
        HttpManager requestManager = HttpManager.getInstance();
        Observable observable;
        if (alarmInfo.getFrom().equals("clue")) {
            observable = requestManager.getApiService().releaseClue(caseId, alertId,
                    resultType + "", resultText, classifyCode, caseProperty, propertySubdivision, Integer.parseInt(caseLevel));
        } else if (alarmInfo.getFrom().equals("record")) {
            observable = requestManager.getApiService().releaseRecord(caseId, alertId,
                    resultType + "", resultText, classifyCode, caseProperty, propertySubdivision, Integer.parseInt(caseLevel));
        } else {
            observable = requestManager.getApiService().releaseAlert(caseId, alertId,
                    resultType + "", resultText, classifyCode, caseProperty, propertySubdivision, Integer.parseInt(caseLevel));
        }
        requestManager.execute(observable, RequestType.DATA_REQUEST_TYPE_RELEASE_ALARM, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_result_btn:
                Log.d("----------------", "mClassify:" + classifyCode
                        + ", mCaseProperty:" + caseProperty
                        + ", mPropertySubdivision:" + propertySubdivision
                        + ", mCaseLevel:" + caseLevel);

                // A fast repeat tap or a failed validate sends nothing. Otherwise the loading
                // dialog stays up until onSuccess or onFailure dismisses it.
                if (!CommonUtils.isFastDoubleClick() && validate()) {
                    showLoadingDialog(R.string.post_loading);
                    submitAlarm();
                }
                break;

            case R.id.tv_value:
                // Flag 1 marks the category list for onItemClick.
                spinnerPopup.refreshData(classifyList, 1);
                spinnerPopup.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
                break;

            case R.id.tv_value1:
                // A property can be picked only after a category. An empty property list shows a
                // toast instead of opening an empty popup.
                if (TextUtils.isEmpty(classifyView.getText().toString())) {
                    toastMessage("请选择案件类型");
                } else if (propertyList == null || propertyList.size() == 0) {
                    toastMessage("无");
                } else {
                    spinnerPopup.refreshData(propertyList, 2);
                    spinnerPopup.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
                }
                break;

            case R.id.tv_value2:
                // A subdivision needs a chosen property first. After that the popup opens even
                // when subdivisionList is empty.
                if (TextUtils.isEmpty(propertyView.getText().toString())) {
                    toastMessage("请选择案件性质");
                    return;
                }
                spinnerPopup.refreshData(subdivisionList, 3);
                spinnerPopup.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
                break;

            case R.id.tv_value3:
                // The level list is fixed, so it is offered with no precondition.
                spinnerPopup.refreshData(levelList, 4);
                spinnerPopup.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only a valid result keeps the category row and the user's category. Repeat and invalid
        // hide the row and fall back to the alarm's classify value, while property, subdivision
        // and level keep whatever was last chosen.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.valid_rb:
                resultType = 1;
                caseClassifyLayout.setVisibility(View.VISIBLE);
                classifyCode = selectedClassifyCode;
                break;
            case R.id.repeat_rb:
                resultType = 2;
                caseClassifyLayout.setVisibility(View.GONE);
                classifyCode = alarmInfo.getClassify();
                break;
            case R.id.invalid_rb:
                resultType = 3;
                caseClassifyLayout.setVisibility(View.GONE);
                classifyCode = alarmInfo.getClassify();
                break;
        }
    }

    /**
     * Checks run only for a valid result (type 1). The text, category and property must be set, a
     * subdivision is needed only when the chosen property has subdivisions, and the level must no
     * longer read "请选择". A repeat or invalid result passes even with empty text, and a category
     * with no properties passes because its property field shows "无".
     */
    public boolean validate() {
        if (resultType == 1) {
            if (TextUtils.isEmpty(resultText)) {
                toastMessage(getResources().getString(R.string.please_input_result));
                return false;

            } else if (TextUtils.isEmpty(classifyView.getText().toString())) {
                toastMessage("请选择案件类型");
                return false;

            } else if (TextUtils.isEmpty(propertyView.getText().toString())) {
                toastMessage("请选择案件性质");
                return false;

            } else if (subdivisionList != null && subdivisionList.size() > 0
                    && TextUtils.isEmpty(subdivisionView.getText().toString())) {
                toastMessage("请选择性质细分");
                return false;

            } else if ("请选择".equals(levelView.getText().toString())) {
                toastMessage("请选择案件等级");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemClick(int position, int flag) {
        // Choosing a category resets the chain: its first property and that property's first
        // subdivision become selected. A level with no entries shows "无" and gets an empty code
        // instead.
        if (flag == 1) {
            DictionaryBean parent = classifyList.get(position);
            // The code is parsed as an int, so category codes must be numeric.
            classifyCode = Integer.parseInt(parent.getCode());
            selectedClassifyCode = classifyCode;
            classifyView.setText(parent.getName());

            propertyList = parent.getList();
            if (propertyList != null && propertyList.size() != 0) {
                DictionaryBean child1 = propertyList.get(0);
                propertyView.setText(child1.getName());
                caseProperty = child1.getCode();

                subdivisionList = child1.getList();
                if (subdivisionList != null && subdivisionList.size() != 0) {
                    DictionaryBean child2 = subdivisionList.get(0);
                    subdivisionView.setText(child2.getName());
                    propertySubdivision = child2.getCode();
                } else {
                    subdivisionView.setText("无");
                    propertySubdivision = "";
                }
            } else {
                propertyView.setText("无");
                caseProperty = "";
                // Set to an empty list rather than null, so validate skips the subdivision check.
                subdivisionList = new ArrayList<>();
                subdivisionView.setText("无");
                propertySubdivision = "";
            }

        } else if (flag == 2) {
            // A new property reselects its first subdivision, the same way the category branch
            // does.
            DictionaryBean child1 = propertyList.get(position);
            caseProperty = child1.getCode();
            propertyView.setText(child1.getName());

            subdivisionList = child1.getList();
            if (subdivisionList != null && subdivisionList.size() != 0) {

                DictionaryBean child2 = subdivisionList.get(0);
                subdivisionView.setText(child2.getName());
                propertySubdivision = child2.getCode();
            } else {
                subdivisionView.setText("无");
                propertySubdivision = "";
            }

        } else if (flag == 3) {
            // Only the subdivision changes; the category and property stay as they are.
            DictionaryBean child2 = subdivisionList.get(position);
            propertySubdivision = child2.getCode();
            subdivisionView.setText(child2.getName());

        } else if (flag == 4) {
            DictionaryBean level = levelList.get(position);
            caseLevel = level.getCode();
            levelView.setText(level.getName());
        }
    }

    @Override
    public void onSuccess(RequestType createCaseRequest, JsonObject response) {
        dismissLoadingDialog();
        // The submit succeeded, so the caller receives result code 100 and the screen closes.
        if (createCaseRequest == RequestType.DATA_REQUEST_TYPE_RELEASE_ALARM) {
            ToastUtils.ToastShort(AlarmCancelActivity.this, R.string.alarm_finished);
            setResult(100);
            finish();

        } else if (createCaseRequest == RequestType.DATA_REQUEST_TYPE_CASE_TYPE) {
            // A JSON null data field leaves the category lists empty and the fields unset, so
            // validate then blocks a valid result.
            if (response.get("data").isJsonNull()) {
                return;
            }
            // data holds an array of category entries whose value strings carry their properties
            // as more JSON; parseClassifyList unpacks them.
            String classifyJson = response.getAsJsonArray("data").toString();
            List<DictionaryBean> classifyDicts = GsonUtils.jsonToList(classifyJson, DictionaryBean.class);
            if(classifyDicts.size()>0){
                classifyList = parseClassifyList(classifyDicts);
                applyDefaultClassify();
            }
        }
    }

    /**
     * Preselects a category from the alarm's type. Types 1 and 4, and any other type, take index
     * 0; type 2 takes index 2 and type 3 takes index 1. The first property and its first
     * subdivision then follow as in onItemClick, except that an empty property list leaves the
     * property fields untouched.
     */
    private void applyDefaultClassify() {
        if (classifyList.size() > 0) {
            int type = alarmInfo.getType();
            DictionaryBean parent = classifyList.get(0);

            // 根据警情类型选择默认分类
            if (type == 1 || type == 4) {
                parent = classifyList.get(0);
            } else if (type == 2) {
                parent = classifyList.get(2);
            } else if (type == 3) {
                parent = classifyList.get(1);
            }

            classifyCode = Integer.parseInt(parent.getCode());
            selectedClassifyCode = classifyCode;
            classifyView.setText(parent.getName());

            propertyList = parent.getList();
            if (propertyList != null && propertyList.size() > 0) {
                DictionaryBean child1 = propertyList.get(0);
                caseProperty = child1.getCode();
                propertyView.setText(child1.getName());

                subdivisionList = child1.getList();
                if (subdivisionList != null && subdivisionList.size() > 0) {
                    DictionaryBean child2 = subdivisionList.get(0);
                    propertySubdivision = child2.getCode();
                    subdivisionView.setText(child2.getName());
                } else {
                    propertySubdivision = "";
                    subdivisionView.setText("无");
                }
            }
        }
    }

    /**
     * Builds the three-level tree. Each category's value string is parsed as a JSON list of
     * properties, each property's list becomes its subdivisions, and the children are attached
     * with setList. A category with an empty value gets an empty child list. If a
     * JsonSyntaxException reaches the catch, everything is discarded and an empty list is returned
     * after a toast.
     */
    private List<DictionaryBean> parseClassifyList(List<DictionaryBean> caseDict) {
        List<DictionaryBean> caseTypeBeans = new ArrayList<>();
        try {
            for (DictionaryBean type : caseDict) {
                String propertyJson = type.getValue();
                List<DictionaryBean> typeChildList = new ArrayList<>();
                if (!TextUtils.isEmpty(propertyJson)) {
                    List<CasePropertyBean> propertyBeans = GsonUtils.jsonToList(propertyJson, CasePropertyBean.class);
                    if (propertyBeans != null && propertyBeans.size() > 0) {
                        for (CasePropertyBean property : propertyBeans) {
                            List<CasePropertyBean.ListBean> subdivisionList = property.getList();
                            List<DictionaryBean> subdivisionBeans = new ArrayList<>();
                            if (subdivisionList != null && subdivisionList.size() > 0) {
                                for (CasePropertyBean.ListBean subdivision : subdivisionList) {
                                    subdivisionBeans.add(new DictionaryBean(subdivision.getName(), subdivision.getCode()));
                                }
                            }
                            typeChildList.add(new DictionaryBean(property.getName(), property.getCode(), subdivisionBeans));
                        }
                    }
                }
                // The parsed category object is reused, with its children replaced by the
                // properties built above.
                type.setList(typeChildList);
                caseTypeBeans.add(type);
            }
        } catch (JsonSyntaxException e) {
            ThrowableExtension.printStackTrace(e);
            toastMessage("数据错误");
            caseTypeBeans = new ArrayList<>();
        }
        return caseTypeBeans;
    }

    @Override
    public void onFailure(RequestType createCaseRequest, String msg, int code) {
        dismissLoadingDialog();
        toastMessage(msg);
        if (createCaseRequest == RequestType.DATA_REQUEST_TYPE_RELEASE_ALARM
                && (code == 20104
                || code == 20105
                || code == 20106)) {
            setResult(100);
            finish();
        }
    }
}
