/*
 * Starts background queries of every contact's id and display name for the input method's contacts
 * dictionary, and for a given word it gathers the full details of the matching contacts. A static
 * initializer probes the platform by reflection. When the ContactsContract classes load, it
 * records their column names, URIs and label methods and sets apiVersion to 2; otherwise it falls
 * back to the legacy Contacts tables with apiVersion 1, and the per-contact lookups branch on that
 * value. The singleton instance owns a content observer, a query handler and the dialogs, and
 * scheduleSync and showImportDialog both lead to importAll, which starts a query under token 42
 * and stamps lastSyncTime. The static retrieve methods resolve a word, plus the names a persisted
 * cache maps it to, into contact ids, then fill ContactGroup objects with phones, other details,
 * organizations and a photo.
 */
package com.sohu.inputmethod.settings;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import unnamed.ContactGroup;
import unnamed.GenericListItem;
import unnamed.ContactListItem;
import unnamed.ExtraContactItem;
import unnamed.TypedListItem;
import unnamed.ContactsObserver;
import unnamed.StringSetMap;
import unnamed.ContactsQueryHandler;

/**
 * Contacts dictionary built from the Android contacts database.
 */
public class ContactsDictionary {

    // ContactsContract.Contacts content URI; null when only the legacy API is available.
    private static Uri contactsContentUri;

    // Legacy Contacts.People content URI.
    private static Uri peopleContentUri;

    // People Table
    private static String peopleIdColumn;
    private static String peopleNameColumn;
    private static String[] peopleProjection;

    // ContactsContract.Contacts table
    private static String contactsIdColumn;
    private static String contactsNameColumn;
    /**
     * Column order is id, then display name; lookupContactIds reads the id by index 0, so the id
     * must stay first.
     */
    private static String[] contactsProjection;

    // Open Photo Method
    private static Method openPhotoMethod;
    private static Method peopleOpenPhotoMethod;

    private static Uri dataContentUri;
    private static String mimeTypeColumn;

    // Phone Table
    private static String phoneContactIdColumn;
    private static String phoneDisplayNameColumn;
    private static String phoneNumberColumn;
    private static String phoneTypeColumn;
    private static String phoneLabelColumn;
    /**
     * Index order matters: loadPhones reads index 1 as the number, 2 as the type and 3 as the
     * label. Only the legacy branch of initReflection appends the display name as a fifth column.
     */
    private static String[] phoneProjection;

    private static Uri phonesContentUri;

    // Phone Methods
    private static Method phoneTypeLabelMethod;

    // Email Table
    private static String emailDataColumn;
    private static String emailTypeColumn;
    private static String emailLabelColumn;
    private static String[] emailProjection;

    private static Uri emailContentUri;

    // Email Methods
    private static Method emailTypeLabelMethod;

    // IM Table
    private static String imDataColumn;
    private static String imTypeColumn;
    private static String imLabelColumn;
    private static String imProtocolColumn;
    private static String imCustomProtocolColumn;
    /**
     * For IM rows loadDetails reads index 4 as the protocol and index 5 as the custom protocol, on
     * top of the data, type and label at indices 1 to 3 that email and postal share.
     */
    private static String[] imProjection;
    private static String imContentItemType;

    // IM Methods
    private static Method imProtocolLabelMethod;

    private static Method decodeImProtocolMethod;

    // Postal
    private static String postalDataColumn;
    private static String postalTypeColumn;
    private static String postalLabelColumn;
    private static String postalStreetColumn;
    private static String postalPoboxColumn;
    private static String postalNeighborhoodColumn;
    private static String postalCityColumn;
    private static String postalRegionColumn;
    private static String postalPostcodeColumn;
    private static String postalCountryColumn;
    /**
     * loadDetails reads indices 4 to 10 of this array as street, PO box, neighborhood, city,
     * region, postcode and country, matching the order built in initReflection.
     */
    private static String[] postalProjection;

    private static Uri postalContentUri;

    private static Method postalTypeLabelMethod;

    // Org Table
    private static String orgPersonIdColumn;
    private static String orgCompanyColumn;
    private static String orgTypeColumn;
    private static String orgLabelColumn;
    private static String orgTitleColumn;
    /**
     * Read by index in loadOrganizations: 1 company, 2 type, 3 label, 4 title. Both branches of
     * initReflection build it in this same order, so the reading code needs no branch.
     */
    private static String[] organizationProjection;
    private static String orgContentItemType;

    private static Uri organizationsContentUri;

    private static Method organizationLabelMethod;

    // Legacy Contacts.ContactMethods table
    private static String contactMethodPersonIdColumn;
    private static String contactMethodKindColumn;
    private static String contactMethodTypeColumn;
    private static String contactMethodDataColumn;
    private static String contactMethodLabelColumn;
    private static String contactMethodAuxDataColumn;
    /**
     * Legacy only; retrieveAllItems reads index 1 as data, 2 as type, 3 as label, 4 as kind and 5
     * as aux data, which carries the encoded IM protocol.
     */
    private static String[] contactMethodProjection;

    private static Uri contactMethodsContentUri;

    private static Method contactMethodLabelMethod;

    /**
     * Legacy KIND_* values read from android.provider.Contacts; retrieveAllItems compares each
     * ContactMethods row's kind column with them to pick the item class.
     */
    private static int kindEmail;
    private static int kindIm;
    private static int kindPostal;

    // ContactsContract only.
    private static Class rawContactsColumnsClass;
    private static String rawContactIdColumn;

    // ContactsContract only.
    private static Class commonColumnsClass;
    /**
     * CommonColumns TYPE and LABEL; the phone, email, IM, postal and organization projections for
     * ContactsContract all reuse these two names instead of reading per-kind fields.
     */
    private static String commonTypeColumn;
    private static String commonLabelColumn;

    private static Class contactsClass;
    private static Class dataClass;
    private static Class phoneClass;
    private static Class emailClass;
    private static Class imClass;
    private static Class postalClass;
    private static Class organizationClass;

    private static Class peopleClass;
    private static Class contactMethodsClass;

    /**
     * 2 once the ContactsContract probe in initReflection succeeds, 1 after it throws; the
     * per-contact lookups choose their tables, projections and label method signatures from this
     * value.
     */
    private static int apiVersion;

    /**
     * Filled by queryContacts or queryLegacyContacts just before each asynchronous query; both
     * write the same fields, so the last one to run decides their values.
     */
    private String displayNameColumnValue = null;
    private String sortStringColumnValue = null;
    private String[] projection = null;

    /**
     * Uptime in milliseconds of the last importAll call; 0 means no import has run yet, which
     * scheduleSync treats as due at once.
     */
    private long lastSyncTime = 0;

    private ContactsQueryHandler queryHandler;
    private Context context;
    private IMEInterface imeInterface;

    private ContentObserver contentObserver;
    /**
     * Set to true by showImportDialog and back to false by scheduleSync; other classes read it
     * through isImporting.
     */
    private boolean importing;
    /**
     * Set by scheduleSync just before it imports and cleared only through clearImportPending;
     * while it is true, scheduleSync starts no further import.
     */
    private boolean importPending;
    private AlertDialog dialog;

    private static ContactsDictionary instance = null;

    /**
     * Declared with an initializer above the static block so the block's write is not overwritten;
     * Java runs static initializers in text order, so moving this below the block would reset the
     * flag to false.
     */
    private static boolean initialized = false;

    static {
        // Runs at class load, so the column names, URIs and apiVersion are ready before any static
        // lookup; it also loads the name cache from disk.
        initReflection();
    }

    /**
     * Has no initializer, so the map that loadCache stored during the static block above survives;
     * an explicit initializer here would run after the block and replace it. The map is null when
     * reading the file failed, until the constructor makes an empty one.
     */
    private static StringSetMap cache;

    /**
     * Static accessors that give other classes access to this instance's private fields and
     * helpers.
     */
    public static Context getContext(ContactsDictionary dictionary) {
        return dictionary.context;
    }

    public static IMEInterface getImeInterface(ContactsDictionary dictionary) {
        return dictionary.imeInterface;
    }

    public static String toSafeString(String maybeNull) {
        return safeString(maybeNull);
    }

    public static StringSetMap getCache() {
        return cache;
    }

    public static void showImportResultFor(ContactsDictionary dictionary, Context context, int count) {
        dictionary.showImportResult(context, count);
    }

    public static boolean runImport(ContactsDictionary dictionary) {
        return dictionary.importAll();
    }

    /**
     * Always returns false after clearing the flag, so scheduleSync may start another import on
     * its next eligible call.
     */
    public static boolean clearImportPending(ContactsDictionary dictionary) {
        dictionary.importPending = false;
        return false;
    }

    public static boolean isImporting(ContactsDictionary dictionary) {
        return dictionary.importing;
    }

    public static void noop() {
    }

    /**
     * Keeps the context for queries and dialogs and builds the query handler with this instance.
     * An empty cache is created only when loadCache returned null at class load, which happens
     * when reading the map file failed.
     */
    private ContactsDictionary(Context context) {
        this.context = context;
        this.queryHandler = new ContactsQueryHandler(this, context);
        this.imeInterface = IMEInterface.getInstance(context);

        if (cache == null) {
            cache = new StringSetMap();
        }
    }

    /**
     * Lazy singleton: later calls return the existing instance and ignore their context argument
     * until releaseInstance clears it.
     */
    public static ContactsDictionary getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsDictionary(context);
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    /**
     * Register ContactsContentObserver.
     */
    public final synchronized void registerObserver() {
        // Registers at most one observer. The ContactsContract URI is preferred and the legacy
        // People URI is the fallback; with neither, nothing is registered. Passing true also
        // reports changes to descendant URIs, such as single contacts.
        if (contentObserver == null) {
            Uri uri = (contactsContentUri != null) ?
                    contactsContentUri : peopleContentUri;
            if (uri != null) {
                ContentResolver resolver = this.context.getContentResolver();
                resolver.registerContentObserver(uri, true,
                        (contentObserver = new ContactsObserver(this)));
            }
        }
    }

    /**
     * Unregister ContactsContentObserver.
     */
    public final synchronized void unregisterObserver() {
        // Clearing the field lets a later registerObserver call register a new observer.
        if (contentObserver != null) {
            ContentResolver resolver = context.getContentResolver();
            resolver.unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    public final void dismissDialog() {
        // Dismisses the dialog only while it is showing; the field is cleared in either case, so
        // the next dialog starts from scratch.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Show dialog of importing contacts to Sogou User Dictionary.
     */
    public final void showImportDialog() {
        // The engine is saved, released and restarted first, so the import begins against a
        // dictionary without the deleted file.
        resetDictionary();

        importing = true;

        Context context = this.context;
        dialog = new AlertDialog.Builder(context)
                .setTitle(
                        context.getString(R.string.title_dict_contacts))
                .setIcon(R.drawable.logo)
                .setMessage(
                        context.getString(R.string.msg_dict_contacts_importing))
                .setCancelable(true).create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A system alert window type lets this dialog appear from a non-activity context. It is
        // set on the attributes before show, which is when the window is added.
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        dialog.show();

        // importAll only starts asynchronous queries; false means neither query could start, so
        // the result dialog is shown at once with a count of 0.
        if (!importAll()) {
            // no userwords imported.
            showImportResult(this.context, 0);
        }

    }

    /**
     * Show dialog to prompt dictionary cleared.
     */
    public final void showClearedDialog() {
        // stop current loading.
        queryHandler.cancelOperation(42);

        // The reset runs only after the token 42 query, which both importAll paths use, has been
        // cancelled.
        resetDictionary();

        Context context = this.context;
        dialog = new AlertDialog.Builder(context)
                .setTitle(
                        context.getString(R.string.title_dict_contacts))
                .setIcon(R.drawable.logo)
                .setMessage(
                        context.getString(R.string.msg_dict_contacts_cleared))
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.ok), null)
                .create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        dialog.show();
    }

    /**
     * Reset SogouIME dictionary and user dictionary file.
     */
    private void resetDictionary() {
        // Order matters: pending user words are saved before the engine is released, the file is
        // deleted while the engine is released, and init then reloads without it.
        imeInterface.saveUserDict();
        imeInterface.release(false);

        String mcm = Environment.appFilesDir + "/dict/sgim_cm.bin";
        File f = new File(mcm);
        if (f.exists()) {
            f.delete();
        }

        imeInterface.init();
    }

    /*
     * Schedules a contacts import; it is deferred while the keyboard view is shown.
     */
    public final void scheduleSync() {
        // Drops any earlier deferred message 2, so at most one such retry stays queued.
        queryHandler.removeMessages(2);

        // Imports only when the input method instance or its keyboard view is absent or not shown;
        // otherwise the else branch defers the check by one hour (3,600,000 ms).
        if (SogouIME.instance == null || SogouIME.instance.getKeyboardView() == null
                || !SogouIME.instance.getKeyboardView().isShown()) {

            // not importing
            importing = false;

            long now = SystemClock.uptimeMillis();
            // Throttle: with lastSyncTime 1,000,000 and now 1,200,000 the gap is 200,000 ms,
            // within 300,000, so message 100 is requeued for five minutes later instead of
            // importing. A lastSyncTime of 0 always skips this branch.
            if (lastSyncTime != 0 && now - lastSyncTime <= 5 * 60 * 1000) {
                // synced within the last 5 minutes: postpone
                queryHandler.removeMessages(100);
                queryHandler.sendMessageDelayed(
                        queryHandler.obtainMessage(100),
                        5 * 60 * 1000);
            } else {
                // The pending flag stops a second import from starting until clearImportPending
                // resets it.
                if (!importPending) {
                    importPending = true;
                    importAll();
                }
            }
        } else {
            // Wait until sogou ime closed.
            queryHandler.sendMessageDelayed(
                    queryHandler.obtainMessage(2),
                    60 * 60 * 1000);
        }
    }

    /*
     * A safe way to get the string in a cursor column, could return "" if it is
     * not able to get the string for any reason This is to avoid appending NULL
     * to the strings we process.
     */
    private static String safeString(String maybeNull) {
        return (maybeNull == null) ? "" : maybeNull;
    }

    /**
     * Finds the ids of the contacts whose display name equals the given name.
     *
     * @return the ids, or null if none were found.
     */
    private static int[] findContactIds(ContentResolver resolver, String name) {
        // Stays null when the query returns no rows; callers check both for null and for length.
        int[] ids = null;

        if (apiVersion == 1) {
            initReflection();
            // Exact, parameter-bound match on the legacy display name; String.valueOf turns a null
            // name into the text "null" instead of failing.
            Cursor cursor = resolver.query(
                    peopleContentUri, peopleProjection,
                    peopleNameColumn + "=?",
                    new String[] {
                            String.valueOf(name)
                    }, null);

            // The loop is bounded by count, so the ignored result of moveToNext cannot run it past
            // the last row.
            int count = cursor.getCount();
            if (count > 0 && cursor.moveToFirst()) {
                ids = new int[count];
                for (int i = 0; i < count; i++) {
                    int id = cursor.getInt(0);
                    ids[i] = id;
                    cursor.moveToNext();
                }
            }
            // Called only after the ids are read, because it moves the cursor past the last row.
            logCursor(cursor);
            cursor.close();
        } else {
            ids = lookupContactIds(resolver, name);

        }
        return ids;
    }

    /**
     * Probes for ContactsContract first; a ClassNotFoundException from the probe is what switches
     * to the legacy tables. Errors while reading ContactsContract fields are caught by the inner
     * try and leave apiVersion at 2. The initialized flag is set only at the end of the legacy
     * branch.
     */
    private static void initReflection() {
        if (!initialized) {

            try {
                // The null check keeps a map that was already loaded.
                if (cache == null) {
                    cache = loadCache();
                }

                // Set before the probe so it stays 2 unless the probe throws and the outer catch
                // sets it to 1.
                apiVersion = 2;

                // Probe for the ContactsContract API.
                Class.forName("android.provider.ContactsContract$RawContactsColumns");

                // Exceptions in this block are printed by the inner catch and do not fall through
                // to the legacy setup.
                try {
                    long now = System.currentTimeMillis();

                    rawContactsColumnsClass = Class
                            .forName("android.provider.ContactsContract$RawContactsColumns");
                    commonColumnsClass = Class
                            .forName("android.provider.ContactsContract$CommonDataKinds$CommonColumns");

                    rawContactIdColumn = (String) rawContactsColumnsClass.getField(
                            "CONTACT_ID").get(null);
                    commonTypeColumn = (String) commonColumnsClass.getField(
                            "TYPE").get(null);
                    commonLabelColumn = (String) commonColumnsClass.getField(
                            "LABEL").get(null);

                    // Contacts

                    contactsClass = Class
                            .forName("android.provider.ContactsContract$Contacts");
                    contactsIdColumn = (String) contactsClass.getField("_ID")
                            .get(null);
                    contactsNameColumn = (String) contactsClass.getField("DISPLAY_NAME").get(null);
                    contactsProjection = new String[] {
                            contactsIdColumn,
                            contactsNameColumn
                    };
                    contactsContentUri = (Uri) contactsClass.getField("CONTENT_URI").get(null);

                    // Matches Contacts.openContactPhotoInputStream(ContentResolver, Uri);
                    // loadPhoto invokes it statically with those two arguments.
                    Class[] parameterTypes = new Class[] {
                            ContentResolver.class,
                            Uri.class
                    };
                    openPhotoMethod = contactsClass.getMethod(
                            "openContactPhotoInputStream", parameterTypes);

                    // Data

                    dataClass = Class.forName(
                            "android.provider.ContactsContract$Data");
                    mimeTypeColumn = (String) dataClass.getField("MIMETYPE").get(null);
                    dataContentUri = (Uri) dataClass.getField("CONTENT_URI").get(null);

                    // Phone

                    phoneClass = Class
                            .forName("android.provider.ContactsContract$CommonDataKinds$Phone");
                    phoneContactIdColumn = (String) phoneClass.getField("CONTACT_ID").get(null);
                    phoneNumberColumn = (String) phoneClass.getField("NUMBER").get(null);
                    phoneTypeColumn = commonTypeColumn;
                    phoneLabelColumn = commonLabelColumn;
                    phoneProjection = new String[] {
                            rawContactIdColumn,
                            phoneNumberColumn,
                            phoneTypeColumn,
                            phoneLabelColumn,
                    };
                    phonesContentUri = (Uri) phoneClass.getField("CONTENT_URI").get(null);

                    // The ContactsContract label methods take (Resources, int, CharSequence);
                    // loadPhones, loadDetails and loadOrganizations pass context.getResources() to
                    // match.
                    Class[] typeLabelMethodParameterTypes = new Class[] {
                            Resources.class,
                            Integer.TYPE,
                            CharSequence.class
                    };
                    phoneTypeLabelMethod = phoneClass.getMethod("getTypeLabel",
                            typeLabelMethodParameterTypes);

                    // Email

                    emailClass = Class
                            .forName("android.provider.ContactsContract$CommonDataKinds$Email");
                    emailDataColumn = (String) emailClass.getField("DATA").get(null);
                    emailTypeColumn = commonTypeColumn;
                    emailLabelColumn = commonLabelColumn;
                    emailProjection = new String[] {
                            rawContactIdColumn,
                            emailDataColumn,
                            emailTypeColumn,
                            emailLabelColumn,
                    };
                    emailContentUri = (Uri) emailClass.getField("CONTENT_URI").get(null);

                    emailTypeLabelMethod = emailClass.getMethod("getTypeLabel",
                            typeLabelMethodParameterTypes);

                    // IM

                    imClass = Class.forName(
                            "android.provider.ContactsContract$CommonDataKinds$Im");
                    imDataColumn = (String) imClass.getField("DATA").get(null);
                    imTypeColumn = commonTypeColumn;
                    imLabelColumn = commonLabelColumn;
                    imProtocolColumn = (String) imClass.getField("PROTOCOL").get(null);
                    imCustomProtocolColumn = (String) imClass.getField("CUSTOM_PROTOCOL").get(null);
                    imProjection = new String[] {
                            rawContactIdColumn,
                            imDataColumn,
                            imTypeColumn,
                            imLabelColumn,
                            imProtocolColumn,
                            imCustomProtocolColumn,
                    };
                    // IM rows are read from the generic Data table, so loadDetails needs this MIME
                    // type to filter them; the organization type below serves loadOrganizations
                    // the same way.
                    imContentItemType = (String) imClass.getField(
                            "CONTENT_ITEM_TYPE").get(null);

                    imProtocolLabelMethod = imClass.getMethod("getProtocolLabel",
                            typeLabelMethodParameterTypes);

                    // Postal

                    postalClass = Class
                            .forName("android.provider.ContactsContract$CommonDataKinds$StructuredPostal");
                    postalDataColumn = (String) postalClass.getField("DATA").get(null);
                    postalTypeColumn = commonTypeColumn;
                    postalLabelColumn = commonLabelColumn;
                    postalStreetColumn = (String) postalClass.getField("STREET").get(null);
                    postalPoboxColumn = (String) postalClass.getField("POBOX").get(null);
                    postalNeighborhoodColumn = (String) postalClass.getField("NEIGHBORHOOD").get(null);
                    postalCityColumn = (String) postalClass.getField("CITY").get(null);
                    postalRegionColumn = (String) postalClass.getField("REGION").get(null);
                    postalPostcodeColumn = (String) postalClass.getField("POSTCODE").get(null);
                    postalCountryColumn = (String) postalClass.getField("COUNTRY").get(null);
                    postalProjection = new String[] {
                            rawContactIdColumn,
                            postalDataColumn,
                            postalTypeColumn,
                            postalLabelColumn,
                            postalStreetColumn,
                            postalPoboxColumn,
                            postalNeighborhoodColumn,
                            postalCityColumn,
                            postalRegionColumn,
                            postalPostcodeColumn,
                            postalCountryColumn,
                    };

                    postalContentUri = (Uri) postalClass.getField("CONTENT_URI").get(null);

                    postalTypeLabelMethod = postalClass.getMethod("getTypeLabel",
                            typeLabelMethodParameterTypes);

                    // Organization

                    organizationClass = Class
                            .forName("android.provider.ContactsContract$CommonDataKinds$Organization");
                    orgPersonIdColumn = rawContactIdColumn;
                    orgCompanyColumn = (String) organizationClass.getField(
                            "COMPANY").get(null);
                    orgTypeColumn = commonTypeColumn;
                    orgLabelColumn = commonLabelColumn;
                    orgTitleColumn = (String) organizationClass.getField("TITLE").get(null);
                    organizationProjection = new String[] {
                            orgPersonIdColumn,
                            orgCompanyColumn,
                            orgTypeColumn,
                            orgLabelColumn,
                            orgTitleColumn,
                    };
                    orgContentItemType = (String) organizationClass.getField("CONTENT_ITEM_TYPE").get(null);

                    organizationLabelMethod = organizationClass.getMethod("getTypeLabel",
                            typeLabelMethodParameterTypes);

                    long spent = System.currentTimeMillis() - now;

                    String msg = "init cost:" + spent;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Reached when the probe class cannot be loaded; everything below is looked up on
                // the legacy android.provider.Contacts classes.
                apiVersion = 1;

                try {
                    peopleClass = Class
                            .forName("android.provider.Contacts$People");
                    peopleIdColumn = (String) peopleClass.getField("_ID")
                            .get(null);
                    peopleNameColumn = (String) peopleClass.getField(
                            "DISPLAY_NAME").get(null);
                    peopleContentUri = (Uri) peopleClass.getField(
                            "CONTENT_URI").get(null);

                    peopleProjection = new String[] {
                            peopleIdColumn,
                            peopleNameColumn
                    };
                    Class[] peopleParameterTypes = new Class[] {
                            ContentResolver.class,
                            Uri.class
                    };
                    peopleOpenPhotoMethod = peopleClass.getMethod(
                            "openContactPhotoInputStream",
                            peopleParameterTypes);

                    phoneClass = Class
                            .forName("android.provider.Contacts$Phones");

                    phoneContactIdColumn = (String) phoneClass.getField(
                            "PERSON_ID").get(null);
                    phoneDisplayNameColumn = (String) phoneClass.getField(
                            "DISPLAY_NAME").get(null);
                    phoneNumberColumn = (String) phoneClass.getField("NUMBER")
                            .get(null);
                    phoneTypeColumn = (String) phoneClass.getField("TYPE")
                            .get(null);
                    phoneLabelColumn = (String) phoneClass.getField("LABEL")
                            .get(null);

                    // Legacy label methods take (Context, int, CharSequence); this one parameter
                    // list serves both the phone and organization getDisplayLabel lookups.
                    Class[] phoneTypeLabelMethodParameterTypes = new Class[] {
                            Context.class,
                            Integer.TYPE,
                            CharSequence.class
                    };
                    phoneTypeLabelMethod = phoneClass.getMethod(
                            "getDisplayLabel", phoneTypeLabelMethodParameterTypes);

                    phonesContentUri = (Uri) phoneClass.getField(
                            "CONTENT_URI").get(null);

                    phoneProjection = new String[] {
                            phoneContactIdColumn,
                            phoneNumberColumn,
                            phoneTypeColumn,
                            phoneLabelColumn,
                            phoneDisplayNameColumn,
                    };

                    contactMethodsClass = Class
                            .forName("android.provider.Contacts$ContactMethods");
                    contactMethodPersonIdColumn = (String) contactMethodsClass
                            .getField("PERSON_ID").get(null);
                    contactMethodKindColumn = (String) contactMethodsClass
                            .getField("KIND").get(null);
                    contactMethodTypeColumn = (String) contactMethodsClass
                            .getField("TYPE").get(null);
                    contactMethodDataColumn = (String) contactMethodsClass
                            .getField("DATA").get(null);
                    contactMethodLabelColumn = (String) contactMethodsClass
                            .getField("LABEL").get(null);
                    contactMethodAuxDataColumn = (String) contactMethodsClass
                            .getField("AUX_DATA").get(null);
                    contactMethodProjection = new String[] {
                            contactMethodPersonIdColumn,
                            contactMethodDataColumn,
                            contactMethodTypeColumn,
                            contactMethodLabelColumn,
                            contactMethodKindColumn,
                            contactMethodAuxDataColumn,
                    };

                    // ContactMethods.getDisplayLabel also takes the kind, hence the extra int
                    // before the type.
                    Class[] contactMethodParameterTypes = new Class[] {
                            Context.class,
                            Integer.TYPE,
                            Integer.TYPE,
                            CharSequence.class
                    };
                    contactMethodLabelMethod = contactMethodsClass.getMethod(
                            "getDisplayLabel", contactMethodParameterTypes);

                    // decodeImProtocol turns the aux data string into a protocol; retrieveAllItems
                    // uses a numeric result as an index into the platform's IM protocol names.
                    Class[] decodeProtocolParameterTypes = new Class[] {
                            String.class
                    };
                    decodeImProtocolMethod = contactMethodsClass.getMethod(
                            "decodeImProtocol", decodeProtocolParameterTypes);

                    contactMethodsContentUri = (Uri) contactMethodsClass
                            .getField("CONTENT_URI").get(null);

                    // Organization

                    organizationClass = Class
                            .forName("android.provider.Contacts$Organizations");

                    orgPersonIdColumn = (String) organizationClass.getField(
                            "PERSON_ID").get(null);
                    orgCompanyColumn = (String) organizationClass.getField(
                            "COMPANY").get(null);
                    orgTitleColumn = (String) organizationClass.getField(
                            "TITLE").get(null);
                    orgTypeColumn = (String) organizationClass.getField(
                            "TYPE").get(null);
                    orgLabelColumn = (String) organizationClass.getField(
                            "LABEL").get(null);
                    organizationLabelMethod = organizationClass.getMethod(
                            "getDisplayLabel",
                            phoneTypeLabelMethodParameterTypes);

                    organizationProjection = new String[] {
                            orgPersonIdColumn,
                            orgCompanyColumn,
                            orgTypeColumn,
                            orgLabelColumn,
                            orgTitleColumn,
                    };
                    organizationsContentUri = (Uri) organizationClass.getField(
                            "CONTENT_URI").get(null);

                    contactsClass = Class.forName("android.provider.Contacts");
                    kindEmail = contactsClass.getField("KIND_EMAIL").getInt(null);
                    kindIm = contactsClass.getField("KIND_IM").getInt(null);
                    kindPostal = contactsClass.getField("KIND_POSTAL").getInt(null);

                    // Reached only when every legacy lookup above succeeded. An exception leaves
                    // the flag false, so the next initReflection call from findContactIds tries
                    // again.
                    initialized = true;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Import userword into Sogou User Dictionary.
     */
    private boolean importAll() {
        // Drops a queued deferred import (message 100), because an import starts now.
        queryHandler.removeMessages(100);

        // ContactsContract is tried first; the legacy People query runs only when that one could
        // not be started.
        boolean result = queryContacts();

        if (!result) {
            result = queryLegacyContacts();
        }

        // Mark the timestamp.
        lastSyncTime = SystemClock.uptimeMillis();

        // lastSyncTime is stamped whether or not a query started. True only means a query was
        // started; its rows arrive later through the query handler, not here.
        return result;
    }

    /**
     * Loads the cached name map from disk.
     *
     * @return the map, an empty map if there is no file, or null if reading failed.
     */
    private static StringSetMap loadCache() {
        // Three outcomes: no file gives a new empty map, a readable file gives the stored map, and
        // any read or cast failure gives null.
        StringSetMap stringSetMap = null;

        File file = new File(Environment.mapFile);

        if (file.exists()) {

            FileInputStream inputStream = null;
            ObjectInputStream ois = null;

            try {
                inputStream = new FileInputStream(file);
                ois = new ObjectInputStream(inputStream);

                stringSetMap = (StringSetMap) ois.readObject();
            } catch (UnsatisfiedLinkError e) {
                // ignored; null is returned
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in the finally block, outer stream first, so both are released on failure
                // too.
                StreamUtil.closeStream(ois);
                StreamUtil.closeStream(inputStream);
            }
            return stringSetMap;
        } else {
            stringSetMap = new StringSetMap();
        }
        return stringSetMap;
    }

    /**
     * Writes the name map to disk.
     */
    public static void saveCache(StringSetMap cache) {
        // Writes the whole map to Environment.mapFile, replacing its previous content; errors are
        // printed and not reported to the caller.
        File file = new File(Environment.mapFile);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            // Opening with append set to false truncates the file, so it holds one serialized map
            // that loadCache can read back.
            fos = new FileOutputStream(file, false);
            oos = new ObjectOutputStream(fos);

            oos.writeObject(cache);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeStream(oos);
            StreamUtil.closeStream(fos);
        }
    }

    /*
     * Retrieve all the details associated with a contact. With the legacy
     * Contacts API the ContactMethods table is read; otherwise the
     * ContactsContract data tables are read.
     */
    public static void retrieveAllItems(Context context, int contactId, ContactGroup group) {
        // Legacy path: phones, then all ContactMethods rows for the person, then organizations.
        // ContactsContract path: phones, email, IM, postal, then organizations. Both end by
        // attaching a photo.
        if (apiVersion == 1) {

            loadPhones(context, contactId, group);

            ContentResolver resolver = context.getContentResolver();
            // The int id is concatenated into the selection, so only its digits and sign reach the
            // query text.
            Cursor cursor = resolver.query(contactMethodsContentUri, contactMethodProjection,
                    contactMethodPersonIdColumn + "=" + contactId, null, null);

            ContactListItem item;
            int count = cursor.getCount();
            if (count > 0 && cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {

                    // Indices follow contactMethodProjection: 4 kind, 2 type, 3 label, 1 data.
                    int kind = cursor.getInt(4);
                    int type = cursor.getInt(2);
                    String label = safeString(cursor.getString(3));
                    String data = safeString(cursor.getString(1));

                    if (kind == kindIm) {
                        // For IM with no custom label, the aux data column (index 5) is decoded to
                        // a protocol, and the label becomes the platform protocol name at that
                        // index. If decoding throws or the index is out of range, the exception is
                        // printed and the label stays empty.
                        if (TextUtils.isEmpty(label)) {
                            String[] protocols = context.getResources().getStringArray(
                                    android.R.array.imProtocols);

                            Object[] args = new Object[] {
                                safeString(cursor.getString(5)),
                            };

                            try {
                                Object result = decodeImProtocolMethod.invoke(null,
                                        args);

                                if (result instanceof Number) {
                                    label = protocols[((Number) result).intValue()];
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (TextUtils.isEmpty(label)) {
                        // Other kinds with no label of their own get the platform display label
                        // for their kind and type.
                        try {
                            Object[] args = new Object[] {
                                    context,
                                    Integer.valueOf(kind),
                                    Integer.valueOf(type),
                                    label
                            };
                            label = contactMethodLabelMethod.invoke(null, args).toString();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }

                    // Item kinds 2, 3 and 4 match the codes loadDetails uses for email, IM and
                    // postal, so both API paths produce the same kinds of items.
                    if (kind == kindEmail) {
                        item = new ContactListItem(2, label, data);
                    } else if (kind == kindIm) {
                        item = new GenericListItem(3, label, data);
                    } else if (kind == kindPostal) {
                        item = new TypedListItem(4, label, data);

                    } else {
                        item = null;
                    }
                    group.addItem(item);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();

            // Organizations come from their own query in both API paths, so they are loaded after
            // this cursor is closed.
            loadOrganizations(context, contactId, group);

        } else {

            long t1 = System.currentTimeMillis();

            loadPhones(context, contactId, group);

            long t2 = System.currentTimeMillis();

            // 2, 3 and 4 select email, IM and postal in loadDetails.
            loadDetails(context, contactId, group, 2);

            long t3 = System.currentTimeMillis();

            loadDetails(context, contactId, group, 3);

            long t4 = System.currentTimeMillis();

            loadDetails(context, contactId, group, 4);

            long t5 = System.currentTimeMillis();

            loadOrganizations(context, contactId, group);

            long t6 = System.currentTimeMillis();

            String msg = "phone time:" + (t2 - t1);
            String msg2 = "email time:" + (t3 - t2);
            String msg3 = "im time:" + (t4 - t3);
            String msg4 = "postal time:" + (t5 - t4);
            String msg5 = "org time:" + (t6 - t5);

        }

        // A contact with no photo, or whose photo fails to load, gets the app logo instead.
        Drawable icon = loadPhoto(context, contactId);
        if (icon == null) {
            icon = context.getResources().getDrawable(R.drawable.logo);
        }
        group.icon = icon;
    }

    /**
     * Retrieve all contacts whose name matches the word, or one of the names
     * the cache maps the word to. The first match fills the given group, the
     * others are added to otherGroup.
     */
    public static void retrieveAllContacts(Context context, String wordString, ContactGroup group,
            Vector otherGroup) {

        // Records whether group has been filled, so only the first match overall goes into group.
        boolean added = false;

        ContentResolver resolver = context.getContentResolver();
        int[] ids = findContactIds(resolver, wordString);

        // Example: if the word matches ids 5 and 9, contact 5 fills group and contact 9 gets its
        // own group appended to otherGroup.
        if (ids != null && ids.length > 0) {
            added = true;

            group.name = wordString;
            retrieveAllItems(context, ids[0], group);

            // Add additional groups
            for (int i = 1; i < ids.length; i++) {
                ContactGroup oneGroup = new ContactGroup();
                oneGroup.name = wordString;
                retrieveAllItems(context, ids[i], oneGroup);

                otherGroup.add(oneGroup);
            }
        }

        // Each name the cache maps the word to is then looked up the same way; these groups carry
        // the cached name, not the word.
        if (cache != null) {
            if (cache.hasKey(wordString)) {
                Iterator iterator = cache.iteratorFor(wordString);
                
                while (iterator.hasNext()) {
                    String nameValue = (String) iterator.next();
                    
                    String msg = "originalName=" + nameValue;
                    
                    int[] ids2 = findContactIds(resolver, nameValue);
                    
                    if (ids2 != null && ids2.length > 0) {
                        
                        int j = 0;
                        
                        // If the word itself matched nothing, the first id of the first cached
                        // name with matches (in the iterator's order) fills group and j starts at
                        // 1. Otherwise every match of this name goes to otherGroup.
                        if (!added) {
                            // Not added and find the first.
                            group.name = nameValue;
                            retrieveAllItems(context, ids2[0], group);
                            
                            j = 1;
                            
                            added = true;
                        }
                        
                        for (; j < ids2.length; j++) {
                            ContactGroup oneGroup = new ContactGroup();
                            oneGroup.name = nameValue;
                            retrieveAllItems(context, ids2[j], oneGroup);

                            otherGroup.add(oneGroup);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the contact photo through the reflected static openContactPhotoInputStream for the
     * current API and decodes it; returns null when there is no photo or any step throws.
     */
    private static Drawable loadPhoto(Context context, int contactId) {
        InputStream input = null;
        ContentResolver resolver;
        Drawable drawable = null;

        Uri uri;
        Method method;

        if (apiVersion == 1) {
            method = peopleOpenPhotoMethod;
            uri = ContentUris.withAppendedId(peopleContentUri, contactId);
        } else {
            method = openPhotoMethod;
            uri = ContentUris.withAppendedId(contactsContentUri, contactId);
        }

        resolver = context.getContentResolver();

        Object[] args = new Object[] {
                resolver, uri
        };

        try {
            // A null stream leaves the drawable null, and retrieveAllItems then substitutes the
            // logo.
            input = (InputStream) method.invoke(null, args);

            if (input != null) {
                drawable = Drawable.createFromStream(input, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the stream is released even when decoding throws.
            StreamUtil.closeStream(input);
        }
        return drawable;
    }

    /**
     * Adds each phone of the contact through addFirstItem as item kind 1; the selection uses the
     * contact id column of the current API.
     */
    private static void loadPhones(Context context, int contactId, ContactGroup group) {

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(phonesContentUri, phoneProjection,
                phoneContactIdColumn + "=" + contactId, null, null);

        // logCursor walks every row and leaves the cursor past the end; moveToFirst below rewinds
        // it before reading.
        logCursor(cursor);

        int count = cursor.getCount();
        if (count > 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {
                // phone

                String data = safeString(cursor.getString(1));
                int type = cursor.getInt(2);
                String label = safeString(cursor.getString(3));

                if (TextUtils.isEmpty(label)) {
                    try {
                        Object[] args;

                        // The argument list must match the reflected signature: legacy
                        // getDisplayLabel takes a Context, ContactsContract getTypeLabel takes
                        // Resources.
                        if (apiVersion == 1) {
                            args = new Object[] {
                                    context, Integer.valueOf(type), label
                            };
                        } else {
                            args = new Object[] {
                                    context.getResources(), Integer.valueOf(type), label
                            };
                        }

                        // If the call throws, the exception is printed and the label stays empty.
                        label = phoneTypeLabelMethod.invoke(null, args).toString();

                        String msg = "label== " + label;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                group.addFirstItem(new ContactListItem(1, label, data));
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();

    }

    /**
     * Load the organizations of a contact into its group.
     * 
     * @param context current context
     * @param contactId specify personId
     * @param group group to store the detail
     */
    private static void loadOrganizations(Context context, int contactId, ContactGroup group) {
        Cursor cursor;

        // Legacy organizations have their own table; under ContactsContract they are Data rows,
        // selected by the contact id column plus the organization MIME type.
        if (apiVersion == 1) {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(organizationsContentUri, organizationProjection,
                    orgPersonIdColumn + "=" + contactId, null, null);
        } else {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver
                    .query(dataContentUri, organizationProjection,
                            orgPersonIdColumn + "=" + contactId + " AND " + mimeTypeColumn + "='"
                                    + orgContentItemType + "'", null, null);
        }

        int count = cursor.getCount();
        if (count > 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {
                // Indices follow organizationProjection: 2 type, 3 label, 1 company, 4 title.
                int type = cursor.getInt(2);
                String label = safeString(cursor.getString(3));
                String company = safeString(cursor.getString(1));
                String title = safeString(cursor.getString(4));

                if (TextUtils.isEmpty(label)) {
                    try {
                        Object[] args;

                        if (apiVersion == 1) {
                            args = new Object[] {
                                    context, Integer.valueOf(type), label
                            };
                        } else {
                            args = new Object[] {
                                    context.getResources(), Integer.valueOf(type), label
                            };
                        }

                        label = organizationLabelMethod.invoke(null, args).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ExtraContactItem item = new ExtraContactItem(label, company);
                // Example: company "Alpha" and title "Lead" give data "Alpha Lead"; an empty title
                // leaves a trailing space, "Alpha ".
                item.data = company + " " + title;
                // Organizations go through addFifthItem, unlike the other details, which use
                // addItem or addFirstItem.
                group.addFifthItem(item);
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
    }

    /**
     * Find the ids of the contacts with the given display name.
     * 
     * @param resolver to query the contacts.
     * @param name display name to match.
     * 
     * @return the ids, or null if none were found.
     */
    private static int[] lookupContactIds(ContentResolver resolver, String name) {
        int[] ids = null;

        String msg = "getContactID2, name=" + name;

        // Makes sure the ContactsContract fields are set before the query below uses them.
        initReflection();

        // Exact match on the display name with the name bound as a parameter; index 0 of the
        // projection is the contact id.
        Cursor cursor = resolver.query(contactsContentUri, contactsProjection,
                contactsNameColumn + "=?", new String[] {
                        String.valueOf(name)
                }, null);

        // As in findContactIds, the loop is bounded by count, so the unchecked moveToNext cannot
        // overrun; no rows leaves ids null.
        int count = cursor.getCount();
        if (count > 0 && cursor.moveToFirst()) {
            ids = new int[count];
            for (int i = 0; i < count; i++) {
                int id = cursor.getInt(0);
                ids[i] = id;

                String str = "id======== " + id;
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ids;
    }

    /**
     * Loads one kind of detail for a ContactsContract contact. DetailType is also the kind of item
     * stored, and any other value returns before a query is made.
     */
    private static void loadDetails(Context context, int contactId, ContactGroup group,
            int DetailType) {

        Cursor cursor = null;
        Uri uri;
        String[] projection;

        Method typeLabelMethod;

        // 2: email, 3: IM, 4: postal address
        switch (DetailType) {
            case 2:
                uri = emailContentUri;
                projection = emailProjection;
                typeLabelMethod = emailTypeLabelMethod;
                break;
            case 3:
                // IM uses the generic Data URI, so the MIME type filter added below is what limits
                // it to IM rows; email and postal have their own content URIs.
                uri = dataContentUri;
                projection = imProjection;
                typeLabelMethod = imProtocolLabelMethod;
                break;
            case 4:
                uri = postalContentUri;
                projection = postalProjection;
                typeLabelMethod = postalTypeLabelMethod;
                break;
            default:
                return;
        }

        // The contact id is an int concatenated into the selection.
        String selection = rawContactIdColumn + "=" + contactId;

        if (DetailType == 3) {
            selection += " AND " + mimeTypeColumn + "='" + imContentItemType + "'";
        }
        // Query
        ContentResolver resolver = context.getContentResolver();
        cursor = resolver.query(uri, projection, selection, null, null);

        int count = cursor.getCount();
        if (count > 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {

                String data = safeString(cursor.getString(1));
                int type = cursor.getInt(2);
                String label = safeString(cursor.getString(3));

                int imProtocol = 0;

                // For IM, the custom protocol replaces the row's label, and the protocol number
                // replaces the type when a label has to be derived.
                if (DetailType == 3) {
                    imProtocol = cursor.getInt(4);
                    label = safeString(cursor.getString(5));

                    String msg = "label ======== " + label;
                }

                // Example: an IM row with protocol 5 and no custom protocol calls getProtocolLabel
                // with 5, while an email row with no label calls getTypeLabel with its type. A
                // failed call leaves the label empty.
                if (TextUtils.isEmpty(label)) {
                    try {
                        Object[] args = new Object[] {
                                context.getResources(), DetailType == 3 ?
                                        Integer.valueOf(imProtocol) : Integer.valueOf(type), label
                        };
                        label = typeLabelMethod.invoke(null, args).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ContactListItem item = null;

                switch (DetailType) {
                    case 2:
                        // Email, IM and postal use different item classes, as in the legacy path
                        // of retrieveAllItems.
                        item = new ContactListItem(DetailType, label, data);
                        break;
                    case 3:
                        item = new GenericListItem(DetailType, label, data);
                        break;
                    case 4:
                        item = new TypedListItem(DetailType, label, data);
                        // The address parts are read but not used.
                        String street = cursor.getString(4);
                        String poBox = cursor.getString(5);
                        String city = cursor.getString(7);
                        String country = cursor.getString(10);
                        String neighborhood = cursor.getString(6);
                        String postcode = cursor.getString(9);
                        String region = cursor.getString(8);
                        break;
                    default:
                        break;
                }
                // Any DetailType outside 2 to 4 has already returned, so item is set by one of the
                // cases above.
                group.addItem(item);
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
    }

    /**
     * Start the asynchronous query on the legacy People table.
     * 
     * @return boolean : whether the query was started
     */
    private boolean queryLegacyContacts() {
        // Returns true only after startQuery returns; any failed reflection lookup or exception
        // leaves it false, and then no query was started.
        boolean reachLimitation = false;

        try {
            Class peopleClass = Class.forName("android.provider.Contacts$People");
            displayNameColumnValue = (String) peopleClass.getField("DISPLAY_NAME").get(null);
            sortStringColumnValue = (String) peopleClass.getField("SORT_STRING").get(null);
            projection = new String[] {
                    (String) peopleClass.getField("_ID").get(null), displayNameColumnValue
            };

            // Keeps one query with token 42 in flight: the previous one is cancelled before this
            // one starts.
            queryHandler.cancelOperation(42);
            // With the default locale equal to Locale.JAPAN, rows are sorted by SORT_STRING
            // ascending; otherwise by display name with localized collation.
            queryHandler.startQuery(
                    42, null,
                    (Uri) peopleClass.getField("CONTENT_URI").get(null), projection, null, null,
                    (Locale.getDefault().equals(Locale.JAPAN) && projection == this.projection ? (new StringBuilder())
                            .append(sortStringColumnValue).append(" ASC").toString()
                            : (new StringBuilder()).append(displayNameColumnValue)
                                    .append(" COLLATE LOCALIZED ASC").toString()));

            reachLimitation = true;

        } catch (ClassNotFoundException e) {

        } catch (NoSuchFieldException e) {

        } catch (Exception e) {

        }

        return reachLimitation;
    }

    /**
     * Start the asynchronous query on the ContactsContract contacts table.
     * 
     * @return boolean : whether the query was started
     */
    private boolean queryContacts() {
        // Same as queryLegacyContacts but on ContactsContract.Contacts, always sorted by display
        // name with localized collation; false means the class or a field could not be read by
        // reflection.
        boolean reachLimitation = false;

        try {
            Class contactsContractClass = Class
                    .forName("android.provider.ContactsContract$Contacts");
            displayNameColumnValue = (String) contactsContractClass.getField("DISPLAY_NAME").get(
                    null);
            projection = new String[] {
                    (String) contactsContractClass.getField("_ID").get(null), displayNameColumnValue
            };

            queryHandler.cancelOperation(42);
            queryHandler.startQuery(42, null,
                    (Uri) contactsContractClass.getField("CONTENT_URI").get(null), projection, null,
                    null,
                    (new StringBuilder()).append(displayNameColumnValue)
                            .append(" COLLATE LOCALIZED ASC")
                            .toString());

            reachLimitation = true;

        } catch (ClassNotFoundException e) {

        } catch (NoSuchFieldException e) {

        } catch (Exception e) {

        }

        return reachLimitation;
    }

    /**
     * Show the result dialog.
     * 
     * @param context context to build the dialog with.
     * @param msg number shown in the import result message.
     */
    private void showImportResult(Context context, int msg) {
        // Replaces the importing dialog, if it is still showing, with the result.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Example: a count of 12 is shown between the two message strings with one space on each
        // side.
        dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.title_dict_contacts))
                .setIcon(R.drawable.logo)
                .setMessage(
                        context.getString(R.string.msg_dict_contacts_imported1) + " " + msg
                                + " " + context.getString(R.string.msg_dict_contacts_imported2))
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.ok), null).create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        dialog.show();
    }

    /**
     * Walks every cell of every row and builds a "column: value" string for each. It leaves the
     * cursor past the last row, so callers must rewind before reading, or call it only after
     * reading.
     */
    private static void logCursor(Cursor cursor) {
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String msg = (new StringBuilder()).append(cursor.getColumnName(i)).append(": ")
                            .append(cursor.getString(i)).toString();
                }

            } while (cursor.moveToNext());
        }
    }
}
