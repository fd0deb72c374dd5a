/*
 * Stateless singleton: getInstance creates the single instance on its first call and returns that
 * same object afterwards, and reset has an empty body.
 */
package com.evrovan.inputmethod.luo;

public final class SogouExportFunction {

    private static SogouExportFunction instance = null;

    /**
     * 唯一的实例。
     */
    public static SogouExportFunction getInstance() {
        if (instance == null) {
            instance = new SogouExportFunction();
        }
        return instance;
    }

    private SogouExportFunction() {
    }

    static void reset() {}

}
