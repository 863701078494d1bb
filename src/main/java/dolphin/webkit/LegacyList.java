/*
 * Deprecated type whose constructor keeps no state at all.
 */
package dolphin.webkit;

import java.util.ArrayList;

@Deprecated
public final class LegacyList {

    @Deprecated
    public LegacyList() {
        new ArrayList<String>();
    }
}
