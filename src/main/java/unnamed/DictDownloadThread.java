/*
 * Downloads queued files one at a time on a background-priority thread that holds a partial wake
 * lock. Each pass locks the service's first queue, drops requests with status bit 0 set, takes the
 * head, and fetches its URL over HTTP into the file path in extraInfo. A request finished with
 * autoRetry is handed to the ModifyDictWork singleton. A request is removed from the queue after
 * success, an I/O failure, a bad URI or a missing URL or path. On exit, by any path, the thread
 * clears slot 1 of the service's worker array and releases the wake lock.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.os.Process;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.BackgroundService$ModifyDictWork;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.internet.Request;
import com.sohu.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public final class DictDownloadThread extends Thread{
	
	/**
	 * Service whose queue, context and worker array this thread reads and updates through the
	 * service's static accessors.
	 */
	private BackgroundService service = null;	
	
	private DictDownloadThread(BackgroundService service){
		this.service = service;
	}

	public DictDownloadThread(BackgroundService service, byte ignored){
		this(service);
	}

	@Override
	public final void run(){
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		
		Request innerCell = null;				
		
		// PARTIAL_WAKE_LOCK keeps the CPU awake while the screen may be off; the outer finally
		// releases it, so an exception thrown from the loop still lets it go.
		PowerManager pm = (PowerManager)BackgroundService.getContext(service).getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DictThread");
		wl.acquire();
		try{
		// This emptiness check is unlocked; the locked block below checks again after filtering
		// and leaves innerCell null if nothing remains, which just leads back to this test.
		while(!BackgroundService.getQueue1(service).isEmpty()){
			synchronized (BackgroundService.getQueue1(service)) {
				// keep only the requests whose bit 0 is not set
				ArrayList<Request> arr = new ArrayList<Request>();
				for(Request obj : BackgroundService.getQueue1(service)){
					if((obj.status & 1)==0x0){
						arr.add(obj);
					}
				}
				// The filtered copy replaces the queue, so requests with bit 0 set are dropped for
				// good; statuses 0, 1, 4 keep only the entries with 0 and 4.
				BackgroundService.setQueue1(service,arr);
				if(!BackgroundService.getQueue1(service).isEmpty()){
					innerCell = BackgroundService.getQueue1(service).get(0);
					// Clears every status bit except bit 2 while still under the lock, so 5
					// becomes 4 and 3 becomes 0.
					innerCell.status &= 4;
				}
				else{
					innerCell = null;
				}
				
			}//同步
			if(innerCell !=null){
				// extraInfo is the destination path; a request lacking it or a URL is removed with
				// no network access.
				if(innerCell.extraInfo!=null && innerCell.url!=null){
					HttpGet rt = new HttpGet();
					try{
						// Spaces are stripped because the URI constructor rejects them; a URL
						// still invalid after that is removed and the loop continues.
						String rr = innerCell.url.replace(" ", "");
						URI uri = new URI(rr);
						rt.setURI(uri);
					}catch(URISyntaxException e){
						e.printStackTrace();
						synchronized (BackgroundService.getQueue1(service)) {
							BackgroundService.getQueue1(service).remove(innerCell);
						}
						continue;
					}
					NetWorkSettingInfoManager.getInstance(BackgroundService.getContext(service));
					HttpParams params = NetWorkSettingInfoManager.getParams();
					// A fresh client is built per request from the manager's parameters, and its
					// connection manager is shut down in the finally below.
					HttpClient httpClient = new DefaultHttpClient(params);
					NetWorkSettingInfoManager.getInstance(BackgroundService.getContext(service));
					NetWorkSettingInfoManager.setHeader(rt);
					HttpResponse response;
					InputStream inputStream = null; 
					BufferedInputStream bis = null;
					FileOutputStream fs = null;
					// 1 means the download counts as finished, which together with autoRetry sends
					// the request to ModifyDictWork; 0 means bit 0 stopped the copy.
					int flagFinished = 0;
					try {  
				        response = httpClient.execute(rt);  
				        String destPath = innerCell.extraInfo;  
				        File destFile = new File(destPath);  
				        if (!destFile.exists())  
				            destFile.createNewFile();  
				        int size = 0;  
				        // A missing Content-Length leaves size 0, so no body is read and the
				        // download still counts as finished, leaving an existing file unchanged or
				        // a new one empty.
				        if (response.getFirstHeader(HTTP.CONTENT_LEN) != null) {  
				            size = Integer.parseInt(response.getFirstHeader(HTTP.CONTENT_LEN).getValue());  
				        }
				        if(size == 0)
				        	flagFinished = 1;
				        else{				        	
					        inputStream = response.getEntity().getContent();
					        bis = new BufferedInputStream(inputStream);
					        // false truncates the destination, so a repeated download starts over
					        // instead of appending.
					        fs = new FileOutputStream(destFile, false);
					        byte[] buffer = new byte[1024];  
					        int len = 0;
					        while(true){
					        	// Bit 0 is tested before each 1024-byte read, so setting it stops
					        	// the copy within one chunk.
					        	if((innerCell.status & 1)!=0x0){
					        		flagFinished = 1;
					        		break;
					        	}
					        	len = bis.read(buffer, 0, 1024);
					        	if(len==-1)
									break;
					            fs.write(buffer, 0, len);   
					            fs.flush();  
					        }
					        // A stop by bit 0 deletes the partial file and aborts the request;
					        // reaching end of stream sets flagFinished to 1.
					        if((innerCell.status & 1)!=0x0){
					        	destFile.delete();
					        	// 取消下载  
					            rt.abort();
					        	flagFinished = 0;
					        }
					        else{
					        	flagFinished = 1;
					        }
				        }
				    	if(innerCell.autoRetry==true && flagFinished==1){
				        	 BackgroundService$ModifyDictWork.getInstance().addUnique(innerCell);
				    	}
						synchronized (BackgroundService.getQueue1(service)) {
							// Keeps only bit 3 of the status before the request leaves the queue,
							// so 12 becomes 8.
							innerCell.status &= 8;
							BackgroundService.getQueue1(service).remove(innerCell);
						}
					}catch (IOException e) {  
				        e.printStackTrace();  
						synchronized (BackgroundService.getQueue1(service)) {
							BackgroundService.getQueue1(service).remove(innerCell);
						}
				    } finally {  
				        // Runs on every path, including the size 0 path where all three streams
				        // are still null.
				        StreamUtil.closeStream(fs);  
				        StreamUtil.closeStream(bis);  
				        StreamUtil.closeStream(inputStream);  
				        httpClient.getConnectionManager().shutdown();
				    }  			    						
				}else{
					synchronized (BackgroundService.getQueue1(service)) {
						BackgroundService.getQueue1(service).remove(innerCell);
					}
				}
			}
		}
		}finally{
		// Slot 1 is set to null under the array's own lock whether the loop ended normally or
		// through an exception.
		synchronized(BackgroundService.getWorkers(service)){
			BackgroundService.getWorkers(service)[1] = null;
		}
		wl.release();
		}
	}
}
