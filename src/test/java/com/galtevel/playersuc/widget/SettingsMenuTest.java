/*
 * Drives the settings section of `SUBMenuView` with simulated remote keys inside a plain
 * `Activity`. `setUp` stores sign-in values and an expiry ten days ahead, then saves one live
 * category. It then shows the menu and moves Right four times and Down once, landing on row 0 of
 * the settings list. Tests walk the rows with `open`, confirm with Center, and return to the list
 * with Right. They check the events posted on the default bus, stored `SP` values and the
 * activities started. `Constant.focusPosition` is static, so `setUp` resets it before `show()`.
 */
package com.galtevel.playersuc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galtevel.playersuc.LoginActivity;
import com.galtevel.playersuc.R;
import com.galtevel.playersuc.RenewProductActivity;
import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.model.ChangeVedioLayout;
import com.galtevel.playersuc.model.DecodeMessage;
import com.galtevel.playersuc.model.IPEntry;
import com.galtevel.playersuc.model.RefashMessage;
import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.stub.StubServer;
import com.galtevel.playersuc.util.Constant;
import com.galtevel.playersuc.util.DBManager;
import com.galtevel.playersuc.util.SP;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings section of the side menu, driven by remote keys. Rows: 0 update ... 8 EPG. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    /**
     * The `Activity` that hosts the menu as its content view.
     */
    private Activity activity;
    private SUBMenuView menu;
    /**
     * Every object posted on the default bus while the test runs.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Subscribing to `Object` records every event type. That is what lets the font test assert
     * that exactly three were posted.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        ApiManager.setHosts((String[]) null);
        ApiManager.init(new IPEntry());
        SP.put("active_code", "123456"); // what a sign-in stores (the licence check stays in front)
        // The value is the current time in seconds plus 864000 (10 days) plus 3600, followed by
        // "==msg". The extra hour keeps the displayed count at 10 rather than just under it once
        // the test has run for a few seconds.
        SP.put("active_msg", (System.currentTimeMillis() / 1000 + 10 * 86400 + 3600) + "==msg");
        SP.put("RenewToken", "token");
        // Saves one live category and empty channel, film, series and VOD lists.
        DBManager.saveAll(Arrays.asList(new Cat(11L, "News", 200L, false, false)), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu = new SUBMenuView(activity);
        menu.setVisibility(View.GONE); // as in the player's layout, until OK shows it
        activity.setContentView(menu);
        EventBus.getDefault().register(this);
        Constant.focusPosition = 0; // a fresh start opens the menu on live channels
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV: keys, no touch
        menu.show();
        idle(0);
        for (int i = 0; i < 4; i++) key(KeyEvent.KEYCODE_DPAD_RIGHT); // live -> settings
        key(KeyEvent.KEYCODE_DPAD_DOWN); // into the settings list: row 0
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Advances the main looper's clock by `ms` and runs the tasks that fall due, such as the reset
     * result's 2 s delay.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void key(int code) {
        key(activity.getWindow().getDecorView(), code);
    }

    /** Through the window's ViewRootImpl, which also moves focus on arrows nothing handles. */
    private void key(View window, int code) {
        // Marking the window focused before each key lets the view root handle it as on a device.
        // DOWN and UP are sent separately, as a remote sends them. The 100 ms idle runs whatever
        // the key posted.
        ViewRootImpl root = window.getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(100);
    }

    /** Down to row, Left into its panel (the panel sits beside the list). */
    private void open(int rows) {
        for (int i = 0; i < rows; i++) key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    @Test
    public void updateAndDaysRemainingShowTheirValues() throws Exception {
        // Polls for up to about 300 rounds of 10 ms sleep plus 10 ms of looper time. The server's
        // version arrives asynchronously.
        for (int i = 0; i < 300 && text(R.id.tv_version_server).isEmpty(); i++) { // the stub server's answer
            Thread.sleep(10);
            idle(10);
        }
        assertEquals("Installed version: 2.3.6", text(R.id.tv_version_current));
        assertEquals("Server version: 2.3.7", text(R.id.tv_version_server));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_CENTER); // the server's version is newer: Update opens its URL
        assertEquals("http://127.0.0.1:8090/sub/playersuc-2.3.7.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        key(KeyEvent.KEYCODE_DPAD_RIGHT); // back to the list
        // One row down from update is the days-remaining panel. Center there opens the renewal
        // screen.
        open(1);
        assertEquals("Code: 123456", text(R.id.tv_code));
        assertEquals("Days left: 10", text(R.id.tv_days));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(RenewProductActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fontScreenAndDecoderPostOnceAndAreRemembered() {
        // Row 5 from row 0 is the font panel, and rows 6, 7 and 8 follow one Down each. Right
        // leaves the focus on the same row of the list, so each `open(1)` reaches the next row.
        // Position 2 for large implies normal sits at position 1.
        open(5); // font: normal is checked, Down to large
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        idle(500);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        open(1); // screen: full is checked, Down to 16:9
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        open(1); // decoder: ExoPlayer is checked, Down to ijk
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        open(1); // EPG switch
        key(KeyEvent.KEYCODE_DPAD_CENTER);

        // Font, screen and decoder each post once, and the EPG switch posts nothing. Decoder and
        // EPG choices are also stored in `SP`.
        assertEquals(3, events.size());
        assertEquals(2, ((RefashMessage) events.get(0)).position);
        assertEquals(1, ((ChangeVedioLayout) events.get(1)).position);
        assertEquals(1, ((DecodeMessage) events.get(2)).position);
        assertEquals(1, SP.get("decoder", 0));
        assertEquals(1, SP.get("epg_setting", 0));

        key(KeyEvent.KEYCODE_DPAD_RIGHT); // the font panel again opens on the chosen size
        // From row 8, three Ups reach row 5 (font).
        for (int i = 0; i < 3; i++) key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.larg_box, activity.getWindow().getDecorView().findFocus().getId());
    }

    @Test
    public void autoStartStartsTheAppAfterBootOnlyWhenOn() {
        // Row 4 is auto-start. Its first Center stores 1, and the second Center, sent while the
        // panel still has focus, turns it off again.
        open(4);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, SP.get("auto_start", 0));
        Application app = activity.getApplication();
        // The receiver is called directly with the boot broadcast and starts the sign-in screen
        // from the application only while `auto_start` is 1.
        new AutoStartView.BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        new AutoStartView.BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void factoryResetEmptiesTheDataAndOpensSignIn() {
        // Row 3 is factory reset, and Center opens a confirmation dialog. The dialog is a separate
        // window, so its keys go to its own decor view.
        for (int i = 0; i < 3; i++) key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        key(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER); // Yes has the focus
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fl_result).getVisibility());
        // The data is gone as soon as the result shows. The sign-in screen and `finish` follow
        // only after the result's 2 s.
        assertTrue(DBManager.getCats(200).isEmpty());
        idle(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheResetResultOpensSignInOnce() {
        for (int i = 0; i < 3; i++) key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        key(dialog, KeyEvent.KEYCODE_BACK); // before the result's 2 s are up
        idle(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back during the result and the 2 s timer together start the sign-in screen exactly once.
        // A second start would leave a non-null next activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
