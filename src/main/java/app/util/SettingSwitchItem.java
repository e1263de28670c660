package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.booster.R;

/** A settings row added to a list: a title, a status line under it and a switch. */
public class SettingSwitchItem {

    /** Told when the switch turns; {@code byUser} when the switch itself was pressed. */
    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean byUser, boolean isChecked);
    }

    private final TextView statusText;
    private final CompoundButton switchView;

    private SettingSwitchItem(View row) {
        statusText = (TextView) row.findViewById(R.id.setting_item_status);
        switchView = (CompoundButton) row.findViewById(R.id.setting_item_switch);
    }

    /** Adds a row to {@code parent}, its switch set to {@code checked}; a tap on the row goes to {@code onRowClick}. */
    public static SettingSwitchItem create(LinearLayout parent, boolean checked, int titleRes,
                                           final OnSwitchChangeListener listener, View.OnClickListener onRowClick) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_switch_item, parent, false);
        ((TextView) row.findViewById(R.id.setting_item_title)).setText(titleRes);
        SettingSwitchItem item = new SettingSwitchItem(row);
        item.switchView.setChecked(checked);
        item.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (listener != null) {
                    listener.onSwitchChanged(button.isPressed(), isChecked);
                }
            }
        });
        row.setOnClickListener(onRowClick);
        parent.addView(row);
        return item;
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setStatusText(int resId) {
        statusText.setText(resId);
    }
}
