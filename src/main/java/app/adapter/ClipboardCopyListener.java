/*
 * Copies one lesson's homework text to the system clipboard when a row's homework view is tapped,
 * then shows a short toast. The adapter and position are captured when the listener is created.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class ClipboardCopyListener implements View.OnClickListener {

  public final DiaryListAdapter adapter;
  public final int position;

  public ClipboardCopyListener(DiaryListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    Context context = adapter.context;
    ClipboardManager clipboard =
        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // The entry is looked up at click time, not at creation, so it copies whatever lesson the
    // adapter's list holds at that position then.
    ClipData clip =
        ClipData.newPlainText(
            "Д/З", adapter.entries.get(position).homework);
    clipboard.setPrimaryClip(clip);
    Toast.makeText(context, "Д/З скопировано", Toast.LENGTH_SHORT).show();
  }
}
