/*
 * Stands in for the native core's server configuration (not part of the project): one server,
 * whose URL is the system property moov.server.url (the server stand-in on 127.0.0.1); the chosen
 * index round-trips.
 */
package cc.moov.androidbridge;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ServerConfig.class)
public class ShadowServerConfig {
    @Implementation
    protected static String nativeGetServerUrl() {
        return NativeCore.serverUrl();
    }

    @Implementation
    protected static String nativeGetDevContractServerUrl() {
        return NativeCore.serverUrl();
    }

    @Implementation
    protected static String[] nativeGetServerList() {
        return new String[]{NativeCore.serverUrl()};
    }

    @Implementation
    protected static void nativeUseServer(int server) {
        NativeCore.set("server", server);
    }
}
