/*
 * Plays a video whose URL and toolbar title come from intent extras, using a VideoView with the
 * standard media controller. An info listener shows the spinner while the player buffers and hides
 * it once frames render or buffering ends. A prepared listener makes the loading placeholder
 * transparent so the video shows through.
 */
package cc.moov.sharedlib.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

public class VideoPlayerActivity extends BaseActivity {

    public static final String INTENT_KEY_VIDEO_URL = "videoUrl";
    public static final String INTENT_KEY_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        // The title extra is shown in the toolbar.
        MoovActionBarUtils.SetupToolbar(this, getIntent().getStringExtra(INTENT_KEY_TITLE));

        final VideoView videoview = (VideoView) findViewById(R.id.my_video);
        // The URL extra is parsed into a URI and handed to the VideoView, which loads it.
        Uri uri = Uri.parse(getIntent().getStringExtra(INTENT_KEY_VIDEO_URL));
        videoview.setVideoURI(uri);

        videoview.start();

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoview);
        videoview.setMediaController(mediaController);
        final ProgressBar spinnerView = (ProgressBar)findViewById(R.id.my_spinner);
        final ViewGroup placeholder = (ViewGroup)findViewById(R.id.loading_placeholder);

        // The spinner follows the player's state: it is shown when buffering starts and hidden
        // when rendering starts or buffering ends.
        videoview.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    spinnerView.setVisibility(View.GONE);
                }

                // Show the spinner while buffering
                if (android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                    spinnerView.setVisibility(View.VISIBLE);
                }

                if (android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                    spinnerView.setVisibility(View.GONE);
                }

                // Returning false reports the info as not handled.
                return false;
            }
        });

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Make placeholder transparent once video is prepared
                placeholder.setBackgroundColor(0);
            }
        });
    }

}
