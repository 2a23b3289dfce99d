/*
 * Passes each new map position to every registered listener through one shared, lazily created
 * instance. Listeners sign up through the register and unregister methods inherited from
 * Observable.
 */
package com.daltara.ejingwu.standard.map;

import android.database.Observable;

import com.amap.api.maps.model.LatLng;

public class LocationNotifier extends Observable<LocationNotifier.LocationListener> {

  private static LocationNotifier instance;

  private LocationNotifier() {
  }

  public static LocationNotifier getInstance() {

    if (instance == null) {
      synchronized (LocationNotifier.class) {
        if (instance == null) {
          instance = new LocationNotifier();
        }
      }
    }

    return instance;
  }

  public void notifyLocationChanged(LatLng location) {

    // Holding the observer-list lock keeps the list fixed during the loop. Listeners run from the
    // newest to the oldest, and an exception in one listener is printed without stopping the rest.
    synchronized (mObservers) {
      for (int i = mObservers.size() - 1; i >= 0; i--) {
        try {
          mObservers.get(i).onLocationChanged(location);
        } catch (Exception e) {
          com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
      }
    }
  }

  public interface LocationListener {

    void onLocationChanged(LatLng location);
  }
}
