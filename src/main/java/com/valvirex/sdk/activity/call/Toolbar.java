/*
 * Lays out a call toolbar that inflates one of two layouts for the current call layout type. Its
 * buttons forward numbered action codes, sometimes with a Bundle of flags, to a
 * CallActionListener. It also keeps mute, video-mute, buzzer and recording state and restores that
 * state onto freshly inflated views. setLayoutStatus must run first: it inflates the views and
 * calls initViews, which looks up every child view and wires its listener. Far-end camera control
 * comes from four direction buttons and a drag pad, and every movement goes through
 * sendFeccCommand, which drops repeated starts and turns a stop into the code that matches the
 * running movement. setVisible and hide fade the whole toolbar in and out with the two alpha
 * animations made in the constructors.
 */
package com.valvirex.sdk.activity.call;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.log.L;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.sdk.base.widget.CallRosterView;
import com.valvirex.sdk.base.widget.CallStatisticsView;
import com.valvirex.shared.call.RecordingState;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A RelativeLayout that holds no child views until setLayoutStatus inflates a layout into it.
 * Every view field is reassigned from that layout by initViews and stays null before the first
 * inflation.
 */
public class Toolbar extends RelativeLayout {

    private RelativeLayout topArea;

    private ViewGroup toolbarTopLayout;

    private ViewGroup toolbarRightLayout;

    /**
     * Found only in the SVC_OR_HARD layout, so setHandupViewVisibility and
     * setMicMuteViewVisibility null-check them.
     */
    private RelativeLayout handupView, micMuteView;

    private ImageButton muteButton;

    private TextView handupText;

    /**
     * Counts long presses on the mute button. Any tap on mute sets it back to 0, and the third
     * long press reveals the stats, roster and dump buttons and restarts the count.
     */
    private int muteLongPressCount;

    private ImageButton muteVideoButton;

    private Button enableVoiceButton;

    private ImageButton capuerBtn, switchSpeakerButton, audioOnlyButton;

    private ImageButton handupButton;

    private ImageButton buzzerButton;

    private ImageButton endCallButton;

    private ImageButton recordingButton;

    private ImageButton addOtherButton;

    private RelativeLayout switchSpeakerLayout, switchCameraLayout;

    /**
     * Looked up in every inflated layout and made visible only by showExtraButtons.
     */
    private Button rosterButton, statsButton, saveDumpButton;

    /**
     * Written by setMuteState and reapplied to the new mute button in initViews, so the mute look
     * survives a layout switch.
     */
    private AtomicBoolean muted = new AtomicBoolean(false);

    private AtomicBoolean muteVideo = new AtomicBoolean(false);

    private AtomicBoolean buzzer = new AtomicBoolean(false);

    /**
     * Changed only by setRecordingState; the recording button's click handler reads it to choose
     * between stopping and requesting a recording.
     */
    private boolean recording;

    /**
     * The visibility the caller asked for. The hide animation's end listener checks it before
     * setting GONE.
     */
    private boolean visible = false;

    /**
     * Created on the first capture click and reused for later clicks.
     */
    private MediaPlayer cameraSound;

    private ImageButton switchCameraButton,
            feccLeft, feccRight,
            feccUp, feccDown;

    private ImageView feccBg,
            feccPan,
            feccBgLeft, feccBgRight,
            feccBgUp, feccBgDown;

    /**
     * feccHorizontal and feccVertical are set by setFeccDirections and decide which axes the drag
     * pad moves and reports. audioOnly and speakerOn are flipped locally by their buttons, and
     * speakerOn starts true.
     */
    private boolean feccHorizontal = false,
            feccVertical = false,
            audioOnly = false,
            publicNemo,
            speakerOn = true;

    private RelativeLayout feccControl;

    private CallActionListener actionListener;

    private CallStatisticsView statisticsView;

    private CallRosterView rosterView;

    /**
     * Null until the first setLayoutStatus call. setLayoutStatus compares against it to skip
     * re-inflating, and initViews branches on it.
     */
    private CallActivity.CallLayoutType layoutType;

    /**
     * Every button handler calls actionListener without a null check, so this must be set before
     * the user can touch the toolbar.
     */
    public void setActionListener(CallActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private AlphaAnimation showAnimation = null;

    private AlphaAnimation hideAnimation = null;

    public Toolbar(Context context) {
        super(context);
        initAnimations();
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    /**
     * Fade-in takes 150 ms and fade-out 300 ms. Fill-after keeps the toolbar at zero alpha after
     * the fade-out until the end listener sets it GONE.
     */
    private void initAnimations() {
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(150);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(300);
        hideAnimation.setFillEnabled(true);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // If setVisible(true) ran while the fade-out was playing, visible is true again
                // and the toolbar is not taken away.
                if (!visible) {
                    // Clearing the animation drops the filled-after zero alpha, so the next show
                    // does not start from a transparent view.
                    clearAnimation();
                    setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Reached only from the third long press on the mute button.
     */
    private void showExtraButtons() {
        statsButton.setVisibility(View.VISIBLE);
        rosterButton.setVisibility(View.VISIBLE);
        saveDumpButton.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart to the switch-camera click handler, which disables the button until this method
     * or setSwitchCameraButtonEnable(true) runs.
     */
    public void enableSwitchCamera() {
        switchCameraButton.setEnabled(true);
    }

    /**
     * Called after each inflation, because removeAllViews in setLayoutStatus discarded the
     * previous views. The three extra buttons exist in both layouts. The branch on layoutType then
     * finds and wires either the full landscape set or the smaller portrait set.
     */
    private void initViews() {
        toolbarTopLayout = (ViewGroup) findViewById(ResourceUtils.getResIdID("toolbar_top_layout"));
        toolbarRightLayout = (ViewGroup) findViewById(ResourceUtils.getResIdID("toolbar_right_layout"));
        statsButton = (Button) findViewById(ResourceUtils.getResIdID("stats_btn"));
        rosterButton = (Button) findViewById(ResourceUtils.getResIdID("roster_btn"));
        saveDumpButton = (Button) findViewById(ResourceUtils.getResIdID("save_dump"));

        statsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // statisticsView comes from setStatisticsView; its close listener reports 102 and
                // hides it again.
                statisticsView.setVisibility(View.VISIBLE);
                actionListener.onCallAction(101, null);
            }
        });

        rosterButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // rosterView comes from setRosterView; its close listener hides it and reports
                // 104.
                rosterView.setVisibility(View.VISIBLE);
                actionListener.onCallAction(103, null);
            }
        });
        saveDumpButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                actionListener.onCallAction(105, null);
            }
        });

        // The landscape layout, which has the camera, speaker, audio-only, recording, capture,
        // hand-raise, buzzer, add-participant and far-end camera controls.
        if (layoutType == CallActivity.CallLayoutType.SVC_OR_HARD) {

            // top
            topArea = (RelativeLayout) findViewById(ResourceUtils.getResIdID("top_area"));

            enableVoiceButton = (Button) findViewById(ResourceUtils.getResIdID("enable_voice"));

            switchCameraLayout = (RelativeLayout) findViewById(ResourceUtils.getResIdID("switch_camera_layout"));
            switchCameraButton = (ImageButton) findViewById(ResourceUtils.getResIdID("switch_camera"));
            audioOnlyButton = (ImageButton) findViewById(ResourceUtils.getResIdID("audio_only_btn"));
            switchSpeakerLayout = (RelativeLayout) findViewById(ResourceUtils.getResIdID("switch_speaker_layout"));
            switchSpeakerButton = (ImageButton) findViewById(ResourceUtils.getResIdID("switch_speaker"));
            feccLeft = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_left"));
            feccRight = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_right"));
            feccUp = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_up"));
            feccDown = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_down"));
            feccControl = (RelativeLayout) findViewById(ResourceUtils.getResIdID("fecc_control"));
            feccBg = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg"));
            feccBgLeft = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg_left"));
            feccBgRight = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg_right"));
            feccBgUp = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg_up"));
            feccBgDown = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg_down"));
            feccPan = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_pan"));

            recordingButton = (ImageButton) findViewById(ResourceUtils.getResIdID("recording_btn"));
            capuerBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("capture_btn"));

            micMuteView = (RelativeLayout) findViewById(ResourceUtils.getResIdID("mic_mute_view"));
            muteButton = (ImageButton) findViewById(ResourceUtils.getResIdID("mute_btn"));

            handupView = (RelativeLayout) findViewById(ResourceUtils.getResIdID("handup_view"));
            handupButton = (ImageButton) findViewById(ResourceUtils.getResIdID("handup_btn"));
            handupText = (TextView) findViewById(ResourceUtils.getResIdID("handup_text"));
            // The hand button starts selected, so its first tap reports 204.
            handupButton.setSelected(true);

            endCallButton = (ImageButton) findViewById(ResourceUtils.getResIdID("endcall_btn"));

            muteVideoButton = (ImageButton) findViewById(ResourceUtils.getResIdID("mute_video_btn"));
            buzzerButton = (ImageButton) findViewById(ResourceUtils.getResIdID("buzzer_btn"));

            addOtherButton = (ImageButton) findViewById(ResourceUtils.getResIdID("addother_btn"));

            setupFeccButtons();
            enableVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onCallAction(18, null);
                    // The top area is hidden right after reporting 18 and is shown again only
                    // through setTopAreaVisible.
                    topArea.setVisibility(GONE);
                }
            });
            endCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button first turns a double tap into one 3 action. Nothing
                    // here enables it again; only a new inflation makes a fresh, enabled button.
                    endCallButton.setEnabled(false);
                    actionListener.onCallAction(3, null);
                }
            });

            // Puts the stored mute icon on the newly found button before any click can happen.
            setMuteState(muted.get());
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    muteLongPressCount = 0;
                    // A tap only reports 6. The muted flag and icon change only when the owner
                    // calls setMuteState.
                    actionListener.onCallAction(6, null);
                }
            });

            handupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selected reports 204 and leaves the state for the owner to change.
                    // Unselected selects the button first, which also switches its label, and then
                    // reports 205.
                    if (handupButton.isSelected()) {
                        actionListener.onCallAction(204, null);
                    } else {
                        setHandupBtnSelectState(true);
                        actionListener.onCallAction(205, null);
                    }
                }
            });

            // Only stores the flag again; no video-mute listener is wired in this method.
            setMuteVideoState(muteVideo.get());

            setBuzzerState(buzzer.get());
            buzzerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onCallAction(17, null);
                }
            });

            addOtherButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onCallAction(19, null);
                }
            });
            recordingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When recording, stopRecording reports 5 and resets the icon; otherwise 4 is
                    // reported. The flag itself is not changed here, so the check below disables
                    // the button only on the stop path, until setRecordingState enables it again.
                    if (recording) {
                        stopRecording();
                    } else {
                        requestRecording();
                    }
                    if (recording) {
                        recordingButton.setEnabled(false);
                    }
                }

                private void requestRecording() {
                    actionListener.onCallAction(4, null);
                }
            });

            capuerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports 7 and then plays the shutter sound locally.
                    actionListener.onCallAction(7, null);
                    playCaptureSound();
                }
            });

            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button disables itself on the first tap, so later taps send no further 8
                    // until it is enabled again.
                    if(switchCameraButton.isEnabled()) {
                        switchCameraButton.setEnabled(false);
                        actionListener.onCallAction(8, null);
                    }
                }

            });

            audioOnlyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled after one toggle until setAudioOnlyButtonEnable(true). In
                    // audio-only mode the camera-switch layout is swapped for the speaker-switch
                    // layout, and the new flag goes in the Bundle under key_call_audio_only_flag
                    // with action 25.
                    if (audioOnlyButton.isEnabled()) {
                        audioOnlyButton.setEnabled(false);
                        audioOnly = !audioOnly;
                        if (audioOnly) {
                            switchCameraLayout.setVisibility(GONE);
                            switchSpeakerLayout.setVisibility(VISIBLE);
                        } else {
                            switchCameraLayout.setVisibility(VISIBLE);
                            switchSpeakerLayout.setVisibility(GONE);
                        }
                        setAudioOnlyState(audioOnly);
                        Bundle bundleAudioOnly = new Bundle();
                        bundleAudioOnly.putBoolean("key_call_audio_only_flag", audioOnly);
                        actionListener.onCallAction(25, bundleAudioOnly);
                    }
                }

            });

            switchSpeakerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as audio-only: one toggle, then disabled until
                    // setSwitchSpeakerButtonEnable(true). The new speakerOn value is sent under
                    // key_call_speaker_mode_flag with action 26.
                    if (switchSpeakerButton.isEnabled()) {
                        switchSpeakerButton.setEnabled(false);
                        speakerOn = !speakerOn;
                        setToolbarSpeakerOnState(speakerOn);
                        Bundle bundleSpeaker = new Bundle();
                        bundleSpeaker.putBoolean("key_call_speaker_mode_flag", speakerOn);
                        actionListener.onCallAction(26, bundleSpeaker);
                    }
                }
            });

        } else if (layoutType == CallActivity.CallLayoutType.P2P_NO_HARD) {
            // The portrait layout has only switch camera, mute, end call and the top area. The
            // nulled fields make the null-checked setters skip these controls.
            recordingButton = null;
            capuerBtn = null;
            feccLeft = null;
            feccRight = null;
            feccControl = null;
            feccBgRight = null;
            feccBgLeft = null;
            switchCameraButton = (ImageButton) findViewById(ResourceUtils.getResIdID("switch_camera"));

            muteButton = (ImageButton) findViewById(ResourceUtils.getResIdID("mute_btn"));
            endCallButton = (ImageButton) findViewById(ResourceUtils.getResIdID("endcall_btn"));

            topArea = (RelativeLayout) findViewById(ResourceUtils.getResIdID("top_area"));
            enableVoiceButton = (Button) findViewById(ResourceUtils.getResIdID("enable_voice"));
            enableVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onCallAction(18, null);
                    topArea.setVisibility(GONE);
                }
            });
            endCallButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    endCallButton.setEnabled(false);
                    actionListener.onCallAction(3, null);
                }
            });

            setMuteState(muted.get());
            muteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    muteLongPressCount = 0;
                    actionListener.onCallAction(6, null);
                }
            });

            setMuteVideoState(muteVideo.get());

            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(switchCameraButton.isEnabled()) {
                        switchCameraButton.setEnabled(false);
                        actionListener.onCallAction(8, null);
                    }
                }

            });
        }

        // Attached after either branch. Returning true consumes the long press, so the tap
        // listener does not also reset the count. Example: three long presses take the count 1, 2,
        // 3, show the extra buttons and set it back to 0.
        if (muteButton != null) {
            muteButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    muteLongPressCount++;
                    if (muteLongPressCount >= 3) {
                        showExtraButtons();
                        muteLongPressCount = 0;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Works out the coordinate the pan handle slides to for a direction button. Left and up use
     * the button's own x or y. Right and down subtract its width or height, so a right button at x
     * 300 that is 40 wide gives 260. Any other button gives 0.
     */
    private float getFeccTarget(final ImageButton button) {
        float position = 0;
        if (button == feccRight) {
            position = feccRight.getX() - feccRight.getWidth();
        } else if (button == feccLeft) {
            position = feccLeft.getX();
        } else if (button == feccUp) {
            position = feccUp.getY();
        } else if (button == feccDown) {
            position = feccDown.getY() - feccDown.getHeight();
        }
        return position;
    }

    /**
     * Runs on a long press. It slides the pan toward the pressed direction in 100 ms, shows that
     * direction's highlight and hides the neutral background. The pan stays there until
     * resetFeccPan runs on release.
     */
    private void showFeccArrow(final ImageButton button) {
        float position = getFeccTarget(button);
        ObjectAnimator animator = null;
        if (button == feccLeft) {
            feccBgLeft.setVisibility(VISIBLE);
            animator = ObjectAnimator.ofFloat(feccPan, "x", position);
        } else if (button == feccRight) {
            feccBgRight.setVisibility(VISIBLE);
            animator = ObjectAnimator.ofFloat(feccPan, "x", position);
        } else if (button == feccUp) {
            feccBgUp.setVisibility(VISIBLE);
            animator = ObjectAnimator.ofFloat(feccPan, "y", position);
        } else if (button == feccDown) {
            feccBgDown.setVisibility(VISIBLE);
            animator = ObjectAnimator.ofFloat(feccPan, "y", position);
        }
        animator.setDuration(100);
        animator.start();
        feccBg.setVisibility(INVISIBLE);
    }

    /**
     * Runs on a tap: the pan nudges out to the target and back to its layout left or top in 200
     * ms. The listener shows the matching highlight at the start and restores the neutral
     * background at the end.
     */
    private void animateFeccReturn(final ImageButton button) {
        float position = getFeccTarget(button);
        ObjectAnimator animator = null;
        if (button == feccLeft) {
            animator = ObjectAnimator.ofFloat(feccPan, "x", feccPan.getLeft(), position, feccPan.getLeft());
            animator.setDuration(200);
        } else if (button == feccRight) {
            animator = ObjectAnimator.ofFloat(feccPan, "x", feccPan.getLeft(), position, feccPan.getLeft());
            animator.setDuration(200);
        } else if (button == feccUp) {
            animator = ObjectAnimator.ofFloat(feccPan, "y", feccPan.getTop(), position, feccPan.getTop());
            animator.setDuration(200);
        } else if (button == feccDown) {
            animator = ObjectAnimator.ofFloat(feccPan, "y", feccPan.getTop(), position, feccPan.getTop());
            animator.setDuration(200);
        }
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
                if (button == feccLeft) {
                    feccBg.setVisibility(INVISIBLE);
                    feccBgLeft.setVisibility(VISIBLE);
                } else if (button == feccRight) {
                    feccBg.setVisibility(INVISIBLE);
                    feccBgRight.setVisibility(VISIBLE);
                } else if (button == feccUp) {
                    feccBg.setVisibility(INVISIBLE);
                    feccBgUp.setVisibility(VISIBLE);
                } else if (button == feccDown) {
                    feccBg.setVisibility(INVISIBLE);
                    feccBgDown.setVisibility(VISIBLE);
                }
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                feccBg.setVisibility(VISIBLE);
                if (button == feccLeft) {
                    feccBgLeft.setVisibility(GONE);
                } else if (button == feccRight) {
                    feccBgRight.setVisibility(GONE);
                } else if (button == feccUp) {
                    feccBgUp.setVisibility(GONE);
                } else if (button == feccDown) {
                    feccBgDown.setVisibility(GONE);
                }

            }
        });
        animator.start();
    }

    private void resetFeccPan() {
        // getLeft and getTop are the layout position, so animating x and y to them undoes any drag
        // or arrow offset.
        float x = feccPan.getLeft(), y = feccPan.getTop();
        ObjectAnimator animator = ObjectAnimator.ofFloat(feccPan, "x", x);
        animator.setDuration(100);
        animator.start();

        animator = ObjectAnimator.ofFloat(feccPan, "y", y);
        animator.setDuration(100);
        animator.start();
        feccBg.setVisibility(VISIBLE);
        feccBgUp.setVisibility(GONE);
        feccBgDown.setVisibility(GONE);
        feccBgRight.setVisibility(GONE);
        feccBgLeft.setVisibility(GONE);
    }

    /**
     * Each direction gets a long-press code for continuous movement and a different tap code. The
     * drag pad sends the same long-press codes: 12 left, 13 right, 20 up, 21 down.
     */
    private void setupFeccButtons() {
        setupFeccButton(feccLeft, 12, 15);
        setupFeccButton(feccRight, 13, 16);
        setupFeccButton(feccUp, 20, 22);
        setupFeccButton(feccDown, 21, 23);

        setupFeccPan(feccBg, feccPan);
    }

    /**
     * Starts at 14, so a stop that arrives before any movement is not forwarded.
     */
    private int lastFeccCommand = 14;

    /**
     * The GestureDetector separates a long press from a confirmed single tap. The touch listener
     * always returns true, so the button keeps receiving the rest of the gesture. When the
     * detector does not report an up or cancel as handled, the pan is reset and a stop goes
     * through sendFeccCommand. Example: a long press on left sends 12 and lifting sends 14, which
     * is forwarded because the last command was 12.
     */
    private void setupFeccButton(final ImageButton button, final int longPressCommand, final int tapCommand) {
        final GestureDetector detector = new GestureDetector(button.getContext(), new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                sendFeccCommand(longPressCommand);
                showFeccArrow(button);
            }

            public boolean onSingleTapConfirmed(MotionEvent e) {
                sendFeccCommand(tapCommand);
                animateFeccReturn(button);
                return true;
            }
        });

        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!detector.onTouchEvent(motionEvent)) {
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            resetFeccPan();
                            sendFeccCommand(14);
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * The drag pad treats the background as a square: its half width is used as the centre for
     * both x and y. The dominant axis of the finger offset picks the direction, and only axes
     * enabled by setFeccDirections count. The handle follows the finger but is clamped to a circle
     * of radius bounds - 1.
     */
    private void setupFeccPan(final ImageView panBackground, final ImageView panHandle) {
        panBackground.setLongClickable(true);
        panBackground.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    // Lifting any finger, not only the last one, ends the drag and sends a stop.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        resetFeccPan();
                        sendFeccCommand(14);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getPointerCount() >= 1) {
                            // Example: a background 200 wide and a handle 60 wide give center 100,
                            // half 30 and bounds 70.
                            final int center = panBackground.getWidth() / 2;
                            final int half = panHandle.getWidth() / 2;
                            final int bounds = center - half;
                            float x = motionEvent.getX(0), y = motionEvent.getY(0);
                            float ax = Math.abs(x - center), ay = Math.abs(y - center);
                            // Moves toward one side report its code on every move event, and
                            // sendFeccCommand drops the repeats. A change of direction sends the
                            // new start code with no stop in between.
                            if (x > center && ax > ay && feccHorizontal) {
                                feccBg.setVisibility(INVISIBLE);
                                feccBgRight.setVisibility(VISIBLE);
                                feccBgLeft.setVisibility(GONE);
                                feccBgUp.setVisibility(GONE);
                                feccBgDown.setVisibility(GONE);
                                sendFeccCommand(13);
                            } else if (x < center && ax > ay && feccHorizontal) {
                                feccBg.setVisibility(INVISIBLE);
                                feccBgLeft.setVisibility(VISIBLE);
                                feccBgRight.setVisibility(GONE);
                                feccBgUp.setVisibility(GONE);
                                feccBgDown.setVisibility(GONE);
                                sendFeccCommand(12);
                            } else if (y > center && ay > ax && feccVertical) {
                                feccBg.setVisibility(INVISIBLE);
                                feccBgLeft.setVisibility(GONE);
                                feccBgRight.setVisibility(GONE);
                                feccBgUp.setVisibility(GONE);
                                feccBgDown.setVisibility(VISIBLE);
                                sendFeccCommand(21);
                            } else if (y < center && ay > ax && feccVertical) {
                                feccBg.setVisibility(INVISIBLE);
                                feccBgLeft.setVisibility(GONE);
                                feccBgRight.setVisibility(GONE);
                                feccBgDown.setVisibility(GONE);
                                feccBgUp.setVisibility(VISIBLE);
                                sendFeccCommand(20);
                            }
                            // keep the pan inside the circle of the background
                            double delta = Math.sqrt((x - center) * (x - center) + (y - center) * (y - center));
                            // Example with the numbers above and a touch at (190,110): delta is
                            // about 90.55, which exceeds 69. So newx is about 168.6 and newy about
                            // 107.6, and the handle's x and y become about 138.6 and 77.6.
                            if (delta > bounds - 1) {
                                final float newx = ((x - center) * (bounds - 1) / (float) delta + center);
                                final float newy = ((y - center) * (bounds - 1) / (float) delta + center);
                                if (feccHorizontal) {
                                    panHandle.setX(newx - half);
                                }
                                if (feccVertical) {
                                    panHandle.setY(newy - half);
                                }
                            } else {
                                if (feccHorizontal) {
                                    panHandle.setX(x - half);
                                }
                                if (feccVertical) {
                                    panHandle.setY(y - half);
                                }
                            }
                            invalidate();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Turns raw direction and stop codes into the commands actually sent. Example: after 20, a 14
     * is sent as 24 and 24 is stored. A second 14 then matches neither pair, so nothing is sent
     * and 14 is stored. Tap codes and any other codes are always forwarded.
     */
    private void sendFeccCommand(int command) {
        if (command == 14) {
            // a stop is only sent while a movement runs; vertical movements stop with 24
            if (lastFeccCommand == 12 || lastFeccCommand == 13) {
                actionListener.onCallAction(command, null);
            } else if (lastFeccCommand == 20 || lastFeccCommand == 21) {
                command = 24;
                actionListener.onCallAction(24, null);
            }
        } else if (command == 12 || command == 13 || command == 20 || command == 21) {
            // a repeated start command is not sent again
            if (command == lastFeccCommand) {
                return;
            }
            actionListener.onCallAction(command, null);
        } else {
            actionListener.onCallAction(command, null);
        }
        // Runs also for a stop that was not forwarded, so a later stop stays silent until a new
        // movement begins.
        lastFeccCommand = command;
    }

    /**
     * The icon is reset at once, but the recording flag stays true until setRecordingState reports
     * idle.
     */
    private void stopRecording() {
        actionListener.onCallAction(5, null);
        setButtonIcon(recordingButton, ResourceUtils.getResDrawableID("ic_toolbar_recording"), false);
    }

    /**
     * 刷新顶部和右侧边栏的UI
     */
    public void setLayoutStatus(CallActivity.CallLayoutType layoutStatus) {
        // Does nothing when the type is unchanged. P2P_NO_HARD inflates the portrait layout and
        // SVC_OR_HARD the landscape one. OBSERVER removes all views and inflates nothing. Any
        // other value only records the type and leaves the current views in place.
        if (layoutType != layoutStatus) {
            boolean refreshed = true;
            int resId = 0;
            if (layoutStatus == CallActivity.CallLayoutType.P2P_NO_HARD) {
                resId = ResourceUtils.getResLayoutID("conversation_toolbar_portrait");
            } else if (layoutStatus == CallActivity.CallLayoutType.SVC_OR_HARD) {
                resId = ResourceUtils.getResLayoutID("conversation_toolbar_landscape");
            } else if (layoutStatus != CallActivity.CallLayoutType.OBSERVER) {
                refreshed = false;
            }
            layoutType = layoutStatus;
            if (refreshed) {
                L.i("NEMO_UI", "Toolbar layout select by status: " + layoutStatus);
                // Old views are removed before inflating. After an OBSERVER switch the fields keep
                // pointing at the detached views, because initViews does not run.
                this.removeAllViews();
                if (resId != 0) {
                    View.inflate(getContext(), resId, this);
                    initViews();
                }
                this.invalidate();
            }
        }
    }

    public void setFECCButtonVisible(boolean enabled) {
        if (feccControl != null) {
            // INVISIBLE rather than GONE keeps the control's space in the layout.
            final int value = enabled ? VISIBLE : INVISIBLE;
            feccControl.setVisibility(value);
        }
    }

    /**
     * ImageView.setAlpha(int) takes 0 to 255, so 250 is almost opaque and 50 is faint. Enabling
     * here also undoes the self-disable in the audio-only click handler.
     */
    public void setAudioOnlyButtonEnable(boolean enabled) {
        if (audioOnlyButton != null) {
            if (enabled) {
                audioOnlyButton.setAlpha(250);
            } else {
                audioOnlyButton.setAlpha(50);
            }
            audioOnlyButton.setEnabled(enabled);
        }
    }

    /**
     * Same dimming as the audio-only setter; enabling also undoes the speaker button's
     * self-disable after a toggle.
     */
    public void setSwitchSpeakerButtonEnable(boolean enabled) {
        if (switchSpeakerButton != null) {
            if (enabled) {
                switchSpeakerButton.setAlpha(250);
            } else {
                switchSpeakerButton.setAlpha(50);
            }
            switchSpeakerButton.setEnabled(enabled);
        }
    }

    /**
     * The null check skips the portrait layout, where recordingButton is set to null.
     */
    public void setRecordButtonEnable(boolean enabled) {
        if (recordingButton != null) {
            if (enabled) {
                recordingButton.setAlpha(250);
            } else {
                recordingButton.setAlpha(50);
            }
            recordingButton.setEnabled(enabled);
        }
    }

    public void setCaptureButtonEnable(boolean enabled) {
        if (capuerBtn != null) {
            if (enabled) {
                capuerBtn.setAlpha(250);
            } else {
                capuerBtn.setAlpha(50);
            }
            capuerBtn.setEnabled(enabled);
        }
    }

    public void setAddotherButtonEnable(boolean enabled) {
        if (addOtherButton != null) {
            if (enabled) {
                addOtherButton.setAlpha(250);
            } else {
                addOtherButton.setAlpha(50);
            }
            addOtherButton.setEnabled(enabled);
        }
    }

    /**
     * Also re-enables the button after its click handler disabled it, like enableSwitchCamera but
     * with the dimming.
     */
    public void setSwitchCameraButtonEnable(boolean enabled) {
        if (switchCameraButton != null) {
            if (enabled) {
                switchCameraButton.setAlpha(250);
            } else {
                switchCameraButton.setAlpha(50);
            }
            switchCameraButton.setEnabled(enabled);
        }
    }

    public void setBuzzerButtonEnable(boolean enabled) {
        if (buzzerButton != null) {
            if (enabled) {
                buzzerButton.setAlpha(250);
            } else {
                buzzerButton.setAlpha(50);
            }
            buzzerButton.setEnabled(enabled);
        }
    }

    /**
     * Lets the owner show the top area again after the enable-voice button hid it.
     */
    public void setTopAreaVisible(boolean enabled) {
        if (topArea != null) {
            final int value = enabled ? VISIBLE : INVISIBLE;
            topArea.setVisibility(value);
        }
    }

    /**
     * The flags gate the drag pad in setupFeccPan. The matching direction buttons are shown or set
     * GONE, with null checks for layouts that lack them.
     */
    public void setFeccDirections(boolean horizontal, boolean vertical) {
        feccHorizontal = horizontal;
        feccVertical = vertical;
        if (feccHorizontal) {
            if (feccLeft != null) {
                feccLeft.setVisibility(VISIBLE);
            }
            if (feccRight != null) {
                feccRight.setVisibility(VISIBLE);
            }
        } else {
            if (feccLeft != null) {
                feccLeft.setVisibility(GONE);
            }
            if (feccRight != null) {
                feccRight.setVisibility(GONE);
            }
        }

        if (feccVertical) {
            if (feccUp != null) {
                feccUp.setVisibility(VISIBLE);
            }
            if (feccDown != null) {
                feccDown.setVisibility(VISIBLE);
            }
        } else {
            if (feccUp != null) {
                feccUp.setVisibility(GONE);
            }
            if (feccDown != null) {
                feccDown.setVisibility(GONE);
            }
        }
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * Repeated calls with the same value do nothing, so a running fade is not restarted. On show,
     * VISIBLE is set before the fade-in so it can be seen. On hide, the view stays visible until
     * the fade-out's end listener sets it GONE.
     */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;

            if (this.visible) {
                setVisibility(VISIBLE);
            }
            startAnimation(visible ? showAnimation : hideAnimation);
        }
    }

    /**
     * A null state is ignored. Any non-null state re-enables the button, undoing the disable from
     * a stop click. ACTING and STARTING show the active icon and set recording, IDLE restores the
     * plain icon and clears it. Values not listed here leave icon and flag unchanged.
     */
    public void setRecordingState(RecordingState recordingState) {
        if (recordingState != null) {
            L.i("NEMO_UI", "Toolbar setRecordingState recordingState " + recordingState);
            if (recordingButton != null) {
                recordingButton.setEnabled(true);
                switch (recordingState) {
                    case RECORDING_STATE_ACTING:
                    case RECORDING_STATE_STARTING:
                        setButtonIcon(recordingButton, ResourceUtils.getResDrawableID("ic_toolbar_recording_ing"), true);
                        recording = true;
                        break;
                    case RECORDING_STATE_IDLE:
                        setButtonIcon(recordingButton, ResourceUtils.getResDrawableID("ic_toolbar_recording"), false);
                        recording = false;
                        break;
                }
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }


    /**
     * Reached only from the audio-only click handler, after audioOnly has been flipped.
     */
    private void setAudioOnlyState(boolean enabled) {
        if (enabled) {
            setButtonIcon(audioOnlyButton, ResourceUtils.getResDrawableID("ic_toolbar_audio_only_pressed"), enabled);
            audioOnlyButton.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_only_white_pressed"));
        } else {
            setButtonIcon(audioOnlyButton, ResourceUtils.getResDrawableID("ic_toolbar_audio_only"), enabled);
            audioOnlyButton.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_white"));
        }
    }

    /**
     * Changes only the icon and background; the speakerOn field keeps whatever value the click
     * handler last gave it.
     */
    public void setToolbarSpeakerOnState(boolean speakerOn) {
        if (speakerOn) {
            setButtonIcon(switchSpeakerButton, ResourceUtils.getResDrawableID("ic_svc_toolbar_switch_speaker"), speakerOn);
            switchSpeakerButton.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_white"));
        } else {
            setButtonIcon(switchSpeakerButton, ResourceUtils.getResDrawableID("ic_svc_toolbar_switch_speaker_pressed"), speakerOn);
            switchSpeakerButton.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_only_white_pressed"));
        }
    }

    public boolean getMuteState() {
        return muted.get();
    }

    /**
     * Stores the flag and then swaps the icon. Muted uses the pressed background and unmuted the
     * plain white one.
     */
    public void setMuteState(boolean muted) {
        this.muted.set(muted);
        if (muted) {
            setButtonIcon(muteButton, ResourceUtils.getResDrawableID("ic_toolbar_mic_muted"), false);
            muteButton.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_only_white_pressed"));
        } else {
            setButtonIcon(muteButton, ResourceUtils.getResDrawableID("ic_toolbar_mic"), true);
            muteButton.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_white"));
        }
    }

    public void setHandupViewVisibility(boolean show) {
        if (handupView != null) {
            handupView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setMicMuteViewVisibility(boolean show) {
        if (micMuteView != null) {
            micMuteView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Skips a null button, so callers can pass a view that the current layout does not have.
     */
    private void setButtonIcon(final ImageButton button, int iconId, boolean selected) {
        if (button != null) {
            button.setImageResource(iconId);
        }
    }

    public boolean getMuteVideoState() {
        return muteVideo.get();
    }

    /**
     * Only stores the flag; nothing in this method changes a view.
     */
    public void setMuteVideoState(boolean muted) {
        this.muteVideo.set(muted);
    }

    public boolean getBuzzerState() {
        return buzzer.get();
    }

    public void setBuzzerState(boolean muted) {
        this.buzzer.set(muted);
    }

    /**
     * The close listener hides and resets the statistics view and reports 102. The view starts
     * invisible, and it must be set before the stats button is tapped.
     */
    public void setStatisticsView(CallStatisticsView statisticsView) {
        this.statisticsView = statisticsView;
        this.statisticsView.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                Toolbar.this.statisticsView.setVisibility(INVISIBLE);
                Toolbar.this.statisticsView.reset();
                actionListener.onCallAction(102, null);
            }
        });
        this.statisticsView.setVisibility(INVISIBLE);
    }

    public CallStatisticsView getStatisticsView() {
        return this.statisticsView;
    }

    /**
     * The close listener hides the roster and reports 104; the roster starts invisible until the
     * roster button shows it.
     */
    public void setRosterView(CallRosterView rosterView) {
        this.rosterView = rosterView;
        this.rosterView.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                Toolbar.this.rosterView.setVisibility(INVISIBLE);
                actionListener.onCallAction(104, null);
            }
        });
        this.rosterView.setVisibility(INVISIBLE);
    }

    public CallRosterView getRosterView() {
        return this.rosterView;
    }

    /**
     * Same as setVisible(false), so the toolbar fades out and ends GONE.
     */
    public void hide() {
        setVisible(false);
    }

    /**
     * Plays only when the notification stream volume is not zero. The player is created on first
     * use, and MediaPlayer.create can return null, so the result is checked before starting.
     */
    private void playCaptureSound() {
        final AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            if (cameraSound == null) {
                cameraSound = MediaPlayer.create(getContext(), Uri.parse("/system/media/audio/ui/camera_click.ogg"));
            }

            if (cameraSound != null) {
                cameraSound.start();
            }
        }
    }

    public void setPublicNemo(final boolean publicNemo) {
        this.publicNemo = publicNemo;
    }

    /**
     * Selected shows the button_text_handup label and unselected shows button_text_handdown. The
     * null check skips layouts without the hand button.
     */
    public void setHandupBtnSelectState(boolean selected) {
        if (handupButton != null) {
            handupButton.setSelected(selected);
            if (selected) {
                handupText.setText(ResourceUtils.getResStringID("button_text_handup"));
            } else {
                handupText.setText(ResourceUtils.getResStringID("button_text_handdown"));
            }
        }
    }
}
