/*
 * Fills a list container with one row per title in the wifi_test_items array when constructed, and
 * keeps no state besides that container. Afterwards the caller addresses rows by their position:
 * showChecking turns a row's spinner on, and showResult swaps the spinner for a coloured verdict.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booster.R;

/** The rows of the network check (one per item, titles from {@code wifi_test_items}) and their states. */
public class CheckingListHolder {

    private final ViewGroup list;

    public CheckingListHolder(View list) {
        // The given view must be a ViewGroup; rows are appended after any children it already has,
        // so index i matches item i only when it starts empty.
        this.list = (ViewGroup) list;
        LayoutInflater inflater = LayoutInflater.from(list.getContext());
        for (String title : list.getResources().getStringArray(R.array.wifi_test_items)) {
            // Inflated without attaching so the row gets layout params from this list, then added
            // by hand below.
            View row = inflater.inflate(R.layout.item_wifi_test_check, this.list, false);
            ((TextView) row.findViewById(R.id.tv_check_title)).setText(title);
            this.list.addView(row);
        }
    }

    public void showChecking(int index) {
        // The index must lie within the rows built above, or getChildAt returns null.
        View row = list.getChildAt(index);
        row.findViewById(R.id.pb_check).setVisibility(View.VISIBLE);
        row.findViewById(R.id.tv_check_state).setVisibility(View.GONE);
    }

    /** {@code risk}: the item found a problem. */
    public void showResult(int index, Boolean risk) {
        View row = list.getChildAt(index);
        row.findViewById(R.id.pb_check).setVisibility(View.GONE);
        TextView state = row.findViewById(R.id.tv_check_state);
        state.setVisibility(View.VISIBLE);
        state.setText(risk ? R.string.wifi_test_risk : R.string.wifi_test_normal);
        state.setTextColor(list.getResources().getColor(risk ? R.color.wifi_test_risk : R.color.wifi_test_normal));
    }
}
