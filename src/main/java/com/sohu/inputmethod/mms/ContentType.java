package com.sohu.inputmethod.mms;

/**
 * MIME types of MMS media parts. A media link names its subtype by number (the "type=N" of the
 * link): N picks the type from the list of its kind, and a number outside the list gives the
 * kind's wildcard.
 */
public final class ContentType {

    private static final String[] IMAGE_TYPES = {
        "image/jpeg", "image/png", "image/gif", "image/bmp", "image/vnd.wap.wbmp"
    };

    private static final String[] AUDIO_TYPES = {
        "audio/amr", "audio/mpeg", "audio/mp4", "audio/x-wav", "audio/ogg"
    };

    private static final String[] VIDEO_TYPES = {
        "video/3gpp", "video/mp4", "video/3gpp2"
    };

    private ContentType() {
    }

    public static boolean isImageType(String contentType) {
        return contentType != null && contentType.toLowerCase().startsWith("image/");
    }

    public static String getImageType(int subType) {
        return pick(IMAGE_TYPES, subType, "image/*");
    }

    public static String getAudioType(int subType) {
        return pick(AUDIO_TYPES, subType, "audio/*");
    }

    public static String getVideoType(int subType) {
        return pick(VIDEO_TYPES, subType, "video/*");
    }

    private static String pick(String[] types, int index, String wildcard) {
        return index >= 0 && index < types.length ? types[index] : wildcard;
    }
}
