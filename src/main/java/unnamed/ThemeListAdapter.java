/*
 * Feeds the theme list view row by row. Each row holds up to the tab's column count of themes from
 * the tab's theme list. An ad row sits at the top in portrait when an ad exists, and a loading row
 * sits at the end until loading finishes. getCount works out the row total, getItemViewType maps a
 * position to ad (0), theme row (1) or loading row (2), and getView fills the matching view. Theme
 * rows reuse the ArrayList of ThemeItemViewHolder kept as the row view's tag. Each preview and
 * delete tag takes its theme's list index as view id, which DeleteClickListener reads back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.ThemeListManagerTab;

import java.io.File;
import java.util.ArrayList;

public final class ThemeListAdapter
extends BaseAdapter {
	final ThemeListManagerTab tab;
	/**
	 * Each getCount call resets this value, and getItemViewType reads it to find the last row, so
	 * it relies on getCount having run first.
	 */
	private int rowCount = 0;
	int selectedIndex = -1;
	/**
	 * Holds a bitmap only while loadPreview decodes a non-recommended preview; releasePreview
	 * recycles anything left.
	 */
	private Bitmap previewBitmap = null;
	private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
	private View.OnClickListener itemClickListener = new ThemeItemClickListener(this);
	private View.OnLongClickListener itemLongClickListener = new ThemeItemLongClickListener(this);

	public ThemeListAdapter(ThemeListManagerTab themeListManagerTab) {
		this.tab = themeListManagerTab;
	}

	@Override
	public final int getCount() {
		this.rowCount = 0;
		if (ThemeListManagerTab.getThemeList(this.tab) == null) return this.rowCount;
		if (ThemeListManagerTab.getThemeList(this.tab).size() == 0) return this.rowCount;
		// Rounds up so a partial row still counts. E.g. 10 themes in 4 columns give ceil(2.5) = 3
		// rows, plus 1 loading row before loading ends, plus 1 ad row in portrait, for 5.
		this.rowCount = (int)Math.ceil((double)ThemeListManagerTab.getThemeList(this.tab).size() / ThemeListManagerTab.getColumnCount(this.tab));
		if (!ThemeListManagerTab.isLoadFinished(this.tab)) {
			this.rowCount = 1 + this.rowCount;
		}
		if (ThemeListManagerTab.isLandscape(this.tab)) return this.rowCount;
		if (!ThemeListManagerTab.hasAd(this.tab)) return this.rowCount;
		if (this.tab.adInfo == null) return this.rowCount;
		this.rowCount = 1 + this.rowCount;
		return this.rowCount;
	}

	@Override
	public final Object getItem(int position) {
		// Rows are not backed by a single item, so there is no item or stable id.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final int getItemViewType(int position) {
		// 2: loading footer in the last row, 0: ad in the first row, 1: a row of themes
		if (!ThemeListManagerTab.isLoadFinished(this.tab) && (this.rowCount == 0 || position == this.rowCount - 1)) {
			return 2;
		}
		if (!ThemeListManagerTab.isLandscape(this.tab) && position == 0 && ThemeListManagerTab.hasAd(this.tab) && this.tab.adInfo != null) return 0;
		return 1;
	}

	@Override
	public final int getViewTypeCount() {
		return 3;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup) {
		switch (this.getItemViewType(position)) {
			case 0: {
				// The ad view is built on first use and reused afterwards, whatever recycled view
				// is passed in.
				if (ThemeListManagerTab.getAdLayout(this.tab) == null) {
					view = ThemeListManagerTab.createAdItemView(this.tab);
					return view;
				}
				view = ThemeListManagerTab.getAdLayout(this.tab);
				// Without an ad drawable, showRestartPrompt is called with the preview path and
				// the ad layout is returned as it is.
				if (ThemeListManagerTab.getAdDrawable(this.tab) == null) {
					ThemeListManagerTab.showRestartPrompt(this.tab, ThemeListManagerTab.getPreviewPath(this.tab));
					return view;
				}
				break;
			}
			case 2: {
				// The loading row is likewise created once and reused.
				if (ThemeListManagerTab.getRefreshLayout(this.tab) == null) {
					view = ThemeListManagerTab.createRefreshLayout(this.tab);
					return view;
				}
				view = ThemeListManagerTab.getRefreshLayout(this.tab);
				return view;
			}
			case 1: {
				ArrayList<ThemeItemViewHolder> arrayList;
				int row = position;
				// the ad takes the first row
				if (!ThemeListManagerTab.isLandscape(this.tab) && ThemeListManagerTab.hasAd(this.tab) && this.tab.adInfo != null) {
					row = position - 1;
				}
				// A recycled view is reused only when its tag list matches the current column
				// count; otherwise its items are recycled and a fresh theme_row is inflated and
				// tagged.
				if (view != null && view.getTag() != null && ((ArrayList)view.getTag()).size() == ThemeListManagerTab.getColumnCount(this.tab)) {
					arrayList = (ArrayList)view.getTag();
					for (ThemeItemViewHolder themeItemViewHolder : arrayList) {
						int id = themeItemViewHolder.squarePreview.getId();
						// A holder never bound keeps View.NO_ID (-1), and an id beyond the list
						// refers to no theme, so both are skipped.
						if (id == -1 || id >= ThemeListManagerTab.getThemeList(this.tab).size()) continue;
						ThemeListManagerTab.isItemOffscreen(this.tab, id);
					}
				} else {
					ThemeListManagerTab.recycleItemViews(view);
					ThemeListManagerTab.setPreviewLayout(this.tab, (RelativeLayout)ThemeListManagerTab.getInflater(this.tab).inflate(R.layout.theme_row, null, false));
					view = ThemeListManagerTab.getPreviewLayout(this.tab);
					arrayList = ThemeListManagerTab.buildThemeRow(this.tab, row, view);
					view.setTag(arrayList);
				}
				int column = 0;
				for (ThemeItemViewHolder themeItemViewHolder : arrayList) {
					// Maps a slot to its list index, e.g. 3 columns, row 2, column 1 gives 7;
					// slots past the list end are hidden below.
					int index = column + ThemeListManagerTab.getColumnCount(this.tab) * row;
					if (index < ThemeListManagerTab.getThemeList(this.tab).size()) {
						ThemeInfo themeInfo = (ThemeInfo)ThemeListManagerTab.getThemeList(this.tab).get(index);
						themeInfo.position = index;
						themeInfo.row = row;
						themeItemViewHolder.itemLayout.setVisibility(View.VISIBLE);
						if (themeInfo.isCurrent) {
							themeItemViewHolder.installTag.setVisibility(View.VISIBLE);
							// The current theme's index and row are recorded on the tab as it is
							// drawn.
							ThemeListManagerTab.setInstalledIndex(this.tab, themeInfo.position);
							ThemeListManagerTab.setLastIndex(this.tab, themeInfo.row);
						} else {
							themeItemViewHolder.installTag.setVisibility(View.GONE);
						}
						if (themeInfo.isRecommend) {
							themeItemViewHolder.recommendTag.setVisibility(View.VISIBLE);
						} else {
							themeItemViewHolder.recommendTag.setVisibility(View.GONE);
						}
						// Shows a delete tag only in edit mode, and only for a theme that is not
						// current, not recommended and whose themeKey is not empty.
						if (ThemeListManagerTab.isEditModeActive(this.tab) && !themeInfo.isCurrent && !themeInfo.isRecommend && !themeInfo.themeKey.equals("")) {
							themeItemViewHolder.deleteTag.setVisibility(View.VISIBLE);
							themeItemViewHolder.deleteTag.setId(index);
							themeItemViewHolder.deleteTag.setOnClickListener(this.deleteClickListener);
						} else {
							themeItemViewHolder.deleteTag.setVisibility(View.GONE);
						}
						themeItemViewHolder.squarePreview.setId(index);
						themeItemViewHolder.squarePreview.setOnClickListener(this.itemClickListener);
						themeItemViewHolder.squarePreview.setOnLongClickListener(this.itemLongClickListener);
						if (themeItemViewHolder.nameView != null && themeItemViewHolder.nameAdditionView != null) {
							ThemeListManagerTab.setThemeName(this.tab, themeItemViewHolder.nameView, themeItemViewHolder.nameAdditionView, themeInfo.name);
						}
						// While the tab needs a refresh, previews show the warning image and
						// needsPreviewUpdate marks the holder for a later load; ThemeHandler case
						// 10 clears that flag.
						if (!ThemeListManagerTab.isNeedsRefresh(this.tab)) {
							if (ThemeListManagerTab.needsPreviewLoad(themeInfo)) {
								ThemeListManagerTab.loadSquarePreview(themeInfo);
							}
							themeItemViewHolder.needsPreviewUpdate = false;
							this.loadPreview(themeItemViewHolder.squarePreview, themeInfo);
						} else {
							themeItemViewHolder.needsPreviewUpdate = true;
							themeItemViewHolder.squarePreview.setBackgroundResource(R.drawable.warning);
						}
					} else {
						themeItemViewHolder.itemLayout.setVisibility(View.GONE);
						themeItemViewHolder.needsPreviewUpdate = false;
					}
					++column;
				}
				break;
			}
		}
		return view;
	}

	/**
	 * Recommended themes read squarePicName straight under path, others under path plus "/res/". A
	 * cached previewDrawable is reused while its bitmap is live. If the file is missing, any
	 * cached drawable is used, or else the warning image.
	 */
	public final void loadPreview(ImageView imageView, ThemeInfo themeInfo) {
		if (imageView == null) {
			return;
		}
		String string;
		File file;
		if (themeInfo.isRecommend) {
			string = themeInfo.path + themeInfo.squarePicName;
			file = new File(string);
			if (!file.isDirectory() && file.exists()) {
				if (themeInfo.previewDrawable != null && ((BitmapDrawable)themeInfo.previewDrawable).getBitmap() != null && !((BitmapDrawable)themeInfo.previewDrawable).getBitmap().isRecycled()) {
					imageView.setBackgroundDrawable(themeInfo.previewDrawable);
					return;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(string);
				themeInfo.previewDrawable = new BitmapDrawable(bitmap);
				imageView.setBackgroundDrawable(themeInfo.previewDrawable);
				return;
			} else {
				if (themeInfo.previewDrawable != null) {
					imageView.setBackgroundDrawable(themeInfo.previewDrawable);
					return;
				}
				imageView.setBackgroundResource(R.drawable.warning);
				return;
			}
		} else {
			// E.g. path "/t/blue" and squarePicName "sq.png" give "/t/blue/res/sq.png".
			string = themeInfo.path + "/res/" + themeInfo.squarePicName;
			String logMessage = "The previewPath = " + string;
			ThemeListManagerTab.noOp();
			file = new File(string);
			if (!file.isDirectory() && file.exists()) {
				if (themeInfo.previewDrawable != null && ((BitmapDrawable)themeInfo.previewDrawable).getBitmap() != null && !((BitmapDrawable)themeInfo.previewDrawable).getBitmap().isRecycled()) {
					imageView.setBackgroundDrawable(themeInfo.previewDrawable);
					return;
				}
			} else {
				if (themeInfo.previewDrawable != null) {
					imageView.setBackgroundDrawable(themeInfo.previewDrawable);
					return;
				}
				imageView.setBackgroundResource(R.drawable.warning);
				return;
			}
			// Recycles a bitmap left in the field before it is replaced by the new decode.
			if (this.previewBitmap != null) {
				this.previewBitmap.recycle();
			}
			this.previewBitmap = BitmapFactory.decodeFile(string);
			themeInfo.previewDrawable = new BitmapDrawable(this.previewBitmap);
			imageView.setBackgroundDrawable(themeInfo.previewDrawable);
			// The field is cleared rather than recycled, because the new drawable and the
			// ThemeInfo cache still use the bitmap.
			this.previewBitmap = null;
			return;
		}
	}

	/**
	 * Recycles any bitmap still held and clears the field; after a completed loadPreview the field
	 * is already null.
	 */
	public final void releasePreview() {
		if (this.previewBitmap != null) {
			this.previewBitmap.recycle();
		}
		this.previewBitmap = null;
	}
}
