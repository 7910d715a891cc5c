/*
 * Lists TrackGps points in a RecyclerView, one bus_track_item row per point, showing a running
 * number, the speed, the mileage in kilometres and the time. The list can be swapped through
 * setTrackGpsList, which rebinds every row. Each bind formats the point's values and, if an
 * OnItemClickListener has been set, attaches a click handler that reports the row's position. The
 * Context given to the constructor is not stored.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.TrackGps;
import com.velmevex.activity.view.AutoSizeTextView;

import java.text.DecimalFormat;
import java.util.List;

public class BusTrackAdapter extends RecyclerView.Adapter<BusTrackAdapter.ViewHolder> {

    private List<TrackGps> trackGpsList;

    /**
     * Keeps the given list by reference; a null list shows no rows.
     */
    public BusTrackAdapter(Context context,List<TrackGps> trackGpsList){
        this.trackGpsList=trackGpsList;
    }
    /**
     * Replaces the list and calls notifyDataSetChanged so every visible row is rebound; passing
     * null empties the view through getItemCount.
     */
    public void setTrackGpsList(List<TrackGps> trackGpsList) {
        this.trackGpsList = trackGpsList;
        notifyDataSetChanged();
    }
    /**
     * One formatter, shared by all rows, that always prints two decimal places: 1500 / 1000.0
     * shows "1.50", and 0 shows "0.00".
     */
    private DecimalFormat decimalFormat =new DecimalFormat("0.00");

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView speedTv;
        TextView mileageTv;
        AutoSizeTextView timeTv;
        AutoSizeTextView idnexTv;
        public ViewHolder(View itemView){
            super(itemView);
            speedTv=itemView.findViewById(R.id.speedTv);
            mileageTv=itemView.findViewById(R.id.mileageTv);
            timeTv=itemView.findViewById(R.id.timeTv);
            idnexTv=itemView.findViewById(R.id.idnexTv);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_track_item,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TrackGps trackGps=trackGpsList.get(position);
        // Row numbers start at 1, so position 0 shows "1".
        holder.idnexTv.setText(""+(position+1));
        holder.speedTv.setText(trackGps.getSpeed()+"km/h");
        // Dividing by 1000.0 turns getMileage() from metres into kilometres as a double: 1234
        // becomes 1.234, which prints as "1.23km".
        holder.mileageTv.setText(decimalFormat.format(trackGps.getMileage()/1000.0)+"km");
        holder.timeTv.setText(trackGps.getTime());
        // A handler is attached only when a listener was set before this bind, and it reports the
        // position bound here.
        if (null != onItemClickListener) {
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
        // A null list counts as zero rows, so onBindViewHolder is never called on it.
        return trackGpsList == null ? 0 : trackGpsList.size();
    }
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Callback for a tapped track point; position is its index in trackGpsList.
     */
    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }
}
