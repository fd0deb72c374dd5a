/*
 * Turns a hot-words page described in a local XML file into a tree of Android views, and keeps
 * that file current through a background upgrade request. getView inflates the shell layout and
 * then takes one of three paths: it loads an existing file on a worker thread (message 106), posts
 * a network error (102), or starts or resumes the upgrade request, whose result arrives through
 * onResult as message 101. buildView maps each message either to an error view or to parseXml.
 * parseXml reads the ad entries into adItems and builds the root layout, then calls parseChildren,
 * which walks the DOM depth-first. Each element's view is stored in elementViews under its
 * Element, and each child finds its container by looking up its parent node there, so a parent
 * must always be built before its children. Clicks go through handleClick and dispatchAction to
 * open links, share text or download files. release tears all of this down and sets the released
 * flag, which stops any parse still running.
 */
package unnamed;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImageTextButton;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.internet.BackgroundService;
import com.sohu.inputmethod.internet.InternetConnection;
import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import com.sohu.inputmethod.internet.NotificationStatus;
import com.sohu.inputmethod.internet.Request;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.hotdict.AutoLineBreakView;
import com.sohu.inputmethod.settings.hotdict.HotdictImageView;
import com.sohu.inputmethod.settings.hotdict.ImageLoader;
import com.sohu.inputmethod.settings.hotdict.RefreshableView;
import com.sohu.inputmethod.settings.hotdict.RefreshableView$RefreshListener;
import com.sohu.inputmethod.settings.hotdict.ValueUtil;
import com.sohu.inputmethod.settings.internet.ForegroundWindowListener;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.util.CommonUtil;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Serves as the touch listener for image views that carry stroke attributes, as the refresh
 * listener of the pull-to-refresh view, and as the foreground listener of the upgrade request. One
 * instance holds at most one built page at a time.
 */
public final class HotDictManager
			implements View.OnTouchListener, RefreshableView$RefreshListener, ForegroundWindowListener {
	
	/**
	 * Stays 1.0 until getView reads the display metrics. Every dp or dip value in the layout
	 * attributes is converted with this factor, so parsing before getView would size views as if
	 * at density 1.
	 */
	private float density = 1.0f;
	
	/**
	 * Fallback screen size until getView reads the real metrics; these values are only passed on
	 * to BigImagePopup.
	 */
	private int screenWidth = 320;
	private int screenHeight = 480;
	
	/**
	 * Highlight color for the spacer view. The root element's touchview_color attribute can
	 * replace it during parsing, but getSpacerView applies the color only when it first creates
	 * the spacer, so a spacer that already exists keeps its old color.
	 */
	private int touchColor = Color.parseColor("#1a388ce8");

	ImageLoader imageLoader = null;
	
	/**
	 * Image path and link handed to BigImagePopup by createBigImagePopup; they must be set before
	 * that call, because the popup receives the values as they are at that moment.
	 */
	String popupPath = null;
	String popupUrl = null;
	
	/**
	 * Maps each DOM Element to the View built for it. Lookups use getParentNode() as the key, so
	 * an element must be put here before its children are parsed. The map is cleared at the start
	 * of each parse and in release.
	 */
	private Map elementViews = null;
	/**
	 * Holds every worker thread this class starts so that interruptThreads can reach them. Entries
	 * are only removed all at once, in release.
	 */
	private List threads = null;
	
	/**
	 * Sampled on each requestUpgrade. For a result code of 5, buildView uses it to choose between
	 * the Wi-Fi error text and the mobile-network error text.
	 */
	private boolean wifiEnabled = false;
	
	/**
	 * Set by release and checked on each step of parseChildren, so that a parse still running
	 * stops adding views. displayHotdictPage uses it to recycle a page that arrived after release,
	 * and both getView and displayHotdictPage reset it to false.
	 */
	boolean released = false;
	
	Context context = null;
	Context appContext = null;
	
	private RelativeLayout rootLayout = null;
	
	private LinearLayout errorLayout = null;
	
	/**
	 * Work process of the type-4 request; it is either created in requestUpgrade or taken from a
	 * request that was already queued.
	 */
	private UpgradeDictionary upgradeDictionary;
	
	private Request request;
	InternetConnection connection;
	
	ScrollView scrollView;
	RefreshableView refreshView;
	
	/**
	 * Slot in the inflated shell that receives bottomView; displayHotdictPage empties it before
	 * each page is shown.
	 */
	LinearLayout bottomLayout;
	// 不要刻意回收bottomView，bottomLayout会负责回收
	View bottomView;
	
	/**
	 * mainPopup fills the screen and is dismissed by back, by dismissAll and by cancelLoading.
	 * bottomPopup wraps its content and never takes touch or focus.
	 */
	PopupWindow mainPopup;
	PopupWindow bottomPopup;
	
	/**
	 * Created lazily by getSpacerView and reused on every later call.
	 */
	private LinearLayout spacerLayout;
	private View spacerView;
	
	private UpdateDownloader updateDownloader;
	
	private BigImagePopup bigImagePopup = null;
	
	/**
	 * Shared negative or OK handler for the confirmation dialog and the download error dialogs.
	 */
	private DialogInterface.OnClickListener dismissListener = new DismissClickListener(this);
	
	/**
	 * Ad entries read from the page's single ads element and sorted. findAdItem disables each
	 * entry it hands out, so an entry fills at most one slot per parse.
	 */
	List adItems = new ArrayList();
	
	/**
	 * Set by handleClick according to whether the clicked element carries an apkad_view_type
	 * attribute; createErrorView also sets it. Cleared on every getView and by resetAdShown.
	 */
	boolean adShown = false;
	
	Handler messageHandler = new MessageHandler(this);
	
	/** Told the package names of the ads the page shows, joined by ';'; none is set by default. */
	interface SelectionCallback {
		void onSelectionSaved(String selection);
	}
	
	/**
	 * Not assigned anywhere in this class, so it stays null unless other code sets it.
	 */
	SelectionCallback callback = null;
	
	/**
	 * Only prepares empty collections and the image loader; no view is built until getView is
	 * called. Any hot-word notification already posted is cleared as soon as the manager exists.
	 */
	public HotDictManager(Context context) {
		this.context = context;
		appContext = context.getApplicationContext();
		imageLoader = new ImageLoader();
		elementViews = new HashMap();
		threads = new ArrayList();
		released = false;
		
		// 清除已出现的热词更新通知消息
		NotificationStatus.clearNotify(appContext);
	}
	
	/**
	 * Starts the type-4 background request, or attaches to one that is already queued, so that a
	 * refresh never queues a second one.
	 */
	private void requestUpgrade() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			wifiEnabled = wifiManager.isWifiEnabled();
		} else {
			wifiEnabled = false;
		}
		
		// 是否有互联网请求
		if (BackgroundService.getInstance(appContext).findRequestIndex(4) == -1) {
			upgradeDictionary = new UpgradeDictionary(appContext);
			upgradeDictionary.setWindowListener(this);
			request = Request.Builder.build(4,
					null, null, null, upgradeDictionary, false);
			upgradeDictionary.setRequest(request);
			if (BackgroundService.getInstance(appContext).insertRequest(request) > 0) {
				BackgroundService.getInstance(appContext).getRunningRequestType();
			}
		} else {
			// Reattaches to a request that is already running. This instance becomes its
			// foreground listener, so the result of work started earlier still reaches onResult.
			request = BackgroundService.getInstance(appContext).resumeRequest(4);
			if (request != null) {
				upgradeDictionary = (UpgradeDictionary) request.getWorkProcess();
				request.setForegroundListener(this);
				request.release();
			}
		}
	}
	
	/**
	 * 取消所有加载
	 */
	public final void cancelLoading() {
		rootLayout = null;
		
		messageHandler.removeMessages(106);
		messageHandler.removeMessages(101);
		
		if (upgradeDictionary != null) {
			upgradeDictionary.cancel();
		}
		if (mainPopup != null && mainPopup.isShowing()) {
			mainPopup.dismiss();
		}
	}
	
	/**
	 * Returns the cached root layout unless there is none yet or refresh is true; in either of
	 * those cases the page is rebuilt. A refresh first cancels loading, interrupts worker threads
	 * and clears the image cache, so old images and results do not leak into the new page.
	 */
	public final View getView(boolean refresh) {
		released = false;
		adShown = false;
		
		if (rootLayout == null || refresh) {
			if (refresh) {
				cancelLoading();
				
				interruptThreads();
				
				if (imageLoader != null) {
					imageLoader.clearCache();
				}
			}
			
			// The previous root's drawables are recycled before a new root is inflated.
			Environment.unbindDrawablesAndRecyle(rootLayout);
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootLayout = (RelativeLayout) inflater.inflate(R.layout.hotdict_xml_show, null, false);
			
			// A new connection is created for each rebuild; release cancels it.
			connection = new InternetConnection(appContext, Environment.messageTmpXml);
			
			refreshView = (RefreshableView) rootLayout.findViewById(R.id.refresh);
			refreshView.setRefreshListener(this);
			
			scrollView = (ScrollView) rootLayout.findViewById(R.id.sv);
			
			bottomLayout = (LinearLayout) rootLayout.findViewById(R.id.bottomContainer);
			
			// Display metrics are read again on each rebuild, which picks up a change of screen
			// orientation.
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			density  = metrics.density;
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			
			mainPopup = new PopupWindow(context);
			mainPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mainPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			
			bottomPopup = new PopupWindow(context);
			bottomPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			bottomPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			bottomPopup.setBackgroundDrawable(null);
			bottomPopup.setTouchable(false);
			bottomPopup.setClippingEnabled(false);
			bottomPopup.setOutsideTouchable(false);
			bottomPopup.setFocusable(false);
			
			// Pulling to refresh is disabled and the spinner runs during the first load;
			// displayHotdictPage stops the spinner when a page or an error arrives.
			refreshView.setRefreshEnabled(false);
			refreshView.setRefreshing(true);
			
			// If the XML is already on disk it is parsed on a worker thread. Without a file and
			// without a network, the error is posted after 500 ms. Otherwise the upgrade request
			// fetches the file.
			if ((new File(Environment.hotDictDir + Environment.hotDictXml)).exists()) {
				Message message = messageHandler.obtainMessage();
				message.what = 106;
				// arg1 is 4 here, but displayHotdictPage shows the success toast only for message
				// 101, so a page loaded from disk shows no toast.
				message.arg1 = 4;
				
				Thread thread = new ViewLoadThread(this, message);
				threads.add(thread);
				thread.start();
			} else if (! Environment.isNetworkAvailable(context)) {
				messageHandler.sendEmptyMessageDelayed(102, 500L);
			} else {
				requestUpgrade();
			}
		}
		
		return rootLayout;
	}
	
	/**
	 * 解析XML最重要的方法
	 */
	private View parseXml(InputStream in) throws IOException, 
			ParserConfigurationException, SAXException {
		// Returns null when the stream is null or when the document has no usable top element;
		// buildView turns null into the XML error view.
		View view = null;
		if (in != null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 不展开实体引用
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(in);
			
			Element root = doc.getDocumentElement();
			NodeList nodes = root.getChildNodes();
			Element child = null;
			// Takes the first element child of the document element that is named HotdictView or
			// LinearLayout. Text and whitespace nodes fail the instanceof test and are skipped.
			for (int i = 0; i < nodes.getLength(); i ++) {
				Node tmp = nodes.item(i);
				String name = tmp.getNodeName();
				if (tmp instanceof Element && (name.equals("HotdictView") || name.equals("LinearLayout"))) {
					child = (Element) tmp;
					break;
				}
			}
			
			// 只有合法的根节点才能开始解析
			if (child != null) {
				// adItems is refilled on each parse. Ads are read only when exactly one ads
				// element exists; with none, or with several, the list stays empty and every
				// type-0 ad slot is hidden.
				adItems.clear();
				NodeList ads = doc.getElementsByTagName("ads");
				if (ads != null && ads.getLength() == 1) {
					NodeList adNodes = ads.item(0).getChildNodes();
					int length = adNodes.getLength();
					for (int i = 0; i < length; i ++) {
						Node now = adNodes.item(i);
						if (now != null) {
							NamedNodeMap nodeMap = now.getAttributes();
							if (nodeMap != null) {
								RecommendItem item = new RecommendItem();
								
								// The slot position is stored with setVersionCode and 0 is passed
								// as the fallback; findAdItem treats 0 as matching any slot.
								Node node = nodeMap.getNamedItem("sogouime:apkad_position");
								String tmp = node == null ? null : node.getNodeValue();
								item.setVersionCode(CommonUtil.convertStringtoInt(tmp, 0));
								
								// An entry without a package name or a download link is skipped by
								// continue before it is added, so every stored item has both.
								node = nodeMap.getNamedItem("sogouime:apkad_packagename");
								if (node != null) {
									item.setAppName(node.getNodeValue());
								} else {
									continue;
								}
								
								node = nodeMap.getNamedItem("sogouime:apkad_view_type_1_tag");
								item.setDetailDesc(node == null ? null : node.getNodeValue());
								node = nodeMap.getNamedItem("sogouime:apkad_view_type_2_text");
								item.setDetailImgs(node == null ? null : node.getNodeValue());
								node = nodeMap.getNamedItem("sogouime:apkad_view_type_3_text");
								item.setDialogTitle(node == null ? null : node.getNodeValue());
								node = nodeMap.getNamedItem("sogouime:apkad_view_type_4_text");
								item.setDialogContent(node == null ? null : node.getNodeValue());
								
								node = nodeMap.getNamedItem("sogouime:action_download");
								if (node != null) {
									item.setTitle(node.getNodeValue());
								} else {
									continue;
								}
								
								// dialog_show defaults to "1", so handleClick asks for
								// confirmation before an ad download unless the XML says
								// otherwise; file_type defaults to "apk".
								node = nodeMap.getNamedItem("sogouime:dialog_show");
								item.setPackageName(node == null ? "1" : node.getNodeValue());
								node = nodeMap.getNamedItem("sogouime:dialog_title");
								item.setIconUrl(node == null ? null : node.getNodeValue());
								node = nodeMap.getNamedItem("sogouime:dialog_content");
								item.setSize(node == null ? null : node.getNodeValue());
								node = nodeMap.getNamedItem("sogouime:file_name");
								item.setVersionName(node == null ? null : node.getNodeValue());
								node = nodeMap.getNamedItem("sogouime:file_type");
								item.setBriefDesc(node == null ? "apk" : node.getNodeValue());
								
								// The sort order is the insertion index, for example 0, 1, 2 for
								// three entries. Collections.sort then orders the list by
								// RecommendItem's own comparison.
								item.setSortOrder(adItems.size());
								adItems.add(item);
							}
						}
					}
					Collections.sort(adItems);
				}
				
				// bottomView is reset so that a page without an always_at_bottom layout shows an
				// empty bottom bar.
				elementViews.clear();
				bottomView = null;
				
				// 一定要创建一个新的LinearLayout
				LinearLayout linear = new LinearLayout(context);
				view = linear;
				
				if (! child.getNodeName().equals("HotdictView") && 
						! child.getNodeName().equals("LinearLayout")) {
					linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
							LinearLayout.LayoutParams.FILL_PARENT));
					linear.setBackgroundColor(Color.BLACK);
					linear.setOrientation(LinearLayout.VERTICAL);
				} else {
					NamedNodeMap map = child.getAttributes();
					
					// Width and height are required on the top element. A missing one makes
					// getNamedItem return null and the call throws; buildView catches this and
					// shows the XML error view.
					String width = map.getNamedItem("android:layout_width").getNodeValue();
					int layoutWidth = ValueUtil.getLayout_Length(width, density);
					
					String height = map.getNamedItem("android:layout_height").getNodeValue();
					int layoutHeight = ValueUtil.getLayout_Length(height, density);
					
					linear.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
					
					boolean bg = false;
					// Attributes are applied in the order of the attribute map, so when two
					// attributes set the same property the later one wins.
					for (int i = 0; i < map.getLength(); i ++) {
						String key = map.item(i).getNodeName();
						String value = map.item(i).getNodeValue();
						
						if (key.equals("android:id")) {
							linear.setId(ValueUtil.convertStringToInt(value));
						} else if (key.equals("android:background")) {
							linear.setBackgroundColor(ValueUtil.getColor(value));
							bg = true;
						} else if (key.equals("android:orientation")) {
							linear.setOrientation(ValueUtil.getLinearLayoutOrientation(value));
						} else if ("sogouime:touchview_color".equals(key)) {
							touchColor = ValueUtil.getColor(value, touchColor);
						}
					}
					
					// Without an android:background attribute the page root is black.
					if (! bg) {
						linear.setBackgroundColor(Color.BLACK);
					}
				}
				
				// Registering the root here lets its direct children find their container in
				// elementViews.
				elementViews.put(child, linear);
				
				parseChildren(child);
			}
		}
		return view;
	}
	
	/**
	 * 递归方法
	 */
	private void parseChildren(Element root) {
		// Builds the view for each element child and then recurses into it, whatever its tag.
		// Children of an unknown tag find no container in elementViews, so they are never
		// attached.
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i ++) {
			// Stops between siblings once release has run; views built so far stay in a detached
			// tree.
			if (released) {
				return;
			}
			
			Node now = nodes.item(i);
			if (now instanceof Element) {
				Element child = null;
				String name = now.getNodeName();
				if (name.equals("RelativeLayout")) {
					child = (Element) now;
					
					RelativeLayout relative = new RelativeLayout(context);
					elementViews.put(child, relative);
					
					// getAttribute yields an empty string for a missing attribute, which matches
					// neither the "0" case nor the "5" case.
					String viewType = child.getAttribute("sogouime:apkad_view_type");
					if (viewType != null) {
						// A type-0 RelativeLayout is an ad slot. The matching item's fields are
						// copied onto the element so that nested elements of types 1 to 4 can pull
						// them through applyAdAttributes. A slot with no available item is set to
						// GONE.
						if ("0".equals(viewType)) {
							int position = CommonUtil.convertStringtoInt(child.getAttribute("sogouime:apkad_position"), 0);
							RecommendItem item = findAdItem(position);
							if (item == null) {
								item = null;
							} else {
								// viewType == 1
								child.setAttribute("sogouime:apkad_view_type_1_tag", item.getDetailDesc());
								// viewType == 2
								child.setAttribute("sogouime:apkad_view_type_2_text",  item.getDetailImgs());
								// viewType == 3
								child.setAttribute("sogouime:apkad_view_type_3_text", item.getDialogTitle());
								// viewType == 4
								child.setAttribute("sogouime:apkad_view_type_4_text", item.getDialogContent());
								
								child.setAttribute("sogouime:action_download", item.getTitle());
								child.setAttribute("sogouime:dialog_show", item.getPackageName());
								child.setAttribute("sogouime:dialog_title", item.getIconUrl());
								child.setAttribute("sogouime:dialog_content", item.getSize());
								child.setAttribute("sogouime:file_name", item.getVersionName());
								child.setAttribute("sogouime:file_type", item.getBriefDesc());
							}
							if (item == null) {
								relative.setVisibility(View.GONE);
							}
						} else if ("5".equals(viewType)) {
							String packageName = child.getAttribute("sogouime:apkad_packagename");
							if (Environment.existPackage(appContext, packageName)) {
								relative.setVisibility(View.GONE);
							}
						}
					}
					
					// 属性
					NamedNodeMap map = child.getAttributes();
					for (int j = 0; j < map.getLength(); j ++) {
						String key = map.item(j).getNodeName();
						String value = map.item(j).getNodeValue();
						
						if (key.equals("android:id")) {
							relative.setId(ValueUtil.convertStringToInt(value));
						} else if (key.equals("android:background")) {
							relative.setBackgroundColor(ValueUtil.getColor(value));
						} else if (key.equals("sogouime:action_www")) {
							relative.setOnClickListener(new WwwActionClickB(this, map, value));
							attachTouchListener(relative);
						} else if (key.equals("sogouime:action_download")) {
							relative.setOnClickListener(new DownloadActionClickC(this, map, value));
							attachTouchListener(relative);
						}
					}
					
					// A view is attached only when its parent's view is a ViewGroup; a hidden slot
					// is still attached, but GONE.
					View container = (View) elementViews.get(child.getParentNode());
					if (container != null && container instanceof ViewGroup) {
						((ViewGroup) container).addView(relative, createLayoutParams(child));
					}
				} else if (name.equals("ImageView")) {
					child = (Element) now;
					addImageView(child);
				} else if (name.equals("TextView")) {
					child = (Element) now;
					addTextView(child);
				} else if (name.equals("View")) {
					child = (Element) now;
					addSpaceView(child);
				} else if (name.equals("ImageButton")) {
					child = (Element) now;
					addImageButton(child);
				} else if (name.equals("AutoLineBreakView")) {
					child = (Element) now;
					
					NamedNodeMap attr = child.getAttributes();
					
					// Child margins default to 15 dp, which is 30 px at density 2.0, unless the
					// child_layout_margin attributes override them.
					int tempMarginTop = (int) (15.0f * density);
					Node node = attr.getNamedItem("sogouime:child_layout_marginTop");
					if (node != null) {
						tempMarginTop = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
					}
					
					int tempMarginLeft = (int) (15.0f * density);
					node = attr.getNamedItem("sogouime:child_layout_marginLeft");
					if (node != null) {
						tempMarginLeft = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
					}
					
					// The wrapping view is registered before recursion so that its children are
					// added to it; createLayoutParams gives those children no margins or rules.
					AutoLineBreakView autoBreakLine = new AutoLineBreakView(context, tempMarginTop, tempMarginLeft);
					elementViews.put(child, autoBreakLine);
					
					View container = (View) elementViews.get(child.getParentNode());
					if (container != null && container instanceof ViewGroup) {
						((ViewGroup) container).addView(autoBreakLine, createLayoutParams(child));
					}
				} else if (name.equals("LinearLayout")) {
					child = (Element) now;
					addLinearLayout(child);
				} else if (name.equals("Button")) {
					child = (Element) now;
					addButton(child);
				} else if (name.equals("ImageTextButton")) {
					child = (Element) now;
					addImageTextButton(child);
				}
				// Recursion runs for every element, so for example a Button's children are parsed
				// too, but they attach only if the Button's view is a ViewGroup.
				parseChildren((Element) now);
			}
		}
	}
	
	/**
	 * Builds a nested LinearLayout. If always_at_bottom is true it becomes bottomView instead of
	 * being attached to its parent; it stays in elementViews either way, so its children are still
	 * built into it.
	 */
	private void addLinearLayout(Element now) {
		LinearLayout linear = new LinearLayout(context);
		elementViews.put(now, linear);
		
		boolean isBottomContainer = false;
		
		// layout_width and layout_height are required here as on the page root; if either is
		// missing, the whole parse fails.
		NamedNodeMap map = now.getAttributes();
		String width = map.getNamedItem("android:layout_width").getNodeValue();
		int layoutWidth = ValueUtil.getLayout_Length(width, density);
		String height = map.getNamedItem("android:layout_height").getNodeValue();
		int layoutHeight = ValueUtil.getLayout_Length(height, density);
		linear.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
		for (int j = 0; j < map.getLength(); j ++) {
			String key1 = map.item(j).getNodeName();
			String value1 = map.item(j).getNodeValue();
			
			if (key1.equals("android:id")) {
				linear.setId(ValueUtil.convertStringToInt(value1));
			} else if (key1.equals("android:background")) {
				linear.setBackgroundColor(ValueUtil.getColor(value1));
			} else if (key1.equals("android:orientation")) {
				linear.setOrientation(ValueUtil.getLinearLayoutOrientation(value1));
			} else if (key1.equals("sogouime:always_at_bottom")) {
				isBottomContainer = ValueUtil.convertStringToBoolean(value1);
			} else if (key1.equals("sogouime:bottom_vertical_line")) {
				// The vertical-line resource replaces any earlier background color. For a bottom
				// container it is overridden in turn by the theme background below.
				if (ValueUtil.convertStringToBoolean(value1)) {
					linear.setBackgroundResource(R.drawable.theme_manager_vertical_line);
				}
			}
		}
		
		// Only the last always_at_bottom layout in document order is kept as bottomView.
		if (isBottomContainer) {
			linear.setBackgroundResource(R.drawable.theme_manager_bg);
			bottomView = linear;
		} else {
			View container = (View) elementViews.get(now.getParentNode());
			if (container != null && container instanceof ViewGroup) {
				((ViewGroup) container).addView(linear, createLayoutParams(now));
			}
		}
	}
	
	/**
	 * Builds an ImageButton that starts out invisible. Only a share action starts an
	 * ImageStateThread with the default and pressed image names, which may be null if those
	 * attributes are missing.
	 */
	private void addImageButton(Element now) {
		ImageButton imageButton = new ImageButton(context);
		elementViews.put(now, imageButton);
		
		// 先不显示，等待载入处理
		imageButton.setVisibility(View.INVISIBLE);
		
		NamedNodeMap map = now.getAttributes();
		for(int j = 0; j < map.getLength(); j++) {
			String now1 = map.item(j).getNodeName();
			String value = map.item(j).getNodeValue();
			
			if (now1.equals("android:id")) {
				imageButton.setId(ValueUtil.convertStringToInt(value));
			} else if (now1.equals("sogouime:action_share")) {
				String defaultImgName = null;
				Node node = map.getNamedItem("sogouime:default_img");
				if (node != null) {
					defaultImgName = node.getNodeValue();
				}
				
				String pressedImgName = null;
				node = map.getNamedItem("sogouime:pressed_img");
				if (node != null) {
					pressedImgName = node.getNodeValue();
				}
				
				Thread thread = new ImageStateThread(this, defaultImgName, pressedImgName, imageButton);
				threads.add(thread);
				thread.start();
				
				imageButton.setOnClickListener(new ShareActionClickA(this, map, value));
			}
		}
		
		View container = (View) elementViews.get(now.getParentNode());
		if (container != null && container instanceof ViewGroup) {
			((ViewGroup) container).addView(imageButton, createLayoutParams(now));
		}
	}
	
	/**
	 * A missing or unknown button_image_color value falls back to the paleyellow background;
	 * "bottom" selects the theme button background.
	 */
	private void addImageTextButton(Element now) {
		ImageTextButton textButton = new ImageTextButton(context);
		elementViews.put(now, textButton);
		
		NamedNodeMap map = now.getAttributes();
		Node node = map.getNamedItem("sogouime:button_image_color");
		if (node != null) {
			String color = node.getNodeValue();
			
			if ("blue".equals(color)) {
				textButton.setBackgroundResource(R.drawable.btn_blue);
			} else if ("green".equals(color)) {
				textButton.setBackgroundResource(R.drawable.btn_green);
			} else if ("orange".equals(color)) {
				textButton.setBackgroundResource(R.drawable.btn_orange);
			} else if ("red".equals(color)) {
				textButton.setBackgroundResource(R.drawable.btn_red);
			} else if ("paleyellow".equals(color)) {
				textButton.setBackgroundResource(R.drawable.btn_paleyellow);
			} else if ("bottom".equals(color)) {
				textButton.setBackgroundResource(R.drawable.theme_manager_button);
			} else {
				textButton.setBackgroundResource(R.drawable.btn_paleyellow);
			}
		} else {
			textButton.setBackgroundResource(R.drawable.btn_paleyellow);
		}
		
		// Only one click listener survives, the last action attribute in map order; share, www and
		// download each replace the one before.
		for(int j = 0; j < map.getLength(); j++) {
			String key = map.item(j).getNodeName();
			String value = map.item(j).getNodeValue();
			
			if (key.equals("android:id")) {
				textButton.setId(ValueUtil.convertStringToInt(value));
			} else if (key.equals("android:text")) {
				textButton.setText(value);
			} else if (key.equals("android:textSize")) {
				textButton.setTextSize((int) ValueUtil.getTextSize(value));
			} else if (key.equals("android:textColor")) {
				textButton.setColor(ValueUtil.getColor(value));
			} else if (key.equals("sogouime:action_share")) {
				textButton.setOnClickListener(new ShareActionClickB(this, map, value));
			} else if (key.equals("sogouime:action_www")) {
				textButton.setOnClickListener(new WwwActionClickC(this, map, value));
			} else if (key.equals("sogouime:action_download")) {
				textButton.setOnClickListener(new DownloadActionClickD(this, map, value));
			}
		}
		
		View container = (View) elementViews.get(now.getParentNode());
		if (container != null && container instanceof ViewGroup) {
			((ViewGroup) container).addView(textButton, createLayoutParams(now));
		}
	}
	
	/**
	 * The type-4 ad attributes are copied from the parent slot before the attribute loop, so the
	 * copied android:text and action_download values are picked up by the same loop.
	 */
	private void addButton(Element now) {
		Button button = new Button(context);
		elementViews.put(now, button);
		
		NamedNodeMap map = now.getAttributes();
		// The parent node is cast to Element without a check; for a type-4 button its parent is
		// expected to be the type-0 slot, or applyAdAttributes copies nothing.
		Node node = map.getNamedItem("sogouime:apkad_view_type");
		if (node != null && "4".equals(node.getNodeValue())) {
			applyAdAttributes("4", now, (Element) now.getParentNode());
		}
		
		node = map.getNamedItem("sogouime:button_image_color");
		if (node != null) {
			String color = node.getNodeValue();
			
			if ("blue".equals(color)) {
				button.setBackgroundResource(R.drawable.btn_blue);
			} else if ("green".equals(color)) {
				button.setBackgroundResource(R.drawable.btn_green);
			} else if ("orange".equals(color)) {
				button.setBackgroundResource(R.drawable.btn_orange);
			} else if ("red".equals(color)) {
				button.setBackgroundResource(R.drawable.btn_red);
			} else if ("paleyellow".equals(color)) {
				button.setBackgroundResource(R.drawable.btn_paleyellow);
			} else if ("bottom".equals(color)) {
				button.setBackgroundResource(R.drawable.theme_manager_button);
			} else {
				button.setBackgroundResource(R.drawable.btn_paleyellow);
			}
		} else {
			button.setBackgroundResource(R.drawable.btn_paleyellow);
		}
		
		for(int j = 0; j < map.getLength(); j++) {
			String key = map.item(j).getNodeName();
			String value = map.item(j).getNodeValue();
			
			if (key.equals("android:id")) {
				button.setId(ValueUtil.convertStringToInt(value));
			} else if (key.equals("android:text")) {
				button.setText(value);
			} else if (key.equals("android:textSize")) {
				button.setTextSize((int) ValueUtil.getTextSize(value));
			} else if (key.equals("android:textColor")) {
				button.setTextColor(ValueUtil.getColor(value));
			} else if (key.equals("sogouime:action_share")) {
				button.setOnClickListener(new ShareActionClickC(this, map, value));
			} else if (key.equals("sogouime:action_www")) {
				button.setOnClickListener(new WwwActionClickD(this, map, value));
			} else if (key.equals("sogouime:action_download")) {
				button.setOnClickListener(new DownloadActionClickA(this, map, value));
			}
		}
		
		button.setGravity(Gravity.CENTER);
		
		View container = (View) elementViews.get(now.getParentNode());
		if (container != null && container instanceof ViewGroup) {
			((ViewGroup) container).addView(button, createLayoutParams(now));
		}
	}
	
	/**
	 * Builds a plain View used as a divider or spacer. It is hidden when the element just before
	 * it has a view that is not visible, for example an ad slot that was hidden.
	 */
	private void addSpaceView(Element now) {
		View spaceView = new View(context);
		elementViews.put(now, spaceView);
		
		// Only the immediate previous sibling is checked. When that sibling is a whitespace text
		// node rather than an element, the divider stays visible.
		Node node = now.getPreviousSibling();
		if (node != null && node instanceof Element) {
			Element element = (Element) node;
			View t = (View) elementViews.get(element);
			if (t != null && t.getVisibility() != View.VISIBLE) {
				spaceView.setVisibility(View.GONE);
			}
		}
		
		NamedNodeMap map = now.getAttributes();
		for (int k = 0; k < map.getLength(); k ++) {
			String key = map.item(k).getNodeName();
			String value = map.item(k).getNodeValue();
			
			if (key.equals("android:background")) {
				spaceView.setBackgroundColor(ValueUtil.getColor(value));
			}
		}
		
		View container = (View) elementViews.get(now.getParentNode());
		if (container != null && container instanceof ViewGroup) {
			((ViewGroup) container).addView(spaceView, createLayoutParams(now));
		}
	}
	
	/**
	 * Builds a TextView. Ad types 2 and 3 copy their text from the parent slot before the
	 * attributes are read, which is why android:text is read after that step.
	 */
	private void addTextView(Element now) {
		TextView text = new TextView(context);
		elementViews.put(now, text);
		
		NamedNodeMap map = now.getAttributes();
		
		Node node = map.getNamedItem("sogouime:apkad_view_type");
		if (node != null) {
			if ("2".equals(node.getNodeValue())) {
				applyAdAttributes("2", now, (Element) now.getParentNode());
			} else if ("3".equals(node.getNodeValue())) {
				applyAdAttributes("3", now, (Element) now.getParentNode());
			}
		}
		
		node = map.getNamedItem("android:text");
		if (node != null) {
			text.setText(node.getNodeValue());
		} else {
			// Without an android:text attribute, a visible warning string is shown as the text.
			text.setText("Warning: Please add the attr 'text'");
		}
		
		for(int j = 0; j < map.getLength(); j++) {
			String key = map.item(j).getNodeName();
			String value = map.item(j).getNodeValue();
			
			if (key.equals("android:id")) {
				text.setId(ValueUtil.convertStringToInt(value));
			} else if (key.equals("android:textSize")) {
				text.setTextSize(ValueUtil.getTextSize(value));
			} else if (key.equals("android:textColor")) {
				text.setTextColor(ValueUtil.getColor(value));
			} else if (key.equals("android:textStyle")) {
				int mode = ValueUtil.getTextStyle(value);
				text.setTypeface(null, mode);
				// Besides the typeface style, any value containing "bold" also turns on fake bold,
				// so the text looks bold even when the typeface has no bold face.
				if (value != null && value.contains("bold")) {
					text.getPaint().setFakeBoldText(true);
				}
			} else if (key.equals("sogouime:action_www")) {
				// The current text is wrapped in a link. This works only because android:text was
				// set before the loop; a text set later would replace the link.
				Spanned html = Html.fromHtml("<a href=\"" + CommonUtil.makeUrlLegal(value)
						+ "\">" + text.getText() + "</a>");
				text.setText(html);
				
				text.setOnClickListener(new WwwActionClickA(this, map, value));
			} else if (key.equals("sogouime:action_download")) {
				Spanned html = Html.fromHtml("<a href=\"" + CommonUtil.makeUrlLegal(value)
						+ "\">" + text.getText() + "</a>");
				text.setText(html);
				
				text.setOnClickListener(new DownloadActionClickB(this, map, value));
			} else if (key.equals("android:textColorLink")) {
				text.setLinkTextColor(ValueUtil.getColor(value));
			} else if (key.equals("sogouime:bg_color")) {
				GradientDrawable bg = new GradientDrawable();
				bg.setShape(GradientDrawable.RECTANGLE);
				bg.setColor(ValueUtil.getColor(value));
				
				// The corner radius is read as a plain float, with no density conversion; without
				// the attribute the corners are square.
				node = map.getNamedItem("sogouime:bg_corner_radius");
				if (node != null) {
					bg.setCornerRadius(ValueUtil.convertFromStringToFloat(node.getNodeValue()));
				} else {
					bg.setCornerRadius(0.0f);
				}
				
				text.setBackgroundDrawable(bg);
			} else if (key.equals("sogouime:padding")) {
				// getPadding returns top, bottom, left, right in that order, and setPadding takes
				// left, top, right, bottom. For example, [4, 8, 2, 6] becomes left 2, top 4, right
				// 6, bottom 8.
				int[] padding = ValueUtil.getPadding(value, density);
				text.setPadding(padding[2], padding[0], padding[3], padding[1]);
			}
		}
		
		View container = (View) elementViews.get(now.getParentNode());
		if (container != null && container instanceof ViewGroup) {
			((ViewGroup) container).addView(text, createLayoutParams(now));
		}
	}
	
	/**
	 * The touch listener is given the view it is attached to, so it can size a highlight to that
	 * view.
	 */
	private void attachTouchListener(View view) {
		view.setOnTouchListener(new PopupTouchListener(this, view));
	}
	
	/**
	 * Reuses one spacer and one wrapper, and resizes the spacer on each call. The spacer's layout
	 * params exist only because it was added to spacerLayout first; the same wrapper object is
	 * returned every time.
	 */
	public final View getSpacerView(int width, int height) {
		if (spacerView == null) {
			spacerView = new View(context);
			spacerView.setBackgroundColor(touchColor);
		}
		
		if (spacerLayout == null) {
			spacerLayout = new LinearLayout(context);
			spacerLayout.addView(spacerView);
		}
		
		ViewGroup.LayoutParams lp = spacerView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		spacerView.setLayoutParams(lp);
		
		return spacerLayout;
	}
	
	/**
	 * Entry point for clicks from parsed views. If dialog_show is exactly "1", a confirmation
	 * dialog is shown first and ConfirmClickListener receives the same map, key and value;
	 * otherwise the action runs at once.
	 */
	public final void handleClick(NamedNodeMap map, String key, String value) {
		if (map.getNamedItem("sogouime:apkad_view_type") != null) {
			adShown = true;
		} else {
			adShown = false;
		}
		
		Node node = map.getNamedItem("sogouime:dialog_show");
		// A dialog_show value other than "1", such as "0", skips the dialog. A missing title or
		// content leaves that part of the dialog empty.
		if (node != null && node.getNodeValue().equals("1")) {
			String title = "";
			String content = "";
			
			node = map.getNamedItem("sogouime:dialog_title");
			if (node != null) {
				title = node.getNodeValue();
			}
			
			node = map.getNamedItem("sogouime:dialog_content");
			if (node != null) {
				content = node.getNodeValue();
			}
			
			AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title).setMessage(content).setIcon(R.drawable.logo)
				.setPositiveButton(context.getString(R.string.ok), 
						new ConfirmClickListener(this, map, key, value))
				.setNegativeButton(context.getString(R.string.cancel), dismissListener).create();
			// Cancelling the dialog goes to CancelDismissListener rather than to the
			// negative-button listener.
			dialog.setOnCancelListener(new CancelDismissListener(this));
			dialog.show();
		} else {
			dispatchAction(map, key, value);
		}
	}
	
	/**
	 * Runs the action named by key: www opens the link, download fetches or installs a file, and
	 * share sends the value as plain text. Any other key does nothing.
	 */
	final void dispatchAction(NamedNodeMap map, String key, String value) {
		if (key.equals("sogouime:action_www")) {
			openUrl(value);
		} else if (key.equals("sogouime:action_download")) {
			// Before a download, the network and then the SD card are checked; each failure shows
			// its own dialog and stops there.
			if (! Environment.isNetworkAvailable(appContext)) {
				SettingManager.getInstance(appContext);
				AlertDialog dialog = SettingManager.getAlertDialog(context);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), dismissListener);
				dialog.setTitle(context.getResources().getString(R.string.title_download_software));
				dialog.setIcon(R.drawable.logo);
				dialog.setMessage(context.getString(R.string.operation_error_net));
				dialog.show();
			} else if (! Environment.isCanUseSdCard()) {
				SettingManager.getInstance(appContext);
				AlertDialog dialog = SettingManager.getAlertDialog(context);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), dismissListener);
				dialog.setTitle(context.getResources().getString(R.string.title_download_software));
				dialog.setIcon(R.drawable.logo);
				dialog.setMessage(context.getString(R.string.multimedia_no_sdcard_alert));
				dialog.show();
			} else {
				String title = "";
				String fileName = "apk";
				Node node = map.getNamedItem("sogouime:dialog_title");
				if (node != null) {
					title = node.getNodeValue();
				}
				
				node = map.getNamedItem("sogouime:file_name");
				// A missing or empty file_name makes the download link open in the browser instead
				// of downloading; in that case the download falls back to openUrl.
				if (node != null && ! "".equals(node.getNodeValue())) {
					fileName = node.getNodeValue();
					
					String fileType = "apk";
					node = map.getNamedItem("sogouime:file_type");
					if (node != null) {
						fileType = node.getNodeValue();
					}
					
					updateDownloader = new UpdateDownloader(context, value, title, Environment.sdcardDownloadDir,
							fileName, fileType, this);
					UpdateDownloader downloader = updateDownloader;
					// The download stops silently when the computed target path falls outside the
					// download directory.
					if (! isInsideDirectory(Environment.sdcardDownloadDir, downloader.filePath)) {
						return;
					}
					// 允许安装非市场应用时才下载
					if (Settings.Secure.getInt(downloader.context.getContentResolver(),
							"install_non_market_apps", 0) == 1) {
						// A file that already exists at the target path is not downloaded again; a
						// toast is shown and its install is started.
						if (new File(downloader.filePath).exists()) {
							Toast.makeText(downloader.context.getApplicationContext(),
									downloader.context.getString(R.string.msg_file_existed), Toast.LENGTH_LONG).show();
							CommonUtil.installAPK(downloader.context, downloader.filePath);
						} else {
							// A type-15 request that is already queued is resumed and its dialogs
							// are dismissed before a new request is built, so only the new
							// progress dialog remains on screen.
							if (BackgroundService.getInstance(downloader.context).findRequestIndex(15) != -1) {
								downloader.request = BackgroundService.getInstance(downloader.context).resumeRequest(15);
								if (downloader.request != null) {
									downloader.dismissDialogs();
								}
							}
							downloader.showProgressDialog();
							downloader.downloadTask = new FileDownloadProcess(downloader.context, downloader.url,
									downloader.title, downloader.filePath);
							downloader.downloadTask.setWindowListener(downloader);
							downloader.downloadTask.setDownloadCallback(downloader.transferListener);
							downloader.request = Request.Builder.build(15, null, null, null,
									downloader.downloadTask, null, false);
							downloader.downloadTask.setRequest(downloader.request);
							// The handler's message 0 is sent only when the background service
							// accepts the new request.
							if (BackgroundService.getInstance(downloader.context).insertRequest(downloader.request) > 0) {
								downloader.handler.sendEmptyMessage(0);
							}
						}
					} else {
						SettingManager.getInstance(downloader.context);
						downloader.resultDialog = SettingManager.getAlertDialog(downloader.context);
						downloader.resultDialog.setButton(AlertDialog.BUTTON_POSITIVE,
								downloader.context.getString(R.string.ok), downloader.cancelListener);
						downloader.resultDialog.setTitle(downloader.context.getResources()
								.getString(R.string.title_download_software));
						downloader.resultDialog.setIcon(R.drawable.logo);
						downloader.resultDialog.setMessage(downloader.context.getString(R.string.msg_install_warning2));
						downloader.resultDialog.setOnCancelListener(new UpdateCancelListener(downloader));
						downloader.resultDialog.show();
					}
				} else {
					openUrl(value);
				}
			}
		} else if(key.equals("sogouime:action_share")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, value);
			intent.setType("text/plain");
			if (Environment.isSystemActivityAvailable(context, intent, null)
					|| Environment.isSystemServiceAvailable(context, intent, null)) {
				context.startActivity(Intent.createChooser(intent, context.getString(R.string.hotdict_share)));
			}
			
			// The share count goes up even when no app can take the intent and no chooser is
			// shown.
			UpgradeDictionary$StatisticsData.getInstance(appContext).hotdictShareCount ++;
		}
	}
	
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. For example, with
	 * dir /sdcard/dl the path /sdcard/dl/../x.apk becomes /sdcard/x.apk, which fails the test;
	 * /sdcard/dlx/a also fails, because a separator is added to the base first.
	 */
	private static boolean isInsideDirectory(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved, the file counts as outside the directory.
			return false;
		}
	}
	
	/**
	 * The URL passes through makeUrlLegal first. The activity is started from the application
	 * context, which is why FLAG_ACTIVITY_NEW_TASK is set. Failures to start are ignored.
	 */
	final void openUrl(String url) {
		String legalUrl = CommonUtil.makeUrlLegal(url);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(legalUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		} catch (Exception e) {
			// Unsupported link scheme!
		}
	}
	
	/**
	 * Returns the first enabled item in sorted order whose package is not installed and whose
	 * stored position is 0 or equal to position, and disables it. For example, with items at
	 * positions 2 and 0, a request for slot 5 gets the item at position 0, and a second request
	 * for slot 5 gets null.
	 */
	private RecommendItem findAdItem(int position) {
		int length = adItems.size();
		for (int i = 0; i < length; i ++) {
			RecommendItem now = (RecommendItem) adItems.get(i);
			if (! Environment.existPackage(appContext, now.getAppName())) {
				if (now.isEnabled()) {
					if (now.getVersionCode() == 0) {
						now.disable();
						
						return now;
					} else if (now.getVersionCode() == position) {
						now.disable();
						
						return now;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Copies the fields of a type-0 parent slot onto a child element. Types 1 to 4 choose which
	 * field becomes the tag or the text. Type 3 returns early with only its text, so only types 1,
	 * 2 and 4 also copy the download and dialog attributes.
	 */
	private static void applyAdAttributes(String viewType, Element now, Element linkage) {
		String t = linkage.getAttribute("sogouime:apkad_view_type");
		// A parent that is not a type-0 slot leaves the child unchanged.
		if ("0".equals(t)) {
			if ("1".equals(viewType)) {
				now.setAttribute("android:tag", linkage.getAttribute("sogouime:apkad_view_type_1_tag"));
			} else if ("2".equals(viewType)) {
				now.setAttribute("android:text", linkage.getAttribute("sogouime:apkad_view_type_2_text"));
			} else if ("3".equals(viewType)) {
				now.setAttribute("android:text", linkage.getAttribute("sogouime:apkad_view_type_3_text"));
				return;
			} else if ("4".equals(viewType)) {
				now.setAttribute("android:text", linkage.getAttribute("sogouime:apkad_view_type_4_text"));
			}
			now.setAttribute("sogouime:action_download", linkage.getAttribute("sogouime:action_download"));
			now.setAttribute("sogouime:dialog_show", linkage.getAttribute("sogouime:dialog_show"));
			now.setAttribute("sogouime:dialog_title", linkage.getAttribute("sogouime:dialog_title"));
			now.setAttribute("sogouime:dialog_content", linkage.getAttribute("sogouime:dialog_content"));
			now.setAttribute("sogouime:file_name", linkage.getAttribute("sogouime:file_name"));
			now.setAttribute("sogouime:file_type", linkage.getAttribute("sogouime:file_type"));
		}
	}
	
	/**
	 * Builds a HotdictImageView whose tag holds the image name or path, and shows a cached bitmap
	 * or a loading placeholder until the image arrives.
	 */
	private void addImageView(Element now) {
		HotdictImageView image = new HotdictImageView(context);
		elementViews.put(now, image);
		
		NamedNodeMap map = now.getAttributes();
		
		Node node = map.getNamedItem("sogouime:apkad_view_type");
		// A type-1 image copies its tag from the parent slot before android:tag is read.
		if (node != null && "1".equals(node.getNodeValue())) {
			applyAdAttributes("1", now, (Element) now.getParentNode());
		}
		
		node = map.getNamedItem("android:tag");
		if (node != null) {
			image.setTag(node.getNodeValue());
		} else {
			image.setTag("");
		}
		
		int width = 0;
		int height = 0;
		
		node = map.getNamedItem("sogouime:img_size");
		if (node != null) {
			String imgSize = node.getNodeValue();
			// A missing img_size is handled like "1": the layout size becomes the requested size.
			// match_parent and wrap_content are replaced by 100 dp, which is 150 px at density
			// 1.5. A missing attribute leaves the size at 0.
			if ("1".equals(imgSize)) {
				image.setImgSize("1");
				
				node = map.getNamedItem("android:layout_width");
				if (node != null) {
					width = ValueUtil.getLayout_Length(node.getNodeValue(), density);
				}
				
				node = map.getNamedItem("android:layout_height");
				if (node != null) {
					height = ValueUtil.getLayout_Length(node.getNodeValue(), density);
				}
				
				if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
					width = (int) (100 * density); // 赋予一个默认显示
				}
				if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
					height = (int) (100 * density); // 赋予一个默认显示
				}
				
				image.setRequireSize(width, height);
			} else if ("2".equals(imgSize)) {
				image.setImgSize("2");
			}
		} else {
			image.setImgSize("1");
			
			node = map.getNamedItem("android:layout_width");
			if (node != null) {
				width = ValueUtil.getLayout_Length(node.getNodeValue(), density);
			}
			
			node = map.getNamedItem("android:layout_height");
			if (node != null) {
				height = ValueUtil.getLayout_Length(node.getNodeValue(), density);
			}
			
			if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = (int) (100 * density); // 赋予一个默认显示
			}
			if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = (int) (100 * density); // 赋予一个默认显示
			}
			
			image.setRequireSize(width, height);
		}
		
		// An image ad is forced to the large size class. In landscape it can be hidden, or switch
		// to another image and another layout height.
		node = map.getNamedItem("sogouime:imgad");
		if (node != null && ValueUtil.convertStringToBoolean(node.getNodeValue())) {
			image.setImgAD(true);
			image.setImgSize("2");
			
			int orientation = context.getResources().getConfiguration().orientation;
			
			node = map.getNamedItem("sogouime:imgad_landscape_show");
			if (node != null && ! ValueUtil.convertStringToBoolean(node.getNodeValue())
					&& orientation == Configuration.ORIENTATION_LANDSCAPE) {
				image.setVisibility(View.GONE);
				
				return;
			}
			
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				node = map.getNamedItem("sogouime:imgad_landscape_img");
				if (node != null) {
					image.setTag(node.getNodeValue());
				}
				
				node = map.getNamedItem("sogouime:imgad_landscape_layout_height");
				if (node != null) {
					Node lHeight = map.getNamedItem("android:layout_height");
					if (lHeight != null) {
						// The DOM attribute itself is changed, so createLayoutParams later reads
						// the landscape height for this element.
						lHeight.setNodeValue(node.getNodeValue());
					}
				}
			}
		}
		
		node = map.getNamedItem("sogouime:round_cornered");
		if (node != null) {
			image.setRoundCornered(ValueUtil.convertStringToBoolean(node.getNodeValue()));
		}
		
		// 优先使用缓存的图片，否则启动线程加载
		ImageCallbackImpl callback = new ImageCallbackImpl(this);
		String tag = (String) image.getTag();
		Bitmap bitmap;
		// The bitmap is taken from the soft-reference cache when present. A missing entry, or one
		// the garbage collector has cleared, starts a fetch thread registered in pendingTasks so
		// that interruptThreads can stop it.
		if (! imageLoader.imageCache.containsKey(tag)
				|| (bitmap = (Bitmap) ((SoftReference) imageLoader.imageCache.get(tag)).get()) == null) {
			Thread thread = new ImageFetchThread(imageLoader, image, tag, callback);
			imageLoader.pendingTasks.add(thread);
			thread.start();
			bitmap = null;
		}
		if (bitmap != null) {
			if (image.isRoundCornered()) {
				image.setImageDrawable(getImageDrawable(bitmap, image.getImgSize()));
			} else {
				image.setImageBitmap(bitmap);
			}
		} else {
			int resId = R.drawable.loading_s;
			// Size class "2" uses the large loading image, and any other class uses the small one;
			// round-cornered images also get the frame overlay.
			if ("2".equals(image.getImgSize())) {
				resId = R.drawable.loading_b;
			}
			if (image.isRoundCornered()) {
				image.setImageDrawable(getLoadingDrawable(resId));
			} else {
				image.setImageResource(resId);
			}
		}
		// Image ads are scaled to fit inside their bounds, while other images are stretched to
		// fill them.
		if (image.isImgAD()) {
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			image.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		for(int j = 0; j < map.getLength(); j++) {
			String key = map.item(j).getNodeName();
			String value = map.item(j).getNodeValue();
			
			if (key.equals("android:id")) {
				image.setId(ValueUtil.convertStringToInt(value));
			} else if (key.equals("sogouime:action_www")) {
				image.setOnClickListener(new WwwActionClickE(this, map, value));
			} else if (key.equals("sogouime:action_download")) {
				image.setOnClickListener(new DownloadActionClickE(this, map, value));
			} else if (key.equals("sogouime:action_bigimg")) {
				image.setOnClickListener(new TagClickListener(this, value));
			} else if (key.equals("sogouime:padding")) {
				int[] padding = ValueUtil.getPadding(value, density);
				image.setPadding(padding[2], padding[0], padding[3], padding[1]);
			} else if (key.equals("sogouime:shape_stroke_width")) {
				// A stroke width makes this class the image's touch listener, which draws the
				// stroke outline while the image is pressed.
				image.setOnTouchListener(this);
				image.setShapeStrokeWidth(value);
				
				node = map.getNamedItem("sogouime:shape_stroke_color");
				if (node != null) {
					image.setShapeStrokeColor(node.getNodeValue());
				}
				
				node = map.getNamedItem("sogouime:shape_corner_radius");
				if (node != null) {
					image.setShapeCornerRadius(node.getNodeValue());
				}
			}
		}
		
		View container = (View) elementViews.get(now.getParentNode());
		if (container != null && container instanceof ViewGroup) {
			((ViewGroup) container).addView(image, createLayoutParams(now));
		}
	}
	
	/**
	 * Builds layout params that match the type of the parent's view. Width and height are
	 * required, as elsewhere. A parent of any other type, or none, yields null.
	 */
	private ViewGroup.LayoutParams createLayoutParams(Element now) {
		View container = (View) elementViews.get(now.getParentNode());
		ViewGroup.MarginLayoutParams tLp = null;
		
		NamedNodeMap attr = now.getAttributes();
		
		String width = attr.getNamedItem("android:layout_width").getNodeValue();
		String height = attr.getNamedItem("android:layout_height").getNodeValue();
		
		// Children of an AutoLineBreakView get only their size, with no margins and no rules.
		if (container instanceof AutoLineBreakView) {
			tLp = new RelativeLayout.LayoutParams(ValueUtil.getLayout_Length(width, density),
					ValueUtil.getLayout_Length(height, density));
		} else if (container instanceof RelativeLayout) {
			tLp = new RelativeLayout.LayoutParams(ValueUtil.getLayout_Length(width, density),
					ValueUtil.getLayout_Length(height, density));
			
			// layout_margin sets all four sides first; the side-specific attributes read after it
			// then override single sides, so margin 8dp with marginTop 2dp gives 8, 2, 8, 8 as
			// left, top, right, bottom.
			Node node = attr.getNamedItem("android:layout_margin");
			if (node != null) {
				int around = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
				((RelativeLayout.LayoutParams) tLp).setMargins(around, around, around, around);
			}
			
			node = attr.getNamedItem("android:layout_marginBottom");
			if (node != null) {
				int bottom = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
				((RelativeLayout.LayoutParams) tLp).bottomMargin = bottom;
			}
			
			node = attr.getNamedItem("android:layout_marginLeft");
			if (node != null) {
				int left = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
				((RelativeLayout.LayoutParams) tLp).leftMargin = left;
			}
			node = attr.getNamedItem("android:layout_marginRight");
			if (node != null) {
				int right = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
				((RelativeLayout.LayoutParams) tLp).rightMargin = right;
			}
			node = attr.getNamedItem("android:layout_marginTop");
			if (node != null) {
				int top = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
				((RelativeLayout.LayoutParams) tLp).topMargin = top;
			}
			
			// Rules that refer to another view use the id parsed from the attribute value, which
			// has to match the android:id given to a sibling.
			node = attr.getNamedItem("android:layout_above");
			if (node != null) {
				int id = ValueUtil.convertStringToInt(node.getNodeValue());
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.ABOVE, id);
			}
			
			node = attr.getNamedItem("android:layout_alignBaseline");
			if (node != null) {
				int id = ValueUtil.convertStringToInt(node.getNodeValue());
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.ALIGN_BASELINE, id);
			}
			node = attr.getNamedItem("android:layout_alignBottom");
			if (node != null) {
				int id = ValueUtil.convertStringToInt(node.getNodeValue());
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.ALIGN_BOTTOM, id);
			}
			node = attr.getNamedItem("android:layout_alignLeft");
			if (node != null) {
				int id = ValueUtil.convertStringToInt(node.getNodeValue());
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.ALIGN_LEFT, id);
			}
			// Boolean rules go through convertBoolForRelativeLayout, which gives the value passed
			// to addRule.
			node = attr.getNamedItem("android:layout_alignParentBottom");
			if (node != null) {
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						ValueUtil.convertBoolForRelativeLayout(node.getNodeValue()));
			}
			node = attr.getNamedItem("android:layout_alignParentLeft");
			if (node != null) {
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						ValueUtil.convertBoolForRelativeLayout(node.getNodeValue()));
			}
			node = attr.getNamedItem("android:layout_alignParentRight");
			if (node != null) {
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						ValueUtil.convertBoolForRelativeLayout(node.getNodeValue()));
			}
			node = attr.getNamedItem("android:layout_alignParentTop");
			if (node != null) {
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.ALIGN_PARENT_TOP,
						ValueUtil.convertBoolForRelativeLayout(node.getNodeValue()));
			}
			node = attr.getNamedItem("android:layout_alignRight");
			if (node != null) {
				int id = ValueUtil.convertStringToInt(node.getNodeValue());
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.ALIGN_RIGHT, id);
			}
			node = attr.getNamedItem("android:layout_alignTop");
			if (node != null) {
				int id = ValueUtil.convertStringToInt(node.getNodeValue());
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.ALIGN_TOP, id);
			}
			node = attr.getNamedItem("android:layout_below");
			if (node != null) {
				int id = ValueUtil.convertStringToInt(node.getNodeValue());
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.BELOW, id);
			}
			node = attr.getNamedItem("android:layout_centerHorizontal");
			if (node != null) {
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.CENTER_HORIZONTAL,
						ValueUtil.convertBoolForRelativeLayout(node.getNodeValue()));
			}
			node = attr.getNamedItem("android:layout_centerInParent");
			if (node != null) {
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.CENTER_IN_PARENT,
						ValueUtil.convertBoolForRelativeLayout(node.getNodeValue()));
			}
			node = attr.getNamedItem("android:layout_centerVertical");
			if (node != null) {
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.CENTER_VERTICAL,
						ValueUtil.convertBoolForRelativeLayout(node.getNodeValue()));
			}
			node = attr.getNamedItem("android:layout_toLeftOf");
			if (node != null) {
				int id = ValueUtil.convertStringToInt(node.getNodeValue());
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.LEFT_OF, id);
			}
			node = attr.getNamedItem("android:layout_toRightOf");
			if (node != null) {
				int id = ValueUtil.convertStringToInt(node.getNodeValue());
				((RelativeLayout.LayoutParams) tLp).addRule(RelativeLayout.RIGHT_OF, id);
			}
		} else if (container instanceof LinearLayout) {
			tLp = new LinearLayout.LayoutParams(ValueUtil.getLayout_Length(width, density), 
					ValueUtil.getLayout_Length(height, density));
			
			Node node = attr.getNamedItem("android:layout_margin");
			if (node != null) {
				int around = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
				((LinearLayout.LayoutParams) tLp).setMargins(around, around, around, around);
			}
			
			node = attr.getNamedItem("android:layout_marginBottom");
			if (node != null) {
				int bottom = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
				((LinearLayout.LayoutParams) tLp).bottomMargin = bottom;
			}
			
			node = attr.getNamedItem("android:layout_marginLeft");
			if (node != null) {
				int left = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
				((LinearLayout.LayoutParams) tLp).leftMargin = left;
			}
			node = attr.getNamedItem("android:layout_marginRight");
			if (node != null) {
				int right = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
				((LinearLayout.LayoutParams) tLp).rightMargin = right;
			}
			node = attr.getNamedItem("android:layout_marginTop");
			if (node != null) {
				int top = ValueUtil.convertFromDPorDIPorPXtoPX(node.getNodeValue(), density);
				((LinearLayout.LayoutParams) tLp).topMargin = top;
			}
			
			// Weight applies only inside a LinearLayout parent.
			node = attr.getNamedItem("android:layout_weight");
			if(node != null){
				float value = ValueUtil.convertFromStringToFloat(node.getNodeValue());
				((LinearLayout.LayoutParams) tLp).weight = value;
			}
		}
		
		return tLp;
	}
	
	/**
	 * Takes a snapshot of the current popup path, link, screen size and image loader; a later
	 * change to these fields does not reach an existing popup.
	 */
	public final void createBigImagePopup() {
		bigImagePopup = new BigImagePopup(context, scrollView, mainPopup, popupPath,
				popupUrl, screenWidth, screenHeight, density, imageLoader);
	}
	
	@Override
	public final void onRefresh() {
		// Ignored while a refresh is already running. Without a network, error 102 is posted after
		// 500 ms; buildView builds its own message for 102 and does not read message.obj.
		if (! refreshView.isRefreshing()) {
			refreshView.setRefreshing(true);
			if (! Environment.isNetworkAvailable(context)) {
				Message message = messageHandler.obtainMessage();
				message.what = 102;
				message.obj = context.getString(R.string.operation_error_net);
				messageHandler.sendMessageDelayed(message, 500L);
			} else {
				requestUpgrade();
			}
		}
	}
	
	/**
	 * Builds the view shown in place of a page and clears bottomView so that no bottom bar
	 * appears. A null message gives an empty View. The XML error text gets a special three-part
	 * layout with a link, and any other text is shown as it is.
	 */
	final View createErrorView(String msg) {
		adShown = true;
		bottomView = null;
		View errorView = null;
		if (msg == null) {
			errorView = new View(context);
		} else {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			errorLayout = (LinearLayout) inflater.inflate(R.layout.operation_error, null, false);
			
			TextView content = (TextView) errorLayout.findViewById(R.id.tv_error_content_begin);
			if (msg.equals(context.getString(R.string.operation_error_xml))) {
				content.setText(context.getString(R.string.operation_error_xml_begin));
				
				// The link comes from the stored web URL when that URL is legal, and otherwise
				// from the string resource.
				String webUrl = SettingManager.getInstance(appContext).getHotdictWebUrl();
				if (! CommonUtil.isLegalUrl(webUrl)) {
					webUrl = context.getString(R.string.hotdict_web_url);
				}
				
				TextView action = (TextView) errorLayout.findViewById(R.id.tv_error_content_middle);
				Spanned html = Html.fromHtml("&nbsp;<a href=\"" + webUrl + "\">"
						+ context.getString(R.string.operation_error_xml_middle) + "</a>&nbsp;");
				action.setText(html);
				action.setOnClickListener(new ActionClickListener(this, webUrl));
				
				TextView more = (TextView) errorLayout.findViewById(R.id.tv_error_content_end);
				more.setText(context.getString(R.string.operation_error_xml_end));
			} else {
				content.setText(msg);
			}
			
			// Marks the page as not loaded, the reverse of what buildView sets after a successful
			// parse.
			SettingManager.getInstance(appContext).setHotdictLoaded(false);
			
			errorView = errorLayout;
		}
		return errorView;
	}
	
	/**
	 * Maps the message to a view. Message 102 and 101 results 33, 32, 5 and 37 give error views;
	 * other 101 results and 106 parse the file on disk; any other code gives an empty view.
	 */
	final View buildView(Message message) {
		long time = 0;
		
		// The updated mark is cleared before any outcome, including errors.
		SettingManager.getInstance(appContext).setHotdictUpdated(false);
		
		FileInputStream in = null;
		View view = null;
		
		int what = message.what;
		if (what == 102) {
			String msg = context.getString(R.string.operation_error_net);
			view =  createErrorView(msg);
		} else if (what == 101
				|| what == 106) {
			if (what == 101 && message.arg1 == 33) {
				String msg = context.getString(R.string.operation_error_net_timeout);
				view = createErrorView(msg);
			} else if (what == 101 && message.arg1 == 32) {
				String msg = context.getString(R.string.operation_error_net_busy);
				view = createErrorView(msg);
			} else if (what == 101 && message.arg1 == 5) {
				String msg;
				// For result 5, the Wi-Fi state sampled in requestUpgrade decides which network
				// error is shown.
				if (wifiEnabled) {
					msg = context.getString(R.string.operation_error_net_wifi);
				} else {
					msg = context.getString(R.string.operation_error_net_transport);
				}
				view = createErrorView(msg);
			} else if (what == 101 && message.arg1 == 37) {
				String msg = context.getString(R.string.operation_error_xml);
				view = createErrorView(msg);
			} else {
				try {
					time = System.currentTimeMillis();
					
					in = new FileInputStream(new File(Environment.hotDictDir + Environment.hotDictXml));
					
					// Any exception while opening or parsing the file falls through to the catch
					// below and becomes the XML error view; a null result is turned into that same
					// view.
					view = parseXml(in);
					
					time = System.currentTimeMillis() - time;
					String msg = "Parsing XML has consumed time (ms)= " + time;
					
					if (view == null) {
						String content = context.getString(R.string.operation_error_xml);
						view = createErrorView(content);
					} else {
						// Only a parse that returns a view counts as loaded; the show count is
						// incremented and a SaveSelectionThread is started.
						SettingManager.getInstance(appContext).setHotdictLoaded(true);
						
						// 证明已经解析成功
						UpgradeDictionary$StatisticsData.getInstance(appContext).hotdictShowCount ++;
						
						Thread thread = new SaveSelectionThread(this);
						threads.add(thread);
						thread.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					String msg = context.getString(R.string.operation_error_xml);
					view = createErrorView(msg);
				} finally {
					// The stream is closed on both the success path and the error path.
					StreamUtil.closeStream(in);
				}
			}
		} else {
			view = createErrorView(null);
		}
		
		return view;
	}
	
	/**
	 * 将解析出的页面放入滚动区域，并显示底部栏
	 */
	final void displayHotdictPage(Message message, View view) {
		String msg = "displayHotdictPage view ====== " + view;
		SettingManager.getInstance(appContext).setHotdictShowTime(Long.toString(System.currentTimeMillis()));
		if (view != null && scrollView != null && bottomLayout != null) {
			scrollView.removeAllViews();
			scrollView.addView(view);
			bottomLayout.removeAllViews();
			if (bottomView != null) {
				bottomLayout.addView(bottomView);
			}
			// Result 4 shows the success toast and result 30 shows the nothing-new toast; loads
			// from disk (106) show none.
			if (message.what == 101) {
				if (message.arg1 == 4) {
					Toast.makeText(appContext, context.getString(R.string.refresh_hotdict_success),
							Toast.LENGTH_LONG).show();
				} else if (message.arg1 == 30) {
					Toast.makeText(appContext, context.getString(R.string.refresh_hotdict_vain),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		if (refreshView != null) {
			refreshView.finishRefreshing();
		}
		// A page that arrives after release is recycled instead of being kept.
		if (released) {
			Environment.unbindDrawablesAndRecyle(view);
		}
		released = false;
	}
	
	@Override
	public final void onStart2() {
		// Do nothing
	}
	@Override
	public final void onWorkStart() {
		// Do nothing
	}
	
	@Override
	public final void onResume2() {
		// Do nothing
	}
	
	/**
	 * When the request is suspended the spinner stops and no page changes.
	 */
	@Override
	public final void onSuspend() {
		if (refreshView != null) {
			refreshView.finishRefreshing();
		}
	}
	
	/**
	 * Wraps the request result as message 101 with the result code in arg1 and hands it to a
	 * worker thread that is tracked for interruption.
	 */
	@Override
	public final void onResult(int result) {
		Message message = messageHandler.obtainMessage();
		message.what = 101;
		message.arg1 = result;
		
		Thread thread = new ViewSendThread(this, message);
		threads.add(thread);
		thread.start();
	}
	
	@Override
	public final void onComplete() {
		// Do nothing
	}
	
	/**
	 * Draws a stroked, rounded outline while the image is pressed or moved and removes it on up,
	 * cancel or outside. Returning false lets the click listener still receive the event.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (v instanceof HotdictImageView) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN
					|| action == MotionEvent.ACTION_MOVE) {
				GradientDrawable bg = new GradientDrawable();
				bg.setShape(GradientDrawable.RECTANGLE);
				bg.setCornerRadius(ValueUtil.convertFromStringToFloat(((HotdictImageView) v).getShapeCornerRadius()));
				bg.setStroke(ValueUtil.convertFromDPorDIPorPXtoPX(((HotdictImageView) v).getShapeStrokeWidth(), density),
						ValueUtil.getColor(((HotdictImageView) v).getShapeStrokeColor()));
				
				v.setBackgroundDrawable(bg);
			} else if (action == MotionEvent.ACTION_CANCEL
					|| action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_OUTSIDE) {
				v.setBackgroundDrawable(null);
			}
		}
		return false;
	}
	
	/**
	 * Closes the download dialogs, stops the big image from loading and hides the main popup, but
	 * keeps the page built.
	 */
	public final void dismissAll() {
		if (updateDownloader != null) {
			updateDownloader.dismissDialogs();
		}
		
		// 取消IMG加载
		if (bigImagePopup != null) {
			bigImagePopup.cancelLoading();
		}
		if (mainPopup != null && mainPopup.isShowing()) {
			mainPopup.dismiss();
		}
	}
	
	/**
	 * Back also cancels big-image loading, but counts as handled only when it closes a visible
	 * main popup.
	 */
	public final boolean onKeyBack(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果当前Popup正在显示，则Handled
			if (bigImagePopup != null) {
				bigImagePopup.cancelLoading();
			}
			
			if (mainPopup != null && mainPopup.isShowing()) {
				mainPopup.dismiss();
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Interrupts the tracked worker threads and the image fetch threads, but leaves both lists
	 * intact; threads that do not check for interrupts keep running.
	 */
	public final void interruptThreads() {
		for (Iterator it = threads.iterator(); it.hasNext(); ) {
			Thread thread = (Thread) it.next();
			if (thread != null) {
				thread.interrupt();
			}
		}
		if (imageLoader != null) {
			for (Iterator it = imageLoader.pendingTasks.iterator(); it.hasNext(); ) {
				Thread thread = (Thread) it.next();
				if (thread != null) {
					thread.interrupt();
				}
			}
		}
	}
	
	/**
	 * Tears down everything this manager built or referenced. released is set first so that a
	 * parse still running stops and a page that arrives late is recycled. Pending handler messages
	 * are removed before any view is dropped.
	 */
	public final void release() {
		released = true;
		
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		
		if (bigImagePopup != null) {
			BigImagePopup popup = bigImagePopup;
			Environment.unbindPopupWindowAndRecyle(popup.popupWindow);
			if (popup.imageView != null) {
				popup.imageView.setBackgroundDrawable(null);
				popup.imageView.setImageBitmap(null);
				popup.imageView = null;
			}
			popup.popupWindow = null;
			bigImagePopup = null;
		}
		
		if (elementViews != null) {
			elementViews.clear();
		}
		if (adItems != null) {
			adItems.clear();
		}
		
		// The request loses its foreground listener, so a result that arrives later no longer
		// calls onResult on this instance.
		if (request != null) {
			request.setForegroundListener(null);
			request = null;
		}
		if (connection != null) {
			connection.cancelRequest();
			connection = null;
		}
		if (upgradeDictionary != null) {
			upgradeDictionary.release();
			upgradeDictionary = null;
		}
		
		// 释放对UpgradeDictionary的引用
		if (NetWorkSettingInfoManager.getInstance(context).getDictInfo() instanceof UpgradeDictionary) {
			NetWorkSettingInfoManager.getInstance(context).setDictInfo((NetWorkSettingInfoManager.DictInfo) null);
		}
		
		if (refreshView != null) {
			refreshView.setRefreshListener(null);
			refreshView = null;
		}
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		
		Environment.unbindDrawablesAndRecyle(rootLayout);
		Environment.unbindDrawablesAndRecyle(errorLayout);
		
		scrollView = null;
		refreshView = null;
		
		mainPopup = null;
		bottomPopup = null;
		bottomView = null;
		bottomLayout = null;
		
		spacerView = null;
		spacerLayout = null;
		
		updateDownloader = null;
		
		if (threads != null) {
			threads.clear();
			// threads becomes null, so calling interruptThreads or getView after release would
			// throw on this list; the manager is not meant to be used again after release.
			threads = null;
		}
		
		rootLayout = null;
		errorLayout = null;
	}
	
	/**
	 * Stacks the loading image under the square frame; returns null when there is no context.
	 */
	final Drawable getLoadingDrawable(int resId) {
		LayerDrawable drawable = null;
		
		Context safeContext = context;
		if (safeContext == null) {
			return drawable;
		}
		
		Resources res = safeContext.getResources();
		Drawable[] ds = new Drawable[2];
		ds[0] = res.getDrawable(resId);
		ds[1] = res.getDrawable(R.drawable.image_square_frame);
		drawable = new LayerDrawable(ds);
		
		return drawable;
	}
	
	/**
	 * Uses the bitmap when there is one, and otherwise the large or small placeholder picked by
	 * size class "2"; the square frame is always on top.
	 */
	final Drawable getImageDrawable(Bitmap bitmap, String imageSize) {
		LayerDrawable drawable = null;
		
		Context safeContext = context;
		if (safeContext == null) {
			return drawable;
		}
		
		Resources res = safeContext.getResources();
		Drawable[] ds = new Drawable[2];
		if (bitmap != null) {
			ds[0] = new BitmapDrawable(bitmap);
		} else if ("2".equals(imageSize)) {
			ds[0] = res.getDrawable(R.drawable.temp_no_img_b);
		} else {
			ds[0] = res.getDrawable(R.drawable.temp_no_img_s);
		}
		ds[1] = res.getDrawable(R.drawable.image_square_frame);
		drawable = new LayerDrawable(ds);
		
		return drawable;
	}
	
	/**
	 * True while a hot-words page installed in the background has not been shown yet (buildView
	 * clears the mark), so the tab builds its view again.
	 */
	public final boolean isUpdateNeeded() {
		return SettingManager.getInstance(appContext).isExpiryEnabled();
	}
	
	/**
	 * Reports whether the last click or error view involved an ad slot, as set by handleClick and
	 * createErrorView.
	 */
	public final boolean isAdShown() {
		return adShown;
	}
	
	public final void resetAdShown() {
		adShown = false;
	}
}
