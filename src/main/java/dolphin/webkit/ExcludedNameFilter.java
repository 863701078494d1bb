/*
 * Accepts every file except those whose name equals one of the given names, ignoring case. An
 * empty list accepts everything, and the directory is never consulted.
 */
package dolphin.webkit;

import java.io.File;
import java.io.FilenameFilter;

final class ExcludedNameFilter implements FilenameFilter {
    
    private String[] names;

    ExcludedNameFilter(String[] names) {
        this.names = names;
    }

    @Override
    public boolean accept(File dir, String filename) {
        boolean isAccept = true;
        for (String fileName : names) {
            if (fileName.equalsIgnoreCase(filename)) {
                isAccept = false;
                break;
            }
        }
        return isAccept;
    }

}
