/*
 * setData replaces the contents and redraws all rows. onBindViewHolder sets each row's click
 * listener and then hands the row to the subclass's onBind. selectable is only stored here, for
 * subclasses to read.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T whose rows report clicks to an ItemClickListener.
 * Subclasses make and bind the rows, and give stable ids.
 */
public abstract class RecyclerAdapterBase<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected final List<T> data = new ArrayList<>();
    protected boolean selectable;
    private ItemClickListener<T> listener;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = data.get(position);
        // The position is read at click time, not captured at bind, so it stays right after rows
        // move; it is NO_POSITION for a row that is being removed. A click before
        // setOnItemClickListener throws NullPointerException.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, item, holder.getAdapterPosition()));
        onBind(holder, item);
    }

    protected abstract void onBind(VH holder, T item);
}
