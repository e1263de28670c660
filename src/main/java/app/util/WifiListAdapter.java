/*
 * Adapts a caller-owned list of WifiItem for a RecyclerView. Each row shows the SSID and state
 * text. The lock icon is shown unless getCipherType reports no password. Row clicks go to an
 * optional listener with the row's current position and item. The list is stored without copying,
 * so a caller that changes it must notify the adapter.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;

import java.util.List;

/** The home tab's list of nearby WiFi networks: name, connection state and a lock for secured ones. */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    private final Context context;
    private final List<WifiItem> items;
    /**
     * The listener stays null until set, and clicks are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public WifiListAdapter(Context context, List<WifiItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_nearby_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WifiItem item = items.get(position);
        holder.name.setText(item.getSsid());
        holder.state.setText(item.getState());
        // A network counts as secured only if its capabilities contain WEP, PSK, SAE or EAP. A
        // null or unrecognised string hides the lock.
        boolean secured = WifiUtils.getCipherType(item.getCapabilities()) != WifiUtils.CipherType.WIFICIPHER_NOPASS;
        holder.lock.setVisibility(secured ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, because rows may have moved since binding. A row
            // being removed reports NO_POSITION and is skipped.
            int at = holder.getAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, at, items.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;
        final ImageView lock;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_wifi_name);
            state = view.findViewById(R.id.tv_wifi_state);
            lock = view.findViewById(R.id.iv_wifi_lock);
        }
    }
}
