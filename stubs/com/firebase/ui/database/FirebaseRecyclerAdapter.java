// Stand-in for FirebaseUI's FirebaseRecyclerAdapter (com.firebase.ui.database), which no registry
// serves: while listening, it lists the children of the options' node in key order, inserts each
// new child as it is written (updates a rewritten one), and calls onDataChanged after each change.
package com.firebase.ui.database;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirebaseRecyclerOptions<T> options;
    private final List<String> keys = new ArrayList<>();
    private final List<T> snapshots = new ArrayList<>();
    private final ValueEventListener listener = this::onSnapshot;

    public FirebaseRecyclerAdapter(@NonNull FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        options.query.addValueEventListener(listener);
    }

    public void stopListening() {
        options.query.removeEventListener(listener);
        keys.clear();
        snapshots.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public List<T> getSnapshots() {
        return snapshots;
    }

    public void onDataChanged() {
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, snapshots.get(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);

    /** The stand-in tree never loses a child, so the listed keys stay a sorted subset of the node's. */
    private void onSnapshot(DataSnapshot data) {
        int position = 0;
        for (DataSnapshot child : data.getChildren()) {
            T model = child.getValue(options.modelClass);
            if (position < keys.size() && keys.get(position).equals(child.getKey())) {
                if (snapshots.get(position) != model) {
                    snapshots.set(position, model);
                    notifyItemChanged(position);
                }
            } else {
                keys.add(position, child.getKey());
                snapshots.add(position, model);
                notifyItemInserted(position);
            }
            position++;
        }
        onDataChanged();
    }
}
