/*
 * Completes the local date-then-time pick. It merges the stored day, month and year with the
 * chosen hour and minute, with seconds set to 0, into the parent's Time and writes it to the named
 * field with no zone suffix.
 */
package dolphin.webkit;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class LocalTimeListener implements TimePickerDialog.OnTimeSetListener {
    
    private int day;

    private int month;

    private int year;

    private LocalDateThenTimeListener parent;

    LocalTimeListener(LocalDateThenTimeListener parent, int day, int month, int year) {
        this.parent = parent;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        parent.time.set(0, minute, hourOfDay, day, month, year);
        // Produces year-month-day, a literal T, then hour and minute, with each part after the
        // year zero-padded to two digits.
        String dateTimeStr = parent.time.format("%Y-%m-%dT%H:%M");
        parent.webView.setFieldValue(parent.fieldName, dateTimeStr);
    }

}
