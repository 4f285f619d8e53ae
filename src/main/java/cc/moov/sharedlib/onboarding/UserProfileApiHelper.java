/*
 * Reads and writes a user's basic profile on the server through the shared ApiHelper request
 * queue, sending the session token in a header on every request. A fetch sends a GET, and an
 * upload sends a POST with a caller-built body; both parse the reply as FetchProfileResponse. Both
 * paths build a fresh UserProfile from the reply, translating the server's gender and unit codes
 * and its birthday in seconds into local form. Results come back only through the caller's
 * completion handler, once per request.
 */
package cc.moov.sharedlib.onboarding;

import cc.moov.androidbridge.ServerConfig;
import cc.moov.common.network.ApiHelper;
import cc.moov.sharedlib.common.GsonRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserProfileApiHelper {

	/**
	 * Header that carries the access token; both requests set it to the caller's token.
	 */
	protected static final String ACCESS_TOKEN_KEY = "X-Moov-Api-Session";
	/**
	 * Filled with the server base URL and then the user id, so the profile path always ends with
	 * the id.
	 */
	protected static final String PROFILE_URL_FORMAT = "%s/api/v1/profile/basic/%s";

	/**
	 * Fetch the user profile from server
	 */
	public static void fetchDictFromServerWithCompletionHandler(final String accessToken, final String userId, final UserProfile.FetchProfileCompletionHandler completionHandler) {
		// url
		String serverUrl = String.format(PROFILE_URL_FORMAT, ServerConfig.getServerUrl(), userId);

		// headers
		Map<String, String> headers = new HashMap<>();

		// access token
		headers.put(ACCESS_TOKEN_KEY, accessToken);

		// Build the request
		GsonRequest request = new GsonRequest<>(
				Request.Method.GET, serverUrl, null,
				headers, UserProfileGsonResponse.FetchProfileResponse.class,
				new Response.Listener<UserProfileGsonResponse.FetchProfileResponse>() {

					@Override
					public void onResponse(UserProfileGsonResponse.FetchProfileResponse response) {
						// Gson sets error only when the reply contains an error object, so null
						// means the profile fields hold server data.
						if(response.getError() == null) {
							UserProfile userProfile = new UserProfile();

							userProfile.setUserId(userId);
							userProfile.setAccessToken(accessToken);
							// Server gender 1 means male; any other value, including a missing
							// field that parses as 0, becomes female.
							if(response.getGender() != 1) {
								userProfile.setGender(UserProfile.GENDER_FEMALE);
							}
							else {
								userProfile.setGender(UserProfile.GENDER_MALE);
							}
							userProfile.setHeight(response.getHeight());
							userProfile.setWeight(response.getWeight());
							userProfile.setLocation(response.getLocation());
							userProfile.setName(response.getName());
							// Server and local unit codes are swapped: 0 becomes 1 and 1 becomes
							// 0, and any other value leaves the new profile's default. The height
							// and weight unit blocks below follow the same rule.
							if(response.getUnit() == 0) {
								userProfile.setUnit(1);
							}
							else if(response.getUnit() == 1) {
								userProfile.setUnit(0);
							}
							if(response.getHeightUnit() == 0) {
								userProfile.setHeightUnit(1);
							}
							else if(response.getHeightUnit() == 1) {
								userProfile.setHeightUnit(0);
							}

							if(response.getWeightUnit() == 0) {
								userProfile.setWeightUnit(1);
							}
							else if(response.getWeightUnit() == 1) {
								userProfile.setWeightUnit(0);
							}
							// The server sends seconds while Date takes milliseconds, so 631152000
							// becomes 631152000000 ms; a missing birthday of 0 gives the epoch
							// date, not null.
							Date birthday = new Date(response.getBirthday() * 1000L);
							userProfile.setBirthday(birthday);
							userProfile.setHrOffset(response.getHrOffset());
							// The profile now matches the server, so it is marked clean, unlike
							// profiles loaded from local storage.
							userProfile.setDirty(false);

							completionHandler.onSuccess(userProfile);
						}
						else {
							// -2 means the HTTP call succeeded but the body carried an error
							// object.
							completionHandler.onError(-2);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A 404 means no profile is stored yet. It is reported as success with an
						// otherwise empty profile that holds only the user id and has no access
						// token set.
						if(error.networkResponse != null && error.networkResponse.statusCode == 404) {
							// no profile on server
							UserProfile userProfile = new UserProfile();
							userProfile.setUserId(userId);
							completionHandler.onSuccess(userProfile);
						}
						else {
							// Every other transport failure is turned into a numeric code by
							// ErrorMessageHelper.
							completionHandler.onError(ErrorMessageHelper.errorCodeFromVolleyError(error));
						}
					}
				}
		);

		// add the request to the queue
		ApiHelper.getSingleton().addRequest(request);
	}

	/**
	 * upload changes to server
	 */
	public static void uploadToServer(final String accessToken, final String userId, String userProfileInserverDict, final UserProfile.SyncChangesToServerCompletionHandler completionHandler) {
		// url
		String serverUrl = String.format(PROFILE_URL_FORMAT, ServerConfig.getServerUrl(), userId);

		// headers
		Map<String, String> headers = new HashMap<>();

		// access token
		headers.put(ACCESS_TOKEN_KEY, accessToken);

		// Build the request
		GsonRequest request = new GsonRequest<>(
				Request.Method.POST, serverUrl, null, userProfileInserverDict,
				headers, UserProfileGsonResponse.FetchProfileResponse.class,
				new Response.Listener<UserProfileGsonResponse.FetchProfileResponse>() {

					@Override
					public void onResponse(UserProfileGsonResponse.FetchProfileResponse response) {
						// Same mapping as the fetch path, except that hrOffset is not copied from
						// the reply, so it keeps the new profile's default.
						if(response.getError() == null) {
							UserProfile userProfile = new UserProfile();

							userProfile.setUserId(userId);
							userProfile.setAccessToken(accessToken);
							if(response.getGender() != 1) {
								userProfile.setGender(UserProfile.GENDER_FEMALE);
							}
							else {
								userProfile.setGender(UserProfile.GENDER_MALE);
							}
							userProfile.setHeight(response.getHeight());
							userProfile.setWeight(response.getWeight());
							userProfile.setLocation(response.getLocation());
							userProfile.setName(response.getName());
							if(response.getUnit() == 0) {
								userProfile.setUnit(1);
							}
							else if(response.getUnit() == 1) {
								userProfile.setUnit(0);
							}
							if(response.getHeightUnit() == 0) {
								userProfile.setHeightUnit(1);
							}
							else if(response.getHeightUnit() == 1) {
								userProfile.setHeightUnit(0);
							}

							if(response.getWeightUnit() == 0) {
								userProfile.setWeightUnit(1);
							}
							else if(response.getWeightUnit() == 1) {
								userProfile.setWeightUnit(0);
							}
							Date birthday = new Date(response.getBirthday() * 1000L);
							userProfile.setBirthday(birthday);
							userProfile.setDirty(false);

							// Success always reports code 0. An error body reports -1, which
							// differs from the -2 used by the fetch path.
							completionHandler.onFinish(true, userProfile, 0);
						}
						else {
							completionHandler.onFinish(false, null, -1);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike the fetch path, a 404 gets no special case here; every transport
						// failure ends as a failed onFinish.
						completionHandler.onFinish(false, null, ErrorMessageHelper.errorCodeFromVolleyError(error));
					}
				}
		);

		// add the request to the queue
		ApiHelper.getSingleton().addRequest(request);

	}

}
