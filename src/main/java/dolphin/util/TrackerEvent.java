/*
 * Describes one analytics event whose identity is its category, action and label joined into key.
 * value and nonInteraction don't affect equals or hashCode, so events that differ only in count
 * are equal as map keys.
 */
package dolphin.util;

public final class TrackerEvent {

    final String action;
    final String category;
    final String key;
    final String label;
    final boolean nonInteraction;
    /**
     * value is not final and sits outside the key, so changing it doesn't move the event within a
     * hash set or map.
     */
    int value;

    /**
     * For example, ("video", "play", "mp4") gives "video||play||mp4"; a null part formats as
     * "null".
     */
    static String buildKey(String category, String action, String label) {
        return String.format("%s||%s||%s", new Object[]{category, action, label});
    }

    TrackerEvent(String category, String action, String label, int value, boolean nonInteraction) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        key = buildKey(category, action, label);
        this.nonInteraction = nonInteraction;
    }

    TrackerEvent(String category, String action, String label, boolean nonInteraction) {
        // The count defaults to 1.
        this(category, action, label, 1, nonInteraction);
    }

    public final String toString() {
        return String.format("(%s,%s,%s,%d)", new Object[]{category, action, label, Integer.valueOf(value)});
    }

    public final int hashCode() {
        return key.hashCode();
    }

    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TrackerEvent)) {
            return false;
        }
        TrackerEvent other = (TrackerEvent) obj;
        return key.equals(other.key);
    }

}
