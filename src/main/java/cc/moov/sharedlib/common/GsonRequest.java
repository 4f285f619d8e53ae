/*
 * Builds a Volley request that sends either query or form parameters or a raw string body, and
 * decodes the JSON response into an instance of the given class with Gson. The constructor fixes
 * the final URL; for GET with params, buildURL appends them as a query string. Volley then calls
 * getHeaders and getBody (which falls back to getParams) to send the request. When the response
 * arrives, Volley passes it to parseNetworkResponse and hands the parsed value to deliverResponse,
 * which forwards it to the listener.
 */
package cc.moov.sharedlib.common;

import cc.moov.common.network.ApiHelper;
import cc.moov.sharedlib.onboarding.User;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T>  extends Request<T> {
    private Gson mGson = new Gson();
    private Class<T> mClass;

    private final Response.Listener<T> mListener;
    private Map<String, String> mParams;
    private Map<String, String> mHeaders;
    private final String mBody;

    /**
     * Make a request and return a parsed object from JSON.
     * @param method request method; for GET the params are appended to the URL
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     */
    public GsonRequest(int method, String url, Map<String, String> params, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // Only GET moves params into the URL; for other methods they stay in mParams, and Volley's
        // default getBody form-encodes them from getParams.
        super(method, method == Method.GET && params != null ? buildURL(url, params) : url, errorListener);
        this.mClass = clazz;
        this.mListener = listener;
        this.mParams = params;
        this.mBody = null;
    }

    public GsonRequest(int method, String url, Map<String, String> params, Map<String, String> headers, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, method == Method.GET && params != null ? buildURL(url, params) : url, errorListener);
        this.mClass = clazz;
        this.mListener = listener;
        this.mParams = params;
        this.mHeaders = headers;
        this.mBody = null;
    }

    public GsonRequest(int method, String url, Map<String, String> params, String body, Map<String, String> headers, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // params are used here only to build a GET URL, and mParams stays null, so any body comes
        // from the body string.
        super(method, method == Method.GET && params != null ? buildURL(url, params) : url, errorListener);
        this.mClass = clazz;
        this.mListener = listener;
        this.mParams = null;
        this.mHeaders = headers;
        this.mBody = body;
    }

    @Override
    protected Map<String, String> getParams(){
        return mParams;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A supplied body string takes precedence; otherwise Volley builds the body from
        // getParams, which gives no body when mParams is null.
        return mBody != null ? mBody.getBytes() : super.getBody();
    }

    /**
     * Get default headers merged with the session, client and custom headers
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The base map is copied before any writes because Volley's default header map is an
        // immutable empty map.
        Map<String, String> headers = super.getHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        } else {
            headers = new HashMap<>(headers);
        }

        // The session header is added only when a current user exists and has an access token.
        if (User.getCurrentUser() != null && User.getCurrentUser().getAccessToken() != null)
            headers.put("X-Moov-Api-Session", User.getCurrentUser().getAccessToken());

        // User-Agent
        headers.put("User-Agent", ApiHelper.getUserAgent());

        // Client version
        headers.put("X-Moov-Client-Version", "2");

        // Custom headers are written last, so a key like "User-Agent" in mHeaders replaces the
        // default set above.
        if (mHeaders != null)
            for (String key : mHeaders.keySet()) {
                headers.put(key, mHeaders.get(key));
            }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with Volley's default used when the
            // header names none.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers)
            );

            // Cache headers are parsed from the same response so Volley can store it under its
            // caching rules.
            return Response.success(mGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    static protected String buildURL(String baseURL, Map<String, String> params) {
        StringBuilder finalURLStringBuilder = new StringBuilder();

        // Append base URL to our string
        finalURLStringBuilder.append(baseURL);

        // Add initial parameter delimiter
        finalURLStringBuilder.append("?");

        // The flag puts "&" only between pairs, never before the first one.
        boolean first = true;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (first)
                first = false;
            else
                finalURLStringBuilder.append("&");

            try {
                String encodedName = URLEncoder.encode(param.getKey(), "UTF8");
                String encodedValue = URLEncoder.encode(param.getValue(), "UTF8");

                finalURLStringBuilder.append(encodedName);
                finalURLStringBuilder.append("=");
                finalURLStringBuilder.append(encodedValue);

            } catch (UnsupportedEncodingException e) {}
        }

        return finalURLStringBuilder.toString();
    }
}
