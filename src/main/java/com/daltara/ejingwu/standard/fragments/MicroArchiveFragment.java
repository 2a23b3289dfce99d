/*
 * Shows the archive search screen: a title bar, a search box with a type picker, and an embedded
 * ArchivesListFragment that receives the chosen search type and keyword. The type picker popup
 * sets searchType to a value from 1 to 4 and changes the input hint; the search button then pushes
 * that type and the trimmed keyword to the list. The scan icon opens the camera for the front of
 * an ID card, and the photo it saves is sent to the OCR SDK. A recognised ID number opens
 * OCRResultActivity, while any failure shows a toast.
 */
package com.daltara.ejingwu.standard.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.OCRResultActivity;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.daltara.ocr.activity.OcrFileHelper;
import com.daltara.ocr.ui.camera.CameraActivity;
import com.tencent.bugly.beta.tinker.TinkerManager;

import java.io.File;

/**
 * 微档案fragment
 */
public class MicroArchiveFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Embedded result list, created once in initArchivesList; later search input reaches it
     * through setSearchType and setKeyword.
     */
    private ArchivesListFragment archivesFragment;
    private TextView searchTypeTv;
    private PopupWindow popup;
    /**
     * 1 = people (the default, also passed as the list's first argument), 2 = house, 3 = car, 4 =
     * firm, as set by the popup's item listeners.
     */
    private int searchType = 1;
    private EmojiOrNotEditText searchEt;
    private TitleLayout titleLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_micro_archive, container, false);
        return rootView;
    }

    /**
     * initTitle runs first so searchEt and searchTypeTv exist before the child list is attached
     * and any click can reach them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initArchivesList();
    }

    private void initTitle() {
        titleLayout = (TitleLayout) rootView.findViewById(R.id.archive_title);
        titleLayout.setTitle(getString(R.string.tab_micro_archive), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double-click guard stops one fast double tap from opening the notification
                // list twice.
                if(!CommonUtils.isFastDoubleClick()){
                    Intent intent = new Intent(view.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });

        searchTypeTv = (TextView) rootView.findViewById(R.id.tv_search_type);
        searchTypeTv.setOnClickListener(this);

        rootView.findViewById(R.id.btn_search).setOnClickListener(this);
        rootView.findViewById(R.id.idcard_scan_iv).setOnClickListener(this);
        searchEt = (EmojiOrNotEditText) rootView.findViewById(R.id.et_search);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Only event code 260 is handled; it carries a String that is shown as the badge on the
     * title's right icon, and all other codes are ignored.
     */
    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()){
            // 更新通知角标
            case 260:
                String msg = (String) event.getData();
                titleLayout.setRightNotifyTv(msg);
                break;
        }
    }

    private void initArchivesList() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The null check keeps the child from being replaced and recreated if this method runs
        // again while the field is still set.
        if (archivesFragment == null) {
            archivesFragment = new ArchivesListFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("searchType", searchType);
            archivesFragment.setArguments(bundle);

            ft.replace(R.id.archives_layout, archivesFragment);
            // commitAllowingStateLoss does not throw if the activity state was already saved, at
            // the price of possibly losing this transaction on restore.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_type:
                if(!CommonUtils.isFastDoubleClick()){
                    hiddenInput(view);
                    showSearchTypePopup();
                }
                break;
            case R.id.btn_search:
                // The keyword is trimmed, so input of only spaces is sent as an empty string; the
                // current searchType goes with it, even if the popup was never opened.
                String keyword = searchEt.getText().toString().trim();
                if (archivesFragment != null) {
                    archivesFragment.setSearchType(searchType);
                    archivesFragment.setKeyword(keyword);
                }
                hiddenInput(rootView);
                break;
            case R.id.idcard_scan_iv:
                Intent scanInent = new Intent(getActivity(), CameraActivity.class);
                // The camera writes its photo to the OCR helper's save file, which is the same
                // file that onActivityResult later reads back.
                scanInent.putExtra("outputFilePath", OcrFileHelper.getSaveFile(TinkerManager.getApplication()).getAbsolutePath());
                scanInent.putExtra("contentType", "IDCardFront");
                // Request code 1 is the only code that onActivityResult treats as an ID-card scan.
                startActivityForResult(scanInent, 1);
                break;
        }
    }

    private void showSearchTypePopup() {
        // A new popup view and a new PopupWindow are built on every call, and the popup field
        // always refers to the latest one.
        View popUpView = View.inflate(getActivity(), R.layout.pop_search_type, null);

        TextView peopleTv = (TextView) popUpView.findViewById(R.id.people);
        TextView carTv = (TextView) popUpView.findViewById(R.id.car);
        TextView firmTv = (TextView) popUpView.findViewById(R.id.firm);
        TextView houseTv = (TextView) popUpView.findViewById(R.id.house);

        // The last argument makes the window focusable, so it takes key events and closes on an
        // outside touch.
        popup = new PopupWindow(popUpView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.showAsDropDown(searchTypeTv);
        popup.setBackgroundDrawable(new ColorDrawable(0x000000));
        // The menu key closes a showing popup and consumes the key; other keys pass through.
        popUpView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && popup.isShowing()) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // A touch that reaches the popup's root view closes the popup; returning false leaves the
        // event unconsumed.
        popUpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                return false;
            }
        });

        peopleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each item sets the type code, the label and a matching hint, then closes the
                // popup, which fires the dismiss listener below.
                searchType = 1;
                searchTypeTv.setText(R.string.people);
                searchEt.setHint("姓名/身份证/手机号");
                popup.dismiss();
            }
        });
        houseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchType = 2;
                searchTypeTv.setText(R.string.house);
                searchEt.setHint("姓名/身份证/房屋地址");
                popup.dismiss();
            }
        });
        carTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchType = 3;
                searchTypeTv.setText(R.string.car);
                searchEt.setHint("姓名/身份证/车牌号");
                popup.dismiss();
            }
        });
        firmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchType = 4;
                searchTypeTv.setText(R.string.firm);
                searchEt.setHint("姓名/身份证/企业名称");
                popup.dismiss();
            }
        });
        // Every dismissal, including one from an outside touch with no item picked, sends the
        // current searchType to the list without the keyword.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (archivesFragment != null) {
                    archivesFragment.setSearchType(searchType);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照结果回调，识别身份证
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A successful result with no Intent is ignored.
            if(data == null) return;
            String contentType = data.getStringExtra("contentType");
            // 获取文件路径
            String filePath = OcrFileHelper.getSaveFile(DaltaraApplicationLike.getInstance().getAppContext()).getAbsolutePath();
            // Only "IDCardFront" and "IDCardBack" lead to recognition; an empty or any other
            // contentType does nothing.
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront".equals(contentType)) {
                    recognizeIdCard("front", filePath);
                } else if ("IDCardBack".equals(contentType)) {
                    recognizeIdCard("back", filePath);
                }
            }
        }
    }

    /**
     * 身份证识别
     */
    private void recognizeIdCard(String idCardSide, final String filePath) {
        // Direction detection is on, and quality 20 is the compression level the OCR request uses
        // for the image.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        // The result arrives asynchronously through this listener.
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result is dropped without any message to the user.
                if (result != null) {
                    try {
                        String idCard = result.getIdNumber().toString();
                        Intent intent = new Intent(getActivity(), OCRResultActivity.class);
                        intent.putExtra("idCard",idCard);
                        intent.putExtra("imagePath",filePath);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastMessage("身份证识别失败");
                    }
                }
            }
            @Override
            public void onError(OCRError error) {
                // The error message is logged, and the user sees only a generic failure toast.
                Log.i("OCRError", "OCRError:" + error.getMessage());
                toastMessage("身份证识别失败");
            }
        });
    }

}
