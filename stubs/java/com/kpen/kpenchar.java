package com.kpen;

/**
 * Stand-in for the handwriting recogniser that HWIMEInterface drives (the real engine and its
 * database /sdcard/kpentest/kpenirs.irs are outside code that cannot be had). It needs no database:
 * each stroke of the point list is classed by its shape as one of the five basic strokes (1
 * horizontal, 2 vertical, 3 left-falling, 4 dot or right-falling, 5 turning), and the characters
 * of a small table are ranked by how close their stroke sequence is to the written one.
 */
public class kpenchar {

    /** Stroke sequence and character, written in the usual stroke order. */
    private static final String[][] CHARS = {
            {"1", "一"}, {"11", "二"}, {"111", "三"}, {"12", "十"}, {"15", "七"}, {"34", "人"},
            {"34", "八"}, {"34", "入"}, {"35", "几"}, {"35", "九"}, {"35", "儿"}, {"53", "力"},
            {"54", "又"}, {"52", "了"}, {"2", "丨"}, {"3", "丿"}, {"4", "丶"}, {"5", "乙"},
            {"121", "土"}, {"121", "工"}, {"112", "干"}, {"124", "下"}, {"134", "大"},
            {"153", "万"}, {"211", "上"}, {"234", "小"}, {"251", "口"}, {"252", "山"},
            {"342", "个"}, {"425", "门"}, {"521", "子"}, {"531", "女"}, {"1121", "王"},
            {"1134", "天"}, {"1234", "木"}, {"1324", "不"}, {"2511", "日"}, {"2512", "中"},
            {"2534", "水"}, {"3511", "月"}, {"4334", "火"}, {"31121", "生"}, {"32425", "们"},
            {"32525", "他"}, {"132121", "在"}, {"132511", "有"}, {"531521", "好"},
            {"1431234", "来"}, {"3121534", "我"}, {"3235234", "你"}, {"4134454", "这"},
            {"25112141", "国"}, {"31234251", "和"}, {"32511354", "的"}, {"251112134", "是"},
    };

    /** The database path is not read. */
    public int KPenInit(byte[] dbPath) {
        return 0;
    }

    public int KPenUnInit() {
        return 0;
    }

    /**
     * Recognises the strokes in points[0..length): x, y pairs, each stroke ended by -1, 0 and the
     * whole writing by -1, -1. Writes up to maxCandidates characters into candidates, best first,
     * and returns how many.
     */
    public int KPenRecognize(short[] points, int length, char[] candidates, char[] scores,
            int maxCandidates, int range) {
        StringBuilder strokes = new StringBuilder();
        int n = Math.min(length, points.length);
        int start = 0;
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i + 1 < n; i += 2) {
            if (points[i] == -1 && (points[i + 1] == 0 || points[i + 1] == -1)) {
                continue;
            }
            minX = Math.min(minX, points[i]);
            maxX = Math.max(maxX, points[i]);
            minY = Math.min(minY, points[i + 1]);
            maxY = Math.max(maxY, points[i + 1]);
        }
        int size = Math.max(1, Math.max(maxX - minX, maxY - minY));
        for (int i = 0; i + 1 < n; i += 2) {
            if (points[i] == -1 && points[i + 1] == -1) {
                break;
            }
            if (points[i] == -1 && points[i + 1] == 0) {
                if (i > start) {
                    strokes.append(classify(points, start, i, size));
                }
                start = i + 2;
            }
        }
        if (strokes.length() == 0) {
            return 0;
        }
        String written = strokes.toString();
        int count = Math.min(Math.min(maxCandidates, candidates.length), CHARS.length);
        int[] order = new int[CHARS.length];
        int[] cost = new int[CHARS.length];
        for (int i = 0; i < CHARS.length; i++) {
            order[i] = i;
            cost[i] = distance(written, CHARS[i][0]) * 100 + i;
        }
        // Selection of the count best, cheapest first.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < CHARS.length; j++) {
                if (cost[order[j]] < cost[order[best]]) {
                    best = j;
                }
            }
            int t = order[i];
            order[i] = order[best];
            order[best] = t;
            candidates[i] = CHARS[order[i]][1].charAt(0);
            if (i < scores.length) {
                scores[i] = (char) (cost[order[i]] / 100);
            }
        }
        return count;
    }

    /** Classes the stroke points[from..to) (x, y pairs); size is the size of the whole writing. */
    private static char classify(short[] points, int from, int to, int size) {
        int x0 = points[from], y0 = points[from + 1];
        int x1 = points[to - 2], y1 = points[to - 1];
        int dx = x1 - x0, dy = y1 - y0;
        double chord = Math.hypot(dx, dy);
        // The point farthest from the line between the ends tells a turning stroke.
        double far = 0;
        int farIndex = -1;
        for (int i = from; i + 1 < to; i += 2) {
            double d = chord == 0 ? Math.hypot(points[i] - x0, points[i + 1] - y0)
                    : Math.abs((double) dx * (points[i + 1] - y0) - (double) dy * (points[i] - x0))
                            / chord;
            if (d > far) {
                far = d;
                farIndex = i;
            }
        }
        if (farIndex >= 0 && far > 0.2 * Math.max(chord, size * 0.3)) {
            double ax = points[farIndex] - x0, ay = points[farIndex + 1] - y0;
            double bx = x1 - points[farIndex], by = y1 - points[farIndex + 1];
            double la = Math.hypot(ax, ay), lb = Math.hypot(bx, by);
            if (la > 0 && lb > 0 && (ax * bx + ay * by) / (la * lb) < 0.5) {
                return '5';
            }
        }
        if (Math.max(Math.abs(dx), Math.abs(dy)) < size * 0.15 && size > 0) {
            return '4';
        }
        if (Math.abs(dy) * 2 <= Math.abs(dx)) {
            return '1';
        }
        if (Math.abs(dx) * 2 <= Math.abs(dy)) {
            return '2';
        }
        if (dx < 0 && dy > 0) {
            return '3';
        }
        if (dx > 0 && dy > 0) {
            return '4';
        }
        // Rising strokes count as horizontal, as the stroke tables do.
        return dx > 0 ? '1' : '3';
    }

    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int sub = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                cur[j] = Math.min(sub, Math.min(prev[j] + 1, cur[j - 1] + 1));
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }
}
