/*
 * Describes one background network job: its type code, label, URL, custom extra info and the
 * callbacks that do and report the work. Outside this class, instances are made through the static
 * Builder overloads, which leave callbacks that are not passed null. A request starts not ready.
 * setReady(true) hands it to BackgroundService.releaseRequest, and release clears the flag and
 * calls the service's finishRequest; both steps are skipped after cancel() or while no service is
 * set. The status bit set read by getStatusString is separate from the canceled boolean.
 */
package com.sohu.inputmethod.internet;

import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

/**
 * 网络请求
 * @see BackgroundService
 */
public class Request{
    public int type;
    private String label;
    
    public String url;
    public String extraInfo;// 自定义字段

    public boolean autoRetry;
    public boolean ready;
    /**
     * Set only by cancel(). It is checked by setReady and release and is independent of the 0x01
     * status bit.
     */
    public boolean canceled = false;
    /**
     * Bit flags decoded by getStatusString: 0x01 canceled, 0x02 ready, 0x04 running, 0x08
     * finished.
     */
    public int status;
    public boolean needModify;

    /// 操作词库的回调
    DictOperateInterface dictOperate;
    /**
     * Not assigned by the constructor. While it is null, setReady and release change only the
     * ready flag.
     */
    BackgroundService service;
    public WorkProcessInterface workProcess;
    public NotifyListener notifyListener;

    public final boolean isReady() {
        return ready;
    }

    /// 标记Request已经被取消
    public final void markCanceled() {
        // Sets the canceled bit of status but leaves the canceled field untouched, so setReady and
        // release still proceed.
        status |= 1;
    }
    
    /// 取消请求
    public final void cancel() {
        canceled = true;
    }
    
    /// 为请求设定可以开始的状态
    public final void setReady(boolean ready) {
        // Acts only on a false-to-true change. Repeated setReady(true) calls hand the request over
        // once, and setReady(false) never clears the flag; only release does.
        if(!this.ready && ready)
        {
            this.ready = ready;
            if(ready && service != null) {
                if(!canceled) {
                    BackgroundService.releaseRequest(this);
                }
            }
        }
    }
    
    public final int getType() {
        return type;
    }
    
    /// 结束请求
    public final void release() {
        ready = false;
        if(service != null && !canceled) {
            service.finishRequest(this);
        }
    }

    public final WorkProcessInterface getWorkProcess() {
        return workProcess;
    }
    
    public final void setForegroundListener( ForegroundWindowListener listener ) {
        // Passes the listener straight to the worker.
        workProcess.setForegroundListener(listener);
    }

    /**
     * Private, so code outside this class goes through Builder. status starts at 0, which
     * getStatusString reports as Unknow_Status.
     */
    private Request(int type, String label, String url, String extraInfo, WorkProcessInterface worker
        , DictOperateInterface dictOperateListener, NotifyListener notifyListener
        , boolean retry ) {
        this.type = type;
        this.label = label;
        this.url = url;
        this.extraInfo = extraInfo;
        this.workProcess = worker;
        this.dictOperate = dictOperateListener;
        this.notifyListener = notifyListener;
        status = 0;
        autoRetry = retry;
        ready = false;
    }
    
    @Override
    public String toString() {
        StringBuilder msg = new StringBuilder();
        msg.append("Type = ").append(getTypeString(type));
        msg.append(" Canceled = ").append(getStatusString(status));
        msg.append("] Label = [").append(label);
        msg.append("] Url = [").append(url).append("]");
        return msg.toString();
    }
    
    public static String getStatusString(int status)
    {
        // Bits are tested from the lowest upward and the first set one wins; for example, status
        // 0x05 reads as Canceled, not Running.
        if ((status & 0x01) != 0) {
            return "Canceled";
        } else if ((status & 0x02) != 0) {
            return "Ready";
        } else if ((status & 0x04) != 0) {
            return "Running";
        } else if ((status & 0x08) != 0) {
            return "Finished";
        } else {
            return "Unknow_Status";
        }
    }
    
    public static String getTypeString(Request request){
        return getTypeString(request.type);
    }
    
    public static String getTypeString( int type ) {
        // Type codes with no matching case keep this default.
        String txt = "unknow";
        switch(type)
        {
        case 1:
            txt = "dict_backup";
            break;
        case 2:
            txt = "dict_restore";
            break;
        case 3:
            txt = "dict_pc_merge";
            break;
        case 4:
            txt = "dict_update";
            break;
        case 5:
            txt = "softeare_update";
            break;
        case 6:
            txt = "software_statistics";
            break;
        case 7:
            txt = "feedback";
            break;
        case 14:
        	txt = "dimcode_theme_download";
        	break;
        case 22:
            txt = "collecter_map_data";
            break;
        case 23:
            txt = "bigram_download";
            break;
        case 51:
        	txt = "theme_download";
        	break;
        case 52:
        	txt = "secl_download";
        	break;
        case 101:
            txt = "login";
            break;
        case 102:
            txt = "resigter";
            break;
        case 151:
        	txt = "multimedia_upload";
        	break;
        case 176:
            txt = "multimedia_download";
            break;
        case 200:
            txt = "EMULATOR_WORK";
            break;
        case 201:
        	txt = "cloudinput";
        	break;
        case 202:
        	txt = "cloudinput_ping";
        	break;
        default:
        }
        return txt;
    }
    
    /**
     * @return The status of this Request.
     */
    public final int getStatus() {
        return status;
    }

    /**
     * The overloads differ only in which callbacks they accept. Any callback not passed stays
     * null, so code using dictOperate or notifyListener must allow for null.
     */
    public static class Builder {
        public static Request build(int type, String label
                , String url, String extraInfo
                , WorkProcessInterface workFunc
                , boolean autoRetry )
        {
            Request request = new Request(type, label, url, extraInfo, workFunc, null, null, autoRetry);
            return request;
        }

        public static Request build(int type, String label
                , String url, String extraInfo
                , WorkProcessInterface workFunc
                , DictOperateInterface dictOperate
                , boolean autoRetry
                )
        {
            Request request = new Request(type, label, url, extraInfo, workFunc, dictOperate, null, autoRetry);
            return request;
        }
        
        public static Request build(int type, String label
                , String url, String extraInfo
                , WorkProcessInterface workFunc
                , DictOperateInterface dictOperate
                , NotifyListener notifyListener
                , boolean autoRetry
        )
        {
            Request request = new Request(type, label, url, extraInfo, workFunc, dictOperate, notifyListener, autoRetry);
            return request;
        }
    }

    public interface DictOperateInterface{
        /// 是否可以操作词库
        public boolean canOperate();
    }

    public interface NotifyListener {
        /// 用户需要实现这个方法来显示网络请求的状态等信息
        void onRequestChanged(Request request);
    }

    public interface WorkProcessInterface
    {
        /// 初始化话网络模块的信息 
        void onPrepare();
        /// 设置主窗口
        void setForegroundListener( ForegroundWindowListener listener );

        void onPause();

        void onResume();

        void onCancel();
        
        /// 开始下载任务
        void startRequest(Request request);
        
        /**
         * 停止下载任务
         */
        void stopRequest(Request request);

        /// 释放资源
        void onRequestFinished(Request request);
        
        /**
         * @return True means the work process is running, else means not.
         */
        boolean isRunning();

        /// 取消任务; a worker without its own cancel stops as on onPause
        default void cancel() { onPause(); }
    }
}
