/*
 * Shows one image, loaded from a URL through the ImageLoader library, as an engage pager page. The
 * URL is put in the arguments by newInstance and saved in onSaveInstanceState. The saved copy
 * takes priority in onActivityCreated. The paging, scrolling and back hooks do nothing because the
 * page has no list.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;

public class ImagesFragment extends EngageFragment {

    public static final String TAG = ImagesFragment.class.getSimpleName();

    String url;
    View rootLayout;
    ImageView image;

    public static ImagesFragment newInstance(String url) {
        ImagesFragment updatedSearchFragment = new ImagesFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        updatedSearchFragment.setArguments(args);
        return updatedSearchFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The URL is saved with the state, so after recreation it can be read without the
        // arguments.
        bundle.putString("url", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.engage_fragment_images, container, false);
        image = (ImageView) rootLayout.findViewById(R.id.image);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        // Nothing is loaded if the fragment is not attached. If neither bundle has a URL, url
        // stays null and is still passed to displayImage.
        if (isAdded()) {
            if (bundle != null)
                url = bundle.getString("url");
            else if (getArguments() != null)
                url = getArguments().getString("url");
            ImageLoader.getInstance().displayImage(url, image);
        }
    }

    @Override
    public void OnPageShown() {

    }

    @Override
    public String getClassTag() {
        return TAG;
    }

    @Override
    public void scrollRecyclerView(int delta) {
    }

    @Override
    public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks) {

    }

    @Override
    public int getScrollPosition() {
        // Always 0, because the page has no scrollable list.
        return 0;
    }

    @Override
    public void OnPageLeft() {
    }

    @Override
    public void resetScroll() {
    }

    @Override
    public boolean backPressedAction() {
        // Never consumes back.
        return false;
    }

    @Override
    public void matchEngageTabPosition(int scrollPositionDeltaCurrent, int scrollPositionDeltaMax) {
    }

}
