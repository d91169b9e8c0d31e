/*
 * Appends the order shown in the history detail to the user's saved templates for the current city
 * when the dialog button is pressed. The templates live in a private file named from the user name
 * plus the city's entry in the city_templates_file array. The whole TemplateTabModel is read back
 * with Java serialization, grown by one entry and written out again. On success it sets
 * OrderFragment.pendingTab to 2, shows a confirmation and closes the activity.
 */
package com.renrerex.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.renrerex.R;
import com.renrerex.main.OrderFragment;
import com.renrerex.models.TemplateModel;
import com.renrerex.models.TemplateTabModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class HistoryAddTemplateListener implements DialogInterface.OnClickListener {
    final HistoryDetailActivity activity;

    HistoryAddTemplateListener(HistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            TemplateTabModel model = new TemplateTabModel();
            // The profile's city value indexes the resource array, so it must lie within that
            // array's bounds.
            File file = new File(activity.getBaseContext().getFilesDir(), activity.
                    app.profile.getUserName() + activity.
                    getResources().getStringArray(R.array.city_templates_file)
                    [activity.app.profile.getCity()]);

            // When no file exists yet, the model starts with just this one template.
            if (file.exists()) {
                FileInputStream streamIn = activity.
                        openFileInput(activity.app.profile.getUserName() + activity.
                                getResources().getStringArray(R.array.city_templates_file)
                                [activity.app.profile.getCity()]);
                ObjectInputStream input = new ObjectInputStream(streamIn);
                model = (TemplateTabModel) (input.readObject());
                input.close();
                streamIn.close();

                //add model //
                TemplateModel[] array = model.getTemplateModels();
                // Arrays have a fixed size, so a copy one slot longer is made. For example, 3
                // stored templates give a 4-slot array with the new template at index 3.
                TemplateModel[] list = new TemplateModel[array.length + 1];
                System.arraycopy(array, 0, list, 0, array.length);
                list[array.length] = activity.template;

                model.setTemplateModels(list);
            } else {
                model.setTemplateModels(new TemplateModel[]{activity.template});
            }

            // MODE_PRIVATE replaces the file's contents, which is why the whole model, old
            // templates included, is written back.
            FileOutputStream streamOut = activity.
                    openFileOutput(activity.app.profile.getUserName() + activity.
                            getResources().getStringArray(R.array.city_templates_file)
                            [activity.app.profile.getCity()], Context.MODE_PRIVATE);
            ObjectOutputStream output = new ObjectOutputStream(streamOut);
            output.writeObject(model);
            output.close();
            streamOut.close();
        } catch (IOException | ClassNotFoundException e) {
            // Any read or write failure shows the exception text and returns early, so pendingTab
            // is left unchanged and the activity stays open.
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            return;
        }

        OrderFragment.pendingTab = 2;
        Toast.makeText(activity.getApplicationContext(), activity.
                getString(R.string.history_template_added), Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
