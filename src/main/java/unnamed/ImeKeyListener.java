/*
 * Handles taps on function-bar key indices 0 to 8, which open panels, start or stop voice input,
 * or launch settings screens. A tap on the index equal to the IME's candidate index calls
 * refreshFunctionCandidates2 instead. Most panel cases share one sequence. They skip when
 * isFunctionBarDisabled or dismissSlidingPanel returns true. Otherwise they create the container
 * lazily, read the function candidate view's screen position, call prepareFunctionPanel, pass
 * heights and an x position to setData, and show the container. Actions that open something are
 * then recorded through logKeyPress.
 */
package unnamed;

import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.SogouIME.COLLECT_TYPE;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

public final class ImeKeyListener implements TextInputCallback {
    private SogouIME ime;

    public ImeKeyListener(SogouIME sogouIME) {
        this.ime = sogouIME;
    }

    /**
     * i is the key index and i2 an x offset added to the function candidate view's screen x. i3
     * and i4 are only forwarded to logKeyPress. Returns true on every path, including an i of -1
     * and indices outside 0 to 8, which do nothing.
     */
    @Override
    public final boolean onKeyEvent(int i, int i2, int i3, int i4) {
        if (i != -1) {
            // Checked before the switch: when this returns true, any index only calls
            // refreshFunctionCandidates2.
            if (SogouIME.shouldCloseFunctionPanel(this.ime)) {
                this.ime.refreshFunctionCandidates2();
                return true;
            }
            switch (i) {
                case 0:
                    // Because of short-circuiting, dismissSlidingPanel is called only when the
                    // function bar is enabled. A true result ends the case.
                    if (!this.ime.isFunctionBarDisabled() && !this.ime.dismissSlidingPanel()) {
                        // A tap on the current candidate index refreshes instead of updating the
                        // layout and is not logged.
                        if (i == SogouIME.getCandidateIndex(this.ime)) {
                            this.ime.refreshFunctionCandidates2();
                            break;
                        }
                        this.ime.updateLayoutForInputState();
                        // Counts are kept only when the IME has a statistics object.
                        if (SogouIME.getStatisticsData(this.ime) != null) {
                            SogouIME.getStatisticsData(this.ime).multimediaClickCount++;
                        }
                        logKeyPress(i, i3, i4);
                        break;
                    }
                    break;
                case 1:
                    if (!this.ime.isFunctionBarDisabled() && !this.ime.dismissSlidingPanel()) {
                        if (i == SogouIME.getCandidateIndex(this.ime)) {
                            this.ime.refreshFunctionCandidates2();
                        } else {
                            // The container is built on the first tap and kept for later taps.
                            if (SogouIME.getKeyboardSwitchContainer(this.ime) == null) {
                                SogouIME.createKeyboardSwitchContainer(this.ime);
                            }
                            int[] iArr = new int[2];
                            SogouIME.getFunctionCandidateView(this.ime).getLocationOnScreen(iArr);
                            SogouIME.prepareFunctionPanel(this.ime);
                            // The height passed is the extra keyboard height plus the keyboard
                            // container height. The x is the tap offset plus the view's screen x,
                            // e.g. 40 + 0 = 40 for a view at the left edge.
                            SogouIME.getKeyboardSwitchContainer(this.ime).setData(SogouIME.getSessionState(this.ime).currentType, SogouIME.getExtraKeyboardHeight(this.ime) + SogouIME.getKeyboardContainer(this.ime).getHeight(), SogouIME.getFunctionCandidateView(this.ime).getInnerHeight(), i2 + iArr[0], SogouIME.getPanelWidth(this.ime), SogouIME.getStatusBarHeight(this.ime));
                            SogouIME.showKeyboardSwitchContainer(this.ime);
                            logKeyPress(i, i3, i4);
                        }
                        // The mode count rises whenever the guard passes, whether the panel opened
                        // or a refresh ran.
                        if (SogouIME.getStatisticsData(this.ime) != null) {
                            SogouIME.getStatisticsData(this.ime).modeClickCount++;
                            break;
                        }
                    }
                    break;
                case 2:
                    // The edit click is counted before the guard, so disabled or dismissed taps
                    // count too.
                    if (SogouIME.getStatisticsData(this.ime) != null) {
                        SogouIME.getStatisticsData(this.ime).editClickCount++;
                    }
                    if (!this.ime.isFunctionBarDisabled() && !this.ime.dismissSlidingPanel()) {
                        if (i == SogouIME.getCandidateIndex(this.ime)) {
                            this.ime.refreshFunctionCandidates2();
                        } else {
                            if (SogouIME.getEditViewContainer(this.ime) == null) {
                                SogouIME.createEditViewContainer(this.ime);
                            }
                            int[] iArr2 = new int[2];
                            SogouIME.getFunctionCandidateView(this.ime).getLocationOnScreen(iArr2);
                            SogouIME.prepareFunctionPanel(this.ime);
                            // This passes the view's full height rather than its inner height,
                            // plus whether text is selected.
                            SogouIME.getEditViewContainer(this.ime).setData(this.ime.hasSelection(), SogouIME.getExtraKeyboardHeight(this.ime) + SogouIME.getKeyboardContainer(this.ime).getHeight(), SogouIME.getFunctionCandidateView(this.ime).getHeight(), i2 + iArr2[0], SogouIME.getPanelWidth(this.ime));
                            // With a selection present, the alt key is pressed unless it already
                            // is, before the edit panel shows.
                            if (!(!this.ime.hasSelection() || SogouIME.isAltKeyPressed(this.ime))) {
                                this.ime.pressAltKey();
                            }
                            SogouIME.showEditViewContainer(this.ime);
                            logKeyPress(i, i3, i4);
                        }
                        if (SogouIME.getStatisticsData(this.ime) != null) {
                            SogouIME.getStatisticsData(this.ime).editPanelShowCount++;
                            break;
                        }
                    }
                    break;
                case 3:
                    if (SogouIME.getStatisticsData(this.ime) != null) {
                        SogouIME.getStatisticsData(this.ime).micClickCount++;
                    }
                    // An open candidate popup takes precedence: the tap only refreshes and neither
                    // starts nor stops voice input.
                    if (SogouIME.getCandidatePopup(this.ime) != null && SogouIME.getCandidatePopup(this.ime).isShowing()) {
                        this.ime.refreshFunctionCandidates2();
                        break;
                    } else if (!this.ime.dismissSlidingPanel()) {
                        // A tap on the current index, or any tap while currentType is 6, resets
                        // the view's indices and stops and releases voice input if it exists.
                        if (i == SogouIME.getCandidateIndex(this.ime) || SogouIME.getSessionState(this.ime).currentType == 6) {
                            SogouIME.getFunctionCandidateView(this.ime).resetIndices();
                            this.ime.refreshFunctionCandidates2();
                            if (SogouIME.getVoiceInput(this.ime) != null) {
                                SogouIME.getVoiceInput(this.ime).stop();
                                SogouIME.releaseVoiceInput(this.ime);
                                break;
                            }
                        } else {
                            // The index is stored before starting, so the next tap on it takes the
                            // stop branch above.
                            SogouIME.setCandidateIndex(this.ime, i);
                            SogouIME.startVoiceInput(this.ime);
                            logKeyPress(i, i3, i4);
                            break;
                        }
                    }
                    break;
                case 4:
                    if (SogouIME.getStatisticsData(this.ime) != null) {
                        SogouIME.getStatisticsData(this.ime).qrcodeClickCount++;
                    }
                    if (!this.ime.isFunctionBarDisabled() && !this.ime.dismissSlidingPanel()) {
                        if (i == SogouIME.getCandidateIndex(this.ime)) {
                            this.ime.refreshFunctionCandidates2();
                            break;
                        }
                        if (SogouIME.getMultiMediaContainer(this.ime) == null) {
                            SogouIME.createMultiMediaContainer(this.ime);
                        }
                        int[] iArr3 = new int[2];
                        SogouIME.getFunctionCandidateView(this.ime).getLocationOnScreen(iArr3);
                        SogouIME.prepareFunctionPanel(this.ime);
                        // The first setData argument is fixed at 2 here, while the mode panel
                        // passes the current input type.
                        SogouIME.getMultiMediaContainer(this.ime).setData(2, SogouIME.getExtraKeyboardHeight(this.ime) + SogouIME.getKeyboardContainer(this.ime).getHeight(), SogouIME.getFunctionCandidateView(this.ime).getInnerHeight(), i2 + iArr3[0], SogouIME.getPanelWidth(this.ime), SogouIME.getStatusBarHeight(this.ime));
                        SogouIME.setOverlayType(this.ime, 16);
                        SogouIME.showMultiMediaContainer(this.ime);
                        logKeyPress(i, i3, i4);
                        break;
                    }
                    break;
                case 5:
                    if (SogouIME.getStatisticsData(this.ime) != null) {
                        SogouIME.getStatisticsData(this.ime).themeClickCount++;
                    }
                    // Cases 5 to 7 first stop active voice input, even when the tap then only
                    // refreshes.
                    if (SogouIME.getVoiceInput(this.ime) != null && SogouIME.isVoiceInputActive(this.ime)) {
                        SogouIME.getVoiceInput(this.ime).stop();
                        SogouIME.resetVoiceInputState(this.ime);
                    }
                    if (SogouIME.getCandidatePopup(this.ime) != null && SogouIME.getCandidatePopup(this.ime).isShowing()) {
                        this.ime.refreshFunctionCandidates2();
                        break;
                    } else if (i == SogouIME.getCandidateIndex(this.ime)) {
                        this.ime.refreshFunctionCandidates2();
                        break;
                    } else {
                        logKeyPress(i, i3, i4);
                        // Settings are launched with 0, 1 or 2 for cases 5, 6 and 7.
                        this.ime.launchSettings(0);
                        break;
                    }
                case 6:
                    if (SogouIME.getStatisticsData(this.ime) != null) {
                        SogouIME.getStatisticsData(this.ime).hotdictClickCount++;
                    }
                    if (SogouIME.getVoiceInput(this.ime) != null && SogouIME.isVoiceInputActive(this.ime)) {
                        SogouIME.getVoiceInput(this.ime).stop();
                        SogouIME.resetVoiceInputState(this.ime);
                    }
                    if (SogouIME.getCandidatePopup(this.ime) != null && SogouIME.getCandidatePopup(this.ime).isShowing()) {
                        this.ime.refreshFunctionCandidates2();
                        break;
                    } else if (i == SogouIME.getCandidateIndex(this.ime)) {
                        this.ime.refreshFunctionCandidates2();
                        break;
                    } else {
                        logKeyPress(i, i3, i4);
                        this.ime.launchSettings(1);
                        break;
                    }
                case 7:
                    // Cases 7 and 8 count on the StatisticsData instance from the application
                    // context rather than the IME's own object, without a null check.
                    UpgradeDictionary$StatisticsData.getInstance(this.ime.getApplicationContext()).dictClickCount++;
                    if (SogouIME.getVoiceInput(this.ime) != null && SogouIME.isVoiceInputActive(this.ime)) {
                        SogouIME.getVoiceInput(this.ime).stop();
                        SogouIME.resetVoiceInputState(this.ime);
                    }
                    if (SogouIME.getCandidatePopup(this.ime) != null && SogouIME.getCandidatePopup(this.ime).isShowing()) {
                        this.ime.refreshFunctionCandidates2();
                        break;
                    } else if (i == SogouIME.getCandidateIndex(this.ime)) {
                        this.ime.refreshFunctionCandidates2();
                        break;
                    } else {
                        // Marks the dictionary entrance as clicked. Logging happens after
                        // launching, unlike in cases 5 and 6.
                        SettingManager.getInstance(this.ime.getApplicationContext()).setDictEntranceClicked(true);
                        this.ime.launchSettings(2);
                        logKeyPress(i, i3, i4);
                        break;
                    }
                case 8:
                    UpgradeDictionary$StatisticsData.getInstance(this.ime.getApplicationContext()).settingsClickCount++;
                    if (!this.ime.isFunctionBarDisabled() && !this.ime.dismissSlidingPanel()) {
                        if (i == SogouIME.getCandidateIndex(this.ime)) {
                            this.ime.refreshFunctionCandidates2();
                            break;
                        }
                        if (SogouIME.getSettingsContainer(this.ime) == null) {
                            SogouIME.createSettingsContainer(this.ime);
                        }
                        int[] iArr4 = new int[2];
                        SogouIME.getFunctionCandidateView(this.ime).getLocationOnScreen(iArr4);
                        SogouIME.prepareFunctionPanel(this.ime);
                        // A negative status bar height is recomputed before it is passed to
                        // setData.
                        if (SogouIME.getStatusBarHeight(this.ime) < 0) {
                            SogouIME.computeStatusBarHeight(this.ime);
                        }
                        // Same height and x rule as the other panels, with no input-type argument;
                        // overlay type 19 is set afterwards.
                        SogouIME.getSettingsContainer(this.ime).setData(SogouIME.getKeyboardContainer(this.ime).getHeight() + SogouIME.getExtraKeyboardHeight(this.ime), SogouIME.getFunctionCandidateView(this.ime).getInnerHeight(), iArr4[0] + i2, SogouIME.getPanelWidth(this.ime), SogouIME.getStatusBarHeight(this.ime));
                        SogouIME.setOverlayType(this.ime, 19);
                        SogouIME.showSettingsContainer(this.ime);
                        logKeyPress(i, i3, i4);
                        break;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * This and the two callbacks below ignore their arguments. Only this one returns true.
     */
    @Override
    public final boolean onCandidateCommit(int i, CharSequence charSequence, int i2, int i3) {
        return true;
    }

    @Override
    public final boolean onComposingUpdate(int i, CharSequence charSequence) {
        return false;
    }

    @Override
    public final boolean onComposingCommit(int i, CharSequence charSequence) {
        return false;
    }

    // Records which function key was pressed and the touch position.
    private void logKeyPress(int i, int i2, int i3) {
        // Nothing is logged when collection is off or the index is negative. Indices above 8 get
        // no tag but still log the touch.
        if (SogouIME.isCollectEnabled(this.ime) && i >= 0) {
            switch (i) {
                case 0:
                    this.ime.collectStatistic(SogouIME.COLLECT_TYPE.PK, new Object[]{"multimedia"});
                    break;
                case 1:
                    this.ime.collectStatistic(SogouIME.COLLECT_TYPE.PK, new Object[]{"mode"});
                    break;
                case 2:
                    this.ime.collectStatistic(SogouIME.COLLECT_TYPE.PK, new Object[]{"edit"});
                    break;
                case 3:
                    this.ime.collectStatistic(SogouIME.COLLECT_TYPE.PK, new Object[]{"mic"});
                    break;
                case 4:
                    this.ime.collectStatistic(SogouIME.COLLECT_TYPE.PK, new Object[]{"qrcode"});
                    break;
                case 5:
                    this.ime.collectStatistic(SogouIME.COLLECT_TYPE.PK, new Object[]{"theme"});
                    break;
                case 6:
                    this.ime.collectStatistic(SogouIME.COLLECT_TYPE.PK, new Object[]{"hotdict"});
                    break;
                case 7:
                    this.ime.collectStatistic(SogouIME.COLLECT_TYPE.PK, new Object[]{"dict"});
                    break;
                case 8:
                    this.ime.collectStatistic(SogouIME.COLLECT_TYPE.PK, new Object[]{"set"});
                    break;
            }
            // i2 30, vertical correction -10 and top padding 5 give 25. With i3 120 the entry is
            // "#120,25".
            int f = i2 + SogouIME.getKeyboardView(this.ime).getKeyboard().getVerticalCorrection() + SogouIME.getCandidateContainer(this.ime).getPaddingTop();
            // The builder is emptied before and after use so no text carries into the next entry.
            SogouIME.getLogBuilder(this.ime).setLength(0);
            SogouIME.getLogBuilder(this.ime).append('#').append(i3).append(',').append(f);
            int i4 = SogouIME.getKeyboardView(this.ime).getKeyboard().getVerticalCorrection();
            // Orientation 2 is landscape, where the correction is sent negated.
            if (this.ime.getResources().getConfiguration().orientation == 2) {
                i4 = -i4;
            }
            this.ime.collectTouchStatistic(SogouIME.COLLECT_TYPE.TS, Integer.valueOf(i4), SogouIME.getLogBuilder(this.ime).toString(), null, null);
            SogouIME.getLogBuilder(this.ime).setLength(0);
        }
    }
}
