/*
 * Downloads a list of files into the platform advertisement directory as a Request work process
 * and reports through an optional ForegroundWindowListener. The work runs inside stopRequest,
 * which calls onWorkStart, then downloadFiles, then onResult with the code it returned.
 * startRequest only calls onStart2, and onPrepare only calls onComplete. onPause cancels and
 * finishes the connection and drops the listener, so later calls report nothing.
 */
package unnamed;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.util.FileOperator;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 文件异步下载任务 
 *
 */
public final class IconDownloadTask implements Request.WorkProcessInterface{
	private Context context; // 上下文对象
	private InternetConnection connection ;
    private ForegroundWindowListener listener; // 进度回调接口
    /**
     * A raw list whose entries are cast to String URLs in downloadFiles.
     */
    private List files = null;
    
    
    /**
     * The last code from downloadFiles; it stays 0 until stopRequest has run.
     */
    private int result = 0;
    
    public IconDownloadTask(Context context, List files) {
    	this.context = context;
    	connection = new InternetConnection(this.context, Environment.messageTmpXml);
        this.files = files;
    }

    @Override
    public void setForegroundListener(ForegroundWindowListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void startRequest(Request request) {
    	if(null != listener){
    		listener.onStart2();
    	}
    }
    
    @Override
    public void stopRequest(Request request) {
    	if(null != listener){
    		listener.onWorkStart();
    	}
    	
        this.result = downloadFiles();
        
    	if(null != listener){
    		listener.onResult(result);
    	}
        
    }
    
    @Override
    public void onPrepare() {
    	if(null != listener)
        	listener.onComplete();
    }
    
    @Override
    public void onPause() {
    	connection.cancelRequest();
    	connection.finishRequest();
    	if(null != listener){
    		listener.onSuspend();
    		
    		listener = null;
    	}
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void onRequestFinished(Request request) {
    	
    }
    
    /**
     * 下载文件
     */
    private int downloadFiles()
    {	int ret;
    	// Returns 52 only when every URL has been handled. A null or empty list, a bad name, a
    	// failed download, a chmod failure or any exception returns 53 and skips the URLs that
    	// remain.
    	if (files != null && files.size()!=0) {
    		ret = 53;
	    	try {
		        int len = files.size();
		        FileOperator.createDirectory(Environment.platformAdvertisementDir, true, false);
		        for (int i=0; i<len; i++) {
		            String url =  (String) files.get(i);	
		            int pos = url.lastIndexOf('/');
		    		// The name is the text after the last '/', so a/b/c.png gives c.png, and a URL
		    		// ending in '/' gives an empty name. The name is appended directly to the
		    		// directory path.
		    		String names = url.substring(pos + 1);
		    		if (names.length() == 0 || names.equals(".") || names.equals("..")) {
		    			return 53;
		    		}
		            
		    		String savePath = Environment.platformAdvertisementDir + names;
		    		File existsFile = new File(savePath);
		    		// A file already present is kept and not fetched again.
		    		if (existsFile.exists() && existsFile.isFile())
		                continue;
		    			    		
		            // Only a return of 24 from downloadFileAlt counts as success.
		            if ( connection.downloadFileAlt(url, savePath) != 24 ){
		            	return 53;
		            }
		            // 让下载的文件可被其他进程读写
		            Process chmod = null;
		            // On interruption the thread's interrupt flag is restored before failing, and
		            // the chmod process is destroyed in every case.
		            try { chmod = Runtime.getRuntime().exec(new String[] { "chmod", "666", savePath }); chmod.waitFor(); } catch (IOException e) { e.printStackTrace(); return 53; } catch (InterruptedException e) { Thread.currentThread().interrupt(); return 53; } finally { if (chmod != null) chmod.destroy(); }
		        }
		        ret = 52;
	    	} catch (Exception e) {}
    	} else {
    		ret = 53;
    	}
        
    	return ret;
    }
}
