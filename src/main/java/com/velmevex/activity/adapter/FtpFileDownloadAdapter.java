/*
 * Lists file names as RecyclerView rows from layout_ftp_file_item, each showing a 1-based index,
 * the name, and download and share buttons. The two buttons report clicks through separate
 * listener interfaces, each wired only if its listener is set when the row is bound. Each callback
 * receives the button view and the row's layout position at click time, so listeners should be set
 * before the list is first shown.
 */
package com.velmevex.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.view.AutoSizeTextView;

import java.util.List;

public class FtpFileDownloadAdapter extends RecyclerView.Adapter<FtpFileDownloadAdapter.ViewHolder> {
    private static final String TAG = "VideoListAdapter";
    /**
     * Must be non-null while the adapter is attached, since getItemCount calls size() on it
     * directly.
     */
    private List<String> videoFileList;
    private OnVideoDownloadClickListener videoDownloadClickListener;
    private OnVideoShareClickListener videoShareClickListener;

    public FtpFileDownloadAdapter( List<String> videoFileList) {
        this.videoFileList = videoFileList;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ftp_file_item,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String fileName = videoFileList.get(position);
        // Rows are numbered from 1, so position 0 shows "1".
        holder.indexTv.setText(""+(position+1));
        holder.fileNameTv.setText(""+fileName);

        // Skipped when no download listener is set at bind time, leaving the button without a
        // handler from this bind.
        if (videoDownloadClickListener != null) {
            //为ItemView设置监听器
            holder.videoDownloadImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than captured during binding, so the reported
                    // index follows the row if items have moved.
                    int position = holder.getLayoutPosition();
                    videoDownloadClickListener.videoDownload(holder.videoDownloadImgBtn, position);
                }
            });
        }

        // Same rule as the download button: wired only if the share listener exists when the row
        // binds.
        if (videoShareClickListener != null) {
            //为ItemView设置监听器
            holder.videoShareImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    videoShareClickListener.videoShare(holder.videoShareImgBtn, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videoFileList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        AutoSizeTextView indexTv,fileNameTv;
        ImageButton videoDownloadImgBtn,videoShareImgBtn;
        ViewHolder(View itemView) {
            super(itemView);
            this.indexTv = (AutoSizeTextView) itemView.findViewById(R.id.indexTv);
            this.fileNameTv = (AutoSizeTextView) itemView.findViewById(R.id .fileNameTv);
            this.videoDownloadImgBtn=(ImageButton)itemView.findViewById(R.id.videoDownloadImgBtn);
            this.videoShareImgBtn=(ImageButton)itemView.findViewById(R.id.videoShareImgBtn);
        }
    }

    /**
     * Returns null until a listener has been set.
     */
    public OnVideoDownloadClickListener getVideoDownloadClickListener() {
        return videoDownloadClickListener;
    }

    /**
     * Takes effect for rows bound after the call; rows already on screen keep the handler, or lack
     * of one, they were bound with.
     */
    public void setVideoDownloadClickListener(OnVideoDownloadClickListener videoDownloadClickListener) {
        this.videoDownloadClickListener = videoDownloadClickListener;
    }

    public OnVideoShareClickListener getVideoShareClickListener() {
        return videoShareClickListener;
    }

    public void setVideoShareClickListener(OnVideoShareClickListener videoShareClickListener) {
        this.videoShareClickListener = videoShareClickListener;
    }

    public interface OnVideoDownloadClickListener {
        void videoDownload(View view, int position);
    }
    public interface OnVideoShareClickListener {
        void videoShare(View view, int position);
    }
}
