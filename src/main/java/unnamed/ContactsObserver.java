/*
 * Forwards every content-change notification to the dictionary's scheduleSync.
 */
package unnamed;

import android.database.ContentObserver;

import com.sohu.inputmethod.settings.ContactsDictionary;

public final class ContactsObserver extends ContentObserver {
    private ContactsDictionary dictionary;
    
    public ContactsObserver(ContactsDictionary dictionary) {
        // No handler is given, so onChange runs on whichever thread delivers the notification.
        super(null);
        this.dictionary = dictionary;
    }
    
    @Override
    public final void onChange(boolean selfChange) {
        dictionary.scheduleSync();
    }
}
