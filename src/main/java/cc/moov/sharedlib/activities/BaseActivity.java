/*
 * Base class for app activities. It wraps the context for Calligraphy fonts, forwards activity
 * results, permission results and state saving to one optional listener each, handles the shared
 * menu items, and tracks on-screen and destroyed flags. It also keeps objects in memory across
 * recreation: fields annotated @SaveStateInMemory, plus values passed to saveInMemoryObject, go
 * into a per-activity map. onSaveInstanceState parks that map in a static map under a key written
 * to the Bundle, and onCreate takes it back and writes the values into the fields again. Classes
 * annotated @SuppressDATSync hold a DatSyncSuppression from onCreate until finish or onDestroy.
 */
package cc.moov.sharedlib.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import cc.moov.OutputGlobals;
import cc.moov.activitytracking.DatSyncSuppression;
import cc.moov.annotation.SaveStateInMemory;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.main.SettingsActivity;
import cc.moov.one.R;
import cc.moov.setupdevice.MyDailyMoovIntroActivity;
import cc.moov.sharedlib.common.TrackingURLBuilder;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.ui.FeedbackDialog;
import cc.moov.social.FollowActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {

    /**
     * May be null: the view binding looks the toolbar up as optional, so layouts without it still
     * bind.
     */
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface OnSaveInstanceStateListener {
        void onSaveInstanceState(Bundle outState);
    }

    public interface onRequestPermissionsResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets Calligraphy apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only one listener is forwarded to; setting a new one replaces the old.
        if (mOnActivityResultListener != null) {
            mOnActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mOnRequestPermissionsResultListener != null) {
            mOnRequestPermissionsResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The listener runs before annotated fields are collected, so it can still add entries
        // with saveInMemoryObject.
        if (mOnSaveInstanceStateListener != null) {
            mOnSaveInstanceStateListener.onSaveInstanceState(outState);
        }

        // See if there are any SaveStateInMemory annotation fields
        for (Field field : getClass().getDeclaredFields()) {
            SaveStateInMemory saveStateInMemory = field.getAnnotation(SaveStateInMemory.class);
            if (saveStateInMemory != null) {
                long key = saveStateInMemory.value();
                try {
                    // Needed so private annotated fields can be read.
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        saveInMemoryObject(key, value);
                    }
                    else if (mInMemoryState != null) {
                        mInMemoryState.remove(key);
                    }
                }
                catch (IllegalAccessException e) {
                    throw new AssertionError("Cannot access field");
                }
            }
        }

        if (mInMemoryState != null && !mInMemoryState.isEmpty()) {
            // A key is assigned once per instance and reused on later saves; the seed starts at 0,
            // so keys begin at 1 and stay above 0, which onCreate relies on.
            if (mInMemoryStateKey == 0) {
                sInMemoryStateKeySeed = (sInMemoryStateKeySeed + 1);
                mInMemoryStateKey = sInMemoryStateKeySeed;
            }
            outState.putLong(BUNDLE_KEY_IN_MEMORY_STATE_KEY, mInMemoryStateKey);

            // The map is held in a static map for the life of the process; if the process dies,
            // onCreate finds nothing under the key.
            sGlobalInMemoryState.put(mInMemoryStateKey, mInMemoryState);
        }
        else if (mInMemoryStateKey > 0) {
            sGlobalInMemoryState.remove(mInMemoryStateKey);
        }

        super.onSaveInstanceState(outState);
    }

    public void setOnActivityResultListener(OnActivityResultListener listener) {
        // A second registration is logged but still replaces the first listener.
        if (mOnActivityResultListener != null) {
            OutputGlobals.system_w("!!! setting exist mOnActivityResultListener");
        }
        this.mOnActivityResultListener = listener;
    }

    public void setOnSaveInstanceStateListener(OnSaveInstanceStateListener listener) {
        if (mOnSaveInstanceStateListener != null) {
            OutputGlobals.system_w("!!! setting exist mOnSaveInstanceStateListener");
        }
        this.mOnSaveInstanceStateListener = listener;
    }

    public void setOnRequestPermissionsResultListener(onRequestPermissionsResultListener listener) {
        if (mOnRequestPermissionsResultListener != null) {
            OutputGlobals.system_w("!!! setting exist mOnRequestPermissionsResultListener");
        }
        this.mOnRequestPermissionsResultListener = listener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Each handled item returns true; unknown ids fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_settings: {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                result = true;
                break;
            }

            case R.id.action_friends: {
                Intent intent = new Intent(this, FollowActivity.class);
                startActivity(intent);
                result = true;
                break;
            }

            case R.id.action_feedback: {
                FeedbackDialog dialog = new FeedbackDialog(this);
                dialog.show();
                result = true;
                break;
            }

            case R.id.action_support: {
                // The support URL is passed through TrackingURLBuilder before being opened in a
                // viewer.
                Uri uri = TrackingURLBuilder.buildURL(UrlManager.getAndroidSupportURL());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                result = true;
                break;
            }

            case R.id.action_setup_dat_moov: {
                Intent intent = new Intent(this, MyDailyMoovIntroActivity.class);
                startActivity(intent);
                result = true;
                break;
            }

            // toolbar back button
            case android.R.id.home: {
                // The toolbar home button finishes this activity instead of navigating to a
                // parent.
                finish();
                result = true;
                break;
            }

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The default of 0 means no state was parked.
            long key = savedInstanceState.getLong(BUNDLE_KEY_IN_MEMORY_STATE_KEY, 0);
            if (key > 0) {
                // Keeping the restored key means the next save parks the map under the same key.
                mInMemoryStateKey = key;
                // remove() hands the map back and clears it from the static store; after a process
                // restart it returns null, and every load then yields null.
                mInMemoryState = sGlobalInMemoryState.remove(key);

                // See if there are any SaveStateInMemory annotation fields
                for (Field field : getClass().getDeclaredFields()) {
                    SaveStateInMemory saveStateInMemory = field.getAnnotation(SaveStateInMemory.class);
                    if (saveStateInMemory != null) {
                        long keyField = saveStateInMemory.value();
                        Object value = loadInMemoryObject(keyField);
                        // A null result leaves the field at the value it got during construction.
                        if (value != null) {
                            try {
                                field.setAccessible(true);
                                field.set(this, value);
                            }
                            catch (IllegalAccessException e) {
                                throw new AssertionError("Cannot set field");
                            }
                        }
                    }
                }
            }
        }

        // Check for SuppressDATSync annotation.
        if (getClass().isAnnotationPresent(SuppressDATSync.class)) {
            if (mDatSyncSuppression == null) {
                mDatSyncSuppression = new DatSyncSuppression();
            }
            // The tag names the caller; finish and onDestroy each call release with their own tag.
            mDatSyncSuppression.suppress(getClass().getSimpleName() + "#onCreate()");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mIsOnScreen is true only between onResume and onPause.
        mIsOnScreen = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnScreen = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;

        if (mDatSyncSuppression != null) {
            mDatSyncSuppression.release(getClass().getSimpleName() + "#onDestroy()");
        }
    }

    @Override
    public void finish() {
        if (mDatSyncSuppression != null) {
            mDatSyncSuppression.release(getClass().getSimpleName() + "#finish()");
        }
        super.finish();
    }

    /**
     * The map is created lazily on first use.
     */
    protected void saveInMemoryObject(long key, Object value) {
        if (mInMemoryState == null) {
            mInMemoryState = new HashMap<>();
        }
        mInMemoryState.put(key, value);
    }

    /**
     * The cast is unchecked: asking for the wrong T fails with ClassCastException where the caller
     * uses the result, not here.
     */
    protected <T> T loadInMemoryObject(long key) {
        @SuppressWarnings("unchecked")
        T result = mInMemoryState != null ? (T)mInMemoryState.get(key) : null;
        return result;
    }

    protected OnActivityResultListener mOnActivityResultListener;
    protected OnSaveInstanceStateListener mOnSaveInstanceStateListener;
    protected onRequestPermissionsResultListener mOnRequestPermissionsResultListener;
    protected boolean mIsOnScreen;
    protected boolean mDestroyed;
    /**
     * 0 means no key has been assigned to this instance yet.
     */
    private long mInMemoryStateKey = 0;
    private HashMap<Long, Object> mInMemoryState;

    /**
     * Shared by every BaseActivity in the process, so each activity gets a distinct key.
     */
    private static long sInMemoryStateKeySeed = 0;
    /**
     * Maps each activity's state key to its parked in-memory map between save and restore.
     */
    private static HashMap<Long, HashMap<Long, Object>> sGlobalInMemoryState = new HashMap<Long, HashMap<Long, Object>>();

    public static final String BUNDLE_KEY_IN_MEMORY_STATE_KEY = "in_memory_state_key";

    public BaseActivity() {
        super();
    }

    // handler to deal with UI events
    protected Handler mHandler = new Handler();

    /** Object which will suppress any DAT Sync server activity for the lifespan of this activity. */
    protected DatSyncSuppression mDatSyncSuppression;
}
