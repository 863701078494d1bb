/*
 * Pop-up that lists apps in a grid and lets the user pick one. The constructor inflates the
 * layout, wires the grid, cancel text and cover to this class and sizes the window to full width.
 * A grid tap hands the chosen ResolveInfo to the listener, can save it as the default player in
 * shared preferences, and dismisses. A tap on cancel or the cover only dismisses.
 * AppChooserAdapter reads the apps and context fields directly.
 */
package com.mimeren.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public final class AppChooserDialog extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View contentView;
    private AppChooserAdapter adapter;
    private CheckBox defaultCheckBox;
    Context context;
    List<ResolveInfo> apps;
    private AppChooserListener listener;

    AppChooserDialog(Context context, List<ResolveInfo> infos, AppChooserListener listener) {
        super(context);
        this.context = context;
        // A null list becomes an empty list, so the adapter's count and lookups never see null.
        if (infos != null) {
            this.apps = infos;
        } else {
            this.apps = Collections.emptyList();
        }
        this.listener = listener;
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.app_select_view, null);
        // The adapter ignores the byte argument.
        this.adapter = new AppChooserAdapter(this, (byte) 0);
        this.defaultCheckBox = (CheckBox) this.contentView.findViewById(R.id.select_app_default);
        this.defaultCheckBox.setButtonDrawable(R.drawable.bg_checkbox);
        GridView grid = (GridView) this.contentView.findViewById(R.id.app_grid);
        TextView cancelView = (TextView) this.contentView.findViewById(R.id.cancel_select);
        TextView titleView = (TextView) this.contentView.findViewById(R.id.select_title);
        View coverView = this.contentView.findViewById(R.id.app_select_cover);
        grid.setAdapter(this.adapter);
        grid.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        // If the font asset cannot be loaded, the RuntimeException is swallowed and the default
        // typeface stays.
        try {
            Typeface font = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Light.ttf");
            cancelView.setTypeface(font);
            titleView.setTypeface(font);
        } catch (RuntimeException ignored) {
        }

        this.setContentView(this.contentView);
        this.setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(R.color.black)));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and a height that fits the
        // content.
        this.setWidth(-1);
        this.setHeight(-2);
        // Being focusable lets the pop-up take key input while it is shown.
        this.setFocusable(true);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo info = this.adapter.getItemInfo(position);
        if (this.listener != null) {
            // The listener runs before the preference is saved and before the pop-up is dismissed.
            this.listener.onAppSelected(info);
        }

        // With the box checked, the chosen app's package and activity names are stored under the
        // two pref_default_player keys; apply() writes them asynchronously.
        if (this.defaultCheckBox.isChecked()) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
            editor.putString("pref_default_player_package", info.activityInfo.packageName);
            editor.putString("pref_default_player_activity", info.activityInfo.name);
            editor.apply();
        }

        this.dismiss();
    }

    @Override
    public final void onClick(View view) {
        // Both the cancel text and the cover call this, so either one closes the pop-up without a
        // choice.
        this.dismiss();
    }
}
