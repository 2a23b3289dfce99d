// Stand-in for the AMap 3D map SDK's AMap (com.amap.api.maps). The SDK draws with a native
// library (an Android build) that can't load on a JVM, so under Robolectric its camera never moves
// and its projection returns zeros. This map draws no tiles: it keeps markers, polygons and the
// camera as state, projects with Projection, reports taps on markers and on the map, pans on drag,
// and shows a marker's info window as a view over the map view.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Holds markers, polygons and a camera of target and zoom, with zoom kept between 3 and 20, and
 * turns touch calls from the view (onTap, onScroll, onTouchEnd) into marker clicks, map clicks and
 * pans. Removed markers are dropped from the list lazily, whenever liveMarkers is read. Every
 * camera change or size change re-places the single open info window over its marker. The loaded
 * callback is posted to the view once, on the first non-zero size.
 */
public class AMap {

    private static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;
    /** Hit box of a marker without an icon, in pixels. */
    private static final int DEFAULT_ICON_SIZE = 40;

    private final ViewGroup view;
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolygonOptions> polygons = new ArrayList<>();
    private int markerCount;

    /** Before any move the camera shows the SDK's default place, Beijing, at zoom 10. */
    private LatLng target = new LatLng(39.924216, 116.3978653);
    private float zoom = 10f;
    private boolean loaded, panning;

    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLoadedListener onMapLoadedListener;
    private OnCameraChangeListener onCameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;

    AMap(ViewGroup view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "Marker" + (++markerCount), options);
        markers.add(marker);
        return marker;
    }

    /**
     * Polygons are only stored until clear() and are never drawn, and this returns nothing where
     * the SDK's addPolygon returns a Polygon.
     */
    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }

    /** Removes every marker and polygon. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        markers.clear();
        polygons.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    /** The visible markers whose point lies inside the map view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : liveMarkers()) {
            Point point = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && point.x >= 0 && point.y >= 0 && point.x <= width() && point.y <= height()) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            fitBounds(update.bounds, update.padding);
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
            }
        }
        placeInfoWindow();
        if (onCameraChangeListener != null) {
            CameraPosition position = new CameraPosition(target, zoom);
            onCameraChangeListener.onCameraChange(position);
            onCameraChangeListener.onCameraChangeFinish(position);
        }
    }

    /** Moves at once: the stand-in draws no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** Called once, when the map view first has a size. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * For Marker.showInfoWindow: the adapter's window (or, failing that, its contents) is shown
     * above the marker. Without an adapter or a view from it, nothing is shown.
     */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow(infoWindowMarker);
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window != null) {
            infoWindowMarker = marker;
            infoWindow = window;
            view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            placeInfoWindow();
        }
    }

    /** For Marker.hideInfoWindow. */
    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            view.removeView(infoWindow);
            infoWindowMarker = null;
            infoWindow = null;
        }
    }

    private void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point point = projection.toScreenLocation(infoWindowMarker.getPosition());
        infoWindow.setTranslationX(point.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(point.y - iconHeight(infoWindowMarker) - infoWindow.getMeasuredHeight());
    }

    private void fitBounds(LatLngBounds bounds, int padding) {
        double west = Projection.mercatorX(bounds.southwest.longitude), east = Projection.mercatorX(bounds.northeast.longitude);
        double north = Projection.mercatorY(bounds.northeast.latitude), south = Projection.mercatorY(bounds.southwest.latitude);
        target = new LatLng(Projection.latitudeOf((north + south) / 2), (west + east) / 2 * 360.0 - 180.0);
        int width = width() - 2 * padding, height = height() - 2 * padding;
        // Before the view has a size only the centre moves.
        if (width > 0 && height > 0) {
            double scale = Math.min(width / ((east - west) * 256.0), height / ((south - north) * 256.0));
            zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
        }
    }

    double worldSize() {
        return 256.0 * Math.pow(2, zoom);
    }

    LatLng target() {
        return target;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    void onSizeChanged() {
        placeInfoWindow();
        if (!loaded && width() > 0 && height() > 0) {
            loaded = true;
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (onMapLoadedListener != null) {
                        onMapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    /**
     * A tap goes to the topmost visible, clickable marker whose icon (anchored at its bottom
     * centre) covers it; if the listener does not consume it, the marker's info window opens.
     * Elsewhere it is a map click.
     */
    void onTap(float x, float y) {
        List<Marker> candidates = liveMarkers();
        Collections.sort(candidates, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                int byZ = Float.compare(b.getZIndex(), a.getZIndex());
                return byZ != 0 ? byZ : b.getTopOrder() - a.getTopOrder();
            }
        });
        for (Marker marker : candidates) {
            if (!marker.isVisible() || !marker.isClickable()) {
                continue;
            }
            Point point = projection.toScreenLocation(marker.getPosition());
            BitmapDescriptor icon = marker.getOptions().getIcon();
            int halfWidth = (icon == null ? DEFAULT_ICON_SIZE : icon.getWidth()) / 2;
            if (x >= point.x - halfWidth && x <= point.x + halfWidth && y >= point.y - iconHeight(marker) && y <= point.y) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** A drag moves the map with the finger; the camera change finishes when the finger lifts. */
    void onScroll(float dx, float dy) {
        target = projection.fromScreenLocation(new Point(Math.round(width() / 2f + dx), Math.round(height() / 2f + dy)));
        panning = true;
        placeInfoWindow();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(new CameraPosition(target, zoom));
        }
    }

    void onTouchEnd() {
        if (panning) {
            panning = false;
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChangeFinish(new CameraPosition(target, zoom));
            }
        }
    }

    private static int iconHeight(Marker marker) {
        BitmapDescriptor icon = marker.getOptions().getIcon();
        return icon == null ? DEFAULT_ICON_SIZE : icon.getHeight();
    }

    private List<Marker> liveMarkers() {
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
        return new ArrayList<>(markers);
    }
}
