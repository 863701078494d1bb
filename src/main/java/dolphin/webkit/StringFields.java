/*
 * Plain holder of five string values, read and written directly.
 */
package dolphin.webkit;

final class StringFields {
    String tag;
    String text;
    String label;
    String hint;
    String mimeType;
}
