// Stand-in for the ad service's banner view (stubs/, see README): the layouts hold it, and no ad
// ever loads into it, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real banner fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }

    // With no ad loaded, the banner takes no room.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
