/*
 * Sends a keep-alive account sync as a background work process and stores the outcome in
 * SettingManager. Only stopRequest does any work: the other callbacks do nothing, and isRunning
 * always returns false.
 */
package com.sohu.inputmethod.settings.internet;

import android.content.Context;

import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.SettingManager;

/**
 * 发送保活请求，并记录请求结果
 */
public final class UpdateAliveController implements Request.WorkProcessInterface {

    private InternetConnection connection;

    private Context context;

    public UpdateAliveController(Context context) {
        this.context = context;
        this.connection = new InternetConnection(this.context,
                com.evrovan.inputmethod.luo.Environment.messageTmpXml);
    }

    public static void bindRequest() {
    }

    @Override
    public void setForegroundListener(ForegroundWindowListener listener) {
    }

    @Override
    public final void startRequest(Request request) {
    }

    @Override
    public void onPrepare() {
    }

    /**
     * Status 200 records success and the current time as the last keep-alive time. Any other value
     * records failure and leaves the stored time unchanged.
     */
    @Override
    public final void stopRequest(Request request) {
        String result = "";
        int taskId = this.connection.syncAccount();
        result = "update alive result is :" + taskId;

        if (taskId == 200) {
            SettingManager.getInstance(context).setUpdateAliveSuccess(true);
            SettingManager.getInstance(context).setLastUpdateAliveTime(
                    System.currentTimeMillis());
        } else {
            SettingManager.getInstance(context).setUpdateAliveSuccess(false);
        }

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRequestFinished(Request request) {
    }

}
