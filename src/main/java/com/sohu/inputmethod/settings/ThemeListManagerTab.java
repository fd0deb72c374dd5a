/*
 * Drives the theme-management tab: it builds a list of theme cards laid out in rows, fills it from
 * recommended themes, user theme directories and .ssf archives in several storage folders, and
 * handles clicks by previewing, sharing, installing or deleting themes. Most UI work goes through
 * uiHandler as numbered messages, and the listener and task classes reach this object's private
 * state through the static accessors, which take the instance as their first argument. Loading is
 * paged: reloadThemeList resets the counters, and loadLocalThemes stops at each multiple of
 * maxCountPerPage so a later call can resume from refreshedCount. Installing copies the chosen
 * archive to one fixed temporary file and starts InstallThemeService; onInstallSuccess then moves
 * the current-theme marks and resetThemeSelect saves and applies the choice. The constructor
 * registers receivers and a file observer that onDestroy releases, while destroy frees views,
 * bitmaps, dialogs, connections and threads.
 */
package com.sohu.inputmethod.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImageTextButton;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController$UpdateProgressListener;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.inputmethod.thememanager.CustomThemeExtractor;
import com.sohu.inputmethod.thememanager.CustomThemeManager;
import com.sohu.inputmethod.thememanager.ThemeTransferTool;
import com.sohu.inputmethod.thememanager.UserThemeManager;
import com.sohu.inputmethod.thememanager.UserThemeManager$Builder;
import com.sohu.inputmethod.ui.KeyboardManager;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.BitmapUtil;
import com.sohu.util.FileOperator;
import com.sohu.util.INIFile;
import com.sohu.util.MD5;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.AdvertisementEvent;
import unnamed.ThemedProgressDialog;
import unnamed.BackKeyListener;
import unnamed.BarcodeIntentEncoder;
import unnamed.ConfirmListener;
import unnamed.DeleteConfirmListener;
import unnamed.DeleteDialogKeyListener;
import unnamed.DialogOkListener;
import unnamed.DimCodeDialogListener;
import unnamed.DirectoryFilter;
import unnamed.FirstPageClickListener;
import unnamed.GroupClickListener;
import unnamed.ListScrollListener;
import unnamed.MediaMountReceiver;
import unnamed.MenuKeyListener;
import unnamed.NoOpDialogListener;
import unnamed.OkMessageListener;
import unnamed.OverlayTouchListener;
import unnamed.RankClickListener;
import unnamed.RecommendEvent;
import unnamed.ResolutionThemeUpdater;
import unnamed.ScrollTouchListener;
import unnamed.SearchClickListener;
import unnamed.SsfFileFilter;
import unnamed.TaskRunner;
import unnamed.ThemeAdClickListener;
import unnamed.ThemeBroadcastReceiver;
import unnamed.ThemeConfig;
import unnamed.ThemeFileComparator;
import unnamed.ThemeFileFilter;
import unnamed.ThemeFileInfo;
import unnamed.ThemeFileObserver;
import unnamed.ThemeHandler;
import unnamed.ThemeImageGenerator;
import unnamed.ThemeInfo;
import unnamed.ThemeItemViewHolder;
import unnamed.ThemeListAdapter;
import unnamed.ThemeListResetTask;

public final class ThemeListManagerTab implements
		ThemeDimCodeController$UpdateProgressListener {

	/**
	 * Last constructed tab, assigned in the constructor before the preview container is bound to
	 * it and cleared by destroy, so getInstance returns null before construction and after
	 * teardown.
	 */
	private static ThemeListManagerTab instance = null;

	/**
	 * Names longer than nameLengthLimit characters are measured and split by setThemeName;
	 * nameWidthDp is multiplied by the display density to give nameMaxWidth, so 90 dp at density
	 * 2.0 is 180 px per line.
	 */
	private static int nameLengthLimit = 6;
	private static int nameWidthDp = 90;

	/**
	 * Vibrator pattern of a 1 ms wait followed by a 20 ms vibration; toggleEditMode passes repeat
	 * index -1, so it plays once.
	 */
	private static final long[] VIBRATE_PATTERN = { 1L, 20L };

	/**
	 * Size of the floating preview popup in dp; updateFloatPreviewWindow multiplies both values by
	 * the display density, so at density 2.0 the popup is 622 by 540 px.
	 */
	public static float FUNCTION_WINDOW_WIDTH_DP = 311.0F;
	public static float FUNCTION_WINDOW_HEIGHT_DP = 270.0F;

	/**
	 * Action the theme broadcast receiver is registered for in the constructor, next to the
	 * 2D-code install action.
	 */
	public static String uiAction = "UI";

	/**
	 * Intent extra keys and values shared with InstallThemeService and related components; the
	 * install intents in applyTheme and showThemeTab set the target directory, the resolution, an
	 * index, and actionInstall as the data type.
	 */
	public static String extraTargetPath = "targetpath";
	public static String extraResolution = "resolution";
	public static String extraAssets = "assets";
	public static String extraIndex = "index";
	public static String extraResult = "result";
	public static String extraResultDetail = "result_detail";
	public static String actionInstall = "install";
	public static String extraResultSwitch = "result_switch";
	/**
	 * Base name of the single temporary archive that copyThemeToTmp writes and that both install
	 * intents point at; a new install overwrites the previous temporary copy.
	 */
	public static String pcThemeName = "android_pc_theme";
	public static String extraDimCodeThemeMsg = "ISDIMCODETHEMEMSG";
	public static String extraDimCodeFileName = "dimCodeThemeFileName";
	public static String extraBackgroundMode = "isBackgroundMode";
	public static String extraStartRecommend = "startRecommendTheme";
	public static String extraShareTheme = "ISSHARETHEME";

	/**
	 * Index in themeList of the card the delete dialog acts on; deleteThemeFile removes the entry
	 * at this index, so it must be set before the delete is confirmed.
	 */
	private int selectedPosition;

	/**
	 * Theme most recently passed to onThemeClicked while storage was mounted.
	 */
	private ThemeInfo pendingTheme;

	/**
	 * Bitmap set by other classes through setPreviewBitmap; destroy recycles it unless it is
	 * already recycled.
	 */
	private Bitmap previewBitmap;

	/**
	 * Created on the first long name in setThemeName with that name view's text size and then
	 * reused; measureTextFit measures with it.
	 */
	private Paint namePaint;

	private Vibrator vibrator;

	private ListView themeListView;

	/**
	 * 主题列表界面控制按钮
	 */
	private ImageTextButton firstPageButton;

	private Request request;

	private ThemeDimCodeController dimCodeController;

	/**
	 * Worker started by startLoadingThread or startRecommendThread; a later start replaces the
	 * reference, and clearTransientState, onStop and destroy interrupt it and drop it.
	 */
	private Thread loadThread;

	/**
	 * Names already added by loadLocalThemes during the current reload; reloadThemeList sets it to
	 * null, so duplicate checks start afresh each reload.
	 */
	private ArrayList seenThemeNames;

	/**
	 * Advertisement description loaded in reloadThemeList; it is fetched once and kept across
	 * reloads, and in portrait its presence shifts theme row numbers by one.
	 */
	public AdvertisementEvent adInfo;

	/**
	 * Orientation recorded by the last showThemeTab; isLandscapeChanged and showThemeTab compare
	 * it with the current configuration to detect rotation.
	 */
	private boolean isLandscape;

	/**
	 * Copy of a recommended theme whose archive requestDimCodeTheme is fetching, with isRecommend
	 * cleared; destroy recycles its bitmaps.
	 */
	private ThemeInfo dimCodeTheme;

	/**
	 * 当前Dialog对象
	 */
	private ThemedProgressDialog downloadDialog;
	private AlertDialog confirmDialog;

	private ImageTextButton groupButton;

	/**
	 * Created on demand in loadRecommendThemes and set back to null at its end, together with
	 * recommendList, so each reload reads the recommendation list anew.
	 */
	private InternetConnection recommendConnection;

	private Thread browserThread;

	private ArrayList recommendList;

	/**
	 * Maximum pixel width of one name line, computed once in setThemeName from nameWidthDp; 0
	 * means not yet computed.
	 */
	private float nameMaxWidth;

	/**
	 * Row of the card being installed, set with pendingIndex in applyTheme; onInstallSuccess
	 * copies it to lastIndex and resets it to -1.
	 */
	private int pendingRow;

	private AlertDialog okDialog;

	private ImageTextButton rankButton;

	private InternetConnection adConnection;

	private AlertDialog restartDialog;

	private ImageTextButton searchButton;

	private boolean isInstalling;

	/**
	 * Row of the installed card, copied from pendingRow by onInstallSuccess; when it is -1 the
	 * next success does not unmark the previous card.
	 */
	private int lastIndex;

	private RelativeLayout controlView;

	/**
	 * The scroll listener updates firstVisibleRow and lastVisibleRow; isRowOffscreen treats rows
	 * outside this inclusive window as off screen, and their bitmaps are recycled.
	 */
	private int firstVisibleRow;

	private boolean isUnzipping;

	private int lastVisibleRow;

	/**
	 * refreshedCount counts entries consumed by the paged loader and is used minus one as the
	 * index into the sorted archive list, so loadUserThemes must raise it above zero before
	 * loadLocalThemes runs; themeTotalCount counts cards added and ends a page at each multiple of
	 * maxCountPerPage.
	 */
	private int refreshedCount;
	private int themeTotalCount;

	/**
	 * Set from onStatus for statuses 105 and 111 and read through isRestartRequired.
	 */
	private boolean isRestartRequired;

	/**
	 * File name without directory of the archive last deleted or last opened through an intent.
	 */
	private String lastFileName;
	/**
	 * Base name of an archive opened through an intent in showThemeTab; getCurrentThemeName
	 * returns it and resetThemeName clears it.
	 */
	private String installingThemeName;
	/**
	 * Name of the card onInstallSuccess marked current; resetThemeSelect copies it into the
	 * statistics record.
	 */
	private String startThemeName;
	/**
	 * Download address passed to ThemeDimCodeController; requestDimCodeTheme sets it and
	 * startDimCodeRequest reuses it.
	 */
	private String dimCodeUrl;
	/**
	 * Message stored by onStatus for statuses 105 and 111 and read through getDimCodeMessage.
	 */
	private String dimCodeMessage;

	/**
	 * Context
	 */
	private Context appContext = null;
	/**
	 * The activity itself, used for dialogs, strings, vibration and receiver registration;
	 * appContext is its application context, used for services, files and singletons.
	 */
	private Context activityContext = null;

	/**
	 * 当前LayoutInflator对象
	 */
	private LayoutInflater inflater = null;

	/**
	 * 当前已经安装的主题列表
	 */
	private List themeList = null;

	/**
	 * List built by the current reload and sent as the payload of message 10 with arg1 2;
	 * themeList is the list that the index arithmetic, deletion and install marks in this class
	 * work on.
	 */
	private List refreshedThemeList = null;

	/**
	 * 主题列表适配器Adapter
	 */
	private ThemeListAdapter themeAdapter = null;

	/**
	 * 根View
	 */
	private RelativeLayout rootLayout = null;

	private LinearLayout refreshLayout = null;

	private RelativeLayout previewLayout = null;

	/**
	 * 在线广告栏
	 */
	private RelativeLayout adLayout = null;

	/**
	 * Card layout most recently inflated by buildThemeRow; only the last one is kept, and destroy
	 * unbinds it.
	 */
	private RelativeLayout itemLayout = null;

	/**
	 * 广告Drawable
	 */
	private Drawable adDrawable = null;

	/**
	 * Local path of the ad picture: the advertisement directory plus the last segment of
	 * adInfo.picUrl.
	 */
	private String adImagePath = null;

	/**
	 * 主题列表编辑模式标识，默认为false
	 */
	private boolean isEditMode = false;

	/**
	 * 缓存主题编号和当前安装的主题编号
	 */
	private int pendingIndex = -1;
	/**
	 * Index in themeList of the installed card, or -1; onInstallSuccess clears the current mark at
	 * this index before replacing it with pendingIndex.
	 */
	private int installedIndex = -1;

	/**
	 * 卡片列表显示完成标识
	 */
	private boolean isLoadFinished = false;

	private boolean needsRefresh = false;

	/**
	 * True when ads are enabled and adInfo loaded; in portrait the list then holds one extra
	 * position before the theme rows, which recycleOffscreenBitmaps and isRowOffscreen adjust for.
	 */
	private boolean hasAd = false;

	/**
	 * Cards per page; showThemeTab recomputes it as rows times columns of 105-unit cells, so a 480
	 * by 800 physical size gives 7 rows of 4 and 28 cards.
	 */
	private int maxCountPerPage = 18;
	/**
	 * Pixel width of each card, the display width divided by columnCount, e.g. 480 px over 4
	 * columns gives 120 px.
	 */
	private int itemWidth = -1;
	/**
	 * Number of cards available; buildThemeRow stops adding cards once row times columnCount plus
	 * the column index reaches it.
	 */
	private int themeCount = -1;
	private int columnCount = -1;
	private int rowCount = -1;

	private boolean isPreviewShowing = false;

	private Handler uiHandler = null;

	/**
	 * The same scroll listener instance is wrapped by ScrollTouchListener, so touch handling and
	 * scroll callbacks share one object; destroy detaches and clears both.
	 */
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
	private View.OnTouchListener listTouchListener = new ScrollTouchListener(scrollListener);

	private BroadcastReceiver themeReceiver;

	private View.OnTouchListener overlayTouchListener = new OverlayTouchListener(this);

	/**
	 * SDCard文件过滤器
	 */
	private FilenameFilter ssfFilter = new SsfFileFilter();
	/**
	 * ssfFilter selects theme archives for loadLocalThemes and dirFilter selects entries of the
	 * user theme directory for loadUserThemes.
	 */
	private FilenameFilter dirFilter = new DirectoryFilter();

	/**
	 * 当前Activity
	 */
	private SogouIMETabActivity activity;

	/**
	 * Encoder that builds a 2D-code image for showDimCode and delivers it through the handler
	 * passed to startEncoding; onDestroy stops it.
	 */
	private BarcodeIntentEncoder previewController;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * 当前已使用的主题
	 */
	private String currentTheme;

	private InternetConnection themeConnection;

	private ThemedProgressDialog installDialog;
	private AlertDialog deleteDialog;

	/**
	 * 主题列表浮层预览相关
	 */
	private PopupWindow previewWindow;

	private ThemeTabPreviewContainer previewContainer;

	/**
	 * Full-screen view inside overlayWindow; its touches go to overlayTouchListener while the
	 * preview is up.
	 */
	private View overlayView;

	private PopupWindow overlayWindow;

	private BroadcastReceiver mediaReceiver;

	private ThemeFileObserver themeFileObserver;

	/**
	 * Set while the list is being scrolled; ListScrollListener posts message 13 when it stops.
	 */
	private boolean isScrolling;

	public static boolean isScrolling(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.isScrolling;
	}

	public static boolean setScrolling(ThemeListManagerTab themeListManagerTab, boolean scrolling) {
		themeListManagerTab.isScrolling = scrolling;
		return themeListManagerTab.isScrolling;
	}

	public static android.content.res.Resources getResourcesOf(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.appContext.getResources();
	}

	public static int getSelectedPosition(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.selectedPosition;
	}

	public static int setFirstVisibleRow(ThemeListManagerTab themeListManagerTab,
			int firstRow) {
		themeListManagerTab.firstVisibleRow = firstRow;
		return themeListManagerTab.firstVisibleRow;
	}

	public static ThemeListAdapter getThemeAdapter(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.themeAdapter;
	}

	public static ThemeInfo getPendingTheme(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.pendingTheme;
	}

	public static ThemedProgressDialog getInstallDialog(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.installDialog;
	}

	/**
	 * Returns null in every case; callers must handle a null dialog.
	 */
	public static AlertDialog getDefaultDialog() {
		return null;
	}

	public static AlertDialog getDeleteDialog(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.deleteDialog;
	}

	public static Context getActivityContext(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.activityContext;
	}

	public static SharedPreferences.Editor getPrefsEditor(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.prefsEditor;
	}

	public static SharedPreferences getPrefs(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.prefs;
	}

	public static Bitmap getPreviewBitmap(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.previewBitmap;
	}

	public static Bitmap setPreviewBitmap(ThemeListManagerTab themeListManagerTab,
			Bitmap previewBitmap) {
		themeListManagerTab.previewBitmap = previewBitmap;
		return themeListManagerTab.previewBitmap;
	}

	public static Drawable getAdDrawable(ThemeListManagerTab adapter) {
		return adapter.adDrawable;
	}

	public static Handler getUiHandler(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.uiHandler;
	}

	public static LayoutInflater getInflater(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.inflater;
	}

	/**
	 * Inflates the ad card, derives the local picture path from the ad's picture URL and decodes
	 * it into adDrawable when none is cached. adInfo must be set because its fields are read
	 * first. Example: a picUrl ending in '/img/banner.png' gives the advertisement directory plus
	 * 'banner.png'. Returns null when inflation yields null.
	 */
	public static View createAdItemView(ThemeListManagerTab themeListManagerTab) {
		String info = "[THEME_ITEM_ADVERTISEMENT_VALUE] adName = "
				+ themeListManagerTab.adInfo.name + "  picurl = "
				+ themeListManagerTab.adInfo.picUrl + "   adurl = "
				+ themeListManagerTab.adInfo.url;

		themeListManagerTab.adLayout = (RelativeLayout) themeListManagerTab.inflater.inflate(
				R.layout.theme_ad_item, null, false);

		if (themeListManagerTab.adLayout == null) {
			return null;
		}

		ImageView advertisement = (ImageView) themeListManagerTab.adLayout
				.findViewById(R.id.theme_ad_imageview);
		themeListManagerTab.adImagePath = Environment.themeAdvertisementDir
				+ themeListManagerTab.adInfo.picUrl.substring(themeListManagerTab.adInfo.picUrl
						.lastIndexOf('/') + 1);

		// setAdImage leaves adDrawable null when the file is missing, so a later call tries the
		// decode again.
		if (themeListManagerTab.adDrawable == null) {
			themeListManagerTab.setAdImage(themeListManagerTab.adImagePath);
		}

		advertisement.setOnClickListener(new ThemeAdClickListener(themeListManagerTab));

		return themeListManagerTab.adLayout;
	}

	public static LinearLayout getRefreshLayout(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.refreshLayout;
	}

	public static ListView getThemeListView(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.themeListView;
	}

	public static PopupWindow getPreviewWindow(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.previewWindow;
	}

	public static RelativeLayout getRootLayout(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.rootLayout;
	}

	public static RelativeLayout setPreviewLayout(
			ThemeListManagerTab themeListManagerTab, RelativeLayout previewLayout) {
		themeListManagerTab.previewLayout = previewLayout;
		return themeListManagerTab.previewLayout;
	}

	public static InternetConnection getThemeConnection(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.themeConnection;
	}

	public static Request getRequest(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.request;
	}
	public static Request setRequest(ThemeListManagerTab themeListManagerTab, Request request) {
		themeListManagerTab.request = request;
		return themeListManagerTab.request;
	}

	public static ThemeListManagerTab getInstance() {
		return instance;
	}

	public static ThemeTabPreviewContainer getPreviewContainer(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.previewContainer;
	}

	public static ThemeDimCodeController getDimCodeController(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.dimCodeController;
	}
	public static ThemeDimCodeController setDimCodeController(
			ThemeListManagerTab themeListManagerTab, ThemeDimCodeController dimCodeController) {
		themeListManagerTab.dimCodeController = dimCodeController;
		return themeListManagerTab.dimCodeController;
	}
	/**
	 * Returns installingThemeName, the archive opened through an intent, not currentTheme.
	 */
	public static String getCurrentThemeName(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.installingThemeName;
	}

	public static String setCurrentTheme(ThemeListManagerTab themeListManagerTab, String currentTheme) {
		themeListManagerTab.currentTheme = currentTheme;
		return themeListManagerTab.currentTheme;
	}

	/**
	 * Inflates up to columnCount cards into the row view and returns one ThemeItemViewHolder per
	 * card; callers keep this list as the row's tag, which recycleOffscreenBitmaps and
	 * recycleRowViews read back. Returns null before the list view exists.
	 */
	public static ArrayList buildThemeRow(ThemeListManagerTab themeListManagerTab, final int row,
			View rowView) {
		if (themeListManagerTab.themeListView == null) {
			return null;
		}

		LinearLayout rowItemLayout = (LinearLayout) rowView
				.findViewById(R.id.theme_row_layout);

		ArrayList tagList = new ArrayList();
		String info = "--- i = 0  position = " + row + "   mRowItemCounts = "
				+ themeListManagerTab.columnCount + "   (position * mRowItemCounts + i) = "
				+ themeListManagerTab.columnCount * row + "   mThemeCount = "
				+ themeListManagerTab.themeCount;
		// The last row can be short: with 4 columns, themeCount 10 and row 2, cards 0 and 1 are
		// added and the loop stops at i 2 because 2 times 4 plus 2 equals 10.
		for (int i = 0; i < themeListManagerTab.columnCount && (themeListManagerTab.columnCount * row + i < themeListManagerTab.themeCount); i++) {
			info = "   !!!!!  i = " + i + "  position = " + row
					+ "   mRowItemCounts = " + themeListManagerTab.columnCount
					+ "   (position * mRowItemCounts + i) = "
					+ (themeListManagerTab.columnCount * row + i) + "   mThemeCount = "
					+ themeListManagerTab.themeCount;

			themeListManagerTab.itemLayout = (RelativeLayout) themeListManagerTab.inflater.inflate(
					R.layout.theme_item, null, false);
			if (themeListManagerTab.itemLayout != null) {
				RelativeLayout itemView = (RelativeLayout) themeListManagerTab.itemLayout
						.findViewById(R.id.theme_item_layout);
				RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
						themeListManagerTab.itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Each card gets the fixed itemWidth and is centred in its slot, so cards line up
				// in equal columns.
				itemParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
				itemView.setLayoutParams(itemParams);

				ThemeItemViewHolder holder = new ThemeItemViewHolder();
				holder.itemLayout = itemView;
				holder.squarePreview = (ImageView) themeListManagerTab.itemLayout
						.findViewById(R.id.square_preview);
				holder.installTag = (ImageView) themeListManagerTab.itemLayout
						.findViewById(R.id.tag_install);
				holder.recommendTag = (ImageView) themeListManagerTab.itemLayout
						.findViewById(R.id.tag_recommend);
				holder.deleteTag = (ImageView) themeListManagerTab.itemLayout
						.findViewById(R.id.tag_delete);
				holder.nameView = (TextView) themeListManagerTab.itemLayout
						.findViewById(R.id.theme_name);
				holder.nameAdditionView = (TextView) themeListManagerTab.itemLayout
						.findViewById(R.id.theme_name_addition);

				tagList.add(holder);
			}

			rowItemLayout.addView(themeListManagerTab.itemLayout);
		}
		return tagList;
	}

	public static List getThemeList(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.themeList;
	}

	public static List setThemeList(ThemeListManagerTab themeListManagerTab, List themeList) {
		themeListManagerTab.themeList = themeList;
		return themeListManagerTab.themeList;
	}

	/**
	 * Points a theme at a file in the local theme folder and clears its current mark; a null item
	 * is ignored.
	 */
	public static void prepareThemePath(ThemeInfo item, String themePath) {
		if (item != null) {
			item.path = "/sdcard/sogou/sga/" + themePath;
			item.isCurrent = false;
		}
	}

	public static void recycleItemViews(View rowView) {
		recycleRowViews(rowView);
	}

	public static void resetThemeSelect(ThemeListManagerTab themeListManagerTab) {
		themeListManagerTab.resetThemeSelect();
	}

	/**
	 * Starts switching to selectedTheme. A null path posts message 2; the built-in theme folder
	 * needs no install and goes straight to onInstallSuccess with currentTheme ''; an .ssf archive
	 * is copied to the temporary install file and handed to InstallThemeService. Other paths do
	 * nothing.
	 */
	public static void applyTheme(ThemeListManagerTab themeListManagerTab, ThemeInfo selectedTheme,
			boolean recommend) {
		String themePath = selectedTheme.path;
		if (themePath == null) {
			themeListManagerTab.uiHandler.sendEmptyMessage(2);
			return;
		}
		// The built-in theme is identified by the theme directory plus a fixed folder name and is
		// stored as the empty key.
		if (themePath.equals(Environment.themeDir + "sogou")) {
			themeListManagerTab.currentTheme = "";
			themeListManagerTab.pendingIndex = selectedTheme.position;
			themeListManagerTab.pendingRow = selectedTheme.row;
			themeListManagerTab.onInstallSuccess();
		} else if (themePath.lastIndexOf(".ssf") != -1) {
			Intent intent = new Intent(themeListManagerTab.appContext, InstallThemeService.class);

			// The theme key is the file name without directory and extension, e.g. '/x/y/blue.ssf'
			// gives 'blue'.
			themeListManagerTab.currentTheme = themePath.substring(
					themePath.lastIndexOf(Environment.fileSeparator) + 1,
					themePath.lastIndexOf(".ssf"));
			// When the copy fails the service is not started and the pending index and row are
			// left as they were, although currentTheme already holds the new key.
			if (themeListManagerTab.copyThemeToTmp(themePath)) {
				intent.putExtra(extraTargetPath, Environment.customThemeDir);
				intent.putExtra(extraResolution, Environment.sysResolution);
				intent.setDataAndType(Uri.parse("/sdcard/sogou/sga/tmp/"
						+ pcThemeName + ".ssf"),
						actionInstall);
				// This path sends index 0 while the intent path in showThemeTab sends -1, so the
				// two install sources can be told apart by the receiver of the intent.
				intent.putExtra(extraIndex, 0);
				intent.putExtra(extraStartRecommend, recommend);
				intent.putExtra(ThemeListManagerTab.extraAssets, false);
				themeListManagerTab.pendingIndex = selectedTheme.position;
				themeListManagerTab.pendingRow = selectedTheme.row;
				themeListManagerTab.appContext.startService(intent);
			}
		}
	}

	public static void forwardDimCodeBitmap(ThemeListManagerTab themeListManagerTab, Bitmap dimCodeBitmap) {
		themeListManagerTab.showDimCodeBitmapInPreview(dimCodeBitmap);
	}

	/**
	 * 加载可见行的预览图，并回收不可见行的图片
	 * @param view
	 */
	public static void recycleOffscreenBitmaps(ThemeListManagerTab themeListManagerTab, AbsListView view) {
		// Runs in two passes: first it decodes missing previews for cards in the visible child
		// views, then it recycles preview and icon bitmaps of every theme whose row is off screen,
		// plus the ad bitmap once the first row has scrolled away.
		int visibleStart = view.getFirstVisiblePosition();
		int visibleEnd = view.getLastVisiblePosition();
		// In portrait with an ad, list position 0 is the ad, so the first visible position is
		// moved back one to turn child indexes into theme rows; a first visible position of 3 then
		// means theme row 2.
		if (!themeListManagerTab.isLandscape && themeListManagerTab.hasAd
				&& themeListManagerTab.adInfo != null) {
			visibleStart--;
		}

		// Walks the child views that are actually laid out; a child with no holder list as its tag
		// is skipped.
		for (int row = 0; row < visibleEnd - visibleStart + 1
				&& row < view.getChildCount(); row++) {
			View rowView = view.getChildAt(row);

			@SuppressWarnings("unchecked")
			ArrayList<ThemeItemViewHolder> tagList = (ArrayList<ThemeItemViewHolder>) rowView
					.getTag();
			if (tagList == null) {
				continue;
			}
			for (int pos = 0; pos < tagList.size(); pos++) {
				ThemeItemViewHolder holder = tagList.get(pos);
				if (holder.needsPreviewUpdate) {
					// Converts a row and column to a themeList index, e.g. theme row 2, column 1
					// with 4 columns is item 9; indexes past the end of the list, from a short
					// last row, are ignored.
					int item = (visibleStart + row)
							* themeListManagerTab.columnCount + pos;
					if (item < themeListManagerTab.themeList.size()) {
						ThemeInfo themeItem = (ThemeInfo) themeListManagerTab.themeList
								.get(item);
						// Decoding happens only for local themes whose preview is missing or
						// recycled; the holder is marked up to date before the adapter binds the
						// bitmap.
						if (isPreviewRecyclable(themeItem)) {
							loadPreviewImage(themeItem);
						}
						holder.needsPreviewUpdate = false;
						themeListManagerTab.themeAdapter.loadPreview(
								holder.squarePreview, themeItem);
					}
				}
			}
		}

		// Any bitmap dropped here is decoded again by the first pass when its row scrolls back
		// into view.
		if (themeListManagerTab.themeList != null) {
			for (int i = 0; i < themeListManagerTab.themeList.size(); i++) {
				if (themeListManagerTab.isRowOffscreen(i)) {
					ThemeInfo item = (ThemeInfo) themeListManagerTab.themeList.get(i);
					if (item != null) {
						if (item.previewDrawable != null) {
							((BitmapDrawable) item.previewDrawable).getBitmap()
									.recycle();
						}
						item.previewDrawable = null;
						if (item.iconDrawable != null) {
							((BitmapDrawable) item.iconDrawable).getBitmap()
									.recycle();
						}
						item.iconDrawable = null;
					}
				}
			}

			// The ad bitmap is recycled once the first visible row is past 0, and createAdItemView
			// decodes it again when needed.
			if (themeListManagerTab.adLayout != null && themeListManagerTab.adDrawable != null
					&& themeListManagerTab.firstVisibleRow > 0) {
				((BitmapDrawable) themeListManagerTab.adDrawable).getBitmap().recycle();
				themeListManagerTab.adDrawable = null;
			}
		}
	}

	/**
	 * Shows a long name on two lines: nameView gets the longest prefix that fits nameMaxWidth and
	 * additionView the next piece that fits, any further text being dropped. Example: if 5
	 * characters of a 9-character name fit, nameView shows characters 0 to 5 and additionView
	 * starts at 5. Names of nameLengthLimit characters or fewer, and null, are set directly with
	 * the second line hidden.
	 */
	public static void setThemeName(ThemeListManagerTab themeListManagerTab, TextView nameView,
			TextView additionView, String name) {
		additionView.setVisibility(View.GONE);

		if (name != null && name.length() > nameLengthLimit) {
			String info = "showName = " + name.length();
			// Paint and width are cached on the first long name, so later views are measured with
			// that first text size.
			if (themeListManagerTab.namePaint == null) {
				themeListManagerTab.namePaint = new Paint();
				themeListManagerTab.namePaint.setTextSize(nameView.getTextSize());
			}

			if (themeListManagerTab.nameMaxWidth == 0.0F)
				themeListManagerTab.nameMaxWidth = themeListManagerTab.appContext.getApplicationContext()
						.getResources().getDisplayMetrics().density
						* nameWidthDp;

			int fitNumber = themeListManagerTab.measureTextFit(name, 0);
			nameView.setText(name.substring(0, fitNumber));
			if (fitNumber < name.length()) {
				additionView.setVisibility(View.VISIBLE);
				additionView.setText(name.substring(fitNumber,
						themeListManagerTab.measureTextFit(name, fitNumber)));
			}
		} else {
			nameView.setText(name);
		}
	}

	/**
	 * Deletes the archive at fileName and removes the entry at selectedPosition from themeList, so
	 * selectedPosition must point at that file's card. A null or empty name, or a file that no
	 * longer exists, changes nothing.
	 */
	public static void deleteThemeFile(ThemeListManagerTab themeListManagerTab, String fileName) {
		if (fileName == null || fileName.equals(""))
			return;

		File theme = new File(fileName);
		if (theme.exists()) {
			themeListManagerTab.lastFileName = fileName.substring(fileName
					.lastIndexOf(Environment.fileSeparator) + 1);
			theme.delete();
			themeListManagerTab.themeList.remove(themeListManagerTab.selectedPosition);
			// Both counters drop by one so the paging arithmetic stays in step with the shorter
			// list.
			themeListManagerTab.themeTotalCount--;
			themeListManagerTab.refreshedCount--;

			// The list is hidden while the adapter is notified and shown again afterwards, forcing
			// the rows to be rebuilt.
			themeListManagerTab.themeListView.setVisibility(View.GONE);
			if (themeListManagerTab.themeAdapter != null) {
				themeListManagerTab.themeAdapter.notifyDataSetChanged();
			}
			themeListManagerTab.themeListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Decodes the square preview named by squarePicName from the theme archive into
	 * previewDrawable, only when none is set. The name is trimmed and lower-cased first; if no
	 * such entry exists, the part after the first dot is upper-cased and tried again, so 'Pre.Png'
	 * tries 'pre.png' then 'pre.PNG'. Exceptions are printed and leave previewDrawable unchanged,
	 * and the zip is closed in the finally block.
	 */
	private static void loadPreviewImage(ThemeInfo item) {
		if (item.previewDrawable == null) {
			File f = new File(item.path);
			if (f.exists()) {
				ZipFile zip = null;
				try {
					zip = new ZipFile(f);

					BitmapFactory.Options opt = new BitmapFactory.Options();
					// The first read only measures the image into opt, and the entry is opened a
					// second time because the first stream has been consumed.
					opt.inJustDecodeBounds = true;

					if (item.squarePicName != null
							&& !item.squarePicName.trim().equals("")) {
						item.squarePicName = item.squarePicName.trim()
								.toLowerCase();
						ZipEntry entry = zip.getEntry(item.squarePicName);
						if (entry != null) {
							InputStream is = zip.getInputStream(entry);
							BitmapFactory.decodeStream(is, null, opt);
							StreamUtil.closeStream(is);

							is = zip.getInputStream(entry);
							// The decode receives the measured width and height and a quarter of
							// Environment.fractionBase; a null result leaves previewDrawable
							// unset.
							Bitmap b = BitmapUtil.decodeFileStream(is,
									Environment.fractionBase / 4, opt.outWidth,
									opt.outHeight);
							StreamUtil.closeStream(is);

							if (b != null)
								item.previewDrawable = new BitmapDrawable(b);
						} else {
							// With no dot in the name, indexOf gives -1, so the prefix is empty
							// and the whole name is upper-cased.
							int idx = item.squarePicName.indexOf('.');
							item.squarePicName = item.squarePicName.substring(
									0, idx + 1)
									+ item.squarePicName.substring(idx + 1)
											.toUpperCase();

							entry = zip.getEntry(item.squarePicName);
							if (entry != null) {
								InputStream is = zip.getInputStream(entry);
								BitmapFactory.decodeStream(is, null, opt);
								StreamUtil.closeStream(is);

								is = zip.getInputStream(entry);
								Bitmap b = BitmapUtil.decodeFileStream(is,
										Environment.fractionBase / 4,
										opt.outWidth, opt.outHeight);
								StreamUtil.closeStream(is);

								if (b != null)
									item.previewDrawable = new BitmapDrawable(b);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					StreamUtil.closeZipFile(zip);
				}
			}
		}
	}

	/**
	 * Public entry to loadPreviewImage for the adapter and other classes.
	 */
	public static void loadSquarePreview(ThemeInfo item) {
		loadPreviewImage(item);
	}

	public static boolean needsPreviewLoad(ThemeInfo item) {
		return isPreviewRecyclable(item);
	}

	public static boolean isPreviewShowing(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.isPreviewShowing;
	}

	/**
	 * True for a local theme, meaning not recommended and with a non-empty themeKey, whose preview
	 * is missing or already recycled; user-directory themes have key '' and are excluded. themeKey
	 * must not be null, since equals is called on it.
	 */
	private static boolean isPreviewRecyclable(ThemeInfo item) {
		if (item != null && !item.isRecommend && !item.themeKey.equals("")
				&& (item.previewDrawable == null
						|| ((BitmapDrawable) item.previewDrawable).getBitmap()
								.isRecycled())) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isItemOffscreen(ThemeListManagerTab themeListManagerTab, int position) {
		return themeListManagerTab.isRowOffscreen(position);
	}

	public static boolean setInstalling(ThemeListManagerTab themeListManagerTab, boolean installing) {
		themeListManagerTab.isInstalling = installing;
		return themeListManagerTab.isInstalling;
	}

	public static int getColumnCount(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.columnCount;
	}

	public static int setLastVisibleRow(ThemeListManagerTab themeListManagerTab, int lastRow) {
		themeListManagerTab.lastVisibleRow = lastRow;
		return themeListManagerTab.lastVisibleRow;
	}

	public static ThemeInfo getDimCodeTheme(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.dimCodeTheme;
	}

	public static ThemedProgressDialog getDownloadDialog(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.downloadDialog;
	}

	public static AlertDialog getOkDialog(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.okDialog;
	}

	public static Context getAppContext(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.appContext;
	}

	/**
	 * 卡片列表显示完成标识（显示成功，非生命周期）
	 * @return
	 */
	public static boolean isLoadFinished(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.isLoadFinished;
	}

	public static View createRefreshLayout(
			ThemeListManagerTab themeListManagerTab) {
		themeListManagerTab.refreshLayout = (LinearLayout) themeListManagerTab.inflater.inflate(
				R.layout.theme_manager_refresh_layout, null, false);
		return themeListManagerTab.refreshLayout;
	}
	public static RelativeLayout getAdLayout(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.adLayout;
	}
	public static String resetThemeName(ThemeListManagerTab themeListManagerTab) {
		themeListManagerTab.installingThemeName = null;
		return themeListManagerTab.installingThemeName;
	}
	public static List getRefreshedThemeList(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.refreshedThemeList;
	}
	public static List setRefreshedThemeList(ThemeListManagerTab themeListManagerTab, List refreshedThemeList) {
		themeListManagerTab.refreshedThemeList = refreshedThemeList;
		return themeListManagerTab.refreshedThemeList;
	}
	/**
	 * Public entry so other classes, such as the install result handling, can run
	 * onInstallSuccess.
	 */
	public static void callOnInstallSuccess(ThemeListManagerTab themeListManagerTab) {
		themeListManagerTab.onInstallSuccess();
	}

	/**
	 * Builds the restart dialog on first use, closes a showing download dialog, then sets title,
	 * buttons and message again on each call; the positive button goes to ConfirmListener and the
	 * negative one does nothing.
	 */
	public static void showRestartDialog(ThemeListManagerTab themeListManagerTab, String message) {
		if (themeListManagerTab.restartDialog == null) {
			SettingManager.getInstance(themeListManagerTab.activityContext);
			themeListManagerTab.restartDialog = SettingManager.getAlertDialog(themeListManagerTab.activityContext);
		}

		if (themeListManagerTab.downloadDialog != null && themeListManagerTab.downloadDialog.isShowing()) {
			themeListManagerTab.downloadDialog.dismiss();
		}

		themeListManagerTab.restartDialog.setTitle(R.string.sogou_settingguide_dialogtitle);

		themeListManagerTab.restartDialog.setButton(
				AlertDialog.BUTTON_POSITIVE,
				themeListManagerTab.activityContext
						.getString(R.string.voice_restart_listen),
				new ConfirmListener(themeListManagerTab));
		themeListManagerTab.restartDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				themeListManagerTab.activityContext.getString(R.string.cancel),
				new NoOpDialogListener());
		themeListManagerTab.restartDialog.setMessage(message);
		themeListManagerTab.restartDialog.show();
	}

	public static boolean isLegacyMode() {
		return false;
	}

	public static boolean isRestartRequired(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.isRestartRequired;
	}

	public static boolean setNeedsRefresh(ThemeListManagerTab themeListManagerTab, boolean needsRefresh) {
		themeListManagerTab.needsRefresh = needsRefresh;
		return themeListManagerTab.needsRefresh;
	}
	public static int setInstalledIndex(ThemeListManagerTab themeListManagerTab, int installedIndex) {
		themeListManagerTab.installedIndex = installedIndex;
		return themeListManagerTab.installedIndex;
	}

	/**
	 * Drops the download dialog reference without dismissing it and returns null.
	 */
	public static ThemedProgressDialog clearDownloadDialog(ThemeListManagerTab themeListManagerTab) {
		themeListManagerTab.downloadDialog = null;
		return null;
	}

	public static RelativeLayout getPreviewLayout(
			ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.previewLayout;
	}

	public static String getDimCodeMessage(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.dimCodeMessage;
	}

	/**
	 * Marks the card list unfinished and runs ThemeListResetTask on a new thread; an earlier
	 * loadThread is replaced without being interrupted.
	 */
	public static void startLoadingThread(ThemeListManagerTab themeListManagerTab) {
		themeListManagerTab.isLoadFinished = false;
		themeListManagerTab.loadThread = new Thread(new ThemeListResetTask(themeListManagerTab));

		themeListManagerTab.loadThread.start();
	}

	/**
	 * Reuses one confirm dialog whose only button is OK; the listener receives the message shown.
	 */
	public static void showOkDialog(ThemeListManagerTab themeListManagerTab, String message) {
		if (themeListManagerTab.confirmDialog == null) {
			SettingManager.getInstance(themeListManagerTab.appContext);
			themeListManagerTab.confirmDialog = SettingManager
					.getAlertDialog(themeListManagerTab.activityContext);
		}

		themeListManagerTab.confirmDialog
				.setTitle(R.string.sogou_settingguide_dialogtitle);

		OkMessageListener okListener = new OkMessageListener(themeListManagerTab,
				message);
		themeListManagerTab.confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				themeListManagerTab.activityContext.getString(R.string.ok), okListener);
		themeListManagerTab.confirmDialog.setMessage(message);
		themeListManagerTab.confirmDialog.show();
	}

	public static boolean isNeedsRefresh(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.needsRefresh;
	}

	public static int setLastIndex(ThemeListManagerTab themeListManagerTab, int lastIndex) {
		themeListManagerTab.lastIndex = lastIndex;
		return themeListManagerTab.lastIndex;
	}

	public static String getLastFileName(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.lastFileName;
	}

	/**
	 * Shows the install dialog with the loading text and a blurred background, unless it is
	 * missing or already showing.
	 */
	public static void showLoadingDialog(ThemeListManagerTab themeListManagerTab) {
		if (themeListManagerTab.installDialog != null
				&& !themeListManagerTab.installDialog.isShowing()) {
			themeListManagerTab.installDialog
					.setMessage(themeListManagerTab.activityContext
							.getString(R.string.msg_theme_loading));
			themeListManagerTab.installDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			themeListManagerTab.installDialog.show();
		}
	}

	/**
	 * Prefers the browser package's launch intent, turned into a VIEW intent for the address, and
	 * falls back to a plain VIEW intent; NEW_TASK is needed because appContext is not an activity.
	 * TaskRunner starts only after the browser was launched, and exceptions such as a null address
	 * are printed.
	 */
	public static void openBrowser(ThemeListManagerTab themeListManagerTab, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = themeListManagerTab.appContext
					.getPackageManager().getLaunchIntentForPackage(
							"com.android.browser");
			if (intent != null) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(uri);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// launch browser
			if (Environment.isSystemActivityAvailable(themeListManagerTab.appContext,
					intent, null)
					|| Environment.isSystemServiceAvailable(
							themeListManagerTab.appContext, intent, null)) {
				themeListManagerTab.appContext.startActivity(intent);

				themeListManagerTab.browserThread = new Thread(
						new TaskRunner(themeListManagerTab));
				themeListManagerTab.browserThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isInstalling(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.isInstalling;
	}

	public static int setSelectedPosition(ThemeListManagerTab themeListManagerTab,
			int position) {
		themeListManagerTab.selectedPosition = position;
		return themeListManagerTab.selectedPosition;
	}

	public static String getPreviewPath(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.adImagePath;
	}

	/**
	 * Decodes a candidate-bar picture into iconDrawable for a local theme, trying candidatePicName
	 * and then the names in skin.ini under General/preview_comp, Scheme_H1/pic and
	 * Scheme_H2/pinyin_pic. Each name is tried lower-cased and then with an upper-cased extension,
	 * and the first bitmap decoded ends the search. Recommended themes are skipped, and errors are
	 * printed with the zip closed in the finally block.
	 */
	public static void loadThemeImages(ThemeInfo item) {
		if (!item.isRecommend) {
			File f = new File(item.path);
			if (f.exists()) {
				ZipFile zip = null;
				try {
					zip = new ZipFile(f);

					Bitmap b = null;

					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Bounds-only decoding into opt precedes every real decode, and each entry is
					// reopened because the measuring pass consumes the stream.
					opt.inJustDecodeBounds = true;

					if (item.candidatePicName != null
							&& !item.candidatePicName.trim().equals("")) {
						item.candidatePicName = item.candidatePicName.trim()
								.toLowerCase();
						ZipEntry entry = zip.getEntry(item.candidatePicName);
						if (entry != null) {
							InputStream is = zip.getInputStream(entry);
							BitmapFactory.decodeStream(is, null, opt);
							StreamUtil.closeStream(is);

							is = zip.getInputStream(entry);
							b = BitmapUtil.decodeFileStream(is,
									Environment.fractionBase / 4, opt.outWidth,
									opt.outHeight);
							StreamUtil.closeStream(is);

							if (b != null) {
								item.iconDrawable = new BitmapDrawable(b);
							}
						} else {
							// retry with the extension in upper case
							int idx = item.candidatePicName.indexOf('.');
							item.candidatePicName = item.candidatePicName
									.substring(0, idx + 1)
									+ item.candidatePicName.substring(idx + 1)
											.toUpperCase();

							entry = zip.getEntry(item.candidatePicName);
							if (entry != null) {
								InputStream is = zip.getInputStream(entry);
								BitmapFactory.decodeStream(is, null, opt);
								StreamUtil.closeStream(is);

								is = zip.getInputStream(entry);
								b = BitmapUtil.decodeFileStream(is,
										Environment.fractionBase / 4,
										opt.outWidth, opt.outHeight);
								StreamUtil.closeStream(is);

								if (b != null) {
									item.iconDrawable = new BitmapDrawable(b);
								}
							}
						}
					}

					// fall back to the pictures named in skin.ini
					if (b == null) {
						ZipEntry entry = zip.getEntry("skin.ini");
						if (entry != null) {
							InputStream ins = zip.getInputStream(entry);
							// The charset is detected on one stream and the text converted from a
							// second stream into a temporary ini file that INIFile can read; that
							// file is deleted afterwards.
							String encoding = CustomThemeExtractor
									.getCharsetEncoding(ins);
							StreamUtil.closeStream(ins);

							ins = zip.getInputStream(entry);
							CustomThemeExtractor.transferCharset(ins, encoding,
									"/sdcard/sogou/sga/tmp.ini", null);
							StreamUtil.closeStream(ins);

							INIFile iniFile = new INIFile("/sdcard/sogou/sga/tmp.ini");

							if (b == null) {
								item.candidatePicName = ThemeUtils.getText(
										iniFile, "General", "preview_comp",
										null);
								if (item.candidatePicName != null
										&& !item.candidatePicName.trim()
												.equals("")) {
									item.candidatePicName = item.candidatePicName
											.trim().toLowerCase();
									entry = zip.getEntry(item.candidatePicName);
									if (entry != null) {
										InputStream is = zip
												.getInputStream(entry);
										BitmapFactory.decodeStream(is, null,
												opt);
										StreamUtil.closeStream(is);

										is = zip.getInputStream(entry);
										b = BitmapUtil.decodeFileStream(is,
												Environment.fractionBase / 4,
												opt.outWidth, opt.outHeight);
										StreamUtil.closeStream(is);

										if (b != null) {
											item.iconDrawable = new BitmapDrawable(
													b);
										}
									} else {
										int idx = item.candidatePicName
												.indexOf('.');
										item.candidatePicName = item.candidatePicName
												.substring(0, idx + 1)
												+ item.candidatePicName
														.substring(idx + 1)
														.toUpperCase();
										entry = zip
												.getEntry(item.candidatePicName);
										if (entry != null) {
											InputStream is = zip
													.getInputStream(entry);
											BitmapFactory.decodeStream(is,
													null, opt);
											StreamUtil.closeStream(is);

											is = zip.getInputStream(entry);
											b = BitmapUtil.decodeFileStream(is,
													Environment.fractionBase / 4,
													opt.outWidth, opt.outHeight);
											StreamUtil.closeStream(is);

											if (b != null) {
												item.iconDrawable = new BitmapDrawable(
														b);
											}
										}
									}
								}
							}

							if (b == null) {
								item.candidatePicName = ThemeUtils.getText(
										iniFile, "Scheme_H1", "pic", null);
								if (item.candidatePicName != null
										&& !item.candidatePicName.trim()
												.equals("")) {
									item.candidatePicName = item.candidatePicName
											.trim().toLowerCase();
									entry = zip.getEntry(item.candidatePicName);
									if (entry != null) {
										InputStream is = zip
												.getInputStream(entry);
										BitmapFactory.decodeStream(is, null,
												opt);
										StreamUtil.closeStream(is);

										is = zip.getInputStream(entry);
										b = BitmapUtil.decodeFileStream(is,
												Environment.fractionBase / 4,
												opt.outWidth, opt.outHeight);
										StreamUtil.closeStream(is);

										if (b != null) {
											item.iconDrawable = new BitmapDrawable(
													b);
										}
									} else {
										int idx = item.candidatePicName
												.indexOf('.');
										item.candidatePicName = item.candidatePicName
												.substring(0, idx + 1)
												+ item.candidatePicName
														.substring(idx + 1)
														.toUpperCase();
										entry = zip
												.getEntry(item.candidatePicName);
										if (entry != null) {
											InputStream is = zip
													.getInputStream(entry);
											BitmapFactory.decodeStream(is,
													null, opt);
											StreamUtil.closeStream(is);

											is = zip.getInputStream(entry);
											b = BitmapUtil.decodeFileStream(is,
													Environment.fractionBase / 4,
													opt.outWidth, opt.outHeight);
											StreamUtil.closeStream(is);

											if (b != null) {
												item.iconDrawable = new BitmapDrawable(
														b);
											}
										}
									}
								}
							}

							if (b == null) {
								item.candidatePicName = ThemeUtils.getText(
										iniFile, "Scheme_H2", "pinyin_pic", null);
								if (item.candidatePicName != null
										&& !item.candidatePicName.trim()
												.equals("")) {
									item.candidatePicName = item.candidatePicName
											.trim().toLowerCase();
									entry = zip.getEntry(item.candidatePicName);
									if (entry != null) {
										InputStream is = zip
												.getInputStream(entry);
										BitmapFactory.decodeStream(is, null,
												opt);
										StreamUtil.closeStream(is);

										is = zip.getInputStream(entry);
										b = BitmapUtil.decodeFileStream(is,
												Environment.fractionBase / 4,
												opt.outWidth, opt.outHeight);
										StreamUtil.closeStream(is);

										if (b != null) {
											item.iconDrawable = new BitmapDrawable(
													b);
										}
									} else {
										int idx = item.candidatePicName
												.indexOf('.');
										item.candidatePicName = item.candidatePicName
												.substring(0, idx + 1)
												+ item.candidatePicName
														.substring(idx + 1)
														.toUpperCase();
										entry = zip
												.getEntry(item.candidatePicName);
										if (entry != null) {
											InputStream is = zip
													.getInputStream(entry);
											BitmapFactory.decodeStream(is,
													null, opt);
											StreamUtil.closeStream(is);

											is = zip.getInputStream(entry);
											b = BitmapUtil.decodeFileStream(is,
													Environment.fractionBase / 4,
													opt.outWidth, opt.outHeight);
											StreamUtil.closeStream(is);

											if (b != null) {
												item.iconDrawable = new BitmapDrawable(
														b);
											}
										}
									}
								}
							}
						}

						// clean up
						File iniTmp = new File("/sdcard/sogou/sga/tmp.ini");
						if (iniTmp.exists()) {
							iniTmp.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					StreamUtil.closeZipFile(zip);
				}
			}
		}
	}

	/**
	 * Flips edit mode, clears needsRefresh, rebuilds the rows by hiding the list around
	 * notifyDataSetChanged, and gives one short vibration; the Vibrator is looked up once and
	 * cached.
	 */
	public static void toggleEditMode(ThemeListManagerTab themeListManagerTab) {
		themeListManagerTab.isEditMode = !themeListManagerTab.isEditMode;

		themeListManagerTab.needsRefresh = false;

		themeListManagerTab.themeListView.setVisibility(View.GONE);
		if (themeListManagerTab.themeAdapter != null) {
			themeListManagerTab.themeAdapter.notifyDataSetChanged();
		}
		themeListManagerTab.themeListView.setVisibility(View.VISIBLE);
		if (themeListManagerTab.vibrator == null) {
			themeListManagerTab.vibrator = (Vibrator) themeListManagerTab.activityContext
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		themeListManagerTab.vibrator.vibrate(VIBRATE_PATTERN, -1);
	}

	/**
	 * Loads the image file at value into the ad view through setAdImage; no prompt is shown.
	 */
	public static void showRestartPrompt(ThemeListManagerTab themeListManagerTab, String value) {
		themeListManagerTab.setAdImage(value);
	}

	/**
	 * Creates the download dialog on first use and configures it as non-cancelable with a Cancel
	 * button handled by DimCodeDialogListener; it does not show the dialog.
	 */
	public static void showDownloadDialog(ThemeListManagerTab themeListManagerTab) {
		if (themeListManagerTab.downloadDialog == null) {
			themeListManagerTab.downloadDialog = new ThemedProgressDialog(
					themeListManagerTab.activityContext);
		}
		if (themeListManagerTab.downloadDialog != null) {
			themeListManagerTab.downloadDialog.setStyle(1);
			themeListManagerTab.downloadDialog
					.setTitle(themeListManagerTab.activityContext
							.getString(R.string.sogou_settingguide_dialogtitle));
			themeListManagerTab.downloadDialog
					.setMessage(themeListManagerTab.activityContext
							.getString(R.string.msg_theme_downloading));
			themeListManagerTab.downloadDialog.setIcon(R.drawable.logo);
			themeListManagerTab.downloadDialog.setCancelable(false);

			DimCodeDialogListener cancelListener = new DimCodeDialogListener(
					themeListManagerTab);
			themeListManagerTab.downloadDialog.setButton(
					AlertDialog.BUTTON_NEGATIVE,
					themeListManagerTab.activityContext
							.getString(R.string.cancel), cancelListener);
		}
	}
	/**
	 * 卡片列表loading方法
	 */
	public static boolean reloadThemeList(ThemeListManagerTab themeListManagerTab) {
		// Counters and the duplicate-name list start from zero so the paged loaders below begin a
		// fresh pass.
		themeListManagerTab.refreshedCount = 0;
		themeListManagerTab.themeTotalCount = 0;
		themeListManagerTab.themeCount = 0;
		themeListManagerTab.seenThemeNames = null;

		Message msg = Message.obtain();
		msg.what = 10;
		msg.arg1 = 1;
		// Without a handler nothing is loaded and false is returned; otherwise message 10 with
		// arg1 1 is queued before loading starts.
		if (themeListManagerTab.uiHandler != null) {
			themeListManagerTab.uiHandler.sendMessage(msg);

			if (themeListManagerTab.refreshedThemeList != null) {
				themeListManagerTab.refreshedThemeList.clear();
			}
			themeListManagerTab.refreshedThemeList = null;
			themeListManagerTab.refreshedThemeList = new ArrayList();

			if (SettingManager.getInstance(themeListManagerTab.appContext)
					.isAdEnabled()) {
				if (themeListManagerTab.adConnection == null) {
					themeListManagerTab.adConnection = new InternetConnection(
							themeListManagerTab.appContext,
							Environment.themeAdvertisementDir
									+ Environment.themeAdvertisementXml);
				}
				// adInfo is fetched once and kept for later reloads, while hasAd is recomputed
				// only when ads are enabled.
				if (themeListManagerTab.adInfo == null) {

					themeListManagerTab.adInfo = themeListManagerTab.adConnection
							.loadServerInfo();
				}
				themeListManagerTab.hasAd = (themeListManagerTab.adInfo != null);
			}

			// The order matters: recommended cards come first, then user theme directories, which
			// raise refreshedCount above zero, then the first page of local archives indexed from
			// that count.
			if (SettingManager.getInstance(themeListManagerTab.appContext)
					.isRecommendEnabled()) {
				themeListManagerTab.loadRecommendThemes();
			}

			UserThemeManager.getInstance().reloadThemes();
			themeListManagerTab.loadUserThemes();

			themeListManagerTab.loadLocalThemes();

			return true;
		}
		return false;
	}
	public static void noOp() {

	}

	/**
	 * Runs ResolutionThemeUpdater on a new thread stored in loadThread, replacing any earlier
	 * reference.
	 */
	public static void startRecommendThread(ThemeListManagerTab themeListManagerTab) {
		themeListManagerTab.loadThread = new Thread(new ResolutionThemeUpdater(themeListManagerTab));
		themeListManagerTab.loadThread.start();
	}

	public static boolean isUnzipping(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.isUnzipping;
	}

	/**
	 * Public entry to loadLocalThemes; it continues paging from the current counters rather than
	 * restarting.
	 */
	public static void loadThemeFiles(ThemeListManagerTab themeListManagerTab) {
		themeListManagerTab.loadLocalThemes();
	}

	public static boolean isLandscape(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.isLandscape;
	}

	public static void updateFloatPreviewWindow(ThemeListManagerTab themeListManagerTab) {
		themeListManagerTab.updateFloatPreviewWindow();
	}

	public static boolean hasAd(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.hasAd;
	}

	/**
	 * Checks storage and then network, posting 110 or 108 on failure; otherwise it fetches the
	 * theme at dimCodeUrl with this object as progress listener. A null or empty address does
	 * nothing.
	 */
	public static void startDimCodeRequest(ThemeListManagerTab themeListManagerTab) {
		if (!Environment.isCanUseSdCard()) {
			themeListManagerTab.uiHandler.sendEmptyMessage(110);
		} else if (!Environment.isNetworkAvailable(themeListManagerTab.appContext)) {
			themeListManagerTab.uiHandler.sendEmptyMessage(108);
		} else if (themeListManagerTab.dimCodeUrl != null
				&& !themeListManagerTab.dimCodeUrl.equals("")) {
			themeListManagerTab.dimCodeController = new ThemeDimCodeController(
					themeListManagerTab.activity, themeListManagerTab.dimCodeUrl);
			themeListManagerTab.dimCodeController.setProgressListener(themeListManagerTab);
			themeListManagerTab.dimCodeController.loadTheme();
		}
	}

	public static boolean isEditModeActive(ThemeListManagerTab themeListManagerTab) {
		return themeListManagerTab.isEditMode;
	}


	/**
	 * Builds dialogs, popups, folders and receivers at once, so construction writes to storage and
	 * registers receivers that onDestroy must unregister. Assets are unpacked on this thread when
	 * SettingManager asks for it.
	 */
	public ThemeListManagerTab(SogouIMETabActivity activity) {
		this.activity = activity;
		activityContext = activity;
		appContext = activityContext.getApplicationContext();

		inflater = (LayoutInflater) activityContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		previewController = new BarcodeIntentEncoder(appContext);
		uiHandler = new ThemeHandler(this.activity);
		// The local theme, 2D-code and merged-image folders are created up front because later
		// steps write files into them without checking.
		File sourceDir = new File("/sdcard/sogou/sga/");
		if (!sourceDir.exists()) {
			sourceDir.mkdirs();
		}
		sourceDir = new File("/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/dimcode/");
		if (!sourceDir.exists()) {
			sourceDir.mkdirs();
		}
		File dir = new File("/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/mergetheme/");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		prefsEditor = prefs.edit();
		// currentTheme is still null here, so the stored key is read, with '' standing for the
		// built-in theme.
		if (currentTheme == null) {
			currentTheme = prefs.getString(activityContext
					.getString(R.string.pref_theme_current_used), "");
		}

		themeConnection = new InternetConnection(appContext,
				Environment.messageTmpXml);
		instance = this;

		installDialog = new ThemedProgressDialog(activityContext);
		installDialog.setTitle(R.string.title_theme_setting);
		installDialog.setIcon(R.drawable.logo);
		installDialog.setStyle(0);
		installDialog.setCancelable(false);
		installDialog.setMessage(activityContext
				.getString(R.string.msg_theme_insatlling));

		// The install dialog is non-cancelable, and MenuKeyListener handles its key events.
		installDialog.setOnKeyListener(new MenuKeyListener());

		SettingManager.getInstance(appContext);
		deleteDialog = SettingManager.getAlertDialog(activityContext);
		deleteDialog.setIcon(R.drawable.logo);
		deleteDialog.setTitle(activityContext
				.getString(R.string.title_theme_manager_delete));

		DeleteConfirmListener confirmDeleteListener = new DeleteConfirmListener(this);
		deleteDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				activityContext.getString(R.string.btn_yes),
				confirmDeleteListener);
		deleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				activityContext.getString(R.string.btn_no),
				new NoOpDialogListener());

		deleteDialog.setOnKeyListener(new DeleteDialogKeyListener());

		// previewWindow is null in a new object, so this block runs once per construction; the
		// inner check repeats the outer one.
		if (previewWindow == null) {
			if (previewWindow == null) {
				previewWindow = new PopupWindow(activityContext);
				previewWindow.setBackgroundDrawable(null);
			}

			previewContainer = (ThemeTabPreviewContainer) inflater.inflate(
					R.layout.theme_tab_preview_container, null, false);
			previewContainer.bindViews();
			previewContainer.setService(instance);
			previewWindow.setContentView(previewContainer);

			overlayView = new View(activityContext);
			overlayView.setBackgroundDrawable(null);
			overlayView.setOnTouchListener(overlayTouchListener);

			// The overlay is a full-screen, touchable but non-focusable window with the overlay
			// drawable as background, so it dims the tab and takes taps while leaving focus alone.
			overlayWindow = new PopupWindow(overlayView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			overlayWindow.setBackgroundDrawable(activityContext.getResources()
					.getDrawable(R.drawable.theme_preview_overlay));
			overlayWindow.setClippingEnabled(false);
			overlayWindow.setOutsideTouchable(false);
			overlayWindow.setTouchable(true);
			overlayWindow.setFocusable(false);
			overlayWindow.update();
		}

		UserThemeManager$Builder.build(Environment.themeSogouDir,
				Environment.themesDir);

		themeReceiver = new ThemeBroadcastReceiver(this);
		IntentFilter themeFilter = new IntentFilter();
		themeFilter.addAction(uiAction);
		themeFilter.addAction("com.sohu.inputmethod.install.dimcode.theme");
		// RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to the theme receiver.
		activityContext.registerReceiver(themeReceiver, themeFilter, Context.RECEIVER_NOT_EXPORTED);

		if (mediaReceiver == null) {
			mediaReceiver = new MediaMountReceiver(this);
			IntentFilter mediaFilter = new IntentFilter();
			mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media mount and eject broadcasts carry file: URIs, so the filter needs that data
			// scheme to match them.
			mediaFilter.addDataScheme("file");
			activityContext.registerReceiver(mediaReceiver, mediaFilter);
		}

		// Watches the local theme folder for file changes through ThemeFileObserver until
		// onDestroy.
		themeFileObserver = new ThemeFileObserver(this, "/sdcard/sogou/sga/", (byte) 0);
		themeFileObserver.startWatching();

		if (SettingManager.getInstance(appContext).isAssetUnzipNeeded()) {
			this.unzipAssetThemes();
		}
	}

	/**
	 * 主题列表显示初始化
	 * @param intent
	 * @return
	 */
	public final View showThemeTab(Intent intent) {
		// Grid geometry: columns are the physical width over 105, a page is rows times columns,
		// and cards share the pixel width equally, e.g. 480 physical units give 4 columns and 480
		// px gives 120 px per card.
		columnCount = Environment.getPhysicalWidth(activityContext) / 105;
		maxCountPerPage = Environment.getPhysicalHeight(activityContext) / 105 * columnCount;
		itemWidth = activityContext.getResources().getDisplayMetrics().widthPixels
				/ columnCount;

		boolean landscape = (activityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		// The first call builds the root view, buttons, adapter and listeners; later calls keep
		// the views, clear transient state if the orientation changed, and post message 15 to
		// redraw.
		if (rootLayout == null) {
			rootLayout = (RelativeLayout) inflater.inflate(
					R.layout.tab_theme_manage_list, null, true);

			controlView = (RelativeLayout) rootLayout.findViewById(R.id.theme_manager_control_view);

			firstPageButton = (ImageTextButton) rootLayout.findViewById(R.id.theme_manager_button_firstpage);
			firstPageButton.setText(activityContext.getString(R.string.title_theme_manager_button_firstpage));
			firstPageButton.setColor(activityContext.getResources().getColor(
					R.color.white));
			firstPageButton.setOnClickListener(new FirstPageClickListener(this));

			groupButton = (ImageTextButton) rootLayout.findViewById(R.id.theme_manager_button_group);
			groupButton.setText(activityContext.getString(R.string.title_theme_manager_button_group));
			groupButton.setColor(activityContext.getResources().getColor(
					R.color.white));
			groupButton.setOnClickListener(new GroupClickListener(this));

			rankButton = (ImageTextButton) rootLayout.findViewById(R.id.theme_manager_button_rank);
			rankButton.setText(activityContext.getString(R.string.title_theme_manager_button_rank));
			rankButton.setColor(activityContext.getResources().getColor(
					R.color.white));
			rankButton.setOnClickListener(new RankClickListener(this));

			searchButton = (ImageTextButton) rootLayout.findViewById(R.id.theme_manager_button_search);
			searchButton.setText(activityContext.getString(R.string.title_theme_manager_button_search));
			searchButton.setColor(activityContext.getResources().getColor(
					R.color.white));
			searchButton.setOnClickListener(new SearchClickListener(this));

			String info = "----initThemeList---mThemeCount = " + themeCount
					+ "   mRowItemCounts = " + columnCount + "    mRowCounts = "
					+ rowCount;
			themeListView = (ListView) rootLayout.findViewById(R.id.theme_list);
			themeAdapter = new ThemeListAdapter(this);
			themeListView.setAdapter(themeAdapter);
			themeListView.setOnScrollListener(scrollListener);
			themeListView.setOnTouchListener(listTouchListener);

			// Without an intent the first load is triggered by message 4; with one, the intent
			// path below handles it.
			if (intent == null) {
				uiHandler.sendEmptyMessage(4);
			}
		} else {
			if (landscape != isLandscape) {
				clearTransientState();
			}
			needsRefresh = false;
			uiHandler.sendEmptyMessage(15);
		}
		isLandscape = landscape;
		// In landscape the button bar is hidden unless Environment.deviceMode is set.
		if (!Environment.deviceMode && isLandscape) {
			controlView.setVisibility(View.GONE);
		} else {
			controlView.setVisibility(View.VISIBLE);
		}

		// An intent with a file or content URI opens an archive: the path is cut to begin at
		// '/sdcard/', '/mnt/' or '/storage/', so '/root/storage/emulated/0/x.ssf' becomes
		// '/storage/emulated/0/x.ssf'. Other schemes leave the path empty and nothing is opened.
		if (intent != null) {
			String fullPath = "";
			Uri data = intent.getData();
			if (data != null && data.toString().length() > 0) {
				String scheme = data.getScheme();
				if ("file".equals(scheme)) {
					fullPath = data.getPath();
				} else if ("content".equals(scheme)) {
					fullPath = data.getPath();
				}
			}

			int sdcardIdx = fullPath.indexOf("/sdcard/");
			if (sdcardIdx == -1) {
				sdcardIdx = fullPath.indexOf("/mnt/");
			}
			if (sdcardIdx == -1) {
				sdcardIdx = fullPath.indexOf("/storage/");
			}

			if (sdcardIdx != -1) {
				fullPath = fullPath.substring(sdcardIdx);
				File file = new File(fullPath);

				// isUnderStorageRoot checks the canonical path, so a path that resolves outside
				// the storage roots is refused.
				if (file.exists() && isUnderStorageRoot(file)) {
					uiHandler.sendEmptyMessage(8);
					uiHandler.sendEmptyMessage(9);
					// The archive is copied both to the temporary install file and into the local
					// theme folder, so it also appears in the list after installation.
					if (!fullPath.equals("") && fullPath.endsWith(".ssf")
							&& copyThemeToTmp(fullPath)) {
						lastFileName = fullPath.substring(fullPath.lastIndexOf(Environment.fileSeparator) + 1);
						FileOperator.copyFile(fullPath,
								"/sdcard/sogou/sga/" + lastFileName);

						installDialog.setMessage(activityContext
								.getString(R.string.msg_theme_insatlling));
						installDialog.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
								WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
						installDialog.show();
						// The dialog's positive button, when it has one, is disabled so the
						// install cannot be confirmed twice.
						if (installDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
							installDialog.getButton(AlertDialog.BUTTON_POSITIVE)
									.setClickable(false);
							installDialog.getButton(AlertDialog.BUTTON_POSITIVE)
									.setEnabled(false);
						}

						// Remembered without extension, e.g. 'night.ssf' gives 'night', and read
						// through getCurrentThemeName.
						installingThemeName = fullPath.substring(
								fullPath.lastIndexOf(Environment.fileSeparator) + 1,
								fullPath.lastIndexOf(".ssf"));

						Intent installIntent = new Intent(appContext,
								InstallThemeService.class);
						installIntent.putExtra(extraTargetPath,
								Environment.customThemeDir);
						installIntent.putExtra(extraResolution,
								Environment.sysResolution);
						installIntent.setDataAndType(
								Uri.parse("/sdcard/sogou/sga/tmp/"
										+ pcThemeName + ".ssf"),
								actionInstall);
						// Index -1 marks an install started from an external file rather than from
						// a card.
						installIntent.putExtra(extraIndex, -1);
						appContext.startService(installIntent);
					}
				}
			}

		}

		return rootLayout;
	}

	/**
	 * Decodes the picture at imagePath into adDrawable and sizes the ad image view to the bitmap;
	 * nothing happens without an ad layout, or when the path is missing or a directory.
	 */
	private void setAdImage(String imagePath) {
		if (adLayout != null) {
			ImageView advertisement = (ImageView) adLayout
					.findViewById(R.id.theme_ad_imageview);

			File f = new File(imagePath);
			if (!f.isDirectory() && f.exists()) {
				Bitmap ad = BitmapFactory.decodeFile(imagePath);
				adDrawable = new BitmapDrawable(ad);
				advertisement.setLayoutParams(new LinearLayout.LayoutParams(ad.getWidth(),
						ad.getHeight()));
				advertisement.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				advertisement.setBackgroundDrawable(adDrawable);
			}
		}
	}

	/**
	 * True when the current orientation differs from the one showThemeTab recorded.
	 */
	public final boolean isLandscapeChanged() {
		boolean landscape = (appContext.getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (landscape != isLandscape) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns each cached recommendation into a card whose square and candidate pictures must
	 * already exist in the recommendation folder. When any picture is missing, the cached flag is
	 * cleared, every card built so far is removed along with its counts, and loading stops.
	 * Otherwise each card raises themeCount and themeTotalCount but not refreshedCount. Cards get
	 * themeKey '' and isRecommend true.
	 */
	private void loadRecommendThemes() {
		if (recommendConnection == null) {
			recommendConnection = new InternetConnection(
					appContext,
					Environment.themeRecommendDir
							+ Environment.themeRecommendXml);
		}
		if (recommendList == null) {
			recommendList = recommendConnection
					.loadWordList();
		}

		if (recommendList != null) {
			for (RecommendEvent recommendEvent : (ArrayList<RecommendEvent>) recommendList) {
				String info = "[refreshRecommendTheme] showname = "
						+ recommendEvent.showName + "  squarePicUrl = "
						+ recommendEvent.squarePicUrl + "   candidatePicUrl = "
						+ recommendEvent.candidatePicUrl
						+ "   ssfurl = " + recommendEvent.downloadUrl;

				ThemeInfo item = new ThemeInfo();
				item.path = Environment.themeRecommendDir;
				item.themeKey = "";
				item.name = recommendEvent.showName;
				// Picture names are the last URL segment, so '.../p/sq.png' gives 'sq.png', looked
				// up in the recommendation folder.
				item.squarePicName = recommendEvent.squarePicUrl
						.substring(recommendEvent.squarePicUrl.lastIndexOf('/') + 1);
				item.candidatePicName = recommendEvent.candidatePicUrl
						.substring(recommendEvent.candidatePicUrl.lastIndexOf('/') + 1);
				item.author = recommendEvent.author;
				item.downloadUrl = recommendEvent.downloadUrl;
				item.isRecommend = true;

				String squareFileName = item.path + item.squarePicName;
				String candidateFileName = item.path + item.candidatePicName;
				File squareImage = new File(squareFileName);
				File candidateImage = new File(candidateFileName);

				boolean imageValid = !squareImage.isDirectory()
						&& squareImage.exists() && !candidateImage.isDirectory()
						&& candidateImage.exists();

				if (!imageValid) {
					SettingManager.getInstance(appContext).setRecommendCached(false);

					if (refreshedThemeList == null) {
						refreshedThemeList = new ArrayList();
					} else {
						refreshedThemeList.clear();
						themeCount = 0;
						themeTotalCount = 0;
					}

					recommendConnection = null;
					recommendList = null;
					return;
				}

				if (refreshedThemeList == null) {
					refreshedThemeList = new ArrayList();
				}
				refreshedThemeList.add(item);
				themeCount++;
				themeTotalCount++;
			}
		}
		recommendConnection = null;
		recommendList = null;
	}

	/**
	 * Adds one card per entry in the theme directory accepted by dirFilter, skipping names that
	 * contain the custom-theme marker. Every card takes its metadata from UserThemeManager's
	 * config for key '' and is marked current when currentTheme is ''. Each card raises
	 * refreshedCount, which loadLocalThemes relies on; the method returns true in every case.
	 */
	private boolean loadUserThemes() {
		List<ThemeFileInfo> fileList = listThemeFiles(Environment.themeDir,
				dirFilter);
		for (ThemeFileInfo item : fileList) {
			String fileName = item.fileName;
			if (fileName.contains("sogou_custom")) {
				continue;
			}
			ThemeInfo t = new ThemeInfo();
			t.path = Environment.themeDir + fileName;

			if (currentTheme.equals("")) {
				t.isCurrent = true;
			}

			ThemeConfig config = UserThemeManager.getInstance()
					.getThemeConfig("");
			if (config != null) {
				t.name = config.name;
				t.themeKey = "";
				t.fileName = "";
				t.author = config.author;
				String version = config.version;
				t.type = config.protocol;
				t.squarePicName = config.preview;
				boolean gesture = config.gesture;
				t.candidatePicName = config.candidatePreview;
				t.downloadUrl = activityContext
						.getString(R.string.theme_web_url_firstpage);
			}
			if (refreshedThemeList == null) {
				refreshedThemeList = new ArrayList();
			}
			refreshedThemeList.add(t);
			themeCount++;
			refreshedCount++;
			themeTotalCount++;
		}
		return true;
	}

	/**
	 * Loads one page of local archives. The .ssf files from all listed folders are merged and
	 * sorted with ThemeFileComparator, and entry refreshedCount - 1 is read next. Each card's
	 * name, author, id and square picture come from skin.ini or Skin.ini; repeated names are
	 * skipped unless the archive is the current theme. The loop stops at each multiple of
	 * maxCountPerPage, and a later call continues from refreshedCount.
	 */
	private void loadLocalThemes() {
		List<ThemeFileInfo> fileList = null;
		String[] dirs = new String[] {
				"/sdcard/sogou/sga/", Environment.downloadDir,
				"/sdcard/UCDownloads/", "/sdcard/download/", "/sdcard/",
				"/storage/sdcard0/Download/", "/storage/extSdCard/sogou/sga/",
				"/storage/extSdCard/Download/" };

		for (String dir : dirs) {
			if (fileList == null) {
				fileList = listThemeFiles(dir, ssfFilter);
			} else {
				fileList.addAll(listThemeFiles(dir, ssfFilter));
			}
		}

		int themeTotalSize = 0;
		if (fileList != null) {
			Collections.sort(fileList, new ThemeFileComparator((byte) 0));

			// The plus one matches refreshedCount's offset: with one user theme and 3 archives,
			// refreshedCount runs 1, 2, 3 reading indexes 0 to 2, and reaching 4 equals
			// themeTotalSize, which marks loading finished.
			themeTotalSize = fileList.size() + 1;
			String info = "--------------------themeTotalSize = " + themeTotalSize
					+ "    mNumberOfRefreshed = " + refreshedCount;

			while (refreshedCount < themeTotalSize
					&& refreshedCount > 0) {
				ThemeFileInfo themeInfo = fileList.get(refreshedCount - 1);
				String fileName = themeInfo.fileName;
				String directory = themeInfo.directory;

				String themeKey = fileName.substring(0,
						fileName.lastIndexOf(".ssf"));
				ThemeInfo t = new ThemeInfo();
				// The current mark is decided by the key derived from the file name, before the
				// ini name replaces the display name.
				if (themeKey.equals(currentTheme)) {
					t.isCurrent = true;
				}
				t.path = directory + fileName;
				t.name = themeKey; // default name
				t.themeKey = themeKey;
				t.fileName = fileName;
				t.type = 5;
				// Archives with 'android_internal_' in their names get the first-page web address
				// as their download address.
				if (fileName.contains("android_internal_")) {
					t.downloadUrl = activityContext
							.getString(R.string.theme_web_url_firstpage);
				}

				File themeFile = new File(t.path);
				String obtain = activityContext
						.getString(R.string.msg_default_value_theme);

				if (themeFile.exists()) {
					ZipFile themes = null;
					try {
						themes = new ZipFile(themeFile);
						ZipEntry entry = themes.getEntry("skin.ini");
						if (entry == null) {
							entry = themes.getEntry("Skin.ini");
						}
						if (entry != null) {
							InputStream ins = themes.getInputStream(entry);
							String encoding = CustomThemeExtractor.getCharsetEncoding(ins);
							StreamUtil.closeStream(ins);

							ins = themes.getInputStream(entry);
							CustomThemeExtractor.transferCharset(ins, encoding,
									"/sdcard/sogou/sga/tmp.ini", null);
							StreamUtil.closeStream(ins);

							INIFile iniFile = new INIFile("/sdcard/sogou/sga/tmp.ini");

							t.name = ThemeUtils.getText(iniFile, "General",
									"skin_name", obtain);
							t.author = ThemeUtils.getText(iniFile, "General",
									"skin_author", obtain);
							t.themeId = ThemeUtils.getText(iniFile, "General",
									"skin_id", "");
							t.squarePicName = ThemeUtils.getText(iniFile,
									"General", "preview_square", null);
							// The square picture falls back from General/preview_square to
							// Scheme_V2/zhongwen_pic and then to Scheme_V1/pic, taking the first
							// non-blank value.
							if (t.squarePicName == null
									|| t.squarePicName.trim().equals("")) {
								t.squarePicName = ThemeUtils.getText(iniFile,
										"Scheme_V2", "zhongwen_pic", null);
							}
							if (t.squarePicName == null
									|| t.squarePicName.trim().equals("")) {
								t.squarePicName = ThemeUtils.getText(iniFile,
										"Scheme_V1", "pic", null);
							}
						}

						// clean up
						File iniTmp = new File("/sdcard/sogou/sga/tmp.ini");
						if (iniTmp.exists()) {
							iniTmp.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						StreamUtil.closeZipFile(themes);
					}
				}


				String name = t.name;
				if (seenThemeNames == null) {
					seenThemeNames = new ArrayList();
				}
				// Duplicate detection is by display name, so two archives with the same skin name
				// produce one card.
				boolean valid = seenThemeNames
						.contains(name);
				if (!valid) {
					seenThemeNames.add(name);
				}
				if (!valid) {
					if (refreshedThemeList == null) {
						refreshedThemeList = new ArrayList();
					}
					refreshedThemeList.add(t);
					themeCount++;
					themeTotalCount++;
				} else if (t.isCurrent) {
					if (refreshedThemeList != null) {
						boolean replaced = false;
						for (int j = refreshedThemeList.size() - 1; j >= 0; j--) {
							if (((ThemeInfo) refreshedThemeList.get(j)).name
									.equals(t.name)) {
								refreshedThemeList.remove(j);
								refreshedThemeList.add(t);
								replaced = true;
								break;
							}
						}
						if (!replaced) {
							if (themeList != null) {
								for (int j = themeList.size() - 1; j >= 0; j--) {
									if (((ThemeInfo) themeList.get(j)).name
											.equals(t.name)) {
										currentTheme = ((ThemeInfo) themeList
												.get(j)).themeKey;

										prefsEditor
												.putString(
														activityContext
																.getString(R.string.pref_theme_current_used),
														currentTheme);
										prefsEditor.commit();

										((ThemeInfo) themeList.get(j)).isCurrent = true;
										break;
									}
								}
							}
						}
					}
				}

				refreshedCount++;
				// Because the test runs after every archive, a skipped duplicate while the count
				// already sits at a multiple of maxCountPerPage also ends the page; with 18 per
				// page, pages end at 18, 36 and so on.
				if (themeTotalCount % maxCountPerPage == 0) {
					break;
				}
			}
		}
		// Message 3 is queued, then message 10 with arg1 2 carrying the refreshed list;
		// isLoadFinished is set once every archive has been consumed.
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(3);

			Message msg = Message.obtain();
			msg.what = 10;
			msg.arg1 = 2;
			msg.obj = refreshedThemeList;
			uiHandler.sendMessage(msg);

			if (refreshedCount == themeTotalSize) {
				isLoadFinished = true;
			}

			UpgradeDictionary$StatisticsData.getInstance(appContext).totalThemeSize = themeTotalSize;
		}
	}

	/**
	 * Deletes the fixed temporary archive, creates the tmp folder if needed and copies filePath
	 * there, returning the copy's result.
	 */
	private boolean copyThemeToTmp(String filePath) {
		boolean ret = false;
		File tmpFile = new File("/sdcard/sogou/sga/tmp/"
				+ pcThemeName + ".ssf");
		if (tmpFile.exists()) {
			tmpFile.delete();
		}

		tmpFile = new File("/sdcard/sogou/sga/tmp/");
		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}

		CustomThemeManager.getInstance(appContext);
		ret = CustomThemeManager
				.copyFile(filePath,
						"/sdcard/sogou/sga/tmp/"
								+ pcThemeName + ".ssf");

		return ret;
	}

	/**
	 * Counts the click and, when storage is mounted, starts the share or preview flow. The
	 * built-in theme is shared at once; for an archive, a merged image already saved for it is
	 * shared as it is, otherwise a stored 2D code is used in the share, otherwise showDimCode
	 * generates one. Without storage a toast is shown and pendingTheme is not updated.
	 */
	public final void onThemeClicked(final ThemeInfo selectedTheme) {
		UpgradeDictionary$StatisticsData.getInstance(appContext).clickCount++;
		if (!isSdCardMounted()) {
			String msg = activityContext.getString(R.string.msg_without_sd);
			Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
		}
		else {
			isPreviewShowing = true;

			if (previewContainer.isUnderThemeRoot(selectedTheme)) {// default theme
				shareTheme(selectedTheme, null, false);
			} else {
				String themePath = selectedTheme.path;
				Bitmap dimCode = null;
				boolean ssfFile = false;
				String ssfName = null;
				if (!themePath.equals("")
						&& themePath.endsWith(".ssf")) {
					ssfName = themePath.substring(themePath.lastIndexOf(
							Environment.fileSeparator) + 1,
							themePath.lastIndexOf(".ssf"));
					ssfFile = true;
				}

				if (ssfFile) {
					dimCode = BitmapFactory.decodeFile("/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/mergetheme/"
							+ Environment.fileSeparator + ssfName + ".png");
				}

				if (dimCode != null) {
					shareTheme(selectedTheme, dimCode, true);
				} else {
					if (ssfFile) {
						dimCode = BitmapFactory.decodeFile("/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/dimcode/"
								+ Environment.fileSeparator + ssfName + ".png");
					}

					if (dimCode != null) {
						shareTheme(selectedTheme, dimCode, false);
					} else {
						showDimCode(selectedTheme, true);
					}
				}
			}

			pendingTheme = selectedTheme;

		}
	}

	/**
	 * Fills downloadUrl only when it is null: by theme id when one exists, else by the archive's
	 * MD5, else the first-page address; an existing value, even '', is returned unchanged.
	 * Example: themeId '42' gives the by-id prefix followed by '42'.
	 */
	private String getThemeDownloadUrl(ThemeInfo selectedTheme) {
		String themeId;
		if (selectedTheme.downloadUrl == null) {
			if (selectedTheme.themeId != null
					&& !selectedTheme.themeId.equals("")) {
				selectedTheme.downloadUrl = activityContext
						.getString(R.string.theme_download_url_by_id)
						+ selectedTheme.themeId;
			} else {
				File theme = new File(selectedTheme.path);
				themeId = "";
				if (theme.exists() && theme.isFile()) {
					try {
						themeId = MD5.getMD5(theme);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (themeId != null && !themeId.equals("")) {
					selectedTheme.downloadUrl = activityContext
							.getString(R.string.theme_downlaod_url_by_md5)
							+ themeId;
				}
			}
			if (selectedTheme.downloadUrl == null
					|| selectedTheme.downloadUrl.equals("")) {
				selectedTheme.downloadUrl = activityContext
						.getString(R.string.theme_web_url_firstpage);
			}
		}

		return selectedTheme.downloadUrl;
	}

	/**
	 * Builds the identifier encoded in the 2D code: 'ID:' plus themeId, or for recommended themes
	 * 'URL:' plus the download address, else 'MD5:' followed by the by-md5 address prefix and the
	 * file hash, or 'Unknow' when no hash can be computed.
	 */
	private String getThemeId(ThemeInfo selectedTheme) {
		String themeId;
		if (selectedTheme.themeId != null
				&& !selectedTheme.themeId.equals("")) {
			themeId = "ID:" + selectedTheme.themeId;
		}  else {
			if (selectedTheme.isRecommend) {
				themeId = "URL:" + selectedTheme.downloadUrl;
			} else {
				File theme = new File(selectedTheme.path);
				themeId = "";
				if (theme.exists() && theme.isFile()) {
					try {
						themeId = MD5.getMD5(theme);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (themeId != null && !themeId.equals("")) {
					themeId = "MD5:" + activityContext
							.getString(R.string.theme_downlaod_url_by_md5)
							+ themeId;
				} else {
					themeId = "Unknow";
				}
			}
		}

		return themeId;
	}

	public final void shareTheme(ThemeInfo selectedTheme, Bitmap dimCode, boolean isDimCode) {
		Intent share = new Intent(Intent.ACTION_SEND);

		String ssfName = "";
		final String themePath = selectedTheme.path;
		if (!TextUtils.isEmpty(themePath) && themePath.endsWith(".ssf")) {
			ssfName = themePath.substring(
					themePath.lastIndexOf(Environment.fileSeparator) + 1,
					themePath.lastIndexOf(".ssf"));
		}

		Bitmap image = null;
		// Without a preview neither type nor stream is set and only the text extras are sent.
		if (selectedTheme.previewDrawable != null) {
			if (dimCode != null) {
				if (isDimCode) {
					image = dimCode;
				} else {

					if (selectedTheme.isRecommend) {
						image = BitmapUtil
								.mergecandidatePreview_Dimcode(((BitmapDrawable) (selectedTheme.previewDrawable)).getBitmap(), dimCode);
								// The suffix also makes the existence check below find the file
								// just saved, so 'blue' is saved and attached as 'blue.reco.png'.
								ssfName += ".reco";
								saveBitmapAsPng(image, ssfName);
					} else {
						new ThemeImageGenerator(appContext, selectedTheme);
						image = null;
					}
				}
			} else {
				// The built-in theme reuses a saved SYSTEM_DEFAULT.png; if none exists yet, the
				// preview is saved under that name for later shares, and this share goes out as
				// text only.
				if (previewContainer
						.isUnderThemeRoot(selectedTheme)) {
					ssfName = "SYSTEM_DEFAULT";

					image = BitmapFactory.decodeFile(
							"/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/mergetheme/"
									+ Environment.fileSeparator + "SYSTEM_DEFAULT.png");
					if (image == null) {
						image = ((BitmapDrawable) selectedTheme.previewDrawable)
								.getBitmap();
						if (image != null) {
							saveBitmapAsPng(image, "SYSTEM_DEFAULT");
						}
						// Reset because image is the item's own preview bitmap here, which the
						// recycle calls below must not destroy.
						image = null;
					}
				} else {
					image = null;
				}
			}

			File f = new File("/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/mergetheme/"
					+ ssfName + ".png");
			if (!f.exists()) {
				share.setType("text/plain");
			} else {
				Uri uri = Uri.fromFile(f);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM, uri);
			}
		}

		// share as text
		selectedTheme.downloadUrl = getThemeDownloadUrl(selectedTheme);
		String message = activityContext.getResources().getString(
				R.string.msg_theme_share, selectedTheme.name,
				selectedTheme.downloadUrl);
		// The message is put both as sms_body, read by SMS apps, and as EXTRA_TEXT for other
		// targets.
		share.putExtra("sms_body", message);
		share.putExtra(Intent.EXTRA_TEXT, message);
		if (Environment.isSystemActivityAvailable(appContext, share,
				null)
				|| Environment.isSystemServiceAvailable(
						appContext, share, null)) {
			activityContext.startActivity(share);
		}

		// Both bitmaps are recycled once the share has been started. This includes the dimCode
		// passed in, so it may not be drawn afterwards; the item's own preview bitmap is kept.
		recycleBitmap(image);
		recycleBitmap(dimCode);
	}

	/**
	 * Shows or shares a 2D code for the theme. A code already stored in the dimcode folder is used
	 * unless the path is null or a prefix of the built-in theme directory path. Without a stored
	 * code the encoder is started with name, author, id, file name and the share flag; a stored
	 * code goes to the handler as message 14 when sharing and is shown in the floating preview
	 * otherwise.
	 */
	public final void showDimCode(ThemeInfo selectedTheme, boolean isShare) {
		boolean ssfFile = false;
		String ssfName = "";
		final String themePath = selectedTheme.path;
		// A null path counts as the built-in case, so no stored file is looked up and a new code
		// is always requested.
		boolean installFromShare = themePath != null ? Environment.themeSogouDir
				.startsWith(themePath) : true;

		if (themePath != null && !themePath.equals("")
				&& themePath.endsWith(".ssf")) {
			ssfName = themePath.substring(
					themePath.lastIndexOf(Environment.fileSeparator) + 1,
					themePath.lastIndexOf(".ssf"));
			ssfFile = true;
		}

		Bitmap dimCode = null;
		if (!installFromShare) {
			dimCode = BitmapFactory.decodeFile("/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/dimcode/"
					+ ssfName + ".png");
		}

		if (dimCode == null) {// network require dimCode
			String themeName = selectedTheme.name;
			String author = selectedTheme.author;
			String themeId = getThemeId(selectedTheme);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("themeName", themeName);
			bundle.putString("themeAuthor", author);
			bundle.putString("themeID", themeId);
			bundle.putString("themeFileName", ssfName);
			bundle.putBoolean(extraShareTheme, isShare);
			intent.putExtra("ENCODE_TYPE", "THEME_TYPE");
			intent.putExtra("ENCODE_DATA", bundle);
			intent.setAction("com.sohu.inputmethod.dimensionalbarcode.ENCODE");

			Handler handler = this.uiHandler;
			// The code is rendered at 213 dp, e.g. 426 px at density 2.0.
			int size = dip2px(appContext, 213.0F);

			previewController.setIntent(intent, ssfFile);
			previewController.startEncoding(handler, size);
		} else if (isShare) {
			Message msg = Message.obtain();
			msg.what = 14;
			msg.obj = dimCode;
			uiHandler.sendMessage(msg);
		} else { // dimCode and it should not to be shared
			showDimCodeBitmapInPreview(dimCode);
		}
	}
	/**
	 * 将Bitmap存成png文件。
	 * @param b
	 * @param ssfName
	 */
	private static void saveBitmapAsPng(Bitmap b, String ssfName) {
		// Writes to the merge folder under ssfName; a null bitmap writes nothing, errors are
		// printed, and the stream is closed in every case.
		File f = new File("/sdcard/Android/data/com.evrovan.inputmethod.luo/files/sga/mergetheme/"
				+ Environment.fileSeparator + ssfName + ".png");
		FileOutputStream fos = null;
		if (b != null) {
			try {
				fos = new FileOutputStream(f);
				// PNG is lossless, so the quality argument 100 has no effect.
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtil.closeStream(fos);
			}
		}
	}

	/**
	 * Rounds to the nearest pixel: 213 dp at density 1.5 gives 319.5 + 0.5, truncated to 320.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * When the given theme's key differs from currentTheme, shows the blurred installing dialog
	 * and posts message 0 with the theme; picking the current theme does nothing.
	 */
	public final void installTheme(ThemeInfo themePath) {
		if (!currentTheme
				.equals(themePath.themeKey)) {
			installDialog.setMessage(activityContext
					.getString(R.string.msg_theme_insatlling));
			installDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			installDialog.show();

			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = themePath;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Marks the pending card current and unmarks the previously installed one, posting message 15
	 * if either changed. The pending index and row then become the installed ones, the pending
	 * values return to -1, the dialog closes and resetThemeSelect applies currentTheme. Example:
	 * installing card 5 over card 2 sets 5 current, clears card 2 and leaves installedIndex 5.
	 */
	private void onInstallSuccess() {
		installDialog.setMessage(activityContext
				.getString(R.string.msg_install_theme_success));
		if (themeList != null) {
			// Local flag for this call only; the needsRefresh field is not changed here.
			boolean needsRefresh = false;
			if (pendingIndex != -1
					&& pendingRow != -1
					&& pendingIndex < themeList.size()) {
				((ThemeInfo) themeList.get(pendingIndex)).isCurrent = true;
				startThemeName = ((ThemeInfo) themeList
						.get(pendingIndex)).name;
				needsRefresh = true;
			}

			if (installedIndex != -1 && lastIndex != -1
					&& installedIndex < themeList.size()) {
				((ThemeInfo) themeList.get(installedIndex)).isCurrent = false;
				needsRefresh = true;
			}

			if (needsRefresh) {
				uiHandler.sendEmptyMessage(15);
			}
		}

		installedIndex = pendingIndex;
		lastIndex = pendingRow;
		pendingIndex = -1;
		pendingRow = -1;

		installDialog.dismiss();

		resetThemeSelect();
	}

	/**
	 * Applies currentTheme: records statistics, lets ThemeTransferTool check the default theme
	 * path, then asks UserThemeManager to switch. If switching fails the theme settings are reset
	 * and '' is stored as the current theme; if it succeeds the config is applied and the key
	 * stored. In both cases the setting-changed flag is saved, keyboard caches are cleared and the
	 * keyboard manager is told of the change.
	 */
	private void resetThemeSelect() {
		String info = "----------[[resetThemeSelect]], mCurrentStartThemeName = "
				+ currentTheme;

		if (startThemeName != null) {
			UpgradeDictionary$StatisticsData.getInstance(appContext).currentTheme = startThemeName;
		}
		UpgradeDictionary$StatisticsData.getInstance(appContext).resetCount++;

		ThemeTransferTool.checkDefaultThemePath(appContext, currentTheme);

		if (!UserThemeManager.getInstance()
				.switchTheme(currentTheme)) {
			SettingManager.getInstance(appContext).resetThemeConfig();
			SettingManager.getInstance(appContext).clearThemeOverrides();

			prefsEditor.putString(
					activityContext.getString(R.string.pref_theme_current_used),
					"");
			prefsEditor.putBoolean(
					activityContext.getString(R.string.pref_setting_changed),
					true);
			prefsEditor.commit();
		} else {
			SettingManager.getInstance(appContext).applyThemeConfig();

			prefsEditor.putString(
					activityContext.getString(R.string.pref_theme_current_used),
					currentTheme);
			prefsEditor.putBoolean(
					activityContext.getString(R.string.pref_setting_changed),
					true);
			prefsEditor.commit();
		}

		KeyboardManager.getInstance(appContext).clearCaches(true);
		KeyboardManager.getInstance(appContext).notifyKeyboardChanged();
	}

	/**
	 * Returns the end index of the longest substring from start whose width is at most
	 * nameMaxWidth. The loop stops at the first end that is too wide, or at length + 1, and the
	 * decrement steps back one. Example: if 5 characters of 'abcdefgh' fit, it stops at 6 and
	 * returns 5; a name that fits whole returns its length; if one character is already too wide
	 * it returns start.
	 */
	private int measureTextFit(String name, int start) {
		int end;
		for (end = start; end <= name.length()
				&& !(namePaint.measureText(name.substring(start, end)) > nameMaxWidth); end++) {
		}
		end--;

		return end;
	}

	/**
	 * Toggles the floating preview: if either popup is showing both are hidden; otherwise the
	 * overlay covers the screen and the preview is centred horizontally, centred vertically in
	 * landscape and at one fifth of the free height in portrait. Example: a 720 by 1280 px
	 * portrait screen at density 2.0 gives a 622 by 540 px preview at x 49 and y 148.
	 */
	private void updateFloatPreviewWindow() {
		if (previewWindow != null && overlayWindow != null) {
			if (previewWindow.isShowing() || overlayWindow.isShowing()) {
				hidePreviewWindow();
			} else {
				DisplayMetrics dm = appContext.getResources()
						.getDisplayMetrics();
				boolean isLandscape = (appContext.getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				int width = (int) (FUNCTION_WINDOW_WIDTH_DP * dm.density);
				int height = (int) (FUNCTION_WINDOW_HEIGHT_DP * dm.density);

				int x = (dm.widthPixels - width) / 2;
				int y = isLandscape ? (dm.heightPixels - height) / 2
						: (dm.heightPixels - height) / 5;

				overlayWindow.setWidth(dm.widthPixels);
				overlayWindow.setHeight(dm.heightPixels);

				previewWindow.setWidth(width);
				previewWindow.setHeight(height);

				String info = "[showFloatPreviewWindow] functionWindowWidth = "
						+ width + "    functionWindowHeight = " + height;
				// The overlay is shown before the preview, so the preview window is added on top
				// of it.
				overlayWindow.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
				previewWindow.update();

				if(appContext !=null&&rootLayout !=null){
					previewWindow.showAtLocation(rootLayout, Gravity.NO_GRAVITY, x, y);
				}
			}
		}
	}

	/**
	 * Dismisses the overlay and the preview when they are showing; the container's icon view is
	 * reset only when the preview was showing, and isPreviewShowing is cleared in every case.
	 */
	public final void hidePreviewWindow() {
		if (overlayWindow != null &&

		overlayWindow.isShowing()) {
			overlayWindow.dismiss();
		}

		if (previewWindow != null && previewWindow.isShowing()) {
			previewWindow.dismiss();
			previewContainer.setIconImageView();
		}

		isPreviewShowing = false;
	}

	/**
	 * Copies each .ssf archive in the assets root into the local theme folder unless a file of
	 * that name, as listed with ThemeFileFilter, is already there; it runs on the calling thread.
	 * isUnzipping is set at the start and cleared after the copy loop, and exceptions end the
	 * copying without a report.
	 */
	private void unzipAssetThemes() {
		isUnzipping = true;
		SettingManager.getInstance(appContext).beginAssetUnzip();

		File dir = new File("/sdcard/sogou/sga/");
		if (!dir.isDirectory() || !dir.exists()) {
			return;
		}

		String[] files = dir
				.list(new ThemeFileFilter(this));
		ArrayList fileNames = new ArrayList();
		for (String str : files) {
			fileNames.add(str);
		}

		InputStream is = null;
		try {
			String[] assets = activityContext.getAssets().list("");
			for (String ssfPath : assets) {
				String info = ">>>>>>>> asset contain ssf : " + ssfPath;
				if (ssfPath.endsWith(".ssf")) {
					if (!fileNames.contains(ssfPath)) {
						info = " >>>>> unzip a ssf file : " + ssfPath
								+ " in to /sdcard/sogou/sga/";

						is = activityContext.getAssets().open(ssfPath);
						ZipUtil.outputFile(is,
								"/sdcard/sogou/sga/", ssfPath);
						StreamUtil.closeStream(is);
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			StreamUtil.closeStream(is);
		}

		isUnzipping = false;
	}

	/**
	 * Lists the names in path accepted by filter as ThemeFileInfo records that carry the
	 * directory; a missing folder or failed listing gives an empty list, never null, so callers
	 * can addAll the result directly.
	 */
	private static List listThemeFiles(String path,
			FilenameFilter filter) {
		File f = new File(path);
		List filesList = new ArrayList();
		if (f.exists() && f.isDirectory()) {
			String[] files = f.list(filter);
			if (files != null) {
				for (String file : files) {
					filesList.add(new ThemeFileInfo(file, path));
				}
			}
		}
		return filesList;
	}

	/**
	 * Acts only on recommended themes: after the storage and network checks (messages 110 and 108)
	 * it copies the item into dimCodeTheme with isRecommend cleared and, when a download address
	 * exists, starts ThemeDimCodeController with this object as listener.
	 */
	public final void requestDimCodeTheme(ThemeInfo item) {
		if (item.isRecommend) {
			if (!Environment.isCanUseSdCard()) {
				uiHandler.sendEmptyMessage(110);
			} else if (!Environment.isNetworkAvailable(appContext)) {
				uiHandler.sendEmptyMessage(108);
			} else {
				dimCodeTheme = new ThemeInfo();
				dimCodeTheme.path = item.path;
				dimCodeTheme.themeKey = item.themeKey;
				dimCodeTheme.name = item.name;
				dimCodeTheme.squarePicName = item.squarePicName;
				dimCodeTheme.candidatePicName = item.candidatePicName;
				dimCodeTheme.author = item.author;
				dimCodeTheme.downloadUrl = item.downloadUrl;
				dimCodeTheme.isRecommend = false;

				dimCodeUrl = item.downloadUrl;

				if (dimCodeUrl != null && !dimCodeUrl.equals("")) {
					dimCodeController = new ThemeDimCodeController(activity, dimCodeUrl);
					dimCodeController.setProgressListener(this);
					dimCodeController.loadTheme();
				}
			}
		}
	}

	/**
	 * Forwards controller progress to the UI thread under the same code numbers. Codes carrying
	 * values go through buildMessage, which drops queued messages of that code so only the latest
	 * values are delivered; 102 and 104 keep only arg1. Code 111 also shows the installing dialog
	 * unless the activity's userLeftHint flag is set, and unknown codes are dropped.
	 */
	@Override
	public final void onProgress(int messageId, int arg1, int arg2) {
		switch (messageId) {
		case 100:
			uiHandler.sendMessage(buildMessage(100, arg1, arg2));
			break;
		case 101:
			uiHandler.sendEmptyMessage(101);
			break;
		case 102:
			uiHandler.sendMessage(buildMessage(102, arg1, 0));
			break;
		case 103:
			uiHandler.sendMessage(buildMessage(103, arg1, arg2));
			break;
		case 104:
			uiHandler.sendMessage(buildMessage(104, arg1, 0));
			break;
		case 105:
			uiHandler.sendEmptyMessage(105);
			break;
		case 106:
			uiHandler.sendEmptyMessage(106);
			break;
		case 108:
			uiHandler.sendEmptyMessage(108);
			break;
		case 109:
			uiHandler.sendEmptyMessage(109);
			break;
		case 110:
			uiHandler.sendEmptyMessage(110);
			break;
		case 111:
			if (!SogouIMETabActivity.userLeftHint) {
				String msg = activityContext
						.getString(R.string.progressdialog_msg_start_theme);
				showInstallingDialog();
			}
			uiHandler.sendEmptyMessage(111);
			break;
		default:
			break;
		}

	}

	/**
	 * Statuses 105 and 111 store the message and restart flag for getDimCodeMessage and
	 * isRestartRequired; 115 is forwarded to the handler and other statuses are ignored.
	 */
	@Override
	public final void onStatus(int status, String msg, boolean isRestartRequired) {
		switch (status) {
		case 105:
		case 111:
			dimCodeMessage = msg;
			this.isRestartRequired = isRestartRequired;
			break;
		case 115:
			uiHandler.sendEmptyMessage(115);
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the download and install dialogs, then shows one reused OK dialog with msg; it is
	 * built on first use with DialogOkListener and BackKeyListener, and a dialog already showing
	 * just takes the new text.
	 */
	public final void showOkMessage(String msg) {
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
		if (installDialog != null && installDialog.isShowing()) {
			installDialog.dismiss();
		}
		if (okDialog == null) {
			SettingManager.getInstance(appContext);
			okDialog = SettingManager.getAlertDialog(activityContext);
			okDialog.setTitle(R.string.sogou_settingguide_dialogtitle);

			DialogOkListener okListener = new DialogOkListener(this);
			okDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					activityContext.getString(R.string.ok), okListener);
			okDialog.setOnKeyListener(new BackKeyListener(this));
		}
		okDialog.setMessage(msg);
		if (!okDialog.isShowing()) {
			okDialog.show();
		}
	}

	/**
	 * Shows the install dialog with the installing text over a blurred background, whatever its
	 * current state.
	 */
	public final void showInstallingDialog() {
		installDialog.setMessage(activityContext.getString(R.string.msg_theme_insatlling));
		installDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		installDialog.show();
	}

	/**
	 * Removing queued messages of the same code first keeps at most one of them in the queue, so
	 * rapid updates collapse to the latest; the manual fallback covers obtainMessage returning
	 * null.
	 */
	private Message buildMessage(int messageId, int arg1, int arg2) {
		uiHandler.removeMessages(messageId);
		Message msg = uiHandler.obtainMessage(messageId, arg1, arg2);
		if (msg == null) {
			msg = Message.obtain();
			msg.what = messageId;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
		}
		return msg;
	}

	/**
	 * 
	 * @param dimCodeBitmap
	 */
	private void showDimCodeBitmapInPreview(Bitmap dimCodeBitmap) {
		// Hands the code to the preview container and toggles the floating window, so a call while
		// the preview is already showing hides it instead.
		previewContainer.setDimCodeBitmap(dimCodeBitmap);
		updateFloatPreviewWindow();
	}

	/**
	 * 处理主题GridView事件
	 * @param keyCode
	 * @return
	 */
	public final boolean onBackPressed(int keyCode) {
		// Back first closes the floating preview and then leaves edit mode, returning true when it
		// used the key so the caller skips its own handling; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (previewWindow != null && previewWindow.isShowing()) {
				hidePreviewWindow();
				UpgradeDictionary$StatisticsData.getInstance(appContext).backCount++;
				return true;
			}

			if (isEditMode) {
				isEditMode = false;
				uiHandler.sendEmptyMessage(15);
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the tab to a neutral state; showThemeTab calls it when the orientation changes. It
	 * closes dialogs, dropping queued message 3 with the install dialog, releases the adapter's
	 * preview, recycles every card bitmap, hides the popups and interrupts the loader and browser
	 * threads.
	 */
	public final void clearTransientState() {
		if (installDialog != null && installDialog.isShowing()) {
			installDialog.dismiss();
			uiHandler.removeMessages(3);
		}
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		if (themeAdapter != null) {
			themeAdapter.releasePreview();
		}

		if (themeList != null) {
			for (ThemeInfo item : (List<ThemeInfo>) themeList) {
				if (item.previewDrawable != null) {
					((BitmapDrawable) item.previewDrawable).getBitmap()
							.recycle();
					item.previewDrawable = null;
				}
				if (item.iconDrawable != null) {
					((BitmapDrawable) item.iconDrawable).getBitmap()
							.recycle();
					item.iconDrawable = null;
				}
			}
		}
		hidePreviewWindow();

		if (loadThread != null) {
			String info = "thread is alive ? " + loadThread.isAlive();
			loadThread.interrupt();
		}
		loadThread = null;

		if (browserThread != null) {
			browserThread.interrupt();
		}
		browserThread = null;
	}

	/**
	 * Maps a theme index to its list row, adding one in portrait when an ad row is present, and
	 * compares it with the visible window. Example: with 4 columns index 9 is row 2, or 3 with the
	 * ad; with visible rows 0 to 2 that is off screen.
	 */
	private boolean isRowOffscreen(int position) {
		int row = (position / columnCount);
		if (!isLandscape && hasAd && adInfo != null) {
			row++;
		}
		return row < firstVisibleRow || row > lastVisibleRow;
	}

	/**
	 * Frees everything tied to the views: list listeners and adapter, row holders, ad, preview and
	 * card bitmaps, dialogs, threads, connections and queued handler messages. Receivers, the file
	 * observer and the encoder stay for onDestroy. Afterwards uiHandler is null, so methods that
	 * post to it, such as onResume, must not run.
	 */
	public final void destroy() {
		if (themeListView != null) {
			themeListView.setVisibility(View.GONE);
		}

		if (themeListView != null) {
			themeListView.setOnScrollListener(null);
			themeListView.setOnTouchListener(null);
			themeListView.setAdapter(null);
			// Row tags are unbound here because the adapter was just detached and will not recycle
			// these rows itself.
			for (int i = 0; i < themeListView.getChildCount(); i++) {
				View rowView = themeListView.getChildAt(i);
				recycleRowViews(rowView);

				Environment.unbindDrawablesAndRecyle(rowView);
			}
		}
		themeListView = null;
		// The isRecycled check avoids recycling the ad bitmap a second time after
		// recycleOffscreenBitmaps already released it.
		if (adDrawable != null
				&& !((BitmapDrawable) adDrawable).getBitmap().isRecycled()) {
			((BitmapDrawable) adDrawable).getBitmap().recycle();
		}
		adDrawable = null;
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
		}
		previewBitmap = null;

		hidePreviewWindow();
		Environment.unbindPopupWindowAndRecyle(overlayWindow);
		Environment.unbindPopupWindowAndRecyle(previewWindow);

		if (overlayView != null) {
			overlayView.setOnTouchListener(null);
			overlayTouchListener = null;
			overlayView = null;
		}

		if (dimCodeController != null) {
			dimCodeController.setProgressListener(null);
			dimCodeController = null;
		}
		if (loadThread != null) {
			String info = "thread is alive ? " + loadThread.isAlive();
			loadThread.interrupt();
		}
		loadThread = null;

		if (browserThread != null) {
			browserThread.interrupt();
		}
		browserThread = null;

		if (refreshedThemeList != null) {
			ThemeListManagerTab
					.recycleListOfThemeItemInfo(refreshedThemeList);
			refreshedThemeList.clear();
		}
		refreshedThemeList = null;
		if (dimCodeTheme != null) {
			if (dimCodeTheme.previewDrawable != null
					&& !((BitmapDrawable) dimCodeTheme.previewDrawable)
							.getBitmap().isRecycled()) {
				((BitmapDrawable) dimCodeTheme.previewDrawable).getBitmap()
						.recycle();
				dimCodeTheme.previewDrawable = null;
			}
			if (dimCodeTheme.iconDrawable != null) {
				((BitmapDrawable) dimCodeTheme.iconDrawable).getBitmap()
						.recycle();
				dimCodeTheme.iconDrawable = null;
			}
			dimCodeTheme = null;
		}

		if (themeList != null) {
			ThemeListManagerTab.recycleListOfThemeItemInfo(themeList);
			themeList.clear();
		}
		themeList = null;


		if (themeAdapter != null) {
			themeAdapter.notifyDataSetChanged();
			themeAdapter.releasePreview();
		}
		themeAdapter = null;

		if (seenThemeNames != null) {
			seenThemeNames.clear();
			seenThemeNames = null;
		}
		if (recommendList != null) {
			recommendList.clear();
			recommendList = null;
		}
		if (themeConnection != null) {
			themeConnection.cancelRequest();
		}
		themeConnection = null;

		if (recommendConnection != null) {
			recommendConnection.finishRequest();
		}
		recommendConnection = null;

		if (adConnection != null) {
			adConnection.finishRequest();
		}
		adConnection = null;


		if (controlView != null) {
			controlView.setBackgroundDrawable(null);
			firstPageButton.setBackgroundDrawable(null);
			groupButton.setBackgroundDrawable(null);
			rankButton.setBackgroundDrawable(null);
			searchButton.setBackgroundDrawable(null);
		}

		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		if (okDialog != null && okDialog.isShowing()) {
			okDialog.dismiss();
		}
		if (installDialog != null && installDialog.isShowing()) {
			installDialog.dismiss();
		}
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		if (restartDialog != null && restartDialog.isShowing()) {
			restartDialog.dismiss();
		}

		if (downloadDialog != null) {
			downloadDialog.setOnKeyListener(null);
			downloadDialog.release();
			downloadDialog = null;
		}
		if (installDialog != null) {
			installDialog.setOnKeyListener(null);
			installDialog.release();
			installDialog = null;
		}
		if (deleteDialog != null) {
			deleteDialog.setOnKeyListener(null);
			deleteDialog = null;
		}
		if (confirmDialog != null) {
			confirmDialog.setOnKeyListener(null);
			confirmDialog = null;
		}
		if (okDialog != null) {
			okDialog.setOnKeyListener(null);
			okDialog = null;
		}

		// A null token removes every queued message and callback, so no pending message reaches
		// the handler after teardown.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}


		Environment.unbindDrawablesAndRecyle(rootLayout);
		Environment.unbindDrawablesAndRecyle(refreshLayout);
		Environment.unbindDrawablesAndRecyle(adLayout);
		Environment.unbindDrawablesAndRecyle(controlView);
		Environment.unbindDrawablesAndRecyle(previewContainer);
		Environment.unbindDrawablesAndRecyle(itemLayout);
		Environment.unbindDrawablesAndRecyle(previewLayout);

		adLayout = null;
		controlView = null;

		firstPageButton = null;
		groupButton = null;
		rankButton = null;
		searchButton = null;

		activity = null;
		instance = null;
		scrollListener = null;
		listTouchListener = null;
		overlayTouchListener = null;

		themeListView = null;
		adInfo = null;
		previewLayout = null;
		refreshedThemeList = null;
		refreshLayout = null;
		seenThemeNames = null;
		rootLayout = null;
		itemLayout = null;

		inflater = null;
		overlayWindow = null;
		vibrator = null;
		pendingTheme = null;
		request = null;

	}

	/**
	 * Unbinds and drops each holder's card views, empties the holder list and removes the row's
	 * tag, so recycleOffscreenBitmaps skips the row afterwards; the name text views are left as
	 * they are.
	 */
	private static void recycleRowViews(View rowView) {
		if (rowView != null && rowView.getTag() != null) {
			@SuppressWarnings("unchecked")
			ArrayList<ThemeItemViewHolder> tagList = (ArrayList<ThemeItemViewHolder>) rowView
					.getTag();
			if (tagList != null) {
				for (ThemeItemViewHolder holder : tagList) {
					if (holder != null) {
						Environment.unbindDrawablesAndRecyle(holder.itemLayout);
						holder.itemLayout = null;
						Environment.unbindDrawablesAndRecyle(holder.squarePreview);
						holder.squarePreview.setImageDrawable(null);
						holder.squarePreview = null;
						Environment.unbindDrawablesAndRecyle(holder.deleteTag);
						holder.deleteTag = null;
						Environment.unbindDrawablesAndRecyle(holder.installTag);
						holder.installTag = null;
						Environment.unbindDrawablesAndRecyle(holder.recommendTag);
						holder.recommendTag = null;
					}
				}
				tagList.clear();
			}
			rowView.setTag(null);
		}
	}

	/**
	 * Rereads the stored current theme; if it was changed elsewhere, currentTheme is updated and
	 * one message 4 is queued after removing any pending one, otherwise the list redraws through
	 * message 15 once the adapter exists.
	 */
	public final void onResume() {

		String newTheme = prefs.getString(activityContext
				.getString(R.string.pref_theme_current_used), "");

		if (!newTheme.equals(currentTheme)) {
			currentTheme = newTheme;

			uiHandler.removeMessages(4);
			uiHandler.sendEmptyMessage(4);
		} else {
			if (themeAdapter != null) {
				needsRefresh = false;
				uiHandler.sendEmptyMessage(15);
			}
		}
	}

	/**
	 * Closes the dialogs, leaves edit mode and hides the preview; unlike onStop, the loader and
	 * browser threads keep running.
	 */
	public final void onPause() {
		if (installDialog != null && installDialog.isShowing()) {
			installDialog.dismiss();
			uiHandler.removeMessages(3);
		}

		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}

		isEditMode = false;

		hidePreviewWindow();
	}

	/**
	 * Does what onPause does and also interrupts and drops the loader and browser threads, so a
	 * later resume needs a new load.
	 */
	public final void onStop() {
		if (installDialog != null && installDialog.isShowing()) {
			installDialog.dismiss();
			uiHandler.removeMessages(3);
		}

		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}

		isEditMode = false;

		hidePreviewWindow();

		if (loadThread != null) {
			String info = "thread is alive ? " + loadThread.isAlive();
			loadThread.interrupt();
		}

		loadThread = null;
		if (browserThread != null) {
			browserThread.interrupt();
		}
		browserThread = null;

	}

	/**
	 * Releases what the constructor set up: the preview container, both receivers registered on
	 * the activity, the file observer and the encoder. themeFileObserver is used without a null
	 * check and then set to null, so this must be called at most once.
	 */
	public final void onDestroy() {

		if (previewContainer != null) {
			previewContainer.release();
		}

		previewWindow = null;

		if (themeReceiver != null) {
			activityContext.unregisterReceiver(themeReceiver);
		}
		if (mediaReceiver != null) {
			activityContext.unregisterReceiver(mediaReceiver);
		}

		previewContainer = null;
		themeReceiver = null;
		themeFileObserver.destroy();
		mediaReceiver = null;
		themeFileObserver = null;

		if (previewController != null) {
			previewController.stop();
			previewController = null;
		}

		Environment.collectGarbage();
	}

	/**
	 * Recycles the preview and icon bitmaps of every non-null entry, skipping previews already
	 * recycled, then empties the list; entries must be ThemeInfo objects.
	 */
	public static void recycleListOfThemeItemInfo(List list) {
		for (ThemeInfo temp : (List<ThemeInfo>) list) {
			if (temp != null) {
				if (temp.previewDrawable != null
						&& !((BitmapDrawable) temp.previewDrawable).getBitmap()
								.isRecycled()) {
					((BitmapDrawable) temp.previewDrawable).getBitmap()
							.recycle();
					temp.previewDrawable = null;
				}
				if (temp.iconDrawable != null) {
					((BitmapDrawable) temp.iconDrawable).getBitmap()
							.recycle();
					temp.iconDrawable = null;
				}
			}
		}
		list.clear();
	}

	/**
	 * Recycles a non-null bitmap that is not already recycled, so callers can pass null or shared
	 * bitmaps twice.
	 */
	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Resolves links and '..' through getCanonicalPath, then accepts paths under '/sdcard/',
	 * '/mnt/', '/storage/' or the platform's external storage directory. The appended separator
	 * keeps a sibling folder from matching, so a root '/data/media' does not accept
	 * '/data/media2/x'. An IOException gives false.
	 */
	private static boolean isUnderStorageRoot(File file) {
		try {
			String canonical = file.getCanonicalPath();
			if (canonical.startsWith("/sdcard/") || canonical.startsWith("/mnt/")
					|| canonical.startsWith("/storage/")) {
				return true;
			}
			String storageRoot = android.os.Environment
					.getExternalStorageDirectory().getCanonicalPath();
			return canonical.startsWith(storageRoot + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 判断SD卡是否存在
	 * @return
	 */
	private static boolean isSdCardMounted() {
		// True only for MEDIA_MOUNTED; read-only or missing media and any exception give false.
		boolean result = false;
		try {
			String sdStatus = android.os.Environment
					.getExternalStorageState();
			if (!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) // 检测sd是否可用
			{
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

		return result;
	}
}
