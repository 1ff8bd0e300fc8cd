/*
 * Shows a screen with an adaptive banner ad and a grid of other apps, and on back asks whether to
 * leave. The app list is a JSON array fetched with ApiClient and cached in AppPreferences under
 * "exit_json" together with its fetch time. refreshExitApps chooses between fetching and showing,
 * and the cache is reused for six hours. fetchExitApps posts on a new thread; on success it stores
 * the answer and the time, then calls refreshExitApps again, which now finds a fresh cache.
 * showExitApps parses the cache into three parallel static lists that feed ExitAppAdapter and the
 * grid's click handler.
 */
package brinofen.videobackgroundchanger.Splash;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import brinofen.videobackgroundchanger.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.ExitAppAdapter;

public class Back_Activity extends AppCompatActivity {

    /**
     * The three lists are parallel: entry n of each describes the same app, and one loop in
     * showExitApps fills them all. Because they are static, every instance shares them.
     */
    public static ArrayList<String> appImages = new ArrayList();

    public static ArrayList<String> appUrls = new ArrayList();

    public static ArrayList<String> appNames = new ArrayList();

    public AppPreferences preferences;

    public Dialog exitDialog;

    /**
     * Whole hours between the saved fetch time and now, set by refreshExitApps.
     */
    public int hoursSinceFetch;

    public GridView appGrid;

    /**
     * Set after a successful fetch. It stops showExitApps from fetching again when the cached
     * answer or array is empty, which would otherwise repeat fetch, refresh, show.
     */
    public boolean fetched = false;
    // Ad Mob
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * Builds and loads the banner the same way as My_Creation, clearing the container first; it
     * runs from the posted task because buildAdSize reads the container.
     */
    public final void loadBannerAd() {
        this.adView = new AdView( this );
        this.adView.setAdUnitId( getString( R.string.Admob_banner ) );
        this.adContainer.removeAllViews();
        this.adContainer.addView( this.adView );
        AdSize adSize = buildAdSize();
        this.adView.setAdSize( adSize );
        AdRequest adRequest = new AdRequest.Builder().addTestDevice( "YOUR_TEST_DEVICE_ID" ).build();
        this.adView.loadAd( adRequest );
    }

    // The cached exit list is used for 6 hours; after that it is fetched again when online.
    public final void refreshExitApps() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat( "dd-MM-yyyy HH:mm:ss" );
        String formattedDate = df.format( c.getTime() );
        String savedAppTime = this.preferences.getString( "time_of_get_app_EXIT" );
        try {
            // Both times go through the same pattern, so the difference is in whole seconds of
            // local time. Integer division by 3,600,000 ms truncates, so a fetch 5 h 59 min ago
            // counts as 5 and the cache is kept. A fetch 7 hours ago (25,200,000 ms) gives 7 and
            // triggers a new fetch.
            this.hoursSinceFetch = (int) ((df.parse( formattedDate ).getTime() - df.parse( savedAppTime ).getTime()) / 3600000 );
        } catch (Exception e) {
            e.printStackTrace();
            // A saved time that cannot be parsed counts as 0 hours, so the cache path is taken;
            // showExitApps then fetches if no answer is cached.
            this.hoursSinceFetch = 0;
        }
        // A negative count, as after the clock moves back, is treated like a stale cache.
        if (this.hoursSinceFetch < 0 || this.hoursSinceFetch >= 6) {
            if (isNetworkAvailable()) {
                this.fetchExitApps();
            } else {
                // When offline with a stale cache, the old list is still shown.
                showExitApps();
            }
        } else {
            showExitApps();
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press builds a new dialog.
        this.exitDialog = new Dialog( this );
        this.exitDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        this.exitDialog.setContentView( R.layout.exit_dialog );
        // The dialog is not cancelable, so back and outside touches do nothing; only its two
        // buttons close it.
        this.exitDialog.setCancelable( false );
        this.exitDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        AdView adView = (AdView) this.exitDialog.findViewById( R.id.adView );
        if (isNetworkAvailable()) {
            // When offline, INVISIBLE keeps the ad's space in the layout.
            adView.setVisibility( View.VISIBLE );
            adView.loadAd( new AdRequest.Builder().build() );
        } else {
            adView.setVisibility( View.INVISIBLE );
        }
        ((Button) this.exitDialog.findViewById( R.id.btn_no )).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "No" returns to MainActivity and closes this screen.
                Back_Activity.this.startActivity( new Intent( Back_Activity.this, MainActivity.class ) );
                Back_Activity.this.finish();

                Back_Activity.this.exitDialog.dismiss();
            }
        } );
        ((Button) this.exitDialog.findViewById( R.id.btn_yes )).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Yes" finishes every activity of this affinity and then ends the process.
                Back_Activity.this.finishAffinity();
                System.exit(0);
                Back_Activity.this.exitDialog.dismiss();
            }
        } );
        this.exitDialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_back_ );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        this.preferences = AppPreferences.getInstance( this );
        MobileAds.initialize( this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                    }
                } );

        this.adContainer = (FrameLayout) findViewById( R.id.ad_view_container );
        // Posted so the container has been laid out before buildAdSize takes the banner width from
        // it.
        this.adContainer.post( new Runnable() {
            public void run() {
                Back_Activity.this.loadBannerAd();
            }
        } );
        // Preferences are set above and the grid is found here before refreshExitApps runs,
        // because that path reads both.
        this.initViews();
        this.refreshExitApps();

    }


    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    public final void initViews() {
        this.appGrid = (GridView) findViewById( R.id.applist3 );
    }

    /**
     * A network that is still connecting also counts as available.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE )).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Stores the current time in the pattern that refreshExitApps parses, so the two patterns must
     * stay the same.
     */
    public void saveFetchTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat( "dd-MM-yyyy HH:mm:ss" );
        String formattedDate = df.format( c.getTime() );
        this.preferences.putString( "time_of_get_app_EXIT", formattedDate );
    }

    public final void showExitApps() {
        String responseJsonString = this.preferences.getString( "exit_json" );
        // No cached JSON yet, so a fetch starts, and this method runs again from the fetch
        // callback. An empty answer from that fetch is not fetched again.
        if (TextUtils.isEmpty( responseJsonString )) {
            if (!this.fetched) fetchExitApps();
        } else {
            try {
                JSONArray jsonArray = new JSONArray( responseJsonString );
                if (jsonArray.length() > 0) {
                    // Cleared before refilling, so repeated calls do not pile up entries.
                    appNames.clear();
                    this.appUrls.clear();
                    this.appImages.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject( i );
                        String name = jsonObject.getString( "app_name" );
                        String url = jsonObject.getString( "url" );
                        // Each object must have app_name, url and app_img as strings; a missing
                        // field throws JSONException, and the catch below clears the whole cached
                        // answer.
                        String app_img = jsonObject.getString("app_img");
                        this.appImages.add(app_img);
                        appNames.add(name);
                        this.appUrls.add(url);
                    }
                    final ExitAppAdapter exitAdapter = new ExitAppAdapter( this, this.appUrls, this.appImages, appNames );
                    // setAdapter is posted to the UI thread because this method is also reached
                    // from the ApiClient callback, which may run off the UI thread.
                    runOnUiThread( new Runnable() {
                        public void run() {
                            Back_Activity.this.appGrid.setAdapter( exitAdapter );
                        }
                    } );
                } else if (!this.fetched) {
                    fetchExitApps();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                // A cached answer that is not JSON is dropped, so the next visit fetches again.
                this.preferences.putString( "exit_json", "" );
            }
        }
        // Reads the static appUrls by grid position, which matches the order ExitAppAdapter
        // received.
        this.appGrid.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                Uri uri = Uri.parse( Back_Activity.appUrls.get( position ) );
                Intent intent = new Intent( Intent.ACTION_VIEW, uri );
                try {
                    Back_Activity.this.startActivity( intent );
                } catch (ActivityNotFoundException e) {
                    // Reached whenever no installed app handles the URL.
                    Toast.makeText( Back_Activity.this, "You don't have Google Play installed", Toast.LENGTH_LONG ).show();
                }
            }
        } );

    }


    public final void fetchExitApps() {
        new Thread( new Runnable() {
            public void run() {
                // The request runs on its own thread, and its body carries this app's id and the
                // exit category.
                ApiClient.post( "", "app_id=" + AppUtils.appId + "&category=exit", false, new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(int responseStatus, String responseString) {
                        // Set first, so the refresh this callback starts will not fetch again if
                        // the answer turns out empty.
                        Back_Activity.this.fetched = true;
                        System.out.println( "Response-" + responseString );
                        System.out.println( "Code-" + responseStatus );
                        Back_Activity.this.preferences.putString( "exit_json", responseString );
                        Back_Activity.this.saveFetchTime();
                        // The time was just saved, so refreshExitApps computes 0 hours and goes
                        // straight to showExitApps.
                        Back_Activity.this.refreshExitApps();
                    }

                    @Override
                    public void onFailure(int responseStatus, String responseString) {
                    }
                } );
            }
        } ).start();
    }

    /**
     * Uses the same sizing as My_Creation: the container width, or the screen width while the
     * container reports 0, divided by the density to get dp.
     */
    public final AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics( outMetrics );
        float density = outMetrics.density;
        float adWidthPixels = this.adContainer.getWidth();
        if (adWidthPixels == 0.0f) {
            adWidthPixels = outMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize( this, (int) (adWidthPixels / density) );
    }
}
