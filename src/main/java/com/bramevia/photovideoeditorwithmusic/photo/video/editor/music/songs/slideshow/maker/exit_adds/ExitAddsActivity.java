/*
 * Shows an exit screen that lists promoted apps read from a local JSON file and asks whether to
 * leave the app. onCreate first wires the views and sets an empty adapter. If the file exists and
 * a network is up, it then calls loadAds("exit_ads"), which parses the file and fills selectedAds
 * in the order given by that key's comma-separated app numbers before attaching a new adapter.
 * Three static flags form a color-theme cycle that advances on back, yes and no; AdsAdapter's
 * holders read them to color the screen and pick an icon animation. Yes ends the whole process,
 * while no and back only close this screen.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.exit_adds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.LaunchPage;
import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.R;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity {
    /**
     * The three flags are static so the theme outlives this activity. Starting from all 0, the
     * teal branch sets teal=1 and pink=1; the next advance sets orange=1 and pink=0; the next sets
     * orange=0 and teal=0, which returns to the teal state.
     */
    public static int themeTealActive;
    public static int themePinkActive;
    public static int themeOrangeActive;
    /**
     * Both backgrounds are recolored from AdViewHolder, so they must be looked up before any
     * holder exists; onCreate does this before setting an adapter.
     */
    public RelativeLayout topBackground;
    public LinearLayout bottomBackground;
    TextView descriptionText;
    TextView moreAppsButton;
    RecyclerView adsRecyclerView;
    /**
     * Set in onCreate; loadAds reads from it, so it must not run before that assignment.
     */
    public String filePath;
    /**
     * allAds holds every parsed entry, and selectedAds holds the entries chosen for display, in
     * the order of the key's app numbers.
     */
    ArrayList<AdItem> allAds = new ArrayList<>();
    ArrayList<AdItem> selectedAds = new ArrayList<>();

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a null from
        // getActiveNetworkInfo means no network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //loading ads from file and store in an array
    public void loadAds(String key) {
        // Expects a root object with an "all_ads" array, where each element has four string keys,
        // plus an object under the given key with an "app_numbers" string. A missing key throws
        // JSONException, which is caught here, so the adapter is not replaced.
        try {
            allAds = new ArrayList<>();

            File savedFile = new File(filePath);
            String everything;
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(savedFile));
            String line;
            // readLine drops line endings, so '\n' is added back to keep the text as read.
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
            br.close();
            everything = stringBuilder.toString();

            JSONObject object = new JSONObject(everything);
            JSONArray array = object.getJSONArray("all_ads");
            for (int j = 0; j < array.length(); j++) {
                JSONObject jsonObject = array.getJSONObject(j);
                String appNumber = jsonObject.getString("app_number");
                String appName = jsonObject.getString("app_name");
                String appIconLink = jsonObject.getString("app_icon_link");
                String appPlayStoreLink = jsonObject.getString("app_play_store_link");

                AdItem item = new AdItem();
                item.setAppName(appName);
                item.setAppIconLink(appIconLink);
                item.setAppNumber(appNumber);
                item.setAppPlayStoreLink(appPlayStoreLink);

                allAds.add(item);
            }

            // The text is parsed a second time into an identical root object, from which the key's
            // object is read.
            JSONObject rootObject = new JSONObject(everything);
            JSONObject listObject = rootObject.getJSONObject(key);

            String appNumbers = listObject.getString("app_numbers");
            // Splitting on "," does no trimming: "3, 5" yields "3" and " 5", and " 5" equals no
            // app_number.
            String[] splittedStrings = appNumbers.split(",");


            for (int i = 0; i < splittedStrings.length; i++) {
                String eachString = splittedStrings[i];
                // Only the first entry with a matching number is taken, numbers with no match are
                // skipped, and a number listed twice adds its entry twice.
                for (int k = 0; k < allAds.size(); k++) {
                    AdItem item = allAds.get(k);
                    if (item.getAppNumber().equals(eachString)) {
                        selectedAds.add(item);
                        break;
                    }
                }
            }

            // A new adapter makes the list show the filled selectedAds; the one set in onCreate
            // had zero rows.
            adsRecyclerView.setAdapter(new AdsAdapter());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes, then advances the theme cycle; because the flags are static, the next instance
        // starts with the next color.
        finish();
        // Cycle the color theme for the next time this screen is shown.
        if (themeTealActive == 0) {
            themePinkActive = 1;
            themeTealActive = 1;
        } else if (themePinkActive == 1) {
            themeOrangeActive = 1;
            themePinkActive = 0;
        } else if (themeOrangeActive == 1) {
            themeOrangeActive = 0;
            themeTealActive = 0;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);

        // Orientation is left to the system on API 26 and above and fixed to portrait below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        topBackground = findViewById(R.id.darkbluecolor_1);
        bottomBackground = findViewById(R.id.lightbluecolor);
        descriptionText = (TextView) findViewById(R.id.textdes);
        moreAppsButton = (TextView) findViewById(R.id.moreapps);

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LaunchPage.playStoreLink with ACTION_VIEW only when a network is up and
                // the link is set; without a network a toast is shown instead.
                if (isNetworkAvailable(ExitAddsActivity.this)) {
                    try {
                        if (LaunchPage.playStoreLink != null) {
                            Uri uri = Uri.parse(LaunchPage.playStoreLink);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(uri);
                            startActivity(goToMarket);
                        }
                    } catch (Exception e) {
                        if (LaunchPage.playStoreLink != null) {
                            Uri uri = Uri.parse(LaunchPage.playStoreLink);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                            goToMarket.setData(uri);
                            startActivity(goToMarket);
                            e.printStackTrace();

                        }
                    }
                } else {
                    Toast.makeText(ExitAddsActivity.this, "No Internet Connecion ", Toast.LENGTH_SHORT).show();
                }

            }
        });


        try {
            SpannableString ss = new SpannableString("Try our Best Apps (Ads)");
            // The span starts at character 18, the "(Ads)" suffix, and shrinks the text from there
            // to the end to 80% of its size. The number depends on the exact string literal above,
            // so changing the text means changing the index.
            ss.setSpan(new RelativeSizeSpan(0.8f), 18, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionText.setText(ss);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The file sits in a hidden folder under the app's internal files directory; the "more
        // apps" button is visible only when that file exists.
        filePath = getFilesDir().getPath() + File.separator + ".AppDreams" + File.separator + "pramotionaladds.txt";
        File adsFile = new File(filePath);
        if (!adsFile.exists()) {
            moreAppsButton.setVisibility(View.GONE);
        } else {
            moreAppsButton.setVisibility(View.VISIBLE);

        }


        adsRecyclerView = findViewById(R.id.ads_recyclerview);
        // Two-column grid of promoted apps.
        adsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // An adapter is set before any load, so the list has one even when loading is skipped or
        // fails; it shows zero rows then.
        adsRecyclerView.setAdapter(new AdsAdapter());


        // Entries are loaded only when the file exists and a network is up; otherwise the list
        // stays empty.
        if (new File(filePath).exists() && isNetworkAvailable(this)) {
            try {
                loadAds("exit_ads");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        Button yesButton = (Button) findViewById(R.id.btnyes);
        Button noButton = (Button) findViewById(R.id.btnno);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Advances the theme cycle as back does. finishAffinity then closes this task's
                // activities on API 16 and above, and System.exit(0) ends the process.
                if (themeTealActive == 0) {
                    themePinkActive = 1;
                    themeTealActive = 1;
                } else if (themePinkActive == 1) {
                    themeOrangeActive = 1;
                    themePinkActive = 0;
                } else if (themeOrangeActive == 1) {
                    themeOrangeActive = 0;
                    themeTealActive = 0;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
                System.exit(0);

            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances the theme cycle and closes only this screen, returning to whatever
                // started it.
                if (themeTealActive == 0) {
                    themePinkActive = 1;
                    themeTealActive = 1;
                } else if (themePinkActive == 1) {
                    themeOrangeActive = 1;
                    themePinkActive = 0;
                } else if (themeOrangeActive == 1) {
                    themeOrangeActive = 0;
                    themeTealActive = 0;
                }
                finish();
            }
        });
    }

    /**
     * Inner class that reads the activity's selectedAds directly, so its row count is that list's
     * current size.
     */
    public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {
        /**
         * Captured once when the adapter is created and used to size every icon.
         */
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        @Override
        public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pramotional_ad_item, parent, false);
            return new AdViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AdViewHolder holder, int position) {
            // position indexes selectedAds directly; every row is a promoted app.
            AdItem adItem = selectedAds.get(position);

            Glide.with(getApplicationContext())
                    .load(adItem.getAppIconLink())
                    .into(holder.adImage);

            holder.adText.setTextColor(getResources().getColor(R.color.white));
            holder.adText.setText(adItem.getAppName());

            // Tapping the icon opens the entry's store link; exceptions from parsing or launching
            // it are caught and printed.
            holder.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent playIntent = new Intent(Intent.ACTION_VIEW);
                        playIntent.setData(Uri.parse(adItem.getAppPlayStoreLink()));
                        startActivity(playIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectedAds.size();
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public ImageView adImage;
            public TextView adText;

            public AdViewHolder(View itemView) {
                super(itemView);

                // All three animations are loaded for every holder, but only the one matching the
                // current theme is attached.
                Animation animationtilt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rtilt);
                Animation animationbounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce1);
                Animation animationscale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out1);
                adImage = itemView.findViewById(R.id.ad_image);
                adText = itemView.findViewById(R.id.ad_text);

                // Icons are square, with a side of screen width divided by 4.5: on a 1080 px wide
                // screen, (int)(1080 / 4.5f) = 240 px.
                adImage.getLayoutParams().width = (int) (displayMetrics.widthPixels / 4.5f);
                adImage.getLayoutParams().height = (int) (displayMetrics.widthPixels / 4.5f);

                // Recolors the screen's backgrounds each time a holder is created, using the
                // same branch order as the cycle so the colors match the current theme.
                if (themeTealActive == 0) {
                    adImage.setAnimation(animationtilt);

                    topBackground.setBackgroundColor(getResources().getColor(R.color.tealcolorprimarydark));
                    bottomBackground.setBackgroundColor(getResources().getColor(R.color.tealcolorprimary));

                } else if (themePinkActive == 1) {
                    adImage.setAnimation(animationbounce);

                    topBackground.setBackgroundColor(getResources().getColor(R.color.pinkcolorprimarydark));
                    bottomBackground.setBackgroundColor(getResources().getColor(R.color.pinkcolorprimary));

                } else if (themeOrangeActive == 1) {
                    adImage.setAnimation(animationscale);

                    topBackground.setBackgroundColor(getResources().getColor(R.color.orangecolorprimarydark));
                    bottomBackground.setBackgroundColor(getResources().getColor(R.color.orangecolorprimary));

                }
            }
        }
    }
}
