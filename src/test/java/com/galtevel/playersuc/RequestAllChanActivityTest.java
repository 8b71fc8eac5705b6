/*
 * Starts the channel download screen against the local stub server and checks its two outcomes:
 * success and failure followed by a retry. `setUp` aims `ApiManager` at hosts that reach the stub,
 * stores an activation code, and registers the test on the default `EventBus`. Each `SyncEvent`
 * the screen posts lands in `events` in the order it was posted. `waitFor` drives the main looper
 * until the screen finishes or shows its retry button. Only then do the assertions read the
 * events, the next started activity and the database.
 */
package com.galtevel.playersuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.model.CatSeries;
import com.galtevel.playersuc.model.IPEntry;
import com.galtevel.playersuc.model.event.SyncEvent;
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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RequestAllChanActivityTest {
    /**
     * Index 0 holds the first download attempt and index 1 holds the retry. JUnit builds a new
     * test instance per test, so the list starts empty each time.
     */
    private final List<SyncEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // The cast passes `null` as the varargs array itself, not as an array holding one `null`.
        // The retry test shows that `null` brings back hosts that reach the stub server. It also
        // undoes any unreachable hosts a test may have set.
        ApiManager.setHosts((String[]) null);
        ApiManager.init(new IPEntry());
        SP.put("active_code", "123456");
        // The default bus is process-wide. Without the unregister in `tearDown`, a finished test
        // instance would keep receiving later tests' events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSync(SyncEvent event) {
        events.add(event);
    }

    /**
     * Polls up to 500 times, sleeping 20 ms each round, so it waits about 10 s at most. Idling the
     * main looper runs whatever the background download posted back to it. The final assert fails
     * the test if the condition never became true.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void downloadFillsDatabaseAndOpensMain() throws Exception {
        // Nothing else triggers the download, so the activity lifecycle that `setupActivity` runs
        // must start it.
        RequestAllChanActivity activity = Robolectric.setupActivity(RequestAllChanActivity.class);
        waitFor(activity::isFinishing);
        assertTrue(events.get(0).isSuccess());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Parents 200, 202 and 201 are the live, film and series roots. Each of the three content
        // kinds must have received at least one category with items.
        List<Cat> live = DBManager.getCats(200);
        assertFalse(DBManager.getChans(live.get(0).categoryId).isEmpty());
        assertFalse(DBManager.getVodChan(DBManager.getCats(202).get(0).categoryId, Constant.Movie).isEmpty());
        CatSeries series = DBManager.getCatSeries(201).get(0);
        assertFalse(DBManager.getVodChan(series.categoryId, Constant.Series).isEmpty());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        // A local port where nothing is expected to listen, so the first download fails and the
        // screen offers a retry.
        ApiManager.setHosts("http://127.0.0.1:9/", "", "");
        RequestAllChanActivity activity = Robolectric.setupActivity(RequestAllChanActivity.class);
        View retry = activity.findViewById(R.id.btn_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertFalse(events.get(0).isSuccess());
        assertEquals(activity.getString(R.string.check_network), ((TextView) activity.findViewById(R.id.tv_msg)).getText());
        // Hosts must be restored before the click, or the retry would fail the same way and
        // `isFinishing` would never turn true.
        ApiManager.setHosts((String[]) null);
        retry.performClick();
        waitFor(activity::isFinishing);
        assertTrue(events.get(1).isSuccess());
    }
}
