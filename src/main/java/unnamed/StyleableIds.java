/*
 * Holds paired tables of int arrays and index constants, one group per view or preference name.
 * Each Name_attr constant is a position in the array called Name, so the array order and the index
 * values must change together.
 */
package unnamed;

public final class StyleableIds {
    public static final int CandidateView_candidateViewStyle = 0;
    public static final int CandidateView_columns = 1;
    public static final int CandidateView_rows = 2;
    public static final int CandidateView_tag = 3;
    /**
     * The GuideAction indexes do not follow declaration order: guideActionCode is 0 and
     * guideActionGuideEnd is 7. Together they fill all eight slots of the GuideAction array.
     */
    public static final int GuideAction_guideActionAuto = 3;
    public static final int GuideAction_guideActionCode = 0;
    public static final int GuideAction_guideActionDownDelay = 4;
    public static final int GuideAction_guideActionEnd = 2;
    public static final int GuideAction_guideActionGuideEnd = 7;
    public static final int GuideAction_guideActionMsg = 6;
    public static final int GuideAction_guideActionType = 1;
    public static final int GuideAction_guideActionUpDelay = 5;
    public static final int PixelPreference_entries = 0;
    public static final int PixelPreference_entryValues = 1;
    public static final int RadioGroupPreference_entryValue = 0;
    public static final int RadioGroupPreference_groupKey = 1;
    /**
     * The twelve overlay indexes cover 0 to 11, each value used once, matching the twelve entries
     * of the SohuOverlayView array.
     */
    public static final int SohuOverlayView_eventsInterceptionEnabled = 9;
    public static final int SohuOverlayView_fadeDuration = 4;
    public static final int SohuOverlayView_fadeEnabled = 10;
    public static final int SohuOverlayView_fadeOffset = 3;
    public static final int SohuOverlayView_gestureColor = 1;
    public static final int SohuOverlayView_gestureStrokeAngleThreshold = 8;
    public static final int SohuOverlayView_gestureStrokeLengthThreshold = 6;
    public static final int SohuOverlayView_gestureStrokeSquarenessThreshold = 7;
    public static final int SohuOverlayView_gestureStrokeType = 5;
    public static final int SohuOverlayView_gestureStrokeWidth = 0;
    public static final int SohuOverlayView_orientation = 11;
    public static final int SohuOverlayView_uncertainGestureColor = 2;
    /**
     * maxValue is 0 and causeKBDCreate is 1, so taking slots in the order written here would read
     * the wrong entry.
     */
    public static final int VolumeBarPreference_causeKBDCreate = 1;
    public static final int VolumeBarPreference_leftLabel = 2;
    public static final int VolumeBarPreference_maxValue = 0;
    public static final int VolumeBarPreference_rightLabel = 3;
    /**
     * The entries in each array ascend. Each index constant must stay below its array's length,
     * e.g. CandidateView_tag = 3 is the last of four entries.
     */
    public static final int[] CandidateView = new int[]{2130771968, 2130771969, 2130771970, 2130771971};
    public static final int[] GuideAction = new int[]{2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
    public static final int[] PixelPreference = new int[]{2130771978, 2130771979};
    public static final int[] RadioGroupPreference = new int[]{2130771972, 2130771973};
    public static final int[] SohuOverlayView = new int[]{2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
    public static final int[] VolumeBarPreference = new int[]{2130771974, 2130771975, 2130771976, 2130771977};
}
