/*
 * Caches a row's two buttons so a recycled view skips the lookups.
 */
package unnamed;

import android.widget.Button;

/**
 * 二个按钮
 */
public final class ButtonViewHolder {
    public Button primaryButton;
    public Button secondaryButton;
}
