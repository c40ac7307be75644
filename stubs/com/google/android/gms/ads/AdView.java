// Stand-in for the Google Mobile Ads banner, which is not served: loadAd shows a plain placeholder, destroy clears it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request is ignored and placeholder text appears at once, while the real AdView fetches
     * an ad asynchronously over the network.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 214, 0));
    }

    /**
     * Only the text and background are cleared here, whereas the real destroy releases the ad's
     * resources.
     */
    public void destroy() {
        setText(null);
        setBackground(null);
    }
}
