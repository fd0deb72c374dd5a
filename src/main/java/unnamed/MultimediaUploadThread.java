/*
 * Runs one request's workProcess on its own thread under a partial wake lock, unless the request
 * is null, lacks a workProcess or has status bit 0 set. After startRequest, bit 0 decides between
 * finishing with stopRequest and onPrepare, or pausing with onPause and returning early.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.BackgroundService$ModifyDictWork;
import com.sohu.inputmethod.internet.Request;

public final class MultimediaUploadThread extends Thread{
	
	private Request request =null;
	private BackgroundService service =null;
	
	public MultimediaUploadThread(BackgroundService service,Request request){
		this.request = request;
		this.service = service;
	}
	@Override
	public final void run(){
		if(request!=null && (request.workProcess!=null) && (request.status & 1)==0x0){
			PowerManager pm = (PowerManager)BackgroundService.getContext(this.service).getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UploadMultiMediaThread");
			wl.acquire();
			//多媒体启动接口
			request.status |= 4;
			try{
				request.workProcess.startRequest(request);
				if((request.status & 1)==0x0){
					request.workProcess.stopRequest(request);
					request.workProcess.onPrepare();
					if(request.autoRetry == true && request.workProcess.isRunning()== true &&request.needModify==true)
						BackgroundService$ModifyDictWork.getInstance().addUnique(request);
				}
				else{
					request.workProcess.onPause();
					// The early return skips the release further down, so it happens here; the
					// finally still sets bit 3 on the way out.
					wl.release();
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
				request.workProcess.onResume();
			}finally{
				request.status |= 8;
			}
			wl.release();
			
			// Reached after finishing or after an exception, but not after onPause, and the
			// listener is told only while workProcess reports it is running.
			if(request!=null && request.isReady()==true ){
				if(request.workProcess.isRunning()==true &&request.notifyListener!=null){
        			request.notifyListener.onRequestChanged(request);
				}
			}
			
		}
	}
}
