/*
 * Parses a grades table from HTML, or the "mock" marker, into per-subject grade entries and binds
 * them to list rows. The constructor reads the hint preferences and fills entries. getView picks
 * either a total-row layout or a subject-row layout, may show the marks still needed to reach the
 * preferred average using the grade calculator, and may show an introductory showcase card.
 * isEnabled uses the same total-row test as getView, so neither the total row nor any row in
 * read-only mode can be clicked.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import android.preference.PreferenceManager;

import com.dortevan.etdroid.R;

import etd.auth.MockData;

import showcase.CircleAnimationFactory;
import showcase.RectAnimationFactory;
import showcase.ShowcasePersistence;
import showcase.ShowcaseView;

import shapes.CircleShape;
import targets.ViewTarget;

import models.SubjectGrades;

import grades.GradeCalculator;

import org.jsoup.select.Elements;
import org.jsoup.Jsoup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ListView adapter that parses and keeps lessons and marks on list of clickable subjects for term
 * (or total grade).
 */
public final class TableListAdapter extends BaseAdapter {

  public final Context context;
  public List<SubjectGrades> entries;
  public final Boolean readOnly;
  public final GradeCalculator calculator;
  /**
   * Read from the "hint" preference, and true when it is unset.
   */
  public final boolean hintEnabled;
  public final float hintAverage;

  /**
   * Default adapter constructor
   *
   * @param context Current context
   * @param html HTML page with info to be parsed
   */
  public TableListAdapter(Context context, String html, Boolean readOnly) {
    this.context = context;
    this.readOnly = readOnly;
    this.calculator = new GradeCalculator();
    SharedPreferences sharedPreferences =
        context.getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);

    this.hintEnabled = sharedPreferences.getBoolean("hint", true);

    float parsedValue;
    try {
      // The preference is stored as text with "4.6" as its default. Text that does not parse
      // becomes 0, which turns the needed-marks hint off in getView.
      parsedValue = Float.parseFloat(sharedPreferences.getString("hint_average", "4.6"));
    } catch (Exception e) {
      parsedValue = 0;
    }

    this.hintAverage = parsedValue;

    // Parse received lessons data

    // Don't parse anything if html is empty
    if (html.isEmpty()) {
      return;
    }

    // Use built-in sample data
    if (html.equals("mock")) {
      entries = MockData.SUBJECT_GRADES;
      return;
    }

    this.entries = new ArrayList<>();

    // Only the first table is read, and row 0 is skipped in both branches as the header.
    Elements rows = Jsoup.parse(html).selectFirst("table").select("tr");

    if (readOnly) {
      // In read-only mode every cell between the first (subject) and the last (final mark) is a
      // mark, and the average is left empty.
      for (int i = 1; i < rows.size(); i++) {
        Elements cells = rows.get(i).select("td");

        String subject = cells.get(0).text();

        List<String> marks = new ArrayList<>();
        for (int j = 1; j < cells.size() - 1; j++) {
          String mark = cells.get(j).text();
          if (!mark.isEmpty()) {
            marks.add(mark);
          }
        }

        String finalMark = cells.get(cells.size() - 1).text();

        entries.add(new SubjectGrades(subject, "", finalMark, marks));
      }
    } else {
      for (int i = 1; i < rows.size(); i++) {
        Elements cells = rows.get(i).select("td");

        String subject = cells.get(0).text();

        List<String> marks = new ArrayList<>();
        // Here the last three cells are not marks. The third from the end is the average, the last
        // is the final mark, and the one between them is not read. With seven cells, marks come
        // from cells 1 to 3, the average from cell 4 and the final mark from cell 6. Empty mark
        // cells are dropped.
        for (int j = 1; j < cells.size() - 3; j++) {
          String mark = cells.get(j).text();
          if (!mark.isEmpty()) {
            marks.add(mark);
          }
        }

        String average = cells.get(cells.size() - 3).text();
        String finalMark = cells.get(cells.size() - 1).text();

        entries.add(new SubjectGrades(subject, average, finalMark, marks));
      }
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;

    // Total mark item fragment (different style)

    if (position == entries.size() - 1
        && entries.get(position).subject.contains("ИТОГ")) {
      view =
          LayoutInflater.from(context)
              .inflate(R.layout.item_tablelist_fin, parent, false);

      TextView itemAverage = view.findViewById(R.id.item_tablelist_fin_average);

      itemAverage.setText(entries.get(position).average);

    } else {
      // Non-final (regular) subject item fragment

      view =
          LayoutInflater.from(context).inflate(R.layout.item_tablelist, parent, false);

      TextView itemSubject = view.findViewById(R.id.item_tablelist_subject);
      TextView itemMarks = view.findViewById(R.id.item_tablelist_marks);
      TextView itemAverage = view.findViewById(R.id.item_tablelist_average);
      TextView itemFinalMark = view.findViewById(R.id.item_tablelist_finalmark);

      itemSubject.setText(entries.get(position).subject);
      itemMarks.setText(entries.get(position).marks);
      itemAverage.setText(entries.get(position).average);
      itemFinalMark.setText(entries.get(position).finalMark);

      // Setting hint based on average and final mark

      if (hintEnabled
          && hintAverage != 0
          && !readOnly
          && entries.get(position).finalMark.replace(" ", "").equals("")) {
        boolean belowHintAverage;
        try {
          // An average that cannot be parsed counts as not below the target, so no hint is shown.
          belowHintAverage = Float.parseFloat(entries.get(position).average) < hintAverage;
        } catch (Exception e) {
          Log.e("ETDTableListAdapter", "Failed to setNeededMarks");
          belowHintAverage = false;
        }
        if (belowHintAverage) {
          // Marks are split on ", " and the calculator is asked for the marks that would raise
          // them to the target average. A null answer leaves the needed-marks view as the layout
          // defines it.
          List<String> marksList =
              Arrays.asList(entries.get(position).marks.split(", "));
          if (marksList.size() >= 1) {
            String requiredMarks =
                calculator.calculateNeededMarks(hintAverage, marksList, false);
            if (requiredMarks != null) {
              view.findViewById(R.id.item_tablelist_neededmarks)
                  .setVisibility(View.VISIBLE);
              TextView itemNeededMarks = view.findViewById(R.id.item_tablelist_neededmarks);
              itemNeededMarks.setText(requiredMarks);
            }
          }
        }
      }

      Display display =
          ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
              .getDefaultDisplay();

      // Show marks calc hint card to a new user
      if ((display.getMode().getPhysicalHeight() >= 1280)
          && (display.getMode().getPhysicalWidth() >= 720)) {
        // Any failure, including a context that is not an Activity, is logged and the row is still
        // returned.
        try {
          Activity activity = (Activity) context;
          ShowcaseView sv = new ShowcaseView(activity);
          sv.setTarget(new ViewTarget(view.findViewById(R.id.item_tablelist_card)));
          ShowcaseView.applyDefaultStyle(sv);
          ShowcaseView.setContentText(
              sv, "Нажмите на предмет, чтобы открыть для него калькулятор оценок");
          ShowcaseView.setFadeInMillis(sv, 300);
          ShowcaseView.hideOnTouchOutside(sv);
          ShowcaseView.setFadeOutMillis(sv, 500);
          ShowcaseView.setShowcaseColor(sv, context.getColor(R.color.BGCShowcase));
          sv.singleShot = true;
          sv.persistence =
              new ShowcasePersistence(
                  sv.getContext(), "EvneBexShowcase");

          // A missing shape defaults to a circle of the view's radius, and a missing animation
          // factory is chosen by rectAnimation. The shape is then fitted to the bounds before the
          // card is shown.
          if (sv.shape == null) {
            sv.setShape(new CircleShape(sv.radius));
          }
          if (sv.animationFactory == null) {
            sv.setAnimationFactory(
                sv.rectAnimation
                    ? new RectAnimationFactory()
                    : new CircleAnimationFactory());
          }
          sv.shape.adjustTo(sv.bounds);

          sv.show(activity);
        } catch (Exception e) {
          Log.e("ETDTableListAdapter", e.toString());
        }
      }
    }

    return view;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Checks if the item is clickable. The final total item and all items in read-only mode are not
   * clickable.
   *
   * @param position Position of list item
   * @return true, if item is clickable, false if it is not
   */
  @Override
  public boolean isEnabled(int position) {
    // Uses the same total-row test as getView, and read-only mode disables every row.
    return !(position == entries.size() - 1
            && entries.get(position).subject.contains("ИТОГ"))
        && !readOnly;
  }

  @Override
  public int getCount() {
    // Return the number of elements in the list
    return entries == null ? 0 : entries.size();
  }
}
