/*
 * Binds a list of BackgroundBean entries to grid cells: the bean's color field becomes the
 * thumbnail and its select flag shows or hides the frame. The selection lives in the beans, not in
 * the adapter. A tap rewrites every bean's flag so that only the tapped one is set, redraws the
 * whole grid, then reports the position to the listener. setData swaps the list that binding and
 * taps work on without touching any flags.
 */
package app.photo.core.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.BackgroundBean;

import java.util.List;

import app.photo.core.shared.listener.OnItemClickListener;

/**
 * The editor's background grid: one cell a thumbnail, framed while its entry is selected.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    private final Context context;
    /**
     * Not final because setData replaces it; the click handlers read this field when they run, so
     * a tap after a swap selects within the new list.
     */
    private List<BackgroundBean> backgrounds;
    private final OnItemClickListener listener;

    public BackgroundAdapter(Context context, List<BackgroundBean> backgrounds, OnItemClickListener listener) {
        this.context = context;
        this.backgrounds = backgrounds;
        this.listener = listener;
    }

    /**
     * Shows another list; its entries keep their own selection.
     */
    public void setData(List<BackgroundBean> backgrounds) {
        this.backgrounds = backgrounds;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BackgroundBean bean = backgrounds.get(position);
        // The color field holds a drawable resource id, not a color value, which is why it goes to
        // setImageResource.
        holder.iv_background.setImageResource(bean.getColor());
        holder.iv_background_select.setVisibility(bean.isSelect() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time rather than taken from position, because the holder may have been
            // rebound to another row since this listener was set.
            int tapped = holder.getAdapterPosition();
            // Clearing every other flag leaves at most one selected entry in this list; lists not
            // currently shown are not looped over here.
            for (int i = 0; i < backgrounds.size(); i++) {
                backgrounds.get(i).setSelect(i == tapped);
            }
            // A full refresh, because the previously selected row is not tracked; picking 2 after
            // 4 must redraw both cells.
            notifyDataSetChanged();
            // Runs after the flags change, so a listener that reads the beans sees the new
            // selection.
            listener.onItemClick(tapped);
        });
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView iv_background;
        final ImageView iv_background_select;

        ViewHolder(View itemView) {
            super(itemView);
            iv_background = itemView.findViewById(R.id.iv_background);
            iv_background_select = itemView.findViewById(R.id.iv_background_select);
        }
    }
}
