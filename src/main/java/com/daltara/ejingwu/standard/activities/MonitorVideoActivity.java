/*
 * Plays the live stream of one monitoring device. onCreate reads the user token and the device id,
 * creates an IjkMediaPlayer and asks the server for the stream address. onSuccess takes
 * data.rtmpUrl from the response, sets it as the player source and starts asynchronous
 * preparation. onPrepared then hides the spinner and starts playback, and the surface callback
 * attaches the display when the SurfaceView's surface is created.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;

import org.json.JSONObject;

import io.reactivex.Observable;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MonitorVideoActivity extends BaseActivity implements SurfaceHolder.Callback, ApiCallback<JsonObject>, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {

    private String monitorId;
    private String userId;
    private SurfaceView surfaceView;
    private IjkMediaPlayer mediaPlayer;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_video);

        userId = UserInfoHelper.getInstance().getPrivateToken();
        // The "id" extra names the device whose stream is requested.
        monitorId = getIntent().getStringExtra("id");

        loadingView = findViewById(R.id.pb_loading);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        initPlayer();
        loadStreamUrl();
    }

    private void initPlayer(){
        // The native libraries must be loaded before the player is constructed.
        // native_profileBegin here is paired with native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mediaPlayer = new IjkMediaPlayer();
    }

    private void loadStreamUrl(){
        HttpManager manager = HttpManager.getInstance();
        Observable<JsonObject> observable = manager.getApiService().getMonitorDeviceRtmp(userId , monitorId);
        manager.execute(observable, RequestType.DATA_REQUEST_TYPE_MONITOR_LIST, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject response) {
        // The response is parsed again with org.json. Any exception, including a missing "data"
        // object, is only printed, and the spinner stays visible.
        String responseStr = response.toString();
        try{
            JSONObject rootObject = new JSONObject(responseStr);
            JSONObject dataObject = rootObject.optJSONObject("data");
            String rtmpUrl = dataObject.optString("rtmpUrl");
            mediaPlayer.setDataSource(rtmpUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        loadingView.setVisibility(View.GONE);
        toastMessage(errorMessage);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Hands the new surface to the player so video can be drawn on it.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Playback starts only after preparation of the stream address has finished.
        loadingView.setVisibility(View.GONE);
        iMediaPlayer.start();
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the native player and ends profiling when the screen goes away.
        mediaPlayer.release();
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; only the confirm button finishes the activity.
        final OriDialog dialog = new OriDialog(this, null, getString(R.string.make_sure_exit), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                MonitorVideoActivity.this.finish();
            }
        });
        dialog.show();
    }
}
