/*
 * Collects the mail recipient's name, phone, postal code, area and detailed address, prefilled
 * with the current user's name and phone, and passes them with criminalId as extras to
 * EMSPayActivity. The area is picked in EMSAreaActivity and comes back over the event bus: code 1
 * carries the area bean whose id becomes areaId, and code 2 carries the label shown in the address
 * view. A new Intent reloads the user and criminalId and rebuilds the views. Both the title back
 * arrow and the back key ask for confirmation before leaving when isInputChanged reports edits.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.EMSAreaBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 填写邮寄相关信息
 */
public class PostExpressActivity extends BaseActivity implements View.OnClickListener {

    private UserInfoHelper userInfoHelper;
    private UserBean user;
    /**
     * Read from the "criminalId" extra and forwarded unchanged to EMSPayActivity.
     */
    private String criminalId;
    private TextView receivedAddressView;
    private EmojiOrNotEditText detailedAddressEdit;
    private EmojiOrNotEditText receivedNameEdit;
    private EditText phoneEdit;
    private EditText zipCodeEdit;

    private String receivedName;
    private String phoneNum;
    private String zipCode;
    private String receivedAddress;
    private String fullAddress;
    private String selectedAddress;
    /**
     * Stays 0 until an event with code 1 delivers an area.
     */
    private int areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_express);

        loadUserInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in loadUserInfo return the new Intent, so criminalId follows
        // the latest launch.
        setIntent(intent);

        loadUserInfo();
    }

    private void loadUserInfo() {
        userInfoHelper = UserInfoHelper.getInstance();
        user = userInfoHelper.getUser();
        Intent intent = getIntent();
        // A missing extra leaves criminalId null, which is forwarded as is.
        criminalId = intent.getStringExtra("criminalId");

        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.post_express), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputChanged()) {
                    showNotPayDialog();
                } else {
                    finish();
                }
            }
        });

        receivedNameEdit = (EmojiOrNotEditText) findViewById(R.id.received_name);
        // Name and phone start as the user's own values; isInputChanged compares against these
        // same values.
        receivedNameEdit.setText(user.getRealname());

        phoneEdit = (EditText) findViewById(R.id.phone_num);
        phoneEdit.setText(user.getPhone());

        zipCodeEdit = (EditText) findViewById(R.id.zip_code);

        receivedAddressView = (TextView) findViewById(R.id.received_address);
        receivedAddressView.setOnClickListener(this);
        detailedAddressEdit = (EmojiOrNotEditText) findViewById(R.id.detailed_address);

        findViewById(R.id.btn_confirm_pay).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.received_address:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, EMSAreaActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_confirm_pay:
                // validateInput runs first and fills receivedName, phoneNum, zipCode and
                // receivedAddress, which the extras below read; the fast double click check runs
                // only after validation passes.
                if (validateInput() && !CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, EMSPayActivity.class);
                    intent.putExtra("criminalId", criminalId);
                    intent.putExtra("receivedName", receivedName);
                    intent.putExtra("phoneNum", phoneNum);
                    intent.putExtra("areaId", areaId);
                    intent.putExtra("receivedAddress", receivedAddress);
                    intent.putExtra("zipCode", zipCode);
                    startActivity(intent);
                    // RESULT_OK goes to whoever started this screen, and it closes right after
                    // opening the payment screen.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Fields are checked in order and the first failure shows its toast and returns false, so
     * later fields are not read.
     */
    private boolean validateInput() {
        receivedName = receivedNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(receivedName)) {
            toastMessage(R.string.please_input_received_name);
            return false;
        }
        if (!CommonUtils.isEnglishOrChinese(receivedName)) {
            toastMessage(R.string.name_only_input_chinese_or_english);
            return false;
        }
        phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            toastMessage(R.string.please_input_phone_num1);
            return false;
        }
        if (!CommonUtils.isPhoneNum(phoneNum)) {
            toastMessage(R.string.please_input_sure_phone_num);
            return false;
        }
        zipCode = zipCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(zipCode)) {
            toastMessage(R.string.please_input_zip_code);
            return false;
        }
        // Only short codes are rejected here: "43007" (5 characters) fails, while 6 or more
        // characters pass this check.
        if (zipCode.length() < 6) {
            toastMessage(R.string.please_input_six_zip_code);
            return false;
        }
        // Only checks that the area label has text; areaId itself is not checked.
        if (TextUtils.isEmpty(receivedAddressView.getText().toString().trim())) {
            toastMessage(R.string.please_input_received_address);
            return false;
        }
        receivedAddress = detailedAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(receivedAddress)) {
            toastMessage(R.string.please_input_detailed_address);
            return false;
        }
        return true;
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Registers this activity for the event bus so receiveEvent gets the area selection
        // events.
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()) {
            case 1:
                EMSAreaBean areaBean = (EMSAreaBean) event.getData();
                areaId = areaBean.getId();
                break;
            case 2:
                selectedAddress = (String) event.getData();
                // Every hyphen is removed before display, so "A-B-C" is shown as "ABC".
                selectedAddress = selectedAddress.replace("-", "");
                receivedAddressView.setText(selectedAddress);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isInputChanged()) {
            showNotPayDialog();
        } else {
            finish();
        }
    }

    private void showNotPayDialog() {
        OriDialog dialog = new OriDialog(PostExpressActivity.this, null, getString(R.string.message_dialog_not_pay), getString(R.string.dialog_yes), getString(R.string.dialog_no));
        ((TextView) dialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));
        ((TextView) dialog.findViewById(R.id.tv_enter)).setTextColor(Color.parseColor("#0471E6"));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Reads every input again and reports no change only when name and phone still equal the
     * user's values, the postal code and detailed address are empty, and the area label equals the
     * user's full address.
     */
    private boolean isInputChanged() {
        receivedName = receivedNameEdit.getText().toString().trim();
        phoneNum = phoneEdit.getText().toString().trim();
        zipCode = zipCodeEdit.getText().toString().trim();
        fullAddress = receivedAddressView.getText().toString().trim();
        receivedAddress = detailedAddressEdit.getText().toString().trim();

        if (receivedName.equals(user.getRealname()) && phoneNum.equals(user.getPhone())
                && TextUtils.isEmpty(zipCode) && fullAddress.equals(user.getFullAddr())
                && TextUtils.isEmpty(receivedAddress)) {
            return false;
        }
        return true;
    }
}
