/*
 * Shows each scan item's name as a white, padded text row built in code. It reads the list it was
 * given directly, so items the caller adds later appear once the adapter is notified.
 */
package app.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The risks the antivirus scan has found so far, one label a row. */
public class ScanItemAdapter extends RecyclerView.Adapter<ScanItemAdapter.Holder> {
    private final Context context;
    private final List<ScanItem> items;

    public ScanItemAdapter(Context context, List<ScanItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 8 dp converted to pixels for this screen, then used as the vertical padding and doubled
        // for 16 dp horizontally.
        int padding = DisplayUtil.dpToPx(context, 8);
        text.setPadding(padding * 2, padding, padding * 2, padding);
        text.setTextColor(0xFFFFFFFF);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The name is read at bind time, so a row shows whatever name the item has when it is
        // bound.
        holder.text.setText(items.get(position).name);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so the list should change only on the
        // main thread and be followed by a notify call.
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
