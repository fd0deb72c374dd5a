package com.evrovan.inputmethod.luo;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start under Robolectric: runs StartRun (the launcher activity, then SogouIME bound
 * to an EditText) with the keys given on the command line, e.g. "n i h a o space" or
 * "n i h a o pick2". Keys: a-z, 0-9, space, backspace, enter, pickN (tap candidate N).
 */
public final class Start {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("luo.keys", String.join(" ", args));
        }
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
