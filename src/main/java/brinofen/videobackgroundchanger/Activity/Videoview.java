/*
 * Plays one video full screen from the URI string passed in the "url" extra and repeats it without
 * end.
 */
package brinofen.videobackgroundchanger.Activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import brinofen.videobackgroundchanger.R;

public class Videoview extends AppCompatActivity {
    public VideoView videoView;
    public Uri videoUri;

    @Override
    public void onCreate (Bundle bundle) {
        super.onCreate( bundle );
        setContentView( R.layout.activity_videoview );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        this.videoUri = Uri.parse( getIntent().getStringExtra("url") );
        this.videoView = (VideoView) findViewById( R.id.videoplays );
        this.videoView.setVideoURI(this.videoUri);
        // Looping can only be set on the MediaPlayer, which VideoView hands over once the video is
        // prepared.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // start is called before preparation ends; VideoView begins playback as soon as the video
        // is ready.
        this.videoView.start();
    }
}
