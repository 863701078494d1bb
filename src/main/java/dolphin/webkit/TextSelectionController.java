/*
 * Builds and configures the button bar for web text selection and hands it to a
 * DateTimePickerHelper, which does the showing. show inflates the bar once and hides or disables
 * buttons for non-editable and password fields. It keeps the helper so hideSelection and
 * isSelectionShowing can go through it. The shared click listener reads webView from this
 * controller, and hide reports the end of selection to the web view.
 */
package dolphin.webkit;

import android.content.Context;
import android.view.View;

final class TextSelectionController implements ActionModeCallback {

    /**
     * Package-visible so the click listener can reach it; it must be set before show is called.
     */
    WebViewClassic webView;
    private DateTimePickerHelper selectionMode;
    private View selectionView;
    /**
     * When false, cut is hidden and copy and web search are disabled.
     */
    private boolean canEdit = true;
    private View.OnClickListener clickListener = new TextSelectionClickListener(this);

    final void setWebView(WebViewClassic webView) {
        this.webView = webView;
    }

    final void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    final void hideSelection() {
        if (selectionMode != null)
            selectionMode.dismiss();
    }

    public final boolean isSelectionShowing() {
        return selectionMode != null && selectionMode.isShowing();
    }

    /**
     * Measures the bar with no size limits; returns 0 until show has inflated it.
     */
    public final int measureHeight() {
        int height = 0;
        if (selectionView != null) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            selectionView.measure(widthSpec, heightSpec);
            height = selectionView.getMeasuredHeight();
        }
        return height;
    }

    @Override
    public final boolean show(DateTimePickerHelper activity) {
        boolean enableButtons = false;
        boolean enableWebSearch = false;

        Context context = webView.getContext();
        boolean webviewIsPassword = webView.isPasswordField();
        // Cut appears only for an editable, non-password field while editing is allowed.
        boolean showCut = webView.isEditable() && canEdit && !webviewIsPassword;

        // Create selection view lazily
        if (selectionView == null) {
            View anchor = WebKitResources.inflate(context,
                    R.layout.dw_webview_text_selection, null);
            anchor.findViewById(R.id.btnDone)
                .setOnClickListener(clickListener);
            anchor.findViewById(R.id.btnCut)
                .setOnClickListener(clickListener);
            anchor.findViewById(R.id.btnCopy)
                .setOnClickListener(clickListener);
            anchor.findViewById(R.id.btnShare)
                .setOnClickListener(clickListener);
            anchor.findViewById(R.id.btnSelectAll)
                .setOnClickListener(clickListener);
            anchor.findViewById(R.id.btnWebSearch)
                .setOnClickListener(clickListener);
            selectionView = anchor;
        }

        // set enable states of menu
        enableButtons = canEdit && !webviewIsPassword;

        enableWebSearch = canEdit && !webviewIsPassword;

        // show/hide buttons depending on the type of textfield
        selectionView.findViewById(R.id.btnCut).setVisibility(showCut ? View.VISIBLE : View.GONE);
        int passwordHidden = webviewIsPassword ? View.GONE : View.VISIBLE;
        selectionView.findViewById(R.id.btnCopy).setVisibility(passwordHidden);
        selectionView.findViewById(R.id.btnWebSearch).setVisibility(passwordHidden);
        selectionView.findViewById(R.id.btnShare).setVisibility(passwordHidden);

        selectionView.findViewById(R.id.btnCopy).setEnabled(enableButtons);
        selectionView.findViewById(R.id.btnWebSearch).setEnabled(enableWebSearch);

        // The helper receives the bar and context and is kept as selectionMode; show always
        // reports success.
        activity.setAnchorView(selectionView);
        activity.setContext(context);
        selectionMode = activity;
        return true;
    }

    @Override
    public final void hide() {
        webView.selectionDone();
    }
}
