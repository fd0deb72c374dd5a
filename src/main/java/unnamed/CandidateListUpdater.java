/*
 * Runnable that relabels candidate strings, loads them into the voice-results adapter and shows
 * the candidate dialog sized to fit them. Every run bumps a shared statistics counter. The rest
 * happens only when the IME reports dismissed and a voice results adapter exists; otherwise the
 * list is left untouched. The passed list is edited in place before it goes to the adapter, so the
 * caller's list object sees the relabelled entries.
 */
package unnamed;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

import java.util.List;

public final class CandidateListUpdater implements Runnable {

    private SogouIME ime;
    private List items; // candidate items to display

    public CandidateListUpdater(SogouIME ime, List list) {
        this.ime = ime;
        this.items = list;
    }

    @Override
    public final void run() {
        // Counted on every run, even when the condition below fails and nothing is shown.
        UpgradeDictionary$StatisticsData.getInstance(ime.getApplicationContext()).updateCount++;

        if (SogouIME.isDismissed(ime) && SogouIME.getVoiceResultsAdapter(ime) != null) {
            String hanziLabel = ime.getApplicationContext().getString(R.string.zouni_hanzi);
            String symbolLabel = ime.getApplicationContext().getString(R.string.zouni_zifuhua);
            // Entries equal to the first label get the second label appended
            for (int i = 0; i < items.size(); i++) {
                if (((String) items.get(i)).equals(hanziLabel)) {
                    items.set(i, hanziLabel + " " + symbolLabel);
                }
            }
            SogouIME.getVoiceResultsAdapter(ime).addResults(items);

            // More than five items: limit the list to half the screen height
            DisplayMetrics displayMetrics = ime.getResources().getDisplayMetrics();
            SogouIME.getCandidateListView(ime).requestLayout();
            ViewGroup.LayoutParams layoutParams = SogouIME.getCandidateListView(ime).getLayoutParams();
            // The adapter count is read after addResults. Example: with 6 results on a
            // 1920-pixel-high screen the height is 960; with 5 or fewer it is -2, the framework's
            // WRAP_CONTENT.
            if (SogouIME.getVoiceResultsAdapter(ime).getCount() > 5) {
                layoutParams.height = (int) ((double) displayMetrics.heightPixels * 0.5d);
            } else {
                layoutParams.height = -2;
            }
            SogouIME.getCandidateListView(ime).setLayoutParams(layoutParams);

            // Show candidate dialog
            SogouIME.getCandidateDialog(ime).show();
        }
    }
}
