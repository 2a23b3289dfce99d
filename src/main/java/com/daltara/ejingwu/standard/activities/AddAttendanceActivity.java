/*
 * Builds an attendance-assessment form with a tree of scoring items from a dictionary lookup, a
 * person picker, morning/afternoon radios, an all-pass checkbox and a free "other" deduction, then
 * submits it. onCreate starts two requests, the dictionary and the user list, and onSuccess tells
 * their replies apart by RequestType. The running score lives in totalScore, which starts at 300
 * and moves with item selections. The shown total also subtracts the other-score field. On submit,
 * validateInput may append a "其他" group to attendanceList, and onFailure removes it again so a
 * retry does not add a second one.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.AttendanceExpandableAdapter;
import com.daltara.ejingwu.standard.adapters.ChoosePersonAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AttendanceBean;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.bean.UserInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.NestedExpandableListView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class AddAttendanceActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
    AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
    AttendanceExpandableAdapter.OnChildSelectListener, ApiCallback<JsonObject> {

  private NestedExpandableListView expandableListView;
  /**
   * Item tree parsed from the dictionary value; the adapter hands it back through onChildSelected,
   * and submitAttendance serializes it whole.
   */
  private List<AttendanceBean> attendanceList;
  /**
   * Picker rows index straight into this list, because the picker adapter is given this same list.
   */
  private List<UserInfo> userList;
  private View rootView;
  private View scoreContentLayout;
  private View loadingLayout;
  private ChoosePersonAdapter personAdapter;
  private AttendanceExpandableAdapter attendanceAdapter;
  /**
   * Built on first use and kept; its content view is rebuilt on every show.
   */
  private PopupWindow personPopup;
  private ProgressBar progressBar;
  private CheckBox fiveBanCheckBox;
  private Button submitButton;
  private TextView personText;
  private TextView totalScoreText;
  private TextView otherDescribeText;
  private RadioButton anteMeridiemRadio;
  private RadioButton postMeridiemRadio;
  private EditText otherScoreEdit;

  private UserInfo selectedUser;
  /**
   * Score before the other deduction: 300, minus each selected type-0 child value, plus each
   * selected value of any other type. Typing in the other-score field never changes this field;
   * that amount is subtracted only in the displayed text.
   */
  private int totalScore = 300;
  private String otherDescribe;
  private String otherScore;
  /**
   * Child list of the "其他" group appended by validateInput; onFailure finds that group by
   * comparing this reference.
   */
  private List<AttendanceBean> otherChildren;
  /**
   * 0 for morning, 1 for afternoon; if neither radio is checked it keeps its last value, which
   * starts at 0.
   */
  private int meridiemType = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_attendanc);
    setupViews();
    loadDictionary();
    loadUsers();
  }

  private void setupViews() {
    TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
    titleLayout.setTitle(getString(R.string.tab_micro_attendance), TitleLayout.WhichPlace.CENTER);
    titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            finish();
          }
        });
    titleLayout.setIcon(R.drawable.icon_help_info, TitleLayout.WhichPlace.RIGHT,
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (CommonUtils.isFastDoubleClick()) return;

            Intent intent = new Intent(v.getContext(), AttendanceTipsActivity.class);
            startActivity(intent);
          }
        });

    rootView = findViewById(R.id.root_view);
    loadingLayout = findViewById(R.id.loading_layout);
    // Stays visible until a dictionary reply with non-null data arrives.
    loadingLayout.setVisibility(View.VISIBLE);
    scoreContentLayout = findViewById(R.id.appraise_content_layout);
    expandableListView = (NestedExpandableListView) findViewById(R.id.expandable_list_view);
    fiveBanCheckBox = (CheckBox) findViewById(R.id.cb_five_ban);
    fiveBanCheckBox.setOnCheckedChangeListener(this);
    anteMeridiemRadio = (RadioButton) findViewById(R.id.rb_ante_meridiem);
    postMeridiemRadio = (RadioButton) findViewById(R.id.rb_post_meridiem);
    personText = (TextView) findViewById(R.id.tv_choose_person);
    personText.setOnClickListener(this);
    totalScoreText = (TextView) findViewById(R.id.tv_total_score);
    otherDescribeText = (TextView) findViewById(R.id.tv_other_describe);
    otherScoreEdit = (EditText) findViewById(R.id.et_other_score);
    otherScoreEdit.addTextChangedListener(this);
    submitButton = (Button) findViewById(R.id.btn_submit);
    submitButton.setOnClickListener(this);
  }

  private void loadDictionary() {
    String token = UserInfoHelper.getInstance().getPrivateToken();
    HttpManager httpManager = HttpManager.getInstance();
    httpManager.execute(httpManager.getApiService().findDictByParent(token, "six_attendance_extendedFiled", ""),
        RequestType.DATA_REQUEST_TYPE_ADD_ATTENDANC, this);
  }

  private void loadUsers() {
    String token = UserInfoHelper.getInstance().getPrivateToken();
    HttpManager httpManager = HttpManager.getInstance();
    httpManager.execute(httpManager.getApiService().queryUsersByPolice(token), RequestType.DATA_REQUEST_TYPE_USERS, this);
  }

  private void submitAttendance() {
    showLoadingDialog();
    String token = UserInfoHelper.getInstance().getPrivateToken();
    Gson jsonHelper = new Gson();
    String children = jsonHelper.toJson(attendanceList);
    int isAllPass = 0;
    // Taken from the displayed text, so the other deduction is already applied.
    String score = totalScoreText.getText().toString();
    // All-pass overrides the form: no items are sent, the flag is 1 and the score is "0", whatever
    // is displayed.
    if (fiveBanCheckBox.isChecked()) {
      children = "";
      isAllPass = 1;
      score = "0";
    }
    if (anteMeridiemRadio.isChecked()){
      meridiemType = 0;
    }else if (postMeridiemRadio.isChecked()){
      meridiemType = 1;
    }
    HttpManager httpManager = HttpManager.getInstance();
    // selectedUser is non-null here, because validateInput rejects a submit without a picked
    // person.
    httpManager.execute(
        httpManager.getApiService().createAttendance(token, selectedUser.getId(), score,meridiemType, isAllPass, children),
        RequestType.DATA_REQUEST_TYPE_SUBMIT_ATTENDANC, this);
  }

  @Override public void onSuccess(RequestType requestType, JsonObject response) {
    if (requestType == RequestType.DATA_REQUEST_TYPE_ADD_ATTENDANC) {
      // The first dictionary entry's value is itself JSON text, which showAttendanceList parses
      // into the item tree.
      if (!response.get("data").isJsonNull()) {
        loadingLayout.setVisibility(View.GONE);
        List<DictionaryBean> list = GsonUtils.jsonToList(response.getAsJsonArray("data"), DictionaryBean.class);
        if (list != null && list.size() != 0) {
          DictionaryBean dictionaryBean = list.get(0);
          showAttendanceList(dictionaryBean.getValue());
        }
      }
    } else if (requestType == RequestType.DATA_REQUEST_TYPE_USERS) {
      if (!response.get("data").isJsonNull()) {
        userList = GsonUtils.jsonToList(response.getAsJsonArray("data"), UserInfo.class);
        // Before the picker has ever been opened the list is only stored, and showPersonPopup
        // fills the adapter from it later.
        if (personPopup != null) {
          personAdapter.setUsers(userList);
          progressBar.setVisibility(View.GONE);
        }
      }
    } else if (requestType == RequestType.DATA_REQUEST_TYPE_SUBMIT_ATTENDANC) {
      dismissLoadingDialog();
      toastMessage("提交成功");
      // Reports success to the activity that started this one before closing.
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override public void onFailure(RequestType requestType, String msg, int typeServer) {
    if (requestType == RequestType.DATA_REQUEST_TYPE_SUBMIT_ATTENDANC) {
      dismissLoadingDialog();
      attendanceAdapter.notifyDataSetChanged();
      toastMessage(msg);
      // drop the "其他" entry that validateInput appended before submitting
      if (otherChildren != null && !attendanceList.isEmpty()
          && attendanceList.get(attendanceList.size() - 1).getChildren() == otherChildren) {
        attendanceList.remove(attendanceList.size() - 1);
        otherChildren = null;
      }
    }
  }

  /**
   * A parse failure is printed and swallowed, which leaves the list view without an adapter.
   */
  private void showAttendanceList(String json) {
    try {
      attendanceList = GsonUtils.jsonToList(json, AttendanceBean.class);
      attendanceAdapter = new AttendanceExpandableAdapter(this, attendanceList);
      attendanceAdapter.setOnChildSelectListener(this);
      expandableListView.setAdapter(attendanceAdapter);
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  /**
   * Runs after the adapter has toggled a child's selected flag. The parent's score always moves by
   * the child's value, while the total moves against it for type 0 and with it otherwise. Example:
   * totalScore 300 and other field "10"; selecting a type-0 child worth 5 gives totalScore 295 and
   * shows 285, and deselecting it again gives 300 and shows 290.
   */
  @Override public void onChildSelected(List<AttendanceBean> attendanceList, int groupPosition,
      int childPosition) {
    this.attendanceList = attendanceList;
    AttendanceBean parent = this.attendanceList.get(groupPosition);
    AttendanceBean child = parent.getChildren().get(childPosition);
    if (child.isSelected()) {
      parent.setScore(parent.getScore() + child.getValue());
      if (child.gettype() == 0){
        totalScore -= child.getValue();
      }else{
        totalScore += child.getValue();
      }
    } else {
      parent.setScore(parent.getScore() - child.getValue());
      if (child.gettype() == 0){
        totalScore += child.getValue();
      }else{
        totalScore -= child.getValue();
      }
    }
    totalScoreText.setText(String.valueOf(totalScore - otherDeduction()));
    attendanceAdapter.setData(attendanceList);
  }

  /**
   * An empty field counts as 0.
   */
  private int otherDeduction() {
    String score = otherScoreEdit.getText().toString();
    return TextUtils.isEmpty(score) ? 0 : Integer.parseInt(score);
  }


  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      // INVISIBLE keeps the layout's space. totalScore is left untouched, so unchecking the box
      // shows it again, less the other deduction.
      scoreContentLayout.setVisibility(View.INVISIBLE);
      totalScoreText.setText(String.valueOf(0));
    } else {
      scoreContentLayout.setVisibility(View.VISIBLE);
      totalScoreText.setText(String.valueOf(totalScore - otherDeduction()));
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_choose_person:
        showPersonPopup(v);
        break;
      case R.id.btn_submit:
        // validateInput may append to attendanceList, so it has to run right before
        // submitAttendance serializes that list.
        if (!validateInput()) return;
        submitAttendance();
        break;
    }
  }

  /**
   * Checks in order that a person is picked, then, unless all-pass is checked, that the
   * description and other score are both filled or both blank and that the displayed total is not
   * negative. Example: totalScore 300 with other score 320 shows -20 and is rejected.
   */
  private boolean validateInput() {
    if (selectedUser == null) {
      toastMessage("请选择被考核人");
      return false;
    }
    if (!fiveBanCheckBox.isChecked()) {
      otherDescribe = otherDescribeText.getText().toString().trim();
      otherScore = otherScoreEdit.getText().toString().trim();
      if (!TextUtils.isEmpty(otherDescribe) && TextUtils.isEmpty(otherScore)) {
        toastMessage("请输入分数");
        return false;
      }

      if (!TextUtils.isEmpty(otherScore) && TextUtils.isEmpty(otherDescribe)) {
        toastMessage("请输入考核说明");
        return false;
      }
      // The displayed total already has the other deduction applied, so an other score larger than
      // the remaining points fails here.
      if (Integer.parseInt(totalScoreText.getText().toString()) < 0) {
        toastMessage("考核总分不能为负分");
        return false;
      }
      // Each passing submit with both fields filled appends a new group; only onFailure's removal
      // keeps repeated attempts from stacking them.
      if (!TextUtils.isEmpty(otherDescribe) && !TextUtils.isEmpty(otherScore)) {
        otherChildren = new ArrayList<>();
        AttendanceBean children = new AttendanceBean(otherDescribe, "", 0,
            Integer.parseInt(otherScore), 2, null, false);
        otherChildren.add(children);
        AttendanceBean other =
            new AttendanceBean("其他", "", 0, Integer.parseInt(otherScore), 0, otherChildren, false);
        attendanceList.add(other);
      }
    }
    return true;
  }

  private void showPersonPopup(View anchorView) {
    View contentView = View.inflate(this, R.layout.pop_choose_person, null);
    progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
    ListView personList = (ListView) contentView.findViewById(R.id.lv_choose_person);
    personAdapter = new ChoosePersonAdapter(this);
    personList.setAdapter(personAdapter);
    // Cached users fill the list at once. Otherwise the users are requested again, and onSuccess
    // fills this adapter once personPopup is set.
    if (userList != null && userList.size() > 0) {
      personAdapter.setUsers(userList);
      progressBar.setVisibility(View.GONE);
    } else {
      loadUsers();
    }
    personList.setOnItemClickListener(this);

    int screenWidth = DeviceUtils.getScreenWidth(this);
    if (personPopup == null) {
      personPopup = new PopupWindow(anchorView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
          true);
    }
    personPopup.setContentView(contentView);
    personPopup.setOutsideTouchable(true);
    personPopup.setTouchable(true);
    // Dims the activity to half opacity while the picker is open; the dismiss listener sets it
    // back to 1.0.
    setWindowAlpha(0.5f);
    // The color has no alpha byte, so this background is transparent.
    ColorDrawable dw = new ColorDrawable(0xffffff);
    personPopup.setBackgroundDrawable(dw);
    personPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    personPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        setWindowAlpha(1.0f);
      }
    });
  }

  /**
   * Changes the whole window's alpha through its layout attributes; the popup uses it to dim and
   * restore the screen.
   */
  public void setWindowAlpha(float alpha) {
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.alpha = alpha;
    getWindow().setAttributes(params);
  }

  /**
   * The position maps into userList, because the picker adapter was given that list.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    personPopup.dismiss();
    selectedUser = userList.get(position);
    personText.setText(selectedUser.getRealname());
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  /**
   * Empty text counts as 0. Only the displayed total changes, for example totalScore 295 with "20"
   * typed shows 275.
   */
  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    String score = TextUtils.isEmpty(s.toString()) ? "0" : s.toString();
    int otherScore = Integer.parseInt(score);
    totalScoreText.setText(String.valueOf(totalScore - otherScore));
  }

  @Override public void afterTextChanged(Editable s) {
  }
}
