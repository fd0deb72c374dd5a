/*
 * Lays out and themes the candidate bar: a RelativeLayout that looks up its buttons and two
 * horizontal scroll views by id, then sizes, skins and pads them from a ButtonImage and KeyStyle.
 * initViews must run before setTheme or any show, hide or state method, because those methods use
 * the views it finds. setTheme derives the bar height and the candidate row height, and the
 * measuring and height getters read those values afterwards. As an Observer it re-themes itself
 * when the keyboard manager notifies it. It switches between a button bar and the candidate list,
 * and it holds an optional cloud candidate view whose focus it forwards to the input service.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sohu.inputmethod.ui.ButtonImage;
import com.sohu.inputmethod.ui.DarkModeUtils;
import com.sohu.inputmethod.ui.KeyboardManager;

import java.util.Observable;
import java.util.Observer;

import unnamed.CandidateContainerAltClickListener;
import unnamed.CandidateContainerClickListener;
import unnamed.CandidateSettingsClickListener;
import unnamed.ContainerFooterClickListener;
import unnamed.ContainerPunctuationClickListener;
import unnamed.ContainerToggleClickListener;
import unnamed.IndexConstants;
import unnamed.KeyStyle;

public class CandidateViewContainer extends RelativeLayout implements Observer{
  /**
   * Holds the main candidate list. It is found in initViews and then used by almost every method,
   * so it has to be set before any of them is called.
   */
  private HorizontalScrollView candidateScrollView;
  private ImageButton micButton, logoButton,
                  moreButton,
                  leftButton, rightButton;

  private ImageButton closeAssociationButton;

  private ImageButton closeButton;

  /**
   * Optional cloud candidate view installed through setCloudView; every method that calls into it
   * checks it for null first.
   */
  private CandidateCloudView cloudView;
  private Context context;
  /**
   * Total bar height computed in setTheme. onMeasure imposes it as the exact height, and
   * showCandidateBar uses it as the button area's minimum height.
   */
  private int fullHeight;
  /**
   * Height of the candidate row chosen in setTheme: the measured candidate view height, or the
   * capped maxCandidateHeight in handwriting mode.
   */
  private int candidateHeight;
  private ImageButton fadingButton;

  private SogouIME ime;

  /**
   * Chooses which candidate style update() asks the keyboard manager to load.
   */
  private int candidateId;
  /**
   * Margins of the current key style. This is null until setTheme first runs and is never null
   * afterwards, because setTheme substitutes an empty Rect.
   */
  private Rect backgroundPadding;
  
  /**
   * Left and right padding actually applied to this layout, after setTheme has capped and scaled
   * them.
   */
  private int leftPadding;
  private int rightPadding;
  
  private ImageButton hotDictButton;

  /**
   * 返回容器的Context
   */
  public static Context getContextOf(CandidateViewContainer container) {
	return container.context;
  }

  private LinearLayout leftParent, middleParent;

  private IMEFunctionCandidateScrollView imeFunctionScrollView = null;
  private ComposingView composingView = null;

  private FrameLayout buttonsParent;
  /**
   * Read by setTheme to pick the row height, so a change takes effect only at the next setTheme.
   */
  private boolean handWriting = false;
  /**
   * Stays -1 until setTheme computes it as the candidate height plus the composing height, capped
   * at the full bar height.
   */
  private int maxCandidateHeight = -1;


  public static IMEFunctionCandidateScrollView getImeFunctionScrollViewOf(CandidateViewContainer container) {
	return container.imeFunctionScrollView;
  }

  public final HorizontalCandidateView getCandidateView() {
    return candidateScrollView.getCandidateView();
  }

  public static SogouIME getServiceOf(CandidateViewContainer container) {
	return container.ime;
  }

  public CandidateViewContainer(Context context, AttributeSet att) {
    super(context, att);
    this.context = context;
    Environment.getFractionBase(context);
  }
  /**
   * Looks up the children by id and wires their click listeners. Call it once the layout is
   * inflated and before setTheme.
   */
  public final void initViews(){
	  this.leftParent = (LinearLayout)findViewById(R.id.candidate_left_parent);
	  this.middleParent = (LinearLayout)findViewById(R.id.candidate_middle_parent);
	  logoButton = (ImageButton) findViewById(R.id.candidate_logo);
	    // The null checks only guard the listener wiring; setTheme and clearTheme use all of these
	    // buttons directly, so a themed layout needs every one of them.
	    if(null != logoButton) {
	      logoButton.setFocusable(false);
	      logoButton.setOnClickListener(new CandidateContainerClickListener(this));
	    }

	    micButton = (ImageButton) findViewById(R.id.candidate_mic);
	    if(null != micButton) {
	      micButton.setFocusable(false);
	      micButton.setOnClickListener(new CandidateContainerAltClickListener(this));
	    }

	    buttonsParent = (FrameLayout)findViewById(R.id.buttons_parent);

	    closeButton = (ImageButton) findViewById(R.id.candidate_close);
	    if(null != closeButton) {
	      closeButton.setFocusable(false);
	      closeButton.setOnClickListener(new CandidateSettingsClickListener(this));
	    }

	    closeAssociationButton = (ImageButton) findViewById(R.id.candidate_close_association);
	    if(null != closeAssociationButton) {
	      closeAssociationButton.setFocusable(false);
	      closeAssociationButton.setOnClickListener(new ContainerPunctuationClickListener(this));
	    }
	    moreButton = (ImageButton) findViewById(R.id.candidate_more);
	    if(null != moreButton) {
	      moreButton.setFocusable(false);
	      moreButton.setOnClickListener(new ContainerToggleClickListener(this));
	    }

	    fadingButton = (ImageButton) findViewById(R.id.imefunction_button_fadding);

	    // The candidate scroll view is used without a null check, so the layout must contain it.
	    candidateScrollView = (HorizontalScrollView) findViewById(R.id.candidateview_parent);
	    candidateScrollView.loadCandidateView();
	    candidateScrollView.setCanScrollhorizontal(true);

	    // Gives the candidate view a back-reference to this container.
	    candidateScrollView.getCandidateView().setParent(this);

	    candidateScrollView.setWrapWithChild(true);
	    // Overscroll effects appear only when the content is wider than the view.
	    candidateScrollView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);

	    composingView = (ComposingView) findViewById(R.id.new_composing_view);

	    // The function bar gets the same scroll settings as the candidate list but its own
	    // candidate view, which is handed this container.
	    imeFunctionScrollView = (IMEFunctionCandidateScrollView) findViewById(R.id.ime_function_candidate_view_parent);
	    imeFunctionScrollView.findCandidateView();
	    imeFunctionScrollView.setCanScrollhorizontal(true);

	    imeFunctionScrollView.setWrapWithChild(true);
	    imeFunctionScrollView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
	    imeFunctionScrollView.getCandidateView().setCandidateViewContainer(this);

	    leftButton = (ImageButton)findViewById(R.id.imefunction_left_button);
	    rightButton = (ImageButton)findViewById(R.id.imefunction_right_button);
	    
	    // Starts invisible. Handwriting mode and showImeFunctionBar hide it again, and no method
	    // here makes it visible.
	    hotDictButton = (ImageButton)findViewById(R.id.ime_newhotdict_button);
	    hotDictButton.setVisibility(View.INVISIBLE);
	    if(null != hotDictButton) {
	      hotDictButton.setFocusable(false);
	      hotDictButton.setOnClickListener(new ContainerFooterClickListener(this));
	    }
  }

  /**
   * 获得候选区剩余高度
   */
  public final int getAvailableHeight() {
    // Height left over after the candidate row and, once a theme is set, the bottom margin.
    // Example: fullHeight 120, candidateHeight 80, bottom 6 gives 34; before setTheme the margin
    // is not subtracted.
    return backgroundPadding == null ? fullHeight - candidateHeight
                                     : fullHeight - candidateHeight - backgroundPadding.bottom;
  }

  /**
   * 返回候选区背景下边距
   */
  public final int getBackgroundBottom() {
    // Returns -1 before any theme is applied, which tells it apart from a real zero margin.
    return backgroundPadding != null ? backgroundPadding.bottom : -1;
  }

  /**
   * 返回候选区高度
   */
  public final int getCandidateHeight() {
    return candidateHeight;
  }

  /**
   * 返回左边距
   */
  public final int getLeftPadding() {
    // Returns 0 until a theme has supplied the margins from which the padding is computed.
    return backgroundPadding == null ? 0 : leftPadding;
  }

  /**
   * 设定候选区Id
   */
  public void setCandidateId (int candidateId) {
    this.candidateId = candidateId;
  }

  /**
   * 获取候选区Id
   */
  public final int getCandidateId () {
    return candidateId;
  }

  /**
   * 设置候选区ButtonImage  KeyStyle
   * @param buttonImage
   * @param candidateStyle
   */
  public void setTheme(ButtonImage buttonImage, KeyStyle candidateStyle) {
    // Order matters here: heights are derived first from the candidate view's measured height,
    // then every button is skinned and given minimum sizes from those heights, and last the
    // padding and cloud theme are applied.
    setBackgroundDrawable(DarkModeUtils.checkDarkMode(candidateStyle.background));
    backgroundPadding = candidateStyle.margins;
    // A style without margins is treated as all zeros, so the later code can read
    // backgroundPadding without null checks.
    if(backgroundPadding == null) {
      backgroundPadding = new Rect(0, 0, 0, 0);
    }
    int candidateViewHeight = candidateScrollView.getCandidateView().getMeasuredHeight();
    // The full height is twice the measured candidate height minus its pageSize, plus the style's
    // horizontalRatio. Example: measured 80, pageSize 30, ratio 20 gives 2*50+20 = 120.
    int availableHeight = (2 * (candidateViewHeight - candidateScrollView.getCandidateView().pageSize))
                      + candidateStyle.horizontalRatio;
    this.fullHeight = availableHeight;

    // In handwriting mode the row may grow to hold the composing text as well, but never past the
    // full height. Example: 80 + composing 50 = 130 is capped to 120.
    maxCandidateHeight = candidateViewHeight + composingView.getComposingHeight();
    if (maxCandidateHeight > availableHeight)
      maxCandidateHeight = availableHeight;

    // Outside handwriting mode the row is just the measured candidate height.
    int backHeight = handWriting ? maxCandidateHeight : candidateViewHeight;
    this.candidateHeight = backHeight;

    candidateScrollView.setViewHeight(candidateHeight);

    Drawable tmpDrawable;
    // Each button takes its background from getImage and its foreground from getStatedImage at the
    // same index, and both pass through DarkModeUtils.checkDarkMode.
    tmpDrawable = buttonImage.getImage(IndexConstants.INDEX_7);
    logoButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(tmpDrawable));
    logoButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.INDEX_7)));

    micButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.INDEX_22)));
    micButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.INDEX_22)));

    tmpDrawable = buttonImage.getImage(IndexConstants.INDEX_4);
    moreButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(tmpDrawable));
    moreButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.INDEX_4)));

    closeButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.INDEX_5)));
    closeButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.INDEX_5)));

    closeAssociationButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage
                         .getImage(IndexConstants.INDEX_14)));
    closeAssociationButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage
                      .getStatedImage(IndexConstants.INDEX_14)));

    leftButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.INDEX_16)));
    leftButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.INDEX_16)));
    rightButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.INDEX_17)));
    rightButton.setImageDrawable(DarkModeUtils.checkDarkMode(buttonImage.getStatedImage(IndexConstants.INDEX_17)));

    fadingButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.INDEX_21)));
    // Makes the fade button visible whenever it is not currently showing.
    if (!fadingButton.isShown())
           fadingButton.setVisibility(View.VISIBLE);

    hotDictButton.setBackgroundDrawable(DarkModeUtils.checkDarkMode(buttonImage.getImage(IndexConstants.INDEX_18)));
    Drawable d = buttonImage.getStatedImage(IndexConstants.INDEX_18);
    hotDictButton.setImageDrawable(DarkModeUtils.checkDarkMode(d));
    // hotDictButton's minimum size becomes 1.2 times its icon, so a 40x30 icon gives 48x36. With
    // no icon the minimums are left unchanged.
    if (d != null) {
        hotDictButton.setMinimumHeight((int)(d.getIntrinsicHeight() * 1.2));
        hotDictButton.setMinimumWidth((int)(d.getIntrinsicWidth() * 1.2));
    }
    // Resets the buttons to the not-composing state: closeButton shown, moreButton and
    // closeAssociationButton hidden.
    setInputState(false);
    if (cloudView != null) {
        cloudView.setMinimumHeight(candidateHeight);
    }

    // In both modes the button area gets a minimum width of 1.25 times the row height, e.g. 80
    // gives 100. Handwriting mode passes the height through setHandWritingCandidateHeight instead
    // of setting a minimum height.
    if (handWriting) {
        int wid = (int)(candidateHeight * 1.25);
        buttonsParent.setMinimumWidth(wid);
        candidateScrollView.getCandidateView().setHandWritingCandidateHeight(candidateHeight);
    } else {
        int wid = (int)(candidateHeight * 1.25);
        buttonsParent.setMinimumWidth(wid);
        candidateScrollView.getCandidateView().setMinimumHeight(candidateHeight);
    }
    imeFunctionScrollView.getCandidateView().setRealHeight(candidateHeight);
    buttonsParent.setMinimumHeight(candidateHeight);
    leftButton.setMinimumHeight(candidateHeight);
    rightButton.setMinimumHeight(candidateHeight);
    fadingButton.setMinimumHeight(candidateHeight);
    // The logo and mic buttons are sized square from the full bar height rather than the row
    // height; the close button gets only a minimum width.
    logoButton.setMinimumWidth(availableHeight);
    logoButton.setMinimumHeight(availableHeight);
    micButton.setMinimumWidth(availableHeight);
    micButton.setMinimumHeight(availableHeight);
    closeButton.setMinimumWidth(availableHeight);
	// Left padding is 80% of the style margin, with the margin first capped at 10% of
	// Environment.fractionBase. Example: with fractionBase 1000, a margin of 150 exceeds 100,
	// giving 100*0.8 = 80; a margin of 50 gives 40. The compound *= truncates back to int.
	float paddingLeft = (float)backgroundPadding.left;
	if (paddingLeft / Environment.fractionBase > 0.1f) {
		this.leftPadding = (int)(Environment.fractionBase * 0.1f);
		leftPadding *= 0.8f;
	} else {
		leftPadding = (int)(backgroundPadding.left * 0.8f);
	}
	// With Environment.deviceMode the right margin is used as is. Otherwise it is capped at 12% of
	// fractionBase and scaled by 0.8, so 1000 and 150 give 120*0.8 = 96.
	if (Environment.deviceMode) {
		this.rightPadding = backgroundPadding.right;
	} else {
		float paddingRight = (float)backgroundPadding.right;
		if (paddingRight / Environment.fractionBase > 0.12f) {
			this.rightPadding = (int)(Environment.fractionBase * 0.12f);
			this.rightPadding *= 0.8f;
		} else {
			rightPadding = (int)(backgroundPadding.right * 0.8f);
		}
	}
    // The bottom margin becomes bottom padding, matching what getAvailableHeight subtracts.
    setPadding(this.leftPadding, 0, rightPadding, backgroundPadding.bottom);
    // The cloud view is themed only outside handwriting mode.
    if (!handWriting)
        setCandidateCloudTheme(buttonImage, candidateHeight);
  }
  /**
   * 清除候选区ButtonImage
   */
  public final void clearTheme() {
    // Drops every drawable that setTheme set, including this layout's own background, then tells
    // the candidate view its layout changed.
    logoButton.setBackgroundDrawable(null);
    logoButton.setImageDrawable(null);
    micButton.setBackgroundDrawable(null);
    micButton.setImageDrawable(null);
    moreButton.setBackgroundDrawable(null);
    moreButton.setImageDrawable(null);
    closeButton.setBackgroundDrawable(null);
    closeButton.setImageDrawable(null);
    closeAssociationButton.setBackgroundDrawable(null);
    closeAssociationButton.setImageDrawable(null);
    leftButton.setBackgroundDrawable(null);
    leftButton.setImageDrawable(null);
    rightButton.setBackgroundDrawable(null);
    rightButton.setImageDrawable(null);
    fadingButton.setBackgroundDrawable(null);
    fadingButton.setImageDrawable(null);

    hotDictButton.setBackgroundDrawable(null);
    hotDictButton.setImageDrawable(null);
    setBackgroundDrawable(null);

    candidateScrollView.getCandidateView().onLayoutChanged();
  }

  @Override
  public void update(Observable observable, Object media) {
    // Only keyboard manager notifications cause a re-theme. The button images and the style for
    // candidateId are reloaded from its singleton.
    if(observable instanceof KeyboardManager) {
      setTheme(KeyboardManager.getInstance(getContext()).loadButtonImage(),
                KeyboardManager.getInstance(getContext()).loadCandidateView(candidateId));
    }
  }
  /**
   * 设置输入法服务
   * @param ime
   */
  public void setService(SogouIME ime) {
    this.ime = ime;
  }
  /**
   * 设置手写状态
   * @param handWriting
   */
  public void setIsHandWriting(boolean handWriting) {
    // Entering handwriting mode hides hotDictButton, and leaving it does not show the button
    // again. The flag is pushed to the composing view and both candidate views, but row heights
    // change only at the next setTheme.
    if (handWriting) {
    	hotDictButton.setVisibility(View.INVISIBLE);
    }
    this.handWriting = handWriting;
    composingView.setIsHandWriting(handWriting);
    candidateScrollView.getCandidateView().setIsHandWriting(handWriting);
    imeFunctionScrollView.getCandidateView().setIsHandWriting(handWriting);
    imeFunctionScrollView.getCandidateView().requestLayout();
  }
  public final boolean isHandWriting() {
    return handWriting;
  }
  /**
   * 显示候选状态条
   */
  public final void showCandidateBar() {
    // Switches to the button bar: the button area is stretched to the full height, both scroll
    // views are taken out of layout with GONE, and the left and middle button groups are shown.
    buttonsParent.setMinimumHeight(fullHeight);
    fadingButton.setVisibility(View.INVISIBLE);
    imeFunctionScrollView.getCandidateView().setForceUpdateButtonStatus(true);
    imeFunctionScrollView.setVisibility(View.GONE);
    candidateScrollView.getCandidateView().setVisibility(View.GONE);
    candidateScrollView.setVisibility(View.GONE);
    leftParent.setVisibility(View.VISIBLE);
    middleParent.setVisibility(View.VISIBLE);
  }
  
  public final void resetImeFunctionScroll() {
      imeFunctionScrollView.resetScroll();
  }

  /**
   * 显示IME状态条
   */
  public final void showImeFunctionBar() {
	buttonsParent.setMinimumHeight(candidateHeight);
    fadingButton.setVisibility(View.VISIBLE);
    // Hiding the function view also cancels its pending initial scroll.
    if(imeFunctionScrollView.isShown()){
      imeFunctionScrollView.setVisibility(View.GONE);
      imeFunctionScrollView.cancelInitialScroll();
    }
    if(hotDictButton.isShown()){
      hotDictButton.setVisibility(View.INVISIBLE);
    }
    if(leftButton.isShown()){
      leftButton.setVisibility(View.INVISIBLE);
    }
    if(rightButton.isShown()){
      rightButton.setVisibility(View.INVISIBLE);
    }
    leftParent.setVisibility(View.GONE);
    middleParent.setVisibility(View.GONE);

    // The list and its scroll view are made visible together, and only when the list is not
    // currently showing.
    if (!candidateScrollView.getCandidateView().isShown()) {
      candidateScrollView.getCandidateView().setVisibility(View.VISIBLE);
      candidateScrollView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Composing shows moreButton; otherwise closeButton is shown. closeAssociationButton is hidden
   * in both cases.
   */
  public void setInputState(boolean isComposing) {
      if (isComposing) {
          moreButton.setVisibility(View.VISIBLE);
          closeButton.setVisibility(View.INVISIBLE);
          closeAssociationButton.setVisibility(View.INVISIBLE);
      } else {
          moreButton.setVisibility(View.INVISIBLE);
          closeButton.setVisibility(View.VISIBLE);
          closeAssociationButton.setVisibility(View.INVISIBLE);
      }
  }

  public void setInputState(boolean isCandidatesShown, boolean isComposing) {
    // Whenever isComposing is true, moreButton shows whatever isCandidatesShown is. Candidates
    // without composing show closeAssociationButton, and neither flag shows closeButton.
    if (isCandidatesShown && isComposing || !isCandidatesShown && isComposing) {
          moreButton.setVisibility(View.VISIBLE);
          closeButton.setVisibility(View.INVISIBLE);
          closeAssociationButton.setVisibility(View.INVISIBLE);
    } else if (isCandidatesShown && !isComposing) {
          moreButton.setVisibility(View.INVISIBLE);
          closeButton.setVisibility(View.INVISIBLE);
          closeAssociationButton.setVisibility(View.VISIBLE);
    } else {
          moreButton.setVisibility(View.INVISIBLE);
          closeButton.setVisibility(View.VISIBLE);
          closeAssociationButton.setVisibility(View.INVISIBLE);
    }
  }
  /**
   * 测量候选区高度
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Once initViews has found the scroll view, the parent's height constraint is replaced by
    // exactly fullHeight, so until setTheme runs the bar measures at height 0.
    final int hdrHeight = candidateScrollView != null
                ? MeasureSpec.makeMeasureSpec(fullHeight, MeasureSpec.EXACTLY)
                : heightMeasureSpec;
    super.onMeasure(widthMeasureSpec, hdrHeight);
  }
  /**
   * 设置候选MoreButton Enabled
   * @param enable
   */
  public void setButtonMoreEnabled(boolean enable) {
    moreButton.setEnabled(enable);
  }

  public final boolean isMoreButtonEnabled () {
     return moreButton.isEnabled();
  }
  /**
   * 设置位移按钮可用性
   * @param isPrev
   * @param isNext
   */
   public final void  setArrowVisibility(boolean isPrev, boolean isNext) {
      // Each arrow toggles between VISIBLE and INVISIBLE, so it keeps its space in the layout. The
      // isShown checks skip the call when the arrow already shows the wanted state.
      if(isPrev) {
        if(!leftButton.isShown()){
          leftButton.setVisibility(View.VISIBLE);
        }
      }else {
        if(leftButton.isShown()) {
          leftButton.setVisibility(View.INVISIBLE);
        }
      }
      if(isNext) {
        if(!rightButton.isShown()){
          rightButton.setVisibility(View.VISIBLE);
        }
      }else {
        if(rightButton.isShown()) {
          rightButton.setVisibility(View.INVISIBLE);
        }
      }
    }
  /**
   * 设置云计算候选ButtonImage KeyStyle
   * @param buttonImage
   * @param candidateHeight
   */
  public void setCandidateCloudTheme(ButtonImage buttonImage, int candidateHeight) {
    // The cloud view receives both the leftover height from getAvailableHeight and the row height.
    if (cloudView != null) {
      cloudView.setCandidateCloudTheme(buttonImage, getAvailableHeight(), candidateHeight);
    }
  }
  /**
   * 设置云View
   * @param view
   */
  public final void setCloudView (CandidateCloudView view) {
    // An existing cloud view is released and detached before the replacement is stored. The new
    // view is only stored here and is not added to this layout.
    if(this.cloudView != null) {
      removeCloudView();
    }
    this.cloudView = view;
  }
  /**
   * 移除云View
   */
  public final void removeCloudView () {
    // Releases the cloud view before removing it from this layout. With none set, the field is
    // simply left null.
    if (cloudView != null) {
      cloudView.release();
      removeView(this.cloudView);
    }
    this.cloudView = null;
  }
  /**
   * 获取云View
   */
  public final CandidateCloudView getCloudView () {
    return this.cloudView;
  }
  /**
   * 获取功能候选区View
   */
  public final IMEFunctionCandidateScrollView getImeFunctionScrollView() {
    return imeFunctionScrollView;
  }
  /**
   * 停止云View动画
   */
  public final void refreshCloudView() {
	if (cloudView != null) {
		cloudView.stopAnimation();
	}
  }
  
  /**
   * 设置在云候选
   * @param cloudFocus
   */
  public final void setCloudFocus(boolean cloudFocus) {
      // Does nothing if the service class's cloudEnabled flag is off or if the cloud view or the
      // service is missing. Focusing marks a cloud result as pending on the service; unfocusing
      // clears the view's selection and the pending flag.
      if (!SogouIME.cloudEnabled)
          return;
      if (cloudView == null || ime == null)
          return;
      if (cloudFocus) {
          cloudView.setFocusState();
          ime.setCloudResultPending(true);
      }
      else {
          cloudView.clearSelection();
          ime.setCloudResultPending(false);
      }
  }
  /**
   * The composing listener ends the cloud candidate's focus when the composing text is edited or
   * committed.
   */
  public final void setActive(boolean active) {
      setCloudFocus(active);
  }
  /**
   * Bottom edge of the mic icon when centred vertically: (button height - icon height)/2 + icon
   * height. Example: a 60-high button with a 24-high icon gives 18 + 24 = 42. It returns 0 if the
   * button or its drawable is missing.
   */
  public final int getMicIconBottom() {
      return micButton != null && micButton.getDrawable() != null
              ? ((micButton.getHeight() - micButton.getDrawable()
                              .getIntrinsicHeight())
                      / 2 + micButton.getDrawable()
                              .getIntrinsicHeight())
              : 0;
  }

  /**
   * Top edge with the same centring, so 60 and 24 give 18.
   */
  public final int getMicIconTop() {
      return micButton != null && micButton.getDrawable() != null
              ? ((micButton.getHeight() - micButton.getDrawable()
                              .getIntrinsicHeight())
                      / 2)
              : 0;
  }

  /**
   * The logo icon's edges use the same centring formula as the mic icon's.
   */
  public final int getLogoIconBottom() {
      return logoButton != null && logoButton.getDrawable() != null ? (logoButton.getHeight() - logoButton
              .getDrawable().getIntrinsicHeight())
              / 2 + logoButton.getDrawable().getIntrinsicHeight()
              : 0;
  }

  public final int getLogoIconTop() {
      return logoButton != null && logoButton.getDrawable() != null ? (logoButton.getHeight() - logoButton
              .getDrawable().getIntrinsicHeight())
              / 2 : 0;
  }
  public final int getLogoWidth(){
      return logoButton != null ? logoButton.getWidth() : 0;
  }
}
