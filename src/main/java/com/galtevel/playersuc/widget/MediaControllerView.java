/*
 * Builds an on-screen playback bar for a TV remote that drives either an ExoPlayer or an ijk
 * player, whichever setMediaPlayer or setMediaPlayerIJk attached last. A refresh loop in update or
 * updateIJK copies the position, duration and play state into the seek bar, the time labels and
 * the play icon, then reschedules itself through progressTask. D-pad keys, the next button and the
 * public seek method all funnel into seekTo, which moves the bar first and hands the real player
 * seek to seekTask after a delay. Every key event restarts an eight-second hide timer. The three
 * track buttons report clicks to an OnInfoListener with a numeric type.
 */
package com.galtevel.playersuc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.util.CheckUtil;
import com.galtevel.playersuc.util.DelayTask;
import com.galtevel.playersuc.util.L;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

public class MediaControllerView extends FrameLayout {

    @BindView(R.id.video_vod)
    TextView videoVod;
    @BindView(R.id.audio_vod)
    TextView audioVod;
    @BindView(R.id.subtitle_vod)
    TextView subtitleVod;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.sb)
    SeekBar sb;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.iv_previous)
    ImageView ivPrevious;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    /**
     * Receives the track-button clicks; while it is null, clicks on those buttons do nothing.
     */
    private OnInfoListener onInfoListener;
    /**
     * After either setter, at most one of exoPlayer and ijkPlayer is non-null, and every method
     * checks exoPlayer first.
     */
    SimpleExoPlayer exoPlayer;
    AbstractMediaPlayer ijkPlayer;
    /**
     * progressTask is shared by the refresh loop, seekTo and the drag start, so each of them can
     * postpone or stop the next refresh; seekTask carries the delayed player seek and visibleTask
     * the auto-hide.
     */
    DelayTask progressTask = new DelayTask();
    DelayTask seekTask = new DelayTask();
    private DelayTask visibleTask = new DelayTask();

    public interface OnInfoListener {
        /**
         * type is 1, 4 or 6, the same codes setButtonVisibily accepts, and view is the button that
         * was clicked.
         */
        void onItemClick(int type, TextView view);
    }

    /**
     * Only the focused track button shows the selected background; it is cleared when focus
     * leaves.
     */
    View.OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.btn_bg_selected);
            } else {
                ViewCompat.setBackground(v, null);
            }
        }
    };

    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onInfoListener != null)
                if (v == videoVod) {
                    onInfoListener.onItemClick(1, videoVod);
                } else if (v == audioVod) {
                    onInfoListener.onItemClick(4, audioVod);
                } else if (v == subtitleVod) {
                    onInfoListener.onItemClick(6, subtitleVod);
                }

        }
    };

    public MediaControllerView(@NonNull Context context) {
        this(context, null);
    }

    public MediaControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so the layout is inflated and bound once per instance.
     */
    public MediaControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Pads to two digits, e.g. 7 becomes "07"; values of 10 or more, including three-digit hours,
     * are returned as they are.
     */
    private String twoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }

    private void initView() {
        // Inflation must come before ButterKnife.bind, which looks the bound fields up among the
        // newly added children, and the listeners below need those fields.
        LayoutInflater.from(getContext()).inflate(R.layout.media_controller_layout, this);
        ButterKnife.bind(this);
        // The next button reuses the right-seek logic, including its growing steps.
        ivNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekRight();
            }
        });
        ivPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrPause();
            }
        });
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from the refresh loop and from seekTo also fire this callback.
                // Only user drags seek here, and they seek the player at once rather than through
                // seekTask.
                if (!fromUser) return;
                if (exoPlayer != null) {
                    exoPlayer.seekTo(progress);
                    update();
                } else if (ijkPlayer != null) {
                    ijkPlayer.seekTo(progress);
                    updateIJK();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the refresh loop so it cannot pull the bar back to the player position
                // mid-drag; the next progress change restarts it through update or updateIJK.
                progressTask.cancel();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // This view's dispatchKeyEvent consumes ACTION_DOWN for left and right before it reaches
        // the bar, so here these keys mostly arrive as key-up, which is swallowed.
        sb.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            seekLeft();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            seekRight();
                        }
                        return true;
                }
                return false;
            }
        });
        videoVod.setOnFocusChangeListener(focusListener);
        audioVod.setOnFocusChangeListener(focusListener);
        subtitleVod.setOnFocusChangeListener(focusListener);
        videoVod.setOnClickListener(clickListener);
        audioVod.setOnClickListener(clickListener);
        subtitleVod.setOnClickListener(clickListener);
    }

    /**
     * Buffering counts as playing here, and playWhenReady is not consulted.
     */
    private boolean isPlaying() {
        int state = exoPlayer.getPlaybackState();
        return state == Player.STATE_BUFFERING || state == Player.STATE_READY;
    }


    /**
     * Counts consecutive repeats in one burst of presses; both seek directions share it.
     */
    private int pressCount = 0;

    // Repeated presses within 550 ms seek in growing steps
    private void seekLeft() {
        if (exoPlayer != null) {
            if (exoPlayer.getDuration() <= 0) return;
            // When CheckUtil reports no repeat, the burst restarts from the player's real
            // position, e.g. 60000 ms becomes a 55000 ms target.
            if (!CheckUtil.isDoubleClick(550)) {
                pressCount = 0;
                seekProgress = (int) exoPlayer.getCurrentPosition() - 5000;
                seekTo(seekProgress);
                return;
            }
            pressCount++;
            // The step grows with the burst: presses 1 to 9 move 5 s, 10 to 29 move 15 s, 30 to 59
            // move 60 s, and later ones 180 s. Steps add up from the last target, not from the
            // player, whose delayed seek may not have run yet.
            if (pressCount < 10) {
                seekProgress -= 5000;

            } else if (pressCount < 30) {
                seekProgress -= 5000 * 3;
            } else if (pressCount < 60) {
                seekProgress -= 5000 * 12;
            } else {
                seekProgress -= 5000 * 36;
            }
        } else if (ijkPlayer != null) {
            if (ijkPlayer.getDuration() <= 0) return;
            if (!CheckUtil.isDoubleClick(550)) {
                pressCount = 0;
                seekProgress = (int) ijkPlayer.getCurrentPosition() - 5000;
                seekTo(seekProgress);
                return;
            }
            pressCount++;
            if (pressCount < 10) {
                seekProgress -= 5000;

            } else if (pressCount < 30) {
                seekProgress -= 5000 * 3;
            } else if (pressCount < 60) {
                seekProgress -= 5000 * 12;
            } else {
                seekProgress -= 5000 * 36;
            }
        }
        seekTo(seekProgress);
    }

    private void seekRight() {
        if (exoPlayer != null) {
            if (exoPlayer.getDuration() <= 0) return;
            if (!CheckUtil.isDoubleClick(550)) {
                pressCount = 0;
                seekProgress = (int) exoPlayer.getCurrentPosition() + 5000;
                seekTo(seekProgress);
                return;
            }
            pressCount++;
            // Example: a first press from 60000 ms and 12 repeats give 65000 + 9×5000 + 3×15000 =
            // 155000 ms.
            if (pressCount < 10) {
                seekProgress += 5000;
            } else if (pressCount < 30) {
                seekProgress += 5000 * 3;
            } else if (pressCount < 60) {
                seekProgress += 5000 * 12;
            } else {
                seekProgress += 5000 * 36;
            }
        } else if (ijkPlayer != null) {
            if (ijkPlayer.getDuration() <= 0) return;
            if (!CheckUtil.isDoubleClick(550)) {
                pressCount = 0;
                seekProgress = (int) ijkPlayer.getCurrentPosition() + 5000;
                seekTo(seekProgress);
                return;
            }
            pressCount++;
            if (pressCount < 10) {
                seekProgress += 5000;
            } else if (pressCount < 30) {
                seekProgress += 5000 * 3;
            } else if (pressCount < 60) {
                seekProgress += 5000 * 12;
            } else {
                seekProgress += 5000 * 36;
            }
        }
        seekTo(seekProgress);
    }

    /**
     * Updates the UI at once and the player later: the 550 seek task reads sb.getProgress() when
     * it runs, so quick successive calls end on whatever target the bar holds by then.
     */
    private void seekTo(int p) {
        if (exoPlayer != null) {
            // The refresh is rescheduled at 600, later than the 550 seek, so update does not
            // overwrite the bar with the old position first.
            progressTask.cancelAndDelayRun(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            }, 600);
            // The bar is clamped to 0..duration; the target and the label follow the clamped value.
            if (p < 0) sb.setProgress(0);
            else if (p > exoPlayer.getDuration()) {
                sb.setProgress((int) exoPlayer.getDuration());
            } else sb.setProgress(p);
            // Example: with a duration of 120000, a target of 130000 leaves the bar and
            // seekProgress at 120000, and the label shows 02:00.
            seekProgress = sb.getProgress();
            tvCurrent.setText(formatTime(seekProgress));
            seekTask.cancelAndDelayRun(new Runnable() {
                @Override
                public void run() {
                    exoPlayer.seekTo(sb.getProgress());
                }
            }, 550);
        } else if (ijkPlayer != null) {
            progressTask.cancelAndDelayRun(new Runnable() {
                @Override
                public void run() {
                    updateIJK();
                }
            }, 600);
            // Same clamp and delayed seek as the ExoPlayer branch, with updateIJK as the refresh.
            if (p < 0) sb.setProgress(0);
            else if (p > ijkPlayer.getDuration()) {
                sb.setProgress((int) ijkPlayer.getDuration());
            } else sb.setProgress(p);
            seekProgress = sb.getProgress();
            tvCurrent.setText(formatTime(seekProgress));
            seekTask.cancelAndDelayRun(new Runnable() {
                @Override
                public void run() {
                    ijkPlayer.seekTo(sb.getProgress());
                }
            }, 550);
        }
    }

    /**
     * Touches the views only while the duration is positive, but always reschedules itself after
     * 500, so the loop keeps polling until a duration appears. The icon follows playWhenReady, the
     * requested state, so it shows pause during buffering.
     */
    private void update() {
        if (exoPlayer != null)
            if (exoPlayer.getDuration() > 0) {
                sb.setMax((int) exoPlayer.getDuration());
                sb.setProgress((int) exoPlayer.getCurrentPosition());
                if (exoPlayer.getPlayWhenReady())
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vod_pause));
                else
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vod_start_play));
                tvTotal.setText(formatTime(exoPlayer.getDuration()));
                tvCurrent.setText(formatTime(exoPlayer.getCurrentPosition()));
            }
        progressTask.cancelAndDelayRun(new Runnable() {
            @Override
            public void run() {
                update();
            }
        }, 500);
    }

    /**
     * Same loop for the ijk player, except that the icon follows isPlaying.
     */
    private void updateIJK() {
        if (ijkPlayer != null)
            if (ijkPlayer.getDuration() > 0) {
                sb.setMax((int) ijkPlayer.getDuration());
                sb.setProgress((int) ijkPlayer.getCurrentPosition());
                if (ijkPlayer.isPlaying())
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vod_pause));
                else
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vod_start_play));
                tvTotal.setText(formatTime(ijkPlayer.getDuration()));
                tvCurrent.setText(formatTime(ijkPlayer.getCurrentPosition()));
            }
        progressTask.cancelAndDelayRun(new Runnable() {
            @Override
            public void run() {
                updateIJK();
            }
        }, 500);
    }

    /**
     * dispatchKeyEvent calls this on every key event and show calls it too, so the bar stays up
     * while input keeps arriving.
     */
    public void delayHide() {
        visibleTask.cancelAndDelayRun(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 8000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        delayHide();
        // Only key-down of the four D-pad directions is handled here, and it is always consumed;
        // key-up and other keys take the normal dispatch path.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left moves focus back through the visible buttons in the order subtitle, audio,
                // video. From videoVod, or with no track button focused, it seeks back and focuses
                // the bar.
                if (subtitleVod.getVisibility() == VISIBLE && subtitleVod.isFocused()) {
                    if (audioVod.getVisibility() == VISIBLE) {
                        requestFocus(audioVod);
                    } else if (videoVod.getVisibility() == VISIBLE) {
                        requestFocus(videoVod);
                    }
                    return true;
                } else if (audioVod.getVisibility() == VISIBLE && audioVod.isFocused()) {
                    if (videoVod.getVisibility() == VISIBLE) {
                        requestFocus(videoVod);
                    }
                    return true;
                } else {
                    seekLeft();
                    sb.setFocusable(true);
                    sb.requestFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right moves forward in the order video, audio, subtitle. From subtitleVod, or
                // with no track button focused, it seeks forward and focuses the bar.
                if (videoVod.getVisibility() == VISIBLE && videoVod.isFocused()) {
                    if (audioVod.getVisibility() == VISIBLE) {
                        requestFocus(audioVod);
                    } else if (subtitleVod.getVisibility() == VISIBLE) {
                        requestFocus(subtitleVod);
                    }
                    return true;
                } else if (audioVod.getVisibility() == VISIBLE && audioVod.isFocused()) {
                    if (subtitleVod.getVisibility() == VISIBLE) {
                        requestFocus(subtitleVod);
                    }
                    return true;
                } else {
                    seekRight();
                    sb.setFocusable(true);
                    sb.requestFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down only moves focus from a track button to the bar, and it is consumed even
                // when nothing changes.
                if (videoVod.isFocused() || audioVod.isFocused() || subtitleVod.isFocused()) {
                    sb.setFocusable(true);
                    sb.requestFocus();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Up focuses the first visible button in the order video, audio, subtitle,
                // wherever focus was.
                if (videoVod.getVisibility() == VISIBLE) {
                    requestFocus(videoVod);
                } else if (audioVod.getVisibility() == VISIBLE) {
                    requestFocus(audioVod);
                } else if (subtitleVod.getVisibility() == VISIBLE) {
                    requestFocus(subtitleVod);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, and shows hours only when they
     * are non-zero. Example: 3725000 gives hr 1, mt 125000/60000 = 2 and se 5000/1000 = 5, so
     * "01:02:05"; 125000 gives "02:05".
     */
    public String formatTime(long t) {
        int hr, mt, se;
        hr = (int) (t / 3600000);
        mt = (int) (t - hr * 3600000) / 60000;
        se = (int) (t - hr * 3600000 - mt * 60000) / 1000;
        return (hr > 0) ? twoDigits(hr) + ":" + twoDigits(mt) + ":" + twoDigits(se) : twoDigits(mt) + ":" + twoDigits(se);
    }

    private void requestFocus(TextView tv) {
        // requestFocus has no effect on a view that is not focusable, so the flag is set first.
        tv.setFocusable(true);
        tv.requestFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending refresh so the self-rescheduling loop in update or updateIJK ends
        // with the view.
        progressTask.cancel();
    }

    /**
     * The icon is not changed here; the next refresh updates it.
     */
    public void startOrPause() {
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
        else if (ijkPlayer != null)
            if (ijkPlayer.isPlaying())
                ijkPlayer.pause();
            else
                ijkPlayer.start();
    }

    /**
     * Last seek target in ms. It is shared by the D-pad, next-button and seek paths so repeated
     * input adds up, and seekTo keeps it within 0..duration.
     */
    private int seekProgress = 0;

    /**
     * p scales a jump of at most half the duration, capped at 200000 ms. Example: duration 300000,
     * position 10000 and p 0.5 give max 150000 and progress 75000, so the target is 85000; if
     * CheckUtil reports a repeat, the 75000 is added to the last target instead.
     */
    public void seek(float p) {
        L.d("seek " + p);
        int progress = 0;
        if (exoPlayer != null) {
            if (exoPlayer.getDuration() <= 0) return;
            setVisibility(VISIBLE);
            int seek = (int) exoPlayer.getCurrentPosition();
            int max = (int) Math.min(200000, exoPlayer.getDuration() / 2);
            progress = (int) (max * p);
            if (CheckUtil.isDoubleClick(550)) {
                seekProgress += progress;
            } else seekProgress = seek + progress;
        } else if (ijkPlayer != null) {
            if (ijkPlayer.getDuration() <= 0) return;
            setVisibility(VISIBLE);
            int seek = (int) ijkPlayer.getCurrentPosition();
            int max = (int) Math.min(200000, ijkPlayer.getDuration() / 2);
            progress = (int) (max * p);
            if (CheckUtil.isDoubleClick(550)) {
                seekProgress += progress;
            } else seekProgress = seek + progress;
        }
        seekTo(seekProgress);
    }

    /**
     * Showing a button also stores its type as the view's tag. An unknown type changes nothing in
     * either direction.
     */
    public void setButtonVisibily(int type, boolean flag) {
        if (flag) {
            TextView tv = null;
            if (type == 1) {
                tv = videoVod;
                videoVod.setVisibility(VISIBLE);
            } else if (type == 4) {
                tv = audioVod;
                audioVod.setVisibility(VISIBLE);
            } else if (type == 6) {
                tv = subtitleVod;
                subtitleVod.setVisibility(VISIBLE);
            } else return;
            tv.setTag(type);
        } else {
            if (type == 1) {
                videoVod.setVisibility(GONE);
            } else if (type == 4) {
                audioVod.setVisibility(GONE);
            } else if (type == 6) {
                subtitleVod.setVisibility(GONE);
            }
        }
    }

    /**
     * The bar appears and the hide countdown starts only when the attached player reports a
     * positive duration; otherwise the call only logs.
     */
    public void show() {
        L.i("player: " + exoPlayer + " ijkplayer : " + ijkPlayer);
        if (exoPlayer != null && exoPlayer.getDuration() > 0) {
            setVisibility(VISIBLE);
            delayHide();
        } else if (ijkPlayer != null && ijkPlayer.getDuration() > 0) {
            setVisibility(VISIBLE);
            delayHide();
        }

    }

    /**
     * Clears the ijk player so every check takes the ExoPlayer branch, and starts the refresh loop
     * at once.
     */
    public void setMediaPlayer(SimpleExoPlayer player) {
        this.exoPlayer = player;
        this.ijkPlayer = null;
        update();
    }

    /**
     * Clears the ExoPlayer so the ijk branches are taken, and starts updateIJK's loop.
     */
    public void setMediaPlayerIJk(AbstractMediaPlayer ijkPlayer) {
        this.ijkPlayer = ijkPlayer;
        this.exoPlayer = null;
        updateIJK();
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }
}
