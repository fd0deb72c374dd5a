/*
 * Shows a grid of platform entries in a small centred popup: two built-in items, one item per
 * saved and still-installed package, and an "add" item. onCreate builds the list through loadItems
 * and attaches the grid. onStart sizes the window from the screen. onResume reloads the list only
 * when the stored package string differs from the one seen at the last load. The static methods
 * read or change the activity's private state for other classes. Edit mode is turned on and off by
 * toggleEditMode, and turned off by Back, pause and stop.
 */
package com.sohu.inputmethod.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.SettingManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlatformCancelDialogListener;
import unnamed.PlatformDeleteConfirmListener;
import unnamed.PlatformItem;
import unnamed.PlatformItemAdapter;
import unnamed.PlatformItemClickListener;
import unnamed.PlatformItemLongClickListener;

public class PlatformEntryActivity extends Activity {
    /**
     * Given to Vibrator.vibrate with repeat -1: wait 1 ms, vibrate 20 ms, once.
     */
    private static final long[] vibratePattern = {1, 20};

    private SharedPreferences preferences;

    private Vibrator vibrator;

    /**
     * Fractions of the screen used in onStart: width from the shorter side, height from the longer
     * side.
     */
    private static float widthRatio = 0.99f;
    private static float heightRatio = 0.50f;

    /**
     * Upper limits in pixels for the popup size. With density 3 they are 960 px high and 1080 px
     * wide.
     */
    private final int maxHeight = (int) (320f * Environment.density);

    private final int maxWidth = (int) (360f * Environment.density);

    private int height;

    private int width;

    private Context context = null;

    private LayoutInflater inflater = null;

    private PlatformAppInfoManager appInfoManager = null;

    private RelativeLayout mainLayout = null;

    private AlertDialog deleteDialog = null;

    private PlatformItemAdapter adapter = null;

    /**
     * Built by loadItems in a fixed order: voice (type 1), picture (type 2), installed apps (type
     * 3), add (type 0). Click positions index straight into this list.
     */
    private List items = null;

    private List appPackages = null;

    /**
     * Snapshot of the stored package string, taken after the uninstalled packages are pruned, so
     * onResume can tell whether the list changed elsewhere.
     */
    private String lastSettingValue = null;

    private String selectedPackage = null;

    /**
     * Reset to false on Back, pause and stop. deleteSelectedPackage also clears it once the saved
     * list becomes empty.
     */
    private boolean inEditMode = false;

    public static AlertDialog getDeleteDialog(PlatformEntryActivity activity) {
        return activity.deleteDialog;
    }

    public static LayoutInflater getInflater(PlatformEntryActivity activity) {
        return activity.inflater;
    }

    /**
     * Returns the name it stores, so a caller can assign and use it in one expression.
     */
    public static String setSelectedPackage(PlatformEntryActivity activity, String packageName) {
        activity.selectedPackage = packageName;
        return packageName;
    }

    public static List getItems(PlatformEntryActivity activity) {
        return activity.items;
    }

    public static PlatformItemAdapter getAdapter(PlatformEntryActivity activity) {
        return activity.adapter;
    }

    public static void noop() {
    }

    // Switch the edit (delete) mode on or off and give a short vibration
    public static void toggleEditMode(PlatformEntryActivity activity) {
        // The adapter is refreshed so the grid redraws in the new mode. The vibrator is fetched
        // lazily on the first toggle.
        activity.inEditMode = !activity.inEditMode;
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        if (activity.vibrator == null) {
            activity.vibrator = (Vibrator) activity.context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        activity.vibrator.vibrate(vibratePattern, -1);
    }

    // Handle a click on the grid item at the given position
    public static void onItemClicked(PlatformEntryActivity activity, int position) {
        PlatformItem item = (PlatformItem) activity.items.get(position);
        // A null item maps to -1 and falls into the default branch, so nothing happens.
        switch (item != null ? item.itemType : -1) {
            // The add item opens the download screen through the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            case 0: {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), PlatformAppDownloadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(intent);
                break;
            }
            // Both built-in items only close the popup.
            case 1:
                activity.finish();
                break;
            case 2:
                activity.finish();
                break;
            case 3: {
                if (item.packageName != null) {
                    // Packages listed in SogouIME.platformAppMap are started through the running
                    // IME with the mapped value. Other packages go through
                    // PlatformTransferActivity with transferType 7, carrying this activity's own
                    // extras along.
                    if (SogouIME.platformAppMap.containsKey(item.packageName)) {
                        String value = (String) SogouIME.platformAppMap.get(item.packageName);
                        SogouIME.instance.startPlatformApp(item.packageName, value);
                        activity.finish();
                        break;
                    }
                    Intent intent = new Intent(activity, PlatformTransferActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("transferType", 7);
                    intent.putExtra("packageName", item.packageName);
                    if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                        intent.putExtras(activity.getIntent().getExtras());
                    }
                    activity.getApplicationContext().startActivity(intent);
                    activity.finish();
                    break;
                }
                // An app item without a package name only shows a short toast, and the popup stays
                // open.
                String text = activity.getString(R.string.platform_app_unavailable);
                Toast.makeText(activity.context, text, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }

    public static boolean isInEditMode(PlatformEntryActivity activity) {
        return activity.inEditMode;
    }

    // Remove the selected package from the grid and from the saved package list
    public static void deleteSelectedPackage(PlatformEntryActivity activity) {
        // Removes only the first grid item with the selected name, then removes the name from the
        // stored list. Edit mode ends only when the stored list is left null or empty.
        if (activity.selectedPackage != null) {
            int size = activity.items.size();
            for (int i = 0; i < size; i++) {
                PlatformItem item = (PlatformItem) activity.items.get(i);
                if (item.packageName != null && item.packageName.equals(activity.selectedPackage)) {
                    activity.items.remove(i);
                    break;
                }
            }
            activity.appInfoManager.removePackage(activity.selectedPackage);
            String settingValue = SettingManager.getInstance(activity.context).getPlatformAppPackages();
            if (settingValue != null && !settingValue.equals("")) {
                return;
            }
            activity.inEditMode = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = getApplicationContext();
        this.inflater = LayoutInflater.from(this.context);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = this.preferences.edit();
        this.appInfoManager = PlatformAppInfoManager.getInstance(this.context);
        loadItems();

        // The dialog is built once here. Its confirm and cancel listeners get this activity so
        // they can reach its state through the static accessors.
        this.deleteDialog = (new AlertDialog.Builder(PlatformEntryActivity.this))
                .setTitle(getString(R.string.platform_app_delete_dialog_title))
                .setPositiveButton(getString(R.string.button_ok),
                        new PlatformDeleteConfirmListener(PlatformEntryActivity.this))
                .setNegativeButton(getString(R.string.button_cancel),
                        new PlatformCancelDialogListener(PlatformEntryActivity.this)).create();

        setContentView(R.layout.platform_main);
        this.mainLayout = (RelativeLayout) findViewById(R.id.platform_main_layout);
        GridView grid = (GridView) findViewById(R.id.platform_grid);
        this.adapter = new PlatformItemAdapter(this);
        grid.setAdapter(adapter);
        grid.setClickable(false);
        grid.setOnItemClickListener(new PlatformItemClickListener(this));
        grid.setOnItemLongClickListener(new PlatformItemLongClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Determine the width/height of the popup window based on the layout
        // height.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        Window window = this.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // Example on a 1080x1920 portrait screen with density 3: width = 1080 * 0.99 = 1069, and
        // height = min(1920, 1920 * 0.5) = 960.
        int layoutWidth = (int) (metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels
                * widthRatio
                : metrics.widthPixels * widthRatio);
        int layoutHeight = (int) Math.min(metrics.heightPixels,
                metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels * heightRatio
                        : metrics.heightPixels * heightRatio);

        // Clamping that example to 960 and 1080 leaves height 960 and width 1069.
        this.height = layoutHeight > this.maxHeight ? this.maxHeight : layoutHeight;
        this.width = layoutWidth > this.maxWidth ? this.maxWidth : layoutWidth;

        ViewGroup.LayoutParams mainLayoutParams = this.mainLayout.getLayoutParams();
        mainLayoutParams.height = this.height;
        mainLayoutParams.width = this.width;
        this.mainLayout.setLayoutParams(mainLayoutParams);

        params.width = this.width;
        params.height = this.height;
        // Works out to about (screen height - window height) / 2 - 20. In the example, 1920 - 480
        // - 960 - 20 = 460.
        params.y = metrics.heightPixels
                - (metrics.heightPixels - params.height) / 2 - params.height - 20;
        params.dimAmount = 0.8f;
        window.setAttributes(params);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String settingValue = SettingManager.getInstance(context).getPlatformAppPackages();
        // A null stored value never triggers a reload. The adapter is refreshed either way so the
        // edit-mode state redraws.
        if (settingValue != null && !settingValue.equals(lastSettingValue)) {
            loadItems();
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always drops edit mode, so the grid comes back in normal mode.
        this.inEditMode = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.inEditMode = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;

        // Back in edit mode only leaves edit mode and consumes the key. Back outside edit mode is
        // handled normally and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.inEditMode) {
            this.inEditMode = false;
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    private void loadItems() {
        // A fresh list is made on each call, so a reload fully replaces the old items.
        this.items = new ArrayList();

        // Load user built-in functionnality
        PlatformItem itemObj1 = new PlatformItem();
        itemObj1.icon = PlatformEntryActivity.this.getResources().getDrawable(R.drawable.warning);
        itemObj1.name = PlatformEntryActivity.this.getResources().getString(
                R.string.platform_voice_label);
        itemObj1.itemType = 1;
        this.items.add(itemObj1);

        itemObj1 = new PlatformItem();
        itemObj1.icon = PlatformEntryActivity.this.getResources().getDrawable(R.drawable.warning);
        itemObj1.name = PlatformEntryActivity.this.getResources().getString(
                R.string.platform_picture_label);
        itemObj1.itemType = 2;
        this.items.add(itemObj1);

        // Add user installed applications
        loadInstalledApps();

        // Load the placeholder item for adding more applications
        itemObj1 = new PlatformItem();
        itemObj1.icon = PlatformEntryActivity.this.getResources().getDrawable(
                R.drawable.platform_app_need_add);
        itemObj1.name = PlatformEntryActivity.this.getResources().getString(
                R.string.platform_add_button_label);
        itemObj1.itemType = 0;
        this.items.add(itemObj1);
    }

    private void loadInstalledApps() {
        // Remove the uninstalled packages from the saved package list
        this.appInfoManager.removeUninstalledPackages();

        // Read after the pruning above, so the snapshot matches the value just written back.
        this.lastSettingValue = SettingManager.getInstance(this.context).getPlatformAppPackages();
        this.appPackages = this.appInfoManager.getSavedPackages();

        if (this.appPackages != null && this.appPackages.size() > 0) {
            int packageCount = this.appPackages.size();
            PlatformItem itemObj = null;
            PackageManager pm = PlatformEntryActivity.this.getPackageManager();
            String packageName = null;
            PackageInfo packageInfo = null;

            for (int i = 0; i < packageCount; i++) {
                packageName = (String) this.appPackages.get(i);
                String info = "this app package name is:" + packageName;
                try {
                    // A package that cannot be resolved, or whose icon or label fails to load, is
                    // skipped by the catch and gets no grid item.
                    packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    itemObj = new PlatformItem();
                    itemObj.icon = packageInfo.applicationInfo.loadIcon(pm);
                    itemObj.name = packageInfo.applicationInfo.loadLabel(pm).toString();
                    itemObj.itemType = 3;
                    itemObj.packageName = packageName;
                    this.items.add(itemObj);
                } catch (Exception ne) {
                }
            }

        }

    }

}
