/*
 * Loads a tapped route template into OrderFragment's static route lists, sets the pending tab to
 * 1, marks the route as changed and sends broadcast action 8.
 */
package com.renrerex.main;

import android.view.View;
import android.widget.AdapterView;

import com.renrerex.models.RoutePlace;
import com.renrerex.models.TemplateModel;
import com.renrerex.models.TemplateTabModel;

import org.json.JSONArray;
import org.json.JSONException;

class TemplateItemClickListener implements AdapterView.OnItemClickListener {
    
    private final OrderFragment owner;
    private final TemplateTabModel tabModel;
    
    TemplateItemClickListener(OrderFragment owner, TemplateTabModel tabModel) {
        this.owner = owner;
        this.tabModel = tabModel;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The row position indexes the template array directly, so the list must show templates in
        // array order.
        TemplateModel tModel = tabModel.getTemplateModels()[position];
        try {
            // Both lists are cleared first, so a malformed route keeps only the stops parsed
            // before the JSON error.
            OrderFragment.routeItems.clear();
            OrderFragment.routePlaces.clear();
            
            JSONArray routeInfo = new JSONArray(tModel != null ? tModel.getRoute() : null);
            for (int i = 0; i < routeInfo.length(); i++) {
                RoutePlace place = new RoutePlace();
                // routeItems keeps the name and number separate, while routePlaces gets a single
                // display label that combines them.
                RoutePlace place2 = new RoutePlace();
                String name = routeInfo.getJSONObject(i).getString("name");
                place.setName(name);
                place2.setName(place.getName());
                String number = routeInfo.getJSONObject(i).getString("number");
                // A number is attached only when the name has no parenthesis and the number is not
                // empty; for example "Main" with "12" is labelled "Main, 12", while "Mall (north)"
                // with "12" stays "Mall (north)".
                if (!name.contains("(") && !number.isEmpty()) {
                    place.setNumber(number);
                    place2.setName(String.format("%s, %s", place.getName(), place.getNumber()));
                }
                OrderFragment.routeItems.add(place);
                OrderFragment.routePlaces.add(place2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OrderFragment.pendingTab = 1;
        OrderFragment.routeChanged = true;
        owner.sendBroadcastAction(8);
    }
}
