/*
 * Receives the result of the big image load on the handler's thread and either sizes and shows the
 * bitmap in the popup or dismisses the popup with a toast. Message 1 carries the load result in
 * obj and message 2 reports a network error. A message 1 that arrives after the popup has closed
 * is ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;

final class BigImageHandler extends Handler
{
    /**
     * Reference to the BigImagePopup using this handler.
     */
    private BigImagePopup popup;

    /**
     * Construct a handler of the popup.
     *
     * @param popup The popup that uses this handler.
     */
    BigImageHandler(BigImagePopup popup)
    {
        super();
        this.popup = popup;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 1:
            if (this.popup.popupWindow.isShowing())
            {
                if (msg.obj != null && msg.obj instanceof Bitmap)
                {
                    Bitmap map = (Bitmap)msg.obj;
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.popup.imageView
                            .getLayoutParams();
                    // The bitmap is scaled by the scale factor and kept inside the screen less a
                    // margin on each side. If it already fits, it is used as is.
                    int width = (int)(map.getWidth() * this.popup.scale);
                    int height = (int)(map.getHeight() * this.popup.scale);
                    int maxWidth = this.popup.screenWidth - this.popup.margin * 2;
                    int maxHeight = this.popup.screenHeight - this.popup.margin * 2;
                    float rate = (float)height / width;
                    if (height < maxHeight && width < maxWidth)
                    {
                        params.width = width;
                        params.height = height;
                    }
                    else
                    {
                        // A shape taller than the available box fills its height; otherwise the
                        // width is maxWidth less 30 scaled pixels. Example: scale 1.5 and a bitmap
                        // of 800x400 give 1200x600 and rate 0.5, and the box is 710x1270 on a
                        // 720x1280 screen, so width is 710 - 45 = 665 and height is 333.
                        if (rate >= (float)maxHeight / maxWidth)
                        {
                            params.height = maxHeight;
                            params.width = (int)(params.height / rate + 0.5F);
                        }
                        else
                        {
                            params.width = (int)(maxWidth - 30.0F * this.popup.scale);
                            params.height = (int)(params.width * rate + 0.5F);
                        }
                    }
                    // The height is finally capped at the screen height less 60 scaled pixels,
                    // keeping the aspect ratio. With the same screen, an image 1270 high becomes
                    // 1190 high.
                    if (params.height > this.popup.screenHeight - this.popup.scale * 60.0F)
                    {
                        rate = (float)params.height / params.width;
                        params.height = (int)(this.popup.screenHeight - this.popup.scale * 60.0F);
                        params.width = (int)(params.height / rate);
                    }
                    params.setMargins(this.popup.margin, this.popup.margin, this.popup.margin,
                            this.popup.margin);
                    this.popup.imageView.setLayoutParams(params);

                    this.popup.imageView.setImageBitmap(map);
                    this.popup.progressBar.setVisibility(View.GONE);
                }
                else
                {
                    // A null or non-bitmap result means the load failed.
                    this.popup.popupWindow.dismiss();
                    Toast.makeText(this.popup.context.getApplicationContext(),
                            this.popup.context.getString(R.string.fail_show_bigimg),
                            Toast.LENGTH_LONG).show();
                }
            }
            break;
        case 2:
            this.popup.popupWindow.dismiss();
            Toast.makeText(this.popup.context.getApplicationContext(),
                    this.popup.context.getString(R.string.error_network_img),
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

}
