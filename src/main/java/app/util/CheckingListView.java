package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booster.R;

/**
 * The Wi-Fi security scan's checking list: row i of the given group is check i (the scan modules, then
 * latency and download); its {@code check_state} text tells whether the check runs, passed, found a risk or failed.
 */
public class CheckingListView {
    private final ViewGroup rows;

    public CheckingListView(View rows) {
        this.rows = (ViewGroup) rows;
    }

    private TextView state(int index) {
        return rows.getChildAt(index).findViewById(R.id.check_state);
    }

    public void setChecking(int index) {
        show(index, R.string.check_running, R.color.check_running);
    }

    public void setResult(int index, boolean safe) {
        if (safe) {
            show(index, R.string.check_safe, R.color.check_safe);
        } else {
            show(index, R.string.check_risk, R.color.check_risk);
        }
    }

    public void setFailed(int index) {
        show(index, R.string.check_failed, R.color.check_risk);
    }

    private void show(int index, int text, int color) {
        TextView state = state(index);
        state.setText(text);
        state.setTextColor(state.getResources().getColor(color));
    }
}
