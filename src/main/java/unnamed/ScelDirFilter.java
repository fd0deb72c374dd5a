/*
 * Filename filter that accepts names ending in .scel whose Chinese character count, as given by
 * CellDictManagerTab, is at most 15. The directory argument is not used.
 */
package unnamed;

import com.sohu.inputmethod.settings.CellDictManagerTab;

import java.io.File;
import java.io.FilenameFilter;

public final class ScelDirFilter implements FilenameFilter{

	private CellDictManagerTab tab;
    public ScelDirFilter(CellDictManagerTab tab)
    {
    	this.tab=tab;
    }
	public final boolean accept(File dir, String filename) {
		String log = "file name = " + filename;
        // For example, a name with 16 counted characters is rejected even with the right suffix,
        // and the suffix check is case-sensitive.
        if (filename.endsWith(".scel")
               && CellDictManagerTab.getChineseCharacterCount(filename) <= 15) 
        {
            return true;
        }
        return false;
	}

}
