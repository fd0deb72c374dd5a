package com.sohu.inputmethod.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.ImeHarness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's start copies every data file it ships (the bigram parts joined) and prints no stack trace. */
@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {

    @Test
    public void keyboardStartCopiesTheEngineFilesQuietly() {
        // a fresh engine in this test's own files folder
        IMEInterface.releaseInstance();
        Environment.releaseInstance();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            new ImeHarness();
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("Exception"));
        assertTrue(new File(Environment.dictDir, "sgim_bigram.bin").length() > 0);
        assertTrue(new File(Environment.dictDir, "sgim_sys.bin").length() > 0);
        assertTrue(new File(Environment.builtinDictDir, "sgim_ex.bin").length() > 0);
    }
}
