/*
 * Builds a banner-sized AdView in code and returns it as the fragment's whole view. The ad unit id
 * and keyword come from the shared AdSettings instance, and loading starts before the view is
 * attached.
 */
package app.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads.interstitial.AdSettings;

/**
 * The banner ad of a screen, shown in its admobView container.
 */
public class AdFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdView adView = new AdView(requireContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdSettings.sharedInstance().adMobId);
        // String.valueOf turns the keywords value into one string, which is added as a single
        // keyword.
        adView.loadAd(new AdRequest.Builder().addKeyword(String.valueOf(AdSettings.sharedInstance().keywords)).build());
        return adView;
    }
}
