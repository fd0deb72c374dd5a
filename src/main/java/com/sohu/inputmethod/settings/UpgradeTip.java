/*
 * Broadcast receiver that shows the upgrade tip as a short toast, using the application context,
 * for any intent it receives.
 */
package com.sohu.inputmethod.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;

/**
 * 升级提示
 */
public class UpgradeTip extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context.getApplicationContext(), R.string.msg_upgrade_tip, Toast.LENGTH_SHORT).show();
	}
}
