// Stand-in for the Appsee analytics SDK com.appsee.Appsee (not served by any registry here):
// records nothing; start is a no-op.
package com.appsee;

public class Appsee {
    private Appsee() {
    }

    public static void start(String apiKey) {
    }
}
