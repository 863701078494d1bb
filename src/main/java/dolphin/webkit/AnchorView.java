/*
 * An invisible view that cannot take focus and only marks where the popup hangs.
 */
package dolphin.webkit;

import android.content.Context;
import android.view.View;

final class AnchorView extends View {
    AnchorView(Context context) {
        super(context);
        setFocusable(false);
        setVisibility(View.INVISIBLE);
    }
}
