/*
 * Hosts four tabs (theme, hot dictionary, cell dictionary and app recommendation) in one screen,
 * swapping one tab's content view in and out of showLayout. Each tab's manager and view are built
 * lazily on first show and then cached, and every show method records its choice in currentTab and
 * currentView. That index steers the lifecycle callbacks, key handling and configuration changes
 * to the matching manager. The tab to open comes from the select_tab intent extra in onCreate and
 * onNewIntent, and onDestroy releases every manager and view and drops the references.
 */
package com.evrovan.inputmethod.luo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.settings.CellDictManagerTab;
import com.sohu.inputmethod.settings.InstallThemeService;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.ThemeListManagerTab;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.AppRecommendView;
import unnamed.HotDictManager;
import unnamed.OpenSettingsClickListener;
import unnamed.TabClickListener;

public class SogouIMETabActivity extends Activity {

    /**
     * Set to this in onCreate before any tab is shown; showThemeTab hands it to the
     * ThemeListManagerTab constructor.
     */
    private SogouIMETabActivity activity;
    private RelativeLayout showLayout = null;
    private RelativeLayout tabLayout = null;
    private RelativeLayout tabTitle = null;
    private LinearLayout themeTab = null;
    private LinearLayout hotDictTab = null;
    private LinearLayout cellDictTab = null;
    private LinearLayout appRecommendTab = null;
    private TextView appRecommendLine = null;
    private ThemeListManagerTab themeManager = null;
    private CellDictManagerTab cellDictManager = null;
    private HotDictManager hotDictManager = null;
    private AppRecommendView appRecommendManager = null;
    private RelativeLayout rootView = null;
    private View currentView = null;
    private View themeView = null;
    private View hotDictView = null;
    private View cellDictView = null;
    private View appRecommendView = null;
    private int currentTab = 0; // 0: theme, 1: hotdict, 2: celldict, 3: apprecommend
    private View.OnClickListener titleClickListener = new OpenSettingsClickListener(this);
    private View.OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * Raised in onUserLeaveHint and never cleared in this class; because it is static, it outlives
     * the activity instance.
     */
    public static boolean userLeftHint = false;

    /**
     * These static accessors expose private state and the private show methods to code holding an
     * instance; none of them checks that instance for null.
     */
    public static int getCurrentTab(SogouIMETabActivity instance) {
        return instance.currentTab;
    }

    public static CellDictManagerTab getCellDictManager(SogouIMETabActivity instance) {
        return instance.cellDictManager;
    }

    public static ThemeListManagerTab getThemeManager(SogouIMETabActivity instance) {
        return instance.themeManager;
    }

    /**
     * Each Default variant opens its tab with no install intent and without forcing a rebuild.
     */
    public static void showThemeTabDefault(SogouIMETabActivity instance) {
        instance.showThemeTab(null);
    }

    public static void showHotDictTabDefault(SogouIMETabActivity instance) {
        instance.showHotDictTab(false);
    }

    public static void showCellDictTabDefault(SogouIMETabActivity instance) {
        instance.showCellDictTab(null);
    }

    public static void showAppRecommendTabDefault(SogouIMETabActivity instance) {
        instance.showAppRecommendTab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater infalter = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        rootView = (RelativeLayout) infalter.inflate(R.layout.sogou_tab, null, false);
        setContentView(rootView);
        Environment.initInstance(getApplicationContext());

        ((ImageView) findViewById(R.id.setting_title_image)).setOnClickListener(titleClickListener);
        tabTitle = (RelativeLayout) findViewById(R.id.tab_title);
        showLayout = (RelativeLayout) findViewById(R.id.show_layout);
        tabLayout = (RelativeLayout) findViewById(R.id.tab_layout);
        themeTab = (LinearLayout) findViewById(R.id.tab_theme);
        hotDictTab = (LinearLayout) findViewById(R.id.tab_hotdict);
        cellDictTab = (LinearLayout) findViewById(R.id.tab_celldict);
        appRecommendTab = (LinearLayout) findViewById(R.id.tab_app_recommend);
        appRecommendLine = (TextView) findViewById(R.id.tab_app_recommend_line);
        // The tab views get ids 0 to 3, matching the currentTab indices. Every lookup by resource
        // id is done above, because afterwards the resource ids no longer find these views.
        themeTab.setId(0);
        themeTab.setOnClickListener(tabClickListener);
        hotDictTab.setId(1);
        hotDictTab.setOnClickListener(tabClickListener);
        cellDictTab.setId(2);
        cellDictTab.setOnClickListener(tabClickListener);
        appRecommendTab.setId(3);
        appRecommendTab.setOnClickListener(tabClickListener);

        // In landscape the tab strip and the title are hidden unless Environment.deviceMode is
        // true. onConfigurationChanged repeats this test for later rotations.
        if (!Environment.deviceMode
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabLayout.setVisibility(View.GONE);
            tabTitle.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabTitle.setVisibility(View.VISIBLE);
        }
        // The recommendation tab and its divider appear only when the setting enables them. Here
        // the badge is refreshed only in that case, but onResume refreshes it every time.
        if (SettingManager.getInstance(getApplicationContext()).isAppRecommendEnabled()) {
            appRecommendLine.setVisibility(View.VISIBLE);
            appRecommendTab.setVisibility(View.VISIBLE);
            refreshRecommendBadge();
        } else {
            appRecommendLine.setVisibility(View.GONE);
            appRecommendTab.setVisibility(View.GONE);
        }

        // Must come before handleSelectTab: showThemeTab passes activity to the
        // ThemeListManagerTab constructor, which would otherwise receive null.
        activity = this;

        // A missing select_tab extra opens the theme tab. For select_tab 1 only currentTab is set;
        // the hot dictionary view is built in the following onResume, which passes forceUpdate
        // true because hotDictManager is still null.
        handleSelectTab(getIntent().getIntExtra("select_tab", 0), getIntent());

        Environment.collectGarbageOnce();
    }

    /**
     * 刷新应用推荐Tab的新应用红点提示。
     */
    private void refreshRecommendBadge() {
        // findViewById returns null when the layout lacks the badge view, and in that case nothing
        // changes.
        View badge = findViewById(R.id.iv_new_recommend_app);
        if (badge != null) {
            if (SettingManager.getInstance(getApplicationContext()).hasNewRecommendApp()) {
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置Tab选中状态。
     *
     * @param index 0: theme, 1: hotdict, 2: celldict, 3: apprecommend。
     */
    private void updateTabSelection(int index) {
        // Exactly one of the four tabs ends up selected; an index outside 0 to 3 leaves the
        // selection as it was.
        switch (index) {
            case 0:
                themeTab.setSelected(true);
                hotDictTab.setSelected(false);
                cellDictTab.setSelected(false);
                appRecommendTab.setSelected(false);
                break;
            case 1:
                themeTab.setSelected(false);
                hotDictTab.setSelected(true);
                cellDictTab.setSelected(false);
                appRecommendTab.setSelected(false);
                break;
            case 2:
                themeTab.setSelected(false);
                hotDictTab.setSelected(false);
                cellDictTab.setSelected(true);
                appRecommendTab.setSelected(false);
                break;
            case 3:
                themeTab.setSelected(false);
                hotDictTab.setSelected(false);
                cellDictTab.setSelected(false);
                appRecommendTab.setSelected(true);
                break;
        }
    }

    private void showThemeTab(Intent intent) {
        updateTabSelection(0);
        if (themeManager == null) {
            themeManager = new ThemeListManagerTab(activity);
        }
        // The theme view is rebuilt when none is cached, when an install intent arrives, or when
        // the manager reports an orientation change. Otherwise the cached view is reused and only
        // resumed.
        if (themeView == null || intent != null || themeManager.isLandscapeChanged()) {
            themeView = themeManager.showThemeTab(intent);
        } else {
            themeManager.onResume();
        }
        // A view can have only one parent. When the theme tab is shown again while it is already
        // current and its view is reused, this removes themeView itself, so the addView below does
        // not throw IllegalStateException.
        if (currentView != null) {
            showLayout.removeView(currentView);
        }
        showLayout.addView(themeView);
        currentView = themeView;
        currentTab = 0;
    }

    private void showHotDictTab(boolean forceUpdate) {
        updateTabSelection(1);
        if (hotDictManager == null) {
            hotDictManager = new HotDictManager(this);
        }
        // forceUpdate both triggers the rebuild and is passed on to getView; with false, a cached
        // view is reused untouched.
        if (hotDictView == null || forceUpdate) {
            hotDictView = hotDictManager.getView(forceUpdate);
        }
        if (currentView != null) {
            showLayout.removeView(currentView);
        }
        showLayout.addView(hotDictView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentView = hotDictView;
        currentTab = 1;
    }

    private void showCellDictTab(Intent intent) {
        updateTabSelection(2);
        // Only the first show passes the intent to the constructor; later install intents reach
        // the existing manager in the else branch.
        if (cellDictManager == null) {
            cellDictManager = new CellDictManagerTab(this, intent);
        }
        if (cellDictView == null) {
            cellDictView = cellDictManager.contentView;
        } else {
            CellDictManagerTab cellDict = cellDictManager;
            // Only intents carrying an action are reprocessed here. A null intent, or one without
            // an action, just leads to leaving select mode.
            if (intent != null && intent.getAction() != null) {
                intent.setData(Uri.parse(intent.getData().toString()));
                cellDict.checkNewCell2(intent);
                CellDictManagerTab.populateList(cellDict);
                if (cellDict.pendingNewCell) {
                    cellDict.handler.sendEmptyMessage(5);
                }
            }
            // Runs whenever the cached view is reused, with or without an intent, so a selection
            // mode left from the previous visit does not persist.
            cellDictManager.exitSelectMode();
        }
        if (currentView != null) {
            showLayout.removeView(currentView);
        }
        // A refresh message is queued on every show, whether it is the first show or a repeat.
        cellDictManager.sendRefreshMessage();
        showLayout.addView(cellDictView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentView = cellDictView;
        currentTab = 2;
    }

    /**
     * 显示应用推荐Tab。
     */
    private void showAppRecommendTab() {
        updateTabSelection(3);
        if (appRecommendManager == null) {
            appRecommendManager = new AppRecommendView(this);
        }
        // The first show builds the view; later shows keep it and only reload the list.
        if (appRecommendView == null) {
            appRecommendView = appRecommendManager.getView();
        } else {
            appRecommendManager.refreshList();
        }
        if (currentView != null) {
            showLayout.removeView(currentView);
        }
        showLayout.addView(appRecommendView);
        currentView = appRecommendView;
        currentTab = 3;
    }

    /**
     * Runs only when the activity is declared to handle configuration changes itself; otherwise
     * the system recreates the activity and onCreate applies the same layout rules.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!Environment.deviceMode
                && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabLayout.setVisibility(View.GONE);
            tabTitle.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabTitle.setVisibility(View.VISIBLE);
        }
        // Theme, hot dictionary and recommendation tabs drop their cached view, so their show
        // method rebuilds it under the new configuration and removes the old view through
        // currentView. The cell dictionary keeps its view and only toggles its control view.
        switch (currentTab) {
            case 0:
                themeView = null;
                themeManager.clearTransientState();
                showThemeTab(null);
                break;
            case 1:
                hotDictView = null;
                hotDictManager.cancelLoading();
                showHotDictTab(false);
                break;
            case 2: {
                CellDictManagerTab cellDict = cellDictManager;
                // Orientation is read from the manager's context resources rather than from
                // newConfig; controlView is hidden in landscape and shown otherwise.
                if (cellDict.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    cellDict.controlView.setVisibility(View.GONE);
                    break;
                }
                cellDict.controlView.setVisibility(View.VISIBLE);
                break;
            }
            case 3:
                appRecommendView = null;
                appRecommendManager.updateAdHeader();
                showAppRecommendTab();
                break;
        }
    }

    /**
     * Without a select_tab extra the current tab is kept. The activity is paused before this runs
     * and resumed after it, so a request for tab 1, which only records the index, is shown by
     * onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleSelectTab(intent.getIntExtra("select_tab", currentTab), intent);
        super.onNewIntent(intent);
    }

    /**
     * Values outside 0 to 3 change nothing. The install extras decide whether the intent is
     * forwarded: install_theme for tab 0 and install_celldict for tab 2. Otherwise null is passed
     * and the tab is shown without install handling.
     */
    private void handleSelectTab(int select, Intent intent) {
        switch (select) {
            case 0: {
                boolean installTheme = intent.getBooleanExtra("install_theme", false);
                if (installTheme)
                    showThemeTab(intent);
                else
                    showThemeTab(null);
                break;
            }
            // Only records the index; onResume is where the hot dictionary tab is actually shown.
            case 1:
                currentTab = 1;
                break;
            case 2: {
                boolean status = intent.getBooleanExtra("install_celldict", false);
                if (status)
                    showCellDictTab(intent);
                else
                    showCellDictTab(null);
                break;
            }
            case 3: {
                intent.getBooleanExtra("install_app", false);
                showAppRecommendTab();
                break;
            }
        }
    }

    /**
     * A long press of Menu is consumed here. The flag is read from KeyEvent's private mFlags field
     * by reflection. If that lookup fails, isLongPress stays true, so every Menu press is
     * consumed. Short Menu presses and all other keys go to the current tab's manager and then to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            boolean isLongPress = true;
            try {
                Field fields = event.getClass().getDeclaredField("mFlags");
                fields.setAccessible(true);
                int mFlags = fields.getInt(event);
                isLongPress = (mFlags & KeyEvent.FLAG_LONG_PRESS) != 0;
            } catch (Exception e) {
                System.err.println(e);
            }
            if (isLongPress)
                return true;
        }
        // The theme and hot dictionary managers may consume a key by returning true; the cell
        // dictionary and recommendation tabs pass every key on to Activity.onKeyDown.
        switch (currentTab) {
            case 0:
                if (themeManager.onBackPressed(keyCode))
                    return true;
                break;
            case 1:
                if (hotDictManager.onKeyBack(keyCode))
                    return true;
                break;
            case 2:
            case 3:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The cell dictionary build is stopped on every pause whenever its manager exists,
        // whichever tab is current.
        if (cellDictManager != null) {
            cellDictManager.onStopBuilding();
        }

        // The recommendation tab has no pause step here; its dialogs are dismissed in onStop.
        switch (currentTab) {
            case 0:
                if (themeManager != null)
                    themeManager.onPause();
                break;
            case 1:
                if (hotDictManager != null)
                    hotDictManager.dismissAll();
                break;
            case 2:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, so a change made while the screen was hidden
        // shows on return.
        refreshRecommendBadge();
        switch (currentTab) {
            case 0:
                themeManager.onResume();
                // Theme tab resumes are counted: landThemeContainNum only in landscape and
                // allThemeContainNum always, so a landscape resume raises both by one.
                if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).landThemeContainNum++;
                }
                ++UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).allThemeContainNum;
                break;
            case 1:
                // The first resume on this tab finds no manager, so forceUpdate is true and the
                // view is built. Later resumes ask the manager whether an update is needed.
                showHotDictTab(hotDictManager != null ? hotDictManager.isUpdateNeeded() : true);
                break;
            case 2: {
                CellDictManagerTab cellDict = cellDictManager;
                // When external storage is usable and the fixed dictionary directory is missing,
                // the directory is created and the cached file names are cleared before message 5
                // is queued. Message 8 is queued on every resume of this tab.
                if (CellDictManagerTab.IsCanUseSdCard()) {
                    File dictDir = new File("/sdcard/sogou/scel/");
                    if (!dictDir.exists()) {
                        dictDir.mkdirs();
                        cellDict.fileNames.clear();
                        cellDict.handler.sendEmptyMessage(5);
                    }
                }
                cellDict.handler.sendEmptyMessage(8);
                break;
            }
            case 3:
                appRecommendManager.refreshList();
                break;
        }
        // Statistics are flushed only while the static SogouIME.instance is set.
        if (SogouIME.instance != null) {
            SogouIME.instance.flushStatistics();
        }
    }

    @Override
    public void onUserLeaveHint() {
        // The flag is raised and the background service's running work is cancelled, both before
        // the superclass call.
        userLeftHint = true;
        BackgroundService.getInstance(getApplicationContext()).cancelRunning();
        super.onUserLeaveHint();
    }

    /**
     * The current tab's manager is stopped or has its dialogs dismissed before the superclass
     * call; the cell dictionary tab needs nothing here.
     */
    @Override
    public void onStop() {
        switch (currentTab) {
            case 0:
                themeManager.onStop();
                break;
            case 1:
                if (hotDictManager != null)
                    hotDictManager.dismissAll();
                break;
            case 2:
                break;
            case 3:
                if (appRecommendManager != null) {
                    appRecommendManager.dismissDialogs();
                }
                break;
        }
        super.onStop();
    }

    /**
     * Teardown order: stop the theme install service, release each manager that was created,
     * unbind drawables from every cached view, and null all references before a final collection
     * request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopService returns false and does nothing if the service is not running, so it is
        // called unconditionally.
        Intent intent = new Intent(this, InstallThemeService.class);
        stopService(intent);
        if (themeManager != null) {
            themeManager.destroy();
            themeManager.onDestroy();
            themeManager = null;
        }

        if (hotDictManager != null) {
            hotDictManager.release();
            hotDictManager = null;
        }

        // The cell dictionary manager's fields are cleared directly. Building is stopped and every
        // queued handler message and callback is removed first, so no pending message runs against
        // the lists and views nulled below.
        if (cellDictManager != null) {
            CellDictManagerTab cellDict = cellDictManager;
            cellDict.onStopBuilding();
            if (cellDict.handler != null) {
                cellDict.handler.removeCallbacksAndMessages(null);
            }
            cellDict.dismissDialogs();
            if (cellDict.pendingList != null) {
                cellDict.pendingList.clear();
                cellDict.pendingList = null;
            }
            if (cellDict.fileNames != null) {
                cellDict.fileNames.clear();
                cellDict.fileNames = null;
            }
            if (cellDict.displayList != null) {
                cellDict.displayList.clear();
                cellDict.displayList = null;
            }
            if (cellDict.installedList != null) {
                cellDict.installedList.clear();
                cellDict.installedList = null;
            }
            if (cellDict.installedSnapshot != null) {
                cellDict.installedSnapshot.clear();
                cellDict.installedSnapshot = null;
            }
            // Receivers are unregistered through context before it is nulled. Reversing the order
            // would leave them registered.
            if (cellDict.mediaReceiver != null) {
                cellDict.context.unregisterReceiver(cellDict.mediaReceiver);
            }
            cellDict.mediaReceiver = null;
            if (cellDict.bigramReceiver != null) {
                cellDict.context.unregisterReceiver(cellDict.bigramReceiver);
            }
            cellDict.bigramReceiver = null;
            if (cellDict.buildThread != null) {
                // The builder thread is interrupted, not joined, so it may still be running
                // briefly after destroy.
                cellDict.buildThread.interrupt();
                cellDict.buildThread = null;
            }
            if (cellDict.cellInfoMap != null) {
                cellDict.cellInfoMap.clear();
                cellDict.cellInfoMap = null;
            }
            // The content view's drawables are unbound while the reference still exists, because
            // contentView is nulled a few statements below. If the tab was shown, cellDictView
            // refers to the same view and is passed again at the end.
            Environment.unbindDrawablesAndRecyle(cellDict.contentView);
            cellDict.releaseViews();
            cellDict.cellAdapter = null;
            cellDict.welcomeLayout = null;
            cellDict.deleteButton = null;
            cellDict.installAllButton = null;
            cellDict.cancelAllButton = null;
            cellDict.controlView = null;
            cellDict.progressDialog = null;
            cellDict.deleteDialog = null;
            cellDict.searchButton = null;
            cellDict.layoutInflater = null;
            cellDict.context = null;
            cellDict.contentView = null;
            cellDictManager = null;
        }

        if (appRecommendManager != null) {
            appRecommendManager.release();
            appRecommendManager.interruptLoadThreads();
            appRecommendManager = null;
        }

        // currentView only ever holds one of the four tab views or null, so its call repeats one
        // of the calls above. Views of tabs that were never shown are null here.
        Environment.unbindDrawablesAndRecyle(rootView);
        Environment.unbindDrawablesAndRecyle(themeView);
        Environment.unbindDrawablesAndRecyle(hotDictView);
        Environment.unbindDrawablesAndRecyle(appRecommendView);
        Environment.unbindDrawablesAndRecyle(cellDictView);
        Environment.unbindDrawablesAndRecyle(currentView);
        rootView = null;
        showLayout = null;
        tabLayout = null;
        tabTitle = null;
        themeTab = null;
        hotDictTab = null;
        cellDictTab = null;
        appRecommendTab = null;
        themeManager = null;
        cellDictManager = null;
        hotDictManager = null;
        tabClickListener = null;
        titleClickListener = null;
        currentView = null;
        themeView = null;
        hotDictView = null;
        cellDictView = null;
        activity = null;
        appRecommendView = null;

        // Collection is requested only after every reference above has been dropped.
        Environment.collectGarbage();
    }
}
