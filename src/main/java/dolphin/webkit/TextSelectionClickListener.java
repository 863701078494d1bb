/*
 * Handles the selection bar's buttons by acting on the controller's web view. Done, copy, cut,
 * share and web search close the selection, while select all leaves it open.
 */
package dolphin.webkit;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.provider.Browser;
import android.text.Editable;
import android.text.Selection;
import android.view.View;

final class TextSelectionClickListener implements View.OnClickListener {

    private TextSelectionController controller;

    TextSelectionClickListener(TextSelectionController owner) {
        controller = owner;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDone) {
            controller.hideSelection();
        } else {
            if (id == R.id.btnCut) {
                // copySelection runs first, while the text is still selected.
                controller.webView.copySelection();
                WebViewClassic webView = controller.webView;
                if (webView.textInput != null) {
                    Editable text = webView.textInput.getEditable();
                    int selStart = Selection.getSelectionStart(text);
                    int selEnd = Selection.getSelectionEnd(text);

                    // Start can lie after end after a backward selection; swapping gives an
                    // ascending range, so 9 and 4 become 4 to 9.
                    if(selStart > selEnd) {
                        final int tmp = selStart;
                        selStart = selEnd;
                        selEnd = tmp;
                    }
                    // An empty selection deletes nothing. Otherwise the range is removed through
                    // textInput.replaceText and from the local Editable, and the caret moves to
                    // the start.
                    if (selStart != selEnd) {
                        webView.textInput.replaceText(selStart, selEnd, "");
                        text.delete(selStart, selEnd);
                        webView.textInput.setSelection(selStart, selStart);
                    }
                }

                controller.hideSelection();
            } else if (id == R.id.btnCopy) {
                controller.webView.copySelection();
                controller.hideSelection();
            } else if (id == R.id.btnShare) {
                String text = controller.webView.getSelectedText();
                Browser.sendString(controller.webView.getContext(), text);
                controller.hideSelection();
            } else if (id == R.id.btnSelectAll) {
                controller.webView.selectAll();
            } else if (id == R.id.btnWebSearch) {
                // The selection closes before the search starts.
                controller.hideSelection();
                Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
                i.putExtra(SearchManager.EXTRA_NEW_SEARCH, true);
                i.putExtra(SearchManager.QUERY, controller.webView.getSelectedText());
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(controller.webView.getContext() instanceof Activity)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                controller.webView.getContext().startActivity(i);
            }
        }
    }
}
