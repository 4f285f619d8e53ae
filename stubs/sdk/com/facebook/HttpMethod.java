// Stand-in for the Facebook Android SDK 4.x com.facebook.HttpMethod (not served by any registry
// here): the HTTP method of a Graph API request.
package com.facebook;

public enum HttpMethod {
    GET
}
