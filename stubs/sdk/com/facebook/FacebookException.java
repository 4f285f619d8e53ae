// Stand-in for the Facebook Android SDK 4.x com.facebook.FacebookException (not served by any
// registry here): an error of the Facebook SDK.
package com.facebook;

public class FacebookException extends RuntimeException {
}
