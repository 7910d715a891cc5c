/*
 * Shows FunctionMenu entries as RecyclerView rows from menu_item_layout, each with the entry's
 * name and an image taken from its resource id. Clicks on a whole row go to OnItemClickLitener
 * with the row's layout position at click time, provided the listener was set before the row was
 * bound.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.FunctionMenu;

import java.util.List;

public class FunctionMenuAdapter extends RecyclerView.Adapter<FunctionMenuAdapter.ViewHolder> {
    private Context context;
    private List<FunctionMenu> menus;
    private LayoutInflater inflater;
    private OnItemClickLitener mOnItemClickLitener;

    public FunctionMenuAdapter(Context context, List<FunctionMenu> menus) {
        this.context = context;
        this.menus = menus;
        // Built once from the given context and reused by every onCreateViewHolder call.
        inflater=LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.menu_item_layout, parent, false);
        // 实例化viewholder
        FunctionMenuAdapter.ViewHolder viewHolder = new FunctionMenuAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FunctionMenuAdapter.ViewHolder holder, int position) {
        FunctionMenu functionMenu=menus.get(position);
        holder.item_tv.setText(functionMenu.getMenuName());
        // The entry supplies a resource id, so images come from app resources rather than being
        // loaded from a URL.
        holder.item_img.setImageResource(functionMenu.getMenuImgResoourceId());
        // Attached only when a listener exists at bind time; a listener set later reaches only
        // rows bound after that.
        if (mOnItemClickLitener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the index reflects the row's current place rather
                    // than the one it had when bound.
                    int position = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }



    }

    @Override
    public int getItemCount() {
        // A null menu list counts as empty.
        return menus == null ? 0 : menus.size();
    }

    // 创建ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_img;
        private TextView item_tv;
        public ViewHolder(View view) {
            super(view);
            item_img =  (ImageView)view.findViewById(R.id.menuImg);
            item_tv =  (TextView) view.findViewById(R.id.menuTv);
        }
    }

    /**
     * Should be called before the list is shown so every bound row gets the click handler.
     */
    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
