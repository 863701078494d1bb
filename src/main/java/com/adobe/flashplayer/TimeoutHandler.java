/*
 * Receives timeout messages on its looper's thread and passes the two message arguments to native
 * code.
 */
package com.adobe.flashplayer;

import android.os.Handler;
import android.os.Message;

public class TimeoutHandler extends Handler{
    
		@Override
		public void handleMessage(final Message msg){
			// Only messages whose what is 1119 are handled, with arg1 as the callback id and arg2
			// as the interval id; all others are ignored.
			if(msg.what == 1119) callTimeoutFunction(msg.arg1, msg.arg2);
		};
	
		public native void callTimeoutFunction(final int callBackFunctionId, final int intervalId);
	}
