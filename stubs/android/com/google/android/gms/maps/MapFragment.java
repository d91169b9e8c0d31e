// Stand-in for Google Play services' MapFragment: a blank view; a tap on it is a map click
// (a long press a long click) at the camera's target.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private OnMapReadyCallback readyCallback;

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map);
        } else {
            // Only the last callback waits here; Play services keeps and calls every callback
            // passed before the map is ready.
            readyCallback = callback;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setOnClickListener(v -> {
            if (map.clickListener != null) {
                map.clickListener.onMapClick(map.target);
            }
        });
        view.setOnLongClickListener(v -> {
            if (map.longClickListener != null) {
                map.longClickListener.onMapLongClick(map.target);
            }
            return true;
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (readyCallback != null) {
            readyCallback.onMapReady(map);
            readyCallback = null;
        }
    }
}
