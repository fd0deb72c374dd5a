/*
 * Runnable that hides the voice view's background and, only while the view is WORKING, restarts
 * its progress animation.
 */
package unnamed;

import android.widget.ProgressBar;

import com.sohu.inputmethod.voice.VoiceInputView;

public final class ProgressAnimationTask implements Runnable {

    private VoiceInputView voiceInputView;

    public ProgressAnimationTask(VoiceInputView vw) {
        voiceInputView = vw;
    }

    @Override
    public final void run() {
        voiceInputView.hideBackground();
        // The cast below assumes getProgressView returns a ProgressBar; any other view type throws
        // ClassCastException.
        if (VoiceInputView.getState(voiceInputView) == VoiceInputView.State.WORKING) {
            // Toggle indeterminate mode so the progress animation restarts
            ((ProgressBar) VoiceInputView.getProgressView(voiceInputView)).setIndeterminate(false);
            ((ProgressBar) VoiceInputView.getProgressView(voiceInputView)).setIndeterminate(true);
        }
    }
}
