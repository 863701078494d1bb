/*
 * Writes a picked date to the named form field as a four-digit year, two-digit month and two-digit
 * day joined by hyphens.
 */
package dolphin.webkit;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;

final class DateListener implements DatePickerDialog.OnDateSetListener {
    
    private Time time;
    
    private WebViewClassic webView;
    
    private String fieldName;

    DateListener(Time time, WebViewClassic webView, String fieldName) {
        this.time = time;
        this.webView = webView;
        this.fieldName = fieldName;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's zero-based month goes straight into Time, and %m prints it one-based; the
        // three-argument set also zeroes the time of day.
        time.set(dayOfMonth, monthOfYear, year);
        String dateVal = time.format("%Y-%m-%d");
        webView.setFieldValue(fieldName, dateVal);
    }

}
