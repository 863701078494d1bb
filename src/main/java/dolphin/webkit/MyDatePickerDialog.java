/*
 * Holds the caller's date listener here and passes null to the superclass, so the superclass has
 * no listener of its own. On a button click, onClick first runs the superclass handler, then reads
 * the superclass's private date picker through reflection and reports its date to the stored
 * listener. The reflective field lookup runs once and is cached for all instances.
 */
package dolphin.webkit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.lang.reflect.Field;

/**
 * The dialog that supports setting a self-defined callback for DatePickerDialog
 */
public class MyDatePickerDialog extends DatePickerDialog
{
    /**
     * Listener invoked from onClick; it stays null when the caller passes null, and then onClick
     * only runs the superclass handler.
     */
    private OnDateSetListener mCallback;
    /**
     * Reflective handle to the superclass's private "mDatePicker" field, shared by every instance
     * and looked up on first use in getDatePicker.
     */
    private static Field mDatePicker_Field;
    
    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth)
    {
        super(context, null, year, monthOfYear, dayOfMonth);
        mCallback = callBack;
    }
    
    public MyDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth)
    {
        super(context, theme, null, year, monthOfYear, dayOfMonth);
        mCallback = callBack;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        super.onClick(dialog, which);
        if (mCallback != null)
        {
            // Clearing focus first commits a value still being typed into the picker's text field,
            // so the numbers read next match what the user sees.
            DatePicker datePicker = getDatePicker();
            datePicker.clearFocus();
            // The month passed on is DatePicker's zero-based month, e.g. 0 for January.
            mCallback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }
    
    @Override
    public DatePicker getDatePicker()
    {
        try
        {
            if (mDatePicker_Field == null)
            {
                mDatePicker_Field = DatePickerDialog.class.getDeclaredField("mDatePicker");
                mDatePicker_Field.setAccessible(true);
            }
            // Any reflective failure, such as a missing field, is rethrown unchecked and so
            // propagates out of onClick.
            return (DatePicker)mDatePicker_Field.get(this);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
