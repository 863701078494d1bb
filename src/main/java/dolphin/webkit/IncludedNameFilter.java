/*
 * Accepts a file only when its name equals one of the given names, ignoring case. An empty list
 * accepts nothing, and the directory is never consulted.
 */
package dolphin.webkit;

import java.io.File;
import java.io.FilenameFilter;

final class IncludedNameFilter implements FilenameFilter {
    
    private String[] names;

    IncludedNameFilter(String[] names) {
        this.names = names;
    }

    @Override
    public boolean accept(File dir, String filename) {
        boolean isAccept = false;
        for (String fileName : names) {
            if (fileName.equalsIgnoreCase(filename)) {
                isAccept = true;
                break;
            }
        }
        return isAccept;
    }

}
