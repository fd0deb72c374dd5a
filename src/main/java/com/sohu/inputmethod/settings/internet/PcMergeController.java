/*
 * Sends the user dictionary file sgim_usr.bin to the server and installs the archive the server
 * returns. It downloads from the returned key URL, then releases, unzips into and re-initialises
 * the engine. stopRequest runs runMerge synchronously, and a suspended flag withholds progress
 * callbacks and the install step. As the registered DictInfo it reports the zip size as both
 * upload and total size, with offset 0.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.Deflater;

public final class PcMergeController implements NetWorkSettingInfoManager.DictInfo, Request.DictOperateInterface, Request.WorkProcessInterface
{
	private ForegroundWindowListener listener;
	private InternetConnection connection;
	
	/**
	 * Both hold the zip's byte count; zipSize is copied from mergeFileSize, so the upload and
	 * total sizes always agree.
	 */
	private int zipSize;
	private int mergeFileSize;
	private int mergeResult;
	private boolean mergeDone;
	private boolean suspended;
	
	private Context context;
	
	public PcMergeController(Context context)
	{
		mergeDone = false;
		suspended = false;
		
		this.context = context;
		NetWorkSettingInfoManager.getInstance(context).setDictInfo(this);
		connection = new InternetConnection(this.context, Environment.messageTmpXml);
	}
	
	public final void setListener(ForegroundWindowListener listener)
	{
		this.listener = listener;
	}
	
	public static void bindRequest(){}

	@Override
	public final boolean canOperate()
	{
		// Installs whatever was downloaded to pcDictZip: release, unzip (naming sgim_ex.bin when
		// it already exists), re-init, then delete the archive. Returns true in every case;
		// runMerge calls it directly unless suspended.
		IMEInterface ime = IMEInterface.getInstance(context);
		ime.release(false);
		if ((new File((Environment.builtinDictDir + "sgim_ex.bin"))).exists())
	    {
	        ZipUtil.UnZipFile(Environment.pcDictZip, Environment.builtinDictDir, "sgim_ex.bin");
	    }
	    else
	    {
	        ZipUtil.UnZipFile(Environment.pcDictZip, Environment.builtinDictDir);
	    }
	    IMEInterface.getInstance(context).init();

	    File well = new File(Environment.pcDictZip);
	    if(well.exists())
	    {
	        well.delete();
	    }
		return true;
	}

	@Override
	public final String getFileName()
	{
		return "pc_dict.zip";
	}

	@Override
	public final String getUploadSize()
	{
		return String.valueOf(zipSize);
	}

	@Override
	public final String getTotalSize()
	{
		return String.valueOf(mergeFileSize);
	}

	@Override
	public final String getOffset()
	{
		return String.valueOf(0);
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
    
	/**
	 * The raw "error" text wins over the trimmed "info" text, whereas DictBackupController returns
	 * no info at all when an error is present.
	 */
	public final String getInfoMessage()
	{
		String infoMessage = null;
		HashMap<String, String> resultMap = connection.getParsedMap();
        if(resultMap != null && resultMap.containsKey("error"))
            infoMessage = resultMap.get("error");
        else if(resultMap != null && resultMap.containsKey("info"))
        	infoMessage = resultMap.get("info").trim();
		return infoMessage;
	}

	@Override
	public final boolean isRunning()
	{
		return mergeDone;
	}

	@Override
	public final void onPause()
	{
		connection.finishRequest();
		mergeDone = false;
		if(listener != null && !suspended)
		{
			listener.onSuspend();
			listener = null;
		}
	}

	@Override
	public final void onResume()
	{
		// Unlike the download and backup controllers, resuming also clears the completion flag.
		mergeDone = false;
	}

	@Override
	public final void onPrepare()
	{
		if(listener != null && !suspended)
			listener.onComplete();
	}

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
		
		mergeResult = runMerge();
		
		if(listener != null && !suspended)
			listener.onResult(mergeResult);
	}
	
	/**
	 * Returns a status code. An empty zip gives 20. For an upload returning 200, a null or "error"
	 * reply gives 13 and "updateurl" gives 1. A missing "keyurl" or a download not returning 24
	 * gives 21, and a completed download gives 22. An upload result of 20 becomes 21, and any
	 * other code becomes 0.
	 */
	private int runMerge()
	{
		int result = 0;
		IMEInterface.getInstance(context).saveUserDict();

        int dictExists = 0;
        File pcMergeZip = new File(Environment.pcDictZip);
        
        File builtinDictDir = new File(Environment.builtinDictDir);
        File usrFile = new File(Environment.builtinDictDir + "sgim_usr.bin");
        // Without both the directory and sgim_usr.bin, dictExists stays 0 and uploadDictionary
        // receives a null path instead of the zip.
        if(builtinDictDir.exists() && usrFile.exists())
        {
            dictExists = 1;
            try
            {
            	ArrayList<String> pathList = new ArrayList<String>();
            	pathList.add(Environment.builtinDictDir + "sgim_usr.bin");
                ZipUtil.makeFilesToZip(pathList, pcMergeZip, null, Deflater.BEST_COMPRESSION);
            }
            catch(Exception ex)
            {
            }
        }
        if(dictExists == 1)
        {
            FileInputStream pcMergeFis = null;
            try
            {
                pcMergeFis = new FileInputStream(pcMergeZip);
                mergeFileSize = pcMergeFis.available();
                // An empty zip returns 20 before any upload; the finally block still closes the
                // stream.
                if(mergeFileSize == 0) return 20;
            }catch(Exception ex)
            {
            }finally
            {
                StreamUtil.closeStream(pcMergeFis);
            }
            zipSize = mergeFileSize;
        }
        result = connection.uploadDictionary(dictExists == 1 ? Environment.pcDictZip : null);
        
        switch(result)
        {
            case 200:
				HashMap<String, String> resultMap = connection.getParsedMap();
				if(resultMap == null)
            		result = 13;
            	else if(resultMap != null && resultMap.containsKey("updateurl"))
					result = 1;
				else if(resultMap.containsKey("error"))
					result = 13;
				else if(!resultMap.containsKey("keyurl"))
					result = 21;
				else
				{
					String fileUrl = resultMap.get("keyurl");
					result = connection.downloadFileAlt(fileUrl, Environment.pcDictZip);
                    if(result == 24)
                    {
                        // When suspended the install is skipped, but mergeDone and code 22 are
                        // still set.
                        if(!suspended)
                        	canOperate();
                        mergeDone = true;
                        result = 22;
                    }
					else
					{
						result = 21;
					}
				}	
                break;
                
            case 20:
                result = 21;
                break;
                
            case 0:
            default:
                result = 0;
            	break;
        }
        return result;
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
}
