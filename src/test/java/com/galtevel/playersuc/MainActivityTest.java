/*
 * Robolectric tests that start MainActivity on channels saved straight into DBManager and streams
 * from the local StubServer. Each test drives the activity with remote keys through key, posts
 * EventBus messages as other screens would, and uses waitFor to let the player and delayed
 * callbacks advance in looper time. Every activity built is kept in started so tearDown destroys
 * it, and the static focusPosition is reset there so it cannot carry into the next test.
 */
package com.galtevel.playersuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.model.Chan;
import com.galtevel.playersuc.model.ChanAndVodMessage;
import com.galtevel.playersuc.model.ChangeVedioLayout;
import com.galtevel.playersuc.model.DecodeMessage;
import com.galtevel.playersuc.model.IPEntry;
import com.galtevel.playersuc.model.RefashEPGMessage;
import com.galtevel.playersuc.model.VodChan;
import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.stub.StubServer;
import com.galtevel.playersuc.util.Constant;
import com.galtevel.playersuc.util.DBManager;
import com.galtevel.playersuc.util.SP;
import com.galtevel.playersuc.widget.media.LeftMenuView;
import com.google.android.exoplayer2.Player;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String BASE = "http://127.0.0.1:8090/";
    /**
     * Tests that start a second activity, as on a later app launch, add it here too.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        ApiManager.setHosts((String[]) null);
        ApiManager.init(new IPEntry());
        SP.put("active_code", "123456"); // what a sign-in stores (the licence check stays in front)
        // Set to the same base the channel URLs use.
        SP.put("SUBXurl", BASE);
        Chan sport = chan(111, "Sport One");
        sport.catId = 12L;
        // Saves categories 11 and 12 under parent 200 and 21 under 202, three channels in category
        // 11 and Sport One in 12; the three in category 11 form the zap list in the tests, which
        // is why Up from the first lands on the third.
        DBManager.saveAll(Arrays.asList(cat(11, 200), cat(12, 200)), Arrays.asList(chan(101, "World News 24"),
                chan(102, "City News"), chan(103, "Business Today"), sport), Arrays.asList(cat(21, 202)),
                new ArrayList<>(), new ArrayList<>());
    }

    private static Cat cat(long id, long parent) {
        // The name is cat plus the id, so category 12 appears as cat12.
        return new Cat(id, "cat" + id, parent, false, false);
    }

    private static Chan chan(long id, String title) {
        Chan c = new Chan();
        c.channelId = id;
        c.channelTitle = title;
        // Every channel defaults to category 11; its URL is the base plus live/, the id and .m3u8,
        // so id 101 gives live/101.m3u8.
        c.catId = 11L;
        c.channelUrl = BASE + "live/" + id + ".m3u8";
        return c;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each sleeping 10 ms of real time and moving the looper clock 10 ms, so
        // delayed posts run too; about three seconds of looper time in all.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void key(MainActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle(); // lays out what the key showed
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : started) c.destroy();
        // A static field outlives the activity, so the quick-menu test's value would otherwise
        // start the next test.
        Constant.focusPosition = 0;
    }

    private MainActivity start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        return c.get();
    }

    private MainActivity started() throws InterruptedException {
        MainActivity a = start();
        // Waits for the first channel's stream to be ready, not just for the activity to be
        // created.
        waitFor(() -> a.exoPlayer != null && a.exoPlayer.getPlaybackState() == Player.STATE_READY);
        return a;
    }

    private static String info(MainActivity a) {
        return ((TextView) a.infoView.getChildAt(0)).getText().toString();
    }

    @Test
    public void liveChannelsFollowTheRemote() throws Exception {
        MainActivity a = started();
        assertEquals("1  World News 24", info(a));
        assertEquals(View.GONE, a.loadingView.getVisibility());
        key(a, KeyEvent.KEYCODE_DPAD_UP); // the one before the first is the last
        waitFor(() -> info(a).equals("3  Business Today"));
        assertEquals("Business Today", SP.get("last_channel"));
        key(a, KeyEvent.KEYCODE_2);
        assertEquals("2", a.tvNum.getText().toString());
        // Three seconds of looper time lets the delayed number entry apply and hide tvNum.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("2  City News", info(a));
        assertEquals(View.GONE, a.tvNum.getVisibility());
        assertEquals("2  City News", info(start())); // the last channel starts next time
        EventBus.getDefault().post(new ChanAndVodMessage(0, chan(199, "Gone"), null)); // a stream the stub doesn't serve
        // Channel 199 has a URL the stub does not serve, so the player ends in the idle state.
        waitFor(() -> a.exoPlayer.getPlaybackState() == Player.STATE_IDLE);
        assertEquals(a.getString(R.string.play_error), ((TextView) a.loadingView.getChildAt(1)).getText().toString());
    }

    @Test
    public void okShowsTheMenuAndAQuickMenuChoiceOpensItsSection() throws Exception {
        MainActivity a = started();
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, a.mMenuView.getVisibility());
        key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, a.mMenuView.getVisibility());
        key(a, KeyEvent.KEYCODE_MENU);
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.menu_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // menu_four is index 3 of the quick menu, which both the static focus position and the
        // left menu's root position record.
        assertEquals(3, Constant.focusPosition);
        assertEquals(View.VISIBLE, a.mMenuView.getVisibility());
        assertEquals(3, ((LeftMenuView) a.mMenuView.getChildAt(0)).rootMenuPosition);
    }

    @Test
    public void aQuickMenuStepWhileTheMenuIsHiddenShowsAtTheNextOk() throws Exception {
        MainActivity a = started();
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        TextView option = a.mMenuView.findViewById(R.id.option_content);
        waitFor(() -> ((ViewGroup) a.mMenuView.getChildAt(0)).getChildCount() == 3); // the channel column is in
        key(a, KeyEvent.KEYCODE_BACK);
        key(a, KeyEvent.KEYCODE_MENU);
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.right_option)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        popup.dismiss();
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, a.mMenuView.getVisibility());
        assertEquals("cat12", option.getText().toString());
        key(a, KeyEvent.KEYCODE_BACK);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN); // the remote zaps again
        // Down moves from the first to the second channel of category 11, so the stepped category
        // did not change the zap list.
        waitFor(() -> info(a).equals("2  City News"));
    }

    @Test
    public void filmControllerSeeksInGrowingStepsAndPauses() throws Exception {
        MainActivity a = started();
        VodChan film = new VodChan();
        film.channelId = 501L;
        film.channelUrl = BASE + "movie/501.m3u8";
        EventBus.getDefault().post(new ChanAndVodMessage(1, null, film));
        waitFor(() -> a.exoPlayer.getPlaybackState() == Player.STATE_READY);
        // The film served for id 501 lasts 95 minutes, 5,700,000 ms.
        assertEquals(95 * 60 * 1000, a.exoPlayer.getDuration());
        assertEquals(View.GONE, a.infoView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, a.cv.getVisibility());
        key(a, KeyEvent.KEYCODE_DPAD_CENTER); // OK on the controller as it opens pauses, then plays again
        assertFalse(a.exoPlayer.getPlayWhenReady());
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        long from = a.exoPlayer.getCurrentPosition();
        for (int i = 0; i < 12; i++) key(a, KeyEvent.KEYCODE_DPAD_RIGHT); // 10 steps of 5 s, then 15 s each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        long at = a.exoPlayer.getCurrentPosition();
        // Twelve presses add 10 × 5 s + 2 × 15 s = 80 s, 80000 ms; up to 100 ms beyond that is
        // allowed.
        assertTrue(at + " from " + from, at >= from + 80000 && at <= from + 80000 + 100);
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(a.exoPlayer.getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Paused after the seek, the position must not move in two seconds of looper time.
        assertEquals(at, a.exoPlayer.getCurrentPosition());
    }

    @Test
    public void settingsChoicesApplyAndAreRemembered() throws Exception {
        MainActivity a = started();
        EventBus.getDefault().post(new ChangeVedioLayout(2));
        assertEquals(2, SP.get("screen_size", 0));
        View video = start().mVideoView;
        // A fresh activity reads the stored size 2 and lays out the video at width over height of
        // 4/3, within 0.01.
        assertEquals(4f / 3, video.getLayoutParams().width / (float) video.getLayoutParams().height, 0.01);

        EventBus.getDefault().post(new DecodeMessage(1));
        // Decoder 1 releases ExoPlayer and plays through the ijk player instead.
        assertNull(a.exoPlayer);
        waitFor(() -> a.ijkPlayer.isPlaying());

        assertTrue(DBManager.getEpgData("World News 24").isEmpty());
        EventBus.getDefault().post(new RefashEPGMessage(1));
        waitFor(() -> !DBManager.getEpgData("World News 24").isEmpty());
        // The EPG refresh also stores the active code under username_has.
        assertEquals("123456", SP.get("username_has"));
    }
}
