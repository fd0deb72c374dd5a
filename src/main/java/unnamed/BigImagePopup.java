package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.hotdict.ImageLoader;

/**
 * Shows a centered popup at once with the image loadBitmap returns, or with a loading placeholder.
 * It then starts a background load whose result BigImageHandler applies.
 */
public final class BigImagePopup
{
    /**
     * Context to run in.
     */
    Context context;

    /**
     * Anchored view of the popup window.
     */
    private View anchorView;

    /**
     * The popup window.
     */
    PopupWindow popupWindow;

    /**
     * Path of the image given to the image loader.
     */
    private String imagePath  = null;

    /**
     * URL of the image.
     */
    String imageUrl           = null;

    /**
     * ImageView showing the image.
     */
    ImageView imageView;

    /**
     * Width of screen.
     */
    int screenWidth           = 320;

    /**
     * Height of screen.
     */
    int screenHeight          = 480;

    /**
     * Margins of the image.
     */
    int margin                = 5;

    /**
     * Minimum size of the image.
     */
    private int minSize       = 100;

    /**
     * Scale factor.
     */
    float       scale         = 1.0f;

    /**
     * Thread for loading big image.
     */
    private Thread loadThread = null;

    /**
     * ProgressBar for waiting the big image to be loaded.
     */
    ProgressBar progressBar;

    /**
     * ImageLoader for loading this big image.
     */
    ImageLoader imageLoader;

    /**
     * Handler for handling image loading results.
     */
    Handler messageHandler    = new BigImageHandler(this);

    /**
     * Constructs the popup window.
     *
     * @param context The context to run in.
     * @param anchorView The view that this popup window anchored.
     * @param popupWindow The popup window to show.
     * @param imagePath The path of the image given to the image loader.
     * @param imageUrl The URL of the image.
     * @param screenWidth Width of screen.
     * @param screenHeight Height of screen.
     * @param scale Scale factor.
     * @param imageLoader ImageLoader for loading this big image.
     */
    public BigImagePopup(Context context, View anchorView, PopupWindow popupWindow,
            String imagePath, String imageUrl, int screenWidth, int screenHeight, float scale,
            ImageLoader imageLoader)
    {
        this.context = context;

        this.anchorView = anchorView;
        this.popupWindow = popupWindow;

        this.imagePath = imagePath;
        this.imageUrl = imageUrl;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // The compound assignment truncates back to int. For example, scale 1.5 gives 150 and
        // scale 1.33 gives 133.
        this.minSize *= scale;

        this.imageLoader = imageLoader;

        this.scale = scale;

        View root = LayoutInflater.from(this.context).inflate(R.layout.pop_bigimg, null);
        this.imageView = (ImageView)root.findViewById(R.id.iv);
        this.progressBar = (ProgressBar)root.findViewById(R.id.pb);

        Bitmap map = this.imageLoader.loadBitmap(this.imagePath, false);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.imageView
                .getLayoutParams();
        if (map != null)
        {
            this.imageView.setImageBitmap(map);
            int width = map.getWidth();
            int height = map.getHeight();
            // Images at least minSize on both sides keep their pixel size. Smaller ones are
            // enlarged so the short side equals minSize, keeping the aspect ratio.
            if (width >= this.minSize && height >= this.minSize)
            {
                params.width = width;
                params.height = height;
            }
            else
            {
                float rate = (float)height / width;
                // Portrait images pin the width. For example, minSize 100 and 50x80 give rate 1.6,
                // so 100x160. Landscape and square images pin the height, so 200x50 gives 400x100.
                if (rate > 1)
                {
                    params.width = this.minSize;
                    params.height = (int)(rate * params.width + 0.5F);
                }
                else
                {
                    params.height = this.minSize;
                    params.width = (int)(params.height / rate + 0.5F);
                }
            }
        }
        else
        {
            this.imageView.setImageResource(R.drawable.loading_s);
            // With no bitmap yet, the placeholder is a minSize square.
            params.width = this.minSize;
            params.height = this.minSize;
        }
        params.setMargins(this.margin, this.margin, this.margin, this.margin);
        this.imageView.setLayoutParams(params);

        this.popupWindow.setContentView(root);
        this.popupWindow.setBackgroundDrawable(null);
        // The popup is shown before the load starts, so the placeholder is visible while loading.
        this.popupWindow.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);

        root.setOnTouchListener(new CacheTouchListener(this));

        // Start the image loading thread.
        this.loadThread = new BitmapLoadThread(this);
        this.loadThread.start();
    }

    /**
     * Cancel current image loading procedure.
     */
    public final void cancelLoading()
    {
        if (this.loadThread != null)
        {
            // interrupt() only asks the thread to stop. A bitmap it still posts is applied only
            // while the popup is showing.
            this.loadThread.interrupt();
            // Clearing the reference makes a second cancel a no-op.
            this.loadThread = null;
        }
    }

}
