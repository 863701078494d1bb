/*
 * Empty pool class whose package-private constructor limits its creation to this package.
 */
package dolphin.net.socket;

public class SslSocketPool {

    /**
     * Now it is just a placeholder.
     */
    
    SslSocketPool() {
    }
}
