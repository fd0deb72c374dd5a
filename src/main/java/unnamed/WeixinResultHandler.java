package unnamed;

import com.google.zxing.client.result.ParsedResult;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;

/**
 * Handles a Weixin code, a link on weixin.qq.com: action 0 puts the link into the edit box, action
 * 1 opens it.
 */
public final class WeixinResultHandler extends ResultHandler {

    public WeixinResultHandler(ResultActivity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public final void performAction(int index) {
        String link = parsedResult.getDisplayResult();
        ResultActivity.finishOnStop = false;
        switch (index) {
        case 0:
            activity.finishWithResult(link);
            break;
        case 1:
            openUrl(link);
            break;
        }
    }
}
