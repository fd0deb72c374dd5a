/*
 * Runs a hot-dictionary upgrade as a Request work process. startRequest records the request and
 * reads mOnline from it. stopRequest then calls checkUpgrade, which queries the server through
 * InternetConnection, stores settings taken from the parsed reply and copies the downloaded
 * temporary XML into the hot dictionary directory. stopRequest reports the resulting code to the
 * upgrade listener and, while mOnline is false, to the foreground window listener. cancel and
 * onPause set mCanceled, which stops result callbacks and keeps isRunning false. The constructor
 * registers the instance as the current DictInfo, and release undoes that and nulls mConnection
 * and mContext, so methods that use either must run before release.
 */
package com.sohu.inputmethod.settings.internet;

import android.content.Context;
import android.content.Intent;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager.DictInfo;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.AutoUpgradeReceiver;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.util.CommonUtil;
import com.sohu.util.FileOperator;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import unnamed.UpgradeDictionaryDownloadListener;
import unnamed.UpgradeDictionaryNetListener;
import unnamed.ImageLoadThread;
import unnamed.ImageTagHandler;

public final class UpgradeDictionary implements NetWorkSettingInfoManager.DictInfo, Request.WorkProcessInterface
{
    /**
     * Set by setWindowListener or setForegroundListener, which write the same field. Cleared by
     * cancel, by onPause while offline, and by release.
     */
    private ForegroundWindowListener mFGWindowlListener;
    private Context mContext;
    private InternetConnection mConnection;
    private Request mRequest;
    private UpgradeDictionary$upgradeListener mListener;
    /**
     * Becomes true only in onPrepare, and becomes false in cancel and onPause. isRunning also
     * requires mWebReady and !mCanceled.
     */
    private boolean mRunning = false;
    /**
     * Read from request.isReady() in startRequest, set true by onRequestFinished and false by
     * onCancel. While false, the window listener callbacks in start, stop, prepare and pause fire.
     * While true, checkUpgrade fetches the images tagged in the newly installed XML.
     */
    private boolean mOnline = false;
    private boolean mWebReady = false;
    /**
     * Set by cancel and onPause and never reset afterwards. Once set, it suppresses both result
     * callbacks and the date write in stopRequest.
     */
    private boolean mCanceled;
    /**
     * The last code returned by checkUpgrade. onPrepare sends the velocity broadcast only when
     * this is 4.
     */
    private int mResultId = 0;
    /**
     * Written only through setDownloadVelocity. Until then it is null, and onPrepare broadcasts it
     * as is.
     */
    private String mDownVelocity;

    /**
     * Registers itself as the current dict info, replacing any earlier one. release clears that
     * registration only if this instance still holds it.
     */
    public UpgradeDictionary(final Context context)
    {
        /*attribute init*/
        mContext = context;
        // The connection is given the temporary XML path, the same file that checkUpgrade later
        // copies into the hot dictionary directory.
        mConnection = new InternetConnection(mContext, Environment.hotDictTmpXml);
        this.mCanceled = false;
        /*Register to NetWorkSettingInfoManager*/
        NetWorkSettingInfoManager.getInstance(context).setDictInfo(this);
        /*Register several listener to InternetConnection*/
        mConnection.addWordDownloadListener(new UpgradeDictionaryDownloadListener(this));
        mConnection.addTestMobileNetDownListener(new UpgradeDictionaryNetListener(this));
    }

    /**
     * getFileName, getCurrentSize, getSize, getTotalSize and getVersion all return empty strings.
     * getDate is the only DictInfo getter here that returns stored data.
     */
    @Override
    public final String getFileName()
    {
        return "";
    }

    @Override
    public final String getCurrentSize()
    {
        return "";
    }

    @Override
    public final String getSize()
    {
        return "";
    }

    @Override
    public final String getTotalSize()
    {
        return "";
    }

    @Override
    public final String getVersion()
    {
        return "";
    }

    public static void warmUp()
    {
    }

    public static void logDownloadState()
    {
    }

    /**
     * Cancel
     */
    public final void cancel()
    {
        // Unlike onPause, cancel also marks the request canceled and drops the window listener
        // without calling onSuspend on it.
        mRunning = false;
        mCanceled = true;
        /*Remove the foreground window*/
        mFGWindowlListener = null;
        /*Cancel the request*/
        if (mRequest != null)
        {
            mRequest.markCanceled();
        }
        /*Cancel the connection*/
        if (mConnection != null)
        {
            mConnection.finishRequest();
        }
    }

    @Override
    public final String getDate()
    {
        // The stored time is returned only once a hot dictionary has been installed and flagged.
        // Before that the result is null.
        if (SettingManager.getInstance(mContext).isHotDictUpdated())
        {
            return SettingManager.getInstance(mContext).getLastUpgradeTime();
        }
        return null;
    }

    /**
     *          Internal Methods
     */
    public static boolean markDataReady(UpgradeDictionary upgradeDialog)
    {
        // The only place mWebReady becomes true, so isRunning stays false until this has been
        // called on the instance.
        upgradeDialog.mWebReady = true;
        return true;
    }

    /**
     * Stores the value that onPrepare puts in its broadcast after a result of 4, and returns the
     * same value.
     */
    public static String setDownloadVelocity(UpgradeDictionary upgradeDialog, String velocity)
    {
        upgradeDialog.mDownVelocity = velocity;
        return velocity;
    }

    public static UpgradeDictionary$upgradeListener getUpgradeListener(UpgradeDictionary upgradeDialog)
    {
        return upgradeDialog.mListener;
    }

    public static boolean isCancelled(UpgradeDictionary upgradeDialog)
    {
        return upgradeDialog.mCanceled;
    }

    public static Context getContext(UpgradeDictionary upgradeDialog)
    {
        return upgradeDialog.mContext;
    }

    /**
     * The internal methods of this class are listed blow:
     * setUpgradeListener
     * setWindowListener
     * release
     */
    public final void setUpgradeListener(final UpgradeDictionary$upgradeListener listener)
    {
        mListener = listener;
    }

    public final void setWindowListener(final ForegroundWindowListener listener)
    {
        mFGWindowlListener = listener;
    }

    public final void release()
    {
        /*Cancel the connection*/
        if (null != mConnection)
        {
            mConnection.cancelRequest();
        }
        /*Remove the object in NetWorkSettingInfoManager*/
        if (NetWorkSettingInfoManager.getInstance(mContext).getDictInfo() == this)
        {
            // Clears the registration only when this instance holds it. A different DictInfo
            // registered since is kept.
            NetWorkSettingInfoManager.getInstance(mContext).setDictInfo(null);
        }
        /*Set as null*/
        mConnection = null;
        // After this point, stopRequest, onPrepare, getDate and getResultText would dereference
        // null fields.
        mContext = null;
        mRequest = null;
        mFGWindowlListener = null;
        mListener = null;
    }

    /**
     * The implement methods of WorkProcessInterface are listed below:
     * startRequest
     * onPrepare
     * onPause
     * onResume
     * onRequestFinished
     * onCancel
     * stopRequest
     */
    public final void setRequest(Request request)
    {
        mRequest = request;
    }

    @Override
    public final void startRequest(Request request)
    {
        // Replaces any request given through setRequest. mOnline is re-read on each start, so a
        // value left earlier by onRequestFinished or onCancel is overwritten.
        this.mRequest = request;
        mOnline = request.isReady();
        if (null != mFGWindowlListener && !mOnline)
        {
            mFGWindowlListener.onStart2();
        }
    }

    @Override
    public final void stopRequest(Request request)
    {
        // onWorkStart fires before checkUpgrade, whose network query and file copy run on the
        // calling thread.
        if (null != mFGWindowlListener && !mOnline)
        {
            mFGWindowlListener.onWorkStart();
        }
        /*Check the status of this upgrade*/
        mResultId = this.checkUpgrade();
        HashMap<String, Object> parsedMap = mConnection.getParsedMap();
        // The date is stored when the parsed reply has one, no cancel happened, and checkUpgrade
        // returned neither 1 nor 5, where nothing was installed.
        if (null != parsedMap && parsedMap.containsKey("date") && !mCanceled
                && mResultId != 1 && mResultId != 5)
        {
            String logMessage = "setLastUpgradeTime," + ((String) parsedMap.get("date"));
            SettingManager.getInstance(mContext).setLastUpgradeTime((String)parsedMap.get("date"));
        }
        /*Return with the upgrade result*/
        if (null != mListener)
        {
            if (!mCanceled)
            {
                // The upgrade listener receives the code before the window listener does. Neither
                // listener is called once a cancel or pause has happened.
                mListener.onResult(mResultId);
            }
        }
        /*Call the window-listener to finish the progress*/
        if (null != mFGWindowlListener && !mOnline)
        {
            if (!mCanceled)
            {
                mFGWindowlListener.onResult(mResultId);
            }
        }
    }

    @Override
    public final void onPrepare()
    {
        // mRunning turns true here even after a cancel, but isRunning still reports false in that
        // case because of mCanceled.
        if (null != mFGWindowlListener && !mOnline)
        {
            mFGWindowlListener.onComplete();
        }
        mRunning = true;
        /*Provider the down velocity to statistics if success to download*/
        if (mResultId == 4)
        {
            // Explicit intent to AutoUpgradeReceiver carrying the action string and the velocity
            // as the DOWN_VELOCITY extra.
            Intent intent = new Intent(mContext, AutoUpgradeReceiver.class);
            intent.setAction("sogou.action.upload.testmobilenet");
            intent.putExtra("DOWN_VELOCITY", mDownVelocity);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public final void onPause()
    {
        if (null != mConnection)
        {
            // The connection is stopped first. While offline, the window listener is then told
            // onSuspend and dropped, so no window callbacks reach anyone until a listener is set
            // again.
            mConnection.finishRequest();
        }
        mRunning = false;
        mCanceled = true;
        if (null != mFGWindowlListener && !mOnline)
        {
            mFGWindowlListener.onSuspend();
            mFGWindowlListener = null;
        }
    }

    @Override
    public final void onResume()
    {
    }

    @Override
    public final boolean isRunning()
    {
        // For example, after onPrepare and markDataReady this returns true. Any later cancel or
        // onPause makes it false for good on this instance.
        return mRunning && mWebReady && !mCanceled;
    }

    public final String getResultText()
    {
        // Reads "text" from the primary map of the last parsed reply, and returns null when that
        // key is absent.
        HashMap<String, Object> parsedMap = mConnection.getParsedMap();
        if (null != parsedMap && parsedMap.containsKey("text"))
        {
            return (String) parsedMap.get("text");
        }
        return null;
    }

    public final ArrayList getResultTextList()
    {
        // Reads "text" from the secondary map instead, cast to a raw ArrayList, so the caller must
        // know the element type.
        HashMap<String, Object> parsedMap = mConnection.getSecondaryMap();
        if (null != parsedMap && parsedMap.containsKey("text"))
        {
            return (ArrayList) parsedMap.get("text");
        }
        return null;
    }

    @Override
    public final void onRequestFinished(Request request)
    {
        // This onSuspend fires whatever mOnline is. mOnline then becomes true, which silences the
        // offline-only window callbacks and enables image fetching in checkUpgrade.
        if (null != mFGWindowlListener)
        {
            mFGWindowlListener.onSuspend();
        }
        mOnline = true;
    }

    @Override
    public final void onCancel()
    {
        // onResume2 fires whatever mOnline is. Afterwards the offline-only window callbacks fire
        // again.
        if (null != mFGWindowlListener)
        {
            mFGWindowlListener.onResume2();
        }
        mOnline = false;
    }

    /*Implement interface*/
    @Override
    public final void setForegroundListener(ForegroundWindowListener listener)
    {
        mFGWindowlListener = listener;
    }

    /**
     * Queries the server and installs the new hot dictionary if there is one.
     *
     * @return the upgrade result code
     */
    private int checkUpgrade() {
        // Every path below either returns early or reassigns resultId, so this starting value is
        // never returned unchanged.
        int resultId = 32;
        // The query sends the statistics upload query. Its return is either an HTTP status or one
        // of the codes sorted in the final else branch.
        int ret = this.mConnection.queryDictionaryInfo(
                UpgradeDictionary$StatisticsData.getInstance(mContext).buildUploadQuery());
        if (ret == HttpURLConnection.HTTP_OK)
        {
            // Counters are reset right after any HTTP 200, before the reply is inspected, so they
            // are cleared even when the result turns out to be 1 or 5.
            UpgradeDictionary$StatisticsData.getInstance(mContext).resetCounters();
            HashMap<String, Object> parsedMap = mConnection.getParsedMap();
            if ((null != parsedMap) && parsedMap.containsKey("updateurl"))
            {
                // An updateurl key takes precedence: no settings are stored, nothing is installed,
                // and the result is 1.
                resultId = 1;

            }
            else
            {
                // With neither updateurl nor date in the reply, this block is skipped and the
                // result still becomes 4.
                if (null != parsedMap && parsedMap.containsKey("date"))
                {
                    /** Record html  */
                    if (parsedMap.containsKey("html"))
                    {
                        SettingManager.getInstance(mContext).setUpgradeHtml(
                                (String) parsedMap.get("html"));
                    }
                    // The mere presence of "open" enables voice upload; its value is never read,
                    // and nothing here turns the setting off.
                    if (parsedMap.containsKey("open"))
                    {
                        SettingManager.getInstance(mContext).setVoiceUploadEnabled(true);
                    }
                    // Only the exact value "on" enables the ping. Any other value leaves the
                    // setting as it was.
                    if (parsedMap.containsKey("ping_for_test_mobile_net")
                            && "on".equals(parsedMap.get("ping_for_test_mobile_net")))
                    {
                        SettingManager.getInstance(mContext).setPingForTestMobileNet(true);
                    }

                    // oldTime is read before anything in this call stores a date, so it still
                    // holds the previous upgrade's date.
                    String newTime = (String)parsedMap.get("date");
                    String oldTime = SettingManager.getInstance(mContext).getLastUpgradeTime();
                    // Next upgrade times are stored only while auto upgrade is enabled. A time
                    // that fails to parse yields null, and the old setting is kept.
                    if (SettingManager.getInstance(mContext).isAutoUpgradeEnabled())
                    {
                        long curTime = System.currentTimeMillis();
                        if (parsedMap.containsKey("nexttime_wifi"))
                        {
                            Long time = CommonUtil.convertTimeFromStringToLong(
                                    "yyyy-MM-dd HH:mm:ss",
                                    (String)parsedMap.get("nexttime_wifi"));
                            if (null != time)
                            {
                                // A time that has already passed is replaced by now plus 10800000
                                // ms, which is three hours. For example, with now at 1,000,000 ms
                                // and a parsed time of 500,000 ms, 11,800,000 is stored.
                                if (time > curTime)
                                {
                                    SettingManager.getInstance(mContext).setNextWifiUpgradeTime(time);
                                }
                                else
                                {
                                    SettingManager.getInstance(mContext).setNextWifiUpgradeTime(
                                            curTime + 10800000L);
                                }
                            }
                        }
                        // The mobile time follows the same rule and uses the same curTime.
                        if (parsedMap.containsKey("nexttime_mobile"))
                        {
                            Long time = CommonUtil.convertTimeFromStringToLong(
                                    "yyyy-MM-dd HH:mm:ss",
                                    (String)parsedMap.get("nexttime_mobile"));
                            if (null != time)
                            {
                                if (time > curTime)
                                {
                                    SettingManager.getInstance(mContext).setNextMobileUpgradeTime(time);
                                }
                                else
                                {
                                    SettingManager.getInstance(mContext).setNextMobileUpgradeTime(
                                            curTime + 10800000L);
                                }
                            }
                        }
                    }
                    /**
                     * Do not need to update
                     */
                    if (null != oldTime && oldTime.equals(newTime) &&
                            SettingManager.getInstance(mContext).isHotDictUpdated())
                    {
                        return 30;
                    }
                    // The directory is removed before the copy. If copyFile fails, 5 is returned
                    // before any date, updated flag or statistics time is written.
                    FileOperator.deleteDir(new File(Environment.hotDictDir));
                    if (!FileOperator.copyFile(Environment.hotDictTmpXml, Environment.hotDictDir, Environment.hotDictXml))
                    {
                        return 5;
                    }
                    // The date goes into both the settings and the statistics data. stopRequest
                    // writes the same date again afterwards when no cancel has happened.
                    SettingManager.getInstance(mContext).setLastUpgradeTime((String)parsedMap.get("date"));
                    UpgradeDictionary$StatisticsData.getInstance(mContext).lastUpgradeDictTime =
                            (String)parsedMap.get("date");
                    SettingManager.getInstance(mContext).setHotDictUpdated(true);
                    SettingManager.getInstance(mContext).setHotDictUpdateTime(Long.toString(System.currentTimeMillis()));
                    // Images are fetched only while mOnline is true, as set by isReady in
                    // startRequest or by onRequestFinished.
                    if (mOnline)
                    {
                        ImageTagHandler tagHandler = new ImageTagHandler();
                        try
                        {
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            try
                            {
                                // Resolution of external general and parameter entities is
                                // switched off before the downloaded dictionary XML is parsed.
                                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            }
                            catch (Exception ignored)
                            {
                                // the parser does not support these features
                            }
                            // Any parse error is swallowed, and the tags held by the handler are
                            // read regardless.
                            factory.newSAXParser()
                                    .parse(new File(Environment.hotDictDir + Environment.hotDictXml), tagHandler);
                        }
                        catch (Exception e)
                        {
                        }
                        Set<String> tagImages = tagHandler.getTags();
                        for (String url : tagImages)
                        {
                            // One thread is started per tag URL and none is waited on, so
                            // checkUpgrade returns while images may still be loading.
                            new ImageLoadThread(url).start();
                        }
                    }
                }
                // 4 is reached after a successful install or an unchanged-date skip, and also when
                // the reply had no date at all.
                resultId = 4;
            }

        }
        else
        {
            // The codes 32, 33 and 37 pass through unchanged. Any other status, for example 404,
            // becomes 5.
            if (32 == ret)
            {
                resultId = 32;
            }
            else if (33 == ret)
            {
                resultId = 33;
            }
            else if (37 == ret)
            {
                resultId = 37;
            }
            else
            {
                resultId = 5;
            }
        }
        return resultId;
    }
}
