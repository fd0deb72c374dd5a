/*
 * Callbacks for a slide gesture, selection of a candidate by index, and hiding of candidates.
 */
package unnamed;

public interface ImeCallback {
    public void onSlide(int offsetX, int offsetY, int totalTime);
    public void onCandidateSelected(int index);
    public void onCandidatesHidden();

}
