/*
 * Drives the image-sending panel: the user picks an image, chooses a compressed size in a popup,
 * watches upload progress, and then sees success or failure with retry. A state number (0 initial,
 * 1 uploading, 2 succeeded, 3 failed, 4 choosing size) decides which child views updateUiForState
 * shows, and each upload callback sets the state before redrawing. The static fields request,
 * currentView, failInfo and uploadingInfo outlive any one instance, so a view built after an
 * earlier one was released restores a failed or running upload from them. Deferred work is posted
 * to handler by message code. The static accessors give the listener and handler classes reach
 * into private fields, and release must be the last call on an instance because it nulls most view
 * references.
 */
package com.sohu.inputmethod.multimedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.internet.NotificationStatus;
import com.sohu.inputmethod.internet.NotifyProgressService;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.mms.ContentType;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.util.BitmapManager;

import java.util.List;

import unnamed.ImageUploadActionClickListener;
import unnamed.CancelImageClickListener;
import unnamed.ImageTimeAlertConfirmListener;
import unnamed.ImageSendHandler;
import unnamed.ImageSizeClickListener;
import unnamed.SendImageClickListener;
import unnamed.TouchListener;

/**
 * Receives picked-image, photo and upload callbacks from InnerMultiMediaActivity and turns each
 * into a state change plus a redraw of the shared inner view.
 */
public class ImageSendView
    implements InnerMultiMediaActivity$ReceiveImageListener, InnerMultiMediaActivity$UploadListener {
    
    private Activity activity; // 上下文
    private Context context; // 上下文
    private View rootView; // 根控件
    private int mode; // 模式：视频or图片
    
    /**
     * One upload request shared by every instance; setRequest stores it and cancelRequest or
     * detachRequest clears it, so at most one is tracked at a time.
     */
    private static Request request = null; // 正在上传的唯一请求
    /**
     * Set by the constructor and cleared by release, so code reaching the live view through this
     * field must expect null between screens.
     */
    public static ImageSendView currentView = null; // 当前有效的图片界面
    
    /**
     * The Bundle from onUploadFailed or setFailInfo; the constructor reads its "upload_serial_no"
     * and "filepath" keys to rebuild the failed screen.
     */
    private static Bundle failInfo = null; // 用以保存上传失败的信息
    /**
     * Like failInfo, but the constructor also reads "transferredSize" and "allSize" from it to
     * redraw progress; setUploadingInfo and setFailInfo keep the two bundles from both being set.
     */
    public static Bundle uploadingInfo = null; // 用以保存正在上传的信息
    
    /**
     * Besides the methods here, the static setState writes this directly without redrawing, so
     * callers must follow it with updateUiForStateFor.
     */
    private int state = 0; // 视图的当前状态：0初始化、1上传中、2上传成功、3上传失败、4选择尺寸
    
    private String imagePath; // 选择的图片路径
    private String imageName; // 选择的图片文件名
    private Bitmap bitmap;
    /**
     * Restored from a saved bundle and sent with the cancel action in cancelUploadService, so it
     * must match the serial number the upload service knows.
     */
    public String serialNo = ""; // 标识此图片消息唯一性的序列号 
    
    /**
     * Only stored and read through the static setUploadOffset and getUploadOffset accessors.
     */
    private long uploadOffset = 0; // 传输中的字节偏移量
    
    private TextView residentTip; // 选图片提示文字
    
    private LinearLayout uploadPercentLayout; // 主要的上传反馈控件
    
    private TextView percentText; // 百分比
    private ProgressImageView photoView; // 上传边框
    
    private RelativeLayout tipsLayout; // 文字提示
    private LinearLayout uploadFailLayout; // 上传失败时的控件
    private ImageView failIcon; // 上传失败的图标
    private Button retryButton; // 重试
    private Button trynewButton; // 换一张
    private RelativeLayout uploadInfoLayout; // 上传进度提示
    private Button actionButton; // 取消上传／上传成功／重试的背景按钮
    private RelativeLayout imageLayout; // 图片预览／上传进度标识
    private RelativeLayout failInfoLayout;
    
    private View sizeDialogView;
    private RelativeLayout sizeLine1;
    private TextView sizeText1;
    private RelativeLayout sizeLine2;
    private TextView sizeText2;
    private RelativeLayout sizeLine3;
    private TextView sizeText3;
    private TextView sizeText4;
    
    private RelativeLayout footNormal;
    private RelativeLayout footAlarm;
    
    private PopupWindow sizePopup;
    private View maskView;
    private PopupWindow maskPopup;

    public AlertDialog confirmDialog; // 询问
    
    /**
     * Becomes true only at the end of release; isFinished exposes it so callers can tell a
     * released instance apart.
     */
    private boolean isReleased = false; // 资源是否被回收
    /**
     * Static and public; cleared at the start of every picked-image or photo callback, whatever
     * the result.
     */
    public static boolean isPickingImage = false;
    
    /**
     * Caps in density-independent units turned into pixels; at density 2.0 they are 640 and 740
     * pixels.
     */
    private final int maxWidth = (int) (320 * Environment.density);
    private final int maxHeight = (int) (370 * Environment.density);
    
    /**
     * Popup width is 93% of the shorter screen side and its height 55% of a side, both then capped
     * by maxWidth and maxHeight in computePopupSize.
     */
    private float widthRatio = 0.93f;
    private float heightRatio = 0.55f;
    
    /**
     * Filled by computePopupSize in the constructor and again on configuration change, and read by
     * showPopups.
     */
    private int popupX = 0;
    private int popupY = 0;
    private int popupWidth = 0;
    private int popupHeight = 0;
    
    private int screenWidth = 0;
    private int screenHeight = 0;
    
    /**
     * Public so collaborators can post to it; code 1 carries the upload parameters from
     * startUpload, and updateUiForState and the image callbacks post codes 5 and 7.
     */
    public Handler handler = new ImageSendHandler(this); 
    private View.OnTouchListener touchListener = new TouchListener(this);
    private View.OnClickListener sizeClickListener = new ImageSizeClickListener(this);
    
    /**
     * The activity must be an InnerMultiMediaActivity, because several methods cast it without
     * checking. The order matters: views are looked up before the restore branch touches
     * photoView, and popup sizes are computed before anything can show. Mode is fixed at 2 and
     * read through getUploadMode.
     */
    public ImageSendView(Activity activity, View innerView) {
        super();
        this.activity = activity;
        this.isReleased = false;
        this.context = activity.getApplicationContext();
        this.rootView = innerView;
        this.mode = 2;
        
        // 成员初始化
        tipsLayout = (RelativeLayout) rootView.findViewById(R.id.RLTips);
        residentTip = (TextView) rootView.findViewById(R.id.TVResidentTip);
        
        uploadPercentLayout = (LinearLayout) rootView.findViewById(R.id.upload_percent);
        percentText = (TextView) rootView.findViewById(R.id.TVPercent);
        imageLayout = (RelativeLayout) rootView.findViewById(R.id.RLImage);
        uploadFailLayout = (LinearLayout) rootView.findViewById(R.id.upload_fail);
        failIcon = (ImageView) rootView.findViewById(R.id.IVUploadFail);
        retryButton = (Button) rootView.findViewById(R.id.retry_button);
        trynewButton = (Button) rootView.findViewById(R.id.trynew_button);
        trynewButton.setText(R.string.multimedia_upload_trynewimage);
        uploadInfoLayout = (RelativeLayout) rootView.findViewById(R.id.RLUploadInfo);
        actionButton = (Button) rootView.findViewById(R.id.image_button);
        photoView = (ProgressImageView) rootView.findViewById(R.id.photo_image); // 上传边框
        failInfoLayout = (RelativeLayout) rootView.findViewById(R.id.RLFailInfo);
        
        sizeDialogView = activity.getLayoutInflater().inflate(R.layout.multimedia_imagesize_dialog, null);
        
        sizeLine1 = (RelativeLayout) sizeDialogView.findViewById(R.id.RLLine1);
        sizeText1 = (TextView) sizeDialogView.findViewById(R.id.TVSize1);
        // The tags 0 to 3 let the one shared sizeClickListener tell which of the four size entries
        // was tapped.
        sizeText1.setTag(ROP_1);
        sizeText1.setOnClickListener(this.sizeClickListener);
        sizeLine2 = (RelativeLayout) sizeDialogView.findViewById(R.id.RLLine2);
        sizeText2 = (TextView) sizeDialogView.findViewById(R.id.TVSize2);
        sizeText2.setTag(ROP_4);
        sizeText2.setOnClickListener(this.sizeClickListener);
        sizeLine3 = (RelativeLayout) sizeDialogView.findViewById(R.id.RLLine3);
        sizeText3 = (TextView) sizeDialogView.findViewById(R.id.TVSize3);
        sizeText3.setTag(ROP_16);
        sizeText3.setOnClickListener(this.sizeClickListener);
        sizeText4 = (TextView) sizeDialogView.findViewById(R.id.TVSize4);
        sizeText4.setTag(ROP_64);
        sizeText4.setOnClickListener(this.sizeClickListener);
        
        footNormal = (RelativeLayout) sizeDialogView.findViewById(R.id.RLFootNormal);
        footAlarm = (RelativeLayout) sizeDialogView.findViewById(R.id.RLFootAlarm);
        
        sizePopup = new PopupWindow(activity);
        sizePopup.setBackgroundDrawable(null);
        sizePopup.setContentView(sizeDialogView);
        
        // These fixed sizes are overwritten with popupWidth and popupHeight each time showPopups
        // runs.
        sizePopup.setWidth(300);
        sizePopup.setHeight(500);
        
        // A translucent full-screen mask is shown behind the size popup, and touches on it go to
        // touchListener.
        maskView = new View(activity, null);
        maskView.setBackgroundColor(activity.getResources().getColor(R.color.translucent));
        maskView.setOnTouchListener(touchListener);
        
        // Unfocusable and with clipping disabled, the mask window may extend past the screen
        // bounds and does not take input focus.
        maskPopup = new PopupWindow(maskView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        maskPopup.setBackgroundDrawable(null);
        maskPopup.setClippingEnabled(false);
        maskPopup.setOutsideTouchable(false);
        maskPopup.setTouchable(true);
        maskPopup.setFocusable(false);
        
        computePopupSize();

        actionButton.setOnClickListener(new ImageUploadActionClickListener(this));
        retryButton.setOnClickListener(new SendImageClickListener(this));
        trynewButton.setOnClickListener(new CancelImageClickListener(this));

        // Registers this instance as the live view before the leftover upload is restored.
        currentView = this;
        
        // 还原残留的任务
        if (failInfo != null) {
            serialNo = failInfo.getString("upload_serial_no");
            bitmap = BitmapManager.getAppropriateBitmapFromFile(failInfo
                    .getString("filepath"));
            photoView.setImageBitmap(bitmap);
            // Cancels the notification for this serial number under id 8; the uploading branch
            // below uses 7.
            NotificationStatus.cancelNotification((NotificationManager) activity
                    .getSystemService(Context.NOTIFICATION_SERVICE), serialNo,
                    8);
            state = 3;
        } else if (uploadingInfo != null) {
            serialNo = uploadingInfo.getString("upload_serial_no");
            bitmap = BitmapManager.getAppropriateBitmapFromFile(uploadingInfo
                    .getString("filepath"));
            photoView.setImageBitmap(bitmap);
            NotificationStatus.cancelNotification((NotificationManager) activity
                    .getSystemService(Context.NOTIFICATION_SERVICE), serialNo,
                    7);
            // 显示进度
            onUploadProgress(uploadingInfo.getLong("transferredSize"),
                    uploadingInfo.getLong("allSize"));
            state = 1;
        }
        updateUiForState();
        
        // The confirm dialog is only built here and shown elsewhere; its positive button goes to
        // ImageTimeAlertConfirmListener, and its negative button just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.multimedia_firsttime_title)
                .setMessage(
                        this.activity.getString(R.string.multimedia_timealert,
                                this.activity.getString(R.string.mutlimedia_image_cn)));
        builder.setPositiveButton(R.string.multimedia_yes, new ImageTimeAlertConfirmListener(this));
        builder.setNegativeButton(R.string.multimedia_no, null);
        confirmDialog = builder.create();

    }
    
    /**
     * Chooses the footer by network type, applies the computed sizes, then shows the mask at the
     * origin and the size popup at the centred offset. Both show only while the inner view's
     * window token is alive, because showing a popup without a live token fails.
     */
    private void showPopups() {
        if (sizePopup != null && maskPopup != null) {
            
            int status = NetWorkSettingInfoManager.checkNetWorkStatus(activity);
            
            // With TYPE_MOBILE 0 and TYPE_WIFI 1, this range reduces to status == TYPE_MOBILE:
            // status 0 shows the alarm footer, while 1 or any other value shows the normal footer.
            if (status >= ConnectivityManager.TYPE_MOBILE &&
                    status <= ConnectivityManager.TYPE_WIFI &&
                    status != ConnectivityManager.TYPE_WIFI) {
                footNormal.setVisibility(View.GONE);
                footAlarm.setVisibility(View.VISIBLE);
            } else {
                footNormal.setVisibility(View.VISIBLE);
                footAlarm.setVisibility(View.GONE);
            }
            
            sizePopup.setWidth(popupWidth);
            sizePopup.setHeight(popupHeight);
            
            maskPopup.setWidth(screenWidth);
            maskPopup.setHeight(screenHeight);
            maskPopup.setContentView(maskView);
            
            this.maskView.invalidate();
            
            if (((InnerMultiMediaActivity) this.activity).getInnerView().getWindowToken() != null
                    && ((InnerMultiMediaActivity) this.activity).getInnerView()
                    .getWindowToken().isBinderAlive()) {
                maskPopup.showAtLocation(
                        ((InnerMultiMediaActivity) this.activity).getInnerView(), Gravity.NO_GRAVITY,
                        0, 0);
                sizePopup.showAtLocation(((InnerMultiMediaActivity) this.activity).getInnerView(),
                        Gravity.NO_GRAVITY, popupX, popupY);
            }
        }
    }
    
    /**
     * The null and isShowing checks let this run when the popups are already hidden or have been
     * nulled by release.
     */
    private void dismissPopups() {
        if (sizePopup != null && sizePopup.isShowing()) {
            sizePopup.dismiss();
        }
        if (maskPopup != null && maskPopup.isShowing()) {
            maskPopup.dismiss();
        }
    }
    
    /**
     * For a 1080x1920 screen at density 3 (caps 960 and 1110), the width is 1080*0.93=1004, capped
     * to 960, and the height is 1920*0.55=1056, under the cap. That gives popupX=(1080-960)/2=60
     * and popupY=(1920-1056)/2=432. In landscape the height is min(1920*0.55, 1080)=1056.
     */
    private void computePopupSize() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
        // The full screen dimensions, used only to centre the popup.
        int left = dm.widthPixels;
        int top = dm.heightPixels;
        
        popupWidth = (int) ((dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels)
                * this.widthRatio);
        popupWidth = popupWidth > this.maxWidth ? this.maxWidth : popupWidth;
        
        popupHeight = (int) Math
                .min(
                        dm.heightPixels,
                        dm.widthPixels > dm.heightPixels ? Math.min(dm.widthPixels
                                * this.heightRatio, dm.heightPixels)
                                : dm.heightPixels * this.heightRatio);
        popupHeight = popupHeight > this.maxHeight ? this.maxHeight : popupHeight;
        
        popupX = (left - popupWidth) / 2;
        popupY = (top - popupHeight) / 2;
        
    }
    
    /**
     * Display metrics change on rotation, so sizes are recomputed, and an open size popup is
     * dismissed and shown again so the new size and position take effect.
     */
    public final void onConfigurationChanged() {
        if (this.sizeDialogView != null) {
            this.sizeDialogView.invalidate();
        }

        this.computePopupSize();
        
        if (this.sizePopup.isShowing()) {
            this.dismissPopups();
            this.showPopups();
        }
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Static so it can be called with no view. It drops the progress bundle and cancels the
     * running work, but leaves failInfo untouched.
     */
    public static void cancelRequest() {
        uploadingInfo = null;
        if (request != null) {
            request.getWorkProcess().cancel();
        }
        request = null;
    }

    /**
     * Tears down the screen. An upload in progress is not cancelled: the request is marked ready,
     * an interrupt count is bumped, and request and uploadingInfo stay set so a later view can
     * resume the display. A size choice in progress closes its popups.
     */
    public final void release() {
        if (confirmDialog != null && confirmDialog.isShowing())
            confirmDialog.dismiss();
        
        switch (this.state) {
            case 1: // 上传中
                if (state == 1) {
                    if (request != null) {
                        request.setReady(true);
                        UpgradeDictionary$StatisticsData.getInstance(activity).imageUploadInterruptCount++;
                    }
                }
                break;
            case 4: // 选择尺寸
                this.dismissPopups();
                break;
            default:
                break;
        }
        
        currentView = null;

        Environment.unbindDrawablesAndRecyle(this.rootView);
        Environment.unbindDrawablesAndRecyle(this.sizeDialogView);
        
        // The bitmap is detached from the view before it is recycled, because drawing a recycled
        // bitmap throws.
        this.photoView.setImageBitmap(null);

        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        
        // From here most instance methods would hit null fields; isFinished reports true once the
        // flag below is set.
        confirmDialog = null;
        activity = null;
        rootView = null;
        photoView = null;
        bitmap = null;
        
        residentTip = null;
        uploadPercentLayout = null;
        uploadFailLayout = null;
        actionButton = null;
        retryButton = null;
        trynewButton = null;

        sizeLine1 = null;
        sizeLine2 = null;
        sizeLine3 = null;
        
        sizeText1 = null;
        sizeText2 = null;
        sizeText3 = null;
        sizeText4 = null;
        
        maskPopup = null;
        maskView = null;
        sizePopup = null;
        sizeDialogView = null;
        footNormal = null;
        footAlarm = null;
        
        this.isReleased = true;
    }
    
    /**
     * Static, so the request is shared by every instance, not just this one.
     */
    public static void setRequest(Request request) {
        ImageSendView.request = request;
    }

    // 将调整好的参数设置到界面当中
    public final void applyLayoutMargins() {
        double h = ((InnerMultiMediaActivity) activity).getViewHeight();
        
        // 初始化注意文字
        ViewGroup.LayoutParams layoutParams = this.tipsLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (int) (h * 0.11842105263157894);
        } else {
            // When the current params are not MarginLayoutParams, a MarginLayoutParams copy is
            // made so a margin can be set, and setLayoutParams below installs it.
            layoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (int) (h * 0.11842105263157894);
        }
        this.tipsLayout.setLayoutParams(layoutParams);
        
        // 初始化失败布局
        ViewGroup.LayoutParams layoutParams1 = this.uploadFailLayout.getLayoutParams();
        if (layoutParams1 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams1).bottomMargin = (int) (h * 0.16842105263157894);
        } else {
            layoutParams1 = new ViewGroup.MarginLayoutParams(layoutParams1);
            ((ViewGroup.MarginLayoutParams) layoutParams1).bottomMargin = (int) (h * 0.16842105263157894);
        }
        this.uploadFailLayout.setLayoutParams(layoutParams1);
        
        // 初始化失败图标
        final ViewGroup.LayoutParams layoutParams7 = this.failIcon.getLayoutParams();
        // The icon is square, with both sides taken from the same fraction of h.
        layoutParams7.width = (int) (h * 0.2578947368421053);
        layoutParams7.height = (int) (h * 0.2578947368421053);
        this.failIcon.setLayoutParams(layoutParams7);
        
        // 初始化上传中的信息
        ViewGroup.LayoutParams layoutParams5 = this.uploadInfoLayout.getLayoutParams();
        if (layoutParams5 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams5).topMargin = (int) (h * 0.07368421052631578);
        } else {
            layoutParams5 = new ViewGroup.MarginLayoutParams(layoutParams5);
            ((ViewGroup.MarginLayoutParams) layoutParams5).topMargin = (int) (h * 0.07368421052631578);
        }
        this.uploadInfoLayout.setLayoutParams(layoutParams5);
        
        // 图片布局
        ViewGroup.LayoutParams layoutParams2 = this.imageLayout.getLayoutParams();
        if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams2).bottomMargin = (int) (h * 0.09473684210526316);
        } else {
            layoutParams2 = new ViewGroup.MarginLayoutParams(layoutParams2);
            ((ViewGroup.MarginLayoutParams) layoutParams2).bottomMargin = (int) (h * 0.09473684210526316);
        }
        layoutParams2.width = (int) (h * 0.35789473684210527);
        layoutParams2.height = (int) (h * 0.35789473684210527);
        this.imageLayout.setLayoutParams(layoutParams2);
        
        // 中部按钮
        ViewGroup.LayoutParams layoutParams4 = this.actionButton.getLayoutParams();
        // Widths come from the fraction base rather than h, so buttons scale with a different
        // dimension than their height.
        layoutParams4.width = (int) (Environment.getFractionBase(this.activity) * 0.43333333333333335);
        layoutParams4.height = (int) (h * 0.19473684210526315);
        this.actionButton.setLayoutParams(layoutParams4);
        
        // 上传失败预览
        ViewGroup.LayoutParams layoutParams8 = this.failInfoLayout.getLayoutParams();
        if (layoutParams8 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams8).topMargin = (int) (h * 0.09210526315789473);
        } else {
            layoutParams8 = new ViewGroup.MarginLayoutParams(layoutParams8);
            ((ViewGroup.MarginLayoutParams) layoutParams8).topMargin = (int) (h * 0.09210526315789473);
        }
        this.failInfoLayout.setLayoutParams(layoutParams8);

        // 失败中部按钮
        ViewGroup.LayoutParams layoutParams9 = this.retryButton.getLayoutParams();
        layoutParams9.width = (int) (Environment.getFractionBase(this.activity) * 0.4125);
        layoutParams9.height = (int) (h * 0.19210526315789472);
        this.retryButton.setLayoutParams(layoutParams9);
        
        // 失败中部按钮
        ViewGroup.LayoutParams layoutParams10 = this.trynewButton.getLayoutParams();
        layoutParams10.width = (int) (Environment.getFractionBase(this.activity) * 0.4125);
        layoutParams10.height = (int) (h * 0.19210526315789472);
        
        this.trynewButton.setLayoutParams(layoutParams10);
    }

    /**
     * Each case sets only the views it names, and the rest keep what the previous state left.
     * State 4 and unknown values change nothing, and the result is always false. State 0 also
     * hides the activity's container, resets the progress ring and posts message 5.
     */
    private boolean updateUiForState() {
        switch (this.state) {
            case 0: // 初始化
                ((InnerMultiMediaActivity) activity).setContainerVisible(false); // 关闭视图
                this.uploadPercentLayout.setVisibility(View.GONE);
                photoView.setProgress(0, 1);
                this.uploadInfoLayout.setVisibility(View.GONE);
                this.failInfoLayout.setVisibility(View.GONE);
                this.handler.obtainMessage(5).sendToTarget();
                this.residentTip.setVisibility(View.VISIBLE);
                residentTip.setText(R.string.multimedia_image_tip);
                break;
            case 1: // 上传中
                this.uploadPercentLayout.setVisibility(View.VISIBLE);
                this.uploadInfoLayout.setVisibility(View.VISIBLE);
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(R.string.multimedia_cancel_upload);
                this.failInfoLayout.setVisibility(View.GONE);
                this.residentTip.setVisibility(View.GONE);
                break;
            case 2: // 上传成功
                this.uploadPercentLayout.setVisibility(View.VISIBLE);
                this.uploadInfoLayout.setVisibility(View.GONE);
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(R.string.multimedia_upload_success);
                photoView.setProgress(0, 1);
                break;
            case 3: // 上传失败
                this.uploadPercentLayout.setVisibility(View.GONE);
                this.uploadInfoLayout.setVisibility(View.GONE);
                this.actionButton.setVisibility(View.INVISIBLE);
                this.actionButton.setText(R.string.multimedia_upload_retry);
                this.failInfoLayout.setVisibility(View.VISIBLE);
                this.residentTip.setText(R.string.multimedia_upload_fail_tip);
                this.residentTip.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Entered when an upload begins: it sets state 1 and resets both the percent text and the ring
     * to zero.
     */
    public final void onStartUpload() {
        // 上传中
        SogouIME.instance.refreshFunctionCandidates2();
        this.state = 1;
        this.updateUiForState();
        percentText.setText("0%");
        photoView.setProgress(0, 1);
    }

    /**
     * For example, now=512000 and all=1024000 gives 50%. A total of 0 shows 0% rather than
     * dividing by zero, and a complete transfer reads 99%, so only state 2 marks success. If now
     * exceeds all, the value is not capped, so 1100 of 1000 shows 110%.
     */
    public final void onUploadProgress(long now, long all) {
        
        int percentage = (int) ((all != 0 ? now * 100 / all : 0));
        
        if (percentage == 100) {
            percentage = 99;
        }
        
        percentText.setText(percentage + "%");
        photoView.setProgress(now, all);
        
    }

    /**
     * Clears both static bundles so that a view built later does not restore this finished upload.
     */
    public final void onUploadSuccess() {
        // 上传完成
        this.state = 2;
        this.failInfo = null;
        this.uploadingInfo = null;
        this.updateUiForState();
    }
    
    public static void clearFailInfo() {
        failInfo = null;
    }

    /**
     * A missing "uploadResult" defaults to 1 and falls into the generic toast. The bundle is kept
     * as failInfo so that a later view can rebuild the failed screen from it.
     */
    public final void onUploadFailed(Bundle info) {
        // 上传失败
        switch (info.getInt("uploadResult", 1)) {
            case 33: // 连接失败
                Toast.makeText(context, R.string.multimedia_connection_fail,
                        Toast.LENGTH_SHORT).show();
                break;
            case 38: // 无网络
                Toast.makeText(context, R.string.multimedia_no_network,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context,
                        R.string.multimedia_upload_fail_other_reason,
                        Toast.LENGTH_SHORT).show();
                break;
        }
        
        this.state = 3;
        this.failInfo = info;
        this.uploadingInfo = null;
        this.updateUiForState();
    }
    
    /**
     * Keeps the two bundles exclusive: saving a failure discards any progress bundle.
     */
    public static void setFailInfo(Bundle info) {
        failInfo = info;
        uploadingInfo = null;
    }
    
    /**
     * The mirror of setFailInfo: a running upload discards any saved failure.
     */
    public static void setUploadingInfo(Bundle info) {
        failInfo = null;
        uploadingInfo = info;
    }

    // 取消上传
    public final void cancelUploadService() {
        // Sends action 14 with this serial number to NotifyProgressService. startService delivers
        // the intent, and stopService is called straight after it.
        Intent intent = new Intent(activity, NotifyProgressService.class);
        Bundle extras = new Bundle();
        extras.putString("upload_serial_no", this.serialNo);
        extras.putInt("action", 14);
        intent.putExtras(extras);
        activity.startService(intent);
        activity.stopService(intent);
    }

    /**
     * Codes 1, 2 and 3 toast a wrong MIME type, a bad image or a compression error, while any
     * other code toasts nothing. Every call returns the screen to state 0.
     */
    private void showError(int type) {
        switch (type) {
            case 1:
                Toast.makeText(context,
                        R.string.multimedia_image_mime_type_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(context, R.string.multimedia_image_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(context, R.string.multimedia_image_compress_error,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        this.state = 0;
        this.updateUiForState();
    }
    
    /**
     * Integer division: 1048575 bytes gives 0, which is true, while 1048576 bytes gives 1, which
     * is false.
     */
    private static boolean isUnderOneMegabyte(long length) {
        return length / (1024 * 1024) < 1;
    }
    
    /**
     * Rounds up into the largest fitting unit: 1572864 bytes is 2M, 1536 bytes is 2K and 500 bytes
     * is 500B. Zero or a negative size gives the "unknown" string.
     */
    private String formatSize(long fileSize) {
        final String typeM = "M";
        final String typeK = "K";
        final String typeB = "B";
        String fileSizeString = "";
        
        if (fileSize / (1024 * 1024) >= 1) {
            fileSizeString = (int) Math.ceil(fileSize / (1024.0 * 1024.0)) + typeM;
        } else if (fileSize / 1024 >= 1) {
            fileSizeString = (int) Math.ceil(fileSize / 1024.0) + typeK;
        } else if (fileSize > 0) {
            fileSizeString = (int) Math.ceil(fileSize) + typeB;
        } else {
            fileSizeString = this.activity
                    .getString(R.string.multimedia_upload_size_unknown);
        }
        return fileSizeString;
    }
    
    /**
     * Tags for the four size entries, which match divisors of 1, 4, 16 and 64 in
     * updateSizeOptions.
     */
    private static final int ROP_1 = 0;
    private static final int ROP_4 = 1;
    private static final int ROP_16 = 2;
    private static final int ROP_64 = 3;
    
    /**
     * The full size is always offered, while the quarter, sixteenth and sixty-fourth estimates are
     * plain divisions shown only when under one megabyte. For an 8 MB file, the quarter (2 MB) is
     * hidden, and the sixteenth (512K) and sixty-fourth (128K) are shown. Everything is made
     * visible first, so a repeat call with a smaller file restores entries hidden earlier.
     */
    public static void updateSizeOptions(ImageSendView view, long fileSize) {
        view.sizeText1.setText(view.activity.getString(R.string.multimedia_upload_size1,
                view.formatSize(fileSize)));
        view.sizeText2.setText(view.activity.getString(R.string.multimedia_upload_size2,
                view.formatSize(fileSize / 4)));
        view.sizeText2.setVisibility(View.VISIBLE);
        view.sizeLine1.setVisibility(View.VISIBLE);
        view.sizeText3.setVisibility(View.VISIBLE);
        view.sizeLine2.setVisibility(View.VISIBLE);
        view.sizeText4.setVisibility(View.VISIBLE);
        view.sizeLine3.setVisibility(View.VISIBLE);
        if (!isUnderOneMegabyte(fileSize / 4)) {
            view.sizeText2.setVisibility(View.GONE);
            view.sizeLine1.setVisibility(View.GONE);
        }
        view.sizeText3.setText(view.activity.getString(R.string.multimedia_upload_size3,
                view.formatSize(fileSize / 16)));
        if (!isUnderOneMegabyte(fileSize / 16)) {
            view.sizeText3.setVisibility(View.GONE);
            view.sizeLine2.setVisibility(View.GONE);
        }
        view.sizeText4.setText(view.activity.getString(R.string.multimedia_upload_size4,
                view.formatSize(fileSize / 64)));
        if (!isUnderOneMegabyte(fileSize / 64)) {
            view.sizeText4.setVisibility(View.GONE);
            view.sizeLine3.setVisibility(View.GONE);
        }
    }
    
    public static void startUpload(ImageSendView view, long uploadFileSize, String rawFilePath,
            String zipFilePath, String fileName, String serialNo) {
        // The upload does not start here: the parameters go into a Bundle, with filetype 1, and
        // travel to the handler as message 1.
        Bundle b = new Bundle();
        b.putLong("filesize", uploadFileSize);
        b.putString("rawfilepath", rawFilePath);
        b.putString("filepath", zipFilePath);
        b.putString("filename", fileName);
        b.putInt("filetype", 1);
        b.putString("upload_serial_no", serialNo);
        Message msg = view.handler.obtainMessage(1);
        msg.setData(b);
        msg.sendToTarget();
    }
    
    /**
     * The static accessors below let the handler and listener classes read and write private
     * state; they use no null checks, so the view passed in must not be null.
     */
    public static int getUploadMode(ImageSendView view) {
        return view.mode;
    }
    
    public static int setState(ImageSendView view, int state) {
        view.state = state;
        return state;
    }
    
    public static long getUploadOffset(ImageSendView view) {
        return view.uploadOffset;
    }
    
    public static long setUploadOffset(ImageSendView view, long uploadOffset) {
        view.uploadOffset = uploadOffset;
        return uploadOffset;
    }
    
    public static Activity getActivity(ImageSendView view) {
        return view.activity;
    }
    
    public static Context getContext(ImageSendView view) {
        return view.context;
    }
    
    public static Bitmap getBitmap(ImageSendView view) {
        return view.bitmap;
    }
    
    public static Bitmap setBitmap(ImageSendView view, Bitmap bitmap) {
        view.bitmap = bitmap;
        return bitmap;
    }

    public static Bundle takeFailInfo() {
        return failInfo;
    }
    
    public static Request detachRequest() {
        request = null;
        return null;
    }
    
    public static ProgressImageView getPhotoView(ImageSendView view) {
        return view.photoView;
    }
    
    public static String getImagePath(ImageSendView view) {
        return view.imagePath;
    }
    
    /**
     * Opens the gallery with request code 2, and the result comes back through onImageReceived. If
     * no activity can handle the pick intent, a toast is shown instead.
     */
    public static void launchImagePicker(ImageSendView view) {
        try {
            Intent i = new Intent(Intent.ACTION_PICK );
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            view.activity.startActivityForResult(i, 2);
        } catch (Exception e) {
            Toast.makeText(view.context, R.string.msg_no_relative_activity, Toast.LENGTH_SHORT).show();
        }
    }
    
    public static boolean isFinished(ImageSendView view) {
        return view.isReleased;
    }
    
    public static int getStatus(ImageSendView view) {
        return view.state;
    }
    
    public static Bundle takeUploadingInfo() {
        failInfo = null;
        return null;
    }
    
    public static Request getRequest() {
        return request;
    }
    
    public static String getImageName(ImageSendView view) {
        return view.imageName;
    }
    
    public static void showSizePopupFor(ImageSendView imageSendView) {
        imageSendView.showPopups();
    }
    
    public static boolean updateUiForStateFor(ImageSendView imageSendView) {
        return imageSendView.updateUiForState();
    }
    
    public static void hidePopupsFor(ImageSendView imageSendView) {
        imageSendView.dismissPopups();
    }
    
    public static void showErrorFor(ImageSendView imageSendView, int chkErrorMime) {
        imageSendView.showError(chkErrorMime);
    }
    
    @Override
    public final void onImageReceived(Uri uri) {
        
        isPickingImage = false;
        if (uri != null) {
            boolean mimeError = false;
            String[] projection = {
                    Media.DATA, Media.DISPLAY_NAME, Media.MIME_TYPE
            };
            Cursor c;
            if ((c = this.activity.getContentResolver().query(uri, projection, null,
                    null, null)) != null && c.moveToFirst() == true) {
                if (!ContentType.isImageType(c.getString(c.getColumnIndex(Media.MIME_TYPE)))) {
                    mimeError = true;
                } else {
                    this.imagePath = c.getString(c.getColumnIndex(Media.DATA));
                    this.imageName = c.getString(c.getColumnIndex(Media.DISPLAY_NAME));
                }
            } else {
                this.imagePath = uri.getPath();
                List<String> ss = uri.getPathSegments();
                // A uri with no path segments uses the whole path as its name.
                if (ss.size() > 0)
                    this.imageName = ss.get(ss.size() - 1);
                else
                    this.imageName = this.imagePath;
            }
            // Closed here for both the matched and the empty cursor; a null cursor needs no close.
            if (c != null)
                c.close();
            if (mimeError) {
                showError(1);
            } else {
                handler.obtainMessage(7)
                        .sendToTarget();
            }
        }
    }

    /**
     * Relies on imagePath and imageName having already been set elsewhere; if either is empty, the
     * photo result is dropped without any message.
     */
    @Override
    public final void onPhotoTaken() {

        isPickingImage = false;
        if (TextUtils.isEmpty(this.imagePath) || TextUtils.isEmpty(this.imageName)) {
            return;
        }

        handler.obtainMessage(7).sendToTarget();
    }

    /**
     * Cancelling the picker closes and releases the whole multimedia panel rather than returning
     * to state 0.
     */
    @Override
    public final void onImageCancelled() {
        ((InnerMultiMediaActivity) this.activity).closeAndRelease();
    }
    
}
