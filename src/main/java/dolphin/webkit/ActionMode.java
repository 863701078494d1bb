/*
 * Shows a caller-supplied view in a full-width panel dialog at the top of the screen and tells a
 * Callback when the mode is created and when the dialog stops. Callers set the context and the
 * custom view, and optionally the input method flag, before calling start. start asks the
 * callback, creates and shows the dialog, and the dialog's onStop reports the end back through
 * onDestroyActionMode. finish dismisses the dialog.
 */
package dolphin.webkit;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ActionMode {
	
	private Context mContext;
	private Callback mCallback;
	private Dialog mPopupWindow;
	/**
	 * Read in PopupDialog.onCreate, so a change after the dialog is shown does not affect that
	 * dialog.
	 */
	private boolean mNeedInputMethod;
	private View mCustomView;
	
	public static interface Callback {
		public boolean onCreateActionMode(ActionMode mode);
		public void onDestroyActionMode(ActionMode mode);
	}
	
	/**
	 * Uses the fields of the enclosing ActionMode, so the view and the input flag are read when
	 * the dialog is created.
	 */
	private class PopupDialog extends Dialog {
		public PopupDialog(Context context) {
			super(context, android.R.style.Theme_Panel);
			setCanceledOnTouchOutside(false);
		}
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window theWindow = getWindow();
			theWindow.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP);
            // FLAG_NOT_TOUCH_MODAL passes touches outside the panel to the windows behind it.
            theWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			setContentView(mCustomView);
			theWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (mNeedInputMethod) {
				theWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			} else {
				theWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// Without input, the window cannot take focus, so the keyboard stays hidden.
				theWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			// Every stop of the dialog, including one caused by finish, reports
			// onDestroyActionMode.
			onDestory();
		}
	}
	
	public void finish(){
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	private void onDestory() {
		
		if (mCallback != null) {
			mCallback.onDestroyActionMode(ActionMode.this);
		}
	}
	
	public void start(Callback cb) {
		mCallback = cb;
		show();
	}
	
	private void show() {
		if (mCallback != null) {
			// onCreateActionMode runs before the custom view is checked, so the callback may
			// supply the view; if it returns false or a dialog is already showing, nothing
			// happens.
			if ((mPopupWindow == null || !mPopupWindow.isShowing()) && mCallback.onCreateActionMode(this)) {
				if (mCustomView == null) {
					return;
				}
				
				mPopupWindow = new PopupDialog(mContext);
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    mPopupWindow.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
				try {
				    // If show throws, the error is only printed; the dialog is kept but is not
				    // showing, so a later start can try again.
				    mPopupWindow.show();
				} catch (RuntimeException e) {
				    e.printStackTrace();
				}
				
			}
		}
	}
	
	public boolean isShowing() {
		return (mPopupWindow != null && mPopupWindow.isShowing());
	}
	
	public void setNeedInputMethod(boolean need) {
		mNeedInputMethod = need;
	}
	
	public void setCustomView(View v) {
		mCustomView = v;
	}
	
	public void setContext(Context context) {
		mContext = context;
	}

}
