/*
 * Drives the call screen for outgoing, incoming and resumed calls through a remote call service.
 * onCreate reads the intent, builds the toolbar, panels and video view and picks a layout. Once
 * both the views and the service connection are ready, onViewAndServiceReady dials, adopts an
 * existing session or shows the incoming call. Service events arrive as messages on CallHandler
 * and user actions arrive as numeric codes on onUserAction. Both paths update shared state:
 * callIndex and the set in callIndexes, callMode, layoutInfos and the main cell. Disconnects end
 * in disconnectCall, which runs its body once and finishes the activity.
 */
package com.valvirex.sdk.activity.call;

import service.RemoteService;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.utils.BaseUtils;
import android.utils.ResourceUtils;
import android.utils.SafeHandler;
import android.utils.imagecache.ImageLoader;
import android.utils.imagecache.NemoAvatarLoader;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OpenGLFragmentAnimationView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvirex.sdk.activity.call.view.content.ContentFrame;
import com.valvirex.sdk.activity.call.view.content.ContentRxProcessor;
import com.valvirex.sdk.activity.call.view.svc.VideoGroupView;
import com.valvirex.sdk.base.BaseActivity;
import com.valvirex.sdk.base.widget.CallRosterView;
import com.valvirex.sdk.base.widget.CallStatisticsView;
import com.valvirex.sdk.base.widget.RoundedImageView;
import com.valvirex.sdk.base.widget.VolumeBrightnessView;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.utils.AlertUtil;
import com.valvirex.sdk.utils.CommonUtils;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.LayoutVideoState;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.ContentStateInfo;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.RemoteUri;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.debug.DebugConfigReader;
import vulture.module.call.camera.CameraHelper;
import vulture.module.call.camera.CameraOrientationChangeListener;

/**
 * The listener interfaces let the toolbar, the add-other panels, the video view, the volume view,
 * the call controller and the content processor all call back into this one object. onUserAction,
 * onChanged, setForceLayout, setContentMode, setContentSharing, onContentBitmapReady and
 * onPhoneCallStart/Stop are the entry points they reach.
 */
public class CallActivity extends BaseActivity implements CallController.CallActionListener,
     CallActionListener, ContentRxProcessor.CRXListener, VideoGroupView.BGCellLayoutInfoListener,
    VideoGroupView.ContentModeListener, VideoGroupView.ForceLayoutListener,
    VolumeBrightnessView.VolumeBrightnessListener, EventListener {

    private static final String TAG = "CallActivity";

    private CallController callController;
    private android.animation.a_2 animationHelper;
    private VideoGroupView videoGroupView;

    /**
     * Sizes for the observer avatar row in density-independent units; showAvatarBar multiplies
     * each one by the screen density.
     */
    private final int avatarMarginDp = 5;
    private final int avatarSizeDp = 40;
    private final int avatarBorderDp = 1;
    private AddOther addOther;
  private AddOtherConference addOtherConference;  private LinearLayout observerLayout;
    private ImageLoader imageLoader;
    private NemoAvatarLoader nemoAvatarLoader;
    private RecordingBar recordingBar;
    private VideoStatusBar videoStatusBar;
    private ViewGroup fragmentContainer;
    private CallFragmentManager fragmentManagerHelper;
    private VolumeBrightnessView volumeBrightnessView;
    private ContentRxProcessor contentRxProcessor;

    /**
     * viewReady and serviceReady gate onViewAndServiceReady. Each flag is set by its own callback,
     * and the setup body runs only when both are true, so whichever callback arrives second
     * triggers it.
     */
    private AtomicBoolean viewReady = new AtomicBoolean(false);
    private AtomicBoolean serviceReady = new AtomicBoolean(false);
    /**
     * Set by the connected-call setup in unbindRemoteService and cleared by dropCall and by a
     * disconnect of this screen's call; the volume keys consult it.
     */
    private AtomicBoolean callActive=new AtomicBoolean(false);

    /**
     * -1 means no orientation has been requested yet; onResume only reapplies a value other than
     * -1.
     */
    private int requestedOrientation = -1;
    private boolean publicNemo=false;
    private boolean virtualConference=false;
    private String virtualConferenceName=null;
    private String calleeUri;
    private String action;
    /**
     * Index of the call this screen treats as its own. Other indexes, such as a second incoming
     * call, are only tracked in callIndexes, and handleCallStateChanged compares against this one.
     */
    private int callIndex;

    /**
     * Current participant list shown by videoGroupView and given to the add-other panel. It is
     * replaced in updateLayoutInfos and edited in place when add-other entries fail or are
     * cancelled.
     */
    private ArrayList<SDKLayoutInfo> layoutInfos;
    private CallMode callMode;
    private com.valvirex.sdk.activity.call.CallActivity.CallLayoutType layoutType;
    private UserProfile userProfile = null;
    private Toolbar toolbar;
    /**
     * Used as a set of call indexes, with each key mapped to itself. SparseIntArray keeps its keys
     * ascending, so valueAt(0) in acceptCall is the smallest tracked index, and dropCall hangs up
     * every entry.
     */
    private SparseIntArray callIndexes=new SparseIntArray();
    /**
     * Picture URL per user id for handleLayoutChanged. Unlike profilePictures, it is refreshed
     * from the service on every layout change, and an entry is only overwritten when a profile
     * comes back.
     */
    private Map<Long, String> layoutPictures = new HashMap<Long, String>();
    private String vcNumber;

    private boolean hasVideoContent;//标志是否在content sharing
    private volatile boolean fromBackground=false;
    private volatile boolean callDisconnecting=false;

    private Handler handler = new Handler();

    /**
     * Last content-sharing state from handleContentStateChanged; while it is SENDING,
     * handleLayoutChanged always shows content.
     */
    private ContentState contentState = ContentState.CONTENT_STATE_IDLE;

    private List<NemoCircle> nemoCircles;

    /**
     * One-shot flags, so the audio-disabled and camera-disabled toasts appear at most once per
     * screen instance.
     */
    private boolean audioToastShown;
    private boolean cameraToastShown;

    private Handler timerHandler=new Handler();
    /**
     * Both come from intent extras that default to true; ringReminder gates the buzzer button in
     * onChanged.
     */
    private boolean controlCamera=true;
    private boolean ringReminder=true;

    /**
     * Chosen in onCreate from the intent (svc flag, soft remote URI, observer mode) and changed
     * later by applyOngoingCall, switchToVideo and handleLayoutChanged. Each change is passed on
     * to videoGroupView and the toolbar.
     */
    public enum CallLayoutType{
        LOCAL,
        P2P_NO_HARD,
        SVC_OR_HARD,
        OBSERVER
    }

    /**
     * Hangs up every tracked call index through dropCall when it is run from a handler.
     */
    private Runnable disconnectRunnable=new Runnable() {
        @Override
        public void run() {
            L.i(TAG, "disconnectCallRunnable");
            dropCall();
        }
    };

    /**
     * Reacts to the camera broadcast, which is registered in onResume and unregistered in onPause.
     * cameraToastShown limits the message to the first broadcast this screen receives.
     */
    private BroadcastReceiver cameraReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.valvirex.android.broadcast.camera") && !cameraToastShown){
                cameraToastShown=true;
                showToast(getResources().getString(ResourceUtils.getResStringID("camera_disabled")));
            }
        }
    };

    private void showToast(String disabledCamera) {
    		
    }

    /**
     * Only logs the reading: a first sensor value below 1.0 is treated as near, and anything else
     * as far.
     */
    private SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                if (sensorEvent.values[0] < 1.0f) {
                    L.i(TAG, "sensor find proximity --------");
                } else {
                    L.i(TAG, "sensor find not proximity--------");

                }
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    /**
     * The first call, made from onCreate while layoutType is still null, only stores the type and
     * passes it on. Every later call also shows the toolbar and restarts its seven-second hide
     * timer. Switching to any type other than OBSERVER clears the avatar row that only observer
     * mode fills.
     */
    public void setLayoutType(CallLayoutType type) {
        //如果切换layout, 则显示toolbar
        if(layoutType!=null){
            setToolbarVisible(true);
            resetHideToolbarTimer();
        }

        layoutType = type;
        videoGroupView.setLayoutStatus(type);
        toolbar.setLayoutStatus(type);

        if(type != CallLayoutType.OBSERVER) {
            observerLayout.removeAllViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the call screen appear over the lock screen, dismiss a non-secure
        // keyguard, wake the display and keep it on for the whole call.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Launch parameters are read from the intent before any view is built, because the layout
        // choice below and onViewAndServiceReady depend on action, callMode and fromBackground.
        action = getIntent().getAction();
        callMode = CallIntent.getCallMode(getIntent());
        fromBackground = getIntent().getBooleanExtra("callFromBg", false);
        controlCamera=getIntent().getBooleanExtra("key_control_camera",true);
        ringReminder=getIntent().getBooleanExtra("key_ring_reminder",true);
        boolean svcMode=getIntent().getBooleanExtra("isSvcOrHard",false);
        virtualConference=getIntent().getBooleanExtra("isVirtualConference",false);
        virtualConferenceName=getIntent().getStringExtra("virtualConferenceName");
        L.i(TAG, String.format("onCreate, action is: %s isfrombg %b", action,fromBackground));

        // The init calls must come before setLayoutType, which touches the toolbar, videoGroupView
        // and observerLayout. initToolbar also creates the recording bar and the video status bar
        // that setToolbarVisible uses later.
        setContentView(ResourceUtils.getResLayoutID("conversation_svc"));
        initToolbar();
        initAddOther();
        initAddOtherConference();
        initFragments();
        observerLayout = (LinearLayout) findViewById(ResourceUtils.getResIdID("other_observers"));

        imageLoader = ImageLoader.getInstance();
        nemoAvatarLoader= NemoAvatarLoader.getInstance();
        videoGroupView = (VideoGroupView) findViewById(ResourceUtils.getResIdID("render_bg"));
        // videoGroupView reports forced layouts, main-cell changes, user actions and content mode
        // back to this activity. init() is called only after all listeners and the context are
        // set.
        videoGroupView.setForceLayoutListener(this);
        videoGroupView.setBGCellLayoutInfoListener(this);
        videoGroupView.setActionListener(this);

        videoGroupView.setContext(CallActivity.this);
        videoGroupView.setContentModeListener(this);
        videoGroupView.init();
        OpenGLFragmentAnimationView openGLView = (OpenGLFragmentAnimationView) findViewById(ResourceUtils.getResIdID("call_animation_view"));
        animationHelper = new android.animation.a_2(openGLView);
        cameraHelper = new CameraHelper(this,cameraOrientationListener);
        volumeBrightnessView = new VolumeBrightnessView(this,
                findViewById(ResourceUtils.getResIdID("operation_volume_brightness")), 0);
        volumeBrightnessView.setListener(this);
        // The controller gets this activity as its listener; onDestroy unregisters it.
        callController = new CallController(this);
        callController.registerListener(this);
        contentRxProcessor = new ContentRxProcessor(this);

        String remoteUri=CallIntent.getRemoteUri(getIntent());
        // An empty remote URI ends the screen at once. viewReady is then never set, so
        // onViewAndServiceReady never runs its setup for this instance.
        if(BaseUtils.isEmpty(remoteUri)){
            L.e(TAG, "CallActivity, RemoteUri is NULL!!");
            finish();
        }else {
            calleeUri=remoteUri;


            // Layout choice, for example: svc flag set gives SVC_OR_HARD whatever the URI; a soft
            // URI gives P2P_NO_HARD; any other URI gives OBSERVER in observer mode and SVC_OR_HARD
            // otherwise.
            if (svcMode){
                setLayoutType(com.valvirex.sdk.activity.call.CallActivity.CallLayoutType.SVC_OR_HARD);

            } else if(RemoteUri.isSoft(remoteUri)){
                setLayoutType(com.valvirex.sdk.activity.call.CallActivity.CallLayoutType.P2P_NO_HARD);
            }else{
                setLayoutType(callMode==CallMode.CallMode_Observer?com.valvirex.sdk.activity.call.CallActivity.CallLayoutType.OBSERVER: com.valvirex.sdk.activity.call.CallActivity.CallLayoutType.SVC_OR_HARD);
            }
            //obtain system notification manager
            notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Marks the views ready. If the service connected earlier, this call runs the setup;
            // otherwise onRemoteServiceReady will.
            viewReady.set(true);
            onViewAndServiceReady();
        }

    }
    private CameraHelper cameraHelper;

    /**
     * Acts only when the orientation differs from the last requested one. It then calls
     * cameraHelper.setCameraOrientation after the change.
     */
    protected void applyOrientation(int newOrientation) {
        if(requestedOrientation != newOrientation) {
            requestedOrientation = newOrientation;
            setRequestedOrientation(requestedOrientation);
            cameraHelper.setCameraOrientation();
        }
    }

    @Override
    protected void onDestroy() {
        L.i(TAG, "onDestroy");
        releaseResources();
        cancelNotifications();
        callController.unregisterListener(this);
        stopBuzzerAnimation();
        animationHelper.c();
        contentRxProcessor.destroy();

        super.onDestroy();
    }

    /**
     * Shared by disconnectCall, exitCall and onDestroy. Removing every callback and message from
     * handler stops the toolbar, status bar, statistics and roster timers together.
     */
    private void releaseResources(){
        L.i(TAG, "releaseResources");
        if(cameraHelper!=null) cameraHelper.destroy();
        if (videoGroupView != null) {
            videoGroupView.destroy();
        }
        fragmentManagerHelper.release();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    private NotificationManager notificationManager=null;

 

    /**
     * Places the outgoing call with the remote URI, phone and alias taken from the intent. It
     * reads userProfile, so it may only run after onViewAndServiceReady has loaded the login user.
     * A RemoteException is swallowed.
     */
    private void dialOut() {
        String remoteUri=CallIntent.getRemoteUri(getIntent());
        String nemoNumber = CallIntent.getRemotePhone(getIntent());
        String alias=CallIntent.getCallLocalType(getIntent());
        try {
            getService().makeCall(false, remoteUri, PeerType.PeerType_Peer, callMode,nemoNumber,userProfile.getCellPhone(),alias,"");
        } catch (RemoteException e) {
        }
    }

    /**
     * synchronized plus the callDisconnecting flag make the body run once; later calls from other
     * disconnect paths return without effect. reason must not be null, since it is compared with
     * equalsIgnoreCase.
     */
    private synchronized void disconnectCall(String toastMsg, String reason) {
        if(!callDisconnecting){
        callDisconnecting=true;
        L.i(TAG, String.format(Locale.US, "disconnectCall. toastMsg:%s", toastMsg));
        releaseResources();

        if (toolbar != null) {
            toolbar.release();
        }
        observerLayout.removeAllViews();

        // a call started from the background returns to home on timeout or cancel
        if (reason.equalsIgnoreCase("time_out") || reason.equalsIgnoreCase("cancel")) {
            // Example: reason "cancel" with fromBackground true opens the home screen before
            // finish; reason "busy" or "" only finishes.
            if(fromBackground)
            returnToHome();
        }

        finish();
        }
    }

    /**
     * Starts the launcher's home screen in a new task, the same as pressing Home.
     */
    private void returnToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onRemoteServiceReady(RemoteService service) {
        serviceReady.set(true);
        onViewAndServiceReady();
    }
    /**
     * Loads the login user (finishing when there is none), the local preview entry and the nemo
     * circles, then branches on the intent action. Outgoing calls dial or resume an existing
     * session. Incoming calls go to the incoming-call fragment, or are ended when the service
     * cannot take another call.
     */
    private void onViewAndServiceReady() {
        if (viewReady.get() && serviceReady.get()) {

            try {
                userProfile = getService().getLoginUser();
                // createLocalLayoutInfo reads userProfile, so it has to follow getLoginUser.
                videoGroupView.setLocalLayoutInfo(createLocalLayoutInfo());
            } catch (RemoteException e) {
                L.e(TAG, "aidl error", e);
            }
            if (userProfile == null) {
                finish();
                return;
            }
            contentRxProcessor.setUserId(userProfile.getId());

            try {
                // createLayoutInfos and isNemoInCircles use nemoCircles later; if this fetch
                // fails, the field keeps its previous value.
                nemoCircles = getService().getNemoCircles();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            L.i(TAG, "onViewAndServiceReady");

            if ("intent.action.call.out_call".equals(action)) {
                // publicNemo is set from the intent's device in initToolbar, which ran in onCreate
                // before this point.
                if(publicNemo) {
                    fragmentManagerHelper.showPublicNemoCall();
                }else{
                    cameraHelper.requestCamera();
                    RemoteUri.getRemoteTypeByUri(calleeUri);
                    fragmentManagerHelper.showOutgoingCall(getIntent().getExtras());
                }
                try {

                    // An existing session in the service means a call is already running, so it is
                    // adopted instead of dialing a second one.
                    CallSession callSession=getService().getCallSession();
                    if(callSession==null) {

                        dialOut();

                    }else{

                        applyOngoingCall(callSession);

                    }
                } catch (RemoteException e) {
                }

            } else if ("intent.action.call.incoming_call".equals(action)) {
                try {
                    Bundle extras = getIntent().getExtras();

                    // answer only if the service allows another call, otherwise end it
                    boolean callAlive=getService().canAnswerCall();
                    // The index is read before the check so that the DISCONNECTED path below
                    // matches this.callIndex and goes through stopCallService and disconnectCall.
                    // The empty reason means there is no return to home.
                    callIndex = CallIntent.getCallIndex(getIntent());
                    callIndexes.put(callIndex,callIndex);
                    if(!callAlive){

                        handleCallStateChanged(callIndex, CallState.CALL_STATE_DISCONNECTED,"",null,null);
                    }else{
                        DeviceType remoteType = RemoteUri.getRemoteTypeByUri(calleeUri);
                        // For a hardware remote whose device in the intent has no avatar, the
                        // avatar comes from devicePictures or, on a miss, from the service. A
                        // cached entry is used as it is, including a null one stored by
                        // fillDevicePictures. The service result is cached only when its avatar is
                        // non-empty, so other misses are asked again next time.
                        if (remoteType==DeviceType.HARD){
                            UserDevice lastDevice=CallIntent.getUserDevice(getIntent());
                            if (lastDevice!=null&&(BaseUtils.isEmpty(lastDevice.getAvatar()))) {
                                if(devicePictures.containsKey(lastDevice.getId())){
                                    lastDevice.setAvatar(devicePictures.get(lastDevice.getId()));
                                    // The updated device replaces "key_device" in the same extras
                                    // bundle that showIncomingCall receives.
                                    extras.putParcelable("key_device",lastDevice);

                                }else {
                                    UserDevice device=null;
                                    try {
                                        device = getService().getUserDevice(lastDevice.getId());
                                    } catch (RemoteException e) {
                                    }

                                    if (device != null && !BaseUtils.isEmpty(device.getAvatar())) {
                                        devicePictures.put(lastDevice.getId(), CommonUtils.getImageHttpUri(device.getAvatar()));
                                        extras.putParcelable("key_device", device);
                                    }
                                }
                            }

                        }


                        fragmentManagerHelper.showIncomingCall(extras);

                    }
                } catch (RemoteException e) {
                    L.e(TAG, "aidl error", e);
                }

            }
        }

    }
    /**
     * Takes over a session the service already runs. It adopts the session's index, runs the
     * connected setup, picks the layout from the session's mode and this screen's mode, and
     * redraws from the session's layout list.
     */
    private void applyOngoingCall(CallSession callSession) {
        L.i(TAG, "applyOnGoingCallSession, callsession:"+callSession);
        // unbindRemoteService marks the call active, shows the connected fragment and toolbar, and
        // installs the frame click, long-click and double-tap handlers.
        unbindRemoteService();

        callIndex=callSession.getCallIndex();
        callIndexes.put(callIndex,callIndex);

        com.valvirex.sdk.activity.call.CallActivity.CallLayoutType calledType= com.valvirex.sdk.activity.call.CallActivity.CallLayoutType.SVC_OR_HARD;

        // Example: a session in observer mode with this screen in AudioVideo is switched to
        // AudioVideo, keeps SVC_OR_HARD and has the mic turned on. A session in observer mode with
        // any other screen mode gets OBSERVER with the mic muted. A non-observer session always
        // gets SVC_OR_HARD.
        if (callSession.getCallMode() == CallMode.CallMode_Observer) {
            if (callMode == CallMode.CallMode_AudioVideo) {
                // the ongoing session is observed, switch it to audio/video
                try {
                    getService().switchCallMode(callIndex,callMode);
                } catch (RemoteException e) {
                }
            } else {
                calledType= com.valvirex.sdk.activity.call.CallActivity.CallLayoutType.OBSERVER;
            }
        }

        if (calledType== com.valvirex.sdk.activity.call.CallActivity.CallLayoutType.SVC_OR_HARD) {
            setLayoutType(com.valvirex.sdk.activity.call.CallActivity.CallLayoutType.SVC_OR_HARD);
            cameraHelper.requestCamera();
            try {
                getService().muteMic(false);
            } catch (RemoteException e) {
            }

        }else if(calledType== com.valvirex.sdk.activity.call.CallActivity.CallLayoutType.OBSERVER){
            setLayoutType(com.valvirex.sdk.activity.call.CallActivity.CallLayoutType.OBSERVER);
            try {
                getService().muteMic(true);
            } catch (RemoteException e) {
            }
        }
        handleLayoutChanged(true,false,callSession.getLayoutInfos());
    }

    @Override
    protected Messenger createMessenger() {
        return new Messenger(new CallHandler(this));
    }


    /**
     * As a static nested class it does not capture the activity implicitly; SafeHandler hands the
     * reference to handleMessage instead. The Bundle keys read for each code must match those the
     * sender writes.
     */
    private static final class CallHandler extends SafeHandler {

        private CallHandler(CallActivity ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Object ref, Message msg) {
            handleActivityMessage((CallActivity) ref, msg);
        }

        public void handleActivityMessage(CallActivity ref, Message msg) {
            L.i(TAG, String.format(Locale.US, "handleMessage, msg.what:%d, msg.obj:%s", msg.what, String.valueOf(msg.obj)));
            // Each code maps to one activity method, and any code not listed is ignored.
            switch (msg.what) {
                case 1006:
                    ref.dropCall();
                    break;
                case 3003:
                    // The callIndex in the bundle lets handleCallStateChanged tell this screen's
                    // call apart from secondary ones.
                    CallState callState = (CallState) msg.getData().getSerializable("state");
                    ref.handleCallStateChanged(msg.getData().getInt("callIndex"), callState,msg.getData().getString("reason"),msg.getData().getString("uri"),msg.getData().getString("vcnumber"));
                    break;
                case 3004:
                    RecordingState recordingState = (RecordingState) msg.getData().getSerializable("state");
                    String reason = msg.getData().getString("reason");
                    // The recording state goes to both the toolbar button and the recording bar;
                    // only the bar receives the reason text.
                    ref.toolbar.setRecordingState(recordingState);
                    ref.recordingBar.updateState(recordingState, reason);
                    break;
                case 3005:
                    ref.handleStreamRequested(msg.getData());
                    break;
                case 3014:
                    CallInfo call = (CallInfo) msg.getData().getSerializable("callInfo");
                    ref.showIncomingCallDialog(msg.getData().getInt("callIndex"), call);
                    break;
                case 3022:
                    ref.syncObserverState();
                    break;
                case 3024:
                    ArrayList<SDKLayoutInfo> layoutInfos = msg.getData().getParcelableArrayList("layoutInfos");
                    msg.getData().getBoolean("isLandscape");
                    ref.handleLayoutChanged(msg.getData().getBoolean("isShowContent"),msg.getData().getBoolean("hasVideoContent"), layoutInfos);
                    break;
                case 3025:
                    Boolean howlingDetected = msg.getData().getBoolean("howlingDetected");
                    ref.handleHowlingDetected(howlingDetected);
                    break;
                case 3026:
                    byte[] data = (byte[]) msg.obj;
                    ref.onCaptureSaved(data);
                    break;
                case 3033:
                    int videoStatus = msg.getData().getInt("videoStatus");
                    ref.handleVideoStatus(videoStatus);
                    break;
                case 3034:
                    ref.bindRemoteService();
                    break;
                case 3035:
                    CalleeStateInfo info=(CalleeStateInfo)msg.getData().getSerializable("CalleeStateInfo");
                    ref.handleCalleeState(info);
                    break;
                case 3036:
                    CallInfo conferenceInvite = (CallInfo) msg.getData().getSerializable("callInfo");
                    ref.showConferenceInvite(msg.getData().getInt("callIndex"), conferenceInvite);
                    break;
                case 3037:
                    // Missing indexes default to -1, and the new index and call mode replace the
                    // current ones in switchCallIndex.
                    int currentCallIndex = msg.getData().getInt("callIndex",-1);
                    int oldCallIndex = msg.getData().getInt("oldCallIndex",-1);
                    String meetingId = msg.getData().getString("meetingId");
                    String meetingPwd = msg.getData().getString("remoteUri");
                    ref.switchCallIndex(currentCallIndex,oldCallIndex,(CallMode)msg.getData().getParcelable("callmode"),meetingId,meetingPwd);
                    break;
                case 3038:
                    MakeCallResult callResult = (MakeCallResult) msg.getData().getParcelable("prepareCallResult");
                    ref.handlePrepareCallResult(callResult);
                    break;
                case 3040:
                    ref.handleContentStateChanged(msg.getData());
                    break;
                case 3041:
                    // The chairman flags default to false when they are absent from the bundle.
                    ref.handleChairmanOperation(msg.getData().getInt("callIndex"),msg.getData().getString("operation"),msg.getData().getBoolean("parse_chairman_mode"),msg.getData().getBoolean("chairmanMode",false)
                            ,msg.getData().getBoolean("muteDisabled",false),msg.getData().getBoolean("feccDisabled",false),msg.getData().getBoolean("contentDisabled",false));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A failed prepare ends the screen with reason "result_is_null", which never triggers the
     * return to home. A success records the new index as both current and tracked.
     */
    public void handlePrepareCallResult(MakeCallResult callResult) {
        L.i(TAG, "handlePrepareCallResult, makeCall result:" + callResult.toString());
        if(!callResult.isSucceed()){
            disconnectCall(getString(ResourceUtils.getResStringID("call_not_ready")),"result_is_null");
        }else{
            callIndex = callResult.getCallIndex();
            callIndexes.put(callResult.getCallIndex(),callResult.getCallIndex());
        }
    }
    /**
     * A bundle without "contentState" changes nothing. Otherwise the state is stored, the content
     * view is shown or hidden, and the state with its keys, index and client id is passed to
     * contentRxProcessor.
     */
    public void handleContentStateChanged(Bundle contentStateInfo) {
        ContentState state = (ContentState) contentStateInfo.getParcelable("contentState");
        if (state != null) {
            contentState = state;
            L.i(TAG, "handleContentStateChanged, state = " + state);
            int callIndex = contentStateInfo.getInt("callIndex");
            int contentClientId = contentStateInfo.getInt("contentClientId");
            String contentKey = contentStateInfo.getString("contentKey");
            String contentRestUrl = contentStateInfo.getString("contentResourceId");
            String contentRestURL = contentStateInfo.getString("contentRestURL");

            // RECEIVING shows the loading view and the content view together; IDLE and UNKNOW hide
            // the content view, and other states leave it as it is.
            if (state == ContentState.CONTENT_STATE_RECEIVING) {
                if (VideoGroupView.isShowWhiteBoard()) {
                }
                videoGroupView.showCRXLoadingView();
                videoGroupView.showCRXView();
            }
            if (state == ContentState.CONTENT_STATE_IDLE || state == ContentState.CONTENT_STATE_UNKNOW) {
                videoGroupView.hideCRXView();
            }

            contentRxProcessor.setCRXState(new ContentStateInfo(state, contentRestUrl, contentKey, contentRestURL, callIndex, contentClientId));

        }
    }



    /**
     * The mic is muted exactly when this screen is in observer mode.
     */
    private void syncObserverState(){

        try {
            getService().muteMic(callMode == CallMode.CallMode_Observer);
        } catch (RemoteException e) {
        }
    }
    /**
     * Shows the audio-disabled toast once per screen; unbindRemoteService calls it when the
     * service reports audio off.
     */
    public void bindRemoteService() {
        if(!audioToastShown){
            audioToastShown=true;
            showToast(getResources().getString(ResourceUtils.getResStringID("audio_disabled")));
        }
    }
    // 显示邀请对话框
    private void showConferenceInvite(int callIndex, final CallInfo call) {
        // Builds the invite bundle for addOtherConference from the profile and device looked up by
        // the URI's numeric value, which is -1 when it does not parse. Its keys match those
        // onUserAction reads back for actions 201 and 202.
        try {
            RemoteUri remoteUri = new RemoteUri(call.getRemoteURI());
            UserProfile userProfile = getService()
                    .getUserProfile(BaseUtils.toLong(remoteUri.getUriValue(), -1L));
            UserDevice device = null;
                device = getService()
                        .getUserDevice(BaseUtils.toLong(remoteUri.getUriValue(), -1L));
            Bundle icomingCaller = new Bundle();
            icomingCaller.putParcelable("key_contact", userProfile);
            icomingCaller.putParcelable("key_device", device);
            icomingCaller.putInt("key_callIdex", callIndex);
            icomingCaller.putParcelable("key_callmode", call.getCallMode());
            icomingCaller.putParcelable("key_remote_uri",
                    remoteUri);
            icomingCaller.putParcelable("key_peer_type", call.getPeerType());
            icomingCaller.putString("key_caller_name",  call.getRemoteName());
            addOtherConference.setCallInfo(icomingCaller);
            addOtherConference.inflateLayout();
            addOtherConference.setVisible(true);
        
        } catch ( RemoteException rex) { 
        }
    }
    /**
     * Moves this screen onto another call: the old index is dropped, the new one becomes current
     * and tracked, callMode follows the new call and the avatar row is cleared.
     */
    private void switchCallIndex(int currentCallIndex,int oldCallIndex, CallMode callmode, String meetingId, String remoteUri) {
        this.callIndexes.delete(oldCallIndex);
        callIndex=currentCallIndex;
        this.callIndexes.put(callIndex,callIndex);
        callMode=callmode;
        observerLayout.removeAllViews();
    }
    /**
     * Only CONNECTED and DISCONNECTED are handled. vcNumber is stored for any connected index and
     * is later used by speak requests.
     */
    private void handleCallStateChanged(int callIndex,CallState callState, String reason, String remoteID, String vcnumber) {
        L.i(TAG, String.format(Locale.US, "handleCallStateChanged, callIndex:%d, callState is: %s", callIndex,callState+""));
        switch (callState) {
            case CALL_STATE_CONNECTED:
                this.vcNumber=vcnumber;
                if(this.callIndex==callIndex){
                    unbindRemoteService();
                }
                break;
            case CALL_STATE_DISCONNECTED:
                // Example: a disconnect for this.callIndex 3 ends the service call, runs
                // disconnectCall and clears callActive. A disconnect for index 5 only closes that
                // call's dialog and removes 5 from callIndexes, and the screen stays.
                if (this.callIndex == callIndex) {
                    stopCallService();
                    disconnectCall(getString(ResourceUtils.getResStringID("call_disconnected")),reason);
                    callActive.set(false);
                    break;
                }
                dismissCallDialog(callIndex);
                callIndexes.delete(callIndex);
                break;
            default:
                break;

        }

    }

    private void stopCallService() {

        try {
            getService().endCall();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Open new-call dialogs keyed by call index, so a disconnect can close the right one and a
     * button press can forget it.
     */
    private SparseArray<AlertDialog> callDialogs=new SparseArray<>();
    private void showIncomingCallDialog(final int callIndex, final CallInfo call) {
        // The index is tracked first, so dropCall also hangs up this call while its dialog is
        // open.
        callIndexes.put(callIndex,callIndex);
        DebugConfigReader debugConfigReader=new DebugConfigReader(this);
        // With auto-answer enabled in the debug config, the call is answered in AudioVideo mode
        // and no dialog is shown. If that answer throws, the code falls through to the dialog.
        if (debugConfigReader.isAutoAnswer()){
            try {
                Intent intent = getIntent();
                PeerType peerType = call.getPeerType();
                String remoteUri = call.getRemoteURI();
                getService().answerCall(false, callIndex, remoteUri, peerType,
                        CallMode.CallMode_AudioVideo,false);
                return;
            } catch (RemoteException e) {
            }
        }
        // Name resolution order: profile display name, then device display name, then the name
        // carried in CallInfo.
        String userName=call.getRemoteName();
        try{
            RemoteUri remoteUri = new RemoteUri(call.getRemoteURI());
            UserProfile user = getService().getUserProfile(BaseUtils.toLong(remoteUri.getUriValue(),-1L));
            if(user!=null){
                userName=user.getDisplayName();
            }else{
                    UserDevice device = getService().getUserDevice(BaseUtils.toLong(remoteUri.getUriValue(),-1L));
                    if(device!=null){
                        userName=device.getDisplayName();
                    }
            }

        } catch ( RemoteException e){
        }

        AlertDialog dialog= new AlertDialog.Builder(this)
                .setTitle(ResourceUtils.getResStringID("title_new_call"))
                .setMessage(
                        getResources().getString(ResourceUtils.getResStringID("prompt_new_call"),userName))
                .setPositiveButton(ResourceUtils.getResStringID("button_text_accept"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        try {
                            Intent intent = getIntent();
                            PeerType peerType = call.getPeerType();
                            String remoteUri = call.getRemoteURI();

                            getService().answerCall(false, callIndex, remoteUri, peerType,
                                    CallMode.CallMode_AudioVideo,false);
                        } catch (RemoteException e) {
                        }
                        dialogInterface.dismiss();
                        callDialogs.delete(callIndex);


                    }
                }).setNegativeButton(ResourceUtils.getResStringID("button_text_reject"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            getService().hangup(callIndex,"");
                        } catch (RemoteException e) {
                        }
                        dialogInterface.dismiss();
                        callDialogs.delete(callIndex);
                    }
                })
                .create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        callDialogs.append(callIndex,dialog);

    }

    //取消邀请
    private void dismissCallDialog(int callIndex) {
        // Does nothing when the index has no open dialog, for example after Accept or Reject
        // already removed it.
        AlertDialog dialog=callDialogs.get(callIndex);
        if(dialog!=null){
            dialog.dismiss();
            callDialogs.delete(callIndex);
        }

    }

    /**
     * Sets the picture of each non-hardware entry from profilePictures, asking the service on a
     * miss. The result is cached even when it is null, so a user without a profile is not looked
     * up again.
     */
    private void fillRemotePictures(ArrayList<SDKLayoutInfo> layInfos) {

        for(SDKLayoutInfo info:layInfos){
            if(info.getRemoteType()!=DeviceType.HARD) {
                long userId = BaseUtils.toLong(RemoteUri.getUriValue(info.getRemoteID()), -1L);

                if(!profilePictures.containsKey(userId)) {
                    UserProfile userProfile = null;
                    try {
                        userProfile = getService().getUserProfile(userId);
                    } catch (RemoteException e) {
                    }
                    String imageUrl = null;
                    if(userProfile!=null) {
                        imageUrl = CommonUtils.getImageHttpUri(userProfile.getProfilePicture());
                    }
                    profilePictures.put(userId, imageUrl);
                }
                info.setRemotePicture(profilePictures.get(userId));
            }
        }
    }
    /**
     * Same for hardware entries and devicePictures. null is stored when no device or an empty
     * avatar comes back, so those ids are not queried again.
     */
    private void fillDevicePictures(ArrayList<SDKLayoutInfo> layInfos) {
        for(SDKLayoutInfo info:layInfos){
            if(info.getRemoteType()==DeviceType.HARD) {
                long deviceId = BaseUtils.toLong(RemoteUri.getUriValue(info.getRemoteID()), -1L);
                if(!devicePictures.containsKey(deviceId)) {
                    UserDevice device = null;
                    try {
                        device = getService().getUserDevice(deviceId);
                    } catch (RemoteException e) {
                    }
                    String imageUrl = null;
                    if(device!=null&&!BaseUtils.isEmpty(device.getAvatar())){
                         imageUrl = CommonUtils.getImageHttpUri(device.getAvatar());
                    }

                    devicePictures.put(deviceId, imageUrl);
                }
                info.setRemotePicture(devicePictures.get(deviceId));
            }
        }
    }
    /**
     * Rebuilds observerLayout with one square avatar per entry: a plain image for hardware devices
     * and a white-bordered oval for everyone else.
     */
    private void showAvatarBar(ArrayList<SDKLayoutInfo> layoutInfos) {

        LinearLayout avatarParent = observerLayout;
        avatarParent.removeAllViews();
        Context context = avatarParent.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The density is truncated to a whole number before the multiply. For example, density
        // 2.75 becomes 2, giving 10 px spacing, 80 px avatars and a 2 px border. The right margin
        // is 0, so only the left margin separates neighbours.
        int avatarSpace = (int) metrics.density * avatarMarginDp;
        int avatarWidth = (int) metrics.density * avatarSizeDp;
        int avatarBorder = (int) metrics.density * avatarBorderDp;
        LinearLayout.LayoutParams avatarParam = new LinearLayout.LayoutParams(avatarWidth, avatarWidth);
        avatarParam.setMargins(avatarSpace, avatarSpace, 0, avatarSpace);

        for (SDKLayoutInfo layoutInfo : layoutInfos) {
            if(layoutInfo.getRemoteType()==DeviceType.HARD) {
                ImageView avatarView = new ImageView(context);
                nemoAvatarLoader.loadNemoMemberAvatar(context,layoutInfo.getRemotePicture(),avatarView, ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"), ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"));
                avatarParent.addView(avatarView, avatarParam);
            }else{
                RoundedImageView avatarView = new RoundedImageView(context);
                avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                avatarView.setTag(layoutInfo);
                avatarView.setBorderColor(Color.WHITE);
                avatarView.setBorderWidth(avatarBorder);
                avatarView.setOval(true);
                imageLoader.loadImage(layoutInfo.getRemotePicture(), avatarView, ResourceUtils.getResDrawableID("ic_contact_user_capture_sqlare"));
                avatarParent.addView(avatarView, avatarParam);
            }

            // The row is hidden while the toolbar shows. With an empty list this check never runs,
            // and the visibility is left unchanged.
            if (toolbar.getVisible()) {
                avatarParent.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Picture caches keyed by user id and by device id; ids that fail to parse all share key -1.
     */
    private Map<Long,String> profilePictures = new HashMap<Long,String>();
    private Map<Long,String> devicePictures=new HashMap<Long,String>();
    /**
     * Handles layout updates from the service and from adopted sessions. It first decides whether
     * content shows. Observer mode then shows only the watched device plus an avatar row. Other
     * modes fill in pictures, force SVC_OR_HARD unless the layout is OBSERVER, and merge pending
     * add-other entries.
     */
    private void handleLayoutChanged(boolean isShowContent,boolean hasVideoContent, ArrayList<SDKLayoutInfo> layoutInfo) {
        if (layoutInfo == null) return;
        L.i(TAG, "handleLayoutChanged, showcontent:" + isShowContent + ", hasVideoContent: " + hasVideoContent);
        // 检测内容传输
        this.hasVideoContent = hasVideoContent;

        // Example: show-content true together with video content becomes false, so video content
        // wins. While this side is SENDING content, both contentShowing and isShowContent become
        // true regardless.
        if(isShowContent && hasVideoContent) {
            isShowContent = false;
        }
        if(contentState==ContentState.CONTENT_STATE_SENDING){
            contentShowing=true;
            isShowContent=true;
        }else{
            contentShowing=isShowContent;
        }
        // In observer mode the watched device (calleeUri) must be in the list, and the call is
        // dropped when it is missing. When it is found, the full list goes to videoGroupView and
        // each entry after the first goes to the avatar row, so three entries give two avatars.
        if(callMode==CallMode.CallMode_Observer) {

            boolean isWatch=false;
            for(SDKLayoutInfo info:layoutInfo){
                if (calleeUri.equals(info.getRemoteID())){
                    isWatch=true;
                    break;
                }
            }

            if(isWatch) {
                videoGroupView.setLayoutInfo(layoutInfo, isShowContent, hasVideoContent);
                ArrayList<SDKLayoutInfo> avatarLayoutInfo = new ArrayList<SDKLayoutInfo>();
                if(layoutInfo.size() > 1) {
                    for(int i = 1; i < layoutInfo.size(); i++) {
                        avatarLayoutInfo.add(layoutInfo.get(i));
                    }
                }
                fillRemotePictures(avatarLayoutInfo);
                fillDevicePictures(avatarLayoutInfo);
                showAvatarBar(avatarLayoutInfo);
            }else{
                L.w(TAG,"Watch device not in call, will hangup this call.calleeUri:"+calleeUri);
                dropCall();
            }
            return;
        }


        // showLayoutType is fixed at SVC_OR_HARD, so the check below moves any layout other than
        // OBSERVER to SVC_OR_HARD.
        CallLayoutType showLayoutType = CallLayoutType.SVC_OR_HARD;

        for (SDKLayoutInfo info : layoutInfo) {
            if(info.getRemoteType()!=DeviceType.HARD) {
                long userId = BaseUtils.toLong(RemoteUri.getUriValue(info.getRemoteID()), -1L);
                UserProfile userProfile=null;
                try {
                    userProfile=getService().getUserProfile(userId);
                } catch (RemoteException e) {
                }
                if(userProfile!=null) {
                    String imageUrl = CommonUtils.getImageHttpUri(userProfile.getProfilePicture());
                    layoutPictures.put(userId,imageUrl);
                }
                info.setRemotePicture(layoutPictures.get(userId));
            }
        }
        if(showLayoutType!= layoutType
                && layoutType !=CallLayoutType.OBSERVER) {
            setLayoutType(showLayoutType);
        }

        // layoutInfo may grow in updateLayoutInfos, which also makes it the stored list.
        updateLayoutInfos(layoutInfo,isShowContent);
    }
    /**
     * Removes the placeholder cell from the video view and refreshes the add-other panel with
     * layoutInfos; both callers have already removed the entry from that list.
     */
    private void removeAddOther(SDKLayoutInfo info) {
        videoGroupView.removeAddotherByLayoutInfo(info);
        addOther.setLayoutInfos(layoutInfos);

    }
    /**
     * Keeps pending add-other placeholders across updates. Each old entry still in
     * kLayoutStateAddother whose remote ID is absent from the new list (compared
     * case-insensitively) is appended to the new list. That list then replaces layoutInfos and
     * goes to the view and the add-other panel.
     */
    private void updateLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfo, boolean isShowContent) {
        // When addOtherParticipants passes layoutInfos itself, each placeholder finds itself in
        // the list, so nothing is appended while iterating.
        if(layoutInfos!=null){
            for(SDKLayoutInfo info:layoutInfos){
                if(LayoutVideoState.kLayoutStateAddother==info.getLayoutVideoState()){
                    boolean exist=false;
                    for(SDKLayoutInfo remoteInfo:layoutInfo){
                        if(remoteInfo.getRemoteID().equalsIgnoreCase(info.getRemoteID())){
                            exist=true;
                            break;
                        }
                    }
                    if(!exist){
                        layoutInfo.add(info);
                    }
                }
            }
        }
        layoutInfos=layoutInfo;
        videoGroupView.setLayoutInfo(layoutInfos, isShowContent,hasVideoContent);

        addOther.setLayoutInfos(layoutInfos);


    }

    private void handleStreamRequested(Bundle args) {
        // The framerate arrives as a float and is truncated, so 29.97 becomes 29, before it
        // reaches the renderer; the same bundle then goes to the camera helper.
        int maxFps = Float.valueOf(args.getFloat("framerate")).intValue();
        videoGroupView.setRequestRenderFramerate(maxFps);
       
        cameraHelper.handleStreamRequested(args);
        L.i(TAG, "handleStreamRequested, callmode is:" + callMode);
    }
    /**
     * Runs the connected-call setup: callActive, the connected fragment, the toolbar with its hide
     * timer, the frame touch handlers, and the one-time audio-disabled toast when the service
     * reports audio off.
     */
    protected void unbindRemoteService() {
        callActive.set(true);
        fragmentManagerHelper.onCallConnected();
        setToolbarVisible(true);
        resetHideToolbarTimer();

        videoGroupView.setFrameCellClickListener(frameClickListener);
        videoGroupView.setFrameCellLongClickListener(frameLongClickListener);
        videoGroupView.setFrameCellDoubleTapListener(frameDoubleTapListener);
        try {
            if (!getService().isAudioEnabled()) {
                bindRemoteService();
            }
        } catch (RemoteException e) {

        }
        if(virtualConference&&virtualConferenceName!=null){

        }

    }

    /**
     * Builds the entry for the local preview: a soft-device URI from the login user's id, plus
     * that user's name and picture, with the fixed data source id "LocalPreviewID". userProfile
     * must already be loaded.
     */
    private SDKLayoutInfo createLocalLayoutInfo() {
        SDKLayoutInfo localInfo = new SDKLayoutInfo();
        localInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateReceived);
        localInfo.setDataSourceID("LocalPreviewID");
        localInfo.setRemoteID(RemoteUri.generateUri(String.valueOf(userProfile.getId()),DeviceType.SOFT));
        localInfo.setRemoteName(userProfile.getDisplayName());
        localInfo.setRemotePicture( CommonUtils.getImageHttpUri(userProfile.getProfilePicture()));
        localInfo.setRemoteType(DeviceType.SOFT);
        return localInfo;
    }

    /**
     * Builds kLayoutStateAddother placeholders for invited URIs, one for each SOFT, HARD or NEMONO
     * URI; other types produce no entry. Soft entries get a name and picture from the profile,
     * while hardware and nemo-number entries get only the device name.
     */
    private ArrayList<SDKLayoutInfo> createLayoutInfos(ArrayList<String> idList) {

        ArrayList<SDKLayoutInfo> createdLayoutInfos = new ArrayList<SDKLayoutInfo>();


        for (int i = 0; i < idList.size(); i++) {

            String remoteId=idList.get(i);

            DeviceType remoteType = RemoteUri.getRemoteTypeByUri(remoteId);
            if(remoteType==DeviceType.SOFT){
                long userId = BaseUtils.toLong(RemoteUri.getUriValue(remoteId), -1L);
                UserProfile contact = null;
                try {
                    contact = getService().getUserProfile( userId);
                } catch (RemoteException e) {
                }
                SDKLayoutInfo remoteInfo = new SDKLayoutInfo();
                remoteInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
                remoteInfo.setDataSourceID("");
                remoteInfo.setRemoteID(remoteId);
                remoteInfo.setRemoteName(contact != null ? contact.getDisplayName() : null);
                remoteInfo.setRemotePicture(contact != null ? CommonUtils.getImageHttpUri(contact.getProfilePicture()) : null);
                remoteInfo.setRemoteType(DeviceType.SOFT);
                createdLayoutInfos.add(remoteInfo);
            }else  if(remoteType==DeviceType.HARD){
                long deviceId = BaseUtils.toLong(RemoteUri.getUriValue(remoteId), -1L);
                UserDevice device = null;
                try {
                    device = getService().getUserDevice(deviceId);
                } catch (RemoteException e) {
                }

                SDKLayoutInfo info = new SDKLayoutInfo();
                info.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
                info.setDataSourceID("");
                info.setRemoteID(remoteId);
                info.setRemoteName(device != null ? device.getDisplayName() : null);
                info.setRemotePicture(null);
                info.setRemoteType(DeviceType.HARD);
                createdLayoutInfos.add(info);
            }else if(remoteType==DeviceType.NEMONO){
                long deviceId = BaseUtils.toLong(RemoteUri.getUriValue(remoteId), -1L);
                String nemoNumber=null;
                UserDevice device = null;
                try {
                    device = getService().getUserDevice(deviceId);
                } catch (RemoteException e) {
                }

                SDKLayoutInfo info = new SDKLayoutInfo();
                info.setLayoutVideoState(LayoutVideoState.kLayoutStateAddother);
                info.setDataSourceID("");
                for (NemoCircle circle:nemoCircles){
                    List<DeviceNemoCircle> deviceNemoCircles=circle.getNemos();
                    for (DeviceNemoCircle nemo:deviceNemoCircles){
                        if (nemo.getDevice().getId()==deviceId){
                            nemoNumber=nemo.getNemoNumber();
                            break;
                        }
                    }
                }
                info.setRemoteID(RemoteUri.generateUri(String.valueOf(deviceId),DeviceType.HARD));
                idList.set(i, RemoteUri.generateUri(nemoNumber,DeviceType.NEMONO));
                info.setRemoteName(device != null ? device.getDisplayName() : null);
                info.setRemotePicture(null);
                info.setRemoteType(DeviceType.NEMONO);
                createdLayoutInfos.add(info);
            }

        }
        return createdLayoutInfos;
    }

    @Override
    public void onUserAction(int nAction, Bundle args) {
        L.i(TAG, "onUserAction, nAction:" + nAction + ", args:" + args);
        switch (nAction) {
            case 0:
                rejectCall();
                break;
            case 1:
                acceptCall();
                break;
            case 2:
                cancelCall();
                break;
            case 3:
                hangupCall();
                break;
            case 4:
                startRecording();
                break;
            case 5:
                stopRecording();
                break;
            case 6:
                toggleMute();
                break;
            case 7:
                captureScreen();
                break;
            case 8:
                switchCamera();
                break;
            case 9:
                toggleVideoMute();
                break;
            case 10:
                exitCall();
                break;
            case 11:
                switchToVideo();
                break;
            case 12:
                sendFecc(FECCCommand.FECC_TURN_LEFT);
                break;
            case 13:
                sendFecc(FECCCommand.FECC_TURN_RIGHT);
                break;
            case 14:
                sendFecc(FECCCommand.FECC_TURN_STOP);
                break;
            case 15:
                sendFecc(FECCCommand.FECC_STEP_LEFT);
                break;
            case 16:
                sendFecc(FECCCommand.FECC_STEP_RIGHT);
                break;
            case 17:
                sendBuzzer();
                break;
            case 18:
                enableVoice();
                break;
            case 19:
                showAddOther();
                break;
            case 20:
                sendFecc(FECCCommand.TILT_CAMERA_TURN_UP);
                break;
            case 21:
                sendFecc(FECCCommand.TILT_CAMERA_TURN_DOWN);
                break;
            case 22:
                sendFecc(FECCCommand.TILT_CAMERA_STEP_UP);
                break;
            case 23:
                sendFecc(FECCCommand.TILT_CAMERA_STEP_DOWN);
                break;
            case 24:
                sendFecc(FECCCommand.TILT_CAMERA_TURN_STOP);
                break;
            case 25:
                // Both flags default to true when args lacks the key.
                boolean isAduio_only = args.getBoolean("key_call_audio_only_flag", true);
                setAudioOnlyMode(isAduio_only);
                break;
            case 26:
                boolean isSpekerMode = args.getBoolean("key_call_speaker_mode_flag", true);
                setSpeakerMode(isSpekerMode);
                break;
            case 27:
                handUp();
                break;
            case 101:
                showStatistics();
                break;
            case 102:
                stopStatisticsRefresh();
                break;
            case 103:
                showRoster();
                break;
            case 104:
                stopRosterRefresh();
                break;
            case 105:
                cancelHandUp();
                break;
            case 200:
                // Invites go to this.callIndex with the URI list from args; a null args is
                // ignored.
                if(args!=null){
                    ArrayList<String> remoteUriOtherList=args.getStringArrayList("CALL_EVENT_ADDOTHER");
                    addOtherParticipants(callIndex,remoteUriOtherList);
                }
                break;

            case 201:
                if(args!=null){
                    int reject_index=args.getInt("key_callIdex",-1);
                    
                  rejectAsBusy(reject_index);
                }
                break;
            case 202:
            if(args!=null){
                // These locals shadow the fields. The invite is answered on its own index, and the
                // parcelled RemoteUri is turned back into a URI string from its value and type.
                int callIndex = args.getInt("key_callIdex", -1);
                CallMode callMode = (CallMode) args.getParcelable("key_callmode");
                RemoteUri inviteUri = (RemoteUri) args.getParcelable("key_remote_uri");
                answerCallWithMode(callIndex, inviteUri != null ? RemoteUri.generateUri(inviteUri.getUriValue(), inviteUri.getRemoteType()) : null,
                        (PeerType) args.getParcelable("key_peer_type"), callMode);
            }
            break;
            case 203:
            if(args!=null){
                ArrayList<String> remoteUriCancelAddother=args.getStringArrayList("CALL_EVENT_CANCEL_ADDOTHER");
                
                cancelAddOther(callIndex,remoteUriCancelAddother);
            }

            break;
            case 204:
                sendSpeakRequest();
                break;
            case 205:
                cancelSpeakRequest();
                break;
            default:
                break;
        }
    }


    /**
     * Sends FECC to the main cell's participant at a fixed speed of 10. Nothing is sent when no
     * main cell has been chosen.
     */
    private void sendFecc(FECCCommand action) {
        if(getService() != null && mainCellInfo != null) {
            try {
                getService().sendFeccCommand(mainCellInfo.getParticipantId(),action, 10);
            } catch (RemoteException e) {
                L.e(TAG, "aidl error", e);
            }
        }
    }

  

    /**
     * Stops a running recording first, then releases resources and finishes; this method sends no
     * hangup request itself.
     */
    private void exitCall() {
        if(toolbar.isRecording()) {
            stopRecording();
        }
        releaseResources();
        this.finish();
    }
    /**
     * Order: the mode switch and unmute go to the service first, then the layout and
     * recording-button sync, then the camera is acquired before startVideo.
     */
    private void switchToVideo() {
        callMode=CallMode.CallMode_AudioVideo;
        try {
            getService().switchCallMode(callIndex,callMode);
            getService().muteMic(false);
        } catch (RemoteException e) {
        }

        setLayoutType(CallLayoutType.SVC_OR_HARD);
        toolbar.setRecordingState(recordingBar.getRecordingState());

        cameraHelper.requestCamera();
        try {
            getService().startVideo();
        } catch (RemoteException e) {
        }
    }

    @Override
    public void setContentSharing(boolean shared) {
        try {
            getService().setHowlingMuted(shared);
            if (!shared) {
                toolbar.setTopAreaVisible(false);
            }
        } catch (RemoteException e) {
        }
    }

 

    /**
     * Refreshes the statistics view and reposts hideStatisticsRunnable, which calls this method
     * again. The view therefore updates every 2 s until stopStatisticsRefresh removes the callback
     * or the statistics come back null.
     */
    private void showStatistics() {
        if(getService() != null) {
            Map statistics = null;
            try {
                statistics = getService().getStatistics();
            } catch (RemoteException e) {
            }
            if(statistics != null) {
                toolbar.getStatisticsView().updateStatistics(statistics);
                handler.removeCallbacks(hideStatisticsRunnable);
                handler.postDelayed(hideStatisticsRunnable, 2000);
            }
        }
    }

    private void stopStatisticsRefresh() {
        if(getService() != null) {
            handler.removeCallbacks(hideStatisticsRunnable);
        }
    }

  

    /**
     * Runs the same 2 s refresh loop for the roster, fed with the statistics map. Unlike
     * showStatistics, it keeps rescheduling even when the map is null.
     */
    private void showRoster() {
        Map statistics = null;
        if(getService() != null) {
            try {
                statistics = getService().getStatistics();
            } catch (RemoteException e) {
            }
        }
        toolbar.getRosterView().updateRoster(statistics);

        handler.removeCallbacks(hideRosterRunnable);
        handler.postDelayed(hideRosterRunnable, 2000);
    }

    private void stopRosterRefresh() {
        if(getService() != null) {
            handler.removeCallbacks(hideRosterRunnable);
        }
    }

    /**
     * Returns true when any circle's nemo has this id, or has a nemo number whose numeric value
     * equals it. With no circles loaded, the result is false.
     */
    private boolean isNemoInCircles(Long nemoId){
        boolean isInCircle=false;
        if(nemoCircles!=null){
            for (NemoCircle circle:nemoCircles){
                if (circle.getNemo().getId()==nemoId.longValue()
                        ||BaseUtils.toLong(circle.getNemo().getNemoNumber(),-1L)==nemoId.longValue()){
                    isInCircle=true;
                    break;
                }
            }
        }
         return isInCircle;
    }

    /**
     * Recording needs a main cell with a remote ID of hardware type. Each failing case shows its
     * own toast and returns false.
     */
    private Boolean canRecord() {
        boolean canRecord = true;
        if(mainCellInfo == null) {
            AlertUtil.toastText(ResourceUtils.getResStringID("recording_text_stopped_not_nemo"));
            canRecord = false;
        } else {
            String remoteId = mainCellInfo.getRemoteID();
            if(remoteId == null) {
                AlertUtil.toastText(ResourceUtils.getResStringID("recording_text_stopped_local"));
                canRecord = false;
            } else {
                RemoteUri remoteUri = new RemoteUri(remoteId);
                DeviceType remoteType = remoteUri.getRemoteType();

                if(remoteType != DeviceType.HARD) {
                    AlertUtil.toastText(ResourceUtils.getResStringID("recording_text_stopped_not_nemo"));
                    canRecord = false;
                }
            }
        }

        return canRecord;
    }
    /**
     * Remembers which remote the recording was started on, so stopRecording addresses it even
     * after the main cell changes. null means no recording was started from this screen.
     */
    private String recordingRemoteId = null;
    private void startRecording() {
        if(canRecord() && getService() != null) {

            String remoteUri = mainCellInfo.getRemoteID();
            try {
                recordingRemoteId = remoteUri;
                getService().startRecording(callIndex, recordingRemoteId, true);
            } catch (RemoteException e) {
            }
        }
    }

    private void stopRecording() {
        if (getService() == null || recordingRemoteId == null) return;
        // The recording bar is reset to idle before the service call, so the bar clears even if
        // the request throws.
        recordingBar.updateState(RecordingState.RECORDING_STATE_IDLE, null);
        try {
            getService().stopRecording(callIndex, recordingRemoteId);
        } catch (RemoteException e) {
        }
    }

    /**
     * The service flips the mic state and returns the new value. That value is reported to the
     * call and mirrored in the toolbar and the local video cell, and unmuting also hides the
     * toolbar's top area.
     */
    private void toggleMute() {
        if(getService() != null) {
            try {
                boolean isMuted= getService().toggleMicMute();
                getService().notifyMuteState(callIndex, isMuted);
                toolbar.setMuteState(isMuted);
                videoGroupView.setMuteLocalAudio(isMuted);
                if(!isMuted){
                    toolbar.setTopAreaVisible(false);
                }
            } catch (RemoteException e) {
            }
        }
    }
    /**
     * Sends the hand-up request, then records it in the service. The separate try blocks keep a
     * failure in the first call from skipping the second.
     */
    private void handUp(){
        try {
            getService().handUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            getService().setHandUp(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Chairman restrictions stored from the last operation that carried chairman properties.
     */
    private boolean muteDisabled;
    private boolean feccDisabled;
    private boolean contentDisabled;
    /**
     * Applies a conference manager's mute or unmute locally without reporting it back (isSetNemo
     * false). When the message includes chairman properties, it stores the restrictions and swaps
     * the mic button for the hand-up button while muting is disabled.
     */
    private void handleChairmanOperation(int callIndex, String action,boolean chairmanMode_property,boolean chairmanMode,boolean muteDisabled, boolean feccDisabled, boolean contentDisabled) {
        // only mute and unmute change the local mute state
        if(action.equalsIgnoreCase("mute")){
            setMute(true,false);
            AlertUtil.callToaseText(AlertUtil.CALL_REASON_MUTED_BY_CONF_MANAGER);
        }else if(action.equalsIgnoreCase("unmute")){
            setMute(false,false);
            AlertUtil.callToaseText(AlertUtil.CALL_REASON_UNMUTED_BY_CONF_MANAGER);
        }
       if(chairmanMode_property){
           this.muteDisabled=muteDisabled;
           this.feccDisabled=feccDisabled;
           this.contentDisabled=contentDisabled;
           // Example: with muteDisabled set, "mute" hides the mic button and shows the hand-up
           // button selected with the force-mute tip. "unmute" deselects the hand-up button and
           // shows the accepted tip.
           if(this.muteDisabled){
               toolbar.setMicMuteViewVisibility(false);
               toolbar.setHandupViewVisibility(true);
               if(action.equalsIgnoreCase("mute")){
                   toolbar.setHandupBtnSelectState(true);
                   AlertUtil.toastText(getString(ResourceUtils.getResStringID("meeting_management_charimanmode_forcemute_tip")));
               }
               else if(action.equalsIgnoreCase("unmute")){
                   toolbar.setHandupBtnSelectState(false);
                   AlertUtil.toastText(getString(ResourceUtils.getResStringID("meeting_management_charimanmode_handup_accepted")));
               }
           }else{
               toolbar.setMicMuteViewVisibility(true);
               toolbar.setHandupViewVisibility(false);
           }
       }
    }
    /**
     * bln is the target mute state. isSetNemo decides whether the new state is also reported to
     * the call, on top of being applied to the mic, the toolbar and the local cell.
     */
    private void setMute(boolean bln,boolean isSetNemo) {
        if(getService() != null) {
            try {
                getService().muteMic(bln);
                if (isSetNemo)  getService().notifyMuteState(callIndex,bln);
                toolbar.setMuteState(bln);
                videoGroupView.setMuteLocalAudio(bln);

            } catch (RemoteException e) {
            }
        }
    }
    /**
     * The toolbar's video mute state is the source of truth. It is flipped first, and the new
     * value is then applied to the service, the camera and the local cell.
     */
    private void toggleVideoMute() {
        if(getService() != null) {
            boolean isMuted = toolbar.getMuteVideoState();
            toolbar.setMuteVideoState(!isMuted);
            setVideoMuted(!isMuted);
            videoGroupView.setMuteLocalVideo(!isMuted, SDKLayoutInfo.MuteReason.MuteByUser);
        }
    }

    /**
     * Ignored in observer mode. Turning video off also releases the camera, and turning it on
     * reacquires it.
     */
    private void setVideoMuted(boolean cameraOff) {
        if(getService() != null && callMode != CallMode.CallMode_Observer) {
            try {
                getService().setVideoMute(callIndex,cameraOff);
                if(cameraOff){
                    cameraHelper.releaseCamera();
                }else{
                    cameraHelper.requestCamera();
                }
            } catch (RemoteException e) {
            }
        }
    }
    private void setCameraState(boolean releaseCamera) {
        if(releaseCamera){
            cameraHelper.releaseCamera();
        }else{
            cameraHelper.requestCamera();
        }
    }

    private void setSpeakerOn(boolean isOn) {
        L.i(TAG, "speaker on = " + isOn);
        try {
            getService().setSpeakerOn(isOn);
        } catch (RemoteException e) {
        }
    }

    /**
     * The buzzer only targets a hardware main cell; other types get a failure toast. The toolbar
     * buzzer state flips on each press, while the event itself is sent every time.
     */
    private void sendBuzzer() {
        if(getService() != null) {
            if(mainCellInfo.getRemoteType() != DeviceType.HARD) {
                AlertUtil.toastText(ResourceUtils.getResStringID("call_buzzer_failed"));
            } else {
                String remoteUri = mainCellInfo.getRemoteID();
                boolean isOn = !toolbar.getBuzzerState();
                toolbar.setBuzzerState(isOn);
                startBuzzerAnimation();
                try {
                    getService().sendCallEvent(callIndex,true, remoteUri, "CALL_EVENT_BUZZER", null);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Audio-only releases the camera and disables recording, camera switching and capture; leaving
     * it reacquires the camera and enables them again. The mode change goes to the service before
     * the audio session restarts.
     */
    private void setAudioOnlyMode(boolean isAudioOnly) {
        if(getService() != null) {
            if (isAudioOnly) {
                AlertUtil.toastText(ResourceUtils.getResStringID("button_enter_audio_only_mode"));
            }
            setCameraState(isAudioOnly);
            callMode = isAudioOnly ? CallMode.CallMode_AudioOnly : CallMode.CallMode_AudioVideo;
            toolbar.setRecordButtonEnable(!isAudioOnly);
            toolbar.setSwitchCameraButtonEnable(!isAudioOnly);
            toolbar.setCaptureButtonEnable(!isAudioOnly);
            videoGroupView.setAudioOnlyMode(isAudioOnly);
            try {
                getService().switchCallMode(callIndex,callMode);

            } catch (RemoteException e) {
            }
            startAudioSession();
            toolbar.setAudioOnlyButtonEnable(true);
        }
    }

    private void setSpeakerMode(boolean isSpeakerMode) {
        if(getService() != null) {
            if(!isSpeakerMode) {
                AlertUtil.toastText(ResourceUtils.getResStringID("button_enter_headphone_mode"));
            }

            setSpeakerOn(isSpeakerMode);
            toolbar.setSwitchSpeakerButtonEnable(true);
        }
    }

    private void showAddOther() {
        // The condition groups as (service present and AudioVideo) or AudioOnly, since && binds
        // before ||. The panel gets fresh circles, the login user id and the current layout list
        // before it is shown.
        if(getService() != null && callMode==CallMode.CallMode_AudioVideo || callMode==CallMode.CallMode_AudioOnly) {
            long userId=-1L;
            try {
                nemoCircles = getService().getNemoCircles();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                userId=getService().getLoginUser().getId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            addOther.setNemoCircles(nemoCircles);

            addOther.inflateLayout();
            addOther.setMyUserId(userId);
            addOther.setLayoutInfos(layoutInfos);
            addOther.setVisible(true);
        }
    }

    /**
     * Runs showStatistics, which posts this runnable again after 2 s while statistics are
     * available.
     */
    private Runnable hideStatisticsRunnable = new Runnable() {
        @Override
        public void run() {
            showStatistics();
        }
    };

    /**
     * Runs showRoster, which posts this runnable again after 2 s.
     */
    private Runnable hideRosterRunnable = new Runnable() {
        @Override
        public void run() {
            showRoster();
        }
    };

    private void startBuzzerAnimation() {
        if (animationHelper != null) {
            animationHelper.b();
            animationHelper.a(-0.25F, 0.25F, 0.25F, 0.25F, -0.25F, -0.25F, 0.25F, -0.25F);
            animationHelper.a(12);
            animationHelper.a(4, 4, 12);
            animationHelper.c(3);
            animationHelper.b(ResourceUtils.getResDrawableID("buzzer_animation"));
            animationHelper.a();
        }
    }

    private void stopBuzzerAnimation() {
        if (animationHelper != null) animationHelper.b();
    }

    /**
     * Capture needs a main cell with a data source id; the resulting image bytes are handled in
     * onCaptureSaved.
     */
    private void captureScreen() {
        L.i(TAG, "onUserCapture");
        if (mainCellInfo != null && mainCellInfo.getDataSourceID() != null) {
            try {
                getService().capture(mainCellInfo.getDataSourceID());
            } catch (RemoteException e) {
            }
        } else {
            AlertUtil.toastText(ResourceUtils.getResStringID("capture_failed"));
        }
    }

    private void switchCamera() {
        if (getService() != null) {
            // The toolbar update goes through runOnUiThread because the camera callback is not
            // assumed to run on the UI thread.
            cameraHelper.switchCamera(new CameraHelper.CameraSwitchCallback() {
                @Override
                public void onCameraOpen() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolbar.onCameraSwitched();
                        }
                    });
                }
            });
        }

    }

    /**
     * Answers the smallest tracked call index with the peer type and URI from the intent and the
     * current callMode; the camera is requested before answering.
     */
    private void acceptCall() {
        L.i(TAG, "onUserAccept");
        Intent intent = getIntent();
        PeerType peerType = CallIntent.getPeerType(intent);
        String remoteUri = CallIntent.getRemoteUri(intent);
        if (getService() != null) {
            try {
                cameraHelper.requestCamera();
                getService().answerCall(false, callIndexes.valueAt(0), remoteUri, peerType,
                        callMode,false);
            } catch (RemoteException e) {
            }
        }
    }

    private void rejectCall() {
        L.i(TAG, "onUserReject");
        dropCall();
    }

    private void cancelCall() {
        L.i(TAG, "onUserCancel");
        dropCall();
    }

    /**
     * Marks the call inactive and hangs up every tracked index, using the disconnected text as the
     * reason. A RemoteException stops the loop, so the remaining indexes are skipped. dropCall
     * does not finish the activity; that happens in disconnectCall when DISCONNECTED arrives for
     * this.callIndex.
     */
    private void dropCall() {
        callActive.set(false);
        L.i(TAG, "dropCall");
        if (getService() != null) {
            String disconnectedMsg = getString(ResourceUtils.getResStringID("call_disconnected"));
            try {
                for(int i=0;i<callIndexes.size();i++){
                    getService().hangup(callIndexes.valueAt(i),disconnectedMsg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void hangupCall() {
        L.i(TAG, "onUserHangup");

        dropCall();

    }


    /**
     * Toggles the mic only in AudioVideo or AudioOnly mode, while the volume view is refreshed in
     * every mode.
     */
    private void enableVoice() {
        L.i(TAG, "onUserEnableVoice");
        if ((callMode==CallMode.CallMode_AudioVideo ||callMode==CallMode.CallMode_AudioOnly )&& getService() != null) {
            try {
                boolean isMuted = getService().toggleMicMute();
                getService().notifyMuteState(callIndex,isMuted);
                toolbar.setMuteState(isMuted);
                videoGroupView.setMuteLocalAudio(isMuted);

            } catch (RemoteException e) {
            }

        }

        volumeBrightnessView.updateVoiceState();
    }


    /**
     * Wires the toolbar to the statistics and roster views and creates the recording and video
     * status bars hidden. It also reads publicNemo from the intent's device, which
     * onViewAndServiceReady checks for outgoing calls.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(ResourceUtils.getResIdID("conversation_toolbar"));
        toolbar.setActionListener(this);

        CallStatisticsView statisticsView = (CallStatisticsView) findViewById(ResourceUtils.getResIdID("conversation_statics"));
        toolbar.setStatisticsView(statisticsView);
        CallRosterView rosterView = (CallRosterView) findViewById(ResourceUtils.getResIdID("conversation_roster"));
        toolbar.setRosterView(rosterView);
        initRecordingBar();
        initVideoStatusBar();
        UserDevice localDevice = CallIntent.getUserDevice(getIntent());
        if(localDevice != null) {
            toolbar.setPublicNemo(localDevice.isPublicNemo());
            publicNemo=localDevice.isPublicNemo();
        }
    }

    /**
     * Both add-other panels start hidden and send their actions back through this activity as
     * listener.
     */
    private void initAddOther() {
        addOther = (AddOther) findViewById(ResourceUtils.getResIdID("conversation_add_other"));
        addOther.setVisible(false);
        addOther.setActionListener(this);
    }

    private void initAddOtherConference() {
        addOtherConference=(AddOtherConference)findViewById(ResourceUtils.getResIdID("conversation_addother_conference"));
        addOtherConference.setVisible(false);
        addOtherConference.setActionListener(this);
    }
    private void initRecordingBar() {
        recordingBar = (RecordingBar) findViewById(ResourceUtils.getResIdID("conversation_recordingbar"));
        recordingBar.setVisible(false);
    }

    private void initVideoStatusBar() {
        videoStatusBar = (VideoStatusBar) findViewById(ResourceUtils.getResIdID("conversation_videostatus_bar"));
        videoStatusBar.setVisible(false);
    }

    /**
     * The fragment manager must exist before onViewAndServiceReady and unbindRemoteService show
     * the incoming, outgoing and connected fragments.
     */
    private void initFragments() {
        fragmentContainer = (ViewGroup) findViewById(ResourceUtils.getResIdID("fragment_container"));
        fragmentManagerHelper = new CallFragmentManager(fragmentContainer, getFragmentManager());
    }

    @Override
    public void onContentBitmapReady(ContentFrame renderingFrame, Bitmap[][] bitmaps) {
        videoGroupView.uploadBitmap(renderingFrame, bitmaps);
    }

    @Override
    public void onContentTypeUnkown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private CameraOrientationChangeListener cameraOrientationListener=new CameraOrientationChangeListener() {
        @Override
        public void onChanged(int orientation) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // The camera receiver is registered here and unregistered in onPause, so each registration
        // has a matching removal.
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.valvirex.android.broadcast.camera");
        registerReceiver(cameraReceiver, filter);


        videoGroupView.onResume();
        fragmentManagerHelper.onResume();
        cancelNotifications();
        // Video is restarted unless the user muted it or the call is audio-only.
        if(!toolbar.getMuteVideoState()&& callMode!=CallMode.CallMode_AudioOnly) {
            setVideoMuted(false);
        }
        if (requestedOrientation != -1) {
            applyOrientation(requestedOrientation);
        }
        L.i(TAG, "onResume");

    }

    private void cancelNotifications(){
        if(notificationManager!=null) notificationManager.cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.i(TAG, "onPause");
        unregisterReceiver(cameraReceiver);
        videoGroupView.onPause();
        fragmentManagerHelper.onPause();
        if(callActive.get() && callMode != CallMode.CallMode_AudioVideo && callMode == CallMode.CallMode_AudioOnly) {
        }
        // In AudioVideo mode, video is muted and the camera released while the screen is paused;
        // onResume turns it back on.
        if(callMode== CallMode.CallMode_AudioVideo){
            setVideoMuted(true);
        }

    }

    /**
     * Tap priority: an open invite panel closes first, then an open add-other panel (which also
     * shows the toolbar); otherwise the toolbar toggles. The avatar row is shown only while the
     * toolbar is hidden.
     */
    private View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(addOtherConference.getVisible() == true){
                addOtherConference.setVisible(false);
                observerLayout.setVisibility(toolbar.getVisible() ? View.GONE : View.VISIBLE);
            }else if(addOther.getVisible() == true){
                addOther.setVisible(false);
                setToolbarVisible(true);
                observerLayout.setVisibility(toolbar.getVisible() ? View.GONE : View.VISIBLE);
            } else {
                setToolbarVisible(toolbar.getVisible() ? false : true);
                observerLayout.setVisibility(toolbar.getVisible() ? View.GONE : View.VISIBLE);
            }
        }
    };

    /**
     * A long press toggles the toolbar and moves the thumbnails back to their original positions.
     * Returning false leaves the event unconsumed.
     */
    private View.OnLongClickListener frameLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            setToolbarVisible(!toolbar.getVisible());
            observerLayout.setVisibility(toolbar.getVisible() ? View.GONE : View.VISIBLE);
            videoGroupView.moveThumbCellsToOriginal();
            return false;
        }
    };

    private GestureDetector.OnDoubleTapListener frameDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            handleDoubleTap(e);
            return false;
        }
    };

    /**
     * Turns a double tap into one FECC step toward the tapped side, with a speed that grows with
     * the distance from the screen center.
     */
    private void handleDoubleTap(MotionEvent e) {
        Display display = getWindowManager().getDefaultDisplay();
        // Integer division halves the display width before the float conversion, so 1080 gives
        // 540.
        float width = display.getWidth() / 2;

        float mOffsetX = e.getX() - width;
        // the camera's view angle is 90 degrees
        float theta = (float)Math.atan(Math.abs(mOffsetX) / (width / Math.tan(1.5707964F / 2.0F)));
        // The tangent of half a right angle is 1, so theta is atan(|offset| / width). For a 1080
        // px display, a tap at x = 1080 gives offset 540, theta 45°, speed (int)(45 × 0.9) = 40
        // and a right step. A tap exactly at the center gives speed 0 and the default left step.
        FECCCommand action = FECCCommand.FECC_STEP_LEFT;
        if(mOffsetX > 0) {
            action = FECCCommand.FECC_STEP_RIGHT;
        }

        int angle = (int)(theta * 180 / Math.PI);
        int speed = (int)((float) angle * (float) (1.3 - angle * 0.008888888888888889));
        if(getService() != null && mainCellInfo != null) {
            try {
                getService().sendFeccCommand(mainCellInfo.getParticipantId(),action,speed);
            } catch (RemoteException ex) {
                L.e(TAG, "aidl error", ex);
            }
        }
    }

    /**
     * Showing the toolbar clears fullscreen and either cancels a pending status-bar hide or
     * redraws the current status. Hiding it also hides the status bar and enters fullscreen.
     */
    private void setToolbarVisible(boolean bln) {
        if(bln) {
            if(videoStatusBar.isStatusVisible()) {
                cancelHideStatusBar();
            } else {
                videoStatusBar.updateStatus(videoStatusBar.getCurrentVideoStatus());
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            videoStatusBar.setVisible(false);
            cancelHideStatusBar();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        toolbar.setVisible(bln);
    }

    /**
     * Fires 7 s after the last touch release, layout change or connect; it hides the toolbar and
     * shows the avatar row.
     */
    private Runnable hideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            setToolbarVisible(false);
            observerLayout.setVisibility(View.VISIBLE);
        }
    };

    private Runnable hideStatusBarRunnable = new Runnable() {
        @Override
        public void run() {
            videoStatusBar.setVisible(false);
        }
    };

    /**
     * Every touch goes to the views first and is then reported as consumed. Any down or move stops
     * the hide timer, and a release or cancel restarts it, so the toolbar stays up while a finger
     * is down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        switch(ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                L.i(TAG, "dispatchTouchEvent up");
                resetHideToolbarTimer();
                break;
            default:
                cancelHideToolbarTimer();
        }
        return true;
    }

    private void resetHideToolbarTimer() {
        handler.removeCallbacks(hideToolbarRunnable);
        handler.postDelayed(hideToolbarRunnable, 7000);
    }

    private void cancelHideToolbarTimer() {
        handler.removeCallbacks(hideToolbarRunnable);
    }

    private void scheduleHideStatusBar() {
        handler.removeCallbacks(hideStatusBarRunnable);
        handler.postDelayed(hideStatusBarRunnable, 5000);
    }

    private void cancelHideStatusBar() {
        handler.removeCallbacks(hideStatusBarRunnable);
    }
    /**
     * Only a positive detection acts. In AudioVideo mode the mic is muted and reported, and
     * howling muting is enabled. In every mode the hint, the top area and the toolbar are shown.
     */
    private void handleHowlingDetected(Boolean detected) {
        try {
            if(detected) {
                if(callMode == CallMode.CallMode_AudioVideo) {
                    setMute(true,true);
                    getService().setHowlingMuted(true);
                }
                volumeBrightnessView.showHowlingHint();
                toolbar.setTopAreaVisible(true);
                setToolbarVisible(true);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * A status above NORMAL schedules a 5 s hide only when the bar is not yet visible and the
     * toolbar is hidden. A normal status cancels any pending hide, and the bar is updated in both
     * cases.
     */
    private void handleVideoStatus(int videoStatus) {
        if(videoStatus > VideoStatusBar.VideoStatus.VIDEO_STATUS_NORMAL.getValue()) {
            if(!videoStatusBar.isStatusVisible() && !toolbar.getVisible()) {
                scheduleHideStatusBar();
            }
        } else {
            if(videoStatusBar.isStatusVisible()) {
                cancelHideStatusBar();
            }
        }
        videoStatusBar.updateStatus(videoStatus);
    }

  
    /**
     * Volume keys adjust the call volume view while callActive is set and are consumed; otherwise
     * they fall through to super. The back key returns false without calling super, which bypasses
     * the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch(keyCode){
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(callActive.get()) {
                    volumeBrightnessView.volumeDown();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if(callActive.get()) {
                    volumeBrightnessView.volumeUp();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startAudioSession() {
        if(getService() != null) {
            try {
                getService().startAudioSession();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Last content-visibility decision from handleLayoutChanged, reused when add-other
     * placeholders redraw the layout.
     */
    private boolean contentShowing;
    @Override
    public void onPhoneCallStart() {
        L.i(TAG, "onPhoneCallStart");
        if(getService() != null && (callMode == CallMode.CallMode_AudioVideo ||callMode==CallMode.CallMode_AudioOnly) && !toolbar.getMuteState()) {
            toggleMute();
        }
    }

    @Override
    public void onPhoneCallStop() {
        L.i(TAG, "onPhoneCallStop");
    }
    /**
     * Adds the placeholders to layoutInfos and redraws before asking the service.
     * createLayoutInfos may rewrite nemo-number entries of remoteUri, so the service receives the
     * rewritten list.
     */
    private void addOtherParticipants(int callIndex,ArrayList<String> remoteUri){
        if(getService() != null && remoteUri != null) {


            ArrayList<SDKLayoutInfo> layoutInfo=createLayoutInfos(remoteUri);
            if (this.layoutInfos ==null) {
                this.layoutInfos = new ArrayList<SDKLayoutInfo>();
            }
            this.layoutInfos.addAll(layoutInfo);
            updateLayoutInfos(this.layoutInfos,contentShowing);

            try {
                getService().addOther(callIndex,userProfile.getCellPhone(),remoteUri);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On a failed callee, the matching placeholder (remote ID compared case-insensitively) leaves
     * layoutInfos, is marked failed and is removed from the view; a success changes nothing. The
     * break right after remove ends the for-each before its iterator advances over the changed
     * list.
     */
    private void handleCalleeState(CalleeStateInfo info){



        boolean isSuccess=info.getIsSuccess();
        for (SDKLayoutInfo layoutInfo:layoutInfos){
            if(layoutInfo.getRemoteID().equalsIgnoreCase(info.getRemoteURI()) && !isSuccess){
                layoutInfos.remove(layoutInfo);
                layoutInfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddotherFailed);
                removeAddOther(layoutInfo);
                break;
            }

        }
    }
    /**
     * For each cancelled URI, the first matching entry is removed the same way, and the service is
     * then told to cancel all of them. The inner break stops iteration over the list just
     * modified.
     */
    private void cancelAddOther(int callIndex,ArrayList<String> remoteUri){


        if (getService() != null && remoteUri != null) {
            for (String remoteId:remoteUri){
                for (SDKLayoutInfo layoutinfo:layoutInfos){
                    if (layoutinfo.getRemoteID().equalsIgnoreCase(remoteId)){
                        layoutInfos.remove(layoutinfo);
                        layoutinfo.setLayoutVideoState(LayoutVideoState.kLayoutStateAddotherFailed);
                        removeAddOther(layoutinfo);
                        break;
                    }
                }
            }
            try {
                getService().cancelAddOther(callIndex, remoteUri);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Answers an invite on its own index with the chosen mode; unlike the other answer calls, the
     * final flag is true.
     */
    private void answerCallWithMode(int callIndex,String remoteUri,PeerType peerType,CallMode callmode){
        if(getService() != null) {
            try {

                getService().answerCall(false, callIndex, remoteUri, peerType,
                      callmode,true);

            } catch (RemoteException e) {
            }
        }
    }
    /**
     * Hangs up the given index with reason "busy", leaving this screen's call untouched.
     */
    private void rejectAsBusy(int callIndex){
        if (getService()!=null){
            try {
                getService().hangup(callIndex,"busy");
            } catch (RemoteException e) {
            }
        }
    }

    private void cancelHandUp() {
        if(getService()!=null){
            try {
                getService().cancelHandUp();
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void setForceLayout(int layoutMode) {
        if(getService()!=null){
            try {
                getService().setForceLayout(layoutMode);
            } catch (RemoteException e) {
            }
        }
    }
    @Override
    public void setContentMode(boolean isDuo) {
        if(getService()!=null){
            try {
                getService().setContentMode(isDuo);
            } catch (RemoteException e) {
            }
        }
    }





    /**
     * A non-empty capture is decoded, watermarked and written to the gallery; null or empty data
     * shows the failure toast instead.
     */
    public void onCaptureSaved(byte[] data) {
        if(data != null && data.length != 0) {
            AlertUtil.toastText(ResourceUtils.getResStringID("capture_saved"));
            Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
            image = addWatermark(image);
            CommonUtils.writeBitmapToGallery(getApplicationContext(), image);
        } else {
            AlertUtil.toastText(ResourceUtils.getResStringID("capture_failed"));
        }
    }

    /**
     * Both the decoded watermark and the input image are recycled after combining, so callers must
     * use only the returned bitmap.
     */
    private Bitmap addWatermark(Bitmap image) {
        Resources resources = getResources();
        Bitmap watermark = BitmapFactory.decodeResource(resources, ResourceUtils.getResDrawableID("water_mark_360"));
        Bitmap bmp = CommonUtils.toConformBitmap(image, watermark, false);
        watermark.recycle();
        image.recycle();
        return bmp;
    }




    /**
     * Cell currently in the main position, set by onChanged. FECC, recording, buzzer and capture
     * all target it, and FECC, recording and capture check it for null first.
     */
    private SDKLayoutInfo mainCellInfo = null;

    @Override
    public void onChanged(SDKLayoutInfo layoutInfo) {
        mainCellInfo = layoutInfo;
        if(mainCellInfo != null) {
            L.i(TAG, "main cell: " + layoutInfo.getRemoteName());
        }

        toolbar.setRecordButtonEnable(mainCellInfo != null
                && mainCellInfo.getRemoteType() == DeviceType.HARD
                && isNemoInCircles(BaseUtils.toLong(RemoteUri.getUriValue(mainCellInfo.getRemoteID()),-1L))
                && callMode != CallMode.CallMode_AudioOnly);
        toolbar.setBuzzerButtonEnable(mainCellInfo != null
                && mainCellInfo.getRemoteType() == DeviceType.HARD
                && ringReminder);


        toolbar.setFeccUpDownEnable(mainCellInfo != null && isFeccUp(mainCellInfo.getFeccOri()), mainCellInfo != null && isFeccDown(mainCellInfo.getFeccOri()));

        toolbar.setCaptureButtonEnable(mainCellInfo != null);


        toolbar.setAddotherButtonEnable(callMode==CallMode.CallMode_Observer?false:true);

    }

    /**
     * feccOri is a bit mask in which 0x02 allows up and 0x04 allows down; 6 enables both, and 2
     * enables only up.
     */
    private boolean isFeccUp(int feccDirection) {
        return (feccDirection & 0x02) != 0;
    }

    private boolean isFeccDown(int feccDirection) {
        return (feccDirection & 0x04) != 0;
    }

    /**
     * send speaker request
     */
    public void sendSpeakRequest() {
        // Needs the conference number stored on CONNECTED; without it nothing is sent and no toast
        // appears. The toast still shows when the request throws.
        if(vcNumber!=null&&!vcNumber.isEmpty()){
            try {
                getService().sendSpeakRequest(vcNumber);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            AlertUtil.toastText(ResourceUtils.getResStringID("speak_request_sent"));
        }
    }
    /**
     * cancel speaker request
     */
    public void cancelSpeakRequest() {
        // Has the same precondition as sendSpeakRequest, but shows no toast.
        if(vcNumber!=null&&!vcNumber.isEmpty()){
            try {
                getService().cancelSpeakRequest(vcNumber);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
