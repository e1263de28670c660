/*
 * Builds one hidden row per title in speed_test_items, appended in array order. startItem shows a
 * row with its spinner. setItemDone swaps the spinner for a normal or risk label, with a matching
 * color. Callers address rows by the index of the check, which is the row's child position.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booster.R;

/**
 * The speed test's checking list: one row per check (titles from {@code speed_test_items}); a row shows
 * once its check starts, then whether it passed.
 */
public class CheckingListController {

    private final ViewGroup list;

    public CheckingListController(View list) {
        // The view must be a ViewGroup, or this cast throws.
        this.list = (ViewGroup) list;
        LayoutInflater inflater = LayoutInflater.from(list.getContext());
        for (String title : list.getResources().getStringArray(R.array.speed_test_items)) {
            View row = inflater.inflate(R.layout.item_wifi_test_check, this.list, false);
            ((TextView) row.findViewById(R.id.tv_check_title)).setText(title);
            // Rows stay hidden until their check starts or ends.
            row.setVisibility(View.GONE);
            this.list.addView(row);
        }
    }

    public void startItem(int index) {
        // index is a child position, so it matches the array position only when the list had no
        // children before this constructor ran.
        View row = list.getChildAt(index);
        row.setVisibility(View.VISIBLE);
        row.findViewById(R.id.pb_check).setVisibility(View.VISIBLE);
        row.findViewById(R.id.tv_check_state).setVisibility(View.GONE);
    }

    public void setItemDone(int index, boolean passed) {
        View row = list.getChildAt(index);
        // Also shows the row here, so a result can be set even if startItem was never called.
        row.setVisibility(View.VISIBLE);
        row.findViewById(R.id.pb_check).setVisibility(View.GONE);
        TextView state = row.findViewById(R.id.tv_check_state);
        state.setVisibility(View.VISIBLE);
        state.setText(passed ? R.string.wifi_test_normal : R.string.wifi_test_risk);
        state.setTextColor(list.getResources().getColor(passed ? R.color.wifi_test_normal : R.color.wifi_test_risk));
    }
}
