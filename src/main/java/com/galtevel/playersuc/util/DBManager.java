/*
 * Stores downloaded content in SQLite and reads it back. Every read goes through query(), which
 * binds the arguments as text and maps each cursor row with a Row reader. Content reads LEFT JOIN
 * the flag table, so rows without a stored flag read as not favourite and not locked. saveAll and
 * saveEpg each replace their tables inside one transaction. db() recreates the open helper
 * whenever App.sContext changes.
 */
package com.galtevel.playersuc.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtevel.playersuc.core.App;
import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.model.CatSeries;
import com.galtevel.playersuc.model.Chan;
import com.galtevel.playersuc.model.ChanContainer;
import com.galtevel.playersuc.model.EpgProgrammeInfo;
import com.galtevel.playersuc.model.UserInfo;
import com.galtevel.playersuc.model.VodChan;

import java.util.ArrayList;
import java.util.List;

/**
 * The local database: the downloaded categories, channels, series, films and episodes, today's guide, and the
 * favourite/lock flags. Live categories have parentId 200, film categories 202, series 201. The flags are kept
 * apart from the content (by kind and id), so they survive a re-download.
 */
public class DBManager {
    /**
     * Stored in flag.kind; the SELECTs below join on the literals 'chan', 'vod' and 'series', so
     * these values must match them.
     */
    public static final String CHAN = "chan", VOD = "vod", SERIES = "series";

    /**
     * The trailing space lets callers append a WHERE clause directly.
     */
    private static final String CAT_SELECT = "SELECT categoryId, categoryName, parentId FROM cat ";
    /**
     * A series with no flag row gets NULL flag columns, which getInt reads as 0, so false.
     */
    private static final String SERIES_SELECT = "SELECT s.categoryId, s.categoryName, s.parentId, s.cover, s.plot,"
            + " f.isFavorite, f.isLock FROM cat_series s LEFT JOIN flag f ON f.kind = 'series' AND f.id = s.categoryId ";
    private static final String CHAN_SELECT = "SELECT c.channelId, c.channelTitle, c.channelUrl, c.catId, c.tv_archive,"
            + " c.channelNumber, f.isFavorite, f.isLock FROM chan c LEFT JOIN flag f ON f.kind = 'chan' AND f.id = c.channelId ";
    private static final String VOD_SELECT = "SELECT v.channelId, v.channelTitle, v.channelUrl, v.catId, v.channelType,"
            + " v.series, v.sets, v.icon, f.isFavorite, f.isLock FROM vod v LEFT JOIN flag f ON f.kind = 'vod' AND f.id = v.channelId ";
    /**
     * Orders by channelNumber; rowid breaks ties in insertion order.
     */
    private static final String CHAN_ORDER = " ORDER BY c.channelNumber, c.rowid";
    /**
     * The casts make "10" sort after "2", where text order would put it first. Text that is not a
     * number casts to 0, and NULL sorts before any number.
     */
    private static final String VOD_ORDER = " ORDER BY CAST(v.series AS INTEGER), CAST(v.sets AS INTEGER), v.rowid";

    private static Helper helper;
    /**
     * The context the current helper was built for; db() compares it with App.sContext.
     */
    private static Context helperContext;

    /**
     * Schema version 1 with an empty onUpgrade, so tables are only created when no database file
     * exists.
     */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "playersuc.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE cat (categoryId INTEGER, categoryName TEXT, parentId INTEGER)");
            db.execSQL("CREATE TABLE cat_series (categoryId INTEGER, categoryName TEXT, parentId INTEGER, cover TEXT, plot TEXT)");
            db.execSQL("CREATE TABLE chan (channelId INTEGER, channelTitle TEXT, channelUrl TEXT, catId INTEGER,"
                    + " tv_archive INTEGER, channelNumber INTEGER)");
            db.execSQL("CREATE TABLE vod (channelId INTEGER, channelTitle TEXT, channelUrl TEXT, catId INTEGER,"
                    + " channelType TEXT, series TEXT, sets TEXT, icon TEXT)");
            // The (kind, id) primary key lets setFlag's INSERT OR REPLACE overwrite a flag instead
            // of adding a second row.
            db.execSQL("CREATE TABLE flag (kind TEXT, id INTEGER, isFavorite INTEGER, isLock INTEGER, PRIMARY KEY (kind, id))");
            db.execSQL("CREATE TABLE epg (channelTitle TEXT, title TEXT, startTime TEXT, endTime TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The helper follows App.sContext, so a new application (as under test) gets its own database. */
    private static synchronized SQLiteDatabase db() {
        // A new App.sContext gets a new helper and therefore its own database; synchronized keeps
        // two threads from building two helpers.
        if (helper == null || helperContext != App.sContext) {
            helperContext = App.sContext;
            helper = new Helper(App.sContext);
        }
        return helper.getWritableDatabase();
    }

    private interface Row<T> {
        T read(Cursor c);
    }

    /**
     * Each argument is bound through String.valueOf, so a null argument is bound as the text
     * "null". SQLite applies the integer affinity of the compared column, so "200" still matches
     * parentId 200. The cursor is closed by try-with-resources, even when a Row reader throws.
     */
    private static <T> List<T> query(Row<T> row, String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        List<T> list = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, a)) {
            while (c.moveToNext()) list.add(row.read(c));
        }
        return list;
    }

    /**
     * Returns null for no match; lookups built on it may return null.
     */
    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static final Row<Cat> CAT_ROW = new Row<Cat>() {
        @Override
        public Cat read(Cursor c) {
            return new Cat(c.getLong(0), c.getString(1), c.getLong(2), false, false);
        }
    };

    private static final Row<CatSeries> SERIES_ROW = new Row<CatSeries>() {
        @Override
        public CatSeries read(Cursor c) {
            CatSeries s = new CatSeries();
            s.categoryId = c.getLong(0);
            s.categoryName = c.getString(1);
            s.parentId = c.getLong(2);
            s.cover = c.getString(3);
            s.plot = c.getString(4);
            // Column 5 is NULL when no flag row exists, and reads as false.
            s.isFavorite = c.getInt(5) == 1;
            s.isLock = c.getInt(6) == 1;
            return s;
        }
    };

    private static final Row<Chan> CHAN_ROW = new Row<Chan>() {
        @Override
        public Chan read(Cursor c) {
            Chan ch = new Chan();
            ch.channelId = c.getLong(0);
            ch.channelTitle = c.getString(1);
            ch.channelUrl = c.getString(2);
            ch.catId = c.getLong(3);
            ch.tv_archive = c.getInt(4);
            ch.channelNumber = c.getInt(5);
            // As with series, a missing flag row makes both flags false.
            ch.isFavorite = c.getInt(6) == 1;
            ch.isLock = c.getInt(7) == 1;
            return ch;
        }
    };

    private static final Row<VodChan> VOD_ROW = new Row<VodChan>() {
        @Override
        public VodChan read(Cursor c) {
            VodChan v = new VodChan();
            v.channelId = c.getLong(0);
            v.channelTitle = c.getString(1);
            v.channelUrl = c.getString(2);
            v.catId = c.getLong(3);
            v.channelType = c.getString(4);
            v.series = c.getString(5);
            v.sets = c.getString(6);
            v.icon = c.getString(7);
            v.isFavorite = c.getInt(8) == 1;
            v.isLock = c.getInt(9) == 1;
            return v;
        }
    };

    public static UserInfo getUserInfo() {
        // Builds the user from the code saved in SP "active_code"; nothing is read from the
        // database.
        return new UserInfo(SP.get("active_code"));
    }

    public static UserInfo getUserInfo(String code) {
        return new UserInfo(code);
    }

    public static List<Cat> getCats(long parentId) {
        // Returns categories in download order, because saveAll inserts them in list order.
        return query(CAT_ROW, CAT_SELECT + "WHERE parentId = ? ORDER BY rowid", parentId);
    }

    /** A film category (or sub-category) by id. */
    public static Cat getCat(long id) {
        // Excludes only live categories (200), so any other parent, such as film categories (202),
        // can match.
        return first(query(CAT_ROW, CAT_SELECT + "WHERE categoryId = ? AND parentId <> 200", id));
    }

    /** A live category by id (the category of a channel). */
    public static Cat loadCatByCatId(Long id) {
        // Limits the match to live categories, so a film category with the same id is not
        // returned.
        return first(query(CAT_ROW, CAT_SELECT + "WHERE categoryId = ? AND parentId = 200", id));
    }

    public static CatSeries getCatSerie(long id) {
        // Returns null when no series has this id; the flags come from the 'series' kind.
        return first(query(SERIES_ROW, SERIES_SELECT + "WHERE s.categoryId = ?", id));
    }

    public static List<CatSeries> getCatSeries(long parentId) {
        return query(SERIES_ROW, SERIES_SELECT + "WHERE s.parentId = ? ORDER BY s.rowid", parentId);
    }

    public static List<Chan> getChans(long catId) {
        return query(CHAN_ROW, CHAN_SELECT + "WHERE c.catId = ?" + CHAN_ORDER, catId);
    }

    /** The films ("movie") of a category, or the episodes ("series") of a series in season and episode order. */
    public static List<VodChan> getVodChan(long catId, String type) {
        // The type filter keeps films and episodes apart. Films usually have no season or episode
        // number, so they fall back to insertion order.
        return query(VOD_ROW, VOD_SELECT + "WHERE v.catId = ? AND v.channelType = ?" + VOD_ORDER, catId, type);
    }

    public static List<VodChan> getVodChanList(long catId, String type) {
        // Returns the same result as getVodChan.
        return getVodChan(catId, type);
    }

    /** Channels with catch-up: mode 0 all of them (in category order), mode 1 those of category catId. */
    public static List<Chan> loadCacheUpData(int mode, long catId) {
        // Groups channels by the download position of their live category; a channel whose catId
        // has no live category gets NULL and sorts first.
        String order = " ORDER BY (SELECT MIN(k.rowid) FROM cat k WHERE k.categoryId = c.catId AND k.parentId = 200),"
                + " c.channelNumber, c.rowid";
        // Only mode 0 selects every category; any other mode filters by catId.
        if (mode == 0) return query(CHAN_ROW, CHAN_SELECT + "WHERE c.tv_archive = 1" + order);
        return query(CHAN_ROW, CHAN_SELECT + "WHERE c.tv_archive = 1 AND c.catId = ?" + order, catId);
    }

    /** Favourite channels, then films and episodes, then series. */
    public static List<ChanContainer> loadFavoriteChan() {
        // Concatenates three queries in a fixed order. The WHERE on f.isFavorite drops rows
        // without a flag despite the LEFT JOIN.
        List<ChanContainer> list = ChanContainer.convertChannel(
                query(CHAN_ROW, CHAN_SELECT + "WHERE f.isFavorite = 1" + CHAN_ORDER));
        list.addAll(ChanContainer.convertVodChan(query(VOD_ROW, VOD_SELECT + "WHERE f.isFavorite = 1 ORDER BY v.rowid")));
        list.addAll(ChanContainer.convertVodCatSeries(
                query(SERIES_ROW, SERIES_SELECT + "WHERE f.isFavorite = 1 ORDER BY s.rowid")));
        return list;
    }

    /**
     * Case-insensitive substring test: instr returns the 1-based position, or 0 when the word is
     * absent. SQLite lower() folds only ASCII letters.
     */
    private static final String MATCH = "instr(lower(%s), lower(?)) > 0";

    public static List<Chan> searchChans(String word) {
        // Only the column name is formatted into the SQL; the search word is always bound as a
        // parameter.
        return query(CHAN_ROW, CHAN_SELECT + "WHERE " + String.format(MATCH, "c.channelTitle") + CHAN_ORDER, word);
    }

    /** Films whose title holds the word (episodes are found through their series). */
    public static List<VodChan> searchVodChans(String word) {
        return query(VOD_ROW, VOD_SELECT + "WHERE v.channelType = 'movie' AND "
                + String.format(MATCH, "v.channelTitle") + " ORDER BY v.rowid", word);
    }

    public static List<CatSeries> searchCats(String word) {
        // Searches series names, not film categories.
        return query(SERIES_ROW, SERIES_SELECT + "WHERE " + String.format(MATCH, "s.categoryName")
                + " ORDER BY s.rowid", word);
    }

    /** Today's programmes of a channel, by start time. */
    public static List<EpgProgrammeInfo> getEpgData(String channelTitle) {
        // Sorting startTime as text is chronological because every value starts with the
        // fixed-width digits "yyyyMMddHHmmss".
        return query(new Row<EpgProgrammeInfo>() {
            @Override
            public EpgProgrammeInfo read(Cursor c) {
                EpgProgrammeInfo p = new EpgProgrammeInfo();
                p.channelTitle = c.getString(0);
                p.title = c.getString(1);
                p.startTime = c.getString(2);
                p.endTime = c.getString(3);
                return p;
            }
        }, "SELECT channelTitle, title, startTime, endTime FROM epg WHERE channelTitle = ? ORDER BY startTime", channelTitle);
    }

    /** Stores a favourite/lock flag of a channel (CHAN), film or episode (VOD) or series (SERIES). */
    public static void setFlag(String kind, Long id, boolean isFavorite, boolean isLock) {
        // Replaces both flags at once, so callers must pass the current value of the flag they are
        // not changing; booleans are stored as 1 or 0.
        db().execSQL("INSERT OR REPLACE INTO flag (kind, id, isFavorite, isLock) VALUES (?, ?, ?, ?)",
                new Object[]{kind, id, isFavorite ? 1 : 0, isLock ? 1 : 0});
    }

    /** Replaces all downloaded content in one transaction; the flags stay. */
    public static void saveAll(List<Cat> liveCats, List<Chan> chans, List<Cat> vodCats, List<CatSeries> series,
                               List<VodChan> vodChans) {
        // Deletes and refills the four content tables; flag and epg are not touched, so favourites
        // and locks reattach by kind and id.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (String table : new String[]{"cat", "cat_series", "chan", "vod"}) db.delete(table, null, null);
            // Copies liveCats, so the caller's list is not extended with the film categories.
            List<Cat> cats = new ArrayList<>(liveCats);
            cats.addAll(vodCats);
            // Rows are inserted in list order, which the ORDER BY rowid queries then reproduce.
            for (Cat c : cats) {
                db.execSQL("INSERT INTO cat VALUES (?, ?, ?)", new Object[]{c.categoryId, c.categoryName, c.parentId});
            }
            for (CatSeries s : series) {
                db.execSQL("INSERT INTO cat_series VALUES (?, ?, ?, ?, ?)",
                        new Object[]{s.categoryId, s.categoryName, s.parentId, s.cover, s.plot});
            }
            for (Chan c : chans) {
                db.execSQL("INSERT INTO chan VALUES (?, ?, ?, ?, ?, ?)",
                        new Object[]{c.channelId, c.channelTitle, c.channelUrl, c.catId, c.tv_archive, c.channelNumber});
            }
            for (VodChan v : vodChans) {
                db.execSQL("INSERT INTO vod VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{v.channelId, v.channelTitle,
                        v.channelUrl, v.catId, v.channelType, v.series, v.sets, v.icon});
            }
            // Without this call, endTransaction rolls everything back, so a failing insert leaves
            // the previous content in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the stored guide. */
    public static void saveEpg(List<EpgProgrammeInfo> programmes) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Clears the old guide first; on failure the rollback restores it.
            db.delete("epg", null, null);
            for (EpgProgrammeInfo p : programmes) {
                db.execSQL("INSERT INTO epg VALUES (?, ?, ?, ?)",
                        new Object[]{p.channelTitle, p.title, p.startTime, p.endTime});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Factory reset: empties the content, the flags and the guide. */
    public static void clearData() {
        // Each table is cleared separately, not in one transaction, so a failure partway leaves
        // the earlier tables already empty.
        for (String table : new String[]{"cat", "cat_series", "chan", "vod", "flag", "epg"}) db().delete(table, null, null);
    }
}
