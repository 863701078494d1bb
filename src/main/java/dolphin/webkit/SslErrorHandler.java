/*
 * A PriorityHandler subclass whose package-private constructor means only code in dolphin.webkit
 * can create it.
 */
package dolphin.webkit;

import dolphin.util.PriorityHandler;
import com.calvinix.swfplayer.annotation.KeepAll;

@KeepAll
public class SslErrorHandler extends PriorityHandler {

    SslErrorHandler() {}

    public void proceed() {
    }

    public void cancel() {
    }

}
