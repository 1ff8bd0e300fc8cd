/*
 * Shows the saved videos in a grid with an adaptive banner ad. onCreate starts the ads library and
 * posts the banner load to the ad container. It then fills the grid through SavedVideoAdapter with
 * the files found in the video folder. The lifecycle methods pause, resume and destroy the banner
 * once it exists. onDestroy also releases the metadata retriever that the adapter shares across
 * its rows.
 */
package brinofen.videobackgroundchanger.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import brinofen.videobackgroundchanger.Adapter.SavedVideoAdapter;
import brinofen.videobackgroundchanger.R;
import brinofen.videobackgroundchanger.Splash.MainActivity;

import java.io.IOException;

import unnamed.AppUtils;

public class My_Creation extends AppCompatActivity {
    /**
     * Set to true by SavedVideoAdapter's play button when it opens a video.
     */
    public static boolean videoOpened = false;

    public GridView gridView;
    public SavedVideoAdapter adapter;
    // Ad Mob.
    public FrameLayout adContainer;
    public AdView adView;

    /**
     * Builds a new banner on each call and clears the container first, so the container holds only
     * the new AdView; it runs from the task posted in onCreate because buildAdSize reads the
     * container.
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



    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes this screen instead of taking the default back step.
        startActivity( new Intent(this, MainActivity.class) );
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_my__creation );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                    }
                });

        //Ad Mob
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // The banner loads from a posted task rather than directly, so the container has had a
        // chance to be measured; buildAdSize falls back to the screen width if the container still
        // reports zero.
        this.adContainer.post(new Runnable() {
            public void run() {
                My_Creation.this.loadBannerAd();
            }
        });

        this.gridView = (GridView) findViewById( R.id.myvideo );
        this.adapter = new SavedVideoAdapter(this, AppUtils.getVideoFiles(AppUtils.videoFolder));
        this.gridView.setAdapter(this.adapter);
    }


    @Override
    public void onDestroy() {
        // adView stays null until the posted banner task has run, hence the null checks here and
        // in onPause and onResume.
        if (this.adView != null) {
            this.adView.destroy();
        }
        try {
            this.adapter.retriever.release();
        } catch (IOException e) {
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

    /**
     * The banner width in dp is the container width divided by the screen density; for example, a
     * 1080 px container at density 2.75 gives (int) 392.7 = 392 dp.
     */
    public final AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = this.adContainer.getWidth();
        if (adWidthPixels == 0.0f) {
            adWidthPixels = outMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }
}
