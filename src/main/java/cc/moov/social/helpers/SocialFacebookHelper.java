/*
 * Wraps the Facebook SDK for the social features. It logs in through UserApiHelper with progress
 * and error dialogs, reads the login state, and fetches the user's friend list from the Graph API.
 * connectFacebook chains these steps, logging in first when no access token exists, then storing
 * the Facebook id and syncing the fetched friends into SocialFacebookModel. Results reach callers
 * through completion handlers. The friend fetch reports 1001 or 1003, login failures are compared
 * against 1002, and loginFacebook itself reports -1 or -2.
 */
package cc.moov.social.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.sharedlib.onboarding.UserApiHelper.LoginCompletionHandler;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.dialogs.DialogHelper;
import cc.moov.social.models.SocialFacebookModel;
import cc.moov.social.models.SocialFacebookModel.FacebookFriend;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialFacebookHelper {

	public static final int ERROR_FACEBOOK_LOGIN_FAILED = 1001;
	public static final int ERROR_FACEBOOK_NO_EMAIL = 1002;
	public static final int ERROR_FACEBOOK_GET_FRIENDS_ERROR = 1003;

	public interface GetFacebookFriendsCompletionHandler {
		void onSuccess(FacebookFriend[] friends);
		void onFailed(int error_code);
	}

	/**
	 * Checks connectivity first: when offline, it shows a connection error dialog and reports -1
	 * without attempting login. When online, it shows a spinner that touches outside cannot
	 * dismiss, runs the login, and dismisses the spinner on either outcome.
	 */
	public static void loginFacebook(Activity activity, LoginCompletionHandler loginCompletionHandler) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

		if (isConnected) {
			ProgressDialog progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(Localized.get(R.string.android_app_system_please_wait));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			UserApiHelper.loginFacebook(activity, false, new LoginCompletionHandler() {

				@Override
				public void onSuccess(User user) {
					DialogHelper.safeDismiss(progressDialog, activity);
					loginCompletionHandler.onSuccess(user);
				}

				@Override
				public void onFailed(int error_code) {
					DialogHelper.safeDismiss(progressDialog, activity);

					BasicDialog dialog = new BasicDialog(activity);
					dialog.setTitle(Localized.get(R.string.android_app_settings_onboarding_error_fb_title));
					dialog.setOKButtonText(Localized.get(R.string.common_ok));

					String msg = Localized.get(R.string.android_app_settings_onboarding_error_fb_message);
					// Only the no-email failure gets its own message; every other code uses the
					// generic one.
					if (error_code == ERROR_FACEBOOK_NO_EMAIL) {
						msg = Localized.get(R.string.android_app_settings_onboarding_error_fb_message_no_email);
					}
					dialog.setMessage(msg);
					dialog.show();

					// The caller always gets -2 here, whatever code the login reported; only the
					// dialog above reflects that code.
					loginCompletionHandler.onFailed(-2);
				}
			});

		} else {
			BasicDialog dialog = new BasicDialog(activity);
			dialog.setTitle(Localized.get(R.string.android_app_settings_onboarding_error_connection_error_title));
			dialog.setOKButtonText(Localized.get(R.string.common_ok));
			dialog.setMessage(Localized.get(R.string.android_app_settings_onboarding_error_connection_error_message));
			dialog.show();

			loginCompletionHandler.onFailed(-1);
		}
	}

	/**
	 * Logged in means the SDK currently holds an access token.
	 */
	public static boolean isFBLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public static void logoutFacebook() {
		LoginManager.getInstance().logOut();
	}

	public static String getFBId() {
		// Returns null when there is no current access token.
		return isFBLoggedIn() ? AccessToken.getCurrentAccessToken().getUserId() : null;
	}

	/**
	 * Requests /me/friends. Success requires response.getError() to be null and getCurrentAccessToken() to be non-null;
	 * anything else reports ERROR_FACEBOOK_LOGIN_FAILED.
	 */
	public static void getFacebookFriendList(GetFacebookFriendsCompletionHandler handler) {
		OutputGlobals.temp("start calling getFacebookFriendList");
		GraphRequest.GraphJSONArrayCallback jsonArrayCallback = new GraphRequest.GraphJSONArrayCallback() {
			@Override
			public void onCompleted(JSONArray jsonArray, GraphResponse response) {
				ArrayList<FacebookFriend> list = new ArrayList<>();

				if (response.getError() == null && AccessToken.getCurrentAccessToken() != null) {
					// A response with no data array counts as a fetch error, not as an empty
					// friend list.
					if (jsonArray == null) {
						OutputGlobals.temp("ERROR in getFacebookFriendList: no data array");
						handler.onFailed(ERROR_FACEBOOK_GET_FRIENDS_ERROR);
						return;
					}
					try {
						// If any entry lacks id or name, the exception ends the loop and fails the
						// whole fetch; no partial list is delivered.
						for (int i = 0; i < jsonArray.length(); i++) {
							FacebookFriend friend = new FacebookFriend();

							JSONObject obj = jsonArray.getJSONObject(i);
							friend.facebookId = obj.getString("id");
							friend.facebookName = obj.getString("name");

							list.add(friend);
							OutputGlobals.temp("FacebookFriend: %s - %s", friend.facebookId, friend.facebookName);
						}

						FacebookFriend[] conn_friends = list.toArray(new FacebookFriend[list.size()]);

						handler.onSuccess(conn_friends);

						OutputGlobals.temp("FacebookFriend fetch count = %d", jsonArray.length());

					} catch (JSONException e) {
						OutputGlobals.temp("ERROR in getFacebookFriendList: %s", e.getMessage());

						handler.onFailed(ERROR_FACEBOOK_GET_FRIENDS_ERROR);
					}
				} else {
					OutputGlobals.temp("Facebook Error : %s", response.getError());

					handler.onFailed(ERROR_FACEBOOK_LOGIN_FAILED);
				}
			}
		};

		// The outer callback only extracts the data array, or null, and passes it with the
		// response to jsonArrayCallback, which does all the checking.
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						JSONObject jsonObject = response.getJSONObject();
						JSONArray jsonArray = (jsonObject != null) ? jsonObject.optJSONArray("data") :  null;
						jsonArrayCallback.onCompleted(jsonArray, response);
					}
				});
		Bundle parameters = request.getParameters();
		// Added to the request's parameter bundle before executeAsync, so only id and name are
		// asked for in this single request.
		parameters.putString("fields", "id,name");
		request.executeAsync();
	}

	/**
	 * Fetches friends, logging in first if no token exists. On success, it stores the current
	 * Facebook id as the connection and then syncs the friends. Failures at either step are only
	 * logged.
	 */
	public static void connectFacebook(Activity activity) {
		GetFacebookFriendsCompletionHandler handler = new GetFacebookFriendsCompletionHandler() {
			@Override
			public void onSuccess(FacebookFriend[] friends) {
				OutputGlobals.default_("SocialFacebookHelper connectFacebook successfully get friends");

				String fb_id = SocialFacebookHelper.getFBId();
				SocialFacebookModel.setFacebookConnection(fb_id);
				SocialFacebookModel.syncFriendsFromFacebook(friends);
			}

			@Override
			public void onFailed(int error_code) {
				OutputGlobals.default_("SocialFacebookHelper connectFacebook error, error code is %d", error_code);
			}
		};

		if (isFBLoggedIn()) {
			OutputGlobals.default_("SocialFacebookHelper facebook already logged in");
			getFacebookFriendList(handler);

		} else {
			SocialFacebookHelper.loginFacebook(activity, new LoginCompletionHandler() {
				@Override
				public void onSuccess(User user) {
					OutputGlobals.default_("SocialFacebookHelper connectFacebook success!");
					getFacebookFriendList(handler);
				}

				@Override
				public void onFailed(int error_code) {
					OutputGlobals.default_("SocialFacebookHelper connectFacebook error, error code is %d", error_code);
				}
			});
		}

	}

}
