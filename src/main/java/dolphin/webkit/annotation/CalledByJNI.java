package dolphin.webkit.annotation;

/**
 * Marks what the engine's native code calls, so that it is kept.
 */
public @interface CalledByJNI {
}
