/*
 * Builds the result screen for non-theme scan types. createView inflates a portrait or landscape
 * layout and picks the label, icon, button text and statistics counter from the type string. It
 * then rebuilds the scanned Result from the intent's SCAN_RESULT ResultAgent, asks
 * ResultHandlerFactory for a handler and wires the buttons to ResultClickListener indices. Each
 * call replaces the previous view and its cached child views, so createView can be called again,
 * for instance with the other orientation.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultAgent;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultHandlerFactory;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class ResultInfoView
{
    /**
     * Base width of each product-type button, scaled by Environment.getFractionBaseDensity in
     * createView; the height uses a base of 44.
     */
    private int buttonWidthDp = 146;
    /**
     * Holds the index-0 listener; createView creates it but does not attach it to a button.
     */
    public ResultClickListener primaryClickListener;
    private ResultClickListener secondaryClickListener;
    private ResultClickListener tertiaryClickListener;
    private ResultActivity activity = null;
    private String type;
    private boolean isPortrait;
    private LayoutInflater inflater;
    private int imageResId;
    private String typeLabel;
    private String content;
    private Result barcodeData;
    /**
     * Built by ResultHandlerFactory for the current type; every click listener created in
     * createView delegates to it.
     */
    private ResultHandler resultHandler;
    private Intent intent;
    private View resultView;
    private TextView typeText;
    private TextView contentText;
    private ImageView typeImage;
    private LinearLayout buttonLayout;
    private LinearLayout contentLayout;
    private Button primaryButton;
    private Button secondaryButton;

    public ResultInfoView(final ResultActivity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
        this.inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
    }

    /**
     * Returns a freshly inflated result view for the given type and orientation. With a null
     * intent, only button visibility and button text are set: no label, icon, content or click
     * listeners.
     */
    public final View createView(final String type, final boolean isPortrait) {
        // Hands the old view to Environment.unbindDrawablesAndRecyle before the field is cleared
        // and reinflated; on the first call this passes null.
        Environment.unbindDrawablesAndRecyle(this.resultView);
        this.resultView = null;
        this.type = type;
        this.isPortrait = isPortrait;
        this.resultView = this.inflater.inflate(isPortrait ? R.layout.qr_result_info_view : R.layout.qr_result_info_view_land, null);
        this.typeText = (TextView)this.resultView.findViewById(R.id.type_textview);
        this.contentText = (TextView)this.resultView.findViewById(R.id.content_textview);
        this.typeImage = (ImageView)this.resultView.findViewById(R.id.type_imageview);
        this.buttonLayout = (LinearLayout)this.resultView.findViewById(R.id.button_layout);
        this.contentLayout = (LinearLayout)this.resultView.findViewById(R.id.content_layout);
        this.resultView.findViewById(R.id.imageview_layout);
        this.primaryButton = (Button)this.resultView.findViewById(R.id.start_button);
        this.secondaryButton = (Button)this.resultView.findViewById(R.id.start_button2);
        if ("PRODUCT_TYPE".equals(this.type)) {
            // product results show two equally sized buttons
            this.secondaryButton.setVisibility(View.VISIBLE);
            // Both buttons get the same scaled size, cast to int; with a factor of 1.5 that is 219
            // by 66 pixels.
            final int n3 = (int)(this.buttonWidthDp * Environment.getFractionBaseDensity(this.activity));
            final int n4 = (int)(44.0f * Environment.getFractionBaseDensity(this.activity));
            final LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)this.primaryButton.getLayoutParams();
            layoutParams2.width = n3;
            layoutParams2.height = n4;
            this.primaryButton.setLayoutParams(layoutParams2);
            final LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)this.secondaryButton.getLayoutParams();
            layoutParams3.width = n3;
            layoutParams3.height = n4;
            this.secondaryButton.setLayoutParams(layoutParams3);
        }
        else {
            this.secondaryButton.setVisibility(View.GONE);
        }
        // When Environment.deviceMode is set, the button bar's background is removed.
        if (Environment.deviceMode) {
            this.buttonLayout.setBackgroundDrawable(null);
        }
        // Each branch increments its own counter in the shared statistics object, so every call to
        // createView counts again. Any unmatched type, null included, falls through to the text
        // branch with a web-search button.
        if ("PRODUCT_TYPE".equals(this.type)) {
            UpgradeDictionary$StatisticsData.getInstance(this.activity.getApplicationContext()).productScanCount++;
            this.typeLabel = this.activity.getString(R.string.type_barcode);
            this.imageResId = R.drawable.scan_product_img;
            this.primaryButton.setText(R.string.button_taobao_search);
            this.secondaryButton.setText(R.string.button_sogou_search);
        }
        else if ("WIFI_TYPE".equals(this.type)) {
            UpgradeDictionary$StatisticsData.getInstance(this.activity.getApplicationContext()).wifiScanCount++;
            this.typeLabel = this.activity.getString(R.string.type_wifi);
            this.imageResId = R.drawable.scan_wifi_img;
            this.primaryButton.setText(R.string.button_wifi);
        }
        else if ("SMS_TYPE".equals(this.type)) {
            UpgradeDictionary$StatisticsData.getInstance(this.activity.getApplicationContext()).smsScanCount++;
            this.typeLabel = this.activity.getString(R.string.type_sms);
            this.imageResId = R.drawable.scan_sms_img;
            this.primaryButton.setText(R.string.button_sms);
        }
        else if ("EMAIL_TYPE".equals(this.type)) {
            UpgradeDictionary$StatisticsData.getInstance(this.activity.getApplicationContext()).emailScanCount++;
            this.typeLabel = this.activity.getString(R.string.type_email);
            this.imageResId = R.drawable.scan_email_img;
            this.primaryButton.setText(R.string.button_email);
        }
        else if ("CALENDER_TYPE".equals(this.type)) {
            UpgradeDictionary$StatisticsData.getInstance(this.activity.getApplicationContext()).calendarScanCount++;
            this.typeLabel = this.activity.getString(R.string.type_calender);
            this.imageResId = R.drawable.scan_calendar_img;
            this.primaryButton.setText(R.string.button_add_calendar);
        }
        else if ("CONTACT_TYPE".equals(this.type)) {
            UpgradeDictionary$StatisticsData.getInstance(this.activity.getApplicationContext()).contactScanCount++;
            this.typeLabel = this.activity.getString(R.string.type_contact);
            this.imageResId = R.drawable.scan_contact_img;
            this.primaryButton.setText(R.string.button_add_contact);
        }
        else if ("TEL_TYPE".equals(this.type)) {
            UpgradeDictionary$StatisticsData.getInstance(this.activity.getApplicationContext()).telScanCount++;
            this.typeLabel = this.activity.getString(R.string.type_tel);
            this.imageResId = R.drawable.scan_tel_img;
            this.primaryButton.setText(R.string.button_dial);
        }
        else {
            UpgradeDictionary$StatisticsData.getInstance(this.activity.getApplicationContext()).textScanCount++;
            this.typeLabel = this.activity.getString(R.string.type_text);
            this.imageResId = R.drawable.scan_text_img;
            this.primaryButton.setText(R.string.button_web_search);
        }
        if (this.intent != null) {
            // The parcelled ResultAgent is turned back into a Result carrying text, raw bytes,
            // points, format and timestamp. No Handler is passed to the factory here.
            final ResultAgent resultAgent = (ResultAgent)this.intent.getParcelableExtra("SCAN_RESULT");
            this.barcodeData = new Result(resultAgent.getText(), resultAgent.getRawBytes(), resultAgent.getResultPoints(), resultAgent.getFormat(), resultAgent.getTimestamp());
            this.resultHandler = ResultHandlerFactory.makeResultHandler(this.activity, this.barcodeData, this.type, null);
            final CharSequence contentText = this.resultHandler.getContentText();
            this.typeImage.setBackgroundResource(this.imageResId);
            this.typeText.setText(this.typeLabel);
            this.content = contentText.toString();
            this.contentText.setText(this.content);
            // Landscape content longer than 40 characters gets a top margin of 8 scaled units, for
            // example 16 pixels at a factor of 2.0.
            if (!this.isPortrait && this.content.length() > 40) {
                ((ViewGroup.MarginLayoutParams)this.contentLayout.getLayoutParams()).topMargin = (int)(8.0f * Environment.getFractionBaseDensity(this.activity));
            }
            // For product results, the primary button runs action 2 and the second button runs
            // action 1. For other types, the primary button runs action 1.
            this.primaryClickListener = new ResultClickListener(this.resultHandler, 0);
            this.secondaryClickListener = new ResultClickListener(this.resultHandler, 1);
            if ("PRODUCT_TYPE".equals(this.type)) {
                this.tertiaryClickListener = new ResultClickListener(this.resultHandler, 2);
                this.secondaryButton.setOnClickListener(this.secondaryClickListener);
                this.primaryButton.setOnClickListener(this.tertiaryClickListener);
            }
            else {
                this.primaryButton.setOnClickListener(this.secondaryClickListener);
            }
        }
        return this.resultView;
    }
}
