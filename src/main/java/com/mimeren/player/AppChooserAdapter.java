/*
 * Adapter for the chooser grid that reads the owning dialog's app list and context directly. Each
 * cell shows an app's label and icon, loaded from the package manager.
 */
package com.mimeren.player;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class AppChooserAdapter extends BaseAdapter {
    private AppChooserDialog owner;

    private AppChooserAdapter(AppChooserDialog owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    AppChooserAdapter(AppChooserDialog dialog, byte unused) {
        this(dialog);
    }

    @Override
    public final Object getItem(int position) {
        return this.getItemInfo(position);
    }

    @Override
    public final int getCount() {
        // Counts the dialog's current list, which the dialog never leaves null.
        return this.owner.apps.size();
    }

    public final ResolveInfo getItemInfo(int position) {
        // The position must be inside the list, or get throws.
        return owner.apps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are the positions themselves.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A recycled cell is reused; only a new cell is inflated, and it is not attached to the
        // parent.
        if (convertView == null) {
            itemView = LayoutInflater.from(this.owner.context).inflate(R.layout.app_item_view, parent, false);
        }

        ResolveInfo info = this.getItemInfo(position);
        TextView titleView = (TextView) itemView.findViewById(R.id.title);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
        PackageManager packageManager = this.owner.context.getPackageManager();
        // The label and icon are loaded again on every bind, with nothing cached between calls.
        titleView.setText(info.loadLabel(packageManager));
        Drawable icon = info.loadIcon(packageManager);
        iconView.setImageDrawable(icon);
        return itemView;
    }
}
