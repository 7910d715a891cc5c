/*
 * Shows a list of DispatchBustaskinfo records in a RecyclerView, one bus_task_item row per record.
 * onCreateViewHolder inflates a row, and its ViewHolder looks up the ten text views once.
 * onBindViewHolder then copies the record at the given position into those cached views, so rows
 * can be reused as the list scrolls. The list passed to the constructor is kept by reference and
 * is read on every bind and every item count. The adapter offers no click handling and no way to
 * replace the list.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.DispatchBustaskinfo;
import com.velmevex.activity.view.AutoSizeTextView;

import java.util.List;

public class BusTaskListAdapter  extends RecyclerView.Adapter<BusTaskListAdapter.ViewHolder> {
    private List<DispatchBustaskinfo> bustaskinfoList;
    private Context context;

    /**
     * Caches the row's text views so each findViewById runs once per inflated row and not on every
     * bind; the ids must exist in bus_task_item, or the fields stay null and binding fails.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        AutoSizeTextView projNameTv;
        AutoSizeTextView timeTv;
        AutoSizeTextView busownercodeTv;
        AutoSizeTextView strengthGradeTv;
        AutoSizeTextView slumpsTv;
        AutoSizeTextView cusNameTv;
        AutoSizeTextView constructionPointTv;
        AutoSizeTextView weightTv;
        AutoSizeTextView totalWeightTv;
        AutoSizeTextView carSerialTv;
        public ViewHolder(View itemView){
            super(itemView);
            projNameTv=itemView.findViewById(R.id.projNameTv);
            timeTv=itemView.findViewById(R.id.timeTv);
            busownercodeTv=itemView.findViewById(R.id.busownercodeTv);
            strengthGradeTv=itemView.findViewById(R.id.strengthGradeTv);
            slumpsTv=itemView.findViewById(R.id.slumpsTv);
            cusNameTv=itemView.findViewById(R.id.cusNameTv);
            constructionPointTv=itemView.findViewById(R.id.constructionPointTv);
            weightTv=itemView.findViewById(R.id.weightTv);
            totalWeightTv=itemView.findViewById(R.id.totalWeightTv);
            carSerialTv=itemView.findViewById(R.id.carSerialTv);
        }
    }

    /**
     * Keeps the caller's list object itself. This class never calls a notify method, so the caller
     * must notify the adapter after changing the list for rows to update.
     */
    public BusTaskListAdapter(Context context,List<DispatchBustaskinfo> list){
        this.bustaskinfoList=list;
        this.context=context;
    }

    @NonNull
    @Override
    public BusTaskListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the RecyclerView to add the view itself; attaching here would add it twice.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_task_item,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BusTaskListAdapter.ViewHolder holder, int position) {
        DispatchBustaskinfo dispatchBustaskinfo=bustaskinfoList.get(position);
        holder.projNameTv.setText(dispatchBustaskinfo.getProjName());
        holder.timeTv.setText(dispatchBustaskinfo.getCreateTime());
        // busownercodeTv is filled from getLicPlate().
        holder.busownercodeTv.setText(dispatchBustaskinfo.getLicPlate());
        holder.strengthGradeTv.setText(dispatchBustaskinfo.getStrengthGrade());
        holder.slumpsTv.setText(dispatchBustaskinfo.getSlumps());
        holder.cusNameTv.setText(dispatchBustaskinfo.getCusName());
        holder.constructionPointTv.setText(dispatchBustaskinfo.getConstructionPoint());
        // Prefixing an empty string turns each numeric value into text, so setText gets a
        // CharSequence; weight, total weight and car serial all go through this.
        holder.weightTv.setText(""+dispatchBustaskinfo.getWeight());
        holder.totalWeightTv.setText(""+dispatchBustaskinfo.getTotalWeight());
        holder.carSerialTv.setText(""+dispatchBustaskinfo.getCarSerial());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position and
        // the get call there never meets a null list.
        return bustaskinfoList == null ? 0 : bustaskinfoList.size();
    }

}
