/*
 * Shows search results as rows of BusGpsParent marker titles with the search key highlighted, and
 * passes row clicks to an optional OnItemClickListener. setBusGpsParentList replaces the results
 * and the key together before refreshing, so the highlighting matches the list on screen.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.utils.KeywordUtil;

import java.util.List;

public class BusSearchAdapter extends RecyclerView.Adapter<BusSearchAdapter.ViewHolder> {
    private List<BusGpsParent> busGpsParentList;

    private OnItemClickListener onItemClickListener;

    /**
     * Key passed to KeywordUtil for highlighting; only setBusGpsParentList replaces it.
     */
    private String searchKey = "";
    private int keyColor = 0;
    private Context context;


    public BusSearchAdapter(Context context, List<BusGpsParent> busGpsParentList) {

        this.busGpsParentList = busGpsParentList;
        this.context = context;
        // The highlight colour is resolved once here from R.color.red_search and reused for every
        // row.
        keyColor = context.getResources().getColor(R.color.red_search);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_search_item, parent, false);
        holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BusGpsParent busGpsParent = busGpsParentList.get(position);

        String title = busGpsParent.getMarkerTitle();
        // KeywordUtil builds a SpannableString from keyColor, the title and the current key, and
        // that span becomes the row text.
        SpannableString string = KeywordUtil.matcherSearchTitle(keyColor, title, searchKey);
        holder.buslicplateTv.setText(string);

        // The listener is attached only if it was set at bind time, and it reports the position
        // captured then.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.itemClick(v, position);
                }
            });
        }


    }

    /**
     * Returns the live list, so a position from itemClick can be looked up in the same list the
     * rows were bound from.
     */
    public List<BusGpsParent> getBusGpsParentList() {
        return busGpsParentList;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return busGpsParentList == null ? 0 : busGpsParentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView buslicplateTv;

        public ViewHolder(View view) {
            super(view);
            buslicplateTv = view.findViewById(R.id.buslicplateTv);

        }

    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setBusGpsParentList(List<BusGpsParent> busGpsParentList, String key) {
        this.busGpsParentList = busGpsParentList;
        this.searchKey = key;
        notifyDataSetChanged();
    }


}
