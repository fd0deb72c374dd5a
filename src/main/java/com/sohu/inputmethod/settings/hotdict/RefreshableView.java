/*
 * Implements pull-to-refresh as a LinearLayout whose first child is a header held above the
 * visible area by a negative top margin; only the AttributeSet constructor builds that header.
 * onInterceptTouchEvent claims a downward drag when the content child is a ListView or ScrollView
 * at its top. onTouchEvent then moves the header's margin with the finger and switches the hint
 * between pull and release. A release past margin 0 scrolls the header to 0, shows progress and
 * calls the listener; otherwise the header scrolls away. computeScroll applies the Scroller each
 * frame, and finishRefreshing hides the header again.
 */
package com.sohu.inputmethod.settings.hotdict;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.util.CommonUtil;

/**
 *
 * 可下拉刷新的布局
 *
 */
public class RefreshableView extends LinearLayout {

	private Scroller scroller;   //事实Scroll容器
    
    private View headerView;
    
    private Context context;

    /**
     * Screen Y of the previous event; both touch handlers update it, so each move yields the delta
     * since the last event.
     */
    private int lastTouchY;

    /**
     * The header's margin when hidden: -50 until the constructor scales it by density. Its
     * negation is also the header's height.
     */
    private int hiddenMargin = -50;

    private boolean refreshEnabled = true;

    /**
     * Set by a release that reached the listener, and cleared only through setRefreshing or
     * finishRefreshing. While it is set, downward drags are ignored, and any release shows
     * progress and calls the listener again.
     */
    private boolean refreshing = false;

    private RefreshableView$RefreshListener refreshListener;
    
    private ImageView arrowView;

    private ProgressBar progressBar;

    private TextView hintText;

    private TextView lastTimeText;

    public RefreshableView(Context context) {
        super(context);

        this.context = context;
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getMetrics(displaymetrics);
        
        // The compound assignment truncates to int; at density 1.5 this gives -75 pixels.
        hiddenMargin *= displaymetrics.density;

        scroller = new Scroller(this.context);
        
        LayoutInflater inflater = LayoutInflater.from(this.context);    
        headerView = inflater.inflate(R.layout.refresh_top,null);
        
        arrowView = (ImageView)headerView.findViewById(R.id.indicator);
        arrowView.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar)headerView.findViewById(R.id.progress);
        hintText = (TextView)headerView.findViewById(R.id.refresh_hint);
        lastTimeText = (TextView)headerView.findViewById(R.id.refresh_last_time);
        updateLastRefreshTime(lastTimeText);

        // The header's height equals the negated hidden margin, so a 75 px header with top margin
        // -75 sits exactly above the layout's top edge.
        LayoutParams layoutLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, -hiddenMargin);
        layoutLayoutParams.topMargin = hiddenMargin;
        layoutLayoutParams.gravity = Gravity.CENTER;

        // Added in the constructor, before an inflater adds XML children, so the header is child 0
        // and the content is child 1, which onInterceptTouchEvent inspects.
        this.addView(headerView, layoutLayoutParams);
    }

    /**
     * 更新刷新日期
     *
     * @param textView
     */
    private void updateLastRefreshTime(TextView textView) {
        // Reads the stored time as a string, parses it to a long and formats it. The text turns
        // INVISIBLE, keeping its space, when the value is null or formatting returns null.
        String lastRefreshTime =
            SettingManager.getInstance(this.context).getHotdictLastRefreshTime();

        if (lastRefreshTime != null) {
            String formatedTime = CommonUtil.convertTimeFromLongtoString(
                "yyyy-MM-dd HH:mm:ss",
                CommonUtil.parseStringToLong(lastRefreshTime));
            if (formatedTime != null) {
                textView.setText(this.context.getString(
                    R.string.refresh_last_time) + formatedTime);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        } else
            textView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshEnabled) {
            // Raw screen coordinates, so deltas compare positions across successive events.
            int touchY = (int)event.getRawY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = touchY - lastTouchY;
                // Downward moves are ignored while a refresh is running.
                if (deltaY > 0 && !refreshing) {
                    LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams)headerView.getLayoutParams();

                    if (deltaY > 0 ) {
                        // Pulling is damped to 30% of the finger movement and capped at 100 px;
                        // from -75, a 20 px move gives -69.
                        int margin = (int)(layoutParams.topMargin + deltaY * 0.3F);
                        layoutParams.topMargin = margin <= 100 ? margin : 100;
                        headerView.setLayoutParams(layoutParams);
                        headerView.invalidate();
                        this.invalidate();
                    }

                    lastTimeText.setVisibility(View.VISIBLE);
                    updateLastRefreshTime(lastTimeText);
                    hintText.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    // Above margin 0 the header is fully exposed and a release would refresh, so
                    // the hint and arrow switch to the release state.
                    if (layoutParams.topMargin > 0) {
                        hintText.setText(R.string.refresh_release);
                        arrowView.setImageResource(
                            R.drawable.refresh_arrow_up);
                    } else {
                        hintText.setText(R.string.refresh_down);
                        arrowView.setImageResource(
                            R.drawable.refresh_arrow_down);
                    }
                }
                // Upward moves apply the full delta, even while refreshing, and stop at
                // hiddenMargin.
                if (deltaY < 0) {
                    LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) headerView.getLayoutParams();

                    if (deltaY < 0) {
                        layoutParams.topMargin += deltaY;
                        if (layoutParams.topMargin < hiddenMargin)
                            layoutParams.topMargin = hiddenMargin;
                        headerView.setLayoutParams(layoutParams);
                        headerView.invalidate();
                        this.invalidate();
                    }

                    updateLastRefreshTime(lastTimeText);
                    hintText.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    if (layoutParams.topMargin > 0) {
                        hintText.setText(R.string.refresh_release);
                        arrowView.setImageResource(R.drawable.refresh_arrow_up);
                    } else {
                        hintText.setText(R.string.refresh_down);
                        arrowView.setImageResource(R.drawable.refresh_arrow_down);
                    }
                }
                lastTouchY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                // A release with the header past margin 0, or any release while refreshing, takes
                // the refresh path.
                if (((LinearLayout.LayoutParams)headerView.getLayoutParams())
                                .topMargin > 0 || refreshing) {
                    {
                        int startY =
                            ((LinearLayout.LayoutParams)headerView.
                                getLayoutParams()).topMargin;
                        arrowView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        hintText.setText(this.context.getString(R.string.refreshing));
                        // A dy of -startY ends the animation at margin 0, which keeps the whole
                        // header visible while progress shows.
                        scroller.startScroll(0, startY, 0, 0 - startY);
                        this.invalidate();
                    }

                    // Without a listener, refreshing stays false and the header rests at margin 0
                    // until the next gesture moves it.
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                        refreshing = true;
                    }
                } else {
                    {
                        int startY = ((LinearLayout.LayoutParams)headerView.
                            getLayoutParams()).topMargin;
                        // dy equals hiddenMargin, so the target is startY + hiddenMargin. From -40
                        // with -75 it heads for -115, and computeScroll clamps every frame to -75.
                        scroller.startScroll(0, startY, 0, hiddenMargin);
                        this.invalidate();
                    }
                }
                break;
            default:
            }
        }
        // Consumes every event, even when refresh is disabled, so this view keeps receiving the
        // rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs; invalidating schedules another draw, and so
        // another call, until the animation ends.
        if (scroller.computeScrollOffset()) {
            int topMargin = scroller.getCurrY();
            LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) headerView.getLayoutParams();
            // Stops the header from moving above its hidden position.
            layoutParams.topMargin = Math.max(topMargin, hiddenMargin);
            headerView.setLayoutParams(layoutParams);
            headerView.invalidate();
            this.invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int touchY = (int)event.getRawY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = touchY;
            break;
        case MotionEvent.ACTION_MOVE:
            int deltaY = touchY - lastTouchY;
            lastTouchY = touchY;

            // Only a downward step of more than 6 px in one move event counts, so small jitters
            // and upward drags stay with the child.
            if (deltaY > 6) {
                int childCount = getChildCount();
                boolean enableRefresh = false;
                // Child 1 is the content below the header; with no such child, or one of another
                // type, nothing is intercepted.
                if (childCount > 1) {
                    View childView = getChildAt(1);
                    if (childView instanceof ListView) {
                        // The list counts as at its top when it shows no rows or its first row lies
                        // within 3 px of the top padding.
                        View firstRow = ((ListView)childView).getChildAt(0);
                        int pad = ((ListView)childView).getListPaddingTop();
                        int top = firstRow != null ? firstRow.getTop() : pad;
                        if (Math.abs(top - pad) < 3
                                && ((ListView)childView).getFirstVisiblePosition() == 0) {
                            enableRefresh = true;
                        }
                    } else if (childView instanceof ScrollView) {
                        if (((ScrollView)childView).getScrollY() == 0) {
                            enableRefresh = true;
                        }
                    }
                }
                // Returning true hands the rest of the gesture to onTouchEvent, whose deltas
                // continue from the lastTouchY already stored here.
                if (enableRefresh)
                    return true;
            }
            break;
        default:
        }
        return false;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 设置是否正在刷新
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * When false, onTouchEvent ignores the input but still consumes it, and interception is
     * unaffected.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setRefreshListener(RefreshableView$RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 完成刷新
     */
    public final void finishRefreshing() {
        // Re-enables touch handling and clears refreshing before animating, so the next drag is
        // handled normally.
        setRefreshEnabled(true);
        setRefreshing(false);

        {
            int startY = ((LinearLayout.LayoutParams)
                headerView.getLayoutParams()).topMargin;
            arrowView.setVisibility(View.GONE);
            lastTimeText.setVisibility(View.VISIBLE);
            updateLastRefreshTime(lastTimeText);
            // Scrolls by hiddenMargin from the current margin; starting from 0, the animation ends
            // exactly at the hidden position.
            scroller.startScroll(0, startY, 0, hiddenMargin);
            this.invalidate();
        }
    }

}
