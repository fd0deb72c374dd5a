/*
 * Feeds the panel's list view with an optional ad header row followed by one row per entry of the
 * panel's appList. getView recycles rows through a ViewHolder stored as the view tag. It fills in
 * the icon, name, description and size, and styles the download button by the app's status. Icons
 * come from the loader's cache, or are fetched asynchronously while a default icon is shown. Every
 * button shares one ItemButtonClickListener and carries its appList index as its view id, which
 * that listener reads back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.settings.apprecommend.AppIconSyncLoader;
import com.sohu.inputmethod.settings.apprecommend.AppIconSyncLoader.OnIconLoadListener;
import com.sohu.inputmethod.settings.apprecommend.RecommendApkFileDownloaderManager;
import com.sohu.inputmethod.settings.apprecommend.RecommendAppInfo;

/**
 * 功能描述：应用推荐列表的适配器
 *
 */
public final class RecommendListAdapter extends BaseAdapter {
    /**
     * Package-visible so ItemButtonClickListener can reach the panel's list, handler and
     * downloader manager through it.
     */
    final AppRecommendView panel;

    /**
     * One listener instance serves every row's button; rows are told apart only by the button's
     * id.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Passed with every async icon request made from getView.
     */
    private OnIconLoadListener iconLoadListener;

    /**
     * Scratch value holding the appList index computed by the latest getView call for an app row.
     */
    private int dataPosition = 0;

    public RecommendListAdapter(AppRecommendView panel) {
        itemClickListener = new ItemButtonClickListener(this);
        iconLoadListener = new AppIconLoadListener(this);
        this.panel = panel;
    }

    /**
     * 功能描述：get listView counter
     *
     */
    public final int getCount() {
        // The count is the number of app entries plus one for the ad header. For example, 5 apps
        // with the header shown give 6 rows, and a null list with the header shown gives 1.
        int count = 0;
        if (panel.appList != null) {
            count = panel.appList.size();
        }
        if (panel.adHeaderShown) {
            count++;
        }
        return count;
    }

    public Object getItem(int position) {
        return null;
    }

    /**
     * 功能描述：Get item id by position from Listview
     *
     */
    public final long getItemId(int position) {
        // Ids are plain list positions, so they shift when the header is shown or hidden.
        return position;
    }

    /**
     * 功能描述：Draw View
     *
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        int pos = position;
        ViewHolder holder = null;
        String log = "draw position:" + position;
        AppRecommendView.logDebug();
        switch (getItemViewType(pos)) {
            // 广告条目类型
            case 0: {
                // The ad row reuses panel.adView whenever it exists and ignores the recycled
                // convertView; createAdView is called only while adView is null.
                if (panel.adView == null) {
                    convertView = AppRecommendView.createAdView(panel);
                } else {
                    convertView = panel.adView;
                }
                break;
            }
            // 普通应用推荐类型
            case 1: {
                // 广告条目占据了第一项的位置，广告之上的应用从第二项开始
                dataPosition = panel.adHeaderShown ? position - 1 : position;
                // Every app row built here gets a tag, so an untagged recycled view is replaced by
                // a newly inflated one. The holder caches each child lookup, so later binds skip
                // findViewById.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = panel.inflater.inflate(R.layout.app_recommend_download_item,
                            null);

                    holder = new ViewHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.app_recommend_icon);
                    holder.title = (TextView) convertView.findViewById(R.id.app_recommend_name);
                    holder.summary = (TextView) convertView
                            .findViewById(R.id.app_recommend_decription);
                    holder.sizeText = (TextView) convertView.findViewById(R.id.app_recommend_size);

                    holder.container = (LinearLayout) convertView
                            .findViewById(R.id.app_recommend_download_button);
                    holder.thumbnail = (ImageView) convertView
                            .findViewById(R.id.app_recommend_download_button_image);
                    holder.versionText = (TextView) convertView
                            .findViewById(R.id.app_recommend_download_button_text);
                    holder.actionText = (TextView) convertView
                            .findViewById(R.id.app_recommend_list_item_bg);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                RecommendAppInfo info = panel.appList.get(dataPosition);
                // The icon cache key is built from the package name, version code and icon URL.
                String key = AppIconSyncLoader.assembleAppIconMapKey(info.packageName,
                        info.versionCode, info.appIconUrl);
                // 先填充本地缓存的图标（若缓存中不存在，则先显示默认的图标，并启动工作线程加载)
                Bitmap icon = panel.iconSyncLoader.getCachedBitmap(key);
                if (icon != null) {
                    Drawable draw = new BitmapDrawable(icon);
                    holder.icon.setBackgroundDrawable(draw);
                } else {
                    holder.icon.setBackgroundResource(R.drawable.recommend_app_default_icon);
                    // The request is tagged with the list position pos, not with the appList
                    // index.
                    panel.iconSyncLoader.loadIconAsync(pos, info.appIconUrl, info.packageName,
                            info.versionCode, iconLoadListener);
                }

                holder.title.setText(info.appName);

                holder.summary.setText(info.appBriefDesc);
                holder.sizeText.setText(info.appSize);

                // Each status sets the button image, clickability, label text and colour, and
                // whether actionText shows. Statuses 1 and 6 leave the button unclickable, and an
                // unknown status keeps whatever the recycled row last showed.
                switch (info.appStatus) {
                    case 0: {
                        holder.thumbnail.setBackgroundResource(R.drawable.recommend_app_download);
                        holder.container.setClickable(true);
                        holder.versionText.setTextColor(panel.context.getResources().getColor(
                                R.color.recommend_app_button_text_color));
                        holder.versionText.setText(panel.context
                                .getString(R.string.app_recommend_download));
                        holder.actionText.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: { // 等待状态
                        holder.thumbnail
                                .setBackgroundResource(R.drawable.recommend_app_downloading);
                        holder.container.setClickable(false);
                        // This waiting style matches the one the click listeners apply directly to
                        // a visible row, so a later redraw does not change its look.
                        holder.versionText.setTextColor(panel.appContext.getResources().getColor(
                                R.color.recommend_app_button_text_color));
                        holder.versionText.setText(panel.appContext
                                .getString(R.string.app_recommend_waiting_download));
                        holder.actionText.setVisibility(View.GONE);
                        break;
                    }
                    case 2: { // 正在下载
                        holder.thumbnail
                                .setBackgroundResource(R.drawable.recommend_app_downloading);
                        holder.container.setClickable(true);
                        // Progress is looked up by download URL each time the row is drawn.
                        ProgressRange progress = panel.downloaderManager.getProgress(
                                info.appDownloadUrl);
                        // The row shows 0% until the manager reports progress.
                        String text = "0%";
                        if (progress != null) {
                            int curr = progress.downloaded;
                            int total = progress.total;
                            // The helper takes the total first and the downloaded amount second.
                            text = RecommendApkFileDownloaderManager.getDownloadProgressShowText(total, curr);
                        }
                        holder.versionText.setTextColor(panel.context.getResources().getColor(
                                R.color.recommend_app_progress_text_color));
                        holder.versionText.setText(text);
                        holder.actionText.setVisibility(View.GONE);
                        break;
                    }
                    // A tap on a downloading button leaves the app in this state, labelled as
                    // continue download.
                    case 3: { // 下载已取消
                        holder.thumbnail.setBackgroundResource(R.drawable.recommend_app_download);
                        holder.container.setClickable(true);
                        holder.versionText.setTextColor(panel.context.getResources().getColor(
                                R.color.recommend_app_button_text_color));
                        holder.versionText.setText(panel.context
                                .getString(R.string.app_recommend_continue_download));
                        holder.actionText.setVisibility(View.GONE);
                        break;
                    }
                    case 4: { // 已下载
                        holder.thumbnail.setBackgroundResource(R.drawable.recommend_app_install);
                        holder.container.setClickable(true);
                        holder.versionText.setTextColor(panel.context.getResources().getColor(
                                R.color.recommend_app_button_text_color));
                        holder.versionText.setText(panel.context
                                .getString(R.string.app_recommend_need_install));
                        holder.actionText.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 5: { // 等待更新
                        holder.thumbnail.setBackgroundResource(R.drawable.recommend_app_update);
                        holder.container.setClickable(true);
                        holder.versionText.setTextColor(panel.context.getResources().getColor(
                                R.color.recommend_app_button_text_color));
                        holder.versionText.setText(panel.context
                                .getString(R.string.app_recommend_need_update));
                        holder.actionText.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 6: { // 已安装
                        holder.thumbnail
                                .setBackgroundResource(R.drawable.recommend_app_has_install);
                        holder.container.setClickable(false);
                        holder.versionText.setTextColor(panel.context.getResources().getColor(
                                R.color.recommend_app_button_text_color));
                        holder.versionText.setText(panel.context
                                .getString(R.string.app_recommend_has_install));
                        holder.actionText.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        break;
                }

                // The button's id becomes its appList index; for example, row position 3 with the
                // header shown gives id 2. ItemButtonClickListener reads the id back and adds 1
                // for the header. The container no longer carries its layout id, so later access
                // goes through the holder.
                holder.container.setId(dataPosition);
                holder.container.setOnClickListener(itemClickListener);

                break;
            }
            default:
                break;
        }// switch

        return convertView;
    }

    public int getItemViewType(int position) {
        // With the header shown, only position 0 is type 0; without it, every row is type 1. Both
        // values stay below getViewTypeCount, as list views require.
        return panel.adHeaderShown ? (position == 0 ? 0 : 1) : 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

}
