/*
 * Runs JniUtil.prepareTranscodeData on its own thread instead of the caller's.
 */
package dolphin.webkit;

final class TranscodeDataThread extends Thread {

    @Override
    public void run() {
        JniUtil.prepareTranscodeData();
    }

}
