/*
 * Two-tab screen for platform app downloads. Tab 0 lists downloads in progress and tab 1 lists
 * finished ones. The selected tab's view is swapped into showDownloadLayout, and noResultPage is
 * shown instead when that tab's list is empty. onCreate parses the app list XML into
 * downloadedList and the URL-keyed appInfoMap, refreshes each entry's status through
 * PlatformAppInfoManager, and builds downloadingList from the download database followed by the
 * shared manager's queue. As the download listener it edits those lists and the manager's state,
 * and most callbacks then post a numbered message to handler for UI work. The static accessors
 * hand private fields to helper classes built with this activity.
 */
package com.sohu.inputmethod.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import unnamed.AppListPanel;
import unnamed.AppListXmlParser;
import unnamed.AppManagerHandler;
import unnamed.PlatformDownloadInfo;
import unnamed.DownloadedAppsPanel;
import unnamed.AppManagerBackClickListener;
import unnamed.ModeClickListener;

public class AppManagerActivity extends Activity implements PlatformApkFileDownloader$PlatformApkFileDownloadListener{
	
	//状态管理器
	private PlatformApkFileDownloaderManager downloaderManager = null;
	/**
	 * Process-wide instance from PlatformAppInfoManager.getInstance; updateAppStatuses uses it to
	 * recompute the status of each downloaded app.
	 */
	private PlatformAppInfoManager appInfoManager = null;
	
	/** 
	 * 流式解析器
	 */
	private SAXParser saxParser;
	
	/**
	 * 流式解析处理类
	 * xml解析handler
	 */
	private AppListXmlParser xmlHandler;
	
	/**
	 * 平台信息列表(内部使用)
	 * PlatformAppInfo{downloadUrl, PlatformAppInfo}
	 */
	private HashMap appInfoMap = null;
	
	/**
	 * 正在下载列表
	 * new LinkedList<PlatformDownloadInfo>()
	 */
	private List downloadingList = null;
	
	/**
	 * 已下载列表
	 * new ArrayList<PlatformAppInfo>()
	 */
	private List downloadedList = null;
	
	/**
	 * activity 当前激活页面
	 */
	private int currentTab = 0;
	
	/**
	 * 当前显示的view
	 */
	private View currentContentView = null;
	
	/**
	 * 第一个Tab view
	 */
	private View downloadingView = null;
	
	/**
	 * 第二个Tab view
	 */
	private View downloadedView = null;
	
	/**
	 * downloadingIcon
	 */
	private ImageView downloadingIcon = null;
	
	/**
	 * downloadedIcon
	 */
	private ImageView downloadedIcon = null;
	
	/**
	 * downloadingTab
	 */
	private LinearLayout downloadingTab = null;
	
	/**
	 * downloadedTab
	 */
	private LinearLayout downloadedTab = null;
	
	/**
	 * downloadingTitle
	 */
	private TextView downloadingTitle = null;
	
	/**
	 * downloadedTitle
	 */
	private TextView downloadedTitle = null;
	
	/**
	 * downloadingLine
	 */
	private ImageView downloadingLine = null;
	
	/**
	 * downloadedLine
	 */
	private ImageView downloadedLine = null;
	
	/**
	 * showDownloadLayout
	 */
	private RelativeLayout showDownloadLayout = null;
	
	/**
	 * noResultPage
	 */
	private RelativeLayout noResultPage = null;
	
	/**
	 * 退出界面
	 */
	private LinearLayout backLayout = null;
	
	/**
	 * 正在下载列表适配器
	 */
	private AppListPanel downloadingAdapter = null;
	
	/**
	 * 已下载列表适配器
	 */
	private DownloadedAppsPanel downloadedAdapter = null;
	
    /**
     * Built with this activity; it receives message codes 0, 1, 3, 4, 5 and 6 from onResume and
     * the download callbacks, and code 6 also carries an error code and a URL.
     */
    public Handler handler = new AppManagerHandler(this);
	
	/**
	 * Static accessors give helper classes that hold this activity access to its private state;
	 * they return the live objects, so changes made through them affect this screen directly.
	 */
	public static int getCurrentTab(AppManagerActivity amactivity){
		return amactivity.currentTab;
	}
	public static RelativeLayout getShowDownloadLayout(AppManagerActivity amactivity){
		return amactivity.showDownloadLayout;
	}
	public static List getDownloadingList(AppManagerActivity amactivity){
		return amactivity.downloadingList;
	}
	public static DownloadedAppsPanel getDownloadedAdapter(AppManagerActivity amactivity){
		return amactivity.downloadedAdapter;
	}
	public static AppListPanel getDownloadingAdapter(AppManagerActivity amactivity){
		return amactivity.downloadingAdapter;
	}
	/**
	 * Runs updateAppStatuses, which can drop entries from downloadedList, so counts taken before
	 * this call may no longer match.
	 */
	public static void refreshDownloadedStatus(AppManagerActivity amactivity){
		amactivity.updateAppStatuses();
	}
	public static void showToast(AppManagerActivity amactivity, String s){
		Toast.makeText(amactivity, s, Toast.LENGTH_SHORT).show();
	}
	public static RelativeLayout getNoResultPage(AppManagerActivity amactivity){
		return amactivity.noResultPage;
	}
	public static List getDownloadedList(AppManagerActivity amactivity){
		return amactivity.downloadedList;	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.app_manager_tab);
		
		backLayout = (LinearLayout)findViewById(R.id.back_to_frontpage_layout);
		backLayout.setOnClickListener(new AppManagerBackClickListener(this));
		
		xmlHandler = new AppListXmlParser();		
		// If parser creation fails, saxParser stays null; loadAppInfoFromXml then fails inside its
		// try, returns false, and the screen starts with an empty downloaded list.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// AppListXmlParser reads localName, which needs a namespace-aware parser.
			factory.setNamespaceAware(true);
			saxParser = factory.newSAXParser();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		// Created before loadAppInfoFromXml because buildAppInfoMap fills it during the parse
		// step.
		appInfoMap = new HashMap();
		View tabLayout = this.findViewById(R.id.app_tab_layout);
		View tabTitle = this.findViewById(R.id.appmanager_tab_title);
		downloadingTitle = (TextView)this.findViewById(R.id.tab_downloading_title_text);
		downloadedTitle = (TextView)this.findViewById(R.id.tab_downloaded_title_text);
		downloadingLine = (ImageView)this.findViewById(R.id.tab_downloading_bottom_line);
		downloadedLine = (ImageView)this.findViewById(R.id.tab_downloaded_bottom_line);
		noResultPage = (RelativeLayout)this.findViewById(R.id.no_result_page);
		showDownloadLayout = (RelativeLayout)findViewById(R.id.show_download_layout);
		downloadingIcon = (ImageView)this.findViewById(R.id.tab_downloading_image);
		downloadedIcon = (ImageView)this.findViewById(R.id.tab_downloaded_image);
		downloadingTab = (LinearLayout)this.findViewById(R.id.tab_downloading);
		downloadedTab = (LinearLayout)this.findViewById(R.id.tab_downloaded);
		
		// The tab ids are replaced with 0 and 1, the same numbers switchTab and currentTab use;
		// tabClickListener is a field initializer, so it already exists when these listeners are
		// set.
		downloadingTab.setId(0);
		downloadingTab.setOnClickListener(tabClickListener);
		downloadedTab.setId(1);
		downloadedTab.setOnClickListener(tabClickListener);
		
		downloadingAdapter = new AppListPanel(this, getApplicationContext());
		downloadedAdapter = new DownloadedAppsPanel(this);
		
		// getInstance keeps whatever context reaches it first, so later activities share that
		// manager and its maps.
		if(downloaderManager==null){
			downloaderManager = PlatformApkFileDownloaderManager.getInstance(this);
		}
		if(appInfoManager==null){
			appInfoManager = PlatformAppInfoManager.getInstance(this);
		}
		// updateAppStatuses runs only when the parse succeeded and gave a list; otherwise an empty
		// list stands in, so later size() calls and the adapter have a list to work with.
		if(loadAppInfoFromXml()&&downloadedList!=null){
			updateAppStatuses();
		}else{
			downloadedList = new ArrayList();
		}
		downloadedAdapter.setAppList(downloadedList);
	
		// The list receives the database's pending tasks first, then one entry per queued URL
		// known to appInfoMap; both lists must be in place before the tab titles count them.
		downloadingList = new LinkedList();
		downloaderManager.queryAll(downloadingList);
		fillDownloadingList(downloadingList);
		downloadingAdapter.setAppList(downloadingList);
		updateTabTitles();
		
		// 默认显示已下载页
		int selectTab = getIntent().getIntExtra("select_tab", 1);
		getIntent();
		switchTab(selectTab);
	}
	
	/**
	 * Adds one PlatformDownloadInfo with status 0 and zero bytes for each queued URL. A queued URL
	 * without an entry in appInfoMap is skipped.
	 */
	private void fillDownloadingList(List list){
		LinkedList queue = downloaderManager.getQueue();
		Iterator ite = queue.listIterator();

		while(ite.hasNext()){
			String url = (String)ite.next();
			// appInfoMap only holds URLs from the parsed XML, so a queued URL from anywhere else
			// yields null here.
			PlatformAppInfo pai = getAppInfo(url);
			if(pai==null){
				continue;
			}
			PlatformDownloadInfo di = new PlatformDownloadInfo(pai.packageName,
													pai.versionCode,
													pai.downloadUrl,
													0,
													0,
													0);
			list.add(di);
		}
	}
	
	/**
	 * Marks the icon, title and bottom line of the chosen tab as selected and clears the other
	 * tab's three; any value besides 0 and 1 leaves all six unchanged.
	 */
	private void updateTabSelection(int selectedTab){
		switch(selectedTab){
		case 0:{
			downloadedIcon.setSelected(false);
			downloadingIcon.setSelected(true);
	        downloadedTitle.setSelected(false);
	        downloadingTitle.setSelected(true);
	        downloadedLine.setSelected(false);
	        downloadingLine.setSelected(true);
	        break;
		}
		case 1:{
			downloadedIcon.setSelected(true);
			downloadingIcon.setSelected(false);
       		downloadedTitle.setSelected(true);
       		downloadingTitle.setSelected(false);
       		downloadedLine.setSelected(true);
       		downloadingLine.setSelected(false);
       		break;
		}
		}
	}
	
	/**
	 * Shows the finished list. Its view is created on first use and reused afterwards, and
	 * currentTab becomes 1 even when the list is empty and only noResultPage is visible.
	 */
	public final void showDownloadedTab(){
		updateTabSelection(1);
		
		if(downloadedView==null){
			downloadedView = downloadedAdapter.createView(this);
		}
		
		// The old view is removed before adding, so the container holds one content view. This
		// also detaches the tab's own view when it is already showing, since addView throws for a
		// child that still has a parent.
		if(currentContentView!=null){
			showDownloadLayout.removeView(currentContentView);
		}
        
		showDownloadLayout.addView(downloadedView);
		currentContentView = downloadedView;
			
		// An empty list hides the container and shows noResultPage; the view stays attached, so it
		// reappears once the visibility is flipped back.
		if(downloadedList.size()==0){
        	showDownloadLayout.setVisibility(View.GONE);
        	noResultPage.setVisibility(View.VISIBLE);
        }else{
        	noResultPage.setVisibility(View.GONE);
        	showDownloadLayout.setVisibility(View.VISIBLE);
        }
        
		currentTab=1;
	}
	
	/**
	 * Same steps as showDownloadedTab, for the in-progress list and tab 0; this adapter's
	 * createView takes no argument.
	 */
	public final void showDownloadingTab(){
		updateTabSelection(0);
		
		if(downloadingView==null){
			downloadingView = downloadingAdapter.createView();
		}
        
		if(currentContentView!=null){
			showDownloadLayout.removeView(currentContentView);
		}
			
        showDownloadLayout.addView(downloadingView);
		currentContentView = downloadingView;
		
		if(downloadingList.size()==0){
		    showDownloadLayout.setVisibility(View.GONE);
		    noResultPage.setVisibility(View.VISIBLE);
		}else{
		        noResultPage.setVisibility(View.GONE);
		        showDownloadLayout.setVisibility(View.VISIBLE);
		}
			
        currentTab=0;
	}
	
	/**
	 * Unknown ids are ignored, and currentTab keeps its old value.
	 */
	private void switchTab(int tabId){
		switch(tabId){
		case 0:
			showDownloadingTab();
			break;
		case 1:
			showDownloadedTab();
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Without a select_tab extra, the current tab is shown again, which also re-evaluates its
		// empty state.
		int tabId = intent.getIntExtra("select_tab", currentTab);
		switchTab(tabId);
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String temp = "mTabTag = " + currentTab;
		// Both tabs post message 3; the in-progress tab first runs the adapter's filterAppList.
		if(currentTab==0){
			downloadingAdapter.filterAppList();
			handler.sendEmptyMessage(3);
		}
		if(currentTab==1){
			handler.sendEmptyMessage(3);
		}
	}
	
	/** 
	 * Tab 切换点击监听
	 */  
	private View.OnClickListener tabClickListener = 
		new ModeClickListener(this);
	
	/**
	 * An entry is added only for a URL not yet listed, so a resumed download keeps its existing
	 * entry; progress is then recorded in the manager and message 0 is posted. A new entry needs
	 * the URL's app info in appInfoMap.
	 */
	@Override
	public final void onDownloadStart(String url, int currentBytes, int totalBytes){
		String temp = "url:" + url;
		boolean isAppInDownload = isDownloading(url);
		if(!isAppInDownload){
    		PlatformAppInfo pai = getAppInfo(url);
    		PlatformDownloadInfo di = new PlatformDownloadInfo(pai.packageName,
    										pai.versionCode,
    										pai.downloadUrl,
    										0,
    										currentBytes,
    										totalBytes);
    		downloadingList.add(di);
    	}
		downloaderManager.updateProgress(url, currentBytes, totalBytes);
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Only records the byte counts in the manager's progress map; no message is posted here.
	 */
	@Override
	public final void onDownloadProgress(String url, int currentBytes, int totalBytes){
		String temp = "url:" + url;
		String temp2 = "currentBytes:"+currentBytes+" totalBytes:"+totalBytes;
		downloaderManager.updateProgress(url, currentBytes, totalBytes);
	}
	
	/**
	 * Order: store the final counts, remove the URL from the queue, set the list entry's status to
	 * 0 and its app info status to 2 through updateDownloadingStatus, then post message 1.
	 */
	@Override
	public final void onDownloadSuccess(String url, int currentBytes, int totalBytes){
		downloaderManager.updateProgress(url, currentBytes, totalBytes);
		downloaderManager.dequeue(url);
		updateDownloadingStatus(url, 0);
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * The downloader and its progress are dropped from the manager, but the list entry stays,
	 * keeping the paused byte count with entry status 1 and app status 3; only the first matching
	 * entry changes.
	 */
	@Override
	public final void onDownloadPause(String url, int currentBytes, int totalBytes){
		downloaderManager.removeDownloader(url);
		if(downloadingList.size()> 0 ){
	    	Iterator iterator = downloadingList.iterator();
			while(iterator.hasNext()){
				PlatformDownloadInfo di = (PlatformDownloadInfo)iterator.next();
				if(url.equals(di.downloadUrl)){
					PlatformAppInfo pai = getAppInfo(url);
					di.currentBytes = currentBytes;
					di.status = 1;
					pai.status = 3;
					break;
				}
			}
		}
		handler.sendEmptyMessage(4);
	}
	
	/**
	 * Moves the app from the in-progress list to downloadedList, creating that list if a failed
	 * parse left it null, then posts message 5.
	 */
	@Override
	public final void onDownloadFinish(String url, int currentBytes, int totalBytes){
		downloaderManager.removeDownloader(url);
		removeDownloadingItem(url);
		if(downloadedList==null){
			downloadedList = new ArrayList();
		}
		PlatformAppInfo pai = getAppInfo(url);
		downloadedList.add(pai);
		handler.sendEmptyMessage(5);
	}
	
	/**
	 * Message 6, with the error in arg1 and the URL in obj, is queued before cleanup, so it is
	 * handled ahead of the message 4 posted at the end; cleanup drops the downloader, dequeues the
	 * URL and sets the entry status to 1.
	 */
	@Override
	public final void onDownloadError(String url, int error){
		String temp = "error code:" + error;
		Message m = handler.obtainMessage();
	 	m.what = 6;
	 	m.arg1 = error;
    	m.obj = url;
    	handler.sendMessage(m);
		downloaderManager.removeDownloader(url);
		downloaderManager.dequeue(url);
		updateDownloadingStatus(url, 1);
		handler.sendEmptyMessage(4);
	}
	
	/**
	 * Cancel removes the downloader and every list entry for the URL, but posts no message.
	 */
	@Override
	public final void onDownloadCancel(String url, int currentBytes, int totalBytes){
		String temp = "==================onCancelDownload:" + url;
		downloaderManager.removeDownloader(url);
    	removeDownloadingItem(url);
    }

    /**
     * Linear scan comparing each entry's downloadUrl; url must not be null.
     */
    private boolean isDownloading(String url){
    	if(downloadingList.size()> 0 ){
        	Iterator iterator = downloadingList.iterator();
    		while(iterator.hasNext()){
    			PlatformDownloadInfo di = (PlatformDownloadInfo)iterator.next();
    			if(url.equals(di.downloadUrl)){
    				return true;     		
    			}
    		}   		
    	}
    	return false;
    }
    
    /**
     * Sets only the first matching entry to the given status; its app info status is set to 2 in
     * every case.
     */
    private void updateDownloadingStatus(String url, int status){
    	if(downloadingList.size()> 0 ){
        	Iterator iterator = downloadingList.iterator();
    		while(iterator.hasNext()){
    			PlatformDownloadInfo di = (PlatformDownloadInfo)iterator.next();
    			if(url.equals(di.downloadUrl)){
    				PlatformAppInfo pai = getAppInfo(url);
    				di.status = status;
    				pai.status = 2;
    				break;
    			}
    		}
    	}
    }
    
    /**
     * Removes every entry with this URL; iterator.remove avoids the
     * ConcurrentModificationException that list.remove would cause during iteration.
     */
    public final void removeDownloadingItem(String url){
    	if(downloadingList.size()>0){
    		Iterator iterator = downloadingList.iterator();
			while(iterator.hasNext()){
				PlatformDownloadInfo di = (PlatformDownloadInfo)iterator.next();
				if(url.equals(di.downloadUrl)){
					iterator.remove();
				}
			}
    	}
    }
    
    /**
     * Each title gets its count in parentheses, so three in-progress downloads show the
     * downloading string followed by "(3)".
     */
    public final void updateTabTitles(){
    	int downloadingCount = downloadingList==null?0:downloadingList.size();
    	int downloadedCount = downloadingList==null?0:downloadedList.size();
    	
    	downloadingTitle.setText(getString(R.string.title_manage_downloading)+
				"("+downloadingCount+")");		        		
		downloadedTitle.setText(getString(R.string.title_manage_downloaded)+
				"("+downloadedCount+")");
    }
    
    /**
     * Parses the file at platformDir plus platformAppXml. On success, downloadedList is the
     * parser's list and appInfoMap is rebuilt from it; on any exception the list is emptied and
     * set to null, and false is returned.
     */
    private boolean loadAppInfoFromXml(){
    	boolean result = false;
    	try{
			saxParser.parse(new File(Environment.platformDir + Environment.platformAppXml), xmlHandler);
			downloadedList = xmlHandler.getAppInfos();
			buildAppInfoMap();
			result = true;
		}catch(Exception e){
			e.printStackTrace();
			if(downloadedList!=null){
				downloadedList.clear();
				downloadedList = null;
			}
			result = false;
		}	
		return result;
    }
    
    /**
     * Walks downloadedList by index and advances only when an entry is kept, because a removal
     * shifts the next entry into the same slot. Example: if checkDownloadState returns 5, 1 and 4
     * for three entries, the first is kept at 0, the second is removed, and the third, now at 1,
     * is kept, leaving two entries.
     */
    private void updateAppStatuses(){
    	if(downloadedList!=null){
    		int i = 0;
    		while(i<downloadedList.size()){
    			String packageName = ((PlatformAppInfo)downloadedList.get(i)).packageName;
    			int versionCode = ((PlatformAppInfo)downloadedList.get(i)).versionCode;
    			String downloadUrl = ((PlatformAppInfo)downloadedList.get(i)).downloadUrl;
    			
    			int preAppStatus = ((PlatformAppInfo)downloadedList.get(i)).status;
    			String temp = "preAppStatus==============================" + preAppStatus;
    			int appStatus = appInfoManager.checkDownloadState(downloadUrl, packageName, versionCode);
    			String temp2 = "appStatus=================================" + appStatus;
    			// A previous 4 that now reads 6 triggers addPackage and a recheck; a previous 7
    			// that now reads 4 deletes the cached APK and its download record, then rechecks.
    			if(preAppStatus==4&&
    									appStatus==6){
    				appInfoManager.addPackage(packageName);
    				appStatus = appInfoManager.checkDownloadState(downloadUrl, packageName, versionCode);
    				temp2 = "appStatus===========" + appStatus;
    			}
    			if(preAppStatus==7&&
    									appStatus==4){
    				String filePath = PlatformApkFileDownloaderManager.getApkFileLocalPath(packageName, versionCode);
    				PlatformAppInfoManager.deletePlatformApkCacheFile(filePath);
    				downloaderManager.removeDownloadRecord(downloadUrl);
    				appStatus = appInfoManager.checkDownloadState(downloadUrl, packageName, versionCode);
    			}
    			temp2 = "appStatus =============" + appStatus;
    			// 状态 4~7 保留在已下载列表中，其余移除
    			switch(appStatus){
    			case 4:
    				((PlatformAppInfo)downloadedList.get(i)).status = appStatus;
    				++i;
    				break;
    			case 5:
    				((PlatformAppInfo)downloadedList.get(i)).status = appStatus;
    				++i;
    				break;
    			case 6:
    				((PlatformAppInfo)downloadedList.get(i)).status = appStatus;
    				++i;
    				break;
    			case 7:
    				((PlatformAppInfo)downloadedList.get(i)).status = appStatus;
    				++i;
    				break;
    			default:
    				downloadedList.remove(i);
    				break;
    			}
    		}
    	}
    }
    
    /**
     * Indexes entries by downloadUrl; a later entry with the same URL replaces the earlier one,
     * and the map is not cleared first.
     */
    private void buildAppInfoMap(){
    	if(downloadedList!=null&&downloadedList.size()>0){
    		int size = downloadedList.size();
    		for(int i = 0; i < size; i++){
    			String downloadUrl = ((PlatformAppInfo)downloadedList.get(i)).downloadUrl;
    			PlatformAppInfo pai = (PlatformAppInfo)downloadedList.get(i);
    			if (pai != null) {
    				appInfoMap.put(downloadUrl, pai);
    			}
    		}
    	}
    }
    
    /**
     * Returns null for a URL absent from the parsed XML.
     */
    public final PlatformAppInfo getAppInfo(String downloadUrl){
    	return (PlatformAppInfo)appInfoMap.get(downloadUrl);
    }
}
