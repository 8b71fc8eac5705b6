/*
 * Drives the side menu (`SUBMenuView` inside a plain `Activity`) with remote keys over a database
 * that `setUp` fills. The data is three live categories with five channels, two film categories,
 * and one series whose episodes are stored out of order. Keys go through `send` to whichever
 * window is on top, a showing dialog or the activity. `focused`, `rows`, `option` and `text` read
 * back what the menu shows. A play request is seen as a `ChanAndVodMessage` posted on the default
 * bus and collected in `posted`. The menu's first child is a `LeftMenuView`. Its second child is
 * the section's own control (category stepper, favourites list or search view), and for categories
 * a third child holds the item list. A detail panel appears as the menu's second child.
 */
package com.galtevel.playersuc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.model.CatSeries;
import com.galtevel.playersuc.model.Chan;
import com.galtevel.playersuc.model.ChanAndVodMessage;
import com.galtevel.playersuc.model.EpgProgrammeInfo;
import com.galtevel.playersuc.model.IPEntry;
import com.galtevel.playersuc.model.VodChan;
import com.galtevel.playersuc.net.ApiManager;
import com.galtevel.playersuc.stub.StubServer;
import com.galtevel.playersuc.util.Constant;
import com.galtevel.playersuc.util.DBManager;
import com.galtevel.playersuc.util.SP;
import com.galtevel.playersuc.widget.media.LeftMenuView;
import com.galtevel.playersuc.widget.media.SearchChanView;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The side menu through SUBMenuView in an activity, driven by remote keys, over the database as the download fills it. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private static final String BASE = "http://127.0.0.1:8090/";
    private final List<ChanAndVodMessage> posted = new ArrayList<>();
    private Activity activity;
    private SUBMenuView menu;

    @Subscribe
    public void onPlay(ChanAndVodMessage message) {
        posted.add(message);
    }

    /**
     * Every item gets a URL under the stub base, for example `BASE + "live/101.m3u8"`.
     */
    private static Chan chan(long id, String title, long catId, int archive) {
        Chan c = new Chan();
        c.channelId = id;
        c.channelTitle = title;
        c.catId = catId;
        c.tv_archive = archive;
        c.channelUrl = BASE + "live/" + id + ".m3u8";
        return c;
    }

    private static VodChan vod(long id, String title, long catId, String type, String season, String episode) {
        VodChan v = new VodChan();
        v.channelId = id;
        v.channelTitle = title;
        v.catId = catId;
        v.channelType = type;
        v.series = season;
        v.sets = episode;
        // The type is a path segment, so film 501 becomes `BASE + "movie/501.m3u8"`.
        v.channelUrl = BASE + type + "/" + id + ".m3u8";
        return v;
    }

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        ApiManager.setHosts((String[]) null);
        ApiManager.init(new IPEntry());
        SP.put("active_code", "123456"); // what a sign-in stores (the licence check stays in front)
        // The catch-up test points this at an unreachable port to make the programme request fail,
        // then puts it back.
        SP.put("SUBXurl", BASE);
        Constant.focusPosition = 0;
        CatSeries harbour = new CatSeries();
        harbour.categoryId = 31L;
        harbour.categoryName = "Harbour Police";
        harbour.parentId = 201L;
        // Clearing first means only the rows saved below are present.
        DBManager.clearData();
        DBManager.saveAll(
                Arrays.asList(new Cat(11L, "News", 200L, false, false), new Cat(12L, "Sports", 200L, false, false),
                        new Cat(13L, "Kids", 200L, false, false)),
                Arrays.asList(chan(101, "World News 24", 11, 1), chan(102, "City News", 11, 0), chan(111, "Sport One", 12, 1),
                        chan(121, "Cartoon Time", 13, 1), chan(122, "Junior", 13, 0)),
                Arrays.asList(new Cat(21L, "Action", 202L, false, false), new Cat(22L, "Comedy", 202L, false, false)),
                Arrays.asList(harbour),
                Arrays.asList(vod(501, "Fast Road", 21, "movie", "", ""), vod(502, "Night Watch", 21, "movie", "", ""),
                        vod(511, "Wrong Wedding", 22, "movie", "", ""), vod(612, "Harbour 1x2", 31, "series", "1", "2"),
                        vod(611, "Harbour 1x1", 31, "series", "1", "1"), vod(621, "Harbour 2x1", 31, "series", "2", "1")));
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        menu = new SUBMenuView(activity);
        menu.setVisibility(View.GONE);
        activity.setContentView(menu);
        menu.show();
        // The menu builds its children asynchronously, so no test starts until `LeftMenuView` has
        // all three.
        waitFor(() -> left().getChildCount() == 3);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private LeftMenuView left() {
        return (LeftMenuView) menu.getChildAt(0);
    }

    /**
     * Runs the main-looper tasks already due without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 1000 rounds of 10 ms sleep plus 10 ms of looper time, about 10 s at most. Advancing
     * the clock also lets delayed posts run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** A key as the remote sends it, to the window on top (dialog or activity), through its view root. */
    private void key(int code) {
        send(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        send(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * All three events share down time `t`. The repeat at +500 ms carries repeat count 1 and
     * `FLAG_LONG_PRESS`. The release carries `FLAG_CANCELED_LONG_PRESS`, so views that check it
     * don't also take the release as a click.
     */
    private void longPress(int code) {
        long t = SystemClock.uptimeMillis();
        send(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        send(new KeyEvent(t, t + 500, KeyEvent.ACTION_DOWN, code, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        send(new KeyEvent(t, t + 600, KeyEvent.ACTION_UP, code, 0, 0, 0, 0, KeyEvent.FLAG_CANCELED_LONG_PRESS));
    }

    /**
     * A showing dialog takes the keys. If the window lacks focus it is given focus first, and
     * idling lets the focus callbacks run. The idle after dispatch makes the key's effects visible
     * to the next assertion.
     */
    private void send(KeyEvent event) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        if (!root.hasWindowFocus()) {
            root.getViewRootImpl().windowFocusChanged(true);
            idle();
        }
        root.getViewRootImpl().dispatchInputEvent(event);
        idle();
    }

    private void type(String text) {
        // Each character becomes a key name: '6' gives `KEYCODE_6` and 'o' gives `KEYCODE_O`.
        for (char c : text.toCharArray()) key(KeyEvent.keyCodeFromString("KEYCODE_" + Character.toUpperCase(c)));
    }

    private String focused() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView().findFocus();
        // When focus is on a `RowList` itself, the selected row's text stands for it.
        if (v instanceof RowList) return rows(v).get(((RowList) v).getSelection());
        return v instanceof TextView ? ((TextView) v).getText().toString() : String.valueOf(v);
    }

    private static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        if (list == null) return rows;
        // A `RowList`'s first child holds one `TextView` per row. A `null` list gives no rows.
        ViewGroup box = (ViewGroup) ((ViewGroup) list).getChildAt(0);
        for (int i = 0; i < box.getChildCount(); i++) rows.add(((TextView) box.getChildAt(i)).getText().toString());
        return rows;
    }

    private String option() {
        return ((TextView) left().getChildAt(1).findViewById(R.id.option_content)).getText().toString();
    }

    @Test
    public void liveCategoriesWrapAndAClickPlaysTheChannel() throws Exception {
        // Categories come sorted A to Z (Kids, News, Sports). With nothing playing the stepper
        // opens on the first.
        assertEquals("Kids", option()); // sorted A-Z, nothing playing yet
        key(KeyEvent.KEYCODE_DPAD_DOWN); // from the section icons to the category stepper
        // Right steps backward and Left forward, and both wrap at the ends.
        key(KeyEvent.KEYCODE_DPAD_RIGHT); // back from the first wraps to the last
        waitFor(() -> option().equals("Sports") && rows(left().getChildAt(2)).equals(Arrays.asList("1  Sport One")));
        key(KeyEvent.KEYCODE_DPAD_LEFT); // on from the last wraps to the first
        waitFor(() -> option().equals("Kids") && rows(left().getChildAt(2)).size() == 2);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("1  Cartoon Time", focused());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("2  Junior", focused());
        // Center on Junior posts a type 0 play for channel 122 and hides the menu.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, posted.size());
        assertEquals(0, posted.get(0).type);
        assertEquals(122L, (long) posted.get(0).chan.channelId);
        assertEquals(View.GONE, menu.getVisibility());
    }

    private static EpgProgrammeInfo programme(String title, long start, long end) {
        // Times are written in XMLTV form in the default time zone, and every programme belongs to
        // Cartoon Time.
        SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        EpgProgrammeInfo p = new EpgProgrammeInfo();
        p.channelTitle = "Cartoon Time";
        p.title = title;
        p.startTime = xmltv.format(new Date(start));
        p.endTime = xmltv.format(new Date(end));
        return p;
    }

    @Test
    public void todaysGuideShowsOnSelectionOnlyWithTheEpgSwitchOn() throws Exception {
        long now = System.currentTimeMillis(), hour = 3600_000L;
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // Taking the later of local midnight and one hour ago keeps "On Now" starting today at any
        // hour. At 15:00 it starts at 14:00; at 00:20 it starts at midnight. "Yesterday Show" ends
        // 25 hours before that, so it always falls on an earlier day and is left out.
        long day = Math.max(midnight.getTimeInMillis(), now - hour); // today, whatever the hour
        DBManager.saveEpg(Arrays.asList(programme("Yesterday Show", day - 26 * hour, day - 25 * hour),
                programme("On Now", day, now + 60_000), programme("Later", now + 60_000, now + 120_000)));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("1  Cartoon Time", focused());
        assertEquals(1, menu.getChildCount()); // the switch is off
        // The switch is read on selection, so Down and Up re-select Cartoon Time to rebuild the
        // panel.
        SP.put("epg_setting", 1);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, menu.getChildCount());
        ViewGroup guide = (ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(0);
        // Only today's two programmes appear, and the one running now is selected.
        assertEquals(2, guide.getChildCount());
        assertTrue(((TextView) guide.getChildAt(0)).getText().toString().endsWith("On Now"));
        assertTrue(guide.getChildAt(0).isSelected());
        assertFalse(guide.getChildAt(1).isSelected());
        key(KeyEvent.KEYCODE_DPAD_DOWN); // Junior has no guide
        assertEquals(1, menu.getChildCount());
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_LEFT); // into the guide
        assertTrue(menu.getChildAt(1).isFocused());
    }

    @Test
    public void aLongPressFavouriteIsListedAndALockedChannelAsksThePassword() throws Exception {
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // The first long press opens the channel's options, where Center takes the first entry,
        // "add to favourites". The second long press plus Down picks "lock". Neither one plays the
        // channel.
        longPress(KeyEvent.KEYCODE_DPAD_CENTER); // Cartoon Time
        key(KeyEvent.KEYCODE_DPAD_CENTER); // "add to favourites"
        longPress(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER); // "lock"
        assertTrue(posted.isEmpty());
        DBManager.getVodChan(22, "movie").get(0).setIsFavorite(true); // as the film list's long press does
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_UP);
        // From the section icons, three Rights reach Favourites, which lists channels before
        // films.
        for (int i = 0; i < 3; i++) key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, left().rootMenuPosition);
        assertEquals(Arrays.asList("1  Cartoon Time", "Wrong Wedding"), rows(left().getChildAt(1)));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // A wrong code keeps the channel from playing and shows the error text in the dialog. The
        // activation code stored in `setUp` then unlocks and plays channel 121.
        type("654321");
        key(KeyEvent.KEYCODE_ENTER);
        assertTrue(posted.isEmpty());
        assertEquals(activity.getString(R.string.wrong_password), text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        type("123456"); // the activation code
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals(121L, (long) posted.get(0).chan.channelId);
        assertTrue(DBManager.getChans(13).get(0).isLock);
        menu.show(); // back in Favourites
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Wrong Wedding", focused());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        key(KeyEvent.KEYCODE_DPAD_CENTER); // Play
        assertEquals(511L, (long) posted.get(1).vodChan.channelId);
        assertEquals(View.GONE, menu.getVisibility()); // the film isn't left under the menu
    }

    @Test
    public void aFilmCategoryListsItsFilmsAndAFilmPlaysFromItsInfo() throws Exception {
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> left().getChildCount() == 3);
        assertEquals("Films", option());
        // The second Down selects Action. Its films appear beside the list, "Night Watch" before
        // "Fast Road", the reverse of their ids.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN); // Action
        waitFor(() -> menu.getChildCount() == 2);
        assertEquals(Arrays.asList("Night Watch", "Fast Road"), rows(menu.getChildAt(1)));
        key(KeyEvent.KEYCODE_DPAD_DOWN); // Comedy
        waitFor(() -> menu.getChildCount() == 2 && rows(menu.getChildAt(1)).equals(Arrays.asList("Wrong Wedding")));
        // Locking Comedy's only film means opening the category asks for the password. Back closes
        // that dialog without playing anything.
        DBManager.getVodChan(22, "movie").get(0).setIsLock(true);
        key(KeyEvent.KEYCODE_DPAD_CENTER); // a category with no sub-categories opens its first film: locked, so the password
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_DPAD_LEFT); // into the film list
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The film's plot comes from the stub server, so the info dialog is awaited before Play
        // posts a type 1 request.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Two guests arrive at the wrong wedding and decide to stay."));
        assertTrue(posted.isEmpty());
        key(KeyEvent.KEYCODE_DPAD_CENTER); // Play
        assertEquals(511L, (long) posted.get(0).vodChan.channelId);
        assertEquals(1, posted.get(0).type);
    }

    @Test
    public void aSeriesListsSeasonsAndEpisodesAndAnEpisodePlays() throws Exception {
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Right, Down, Left moves the stepper from Films on to Series.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        waitFor(() -> option().equals("Series") && left().getChildCount() == 3);
        key(KeyEvent.KEYCODE_DPAD_DOWN); // Harbour Police
        waitFor(() -> menu.getChildCount() == 2);
        VodSeriesView series = (VodSeriesView) menu.getChildAt(1);
        // The season tabs come first, then season 1's episodes in episode order, even though 1x2
        // was saved before 1x1.
        assertEquals("S1 S2 E1  Harbour 1x1 E2  Harbour 1x2", text(series));
        key(KeyEvent.KEYCODE_DPAD_LEFT); // into the seasons
        key(KeyEvent.KEYCODE_DPAD_LEFT); // season 2
        assertEquals(1, series.getGvPosition());
        // -1 means no episode has focus while the seasons do. Down then focuses the first episode
        // of season 2.
        assertEquals(-1, series.getRvFocusedPos());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("E1  Harbour 2x1", focused());
        assertEquals(0, series.getRvFocusedPos());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(621L, (long) posted.get(0).vodChan.channelId);
    }

    @Test
    public void aCatchUpProgrammePlaysItsCatchUpUrl() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // The collected errors stand in for the app crash a device would have. `reset` runs before
        // the asserts so the handler can't leak into other tests.
        RxJavaPlugins.setErrorHandler(crashes::add); // where a device would end the app
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> left().getChildCount() == 3);
        // Values the programme request and the catch-up URL read. The URL's `123456` segment
        // matches `username_has`.
        SP.put("username_has", "123456");
        SP.put("ah3&234N314VMW1", "x");
        SP.put("SUBXurl", "http://127.0.0.1:9/"); // the programme request fails
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Gives the failing request time to finish. Afterwards there must be no crash and no
        // programme panel.
        Thread.sleep(300);
        idle();
        RxJavaPlugins.reset();
        assertEquals(Arrays.asList(), crashes);
        assertEquals(1, menu.getChildCount());
        SP.put("SUBXurl", BASE);
        // Up and Down re-select the channel so the request runs again against the restored base.
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> menu.getChildCount() == 2);
        key(KeyEvent.KEYCODE_DPAD_LEFT); // into the programmes
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        VodChan catchUp = posted.get(0).vodChan;
        // The URL has the form base, `timeshift`, user, a word, a number, a date and time, then
        // the channel id with `.m3u8`. `focused()` is the failure message.
        assertTrue(focused(), catchUp.channelUrl.matches("http://127\\.0\\.0\\.1:8090/timeshift/123456/\\w+/\\d+/"
                + "\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d/" + catchUp.channelId + "\\.m3u8"));
    }

    @Test
    public void twoLettersListMatchesAndOneLetterClears() throws Exception {
        // Five Rights reach the search section, and Down moves into its input.
        for (int i = 0; i < 5; i++) key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        type("on");
        SearchChanView search = (SearchChanView) left().getChildAt(1);
        waitFor(() -> rows(search.searchContent).size() == 3);
        // Live results carry their number and films do not. No other seeded title contains "on".
        assertEquals(Arrays.asList("1  Sport One", "2  Cartoon Time", "Wrong Wedding"), rows(search.searchContent));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Up from the second result stays in the list. Only Up from the first result returns to
        // the input, which still holds "on".
        key(KeyEvent.KEYCODE_DPAD_UP); // Up stays in the results
        assertEquals("1  Sport One", focused());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("on", focused());
        // Deleting one letter leaves "o", and a single letter empties the results.
        key(KeyEvent.KEYCODE_DEL);
        assertTrue(rows(search.searchContent).isEmpty());
    }

    /**
     * Depth-first, it joins every non-empty `TextView` text with a single space. Spacing inside a
     * row's own text is kept, as in "E1  Harbour 1x1".
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) all.append(all.length() > 0 ? " " : "").append(t);
            }
        }
        return all.toString();
    }
}
