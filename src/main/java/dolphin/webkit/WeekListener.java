/*
 * Converts a picked date into a week value, made of the year, a literal W and a two-digit week
 * number, and writes it to the named field.
 */
package dolphin.webkit;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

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
        // normalize(false) lets Time recompute its derived fields before toMillis turns it into a
        // Date. The week number comes from SimpleDateFormat, which follows the default locale's
        // week rules.
        time.normalize(false);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-'W'ww");
        String dateVal = formatter.format(new Date(time.toMillis(false)));
        webView.setFieldValue(fieldName, dateVal);
    }

}
