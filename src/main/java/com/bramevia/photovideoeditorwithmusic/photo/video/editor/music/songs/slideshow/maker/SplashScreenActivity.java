/*
 * A full-screen splash screen that shows a 0 to 100 loading bar, loads the Mobile Ads interstitial
 * and native ads, and then opens LaunchPage. A background thread advances the bar and posts each
 * step to the UI thread. At 100 the page opens, unless an interstitial took over, in which case
 * the ad's dismiss or fail callback opens it. The static fields carry the ad count, the cooldown
 * timer and its finished flag, the current interstitial, and the native ad slots and list.
 * Pressing Home, Recent Apps or Back before the bar reaches 100 ends the process.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.autofittext.AutofitTextView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Counts interstitials that were dismissed or failed to show; together with timerFinished it
     * decides whether the next ad is shown.
     */
    public static int adShownCount;
    public static ArrayList<AdEntry> nativeAdSlots;
    public static List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Starts false by default, is set back to false on each timer tick, and becomes true when the
     * 55-second timer finishes.
     */
    public static boolean timerFinished;
    /**
     * Created in onCreate but only started after an interstitial closes, so it measures the
     * cooldown since the last ad.
     */
    public static CountDownTimer countDownTimer;
    public static AdRequest adRequest;
    /**
     * Holds one loaded ad at a time. It is cleared once the ad shows, so a shown ad is never shown
     * again, and it is refilled by the load callbacks.
     */
    public static InterstitialAd interstitialAd;
    DisplayMetrics displayMetrics;
    HomeKeyWatcher homeKeyWatcher;
    int progress = 0;
    /**
     * Milliseconds between bar steps: 100 steps at 40 ms take about 4 seconds with a network, and
     * at 22 ms about 2.2 seconds without.
     */
    int progressDelay;
    private ProgressBar progressBar;
    private TextView progressText;
    private Handler handler = new Handler();
    /**
     * The five slots receive one native ad each from their own loader; only setNativeAd and
     * notifyAdLoaded are called on them here.
     */
    AdEntry firstNativeAdSlot;
    AdEntry secondNativeAdSlot;
    AdEntry thirdNativeAdSlot;
    AdEntry fourthNativeAdSlot;
    AdEntry fifthNativeAdSlot;
    /**
     * Set once an interstitial is shown, so that reaching 100 percent leaves the page launch to
     * the ad callback.
     */
    boolean adShown;
    /**
     * Cleared by launchLaunchPage. Both the interstitial load callback and updateProgress check
     * it, so the page is not opened a second time.
     */
    boolean splashActive = true;
    AutofitTextView titleView1;
    AutofitTextView titleView2;
    ImageView headerImage;
    private Bitmap bitmap;
    private BitmapShader shader;

    private void showInterstitialThenLaunch() {
        if (interstitialAd != null) {
            // The callback is set before the show decision, so it is in place for whichever show
            // call happens below.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    ++SplashScreenActivity.adShownCount;
                    // Dismissing restarts the cooldown, loads a fresh ad for later, and only then
                    // opens the next page.
                    SplashScreenActivity.countDownTimer.start();
                    SplashScreenActivity.this.loadInterstitialAd();
                    SplashScreenActivity.this.launchLaunchPage();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ++SplashScreenActivity.adShownCount;
                    SplashScreenActivity.countDownTimer.start();
                    SplashScreenActivity.this.loadInterstitialAd();
                    SplashScreenActivity.this.launchLaunchPage();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    SplashScreenActivity.interstitialAd = null;
                }
            });
        }

        // Show the ad on the first launch, or again once the cooldown timer has run out
        if (!timerFinished && adShownCount == 0 || timerFinished && adShownCount > 0) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
                adShown = true;
            } else {
                // If no ad is ready, one is requested for next time and the page opens right away
                // rather than waiting.
                loadInterstitialAd();
                launchLaunchPage();
            }
        } else {
            launchLaunchPage();
        }

    }

    /**
     * Runs on the UI thread through the handler. It reads the progress field as it stands when the
     * post runs.
     */
    private void updateProgress() {
        this.progressBar.setProgress(this.progress);
        this.progressText.setText("Loading " + this.progress + " %");
        if (this.progress == 100) {
            // Opens the page only if an ad callback has not already opened it and no interstitial
            // is currently on screen.
            if (this.splashActive && !this.adShown) {
                this.launchLaunchPage();
            }
        }

    }

    /**
     * Runs off the UI thread, so sleeping here does not freeze the screen; the loop ends after the
     * step that reaches 100.
     */
    private void runProgressLoop() {
        while (this.progress < 100) {
            ++this.progress;
            this.handler.post(() -> {
                updateProgress();
            });

            try {
                Thread.sleep(this.progressDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    private void startProgressThread() {
        (new Thread(() -> {
            runProgressLoop();
        })).start();
    }

    /**
     * Unlike the load in onCreate, this callback only stores the result and never shows it, so the
     * ad waits for the next showInterstitialThenLaunch.
     */
    private void loadInterstitialAd() {
        adRequest = (new AdRequest.Builder()).build();
        InterstitialAd.load(this.getApplicationContext(), this.getString(R.string.intertitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                SplashScreenActivity.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                SplashScreenActivity.interstitialAd = ad;
            }
        });
    }

    /**
     * Each slot method builds its own loader for the same ad unit. Each fills exactly one slot and
     * tells it the ad arrived, and errors are printed instead of stopping the splash screen.
     */
    private void loadSecondNativeAd() {
        try {
            AdLoader.Builder builder2 = new AdLoader.Builder(this.getApplicationContext(), this.getString(R.string.admob_content_unit_id));
            builder2.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    try {
                        SplashScreenActivity.this.secondNativeAdSlot.setNativeAd(unifiedNativeAd);
                        SplashScreenActivity.this.secondNativeAdSlot.notifyAdLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            AdLoader adLoader2 = builder2.build();
            adLoader2.loadAd((new AdRequest.Builder()).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills slot 0 of nativeAdSlots.
     */
    private void loadFirstNativeAd() {
        try {
            AdLoader.Builder builder1 = new AdLoader.Builder(this.getApplicationContext(), this.getString(R.string.admob_content_unit_id));
            builder1.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    try {
                        SplashScreenActivity.this.firstNativeAdSlot.setNativeAd(unifiedNativeAd);
                        SplashScreenActivity.this.firstNativeAdSlot.notifyAdLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            AdLoader adLoader1 = builder1.build();
            adLoader1.loadAd((new AdRequest.Builder()).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills slot 3.
     */
    private void loadFourthNativeAd() {
        try {
            AdLoader.Builder builder4 = new AdLoader.Builder(this.getApplicationContext(), this.getString(R.string.admob_content_unit_id));
            builder4.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    try {
                        SplashScreenActivity.this.fourthNativeAdSlot.setNativeAd(unifiedNativeAd);
                        SplashScreenActivity.this.fourthNativeAdSlot.notifyAdLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            AdLoader adLoader4 = builder4.build();
            adLoader4.loadAd((new AdRequest.Builder()).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills slot 2.
     */
    private void loadThirdNativeAd() {
        try {
            AdLoader.Builder builder3 = new AdLoader.Builder(this.getApplicationContext(), this.getString(R.string.admob_content_unit_id));
            builder3.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    try {
                        SplashScreenActivity.this.thirdNativeAdSlot.setNativeAd(unifiedNativeAd);
                        SplashScreenActivity.this.thirdNativeAdSlot.notifyAdLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            AdLoader adLoader3 = builder3.build();
            adLoader3.loadAd((new AdRequest.Builder()).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills slot 4.
     */
    private void loadFifthNativeAd() {
        try {
            AdLoader.Builder builder5 = new AdLoader.Builder(this.getApplicationContext(), this.getString(R.string.admob_content_unit_id));
            builder5.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    try {
                        SplashScreenActivity.this.fifthNativeAdSlot.setNativeAd(unifiedNativeAd);
                        SplashScreenActivity.this.fifthNativeAdSlot.notifyAdLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            AdLoader adLoader5 = builder5.build();
            adLoader5.loadAd((new AdRequest.Builder()).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests up to five native ads in one call, separate from the slots, and appends each
     * arrival to the static list. Nothing here clears that list.
     */
    private void preloadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this.getApplicationContext(), this.getString(R.string.admob_content_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                try {
                    SplashScreenActivity.nativeAds.add(unifiedNativeAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAds((new AdRequest.Builder()).build(), 5);
    }

    /**
     * Builds a new list on every call, so the list's index order (0 to 4) matches first to fifth.
     * Each load runs on its own, so the slots may fill in any order.
     */
    private void initNativeAdSlots() {
        nativeAdSlots = new ArrayList<>();
        nativeAdSlots.add(this.firstNativeAdSlot = new AdEntry());
        nativeAdSlots.add(this.secondNativeAdSlot = new AdEntry());
        nativeAdSlots.add(this.thirdNativeAdSlot = new AdEntry());
        nativeAdSlots.add(this.fourthNativeAdSlot = new AdEntry());
        nativeAdSlots.add(this.fifthNativeAdSlot = new AdEntry());
        this.loadFirstNativeAd();
        this.loadSecondNativeAd();
        this.loadThirdNativeAd();
        this.loadFifthNativeAd();
        this.loadFourthNativeAd();
    }

    private void launchLaunchPage() {
        // Cleared before anything else, so a callback arriving during the transition will not open
        // the page again.
        this.splashActive = false;
        Intent intent = new Intent(this, LaunchPage.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing removes the splash from the back stack, so Back on LaunchPage does not return
        // here.
        this.finish();

        try {
            // The receiver is no longer needed once the splash closes; a failure here is only
            // printed.
            this.homeKeyWatcher.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Before 100 the process ends. From 100 on, Back does nothing, because the super method is
        // never called.
        if (this.progress < 100) {
            System.exit(0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_splash_screen);
        this.homeKeyWatcher = new HomeKeyWatcher(this);
        List<String> testDeviceIds = new ArrayList<>();
        // Both IDs are marked as test devices for all later ad requests, so this must come before
        // any load.
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add(this.getString(R.string.test_device));
        RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
        configurationBuilder.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(configurationBuilder.build());
        MobileAds.initialize(this);
        adRequest = (new AdRequest.Builder()).build();
        InterstitialAd.load(this, this.getString(R.string.intertitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("ContentValues", loadAdError.getMessage());
                SplashScreenActivity.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                SplashScreenActivity.interstitialAd = ad;
                // An ad that arrives while the splash is still showing is displayed right away.
                // One that arrives after the page opened is only kept in the static field.
                if (SplashScreenActivity.this.splashActive) {
                    SplashScreenActivity.this.showInterstitialThenLaunch();
                }

            }
        });
        // Counts down 55 seconds, ticking every 50 ms; it is not started here.
        countDownTimer = new CountDownTimer(55000L, 50L) {
            @Override
            public void onTick(long millis) {
                SplashScreenActivity.timerFinished = false;
            }

            @Override
            public void onFinish() {
                SplashScreenActivity.timerFinished = true;
            }
        };
        ConnectivityManager connMgr = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Native ads are loaded only when a network connection exists or is being made; the longer
        // 40 ms step gives them time to arrive.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            try {
                this.initNativeAdSlots();
                this.preloadNativeAds();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.progressDelay = 40;
        } else {
            this.progressDelay = 22;
        }

        this.displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.titleView1 = (AutofitTextView) this.findViewById(R.id.tv1);
        this.titleView1.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/f3.ttf"));
        this.titleView2 = (AutofitTextView) this.findViewById(R.id.tv2);
        this.titleView2.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/f3.ttf"));
        this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.t21);
        this.shader = new BitmapShader(this.bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        // Software rendering is used so the bitmap shader paints the text glyphs.
        this.titleView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.titleView1.getPaint().setShader(this.shader);
        this.titleView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.titleView2.getPaint().setShader(this.shader);
        this.headerImage = (ImageView) this.findViewById(R.id.iv1);
        ViewGroup.LayoutParams imageViewLayParams = this.headerImage.getLayoutParams();
        // The header takes 40% of screen height; for example, 2000 pixels tall gives 800.
        imageViewLayParams.height = (int) (this.displayMetrics.heightPixels * 0.4D);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        this.progressText = (TextView) this.findViewById(R.id.progress_status);
        (new Handler()).postDelayed(() -> {
            // The progress thread starts after one step's delay, by which time the views above are
            // set up.
            startProgressThread();
        }, this.progressDelay);
        // Leaving the app while the splash is still loading quits the process
        this.homeKeyWatcher.setOnHomeKeyListener(new HomeKeyWatcher.OnHomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                if (SplashScreenActivity.this.progress < 100) {
                    System.exit(0);
                }

            }

            @Override
            public void onRecentAppsPressed() {
                if (SplashScreenActivity.this.progress < 100) {
                    System.exit(0);
                }

            }
        });

        try {
            // A failure to register is only printed, and the splash screen continues without the
            // Home and Recent Apps checks.
            this.homeKeyWatcher.register();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
