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

public class SearchMapFragment extends Fragment implements View.OnClickListener, com.google.android.gms.common.api.s,
                                         com.google.android.gms.common.api.t, com.google.android.gms.location.g, com.google.android.gms.maps.n, DialogResultListener {

    private App app;

    private static View sMapView;

    private boolean cameraPending = true;

    private Location lastLocation;

    com.google.android.gms.maps.GoogleMap map;

    ListView placeList;
    TextView placeText;

    List<RoutePlace> places = new ArrayList<>();
    List<LatLng> placeLatLngs = new ArrayList<>();

    private List<com.google.android.gms.maps.model.Marker> markers = new ArrayList<>();
    private List<BitmapDescriptor> markerIcons = new ArrayList<>();

    private com.google.android.gms.maps.model.Marker selectedMarker;

    static boolean resolvingError = false;

    com.google.android.gms.common.api.q apiClient;
    LocationRequest locationRequest;

    boolean permissionRequested = false;

    private int iconIndex;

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
            lengths.add(index, 10.0);
        }

        return indices;
    }

    void searchAt(LatLng point, boolean clear) {

        app.getApiClient().searchByLocation(point, new RouteLoadCallback(this, clear, point), new ToastCallback(this));
    }

    void highlightMarker(com.google.android.gms.maps.model.Marker marker) {

        map.a();
        for (int i = 0; i < markers.size(); i++) {

            MarkerOptions options = new MarkerOptions().a(markers.get(i).a()).a(markers.get(i).b());

            if (markers.get(i).b().equals(marker.b())) {

                options.a(markerIcons.get(iconIndex));
                selectedMarker = map.a(options);
                markers.set(i, selectedMarker);
                selectedMarker.c();

            } else {

                options.a(com.google.android.gms.maps.model.b.a(R.drawable.ic_map_marker));
                markers.set(i, map.a(options));
            }
        }
    }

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

    void showPlaces(boolean show, LatLng point) {

        if(show) {

            map.a();
            markers.clear();
            placeList.setVisibility(View.GONE);
            List<Integer> indices = nearestIndices(placeLatLngs, point, 5);

            for(int i = 0; i < indices.size(); i++) {

                String addr = places.get(indices.get(i)).getName();
                if(places.get(indices.get(i)).getNumber() != null) {

                    addr += String.format(", %s", places.get(indices.get(i)).getNumber());
                }
                MarkerOptions options = new MarkerOptions().a(placeLatLngs.get(indices.get(i))).a(addr);
                if(i == 0) {

                    options.a(markerIcons.get(iconIndex));
                }
                else {

                    options.a(com.google.android.gms.maps.model.b.a(R.drawable.ic_map_marker));
                }
                markers.add(map.a(options));
            }
            selectedMarker = markers.get(0);
            selectedMarker.c();
            placeText.setText(selectedMarker.b());
        }
        else {

            placeList.setVisibility(View.VISIBLE);
        }
    }

    private void checkLocationPermission() {

        if(!permissionRequested) {

            if(Build.VERSION.SDK_INT > 22) {

                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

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

    private void buildClient() {

        if(apiClient == null) {

            apiClient = new com.google.android.gms.common.api.r(getContext())
                    .a((com.google.android.gms.common.api.s)this)
                    .a((com.google.android.gms.common.api.t)this)
                    .a(com.google.android.gms.location.LocationServices.API)
                    .b();

            apiClient.b();

        } else requestLocationUpdates();
    }

    private void moveToLocation() {

        map.a(com.google.android.gms.maps.b.a(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 17));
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

        if(sMapView != null) {

            ViewGroup parent = (ViewGroup)sMapView.getParent();

            if (parent != null) { parent.removeView(sMapView); }
        }

        try {

            sMapView = inflater.inflate(R.layout.search_map, container, false);

        } catch (InflateException e) { }

        return sMapView;
    }

    protected void requestLocationUpdates() {

        if (!permissionRequested) {

            locationRequest = new LocationRequest().b(1).a(100);
            com.google.android.gms.location.m builder = new com.google.android.gms.location.m().a(locationRequest).a(true);

            com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.a()).setResultCallback(new LocationSettingsCallback(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 354:

                permissionRequested = false;
                switch (resultCode) {

                    case Activity.RESULT_OK:

                        buildClient();
                        break;
                }
                break;

            case 1001:

                resolvingError = false;
                switch (resultCode) {

                    case Activity.RESULT_OK:

                        if (!apiClient.e() && !apiClient.d()) apiClient.b();
                        break;
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults) {

        switch (requestCode) {

            case 10: {

                permissionRequested = false;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    connectLocationClient();
                }
            }
        }
    }

    @Override
    public void a(Location newPosition) {

        lastLocation = newPosition;

        if((lastLocation != null) && cameraPending) {

            searchAt(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), true);
            moveToLocation();
        }
        cameraPending = false;
    }

    @Override
    public void a(Bundle connectionHint) {

        requestLocationUpdates();
    }

    @Override
    public void onDialogPositive(android.support.v4.app.DialogFragment dialog, View layout) { }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        super.onViewCreated(rootView, savedInstanceState);

        setHasOptionsMenu(true);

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

        markerIcons.add(com.google.android.gms.maps.model.b.a(R.drawable.ic_map_marker_1_color));
        markerIcons.add(com.google.android.gms.maps.model.b.a(R.drawable.ic_map_marker_2_color));
        markerIcons.add(com.google.android.gms.maps.model.b.a(R.drawable.ic_map_marker_3_color));
        markerIcons.add(com.google.android.gms.maps.model.b.a(R.drawable.ic_map_marker_4_color));
        markerIcons.add(com.google.android.gms.maps.model.b.a(R.drawable.ic_map_marker_5_color));

        ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map)).a(this);

        showPlaces(false, null);
    }

    @Override
    public void a(ConnectionResult cr) {

        if (!resolvingError) {

            if (cr.a()) {

                try {

                    resolvingError = true;
                    cr.a(getActivity(), 1001);

                } catch (IntentSender.SendIntentException e) {

                    apiClient.b();
                }
            } else {

                showErrorDialog(cr.c());
                resolvingError = true;
            }
        }
    }

    @Override
    public void a(com.google.android.gms.maps.GoogleMap newMap) {

        map = newMap;

        checkLocationPermission();

        map.c().a(true);
        map.a(new MapClickListener(this));
        map.a(new MapTouchListener(this));
        map.a(new MarkerClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_item_traffic:

                map.a(!map.b());
                return true;

            case R.id.menu_item_help:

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
    public void b_(int arg0) { }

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

        if (!resolvingError && (apiClient != null)) apiClient.b();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putBoolean("location.permission.dialog", permissionRequested);
    }

    @Override
    public void onStop() {

        if(apiClient != null) apiClient.c();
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
                if (selectedMarker == null) {

                    if (isAdded()) {

                        Toast.makeText(getContext(), getString(R.string.search_null), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                finishWithPlace(selectedMarker.b(), selectedMarker.a());
                break;
        }
    }
}
