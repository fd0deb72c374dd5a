/*
 * Asks for confirmation before uninstalling an app from the downloaded list. It formats the app
 * name into the message, stores the built dialog in the panel's dialog field, attaches its window
 * to the list view's window token and shows it. OK hands over to UninstallConfirmListener; Cancel
 * only dismisses.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.PlatformAppInfo;

final class UninstallClickListener implements View.OnClickListener {
    final DownloadedAppsAdapter adapter;
    final PlatformAppInfo appInfo;

    UninstallClickListener(DownloadedAppsAdapter downloadedAppsAdapter, PlatformAppInfo platformAppInfo) {
        this.adapter = downloadedAppsAdapter;
        this.appInfo = platformAppInfo;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.panel.context);
        String message = this.adapter.panel.context.getString(R.string.platform_msg_confirm_uninstall_app);
        Object[] formatArgs = new Object[]{this.appInfo.appName};
        // The message resource is a format string, and the app name fills its placeholder.
        message = String.format(message, formatArgs);
        builder.setIcon(R.drawable.logo);
        builder.setTitle(R.string.platform_title_confirm_uninstall_app);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new UninstallConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create();
        this.adapter.panel.dialog = builder.create();
        Window window = this.adapter.panel.dialog.getWindow();
        android.view.WindowManager.LayoutParams attributes = window.getAttributes();
        // Attach the dialog to the list's window so it can be shown above the input method
        attributes.token = this.adapter.panel.listView.getWindowToken();
        // 1003 is TYPE_APPLICATION_ATTACHED_DIALOG, a sub-window type that relies on the token set
        // above.
        attributes.type = 1003;
        window.setAttributes(attributes);
        // 131072 is WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM.
        window.addFlags(131072);
        this.adapter.panel.dialog.show();
    }
}
