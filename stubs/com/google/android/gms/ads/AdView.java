// Stand-in for Google Mobile Ads' AdView: the ad service is not served here.
// It shows no ad and, empty under wrap_content, takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing in this stub; the real AdView requests and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
