/*
 * Runs the settings screen for .scel cell dictionaries kept in the scel directory on external
 * storage: it inflates the layout, wires buttons, dialogs and broadcast receivers, and keeps
 * several lists in step. fileNames holds scanned file names, cellInfoMap maps a name to a
 * DictEntryHolder with label and phrase count, displayList holds one row per parsed file, and
 * installedList holds the names chosen for the built dictionary. The constructor reloads installed
 * names from preferences, then either takes a file passed through the activity's intent
 * (checkNewCell2, then addCell2) or starts a DictRefreshTask thread. buildCellBin hands the
 * installed paths to the native engine, rebuilds installedList from its reply, saves it and
 * restarts the engine.
 */
package com.sohu.inputmethod.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImageTextButton;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.inputmethod.thememanager.CustomThemeManager;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.RefreshHandler;
import unnamed.ScelFileCountFilter;
import unnamed.AcknowledgeListener;
import unnamed.MaxSelectedListener;
import unnamed.MaxAllSelectedListener;
import unnamed.DeleteAllConfirmListener;
import unnamed.InstallAllConfirmListener;
import unnamed.CancelAllConfirmListener;
import unnamed.MediaStateReceiver;
import unnamed.BigramStatusReceiver;
import unnamed.CellDictFirstPageClickListener;
import unnamed.InstallAllButtonListener;
import unnamed.CellDictGroupClickListener;
import unnamed.CellDictRankClickListener;
import unnamed.CellDictSearchClickListener;
import unnamed.CancelAllButtonListener;
import unnamed.DeleteButtonListener;
import unnamed.BackButtonListener;
import unnamed.DeleteAllButtonListener;
import unnamed.DualisticClickListener;
import unnamed.ScelDirFilter;
import unnamed.ScelNameFilter;
import unnamed.CellListAdapter;
import unnamed.DictEntryHolder;
import unnamed.DictRefreshTask;
import unnamed.ContactViewHolder;

public final class CellDictManagerTab {
    /**
     * 1 while in select mode; exitSelectMode resets it to 0 and shows the selection bar again.
     */
    public int selectionMode = 0;
    public String statusText = "";
    /**
     * Receives the engine's info text in getCellInfo; its length of 2600 matches the loop bounds
     * there.
     */
    public char[] infoBuffer = null;
    public Context context = null;
    public Context appContext = null;        /** @brief Application context **/
    public LayoutInflater layoutInflater = null;  /** @brief The inflater service**/
    public View contentView = null;              /** @brief The Layout view  **/
    /**
     * Set when a file from an intent is being added; buildCellBin clears it after showing the
     * success toast, and populateList leaves select mode while it is set.
     */
    public boolean pendingNewCell = false;
    /**
     * Read and cleared by onStopBuilding to choose between the 20-entry limit toast and the total
     * count message.
     */
    public boolean pendingInstall = false;
    /**
     * Set by checkNewCell2 when the incoming file name holds more than 15 Chinese characters; the
     * constructor clears it before starting a refresh.
     */
    public boolean cellTooLong = false;
    /**
     * Set by addCell2 when adding the incoming file would push installedList past 20 entries.
     */
    public boolean overLimit = false;
    /**
     * Set by checkNewCell2 before it scans; while true, loadCellList stops at the first file whose
     * label equals currentCellName.
     */
    private boolean parsing = false;
    private boolean foundExisting = false; // 是否存在第一次检测到的词库
    public CellListAdapter cellAdapter = null;
    public ProgressDialog progressDialog;
    public Handler handler = new RefreshHandler(this);
    private static final int TOTAL_CELL_COUNT_MSG = 1;
    private static final int UPDATE_PROGRESS_STATUS_MSG = 7;
    private static final int UPDATE_BUTTON_STATUS_MSG = 8;
    //************名称列表部分******************//
    public List installedList;               //已安装列表
    /**
     * Copy of installedList taken before pendingList is merged in, in the constructor and
     * addCell2, and again after a successful build.
     */
    public List installedSnapshot;
    /**
     * Names that loadCellList found with a label matching an incoming file; they are merged into
     * installedList without duplicates.
     */
    public List pendingList;
    public List fileNames;                      //目录扫描到的列表
    /**
     * Maps a file name to its DictEntryHolder; files whose info could not be parsed get no entry,
     * so it can hold fewer names than fileNames.
     */
    public Map cellInfoMap;
    /**
     * One row map per parsed file, in fileNames order, so a row index differs from a fileNames
     * index once an unparsed file comes before it; see rowToFileIndex.
     */
    public List displayList;
     
    private SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    //*********控件定义部分*********//    
    public LinearLayout welcomeLayout ;
    public RelativeLayout controlView; 
    public ListView cellListView;      
    public LinearLayout selectLayout; 
    public Button installAllButton;   
    public Button cancelAllButton;    
    public Button deleteButton;       
    public Button backButton;        
    public Button deleteAllButton;  
    private RelativeLayout cellListLayout;
    private LinearLayout menuLayout;
    private LinearLayout dualisticLayout;
    public TextView dualisticStatus;
    public ImageView newMsgImage;
    //*****dialog*********//
    public AlertDialog infoDialog;
    /**
     * Bare name, without directory, of the file being added from an intent.
     */
    public String currentFileName;
    public AlertDialog cellInfoDialog; 
    /**
     * Byte sizes worked out by buildCellBin for the engine, each with 512000 added.
     */
    private int maxFileSize;
    private int totalSize;
    public AlertDialog maxSelectedDialog;
    public AlertDialog maxAllDialog;
    public AlertDialog deleteAllDialog;
    public AlertDialog installAllDialog;
    public AlertDialog cancelAllDialog;
    public AlertDialog deleteDialog;
    /**
     * Label parsed from the incoming file; loadCellList compares file labels with it and
     * buildCellBin names it in the success toast.
     */
    private String currentCellName;
    
    
    public ImageTextButton firstPageButton;
    public ImageTextButton groupButton;
    public ImageTextButton rankButton;
    public ImageTextButton searchButton;
    
    public BroadcastReceiver mediaReceiver;
    public BroadcastReceiver bigramReceiver;
    /**
     * Thread running the latest DictRefreshTask; onStopBuilding interrupts it.
     */
    public Thread buildThread;
    
    
    
    
    
  //退出选择模式，显示选择栏并刷新列表
    public final void exitSelectMode()
	{
    	if(selectionMode == 1)
    	{
    		selectionMode = 0;
    		selectLayout.setVisibility(View.VISIBLE);
    		updateButtons();
    		cellAdapter.notifyDataSetChanged();
    	}
	}
    
    
    public final void sendRefreshMessage()
    {
    	// Posts code 8; with no handler the call does nothing.
    	if(handler != null)
    		handler.sendEmptyMessage(UPDATE_BUTTON_STATUS_MSG);
    }
    
    /**
     * When intent is non-null, context must be an Activity, because the file to add is read from
     * ((Activity)context).getIntent().
     */
    public CellDictManagerTab(Context context, Intent intent) {
        this.context = context;
        this.appContext = this.context.getApplicationContext();
        this.layoutInflater = LayoutInflater.from(this.context);
        Environment.initInstance(this.context);
        Environment.unbindDrawablesAndRecyle(this.contentView);  /*在显示之前, 先回收控件对应的资源*/
        this.contentView = this.layoutInflater.inflate(R.layout.cell_manager_list_view, null);
        // Creates the scel directory up front so later listings and copies find it.
        File file = new File("/sdcard/sogou/scel/");
        if(!file.exists())
        {
        	file.mkdirs();
        }
        
        infoBuffer = new char[2600];
        installedList = new ArrayList();
        installedSnapshot = new ArrayList();
        pendingList = new ArrayList();
        fileNames = new ArrayList();
        cellInfoMap = new HashMap();
        displayList = new ArrayList();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prefsEditor = prefs.edit();
        
        //***********************界面元素定义************************
        welcomeLayout = (LinearLayout)contentView.findViewById(R.id.Linear_cell_welcome);
        controlView   = (RelativeLayout)contentView.findViewById(R.id.cell_manager_control_view);
        cellListView  = (ListView)contentView.findViewById(R.id.celldict_listview);
        selectLayout  = (LinearLayout)contentView.findViewById(R.id.cell_select_linear);
        installAllButton = (Button) contentView.findViewById(R.id.cell_install_all_button);
        cancelAllButton  = (Button) contentView.findViewById(R.id.cell_cancel_all_button); 
        deleteButton = (Button) contentView.findViewById(R.id.cell_delete_button);
        backButton   = (Button) contentView.findViewById(R.id.cell_back_button);
        deleteAllButton = (Button)contentView.findViewById(R.id.cell_delete_all_button);
        cellListLayout = (RelativeLayout)contentView.findViewById(R.id.cell_list);
        menuLayout = (LinearLayout)contentView.findViewById(R.id.cell_menu_linear);
        dualisticLayout = (LinearLayout)contentView.findViewById(R.id.dualistic_layout);
        dualisticStatus = (TextView)contentView.findViewById(R.id.dualistic_dict_status);
        newMsgImage = (ImageView)contentView.findViewById(R.id.new_msg_imageview);
      //*********************初始化相应控件***************************
        if(IsCanUseSdCard()){
        	if(!SettingManager.getInstance(appContext).isWelcomeVisible()){
        		welcomeLayout.setVisibility(View.GONE);
            	cellListLayout.setVisibility(View.VISIBLE);
            	menuLayout.setVisibility(View.VISIBLE);
        	}else{
        		welcomeLayout.setVisibility(View.VISIBLE);
            	cellListLayout.setVisibility(View.GONE);
            	menuLayout.setVisibility(View.GONE);
        	}
        }else{
        	SettingManager.getInstance(appContext).setWelcomeVisible(true);
        	welcomeLayout.setVisibility(View.VISIBLE);
        	cellListLayout.setVisibility(View.GONE);
        	menuLayout.setVisibility(View.GONE);
        }
        
        //***********************Listener定义区**********************
        installAllButton.setOnClickListener(new InstallAllButtonListener(this));
        cancelAllButton.setOnClickListener(new CancelAllButtonListener(this));
        deleteButton.setOnClickListener(new DeleteButtonListener(this));
        backButton.setOnClickListener(new BackButtonListener(this));
        deleteAllButton.setOnClickListener(new DeleteAllButtonListener(this));
        dualisticLayout.setOnClickListener(new DualisticClickListener(this));
        setLinkText(R.id.textview_cell_firstpage, context.getString(R.string.title_theme_manager_button_firstpage),  context.getString(R.string.recommend_cell_link)); 
        setLinkText(R.id.textview_cell_group, context.getString(R.string.title_theme_manager_button_group),  context.getString(R.string.group_cell_link));
        setLinkText(R.id.textview_cell_rank, context.getString(R.string.title_theme_manager_button_rank),  context.getString(R.string.rank_cell_link));  
        setLinkText(R.id.textview_cell_search, context.getString(R.string.title_theme_manager_button_search),  context.getString(R.string.search_cell_link)); 
        
        cellInfoDialog = new AlertDialog.Builder(context)
        .setIcon(R.drawable.logo)
        .setTitle(R.string.title_cell_info)
        .setCancelable(true)
        .setPositiveButton(context.getString(R.string.ok), new AcknowledgeListener()).create();
        
        maxSelectedDialog = new AlertDialog.Builder(context).
                            setTitle(R.string.title_scel_manager).
                            setIcon(R.drawable.logo).
                            setMessage(context.getString(R.string.txt_max_celldict_selected)).               
                            setPositiveButton(R.string.ok, new MaxSelectedListener()).create();

        maxAllDialog = new AlertDialog.Builder(context).
                            setTitle(R.string.title_scel_manager).
                            setIcon(R.drawable.logo).
                            setMessage(context.getString(R.string.txt_max_celldict_selected_all)).
                            setCancelable(true).
                            setPositiveButton(R.string.ok, new MaxAllSelectedListener()).create();
        
        deleteAllDialog = new AlertDialog.Builder(context).
                            setTitle(R.string.title_cell_delete).
                            setIcon(R.drawable.logo).           
                            setMessage(context.getString(R.string.title_cell_delete_all_confirm)).
                            setCancelable(true).
                            setPositiveButton(R.string.btn_yes, new DeleteAllConfirmListener(this)).                                                    
                            setNegativeButton(R.string.btn_no, null).create();

        
        installAllDialog = new AlertDialog.Builder(context).
                            setTitle(R.string.title_cell_install).
                            setIcon(R.drawable.logo).           
                            setMessage(context.getString(R.string.title_cell_install_all_confirm)).
                            setCancelable(true).
                            setPositiveButton(R.string.btn_yes, new InstallAllConfirmListener(this)).                                                    
                            setNegativeButton(R.string.btn_no, null).create(); 
        
        cancelAllDialog = new AlertDialog.Builder(context).
                            setTitle(R.string.title_cell_cancel).
                            setIcon(R.drawable.logo).           
                            setMessage(context.getString(R.string.title_cell_cancel_all_confirm)).
                            setCancelable(true).
                            setPositiveButton(R.string.btn_yes, new CancelAllConfirmListener(this)).                                                    
                            setNegativeButton(R.string.btn_no, null).create(); 
        
        deleteDialog = new AlertDialog.Builder(context).
                            setTitle(R.string.title_cell_delete).
                            setIcon(R.drawable.logo).create(); 
        // Each list row fades in over 50 ms while sliding down from one row height above over 100
        // ms. Each row starts half an animation after the one before.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);         
        animation.setDuration(50);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
        	    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
        	    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);        
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);     
        //************************显示列表**************************                                 
        cellListView.setLayoutAnimation(controller);
        // Media eject and mount events on file URIs go to MediaStateReceiver. Broadcasts with the
        // action below go to BigramStatusReceiver. Both are registered on context.
        if(mediaReceiver == null){
        	mediaReceiver = new MediaStateReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.MEDIA_EJECT");
            intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
            intentFilter.addDataScheme("file");                    
            context.registerReceiver(mediaReceiver, intentFilter);
        }
        if(bigramReceiver == null){
        	bigramReceiver = new BigramStatusReceiver(this);
        	IntentFilter intentFilter = new IntentFilter();
        	intentFilter.addAction("com.sohu.inputmethod.settings.CellDictManagerTab.BigramInstallStatus");                  
            context.registerReceiver(bigramReceiver, intentFilter);
        }
       
        if(installedList != null){
        	installedList.clear();
        }
        // The preference stores names without extension, separated by ";", so "a;b" becomes a.scel
        // and b.scel. A missing or empty value is written back as "".
        String s = prefs.getString(context.getString(R.string.pref_cell_installed), null);  //初始化第一次，加载某些词库。
        if(null != s && !s.equals("")){
        	String[] names = s.split(";");
        	
        	for (String name : names) {
        		name += ".scel";
        		installedList.add(name);
        		String message = "The item installed : "+name;
			}
        }else{
        	prefsEditor.putString(context.getString(R.string.pref_cell_installed), "");  //词库为空的时候，置为空字符串
        	prefsEditor.commit();
        }
        // Snapshot of the names loaded from preferences.
        if(installedSnapshot != null){
        	installedSnapshot.clear();
        }
        for (String s2 : (List<String>) installedList) {
        	installedSnapshot.add(s2);
		}

        for (String s4 : (List<String>) pendingList) {
			if (!installedList.contains(s4)) {
				installedList.add(s4);
			}
		}
       // The intent argument is only tested for null; the file itself comes from the activity's
       // intent. When checkNewCell2 adds a file, addCell2 has already started the build, so only
       // the welcome state is refreshed here.
       if(intent != null && checkNewCell2(((Activity)context).getIntent())){	//检测是否有文件来自外部传入
    	   updateWelcomeVisibility();
       }else{                  
    	   if(cellTooLong){
    		   cellTooLong = false;
    	   }
    	   // No file was added: clear the too-long flag, start a refresh task on its own thread,
    	   // then publish the installed names for statistics while it runs.
    	   buildThread = new Thread(new DictRefreshTask(this, (byte) 0));
    	   buildThread.start();
    	   saveInstalledNames(); 
       }
        updateButtons();
        
        firstPageButton = (ImageTextButton)contentView.findViewById(R.id.cell_manager_button_firstpage);
        firstPageButton.setText(context.getString(R.string.title_theme_manager_button_firstpage));
        firstPageButton.setColor(context.getResources().getColor(R.color.white));
        firstPageButton.setOnClickListener(new CellDictFirstPageClickListener(this)); 
        
        groupButton = (ImageTextButton)contentView.findViewById(R.id.cell_manager_button_group);
        groupButton.setText(context.getString(R.string.title_theme_manager_button_group));
        groupButton.setColor(context.getResources().getColor(R.color.white));
        groupButton.setOnClickListener(new CellDictGroupClickListener(this)); 
        
        rankButton = (ImageTextButton)contentView.findViewById(R.id.cell_manager_button_rank);
        rankButton.setText(context.getString(R.string.title_theme_manager_button_rank));
        rankButton.setColor(context.getResources().getColor(R.color.white));
        rankButton.setOnClickListener(new CellDictRankClickListener(this)); 
        
        searchButton = (ImageTextButton)contentView.findViewById(R.id.cell_manager_button_search);
        searchButton.setText(context.getString(R.string.title_theme_manager_button_search));
        searchButton.setColor(context.getResources().getColor(R.color.white));
        searchButton.setOnClickListener(new CellDictSearchClickListener(this)); 
        
    }
    
    
    
	//填充词库listview
    public static void populateList(CellDictManagerTab tab) {
    	// Rescans the directory, then adds a row only for files with parsed info: title_key is the
    	// label and summary_key a fixed prefix plus the phrase count.
    	tab.loadCellList();
		for (String s : (List<String>) tab.fileNames) {
			String s3 = s+" in createPreScreen";
			DictEntryHolder eh = (DictEntryHolder)tab.cellInfoMap.get(s);
			if(null != eh){
				HashMap row2 = new HashMap();
				row2.put("title_key", eh.label);
				row2.put("summary_key", tab.context.getString(R.string.title_scel_phrase_size)+eh.count);
				tab.displayList.add(row2);
			}
		}
        // The adapter is created once and reused on later refreshes.
        if (tab.cellAdapter == null) {
            tab.cellAdapter = new CellListAdapter(tab);
        }
       	if(tab.pendingNewCell){
       		tab.selectionMode = 0;
       		tab.selectLayout.setVisibility( View.VISIBLE);
    	}
       	tab.updateWelcomeVisibility();
       	tab.updateButtons();
    	// The adapter is set last, after the rows and button states above are ready.
    	tab.cellListView.setAdapter(tab.cellAdapter);
    }
    
    public static void updateInstalledStatistics(CellDictManagerTab tab) {
    	tab.saveInstalledNames();
    }
    
    // Maps a row of displayList to its index in fileNames; returns fileNames.size() when absent.
    public final int rowToFileIndex(int row) {
    	// Example: fileNames [a, b, c] with b unparsed and row 1. At a, r becomes 0; at b the map
    	// lookup fails, so && skips the increment; at c, r becomes 1 and 2 is returned.
    	int r = -1;
    	for(int i = 0; i < fileNames.size(); i++){
    		if(cellInfoMap.get(fileNames.get(i)) != null && ++r == row){
    			return i;
    		}
    	}
    	return fileNames.size();
    }
    
    //删除指定位置的词库文件并更新列表
    public static void deleteCell(CellDictManagerTab tab, int position) {
    	// The installed entry is removed before fileNames.remove(fileIndex), because its name is
    	// read from fileNames at that index.
    	int fileIndex = tab.rowToFileIndex(position);
    	// For a missing row rowToFileIndex gives fileNames.size(), which deleteScelFile rejects,
    	// so nothing is removed and the toast shows.
    	if(tab.deleteScelFile(fileIndex)){
    		if(tab.installedList.contains(tab.fileNames.get(fileIndex))){
    			tab.installedList.remove(tab.fileNames.get(fileIndex));
    		}
    		if(tab.cellAdapter != null){
    			// displayList is indexed by row and fileNames by file index, so each list removes
    			// its own position.
    			tab.displayList.remove(position);
    			tab.fileNames.remove(fileIndex);
    			tab.cellAdapter.notifyDataSetChanged();
    		}
    		// Counting rescans the directory; with no .scel file left the welcome page returns and
    		// select mode ends.
    		if(tab.countCellFiles() == 0){
    			SettingManager.getInstance(tab.appContext).setWelcomeVisible(true);
    			tab.welcomeLayout.setVisibility(View.VISIBLE);
    			tab.exitSelectMode();
    		}
    	}else{
    		Toast.makeText(tab.appContext, tab.context.getString(R.string.cell_cannot_delete), Toast.LENGTH_SHORT).show();
    	}
    }
    
    //用浏览器打开链接
    public static void openLink(CellDictManagerTab tab, String url) {
    	// Shows the no-browser toast when neither an activity nor a service can handle the view
    	// intent, and also when parsing or starting throws.
    	try {
    		Uri uri = Uri.parse(url);
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		if(!Environment.isSystemActivityAvailable(tab.context, intent, null)
    				&& !Environment.isSystemServiceAvailable(tab.context, intent, null)){
    			Toast.makeText(tab.context.getApplicationContext(), R.string.msg_no_browser, Toast.LENGTH_SHORT).show();
    		}else{
    			tab.context.startActivity(intent);
    		}
    	} catch (Exception e) {
    		Toast.makeText(tab.context.getApplicationContext(), R.string.msg_no_browser, Toast.LENGTH_SHORT).show();
    	}
    }
    

    //检验Sd卡是否可用
    public static boolean IsCanUseSdCard() {
		try {
			// Only the mounted state counts; a read-only mount or any thrown exception gives
			// false.
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			    return true;
			} else {
			    return false;
			}
		} catch (Exception e) {
		    e.printStackTrace();
		    return false;
		}
    }
    
    private void setLinkText(int viewId, String linkText, String link) {
		TextView tv = (TextView) contentView.findViewById(viewId);
		// The span covers the whole label, and LinkMovementMethod lets taps on the text open the
		// URL.
		SpannableString sp = new SpannableString(linkText);
		URLSpan create = new URLSpan(link);
		sp.setSpan(create, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(sp);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

    //**************名字列表初始化***********************
    private void loadCellList()
    {
    	// The three lists are rebuilt from the directory on each call; installedList is kept and
    	// only trimmed below.
    	fileNames.clear();
    	cellInfoMap.clear();
    	displayList.clear();
    	
    	//从assets目录下读取默认的词库文件到SDcard
    	if(SettingManager.getInstance(appContext).isScelUnpackPending())
    	{    	
    		// While the unpack flag is set, each .scel asset not already listed in the directory
    		// is unzipped into it, and a failing asset is skipped. The flag is cleared even when
    		// the directory is missing.
    		File fp = new File("/sdcard/sogou/scel/");
    		if(fp.isDirectory() && fp.exists())
    		{
    			String[] tmp = fp.list(new ScelDirFilter(this));
    			if (null != tmp) {
    				ArrayList scelList = new ArrayList();
    				for (String s : tmp) {
						scelList.add(s);
					}
    				try {
    					AssetManager am = context.getAssets();
    					String[] str = am.list("");
    					for (String s : str) {
    						String message = ">>>>>>>> asset contain scel : "+s;
							if (s.endsWith(".scel")
									&& !scelList.contains(s)) {
								String message2 = " >>>>> unzip a scel file : " + s
								+ " in to /sdcard/sogou/scel/";
								InputStream is1 = null;
								try {
									is1 = am.open(s);
									ZipUtil.outputFile(is1, "/sdcard/sogou/scel/", s);
								} catch (Exception e) {
			
								} finally {
									StreamUtil.closeStream(is1);
								}
							}
    					}
    				} catch (Exception e) {
						e.getMessage();
					}
    			}
    		}
    		SettingManager.getInstance(appContext).setScelUnpackPending(false);
    	}
    	File fp = new File("/sdcard/sogou/scel/");
		if(fp.isDirectory() && fp.exists())
		{
			// Each file chosen by ScelNameFilter is parsed through the native engine, and its
			// first field becomes the label.
			String[] tmp = fp.list(new ScelNameFilter(this));
			
			for (String s : tmp) {
				String message3 = s+" (in initlist)";
				
				fileNames.add(s);
				
				int phraseCount[] = new int[1];
				String info = getCellInfo("/sdcard/sogou/scel/"+s, phraseCount);
				ArrayList infoList = parseCellInfo(info);
				// A file with no fields stays in fileNames but gets no map entry or row, and a
				// toast reports the failure.
				if(infoList.size() > 0){
					DictEntryHolder eh = new DictEntryHolder((byte) 0);
					eh.label = (String)infoList.get(0);
					eh.count = phraseCount[0];
					cellInfoMap.put(s, eh);
					// During checkNewCell2 a matching label means the file is already present. It
					// is queued in pendingList unless already installed or 20 are installed, and
					// the scan returns at once. Later files are then not listed and the clean-up
					// below is skipped.
					if(parsing && eh.label.equals(currentCellName)){
						foundExisting = true;
						if(!installedList.contains(s) && installedList.size() < 20){
							pendingList.add(s);
						}
						return;
					}
				}else{
					Toast.makeText(appContext, R.string.txt_error_celldict_parse, Toast.LENGTH_SHORT).show(); 
				}
			}
			/**
			 * 对于安装列表之用户删除掉词库这种情况的处理
			 */
			
			//从安装List中删除不存在词库
			
			List listTmp = new ArrayList();
			// Names of installed files no longer on disk are collected first and removed
			// afterwards, since removing from the list while iterating over it would fail.
			Iterator itInstalledList = installedList.iterator();
			
			while(itInstalledList.hasNext())
			{
				String s = (String)itInstalledList.next();
				if(!fileNames.contains(s))
				{
					listTmp.add(s);
				}
			}
			
			for(int i  = 0; i<listTmp.size(); i++  )
			{
				installedList.remove(listTmp.get(i));
			}
			
		}else
		{
			String message4 = "the scel dir is not exit, create it : "+fp.getAbsolutePath();
			// Without the directory nothing can be installed, so it is created and installedList
			// is emptied.
			fp.mkdirs();
			installedList.clear();
		}
    }
   
    //本地解析词库字符串
    public final String getCellInfo(String s,int[] phraseCount)
    {
    	String message5 = "[[getCellInfo]] source = "+s;
        // properPath returns null for a path that does not start with a separator after
        // normalising.
        byte[] path = CellDictManagerTab$DecodeUtils.properPath(s);
        // Clearing the whole buffer stops text from an earlier, longer result from showing past
        // this one's terminator.
        for(int i = 0; i < 2600; i++)
            infoBuffer[i] = '\0';
        // The engine fills infoBuffer and returns the phrase count, which is handed back through
        // phraseCount[0].
        phraseCount[0] = IMEInterface.getInstance(appContext).getScelInfo(path, infoBuffer);//call input methods
        String message6 = " total size = "+phraseCount[0];
        StringBuilder sb = new StringBuilder();
        // The text ends at the first NUL or after 2600 characters.
        for(int j = 0; j < 2600 && infoBuffer[j] != '\0'; j++)
            sb.append(infoBuffer[j]);
        String message = "[[getCellInfo]] info = "+sb.toString();
        return sb.toString();
    }
    
    //解析词库信息字符串，每段以表示长度的字符开头
    public static ArrayList parseCellInfo(String s)
    {
    	String message = "[[getParsedInfo]] "+s;
        ArrayList list = new ArrayList();
        // Each field is one character whose code is the field length, followed by that many
        // characters. For a char of value 2, "ab", a char of value 0, a char of value 1 and "c",
        // the result is [ab, c]. Zero lengths are skipped, and a field running past the end stops
        // parsing. Null or empty input gives an empty list.
        if(s != null && s.length() > 0)
        {
            StringBuilder sb = new StringBuilder(s);
            int i = 0;
            do
            {
                if(i >= sb.length())
                    break;
                int len = sb.charAt(i);
                if(len == 0)
                {
                    i++;
                    continue;
                }
                if(i + 1 + len > sb.length())
                    break;
                list.add(sb.substring(i + 1, i + 1 + len));
                i += 1 + len;
            } while(true);
        }
        return list;
    }
	//返回目录下词库文件个数
    public final int countCellFiles()
    {
        // Returns 0 when the directory is missing or cannot be listed; ScelFileCountFilter decides
        // which names count.
        int i = 0;
        String names[] = null;
		File fp = new File("/sdcard/sogou/scel/");
		if(fp.isDirectory() && fp.exists())
		{
			names = fp.list(new ScelFileCountFilter(this));
		}
		if(names != null)
        	i = names.length;
		
        return i;
    }
    
    
    //安装词库核心函数
    public final boolean buildCellBin(){
    	// With no installed names there is nothing to build, and the caller gets false, as when
    	// the engine returns -1.
    	if(installedList.size() == 0){
    		return false;
    	}

		File file1 = new File(Environment.dictDir);           //放置词库的地方
		if(!file1.exists())
		{
			String message2 = "make dir "+file1.getAbsolutePath();
			file1.mkdirs();
		}
    	
    	// Every installed name gets a path, even when its size cannot be read; only the size
    	// totals skip it.
    	int installSize = installedList.size();
    	int nRet = 0;
    	byte[][] path = new byte[installedList.size()][];		//存放词库绝对路径
    	totalSize = 0;
    	maxFileSize = 0;
    	int a = 0;
    	for(a = 0; a < installedList.size(); a++)
    	{
    		path[a] = CellDictManagerTab$DecodeUtils.properPath("/sdcard/sogou/scel/"+(String)installedList.get(a));
    		FileInputStream f;
    		try {
				f = new FileInputStream("/sdcard/sogou/scel/"+(String)installedList.get(a));
				// available() on a freshly opened stream serves as the file size. totalSize sums
				// the sizes and maxFileSize keeps the largest, so files of 100 and 300 bytes give
				// 400 and 300.
				int len = f.available();
				f.close();
				totalSize += len;
				if(maxFileSize > len){
					maxFileSize = maxFileSize;
				}else{
					maxFileSize = len;
				}
			} catch (IOException e) {
			}
    	}
    	
    	// 512000 is added to both, so the example becomes 512400 and 512300.
    	totalSize += 512000;
    	maxFileSize += 512000;
    	
    	byte[] outInfo = new byte[4096];
    	for(a=0; a<4096; a++)
    		outInfo[a] = 0;

	    String message3 = "((((((((((((( before build "+Environment.getCurrentTime()+" )))))))))";
	    String message4 = "The target Bin dir = "+Environment.dictDir;
    	// A return of -1 gives false. Any other value takes the path below, and a nonzero one is
    	// also shown in cellInfoDialog.
    	nRet = IMEInterface.getInstance(appContext).buildCellDict(path,installSize,totalSize,maxFileSize,Environment.dictDir,outInfo);
    	 
    	if(nRet != -1){
    		
    		String sInfo = new String(outInfo);
    		String message = "build scell out info = "+sInfo;
    		
    		ArrayList al = new ArrayList();
    		
    		// outInfo holds length-prefixed byte strings. The loop stops at the first length byte
    		// that is zero or negative, so bytes 3, 'a', 'b', 'c', 0 give the one name "abc".
    		int k = 0;
    		while(k < sInfo.length() && outInfo[k] > 0)
    		{
    			int ii = outInfo[k];
    			k ++;
    			byte[] sm = new byte[ii];
    			for(a = 0; a < ii; a++)
    				sm[a] = 0;
    			
    			for(a = 0; a < ii; a++)
    			{
    				sm[a] = outInfo[k+a];
    			}
    			
    			String fileName = new String(sm);
    			al.add(fileName);
    			k += ii;
    			
    		}
    		
    		String message2 = "";
    		StringBuilder sb = new StringBuilder();
    		StringBuilder sb2 = new StringBuilder();
    		StringBuilder sb3 = new StringBuilder();
    		installedList.clear();
    		// Each returned name loses its first 19 characters. For the preference it also loses
    		// its last five, the length of the ".scel" suffix the constructor appends on reading.
    		// installedList keeps the suffix.
    		for(String sm:(ArrayList<String>) al){
    			message2 = "------ the file "+sm+" --------";
    			sm = sm.substring(19);
    			sb.append(sm.substring(0,sm.length()-5));
    			sb.append(";");
    			installedList.add(sm); 
    		}
    		
    		// The success toast names currentCellName only for a file added from an intent, and
    		// then clears the flag.
    		if(pendingNewCell){
    			String message5 = "Auto build the scel file in bulidCellBin() = "+currentFileName;
    			sb3.append(context.getString(R.string.title_cell_install_success_begin)).append('"');
    			sb3.append(currentCellName);
    			sb3.append('"').append(context.getString(R.string.title_cell_install_success_end));
    			Toast.makeText(appContext, sb3.toString(), Toast.LENGTH_LONG).show();
    			pendingNewCell = false;
    		}
    		
    		if(nRet != 0)
    		{
    			sb2.append('\n').append(context.getString(R.string.title_cell_install_last_tips_begin));
    			sb2.append(nRet).append(' ');
    			sb2.append(context.getString(R.string.title_cell_install_last_tips_eng));
    			if(null != cellInfoDialog){
    				cellInfoDialog.setMessage(sb2.toString());
    				cellInfoDialog.show();
    			}
    			
    		}
    		String message6 = "######### cell_installed = " + sb.toString();
    		// The saved value ends with ";", and the constructor's split drops the trailing empty
    		// entry.
    		prefsEditor.putString(context.getString(R.string.pref_cell_installed), sb.toString());
    		prefsEditor.commit();
    		String message7 = "build dict = "+sb2.toString();
    		// installedSnapshot now matches the names the engine reported.
    		installedSnapshot.clear();
            for (String s2 : (List<String>) installedList) {
	        	installedSnapshot.add(s2);
			}
            IMEInterface imeI = IMEInterface.getInstance(appContext);//call input methods
            imeI.release(false);
            imeI.init();
            SettingManager.getInstance(appContext).refreshCellDictState();
            
            String message8 = "((((((((((((( After build "+Environment.getCurrentTime()+" )))))))))";
            String message9 = "ret = "+nRet;
            String message10 = "^^^^ After build cell bin"+Environment.getCurrentTime();
            return true;
    	}
    		
        return false;
    }
    
    //根据当前状态来 更新按钮状态
    public final void updateButtons()
    {
    	// Without a mounted card, or with both lists empty, all four buttons are disabled.
    	// Otherwise only the sizes are compared: equal sizes, such as 3 installed of 3 files,
    	// disable install-all; no installed names disable cancel-all; anything in between enables
    	// both.
    	if(IsCanUseSdCard() && (installedList.size() != 0 || fileNames.size() != 0))
    	{
    		int sizeI = installedList.size();
    		int sizeF = fileNames.size();
    		if(sizeI == sizeF)
    		{
    			installAllButton.setEnabled(false);
    			cancelAllButton.setEnabled(true);
    		}else if(sizeI == 0)
    		{
    			installAllButton.setEnabled(true);
    			cancelAllButton.setEnabled(false);
    		}else 
    		{
    			installAllButton.setEnabled(true);
    			cancelAllButton.setEnabled(true);
    		}
    		deleteAllButton.setEnabled(true);
    		deleteButton.setEnabled(true);
    	}else 
    	{
    		installAllButton.setEnabled(false);
            cancelAllButton.setEnabled(false);
            deleteAllButton.setEnabled(false);
            deleteButton.setEnabled(false);
            
    	}
    }
    
    public final void dismissDialogs()
    {
    	// Each dialog is dismissed only when it exists and is showing.
    	if(cellInfoDialog != null && cellInfoDialog.isShowing()){
    		cellInfoDialog.dismiss();
    	}

    	if(maxSelectedDialog != null && maxSelectedDialog.isShowing()){
    		maxSelectedDialog.dismiss();
    	}
    	
    	if(maxAllDialog != null && maxAllDialog.isShowing()){
    		maxAllDialog.dismiss();
    	}
    	
    	if(deleteAllDialog != null && deleteAllDialog.isShowing()){
    		deleteAllDialog.dismiss();
    	}
    	
    	if(installAllDialog != null && installAllDialog.isShowing()){
    		installAllDialog.dismiss();
    	}
    	
    	if(cancelAllDialog != null && cancelAllDialog.isShowing()){
    		cancelAllDialog.dismiss();
    	}
    	
    	if(deleteDialog != null && deleteDialog.isShowing()){
    		deleteDialog.dismiss();
    	}    	
    	
    	if(infoDialog != null && infoDialog.isShowing()){
    		infoDialog.dismiss();
    	}

    }
    
  //获取中文字数
    public static int getChineseCharacterCount(String s){
    	int counts = 0;
    	// Counts characters from U+4E00 to U+9FA5. The pattern has no groups, so groupCount() is 0
    	// and the inner loop adds exactly one per match; "ab中文" gives 2.
    	Pattern pt = Pattern.compile("[\\u4e00-\\u9fa5]");
    	Matcher m = pt.matcher(s);
    	while(m.find()){
    		int cnt=m.groupCount();
    		for(int j=0;j<=cnt;j++){
    			counts++;
    		}
    	}
    	return counts;
    }
    
    public final boolean deleteScelFile(int id)
    {
    	
    	// Returns true only when the index is in range and the file exists when delete is called.
    	if(fileNames != null && fileNames.size() > id)
    	{
    		File f = new File("/sdcard/sogou/scel/"+(String)fileNames.get(id));
    		if(f.exists())
    		{
    			String message7 = "delete the cell from SD card = "+f.getAbsolutePath();
    			f.delete();
    			return true;
    		}
    	}
    	return false;
    }
    
    private void addCell2() {
    	// Adds the incoming file unless that would make more than 20 names. A name already
    	// installed is left as it is and does not reach the limit. With 20 installed, a new name
    	// sets overLimit and shows maxSelectedDialog.
    	if(pendingNewCell){
    		String message7 = "add the scel file in addcell = "+currentFileName;
    		if(installedList.size()+1 > 20 && !installedList.contains(currentFileName)){
    			overLimit = true;
    			if(maxSelectedDialog != null){
    				maxSelectedDialog.show();
    			}	
    		}else if(!installedList.contains(currentFileName)){
    			installedList.add(currentFileName);
    		}
    		
    	}
    	// Then, as in the constructor: take the snapshot, merge pendingList without duplicates,
    	// start a refresh task thread and publish the names for statistics.
    	if(installedSnapshot != null){
    		installedSnapshot.clear();
    	}
    	for(String s : (List<String>) installedList){
    		installedSnapshot.add(s);
    	}
    	for(String s2 : (List<String>) pendingList){
    		if(!installedList.contains(s2)){
        		installedList.add(s2);			
    		}
    	}
    	String message = "Auto build the scel file in addCell() = "+currentFileName;
    	buildThread = new Thread(new DictRefreshTask(this, (byte) 0));
    	buildThread.start();
    	saveInstalledNames();
	}
    
    public final boolean checkNewCell2(Intent intent) {
    	String sourceFile = "";
    	// A file URI gives its path, and any other URI is searched as a whole string. With no
    	// data, sourceFile stays empty, no storage prefix is found, and the result is false.
    	Uri data = intent.getData();                    //获取传递过来的协议地址
    	
		if (data != null && data.toString().length() > 0) {
			if ("file".equals(data.getScheme())) {
				sourceFile = data.getPath();
			} else {
				sourceFile = data.toString();
			}
		}
		int index = -1;
		if(-1 == (index = sourceFile.indexOf("/sdcard/"))){
			if(-1 == (index = sourceFile.indexOf("/mnt/"))){
				index = sourceFile.indexOf("/storage/");
			}
		}
		if (index == -1) {
			return false;
		}
		sourceFile = sourceFile.substring(index);

		if (!IsCanUseSdCard()) {
			Toast.makeText(appContext, R.string.tip_sdcard_invalid_install_new_cell, Toast.LENGTH_SHORT).show();
			return false;
		} else if (!new File(sourceFile).exists()) {
			return false;
		} else if (getChineseCharacterCount(sourceFile.substring(sourceFile.lastIndexOf(Environment.fileSeparator)+1)) <= 15) {
			// With parsing set, loadCellList looks for a directory file with the incoming label.
			// flag stays true only when parsing succeeds and no such file is found.
			parsing = true;
			boolean flag = true;
			int phraseCount[] = new int[1];
			String info = getCellInfo(sourceFile, phraseCount);
			if (info != null && info.length() != 0) {
				ArrayList infoList = parseCellInfo(info);
				if (infoList.size() > 0) {
					currentCellName = (String) infoList.get(0);
					loadCellList();
					parsing = false;
					if (foundExisting && new File(sourceFile).exists()) {
						flag = false;
						foundExisting = false;
					}
				} else {
					parsing = false;
					flag = false;
				}
			} else {
				flag = false;
			}
			
			// 词库已在目录中或无法解析时直接安装，否则先复制到词库目录
			if (!flag) {
				// The direct install uses the incoming file's bare name, which addCell2 adds to
				// installedList.
				currentFileName = sourceFile.substring(sourceFile.lastIndexOf(Environment.fileSeparator)+1);
				String message = "Auto build the scel file in checkNewCell(false) = "+ currentFileName;
				pendingNewCell = true;
				addCell2();
				return true;
			}

			// Only names ending in .scel are copied. If the copy throws, the method falls through
			// to return false.
			if ((!sourceFile.equals("") && sourceFile.endsWith(".scel"))) {
				try {
					currentFileName = sourceFile.substring(sourceFile.lastIndexOf(Environment.fileSeparator)+1);

					String message2 = "Auto build the scel file in checkNewCell(true) = " + currentFileName;

					CustomThemeManager.getInstance(appContext);
					CustomThemeManager.copyFile(sourceFile, "/sdcard/sogou/scel/"+ currentFileName);

					pendingNewCell = true;
					addCell2();
					return true;
				} catch (Exception e) {

				}
			}
	
		} else {
			Toast.makeText(appContext, R.string.msg_over_max_chinese_charactor_num, Toast.LENGTH_SHORT).show();
			cellTooLong = true;
		}
		return false;
	}
    
    public final void onStopBuilding(){
    	// Interrupts the build thread if there is one, then always sends the progress message. For
    	// a pending install, more than 20 names shows the limit toast, otherwise the total count
    	// message is sent. The flag is cleared either way and the dialogs are closed.
    	if(buildThread != null){
    		buildThread.interrupt();
    	}
    	handler.sendEmptyMessage(UPDATE_PROGRESS_STATUS_MSG);
    	if(pendingInstall){
    		if(installedList.size()  > 20){
    			Toast.makeText(appContext, R.string.txt_max_celldict_selected, Toast.LENGTH_SHORT).show();
    		}else{
    			handler.sendEmptyMessage(TOTAL_CELL_COUNT_MSG);
    		}
    	}
    	pendingInstall = false;
    	dismissDialogs();
    }
    
    public final void releaseViews(){
    	// The adapter is detached first. Then each child's ContactViewHolder views are unbound and
    	// cleared before the child itself. cellListView ends as null, so populateList must not run
    	// after this.
    	if(cellListView != null){
    		cellListView.setAdapter(null);
    		for(int i = 0;i < cellListView.getChildCount(); i++ ){
    			View childView = cellListView.getChildAt(i);
    			if(childView != null && childView.getTag() != null && childView.getTag() instanceof ContactViewHolder){
    				ContactViewHolder vh = (ContactViewHolder)childView.getTag();                                                                                                                                                                         
    				if(vh != null){
    					if(vh != null){
    						Environment.unbindDrawablesAndRecyle(vh.title);
    						vh.title = null;
    						Environment.unbindDrawablesAndRecyle(vh.summary);
    						vh.summary = null;
    						Environment.unbindDrawablesAndRecyle(vh.icon);
    						vh.icon = null;
    						Environment.unbindDrawablesAndRecyle(vh.container);
    						vh.container = null;
    						Environment.unbindDrawablesAndRecyle(vh.row);
    						vh.row = null;
    					}   					
    				}
    				childView.setTag(null);
    			}
    			Environment.unbindDrawablesAndRecyle(childView);
    		}
    	}
    	cellListView = null;
    }
    
    public final void updateWelcomeVisibility(){
    	// Hides the welcome page, and shows the list and its links, only when a mounted card has at
    	// least one .scel file, and stores that choice.
    	if(IsCanUseSdCard() && countCellFiles() > 0){
    		SettingManager.getInstance(appContext).setWelcomeVisible(false);
    		welcomeLayout.setVisibility(View.GONE);
    		cellListLayout.setVisibility(View.VISIBLE);
    		menuLayout.setVisibility(View.VISIBLE);
    	}else{
    		SettingManager.getInstance(appContext).setWelcomeVisible(true);
    		welcomeLayout.setVisibility(View.VISIBLE);
    		cellListLayout.setVisibility(View.GONE);
    		menuLayout.setVisibility(View.GONE);
    	}
    }
    
    private void saveInstalledNames(){
    	// Joins names without their .scel suffix with "|" into the statistics data, so [a.scel,
    	// b.scel] gives "a|b". Each name must contain ".scel", since it is cut at the last
    	// occurrence.
    	StringBuilder sb = new StringBuilder();
    	for(String cellName : (List<String>) installedList){
    		sb.append(cellName.substring(0,cellName.lastIndexOf(".scel"))).append("|");
    	}
    	// An empty list stores ""; otherwise the trailing "|" is removed before storing.
    	if(installedList.size() == 0){
    		UpgradeDictionary$StatisticsData.getInstance(appContext).inputMethodNames = "";
    	}
    	if(sb.length() > 1){
    		UpgradeDictionary$StatisticsData.getInstance(appContext).inputMethodNames = sb.deleteCharAt(sb.length()-1).toString();
    	}
    	
    }
}
