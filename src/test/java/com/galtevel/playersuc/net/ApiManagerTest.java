/*
 * Checks that `ApiManager` calls return `Observable`s whose results arrive on the main looper and
 * parse into the model classes, using answers from the local stub server. One guide entry with an
 * archive is turned into a catch-up URL. The test then fetches that playlist directly and compares
 * its total length with the programme's length. A second test covers `getAgentInfo`'s text post
 * and its image download.
 */
package com.galtevel.playersuc.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.galtevel.playersuc.model.Chans;
import com.galtevel.playersuc.model.Epg;
import com.galtevel.playersuc.model.IPEntry;
import com.galtevel.playersuc.model.Listings;
import com.galtevel.playersuc.model.MovieInfo;
import com.galtevel.playersuc.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    /**
     * Base address of the stub server that `StubServer.ensureStarted` brings up. The other tests
     * use the same address.
     */
    private static final String STUB = "http://127.0.0.1:8090/";

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        ApiManager.setHosts((String[]) null);
        ApiManager.init(new IPEntry());
    }

    /** What the Observable delivered on the main looper: the value or the Throwable. */
    private static Object await(Observable<?> o) throws InterruptedException {
        Object[] r = new Object[1];
        o.subscribe(v -> r[0] = Looper.myLooper() == getMainLooper() ? v : "off main",
                e -> r[0] = Looper.myLooper() == getMainLooper() ? e : "off main");
        for (long end = System.currentTimeMillis() + 15000; r[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", r[0]);
        return r[0];
    }

    @Test
    public void listsParseIntoModels() throws Exception {
        Chans chans = (Chans) await(ApiManager.getAllLiveChanList("abc123"));
        assertTrue(chans.data.size() > 3);
        assertTrue(chans.data.stream().anyMatch(c -> c.tv_archive == 1 && c.channelUrl.endsWith(".m3u8")));

        MovieInfo movie = (MovieInfo) await(ApiManager.getXtreamMovieInfo("u", "p", "get_vod_info", 501));
        assertEquals("Fast Road", movie.info.name);
        assertEquals("01:35:00", movie.info.duration);

        Listings listings = (Listings) await(ApiManager.getXtreamEpg("u", "p", "get_simple_data_table", "101"));
        // Catch-up needs a programme with `has_archive` 1. `get()` fails the test if the stub
        // returned none.
        Epg epg = listings.epg_listings.stream().filter(e -> e.getHas_archive() == 1).findFirst().get();
        assertEquals(19, epg.getStart().length());

        // The playlist is fetched with a plain synchronous `OkHttpClient` on the test thread, so
        // it doesn't go through `ApiManager` at all.
        String url = ApiManager.creatCacheUpUrl(epg, STUB, "u", "p", 101);
        String playlist = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(playlist.contains("#EXT-X-ENDLIST"));
        // Sums every `#EXTINF` segment length. For example, a 1800 s programme cut into 10 s
        // segments gives 180 tags totalling 1800. The sum must equal stop minus start timestamp
        // within half a second.
        double seconds = 0;
        for (Matcher m = Pattern.compile("#EXTINF:([\\d.]+)").matcher(playlist); m.find(); ) {
            seconds += Double.parseDouble(m.group(1));
        }
        assertEquals(Long.parseLong(epg.getStop_timestamp()) - Long.parseLong(epg.getStart_timestamp()), seconds, 0.5);
    }

    @Test
    public void agentInfoPostsAndLoadsImage() {
        // The stub echoes the posted code back, so the reply must contain it as a JSON field.
        assertTrue(getAgentInfo.post(STUB + "agent", "tv42").contains("\"tvcode\":\"tv42\""));
        Bitmap bmp = getAgentInfo.getURLimage(STUB + "img/501.png");
        // A width of 160 shows the bytes were decoded into a real `Bitmap`.
        assertEquals(160, bmp.getWidth());
    }
}
