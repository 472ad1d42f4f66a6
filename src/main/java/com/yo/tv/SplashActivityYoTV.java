/*
 * Splash screen that reuses MainActivity's startup sequence and shows a full-screen image while it
 * runs. It sets its layout before calling the parent's onCreate, which inflates it, and loads the
 * image only when it is the task root, since otherwise the parent has already finished.
 */
package com.yo.tv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.utility.android.base.cache.Globals;

public class SplashActivityYoTV extends MainActivity {
    private ImageView splashImage;
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayout(R.layout.load_screen);
        super.onCreate(savedInstanceState);

        if (isTaskRoot()) {
            splashImage = (ImageView) findViewById(R.id.loadimage);
            bitmap = BitmapFactory
                    .decodeResource(getResources(), R.drawable.load_screen);
            if (!bitmap.isRecycled()) {
                splashImage.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics setup runs only when Google Play services report SUCCESS.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            Globals.getInstance().setupAnalytics();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            // The view is cleared before recycling so it never draws a recycled bitmap; bitmap is
            // still null if the activity was not the task root.
            splashImage.setImageDrawable(null);
            bitmap.recycle();
            System.gc();
        }

    }

}
