/*
 * Lets a user ask for a password reset by email. onCreate first fills the email field from the
 * current user, then from a "paramEmail" intent extra, which is applied after it. It also speaks
 * the prompt text aloud and wires the button to getPasswordClicked. That method checks the address
 * format and either calls the reset API behind a spinner or shows an invalid-email alert. The
 * activity registers with User's finish-on-login event in onCreate and unregisters in onDestroy,
 * so the two calls must stay paired.
 */
package cc.moov.main.onboarding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.onboarding.ErrorMessageHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.sharedlib.speech.TextToSpeechWrapper;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.MoovFloatLabel;
import cc.moov.sharedlib.ui.dialogs.DialogHelper;

/**
 * Activity class for Password reset
 */
public class ForgotActivity extends Activity {

	//region Fields

	MoovFloatLabel	editEmailView;
	Button			btnGetPasswordView;
	View			footerView;

	TextView 		speechTextView;

	TextView speechText;
	//endregion

	//region Activity life-cycle

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// If the application reports it must restart at the launch screen after resurrection, the
		// activity closes and returns before any layout or view lookup happens.
		if ( ( (MoovApplication) this.getApplication() ).gotoLaunchActivityAfterResurrection() ) {
			this.finish();
			return;
		}

		this.setContentView( R.layout.activity_forgot );

		this.speechText = (TextView) this.findViewById( R.id.speechText );
		editEmailView = (MoovFloatLabel) findViewById( R.id.edit_email );
		btnGetPasswordView = (Button) findViewById( R.id.btnGetPassword );
		this.footerView = findViewById( R.id.footer );

		this.speechTextView = (TextView) findViewById( R.id.speechText );

		// When someone is signed in, their email prefills the field; a null user leaves it empty.
		User currentUser = User.getCurrentUser();
		if(currentUser != null){
			editEmailView.setText(currentUser.getEmail());
		}

		MoovActionBarUtils.Setup( this, Localized.get( R.string.android_app_settings_onboarding_forgot_password_title ) );
		MoovActionBarUtils.UpAction( this, new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				finish();
				return;
			}
		});

		// Check for incoming email from extra
		if ( getIntent().hasExtra( "paramEmail" ) ) {
			editEmailView.getEditText().setText( getIntent().getStringExtra( "paramEmail" ) );
		}

		// Reads the prompt text the layout already holds and hands it to the shared speech
		// wrapper.
		TextToSpeechWrapper.getSingleton().speak( this.speechTextView.getText().toString() );

		Point screenSize = new Point();
		this.getWindowManager().getDefaultDisplay().getSize( screenSize );

		// Registers this activity with User's finish-on-login event; onDestroy drops the
		// registration.
		User.registerFinishOnLoginEvent( this );

		btnGetPasswordView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				getPasswordClicked();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		User.unregisterFinishOnLoginEvent( this );
	}

	@Override
	protected void attachBaseContext( Context newBase ) {
		// Wraps the base context with Calligraphy so this activity's inflated views get its font
		// handling.
		super.attachBaseContext( CalligraphyContextWrapper.wrap( newBase ) );
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	//endregion

	//region UI events

	/**
	 * Perform the ResetPassword API call
	 */
	public void getPasswordClicked() {
		String email = editEmailView.getEditText().getText().toString();

		boolean valid = !TextUtils.isEmpty( email ) && Patterns.EMAIL_ADDRESS.matcher( email ).matches();

		if ( valid ) {
			// The spinner ignores taps outside it, so a stray touch does not hide it while the
			// request is pending.
			final ProgressDialog progressDialog = new ProgressDialog( this );
			progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
			progressDialog.setMessage( Localized.get( R.string.android_app_system_please_wait ) );
			progressDialog.setCanceledOnTouchOutside( false );
			progressDialog.show();

			// Both handlers dismiss the spinner through DialogHelper.safeDismiss with this
			// activity before showing their own dialog, so the spinner does not stay up once the
			// API reports back.
			UserApiHelper.resetPassword( email, new UserApiHelper.ResetPasswordCompletionHandler() {
				@Override
				public void onSuccess() {
					DialogHelper.safeDismiss( progressDialog, ForgotActivity.this );
					BasicDialog alert = new BasicDialog( ForgotActivity.this );
					alert.setTitle( Localized.get( R.string.app_settings_onboarding_forgot_password_reset_title ) );
					alert.setOKButtonText( Localized.get( R.string.common_ok ) );
					alert.setMessage( Localized.get( R.string.app_settings_onboarding_forgot_password_reset_message ) );
					alert.show();
				}

				@Override
				public void onError( int code ) {
					DialogHelper.safeDismiss( progressDialog, ForgotActivity.this );
					// ErrorMessageHelper turns the numeric error code into a ready dialog, which
					// is shown directly.
					ErrorMessageHelper.dialogFromErrorCode( ForgotActivity.this, code ).show();
				}
			});

		}
		else {
			// Empty or malformed input never reaches the API; only this alert appears.
			BasicDialog alert = new BasicDialog( this );
			alert.setTitle( Localized.get( R.string.app_settings_onboarding_error_invalid_email ) );
			alert.setOKButtonText( Localized.get( R.string.common_ok ) );
			alert.setMessage( Localized.get( R.string.android_app_settings_onboarding_forgot_password_error_no_email ) );
			alert.show();
		}
	}

	//endregion
}
