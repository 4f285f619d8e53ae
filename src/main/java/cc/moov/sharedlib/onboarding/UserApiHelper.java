/*
 * Signs users in to, registers them with, and signs them out of the account server through Volley
 * requests queued on the ApiHelper singleton. Email, WeChat and Facebook login each post
 * credentials, then read the session id from the shared cookie store. Each then calls
 * fetchAccessTokenAndFillUser, which gets an access token, starts a Firebase login, fetches and
 * saves the profile, and only then reports success. Sign-up registers and then reuses email login,
 * while getAccessToken renews a token for an existing user. All results arrive later through the
 * completion handler interfaces at the bottom, with the int codes declared below.
 */
package cc.moov.sharedlib.onboarding;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.ServerConfig;
import cc.moov.common.network.ApiHelper;
import cc.moov.sharedlib.common.GsonRequest;
import cc.moov.sharedlib.wechat.WeChatHelper;
import cc.moov.social.FirebaseBridge;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @class UserApiHelper
 * This class is to deal with all login, sign up, logout from server
 *
 */
public class UserApiHelper {

    /**
     * Log tag for the Logcat calls in this class; a few handlers log with the literal class name
     * instead.
     */
    protected static final String TAG = UserApiHelper.class.getSimpleName();

    /**
     * Each URL format gets ServerConfig.getServerUrl() as its first argument at call time, so a
     * change to the server config affects the next request. The base URL should not end in a
     * slash, because the format adds one before "api".
     */
    protected static final String LOGIN_URL_FORMAT = "%s/api/v1/account/login";
    protected static final String FB_LOGIN_URL_FORMAT = "%s/api/v1/account/facebook_login";
    protected static final String SIGN_UP_URL_FORMAT = "%s/api/v1/account/register";
    protected static final String LOGOUT_URL_FORMAT = "%s/api/v1/me/logout";
    protected static final String ACCESS_TOKEN_URL_FORMAT = "%s/api/v1/my_access_token";
    /**
     * Takes two arguments: the base URL and the email, which emailIsAvailable percent-encodes into
     * the last path segment.
     */
    protected static final String EMAIL_AVAILABILITY_URL_FORMAT = "%s/api/v1/account/email_available/%s";
    protected static final String RESET_PASSWORD_URL_FORMAT = "%s/api/v1/account/send_reset_password_email";
    protected static final String WECHAT_LOGIN_TEMPLATE = "%s/api/v1/wechat/login_wechat";

    /**
     * Name of the session cookie. deleteCookies and getSessionIdFromCookie look it up among the
     * cookies stored for the server URI.
     */
    protected static final String SESSION_ID_KEY = "MOOV_SESSIONID";
    /**
     * Header that carries the user's current access token when a new one is requested. It is sent
     * only when the user already has a token.
     */
    protected static final String ACCESS_TOKEN_KEY = "X-Moov-Api-Session";

    /**
     * Codes produced locally and passed to the handlers' onFailed or onError. signUp can also pass
     * a server code through unchanged, and several error listeners pass whatever
     * ErrorMessageHelper maps a Volley error to.
     */
    public static final int ERROR_SUCCESSFUL = 0;
    public static final int ERROR_FETCH_ACCESS_TOKEN = 4; // accessToken is incorrect
    public static final int ERROR_FETCH_PROFILE = 3;

    /**
     * Codes the server sends in a response's error body. Only 762 (resetPassword) and 743 (signUp)
     * are compared against server codes; 745 and 746 are reported locally for any error body in a
     * login response.
     */
    public static final int ERROR_ACCOUNT_NOT_EXIST = 762;
    public static final int ERROR_ACCOUNT_EXIST = 743; // account already exist
    public static final int ERROR_ACCESS_DENIED = 745; // access denied
    public static final int ERROR_INVALID_ACCESS_TOKEN = 746; // invalid access token

    /**
     * Produced locally by loginFacebook. 1001 covers a cancel, an SDK error, a Graph error or a
     * missing token; 1002 covers a missing or empty email.
     */
    public static final int ERROR_FACEBOOK_LOGIN_FAILED = 1001;
    public static final int ERROR_FACEBOOK_NO_EMAIL = 1002; // facebook account doesn't have an email

    // those errors are for network related errors
    public static final int ERROR_UNKNOWN = -2;
    /**
     * Email login, WeChat login and sign-up map any Volley error to -1. The other requests use
     * ErrorMessageHelper.errorCodeFromVolleyError instead.
     */
    public static final int ERROR_NETWORK = -1;

    /**
     * One manager is created at class load and shared by every loginFacebook call. The Facebook
     * SDK delivers login results to it only when the host activity forwards its activity results
     * to the manager from getFacebookCallbackManager.
     */
    private static CallbackManager sCallbackManager = CallbackManager.Factory.create();

    /**
     * Posts email and password, builds a user of type 1 from the reply and the session cookie,
     * then hands off to fetchAccessTokenAndFillUser. The handler is called from that chain or from
     * the listeners below, never before this method returns.
     */
    public static void loginWithEmail(final String email, final String password, final LoginCompletionHandler loginCompletionHandler) {
        OutputGlobals.cloud("Logging in with email: " + email);

        // The old session cookie is removed first, so the value read by getSessionIdFromCookie
        // after the response belongs to this login. The Facebook SDK token is also cleared so it
        // doesn't linger from an earlier Facebook login.
        deleteCookies();
        clearFacebookToken();

        String loginUrl = String.format(LOGIN_URL_FORMAT, ServerConfig.getServerUrl());
        Map<String, String> postParams = new HashMap<>();
        postParams.put("email", email);
        postParams.put("password", password);

        GsonRequest loginEmailRequest = new GsonRequest<>(Request.Method.POST, loginUrl, postParams, UserGsonResponse.LoginResponse.class,
                new Response.Listener<UserGsonResponse.LoginResponse>() {
                    @Override
                    public void onResponse(UserGsonResponse.LoginResponse response) {
                        // A null error body means success. Any error body is reported as
                        // ERROR_ACCESS_DENIED whatever its code, and the server code goes only to
                        // the logs.
                        UserGsonResponse.UserError error = response.getError();
                        if (error == null) {
                            Log.i(TAG, String.format("login success with user_id: %s email:%s", response.getUserInfo().getId(), response.getUserInfo().getEmail()));
                            OutputGlobals.cloud("Login success with user id: %s, email: %s", response.getUserInfo().getId(), response.getUserInfo().getEmail());

                            User user = new User();
                            user.setUserId(response.getUserInfo().getId());
                            user.setEmail(response.getUserInfo().getEmail());
                            // The response has just gone through the shared cookie manager, so the
                            // session cookie it set is read back here. This is null if the server
                            // set none.
                            user.setSessionId(getSessionIdFromCookie());
                            // Type 1 marks email and WeChat logins; Facebook logins get type 2.
                            user.setUserType(1);

                            // Passing false means the current user is not set inside the token
                            // fetch. The handler gets the finished user, or a failure code, from
                            // that chain.
                            fetchAccessTokenAndFillUser(user, loginCompletionHandler, false);
                        } else {
                            OutputGlobals.cloud("Login failed email: %s, error_code: %d", email, error.getCode());
                            Log.e(TAG, String.format("error code: %d", error.getCode()));

                            loginCompletionHandler.onFailed(ERROR_ACCESS_DENIED);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        OutputGlobals.cloud("Login failed with email: %s, volley error: %s", email, error.getMessage());
                        // Every Volley failure, including timeouts and error statuses, becomes
                        // ERROR_NETWORK here, so the handler can't tell them apart.
                        loginCompletionHandler.onFailed(ERROR_NETWORK);
                    }
                });
        // The request is only queued, and the method returns at once.
        ApiHelper.getSingleton().addRequest(loginEmailRequest);
    }

    /**
     * Exchanges a WeChat authorization code for a server session. Unlike the other logins, this
     * one clears every cookie through ApiHelper.clearCookies and leaves the Facebook token alone.
     */
    public static void loginWeChat(final String code, final LoginCompletionHandler loginCompletionHandler) {
        ApiHelper.getSingleton().clearCookies();
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        // The app id goes with the code only in builds that are not a public release.
        if (!BuildConfiguration.PUBLIC_RELEASE) {
            params.put("appid", WeChatHelper.wechatAppKey());
        }


        // The response handling matches loginWithEmail. A null error builds a user of type 1 and
        // fetches the token, any error body gives ERROR_ACCESS_DENIED, and a Volley failure gives
        // ERROR_NETWORK.
        ApiHelper.getSingleton().addRequest(new GsonRequest<>(Request.Method.POST, String.format(WECHAT_LOGIN_TEMPLATE, ServerConfig.getServerUrl()), params, UserGsonResponse.LoginResponse.class, new Response.Listener<UserGsonResponse.LoginResponse>() {
            @Override
            public void onResponse(UserGsonResponse.LoginResponse response) {
                UserGsonResponse.UserError error = response.getError();
                if (error == null) {
                    Log.i(TAG, String.format("login success with wechat. code: %s email:%s", code, response.getUserInfo().getEmail()));
                    OutputGlobals.cloud("Login success with user id: %s, email: %s", response.getUserInfo().getId(), response.getUserInfo().getEmail());

                    User user = new User();
                    user.setUserId(response.getUserInfo().getId());
                    user.setEmail(response.getUserInfo().getEmail());
                    user.setSessionId(getSessionIdFromCookie());
                    user.setUserType(1);

                    fetchAccessTokenAndFillUser(user, loginCompletionHandler, false);
                } else {
                    OutputGlobals.cloud("Login failed wechat, code: %s, error_code: %d", code, error.getCode());
                    Log.e(TAG, String.format("error code: %d", error.getCode()));

                    loginCompletionHandler.onFailed(ERROR_ACCESS_DENIED);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OutputGlobals.cloud("Login failed with wechat: code: %s, volley error: %s", code, error.getMessage());
                loginCompletionHandler.onFailed(ERROR_NETWORK);
            }
        }));
    }

    /**
     * The email account login with facebook activity
     *
     * @param activity
     */
    public static void loginFacebook(Activity activity, final boolean shouldLoginMoovAccount, final LoginCompletionHandler loginCompletionHandler) {
        // Runs in up to four async steps: the SDK login, a Graph "me" request for the email, a
        // post of the SDK token to the server, and fetchAccessTokenAndFillUser. When
        // shouldLoginMoovAccount is false it stops after the SDK login and reports success with a
        // null user.
        OutputGlobals.cloud("Logging in with facebook");

        deleteCookies();
        clearFacebookToken();

        // The callback is registered before logInWithReadPermissions starts the login, so the
        // result routed through sCallbackManager reaches this call's handler.
        LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i(TAG, "facebook login success");
                OutputGlobals.cloud("facebook login success");

                if (shouldLoginMoovAccount) {
                    // Uses the token the SDK has just set on success. The Graph callback runs
                    // after this method has already returned.
                    final GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // opt returns null when the key is absent, for example when the Graph
                            // object has no email field.
                            Object email = null;
                            if (object != null)
                                email = object.opt("email");

                            Log.i(TAG, "facebook email = " + email);

                            // validate the facebook token
                            if (response.getError() != null || AccessToken.getCurrentAccessToken() == null) {
                                loginCompletionHandler.onFailed(ERROR_FACEBOOK_LOGIN_FAILED);
                                return;
                            }

                            // validate email
                            if (email == null || !(email instanceof String) || ((String) email).length() == 0) {
                                loginCompletionHandler.onFailed(ERROR_FACEBOOK_NO_EMAIL);
                                return;
                            }

                            // login to our server.
                            String loginUrl = String.format(FB_LOGIN_URL_FORMAT, ServerConfig.getServerUrl());
                            Map<String, String> postParams = new HashMap<>();
                            // Only the SDK access token is posted; the server answers with the
                            // matching account's id and email.
                            postParams.put("access_token", AccessToken.getCurrentAccessToken().getToken());

                            OutputGlobals.cloud("facebook login success, logging into our server");

                            ApiHelper.getSingleton().addRequest(new GsonRequest<>(Request.Method.POST, loginUrl, postParams,
                                    UserGsonResponse.FBLoginResponse.class,
                                    new Response.Listener<UserGsonResponse.FBLoginResponse>() {
                                        @Override
                                        public void onResponse(UserGsonResponse.FBLoginResponse response) {
                                            // Any error body counts as a rejected Facebook token
                                            // and is reported as 746.
                                            if (response.getError() != null) {
                                                Log.d(TAG, "get basic information with facebook access token failed!");
                                                OutputGlobals.cloud("get basic information with facebook access token failed!");
                                                loginCompletionHandler.onFailed(ERROR_INVALID_ACCESS_TOKEN);
                                            } else {
                                                User user = new User();
                                                user.setEmail(response.getUserInfo().getEmail());
                                                user.setSessionId(getSessionIdFromCookie());
                                                user.setUserId(response.getUserInfo().getId());
                                                // Type 2 marks a Facebook login, unlike type 1 for
                                                // email and WeChat.
                                                user.setUserType(2);

                                                OutputGlobals.cloud("basic information with facebook access token success, email: %s, userId = %s", response.getUserInfo().getEmail(), response.getUserInfo().getId());
                                                // A null user id is only logged, and the flow still
                                                // goes on to fetch the access token.
                                                if(user.getUserId() == null) {
                                                    OutputGlobals.cloud_e("IA-7088 User id is null after facebook login, email: %s", response.getUserInfo().getEmail());
                                                }
                                                fetchAccessTokenAndFillUser(user, loginCompletionHandler, false);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    OutputGlobals.cloud("Login with facebook failed, volley error: %s", error.getMessage());
                                    Log.d(TAG, "get basic information with facebook access token failed!");
                                    // Here the Volley error is mapped through ErrorMessageHelper,
                                    // unlike the fixed ERROR_NETWORK of email login.
                                    loginCompletionHandler.onFailed(ErrorMessageHelper.errorCodeFromVolleyError(error));
                                }
                            })
                            );
                        }
                    });

                    // Limits the Graph request to the email field. This must happen before
                    // executeAsync, which sends the request in the background.
                    Bundle parameters = request.getParameters();
                    parameters.putString("fields", "email");
                    request.setParameters(parameters);
                    request.executeAsync();
                } else {
                    // The handler must accept a null user; this branch never contacts the server.
                    loginCompletionHandler.onSuccess(null);
                }
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "facebook login cancel");
                OutputGlobals.cloud("facebook login cancel");
                // Cancel and SDK error both report 1001, so the handler can't tell a user cancel
                // from a failure.
                loginCompletionHandler.onFailed(ERROR_FACEBOOK_LOGIN_FAILED);
            }

            @Override
            public void onError(FacebookException exception) {
                Log.i(TAG, String.format("facebook login error: %s", exception.getMessage()));
                OutputGlobals.cloud(String.format("facebook login error: %s", exception.getMessage()));
                loginCompletionHandler.onFailed(ERROR_FACEBOOK_LOGIN_FAILED);
            }
        });

        // Starts the SDK login UI on the given activity. The outcome comes back only through
        // sCallbackManager, to the callback registered above.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));

    }

    /**
     * Sign up moovcloud account with a email, password and user name
     *
     * @param email
     * @param password
     * @param userName
     * @param signUpCompletionHandler
     */
    public static void signUp(final String email, final String password, final String userName, final SignUpCompletionHandler signUpCompletionHandler) {

        // Only email is checked up front. A null password or user name is still put into the map
        // as is.
        if (email == null) {
            throw new NullPointerException("email is null");
        }
        OutputGlobals.cloud("Signing up with email: %s", email);

        String loginUrl = String.format(SIGN_UP_URL_FORMAT, ServerConfig.getServerUrl());

        // Clear the Facebook token before signing up
        clearFacebookToken();

        // No cookies are deleted here. The follow-up loginWithEmail call removes the old session
        // cookie before it logs in.
        Map<String, String> postParams = new HashMap<>();
        postParams.put("email", email);
        postParams.put("password", password);
        postParams.put("user_name", userName);

        GsonRequest signUpRequest = new GsonRequest<>(Request.Method.POST, loginUrl, postParams, UserGsonResponse.SignUpResponse.class,
                new Response.Listener<UserGsonResponse.SignUpResponse>() {
                    @Override
                    public void onResponse(UserGsonResponse.SignUpResponse response) {
                        UserGsonResponse.SignUpResponse.UserError error = response.getError();
                        // Failure needs an error body with a non-zero code, so an error object
                        // with code 0 counts as success. Both branches pass the same code: 743
                        // goes through as ERROR_ACCOUNT_EXIST, and any other server code also goes
                        // through unchanged.
                        if (error != null && error.getCode() != 0) {
                            OutputGlobals.cloud("Signup failed with email: %s, error_code: %d", email, error.getCode());
                            if (error.getCode() == ERROR_ACCOUNT_EXIST) {
                                signUpCompletionHandler.onFailed(ERROR_ACCOUNT_EXIST);
                            } else {
                                signUpCompletionHandler.onFailed(error.getCode());
                            }
                        } else {
                            // now we need to login with the same email and password
                            OutputGlobals.cloud("Signup success with email: %s, now logging in", email);
                            // Logs in again with the same credentials, so a successful sign-up
                            // hands the handler a fully filled user. If the login fails, the
                            // handler gets the login's code, for example ERROR_ACCESS_DENIED or
                            // ERROR_FETCH_ACCESS_TOKEN, even though the account now exists.
                            loginWithEmail(email, password, new LoginCompletionHandler() {
                                @Override
                                public void onSuccess(User user) {
                                    OutputGlobals.cloud("Signup and login success with email: %s", email);
                                    signUpCompletionHandler.onSuccess(user);
                                }

                                @Override
                                public void onFailed(int errorCode) {
                                    OutputGlobals.cloud("Signup success but login failed with email: %s", email);
                                    signUpCompletionHandler.onFailed(errorCode);
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        OutputGlobals.cloud("Signup failed with email: %s, volley error: %s", email, error.getMessage());
                        // A network failure during registration gives ERROR_NETWORK. Whether the
                        // account was created is then unknown to the caller.
                        signUpCompletionHandler.onFailed(ERROR_NETWORK);
                    }
                });

        ApiHelper.getSingleton().addRequest(signUpRequest);

    }

    /**
     * Check whether a email has already been signed up for moovcloud
     *
     * @param email
     * @param checkHandler
     */
    public static void emailIsAvailable(String email, final EmailIsAvailableCheckHandler checkHandler) {
        // The email becomes the last path segment, percent-encoded.
        String emailAvailableUrl = String.format(EMAIL_AVAILABILITY_URL_FORMAT, ServerConfig.getServerUrl(), Uri.encode(email));
        // A GET with no parameters. The email counts as available when there is no error body or
        // its code is 0; any other code, not only "account exists", reports false.
        GsonRequest emailAvailableRequest = new GsonRequest<>(Request.Method.GET, emailAvailableUrl, null, UserGsonResponse.EmailAvailableResponse.class,
                new Response.Listener<UserGsonResponse.EmailAvailableResponse>() {
                    @Override
                    public void onResponse(UserGsonResponse.EmailAvailableResponse response) {
                        if (response.getError() != null && response.getError().getCode() != 0) {
                            checkHandler.onResponse(false);
                        } else {
                            checkHandler.onResponse(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w("UserApiHelper", "error in email is available, error = " + error);
                        // Only transport failures reach onError; server error bodies are turned
                        // into false above.
                        checkHandler.onError(ErrorMessageHelper.errorCodeFromVolleyError(error));
                    }
                });
        ApiHelper.getSingleton().addRequest(emailAvailableRequest);
    }

    /**
     * delete the moovcloud server cookie
     */
    public static void deleteCookies() {
        // Removes only the first cookie named MOOV_SESSIONID for the server URI. The loop stops at
        // once after the removal, so it never keeps going over the list once the store has
        // changed. A server URL that isn't a valid URI leaves the cookies untouched.
        try {
            URI baseUri = new URI(ServerConfig.getServerUrl());
            List<HttpCookie> cookies = ApiHelper.getSingleton().getCookieManager().getCookieStore().get(baseUri);
            for(HttpCookie cookie : cookies) {
                if(cookie.getName().equals(SESSION_ID_KEY)) {
                    ApiHelper.getSingleton().getCookieManager().getCookieStore().remove(baseUri, cookie);
                    break;
                }
            }

        } catch (URISyntaxException e) {

        }
    }

    /**
     * logout from the server
     */
    public static void logout() {
        // Sends the logout post and returns at once. Success or failure is only logged, the caller
        // gets no callback, and no cookies are removed here.
        ApiHelper.getSingleton().addRequest(new StringRequest(Request.Method.POST, String.format(LOGOUT_URL_FORMAT, ServerConfig.getServerUrl()), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("UserApiHelper", "logout");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.w("UserApiHelper", "logout error");
            }
        }));
    }

    /**
     * get sessionID after login
     *
     * @return the sessionID. If there's no cookie, then return null
     */
    public static String getSessionIdFromCookie() {
        // Returns the value of the first MOOV_SESSIONID cookie stored for the server URI. It
        // returns null when the list is null or has no such cookie, or when the server URL isn't a
        // valid URI.
        try {
            URI baseUri = new URI(ServerConfig.getServerUrl());
            List<HttpCookie> cookies = ApiHelper.getSingleton().getCookieManager().getCookieStore().get(baseUri);
            if (cookies != null) {
                for (HttpCookie cookie : cookies) {
                    if (cookie.getName().equals(SESSION_ID_KEY)) {
                        return cookie.getValue();
                    }
                }
            }
        } catch (URISyntaxException e) {
            return null;
        }

        return null;
    }

    /**
     * After login, we get the sessionID. Try to get accessToken and user profile with this sessionID
     *
     * @param user                  the user object
     * @param completionHandler     after operation is complete, give this handler a callback
     * @param shouldSetCurrentUser  whether we should be setting the currentUser inside this method.
     */
    private static void fetchAccessTokenAndFillUser(final User user, final LoginCompletionHandler completionHandler, final boolean shouldSetCurrentUser) {
        // Shared last stage of every login. It fails with ERROR_FETCH_ACCESS_TOKEN on an error
        // body, passes on the profile fetch's own code, and maps Volley errors through
        // ErrorMessageHelper. onSuccess comes only after the user has its token and a saved
        // profile.
        OutputGlobals.cloud("Start fetch access token and fill user with email: %s", user.getEmail());

        String accessTokenUrl = String.format(ACCESS_TOKEN_URL_FORMAT, ServerConfig.getServerUrl());
        Map<String, String> headerParams = new HashMap<>();
        // When the user has no token yet, the header is left out.
        if (user.getAccessToken() != null) {
            headerParams.put(ACCESS_TOKEN_KEY, user.getAccessToken());
        }

        // Uses the GsonRequest overload that takes extra headers; the body is null for this GET.
        GsonRequest accessTokenRequest = new GsonRequest<>(Request.Method.GET, accessTokenUrl, null, headerParams, UserGsonResponse.AccessTokenResponse.class,
                new Response.Listener<UserGsonResponse.AccessTokenResponse>() {
                    @Override
                    public void onResponse(final UserGsonResponse.AccessTokenResponse response) {
                        // Any error body becomes ERROR_FETCH_ACCESS_TOKEN (4), and the server's
                        // code is only logged.
                        if (response.getError() != null) {
                            Log.d(TAG, String.format("get access token fail, error code: %d", response.getError().getCode()));
                            OutputGlobals.cloud("get access token fail, error code: %d", response.getError().getCode());
                            completionHandler.onFailed(ERROR_FETCH_ACCESS_TOKEN);
                        } else {
                            user.setAccessToken(response.getAccessToken());
                            // The expiry is taken from the signature set's parameters, not from
                            // the top level of the response.
                            user.setAccessTokenExpiryTime(response.getApiAccessSignatureSet().getParameters().getExpireTick());

                            // log in to firebase
                            FirebaseBridge.loginFirebase(response.getFirebaseToken(), null);

                            // update the current user if needed.
                            if(shouldSetCurrentUser) {
                                User.setCurrentUser(user);
                            }

                            // fetch user profile
                            OutputGlobals.cloud("fetch access token done, start fetch user profile, email: %s", user.getEmail());
                            // The profile request uses the token stored just above, so the token
                            // has to be set before this call.
                            UserProfile.fetchMyProfileFromServer(user.getAccessToken(), user.getUserId(), new UserProfile.FetchProfileCompletionHandler() {
                                @Override
                                public void onSuccess(UserProfile profile) {
                                    OutputGlobals.cloud("fetch access token and user profile success, email: %s, profile.is_complete = %s", user.getEmail(), profile.isComplete()?"true":"false");
                                    // The profile is attached to the user and saved before
                                    // onSuccess, so a successful handler always receives a user
                                    // with a profile.
                                    user.setUserProfile(profile);
                                    profile.save();
                                    completionHandler.onSuccess(user);
                                }

                                @Override
                                public void onError(int error) {
                                    Log.d(TAG, "fetch profile failed");
                                    OutputGlobals.cloud("fetch profile failed, error = %d", error);
                                    // The profile fetch's error code is passed on unchanged, not
                                    // as ERROR_FETCH_PROFILE.
                                    completionHandler.onFailed(error);
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "fetch access token failed!");
                        OutputGlobals.cloud("fetch access token failed, volley error: %s", error.getMessage());
                        // Volley failures map through ErrorMessageHelper. The handler gets that
                        // code rather than a fixed ERROR_NETWORK.
                        completionHandler.onFailed(ErrorMessageHelper.errorCodeFromVolleyError(error));
                    }
                }
        );
        ApiHelper.getSingleton().addRequest(accessTokenRequest);
    }

    /**
     * Renews the token for an existing user and also checks that the server's user id matches. The
     * user's id must be non-null, since equals is called on it. The handler may be null, and every
     * branch checks it.
     */
    public static void getAccessToken(final User user, final GetAccessTokenCompletionHandler completionHandler) {
        OutputGlobals.cloud("Start get access token for email: %s", user.getEmail());

        String accessTokenUrl = String.format(ACCESS_TOKEN_URL_FORMAT, ServerConfig.getServerUrl());
        Map<String, String> headerParams = new HashMap<>();
        if (user.getAccessToken() != null) {
            headerParams.put(ACCESS_TOKEN_KEY, user.getAccessToken());
        }

        GsonRequest accessTokenRequest = new GsonRequest<>(Request.Method.GET, accessTokenUrl, null, headerParams, UserGsonResponse.AccessTokenResponse.class,
                new Response.Listener<UserGsonResponse.AccessTokenResponse>() {
                    @Override
                    public void onResponse(final UserGsonResponse.AccessTokenResponse response) {
                        if (response.getError() != null) {
                            OutputGlobals.cloud("get access token failed for email: %s", user.getEmail());
                            if (completionHandler != null) {
                                completionHandler.onError(ERROR_FETCH_ACCESS_TOKEN);
                            }
                        } else if (!user.getUserId().equals(response.getApiAccessSignatureSet().getParameters().getUserId())) {
                            // bad userId. User mismatch catch
                            OutputGlobals.cloud("IA-9185: user id mismatch: local userId is %s, api get %s, logout user", user.getUserId(), response.getApiAccessSignatureSet().getParameters().getUserId());
                            User.logout(null);
                            if (completionHandler != null) {
                                completionHandler.onError(ERROR_FETCH_ACCESS_TOKEN);
                            }
                        } else {
                            OutputGlobals.cloud("get access token success for email: %s", user.getEmail());
                            if (completionHandler != null) {
                                // Only reports the values. Unlike fetchAccessTokenAndFillUser,
                                // this neither stores them on the user nor starts a Firebase
                                // login, so the caller must do both.
                                completionHandler.onResponse(response.getAccessToken(), response.getApiAccessSignatureSet().getParameters().getExpireTick(), response.getFirebaseToken());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        OutputGlobals.cloud("get access token failed for email: %s, volley error: %s", user.getEmail(), error.getMessage());
                        if (completionHandler != null) {
                            completionHandler.onError(ErrorMessageHelper.errorCodeFromVolleyError(error));
                        }
                    }
                }
        );
        ApiHelper.getSingleton().addRequest(accessTokenRequest);
    }

    /**
     * Reuses the sign-up response type only to read the error body. A missing error counts as
     * success.
     */
    public static void resetPassword(String email, final ResetPasswordCompletionHandler completionHandler) {
        String url = String.format(RESET_PASSWORD_URL_FORMAT, ServerConfig.getServerUrl());
        Map<String, String> postParams = new HashMap<>();
        postParams.put("email", email);

        GsonRequest changePasswordRequest = new GsonRequest<>(Request.Method.POST, url, postParams, UserGsonResponse.SignUpResponse.class, new Response.Listener<UserGsonResponse.SignUpResponse>() {
            @Override
            public void onResponse(UserGsonResponse.SignUpResponse response) {
                if (response.getError() != null) {
                    UserGsonResponse.SignUpResponse.UserError error = response.getError();

                    // ERROR_ACCOUNT_NOT_EXIST is also considered as a success
                    if (error.getCode() == ERROR_ACCOUNT_NOT_EXIST) {
                        completionHandler.onSuccess();
                    } else {
                        // Any other server code is reported as ERROR_NETWORK, so the handler sees
                        // -1 even when the server answered.
                        completionHandler.onError(ERROR_NETWORK);
                    }
                } else {
                    completionHandler.onSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (completionHandler != null) {
                    completionHandler.onError(ErrorMessageHelper.errorCodeFromVolleyError(volleyError));
                }
            }
        }
        );

        ApiHelper.getSingleton().addRequest(changePasswordRequest);
    }

    /**
     * This is the same getCurrentAccessToken() null check that loginFacebook applies before it sends the token to
     * the server.
     */
    public static boolean isFacebookLoggedIn() {
        // Only checks that the SDK holds a token; its expiry isn't examined here.
        return AccessToken.getCurrentAccessToken() != null;
    }

    public static void clearFacebookToken() {
        // Logging out of the SDK clears its current token, so isFacebookLoggedIn returns false
        // afterwards.
        LoginManager.getInstance().logOut();
    }

    public static CallbackManager getFacebookCallbackManager() {
        // The host activity must pass its activity results to this manager, or loginFacebook's
        // callback never runs.
        return sCallbackManager;
    }

    // callback object
    public interface LoginCompletionHandler {
        /**
         * The user is null when loginFacebook runs with shouldLoginMoovAccount false.
         */
        void onSuccess(User user);

        /**
         * @param error If an error happens, then the error should be here
         */
        void onFailed(int error);
    }

    /**
     * onFailed may get a raw server code from registration, or any code the follow-up email login
     * produces.
     */
    public interface SignUpCompletionHandler {
        void onSuccess(User user);

        /**
         * @param error If an error happens, then the error should be here
         */
        void onFailed(int error);
    }

    /**
     * isAvailable is false for any non-zero server error code. onError is only for transport
     * failures.
     */
    public interface EmailIsAvailableCheckHandler {
        void onResponse(boolean isAvailable);

        void onError(int error);
    }

    public interface GetAccessTokenCompletionHandler {
        /**
         * tokenExpiryTime is the server's expire tick, passed on without conversion. firebaseToken
         * comes straight from the same response.
         */
        void onResponse(String accessToken, long tokenExpiryTime, String firebaseToken);

        void onError(int error);
    }

    public interface ResetPasswordCompletionHandler {
        /**
         * onSuccess is also called when the server reports that no account exists for the email.
         */
        void onSuccess();

        void onError(int error);
    }
}
