/*
 * Runnable that asks a progress voice view to redraw. Posting it lets invalidate() run on
 * whichever thread executes it.
 */
package unnamed;

import com.sohu.inputmethod.multimedia.ProgressVoiceView;

public final class ProgressVoiceViewInvalidator implements Runnable {
  
    private ProgressVoiceView view;

    public ProgressVoiceViewInvalidator(ProgressVoiceView voiceView) {
        super();
        view = voiceView;
    }

    @Override
    public void run() {
        view.invalidate();
    }


}
