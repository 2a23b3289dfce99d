/*
 * Shows a paged list of functional departments and lets the user phone one of them. The
 * swipe-refresh base class calls loadData on refresh and onLoadMoreData when the list reaches its
 * end; both send the response to the base class's dataCallback, which uses convertResponse to turn
 * it into beans. The adapter reports a call request through onCall, which saves the numbers,
 * checks or requests the CALL_PHONE permission, and then dials directly or lets the user pick
 * between two numbers. permissionCallback finishes the call after a grant, or offers to open the
 * app settings after a permanent denial.
 */
package com.daltara.ejingwu.standard.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.FuntionalDeptAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.FunctionalDeptBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class FunctionDepartmentFragment extends BaseSwipeRefreshFragment implements FuntionalDeptAdapter.OnCallListener {
    /**
     * The page number starts at 1, is reset by each refresh and is incremented before each
     * load-more request.
     */
    private int pageNo;
    private Gson dataHelper;
    private String phoneNumber;
    private String secondPhoneNumber;

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    protected void loadData() {
        if (null == dataHelper) {
            dataHelper = new Gson();
        }
        pageNo = 1;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // Pages hold 10 items each.
        httpManager.execute(httpManager.getApiService().queryFunctionalDepts(token, pageNo, 10),
                RequestType.DATA_REQUEST_TYPE_FUNCTIONS_DEPARTMENT, dataCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onLoadMoreData() {
        pageNo++;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryFunctionalDepts(token, pageNo, 10),
                RequestType.DATA_REQUEST_TYPE_FUNCTIONS_DEPARTMENT, dataCallback);
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject result) {
        List list = null;
        try {
            // A JSON null or empty "data" array gives null. A missing "data" key makes result.get
            // return null, which throws inside the try and also ends as null.
            if (!result.get("data").isJsonNull()) {
                JsonArray data = result.getAsJsonArray("data");
                if (null != data && data.size() != 0) {
                    list = GsonUtils.jsonToList(data, FunctionalDeptBean.class);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data and reports call taps back to this fragment through
        // onCall.
        return new FuntionalDeptAdapter(R.layout.item_functional_dept, null, this);
    }

    @Override
    public void onCall(String phoneNumbers, String secondNumbers) {
        // The numbers are kept in fields because a permission grant arrives later, in
        // permissionCallback, and callPhone reads them from there.
        this.phoneNumber = phoneNumbers;
        this.secondPhoneNumber = secondNumbers;
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
            // A call is placed only when both AndPermission and ActivityCompat report the
            // permission as granted.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            }
        } else {
            // Request code 100 is the value matched in permissionCallback's switch; any other code
            // is ignored there.
            AndPermission.with(this.getActivity())
                    .requestCode(100)
                    .permission(Manifest.permission.CALL_PHONE)
                    .callback(permissionCallback)
                    .start();
        }
    }

    private void callPhone() {
        if (TextUtils.isEmpty(secondPhoneNumber)) { //当前只有一个电话
            Uri uri = Uri.parse("tel:" + phoneNumber);
            // ACTION_CALL starts the call at once, without the dialer's confirmation step, which
            // is why CALL_PHONE must be granted first.
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            startActivity(intent);
        } else {
            // The array is final so the dialog listener can read it, and "which" indexes it: 0
            // dials the first number and 1 dials the second.
            final String[] phones = new String[]{phoneNumber, secondPhoneNumber};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.choose_call_phone)
                    .setItems(phones, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String phone = phones[which];
                            Uri uri = Uri.parse("tel:" + phone);
                            Intent intent = new Intent(Intent.ACTION_CALL, uri);
                            startActivity(intent);
                        }
                    }).create().show();
        }
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case 100:
                    if (ActivityCompat.checkSelfPermission(
                            getActivity(),
                            Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        callPhone();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A denial without "never ask again" does nothing, so the user can tap call again to
            // be asked once more.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                switch (requestCode) {
                    case 100:
                        OriDialog originDialog = new OriDialog(getActivity(),
                                null, getString(R.string.need_tel_permission),
                                getString(R.string.goto_setting),
                                getString(R.string.dialog_cancel));
                        originDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI opens the system settings page for this app,
                                // where the user can grant the phone permission.
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        originDialog.show();
                        break;
                }
            }
        }
    };

}
