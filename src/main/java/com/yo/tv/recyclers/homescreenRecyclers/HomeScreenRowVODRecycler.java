/*
 * Shows a row of video-on-demand providers on the home screen. Each cell has a banner and a name,
 * plus a small download badge when the provider's app is judged not installed. The list comes from
 * the caller, or the three-argument constructor reads it on a worker and passes it to add() on the
 * UI thread before refreshing the adapter. A provider counts as installed when its URI schema
 * contains "com." and has a launch intent, or when its schema parses to a URI that some activity
 * resolves. Tapping a cell hands a search fragment for that provider to the take-over callback;
 * tapping the badge re-checks installation first.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.fragments.solrFragments.HomeScreenAppSearchFragment;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenRowVODRecycler extends HomeScreenRowRecycler {

    private static final String TAG = HomeScreenRowVODRecycler.class.getSimpleName();
    private HomeScreenRecycler.HomeScreenTakeOver takeOver;
    private ArrayList<VODProvider> vods;

    /**
     * Repeats the install check at click time, so an app installed since binding opens its search
     * screen instead of the store. A null schema leaves isAppInstalled false, which sends the tap
     * down the store path.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VODProvider vodProvider = (VODProvider) v.getTag(R.string.vodObject);
            boolean isAppInstalled = false;
            if (vodProvider.getUriSchema() != null) {
                if (vodProvider.getUriSchema().contains("com.")) {
                    Intent launchIntent = Singleton.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(vodProvider.getUriSchema());
                    if (launchIntent != null)
                        isAppInstalled = true;
                    else
                        isAppInstalled = false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vodProvider.getUriSchema()));
                    List<ResolveInfo> activities = v.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    if (activities.size() > 0) isAppInstalled = true;
                    else isAppInstalled = false;
                }
            }
            if (isAppInstalled) {
                // The flag is set on the shared provider object without notifying the adapter, so
                // the badge only changes on the next bind.
                vodProvider.setInstalled(true);
                takeOver.takeOver(null, null, 1, HomeScreenAppSearchFragment.newInstance(vodProvider));
            } else {
                vodProvider.setInstalled(false);
                // The store intent is started only if an activity resolves it, which avoids
                // ActivityNotFoundException. With no store URL the tap does nothing.
                if (vodProvider.getGooglePlayStoreUrl() != null) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vodProvider.getGooglePlayStoreUrl()));
                    List<ResolveInfo> activities = v.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    if (activities.size() > 0)
                        v.getContext().startActivity(intent);
                }

            }
        }
    };

    /**
     * A tap on the cell itself always opens the search fragment, whatever the installed flag says.
     */
    private View.OnClickListener vodOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VODProvider vodProvider = (VODProvider) v.getTag(R.string.vodObject);
            takeOver.takeOver(null, null, 1, HomeScreenAppSearchFragment.newInstance(vodProvider));
        }
    };

    public HomeScreenRowVODRecycler(Context context, HomeScreenConfig config, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
        super(context, config);
        this.vods = new ArrayList<>();
        this.takeOver = takeOver;
        // The row starts with zero items and fills once LoadDataIn has posted add() and the
        // refresh.
        ThreadPoolManager.getInstance().ScheduleWorker(new LoadDataIn());
    }

    public HomeScreenRowVODRecycler(Context context, HomeScreenConfig config, ArrayList<VODProvider> vodProviders, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
        super(context, config);
        this.takeOver = takeOver;
        // The caller's list becomes the backing list, so later add() calls append to that same
        // object, and installed flags on these providers are not recomputed here.
        this.vods = vodProviders;
    }

    @Override
    public int getItemCount() {
        return vods.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        VODProvider vodProvider = vods.get(position);

        if (vodProvider.getVodBannerURL() != null) {
            viewHolder.searchMainImage.setVisibility(View.VISIBLE);
            viewHolder.searchMainImage.setTag(R.string.image_url, vodProvider.getVodBannerURL());
            ImageLoader.getInstance().displayImage(vodProvider.getVodBannerURL(), viewHolder.searchMainImage);
        }

        // The badge is shown only for providers not installed. Its tag carries the provider so
        // downloadClickListener can read it back.
        if (vodProvider.isInstalled()) {
            viewHolder.channelLogo.setVisibility(View.GONE);
        } else {
            viewHolder.channelLogo.setVisibility(View.VISIBLE);
            String drawableFile = "drawable://2130838111";
            ImageLoader.getInstance().displayImage(drawableFile, viewHolder.channelLogo);
            viewHolder.channelLogo.setTag(R.string.vodObject, vodProvider);
            viewHolder.channelLogo.setTag(R.string.image_url, drawableFile);
            viewHolder.channelLogo.setOnClickListener(downloadClickListener);
        }
        viewHolder.programTitle.setText(vodProvider.getVodProviderName());
        viewHolder.programTitle.setVisibility(View.VISIBLE);
        viewHolder.programTitleBackground.setVisibility(View.VISIBLE);
        // This tag is how vodOnClickListener learns which provider was tapped.
        viewHolder.frontView.setTag(R.string.vodObject, vodProvider);
        viewHolder.frontView.setOnClickListener(vodOnClickListener);
    }

    /**
     * Runs package manager queries and changes the backing list, so LoadDataIn calls it on the UI thread. It does not notify,
     * so the caller must. Providers with a null schema keep their current installed flag.
     */
    public void add(ArrayList<VODProvider> result) {
        // Uses the same schema test as downloadClickListener. Every provider is appended,
        // including those whose schema is null.
        for (VODProvider vodProvider : result) {
            if (vodProvider.getUriSchema() != null) {
                if (vodProvider.getUriSchema().contains("com.")) {
                    Intent launchIntent = Singleton.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(vodProvider.getUriSchema());
                    vodProvider.setInstalled((launchIntent != null) ? true : false);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vodProvider.getUriSchema()));
                    List<ResolveInfo> activities = Singleton.getInstance().getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    vodProvider.setInstalled((activities.size() > 0) ? true : false);
                }
            }
            vods.add(vodProvider);
        }
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing both listeners means a holder rebound for an installed provider, whose badge is
        // only hidden, keeps no badge listener from its previous item.
        holder.frontView.setOnClickListener(null);
        holder.channelLogo.setOnClickListener(null);
    }

    /**
     * add() and the refresh are posted to the UI thread. The refresh is skipped when the list
     * is still empty.
     */
    private class LoadDataIn implements Runnable {
        @Override
        public void run() {
            // The shared provider list is read on the worker thread, and only the list change and
            // the notify are posted to the UI thread.
            final ArrayList<VODProvider> providers = Singleton.getInstance().getVodProviders();
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    add(providers);
                    if (vods.size() > 0) {
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        // Drops the take-over callback and both listeners so the row keeps no reference to the
        // hosting screen. Binding after this attaches null listeners.
        takeOver = null;
        downloadClickListener = null;
        vodOnClickListener = null;
    }

    @Override
    public ArrayList<VODProvider> getItems() {
        // Returns the live backing list rather than a copy.
        return vods;
    }

    /**
     * The row has no back view, request or timer work, because its list is loaded once at
     * construction.
     */
    @Override
    public void setupBackView(SearchViewHolder searchViewHolder) {

    }

    @Override
    public void makeRequest() {

    }

    @Override
    public void timerUpdateMethod() {

    }

}
