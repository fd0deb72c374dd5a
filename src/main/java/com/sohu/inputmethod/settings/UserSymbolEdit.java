/*
 * Activity for adding one user symbol with a short name, or for editing an existing pair. The
 * intent action picks the mode: insert starts empty with confirm disabled, edit fills the fields
 * from the extras or from saved state, and any other action finishes at once. It works directly on
 * the list objects that UserSymbolList exposes statically, where a symbol and its name sit at the
 * same index. Confirm writes to them only after validate passes. The text watchers get this
 * instance and reach the fields through the static accessors.
 */
package com.sohu.inputmethod.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrovan.inputmethod.luo.R;
import com.sohu.util.SystemPropertiesReflect;

import java.io.UnsupportedEncodingException;
import java.util.List;

import unnamed.NameTextWatcher;
import unnamed.SymbolTextWatcher;

public class UserSymbolEdit extends Activity implements View.OnClickListener {

	private static final int MODE_ADD = 1;
	private static final int MODE_EDIT = 2;

	private EditText editText;
	private EditText nameText;
	private Button confirmButton;
	private Button cancelButton;
	private int mode;

	private List symbols;
	private List symbolNames;
	private Toast toast;

	/**
	 * Set only in edit mode; validate uses them so the entry being edited is not reported as a
	 * duplicate of itself. In add mode they stay null, so any match counts as a duplicate.
	 */
	private CharSequence originalSymbol;
	private CharSequence originalName;

	public static Button getConfirmButton(UserSymbolEdit edit) {
		return edit.confirmButton;
	}

	public static EditText getEditText(UserSymbolEdit edit) {
		return edit.editText;
	}

	public static void noOp() {
	}

	public static void showToast(UserSymbolEdit edit, CharSequence info) {
		edit.showToast(info);
	}

	public static EditText getNameText(UserSymbolEdit edit) {
		return edit.nameText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_symbol_edit);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.user_symbol_edit_header);

		editText = (EditText) findViewById(R.id.edit);
		nameText = (EditText) findViewById(R.id.name);
		confirmButton = (Button) findViewById(R.id.confirmButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		Intent intent = getIntent();

		if (intent.getAction().equals(Intent.ACTION_INSERT)) {
			confirmButton.setEnabled(false);
			mode = MODE_ADD;
		} else if (intent.getAction().equals(Intent.ACTION_EDIT)) {
			confirmButton.setEnabled(true);
			originalSymbol = intent.getExtras().getString("key_edited_symbol");
			originalName = intent.getExtras().getString("key_edited_symbol_name");

			// On recreation the text saved by onSaveInstanceState wins over the extras, so edits
			// in progress survive.
			if (savedInstanceState == null) {
				editText.setText(originalSymbol);
				nameText.setText(originalName);
			} else {
				editText.setText(savedInstanceState.getString("edittext"));
				nameText.setText(savedInstanceState.getString("nametext"));
			}

			mode = MODE_EDIT;

		} else {
			finish();
			return;
		}
		symbols = UserSymbolList.getSymbols();
		symbolNames = UserSymbolList.getSymNames();
		
		editText.addTextChangedListener(new SymbolTextWatcher(this));
		
		nameText.addTextChangedListener(new NameTextWatcher(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is still passed to the superclass after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View src) {
		switch (src.getId()) {
		case R.id.confirmButton:
			switch (mode) {
			case MODE_ADD:
				// validate may rewrite editText without spaces, so the text read after it is the
				// cleaned one: "a b" is stored as "ab".
				if( validate(editText.getText().toString(), nameText.getText().toString())){
					symbols.add(editText.getText().toString());
					// the name is added too, so both lists stay aligned; an empty one falls back to
					// the symbol itself, as in edit mode
					String name = nameText.getText().toString();
					symbolNames.add(truncateName(name.trim().equals("") ? editText.getText().toString() : name));
					finish();
				}
				break;
			case MODE_EDIT:
				if (validate(editText.getText().toString(), nameText.getText().toString())){

					// The original symbol locates the row in both lists; if it is gone (-1)
					// nothing is replaced, but the lists are still published and the screen
					// finishes.
					int loc = symbols.indexOf(originalSymbol);
					String string1 = "location:" + loc;

					if (loc != -1) {
						symbols.remove(loc);
						symbols.add(loc, editText.getText().toString());

						// an empty name falls back to the symbol itself
						String string3 = nameText.getText().toString();
						string3 = string3.trim();
						if (string3.equals("")) {
							symbolNames.remove(loc);
							symbolNames.add(loc, truncateName(editText.getText().toString()));
						} else {
							symbolNames.remove(loc);
							symbolNames.add(loc, truncateName(nameText.getText().toString()));
						}
					}

					// These reassign the static references that UserSymbolList takes back in
					// onActivityResult.
					UserSymbolList.setSymbols(symbols);
					UserSymbolList.setSymNames(symbolNames);

					finish();
				}
				break;
			}
			break;
		case R.id.cancelButton:
			finish();
			break;
		default:
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("edittext", editText.getText().toString());
		outState.putString("nametext", nameText.getText().toString());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Checks run in order, and the first failure shows a toast: blank symbol, symbol over 30 GBK
	 * bytes, symbol already present once spaces are removed, name already present. In GBK an ASCII
	 * character takes 1 byte and a Chinese character 2, so 15 Chinese characters pass and 16 fail.
	 * If GBK is unavailable, the length check is only logged and skipped. The name check compares
	 * the raw name and skips an empty one.
	 */
	private boolean validate(String str,String name) {
		if (str == null || str.trim().equals("")) {
			showToast(getString(R.string.msg_empty_symbol));
			return false;
		}
		try {
			if(str.getBytes("GBK").length > 30) {
				showToast(getString(R.string.msg_over_max_length));
				return false;
			} 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (symbols.contains(str.replace(" ", "")) && !str.replace(" ", "").equals(originalSymbol))
		{
			showToast(getString(R.string.msg_duplicate_symbol));
			return false;
		} else if (symbolNames.contains(name) && !name.equals(originalName) && !name.equals(""))
		{
			showToast(getString(R.string.msg_duplicate_symbol));
			return false;
		}else{
			if(str.contains(" ")){
				editText.setText(str.replace(" ", ""));
			}
			return true;
		}
	}

	/**
	 * Cuts the name to at most 4 GBK bytes, looking at no more than 5 characters.
	 */
	private static String truncateName(String src) {
		// Example: for "abcdef" the prefixes up to "abcd" fit and "abcde" is 5 bytes, so "abcd" is
		// returned; for "中文名字" the second prefix is 4 bytes and the third 6, giving "中文". Strings
		// already within 4 bytes come back unchanged.
		for (int i = 0; i < 5 && i < src.length(); i++) {
			String prefix;
			try {
				prefix = src.substring(0, i + 1);
				if (prefix.getBytes("GBK").length > 4) {
					String string4 = "i:" + i;
					src = src.substring(0, i);
					break;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return src;
	}

	private void showToast(CharSequence info) {
		// One Toast is reused; below SDK 11 the visible one is cancelled before its text and
		// duration are replaced.
		if (toast != null) {
			if(SystemPropertiesReflect.getSdkVersion() < 11) {
				toast.cancel();
			}
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setText(info);
			toast.show();
		} else {
			toast = Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
