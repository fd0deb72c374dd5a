/*
 * Drives the theme result screen: createView shows the theme description and a preview image, and
 * its start button runs action 0 of a ThemeResultHandler that is given the shared Handler. Dialog
 * helpers manage the download, wait, error and finish dialogs; the finish dialog first dismisses
 * any progress dialogs. installTheme copies a theme file into a temporary directory and starts
 * InstallThemeService. The service's result arrives as a broadcast at installReceiver, which
 * createView registers and which ends in showFinishDialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultAgent;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultHandlerFactory;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.InstallThemeService;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.ThemeListManagerTab;
import com.sohu.inputmethod.settings.internet.ThemeDimCodeController;
import com.sohu.inputmethod.thememanager.CustomThemeManager;

import java.io.File;

public final class ThemeResultView
{
    public String logTag;
    private View themeView;
    private Intent intent;
    /**
     * A ThemeDownloadHandler created in the constructor and passed to the factory; obtainMessage
     * clears its pending messages of a code before handing out a new one.
     */
    public Handler handler;
    public boolean installing;
    public AlertDialog errorDialog;
    private Button startThemeButton;
    public Context context;
    public String themePath;
    private LayoutInflater inflater;
    /**
     * ThemeInstallReceiver ignores install broadcasts while this is true.
     */
    public boolean paused;
    public ResultActivity activity;
    /**
     * One slot, for the start button's action-0 listener.
     */
    private ResultClickListener[] clickListeners;
    private TextView contentText;
    ImageView barcodeImage;
    /**
     * Preview decoded from Environment.tempPreviewQrFile; null when the file is missing or cannot
     * be decoded.
     */
    public Bitmap barcodeBitmap;
    private LinearLayout buttonLayout;
    private Result themeData;
    private String resultType;
    public AlertDialog pendingDialog;
    public BroadcastReceiver installReceiver;
    ThemeDimCodeController dimCodeController;
    Intent installIntent;
    ThemeResultHandler resultHandler;
    public ThemedProgressDialog downloadDialog;
    public ThemedProgressDialog waitDialog;
    public AlertDialog confirmDialog;
    public AlertDialog finishDialog;
    Request request;
    
    /**
     * Creates the download progress dialog once, then refreshes its style, texts, icon and cancel
     * button on every call. Back-key cancellation is off, and the negative button goes to
     * ThemeDownloadConfirmListener.
     */
    static void prepareDownloadDialog(final ThemeResultView view) {
        if (view.downloadDialog == null) {
            view.downloadDialog = new ThemedProgressDialog(view.activity);
        }
        if (view.downloadDialog != null) {
            view.downloadDialog.setStyle(1);
            view.downloadDialog.setTitle(view.context.getString(R.string.sogou_settingguide_dialogtitle));
            view.downloadDialog.setMessage(view.context.getString(R.string.msg_theme_downloading));
            view.downloadDialog.setIcon(R.drawable.logo);
            view.downloadDialog.setCancelable(false);
            view.downloadDialog.setButton(-2, view.context.getString(R.string.cancel), new ThemeDownloadConfirmListener(view));
        }
    }
    
    /**
     * Installs fileName from the fixed theme directory. The theme name is the text between the
     * last separator and .ssf, so a file named abc.ssf gives abc. A name without .ssf makes
     * lastIndexOf return -1, the substring bounds fail, and an error dialog is shown instead.
     */
    static void installTheme(final ThemeResultView view, final String fileName, final boolean setAsCurrent) {
        view.installIntent = new Intent(view.activity, InstallThemeService.class);
        final String path = "/sdcard/sogou/sga/" + fileName;
        final String s = "==============themePath=" + path;
        final String themeName;
        try {
            themeName = path.substring(path.lastIndexOf(Environment.fileSeparator) + 1, path.lastIndexOf(".ssf"));
        }
        catch (IndexOutOfBoundsException e) {
            view.showAlertDialog(view.context.getString(R.string.msg_theme_file_error));
            return;
        }
        // Before copying, a stale temporary copy with the same name is deleted and the temporary
        // directory is created if needed.
        final File tempFile = new File("/sdcard/sogou/sga/tmp/" + ThemeListManagerTab.pcThemeName + ".ssf");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        final File tempDir = new File("/sdcard/sogou/sga/tmp/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // A failed copy shows the file-error dialog and starts no service.
        CustomThemeManager.getInstance(view.context);
        // the theme is installed from a copy in the temporary directory
        if (!CustomThemeManager.copyFile(path, "/sdcard/sogou/sga/tmp/" + ThemeListManagerTab.pcThemeName + ".ssf")) {
            view.showAlertDialog(view.context.getString(R.string.msg_theme_file_error));
        }
        else {
            // The temporary copy, not the original file, becomes the intent data, and setAsCurrent
            // travels as the background-mode extra.
            view.installIntent.putExtra(ThemeListManagerTab.extraTargetPath, Environment.customThemeDir);
            view.installIntent.putExtra(ThemeListManagerTab.extraResolution, Environment.sysResolution);
            view.installIntent.putExtra(ThemeListManagerTab.extraDimCodeFileName, themeName);
            view.installIntent.setDataAndType(Uri.parse("/sdcard/sogou/sga/tmp/" + ThemeListManagerTab.pcThemeName + ".ssf"), ThemeListManagerTab.actionInstall);
            view.installIntent.putExtra(ThemeListManagerTab.extraIndex, 0);
            view.installIntent.putExtra(ThemeListManagerTab.extraAssets, false);
            view.installIntent.putExtra(ThemeListManagerTab.extraBackgroundMode, setAsCurrent);
            view.installIntent.putExtra(ThemeListManagerTab.extraDimCodeThemeMsg, true);
            view.activity.startService(view.installIntent);
        }
    }
    
    /**
     * Creates the receiver and handler before the activity is assigned. The context kept is the
     * application context, which is used for strings.
     */
    public ThemeResultView(final ResultActivity activity, final Intent intent) {
        this.logTag = "   ThemeDimcodeResult";
        this.paused = false;
        this.activity = null;
        this.clickListeners = new ResultClickListener[1];
        this.installReceiver = new ThemeInstallReceiver(this);
        this.handler = new ThemeDownloadHandler(this);
        this.activity = activity;
        this.intent = intent;
        this.context = this.activity.getApplicationContext();
        this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Dismisses any showing download or wait dialog, then reuses a single finish dialog whose OK
     * button ends the activity through ThemeFinishClickListener. The message is replaced on each
     * call, and the dialog is not shown if it is already visible or the activity is finishing.
     */
    public final void showFinishDialog(final String message) {
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
        if (this.waitDialog != null && this.waitDialog.isShowing()) {
            this.waitDialog.dismiss();
        }
        if (this.finishDialog == null) {
            SettingManager.getInstance(this.activity);
            this.finishDialog = com.sohu.inputmethod.settings.SettingManager.getAlertDialog(this.activity);
            this.finishDialog.setTitle(R.string.sogou_settingguide_dialogtitle);
            this.finishDialog.setButton(-2, this.context.getString(R.string.ok), new ThemeFinishClickListener(this));
        }
        this.finishDialog.setMessage(message);
        if (!this.finishDialog.isShowing() && !this.activity.isFinishing()) {
            this.finishDialog.show();
        }
    }
    
    /**
     * Reuses a single error dialog but resets its title and OK button on each call, binding
     * NetworkFailCloseListener to this message.
     */
    final void showAlertDialog(final String message) {
        if (this.errorDialog == null) {
            SettingManager.getInstance(this.activity);
            this.errorDialog = com.sohu.inputmethod.settings.SettingManager.getAlertDialog(this.activity);
        }
        this.errorDialog.setTitle(R.string.sogou_settingguide_dialogtitle);
        this.errorDialog.setButton(-2, this.context.getString(R.string.ok), new NetworkFailCloseListener(this, message));
        this.errorDialog.setMessage(message);
        this.errorDialog.show();
    }
    
    /**
     * Dismisses a showing download dialog and shows a non-cancelable wait dialog of style 0,
     * created once and given the new message each time.
     */
    public final void showWaitDialog(final String message) {
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
        if (this.waitDialog == null) {
            this.waitDialog = new ThemedProgressDialog(this.activity);
            this.waitDialog.setStyle(0);
            this.waitDialog.setCancelable(false);
        }
        this.waitDialog.setMessage(message);
        this.waitDialog.show();
    }
    
    /**
     * Removes any queued message with code n before returning a new one, so at most one message
     * per code waits once the caller sends it. If the Handler returns null, a Message is filled in
     * by hand.
     */
    public final Message obtainMessage(final int n, final int n2, final int n3) {
        this.handler.removeMessages(n);
        Message obtainMessage;
        if ((obtainMessage = this.handler.obtainMessage(n, n2, n3)) == null) {
            obtainMessage = new Message();
            obtainMessage.what = n;
            obtainMessage.arg1 = n2;
            obtainMessage.arg2 = n3;
        }
        return obtainMessage;
    }
    
    /**
     * Rebuilds the theme view in portrait when b is true, otherwise in landscape, and registers
     * installReceiver on every call.
     */
    public final View createView(final boolean b) {
        Environment.unbindDrawablesAndRecyle(this.themeView);
        this.themeView = null;
        final String s = "==================isPortrait===========" + b;
        this.themeView = this.inflater.inflate(b ? R.layout.qr_theme_result : R.layout.qr_theme_result_land, null);
        this.contentText = (TextView)this.themeView.findViewById(R.id.theme_contents_text_view);
        this.barcodeImage = (ImageView)this.themeView.findViewById(R.id.theme_barcode_image_view);
        this.startThemeButton = (Button)this.themeView.findViewById(R.id.start_theme);
        this.buttonLayout = (LinearLayout)this.themeView.findViewById(R.id.theme_button_layout);
        if (Environment.deviceMode) {
            this.buttonLayout.setBackgroundDrawable(null);
        }
        final boolean deviceMode = Environment.deviceMode;
        if (this.intent != null) {
            // A direct launch flagged by the boolean extra carries raw theme text in a string
            // extra and is treated as a QR theme result. Otherwise the parcelled ResultAgent
            // supplies the result, and its display text becomes the type.
            if (this.intent.getBooleanExtra("START_SOGOU_RESULTACTIVITY", false)) {
                final String stringExtra = this.intent.getStringExtra("SOGOU_DIMCODE_DATA");
                this.themeData = new Result(stringExtra, new byte[0], new ResultPoint[0], BarcodeFormat.QR_CODE);
                this.resultType = "THEME_TYPE";
            }
            else {
                final ResultAgent resultAgent = (ResultAgent)this.intent.getParcelableExtra("SCAN_RESULT");
                this.themeData = new Result(resultAgent.getText(), resultAgent.getRawBytes(), resultAgent.getResultPoints(), resultAgent.getFormat(), resultAgent.getTimestamp());
                this.resultType = resultAgent.getDisplayText();
            }
            // The cast requires the factory to return a ThemeResultHandler for this type; the
            // shared Handler is passed along to it.
            this.resultHandler = (ThemeResultHandler)ResultHandlerFactory.makeResultHandler(this.activity, this.themeData, this.resultType, this.handler);
            final CharSequence contentText = this.resultHandler.getContentText();
            this.resultHandler.getThemeId();
            // The preview comes from the same temporary file PicshotSearchTask downloads into; a
            // null bitmap shows the warning drawable instead.
            this.barcodeBitmap = BitmapFactory.decodeFile(Environment.tempPreviewQrFile);
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(this.barcodeBitmap);
            if (this.barcodeBitmap == null) {
                this.barcodeImage.setBackgroundResource(R.drawable.warning);
            }
            else {
                this.barcodeImage.setBackgroundDrawable(bitmapDrawable);
            }
            final String string = contentText.toString();
            // Drops the first line of the content; with no newline, indexOf gives -1, so the whole
            // text is shown.
            final String substring = string.substring(string.indexOf("\n") + 1);
            this.contentText.setText(substring);
            this.clickListeners[0] = new ResultClickListener(this.resultHandler, 0);
            this.startThemeButton.setOnClickListener(this.clickListeners[0]);
        }
        // This registration happens on every call, including when the intent is null.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sohu.inputmethod.install.dimcode.theme");
        this.activity.registerReceiver(this.installReceiver, intentFilter);
        return this.themeView;
    }
}
