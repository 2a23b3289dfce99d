/*
 * Shows a pickup notice: a QR code image loaded from the qrCode path, and a sentence asking the
 * user to bring an ID card to getAddress before the month and day of getTime. All three values
 * come from intent extras. onNewIntent reloads them and redraws, so a new intent sent to a running
 * instance replaces what is shown.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class SelfGetActivity extends BaseActivity {

    /**
     * Timestamp from the "getTime" extra; it is 0 when the extra is absent.
     */
    private long getTime;
    private String getAddress;
    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_get);

        loadIntentData();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because loadIntentData reads getIntent(); without it, the old
        // extras would be shown again.
        setIntent(intent);
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        getTime = getIntent().getLongExtra("getTime", 0);
        getAddress = getIntent().getStringExtra("getAddress");
        qrCode = getIntent().getStringExtra("qrCode");
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.police_certificate), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView qrCodeImageView = (ImageView) findViewById(R.id.iv_qr_cord);
        // qrCode is turned into an absolute URL before it is loaded into the image view.
        GlideUtils.loadImage(this, CommonUtils.getAbsoluteUrl(qrCode),R.drawable.icon_login,qrCodeImageView);

        TextView tvGetTips = (TextView) findViewById(R.id.tv_get_tips);
        // A null address would show up as the text "null" because of string concatenation.
        tvGetTips.setText("请于" + DateUtil.toMonthDay(getTime) + "前携带身份证前往" + getAddress + "领取");
    }

}
