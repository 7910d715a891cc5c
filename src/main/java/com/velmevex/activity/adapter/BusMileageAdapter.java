/*
 * Lists BusMileage records as numbered rows with mileage, start time and end time, and reports row
 * clicks through an optional OnItemClickListener. setBusMileageList swaps in a new list and
 * refreshes all rows.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.BusMileage;
import com.velmevex.activity.view.AutoSizeTextView;

import java.text.DecimalFormat;
import java.util.List;

public class BusMileageAdapter extends RecyclerView.Adapter<BusMileageAdapter.ViewHolder> {
    private List<BusMileage> busMileageList;

    /**
     * Two fixed decimals for the converted mileage.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0.00");


    private OnItemClickListener onItemClickListener;


    public BusMileageAdapter(Context context, List<BusMileage> busMileageList) {
        this.busMileageList = busMileageList;
    }


    public void setBusMileageList(List<BusMileage> busMileageList) {
        this.busMileageList = busMileageList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_mileage_item, parent, false);
        holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BusMileage busMileage = busMileageList.get(position);

        // Row numbers are 1-based positions.
        holder.idnexTv.setText("" + (position + 1));
        // Mileage is divided by 1000.0 before formatting: 12340 becomes 12.34 and 1500 becomes
        // 1.50.
        holder.mileageTv.setText("" + decimalFormat.format(busMileage.getMileage() / 1000.0));
        holder.startTimeTv.setText(busMileage.getStartTime());
        holder.endTimeTv.setText(busMileage.getEndTime());
        // The click listener is attached only if one was set before this row was bound, and it
        // reports the position captured at bind time.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.itemClick(v, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return busMileageList == null ? 0 : busMileageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView speedTv;
        TextView mileageTv;
        AutoSizeTextView startTimeTv;
        AutoSizeTextView endTimeTv;
        AutoSizeTextView idnexTv;

        public ViewHolder(View view) {
            super(view);
            speedTv = view.findViewById(R.id.speedTv);
            mileageTv = view.findViewById(R.id.mileageTv);
            startTimeTv = view.findViewById(R.id.startTimeTv);
            endTimeTv = view.findViewById(R.id.endTimeTv);
            idnexTv = view.findViewById(R.id.idnexTv);

        }

    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }


    /**
     * Set this before rows are bound, since binding is when each row gets its click listener; rows
     * bound earlier only get it when they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
