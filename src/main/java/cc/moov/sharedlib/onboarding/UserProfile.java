/*
 * UserProfile holds a user's body measurements, display settings and avatar, and tracks edits with
 * dirty flags. It persists the fields as flat keys in a private SharedPreferences file. When a
 * save finds the object dirty, it first compares it with the stored copy and merges the
 * field-level difference into a pending "Diff:{userId}" JSON entry, then overwrites the stored
 * fields, fires bridge events and writes the avatar. syncChangesToServer later uploads that
 * pending diff and removes it only when no newer change replaced it meanwhile. Avatars travel
 * separately, as files under the app's avatar directory with an ETag meta file and a ".dirty"
 * upload marker.
 */
package cc.moov.sharedlib.onboarding;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.ServerConfig;
import cc.moov.common.network.FileDownloader;
import cc.moov.sharedlib.common.ApplicationContextReference;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements Serializable, but mAvatar is transient, so Java serialization carries no bitmap; the
 * image is restored from its file by readAvatarFromFile.
 */
public class UserProfile implements Serializable {
    private final static String TAG = UserProfile.class.getSimpleName();
    /**
     * One preferences file holds both the flat profile fields and the per-user pending diff
     * entries.
     */
    private static final String SHARED_PREFERENCES_KEY = "UserProfileSharedPreferences";
    /**
     * Key passed to User.getAccountDataByKey in loadFromAccountManager to read the Gson form of
     * the profile.
     */
    private static final String ACCOUNT_PROFILE_DATA_KEY = "userProfile";
    private static final String USER_PROFILE_CHANGE_KEY = "User profile changes";
    private static final String USER_PROFILE_KEY = "User profile";

    /**
     * Local unit codes; outgoing server JSON inverts them, sending 0 for metric and 1 for imperial
     * or not set.
     */
    public static final int UNIT_TYPE_IMPERIAL = 0;
    public static final int UNIT_TYPE_METRIC = 1;
    public static final int UNIT_TYPE_NOT_SET = 2;

    public static final int GENDER_UNSPECIFIED = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    @Expose
    @SerializedName("user_id")
    private String mUserId;
    private String mSessionId;
    private String mAccessToken;
    private String mEmail;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("gender")
    private int mGender = GENDER_UNSPECIFIED; // 0:unspecified, 1:male, 2:female

    @Expose
    @SerializedName("height")
    private float mHeight;

    @Expose
    @SerializedName("heightUnit")
    private int mHeightUnit = UNIT_TYPE_NOT_SET;

    @Expose
    @SerializedName("weight")
    private float mWeight;

    @Expose
    @SerializedName("weightUnit")
    private int mWeightUnit = UNIT_TYPE_NOT_SET;

    @Expose
    @SerializedName("birthday")
    private Date mBirthday;

    /**
     * Neither Gson nor Java serialization carries this bitmap; it comes from the avatar file or
     * from setAvatar.
     */
    private transient Bitmap mAvatar;

    /**
     * A freshly built object starts with unit 0 (imperial), while height and weight units start at
     * UNIT_TYPE_NOT_SET.
     */
    @Expose
    @SerializedName("unit")
    private int mUnit; // 0:imperial, 1:metric

    @Expose
    @SerializedName("location")
    private String mLocation;

    @Expose
    @SerializedName("hrOffset")
    private int mHrOffset;

    /**
     * Raised by setters when a value changes; it decides whether saveToSharedPreference records a
     * diff and fires the data-changed event, and every save clears it.
     */
    private boolean mIsDirty = false;
    /**
     * Raised only by setAvatar; it makes the next save write the avatar file and marker, and it is
     * cleared by setDirty(false), by a save, or by a successful upload.
     */
    private boolean mImageIsDirty = false;

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public String getUserId() {return mUserId;}

    public void setUserId(String mUserEmailId) {
        this.mUserId = mUserEmailId;
    }

    public String getAccessToken() {
        // Falls back to the current user's token when this profile carries none, as with a profile
        // read from preferences; null only when both are missing.
        String profileAccessToken = mAccessToken;
        if (profileAccessToken != null) {
            return profileAccessToken;
        } else if (User.getCurrentUser() != null) {
            return User.getCurrentUser().getAccessToken();
        } else {
            return null;
        }
    }

    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public  String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmailAddress) {
        this.mEmail = mEmailAddress;
    }

    public  String getName() {
        return mName;
    }

    public void setName(String mName) {
        // Marks dirty only on a real change, so setting the same name twice yields one diff entry;
        // a null current name always counts as a change, even when null is set again.
        if(this.mName==null||!this.mName.equals(mName)) {
            mIsDirty = true;
            this.mName = mName;
        }
    }

    /**
     * 0:unspecified, 1:male, 2:female
     */
    public int getGender() {
        return mGender;
    }

    /**
     * 0:unspecified, 1:male, 2:female
     */
    public void setGender(int mGender) {
        // Same change-only rule as setName; no range check is made, so any int is stored.
        if(this.mGender!=mGender) {
            mIsDirty = true;
            this.mGender = mGender;
        }
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float mHeight) {
        // Exact float comparison: setting 170.5 twice marks dirty once; any other value, even
        // 170.50001, counts as a change.
        if(this.mHeight!=mHeight) {
            mIsDirty = true;
            this.mHeight = mHeight;
        }
    }

    public int getHeightUnit() {
        return mHeightUnit;
    }

    public void setHeightUnit(int mHeightUnit) {
        if(this.mHeightUnit!=mHeightUnit) {
            mIsDirty = true;
            this.mHeightUnit = mHeightUnit;
        }
    }

    public float getWeight() {
        return mWeight;
    }

    public void setWeight(float mWeight) {
        if(this.mWeight!=mWeight) {
            mIsDirty = true;
            this.mWeight = mWeight;
        }
    }

    public int getWeightUnit() {
        return mWeightUnit;
    }

    public void setWeightUnit(int mWeightUnit) {
        if(this.mWeightUnit!=mWeightUnit) {
            mIsDirty = true;
            this.mWeightUnit = mWeightUnit;
        }
    }

    public Date getBirthday() {
        return mBirthday;
    }

    public int getBirthdayUnixTime() {
        // Seconds since the epoch cast to int, with 0 for a missing birthday; for example
        // 946684800000 ms becomes 946684800.
        return mBirthday!=null?(int)(mBirthday.getTime()/1000):0;
    }

    public void setBirthday(Date birthday) {
        // A null current birthday always takes the new value and marks dirty; once one is set,
        // passing null leaves it unchanged and clean, and an equal instant is also ignored.
        if(this.mBirthday==null||(birthday!=null &&this.mBirthday.getTime()!=birthday.getTime())) {
            mIsDirty = true;
            this.mBirthday = birthday;
        }
    }

    public int getUnit() {
        return mUnit;
    }

    public void setUnit(int mUnit) {
        if(this.mUnit!=mUnit) {
            mIsDirty = true;
            this.mUnit = mUnit;
        }
    }

    public int getHrOffset() {
        return mHrOffset;
    }

    public void setHrOffset(int mHrOffset) {
        // Unlike the other setters, this marks dirty on every call, so the next save fires the
        // data-changed event even for an unchanged offset.
        mIsDirty = true;
        this.mHrOffset = mHrOffset;
    }

    public Bitmap getAvatar() {
        return mAvatar;
    }

    public void setAvatar(Bitmap mAvatar) {
        // Raising both flags makes the next save fire the data-changed event, write the JPEG file
        // and create the upload marker.
        mIsDirty = true;
        mImageIsDirty = true;
        this.mAvatar = mAvatar;
    }

    public void saveAvatar(Bitmap image) {
        // Centre-crops to a square: a 400x300 landscape image starts at x = 200 - 150 = 50 and
        // yields 300x300; a 300x400 portrait image starts at y = 50.
        if(image.getWidth()>=image.getHeight()) {
            setAvatar(Bitmap.createBitmap(image, image.getWidth()/2 - image.getHeight()/2, 0, image.getHeight(), image.getHeight()));
        }else{
            setAvatar(Bitmap.createBitmap(image, 0, image.getHeight()/2 - image.getWidth()/2, image.getWidth(), image.getWidth()));
        }
        // Saving at once persists the crop, because setAvatar raised both flags.
        save();
    }

    public  String getLocation() {
        return mLocation;
    }

    public void setLocation(String mLocation) {
        if(this.mLocation==null||!this.mLocation.equals(mLocation)) {
            mIsDirty = true;
            this.mLocation = mLocation;
        }
    }

    /**
     * A weight or height of 0 counts as unset; units, location and heart-rate offset play no part
     * in completeness.
     */
    public boolean isComplete() {
        /*
        Complete means these are set:

date of birth
gender
weight
height
display name

         */
        return mBirthday != null &&
                mGender != GENDER_UNSPECIFIED &&
                mWeight != 0 &&
                mHeight != 0 &&
                mName != null;
    }

    public boolean isDirty() {
        return mIsDirty;
    }

    /**
     * Clearing also drops the image flag, but setting true leaves it as it was, so setDirty(true)
     * alone never rewrites the avatar.
     */
    public void setDirty(boolean isDirty) {
        mIsDirty = isDirty;
        if(!isDirty)mImageIsDirty = false;
    }

    String toLocalJson(){
        // Uses the @SerializedName keys, so for example mUserId appears as "user_id"; only @Expose
        // fields are included.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this, UserProfile.class);
    }

    /**
     * Builds the full profile in server key names, unlike diffWith which sends only changed
     * fields; mBirthday must be non-null here because getTime is called directly.
     */
    private JsonObject toJsonObject(){
        JsonObject jo = new JsonObject();
        jo.addProperty("name", mName);
        jo.addProperty("gender", mGender);

        jo.addProperty("height", mHeight);
        // Metric (1) maps to 0, imperial (0) and not set (2) map to 1.
        jo.addProperty("height_unit", (mHeightUnit == UNIT_TYPE_METRIC)?0:1);

        jo.addProperty("weight", mWeight);
        jo.addProperty("weight_unit", (mWeightUnit == UNIT_TYPE_METRIC)?0:1);

        jo.addProperty("birthday", mBirthday.getTime() / 1000); // UNIX Epoch Time (seconds since 1/1/1970 00:00:00)
        jo.addProperty("unit", (mUnit == UNIT_TYPE_METRIC)?0:1); // 0-metric, otherwise 1
        jo.addProperty("location", mLocation);
        jo.addProperty("hrOffset", mHrOffset);
        return jo;
    }

    /**
     * Compares against the last locally saved copy and returns null when nothing differs, so no
     * empty diff is ever stored. A null name is never sent.
     */
    private JsonObject diffWith(UserProfile old){
        boolean needSave = false;
        JsonObject jo = new JsonObject();
        if(mName!=null&&!mName.equals(old.mName)) {
            needSave = true;
            jo.addProperty("name", mName);
        }
        if(mGender!=old.mGender) {
            needSave = true;
            jo.addProperty("gender", mGender==GENDER_MALE?1:0);
        }

        if(mHeight!=old.mHeight) {
            needSave = true;
            jo.addProperty("height", mHeight);
        }
        // A change to UNIT_TYPE_NOT_SET is never sent: old METRIC and new NOT_SET produce no
        // height_unit key, so the server only gets 0 or 1.
        if(mHeightUnit!=old.mHeightUnit && mHeightUnit !=UNIT_TYPE_NOT_SET) {
            needSave = true;
            jo.addProperty("height_unit", (mHeightUnit == UNIT_TYPE_METRIC) ? 0 : 1);
        }

        if(mWeight!=old.mWeight) {
            needSave = true;
            jo.addProperty("weight", mWeight);
        }
        if(mWeightUnit!=old.mWeightUnit && mWeightUnit !=UNIT_TYPE_NOT_SET) {
            needSave = true;
            jo.addProperty("weight_unit", (mWeightUnit == UNIT_TYPE_METRIC) ? 0 : 1);
        }
        // Compared at whole-second resolution, so two dates 500 ms apart within the same second
        // are equal; a birthday that became null adds nothing.
        if(mBirthday!=null&&(old.mBirthday==null ||mBirthday.getTime() / 1000 != old.mBirthday.getTime() / 1000)) {
            needSave = true;
            jo.addProperty("birthday", mBirthday.getTime() / 1000);
        }

        if(mUnit!=old.mUnit) {
            needSave = true;
            jo.addProperty("unit", (mUnit == UNIT_TYPE_METRIC) ? 0 : 1);
        }
        // As with name, a location cleared to null is not sent, only a new non-null value.
        if(mLocation!=null&&!mLocation.equals(old.mLocation)) {
            needSave = true;
            jo.addProperty("location", mLocation);
        }

        if(mHrOffset!=old.mHrOffset) {
            needSave = true;
            jo.addProperty("hrOffset", mHrOffset);
        }
        return needSave?jo:null;
    }

    static UserProfile loadFromLocalJson(String json){
        // The returned profile has no session id, token, email or bitmap; loadFromAccountManager
        // loads the avatar file afterwards.
        return new GsonBuilder().setDateFormat("MMM d, yyyy").excludeFieldsWithoutExposeAnnotation().create().fromJson(json, UserProfile.class);
    }

    private static SharedPreferences getSharedPreferences(){
        // Goes through the application context, so it works without any activity; MODE_PRIVATE
        // keeps the file to this app.
        return ApplicationContextReference.getContext().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    private void storeDiffToPreference(JsonObject diff){
        //pref store diff using key "Diff:{userId}"
        SharedPreferences sp = getSharedPreferences();
        // Diffs are keyed per user, so pending changes of several users can coexist, while the
        // flat fields below hold only one user.
        String oldDiffJson = sp.getString("Diff:" + mUserId, null);
        JsonObject original;
        // The first diff is stored as is; otherwise newer keys overwrite older ones and untouched
        // keys survive, e.g. stored {name:"A", weight:70} plus {weight:72} gives {name:"A",
        // weight:72}.
        if(oldDiffJson == null){
            original = diff;
        }else{
            // The cast relies on this key only ever holding an object written by this method.
            JsonObject oldDiff = (JsonObject)new JsonParser().parse(oldDiffJson);
            original = oldDiff;
            if(diff.has("name"))original.add("name", diff.get("name"));
            if(diff.has("gender"))original.add("gender", diff.get("gender"));
            if(diff.has("height"))original.add("height", diff.get("height"));
            if(diff.has("height_unit"))original.add("height_unit", diff.get("height_unit"));
            if(diff.has("weight"))original.add("weight", diff.get("weight"));
            if(diff.has("weight_unit"))original.add("weight_unit", diff.get("weight_unit"));
            if(diff.has("birthday"))original.add("birthday", diff.get("birthday"));
            if(diff.has("unit"))original.add("unit", diff.get("unit"));
            if(diff.has("location"))original.add("location", diff.get("location"));
            if(diff.has("hrOffset"))original.add("hrOffset", diff.get("hrOffset"));
        }
        String jsonWriteToPref = new GsonBuilder().create().toJson(original);
        Log.i("User Profile", "json to store = " + jsonWriteToPref);
        // apply writes in the background, but getDiffJson reads the in-memory value at once, which
        // syncChangesToServer relies on when it compares diffs.
        sp.edit().putString("Diff:" + mUserId, jsonWriteToPref).apply();
    }

    /**
     * make sure the full profile is synced the next time syncChangesToServer() is called
     */
    public void forceNeedSyncFullProfile(){
        // Merges every field into the pending diff, so the next sync resends the whole profile;
        // toJsonObject needs a birthday set.
        storeDiffToPreference(toJsonObject());
    }

    private String getDiffJson(){
        // Null means no change is waiting to be uploaded for this user.
        return getSharedPreferences().getString("Diff:" + mUserId, null);
    }

    private void removeDiff(){
        getSharedPreferences().edit().remove("Diff:" + mUserId).apply();
    }

    public void save(){
        saveToSharedPreference();
    }

    /**
     * The diff must be taken before the fields are overwritten below, or the stored copy would
     * equal this one and no change would be recorded; with no stored copy for this user, as on a
     * first save, no diff is kept.
     */
    protected void saveToSharedPreference(){
        Log.i("User Profile", "saving to preference, dirty = "+mIsDirty+", "+mUserId);
        if( mIsDirty){
            // loadFromSharedPreferences returns null when the stored fields belong to a different
            // user id.
            UserProfile old = loadFromSharedPreferences(mUserId);
            Log.i("User Profile", "old is null? "+(old==null));
            if(old !=null){
                JsonObject diff = diffWith(old);
                if(diff!=null){
                    storeDiffToPreference(diff);
                    Log.i("User Profile", "has diff");
                }else{
                    Log.i("User Profile", "no diff");
                }
            }
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Stored as epoch milliseconds; the UTC Calendar returns the same instant as
        // mBirthday.getTime(), and a missing birthday is stored as 0.
        long birthday = 0;
        if(mBirthday!=null){
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            c.setTime(mBirthday);
            birthday = c.getTimeInMillis();
        }
        // commit writes synchronously, so all fields are on disk before the events below fire.
        editor.putString(                "userId",
                mUserId).putString(                "name",
                mName).putInt(                "gender",
                mGender).putFloat(                "height",
                mHeight).putInt(                "heightUnit",
                mHeightUnit).putFloat(                "weight",
                mWeight).putInt(                "weightUnit",
                mWeightUnit).putLong(                "birthday",
                birthday).putInt(                "unit",
                mUnit).putString(                "location",
                mLocation).putInt(                "hrOffset",
                mHrOffset).commit();
        if(mIsDirty) {
            // make sure all fields are locally saved before this event is fired
            AndroidBridge.fireUserProfileDataChangedEvent(mWeight, mHeight, mGender, mUnit, mName, null, mHrOffset, getBirthdayUnixTime());
        }
        // The avatar is written only when the image flag is set; storeAvatar also creates the
        // ".dirty" marker that syncChangesToServer checks.
        if( mImageIsDirty){
            storeAvatar();
            AndroidBridge.fireUserProfileImageChangedEvent();
        }
        // Both flags are cleared on every save, even when nothing was dirty.
        mIsDirty = false;
        mImageIsDirty = false;
    }

    /**
     * Returns a profile only when account data exists, parses, carries a user_id and that id
     * matches the request; each failure is logged and yields null.
     */
    public static UserProfile loadFromAccountManager(String userId){
        UserProfile profile = null;
        String json = User.getAccountDataByKey(ACCOUNT_PROFILE_DATA_KEY);
        if(json!=null){
            UserProfile loaded = UserProfile.loadFromLocalJson(json);
            if(loaded == null){
                OutputGlobals.data_store_e("profile == null. json: %s", json);
            }else if(loaded.getUserId() == null){
                OutputGlobals.data_store_e("profile.getUserId() == null. json: %s", json);
            }else if(!loaded.getUserId().equals(userId)){
                OutputGlobals.data_store_e("user id mismatches，get %s， should be %s, original json is %s", loaded.getUserId(), userId, json);
            }else{
                loaded.readAvatarFromFile();
                profile = loaded;
            }
        }
        return profile;
    }

    /**
     * Returns null when no profile is stored or the stored one belongs to another id; the flat
     * keys hold a single user at a time.
     */
    public static UserProfile loadFromSharedPreferences(String userId){
        SharedPreferences sp = getSharedPreferences();
        UserProfile profile = null;
        String id = sp.getString("userId", null);
        if(id!=null&&id.equals(userId)) {
            profile = new UserProfile();
            profile.mUserId = id;
            profile.mName = sp.getString("name", null);
            profile.mGender = sp.getInt("gender", 0);
            profile.mHeight = sp.getFloat("height", 0);
            profile.mHeightUnit = sp.getInt("heightUnit", UNIT_TYPE_NOT_SET);
            profile.mWeight = sp.getFloat("weight", 0);
            profile.mWeightUnit = sp.getInt("weightUnit", UNIT_TYPE_NOT_SET);
            // A missing birthday key reads as 0 and becomes the epoch date, so a profile loaded
            // here never has a null birthday.
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(sp.getLong("birthday", 0));
            profile.mBirthday = c.getTime();
            // Missing unit and hrOffset keys both fall back to 2, the value of UNIT_TYPE_NOT_SET.
            profile.mUnit = sp.getInt("unit", UNIT_TYPE_NOT_SET);
            profile.mLocation = sp.getString("location", null);
            profile.mHrOffset = sp.getInt("hrOffset", UNIT_TYPE_NOT_SET);
        }
        return profile;
    }

    /**
     * Shared countdown for the parallel requests of fetchMyProfileFromServer; callbacks write
     * errorCode and profile, and decrement reports once the count reaches zero.
     */
    private static class FetchFromServerClosure{
        int errorCode;
        int count;
        FetchProfileCompletionHandler handler;
        UserProfile profile;

        FetchFromServerClosure(int count, FetchProfileCompletionHandler handler){
            // Stays -1 unless the JSON request reports a status code.
            this.errorCode = -1;
            this.count = count;
            this.handler = handler;
            this.profile = null;
        }

        /**
         * On zero, a missing profile means the JSON fetch failed and onError gets its code, even
         * if the avatar arrived; otherwise the avatar file, possibly just downloaded, is read and
         * onSuccess runs. A failed avatar download alone never fails the fetch.
         */
        void decrement(){
            this.count --;
            if(count==0){
                // all fetching done
                if(profile==null){
                    if(handler!=null){
                        handler.onError(errorCode);
                    }
                }else{
                    profile.readAvatarFromFile();
                    if(handler!=null){
                        handler.onSuccess(profile);
                    }
                }
            }
        }
    }

    public interface FetchProfileCompletionHandler{
        public void onSuccess(UserProfile profile);
        public void onError(int statusCode);
    }

    /*
        dedicated for fetching a user's own profile
         */
    public static void fetchMyProfileFromServer(String token, String userId, final FetchProfileCompletionHandler handler){
        // Count 2: one for the JSON request and one for the avatar download; each callback
        // decrements once, so either may finish first.
        final FetchFromServerClosure closure = new FetchFromServerClosure(2, handler);
        // 1. fetch json
        UserProfileApiHelper.fetchDictFromServerWithCompletionHandler(token, userId, new UserProfile.FetchProfileCompletionHandler() {
            @Override
            public void onSuccess(UserProfile profile) {
                closure.profile = profile;
                // storePreference locally
                profile.save();
                closure.decrement();
            }

            @Override
            public void onError(int statusCode) {
                closure.errorCode = statusCode;
                closure.decrement();
            }
        });
        // 2. fetch image, using custom api
        UserProfile.fetchMyAvatarFromServerForUser(userId, new UserProfile.FetchAvatarCompletionHandler() {
            @Override
            public void onFinished(boolean success) {
                closure.decrement();
            }
        });
    }

    public interface SyncChangesToServerCompletionHandler {
        public void onFinish(boolean success, UserProfile updatedProfile, int errorCode);
    }

    public static abstract class FetchAvatarCompletionHandler {
        public abstract void onFinished(boolean success);
    }

    /*
    only logged in user is able to sync changes to server
     */
    public boolean syncChangesToServer(User currentUser, final SyncChangesToServerCompletionHandler handler) {
        // Needs a token and a matching user id, and currentUser.getUserId() must be non-null; true
        // only means a sync was attempted, and the handler is not called when no diff is pending.
        if(currentUser.getAccessToken() != null && currentUser.getUserId().equals(mUserId)){
            final String changeDictJson = getDiffJson();
            Log.i("User Profile", "changes json = "+changeDictJson);
            if(changeDictJson!=null) {
                UserProfileApiHelper.uploadToServer(currentUser.getAccessToken(), mUserId, changeDictJson, new SyncChangesToServerCompletionHandler() {
                    @Override
                    public void onFinish(boolean success, UserProfile updatedProfile, int errorCode) {
                        Log.i("User Profile", "sync to server done, success = "+success);
                        if (success) {
                            // The server's version is stored locally before the pending diff is
                            // examined.
                            updatedProfile.save();
                            // The diff is removed only if it is still the string that was
                            // uploaded; a save made while the request was running merges into it,
                            // the strings differ, and the newer changes wait for the next sync.
                            if (changeDictJson.equals(getDiffJson())) {
                                removeDiff();
                            }
                        }
                        if(handler != null){
                            handler.onFinish(success, updatedProfile, errorCode);
                        }
                    }
                });
            }

            // The avatar upload is independent of the JSON diff and of the handler; the marker
            // file keeps it pending across restarts until an upload succeeds.
            if(needToUploadAvatar()){
                uploadAvatar();
            }
            return true;
        }else{
            return false;
        }
    }

    public boolean syncChangesToServer(final SyncChangesToServerCompletionHandler handler) {
        // Uses the logged-in user; returns false when there is none or it has no id.
        if(User.getCurrentUser() != null && User.getCurrentUser().getUserId() != null){
            return syncChangesToServer(User.getCurrentUser(), handler);
        }else{
            return false;
        }
    }

    // <editor-fold desc="Avatar handling">

    private File getAvatarFile(){
        return getAvatarFileForUser(mUserId);
    }

    private static File getAvatarFileForUser(String userId){
        // Image file named by the user id; the ".meta" file beside it holds the last ETag, and
        // ".dirty" marks an upload still to do.
        return new File(getAvatarDir(), userId);
    }

    private File getAvatarMetaFile(){
        return getAvatarMetaFileForUser(mUserId);
    }

    private static File getAvatarMetaFileForUser(String userId){

        return new File(getAvatarDir(), userId+".meta");
    }

    private static File sAvatarDir;
    private static File getAvatarDir(){
        // Cached after the first call, which needs the application context to be available.
        if(sAvatarDir==null) {
            sAvatarDir = new File(ApplicationContextReference.getContext().getFilesDir(), "avatar");
        }
        return sAvatarDir;
    }

    private File getAvatarDirtyFile(){
        return new File(getAvatarDir(), mUserId+".dirty");
    }

    /**
     * Writes a JPEG at quality 90, creating the directory first; write errors are logged, not
     * thrown, and a null avatar or user id writes nothing.
     */
    private void storeAvatar(){
        // assume mAvatar is a square
        if(mAvatar!=null){
            if(mUserId == null){
                OutputGlobals.default_e("IA-6468 mUserId is null in storeAvatar");
            }else{
                File dir = getAvatarDir();
                File file = getAvatarFile();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                mAvatar.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                try {
                    dir.mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bytes.toByteArray());
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.w("User Profile", "failed to write avatar, file not found exception");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.w("User Profile", "failed to write avatar, io exception");
                }
                if(mImageIsDirty){ //image dirty
                    // createNewFile leaves an existing marker as it is, so repeated saves keep one
                    // pending upload.
                    File dirtyFile = getAvatarDirtyFile();
                    try {
                        dirtyFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.w("User Profile", "failed to write avatar dirty flag file, io exception");
                    }
                }
            }
        }
    }

    void readAvatarFromFile(){
        // BitmapFactory.decodeFile gives null for a missing or undecodable file, so this can clear
        // mAvatar.
        mAvatar = BitmapFactory.decodeFile(getAvatarFile().getAbsolutePath());
    }

    public static void fetchMyAvatarFromServerForUser(String userId, final FetchAvatarCompletionHandler handler){
        Log.i("User Profile", "In fetch avatar from server");
        // The millisecond timestamp in the query makes every request URL distinct.
        String avatarUrl = String.format("%s/api/v1/profile/avatar/%s?myself=%d", ServerConfig.getServerUrl(), userId, System.currentTimeMillis());
        final File file = getAvatarFileForUser(userId);
        final File metafile = getAvatarMetaFileForUser(userId);
        String etag = null;
        // A missing or unreadable meta file leaves etag null; the stored ETag is passed to
        // FileDownloader.download with the target path.
        try {
            FileInputStream fis = new FileInputStream(metafile);
            byte[] bytes = new byte[(int)metafile.length()];
            fis.read(bytes);
            etag = new String(bytes);
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        FileDownloader.download(avatarUrl, file.getAbsolutePath(), etag, new FileDownloader.CompletionHandler() {
            @Override
            public void onFinished(boolean success, String filePath, String eTag) {
                Log.i("User Profile", "Fetch avatar from server done, success = "+success);
                if(success) {
                    // The meta file is updated only after a successful download that returned an
                    // ETag, so a failure keeps the previous value.
                    if (eTag != null) {
                        try {
                            FileOutputStream fos = new FileOutputStream(metafile);
                            fos.write(eTag.getBytes());
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The handler is called on success and on failure alike.
                if (handler != null) {
                    handler.onFinished(success);
                }
            }
        }, false);
    }

    /**
     * Same download for this profile's id, then reloads mAvatar from the file on success.
     */
    public void fetchAvatarFromServer(final FetchAvatarCompletionHandler handler){
        fetchMyAvatarFromServerForUser(mUserId, new FetchAvatarCompletionHandler() {
            @Override
            public void onFinished(boolean success) {
                if(success){
                    readAvatarFromFile();
                }
                if(handler!=null){
                    handler.onFinished(success);
                }
            }
        });
    }

    /**
     * Uploads the JPEG file on disk, not the in-memory bitmap; mAvatar only serves as a guard. On
     * failure the marker stays, so the next sync retries.
     */
    public void uploadAvatar(){
        Log.i("User Profile", "in upload avatar");
        if(mAvatar != null) {
            String avatarUrl = String.format("%s/api/v1/profile/avatar/%s?%d", ServerConfig.getServerUrl(), mUserId, System.currentTimeMillis());
            final File file = getAvatarFileForUser(mUserId);
            final File metafile = getAvatarMetaFileForUser(mUserId);
            FileDownloader.uploadAsMultipart(avatarUrl, "avatar", "avatar.jpg", file, "image/jpeg", new FileDownloader.CompletionHandler() {
                @Override
                public void onFinished(boolean success, String filePath, String eTag) {
                    Log.i("User Profile", "upload avatar done, success = " + success);
                    if (success) {
                        if (eTag != null) {
                            try {
                                FileOutputStream fos = new FileOutputStream(metafile);
                                fos.write(eTag.getBytes());
                                fos.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Deleting the marker makes needToUploadAvatar false until a later save
                        // with a new image.
                        getAvatarDirtyFile().delete();
                        mImageIsDirty = false;
                    }
                }
            });
        }
    }

    private boolean needToUploadAvatar(){
        // Reads the marker file, so the result holds across restarts and is independent of
        // mImageIsDirty.
        return getAvatarDirtyFile().exists();
    }
    // </editor-fold>

    @Override
    public String toString() {
        // Multi-line dump of every field, including those Gson skips and the transient bitmap.
        return "UserProfile{\n" +
                "mUserId      = '" + mUserId + '\'' + "\n" +
                "mSessionId   = '" + mSessionId + '\'' + "\n" +
                "mAccessToken = '" + mAccessToken + '\'' + "\n" +
                "mEmail       = '" + mEmail + '\'' + "\n" +
                "mName        = '" + mName + '\'' + "\n" +
                "mGender      = " + mGender + "\n" +
                "mHeight      = " + mHeight + "\n" +
                "mHeightUnit  = " + mHeightUnit + "\n" +
                "mWeight      = " + mWeight + "\n" +
                "mWeightUnit  = " + mWeightUnit + "\n" +
                "mBirthday    = " + mBirthday + "\n" +
                "mAvatar      = " + mAvatar + "\n" +
                "mUnit        = " + mUnit + "\n" +
                "mLocation    = '" + mLocation + '\'' + "\n" +
                "mHrOffset    = " + mHrOffset + "\n" +
                "mIsDirty     = " + mIsDirty + "\n" +
                "mImageIsDirty= " + mImageIsDirty + "\n" +
                '}';
    }


}
