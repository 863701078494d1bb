/*
 * Writes a picked time to the named field as a two-digit hour and minute in 24-hour form. It
 * assigns hour and minute directly on the shared Time and leaves its other fields as they were.
 */
package dolphin.webkit;

import android.app.TimePickerDialog;
import android.text.format.Time;
import android.widget.TimePicker;

final class TimeListener implements TimePickerDialog.OnTimeSetListener {

    private Time time;
    
    private WebViewClassic webView;
    
    private String fieldName;

    TimeListener(Time time, WebViewClassic webView, String fieldName) {
        this.time = time;
        this.webView = webView;
        this.fieldName = fieldName;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        time.hour = hourOfDay;
        time.minute = minute;
        String dateVal = time.format("%H:%M");
        webView.setFieldValue(fieldName, dateVal);
    }

}
