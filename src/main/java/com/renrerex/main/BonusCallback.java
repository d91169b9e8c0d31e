/*
 * Stores the registration bonus from the first entry of a bonus list in the profile and, when the
 * list holds at most one entry, shows a confirmation dialog with the amount.
 */
package com.renrerex.main;

import com.renrerex.Callback;
import com.renrerex.R;
import com.renrerex.dialogs.ConfirmDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

class BonusCallback implements Callback {
    final OrderFragment fragment;

    BonusCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object arg) {
        handleBonus((ArrayList<JSONObject>) arg);
    }

    public void handleBonus(ArrayList<JSONObject> bonusList) {
        // Expects a non-empty list; a missing "change_value" yields NaN.
        float change = (float) bonusList.get(0).optDouble("change_value");
        fragment.app.profile.setRegBonus(change);
        if (bonusList.size() <= 1) {
            // The amount is formatted to one decimal in the default locale, so 2.5 may show as
            // "2.5" or "2,5".
            ConfirmDialog.newInstance(fragment.app.getString(R.string.dlg_reg_bonus_title)
                    , fragment.app.getString(R.string.dlg_reg_bonus,
                            String.format(Locale.getDefault(), "%.1f", fragment.app.profile.getRegBonus()))
                    , fragment.app.getString(R.string.dlg_ok), null)
                    .show(fragment.getFragmentManager(), "user.sign.bonus");
        }
    }
}
