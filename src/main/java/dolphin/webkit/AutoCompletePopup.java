/*
 * Shows a dropdown of suggestions under the focused text field of a WebViewClassic and writes the
 * chosen one back through the WebViewInputConnection. A caller supplies a filterable adapter, and
 * each filter pass ends in onFilterComplete, which lays the popup out again and shows or hides it.
 * The popup hangs from an invisible AnchorView that is added to the web view and placed over
 * editTextContentBounds.
 */
package dolphin.webkit;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

final class AutoCompletePopup
        implements AdapterView.OnItemClickListener, Filter.FilterListener,
        PopupWindow.OnDismissListener {

    /**
     * Message code that AutoFillHandler answers by filling the form with selectedIndex.
     */
    static final int AUTOFILL_FORCE_AUTHENTICATION = 100;

    private WebViewInputConnection input;
    WebViewClassic webView;
    private ListAdapter adapter;
    private Filter filter;
    private ListPopupWindow popup;
    private View anchorView;
    private CharSequence text;
    /**
     * Turned off during an item click so that the setFilterText call made there writes the text
     * without starting another filter pass.
     */
    private boolean filterEnabled;
    private boolean submitOnSelect;
    private Paint textPaint;
    private Handler handler;
    int selectedIndex;

    public AutoCompletePopup(WebViewClassic wvc, WebViewInputConnection ic) {
        this.input = ic;
        this.webView = wvc;
        filterEnabled = true;
        handler = new AutoFillHandler(this);
    }


    /**
     * Back key: the down event starts tracking and is consumed, and the matching up event, if
     * tracked and not cancelled, dismisses the popup. Other keys go to the showing popup first;
     * the method returns whether the popup consumed them.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (popup != null) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && popup.isShowing()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state =
                            anchorView.getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state =
                            anchorView.getKeyDispatcherState();
                    if (state != null) {
                        state.handleUpEvent(event);
                    }
                    if (event.isTracking() && !event.isCanceled()) {
                        popup.dismiss();
                        return true;
                    }
                }
            }

            if (popup.isShowing()) {
                consumed = popup.onKeyPreIme(keyCode, event);
            }
        }
        return consumed;
    }

    public void setFilterText(CharSequence filterText) {
        // Filters again only when the text changed, and a null on either side always counts as a
        // change. Example: "ab" followed by "ab" again filters once.
        if (text == null || filterText == null ||
                !text.toString().equals(filterText.toString())) {
            text = filterText;
            if (filter != null && filterEnabled) {
                filter.filter(filterText, this);
            }
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Drops the adapter and filter, so later setFilterText calls store text but do not filter
     * until setAdapter is called again.
     */
    public void clear() {
        adapter = null;
        filter = null;
        if (popup != null) {
            popup.dismiss();
            popup.setAdapter(null);
        }
    }

    /**
     * Needs a non-null adapter whose getFilter returns a filter; the adapter is filtered at once
     * against the current text.
     */
    public <T extends ListAdapter&Filterable> void setAdapter(T adapter) {
        ensurePopup();
        popup.setAdapter(adapter);
        this.adapter = adapter;
        filter = adapter.getFilter();
        filter.filter(text, this);
        updateLayout();
    }

    /**
     * Places the anchor over the field in view coordinates and makes the popup at least as wide as
     * the field, widened to fit the longest item.
     */
    public void updateLayout() {
        ensurePopup();
        Rect bounds = webView.editTextContentBounds;
        int x = webView.contentToViewX(bounds.left);
        int width = webView.contentToViewX(bounds.right) - x;
        int contentWidth = 0;
        if (adapter != null) {
            if (textPaint == null) {
                // Use the same text appearance the result dropdown uses.
                View tv = WebKitResources.inflate(webView.getContext(),
                        R.layout.dw_web_text_view_dropdown, null);
                TextView autoFillText = (TextView) tv.findViewById(
                        android.R.id.text1);
                textPaint = autoFillText.getPaint();
            }
            // Use the adapter to size the width
            Rect padding = new Rect();
            // Items are cast to String, so the adapter must hold strings; empty items measure zero
            // width.
            for (int i = 0; i < adapter.getCount(); i++) {
                padding.setEmpty();
                String item = (String) adapter.getItem(i);
                if (!TextUtils.isEmpty(item)) {
                    textPaint.getTextBounds(item, 0, item.length(), padding);
                }
                contentWidth = Math.max(contentWidth, padding.width());
            }
            // Adds 30dp of slack to the widest item; at density 2.0 that is 60 pixels.
            contentWidth += Math.round(30 * webView.getContext().getResources()
                    .getDisplayMetrics().density);
        }
        // The content width is capped at the visible right edge and never falls below the field
        // width. Example: a field 200 wide at x 100 in an unscrolled view 480 wide, with content
        // 500, gives min(500, 380) = 380, then max(200, 380) = 380.
        width = Math.max(width, Math.min(contentWidth, webView.getViewWidth()
                + webView.getScrollX() - x));
        popup.setWidth(width);
        int y = webView.contentToViewY(bounds.bottom);
        int top = webView.contentToViewY(bounds.top);
        int height = y - top;

        boolean update = false;

        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)
            anchorView.getLayoutParams();

        // Layout params are reapplied only when the position or size differs, so nothing is laid
        // out again when the field has not moved.
        if (lp == null) {
            lp = new AbsoluteLayout.LayoutParams(width, height, x, top);
        } else if (lp.x != x || lp.y != top ||
                lp.width != width || lp.height != height) {
            update = true;
            lp.x = x;
            lp.y = top;
            lp.width = width;
            lp.height = height;
        }

        if (update) {
            anchorView.setLayoutParams(lp);
        }

        // Calling show on a popup that is already visible makes it take the new width and anchor
        // position.
        if (popup.isShowing()) {
            popup.show();
        }
    }

    /**
     * Dims popup drawables to alpha 100 of 255 in night mode and restores full opacity otherwise.
     */
    private void applyNightAlpha(Drawable drawable) {
        if (null == drawable) return;
        if (null != webView.getBrowserSettings() && webView.getBrowserSettings().getBrowserModeInNight()) {
            drawable.setAlpha(100);
        } else {
            drawable.setAlpha(255);
        }
    }

    // OnItemClickListener implementation
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (popup != null) {
            filterEnabled = false;
            // Row 0 with id 0 while autofill is active is the autofill entry: the field is cleared
            // instead of being filled with the item text.
            if (id == 0 && position == 0 && input.isAutoFillActive()) {
                text = "";
                commitSelection();
                // With submitOnSelect the form is filled at once. Otherwise the chrome client gets
                // a message that AutoFillHandler turns into the same fill, and nothing happens if
                // there is no chrome client.
                if (submitOnSelect) {
                    webView.autoFillForm(selectedIndex);
                } else {
                    WebChromeClient chrome = webView.getWebChromeClient();
                    if (chrome != null) {
                        chrome.setupAutoFill(
                                handler.obtainMessage(AUTOFILL_FORCE_AUTHENTICATION));
                    }
                }
            } else {
                Object selectedItem;
                if (position < 0) {
                    selectedItem = popup.getSelectedItem();
                } else {
                    selectedItem = adapter.getItem(position);
                }
                if (selectedItem != null) {
                    setFilterText(filter.convertResultToString(selectedItem));
                    commitSelection();
                }
            }
            filterEnabled = true;
            popup.dismiss();
        }
    }

    public void setSubmitOnSelect(boolean submit) {
        this.submitOnSelect = submit;
    }

    /**
     * Replaces the whole field content with text and puts the caret at its end before ending
     * composition.
     */
    private void commitSelection() {
        Editable content = input.getEditable();
        input.setSelection(0, content.length());
        input.replaceSelectionText(text);
        input.setSelection(text.length(), text.length());
        input.finishComposingText();
    }

    // Filter.FilterListener implementation
    public void onFilterComplete(int count) {
        updateLayout();
        // The list is shown only when there are results and either autofill is active or the text
        // is not empty.
        boolean showDropDown = (count > 0) &&
                (input.isAutoFillActive() || (text.length() > 0));
        // A single result equal to the typed text hides the list, since choosing it would change
        // nothing. Example: typing "bob" when only "bob" is left.
        if (count == 1 && text.length() > 0 && adapter != null) {
            Object item = adapter.getItem(0);
            if (item != null) {
                CharSequence value = filter.convertResultToString(item);
                if (value.equals(text)) {
                    showDropDown = false;
                }
            }
        }
        if (showDropDown) {
            if (!popup.isShowing()) {
                popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
            }
            popup.show();
            popup.getListView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else {
            popup.dismiss();
        }
    }

    // OnDismissListener implementation
    public void onDismiss() {
        webView.getWebView().removeChildView(anchorView);
    }

    /**
     * Creates the popup and anchor once. Later calls only add the anchor again if a dismiss
     * removed it, then reapply the night alpha.
     */
    private void ensurePopup() {
        if (popup == null) {
            popup = new ListPopupWindow(webView.getContext());
            anchorView = new AnchorView(webView.getContext());
            webView.getWebView().addChildView(anchorView);
            popup.setOnItemClickListener(this);
            popup.setOnDismissListener(this);
            popup.setAnchorView(anchorView);
            popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        } else {
            if (webView.getWebView().indexOfChildView(anchorView) < 0) {
                // anchorView is no longer added to the layout
                webView.getWebView().addChildView(anchorView);
            }
            // else anchorView is still in the layout
        }

        if (null != popup) {
            applyNightAlpha(popup.getBackground());
            ListView listView = popup.getListView();
            if (null != listView) {
                applyNightAlpha(listView.getBackground());
                applyNightAlpha(listView.getDivider());
            }
        }
    }
}
