/*
 * Binds tab titles to text cells and keeps the selected position as an int in the adapter, unlike
 * the background grid, which stores it in the beans. The selected cell gets a blue, bold label on
 * white; every other cell gets grey, normal weight on transparent. A tap stores the new position,
 * redraws all cells so that the old tab loses its styling, and then tells the listener.
 */
package app.photo.core.shared.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.CertificateType;

import java.util.List;

import app.photo.core.shared.listener.OnItemClickListener;

/**
 * The editor's tabs: one cell a title, the selected one in blue on white.
 */
public class CertificateTypeAdapter extends RecyclerView.Adapter<CertificateTypeAdapter.ViewHolder> {

    private final Context context;
    private final List<CertificateType> types;
    /**
     * Index into types of the highlighted tab; it starts from the constructor argument and changes
     * only on a tap, so a value outside the list highlights nothing.
     */
    private int selectedPosition;
    private final OnItemClickListener listener;

    public CertificateTypeAdapter(Context context, List<CertificateType> types, int selectedPosition,
                                  OnItemClickListener listener) {
        this.context = context;
        this.types = types;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_certificate_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.tv_certificate_type.setText(types.get(position).getTitle());
        // Both branches set colour, weight and background, because a recycled holder may still
        // carry the other state's look.
        holder.tv_certificate_type.setTextColor(selected ? 0xFF2E7DFF : 0xFF616161);
        holder.tv_certificate_type.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.tv_certificate_type.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // Taken from the holder at tap time, since the bound position can be stale once the
            // holder is reused.
            selectedPosition = holder.getAdapterPosition();
            // Redraws all cells because the old position has already been overwritten and can't be
            // refreshed on its own.
            notifyDataSetChanged();
            listener.onItemClick(selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_certificate_type;

        ViewHolder(View itemView) {
            super(itemView);
            tv_certificate_type = itemView.findViewById(R.id.tv_certificate_type);
        }
    }
}
