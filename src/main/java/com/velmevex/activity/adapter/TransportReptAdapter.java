/*
 * Shows dispatch report records in a RecyclerView, one row per DispatchBustaskRept, with total
 * weight, trip count and owner code as text. The caller passes the list to the constructor and may
 * register an OnItemClickListener. onCreateViewHolder inflates the row layout, and ViewHolder
 * looks up its three text views once per row. onBindViewHolder fills those views and wires the row
 * click to the listener.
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

public class TransportReptAdapter extends RecyclerView.Adapter<TransportReptAdapter.ViewHolder> {
    /**
     * Read only at bind time, so rows bound before setItemClickListener is called get no click
     * handler until they are bound again.
     */
    private OnItemClickListener itemClickListener;//声明自定义的接口
    private Context context;
    private List<DispatchBustaskRept> bustaskReptList;

    //定义接口
    public interface OnItemClickListener{
        /**
         * position is the index the row had when it was last bound.
         */
        void itemClick(View v,int position);
    }

    public TransportReptAdapter(Context context,List<DispatchBustaskRept> list) {
        this.bustaskReptList = list;
        this.context =  context;
    }

    /**
     * 创建ViewHolder
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transport_rept_item,parent,false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 绑定ViewHolder
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        DispatchBustaskRept bustaskRept = bustaskReptList.get(position);

        // Appending "" turns each value into a String, so setText receives text whatever type the
        // getter returns.
        holder.totalWeightTv.setText(bustaskRept.getTotalWeight()+"");
        holder.busTimesTv.setText(bustaskRept.getBusTimes()+"");
        holder.ownerCodeTv.setText(bustaskRept.getOwnerCode()+"");
        //子项点击事件
        if (itemClickListener!=null){
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured by this bind. The row reports a new index only
                    // after it is bound again.
                    itemClickListener.itemClick(v,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return bustaskReptList == null ? 0 : bustaskReptList.size();
    }

    /**
     * 为ItemView设置监听器
     * @param itemClickListener
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 自定义ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AutoSizeTextView totalWeightTv;//总重量
        AutoSizeTextView ownerCodeTv;//现场车号
        AutoSizeTextView busTimesTv;//车次

        public ViewHolder(View view) {
            super(view);
            totalWeightTv = (AutoSizeTextView) view.findViewById(R.id.totalWeightTv);
            ownerCodeTv = (AutoSizeTextView) view.findViewById(R.id.ownerCodeTv);
            busTimesTv = (AutoSizeTextView) view.findViewById(R.id.busTimesTv);
        }
    }
}
