/*
 * Shows Driverstatus warning records as RecyclerView rows built from list_item_driverstatus, each
 * with plate, owner code, company, warning type, level, speed and time. The constructor fills a
 * code-to-label table that onBindViewHolder looks up for the warning type of each row. When a
 * record reports attachments, the row loads a thumbnail through Glide from the first attachment of
 * file type 0, with userId and the bus id appended to the URL; otherwise the cover drawable is
 * shown. Row clicks go to OnItemClickListener, which has to be set before rows are bound to be
 * attached.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velmevex.activity.R;
import com.velmevex.activity.model.AdasAttaches;
import com.velmevex.activity.model.Driverstatus;
import com.velmevex.activity.view.AutoSizeTextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class DriverstatusAdapter extends RecyclerView.Adapter<DriverstatusAdapter.ViewHolder> {
    private Context context;
    private List<Driverstatus>driverstatusList;
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private OnItemClickListener mOnItemClickListener;
    /**
     * Maps the warning type, keyed by its string form, to a display label; filled once in the
     * constructor with keys "1" to "8".
     */
    private HashMap<String,String>warnTypeHashMap=new HashMap<>();
    private String userId;
    /**
     * Applied only to attachment thumbnails: high load priority, the cover drawable shown while
     * loading, and no disk caching, so a thumbnail is not kept on disk between loads.
     */
    public RequestOptions requestOptions
            = new RequestOptions()
            .priority(Priority.HIGH)
            .placeholder(R.drawable.cover)
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    /**
     * The list is kept by reference, so later changes to it show once the adapter is notified;
     * userId is used only when building thumbnail URLs.
     */
    public DriverstatusAdapter(Context context, List<Driverstatus> driverstatusList, String userId){
        this.context=context;
        this.driverstatusList=driverstatusList;
        this.inflater=LayoutInflater.from(this.context);
        this.userId=userId;
        warnTypeHashMap.put("1","疲劳驾驶");
        warnTypeHashMap.put("2","接电话");
        warnTypeHashMap.put("3","抽烟");
        warnTypeHashMap.put("4","分神驾驶");
        warnTypeHashMap.put("5","驾驶员异常");
        warnTypeHashMap.put("6","探头遮挡");
        warnTypeHashMap.put("7","换人驾驶");
        warnTypeHashMap.put("8","超时驾驶");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= inflater.inflate(R.layout.list_item_driverstatus,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Driverstatus driverstatus=driverstatusList.get(position);
        holder.speed.setText(driverstatus.getSpeed()+"km/h");
        // A warnLevel of 1 shows the first label; any other value, including 0, shows the second.
        holder.warnLevel.setText(driverstatus.getWarnLevel()==1?"预警":"报警");
        holder.time.setText(""+driverstatus.getRecTime());
        holder.busownercode.setText(""+driverstatus.getBusOwnerCode());
        // The integer type is turned into a string to match the map keys; a code with no entry,
        // such as 9, falls through to showing the raw number.
        String warnTypeName=warnTypeHashMap.get(""+driverstatus.getWarnType());
        if(warnTypeName!=null){
            holder.warnType.setText(warnTypeName);
        }else{
            holder.warnType.setText(""+driverstatus.getWarnType());
        }
        holder.busplate.setText(""+driverstatus.getBusLicPlate());
        holder.companyname.setText(""+driverstatus.getCompanyName());
        // The listener is attached only if one is already set when the row binds; setting it later
        // affects only rows bound afterwards.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it matches where the row sits now even if items moved since.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // Every branch below loads something into warnImageView, so a recycled row never keeps the
        // previous record's picture.
        if(driverstatus.getAttaches()>0){
            List<AdasAttaches>attachesList=driverstatus.getAttachesList();
            String thumbnailUrl=null;
            if(attachesList!=null){
                for(AdasAttaches attaches:attachesList){
                    if(attaches.getFileType()==0){
                        // Parts are joined with no separators added, for example domain "D",
                        // fileDir "dir/", fileName "a.jpg", userId "7" and bus id 12 give
                        // "Ddir/a.jpg?UserID=7_BusID=12_BodyType=0".
                        thumbnailUrl=attaches.getDomain()+attaches.getFileDir()+attaches.getFileName()+"?UserID="+userId+"_BusID="+driverstatus.getBusId()+"_BodyType=0";
                        break;
                    }
                }
            }

            // Null here means the attachment list was null or held no file of type 0, so the cover
            // is shown instead.
            if(thumbnailUrl!=null){
                Glide.with(context).load(thumbnailUrl).apply(requestOptions).into(holder.warnImageView);
            }else{
                Glide.with(context).load(R.drawable.cover).into(holder.warnImageView);
            }
        }else{
            Glide.with(context).load(R.drawable.cover).into(holder.warnImageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return driverstatusList==null?0:driverstatusList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private AutoSizeTextView busplate,busownercode,companyname,warnType,warnLevel,speed,time;
        private ImageView warnImageView;
        public ViewHolder(View itemView) {
            super(itemView);
            busplate = (AutoSizeTextView) itemView.findViewById(R.id.busplate);
            busownercode = (AutoSizeTextView) itemView.findViewById(R.id.busownercode);
            companyname = (AutoSizeTextView) itemView.findViewById(R.id.companyname);
            warnType = (AutoSizeTextView) itemView.findViewById(R.id.warnType);
            warnLevel=(AutoSizeTextView) itemView.findViewById(R.id.warnLevel);
            speed=(AutoSizeTextView) itemView.findViewById(R.id.speed);
            time=(AutoSizeTextView) itemView.findViewById(R.id.time);
            warnImageView=(ImageView)itemView.findViewById(R.id.warnImageView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
