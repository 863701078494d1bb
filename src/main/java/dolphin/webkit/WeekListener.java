/*
 * Converts a picked date into a week value, made of the year, a literal W and a two-digit week
 * number, and writes it to the named field.
 */
package dolphin.webkit;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;

import java.util.Locale;

final class WeekListener implements DatePickerDialog.OnDateSetListener {
    
    private Time time;
    
    private WebViewClassic webView;
    
    private String fieldName;

    WeekListener(Time time, WebViewClassic webView, String fieldName) {
        this.time = time;
        this.webView = webView;
        this.fieldName = fieldName;
    }
    
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        time.set(dayOfMonth, monthOfYear, year);
        // normalize(false) lets Time recompute its derived fields before the week is read.
        // The week number comes from Time.getWeekNumber(), which follows ISO 8601 week rules,
        // and the year is the one that week belongs to.
        time.normalize(false);
        int week = time.getWeekNumber();
        int weekYear = time.year;
        if (time.month == 0 && week >= 52) {
            weekYear--;
        } else if (time.month == 11 && week == 1) {
            weekYear++;
        }
        String dateVal = String.format(Locale.US, "%04d-W%02d", weekYear, week);
        webView.setFieldValue(fieldName, dateVal);
    }

}
