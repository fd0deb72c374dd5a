package unnamed;

/**
 * Reports disabled item names joined by ';', e.g. A off, B on, C off gives "A;C". Does nothing
 * without a callback.
 */
final class SaveSelectionThread extends Thread {
	
	private HotDictManager owner;

	SaveSelectionThread(HotDictManager owner){
		this.owner = owner;
	}
	public final void run() {
		if (owner.callback != null) {
			boolean checked;	
			StringBuffer selection = new StringBuffer();
			int count = owner.recommendItems.size();
			for (int index = 0; index < count; index++) {
				checked = owner.recommendItems.get(index).isEnabled();
				if (!checked) {
					selection.append(owner.recommendItems.get(index).getAppName());
					if (index != count - 1) {
						selection.append(";");
					}
				}
			}
			owner.callback.onSelectionSaved(selection.toString());
		}
	}
}
