package com.evrovan.map.android.collecter.locationsource;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.CacheRecord;
import unnamed.CellInfo;
import unnamed.CellSnapshot;
import unnamed.CellTriggerListener;
import unnamed.CollectDao;
import unnamed.CollecterConfig;
import unnamed.GpsLocationReader;
import unnamed.LocationInfo;
import unnamed.CollectedWifiInfo;
import unnamed.WifiTriggerListener;

/**
 * Passive location sampler run by the input method. While started it listens for cell changes and
 * Wi-Fi broadcasts; on each it stores a cell sample (SoGouMapCTable) and a Wi-Fi sample
 * (SoGouMapFTable) when they are due, each with the last GPS fix. A sample is due when its key
 * (cell ids, bssids) differs from the last one stored or the last one is older than the config's
 * maxAgeMillis. A table holding maxRecords rows takes no more until the upload empties it.
 */
public final class CollecterTool {
    public static final String CELL_TABLE = "SoGouMapCTable";
    public static final String WIFI_TABLE = "SoGouMapFTable";

    /** The started tool, the one pause stops. */
    private static CollecterTool running;

    private final Context context;
    private final CollecterConfig config = new CollecterConfig();
    private final CollectDao dao;
    private final CellCollecter cellCollecter;
    private final WIFIReceiver wifiReceiver = new WIFIReceiver();
    private final GpsLocationReader gpsReader;

    private boolean tablesLoaded;
    private boolean listening;
    private String lastCellKey;
    private String lastWifiKey;
    private long lastCellTime;
    private long lastWifiTime;

    public CollecterTool(Context context) {
        this.context = context;
        dao = new CollectDao(context);
        cellCollecter = new CellCollecter(context);
        gpsReader = new GpsLocationReader(context);
    }

    /**
     * Opens the sample database, creating its tables. Run off the main thread before start.
     */
    public final synchronized void loadTables() {
        dao.open();
        tablesLoaded = true;
    }

    private int countRows(String table) {
        Cursor cursor = dao.queryTable(table);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Starts listening for cell and Wi-Fi changes; does nothing while already listening.
     */
    public final synchronized void start() {
        if (listening || !tablesLoaded) {
            return;
        }
        try {
            cellCollecter.startListening(new CellTriggerListener(this));
        } catch (Exception e) {
            // No telephony on this device: Wi-Fi samples only.
        }
        wifiReceiver.setWifiListener(new WifiTriggerListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(wifiReceiver, filter, Context.RECEIVER_EXPORTED);
        listening = true;
        running = this;
    }

    private synchronized void stop(boolean closeDatabase) {
        if (listening) {
            try {
                cellCollecter.stopListening();
            } catch (Exception e) {
            }
            wifiReceiver.setWifiListener(null);
            context.unregisterReceiver(wifiReceiver);
            listening = false;
        }
        if (closeDatabase && tablesLoaded) {
            dao.close();
            tablesLoaded = false;
        }
    }

    /**
     * Stops the running tool's listening (the screen went off); start resumes it. With
     * closeDatabase the database is closed too and loadTables must run again.
     */
    public static void pause(boolean closeDatabase) {
        CollecterTool tool = running;
        if (tool != null) {
            tool.stop(closeDatabase);
            if (closeDatabase) {
                running = null;
            }
        }
    }

    /**
     * Stores the cell and Wi-Fi samples that are due. Called by the cell and Wi-Fi listeners.
     */
    public static void collectIfDue(CollecterTool tool) {
        if (tool != null) {
            tool.collect(System.currentTimeMillis());
        }
    }

    private synchronized void collect(long now) {
        if (!listening || !tablesLoaded) {
            return;
        }
        CellSnapshot snapshot = new CellSnapshot();
        snapshot.location = gpsReader.getLastLocation();
        snapshot.cellInfo = cellCollecter.getCellInfo();
        if (snapshot.cellInfo != null && countRows(CELL_TABLE) < config.maxRecords.intValue()) {
            String key = snapshot.cellInfo.toCellString();
            if (key != null && isDue(key, lastCellKey, lastCellTime, now)) {
                int level = signalLevel(snapshot.cellInfo);
                if (store(CELL_TABLE, key, "cell", withLocation(snapshot.cellInfo.toJson(), snapshot.location), now, level)) {
                    lastCellKey = key;
                    lastCellTime = now;
                }
            }
        }
        CollectedWifiInfo wifi = WIFIReceiver.gainWifi(context);
        if (wifi != null && wifi.scanResults != null && !wifi.scanResults.isEmpty()
                && countRows(WIFI_TABLE) < config.maxRecords.intValue()) {
            String key = wifi.toBssidString();
            // SoGouMapFTable has no level column, so the Wi-Fi record carries none (rssi is in the data).
            if (isDue(key, lastWifiKey, lastWifiTime, now)) {
                if (store(WIFI_TABLE, key, "wifi", withLocation(wifi.toJson(), snapshot.location), now, 0)) {
                    lastWifiKey = key;
                    lastWifiTime = now;
                }
            }
        }
    }

    private boolean isDue(String key, String lastKey, long lastTime, long now) {
        return !key.equals(lastKey) || now - lastTime >= config.maxAgeMillis;
    }

    private static int signalLevel(CellInfo cellInfo) {
        return cellInfo.signalStrength == null ? 0 : cellInfo.signalStrength.gsmSignalStrength;
    }

    private boolean store(String table, String key, String type, JSONObject data, long now, int level) {
        ArrayList<CacheRecord> records = new ArrayList<CacheRecord>();
        records.add(new CacheRecord(key, type, data.toString(), now, level));
        int before = countRows(table);
        dao.insertRecords(records, table);
        return countRows(table) > before;
    }

    private static JSONObject withLocation(JSONObject data, LocationInfo location) {
        if (location == null) {
            return data;
        }
        try {
            JSONObject gps = new JSONObject();
            gps.put("longitude", location.longitude);
            gps.put("latitude", location.latitude);
            gps.put("altitude", location.altitude);
            gps.put("accuracy", location.accuracy);
            gps.put("speed", location.speed);
            gps.put("bearing", location.bearing);
            gps.put("fixTime", location.fixTime);
            gps.put("gainTime", location.timestamp);
            data.put("gps", gps);
        } catch (JSONException e) {
        }
        return data;
    }
}
