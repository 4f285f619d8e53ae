/*
 * Keeps one process-wide holder that picks a map backend, Google or Baidu, and forwards map
 * lifecycle calls to it. The constructor picks the backend from the build's CN flag and creates
 * the matching MapServiceInstance. startService, onCreate, onDestroy, createMapInstance,
 * getServiceName and getMapFragmentObject then delegate to that object, while getService reports a
 * separately stored id. debugChangeMap moves to the next id and builds a fresh backend for it.
 */
package cc.moov.sharedlib.map;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import cc.moov.androidbridge.BuildConfiguration;

/********************************** Begin Brief Description ***************************************/
/**********************This MapService is for handling different map service ****************/
/**********************You could use this service singleton like following:               *********/
/**********************MapService.getInstance() then how the mapService starts  *************/
/********************************** End Brief Description *****************************************/
public class MapService {
  public static final int MAP_SERVICE_GOOGLE = 0b00;
  public static final int MAP_SERVICE_BAIDU = 0b01;
  /**
   * Number of backend ids; nextService wraps to 0 once the next id reaches this count, so it must
   * stay one above the highest id.
   */
  public static final int MAP_SERVICE_COUNT = 2;

  /**
   * Built eagerly when the class loads, so the constructor's backend choice runs once per process.
   */
  private static MapService sMapService = new MapService();
  private int mCurrentServiceId;

  private MapServiceInstance mServiceImpl;

  /**
   * Contract each backend implements; MapService holds one and forwards its public calls to it.
   */
  public interface MapServiceInstance {
    public void startService(Context context);

    public void onCreate(Bundle bundle, FragmentManager fragmentManager, int containerViewId);

    public void onDestroy(FragmentManager fragmentManager);

    public void createMapInstance();

    public int getService();

    public String getServiceName();

    public Object getMapFragmentObject();
  }

  /*************************public functions************************/
  public void startService(Context context) {
    mServiceImpl.startService(context);
  }

  public void onCreate(Bundle bundle, FragmentManager fragmentManager, int containerViewId) {
    mServiceImpl.onCreate(bundle, fragmentManager, containerViewId);
  }

  public void onDestroy(FragmentManager fragmentManager) {
    mServiceImpl.onDestroy(fragmentManager);
  }

  public void createMapInstance() {
    mServiceImpl.createMapInstance();
  }

  public int getService() {
    return mCurrentServiceId;
  }

  public String getServiceName() {
    return mServiceImpl.getServiceName();
  }

  /**
   * Changes only the stored id that getService returns; mServiceImpl is left as it was, so the
   * delegating calls keep going to the same backend.
   */
  public void setService(int serviceId) {
    mCurrentServiceId = serviceId;
  }

  public Object getMapFragmentObject() {
    return mServiceImpl.getMapFragmentObject();
  }

  /**
   * Example: with id 1 (Baidu), nextService gives 2, which equals MAP_SERVICE_COUNT and wraps to
   * 0, so a Google backend replaces the Baidu one.
   */
  public void debugChangeMap() {
    mCurrentServiceId = nextService();
    createMapServiceInstanceWithServiceId(mCurrentServiceId);
  }

  public static MapService getInstance() {
    return sMapService;
  }

  /******************Private functions***********************/
  private MapService() {
    if (BuildConfiguration.VERSION_CN) {
      mCurrentServiceId = MAP_SERVICE_BAIDU;
    } else {
      mCurrentServiceId = MAP_SERVICE_GOOGLE;
    }
    createMapServiceInstanceWithServiceId(mCurrentServiceId);
  }

  private int nextService() {
    int next = mCurrentServiceId + 1;
    if (next >= MAP_SERVICE_COUNT) next = 0;
    return next;
  }

  /**
   * An id matching neither case leaves mServiceImpl unchanged; the assert only stops execution
   * when Java assertions are enabled.
   */
  private void createMapServiceInstanceWithServiceId(int serviceId) {
    switch (serviceId) {
      case MAP_SERVICE_BAIDU:
        mServiceImpl = new BaiduMapService();
        break;
      case MAP_SERVICE_GOOGLE:
        mServiceImpl = new GoogleMapService();
        break;
      default:
        assert (false);
        break;
    }
  }
}
