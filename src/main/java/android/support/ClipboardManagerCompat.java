/*
 * Gives callers a single clipboard API for plain text on both old and new platform versions.
 * getInstance picks a subclass by SDK level, and each subclass forwards getText, setText and
 * hasPrimaryClip to the matching system clipboard service.
 */
package android.support;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public abstract class ClipboardManagerCompat {
    public ClipboardManagerCompat() {
        super();
    }

    public static ClipboardManagerCompat getInstance(Context context) {
        // From API 11 the android.content clipboard is used; earlier releases fall back to the
        // android.text clipboard. Both are fetched from the same "clipboard" service name.
        ClipboardManagerCompat clipboard = Build.VERSION.SDK_INT >= 11 ? new ClipboardManagerV11(context) : new BaseClipboardManager(context);
        return clipboard;
    }

    public abstract CharSequence getText();

    public abstract boolean hasPrimaryClip();

    public abstract void setText(CharSequence text);

    private static class ClipboardManagerV11 extends ClipboardManagerCompat {
        private ClipboardManager mClipboardManager;

        private ClipboardManagerV11(Context context) {
            this.mClipboardManager = (ClipboardManager) context.getSystemService("clipboard");
        }

        @Override
        public CharSequence getText() {
            return this.mClipboardManager.getText();
        }

        @Override
        public void setText(CharSequence text) {
            this.mClipboardManager.setText(text);
        }

        @Override
        public boolean hasPrimaryClip() {
            return this.mClipboardManager.hasPrimaryClip();
        }
    }

    /**
     * Wraps the older text-only clipboard. Here a primary clip can only be text.
     */
    private static class BaseClipboardManager extends ClipboardManagerCompat {
        private android.text.ClipboardManager mClipboardManager;

        private BaseClipboardManager(Context context) {
            this.mClipboardManager = (android.text.ClipboardManager) context.getSystemService("clipboard");
        }

        @Override
        public CharSequence getText() {
            return this.mClipboardManager.getText();
        }

        @Override
        public void setText(CharSequence text) {
            this.mClipboardManager.setText(text);
        }

        @Override
        public boolean hasPrimaryClip() {
            // Reports whether text is present, because the older clipboard has no concept of a
            // general clip.
            return this.mClipboardManager.hasText();
        }
    }
}
