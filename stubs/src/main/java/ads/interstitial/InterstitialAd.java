package ads.interstitial;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for an ad network's interstitial ad: ads are not rebuilt here. It fetches nothing;
 * load() makes it ready, show() puts up a plain "Ad" placeholder once per load, and destroy() ends
 * it for good.
 */
public class InterstitialAd {
    private final Context context;
    private boolean ready;
    private boolean destroyed;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void load() {
        ready = !destroyed;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            Toast.makeText(context, "Ad", Toast.LENGTH_LONG).show();
        }
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
