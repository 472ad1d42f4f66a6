/*
 * Builds one view pager page per program credit, showing the credit's name, part, wiki extract, a
 * flipper of wiki images and a button that opens the credit's wiki page in a web view fragment.
 * instantiateItem picks one of two image layouts from the screen scale and orientation: half-size
 * images with the extract flowing around them, or full-size images with the extract placed below.
 * The first image of each page is loaded with a listener that raises the flipper's minimum height
 * once it arrives. updatePageHolder separately recolours dot indicators in the supplied layout,
 * using pre to remember the last active dot.
 */
package com.yo.tv.adapter.viewPagerAdapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.engage.ProgramCredit;
import com.yo.tv.database.model.engage.WikiImageList;
import com.yo.tv.fragments.GoogleWebViewFragment;
import com.yo.tv.utils.ActivityUtil;
import com.yo.tv.utils.FlowTextHelper;
import com.yo.tv.utils.Util;
import com.yo.tv.utils.ViewUtils;
import com.yo.tv.view.ImageViewResize;
import com.yo.tv.view.ImageViewResizeHalf;

import java.util.ArrayList;

public class WikiPagerAdapter extends PagerAdapter {
	private Context ctx;
	private ArrayList<ProgramCredit> pages;
	private LayoutInflater inflater;
	/**
	 * View id of the dot last made white; updatePageHolder turns it grey again unless it is -1.
	 */
	private int pre = 0;
	private LinearLayout pageholder;
	
	public WikiPagerAdapter(Context ctx, ArrayList<ProgramCredit> object,LinearLayout pageholder) {
		this.ctx = ctx;
		this.pageholder = pageholder;
		this.pages = object;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with no parent, so the root's layout params from the XML are not applied; the
		// view is attached to container further down.
		View convertView = inflater.inflate(R.layout.engage_fragment_wikipage_item,null);
		
		TextView fullname = (TextView) convertView.findViewById(R.id.fullname);
		TextView partname = (TextView) convertView.findViewById(R.id.partname);
		TextView details = (TextView) convertView.findViewById(R.id.details);
		Button wikibutton = (Button) convertView.findViewById(R.id.wikibutton);
		ViewFlipper pics = (ViewFlipper) convertView.findViewById(R.id.pics);

		ProgramCredit page = pages.get(position);
		fullname.setText(page.getFullCreditName());
        partname.setText(page.getPartName());
        // A null extract leaves details with the layout's own text.
        if(page.getWiki().getExtract()!=null){
        	details.setText(ViewUtils.fromHtml(page.getWiki().getExtract()));
        }
    	
        ArrayList<WikiImageList> wikiImages = page.getWiki().getWikiImages();
		
		// The half-size branch runs unless the scale is 1, or the scale is 2 in landscape. For
		// example, scale 2 in portrait gives half-size, scale 2 in landscape gives full-size, and
		// scale 1 gives full-size.
		if ( Util.getScaleOfScreen(ctx) != 1 && !( Util.getScaleOfScreen(ctx) == 2 && Singleton.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			if(wikiImages.size()>0){
				pics.setVisibility(View.VISIBLE);
	        	for(int i = 0;i<wikiImages.size();i++){
	    			ImageViewResizeHalf additionalImage = (ImageViewResizeHalf) ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.engage_fragment_wikipage_image_half, null);
	    			String AdditionalFile = wikiImages.get(i).getUrl();
	    			// Each URL becomes one child of the flipper. This branch adds the child before
	    			// loading starts; the full-size branch adds it after.
	    			pics.addView(additionalImage);
	    			if(i==0){
	    				// Only the first image carries the flipper as its tag and gets the
	    				// listener, so onLoadingComplete can cast the tag back to ViewFlipper. The
	    				// other images load without a callback.
	    				additionalImage.setTag(pics);
	    				ImageLoader.getInstance().displayImage(AdditionalFile, additionalImage,imageLoadingListener);
	    			}else{
	    				ImageLoader.getInstance().displayImage(AdditionalFile, additionalImage);
	    			}
	        	}
				// half-size images: let the extract text flow around them
				FlowTextHelper.tryFlowTextHalf(page.getWiki().getExtract(), details, ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), 0);
			}else{
				pics.setVisibility(View.GONE);
			}
		}
		else{
			if(wikiImages.size()>0){
				
				
	        	pics.setVisibility(View.VISIBLE);
	        	
	        	for(int i = 0;i<wikiImages.size();i++){
	    			ImageViewResize additionalImage = (ImageViewResize) ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.engage_fragment_wikipage_image, null);
	    			String AdditionalFile = wikiImages.get(i).getUrl();
	    			if(i==0){
	    				additionalImage.setTag(pics);
	    				ImageLoader.getInstance().displayImage(AdditionalFile, additionalImage,imageLoadingListener);
	    			}else{
	    				ImageLoader.getInstance().displayImage(AdditionalFile, additionalImage);
	    			}
	    			
	    			pics.addView(additionalImage);
	    		}
	        	
	        	/*
	        	 * when there are images, place the details text below the pics flipper
	        	*/
	        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) details.getLayoutParams();
	        	// The cast above requires details to sit in a RelativeLayout. The rule is added
	        	// only when images exist, so a page without images keeps details at its layout
	        	// position.
	        	lp.addRule(RelativeLayout.BELOW,R.id.pics);
	        	details.setLayoutParams(lp);
	        	
	        }else{
	        	pics.setVisibility(View.GONE);
	        }
		}

        // The page id travels as the button's tag; the click listener reads it back with
        // String.valueOf to build the URL.
        wikibutton.setTag(page.getWiki().getPageId());
        wikibutton.setOnClickListener(wikiClickListener);
		
		// The view itself is returned as the page key, which is why isViewFromObject compares by
		// identity and destroyItem can remove it directly.
		container.addView(convertView, 0);
		return convertView;
	}

	/**
	 * One instance serves every page's button, since it depends only on the clicked view's tag.
	 * The tag is formatted into the wiki_page string resource, then passed as the "url" argument
	 * of a new GoogleWebViewFragment, which is switched in with an empty tag.
	 */
	private View.OnClickListener wikiClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GoogleWebViewFragment googleFragment = new GoogleWebViewFragment();
			Bundle args = new Bundle();
			args.putString("url", Singleton.getInstance().getContext().getResources().getString(R.string.wiki_page, String.valueOf(v.getTag())));
			googleFragment.setArguments(args);
			ActivityUtil.switchEngageFragment(googleFragment, "", v.getContext());
		}
	};
	
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	/**
	 * Looks up dots by view id inside pageholder, so the values passed in must be the ids of the
	 * dots. Example: with pre 2 and now 3, dot 2 turns grey, dot 3 turns white, and pre becomes 3.
	 */
	public void updatePageHolder(int now){
        	if(pre!=-1){
        		ImageView previous = ((ImageView)pageholder.findViewById(pre));
	        	previous.setBackgroundResource(R.drawable.grey_dot);
        	}
        	ImageView active = ((ImageView)pageholder.findViewById(now));
        	active.setBackgroundResource(R.drawable.white_dot);
        	pre = now;
        }
	
	/**
	 * Only completion does anything; start, failure and cancel are ignored, so a failed first
	 * image leaves the flipper's minimum height unchanged.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// view is the first image of a page, whose tag instantiateItem set to its flipper.
			ViewFlipper temp = (ViewFlipper) view.getTag();
			// keep the flipper at least as tall as the first loaded image
			temp.setMinimumHeight(view.getHeight());
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
		
}
