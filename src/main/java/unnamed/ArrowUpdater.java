package unnamed;

/**
 * Told by VerticalCandidateView when its page changes, so the page arrows (buttons) can be
 * enabled or disabled.
 */
public interface ArrowUpdater {
    /**
     * Enables the arrows after the view's own hasPreviousPage and hasNextPage.
     */
    void update();

    /**
     * Enables the backward and forward arrows as given.
     */
    void update(boolean hasPrevious, boolean hasNext);
}
