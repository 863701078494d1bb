/*
 * Completes the date-then-time pick. It merges the stored day, month and year with the chosen hour
 * and minute, with seconds set to 0, into the parent's Time and writes the result to the named
 * field.
 */
package dolphin.webkit;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class UtcTimeListener implements TimePickerDialog.OnTimeSetListener {

    private int day;
    
    private int month;
    
    private int year;
    
    private UtcDateThenTimeListener parent;

    UtcTimeListener(UtcDateThenTimeListener parent, int day, int month, int year) {
        this.parent = parent;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        parent.time.set(0, minute, hourOfDay, day, month, year);
        // The trailing Z is literal text in the format; the zone of parent.time is not changed
        // here.
        String dateTimeStr = parent.time.format("%Y-%m-%dT%H:%MZ");
        parent.webView.setFieldValue(parent.fieldName, dateTimeStr);
    }

}
