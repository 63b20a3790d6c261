package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortevan.etdroid.R;

import etd.auth.MockData;

import models.ProfileField;

import org.jsoup.select.Elements;
import org.jsoup.Jsoup;

import java.util.List;

/**
 * ListView adapter that parses and keeps profile info rows
 */
public final class ProfileListAdapter extends BaseAdapter {

  public final Context context;
  public List<ProfileField> entries;

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public boolean isEnabled(int position) {
    return false;
  }

  @Override
  public int getCount() {
    // Return the number of elements in the list
    return entries == null ? 0 : entries.size();
  }

  /**
   * Default adapter constructor
   * @param context Current context (used for inflating item views)
   * @param html HTML page with info to be parsed
   */
  public ProfileListAdapter(Context context, String html) {
    this.context = context;

    // Parse received profile data

    if (html == null || html.isEmpty()) {
      return;
    }

    // Use built-in sample data
    if (html.equals("mock")) {
      entries = MockData.PROFILE_FIELDS;
      return;
    }

    this.entries = new java.util.ArrayList<>();

    Elements rows = Jsoup.parse(html).select(".tableEx tr");

    // Starts at 1 so the first row of the table is skipped. Only the first two cells of a row are
    // read, and rows with fewer than two are dropped.
    for (int i = 1; i < rows.size(); i++) {
      Elements cells = rows.get(i).select("td");

      if (cells.size() <= 1) {
        continue;
      }

      String property = cells.get(0).text();
      String value = cells.get(1).text();
      entries.add(new ProfileField(property, value));
    }
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // View reuse
    if (view == null) {
      // Reusing the view is enough because every row sets both texts.
      view =
          LayoutInflater.from(context).inflate(R.layout.item_profilelist, parent, false);
    }

    TextView itemPropertyName = view.findViewById(R.id.item_profilelist_property);
    TextView itemValue = view.findViewById(R.id.item_profilelist_value);
    itemPropertyName.setText(entries.get(position).property);
    itemValue.setText(entries.get(position).value);

    return view;
  }
}
