/*
 * Shows a gesture-drawing overlay above the keyboard. It does this either as its own popup window
 * or, in handwriting mode, by driving overlay, background and info views that already live in the
 * anchor view's layout. initViews runs from the constructor and from every show call: it binds
 * those views, resets bounds to the full screen, pushes color, stroke width and fade time from
 * shared preferences into the overlay, and loads the keyboard's handwriting background and
 * padding. applyLayout then sizes the background to bounds and the overlay to bounds minus
 * padding, and shows the popup only outside handwriting mode. fillPoints packs strokes into a
 * fixed short buffer that getGesturePoints hands out.
 */
package com.evrovan.inputmethod.luo;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.inputmethod.gesture.GestureOverlayView;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.GesturePath;
import unnamed.GesturePerformedForwarder;
import unnamed.GestureThroughForwarder;
import unnamed.KeyStyle;
import unnamed.TextStyle;

public final class GestureWindow extends PopupWindow {

    private RelativeLayout backgroundLayout;

    private Drawable background;

    /**
     * Keyboard padding that insets the overlay inside the background; initViews falls back to an
     * empty Rect when the keyboard has none.
     */
    private Rect padding = new Rect(0, 0, 0, 0);

    private GestureOverlayView overlayView;

    private TextStyle handwritingStyle;

    /**
     * These three mirror the preference values that applyPreferences last pushed into the overlay.
     */
    private int strokeWidth;

    private int gestureColor;

    private long releaseTime;

    private SogouKeyboardView keyboardView;

    private android.content.Context context;

    private View anchorView;

    private GestureWindow$GestureActionListener actionListener;

    /**
     * Window area in screen pixels. initViews resets it to the display size on every run, so a
     * setBounds call only lasts if it comes after show.
     */
    private Rect bounds;

    private int yOffset;

    /**
     * Integer.MIN_VALUE here and in lastHeight marks that setHeightAndOrientation has not run yet.
     */
    private int orientation = Integer.MIN_VALUE;

    private int lastHeight = Integer.MIN_VALUE;

    /**
     * Chooses where initViews finds its views and how applyLayout places them; it becomes true
     * only through show.
     */
    private boolean handwritingMode;

    /** Handwriting core info view. */
    private TextView coreInfoView;

    /**
     * Sized 2005 to hold up to 2000 coordinates, one two-value stroke separator past that cap and
     * the three-value end marker that fillPoints writes.
     */
    private short[] gesturePoints;

    /** Overlays that already carry this window's forwarders. */
    private final Map<GestureOverlayView, Boolean> listenedOverlays = new WeakHashMap<GestureOverlayView, Boolean>();

    private GestureWindow(android.content.Context context, View topView, int yOffset, byte type) {
        super(context);

        this.context = context;
        anchorView = topView;

        this.yOffset = yOffset;

        handwritingMode = false;

        setBackgroundDrawable(null);

        setClippingEnabled(true);

        gesturePoints = new short[2005];
        initViews();
    }

    public GestureWindow(android.content.Context context, View topView, int yOffset) {
        this(context, topView, yOffset, (byte)0);
    }
    
    /**
     * Static accessor with the same result as getYOffset.
     */
    public static int readYOffset(GestureWindow gestureWindow) {
        return gestureWindow.yOffset;
    }

    private void initViews() {
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated on every run, even in handwriting mode where its overlay is not
        // used, because it still becomes the popup content at the end.
        View view = inflate.inflate(R.layout.gesture, null);
        if (handwritingMode) {
            // Just share the UI with handwriting
            overlayView = (GestureOverlayView) anchorView.findViewById(R.id.handwriting_view);
            backgroundLayout = (RelativeLayout) anchorView.findViewById(R.id.handwriting_view_bg);
            keyboardView = (SogouKeyboardView) anchorView.findViewById(R.id.keyboardView);
            coreInfoView = (TextView) anchorView.findViewById(R.id.handwriting_core_info);
            KeyboardManager manager = KeyboardManager.getInstance(context);
            KeyStyle viewStyle = manager.loadCandidateView(15);
            // Without a candidate style the method returns here, so that call applies no
            // preferences, background, padding, listeners or content view.
            if (viewStyle == null) {
                return;
            }
            handwritingStyle = viewStyle.textStyle;
            if (coreInfoView != null) {
                coreInfoView.setTextColor(DarkModeUtils.getDarkModeColor(handwritingStyle.color));
                coreInfoView.setTextSize(handwritingStyle.size);
            }
        } else {
            overlayView = (GestureOverlayView) view.findViewById(R.id.gestures_overlay);
            backgroundLayout = (RelativeLayout) view.findViewById(R.id.handwriting_view_bg);
            keyboardView = (SogouKeyboardView) anchorView;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Gets the screen parameters
        bounds = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        // Needs overlayView already bound above, since applyPreferences writes into it.
        applyPreferences();
        // Background and padding both come from the keyboard held by keyboardView, which outside
        // handwriting mode is the anchor view itself.
        background = keyboardView.getKeyboard().getHwBackgroundImage();
        if (background != null && backgroundLayout != null) {
            backgroundLayout.setBackgroundDrawable(DarkModeUtils.checkDarkMode(background));
        }
        // Set the padding
        padding = keyboardView.getKeyboard().getPadding();
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
        }
        // Add handwriting view listener
        overlayView.clear();
        // clear drops any previous gesture before listeners are attached. The performed forwarder
        // is added before activate and the pass-through forwarder after it, once per overlay.
        boolean addListeners = !listenedOverlays.containsKey(overlayView);
        // The map holds its overlay keys weakly, so remembering an overlay here does not keep a
        // discarded one reachable through this window.
        if (addListeners) {
            listenedOverlays.put(overlayView, Boolean.TRUE);
            overlayView.addListener(new GesturePerformedForwarder(this));
        }
        overlayView.activate();
        if (addListeners) {
            overlayView.addListener(new GestureThroughForwarder(this));
        }
        setContentView(view);
    }

    public final void refreshPreferences() {
        applyPreferences();
    }

    public final void setYOffset(int value) {
        yOffset = value;
    }

    /**
     * Stores the height together with the orientation current at that moment, so getLastHeight's
     * value can be matched to the orientation it was recorded in.
     */
    public final void setHeightAndOrientation(int v) {
        lastHeight = v;
        orientation = context.getResources().getConfiguration().orientation;
    }

    public final int getLastHeight() {
        return lastHeight;
    }

    public final int getOrientation() {
        return orientation;
    }

    /**
     * Besides replacing the bounds, this re-reads color, stroke width and fade preferences into
     * the overlay.
     */
    public final void setBounds(Rect rect) {
        bounds = rect;
        applyPreferences();
    }

    public final void setActionListener(GestureWindow$GestureActionListener globalGestureListener) {
        this.actionListener = globalGestureListener;
    }

    public final int getYOffset() {
        return yOffset;
    }

    private void applyPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context.getResources();

        // The color is decoded as a long because a value such as 0xFF000000, which is 4278190080,
        // is beyond int range; intValue then gives the ARGB int -16777216.
        String gestureColorStr = prefs.getString(res.getString(R.string.pref_gesture_color), "0xFF000000");
        gestureColor = Long.decode(gestureColorStr).intValue();

        try {
            // getInt throws ClassCastException when the stored value has another type; the catch
            // overwrites it with 5 and commits, so later reads succeed.
            strokeWidth = prefs.getInt(res.getString(R.string.pref_hw_stroke_width), 5);
        } catch (ClassCastException e) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt(res.getString(R.string.pref_hw_stroke_width), 5);
            prefsEditor.commit();
            strokeWidth = 5;
        }

        // The release time, 500 by default, becomes the overlay's fade offset.
        releaseTime = prefs.getLong(res.getString(R.string.pref_gesture_release_time), 500L);

        overlayView.setGestureColor(gestureColor);
        overlayView.setGestureStrokeWidth(strokeWidth);
        overlayView.setFadeOffset(releaseTime);
        // Don't draw the gesture path dashed rectangle
        overlayView.setDashRectPath(null);
    }

    /**
     * Rebinds to the given view and mode and reruns initViews; applyLayout is still needed
     * afterwards to size and display the views.
     */
    public final void show(View keyboardView, boolean handwritingMode) {
        this.anchorView = keyboardView;
        this.handwritingMode = handwritingMode;
        initViews();
    }

    public final boolean isHandwritingMode() {
        return handwritingMode;
    }

    public final void applyLayout() {
        // In handwriting mode the views are placed by margins inside the anchor's layout and no
        // popup is shown; otherwise the popup is sized to bounds and shown at bounds.left,
        // bounds.top. In both cases the overlay is inset by padding: bounds of 720x400 with
        // padding 12 left, 12 right, 8 top and 8 bottom give a 696x384 overlay at offset (12, 8).
        if (handwritingMode) {
            // Inside handwriting
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backgroundLayout.getLayoutParams();
            params.width = bounds.width();
            params.height = bounds.height();
            params.leftMargin = bounds.left;
            params.topMargin = bounds.top;
            backgroundLayout.setMinimumWidth(bounds.width());
            backgroundLayout.setMinimumHeight(bounds.height());
            backgroundLayout.setVisibility(android.view.View.VISIBLE);
            backgroundLayout.invalidate();
            params = (ViewGroup.MarginLayoutParams) overlayView.getLayoutParams();
            params.width = bounds.width() - padding.left - padding.right;
            params.height = bounds.height() - padding.top - padding.bottom;
            // Set the space of padding
            params.leftMargin = padding.left;
            params.topMargin = padding.top;
            overlayView.setMinimumWidth(bounds.width() - padding.left - padding.right);
            overlayView.setMinimumHeight(bounds.height() - padding.top - padding.bottom);
            overlayView.setVisibility(android.view.View.VISIBLE);
            overlayView.invalidate();
            if (coreInfoView != null) {
                coreInfoView.setVisibility(android.view.View.VISIBLE);
            }
        } else {
            // Outside handwriting
            setHeight(bounds.height());
            setWidth(bounds.width());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backgroundLayout.getLayoutParams();
            params.width = bounds.width();
            params.height = bounds.height();
            params.leftMargin = 0;
            params.topMargin = 0;
            backgroundLayout.setMinimumWidth(bounds.width());
            backgroundLayout.setMinimumHeight(bounds.height());
            backgroundLayout.setVisibility(android.view.View.VISIBLE);
            backgroundLayout.invalidate();
            params = (ViewGroup.MarginLayoutParams) overlayView.getLayoutParams();
            params.width = bounds.width() - padding.left - padding.right;
            params.height = bounds.height() - padding.top - padding.bottom;
            // Set the space of padding
            params.leftMargin = padding.left;
            params.topMargin = padding.top;
            overlayView.setMinimumWidth(bounds.width() - padding.left - padding.right);
            overlayView.setMinimumHeight(bounds.height() - padding.top - padding.bottom);
            overlayView.setVisibility(android.view.View.VISIBLE);
            overlayView.invalidate();
            // Show the window at the bounds over the anchor view
            showAtLocation(anchorView, android.view.Gravity.LEFT | android.view.Gravity.TOP, bounds.left,
                    bounds.top);
        }
    }

    /**
     * Resizes the background and overlay views and moves the window to the given vertical position.
     */
    public final void updateSize(int y, int width, int height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backgroundLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        params.leftMargin = 0;
        params.topMargin = 0;
        backgroundLayout.setMinimumWidth(width);
        backgroundLayout.setMinimumHeight(height);
        backgroundLayout.setVisibility(android.view.View.VISIBLE);
        backgroundLayout.invalidate();
        params = (ViewGroup.MarginLayoutParams) overlayView.getLayoutParams();
        params.width = width - padding.left - padding.right;
        params.height = height - padding.top - padding.bottom;
        // Set the space of padding
        params.leftMargin = padding.left;
        params.topMargin = padding.top;
        // Unlike applyLayout, this also sets the right margin to the padding.
        params.rightMargin = padding.right;
        overlayView.setMinimumWidth(width - padding.left - padding.right);
        overlayView.setMinimumHeight(height - padding.top - padding.bottom);
        overlayView.setVisibility(android.view.View.VISIBLE);
        overlayView.invalidate();
        // Moves the popup to x 0 at the given y and resizes it to width by height.
        update(0, y, width, height);
    }

    @Override
    public final void dismiss() {
        // In handwriting mode these views belong to the anchor's layout, not the popup, so closing
        // the popup alone would leave them showing.
        super.dismiss();
        // Have to invisible these views
        overlayView.setVisibility(android.view.View.INVISIBLE);
        backgroundLayout.setVisibility(android.view.View.INVISIBLE);
        if (coreInfoView != null) {
            coreInfoView.setVisibility(android.view.View.INVISIBLE);
        }
    }

    /**
     * Re-runs the dark-mode check on the stored background without re-inflating anything; it does
     * nothing until initViews has found a background.
     */
    public final void refreshBackground() {
        if (background != null && backgroundLayout != null) {
            backgroundLayout.setBackgroundDrawable(DarkModeUtils.checkDarkMode(background));
        }
    }
    
    /**
     * Copies the stroke points into the point buffer: each stroke ends with -1, 0
     * and the whole gesture with -1, -1, -1.
     */
    public static void fillPoints(GestureWindow gestureWindow, ArrayList array) {
        int count = 0;
        int i;
        int pathIndex;
        // A null list writes only the end marker, at index 0.
        if (array != null) {
            count = 0;
            for (pathIndex = 0; pathIndex < array.size(); ++pathIndex) {
                GesturePath path = (GesturePath)array.get(pathIndex);
                // Coordinates are copied until 2000 values are stored; points past that, in this
                // stroke or later ones, are dropped.
                for (i = 0; i < path.points.length && count < 2000; ++i, ++count) {
                    gestureWindow.gesturePoints[count] = (short) path.points[i];
                }
                // count only exceeds 2000 after a separator was written past the cap. For example,
                // a stroke ending at count 1999 leaves count 2001 after its separator, and the
                // next stroke stops the loop here.
                if (count > 2000) {
                    break;
                } else {
                    gestureWindow.gesturePoints[count] = -1;
                    gestureWindow.gesturePoints[count + 1] = 0;
                    count += 2;
                }
            }
        }
        // count is at most 2002 here, so the end marker fits within indices up to 2004 of the
        // 2005-slot buffer.
        if (count <= 2002) {
            gestureWindow.gesturePoints[count] = -1;
            gestureWindow.gesturePoints[count + 1] = -1; 
            gestureWindow.gesturePoints[count + 2] = -1;
        }
    }
    
    /**
     * Returns the buffer itself, not a copy, so its content changes on the next fillPoints.
     */
    public static short[] getGesturePoints(GestureWindow gestureWindow) {
        return gestureWindow.gesturePoints;
    }
    
    /**
     * Static accessor for the listener set by setActionListener; it is null until then.
     */
    public static GestureWindow$GestureActionListener getActionListener(GestureWindow gestureWindow) {
        return gestureWindow.actionListener;
    }
}
