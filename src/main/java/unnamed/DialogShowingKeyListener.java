/*
 * On the back key, sets the private mShowing flag on the dialog class's direct superclass to true.
 * This undoes an earlier false so the dialog's back handling can close it.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

// 返回键时恢复mShowing，使对话框可以正常关闭
final class DialogShowingKeyListener implements
        DialogInterface.OnKeyListener {
    public final boolean onKey(final DialogInterface dialog,
            final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                final Field field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, true);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Both paths return false, so no key is consumed here and back still reaches the
            // dialog's default handling once the flag is set.
            return false;
        }
        return false;
    }
}
