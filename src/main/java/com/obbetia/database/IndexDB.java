/*
 * Searches a SQLite file of websites by url and can swap that file for a downloaded copy.
 * getInstance keeps one shared IndexDB, whose constructor opens the file only if it already exists
 * and records the outcome in the static dbExists, which getIndex checks before querying.
 * checkAndDownloadDb works out a path on a background thread and, if it is usable, posts message
 * 111 to downHandler. The handler then calls DownLoadDb, which fetches the file on another thread
 * and renames it over the database file.
 */
package com.obbetia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class IndexDB {
	/**
	 * No separator is added after DB_DIR, so its value must end with a path separator for
	 * website.db to land inside that directory.
	 */
	private final static String BASE_PATH = SkyGeneralProperties.getProperty("DB_DIR");
	private final static String DB_PATH = BASE_PATH + "website.db";
	private final static String TABLE_NAME = "websites";

	private static SQLiteDatabase db;

	private static IndexDB Idb = null;

	/**
	 * Static and set again by each constructor call; getIndex reads it to decide whether db can be
	 * queried at all.
	 */
	private static boolean dbExists = true;

	private static String tag = "BrowserActivity";
	private static String downloadPath = "";
	
	// message 111 carries the url of a new db file to download
	static Handler downHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored, and an empty url means no update is needed.
			if(msg.what==111){
				String url = (String) msg.obj;
				Log.d(tag,"handleMessage---url---"+url);
				if(!url.equals("")){
					DownLoadDb(url);
				}else{
					Log.d(tag,"handleMessage---do not need update---");
				}
			}
		}
	};

	public static void checkAndDownloadDb() {

		Log.d(tag,"check  db file...");
		Thread t = new Thread() {
			public void run() {
				try {
					downloadPath = "";
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.d(tag,"download path-----"+downloadPath);

				// if a download path is available, hand it to the handler to fetch the new db file
				if (downloadPath != null && !downloadPath.equals("\"\"")  && !downloadPath.equals("")) {
					// Reached only when the path is non-null, not empty and not a pair of quote
					// characters.
					Message msg = new Message();
					msg.what = 111;
					msg.obj = downloadPath;
					// Sending through downHandler moves the work from this thread to the handler's
					// thread, and DownLoadDb then starts a thread of its own for the network
					// transfer.
					downHandler.sendMessage(msg);
				} else {
					Log.d(tag,"do not need update-------");
				}
			}
		};
		t.start();
	}

	/**
	 * Downloads to a file beside DB_PATH from a new thread, and puts it in place of DB_PATH once
	 * whole. Any exception is only printed, and DB_PATH stays as it was.
	 */
	public static void DownLoadDb(final String downloadUrl) {
        Log.d(tag,"start download-------str----"+downloadUrl);
		Thread t = new Thread() {
			public void run() {

				try {
					URL url = new URL(downloadUrl);
					URLConnection con = url.openConnection();
					InputStream is = con.getInputStream();
					byte[] bs = new byte[1024];
					int len;
					OutputStream os = new FileOutputStream(DB_PATH + ".part");
					// read returns -1 only at end of stream, and each pass writes just the len
					// bytes read, since the last chunk is usually shorter than 1024.
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.flush();
					os.close();
					is.close();
					new File(DB_PATH + ".part").renameTo(new File(DB_PATH));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Creates the single instance on the first call. If a db was opened earlier and has since been
	 * closed, later calls reopen it from DB_PATH. If the file was missing when the instance was
	 * created, db stays null and is not opened here.
	 */
	public static IndexDB getInstance() {
		if (Idb == null)
			Idb = new IndexDB();
		if (db != null) 
			if (!db.isOpen())
			    db = SQLiteDatabase.openOrCreateDatabase(new File(DB_PATH), null);
				
		return Idb;
	}

	public IndexDB() {
		Log.d(tag,"db path----"+DB_PATH+" "+new File(DB_PATH).exists());
		// Checking for the file first means a missing database is not created empty by this
		// constructor.
		if (new File(DB_PATH).exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(new File(DB_PATH), null);
			dbExists = true;
		}else
			dbExists = false;
			
	}

	/**
	 * Returns one entry per row whose url contains keyword, formatted as name, three spaces, url,
	 * or an empty list when dbExists is false. The keyword is bound as an argument, but any % or _
	 * inside it still act as LIKE wildcards.
	 */
	public synchronized List<String> getIndex(String keyword) {
		List<String> list = new ArrayList<String>();
		if (dbExists) {
			String seach_str = "%" + keyword + "%";

			Cursor c = db.query(TABLE_NAME, 
					    	    null, 
					    	    "url LIKE ?", 
					    	    new String[] {seach_str}, 
					    	    null, 
						        null, 
						        null);
			Log.d(tag,"c  count----"+c.getCount());
			while (c.moveToNext()) {
				String title = c.getString(c.getColumnIndex("name"));
				String url = c.getString(c.getColumnIndex("url"));
				list.add(title + "   " + url);
			}
			c.close();
		}
		return list;
	}

	/**
	 * Null when the file was missing at construction.
	 */
	public synchronized SQLiteDatabase getDB() {
		return db;
	}
}
