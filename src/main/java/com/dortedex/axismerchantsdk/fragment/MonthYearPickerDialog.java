/*
 * Lets the user pick a card expiry month and year from two number pickers and, on SELECT, passes
 * the pair to a listener set by the caller. setDateSetListener must be called before the dialog
 * can be confirmed; onCreateDialog builds the view and seeds both pickers from the current date.
 */
package com.dortedex.axismerchantsdk.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import axis.axismerchantsdk.R;

import java.util.Calendar;

public class MonthYearPickerDialog extends DialogFragment {

    /**
     * Called without a null check when SELECT is pressed.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;

    public void setDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        Calendar cal = Calendar.getInstance();

        View dialog = inflater.inflate(R.layout.axis_date_picker_dialog, null);

        final NumberPicker monthPicker = (NumberPicker) dialog.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = (NumberPicker) dialog.findViewById(R.id.picker_year);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months run 0 to 11 but this picker runs 1 to 12, so in March get returns 2 and
        // the picker shows 3.
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);

        int year = cal.get(Calendar.YEAR);
        // Years before the current one cannot be chosen.
        yearPicker.setMinValue(year);
        yearPicker.setMaxValue(2040);
        yearPicker.setValue(year);

        builder.setView(dialog)

                .setPositiveButton("SELECT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Month arrives as 1 to 12, not zero-based as in DatePickerDialog's own
                        // callback; the view is null and the day is 0, so listeners can rely only
                        // on year and month.
                        dateSetListener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                    }
                });
        AlertDialog dialogg = builder.create();
        dialogg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog dialogg = (AlertDialog) dialog;
                Button button = dialogg.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setEnabled(false);
            }
        });
        dialogg.setTitle("Select card expiry");
        return dialogg;
    }
}
