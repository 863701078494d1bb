/*
 * A timer task that posts message 100 through the audio object's obtainMessage on each run, moving
 * the tick from the timer thread to that object's handler.
 */
package dolphin.webkit;

import java.util.TimerTask;

final class HTML5AudioTimerTask extends TimerTask
{

    private HTML5Audio audio;

    @Override
    public final void run()
    {
        audio.obtainMessage(100).sendToTarget();
    }

    private HTML5AudioTimerTask(HTML5Audio html5audio)
    {
        audio = html5audio;
    }

    /**
     * The byte argument is not read; this constructor only calls the private one.
     */
    HTML5AudioTimerTask(HTML5Audio html5audio, byte byte0)
    {
        this(html5audio);
    }
}
