/*
 * Connects the soft keyboard to a focused web text field. It keeps a local Editable copy of the
 * field, and for each edit from the input method it first forwards the change to WebViewClassic
 * through replaceTextRange, then applies it locally through BaseInputConnection. replaceTextRange
 * sends the change to the page as one typed key, as per-character keys, or as a replace message on
 * the view's handler. It sets updatingText while doing so, so the keys it makes pass straight to
 * the base class. applyTextFieldData loads a field's type, options, hint and length limit, which
 * fillEditorInfo later copies into EditorInfo, and every cursor change is reported back to
 * InputMethodManager.
 */
package dolphin.webkit;

import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputMethodManager;

import dolphin.util.Log;

final class WebViewInputConnection
extends BaseInputConnection {
    /**
     * Set from the field data; together with autoFillActive it decides whether updateAutoFill asks
     * for form data.
     */
    private boolean autoCompleteEnabled;
    private boolean autoFillActive;
    /**
     * Nesting count of beginBatchEdit/endBatchEdit. It is package-visible so access$4200 can zero
     * it.
     */
    int batchEditDepth;
    private String fieldName;
    private String hintText;
    /**
     * Starts as 1, and resetInputType sets it back to 1; applyTextFieldData replaces it with the
     * flags built for the field.
     */
    private int inputType = 1;
    /**
     * Loaded on the first sendCharKey call and reused afterwards.
     */
    private KeyCharacterMap keyCharacterMap;
    private int imeOptions;
    /**
     * Zero or negative means truncateToMaxLength applies no limit.
     */
    private int maxLength;
    private WebViewClassic webViewClassic;
    /**
     * True while replaceTextRange forwards an edit, so key events it makes skip the editing
     * branches of sendKeyEvent and go straight to the base class.
     */
    private boolean updatingText;

    /**
     * Sets batch nesting to zero whatever the current depth, without running access$16100; the int
     * argument plays no part and the result is always 0.
     */
    static int access$4200(WebViewInputConnection connection, int unused) {
        connection.batchEditDepth = 0;
        return 0;
    }

    public WebViewInputConnection(WebViewClassic webViewClassic) {
        // Passing true puts BaseInputConnection in full-editor mode, so the text lives in its
        // Editable, which every method here reads and edits.
        super(webViewClassic.webView, true);
        this.webViewClassic = webViewClassic;
    }

    /**
     * Sets the input type back to 1 and leaves imeOptions, hint and the other field settings as
     * they are.
     */
    public final void resetInputType(int n) {
        this.inputType = 1;
    }

    public final int getInputType() {
        return this.inputType;
    }

    /**
     * Autofill counts as active only when the setting is on and n is not -1. Form data is
     * requested only when the variation bits (mask 0xFF0) are not 224, autofill or autocomplete is
     * on, and the field has a non-empty name. For example, field type 2 on API 11 builds 161 |
     * 0xE0 = 0xE1, whose masked bits are 0xE0 = 224, so no request is made for it.
     */
    public final void updateAutoFill(int n) {
        this.autoFillActive = this.webViewClassic.getSettings().getAutoFillEnabled() && n != -1;
        if ((this.inputType & 0xFF0) != 224 && (this.autoFillActive || this.autoCompleteEnabled) && this.fieldName != null && this.fieldName.length() > 0) {
            this.webViewClassic.requestFormData(this.fieldName, this.webViewClassic.fieldPointer, this.autoFillActive, this.autoCompleteEnabled);
        }
    }

    @Override
    public final boolean beginBatchEdit() {
        if (this.batchEditDepth == 0) {
            WebViewClassic.access$15600(this.webViewClassic);
        }
        ++this.batchEditDepth;
        return false;
    }

    @Override
    public final boolean endBatchEdit() {
        // Because the count is decremented before the test, access$16100 runs exactly when the
        // outermost end brings the depth back to zero.
        --this.batchEditDepth;
        if (this.batchEditDepth == 0) {
            WebViewClassic.access$16100(this.webViewClassic);
        }
        return false;
    }

    public final boolean isAutoFillActive() {
        return this.autoFillActive;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent keyEvent) {
        boolean bl = false;
        if (!this.updatingText) {
            if (keyEvent.getAction() == 1) {
                if (keyEvent.getKeyCode() == 67 || keyEvent.getKeyCode() == 112) {
                    int n = keyEvent.getKeyCode();
                    if (n != 67 && n != 112) {
                        return bl;
                    }
                    Editable editable = this.getEditable();
                    int n2 = Selection.getSelectionStart(editable);
                    int n3 = Selection.getSelectionEnd(editable);
                    // A selection made backwards has its start after its end, so the bounds are
                    // ordered before use.
                    if (n2 > n3) {
                        int n4 = n2;
                        n2 = n3;
                        n3 = n4;
                    }
                    // A non-empty selection is removed as one range for either code, and composing
                    // is finished so no span is left over the deleted text.
                    if (n2 != n3) {
                        this.replaceTextRange(n2, n3, "");
                        editable.delete(n2, n3);
                        this.setSelection(n2, n2);
                        this.finishComposingText();
                        return true;
                    }
                    // With a collapsed caret, code 67 removes one character before it and 112
                    // removes one after it. Both go through deleteSurroundingText, so the page
                    // sees the change.
                    return n == 67 ? this.deleteSurroundingText(1, 0) : this.deleteSurroundingText(0, 1);
                }
                if (keyEvent.getKeyCode() == 21 || keyEvent.getKeyCode() == 22) {
                    int n = Selection.getSelectionStart(this.getEditable());
                    int n5 = Selection.getSelectionEnd(this.getEditable());
                    // Only a collapsed caret moves: code 21 needs it above 0, and code 22 needs it
                    // below the text length. A ranged selection is left unchanged.
                    if (keyEvent.getKeyCode() == 21 && n > 0 && n == n5) {
                        this.setSelection(n - 1, n - 1);
                    } else if (keyEvent.getKeyCode() == 22 && n5 >= 0 && n5 < this.getEditable().length() && n == n5) {
                        this.setSelection(n5 + 1, n5 + 1);
                    }
                } else if (keyEvent.getUnicodeChar() != 0) {
                    // The code point is cast to a char, so commitText always receives a
                    // one-character string.
                    return this.commitText(Character.toString((char)keyEvent.getUnicodeChar()), 1);
                }
            } else if (keyEvent.getAction() == 0 && (keyEvent.getKeyCode() == 67 || keyEvent.getKeyCode() == 112 || keyEvent.getUnicodeChar() != 0)) {
                return true;
            }
        }
        bl = super.sendKeyEvent(keyEvent);
        return bl;
    }

    /**
     * Replaces the local copy with new text without forwarding it through replaceTextRange. The
     * field's current length is passed as the replaced count, so the allowance works out to
     * exactly maxLength. After the input method restarts, the old selection is restored, clamped
     * to the new length: a caret at 12 lands at 5 when the new text has 5 characters.
     */
    public final void replaceAllText(CharSequence charSequence) {
        Editable editable = this.getEditable();
        int n = Selection.getSelectionStart(editable);
        int n2 = Selection.getSelectionEnd(editable);
        CharSequence charSequence2 = this.truncateToMaxLength(charSequence, editable.length());
        editable.replace(0, editable.length(), charSequence2);
        this.restartIme();
        this.setSelection(Math.min(n, editable.length()), Math.min(n2, editable.length()));
        this.finishComposingText();
    }

    /**
     * Replaces the selection, truncated so the field stays within maxLength, and then puts the
     * caret right after the inserted text. For example, with maxLength 10, 8 characters present
     * and 2 selected, at most 10 - 8 + 2 = 4 new characters are kept.
     */
    public final void replaceSelectionText(CharSequence charSequence) {
        Editable editable = this.getEditable();
        int n = Selection.getSelectionStart(editable);
        int n2 = Selection.getSelectionEnd(editable);
        charSequence = this.truncateToMaxLength(charSequence, n2 - n);
        // Must run before the local replace, because replaceTextRange reads the range's old text
        // from the Editable to choose how to forward the edit.
        this.replaceTextRange(n, n2, charSequence);
        editable.replace(n, n2, charSequence);
        this.restartIme();
        int n3 = charSequence.length() + n;
        this.setSelection(n3, n3);
    }

    @Override
    public final boolean setComposingText(CharSequence charSequence, int n) {
        int n2;
        Editable editable = this.getEditable();
        int n3 = this.getComposingSpanStart(editable);
        int n4 = this.getComposingSpanEnd(editable);
        // A missing composing span reports -1, so the selection becomes the target range.
        if (n3 < 0 || n4 < 0) {
            n3 = Selection.getSelectionStart(editable);
            n4 = Selection.getSelectionEnd(editable);
        }
        if (n4 < n3) {
            n2 = n4;
            n4 = n3;
            n3 = n2;
        }
        // The allowance is maxLength minus the text outside the range. With maxLength 5, text
        // "abcd", span [2,4) and new "cdef", that is 5 - 4 + 2 = 3, so "cde" is kept.
        CharSequence charSequence2 = this.truncateToMaxLength(charSequence, n4 - n3);
        this.replaceTextRange(n3, n4, charSequence2);
        // Shift the new cursor position by the number of characters cut off by the length limit
        super.setComposingText(charSequence2, charSequence2 != charSequence ? n - (charSequence.length() - charSequence2.length()) : n);
        this.updateImeSelection();
        // An identity test is enough because truncateToMaxLength returns the same object when
        // nothing is cut. When text was cut, composing ends at once and the caret goes to the end
        // of what was kept: 2 + 3 = 5 in the example above.
        if (charSequence2 != charSequence) {
            n2 = charSequence2.length() + n3;
            this.finishComposingText();
            this.setSelection(n2, n2);
        }
        return true;
    }

    @Override
    public final boolean commitText(CharSequence charSequence, int n) {
        this.setComposingText(charSequence, n);
        this.finishComposingText();
        return true;
    }

    @Override
    public final boolean deleteSurroundingText(int n, int n2) {
        int n3 = 0;
        Editable editable = this.getEditable();
        int n4 = Selection.getSelectionStart(editable);
        int n5 = Selection.getSelectionEnd(editable);
        if (n4 > n5 ) {
            n3 = n4;
            n4 = n5;
            n5 = n3;
        }
        int n6 = this.getComposingSpanStart(editable);
        n3 = this.getComposingSpanEnd(editable);
        if (n3 < n6) {
            int n7 = n3;
            n3 = n6;
            n6 = n7;
        }
        // Widen the deleted range to cover the composing region
        if (n3 != -1 && n6 != -1) {
            if (n6 < n4) {
                n4 = n6;
            }
            if (n3 > n5) {
                n5 = n3;
            }
        }
        // Clamped to the text length, so asking past the end forwards only the characters that
        // exist.
        n3 = Math.min(editable.length(), n5 + n2);
        if (n3 > n5) {
            this.replaceTextRange(n5, n3, "");
        }
        // Clamped at 0, so asking past the start forwards only the characters that exist.
        n3 = Math.max(0, n4 - n);
        if (n3 < n4) {
            this.replaceTextRange(n3, n4, "");
        }
        return super.deleteSurroundingText(n, n2);
    }

    @Override
    public final ExtractedText getExtractedText(ExtractedTextRequest extractedTextRequest, int n) {
        Editable editable = this.getEditable();
        int n2 = Selection.getSelectionStart(editable);
        n = Selection.getSelectionEnd(editable);
        if (n2 < 0 || n < 0) {
            n = editable.length();
            n2 = n;
        }
        ExtractedText extractedText = new ExtractedText();
        extractedText.text = editable.toString();
        extractedText.partialStartOffset = 0;
        extractedText.partialEndOffset = 0;
        extractedText.selectionStart = n2;
        extractedText.selectionEnd = n;
        extractedText.flags = 0;
        return extractedText;
    }

    @Override
    public final boolean performEditorAction(int n) {
        boolean handled = true;
        switch (n) {
            case 2:
            case 3:
                this.webViewClassic.hideSoftKeyboard();
                String editable = this.getEditable().toString();
                this.webViewClassic.sendTextKeyEvent(editable, new KeyEvent(0, 66));
                this.webViewClassic.sendTextKeyEvent(editable, new KeyEvent(1, 66));
                break;
            case 5:
                this.webViewClassic.webView.requestFocus(2);
                break;
            case 7:
                this.webViewClassic.webView.requestFocus(1);
                break;
            case 6:
                this.webViewClassic.hideSoftKeyboard();
                break;
            default:
                handled = super.performEditorAction(n);
                break;
        }
        return handled;
    }

    @Override
    public final boolean performContextMenuAction(int n) {
        boolean bl = true;
        switch (n) {
            case android.R.id.paste:
                android.support.b clipboard = android.support.b.a(this.webViewClassic.context);
                if (!clipboard.b()) break;
                this.commitText(clipboard.a(), 1);
                break;
            case android.R.id.copy:
                this.webViewClassic.copySelection();
                break;
            case android.R.id.cut:
                this.webViewClassic.cutSelection();
                this.webViewClassic.selectionDone();
                break;
            case android.R.id.selectAll:
                if (!this.webViewClassic.selectingText) {
                    WebViewClassic.access$17100(this.webViewClassic);
                }
                this.webViewClassic.selectAllText();
                break;
            default:
                bl = false;
                break;
        }
        return bl;
    }

    /**
     * Builds the input-type and IME-option flags from the field type, the SDK level and the
     * spell-check setting. It then stores them with the label, length limit, autocomplete flag and
     * name for fillEditorInfo and updateAutoFill.
     */
    public final void applyTextFieldData(WebViewCore.TextFieldInitData textFieldInitData) {
        int n2 = textFieldInitData.mType;
        int n3 = 161;
        int n = 268435456;
        // API 11 and above start from a larger option base.
        if (Build.VERSION.SDK_INT >= 11) {
            n = 301989888;
        }
        // With spell-check off, the base input type carries one more bit: 524449 is 161 plus
        // 0x80000.
        if (!textFieldInitData.mIsSpellCheckEnabled) {
            n3 = 524449;
        }
        // The next/previous bits are added only when the field type is not 1 and the SDK is 11 or
        // above.
        if (1 != n2) {
            if (textFieldInitData.mIsTextFieldNext && Build.VERSION.SDK_INT >= 11) {
                n |= 0x8000000;
            }
            if (textFieldInitData.mIsTextFieldPrev && Build.VERSION.SDK_INT >= 11) {
                n |= 0x4000000;
            }
        }
        // Each field type ORs its own low bits into the options. Types 5 and 6 replace the input
        // type outright, which drops the spell-check bit, while the other types add bits to it.
        // For example, type 7 with spell-check on gives input type 161 | 0x10 = 177.
        switch (n2) {
            case 0:
                n |= 2;
                break;
            case 1:
                n |= 0x1;
                n3 |= 0x2C000;
                break;
            case 6:
                n3 = 3;
                n |= 5;
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= 11) {
                    n3 |= 0xE0;
                }
                n |= 2;
                break;
            case 5:
                n3 = 12290;
                n |= 5;
                break;
            case 4:
                n3 = Build.VERSION.SDK_INT >= 11 ? 209 : 1;
                n |= 2;
                break;
            case 3:
                n |= 3;
                break;
            case 7:
                n3 |= 0x10;
                n |= 2;
                break;
            default:
                n |= 2;
                break;
        }
        this.hintText = textFieldInitData.mLabel;
        this.inputType = n3;
        this.imeOptions = n;
        this.maxLength = textFieldInitData.mMaxLength;
        this.autoCompleteEnabled = textFieldInitData.mIsAutoCompleteEnabled;
        this.fieldName = textFieldInitData.mName;
        // Suggestions left from the previous field are cleared when the popup exists.
        if (this.webViewClassic.autoCompletePopup != null) {
            this.webViewClassic.autoCompletePopup.clearAdapter();
        }
    }

    /**
     * Copies the stored field settings into EditorInfo and reports the current selection, or a
     * caret at the end of the text when no selection is set.
     */
    public final void fillEditorInfo(EditorInfo editorInfo) {
        editorInfo.inputType = this.inputType;
        editorInfo.imeOptions = this.imeOptions;
        editorInfo.hintText = this.hintText;
        editorInfo.initialCapsMode = this.getCursorCapsMode(1);
        Editable editable = this.getEditable();
        int n = Selection.getSelectionStart(editable);
        int n2 = Selection.getSelectionEnd(editable);
        if (n < 0 || n2 < 0) {
            n2 = editable.length();
            n = n2;
        }
        editorInfo.initialSelStart = n;
        editorInfo.initialSelEnd = n2;
    }

    @Override
    public final boolean setSelection(int n, int n2) {
        boolean bl = false;
        // For field type 2 the text is replaced by bullet characters
        if (this.webViewClassic.textFieldType == 2) {
            // The overwrite edits the Editable directly rather than through replaceTextRange, so
            // nothing is forwarded to the page; only the length of the text is kept.
            Editable editable = this.getEditable();
            String string2 = editable.toString();
            if (string2 != null && !string2.isEmpty()) {
                char[] stringArray = new char[string2.length()];
                int n3 = 0;
                while (n3 < string2.length()) {
                    stringArray[n3] = 8226;
                    ++n3;
                }
                string2 = new String(stringArray);
                editable.clear();
                editable.append(string2);
            }
        }
        try {
            bl = super.setSelection(n, n2);
        }
        catch (Exception exception) {
            bl = false;
        }
        this.updateImeSelection();
        return bl;
    }

    @Override
    public final boolean setComposingRegion(int n, int n2) {
        boolean bl = super.setComposingRegion(n, n2);
        this.updateImeSelection();
        return bl;
    }

    /**
     * Sends the selection and the composing span to InputMethodManager; the span bounds are -1
     * when nothing is being composed.
     */
    private void updateImeSelection() {
        Editable editable = this.getEditable();
        int n = Selection.getSelectionStart(editable);
        int n2 = Selection.getSelectionEnd(editable);
        int n3 = this.getComposingSpanStart(editable);
        int n4 = this.getComposingSpanEnd(editable);
        InputMethodManager inputMethodManager = (InputMethodManager)this.webViewClassic.getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.updateSelection(this.webViewClassic.webView, n, n2, n3, n4);
        }
    }

    /**
     * Forwards a change of [n, n2) to the page. A changed range that fits neither single-key case
     * becomes message 143, and an identical replacement sends nothing. Null text is ignored.
     */
    final void replaceTextRange(int n, int n2, CharSequence charSequence) {
        if (charSequence == null) {
            return;
        }
        // Set while keys are made here, so sendKeyEvent passes them to the base class instead of
        // editing a second time.
        this.updatingText = true;
        Editable editable = this.getEditable();
        CharSequence charSequence2 = editable.subSequence(n, n2);
        int n4 = charSequence.length();
        int n5 = charSequence2.length();
        // A single appended or removed character at a caret is sent as a key event
        boolean bl = false;
        boolean bl2 = false;
        if (Selection.getSelectionStart(editable) == Selection.getSelectionEnd(editable)) {
            if (n4 > n5) {
                // Example: old range "ab" and new text "abc" give lengths 3 and 2 with a matching
                // prefix, so only 'c' is sent.
                bl = n4 == n5 + 1 && TextUtils.regionMatches(charSequence, 0, charSequence2, 0, n5);
            } else if (n5 > n4) {
                // Example: old range "abc" and new text "ab" send one delete key.
                bl2 = n4 == n5 - 1 && TextUtils.regionMatches(charSequence, 0, charSequence2, 0, n4);
            }
        }
        // For a focused node that focuseNodeIsFlashInDOM reports, the whole old range is deleted
        // and the new text retyped key by key, even in the single-key cases.
        if (this.webViewClassic.domInspector != null && this.webViewClassic.domInspector.focuseNodeIsFlashInDOM()) {
            for (int n3 = 0; n3 < n5; ++n3) {
                this.sendDeleteKey(KeyEvent.KEYCODE_DEL);
            }
            for (int n3 = 0; n3 < n4; ++n3) {
                this.sendCharKey(charSequence.charAt(n3));
            }
            this.updatingText = false;
        } else {
            if (bl) {
                this.sendCharKey(charSequence.charAt(n4 - 1));
            } else if (bl2) {
                this.sendDeleteKey(KeyEvent.KEYCODE_DEL);
            } else if (n4 != n5 || !TextUtils.regionMatches(charSequence, 0, charSequence2, 0, n4)) {
                // The offsets travel as arg1 and arg2, and the new text as the message object.
                Message message = this.webViewClassic.handler.obtainMessage(143, n, n2, (Object)charSequence.toString());
                this.webViewClassic.handler.sendMessage(message);
            }
            if (this.webViewClassic.autoCompletePopup != null) {
                // Gives the popup the text as it will be after the edit: the part before n, the
                // new text, then the part after n2, read from the Editable, which callers change
                // only afterwards.
                StringBuilder stringBuilder = new StringBuilder().append(editable.subSequence(0, n)).append(charSequence);
                charSequence = editable.subSequence(n2, editable.length());
                charSequence = stringBuilder.append(charSequence).toString();
                this.webViewClassic.autoCompletePopup.setText((String)charSequence);
            }
            this.updatingText = false;
        }
    }

    /**
     * Sends the key events that the character map gives for the character through sendKeyEvent.
     * When the map has no sequence for it, message 145 carries the character code instead.
     */
    private void sendCharKey(char c) {
        if (this.keyCharacterMap == null) {
            if (Build.VERSION.SDK_INT >= 11) {
                this.keyCharacterMap = KeyCharacterMap.load(-1);
            } else {
                this.keyCharacterMap = KeyCharacterMap.load(0);
            }
        }
        KeyEvent[] keyEvents = this.keyCharacterMap.getEvents(new char[]{c});
        if (keyEvents != null) {
            int n = keyEvents.length;
            int n2 = 0;
            while (n2 < n) {
                this.sendKeyEvent(keyEvents[n2]);
                ++n2;
            }
        } else {
            Message message = this.webViewClassic.handler.obtainMessage(145, (int)c, 0);
            this.webViewClassic.handler.sendMessage(message);
        }
    }

    /**
     * Sends a down and an up event for code n that share one down time, flagged as coming from the
     * soft keyboard.
     */
    private void sendDeleteKey(int n) {
        long l = SystemClock.uptimeMillis();
        int n2 = Build.VERSION.SDK_INT >= 11 ? -1 : 0;
        this.sendKeyEvent(new KeyEvent(l, l, 0, n, 0, 0, n2, 0, KeyEvent.FLAG_SOFT_KEYBOARD));
        this.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), l, 1, n, 0, 0, n2, 0, KeyEvent.FLAG_SOFT_KEYBOARD));
    }

    /**
     * Cuts the text to the room left when n existing characters are being replaced: maxLength -
     * length + n, never below zero. It returns the same object when no cut is needed and leaves
     * the text alone when maxLength is 0 or less. For example, a limit of 10, a length of 10 and n
     * = 0 give an empty result.
     */
    private CharSequence truncateToMaxLength(CharSequence charSequence, int n) {
        if (this.maxLength > 0 && charSequence != null) {
            Editable editable = this.getEditable();
            if ((n = this.maxLength - editable.length() + n) < charSequence.length()) {
                charSequence = charSequence.subSequence(0, Math.max(n, 0));
            }
        }
        return charSequence;
    }

    /**
     * A RuntimeException from restartInput is logged rather than passed on.
     */
    private void restartIme() {
        InputMethodManager inputMethodManager = (InputMethodManager)this.webViewClassic.getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            try {
                inputMethodManager.restartInput(this.webViewClassic.webView);
            }
            catch (RuntimeException runtimeException) {
                Log.e("webview", runtimeException);
            }
        }
    }
}
