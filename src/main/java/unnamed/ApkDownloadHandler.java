/*
 * Main-thread handler that turns numbered messages into changes to the panel's views, dialogs and
 * shared fields. Codes 203 to 209 fill the result area from Bundle extras, and 210 to 227 drive
 * the start button and download controls. The panel's downloadedBytes and totalBytes fields are
 * shared state: 221, 222 and 225 store arg1 and arg2 in them, 226 zeroes them, and 220 and 223
 * read whatever was last stored. The cases that read a "downloadurl" extra act only when it equals
 * the panel's result text.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController;
import com.sohu.inputmethod.dimensionalbarcode.result.URIResultHandler;
import com.sohu.inputmethod.internet.NotifyProgressService;

final class ApkDownloadHandler extends Handler {
	private QrResultPanel owner;

	ApkDownloadHandler(QrResultPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(android.os.Message msg) {
		String string = null;
		PackageInfo packageInfo = null;
		QrAPKDownloadController.ignore();
		switch (msg.what) {
		// 203 shows the fixed detail-link string rather than a URL from the bundle, paired with
		// the bundle's safety flag.
		case 203:
			Bundle bundleSafe = msg.getData();
			string = owner.resultActivity.getString(R.string.msg_open_url_get_detail);
			String isSafetySafe = bundleSafe.getString("ISSAFTY");
			owner.showUrl(string, isSafetySafe);
			break;
		// 204 and 205 run the same steps: both show the bundle's URL_DETAIL with its ISSAFTY flag.
		case 204:
			Bundle bundleSafe1 = msg.getData();
			String urlDetailSafe = bundleSafe1.getString("URL_DETAIL");
			String isSafetySafe1 = bundleSafe1.getString("ISSAFTY");
			owner.showUrl(urlDetailSafe, isSafetySafe1);
			break;
		case 205:
			Bundle bundleError = msg.getData();
			String urlDetailError = bundleError.getString("URL_DETAIL");
			String isSafetyError = bundleError.getString("ISSAFTY");
			owner.showUrl(urlDetailError, isSafetyError);
			break;
		// 208 and 209 share the same steps: the seven APK_* extras go to showApkResult in order,
		// and a missing float or int extra reads as 0 by Bundle's defaults.
		case 208:
			Bundle bundleApk = msg.getData();
			String apkNameApk = bundleApk.getString("APK_NAME");
			String apkNumberApk = bundleApk.getString("APK_NUMBER");
			String apkDetailApk = bundleApk.getString("APK_DETAIL");
			String apkTypeApk = bundleApk.getString("APK_TYPE");
			String apkPackageNameApk = bundleApk.getString("APK_PACKAGENAME");
			float apkLevelApk = bundleApk.getFloat("APK_LEVEL");
			int apkVersionCodeApk = bundleApk.getInt("APK_VERSIONCODE");
			owner.showApkResult(apkNameApk, apkNumberApk, apkDetailApk, apkTypeApk, apkPackageNameApk,
					apkLevelApk, apkVersionCodeApk);
			break;
		case 209:
			Bundle bundleApkSafe = msg.getData();
			String apkNameApkSafe = bundleApkSafe.getString("APK_NAME");
			String apkNumberApkSafe = bundleApkSafe.getString("APK_NUMBER");
			String apkDetailApkSafe = bundleApkSafe.getString("APK_DETAIL");
			String apkTypeApkSafe = bundleApkSafe.getString("APK_TYPE");
			String apkPackageNameApkSafe = bundleApkSafe.getString("APK_PACKAGENAME");
			float apkLevelApkSafe = bundleApkSafe.getFloat("APK_LEVEL");
			int apkVersionCodeApkSafe = bundleApkSafe.getInt("APK_VERSIONCODE");
			owner.showApkResult(apkNameApkSafe, apkNumberApkSafe, apkDetailApkSafe, apkTypeApkSafe,
					apkPackageNameApkSafe, apkLevelApkSafe, apkVersionCodeApkSafe);
			break;
		case 210:
			// The reset runs first, so showStartState works from the cleared fields.
			owner.resetState();
			owner.showStartState();
			break;
		case 211:
			owner.showLoading();
			break;
		case 213:
			// 213 swaps the progress layout for the start button, labelled with the wait text and
			// no longer clickable.
			Bundle bundleWait = msg.getData();
			String tempUrlWait = bundleWait.getString("downloadurl");
			if (owner.resultText.equals(tempUrlWait)) {
				owner.apkDownloadManagerLayout.setVisibility(View.GONE);
				owner.startUrlButton.setVisibility(View.VISIBLE);
				owner.startUrlButton.setText(R.string.msg_apk_wait_download);
				owner.resultActivity.getString(R.string.msg_apk_wait_download);
				owner.startUrlButton.setClickable(false);
			}
			break;
		case 214:
			// 214 only relabels the button and sets downloading; layout visibility stays as it
			// was.
			Bundle bundleNoti = msg.getData();
			String tempUrlNoti = bundleNoti.getString("downloadurl");
			if (owner.resultText.equals(tempUrlNoti)) {
				owner.startUrlButton.setText(R.string.msg_downloading_button);
				owner.resultActivity.getString(R.string.msg_downloading_button);
				owner.startUrlButton.setClickable(false);
				owner.downloading = true;
			}
			break;
		case 215:
			// 215 builds the installed-app message: the version clause is added only when package
			// info and a non-empty versionName exist, otherwise an empty string fills the
			// placeholder.
			packageInfo = ((URIResultHandler) owner.resultHandler)
					.parseTimestamp(owner.resultActivity.getApkInfo(owner.resultText).packageName);
			String versionName0 = "";
			String versionName = null;
			if (null != packageInfo) {
				versionName = packageInfo.versionName;
				if (null != versionName && versionName.length() > 0) {
					versionName0 = owner.resultActivity.getString(R.string.qr_apk_versionname_msg, versionName);
				}
			}
			String installdMessage = owner.resultActivity.getString(R.string.qr_apk_installd_msg, versionName0);
			owner.showDownloadDialog(installdMessage);
			break;
		case 216:
			owner.showConfirmDialog(owner.resultActivity.getString(R.string.msg_without_sd));
			break;
		case 218:
			// The status is set to 7 only when the URL below matches.
			Bundle installBundle = msg.getData();
			String url = installBundle.getString("downloadurl");
			if (owner.resultText.equals(url)) {
				if (owner.resultActivity.getApkInfo(owner.resultText) != null) {
					owner.resultActivity.getApkInfo(owner.resultText).status = 7;
				}
				// The start button ends up visible, selected and unclickable with the installed
				// text, and the no-result tip is hidden but keeps its space.
				owner.apkDownloadManagerLayout.setVisibility(View.GONE);
				owner.startUrlButton.setVisibility(View.VISIBLE);
				owner.startUrlButton.setText(R.string.msg_installd_text);
				owner.resultActivity.getString(R.string.msg_installd_text);
				owner.downloading = false;
				owner.startUrlButton.setClickable(false);
				owner.startUrlButton.setSelected(true);
				owner.apkNoResultTip.setVisibility(View.INVISIBLE);
			}
			break;
		case 220:
			// waiting for the download to start
			owner.pauseDownloadButton.setSelected(true);
			owner.qrPauseBg.setClickable(false);
			owner.qrAgainBg.setVisibility(View.GONE);
			owner.qrPauseBg.setVisibility(View.VISIBLE);
			owner.cancelDownloadButton.setSelected(true);
			owner.qrCancelBg.setClickable(false);
			owner.startUrlButton.setVisibility(View.GONE);
			owner.apkDownloadManagerLayout.setVisibility(View.VISIBLE);
			owner.progressTitle.setText(R.string.msg_apk_wait_download);
			// 220 carries no counts and reuses those stored by 221, 222 or 225. The progress text
			// shows only when downloadedBytes is positive and below totalBytes.
			if (owner.downloadedBytes > 0 && owner.downloadedBytes < owner.totalBytes) {
				owner.downloadPercent.setVisibility(View.VISIBLE);
				owner.downloadPercent.setText(NotifyProgressService.getDownloadingText(owner.downloadedBytes, owner.totalBytes));
			} else {
				owner.downloadPercent.setVisibility(View.INVISIBLE);
			}
			// The bar is redrawn from the stored counts even when the percent text is hidden.
			owner.updateProgress(owner.downloadedBytes, owner.totalBytes);
			break;
		case 221:
			// downloading
			owner.qrPauseBg.setVisibility(View.VISIBLE);
			owner.qrAgainBg.setVisibility(View.GONE);
			owner.pauseDownloadButton.setSelected(false);
			owner.qrPauseBg.setClickable(true);
			owner.cancelDownloadButton.setSelected(false);
			owner.qrCancelBg.setClickable(true);
			owner.startUrlButton.setVisibility(View.GONE);
			owner.apkDownloadManagerLayout.setVisibility(View.VISIBLE);
			owner.progressTitle.setText(R.string.msg_downloading_button);
			owner.downloadPercent.setVisibility(View.VISIBLE);
			// arg1 holds downloaded bytes and arg2 the total; storing them lets 220, 223 and the
			// cancel-confirm listener reuse them later.
			owner.downloadedBytes = msg.arg1;
			owner.totalBytes = msg.arg2;
			owner.downloadPercent.setText(NotifyProgressService.getDownloadingText(owner.downloadedBytes, owner.totalBytes));
			owner.updateProgress(owner.downloadedBytes, owner.totalBytes);
			break;
		case 222:
			// download paused
			owner.qrPauseBg.setVisibility(View.GONE);
			owner.againDownloadButton.setSelected(false);
			owner.qrAgainBg.setVisibility(View.VISIBLE);
			owner.qrAgainBg.setClickable(true);
			owner.cancelDownloadButton.setSelected(true);
			owner.qrCancelBg.setClickable(false);
			owner.startUrlButton.setVisibility(View.GONE);
			owner.apkDownloadManagerLayout.setVisibility(View.VISIBLE);
			owner.progressTitle.setText(R.string.qr_apk_download_pause);
			owner.downloadPercent.setVisibility(View.VISIBLE);
			owner.downloadedBytes = msg.arg1;
			owner.totalBytes = msg.arg2;
			owner.downloadPercent.setText(NotifyProgressService.getDownloadingText(owner.downloadedBytes, owner.totalBytes));
			owner.updateProgress(owner.downloadedBytes, owner.totalBytes);
			break;
		case 223:
			// The progress text comes from the last stored counts, so it shows the values of the
			// latest 221, 222 or 225.
			owner.showNoticeDialog(owner.resultActivity.getString(R.string.qr_apk_download_cancel,
					NotifyProgressService.getDownloadingText(owner.downloadedBytes, owner.totalBytes)));
			break;
		case 224:
			owner.showOkDialog(owner.resultActivity.getString(R.string.msg_apk_download_suspend));
			break;
		case 225:
			// download finished
			owner.downloadedBytes = msg.arg1;
			owner.totalBytes = msg.arg2;
			owner.updateProgress(owner.downloadedBytes, owner.totalBytes);
			// The percent text hides while the bar keeps the final counts; pause and cancel stay
			// visible but cannot be clicked, and the again button is removed.
			owner.downloadPercent.setVisibility(View.INVISIBLE);
			owner.pauseDownloadButton.setSelected(true);
			owner.qrPauseBg.setVisibility(View.VISIBLE);
			owner.qrPauseBg.setClickable(false);
			owner.cancelDownloadButton.setSelected(true);
			owner.qrCancelBg.setClickable(false);
			owner.againDownloadButton.setVisibility(View.GONE);
			owner.progressTitle.setText(R.string.qr_apk_download_finish);
			break;
		case 226:
			// 226 returns to the start button, zeroes the counts and sets the APK info's status to
			// 0 when that info exists.
			owner.startUrlButton.setVisibility(View.VISIBLE);
			owner.startUrlButton.setText(R.string.msg_download_button);
			owner.apkDownloadManagerLayout.setVisibility(View.GONE);
			owner.downloadedBytes = 0;
			owner.totalBytes = 0;
			if (owner.resultActivity.getApkInfo(owner.resultText) != null) {
				owner.resultActivity.getApkInfo(owner.resultText).status = 0;
			}
			break;
		case 227:
			// 227 redraws the paused controls with cancel clickable; it changes no counts, title
			// or layout visibility.
			owner.qrPauseBg.setVisibility(View.GONE);
			owner.againDownloadButton.setSelected(false);
			owner.qrAgainBg.setVisibility(View.VISIBLE);
			owner.qrAgainBg.setClickable(true);
			owner.cancelDownloadButton.setSelected(false);
			owner.qrCancelBg.setClickable(true);
			break;
		default:
			break;
		}
	}
}
