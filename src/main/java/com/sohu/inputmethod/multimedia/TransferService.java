/*
 * Runs multimedia message send tasks one at a time from a queue, driven by start intents that
 * carry either an add or a cancel action. An add intent builds an MmsSendThread and queues it,
 * starting it at once when nothing is active or the active task has its sending flag set. A cancel
 * intent aborts the current task when its phoneNumber equals the given serial number, then starts
 * the next queued task or stops this service and NotifyProgressService. All queue and current-task
 * changes happen while holding the pendingTasks lock. Static helpers turn a phone number into a
 * contact name and a media-type bit mask into display text.
 */
package com.sohu.inputmethod.multimedia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.NotifyProgressService;
import com.sohu.inputmethod.sms.SogouMessageItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.MmsSendThread;

public class TransferService extends Service{
	private TelephonyManager telephonyManager;
	/**
	 * Holds the queued MmsSendThread objects, including the active one, and also serves as the
	 * lock for every change to this list and to currentTask.
	 */
	private List pendingTasks;
	/**
	 * The task that was last started; null until the first task is queued, and again after a
	 * cancel leaves the queue empty.
	 */
	private MmsSendThread currentTask;
	
	@Override
	public void onCreate() {
		super.onCreate();
		telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		pendingTasks = new ArrayList();
		currentTask = null;
	}
	

	/**
	 * Returns -1 without queuing when the serial number is empty or the task is null, and 0
	 * otherwise.
	 */
	private int enqueueTask(String serialNo, MmsSendThread task) {
		
		if (TextUtils.isEmpty(serialNo) || task == null) {
			return -1;
		}
		
		synchronized (pendingTasks) {
			pendingTasks.add(task);
			if (currentTask == null || currentTask.sending) {
				//如果正在sending的消息被取消，本次循环删除
				pendingTasks.remove(currentTask);
				// Drops queued tasks at the head that already have the sending flag set, so only a
				// task without it is started.
				while (pendingTasks.size() > 0 && ((MmsSendThread) pendingTasks.get(0)).sending) {
					pendingTasks.remove(0);
				}
				if (pendingTasks.size() > 0) {
					currentTask = (MmsSendThread) pendingTasks.get(0);
					currentTask.start();
				}
			}
		}
		return 0;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
				
		String action = intent.getStringExtra("action");
		if (action != null && action.equals("com.sohu.inputmethod.multimedia.transferservice.add")) {
			String serialNo = intent.getStringExtra("multimedia_serial_no");    
			SogouMessageItem item = (SogouMessageItem) intent.getParcelableExtra("sogoumessage_item");
			ArrayList medias = intent.getParcelableArrayListExtra("sogoumedia_list");
			long size = intent.getLongExtra("media_list_size", 0);
			if (serialNo != null && item != null && medias != null) {
				enqueueTask(serialNo, new MmsSendThread(this, telephonyManager, serialNo, item, medias, size, null));
			}
			
		} else if (action != null && action.equals("com.sohu.inputmethod.multimedia.transferservice.cancel")) {
			String serialNo = intent.getStringExtra("multimedia_serial_no");
			boolean res = intent.getBooleanExtra("transfer_res", false);
			if (serialNo != null) {
				synchronized (pendingTasks) {
					// Only the active task can be cancelled; a cancel intent for any other serial
					// number changes nothing.
					if (currentTask != null && currentTask.phoneNumber.equals(serialNo)) {
						if (!currentTask.sending) {
							//这是否需要去检查是还否为正在发送的消息
							Message message = currentTask.handler.obtainMessage(5);
							Bundle bundle = new Bundle();
							bundle.putBoolean("transfer_res", res);
							message.setData(bundle);
							message.sendToTarget();
						}
						pendingTasks.remove(currentTask);						
						currentTask = null;
						
						while (pendingTasks.size() > 0 && ((MmsSendThread) pendingTasks.get(0)).sending) {
							pendingTasks.remove(0);
						}
						
						if (pendingTasks.size() > 0) {
							currentTask = (MmsSendThread) pendingTasks.get(0);
							currentTask.start();
						} else {
							// Nothing is left to run, so the progress notification service and
							// this service both stop.
							stopService(new Intent(TransferService.this, NotifyProgressService.class));
							stopSelf();
						}
					}
                    
				}
			}	
		} 

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is used only through start
		// intents.
		return null;
	}

	public static String getContactsNameByNumber(Context context, String phoneNumber) {
		// 通过号码查找名字	
		String name = queryNameByNumber(context, phoneNumber);
		// If there is no match, the lookup is retried with the +86 prefix toggled, e.g. "+86123"
		// is retried as "123" and "123" as "+86123".
		if (name == null) {
			if (phoneNumber.startsWith("+86")) {
				name = queryNameByNumber(context, phoneNumber.substring(phoneNumber.indexOf("+86") + 3));
			} else {
				name = queryNameByNumber(context, "+86" + phoneNumber);
			}
		}
		
		if (name == null) {
			// With no contact found in either form, the number itself is returned.
			name = phoneNumber;
		}
		
		return name;
	}
	
	public static String queryNameByNumber(Context context, String phoneNumber) {
		String name = null; 
		Cursor cursor = null;
		
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			cursor = context.getContentResolver().query(uri,
					                                    new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
					                                    null,
					                                    null,
					                                    null);
			// Only the first matching row's display name is used; no match or any exception leaves
			// the result null.
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			if(cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return name;
	}

	public static String getMediaTypeStringContent(Context context, int mt) {
		StringBuilder sb = new StringBuilder();

		// mt is a bit mask: 1 = image, 2 = audio, 4 = video
		if ((mt & 1) == 1) {
			sb.append(",").append(context.getString(R.string.mutlimedia_image_cn));
		}
		if ((mt & 2) == 2) {
			sb.append(",").append(context.getString(R.string.mutlimedia_audio_cn));
		}
		if ((mt & 4) == 4) {
			sb.append(",").append(context.getString(R.string.mutlimedia_video_cn));
		}
		// For mt = 5 the builder holds ",<image>,<video>", and the leading comma is cut off; when
		// no known bit is set, the generic multimedia text is used.
		if (!TextUtils.isEmpty(sb)) {
			sb.replace(0, 1, "");
		} else {
			sb.append(context.getString(R.string.multimedia_cn));
		}
		
		return sb.toString();
	}
}
