/*
 * Rewrites a ThemedProgressDialog's count and percent text from its progress bar each time a
 * message arrives, whatever its what value. The dialog creates this handler for style 1 and posts
 * to it from requestTextUpdate.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

final class ProgressUpdateHandler extends Handler {
    private ThemedProgressDialog dialog;

    ProgressUpdateHandler(ThemedProgressDialog d) {
        super();
        dialog = d;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int progress = dialog.progressBar.getProgress();
        double ratio = 0d;
        int max = dialog.progressBar.getMax();
        String s;
        // Counts show in units of 1024 with a K suffix: progress 5120 of max 10240 gives "5/10K"
        // and a ratio of 0.5. With max 0 both texts show zero, which keeps the ratio from becoming
        // NaN.
        if (max > 0) {
            s = String.format(dialog.progressFormat,
                    Integer.valueOf(progress / 1024),
                    Integer.valueOf(max / 1024));
            StringBuilder sb = new StringBuilder(s);
            sb.append("K");
            dialog.numberView.setText(sb.toString());
            ratio = (double) progress / (double) max;
            s = dialog.percentFormat.format(ratio);
        } else {
            dialog.numberView.setText(String.format(dialog.progressFormat, Integer.valueOf(0), Integer.valueOf(0)));
            String format = dialog.percentFormat.format(0L);
            s = format;
        }
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.percentView.setText(ss);
    }
}
