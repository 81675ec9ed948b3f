/*
 * Fetches recommendation data from a web service and mirrors it into the local SkyWebDB store: hot
 * search keywords, hot sites with their logos, hot videos with thumbnails, and websites grouped by
 * category. One shared instance is used. setContext must be called first because every database
 * call uses the static context, and initWebComplexFactory must run before any download method
 * because each builds its service objects from the factory it sets. Each download method builds a
 * fresh list and writes every row to the database as it goes. On any exception it returns null,
 * and rows already written stay in place.
 */
package com.obbetia.tv_browser;

import android.content.Context;
import android.util.Log;

import com.obbetia.database.KeywordData;
import com.obbetia.database.RecommendedSiteData;
import com.obbetia.database.RecommendedVideoData;
import com.obbetia.database.SkyWebDB;
import com.obbetia.database.WebsiteData;
import com.obbetia.database.WebsitesCategory;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.util.DownLoadPicture;
import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.ResultList;
import com.obbetia.webSDK.webservice.resource.Category;
import com.obbetia.webSDK.webservice.resource.Media;
import com.obbetia.webSDK.webservice.resource.Resource;
import com.obbetia.webSDK.webservice.resource.WebSite;
import com.obbetia.webSDK.webservice.search.OldSearch;
import com.obbetia.webSDK.webservice.search.SearchHotWords;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebHandler {
	/**
	 * Shared instance created lazily by getInstance; the database calls use the static mContext,
	 * not the constructor argument.
	 */
	private static WebHandler instance = null;
	/**
	 * Service factory, null until initWebComplexFactory runs; each download method dereferences it
	 * inside its try block, so a call before that returns null.
	 */
	private WebComplexFactory wcf = null;
	private static String tag = "BrowserActivity";
	private static Context mContext = null;
    /**
     * Server entry point read from the general properties; an empty value is looked up again when
     * the factory is initialised.
     */
    private String entry = "";
    


    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Not synchronized; the first call creates the instance with whatever context setContext last
     * stored.
     */
    public static WebHandler getInstance() {
        if (instance == null) {
            instance = new WebHandler(mContext);
        }
        return instance;
    }
    
    public WebHandler(Context context) {
        entry =  getEntryPoint();
    }

    /**
     * Builds the factory for the current entry point and stores the session on RestClient for
     * later requests; retries the property lookup once if the entry point read at construction was
     * empty.
     */
    public void initWebComplexFactory(String session) {
    	if (entry.equals("")) {
    		Log.d(tag, "entry is null----");
    		entry = getEntryPoint();
    	}
        wcf = WebComplexFactory.getInstance(entry);
        RestClient.setSession(session);
    }
    
    public static String getEntryPoint() {
    	String entryPoint = SkyGeneralProperties
				.getProperty(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER);
    	Log.d(tag, "getEntryPoint---" + entryPoint);
    	return entryPoint;
    }

    /**
     * Requests the first ten hot words (offset 0, count 10) and numbers them from 1 in server
     * order; each word is written to the hot search table with the same id and an empty third
     * field, so three words get ids 1, 2 and 3.
     */
    public List<KeywordData> downLoadKeyWord() {
        Log.i(tag, "-------------------- Keyword ---------------------");
        List<KeywordData> list;
        SearchHotWords hSearch = null;
        try {
            OldSearch<SearchHotWords> sh = wcf.getClassInstance(OldSearch.class, SearchHotWords.class);
            List<SearchHotWords> list1 = sh.getHotWords(0, 10);
            list = new ArrayList<KeywordData>();
            int id = 0;
            for (Iterator iterator = list1.iterator(); iterator.hasNext();) {
                hSearch = (SearchHotWords) iterator.next();
                id++;
                KeywordData kdata = new KeywordData(String.valueOf(id), hSearch.key, "");
                SkyWebDB.getInstance(mContext).addHotSearch(id, hSearch.key ,"");
                list.add(kdata);
                Log.i(tag, "keyword =" + hSearch.key);
            }

        } catch (Exception e) {
            Log.i(tag, "Exception caught, error info = " + e.toString());
            Log.i(tag, "Error message = " + e.getMessage());
            Log.i(tag, "Error info = " + e.getLocalizedMessage());
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Fetches up to twelve top entries of the hotWebsite list; ids count from 1 in result order,
     * and every returned item carries false for its last flag.
     */
    public List<RecommendedSiteData> downLoadHotSites() {
        Log.i(tag, "\n-------------------- Hot websites ---------------------");
        List<RecommendedSiteData> list;
        try {
            Resource<WebSite> hotSiteResource = wcf.getClassInstance(Resource.class, WebSite.class);
            ResultList<WebSite> hotSiteResultList = hotSiteResource.listTops("hotWebsite", 0, 12);
            list = new ArrayList<RecommendedSiteData>();
            int id = 0;
            for (Iterator iterator = hotSiteResultList.result.iterator(); iterator.hasNext();) {
                WebSite site = (WebSite)iterator.next();
                id++;
                RecommendedSiteData hSite = new RecommendedSiteData(site.id, site.url, site.logo_b, false);
                // The database supplies the local logo path for the site URL; the logo is
                // downloaded only when no file exists there, so later runs reuse the stored image.
                String path = SkyWebDB.getInstance(mContext).getHotSitePath(site.url);
                SkyWebDB.getInstance(mContext).addHotSites(id, "", site.url, site.logo_b, path);
                Log.d(tag, "downLoadHotSites--new File(path).exists()-" + (new File(path)).exists());
                if (!(new File(path)).exists()) {
                    DownLoadPicture.downLoadPicture(site.logo_b, path);
                }
                list.add(hSite);
                Log.i(tag, "site name = " + site.name + ", url = " + site.url + ", logo = " + site.logo_b);
            }

        } catch (Exception e) {
            Log.i(tag, "Exception caught, error info = " + e.toString());
            Log.i(tag, "Error message = " + e.getMessage());
            Log.i(tag, "Error info = " + e.getLocalizedMessage());
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Fetches up to five top entries of the hotVideo list.
     */
    public List<RecommendedVideoData> downLoadHotVideo() {
        Log.i(tag, "-------------------- Hot videos ---------------------");
        List<RecommendedVideoData> list;
        try {
            Resource<Media> hotVideoResource = wcf.getClassInstance(Resource.class, Media.class);
            ResultList<Media> videoList = hotVideoResource.listTops("hotVideo", 0, 5);
            list = new ArrayList<RecommendedVideoData>();
            int id = 0;
            for (Iterator iterator = videoList.result.iterator(); iterator.hasNext();) {
                Media video = (Media)iterator.next();
                id++;
                // The listing's URL is replaced by the one from showSource, costing one extra
                // request per video; that URL is what gets stored and returned.
                video.url = hotVideoResource.showSource(video.id).url;
                RecommendedVideoData vdata = new RecommendedVideoData(video.id, video.title, video.description, video.url, video.thumb);
                // Thumbnail path is keyed on the thumbnail URL, and the image is downloaded only
                // when the file is missing, as for hot sites.
                String path = SkyWebDB.getInstance(mContext).getHotVideoPath(video.thumb);
                SkyWebDB.getInstance(mContext).addHotVideo(id, video.title, video.description, video.url, video.thumb ,path);
                Log.d(tag, "downLoadHotVideo--new File(path).exists()-" + (new File(path)).exists());
                if (!(new File(path).exists())) {
                    DownLoadPicture.downLoadPicture(video.thumb, path);
                }
                list.add(vdata);
                Log.i(tag, "video name = " + video.title + ", url = " + video.url + ", thumb = " + video.thumb);
            }

        } catch (Exception e) {
            Log.i(tag, "Exception caught, error info = " + e.toString());
            Log.i(tag, "Error message = " + e.getMessage());
            Log.i(tag, "Error info = " + e.getLocalizedMessage());
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Lists up to ten categories for the website type, then up to ten sites in each, so at most
     * 100 sites; every site is stored with its category name, and each category is returned with
     * its own site list.
     */
    public List<WebsitesCategory> downLoadWebsites() {
        Log.i(tag, "-------------------- Mega websites --------------------");
        List<WebsitesCategory> sitesCgyList;
        try {
            Resource<WebSite> siteCgyResource = wcf.getClassInstance(Resource.class, WebSite.class);
            ResultList<Category> cgyList = siteCgyResource.listCategorys(siteCgyResource.getTypeID(), 0, 10);
            Log.i(tag, "get website category size = " + cgyList.result.size() + " *************");
            sitesCgyList = new ArrayList<WebsitesCategory>();
            int id = 0;
            for (Iterator iterator = cgyList.result.iterator(); iterator.hasNext();) {
                Category cgy = (Category) iterator.next();
                List<WebsiteData> wlist = new ArrayList<WebsiteData>();
                Log.i(tag, "!!!!!!!!! cgyName = " + cgy.category_name);
                // The filter is a JSON object naming the category id, so id 7 yields
                // {"category":"7"}; the last two arguments are passed as null.
                ResultList<WebSite> sitesInCgy = siteCgyResource.listSources("{\"category\":\"" + cgy.id + "\"}", 0, 10, null, null);
                for (Iterator iterator1 = sitesInCgy.result.iterator(); iterator1.hasNext();) {
                    WebSite site = (WebSite) iterator1.next();
                    // The counter is not reset per category, so ids stay unique across the whole
                    // download: three sites in the first category take 1 to 3, and the next
                    // category starts at 4.
                    id++;
                    WebsiteData wdata = new WebsiteData(site.id, site.name, site.url);
                    SkyWebDB.getInstance(mContext).addAllSites(id, cgy.category_name, site.name ,site.url);
                    wlist.add(wdata);
                    Log.i(tag, "    site name = " + site.name + ", url = " + site.url);
                }
                
                WebsitesCategory wcgy = new WebsitesCategory(cgy.id, cgy.category_name, cgy.path, wlist);
                
                sitesCgyList.add(wcgy);
            }

        } catch (Exception e) {
            Log.i(tag, "Exception caught, error info = " + e.toString());
            Log.i(tag, "Error message = " + e.getMessage());
            Log.i(tag, "Error info = " + e.getLocalizedMessage());
            e.printStackTrace();
            sitesCgyList = null;
        }
        return sitesCgyList;
    }
}
