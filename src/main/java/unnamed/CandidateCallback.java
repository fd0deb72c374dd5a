package unnamed;

/**
 * How the IME shows the candidates of one kind of input (pinyin, English, symbols).
 */
public interface CandidateCallback {
    /**
     * Shows the candidates for the current input.
     */
    void showCandidates();

    /**
     * Refreshes the shown candidates; isForceUpdate redraws them even when nothing changed.
     */
    void updateCandidates(boolean isForceUpdate);
}
