/*
 * Shows a text fetched for one ApplyCatelogBean, which arrives in the "data" extra, and the "from"
 * extra picks one of two modes. In "list" mode the title is 受理范围, a confirm button is shown and
 * the entry's condition text is displayed. In any other mode the title asks for the required
 * materials, the button is hidden and the entry's notice text is shown. The text comes from one
 * queryResidenceMaterials request sent in onCreate, and onSuccess parses it. Confirming opens
 * FireApplyActivity with the same bean and closes this screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.ApplyCatelogBean;
import com.daltara.ejingwu.standard.bean.FireMaterials;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

public class AcceptedScopeActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {

  private TextView contentText;
  private Button confirmButton;
  private String sourceType;
  private ApplyCatelogBean applyCatelog;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_accepted_scope);
    // The bean must be present, because loadMaterials reads its apply code right after setupViews.
    applyCatelog = getIntent().getParcelableExtra("data");
    // A missing extra gives null, which "list".equals treats as the non-list mode.
    sourceType = getIntent().getStringExtra("from");
    setupViews();
    loadMaterials();
  }

  private void setupViews() {
    TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
    String title = "list".equals(sourceType) ? "受理范围" : "申报所需材料说明";
    titleLayout.setTitle(title, TitleLayout.WhichPlace.CENTER);
    titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            finish();
          }
        });
    contentText = (TextView) findViewById(R.id.tv_content);
    confirmButton = (Button) findViewById(R.id.btn_confirm);
    // Only list mode can move on to the application form; the materials-notice mode is read-only.
    if ("list".equals(sourceType)) {
      confirmButton.setVisibility(View.VISIBLE);
      confirmButton.setOnClickListener(this);
    } else {
      confirmButton.setVisibility(View.GONE);
    }
  }

  private void loadMaterials() {
    String token = UserInfoHelper.getInstance().getPrivateToken();
    HttpManager httpManager = HttpManager.getInstance();
    // The catalog code and the fixed "fire" argument pick the materials; the reply comes back to
    // this activity's onSuccess.
    httpManager.execute(httpManager.getApiService()
        .queryResidenceMaterials(token, applyCatelog.getApplyCatelogCode(), "fire"),
        RequestType.DATA_REQUEST_TYPE_FIRE_LIST, this);
  }

  @Override public void onSuccess(RequestType requestType, JsonObject responseBody) {
    // A JSON null "data" leaves the text view as it was.
    if (!responseBody.get("data").isJsonNull()) {
      String content;
      // Only the first materials entry is shown. An empty list leaves the text as it was.
      List<FireMaterials> materialsList = GsonUtils.jsonToList(responseBody.getAsJsonArray("data"), FireMaterials.class);
      if (materialsList.isEmpty()) {
        return;
      }
      FireMaterials fireMaterials = materialsList.get(0);

      // The same entry feeds both modes: condition for list mode, notice otherwise.
      if ("list".equals(sourceType)) {
        content = fireMaterials.getCondition();
      } else {
        content = fireMaterials.getNotice();
      }
      contentText.setText(content);
    }
  }

  @Override public void onFailure(RequestType requestType, String msg, int typeServer) {

  }

  @Override public void onClick(View v) {
    if (CommonUtils.isFastDoubleClick()) return;
    Intent intent = new Intent(v.getContext(), FireApplyActivity.class);
    intent.putExtra("data", applyCatelog);
    startActivity(intent);
    // Finishing here means that pressing back on the application form skips this screen.
    finish();
  }
}
