/*
 * Runs a full-screen browser for a TV remote, with tabs and hand-off of web video to an external
 * player. Start-up happens in three steps, and their order matters. onCreate shows a WelcomLayout
 * and binds HandlerCMDService. welcomeHandle then receives the screen width, calls getResolution
 * and init, and init posts to initFinishHandler, which inflates the real layout and opens either
 * the home page or a URL. Tabs live in three parallel static lists indexed by window_position, and
 * D-pad keys become virtual mouse moves and clicks. Page video reaches the external player through
 * mWebCusPlayerClient, and the player's state comes back through the HandlerCMDService callback.
 */
package com.obbetia.tv_browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebCusPlayerClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.WebViewTransport;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obbetia.database.Bookmark;
import com.obbetia.database.HistoryRecordData;
import com.obbetia.database.KeywordData;
import com.obbetia.database.RecommendedSiteData;
import com.obbetia.database.RecommendedVideoData;
import com.obbetia.database.SkyWebDB;
import com.obbetia.database.WebsitesCategory;
import com.obbetia.database.Windows;
import com.obbetia.framework.skycommondefine.ObbetiaKeyMap;
import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.ipc.SkyActivity;
import com.obbetia.framework.skysdk.jni.VirtualInput;
import com.obbetia.framework.skysdk.properties.SkyAppsProperties;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.homepage.HomePage;
import com.obbetia.homepage.WelcomLayout;
import com.obbetia.util.AsyncTask;
import com.obbetia.util.BrowserConstants;
import com.obbetia.view.BrowserToolbox;
import com.obbetia.view.MyDialog;
import com.obbetia.view.MyToast;
import com.obbetia.webSDK.log.LogAPIForSubmitter;
import com.obbetia.webSDK.log.LogConstants;
import com.tianci.framework.player.api.external.SkyPlayerApi;
import com.tianci.framework.player.define.SkyPlayerCmd;
import com.tianci.framework.player.kernel.parameter.SkyPlayerParameter;
import com.tianci.media.api.SkyMediaApi;
import com.tianci.media.api.SkyMediaApiParam;
import com.tianci.media.base.SkyMediaItem;
import com.tianci.media.handler.SkyMediaOperatePathDefs;
import com.tianci.user.api.SkyUserApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BrowserActivity extends SkyActivity   {

	private final static String tag = "BrowserActivity";
	
	/**
	 * Assigned only in init, so code that reads it, including the SkyWebDB lookups and
	 * isNetWorkActive, must not run before welcomeHandle has fired.
	 */
	public static Context mContext = null;
	/**
	 * Divisor derived from the screen width in getResolution; the options dialog is sized
	 * 1920/resolution by 1080/resolution. For example, width 1280 gives 1.5 and a 1280x720 dialog,
	 * while width 3840 gives 0.5 and a 3840x2160 dialog.
	 */
	public static float resolution=1.000f;
	/**
	 * Product of resolution and display density, computed once by setDpiDiv after getResolution
	 * has set resolution.
	 */
	public static float dipDiv=0;
	
	/**
	 * The three agent strings are picked by getUAString from the name stored under "uatype"; names
	 * other than the two listed map to IPAD_USERAGENT.
	 */
	private static final String ANDROID_USERAGENT = "Mozilla/5.0 (Linux; Android 4.1.2; Nexus 7 Build/JZ054K) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Safari/535.19";
	private static final String IPAD_USERAGENT = "Mozilla/5.0 (iPad; CPU OS 4_3_2 like Mac OS X;en-us) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.2 Mobile/8H7 Safari/6533.18.5";
	private static final String IE9_USERAGENT = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0) ";
	
	/**
	 * Message codes for dataUpdateHandler; UPDATE_HOME_MEGASITES has no case there and falls
	 * through to default, so its list is never shown.
	 */
	private static final int UPDATE_HOME_KEYWORD = 1;
	private static final int UPDATE_HOME_WEBSITE = 2;
	private static final int UPDATE_HOME_VIDEO = 3;
	private static final int UPDATE_HOME_HISTORY = 4;
	private static final int UPDATE_HOME_MEGASITES = 5;
	
	/**
	 * list_winIndex stores PAGE_CENTER for a tab showing the home page and PAGE_WEBVIEW for a tab
	 * showing a page; showTab only tests for PAGE_WEBVIEW.
	 */
	private static final String PAGE_LEFT = "0";
	private static final String PAGE_CENTER = "1";
	private static final String PAGE_RIGHT = "2";
	private static final String PAGE_WEBVIEW = "3";
	
	/**
	 * Refresh intervals in milliseconds, compared with elapsed time in checkUpdateTime. The same
	 * values also serve as keys that select a timestamp in getUpdateTime, setUpdateTime and
	 * retUpdateTime.
	 */
	public static long UPDATEHOTKEYTIME = 86400000;
	public static long UPDATEHOTSITETIME = 259200000;
	public static long UPDATEHOTVIDEOTIME = 86400000;
	public static long UPDATEALLSITETIME = 604800000;
	
	/**
	 * Timestamps of accepted onSetDataSource calls, used to drop a second call that arrives within
	 * 300 ms of the previous accepted one.
	 */
	public static long firstOnSetDataSource=0;
	public static long secondOnSetDataSource=0;
	
	/**
	 * Passed to WebCusPlayerClient.enableCustomerPlayerFlow for every WebView, so page video is
	 * routed to mWebCusPlayerClient.
	 */
	private static boolean videoFlag=true;
	
	/**
	 * Set after playback completes. While it is set, onSetDataSource queues the URI in taskList
	 * instead of playing it, and onResume posts playHandler message 1 after 2000 ms to clear the
	 * flag and replay the queued URI.
	 */
	private static boolean isMediaServiceNeedSleep = false;
	/**
	 * True when the keyword table was empty at load time; only then do the background downloads
	 * push their fresh lists straight into the home page.
	 */
	private static boolean isFirstCreate=false;
	/**
	 * Lets an OK key-up click a second time; it is cleared by OK key-down, menu key-up and
	 * regaining window focus.
	 */
	private static boolean needSecondEnter=false;
	/**
	 * True from the moment the external player is started until it reports error, completion or
	 * stop; while true, losing focus does not pause WebView timers.
	 */
	private static boolean isPlayerTop=false;
	
	/**
	 * Pointer edge thresholds set by getResolution; when the hover position passes one of them, an
	 * arrow key also scrolls the page.
	 */
	private static float up_y=0,down_y=0,right_x=0,left_x=0;
	
	/**
	 * Index of the current tab in list_webview, list_win and list_winIndex; every tab operation
	 * must keep the three lists aligned at this index.
	 */
	private static int window_position=0;
	private static List<WebView> list_webview=new ArrayList<WebView>();
	private static List<Windows> list_win=new ArrayList<Windows>();
	private static List<String> list_winIndex=new ArrayList<String>();
	/**
	 * URL that was current at the previous back press; if the same URL is current again, the next
	 * back press jumps two steps.
	 */
	public static String flag_url="";
	/**
	 * Tab limit taken from BROWSER_LABEL_COUNT, falling back to 4 when the config returns 0.
	 */
	private static int maxWindow = 0;
	public static boolean lowMemory=false;
	/**
	 * Count passed to CollecteBrowserPVLog in onDestroy.
	 */
	public static int PVLOG=0;
	
	/**
	 * Cached by getDefaultUrl; it is loaded into new tabs and used as the fallback page when the
	 * browser runs without a home page.
	 */
	private static String defaultUrl="";
	
	private TextView menuButton;
	private ImageView progressBody=null;
	private ImageView header=null;
	private HomePage homePage;
	private WebView wv;
	private WelcomLayout wLayout;
	private LinearLayout homePageLayout;
	private LinearLayout progressLayout;
	private LinearLayout webPageLayout;
	private LinearLayout webViewContainer;
	private MyDialog optionsDialog = null;
	/**
	 * Last window snapshot, drawn by captureHandler; it feeds the tab thumbnails in optionsDialog
	 * and the Windows entries built by getListWin.
	 */
	private Bitmap currentScreen = null;
	private ConnectivityManager connectManager;
	private SharedPreferences sharedPreferences;
	
	/**
	 * Both receivers are kept so onDestroy can unregister them.
	 */
	private BroadcastReceiver killSelfReceive=null;
	private BroadcastReceiver stopPlayerReceive=null;
	private HandlerCMDService mHandlerCMDService = null;
	private SkyPlayerApi mSkyPlayerApi = null;
	
	private SkyUserApi mUserApi;
	private String entryPoint="";
	private String session="";
	
	private String lastUrl="";
	private Uri mUri;

	/**
	 * Set on every progress callback and cleared only when progressHandler handles progress 100
	 * with isSubFrameLoading true; the menu reads it to decide whether to offer stop or reload.
	 */
	private boolean isLoading=false;
	/**
	 * progressHandler draws and hides the bar only while this is true.
	 */
	public boolean isSubFrameLoading=false;
	/**
	 * Holds at most one deferred video URI, because it is cleared before each add.
	 */
	private List<Uri> taskList = new ArrayList<Uri>();
	
	/**
	 * Saved state kept only when it holds a non-empty lasturl; initFinishHandler then reopens that
	 * URL in preference to every other start URL.
	 */
	private Bundle lastBundle=null;
	
	/**
	 * exitBrowser makes back finish the activity instead of returning to the home page; noHomePage
	 * replaces the home page with the default URL; noMenu hides the menu button and ignores the
	 * menu key.
	 */
	private boolean exitBrowser=false;
	private boolean noHomePage=false;
	private boolean noMenu = false;
	
	private String currentUAName="IPAD_USERAGENT";
	
	/**
	 * Reads the tab limit and the homepage package's app properties, replacing a limit of 0 with
	 * 4.
	 */
	public static void setMaxWindow(){	

		maxWindow = SkyGeneralProperties.getIntConfig("BROWSER_LABEL_COUNT");
		if(maxWindow == 0){
			maxWindow = 4;
		}
        String homePagePackage=SkyGeneralProperties.getProperty("HOMEPAGE_PACKAGE");
        String apps=SkyAppsProperties.getProperty(homePagePackage);
        if(apps!=null&&apps.contains("low"))
			lowMemory=true;
        else
			lowMemory=true;
	}
		
	public static String getEntryPoint(){
		String entryPoint=SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER);
		Log.d(tag,"getEntryPoint---"+entryPoint);
		return entryPoint;
	}
	
	
	/**
	 * Returns "" instead of null so callers can call equals on the result, and stores the value in
	 * the static defaultUrl for later tabs.
	 */
	public static String getDefaultUrl(){
		defaultUrl=SkyGeneralProperties.getProperty("DEFAULT_PAGE");
		if(defaultUrl==null){
			defaultUrl="";
		}
		Log.d(tag,"getDefaultUrl---"+defaultUrl);
		return defaultUrl;
	}	

	public Handler getWelcomeHandle(){
		return welcomeHandle;
	}

	/**
	 * Re-sends the cached snapshot to the dialog for the current tab, but only if a bitmap exists
	 * and has not been recycled.
	 */
	public void reLoadLable() {
		if(optionsDialog != null && currentScreen != null && !currentScreen.isRecycled()){
			optionsDialog.setBitmapWhenLoaded(currentScreen, window_position);
		}
	}

	/**
	 * Needs progressLayout, so it can run only after initFinishHandler has inflated activity_main;
	 * the widths of the two images are set later by progressHandler.
	 */
	public void initProgressBar() {

		progressBody = new ImageView(mContext);
		header = new ImageView(mContext);

		progressBody.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.progress_bar));		
		header.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.progress_head));
		
		progressLayout.addView(progressBody);
		progressLayout.addView(header);
	}
	

	/**
	 * Only the welcome layout is shown here; the main layout, tabs and mouse set-up wait for
	 * welcomeHandle. requestWindowFeature must precede setContentView, or Android throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		wLayout=new WelcomLayout(BrowserActivity.this);
		wLayout.setParentActivity(BrowserActivity.this);
		setContentView(wLayout);
		
		connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		bindCMDService();

		// onSaveInstanceState always writes lasturl, using "" when no page was open, so an empty
		// value means there is nothing to restore.
		if(savedInstanceState!=null){
			if(!savedInstanceState.getString("lasturl").equals("")){
				lastBundle=savedInstanceState;
			}
		}

	}
	
	
 	// 保存Activity状态
	@Override  
    protected void onSaveInstanceState(Bundle outState) {  
		// Falls back to "" when there is no WebView or it has no URL, which onCreate treats as
		// nothing to restore.
		String url="";
		if(wv!=null){
			if(wv.getUrl()!=null){
				url=wv.getUrl();
			}
		}
        outState.putString("lasturl", url);
        Log.d(tag, "onSaveInstanceState---"+url); 
        super.onSaveInstanceState(outState);  
    }  	
	
	@Override
	protected void onResume(){
		super.onResume();
		Log.d(tag,"onResume----isMediaServiceNeedSleep--"+isMediaServiceNeedSleep);
		
		// The 2000 ms delay gives the returning activity time before playHandler replays a video
		// URI that was queued while the player was finishing.
		if(isMediaServiceNeedSleep){
			playHandler.sendEmptyMessageDelayed(1,2000);
		}
		
	}

	/**
	 * Order matters here: sharedPreferences must exist before getUserAgentType reads it, setDpiDiv
	 * uses the resolution set just before by getResolution, and mContext is set before
	 * initFinishHandler runs, because the views it builds use it. The handler message is queued,
	 * so the layout is inflated after this call returns.
	 */
	public void init(){

		// The "tvbrowser_config" file holds the chosen agent name under "uatype" and the four
		// refresh timestamps.
		sharedPreferences=getSharedPreferences("tvbrowser_config",Context.MODE_WORLD_READABLE|Context.MODE_WORLD_WRITEABLE); 
		
		setDpiDiv();
		Log.i(tag,"div = "+resolution+", dip = "+dipDiv);
		setMaxWindow();
		virtualinput.open("");
		sendGestureBroadCast(true);
		registerBroadCastReceive();
		registerKillSelf();
		setMouseEnable();
		currentUAName=getUserAgentType();
		mContext = this;
		WebHandler.setContext(this);
		initFinishHandler.sendEmptyMessage(0);
	}

	/**
	 * Fetches the ConnectivityManager lazily through mContext if needed; no active network counts
	 * as inactive.
	 */
	public boolean isNetWorkActive(){
		if(connectManager==null){
			connectManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo activeNetWork = connectManager.getActiveNetworkInfo();
		boolean isActive=true;
		if (activeNetWork == null) {
			isActive=false;
		} else {
			Log.d(tag,"isNetWorkActive----"+activeNetWork.isConnected());
			isActive=activeNetWork.isConnected();
		}
		return isActive;
	}
	
	/**
	 * For the home page, it builds a HomePage, fills it from the database (which may start
	 * downloads) and then calls showPage with the same url. For a URL, it first builds the two log
	 * entries.
	 */
	public void initView(boolean isHomePage, String url) {
		
		if(isHomePage){
			homePage = new HomePage(BrowserActivity.this);
			homePageLayout.addView(homePage);
			homePage.setParentActivity(BrowserActivity.this);
			if(!lowMemory){
			}
			loadDataFromDatabase();
		}else{
			if(url!=null&&!url.equals("")){
				// CollecteData returns "" for both of these flags, since it only builds a log for
				// ACTIVITYPATH_SEARCH.
				String log1=CollecteData(BrowserConstants.DataFlag.ACTIVITYPATH_LINK,url);
				String log2=CollecteData(BrowserConstants.DataFlag.USERACTIVITY,url);
				submitLog(new String[]{log1,log2});
			}
		}
		showPage(isHomePage,url);
	}

	/**
	 * Replaces the current tab's WebView: the old entry at window_position is removed and the new
	 * one is inserted at the same index, so the list size stays the same. On the first call wv is
	 * null, so the new WebView is simply inserted at position 0.
	 */
	public void showPage(boolean isShowHomePage,String url) {
		Log.d(tag,"showPage--url---isShowHomePage--"+url+" "+isShowHomePage);
		Log.d(tag,"showPage--wv is null--"+(wv==null)+"");
		if(wv!=null){
			list_webview.remove(window_position);
			wv=null;
		}
		wv = new WebView(BrowserActivity.this);
		wv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		initWebview(wv, url);
		webViewContainer.removeAllViews();
		webViewContainer.addView(wv);
		
		list_webview.add(window_position,wv);
		showHomePage(isShowHomePage);
		Log.d(tag,"showPage----"+window_position+" "+list_webview.size());			
	}
		
	/**
	 * Same replacement as showPage, but for a page opening a new window. The new WebView is handed
	 * back through the WebViewTransport in resultMsg, and sending the message lets WebView load
	 * the new window's content into it.
	 */
	public void createWindow(boolean isDialog, Message resultMsg) {			
		Log.d(tag,"createWindow----resultMsg:"+resultMsg.arg1+resultMsg.arg2+resultMsg.toString());
		if(wv!=null){
			list_webview.remove(window_position);
			wv=null;
		}
		wv = new WebView(BrowserActivity.this);
		wv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		initWebview(wv, "");
		WebViewTransport transport = (WebViewTransport) resultMsg.obj;
		transport.setWebView(wv);
		resultMsg.sendToTarget();
		webViewContainer.removeAllViews();
		webViewContainer.addView(wv);
		list_webview.add(window_position,wv);
		showHomePage(false);
		Log.d(tag,"createWindow----"+window_position+" "+list_webview.size());			
	}
	
	/**
	 * Does nothing before the layouts are inflated. Showing the home page also re-reads video
	 * history so its panel stays current.
	 */
	public void showHomePage(boolean isHomePage) {
		if(webPageLayout==null||homePageLayout==null){
			return;
		}

		if(isHomePage){
			webPageLayout.setVisibility(View.INVISIBLE);
			homePageLayout.setVisibility(View.VISIBLE);
			updateVideoHistory();
		}else{
			webPageLayout.setVisibility(View.VISIBLE);
			homePageLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns true when more than the given interval has passed since the stored timestamp. A
	 * timestamp reset to 0 by retUpdateTime always returns true, while one written an hour ago
	 * with a 24-hour interval returns false.
	 */
	private boolean checkUpdateTime(long time){
		long currentTime=System.currentTimeMillis();
		long lastUpdatetime=getUpdateTime(time);
		long turn=currentTime-lastUpdatetime;
		return turn>time;
	}
	
	/**
	 * Formats epoch milliseconds as month/day/year and 24-hour time in the default time zone.
	 */
	public String longToDate(long l){
		SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date dt=new Date(l);
		String sDateTime=sdf.format(dt);
		return sDateTime;
	}
	
	/**
	 * Runs the download off the main thread; the result reaches the home page through
	 * dataUpdateHandler, which handles it on the main thread, and only when isFirstCreate is true.
	 */
	public void downLoadKeyWord(){
		AsyncTask.runOnThread(new Runnable(){
			@Override
			public void run(){
				List<KeywordData> keywordList=WebHandler.getInstance().downLoadKeyWord();
				setUpdateTime(UPDATEHOTKEYTIME);
				if(isFirstCreate){
					Message msgKeyword=new Message();
					msgKeyword.what=UPDATE_HOME_KEYWORD;
					msgKeyword.obj=keywordList;
					dataUpdateHandler.sendMessage(msgKeyword);
				}
			}
		});
	}
	
	public void downLoadHotSites(){
		AsyncTask.runOnThread(new Runnable(){
			@Override
			public void run(){
				List<RecommendedSiteData> hotSiteList=WebHandler.getInstance().downLoadHotSites();
				setUpdateTime(UPDATEHOTSITETIME);
				if(isFirstCreate){	
					Message msgHotSites=new Message();
					msgHotSites.what=UPDATE_HOME_WEBSITE;
					msgHotSites.obj=hotSiteList;
					dataUpdateHandler.sendMessage(msgHotSites);
				}
			}
		});	
	}
	
	public void downLoadHotVideo(){
		AsyncTask.runOnThread(new Runnable(){
			@Override
			public void run(){
				List<RecommendedVideoData> hotVideoList=WebHandler.getInstance().downLoadHotVideo();
				setUpdateTime(UPDATEHOTVIDEOTIME);
				if(isFirstCreate){
					Message msgHotVideo=new Message();
					msgHotVideo.what=UPDATE_HOME_VIDEO;
					msgHotVideo.obj=hotVideoList;
					dataUpdateHandler.sendMessage(msgHotVideo);
				}
			}
		});	
	}
	
	public void downLoadWebsites(){
		AsyncTask.runOnThread(new Runnable(){
			@Override
			public void run(){
				List<WebsitesCategory> sitesCgyList=WebHandler.getInstance().downLoadWebsites();
				setUpdateTime(UPDATEALLSITETIME);
				if(isFirstCreate){
					Message msgMegaSites=new Message();
					msgMegaSites.what=UPDATE_HOME_MEGASITES;
					msgMegaSites.obj=sitesCgyList;
					dataUpdateHandler.sendMessage(msgMegaSites);
				}
			}
		});
	}

	/**
	 * Creates the SkyUserApi on first use if onCmdConnectorInit has not already done so.
	 */
	public String getSession(){
		if(mUserApi==null){
			mUserApi=new SkyUserApi(this);
		}
		String session=mUserApi.getSession();		
		Log.d(tag,"getSession---session obtained---"+(session!=null));
		return session;
	}
	
	
	/**
	 * The session must be passed to initWebComplexFactory before the downloads start. Only
	 * keywords and hot sites are fetched; the video and all-site checks just log.
	 */
	private void downLoadDataForHomePage(){
		Log.d(tag,"downLoadDataForHomePage---isFirstCreate---"+isFirstCreate);
		session=getSession();
		WebHandler.getInstance().initWebComplexFactory(session);

		if(checkUpdateTime(UPDATEHOTKEYTIME)){
			Log.d(tag,"downLoadDataForHomePage---need update hot key--");
			downLoadKeyWord();
		}
		
		if(checkUpdateTime(UPDATEHOTSITETIME)){
			Log.d(tag,"downLoadDataForHomePage---need update hot site--");
			downLoadHotSites();
		}
		
		if(checkUpdateTime(UPDATEHOTVIDEOTIME)){
			Log.d(tag,"downLoadDataForHomePage---need update hot video--");
		}
		
		if(checkUpdateTime(UPDATEALLSITETIME)){
			Log.d(tag,"downLoadDataForHomePage---need update all site--");
		}
	}
		
	/**
	 * Must run after homePage exists. An empty table resets its timestamp to 0 so that
	 * checkUpdateTime in downLoadDataForHomePage forces a download, and the keyword table alone
	 * decides isFirstCreate.
	 */
	private void loadDataFromDatabase(){
		List<KeywordData> kwList=SkyWebDB.getInstance(mContext).getHotSearch();
		List<RecommendedSiteData> hsList=SkyWebDB.getInstance(mContext).getHotSites();
		List<RecommendedVideoData> hvList=SkyWebDB.getInstance(mContext).getHotVideo();
		List<WebsitesCategory> wclist=SkyWebDB.getInstance(mContext).getAllSites();

		if(kwList.size()>0){
			homePage.updateKeyword(null);
			isFirstCreate=false;
		}else{
			isFirstCreate=true;
			retUpdateTime(UPDATEHOTKEYTIME);
		}
		if(hsList.size()>0){
			homePage.updateHotSites(null);
		}else{
			retUpdateTime(UPDATEHOTSITETIME);
		}
		if(hvList.size()<=0){
			retUpdateTime(UPDATEHOTVIDEOTIME);
		}
		if(wclist.size()<=0){
			retUpdateTime(UPDATEALLSITETIME);
		}
		homePage.updateHistory(null);
		downLoadDataForHomePage();
	}

	/**
	 * Reads video history synchronously but hands the list to dataUpdateHandler, so the home page
	 * updates on a later pass of the main loop.
	 */
	public void updateVideoHistory(){
		List<HistoryRecordData> historyList=SkyWebDB.getInstance(mContext).getVideoHistory();
		Message msgHistory=new Message();
		msgHistory.what=UPDATE_HOME_HISTORY;
		msgHistory.obj=historyList;
		dataUpdateHandler.sendMessage(msgHistory);
	}
	
	/**
	 * "bookmark" is a reserved value that opens the bookmark menu instead of loading a page; null
	 * or "" only shows a failure toast.
	 */
	public void GotoUrl(String url) {
		Log.d(tag,"testGotoUrl--getWindowPosition--"+getWindowPosition());	
		if(url==null||url.equals("")){
			showToast(R.string.downloadpagefail);
		}else if(url.equals("bookmark")){
			openMenuFromHomePage();
		}else{
			showPage(false,url);
		}
	}
	
	/**
	 * Opens the menu on its bookmark page only when at least one bookmark is stored; otherwise it
	 * shows a toast.
	 */
	public void openMenuFromHomePage(){
		List<Bookmark> bookmarkList=SkyWebDB.getInstance(mContext).getBookmark();
		Log.d(tag,"openMenuFromHomePage----size---"+bookmarkList.size());
		if(bookmarkList.size()>0){
			showOrHideView(false);
			showMenu(true);
		}else{
			showToast(R.string.no_bookmark);
		}
	}
	
	/**
	 * Opened in init and closed in onDestroy; every D-pad move and OK press is turned into a
	 * pointer move or click through it.
	 */
	VirtualInput virtualinput = new VirtualInput();
	/**
	 * Writes 1 to the system setting "inputdev.enable.mouse"; the reads before and after only feed
	 * the logs.
	 */
	public void setMouseEnable(){
		int beforeEnableMouse = Settings.System.getInt(getContentResolver(),"inputdev.enable.mouse", -1);
		Log.d(tag,"before Settings.System.putInt beforeEnableMouse=" + beforeEnableMouse);
		Settings.System.putInt(getContentResolver(),"inputdev.enable.mouse", 1);
		int bEnableMouse = Settings.System.getInt(getContentResolver(),"inputdev.enable.mouse", -1);
		Log.d(tag,"bEnableMouse=" + bEnableMouse);
	}
	
	/**
	 * Lets another component close the browser by broadcasting "com.obbetia.tv_browser.killself".
	 */
	public void registerKillSelf(){
		killSelfReceive=new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(tag, "kill self...");
                    if(intent.getAction().equals("com.obbetia.tv_browser.killself")){
                        finish();
                    }
            }};
            IntentFilter filter =new IntentFilter();
            filter.addAction("com.obbetia.tv_browser.killself");
            registerReceiver(killSelfReceive, filter);
	}
	
	/**
	 * When the external video player reports an exit that is not an end of playback, the page is
	 * told the user quit and deferred playback is cancelled.
	 */
	public void registerBroadCastReceive(){
		stopPlayerReceive=new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("com.obbetia.tv_browser")){
                	String type=intent.getStringExtra("player");
                	boolean isEnd=intent.getBooleanExtra("end",false);
					if(type.equals("videoplayer")){
						Log.d(tag, "StopPlayerReceive..11..isEnd.."+isEnd);	
						if(!isEnd){
							mWebCusPlayerClient.handlePlayExitByUser();
							isMediaServiceNeedSleep = false;
						}
					}
				}
			}
			};
			
			IntentFilter filter =new IntentFilter();
			filter.addAction("com.obbetia.tv_browser");
			registerReceiver(stopPlayerReceive, filter);
	}

	/**
	 * Sends true in init and false in onDestroy so the listener knows when the browser is active.
	 */
	public void sendGestureBroadCast(boolean flag){
		Intent gestureIntent=new Intent("com.obbetia.gesture.tv_browser");
		gestureIntent.putExtra("state",flag);
		sendBroadcast(gestureIntent);
	}
	
	/**
	 * With noMenu set, the button stays hidden even when asked to show.
	 */
	public void showOrHideView(boolean b){
		if(b){
			if(!noMenu)
				menuButton.setVisibility(View.VISIBLE);
		}else{
			menuButton.setVisibility(View.GONE);
		}		
	}

	/**
	 * Picks the start URL in priority order. A showMenu extra of false forces kiosk mode with the
	 * url extra. Next comes a data URI, then a url extra, then a keyword extra turned into script
	 * by formatCommand, and "" (home page) otherwise. For example, a keyword "goBack()" becomes a
	 * voiceBrowser script, while a keyword starting with clickByText is ignored.
	 */
	public String checkStatus(){
		String url="";
		boolean showMenu=getIntent().getBooleanExtra("showMenu",true);
		if(!showMenu){
			url=getIntent().getStringExtra("url");
			exitBrowser=true;
			noHomePage=true;
			noMenu=true;
			if(url==null||url.equals("")){
				// Kiosk-mode launch without a URL falls back to a fixed address.
				url="http://www.baidu.com";
			}
		}else{
			Uri uri = getIntent().getData();
			Bundle bundle=getIntent().getExtras();
			if(uri!=null){
	        	Log.e(tag, "Data is not null----"+uri.toString());	
	        	exitBrowser = true;
	            url=uri.toString();
	            // An about:blank data URI is treated as a request for the home page.
	            if(url.startsWith("about:blank")){
	            	url="";
	            }
	    	}else if(bundle!=null){
	    		String soundStr=bundle.getString("keyword");
	    		String firstUrl=bundle.getString("url");
	    		if(firstUrl!=null){
	    			if(!firstUrl.equals("")){
						exitBrowser=true;
		            }
					Log.d(tag,"homepage  start url----"+url);
					url=firstUrl;
	    		}else if(soundStr!=null){
					String sub_url=formatCommand(soundStr);
					Log.d(tag,"voice  start url----"+url);
					if(sub_url!=null&&!sub_url.contains("clickByText")){
						url=sub_url;
					}
	    		}
	    	}else{
				Log.d(tag,"else  start ----"+url);
				url="";
			}
		}
		return url;
	}
	
	/**
	 * Builds the site-navigation page URL from the CURRENT_SERVER property.
	 */
	private String getHomePage(){
		String baseUrl=SkyGeneralProperties.getProperty("CURRENT_SERVER");
		String url="http://"+baseUrl+"/website/sitenav/index.html";
		return url;
	}
	
	/**
	 * Every tab WebView is set up here: script, wide viewport, DOM storage and the chosen agent
	 * string. A hover listener tracks the pointer for edge scrolling, and the custom player client
	 * takes over page video. url must not be null; "" means no initial load.
	 */
	public void initWebview(WebView wv,final String url){
		wv.setOnHoverListener(myOnHoverListener);
		
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true); 
		ws.setDomStorageEnabled(true);
		ws.setUserAgentString(getUAString(currentUAName));			
		wv.setWebViewClient(new MyWebViewClient(this,wv));	
		
		WebCusPlayerClient.enableCustomerPlayerFlow(wv, videoFlag);
		WebCusPlayerClient.setWebCusPlayerClient(wv, mWebCusPlayerClient);
    	
		wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				Log.d(tag,"onReceivedTitle-----");
				long time=System.currentTimeMillis();
				String url=view.getUrl();
				Bitmap fav=view.getFavicon();
				if(url==null){
					Log.d(tag,"onReceivedTitle    url is null !!!!!!!!!!!");
				}else{
					if(fav==null){
						Log.d(tag,"onReceivedTitle    fav is null !!!!!!!!!!!");
					}
					addHistory(title, url, time,fav);
					super.onReceivedTitle(view, title);
				}
			}
			
			@Override
			public void onProgressChanged(WebView view, int progress) {
				isLoading=true;
				if(progress>=35){
					Message msg=new Message();
					msg.what=progress;
					progressHandler.sendMessage(msg);
				}
			}
			
		});
		
		// Older WebViews let page script reach any public method of the bridge through reflection.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			wv.addJavascriptInterface(new ControllBrowser(this, wv), "voiceBrowser");
		}
		if(!url.equals("")){
			wv.loadUrl(url);
		}
	}
	
	/**
	 * Hover enter and exit on the menu button switch between these two backgrounds.
	 */
	public void zoomInMenu(){
		menuButton.setBackgroundResource(R.drawable.menuclick);
	}

	public void zoomOutMenu(){
		menuButton.setBackgroundResource(R.drawable.menu_zoomout);
		menuButton.setText("");
	}

	/**
	 * Hides the progress bar only when it is currently shown.
	 */
	public void hideProgressBar(){
		if(progressLayout.isShown()){
			progressLayout.setVisibility(View.GONE);
		}
	}
	
	public boolean isProgressBarShow(){
		return progressLayout.isShown();
	}

	/**
	 * Defaults to IPAD_USERAGENT when nothing has been stored.
	 */
	public String getUserAgentType(){
		return sharedPreferences.getString("uatype", "IPAD_USERAGENT");
	}

	/**
	 * Does nothing when the name is unchanged. Otherwise it stores one of the three known names,
	 * with unknown ones saved as IPAD_USERAGENT, and applies the matching string to every open
	 * tab; already loaded pages keep the agent they were fetched with.
	 */
	public void commitUserAgent(String ua){
		if(!ua.equals(currentUAName)){
			Editor editor=sharedPreferences.edit();
			if(ua.equals("ANDROID_USERAGENT")){
				editor.putString("uatype","ANDROID_USERAGENT");
			}else if(ua.equals("IE9_USERAGENT")){
				editor.putString("uatype","IE9_USERAGENT");
			}else{
				editor.putString("uatype","IPAD_USERAGENT");
			}
			editor.commit();
			currentUAName=ua;
			if(list_webview!=null&&list_webview.size()>0){
				for(WebView webview : list_webview){
					webview.getSettings().setUserAgentString(getUAString(currentUAName));
				}
			}
		}
		Log.d(tag,"commitUserAgent---currentUA--"+currentUAName);
	}

	/**
	 * Chooses the preference key by comparing the interval value. UPDATEHOTKEYTIME and
	 * UPDATEHOTVIDEOTIME are equal, so the video interval matches the first branch and reads
	 * hotkey_updatetime; a value matching none of the four returns 0.
	 */
	public long getUpdateTime(long time){
		long update_time=0;
		if(time==UPDATEHOTKEYTIME){
			update_time=sharedPreferences.getLong("hotkey_updatetime", 0);
		}else if(time==UPDATEHOTSITETIME){
			update_time=sharedPreferences.getLong("hotsite_updatetime", 0);
		}else if(time==UPDATEHOTVIDEOTIME){
			update_time=sharedPreferences.getLong("hotvideo_updatetime", 0);
		}else if(time==UPDATEALLSITETIME){
			update_time=sharedPreferences.getLong("allsite_updatetime", 0);
		}
		return update_time;
	}
	
	/**
	 * Writes the current time only when the database holds at least 3 keywords and at least 3 site
	 * categories. A download that left 2 keywords therefore keeps the old timestamp, and
	 * checkUpdateTime asks again next start.
	 */
	public void setUpdateTime(long time){
		Log.d(tag,"setUpdateTime--1111111111--"+time);
		List<KeywordData> list=SkyWebDB.getInstance(mContext).getHotSearch();
		List<WebsitesCategory> wclist=SkyWebDB.getInstance(mContext).getAllSites();
		if(list.size()<3||wclist.size()<3){
			return;
		}
		Editor editor=sharedPreferences.edit();
		long currentTime=System.currentTimeMillis();
		if(time==UPDATEHOTKEYTIME){
			editor.putLong("hotkey_updatetime", currentTime);
		}else if(time==UPDATEHOTSITETIME){
			editor.putLong("hotsite_updatetime", currentTime);
		}else if(time==UPDATEHOTVIDEOTIME){
			editor.putLong("hotvideo_updatetime", currentTime);
		}else if(time==UPDATEALLSITETIME){
			editor.putLong("allsite_updatetime", currentTime);
		}
		editor.commit();
	}
	
	/**
	 * Storing 0 makes the next checkUpdateTime for that interval return true.
	 */
	public void retUpdateTime(long time){
		Log.d(tag,"retUpdateTime--22222222222222--"+time);
		Editor editor=sharedPreferences.edit();
		if(time==UPDATEHOTKEYTIME){
			editor.putLong("hotkey_updatetime", 0);
		}else if(time==UPDATEHOTSITETIME){
			editor.putLong("hotsite_updatetime", 0);
		}else if(time==UPDATEHOTVIDEOTIME){
			editor.putLong("hotvideo_updatetime", 0);
		}else if(time==UPDATEALLSITETIME){
			editor.putLong("allsite_updatetime", 0);
		}
		editor.commit();
	}
	
	/**
	 * Maps a stored name to its agent string, falling back to IPAD_USERAGENT.
	 */
	public String getUAString(String uaName){
		return uaName.equals("ANDROID_USERAGENT")?ANDROID_USERAGENT:
			(uaName.equals("IE9_USERAGENT")?IE9_USERAGENT:IPAD_USERAGENT);
	}

	public String getCurrentUAName(){
		return currentUAName;		
	}

	/**
	 * Clears favicons and every tab's cache, deletes video history and refreshes the home panel,
	 * then deletes page history.
	 */
	public void clearCache(){
		Log.d(tag,"clearCache--------");
		WebIconDatabase.getInstance().removeAllIcons();
		if(list_webview!=null&&list_webview.size()>0){
			for(WebView view : list_webview){
				view.clearCache(true);
			}
		}
		SkyWebDB.getInstance(mContext).deleteAllVideHistory();
		updateVideoHistory();
		SkyWebDB.getInstance(mContext).deletePageHistory();		
	}

	/**
	 * Removes all cookies and each tab's back history and form data.
	 */
	public void clearOthers(){
		Log.d(tag,"clearOthers--------");
		CookieManager.getInstance().removeAllCookie();
		if(list_webview!=null&&list_webview.size()>0){
			for(WebView webview : list_webview){
				webview.clearHistory();
				webview.clearFormData();
			}
		}	
	}

	/**
	 * A kiosk intent loads its URL straight into the current tab. Because such an intent carries
	 * extras, handleIntent then processes its url extra as well.
	 */
	@Override
	protected void onNewIntent(Intent intent){

		boolean showMenu=intent.getBooleanExtra("showMenu",true);
		if(!showMenu){
			String url=intent.getStringExtra("url");
			exitBrowser=true;
			noHomePage=true;
			noMenu=true;
			if(url==null||url.equals("")){
				url="http://www.baidu.com";
			}
			if(wv==null){
				showToast("打开网页失败！");
			}else{
				wv.loadUrl(url);
				showHomePage(false);
			}
		}
		handleIntent(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Until initFinishHandler inflates the main layout, every key is swallowed.
		if(event == null || webPageLayout == null)
			return true;
		int keycode_back=KeyEvent.KEYCODE_BACK;	
		int keycode_up=KeyEvent.KEYCODE_DPAD_UP;
		int keycode_down=KeyEvent.KEYCODE_DPAD_DOWN;
		int keycode_right=KeyEvent.KEYCODE_DPAD_RIGHT;
		int keycode_left=KeyEvent.KEYCODE_DPAD_LEFT;		
		int keycode_menu=KeyEvent.KEYCODE_MENU;
		int keycode_enter=KeyEvent.KEYCODE_ENTER;
		int keycode_enterOK=KeyEvent.KEYCODE_DPAD_CENTER;
		int keycode_enterAND=761;  //ENTER+OK

		// These two key codes scroll the visible page by 80 px through script.
		int keycode_f1=765; 
		int keycode_f2=764; 

		int keyCode = event.getKeyCode();
		
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			// last_press is compared with firt_press to detect repeats: within 220 ms the arrows
			// accelerate, and within 3000 ms back exits. firt_press is updated at the end only for
			// keys that fall through, which includes the arrows.
			last_press=System.currentTimeMillis();
			if (virtualinput == null)
				virtualinput = new VirtualInput();						
			// Back with history inspects the back-forward list. If the previous and current
			// entries share a title, the current entry has no title, the two URLs match, or the
			// current URL equals flag_url, the browser jumps two steps instead of one.
			if(webPageLayout.getVisibility() == View.VISIBLE && keyCode==keycode_back
					&& wv.canGoBack()){
				Log.d(tag, "keycode_back------4 ");
				int curr_index = wv.copyBackForwardList().getCurrentIndex();
				String pre_url = wv.copyBackForwardList().getItemAtIndex(curr_index - 1)
						.getUrl();
				String curr_url = wv.copyBackForwardList().getItemAtIndex(curr_index)
						.getUrl();

				String pre_title = wv.copyBackForwardList().getItemAtIndex(curr_index - 1)
						.getTitle();
				String curr_title = wv.copyBackForwardList().getItemAtIndex(curr_index)
						.getTitle();
				if(curr_title!=null &&pre_title!=null 
						&&pre_title.equals(curr_title)){
			    	Log.d(tag,"pre_title.equals(curr_title)------wv.canGoBackOrForward(-2)-------"+wv.canGoBackOrForward(-2));
					shouldBack2Steps(wv);			
					return true;
				}
	
				if (null == wv.copyBackForwardList().getCurrentItem().getTitle()) {
					Log.d(tag,"null==wv.copyBackForwardList().getCurrentItem().getTitle()-------------");
					shouldBack2Steps(wv);							
					return true;
				}
				if(curr_url!=null&&pre_url!=null&&pre_url.equals(curr_url)){
					Log.d(tag,"pre_url.equals(curr_url)-------------");
					shouldBack2Steps(wv);
				}else if (curr_url.equals(flag_url)) {	
					Log.d(tag,"curr_url.equals(flag_url)-------------");
					shouldBack2Steps(wv);
				} else {
					wv.goBack();
				}						
				flag_url = curr_url;
				return true;
			} else if (webPageLayout.getVisibility() == View.VISIBLE && keyCode==keycode_back && !wv.canGoBack()) {
				Log.d(tag, "onkeydown---back---homePage==null-"+(homePage == null));
                if (noHomePage) {
                    if (last_press - firt_press < 3000 && keyCode == last_keycode) {
                        finish();
                    } else {
                    	showToast(R.string.exit);
                    }
                    last_keycode = keycode_back;
                    firt_press = last_press;
                    return true;
                } else if (exitBrowser) {			
                   finish();
                   return true;
                }

                if (homePage != null) {
                    showHomePage(true);
                    homePage.invalidate();
                } else {
                    initView(true,"");
                }
                return true;
            } else if (webPageLayout.getVisibility() == View.INVISIBLE && keyCode==keycode_back) {
                if (last_press - firt_press < 3000 && keyCode == last_keycode) {
                    finish();
                } else {
                	showToast(R.string.exit);
                }
                last_keycode = keycode_back;
                firt_press = last_press;
                return true;
            }else if(keyCode==keycode_menu){
            	Log.d(tag, "MENU*********************.......82 " );
				if(noMenu){
					return true;
				}
            	showOrHideView(false);
            	// The dialog is built once and reused; it is sized 1920/resolution by
            	// 1080/resolution, so it always covers the screen at the recognised widths.
            	if(optionsDialog==null){
            		optionsDialog=new MyDialog(BrowserActivity.this,R.style.dialog,currentScreen);
            		optionsDialog.setContentView(new BrowserToolbox(BrowserActivity.this, this, resolution, optionsDialog));
            		optionsDialog.setAttributes(1, (int)(1920/resolution), (int)(1080/resolution), 0,0);
            	}
				// On the home page the menu is bound to the home page's own WebView, with back,
				// forward and loading all reported as false.
				if(webPageLayout.getVisibility() == View.VISIBLE){
            		optionsDialog.show(canGoBack(),canGoForward(),wv,isLoading,false);		
				}else{
					optionsDialog.show(false,false,homePage.getWebView(),false,true);
				}
				return true;
			}else if (keyCode==keycode_f1 ){

				if(webPageLayout.getVisibility() == View.VISIBLE){
					wv.loadUrl("javascript:window.scrollBy(0,-80)");
				}
				
			}else if (keyCode==keycode_f2 ){

				if(webPageLayout.getVisibility() == View.VISIBLE){
					wv.loadUrl("javascript:window.scrollBy(0,80)");
				}

			}else if (keyCode == keycode_up) {	
				// Repeated presses within 220 ms speed the pointer up. At width 1920 (move_ud 23,
				// plus 1), the steps are 23, then 25, 28, 32 and so on, capped at max_speed 120; a
				// slower press resets the step to move_ud.
				if (last_press - firt_press < 220 && keyCode == last_keycode) {					
					i_increase = i_increase + 1;
					move_length = move_length + (plus * i_increase);
					if(move_length >= max_speed)
						move_length = max_speed;					
				}else{
					i_increase = 1;
					move_length = move_ud;
				}
				virtualinput.moveMouse(0, -move_length);
				// mouse_y comes from the hover listener. Above up_y the page scrolls 100 px, or by
				// a page when it cannot scroll further; only the sign of the canScrollVertically
				// argument matters.
				if (mouse_y < up_y && webPageLayout.getVisibility() == View.VISIBLE) {		
					if(wv.canScrollVertically(-100)){
						wv.scrollBy(0, -100);							
					}else{
						wv.pageUp(true);
					}
				} 
				last_keycode = keycode_up;
				Log.d(tag, "up*********************.......19 " );
			} else if (keyCode == keycode_down) {
				if (last_press - firt_press < 220 && keyCode == last_keycode) {
					i_increase = i_increase + 1;
					move_length = move_length + (plus * i_increase);
					if(move_length >= max_speed)
						move_length = max_speed;					
				}else{
					i_increase = 1;
					move_length = move_ud;
				}
				virtualinput.moveMouse(0, move_length);

				if (mouse_y > down_y && webPageLayout.getVisibility() == View.VISIBLE) {						
					if(wv.canScrollVertically(100)){
						wv.scrollBy(0, 100);
					}else{
						wv.pageDown(true);
					}
				} 
				last_keycode = keycode_down;
				Log.d(tag, "down*********************.......20");
			} else if (keyCode == keycode_right) {	
				if (last_press - firt_press < 220 && keyCode == last_keycode) {
					i_increase = i_increase + 1;
					move_length_lr = move_length_lr + (plus * i_increase);
					if(move_length_lr >= max_speed)
						move_length_lr = max_speed;
				}else{
					i_increase = 1;
					move_length_lr = move_lr;
				}
				virtualinput.moveMouse(move_length_lr, 0);

				// Horizontal edges scroll 50 px through script, since the WebView is not scrolled
				// directly here.
				if (mouse_x > right_x && webPageLayout.getVisibility() == View.VISIBLE) {					
					wv.loadUrl("javascript:window.scrollBy(50,0)");
				}
				last_keycode = keycode_right;
				Log.d(tag, "right*********************.......22");
			} else if (keyCode ==keycode_left) {	
				if (last_press - firt_press < 220 && keyCode == last_keycode) {
					i_increase = i_increase + 1;
					move_length_lr = move_length_lr + (plus * i_increase);
					if(move_length_lr >= max_speed)
						move_length_lr = max_speed;						
				}else{
					i_increase = 1;
					move_length_lr = move_lr;
				}
				virtualinput.moveMouse(-move_length_lr, 0);

				if (mouse_x < left_x && webPageLayout.getVisibility() == View.VISIBLE) {					
					wv.loadUrl("javascript:window.scrollBy(-50,0)");
				} 
				last_keycode = keycode_left;
				Log.d(tag, "left*********************.......21");
			} else if (keyCode ==keycode_enter){
                virtualinput.clickButton(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MOUSE_OK.key_value());
                Log.d(tag, "enter*********************.....66.." );
                return true;
			}else if (keyCode ==keycode_enterOK){
				needSecondEnter=false;
                virtualinput.clickButton(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MOUSE_OK.key_value());
                Log.d(tag, "ok*********************.......23" );
				return true;
			}else  if(keyCode == keycode_enterAND){
                // This combined key sends two clicks in a row.
                Log.d(tag, "*********************.....761.." );
				virtualinput.clickButton(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MOUSE_OK.key_value());
				virtualinput.clickButton(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MOUSE_OK.key_value());
                return true;
			}
			firt_press = last_press;
		}
		else {
			// Menu key-up is consumed here, so only the key-down opens the menu.
			if(keyCode==keycode_menu){
				needSecondEnter=false;
				return true;
			}
			
			// OK key-up clicks only if no OK key-down, menu key-up or focus gain has arrived since
			// the previous OK key-up, because each of those clears needSecondEnter.
			if (keyCode == keycode_enterOK) {
				if(needSecondEnter){
					virtualinput.clickButton(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MOUSE_OK.key_value());
					Log.d(tag, "ok*********************...up....23" );
				}
				needSecondEnter=true;
			}
		}
				
		return super.dispatchKeyEvent(event);
	}

	 Handler progressHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Uses width from getResolution: the body spans progress minus 5 percent and the
				// head 5 percent. At width 1920 and progress 50, the body is 864 px and the head
				// 96 px; at 100 the bar hides and isLoading clears.
				int progress = msg.what;
				if(isSubFrameLoading){
					progressLayout.setVisibility(View.VISIBLE);
					progressBody.setLayoutParams(new LinearLayout.LayoutParams(
							(progress - 5) * width / 100, LayoutParams.FILL_PARENT));
					header.setLayoutParams(new LinearLayout.LayoutParams(width * 5/ 100,
							LayoutParams.FILL_PARENT));
					progressLayout.postInvalidate();
					
					if (progress == 100) {
						Log.d(tag,"onProgressChanged----100--");
						isLoading=false;
						progressLayout.setVisibility(View.GONE);
					}
				}
			}
		};
		
        /**
         * Runs on the main thread and draws the whole window into an RGB_565 bitmap for the tab
         * thumbnails. At resolution 0.5 the bitmap is two thirds of the view size, so a 3840x2160
         * view gives 2560x1440; msg.obj is the tab index the snapshot belongs to.
         */
        Handler captureHandler=new Handler(){        
	        public void handleMessage(Message msg){
				int index=(Integer)msg.obj;
				View cv=((Activity)mContext).getWindow().getDecorView();
				Log.d(tag,"captureHandler----resolution---"+resolution);
				if(resolution==0.5){
					currentScreen = Bitmap.createBitmap(cv.getWidth()*2/3, cv.getHeight()*2/3, Config.RGB_565);
				}else{
					currentScreen = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Config.RGB_565);
				}
				Canvas canvas=new Canvas(currentScreen);
				cv.draw(canvas);
				if(optionsDialog!=null)
					optionsDialog.setBitmapWhenLoaded(currentScreen,index);
			}
		};
		
		/**
		 * Goes back two entries when possible. Otherwise it returns to the home page, or reloads
		 * defaultUrl in no-home-page mode.
		 */
		private void shouldBack2Steps(WebView wv){
	    	if(wv.canGoBackOrForward(-2)){
	    		wv.goBackOrForward(-2);
	    		
	    	}else if(!noHomePage){
	    		if (homePage != null) {
                    showHomePage(true);
                    homePage.invalidate();
                } else {
                    initView(true,"");
                }
	    	}else{
	    		initView(false,defaultUrl);
	    	}
		}		
	
		/**
		 * Timers resume on focus, and a dialog that is showing while focus is lost gets a fresh
		 * snapshot.
		 */
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			Log.d(tag, "onWindowFocusChanged--hasFocus--isPlayerTop--" + hasFocus + " " + isPlayerTop);
			if(wv!=null){
				if (hasFocus) {
					needSecondEnter=false;
					wv.resumeTimers();
				} else {
					// pause timers if not player top
					if(!isPlayerTop){
						// pauseTimers affects all WebViews in the process, not just wv, so
						// skipping it while the player is on top keeps page script running behind
						// the player.
						wv.pauseTimers();
					}

					if (optionsDialog != null) {
						if (optionsDialog.isShowing()) {
							threadScreen();
						}
					}
				}
			}

		}

		public void exit() {
			finish();
		}

		@Override
	    public void onLowMemory() {
	        super.onLowMemory();

	        Log.d(tag, "LOW MEMORY#############LOW MEMORY###############LOW MEMORY##########"+window_position+" "+maxWindow);
	        if(list_webview.size()>0){
	           	for(int i=0;i<list_webview.size();i++){ 
	          		list_webview.get(i).freeMemory();
	           	}
	        }
	        
	    }

		/**
		 * Releases memory in every tab except index. Passing an index past the end, as
		 * addNewWindow does with maxWindow, releases all of them; with maxWindow 4, tabs 0 to 3
		 * are all freed.
		 */
		public void freeMemory(int index){
			Log.d(tag, "freeMemory---"+index);
			if(list_webview.size()>0){
	           	for(int i=0;i<list_webview.size();i++){
	           		if(i!=index){
	           			list_webview.get(i).freeMemory();
	           		}
	          	}
	 		}
		}

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	virtualinput.close();
	        Log.d(tag, "destory-----------");
    		CollecteBrowserPVLog(PVLOG);
    		CollecteBrowserModuleAction("SkyTVBrowser",com.obbetia.webSDK.log.LogConstants.VideoModuleAction.Stop);
	    	unbindService(mConnection);
	        sendGestureBroadCast(false);
	        if(killSelfReceive!=null){
	        	unregisterReceiver(killSelfReceive);
	        }
	        if(stopPlayerReceive!=null){
	        	unregisterReceiver(stopPlayerReceive);
	        }
	        android.os.Process.killProcess(android.os.Process.myPid());
	        System.exit(0);
	    }

		/**
		 * Sets resolution, edge thresholds and pointer speeds for four known widths. Any other
		 * width leaves the previous values, which are resolution 1.0, zero thresholds and the
		 * field defaults for speed.
		 */
		private void getResolution(int w){
			width=w;
			Log.d(tag,"tv display--width---" + width);
	        if (width == 3840) {
	        	resolution = 0.5f;
	            up_y = 250;
	            down_y = 1900;
	            right_x = 3550;
	            left_x = 250;
				plus = 1;
				max_speed = 150;
				move_ud = 30;
				move_lr = 40;				
	        }

	        if (width == 1920) {
	        	resolution = 1.0f;
	            up_y = 150;
	            down_y = 1000;
	            right_x = 1750;		    
	            left_x = 150;
				plus = 1;
				max_speed = 120;
				move_ud = 23;
				move_lr = 28;	
	        }

	        if (width == 1366) {
	        	resolution = 1.4f;
	            up_y = 100;
	            down_y = 640;
	            right_x = 1150;		    
	            left_x = 100;
				plus = 2;
				max_speed = 100;
				move_ud = 18;
				move_lr = 20;	
	        }

	        if (width == 1280) {
	        	resolution = 1.5f;
	            up_y = 100;
	            down_y = 640;
	            right_x = 1150;		    
	            left_x = 100;
				plus = 2;
				max_speed = 100;
				move_ud = 18;
				move_lr = 20;	
	        }
		}

		/**
		 * Multiplies resolution by the display density reported by SkySystemUtil.
		 */
		private void setDpiDiv(){
			dipDiv=(resolution*SkySystemUtil.getDisplayDensity(null));
			Log.d("uiviewservice", "dipDiv============"+dipDiv);
		}

		/**
		 * Entry point of the start-up chain: msg.obj must be an Integer screen width, and
		 * everything that depends on it runs from here.
		 */
		public Handler welcomeHandle=new Handler() {
			public void handleMessage(Message msg) {
				int w=(Integer)msg.obj;
				Log.d(tag,"welcomeHandle----w--"+w);
				getResolution(w);
				init();
			}
		};
		
		
		/**
		 * Replaces the welcome view with activity_main. The start URL from checkStatus is
		 * overridden by DEFAULT_PAGE, which also turns on no-home-page mode, and a restored
		 * lasturl overrides both. "" opens the home page, and a missing network sends the user to
		 * network settings.
		 */
		Handler initFinishHandler=new Handler(){
			public void handleMessage(Message msg){
				Log.d(tag,"initFinishHandler---------------");
				setContentView(R.layout.activity_main);
				menuButton = (TextView) findViewById(R.id.btn);
				menuButton.setOnClickListener(clickListener);
				menuButton.setOnHoverListener(onHoverListener);
				homePageLayout=(LinearLayout)findViewById(R.id.homepage);
				webPageLayout=(LinearLayout)findViewById(R.id.webpage);
				webViewContainer=(LinearLayout)findViewById(R.id.ll);  	
				progressLayout=(LinearLayout)findViewById(R.id.progresslayout);
				
				initProgressBar();		
				window_position=0;
				String url = checkStatus();
				if(noMenu){
					showOrHideView(false);
				}
				
				String defaultUrl=getDefaultUrl();
				if(defaultUrl!=null&&!defaultUrl.equals("")){
					noHomePage=true;
					url=defaultUrl;
				}				
				if(lastBundle!=null){
					url=lastBundle.getString("lasturl");
				}
				if(url.equals("")){
					initView(true, url);
				}else{
					initView(false, url);
				}
				if(!isNetWorkActive()){
					showToast(R.string.no_network);
					Intent netintent=new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
					mContext.startActivity(netintent);
				}
				
			}
		};
		
		/**
		 * Ignores messages until homePage exists; the casts rely on each sender putting the
		 * matching list type in msg.obj.
		 */
		Handler dataUpdateHandler=new Handler(){
			public void handleMessage(Message msg){
				if(homePage==null)
					return;
				switch(msg.what){
				case UPDATE_HOME_KEYWORD:
					homePage.updateKeyword((List<KeywordData>)msg.obj);
					break;
				case UPDATE_HOME_WEBSITE:	
					homePage.updateHotSites((List<RecommendedSiteData>)msg.obj);
					break;
				case UPDATE_HOME_VIDEO:
					homePage.updateHotVideo((List<RecommendedVideoData>)msg.obj);
					break;
				case UPDATE_HOME_HISTORY:
					homePage.updateHistory((List<HistoryRecordData>)msg.obj);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}	
		};

		/**
		 * Records the pointer position for the arrow-key edge checks and returns false so the
		 * WebView still handles the hover.
		 */
		public View.OnHoverListener myOnHoverListener=new View.OnHoverListener(){
			@Override
			public boolean onHover(View v, MotionEvent event) {
				mouse_x=event.getX();
				mouse_y=event.getY();		
				return false;
			}		
		};

		/**
		 * Pointer acceleration state used by dispatchKeyEvent; the field defaults apply only when
		 * getResolution does not recognise the width, and move_length starts at move_ud because it
		 * is declared after it.
		 */
		private float mouse_x = 0,mouse_y=0;
	 	private int plus = 2,max_speed = 200,move_ud = 18, move_lr = 20;
		private int i_increase = 1;
		private int move_length = move_ud;
		private int move_length_lr = move_lr;
		private long firt_press = 0, last_press = 0;
		private int last_keycode;
		public int width = 0, heigth = 0;
		/**
		 * Cached player answers, refreshed through over1s at most once every 800 ms so page
		 * polling does not reach the player on every call.
		 */
		public boolean isPlaying = false;
		public int curtime = 0;
		public long isPlayingLastTime = 0, curPossitionLastTime = 0;

		public Bitmap getCurrentBitmap(){
			return currentScreen;
		}

		/**
		 * Both checks read the current tab's WebView, so they need wv set.
		 */
		public boolean canGoBack(){
			return wv.canGoBack();
		}

		public boolean canGoForward(){
			return wv.canGoForward();
		}

		/**
		 * The menu button opens the menu without jumping to bookmarks.
		 */
		private View.OnClickListener clickListener=new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d(tag, "show menu------");
				showOrHideView(false);
				showMenu(false);
			}
		};
		
		private View.OnHoverListener onHoverListener=new View.OnHoverListener() {
			@Override
			public boolean onHover(View view, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_HOVER_ENTER){
					zoomInMenu();
				}else if(event.getAction()==MotionEvent.ACTION_HOVER_EXIT){
					zoomOutMenu();
				}
				return false;
			}
		};

		/**
		 * Any intent with extras is handled. about:blank shows the home page, and any other URL or
		 * keyword script loads into the current tab; intents carrying only a data URI are just
		 * logged.
		 */
		protected void handleIntent(Intent intent) {
			Log.d(tag,"handleIntent---------is from bundle  or  data----"+intent.getAction()+"  "+isFromBundle(intent)+"  "+isFromData(intent));
			
			if (isFromBundle(intent)) {
				String info=getIntentInfo(intent);
				if(info!=null){
					Log.d(tag,"handleIntent----"+info);
					
					if(info.startsWith("about:blank")){
						info="";
						showHomePage(true);
					}else{
						if(wv==null){
							showToast("打开网页失败！");
						}else{
							wv.loadUrl(info);
							showHomePage(false);
						}
					}
					String log1=CollecteData(BrowserConstants.DataFlag.ACTIVITYPATH_LINK,info);
					String log2=CollecteData(BrowserConstants.DataFlag.USERACTIVITY,info);
					submitLog(new String[]{log1,log2});
				}
			}
			if (isFromData(intent)) {
	        	Log.e(tag, "isFromData--error---error--");	
	    	}
		}
				
		private String formatCommand(String str){
			String res=null;
			String[] functionNames={"clickByText","goBack","goForward","stopLoading","reload","myPageDown","myPageUp","setUserAgentString","myZoomIn","myZoomOut"};
			if (str!=null&&!str.equals("")){
				Log.i(tag,str);
				if(str.startsWith("javascript:")||str.startsWith("http://")){
					res=str;
				}else{
					for(String funName : functionNames){
						if(str.startsWith(funName)){
							res="javascript:if(window.voiceBrowser){window.voiceBrowser."+str+"};";
							break;
						}
					}
					Log.d(tag,"formatCommand-----"+res);			
				}
			}
			return res;
		}
		
		/**
		 * A non-empty keyword takes priority over the url extra; an empty keyword falls back to
		 * the url.
		 */
		protected String getIntentInfo(Intent intent) { 
			String res=null;
		  	if(intent!=null){
			  	Bundle bundle = intent.getExtras();
			  	if(bundle!=null){
			  		String soundStr = bundle.getString("keyword");				  				  		
			  		String url=bundle.getString("url");
			  		Log.d(tag,"getIntentInfo----"+(soundStr==null)+" "+(url==null));
		  			if(soundStr!=null&&!soundStr.equals("")){
		  				res=formatCommand(soundStr);
		  			}else if(url!=null){
		  				res=url;
		  			}
			  	}
		  	}
			return res;
		}

	    public boolean isFromBundle(Intent intent) {
	        Bundle bundle = intent.getExtras();
	        return bundle != null;
	    }

	    public boolean isFromData(Intent intent) {
	        Uri uri = intent.getData();
	        return uri != null;
	    }

		/**
		 * Builds the same shared dialog as the menu key does. On the home page it can open
		 * straight onto the bookmark page.
		 */
		public void showMenu(boolean isShowBookmark){
        	if(optionsDialog==null){
        		optionsDialog=new MyDialog(BrowserActivity.this,R.style.dialog,currentScreen);
        		optionsDialog.setContentView(new BrowserToolbox(BrowserActivity.this, this, resolution, optionsDialog));
        		optionsDialog.setAttributes(1, (int)(1920/resolution), (int)(1080/resolution), 0,0);	
        	}
			Log.d(tag, "back---forward---isLoading----"+canGoBack()+" "+canGoForward()+" "+isLoading);
			if(webPageLayout.getVisibility() == View.VISIBLE){
				Log.d(tag,"showMenu---------webPageLayout.getVisibility() == View.VISIBLE");
	    		optionsDialog.show(canGoBack(),canGoForward(),wv,isLoading,false);		
			}else{
				if(isShowBookmark){
					optionsDialog.show(false,false,homePage.getWebView(),false,true,BrowserToolbox.Toolbar.BTNID_BOOKMARK);
				}else{
					optionsDialog.show(false,false,homePage.getWebView(),false,true);
				}
			}
		}

		/**
		 * Deletes through deleteLastPageHistory only when the stored count is above 30, and always
		 * inserts the new entry afterwards.
		 */
		public void addHistory(String title, String url, long time,Bitmap fav){
			int historyCount=SkyWebDB.getInstance(mContext).getHistoryCount("page_history");
			Log.d(tag, "addHistory-----historyCount---"+historyCount);
			if (historyCount > 30) {
				SkyWebDB.getInstance(mContext).deleteLastPageHistory();
			}
			SkyWebDB.getInstance(mContext).addPageHistory(title,url,time,fav);		
		}

		/**
		 * The thread only posts a message: drawing happens in captureHandler on the main thread,
		 * and the tab index is read when the thread runs.
		 */
		public void threadScreen(){
			new Thread(){
				@Override
				public void run() {
					Message msg=new Message();
					msg.obj=window_position;
					captureHandler.sendMessage(msg);
				}
			}.start();	
		}

	    public int getWindowPosition(){
	    	return window_position;
	    }
	    
	    /**
	     * Builds the tab entry for the current tab, titled by the page, a home-page label or a
	     * fallback label. When the lists are the same length, it replaces the entry at
	     * window_position. Otherwise it appends, which is how a tab just added by addNewWindow
	     * gets its entry; for example, 2 WebViews and 1 entry become 2 entries.
	     */
	    public List<Windows> getListWin(){
	    	String title=wv.getTitle();
			String homepageIndex=PAGE_CENTER;
			Log.d(tag,"getListWin--title--url---"+(title==null)+"  "+(wv.getUrl()==null)+"  "+(webPageLayout!=null&&webPageLayout.getVisibility() == View.INVISIBLE));
			if(title==null){
				title="未知网页";
			}

	    	if(title==null&&wv.getUrl()==null||webPageLayout!=null&&webPageLayout.getVisibility() == View.INVISIBLE){
	    		title = "酷开浏览器首页";
	    	}
	    	
			if (title.equals("0")) {
				title = "视频";
			}
			
			if(webPageLayout!=null&&webPageLayout.getVisibility() == View.INVISIBLE){
				homepageIndex=PAGE_CENTER;
			}else{
				homepageIndex=PAGE_WEBVIEW;
			}
			Log.d(tag,"getListWin----title--homepageIndex---"+title+" "+homepageIndex);
	    	if(list_webview!=null&&(list_webview.size()==list_win.size())){
	        	Log.d(tag,"list_win.size()-------"+list_win.size());
				list_win.remove(window_position);
				Windows win=new Windows(title,"",currentScreen);
				list_win.add(window_position,win);
				list_winIndex.remove(window_position);
				list_winIndex.add(window_position,homepageIndex);				
			}else{
	        	Log.d(tag,"list_win.size()--22-----"+list_win.size());
				Windows win=new Windows(title,"",currentScreen);
				list_win.add(win);
				list_winIndex.add(homepageIndex);
			}			
			return list_win;    
	    }

		/**
		 * Below the limit, it appends a new tab and makes it current: in no-home-page mode it
		 * loads defaultUrl, otherwise it shows the home page, creating it on first use. At the
		 * limit, it shows a toast and releases memory in every tab.
		 */
		public void addNewWindow(){
			
			if(maxWindow == 0){
				maxWindow = 4;
			}
			if(list_webview.size()<maxWindow){
				if(noHomePage){
					webViewContainer.removeAllViews();
					WebView add_webview = new WebView(BrowserActivity.this);
					add_webview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
					initWebview(add_webview,defaultUrl);
					webViewContainer.addView(add_webview);							
					list_webview.add(add_webview);
		 	    	Log.d(tag,"addNewWindow--22-list_webview.size()---"+list_webview.size());
					wv=add_webview;
					window_position=list_webview.size()-1;
		 	    	Log.d(tag,"addNewWindow--22-window_position---"+window_position);
		 	    	showHomePage(false);
				}else{
					exitBrowser=false;
					if (homePage == null) {
						homePage = new HomePage(BrowserActivity.this);
						homePageLayout.addView(homePage);
						homePage.setParentActivity(BrowserActivity.this); 
						if(!lowMemory){
						}
						loadDataFromDatabase();
					}
					webViewContainer.removeAllViews();
					WebView add_webview = new WebView(BrowserActivity.this);
					add_webview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
					initWebview(add_webview,"");
					webViewContainer.addView(add_webview);							
					list_webview.add(add_webview);
		 	    	Log.d(tag,"addNewWindow---list_webview.size()---"+list_webview.size());
					wv=add_webview;
					window_position=list_webview.size()-1;
		 	    	Log.d(tag,"addNewWindow---window_position---"+window_position);
					showHomePage(true);
				}
			}else{
				Log.d(tag,"addNewWindow---maxWindow---"+maxWindow);
				showToast(R.string.reachmaxnumber);
				freeMemory(maxWindow);			
			}
		}

		/**
		 * Shows the web page only when the tab has a URL and its list_winIndex entry is
		 * PAGE_WEBVIEW, so getListWin must have recorded this index first; memory in all other
		 * tabs is then released.
		 */
		public void showTab(int index) {
			Log.d(tag,"showTab---index--size---"+index+" "+list_webview.size());
			window_position=index;			
			webViewContainer.removeAllViews();
			wv=list_webview.get(index);		
			String showType=list_winIndex.get(index);
			webViewContainer.addView(list_webview.get(index));
			if(wv.getUrl()!=null&&!wv.getUrl().equals("")&&showType.equals(PAGE_WEBVIEW)){
				showHomePage(false);
			}else{
				Log.d(tag,"showTab---"+(wv.getUrl()==null)+" "+showType);
				if(homePage!=null){
				}
				showHomePage(true);
			}
			freeMemory(index);
		}

		/**
		 * The last remaining tab is never removed. Removing the current tab moves to the one
		 * before it, or stays at 0. Removing a tab before the current one shifts window_position
		 * down. For example, with tabs 0 to 3 and current 2, removing 1 leaves the same page
		 * current at index 1.
		 */
		public void removeLabel(int index) {		
	    	Log.d(tag,"before remove---index---"+"window_position--"+index+" "+window_position+" "+list_win.size());		    	
			if(list_win.size()==1){
				
			}else{
		    	if(window_position==index){
		    		if(index ==0){
		    			window_position =index ;
		    		}else{
		    			window_position =index-1 ;
		    		}
		    		list_webview.remove(index);
		    		list_win.remove(index);
		    		list_winIndex.remove(index);
		    		webViewContainer.removeAllViews();
		    		wv=list_webview.get(window_position);
		    		webViewContainer.addView(wv);
		    	}else if(window_position>index){
		    		window_position--;
		    		list_webview.remove(index);
		    		list_win.remove(index);
		    		list_winIndex.remove(index);
		    	}else{
		    		list_webview.remove(index);
		    		list_win.remove(index);
		    		list_winIndex.remove(index);
		    	}
		    	if(list_webview.get(window_position).getUrl()!=null&&!list_webview.get(window_position).getUrl().equals("")){
		    		showHomePage(false);
		    	}else{
		    		Log.d(tag,"showTab---"+(wv.getUrl()==null)+"");
					showHomePage(true);
		    	}
				Log.d(tag,"after remove---index---"+"window_position--"+index+" "+window_position);
			}
		}

	    public void showToast(String str) {
			MyToast.showToast(this,str);
		}

		public void showToast(int strId) {
			MyToast.showToast(this,strId);
		}
		
		/**
		 * Only ACTIVITYPATH_SEARCH builds and submits a log; every other flag returns "".
		 */
		public String CollecteData(com.obbetia.util.BrowserConstants.DataFlag df,String url){
			String log="";
			switch (df) {
			case ACTIVITYPATH_SEARCH:
				log = LogAPIForSubmitter.getInstance().BrowserSearchLog(url);
				submitLog(new String[]{log});
				break;

			default:

				break;
			}
			return log;
		}	
		
		/**
		 * Each Collecte method builds an entry through LogAPIForSubmitter, passes it to submitLog
		 * and returns it.
		 */
		public String CollecteBrowserNavigationAction(String module,String rsName,String rsUrl,String hotKey){
			String log = LogAPIForSubmitter.getInstance().BrowserNavigationActionLog(module, rsName, rsUrl,hotKey);
			submitLog(new String[]{log});
			return log;
		}
		
		public String CollecteBrowserPVLog(int count){
			String log = LogAPIForSubmitter.getInstance().BrowserPVLog(count);
			submitLog(new String[]{log});
			return log;
		}
		
		public String CollecteBrowserBookmarkAction(String url,String action){
			String log = LogAPIForSubmitter.getInstance().BrowserBookMarkLog(url, action);
			submitLog(new String[]{log});
			return log;
		}

		public String CollecteBrowserModuleAction(String module, LogConstants.VideoModuleAction action) {
			String log = LogAPIForSubmitter.getInstance().ModuleActionLog(module, action);
			submitLog(new String[]{log});
			return log;
		}
		
		/**
		 * Submitting here means writing each entry to logcat.
		 */
		public void submitLog(String[] log){
			for(int i=0;i<log.length;i++){
				Log.d(tag, "submitLog----log--"+log[i]);
			}
		}
		
		public void showVersion(){
			new AlertDialog.Builder(this).setMessage(R.string.versioninfo).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
			}).show();
		}
		
		
		/**
		 * Starts the external player with a one-item playlist marked needParse false, named by the
		 * page title or a fallback label, with the page URL in htmlUrl. It then adds the page to
		 * video history when both title and URL are known; a count of -1 skips the insert, and a
		 * count above 7 deletes first.
		 */
		public void startSkyPlayer(String uri,WebView webview){
			Log.v(tag," startSkyPlayer----uri---"+uri);
			if(webview!=null){
				Log.v(tag,"startSkyPlayer----webview.getUrl()---"+webview.getUrl()+" "+webview.getTitle());
			}
			
			String name=null;
			if(webview!=null){
				name=webview.getTitle();
			}
			if(name==null){
				name="浏览器视频";
			}
			
			SkyMediaApiParam param = new SkyMediaApiParam();
			SkyMediaItem item = new SkyMediaItem();
			item.type = SkyMediaItem.SkyMediaType.MOVIE;
			item.name = name;
			item.url = uri;
			item.extra.put("needParse", "false");
			item.extra.put("htmlUrl", webview.getUrl());

			param.setPlayList(new SkyMediaItem[] { item }, 0);

			param.setStartAppCaller("com.obbetia.tv_browser", true);
			param.setOperatePath(SkyMediaOperatePathDefs.SkyMediaOperatePathEnum.BROWSER);
			SkyMediaApi.getInstance(this).startApp(param);
			lastUrl=uri;
			

			if (webview.getTitle() != null && webview.getUrl() != null) {
				int videoHistoryCount=SkyWebDB.getInstance(mContext).getHistoryCount("video_history");
				Log.d(tag, "startSkyPlayer---videoHistoryCount---"+videoHistoryCount);
				if(videoHistoryCount!=-1){
					if (videoHistoryCount > 7) {
						SkyWebDB.getInstance(mContext).deleteVideoHistory();
					}
					SkyWebDB.getInstance(mContext).insertVideoHistory(webview.getTitle(), webview.getUrl(), System.currentTimeMillis(),true);
				}
			} else {
				Log.d(tag, "onCustomePlayerStart--wv.getTitle()==null||wv.getUrl()==null---true--" );
			}			

		}
		
		/**
		 * Receives page video calls from WebView and forwards them to mSkyPlayerApi, which must
		 * already be set by onCmdConnectorInit.
		 */
		private WebCusPlayerClient mWebCusPlayerClient=new WebCusPlayerClient(){
			
			@Override
			public void onSetDataSource(Context context, Uri uri,
					Map<String, String> headers) {
				Log.v(tag,"onSetDataSource---URI---"+uri.toString());
				secondOnSetDataSource=System.currentTimeMillis();
				Log.v(tag,"onSetDataSource---firstOnSetDataSource---"+firstOnSetDataSource+",secondOnSetDataSource= "+secondOnSetDataSource);
				// A data source within 300 ms of the last accepted one is dropped, and the guard
				// on 20 lets the very first call through. For example, after one is accepted at
				// 10000 ms, a call at 10200 is dropped; one at 10350 is accepted, because the
				// dropped call did not move the timestamp.
				if(firstOnSetDataSource>20&&secondOnSetDataSource-firstOnSetDataSource<300){
					Log.v(tag,"onSetDataSource---secondOnSetDataSource and firstOnSetDataSource too short time , return  ---");	
					return;
				}
				firstOnSetDataSource=secondOnSetDataSource;	
				BrowserActivity.this.mUri=uri;

				if (isMediaServiceNeedSleep) {
					Log.v(tag,"onSetDataSource---play later---");
					taskList.clear();
					taskList.add(uri);
					return;
				}

				//开始播放
				String url=uri.toString();
				// Video that starts while the home page is in front is refused, and the page is
				// told the user quit.
				if (webPageLayout!=null && webPageLayout.getVisibility()==View.INVISIBLE) {
					Log.d(tag,"onSetDataSource---do not need start player---");
					mWebCusPlayerClient.handlePlayExitByUser();
					return;
				}

				if(CheckURL.filteFirstVideo(wv)){
					Log.d(tag,"filteFirstVideo---do not need start player---");
					mWebCusPlayerClient.handlePlayExitByUser();
				}else{
					isPlayerTop=true;
					startSkyPlayer(url,wv);	
				}				
			}

			public void onStart() {
				Log.v(tag,"onStart------");
			}

			public void onStop() {
				Log.v(tag,"onStop------");
				mSkyPlayerApi.stop();
			}
			
			public void onPause() {
				Log.v(tag,"onPause------");
				mSkyPlayerApi.pause();
			}
				
			public void onSeekTo(int msec) {
				Log.v(tag,"onSeekTo------"+msec);
				// A seek to 0 is not sent to the player.
				if(msec!=0){
					mSkyPlayerApi.seek(msec);
				}
			}

			public void onReset() {
				Log.v(tag,"onReset------");
			}
			
			public void onRelease() {
				Log.v(tag,"onRelease----not call player--");
			}

			@Override
			public int onGetDuration() {
				int time=mSkyPlayerApi.getDuration();
				Log.v(tag,"onGetDuration------"+time);
				return time;
			}
			
			public int onGetVideoWidth() {
				int width=mSkyPlayerApi.getVideoWidth();
				Log.v(tag,"onGetVideoWidth------"+width);
				return width;
			}

			public int onGetVideoHeight() {
				int height=mSkyPlayerApi.getVideoHeight();
				Log.v(tag,"onGetVideoHeight------"+height);
				return height;
			}	
			
			// Within 800 ms of the last query it returns the cached position; a call at 0 ms asks
			// the player, and one at 500 ms reuses that answer.
			public int onGetCurrentPosition() {
				if(over1s(curPossitionLastTime)){
					curPossitionLastTime=System.currentTimeMillis();
					curtime=mSkyPlayerApi.getCurrentPosition();
				}
				return curtime;
			}
			
			public boolean onIsPlaying() {
				if(over1s(isPlayingLastTime)){
					isPlayingLastTime=System.currentTimeMillis();
					isPlaying = mSkyPlayerApi.isPlaying();
				}
				return isPlaying;
			}
		};

		/**
		 * Returns true when more than 800 ms have passed since lasttime.
		 */
		public boolean over1s(long lasttime){
			long time=System.currentTimeMillis();
			if(time-lasttime>800){
				return true;
			}else{
				return false;
			}
		}
			
		/**
		 * Binds by action only, so the service is found through the intent filter that declares
		 * this action.
		 */
		public void bindCMDService() {
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("com.obbetia.tv_browser.HandlerCMDService");
			bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
		}
		
		private final ServiceConnection mConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

				mHandlerCMDService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d(tag,"ServiceConnection---bind service  success!!!!!!");

				// The callback turns Player_State commands from the player into WebCusPlayerClient
				// events and resets the play flags; valueOf requires the "value" string to name a
				// SkyPlayerState constant.
				mHandlerCMDService = ((HandlerCMDService.MyBinder) service).getService();
				mHandlerCMDService.setCallBack(new HandlerCMDService.CallBack() {

							@Override
							public void HandlerCMD(String fromtarget, String cmd, byte[] body) {

								Log.d(tag,"BrowserActivity****************************onHandler-----" + cmd);
								if (SkyPlayerCmd.InfoEnum.Player_State.toString().equals(cmd)) {

									SkyData sd = new SkyData(body);
									SkyPlayerParameter.SkyPlayerState state = SkyPlayerParameter.SkyPlayerState.valueOf(sd.getString("value"));
									
									Log.d(tag,"---------onHandler--------state--"+ state.toString());
									switch (state) {
									case STATE_ERROR:
										mWebCusPlayerClient.handleError(0,0);
										isMediaServiceNeedSleep = false;
										isPlayerTop=false;
										break;

									case STATE_PREPARED:
	
										try {
											// Waits 500 ms before reading the duration and
											// reporting the video as prepared to the page.
											Thread.sleep(500);
										} catch (InterruptedException e1) {
											e1.printStackTrace();
										}
										int duration = mWebCusPlayerClient.onGetDuration();
										Log.d(tag,"onHandler---PLAY_CMD_GET_PLAYER_STATE--1122-----ONPREPARED--getduration--"+ duration);
										mWebCusPlayerClient.handlePrepared();
										break;
										
									case STATE_COMPLETED: {
										mWebCusPlayerClient.handlePlayCompletion();
										
										// After completion, the next data source is deferred in
										// taskList until onResume replays it through playHandler.
										isMediaServiceNeedSleep = true;
										isPlayerTop=false;
										
									}
										break;
									case STATE_STOPED:
										mWebCusPlayerClient.handlePlayExitByUser();
										isMediaServiceNeedSleep = false;
										isPlayerTop=false;
										break;
									default:
										break;
	
		
								}
							}
						}
					});
			}
		};
		
		
		/**
		 * Message 1 clears the sleep flag and replays the last queued URI through onSetDataSource,
		 * which applies its 300 ms check again; message 2 only clears the flag.
		 */
		public Handler playHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				int what = msg.what;
				Log.d(tag,"playHandler---what--"+what);
				switch (what) {
				case 1:// 播放

					isMediaServiceNeedSleep = false;
					if (taskList != null && taskList.size() > 0) {

						Log.d(tag,"playHandler   taskList.size():" + taskList.size());
						int count = taskList.size();

						mWebCusPlayerClient.onSetDataSource(mContext,taskList.get(count - 1), null);
						
						taskList.clear();
					}
					break;

				case 2:// 暂停状态
					isMediaServiceNeedSleep = false;
					break;
				}
			}
		};

		@Override
		public void onCmdConnectorInit() {

			// The player calls of mWebCusPlayerClient depend on mSkyPlayerApi being set here.
			mSkyPlayerApi = SkyPlayerApi.getInstance(this);
			mUserApi = new SkyUserApi(this);

		}


		/**
		 * The SkyActivity command hooks below need no handling here: they return null or do
		 * nothing, and player state arrives instead through the HandlerCMDService callback.
		 */
		@Override
		public byte[] onHandler(String fromtarget, String cmd, byte[] body) {

			return null;
		}

		@Override
		public void onResult(String fromtarget, String cmd, byte[] body) {

		}

		@Override
		public String getCmdClassName() {

			// Reports the runtime class name, so a subclass would register under its own name.
			return this.getClass().getName();
		}

		@Override
		public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
			return null;
		}

		@Override
		public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
			return null;
		}

		@Override
		public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
			return null;
		}

		@Override
		public byte[] requestStartToVisible(String fromtarget, String cmd,byte[] body) {
			return null;
		}

		@Override
		public byte[] requestStartToForground(String fromtarget, String cmd,byte[] body) {
			return null;
		}
}
