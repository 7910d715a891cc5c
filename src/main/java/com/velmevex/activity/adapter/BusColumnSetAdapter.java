/*
 * Binds a list of BusColumn entries to rows that show a title, a number and a checkbox. Each
 * checkbox change is written straight back into its BusColumn, so the caller's list holds the
 * user's choices.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.BusColumn;
import com.velmevex.activity.view.AutoSizeTextView;

import java.util.List;

public class BusColumnSetAdapter extends RecyclerView.Adapter<BusColumnSetAdapter.ViewHolder> {

    private List<BusColumn> busColumnList;

    private Context context;


    public BusColumnSetAdapter(Context context, List<BusColumn> busColumnList) {

        this.busColumnList = busColumnList;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_columnset_item, parent, false);
        holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BusColumn busColumn = busColumnList.get(position);
        holder.titleTv.setText(busColumn.getTitle());
        // The number is the column's own index plus one, not the row position. setText gets a
        // String here because an int argument would be read as a resource id.
        holder.indexTv.setText("" + (busColumn.getIndex() + 1));
        holder.showCkBox.setChecked(busColumn.isChecked());
        // Uses a click listener rather than a checked-change listener, so the setChecked call
        // above never writes back during rebinding. The listener is replaced on each bind so that
        // it points at the current item.
        holder.showCkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = holder.showCkBox.isChecked();
                busColumn.setChecked(isChecked);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return busColumnList == null ? 0 : busColumnList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        AutoSizeTextView indexTv;
        CheckBox showCkBox;

        public ViewHolder(View view) {
            super(view);
            indexTv = view.findViewById(R.id.indexTv);
            titleTv = view.findViewById(R.id.titleTv);
            showCkBox = view.findViewById(R.id.showCkBox);
        }
    }


}
