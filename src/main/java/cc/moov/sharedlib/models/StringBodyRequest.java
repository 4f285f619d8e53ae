package cc.moov.sharedlib.models;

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
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that sends a string body as JSON and parses the JSON response into T using Gson.
 * Adds the Moov session, user agent and client version headers to every request.
 */
public class StringBodyRequest<T> extends Request<T>
{
    /**
     * Gson and the target type are supplied per request, so a caller can pass a Gson configured
     * for its own field naming or adapters.
     */
    private final Gson mGson;
    private final Type mType;
    private final String mBody;
    private final Response.Listener<T> mListener;

    /**
     * Used for request with response body parsing using GSON.
     *
     * @param method Request method type
     * @param url URL of the request to make
     * @param body Request body sent as JSON
     * @param gson Gson instance used to parse the response
     * @param clazz Relevant class object, for Gson's reflection
     * @param listener Listener that executes on response receive
     * @param errorListener Listener that executes on receive error
     */
    public StringBodyRequest
            (final int method, final String url, final String body, final Gson gson, final Class<T> clazz, final Response.Listener<T> listener, Response.ErrorListener errorListener)
    {
        super(method, url, errorListener);
        this.mType = clazz;
        this.mGson = gson;
        this.mListener = listener;
        this.mBody = body;
    }

    /**
     * Used for request with response body parsing using GSON.
     *
     * @param method Request method type
     * @param url URL of the request to make
     * @param body Request body sent as JSON
     * @param gson Gson instance used to parse the response
     * @param type Type of object being expected by the response
     * @param listener Listener that executes on response receive
     * @param errorListener Listener that executes on receive error
     */
    public StringBodyRequest(final int method, final String url, final String body, final Gson gson, final Type type, final Response.Listener<T> listener, final Response.ErrorListener errorListener)
    {
        super(method, url, errorListener);
        this.mType = type;
        this.mGson = gson;
        this.mListener = listener;
        this.mBody = body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // The base map is copied so entries can be added even when the base returns an immutable
        // or shared map.
        Map<String, String> headers = super.getHeaders();

        if (headers == null)
            headers = new HashMap<>();
        else
            headers = new HashMap<>(headers);

        // The session header is added only while a user with an access token is present; anonymous
        // requests go out without it.
        if (User.getCurrentUser() != null && User.getCurrentUser().getAccessToken() != null)
            headers.put("X-Moov-Api-Session", User.getCurrentUser().getAccessToken());

        headers.put("User-Agent", ApiHelper.getUserAgent());
        headers.put("X-Moov-Client-Version", "2");

        // Remove content type as it is provided by getBodyContentType()
        if (mBody != null)
            headers.remove("Content-Type");

        return headers;
    }

    @Override
    protected void deliverResponse(final T response)
    {
        // Runs only after parseNetworkResponse returned a success, so the listener must be
        // non-null.
        mListener.onResponse(response);
    }

    @Override
    public String getBodyContentType()
    {
        return "application/json";
    }

    @Override
    public byte[] getBody()
    {
        // A null body means no body is sent, and getHeaders then keeps any Content-Type header.
        byte[] body = null;

        if (mBody == null)
            return null;

        try
        {
            // Encoded with Volley's params encoding, which is UTF-8 unless a subclass overrides
            // getParamsEncoding.
            body = mBody.getBytes(getParamsEncoding());
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return body;
    }

    @Override
    protected Response<T> parseNetworkResponse(final NetworkResponse response)
    {
        Response<T> resp;

        try
        {
            // The charset comes from the response Content-Type header, with Volley's default when
            // none is named.
            final String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers are parsed so Volley's cache honours the server's caching directives
            // for this response.
            resp = Response.success(mGson.fromJson(json, mType), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            resp = Response.error(new ParseError(e));
        }

        return resp;
    }
}
