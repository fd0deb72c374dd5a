/*
 * Runs the contact name query off the main thread and turns the results into learned words.
 * onQueryComplete clears the shared cache and keeps names of ten characters or fewer that have at
 * least two CJK ideographs. It learns each stripped name through the IME interface and maps
 * stripped to raw name in the cache when they differ. It then saves the cache and user dictionary
 * and records the count in settings. handleMessage adds two message codes: 100 starts an import
 * and 2 schedules another sync.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import com.sohu.inputmethod.settings.ContactsDictionary;
import com.sohu.inputmethod.settings.SettingManager;

public final class ContactsQueryHandler extends AsyncQueryHandler {
	private ContactsDictionary dictionary;

	public ContactsQueryHandler(ContactsDictionary dictionary, Context context) {
        super(context.getContentResolver());
        this.dictionary = dictionary;
    }

    // Keeps only CJK ideographs; true if more than one is left.
    private static boolean stripNonChinese(StringBuilder sb) {
        int pos = 0;
        // Deleting at pos shifts the next character into pos, so pos advances only past kept
        // characters. A three-character name with one non-ideograph keeps two characters and
        // returns true.
        while (pos < sb.length()) {
            char ch = sb.charAt(pos);
            if (ch < 0x4e00 || ch > 0x9fbb)
                sb.deleteCharAt(pos);
            else
                pos++;
        }
        return sb.length() > 1;
    }
    
    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
    	if (cursor != null) {
    	    
    		int total = 0;
    		int queryCount = cursor.getCount();
    		String msgtmp = "Query Result: Count = " + queryCount + ", ColCount = " + cursor.getColumnCount();
    		ContactsDictionary.noop();
    		ContactsDictionary.getCache().clear();
    		// An empty result skips learning and saving and leaves the pending import flag as it
    		// is. The cache was already cleared above, though, and the stored count becomes 0.
    		if ((queryCount != 0) && cursor.moveToFirst()) {
    			total = 0;
    			StringBuilder sb = new StringBuilder();
    			do {
    				sb.setLength(0);
    				String rawName = ContactsDictionary.toSafeString(cursor.getString(1));
    				// Length is checked before stripping, so it counts every character; continue
    				// in a do-while still reaches moveToNext.
    				if (rawName.length() > 10)
    					continue;
    				sb.append(rawName);
    				msgtmp = "Query Name[" + cursor.getPosition() +"] = " + sb;
    				ContactsDictionary.noop();
    				if (stripNonChinese(sb)) {
    					msgtmp = "Formated Name[" + cursor.getPosition() +"] = " + rawName;
    					ContactsDictionary.noop();
    					ContactsDictionary.getImeInterface(dictionary).learnWord(sb.toString(), null, 767);
						// Only names that lost characters get a cache entry, keyed by the stripped
						// form.
						if (!rawName.equals(sb.toString()))
							ContactsDictionary.getCache().addEntry(sb.toString(), rawName);
    					total++;
    				}
    			} while (cursor.moveToNext());
    			// Cache and user dictionary are saved once, after all rows.
    			ContactsDictionary.saveCache(ContactsDictionary.getCache());
    			msgtmp = "Save the Results." + "total=" + total;
    			ContactsDictionary.noop();
    			ContactsDictionary.getImeInterface(ContactsQueryHandler.this.dictionary).saveUserDict();
    			ContactsDictionary.clearImportPending(ContactsQueryHandler.this.dictionary);
    		} else {
    			ContactsDictionary.noop();
    		}
    		// Failures while closing the cursor are ignored.
    		try {
    			if (cursor != null)
    				cursor.close();
    		} catch (Exception e) {
    		}
    		// The result dialog is shown only while importing; otherwise only the settings count
    		// changes.
    		if (ContactsDictionary.isImporting(ContactsQueryHandler.this.dictionary))
    			ContactsDictionary.showImportResultFor(ContactsQueryHandler.this.dictionary, ContactsDictionary.getContext(ContactsQueryHandler.this.dictionary), total);
    		// Update the number of Contacts to Settings.
    		SettingManager.getInstance(ContactsDictionary.getContext(ContactsQueryHandler.this.dictionary)).setContactsCount(total);
    		SettingManager.getInstance(ContactsDictionary.getContext(ContactsQueryHandler.this.dictionary)).commitChanges();
    	}
    }
    
    @Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 100:
    		ContactsDictionary.runImport(dictionary);
    		break;
    	case 2:
    		dictionary.scheduleSync();
    		break;
    	default:
    		// Other codes go to AsyncQueryHandler, which routes query replies to onQueryComplete.
    		super.handleMessage(msg);
    		break;
    	}
    }
}
