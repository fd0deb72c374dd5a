package com.sohu.handwriting.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class HWIMEInterfaceTest {

    @After
    public void tearDown() {
        HWIMEInterface.getInterface().release();
    }

    /** Lays strokes out as GestureWindow.fillPoints does, stale values after the terminator. */
    private static short[] points(int[]... strokes) {
        short[] points = new short[2005];
        Arrays.fill(points, (short) 77);
        int count = 0;
        for (int[] stroke : strokes) {
            for (int value : stroke) {
                points[count++] = (short) value;
            }
            points[count++] = -1;
            points[count++] = 0;
        }
        points[count] = -1;
        points[count + 1] = -1;
        points[count + 2] = -1;
        return points;
    }

    @Test
    public void writtenStrokesGiveTheirCharacterFirst() {
        char[] candidates = new char[512];
        // 中: vertical, turning (across then down), horizontal, long vertical
        int n = HWIMEInterface.getInterface().recognize(points(
                new int[] {100, 100, 100, 150, 100, 200},
                new int[] {100, 100, 150, 100, 200, 100, 200, 150, 200, 200},
                new int[] {100, 200, 150, 200, 200, 200},
                new int[] {150, 50, 150, 150, 150, 250}), candidates);
        assertEquals(16, n);
        assertEquals('中', candidates[0]);

        // 十: horizontal, then vertical
        n = HWIMEInterface.getInterface().recognize(points(
                new int[] {50, 150, 150, 150, 250, 150},
                new int[] {150, 50, 150, 150, 150, 250}), candidates);
        assertEquals('十', candidates[0]);
        assertNotEquals('中', candidates[0]);
    }
}
