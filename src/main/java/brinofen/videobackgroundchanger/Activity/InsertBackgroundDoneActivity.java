package brinofen.videobackgroundchanger.Activity;

import android.os.Bundle;

/**
 * Shown after an export: plays the exported video, looping, from the path in "link_photo_es".
 */
public class InsertBackgroundDoneActivity extends Videoview {
    @Override
    public void onCreate(Bundle bundle) {
        getIntent().putExtra("url", getIntent().getStringExtra("link_photo_es"));
        super.onCreate(bundle);
    }
}
