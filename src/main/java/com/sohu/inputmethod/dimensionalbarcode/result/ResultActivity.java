/*
 * Shows the outcome of a decoded code scan and, for theme and URL results, looks up more details
 * over the network. onCreate picks one of four result views from the "TYPE" extra, puts it into
 * show_view and wires the input button to that view's listener. onConfigurationChanged rebuilds
 * the same view for the new orientation. onResume starts a PicshotSearchTask thread while no theme
 * or URL result is known yet. handleUrl posts lookup outcomes as messages to the URL panel's
 * handler, and onProgress and onStatus pass theme-controller callbacks on to the theme view.
 */
package com.sohu.inputmethod.dimensionalbarcode.result;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.guide.SettingGuideActivity;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController$UpdateProgressListener;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.util.FileOperator;

import java.io.File;

import unnamed.ApkDownloadInfo;
import unnamed.FinishClickListener;
import unnamed.PicshotSearchTask;
import unnamed.QrResultPanel;
import unnamed.QrUrlInfo;
import unnamed.ResultInfoView;
import unnamed.ThemeResultView;
import unnamed.WeixinResultView;

public class ResultActivity extends Activity implements ThemeDimCodeController$UpdateProgressListener {
	private static final String TAG = ResultActivity.class.getSimpleName();

	private ImageView backButton;
	private Button inputButton;
	private LinearLayout showLayout;
	private View resultView;
	private RelativeLayout titleLayout = null;
	/**
	 * Set in onCreate and onConfigurationChanged before any view is built; applyLayoutParams and
	 * createView read it.
	 */
	private boolean portrait = true;
	private Context appContext;
	/**
	 * Comes from the "TYPE" extra, but the boolean start extra forces it to "THEME_TYPE". It
	 * decides which one of the four handler fields below is set.
	 */
	private String type;
	/**
	 * Null means no theme result is known yet, so onResume starts a search. Other classes set it
	 * through setThemeUrl.
	 */
	private String themeUrl;
	/**
	 * Null until handleUrl gets status 200 for a URL, so onResume keeps starting lookups until one
	 * succeeds.
	 */
	private String lastUrl;
	/**
	 * The last APK description built by handleUrl; getApkInfo hands it out only for the URL it was
	 * built from.
	 */
	private ApkDownloadInfo apkInfo = null;
	/**
	 * Kept so onResume does not start a second search while an earlier one is still alive.
	 */
	private Thread searchThread = null;
	/**
	 * Static, so one value is shared by every instance; while true, onStop finishes the activity.
	 */
	public static boolean finishOnStop = true;
	
	/**
	 * onCreate sets only the field that matches type; the other three stay null.
	 */
	private ThemeResultView themeHandler;
	private ResultInfoView defaultHandler;
	private WeixinResultView weixinHandler;
	private QrResultPanel urlHandler;

	/**
	 * These static helpers read or write private fields of the given activity; setThemeUrl returns
	 * the value it stored.
	 */
	public static Context getAppContext(ResultActivity activity) {
		return activity.appContext;
	}

	public static String getType(ResultActivity activity) {
		return activity.type;
	}

	public static String setThemeUrl(ResultActivity activity, String themeUrl) {
		activity.themeUrl = themeUrl;
		return themeUrl;
	}

	public static ThemeResultView getThemeHandler(ResultActivity activity) {
		return activity.themeHandler;
	}

	public static QrResultPanel getUrlHandler(ResultActivity activity) {
		return activity.urlHandler;
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// With no static instance the activity closes right away, opening SettingGuideActivity
		// first when the start extra is set. No fields are set on this path.
		if ((SogouIME.instance == null) && getIntent().getBooleanExtra("START_SOGOU_RESULTACTIVITY", false)) {
			startActivity(new Intent(this, SettingGuideActivity.class));
			finish();
			return;
		} else if (SogouIME.instance == null) {
			finish();
			return;
		}
		
		// Android needs the window feature requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			portrait = true;
		} else {
			portrait = false;
		}
		
		type = getIntent().getStringExtra("TYPE");
	
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titleLayout = (RelativeLayout) inflater.inflate(R.layout.qr_result_title, null, false);		
        setContentView(titleLayout);
        
        appContext = getApplicationContext();
        inputButton = (Button) findViewById(R.id.input_result);
        showLayout = (LinearLayout) findViewById(R.id.show_view);
       
		// The start extra sends the activity down the theme branch whatever the TYPE value is.
		if ("THEME_TYPE".equals(type) || getIntent().getBooleanExtra("START_SOGOU_RESULTACTIVITY", false)) {
			type = "THEME_TYPE";
			// Removes any stale preview file, because queryUrlCode later downloads logos into this
			// same path.
			File temp = new File(Environment.tempPreviewQrFile);
			if (temp.exists()) {
				temp.delete();
			}
						
			themeHandler = new ThemeResultView(this, getIntent());
			resultView = themeHandler.createView(portrait);
			showLayout.addView(resultView);
			applyLayoutParams(resultView);
			
			// The theme view has no input button, and a null themeUrl makes onResume start the
			// theme search.
			inputButton.setVisibility(View.GONE);
			themeUrl = null;
		} else if ("WEIXIN".equals(type)) {
			weixinHandler = new WeixinResultView(this, getIntent());
			resultView = weixinHandler.createView(portrait);
			showLayout.addView(resultView);
			applyLayoutParams(resultView);
			inputButton.setOnClickListener(weixinHandler.clickListeners[0]);
		} else if ("URL_TYPE".equals(type)) {			
			File temp = new File(Environment.tempPreviewQrFile);
			if (temp.exists()) {
				temp.delete();
			}
			
			urlHandler = new QrResultPanel(this, getIntent());
			resultView = urlHandler.createView(portrait);
			showLayout.addView(resultView);
			applyLayoutParams(resultView);
			inputButton.setOnClickListener(urlHandler.getFirstClickListener());
			// A null lastUrl makes onResume start the URL lookup.
			lastUrl = null;
		} else {		
			// Any other type, null included, goes to ResultInfoView, which also receives the type
			// string.
			defaultHandler = new ResultInfoView(this, getIntent());
			resultView = defaultHandler.createView(type, portrait);
			showLayout.addView(resultView);
			applyLayoutParams(resultView);
			inputButton.setOnClickListener(defaultHandler.primaryClickListener);
		}
	
		initBackButton();
		
		showLayout.invalidate();
		showLayout.requestLayout();
		
		// create the download path, and the directory the lookup reply and preview are saved in
		FileOperator.createDirectory(Environment.qrcodeDownloadDir, true, false);
		FileOperator.createDirectory(Environment.dimcodeDir, true, false);
	}

	/**
	 * On a phone in portrait the view fills its parent; on a phone in landscape its params are
	 * left as they are. With Environment.deviceMode set the view gets a fixed box scaled by the
	 * density fraction: 600x600 in portrait, 600x500 in landscape. For example, a fraction of 1.5
	 * gives 900x900 in portrait.
	 */
	private void applyLayoutParams(View v) {
		if (portrait && !Environment.deviceMode) {
			v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
		
		if (Environment.deviceMode) {
			if (portrait) {
				v.setLayoutParams(new LinearLayout.LayoutParams((int)(600f * Environment.getFractionBaseDensity(appContext)), 
						(int)(600f * Environment.getFractionBaseDensity(appContext))));
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) showLayout.getLayoutParams();
				// The top margin is written in raw pixels into showLayout's existing params
				// object, with no density scaling.
				layoutParams.topMargin = 150;
			} else {
				v.setLayoutParams(new LinearLayout.LayoutParams((int)(600f * Environment.getFractionBaseDensity(appContext)), 
						(int)(500f * Environment.getFractionBaseDensity(appContext))));
				// The landscape margin applies only on tall screens: with a fraction of 2.0 the
				// threshold is 1200, so a height of 1280 gets a top margin of 30.
				if (getResources().getDisplayMetrics().heightPixels > (int)(600f * Environment.getFractionBaseDensity(appContext))) {
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) showLayout.getLayoutParams();
					layoutParams.topMargin = 30;
				}
			}
		}
	}
	
	/**
	 * Inflates a fresh title layout and looks up its views again, then asks the existing handler
	 * to build a view for the new orientation. The handler for the current type must already exist
	 * from onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titleLayout = (RelativeLayout) inflater.inflate(R.layout.qr_result_title, null, false);
		setContentView(titleLayout);
		
        inputButton = (Button) findViewById(R.id.input_result);
        showLayout = (LinearLayout) findViewById(R.id.show_view);
        findViewById(R.id.start_theme);
		initBackButton();

		// portrait has to be updated before the createView calls below, or the views would be
		// built for the old orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			portrait = true;
		} else {
			portrait = false;
		}
		
		if ("THEME_TYPE".equals(type) || getIntent().getBooleanExtra("START_SOGOU_RESULTACTIVITY", false)) {
			if (resultView != null) {
				showLayout.removeView(resultView);
			}
			
			resultView = themeHandler.createView(portrait);
			showLayout.addView(resultView);
			applyLayoutParams(resultView);
			
			inputButton.setVisibility(View.GONE);
		} else if ("WEIXIN".equals(type)) {
			if (resultView != null) {
				showLayout.removeView(resultView);
			}
			
			if (weixinHandler != null) {
				resultView = weixinHandler.createView(portrait);
			}
			
			showLayout.addView(resultView);
			applyLayoutParams(resultView);
			inputButton.setOnClickListener(weixinHandler.clickListeners[0]);
		} else if ("URL_TYPE".equals(type)) {
			if (resultView != null) {
				showLayout.removeView(resultView);
			}
			
			resultView = urlHandler.createView(portrait);
			showLayout.addView(resultView);
			applyLayoutParams(resultView);
			inputButton.setOnClickListener(urlHandler.getFirstClickListener());
		} else {
			if (resultView != null) {
				showLayout.removeView(resultView);
			}
			
			resultView = defaultHandler.createView(type, portrait);
			showLayout.addView(resultView);
			applyLayoutParams(resultView);
			inputButton.setOnClickListener(defaultHandler.primaryClickListener);
		}
	}
	
	/**
	 * Called after each setContentView, because the back button belongs to the layout that was
	 * just set. A FinishClickListener that holds this activity is attached to it.
	 */
	private void initBackButton() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new FinishClickListener(this));
	}
	
	/**
	 * Releases what the theme view holds: its install receiver, barcode bitmap, any dialogs still
	 * showing and its handler.
	 */
	@Override
	protected void onDestroy() {
		if (themeHandler != null) {
			ThemeResultView themeHandler = this.themeHandler;
			// release the theme view's receiver, bitmap, dialogs and handler
			if (themeHandler.installReceiver != null) {
				// The receiver is unregistered through the activity createView registered it on.
				themeHandler.activity.unregisterReceiver(themeHandler.installReceiver);
			}
			// This is cleared only after the unregister call above, which goes through this same
			// activity reference.
			themeHandler.activity = null;
			themeHandler.installReceiver = null;
			if (themeHandler.barcodeBitmap != null) {
				themeHandler.barcodeBitmap.recycle();
			}
			if (themeHandler.downloadDialog != null && themeHandler.downloadDialog.isShowing()) {
				themeHandler.downloadDialog.dismiss();
			}
			if (themeHandler.waitDialog != null && themeHandler.waitDialog.isShowing()) {
				themeHandler.waitDialog.dismiss();
			}
			if (themeHandler.finishDialog != null && themeHandler.finishDialog.isShowing()) {
				themeHandler.finishDialog.dismiss();
			}
			if (themeHandler.errorDialog != null && themeHandler.errorDialog.isShowing()) {
				themeHandler.errorDialog.dismiss();
			}
			if (themeHandler.pendingDialog != null && themeHandler.pendingDialog.isShowing()) {
				themeHandler.pendingDialog.dismiss();
			}
			if (themeHandler.confirmDialog != null && themeHandler.confirmDialog.isShowing()) {
				themeHandler.confirmDialog.dismiss();
			}
			themeHandler.handler = null;
		}
		
		if (urlHandler != null) {
			urlHandler.recycleLogo();
		}
		
		// Unbinds drawables from both the layout's result_view and the current result view, then
		// drops the view and handler references before super.onDestroy.
		Environment.unbindDrawablesAndRecyle(this.findViewById(R.id.result_view));
		Environment.unbindDrawablesAndRecyle(resultView);
		
		resultView = null;
		themeHandler = null;
		defaultHandler = null;
		weixinHandler = null;
		backButton = null;
		inputButton = null;
		
		super.onDestroy();

		Environment.collectGarbage();
		
		apkInfo = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing paused lets onProgress code 111 show its wait dialog again.
		if (themeHandler != null) {
			themeHandler.paused = false;
		}
		
		// A search starts only when no result is known yet: a theme without themeUrl, or a URL
		// without lastUrl, and no earlier search is still running. Otherwise, if the URL view
		// reports a saved APK, its handler gets message 218 with the result text as "downloadurl".
		if (("THEME_TYPE".equals(type) && themeUrl == null) || ("URL_TYPE".equals(type) && lastUrl == null)) {
			if (searchThread == null || !searchThread.isAlive()) {
				searchThread = new Thread(new PicshotSearchTask(this));
				searchThread.start();
			}
		} else if (urlHandler != null && urlHandler.saveApk()) {
			Message msg = Message.obtain();
			msg.what = 218;
			Bundle bundle = new Bundle();
			bundle.putString("downloadurl", urlHandler.getResultText());
			msg.setData(bundle);
			urlHandler.getHandler().sendMessage(msg);
		}
	}
	
	/**
	 * Marks the theme view paused so onProgress code 111 skips its dialog, and cancels whatever
	 * BackgroundService is running.
	 */
	@Override
	protected void onUserLeaveHint() {
		if (themeHandler != null) {
			themeHandler.paused = true;
		}
		
		BackgroundService.getInstance(getApplicationContext()).cancelRunning();
		
		super.onUserLeaveHint();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (finishOnStop) {
			finish();
		}
	}
	
	/**
	 * Sets result code 2 and calls finish, then hands the text to the static instance's
	 * commitResultText. finish does not stop the method, so the commit still runs.
	 */
	public final void finishWithResult(String text) {
		setResult(2);
		finish();
		SogouIME.instance.commitResultText(text);
	}
	
	// forwards the controller's progress codes to the theme view's handler
	@Override
    public final void onProgress(int msg, int progress, int max) {
    	// Codes 100 and 103 carry both progress and max, 102 and 104 carry only progress, and the
    	// others are sent as empty messages. Code 111 also shows the start-theme wait dialog
    	// unless the view is paused. Codes not listed, 107 for example, are dropped. themeHandler
    	// must be non-null.
    	switch (msg) {
    	case 100:
    		themeHandler.handler.sendMessage(
    			themeHandler.obtainMessage(100, progress, max));
    		break;
    	case 101:
    		themeHandler.handler.sendEmptyMessage(101);
    		break;
    	case 102:
    		themeHandler.handler.sendMessage(
    			themeHandler.obtainMessage(102, progress, 0));
    		break;
    	case 103:
    		themeHandler.handler.sendMessage(
    			themeHandler.obtainMessage(103, progress, max));
    		break;
    	case 104:
    		themeHandler.handler.sendMessage(
    			themeHandler.obtainMessage(104, progress, 0));
    		break;
    		
    	case 105:
    		themeHandler.handler.sendEmptyMessage(105);
    		break;
    	case 106:
    		themeHandler.handler.sendEmptyMessage(106);
    		break;
    	case 108:
    		themeHandler.handler.sendEmptyMessage(108);
    		break;
    	case 109:
    		themeHandler.handler.sendEmptyMessage(109);
    		break;
    	case 110:
    		themeHandler.handler.sendEmptyMessage(110);
    		break;
    	case 111:
    		if (!themeHandler.paused) {
    			themeHandler.showWaitDialog(themeHandler.context.getString(R.string.progressdialog_msg_start_theme));
    		}
    		themeHandler.handler.sendEmptyMessage(111);
    		break;
    	case 115:
    		themeHandler.handler.sendEmptyMessage(115);
    		break;
    	default:
    		break;
    	}
    }
	
    @Override
    public final void onStatus(int type, String status, boolean property) {
    	// The parameter type is the status code, not the activity's type field. Codes 105 and 111
    	// store the theme path and the installing flag; 115 stores the log tag and posts message
    	// 115; other codes are ignored.
    	switch (type) {
    	case 105:
    	case 111:
    		themeHandler.themePath = status;
    		themeHandler.installing = property;
    		break;
    	case 115:
    		themeHandler.logTag = status;
    		themeHandler.handler.sendEmptyMessage(115);
    	default:
    		break;
    	}
    }
	
	public final void handleUrl(String url) {
		// URLs with this fixed prefix that end in ".apk" are answered locally, without a lookup.
		// If the device identifier from SettingManager has an entry in Environment.imeiOwnerMap,
		// the result is a placeholder APK message 209 with "null" strings and -1 level and version
		// code. Otherwise the result is message 205 with safety "-1".
		if (url.startsWith("http://10.1.60.32/web/index.php?") && url.endsWith(".apk")) {		
			String imei = SettingManager.getInstance(appContext).getImei();
			if (Environment.imeiOwnerMap.get(imei) != null) {
				Message msg = Message.obtain();
				msg.what = 209;
				ApkDownloadInfo apkDownloadInfo = new ApkDownloadInfo();
				Bundle bundle = new Bundle();
				bundle.putString("APK_DETAIL", getString(R.string.msg_open_url_get_detail));
				bundle.putString("APK_NAME", "null");
				bundle.putString("APK_TYPE", "null");
				bundle.putString("APK_PACKAGENAME", "null");
				bundle.putFloat("APK_LEVEL", -1);
				bundle.putInt("APK_VERSIONCODE", -1);
				bundle.putString("APK_ICONURL", "null");
				msg.setData(bundle);
				apkDownloadInfo.downloadUrl = url;
				apkInfo = apkDownloadInfo;
				apkInfo.status = 0;
				urlHandler.getHandler().sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 205;
				Bundle bundle = new Bundle();
				bundle.putString("URL_DETAIL", getString(R.string.msg_open_url_get_detail));
				bundle.putString("ISSAFTY", "-1");
				msg.setData(bundle);
				urlHandler.getHandler().sendMessage(msg);
			}
		} else {
			// Any other URL is posted through InternetConnection. Status 200 is read first as
			// service info (a URL result), then as dictionary info (an APK result), and if neither
			// parses, message 203 is sent. Status 37 gives message 205 with the generic detail,
			// and any other status gives 210.
			int status = -1;
			InternetConnection networkConnection = new InternetConnection(appContext, Environment.urlMessageXml);
			status = networkConnection.postEncodedQuery(url);
			
			if (status == 200) {
				QrUrlInfo urlInfo;
				ApkDownloadInfo apkData;
				lastUrl = url;
				if ((urlInfo = networkConnection.loadServiceInfo()) != null) {
					int responseCode = -1;
					// A return of 24 from queryUrlCode selects 204; any other value selects 205,
					// including -1 when the logo field is the string "null".
					if (!"null".equals(urlInfo.logoUrl)) {
						urlHandler.getHandler();
						responseCode = queryUrlCode(urlInfo.logoUrl);
					}

					Message msg = Message.obtain();
					if (responseCode == 24) {
						msg.what = 204;
					} else {
						msg.what = 205;
					}

					Bundle bundle = new Bundle();
					// Detail text counts as missing when it is null, "null", a single space or
					// empty; showName then fills in under the same test, and the generic string is
					// used last. For example, detail " " with showName "Foo" sends "Foo".
					if (urlInfo.detailMessage == null || "null".equals(urlInfo.detailMessage)
							|| (urlInfo.detailMessage != null && urlInfo.detailMessage.equals(" ")) 
							|| (urlInfo.detailMessage != null && urlInfo.detailMessage.length() <= 0)) {
						if (urlInfo.showName == null || "null".equals(urlInfo.showName)
								|| (urlInfo.showName != null && urlInfo.showName.equals(" "))
								|| (urlInfo.showName != null && urlInfo.showName.length() <= 0)) {
							urlInfo.detailMessage = getString(R.string.msg_open_url_get_detail);
						} else {
							urlInfo.detailMessage = urlInfo.showName;
						}
					}
					bundle.putString("URL_DETAIL", urlInfo.detailMessage);
					bundle.putString("ISSAFTY", urlInfo.safety);
					msg.setData(bundle);
					urlHandler.getHandler().sendMessage(msg);
				} else if ((apkData = networkConnection.loadDictionaryInfo()) != null) {
					// Counts APK results in the shared statistics singleton.
					UpgradeDictionary$StatisticsData.getInstance(appContext).apkResultCount += 1;
					int responseCode = -1;
					if (!"null".equals(apkData.tag)) {
						urlHandler.getHandler();
						responseCode = queryUrlCode(apkData.tag);
					}

					Message msg = Message.obtain();
					if (responseCode == 24) {
						msg.what = 208;
					} else {
						msg.what = 209;
					}

					Bundle bundle = new Bundle();
					// The APK name falls back to the generic string only for null, "null" or a
					// single space; an empty name is sent as it is.
					if (apkData.apkName == null || "null".equals(apkData.apkName) 
							|| (apkData.apkName != null && apkData.apkName.equals(" "))) {
						apkData.apkName = getString(R.string.msg_open_url_get_detail);
					}
					bundle.putString("APK_DETAIL", apkData.apkName);
					bundle.putString("APK_NAME", apkData.fileName);
					bundle.putString("APK_TYPE", apkData.title);
					bundle.putString("APK_PACKAGENAME", apkData.packageName);
					bundle.putFloat("APK_LEVEL", apkData.progress);
					bundle.putInt("APK_VERSIONCODE", apkData.versionCode);
					bundle.putString("APK_ICONURL", apkData.tag);
					msg.setData(bundle);
					// Recording the queried URL lets getApkInfo(url) match this entry later;
					// status starts at 0.
					apkData.downloadUrl = url;
					apkInfo = apkData;
					apkInfo.status = 0;
					urlHandler.getHandler().sendMessage(msg);
				} else {
					urlHandler.getHandler().sendEmptyMessage(203);
				}
			} else if (status == 37) {
				Message msg = Message.obtain();
				msg.what = 205;
				Bundle bundle = new Bundle();
				bundle.putString("URL_DETAIL", getString(R.string.msg_open_url_get_detail));
				bundle.putString("ISSAFTY", "null");
				msg.setData(bundle);
				urlHandler.getHandler().sendMessage(msg);
			} else {
				urlHandler.getHandler().sendEmptyMessage(210);
			}
		}
	}
	
	/**
	 * Returns the stored APK info only when its download URL equals url, and null otherwise,
	 * including before any lookup has run.
	 */
	public final ApkDownloadInfo getApkInfo(String url) {
		if (apkInfo != null && apkInfo.downloadUrl != null && apkInfo.downloadUrl.equals(url)) {
			return apkInfo;
		} else {
			return null;
		}
	}

	/**
	 * Downloads the given logo URL into Environment.tempPreviewQrFile, overwriting any earlier
	 * preview, and returns downloadFileAlt's result code.
	 */
	private int queryUrlCode(String logoUrl) {
		InternetConnection iconConnection = new InternetConnection(appContext, Environment.urlMessageXml);
		return iconConnection.downloadFileAlt(logoUrl, Environment.tempPreviewQrFile);
	}
}
