/*
 * Holds one key's geometry, appearance and press/toggle state, and changes its look by copying
 * style fields from variant KeyState objects. setGroup and setState pick a variant from
 * pressedKeys or nextKeys by index and copy it into this instance, gated by hideState or
 * repeatState being zero. setGroup also repoints linkedKey through linkedKeys when lockState is
 * zero. Drawing code reads the result through getCurrentDrawableState, getBackground, getIcon and
 * getTextColor, while release and togglePressed change the press and toggle flags.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.sohu.inputmethod.ui.KeyPool$SuggestLevel;
import com.sohu.inputmethod.ui.Keyboard;

public final class KeyState implements Cloneable {

    /**
     * Last index given to setGroup; it also selects the entries in pressedKeys and linkedKeys.
     */
    public int groupIndex;
    /**
     * Last index given to setState; it selects the entry in nextKeys.
     */
    public int nextIndex;
    public KeyState[] pressedKeys;
    public KeyState[] nextKeys;
    public KeyState[] linkedKeys;
    public KeyState[] prevKeys;
    public int marginX;

    /**
     * A value of zero enables the copies made in setGroup and setState. The cache's default key
     * sets all three fields to -1.
     */
    public int hideState;
    public int lockState;
    public int repeatState;
    public int flags;
    public boolean autoRepeat;
    public boolean sticky;
    public boolean toggleable;
    public boolean modifier;
    public boolean altTextEnabled;

    public boolean pressed;
    public boolean toggled;
    public int stateIndex;

    public int height;
    public int width;
    public String styleName;
    public float x;
    public float y;
    public int spacing;

    public Drawable background;
    public Drawable disabledBackground;
    public Drawable unsuggestedBackground;
    public Drawable[] pressedDrawables;
    public Drawable[] suggestedDrawables;
    public Drawable stateBackground;
    public Drawable[] stateDrawables;

    public CharSequence popupText;
    public KeyPool$SuggestLevel suggestLevel = KeyPool$SuggestLevel.NONE;
    public boolean hasPopup = false;
    public boolean disabled;

    public boolean latched;

    public Keyboard keyboard;

    public Drawable icon;
    public Drawable[] iconStates;
    public int textColor;
    public int[] altTextColors;
    public CharSequence text;
    public CharSequence secondaryText;
    public CharSequence label;

    public LabelConfig fgStyle;
    public PopupStyle popupBgStyle;
    public LabelConfig popupFgStyle;

    public KeyState linkedKey;

    // Lets other classes of the package create instances.
    KeyState(byte marker) {
        this();
    }

    private KeyState() {
    }

    public final boolean isGroupDefault() {
        return hideState == 0;
    }

    private boolean isLockDefault() {
        return lockState == 0;
    }

    /**
     * True when either hideState or lockState is zero, not only when both are.
     */
    public final boolean isDefaultState() {
        return isGroupDefault() || isLockDefault();
    }

    public final boolean isRepeatDefault() {
        return repeatState == 0;
    }

    public final boolean hasPopupText() {
        return hasPopup && this.popupText != null;
    }

    /**
     * Does nothing when the index is unchanged. A null pressedKeys, or an index past its end,
     * falls back to this key, which copyFrom skips, so the look stays as is. For example,
     * pressedKeys of length 2 with index 3 changes nothing. linkedKey likewise keeps its value
     * when linkedKeys has no entry for the index.
     */
    public final void setGroup(int index) {
        int prevIndex = this.groupIndex;
        this.groupIndex = index;

        if (prevIndex != this.groupIndex) {
            if (this.isGroupDefault()) {
                KeyState key = this.pressedKeys != null && this.pressedKeys.length > this.groupIndex
                        ? this.pressedKeys[this.groupIndex] : this;
                copyFrom(key);
            }

            if (this.isLockDefault()) {
                KeyState key = this.linkedKeys != null && this.linkedKeys.length > this.groupIndex
                        ? this.linkedKeys[this.groupIndex] : this.linkedKey;
                this.linkedKey = key;
            }
        }
    }

    /**
     * Same pattern as setGroup, gated by repeatState and reading from nextKeys.
     */
    public final void setState(int index) {
        int prevIndex = this.nextIndex;
        this.nextIndex = index;
        if (prevIndex != this.nextIndex) {
            if (this.isRepeatDefault()) {
                KeyState key = this.nextKeys != null && this.nextKeys.length > this.nextIndex
                        ? this.nextKeys[this.nextIndex] : this;
                copyFrom(key);
            }
        }
    }

    /**
     * Copies references, so arrays and drawables become shared with the source. Geometry, the
     * group and state indexes, the variant arrays, keyboard and linkedKey are left untouched.
     */
    private void copyFrom(KeyState key) {
        if (key != this) {
            this.styleName = key.styleName;
            this.textColor = key.textColor;
            this.altTextColors = key.altTextColors;
            this.text = key.text;
            this.popupText = key.popupText;
            this.secondaryText = key.secondaryText;
            this.background = key.background;
            this.disabledBackground = key.disabledBackground;
            this.pressedDrawables = key.pressedDrawables;
            this.icon = key.icon;
            this.stateDrawables = key.stateDrawables;
            this.iconStates = key.iconStates;
            this.latched = key.latched;
            this.autoRepeat = key.autoRepeat;
            this.sticky = key.sticky;
            this.toggleable = key.toggleable;
            this.modifier = key.modifier;
            this.altTextEnabled = key.altTextEnabled;
            this.disabled = key.disabled;
            this.toggled = key.toggled;
            this.pressed = key.pressed;
            this.spacing = key.spacing;
            this.stateIndex = key.stateIndex;
            this.fgStyle = key.fgStyle;
            this.popupFgStyle = key.popupFgStyle;
            this.popupBgStyle = key.popupBgStyle;
            this.label = key.label;
        }
    }

    public final void togglePressed() {
        this.pressed = !this.pressed;
    }

    public final void releaseSimple() {
        release(false);
    }

    /**
     * A latched key only clears pressed. Any other key also clears pressed, and a toggleable one
     * flips toggled unless stayPressed is true.
     */
    public final void release(boolean stayPressed) {
        if (!this.latched) {
            this.pressed = false;
            if (this.toggleable && !stayPressed) {
                this.toggled = !this.toggled;
            }
        } else {
            this.pressed = false;
        }
    }

    /**
     * Left and top edges are inclusive, right and bottom exclusive. With x=10 and width=20, px 10
     * hits and px 30 misses.
     */
    public final boolean containsPoint(float px, float py) {
        return px >= this.x && px < this.x + this.width
                && py >= this.y && py < this.y + this.height;
    }

    /**
     * Measures from the key centre, with width/2 and height/2 in integer division and each
     * difference truncated to int before squaring. For example, x=10 and width=5 give centre 12,
     * so an argument of 15 yields dx=-3, which adds 9.
     */
    public final int squaredDistance(int x, int y) {
        int dx = (int) (this.x + (this.width / 2) - x);
        int dy = (int) (this.y + (this.height / 2) - y);
        return dx * dx + dy * dy;
    }

    /**
     * Precedence: disabled gives the empty state, then toggled, then toggleable, then pressed,
     * otherwise enabled. Pressed is combined into both the toggled and the toggleable states.
     */
    public final int[] getCurrentDrawableState() {
        int[] curState = DrawableStates.stateEnabled;
        if (this.disabled) {
            curState = DrawableStates.stateEmpty;
        } else if (toggled) {
            curState = pressed ? DrawableStates.statePressedCheckableChecked
                    : DrawableStates.stateCheckableChecked;
        } else if (toggleable) {
            curState = pressed ? DrawableStates.statePressedCheckable
                    : DrawableStates.stateCheckable;
        } else if (pressed) {
            curState = DrawableStates.statePressed;
        }
        return curState;
    }

    /**
     * A key with a list of state images (ICONS) shows one of them, chosen by setMultiState.
     */
    public final boolean isMultiState() {
        return this.stateDrawables != null;
    }

    public final void setMultiState(int index) {
        this.stateIndex = index;
    }

    public final void setAltText(boolean enabled) {
        this.altTextEnabled = enabled;
    }

    /**
     * altTextColors must hold at least one entry whenever altTextEnabled is true.
     */
    public final int getTextColor() {
        return this.altTextEnabled ? this.altTextColors[0] : this.textColor;
    }

    /**
     * Precedence: disabledBackground if set, then the pressed drawable at stateIndex, then the
     * plain background when there are no state drawables, otherwise stateDrawables[stateIndex]. An
     * out-of-range stateIndex returns null instead of falling through to a later branch.
     */
    public final Drawable getBackground() {
        Drawable curBackground = null;
        if (disabled && disabledBackground != null) {
            curBackground = disabledBackground;
        } else if (pressed && pressedDrawables != null) {
            if (stateIndex < pressedDrawables.length)
                curBackground = pressedDrawables[stateIndex];
        } else if (stateDrawables == null) {
            curBackground = background;
        } else if (stateIndex < stateDrawables.length) {
            curBackground = stateDrawables[stateIndex];
        }
        return curBackground;
    }

    /**
     * iconStates overrides icon whenever it is non-null; an out-of-range stateIndex returns null.
     */
    public final Drawable getIcon() {
        Drawable icon = null;
        if (iconStates == null)
            icon = this.icon;
        else if (this.stateIndex < iconStates.length)
            icon = iconStates[this.stateIndex];

        return icon;
    }

    /**
     * Shallow copy that shares arrays and drawables. If linkedKey points to this key, the clone's
     * linkedKey points to the clone instead. Returns null only if super.clone throws.
     */
    @Override
    public final Object clone() {
        KeyState obj = null;
        try {
            obj = (KeyState) super.clone();
            if (this.linkedKey == this)
                obj.linkedKey = obj;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
