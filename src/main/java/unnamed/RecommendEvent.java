/*
 * Event holding one recommended theme's name, author, two preview picture URLs and download URL,
 * built by package code.
 */
package unnamed;

import java.util.EventObject;

//返回的xml中themerecommend元素的数据
public final class RecommendEvent extends EventObject {
	
	public String showName = null;
    public String author = null;
    public String squarePicUrl = null;
    public String candidatePicUrl = null;
    public String downloadUrl = null;
    
	RecommendEvent(Object obj, byte ignored) {
		this(obj);
	}

	private RecommendEvent(Object obj) {
		super(obj);
	}

}
