package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;

/**
 * Uploads the collected cell and Wi-Fi samples (request type 22, action
 * sogou.action.upload.mapcollectdata). The rows of both sample tables of CollectDao go out as
 * text, one row a line with its columns separated by ','; the lines of each table follow a line
 * "#table". When the server takes them, both tables are emptied.
 */
public final class SafeCollectUploader implements Request.WorkProcessInterface {

    private static final String[] TABLES = {"SoGouMapCTable", "SoGouMapFTable"};

    private final Context context;
    private final InternetConnection connection;
    private boolean uploaded;

    public SafeCollectUploader(Context context) {
        this.context = context;
        connection = new InternetConnection(context, Environment.messageTmpXml);
    }

    @Override
    public final void stopRequest(Request request) {
        CollectDao dao = new CollectDao(context);
        dao.open();
        try {
            StringBuilder body = new StringBuilder();
            int rows = 0;
            for (String table : TABLES) {
                body.append('#').append(table).append('\n');
                Cursor cursor = dao.queryTable(table);
                if (cursor == null) {
                    continue;
                }
                try {
                    while (cursor.moveToNext()) {
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            if (i > 0) {
                                body.append(',');
                            }
                            body.append(cursor.getString(i));
                        }
                        body.append('\n');
                        rows++;
                    }
                } finally {
                    cursor.close();
                }
            }
            if (rows == 0) {
                return;
            }
            uploaded = connection.uploadCollectData(body.toString()) == 200;
            if (uploaded) {
                for (String table : TABLES) {
                    dao.deleteTable(table);
                }
            }
        } finally {
            dao.close();
        }
    }

    @Override
    public final void startRequest(Request request) {}

    @Override
    public final void onPrepare() {}

    @Override
    public final void onPause() {
        connection.finishRequest();
    }

    @Override
    public final void onResume() {}

    @Override
    public final void onCancel() {}

    @Override
    public final void onRequestFinished(Request request) {}

    @Override
    public final void setForegroundListener(ForegroundWindowListener listener) {}

    @Override
    public final boolean isRunning() {
        return uploaded;
    }
}
