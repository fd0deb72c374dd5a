/*
 * Backs up the user dictionary. It zips the whole built-in dictionary directory, uploads the
 * archive and, on a complete reply, records the backup time, size and key URL in SettingManager.
 * stopRequest runs the backup synchronously and passes its code to the listener, while the
 * suspended flag withholds progress callbacks. The constructor registers this object as the
 * DictInfo of the shared NetWorkSettingInfoManager. The file name, size and offset getters read
 * fields that backupDictionary fills, so they hold 0 until a backup has run.
 */
package com.sohu.inputmethod.settings.internet;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.zip.Deflater;

import unnamed.NoOpUploadListener;

public final class DictBackupController implements NetWorkSettingInfoManager.DictInfo, Request.WorkProcessInterface
{
	private ForegroundWindowListener listener;
	private InternetConnection connection;
	private SettingManager settings;
	
	private Context context;
	
	/**
	 * Byte count of the latest zip, reported by getTotalSize.
	 */
	private int zipSize;
	/**
	 * Bytes beyond the part already backed up, reported by getUploadSize.
	 */
	private int sizeDelta;
	/**
	 * The stored backup size when the zip's modification time matches the stored backup time, else
	 * 0; reported by getOffset.
	 */
	private int lastBackupSize;
	private int backupResult;
	private boolean backupDone;
	private boolean suspended;
	
	public DictBackupController(Context context)
	{
		this(context, Environment.messageTmpXml);
	}
	
	public DictBackupController(Context context, String message)
	{
		backupDone = false;
		suspended = false;

		this.context = context;
		NetWorkSettingInfoManager.getInstance(context).setDictInfo(this);
		connection = new InternetConnection(this.context, message);
		settings = SettingManager.getInstance(this.context);
		
		new NoOpUploadListener();
		connection.resetUploadListener();
	}
	
	public final void setListener(ForegroundWindowListener listener)
	{
		this.listener = listener;
	}
	
	public static void bindRequest() {}

	@Override
	public final void startRequest(Request p_1)
	{
		suspended = p_1.isReady();
		if(listener != null && !suspended)
			listener.onStart2();
	}

	@Override
	public final void stopRequest(Request p_1)
	{
		if(listener != null && !suspended)
			listener.onWorkStart();
				
		backupResult = backupDictionary();

		if(listener != null && !suspended)
			listener.onResult(backupResult);
	}

	@Override
	public final void onPrepare()
	{
		if(listener != null && !suspended)
			listener.onComplete();
	}

	@Override
	public final void onPause()
	{
		connection.finishRequest();
		backupDone = false;
		if(listener != null && !suspended)
		{
			listener.onSuspend();
			listener = null;
		}	
	}

	@Override
	public final void onResume() {}

	@Override
	public final boolean isRunning()
	{
		return backupDone;
	}
	
	/**
	 * Returns the trimmed "info" text of the last parsed reply, but only when that reply has no
	 * "error" entry. getErrorMessage returns the error text untrimmed.
	 */
	public final String getInfoMessage()
	{
		String infoMessage = null;
		if(getErrorMessage() == null)
		{
			HashMap<String, String> resultMap;
			resultMap = connection.getParsedMap();
			if(resultMap != null && resultMap.containsKey("info"))
				infoMessage = resultMap.get("info").trim();
		}
		return infoMessage;
	}
	
	public final String getErrorMessage()
	{
		String errorMessage = null;
        HashMap<String, String> resultMap;
        resultMap = connection.getParsedMap();
        if(resultMap != null && resultMap.containsKey("error"))
        {
        	errorMessage = resultMap.get("error");
        }
		return errorMessage;
	}

	@Override
	public final void onRequestFinished(Request p_1)
	{
		if(listener != null)
			listener.onSuspend();
		
		suspended = true;
	}

	@Override
	public final void onCancel()
	{
		if(listener != null)
			listener.onResume2();
		
		suspended = false;
	}

	@Override
	public final void setForegroundListener(ForegroundWindowListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Returns a status code. 20 means the dictionary directory is missing or empty, or the upload
	 * returned 20. 13 means zipping failed or the reply was null or carried "error". 15 means the
	 * zip's time and size equal the stored backup. 1 means an "updateurl" reply and 12 a complete
	 * backup with content "all". 14 is any other reply, and 0 any other upload code.
	 */
	private int backupDictionary()
	{
		int result = 13;
		IMEInterface ime = IMEInterface.getInstance(context);
        ime.saveUserDict(); // 将内存词库写入本地

        File dictDir = new File(Environment.builtinDictDir);
        File zippedDict = new File(Environment.backupDictZip);

        // File.list() returns null when the path is not a readable directory, so the null check
        // guards the length test.
        if(dictDir.exists() && dictDir.list() != null && dictDir.list().length != 0)
        {
            try
            {
            	/*创建备份词库zip包*/
                ZipUtil.makeDirectoryToZip(dictDir, zippedDict, null, Deflater.BEST_COMPRESSION);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return result;
            }
            
            FileInputStream zipFis = null;
            try
            {
                zipFis = new FileInputStream(zippedDict);
                zipSize = zipFis.available();    
                // Nothing changed since the last recorded backup when both the modification time
                // and the byte count match. For example, stored size 5000 with a 5000-byte zip of
                // the same time returns 15 without uploading. The finally block still closes the
                // stream on this early return.
                if(settings.getLastBackupTime() == zippedDict.lastModified() && settings.getLastBackupSize() == zipSize)
                {
                    return 15;
                }
            }
            catch(Exception ioe)
            {
            }
            finally
            {
                StreamUtil.closeStream(zipFis);
            }
            // Chooses the resume point: a differing modification time restarts from 0, otherwise
            // the stored size is the offset. A 5000-byte zip with 3000 stored gives offset 3000
            // and sizeDelta 2000; with a new time it gives offset 0 and sizeDelta 5000.
            if(zippedDict.lastModified() != settings.getLastBackupTime())
            {
                lastBackupSize = 0;
            }
            else
            {
                lastBackupSize = settings.getLastBackupSize();
            }
            sizeDelta = zipSize - lastBackupSize;
            int uploadResult = connection.uploadSettingsFile(Environment.backupDictZip);
            switch(uploadResult)
            {
                case 200:
                    HashMap<String, String> infoMap = connection.getParsedMap();
                    if(infoMap != null && infoMap.containsKey("updateurl"))
                    {
                    	return 1;
                    }
                    else if(infoMap != null && infoMap.containsKey("error"))
                    {
                        result = 13;
                    }
                    else if(infoMap != null && infoMap.containsKey("content") && infoMap.get("content").trim().equals("all"))
                    {
                        // A non-empty server "backuptime" is recorded in place of the local file
                        // time, so later runs compare the zip's modification time against it.
                        if(infoMap.get("backuptime") != null && !infoMap.get("backuptime").equals(""))
                        {
                            long serverbackuptime = Long.valueOf(infoMap.get("backuptime")).longValue();
                            SettingManager.getInstance(context).setLastBackupTime(serverbackuptime);
                        }
                        else
                        {
                    		settings.setLastBackupTime(zippedDict.lastModified()); // 更新最近一次备份文件最后修改时间
                        }
                        settings.setLastBackupSize(zipSize); // 更新最近一次备份文件大小
                        SettingManager settingManager = SettingManager.getInstance(context);
                        infoMap = connection.getParsedMap();
                        // The key URL is written even when the reply lacks it, in which case null
                        // is stored.
                        String keyUrl = infoMap != null && infoMap.containsKey("keyurl") ? infoMap.get("keyurl") : null;
                        settingManager.setKeyUrl(keyUrl);
                        backupDone = true;
                        result = 12;
                    }
                    else if(infoMap != null)
                    {
                        // Any other reply records the file time but resets the stored size to 0,
                        // so the next run uploads from offset 0.
                        settings.setLastBackupTime(zippedDict.lastModified());
                        settings.setLastBackupSize(0);
                        result = 14;
                    }
                    break;
                    
                case 20:
                    result = 20;
                    break;
                    
                case 0:
                default:
                    result = 0;
                    break;
            }
        }
        else
        {
            result = 20;
        }
        
        return result;
	}

	@Override
	public final String getFileName()
	{
		return "dict.zip";
	}

	@Override
	public final String getUploadSize()
	{
		return String.valueOf(sizeDelta);
	}

	@Override
	public final String getTotalSize()
	{
		return String.valueOf(zipSize);
	}

	@Override
	public final String getOffset()
	{
		return String.valueOf(lastBackupSize);
	}

	@Override
	public final String getExtraInfo()
	{
		return "";
	}

	@Override
	public final String getUserId()
	{
		 return SettingManager.getInstance(context).getUserId();
	}
	
}
