/*
 * Holds an index and a name that cannot change once set; the no-argument form holds index -1 and
 * an empty name.
 */
package dolphin.webkit;

final class IndexedName {
    private int index;
    private String name;

    public IndexedName() {
        this.index = -1;
        this.name = "";
    }

    public IndexedName(int n, String string) {
        this.index = n;
        this.name = string;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getName() {
        return this.name;
    }
}
