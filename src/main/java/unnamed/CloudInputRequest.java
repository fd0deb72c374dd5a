/*
 * Sends pending cloud input bytes from the engine to a server and reports back to the running
 * input method through its static fields. stopRequest dispatches on the request type: 201 uploads
 * the pending bytes, and 202 only pings the host. awaitingResponse becomes true only after a
 * successful upload; pause, resume and reset clear it.
 */
package unnamed;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.internet.Request.WorkProcessInterface;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

/** 
 * 云输入请求的处理
 */
public final class CloudInputRequest implements WorkProcessInterface {
	/**
	 * 云输入使用的网络连接
	 */
	private InternetConnection connection;
	private Request request;
	private Context context;
	/**
	 * Reported by isRunning.
	 */
	private boolean awaitingResponse = false;
	/**
	 * Holds the upload length captured before sending; it is compared with the engine's length
	 * afterwards and set back to -1 after a refresh.
	 */
	private int uploadLength = -1;
	private String hostAddress = null;

	/**
	 * 上次请求的结果代码
	 */
	private int lastResultCode;

	public CloudInputRequest(Context context) {
		super();
		this.context = context;

		// Stays -1 until the first upload returns a code.
		lastResultCode = -1;
		this.connection = new InternetConnection(this.context, null);
		hostAddress = this.context
				.getString(R.string.sogou_cloudinput_host_ip);
	}

	/**
	 * @param request
	 *            the request to set
	 */
	public void setRequest(Request request) {
		this.request = request;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onPause() {
		// 取消请求
		this.connection.cancelRequest();
		awaitingResponse = false;
		SogouIME.instance.requestCloudStart();
	}

	@Override
	public void onPrepare() {
	}

	@Override
	public void onRequestFinished(Request request) {
	}

	@Override
	public void onResume() {
		// 清空上次请求
		resetCloudInput();
	}

	@Override
	public boolean isRunning() {
		return awaitingResponse;
	}

	@Override
	public void setForegroundListener(ForegroundWindowListener listener) {
		// No foreground
	}

	@Override
	public void startRequest(Request request) {
		this.request = request;
		request.isReady();
	}

	@Override
	public void stopRequest(Request request) {
		// Exits when the input method instance is gone, because every later branch calls into it.
		if (SogouIME.instance == null) {
			// 已经退出输入法
			return;
		}
		// 根据请求类型处理：201为提交，202为检查网络
		if (request.getType() == 201) {
			awaitingResponse = false;
			// 提交数据
			if (IMEInterface.mCloudUploadLen > 0) {
				uploadLength = IMEInterface.mCloudUploadLen;
				byte[] inputBytes = IMEInterface.getInstance(context)
						.getmCloudInputBytes();
				byte[] realBytes = new byte[IMEInterface.mCloudUploadLen];
				// Copies only the first mCloudUploadLen bytes, e.g. 12 of a larger buffer, so the
				// upload size matches the pending input.
				System.arraycopy(inputBytes, 0, realBytes, 0,
						IMEInterface.mCloudUploadLen);
				lastResultCode = connection.uploadBytes(realBytes,
						IMEInterface.getInstance(context).getCloudOutputBytes());
				// Failure means a code other than 35 or no reply bytes. It counts the failure,
				// drops the request, marks the network down, resets retries and pings the host,
				// which may mark the network up again.
				if (lastResultCode != 35
						|| IMEInterface.mCloudDownLen <= 0) {
					UpgradeDictionary$StatisticsData.getInstance(null).cloudUploadFailCount++; // 向联想服务器提交数据失败次数
					resetCloudInput();
					SogouIME.networkConnected = false;
					SogouIME.cloudRetryCount = 0;
					checkHostAndNotify();
				} else {
					// A refresh is asked for only if the engine's upload length still equals the
					// one captured before sending.
					if (uploadLength == IMEInterface.mCloudUploadLen) {
						SogouIME.instance.requestCloudRefresh();
						uploadLength = -1;
					}
					awaitingResponse = true;
				}
			} else {
				// With nothing to upload, the input method is asked to start cloud input again.
				SogouIME.instance.requestCloudStart();
			}
		} else if (request.getType() == 202) {
			checkHostAndNotify();
		}
	}

	private void checkHostAndNotify() {
		// Only a reachable host notifies the input method; an unreachable one just clears the
		// flag.
		if (Environment.pingHost(this.hostAddress)) {
			SogouIME.networkConnected = true;
			SogouIME.instance.onNetworkStateChanged();
		} else {
			SogouIME.networkConnected = false;
		}
	}

	/**
	 * Marks the current request canceled, stops the connection and asks the input method to sync.
	 */
	private void resetCloudInput() {
		awaitingResponse = false;
		if (request != null) {
			request.markCanceled();
		}
		connection.cancelRequest();
		SogouIME.instance.requestCloudSync();
	}
}
