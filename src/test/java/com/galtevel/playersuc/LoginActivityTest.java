/*
 * Robolectric tests of LoginActivity against the local StubServer: each presses Login with a code
 * and checks the toast shown, whether another activity starts, and how the remote's keys behave
 * while a request runs. setHosts supplies the hosts tried in turn, so dead entries test the
 * fallback and an all-dead list tests the network error.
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

import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Loopback on a port where the tests expect nothing to listen, so requests to it fail.
     */
    private static final String DEAD = "http://127.0.0.1:9/";
    private LoginActivity activity;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // Each test starts from setHosts with a null array; the host tests below then replace it.
        ApiManager.setHosts((String[]) null);
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    /** Types the code, ticks the statement if asked, presses Login and waits for the toast. */
    private String login(String code, boolean tick) throws InterruptedException {
        if (tick) activity.statementCheck.setChecked(true);
        activity.etCode.setText(code);
        activity.btnLogin.performClick();
        // Waits at most 500 rounds of 20 ms, about ten seconds, while the progress bar shows,
        // idling the main looper each round so callbacks posted by the request run.
        for (int i = 0; i < 500 && activity.pb.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Fails if the request is still running after the wait.
        assertEquals(View.GONE, activity.pb.getVisibility());
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void untickedStatementOrEmptyCodeSendsNothing() throws Exception {
        assertEquals(text(R.string.statent_alter), login("123456", false));
        ShadowToast.reset();
        // Toasts were reset first, so null here means the empty code showed none.
        assertNull(login("", true));
    }

    @Test
    public void refusedCodeGivesCodeError() throws Exception {
        assertEquals(text(R.string.code_error), login("123456", true));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deadHostsArePassedForStandby1Then2() throws Exception {
        // Only the second host answers, so code_error rather than check_network shows the first
        // was passed over; the next setup moves the live host to third place.
        ApiManager.setHosts(DEAD, text(R.string.route_host_standby_1), DEAD);
        assertEquals(text(R.string.code_error), login("123456", true));
        ShadowToast.reset();
        ApiManager.setHosts(DEAD, DEAD, text(R.string.route_host_standby_2));
        assertEquals(text(R.string.code_error), login("123456", true));
    }

    @Test
    public void keysAreSwallowedWhileBusyAndFreedWhenTheUserComesBack() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = screen.get();
        activity.statementCheck.setChecked(true);
        activity.etCode.setText("123456");
        activity.login(); // as Login's click does, without its debounce outliving the test
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        screen.pause().stop().restart().start().resume(); // left mid-request, then back
        // The progress bar must be hidden after coming back, and keys must no longer be swallowed.
        assertEquals(View.GONE, activity.pb.getVisibility());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
    }

    @Test
    public void noHostGivesCheckNetwork() throws Exception {
        ApiManager.setHosts(DEAD, DEAD, DEAD);
        assertEquals(text(R.string.check_network), login("123456", true));
    }
}
