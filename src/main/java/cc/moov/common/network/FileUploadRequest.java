/*
 * A Volley request that sends a caller-supplied byte array as its body and hands the raw
 * NetworkResponse to its listener unchanged. getHeaders adds the session token when one is set,
 * ApiHelper's User-Agent and a client version header, then any custom headers, which override
 * those. The body's Content-Type comes from getBodyContentType: an explicit content type, else a
 * Content-Type custom header, else application/octet-stream.
 */
package cc.moov.common.network;

import cc.moov.androidbridge.AndroidBridge;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class FileUploadRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> mListener;
    private final byte[] mBody;
    private String mContentType;
    private Map<String, String> mCustomHeader;

    public FileUploadRequest(int method, String url, byte[] body, String contentType, Response.Listener<NetworkResponse> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mBody = body;
        mContentType = contentType;
    }
    
    /**
     * This constructor leaves mContentType null, so a Content-Type entry in customHeader decides
     * the body type.
     */
    public FileUploadRequest(int method, String url, byte[] body, Map<String, String> customHeader, Response.Listener<NetworkResponse> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mBody = body;
        mCustomHeader = customHeader;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        if (headers == null) {
            headers = new HashMap<String, String>();
        } else {
            // Volley's default getHeaders returns an empty unmodifiable map, so entries are added
            // to a copy.
            headers = new HashMap<String, String>(headers);
        }
        
        String currentAccessToken = AndroidBridge.getCurrentUserAccessToken();
        if (currentAccessToken != null && currentAccessToken.length() > 0) {
            headers.put("X-Moov-Api-Session", currentAccessToken);
        }
        headers.put("User-Agent", ApiHelper.getUserAgent());
        headers.put("X-Moov-Client-Version", "2");
        
        // Applied after the fixed headers, so a custom entry with the same name replaces them.
        if (mCustomHeader != null) {
            for (String headerName : mCustomHeader.keySet()) {
                headers.put(headerName, mCustomHeader.get(headerName));
            }
        }
        
        if (mBody != null) {
            headers.remove("Content-Type"); // the body's content type comes from getBodyContentType()
        }
        return headers;
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        if (mContentType != null) {
            return mContentType;
        } else if (mCustomHeader != null && mCustomHeader.containsKey("Content-Type")) {
            return mCustomHeader.get("Content-Type");
        } else {
            return "application/octet-stream";
        }
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Every response that reaches parsing counts as success; status checks are left to
        // Volley's network layer and to the listener.
        return Response.success(
                response, HttpHeaderParser.parseCacheHeaders(response));
    }
}
