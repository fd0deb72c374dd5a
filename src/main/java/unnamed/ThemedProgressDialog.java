/*
 * A themed progress dialog whose settings may be given before its views exist. Each setter writes
 * to the ProgressBar once onCreate has inflated it, and otherwise keeps the value in a field that
 * onCreate replays. Calling setStyle(1) before the first show picks the layout with count and
 * percent text, which ProgressUpdateHandler refreshes through requestTextUpdate; any other style
 * uses a plain layout. onStart and onStop toggle showing, which setProgress and updateProgress
 * check, and release tears the views down.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;

import java.text.NumberFormat;

public final class ThemedProgressDialog extends AlertDialog {
    /**
     * These fields hold values given while progressBar is null; onCreate replays them.
     */
    private Drawable indeterminateDrawable;
    private boolean indeterminate;
    private CharSequence pendingMessage;
    private boolean showing;
    private int max;
    private int progress;
    private Drawable progressDrawable;
    private int secondaryProgress;
    private int progressIncrement;
    private int secondaryIncrement;
    private int style;
    /**
     * Package-private so ProgressUpdateHandler can read the bar, the views and the formats.
     */
    ProgressBar progressBar;
    private TextView messageView;
    TextView numberView;
    TextView percentView;
    private Handler textHandler;
    String progressFormat;
    NumberFormat percentFormat;
    private boolean topLayout;

    /**
     * style starts at 0, so the plain layout is used unless setStyle(1) runs before onCreate.
     */
    private ThemedProgressDialog(Context context, byte b) {
        super(context, R.style.Theme_ProgressDialog);
        style = 0;
        topLayout = false;
    }

    public ThemedProgressDialog(Context context) {
        this(context, (byte)0);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The layout is chosen only here, so style must be set before the dialog is first created.
        if (style == 1) {
            textHandler = new ProgressUpdateHandler(this);
            view = inflater.inflate(R.layout.alert_progress_dialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            numberView = (TextView) view.findViewById(R.id.progress_number);
            // The count format takes two integers, filled in as current and max.
            StringBuilder sb = new StringBuilder("%d/%d");
            CharSequence rateText = null;
            if (!TextUtils.isEmpty(rateText)) {
                sb.append(" ");
                sb.append(rateText);
            }
            progressFormat = sb.toString();
            percentView = (TextView) view.findViewById(R.id.progress_percent);
            // Percent text has no fraction digits; in an English locale a ratio of 0.504 shows as
            // 50%.
            percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMaximumFractionDigits(0);

            messageView = (TextView) view.findViewById(android.R.id.message);
            view.findViewById(R.id.content);
            topLayout = true;
            setView(view);
        } else {
            view = inflater.inflate(R.layout.progress_dialog, null);
            progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
            messageView = (TextView) view.findViewById(R.id.message);
            view.findViewById(R.id.content);
            topLayout = false;
            setView(view);
        }

        // Stored values are replayed only when positive, so a stored zero leaves the bar at its
        // own default.
        if (max > 0) {
            setMax(max);
        }
        if (progress > 0) {
            progressBar.setProgress(progress);
            requestTextUpdate();
        }
        if (secondaryProgress > 0) {
            int i = secondaryProgress;
            if (progressBar != null) {
                progressBar.setSecondaryProgress(i);
                requestTextUpdate();
            } else {
                secondaryProgress = i;
            }
        }
        if (progressIncrement > 0) {
            int i = progressIncrement;
            if (progressBar != null) {
                progressBar.incrementProgressBy(i);
                requestTextUpdate();
            } else {
                progressIncrement += i;
            }
        }
        if (secondaryIncrement > 0) {
            int i = secondaryIncrement;
            if (progressBar != null) {
                progressBar.incrementSecondaryProgressBy(i);
                requestTextUpdate();
            } else {
                secondaryIncrement += i;
            }
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        // indeterminate is replayed even when false, and the single text refresh after it covers a
        // dialog with no stored progress.
        setIndeterminate(indeterminate);
        requestTextUpdate();

        // setView must come before super.onCreate, which installs the dialog content including
        // that view.
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        showing = true;
    }

    @Override
    protected final void onStop() {
        super.onStop();
        showing = false;
    }

    /**
     * Before onStart the value is only stored; since onCreate runs before onStart, the replay
     * applies it.
     */
    public final void setProgress(int i) {
        if (showing) {
            progressBar.setProgress(i);
            requestTextUpdate();
        } else {
            progress = i;
        }
    }

    /**
     * Formats the same text as ProgressUpdateHandler, but at once and from the given value. While
     * showing it needs the style 1 layout, since only that layout supplies numberView and
     * percentView.
     */
    public final void updateProgress(int progress) {
        if (showing) {
            progressBar.setProgress(progress);
            double ratio = 0d;
            int max = progressBar.getMax();
            String s;
            if (max > 0) {
                s = String.format(progressFormat, Integer.valueOf(progress / 1024), Integer.valueOf(max / 1024));
                StringBuilder sb = new StringBuilder(s);
                sb.append("K");
                numberView.setText(sb.toString());
                ratio = (double) progress / (double) max;
                s = percentFormat.format(ratio);
            } else {
                numberView.setText(String.format(progressFormat, Integer.valueOf(0), Integer.valueOf(0)));
                String format = percentFormat.format(0L);
                s = format;
            }
            SpannableString ss = new SpannableString(s);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            percentView.setText(ss);
        } else {
            this.progress = progress;
        }
    }

    /**
     * Unlike setProgress, this tests progressBar, so after onCreate it applies even when the
     * dialog is not showing.
     */
    public final void setMax(int i) {
        if (progressBar != null) {
            progressBar.setMax(i);
            requestTextUpdate();
        } else {
            max = i;
        }
    }

    private void setProgressDrawable(Drawable drawable) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(drawable);
        } else {
            progressDrawable = drawable;
        }
    }

    private void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    public final void setIndeterminate(boolean flag) {
        if (progressBar != null) {
            progressBar.setIndeterminate(flag);
        } else {
            indeterminate = flag;
        }
    }

    /**
     * Before onCreate the message is kept, and the replay passes it back in.
     */
    @Override
    public final void setMessage(CharSequence cs) {
        if (progressBar != null) {
            if (style == 1) {
                messageView.setText(cs);
            } else {
                messageView.setText(cs);
            }
        } else {
            pendingMessage = cs;
        }
    }

    public final void setStyle(int i) {
        style = i;
    }

    /**
     * Only style 1 has a handler and text views. The message is queued, so the text refresh runs
     * later on the handler's looper.
     */
    private void requestTextUpdate() {
        if (style == 1) {
            textHandler.sendEmptyMessage(0);
        }
    }

    /**
     * topLayout, set in onCreate, picks which root to unbind. Clearing progressBar at the end
     * makes later setters store their values in fields again.
     */
    public final void release()
    {
        if(topLayout)
            Environment.unbindDrawablesAndRecyle(findViewById(R.id.alert_dialog_top));
        else
            Environment.unbindDrawablesAndRecyle(findViewById(R.id.body));
        setOnCancelListener(null);
        setOnKeyListener(null);
        setProgressDrawable(null);
        setIcon(null);
        setIndeterminateDrawable(null);
        setView(null);
        progressBar = null;
        messageView = null;
        numberView = null;
        percentView = null;
    }

}
