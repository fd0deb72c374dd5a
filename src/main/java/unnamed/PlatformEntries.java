/*
 * Holds six built-in entries, all for the same package, enabled, with no icon and with indexes 1
 * to 6. The second argument is the entry key and the third the title resource name. The fields are
 * public, static and not final, so any change to them is seen everywhere.
 */
package unnamed;

/**
 * Platform 入口
 * 
 */
public final class PlatformEntries {

    public static PlatformEntry audio = new PlatformEntry("com.evrovan.inputmethod.luo", "openplatform_audio", "platform_voice", null, true, 1);

    public static PlatformEntry image = new PlatformEntry("com.evrovan.inputmethod.luo", "openplatform_image", "platform_transfer_pic", null,true, 2);
    
    public static PlatformEntry photo = new PlatformEntry("com.evrovan.inputmethod.luo", "openplatform_photo", "platform_camera", null, true, 3);
    
    public static PlatformEntry qrcode = new PlatformEntry("com.evrovan.inputmethod.luo", "openplatform_qrcode", "platform_dimcode", null, true, 4);
    
    public static PlatformEntry barcode = new PlatformEntry("com.evrovan.inputmethod.luo", "openplatform_barcode", "platform_barcode", null, true, 5);
    
    public static PlatformEntry add = new PlatformEntry("com.evrovan.inputmethod.luo", "openplatform_add", "platform_add_selector", null, true, 6);
}
