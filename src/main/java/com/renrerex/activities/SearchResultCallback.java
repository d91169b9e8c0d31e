/*
 * Shows address search results for a SearchTextWatcher's SearchActivity. An empty list gets a
 * single "nothing found" row with clicks disabled. Otherwise each result entry is split into a
 * street name and an object name. The pairs go into a two-line SimpleAdapter with the activity as
 * the click listener. Both branches hide the progress view, show the location icon and call
 * updateViews.
 */
package com.renrerex.activities;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;

import com.renrerex.Callback;
import com.renrerex.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

class SearchResultCallback implements Callback {
	
	final SearchTextWatcher watcher;
	
	SearchResultCallback(SearchTextWatcher watcher) {
		this.watcher = watcher;
	}
	
	public void onSearchResults(ArrayList<LinkedHashMap<String, String>> results) {
		if (results.isEmpty()) {
			watcher.activity.resultsLv.setOnItemClickListener(null);
        	ArrayList<String> empty = new ArrayList<String>();
        	empty.add(watcher.activity.getString(R.string.search_null));
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(watcher.activity.getBaseContext(),
					android.R.layout.simple_list_item_1,
					empty);
			watcher.activity.resultsLv.setAdapter(adapter);
			watcher.activity.updateViews();
			watcher.activity.progressView.setVisibility(View.GONE);
			watcher.activity.locationIv.setVisibility(View.VISIBLE);
		} else {
        	// A copy of the results is kept in objectResults; the street and object lists are
        	// rebuilt from scratch on every call.
        	watcher.activity.objectResults = new ArrayList<LinkedHashMap<String, String>>(results);
			watcher.activity.streetResults = new ArrayList<LinkedHashMap<String,String>>();
        	watcher.activity.streetNames = new ArrayList<String>();
        	watcher.activity.objectNames = new ArrayList<String>();
        	for (int i = 0; i < results.size(); ++i) {
        		// Each entry maps display text to a type label; entries whose label matches
        		// neither the street nor the object string are skipped.
        		for (Map.Entry<String, String> en : results.get(i).entrySet()) {
        			final String key = en.getKey();
        			final String value = en.getValue();
            		if (value.equals(
            				watcher.activity.app.getString(
            						R.string.search_street))) {
                		// Street entries store the key as the street and the label itself as the
                		// second line.
                		watcher.activity.streetNames.add(key);
                		watcher.activity.objectNames.add(value);
            		} else if (value.equals(
            				watcher.activity.app.getString(
            						R.string.search_object))) {
                		// Object keys split at the first "(": "Main St (Park)" gives street "Main
                		// St " with its trailing space and object "Park". A key without ")" runs
                		// to the end.
                		if (key.contains("(")) {                			
                			watcher.activity.streetNames.add(key.substring(0, key.indexOf("(")));
                			if (key.contains(")")) {
                				watcher.activity.objectNames.add(key.substring(key.indexOf("(")+1, key.indexOf(")")));
                			} else {
                				watcher.activity.objectNames.add(key.substring(key.indexOf("(")+1, key.length()));
                			}
                		} else {
                			watcher.activity.streetNames.add(key);
                			watcher.activity.objectNames.add("");
                		}
            		}
        		}
        	}
        	// Both lists grow by one per accepted entry, so index i pairs a street with its
        	// object.
        	for (int i = 0; i < watcher.activity.streetNames.size(); ++i) {
        		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        		// The "RouterName" and "RouterIP" keys must match the from-array below, which
        		// binds them to textView1 and textView2.
        		map.put("RouterName", watcher.activity.streetNames.get(i));
        		map.put("RouterIP", watcher.activity.objectNames.get(i));
        		watcher.activity.streetResults.add(map);
        	}		            	
			SimpleAdapter adapter = new SimpleAdapter(
					watcher.activity, 
					watcher.activity.streetResults, 
					R.layout.search_list_item, 
					new String[] {
						"RouterName", "RouterIP"
					}, 
					new int[] {
						R.id.textView1, R.id.textView2
					});		            	
			watcher.activity.resultsLv.setAdapter(adapter);		            	
			watcher.activity.progressView.setVisibility(View.GONE);
			watcher.activity.locationIv.setVisibility(View.VISIBLE);
			watcher.activity.resultsLv.setOnItemClickListener(watcher.activity);
			watcher.activity.updateViews();
		}
	}

	@Override
	public void run(Object r) {
		// The cast is unchecked; a list of another element type fails only when entries are read.
		onSearchResults((ArrayList<LinkedHashMap<String, String>>) r);
	}

}
