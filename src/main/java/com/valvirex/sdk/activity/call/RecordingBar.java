/*
 * Shows a recording indicator made of a timer text and a blinking icon, each driven by a Runnable
 * that reposts itself. State changes arrive through updateState. STARTING shows a "preparing"
 * label and resets the counter, ACTING starts both loops, and IDLE stops them and hides the bar.
 * The runnables and the start and stop methods share elapsedMillis and the two views, which
 * initView fills in from each constructor.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.log.L;
import android.util.AttributeSet;
import android.utils.BaseUtils;
import android.utils.ResourceUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.shared.call.RecordingState;

public class RecordingBar extends RelativeLayout {

    private TextView timerText;
    private ImageView recordingIcon;

    private RecordingState recordingState;
    /**
     * Counts whole seconds through the timer loop instead of reading a clock. It is reset only
     * when STARTING arrives, so a STARTING then ACTING sequence counts from zero.
     */
    long elapsedMillis = 0;
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick adds exactly 1000 ms, so after three ticks the text shows
            // formatDuration(3000).
            elapsedMillis += 1000;
            timerText.setText(BaseUtils.formatDuration(elapsedMillis));
            // Reposting on the same view keeps the loop running until stopRecording removes it.
            timerText.postDelayed(timerRunnable, 1000);
        }
    };
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses INVISIBLE rather than GONE, so the blinking never shifts the layout around the
            // icon.
            recordingIcon.setVisibility(recordingIcon.getVisibility()==VISIBLE?INVISIBLE:VISIBLE);
            recordingIcon.postDelayed(blinkRunnable, 500);
        }
    };

    public RecordingBar(Context context) {
        super(context);
        initView();
    }

    public RecordingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        inflate(getContext(), ResourceUtils.getResLayoutID("conversation_recording_bar"), this);
        timerText = (TextView) findViewById(ResourceUtils.getResIdID("video_recording_timer"));
        recordingIcon = (ImageView) findViewById(ResourceUtils.getResIdID("video_recording_icon"));
    }

    public void setVisible(boolean bVisible) {
        // A hidden bar keeps its layout space, because INVISIBLE is used rather than GONE.
        setVisibility(bVisible ? VISIBLE : INVISIBLE);
    }

    private void startRecording(){
        setVisible(true);
        // The first tick waits a full second, so the preparing text set by STARTING stays until
        // then.
        timerText.postDelayed(timerRunnable, 1000);
        recordingIcon.postDelayed(blinkRunnable,500);
    }

    private void stopRecording(){
        // Both callbacks must be removed before hiding, or the two loops keep reposting while the
        // bar is hidden.
        timerText.removeCallbacks(timerRunnable);
        recordingIcon.removeCallbacks(blinkRunnable);
        setVisible(false);
    }

    private void showStopReason(String reason){
        if(reason!=null) {
            // Stays -1 when the reason is null or matches none of the four codes; the matching
            // ignores case.
            int resStringID = -1;
            if (reason.equalsIgnoreCase("RECORD_REASON_LOCAL_SPACE_FULL")) {
                resStringID = ResourceUtils.getResStringID("recording_text_stopped_nemo_no_space");
            } else if (reason.equalsIgnoreCase("RECORD_REASON_REMOTE_NO_NEMO")) {
                resStringID = ResourceUtils.getResStringID("recording_text_stopped_no_nemo_exist");
            } else if (reason.equalsIgnoreCase("RECORD_REASON_EXPIRE")) {
                resStringID = ResourceUtils.getResStringID("recording_text_stopped_expired");
            } else if (reason.equalsIgnoreCase("RECORD_REASON_ACCOUNT_NO_SPACE")) {
                resStringID = ResourceUtils.getResStringID("recording_text_stopped_account_no_space");
            }
        }
    }

    /**
     * update the state text value.
     *
     * @param state state of recording.
     * @param reason reason if recording stopped.
     */
    public void updateState(RecordingState state, String reason) {
        L.i("reason "+reason);
        recordingState = state;
        switch (state) {
            case RECORDING_STATE_ACTING:
                startRecording();
                break;
            case RECORDING_STATE_IDLE:
                stopRecording();
                showStopReason(reason);
                break;
            case RECORDING_STATE_STARTING:
                // setText with a resource id makes the TextView look up the string itself.
                timerText.setText(ResourceUtils.getResStringID("recording_text_preparing"));
                setVisible(true);
                elapsedMillis = 0;
                break;
            default:
                break;
        }
    }

    public RecordingState getRecordingState(){
        return recordingState;
    }
}
