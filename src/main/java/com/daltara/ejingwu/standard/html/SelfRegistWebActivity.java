/*
 * Hosts a web registration page inside a WebView and serves the page's requests for native work:
 * photos, album pictures, video, voice recordings, ID card recognition, navigation and audio
 * playback. The page calls in through the object registered as JSInterface, whose events reach
 * this activity's JsEventListener methods. Native results go back by calling page functions such
 * as JS_OCR, setAudioPaths and playVoiceFinish through javascript: URLs. File inputs go through
 * onShowFileChooser, which parks the WebView callback in uploadMessageAboveL until
 * onActivityResult or the popup's dismissal answers it. Each native action first checks runtime
 * permissions, and a missing one is requested with a request code that permissionListener maps
 * back to the same action.
 */
package com.daltara.ejingwu.standard.html;

import android.Manifest;
import android.app.Activity;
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
 * Acts as its own listener for media playback, popup dismissal, page events, upload results and
 * picture choices, so all of these callbacks share the fields below.
 */
public class SelfRegistWebActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, PopupWindow.OnDismissListener, DaltaraJavaScriptInterface.JsEventListener,
        UploadUtils.OnUploadListener, PicPopupWindow.OnChoosePicListener{

    private TitleLayout titleLayout;

    private WebView webView;

    private String loadUrl;

    /**
     * True between the start tap and the stop tap of the record button; gotoAudioRecord flips it
     * after a tap.
     */
    private boolean isRecording;

    /**
     * WebView callback for the file input that is currently open; set in onShowFileChooser,
     * answered by onActivityResult or onDismiss, and cleared after a delivered result.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Evaluates as (1 << 8) | 1 = 256 | 1 = 257, because shift binds tighter than bitwise or; this
     * keeps it apart from 100, 101 and 102 in onActivityResult.
     */
    private int FILE_CHOOSER_RESULT_CODE = 1 << 8 | 1;
    private PicPopupWindow picPopupWindow;
    private SoundRecordView soundRecordView;

    /**
     * Activity request code for the camera photo; permission request code 100 does not clash with
     * it because permission results go to permissionListener instead of onActivityResult.
     */
    private static final int REQUEST_PIC = 100;
    // 拍照获取的图片路径
    private String mCaptureFilePath;
    private static final int REQUEST_VIDEO = 101;// 拍摄视频
    /**
     * Used for the ID card camera screen; its result is read in the first block of
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    private String title = "信息登记";

    /**
     * Screen mode taken from the launching intent; it picks the page and title in handleIntent,
     * and initView reads it again to decide on the right-hand button.
     */
    private String from;
    /**
     * Set when the user chooses camera or album in the popup, so onDismiss knows the file callback
     * will be answered by the activity result instead.
     */
    private boolean isOperate;

    /**
     * Voice recordings waiting for upload; created on the first recording and emptied by both
     * upload callbacks.
     */
    private ArrayList<UploadFileInfo> mVoiceInfoList;
    /**
     * Null when idle or after stopPlaying; playAudio stops the old player before startPlaying
     * makes a new one.
     */
    private MediaPlayer mPlayer = null;

    /**
     * Base address used both to build the page URLs and, by scheme and host, to decide which links
     * stay inside the WebView.
     */
    public static final String HOST = "https://portal.example/weixin";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_container);
        // Runs before initView because the title and the right-hand button depend on from and
        // title; initWebView comes last because it needs the webView that initView looks up.
        handleIntent();
        initView();
        initWebView();
    }

    private void handleIntent() {
        from = getIntent().getStringExtra("from");
        // For example, from = "myList" loads HOST + "/#/self_register/my" with the "我的资产" title;
        // any other unlisted value leaves loadUrl empty and keeps the default title.
        switch (from) {
            case "myRegister" :
                loadUrl = HOST + "/#/self_register/my_register";
                title = "信息登记";
                break;
            case "myList" :
                loadUrl = HOST + "/#/self_register/my";
                title = "我的资产";
                break;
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
                // Walks WebView history first, so page routes are undone one by one before the
                // activity closes.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        if ("myRegister".equals(from)) {
            titleLayout.setTitle("我的", TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a second instance of this activity in "myList" mode, but only when the
                    // tap is not a rapid repeat and CommonUtils.isCheckVerify also passes.
                    if (!CommonUtils.isFastDoubleClick() && CommonUtils.isCheckVerify(v.getContext())) {
                        Intent intent = new Intent(v.getContext(), SelfRegistWebActivity.class);
                        intent.putExtra("from", "myList");
                        startActivity(intent);
                    }
                }
            });
        }
        webView = (WebView) findViewById(R.id.web_view);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(false);
        settings.setAllowContentAccess(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources, such as
            // images, instead of blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        DaltaraJavaScriptInterface hjsi = new DaltaraJavaScriptInterface(this);
        hjsi.setJsEventListener(this);
        // Registered before loadUrl because an added interface only becomes visible to pages
        // loaded after the call; the page reaches it as window.JSInterface.
        webView.addJavascriptInterface(hjsi, "JSInterface");
        webView.loadUrl(loadUrl);

        webView.setWebChromeClient(new WebChromeClient() {
            //JS 提示框处理
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Returning false leaves the alert to the WebView's default handling.
                return false;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true below takes ownership of this callback, which must later receive
                // a value, null on cancel, before the WebView will open another chooser.
                uploadMessageAboveL = filePathCallback;
                // Only the first accept type decides: a type containing "video" records a video,
                // and one containing "image" shows the camera/album popup.
                if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                    takeVideo();
                } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                    showPicView();
                }
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer Android versions call the request overload and older ones the string
                // overload; both defer to openOutsidePortal, so the rule is the same on every
                // version.
                if (openOutsidePortal(request.getUrl())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (openOutsidePortal(Uri.parse(url))) {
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
                // Logs each finished URL, including hash route changes that reach this callback.
                Log.i("KeyPopulationControlAct", url);
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认处理：证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

        });
    }

    private boolean openOutsidePortal(Uri uri) {
        Uri base = Uri.parse(HOST);
        if (uri != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void showPicView() {
        // Built once and reused; the dismiss listener is attached again on each show so onDismiss
        // can cancel a file chooser the user closes without a choice.
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(this, this);
        }
        picPopupWindow.setOnDismissListener(this);
        picPopupWindow.showPopupWindow(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the title bar arrow, going back in page
        // history while there is any.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goToOCR() {
        // Camera permission is enough for the ID card screen; request code 100 brings a grant back
        // to goToOCRActivity.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            goToOCRActivity();
        } else {
            AndPermission.with(this).requestCode(100)
                    .permission(Manifest.permission.CAMERA)
                    .callback(permissionListener).start();
        }
    }

    @Override
    public void startAudioRecord() {
        // Needs both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE, and
        // AudioPermissionUtils.isHasPermission is checked on top; if that check returns false, no
        // recording view opens. Request code 500 routes a later grant to gotoAudioRecord.
        if (AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (AudioPermissionUtils.isHasPermission(this)) {
                gotoAudioRecord();
            }
        } else {
            AndPermission.with(this).requestCode(500)
                    .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(permissionListener).start();
        }
    }

    private void gotoAudioRecord() {
        // Each call builds a new recording view and resets isRecording, so the first tap of a new
        // session always starts recording.
        soundRecordView = new SoundRecordView(SelfRegistWebActivity.this);
        isRecording = false;
        soundRecordView.setRecordButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    int second = soundRecordView.stopRecord();
                    // Recordings shorter than one second are rejected with a toast and are not
                    // uploaded.
                    if (second < 1) {
                        ToastUtils.ToastShort(v.getContext(), getResources().getString(R.string.voice_too_short));
                        return;
                    }
                    if (!TextUtils.isEmpty(soundRecordView.getACCFilePath())) {
                        UploadFileInfo uploadFileInfo = new UploadFileInfo();
                        uploadFileInfo.setInfoType(UploadFileInfo.InfoType.VOICE);
                        uploadFileInfo.setPath(soundRecordView.getACCFilePath());
                        uploadFileInfo.setDuration(second);
                        if (mVoiceInfoList == null) {
                            mVoiceInfoList = new ArrayList<>();
                        }
                        // Appends to the pending list and uploads the whole list; onUploadSuccess
                        // or onUploadFail clears it and closes the loading dialog opened below.
                        mVoiceInfoList.add(uploadFileInfo);

                        UploadUtils uploadUtils = new UploadUtils(SelfRegistWebActivity.this);
                        uploadUtils.uploadFilesByOkHttp(mVoiceInfoList, "https://files.example/file/upload/files.do");
                        showLoadingDialog(R.string.uploading);
                    }
                } else {
                    soundRecordView.startRecord();
                }

                isRecording = !isRecording;
            }
        });
    }

    @Override
    public void updateTitle(final String title) {
        // Posted to the UI thread so the title view is changed on the main thread whichever thread
        // delivers the page event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleLayout.setTitle(title, TitleLayout.WhichPlace.CENTER);
            }
        });
    }

    @Override
    public void gotoNavigation(String param) {
        try {
            // Expects a JSON object with "address" and "location" fields; a missing field reads as
            // an empty string, and navigation starts only when location is not empty. Malformed
            // JSON ends in the navigation-failed toast.
            JSONObject data = new JSONObject(param);
            String address = data.optString("address");
            String location = data.optString("location");
            if (!TextUtils.isEmpty(location)) MapUtils.GotoNavi(this, location, address);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.ToastShort(SelfRegistWebActivity.this, "导航失败");
        }
    }

    @Override
    public void playAudio(String param, String type) {
        Log.i("KeyPopulationControlAct", param + "--------------" + type);
        // "play" stops any current clip before starting param; "stop" only stops; any other type
        // is ignored.
        if ("play".equals(type)) {
            stopPlaying();
            startPlaying(param);
        } else if ("stop".equals(type)) {
            stopPlaying();
        }
    }

    public void startPlaying(String filePath) {
        Log.i("KeyPopulationControlAct", "+++++++++" + filePath);
        // Preparation runs asynchronously: onPrepared starts playback and onCompletion notifies
        // the page. The finished player stays in mPlayer until the next stopPlaying releases it.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(this);
        try {
            mPlayer.setDataSource(filePath);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("AudioPlay", "AudioPlay failed");
            // On a bad data source the player is released at once, so mPlayer never holds a player
            // that was only partly set up.
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    public void stopPlaying() {
        // Does nothing when idle, which lets playAudio call it before every play.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tells the page the clip has ended; posted to the UI thread because the WebView
                // must be used there.
                webView.loadUrl("javascript:playVoiceFinish()");
            }
        });
    }

    private void goToOCRActivity() {
        // The camera screen writes its image to OcrFileHelper's save file, and onActivityResult
        // later reads the same path; only the front side is requested here.
        Intent ocrIntent = new Intent(this, CameraActivity.class);
        // 设置OCR 结果file 保存地址
        ocrIntent.putExtra("outputFilePath", OcrFileHelper.getSaveFile(getApplication()).getAbsolutePath());
        // 设置 OCR 分类
        ocrIntent.putExtra("contentType", "IDCardFront");
        startActivityForResult(ocrIntent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 识别成功回调，身份证识别
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                // The image path is rebuilt from OcrFileHelper, not taken from the result, while
                // the side comes from the returned contentType: "IDCardFront" is sent as "front"
                // and "IDCardBack" as "back".
                String filePath = OcrFileHelper.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        recIDCard("front", filePath);
                    } else if ("IDCardBack".equals(contentType)) {
                        recIDCard("back", filePath);
                    }
                }
            }
        }

        // Album result: the picked content Uri is resolved through MediaStore's DATA column to a
        // file path, which goes back to the page as a one-item file Uri array.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (uploadMessageAboveL == null) {
                    return;
                }
                try{
                    Cursor cursor = managedQuery(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    Uri result1 = Uri.fromFile(new File(path));
                    Log.i("KeyPopulationControlAct","result1:" + result1);
                    Uri[] results1 = {result1};
                    uploadMessageAboveL.onReceiveValue(results1);
                    uploadMessageAboveL = null;
                } catch(Exception e){
                    e.printStackTrace();
                    ToastUtils.ToastShort(this, getResources().getString(R.string.pic_load_fail));
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            } else {
                // A cancelled or empty pick still answers the callback with null, so the page's
                // file input is released.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }

        }

        // The camera wrote the full image to mCaptureFilePath through EXTRA_OUTPUT, so the
        // returned intent is not read here.
        if (requestCode == REQUEST_PIC) {
            if (resultCode == Activity.RESULT_OK) {
                if (uploadMessageAboveL == null) {
                    return;
                }
                try {
                    BitmapFactory.Options bitmapOpt = new BitmapFactory.Options();
                    // inSampleSize 2 halves each side, so a 4000×3000 photo decodes as 2000×1500,
                    // a quarter of the pixels. It is then written back over the same file as JPEG
                    // at quality 70 before ImageUtils.compressFile runs on it.
                    bitmapOpt.inSampleSize = 2;
                    Bitmap bitmapCamera = BitmapFactory.decodeFile(mCaptureFilePath, bitmapOpt);
                    File crop_tmp = new File(mCaptureFilePath);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(crop_tmp));
                    bitmapCamera.compress(Bitmap.CompressFormat.JPEG, 70, bos); //把拍照获取的图片注入文件中
                    bos.close();
                    bitmapCamera.recycle();
                    ImageUtils.compressFile(mCaptureFilePath, 100);
                    Uri result2 = Uri.fromFile(new File(mCaptureFilePath));
                    Log.i("KeyPopulationControlAct","result2:" + result2);
                    Uri[] results2 = {result2};
                    uploadMessageAboveL.onReceiveValue(results2);
                    uploadMessageAboveL = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.ToastShort(this, getResources().getString(R.string.pic_load_fail));
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            } else {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }
        }

        // The video screen returns the saved file path in its "videoPath" extra.
        if (requestCode == REQUEST_VIDEO) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                if (uploadMessageAboveL == null) {
                    return;
                }
                try{
                    String path = data.getStringExtra("videoPath");
                    Uri result1 = Uri.fromFile(new File(path));
                    Log.i("KeyPopulationControlAct","result1:" + result1);
                    Uri[] results1 = {result1};
                    uploadMessageAboveL.onReceiveValue(results1);
                    uploadMessageAboveL = null;
                } catch(Exception e){
                    e.printStackTrace();
                    ToastUtils.ToastShort(this, getResources().getString(R.string.pic_load_fail));
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            } else {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }

        }
    }

    /**
     * 调用接口识别身份证
     */
    private void recIDCard(String idCardSide, String filePath) {
        // Recognition runs asynchronously through the OCR SDK singleton, and the result arrives in
        // the listener below.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量0-100
        param.setImageQuality(20);

        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result is dropped without a toast. Name, ID number and address go into a
                // JSON object that is written straight into the script as its argument, as in
                // javascript:JS_OCR({"name":"…","idCard":"…","residence":"…"}). A missing field
                // throws and ends in the failure toast.
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("name", result.getName().toString());
                        json.put("idCard", result.getIdNumber().toString());
                        json.put("residence", result.getAddress().toString());

                        SelfRegistWebActivity.this.webView.loadUrl("javascript:JS_OCR(" + json.toString() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                        SelfRegistWebActivity.this.toastMessage("身份证识别失败");
                    }
                }
            }

            @Override
            public void onError(OCRError ocrError) {
                Log.i("OCRError", "OCRError:" + ocrError.getMessage());
                SelfRegistWebActivity.this.toastMessage("身份证识别失败");
            }
        });
    }

    /**
     * Maps each permission request code back to the action that asked for it: 100 is the ID card
     * camera, 200 a photo, 300 the album, 400 video and 500 voice recording.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 100) {
                goToOCRActivity();
            } else if (requestCode == 200) {
                go2Camera();
            } else if (requestCode == 300) {
                openImageChooserActivity();
            } else if (requestCode == 400) {
                Intent picVideoIntent = new Intent(SelfRegistWebActivity.this, StartTakeVideoActivity.class);
                startActivityForResult(picVideoIntent, REQUEST_VIDEO);
            } else if (requestCode == 500) {
                gotoAudioRecord();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a permanent denial gets a response: a dialog whose confirm button opens this
            // app's system settings page. An ordinary denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(SelfRegistWebActivity.this, deniedPermissions)) {
                OriDialog dialog = new OriDialog(SelfRegistWebActivity.this,
                        null,
                        getString(R.string.need_some_permission),
                        getString(R.string.goto_setting),
                        getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent myIntent = new Intent();
                        myIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        myIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(myIntent);
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    public void onTakePhoto() {
        // Set before acting so that the popup closing does not cancel the file callback in
        // onDismiss; request code 200 sends a later grant to go2Camera.
        isOperate = true;
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            go2Camera();
        } else {
            AndPermission.with(this).requestCode(200)
                    .permission(Manifest.permission.CAMERA)
                    .callback(permissionListener).start();
        }
    }

    @Override
    public void onSelectAlbum() {
        isOperate = true;
        // Reading the album needs READ_EXTERNAL_STORAGE; request code 300 sends a later grant to
        // openImageChooserActivity.
        if (AndPermission.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openImageChooserActivity();
        } else {
            AndPermission.with(this).requestCode(300).permission(Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionListener).start();
        }
    }

    public void takeVideo() {
        // Video needs both camera and microphone; if either is missing, request code 400 makes
        // permissionListener start the same video screen after the grant.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            Intent picVideoIntent = new Intent(this, StartTakeVideoActivity.class);
            startActivityForResult(picVideoIntent, REQUEST_VIDEO);
        } else {
            AndPermission.with(this).requestCode(400)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .callback(permissionListener).start();
        }
    }

    private void openImageChooserActivity() {
        // Picks from the shared image collection; the result comes back under
        // FILE_CHOOSER_RESULT_CODE, which is 257.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
    }

    // 打开相机
    private void go2Camera() {
        // The name is the image cache directory plus the current time in milliseconds and ".jpg",
        // so each shot gets a new file. The path is kept in mCaptureFilePath for the REQUEST_PIC
        // result.
        String prefix = FileUtils.getImageCacheDir(this) + System.currentTimeMillis();
        mCaptureFilePath = prefix + ".jpg";
        Uri imgUri = CommonUtils.getUriForFile(this, new File(mCaptureFilePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, REQUEST_PIC);
    }

    @Override
    public void onDismiss() {
        // Closing the popup without choosing camera or album answers the file callback with null.
        // The flag is then reset so the next popup starts clear.
        if (!isOperate) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            }
        }
        isOperate = false;
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {
        
    }

    /**
     * The whole pending list is uploaded, but only the first returned entry is sent to the page
     * through setAudioPaths. The list is emptied after each attempt, successful or not.
     */
    @Override
    public void onUploadSuccess(List<UploadFileInfo> result) {
        // The duration sent is the seconds value that stopRecord returned. The script call is
        // posted to the UI thread because the WebView must be used there.
        if (result != null && result.size() > 0) {
            UploadFileInfo file = result.get(0);
            final String audioPath = file.getUploadUrl();
            final int duration = file.getDuration();

            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("path", audioPath);
                jsonObject.put("duration", duration);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:setAudioPaths(" + jsonObject.toString() + ")");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mVoiceInfoList.clear();
        dismissLoadingDialog();
    }

    @Override
    public void onUploadFail() {
        // The pending list is cleared here as well, so a failed recording is not sent again along
        // with the next one.
        toastMessage(getString(R.string.file_upload_fail));
        mVoiceInfoList.clear();
        dismissLoadingDialog();
    }
}
