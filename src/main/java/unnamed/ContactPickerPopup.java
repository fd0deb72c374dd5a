/*
 * Builds a multiple-choice contact list inside an AlertDialog attached to another window's token,
 * and flattens rootGroup plus groups into listItems for ContactListAdapter. The constructor wires
 * up the list, its adapter, the click listener that fills checkedPositions, and the Back and
 * Insert buttons. rebuildList must run after the groups are filled and before rows are shown,
 * because it creates every row view. InsertClickListener later reads checkedPositions and
 * listItems to insert text through ime, and sets result.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.sohu.inputmethod.ui.ContactItemView;

import java.util.Vector;

public final class ContactPickerPopup {
	/**
	 * Groups listed after rootGroup; each non-empty one gets its own header row.
	 */
	public Vector groups;
	public ContactGroup rootGroup;
	public AlertDialog dialog;
	public TextView titleView;
	public ImageView iconView;
	public ListView listView;
	public ContactListAdapter adapter;
	public SogouIME ime;
	public boolean singleLine;
	/**
	 * Set to 2 by InsertClickListener when Insert is pressed with nothing checked.
	 */
	public int result;
	public Vector listItems;
	public String label;
	/**
	 * Checked row positions, kept by ContactItemClickListener and read in ascending order on
	 * Insert.
	 */
	public SparseBooleanArray checkedPositions;
	public Context context;
	private LayoutInflater inflater;
	
	public ContactPickerPopup(Context context, IBinder token, SogouIME ime) {
		long beg = System.currentTimeMillis();
		this.ime = ime;
		this.context = context;
		rootGroup = new ContactGroup();
		groups = new Vector();
		listItems = new Vector();
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.contact_list, null);
		titleView = (TextView)view.findViewById(android.R.id.title);
		iconView = (ImageView)view.findViewById(android.R.id.icon);
		checkedPositions = new SparseBooleanArray();
		listView = (ListView)view.findViewById(android.R.id.list);
		adapter = new ContactListAdapter(this);
		listView.setAdapter(adapter);
		// A zero cache colour hint is transparent, so the list draws over the dialog's own
		// background while scrolling.
		listView.setCacheColorHint(0);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setDivider(this.context.getResources().getDrawable(R.drawable.divider_horizontal_dark_opaque));
		listView.setOnItemClickListener(new ContactItemClickListener(this));
		dialog = new AlertDialog.Builder(this.context)
			.create();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The caller's window token and the attached-dialog type tie the centred popup to that
		// window.
		lp.token = token;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(R.string.back), 
				new BackClickListener());
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getString(R.string.insert), 
				new InsertClickListener(this));
		
		String msg = "construcor cost" + (System.currentTimeMillis() - beg);
	}
	
	/**
	 * Example: rootGroup with two items and groups [A empty, B with one item] gives five rows:
	 * root header, two root items, B header, B item.
	 */
	public final void rebuildList() {
		long beg = System.currentTimeMillis();
		listItems.clear();
		ContactListItem item;
		// The root header appears only when other groups exist and the root has items. With no
		// other groups, root items are listed without a header.
		if (groups.isEmpty() || rootGroup.totalCount() <= 0) {
			// do nothing
		} else {
			item = new ContactListItem();
			item.type = 0;
			item.text = rootGroup.name;
			item.group = rootGroup;
			listItems.add(item);
		}
		// Root items are added whether or not a header was written above them.
		addGroupItems(rootGroup);
		for (int i = 0; i < groups.size(); i++) {
			ContactGroup group = (ContactGroup)groups.get(i);
			// Empty groups get neither a header nor rows.
			if (group.totalCount() <= 0) {
				continue;
			} else {
				item = new ContactListItem();
				item.type = 0;
				item.text = group.name;
				item.group = group;
				listItems.add(item);
				addGroupItems(group);
			}
		}
		// Views are inflated anew for every row on each rebuild. Headers become text views, and
		// other rows become ContactItemView with label and data.
		for (int i = 0; i < listItems.size(); i++) {
			item = (ContactListItem)listItems.get(i);
			if (item.type == 0) {
				item.view = (TextView)inflater.inflate(R.layout.contact_category, null);
				((TextView)item.view).setText(item.text);
			} else {
				item.view = (ContactItemView)inflater.inflate(R.layout.contact_list_item, null);
				((ContactItemView)item.view).setLabel(item.text);
				((ContactItemView)item.view).setData(item.data);
			}
		}
		String msg = ("configList cost " + (System.currentTimeMillis() - beg));
	}
	
	/**
	 * Appends a group's items by type, 1 through 5, so the rows of one group stay ordered by type.
	 */
	private void addGroupItems(ContactGroup group) {
		Vector x;
		x = group.getItemsByType(1);
		listItems.addAll(x);
		x = group.getItemsByType(2);
		listItems.addAll(x);
		x = group.getItemsByType(3);
		listItems.addAll(x);
		x = group.getItemsByType(4);
		listItems.addAll(x);
		x = group.getItemsByType(5);
		listItems.addAll(x);		
	}
}
