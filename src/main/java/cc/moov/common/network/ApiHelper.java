/*
 * Holds one process-wide Volley request queue and a cookie manager backed by
 * PersistentCookieStore, both built eagerly from the context that AndroidBridge supplies. The
 * constructor installs that manager as the default CookieHandler, so HTTP code that consults the
 * default handler reads and writes cookies through the persistent store. Callers enqueue through
 * addRequest, which replaces each request's retry policy, and the request classes take their
 * User-Agent from getUserAgent.
 */
package cc.moov.common.network;

import android.content.Context;
import android.content.pm.PackageManager;

import cc.moov.androidbridge.AndroidBridge;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

public class ApiHelper {

    private static final ApiHelper mInstance;
    private static String sUserAgent;
    private RequestQueue mRequestQueue;
    private CookieStore mCookieStore;
    private CookieManager mCookieManager;
    
    static {
        // Runs at class load, so AndroidBridge.getContext() must already return a usable context
        // before anything touches ApiHelper.
        mInstance = new ApiHelper();
    }
    
    public static ApiHelper getSingleton() {
        return mInstance;
    }
    
    private ApiHelper() {
        Context context = AndroidBridge.getContext();
        mRequestQueue = Volley.newRequestQueue(context);
        mCookieStore = new PersistentCookieStore(context);
        mCookieManager = new CookieManager(mCookieStore, CookiePolicy.ACCEPT_ALL);

        CookieHandler.setDefault(mCookieManager);
    }

    public void addRequest(Request request) {
    	// Every queued request gets a 30-second timeout and one retry, replacing whatever policy
    	// the caller set; with a backoff multiplier of 1 the retry waits 30000 + 30000 × 1 = 60000
    	// ms.
    	request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1f));
        mRequestQueue.add((Request<?>) request);
    }
    
    public CookieManager getCookieManager() {
        return mCookieManager;
    }
    
    public static String getUserAgent() {
        // Built once and cached, in the form package/versionName(versionCode) followed by the
        // system http.agent, or http.agent alone if the package lookup fails.
        if (sUserAgent == null) {
            Context context = AndroidBridge.getContext();
            try {
                sUserAgent = context.getPackageName() + "/"
                        + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "("
                        + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + ") "
                        + System.getProperty("http.agent");
            } catch (PackageManager.NameNotFoundException e) {
                sUserAgent = System.getProperty("http.agent");
            }
        }
        return sUserAgent;
    }
    
    public void clearCookies() {
        mCookieStore.removeAll();
    }
}
