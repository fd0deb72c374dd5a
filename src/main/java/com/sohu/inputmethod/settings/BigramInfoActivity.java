/*
 * Screen for the bigram dictionary. It shows whether the dictionary is installed, lets the user
 * start an upgrade download or delete the installed file, and shows tip, confirmation and error
 * dialogs. Button state comes from BackgroundService, where a queued request of type 23 marks a
 * download in progress, and from SettingManager's install and upgrade flags. While the activity
 * lives, dictHandler is attached to that download's DictDownloader on each resume so progress
 * reaches this screen, and it is detached in onDestroy. Listener and handler classes outside this
 * class act on it through the static helpers.
 */
package com.sohu.inputmethod.settings;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

import java.io.File;

import unnamed.BigramDownloader;
import unnamed.BigramInfoCloseListener;
import unnamed.BigramInfoHandler;
import unnamed.DeleteButtonClickListener;
import unnamed.DeleteDialogCancelListener;
import unnamed.DeleteDialogConfirmListener;
import unnamed.DictDownloader;
import unnamed.NoStorageDialogOkListener;
import unnamed.OpenNetworkSettingsListener;
import unnamed.UpgradeButtonClickListener;
import unnamed.NoOpDialogListener;

public class BigramInfoActivity extends Activity
{
  private TextView infoText;
  private Button upgradeButton;
  private ImageView backButton;
  private Button deleteButton;
  private AlertDialog messageDialog;
  /**
   * Recomputed from the configuration on each layout pass, and only when Environment.deviceMode is
   * set.
   */
  private boolean isPortrait = true;
  /**
   * Points to this same instance after onCreate; the dialog helpers check it before showing a
   * dialog.
   */
  public BigramInfoActivity selfActivity;
  private Handler dictHandler = new BigramInfoHandler(this);
  private ImageView infoImage;
  private AlertDialog upgradeDialog;
  private AlertDialog deleteDialog;
  private LinearLayout infoLayout;
  private LinearLayout buttonLayout;
  private ScrollView infoScrollView;

    @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.dualistic_dict_info);

    findViews();
    
    adjustLayoutForOrientation();

  	bindClickListeners();

    selfActivity = this;

    // Counts each opening through the notification action in the shared upgrade statistics.
    if ("com.sohu.inputmethod.settings.BigramInfoActivity.Notification".equals(getIntent().getAction()))
      UpgradeDictionary$StatisticsData.getInstance(getApplicationContext()).bigramNotificationClicks++;
  }
  
  private void findViews()
  {
	upgradeButton = (Button)findViewById(R.id.dualistic_upgrade_button);
    backButton = (ImageView)findViewById(R.id.dualistic_btn_back);
    deleteButton = (Button)findViewById(R.id.dualistic_delete);
    infoText = (TextView)findViewById(R.id.dualistic_info);
    infoLayout = (LinearLayout)findViewById(R.id.bigram_info_layout);
    buttonLayout = (LinearLayout)findViewById(R.id.dualistic_button_layout);
    infoScrollView = (ScrollView)findViewById(R.id.bigram_info_scroll);
    infoImage = (ImageView)findViewById(R.id.bigram_info_image);
  }
  
  private void adjustLayoutForOrientation()
  {
	// Only this device mode gets any adjustment; otherwise the layout XML is used as it is.
	if (Environment.deviceMode)
		{
		  LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams)infoImage.getLayoutParams();
	      infoText.setTextSize(19);
	      // 1 is Configuration.ORIENTATION_PORTRAIT; every other value is treated as landscape.
	      if (getResources().getConfiguration().orientation == 1)
	        isPortrait = true;
	      else
	        isPortrait = false;
	      if (isPortrait)
	      {
	        ViewGroup.MarginLayoutParams buttonLayoutParams = (ViewGroup.MarginLayoutParams)buttonLayout.getLayoutParams();
	        // The margins are 100 and 50 scaled by the density fraction, e.g. a fraction of 1.5
	        // gives 150 and 75 pixels.
	        buttonLayoutParams.bottomMargin = (int)(100.0F * Environment.getFractionBaseDensity(getApplicationContext()));
	        ViewGroup.MarginLayoutParams scrollViewParams = (ViewGroup.MarginLayoutParams)infoScrollView.getLayoutParams();
	        scrollViewParams.topMargin = (int)(50.0F * Environment.getFractionBaseDensity(getApplicationContext()));
	        LinearLayout.LayoutParams upgradeButtonParams = (LinearLayout.LayoutParams)upgradeButton.getLayoutParams();
	        // Each side gets a fifth of the screen width, e.g. 144 pixels on a 720-pixel screen,
	        // leaving the button three fifths.
	        upgradeButtonParams.leftMargin = (getResources().getDisplayMetrics().widthPixels / 5);
	        upgradeButtonParams.rightMargin = (getResources().getDisplayMetrics().widthPixels / 5);
	        // Image size is fixed in pixels, not scaled by density.
	        imageLayoutParams.width = 640;
	        imageLayoutParams.height = 384;
	      }
	      else{
	        // 0 is LinearLayout.HORIZONTAL, placing image and text side by side; -2 is
	        // WRAP_CONTENT and gravity 17 is CENTER.
	        infoLayout.setOrientation(0);
	        FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(-2, -2);
	        infoLayoutParams.gravity = 17;
	        infoLayout.setLayoutParams(infoLayoutParams);
	        ViewGroup.MarginLayoutParams buttonLayoutParams = (ViewGroup.MarginLayoutParams)buttonLayout.getLayoutParams();
	        buttonLayoutParams.bottomMargin = (int)(40.0F * Environment.getFractionBaseDensity(getApplicationContext()));
	        // 3 is Gravity.LEFT.
	        infoText.setGravity(3);
	        ViewGroup.MarginLayoutParams infoLayoutMarginParams = (ViewGroup.MarginLayoutParams)infoLayout.getLayoutParams();
	        infoLayoutMarginParams.topMargin = 0;
	        ViewGroup.MarginLayoutParams infoTextParams = (ViewGroup.MarginLayoutParams)infoText.getLayoutParams();
	        infoTextParams.leftMargin = 20;
	        imageLayoutParams.width = 533;
	        imageLayoutParams.height = 320;
	      }
	      buttonLayout.setBackgroundDrawable(null);
	    }
  }
  
  private void bindClickListeners()
  {
	backButton.setOnClickListener(new BigramInfoCloseListener(this));
    deleteButton.setOnClickListener(new DeleteButtonClickListener(this));
    upgradeButton.setOnClickListener(new UpgradeButtonClickListener(this));
  }
  
  @Override
  protected void onResume()
  {
    // Buttons are refreshed first so the screen reflects a download that started or finished while
    // the activity was paused.
    super.onResume();
    refreshButtonState();
    // The handler is attached again on every resume, so a download already running reports to the
    // current instance.
    setPendingDownloadHandler(dictHandler);
  }

  @Override
  protected void onDestroy()
  {
    // Detaching before the handler's queue is cleared stops the downloader from posting to a
    // destroyed activity.
    setPendingDownloadHandler(null);
    dictHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  // Hands the pending download's dictionary downloader the given handler (null: none).
  private void setPendingDownloadHandler(Handler handler)
  {
    BackgroundService localBackgroundService = BackgroundService.getInstance(getApplicationContext());
    // findRequestIndex returns -1 when no such request is queued. Each later link in the chain may
    // be null, and a null ends the hand-off quietly.
    if (localBackgroundService.findRequestIndex(23) != -1)
    {
      Request localRequest = localBackgroundService.resumeRequest(23);
      BigramDownloader localBigramDownloader;
      if (localRequest != null)
      {
        // The cast assumes the work process of request 23 is a BigramDownloader.
        localBigramDownloader = (BigramDownloader)localRequest.getWorkProcess();
        if (localBigramDownloader != null)
        {
          DictDownloader localDictDownloader = localBigramDownloader.getDictionary();
          if (localDictDownloader != null)
            localDictDownloader.setHandler(handler);
        }
      }
    }
  }

  private void refreshButtonState()
  {
    // Three states: a download in progress disables upgrade and hides delete; a needed upgrade or
    // an absent dictionary enables upgrade; otherwise the installed state enables delete.
    if (BackgroundService.getInstance(getApplicationContext()).findRequestIndex(23) != -1)
    {
      upgradeButton.setSelected(true);
      upgradeButton.setEnabled(false);
      // Labels and info text keep their previous values while downloading.
      deleteButton.setVisibility(View.INVISIBLE);
    }
    else if ((SettingManager.getInstance(getApplication()).isBigramUpgradeNeeded()) || (!SettingManager.getInstance(getApplicationContext()).isBigramDictInstalled())){
      deleteButton.setVisibility(View.INVISIBLE);
      deleteButton.setEnabled(false);
      upgradeButton.setSelected(false);
      upgradeButton.setEnabled(true);
      upgradeButton.setText(R.string.dualistic_dict_upgrade);
      infoText.setText(R.string.dualistic_dict_upgrade_text);
    }
    else{
      deleteButton.setVisibility(View.VISIBLE);
      deleteButton.setEnabled(true);
      upgradeButton.setSelected(true);
      upgradeButton.setEnabled(false);
      upgradeButton.setText(R.string.dualistic_dict_upgrade_success);
      infoText.setText(R.string.dualistic_dict_installd_banner_text);
    }
  }

  public static Handler getDictHandler(BigramInfoActivity activity)
  {
    return activity.dictHandler;
  }

  public static Button getUpgradeButton(BigramInfoActivity activity)
  {
    return activity.upgradeButton;
  }

  public static TextView getInfoText(BigramInfoActivity activity)
  {
    return activity.infoText;
  }

  public static void showNoStorageDialog(BigramInfoActivity activity)
  {
    // Each dialog is created once and reused; its title, buttons and message are set again on
    // every call.
    if (activity.messageDialog == null)
    {
    	SettingManager.getInstance(activity.selfActivity);
    	activity.messageDialog = SettingManager.getAlertDialog(activity.selfActivity);
    }
    activity.messageDialog.setTitle(R.string.dualistic_dict_dialog_tip);
    // -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
    activity.messageDialog.setButton(-1, activity.getString(R.string.ok), new NoStorageDialogOkListener());
    activity.messageDialog.setMessage(activity.getString(R.string.dualistic_dict_no_storage));
    // No dialog is shown once the activity is finishing.
    if ((activity.selfActivity != null) && (!activity.selfActivity.isFinishing()))
      activity.messageDialog.show();
    
  }

  public static Button getDeleteButton(BigramInfoActivity activity)
  {
    return activity.deleteButton;
  }

  public static void showDeleteDialog(final BigramInfoActivity activity)
  {
    if (activity.deleteDialog == null)
    {
    	SettingManager.getInstance(activity.selfActivity);
    	activity.deleteDialog = SettingManager.getAlertDialog(activity.selfActivity);
    }
    activity.deleteDialog.setTitle(R.string.dualistic_dict_title);
    activity.deleteDialog.setButton(-2, activity.selfActivity.getString(R.string.cancel), new DeleteDialogCancelListener());
    activity.deleteDialog.setButton(-1, activity.getString(R.string.ok), new DeleteDialogConfirmListener(activity));
    activity.deleteDialog.setMessage(activity.getString(R.string.dualistic_dict_delete_dialog));
    if ((activity.selfActivity != null) && (!activity.selfActivity.isFinishing()))
      activity.deleteDialog.show();
  }

  public static boolean deleteDictionaryFile()
  {
    // Works on the path in Environment.bigramBinFile. The result is true whenever the file existed
    // before delete was called and false when it was absent.
    File file = new File(Environment.bigramBinFile);
    boolean isSuccess = false;
    if (file.exists())
    {
      file.delete();
      isSuccess = true;
    }
    return isSuccess;
  }

  public static void showToast(BigramInfoActivity activity, String msg)
  {
    // 1 is Toast.LENGTH_LONG.
    Toast toast = Toast.makeText(activity.getApplicationContext(), msg, 1);
    // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL; the y offset is 70 scaled by density, e.g. 105
    // pixels at 1.5.
    toast.setGravity(81, 0, (int)(70.0F * Environment.getFractionBaseDensity(activity.getApplicationContext())));
    toast.show();
  }

  public static void showUpgradeDialog(BigramInfoActivity activity, String message)
  {
    if (activity.upgradeDialog == null)
    {
    	SettingManager.getInstance(activity.selfActivity);
    	activity.upgradeDialog = SettingManager.getAlertDialog(activity.selfActivity);
    }
    activity.upgradeDialog.setTitle(R.string.dualistic_dict_dialog_upgrade_tip);
    // In this dialog the negative button opens network settings and the positive one cancels, with
    // a listener that does nothing.
    activity.upgradeDialog.setButton(-2, activity.selfActivity.getString(R.string.dualistic_dict_setting_network), new OpenNetworkSettingsListener(activity));
    activity.upgradeDialog.setButton(-1, activity.selfActivity.getString(R.string.cancel), new NoOpDialogListener());
    activity.upgradeDialog.setMessage(message);
    if ((activity.selfActivity != null) && (!activity.selfActivity.isFinishing()))
      activity.upgradeDialog.show();
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Inflating the layout again replaces every view, so the fields have to be looked up before
    // the layout, button state and listeners are applied to the new views.
    setContentView(R.layout.dualistic_dict_info);
    findViews();
    adjustLayoutForOrientation();
    refreshButtonState();
    bindClickListeners();
  }
}
