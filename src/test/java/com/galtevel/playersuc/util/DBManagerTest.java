/*
 * Tests `DBManager` queries over a small catalogue that `setUp` stores after `clearData`. It holds
 * two live categories under parent 200, three channels, one film category under 202, one series
 * under 201, and four VOD items. `save` stores items out of order so the tests can see how queries
 * sort them. Tests also call `save` again to act as a fresh download. That shows favourite and
 * lock flags survive a re-save but not `clearData`.
 */
package com.galtevel.playersuc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.model.CatSeries;
import com.galtevel.playersuc.model.Chan;
import com.galtevel.playersuc.model.ChanContainer;
import com.galtevel.playersuc.model.EpgProgrammeInfo;
import com.galtevel.playersuc.model.VodChan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * The channel number equals the id, so these tests cannot tell ordering by number from
     * ordering by id.
     */
    private static Chan chan(long id, String title, long catId, int archive) {
        Chan c = new Chan();
        c.channelId = id;
        c.channelTitle = title;
        c.catId = catId;
        c.tv_archive = archive;
        c.channelNumber = (int) id;
        return c;
    }

    /**
     * The season goes into `series` and the episode number into `sets`.
     */
    private static VodChan vod(long id, String title, long catId, String type, String season, String episode) {
        VodChan v = new VodChan();
        v.channelId = id;
        v.channelTitle = title;
        v.catId = catId;
        v.channelType = type;
        v.series = season;
        v.sets = episode;
        return v;
    }

    /**
     * Channels are stored as 12, 11, 10 and episodes as 1x10 before 1x2. Sorted results therefore
     * prove the query sorts. The live category "News" and the film category "Action" both use id
     * 1.
     */
    private static void save() {
        CatSeries office = new CatSeries();
        office.categoryId = 9L;
        office.categoryName = "The Office";
        office.parentId = 201L;
        DBManager.saveAll(
                Arrays.asList(new Cat(1L, "News", 200L, false, false), new Cat(2L, "Sport", 200L, false, false)),
                Arrays.asList(chan(12, "Sky Sport", 2, 1), chan(11, "CNN", 1, 0), chan(10, "BBC One", 1, 1)),
                Arrays.asList(new Cat(1L, "Action", 202L, false, false)),
                Arrays.asList(office),
                Arrays.asList(vod(20, "Toy Story", 1, "movie", "", ""), vod(22, "Office 1x10", 9, "series", "1", "10"),
                        vod(21, "Office 1x2", 9, "series", "1", "2"), vod(23, "Office 2x1", 9, "series", "2", "1")));
    }

    private static List<Long> ids(List<Chan> chans) {
        List<Long> ids = new ArrayList<>();
        for (Chan c : chans) ids.add(c.channelId);
        return ids;
    }

    @Before
    public void setUp() {
        DBManager.clearData();
        save();
    }

    @Test
    public void categoriesByParentAndEpisodesInOrder() {
        // Only categories whose parent is 200 come back, in order.
        assertEquals("[News, Sport]", names(DBManager.getCats(200)));
        assertEquals("Action", DBManager.getCats(202).get(0).categoryName);
        assertEquals("The Office", DBManager.getCatSeries(201).get(0).categoryName);
        // live and film categories may share an id
        assertEquals("Action", DBManager.getCat(1).categoryName);
        assertEquals("News", DBManager.loadCatByCatId(1L).categoryName);
        // Episodes are ordered by season and then episode as numbers: 1x2 (21), 1x10 (22), 2x1
        // (23). Comparing them as text would put "10" before "2".
        List<VodChan> episodes = DBManager.getVodChanList(9, Constant.Series);
        assertEquals(Arrays.asList(21L, 22L, 23L), Arrays.asList(episodes.get(0).channelId, episodes.get(1).channelId,
                episodes.get(2).channelId));
        assertEquals(1, DBManager.getVodChan(1, Constant.Movie).size());
        assertEquals(Arrays.asList(10L, 11L), ids(DBManager.getChans(1)));
    }

    private static String names(List<Cat> cats) {
        List<String> names = new ArrayList<>();
        for (Cat c : cats) names.add(c.categoryName);
        return names.toString();
    }

    @Test
    public void catchUpChannelsInBothModes() {
        // With mode 0 the category argument is ignored and every channel with `tv_archive` 1 comes
        // back (10 and 12). With mode 1 only the given category counts, so category 2 gives 12 and
        // category 3 gives nothing.
        assertEquals(Arrays.asList(10L, 12L), ids(DBManager.loadCacheUpData(0, -1)));
        assertEquals(Arrays.asList(12L), ids(DBManager.loadCacheUpData(1, 2)));
        assertTrue(DBManager.loadCacheUpData(1, 3).isEmpty());
    }

    @Test
    public void favouritesMixAndFlagsPersistAcrossQueriesAndDownloads() {
        // Flags are set on objects taken from queries: CNN (index 1 of category 1), the film, and
        // the series category wrapped in a `ChanContainer`. Setting the lock through the wrapper
        // also changes the wrapped `Chan`, as the next assert shows.
        DBManager.getChans(1).get(1).setIsFavorite(true);
        DBManager.getVodChan(1, Constant.Movie).get(0).setIsFavorite(true);
        new ChanContainer(DBManager.getCatSerie(9)).setIsFavorite(true);
        Chan bbc = DBManager.getChans(1).get(0);
        ChanContainer locked = new ChanContainer(bbc);
        locked.setIsLock(true);
        assertTrue(bbc.isLock);

        // A second `save` stands for a new download. The favourites must still number three,
        // listed as channel, then film, then category. BBC's lock must also survive, and it must
        // not have picked up a favourite flag.
        save();
        List<ChanContainer> favourites = DBManager.loadFavoriteChan();
        assertEquals(3, favourites.size());
        assertEquals("chan", favourites.get(0).getType());
        assertEquals(Long.valueOf(11), favourites.get(0).getChannel().channelId);
        assertEquals("movie", favourites.get(1).getType());
        assertEquals("cat", favourites.get(2).getType());
        assertTrue(DBManager.getChans(1).get(0).isLock);
        assertFalse(DBManager.getChans(1).get(0).isFavorite);

        // Clearing the flag on a freshly queried CNN removes it from the favourites.
        DBManager.getChans(1).get(1).setIsFavorite(false);
        assertEquals(2, DBManager.loadFavoriteChan().size());
    }

    @Test
    public void searchMatchesTwoLettersAnyCase() {
        // Category search ignores case, so "OF" and "of" both find "The Office".
        assertEquals("The Office", DBManager.searchCats("OF").get(0).categoryName);
        assertEquals(1, DBManager.searchCats("of").size());
        assertEquals(Arrays.asList(10L), ids(DBManager.searchChans("bb")));
        // films only: the episodes are reached through their series
        assertEquals(1, DBManager.searchVodChans("o").size());
        // "%" matches no channel, so it is not treated as a wildcard.
        assertTrue(DBManager.searchChans("%").isEmpty());
    }

    @Test
    public void valuesFromSeparateQueriesAreEqualById() {
        // Objects from different queries are equal when their ids match. The `vod` with id 23 and
        // every other field empty is still found among the episodes.
        Chan found = DBManager.searchChans("cnn").get(0);
        assertEquals(1, DBManager.getChans(1).indexOf(found));
        assertEquals(1, DBManager.getCats(200).indexOf(DBManager.loadCatByCatId(2L)));
        assertEquals(0, DBManager.getCatSeries(201).indexOf(DBManager.searchCats("off").get(0)));
        assertTrue(DBManager.getVodChan(9, Constant.Series).contains(vod(23, "", 0, "", "", "")));
    }

    @Test
    public void guideIsReplacedAndReadInOrder() {
        EpgProgrammeInfo late = new EpgProgrammeInfo(), early = new EpgProgrammeInfo(), other = new EpgProgrammeInfo();
        late.channelTitle = early.channelTitle = "CNN";
        other.channelTitle = "BBC One";
        late.startTime = "20260101120000 +0000";
        early.startTime = "20260101080000 +0000";
        // The second `saveEpg` replaces the first, so BBC One's entry is gone. CNN's entries come
        // back ordered by start time, earliest first.
        DBManager.saveEpg(Arrays.asList(other));
        DBManager.saveEpg(Arrays.asList(late, early));
        List<EpgProgrammeInfo> cnn = DBManager.getEpgData("CNN");
        assertEquals(Arrays.asList(early.startTime, late.startTime), Arrays.asList(cnn.get(0).startTime, cnn.get(1).startTime));
        assertTrue(DBManager.getEpgData("BBC One").isEmpty());
    }

    @Test
    public void clearDataEmptiesContentFlagsAndGuide() {
        // `clearData` must also drop favourite flags. A re-save after it, unlike the re-save in
        // the favourites test, shows no favourites.
        DBManager.getChans(1).get(0).setIsFavorite(true);
        EpgProgrammeInfo p = new EpgProgrammeInfo();
        p.channelTitle = "CNN";
        DBManager.saveEpg(Arrays.asList(p));
        DBManager.clearData();
        assertTrue(DBManager.getCats(200).isEmpty());
        assertTrue(DBManager.getVodChan(9, Constant.Series).isEmpty());
        assertTrue(DBManager.getEpgData("CNN").isEmpty());
        save();
        assertTrue(DBManager.loadFavoriteChan().isEmpty());
    }
}
