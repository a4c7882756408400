/*
 * Sets up and shows interstitial and banner ads from two networks, StartApp and Google Mobile Ads,
 * for one activity. init reads the ad settings from a FrameRecord, starts the StartApp SDK with a
 * random age and gender, and only when the record's type is 1 also starts Google ads and sets
 * fallbackEnabled. showInterstitial and showBanner then pick a network by fallbackEnabled, and the
 * listener callbacks of failed or closed ads start loads on the other network or the same one
 * again. The load and show methods read the ids and flags that init sets. The failure counters are
 * shared by those callback chains and reset by the two show methods.
 */
package com.altelor.photoframes.lighthouse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.Random;

import utils.FrameRecord;
import utils.NetworkChecker;

public final class AdManager {
    /**
     * When true, Google is tried first for banners and interstitials and StartApp is the other
     * network; otherwise only StartApp is used.
     */
    Boolean fallbackEnabled;
    private Context context;
    private Activity activity;
    private Boolean testMode;
    private Boolean autoInterstitialEnabled;
    private Boolean splashEnabled;
    private String accountId;
    private String appId;
    private String adServiceKey;
    private String bannerAdUnitId;
    private String interstitialAdUnitId;
    /**
     * Inclusive bounds for the random age: nextInt(35 - 18 + 1) gives 0 to 17, so age lands in 18
     * to 35.
     */
    private int minAge = 18, maxAge = 35;
    private int age;
    private NetworkChecker networkChecker = null;
    /**
     * The StartApp interstitial, replaced by each loadStartAppAd call.
     */
    private StartAppAd interstitialAd;
    /**
     * The Google interstitial, null until loadInterstitial runs; init only calls that when
     * fallbackEnabled is set, which showInterstitial relies on before calling isLoaded.
     */
    private InterstitialAd interstitial;
    private AdView bannerView;
    /**
     * Failed StartApp loads since the last show. Their failure handlers start another load only
     * while the count is under MAX_FAILED_LOADS, so with no ad to fill them the networks are not
     * asked again and again at once.
     */
    private int failedInterstitialLoads;
    /**
     * The banner counterpart of failedInterstitialLoads, reset by showBanner.
     */
    private int failedBannerLoads;
    private static final int MAX_FAILED_LOADS = 3;

    /**
     * Every flag starts false, so until init runs only StartApp paths are chosen.
     */
    public AdManager(Context context, Activity act) {
        this.context = context;
        activity = act;
        // Random targeting age in [minAge, maxAge]; its parity also picks the gender below
        age = new Random().nextInt((maxAge - minAge) + 1) + minAge;
        networkChecker = new NetworkChecker(this.context);
        fallbackEnabled = false;
        testMode = false;
        splashEnabled = false;
        autoInterstitialEnabled = false;
    }

    /**
     * Maps record fields to settings: url and thumbnail url become the account and app ids,
     * favorite turns on test mode, downloaded turns on auto interstitials, hidden turns on the
     * splash, and type 1 adds Google with key, banner id and interstitial id from local path,
     * title and file name.
     */
    public final void init(FrameRecord ad) {
        // An empty url replaces both ids with string resources; a null url is kept, since
        // "".equals(null) is false.
        if ("".equals(ad.getUrl())) {
            ad.setUrl(context.getResources().getString(R.string.s_accId));
            ad.setThumbnailUrl(context.getResources().getString(R.string.s_appId));
        }

        accountId = ad.getUrl();
        appId = ad.getThumbnailUrl();

        // These flags are only ever set to true here, so a later init with false values keeps any
        // flag an earlier call turned on.
        if (ad.getFavorite()) {
            testMode = true;
        }
        if (ad.getDownloaded()) {
            autoInterstitialEnabled = true;
        }
        if (ad.getHidden()) {
            splashEnabled = true;
        }

        // Cleared before setup and set again only in the type 1 branch, so a record of another
        // type turns the Google path off.
        fallbackEnabled = false;

        SDKAdPreferences preferences = new SDKAdPreferences();
        preferences.setAge(age);
        // Even ages give FEMALE and odd ones MALE, e.g. 24 is FEMALE and 25 is MALE.
        if (age % 2 == 0) {
            preferences.setGender(SDKAdPreferences.Gender.FEMALE);
        } else {
            preferences.setGender(SDKAdPreferences.Gender.MALE);
        }
        // Passes true as the last argument only in test mode.
        if (testMode) {
            StartAppSDK.init(activity, accountId, appId, preferences, true);
        } else {
            StartAppSDK.init(activity, accountId, appId, preferences, false);
        }
        if (!splashEnabled) {
            StartAppAd.disableSplash();
        }
        if (autoInterstitialEnabled) {
            StartAppAd.enableAutoInterstitial();
        } else {
            StartAppAd.disableAutoInterstitial();
        }

        // A StartApp load starts here in every case; for types other than 1, the load in the else
        // branch replaces this one's interstitialAd.
        loadStartAppAd();

        if (ad.getType() == 1) {
            fallbackEnabled = true;
            adServiceKey = ad.getLocalPath();
            bannerAdUnitId = ad.getTitle();
            interstitialAdUnitId = ad.getFileName();
            MobileAds.initialize(context, adServiceKey);
            loadInterstitial();
        } else {
            loadStartAppAd();
        }

    }

    public final void attachAdMobBanner(final LinearLayout layout) {
        layout.removeAllViews();
        bannerView = new AdView(context);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(bannerAdUnitId);
        final AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        layout.addView(bannerView);

        // onAdFailedToLoad is the only callback here that does anything.
        bannerView.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                // attachStartAppBanner clears the layout only when online, so offline the failed
                // Google banner stays in place.
                attachStartAppBanner(layout);
            }

            @Override
            public final void onAdOpened() {
            }

            @Override
            public final void onAdLeftApplication() {
            }

            @Override
            public final void onAdClosed() {
            }
        });
    }

    /**
     * Builds a fresh interstitial on every call. A failed load, leaving the app for the ad and
     * closing the ad each start a StartApp load.
     */
    public final void loadInterstitial() {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(interstitialAdUnitId);
        interstitial.loadAd(new AdRequest.Builder().build());

        interstitial.setAdListener(new AdListener() {

            @Override
            public final void onAdLoaded() {
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                // Google failures do not touch failedInterstitialLoads; only the StartApp load's
                // own failures count toward the limit.
                loadStartAppAd();
            }

            @Override
            public final void onAdOpened() {
            }

            @Override
            public final void onAdLeftApplication() {
                loadStartAppAd();
            }

            @Override
            public final void onAdClosed() {
                loadStartAppAd();
            }

        });
    }

    /**
     * Replaces interstitialAd on every call. Each failure, up to MAX_FAILED_LOADS since the last
     * show, starts another load at once: the Google interstitial when fallbackEnabled, otherwise
     * StartApp again.
     */
    public final void loadStartAppAd() {
        // The listener belongs to this load, but each later call replaces interstitialAd.
        interstitialAd = new StartAppAd(activity);
        interstitialAd.loadAd(StartAppAd.AdMode.AUTOMATIC,
                new AdEventListener() {

                    @Override
                    public final void onReceiveAd(Ad arg0) {

                    }

                    @Override
                    public final void onFailedToReceiveAd(Ad arg0) {
                        // Example: starting from 0, the first and second failures start another
                        // load and the third stops the chain until showInterstitial resets the
                        // count. With fallbackEnabled, the chain alternates StartApp, Google,
                        // StartApp, and only StartApp failures are counted.
                        if (++failedInterstitialLoads >= MAX_FAILED_LOADS) {
                            return;
                        }
                        if (fallbackEnabled) {
                            loadInterstitial();
                        } else {
                            loadStartAppAd();
                        }
                    }

                });
    }

    /**
     * Does nothing when offline, leaving the layout as it is. A failed banner, up to
     * MAX_FAILED_LOADS since the last show, switches to Google when fallbackEnabled, otherwise adds
     * a new StartApp banner. Exceptions are printed and dropped.
     */
    public final void attachStartAppBanner(final LinearLayout layout) {

        try {
            // The check comes before removeAllViews, so offline the current banner stays in place.
            if (networkChecker.isNetworkAvailable()) {
                layout.removeAllViews();
                layout.addView(new Banner(activity, new BannerListener() {

                    @Override
                    public final void onReceiveAd(View arg0) {
                    }

                    @Override
                    public final void onFailedToReceiveAd(View arg0) {
                        // Example: the first two failures retry and the third stops. With
                        // fallbackEnabled, a failed Google banner calls back here, so the chain
                        // alternates networks and only StartApp failures count.
                        if (++failedBannerLoads >= MAX_FAILED_LOADS) {
                            return;
                        }
                        if (fallbackEnabled) {
                            attachAdMobBanner(layout);
                        } else {
                            attachStartAppBanner(layout);
                        }
                    }

                    @Override
                    public final void onClick(View arg0) {
                    }
                }), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The count is reset before the network check, so it resets even when offline.
     */
    public final void showInterstitial() {
        failedInterstitialLoads = 0;
        try {
            if (networkChecker.isNetworkAvailable()) {

                // Auto interstitials are off while this manual show runs and are turned back on at
                // the end.
                if (autoInterstitialEnabled) {
                    StartAppAd.disableAutoInterstitial();
                }

                if (fallbackEnabled) {

                    // A loaded Google interstitial is shown; otherwise StartApp is shown and a new
                    // Google load starts.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        // The static StartAppAd.showAd shows the ad here, not the interstitialAd
                        // instance.
                        StartAppAd.showAd(activity);
                        loadInterstitial();
                    }
                } else {
                    StartAppAd.showAd(activity);
                    // A new StartApp load starts after each show without fallback, replacing
                    // interstitialAd.
                    loadStartAppAd();
                }

                if (autoInterstitialEnabled) {
                    StartAppAd.enableAutoInterstitial();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showBanner(LinearLayout layout) {
        // Reset before the network check; offline nothing else happens and the layout is left
        // unchanged.
        failedBannerLoads = 0;
        try {
            if (networkChecker.isNetworkAvailable()) {

                if (fallbackEnabled) {
                    attachAdMobBanner(layout);
                } else {
                    attachStartAppBanner(layout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
