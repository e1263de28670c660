/*
 * Keeps its own list of DeviceItem rows and gives each row one of two view types. Ad rows get a
 * bare FrameLayout and are not bound, and device rows are inflated from a layout and filled with a
 * name, address and icon. setData replaces the whole list and insert adds a single row.
 */
package util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;

import java.util.ArrayList;
import java.util.List;

/** The devices found on the Wi-Fi; an ad row (an item holding a native ad) gets an empty frame for the ad. */
public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type is chosen per row in getItemViewType and read back in onCreateViewHolder.
     */
    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_AD = 1;

    private final Context context;
    private final List<DeviceItem> items = new ArrayList<>();

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DeviceItem> data) {
        // The data is copied into this adapter's list. A null list leaves it empty.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public DeviceItem getItem(int position) {
        return items.get(position);
    }

    public void insert(int position, DeviceItem item) {
        // position must be within 0 to size. Only the new row is announced, so the others keep
        // their views.
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item with a native ad set counts as an ad row, whatever its address fields hold.
        return items.get(position).getNativeAd() != null ? TYPE_AD : TYPE_DEVICE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_AD
                ? new FrameLayout(context)
                : LayoutInflater.from(context).inflate(R.layout.wifi_check_dev_item, parent, false);
        // The frame is not inflated with a parent, so it is given RecyclerView layout params here:
        // full width and height fitting its content.
        if (viewType == TYPE_AD) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceItem item = items.get(position);
        // Ad rows get nothing from binding, so their frame stays as created.
        if (item.getNativeAd() != null) {
            return;
        }
        View view = holder.itemView;
        // For this phone the name is device_me. For another device it is the vendor if non-empty,
        // else device_other.
        String name = item.isLocal() ? context.getString(R.string.device_me)
                : !TextUtils.isEmpty(item.getVendor()) ? item.getVendor() : context.getString(R.string.device_other);
        // A model is appended in brackets. For example, vendor "V" and model "M1" give "V (M1)".
        if (!TextUtils.isEmpty(item.getModel())) {
            name = name + " (" + item.getModel() + ")";
        }
        ((TextView) view.findViewById(R.id.name)).setText(name);
        ((TextView) view.findViewById(R.id.ip)).setText(context.getString(R.string.wifi_detect_device_address, item.getIp(), item.getMac()));
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.isLocal() ? R.drawable.device_mine : R.drawable.device_unknown);
    }
}
