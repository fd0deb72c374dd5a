/*
 * Collects speech-recognition statistics for one session in a single shared instance and uploads
 * them as a query-string pingback through the background request service. Callers fill the public
 * fields during a session and then call reportStatistics. That method copies the fields, resets
 * them for the next session, and queues one upload unless a request with the same id is already
 * pending.
 */
package com.evrovan.speech.utils;

import android.content.Context;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;

import unnamed.SpeechRecoPingbackTask;

public class SpeechRecoStatistics {

	public static SpeechRecoStatistics instance;

	/**
	 * @return the instance
	 */
	public static SpeechRecoStatistics getInstance() {
		if (instance == null) {
			instance = new SpeechRecoStatistics();
		}
		return instance;
	}

	/**
	 * 上传统计信息需要的参数
	 */
	public String imeiNo = null; //终端imei
	public String startTime = null; //开始时间
	public int clickMask = -1;
	public int clickState = -1;
	public int chosenIndex = -2; //选中第几个后选
	public int errorCode = -1; //错误码

	public long preStart = -1;
	public long preEnd = -1;
	public long sufStart = -1;
	public long sufEnd = -1;
	
	/**
	 * 变量重置方法
	 */
	public final void reset() {
		imeiNo = null;
		startTime = null;
		chosenIndex = -2;
		errorCode = -1;
		preStart = -1;
		preEnd = -1;
		sufStart = -1;
		sufEnd = -1;
		clickState = -1;
		clickMask = -1;
	}
	/**
	 * 平台统计信息上报发送方法
	 */
	public final void reportStatistics(Context context) {

		// A session that lacks a context, device id, start time or speech start is dropped, but
		// the fields are still reset so stale values do not carry into the next session.
		if (context == null || imeiNo == null
				|| startTime == null || preStart == -1) {

			reset();
			return;
		}
		
		String parcel_imei = imeiNo;
		String parcel_startTime = startTime;
		
		// An end value that was never set gives -1 instead of a negative difference; for example,
		// preStart 1000 and preEnd 1450 give pre_interval=450.
		long parcel_preInterval = preEnd == -1 ? -1 : preEnd - preStart;
		
		int parcel_click = this.clickState | this.clickMask;
		
		long parcel_sufInterval = this.sufEnd == -1 ? -1 : sufEnd - sufStart;
				
		int parcel_choice = this.chosenIndex;
		int parcel_error = this.errorCode;
		
		// The reset happens after the values are copied out, so the request below is built only
		// from the local copies.
		reset();
		
		StringBuffer sb = new StringBuffer();
		sb.append("imei_no=").append(parcel_imei).append("&").
		append("start_time=").append(parcel_startTime).append("&")
		.append("pre_interval=").append(parcel_preInterval).append("&")
		.append("click=").append(parcel_click).append("&")
		.append("suf_interval=").append(parcel_sufInterval).append("&")
		.append("chosen=").append(parcel_choice).append("&")
		.append("error=").append(parcel_error).append("&v=1003");
		
		int taskIndex = BackgroundService.getInstance(context).findRequestIndex(21);
		// Nothing is queued while a request with this id is still pending, so at most one upload
		// of this kind waits at a time.
		if(taskIndex == -1){
			SpeechRecoPingbackTask task = new SpeechRecoPingbackTask(context,sb.toString());
			Request request = Request.Builder.build(21,null,null,null,task,false);
			request.setReady(true);
			task.setRequest(request);
			BackgroundService.getInstance(context).addRequest(request);
		}
		
	}
}
