package cc.moov.common.network;

import cc.moov.androidbridge.AndroidBridge;

import com.android.volley.a.e;
import com.android.volley.g;
import com.android.volley.h;
import com.android.volley.j;

import java.util.HashMap;
import java.util.Map;

/**
 * Request with a fixed byte body. The parsed response object is handed to the listener unchanged.
 */
public class FileUploadRequest extends h<g> {
    private final j.b_2<g> mListener;
    private final byte[] mBody;
    private String mContentType;
    private Map<String, String> mCustomHeader;

    public FileUploadRequest(int method, String url, byte[] body, String contentType, j.b_2<g> listener,
            j.a_2 errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mBody = body;
        mContentType = contentType;
    }
    
    /**
     * This constructor leaves mContentType null, so a "Content-Type" entry in customHeader becomes
     * the body content type.
     */
    public FileUploadRequest(int method, String url, byte[] body, Map<String, String> customHeader, j.b_2<g> listener,
            j.a_2 errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mBody = body;
        mCustomHeader = customHeader;
    }

    /**
     * Headers are copied into a new map so the parent's map is not modified. The session header is
     * added only for a non-empty token. Custom headers go in last and override the defaults.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();

        if (headers == null) {
            headers = new HashMap<String, String>();
        } else {
            headers = new HashMap<String, String>(headers);
        }
        
        String currentAccessToken = AndroidBridge.getCurrentUserAccessToken();
        if (currentAccessToken != null && currentAccessToken.length() > 0) {
            headers.put("X-Moov-Api-Session", currentAccessToken);
        }
        headers.put("User-Agent", ApiHelper.getUserAgent());
        headers.put("X-Moov-Client-Version", "2");
        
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
    protected void deliverResponse(g response) {
        mListener.onResponse(response);
    }

    /**
     * Order of precedence: explicit contentType, then the custom header, then
     * application/octet-stream.
     */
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
    protected j<g> parseNetworkResponse(g response) {
        return j.a(
                response, e.a(response));
    }
}
