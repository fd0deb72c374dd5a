/*
 * Shows one theme in a fixed-size panel: an icon, a name, an author line, a preview image and
 * optional share and start buttons, with all clicks routed to one PreviewClickListener built
 * around this container. bindViews must run once the child views exist and before setTheme, which
 * reads them. setTheme decodes images from the theme's directory into bitmaps the container owns.
 * It recycles the previous bitmap before decoding a new one and falls back to theme drawables,
 * warning or placeholder resources. release detaches and recycles every bitmap and clears all
 * references, including the context that onMeasure reads, so it ends the container's use.
 */
package com.sohu.inputmethod.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;

import java.io.File;

import unnamed.PreviewClickListener;
import unnamed.ThemeInfo;

/**
 * A viewgroup to show a theme's information that is to show the preview picture
 * and the theme name
 */
public class ThemeTabPreviewContainer extends LinearLayout {
	// The function window shows a theme' information
    private LinearLayout previewWindowLayout;
    
    /**
     * Shows the theme icon, or a warning background when the icon cannot be loaded;
     * setDimCodeBitmap also places its bitmap here as the background.
     */
    private ImageView iconImageView;
    // theme name
    private TextView themeNameView;
    private TextView authorView;
    // preview image
    private ImageView previewImageView;
    
    // functional option--share
    private Button shareButton;
    // functional option--start
    private Button startButton;
    
    /**
     * One listener shared by every clickable child; bindViews attaches it.
     */
    private OnClickListener clickListener = new PreviewClickListener(this);

    private Context context;
    
    private ThemeListManagerTab listManager;
    
    /**
     * The last theme passed to setTheme; getTheme exposes it.
     */
    private ThemeInfo theme;
    /**
     * Written by isUnderThemeRoot.
     */
    private String lastPath;
    
    /**
     * Bitmaps this container decoded, copied or was handed; release recycles all four.
     */
    private Bitmap previewBitmap;
    private Bitmap iconBitmap;
    private Bitmap defaultIconBitmap;
    private Bitmap dimCodeBitmap;
    
    /**
     * These static getters let other classes read the bound theme and list manager.
     */
    public static ThemeInfo getTheme(ThemeTabPreviewContainer container) {
        return container.theme;
    }
    
    public static ThemeListManagerTab getListManager(ThemeTabPreviewContainer container) {
        return container.listManager;
    }
    
	/**
	 * The context is kept for string and drawable lookups and for the display density used in
	 * onMeasure.
	 */
	public ThemeTabPreviewContainer(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
    }
    
    /**
     * Finds children by id within this view's own subtree, so the layout must already be inflated.
     * The share and start buttons may be absent and are checked for null.
     */
    public final void bindViews() {
        previewWindowLayout = (LinearLayout)findViewById(R.id.preview_window_layout);
        iconImageView = (ImageView)findViewById(R.id.preview_window_icon_image);
        themeNameView = (TextView)findViewById(R.id.preview_window_theme_name);
        authorView = (TextView) findViewById(R.id.preview_window_theme_author);
        previewImageView = (ImageView)findViewById(R.id.preview_window_preview_image);
        previewWindowLayout.setOnClickListener(this.clickListener);
        iconImageView.setOnClickListener(this.clickListener);
        themeNameView.setOnClickListener(this.clickListener);
        previewImageView.setOnClickListener(this.clickListener);
        shareButton = (Button)findViewById(R.id.preview_window_button_share);
        if (shareButton != null) {
        	shareButton.setFocusable(false);
        	shareButton.setOnClickListener(this.clickListener);
        }
        startButton = (Button)findViewById(R.id.preview_window_button_start);
        if (startButton != null) {
            startButton.setFocusable(false);
        	startButton.setOnClickListener(this.clickListener);
        }
    }
    
    /**
     * Stores the tab manager that getListManager returns.
     */
    public void setService(ThemeListManagerTab ls) {
        this.listManager = ls;
    }
    
    /**
     * Icons load only when Environment.themeSogouDir starts with the theme's path. Flat themes
     * keep files at path + name. Others use path + "/res/" + name, e.g. "/t" + "/res/" +
     * "icon.png" gives "/t/res/icon.png". In the flat form the names are joined directly, so the
     * separator must be part of path or the file name.
     */
    public void setTheme(ThemeInfo theme) {
        this.theme = theme;
        
        boolean flatLayout = false;
        
        if(previewWindowLayout != null) {
        	previewWindowLayout.setVisibility(View.VISIBLE);
        }
        String path = null;
        // The icon is changed only inside this test, so for a theme outside the root the icon view
        // keeps whatever the previous theme left there.
        if(Environment.themeSogouDir.startsWith(this.theme.path)){
            if(iconImageView != null){
                flatLayout = theme.isRecommend;
                if(flatLayout == true){
                    path = this.theme.path + theme.candidatePicName;
                    File file = new File(path);
                    if(true == file.isDirectory() || !file.exists()){
                        // A missing file or a directory at the path sets the warning as the
                        // background; the current image is not cleared.
                        iconImageView.setBackgroundResource(R.drawable.warning);
                    }
                    else {
                    	// The old bitmap is detached from the view before it is recycled, so the
                    	// view does not hold a recycled bitmap while the new one decodes.
                    	if (iconBitmap != null) {
                    		iconImageView.setImageBitmap(null);
                    		iconBitmap.recycle();
                    	}
                        // decodeFile returns null when the file cannot be decoded, which leads to
                        // the warning branch.
                        iconBitmap = BitmapFactory.decodeFile(path);
                        if(iconBitmap != null){
                            iconImageView.setImageBitmap(iconBitmap);
                        }
                        else {
                            iconImageView.setBackgroundResource(R.drawable.warning);
                        }
                    }
                }
                else{
                    path = this.theme.path + "/res/" + theme.candidatePicName;
                    File file = new File(path);
                    if(true == file.isDirectory() || !file.exists()){
                        if(theme.iconDrawable != null){
                        	// Copies the bitmap of the theme's icon drawable; the cast requires
                        	// iconDrawable to be a BitmapDrawable, and anything else throws
                        	// ClassCastException.
                        	defaultIconBitmap = Bitmap.createBitmap((((BitmapDrawable)theme.iconDrawable).getBitmap()));
                        	iconImageView.setImageBitmap(defaultIconBitmap);
                        }
                        else {
                            iconImageView.setBackgroundResource(R.drawable.warning);
                        }
                    }
                    else {
                    	if (iconBitmap != null) {
                    		iconImageView.setImageBitmap(null);
                    		iconBitmap.recycle();
                    	}
                        iconBitmap = BitmapFactory.decodeFile(path);
                        if(iconBitmap != null){
                            iconImageView.setImageBitmap(iconBitmap);
                        }
                        else {
                            iconImageView.setBackgroundResource(R.drawable.warning);
                        }
                    }
                }
            }
        }
        
        // A null or empty name or author leaves its view blank; the author line is shown after the
        // localized theme_author prefix.
        if(themeNameView != null && theme.name != null && !theme.name.equals("")) {
            themeNameView.setText(theme.name);
        } else {
            themeNameView.setText("");
        }
        if(authorView != null && theme.author != null && !theme.author.equals("")) {
            authorView.setText(this.context.getString(R.string.theme_author) + theme.author);
        } else {
            authorView.setText("");
        }
        // Unlike the icon, the preview is loaded whatever the theme's path.
        flatLayout = theme.isRecommend;
        if(previewImageView != null) {
            if(flatLayout == true){
                path = this.theme.path + theme.squarePicName;
                File file  =  new File(path);
                if((true == file.isDirectory()) || !file.exists()){
                    previewImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.default_disable));
                }
                else {
                	if (previewBitmap != null) {
                		// The previous preview bitmap is recycled before decoding, and the new
                		// BitmapDrawable then takes its place in the view.
                		previewBitmap.recycle();
                	}
                    previewBitmap = BitmapFactory.decodeFile(path);
                    if(previewBitmap != null){
                        Drawable bmpDraw = new BitmapDrawable(previewBitmap);
                        previewImageView.setImageDrawable(bmpDraw);
                    }
                    else{
                        previewImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.default_disable));
                    }
                }
            }
            else{
                path = this.theme.path + "/res/" + theme.squarePicName;
                String message = "The previewPath = " + path;
                File file  =  new File(path);
                if((true == file.isDirectory()) || !file.exists()){
                    // Fallback order: the file on disk, then the theme's previewDrawable, then the
                    // default_disable placeholder.
                    if(theme.previewDrawable == null){
                        previewImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.default_disable));
                    }
                    else {
                        previewImageView.setImageDrawable(theme.previewDrawable);
                    }
                }
                else {
                	if (previewBitmap != null) {
                		previewBitmap.recycle();
                	}
                    previewBitmap = BitmapFactory.decodeFile(path);
                    if(previewBitmap != null){
                        Drawable bmpDraw = new BitmapDrawable(previewBitmap);
                        previewImageView.setImageDrawable(bmpDraw);
                    }
                    else{
                        previewImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.default_disable));
                    }
                }
            }
        }
        
        flatLayout = theme.isRecommend;
        Boolean.valueOf(flatLayout);
        // The start button always gets the same title_start_button text, whatever the theme.
        String apply = getResources().getString(R.string.title_start_button);
        if (startButton != null) {
            startButton.setText(apply);
        }
    }
    
    /**
     * Takes ownership of the bitmap: the previous one is recycled unless it is already recycled,
     * and release recycles the new one later. Nothing happens if the views are unbound or
     * released.
     */
    public void setDimCodeBitmap(Bitmap bitmap) {
    	if (iconImageView != null) {
    		if (dimCodeBitmap != null && !dimCodeBitmap.isRecycled()) {
    			dimCodeBitmap.recycle();
    		}
    		dimCodeBitmap = bitmap;
    		iconImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    	}
    }
    
    public final void release() {
        // Release all the binded views, avoid the memory leak
    	previewImageView.setBackgroundDrawable(null);
    	previewImageView.setImageDrawable(null);
    	iconImageView.setBackgroundDrawable(null);
    	iconImageView.setImageBitmap(null);
    	
    	if (previewBitmap != null) {
    		previewBitmap.recycle();
    	}
    	if (iconBitmap != null) {
    		iconBitmap.recycle();
    	}
    	if (defaultIconBitmap != null) {
    		defaultIconBitmap.recycle();
    	}
    	if (dimCodeBitmap != null) {
    		dimCodeBitmap.recycle();
    	}
    	
        setBackgroundDrawable(null);
        if (shareButton != null) {
            shareButton.setBackgroundDrawable(null);
        }
        if (startButton != null) {
            startButton.setBackgroundDrawable(null);
        }
        
        // Clearing the fields keeps a later release or setDimCodeBitmap from recycling the same
        // bitmaps again.
        previewBitmap = null;
        iconBitmap = null;
        defaultIconBitmap = null;
        dimCodeBitmap = null;
        
        previewWindowLayout = null;
        iconImageView = null;
        themeNameView = null;
        authorView = null;
        previewImageView = null;
        startButton = null;
        shareButton = null;
        
        listManager = null;
        context = null;
        theme = null;
        
        Environment.collectGarbage();
    }
    
    @Override
    protected void onMeasure(int wms, int hms) {
    	// Ignores the parent's measure specs and forces an exact size from ThemeListManagerTab's
    	// dp constants. At density 1.5, a 200 dp side becomes 300 pixels, with any fraction
    	// truncated by the int cast.
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	
    	int height = MeasureSpec.makeMeasureSpec((int) (ThemeListManagerTab.FUNCTION_WINDOW_HEIGHT_DP * metrics.density), MeasureSpec.EXACTLY);
        int width = MeasureSpec.makeMeasureSpec((int) (ThemeListManagerTab.FUNCTION_WINDOW_WIDTH_DP * metrics.density), MeasureSpec.EXACTLY);

        super.onMeasure(width, height);
    }
    
    /**
     * Clears the images and backgrounds without recycling them; the bitmap fields still hold the
     * bitmaps, so release or the next setTheme can recycle them.
     */
    public void setIconImageView() {
    	iconImageView.setImageBitmap(null);
    	iconImageView.setBackgroundDrawable(null);
    	previewImageView.setBackgroundDrawable(null);
    }
    
    /**
     * Records the path in lastPath. Uses the same prefix test as setTheme, and a null path
     * counts as under the root.
     */
    public final boolean isUnderThemeRoot(ThemeInfo t) {
    	lastPath = t.path;
    	if (lastPath != null) {
    		// The root must start with the theme's path, not the reverse: with root "/a/b/", the
    		// path "/a/" gives true and "/a/b/c" gives false.
    		return Environment.themeSogouDir.startsWith(lastPath);
    	}
    	return true;
    }

}
