/*
 * Callback for a single completion signal that takes no arguments and returns nothing.
 */
package dolphin.webkit;

public interface PageTaskListener {
	
	public void onComplete();
	
}
