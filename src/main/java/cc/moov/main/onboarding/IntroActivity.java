package cc.moov.main.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.common.TrackingURLBuilder;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.FixedAspectRatioVideoView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;

/**
 * First activity screen.  Show the intro video.
 */
public class IntroActivity extends Activity implements KenBurnsView.TransitionListener {

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Same early exit as in other onboarding screens: finish before any layout or registration
		// when the app must restart from the launch activity.
		if ( ( (MoovApplication) this.getApplication() ).gotoLaunchActivityAfterResurrection() ) {
			this.finish();
			return;
		}

		this.setContentView( R.layout.activity_intro );

		// The preview image shows until the video container becomes visible.
		this.findViewById( R.id.activity ).setBackgroundResource( R.drawable.video_preview );

		User.registerFinishOnLoginEvent( this );

		this.videoPlayer = (FixedAspectRatioVideoView) this.findViewById( R.id.videoPlayer );
		this.videoPlayerContainerView = this.findViewById( R.id.videoPlayerContainer );
		// The 1080 x 1920 size gives a 9:16 portrait ratio for the fixed-aspect-ratio view.
		this.videoPlayer.setVideoWidth( getVideoWidth() );
		this.videoPlayer.setVideoHeight(getVideoHeight());
		this.kenBurnsView = (KenBurnsView) this.findViewById( R.id.kenBurnsView );

		findViewById(R.id.btnLogin).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				submit();
			}
		});
		findViewById( R.id.btnGetMoov ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				getMoov();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		User.unregisterFinishOnLoginEvent( this );
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Play video if it is available
		// Otherwise, look for set of images; if found, set up to cycle through them
		String videoPath = this.getVideoPath();
		// As written here, getVideoPath returns a non-null string, so this video branch is the one
		// that runs.
		if ( videoPath != null ) {
			this.videoPlayer.setVideoURI( Uri.parse( videoPath ) );
			this.videoPlayer.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Looping keeps the intro playing for as long as the screen is open.
					mp.setLooping( true );

					// Show the video player container shortly after the video is prepared.
					videoPlayerContainerView.postDelayed( new Runnable() {
						public void run() {
							videoPlayerContainerView.setVisibility( View.VISIBLE );
						}
					}, 400);
				}
			});
			this.videoPlayer.start();
			this.videoPlayer.setVisibility( View.VISIBLE );
			// The video and the Ken Burns slideshow are exclusive; only one is visible.
			this.kenBurnsView.setVisibility( View.GONE );
		}
		else {
			// No image set is provided
			String[] imagePaths = null;
			if ( imagePaths != null ) {
				Uri[] uris = new Uri[imagePaths.length];
				for ( int i=0; i<imagePaths.length; i++ ) {
					uris[i] = Uri.parse( imagePaths[i] );
				}
				this.mKenBurnImageUris = uris;
				this.mCurrentKenBurnImageIndex %= uris.length;
				this.kenBurnsView.setImageURI( this.mKenBurnImageUris[this.mCurrentKenBurnImageIndex ] );
				this.kenBurnsView.setTransitionListener( this );
				this.videoPlayerContainerView.setVisibility( View.VISIBLE );
				this.kenBurnsView.setVisibility( View.VISIBLE );
				this.videoPlayer.setVisibility( View.GONE );
			}
		}
	}

	@Override
	public void onTransitionStart(Transition transition) {
		// Nothing to do
	}

	@Override
	public void onTransitionEnd(Transition transition) {
		// When Ken Burns animation is done, show the next image in the list
		this.mCurrentKenBurnImageIndex = ( this.mCurrentKenBurnImageIndex + 1 ) % this.mKenBurnImageUris.length;
		this.kenBurnsView.setImageURI( this.mKenBurnImageUris[this.mCurrentKenBurnImageIndex] );
	}

	@Override
	protected void onPause() {

		// Hide the video player container so the preview image shows on the next visit
		this.videoPlayerContainerView.setVisibility( View.INVISIBLE );

		super.onPause();
	}

	/**
	 * Open {@link LoginActivity } to begin user sign in flow.
	 */
	public void submit() {
		Intent i = new Intent( this, LoginActivity.class );
		startActivity( i );
		// Finishing the intro means Back from the login screen does not return here.
		this.finish();
	}

	/**
	 * When user taps the Get Moov button
	 */
	public void getMoov() {

		// Opens the tracking-tagged base URL in an external viewer. This activity stays open
		// underneath.
		Uri storeURL = TrackingURLBuilder.buildURL( UrlManager.getBaseURL() );
		Intent share = new Intent( Intent.ACTION_VIEW, storeURL );
		startActivity( share );
	}

	//region Activity life-cycle and settings

	@Override
	protected void attachBaseContext( Context newBase ) {
		super.attachBaseContext( CalligraphyContextWrapper.wrap( newBase ) );
	}

	public String getVideoPath() {
		return "android.resource://" + getPackageName() + "/2131558416";
	}

	/**
	 * Width and height together define the ratio passed to the player in onCreate.
	 */
	public int getVideoWidth() {
		return 1080;
	}

	public int getVideoHeight() {
		return 1920;
	}

	//endregion

	//region Fields

	private int mCurrentKenBurnImageIndex;
	private Uri[] mKenBurnImageUris;
	FixedAspectRatioVideoView	videoPlayer;
	View						videoPlayerContainerView;
	KenBurnsView kenBurnsView;
	//endregion
}
