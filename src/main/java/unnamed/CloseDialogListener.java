package unnamed;

import android.content.DialogInterface;

/**
 * 功能描述：弹出提示关闭按钮的点击事件
 *
 */
final class CloseDialogListener implements android.content.DialogInterface.OnClickListener {

    /**
     * 功能描述：按钮监听
     */
    public final void onClick(DialogInterface dialog, int which) {
    }
}
