/*
 * Tracks whether the device has a connected network, whether it is Wi-Fi, and a flag for whether
 * the server is reachable, and posts a ReachabilityChangedEvent on the default event bus whenever
 * any of the three changes. registerReachability must be called with a context before the flags
 * mean anything; it takes an initial reading and installs a connectivity broadcast receiver that
 * feeds update. When the network comes up or switches to Wi-Fi, update starts a probe on a single
 * scheduled thread that repeats every 15 minutes, and losing the network cancels it.
 */
package cc.moov.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.ServerConfig;
import cc.moov.common.EventBusFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Reachability 
{
    public static final String TAG = Reachability.class.getSimpleName();
    
    /**
     * An inner class, so each event is tied to a Reachability instance; subscribers get the three
     * flags as they stood when the event was posted.
     */
    public class ReachabilityChangedEvent {
        public boolean isReachable;
        public boolean isWifi;
        public boolean isOurServerReachable;
    }
    
    public static Reachability sReachability = null;
    
    public static Reachability getInstance(){
        return sReachability;
    }

    static {
        sReachability = new Reachability();
    }

    private ConnectivityManager mConnectivityManager;
    private boolean mIsReachable;
    private boolean mIsReceiving;
    private boolean mIsWifi;
    
    private boolean mIsOurServerReachable;
    /**
     * Multiplied by 180 when the probe reschedules itself: 5 × 180 = 900 seconds.
     */
    private float mOurServerRetryInterval = 5; //in seconds
    private ScheduledExecutorService mTimerService;
    /**
     * Non-null while a probe is scheduled; stopTimer sets it to null, which the running probe
     * checks before rescheduling itself.
     */
    private ScheduledFuture mFuture;
    
    /**
     * A repeat call first unregisters the earlier receiver from the context passed now, so only
     * one receiver stays registered and the same context should be used each time.
     */
    public void registerReachability(Context context) 
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        
        if (mIsReceiving) {
            context.unregisterReceiver(receiver);
            mIsReceiving = false;
        }

        mConnectivityManager = connectivityManager;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Passes the current server flag, so the first reading changes it only when there is no
        // network.
        update(networkInfo, mIsOurServerReachable);

        receiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent){
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                update(networkInfo, mIsOurServerReachable);
            }

        };

        // sReachability is the one instance the static initializer creates, so this registers the
        // receiver just built.
        context.registerReceiver(sReachability.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mIsReceiving = true;
    }

    private BroadcastReceiver receiver = null;

    /**
     * Synchronized because it is entered both from the broadcast receiver and from the probe
     * thread.
     */
    synchronized private void update(NetworkInfo networkInfo, boolean isOurServerReachable) {
        boolean oldReachable = mIsReachable;
        boolean oldWifi = mIsWifi;
        boolean oldIsOurServerReachable = mIsOurServerReachable;
        mIsReachable = (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
        mIsWifi = (mIsReachable && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        // Without a network the server can't be reachable, whatever flag the caller passed.
        if (!mIsReachable) {
            mIsOurServerReachable = false;
        } else {
            mIsOurServerReachable = isOurServerReachable;
        }

        OutputGlobals.outputMessage(61, "IA-11383: network connection info is %s, connection type = %s", networkInfo != null ? "not null" : "null", networkInfo != null ? networkInfo.getTypeName() : "not available");

        // Posts only on an actual change; a broadcast that repeats the same Wi-Fi state posts
        // nothing.
        if (mIsReachable != oldReachable || mIsWifi != oldWifi || mIsOurServerReachable != oldIsOurServerReachable) {
            Log.i(TAG, String.format("Network reachability changed. Reachable: %b. wifi: %b our server: %b", isReachable(), isWifi(), isOurServerReachable()));

            ReachabilityChangedEvent event = new ReachabilityChangedEvent();
            event.isReachable = mIsReachable;
            event.isWifi = mIsWifi;
            event.isOurServerReachable = mIsOurServerReachable;
            EventBusFactory.getDefaultBus().post(event);
        }

        // have network
        if ((oldReachable == false && mIsReachable == true) || (oldWifi == false && mIsWifi == true)) {
            // A switch to Wi-Fi also restarts the probe, which cancels the pending one and runs a
            // fresh one at once.
            startTimerReenterable();

        } else if ((mIsReachable == false)) {// network loss
            // Losing the network cancels the pending probe; the server flag was already cleared
            // above.
            stopTimer();
        }
    }
    
    /**
     * Callable repeatedly: the executor is created once and kept, and any pending probe is
     * canceled without interrupting a run in progress before a new one is scheduled with no delay.
     */
    private void startTimerReenterable() {
        
        if (mTimerService == null) {
            mTimerService = Executors.newSingleThreadScheduledExecutor();
        }
        
        if (mFuture != null) {
            mFuture.cancel(false);
        }
        
        Runnable runnable = new Runnable() {
            public void run() {
                
                // Debug builds probe the configured server; other builds probe google.com.
                String strUrl = BuildConfiguration.DEBUG_ENABLED ? ServerConfig.getServerUrl() : "http://google.com";
                URI uri = null;
                
                try {
                    uri = new URI(strUrl);
                } catch (URISyntaxException e){}
                
                String hostname =  uri.getHost();
                int port = uri.getPort();
                if (port == -1) {
                    port = (uri.getScheme() != null) && (uri.getScheme().compareToIgnoreCase("https") == 0) ? 443 : 80;
                }
                
                try {
                    InetAddress hostAddr = InetAddress.getByName(hostname);
                    InetSocketAddress sockaddr = new InetSocketAddress(hostAddr, port);
                    Socket sock = new Socket();
                    int timeoutMs = 10000;
                    sock.connect(sockaddr, timeoutMs);
                    sock.close();
                } catch(IOException e){}
                
                // update is entered with true only while the flag is false, so an already-true
                // flag causes no further work.
                if (true != mIsOurServerReachable) {
                    update(mConnectivityManager.getActiveNetworkInfo(), true);
                }
                
                mOurServerRetryInterval = 5;
                // Holds the same monitor as update, which is the only caller of stopTimer, so the
                // null check and the reschedule can't interleave with a cancel.
                synchronized (Reachability.this) {
                    if (mFuture != null) {
                        mFuture = mTimerService.schedule(this, (long)(180*mOurServerRetryInterval), TimeUnit.SECONDS);
                    }
                }
            }
        };
        
        //init start time
        mFuture = mTimerService.schedule(runnable, 0, TimeUnit.SECONDS);
    }
    
    private void stopTimer() {
        if (mFuture != null){
            mFuture.cancel(false);
        }
        
        mFuture = null;
    }

    public boolean isReachable() {
        return mIsReachable;
    }
    
    public boolean isWifi() {
        return mIsWifi;
    }
    
    public boolean isOurServerReachable() {
        return mIsOurServerReachable;
    }
}
