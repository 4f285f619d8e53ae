/*
 * Reads server addresses from native code and lets non-public builds switch servers. setServer
 * stores the chosen index in the "DebugServer" preferences and applies it, and useDefaultServer
 * reapplies a stored index later. In a public release both do nothing.
 */
package cc.moov.androidbridge;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerConfig {
    private native static String nativeGetServerUrl();

    private native static String nativeGetDevContractServerUrl();

    private native static String[] nativeGetServerList();

    private native static void nativeUseServer(int server);

    public static String getServerUrl() {
        return nativeGetServerUrl();
    }

    public static String getDevContractServerUrl()
    {
        return nativeGetDevContractServerUrl();
    }
    public static String[] getServerList() {
        return nativeGetServerList();
    }

    public static void useServer(int server) {
        nativeUseServer(server);
    }

    public static void setServer(int serverIndex)
    {
        if (!BuildConfiguration.PUBLIC_RELEASE)
        {
            SharedPreferences preferences = AndroidBridge.getContext().getSharedPreferences("DebugServer",
                    Context.MODE_PRIVATE);
            // commit writes synchronously, so the choice is saved before useServer runs.
            preferences.edit().putInt("UseServer", serverIndex).commit();

            useServer(serverIndex);
        }
    }

    public static void useDefaultServer()
    {
        if (!BuildConfiguration.PUBLIC_RELEASE)
        {
            SharedPreferences preferences = AndroidBridge.getContext().getSharedPreferences("DebugServer",
                    Context.MODE_PRIVATE);

            // Without a stored choice nothing is sent, and native code keeps its own default.
            if (preferences.contains("UseServer"))
            {
                useServer(preferences.getInt("UseServer", 0));
            }
        }
    }
}
