/*
 * Picks which search entry layout to show, storing the choice in the default shared preferences
 * under the caller's key so that later calls return the same layout. On the first call for a key,
 * a random draw chooses between two layouts. A stored value is then mapped to a layout resource
 * id.
 */
package dolphin.video.players.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dolphin.video.players.R;

import java.util.Random;

public class ABTestUtil {
    
    public final static String SEARCH_ENTRY_STYLE = "search_entry_default";
    
    public static final int getSearchEntryLayout(Context context, String key) {
        
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        
        int format = 0;
        // If the key was stored before, the earlier choice is reused, so the layout does not
        // change between calls.
        if (pref.contains(key)) {
            format = pref.getInt(key, 0);
            return getSearchEntryResourceId(format);
        } else {
            // nextInt(100) gives 0..99 and the remainder by 2 keeps only 0 or 1, for example 37 %
            // 2 = 1 which maps to search_entry_b, so a new key never gets the default layout.
            int index = new Random().nextInt(100);
            format = index % 2;
            pref.edit().putInt(key, format).commit();
            return getSearchEntryResourceId(format);
        }
    }
    
    public static int getDirectSearchEntryLayout() {
        return R.layout.search_entry_b;
    }
    
    
    /**
     * Only 0 and 1 have their own layouts; any other stored value, for example 5, falls back to
     * search_entry_default.
     */
    private static int getSearchEntryResourceId(int format) {
        
        if (format == 0) {
            return R.layout.search_entry_a;
        } else if (format == 1) {
            return R.layout.search_entry_b;
        } else {
            return R.layout.search_entry_default;
        }
    }

}
