/*
 * Defines boxed Integer slot numbers 0 to 25 and named aliases that reuse some of those same
 * objects.
 */
package unnamed;

public final class IndexConstants {
    /**
     * Autoboxing of values from -128 to 127 returns cached Integer instances, so each constant
     * here is the cached object and == matches Integer.valueOf of the same number.
     */
    public static final Integer INDEX_0 = 0;
    public static final Integer INDEX_1 = 1;
    public static final Integer INDEX_2 = 2;
    public static final Integer INDEX_3 = 3;
    public static final Integer INDEX_4 = 4;
    public static final Integer INDEX_5 = 5;
    public static final Integer INDEX_6 = 6;
    public static final Integer INDEX_7 = 7;
    public static final Integer INDEX_8 = 8;
    public static final Integer INDEX_9 = 9;
    public static final Integer INDEX_10 = 10;
    public static final Integer INDEX_11 = 11;
    public static final Integer INDEX_12 = 12;
    public static final Integer INDEX_13 = 13;
    public static final Integer INDEX_14 = 14;
    public static final Integer INDEX_15 = 15;
    public static final Integer INDEX_16 = 16;
    public static final Integer INDEX_17 = 17;
    public static final Integer INDEX_18 = 18;
    public static final Integer INDEX_19 = 19;
    public static final Integer INDEX_20 = 20;
    public static final Integer INDEX_21 = 21;
    public static final Integer INDEX_22 = 22;
    public static final Integer INDEX_23 = 23;
    public static final Integer INDEX_24 = 24;
    public static final Integer INDEX_25 = 25;

    // Names used by the candidate views for the ButtonImage entries above.
    public static final Integer CANDIDATE_PAGE_UP = INDEX_0;
    /**
     * Static fields initialize in textual order, so each alias must stay below the INDEX field it
     * copies; moved above it, the alias would read null.
     */
    public static final Integer CANDIDATE_PAGE_DOWN = INDEX_1;
    public static final Integer CANDIDATE_CLOSE = INDEX_2;
    /**
     * The aliases skip numbers, so slots such as 3 to 7 have no name here.
     */
    public static final Integer CANDIDATE_FILTER_SWITCH = INDEX_13;
    public static final Integer CANDIDATE_SPACE = INDEX_24;
    public static final Integer CANDIDATE_DELETE = INDEX_25;
    public static final Integer CLOUD_HEAD_IMAGE = INDEX_8;
    public static final Integer CLOUD_ARROW_IMAGE = INDEX_9;
    public static final Integer CLOUD_TAIL_IMAGE = INDEX_10;
    public static final Integer VOICE_BUTTON = INDEX_11;
    public static final Integer CLOSE_BUTTON = INDEX_23;
}
