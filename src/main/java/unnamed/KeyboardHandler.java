package unnamed;

import android.os.Handler;
import android.os.Message;

import com.sohu.inputmethod.ui.KeyboardView;

/**
 * Delayed work of KeyboardView. Message 3 repeats a held key: arg1 is the key index for the first
 * repeat of a key not yet sent (the delete key), or -1 to send the pending key again; it then
 * reposts itself every 50 ms until the view removes it on release. Message 4 is a long press.
 */
public final class KeyboardHandler extends Handler {
    private static final long REPEAT_INTERVAL = 50L;
    private final KeyboardView view;

    public KeyboardHandler(KeyboardView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3: {
                boolean sent;
                if (msg.arg1 != -1) {
                    KeyState[] keys = KeyboardView.getKeys(view);
                    if (keys == null || msg.arg1 < 0 || msg.arg1 >= keys.length) {
                        return;
                    }
                    KeyState key = keys[msg.arg1];
                    KeyboardView.setPendingKeyIndex(view, msg.arg1);
                    KeyboardView.dispatchKeyPress(view, msg.arg1, (int) key.x, (int) key.y,
                            KeyboardView.getLastKeyTime(view));
                    sent = true;
                } else {
                    sent = KeyboardView.dispatchCurrentKey(view);
                }
                if (sent) {
                    Message next = obtainMessage(3);
                    next.arg1 = -1;
                    sendMessageDelayed(next, REPEAT_INTERVAL);
                }
                break;
            }
            case 4:
                KeyboardView.handleLongPress(view);
                break;
            default:
                break;
        }
    }
}
