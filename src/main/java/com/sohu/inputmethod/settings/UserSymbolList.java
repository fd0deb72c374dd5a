/*
 * Activity listing the user symbols of one category, named by the intent's MIME type, in a fixed
 * table of 8 rows, each with a symbol cell and a name cell. On the first start it loads the
 * category's symbols and names through SogouSymbols, from symuser.xml in the app files directory
 * with the bundled user_symbols XML passed as well. It then publishes the two lists in static
 * fields that UserSymbolEdit reads and replaces. Touching a cell or choosing edit opens that
 * editor for the row, add opens it empty, and delete and reset go through confirmation dialogs.
 * The lists are written back on every pause and when the editor returns, and onResume rebuilds the
 * table each time.
 */
package com.sohu.inputmethod.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouSymbols;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.SymbolDeleteConfirmListener;
import unnamed.InitConfirmListener;
import unnamed.SettingsState;

public class UserSymbolList extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener {

	private String	symbolFilePath;
	private Intent	intent;
	/**
	 * Launched by explicit class name within this app's package in startEditActivity.
	 */
	private String	editActivityClass	= "com.sohu.inputmethod.settings.UserSymbolEdit";
	private String	categoryName;

	private SogouSymbols	sogouSymbols;

	private TableLayout	tableLayout;
	private int					symbolCount						= -1;

	/**
	 * These views point at the row last focused or touched. onFocusChange and openEditor
	 * require them to be set.
	 */
	private TextView		selectedSymbolView	= null;
	private TextView		selectedNameView		= null;
	private int								displayWidth;
	private Menu							menu;
	private boolean						optionsEnabled;

	/**
	 * Static bridge to UserSymbolEdit: onStart and saveSymbols point these at the instance lists,
	 * the editor reads and may replace them, and onActivityResult copies them back.
	 */
	private static List				symbols;
	/**
	 * Parallel lists: the name at index i belongs to the symbol at index i, and buildTable reads a
	 * name for each shown symbol, so the name list must be at least as long.
	 */
	private List							symbolList;
	private List							symbolNameList;
	private static List				symNames;
	private boolean						menuReady							= false;
	/**
	 * Index 0..7 of the selected row, derived from a cell id modulo 8; buildTable turns the
	 * initial -1 into 0.
	 */
	private int								focusIndex						= -1;

	private boolean						tableReady						= false;

	private DialogInterface.OnClickListener deleteListener = new SymbolDeleteConfirmListener(
			this);

	private DialogInterface.OnClickListener initListener = new InitConfirmListener(
			this);

	public static int getFocusIndex(UserSymbolList list) {
		return list.focusIndex;
	}

	public static Menu getMenu(UserSymbolList list) {
		return list.menu;
	}

	public static List getSymbolList(UserSymbolList list) {
		return list.symbolList;
	}

	public static void rebuildTable(UserSymbolList list) {
		list.buildTable();
	}

	public static boolean isMenuReady(UserSymbolList list) {
		return list.menuReady;
	}

	public static List getSymbolNameList(UserSymbolList list) {
		return list.symbolNameList;
	}

	public static void save(UserSymbolList list) {
		list.saveSymbols();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		symbolFilePath = Environment.appFilesDir + "/symuser.xml";
		// Splits the row width between the two columns in createRow.
		displayWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		sogouSymbols = new SogouSymbols();
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_symbol_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.user_symbol_list_header);
		// The intent's MIME type names the category that is loaded and saved.
		categoryName = getIntent().getType();
	}
	
	@Override
	protected void onDestroy() {
		Environment.unbindDrawablesAndRecyle(findViewById(R.id.symbol_root));
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return new AlertDialog.Builder(this).setTitle(R.string.title_tips)
					.setMessage(R.string.msg_user_symbol_delete_confirm)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.ok, deleteListener)
					.setCancelable(true).create();
		case 1:
			return new AlertDialog.Builder(this).setTitle(R.string.title_tips)
					.setMessage(R.string.msg_user_symbol_init_confirm)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.ok, initListener)
					.setCancelable(true).create();
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.clear();

		// symbolCount stays -1 until the first build. After buildTable it is 8, so the edit and
		// delete items are disabled only before the table exists.
		if (symbolCount <= 0) {
			optionsEnabled = false;
		} else {
			optionsEnabled = true;
		}

		// Item ids 0 to 3 match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.platform_add_button_label)
				.setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, 1, 0, R.string.menu_user_symbol_edit)
				.setIcon(android.R.drawable.ic_menu_edit).setEnabled(optionsEnabled);
		menu.add(0, 2, 0, R.string.delete)
				.setIcon(android.R.drawable.ic_menu_delete).setEnabled(optionsEnabled);
		menu.add(0, 3, 0, R.string.menu_user_symbol_init)
				.setIcon(android.R.drawable.ic_menu_revert);

		// Kept so onFocusChange can rebuild the menu when the selection changes.
		this.menu = menu;
		menuReady = true;

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			openOptionsMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			startEditActivity(Intent.ACTION_INSERT, editActivityClass, null);
			return true;
		case 1:
			openEditor(selectedSymbolView);
			return true;
		case 2:
			showDialog(0);
			return true;
		case 3:
			showDialog(1);
			return true;
		}
		return false;
	}

	/**
	 * Passes the row's current symbol and name as the extras that UserSymbolEdit reads in edit
	 * mode, where the symbol locates the row in the shared lists.
	 */
	private void openEditor(TextView symbolView) {
		String currentSymbol = symbolView.getText().toString();
		String currentName = selectedNameView.getText().toString();
		Bundle bundle = new Bundle();
		bundle.putString("key_edited_symbol", currentSymbol);
		bundle.putString("key_edited_symbol_name", currentName);
		startEditActivity(Intent.ACTION_EDIT, editActivityClass, bundle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Back from the editor the screen is started again before the result is handed on: the
		// lists the editor changed are kept rather than read again from the file.
		if (symbolList != null)
			return;
		String string2 = "categoryName:" + categoryName;
		sogouSymbols.loadTableFallback(symbolFilePath, getApplicationContext().getResources().getXml(R.xml.user_symbols));

		symbolList = sogouSymbols.getSymbols(categoryName);
		symbolNameList = sogouSymbols.getLabels(categoryName);

		List categoryList = sogouSymbols.getCategoryNames();

		// Missing lists become empty ones, so size calls, buildTable and saveSymbols work on
		// non-null lists.
		if (symbolList == null)
			symbolList = new ArrayList();
		if (symbolNameList == null)
			symbolNameList = new ArrayList();

		String string3 = "getSymbolList,symbolist size:" + symbolList.size();

		// Published for UserSymbolEdit, which reads them through getSymbols and getSymNames.
		symbols = symbolList;
		symNames = symbolNameList;
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		String string2 = "onPause+symbollist.size:" + symbolList.size();

		super.onPause();

		// Saving on each pause also writes the lists just before the editor opens over this
		// screen.
		saveSymbols();
	}

	@Override
	protected void onResume() {
		super.onResume();

		buildTable();

		String string2 = "onResume,symbolist size:" + symbolList.size();
	}

	public static List getSymbols() {
		return symbols;
	}

	public static List getSymNames() {
		return symNames;
	}

	public static void setSymbols(List symbols) {
		UserSymbolList.symbols = symbols;
	}

	public static void setSymNames(List symNames) {
		UserSymbolList.symNames = symNames;
	}

	/**
	 * Writes the whole table. The category is added to the name list if it is new, and its entry
	 * in the category map is replaced by a state holding the symbols as items and the names as
	 * pending items. The file is then saved and the statics are pointed back at the instance
	 * lists. With symbolList null nothing is written.
	 */
	private void saveSymbols() {

		if (symbolList != null) {
			String string2 = "categoryName:" + categoryName;

			List categoryNames = sogouSymbols.getCategoryNames();
			if (!categoryNames.contains(categoryName)) {
				categoryNames.add(categoryName);
			}

			SettingsState state = new SettingsState();
			state.visible = true;
			state.items = symbolList;
			state.pendingItems = symbolNameList;
			state.title = "";

			Map categories = sogouSymbols.getCategories();
			categories.remove(categoryName);
			categories.put(categoryName, state);

			sogouSymbols.saveUserSymbolTable(symbolFilePath, categoryNames, categories);

			symbols = symbolList;
			symNames = symbolNameList;
		}

	}

	private void buildTable() {

		tableLayout = (TableLayout) findViewById(R.id.user_symbol_list);

		tableLayout.removeAllViews();

		if (symbolList != null) {

			// Both branches count a row, so symbolCount ends at 8 and the header reads 8/8
			// whenever the lists exist.
			symbolCount = 0;

			int size = symbolList.size();

			// the table always shows 8 rows, padding with empty ones
			for (int i = 0; i < 8; i++) {

				TableRow row;

				if (i >= size) {

					row = createRow(i, "", "");
					tableLayout.addView(row, i);
					symbolCount++;

				} else {

					// Only the first 8 symbols are shown; entries past index 7 stay in the lists
					// and are saved.
					row = createRow(i, (CharSequence) symbolList.get(i), (CharSequence) symbolNameList.get(i));
					tableLayout.addView(row, i);

					symbolCount++;
				}
			}

			tableLayout.requestLayout();

			tableReady = true;
		}

		// Focus goes back to the row whose id is focusIndex; if that row is missing, the previous
		// index, clamped at 0, is tried once. Example: focusIndex 3 requests row 3.
		if (focusIndex >= 0) {
			View selectedRow = tableLayout.findViewById(focusIndex);

			if (selectedRow != null) {
				selectedRow.requestFocus();
			} else {
				focusIndex--;
				if (focusIndex < 0)
					focusIndex = 0;
				View selectedRow2 = tableLayout.findViewById(focusIndex);
				if (selectedRow2 != null) {
					selectedRow2.requestFocus();
				}
			}

		} else {
			focusIndex = 0;
			View selectedRow = tableLayout.findViewById(focusIndex);
			if (selectedRow != null) {
				selectedRow.requestFocus();
			}
		}

		TextView countTitle = (TextView) findViewById(R.id.user_symbol_list_title_count);
		countTitle.setText(symbolCount + "/8");

		TextView subtitle = (TextView) findViewById(R.id.user_symbol_list_title);
		// The intent's data string, when present, becomes the subtitle.
		if (getIntent().getDataString() != null)
			subtitle.setText(getIntent().getDataString());
	}

	private TableRow createRow(int index, CharSequence content, CharSequence name) {

		TableRow row = new TableRow(this);
		TextView symbolView = new TextView(this);

		// symbol views use ids 8..15, name views 16..23, rows 0..7
		symbolView.setId(index + 8);
		symbolView.setText(content);
		// The columns take 60% and 40% of the display width: on a 480-pixel display, 288 and 192
		// pixels.
		symbolView.setWidth((int) (displayWidth * 0.6));
		symbolView.setTextSize(24);
		symbolView.setTextColor(Color.LTGRAY);
		// These gray-on-dark colors are also what onFocusChange restores when a row loses focus.
		symbolView.setBackgroundColor(0xFF242424);

		symbolView.setSingleLine();
		symbolView.setPadding(1, 0, 1, 1);
		symbolView.setEllipsize(TextUtils.TruncateAt.END);

		// Cells are focusable in touch mode, so a touch can move focus to them and trigger
		// onFocusChange.
		symbolView.setClickable(true);

		symbolView.setFocusable(true);

		symbolView.setFocusableInTouchMode(true);
		symbolView.setOnTouchListener(this);
		symbolView.setOnFocusChangeListener(this);

		TextView nameView = new TextView(this);

		nameView.setId(index + 16);
		nameView.setText(name);
		nameView.setWidth((int) (displayWidth * 0.4));
		nameView.setTextSize(24);
		nameView.setTextColor(Color.LTGRAY);
		nameView.setBackgroundColor(0xFF242424);

		nameView.setSingleLine();
		nameView.setPadding(1, 0, 1, 1);

		nameView.setEllipsize(TextUtils.TruncateAt.END);

		nameView.setClickable(true);

		nameView.setFocusable(true);

		nameView.setFocusableInTouchMode(true);
		nameView.setOnTouchListener(this);
		nameView.setOnFocusChangeListener(this);

		row.addView(symbolView);
		row.addView(nameView);

		// Row ids 0..7 let buildTable find a row by focusIndex.
		row.setId(index);

		row.setBackgroundColor(0xFF242424);

		return row;
	}

	/**
	 * An empty action builds an intent with no action; any given extras are attached, and the
	 * target is a class in this app's package. Request code 0 is not checked in onActivityResult.
	 */
	private void startEditActivity(String action, String activityName, Bundle bundle) {
		if (action.equals("")) {
			intent = new Intent();
		} else {
			intent = new Intent(action);
		}

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		intent.setClassName(getApplicationContext().getPackageName(), activityName);

		startActivityForResult(intent, 0);
	}

	@Override
	public void onClick(View src) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String string1 = "onFocusChange:" + hasFocus;

		// Any cell id maps to its row: symbol id 11 and name id 19 both give row 3.
		int focusId = v.getId() % 8;

		// Uses the view's current focus state rather than the hasFocus argument.
		if (v.hasFocus()) {
			selectedSymbolView = (TextView) tableLayout.findViewById(focusId
					+ 8);
			if (selectedSymbolView != null) {
				selectedNameView = (TextView) tableLayout.findViewById(focusId
						+ 16);
				focusIndex = focusId;

				selectedSymbolView.setTextColor(Color.BLACK);

				selectedNameView.setTextColor(Color.BLACK);

				selectedSymbolView.setBackgroundColor(0xFFFF8500);
				selectedNameView.setBackgroundColor(0xFFFF8500);
			}
		} else {
			// On losing focus, the last selected pair gets the normal colors back and focusIndex
			// returns to 0.
			focusIndex = 0;

			selectedSymbolView.setTextColor(Color.LTGRAY);

			selectedNameView.setTextColor(Color.LTGRAY);

			selectedSymbolView.setBackgroundColor(0xFF242424);

			selectedNameView.setBackgroundColor(0xFF242424);

		}

		// Rebuilding the menu refreshes the enabled state of edit and delete.
		if (menuReady)
			onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Each touch event moves focus to the cell; only ACTION_DOWN opens the editor, and
		// returning false leaves the default touch handling in place.
		focusIndex = v.getId() % 8;
		v.requestFocus();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selectedSymbolView = (TextView) tableLayout.findViewById(focusIndex
					+ 8);
			selectedNameView = (TextView) tableLayout.findViewById(focusIndex
					+ 16);
			openEditor(selectedSymbolView);
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Takes back the lists the editor may have replaced, whatever the result code, and saves
		// them at once.
		symbolList = symbols;
		symbolNameList = symNames;

		saveSymbols();

		String string3 = "symbolist size:" + symbolList.size();

	}
}
