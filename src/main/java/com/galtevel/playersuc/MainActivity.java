/*
 * Plays one stream at a time on a single SurfaceView, using an IjkMediaPlayer when the stored
 * decoder setting is 1 and an ExoPlayer otherwise. onCreate builds the surface, applies the saved
 * font scale and screen size, registers with EventBus and starts the last or first channel. Every
 * play request, from the side menu or from startChannel, goes through onChanAndVod into play,
 * which releases the old player before building a new one. Settings events for decoder, screen
 * size, font and EPG arrive on the main thread and are saved in SP before they take effect.
 * onKeyDown reads remote keys differently depending on whether the side menu is open and whether a
 * film or a live channel is playing.
 */
package com.galtevel.playersuc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galtevel.playersuc.base.BaseActivity;
import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.model.Chan;
import com.galtevel.playersuc.model.ChanAndVodMessage;
import com.galtevel.playersuc.model.ChangeVedioLayout;
import com.galtevel.playersuc.model.DecodeMessage;
import com.galtevel.playersuc.model.EpgResult;
import com.galtevel.playersuc.model.PwdInfo;
import com.galtevel.playersuc.model.RefashEPGMessage;
import com.galtevel.playersuc.model.RefashMessage;
import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.util.Constant;
import com.galtevel.playersuc.util.DBManager;
import com.galtevel.playersuc.util.DelayTask;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.util.SP;
import com.galtevel.playersuc.widget.LiveInfoView;
import com.galtevel.playersuc.widget.MediaControllerView;
import com.galtevel.playersuc.widget.MenuWindow;
import com.galtevel.playersuc.widget.SUBMenuView;
import com.galtevel.playersuc.widget.VideoLoadingView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The full-screen player, driven by the remote: channels, films, episodes and catch-up arrive as
 * ChanAndVodMessage from the side menu and play on the decoder chosen in the settings.
 */
public class MainActivity extends BaseActivity {

    VideoLoadingView loadingView;
    FrameLayout mVideoView;
    SUBMenuView mMenuView;
    LiveInfoView infoView;
    MediaControllerView cv;
    TextView tvNum;

    /**
     * After play() at most one of these two is non-null, because release() clears both before one
     * is built.
     */
    SimpleExoPlayer exoPlayer;
    IjkMediaPlayer ijkPlayer;
    /**
     * Made once in onCreate and handed to every player, so switching decoder or stream never
     * re-creates the view.
     */
    private SurfaceView surface;
    /**
     * The last play request; onDecoder replays it and onKeyDown uses its type to tell films from
     * live channels.
     */
    private ChanAndVodMessage playing;
    /** A category stepped in the quick menu while the side menu was hidden, or -1. */
    private int optionPosition = -1;
    /**
     * Holds the pending channel-number jump from onDigit; onDestroy cancels it.
     */
    private final DelayTask numberTask = new DelayTask();

    /**
     * Shared by both EPG requests: a failure is only logged and the user sees nothing.
     */
    private final Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            L.e(throwable, "epg");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyFontScale();
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The surface goes inside mVideoView, so sizeVideo can resize the video by changing only
        // the container's layout params.
        surface = new SurfaceView(this);
        mVideoView.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Screen size 0 (fill the screen) is the default when nothing was saved.
        sizeVideo(SP.get("screen_size", 0));
        EventBus.getDefault().register(this);
        startChannel();
    }

    /** The channel named by last_channel, else the first channel of the first category. */
    private void startChannel() {
        String last = SP.get("last_channel");
        List<Chan> first = null;
        // Categories are walked in DBManager order; the first non-empty channel list is kept as
        // the fallback while searching for the saved title.
        for (Cat cat : DBManager.getCats(200)) {
            List<Chan> chans = DBManager.getChans(cat.getCategoryId());
            if (first == null && !chans.isEmpty()) first = chans;
            for (Chan chan : chans) {
                // When last_channel was never saved, last is null and no title matches, so the
                // fallback plays.
                if (chan.channelTitle.equals(last)) {
                    start(chan, chans);
                    return;
                }
            }
        }
        // If no category has any channel, nothing plays and the screen stays empty.
        if (first != null) start(first.get(0), first);
    }

    private void start(Chan chan, List<Chan> chans) {
        // The side menu is told the channel and its list before playback, so later menu moves
        // start from this channel.
        mMenuView.initChans(chan, chans);
        onChanAndVod(new ChanAndVodMessage(0, chan, null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChanAndVod(ChanAndVodMessage message) {
        // Stored before playing, so a decoder change can replay exactly this request.
        playing = message;
        boolean live = message.type == 0;
        // The film controller is hidden on every switch; play() attaches it again only for films.
        cv.setVisibility(View.GONE);
        if (live) {
            infoView.show(message.chan);
        } else {
            infoView.setVisibility(View.GONE);
        }
        // Type 0 reads the channel URL and any other type the VodChan URL, which is null for live
        // messages.
        play(live ? message.chan.channelUrl : message.vodChan.channelUrl, !live);
    }

    private void play(String url, final boolean vod) {
        L.i("play " + url);
        // Releasing first frees the surface and stops the old stream before a new player uses it.
        release();
        loadingView.show();
        // Only the value 1 selects IJK; 0, the default and any other value use ExoPlayer.
        if (SP.get("decoder", 0) == 1) {
            ijkPlayer = new IjkMediaPlayer();
            ijkPlayer.setDisplay(surface.getHolder());
            ijkPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    loadingView.hide();
                    // IJK does not start by itself, so playback begins here once preparation
                    // finishes.
                    ijkPlayer.start();
                }
            });
            ijkPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    loadingView.showError();
                    // Returning true marks the error as handled by this listener.
                    return true;
                }
            });
            ijkPlayer.setDataSource(url);
            ijkPlayer.prepareAsync();
            if (vod) cv.setMediaPlayerIJk(ijkPlayer);
        } else {
            exoPlayer = new SimpleExoPlayer.Builder(this).build();
            exoPlayer.setVideoSurfaceView(surface);
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // Only READY is acted on; later buffering does not show the loading view
                    // again.
                    if (state == Player.STATE_READY) loadingView.hide();
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    loadingView.showError();
                }
            });
            exoPlayer.setMediaItem(MediaItem.fromUri(url));
            // With playWhenReady set, ExoPlayer starts on its own once prepared, so no start call
            // is needed.
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.prepare();
            if (vod) cv.setMediaPlayer(exoPlayer);
        }
    }

    private void release() {
        if (exoPlayer != null) exoPlayer.release();
        if (ijkPlayer != null) ijkPlayer.release();
        // Nulling both lets release() run again safely, as onDestroy does after play.
        exoPlayer = null;
        ijkPlayer = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSize(RefashMessage message) {
        applyFontScale();
    }

    /** Views made from now on use the scale that FontSetView stored under "size" ("0.75f" ... "1.3f"). */
    private void applyFontScale() {
        String size = SP.get("size");
        if (TextUtils.isEmpty(size)) return;
        Configuration config = getResources().getConfiguration();
        // A value that is not a number makes parseFloat throw here.
        config.fontScale = Float.parseFloat(size);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDecoder(DecodeMessage message) {
        SP.put("decoder", message.position);
        // Replaying the same message makes play() rebuild with the new decoder; before anything
        // has played, only the setting is saved.
        if (playing != null) onChanAndVod(playing);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenSize(ChangeVedioLayout message) {
        SP.put("screen_size", message.position);
        sizeVideo(message.position);
    }

    /** 0 full screen, 1 16:9, 2 4:3, 3 the video's own size; the ratios fit inside the screen. */
    private void sizeVideo(int size) {
        // Both start as MATCH_PARENT, so size 0 and any unknown value fill the screen.
        int w = ViewGroup.LayoutParams.MATCH_PARENT, h = w;
        if (size == 1 || size == 2) {
            int sw = getResources().getDisplayMetrics().widthPixels;
            int sh = getResources().getDisplayMetrics().heightPixels;
            float ratio = size == 1 ? 16f / 9 : 4f / 3;
            // The width is capped by the screen, then the height follows from it: on 1920x1080
            // with 4:3, 1080*4/3 = 1440 gives 1440x1080; on 1080x1920 with 16:9, 1920*16/9 is
            // about 3413, so w = 1080 and h = 608.
            w = Math.min(sw, Math.round(sh * ratio));
            h = Math.round(w / ratio);
        } else if (size == 3) {
            w = h = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Centring splits the unused border evenly on both sides.
        mVideoView.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEpg(RefashEPGMessage message) {
        // The username and password cached from an earlier refresh are reused so the code lookup
        // is skipped.
        String username = SP.get("username_has");
        String password = SP.get("ah3&234N314VMW1");
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            downloadEpg(username, password);
            return;
        }
        // Without cached credentials they are fetched with the active code, cached for next time,
        // then used for the download.
        ApiManager.getCodePwd(SP.get("active_code")).subscribe(new Consumer<PwdInfo>() {
            @Override
            public void accept(PwdInfo pwdInfo) {
                SP.put("username_has", pwdInfo.getCodename());
                SP.put("ah3&234N314VMW1", pwdInfo.getCodepass());
                downloadEpg(pwdInfo.getCodename(), pwdInfo.getCodepass());
            }
        }, errorConsumer);
    }

    private void downloadEpg(String username, String password) {
        // Switching to io makes saveEpg run off the main thread.
        ApiManager.getAllEpg(username, password).observeOn(Schedulers.io()).subscribe(new Consumer<EpgResult>() {
            @Override
            public void accept(EpgResult result) {
                DBManager.saveEpg(result.programmes);
            }
        }, errorConsumer);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean menuOpen = mMenuView.getVisibility() == View.VISIBLE;
        boolean vod = playing != null && playing.type == 1;
        // Digits jump channels only while a live channel plays with the menu hidden; otherwise
        // they fall through to super.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && !menuOpen && !vod) {
            onDigit(keyCode - KeyEvent.KEYCODE_0);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // With the menu open, OK falls through to super so the focused menu item handles
                // it.
                if (menuOpen) break;
                if (!vod) {
                    mMenuView.show();
                    // A category stepped in the quick menu while this menu was hidden is applied
                    // now, then forgotten.
                    if (optionPosition >= 0) mMenuView.loadOptionPosition(optionPosition);
                    optionPosition = -1;
                } else if (cv.getVisibility() == View.VISIBLE) {
                    cv.startOrPause();
                    cv.delayHide();
                } else {
                    cv.show();
                    cv.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Up and Down move through channels via the side menu only while it is closed and
                // live TV plays.
                if (menuOpen || vod) break;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) mMenuView.onUp();
                else mMenuView.onDown();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showMenuWindow();
                return true;
            // Back closes one overlay per press in the order side menu, controller, info panel,
            // and leaves only when none is showing.
            case KeyEvent.KEYCODE_BACK:
                if (menuOpen) {
                    mMenuView.hide();
                } else if (cv.getVisibility() == View.VISIBLE) {
                    cv.setVisibility(View.GONE);
                } else if (infoView.getVisibility() == View.VISIBLE) {
                    infoView.setVisibility(View.GONE);
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Digits gather in tvNum; two seconds after the last one that channel of the list plays. */
    private void onDigit(int digit) {
        // A hidden tvNum means the previous number was already used, so a new number starts.
        String number = tvNum.getVisibility() == View.VISIBLE ? tvNum.getText().toString() : "";
        // At most four digits are kept: after "1234", pressing 5 starts over with "5", so parseInt
        // always fits an int.
        if (number.length() >= 4) number = "";
        tvNum.setText(number + digit);
        tvNum.setVisibility(View.VISIBLE);
        numberTask.cancelAndDelayRun(new Runnable() {
            @Override
            public void run() {
                tvNum.setVisibility(View.GONE);
                // The whole number on screen is read when the timer fires, not the digit that
                // armed it.
                mMenuView.onSelect(Integer.parseInt(tvNum.getText().toString()));
            }
        }, 2000);
    }

    private void showMenuWindow() {
        MenuWindow menuWindow = new MenuWindow(this, mMenuView.getOptionData());
        menuWindow.setOnButtonListener(new MenuWindow.OnButtonSelect() {
            @Override
            public void onChecked(int position) {
                // The checked position goes into the shared Constant.focusPosition before the side
                // menu is hidden and shown again and loadToPosition reads it.
                Constant.focusPosition = position;
                // A pending quick-menu step is dropped because the new position replaces it.
                optionPosition = -1;
                mMenuView.hide();
                mMenuView.show();
                mMenuView.loadToPosition();
            }

            @Override
            public void onSelect(int position) {
                // setOptionPosition needs the side menu on screen: a hidden one takes the step at the next OK
                if (mMenuView.getVisibility() == View.VISIBLE) mMenuView.loadOptionPosition(position);
                else optionPosition = position;
            }

            @Override
            public void dismiss() {
            }

            @Override
            public void onOpration() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no late event can start a player after release().
        EventBus.getDefault().unregister(this);
        // Cancelling stops a pending number jump from touching views of a destroyed activity.
        numberTask.cancel();
        release();
        super.onDestroy();
    }
}
