/*
 * Bridges Firebase realtime-database paths to native code. Callers get numeric handles for array
 * subscriptions (child events) or entity subscriptions (whole value), as well as writes and
 * removals, and each event goes to nativeFireCallback with its handle. While no Firebase auth
 * exists, subscriptions and writes wait in queues, and a successful loginFirebase replays them and
 * empties the queues. The listeners map is the live registry: events reach native code only for
 * handles in it, and unobserve removes a handle from it and from both queues.
 */
package cc.moov.social;

import android.util.Base64;
import android.util.LongSparseArray;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;

import com.firebase.client.AuthData;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;

public class FirebaseBridge {

    ////////////////////////////////////////////////////
    // Type definition
    ////////////////////////////////////////////////////

    public static final int CHILD_ADDED = 0;
    public static final int CHILD_REMOVED = 1;
    public static final int CHILD_CHANGED = 2;
    public static final int CHILD_MOVED = 3;
    /**
     * VALUE_CHANGED also carries cancellations, with a null key and data and the error text set.
     */
    public static final int VALUE_CHANGED = 4;

    public interface LoginCallback {
        public void onDone(boolean isSuccess);
    }

    ////////////////////////////////////////////////////
    // private properties and methods
    ////////////////////////////////////////////////////

    private static long currentHandleId = 0;

    /**
     * Live subscriptions keyed by handle; listeners in the two queues below receive nothing until
     * loginFirebase moves them here.
     */
    private static LongSparseArray<FirebaseListener> listeners = new LongSparseArray<>();
    private static LongSparseArray<FirebaseListener> observePathForArrayQueue = new LongSparseArray<>();
    private static LongSparseArray<FirebaseListener> observePathForEntityQueue = new LongSparseArray<>();
    /**
     * Pending writes in call order; a null value marks a removal.
     */
    private static ArrayList<WriteValueRequest> setValueForPathQueue = new ArrayList<>();

    private static class WriteValueRequest {
        String path;
        Object value;

        WriteValueRequest(String path, Object value) {
            this.path = path;
            this.value = value;
        }
    }

    ////////////////////////////////////////////////////
    // exposed methods
    ////////////////////////////////////////////////////

    private static void init() {
        // Turns on local disk persistence; the Firebase SDK accepts this setting only before the
        // first Firebase reference is used.
        Firebase.getDefaultConfig().setPersistenceEnabled(true);
    }

    private static long observePathForArray(String urlPath) {
        // The counter starts at 0 and is incremented first, so handles start at 1, rise by one per
        // observe call, and 0 never names a subscription.
        long handle = ++ currentHandleId;

        FirebaseListener listener = new FirebaseListener(handle, true, urlPath);
        Firebase firebase = new Firebase(urlPath);

        // Without auth the listener is only queued and not yet in listeners, so the caller gets a
        // handle but no events until loginFirebase succeeds.
        if(firebase.getAuth() == null){
            observePathForArrayQueue.append(handle, listener);
        }else{
            firebase.addChildEventListener(listener);
            // append is cheap here because each new handle is larger than every key already
            // stored.
            listeners.append(handle, listener);
        }

        OutputGlobals.social("[FIREBASE OBSERVE ARRAY] path = %s, observe firebase with handle %d", urlPath, handle);

        return handle;
    }

    private static long observePathForEntity(String urlPath) {
        long handle = ++ currentHandleId;

        FirebaseListener listener = new FirebaseListener(handle, false, urlPath);
        Firebase firebase = new Firebase(urlPath);

        if(firebase.getAuth() == null){
            observePathForEntityQueue.append(handle, listener);
        }else{
            // A value listener delivers the whole snapshot at the path on every change, reported
            // as VALUE_CHANGED.
            firebase.addValueEventListener(listener);
            listeners.append(handle, listener);
        }

        OutputGlobals.social("[FIREBASE OBSERVE ENTITY] path = %s, observe firebase with handle %d", urlPath, handle);

        return handle;
    }

    private static void unobserve(long handle) {
        FirebaseListener listener = listeners.get(handle);
        if (listener != null) {
            // A fresh reference to the stored path is enough to detach, and the cast selects the
            // removeEventListener overload that matches how the listener was attached.
            Firebase firebase = new Firebase(listener.mPath);
            if (listener.mIsArrayType) {
                firebase.removeEventListener((ChildEventListener) listener);
            } else {
                firebase.removeEventListener((ValueEventListener) listener);
            }

            // Removing the handle also silences any event still arriving, since
            // fireCallbackIfHandleExists drops events for unknown handles.
            listeners.remove(handle);

            OutputGlobals.social("[FIREBASE UNOBSERVE] path = %s, observe firebase with handle %d", listener.mPath, handle);
        }

        // A handle still waiting for auth is dropped from its queue so replay will not subscribe
        // it; an unknown handle changes nothing.
        FirebaseListener arrayListener = observePathForArrayQueue.get(handle);
        if(arrayListener != null){
            observePathForArrayQueue.remove(handle);
        }

        FirebaseListener entityListener = observePathForEntityQueue.get(handle);
        if(entityListener != null){
            observePathForEntityQueue.remove(handle);
        }
    }

    private static void setValueForPath(String urlPath, Object data) {
        Firebase firebase = new Firebase(urlPath);

        if(firebase.getAuth() == null){
            // Replayed after login; a null data value queued here becomes a removal on replay.
            setValueForPathQueue.add(new WriteValueRequest(urlPath, data));
        }else{
            firebase.setValue(data);
        }
    }

    private static void removeValueAtPath(String urlPath) {
        Firebase firebase = new Firebase(urlPath);

        if(firebase.getAuth() == null){
            // Queued with a null value, which the replay turns into removeValue.
            setValueForPathQueue.add(new WriteValueRequest(urlPath, null));
        }else{
            firebase.removeValue();
        }
    }

    public static void logoutFirebase() {
        if (BuildConfiguration.VERSION_CN) {
            return;
        }

        Firebase mFirebaseRef = new Firebase(getFirebaseServerAddress());
        // Signs the app's Firebase session out through the root address, then drops all pending
        // work so a later login does not replay it; subscriptions already in listeners stay as
        // they are.
        mFirebaseRef.unauth();

        observePathForArrayQueue.clear();
        observePathForEntityQueue.clear();
        setValueForPathQueue.clear();
    }

    public static boolean hasAuth(){
        if (BuildConfiguration.VERSION_CN) {
            return false;
        }

        Firebase mFirebaseRef = new Firebase(getFirebaseServerAddress());
        // True only while a Firebase session exists; CN builds always get false.
        return mFirebaseRef.getAuth() != null;
    }

    public static void loginFirebase(final String token, final LoginCallback callback) {
        if (BuildConfiguration.VERSION_CN) {
            // In CN builds the callback is never invoked.
            return;
        }

        Firebase mFirebaseRef = new Firebase(getFirebaseServerAddress());
        mFirebaseRef.authWithCustomToken(token, new Firebase.AuthResultHandler() {
            @Override
            public void onAuthenticated(AuthData authData) {
                OutputGlobals.outputMessage(49, "firebase authentication succeed");

                if (callback != null) {
                    // The caller hears of success before the queued work below is replayed.
                    callback.onDone(true);
                }

                // replay queued array subscriptions
                if(observePathForArrayQueue.size() > 0){
                    for(int i = 0; i < observePathForArrayQueue.size(); i ++) {
                        long handle = observePathForArrayQueue.keyAt(i);

                        FirebaseListener listener = observePathForArrayQueue.valueAt(i);

                        Firebase firebase = new Firebase(listener.mPath);
                        // Each queued listener keeps its original handle, so handles given out
                        // before login stay valid.
                        listeners.append(handle, listener);
                        firebase.addChildEventListener(listener);
                    }

                    // Cleared after the loop rather than inside it, so the indexes stay stable
                    // while iterating.
                    observePathForArrayQueue.clear();
                }

                // replay queued entity subscriptions
                if(observePathForEntityQueue.size() > 0){
                    for(int i = 0; i < observePathForEntityQueue.size(); i ++) {
                        long handle = observePathForEntityQueue.keyAt(i);

                        FirebaseListener listener = observePathForEntityQueue.valueAt(i);

                        Firebase firebase = new Firebase(listener.mPath);
                        listeners.append(handle, listener);
                        firebase.addValueEventListener(listener);
                    }

                    observePathForEntityQueue.clear();
                }

                // replay queued writes
                if(setValueForPathQueue.size() > 0){
                    // Writes run in queue order, so a set followed by a removal on the same path
                    // ends with the value removed.
                    for(final WriteValueRequest newValue : setValueForPathQueue) {
                        Firebase firebase = new Firebase(newValue.path);

                        if(newValue.value != null){
                            firebase.setValue(newValue.value);
                        }else {
                            firebase.removeValue();
                        }
                    }

                    setValueForPathQueue.clear();
                }
            }

            @Override
            public void onAuthenticationError(FirebaseError firebaseError) {
                OutputGlobals.outputMessage(49, "firebase authentication failed, error is %s", firebaseError.toString());

                if (callback != null) {
                    // On failure the queues are kept, so a later successful login can still replay
                    // them.
                    callback.onDone(false);
                }
            }
        });
    }

    private static void loginFirebaseWithToken(final String token) {
        if (BuildConfiguration.VERSION_CN) {
            return;
        }

        loginFirebase(token, new LoginCallback() {
            @Override
            public void onDone(boolean isSuccess) {
                // Hands the login result to native code.
                notifyLoginStatus(isSuccess);
            }
        });
    }

    private static void fireCallbackIfHandleExists(long handle, int type, String key, Object data, String errorInfo) {
        // Only the live registry is consulted, so queued or unobserved handles get no callback.
        FirebaseListener listener = listeners.get(handle);
        if (listener == null) {
            return;
        }

        nativeFireCallback(handle, type, key, data, errorInfo);
    }

    private static String joinString(String[] strs, CharSequence split) {
        StringBuilder builder = new StringBuilder();
        if(strs != null){
            for (int i = 0; i < strs.length; i++) {
                builder.append(strs[i]);
                // The separator goes only between items: {"a","b","c"} with "/" gives "a/b/c", and
                // a null or empty array gives "".
                if (i < strs.length - 1) {
                    builder.append(split);
                }
            }
        }
        return builder.toString();
    }

    private static String encodeStringToBase64(String str) {
        // getBytes uses the platform default charset, and Base64.DEFAULT wraps long output and
        // ends it with a newline.
        return new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
    }

    private static String decodeStringFromBase64(String str) {
        try {
            return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            OutputGlobals.outputMessage(61, "decode base64 string error, original string is %s", str);
            // Malformed input is logged and yields an empty string instead of an exception.
            return "";
        }
    }

    ////////////////////////////////////////////////////
    // native
    ////////////////////////////////////////////////////

    private static native void nativeFireCallback(long handle, int type, String key, Object data, String errorInfo);

    private static native String nativeGetFirebaseServerAddress();
    private static native void nativeNotifyLoginStatus(boolean isSuccess);

    private static String getFirebaseServerAddress() {
        return nativeGetFirebaseServerAddress();
    }

    private static void notifyLoginStatus(boolean isSuccess) {
        nativeNotifyLoginStatus(isSuccess);
    }

    ////////////////////////////////////////////////////
    // inner class
    ////////////////////////////////////////////////////

    private static class FirebaseListener implements ChildEventListener, ValueEventListener {
        private final long mHandle;
        /**
         * Records which interface the listener was registered under, which unobserve needs to
         * detach it.
         */
        private final boolean mIsArrayType;
        private final String mPath;

        FirebaseListener(long handle, boolean isArray, String path) {
            mHandle = handle;
            mIsArrayType = isArray;
            mPath = path;
        }

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            fireCallbackIfHandleExists(mHandle, CHILD_ADDED, dataSnapshot.getKey(), dataSnapshot.getValue(), null);
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            fireCallbackIfHandleExists(mHandle, CHILD_CHANGED, dataSnapshot.getKey(), dataSnapshot.getValue(), null);
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            fireCallbackIfHandleExists(mHandle, CHILD_REMOVED, dataSnapshot.getKey(), dataSnapshot.getValue(), null);
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            // moves are not forwarded
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            fireCallbackIfHandleExists(mHandle, VALUE_CHANGED, dataSnapshot.getKey(), dataSnapshot.getValue(), null);
        }

        @Override
        public void onCancelled(FirebaseError firebaseError) {
            // A cancellation is sent as VALUE_CHANGED with a null key and data and the error as
            // "message - details".
            fireCallbackIfHandleExists(mHandle, VALUE_CHANGED, null, null, firebaseError.getMessage() + " - " + firebaseError.getDetails());
        }
    }
}
