/*
 * Turns a diary HTML page, or the "mock" marker, into a list of lessons and binds each one to a
 * diary row view. The constructor fills entries once. getView then reads them by position, colors
 * the marks by their rounded-up average, and attaches a listener that copies the homework. Rows
 * are not clickable as a whole, only the homework text is.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortevan.etdroid.R;

import etd.auth.MockData;

import models.Lesson;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DiaryListAdapter extends BaseAdapter {

  public final Context context;
  public List<Lesson> entries;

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

  public DiaryListAdapter(Context context, String html) {
    this.context = context;

    // Parse received lessons data

    if (html == null || html.isEmpty()) {
      return;
    }

    // Use built-in sample data
    if (html.equals("mock")) {
      entries = MockData.LESSONS;
      return;
    }

    this.entries = new ArrayList<>();

    Elements schedule = Jsoup.parse(html).select(".main tbody tr");

    if (schedule.size() < 1) {
      return;
    }

    // Rows with fewer than five cells are skipped. The first five cells are read as time, subject,
    // homework, comment and marks, and any further cells are ignored.
    for (Element row : schedule) {
      Elements tds = row.select("td");

      // Omitting useless rows
      if (tds.size() < 5) {
        continue;
      }

      String time = tds.get(0).text();
      String subject = tds.get(1).text();
      String homework = tds.get(2).text();
      String comment = tds.get(3).text();
      String marks = tds.get(4).text();

      List<String> markList;

      if (!marks.isEmpty()) {
        // Splitting an empty string would give one empty element, so an empty cell gets an empty
        // list instead.
        markList = Arrays.asList(marks.split(" "));
      } else {
        markList = new ArrayList<>();
      }

      entries.add(new Lesson(time, subject, homework, comment, markList));
    }
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // A recycled row whose homework view was hidden is inflated anew, because nothing below sets
    // that view back to visible.
    if (view == null || view.findViewById(R.id.item_diarylist_homework).getVisibility() == View.GONE) {
      view =
        LayoutInflater.from(context).inflate(R.layout.item_diarylist, parent, false);
    }

    final TextView itemHomework = view.findViewById(R.id.item_diarylist_homework);

    // An empty homework string hides its view, so the copy listener set below has nothing to tap
    // for that row.
    if (entries.get(position).homework.isEmpty()) {
      itemHomework.setVisibility(View.GONE);
    }

    itemHomework.setOnClickListener(new ClipboardCopyListener(this, position));

    TextView itemTime = view.findViewById(R.id.item_diarylist_time);
    TextView itemSubject = view.findViewById(R.id.item_diarylist_subject);
    TextView itemMarks = view.findViewById(R.id.item_diarylist_marks);

    itemTime.setText(entries.get(position).time);
    itemSubject.setText(entries.get(position).subject);
    itemHomework.setText(entries.get(position).homework);
    itemMarks.setText(entries.get(position).marks);

    // Calculating average
    int markCount = 0;
    int markSum = 0;

    // Parts that fail to parse as integers are left out of both the sum and the count.
    for (String markStr : entries.get(position).marks.split(" / ")) {
      try {
        // Try to parse marks as ints
        markSum += Integer.parseInt(markStr);
        markCount++;
      } catch (Exception ignored) {
        // Ignore garbage (integer parsing exceptions, NULLs, etc)
      }
    }

    String markColor = "#7CB342";
    if (markCount != 0) {
      // The average is rounded up. Marks "4 / 3" give 7 / 2 = 3.5, which rounds to 4 and picks the
      // color for 4. Any other rounded value, or no parsable marks at all, keeps the default
      // color.
      markColor = switch ((int) (Math.ceil((float) markSum / markCount))) {
        case 1 -> "#880E4F";
        case 2 -> "#FF3D00";
        case 3 -> "#FF8F00";
        case 4 -> "#FDD835";
        default -> markColor;
      };
    }

    itemMarks.setTextColor(Color.parseColor(markColor));

    return view;
  }
}
