/*
 * Performs HTTP requests for native code using Volley. init builds the single instance, which owns
 * the request queue and a cookie manager installed as the JVM-wide default. sendByCppCode adds
 * query parameters, optionally clears cookies and queues a BridgedHttpRequest. That request's
 * success and error paths both end in httpResponseReceived, which moves to the main thread and
 * reports a response or an error to native code under the caller's handle. Native code can then
 * read response headers and stored cookies through the two getters.
 */
package cc.moov.androidbridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cc.moov.OutputGlobals;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Map;

public class HttpClientBridge {
    /**
     * Set only by init and used unchecked by the static methods, so init must run before any
     * request is sent.
     */
    private static HttpClientBridge sInstance;

    public static void init(Context context) {
        sInstance = new HttpClientBridge(context);
    }

    public HttpClientBridge(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
        mCookieManager = new CookieManager();
        mCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // Making this manager the process default lets HttpURLConnection-based requests store and
        // send cookies through it, which is what getCookieByCppCode reads. ACCEPT_ALL keeps
        // cookies from any host.
        CookieHandler.setDefault(mCookieManager);
    }

    public static class HttpKeyValuePair {
        String key;
        String value;
    }

    public static class HttpRequest {
        int method;
        String url;
        byte[] body;
        HttpKeyValuePair[] headers;
        HttpKeyValuePair[] cookies;
        HttpKeyValuePair[] params;
        boolean need_to_clear_cookie;
        boolean needLog;

        /**
         * Extra status codes, outside 200 to 299, that count as success; may be null.
         */
        int[] acceptable_status_code;
    }

    public static class HttpResponse {
        Map<String, String> headers;
        byte[] body;
    }

    private final Context mContext;
    private final RequestQueue mRequestQueue;
    private final CookieManager mCookieManager;
    private String mUserAgent;

    private static void sendByCppCode(long handle, final HttpRequest request, boolean needLog) {
        // params must be non-null. Pairs are appended as encoded query parameters after any
        // existing query, so a url ending in ?a=1 with the pair b=2 ends in ?a=1&b=2.
        if (request.params.length > 0) {
            Uri.Builder builder = Uri.parse(request.url).buildUpon();
            for (HttpKeyValuePair pair : request.params) {
                builder.appendQueryParameter(pair.key, pair.value);
            }
            request.url = builder.build().toString();
        }
        request.needLog = needLog;
        if (request.need_to_clear_cookie) {
            // Clears every stored cookie for every host before this request is queued.
            sInstance.mCookieManager.getCookieStore().removeAll();
        }
        sInstance.mRequestQueue.add(new BridgedHttpRequest(handle, request));
    }

    private static String getHeaderByCppCode(final HttpResponse response, String key) {
        if (response == null) {
            return null;
        }
        // Reads the header map Volley parsed from the response; an absent key gives null.
        return response.headers.get(key);
    }

    private static String getCookieByCppCode(final HttpResponse response, String key) {
        if (response != null) {
            // Reads the shared cookie store, not the response. The first cookie with a matching
            // name is returned whatever its domain or path, and the response is only checked for
            // null.
            for (HttpCookie cookie : sInstance.mCookieManager.getCookieStore().getCookies()) {
                if (cookie.getName().equals(key)) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    private static native void nativeHttpResponseReceived(long handle, int status_code, byte[] body, HttpResponse response);
    private static native void nativeHttpResponseErrorReceived(long handle, int status_code, String nsstring);

    private static void httpResponseReceived(final long handle, final  HttpRequest request, final VolleyError error, final HttpResponse response, final int statusCode) {
        // Delivery happens on the main thread either way, so native callbacks always run there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            httpResponseReceivedInMainThread(handle, request, error, response, statusCode);
        }
        else {
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    httpResponseReceivedInMainThread(handle, request, error, response, statusCode);
                }
            });
        }
    }

    private static void httpResponseReceivedInMainThread(long handle, HttpRequest request, VolleyError error, HttpResponse response, int statusCode) {
        if (!BuildConfiguration.PUBLIC_RELEASE && request.needLog) {
            OutputGlobals.default_("IA-4829 http response received, status code = %d, error is null = %b, error message = %s",
                    statusCode,
                    error == null,
                    error == null ? "" : (error.getMessage() != null ? error.getMessage() : error.getClass().toString()));
            if (error instanceof ServerError) {
                OutputGlobals.default_("IA-4829 status code = %d", ((ServerError) error).networkResponse.statusCode);
            }
        }
        // A ServerError still carries a networkResponse, so its status code replaces the -1 from
        // the error listener and goes through the same success test. For example, a 404 with
        // acceptable_status_code {404} counts as success, but it reaches
        // nativeHttpResponseReceived with a null body because the error path passes no response.
        if (error == null || error instanceof ServerError) {
            statusCode = error == null ? statusCode : error.networkResponse.statusCode;
            boolean success = statusCode >= 200 && statusCode < 300;
            if (!success && request.acceptable_status_code != null) {
                for (int code : request.acceptable_status_code) {
                    if (statusCode == code) {
                        success = true;
                        break;
                    }
                }
            }
            if (success) {
                nativeHttpResponseReceived(handle, statusCode, response != null ? response.body : null, response);
            }
            else {
                nativeHttpResponseErrorReceived(handle, statusCode, String.format("Http error, status code = %d", statusCode));
            }
        }
        else {
            // Falls back to statusCode, which is -1 from the error listener, when error.networkResponse is null.
            nativeHttpResponseErrorReceived(handle, error.networkResponse != null ? error.networkResponse.statusCode : statusCode, error.getMessage() != null ? error.getMessage() : error.getClass().toString());
        }
    }

    // maps the native HTTP method code to the Volley request method code
    private static int cHTTPMethodToVolleyMethod(int method) {
        // Codes 0, 1 and 2 pass through, native 3 becomes Volley's HEAD (4) and native 4 becomes
        // Volley's DELETE (3). Any other code falls to 0, Volley's GET, when assertions are
        // disabled, as they are by default on Android.
        int request_method = 0;

        switch (method) {
            case 0:
                break;
            case 1:
                request_method = 1;
                break;
            case 2:
                request_method = 2;
                break;
            case 3:
                request_method = 4;
                break;
            case 4:
                request_method = 3;
                break;
            default:
                assert false;
        }

        return request_method;
    }

    protected static class BridgedHttpRequest extends Request<HttpResponse> {
        private final long mHandle;
        private final HttpRequest mRequest;
        private int mStatusCode;

        public BridgedHttpRequest(final long handle, final HttpRequest request) {
            super(cHTTPMethodToVolleyMethod(request.method), request.url, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley failure arrives here with no response and a status of -1, which
                    // is replaced later when the error has a network response.
                    httpResponseReceived(handle, request, error, null, -1);
                }
            });
            mStatusCode = 0;
            mHandle = handle;
            mRequest = request;
            // The first attempt times out after 25 s, and one retry is allowed. With a multiplier
            // of 1, Volley adds timeout × multiplier, so the retry waits up to 50 s.
            setRetryPolicy(new DefaultRetryPolicy(
                    25 * 1000,
                    1,
                    1.f));
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> defaultHeaders = super.getHeaders();
            Map<String, String> headers;
            if (defaultHeaders == null) {
                headers = new HashMap<String, String>();
            } else {
                headers = new HashMap<String, String>(defaultHeaders);
            }

            // Built-in headers go in first, so a request header with the same name overrides them.
            // mRequest.headers must be non-null.
            headers.put("User-Agent", sInstance.getUserAgent());
            headers.put("X-Moov-Client-Version", "2");

            for (HttpKeyValuePair pair : mRequest.headers) {
                headers.put(pair.key, pair.value);
            }

            if (mRequest.cookies != null && mRequest.cookies.length > 0) {
                StringBuilder cookieBuilder = new StringBuilder();
                // Cookies are joined as key=value pairs separated by ';' with no space, as in
                // a=1;b=2, and they replace any Cookie entry from mRequest.headers.
                for (HttpKeyValuePair cookie : mRequest.cookies) {
                    if (cookieBuilder.length() > 0) {
                        cookieBuilder.append(';');
                    }
                    cookieBuilder.append(cookie.key);
                    cookieBuilder.append('=');
                    cookieBuilder.append(cookie.value);
                }
                headers.put("Cookie", cookieBuilder.toString());
            }

            if (null != mRequest.body) {
                // With a body, the Content-Type value reaches Volley through getBodyContentType,
                // which returns the same request header, instead of through this map.
                headers.remove("Content-Type");
            }

            return headers;
        }

        @Override
        public byte[] getBody() {
            return mRequest.body;
        }

        @Override
        protected com.android.volley.Response<HttpResponse> parseNetworkResponse(NetworkResponse response) {
            // Runs on a Volley worker thread; the status code saved here is read later by
            // deliverResponse.
            mStatusCode = response.statusCode;
            final HttpResponse httpResponse = new HttpResponse();
            if (mRequest.url.contains("client_file_mapping")) {
                OutputGlobals.download("client_file_mapping");
            }
            httpResponse.body = response.data;
            httpResponse.headers = response.headers;
            // A null cache entry keeps the response out of Volley's cache.
            return com.android.volley.Response.success(httpResponse, null);
        }

        @Override
        protected void deliverResponse(HttpResponse response) {
            httpResponseReceived(mHandle, mRequest, null, response, mStatusCode);
        }

        @Override
        public String getBodyContentType() {
            // The key match is exact and case-sensitive; without a Content-Type header, Volley's
            // default body content type is used.
            for (HttpKeyValuePair p : mRequest.headers) {
                if (p.key.equals("Content-Type")) {
                    return p.value;
                }
            }
            return super.getBodyContentType();
        }
    }

    public String getUserAgent() {
        if (mUserAgent == null) {
            try {
                // Built once and cached in the form package/versionName(versionCode) followed by
                // the http.agent system property. For example, version 1.2 with code 34 gives
                // pkg/1.2(34) and then the agent.
                mUserAgent = mContext.getPackageName() + "/" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "(" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode + ") " + System.getProperty("http.agent");
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, only the http.agent value is used.
                mUserAgent = System.getProperty("http.agent");
            }
        }
        return mUserAgent;
    }
}
