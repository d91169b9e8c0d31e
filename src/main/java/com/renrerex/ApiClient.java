/*
 * Sends the app's taxi-service requests to a per-city server: address and location search, cost
 * quotes, placing, polling and cancelling orders, sign-in, sign-up, confirmation codes, passwords,
 * profile, history and bonus reports. Each public method opens an HttpURLConnection on a URL built
 * from a string resource and the profile's city, sets the same timeouts and JSON headers, and for
 * POST and most PUT calls fills a JSONObject body from its arguments and the profile. It then
 * passes the connection, body and an action name to executeRequest, together with a response
 * callback and an error callback that both wrap the caller's callbacks. executeRequest refuses a
 * null connection, checks connectivity and starts a RequestTask. All methods read shared state
 * through the app field: resources, system services and the profile.
 */
package com.renrerex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.renrerex.main.OrderFragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Source of system services, string and array resources, and the profile that every request
     * reads: city index, auth token, order uid and ordering options.
     */
    final App app;

    public ApiClient(App app) {
        this.app = app;
    }

    /**
     * Runs the error callback at once on the caller's thread; the callback must not be null.
     */
    void notifyError(Callback<Exception> errorCallback, Exception exception) {
        errorCallback.run(exception);
    }

    private void executeRequest(String action, JSONObject data, HttpURLConnection con,
                                Callback<JSONObject> successCallback, Callback<Exception> errorCallback) {
        AsyncTask<Void, Void, String> task = null;
        // The connectivity check runs before the task is created, so nothing is queued while
        // offline.
        ConnectivityManager connMgr = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null connection means the caller's try block failed before or while opening it, for
        // example on a bad city index or a null query. That failure is reported here as an
        // IOException with the bad-network message instead of being started.
        if (con == null) {
            notifyError(errorCallback, new IOException(app.getString(R.string.dlg_badNet_msg)));
            return;
        }
        // getActiveNetworkInfo returns null when there is no active network, so both the null test
        // and isConnected must pass before the request starts.
        if (networkInfo != null && networkInfo.isConnected()) {
            con.getRequestProperties();
            // RequestTask gets the body, the configured connection, the action name and both
            // callbacks; this method never reads the response itself.
            task = new RequestTask(this, data, con, action, successCallback, errorCallback);
            try {
                // AsyncTask.execute must be called on the main thread and throws
                // IllegalStateException if a task is run twice; such exceptions are only printed,
                // so neither callback runs.
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, only a long toast is shown and neither callback is invoked.
            Toast.makeText(app.getApplicationContext(), R.string.dlg_noNet_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reverse geo lookup: the coordinates become query parameters, so 50.45, 30.52 gives
     * "?lat=50.45&lng=30.52" on the city's geo-search URL.
     */
    public void searchByLocation(LatLng latLng, final Callback<JSONObject> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        try {
            Double lat = latLng.latitude;
            Double lng = latLng.longitude;
            String urlParameters = String.format("lat=%s&lng=%s", URLEncoder.encode(lat.toString(), "UTF-8"), URLEncoder.encode(lng.toString(), "UTF-8"));
            // The city base address is the city_ip entry at the profile's city index, substituted
            // into the url_geo_search format. An index outside the array throws inside the try,
            // leaving con null, so executeRequest reports the bad-network error.
            URL url = new URL(app.getString(R.string.url_geo_search, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]) + "?" + urlParameters);
            con = (HttpURLConnection) url.openConnection();
            // Waits up to 15 s to connect and 10 s for each read; every request in this class uses
            // the same pair.
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setDoOutput(false);
            con.setRequestProperty("Accept", "application/json");
            // The profile's stored token is sent as-is after "Basic "; no encoding of credentials
            // happens here.
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GET with no body; the response goes to JsonResponseCallback and failures to
        // ErrorForwardCallback3, both built around the caller's error callback.
        executeRequest("geoDataSearchByLocation", null, con, new JsonResponseCallback(this, errorCallback, searchCallback)
                , new ErrorForwardCallback3(this, errorCallback));
    }

    /**
     * Polls the order being dispatched, identified by the uid kept in the profile rather than by
     * an argument.
     */
    public void getOrderStatus(final Callback<JSONObject> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        try {
            // The uid follows a "/", giving base/uid; a null uid becomes the text "null" through
            // string concatenation.
            URL url = new URL(app.getString(R.string.url_order, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]) + "/" + app.profile.getDispatchingOrderUid());
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setDoOutput(false);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
        } catch (Exception e) {
            e.printStackTrace();
        }
        executeRequest("getStatus", null, con, new StatusCheckCallback(this, errorCallback, searchCallback)
                , new ErrorForwardCallback7(this, errorCallback));
    }

    /**
     * Posts the ordering options to the cost endpoint to get a price quote. The body matches
     * makeOrder's except for the registration token, sub-card, comment, tips and bonus fields.
     */
    public void getCost(Boolean reservation, String requiredTime, String route, String TOaddressEntrance, final Callback<JSONObject> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        JSONObject data = new JSONObject();
        try {
            URL url = new URL(app.getString(R.string.url_get_cost, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]));
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
            // Only getCost, makeOrder, signIn and changePassword send the app-id header.
            con.setRequestProperty("X-WO-API-APP-ID", app.getString(R.string.order_app_id));

            data.put("user_full_name", app.profile.getUserFullName());
            data.put("user_phone", app.profile.getPhoneNumber());
            data.put("reservation", reservation);
            // reservation is unboxed here, so a null Boolean throws NullPointerException inside
            // the try; required_time is sent only for reservations.
            if (reservation) {
                data.put("required_time", requiredTime);
            }
            // Tariff 1, 2 or 3 adds exactly one of minibus, wagon or premium as the string "true";
            // any other value adds no tariff key.
            switch (app.profile.getTariff()) {
                case 1: {
                    data.put("minibus", "true");
                    break;
                }
                case 2: {
                    data.put("wagon", "true");
                    break;
                }
                case 3: {
                    data.put("premium", "true");
                    break;
                }
            }
            // The option flags are sent as their toString text, not as JSON booleans.
            data.put("baggage", app.profile.getBaggage().toString());
            data.put("animal", app.profile.getAnimal().toString());
            data.put("conditioner", app.profile.getConditioner().toString());
            data.put("courier_delivery", app.profile.getCourier().toString());
            data.put("terminal", app.profile.getTerminal().toString());
            data.put("receipt", app.profile.getReceipt().toString());
            // route must be JSON array text. Malformed text throws JSONException here, which stops
            // the body before taxiColumnId and payment_type are added.
            data.put("route", new JSONArray(route));
            if (TOaddressEntrance != null) {
                data.put("route_address_entrance_from", TOaddressEntrance);
            }
            // city_taxiColumnId is read at the same city index as city_ip, so the two arrays must
            // line up entry for entry.
            data.put("taxiColumnId", app.getResources().getStringArray(R.array.city_taxiColumnId)[app.profile.getCity()]);
            // Pay methods 0 and 1 both map to payment_type 0 and method 2 maps to 1; any other
            // method sends no payment_type.
            if (app.profile.getPayMethod() == 0 || app.profile.getPayMethod() == 1) {
                data.put("payment_type", 0);
            } else if (app.profile.getPayMethod() == 2)
                data.put("payment_type", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // JsonObjectCallback handles the quote response and ErrorForwardCallback5 handles
        // failures.
        executeRequest("getCost", data, con, new JsonObjectCallback(this, errorCallback, searchCallback)
                , new ErrorForwardCallback5(this, errorCallback));
    }

    /**
     * Places an order: it sends getCost's option fields plus the push registration token,
     * sub-card, optional comment, tips and, for pay method 1, bonuses.
     */
    public void makeOrder(Boolean reservation, String requiredTime, String comment, String route, String TOaddressEntrance, final Callback<JSONObject> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        JSONObject data = new JSONObject();
        try {
            URL url = new URL(app.getString(R.string.url_order, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]));
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
            con.setRequestProperty("X-WO-API-APP-ID", app.getString(R.string.order_app_id));

            data.put("app_registration_token", app.profile.getGcmToken());
            data.put("user_full_name", app.profile.getUserFullName());
            data.put("user_phone", app.profile.getPhoneNumber());
            data.put("client_sub_card", app.profile.getSubCards());
            data.put("reservation", reservation);
            if (reservation) {
                data.put("required_time", requiredTime);
            }
            // The comment key is left out when comment is null; for pay method 1 it is rewritten
            // further down.
            if (comment != null) {
                data.put("comment", comment);
            }
            switch (app.profile.getTariff()) {
                case 1: {
                    data.put("minibus", "true");
                    break;
                }
                case 2: {
                    data.put("wagon", "true");
                    break;
                }
                case 3: {
                    data.put("premium", "true");
                    break;
                }
            }
            data.put("baggage", app.profile.getBaggage().toString());
            data.put("animal", app.profile.getAnimal().toString());
            data.put("conditioner", app.profile.getConditioner().toString());
            data.put("courier_delivery", app.profile.getCourier().toString());
            data.put("terminal", app.profile.getTerminal().toString());
            data.put("receipt", app.profile.getReceipt().toString());
            data.put("route", new JSONArray(route));
            if (TOaddressEntrance != null) {
                data.put("route_address_entrance_from", TOaddressEntrance);
            }
            data.put("client_sub_card", app.profile.getSubCards());
            // add_cost is sent only for a positive tip sum; zero or negative sums send nothing.
            if (app.profile.getTipsSum() > 0) {
                data.put("add_cost", app.profile.getTipsSum());
            }
            // For pay method 1 the amount is the text of OrderFragment.costText before its first
            // space: "85 abc" gives "85", then 85.0. With no space, indexOf returns -1 and
            // substring throws. A non-numeric prefix makes Double.valueOf throw
            // NumberFormatException. Both end in the catch below, which stops the order. Other pay
            // methods parse "0".
            String bonuses = app.profile.getPayMethod() != 1 ? "0" : OrderFragment.costText.substring(0, OrderFragment.costText.indexOf(" "));
            Double payBonuses = Double.valueOf(bonuses);
            if (app.profile.getPayMethod() == 1) {
                data.put("pay_bonuses", payBonuses);
                // The comment is replaced with the fixed prefix "БЕЗНАЛ " followed by the caller's
                // comment, or nothing when that is null.
                data.put("comment", "БЕЗНАЛ " + (comment != null ? comment : ""));
            }
            data.put("taxiColumnId", app.getResources().getStringArray(R.array.city_taxiColumnId)[app.profile.getCity()]);
            if (app.profile.getPayMethod() == 0 || app.profile.getPayMethod() == 1) {
                data.put("payment_type", 0);
            } else if (app.profile.getPayMethod() == 2) {
                data.put("payment_type", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other builders, a failure here is reported through ErrorForwardCallback6
            // and the method returns, so a half-built order body is never sent.
            notifyError(new ErrorForwardCallback6(this, errorCallback), e);
            return;
        }
        // JsonPassCallback receives the order response and ErrorForwardCallback6 handles request
        // failures.
        executeRequest("order", data, con, new JsonPassCallback(this, errorCallback, searchCallback)
                , new ErrorForwardCallback6(this, errorCallback));
    }

    /**
     * Forward address search: the free-text query is form-encoded, so "Main St 5" becomes
     * "q=Main+St+5" on the same geo-search URL used by searchByLocation.
     */
    public void searchAddress(String query, final Callback<ArrayList<LinkedHashMap<String, String>>> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection tempCon = null;

        try {
            // A null query makes URLEncoder throw, which leaves tempCon null and leads to the
            // bad-network error.
            String urlParameters = String.format("q=%s", URLEncoder.encode(query, "UTF-8"));
            URL url = new URL(app.getString(R.string.url_geo_search, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]) + "?" + urlParameters);
            tempCon = (HttpURLConnection) url.openConnection();
            tempCon.setReadTimeout(10000);
            tempCon.setConnectTimeout(15000);
            tempCon.setRequestMethod("GET");
            tempCon.setDoInput(true);
            tempCon.setDoOutput(false);
            tempCon.setRequestProperty("Accept", "application/json");
            tempCon.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            tempCon.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GeoSearchCallback turns the response into the list of ordered string maps the caller
        // expects.
        executeRequest("geoDataSearch", null, tempCon, new GeoSearchCallback(this, errorCallback, searchCallback)
                , new ErrorForwardCallback2(this, errorCallback));
    }

    /**
     * The caller supplies the full URL instead of the city resource. Only IOException and
     * JSONException are caught here; a bad or null URL raises MalformedURLException, an
     * IOException, and leaves con null.
     */
    public void requestConfirmCode(String sURL, String phone, final Callback<Boolean> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        JSONObject data = new JSONObject();
        try {
            URL url = new URL(sURL);
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // An auth token is sent even though this request only carries a phone number.
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));

            data.put("phone", phone);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // MessageCallback reports a non-null Message as an error and otherwise reports true.
        executeRequest("getConfirmCode", data, con, new MessageCallback(this, errorCallback, searchCallback)
                , new ErrorForwardCallback4(this, errorCallback));
    }

    /**
     * Verifies a code sent to the phone. The URL comes from the caller and, unlike
     * requestConfirmCode, no Authorization header is sent.
     */
    public void checkConfirmCode(String sURL, String phone, String confirmCode, final Callback<Boolean> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        JSONObject data = new JSONObject();
        try {
            URL url = new URL(sURL);
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));

            data.put("phone", phone);
            data.put("confirm_code", confirmCode);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // ConfirmCodeCallback reads the verification result and ExceptionBridge handles request
        // failures.
        executeRequest("checkConfirmCode", data, con, new ConfirmCodeCallback(this, errorCallback, searchCallback)
                , new ExceptionBridge(this, errorCallback));
    }

    /**
     * Registers an account with no Authorization header. Both password entries are sent as given;
     * this method does not compare them.
     */
    public void signUp(String firstName, String phone, String confirmCode, String password, String password2, final Callback<Boolean> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        JSONObject data = new JSONObject();
        try {
            URL url = new URL(app.getString(R.string.url_sing_up, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]));
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));

            data.put("phone", phone);
            data.put("confirm_code", confirmCode);
            data.put("password", password);
            data.put("confirm_password", password2);
            data.put("user_first_name", firstName);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // SuccessCallback reads the sign-up result and ExceptionForwarder handles request
        // failures.
        executeRequest("signUp", data, con, new SuccessCallback(this, errorCallback, searchCallback)
                , new ExceptionForwarder(this, errorCallback));
    }

    /**
     * Cancels the order whose uid is stored in the profile.
     */
    public void cancelOrder(final Callback<JSONObject> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        try {
            // The uid is appended straight after the url_cancel_order text with no separator,
            // unlike getOrderStatus, which inserts "/".
            URL url = new URL(app.getString(R.string.url_cancel_order, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]) + app.profile.getDispatchingOrderUid());
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("PUT");
            con.setDoInput(true);
            // Output is enabled, but no body is built: data stays null.
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // JsonForwardCallback gets the cancel response and ErrorForwardCallback8 handles failures.
        executeRequest("cancelOrder", null, con, new JsonForwardCallback(this, errorCallback, searchCallback)
                , new ErrorForwardCallback8(this, errorCallback));
    }

    /**
     * query is appended after "?" unencoded, so the caller must pass ready query text such as
     * "page=1&size=20".
     */
    public void getHistory(String query, final Callback<ArrayList<JSONObject>> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(app.getString(R.string.url_history, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]) + "?" + query);
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setDoOutput(false);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // HistoryListCallback turns the response into a list of JSON objects.
        executeRequest("getHistory", null, con, new HistoryListCallback(this, errorCallback, searchCallback)
                , new ErrorForwardCallback9(this, errorCallback));
    }

    /**
     * The phone number is sent under the "login" key. No Authorization header is set, but the
     * app-id header is.
     */
    public void signIn(String phone, String password, final Callback<JSONObject> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        JSONObject data = new JSONObject();
        try {
            URL url = new URL(app.getString(R.string.url_sing_in, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]));
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
            con.setRequestProperty("X-WO-API-APP-ID", app.getString(R.string.order_app_id));

            data.put("login", phone);
            data.put("password", password);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // ObjectCallback receives the sign-in response and ErrorCallback turns failures into text.
        executeRequest("signIn", data, con, new ObjectCallback(this, errorCallback, searchCallback)
                , new ErrorCallback(this, errorCallback));
    }

    /**
     * newPassword fills both password and confirm_password, so the two always match in this
     * request.
     */
    public void restorePassword(String phone, String confirmCode, String newPassword, final Callback<Boolean> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        JSONObject data = new JSONObject();
        try {
            URL url = new URL(app.getString(R.string.url_pass_restore, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]));
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));

            data.put("phone", phone);
            data.put("confirm_code", confirmCode);
            data.put("password", newPassword);
            data.put("confirm_password", newPassword);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // SuccessFlagCallback reads the result and ExceptionHandler handles request failures.
        executeRequest("passRestore", data, con, new SuccessFlagCallback(this, errorCallback, searchCallback)
                , new ExceptionHandler(this, errorCallback));
    }

    /**
     * GET on url_profile; updateProfile sends a PUT to the same URL.
     */
    public void getProfile(final Callback<JSONObject> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(app.getString(R.string.url_profile, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]));
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setDoOutput(false);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // CompositeResponseCallback receives the profile and ExceptionNotifier handles request
        // failures.
        executeRequest("getProfile", null, con, new CompositeResponseCallback(this, errorCallback, searchCallback)
                , new ExceptionNotifier(this, errorCallback));
    }

    /**
     * PUT of the new phone with the code that confirms it.
     */
    public void changePhone(String phone, String confirmCode, final Callback<Boolean> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        JSONObject data = new JSONObject();
        try {
            URL url = new URL(app.getString(R.string.url_change_phone, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]));
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("PUT");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));

            data.put("phone", phone);
            data.put("confirm_code", confirmCode);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // BooleanResponseCallback reads the result and ErrorForwardCallback handles request
        // failures.
        executeRequest("changePhone", data, con, new BooleanResponseCallback(this, errorCallback, searchCallback)
                , new ErrorForwardCallback(this, errorCallback));
    }

    /**
     * The success callback takes a String, not a Boolean, because ValidationCallback reports
     * success with a string.
     */
    public void changePassword(String oldPassword, String newPassword, String repeatNewPassword, final Callback<String> searchCallback, final Callback<String> errorCallback) {
        HttpURLConnection con = null;
        JSONObject data = new JSONObject();
        try {
            URL url = new URL(app.getString(R.string.url_change_pass, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]));
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("PUT");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
            con.setRequestProperty("X-WO-API-APP-ID", app.getString(R.string.order_app_id));

            data.put("oldPassword", oldPassword);
            data.put("newPassword", newPassword);
            data.put("repeatNewPassword", repeatNewPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ValidationCallback turns ModelState validation errors into one message;
        // ExceptionCallback handles request failures.
        executeRequest("changePass", data, con, new ValidationCallback(this, errorCallback, searchCallback)
                , new ExceptionCallback(this, errorCallback));
    }

    /**
     * GET of the bonus report; ItemsCallback turns the response into a list of JSON objects.
     */
    public void getBonusReport(Callback<ArrayList<JSONObject>> searchCallback, Callback<String> errorCallback) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(app.getString(R.string.url_bonus_report, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]));
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setDoOutput(false);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));
        } catch (Exception e) {
            e.printStackTrace();
        }
        executeRequest("getBonus", null, con, new ItemsCallback(this, errorCallback, searchCallback)
                , new ExceptionRelay(this, errorCallback));
    }

    /**
     * PUT of the three name parts to the profile URL.
     */
    public void updateProfile(String firstName, String middleName, String lastName, Callback<JSONObject> searchCallback, Callback<String> errorCallback) {
        HttpURLConnection con = null;
        JSONObject data = new JSONObject();
        try {
            URL url = new URL(app.getString(R.string.url_profile, app.getResources().getStringArray(R.array.city_ip)[app.profile.getCity()]));
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("PUT");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Authorization", "Basic " + app.profile.getCurrentAuthToken());
            con.setRequestProperty("Accept-Language", app.getString(R.string.order_Accept_Language));

            // org.json's put removes the key for a null value, so a null name part is simply left
            // out of the body.
            data.put("user_first_name", firstName);
            data.put("user_middle_name", middleName);
            data.put("user_last_name", lastName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PassthroughCallback receives the response and ExceptionSink handles failures.
        executeRequest("updateProfile", data, con, new PassthroughCallback(this, errorCallback, searchCallback)
                , new ExceptionSink(this, errorCallback));
    }
}
