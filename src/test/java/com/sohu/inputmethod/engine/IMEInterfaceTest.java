package com.sohu.inputmethod.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.inputmethod.luo.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.ImeConfig;

@RunWith(RobolectricTestRunner.class)
public class IMEInterfaceTest {

    private IMEInterface ime;
    private final StringBuilder composing = new StringBuilder();
    private final StringBuilder committed = new StringBuilder();

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // each test gets its own files folder for the engine's dictionaries
        Environment.releaseInstance();
        Environment.initInstance(app);
        ime = IMEInterface.getInstance(app);
        ime.setPool(new ImeConfig());
    }

    @After
    public void tearDown() {
        IMEInterface.releaseInstance();
    }

    /** Keys as ImeKeyInputHandler sends them: state 1 once text is composing. */
    private int type(String keys) {
        int status = 0;
        for (char c : keys.toCharArray()) {
            ime.updateComposingText(composing, committed);
            status = ime.handleInput(c, composing.length() > 0 ? 1 : 0);
        }
        ime.updateComposingText(composing, committed);
        return status;
    }

    private List words(int max) {
        List list = new ArrayList();
        ime.appendCandidateWords(list, max);
        return list;
    }

    private int pick(int index) {
        int status = ime.handleInput(-255, 0x1000000 | index);
        ime.updateComposingText(composing, committed);
        return status;
    }

    /** An empty candidate in the engine's buffer is one char long: the words after it read right. */
    @Test
    public void anEmptyCandidateDoesNotShiftTheWordsAfterIt() {
        List list = new ArrayList();
        ReflectionHelpers.callInstanceMethod(ime, "splitCandidates", ClassParameter.from(char[].class, new char[] {2, 'a', 'b', 0, 1, 'c'}),
                ClassParameter.from(int.class, 3), ClassParameter.from(List.class, list), ClassParameter.from(int.class, 0));
        assertEquals("[ab, , c]", list.toString());
    }

    @Test
    public void typingNihaoOffersNihaoAndPickingItCommits() {
        ime.setMode(IMEInterface.IME_MODE_PY_QWERTY);
        int status = type("nihao");
        assertEquals(IMEInterface.IME_COMPOSING_TEXT | IMEInterface.IME_CANDIDATE_WORD,
                status & (IMEInterface.IME_COMPOSING_TEXT | IMEInterface.IME_CANDIDATE_WORD));
        assertEquals("ni'hao", composing.toString());
        assertEquals("你好", words(8).get(0).toString());

        status = pick(0);
        assertTrue((status & IMEInterface.IME_COMMITTED_TEXT) != 0);
        assertEquals("你好", committed.toString());
        assertEquals("", composing.toString());
    }

    @Test
    public void pickingOneCharacterKeepsTheRestAndTheJoinedWordIsLearned() {
        ime.setMode(IMEInterface.IME_MODE_PY_QWERTY);
        type("nihao");
        List list = words(8);
        int ni = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).toString().equals("你")) ni = i;
        }
        int status = pick(ni);
        assertEquals(0, status & IMEInterface.IME_COMMITTED_TEXT);
        assertEquals("你hao", composing.toString());
        StringBuilder rest = new StringBuilder();
        assertEquals(3, ime.getUnCommittedText(rest));
        assertEquals("hao", rest.toString());
        assertEquals("好", words(8).get(0).toString());

        pick(0);
        assertEquals("你好", committed.toString());

        // learned into the user dictionary, which outlives the engine
        ime.saveUserDict();
        assertTrue(new File(Environment.builtinDictDir, "sgim_usr.bin").isFile());
        IMEInterface.releaseInstance();
        ime = IMEInterface.getInstance(RuntimeEnvironment.getApplication());
        ime.setPool(new ImeConfig());
        ime.setMode(IMEInterface.IME_MODE_PY_QWERTY);
        type("nihao");
        assertEquals("你好", words(8).get(0).toString());
        assertEquals(IMEInterface.IME_CAND_DICT_TYPE_USER, ime.getCandidateInfo(0, 1));
    }

    @Test
    public void phoneKeysOfferSpellingsAndWords() {
        ime.setMode(IMEInterface.IME_MODE_PY_PHONE);
        int status = type("64426");
        assertTrue((status & IMEInterface.IME_CANDIDATE_CODE) != 0);
        List codes = new ArrayList();
        ime.appendCandidateCodes(codes, 16);
        assertEquals("ni", codes.get(0).toString());
        assertTrue(codes.toString().contains("mi"));
        assertEquals("你好", words(8).get(0).toString());
        assertEquals("ni'hao", composing.toString());
    }

    @Test
    public void strokesNarrowTheCharacters() {
        ime.setMode(IMEInterface.IME_MODE_BIHUA_PHONE);
        type("25");
        List before = words(16);
        type("12");
        List after = words(16);
        assertTrue(before.size() > after.size());
        assertEquals("中", after.get(0).toString());

        pick(0);
        assertEquals("中", committed.toString());
    }

    @Test
    public void pagingFetchesTheNextWordsAndMarksTheEnd() {
        ime.setMode(IMEInterface.IME_MODE_PY_QWERTY);
        type("ni");
        List list = words(4);
        assertEquals(4, list.size());
        assertNotEquals(null, list.get(3));

        ime.handlePageDown(list, 4);
        assertEquals("逆", list.get(4).toString());
        assertNull(list.get(list.size() - 1));
        int total = list.size() - 1;
        assertEquals(ime.getCandidateProbableNumNative(), total);
    }
}
