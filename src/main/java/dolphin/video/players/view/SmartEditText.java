/*
 * Each of the two listeners is set through its own setter and is called before the normal EditText
 * handling, so paste and back still behave as usual; with a null listener the call is skipped.
 */
package dolphin.video.players.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its listeners about a paste and about the back key that closes the IME.
 */
public class SmartEditText extends EditText {

    public interface OnPasteListener {
        void onPaste();
    }

    public interface BackKeyListener {
        void onImeBack();
    }

    private OnPasteListener mOnPasteListener;
    private BackKeyListener mBackKeyListener;

    public SmartEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPasteListener(OnPasteListener listener) {
        mOnPasteListener = listener;
    }

    public void setBackKeyListener(BackKeyListener listener) {
        mBackKeyListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // This runs before super performs the paste, so the listener sees the text as it was
        // before the paste.
        if (id == android.R.id.paste && mOnPasteListener != null) {
            mOnPasteListener.onPaste();
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP calls the listener, so one back press reports once instead of once for
        // down and once for up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mBackKeyListener != null) {
            mBackKeyListener.onImeBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
