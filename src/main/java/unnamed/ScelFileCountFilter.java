/*
 * Filename filter that keeps names ending in .scel with at most 15 Chinese characters, counted by
 * CellDictManagerTab; the directory plays no part.
 */
package unnamed;

import com.sohu.inputmethod.settings.CellDictManagerTab;

import java.io.File;
import java.io.FilenameFilter;

public final class ScelFileCountFilter implements FilenameFilter{

	private CellDictManagerTab tab;
    public ScelFileCountFilter(CellDictManagerTab tab)
    {
    	this.tab=tab;
    }
	public final boolean accept(File dir, String filename) {
		String log = "file name = " + filename;
        // The suffix must match exactly in case, and a count of 15 passes while 16 fails.
        if (filename.endsWith(".scel")
              && CellDictManagerTab.getChineseCharacterCount(filename) <= 15) 
        {
            return true;
        }
        return false;
    }

}
