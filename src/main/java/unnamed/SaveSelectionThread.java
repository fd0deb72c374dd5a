/*
 * Background thread that joins the app names of disabled recommend items, in list order, with
 * semicolons and passes the result to the owner's callback. Nothing runs without a callback.
 */
package unnamed;

final class SaveSelectionThread extends Thread {
	
	private HotDictManager owner;

	SaveSelectionThread(HotDictManager owner){
		this.owner = owner;
	}
	public final void run() {
		if (owner.callback != null) {
			boolean checked;	
			StringBuffer selection = new StringBuffer();
			int count = owner.adItems.size();
			for (int index = 0; index < count; index++) {
				checked = ((RecommendItem) owner.adItems.get(index)).isEnabled();
				if (!checked) {
					// Separators go only between names, so no disabled items yields an empty
					// string.
					if (selection.length() > 0) {
						selection.append(";");
					}
					selection.append(((RecommendItem) owner.adItems.get(index)).getAppName());
				}
			}
			owner.callback.onSelectionSaved(selection.toString());
		}
	}
}
