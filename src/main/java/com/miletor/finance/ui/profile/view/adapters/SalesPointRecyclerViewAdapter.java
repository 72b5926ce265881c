/*
 * Binds a list of SalesPoint items to RecyclerView rows. Each row is inflated from
 * sales_point_element, and its three views are found once in the ViewHolder. onBindViewHolder then
 * copies the title, subtitle and icon of the item at the row's position into them.
 */
package com.miletor.finance.ui.profile.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletor.finance.R;
import com.miletor.finance.ui.profile.models.SalesPoint;

import java.util.List;

public class SalesPointRecyclerViewAdapter extends RecyclerView.Adapter<SalesPointRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference and read on every bind and count, so changes the caller makes to this list
     * show only after the adapter is notified.
     */
    private final List<SalesPoint> salesPoints;

    public SalesPointRecyclerViewAdapter(List<SalesPoint> salesPoints) {
        this.salesPoints = salesPoints;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
        // parent's layout params still shape it.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sales_point_element, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.salesPointTitle.setText(salesPoints.get(position).getTitle());
        holder.salesPointSubtitle.setText(salesPoints.get(position).getSubTitle());
        // getIcon is used as a drawable resource id.
        holder.salesPointIcon.setImageResource(salesPoints.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return salesPoints.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView salesPointIcon;
        private TextView salesPointTitle;
        private TextView salesPointSubtitle;

        private ViewHolder(final View v) {
            super(v);
            // The lookups run once per holder, so later binds only set text and images on views
            // already found.
            salesPointIcon = v.findViewById(R.id.sales_point_icon);
            salesPointTitle = v.findViewById(R.id.sales_point_title);
            salesPointSubtitle = v.findViewById(R.id.sales_point_subtitle);
        }
    }
}
