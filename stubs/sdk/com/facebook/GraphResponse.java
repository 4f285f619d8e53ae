// Stand-in for the Facebook Android SDK 4.x com.facebook.GraphResponse (not served by any registry
// here): the answer to a Graph API request, either an error or a JSON body.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final FacebookRequestError mError;
    private final JSONObject mJSONObject;

    GraphResponse(FacebookRequestError error, JSONObject jsonObject) {
        mError = error;
        mJSONObject = jsonObject;
    }

    public FacebookRequestError getError() {
        return mError;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }
}
