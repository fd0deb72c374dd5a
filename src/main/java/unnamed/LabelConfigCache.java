/*
 * Builds LabelConfig objects from INI sections of the shared theme file and caches them by section
 * name. Each config starts as a clone of a base config made in the constructor. Every key read
 * from the section then overrides the matching base value.
 */
package unnamed;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.ui.KeyPool;
import com.sohu.inputmethod.ui.KeyPool$TextShadowStyleBuffer;
import com.sohu.inputmethod.ui.KeyPool$TextStyleBuffer;
import com.sohu.inputmethod.ui.ThemeUtils;
import com.sohu.util.INIFile;

import java.util.HashMap;

public final class LabelConfigCache {

    /**
     * Filled by getConfig; entries are never removed.
     */
    public HashMap cache = new HashMap();
    public LabelConfig baseConfig;

    /**
     * The base box is 10% by 20% of Environment.fractionBase, with the label centred. With a
     * fractionBase of 1000 that gives width 100, height 200, labelX 50 and labelY 100. The minor
     * label starts at the origin and hidden.
     */
    public LabelConfigCache() {
        LabelConfig baseConfig = new LabelConfig();

        baseConfig.width = (int) (0.1 * Environment.fractionBase);
        baseConfig.height = (int) (0.2 * Environment.fractionBase);

        baseConfig.labelX = (int) (baseConfig.width * 0.5);
        baseConfig.labelY = (int) (baseConfig.height * 0.5);
        baseConfig.labelVisible = true;
        baseConfig.labelStyle = KeyPool$TextStyleBuffer.getBaseTextStyle();
        baseConfig.labelShadowStyle = KeyPool$TextShadowStyleBuffer.getBaseTextShadowStyle();

        baseConfig.minorX = 0;
        baseConfig.minorY = 0;
        baseConfig.minorVisible = false;
        baseConfig.minorStyle = KeyPool$TextStyleBuffer.getBaseTextStyle();
        baseConfig.minorShadowStyle = KeyPool$TextShadowStyleBuffer.getBaseTextShadowStyle();

        baseConfig.mode = 0;

        this.baseConfig = baseConfig;
    }

    /**
     * Later calls return the same instance, so any change a caller makes to it is seen by every
     * later caller. Width and height are resolved first because the label and minor positions are
     * fractions of the resolved box, not of fractionBase.
     */
    public final LabelConfig getConfig(String sectionName) {
        LabelConfig labelConfig = (LabelConfig) cache.get(sectionName);
        if (labelConfig == null) {
            LabelConfig baseConfig = this.baseConfig;

            labelConfig = (LabelConfig) baseConfig.clone();
            labelConfig.sectionName = sectionName;

            INIFile iniFile = KeyPool.getSharedINIFile();

            labelConfig.width = ThemeUtils.getFraction(iniFile, sectionName, "W",
                    Environment.fractionBase, baseConfig.width);
            labelConfig.height = ThemeUtils.getFraction(iniFile, sectionName, "H",
                    Environment.fractionBase, baseConfig.height);

            // Orientation falls back to 0, not to a base config value.
            labelConfig.labelOrientation = ThemeUtils.getInteger(iniFile, sectionName,
                    "LABEL_ORIENTATION", 0);

            labelConfig.labelX = ThemeUtils.getFraction(iniFile, sectionName, "LABEL_X",
                    labelConfig.width, baseConfig.labelX);
            labelConfig.labelY = ThemeUtils.getFraction(iniFile, sectionName, "LABEL_Y",
                    labelConfig.height, baseConfig.labelY);
            labelConfig.labelVisible = ThemeUtils.getBoolean(iniFile, sectionName,
                    "LABEL_VISIBLE", baseConfig.labelVisible);
            labelConfig.labelStyle = KeyPool.getTextStyle(iniFile, sectionName,
                    "LABEL_STYLE", baseConfig.labelStyle);
            labelConfig.labelShadowStyle = KeyPool.getTextShadowStyle(iniFile, sectionName,
                    "LABEL_SHADOW_STYLE", baseConfig.labelShadowStyle);

            labelConfig.minorX = ThemeUtils.getFraction(iniFile, sectionName, "MINOR_LABEL_X",
                    labelConfig.width, baseConfig.minorX);
            labelConfig.minorY = ThemeUtils.getFraction(iniFile, sectionName, "MINOR_LABEL_Y",
                    labelConfig.height, baseConfig.minorY);
            labelConfig.minorVisible = ThemeUtils.getBoolean(iniFile, sectionName,
                    "MINOR_LABEL_VISIBLE", baseConfig.minorVisible);
            labelConfig.minorStyle = KeyPool.getTextStyle(iniFile, sectionName,
                    "MINOR_LABEL_STYLE", baseConfig.minorStyle);
            labelConfig.minorShadowStyle = KeyPool.getTextShadowStyle(iniFile, sectionName,
                    "LABEL_SHADOW_MINOR_STYLE", baseConfig.minorShadowStyle);

            labelConfig.mode = ThemeUtils.getInteger(iniFile, sectionName, "MODE", baseConfig.mode);

            // Stored even when the section supplies none of the keys; the entry then holds the
            // base values.
            cache.put(sectionName, labelConfig);
        }

        return labelConfig;
    }
}
