/*
 * Broadcast receiver that, on any broadcast, queues a type-6 request wrapping a
 * SoftwareStatisticsTask for the receiving context with the background service.
 */
package com.sohu.inputmethod.settings.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.Builder;

import unnamed.SoftwareStatisticsTask;

/**
 * 收到广播后向后台服务提交统计请求
 */
public class SoftwareStatistics extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The request is marked ready before it is added, so the service receives it already
        // flagged as ready.
        Request request = Request.Builder.build(6, null, null,
                null, new SoftwareStatisticsTask(context), false);
        request.cancel();
        request.setReady(true);
        BackgroundService.getInstance(context).addRequest(request);
    }

}
