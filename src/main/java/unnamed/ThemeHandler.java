/*
 * Runs the theme tab's UI work on this handler's looper thread, choosing the action by message
 * what. Every message is dropped once the activity has been collected or is finishing, or while
 * ThemeListManagerTab.getInstance() returns null; all state touched lives on that tab instance.
 * Codes 0 to 17 cover applying, installing, deleting, list refreshes and previews; codes 100 to
 * 115 drive the download dialog and the outcome of a download. Some cases queue more work: 1 and 2
 * send follow-up messages to the tab's UI handler, and 105 posts a ThemeApplyTask back to this
 * handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.SogouIMETabActivity;
import com.sohu.inputmethod.settings.ThemeListManagerTab;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ThemeHandler extends Handler {
	/**
	 * A weak reference does not stop the activity from being collected while messages are still
	 * queued, so each message must check it for null.
	 */
	private WeakReference activityReference;

	public ThemeHandler(SogouIMETabActivity sogouIMETabActivity) {
		this.activityReference = new WeakReference(sogouIMETabActivity);
	}

	@Override
	public final void handleMessage(Message message) {
		SogouIMETabActivity sogouIMETabActivity = (SogouIMETabActivity)this.activityReference.get();
		// context is null only when the activity is gone, and the guard below drops that case, so
		// the cases that use context run with a real one.
		Context context = sogouIMETabActivity != null ? sogouIMETabActivity.getApplicationContext() : null;
		if (sogouIMETabActivity != null && !sogouIMETabActivity.isFinishing() && ThemeListManagerTab.getInstance() != null) {
			switch (message.what) {
				// Unknown codes leave the switch and do nothing.
				default: {
					break;
				}
				case 0: {
					// Applies the ThemeInfo carried in obj with the flag false; a non-null obj of
					// any other type throws ClassCastException here.
					ThemeListManagerTab.applyTheme(ThemeListManagerTab.getInstance(), (ThemeInfo)message.obj, false);
					return;
				}
				case 1: {
					// Install succeeded (ThemeBroadcastReceiver): arg1 == -1 with the name of a
					// package opened from the SD card commits that theme. The commit sets it current,
					// switches to it, resets install state and then queues what 4 on the tab's UI
					// handler. Anything else is a theme started from the list, finished by
					// onInstallSuccess.
					if (ThemeListManagerTab.getCurrentThemeName(ThemeListManagerTab.getInstance()) != null && message.arg1 == -1) {
						ThemeListManagerTab.setCurrentTheme(ThemeListManagerTab.getInstance(), ThemeListManagerTab.getCurrentThemeName(ThemeListManagerTab.getInstance()));
						ThemeListManagerTab.resetThemeSelect(ThemeListManagerTab.getInstance());
						ThemeListManagerTab.resetThemeName(ThemeListManagerTab.getInstance());
						ThemeListManagerTab.getUiHandler(ThemeListManagerTab.getInstance()).sendEmptyMessage(4);
						return;
					}
					ThemeListManagerTab.callOnInstallSuccess(ThemeListManagerTab.getInstance());
					return;
				}
				case 2: {
					// Extraction failed: arg2 1, 2 and 3 pick the general, flash and windows
					// failure texts for the install dialog; any other arg2 leaves its text
					// unchanged.
					switch (message.arg2) {
						case 1: {
							ThemeListManagerTab.getInstallDialog(ThemeListManagerTab.getInstance()).setMessage(context.getString(R.string.msg_theme_extract_failed));
							break;
						}
						case 2: {
							ThemeListManagerTab.getInstallDialog(ThemeListManagerTab.getInstance()).setMessage(context.getString(R.string.msg_theme_extract_failed_flash));
							break;
						}
						case 3: {
							ThemeListManagerTab.getInstallDialog(ThemeListManagerTab.getInstance()).setMessage(context.getString(R.string.msg_theme_extract_failed_windows));
							break;
						}
					}
					// Restores the current theme to the name saved under pref_theme_current_used,
					// or to "" when nothing is stored.
					ThemeListManagerTab.setCurrentTheme(ThemeListManagerTab.getInstance(), ThemeListManagerTab.getPrefs(ThemeListManagerTab.getInstance()).getString(context.getString(R.string.pref_theme_current_used), ""));
					// Queues what 3 on the tab's UI handler 2000 ms later; in this handler, 3
					// dismisses the install dialog, so the failure text stays up for two seconds.
					ThemeListManagerTab.getUiHandler(ThemeListManagerTab.getInstance()).sendEmptyMessageDelayed(3, 2000L);
					return;
				}
				case 4: {
					// The list reloads only once the tab's root layout exists; before that the
					// message is dropped.
					if (ThemeListManagerTab.getRootLayout(ThemeListManagerTab.getInstance()) != null) {
						ThemeListManagerTab.startLoadingThread(ThemeListManagerTab.getInstance());
						return;
					}
					return;
				}
				case 5: {
					// obj is the theme name sent by DeleteClickListener. The prompt reads delete
					// text, space, name, " ?", e.g. name Blue gives "<msg_theme_manager_delete>
					// Blue ?".
					if (message.obj == null) return;
					ThemeListManagerTab.getDeleteDialog(ThemeListManagerTab.getInstance()).setMessage(context.getResources().getString(R.string.msg_theme_manager_delete) + " " + message.obj.toString() + " ?");
					ThemeListManagerTab.getDeleteDialog(ThemeListManagerTab.getInstance()).show();
					return;
				}
				case 16: {
					// obj must be the theme name as a String; a null obj is ignored.
					if (message.obj == null) return;
					ThemeListManagerTab themeListManagerTab = ThemeListManagerTab.getInstance();
					String themeName = (String)message.obj;
					ThemeListManagerTab.deleteThemeFile(themeListManagerTab, themeName);
					return;
				}
				case 9: {
					// Hides the input method only when its instance and keyboard view exist and
					// the view is shown; requestHideSelf(0) passes no flags.
					if (SogouIME.instance == null) return;
					if (SogouIME.instance.getKeyboardView() == null) return;
					if (!SogouIME.instance.getKeyboardView().isShown()) return;
					SogouIME.instance.requestHideSelf(0);
					return;
				}
				case 3: {
					if (ThemeListManagerTab.getInstallDialog(ThemeListManagerTab.getInstance()) != null && ThemeListManagerTab.getInstallDialog(ThemeListManagerTab.getInstance()).isShowing()) {
						ThemeListManagerTab.getInstallDialog(ThemeListManagerTab.getInstance()).dismiss();
					}
					// Also drops any other pending 3, so a second delayed dismissal cannot fire
					// later.
					ThemeListManagerTab.getUiHandler(ThemeListManagerTab.getInstance()).removeMessages(3);
					return;
				}
				case 8: {
					// Dismisses the delete dialog only if it exists and is showing.
					if (ThemeListManagerTab.getDeleteDialog(ThemeListManagerTab.getInstance()) == null) return;
					if (!ThemeListManagerTab.getDeleteDialog(ThemeListManagerTab.getInstance()).isShowing()) return;
					ThemeListManagerTab.getDeleteDialog(ThemeListManagerTab.getInstance()).dismiss();
					return;
				}
				case 10: {
					// Refreshes the theme list. arg1 1 recycles the old items and starts an empty
					// list; arg1 2 appends the List in obj; any other arg1 only redraws.
					if (message == null) return;
					if (ThemeListManagerTab.getThemeAdapter(ThemeListManagerTab.getInstance()) == null) return;
					if (1 == message.arg1) {
						if (ThemeListManagerTab.getThemeList(ThemeListManagerTab.getInstance()) != null) {
							ThemeListManagerTab.getInstance();
							ThemeListManagerTab.recycleListOfThemeItemInfo(ThemeListManagerTab.getThemeList(ThemeListManagerTab.getInstance()));
						}
						ThemeListManagerTab.setThemeList(ThemeListManagerTab.getInstance(), new ArrayList());
					} else if (2 == message.arg1 && message.obj != null) {
						ThemeListManagerTab.getInstance();
						ThemeListManagerTab.isLegacyMode();
						if (ThemeListManagerTab.getThemeList(ThemeListManagerTab.getInstance()) != null) {
							ThemeListManagerTab.getThemeList(ThemeListManagerTab.getInstance()).addAll((List)message.obj);
						}
						if (ThemeListManagerTab.getRefreshedThemeList(ThemeListManagerTab.getInstance()) != null) {
							ThemeListManagerTab.getRefreshedThemeList(ThemeListManagerTab.getInstance()).clear();
						}
						ThemeListManagerTab.setRefreshedThemeList(ThemeListManagerTab.getInstance(), null);
						// addAll has already copied the elements, so clearing the source list
						// leaves the theme list intact.
						if ((List)message.obj != null) {
							((List)message.obj).clear();
						}
						message.obj = null;
						ThemeListManagerTab.setInstalling(ThemeListManagerTab.getInstance(), false);
						// With needs-refresh cleared, ThemeListAdapter.getView loads real previews
						// instead of the warning image.
						ThemeListManagerTab.setNeedsRefresh(ThemeListManagerTab.getInstance(), false);
					}
					// The list view is hidden around notifyDataSetChanged and then shown again;
					// case 15 does the same redraw without touching the data.
					ThemeListManagerTab.getThemeListView(ThemeListManagerTab.getInstance()).setVisibility(View.GONE);
					if (ThemeListManagerTab.getThemeAdapter(ThemeListManagerTab.getInstance()) != null) {
						ThemeListManagerTab.getThemeAdapter(ThemeListManagerTab.getInstance()).notifyDataSetChanged();
					}
					ThemeListManagerTab.getThemeListView(ThemeListManagerTab.getInstance()).setVisibility(View.VISIBLE);
					return;
				}
				case 13: {
					if (message.obj == null) return;
					// obj is the AbsListView whose offscreen bitmaps are recycled.
					ThemeListManagerTab.recycleOffscreenBitmaps(ThemeListManagerTab.getInstance(), (AbsListView)message.obj);
					return;
				}
				case 14: {
					if (message.obj == null) return;
					// The old preview bitmap is recycled unless it already is, then the bitmap in
					// obj takes its place.
					if (ThemeListManagerTab.getPreviewBitmap(ThemeListManagerTab.getInstance()) != null && !ThemeListManagerTab.getPreviewBitmap(ThemeListManagerTab.getInstance()).isRecycled()) {
						ThemeListManagerTab.getPreviewBitmap(ThemeListManagerTab.getInstance()).recycle();
					}
					ThemeListManagerTab.setPreviewBitmap(ThemeListManagerTab.getInstance(), (Bitmap)message.obj);
					// With no preview showing, the bitmap goes to forwardDimCodeBitmap while
					// context exists. Otherwise it goes with the pending theme to shareTheme with
					// false.
					if (!ThemeListManagerTab.isPreviewShowing(ThemeListManagerTab.getInstance())) {
						if (context == null) return;
						ThemeListManagerTab.forwardDimCodeBitmap(ThemeListManagerTab.getInstance(), ThemeListManagerTab.getPreviewBitmap(ThemeListManagerTab.getInstance()));
						return;
					}
					ThemeListManagerTab.getInstance().shareTheme(ThemeListManagerTab.getPendingTheme(ThemeListManagerTab.getInstance()), ThemeListManagerTab.getPreviewBitmap(ThemeListManagerTab.getInstance()), false);
					return;
				}
				case 15: {
					ThemeListManagerTab.getThemeListView(ThemeListManagerTab.getInstance()).setVisibility(View.GONE);
					if (ThemeListManagerTab.getThemeAdapter(ThemeListManagerTab.getInstance()) != null) {
						ThemeListManagerTab.getThemeAdapter(ThemeListManagerTab.getInstance()).notifyDataSetChanged();
					}
					ThemeListManagerTab.getThemeListView(ThemeListManagerTab.getInstance()).setVisibility(View.VISIBLE);
					return;
				}
				case 103: {
					// Progress codes 102, 103 and 104 all skip a missing or hidden download
					// dialog. 103 takes progress from arg2, 104 from arg1, and 102 sets the
					// maximum from arg1.
					if (ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()) == null) return;
					if (!ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).isShowing()) return;
					ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).updateProgress(message.arg2);
					return;
				}
				case 102: {
					if (ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()) == null) return;
					if (!ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).isShowing()) return;
					ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).setMax(message.arg1);
					return;
				}
				case 104: {
					if (ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()) == null) return;
					if (!ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).isShowing()) return;
					ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).updateProgress(message.arg1);
					return;
				}
				case 105: {
					// Download finished: dismisses the download dialog, then prepares the theme
					// path from the dim-code theme and message.
					if (ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()) != null && ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).isShowing()) {
						ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).dismiss();
					}
					ThemeListManagerTab.getInstance();
					ThemeListManagerTab.prepareThemePath(ThemeListManagerTab.getDimCodeTheme(ThemeListManagerTab.getInstance()), ThemeListManagerTab.getDimCodeMessage(ThemeListManagerTab.getInstance()));
					// When userLeftHint is set or a restart is required, the theme is applied at
					// once with no installing dialog.
					if (SogouIMETabActivity.userLeftHint || ThemeListManagerTab.isRestartRequired(ThemeListManagerTab.getInstance())) {
						ThemeListManagerTab.applyTheme(ThemeListManagerTab.getInstance(), ThemeListManagerTab.getDimCodeTheme(ThemeListManagerTab.getInstance()), true);
						return;
					}
					context.getString(R.string.progressdialog_msg_start_theme);
					ThemeListManagerTab.getInstance().showInstallingDialog();
					// The posted ThemeApplyTask runs only after this message returns, so
					// showInstallingDialog comes before the apply.
					this.post(new ThemeApplyTask());
					return;
				}
				case 108: {
					// Network failure: closes the download dialog and, unless userLeftHint is set,
					// shows the OK dialog with the network error.
					if (ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()) != null && ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).isShowing()) {
						ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).dismiss();
					}
					if (SogouIMETabActivity.userLeftHint) return;
					ThemeListManagerTab.showOkDialog(ThemeListManagerTab.getInstance(), context.getString(R.string.theme_download_fail_network));
					return;
				}
				case 109: {
					// The teardown only runs when the dialog is showing; a hidden download dialog
					// is left as it is.
					if (ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()) != null && ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).isShowing()) {
						ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).dismiss();
						ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).setOnKeyListener(null);
						ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).release();
						ThemeListManagerTab.clearDownloadDialog(ThemeListManagerTab.getInstance());
					}
					if (SogouIMETabActivity.userLeftHint) return;
					ThemeListManagerTab.showOkDialog(ThemeListManagerTab.getInstance(), context.getString(R.string.theme_download_fail_url_error));
					return;
				}
				case 110: {
					// Missing SD card is reported only while userLeftHint is false.
					if (SogouIMETabActivity.userLeftHint) return;
					ThemeListManagerTab.showOkDialog(ThemeListManagerTab.getInstance(), context.getString(R.string.msg_without_sd));
					return;
				}
				case 111: {
					ThemeListManagerTab.getInstance();
					// Prepares and applies the dim-code theme at once, with no dialog checks.
					ThemeListManagerTab.prepareThemePath(ThemeListManagerTab.getDimCodeTheme(ThemeListManagerTab.getInstance()), ThemeListManagerTab.getDimCodeMessage(ThemeListManagerTab.getInstance()));
					ThemeListManagerTab.applyTheme(ThemeListManagerTab.getInstance(), ThemeListManagerTab.getDimCodeTheme(ThemeListManagerTab.getInstance()), true);
					return;
				}
				case 17: {
					// ThemeListAdapter.getView shows delete tags only while isEditModeActive is
					// true.
					ThemeListManagerTab.toggleEditMode(ThemeListManagerTab.getInstance());
					return;
				}
				case 101: {
					// Closes the OK dialog and the download dialog, each only if it exists and is
					// showing.
					if (ThemeListManagerTab.getOkDialog(ThemeListManagerTab.getInstance()) != null && ThemeListManagerTab.getOkDialog(ThemeListManagerTab.getInstance()).isShowing()) {
						ThemeListManagerTab.getOkDialog(ThemeListManagerTab.getInstance()).dismiss();
					}
					if (ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()) == null) return;
					if (!ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).isShowing()) return;
					ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).dismiss();
					return;
				}
				case 115: {
					ThemeListManagerTab.showRestartDialog(ThemeListManagerTab.getInstance(), context.getString(R.string.msg_theme_file_error));
					return;
				}
				case 6: {
					ThemeListManagerTab.showLoadingDialog(ThemeListManagerTab.getInstance());
					return;
				}
				case 106: {
					ThemeListManagerTab.showDownloadDialog(ThemeListManagerTab.getInstance());
					return;
				}
				case 100: {
					// A nonzero arg1 is the total: sets max to arg1 and progress to arg2 before
					// showing, e.g. arg1 500, arg2 120 gives 120 of 500.
					if (message.arg1 != 0 && ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()) != null) {
						ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).setMax(message.arg1);
						ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).updateProgress(message.arg2);
					}
					if (ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()) != null) {
						ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).show();
					}
					// An existing dialog was shown above; only when none exists is one built by
					// showDownloadDialog and shown.
					if (ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()) != null) return;
					ThemeListManagerTab.showDownloadDialog(ThemeListManagerTab.getInstance());
					ThemeListManagerTab.getDownloadDialog(ThemeListManagerTab.getInstance()).show();
					return;
				}
				case 7: {
					// Same prompt pattern as case 5, but with the download text on the static
					// default dialog.
					if (message.obj == null) return;
					ThemeListManagerTab.getInstance();
					ThemeListManagerTab.getDefaultDialog().setMessage(context.getResources().getString(R.string.msg_theme_manager_download) + " " + message.obj.toString() + " ?");
					ThemeListManagerTab.getInstance();
					ThemeListManagerTab.getDefaultDialog().show();
					return;
				}
			}
		}
	}
}
