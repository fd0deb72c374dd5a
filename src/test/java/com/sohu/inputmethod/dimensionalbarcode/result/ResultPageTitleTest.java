package com.sohu.inputmethod.dimensionalbarcode.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.google.zxing.BarcodeFormat;
import com.sohu.inputmethod.dimensionalbarcode.CaptureActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Texts: a scan's result page claims no type in its title bar; the page names the type itself. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTitleTest {

    @Test
    public void titleBarClaimsNoTypeAndThePageNamesIt() throws Exception {
        new ImeHarness();
        String[][] scans = {{"tel:10010", "TEL_TYPE"}, {"mailto:li@example.com", "EMAIL_TYPE"}};
        for (String[] scan : scans) {
            ResultActivity page = Robolectric.buildActivity(ResultActivity.class,
                    CaptureActivityTest.scan(scan[0], BarcodeFormat.QR_CODE)).setup().get();
            ViewGroup bar = page.findViewById(R.id.qr_title_bar);
            TextView title = (TextView) bar.getChildAt(1);
            assertEquals(page.getString(R.string.qr_result_title), title.getText().toString());
            assertFalse(page.getString(R.string.type_text).equals(title.getText().toString()));
            String type = ((TextView) page.findViewById(R.id.type_textview)).getText().toString();
            assertEquals(page.getString("TEL_TYPE".equals(scan[1]) ? R.string.type_tel : R.string.type_email), type);
        }
    }
}
