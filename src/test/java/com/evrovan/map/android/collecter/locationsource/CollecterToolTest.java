package com.evrovan.map.android.collecter.locationsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CollectDao;

@RunWith(RobolectricTestRunner.class)
public class CollecterToolTest {

    private static int rows(Context context, String table) {
        CollectDao dao = new CollectDao(context);
        dao.open();
        Cursor cursor = dao.queryTable(table);
        int count = cursor.getCount();
        cursor.close();
        dao.close();
        return count;
    }

    @Test
    public void wifiScanStoresCellAndWifiSamplesUntilPaused() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("46000");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4321, 1234);
        shadowOf(telephony).setCellLocation(cell);
        ScanResult scan = new ScanResult();
        scan.BSSID = "00:11:22:33:44:55";
        scan.SSID = "office";
        scan.level = -50;
        scan.frequency = 2412;
        scan.capabilities = "[WPA2]";
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(scan));

        // As the input method starts it: tables loaded off the main thread, then listening.
        CollecterTool tool = new CollecterTool(app);
        tool.loadTables();
        tool.start();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, rows(app, CollecterTool.CELL_TABLE));
        assertEquals(1, rows(app, CollecterTool.WIFI_TABLE));

        // The same cell and access points again are not due yet.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(app, CollecterTool.WIFI_TABLE));

        // After the screen goes off (pause) a new access point is not collected.
        CollecterTool.pause(false);
        scan.BSSID = "66:77:88:99:aa:bb";
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(app, CollecterTool.WIFI_TABLE));

        // Resumed with the keyboard, it is.
        tool.start();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(app, CollecterTool.WIFI_TABLE));
        assertTrue(rows(app, CollecterTool.CELL_TABLE) >= 1);
        CollecterTool.pause(true);
    }
}
