package com.sohu.inputmethod.dimensionalbarcode.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.ImeHarness;
import com.evrovan.inputmethod.luo.R;
import com.google.zxing.BarcodeFormat;
import com.sohu.inputmethod.dimensionalbarcode.CaptureActivityTest;
import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadManager;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.LocalServer;

/**
 * Each result type a scan gives, acted on through the result page's button.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private ImeHarness ime;

    @Before
    public void bindIme() {
        ime = new ImeHarness();
    }

    /** Scans text, checks the type the scan screen gave it, and opens the result page. */
    private static ResultActivity open(String text, BarcodeFormat format, String type) throws Exception {
        Intent intent = CaptureActivityTest.scan(text, format);
        assertEquals(type, intent.getStringExtra("TYPE"));
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /** Presses a button of the page and returns the activity it starts. */
    private static Intent press(ResultActivity page, int id) {
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void contactIsAddedToContacts() throws Exception {
        ResultActivity page = open("MECARD:N:Li Lei;TEL:13800000000;EMAIL:li@example.com;;", BarcodeFormat.QR_CODE, "CONTACT_TYPE");
        Intent insert = press(page, R.id.start_button);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Li Lei", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000000", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("li@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
    }

    @Test
    public void contactWithBareMessengerTagIsShown() throws Exception {
        ResultActivity page = open("BEGIN:VCARD\r\nN:Li Lei\r\nIMPP:QQ\r\nEND:VCARD", BarcodeFormat.QR_CODE, "CONTACT_TYPE");
        Intent insert = press(page, R.id.start_button);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Li Lei", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void emailIsSent() throws Exception {
        ResultActivity page = open("mailto:li@example.com", BarcodeFormat.QR_CODE, "EMAIL_TYPE");
        Intent send = press(page, R.id.start_button);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("li@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void phoneNumberIsDialled() throws Exception {
        ResultActivity page = open("tel:10010", BarcodeFormat.QR_CODE, "TEL_TYPE");
        Intent dial = press(page, R.id.start_button);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10010", dial.getDataString());
    }

    @Test
    public void smsIsComposed() throws Exception {
        ResultActivity page = open("smsto:10086:hello", BarcodeFormat.QR_CODE, "SMS_TYPE");
        Intent sms = press(page, R.id.start_button);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
    }

    @Test
    public void calendarEventIsAdded() throws Exception {
        ResultActivity page = open("BEGIN:VEVENT\r\nSUMMARY:Meet\r\nDTSTART:20240102T030000Z\r\nDTEND:20240102T040000Z\r\nEND:VEVENT",
                BarcodeFormat.QR_CODE, "CALENDER_TYPE");
        String shown = ((TextView) page.findViewById(R.id.content_textview)).getText().toString();
        assertTrue(shown, shown.contains("开始时间：") && shown.contains("结束时间："));
        Intent event = press(page, R.id.start_button);
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("Meet", event.getStringExtra("title"));
        assertEquals(1704164400000L, event.getLongExtra("beginTime", 0));
        assertEquals(1704168000000L, event.getLongExtra("endTime", 0));
    }

    @Test
    public void wifiNetworkIsAddedAndJoined() throws Exception {
        ResultActivity page = open("WIFI:T:WPA;S:home;P:secret123;;", BarcodeFormat.QR_CODE, "WIFI_TYPE");
        press(page, R.id.start_button);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"home\"", added.SSID);
        assertEquals("\"secret123\"", added.preSharedKey);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void productBarcodeIsSearched() throws Exception {
        ResultActivity page = open("6901234567892", BarcodeFormat.EAN_13, "PRODUCT_TYPE");
        Intent search = press(page, R.id.start_button);
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertTrue(search.getDataString(), search.getDataString().endsWith("6901234567892"));
    }

    @Test
    public void urlOpensInTheBrowser() throws Exception {
        ResultActivity page = open("http://www.portal.example/", BarcodeFormat.QR_CODE, "URL_TYPE");
        Intent view = press(page, R.id.start_url);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.portal.example/", view.getDataString());
    }

    // The server's lookup of a link to an .apk turns the URL page into the APK panel, whose
    // button downloads the file and hands it to the package installer.
    @Test
    public void apkLinkIsLookedUpAndDownloaded() throws Exception {
        // The download manager keeps the first context it is given; an earlier test's is gone.
        ReflectionHelpers.setStaticField(QrAPKDownloadManager.class, "instance", null);
        String base = LocalServer.start().getBase();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(NetWorkSettingInfoManager.PREF_SERVER_BASE, base).commit();
        ResultActivity page = open(base + "files/apk/sample.apk", BarcodeFormat.QR_CODE, "URL_TYPE");
        TextView name = (TextView) page.findViewById(R.id.apk_name_text);
        for (long end = System.currentTimeMillis() + 10000; name.length() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("sample", name.getText().toString());

        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent install = press(page, R.id.start_url);
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void themeCodeShowsTheTheme() throws Exception {
        ResultActivity page = open("Type:ssf \r\nName:Blue\r\nAuthor:Luo\r\nID:42", BarcodeFormat.QR_CODE, "THEME_TYPE");
        String shown = ((TextView) page.findViewById(R.id.theme_contents_text_view)).getText().toString();
        assertTrue(shown, shown.contains("Blue") && shown.contains("Luo"));
    }

    @Test
    public void weixinLinkIsInput() throws Exception {
        ResultActivity page = open("http://weixin.qq.com/r/abc", BarcodeFormat.QR_CODE, "WEIXIN");
        page.findViewById(R.id.input_result).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://weixin.qq.com/r/abc", ime.text());
    }
}
