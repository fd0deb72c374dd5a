/*
 * Runs PlatformView work by message code on the looper thread the handler was created on: code 1
 * toggles edit mode and code 2 saves the item order; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.sohu.inputmethod.platform.PlatformView;

public final class PlatformViewHandler extends Handler
{

    public PlatformViewHandler(PlatformView platformView)
    {
        view = platformView;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
            case 1: 
                PlatformView.toggleEditMode(view);
                break;
            case 2:
                PlatformView.saveItemOrder(view);
                break;
        }
    }

    private PlatformView view;
}
