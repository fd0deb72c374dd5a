/*
 * Uploads the voice dictionary zip when a request stops. stopRequest first reads the file size
 * into mSize and mcuSize, which getSize and getCurrentSize report as strings, and then uploads the
 * file through InternetConnection. On HTTP 200 it resets the static start time, deletes the zip,
 * and turns voice upload off if the reply holds a "stop" key. All other work callbacks are empty
 * and isRunning is always false, so stopRequest carries all the work. The constructor registers
 * the instance as the current DictInfo, replacing any earlier one.
 */
package com.sohu.inputmethod.settings.internet;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager.DictInfo;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.util.FileOperator;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

public final class VoiceUploadController implements NetWorkSettingInfoManager.DictInfo, Request.WorkProcessInterface {

    private InternetConnection mConnection;
    private Context mContext;

    /*upload file size*/
    private int mcuSize, mSize;

    public VoiceUploadController(Context context) {
        this.mContext = context;
        this.mConnection = new InternetConnection(mContext,
                Environment.hotDictTmpXml);
        // Registering replaces any DictInfo set earlier, and this class has no method that clears
        // the registration again.
        NetWorkSettingInfoManager.getInstance(mContext).setDictInfo(this);
    }

    public static void bindRequest() {
    }

    @Override
    public final String getFileName() {
        return "voice_dict.zip";
    }

    @Override
    public final String getCurrentSize() {
        return String.valueOf(mcuSize);
    }

    @Override
    public final String getSize() {
        return String.valueOf(mSize);
    }

    @Override
    public final String getTotalSize() {
        return String.valueOf(0);
    }

    @Override
    public final String getVersion() {
        return "";
    }

    @Override
    public final String getDate() {
        return null;
    }

    @Override
    public final boolean isRunning() {
        return false;
    }

    @Override
    public final void startRequest(Request request) {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPrepare() {
    }

    @Override
    public final void onRequestFinished(Request request) {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void setForegroundListener(ForegroundWindowListener listener) {
    }

    @Override
    public final void stopRequest(Request request) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(Environment.voiceDictZip);
            // available() on a freshly opened stream is taken as the file size. Both fields get
            // it, so the current size always equals the size.
            mSize = inputStream.available();
            mcuSize = mSize;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing or unreadable file ends the call before any upload is attempted.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // The stream is closed before the upload, which receives only the path and opens the
            // file itself.
            StreamUtil.closeStream(inputStream);
        }
        int ret = mConnection.uploadWordFile(Environment.voiceDictZip);
        if (ret == HttpURLConnection.HTTP_OK) {
            // reset
            SogouIME.sStartTime = 0L;

            /** delete the file immediately if zipped words upload success*/
            FileOperator.deleteFile(new File(Environment.voiceDictZip));
            HashMap<String, Object> parsedMap = mConnection.getParsedMap();
            // A "stop" key disables voice upload whatever its value is, the reverse of how
            // checkUpgrade in UpgradeDictionary treats "open".
            if ((null != parsedMap) && parsedMap.containsKey("stop")) {
                SettingManager.getInstance(mContext).setVoiceUploadEnabled(false);
            }
        }
    }
}
