/*
 * The platform dialog is given a null listener while this class keeps its own. After the platform
 * handles a button click, it clears the picker's focus and reports the picker's current hour and
 * minute. The picker comes from the platform class's private field, which is looked up by
 * reflection once and then cached in a static.
 */
package dolphin.webkit;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.lang.reflect.Field;

/**
 * TimePickerDialog that reports the picked time to its listener when a
 * dialog button is clicked.
 */
@SuppressWarnings("deprecation")
public final class CompatTimePickerDialog extends TimePickerDialog {
    private static Field timePickerField;
    private TimePickerDialog.OnTimeSetListener timeSetListener;

    public CompatTimePickerDialog(Context context,
            TimePickerDialog.OnTimeSetListener callBack, int hourOfDay,
            int minute, boolean is24HourView) {
        super(context, null, hourOfDay, minute, is24HourView);
        this.timeSetListener = callBack;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        if (timeSetListener != null) {
            TimePicker timePicker = getTimePickerCompat();
            timePicker.clearFocus();
            // Runs after the superclass click handling and for every button click; the reported
            // hour and minute are read from the picker at that moment.
            timeSetListener.onTimeSet(timePicker,
                    timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());
        }
    }

    private TimePicker getTimePickerCompat() {
        try {
            // Read the dialog's private picker field by reflection
            if (timePickerField == null) {
                timePickerField = TimePickerDialog.class
                        .getDeclaredField("mTimePicker");
                timePickerField.setAccessible(true);
            }

            // Any reflection failure, such as the field being absent on a platform build, is
            // rethrown as a RuntimeException.
            return (TimePicker) timePickerField.get(this);

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
