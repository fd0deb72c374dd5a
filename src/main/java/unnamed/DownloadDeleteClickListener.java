package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.platform.PlatformAppInfo;

final class DownloadDeleteClickListener implements View.OnClickListener {
	final DownloadListAdapter adapter;
	final int position;
	
	DownloadDeleteClickListener(DownloadListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.owner.context);
		if(position+1 <= adapter.owner.appList.size()){
				PlatformAppInfo info = this.adapter.owner.activity.getAppInfo(((PlatformDownloadInfo)this.adapter.owner.appList.get(position)).downloadUrl);
				String message = String.format(this.adapter.owner.context.getString(R.string.platform_msg_confirm_delete_app_downloading), info.appName);
				this.adapter.owner.context.getString(R.string.platform_msg_confirm_delete_app_downloading);
				builder.setIcon(R.drawable.logo);
				builder.setTitle(R.string.platform_title_confirm_delete_app);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.ok, new DownloadDeleteConfirmListener(this, info));
				builder.setNegativeButton(R.string.cancel, null);
				builder.create();
				this.adapter.owner.dialog = builder.create();
				final Window window = this.adapter.owner.dialog.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.token = this.adapter.owner.listView.getWindowToken();
				attributes.type = 1003;
				window.setAttributes(attributes);
				window.addFlags(131072);
				this.adapter.owner.dialog.show();
		}
	}
}
