/*
 * Horizontally scrolling adapter view that keeps only the visible children attached and recycles
 * views that scroll off either edge. Every touch goes to a GestureDetector built with a separate
 * listener. fling starts a Scroller and requests layout. onLayout then reads the scroller
 * position, clamps it to the range 0 to maxScroll, drops offscreen children, fills gaps from the
 * adapter on both sides and positions every child. While the scroller is still running, onLayout
 * posts a runnable to continue. Adapter changes arrive through a DataSetObserver registered in
 * setAdapter, and the static helpers expose private state to the collaborator classes.
 */
package com.sohu.inputmethod.platform;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.AppDetailImagesDataObserver;
import unnamed.AppDetailImagesLayoutRunnable;
import unnamed.AppDetailImagesGestureListener;

public class AppDetailImagesView extends AdapterView {
	public ListAdapter listAdapter;
	/**
	 * Adapter index of the next item to prepend on the left. -1 means item 0 is already the first
	 * attached child, or that nothing has been laid out yet.
	 */
	private int firstPosition;
	/**
	 * Adapter index of the next item to append on the right, one past the last attached child.
	 */
	private int lastPosition;
	/**
	 * Upper clamp for scrollPosition. It stays unbounded until the first layout, then is
	 * recomputed on each pass from the right edge of the attached children.
	 */
	private int maxScroll;
	/**
	 * Left coordinate at which the first attached child is laid out; it is adjusted as children
	 * are removed or added on the left.
	 */
	private int leftOffset;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * The scrollPosition that the current child coordinates were laid out for. Its difference from
	 * the new scrollPosition is how far the children must shift.
	 */
	private int anchorOffset;
	/**
	 * Detached children kept for reuse as the convertView argument of adapter.getView.
	 */
	private Queue recycledViews;
	private OnItemSelectedListener onItemSelectedListener;
	private OnItemClickListener onItemClickListener;
	/**
	 * Horizontal scroll distance in pixels, where 0 shows the start of the list.
	 */
	public int scrollPosition;
	private boolean needsReset;

	public static int getFirstPosition(AppDetailImagesView view) {
		return view.firstPosition;
	}

	public static OnItemClickListener getItemClickListener(AppDetailImagesView view) {
		return view.onItemClickListener;
	}

	public static OnItemSelectedListener getItemSelectedListener(AppDetailImagesView view) {
		return view.onItemSelectedListener;
	}

	public static void resetView(AppDetailImagesView view) {
		view.resetState();
	}

	// Marks the view so that the next layout pass rebuilds its children
	public static boolean requestReset(AppDetailImagesView view) {
		view.needsReset = true;
		return true;
	}

	@Override
	public Adapter getAdapter() {
		return listAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.setAdapter((ListAdapter) adapter);
	}

	private DataSetObserver dataSetObserver;
	private GestureDetector.OnGestureListener gestureListener;

	public AppDetailImagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		firstPosition = -1;
		lastPosition = 0;
		maxScroll = Integer.MAX_VALUE;
		leftOffset = 0;
		recycledViews = new LinkedList();
		needsReset = false;
		dataSetObserver = new AppDetailImagesDataObserver(this);
		gestureListener = new AppDetailImagesGestureListener(this);
		initState();
	}

	/**
	 * Resets the scroll and position bookkeeping and creates a fresh Scroller and GestureDetector,
	 * which drops any fling in progress. It does not remove children; callers do that.
	 */
	private synchronized void initState() {
		firstPosition = -1;
		lastPosition = 0;
		leftOffset = 0;
		anchorOffset = 0;
		scrollPosition = 0;
		maxScroll = Integer.MAX_VALUE;
		scroller  = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Moves the observer from the old adapter to the new one, then clears all children and scroll
	 * state so the new data is laid out from item 0.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (listAdapter != null)
			listAdapter.unregisterDataSetObserver(dataSetObserver);
		listAdapter = adapter;
		listAdapter.registerDataSetObserver(dataSetObserver);
		resetState();
	}

	@Override
	public void setSelection(int i) {
	}

	private synchronized void resetState() {
		initState();
		removeAllViewsInLayout();
		requestLayout();
	}

	

	private void addChildView(View child, int pos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(-1, -1);
		// Adding in layout avoids another requestLayout while onLayout runs. The child is measured
		// right away, bounded by this view's width and height, so its measured width can be used
		// to fill space.
		addViewInLayout(child, pos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), 0x80000000),
				MeasureSpec.makeMeasureSpec(getHeight(), 0x80000000));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (listAdapter == null)
			return;

		// A pending reset keeps the current scroll distance but discards every child. Items are
		// then re-added from item 0, and the whole strip is shifted left by the kept distance.
		if (needsReset) {
			int currentOffset = anchorOffset;
			this.initState();
			removeAllViewsInLayout();
			scrollPosition = currentOffset;
			needsReset = false;
		}
				
		// Advances the fling; computeScrollOffset returns false once the animation has finished.
		if (scroller.computeScrollOffset()) {
			scrollPosition = scroller.getCurrX();
		}
		
		if (scrollPosition < 0) {
			scrollPosition = 0;
			// Clamping also stops the fling, so it cannot keep pushing past either end.
			scroller.forceFinished(true);
		}
		
		if (scrollPosition > maxScroll) {
			scrollPosition = maxScroll;
			scroller.forceFinished(true);
		}
		
		// Remove invisible left child
		int delta = anchorOffset - scrollPosition;
		View child = getChildAt(0);
		 
        // delta is how far the children move. Going from anchorOffset 100 to scrollPosition 130
        // gives delta -30, so a child whose right edge is at 20 would land at -10 and is removed.
        while (child != null && child.getRight() + delta <= 0) {
            // leftOffset moves right by the removed width, so the next child keeps its place.
            leftOffset += child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            firstPosition++;
            child = getChildAt(0);
        }
        
        // Remove invisible right child
        child = getChildAt(getChildCount() - 1);
        
        // A child whose left edge would be at or past the view width is removed, and lastPosition
        // steps back so the item can be re-added later.
        while (child != null && child.getLeft() + delta >= getWidth()) {
            recycledViews.offer(child);
            removeViewInLayout(child);
            lastPosition--;
            child = getChildAt(getChildCount() - 1);
        }
        
        // Right edge of the last child
        int width = 0;
        child = getChildAt(getChildCount() - 1);
        
        if (child != null) {
            // width is the right edge in the current coordinates, before the shift by delta.
            width = child.getRight();
        }
        
        // If the attached children don't reach the view width, scrolling is disabled. Otherwise
        // maxScroll is the scroll value that puts the last child's right edge at the view's right
        // edge: anchorOffset 0, edge 500 and view width 320 give 180.
        if (width < getWidth()) {
            maxScroll = 0;
        } 
        else {
            maxScroll = anchorOffset + width - getWidth();
        }        
        
        // Add right child
        while (width + delta < getWidth() && lastPosition < listAdapter.getCount()) {
            child = listAdapter.getView(lastPosition, (View) recycledViews.poll(), this);
            addChildView(child, -1);
            width += child.getMeasuredWidth();
            if (lastPosition == listAdapter.getCount() - 1) {
                if (width > getWidth()) {
                    maxScroll = anchorOffset + width - getWidth();
                }
                else {
                    maxScroll = 0;
                }
            }
            lastPosition++;
        }
        
        // Add left child
        int left0 = 0;
        child = getChildAt(0);
        if (child != null) {
            left0 = child.getLeft();
        }
        // Prepends items while a gap remains before the left edge, stopping once item 0 is
        // attached.
        while (left0 + delta > 0 && firstPosition >= 0) {
            child = listAdapter.getView(firstPosition, (View) recycledViews.poll(), this);
            addChildView(child, 0);
            left0 -= child.getMeasuredWidth();
            firstPosition--;
            // leftOffset moves left by the prepended width, so the children already attached keep
            // their coordinates.
            leftOffset -= child.getMeasuredWidth();
        }
        
        // Layout all children
        if (getChildCount() > 0) {
            // The shift by delta is applied once, here. With leftOffset 0 and delta -30, the
            // children are placed end to end starting at -30.
            leftOffset = leftOffset + delta;
            int childLeft = leftOffset;
            for (int i = 0; i < getChildCount(); i++) {
                child = getChildAt(i);
                int w = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + w, child.getMeasuredHeight());
                childLeft += w;
            }
        }
        
        // Records the position the children now reflect, so the next layout's delta is measured
        // from it.
        anchorOffset = scrollPosition;
        if (!scroller.isFinished()) {
        	// Keeps the fling animating by scheduling another layout pass while the scroller is
        	// still running.
        	post(new AppDetailImagesLayoutRunnable(this));
        }
        
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touch events are not passed to the children; the gesture detector consumes every one.
		return gestureDetector.onTouchEvent(ev);
	}

	public final boolean fling(float velocityX) {
		synchronized (this) {
			// Velocity is negated because a leftward swipe, whose velocity is negative, must
			// increase scrollPosition. The fling is bounded to 0 through maxScroll on x, with y
			// fixed at 0.
			scroller.fling(scrollPosition, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
		}
		requestLayout();
		return true;
	}

	public final boolean stopFling() {
		// Halts the scroller in place without requesting a layout.
		scroller.forceFinished(true);
		return true;
	}
	
	

} // AppDetailImagesView
