// Stand-in for the support MediaRouteActionProvider (mediarouter is not served): puts a MediaRouteButton in the action bar; no cast device is ever found.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return new MediaRouteButton(getContext());
    }
}
