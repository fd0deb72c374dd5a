package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.sohu.inputmethod.multimedia.ImageSendView;

/**
 * A touch on the mask around the picture size popup closes the popup and returns the screen to
 * the start.
 */
public final class TouchListener implements View.OnTouchListener {

    private ImageSendView imageView;

    public TouchListener(ImageSendView view) {
        imageView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageSendView.hidePopupsFor(imageView);
        ImageSendView.setState(imageView, 0);
        ImageSendView.updateUiForStateFor(imageView);
        return true;
    }
}
