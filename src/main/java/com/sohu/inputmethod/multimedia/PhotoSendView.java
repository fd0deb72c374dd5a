/*
 * Drives the photo-sending screen of the multimedia activity: taking or picking a photo, offering
 * size choices in a popup over a dimmed mask, and showing upload progress, success or failure.
 * Static fields keep the running Request and a Bundle for the last failed or still-running upload,
 * so a newly built view can restore that state. Callbacks from InnerMultiMediaActivity and upload
 * events change uploadState, and updateViewsForState turns that state into view visibility and
 * text. Static accessors that take the view as an argument let the handler and listener classes
 * read and change its private members. release frees the bitmap and clears instance when the
 * screen goes away.
 */
package com.sohu.inputmethod.multimedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import java.io.File;
import java.util.List;
import java.util.Random;

import unnamed.PhotoSendHandler;
import unnamed.PhotoSendDialogListener;
import unnamed.PhotoSendTouchListener;
import unnamed.PhotoSendClickListener;
import unnamed.PhotoSendSubmitListener;
import unnamed.PhotoSendCancelListener;
import unnamed.PhotoSizeClickListener;

public class PhotoSendView implements InnerMultiMediaActivity$ReceiveImageListener,
		InnerMultiMediaActivity$UploadListener {

    /**
     * Bundle key for the upload serial number; used when restoring saved fail or uploading info,
     * when building upload messages and in the cancel intent.
     */
    private static final String PS_UPLOADID = "upload_serial_no";
	
    // 上传状态
    private static final int UPLOAD_STATE_FRESH = 0; // 初刷状态
    private static final int UPLOAD_STATE_UPLOADING = 1; // 上传中
    private static final int UPLOAD_STATE_SUCCESS = 2; // 传送成功
    private static final int UPLOAD_STATE_FAIL = 3; // 传送失败

    /**
     * Request code passed to startActivityForResult by openCamera.
     */
    private static final int TAKE_PHOTO_RESULT = 3; // 拍照

    /**
     * The most recently constructed view; assigned near the end of the constructor and set back to
     * null by release.
     */
    public static PhotoSendView instance = null;
    /**
     * These static fields outlive any one view. setFailInfo, setUploadingInfo, onUploadFailed,
     * onUploadSuccess and cancelRequest each clear or replace the Bundles so that at most one of
     * failInfo and uploadingInfo stays non-null.
     */
    private static Request request = null;
    private static Bundle failInfo = null;
    public static Bundle uploadingInfo = null;
    
    /**
     * Reset to false by onImageReceived and onPhotoTaken as soon as a result arrives.
     */
    public static boolean imagePickerActive = false;

	private View rootView;
	private Activity activity;
	private Context context;
    /**
     * Becomes true at the end of release; the handler side reads it through isReleased.
     */
    private boolean released = false;
    
    /**
     * Holds one of the UPLOAD_STATE constants; setUploadState can store any int, and release also
     * has a branch for the value 5.
     */
    private int uploadState = UPLOAD_STATE_FRESH;
    public String serialNo = "";
    /**
     * Read and written only through the static getTransferred and setTransferred accessors.
     */
    private long transferred = 0;
    private int maxRetries;
    /**
     * Upper bounds for the size popup: 320 by 370 density-independent units, converted to pixels
     * with Environment.density; computePopupSize clamps the popup to them.
     */
    private final int maxPopupWidth = (int) (320 * Environment.density);
    private final int maxPopupHeight = (int) (370 * Environment.density);
    /**
     * Scale factors computePopupSize applies to the screen before clamping: width uses the shorter
     * side times 0.93, and height uses 0.55 of the height in portrait or of the width in
     * landscape.
     */
    private float widthRatio = 0.93f;
    private float heightRatio = 0.55f;
    /**
     * Popup position, popup size and screen size in pixels, all written by computePopupSize and
     * read by showSizePopup.
     */
    private int popupX = 0;
    private int popupY = 0;
    private int popupWidth = 0;
    private int popupHeight = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    
    /**
     * Bitmap shown in photoImage; this view owns it and recycles it in release.
     */
    private Bitmap bitmap;

    /**
     * Set either by openCamera, which generates a name, or by onImageReceived from the picked
     * image; onPhotoTaken continues only if both are non-empty.
     */
    private String fileName;
    private String filePath;

    // 固定界面
    private RelativeLayout tipsLayout;
    private TextView residentTip;
    // 上传进度，按钮，图片
    private LinearLayout uploadPercentLayout;
    private TextView percentText;
    private Button imageButton;
    private ProgressImageView photoImage;
    private RelativeLayout imageLayout;
    private RelativeLayout uploadInfoLayout;
    // 失败信息
    private LinearLayout failLayout;
    private ImageView failIcon;
    private Button retryButton;
    private Button tryNewButton;
    private RelativeLayout failInfoLayout;
    // 弹出尺寸选择框
    private View sizeDialogView;
    private TextView size1Text;
    private TextView size2Text;
    private TextView size3Text;
    private TextView size4Text;
    private RelativeLayout line1Layout;
    private RelativeLayout line2Layout;
    private RelativeLayout line3Layout;
    private RelativeLayout footNormalLayout;
    private RelativeLayout footAlarmLayout;
    private PopupWindow sizePopup;
    private View maskView;
    private PopupWindow maskPopup;
    // 首次使用提示
    public AlertDialog firstTimeDialog;

    // 消息处理
    public Handler handler = new PhotoSendHandler(this);

    /**
     * Attached to the full-screen mask, so it gets taps on the dimmed area around the size popup.
     */
    private View.OnTouchListener touchListener = new PhotoSendTouchListener(this);
    
    /**
     * One listener serves all four size entries; each entry's integer tag tells it which one was
     * tapped.
     */
    private View.OnClickListener sizeClickListener = new PhotoSizeClickListener(this);
    
	/**
	 * Binds the views, builds the size popup and mask, sizes everything, wires the buttons, then
	 * restores a failed or running upload from the static Bundles before applying the state to the
	 * views.
	 */
	public PhotoSendView(Activity activity, View rootView) {
        this.activity = activity;
        this.released = false;
        context = this.activity.getApplicationContext();
        this.rootView = rootView;
        maxRetries = 3;

		// 与尺寸选择框无关的部分
        tipsLayout = (RelativeLayout) rootView.findViewById(R.id.RLTips);
        residentTip = (TextView) rootView.findViewById(R.id.TVResidentTip);
        uploadPercentLayout = (LinearLayout) rootView.findViewById(R.id.upload_percent);
        percentText = (TextView) rootView.findViewById(R.id.TVPercent);
        imageLayout = (RelativeLayout) rootView.findViewById(R.id.RLImage);
        failLayout = (LinearLayout) rootView.findViewById(R.id.upload_fail);
        failIcon = (ImageView) rootView.findViewById(R.id.IVUploadFail);
        retryButton = (Button) rootView.findViewById(R.id.retry_button);
        tryNewButton = (Button) rootView.findViewById(R.id.trynew_button);
        tryNewButton.setText(R.string.multimedia_upload_trynewphoto);
        uploadInfoLayout = (RelativeLayout) rootView.findViewById(R.id.RLUploadInfo);
        imageButton = (Button) rootView.findViewById(R.id.image_button);
        photoImage = (ProgressImageView) rootView.findViewById(R.id.photo_image);
        failInfoLayout = (RelativeLayout) rootView.findViewById(R.id.RLFailInfo);

        // 初始化弹出框
        sizeDialogView = this.activity
				.getLayoutInflater()
				.inflate(R.layout.multimedia_imagesize_dialog, null);
        line1Layout = (RelativeLayout) sizeDialogView.findViewById(R.id.RLLine1);
        size1Text = (TextView) sizeDialogView.findViewById(R.id.TVSize1);
        // Tags 0 to 3 follow the order of the size texts that updateSizeTexts fills: full size,
        // then a quarter, a sixteenth and a sixty-fourth of the file size.
        size1Text.setTag(0);
        size1Text.setOnClickListener(sizeClickListener);
        line2Layout = (RelativeLayout) sizeDialogView.findViewById(R.id.RLLine2);
        size2Text = (TextView) sizeDialogView.findViewById(R.id.TVSize2);
        size2Text.setTag(1);
        size2Text.setOnClickListener(sizeClickListener);
        line3Layout = (RelativeLayout) sizeDialogView.findViewById(R.id.RLLine3);
        size3Text = (TextView) sizeDialogView.findViewById(R.id.TVSize3);
        size3Text.setTag(2);
        size3Text.setOnClickListener(sizeClickListener);
        size4Text = (TextView) sizeDialogView.findViewById(R.id.TVSize4);
        size4Text.setTag(3);
        size4Text.setOnClickListener(sizeClickListener);
        
        footNormalLayout = (RelativeLayout) sizeDialogView.findViewById(R.id.RLFootNormal);
        footAlarmLayout = (RelativeLayout) sizeDialogView.findViewById(R.id.RLFootAlarm);
        
        // The 300 by 500 size set here is only a starting value; showSizePopup replaces it with
        // popupWidth and popupHeight on every show.
        sizePopup = new PopupWindow(this.activity);
        sizePopup.setBackgroundDrawable(null);
        sizePopup.setContentView(sizeDialogView);
        sizePopup.setWidth(300);
        sizePopup.setHeight(500);
        
        // The mask covers the whole screen behind the size popup. It is touchable but
        // non-focusable, so its touch listener receives taps on the dimmed area.
        maskView = new View(this.activity, null);
		maskView.setBackgroundColor(this.activity.getResources().getColor(R.color.translucent));
		maskView.setOnTouchListener(touchListener);
        maskPopup = new PopupWindow(maskView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
        maskPopup.setBackgroundDrawable(null);
		maskPopup.setClippingEnabled(false);
		maskPopup.setOutsideTouchable(false);
		maskPopup.setTouchable(true);
		maskPopup.setFocusable(false);

        // Popup geometry must exist before showSizePopup can run, and applyLayoutMargins sizes the
        // views from the activity's view height.
        computePopupSize();
        applyLayoutMargins();

        imageButton.setOnClickListener(new PhotoSendClickListener(this));

        retryButton.setOnClickListener(new PhotoSendSubmitListener(this));

        tryNewButton.setOnClickListener(new PhotoSendCancelListener(this));

        // Published before the state is restored, so the static instance already points at this
        // view while that work runs.
        instance = this;

        // If both Bundles were present, the failed upload wins because failInfo is checked first.
        // Each branch reloads the image from the "filepath" entry and cancels the notification for
        // that serial number.
        if (failInfo != null) {
            // 如果之前上传数据失败了，用上次的值更新
            serialNo = failInfo.getString(PS_UPLOADID);
            bitmap = BitmapManager.getAppropriateBitmapFromFile(failInfo
                    .getString("filepath"));
            photoImage.setImageBitmap(bitmap);

            NotificationManager manager = (NotificationManager) activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationStatus.cancelNotification(manager, serialNo, 8);
            uploadState = UPLOAD_STATE_FAIL;

        } else if (uploadingInfo != null) {
            // 到上次有上传数据未完成，用上次的值更新
            serialNo = uploadingInfo.getString(PS_UPLOADID);
            bitmap = BitmapManager.getAppropriateBitmapFromFile(uploadingInfo
                    .getString("filepath"));
            photoImage.setImageBitmap(bitmap);

            NotificationManager manager = (NotificationManager) activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationStatus.cancelNotification(manager, serialNo, 7);

            // Resumes the progress display from the saved byte counts; for example, 300 of 1200
            // bytes shows 25%. The values go only to onUploadProgress.
            long transferred = uploadingInfo.getLong("transferredSize");
            long fileSize = uploadingInfo.getLong("allSize");
            onUploadProgress(transferred, fileSize);
            uploadState = UPLOAD_STATE_UPLOADING;
        }
        
        // With neither Bundle present, uploadState is still FRESH, so the first-entry layout is
        // applied.
        updateViewsForState();
        
        // The dialog is only built here, not shown; its positive button goes to
        // PhotoSendDialogListener and its negative button just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.multimedia_firsttime_title);
        String message = this.activity.getString(R.string.multimedia_timealert,
                                                 this.activity.getString(R.string.mutlimedia_image_cn));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.multimedia_yes, new PhotoSendDialogListener(this));
        builder.setNegativeButton(R.string.multimedia_no, null);
        firstTimeDialog = builder.create();
	}

	// 根据网络状态确定显示的文本
	private void showSizePopup() {
        // The mask is shown first at 0,0 over the whole screen, then the popup at the centred
        // offsets from computePopupSize, both anchored to the activity's inner view. Width and
        // height are set again on each show so they follow the latest computePopupSize.
        if (sizePopup != null && maskPopup != null) {
            int state = NetWorkSettingInfoManager.checkNetWorkStatus(activity);
            // The three tests together hold only when the status is 0, and only that status
            // switches to the alarm footer.
            if (state >= 0 && state <= 1 && state != 1) {
                footNormalLayout.setVisibility(View.GONE);
                footAlarmLayout.setVisibility(View.VISIBLE);
            } else {
                footNormalLayout.setVisibility(View.VISIBLE);
                footAlarmLayout.setVisibility(View.GONE);
            }

            sizePopup.setWidth(popupWidth);
            sizePopup.setHeight(popupHeight);

            maskPopup.setWidth(screenWidth);
            maskPopup.setHeight(screenHeight);
            maskPopup.setContentView(maskView);
            maskView.invalidate();

            maskPopup.showAtLocation(((InnerMultiMediaActivity)activity).getInnerView(), Gravity.NO_GRAVITY, 0, 0);
            sizePopup.showAtLocation(((InnerMultiMediaActivity)activity).getInnerView(), Gravity.NO_GRAVITY, popupX, popupY);
        }
	}

    /**
     * Dismisses both windows; release, onScreenChanged and dismissPopupFor use it.
     */
    private void dismissPopups() {
        if (sizePopup != null) {
            sizePopup.dismiss();
        }
        if (maskPopup != null) {
            maskPopup.dismiss();
        }
    }

    /**
     * Example for a 1080x1920 portrait screen at density 3: the width is 1080*0.93, which gives
     * 1004, clamped to 960; the height is 1920*0.55 = 1056, under the 1110 cap. That yields popupX
     * (1080-960)/2 = 60 and popupY (1920-1056)/2 = 432. In landscape at 1920x1080, the shorter
     * side 1080 sets the width, and the height is min(1920*0.55, 1080) = 1056.
     */
    private void computePopupSize() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int dialogX = dm.widthPixels;
        int dialogY = dm.heightPixels;

        // 计算尺寸选择框的高度和宽度
        dialogX = (int)((dm.widthPixels > dm.heightPixels) ?
                (dm.heightPixels * widthRatio) : (dm.widthPixels * widthRatio));
        dialogX = (dialogX > maxPopupWidth) ? maxPopupWidth : dialogX;
        dialogY = (int)Math.min(dm.heightPixels, (dm.widthPixels > dm.heightPixels) ?
                Math.min(dm.widthPixels * heightRatio, dm.heightPixels) : (dm.heightPixels * heightRatio));
        dialogY = ((dialogY > maxPopupHeight) ? maxPopupHeight : dialogY);

        // 尺寸框的位置
        popupX = (screenWidth - dialogX) / 2;
        popupY = (screenHeight - dialogY) / 2;

        popupWidth = dialogX;
        popupHeight = dialogY;
    }

    /**
     * Recomputes the geometry for the new screen size. A popup that is already showing is
     * dismissed and shown again, so it gets the new size and position.
     */
    public final void onScreenChanged() {
        if (sizeDialogView != null) {
            sizeDialogView.invalidate();
        }
        computePopupSize();
        if (sizePopup.isShowing()) {
            dismissPopups();
            showSizePopup();
        }
    }

    public final int getState() {
        return uploadState;
    }

    /**
     * Static, so it works without a live view; it also drops uploadingInfo, so the next view will
     * not resume a progress display.
     */
    public static void cancelRequest() {
        uploadingInfo = null;
        if (request != null) {
            request.getWorkProcess().cancel();
        }
        request = null;
    }
    
    /**
     * Ends the view's life: it closes the first-time dialog, handles the current upload state,
     * clears instance, unbinds the drawables and recycles the bitmap.
     */
    public final void release() {
        if (firstTimeDialog != null && firstTimeDialog.isShowing()) {
            firstTimeDialog.dismiss();
        }
        switch (uploadState) {
            case UPLOAD_STATE_UPLOADING:
                if (uploadState == UPLOAD_STATE_UPLOADING) {
                    if (request != null) {
                        // While uploading, the request is only marked ready and the interruption
                        // is counted in the statistics; the request itself is not cancelled here.
                        request.setReady(true);
                        UpgradeDictionary$StatisticsData.getInstance(activity).photoUploadInterruptCount++;
                    }
                }
                break;
            case 5:
                dismissPopups();
                break;
        }
        
		instance = null;
		
        Environment.unbindDrawablesAndRecyle(rootView);
        // Detaches the bitmap from the image view before recycling it, so the view no longer holds
        // a recycled bitmap.
        photoImage.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        released = true;

	}

	public static void setRequest(Request innerRequest) {
        request = innerRequest;
		
	}

	/**
	 * The static accessors from here on take the view explicitly and give the handler and listener
	 * classes access to private fields and methods.
	 */
	public static String getFileName(PhotoSendView photoSendView) {
		return photoSendView.fileName;
	}

	public static String getFilePath(PhotoSendView photoSendView) {
		return photoSendView.filePath;
	}

	public static boolean isReleased(PhotoSendView photoSendView) {
		return photoSendView.released;
	}

	public static int getUploadState(PhotoSendView photoSendView) {
		return photoSendView.uploadState;
	}

	public static int getMaxRetries(PhotoSendView photoSendView) {
		return photoSendView.maxRetries;
	}

	public static void showError(PhotoSendView photoSendView, int result) {
        photoSendView.showImageError(result);
    }

	public static long getTransferred(PhotoSendView photoSendView) {
		return photoSendView.transferred;
	}

	/**
	 * Returns the value just stored.
	 */
	public static long setTransferred(PhotoSendView photoSendView,
			long transferred) {
		photoSendView.transferred = transferred;
		return photoSendView.transferred;
	}

	public static boolean refreshState(PhotoSendView photoSendView) {
		return photoSendView.updateViewsForState();
	}

	public static void dismissPopupFor(PhotoSendView photoSendView) {
        photoSendView.dismissPopups();
	}

	/**
	 * Stores whatever state value is passed in, whatever the parameter is called, and returns it.
	 */
	public static int setUploadState(PhotoSendView photoSendView,
			int UPLOAD_STATE_FAIL) {
		photoSendView.uploadState = UPLOAD_STATE_FAIL;
		return photoSendView.uploadState;

	}

	public static Bundle getFailInfo() {
		return failInfo;

	}

	/**
	 * Always returns null after clearing failInfo.
	 */
	public static Bundle resetFailInfo() {
        failInfo = null;
		return null;
	}

	public static Request resetRequest() {
        request = null;
		return null;
	}

	public static Activity getActivity(PhotoSendView photoSendView) {
		return photoSendView.activity;

	}

	public static ProgressImageView getPhotoImage(PhotoSendView photoSendView) {
		return photoSendView.photoImage;

	}

	public static Context getContext(PhotoSendView photoSendView) {
		return photoSendView.context;

	}

	/**
	 * Builds a random file name under Environment.IMAGE_DIR and asks a camera app to write the
	 * capture there. Three random ints in hex are joined, so the name has at most 24 hex digits
	 * plus ".jpg".
	 */
	public static void openCamera(PhotoSendView photoSendView) {
        // 拍照，指定存储的文件名
        StringBuffer strFilePath = new StringBuffer();
        // For example, draws of 255, 16 and -1 give "ff", "10" and "ffffffff", so the name is
        // "ff10ffffffff.jpg".
        for (int i = 0; i < 3; ++i) {
            strFilePath.append(Integer.toHexString((new Random()).nextInt()));
        }
        photoSendView.fileName = strFilePath.append(".jpg").toString();
        photoSendView.filePath = Environment.IMAGE_DIR + photoSendView.fileName;
        File file = new File(Environment.IMAGE_DIR);
        // Creates the app folders when the image directory is missing, so the camera has a place
        // to write the file.
        if (!file.exists() || !file.isDirectory()) {
            SogouIME.createSogouFolders();
        }
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(photoSendView.filePath)));
            photoSendView.activity.startActivityForResult(intent, TAKE_PHOTO_RESULT);
        } catch (Exception ex) {
            Toast.makeText(photoSendView.context, R.string.msg_no_relative_activity,
                    Toast.LENGTH_SHORT).show();
        }
	}

	public static void showPopupFor(PhotoSendView photoSendView) {
        photoSendView.showSizePopup();

	}

	public static Bitmap setBitmap(PhotoSendView photoSendView, Bitmap bmp) {
		photoSendView.bitmap = bmp;
		return photoSendView.bitmap;

	}

	public static void sendUploadMessage(PhotoSendView photoSendView,
			long imageSize, String rawPath, String uploadPath, String fileName,
			String serialNo) {
		// Packs the upload parameters into a Bundle and posts it as message 1 to this view's
		// handler, so the handler's thread handles the upload start.
		Bundle data = new Bundle();
		data.putLong("filesize", imageSize);
		data.putString("rawfilepath", rawPath);
		data.putString("filepath", uploadPath);
        data.putString("filename", fileName);
        data.putInt("filetype", 1);
        data.putString(PS_UPLOADID, serialNo);
        Message msg = photoSendView.handler.obtainMessage(1);
        msg.setData(data);
        msg.sendToTarget();
	}

	public static Bitmap getBitmap(PhotoSendView photoSendView) {
		return photoSendView.bitmap;

	}

	public static Request getRequest() {
		return request;

	}

	/**
	 * Fills the four size choices and hides each reduced size, together with its separator line,
	 * unless it is below 1 MB. For a 6291456-byte file, the quarter (1.5 MB) is hidden, the
	 * sixteenth (393216 bytes) shows as "384K", and the sixty-fourth shows as "96K".
	 */
	public static void updateSizeTexts(PhotoSendView photoSendView, long fileSize) {
        photoSendView.size1Text.setText(photoSendView.activity
               .getString(R.string.multimedia_upload_size1, photoSendView.formatSize(fileSize)));

        photoSendView.size2Text.setText(photoSendView.activity
                .getString(R.string.multimedia_upload_size2,
                photoSendView.formatSize(fileSize / 4)));

        if (!isBelowOneMegabyte(fileSize / 4)) {
            photoSendView.size2Text.setVisibility(View.GONE);
            photoSendView.line1Layout.setVisibility(View.GONE);
        } else {
            photoSendView.size2Text.setVisibility(View.VISIBLE);
            photoSendView.line1Layout.setVisibility(View.VISIBLE);
        }

        photoSendView.size3Text.setText(photoSendView.activity
                .getString(R.string.multimedia_upload_size3, photoSendView.formatSize(fileSize / 16)));

        if (!isBelowOneMegabyte(fileSize / 16)) {
            photoSendView.size3Text.setVisibility(View.GONE);
            photoSendView.line2Layout.setVisibility(View.GONE);
        } else {
            photoSendView.size3Text.setVisibility(View.VISIBLE);
            photoSendView.line2Layout.setVisibility(View.VISIBLE);
        }

        photoSendView.size4Text.setText(photoSendView.activity
                .getString(R.string.multimedia_upload_size4, photoSendView.formatSize(fileSize / 64)));

        if (!isBelowOneMegabyte(fileSize / 64)) {
            photoSendView.size4Text.setVisibility(View.GONE);
            photoSendView.line3Layout.setVisibility(View.GONE);
        } else {
            photoSendView.size4Text.setVisibility(View.VISIBLE);
            photoSendView.line3Layout.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Sizes the views as fixed fractions of the activity's view height; for example, a height of
	 * 380 gives the tips layout a 45-pixel top margin. Button widths use
	 * Environment.getFractionBase instead.
	 */
	public final void applyLayoutMargins() {
        double viewHeight = ((InnerMultiMediaActivity)activity).getViewHeight();

        ViewGroup.LayoutParams lp = tipsLayout.getLayoutParams();
		// If the current params have no margins, a MarginLayoutParams copy is made, and that copy
		// is what gets set back on the view.
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            lp = new ViewGroup.MarginLayoutParams(lp);
		}
		((ViewGroup.MarginLayoutParams) lp).topMargin = (int) (0.11842105263157894
                * viewHeight);
		tipsLayout.setLayoutParams(lp);

        lp = failLayout.getLayoutParams();
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            lp = new ViewGroup.MarginLayoutParams(lp);
		}
		((ViewGroup.MarginLayoutParams) lp).bottomMargin = (int) (0.16842105263157894
                * viewHeight);
		failLayout.setLayoutParams(lp);

        lp = failIcon.getLayoutParams();
        // The fail icon is kept square by giving it the same width and height.
        lp.width = lp.height = (int) (0.2578947368421053 * viewHeight);
		failIcon.setLayoutParams(lp);

        lp = uploadInfoLayout.getLayoutParams();
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            lp = new ViewGroup.MarginLayoutParams(lp);
		}
		((ViewGroup.MarginLayoutParams) lp).topMargin = (int) (0.07368421052631578
                * viewHeight);
		uploadInfoLayout.setLayoutParams(lp);

        lp = imageLayout.getLayoutParams();
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            lp = new ViewGroup.MarginLayoutParams(lp);
		}
		((ViewGroup.MarginLayoutParams) lp).bottomMargin = (int) (0.09473684210526316
                * viewHeight);
        lp.width = lp.height = (int) (0.35789473684210527 * viewHeight);
		imageLayout.setLayoutParams(lp);

        lp = imageButton.getLayoutParams();
        lp.width = (int) (Environment.getFractionBase(activity) * 0.43333333333333335);
        lp.height = (int) (0.19473684210526315 * viewHeight);
		imageButton.setLayoutParams(lp);

        lp = failInfoLayout.getLayoutParams();
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            lp = new ViewGroup.MarginLayoutParams(lp);
		}
		((ViewGroup.MarginLayoutParams) lp).topMargin = (int) (0.09210526315789473
                * viewHeight);
		failInfoLayout.setLayoutParams(lp);

        lp = retryButton.getLayoutParams();
        lp.width = (int) (Environment.getFractionBase(activity) * 0.4125);
        lp.height = (int) (viewHeight * 0.19210526315789472);
		retryButton.setLayoutParams(lp);

        lp = tryNewButton.getLayoutParams();
        lp.width = (int) (Environment.getFractionBase(activity) * 0.4125);
        lp.height = (int) (viewHeight * 0.19210526315789472);
		tryNewButton.setLayoutParams(lp);

	}

	// 更新界面，这里只能更新上传进度和结果
    private boolean updateViewsForState() {
		// Maps uploadState onto the visibility and text of the tip, progress, info, fail and
		// button views. A state outside the four constants leaves the views unchanged. It always
		// returns false.
		switch (uploadState) {
        case UPLOAD_STATE_FRESH:// 首次进入
            ((InnerMultiMediaActivity)activity).setContainerVisible(false);
            uploadPercentLayout.setVisibility(View.GONE);
            photoImage.setProgress(0, 1);
            uploadInfoLayout.setVisibility(View.GONE);
            failInfoLayout.setVisibility(View.GONE);
            // Entering the fresh state also posts message 6 to the handler, every time this state
            // is applied.
            handler.obtainMessage(6).sendToTarget();
            residentTip.setVisibility(View.VISIBLE);
            residentTip.setText(R.string.multimedia_image_tip);
            break;
        case UPLOAD_STATE_UPLOADING:
            uploadPercentLayout.setVisibility(View.VISIBLE);
            uploadInfoLayout.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setText(R.string.multimedia_cancel_upload);
            failInfoLayout.setVisibility(View.GONE);
            residentTip.setVisibility(View.GONE);
            break;
        case UPLOAD_STATE_SUCCESS:
            uploadPercentLayout.setVisibility(View.VISIBLE);
            uploadInfoLayout.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setText(R.string.multimedia_upload_success);
            photoImage.setProgress(0, 1);
            break;
        case UPLOAD_STATE_FAIL:
            uploadPercentLayout.setVisibility(View.GONE);
            uploadInfoLayout.setVisibility(View.GONE);
            // The button is made invisible rather than gone, so it keeps its space while the retry
            // and try-new buttons are shown.
            imageButton.setVisibility(View.INVISIBLE);
            imageButton.setText(R.string.multimedia_upload_retry);
            failInfoLayout.setVisibility(View.VISIBLE);
            residentTip.setText(R.string.multimedia_upload_fail_tip);
            residentTip.setVisibility(View.VISIBLE);
            break;
        }
        return false;
	}

	/**
	 * Switches to UPLOADING and resets the text and image progress to 0, after the function
	 * candidates are refreshed.
	 */
	public final void onUploadStarted() {
        SogouIME.instance.refreshFunctionCandidates2();
        uploadState = UPLOAD_STATE_UPLOADING;
        updateViewsForState();
        percentText.setText("0%");
        photoImage.setProgress(0, 1);
    }

	/**
	 * Percent is computed with integer maths, and a max of 0 gives 0%. For example, 50 of 200
	 * shows 25%. A full 100% is shown as 99%, since only onUploadSuccess moves the view to the
	 * finished layout.
	 */
	public final void onUploadProgress(long progress, long max) {
        int percent = (int) ((max != 0) ? (progress * 100 / max) : 0);
        if (percent == 100){
            percent--;
        }
        percentText.setText(percent + "%");
        photoImage.setProgress(progress, max);
    }

	/**
	 * Clears both static Bundles, so no later view restores this upload.
	 */
	public final void onUploadSuccess() {
        uploadState = UPLOAD_STATE_SUCCESS;
        failInfo = null;
        uploadingInfo = null;
        updateViewsForState();
    }

	public static void clearFailInfo() {
		failInfo = null;
	}

    /**
     * A missing "uploadResult" counts as code 1 and gets the general failure toast; 33 and 38 get
     * their own messages. The result Bundle becomes failInfo, so a view built later opens in the
     * failed state.
     */
    public final void onUploadFailed(Bundle result) {

        int errorCode = result.getInt("uploadResult", 1);

        switch (errorCode) {
            case 33:
                Toast.makeText(context, R.string.multimedia_connection_fail, Toast.LENGTH_SHORT).show();
                break;
            case 38:
                Toast.makeText(context, R.string.multimedia_no_network, Toast.LENGTH_SHORT).show();
                break;
			default:
                Toast.makeText(context, R.string.multimedia_upload_fail_other_reason, Toast.LENGTH_SHORT).show();
                break;
		}

        uploadState = UPLOAD_STATE_FAIL;
        failInfo = result;
        uploadingInfo = null;
        updateViewsForState();
	}

    public static void setFailInfo(Bundle bundle) {
        failInfo = bundle;
        uploadingInfo = null;
    }

    public static void setUploadingInfo(Bundle info) {
        failInfo = null;
        uploadingInfo = info;
    }

    // 上传取消，通知service
    public final void cancelUpload() {
        // Sends NotifyProgressService an intent with this upload's serial number and action 14,
        // then calls stopService with the same intent.
        Intent loadTask = new Intent(activity, NotifyProgressService.class);
        Bundle data = new Bundle();
        data.putString(PS_UPLOADID, serialNo);
        data.putInt("action", 14);
        loadTask.putExtras(data);
        activity.startService(loadTask);
        activity.stopService(loadTask);
	}

    /**
     * Codes 1 to 3 get a matching toast and any other code gets none; in every case the view goes
     * back to the FRESH state.
     */
    private void showImageError(int errorCode) {
        switch (errorCode) {
            case 1:
                Toast.makeText(context, R.string.multimedia_image_mime_type_error, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(context, R.string.multimedia_image_error, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(context, R.string.multimedia_image_compress_error, Toast.LENGTH_SHORT).show();
                break;
        }
        uploadState = UPLOAD_STATE_FRESH;
        updateViewsForState();
    }

    /**
     * Uses integer division: 1048575 bytes gives 0 and counts as below, while 1048576 gives 1 and
     * does not.
     */
    private static boolean isBelowOneMegabyte(long fileSize) {
        return (fileSize / (1024 * 1024) < 1);
	}

    /**
     * Rounds up in the largest fitting unit: 1536 bytes gives "2K", 1572864 gives "2M", and 500
     * gives "500B". A size of zero or below returns the "unknown" string.
     */
    private String formatSize(long size) {
        if (size / (1024 * 1024) >= 1) {
            String strMegSize = String.valueOf((int) Math.ceil((double) size / (1024 * 1024)));
            return strMegSize + "M";
        } else if (size / 1024 >= 1) {
            String strKiloSize = String.valueOf((int) Math.ceil((double) size / 1024));
            return strKiloSize + "K";
        } else if (size > 0) {
            String strByteSize = String.valueOf((int) Math.ceil((double) size));
            return strByteSize + "B";
        } else {
            return activity.getString(R.string.multimedia_upload_size_unknown);
        }
    }

    /**
     * Resolves a picked image's path and display name, rejects non-image MIME types with error 1,
     * and otherwise posts message 7. A null uri does nothing beyond clearing imagePickerActive.
     */
    @Override
    public final void onImageReceived(Uri uri) {
        imagePickerActive = false;
        if (uri != null) {
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE
            };

            Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            boolean error = false;
            // Only the first row of the query is used.
            if (cursor != null && cursor.moveToFirst()) {
                String mimeType = cursor.getString(cursor
                         .getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                if (ContentType.isImageType(mimeType)) {
                    filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    fileName = cursor.getString(
                            cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                } else {
                    error = true;
                }
            } else {
                // When the query gives no cursor or no row, the uri's own path is used, and the
                // name is its last path segment; for example, /sdcard/a/b.jpg gives "b.jpg". With
                // no segments, the whole path serves as the name.
                filePath = uri.getPath();
                List<String> paths = uri.getPathSegments();
                if (paths.size() > 0) {
                    fileName = paths.get(paths.size() - 1);
                } else {
                    fileName = filePath;
                }
            }
            // The cursor is closed on every path that opened it, before the result is handled.
            if (cursor != null) {
                cursor.close();
            }
            if (error) {
                showImageError(1);
            } else {
                handler.obtainMessage(7).sendToTarget();
            }
        }
    }

    /**
     * The photo was written to the path openCamera chose, so it goes on only when that name and
     * path were set.
     */
    @Override
    public final void onPhotoTaken() {
        imagePickerActive = false;
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
            handler.obtainMessage(7).sendToTarget();
        }
    }

    /**
     * Cancelling the image choice closes the whole screen through the activity, instead of going
     * back to the fresh state.
     */
    @Override
    public final void onImageCancelled() {
        ((InnerMultiMediaActivity)activity).closeAndRelease();
    }

}
