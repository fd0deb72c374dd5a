package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultAgent;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultHandlerFactory;

/**
 * Result screen for Weixin codes: the link, an "open" button, and the input button of the
 * activity (clickListeners[0]).
 */
public final class WeixinResultView
{
    public ResultClickListener[] clickListeners = new ResultClickListener[2];
    private final ResultActivity activity;
    private final Intent intent;
    private final LayoutInflater inflater;
    private View resultView;

    public WeixinResultView(final ResultActivity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * As in ThemeResultView.createView, each call drops the old view and inflates a new one.
     */
    public final View createView(final boolean portrait) {
        Environment.unbindDrawablesAndRecyle(this.resultView);
        this.resultView = this.inflater.inflate(portrait ? R.layout.qr_result_info_view : R.layout.qr_result_info_view_land, null);
        final TextView typeText = (TextView) this.resultView.findViewById(R.id.type_textview);
        final TextView contentText = (TextView) this.resultView.findViewById(R.id.content_textview);
        final ImageView typeImage = (ImageView) this.resultView.findViewById(R.id.type_imageview);
        final Button openButton = (Button) this.resultView.findViewById(R.id.start_button);
        this.resultView.findViewById(R.id.start_button2).setVisibility(View.GONE);
        if (Environment.deviceMode) {
            this.resultView.findViewById(R.id.button_layout).setBackgroundDrawable(null);
        }
        typeText.setText(R.string.type_weixin);
        typeImage.setBackgroundResource(R.drawable.scan_text_img);
        openButton.setText(R.string.button_open_browser);
        if (this.intent != null) {
            final ResultAgent resultAgent = (ResultAgent) this.intent.getParcelableExtra("SCAN_RESULT");
            final Result result = new Result(resultAgent.getText(), resultAgent.getRawBytes(), resultAgent.getResultPoints(), resultAgent.getFormat(), resultAgent.getTimestamp());
            final ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this.activity, result, "WEIXIN", null);
            contentText.setText(resultHandler.getContentText());
            this.clickListeners[0] = new ResultClickListener(resultHandler, 0);
            this.clickListeners[1] = new ResultClickListener(resultHandler, 1);
            openButton.setOnClickListener(this.clickListeners[1]);
        }
        return this.resultView;
    }
}
