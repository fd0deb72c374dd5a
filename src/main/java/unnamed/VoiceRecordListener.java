/*
 * Receives recognizer callbacks on behalf of a VoiceInput. It buffers incoming audio samples as
 * bytes, passes volume to the view as a mic level, and records state codes on the VoiceInput. When
 * the call goes idle, it hands the view the buffered audio from startOffset to the current end and
 * notifies the UI listener. The finished flag is false until idle and is passed to showError so
 * the error display can tell whether recording had completed.
 */
package unnamed;

import com.evrovan.speech.listener.OutsideCallListener;
import com.evrovan.speech.utils.SpeechRecoStatistics;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import com.sohu.inputmethod.voice.VoiceInput;
import com.sohu.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

public final class VoiceRecordListener implements OutsideCallListener {

    private VoiceInput voiceInput;

    private ByteArrayOutputStream audioBuffer;

    private int startOffset;

    private boolean finished;

    /**
     * The buffer is created here, so it is non-null from the start; clearBuffer resets and closes
     * it but does not null the field.
     */
    private VoiceRecordListener(VoiceInput vi) {
        voiceInput = vi;
        audioBuffer = new ByteArrayOutputStream();
        finished = false;
    }

    public VoiceRecordListener(VoiceInput vi, byte unused) {
        this(vi);
    }

    public final void clearBuffer() {
        if (audioBuffer != null) {
            audioBuffer.reset();
            StreamUtil.closeStream(audioBuffer);
        }
    }

    @Override
    public final void onCallStarted() {
        if (VoiceInput.getView(voiceInput) != null) {
            VoiceInput.getView(voiceInput).startWave();
        }
    }

    @Override
    public final void onCallEnded() {
        finished = false;
        if (audioBuffer != null) {
            // Marks the buffer size at call end; onCallIdle later passes this value and the
            // then-current size to showAudio.
            startOffset = audioBuffer.size();
        }
    }

    @Override
    public final void onResultsReceived(List results) {
        VoiceInput.setState(voiceInput, 0);
        VoiceInput.handleResults(voiceInput, results);
    }

    @Override
    public final void onStateChanged(int newState) {
        // The callback value is stored as the statistics error code and passed on to showError
        // together with the finished flag.
        VoiceInput.setState(voiceInput, 3);
        SpeechRecoStatistics.getInstance().errorCode = newState;
        VoiceInput.showError(voiceInput, newState, finished);
    }

    @Override
    public final void onAudioData(short[] data) {
        if (audioBuffer != null) {
            // Store each sample as two bytes, low byte first
            for (short shortValue : data) {
                try {
                    // Casting keeps the low 8 bits, then the shift takes the high 8. For example,
                    // 0x1234 writes 0x34 and then 0x12.
                    audioBuffer.write((byte) shortValue);
                    audioBuffer.write((byte) (shortValue >> 8));
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public final void onCallIdle() {
        if (audioBuffer != null) {
            // If idle arrives before any result was received, the no-result counter in the
            // statistics data is incremented.
            if (!VoiceInput.isResultReceived(voiceInput)) {
                UpgradeDictionary$StatisticsData.getInstance(VoiceInput.getContext(voiceInput)).voiceNoResultCount++;
            }
            // Set before showAudio and the listener call, so any error reported after this point
            // is shown as occurring after recording finished.
            finished = true;
            VoiceInput.setState(voiceInput, 2);
            if (VoiceInput.getView(voiceInput) != null && audioBuffer != null) {
                SpeechRecoStatistics.getInstance().sufStart = System.currentTimeMillis();
                VoiceInput.getView(voiceInput).showAudio(audioBuffer, startOffset,
                        audioBuffer.size());
            }
            // The last result is set to the current time in milliseconds as a decimal string, and
            // the UI listener receives that same string.
            VoiceInput.setLastResult(voiceInput, String.valueOf(System.currentTimeMillis()));
            VoiceInput.enabled = false;
            VoiceInput.getUiListener(voiceInput).onRecordFinished(VoiceInput.getLastResult(voiceInput));
        }
    }

    @Override
    public final void onVolumeChanged(float volume) {
        // Maps volume linearly: 0 becomes 15, 1 becomes 30 and -1 becomes 0.
        float level = volume * 15.0F + 15.0F;
        if (VoiceInput.getView(voiceInput) != null) {
            VoiceInput.getView(voiceInput).setMicLevel(level);
        }
    }
}
