/*
 * Runs a one-shot request that fetches the improved dictionary and reacts to the reply. Only
 * stopRequest does work; the other callbacks are empty and isRunning is always false. On a 200
 * result it clears the IME's static composing buffer and candidate index; otherwise it calls
 * SettingManager.onImprovementFailed. In both cases it then clears the IME's static enabled flag.
 */
package com.sohu.inputmethod.settings.internet;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;

import java.util.HashMap;

public final class Improvement implements Request.WorkProcessInterface
{
	private Context context;
	private InternetConnection connection;
	
	public Improvement(Context context)
	{
		this.context = context;
		connection = new InternetConnection(this.context, Environment.messageTmpXml);
	}
	
	public static void bindRequest()
	{
	}

	@Override
	public final boolean isRunning()
	{
		return false;
	}
	
	@Override
	public final void onPause()
	{
	}

	@Override
	public final void onResume()
	{
	}

	@Override
	public final void onPrepare()
	{
	}

	@Override
	public final void startRequest(Request p_1)
	{
	}

	@Override
	public final void stopRequest(Request p_1)
	{
        if((connection.updateImprovedDictionary() == 200))
        {
            SogouIME.sComposingBuffer.setLength(0);
            SogouIME.sCandidateIndex = 0;

            HashMap<String, String> resultMap = connection.getParsedMap();
            // containsValue checks values, not keys. Any reply entry whose value is exactly "stop"
            // disables the improvement setting and statistics upload. It also commits the
            // preference flag synchronously with commit().
            if((resultMap != null) && resultMap.containsValue("stop"))
            {
                SettingManager sm2 = SettingManager.getInstance(context);
                sm2.setImprovementEnabled(false);

                UpgradeDictionary$StatisticsData nsd = UpgradeDictionary$StatisticsData.getInstance(context);
                nsd.upload_enabled = false;

                SharedPreferences messageChangePref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor messageChangeEditor = messageChangePref.edit();
                messageChangeEditor.putBoolean(context.getString(R.string.pref_setting_changed), true); // setting变更的消息标志
                messageChangeEditor.commit();
            }
        }
        else
        {
            SettingManager sm = SettingManager.getInstance(context);
            sm.onImprovementFailed();
        }
        // Cleared whether or not the update succeeded.
        SogouIME.sEnabled = false;
	}

	@Override
	public final void onRequestFinished(Request p_1)
	{
	}

	@Override
	public final void onCancel()
	{
	}

	@Override
	public final void setForegroundListener(ForegroundWindowListener p_1)
	{
	}
	
}
