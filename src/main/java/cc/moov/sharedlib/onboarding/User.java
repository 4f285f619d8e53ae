/*
 * Keeps the logged-in user as a process-wide singleton and persists it in three places: a private
 * SharedPreferences file with one field per key, a second file holding every saved user keyed by
 * user id in a length-prefixed format, and an AccountManager account whose user data holds Gson
 * JSON of the Expose fields. getCurrentUser restores the user lazily, first from preferences and
 * otherwise by migrating the account copy into preferences, and drops it unless its access token
 * matches the configured server and user id. It then runs triggerLogin, which pushes profile and
 * session values to the native bridge and event bus and may refresh the token. clearLoginState,
 * logout and logoutAccount tear this state down, and syncLoginState reconciles the singleton with
 * the account currently present.
 */
package cc.moov.sharedlib.onboarding;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.ServerConfig;
import cc.moov.common.EventBusFactory;
import cc.moov.common.MrAssert;
import cc.moov.common.network.ApiHelper;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.social.FirebaseBridge;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Only fields marked Expose go into the keychain JSON, so mPassword, mUserType and mUserProfile
 * never appear in it.
 */
public class User implements Serializable {

    /**
     * Enum form of the user type, written to the JSON; getCurrentUser maps it onto the integer
     * constants below when migrating an account.
     */
    public enum UserType {
        NOT_REGISTERED_USER,
        EMAIL_USER,
        FACEBOOK_USER
    }

    /**
     * Integer form stored in preferences under "userType"; the migration switch never yields
     * USER_TYPE_WECHAT_USER because the enum has no matching value.
     */
    public static final int USER_TYPE_NOT_REGISTERED_USER = 0;
    public static final int USER_TYPE_EMAIL_USER = 1;
    public static final int USER_TYPE_FACEBOOK_USER = 2;
    public static final int USER_TYPE_WECHAT_USER = 3;

    @Expose
    @SerializedName("email")
    protected String mEmail;
    /**
     * Not written by toKeychainJson or saveToSharedPreferences, so the password lives only in
     * memory.
     */
    protected String mPassword;
    @Expose
    @SerializedName("userId")
    protected String mUserId;
    @Expose
    @SerializedName("sessionId")
    protected String mSessionId;
    @Expose
    @SerializedName("accessToken")
    protected String mAccessToken;
    @Expose
    @SerializedName("accessTokenExpiryTime")
    protected long mAccessTokenExpiryTime;
    @Expose
    @SerializedName("type")
    protected UserType mType = UserType.NOT_REGISTERED_USER;
    /**
     * Persisted only in preferences; a user built from JSON keeps the initial 0 until setUserType
     * is called.
     */
    protected int mUserType = USER_TYPE_NOT_REGISTERED_USER;
    /**
     * Transient and filled lazily by getUserProfile, or by setCurrentUser and loadFromAllUserData.
     */
    protected transient UserProfile mUserProfile;
    /**
     * Null means logged out or not restored yet; getCurrentUser fills it on demand.
     */
    protected static User sCurrentUser;
    private static AccountManager sAccountManager;
    /**
     * Activities to finish on login; the static set keeps them referenced until unregistered or
     * until killAllActivitiesThatShouldEndWhenLoggedIn clears it.
     */
    private static HashSet<Activity> mLoginListeners = new HashSet<>();
    private static final String SHARED_PREFERENCES_KEY = "UserSharedPreferences";
    private static final String ACCOUNT_DATA_KEY = "userData";
    private static final String SHARED_PREFERENCE_ALL_USER_DATA_KEY = "UserSharedPreferenceAllUserKey";

    public long getAccessTokenExpiryTime() {
        return mAccessTokenExpiryTime;
    }

    public void setAccessTokenExpiryTime(long accessTokenExpiryTime) {
        this.mAccessTokenExpiryTime = accessTokenExpiryTime;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public UserType getType() {
        return mType;
    }

    public void setType(UserType type) {
        mType = type;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    /**
     * Forces the profile's user id to match this user's id; if this user has no id, the profile
     * keeps its own and only a warning is logged.
     */
    public void setUserProfile(UserProfile userProfile) {
        mUserProfile = userProfile;
        if(mUserProfile != null) {
            if (getUserId() == null) {
                OutputGlobals.default_w("WARNING: User id is null when we try to set user profile, userProfile.userId = %s", mUserProfile.getUserId());
            } else {
                mUserProfile.setUserId(getUserId());
            }
        }
    }

    /**
     * Builds the profile lazily: a stored local copy first, which also pushes its pending changes
     * to the server, otherwise a blank profile carrying the access token. With a user id it also
     * starts an asynchronous server fetch whose success replaces the profile and saves it, so the
     * object returned here can be superseded later.
     */
    public UserProfile getUserProfile() {
        if (mUserProfile == null) {

            mUserProfile = UserProfile.loadFromSharedPreferences(mUserId);
            if (mUserProfile != null) {
                mUserProfile.syncChangesToServer(null);
            } else {
                mUserProfile = new UserProfile();
                mUserProfile.setAccessToken(getAccessToken());
            }
            if(mUserId == null) {
                OutputGlobals.default_w("WARNING: User id is null when we try to load user profile, userProfile.userId = %s", mUserProfile.getUserId());
            } else {
                mUserProfile.setUserId(mUserId);
                UserProfile.fetchMyProfileFromServer(mAccessToken, mUserId,
                        new UserProfile.FetchProfileCompletionHandler() {
                            @Override
                            public void onSuccess(UserProfile profile) {
                                OutputGlobals.cloud("fetch access token and user profile success, email: %s, profile.is_complete = %s", getEmail(), profile.isComplete() ? "true" : "false");
                                setUserProfile(profile);
                                profile.save();
                            }

                            @Override
                            public void onError(int code) {
                                OutputGlobals.cloud("fetch profile failed, error = %d", code);
                            }
                        });
            }
        }
        return mUserProfile;
    }

    /**
     * Persists the user before loading and saving its profile, so the stored records exist by the
     * time triggerLogin(true) announces the login.
     */
    public static void setCurrentUser(User user) {
        if(user == null) {
            OutputGlobals.temp_e("setCurrentUser should not be null");
        }

        sCurrentUser = user;
        sCurrentUser.saveToSharedPreferences();

        if (sCurrentUser.mUserProfile == null) {
            sCurrentUser.mUserProfile = UserProfile.loadFromSharedPreferences(sCurrentUser.mUserId);
        }
        if(sCurrentUser.mUserProfile != null) {
            sCurrentUser.mUserProfile.save();
        }
        triggerLogin(true);
    }

    /**
     * Needs sCurrentUser set with a numeric user id, since Long.valueOf throws
     * NumberFormatException otherwise; sendEvent is true from setCurrentUser and false when
     * getCurrentUser restores a stored session.
     */
    public static void triggerLogin(boolean sendEvent) {

        long userId = Long.valueOf(sCurrentUser.getUserId());
        String accessToken = sCurrentUser.getAccessToken();
        // getUserProfile creates a blank profile when none is stored, which is what keeps the
        // assertion below true.
        UserProfile profile = sCurrentUser.getUserProfile();

        MrAssert.mrAssert(profile != null,"profile must not be null");
        AndroidBridge.fireCloudUserSessionChangedEvent(userId, profile.getHeight(), profile.getWeight(),
                profile.getGender(), profile.getUnit(), accessToken, profile.getName(), profile.getEmail(), null, profile.getHrOffset(), profile.getBirthdayUnixTime());
        if (sendEvent) {
            AndroidBridge.fireCloudUserLoggedInEvent(userId);
        }

        EventBusFactory.getDefaultBus().post(new UserLoginChangeEvent());

        AndroidBridge.fireUserProfileDataChangedEvent(profile.getWeight(), profile.getHeight(), profile.getGender(), profile.getUnit(),
                profile.getName(), null, profile.getHrOffset(), profile.getBirthdayUnixTime());

        //update access token if needed
        sCurrentUser.refreshAccessTokenWhenNeeded();
    }

    /**
     * Returns current user from shared preferences or account manager
     */
    public static User getCurrentUser() {
        if(sCurrentUser == null) {
            // Preferences take priority; the account manager is read only when no user id is
            // stored there.
            User user = User.loadFromSharedPreferences();

            if(user == null) {
                // Migration path: the account user gets its integer type and profile, is written
                // to preferences, and the account is removed so later loads come from preferences.
                user = loadFromAccountManager();
                if(user != null) {
                    switch (user.mType) {
                        case EMAIL_USER:
                            user.setUserType(User.USER_TYPE_EMAIL_USER);
                            break;
                        case FACEBOOK_USER:
                            user.setUserType(User.USER_TYPE_FACEBOOK_USER);
                            break;
                        case NOT_REGISTERED_USER:
                            user.setUserType(User.USER_TYPE_NOT_REGISTERED_USER);
                            break;
                        default:
                            break;
                    }
                    OutputGlobals.outputMessage(61, "User Type Check: Current login type is %d", user.getUserType());
                    user.setUserProfile(UserProfile.loadFromAccountManager(user.mUserId));
                    user.saveToSharedPreferences();
                    removeCurrentAccount(null);
                }
            }

            if (user != null) {
                sCurrentUser = user;
                // The user is kept only if the token's domain occurs in the current server URL and
                // the token's user id matches the stored one; for example stored "42" and token
                // userId 42 match because String.valueOf(42) is "42". Otherwise the singleton is
                // reset and null returned.
                ApiAccessSignatureSet signatureSet = ApiAccessSignatureSet.deserialize(sCurrentUser.getAccessToken());
                if (signatureSet != null && signatureSet.parameters != null && signatureSet.parameters.domain != null && ServerConfig.getServerUrl().contains(signatureSet.parameters.domain)) {
                    if(!sCurrentUser.getUserId().equals(String.valueOf(signatureSet.parameters.userId))) {
                        OutputGlobals.cloud("IA-9185: user id mismatch: local userId is %s, api get %s", sCurrentUser.getUserId(), String.valueOf(signatureSet.parameters.userId));
                        sCurrentUser = null;
                        return null;
                    }
                } else { // token was issued for a different server domain
                    sCurrentUser = null;
                    return null;
                }
                // Restored session: session events fire without the logged-in event, then the
                // token is refreshed unconditionally.
                User.triggerLogin(false);

                //update access token if needed
                user.refreshAccessToken();
            }
        }

        return sCurrentUser;
    }

    /**
     * Caches one AccountManager obtained from the application context.
     */
    private static AccountManager getAccountManager() {
        if(sAccountManager == null) {
            sAccountManager = AccountManager.get(ApplicationContextReference.getContext());
        }
        return sAccountManager;
    }

    /**
     * Because of excludeFieldsWithoutExposeAnnotation the JSON holds email, userId, sessionId,
     * accessToken, accessTokenExpiryTime and type.
     */
    private String toKeychainJson() {
        GsonBuilder builder = new GsonBuilder();
        String ret = builder.excludeFieldsWithoutExposeAnnotation().create().toJson(this, User.class);
        if(ret == null) {
            OutputGlobals.default_("toKeychainJson null");
        }
        return ret;
    }

    /**
     * Inverse of toKeychainJson; the null result is only logged and passed to the caller.
     */
    private static User fromKeychainJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        User ret = builder.excludeFieldsWithoutExposeAnnotation().create().fromJson(json, User.class);
        if(ret == null) {
            OutputGlobals.default_("fromKeychainJson null: " + json);
        }
        return ret;
    }
    /**
     * Uses the first account of the type named by the account_type string resource, or returns
     * null when there is none.
     */
    private static Account getAccountFromAccountManager() {
        Account ret = null;

        Context context = ApplicationContextReference.getContext();
        String accountType = context.getResources().getString(R.string.account_type);
        AccountManager accountManager = getAccountManager();
        Account[] accounts = accountManager.getAccountsByType(accountType);
        if(accounts.length > 0) {

            OutputGlobals.default_("IA-6267 getAccountFromAccountManager true");
            ret = accounts[0];
        } else {
            OutputGlobals.default_("IA-6267 getAccountFromAccountManager false");
        }
        return ret;
    }

    /**
     * Removal is asynchronous; the callback, which may be null, runs when it finishes, and nothing
     * happens when no account exists.
     */
    private static void removeCurrentAccount(AccountManagerCallback<Boolean> callback) {
        OutputGlobals.default_("IA-6267 removeCurrentAccount");
        Account account = getAccountFromAccountManager();
        if(account != null) {
            AccountManager accountManager = getAccountManager();
            accountManager.removeAccount(account, callback, null);
        }
    }

    /**
     * Replaces any existing account with a new one named by the email, holding the JSON under
     * ACCOUNT_DATA_KEY and no password.
     */
    private void saveToAccountManager() {
        String userData = toKeychainJson();

        removeCurrentAccount(null);

        Context context = ApplicationContextReference.getContext();
        String accountType = context.getResources().getString(R.string.account_type);
        AccountManager accountManager = getAccountManager();
        Account account = new Account(mEmail, accountType);
        Bundle authTokenBundle = new Bundle();
        authTokenBundle.putString(ACCOUNT_DATA_KEY, userData);
        accountManager.addAccountExplicitly(account, null, authTokenBundle);

        if(mUserProfile != null) {
            mUserProfile.save();
        }

    }

    /**
     * Returns null when there is no account or the key is unset.
     */
    public static String getAccountDataByKey(String key) {
        String ret = null;
        Account account = getAccountFromAccountManager();
        if(account != null) {
            AccountManager accountManager = getAccountManager();
            ret = accountManager.getUserData(account, key);
        }
        return ret;
    }

    /**
     * Silently does nothing when there is no account.
     */
    public static void saveAccountDataByKey(String key, String value) {
        Account account = getAccountFromAccountManager();
        if(account != null) {
            AccountManager accountManager = getAccountManager();
            accountManager.setUserData(account, key, value);
        }
    }

    private static User loadFromAccountManager() {
        User ret = null;

        String userData = getAccountDataByKey(ACCOUNT_DATA_KEY);
        if(userData != null) {
            ret = fromKeychainJson(userData);
        }

        return ret;
    }

    /**
     * The stored user id decides whether a user exists; missing fields fall back to null or 0, and
     * mType keeps its NOT_REGISTERED_USER default because the enum is not stored here.
     */
    private static User loadFromSharedPreferences() {
        User ret = null;
        SharedPreferences prefs = getSharedPreferences();
        String userId = prefs.getString("userId", null);
        if(userId != null) {
            ret = new User();
            ret.mUserId = userId;
            ret.mEmail = prefs.getString("email", null);
            ret.mSessionId = prefs.getString("sessionId", null);
            ret.mAccessToken = prefs.getString("accessToken", null);
            ret.mAccessTokenExpiryTime = prefs.getLong("accessTokenExpiryTime", 0L);
            ret.mUserType = prefs.getInt("userType", 0);
            OutputGlobals.default_("load user info from SharedPreferences, userId = " + userId);
        }

        return ret;
    }

    /**
     * Returns  all user data from every logged in user
     * @return a dictionary with keys as user id, values as user data
     */
    public static Map<String, User> getAllUserData() {
        // Values are cast to String, and entries that are null or fail to parse are left out of
        // the result.
        Map<String,User> ret = new HashMap<>();
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCE_ALL_USER_DATA_KEY);
        Map<String, ?> allData = sharedPreferences.getAll();
        for(Map.Entry<String, ?> entry : allData.entrySet()){
            String userData = (String) entry.getValue();
            if(userData == null){
                continue;
            }
            User user = loadFromAllUserData(userData);
            if(user != null){
                ret.put (entry.getKey(), user);
            }

        }

        return ret;
    }

    /**
     * Parses "[json length];[user json];[profile length];[profile json]"; lengths let semicolons
     * inside the JSON pass unnoticed. For "2;{};0;" i is 1, the user JSON is "{}", the next search
     * starts at index 5 and finds ';' at 6, and the profile length 0 gives an empty profile
     * string. A non-numeric length throws NumberFormatException, which is not caught here.
     */
    public static User loadFromAllUserData (String userData) {
        User ret = null;

        if(null != userData) {
            int i = userData.indexOf(';');
            if (i >= 0) {
                String userStr = userData.substring(0, i);
                int userStrLen = Integer.parseInt(userStr);
                String userDataStr = userData.substring(i + 1, i + 1 + userStrLen);
                int j = userData.indexOf(';',i + 1 + userStrLen + 1);
                if (j >= 0) {
                    String profileStr = userData.substring(j + 1, j + 1 + Integer.parseInt(userData.substring(i + 1 + userStrLen + 1, j)));

                    ret = User.fromKeychainJson(userDataStr);
                    if(profileStr.length() > 0) {
                        ret.mUserProfile = UserProfile.loadFromLocalJson(profileStr);
                    }

                    // Reads avatar files for the parsed profile and, when it is a different
                    // object, for the current user's profile; getCurrentUser may itself restore
                    // the user at this point.
                    if (ret.mUserProfile != null) {
                        ret.mUserProfile.readAvatarFromFile();
                        if (getCurrentUser() != null && getCurrentUser().getUserProfile() != null) {
                            if(ret.mUserProfile != getCurrentUser().getUserProfile()) {
                                getCurrentUser().getUserProfile().readAvatarFromFile();
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Both editors use commit, which writes synchronously, so data is on disk before the method
     * returns.
     */
    private void saveToSharedPreferences() {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("userId", mUserId);
        editor.putString("email", mEmail);
        editor.putString("sessionId", mSessionId);
        editor.putString("accessToken", mAccessToken);
        editor.putLong("accessTokenExpiryTime", mAccessTokenExpiryTime);
        editor.putInt("userType", mUserType);
        editor.commit();

        if(mUserProfile != null) {
            mUserProfile.save();
        }

        /***
            * Here in shared preference, we will save all current user data no matter it exists inside account manager or not
            * For each user, we will use the user id as key, and user information as value, following is the data structure we will use in shared preference
            * [user id]: [user json length];[user info json];[user profile json length];[user profile json]
        */
        String userJson = this.toKeychainJson();
        String userProfileJson;

        if(mUserProfile == null){
            userProfileJson = "";
        }else {
            userProfileJson = mUserProfile.toLocalJson();
        }

        // A 10-character user JSON with no profile gives "10;<json>;0;".
        String allUserJson = String.format("%d;%s;%d;%s", userJson.length(), userJson, userProfileJson.length(), userProfileJson);

        // The parsed result is discarded; the call reads the avatar files as a side effect.
        loadFromAllUserData(allUserJson);

        OutputGlobals.default_("UserPreference saved, userId = %s", mUserId);

        String allUserDataKey = this.mUserId;
        SharedPreferences allUserPreferences = getSharedPreferences(SHARED_PREFERENCE_ALL_USER_DATA_KEY);
        SharedPreferences.Editor allUserPreferencesEditor = allUserPreferences.edit();

        // The record is stored under the user id, so saving the same user again overwrites its
        // earlier entry.
        allUserPreferencesEditor.putString(allUserDataKey, allUserJson).commit();

    }

    private static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(SHARED_PREFERENCES_KEY);
    }

    private static SharedPreferences getSharedPreferences(String key) {
        Context context = ApplicationContextReference.getContext();
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * Asynchronous: on success it stores the new token and expiry, persists them and logs into
     * Firebase with the returned token; errors are ignored.
     */
    public void refreshAccessToken() {
        UserApiHelper.getAccessToken(this, new UserApiHelper.GetAccessTokenCompletionHandler() {
            @Override
            public void onResponse(String accessToken, long expiryTime, String firebaseToken) {
                // An answer that comes after this user logged out, or was replaced, is dropped, so
                // it does not store and log in this user again.
                if (sCurrentUser != User.this) return;
                setAccessToken(accessToken);
                setAccessTokenExpiryTime(expiryTime);
                saveToSharedPreferences();

                FirebaseBridge.loginFirebase(firebaseToken, null);
            }

            @Override
            public void onError(int code) {
            }
        });
    }

    /**
     * Refreshes when less than DateUtils.WEEK_IN_MILLIS remains, which includes expired tokens and
     * an unset expiry of 0; an expiry three days ahead gives a delta below a week and triggers a
     * refresh.
     */
    public void refreshAccessTokenWhenNeeded() {
        Date currentTime = Calendar.getInstance().getTime();
        long expire_delta = getAccessTokenExpiryTime() - currentTime.getTime();
        if(expire_delta < DateUtils.WEEK_IN_MILLIS) {
            refreshAccessToken();
        }
    }

    /**
     * Clears only the primary preferences file; the all-user file and any account stay in place,
     * and the listener is called synchronously.
     */
    public static void logout(final AccountListener listener) {
        getAllUserData();
        UserApiHelper.logout();
        OutputGlobals.temp_w("user logout" + ((sCurrentUser != null)? sCurrentUser.getUserId() : ""));
        getSharedPreferences().edit().clear().commit();
        clearLoginState();
        if(listener != null) {
            listener.onFinishLogout();
        }
    }

    /**
     * Login state is cleared and the listener called after removal completes, even when getResult
     * throws.
     */
    public static void logoutAccount(final AccountListener listener) {
        removeCurrentAccount(new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                try {
                    future.getResult();
                } catch(Exception e) {
                    OutputGlobals.system_w("exception when remove account, msg: " + e.getMessage());
                }

                clearLoginState();
                if(listener != null) {
                    listener.onFinishLogout();
                }
            }
        });
    }

    /**
     * Resets the singleton, sends empty session values to the native bridge, posts
     * UserLoginChangeEvent, and clears the Facebook token, Firebase login and HTTP cookies.
     */
    public static void clearLoginState() {
        sCurrentUser = null;

        AndroidBridge.fireCloudUserSessionChangedEvent(0, 0.0f, 0.0f, 0, 2, null, null, null, null, 0, 0);

        EventBusFactory.getDefaultBus().post(new UserLoginChangeEvent());


        UserApiHelper.clearFacebookToken();
        FirebaseBridge.logoutFirebase();
        ApiHelper.getSingleton().clearCookies();
    }

    public static void registerFinishOnLoginEvent(Activity activity) {
        mLoginListeners.add(activity);
    }

    public static void unregisterFinishOnLoginEvent(Activity activity) {
        mLoginListeners.remove(activity);
    }

    /**
     * Finishes each registered activity and then empties the set, so each one is finished only
     * once.
     */
    public static void killAllActivitiesThatShouldEndWhenLoggedIn() {
        Iterator<Activity> it = mLoginListeners.iterator();
        while(it.hasNext()) {
            it.next().finish();
        }
        mLoginListeners.clear();
    }

    /**
     * Reconciles in-memory state with the account manager. An account with no current user logs
     * in. A current user with neither an account nor a stored user logs out. An email differing
     * from the account name switches user.
     */
    public static void syncLoginState() {
        Account account = getAccountFromAccountManager();
        if(sCurrentUser == null && account != null) {
            //auto login
            // getCurrentUser fires the login sequence itself when it loads the account user
            if(getCurrentUser() != null) {
                // kill activities
                User.killAllActivitiesThatShouldEndWhenLoggedIn();
            }
        } else if(sCurrentUser != null && account == null && loadFromSharedPreferences() == null) {
            //auto logout
            clearLoginState();
        } else if(sCurrentUser != null && account != null && !sCurrentUser.getEmail().equals(account.name)) {
            // Clearing the preferences first makes getCurrentUser skip the old stored user and
            // migrate the user from the current account.
            clearLoginState();
            getSharedPreferences().edit().clear().commit();
            // getCurrentUser fires the login sequence itself when it loads the account user
            getCurrentUser();
        }
    }

    /**
     * Carries no data and is posted on both login and logout, so subscribers must call
     * getCurrentUser to learn the new state.
     */
    public static class UserLoginChangeEvent {
        public UserLoginChangeEvent() {}
    }

    /**
     * Called when a logout finishes; logout calls it at once, logoutAccount after the account
     * removal completes.
     */
    public interface AccountListener {
        void onFinishLogout();
    }
}
