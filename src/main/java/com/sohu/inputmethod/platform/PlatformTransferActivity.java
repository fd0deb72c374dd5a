/*
 * Acts as an invisible trampoline: onCreate reads the integer extra "transferType" and either
 * launches the matching screen or finishes at once. Types 1 to 3 go to the multimedia activity, 4
 * and 5 to the barcode capture screen, 6 to the platform app download screen, and 7 to an entry
 * activity inside another app named by the "packageName" extra. A missing intent or any other type
 * just finishes. Type 7 is the only branch that keeps this activity open, so onActivityResult can
 * hand that app's returned content to the running input method before closing.
 */
package com.sohu.inputmethod.platform;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.dimensionalbarcode.CaptureActivity;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.multimedia.InnerMultiMediaActivity;

/**    
 * <p>ClassName:PlatformTransferActivity </p>    
 * <p>Description: 转换相应的中转窗口</p>    
 *  使用方法
 *  Intent intent = new Intent();  
 *  intent.setClass(getApplicationContext(), PlatformTransferActivity.class);  
 *  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 *  intent.putExtra("transferType", 1);  
 *  getApplicationContext().startActivity(intent);  
 *  
 *  开始多媒体输入intent.putExtra("transferType", 1); 
 *  开始涂鸦intent.putExtra("transferType", 2);  
 *  开始声音识别intent.putExtra("transferType", 3);  
 *  开始二维码识别intent.putExtra("transferType", 4);  
 *  开始安装组件intent.putExtra("transferType", 6); 
 *  开始调用其它app intent.putExtra("transferType", 7);intent.putExtra("packageName", 包名) 
 */
public class PlatformTransferActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
	    if(intent !=null ){
	    	// -1 is the fallback when the extra is absent, which lands in the default branch and
	    	// finishes.
	    	int transferType = intent.getIntExtra("transferType", -1);
	    	switch (transferType) {
			case 1:
				startMultimediaActivity(1);
				break;
			case 2:
				startMultimediaActivity(2);
				break;
			case 3:
				startMultimediaActivity(3);
				break;
			case 4:
			case 5:// 判断是二维码还是条形码
				ResultActivity.finishOnStop=true;
				Intent cameraIntent =  new Intent(
						"com.sohu.inputmethod.dimensionalbarcode.captureactivity");
					cameraIntent.setClass(this,CaptureActivity.class);  
					// NEW_TASK with CLEAR_TASK starts the capture screen in a fresh task, clearing
					// any activities already in that task.
					cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// Only the default differs: type 4 with no ISQRCODE extra passes true, type 5
					// with none passes false, and an explicit extra wins in both.
					if(transferType == 5){
						cameraIntent.putExtra("ISQRCODE", intent.getBooleanExtra("ISQRCODE", false));	
					}else{
						cameraIntent.putExtra("ISQRCODE", intent.getBooleanExtra("ISQRCODE", true));					
					}  					
				    startActivity(cameraIntent); 
				    finish();
			    break;
			case 6:
				Intent platformIntent = new Intent();  
				platformIntent.setClass(getApplicationContext(), PlatformAppDownloadActivity.class);  
				platformIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Started through the application context, which is why the NEW_TASK flag is set
				// just above.
				getApplicationContext().startActivity(platformIntent);  
			    finish();
				break;
			case 7:
				String packageName = intent.getStringExtra("packageName");
				// Requires both a package name and a live input method instance; otherwise this
				// closes without launching anything.
				if(packageName!=null && SogouIME.instance!=null){
					try{
					// The entry class is derived from the package: for package p it is
					// p.sogouapi.SogouEntryActivity.
					String className = packageName+".sogouapi.SogouEntryActivity";
				    ComponentName cn = new ComponentName(packageName, className);		
					Intent mIntent = new Intent();
				    mIntent.setComponent(cn);
					// All caller extras, including transferType and packageName, are forwarded to
					// the target.
					if(getIntent()!=null && getIntent().getExtras()!=null){
						Bundle extras = getIntent().getExtras();
						mIntent.putExtras(extras);
					}
					// Request code 7 routes the answer to the case 7 branch of onActivityResult;
					// this activity stays open meanwhile.
					this.startActivityForResult(mIntent, 7);
					}catch(Exception e){
						finish();
					    break;
					}
				}else{
					finish();	      
				}	      
				break;			
			default:
				finish();
				break;
			}
	    }else{
	    	finish();
	    }
	} 
	@Override
	protected void onStart() {
		super.onStart();		
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

	@Override
	protected void onPause() {
		super.onPause();		
	}

	@Override
	protected void onStop() {
		super.onStop();		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {      
		super.onActivityResult(requestCode, resultCode, data);
		String requStr = "request code is:"+requestCode;
		String resStr = "result code is:"+resultCode;
		// Every request code ends in finish() except case 4 with a result code other than OK or
		// CANCELED, which leaves the activity open.
		switch (requestCode) {
		case 1:
			finish();
			break;
		case 2:
			finish();
			break;
		case 3:
			finish();
			break;
		case 4:
		{
			switch (resultCode) {
			case Activity.RESULT_OK:
			{
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					String content = bundle.getString("CONTENT");
					if(content!=null){
						String info = "return content is:"+content;
					}
					finish();
				}else{
					finish();
				}
			}
				break;
			case Activity.RESULT_CANCELED:
				finish();
				break;

			default:
				break;
			}
		}
			break; 
		case 6:
			finish();
			break; 
		case 7:
		{
			switch (resultCode) {
			case Activity.RESULT_OK:
			{
				// data can be null even with RESULT_OK, so it is checked before the extras are
				// read.
				Bundle bundle = data != null ? data.getExtras() : null;
				if(bundle!=null){
					String content = bundle.getString("APP_RESULT_CONTENT");
					String packageName = bundle.getString("APP_RESULT_PACKAGE_NAME");
				    String appName = bundle.getString("APP_RESULT_APP_NAME");					
					// The content is handed on only when both content and package name are
					// present.
					if(content!=null&&packageName!=null){
						String info = "return content is:"+content+"\n"+"package name:"+packageName;
					    // finish() only marks the activity for closing, so the handler call below
					    // still runs in this pass.
					    finish();
						if(SogouIME.instance!=null){
							SogouIME.instance.handleAppResult(packageName,content);
						}
					}else{
						finish();
					}
				}else{
					finish();
				}
			}
				break;
			case Activity.RESULT_CANCELED:
			    finish();				
				break;

			default:
				finish();
				break;
			}
		}
			break; 
		default:
			finish();
			break;
		}
	}	
	/**
	 * 开始多媒体输入          
	 * 
	 */
	private void startMultimediaActivity(int transferType){
		// Without a usable SD card the user gets a short toast and nothing is launched.
		if (!Environment.isCanUseSdCard()) {
			Toast.makeText(getApplicationContext(),R.string.multimedia_no_sdcard_alert, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}else{
			Intent intent = new Intent(this, InnerMultiMediaActivity.class);
			intent.putExtra("transfertype", transferType);
			intent.putExtra("packageName", SogouIME.clientPackageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// The type doubles as the request code, matching cases 1 to 3 of onActivityResult.
			startActivityForResult(intent, transferType);
			// Closed straight after the launch, with a left-in/right-out transition replacing the
			// default animation.
			finish();
			overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			return;
		}
	}	  	
}
