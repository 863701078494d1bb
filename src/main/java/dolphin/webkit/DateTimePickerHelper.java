/*
 * Shows native pickers for HTML date and time inputs and manages one anchored picker dialog.
 * showForInputType maps a numeric input type to one of six static helpers. Each helper parses the
 * field's current value with a pattern for that type, falls back to the current time when the
 * value is empty or unparsable, and opens a compat date or time dialog seeded from the result; its
 * listener also keeps the original string. On the instance side, showPicker stores the callback,
 * lets it prepare the helper, and builds a PickerDialog only when an anchor view is set; dismiss
 * closes and forgets that dialog.
 */
package dolphin.webkit;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimePickerHelper {

    /**
     * Callback that is asked to prepare the helper before a dialog is built and is told when the
     * picker is dismissed.
     */
    ActionModeCallback listener;
    View anchorView;

    boolean dismissed;

    /**
     * Static so a dialog can report through the helper it was given; does nothing when no callback
     * is set.
     */
    static void notifyPickerDismissed(DateTimePickerHelper helper) {
        if (helper.listener != null) {
            helper.listener.onPickerDismissed();
        }
    }

    public final void showPicker(ActionModeCallback l) {
        // The callback is replaced on every call, even when a dialog is already showing and no new
        // one is made.
        listener = l;
        if(listener!=null&&(dialog==null || !dialog.isShowing())) {            
            // Runs before the anchor check, so anything the callback sets on the helper, such as
            // the anchor view or context, is seen just below.
            listener.onPreparePicker(this);
            if(anchorView!=null){
                dialog = new PickerDialog(this,context);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                // A RuntimeException from show is printed and swallowed; dialog still holds the
                // new instance, so isShowing reports false and a later showPicker call builds a
                // fresh dialog.
                try {
                    dialog.show();
                } catch(RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // type: 8 UTC date-time, 9 date, 10 month, 11 week, 12 time, 13 local date-time
    @SuppressWarnings("deprecation")
    static boolean showForInputType(WebViewClassic vc,int type, String datastring) {

        // Unknown type codes leave res false, meaning no picker was opened; every known code
        // returns true.
        boolean res = false;
        switch(type) {
            case 8:
                res = showUtcDateTimePicker(vc, datastring);
                break;
            case 9:
                res = showDatePicker(vc,datastring);
                break;
            case 10:
                res = showMonthPicker(vc, datastring);
                break;
            case 11:
                res = showWeekPicker(vc, datastring);
                break;
            case 12:
                res = showTimePicker(vc, datastring);
                break;
            case 13:
                res = showDateTimePicker(vc, datastring);
                break;

        }
        return res;
    }

    public final void dismiss() {
        if(dialog!=null) {
            dialog.dismiss();
            // Cleared so that isShowing and showPicker treat the helper as idle afterwards.
            dialog = null;
        }
    }

    private Dialog dialog;
    private Context context;

    public final boolean isShowing() {

        // False before the first dialog and after dismiss.
        return dialog!=null&&dialog.isShowing();
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public final void markDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    private static boolean showTimePicker(WebViewClassic vc, String datastring) {


        Time time = new Time();
        // TextUtils.isEmpty covers both null and an empty value, which open the picker at the
        // current time.
        if(TextUtils.isEmpty(datastring)){
            time.setToNow();
        }else {
            try {
                // The pattern has no date part, so parsing lands on the epoch day in the local
                // zone; only hour and minute go to the dialog.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date temp = sdf.parse(datastring);
                time.set(temp.getTime());
            }catch(Exception e) {
                time.setToNow();
            }
        }

        // The listener keeps the seeded time, the view and the original string.
        TimeListener listener = new TimeListener(time,vc,datastring);

        CompatTimePickerDialog dialog = new CompatTimePickerDialog(
                vc.getWebView().getActivityContext(),listener, time.hour,time.minute,false);

        dialog.show();


        return true;
    }

    private static boolean showWeekPicker(WebViewClassic vc, String datastring) {
        Time time = new Time();
        if(TextUtils.isEmpty(datastring)){
            time.setToNow();
        }else {
            try {
                // Reads a four-digit year, a literal W and a two-digit week number; the week is
                // then shown through an ordinary date dialog seeded with the day the parse
                // produced.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-\'W\'ww");
                Date temp = sdf.parse(datastring);
                time.set(temp.getTime());
            } catch (Exception e) {
            	// Unlike the other helpers, a parse failure here also prints its stack trace
            	// before falling back to now.
            	e.printStackTrace();
                time.setToNow();
            }
        }


        WeekListener listener = new WeekListener(time,vc,datastring);

        // Time.month is zero-based, with 0 for January, and is passed through without adjustment.
        CompatDatePickerDialog dialog = new CompatDatePickerDialog(
                vc.getWebView().getActivityContext(),
                listener, time.year,
                time.month,time.monthDay);
        dialog.show();
        return true;
    }

    private static boolean showMonthPicker(WebViewClassic vc, String datastring) {
        Time time = new Time();
        if(TextUtils.isEmpty(datastring)){
            time.setToNow();
        }else {
            try {
                // With no day in the pattern the parsed day is 1, so the dialog opens on the first
                // of that month.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date temp = sdf.parse(datastring);
                time.set(temp.getTime());
            }catch(Exception e) {
                time.setToNow();
            }
        }

        MonthListener listener = new MonthListener(time,vc,datastring);

        CompatDatePickerDialog dialog = new CompatDatePickerDialog(
                vc.getWebView().getActivityContext(),
                listener,
                time.year, time.month,time.monthDay);

        dialog.show();
        return true;
    }

    private static boolean showDatePicker(WebViewClassic vc, String datastring) {
        Time time = new Time();
        if(TextUtils.isEmpty(datastring)){
            time.setToNow();
        }else {
            try {
                // Every failure, including a value in a different layout, falls back to the
                // current date rather than failing.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date temp = sdf.parse(datastring);
                time.set(temp.getTime());
            }catch(Exception e) {

                time.setToNow();
            }
        }
        DateListener listener = new DateListener(time,vc,datastring);
        CompatDatePickerDialog dialog = new CompatDatePickerDialog(
                vc.getWebView().getActivityContext(),
                listener
                ,time.year, time.month,time.monthDay);

        dialog.show();
        return true;
    }

    private static boolean showDateTimePicker(WebViewClassic vc, String datastring) {
        Time time = new Time();
        if(TextUtils.isEmpty(datastring)){
            time.setToNow();
        }else {
            try {
                // A literal T separates date and time. Only year, month and day seed this dialog;
                // the parsed hour and minute stay in time, which is handed to the listener.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm");
                Date temp = sdf.parse(datastring);
                time.set(temp.getTime());
            }catch(Exception e) {
                time.setToNow();
            }
        }
        LocalDateThenTimeListener listener = new LocalDateThenTimeListener(vc,time,datastring);

        CompatDatePickerDialog dialog = new CompatDatePickerDialog(
                vc.getWebView().getActivityContext(),
                listener,
                time.year, time.month,time.monthDay);
        dialog.show();
        return true;
    }

    private static boolean showUtcDateTimePicker(WebViewClassic vc, String datastring) {
        Time time = new Time();
        if(TextUtils.isEmpty(datastring)){
            time.setToNow();
        }else {
            try {
                // The trailing Z is quoted and matched as a literal, not as a zone, so the value
                // is read in the device's default zone rather than as UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm\'Z\'");
                Date temp = sdf.parse(datastring);
                time.set(temp.getTime());
            }catch(Exception e) {
                time.setToNow();
            }
        }
        // The listener gets the same time object, so its hour and minute come from the parsed
        // value or from now.
        UtcDateThenTimeListener listener = new UtcDateThenTimeListener(vc,time,datastring);

        CompatDatePickerDialog dialog = new CompatDatePickerDialog(
                vc.getWebView().getActivityContext(),
                listener,
                time.year, time.month,time.monthDay);
        dialog.show();
        return true;
    }
}
