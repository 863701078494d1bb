/*
 * Builds autocomplete rows as TextViews inflated through WebKitResources, shows each item as text,
 * and colors each row for night or day mode from the attached settings. Both constructors keep the
 * row layout in resourceId, which getView passes to bindView.
 */
package dolphin.webkit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dolphin.util.Log;

import java.util.List;

/**
 * ArrayAdapter with specific ListView style
 */
public class AutocompleteAdapter<T> extends ArrayAdapter<T> {
  private int resourceId;
  private int dropDownResId;
  private WebSettingsClassic settings;

  public AutocompleteAdapter(final Context context, final int textViewResourceId, final T[] objects) {
    // The base class gets 0 here, but rows still come from textViewResourceId because getView
    // inflates resourceId itself.
    super(context, 0, objects);
    resourceId = textViewResourceId;
    dropDownResId = 0;
  }

  public AutocompleteAdapter(final Context context, final int resource, final List<T> objects) {
    super(context, resource, objects);
    resourceId = resource;
    dropDownResId = 0;
  }

  public final void setSettings(final WebSettingsClassic settings) {
    this.settings = settings;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    return bindView(position, convertView, parent, resourceId);
  }

  private View bindView(final int position, final View convertView, final ViewGroup parent, final int resource) {
    View view;
    TextView text;

    if (convertView == null) {
      view = WebKitResources.inflate(getContext(), resource, parent, false);
    } else {
      view = convertView;
    }

    try {
      // Rows must be TextViews; any other root view ends in an IllegalStateException.
      text = (TextView) view;
    } catch (final ClassCastException e) {
      Log.e("You must supply a resource ID for a TextView");
      throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
    }

    final T item = getItem(position);
    // CharSequence items keep their styling; other items use toString.
    if (item instanceof CharSequence) {
      text.setText((CharSequence) item);
    } else {
      text.setText(item.toString());
    }

    // Colors are set on every bind, since a recycled view may still carry the other mode's colors;
    // with no settings, the day colors are used.
    if (settings != null && settings.getBrowserModeInNight()) {
      text.setTextColor(WebKitResources.getResources().getColor(R.color.night_autocomplete_item_text_color));
      text.setBackgroundDrawable(WebKitResources.getDrawable(R.drawable.night_autocomplete_item_bg));
    } else {
      text.setTextColor(WebKitResources.getResources().getColor(R.color.default_autocomplete_item_text_color));
      text.setBackgroundDrawable(WebKitResources.getDrawable(R.drawable.default_autocomplete_item_bg));
    }

    return view;
  }
}
