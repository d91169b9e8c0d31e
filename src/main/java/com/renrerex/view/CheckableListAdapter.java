/*
 * List adapter that draws each TemplateModel as its from and to texts and lets rows be marked. The
 * marked positions live in a SparseBooleanArray. toggleSelection and clearSelection change it and
 * ask the list to redraw, and getView paints marked rows light gray.
 */
package com.renrerex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrerex.R;
import com.renrerex.models.TemplateModel;

import java.util.List;

public class CheckableListAdapter extends ArrayAdapter<Object> {
    private final int layoutId;
    private final List<Object> items;
    /**
     * Holds only marked positions, each mapped to true, so its size is the number of marked rows.
     */
    private final SparseBooleanArray selectedIds = new SparseBooleanArray();

    public CheckableListAdapter(Context context, int layoutId, List<Object> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        // Every item must be a TemplateModel, whatever the List<Object> type allows.
        TemplateModel template = (TemplateModel) getItem(position);
        ((TextView) convertView.findViewById(R.id.history_route_from_tv)).setText(template.getRouteFrom());
        ((TextView) convertView.findViewById(R.id.history_route_to_tv)).setText(template.getRouteTo());
        // Set in both cases, because a reused row keeps the color of the row it last showed.
        convertView.setBackgroundColor(selectedIds.get(position) ? Color.LTGRAY : Color.TRANSPARENT);
        return convertView;
    }

    public void toggleSelection(int position) {
        if (selectedIds.get(position)) {
            selectedIds.delete(position);
        } else {
            selectedIds.put(position, true);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return selectedIds;
    }

    public void removeItem(Object item) {
        remove(item);
    }

    public List<Object> getItems() {
        return items;
    }
}
