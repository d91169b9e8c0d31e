/*
 * Drives the contextual action bar for multi-selecting saved route templates. Checking items
 * toggles them in the adapter and updates the title count. The delete action removes the checked
 * templates from both the backing list and the adapter, writes the remaining templates to a
 * private file for this user and city as a serialized TemplateTabModel, and closes the action
 * mode. Closing the mode clears the adapter's selection.
 */
package com.renrerex.main;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renrerex.R;
import com.renrerex.models.TemplateModel;
import com.renrerex.models.TemplateTabModel;
import com.renrerex.view.CheckableListAdapter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

class TemplateChoiceModeListener implements AbsListView.MultiChoiceModeListener {
    
    private final OrderFragment owner;
    private final ListView listView;
    private final CheckableListAdapter adapter;
    /**
     * Raw list of TemplateModel objects; after a deletion, its order is the order saved to disk.
     */
    private final List selectedList;
    private final TemplateTabModel tabModel;
    
    TemplateChoiceModeListener(OrderFragment owner, ListView listView, CheckableListAdapter adapter,
            List selectedList, TemplateTabModel tabModel) {
        this.owner = owner;
        this.listView = listView;
        this.adapter = adapter;
        this.selectedList = selectedList;
        this.tabModel = tabModel;
    }
    
    @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean b = false;
        switch (item.getItemId()) {
            case R.id.delete:
                // Selection is read from the adapter, which tracks it through toggleSelection, and
                // not from the ListView.
                SparseBooleanArray sb = adapter.getSelectedIds();
                // Loop over the SparseBooleanArray backwards, as you delete items
                // if you don't do this, the item positions change and you'll delete the wrong objects
                for (int i = sb.size() - 1; i >= 0; i--) {
                    // Keys are list positions and entries holding false are skipped, so only
                    // positions still selected are deleted.
                    if (sb.valueAt(i)) {
                        // get the selected item
                        TemplateModel templateModel = (TemplateModel) adapter.getItem(sb.keyAt(i));
                        // remove it locally
                        selectedList.remove(templateModel);
                        // remove it from the adapter
                        adapter.removeItem(templateModel);
                    }
                }
                // Save new tabModel
                try {
                    // The remaining templates are copied into an array because TemplateTabModel
                    // takes them as an array.
                    TemplateModel[] templateModels = new TemplateModel[selectedList.size()];
                    for (int i = 0; i < templateModels.length; i++) {
                        TemplateModel model = (TemplateModel) selectedList.get(i);
                        templateModels[i] = model;
                    }
                    tabModel.setTemplateModels(templateModels);
                    
                    // The file name is the user name followed by the city's entry in
                    // city_templates_file, chosen by the profile's city, which must be a valid
                    // index into that array.
                    final FileOutputStream fos = owner.getContext()
                            .openFileOutput(owner.app.profile.getUserName() + owner.getResources()
                                            .getStringArray(R.array.city_templates_file)[owner.app.profile.getCity()],
                                    Context.MODE_PRIVATE);
                    // Closing the object stream flushes it; if writing fails, the error is printed
                    // and the in-memory deletion still stands.
                    ObjectOutputStream os = new ObjectOutputStream(fos);
                    os.writeObject(tabModel);
                    os.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Close CAB
                mode.finish();
                // Deleting the last template sends broadcast action 8, the same action sent when a
                // template is picked.
                if (adapter.getItems().size() == 0) {
                    owner.sendBroadcastAction(8);
                }
                b = true;
                break;
        }
        return b;
    }
    
    @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_list_view, menu);
        return true;
    }
    
    @Override public void onDestroyActionMode(ActionMode mode) {
        adapter.clearSelection();
    }
    
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
            boolean checked) {
        // The count comes from the ListView and already includes this change; for example,
        // checking a third item shows "3 Selected".
        int selectCount = listView.getCheckedItemCount();
        mode.setTitle(selectCount + " Selected");
        adapter.toggleSelection(position);
    }
    
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu did not change.
        return false;
    }
}
