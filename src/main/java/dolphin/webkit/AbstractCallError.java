/*
 * Unchecked exception with a fixed message, for code paths that only a subclass override may
 * reach.
 */
package dolphin.webkit;

/**
 * Thrown when an abstract function is called that has not been overridden.
 */
final class AbstractCallError extends RuntimeException {

    /**
     * Creates the exception with a detail message saying that the function
     * must be overridden.
     */
    AbstractCallError() {
        super("abstract function called: must be overriden!");
    }

}
