/*
 * Lets the user pick a place on a map and hands it back to SearchActivity. Once the map is ready
 * it checks location permission, connects a Play services client, checks location settings and
 * takes one high-accuracy fix; that fix triggers a place search and moves the camera. Searches go
 * through the app API client with RouteLoadCallback. showPlaces draws up to five of the places
 * nearest a point as markers, the first with the colour icon chosen by iconIndex. Saving passes
 * the selected marker's title and position to SearchActivity and finishes the activity.
 */
package com.renrerex.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renrerex.App;
import com.renrerex.R;
import com.renrerex.activities.SearchActivity;
import com.renrerex.dialogs.ConfirmDialog;
import com.renrerex.dialogs.DialogResultListener;
import com.renrerex.models.RoutePlace;
import com.renrerex.models.RoutePlaceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchMapFragment extends Fragment implements View.OnClickListener, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
                                         com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener, com.google.android.gms.maps.OnMapReadyCallback, DialogResultListener {

    private App app;

    /**
     * Static so the inflated map layout outlives each fragment instance; onCreateView reuses it.
     */
    private static View sMapView;

    /**
     * True until the first location fix; onLocationChanged clears it after any fix.
     */
    private boolean cameraPending = true;

    private Location lastLocation;

    com.google.android.gms.maps.GoogleMap map;

    ListView placeList;
    TextView placeText;

    /**
     * Parallel to placeLatLngs: the same index names a place and its point, as showPlaces and
     * PlaceItemClickListener both assume.
     */
    List<RoutePlace> places = new ArrayList<>();
    List<LatLng> placeLatLngs = new ArrayList<>();

    /**
     * Holds the markers currently drawn; markerIcons holds the five colour icons that iconIndex
     * selects from.
     */
    private List<com.google.android.gms.maps.model.Marker> markers = new ArrayList<>();
    private List<BitmapDescriptor> markerIcons = new ArrayList<>();

    private com.google.android.gms.maps.model.Marker selectedMarker;

    /**
     * Static, and set while a connection resolution or error dialog is pending, so
     * onConnectionFailed and onStart do not start another.
     */
    static boolean resolvingError = false;

    com.google.android.gms.common.api.GoogleApiClient apiClient;
    LocationRequest locationRequest;

    /**
     * Set when runtime permission is requested; it blocks a repeat request and
     * requestLocationUpdates, and is reset when request 10 or activity result 354 returns.
     */
    boolean permissionRequested = false;

    /**
     * Read from the "number" argument in onActivityCreated; it must lie in 0 to 4 to index
     * markerIcons.
     */
    private int iconIndex;

    /**
     * Returns the positions of up to limit points closest to startPoint, nearest first. Distance
     * is the sum of the latitude and longitude differences in degrees, not true distance. Each
     * round takes the first minimum, so ties go to the lower index. Example: distances 0.5, 0.1,
     * 0.3 with limit 2 give [1, 2]. An empty list gives an empty result.
     */
    private List<Integer> nearestIndices(List<LatLng> points, LatLng startPoint, int limit) {

        List<Integer> indices = new ArrayList<>();
        List<Double> lengths = new ArrayList<>();

        for(LatLng point : points) {

            lengths.add(Math.abs(startPoint.latitude - point.latitude) + Math.abs(startPoint.longitude - point.longitude));
        }

        if(limit >= lengths.size()) {

            limit = lengths.size();
        }

        for(int i = 0; i < limit; i++) {

            int index = lengths.indexOf(Collections.min(lengths));
            indices.add(index);
            // a picked entry gets a large distance so it is not picked again
            lengths.remove(index);
            // index is an int, so remove drops the entry at that position. Re-inserting at the
            // same position keeps every later entry aligned with its point.
            lengths.add(index, 10.0);
        }

        return indices;
    }

    /**
     * The lookup is asynchronous: RouteLoadCallback receives the fragment, the clear flag and the
     * searched point, and a ToastCallback is passed as the second callback.
     */
    void searchAt(LatLng point, boolean clear) {

        app.getApiClient().searchByLocation(point, new RouteLoadCallback(this, clear, point), new ToastCallback(this));
    }

    /**
     * map.clear() removes every marker, so each stored marker is redrawn from its position and
     * title and its list entry replaced. Markers are matched by title: a match gets the iconIndex
     * icon and becomes selectedMarker with its info window shown, and the rest get the plain icon.
     * With duplicate titles, the last match ends up selected.
     */
    void highlightMarker(com.google.android.gms.maps.model.Marker marker) {

        map.clear();
        for (int i = 0; i < markers.size(); i++) {

            MarkerOptions options = new MarkerOptions().position(markers.get(i).getPosition()).title(markers.get(i).getTitle());

            if (markers.get(i).getTitle().equals(marker.getTitle())) {

                options.icon(markerIcons.get(iconIndex));
                selectedMarker = map.addMarker(options);
                markers.set(i, selectedMarker);
                selectedMarker.showInfoWindow();

            } else {

                options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker));
                markers.set(i, map.addMarker(options));
            }
        }
    }

    /**
     * The location name is the text before the first comma, so "Main St, 5" gives "Main St", while
     * the place keeps the full text. Both are stored in SearchActivity's static fields before the
     * activity finishes.
     */
    private void finishWithPlace(String name, LatLng point) {

        RoutePlaceLocation location = new RoutePlaceLocation();
        RoutePlace place = new RoutePlace();

        if (name.contains(",")) location.setName(name.substring(0, name.indexOf(",")));

        else location.setName(name);

        location.setLat(point.latitude);
        location.setLng(point.longitude);
        place.setName(name);
        SearchActivity.selectedLocation = location;
        SearchActivity.selectedPlace = place;
        getActivity().finish();
    }

    /**
     * With show true it redraws the five places nearest point, or fewer if fewer exist. It then
     * selects and labels the nearest one. With show false it only reveals the list and never reads
     * point, so null is accepted.
     */
    void showPlaces(boolean show, LatLng point) {

        if(show) {

            map.clear();
            markers.clear();
            placeList.setVisibility(View.GONE);
            List<Integer> indices = nearestIndices(placeLatLngs, point, 5);

            for(int i = 0; i < indices.size(); i++) {

                String addr = places.get(indices.get(i)).getName();
                if(places.get(indices.get(i)).getNumber() != null) {

                    addr += String.format(", %s", places.get(indices.get(i)).getNumber());
                }
                MarkerOptions options = new MarkerOptions().position(placeLatLngs.get(indices.get(i))).title(addr);
                if(i == 0) {

                    options.icon(markerIcons.get(iconIndex));
                }
                else {

                    options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker));
                }
                markers.add(map.addMarker(options));
            }
            // Index 0 is the nearest place, the one that got the highlight icon above.
            selectedMarker = markers.get(0);
            selectedMarker.showInfoWindow();
            placeText.setText(selectedMarker.getTitle());
        }
        else {

            placeList.setVisibility(View.VISIBLE);
        }
    }

    private void checkLocationPermission() {

        // Skipped while a request is pending, so repeated calls do not stack requests.
        if(!permissionRequested) {

            // Runtime permissions apply above API 22; older versions connect directly.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                // Connecting proceeds if either fine or coarse location is already granted.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    // After the rationale dialog no request is made here; only a later call
                    // repeats the check.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                        ConfirmDialog.newInstance(getString(R.string.dlg_title_attention),
                                getString(R.string.permission_gps), getString(R.string.dlg_ok), null)
                                .show(getFragmentManager(), "gps.permission");

                    } else {

                        permissionRequested = true;
                        requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 10);
                    }
                } else connectLocationClient();

            } else connectLocationClient();
        }
    }

    private void connectLocationClient() {

        buildClient();
    }

    /**
     * The first call builds and connects the client, and onConnected then requests updates; later
     * calls request updates directly.
     */
    private void buildClient() {

        if(apiClient == null) {

            apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(com.google.android.gms.location.LocationServices.API)
                    .build();

            apiClient.connect();

        } else requestLocationUpdates();
    }

    /**
     * Needs a non-null lastLocation; zoom 17 matches the zoom used when a list place is picked.
     */
    private void moveToLocation() {

        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 17));
        cameraPending = false;
    }

    private void showErrorDialog(int code) {

        ErrorDialogFragment dialog = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_error", code);
        dialog.setArguments(args);
        dialog.show(getActivity().getSupportFragmentManager(), "error_dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, and the cached one may still sit in the previous
        // instance's container, so it is detached first.
        if(sMapView != null) {

            ViewGroup parent = (ViewGroup)sMapView.getParent();

            if (parent != null) { parent.removeView(sMapView); }
        }

        // If inflation throws InflateException, the previously cached view is returned unchanged.
        try {

            sMapView = inflater.inflate(R.layout.search_map, container, false);

        } catch (InflateException e) { }

        return sMapView;
    }

    protected void requestLocationUpdates() {

        // The request asks for one high-accuracy update, and the settings check result goes to
        // LocationSettingsCallback.
        if (!permissionRequested) {

            locationRequest = new LocationRequest().setNumUpdates(1).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true);

            com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new LocationSettingsCallback(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // On OK the client is built or, if it exists, updates are requested again; any other
            // result only clears permissionRequested.
            case 354:

                permissionRequested = false;
                switch (resultCode) {

                    case Activity.RESULT_OK:

                        buildClient();
                        break;
                }
                break;

            // Matches the code passed to startResolutionForResult. After a successful resolution
            // the client reconnects unless it is already connected or connecting.
            case 1001:

                resolvingError = false;
                switch (resultCode) {

                    case Activity.RESULT_OK:

                        if (!apiClient.isConnected() && !apiClient.isConnecting()) apiClient.connect();
                        break;
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults) {

        switch (requestCode) {

            case 10: {

                permissionRequested = false;
                // Only the first result is checked, which is coarse location, the first permission
                // in the request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    connectLocationClient();
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location newPosition) {

        lastLocation = newPosition;

        // Only the first non-null fix triggers a search and camera move; cameraPending is cleared
        // even when the fix is null.
        if((lastLocation != null) && cameraPending) {

            searchAt(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), true);
            moveToLocation();
        }
        cameraPending = false;
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        requestLocationUpdates();
    }

    @Override
    public void onDialogPositive(android.support.v4.app.DialogFragment dialog, View layout) { }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        super.onViewCreated(rootView, savedInstanceState);

        setHasOptionsMenu(true);

        // On recreation both flags are restored from the saved state; absent keys default to
        // false.
        if (savedInstanceState != null) {

            resolvingError = savedInstanceState.getBoolean("resolving_error", false);
            permissionRequested = savedInstanceState.getBoolean("location.permission.dialog", false);
        }

        app = (App) getActivity().getApplication();

        placeList = (ListView)rootView.findViewById(R.id.map_place_list);
        placeList.setOnItemClickListener(new PlaceItemClickListener(this));

        placeText = (TextView)rootView.findViewById(R.id.map_place_tv);
        placeText.setSelected(true);
        placeText.setOnClickListener(this);

        rootView.findViewById(R.id.map_cancel_bt).setOnClickListener(this);
        rootView.findViewById(R.id.map_save_bt).setOnClickListener(this);

        markerIcons.add(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_1_color));
        markerIcons.add(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_2_color));
        markerIcons.add(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_3_color));
        markerIcons.add(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_4_color));
        markerIcons.add(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_5_color));

        ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        showPlaces(false, null);
    }

    @Override
    public void onConnectionFailed(ConnectionResult cr) {

        // Cleared in onActivityResult for code 1001, so only one resolution or dialog runs at a
        // time.
        if (!resolvingError) {

            if (cr.hasResolution()) {

                try {

                    resolvingError = true;
                    cr.startResolutionForResult(getActivity(), 1001);

                } catch (IntentSender.SendIntentException e) {

                    // If the resolution intent cannot be sent, the client tries to connect again
                    // with resolvingError left true.
                    apiClient.connect();
                }
            } else {

                showErrorDialog(cr.getErrorCode());
                resolvingError = true;
            }
        }
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap newMap) {

        map = newMap;

        checkLocationPermission();

        map.getUiSettings().setZoomControlsEnabled(true);
        map.setOnMapClickListener(new MapClickListener(this));
        map.setOnMapLongClickListener(new MapTouchListener(this));
        map.setOnMarkerClickListener(new MarkerClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_item_traffic:

                map.setTrafficEnabled(!map.isTrafficEnabled());
                return true;

            case R.id.menu_item_help:

                // The toast needs a context, so it is shown only while the fragment is attached.
                if(isAdded()) {

                    Toast.makeText(getContext(), getString(R.string.menu_map_help), Toast.LENGTH_SHORT).show();
                }
                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDialogNegative(android.support.v4.app.DialogFragment dialog, View layout) { }

    @Override
    public void onConnectionSuspended(int arg0) { }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {

            iconIndex = args.getInt("number");
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // Reconnects a client built earlier unless a resolution is pending. The first connect
        // happens through onMapReady and checkLocationPermission.
        if (!resolvingError && (apiClient != null)) apiClient.connect();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putBoolean("location.permission.dialog", permissionRequested);
    }

    @Override
    public void onStop() {

        if(apiClient != null) apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {

            case R.id.map_place_tv:
                showPlaces(false, null);
                break;

            case R.id.map_cancel_bt:
                getActivity().finish();
                break;

            case R.id.map_save_bt:
                // With no marker selected, saving shows a toast and keeps the activity open.
                if (selectedMarker == null) {

                    if (isAdded()) {

                        Toast.makeText(getContext(), getString(R.string.search_null), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                finishWithPlace(selectedMarker.getTitle(), selectedMarker.getPosition());
                break;
        }
    }
}
