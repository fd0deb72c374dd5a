/*
 * Event the XML handler fires for each word element, holding its pinyin attribute, its index
 * parsed as an int and its buffered text.
 */
package unnamed;

import java.util.EventObject;

/**词库词条的Event，
 * 供InternetConnection刷新数据用的
 */
public final class WordEvent extends EventObject{		
	
	//存放在返回的xml中对应的为拼音和位置
	
    public String pinyin = null;
    public int index = 0;
    public String text = null;
	
    WordEvent(final Object source, byte ignored) {
        this(source);
    }

    private WordEvent(final Object source) {
        super(source);
    }
    
}
