/*
 * Holds the caller's time listener here and gives the superclass null, so the superclass has no
 * listener of its own. On a button click, onClick runs the superclass handler, then fetches the
 * superclass's private time picker through reflection in getTimePicker_2 and reports its hour and
 * minute to the stored listener. The field lookup is cached in a static shared by all instances.
 */
package dolphin.webkit;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.lang.reflect.Field;

/**
 * The dialog that supports setting a self-defined callback for TimePickerDialog
 */
public class MyTimePickerDialog extends TimePickerDialog
{
    /**
     * Listener called from onClick; when null, onClick only does the superclass's work.
     */
    private OnTimeSetListener mCallback;
    /**
     * Cached reflective handle to TimePickerDialog's private "mTimePicker" field, filled the first
     * time getTimePicker_2 runs.
     */
    private static Field mTimePicker_Field;
    
    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
            boolean is24HourView)
    {
        super(context, null, hourOfDay, minute, is24HourView);
        mCallback = callBack;
    }
    
    public MyTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute,
            boolean is24HourView)
    {
        super(context, theme, null, hourOfDay, minute, is24HourView);
        mCallback = callBack;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        super.onClick(dialog, which);
        if (mCallback != null)
        {
            TimePicker timePicker = getTimePicker_2();
            // Clearing focus commits an hour or minute still being edited, so the values read next
            // are the displayed ones.
            timePicker.clearFocus();
            // getCurrentHour gives the 0 to 23 hour whether or not the picker shows a 24-hour
            // view, and both Integer results are unboxed for onTimeSet.
            mCallback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }
    
    private TimePicker getTimePicker_2()
    {
        try
        {
            if (mTimePicker_Field == null)
            {
                mTimePicker_Field = TimePickerDialog.class.getDeclaredField("mTimePicker");
                mTimePicker_Field.setAccessible(true);
            }
            // Lookup and access failures are wrapped in an unchecked exception, which then escapes
            // from onClick.
            return (TimePicker)mTimePicker_Field.get(this);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
