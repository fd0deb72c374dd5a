package unnamed;

import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Message;

import com.sohu.inputmethod.multimedia.AudioSendView;
import com.sohu.inputmethod.voice.encode.SpeexIMEInterface;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The recording thread of the voice clip screen: it writes the microphone's PCM to the view's
 * pcm file while the view is recording (state 2). When the user lets go (state 6) it Speex-encodes
 * the clip and posts message 1 to start its upload; any other end (a reset, a released view)
 * drops the clip.
 */
public final class UploadThread extends Thread {

    private final AudioSendView view;

    public UploadThread(AudioSendView view, byte mode) {
        this.view = view;
    }

    @Override
    public void run() {
        AudioRecord record = AudioSendView.getAudioRecord(view);
        FileOutputStream out = AudioSendView.getOutputStream(view);
        byte[] buffer = AudioSendView.getBuffer(view);
        long start = System.currentTimeMillis();
        boolean failed = false;
        try {
            record.startRecording();
            view.handler.sendEmptyMessage(0);
            while (AudioSendView.getState(view) == 2) {
                int read = record.read(buffer, 0, AudioSendView.getBufferSize(view));
                if (read > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            record.stop();
            record.release();
            AudioSendView.clearAudioRecord(view);
            StreamUtil.closeStream(out);
        }
        AudioSendView.setRecordedTime(view, System.currentTimeMillis() - start);
        view.handler.sendEmptyMessage(9);
        if (failed || AudioSendView.getState(view) != 6 || AudioSendView.isFinished(view)) {
            new File(AudioSendView.getPcmPath(view)).delete();
            if (failed) {
                view.handler.sendEmptyMessage(10);
            }
            return;
        }

        SpeexIMEInterface speex = AudioSendView.getSpeexInterface(view);
        boolean encoded = false;
        try {
            speex.open(SpeexIMEInterface.DEFAULT_SPEECH_REC_QUALITY, SpeexIMEInterface.LOW_BAND,
                    SpeexIMEInterface.DEFAULT_MULTIMEDIA_QUALITY, SpeexIMEInterface.DEFUALT_MULTIMEDIA_CHANNAL);
            encoded = speex.encodeToRaw(AudioSendView.getPcmPath(view), AudioSendView.getEncodedPath(view), false);
            speex.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!encoded) {
            view.handler.sendEmptyMessage(10);
            return;
        }
        String serialNo = String.valueOf(System.currentTimeMillis());
        AudioSendView.setSerialNo(view, serialNo);
        File encodedFile = new File(AudioSendView.getEncodedPath(view));
        Bundle bundle = new Bundle();
        bundle.putLong("filesize", encodedFile.length());
        bundle.putString("rawfilepath", AudioSendView.getPcmPath(view));
        bundle.putString("filepath", AudioSendView.getEncodedPath(view));
        bundle.putString("filename", encodedFile.getName());
        bundle.putInt("filetype", 2);
        // the clip's length in seconds
        bundle.putDouble("filelength", AudioSendView.getRecordedTime(view) / 1000.0);
        bundle.putInt("sampleRate", AudioSendView.getSampleRate(view));
        bundle.putString("upload_serial_no", serialNo);
        Message msg = view.handler.obtainMessage(1);
        msg.setData(bundle);
        msg.sendToTarget();
    }
}
