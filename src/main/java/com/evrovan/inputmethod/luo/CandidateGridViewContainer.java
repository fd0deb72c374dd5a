/*
 * Builds and themes the expanded candidate panel: a scrollable candidate grid, a scrollable tab
 * column beside it, and a strip of control buttons (close, filter switch, page up, page down,
 * space, delete). initButtons must run after the layout is inflated and before anything else
 * touches the children, because it finds them and attaches listeners that receive this container;
 * the static accessors let those listeners reach the service, grid and buttons. When a
 * KeyboardManager notifies it, update reloads the button images, background, sizes and padding
 * from the current theme. The two argument-free and boolean update overloads set the enabled state
 * of the paging buttons from page flags.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.ui.ButtonImage;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.util.Observable;
import java.util.Observer;

import unnamed.IndexConstants;
import unnamed.KeyStyle;
import unnamed.DrawableStates;
import unnamed.ArrowUpdater;
import unnamed.GridTouchListener;
import unnamed.GridItemClickListener;
import unnamed.GridToggleClickListener;
import unnamed.GridTouchActionListener;
import unnamed.GridButtonTouchListener;
import unnamed.GridSpaceClickListener;
import unnamed.GridDeleteClickListener;

public class CandidateGridViewContainer extends RelativeLayout implements ArrowUpdater, Observer{
  private SogouIME service;
  private View candidatesButtonsParent;
  private VerticalScrollView candidateGridParent;
  private VerticalScrollView candidateTabParent;
  /**
   * Passed to the keyboard manager in update to choose which candidate-view style to load.
   */
  private int candidateId;
  private ImageButton closeButton;
  private ImageButton pageUpButton;
  private ImageButton pageDownButton;
  private ImageButton filterSwitchButton;
  private ImageButton spaceButton;
  private ImageButton deleteButton;
  /**
   * Minimum button height in pixels. It is 0 until the first theme update sets it to the computed
   * button height, and computeButtonHeight uses it as a floor.
   */
  private int itemHeight;
  private Context context;

  /**
   * The static accessors below give the listener classes created in initButtons access to private
   * state; the view fields they return are null until initButtons has found them.
   */
  public static Context contextOf(CandidateGridViewContainer container) {
    return container.context;
  }

  public static ImageButton getPageDownButton(CandidateGridViewContainer container) {
    return container.pageDownButton;
  }

  public static SogouIME getService(CandidateGridViewContainer container) {
    return container.service;
  }

  public static VerticalScrollView getCandidateGridParent(CandidateGridViewContainer container) {
    return container.candidateGridParent;
  }

  public static ImageButton getPageUpButton(CandidateGridViewContainer container) {
    return container.pageUpButton;
  }

  public static ImageButton getFilterSwitchButton(CandidateGridViewContainer container) {
    return container.filterSwitchButton;
  }

  public CandidateGridViewContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  /**
   * Stores the object later returned by getService; it stays null until this is called.
   */
  public void setService(SogouIME sogouIME) {
    this.service = sogouIME;
  }
  public final void initButtons() {
    // The scroll views are found and configured only on the first call. Later calls skip this
    // block but still find the buttons again and attach new listeners, which replace the earlier
    // ones instead of adding to them.
    if (this.candidateGridParent == null) {
      this.candidateGridParent = ((VerticalScrollView)findViewById(R.id.candidateGridView_parent));
      this.candidateGridParent.bindCandidateView(R.id.candidateGridView);
      this.candidateGridParent.setCanScrollVertical(true);
      this.candidateGridParent.setDrawFadingEnable(true);
      this.candidateGridParent.getCandidateView().setMeasureEarlier(true);
      // Registers this container with the grid's candidate view as its arrow updater, so page
      // changes in the grid can drive the page button states.
      this.candidateGridParent.getCandidateView().setArrowUpdater(this);
      // Overscroll mode 2 is View.OVER_SCROLL_NEVER; the tab column below uses 1,
      // OVER_SCROLL_IF_CONTENT_SCROLLS.
      this.candidateGridParent.setOverScrollMode(2);

      this.candidateTabParent = ((VerticalScrollView)findViewById(R.id.candidateTabView_parent));
      this.candidateTabParent.bindCandidateView(R.id.candidateTabView);
      this.candidateTabParent.setCanScrollVertical(true);
      this.candidateTabParent.getCandidateView().setUpdateWhenUp(true);
      this.candidateTabParent.getCandidateView().setMeasureEarlier(true);
      this.candidateTabParent.setOverScrollMode(1);

      this.candidatesButtonsParent = findViewById(R.id.candidates_buttons_parent);
    }
    this.candidatesButtonsParent.setOnTouchListener(new GridTouchListener(this));
    this.closeButton = ((ImageButton)findViewById(R.id.button_close));
    // Each button is optional here: a missing one stays null and gets no listener. clearDrawables
    // and the theme update dereference all six without checks, so they need every button present
    // in the layout.
    if (this.closeButton != null) {
      this.closeButton.setFocusable(false);
      this.closeButton.setOnClickListener(new GridItemClickListener(this));
    }
    this.filterSwitchButton = ((ImageButton)findViewById(R.id.button_filter_switch));
    if (this.filterSwitchButton != null) {
      this.filterSwitchButton.setFocusable(false);
      this.filterSwitchButton.setOnClickListener(new GridToggleClickListener(this));
    }
    this.pageDownButton = ((ImageButton)findViewById(R.id.button_pagedown));
    if (this.pageDownButton != null) {
      this.pageDownButton.setFocusable(false);
      // The page buttons take touch listeners instead of click listeners and start with their
      // pressed state cleared.
      this.pageDownButton.setPressed(false);
      this.pageDownButton.setOnTouchListener(new GridTouchActionListener(this));
    }
    this.pageUpButton = ((ImageButton)findViewById(R.id.button_pageup));
    if (this.pageUpButton != null) {
      this.pageUpButton.setFocusable(false);
      this.pageUpButton.setPressed(false);
      this.pageUpButton.setOnTouchListener(new GridButtonTouchListener(this));
    }
    this.spaceButton = ((ImageButton)findViewById(R.id.button_space));
    if (this.spaceButton != null) {
      this.spaceButton.setFocusable(false);
      this.spaceButton.setOnClickListener(new GridSpaceClickListener(this));
    }
    this.deleteButton = ((ImageButton)findViewById(R.id.button_delete));
    if (this.deleteButton != null) {
      this.deleteButton.setFocusable(false);
      this.deleteButton.setOnClickListener(new GridDeleteClickListener(this));
    }
  }

  public void setCandidateId(int candidateId) {
    this.candidateId = candidateId;
  }

  /**
   * Shows or hides space and delete together; GONE removes them from the layout instead of leaving
   * blank space.
   */
  public final void setSpaceDeleteVisible(boolean visible) {
    if (visible) {
      this.spaceButton.setVisibility(View.VISIBLE);
      this.deleteButton.setVisibility(View.VISIBLE);
    } else {
      this.spaceButton.setVisibility(View.GONE);
      this.deleteButton.setVisibility(View.GONE);
    }
  }
  /**
   * Returns the larger of the close button's background height and itemHeight, or just itemHeight
   * when the close button or its image is missing. For example, a 96-pixel background with
   * itemHeight 135 gives 135. Before the first theme update itemHeight is 0, so the background
   * height is returned as it is.
   */
  public final int computeButtonHeight() {
    int height;
    if ((this.closeButton == null) || (this.closeButton.getDrawable() == null)) {
      height = itemHeight;
    } else {
      height = this.closeButton.getBackground().getIntrinsicHeight();
      if (height < itemHeight) {
        height = itemHeight;
      }
    }
    return height;
  }

  public void setLocked(boolean lock) {
  }

  public void setLockEnabled(boolean enable) {

  }

  public void setLockVisible(int visibility) {
  }

  /**
   * Enabled decides whether the filter switch reacts; selected marks the filtered state for a
   * state-list drawable.
   */
  public void setFilterEnabled(boolean enable) {
    filterSwitchButton.setEnabled(enable);
  }

  public void setFiltered(boolean filtered) {
    filterSwitchButton.setSelected(filtered);
  }

  public void setFilterVisible(int visibility) {
    filterSwitchButton.setVisibility(View.GONE);
  }

  /**
   * The two page-button setters are used only by the update overloads at the end of the class.
   */
  private void setPageUpEnabled(boolean enable) {
    pageUpButton.setEnabled(enable);
  }

  private void setPageDownEnabled(boolean enable) {
      pageDownButton.setEnabled(enable);
  }

  public static void reset() {

  }
  /**
   * Drops every image and background that the theme update set, including the container's own
   * background. A later theme update restores them.
   */
  public final void clearDrawables() {
    pageUpButton.setImageDrawable(null);
    pageDownButton.setImageDrawable(null);
    spaceButton.setImageDrawable(null);
    deleteButton.setImageDrawable(null);
    closeButton.setImageDrawable(null);
    filterSwitchButton.setImageDrawable(null);
    filterSwitchButton.setBackgroundDrawable(null);
    closeButton.setBackgroundDrawable(null);
    pageUpButton.setBackgroundDrawable(null);
    pageDownButton.setBackgroundDrawable(null);
    spaceButton.setBackgroundDrawable(null);
    deleteButton.setBackgroundDrawable(null);
    setBackgroundDrawable(null);
  }

  @Override
  public void update(Observable observable, Object data) {
    // Update the button image and button padding.
    if (observable instanceof KeyboardManager) {
      // Both the button images and the candidate-view style come from the keyboard manager, and
      // candidateId picks the style.
      ButtonImage buttonImage = KeyboardManager.getInstance(context).loadButtonImage();
      KeyStyle keyStyle = KeyboardManager.getInstance(this.context).loadCandidateView(this.candidateId);
      Drawable bg = keyStyle.background;
      if (bg != null)
      {
        // Forcing the enabled state makes getCurrent return the drawable for that state, which for
        // a state list is one of its children.
        bg.setState(DrawableStates.stateEnabled);
        Drawable current = bg.getCurrent();
        // Only a bitmap can tile. Each axis repeats when its setting is on and otherwise has its
        // tile mode cleared.
        if (current != null && current instanceof BitmapDrawable) {
          boolean flag = false;
          if (SettingManager.getInstance(context).isTileModeX()) {
            ((BitmapDrawable)current).setTileModeX(Shader.TileMode.REPEAT);
            flag = true;
          } else {
            ((BitmapDrawable)current).setTileModeX(null);
          }
          if (SettingManager.getInstance(context).isTileModeY()) {
            ((BitmapDrawable)current).setTileModeY(Shader.TileMode.REPEAT);
            flag = true;
          } else {
            ((BitmapDrawable)current).setTileModeY(null);
          }
          // Dithering is turned on only when at least one axis tiles.
          if (flag) {
            current.setDither(true);
          } else {
            current.setDither(false);
          }
          // Tiling is applied to the current child, but the whole background, after the dark-mode
          // check, becomes the container background.
          bg=DarkModeUtils.checkDarkMode(bg);
          setBackgroundDrawable(bg);
        } else {
          // A background that is not a bitmap gets no tiling and no dithering.
          bg.setDither(false);
          bg=DarkModeUtils.checkDarkMode(bg);
          setBackgroundDrawable(bg);
        }
      }
      // Each button gets a stated image as its foreground and a plain image as its background,
      // both passed through the dark-mode check. The IndexConstants entry picks the pair for each
      // button.
      closeButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.CANDIDATE_CLOSE)));
      closeButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.CANDIDATE_CLOSE)));
      // Candidate filter switch.
      filterSwitchButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.CANDIDATE_FILTER_SWITCH)));
      filterSwitchButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.CANDIDATE_FILTER_SWITCH)));
      // Candidate page up button.
      pageUpButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.CANDIDATE_PAGE_UP)));
      pageUpButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.CANDIDATE_PAGE_UP)));
      // Candidate page down button.
      pageDownButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.CANDIDATE_PAGE_DOWN)));
      pageDownButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.CANDIDATE_PAGE_DOWN)));
      // Candidate space button.
      spaceButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.CANDIDATE_SPACE)));
      spaceButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.CANDIDATE_SPACE)));
      // Candidate delete button.
      deleteButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.CANDIDATE_DELETE)));
      deleteButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.CANDIDATE_DELETE)));
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      int screenSize;
      // screenSize is the screen height in landscape and the width otherwise.
      if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        screenSize = dm.heightPixels ;
      } else {
        screenSize = dm.widthPixels;
      }
      // Buttons are one eighth of screenSize tall and one seventh wide, using integer division.
      // For example, a 1080-pixel size gives height 135 and width 154. With Environment.deviceMode
      // set, the height drops to one twelfth, which is 90 for the same screen.
      int buttonHeight = screenSize/8;
      int filterButtonWidth =screenSize/7;
      if (Environment.deviceMode){
        buttonHeight = screenSize/12;
      }
      // The filter switch is pinned to the top-left corner at these sizes, and the tab column gets
      // the same width.
      LayoutParams filterSwitchLayoutParams = new LayoutParams(filterButtonWidth,buttonHeight);
      filterSwitchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      filterSwitchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      filterSwitchButton.setLayoutParams(filterSwitchLayoutParams);
      candidateTabParent.getLayoutParams().width = filterButtonWidth;
      // The button strip and close button receive these values as minimums, so they can grow but
      // never shrink below them.
      candidatesButtonsParent.setMinimumHeight(buttonHeight);
      closeButton.setMinimumWidth(filterButtonWidth);
      closeButton.setMinimumHeight(buttonHeight);
      // Storing the height here makes it the floor that computeButtonHeight uses from now on.
      itemHeight = buttonHeight;
      // Padding of whole container.
      Rect rect = keyStyle.paddings;
      // The style's padding rectangle becomes the container padding, so the style must supply a
      // non-null rectangle.
      setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }
  }

  /**
   * Sets the page buttons directly from flags supplied by the caller.
   */
  @Override
  public final void update(boolean hasPreviousPage, boolean hasNextPage) {
    setPageUpEnabled(hasPreviousPage);
    setPageDownEnabled(hasNextPage);
  }

  /**
   * Reads the page flags from the grid's candidate view, so initButtons must already have found
   * the grid.
   */
  @Override
  public final void update() {
    setPageUpEnabled(candidateGridParent.getCandidateView().hasPreviousPage());
    setPageDownEnabled(candidateGridParent.getCandidateView().hasNextPage());
  }
}
