package unnamed;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController;
import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadManager;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultAgent;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultHandlerFactory;
import com.sohu.inputmethod.dimensionalbarcode.result.URIResultHandler;
import com.sohu.inputmethod.internet.NotifyProgressService;
import com.sohu.inputmethod.settings.SettingManager;

final public class QrResultPanel implements QrAPKDownloadController.QrApkFileDownloadListener{
   private LayoutInflater inflater;
   private View resultView;
   private Bitmap logoBitmap;
   LinearLayout urlLoadingLayout;
   LinearLayout urlResultLayout;
   LinearLayout networkManagerLayout;
   ResultActivity resultActivity;
   QrResultPanel self;
   ResultHandler resultHandler = null;
   /**
    * One listener per action id: 0 is only handed out by getFirstClickListener, 1 starts, 2
    * cancels, 3 pauses and 4 restarts the download.
    */
   private ResultClickListener[] clickListeners = new ResultClickListener[5];
   private Intent launchIntent;
   private Result barcodeResult;
   private String resultType;
   String resultText = "";
   boolean showPending = false;
   private boolean portrait, canDownload = true;
   QrAPKDownloadManager downloadManager = null;
   // APK 相关
   private String apkName = null,
                  apkDetail = null,
                  apkType = null,
                  packageName = null;
   private float appLevel = -1;
   private int versionCode = -1;
   private String apkFilePath = null;
   private String urlContent = null;
   private String safetyCode = null;
   AlertDialog confirmDialog, noticeDialog, okDialog, downloadDialog;
   
   // 下载相关
   int downloadedBytes = 0, totalBytes = 0;
   boolean downloading = false;
   Handler downloadHandler = new ApkDownloadHandler(this);
   private ViewGroup apkLevelLayout;
   ImageView pauseDownloadButton, cancelDownloadButton, againDownloadButton;
   
   // View
   private ImageView apkLogoView;
   private TextView apkNameText, apkDetailText;
   private LinearLayout apkDetailLayout, apkTypeLayout;
   private TextView apkTypeText;
   private TextView addressText, urlContentText;
   private TextView urlSecurityText;
   TextView progressTitle, downloadPercent;
   TextView apkNoResultTip;
   private LinearLayout middleLayout, refreshLayout, settingLayout, urlButtonLayout;
   private ImageView urlLogo;
   private LinearLayout urlSecurityLayout;
   LinearLayout apkResultLayout, apkNoResultLayout;
   private ProgressBar apkDownloadProgressBar; // 下载进度条
   LinearLayout apkDownloadManagerLayout, qrPauseBg, qrCancelBg, qrAgainBg;
   Button startUrlButton; // 开始访问按钮
   
   public QrResultPanel(ResultActivity resultActivity_, Intent launchIntent_)
   {
      resultActivity = resultActivity_;
      launchIntent = launchIntent_;
      inflater = (LayoutInflater) resultActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      downloadManager = QrAPKDownloadManager.getInstance(resultActivity);
      self = this;
   }

   /**获取结果页面*/
   public final View createView(boolean portrait_) {
      portrait = portrait_;
      Environment.unbindDrawablesAndRecyle(resultView);
      resultView = null;
      resultView = inflater.inflate(portrait ? R.layout.qr_url_result : R.layout.qr_url_result_land, null);
      urlLoadingLayout = (LinearLayout) resultView.findViewById(R.id.url_loading_layout);
      urlResultLayout = (LinearLayout) resultView.findViewById(R.id.url_result_layout);
      addressText = (TextView) resultView.findViewById(R.id.address_url);
      urlContentText = (TextView) resultView.findViewById(R.id.url_content_text);
      urlLogo = (ImageView) resultView.findViewById(R.id.url_logo);
      networkManagerLayout = (LinearLayout) resultView.findViewById(R.id.network_manager_layout);
      refreshLayout = (LinearLayout) resultView.findViewById(R.id.refresh_layout);
      settingLayout = (LinearLayout) resultView.findViewById(R.id.setting_layout);
      urlSecurityLayout = (LinearLayout) resultView.findViewById(R.id.url_security_layout);
      urlSecurityText = (TextView) resultView.findViewById(R.id.url_security_text);
      
      apkResultLayout = (LinearLayout) resultView.findViewById(R.id.apk_result_layout);
      apkDetailLayout = (LinearLayout) resultView.findViewById(R.id.apk_detail_layout);
      middleLayout = (LinearLayout) resultView.findViewById(R.id.middle_layout);
      apkLevelLayout = (ViewGroup) resultView.findViewById(R.id.apk_level_layout);
      apkLogoView = (ImageView) resultView.findViewById(R.id.apk_logo_imageview);
      apkNameText = (TextView) resultView.findViewById(R.id.apk_name_text);
      apkDetailText = (TextView) resultView.findViewById(R.id.apk_detail_text);
      apkTypeLayout = (LinearLayout) resultView.findViewById(R.id.apk_type_layout);
      apkTypeText = (TextView) resultView.findViewById(R.id.apk_type);
      startUrlButton = (Button) resultView.findViewById(R.id.start_url);
      urlButtonLayout = (LinearLayout) resultView.findViewById(R.id.url_button_layout);
      
      //apk下载下载相关
      apkDownloadManagerLayout = (LinearLayout) resultView.findViewById(R.id.apk_download_manager_layout);
      pauseDownloadButton = (ImageView) resultView.findViewById(R.id.pause_download);
      cancelDownloadButton = (ImageView) resultView.findViewById(R.id.cancel_download);
      againDownloadButton = (ImageView) resultView.findViewById(R.id.again_download);
      qrCancelBg = (LinearLayout) resultView.findViewById(R.id.qr_cancel_bg);
      qrPauseBg = (LinearLayout) resultView.findViewById(R.id.qr_pause_bg);
      qrAgainBg = (LinearLayout) resultView.findViewById(R.id.qr_again_bg);
      progressTitle = (TextView) resultView.findViewById(R.id.progress_title);
      downloadPercent = (TextView) resultView.findViewById(R.id.download_precent);
      apkDownloadProgressBar = (ProgressBar) resultView.findViewById(R.id.apk_download_progressbar);
      
      //非apk下载相关
      apkNoResultLayout = (LinearLayout) resultView.findViewById(R.id.apk_no_result_layout);
      apkNoResultTip = (TextView) resultView.findViewById(R.id.apk_no_result_tip);
      
      // In device mode the button bar drops its background drawable.
      if (Environment.deviceMode) {
          urlButtonLayout.setBackgroundDrawable(null);
      }
    
    if (launchIntent != null) {
           boolean fromRRView = launchIntent.getBooleanExtra("START_SOGOU_RESULTACTIVITY", false);
           // 如果是从扫描二维码打开的
           if (!fromRRView) {
               // A scan launch must carry a ResultAgent under SCAN_RESULT; its fields are read
               // without a check.
               Parcelable p = launchIntent.getParcelableExtra("SCAN_RESULT");
               ResultAgent result_agent = (ResultAgent) p;
               barcodeResult = new Result(result_agent.getText(), result_agent.getRawBytes(), result_agent.getResultPoints(), result_agent.getFormat(), result_agent.getTimestamp());
               resultType = result_agent.getDisplayText();
           } else {
               // A launch from the RR view has only the string data, so raw bytes and result
               // points are empty arrays and the type is fixed to THEME_TYPE.
               String data = launchIntent.getStringExtra("SOGOU_DIMCODE_DATA");
               ResultPoint[] rs = new ResultPoint[0];
               byte[] rawBytes = new byte[0];
               barcodeResult = new Result(data, rawBytes, rs, BarcodeFormat.QR_CODE);
               resultType = "THEME_TYPE";
           }
           // Every later cast of resultHandler to URIResultHandler depends on this factory result.
           // showUrl and showApkResult must not run before createView has done this with a launch
           // intent.
           resultHandler = ResultHandlerFactory.makeResultHandler(resultActivity, barcodeResult, resultType, downloadHandler, this);
           resultText = resultHandler.getContentText().toString().trim();
           urlLoadingLayout.setVisibility(View.VISIBLE);
           urlResultLayout.setVisibility(View.GONE);
           apkResultLayout.setVisibility(View.GONE);
           networkManagerLayout.setVisibility(View.GONE);
           apkNoResultLayout.setVisibility(View.GONE);
           //掉这里之前一定要将resultText赋值
           addressText.setText(" " + resultText);
           
           // For these download links the resultText gets "un=<owner>&" inserted right after the
           // "?", e.g. "...index.php?f.apk" with owner "x" becomes "...index.php?un=x&f.apk". The
           // address shown above was set before this rewrite and keeps the unmodified text.
           if (resultText.startsWith("http://203.0.113.32/web/index.php?") && resultText.endsWith(".apk")) {
                // The owner is looked up by device id; without a mapping the URL is left
                // unchanged.
                String androidId = SettingManager.getInstance(resultActivity).getDeviceId();
                String un = (String) Environment.imeiOwnerMap.get(androidId);
                if (un != null) {
                    resultText = resultText.substring(0, "http://203.0.113.32/web/index.php?".length()) + "un=" + un + "&" + resultText.substring("http://203.0.113.32/web/index.php?".length());
                }
           }
           
           //点击事件
           clickListeners[0] = new ResultClickListener(resultHandler, 0);
           clickListeners[1] = new ResultClickListener(resultHandler, 1);
           clickListeners[2] = new ResultClickListener(resultHandler, 2);
           clickListeners[3] = new ResultClickListener(resultHandler, 3);
           clickListeners[4] = new ResultClickListener(resultHandler, 4);
           startUrlButton.setOnClickListener(clickListeners[1]);
           qrPauseBg.setOnClickListener(clickListeners[3]);
           qrAgainBg.setOnClickListener(clickListeners[4]);
           qrCancelBg.setOnClickListener(clickListeners[2]);
           
           // This replays the APK result from cached fields; the icon name is not cached and is
           // passed as null. The URL replay runs after it, so if both are cached the URL layout
           // ends up visible.
           if (apkName != null || apkDetail != null) {
               showApkResult(apkName, null, apkDetail, apkType, packageName, appLevel, versionCode);
           }
           if (urlContent != null || safetyCode != null) {
               showUrl(urlContent, safetyCode);
           }
           // A start state requested before this view existed is applied now. showUrl and
           // showApkResult clear the flag, so it only applies when neither has run since.
           if (showPending) {
                showStartState();
           }
       }
       return resultView;
   }
   
   public final void showUrl(String urlContent_, String safetyCode_) {
      ((URIResultHandler) resultHandler).setDownloadOnly(false);
      showPending = false;
      canDownload = true;
      logoBitmap = BitmapFactory.decodeFile(Environment.tempPreviewQrFile);
      middleLayout.setVisibility(View.VISIBLE);
      urlLoadingLayout.setVisibility(View.GONE);
      urlResultLayout.setVisibility(View.VISIBLE);
      apkResultLayout.setVisibility(View.GONE);
      apkNoResultLayout.setVisibility(View.GONE);
      networkManagerLayout.setVisibility(View.GONE);
      urlSecurityText.setVisibility(View.VISIBLE);
      int logoWidth = 0, logoHeight = 0;
      if (logoBitmap != null) {
          // Shifting left by 2 multiplies by four before dividing by the density fraction. With a
          // 40x30 bitmap and a fraction of 2 this gives 80x60, which passes the 76x47 minimum
          // below. Smaller logos are recycled and replaced by the default icon.
          logoWidth = (int) ((logoBitmap.getWidth() << 2) / Environment.getFractionBaseDensity(resultActivity));
          logoHeight = (int) ((logoBitmap.getHeight() << 2) / Environment.getFractionBaseDensity(resultActivity));
          if (logoWidth < 76 || logoHeight < 47) {
              logoBitmap.recycle();
              logoBitmap = null;
          }
      }
      if (logoBitmap != null) {
          // The 153x94 caps are tested against the density-adjusted size, but the uncapped target
          // is the raw size times four. The 40x30 example scales to 160x120, since 80 and 60 are
          // both under their caps.
          int w = logoWidth > 153 ? 153 : logoBitmap.getWidth() << 2;
          int h = logoHeight > 94 ? 94 : logoBitmap.getHeight() << 2;
          logoBitmap = Bitmap.createScaledBitmap(logoBitmap, w, h, true);
          new BitmapDrawable(logoBitmap);
          urlLogo.setImageBitmap(logoBitmap);
          urlLogo.setVisibility(View.VISIBLE);
          urlLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      } else {
          LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) urlLogo.getLayoutParams();
          // These sizes are raw pixels, not dp, and depend only on whether the screen is narrower
          // than 480 px.
          if (resultActivity.getResources().getDisplayMetrics().widthPixels < 480) {
             lp.width  = 64;
             lp.height = 74;
          } else {
             lp.width  = 144;
             lp.height = 154;
          }
          urlLogo.setVisibility(View.VISIBLE);
          urlLogo.setBackgroundResource(R.drawable.ie_logo);
      }
      
      urlContentText.setText(urlContent_);
      urlContent = urlContent_;
      safetyCode = safetyCode_;
      
      if ("0".equals(safetyCode_)) {
          urlSecurityLayout.setVisibility(View.VISIBLE);
          if (!Environment.deviceMode && !portrait) {
                // The left margin is half of whatever width is left after 188 dp. For example 1280
                // px at density 2 gives (1280 - 376) / 2 = 452.
                int bw = (int) (resultActivity.getResources().getDisplayMetrics().widthPixels - 188 * resultActivity.getResources().getDisplayMetrics().density);
                bw = bw / 2;
                ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) urlSecurityLayout.getLayoutParams();
                ll.leftMargin = bw;
                urlSecurityLayout.invalidate();
                urlSecurityLayout.requestLayout();
          }
          urlSecurityLayout.setBackgroundResource(R.drawable.url_safty);
          urlSecurityText.setText(resultActivity.getString(R.string.msg_url_saft));
      } else if ("1".equals(safetyCode_)) {
          urlSecurityLayout.setVisibility(View.VISIBLE);
          if (!Environment.deviceMode && !portrait) {
                int bw = (int) (resultActivity.getResources().getDisplayMetrics().widthPixels - 188 * resultActivity.getResources().getDisplayMetrics().density);
                bw = bw / 2;
                ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) urlSecurityLayout.getLayoutParams();
                ll.leftMargin = bw;
                urlSecurityLayout.invalidate();
                urlSecurityLayout.requestLayout();
          }
          urlSecurityLayout.setBackgroundResource(R.drawable.url_no_safty);
          urlSecurityText.setText(resultActivity.getString(R.string.msg_url_dangrous));
      } else {
          urlSecurityLayout.setVisibility(View.INVISIBLE);
      }
     
   }
   
   public final void showApkResult(String apkName_, String icon_file_name_, String detail, String type,
           String packageName_, float levelSize, int code) {
       String logText = "===refreshAPKLogo=========apkName=" + apkName_ + ",   apkNumber=" + icon_file_name_ + ",  apkType=" + type + ",  packageName=" + packageName_ + ",  appLevel=" + levelSize + ",   versionCode=" + code;
       ((URIResultHandler) resultHandler).setDownloadOnly(true);
        showPending = false;
        canDownload = false;
        
        // Any one usable field is enough to show the APK panel: name, icon, type, package, a
        // positive level or a positive version code. A detail text on its own is not enough; it is
        // then only cached, so a rebuilt view tries again.
        boolean showAnyApkResult = (isValidText(apkName_) ? true 
                 : isValidText(icon_file_name_) ? true 
                 : isValidText(type) ? true 
                 : isValidText(packageName_) ? true : (levelSize > 0 ? true : (code > 0)));
        if (!showAnyApkResult) {
            apkNoResultLayout.setVisibility(View.VISIBLE);
            middleLayout.setVisibility(View.GONE);
            urlResultLayout.setVisibility(View.GONE);
            apkResultLayout.setVisibility(View.GONE);
            urlSecurityText.setVisibility(View.GONE);
            networkManagerLayout.setVisibility(View.GONE);
            // The detail is cached even when nothing is shown, so the replay in createView calls
            // this method again.
            apkDetail = detail;
        } else {
            logoBitmap = BitmapFactory.decodeFile(Environment.tempPreviewQrFile);
            
            //隐藏所有无用的布局
            middleLayout.setVisibility(View.GONE);
            urlResultLayout.setVisibility(View.GONE);
            apkResultLayout.setVisibility(View.VISIBLE);
            
            urlSecurityText.setVisibility(View.GONE);
            networkManagerLayout.setVisibility(View.GONE);
            apkNoResultLayout.setVisibility(View.GONE);
            
            //图标
            if (logoBitmap != null) {
                apkLogoView.setImageBitmap(logoBitmap);
                apkLogoView.setVisibility(View.VISIBLE);
            } else {
                apkLogoView.setVisibility(View.GONE);
            }
            
            if (isValidText(apkName_)) {
                apkNameText.setText(apkName_);
                apkName = apkName_;
                URIResultHandler.setAPKName();
                apkNameText.setVisibility(View.VISIBLE);
            } else {
                apkNameText.setVisibility(View.GONE);
            }
            if (isValidText(detail)) {
                apkDetail = detail;
                if (portrait) {
                    apkDetailText.setText(apkDetail);
                } else {
                    String msgApkDetail = resultActivity.getString(R.string.msg_apk_detail_title) + " " + detail;
                    SpannableStringBuilder ssb = new SpannableStringBuilder(msgApkDetail);
                    // The gray span assumes the title fills indexes 0 to 4, with the space at
                    // index 5. The dark span starts at 6 and stops before the last character.
                    ssb.setSpan(new ForegroundColorSpan(Color.rgb(143, 144, 145)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(Color.rgb(60, 60, 60)), 6, msgApkDetail.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    apkDetailText.setText(ssb);
                }
                apkDetailText.setVisibility(View.VISIBLE);
            } else {
                apkDetailLayout.setVisibility(View.GONE);
            }
            if (isValidText(type)) {
                apkTypeLayout.setVisibility(View.VISIBLE);
                apkTypeText.setText(type);
                apkType = type;
            } else {
                apkTypeLayout.setVisibility(View.GONE);
            }
            if (levelSize > 0) {
                appLevel = levelSize;
                // The level lights one child per whole unit and gives the next child the pressed
                // background for a fraction. For example 3.5 selects children 0 to 2 and marks
                // child 3. Indexes past the child count return null and are skipped.
                int levelNum = (int) levelSize;
                for (int i = 0; i < levelNum; i++) {
                   ImageView iconImageView = (ImageView) apkLevelLayout.getChildAt(i);
                   if (iconImageView != null) {
                       iconImageView.setSelected(true);
                   }
                }
                if (levelNum < levelSize) {
                   ImageView iconImageView = (ImageView) apkLevelLayout.getChildAt(levelNum);
                   if (iconImageView != null) {
                       iconImageView.setBackgroundResource(R.drawable.qr_app_level_pressed);
                   }
                }
            } else {
                apkLevelLayout.setVisibility(View.GONE);
            }
            versionCode = code;
        }
        // The package name is stored whether or not the panel was shown.
        packageName = packageName_;
        
        //已经下载了进入下载状态
        if (resultActivity.getApkInfo(resultText) != null) {
            // Status values come from the download callbacks below: 1 onPrepare, 2 onStart, 3
            // onPause, 4 onCancel, 5 onProgress, 6 onFinish. Any other value, 7 included, is set
            // outside this class. Unknown values leave the buttons as they were.
            switch(resultActivity.getApkInfo(resultText).status) {
               case 0:
                   startUrlButton.setVisibility(View.VISIBLE);
                   startUrlButton.setText(R.string.msg_download_button);
                   apkDownloadManagerLayout.setVisibility(View.GONE);
                   break;
               case 1:
                   pauseDownloadButton.setSelected(true);
                   qrPauseBg.setClickable(false);
                   qrAgainBg.setVisibility(View.GONE);
                   qrPauseBg.setVisibility(View.VISIBLE);
                   
                   cancelDownloadButton.setSelected(true);
                   qrCancelBg.setClickable(false);
                   qrCancelBg.setVisibility(View.VISIBLE);
                   startUrlButton.setVisibility(View.GONE);
                   apkDownloadManagerLayout.setVisibility(View.VISIBLE);
                   progressTitle.setText(R.string.msg_apk_wait_download);
                   break;
               case 2:
                   startUrlButton.setVisibility(View.GONE);
                   apkDownloadManagerLayout.setVisibility(View.VISIBLE);
                   qrPauseBg.setVisibility(View.VISIBLE);
                   qrAgainBg.setVisibility(View.GONE);
                   
                   pauseDownloadButton.setSelected(false);
                   qrPauseBg.setClickable(true);
                   qrCancelBg.setVisibility(View.VISIBLE);
                   
                   cancelDownloadButton.setSelected(false);
                   qrCancelBg.setClickable(true);
                   downloadPercent.setVisibility(View.VISIBLE);
                   progressTitle.setText(R.string.msg_downloading_button);
                   downloadPercent.setText(NotifyProgressService.getDownloadingText(downloadedBytes, totalBytes));
                   updateProgress(downloadedBytes, totalBytes);
                   break;
               case 3:
                   qrPauseBg.setVisibility(View.GONE);
                   qrAgainBg.setVisibility(View.VISIBLE);
                   
                   againDownloadButton.setSelected(false);
                   qrAgainBg.setClickable(true);
                   cancelDownloadButton.setSelected(true);
                   qrCancelBg.setClickable(false);
                   qrCancelBg.setVisibility(View.VISIBLE);
                   startUrlButton.setVisibility(View.GONE);
                   apkDownloadManagerLayout.setVisibility(View.VISIBLE);
                   progressTitle.setText(R.string.qr_apk_download_pause);
                   downloadPercent.setVisibility(View.VISIBLE);
                   downloadPercent.setText(NotifyProgressService.getDownloadingText(downloadedBytes, totalBytes));
                   updateProgress(downloadedBytes, totalBytes);
                   break;
               case 4:
                   startUrlButton.setVisibility(View.VISIBLE);
                   startUrlButton.setText(R.string.msg_download_button);
                   apkDownloadManagerLayout.setVisibility(View.GONE);
                   break;
               case 5:
                   startUrlButton.setVisibility(View.GONE);
                   apkDownloadManagerLayout.setVisibility(View.VISIBLE);
                   updateProgress(downloadedBytes, totalBytes);
                   downloadPercent.setVisibility(View.INVISIBLE);
                   
                   pauseDownloadButton.setSelected(true);
                   qrPauseBg.setClickable(false);
                   cancelDownloadButton.setSelected(true);
                   qrCancelBg.setClickable(false);
                   qrCancelBg.setClickable(false);
                   qrAgainBg.setVisibility(View.GONE);
                   progressTitle.setText(R.string.qr_apk_download_finish);
                   break;
               case 6:
                   //对于进度非法的当作下载失败处理
                   if (downloadedBytes > 0 && totalBytes > 0 && downloadedBytes > totalBytes) {
                       startUrlButton.setVisibility(View.GONE);
                       apkDownloadManagerLayout.setVisibility(View.VISIBLE);
                       qrPauseBg.setVisibility(View.GONE);
                       againDownloadButton.setSelected(false);
                       qrAgainBg.setVisibility(View.VISIBLE);

                       qrAgainBg.setClickable(true);
                       cancelDownloadButton.setSelected(false);
                       qrCancelBg.setClickable(true);
                       downloadPercent.setVisibility(View.VISIBLE);
                       progressTitle.setText(R.string.msg_downloading_button);
                       downloadPercent.setText(NotifyProgressService.getDownloadingText(downloadedBytes, totalBytes));
                       updateProgress(downloadedBytes, totalBytes);
                   } else {
                       startUrlButton.setVisibility(View.GONE);
                       apkDownloadManagerLayout.setVisibility(View.VISIBLE);
                       qrPauseBg.setVisibility(View.VISIBLE);
                       againDownloadButton.setVisibility(View.GONE);
                       qrAgainBg.setVisibility(View.GONE);
                       pauseDownloadButton.setSelected(true);
                       qrPauseBg.setClickable(false);
                       
                       cancelDownloadButton.setSelected(true);
                       qrCancelBg.setClickable(false);
                       downloadPercent.setVisibility(View.INVISIBLE);
                       progressTitle.setText(R.string.msg_apk_wait_download);
                   }
                   break;
               case 7:
                   apkDownloadManagerLayout.setVisibility(View.GONE);
                   startUrlButton.setVisibility(View.VISIBLE);
                   String installd_text = resultActivity.getString(R.string.msg_installd_text);
                   startUrlButton.setText(R.string.msg_installd_text);
                   startUrlButton.setClickable(false);
                   startUrlButton.setSelected(true);
                   // 4 is View.INVISIBLE; the tip keeps its space in the layout.
                   apkNoResultTip.setVisibility(View.INVISIBLE);
                   break;
           }
        }
        
        QrAPKDownloadManager.getInstance(resultActivity);
        // This path is computed even when no APK panel is shown. saveApk reads it and falls back
        // to "tempAPK" when it is null.
        apkFilePath = QrAPKDownloadManager.getApkFileLocalPath(packageName_, code, resultText);
   }
   
   /**
    * Rejects null, the literal text "null", a single space and any whitespace-only text.
    */
   private static boolean isValidText(String text) {
       return (text != null && !"null".equals(text) && !text.equals(" ") && text.trim().length() != 0);
   }
   
   final void showStartState() {
       apkResultLayout.setVisibility(View.GONE);
       apkNoResultLayout.setVisibility(View.GONE);
       networkManagerLayout.setVisibility(View.VISIBLE);
       urlLoadingLayout.setVisibility(View.GONE);
       startUrlButton.setVisibility(View.VISIBLE);
       apkDownloadManagerLayout.setVisibility(View.GONE);
       settingLayout.setClickable(true);
       refreshLayout.setClickable(true);
       // canDownload is false only after an APK result, and only then is the start button turned
       // into a download button.
       if (!canDownload) {
           startUrlButton.setText(R.string.msg_download_button);
           startUrlButton.setClickable(true);
           String download_text = resultActivity.getString(R.string.msg_download_button);
       }
       ApkDetailClickListener cl = new ApkDetailClickListener(this);
       refreshLayout.setOnClickListener(cl);
       settingLayout.setOnClickListener(new ApkOpenSettingsListener(this));
   }
   
   /** A start state asked for now is applied again when the view is rebuilt. */
   final void resetState() {
       showPending = true;
   }

   public final ResultClickListener getFirstClickListener() {
       return clickListeners[0];
   }
   
   public final String getResultText() {
       return resultText;
   }
   
   /**
    * Returns true only when a handler exists and progress has been reported since the last start,
    * pause, cancel or finish. In every other case it returns false without calling the handler.
    */
   public final boolean saveApk() {
       boolean needClose = false;
       if (resultHandler != null) {
           if (downloading) {
              String localPath = apkFilePath != null ? apkFilePath : "tempAPK";
              needClose = ((URIResultHandler) resultHandler).isUpgradeApk(resultActivity, localPath);
           }
       }
       return needClose;
   }
   
   public final Handler getHandler() {
       return downloadHandler;
   }
   
   /**
    * Clearing the reference after recycling makes repeated calls do nothing.
    */
   public final void recycleLogo() {
      if (logoBitmap != null) {
          logoBitmap.recycle();
          logoBitmap = null;
      }
   }
   
   void updateProgress(int downloadBytes, int totalBytes) {
      if (apkDownloadProgressBar != null) {
          apkDownloadProgressBar.setMax(totalBytes);
          apkDownloadProgressBar.setProgress(downloadBytes);
      }
   }

   /** 取消指定id的通知 */
   void cancelNotification(int id) {
       ((NotificationManager) resultActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
   }

   /** 只有确定按钮的提示框 */
   void showConfirmDialog(String message) {
       // Each dialog is created once and reused. Title, buttons and message are reset on every
       // call, so the last caller's text wins.
       if (confirmDialog == null) {
           SettingManager.getInstance(resultActivity);
           confirmDialog = SettingManager.getAlertDialog(resultActivity);
       }
       confirmDialog.setTitle(R.string.sogou_settingguide_dialogtitle);
       confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resultActivity.getString(R.string.ok), new DismissDialogListener());
       confirmDialog.setMessage(message);
       // Showing a dialog on a finishing activity is skipped, and the message is then silently
       // dropped.
       if (resultActivity != null && !resultActivity.isFinishing()) {
           confirmDialog.show();
       }
   }

   /** 显示加载中布局并在后台线程重新加载 */
   void showLoading() {
       urlLoadingLayout.setVisibility(View.VISIBLE);
       apkResultLayout.setVisibility(View.GONE);
       apkNoResultLayout.setVisibility(View.GONE);
       urlResultLayout.setVisibility(View.GONE);
       networkManagerLayout.setVisibility(View.GONE);
       // The reload runs off the UI thread; the loading layout stays up until a later show call
       // replaces it.
       new Thread(new ApkDownloadStartTask(this)).start();
   }

   void showDownloadDialog(String message) {
       if (downloadDialog == null) {
           SettingManager.getInstance(resultActivity);
           downloadDialog = SettingManager.getAlertDialog(resultActivity);
       }
       downloadDialog.setTitle(R.string.sogou_settingguide_dialogtitle);
       downloadDialog.setButton(DialogInterface.BUTTON_POSITIVE, resultActivity.getString(R.string.qr_apk_button_yes), new ApkDownloadStartListener(this));
       downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resultActivity.getString(R.string.qr_apk_button_no), new ApkNoOpClickListener());
       downloadDialog.setMessage(message);
       if (resultActivity != null && !resultActivity.isFinishing()) {
           downloadDialog.show();
       }
   }

   void showNoticeDialog(String message) {
       if (noticeDialog == null) {
           SettingManager.getInstance(resultActivity);
           noticeDialog = SettingManager.getAlertDialog(resultActivity);
       }
       noticeDialog.setTitle(R.string.sogou_settingguide_dialogtitle);
       noticeDialog.setButton(DialogInterface.BUTTON_POSITIVE, resultActivity.getString(R.string.qr_apk_button_yes), new ApkDownloadToggleListener(this));
       noticeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resultActivity.getString(R.string.qr_apk_button_no), new ApkDownloadCancelListener(this));
       noticeDialog.setMessage(message);
       if (resultActivity != null && !resultActivity.isFinishing()) {
           noticeDialog.show();
       }
   }

   void showOkDialog(String message) {
       if (okDialog == null) {
           SettingManager.getInstance(resultActivity);
           okDialog = SettingManager.getAlertDialog(resultActivity);
       }
       okDialog.setTitle(R.string.sogou_settingguide_dialogtitle);
       okDialog.setButton(DialogInterface.BUTTON_POSITIVE, resultActivity.getString(R.string.ok), new ApkCancelConfirmListener(this));
       okDialog.setMessage(message);
       if (resultActivity != null && !resultActivity.isFinishing()) {
           okDialog.show();
       }
   }

   /** 下面是Apk下载时的回调 */
   @Override
   public final void onPrepare(String URIPath) {
       // Message codes sent to the handler: 220 prepare, 221 start, 222 pause, 224 finish, 225
       // progress and 226 cancel.
       downloadHandler.sendEmptyMessage(220);
       if (resultActivity.getApkInfo(URIPath) != null)
           resultActivity.getApkInfo(URIPath).status = 1;
   }
   
   @Override
   public final void onCancelAll() {
       // Cancelling everything only clears the flag; no status or message is sent for it.
       downloading = false;
   }
   

   @Override
   public final void onStart(String URIPath, int downloadBytes, int totalBytes_) {
       if (resultActivity.getApkInfo(URIPath) != null)
          resultActivity.getApkInfo(URIPath).status = 2;
       // Messages to the handler carry the total in arg1 and the downloaded count in arg2. The
       // same order is used for pause and progress.
       Message msg = downloadHandler.obtainMessage();
       msg.what = 221;
       msg.arg1 = totalBytes_;
       msg.arg2 = downloadBytes;
       downloadHandler.sendMessage(msg);
       downloading = false;
   }
   
   @Override
   public final void onPause(String URIPath, int downloadBytes, int totalBytes_) {
       if (resultActivity.getApkInfo(URIPath) != null)
           resultActivity.getApkInfo(URIPath).status = 3;
       Message msg = downloadHandler.obtainMessage();
       msg.what = 222;
       msg.arg1 = totalBytes_;
       msg.arg2 = downloadBytes;
       downloadHandler.sendMessage(msg);
       downloading = false;
   }
   
   @Override
   public final void onCancel(String URIPath) {
       if (resultActivity.getApkInfo(URIPath) != null)
       resultActivity.getApkInfo(URIPath).status = 4;
       downloading = false;
       // The counters are cleared here so the next showApkResult draws progress from zero.
       downloadedBytes = 0; totalBytes = 0; //reset it.
       downloadHandler.sendEmptyMessage(226);
   }
   
   @Override
   public final void onProgress(String URIPath_, int downloadSize, int totalSize_) {
       String msg = "========onFinishDownload========totalBytes=" + totalSize_ + ",   currentBytes=" + downloadSize;
       if (resultActivity.getApkInfo(URIPath_) != null)
          resultActivity.getApkInfo(URIPath_).status = 5;
       Message update_msg = downloadHandler.obtainMessage();
       update_msg.what = 225;
       update_msg.arg1 = totalSize_;
       update_msg.arg2 = downloadSize;
       downloadHandler.sendMessage(update_msg);
       // Only progress sets downloading to true. Every other callback clears it, so saveApk only
       // acts in the middle of a transfer.
       downloading = true;
   }
   
   @Override
   public final void onFinish(String URIPath) {
       if (resultActivity.getApkInfo(URIPath) != null)
           resultActivity.getApkInfo(URIPath).status = 6;
       downloadHandler.sendEmptyMessage(224);
       downloading = false;
   }
}
