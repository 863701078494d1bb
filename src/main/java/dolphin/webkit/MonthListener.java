/*
 * Writes a picked month to the named form field as a four-digit year and a two-digit month joined
 * by a hyphen.
 */
package dolphin.webkit;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;

final class MonthListener implements DatePickerDialog.OnDateSetListener {

    private Time time;
    
    private WebViewClassic webView;
    
    private String fieldName;

    MonthListener(Time time, WebViewClassic webView, String fieldName) {
        this.time = time;
        this.webView = webView;
        this.fieldName = fieldName;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // The day is set only because Time.set needs it; %Y-%m drops it, and %m prints the
        // zero-based month one-based.
        time.set(dayOfMonth, monthOfYear, year);
        String dateVal = time.format("%Y-%m");
        webView.setFieldValue(fieldName, dateVal);
    }

}
