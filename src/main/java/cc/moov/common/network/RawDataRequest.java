/*
 * A bodiless Volley request that passes the raw NetworkResponse to its listener; FileDownloader
 * uses it for GET and HEAD. getHeaders starts from the headers passed to the constructor, or from
 * Volley's defaults when none were passed, copies them, and adds the session token if present, the
 * User-Agent and the client version.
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

public class RawDataRequest extends Request<NetworkResponse> {

	private final Response.Listener<NetworkResponse> mListener;
	private final Map<String, String> mHeaders;

    public RawDataRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mHeaders = null;
    }
    
    /**
     * Headers passed here replace Volley's defaults from super.getHeaders instead of merging with
     * them.
     */
    public RawDataRequest(int method, String url, Map<String, String> headers, Response.Listener<NetworkResponse> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
    	Map<String, String> headers = mHeaders;
        if (headers == null) {
            headers = super.getHeaders();
        }

        if (headers == null) {
        	headers = new HashMap<String, String>();
        } else {
            // Copied so neither the caller's map nor Volley's default map is modified; the fixed
            // headers below then override any same-named entries passed in.
            headers = new HashMap<String, String>(headers);
        }
        
        String currentAccessToken = AndroidBridge.getCurrentUserAccessToken();
        if (currentAccessToken != null && currentAccessToken.length() > 0) {
            headers.put("X-Moov-Api-Session", currentAccessToken);
        }
        headers.put("User-Agent", ApiHelper.getUserAgent());
        headers.put("X-Moov-Client-Version", "2");
        return headers;
    }

    @Override
	protected void deliverResponse(NetworkResponse response) {
        // With a null listener the response is simply dropped.
        if (mListener != null) {
            mListener.onResponse(response);
		}
	}
    
	@Override
	protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
    	return Response.success(
                response, HttpHeaderParser.parseCacheHeaders(response));
	}
	
}
