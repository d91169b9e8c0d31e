/*
 * Order options screen: the user picks a tariff from a radio group, toggles extras and a tip, and
 * Save writes them all into the profile. onCreate fills the controls from the profile and onClick
 * reads them back, so both rely on the same layout rules. Tariff buttons sit at even child
 * indexes. The tip spinner is shifted by one entry when a saved tip is shown. After saving,
 * OrderFragment.routeChanged is set before this screen finishes.
 */
package com.renrerex.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.renrerex.App;
import com.renrerex.R;
import com.renrerex.main.OrderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TariffActivity extends FragmentActivity implements View.OnClickListener {
	
    private App app;
    private CheckBox baggageBox, animalBox, conditionerBox, courierBox, terminalBox, receiptBox, tipsBox;
    Spinner tipsSpinner;
    private RadioGroup tariffGroup;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.save:
            int radioButtonID = tariffGroup.getCheckedRadioButtonId();
            View radioButton = findViewById(radioButtonID);
            // Child index to tariff index: e.g. a checked button at child 4 gives tariff 2.
            int tarIDX = tariffGroup.indexOfChild(radioButton);
            // tariff buttons sit at every second child of the group
            app.profile.setTariff(tarIDX / 2);
            app.profile.setBaggage(Boolean.valueOf(baggageBox.isChecked()));
            app.profile.setAnimal(Boolean.valueOf(animalBox.isChecked()));
            app.profile.setConditioner(Boolean.valueOf(conditionerBox.isChecked()));
            app.profile.setCourier(Boolean.valueOf(courierBox.isChecked()));
            app.profile.setTerminal(Boolean.valueOf(terminalBox.isChecked()));
            app.profile.setReceipt(Boolean.valueOf(receiptBox.isChecked()));
            if (tipsBox.isChecked()) {
                // Five entries is taken as the plain tip list, where position p stores (p+1)*5,
                // e.g. position 0 gives 5 and position 4 gives 25.
                if (tipsSpinner.getCount() == 5) {
                    app.profile.setTipsSum((tipsSpinner.getSelectedItemPosition() + 1) * 5);
                } else {
                    // With the saved tip prepended, position 0 keeps the saved sum and position p
                    // stores p*5, e.g. position 3 gives 15, which matches the plain list shifted
                    // by one.
                    app.profile.setTipsSum(tipsSpinner.getSelectedItemPosition() == 0 ? app.profile.getTipsSum() : tipsSpinner.getSelectedItemPosition() * 5);
                }
            } else {
                // An unchecked tip box stores 0, which onCreate reads as no tip.
                app.profile.setTipsSum(0);
            }
            OrderFragment.routeChanged = true;
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariff);
        app = (App) this.getApplication();
        tariffGroup = (RadioGroup) findViewById(R.id.tariff_rg);
        // Tariff n is checked at child n*2, the inverse of the division in onClick.
        tariffGroup.check(tariffGroup.getChildAt(app.profile.getTariff() * 2).getId());
        baggageBox = (CheckBox) findViewById(R.id.baggageCb);
        animalBox = (CheckBox) findViewById(R.id.animalCb);
        conditionerBox = (CheckBox) findViewById(R.id.conditionerCb);
        courierBox = (CheckBox) findViewById(R.id.courierCb);
        terminalBox = (CheckBox) findViewById(R.id.terminalCb);
        receiptBox = (CheckBox) findViewById(R.id.receiptCb);
        tipsBox = (CheckBox) findViewById(R.id.tipsCb);
        tipsBox.setOnCheckedChangeListener(new TariffCheckedListener(this));
        tipsSpinner = (Spinner) findViewById(R.id.tips_sp);
        // A positive saved tip is shown as a new first entry ahead of the tariff_tips strings,
        // which is why onClick treats position 0 specially.
        if (app.profile.getTipsSum() > 0) {
            List<String> tips = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.tariff_tips)));
            tips.add(0, app.profile.getTipsSum() + "\u20b4");
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tips);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            tipsSpinner.setAdapter(spinnerArrayAdapter);
        } else {
            tipsSpinner.setSelection(app.profile.getTipsSum());
        }
        baggageBox.setChecked(app.profile.getBaggage());
        animalBox.setChecked(app.profile.getAnimal());
        conditionerBox.setChecked(app.profile.getConditioner());
        courierBox.setChecked(app.profile.getCourier());
        terminalBox.setChecked(app.profile.getTerminal());
        receiptBox.setChecked(app.profile.getReceipt());
        // The tip box starts checked only for a positive saved sum; its listener is already
        // attached, so it fires if the state changes.
        tipsBox.setChecked(app.profile.getTipsSum() > 0);
        ((Button) this.findViewById(R.id.save)).setOnClickListener(this);
        // Labels go on even children only, each taking tariffs[i/2].
        for (int i = 0; i < tariffGroup.getChildCount(); i += 2) {
            String[] tariffs = this.getResources().getStringArray(R.array.tariffs);
            String s = tariffs[i / 2];
            RadioButton tb = (RadioButton) tariffGroup.getChildAt(i);
            tb.setText(s);
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
