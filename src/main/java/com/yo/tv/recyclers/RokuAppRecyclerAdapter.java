/*
 * Lists the apps of one Roku device in a RecyclerView, each row showing the app title and an icon
 * fetched from the device, and launches the app when its row is tapped. The device's base URL is
 * read once in the constructor and reused for every icon URL. The app ID travels from the bound
 * row to the click handler through a view tag, and the handler passes it, with the device name, to
 * the shared universal remote.
 */
package com.yo.tv.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.IPRemote.rokudevices.RokuDevice;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.RokuApp;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class RokuAppRecyclerAdapter extends RecyclerView.Adapter<RokuAppRecyclerAdapter.RokuAppViewHolder> {

    public static final String ROKU_ICON_QUERY_STRING = "query/icon/";
    public ArrayList<RokuApp> rokuApps;
    public String deviceName;
    public String iconBaseUrl;
    private View.OnClickListener appClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activateApp((String) v.getTag(R.string.roku_app_id));
        }
    };

    public RokuAppRecyclerAdapter(ArrayList<RokuApp> rokuApps, String device) {
        this.rokuApps = rokuApps;
        this.deviceName = device;
        // Looked up only here; if the remote returns an empty URL, onBindViewHolder loads no icons
        // at all.
        iconBaseUrl = Singleton.getInstance().getmUniversalRemote().getBaseUrl(device);
    }

    @Override
    public RokuAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.base_fragment_remote_app_list_item, parent, false);

        return new RokuAppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RokuAppViewHolder holder, int position) {
        holder.appTitle.setText(rokuApps.get(position).getAppTitle());
        holder.itemView.setOnClickListener(appClickListener);
        // The key is a resource ID, as View.setTag(int, Object) requires, and appClickListener
        // reads the same key to find the app to launch.
        holder.itemView.setTag(R.string.roku_app_id, rokuApps.get(position).getAppID());
        // For a base URL B and app ID 12, the icon is fetched from Bquery/icon/12.
        if (!Util.isEmpty(iconBaseUrl))
            ImageLoader.getInstance().displayImage(iconBaseUrl + ROKU_ICON_QUERY_STRING + rokuApps.get(position).getAppID(), holder.appIcon);
    }

    @Override
    public int getItemCount() {
        return rokuApps.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // After detaching, later binds attach a null listener, so those rows stop launching apps.
        appClickListener = null;
    }

    @Override
    public void onViewRecycled(RokuAppViewHolder holder) {
        super.onViewRecycled(holder);

        // The listener is set again on the next bind, so clearing it here only affects views
        // waiting in the pool.
        holder.itemView.setOnClickListener(null);
    }

    private void activateApp(String appID) {
        Singleton.getInstance().getmUniversalRemote().execute(deviceName, 0, RokuDevice.LAUNCH, appID, null);
    }

    static class RokuAppViewHolder extends RecyclerView.ViewHolder {
        public TextView appTitle;
        public ImageView appIcon;

        public RokuAppViewHolder(View itemView) {
            super(itemView);
            appTitle = (TextView) itemView.findViewById(R.id.appTitle);
            appIcon = (ImageView) itemView.findViewById(R.id.appIcon);
        }
    }
}
