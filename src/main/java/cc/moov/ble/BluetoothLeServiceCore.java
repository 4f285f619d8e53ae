/*
 * Keeps a process-wide registry of BLE devices seen in scans and drives their GATT connections. It
 * forwards results to native code through BleBridge and to Java listeners through the default
 * event bus. Connect, disconnect, close and discover requests are queued by address in a
 * ConnectionQueue, whose operator runs them under this object's lock. Characteristic and
 * descriptor reads and writes go through a BleOperationQueue that the matching GATT callback
 * advances. The GATT callbacks update each device's state fields and decide whether to retry,
 * close or discover. Scan events add devices, refresh RSSI and restart connections that stall past
 * a timeout.
 */
package cc.moov.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.BleBridge;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.ble.event.BleAdapterStateChangeEvent;
import cc.moov.ble.event.BleCharacteristicChangeEvent;
import cc.moov.ble.event.BleConnectionChangeEvent;
import cc.moov.ble.event.BleScanEvent;
import cc.moov.ble.event.DeviceBatteryUpdateEvent;
import cc.moov.ble.event.DeviceInitializedEvent;
import cc.moov.ble.event.DeviceUpdateEvent;
import cc.moov.common.EventBusFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Service for managing connection and data communication with a GATT server hosted on a
 * given Bluetooth LE device.
 */

public class BluetoothLeServiceCore {

  private final static String TAG = BluetoothLeServiceCore.class.getSimpleName();
  /**
   * Created lazily by getInstance; the private constructor leaves getInstance as the only way to
   * obtain an instance.
   */
  private static BluetoothLeServiceCore sInstance;

  private BluetoothManager mBluetoothManager;
  private BluetoothAdapter mBluetoothAdapter;

  /**
   * Registry of every device added from scans. The code here only appends to it, so the lookups
   * below fall back to a linear scan of it when their map has no entry.
   */
  private ArrayList<BleDevice> mDevices = new ArrayList<BleDevice>();
  /**
   * Filled lazily by findBleDevice(UUID); only hits are stored, so a lookup for an unknown
   * identifier rescans mDevices every time.
   */
  private HashMap<UUID, BleDevice> mBleDeviceCache = new HashMap<>();
  /**
   * Same lazy cache as mBleDeviceCache, but keyed by MoreInfo.central_device_id and filled by
   * findBleDevice(int).
   */
  private HashMap<Integer, BleDevice> mBleDeviceCacheByCentralId = new HashMap<>();
  /**
   * Bound to the main looper; runOnMainThread posts through it, and the "Not main thread" checks
   * compare its looper thread with the calling thread.
   */
  private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

  private BleManager mBleManager;
  /**
   * Serializes GATT reads and writes. Every enqueue is followed by runNext, and each GATT
   * completion callback calls currentOperationDone with the same numeric kind the operation was
   * built with (1 to 4).
   */
  private BleOperationQueue mOperationQueue = new BleOperationQueue();

  private ConnectionQueue mConnectionQueue;
  /**
   * Set by determineDeviceType from the host phone's manufacturer and model.
   */
  private DeviceType mDeviceType;
  /**
   * When true, a non-success status in onConnectionStateChange queues a close of that device's
   * gatt.
   */
  private static boolean CLOSE_GATT_ON_ERROR = true;
  /**
   * When true, every transition to STATE_DISCONNECTED in onConnectionStateChange queues a close of
   * the gatt, so the next connect goes through connectGatt again.
   */
  private static boolean CLOSE_GATT_ON_DISCONNECTION = true;

  /**
   * How long onEvent(BleScanEvent) lets a pending connect run before it closes the gatt and
   * connects again. It is static and raised to 25000 for Motorola hosts by
   * applyHostDeviceSpecificSettings.
   */
  private static long CONNECTION_TIMEOUT_MS = 15000;
  /**
   * Status handed to the GATT callbacks when the Android request call itself returns false. The
   * pending operation still completes, its callback gets onFailure(-100), and the operation queue
   * moves on.
   */
  public final static int GATT_REQUEST_FAILURE = -100;

  /**
   * Host-phone categories chosen in determineDeviceType by manufacturer, with per-model overrides.
   */
  public enum DeviceType {
    _deviceType_CloseOnError,
    _deviceType_forceClose,
    _deviceType_forceNotClose
  }

  private BluetoothLeServiceCore() {
  }

  /**
   * Order matters here. Host-specific settings come first so the timeout is fixed before any scan
   * event arrives. Both bridge handlers are registered before event-bus registration, and the
   * connection queue is started last, once its operator can use everything above.
   */
  private void init() {

    applyHostDeviceSpecificSettings();
    mBleManager = BleManager.initInstance(AndroidBridge.getContext());
    mBluetoothAdapter = mBleManager.getBluetoothAdapter();
    mBluetoothManager = mBleManager.getBluetoothManager();
    BleBridge.setBleBridgeHandler(mBleBridgeHandler);
    DeviceManagerBridge.setDeviceManagerBridgeHandler(mDeviceManagerBridgeHandler);

    EventBusFactory.getDefaultBus().register(this, 1);
    ConnectionManager.getInstance().init();

    // Runs each queued request under this object's lock, so it cannot interleave with the GATT
    // callbacks or the synchronized public methods. The result it returns is whatever the matching
    // do* method returned.
    mConnectionQueue = new ConnectionQueue(new ConnectionQueue.Operator() {
      @Override
      public boolean performOperation(String address, int operation) {
        boolean ret = false;
        synchronized (BluetoothLeServiceCore.this) {
          BleDevice device = findBleDevice(address);
          OutputGlobals.temp(">>> ConnectionQueue : op %d [%d] address %s has gatt:%b", operation, device.getMoreInfo().central_device_id, address, (device.gatt != null));
          // operations: 1 = connect, 2 = disconnect, 3 = close gatt, 4 = discover services
          switch (operation) {
            case 1:
              ret = doConnect(device);
              break;
            case 2:
              ret = doDisconnect(device);
              break;
            case 3:
              ret = doInternalCloseGatt(device);
              break;
            case 4:
              // The link may have dropped between queueing and running. Checking here keeps
              // doDiscover, which throws AssertionError when not connected, from being reached; in
              // that case the operation returns false.
              if (device.state == BluetoothProfile.STATE_CONNECTED) {
                ret = doDiscover(device);
              }
              break;
          }
        }
        return ret;
      }
    });
    mConnectionQueue.start();
  }

  /**
   * Double-checked lazy creation: the second null check inside the class lock keeps two racing
   * callers from both constructing and initializing an instance.
   */
  public static BluetoothLeServiceCore getInstance() {
    if (sInstance == null) {
      synchronized (BluetoothLeServiceCore.class) {
        if (sInstance == null) {
          sInstance = new BluetoothLeServiceCore();
          sInstance.init();
        }
      }
    }
    return sInstance;
  }

  /**
   * Starts from a manufacturer default, then applies per-model overrides. Example: manufacturer
   * "LGE", model "VS985 4G" lowercases to "lge", which gives forceNotClose; the first list then
   * matches ignoring case and switches it to CloseOnError. Motorola "XT1254" gets CloseOnError
   * from the switch, misses the first list and matches the second, ending as forceNotClose.
   */
  private void determineDeviceType() {

    // Lowercased so the switch cases match. The model keeps its case because both lists compare
    // with equalsIgnoreCase.
    String tmpManufacturer = android.os.Build.MANUFACTURER.toLowerCase();
    String tmpModel = android.os.Build.MODEL;

    DeviceType tmpDeviceType;
    switch (tmpManufacturer) {
      case "samsung":
        tmpDeviceType = DeviceType._deviceType_CloseOnError;
        break;
      case "motorola":
        tmpDeviceType = DeviceType._deviceType_CloseOnError;
        break;
      case "vivo":
      case "xiaomi":
        tmpDeviceType = DeviceType._deviceType_forceClose;
        break;
      case "lge":
      default:
        tmpDeviceType = DeviceType._deviceType_forceNotClose;
        break;
    }

    // A model in this list forces CloseOnError, and the second list is then skipped.
    final String[][] deviceList = {
        {"samsung", "SGH-M919"},
        {"LGE", "VS985 4G"},
        {"motorola", "XT1064"},
        {"motorola", "XT1095"},
    };

    boolean ignoreDevice = false;
    for (int i = 0; i < deviceList.length; i++)
      if (deviceList[i][0].equalsIgnoreCase(tmpManufacturer) && deviceList[i][1].equalsIgnoreCase(tmpModel)) {
        ignoreDevice = true;
        tmpDeviceType = DeviceType._deviceType_CloseOnError;
        break;
      }

    if (!ignoreDevice) {
      // Consulted only when the first list did not match; a hit here forces forceNotClose.
      final String[][] deviceList2 = {
          {"motorola", "XT1254"},
          {"lge", "LGL22C"}
      };

      for (int i = 0; i < deviceList2.length; i++) {
        if (deviceList2[i][0].equalsIgnoreCase(tmpManufacturer) && deviceList2[i][1].equalsIgnoreCase(tmpModel)) {
          tmpDeviceType = DeviceType._deviceType_forceNotClose;
          break;
        }
      }
    }

    mDeviceType = tmpDeviceType;
  }

  /**
   * Always posts, even from the main thread, so the runnable runs after the current call and its
   * lock have been released.
   */
  private void runOnMainThread(Runnable run) {
    mMainThreadHandler.post(run);
  }

  private void applyHostDeviceSpecificSettings() {

    determineDeviceType();

    //special handling for Motorola
    if (Build.MANUFACTURER.toLowerCase().equals("motorola")) {
      CONNECTION_TIMEOUT_MS = 25000;
    }
  }

  /**
   * Calls the non-public BluetoothGatt.refresh method by reflection and returns its boolean
   * result. A missing method, a failed invoke or any other exception is logged and yields false.
   */
  private boolean refreshDeviceCache(BluetoothGatt gatt) {
    try {
      BluetoothGatt localBluetoothGatt = gatt;
      Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
      if (localMethod != null) {
        boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt)).booleanValue();
        return bool;
      }
    } catch (Exception localException) {
      OutputGlobals.ble_e("An exception occurred while refreshing device");
    }
    return false;
  }

  /**
   * Every branch with a gatt calls refreshDeviceCache. The branches differ only in their logging
   * and in clearing shouldRefreshGattCache, which happens only in the OAD-stub/flag branch; the
   * faulty branch leaves that flag as it is.
   */
  private void refreshDeviceCacheIfNeeded(BleDevice dev) {
    BluetoothGatt gatt = dev.gatt;
    if (gatt != null) {
      // NOTE: called after connect/gatt.connect
      if (dev.getMoreInfo().faulty) {
        OutputGlobals.ble_w(">>> Device is faulty. Will refresh gatt internal cache");
        refreshDeviceCache(gatt);
      } else if (dev.getMoreInfo().isOadStub() || dev.shouldRefreshGattCache) {
        OutputGlobals.ble_w(">>> Should refresh gatt internal cache %b %b",
            dev.getMoreInfo().isOadStub(), dev.shouldRefreshGattCache);
        refreshDeviceCache(gatt);
        dev.shouldRefreshGattCache = false;
      } else {
        refreshDeviceCache(gatt);
      }
    }
  }

  /**
   * Only allowed on the main thread. It resolves the address to the registry entry and queues a
   * disconnect through the synchronized overload.
   */
  public void disconnect(String address) {
    if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
      throw new AssertionError("Not main thread");
    }
    BleDevice dev = findBleDevice(address);
    disconnect(dev);
  }

  /**
   * Asks the system BluetoothManager directly, independent of the state fields this class tracks;
   * it is used here only in a scan-handler log line.
   */
  private boolean isReallyConnected(BleDevice dev) {
    return mBluetoothManager.getConnectionState(dev.device, BluetoothGatt.GATT) == BluetoothGatt.STATE_CONNECTED;
  }

  /**
   * For each device the system reports as GATT-connected that this registry knows but does not
   * consider connected, a disconnect is queued. System-connected devices missing from the registry
   * are left alone.
   */
  public synchronized void disconnectLingeringDevices() {
    if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
      throw new AssertionError("Not main thread");
    }
    if (mBluetoothManager != null) {
      List<BluetoothDevice> list = mBluetoothManager.getConnectedDevices(BluetoothGatt.GATT);
      for (BluetoothDevice bluetoothDevice : list) {
        BleDevice dev = findBleDevice(bluetoothDevice.getAddress());
        if (dev != null) {
          if (!dev.isConnected()) {
            OutputGlobals.ble_w(String.format(">>> Will disconnect lingering device: %s %s", dev.getLocalName(), dev.device.getAddress()));
            disconnect(dev);
          }
        }
      }
    }
  }

  /**
   * Without a gatt it returns without ever calling the callback. Otherwise a kind-1 operation is
   * queued; if the read cannot even be issued, the failure is routed through mGattCallback so that
   * completion and queue advancing follow the same path as a real result.
   */
  public void readCharacteristic(BleDevice dev, BluetoothGattCharacteristic characteristic, BleReadCallback callback) {
    final BluetoothGatt gatt = dev.gatt;
    if (gatt == null) {
      OutputGlobals.ble_w("BluetoothGatt not initialized");
      return;
    }

    // Final copies so the anonymous Runnable can capture them.
    final BluetoothGattCharacteristic c = characteristic;
    final BluetoothGatt g = gatt;
    mOperationQueue.enqueueBleOperation(new BleOperation(dev, 1, new Runnable() {
      @Override
      public void run() {
        boolean success = g.readCharacteristic(c);
        if (!success) {
          OutputGlobals.ble_e("readCharacteristic returned false");
          mGattCallback.onCharacteristicRead(g, c, GATT_REQUEST_FAILURE);
          return;
        }
      }
    }, callback));
    mOperationQueue.runNext();
  }

  /**
   * Enables or disables notification locally first, then queues a write of the configuration
   * descriptor with no callback. The method returns before that write completes. If the
   * characteristic has no such descriptor, only the local setting changes.
   */
  public void setCharacteristicNotification(BleDevice dev, BluetoothGattCharacteristic characteristic, boolean enabled) {
    BluetoothGatt gatt = dev.gatt;
    if (gatt == null) {
      OutputGlobals.ble_w("BluetoothGatt not initialized");
      return;
    }

    if (!gatt.setCharacteristicNotification(characteristic, enabled)) {
      OutputGlobals.ble_e(String.format(">>> setCharacteristicNotification failed %s", characteristic.getUuid()));
      return;
    }

    // Client Characteristic Configuration descriptor
    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));

    if (descriptor != null) {
      writeDescriptor(dev, descriptor, (enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE), null);
    }
  }

  /**
   * The value is set inside the Runnable, when the operation actually runs, not at enqueue time.
   * With two queued writes to the same characteristic object, each one therefore sends its own
   * data rather than whichever setValue came last.
   */
  public void writeCharacteristic(BleDevice dev, BluetoothGattCharacteristic characteristic, byte[] data, BleWriteCallback callback) {
    BluetoothGatt gatt = dev.gatt;
    if (gatt == null) {
      OutputGlobals.ble_w("BluetoothGatt not initialized");
      return;
    }

    final BluetoothGattCharacteristic c = characteristic;
    final BluetoothGatt g = gatt;

    mOperationQueue.enqueueBleOperation(new BleOperation(dev, 2, new Runnable() {
      @Override
      public void run() {
        c.setValue(data);
        boolean success = g.writeCharacteristic(c);
        if (!success) {
          OutputGlobals.ble_e("writeCharacteristic returned false");
          mGattCallback.onCharacteristicWrite(g, c, GATT_REQUEST_FAILURE);
        }
      }
    }, callback));
    mOperationQueue.runNext();
  }

  /**
   * Same flow as readCharacteristic but for a descriptor, queued as kind 3. A missing gatt drops
   * the request without calling the callback.
   */
  public void readDescriptor(BleDevice dev, BluetoothGattDescriptor descriptor, BleReadCallback callback) {
    BluetoothGatt gatt = dev.gatt;
    if (gatt == null) {
      OutputGlobals.ble_w("BluetoothGatt not initialized");
      return;
    }

    final BluetoothGattDescriptor d = descriptor;
    final BluetoothGatt g = gatt;

    mOperationQueue.enqueueBleOperation(
        new BleOperation(dev, 3, new Runnable() {
          @Override
          public void run() {
            boolean success = g.readDescriptor(d);
            if (!success) {
              OutputGlobals.ble_e("readDescriptor returned false");
              mGattCallback.onDescriptorRead(g, d, GATT_REQUEST_FAILURE);
              return;
            }
          }
        }, callback));
    mOperationQueue.runNext();
  }

  /**
   * Queued as kind 4. The value is applied to the descriptor when the operation runs, so several
   * queued writes to the same descriptor each send their own bytes.
   */
  public void writeDescriptor(BleDevice dev, BluetoothGattDescriptor descriptor, byte[] value, BleWriteCallback callback) {
    BluetoothGatt gatt = dev.gatt;
    if (gatt == null) {
      OutputGlobals.ble_w("BluetoothGatt not initialized");
      return;
    }

    final BluetoothGattDescriptor d = descriptor;
    final BluetoothGatt g = gatt;

    mOperationQueue.enqueueBleOperation(new BleOperation(dev, 4, new Runnable() {
      @Override
      public void run() {
        d.setValue(value);
        boolean success = g.writeDescriptor(d);
        if (!success) {
          OutputGlobals.ble_e("writeDescriptor returned false");
          mGattCallback.onDescriptorWrite(g, d, GATT_REQUEST_FAILURE);
          return;
        }
      }
    }, callback));
    mOperationQueue.runNext();
  }

  /**
   * Records when the UI asked to connect, separate from connectionRequestTimeNS, which
   * internalConnect and retries overwrite.
   */
  public synchronized void connect(BleDevice dev) {
    dev.uiConnectionRequestTimeNS = System.nanoTime();
    internalConnect(dev);
  }

  /**
   * Marks the intent before queueing. Callbacks that arrive before the queued connect runs see
   * expectedState CONNECTED, and the scan handler times the attempt from connectionRequestTimeNS.
   */
  private synchronized void internalConnect(BleDevice dev) {
    dev.expectedState = BluetoothProfile.STATE_CONNECTED;
    dev.ourState = BluetoothProfile.STATE_CONNECTING;
    dev.connectionRequestTimeNS = System.nanoTime();
    mConnectionQueue.add(dev.device.getAddress(), 1);
  }

  /**
   * Sets the expectation to disconnected first. This stops onConnectionStateChange and the scan
   * handler from starting reconnects, then queues the kind-2 request.
   */
  public synchronized void disconnect(BleDevice dev) {
    OutputGlobals.temp(">>>>>>>>>>> Disconnect %s [%d]", dev.getLocalName(), dev.getMoreInfo().central_device_id);
    dev.expectedState = BluetoothProfile.STATE_DISCONNECTED;
    dev.ourState = BluetoothProfile.STATE_DISCONNECTING;
    dev.resetUiConnectionRequestTimeNS();

    mConnectionQueue.add(dev.device.getAddress(), 2);
  }

  public synchronized void internalCloseGatt(BleDevice dev) {
    mConnectionQueue.add(dev.device.getAddress(), 3);
  }

  public synchronized void discover(BleDevice dev) {
    mConnectionQueue.add(dev.device.getAddress(), 4);
  }


  /**
   * The first connect creates the gatt with autoConnect false and the shared callback. Later
   * connects reuse the existing gatt object through connect(). It always returns true, because
   * results arrive only through onConnectionStateChange.
   */
  synchronized boolean doConnect(BleDevice dev) {
    if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
      throw new AssertionError("Not main thread");
    }
    dev.ourState = BluetoothProfile.STATE_CONNECTING;
    dev.expectedState = BluetoothProfile.STATE_CONNECTED;
    dev.connectionRequestTimeNS = System.nanoTime();

    if (dev.gatt == null) {
      OutputGlobals.ble(">>> BLE calling connectGatt() %s %s", dev.getLocalName(), dev.device.getAddress());
      dev.gatt = dev.device.connectGatt(AndroidBridge.getContext(), false, mGattCallback);
    } else {
      OutputGlobals.ble(">>> BLE calling gatt.connect() %s %s", dev.getLocalName(), dev.device.getAddress());
      dev.gatt.connect();
    }

    // Logs the delay from debugUserConnectionRequestTimeNS once, then zeroes it;
    // onConnectionStateChange also zeroes it.
    if (dev.debugUserConnectionRequestTimeNS != 0) {
      long diff = System.nanoTime() - dev.debugUserConnectionRequestTimeNS;
      OutputGlobals.ble(">>> Connection delay [%d]: %d", dev.getMoreInfo().central_device_id, TimeUnit.NANOSECONDS.toMillis(diff));
      if (TimeUnit.NANOSECONDS.toMillis(diff) > 1500) {
      }
      dev.debugUserConnectionRequestTimeNS = 0;// to avoid printing repetitions
    }

    // Runs right after the connect call, as the note in refreshDeviceCacheIfNeeded requires.
    refreshDeviceCacheIfNeeded(dev);

    return true;
  }

  /**
   * expectedState is set even when there is no gatt, so a later callback will not trigger a
   * reconnect; in that case it returns false and nothing is sent.
   */
  public synchronized boolean doDisconnect(BleDevice dev) {

    if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
      throw new AssertionError("Not main thread");
    }

    dev.expectedState = BluetoothProfile.STATE_DISCONNECTED;
    if (dev.gatt != null) {
      dev.connectionRequestTimeNS = System.nanoTime();

      dev.ourState = BluetoothProfile.STATE_DISCONNECTING;
      OutputGlobals.ble("BLE calling gatt.disconnect() %s %s", dev.getLocalName(), dev.device.getAddress());
      dev.gatt.disconnect();
      return true;
    }
    return false;
  }

  /**
   * Closes and drops the gatt and forces both state fields to disconnected. When the device had
   * been connected, the disconnect notifications are posted here because this path bypasses
   * onConnectionStateChange. Returns false if there was no gatt.
   */
  public synchronized boolean doInternalCloseGatt(final BleDevice dev) {
    if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
      throw new AssertionError("Not main thread");
    }
    if (dev.gatt != null) {
      final int oldState = dev.state;
      OutputGlobals.ble("BLE calling gatt.close() %s %s", dev.getLocalName(), dev.device.getAddress());
      dev.gatt.close();
      dev.gatt = null;
      dev.state = BluetoothProfile.STATE_DISCONNECTED;
      dev.ourState = BluetoothProfile.STATE_DISCONNECTED;
      if (oldState == BluetoothProfile.STATE_CONNECTED) {
        final BleConnectionChangeEvent event = new BleConnectionChangeEvent();
        event.setDevice(dev);
        event.setState(dev.state);
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            BleBridge.nativeOnBleDeviceDisconnect(BleUtils.bytesFromUUID(dev.getIdentifier()));
            BleBridge.nativeUpdateDeviceInfo(BleUtils.bytesFromUUID(dev.getIdentifier()));
            EventBusFactory.getDefaultBus().post(event);
          }
        });
      }
      return true;
    }
    return false;
  }

  /**
   * Requires both the main thread and a connected state, throwing AssertionError otherwise. The
   * discoverServices result is only logged; the outcome arrives in onServicesDiscovered.
   */
  public synchronized boolean doDiscover(BleDevice dev) {
    if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
      throw new AssertionError("Not main thread");
    }
    if (dev.state != BluetoothGatt.STATE_CONNECTED) {
      throw new AssertionError("Can't discover when not connected");
    }
    OutputGlobals.ble(">>> BLE gatt.discoverServices() returned: " + dev.gatt.discoverServices());
    return true;
  }

  /**
   * Closes every registered gatt directly rather than through the queue; doInternalCloseGatt does
   * not modify mDevices, so iterating it here is fine.
   */
  public synchronized void close() {
    if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
      throw new AssertionError("Not main thread");
    }
    OutputGlobals.temp("close");
    for (BleDevice dev : mDevices) {
      if (dev.gatt != null) {
        doInternalCloseGatt(dev);
      }
    }
  }

  public BleDevice findBleDevice(String address) {
    return findBleDevice(BleDevice.uuidFromAddress(address));
  }

  /**
   * Example: the first lookup for an identifier scans mDevices, finds the entry and stores it in
   * mBleDeviceCache, so later lookups are a single map get. A miss returns null and is not cached.
   */
  public synchronized BleDevice findBleDevice(UUID uuid) {
    BleDevice dev = mBleDeviceCache.get(uuid);
    if (dev == null) {
      for (BleDevice d : mDevices) {
        if (d.getIdentifier().equals(uuid)) {
          dev = d;
          mBleDeviceCache.put(uuid, dev);
          break;
        }
      }
    }
    return dev;
  }

  public BleDevice findBleDevice(byte[] identifierBytes) {
    return findBleDevice(BleUtils.UUIDFromBytes(identifierBytes));
  }

  /**
   * Works like the UUID lookup but keys on central_device_id. A cached entry is returned even if
   * that device's id has changed since it was cached.
   */
  public synchronized BleDevice findBleDevice(int central_id) {
    BleDevice dev = mBleDeviceCacheByCentralId.get(central_id);
    if (dev == null) {
      for (BleDevice d : mDevices) {
        if (d.getMoreInfo().central_device_id == central_id) {
          dev = d;
          mBleDeviceCacheByCentralId.put(central_id, dev);
          break;
        }
      }
    }
    return dev;
  }

  /**
   * Always a linear scan with no cache. Devices without MoreInfo or without a cloud UUID string
   * are skipped, and the first match wins.
   */
  public synchronized BleDevice findBleDeviceByCloudUuid(String str) {
    for (BleDevice d : mDevices) {
      if (d.getMoreInfo() != null) {
        if (d.getMoreInfo().cloud_uuid_string != null) {
          if (d.getMoreInfo().cloud_uuid_string.equals(str)) {
            return d;
          }
        }
      }
    }
    return null;
  }

  /**
   * Reuses the entry for a known address, so parsedName is applied only when the entry is first
   * created. A newer BluetoothDevice object for the same address replaces the stored one.
   */
  private synchronized BleDevice addBleDevice(BluetoothDevice device, String parsedName) {
    BleDevice dev = findBleDevice(device.getAddress());
    if (dev == null) {
      dev = new BleDevice(device);
      if (parsedName != null) {
        dev.parsedName = parsedName;
      }
      mDevices.add(dev);
    }
    if (dev.device != device) {
      dev.device = device;
    }
    return dev;
  }

  /**
   * One callback instance is shared by every gatt. Each method resolves the device from the gatt's
   * address and takes this object's lock before touching shared state.
   */
  private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

      synchronized (BluetoothLeServiceCore.this) {

        // A callback for an address the registry does not know is logged and ignored.
        BleDevice dev = findBleDevice(gatt.getDevice().getAddress());
        if (dev == null) {
          OutputGlobals.ble_w(String.format(">>> IA-5835 onConnectionStateChange dev == null newState: %d status: %d", newState, status));
          return;
        }

        dev.debugUserConnectionRequestTimeNS = 0;

        // Adopts the gatt when the device holds none, so that the identity check below passes.
        if (dev.gatt == null) {
          dev.gatt = gatt;
        }

        // Holding a different gatt object than the one reporting breaks the one-gatt-per-device
        // rule and stops with an AssertionError.
        if (dev.gatt != gatt) {
          throw new AssertionError("dev.gatt != gatt");
        }

        final int oldState = dev.ourState;
        final int oldReallyState = dev.state;
        Log.i(TAG, String.format(">>> onConnectionStateChange %s status:%d newState:%d", dev.device.getName(), status, newState));
        dev.state = newState;
        dev.ourState = newState;
        dev.status = status;
        dev.connectionChangeTimeNS = System.nanoTime();
        // Any connection change invalidates earlier discovery, so the flag is cleared on every
        // transition.
        dev.serviceDiscovered = false;
        OutputGlobals.ble(">>> IA-5835 onConnectionStateChange State: %d(really %d) -> %d(expected %d) status: %d for '%s' [%d]", oldState, oldReallyState, newState, dev.expectedState, status, dev.getLocalName(), dev.getMoreInfo().central_device_id);

        // Any error status makes the connection queue back off, and with the flag set it queues a
        // close. That close is queued, not immediate, so any connect queued below runs after it.
        if (status != BluetoothGatt.GATT_SUCCESS) {
          mConnectionQueue.backOff();
          if (CLOSE_GATT_ON_ERROR) {
            internalCloseGatt(dev);
          }
        }

        if (dev.state == BluetoothProfile.STATE_DISCONNECTED) {
          OutputGlobals.temp(">>> Disconnected from GATT server.");
          mOperationQueue.removeOperationsDisconnected();
          if (CLOSE_GATT_ON_DISCONNECTION) {
            internalCloseGatt(dev);
          }
        } else if (dev.state == BluetoothProfile.STATE_CONNECTED && dev.expectedState == BluetoothProfile.STATE_CONNECTED) {
          discover(dev);
        }

        // Retries toward the expectation. Example: expected CONNECTED, now DISCONNECTED, last scan
        // hit 12000 ms ago, so 12000 < 30000 and a connect is queued. At 45000 ms nothing is
        // queued here, and the next scan result restarts it through the timeout in
        // onEvent(BleScanEvent).
        if (dev.state != dev.expectedState) {
          if (dev.expectedState == BluetoothProfile.STATE_CONNECTED) {
            long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - dev.lastScanResultTimeNS);
            // retry only while the device was seen in a recent scan
            if (ms < 30000) {
              internalConnect(dev);
            }
          } else if (dev.expectedState == BluetoothProfile.STATE_DISCONNECTED) {
            disconnect(dev);
          }
        }

        // Built from newState rather than dev.state. On the main thread, native code is told about
        // connect or disconnect and the device info update before listeners on the event bus see
        // the event.
        final BleConnectionChangeEvent event = new BleConnectionChangeEvent();
        event.setDevice(dev);
        event.setState(newState);
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            if (event.isConnected()) {
              BleBridge.nativeOnBleDeviceConnect(BleUtils.bytesFromUUID(dev.getIdentifier()), dev.getLocalName());
            } else if (event.isDisconnected()) {
              BleBridge.nativeOnBleDeviceDisconnect(BleUtils.bytesFromUUID(dev.getIdentifier()));
            }
            BleBridge.nativeUpdateDeviceInfo(BleUtils.bytesFromUUID(dev.getIdentifier()));

            EventBusFactory.getDefaultBus().post(event);
          }
        });
      }
    }

    // Only a success status is acted on. The service UUIDs are read and converted to bytes on the
    // main thread, then passed to native code; a failure status is only logged.
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
      synchronized (BluetoothLeServiceCore.this) {
        OutputGlobals.ble(">>> onServicesDiscovered status:%d", status);

        if (status == BluetoothGatt.GATT_SUCCESS) {
          final BleDevice dev = findBleDevice(gatt.getDevice().getAddress());
          if (dev == null) {
            return;
          }

          runOnMainThread(new Runnable() {
            @Override
            public void run() {
              List<BluetoothGattService> services = gatt.getServices();

              byte[][] servicesUuidBytes = new byte[services.size()][];

              int count = services.size();
              for (int i = 0; i < count; i++) {
                servicesUuidBytes[i] = BleUtils.bytesFromUUID(services.get(i).getUuid());
              }

              BleBridge.nativeOnServiceDiscovered(BleUtils.bytesFromUUID(dev.getIdentifier()), servicesUuidBytes);
            }
          });
        }
      }
    }

    // Also reached directly with GATT_REQUEST_FAILURE from readCharacteristic. The result is
    // attributed to the current operation whatever characteristic arrives, which relies on one
    // operation running at a time.
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
      synchronized (BluetoothLeServiceCore.this) {
        OutputGlobals.temp("BLE characteristic read done");
        if (mOperationQueue.getCurrentOperation() == null) {
          return;
        }

        try {
          final BleReadCallback callback = (BleReadCallback) mOperationQueue.getCurrentOperation().getCallback();
          byte[] characteristicValue = characteristic.getValue();
          // A null value is reported as onFailure with the received status, even when that status
          // is success.
          if (characteristicValue == null) {
            OutputGlobals.ble_e(String.format("null characteristic.getValue()! %s", characteristic.getUuid()));
            if (callback != null) {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.onFailure(status);
                }
              });
            }
            return;
          }

          // Copied before posting, because the characteristic's buffer can be replaced by a later
          // read before the main-thread runnable runs.
          final byte[] value = (byte[]) characteristicValue.clone();

          if (status == BluetoothGatt.GATT_SUCCESS) {
            if (callback != null) {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.onSuccess(value);
                }
              });
            }
          } else {
            if (callback != null) {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.onFailure(status);
                }
              });
            }
          }
        } catch (Exception e) {
          OutputGlobals.ble_e("Exception in onCharacteristicRead " + e.toString() + " " + e.getStackTrace().toString());
        } finally {
          // In finally so the queue advances even when the cast or a callback post throws.
          mOperationQueue.currentOperationDone(1);
        }
      }
    }

    // Completes the current kind-2 operation. The callback runs on the main thread with onSuccess
    // or onFailure(status), and the finally block always advances the queue.
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
      synchronized (BluetoothLeServiceCore.this) {
        OutputGlobals.temp(String.format("BLE characteristic write done. status: %d", status));
        if (mOperationQueue.getCurrentOperation() == null) {
          OutputGlobals.temp(" write done mCurrentOperation == null");
          return;
        }

        try {
          final BleWriteCallback callback = (BleWriteCallback) mOperationQueue.getCurrentOperation().getCallback();
          if (status == BluetoothGatt.GATT_SUCCESS) {
            if (callback != null) {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.onSuccess();
                }
              });
            }
          } else {
            if (callback != null) {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.onFailure(status);
                }
              });
            }
          }
        } finally {
          mOperationQueue.currentOperationDone(2);
        }
      }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
      synchronized (BluetoothLeServiceCore.this) {
        OutputGlobals.temp("BLE descriptor read done");
        if (mOperationQueue.getCurrentOperation() == null) {
          return;
        }

        try {
          final BleReadCallback callback = (BleReadCallback) mOperationQueue.getCurrentOperation().getCallback();
          if (status == BluetoothGatt.GATT_SUCCESS) {
            // The value is copied only on success; failures pass just the status.
            final byte[] value = (byte[]) descriptor.getValue().clone();
            if (callback != null) {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.onSuccess(value);
                }
              });
            }
          } else {
            if (callback != null) {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.onFailure(status);
                }
              });
            }
          }
        } finally {
          mOperationQueue.currentOperationDone(3);
        }
      }
    }

    // Also completes the descriptor writes queued by setCharacteristicNotification. They carry a
    // null callback, so only the queue is advanced.
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
      synchronized (BluetoothLeServiceCore.this) {
        OutputGlobals.temp(String.format("BLE descriptor write done. status: %d %s/%s", status, descriptor.getCharacteristic().getUuid(), descriptor.getUuid()));
        if (mOperationQueue.getCurrentOperation() == null) {
          return;
        }

        try {
          final BleWriteCallback callback = (BleWriteCallback) mOperationQueue.getCurrentOperation().getCallback();
          if (status == BluetoothGatt.GATT_SUCCESS) {
            if (callback != null) {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.onSuccess();
                }
              });
            }
          } else {
            if (callback != null) {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.onFailure(status);
                }
              });
            }
          }
        } finally {
          mOperationQueue.currentOperationDone(4);
        }
      }
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
      // Read before waiting for the lock, so that lock contention does not delay the sample time
      // passed to native code.
      long time_us = AndroidBridge.nativeGetMediaTimeMicroTick();// timestamp taken before acquiring the lock
      synchronized (BluetoothLeServiceCore.this) {
        BleDevice dev = findBleDevice(gatt.getDevice().getAddress());
        // Notifications from a gatt other than the device's current one are dropped, for example
        // one that has since been replaced.
        if (dev.gatt != gatt) {
          OutputGlobals.ble_w(String.format("Gatt in callback is different, dev.gatt:%d, gatt:%d", System.identityHashCode(dev.gatt), System.identityHashCode(gatt)));
          return;
        }

        // Notifications bypass the operation queue entirely. The value is copied before posting
        // because later notifications reuse the characteristic's buffer.
        byte[] characteristicValue = characteristic.getValue();
        final byte[] value = (byte[]) characteristicValue.clone();

        final BleCharacteristicChangeEvent event = new BleCharacteristicChangeEvent();
        event.setDevice(dev);
        event.setCharacteristic(characteristic);
        event.setValue(value);

        final BleDevice device = dev;

        // Listeners on the event bus receive the event before native code gets the service,
        // characteristic and device identifiers as UUID bytes.
        runOnMainThread(new Runnable() {
              @Override
              public void run() {
                EventBusFactory.getDefaultBus().post(event);

                byte[] serviceIdentifier = BleUtils.bytesFromUUID(characteristic.getService().getUuid());
                byte[] identifier = BleUtils.bytesFromUUID(characteristic.getUuid());
                BleBridge.nativeCharacteristicNotifyHandler(BleUtils.bytesFromUUID(device.getIdentifier()),
                    serviceIdentifier, identifier, value, 0, time_us);
              }
            }
        );
      }
    }
  };

  /**
   * Entry points for native code. Devices are identified by the UUID bytes that BleUtils produces
   * from getIdentifier, and most methods must run on the main thread.
   */
  private BleBridge.BleBridgeHandler mBleBridgeHandler = new BleBridge.BleBridgeHandler() {

    @Override
    public void connect(byte[] identifierBytes) {
      if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
        throw new AssertionError("Not main thread");
      }

      BleDevice dev = findBleDevice(identifierBytes);
      if (dev != null) {
        BluetoothLeServiceCore.this.connect(dev);
      } else {
        OutputGlobals.ble_e("connect(byte[]): Cannot find BleDev.");
      }
    }

    @Override
    public void disconnect(byte[] identifierBytes) {
      if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
        throw new AssertionError("Not main thread");
      }

      BleDevice dev = findBleDevice(identifierBytes);
      if (dev != null) {
        BluetoothLeServiceCore.this.disconnect(dev);
      } else {
        OutputGlobals.ble_e("Device not found. Operation discarded.");
      }
    }

    @Override
    public void startScan(boolean filterDuplicates) {
      BleManager.getInstance().startScan(filterDuplicates);
    }

    @Override
    public void stopScan() {
      BleManager.getInstance().stopScan();
    }

    // Turns the adapter off, then re-enables it 5000 ms later on a Timer thread. The timer is
    // cancelled after its single task so that thread ends. Failures of either step are only
    // logged.
    @Override
    public void bluetoothCpr() {
      if (mBluetoothAdapter == null) return;
      OutputGlobals.ble_w("CPR: disabling");
      try {
        mBluetoothAdapter.disable();
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
          @Override
          public void run() {
            try {
              mBluetoothAdapter.enable();
            } catch (Exception e) {
              OutputGlobals.ble_w("CPR failed");
            }
            timer.cancel();
          }
        };
        timer.schedule(task, 5000);
      } catch (Exception e) {
        OutputGlobals.ble_w("CPR failed");
      }
    }


    // Each guard reports -1 to the callback right away and returns. After that, the callback
    // receives 0 on success or the GATT status on failure, including -100 when the write could not
    // be issued.
    @Override
    public void writeCharacteristics(byte[] identifier, byte[] serviceIdentifier, byte[] characteristicIdentifier, byte[] value, cc.moov.androidbridge.BleBridge.BleOperationCallback callback) {
      if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
        throw new AssertionError("Not main thread");
      }

      BleDevice dev = findBleDevice(identifier);

      if (!dev.isConnected()) {
        OutputGlobals.ble_e("Device not connected. Operation discarded");
        callback.call(null, -1);
        return;
      }

      BluetoothGattService s = dev.gatt.getService(BleUtils.UUIDFromBytes(serviceIdentifier));
      if (s == null) {
        OutputGlobals.ble_e("Service not found: %s", BleUtils.UUIDFromBytes(serviceIdentifier));
        callback.call(null, -1);
        return;
      }

      BluetoothGattCharacteristic c = s.getCharacteristic(BleUtils.UUIDFromBytes(characteristicIdentifier));
      if (c == null) {
        OutputGlobals.ble_e("Characteristic not found: %s", BleUtils.UUIDFromBytes(characteristicIdentifier));
        callback.call(null, -1);
        return;
      }

      BluetoothLeServiceCore.this.writeCharacteristic(dev, c, value, new BleWriteCallback() {
        @Override
        public void onSuccess() {
          callback.call(null, 0);
        }

        @Override
        public void onFailure(int error) {
          callback.call(null, error);
        }
      });

    }

    // Same guards and error codes as writeCharacteristics. On success the callback receives the
    // copied value with status 0.
    @Override
    public void readCharacteristics(byte[] identifier, byte[] serviceIdentifier, byte[] characteristicIdentifier, cc.moov.androidbridge.BleBridge.BleOperationCallback callback) {
      if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
        throw new AssertionError("Not main thread");
      }

      BleDevice dev = findBleDevice(identifier);

      if (!dev.isConnected()) {
        OutputGlobals.ble_e("Device not connected. Operation discarded");
        callback.call(null, -1);
        return;
      }

      BluetoothGattService s = dev.gatt.getService(BleUtils.UUIDFromBytes(serviceIdentifier));

      if (s == null) {
        OutputGlobals.ble_e(String.format("Service is null %s", BleUtils.UUIDFromBytes(serviceIdentifier)));
        callback.call(null, -1);
        return;
      }

      BluetoothGattCharacteristic c = s.getCharacteristic(BleUtils.UUIDFromBytes(characteristicIdentifier));

      if (c == null) {
        OutputGlobals.ble_e(String.format("Characteristic not found: %s", BleUtils.UUIDFromBytes(characteristicIdentifier)));
        callback.call(null, -1);
        return;
      }

      BluetoothLeServiceCore.this.readCharacteristic(dev, c, new BleReadCallback() {
        @Override
        public void onSuccess(byte[] value) {
          callback.call(value, 0);
        }

        @Override
        public void onFailure(int error) {
          callback.call(null, error);
        }
      });
    }

    // After the same guards, it reports 0 as soon as setCharacteristicNotification returns,
    // without waiting for the queued descriptor write.
    @Override
    public void setCharacteristicsNotify(byte[] identifier, byte[] serviceIdentifier, byte[] characteristicIdentifier, boolean enable, cc.moov.androidbridge.BleBridge.BleOperationCallback callback) {
      if (mMainThreadHandler.getLooper().getThread() != Thread.currentThread()) {
        throw new AssertionError("Not main thread");
      }

      BleDevice dev = findBleDevice(identifier);

      if (!dev.isConnected()) {
        OutputGlobals.temp("Device not connected. Operation discarded");
        callback.call(null, -1);
        return;
      }

      BluetoothGattService s = dev.gatt.getService(BleUtils.UUIDFromBytes(serviceIdentifier));

      if (s == null) {
        OutputGlobals.ble_e(String.format("Service not found: %s", BleUtils.UUIDFromBytes(serviceIdentifier)));
        callback.call(null, -1);
        return;
      }

      BluetoothGattCharacteristic c = s.getCharacteristic(BleUtils.UUIDFromBytes(characteristicIdentifier));
      if (c == null) {
        OutputGlobals.ble_e(String.format("Characteristic not found: %s", BleUtils.UUIDFromBytes(characteristicIdentifier)));
        callback.call(null, -1);
        return;
      }

      BluetoothLeServiceCore.this.setCharacteristicNotification(dev, c, enable);
      callback.call(null, 0);
    }

    @Override
    public BleDevice.MoreInfo findDeviceInfo(byte[] deviceBytes) {
      return findBleDevice(deviceBytes).getMoreInfo();
    }

  };

  /**
   * Native device-manager notifications keyed by central_device_id; an id with no registry entry
   * is ignored.
   */
  private DeviceManagerBridge.DeviceManagerBridgeHandler mDeviceManagerBridgeHandler = new DeviceManagerBridge.DeviceManagerBridgeHandler() {
    @Override
    public void onDeviceUpdate(int central_id) {
      BleDevice bleUiDevice = BluetoothLeServiceCore.this.findBleDevice(central_id);
      if (bleUiDevice != null) {
        BleBridge.nativeUpdateDeviceInfo(BleUtils.bytesFromUUID(bleUiDevice.getIdentifier()));
        EventBusFactory.getDefaultBus().post(new DeviceUpdateEvent(central_id));
      }
    }

    @Override
    public void onBatteryUpdate(int central_id, int battery_status) {
      BleDevice bleUiDevice = BluetoothLeServiceCore.this.findBleDevice(central_id);
      if (bleUiDevice != null) {
        // Stored before the event is posted, so listeners that read MoreInfo see the new value.
        bleUiDevice.getMoreInfo().battery_status = battery_status;
        EventBusFactory.getDefaultBus().post(new DeviceBatteryUpdateEvent(central_id));
      }
    }

    @Override
    public void onDeviceInitialized(int central_id) {
      BleDevice bleUiDevice = BluetoothLeServiceCore.this.findBleDevice(central_id);
      if (bleUiDevice != null) {
        BleBridge.nativeUpdateDeviceInfo(BleUtils.bytesFromUUID(bleUiDevice.getIdentifier()));
        EventBusFactory.getDefaultBus().post(new DeviceInitializedEvent(central_id));
      }
    }

  };

  /**
   * Every scan result registers or refreshes the device. If a wanted connection has stayed pending
   * longer than CONNECTION_TIMEOUT_MS, it queues a close and then a fresh connect. Example: a
   * request made 16000 ms ago with the 15000 limit is restarted, but on a Motorola host, with a
   * 25000 limit, it is left alone.
   */
  @SuppressWarnings("unused")
  public synchronized void onEvent(BleScanEvent ev) {

    long nowNS = System.nanoTime();
    BluetoothDevice device = ev.getDevice();
    BleDevice dev = addBleDevice(device, ev.getParsedName());
    dev.getMoreInfo().rssi = ev.getRssi();
    // Wall-clock seconds, truncated to int.
    dev.getMoreInfo().last_rssi_time = (int) (System.currentTimeMillis() / 1000);
    dev.lastScanResultTimeNS = nowNS;
    if (dev.expectedState == BluetoothGatt.STATE_CONNECTED && dev.expectedState != dev.state) {
      if (TimeUnit.NANOSECONDS.toMillis(nowNS - dev.connectionRequestTimeNS) > CONNECTION_TIMEOUT_MS) {
        internalCloseGatt(dev);
        internalConnect(dev);
        dev.connectionRequestTimeNS = System.nanoTime(); // update so we don't call connectGatt() repeatedly
      }
    } else {
      // A supposedly connected smart tag found in a scan is only logged. Otherwise only devices
      // neither connected nor connecting are reported to native code, together with their
      // advertised service UUIDs.
      if (dev.isConnected() && dev.getMoreInfo().isSmartTag()) {
        OutputGlobals.ble_w(String.format(">>> Scan found supposedly connected device (reallyConnected:%b). Won't call native discover handler. %s %s", isReallyConnected(dev), dev.getLocalName(), dev.getIdentifier().toString()));
      } else if (!dev.isConnected() && dev.state != BluetoothProfile.STATE_CONNECTING) {
        byte[][] intUUIDBytes = new byte[ev.getUUIDs().length][];
        for (int i = 0; i < ev.getUUIDs().length; i++)
          intUUIDBytes[i] = BleUtils.bytesFromUUID(ev.getUUIDs()[i]);

        BleBridge.nativeOnBleDeviceDiscovered(BleUtils.bytesFromUUID(dev.getIdentifier()), ev.getParsedName(), ev.getRssi(), intUUIDBytes);
      }
    }
  }


  // Bluetooth on/off state changed
  @SuppressWarnings("unused")
  public synchronized void onEvent(BleAdapterStateChangeEvent ev) {
    // When Bluetooth turns off, the close of each gatt is posted to the main thread, because
    // doInternalCloseGatt asserts it runs there and this event may be delivered on another thread.
    if (ev.getState() == BluetoothAdapter.STATE_OFF) {
      OutputGlobals.ble(">>> Bluetooth is off. Will close all gatts.");
      for (final BleDevice dev : mDevices) {
        dev.resetUiConnectionRequestTimeNS();
        if (dev.gatt != null) {
          runOnMainThread(new Runnable() {
            @Override
            public void run() {
              doInternalCloseGatt(dev);
            }
          });
        }
      }
    }
  }

  /**
   * Returns the live registry list itself, so callers see later additions.
   */
  public ArrayList<BleDevice> getBleDeviceList() {
    return this.mDevices;
  }
}
