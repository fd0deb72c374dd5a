/*
 * Handles a button by forcing the private mShowing flag, looked up on the dialog class's direct
 * superclass, to true so the framework's automatic dismissal after the click goes ahead.
 */
package unnamed;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class DialogReshowListener implements
        DialogInterface.OnClickListener {
    public final void onClick(final DialogInterface dialog, final int which) {
        try {
            final Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 设置mShowing值，欺骗android系统
            field.set(dialog, true);
        } catch (final Exception e) {
            // If the field is missing or inaccessible, the stack trace is printed and the flag
            // keeps its old value.
            e.printStackTrace();
        }
    }
}
