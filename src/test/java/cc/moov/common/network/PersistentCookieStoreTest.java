/*
 * Checks, under Robolectric, that a cookie added through one PersistentCookieStore comes back from
 * a second store built on the same application Context for the same URI.
 */
package cc.moov.common.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {
    @Test
    public void cookieSurvivesANewStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        URI uri = new URI("http://127.0.0.1/api/v1/account/login");
        new PersistentCookieStore(context).add(uri, new HttpCookie("session", "abc"));

        // A fresh instance, so the two assertions only pass if the first store kept the cookie
        // outside its own object.
        List<HttpCookie> cookies = new PersistentCookieStore(context).get(uri);

        assertEquals(1, cookies.size());
        assertEquals("abc", cookies.get(0).getValue());
    }
}
