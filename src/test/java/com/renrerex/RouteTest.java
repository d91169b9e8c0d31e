/*
 * Robolectric tests of building a taxi route: search by street or place, "find me" from a
 * simulated GPS fix, picking on the map, and adding, removing and editing points on the order tab.
 * The route is kept in static fields of OrderFragment and SearchActivity that the activities
 * share, so the @Before method empties them and stores guest credentials and location permissions.
 * Each started activity is built by hand from the recorded intent, whose "number" extra is the
 * 0-based index of the route point being edited. The main screen is held in a controller so
 * backToMain can take it through the callbacks of a return from another screen.
 */
package com.renrerex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.MapFragment;
import com.renrerex.activities.MainActivity;
import com.renrerex.activities.MapActivity;
import com.renrerex.activities.SearchActivity;
import com.renrerex.dialogs.ConfirmDialog;
import com.renrerex.main.OrderFragment;
import com.renrerex.models.RoutePlace;
import com.renrerex.models.RoutePlaceLocation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RouteTest extends AppTestCase
{
    /**
     * Set by startMain; backToMain relies on it, so startMain must come first in a test.
     */
    ActivityController<MainActivity> main;

    /**
     * OrderFragment.routeItems, routePlaces, orderComment, pendingTab and
     * SearchActivity.selectedLocation are static and shared with the activities, so they are reset
     * here to keep one test's route out of the next.
     */
    @Before
    public void guest()
    {
        OrderFragment.routeItems.clear();
        OrderFragment.routePlaces.clear();
        OrderFragment.orderComment = null;
        OrderFragment.pendingTab = -1;
        SearchActivity.selectedLocation = null;
        app.profile.setUserName("guest");
        app.profile.setAuthToken(App.encodeCredentials("guest", "guest"));
        // Both location permissions are granted so the screens can ask for a position, which
        // locate later delivers.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private Activity startMain()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks setup posted to the main looper, so the order tab has drawn the route
        // before the test reads it.
        idle();
        return main.get();
    }

    private void backToMain()
    {
        // pause, stop, restart and resume is the path of a screen coming back to the front after a
        // started activity finishes. The idle that follows runs whatever those callbacks posted.
        main.pause().stop().restart().resume();
        idle();
    }

    private static void idle()
    {
        // Runs only the tasks already queued on the main looper; work done off that thread is left
        // to waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<SearchActivity> search(int number)
    {
        // The number is the route slot to edit: 0 is the departure, and 4 is the fifth point.
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("number", number)).setup();
    }

    private static void pick(SearchActivity search, String typed)
    {
        type(search, R.id.search_et, typed);
        ListView results = search.findViewById(R.id.search_lv);
        // Results come in later, so the first row is clicked only once the list has an adapter.
        waitFor(() -> results.getAdapter() != null);
        shadowOf(results).performItemClick(0);
    }

    /**
     * Unlike a wait, the intent is read right after the click, so the click must start the
     * activity at once. A missing "number" extra reads as -1 and fails the check.
     */
    private <T extends Activity> T next(Activity from, int button, Class<T> type, int number)
    {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(number, intent.getIntExtra("number", -1));
        return Robolectric.buildActivity(type, intent).setup().get();
    }



    private static boolean shown(Activity activity, int id)
    {
        View view = activity.findViewById(id);
        // Null-safe for an id this layout lacks; isShown is false when the view or any parent is
        // hidden.
        return view != null && view.isShown();
    }

    private void locate(double lat, double lng)
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix is stamped with the current time. simulateLocation stores it as the last known
        // location and passes it to the registered listeners.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static RoutePlace place(String name, String number)
    {
        RoutePlace place = new RoutePlace();
        place.setName(name);
        place.setNumber(number);
        return place;
    }

    private static void addPoint(String street, String house)
    {
        // Each point goes into two parallel lists: "Mill Lane", "2" is stored as item ("Mill
        // Lane", "2") and as place ("Mill Lane, 2", null).
        OrderFragment.routeItems.add(place(street, house));
        OrderFragment.routePlaces.add(place(street + ", " + house, null));
    }

    // A typed street picked from the results, then house, entrance and comment; a missing house is refused.
    @Test
    public void searchStreetHouseEntranceAndComment()
    {
        Activity order = startMain();
        // The departure button opens the search for slot 0.
        SearchActivity search = next(order, R.id.order_departure_bt, SearchActivity.class, 0);
        // "harb" brings up Harbour Street as the first result, which fills the search field.
        pick(search, "harb");
        assertEquals("Harbour Street", text(search, R.id.search_et));
        search.findViewById(R.id.search_save_bt).performClick();
        // With no house, saving only shows a toast and the screen stays open.
        assertEquals(search.getString(R.string.search_empty_house), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        type(search, R.id.house_et, "5");
        type(search, R.id.entrance_et, "2");
        type(search, R.id.comment_et, "Ring");
        search.findViewById(R.id.search_save_bt).performClick();
        assertTrue(search.isFinishing());
        backToMain();
        // The departure label is "street, house", then the entrance on a second line.
        assertEquals("Harbour Street, 5\n2", text(main.get(), R.id.order_departure_bt));
        assertEquals(order.getString(R.string.order_comment, "Ring"), text(main.get(), R.id.order_comment_tv));
    }

    // The add and remove buttons of the order tab; with five points no add button is left.
    @Test
    public void addAndRemovePointsUpToFive()
    {
        addPoint("Harbour Street", "1");
        addPoint("Mill Lane", "2");
        addPoint("North Avenue", "1");
        addPoint("Elm Street", "2");
        // Four points already exist when the main screen starts, so its fifth row is still hidden.
        Activity order = startMain();
        assertFalse(shown(order, R.id.order_fifth_tr));
        // The add button under the fourth point opens slot 4, the fifth point.
        SearchActivity search = next(order, R.id.order_add_fourth_bt, SearchActivity.class, 4);
        // A street typed in full with no result picked is also accepted once a house is given.
        type(search, R.id.search_et, "Lighthouse Road");
        type(search, R.id.house_et, "3");
        search.findViewById(R.id.search_save_bt).performClick();
        backToMain();
        order = main.get();
        assertEquals("Lighthouse Road, 3", text(order, R.id.order_fifth_bt));
        // With five points, none of the add buttons is left.
        assertFalse(shown(order, R.id.order_add_third_bt) || shown(order, R.id.order_add_fourth_bt) || shown(order, R.id.order_add_fifth_bt));
        order.findViewById(R.id.order_del_fifth_bt).performClick();
        idle();
        // After the fifth is removed, the second point's button takes out Mill Lane: [Harbour,
        // Mill, North, Elm] becomes [Harbour, North, Elm], so the count is 3 and North Avenue
        // moves up to the second row.
        order.findViewById(R.id.order_action_second_bt).performClick();
        idle();
        assertEquals(3, OrderFragment.routeItems.size());
        assertEquals("North Avenue, 1", text(main.get(), R.id.order_second_bt));
        assertTrue(shown(main.get(), R.id.order_add_third_bt));
    }

    // "Find me": the nearest addresses to the location, one picked into the form.
    @Test
    public void findMe()
    {
        // The search runs on its own, without the main screen, editing slot 0.
        ActivityController<SearchActivity> controller = search(0);
        SearchActivity search = controller.get();
        search.findViewById(R.id.search_find_bt).performClick();
        // Running the looper after the click lets the search start listening before the fix
        // arrives.
        idle();
        locate(55.75, 37.604);
        idle();
        // The addresses near the fix are shown in a list inside the "search.find.me" dialog.
        ConfirmDialog dialog = (ConfirmDialog) search.getSupportFragmentManager().findFragmentByTag("search.find.me");
        ListView list = dialog.getDialog().findViewById(R.id.dlg_lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Harbour Street, 5", list.getAdapter().getItem(0));
        // Picking an address splits it into the street field and the house field.
        shadowOf(list).performItemClick(0);
        assertEquals("Harbour Street", text(search, R.id.search_et));
        assertEquals("5", text(search, R.id.house_et));
        // After the activity is stopped and started again, a second "find me" must show a new
        // dialog fragment, not the same one.
        controller.pause().stop().restart().start().resume();
        search.findViewById(R.id.search_find_bt).performClick();
        idle();
        locate(55.75, 37.604);
        idle();
        assertNotSame(dialog, search.getSupportFragmentManager().findFragmentByTag("search.find.me"));
    }

    // A tap on the map lists the places near the camera; the chosen one comes back to the route.
    @Test
    public void pickOnMap()
    {
        // One point already exists, so search(1) edits the second slot, and the map gets that same
        // number.
        addPoint("Harbour Street", "1");
        ActivityController<SearchActivity> controller = search(1);
        SearchActivity search = controller.get();
        MapActivity map = next(search, R.id.search_map_bt, MapActivity.class, 1);
        // The search is paused as it would be behind the map, and is resumed below to take the
        // map's choice.
        controller.pause();
        idle();
        locate(55.754, 37.6031);
        ListView places = map.findViewById(R.id.map_place_list);
        waitFor(() -> places.getAdapter() != null);
        // The first adapter comes from the location fix; a tap on the map must replace it with a
        // new one, checked by reference.
        Object nearLocation = places.getAdapter();
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getView().performClick();
        waitFor(() -> places.getAdapter() != nearLocation);
        assertEquals("Mill Lane, 4", text(map, R.id.map_place_tv));
        map.findViewById(R.id.map_save_bt).performClick();
        assertTrue(map.isFinishing());
        controller.resume();
        assertEquals("Mill Lane", text(search, R.id.search_et));
        assertEquals("4", text(search, R.id.house_et));
        search.findViewById(R.id.search_save_bt).performClick();
        // The map's choice is saved in slot 1 with coordinates, so that item is a
        // RoutePlaceLocation whose latitude is not 0.
        assertEquals("Mill Lane, 4", OrderFragment.routePlaces.get(1).getName());
        assertNotEquals(0, ((RoutePlaceLocation) OrderFragment.routeItems.get(1)).getLat(), 0);
    }

    // An empty route takes the address at the last known location as its departure.
    @Test
    public void departureFromCurrentLocation()
    {
        // The fix comes before the main screen starts, so an empty route takes the address found
        // there as its departure.
        locate(55.75, 37.604);
        startMain();
        waitFor(() -> text(main.get(), R.id.order_departure_bt).equals("Harbour Street, 5"));
        assertEquals(1, OrderFragment.routeItems.size());
    }

    // A place (not a street) is saved without a house; opening a point edits it in place.
    @Test
    public void placeNeedsNoHouseAndPointIsEdited()
    {
        SearchActivity search = search(0).get();
        pick(search, "airport");
        // A place result hides the street section with house and entrance, so saving needs no
        // house.
        assertFalse(shown(search, R.id.street_rl));
        search.findViewById(R.id.search_save_bt).performClick();
        assertTrue(search.isFinishing());
        // A new search for slot 0 opens already filled with the saved place, which shows the point
        // is edited and not added.
        search = search(0).get();
        assertEquals("Airport (Lighthouse Road)", text(search, R.id.search_et));
        type(search, R.id.place_et, "Gate 2");
        search.findViewById(R.id.search_save_bt).performClick();
        assertEquals(1, OrderFragment.routeItems.size());
        assertEquals("Airport (Lighthouse Road)", OrderFragment.routePlaces.get(0).getName());
        // The text of the place field becomes the place's number.
        assertEquals("Gate 2", OrderFragment.routePlaces.get(0).getNumber());
    }

    // Far from the town: "find me" and the map find nothing, and the map saves nothing.
    @Test
    public void nothingNearFarFromTown()
    {
        SearchActivity search = search(0).get();
        search.findViewById(R.id.search_find_bt).performClick();
        idle();
        // 50, 30 is far from the town, so "find me" finds nothing.
        locate(50.0, 30.0);
        waitFor(() -> search.getString(R.string.search_find_me_empty).equals(ShadowToast.getTextOfLatestToast()));
        MapActivity map = next(search, R.id.search_map_bt, MapActivity.class, 0);
        map.findViewById(R.id.map_save_bt).performClick();
        // With nothing chosen, saving on the map only shows a toast and the map stays open.
        assertEquals(search.getString(R.string.search_null), ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
        idle();
        // A fix delivered while the map is open, far from the town, gives the bad-territory toast.
        locate(50.0, 30.0);
        waitFor(() -> search.getString(R.string.map_bad_territory).equals(ShadowToast.getTextOfLatestToast()));
    }
}
