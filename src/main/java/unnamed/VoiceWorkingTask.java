/*
 * Runnable that marks the voice view WORKING, shows the working text with a cancel label and
 * progress, then draws the buffered audio as a waveform. It reads the stream's bytes as 16-bit
 * samples and then empties the stream.
 */
package unnamed;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.voice.VoiceInputView;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public final class VoiceWorkingTask implements Runnable {

    private ByteArrayOutputStream audioStream;

    private int startOffset;

    private int byteCount;

    private VoiceInputView voiceInputView;

    public VoiceWorkingTask(VoiceInputView vw, ByteArrayOutputStream stream, int startOffset, int
            byteCount) {
        voiceInputView = vw;
        audioStream = stream;
        this.startOffset = startOffset;
        this.byteCount = byteCount;
    }

    @Override
    public final void run() {
        VoiceInputView.setState(voiceInputView, VoiceInputView.State.WORKING);
        voiceInputView.hideBackground();
        VoiceInputView.updateDisplay(voiceInputView, true,
                VoiceInputView.getViewContext(voiceInputView).getText(R.string.voice_working), null,
                VoiceInputView.getViewContext(voiceInputView).getText(R.string.cancel));
        // The byte array is a copy taken before reset, so clearing the stream does not affect the
        // samples read here; pairs of bytes are read in native order.
        ShortBuffer buffer = ByteBuffer.wrap(audioStream.toByteArray()).order(ByteOrder
                .nativeOrder()).asShortBuffer();
        ((Buffer) buffer).position(0);
        // Empties the caller's stream after copying, so later writes start from zero.
        audioStream.reset();
        // Byte offsets are halved to sample indices because each sample is two bytes. For example,
        // startOffset 3200 and byteCount 6400 become 1600 and 3200.
        VoiceInputView.drawWave(voiceInputView, buffer, startOffset / 2, byteCount / 2);
    }
}
