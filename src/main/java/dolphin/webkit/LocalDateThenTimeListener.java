/*
 * Handles the date step of a local date-then-time pick. Once a date is chosen, it opens a
 * CompatTimePickerDialog seeded with the shared Time's hour and minute. A LocalTimeListener then
 * keeps the date and writes the combined value, reading webView, time and fieldName through this
 * object.
 */
package dolphin.webkit;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;

final class LocalDateThenTimeListener implements DatePickerDialog.OnDateSetListener {

    final WebViewClassic webView;

    final Time time;

    final String fieldName;

    LocalDateThenTimeListener(WebViewClassic webView, Time time, String fieldName) {
        this.webView = webView;
        this.time = time;
        this.fieldName = fieldName;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        new CompatTimePickerDialog(webView.getWebViewDelegate().getActivityContext(),
                new LocalTimeListener(this, dayOfMonth, monthOfYear, year),
                time.hour, time.minute, false).show();
    }

}
