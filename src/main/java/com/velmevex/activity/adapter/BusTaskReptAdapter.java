/*
 * Shows DispatchBustaskRept summary rows in a RecyclerView using the bus_task_rept_item layout,
 * and can report taps on a row. The caller registers an OnItemClickListener through
 * setItemClickListener. onBindViewHolder attaches a click handler only if a listener is already
 * set when that row is bound, so the listener should be registered before rows are bound, or the
 * data refreshed afterwards, for taps to reach it. The list given to the constructor is used by
 * reference and a null list shows no rows.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.DispatchBustaskRept;
import com.velmevex.activity.view.AutoSizeTextView;

import java.util.List;

public class BusTaskReptAdapter extends RecyclerView.Adapter<BusTaskReptAdapter.ViewHolder>  {
    private List<DispatchBustaskRept> bustaskReptList;
    private Context context;

    /**
     * Holds the six text views of a row, looked up once when the row is inflated and reused on
     * every later bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        AutoSizeTextView projNameTv;
        AutoSizeTextView strengthGradeTv;
        AutoSizeTextView cusNameTv;
        AutoSizeTextView constructionPointTv;
        AutoSizeTextView totalWeightTv;
        AutoSizeTextView carSerialTv;
        public ViewHolder(View itemView){
            super(itemView);
            projNameTv=itemView.findViewById(R.id.projNameTv);
            strengthGradeTv=itemView.findViewById(R.id.strengthGradeTv);
            cusNameTv=itemView.findViewById(R.id.cusNameTv);
            constructionPointTv=itemView.findViewById(R.id.constructionPointTv);
            totalWeightTv=itemView.findViewById(R.id.totalWeightTv);
            carSerialTv=itemView.findViewById(R.id.carSerialTv);
        }
    }

    public BusTaskReptAdapter(Context context, List<DispatchBustaskRept> list){
        this.bustaskReptList=list;
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_task_rept_item,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DispatchBustaskRept dispatchBustaskRept=bustaskReptList.get(position);
        holder.projNameTv.setText(dispatchBustaskRept.getProjName());
        holder.strengthGradeTv.setText(dispatchBustaskRept.getStrengthGrade());
        holder.cusNameTv.setText(dispatchBustaskRept.getCusName());
        holder.constructionPointTv.setText(dispatchBustaskRept.getConstructionPoint());
        // The numbers are turned into text by concatenation so setText receives a CharSequence.
        holder.totalWeightTv.setText(""+dispatchBustaskRept.getTotalWeight());
        // The view named carSerialTv shows getBusTimes() in this layout.
        holder.carSerialTv.setText(""+dispatchBustaskRept.getBusTimes());
        // The handler is set again on each bind so that it carries this bind's position. With no
        // listener registered, no handler is attached.
        if (null != itemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the position from this bind; a tap on the third row
                    // reports 2.
                    itemClickListener.itemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return bustaskReptList == null ? 0 : bustaskReptList.size();
    }

    /**
     * Stays null until setItemClickListener is called, and it is read only in onBindViewHolder.
     */
    private BusTaskReptAdapter.OnItemClickListener itemClickListener;

    public void setItemClickListener(BusTaskReptAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callback for row taps; the position it receives is the index into the adapter's list.
     */
    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }
}
