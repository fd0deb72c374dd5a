/*
 * Sends one HTTP POST to the speech service: either the start request of a session or one chunk of
 * encoded audio, whose number is negated on the last chunk. Request parameters go in the query
 * string, and the body is the audio after a voice_content= prefix. Non-200 replies are retried; a
 * 200 reply to a chunk is parsed as JSON, a negative status becomes an error, and for the last
 * chunk the candidates are posted to the engine handler as RECO_CANDIDATES_RECEIVED. Instances are
 * created by EngineHandler for the start request and by feedAudio for each chunk.
 */
package unnamed;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.os.Handler;
import android.os.Message;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.speech.settings.ISettingUtils;
import com.evrovan.speech.utils.SpeechRecoStatistics;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;

public final class RecoUploadTask implements ISettingUtils, Runnable {

	private static final String URL_ADDRESS = "http://speech.example/index.cgi?";
	/**
	 * Charset used to decode the reply and sent as Accept-Charset.
	 */
	private static final String ENCODING = "GBK";
	private static final int SocketTimeOut_UPLOAD = 20000;
	private static final int RESPONSE_BUFF_LEN = 2600;
	/**
	 * Retries after the first attempt, so a request is tried at most three times on non-200
	 * replies.
	 */
	private static final int RECO_SENDING_MAX_RETRY = 2;

	private String imei;
	private String typeNo;
	private String area;
	private String baseNo;
	private String startTime;
	private String resultAmount;
	private String cancel;
	private int sequenceNo;
	private int voiceLength;
	private byte[] voiceContent;

	private boolean isStartRequest = false;
	private Handler handler = null;
	private SpeechRecoEngine engine = null;

	public RecoUploadTask() {
	}

	public RecoUploadTask(String imei, String typeNo, String area,
			String baseNo, String startTime, int sequenceNo, int voiceLength,
			String resultAmount, String cancel, byte[] voiceContent,
			boolean isStartRequest, SpeechRecoEngine engine) {
		super();
		this.engine = engine;
		// The handler is read once here, so the engine's handler must already exist; the engine
		// creates these tasks only from code running on its handler thread, after run() has set
		// it.
		this.handler = engine.getHandler();
		this.imei = imei;
		this.typeNo = typeNo;
		this.area = area;
		this.baseNo = baseNo;
		this.startTime = startTime;
		this.sequenceNo = sequenceNo;
		this.voiceLength = voiceLength;
		this.resultAmount = resultAmount;
		this.cancel = cancel;

		this.voiceContent = voiceContent;
		this.isStartRequest = isStartRequest;
	}

	@Override
	public final void run() {
		long startTime = 0;
		// The start request uses length 0 and chunks use their byte count, so only a negative
		// length makes run do nothing.
		if (this.voiceLength >= 0) { // voice data upload
			try {
				int i = 0;
				// i counts failed attempts; each non-200 reply increments it and loops, and every
				// other outcome breaks out.
				while (true) {
					String urlParameters = "cmd=speechreco" + "&imei_no="
							+ this.imei + "&type_no=" + this.typeNo + "&area="
							+ this.area + "&base_no=" + this.baseNo
							+ "&start_time=" + this.startTime + "&sequence_no="
							+ this.sequenceNo + "&voice_length="
							+ this.voiceLength + "&result_amount="
							+ this.resultAmount + "&cancel=" + this.cancel
							+ "&v=1003"
							+ "&package_name="
							+ SogouIME.clientPackageName
							+ "&input_type="
							+ SogouIME.inputTypeClass
							+ "&action_type=" + SogouIME.imeActionId;

					String urlADD = NetWorkSettingInfoManager.getBase() + "speech/index.cgi?" + urlParameters;
					URL url = new URL(urlADD);

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(SocketTimeOut_UPLOAD);
					conn.setReadTimeout(SocketTimeOut_UPLOAD);

					conn.setUseCaches(false);
					conn.setInstanceFollowRedirects(false);
					conn.addRequestProperty("Accept-Charset", "GBK");
					conn.addRequestProperty("Accept-Encoding", "identity");
					conn.setRequestProperty("S-COOKIE", NetWorkSettingInfoManager.getS_COOKIE());

					conn.connect();
					DataOutputStream dos = new DataOutputStream(conn
							.getOutputStream());
					String contentKey = "voice_content=";
					// writeBytes keeps the low byte of each char, which leaves this ASCII key
					// unchanged; the audio bytes follow it as they are.
					dos.writeBytes(contentKey);
					if (voiceContent != null) {
						dos.write(voiceContent);
					}
					dos.flush();
					dos.close();

					// Get Response
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						if (!this.isStartRequest) { // process response
							if (this.sequenceNo < 0) { // last voice data
								// This is the local startTime, not the field; it is taken before
								// the body is read, so the time added below covers reading and
								// decoding the reply.
								startTime = System.currentTimeMillis();
							}
							String result;
							InputStream is = null;
							try {
								is = conn.getInputStream();
								result = readStream(is, ENCODING);
							} finally {
								if (is != null) {
									is.close();
								}
								conn.disconnect();
							}

							if (this.sequenceNo < 0) { // last voice data
								long endTime = System.currentTimeMillis();

								// speechRecoTime accumulates milliseconds across sessions: a reply
								// read in 350 ms adds 350 to the stored total, and speechRecoCount
								// rises by one per final chunk.
								UpgradeDictionary$StatisticsData statisticsData = UpgradeDictionary$StatisticsData.getInstance(SogouIME.instance.getApplicationContext());
								statisticsData.speechRecoTime = (int) (endTime - startTime
												+ statisticsData.speechRecoTime);
								UpgradeDictionary$StatisticsData.getInstance(SogouIME.instance.getApplicationContext()).speechRecoCount++;
							}

							conn.disconnect();
							JsonResponse jsonResponse = new JsonResponse();
							jsonResponse.parse(result);
							// A negative status fails any chunk, not only the last, with code 4.
							if (jsonResponse.status < 0) {
								sendError(4);
								break; 
							}
							// sequenceNo < 0 means the last voice data
							if (this.sequenceNo < 0) {
								if (jsonResponse.status == 0) { // no result
									SpeechRecoStatistics.getInstance().sufEnd = System.currentTimeMillis();
									sendError(7);
									break; 
								}
								// Candidates are posted only while the engine is still recording;
								// intermediate chunks with a status of 0 or more produce no
								// message.
								if (handler != null && this.engine != null
										&& this.engine.isRecording()) {
									Message msgSend = handler.obtainMessage(SpeechRecoEngine.RECO_CANDIDATES_RECEIVED);
									msgSend.obj = jsonResponse.contents;
									msgSend.sendToTarget();
								}
							}
							break; 
						} else {
							conn.disconnect();
							break; 
						}
					} else { // fails to get response
						conn.disconnect();
						// With RECO_SENDING_MAX_RETRY at 2 this branch is taken on the third
						// failure (i = 2); only the start request reports it, with code 2, and a
						// failed data chunk ends silently.
						if (i >= RECO_SENDING_MAX_RETRY) {
							if (this.isStartRequest) { // Start Request
								if (handler != null && this.engine != null
										&& this.engine.isRecording()) {
									Message msgWarnning = this.handler
											.obtainMessage(SpeechRecoEngine.UPLOAD_ERROR);
									msgWarnning.arg1 = 2;
									msgWarnning.sendToTarget();
								}
							}
							break;
						}
						i++;
						continue;
					}
				}
			} catch (MalformedURLException e) {
				// MalformedURLException, SocketTimeoutException, ProtocolException and
				// UnsupportedEncodingException are all IOException subclasses, so they are caught
				// first to keep their own codes.
				e.printStackTrace();
				sendError(4);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				sendError(1);
			} catch (ProtocolException e) {
				e.printStackTrace();
				sendError(2);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				sendError(4);
			} catch (IOException e) {
				e.printStackTrace();
				// The generic I/O code becomes 11 when the device reports no network, otherwise 2.
				if (SogouIME.instance != null
						&& !Environment.isNetworkAvailable(SogouIME.instance)) {
					sendError(11);
				} else {
					sendError(2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendError(4);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				sendError(4);
			}
		}
	}

	/**
	 * Nothing is posted once the engine has stopped recording, so late errors from pooled uploads
	 * are dropped.
	 */
	private void sendError(int errorCode) {
		if (handler != null && this.engine != null
				&& this.engine.isRecording()) {
			Message msgWarnning = this.handler.obtainMessage(SpeechRecoEngine.UPLOAD_ERROR);
			msgWarnning.arg1 = errorCode;
			msgWarnning.sendToTarget();
		}
	}

	/**
	 * Reads the whole body in 2600-char blocks until end of stream, then closes the reader, which
	 * also closes the underlying stream.
	 */
	private static String readStream(InputStream is, String encoding) throws IOException {
		StringBuilder sBuilder = new StringBuilder();
		InputStreamReader input = new InputStreamReader(is, encoding);
		char[] tempBuf = new char[RESPONSE_BUFF_LEN];
		int l = 0;

		while ((l = input.read(tempBuf)) != -1) {
			sBuilder.append(tempBuf, 0, l);
		}
		input.close();
		return sBuilder.toString();
	}
}
