package unnamed;

import com.sohu.util.INIFile;
import com.sohu.util.INIFile$Builder;

import java.io.File;
import java.util.HashMap;

/**
 * Paths and config for an unzipped theme.
 *
 * @see INIFile
 * @see ThemeConfig
 */
public final class ThemeResources {
    /**
     * The tail of this directory is a '/'.
     */
    public String path;

    /**
     * Map of file_name and the complete file_path, for example,
     * <p/>
     * <ul>
     * <li>{@code (port/template.ini, ./unzip/theme/layout/template.ini)}</li>
     * </ul>
     */
    protected HashMap layoutPaths;

    private HashMap iniCache;

    public ThemeConfig config;

    public ThemeResources(String themePath) {
        // basic theme information
        this.path = themePath;
        // path must already end in a separator, because names are appended to it directly. Without
        // a theme.ini, config stays null.
        String iniPath = this.path + "theme.ini";
        if (new File(iniPath).isFile()) {
            INIFile baseIni = INIFile$Builder.build(iniPath);
            config = new ThemeConfig().load(baseIni);
        }

        // get layout paths
        layoutPaths = new HashMap();
        StringBuilder layoutPath = new StringBuilder(path).append("layout/");
        StringBuilder templateIniPath = new StringBuilder(layoutPath).append("template.ini");
        StringBuilder imagesIniPath = new StringBuilder(layoutPath).append("images.ini");
        StringBuilder candsIniPath = new StringBuilder(layoutPath).append("cands.ini");
        // Values are StringBuilders rather than Strings. Lookups must use String keys, because a
        // StringBuilder never equals a String.
        layoutPaths.put("template.ini", templateIniPath);
        layoutPaths.put("images.ini", imagesIniPath);
        layoutPaths.put("cands.ini", candsIniPath);

        StringBuilder portLayoutPath = new StringBuilder(path).append("port/");
        StringBuilder landLayoutPath = new StringBuilder(path).append("land/");
        // list() is called only so the filters fill layoutPaths, and its result is discarded. A
        // missing directory contributes nothing.
        new File(layoutPath.toString()).list(new LayoutFileFilter(this, layoutPath));
        new File(portLayoutPath.toString()).list(new PortFileFilter(this, portLayoutPath));
        new File(landLayoutPath.toString()).list(new LandFileFilter(this, landLayoutPath));

        // cache INIFiles
        iniCache = new HashMap();
    }

    /**
     * Read {@link INIFile} and put it into the cache. First obtain it from the
     * cache.
     *
     * @param iniName a key of the layout paths, e.g. {@code "template.ini"}.
     */
    public final INIFile getIni(CharSequence iniName) {
        INIFile ini = null;
        // Cache keys are the StringBuilder values, and StringBuilder does not override equals, so
        // a hit requires that same builder instance.
        CharSequence path = (CharSequence) layoutPaths.get(iniName);//在layoutPaths中得到文件的地址
        if (path == null)
            ini = null;
        else {
            ini = (INIFile) iniCache.get(path);//看cache中有没有
            if (ini == null) {//没有就重新生成一个，再放到cache中
                ini = INIFile$Builder.build(path.toString());
                iniCache.put(path, ini);
            }
        }
        return ini;
    }
}
