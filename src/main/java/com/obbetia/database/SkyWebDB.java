/*
 * Keeps a browser's bookmarks, page history, video history and cached recommendation lists (hot
 * searches, hot sites, hot videos, categorised site links) in one SQLite file under the app's
 * files directory, and saves bookmark and favicon images as JPEG files beside it. A single shared
 * instance is created from a Context. Its constructor derives every path, makes the directories
 * and creates the seven tables only when the database file is new. Most reads and deletes go
 * through the SkyDBUtil helper. Video-history inserts and row counts open the database file
 * directly and close it after each call. Writers take positional value arrays that must match each
 * table's column order, and readers map cursor rows into list objects.
 */
package com.obbetia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.obbetia.framework.skysdk.android.SkyDBUtil;

import com.obbetia.framework.skysdk.util.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SkyWebDB {
    public static final String BOOKMARK_TABLE = "tv_bookmark";
    public static final String VIDEOHISTORY_TABLE = "video_history";
    public static final String HOTSEARCH_TABLE = "hot_search";
    public static final String HOTSITES_TABLE = "hot_sites";
    public static final String HOTVIDEO_TABLE = "hot_video";
    public static final String ALLSITES_TABLE = "all_sites";
    public static final String PAGEHISTORY_TABLE = "page_history";

    /**
     * Target size for every saved image, favicons included. resizedBitmap scales each bitmap to
     * exactly this width and height.
     */
    private static final int BOOKMARK_THUMB_HEIGHT = 1080;
    private static final int BOOKMARK_THUMB_WIDTH = 1920;

    /**
     * Each table is described as name/type pairs in column order. The Object[] rows passed to
     * insert_replace and getSQLString are positional, so adding or reordering a column here means
     * changing the matching value array too. A url is unique among bookmarks.
     */
    private static final String[][] BOOKMARK_TABLE_COLUMNSANDTYPES = {
        {"id", "INTEGER PRIMARY KEY"},
        {"title", "TEXT"},
        {"url", "TEXT unique"},
        {"date", "INTEGER"},
        {"isBookmark", "INTEGER"},
        {"isHistory", "INTEGER"},
        {"thumb", "TEXT"},
        {"favcion", "TEXT"}};
    /**
     * Titles are unique here, so two videos with the same title cannot both have rows.
     */
    private static final String[][] VIDEOHISTORY_TABLE_COLUMNSANDTYPES = {
        {"id", "INTEGER PRIMARY KEY"},
        {"title", "TEXT unique"},
        {"url", "TEXT"},
        {"date", "INTEGER"}};
    private static final String[][] HOTSEARCH_TABLE_COLUMNSANDTYPES = {
        {"id", "INTEGER PRIMARY KEY"},
        {"text", "TEXT unique"},
        {"url", "TEXT"}};
    private static final String[][] HOTSITES_TABLE_COLUMNSANDTYPES = {
        {"id", "INTEGER PRIMARY KEY"},
        {"title", "TEXT "},
        {"url", "TEXT unique "},
        {"thumb", "TEXT"},
        {"thumbpath", "STRING "}
    };
    private static final String[][] HOTVIDEO_TABLE_COLUMNSANDTYPES = {
        {"id", "INTEGER PRIMARY KEY"},
        {"title", "TEXT unique"},
        {"detail", "TEXT"},
        {"url", "TEXT"},
        {"thumb", "TEXT"},
        {"thumbpath", "STRING "}
    };
    private static final String[][] ALLSITES_TABLE_COLUMNSANDTYPES = {
        {"id", "INTEGER PRIMARY KEY"},
        {"category", "TEXT "},
        {"title", "TEXT unique"},
        {"url", "TEXT"}
    };
    private static final String[][] PAGEHISTORY_TABLE_COLUMNSANDTYPES = {
        {"id", "INTEGER PRIMARY KEY"},
        {"title", "TEXT unique"},
        {"url", "TEXT"},
        {"date", "INTEGER"},
        {"favcion", "TEXT"}};

    /**
     * The one shared instance, built lazily by getInstance. All paths and the helper live on it.
     */
    private static SkyWebDB instance = null;
    private Context mContext = null;
    private SkyDBUtil dbUtil = null;

    /**
     * These are filled by initString from the Context's files directory. Each directory path ends
     * with a slash so file names can be appended directly.
     */
    private String SKYWEB_PATH;
    private String DB_FILE;
    private String BOOKMARK_THUMB_PATH;
    private String BOOKMARK_FAVCION;
    private String WEBSITETHUMB;
    private String HOTVIDEOTHUMB;
    private String tag = "BrowserActivity";

    /**
     * get instance of SkyWebDB
     * @param mContext context
     * @return instance of SkyWebDB
     */
    public static SkyWebDB getInstance(Context mContext) {
        // The instance is built on the first call only, so later calls return it unchanged and
        // their Context is not used.
        if (null == instance) {
            instance = new SkyWebDB(mContext);
        }
        return instance;
    }

    private SkyWebDB(Context c) {
        // Paths must be set before anything else, because every step below reads them.
        initString(c);
        if (!new File(SKYWEB_PATH).exists()) {
            new File(SKYWEB_PATH).mkdir();
        }
        dbUtil = new SkyDBUtil(DB_FILE);
        // Tables are created only when the database file does not exist yet. An existing file is
        // assumed to hold all seven tables already.
        if (!new File(DB_FILE).exists()) {
            dbUtil.createTable(BOOKMARK_TABLE, BOOKMARK_TABLE_COLUMNSANDTYPES);
            dbUtil.createTable(VIDEOHISTORY_TABLE, VIDEOHISTORY_TABLE_COLUMNSANDTYPES);
            dbUtil.createTable(HOTSEARCH_TABLE, HOTSEARCH_TABLE_COLUMNSANDTYPES);
            dbUtil.createTable(HOTSITES_TABLE, HOTSITES_TABLE_COLUMNSANDTYPES);
            dbUtil.createTable(HOTVIDEO_TABLE, HOTVIDEO_TABLE_COLUMNSANDTYPES);
            dbUtil.createTable(ALLSITES_TABLE, ALLSITES_TABLE_COLUMNSANDTYPES);
            dbUtil.createTable(PAGEHISTORY_TABLE, PAGEHISTORY_TABLE_COLUMNSANDTYPES);
        }
        // mkdir creates one level only, so these subdirectories depend on SKYWEB_PATH having been
        // created first.
        File dirFile = new File(BOOKMARK_THUMB_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File dirFile2 = new File(BOOKMARK_FAVCION);
        if (!dirFile2.exists()) {
            dirFile2.mkdir();
        }
        File dirFile3 = new File(WEBSITETHUMB);
        if (!dirFile3.exists()) {
            dirFile3.mkdir();
        }
        File dirFile4 = new File(HOTVIDEOTHUMB);
        if (!dirFile4.exists()) {
            dirFile4.mkdir();
        }
    }

    /**
     * Sets the database path and the four image directories from c.getFilesDir(). It is public and
     * only stores strings, so calling it again moves later file access to the new locations
     * without creating them.
     */
    public void initString(Context c) {
        mContext = c;
        SKYWEB_PATH = mContext.getFilesDir() + "/browser_data604/";
        Log.d(tag, "initString----" + SKYWEB_PATH);
        DB_FILE = SKYWEB_PATH + "skyweb.db";
        BOOKMARK_THUMB_PATH = SKYWEB_PATH + "bookmark/";
        BOOKMARK_FAVCION = SKYWEB_PATH + "favcion/";
        WEBSITETHUMB = SKYWEB_PATH + "hotsites/";
        HOTVIDEOTHUMB = SKYWEB_PATH + "hotvideos/";
    }

    /**
     * add bookmark, saving the thumb and favicon images when given
     * @return false if an image could not be saved
     */
    public boolean addBookmark(String title, String url, long time,
            int isBookmark, int isHistory, Bitmap thumb, Bitmap fav) {
        // Both flags start true, so a missing or recycled bitmap counts as success and leaves its
        // path stored as "".
        boolean flag_a = true; boolean flag_b = true;
        String thumb_path = "";  String fav_path = "";
        if (null != thumb && !thumb.isRecycled()) {
            // The file name is the MD5 of title + url. A thumbnail and a favicon for the same page
            // share a name but live in different directories.
            thumb_path = BOOKMARK_THUMB_PATH + MD5.md5s(title + url);
            File myCaptureFile = new File(thumb_path);
            flag_a = resizedBitmap(thumb, myCaptureFile);
            Log.d(tag, "thumb_path----" + thumb_path);
        }
        if (null != fav && !fav.isRecycled()) {
            fav_path = BOOKMARK_FAVCION + MD5.md5s(title + url);
            File myCaptureFile = new File(fav_path);
            flag_b = resizedBitmap(fav, myCaptureFile);
            Log.d(tag, "fav_path----" + fav_path);
        }
        // A row is written only if every given image was saved. On failure no row is added and the
        // bitmaps are left unrecycled.
        if (flag_a && flag_b) {
            Object[] values = new Object[] {
                null, title, url, time, isBookmark,
                isHistory, thumb_path, fav_path };
            // The null id lets SQLite assign the INTEGER PRIMARY KEY.
            dbUtil.insert_replace(BOOKMARK_TABLE, values);
            Log.d(tag, "addBookmark success---");
            
            // After a successful save the caller's bitmaps are recycled, so callers must not draw
            // them afterwards.
            if (null != thumb && !thumb.isRecycled()) {
                thumb.recycle();
            }
            if (null != fav && !fav.isRecycled()) {
                fav.recycle();
            }
            System.gc();   
        }
        else {
            Log.d(tag, "addBookmark failed---");
            return false;
        }
        return true;
        
    }
    
    /**
     * Adds a visited page with an optional favicon. It follows addBookmark's rules: no row if the
     * favicon cannot be saved, and the bitmap is recycled once the row is written.
     */
    public boolean addPageHistory(String title, String url, long time, Bitmap fav) {
        String fav_path = "";
        boolean flag_b = true;
        if (null != fav && !fav.isRecycled()) {
            // This is the same favicon directory and MD5(title + url) name that addBookmark uses,
            // so a page and a bookmark with equal title and url share one favicon file.
            fav_path = BOOKMARK_FAVCION + MD5.md5s(title + url);
            File myCaptureFile = new File(fav_path);
            flag_b = resizedBitmap(fav, myCaptureFile);
            Log.d(tag, "fav_path----" + fav_path);
        }
        if (!flag_b) {
            Log.d(tag, "addPageHistory failed---");
            return false;
        }
        else {
            Object[] values = new Object[] {
                null, title, url, time, fav_path };
            dbUtil.insert_replace(PAGEHISTORY_TABLE, values);
            Log.d(tag, "addPageHistory success---");
            
            if (null != fav && !fav.isRecycled()) {
                fav.recycle();
            }
            System.gc();   
            return true;
        }
    }

    /**
     * Removes the row by the bookmark's id, then its image files. It returns true whatever the
     * delete did.
     */
    public synchronized boolean deleteBookmark(Bookmark bookmark) {
        Log.d(tag, "deleteBookmark--bookmark.getId()--" + bookmark.getId());
        String sql = " DELETE FROM tv_bookmark WHERE id = " + bookmark.getId();
        dbUtil.exec(sql);
        // delete thumb and favicon files
        String thumb_path = bookmark.getThumb();
        String fav_path = bookmark.getFavcion();
        // An empty path means no image was saved for that bookmark, so there is no file to remove.
        if (!thumb_path.equals("")) {
            File f = new File(thumb_path);
            if (f.exists()) {
                f.delete();
            }
        }
        if (!fav_path.equals("")) {
            File f = new File(fav_path);
            if (f.exists()) {
                f.delete();
            }
        }
        return true;
    }
    
    /**
     * Clears every page-history row with a positive id, then deletes every file in the favicon
     * directory.
     */
    public synchronized boolean deletePageHistory() {
        Log.d(tag, "deletePageHistory--------");
        String sql = " DELETE FROM page_history WHERE id > 0 ";
        dbUtil.exec(sql);
        // That directory also holds bookmark favicons written by addBookmark.
        File file = new File(BOOKMARK_FAVCION);
        if (file.exists() && file.isDirectory()) {
            String[] fileList = file.list();
            for (int i = 0; i < fileList.length; i++) {
                new File(BOOKMARK_FAVCION + fileList[i]).delete();
            }
        }
        return true;
    }

    /**
     * Returns bookmarks newest first. The list is filled inside the query callback and then
     * returned, so it is empty when the table has no rows.
     */
    public synchronized List<Bookmark> getBookmark() {
        String sql = "SELECT * FROM tv_bookmark ORDER BY date DESC";
        final List<Bookmark> list = new ArrayList<Bookmark>();
        dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {
            public Object onResult(Cursor cursor, Object data) {
                for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
                    String id =  cursor.getString(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    // The stored date is epoch milliseconds. It is turned into a display string
                    // here, so the Bookmark gets text, not a number.
                    String date = getDateStr(cursor.getLong(cursor.getColumnIndex("date")));
                    int isBookmark = cursor.getInt(cursor.getColumnIndex("isBookmark"));
                    int isHistory = cursor.getInt(cursor.getColumnIndex("isHistory"));
                    String thumb =  cursor.getString(cursor.getColumnIndex("thumb"));
                    String favcion =  cursor.getString(cursor.getColumnIndex("favcion"));
                    Log.d(tag, "getBookmark---title--url--thumb---" + title + "  " + url + "  " + thumb);
                    list.add(new Bookmark(id, title, url, date, isBookmark, isHistory,thumb,favcion));
                }
                return list;
            }
        });
        return list;
    }

    /**
     * Page-history rows are returned as Bookmark objects, newest first.
     */
    public synchronized List<Bookmark> getPageHistory() {
        String sql = "SELECT * FROM page_history ORDER BY date DESC";
        final List<Bookmark> list = new ArrayList<Bookmark>();
        dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {
            public Object onResult(Cursor cursor, Object data) {
                for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
                    String id =  cursor.getString(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String date = getDateStr(cursor.getLong(cursor.getColumnIndex("date")));
                    String favcion = cursor.getString(cursor.getColumnIndex("favcion"));
                    Log.d(tag, "getBookmark---title--url--favcion---" + title + "  " + url + "  " + favcion);
                    // These rows have no bookmark flag or thumbnail, so they get isBookmark 0,
                    // isHistory 1 and an empty thumb path.
                    list.add(new Bookmark(id, title, url, date, 0, 1, "", favcion));
                }
                return list;
            }
        });
        return list;
    }
    public synchronized boolean deleteLastPageHistory() {
        Log.d(tag, "deleteLastPageHistory----");
        // Deletes every row that holds the smallest date, which is more than one row when several
        // share that timestamp.
        String sql = " DELETE FROM page_history WHERE date=(SELECT MIN(date) FROM page_history) ";
        dbUtil.exec(sql);
        return true;
    }

    /**
     * Formats epoch milliseconds in the default time zone as a four-digit year, a two-digit month
     * and a two-digit day joined by dots.
     */
    public String getDateStr(long millis) {
        Calendar      cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // The Chinese locale only affects number formatting here. The pattern itself sets the
        // dot-separated layout.
        Formatter     ft = new Formatter(Locale.CHINA);
        return ft.format("%1$tY.%1$tm.%1$td", cal).toString();
    }

    /**
     * Scales bm to BOOKMARK_THUMB_WIDTH x BOOKMARK_THUMB_HEIGHT and writes it to f as JPEG. It
     * returns false only if the file cannot be opened or written.
     */
    public boolean resizedBitmap(Bitmap bm, File f) {
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            int newWidth = BOOKMARK_THUMB_WIDTH;
            int newHeight = BOOKMARK_THUMB_HEIGHT;
            // Each axis is scaled on its own, so the aspect ratio is not kept. A 960x540 bitmap
            // gets factors 2.0 and 2.0, but a 1280x1024 one gets 1.5 and about 1.055 and is
            // stretched.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // The source bitmap is not changed. Recycling it is left to the caller.
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width,
                    height, matrix, true);
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(f));
            try {
                // Quality 80 on a 0–100 scale. The finally closes the stream even if compress or
                // flush throws.
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            // createBitmap returns bm itself when it is already 1920x1080.
            if (resizedBitmap != bm) {
                resizedBitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes a video-history entry through a direct database handle. It returns false only if the
     * file cannot be opened. An error in the SQL statement is logged and still returns true.
     */
    public boolean insertVideoHistory(String title, String url, long time, boolean isInsert) {
        SQLiteDatabase db = getDatabaseHandler(SQLiteDatabase.OPEN_READWRITE);
        if (null == db) {
            return false;
        }
        Log.d(tag, "insertVideoHistory---isInsert-" + isInsert);
        Object[] values = new Object[] {
            null, title, url, time};
        String sql_search = "";
        // isInsert adds a new row, or replaces one with the same unique title.
        if (isInsert) {
            sql_search = getSQLString(VIDEOHISTORY_TABLE, values);
        }
        else {
            // Otherwise the oldest row is overwritten. SQLite's bare-column rule makes the
            // subquery's id come from the row with MIN(date), so the new title, url and date keep
            // that row's id. On an empty table the subquery yields a NULL id, so a new row is
            // created.
            sql_search = "REPLACE INTO " + VIDEOHISTORY_TABLE
            + " (`id`,`title`,`url`,`date`) "
            + "SELECT a.`id`," + toSqlLiteral(title) + " AS `title`," + toSqlLiteral(url)
            + " as `url`," + time + " as `date` "
            + " FROM (   SELECT `id`,MIN(date) FROM  " + VIDEOHISTORY_TABLE + ") as a ; ";
        }
        try {
            db.execSQL(sql_search);
        } catch (Exception e) {
            Log.e(tag, "insert video history error!!!!!!!!!!!");
        } finally {
            db.close();
        }
        return true;
    }

    public synchronized boolean deleteVideoHistory() {
        Log.d(tag, "deleteVideoHistory----");
        // Deletes the oldest video-history entries, meaning all rows tied for the smallest date.
        String sql = " DELETE FROM video_history WHERE date=(SELECT MIN(date) FROM video_history) ";
        dbUtil.exec(sql);
        return true;
    }
    
    public synchronized boolean deleteAllVideHistory() {
        Log.d(tag, "deleteAllVideHistory----");
        // Clears all video history. Rowids assigned by SQLite are positive, so the id > 0 filter
        // matches every normal row.
        String sql = " DELETE FROM video_history WHERE id > 0 ";
        dbUtil.exec(sql);
        return true;
        
    }
    
    /**
     * Counts the rows of any named table by opening the file directly. It returns -1 if the file
     * cannot be opened, and closes the cursor and handle before returning.
     */
    public int getHistoryCount(String tableName) {
        Log.d(tag, "getVideoHistoryCount---------------");
        SQLiteDatabase db = getDatabaseHandler(SQLiteDatabase.OPEN_READWRITE);
        if (null == db) {
            return -1;
        }
        Cursor cursor = null;
        try {
            // Only the title column is fetched, because the count is all that is needed.
            cursor = db.query(tableName, new String[] { "title" },
                    null, null, null, null, null);
            Log.d(tag, "getVideoHistoryCount----" + cursor.getCount());
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }
    
    /**
     * Returns video history newest first, with the date column left out of each record.
     */
    public List<HistoryRecordData> getVideoHistory() {
        String sql = "SELECT * FROM video_history ORDER BY date DESC";
        final List<HistoryRecordData> list = new ArrayList<HistoryRecordData>();
        dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {
            public Object onResult(Cursor cursor, Object data) {
                for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
                    String id =  cursor.getString(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    list.add(new HistoryRecordData(id, title, url));
                }
                return list;
            }
        });
        return list;
        
    }
    /**
     * Opens DB_FILE with the given flags. An SQLException is swallowed, so callers must treat a
     * null return as "cannot open".
     */
    private SQLiteDatabase getDatabaseHandler(int flags) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DB_FILE, null, flags);
        } catch (SQLException e) {
            // do nothing
        }
        return db;
    }

    /**
     * Builds an INSERT OR REPLACE with literal values in array order. For example {null, "it's",
     * "u", 5L} becomes VALUES(null,'it''s','u',5). Numbers and other non-String objects use
     * toString() without quotes.
     */
    private String getSQLString(String tableName, Object[] values) {
        String insertValuesString = "";
        for(Object obj : values) {
            if(obj == null) {
                insertValuesString += "null";
            }
            else if(obj.getClass().getName().equals("java.lang.String")) {
                String value = obj.toString().replace("'", "''");// escape single quotes
                insertValuesString += "'" + value + "'";
            }
            else {
                insertValuesString += obj.toString();
            }
            insertValuesString += ",";
        }
        // Drops the trailing comma. An empty array would make substring throw, so at least one
        // value is required.
        insertValuesString = insertValuesString.substring(0, insertValuesString.length() - 1);
        String sql = "INSERT OR REPLACE INTO " + tableName + " VALUES(" + insertValuesString + ");";
        return sql;
    }

    // quoted SQL string literal, or null
    private static String toSqlLiteral(String value) {
        if (value == null) {
            return "null";
        }
        // Doubling single quotes is SQL's escape, so O'Neil becomes 'O''Neil'.
        return "'" + value.replace("'", "''") + "'";
    }
    
    /**
     * Stores a hot-search keyword with a caller-chosen id. text is unique in this table.
     */
    public boolean addHotSearch(int id, String keyword, String url) {
        Object[] values = new Object[] {
                id, keyword, url };
        dbUtil.insert_replace(HOTSEARCH_TABLE, values);
        return true;
    }
    
    public synchronized List<KeywordData> getHotSearch() {
        String sql = "SELECT * FROM hot_search";
        final List<KeywordData> keywordList = new ArrayList<KeywordData>();
        dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {
            public Object onResult(Cursor cursor, Object data) {
                for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
                    String id =  cursor.getString(cursor.getColumnIndex("id"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    keywordList.add(new KeywordData(id, text, url));
                }
                return keywordList;
            }
        });
        return keywordList;
    }
    
    /**
     * Values go in column order: id, title, url, remote thumbnail url, local thumbnail path.
     */
    public boolean addHotSites(int id, String title, String url, String thumburl, String thumbPath) {
        Object[] values = new Object[] {
                id, title, url, thumburl, thumbPath};
        dbUtil.insert_replace(HOTSITES_TABLE, values);
        return true;
    }

    /**
     * Returns cached hot sites in the order the query yields them.
     */
    public synchronized List<RecommendedSiteData> getHotSites() {
        String sql = "SELECT * FROM hot_sites";
        final List<RecommendedSiteData> hotSiteList = new ArrayList<RecommendedSiteData>();
        dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {
            public Object onResult(Cursor cursor, Object data) {
                for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
                    String id =  cursor.getString(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String thumbUrl = cursor.getString(cursor.getColumnIndex("thumb"));
                    String thumbPath = cursor.getString(cursor.getColumnIndex("thumbpath"));
                    // The title read above is not passed on. Each item gets id, url, thumbnail
                    // url, local path and false.
                    hotSiteList.add(new RecommendedSiteData(id, url, thumbUrl, thumbPath,false));
                }
                return hotSiteList;
            }
        });
        return hotSiteList;
    }
    
    /**
     * Values follow HOTVIDEO_TABLE's column order: id, title, detail, url, thumbnail url, local
     * path.
     */
    public boolean addHotVideo(int id, String title, String detail, String url, String thumburl, String thumbPath) {
        Object[] values = new Object[] {
                id, title, detail, url, thumburl, thumbPath};
        dbUtil.insert_replace(HOTVIDEO_TABLE, values);
        return true;
    }    
    
    /**
     * Returns cached hot videos with all six stored fields, in query order.
     */
    public synchronized List<RecommendedVideoData> getHotVideo() {
        String sql = "SELECT * FROM hot_video";
        final List<RecommendedVideoData> hotVideoList = new ArrayList<RecommendedVideoData>();
        dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {
            public Object onResult(Cursor cursor, Object data) {
                for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
                    String id =  cursor.getString(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String detail = cursor.getString(cursor.getColumnIndex("detail"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String thumbUrl = cursor.getString(cursor.getColumnIndex("thumb"));
                    String thumbPath = cursor.getString(cursor.getColumnIndex("thumbpath"));
                    hotVideoList.add(new RecommendedVideoData(id, title, detail, url, thumbUrl, thumbPath));
                }
                return hotVideoList;
            }
        });
        return hotVideoList;
    }
    
    /**
     * Stores one site link under a category name. title is unique, so a repeated title replaces or
     * rejects the earlier site, whatever its category.
     */
    public boolean addAllSites(int id, String category, String title, String url) {
        Object[] values = new Object[] {
                id, category, title, url};
        dbUtil.insert_replace(ALLSITES_TABLE, values);
        return true;
    }
    
    /**
     * Groups every site row by its category string into one WebsitesCategory per distinct
     * category.
     */
    public synchronized List<WebsitesCategory> getAllSites() {
        String sql = "SELECT * FROM all_sites";
        final List<WebsitesCategory> sitesCgyList = new ArrayList<WebsitesCategory>();
        final Map<String, List<WebsiteData>> webSiteMap = new HashMap<String, List<WebsiteData>>();
        dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {
            public Object onResult(Cursor cursor, Object data) {
                for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
                    String id =  cursor.getString(cursor.getColumnIndex("id"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    // The first row of a category starts a new list. Later rows append to that
                    // same list.
                    if (!webSiteMap.containsKey(category)) {
                        List<WebsiteData> wlist = new ArrayList<WebsiteData>();
                        wlist.add(new WebsiteData(id, title, url));
                        webSiteMap.put(category, wlist);
                    }else {
                        List<WebsiteData> wlist = webSiteMap.get(category);
                        wlist.add(new WebsiteData(id, title, url));
                        // Removing and re-putting the key stores the same list object again, so
                        // the map contents do not change.
                        webSiteMap.remove(category);
                        webSiteMap.put(category, wlist);
                    }
                }
                // Categories come out in HashMap iteration order, which is not the order in the
                // table.
                Set<String> key = webSiteMap.keySet();
                for (Iterator<String> it = key.iterator(); it.hasNext();) {
                    String s = it.next();
                    WebsitesCategory wcgy = new WebsitesCategory(s,webSiteMap.get(s));
                    sitesCgyList.add(wcgy);
                }
                return sitesCgyList;
            }
        });
        return sitesCgyList;
    }
    /**
     * Local file path for a hot site's thumbnail: the MD5 of its url inside the hotsites directory
     * the constructor creates.
     */
    public String getHotSitePath(String url) {
        return (WEBSITETHUMB + MD5.md5s(url));
    }
    /**
     * Same scheme as getHotSitePath, but in the hotvideos directory.
     */
    public String getHotVideoPath(String url) {
        return (HOTVIDEOTHUMB + MD5.md5s(url));
        
    }
}
