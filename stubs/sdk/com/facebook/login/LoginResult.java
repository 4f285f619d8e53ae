// Stand-in for the Facebook Android SDK 4.x com.facebook.login.LoginResult (not served by any
// registry here): the result of a successful login, which the stand-in never produces.
package com.facebook.login;

public class LoginResult {
    private LoginResult() {
    }
}
