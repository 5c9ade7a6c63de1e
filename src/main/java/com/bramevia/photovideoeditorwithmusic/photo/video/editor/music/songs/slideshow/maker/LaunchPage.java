/*
 * Runs the app's home screen: a native ad banner, a floating popup native ad, a grid of
 * promotional apps, menu cards and a navigation drawer. onCreate wires the views and listeners,
 * shows a native ad preloaded by SplashScreenActivity or loads a new one, and starts FetchAdsTask
 * when online. That task saves its result to adsFilePath, then parseAdsJson fills mainAds for
 * AdsAdapter and loadPlayStoreLink sets the static playStoreLink. onResume shows the more-apps
 * entries only once that file exists. Interstitial state is shared through static fields of
 * SplashScreenActivity, and the create and saved cards first check storage permissions.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.creations.New_Gallery;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.exit_adds.AdItem;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.exit_adds.ExitAddsActivity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.exit_adds.Exit_activity;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.ratedialog.RateDialog2;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.TransitionStyle;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.adapter.ThemeAdapter;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.custom_galry_multiple.GalleryActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchPage extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    MyApplication app;
    private Intent shareIntent;
    /**
     * Set to true by loadPopupAd when a popup ad arrives; setupPopup's button renders
     * popupNativeAd only once this is set.
     */
    public static boolean adLoaded;
    /**
     * The ad shown in the popup overlay. Each new popup load destroys the previous ad before
     * replacing it, so only one is held at a time.
     */
    public static NativeAd popupNativeAd;
    Animation popupAnimation;
    FrameLayout popupAdPlaceholder;
    ImageView addImage, popupImage;
    /**
     * Filled by loadPlayStoreLink from the saved ads file; while it is null, the more-apps card
     * and drawer entry do nothing.
     */
    public static String playStoreLink;
    LinearLayout adsDisplayLayout, rateUsCardLayout, shareCardLayout, moreAppsCardLayout;
    private LinearLayout popupButton;
    CardView createNameCard, savedPicsCard, messagesCard, reminderCard, moreAppsCard;
    RelativeLayout createNameCardLayout, savedPicsCardLayout, popupLayout;
    RecyclerView adsRecyclerView;
    private ShimmerFrameLayout shimmerLayout;
    private TextView adHintText;
    /**
     * Path of the saved promotional-ads file, set in onCreate. onResume and onBackPressed treat
     * the file's existence as the sign that a fetch result has been saved.
     */
    public String adsFilePath;
    private Dialog permissionDialog;
    private FrameLayout adPlaceholder;
    TextView adLoadText;
    /**
     * Only 0 is ever assigned in this class; with 0, requestStoragePermission puts the app name
     * into the dialog text.
     */
    private int permissionMode;
    private NativeAd nativeAd;
    /**
     * allAds holds every entry of the saved file's all_ads array; mainAds is the ordered subset
     * named by one category and is what AdsAdapter displays.
     */
    ArrayList<AdItem> allAds = new ArrayList<>();
    ArrayList<AdItem> mainAds = new ArrayList<>();
    /**
     * Remote JSON that FetchAdsTask downloads and saveAdsConfig writes to adsFilePath.
     */
    String adsUrl = "https://firebasestorage.googleapis.com/v0/b/promo-ads.example/o/adds%2Fpramotionaladds.txt?alt=media&token";
    /**
     * Measured once in onCreate; onResume reuses it to size the cards from the screen width, so it
     * must be set before the first onResume.
     */
    DisplayMetrics displayMetrics;
    /**
     * Blocks repeated taps on the popup button while the overlay is open; onKeyDown resets it when
     * back closes the overlay.
     */
    private boolean popupShown = false;



    /**
     * Requests a fresh native ad for the banner slot. When the ad loads, it inflates ad_unified2,
     * fills it with populateAdView and replaces the placeholder's content. Until then the fallback
     * image is hidden and the loading text stays visible. onCreate uses this when no loaded ad
     * preloaded by SplashScreenActivity is available.
     */
    private void loadContentAd(final FrameLayout placeholder) {
        try {
            addImage.setVisibility(View.GONE);

            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    try {
                        // The previous native ad is passed to destroy() before the reference to it is
                        // replaced, so only one loaded ad is held at a time.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        // The cast needs the root of ad_unified2 to be a NativeAdView.
                        // showAdInFrame instead looks it up by R.id.ad, which also finds the root
                        // when the root carries that id.
                        NativeAdView adsRender = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified2, null);
                        populateAdView(ad, adsRender);
                        placeholder.removeAllViews();
                        placeholder.addView(adsRender);
                        adLoadText.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a native ad for the floating popup button. On arrival it sets adLoaded and shows
     * either the ad's icon bitmap with the looping scale animation or, when the ad has no usable
     * icon, the app icon with its frame animation. It then makes the button visible and clickable.
     * onKeyDown calls this again each time the overlay closes, so a fresh ad brings the button
     * back.
     */
    private void loadPopupAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                try {
                    adLoaded = true;
                    Bitmap icon = extractBitmap(ad);
                    if (icon != null) {
                        popupImage.setImageBitmap(icon);
                        adHintText.setVisibility(View.GONE);
                        popupButton.startAnimation(popupAnimation);
                    } else {
                        // The cast that follows requires app_icon to be an animation-list
                        // drawable; if it is not, the catch skips the remaining steps and the
                        // button stays hidden.
                        popupImage.setImageResource(R.drawable.app_icon);
                        popupButton.clearAnimation();
                        adHintText.setVisibility(View.GONE);
                        ((AnimationDrawable) popupImage.getDrawable()).start();
                    }
                    if (popupNativeAd != null) {
                        popupNativeAd.destroy();
                    }
                    popupNativeAd = ad;
                    popupButton.setVisibility(View.VISIBLE);
                    popupButton.setEnabled(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The AdListener overrides nothing, so a failed load leaves the button hidden, as
        // setupPopup set it.
        AdLoader adLoader = builder.withAdListener(new AdListener() {})
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Called when a storage permission is missing. If the system would show no rationale for
     * either permission, as after the user chose not to be asked again, it opens this app's
     * settings page with a hint toast. Otherwise it shows permissions_dialog, whose allow button
     * requests both permissions again and whose not-now button just closes it.
     */
    @SuppressLint("SetTextI18n")
    private void requestStoragePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(LaunchPage.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(LaunchPage.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + getPackageName()));
            // These flags keep the settings screen out of this app's back stack and the recents
            // list, so leaving it returns the user to this screen.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(i);
            Toast.makeText(LaunchPage.this, "Click on Permissions and Allow Permissions", Toast.LENGTH_LONG).show();

        } else {

            permissionDialog = new Dialog(LaunchPage.this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);
            TextView notNow = permissionDialog.findViewById(R.id.notnow);
            TextView storagePermission = permissionDialog.findViewById(R.id.dialogtext);

            if (permissionMode == 0) {
                storagePermission.setText("Allow " + getResources().getString(R.string.app_name) + " to Access Permissions");
            }

            TextView allow = permissionDialog.findViewById(R.id.continue1);
            notNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    permissionDialog.dismiss();
                }
            });
            allow.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onClick(View v) {
                    String PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Request code 0, as in onCreate. onRequestPermissionsResult is empty, so
                    // after granting, the user taps the card again to go on.
                    ActivityCompat.requestPermissions(LaunchPage.this, PERMISSIONS, 0);
                    permissionDialog.dismiss();
                }
            });

            permissionDialog.show();
        }
    }

    /**
     * Writes the downloaded text to adsFilePath with the platform default charset of getBytes,
     * replacing any earlier copy. Errors are only logged; parseAdsJson and loadPlayStoreLink,
     * which run next, then read whatever file is on disk, if any.
     */
    private void saveAdsConfig(String content) {
        // save the downloaded ads config to disk
        FileOutputStream fos = null;
        try {
            File f = new File(adsFilePath);
            // Creates the hidden .AppDreams folder the first time. Without it, the
            // FileOutputStream below would fail.
            f.getParentFile().mkdirs();
            if (f.exists())
                f.delete();
            fos = new FileOutputStream(f);
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when the write throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the ad icon as a bitmap, or null when the ad has no icon or the icon has no
     * drawable; a null result makes loadPopupAd show the app icon instead. The cast requires the
     * drawable to be a BitmapDrawable.
     */
    private Bitmap extractBitmap(NativeAd ad) {
        NativeAd.Image icon = ad.getIcon();
        if (icon == null) return null;
        Drawable drawable = icon.getDrawable();
        if (drawable == null) return null;
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Binds the popup views, hides the button until an ad arrives and the overlay until the button
     * is tapped, and starts loadPopupAd. The first tap stops the button's animation, hides the
     * button and shows the overlay. If an ad has loaded, it also renders popupNativeAd there with
     * populateStoreAdView.
     */
    private void setupPopup() {
        popupButton = findViewById(R.id.popupButton);
        popupAdPlaceholder = findViewById(R.id.popup_adplaceholder);
        popupLayout = findViewById(R.id.layoutContainer);
        popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        popupImage = findViewById(R.id.popUpImageView);
        adHintText = findViewById(R.id.ad_hint);

        popupButton.setVisibility(View.GONE);
        // An empty listener still makes the overlay clickable, so it consumes taps instead of
        // passing them to the cards beneath it.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        popupLayout.setVisibility(View.INVISIBLE);
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!popupShown) {
                    // Cancel, reset and clearAnimation together stop the endlessly repeating scale
                    // and detach it, so the hidden button stops animating.
                    popupAnimation.cancel();
                    popupAnimation.reset();
                    popupButton.clearAnimation();
                    popupButton.setVisibility(View.GONE);
                    popupButton.setEnabled(false);
                    popupLayout.setVisibility(View.VISIBLE);
                    popupShown = true;

                    if (popupLayout.getVisibility() != View.VISIBLE) return;

                    if (adLoaded) {
                        View popupRender = getLayoutInflater().inflate(R.layout.ad_unified_popup, null);
                        NativeAdView adView = popupRender.findViewById(R.id.ad);

                        populateStoreAdView(LaunchPage.popupNativeAd, adView);

                        popupAdPlaceholder.removeAllViews();
                        popupAdPlaceholder.addView(popupRender);
                    }

                }
            }

        });

        // Infinite repeat makes the ad_scale animation pulse the button for as long as it waits to
        // be tapped.
        popupAnimation.setRepeatCount(Animation.INFINITE);
        loadPopupAd();
    }

    /**
     * True only for a network that is already connected; one that is still connecting counts as
     * offline here, unlike the isConnectedOrConnecting test in onCreate.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Loads the next interstitial into SplashScreenActivity.interstitialAd, the static slot that
     * the create card reads. A failed load stores null there, so a later tap on that card opens
     * GalleryActivity without an ad. The request object is also kept in
     * SplashScreenActivity.adRequest.
     */
    private void loadInterstitialAd() {


        SplashScreenActivity.adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), getString(R.string.intertitial_id), SplashScreenActivity.adRequest,

                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        SplashScreenActivity.interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        SplashScreenActivity.interstitialAd = interstitialAd;
                    }
                });

    }

    /**
     * Opens a mail chooser addressed to the support address, with a short prompt as the body. The
     * subject starts with the app name and joins the device manufacturer and model, the release,
     * and the name of the Build.VERSION_CODES field at index SDK_INT. For manufacturer M, model X
     * and release 13 it reads Model-M(X), a line break, then Version-13( plus that field name and
     * a closing parenthesis.
     */
    private void sendFeedbackEmail() {
        try {
            String subject = "Model-" + Build.MANUFACTURER + "(" + Build.MODEL + ")" + "\n";
            // If SDK_INT is not a valid index into that field array, the outer catch only logs and
            // no chooser opens.
            subject += "Version-" + Build.VERSION.RELEASE + "(" + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName() + ")";
            try {

                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + "-" + "\n" + subject);
                email.putExtra(Intent.EXTRA_TEXT, "Please write your feedback  :-)");
                email.setType("text/html");
                // setPackage restricts the send intent to one mail app package; if starting it
                // throws, a retry toast is shown.
                email.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(email, "Send mail"));

            } catch (Exception e) {
                Toast.makeText(this, "Request failed try again", Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds a native ad to a NativeAdView whose layout holds media, headline, body, call-to-action
     * and icon views. Body and button become INVISIBLE and keep their space when the ad lacks
     * them, while a missing icon becomes GONE. A missing view or wrong view type throws into the
     * catch before setNativeAd, so the ad is not registered.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            // Image children added inside the MediaView get adjustViewBounds, so their height
            // follows the image's aspect ratio.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {

                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });


            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            // Registered last, after every asset view has been assigned and filled.
            adView.setNativeAd(nativeAd);
            adLoadText.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Popup version of populateAdView, used for the ad_unified_popup layout. It also binds price,
     * store and star rating, each made INVISIBLE when the ad lacks it, and it adds no listener to
     * the MediaView. The rating is passed to a RatingBar as a float.
     */
    private void populateStoreAdView(NativeAd nativeAd, NativeAdView adView) {

        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            adView.setNativeAd(nativeAd);
            adLoadText.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads the saved ads file, rebuilds allAds from its all_ads array, turns the comma-separated
     * app_numbers of the named category into mainAds, and installs a new AdsAdapter. Numbers are
     * taken in the listed order, and each takes the first entry with that number. For example,
     * app_numbers 3,1,9 with entries 1 and 3 gives [3, 1], and 9 is skipped. Parts are not
     * trimmed, so a space before 1 stops it from matching entry 1.
     */
    public void parseAdsJson(String category) {
        try {
            // allAds is emptied before anything can fail, but mainAds is replaced only after the
            // category is read, so on a bad file the grid keeps its previous list.
            allAds = new ArrayList<>();
            File f = new File(adsFilePath);
            StringBuilder fileContents = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(f));
            String line;
            while ((line = reader.readLine()) != null) {
                fileContents.append(line).append('\n');
            }
            reader.close();
            String str_response = fileContents.toString();
            JSONObject baseJson = new JSONObject(str_response);
            JSONArray all_ads = baseJson.getJSONArray("all_ads");
            for (int i = 0; i < all_ads.length(); i++) {
                JSONObject menuJson = all_ads.getJSONObject(i);
                String app_number = menuJson.getString("app_number");
                String app_name = menuJson.getString("app_name");
                String app_icon_link = menuJson.getString("app_icon_link");
                String app_play_store_link = menuJson.getString("app_play_store_link");
                AdItem adItem = new AdItem();
                adItem.setAppName(app_name);
                adItem.setAppIconLink(app_icon_link);
                adItem.setAppNumber(app_number);
                adItem.setAppPlayStoreLink(app_play_store_link);
                allAds.add(adItem);
            }
            JSONObject baseJson1 = new JSONObject(str_response);
            JSONObject main_ads = baseJson1.getJSONObject(category);
            String app_numbers = main_ads.getString("app_numbers");
            String[] app_numbersstring = app_numbers.split(",");
            mainAds = new ArrayList<>();
            for (int i = 0; i < app_numbersstring.length; i++) {
                String appNumber = app_numbersstring[i];
                for (int j = 0; j < allAds.size(); j++) {
                    AdItem adItem = allAds.get(j);
                    if (adItem.getAppNumber().equals(appNumber)) {
                        mainAds.add(adItem);
                        break;
                    }
                }
            }
            // AdsAdapter reads mainAds on every call; a new adapter makes the grid rebind against
            // the new list.
            adsRecyclerView.setAdapter(new AdsAdapter());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the saved file and sets playStoreLink from the Playstorename array. Each entry
     * overwrites the one before, so with two entries the second one's link wins. An empty array,
     * or a read or parse error, leaves the previous value, possibly null.
     */
    public void loadPlayStoreLink() {
        try {
            File f = new File(adsFilePath);
            StringBuilder fileContents = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(f));
            String line;
            while ((line = reader.readLine()) != null) {
                fileContents.append(line).append('\n');
            }
            reader.close();
            String str_response = fileContents.toString();
            JSONObject baseJson = new JSONObject(str_response);
            JSONArray storeEntries = baseJson.getJSONArray("Playstorename");
            for (int j = 0; j < storeEntries.length(); j++) {
                JSONObject jsonobj = storeEntries.getJSONObject(j);
                playStoreLink = jsonobj.getString("app_play_store_link");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders an already loaded ad, such as the one preloaded by SplashScreenActivity, into the
     * banner placeholder, replacing its content and hiding the fallback image.
     */
    public void showAdInFrame(FrameLayout placeholder, NativeAd nativeAd) {
        try {
            View adsRender = getLayoutInflater().inflate(R.layout.ad_unified2, null);
            populateAdView(nativeAd, (NativeAdView) adsRender.findViewById(R.id.ad));
            placeholder.removeAllViews();
            placeholder.addView(adsRender);
            placeholder.invalidate();
            addImage.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles drawer items. Home closes the drawer, rate opens the rate dialog, more opens
     * playStoreLink when online, share offers the share text through a chooser, feedback calls
     * sendFeedbackEmail, and exit brings the home screen forward without finishing this activity.
     * Returning false keeps the tapped item from being shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.homen:
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.rate_nav:
                try {
                    showRateDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.more_nav:
                // When online but playStoreLink is still null, as before the first fetch finishes,
                // this item does nothing.
                if (isNetworkAvailable(this)) {
                    try {
                        if (playStoreLink != null) {
                            Uri packlink = Uri.parse(playStoreLink);
                            Intent moreapps = new Intent(Intent.ACTION_VIEW);
                            moreapps.setData(packlink);
                            startActivity(moreapps);
                        }

                    } catch (Exception e) {
                        if (playStoreLink != null) {
                            Uri packlink = Uri.parse(playStoreLink);
                            Intent moreapps = new Intent(Intent.ACTION_VIEW);
                            moreapps.setData(packlink);
                            startActivity(moreapps);
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(this, "No Internet Connecion ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_nav:
                try {
                    String share_title = getString(R.string.share_title);
                    String share_prefix_text = getString(R.string.share_text_prefix);
                    String share_body = getString(R.string.share_text_content);
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, share_title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, share_prefix_text + share_body);
                    startActivity(Intent.createChooser(shareIntent, getTitle()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.feedback:
                try {
                    sendFeedbackEmail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.exit:
                // ACTION_MAIN with CATEGORY_HOME brings up the launcher; this activity stays in
                // its task.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
        }
        return false;
    }

    /**
     * With the drawer open, back only closes it. Otherwise it sets MyApplication.isExiting,
     * cancels notification id 1001 and opens an exit screen: ExitAddsActivity when online and a
     * fetched ads file exists, else Exit_activity. The activity is finished here only when
     * starting that screen throws.
     */
    @Override
    public void onBackPressed() {
        // The drawer is looked up again instead of using the drawerLayout field; both come from
        // R.id.drawer_layout.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            MyApplication.isExiting = true;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final int notificationId = 1001;
            notificationManager.cancel(notificationId);
            try {
                File adsJson = new File(adsFilePath);
                if (isNetworkAvailable(LaunchPage.this)) {
                    if (adsJson.exists()) {
                        Intent intent = new Intent(getApplicationContext(), ExitAddsActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), Exit_activity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), Exit_activity.class);
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Order matters: views are found before use, displayMetrics is measured before the cards are
     * sized, and adsFilePath is set before onResume reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_page);
        app = MyApplication.getInstance();
        String PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        // Both storage permissions are requested on every start. The result callback is empty, so
        // the cards check the grant again when tapped.
        ActivityCompat.requestPermissions(LaunchPage.this, PERMISSIONS, 0);
        addImage = findViewById(R.id.addimage);
        adLoadText = findViewById(R.id.adload);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Banner choice: when online, the first slot preloaded by SplashScreenActivity is shown if
        // it has loaded, otherwise loadContentAd requests an ad. When offline, the ad slot is
        // hidden and the fallback image is shown.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            if (SplashScreenActivity.nativeAdSlots != null && SplashScreenActivity.nativeAdSlots.size() > 0) {
                AdEntry adEntry = SplashScreenActivity.nativeAdSlots.get(0);
                if (adEntry.isLoaded()) {
                    adLoadText.setVisibility(View.GONE);
                    addImage.setVisibility(View.GONE);
                    showAdInFrame(adPlaceholder, adEntry.getNativeAd());
                } else {
                    if (activeNetwork.isConnectedOrConnecting()) {
                        loadContentAd(adPlaceholder);
                    }
                }
            } else {
                if (activeNetwork.isConnectedOrConnecting()) {
                    loadContentAd(adPlaceholder);
                }
            }

        } else {
            adPlaceholder.setVisibility(View.GONE);
            addImage.setVisibility(View.VISIBLE);
            adLoadText.setVisibility(View.GONE);
        }

        // Wrapped so that a failure in the popup setup does not stop the rest of onCreate.
        try {
            setupPopup();
        } catch (Exception e) {
            e.printStackTrace();
        }


        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Video Maker");
        toolbar.setTitleTextColor(Color.parseColor("#000000"));


        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmerLayout);
        adsDisplayLayout = findViewById(R.id.ads_disp);

        // The shimmer stands in for the promotional grid until FetchAdsTask's result hides it;
        // when offline, the whole section is hidden instead.
        if (isNetworkAvailable(LaunchPage.this)) {
            shimmerLayout.startShimmer();
        } else {
            adsDisplayLayout.setVisibility(View.GONE);
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
        }


        Animation rightScaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rightscale);
        Animation leftScaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.leftscale);
        // One scale animation is shared by all five cards. Each click replaces its listener, so
        // only the most recently tapped card's action runs.
        final Animation scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        createNameCard = (CardView) findViewById(R.id.create_name);
        savedPicsCard = (CardView) findViewById(R.id.savedpics);
        messagesCard = (CardView) findViewById(R.id.messages);
        reminderCard = (CardView) findViewById(R.id.reminder);
        moreAppsCard = (CardView) findViewById(R.id.moreapps);
        createNameCardLayout = (RelativeLayout) findViewById(R.id.create_name_cardview);
        savedPicsCardLayout = (RelativeLayout) findViewById(R.id.savedpics_cardview);
        rateUsCardLayout = (LinearLayout) findViewById(R.id.rateus_cardview);
        shareCardLayout = (LinearLayout) findViewById(R.id.share_cardview);
        moreAppsCardLayout = (LinearLayout) findViewById(R.id.moreapps_cardview);
        ViewGroup.LayoutParams cardlayout = createNameCard.getLayoutParams();
        // Large cards are width / 3.5 and small ones width / 4. On a 1080-pixel-wide screen, 1080
        // / 3.5 = 308.57, cast to 308, and 1080 / 4 = 270.
        cardlayout.height = (int) (displayMetrics.widthPixels / 3.5);
        ViewGroup.LayoutParams cardlayout2 = savedPicsCard.getLayoutParams();
        cardlayout2.height = (int) (displayMetrics.widthPixels / 3.5);
        ViewGroup.LayoutParams cardlayout3 = messagesCard.getLayoutParams();
        cardlayout3.height = displayMetrics.widthPixels / 4;
        ViewGroup.LayoutParams cardlayout4 = reminderCard.getLayoutParams();
        cardlayout4.height = displayMetrics.widthPixels / 4;
        ViewGroup.LayoutParams cardlayout5 = moreAppsCard.getLayoutParams();
        cardlayout5.height = displayMetrics.widthPixels / 4;


        // Create card: clears the chosen music and animates. When the animation ends, it either
        // asks for storage permission or moves on to GalleryActivity, possibly after an
        // interstitial.
        createNameCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.isExiting = false;
                try {
                    MyApplication.getInstance().setMusicData(null);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                createNameCardLayout.startAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Runtime permission checks start at API level 23 (M); on older
                            // devices the card proceeds directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                    (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                            ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                                permissionMode = 0;
                                requestStoragePermission();
                            } else {

                                // The callback is attached before deciding whether to show the ad.
                                // After dismissal or a show failure, it counts the show, restarts
                                // SplashScreenActivity's timer, preloads the next ad, and opens
                                // GalleryActivity with the same resets as the no-ad path.
                                if (SplashScreenActivity.interstitialAd != null) {
                                    SplashScreenActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                            // Clearing the shared slot once the ad is on screen
                                            // keeps the same interstitial from being shown twice.
                                            SplashScreenActivity.interstitialAd = null;

                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            SplashScreenActivity.adShownCount++;
                                            SplashScreenActivity.countDownTimer.start();
                                            loadInterstitialAd();
                                            startActivity(new Intent(LaunchPage.this, GalleryActivity.class));
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            // The cache is cleared for the theme chosen so far, so
                                            // this must run before selectedTheme is reset to
                                            // Shine. After that, selections and videoImages are
                                            // emptied for a new project.
                                            ThemeAdapter.clearCacheAsync(MyApplication.selectedTheme.toString());
                                            MyApplication.selectedTheme = TransitionStyle.Shine;
                                            app.clearAllSelection();
                                            app.videoImages.clear();

                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            SplashScreenActivity.adShownCount++;
                                            SplashScreenActivity.countDownTimer.start();

                                            loadInterstitialAd();
                                            startActivity(new Intent(LaunchPage.this, GalleryActivity.class));
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            ThemeAdapter.clearCacheAsync(MyApplication.selectedTheme.toString());
                                            MyApplication.selectedTheme = TransitionStyle.Shine;
                                            app.clearAllSelection();
                                            app.videoImages.clear();

                                        }
                                    });
                                }
                                // Shows an ad when timerFinished is true with adShownCount above
                                // 0, or when it is false with adShownCount 0. So the first tap
                                // (false, 0) shows one. After that the count is 1 and the timer
                                // restarts, so a tap while timerFinished is false goes straight to
                                // the gallery, and a tap once it is true shows the next ad. True
                                // with 0 also skips the ad.
                                if ((SplashScreenActivity.timerFinished && SplashScreenActivity.adShownCount > 0)
                                        || (!SplashScreenActivity.timerFinished && SplashScreenActivity.adShownCount == 0)) {
                                    if (SplashScreenActivity.interstitialAd != null) {
                                        SplashScreenActivity.interstitialAd.show(LaunchPage.this);

                                    } else {
                                        // No interstitial is ready: request one for later and open
                                        // the gallery at once.
                                        loadInterstitialAd();
                                        startActivity(new Intent(LaunchPage.this, GalleryActivity.class));
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        ThemeAdapter.clearCacheAsync(MyApplication.selectedTheme.toString());
                                        MyApplication.selectedTheme = TransitionStyle.Shine;
                                        app.clearAllSelection();
                                        app.videoImages.clear();
                                    }

                                } else {
                                    startActivity(new Intent(LaunchPage.this, GalleryActivity.class));
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    ThemeAdapter.clearCacheAsync(MyApplication.selectedTheme.toString());
                                    MyApplication.selectedTheme = TransitionStyle.Shine;
                                    app.clearAllSelection();
                                    app.videoImages.clear();

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Saved card: same permission gate as the create card, then opens New_Gallery without any
        // interstitial.
        savedPicsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.isExiting = false;
                try {
                    MyApplication.getInstance().setMusicData(null);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                savedPicsCardLayout.startAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            permissionMode = 0;
                            requestStoragePermission();
                        } else {
                            startActivity(new Intent(LaunchPage.this, New_Gallery.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

        // Rate card: animates rateUsCardLayout rather than the tapped card, and opens the rate
        // dialog when the animation starts, not when it ends.
        messagesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rateUsCardLayout.startAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        try {
                            showRateDialog();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        // Share card: animates shareCardLayout and opens the share chooser as soon as the
        // animation starts.
        reminderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareCardLayout.startAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                        try {
                            String share_title = getString(R.string.share_title);
                            String share_prefix_text = getString(R.string.share_text_prefix);
                            String share_body = getString(R.string.share_text_content);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, share_title);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, share_prefix_text + share_body);
                            startActivity(Intent.createChooser(shareIntent, getTitle()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // More-apps card: when the animation ends, it opens playStoreLink if online and the link
        // is set; offline, it shows a no-connection toast.
        moreAppsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                moreAppsCardLayout.startAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isNetworkAvailable(LaunchPage.this)) {
                            try {
                                if (playStoreLink != null) {
                                    Uri packlink = Uri.parse(playStoreLink);
                                    Intent moreapps = new Intent(Intent.ACTION_VIEW);
                                    moreapps.setData(packlink);
                                    startActivity(moreapps);
                                }

                            } catch (Exception e) {
                                if (playStoreLink != null) {
                                    Uri packlink = Uri.parse(playStoreLink);
                                    Intent moreapps = new Intent(Intent.ACTION_VIEW);
                                    moreapps.setData(packlink);
                                    startActivity(moreapps);
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(LaunchPage.this, "No Internet Connecion ", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu icon to the drawer, and syncState sets that icon to
        // match the drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list shows the menu icons in their own colors.
        navigationView.setItemIconTintList(null);
        TextView customNavHeader = navigationView.getHeaderView(0).findViewById(R.id.header_text);
        // The header font must exist in assets at this path.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/sp.ttf");
        customNavHeader.setTypeface(custom_font);
        String path = getFilesDir().getPath();
        // The file lives under internal storage, which needs no storage permission; saveAdsConfig
        // creates the hidden folder on the first save.
        adsFilePath = path + File.separator + ".AppDreams" + File.separator + "pramotionaladds.txt";
        adsRecyclerView = findViewById(R.id.ads_recyclerview);
        adsRecyclerView.setLayoutManager(new GridLayoutManager(LaunchPage.this, 3));
        // An adapter is attached at once over the still empty mainAds, so the grid has one before
        // the fetch returns.
        adsRecyclerView.setAdapter(new AdsAdapter());


        if (isNetworkAvailable(LaunchPage.this)) {
            try {
                // The fetch runs only when online; its onPostExecute saves and parses the result
                // and refreshes the cards.
                new FetchAdsTask(adsUrl).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * While the popup overlay is visible, a first back press closes it, clears its ad view, resets
     * popupShown and loads a fresh popup ad that brings the button back; that press is not passed
     * to super. Other first back presses go to super, and other keys and repeated back events
     * return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (popupLayout != null && popupLayout.getVisibility() == View.VISIBLE) {
                loadPopupAd();
                popupAdPlaceholder.removeAllViews();
                popupLayout.setVisibility(View.GONE);
                popupShown = false;
                return false;
            } else
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Shows the more-apps card and drawer entry only when the ads file exists, re-applying the
     * quarter-width heights, and hides them otherwise. FetchAdsTask calls this directly after
     * saving, so the card appears without leaving the screen. It also resets RateDialog2's static
     * rating bar, if set, to 0 with a bounce.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final File adsJson = new File(adsFilePath);
        if (adsJson.exists()) {
            navigationView.getMenu().findItem(R.id.more_nav).setVisible(true);
            moreAppsCard.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams cardlayout3 = messagesCard.getLayoutParams();
            cardlayout3.height = displayMetrics.widthPixels / 4;
            ViewGroup.LayoutParams cardlayout4 = reminderCard.getLayoutParams();
            cardlayout4.height = displayMetrics.widthPixels / 4;
            ViewGroup.LayoutParams cardlayout5 = moreAppsCard.getLayoutParams();
            cardlayout5.height = displayMetrics.widthPixels / 4;
        } else {
            navigationView.getMenu().findItem(R.id.more_nav).setVisible(false);
            moreAppsCard.setVisibility(View.GONE);
            ViewGroup.LayoutParams cardlayout3 = messagesCard.getLayoutParams();
            cardlayout3.height = displayMetrics.widthPixels / 4;
            ViewGroup.LayoutParams cardlayout4 = reminderCard.getLayoutParams();
            cardlayout4.height = displayMetrics.widthPixels / 4;

        }

        if (RateDialog2.ratingBar != null) {

            RateDialog2.ratingBar.setVisibility(View.VISIBLE);
            // The face image is set to excellent only when the bar already reads 0 before the
            // reset.
            if (RateDialog2.ratingBar.getRating() == 0) {
                if (RateDialog2.ratingFaceView != null)
                    RateDialog2.ratingFaceView.setImageResource(R.drawable.excellent);
            }
            RateDialog2.ratingBar.setRating(0f);
            RateDialog2.ratingBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_amn));
        }


    }

    /**
     * Creates a RateDialog2 for this activity, shows it if it is enabled, and sets a RateListener
     * that acts on the submitted rating.
     */
    public void showRateDialog() {
        RateDialog2 rateDialog = new RateDialog2(this);
        rateDialog.showIfEnabled();
        rateDialog.setRateDialogListener(new RateListener(this));
    }

    /**
     * Empty: grant results are not acted on here; each card checks the permissions again when
     * tapped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Fills the three-column promotional grid from mainAds, read on every call. Each cell loads
     * its icon from the link with Glide, shows the app name, and opens the store link when the
     * icon is tapped.
     */
    public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        @Override
        public int getItemCount() {
            return mainAds.size();
        }

        @Override
        public void onBindViewHolder(AdViewHolder holder, int position) {
            final AdItem item = mainAds.get(position);
            com.bumptech.glide.Glide.with(getApplicationContext()).load(item.getAppIconLink()).into(holder.adImage);
            holder.adText.setText(item.getAppName());
            holder.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                        playStoreIntent.setData(Uri.parse(item.getAppPlayStoreLink()));
                        // A link that no app can open only logs the exception.
                        startActivity(playStoreIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public LaunchPage.AdsAdapter.AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pramotional_ad_item, parent, false);
            return new LaunchPage.AdsAdapter.AdViewHolder(view);
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public TextView adText;
            public ImageView adImage;

            public AdViewHolder(View itemView) {
                super(itemView);
                adImage = (ImageView) itemView.findViewById(R.id.ad_image);
                adText = (TextView) itemView.findViewById(R.id.ad_text);
                // Icons are square, one sixth of the screen width; on a 1080-pixel-wide screen
                // that is 1080 / 6 = 180 pixels.
                adImage.getLayoutParams().width = displayMetrics.widthPixels / 6;
                adImage.getLayoutParams().height = displayMetrics.widthPixels / 6;
            }
        }
    }

    /**
     * Downloads the promotional-ads JSON off the main thread, then saves it, parses it and
     * refreshes the screen back on the main thread. A response with no text leaves the shimmer
     * showing and the saved file as it was.
     */
    private class FetchAdsTask extends AsyncTask<String, String, String> {

        String url;
        private HttpURLConnection connection;

        FetchAdsTask(String baseUrl) {
            this.url = baseUrl;
        }

        @Override
        protected String doInBackground(String... strings) {

            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                // 10000 ms gives the connection 10 seconds to open.
                connection.setConnectTimeout(10000);
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String temp;
                while ((temp = reader.readLine()) != null) {
                    // Lines are joined without separators; JSON allows raw line breaks only
                    // between tokens, so parsing is unaffected.
                    result.append(temp);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!s.isEmpty()) {

                try {
                    shimmerLayout.setVisibility(View.GONE);
                    adsDisplayLayout.setVisibility(View.VISIBLE);
                    adsRecyclerView.setVisibility(View.VISIBLE);
                    // Saving must come first: parseAdsJson and loadPlayStoreLink read the file
                    // rather than s, and onResume checks that the file exists.
                    saveAdsConfig(s);
                    // main_ads names the category whose app_numbers fill the home grid.
                    parseAdsJson("main_ads");
                    loadPlayStoreLink();
                    onResume();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


}
