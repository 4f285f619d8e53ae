/*
 * A CookieStore that keeps cookies in memory grouped by URI host and mirrors each host's list into
 * private SharedPreferences as a set of cookie strings keyed by host. The constructor reloads
 * every stored set through HttpCookie.parse, so cookies survive restarts. add and remove change
 * memory first and then write the host's string set with apply(), which persists in the
 * background; removeAll wipes both.
 */
package cc.moov.common.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistentCookieStore implements CookieStore {
    private static final String TAG = PersistentCookieStore.class.getSimpleName();

    private static final String COOKIE_PREFS = "CookiePrefsFile";

    protected final Map<String, List<HttpCookie>> mCookies;

    protected final SharedPreferences mCookiePrefs;

    public PersistentCookieStore(Context context) {
        mCookies = new HashMap<String, List<HttpCookie>>();
        mCookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);

        // Each entry maps a host to a set of cookie strings; a single string may parse into
        // several cookies, all of which are appended to that host's list.
        Map<String, Set<String>> all =
                (Map<String, Set<String>>)mCookiePrefs.getAll();

        for (Map.Entry<String, Set<String>> entry : all.entrySet()) {
            for (String cookie : entry.getValue()) {
                String url = entry.getKey();
                if (!mCookies.containsKey(url)) {
                    ArrayList<HttpCookie> cookies = new ArrayList<HttpCookie>();
                    cookies.addAll(HttpCookie.parse(cookie));
                    mCookies.put(url, cookies);
                } else {
                    mCookies.get(url).addAll(HttpCookie.parse(cookie));
                }
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // Keyed by host alone, so cookies for the same host on different ports or schemes share
        // one list.
        List<HttpCookie> cookies = mCookies.get(uri.getHost());
        if (cookies == null) {
            cookies = new ArrayList<HttpCookie>();
            mCookies.put(uri.getHost(), cookies);
        }

        // Removing first makes an equal cookie (HttpCookie.equals compares name, domain and path)
        // get replaced by the newer one instead of duplicated.
        cookies.remove(cookie);
        cookies.add(cookie);

        SharedPreferences.Editor editor = mCookiePrefs.edit();
        // The host's entire list is rewritten, so after each add the preferences match memory for
        // that host.
        Set<String> newCookie = new HashSet<String>();
        for (HttpCookie stored : cookies) {
            newCookie.add(stored.toString());
        }
        editor.putStringSet(uri.getHost(), newCookie);
        editor.apply();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        // Returns the live list and creates an empty entry for unknown hosts, so a lookup alone
        // adds the host to the map, though not to preferences.
        List<HttpCookie> cookies = mCookies.get(uri.getHost());
        if (cookies == null) {
            cookies = new ArrayList<HttpCookie>();
            mCookies.put(uri.getHost(), cookies);
        }
        return cookies;
    }

    @Override
    public List<HttpCookie> getCookies() {
        Collection<List<HttpCookie>> all = mCookies.values();
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (List<HttpCookie> cookiesFragment : all) {
            cookies.addAll(cookiesFragment);
        }
        return cookies;
    }

    @Override
    public List<URI> getURIs() {
        Set<URI> all = new HashSet<URI>();
        for (String host : mCookies.keySet()) {
            try {
                // Keys are bare host names, so each URI is relative, holding only a path such as
                // "example.com"; a key that isn't valid URI syntax is logged and skipped.
                all.add(new URI(host));
            } catch (URISyntaxException e) {
                Log.w(TAG, String.format("parse uri failed, src: %s", host));
            }
        }

        return new ArrayList<URI>(all);
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        List<HttpCookie> cookies = mCookies.get(uri.getHost());

        if (cookies == null) {
            return false;
        } else {
            boolean result = cookies.remove(cookie);

            if (result) {
                // Copied because the set returned by SharedPreferences must not be modified.
                Set<String> cookieStrings = new HashSet<String>(mCookiePrefs.getStringSet(uri.getHost(),
                        new HashSet<String>()));
                cookieStrings.remove(cookie.toString());
                SharedPreferences.Editor editor = mCookiePrefs.edit();
                editor.putStringSet(uri.getHost(), cookieStrings);
                editor.apply();
            }
            return result;
        }
    }

    @Override
    public boolean removeAll() {
        mCookies.clear();
        // Clears every key in the preference file, not only the cookie hosts.
        mCookiePrefs.edit().clear().apply();
        return true;
    }
}
