/*
 * Hosts a WebView page chosen by the searchType extra and connects it to native features: camera,
 * album and video pickers for the page's file inputs, ID-card OCR, voice recording with upload,
 * audio playback and map navigation. handleIntent must run before initView and initWebView,
 * because it sets the title and URL they read. The page calls in through
 * DaltaraJavaScriptInterface, whose listener callbacks land in this activity. Results go back
 * either through the pending file-chooser callback uploadMessageAboveL or by loading javascript:
 * URLs such as JS_Archive, JS_OCR, setAudioPaths and playVoiceFinish. Every permission request
 * goes through one AndPermission listener that dispatches on its request code.
 */
package com.daltara.ejingwu.standard.html;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.StartTakeVideoActivity;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.utils.AudioPermissionUtils;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.ImageUtils;
import com.daltara.ejingwu.standard.utils.MapUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.PicPopupWindow;
import com.daltara.ejingwu.standard.widget.SoundRecordView;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.daltara.ocr.activity.OcrFileHelper;
import com.daltara.ocr.ui.camera.CameraActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for player, popup, JS bridge, upload and picture-choice
 * events. It registers itself in initWebView, showPicView, startPlaying and gotoAudioRecord.
 */
public class ArchiveWebActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        PopupWindow.OnDismissListener,
        DaltaraJavaScriptInterface.JsEventListener, UploadUtils.OnUploadListener, PicPopupWindow.OnChoosePicListener {

    /**
     * Request code for the album picker; onActivityResult matches it to answer the pending
     * file-chooser callback with the picked image.
     */
    private int FILE_CHOOSER_RESULT_CODE = 257;
    /**
     * Used both for the photo camera's activity result and for the OCR camera-permission request.
     * Permission results go to permissionListener and activity results go to onActivityResult, so
     * the two uses are kept apart.
     */
    private final static int REQUEST_PIC = 100;
    /**
     * Result code for StartTakeVideoActivity, whose result carries the recorded file path in the
     * videoPath extra.
     */
    private static final int REQUEST_VIDEO = 101;
    /**
     * Result code for the OCR camera screen; its result selects which ID-card side to recognise.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    private TitleLayout titleLayout;
    private WebView webView;
    /**
     * Base of every page URL built in handleIntent, and the host that isOwnHost compares against
     * to decide which links stay inside the WebView.
     */
    public static final String HOST = "https://portal.example/weixin";
    private String loadUrl;
    /**
     * Held from the moment the page opens a file input until a picker answers. Each path should
     * call onReceiveValue with URIs or with null, so the page is not left waiting.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;//5.0线上以上支持文件上传数组形式
    private SoundRecordView soundRecordView;
    /**
     * Flips on each tap of the record button: false means the next tap starts recording, true
     * means it stops and uploads.
     */
    private boolean isRecording;
    /**
     * Set by go2Camera before the camera starts and read back when REQUEST_PIC returns, because
     * the camera writes to this path instead of returning the image in data.
     */
    private String mCaptureFilePath;//拍照的图片路径
    /**
     * Created lazily and cleared in both upload callbacks, so each upload normally sends only the
     * latest recording.
     */
    private ArrayList<UploadFileInfo> mVoiceInfoList;
    private PicPopupWindow picPopupWindow;//最下面弹出的一个popupwindow
    private String idCard;//身份证号
    /**
     * Selects the page in handleIntent (values 1 to 5) and is also sent to the page through
     * JS_Archive.
     */
    private int searchType;//搜索的类型
    private String title = "";
    /**
     * Set when the user taps camera or album in the popup. onDismiss reads it to tell a real
     * choice from a plain dismiss, then resets it.
     */
    private boolean isOperate;//判断是否在弹窗中做了选择

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_container);
        // Must run first: initView reads title and initWebView reads loadUrl, and both are set
        // here.
        handleIntent();
        initView();
        initWebView();
    }

    /**
     * 处理一下传过来的参数
     */
    private void handleIntent() {
        Intent intent = getIntent();
        idCard = intent.getStringExtra("idCard");
        searchType = intent.getIntExtra("searchType", 0);
        // Types 2, 3 and 4 load the same list page and differ only in title. The page receives
        // searchType through JS_Archive.
        switch (searchType) {
            case 5:
                loadUrl = HOST + "/#/self_register/asset_list";
                title = "资产信息";
                break;
            case 4:
                loadUrl = HOST + "/#/self_register/archive_list";
                title = "企业信息";
                break;
            case 3:
                loadUrl = HOST + "/#/self_register/archive_list";
                title = "车辆信息";
                break;
            case 2:
                loadUrl = HOST + "/#/self_register/archive_list";
                title = "房屋信息";
                break;
            case 1:
                title = "人员明细";
                loadUrl = HOST + "/#/self_register/register_detail";
                break;
            // Any other value, including the default 0 when the extra is absent, leaves loadUrl
            // empty and the title blank.
            default:
                loadUrl = "";
                break;
        }
    }

    private void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(title, TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: step back through the WebView history first, and close
                // the activity only when there is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ArchiveWebActivity.this.finish();
                }
            }
        });
        // The click listener reads webView only when tapped, so looking the view up after setting
        // the listener still works.
        webView = (WebView) findViewById(R.id.web_view);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);//支持localStorage操作
        webSettings.setJavaScriptEnabled(true);
        // The app cache is stored under the app's private cache directory.
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, lets an HTTPS page load some HTTP subresources instead of
            // blocking all mixed content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The bridge forwards page calls to this activity through JsEventListener. Scripts reach
        // it under the name JSInterface.
        DaltaraJavaScriptInterface mJsInterface = new DaltaraJavaScriptInterface(this);
        mJsInterface.setJsEventListener(this);
        webView.addJavascriptInterface(mJsInterface, "JSInterface");
        // JS_Archive is sent once here, right after loading starts, and sent again from
        // onPageFinished after each page load.
        webView.loadUrl(loadUrl);
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value leaves the key out. For example, with no idCard
            // extra and searchType 3 the page receives {"searchType":3}.
            jsonObject.put("idCard", idCard);
            jsonObject.put("searchType", searchType);
            webView.loadUrl("javascript:JS_Archive(" + jsonObject.toString() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebChromeClient(new WebChromeClient() {
            // Returning false lets the WebView show its default alert dialog.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }

            //5.0版本以上走这
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored so that whichever picker runs can answer the page later, in
                // onActivityResult or onDismiss.
                uploadMessageAboveL = filePathCallback;
                //调用录制视频
                if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                    takeVideo();
                } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {//显示上传图片dialog
                    showPicView();
                }
                // Returning true tells the WebView that this activity now owns the callback.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A link to another host is handed to an outside app through ACTION_VIEW and not
                // loaded here. Links on the HOST host load inline.
                if (!isOwnHost(request.getUrl())) {
                    openExternal(request.getUrl());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (!isOwnHost(uri)) {
                    openExternal(uri);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("KeyPopulationControlAct", url);
                // Runs after every finished load, so each page that loads receives idCard and
                // searchType.
                try {
                    //把身份证号和搜索类型传给网页
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("idCard", idCard);
                    jsonObject.put("searchType", searchType);
                    webView.loadUrl("javascript:JS_Archive(" + jsonObject.toString() + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    /**
     * Compares hosts only, case-insensitively, ignoring scheme, port and path. Any path on the
     * HOST host returns true. A null URI, or one with no host such as a mailto: link, returns
     * false and so is opened externally.
     */
    private boolean isOwnHost(Uri uri) {
        String host = Uri.parse(HOST).getHost();
        return uri != null && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    private void openExternal(Uri uri) {
        try {
            // Starting the view intent throws when no installed app handles the URI. Catching it
            // turns a tap on such a link into a no-op instead of a crash.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示获取图片的popupwindowdialog
     */
    public void showPicView() {
        // The popup is built once and reused. The dismiss listener is set again on every show.
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(this, this);
        }
        picPopupWindow.setOnDismissListener(this);
        picPopupWindow.showPopupWindow(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history first and falls through to the default behaviour,
        // closing the activity, only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void goToOCR() {
        // Called from the page through the bridge. With CAMERA already granted it opens the OCR
        // camera at once. Otherwise the grant arrives in permissionListener under REQUEST_PIC,
        // which also calls goToOCRActivity.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            goToOCRActivity();
        } else {
            AndPermission.with(this)
                    .requestCode(REQUEST_PIC)
                    .permission(Manifest.permission.CAMERA)
                    .callback(permissionListener)
                    .start();
        }

    }

    @Override
    public void startAudioRecord() {
        // Recording needs both the AndPermission grants and a second check by
        // AudioPermissionUtils. If that second check fails, this method does nothing.
        if (AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (AudioPermissionUtils.isHasPermission(this)) {
                gotoAudioRecord();
            }
        } else {
            AndPermission.with(this)
                    .requestCode(500)
                    .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionListener)
                    .start();
        }

    }

    private void gotoAudioRecord() {
        // A new SoundRecordView is made on every call, and isRecording is reset so the first tap
        // starts recording.
        soundRecordView = new SoundRecordView(this);
        isRecording = false;
        soundRecordView.setRecordButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {

                    // stopRecord returns the recorded duration. Below 1 only a toast is shown, and
                    // the method returns before the toggle at the end.
                    int duration = soundRecordView.stopRecord();
                    if (duration < 1) {
                        ToastUtils.ToastShort(v.getContext(),
                                getResources().getString(R.string.voice_too_short));
                        return;
                    }
                    if (!TextUtils.isEmpty(soundRecordView.getACCFilePath())) {
                        UploadFileInfo voiceInfo = new UploadFileInfo();
                        voiceInfo.setInfoType(UploadFileInfo.InfoType.VOICE);
                        voiceInfo.setPath(soundRecordView.getACCFilePath());
                        voiceInfo.setDuration(duration);
                        // Created on the first upload and cleared again by onUploadSuccess and
                        // onUploadFail.
                        if (mVoiceInfoList == null) {
                            mVoiceInfoList = new ArrayList<>();
                        }
                        mVoiceInfoList.add(voiceInfo);
                        // This activity is the OnUploadListener, so the result arrives in
                        // onUploadSuccess or onUploadFail. Both close the loading dialog shown
                        // next.
                        UploadUtils uploadUtil = new UploadUtils(ArchiveWebActivity.this);
                        uploadUtil.uploadFilesByOkHttp(mVoiceInfoList, "https://files.example/file/upload/files.do");
                        showLoadingDialog(R.string.uploading);
                    }
                } else {
                    soundRecordView.startRecord();
                }
                // Flips after a start and after an upload, so taps alternate between starting and
                // stopping.
                isRecording = !isRecording;

            }
        });
    }

    @Override
    public void updateTitle(final String title) {
        // Bridge methods can be called off the main thread, so the title change is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleLayout.setTitle(title, TitleLayout.WhichPlace.CENTER);
            }
        });

    }

    /**
     * 导航
     *
     * @param message
     */
    @Override
    public void gotoNavigation(String message) {
        try {
            // message is a JSON object with location and an optional address. An empty or missing
            // location does nothing, and malformed JSON shows a navigation-failed toast.
            JSONObject jsonObject = new JSONObject(message);
            String address = jsonObject.optString("address");
            String location = jsonObject.optString("location");
            if (!TextUtils.isEmpty(location)) {
                MapUtils.GotoNavi(this, location, address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.ToastShort(this, "导航失败");
        }

    }

    /**
     * At most one player exists at a time: startPlaying replaces it and stopPlaying releases it
     * and clears the field.
     */
    private MediaPlayer mPlayer = null;

    /**
     * 播放音频
     *
     * @param resUrl
     * @param message
     */

    @Override
    public void playAudio(String resUrl, String message) {
        Log.i("KeyPopulationControlAct", resUrl + "--------------" + message);
        // Any message other than play or stop is ignored. play stops the current clip first, so
        // two players never overlap.
        if ("play".equals(message)) {
            stopPlaying();
            startPlaying(resUrl);
        } else if ("stop".equals(message)) {
            stopPlaying();
        }
    }

    public void startPlaying(String resUrl) {
        Log.i("KeyPopulationControlAct", "+++++++++" + resUrl);
        // Preparation is asynchronous, so playback begins in onPrepared and the page is told about
        // the end in onCompletion.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(this);
        try {
            mPlayer.setDataSource(resUrl);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // On an IOException from setDataSource, the player is released and cleared so that a
            // later stopPlaying skips it.
            Log.e("AudioPlay", "AudioPlay failed");
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }

    }

    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the shared field. It holds the same player as mp, because it is assigned before
        // preparation begins.
        mPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Tells the page through playVoiceFinish. The finished player is kept until the next play
        // or stop releases it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:playVoiceFinish()");
            }
        });
    }

    private void goToOCRActivity() {
        // The camera screen writes the shot to the OcrFileHelper save file and is told to frame
        // the front side. onActivityResult reads that same file back.
        Intent intent = new Intent(this, com.daltara.ocr.ui.camera.CameraActivity.class);
        intent.putExtra("outputFilePath",
                OcrFileHelper.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType", "IDCardFront");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contentType returned by the camera picks the side passed to recIDCard: IDCardFront
        // gives front, IDCardBack gives back, and anything else triggers no recognition.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
            String contentType = data.getStringExtra("contentType");
            String filePath = com.daltara.ocr.activity.OcrFileHelper.getSaveFile(getApplicationContext()).getAbsolutePath();
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront".equals(contentType)) {
                    recIDCard("front", filePath);
                } else if ("IDCardBack".equals(contentType)) {
                    recIDCard("back", filePath);
                }
            }
        }
        // Album result: the content URI is resolved to a filesystem path through the MediaStore
        // DATA column, then wrapped as a file URI for the page.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {

            if ((resultCode == RESULT_OK) && data != null) {
                if (uploadMessageAboveL == null) {
                    return;
                }
                try {
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // managedQuery ties the cursor to this activity's lifecycle, which is why it
                    // is never closed here.
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);

                    // A null cursor or a result with no rows throws at one of these steps. The
                    // catch below then shows a toast and answers the page with null.
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String filePath = cursor.getString(index);
                    Uri result1 = Uri.fromFile(new File(filePath));
                    Log.i("KeyPopulationControlAct", "result1:" + result1);
                    Uri[] results1 = {result1};
                    uploadMessageAboveL.onReceiveValue(results1);
                    uploadMessageAboveL = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.ToastShort(this, getResources().getString(R.string.pic_load_fail));
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }

            } else { //如果没选择文件，选择照片和拍摄都没选择，webview端会着急的，所以要想办法返回一个数据
                // If nothing was picked, null is sent so the page's file input stops waiting.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }
        }
        // Photo result: the camera wrote straight to mCaptureFilePath, so data is not read. A
        // cancelled shot answers the page with null.
        if (requestCode == REQUEST_PIC) {
            if (resultCode != RESULT_OK) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                return;
            }
            if (uploadMessageAboveL == null) {
                return;
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each side. For example, a 4000x3000 shot decodes to
                // 2000x1500, a quarter of the pixels.
                options.inSampleSize = 2;
                final Bitmap bitmap = BitmapFactory.decodeFile(mCaptureFilePath, options);
                File file = new File(mCaptureFilePath);
                // Overwrites the original file with a JPEG at quality 70. This is only possible
                // because decoding has already finished.
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                stream.close();
                bitmap.recycle();

                // After the re-encode, the file is passed again to ImageUtils.compressFile with
                // 100, and only then is its URI handed to the page.
                ImageUtils.compressFile(mCaptureFilePath, 100);
                Uri result2 = Uri.fromFile(new File(mCaptureFilePath));
                Log.i("KeyPopulationControlAct", "result2:" + result2);
                Uri[] results2 = {result2};
                uploadMessageAboveL.onReceiveValue(results2);
                uploadMessageAboveL = null;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.ToastShort(this, getResources().getString(R.string.pic_load_fail));
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }

        }
        if (requestCode == REQUEST_VIDEO) {
            if (resultCode == RESULT_OK && data != null) {
                if (uploadMessageAboveL != null) {
                    try {
                        // StartTakeVideoActivity reports the file in the videoPath extra. If the
                        // extra is missing, new File throws, and the catch answers the page with
                        // null.
                        String mCaptureVideoPath = data.getStringExtra("videoPath");
                        Uri result1 = Uri.fromFile(new File(mCaptureVideoPath));
                        Log.i("KeyPopulationControlAct", "result1:" + result1);
                        Uri[] results1 = {result1};
                        uploadMessageAboveL.onReceiveValue(results1);
                        uploadMessageAboveL = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.ToastShort(this, getResources().getString(R.string.pic_load_fail));
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                }

            } else {
                // A cancelled or empty video result answers the page with null.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }
        }
    }

    private void recIDCard(String idCardSide, String filePath) {
        // The image file and side come from onActivityResult. Direction detection and image
        // quality 20 are passed to the OCR SDK as given.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        param.setDetectDirection(true);
        param.setImageQuality(20);

        // Recognition finishes asynchronously. On success, name, ID number and address go to the
        // page as JS_OCR({name, idCard, residence}). A missing field makes toString throw, which
        // ends in the failure toast.
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                //身份证识别成功后，把识别结果传给网页
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", result.getName().toString());
                        jsonObject.put("idCard", result.getIdNumber().toString());
                        jsonObject.put("residence", result.getAddress().toString());
                        webView.loadUrl("javascript:JS_OCR(" + jsonObject.toString() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.ToastShort(ArchiveWebActivity.this, "身份证识别失败");
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                Log.i("SelfRegistWebActivity", "OCRError:" + error.getMessage());
                ToastUtils.ToastShort(ArchiveWebActivity.this, "身份证识别失败");
            }
        });
    }

    @Override
    public void onTakePhoto() {
        // Marks a choice before the popup dismisses, so onDismiss keeps the pending callback for
        // the camera result to answer.
        isOperate = true;
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            go2Camera();
        } else {
            AndPermission.with(this)
                    .requestCode(200)
                    .permission(Manifest.permission.CAMERA)
                    .callback(permissionListener)
                    .start();
        }
    }

    @Override
    public void onSelectAlbum() {
        // Same as onTakePhoto, but it opens the album and needs READ_EXTERNAL_STORAGE.
        isOperate = true;
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openImageChooserActivity();
        } else {
            AndPermission.with(this)
                    .requestCode(300)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(permissionListener)
                    .start();
        }
    }

    public void takeVideo() {
        // Video recording needs both CAMERA and RECORD_AUDIO. A missing grant goes through request
        // code 400, which starts the same activity once granted.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)) {
            startActivityForResult(new Intent(this, StartTakeVideoActivity.class), REQUEST_VIDEO);
        } else {
            AndPermission.with(this)
                    .requestCode(400)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .callback(permissionListener)
                    .start();
        }

    }

    private void openImageChooserActivity() {
        // ACTION_PICK on the external images collection. The result carries a content URI that
        // onActivityResult resolves through MediaStore.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
    }

    private void go2Camera() {
        // The file name is the current time in milliseconds under the image cache directory, so
        // each shot gets a new path.
        String dirPath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        mCaptureFilePath = dirPath;  //记录图片路径
        // The camera receives a content URI with a read grant, while the plain path is kept for
        // reading the file back.
        Uri imgUri = CommonUtils.getUriForFile(this, new File(dirPath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, REQUEST_PIC);//调用相机
    }

    /**
     * Each request code reruns, once granted, the action that asked for it: 100 the OCR camera,
     * 200 the photo camera, 300 the album, 400 video recording, 500 voice recording.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == REQUEST_PIC) {
                goToOCRActivity();
            } else if (requestCode == 200) {  //拍摄照片
                go2Camera();
            } else if (requestCode == 300) {
                openImageChooserActivity();
            } else if (requestCode == 400) {
                Intent intent = new Intent(ArchiveWebActivity.this, StartTakeVideoActivity.class);
                startActivityForResult(intent, REQUEST_VIDEO);
            } else if (requestCode == 500) {
                gotoAudioRecord();
            }

        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(ArchiveWebActivity.this, deniedPermissions)) {
                OriDialog dialog = new OriDialog(ArchiveWebActivity.this, null, getString(R.string.need_some_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI makes the settings screen open on this app rather than
                        // the app list.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    public void onDismiss() {
        // A dismiss without a choice answers the page with null so its file input is released.
        // After a choice, the picker's result answers instead.
        if (!isOperate) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);//为了防止webview端一直让其在等待，所以要给他反馈
            }
        }
        // Reset so the next time the popup opens it starts without a recorded choice.
        isOperate = false;

    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfoList) {
        // Only the first uploaded file is reported. Its server URL and duration go to the page
        // through setAudioPaths as {path, duration}.
        UploadFileInfo infoUpload = null;
        if (uploadFileInfoList != null && uploadFileInfoList.size() > 0) {
            infoUpload = uploadFileInfoList.get(0);
            String path = infoUpload.getUploadUrl();
            int duration = infoUpload.getDuration();
            try {
                JSONObject object = new JSONObject();
                object.put("path", path);
                object.put("duration", duration);
                // Upload callbacks can arrive off the main thread, so the WebView call is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:setAudioPaths(" + object.toString() + ")");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared so the next recording is uploaded on its own.
        mVoiceInfoList.clear();
        dismissLoadingDialog();
    }

    @Override
    public void onUploadFail() {
        // On failure, a toast is shown and the list is cleared. The page receives no path.
        toastMessage(getString(R.string.file_upload_fail));
        mVoiceInfoList.clear();
        dismissLoadingDialog();
    }

    @Override
    public void onUploadProcess(long progress, long max) {

    }
}
