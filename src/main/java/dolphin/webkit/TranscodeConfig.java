package dolphin.webkit;

import com.calvinix.swfplayer.annotation.KeepAll;

/**
 * Transcoding configuration entry.
 */
@KeepAll
public final class TranscodeConfig {

    /**
     * Configuration key.
     */
    public String key;

    /**
     * Configuration value.
     */
    public String value;

}
