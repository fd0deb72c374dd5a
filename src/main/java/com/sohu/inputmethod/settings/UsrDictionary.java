package com.sohu.inputmethod.settings;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.engine.IMEInterface;

import java.io.File;

/**
 * The user dictionary of the engine: the words it learned, in files/dict/sgim_usr.bin, and the
 * words waiting in files/usrdict2.
 */
public class UsrDictionary {
    private static UsrDictionary instance;

    private final Context context;

    private UsrDictionary(Context context) {
        this.context = context;
    }

    public static synchronized UsrDictionary getInstance(Context context) {
        if (instance == null) {
            instance = new UsrDictionary(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * Empties the user dictionary: the engine is released, the files are deleted while it is
     * closed, and init opens it again without them.
     */
    public void clear() {
        IMEInterface imeInterface = IMEInterface.getInstance(context);
        imeInterface.release(false);

        File usrDict = new File(Environment.builtinDictDir + "sgim_usr.bin");
        if (usrDict.exists()) {
            usrDict.delete();
        }
        File tmpDict = new File(context.getFilesDir() + "/usrdict2");
        if (tmpDict.exists()) {
            tmpDict.delete();
        }

        imeInterface.init();
    }
}
