/*
 * Shows a web page in a WebView and serves the native features the page asks for through the
 * JSInterface bridge. The "from" intent extra picks the start URL and title, and links outside
 * HOST's scheme and host are handed to external apps. Page requests for file input, ID-card OCR,
 * audio recording, playback and navigation start an activity, permission request, popup or player.
 * Results come back through onActivityResult, the permission listener or the upload callbacks,
 * which answer the page by resolving the pending file callback or by calling a JavaScript function
 * through loadUrl. The pending file callback uploadMessageAboveL is the main state these paths
 * share.
 */
package com.daltara.ejingwu.standard.html;

import android.Manifest;
import android.content.ActivityNotFoundException;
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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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
 * 重点人口管控
 */
public class KeyPopulationControlActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, PopupWindow.OnDismissListener, DaltaraJavaScriptInterface.JsEventListener, UploadUtils.OnUploadListener, PicPopupWindow.OnChoosePicListener {

    /**
     * Start URLs are built on this base, and isHostUrl compares its scheme and host to decide
     * which navigations stay inside the WebView.
     */
    public static final String HOST = "https://web.example/weixin";
    private TitleLayout titleLayout;
    private WebView webView;
    private String loadUrl;

    private String title ;

    /**
     * Set by onShowFileChooser; the page's file input completes only when this receives a Uri
     * array or null. It is cleared after a successful answer so a later chooser starts fresh.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Gallery request code; distinct from REQUEST_PIC, REQUEST_VIDEO and REQUEST_CODE_CAMERA so
     * onActivityResult can tell the results apart.
     */
    private int FILE_CHOOSER_RESULT_CODE = 257;//定义上传时的值
    /**
     * Set when a popup option is tapped; onDismiss reads it to tell closing without a choice apart
     * from choosing camera or album.
     */
    private boolean isOperate;//是否已经进行过操作

    private SoundRecordView soundRecordView;
    /**
     * Drives the single record button: false means the next tap starts recording, true means it
     * stops and uploads.
     */
    private boolean isRecording;
    /**
     * Holds the clip to upload; both upload callbacks clear it so the next upload sends only the
     * new clip.
     */
    private ArrayList<UploadFileInfo> mVoiceInfoList;
    private MediaPlayer mPlayer = null;

    private PicPopupWindow picPopupWindow;
    /**
     * Where the camera app writes the photo; set in go2Camera and read back for REQUEST_PIC.
     */
    private String mCaptureFilePath;
    private final static int REQUEST_PIC = 100;
    private final static int REQUEST_VIDEO = 101;
    /**
     * Activity request codes; the numbers passed to AndPermission (100 to 500) go through the
     * permission listener, a separate channel.
     */
    private final static int REQUEST_CODE_CAMERA = 102;

    //接收跳转该界面的from字段，控制加载不同的URL
    private String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_container);

        // Must run before initView and initWebView, which read title and loadUrl.
        handleIntent();

        initView();

        initWebView();
    }

    private void handleIntent(){
        //解析Intent参数
        from = getIntent().getStringExtra("from");
        // Example: "cureAudit" gives HOST + "/#/police_population" with the title 审核申请, while any
        // unmatched value leaves loadUrl empty.
        switch (from) {
            case "cureList":
                loadUrl = HOST + "/#/population/cureList";
                title  =getString(R.string.guardianship_cure);
                break;
            case "cureAudit":
                loadUrl = HOST + "/#/police_population";
                title ="审核申请";
                break;
            default:
                loadUrl = "";
                 title = getString(R.string.guardianship_cure);
                break;
        }

    }



    private void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(title, TitleLayout.WhichPlace.CENTER);
        // Walks back through WebView history first and closes the screen only when there is no
        // history, the same rule as onKeyDown.
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()){
                    webView.goBack();
                }
                else {
                    finish();
                }
            }
        });
        webView = (WebView) findViewById(R.id.web_view);

    }


    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // The pages need JavaScript and DOM storage, and the JSInterface bridge needs JavaScript
        // enabled.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setBlockNetworkImage(false);
        //解决https不能显示http图片问题
        if(Build.VERSION.SDK_INT>=21){
            // Guarded because setMixedContentMode exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        DaltaraJavaScriptInterface hjsi = new DaltaraJavaScriptInterface(this);
        hjsi.setJsEventListener(this);
        // The page reaches the bridge as window.JSInterface; adding it before loadUrl makes it
        // present on the first page load.
        webView.addJavascriptInterface(hjsi, "JSInterface");
        webView.loadUrl(loadUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {//处理JavaScript的对话框
                // Returning false leaves alerts to the WebView's default handling.
                return false;
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,  WebChromeClient.FileChooserParams fileChooserParams) {

                // Stored before branching so the camera, album or video result can answer it later
                // in onActivityResult.
                uploadMessageAboveL = filePathCallback;
                // Only the first accept type is read: a type containing "video" opens the video
                // recorder, one containing "image" opens the photo popup, and any other type
                // starts nothing.
                if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                    takeVideo();
                }else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                    showPicView();
                }
                // True tells the WebView that this code answers filePathCallback itself.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // This overload exists from API 21. A URL outside HOST's scheme and host is opened
                // externally, and returning true keeps the WebView from loading it.
                if (Build.VERSION.SDK_INT >= 21 && !isHostUrl(request.getUrl().toString())) {
                    openExternally(request.getUrl().toString());
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!isHostUrl(url)) {
                    openExternally(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("KeyPopulationControlAct", url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        
    }

    private boolean isHostUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(HOST);
        return base.getScheme().equalsIgnoreCase(String.valueOf(target.getScheme()))
                && base.getHost().equalsIgnoreCase(String.valueOf(target.getHost()));
    }

    private void openExternally(String url) {
        // If no app can open the URL, the exception is logged and the navigation is dropped.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void showPicView(){
        // The popup is built once and reused; the dismiss listener is attached on every show so
        // onDismiss can answer the file callback.
        if (picPopupWindow == null) {
            picPopupWindow = new PicPopupWindow(this, KeyPopulationControlActivity.this);
        }
        picPopupWindow.setOnDismissListener(this);
        picPopupWindow.showPopupWindow(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows WebView history before the default close.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goToOCR(){

        // Without the camera permission, request code 100 makes the permission listener call
        // goToOCRActivity once it is granted.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)){
            goToOCRActivity();
        }else {
            AndPermission.with(this).requestCode(100).permission(new String[]{Manifest.permission.CAMERA}).callback(permissionListener).start();
        }

    }

    @Override
    public void startAudioRecord() {
        // Both permissions must be granted and AudioPermissionUtils must also pass; if that check
        // fails nothing happens. When the permissions are missing, code 500 asks for them and the
        // listener opens the recorder after a grant.
        if (AndPermission.hasPermission(this,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            if (AudioPermissionUtils.isHasPermission(this)) {
                gotoAudioRecord();
            }
        }else {
            AndPermission.with(this).requestCode(500).permission(Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(permissionListener).start();
        }
    }

    private void gotoAudioRecord(){
        // A new view is made on each call and the toggle is reset, so recording always begins in
        // the stopped state.
        soundRecordView=new SoundRecordView(this);
        isRecording = false;
        soundRecordView.setRecordButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    // stopRecord returns the duration. Under 1 the clip is rejected with a toast,
                    // and the early return skips the toggle flip, so isRecording stays true.
                    int voiceDuration = KeyPopulationControlActivity.this.soundRecordView.stopRecord();
                    if (voiceDuration < 1) {
                        ToastUtils.ToastShort(v.getContext(), getResources().getString(R.string.voice_too_short));
                        return;
                    }
                    // With an empty file path nothing is uploaded, but the toggle below still
                    // flips back to stopped.
                    if (TextUtils.isEmpty(KeyPopulationControlActivity.this.soundRecordView.getACCFilePath())) {
                    } else {
                        UploadFileInfo info = new UploadFileInfo();
                        info.setInfoType(UploadFileInfo.InfoType.VOICE);
                        info.setPath(KeyPopulationControlActivity.this.soundRecordView.getACCFilePath());
                        info.setDuration(voiceDuration);
                        if (mVoiceInfoList == null) {
                            mVoiceInfoList = new ArrayList<>();
                        }
                        // The list is emptied after every upload result, so it normally holds only
                        // this clip; the loading dialog closes in onUploadSuccess or onUploadFail.
                        mVoiceInfoList.add(info);
                        new UploadUtils(KeyPopulationControlActivity.this).uploadFilesByOkHttp(mVoiceInfoList,"https://files.example/file/upload/files.do");
                        showLoadingDialog(R.string.uploading);
                    }
                } else {
                    KeyPopulationControlActivity.this.soundRecordView.startRecord();
                }
                isRecording = !isRecording;
            }
        });
    }

    @Override
    public void updateTitle(final String title) {

        // Bridge calls arrive off the UI thread, so the title change is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleLayout.setTitle(title,TitleLayout.WhichPlace.CENTER);
            }
        });
    }

    @Override
    public void gotoNavigation(String json) {

        // Expects an object such as {"address":"…","location":"…"}. optString gives "" for a
        // missing key, so navigation starts only when location is present, and malformed JSON
        // shows a failure toast.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
            String address = jsonObj.optString("address");
            String location = jsonObj.optString("location");
            if (!TextUtils.isEmpty(location)){
                MapUtils.GotoNavi(KeyPopulationControlActivity.this,location,address);
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            ToastUtils.ToastShort(this,"导航失败");
        }
    }

    @Override
    public void playAudio(String path, String action) {
        Log.i("KeyPopulationControlAct", path+"--------------"+action);
        // "play" stops any current clip before starting the new one, so only one player is live;
        // "stop" only stops, and other actions are ignored.
        if ("play".equals(action)){
            stopPlaying();
            startPlaying(path);
        }else if ("stop".equals(action)){
            stopPlaying();
        }
    }

    public void startPlaying(String url) {
        Log.i("KeyPopulationControlAct", "+++++++++"+url);
        // prepareAsync returns at once; onPrepared starts playback and onCompletion notifies the
        // page. If setDataSource throws IOException, the player is released and nothing plays.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(this);
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("AudioPlay", "AudioPlay failed");
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    public void stopPlaying() {
        // Clearing the field lets the next startPlaying create a fresh player; with no player this
        // does nothing.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the field's player, which is the one just prepared because startPlaying assigns
        // the field before prepareAsync.
        mPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tells the page the clip ended by calling its global playVoiceFinish; loadUrl is
                // posted to the UI thread.
                webView.loadUrl("javascript:playVoiceFinish()");
            }
        });
    }

    private void goToOCRActivity() {
        Intent intent = new Intent(KeyPopulationControlActivity.this, CameraActivity.class);
        // The camera screen writes to the shared OCR save file and is asked for the ID card's
        // front side; onActivityResult reads the image back from the same path.
        intent.putExtra("outputFilePath",
                OcrFileHelper.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra("contentType", "IDCardFront");

        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The side comes from the returned contentType, while the image path is recomputed from
        // OcrFileHelper rather than read from the intent.
        if (requestCode == REQUEST_CODE_CAMERA && data !=null && resultCode == RESULT_OK) {
            String contentType = data.getStringExtra("contentType");
            String filePath = OcrFileHelper.getSaveFile(getApplicationContext()).getAbsolutePath();
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront".equals(contentType)) {
                    recIDCard("front", filePath);
                } else if ("IDCardBack".equals(contentType)) {
                    recIDCard("back", filePath);
                }
            }
        }

        //选择图片
        if (requestCode == FILE_CHOOSER_RESULT_CODE)
        {
            // A cancel or missing data answers the page with null so its file input can be used
            // again.
            if (resultCode != RESULT_OK || null == data) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                return;
            }
            if (null == uploadMessageAboveL) {
                return;
            }
            try {
                Uri uri;
                // Resolves the picked content URI to a file path through the media store's DATA
                // column and hands the page a file URI. Any failure lands in the catch, which
                // shows a toast and answers null.
                Cursor cursor = managedQuery(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String imgNo = cursor.getString(column_index);
                File file = new File(imgNo);
                Uri localUri = Uri.fromFile(file);
                uri = localUri;
                Log.i("KeyPopulationControlAct", "result1:" + uri);
                Uri[] uris = new Uri[]{uri};
                uploadMessageAboveL.onReceiveValue(uris);
                uploadMessageAboveL = null;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                ToastUtils.ToastShort(this,getResources().getString(R.string.pic_load_fail));
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
        //拍照
        if (requestCode == REQUEST_PIC) {
            if (RESULT_OK == resultCode) {
                if (null == uploadMessageAboveL) {
                    return;
                }
                try {
                    //压缩
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves both sides, e.g. a 4000×3000 photo decodes at
                    // 2000×1500. The result is rewritten over the same file as JPEG quality 70
                    // before ImageUtils.compressFile processes it again.
                    options.inSampleSize = 2;
                    Bitmap imageBitmap = BitmapFactory.decodeFile(mCaptureFilePath, options);
                    File file = new File(mCaptureFilePath);
                    BufferedOutputStream outputStream = null;
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    outputStream.close();
                    imageBitmap.recycle();
                    ImageUtils.compressFile(mCaptureFilePath, 100);

                    Uri localUri = Uri.fromFile(new File(mCaptureFilePath));
                    Log.i("KeyPopulationControlAct", "result2:" + localUri);
                    Uri[] uris = new Uri[]{localUri};
                    // The one-element array completes the page's file input, and clearing the
                    // field marks the request answered.
                    uploadMessageAboveL.onReceiveValue(uris);
                    uploadMessageAboveL = null;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    ToastUtils.ToastShort(this,getResources().getString(R.string.pic_load_fail));
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            } else {
                // A canceled capture answers null when a request is pending.
                if (null == uploadMessageAboveL) {
                    return;
                }
                uploadMessageAboveL.onReceiveValue(null);
            }
        }

        if (requestCode == REQUEST_VIDEO) {
            if (RESULT_OK == resultCode && null != data) {
                if (uploadMessageAboveL != null) {
                    try {
                        // StartTakeVideoActivity returns the recorded file in "videoPath"; a null
                        // path throws in new File and is answered with null in the catch.
                        String localPath = data.getStringExtra("videoPath");
                        Uri localUri = Uri.fromFile(new File(localPath));
                        Log.i("KeyPopulationControlAct", "result1:" + localUri);
                        Uri[] uris = new Uri[]{localUri};
                        uploadMessageAboveL.onReceiveValue(uris);
                        uploadMessageAboveL = null;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        ToastUtils.ToastShort(this,getResources().getString(R.string.pic_load_fail));
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                }
            } else {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }

        }
    }

    /**
     * 调用身份证识别
     *
     * @param idCardSide
     * @param filePath
     */
    private void recIDCard(String idCardSide, String filePath) {
        // Builds the request from the captured image and sends it to the OCR SDK, whose listener
        // gets either a result or an OCRError.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));

        // 设置身份证正反面
        param.setIdCardSide(idCardSide);

        // 设置方向检测
        param.setDetectDirection(true);

        // 设置图像参数压缩质量
        param.setImageQuality(20);

        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // Passes name, ID number and address to the page's JS_OCR as a JSON literal, e.g.
                // JS_OCR({"name":"…","idCard":"…","residence":"…"}). A missing field throws and
                // shows the failure toast.
                if (result != null) {
                    try {
                        JSONObject idCardInfoObj = new JSONObject();
                        idCardInfoObj.put("name", result.getName().toString());
                        idCardInfoObj.put("idCard", result.getIdNumber().toString());
                        idCardInfoObj.put("residence", result.getAddress().toString());
                        webView.loadUrl("javascript:JS_OCR(" + idCardInfoObj.toString() + ")");
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        toastMessage("身份证识别失败");
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                Log.i("KeyPopulationControlAct", "OCRError:" + error.getMessage());
                toastMessage("身份证识别失败");
            }
        });
    }

    @Override
    public void onTakePhoto() {
        // Set before the permission check so the popup's dismissal does not answer the file
        // callback with null.
        isOperate = true;
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)){
            go2Camera();
        }else {
            AndPermission.with(this).requestCode(200).permission(new String[]{Manifest.permission.CAMERA}).callback(permissionListener).start();
        }
    }

    @Override
    public void onSelectAlbum() {
        isOperate = true;
        // Request code 300 resumes with openImageChooserActivity once READ_EXTERNAL_STORAGE is
        // granted.
        if (AndPermission.hasPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
            openImageChooserActivity();
        }else {
            AndPermission.with(this).requestCode(300).permission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}).callback(permissionListener).start();
        }

    }

    public void takeVideo(){
        // Camera and microphone are both required; code 400 makes the listener start the same
        // recorder after a grant.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)){
            Intent intent = new Intent(KeyPopulationControlActivity.this, StartTakeVideoActivity.class);
            startActivityForResult(intent, REQUEST_VIDEO);
        }else {
            AndPermission.with(this).requestCode(400).permission(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO).callback(permissionListener).start();
        }
    }


    private void openImageChooserActivity() {
        // Opens the gallery filtered to images; the result returns under FILE_CHOOSER_RESULT_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
   }

    private void go2Camera() {
        // The name comes from the current time in milliseconds in the image cache directory, e.g.
        // <cacheDir><millis>.jpg. The camera app writes to the URI from CommonUtils and is given
        // read permission on it.
        mCaptureFilePath = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
        Uri imageUri = CommonUtils.getUriForFile(this, new File(mCaptureFilePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_PIC);
    }

    @Override
    public void onDismiss() {
        // Answers null only when the popup closed without a choice; after a choice, the camera or
        // album result answers instead.
        if (!isOperate && uploadMessageAboveL != null) {//未选择拍照或相册时回传空值
            uploadMessageAboveL.onReceiveValue(null);
        }
        isOperate = false;//重置变量
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFiles) {
        // Only the first file is reported: its server URL and duration go to the page's
        // setAudioPaths, posted to the UI thread before touching the WebView.
        if (uploadFiles != null && uploadFiles.size() > 0) {
            final String path = uploadFiles.get(0).getUploadUrl();
            final int duration = uploadFiles.get(0).getDuration();
            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("path", path);
                jsonObject.put("duration", duration);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:setAudioPaths(" + jsonObject.toString() + ")");
                    }
                });
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Cleared whatever the outcome, so the next upload does not resend this clip.
        mVoiceInfoList.clear();
        dismissLoadingDialog();
    }

    @Override
    public void onUploadFail() {
        mVoiceInfoList.clear();
        toastMessage(getString(R.string.file_upload_fail));
        dismissLoadingDialog();
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {
    }

    /**
     * Resumes by request code once permissions are granted: 100 OCR camera, 200 photo capture, 300
     * album, 400 video recording, 500 audio recording.
     */
    private PermissionListener permissionListener=new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {// 权限申请成功回调。
                goToOCRActivity();
            }else if (requestCode == 200){
                go2Camera();
            }else if (requestCode == 300){
                openImageChooserActivity();
            }else if (requestCode == 400){
                Intent intent = new Intent(KeyPopulationControlActivity.this, StartTakeVideoActivity.class);
                startActivityForResult(intent, REQUEST_VIDEO);
            }else if (requestCode == 500){
                gotoAudioRecord();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(KeyPopulationControlActivity.this, deniedPermissions)) {// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                // 自定义dialog样式。
                OriDialog dialog = new OriDialog(KeyPopulationControlActivity.this,null, getString(R.string.need_some_permission),getString(R.string.goto_setting),getString(R.string.dialog_cancel));
                // Reached only when a denied permission was refused permanently; the dialog offers
                // this app's system settings page, and a plain denial does nothing.
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        // Opens the app-details settings screen for this package, where the user
                        // can grant the permissions by hand.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }

                });
                dialog.show();
            }
        }
    };
}
