package dolphin.webkit;

import dolphin.webkit.annotation.KeepAll;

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
