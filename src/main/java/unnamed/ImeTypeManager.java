/*
 * Tracks the current and saved IME types and, through ImeTypeSettings, the keyboard type chosen
 * per IME index for portrait and landscape. getTypeForIme uses a per-IME type when the settings
 * are dirty and that entry is set; otherwise it uses the default for the orientation. applyImeType
 * writes a new choice into the per-index arrays, the orientation default and the category fields,
 * then saves it through SettingManager. The static helpers take the manager explicitly, and
 * setLandscape decides which orientation's table later lookups and writes use.
 */
package unnamed;

import android.content.res.Configuration;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.thememanager.UserThemeManager;

public final class ImeTypeManager {

    public SettingManager settingManager;

    public ImeTypeManager(UserThemeManager thmSutil, SettingManager settingManager) {
        this.themeManager = thmSutil;
        this.settingManager = settingManager;
        // The settings object keeps a back-reference to this manager.
        this.settings = new ImeTypeSettings(this);
    }

    private UserThemeManager themeManager;

    public int defaultCnType = 0;

    public int currentType = 0;

    /** The current IME mode (keyboard << 16 | IME type), as IMEInterface.makeIMEMode builds it. */
    public int keyboardId = 0;

    public int savedImeType = 2;

    public int defaultImeType = 2;

    public int lastType = 0;

    public int cnImeType    = 2;
    public int enImeType    = 0;
    public int hkbCnImeType = 2;
    public int skbCnImeType = 2;
    public int hkbType      = 4;
    public int numberType   = 5;
    public int hwImeType    = 4;

    public int alphaValue = 0xFF;


    public ImeTypeSettings settings;


    public final int getTypeForIme(int ime) {
        int index = IMEInterface.getIMEIndexByType(ime);
        int type;
        if (settings.landscape) {
            type = settings.landscapeTypes[index];
        } else {
            type = settings.portraitTypes[index];
        }
        // A zero entry means no per-IME choice, and the whole table is ignored while dirty is
        // false. In portrait, with dirty set and portraitTypes[i] = 3, this returns 3; with 0 it
        // returns defaultType.
        if (settings.dirty && type != 0) {
            return type;
        } else {
            if (settings.landscape) {
                type = settings.landscapeType;
            } else {
                type = settings.defaultType;
            }
            return type;
        }
    }

    public static int resolveKeyboardType(ImeTypeManager mgr, int typeKb, int typeIme) {
        int ime = IMEInterface.getIMEIndexByType(typeIme);
        int skinKb = IMEInterface.getKeyboardIndexByType(typeKb);
        // The keyboard type is mapped to an index, the theme picks the keyboard index for that
        // index and IME, and the result is mapped back to a type. If it differs from the requested
        // type, the per-IME entry for the current orientation is overwritten so later lookups get
        // the theme's type.
        int newType = IMEInterface.getKeyboardTypeByIndex(mgr.themeManager.getThemeIndex(skinKb, ime));
        if (typeKb != newType) {
            if (mgr.settings.landscape) {
                mgr.settings.landscapeTypes[ime] = newType;
            } else {
                mgr.settings.portraitTypes[ime] = newType;
            }
        }
        return newType;
    }

    public static int resolveLayoutType(ImeTypeManager mgr, Configuration config, int imeType) {
        if (mgr.settings.locked) {
            // While locked, the layout follows the hardware keyboard: 1 for a 12-key keyboard, 2
            // otherwise, whatever types are stored.
            return (config.keyboard == Configuration.KEYBOARD_12KEY) ? 1 : 2;
        } else {
            return mgr.getTypeForIme(imeType);
        }
    }

    public static void persistTypes(ImeTypeManager manager) {
        // Nothing is saved when settingManager is null.
        if (manager.settingManager != null) {
            manager.settingManager.saveInt(R.string.pref_saved_ime_type, manager.savedImeType);
            manager.settingManager.saveInt(R.string.pref_cn_ime_type, manager.cnImeType);
            manager.settingManager.saveInt(R.string.pref_en_ime_type, manager.enImeType);
            manager.settingManager.saveInt(R.string.pref_hkb_cn_ime_type, manager.hkbCnImeType);
            manager.settingManager.saveInt(R.string.pref_skb_cn_ime_type, manager.skbCnImeType);
            manager.settingManager.saveInt(R.string.pref_hw_ime_type, manager.hwImeType);
        }
    }

    public static void applyImeType(ImeTypeManager manager, int type, int ime) {
        int index = IMEInterface.getIMEIndexByType(ime);
        if (manager.settings.landscape) {
            // IME types 0 and 1 share one choice: picking a keyboard for either writes both
            // entries, so the two stay in step.
            if (index == IMEInterface.getIMEIndexByType(0) || index == IMEInterface.getIMEIndexByType(1)) {
                manager.settings.landscapeTypes[IMEInterface.getIMEIndexByType(0)] = type;
                manager.settings.landscapeTypes[IMEInterface.getIMEIndexByType(1)] = type;
            } else {
                manager.settings.landscapeTypes[index] = type;
            }
            manager.settings.landscapeType = type;
            manager.lastType = type;
        } else {
            if (index == IMEInterface.getIMEIndexByType(0) || index == IMEInterface.getIMEIndexByType(1)) {
                manager.settings.portraitTypes[IMEInterface.getIMEIndexByType(0)] = type;
                manager.settings.portraitTypes[IMEInterface.getIMEIndexByType(1)] = type;
            } else {
                manager.settings.portraitTypes[index] = type;
            }
            manager.settings.defaultType = type;
            manager.lastType = type;
        }
        // The full arrays are saved only when dirty, while the single type below is saved in every
        // case.
        if (manager.settings.dirty) {
            manager.settingManager.saveKeyboardTypes(manager.settings.portraitTypes, manager.settings.landscapeTypes);
        }

        // The IME type is derived back from the index. Types 0 and 1 update both the Cn and En
        // fields, type 2 updates the Hkb field, and other types change neither.
        int itype = IMEInterface.getIMETypeByIndex(index);
        switch (itype) {
            case 0:
            case 1:
                if (manager.settings.landscape) {
                    manager.settings.landscapeCnType     = type;
                    manager.settings.landscapeEnType  = type;
                } else {
                    manager.settings.portraitCnType    = type;
                    manager.settings.portraitEnType = type;
                }
                break;

            case 2:
                if (manager.settings.landscape) {
                    manager.settings.landscapeHkbType = type;
                } else {
                    manager.settings.portraitHkbType = type;
                }
                break;

            default:
                break;
        }
        manager.settingManager.saveKeyboardType(manager.settings.landscape, type, itype);
    }

    public static void setLandscape(ImeTypeManager manager, boolean flag) {
        manager.settings.landscape = flag;
    }

    public static void updateDefaultType(ImeTypeManager manager, int type, int imeSettingType) {
        // Takes effect only while the settings are not dirty and the two types differ; the new
        // type then becomes the orientation default and lastType.
        if (!manager.settings.dirty) {
            if (type != imeSettingType) {
                if (manager.settings.landscape) {
                    manager.settings.landscapeType = imeSettingType;
                    manager.lastType = imeSettingType;
                } else {
                    manager.settings.defaultType = imeSettingType;
                    manager.lastType = imeSettingType;
                }
            }
        }
    }

    public static boolean isHandwritingMode(ImeTypeManager manager) {
        // In device mode only type 5 counts as handwriting; otherwise type 4 also counts while in
        // landscape.
        return Environment.deviceMode ? (manager.currentType == 5) :
                (manager.currentType == 5 ||
                        (manager.currentType == 4 && manager.settings.landscape));
    }

    public static void persistHandwritingType(ImeTypeManager manager) {
        manager.settingManager.saveInt(R.string.pref_hw_ime_type, manager.hwImeType);
    }

    public static void setTypeLocked(ImeTypeManager manager, boolean locked) {
        manager.settings.locked = locked;
    }
}
