/*
 * Repeats a container action on a timer. Each message with what 0 runs
 * EditViewContainer.performPendingAction and posts another what 0 message 50 ms later, so the loop
 * runs until those messages are removed. Other what values are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.sohu.inputmethod.ui.EditViewContainer;

/**
 * @class RepeatingUpdateHandler 持续性事件触发的handler
 */
public final class RepeatingUpdateHandler extends Handler {
    private EditViewContainer container;

    /**
     * @param editViewContainer 事件响应的具体外层View容器类
     */
    public RepeatingUpdateHandler(EditViewContainer editViewContainer) {
        super();
        container = editViewContainer;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                EditViewContainer.performPendingAction(container);
                sendMessageDelayed(Message.obtain(this, 0), 50L);
                break;
        }
    }
}
