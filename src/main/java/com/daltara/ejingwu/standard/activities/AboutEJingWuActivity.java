/*
 * Shows the about screen: a centered title, a back icon that closes the screen, the installed
 * version name, and three tappable entries that share one click listener. The update entry asks
 * the Bugly Beta SDK to check for an upgrade. The two text entries each open ProtocolActivity and
 * pass the document choice in the "protocol_type" extra. Each of these three actions is guarded by
 * CommonUtils.isFastDoubleClick, so a rapid second tap is dropped.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.utils.CheckForUpdate;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.tencent.bugly.beta.Beta;

public class AboutEJingWuActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_ejingwu);
        setupViews();
    }

    private void setupViews() {
        TitleLayout titleLayout=findViewById(R.id.title_about_ejingwu);
        titleLayout.setTitle(getString(R.string.about_ejw), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.right_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All three entries route to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.btn_check_update).setOnClickListener(this);
        findViewById(R.id.use_protocol_tv).setOnClickListener(this);
        findViewById(R.id.privacy_policy_tv).setOnClickListener(this);
        ((TextView)findViewById(R.id.versionTv)).setText("V "+ CheckForUpdate.getCurrentVersionName(this)+" 版");
    }

    @Override
    public void onClick(View v) {
        // Ids not handled below fall through to default and do nothing.
        switch (v.getId()){
            case R.id.btn_check_update:
                if (!CommonUtils.isFastDoubleClick()){
                    Beta.checkUpgrade();
                }
                break;
            case R.id.use_protocol_tv:
                Intent useProtocol=new Intent(this,ProtocolActivity.class);
                // The usage-agreement entry sends protocol_type 0 and the privacy-policy entry
                // sends 1, so the receiving activity must use the same numbers.
                useProtocol.putExtra("protocol_type",0);
                if (!CommonUtils.isFastDoubleClick()){
                    startActivity(useProtocol);
                }
                break;
            case R.id.privacy_policy_tv:
                Intent privacyPolicy=new Intent(this,ProtocolActivity.class);
                privacyPolicy.putExtra("protocol_type",1);
                if (!CommonUtils.isFastDoubleClick()){
                    startActivity(privacyPolicy);
                }
                break;
            default:
                break;
        }
    }
}
