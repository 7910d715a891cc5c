/*
 * Lists video records held on the FTP server, one row per DataFtpVideo, showing channel, start and
 * end time, and either a download button or an upload-status label. onBindViewHolder chooses
 * between the button and the label from getUploadState. When a download listener is registered, it
 * wires the button to report itself and the row's current layout position. The list comes from the
 * constructor, and the listener comes from setVideoDownloadClickListener; the listener must be set
 * before rows are bound to take effect.
 */
package com.velmevex.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.DataFtpVideo;
import com.velmevex.activity.view.AutoSizeTextView;

import java.util.List;

/**
 *功能描述：ftp服务器文件列表适配器
 */
public class VideoFtpFileListAdapter extends RecyclerView.Adapter<VideoFtpFileListAdapter.ViewHolder> {
    private static final String TAG = "VideoListAdapter";

    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    private List<DataFtpVideo> videoFileList;
    private OnVideoDownloadClickListener videoDownloadClickListener;

    class ViewHolder extends RecyclerView.ViewHolder {
        //声明组件
        AutoSizeTextView channelTv;
        AutoSizeTextView startTimeTv;
        AutoSizeTextView endTimeTv;
        AutoSizeTextView uploadStateTv;
        ImageButton videoDownloadImgBtn;


        ViewHolder(View view) {
            super(view);

            channelTv = (AutoSizeTextView) view.findViewById(R.id.channelTv);
            startTimeTv = (AutoSizeTextView) view.findViewById(R.id.startTimeTv);
            endTimeTv = (AutoSizeTextView) view.findViewById(R.id.endTimeTv);
            uploadStateTv = (AutoSizeTextView) view.findViewById(R.id.uploadStateTv);
            videoDownloadImgBtn = (ImageButton) view.findViewById(R.id.videoDownloadImgBtn);

        }
    }

    public VideoFtpFileListAdapter(List<DataFtpVideo> videoFileList) {
        this.videoFileList = videoFileList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_ftp_list_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataFtpVideo videoFile = videoFileList.get(position);
        holder.channelTv.setText(videoFile.getChannel() + ""); //通道
        holder.startTimeTv.setText(videoFile.getStartTime());//开始时间
        holder.endTimeTv.setText(videoFile.getEndTime());//结束时间
        // State 0 means the file can be downloaded: the button is shown and the label is hidden.
        // GONE also frees the label's space in the row.
        if (videoFile.getUploadState()==0){
            holder.videoDownloadImgBtn.setVisibility(View.VISIBLE);
            holder.uploadStateTv.setVisibility(View.GONE);
        }else {
            holder.videoDownloadImgBtn.setVisibility(View.GONE);
            holder.uploadStateTv.setVisibility(View.VISIBLE);
            if (videoFile.getUploadState()==1){
               //正在发送指令
                holder.uploadStateTv.setText("正在发送指令");
            }
          if (videoFile.getUploadState()==2){
               //正在上传
              holder.uploadStateTv.setText("正在上传");
          }
            if (videoFile.getUploadState()==3){
                //上传失败
                holder.uploadStateTv.setText("上传失败");

            }
        }


        //事件处理
        if (videoDownloadClickListener != null) {
            holder.videoDownloadImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up on click, so the index matches the row's current layout position
                    // even if rows moved after binding.
                    int position = holder.getLayoutPosition(); //获取当前项的位置
                    videoDownloadClickListener.videoDownload(holder.videoDownloadImgBtn, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return videoFileList.size();
    }


    /**
     * 定义视频下载按钮的点击事件
     */
    public interface OnVideoDownloadClickListener {
        /**
         * Called with the download button and the row's layout position at the time of the click.
         */
        void videoDownload(View view, int position);
    }

    public OnVideoDownloadClickListener getVideoDownloadClickListener() {
        return videoDownloadClickListener;
    }

    public void setVideoDownloadClickListener(OnVideoDownloadClickListener videoDownloadClickListener) {
        this.videoDownloadClickListener = videoDownloadClickListener;
    }
}
