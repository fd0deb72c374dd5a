/*
 * Loads one network image on its own thread: run passes the URL given at construction to the
 * hot-dictionary helper's image loader, so the fetch happens only after start is called.
 */
package unnamed;

import com.sohu.inputmethod.settings.hotdict.HotdictUtil;

/**
 * 异步加载网络图片
 *
 */
public final class ImageLoadThread extends Thread {

    private String imageUrl;
    
    public ImageLoadThread(String imageUrl) {
        super();
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        HotdictUtil.loadInternetImg(imageUrl);
    }

}
