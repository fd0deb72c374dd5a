/*
 * Event holding an advertisement's name, picture URL and link URL; package code builds it through
 * the byte-tagged constructor.
 */
package unnamed;

import java.util.EventObject;

/**广告数据，包括：
 1 广告名称 
 2 广告图片展示地址 
 3 广告的跳转页面Url
 */
public final class AdvertisementEvent extends EventObject{	
	public String name = null;
	public String url = null;
	public String picUrl = null;
	
    AdvertisementEvent(Object source, byte ignored) {
        this(source);
    }

    private AdvertisementEvent(Object source) {
        super(source);
    }
}
