/*
 * Shows clue details by binding the ClueInfo list from the "data" extra to a CluesViewModel. The
 * view model is created only once CALL_PHONE is granted, so until then the binding has none.
 * Without the permission the screen asks for it under request code 100. A permanent denial brings
 * up a dialog that opens the app's system settings page.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.ClueInfo;
import com.daltara.ejingwu.standard.databinding.CluesBinding;
import com.daltara.ejingwu.standard.viewmodels.CluesViewModel;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class CluesActivity extends BaseActivity {

    private List<ClueInfo> clues;
    private CluesBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_clues);
        // Passed on as it is; it is null when the data extra is absent.
        clues = getIntent().getParcelableArrayListExtra("data");
        initView();
    }

    private void initView() {
        binding.titleLayout.setTitle(getString(R.string.clue_detail), TitleLayout.WhichPlace.CENTER);
        binding.titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The view model is built only when both AndPermission and ActivityCompat report
        // CALL_PHONE as granted; in every other case the permission is requested.
        if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                AndPermission.with(this).requestCode(100)
                        .permission(new String[]{Manifest.permission.CALL_PHONE})
                        .callback(permissionCallback).start();
            }else {
                binding.setViewModel(new CluesViewModel(this, binding, clues));
            }
        } else {
            AndPermission.with(this).requestCode(100)
                    .permission(new String[]{Manifest.permission.CALL_PHONE})
                    .callback(permissionCallback).start();
        }
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        // Kept across callbacks and replaced each time request 100 fails permanently.
        private OriDialog dialog;
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {
                // Checks the system state again after the library reports success. If CALL_PHONE
                // is still not granted, the case is handled as a failure with the same list.
                if (ActivityCompat.checkSelfPermission(CluesActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    onFailed(requestCode,grantedPermissions);
                }else {
                    binding.setViewModel(new CluesViewModel(CluesActivity.this, binding, clues));
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a permanent denial shows the dialog. Otherwise nothing happens, and the screen
            // stays without a view model.
            if (AndPermission.hasAlwaysDeniedPermission(CluesActivity.this, deniedPermissions)) {
                switch (requestCode) {
                    case 100:
                        dialog = new OriDialog(CluesActivity.this, null, getString(R.string.need_tel_permission),
                                getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                        break;
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // setting
                        Intent intent = new Intent();
                        // Opens the system details page for this package so the user can grant the
                        // phone permission by hand.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", CluesActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };
}
