/*
 * Limits the feedback edit box by GBK byte count instead of character count. It works out the byte
 * length the whole text would have once the replaced range is swapped for the incoming text. If
 * that reaches the maximum, it shows a toast and rejects the edit; otherwise it cancels any
 * current toast and the superclass's character-length limit still applies.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.FeedBackActivity;

import java.io.UnsupportedEncodingException;

public final class ByteLengthFilter extends InputFilter.LengthFilter {

    private FeedBackActivity activity;

    public ByteLengthFilter(FeedBackActivity activity, int i) {
        super(i);
        this.activity = activity;
    }

    @Override
    public final CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l) {
        try {
        	int curLen = 0;
        	if (k < l) {
        		String str = FeedBackActivity.getFeedbackEdit(activity).getText().subSequence(k, l).toString();
        		curLen = str.getBytes("GBK").length;
        	}
        	int modLen = 0;
        	if (i < j) {
        		String str = charsequence.subSequence(i, j).toString();
        		modLen = str.getBytes("GBK").length;
        	}
        	int tolLen = FeedBackActivity.getFeedbackEdit(activity).getText().toString().getBytes("GBK").length;
    		// For example, if the text is 10 bytes and one ASCII character (1 byte) is replaced by
    		// a Chinese character (2 GBK bytes), then newLen = 10 + 2 - 1 = 11.
    		int newLen = tolLen + modLen - curLen;
    		if (newLen >= FeedBackActivity.getMaxFeedbackLength()) {
    			FeedBackActivity.showToast(activity, (CharSequence) activity.getString(R.string.txt_max_words));
    			// Returning an empty string drops the incoming text, so the field is left
    			// unchanged.
    			return "";
    		}else if (FeedBackActivity.getToast(activity) != null){
    			FeedBackActivity.getToast(activity).cancel();
    		}
		} catch (UnsupportedEncodingException e) {
			// If GBK encoding is unavailable, the byte check is skipped and only the superclass
			// limit applies.
			e.printStackTrace();
		}

        return super.filter(charsequence, i, j, spanned, k, l);
    }

}
