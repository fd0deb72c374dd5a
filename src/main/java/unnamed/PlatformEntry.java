/*
 * Describes one platform entry: its key, owning package, title resource name, optional icon,
 * enabled flag and index. The no-argument constructor leaves every field at its default.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Platform 入口
 *
 */
public final class PlatformEntry {

    public Drawable icon;
    /*
     * 入口对应那个包
     */
    public String packageName;
    public int index;
    public boolean enabled;
    
    /**
     * 入口标识
     */
    public String key;

    /**
     * 入口title对应的资源名
     */
    public String titleResName;
    
    public PlatformEntry() {
    }

    
    public PlatformEntry(String pn, String key, String txtREsId, Drawable ico,
			boolean en, int index) {
		this.packageName = pn;
        this.key = key;
        this.titleResName = txtREsId;
        this.icon = ico;
        this.enabled = en;
        this.index = index;
	}


    /**
     * Returns Object's default class-and-hash text, not any of the fields.
     */
    @Override
    public final String toString() {
        return super.toString();
    }

}
