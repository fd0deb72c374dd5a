/*
 * Caches the theme drawables and labels of the buttons in three maps keyed by IndexConstants
 * values. The constructor fills the entries that are needed at once from the INI it is given and
 * empties labels. The grid, cloud and voice entries are added later: getImage and getStatedImage
 * call the matching loader when the entry they want is null, and each loader reads cands.ini from
 * UserThemeManager. getImage answers from statedImages and getStatedImage answers from images, so
 * the map, not the method name, decides which drawable comes back.
 */
package com.sohu.inputmethod.ui;

import android.graphics.drawable.Drawable;

import com.sohu.inputmethod.thememanager.UserThemeManager;
import com.sohu.util.INIFile;

import java.util.HashMap;
import java.util.Map;

import unnamed.IndexConstants;

/**
 * Holds the button images and labels loaded from the theme.
 */
public final class ButtonImage {
    /**
     * Single drawables per index from the ICON or ICONS keys; read by getStatedImage.
     */
    Map<Integer, Drawable> images;
    /**
     * Per-state drawables from the getStatedImages(ini, name, false) overload; read by getImage.
     */
    Map<Integer, Drawable> statedImages;
    /**
     * Button texts; emptied by the constructor and filled only by loadVoiceButtons, for INDEX_11
     * and INDEX_23.
     */
    public Map<Integer, CharSequence> labels;

    /**
     * Gets the drawable of the specified index from the stated images,
     * loading it if needed.
     * @param index
     */
    public final Drawable getImage(Integer index) {
        // A missing key and a stored null look the same here, so when a loader found no cands.ini
        // or stored null, it runs again on every later call for that index.
        if (null == statedImages.get(index)) {
            // Load image if needed
            if (isGridButton(index)) {
                loadGridButtons();
            } else if (isCloudButton(index)) {
                // loadCloudButtons writes only to images, so after it runs this lookup still finds
                // nothing for INDEX_8, INDEX_9 or INDEX_10.
                loadCloudButtons();
            } else if (index.equals(IndexConstants.INDEX_11) || index.equals(IndexConstants.INDEX_23)) {
                // INDEX_23 is checked here but not in getStatedImage because the voice loader
                // gives it a stated image and a label but no images entry.
                loadVoiceButtons();
            }
        }
        
        // Other indexes were either filled by the constructor or were never stored, in which case
        // null is returned.
        return statedImages.get(index);
    }
    
    /**
     * Gets the drawable of the specified index from the images,
     * loading it if needed.
     * @param index
     */
    public final Drawable getStatedImage(Integer index) {
        // Same lazy rule as getImage, but checked against images.
        if (null == images.get(index)) {
            // Load images if needed
            if (isGridButton(index)) {
                loadGridButtons();
            } else if (isCloudButton(index)) {
                loadCloudButtons();
            } else if (index.equals(IndexConstants.INDEX_11)) {
                loadVoiceButtons();
            }
        }
        
        return images.get(index);
    }
    
    /**
     * Whether the index refers to a grid button, which is loaded lazily.
     * @param index
     */
    public static boolean isGridButton(Integer index) {
        // INDEX_24 and INDEX_25 are filled by loadGridButtons as well, so they are in this set.
        return index.equals(IndexConstants.INDEX_0)
            || index.equals(IndexConstants.INDEX_1)
            || index.equals(IndexConstants.INDEX_2)
            || index.equals(IndexConstants.INDEX_3)
            || index.equals(IndexConstants.INDEX_13)
            || index.equals(IndexConstants.INDEX_24)
            || index.equals(IndexConstants.INDEX_25);
    }
    
    
    /**
     * Whether the index refers to a cloud input image.
     * @param index
     */
    public static boolean isCloudButton(Integer index) {
        // Compares with equals, so any Integer holding the same value matches, not only the
        // IndexConstants objects.
        return (index.equals(IndexConstants.INDEX_8)
            || index.equals(IndexConstants.INDEX_9)
            || index.equals(IndexConstants.INDEX_10));
    }
    
    /**
     * Loads the cloud input related buttons.
     */
    public final void loadCloudButtons() {
        // If any of the three maps is null the load is skipped, and later lookups return null.
        if (images == null || statedImages == null || labels == null) {
            return;
        }
        
        // Reads the current user theme's cands.ini, not the INI handed to the constructor; when it
        // is null the maps are left as they were.
        INIFile ini = UserThemeManager.getInstance().getThemeFile("cands.ini");
        if (ini != null) {
            // put replaces earlier entries, so calling a loader again just refreshes its keys.
            images.put(IndexConstants.INDEX_8,  ThemeUtils.getImage(ini, "Cloud_Tip", "ICON"));
            images.put(IndexConstants.INDEX_9, ThemeUtils.getImage(ini, "Cloud_Baby", "ICON"));
            images.put(IndexConstants.INDEX_10, ThemeUtils.getImage(ini, "Cloud_Mother", "ICON"));
        }
    }
    
    /**
     * Loads the grid buttons.
     */
    public final void loadGridButtons() {
        if (images == null || statedImages == null || labels == null) {
            return;
        }
        
        INIFile ini = UserThemeManager.getInstance().getThemeFile("cands.ini");
        if (ini != null) {
            // The stateful buttons come from their ICONS key through the getStatedImages overload,
            // while space and delete below use a single image.
            images.put(IndexConstants.INDEX_0, ThemeUtils.getStatedImages(ini, "Button_Up", "ICONS"));
            images.put(IndexConstants.INDEX_1, ThemeUtils.getStatedImages(ini, "Button_Down", "ICONS"));
            images.put(IndexConstants.INDEX_2, ThemeUtils.getStatedImages(ini, "Button_Back", "ICONS"));
            images.put(IndexConstants.INDEX_3, ThemeUtils.getStatedImages(ini, "Button_Lock", "ICONS"));
            images.put(IndexConstants.INDEX_13, ThemeUtils.getStatedImages(ini, "Button_Filter", "ICONS"));
            
            images.put(IndexConstants.INDEX_24, ThemeUtils.getImage(ini, "Button_Space", "ICONS"));
            images.put(IndexConstants.INDEX_25, ThemeUtils.getImage(ini, "Button_Delete", "ICONS"));
            
            // The same seven names are loaded again as per-state drawables, so both getters can
            // serve every grid index.
            statedImages.put(IndexConstants.INDEX_0, ThemeUtils.getStatedImages(ini, "Button_Up", false));
            statedImages.put(IndexConstants.INDEX_1, ThemeUtils.getStatedImages(ini, "Button_Down", false));
            statedImages.put(IndexConstants.INDEX_2, ThemeUtils.getStatedImages(ini, "Button_Back", false));
            statedImages.put(IndexConstants.INDEX_3, ThemeUtils.getStatedImages(ini, "Button_Lock", false));
            statedImages.put(IndexConstants.INDEX_13, ThemeUtils.getStatedImages(ini, "Button_Filter", false));
            
            statedImages.put(IndexConstants.INDEX_24, ThemeUtils.getStatedImages(ini, "Button_Space", false));
            statedImages.put(IndexConstants.INDEX_25, ThemeUtils.getStatedImages(ini, "Button_Delete", false));
        }
    }
    
    /**
     * Loads the voice related buttons.
     */
    public final void loadVoiceButtons() {
        if (images == null || statedImages == null || labels == null) {
            return;
        }
        
        INIFile ini = UserThemeManager.getInstance().getThemeFile("cands.ini");
        if (ini != null) {
            // INDEX_11 gets an entry in all three maps.
            images.put(IndexConstants.INDEX_11, ThemeUtils.getImage(ini, "Button_Voice", "ICON"));
            statedImages.put(IndexConstants.INDEX_11, ThemeUtils.getStatedImages(ini, "Button_Voice", false));
            labels.put(IndexConstants.INDEX_11, ThemeUtils.getText(ini, "Button_Voice", "LABEL", null));
            
            // INDEX_23 gets only a stated image and a label, no images entry.
            statedImages.put(IndexConstants.INDEX_23, ThemeUtils.getStatedImages(ini, "Button_Voice_Close", false));
            labels.put(IndexConstants.INDEX_23, ThemeUtils.getText(ini, "Button_Voice_Close", "LABEL", null));
        }
    }
    
    /**
     * Loads the entries that are not lazy from ini and resets all three maps, leaving the grid,
     * cloud and voice entries to their loaders.
     */
    public ButtonImage(INIFile ini) {
        // 加载button图片
        if (images == null) {
            images = new HashMap<Integer, Drawable>();
        }
        images.clear();
        
        images.put(IndexConstants.INDEX_4, ThemeUtils.getStatedImages(ini, "Button_More", "ICONS"));
        images.put(IndexConstants.INDEX_5, ThemeUtils.getImage(ini, "Button_Close", "ICON"));
        images.put(IndexConstants.INDEX_6, ThemeUtils.getImage(ini, "Button_Hide", "ICON"));
        images.put(IndexConstants.INDEX_7, ThemeUtils.getImage(ini, "Button_Logo", "ICON"));        
        images.put(IndexConstants.INDEX_22, ThemeUtils.getImage(ini, "Button_Mic", "ICON"));   
        images.put(IndexConstants.INDEX_12, ThemeUtils.getImage(ini, "Scroll_Bar", "ICON"));
        images.put(IndexConstants.INDEX_14, ThemeUtils.getImage(ini, "Button_Close_Association", "ICON"));
        images.put(IndexConstants.INDEX_15, ThemeUtils.getImage(ini, "Contact_Sign", "ICON"));
        images.put(IndexConstants.INDEX_16, ThemeUtils.getImage(ini, "Button_Left", "ICON"));
        images.put(IndexConstants.INDEX_17, ThemeUtils.getImage(ini, "Button_Right", "ICON"));
        images.put(IndexConstants.INDEX_18, ThemeUtils.getImage(ini, "Button_New_Hotdict", "ICON"));
        // INDEX_19 is only put into images; no stated image is loaded for it.
        images.put(IndexConstants.INDEX_19, ThemeUtils.getImage(ini, "Button_New_Hotdict_MORE", "ICON"));
        images.put(IndexConstants.INDEX_20, ThemeUtils.getImage(ini, "Scroll_Bar_Platform", "ICON"));
        
        // 加载按钮状态图片
        if (statedImages == null) {
            statedImages = new HashMap<Integer, Drawable>();
        }
        statedImages.clear();
        statedImages.put(IndexConstants.INDEX_4, ThemeUtils.getStatedImages(ini, "Button_More", false));
        statedImages.put(IndexConstants.INDEX_5, ThemeUtils.getStatedImages(ini, "Button_Close", false));
        statedImages.put(IndexConstants.INDEX_6, ThemeUtils.getStatedImages(ini, "Button_Hide", false));
        statedImages.put(IndexConstants.INDEX_7, ThemeUtils.getStatedImages(ini, "Button_Logo", false));
        statedImages.put(IndexConstants.INDEX_22, ThemeUtils.getStatedImages(ini, "Button_Mic", false));        
        statedImages.put(IndexConstants.INDEX_12, ThemeUtils.getStatedImages(ini, "Scroll_Bar", false));
        statedImages.put(IndexConstants.INDEX_14, ThemeUtils.getStatedImages(ini, "Button_Close_Association", false));
        statedImages.put(IndexConstants.INDEX_15, ThemeUtils.getStatedImages(ini, "Contact_Sign", false));
        statedImages.put(IndexConstants.INDEX_16, ThemeUtils.getStatedImages(ini, "Button_Left", false));
        statedImages.put(IndexConstants.INDEX_17, ThemeUtils.getStatedImages(ini, "Button_Right", false));
        statedImages.put(IndexConstants.INDEX_18, ThemeUtils.getStatedImages(ini, "Button_New_Hotdict", false));
        statedImages.put(IndexConstants.INDEX_20, ThemeUtils.getStatedImages(ini, "Scroll_Bar_Platform", false));
        
        // INDEX_21 exists only as a stated image.
        statedImages.put(IndexConstants.INDEX_21, ThemeUtils.getStatedImages(ini, "Button_Fadding", false));
        
        if (labels == null) {
            labels = new HashMap<Integer, CharSequence>();
        }
        
        // Labels stay empty until loadVoiceButtons runs.
        labels.clear();
    }
}
