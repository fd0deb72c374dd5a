/*
 * Restores the user dictionary from the network after an account check. It downloads an archive to
 * the restore path, unpacks it into the built-in dictionary directory and re-initialises the input
 * engine. The Request callbacks drive it: startRequest records the suspended state, stopRequest
 * runs the whole update synchronously and reports its code, and onRequestFinished and onCancel
 * toggle suspended. While suspended, progress callbacks are withheld and the unpack step is
 * skipped. canOperate runs the same release, unzip, init and delete sequence on its own.
 */
package com.sohu.inputmethod.settings.internet;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import unnamed.AccountVerifier;

public final class DicDownloadController implements Request.DictOperateInterface, Request.WorkProcessInterface
{
	private ForegroundWindowListener listener;
	
	private InternetConnection connection;
	private Context context;
	
	/**
	 * Set true only after a download returns 24 in runUpdate, cleared by onPause, and reported by
	 * isRunning.
	 */
	private boolean dictUpdated;
	private int resultCode;
	/**
	 * When true, listener progress callbacks are withheld and runUpdate skips installing the
	 * downloaded archive.
	 */
	private boolean suspended;
	
	public DicDownloadController(Context context)
	{
		dictUpdated = false;
		suspended = false;
		this.context = context;
		connection = new InternetConnection(this.context, Environment.messageTmpXml);
	}

	public final void setListener(ForegroundWindowListener listener)
	{
		this.listener = listener;
	}
	
	public static void bindRequest() {}

	@Override
	public final void startRequest(Request p_1)
	{
		// The initial suspended state comes from the request, so when isReady() is true the
		// listener is not told the request started.
		suspended = p_1.isReady();
		if(listener != null && !suspended)
			listener.onStart2();
	}

	@Override
	public final void stopRequest(Request p_1)
	{
		if(listener != null && !suspended)
			listener.onWorkStart();
		
		// Runs on the caller's thread. onWorkStart and onResult bracket it only when not
		// suspended.
		resultCode = runUpdate();
		
		if(listener != null && !suspended)
			listener.onResult(resultCode);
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
		// Ends the connection and forgets a completed update. The listener is notified and
		// detached only if not suspended; a suspended controller keeps its listener.
		connection.finishRequest();
		dictUpdated = false;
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
		return dictUpdated;
	}

	@Override
	public final void onRequestFinished(Request p_1)
	{
		// Unlike the progress callbacks, this and onCancel notify the listener whatever the
		// suspended flag says.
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
	 * Returns a status code. Any account-check result other than 10 is returned unchanged. With
	 * 10, a null key URL gives 23 and a reply containing "updateurl" gives 1. A download returning
	 * 24 gives 17, and every other prepare or download outcome gives 16.
	 */
	private int runUpdate()
	{
		int result = 0;
		SettingManager sm = SettingManager.getInstance(context);
		AccountVerifier verifier = new AccountVerifier(sm.getAccountName(), sm.getAccountPassword(), context);
		result = verifier.verify();
		if(result == 10)
		{
		    String newkeyurl = verifier.getKeyUrl();
		    if( newkeyurl == null)
		    {
		        result = 23;
		    }
		    else
		    {
		        String oldKeyUrl = sm.getKeyUrl();
		        // When the key URL matches the stored one and an archive is still on disk, the
		        // connection timeout is set from that file's byte count; if reading it fails, the
		        // timeout is switched off. A new key URL is stored instead, leaving the timeout
		        // settings as they were.
		        if(oldKeyUrl != null && oldKeyUrl.equals(newkeyurl))
		        {
		            File dictZip = new File(Environment.restoreDictZip);
		            if(dictZip.exists())
		            {
		                FileInputStream dictZipFis = null;
		                connection.setUseTimeout(true);
		                try
		                {
		                    dictZipFis = new FileInputStream(dictZip);
		                    connection.setTimeout(dictZipFis.available());
		                }catch(Exception e)
		                {
		                    connection.setUseTimeout(false);
		                }finally
		                {
		                    StreamUtil.closeStream(dictZipFis);
		                }
		            }
		        }
		        else
		        {
		            sm.setKeyUrl(newkeyurl); 
		        }
		        
		        result = connection.prepareDownload(newkeyurl, Environment.restoreDictZip); // 准备下载, 获取新词库的key
		        
		        if(result == 200)
				{
					
					HashMap<String, String> resultMap = connection.getParsedMap();

					if(resultMap != null && resultMap.containsKey("updateurl"))
					{
						result = 1;
					}
					else
					{
					    result = connection.downloadFileAlt(newkeyurl, Environment.restoreDictZip);
						if(result == 24)
						{
						    /*获取输入法实例，释放当前词库，释放词库句柄*/
						    if(!suspended)
						    {
						        // Releasing before extraction and calling init afterwards makes
						        // the engine reload from the replaced files. Extraction passes the
						        // name sgim_ex.bin to UnZipFile only when that file already exists
						        // in the dictionary directory.
						        IMEInterface ime = IMEInterface.getInstance(context);
					            ime.release(false);
	
				                if((new File(Environment.builtinDictDir + "sgim_ex.bin")).exists())
				                {
				                    ZipUtil.UnZipFile(Environment.restoreDictZip, Environment.builtinDictDir, "sgim_ex.bin");
				                }
				                else
				                {
				                    ZipUtil.UnZipFile(Environment.restoreDictZip, Environment.builtinDictDir);
				                }
	
				                /*重新初始化词库并加载，使输入法可以利用新词库*/
				                ime.init();
	
	                            /*删除未解压新词库*/
	                            File zipFile = new File(Environment.restoreDictZip);
	                            if(zipFile.exists())
	                            {
	                                zipFile.delete();
	                            }
						    }
											
							// The flag and code 17 are set even when suspended skipped the install
							// above.
							dictUpdated = true;
							result = 17;
						}
						else
						{
						    result = 16;
						}
					}
			    }
		        else
	            {
	                result = 16;
	            }

		    }  
		}
		return result;
			
	}
	
	@Override
	public final boolean canOperate()
	{
        // Installs the archive at the restore path with the same steps as runUpdate's install
        // branch, then returns true in every case.
        IMEInterface ime = IMEInterface.getInstance(context);
        ime.release(false);
        if((new File(Environment.builtinDictDir + "sgim_ex.bin")).exists())
        {
            ZipUtil.UnZipFile(Environment.restoreDictZip, Environment.builtinDictDir, "sgim_ex.bin");
        }
        else
        {
            ZipUtil.UnZipFile(Environment.restoreDictZip, Environment.builtinDictDir);
        }
        ime.init();

        File zipFile = new File(Environment.restoreDictZip);
        if(zipFile.exists())
        {
            zipFile.delete();
        }
		return true;
	}
}
