/*
 * SAX handler that turns an XML response into events and result objects. startElement copies an
 * element's attributes into pending fields, characters gathers text without newlines, and
 * endElement builds the matching object from both and then empties the text buffer. Word elements
 * are fired to the InternetConnection as each one ends, after a start event at the first word and
 * before an end event when root closes. Widgets, recommendations and the advertisement are kept
 * here. QR URL, APK and dictionary info are stored on the connection, and any other element's text
 * goes into contentMap under its name.
 */
package unnamed;

import com.sohu.inputmethod.internet.InternetConnection;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ThemeXmlHandler extends DefaultHandler{
	
	/**
	 * Pending values from the last word start tag; index stays a string until the word ends.
	 */
	private String pinyin;//对应词库中的拼音情况
	private String index;//以及位置
	private String showName = null;
	/**
	 * showName, downloadUrl and picUrl are shared by themewidget and themerecommend, and each
	 * start tag overwrites them.
	 */
	private String downloadUrl = null;
	private String picUrl = null;
	private String candidatePicUrl = null;
	
	/**
	 * Holds only the last themeadvertisement element; null until one has ended.
	 */
	private AdvertisementEvent advertisement = null;
	/**
	 * Text of every ended word, in order; this same list object is put into wordMap under "text".
	 */
	private ArrayList<String> words = new ArrayList<String>();
    private HashMap<String, ArrayList<String>> wordMap = new HashMap<String, ArrayList<String>>();
    private HashMap<String, String> contentMap = new HashMap<String, String>();
	/**
	 * Text of the element being read; emptied at every end tag.
	 */
	private StringBuffer textBuffer = new StringBuffer();// 存供条目使用
	
	private ArrayList<WidgetInfo> widgets = new ArrayList<WidgetInfo>();  
	private ArrayList<RecommendEvent> recommends = new ArrayList<RecommendEvent>();  
	
	private String author;//对应推荐下载

	private String adName;//对应广告
	private String adPicUrl;
	private String adUrl;
	
	private String qrShowName;//对应二维码URL推荐
	private String safety;
	private String logoUrl;
	private String detailMessage;
  	
	private float apkLevel;//对应APK等级
	private int apkVersionCode;//APK版本号
	private String apkName;
	private String apkPackageName;
	private String apkLogoUrl;
	private String apkType;
	private String apkDetailMessage;
	
	private String dictName;//对应词库升级
	private String dictInfo;
	private float dictVersion;
	private String dictUrl;
	
    /**
     * Set on the first word so the download start fires once per root; reset at each root start
     * tag.
     */
    private boolean started = false;  
	private InternetConnection connection = null;
	
	/**
	 * Swaps in new word, content, widget and recommend collections and a new text buffer, so
	 * objects returned earlier by the getters keep their old contents; advertisement, started and
	 * the pending attribute fields are left as they are.
	 */
	public static void reset(ThemeXmlHandler handler) {

	    handler.words = new ArrayList<String>();
	    handler.wordMap = new HashMap<String, ArrayList<String>>();
	    handler.contentMap = new HashMap<String, String>();
		handler.textBuffer = new StringBuffer();// 存供条目使用
		
		handler.widgets = new ArrayList<WidgetInfo>();  
		handler.recommends = new ArrayList<RecommendEvent>();
	}
	public ThemeXmlHandler(final InternetConnection connection){
        super();
		this.connection = connection;	
	}
	
    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException  
    {  
        super.characters(ch, start, length);  
        // Appends ch from start to start+length without '\n', so "ni\nhao" adds "nihao"; SAX may
        // split one text run over several calls, and the buffer joins them.
        final int end = start + length;  
        for (int i = start; i < end; i++) {  
            char c = ch[i];  
            if (c != '\n') {  
                textBuffer.append(c);  
            }  
        }
    }
    @Override
    public final void endElement(String uri, String localName, String name)  
            throws SAXException
    {  
        final String type = "uri = " + uri + "  localName = " + localName + " name = " + name;
        
        super.endElement(uri, localName, name);
        if (localName.equals("word")) {
            // The download start fires once per root, just before the first word event.
            if (!started) {
                started = true;
                InternetConnection.fireDownloadStart(connection);
            }
            WordEvent wordEvent = new WordEvent(this, (byte) 0);
            wordEvent.pinyin = pinyin; 
            // parseInt throws NumberFormatException for a missing or non-numeric index attribute,
            // and the exception propagates out of the parser.
            wordEvent.index = Integer.parseInt(index);
            wordEvent.text = textBuffer.toString(); 
            words.add(wordEvent.text);
            InternetConnection.fireWordEvent(connection, wordEvent);
        } else if (localName.equals("themewidget")) {
        	WidgetInfo info = new WidgetInfo();
        	info.showName = showName;
        	info.previewUrl = picUrl;
        	info.downloadUrl = downloadUrl;
			widgets.add(info);
        } else if (localName.equals("themerecommend")){
        	RecommendEvent recommend = new RecommendEvent(this, (byte) 0);
            recommend.showName = showName;
            recommend.author = author;
            recommend.squarePicUrl = picUrl;
            recommend.candidatePicUrl = candidatePicUrl;
            recommend.downloadUrl = downloadUrl;
	        
            recommends.add(recommend);
        } else if (localName.equals("themeadvertisement")){
            // Each themeadvertisement replaces the previous one instead of being added to a list.
            advertisement = new AdvertisementEvent(this, (byte) 0);
        	advertisement.name = adName;
        	advertisement.picUrl = adPicUrl;
        	advertisement.url = adUrl;
        } else if (localName.equals("qrurl")) {
        	// A new QrUrlInfo is stored on the connection each time a qrurl element ends, so the
        	// last one wins.
        	InternetConnection.setServiceInfo(connection, new QrUrlInfo());
        	InternetConnection.getServiceInfo(connection).showName = qrShowName; 
        	InternetConnection.getServiceInfo(connection).safety = safety; 
        	InternetConnection.getServiceInfo(connection).logoUrl = logoUrl; 
        	InternetConnection.getServiceInfo(connection).detailMessage = detailMessage;
        } else if (localName.equals("qrapk")) {
        	// Attributes go into ApkDownloadInfo fields with other names: the logo URL into tag,
        	// the detail message into apkName, the type into title and the level into progress.
        	InternetConnection.setDictionaryInfo(connection, new ApkDownloadInfo());
        	InternetConnection.getDictionaryInfo(connection).fileName = apkName; 
        	InternetConnection.getDictionaryInfo(connection).packageName = apkPackageName; 
        	InternetConnection.getDictionaryInfo(connection).tag = apkLogoUrl; 
        	InternetConnection.getDictionaryInfo(connection).apkName = apkDetailMessage;
        	InternetConnection.getDictionaryInfo(connection).title = apkType;
        	InternetConnection.getDictionaryInfo(connection).progress = apkLevel;
        	InternetConnection.getDictionaryInfo(connection).versionCode = apkVersionCode;
        } else if (localName.equals("dualisticdict")) {
			InternetConnection.setCloudInfo(connection, new DictInfo());
        	InternetConnection.getCloudInfo(connection).version = dictVersion; 
        	InternetConnection.getCloudInfo(connection).url = dictUrl;
        } else if (localName.equals("text")) {
            // Stores the list itself, not a copy, so words ending after this tag also appear under
            // "text": words a and b before it and c after give a, b, c.
            contentMap.put(localName, textBuffer.toString());
            wordMap.put(localName, words);
        } else if (localName.equals("root")) {
            // No end event fires for a root that had no word elements.
            if (started) {
                InternetConnection.fireDownloadEnd(connection);
            }
        } else {
            // Any other element stores its text under its local name; a repeated name keeps only
            // the last text.
            contentMap.put(localName, textBuffer.toString());
        }
        // The buffer is not cleared at start tags, so text before a child belongs to that child:
        // in <a>x<b>y</b>z</a>, b gets "xy" and a gets "z".
        textBuffer.delete(0, textBuffer.length());
    }  
    @Override
    public final void startElement(String uri, String localName, String name,  
            Attributes attributes) throws SAXException  
    {  
        super.startElement(uri, localName, name, attributes); 	
        final String type = "uri = " + uri + "  localName = " + localName + " name = " + name;
        //找到标记位置
        if (localName.equals("word")) {
        	pinyin = attributes.getValue("pinyin");
        	index = attributes.getValue("index");
        } else if (localName.equals("themewidget")) {
        	showName = attributes.getValue("showname");
			downloadUrl = attributes.getValue("ssfdownloadurl");
			picUrl = attributes.getValue("picdownloadurl");
        } else if (localName.equals("themerecommend")){
	        showName = attributes.getValue("show_name");
	        author = attributes.getValue("author");
	        picUrl = attributes.getValue("preview_square_pic_url");
	        candidatePicUrl = attributes.getValue("preview_candidate_pic_url");
	        downloadUrl = attributes.getValue("ssf_download_url");	 
	        
        } else if (localName.equals("themeadvertisement")){
        	adName = attributes.getValue("ad_name");
        	adPicUrl = attributes.getValue("pic_download_url");
        	adUrl = attributes.getValue("ad_url");
	        
        } else if (localName.equals("qrurl")) {
        	qrShowName = attributes.getValue("show_name");
        	safety = attributes.getValue("safty");
        	logoUrl = attributes.getValue("URL_logo_url");
        	detailMessage = attributes.getValue("URL_detail_message");
	        
        } else if (localName.equals("qrapk")) {
        	apkName = attributes.getValue("apk_name");
        	apkLogoUrl = attributes.getValue("apk_logo_url");
        	apkDetailMessage = attributes.getValue("apk_detail_message");
        	apkType = attributes.getValue("apk_type");
        	try{
        		// parseFloat and parseInt both throw on a null or non-numeric value, so a missing
        		// or bad level or version code becomes -1.
        		apkLevel = Float.parseFloat(attributes.getValue("apk_level"));
        	}catch(Exception e){
        		apkLevel = -1f;
        	}
        	apkPackageName = attributes.getValue("apk_packagename");
        	try{
        		apkVersionCode = Integer.parseInt(attributes.getValue("apk_versioncode"));
        	}catch(Exception e){
        		apkVersionCode = -1;
        	}
	        
        } else if (localName.equals("dualisticdict")) {
        	dictName = attributes.getValue("dualisticdict_name");
        	dictInfo = attributes.getValue("dualisticdict_info");
        	dictUrl = attributes.getValue("dualisticdict_url");
        	try{
        		// A missing or non-numeric version falls back to 1.0, not -1.
        		dictVersion = Float.parseFloat(attributes.getValue("dialisticdict_version"));
        	}catch(Exception e){
        		dictVersion = 1.0f;
        	}
	        
        } else if (localName.equals("root")) {
            // contentMap is emptied for each root, but words, wordMap, widgets and recommends keep
            // growing until reset is called.
            started = false;
            contentMap.clear();
        } 
    }

	
    /**
     * The getters return the live collections, not copies.
     */
    public final HashMap<String, ArrayList<String>> getWordMap() {
        return wordMap;
    }
    
    public final HashMap<String, String> getContentMap() {
        return contentMap;
    }
    
    public final ArrayList<WidgetInfo> getWidgets() {
        return widgets;
    }

    public final ArrayList<RecommendEvent> getRecommends() {
        return recommends;
    }
    
    public final AdvertisementEvent getAdvertisement() {
        return advertisement;
    }
    
    /**
     * The QR, APK and dictionary getters read whatever the connection holds now; this handler sets
     * each value only when its element ends and never clears it.
     */
    public final QrUrlInfo getQrUrl() {
        return InternetConnection.getServiceInfo(connection);
    }

    public final ApkDownloadInfo getApkInfo() {
        return InternetConnection.getDictionaryInfo(connection);
    }
    
    public final DictInfo getDictInfo() {
        return InternetConnection.getCloudInfo(connection);
    } 
}
