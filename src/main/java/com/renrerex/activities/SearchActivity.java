/*
 * Edits one point of the order route held in OrderFragment's static routeItems and routePlaces
 * lists, at the position given by the "number" extra. On every resume, loadSelectedPlace fills the
 * form from the existing entry or from a pick stored in the static selectedLocation and
 * selectedPlace, with the watchers detached meanwhile. Typing drives searches through the
 * watchers, and a tapped result sets street or object mode. "Find me" goes through a permission
 * check, a GoogleApiClient connection, a settings check and one location fix into a dialog of
 * nearby results. Save validates the form, replaces or inserts the entry in both lists together
 * and flags the route as changed.
 */
package com.renrerex.activities;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrerex.App;
import com.renrerex.R;
import com.renrerex.dialogs.ConfirmDialog;
import com.renrerex.dialogs.DialogCallbacks;
import com.renrerex.dialogs.DialogResultListener;
import com.renrerex.main.OrderFragment;
import com.renrerex.models.RoutePlace;
import com.renrerex.models.RoutePlaceLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.location.LocationListener, DialogCallbacks, DialogResultListener {
    // Выбранный в карте адрес и объект
    public static RoutePlaceLocation selectedLocation;
    /**
     * Paired with selectedLocation. Its name carries the "street, house" text that
     * loadSelectedPlace splits, and save stores it in routePlaces next to selectedLocation in
     * routeItems.
     */
    public static RoutePlace selectedPlace = new RoutePlace();
    // Режим полей адреса: улица (true), объект (false)
    public boolean streetMode = true;
    // Индекс адреса в маршруте
    private int index;
    // Info view
    View locationIv;
    View progressView;
    // Поля поиска
    EditText searchEt;
    private EditText houseEt, placeEt, entranceEt, commentEt;
    // Список
    ListView resultsLv;
    /**
     * onItemClick reads objectResults at the tapped position; each map pairs a shown name with a
     * type label that is compared to the search_street string.
     */
    ArrayList<LinkedHashMap<String, String>> streetResults, objectResults;
    ArrayList<String> streetNames, objectNames;
    // Location listening
    LocationRequest locationRequest;
    private Location lastLocation;
    com.google.android.gms.common.api.GoogleApiClient apiClient;

    /**
     * Saved with the instance state, so a rotation while the system prompt is up does not ask
     * again; cleared when the result arrives.
     */
    private boolean permissionDialogShown = false;
    // Watchers
    private TextWatcher nameWatcher, addressWatcher;
    // Application instance
    App app;


    /**
     * Установка видимости полей адреса
     * @param visibility Видимость полей
     */
    private void updateAddressLayout(boolean visibility) {
        View streetRl = findViewById(R.id.street_rl);
        View objectRl = findViewById(R.id.object_rl);
        if (visibility) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentEt.getLayoutParams();
            if (streetMode) {
                streetRl.setVisibility(View.VISIBLE);
                objectRl.setVisibility(View.GONE);
                params.addRule(RelativeLayout.BELOW, R.id.street_rl);
            } else {
                streetRl.setVisibility(View.GONE);
                objectRl.setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.BELOW, R.id.object_rl);
            }
        } else {
            streetRl.setVisibility(View.GONE);
            objectRl.setVisibility(View.GONE);
        }
    }

    /**
     * Загрузка данных
     */
    final void loadSelectedPlace() {
        // Detaches the watchers first so the clears and setText calls below do not start a search
        // or an address update.
        searchEt.removeTextChangedListener(nameWatcher);
        houseEt.removeTextChangedListener(addressWatcher);
        entranceEt.removeTextChangedListener(addressWatcher);
        placeEt.removeTextChangedListener(addressWatcher);
        houseEt.getText().clear();
        entranceEt.getText().clear();
        placeEt.getText().clear();

        // Существующее место в маршруте
        if (index < OrderFragment.routeItems.size() && selectedLocation == null) {
            Gson gson = new GsonBuilder().create();
            try {
                // A round trip through Gson lets fields be read by their JSON names, whatever the
                // entry's concrete class is. A missing "name" throws JSONException and leaves the
                // form partly filled.
                JSONObject jsonObject = new JSONObject(gson.toJson(OrderFragment.routeItems.get(index)));
                searchEt.setText(jsonObject.getString("name"));
                searchEt.setSelection(searchEt.getText().length());
                String houseNumber;
                // A latitude other than 0 marks an entry with coordinates, whose house number
                // follows ", " in the routePlaces name at the same index. For "Main St, 5",
                // indexOf gives 7 and the substring from 9 is "5". A name without a comma gives
                // null, which means object mode.
                if (jsonObject.optDouble("lat", 0) != 0) {
                    // Место с координатами
                    String name = OrderFragment.routePlaces.get(index).getName();
                    houseNumber = name.contains(",") ? name.substring(name.indexOf(",") + 2) : null;
                } else {
                    // Место без координат
                    houseNumber = jsonObject.optString("number", null);
                }
                if (houseNumber != null) {
                    houseEt.setText(houseNumber);
                    streetMode = true;
                } else
                    streetMode = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Выбранное место
        } else if (selectedLocation != null) {
            String name = selectedLocation.getName();
            searchEt.setText(name);
            searchEt.setSelection(name.length());
            name = selectedPlace.getName();
            // Same ", " split as above, applied to the picked place's name.
            String houseNumber = name.contains(",") ? name.substring(name.indexOf(",") + 2) : null;
            if (houseNumber != null) {
                houseEt.setText(houseNumber);
                streetMode = true;
            } else
                streetMode = false;
        }

        // Runs before the watchers are reattached so the layout matches the loaded mode.
        updateViews();

        searchEt.addTextChangedListener(nameWatcher);
        houseEt.addTextChangedListener(addressWatcher);
        entranceEt.addTextChangedListener(addressWatcher);
        placeEt.addTextChangedListener(addressWatcher);
    }

    /**
     * Обновление видимости элементов
     */
    final void updateViews() {
        View bottomRl = findViewById(R.id.bottom_rl);
        if (resultsLv.getAdapter() == null) {
            updateAddressLayout(true);
            bottomRl.setVisibility(View.VISIBLE);
            findViewById(R.id.search_map_bt).setVisibility(View.VISIBLE);
            // Если первое поле, показать "Найти меня", подъезд
            if (index == 0) {
                findViewById(R.id.search_find_bt).setVisibility(View.VISIBLE);
                findViewById(R.id.entrance_tv).setVisibility(View.VISIBLE);
                commentEt.setVisibility(View.VISIBLE);
                entranceEt.setVisibility(View.VISIBLE);
            } else {
                commentEt.setVisibility(View.GONE);    // Для всех, кроме первого (источник)
                findViewById(R.id.search_find_bt).setVisibility(View.GONE);
            }
        } else {
            updateAddressLayout(false);
            findViewById(R.id.search_map_bt).setVisibility(View.GONE);
            findViewById(R.id.search_find_bt).setVisibility(View.GONE);
            commentEt.setVisibility(View.GONE);
            bottomRl.setVisibility(View.GONE);
        }
    }

    /**
     * Диалоговое окно с результатами запроса "Найти меня"
     */
    private void showFindMeDialog() {
        // onDialogShow switches on this tag to fill the dialog's list with results for
        // lastLocation.
        ConfirmDialog.newInstance(
            getString(R.string.status_order_department), null, null,
            getString(R.string.dlg_cancel), R.layout.dialog_list
        ).show(getSupportFragmentManager(), "search.find.me");
    }

    /**
     * Создание клиента запроса местоположения
     */
    private void connectLocationClient() {
        // Three states. With no client yet, it builds and connects one, and onConnected then
        // requests updates. A client disconnected by onStop reconnects. A connected client
        // requests updates directly.
        if (apiClient == null) {
            apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addApi(com.google.android.gms.location.LocationServices.API)
                    .build();
            apiClient.connect();
        } else if (!apiClient.isConnected())
            apiClient.connect();              // Отключено в onStop
        else
            requestLocationUpdates();   // Если уже было создано
    }

    /**
     * Запрос разрешения для геолокации
     */
    private void checkLocationPermission() {
        // Blocks a second request while the system prompt from an earlier one is still pending.
        if (!permissionDialogShown) {
            // Runtime permissions exist only above API 22, so older versions go straight on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Asks only when neither fine nor coarse location is granted; either one is enough
                // to continue.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        android.support.v4.content.ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(permission.ACCESS_FINE_LOCATION)) {
                        ConfirmDialog.newInstance(
                            getString(R.string.dlg_title_attention), getString(R.string.permission_gps),
                            getString(R.string.dlg_ok), null
                        ).show(getSupportFragmentManager(), "gps.permission");
                    } else {
                        permissionDialogShown = true;
                        // Request code 10 is the one onRequestPermissionsResult handles.
                        requestPermissions(new String[]{permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION}, 10);
                    }
                } else
                    onLocationPermitted();
            } else
                onLocationPermitted();
        }
    }

    /**
     * Соединение с клиентом
     */
    private void onLocationPermitted() {
        connectLocationClient();
    }


    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix for onDialogShow, which builds the search point from it when the dialog
        // appears.
        lastLocation = location;
        showFindMeDialog();
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestLocationUpdates();
    }

    @Override
    public void onDialogPositive(android.support.v4.app.DialogFragment dialog, View view) {}

    @Override
    public void onDialogNegative(android.support.v4.app.DialogFragment dialog, View view) {}

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onDialogShow(android.support.v4.app.DialogFragment dialog, View view) {
        // Only the find-me tag is handled; the permission notice needs nothing here.
        switch (dialog.getTag()) {
            case "search.find.me":
                // The results callback and the click listener share both lists, so the listener
                // sees the entries the callback adds.
                final ArrayList<RoutePlace> places = new ArrayList<>();
                final ArrayList<LatLng> latLngs = new ArrayList<>();
                ListView resultsLv = (ListView) view.findViewById(R.id.dlg_lv);
                LatLng location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                app.getApiClient().searchByLocation(location, new SearchResultsCallback(this, places, latLngs, dialog, resultsLv), new SearchToastCallback(this));
                resultsLv.setOnItemClickListener(new SearchItemClickListener(this, places, latLngs, dialog));
                break;
        }
    }

    /**
     * Регистрация на события центра местоположений
     */
    protected void requestLocationUpdates() {
        // Asks for one high-accuracy fix per request, so onLocationChanged, and with it the
        // dialog, fires once per find-me tap. The request is kept in the field because
        // onActivityResult reuses it.
        locationRequest = new LocationRequest()
                .setNumUpdates(1)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true);
        // Checks the device location settings first and hands the result, with this activity, to
        // LocationSettingsCallback.
        com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build())
                .setResultCallback(new LocationSettingsCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On RESULT_OK, starts updates with the request and client stored by
            // requestLocationUpdates, which must have run first; other results start nothing.
            case 334:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                    break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_location_iv:
            case R.id.search_map_bt:
                // Forwards the route position as the same "number" extra this activity reads.
                startActivity(new Intent(getBaseContext(), MapActivity.class).putExtra("number", index));
                break;
            case R.id.search_find_bt:
                checkLocationPermission();
                break;
            case R.id.search_cancel_bt:
                // Clearing the selection stops a later instance from loading this pick.
                selectedLocation = null;
                selectedPlace = null;
                finish();
                break;
            case R.id.search_save_bt:
                // Сохранение результата
                String name = searchEt.getText().toString();
                String houseNumber = houseEt.getText().toString();
                String objectPlace = placeEt.getText().toString();
                // && binds before ||, so street mode needs both name and house and object mode
                // only the name. For example, street mode with name "Main St" and an empty house
                // shows the toast and keeps the screen open.
                if (streetMode && (name.isEmpty() || houseNumber.isEmpty()) || !streetMode && name.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.search_empty_house), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Удаление, если редактирование
                if (index < OrderFragment.routeItems.size()) {
                    OrderFragment.routeItems.remove(index);
                    OrderFragment.routePlaces.remove(index);
                }
                // Новое место из полей формы
                if (selectedLocation == null) {
                    RoutePlace routeItem = new RoutePlace();
                    RoutePlace routePlace = new RoutePlace();
                    routeItem.setName(name);
                    // The branch follows the street row's visibility rather than streetMode;
                    // updateAddressLayout keeps the two in step while the form is shown.
                    if (findViewById(R.id.street_rl).getVisibility() == View.VISIBLE) {
                        routeItem.setNumber(houseNumber);
                        // Stored as "name, house", the form that loadSelectedPlace later splits at
                        // ", "; "Main St" and "5" give "Main St, 5". The entrance goes into the
                        // place's number only when its field is shown and not empty.
                        routePlace.setName(String.format("%s, %s", name, houseNumber));
                        if (findViewById(R.id.entrance_et).getVisibility() == View.VISIBLE &&
                            !TextUtils.isEmpty(entranceEt.getText()))
                            routePlace.setNumber(entranceEt.getText().toString());
                    } else {
                        // For an object, the route item gets only the name, and the place gets the
                        // place field's text as its number.
                        routePlace.setName(name);
                        routePlace.setNumber(objectPlace);
                    }
                    // An index up to the list size inserts at that position; a larger one appends.
                    if (index <= OrderFragment.routeItems.size()) {
                        OrderFragment.routeItems.add(index, routeItem);
                        OrderFragment.routePlaces.add(index, routePlace);
                    } else {
                        OrderFragment.routeItems.add(routeItem);
                        OrderFragment.routePlaces.add(routePlace);
                    }
                } else {
                    if (index <= OrderFragment.routeItems.size()) {
                        OrderFragment.routeItems.add(index, selectedLocation);
                        OrderFragment.routePlaces.add(index, selectedPlace);
                    } else {
                        OrderFragment.routeItems.add(selectedLocation);
                        OrderFragment.routePlaces.add(selectedPlace);
                    }
                }
                // Сохранение комментария, если оставлен
                String comment = commentEt.getText().toString();
                if (!comment.isEmpty())
                    OrderFragment.orderComment = comment;
                // Сброс выбранных данных
                selectedLocation = null;
                selectedPlace = null;
                // Обновление данных заказа
                OrderFragment.routeChanged = true;
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Восстановление флага запроса разрешения
        if (savedInstanceState != null) {
            // Restores the pending-prompt flag saved in onSaveInstanceState.
            permissionDialogShown = savedInstanceState.getBoolean("location.permission.dialog", false);
        }

        app = (App) getApplication();
        // ---------------------------------------
        index = getIntent().getIntExtra("number", -1);
        // ---------------------------------------
        searchEt = (EditText) findViewById(R.id.search_et);
        houseEt = (EditText) findViewById(R.id.house_et);
        placeEt = (EditText) findViewById(R.id.place_et);
        entranceEt = (EditText) findViewById(R.id.entrance_et);
        commentEt = (EditText) findViewById(R.id.comment_et);
        resultsLv = (ListView) findViewById(R.id.search_lv);
        progressView = findViewById(R.id.search_progress);
        locationIv = findViewById(R.id.search_location_iv);
        // ---------------------------------------
        Button findByLocationBt = (Button) findViewById(R.id.search_find_bt);
        Button findInMapBt = (Button) findViewById(R.id.search_map_bt);
        Button cancelBt = (Button) findViewById(R.id.search_cancel_bt);
        Button saveBt = (Button) findViewById(R.id.search_save_bt);
        // ---------------------------------------
        findByLocationBt.setOnClickListener(this);
        findInMapBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        saveBt.setOnClickListener(this);
        locationIv.setOnClickListener(this);
        // Комментарий к заказу
        commentEt.setText(OrderFragment.orderComment);
        // ---------------------------------------
        nameWatcher = new SearchTextWatcher(this);
        addressWatcher = new AddressTextWatcher(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Выбор улицы из списка, проверка на улицу (иначе объект)
        for (Map.Entry<String, String> item : objectResults.get(position).entrySet()) {
            String name = item.getKey();
            streetMode = item.getValue().equals(app.getString(R.string.search_street));
            // Изменение поля адреса, обновление формы
            searchEt.removeTextChangedListener(nameWatcher);
            searchEt.setText(name);
            searchEt.setSelection(name.length());
            searchEt.addTextChangedListener(nameWatcher);
        }
        // Убрать результат поиска
        resultsLv.setAdapter(null);
        // Обновить вид активити
        updateViews();
        // Скрыть клавиатуру
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_item_clear:
                // The watchers stay attached here, so these clears reach them like typed edits.
                searchEt.getText().clear();
                houseEt.getText().clear();
                entranceEt.getText().clear();
                placeEt.getText().clear();
                commentEt.getText().clear();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10:
                // Cleared first so a later tap can ask again after a denial. Only the first result
                // is checked, which is coarse location in the order requested.
                permissionDialogShown = false;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    onLocationPermitted();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a selection stored while away is loaded into the
        // form.
        loadSelectedPlace();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("location.permission.dialog", permissionDialogShown);
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.flurry.android.FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        com.flurry.android.FlurryAgent.onEndSession(this);
        // Disconnecting here is why connectLocationClient reconnects an existing client.
        if (apiClient != null)
            apiClient.disconnect();
    }
}
