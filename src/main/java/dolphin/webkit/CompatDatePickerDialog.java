/*
 * The platform dialog is given a null listener while this class keeps its own. After the platform
 * handles a button click, it clears the picker's focus and reports the picker's year, month and
 * day. The picker is read from the platform class's private field by reflection, and that field is
 * cached in a static after the first lookup.
 */
package dolphin.webkit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.lang.reflect.Field;

/**
 * DatePickerDialog that reports the picked date to its listener when a
 * dialog button is clicked.
 */
@SuppressWarnings("deprecation")
public final class CompatDatePickerDialog extends DatePickerDialog {
    private static Field datePickerField;
    private OnDateSetListener dateSetListener;

    public CompatDatePickerDialog(Context context, OnDateSetListener callback,
            int year, int monthOfYear, int dayOfMonth) {
        super(context, null, year, monthOfYear, dayOfMonth);
        this.dateSetListener = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The superclass click handling runs first. The listener is then called for every button
        // click, whichever button was pressed.
        super.onClick(dialog, which);

        if (dateSetListener != null) {
            DatePicker datePicker = getDatePicker();
            datePicker.clearFocus();
            dateSetListener.onDateSet(datePicker, datePicker.getYear(),
                    datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }

    @Override
    public final DatePicker getDatePicker() {
        try {
            // Read the dialog's private picker field by reflection
            if (datePickerField == null) {
                datePickerField = DatePickerDialog.class
                        .getDeclaredField("mDatePicker");
                datePickerField.setAccessible(true);
            }

            // Any reflection failure, such as the field being absent on a platform build, is
            // rethrown as a RuntimeException.
            return (DatePicker) datePickerField.get(this);

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
