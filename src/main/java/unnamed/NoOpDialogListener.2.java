package unnamed;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public NoOpDialogListener() {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
