/*
 * Lists recorded video files in a RecyclerView, one row per VideoFile, showing channel, date, time
 * and size, with a play button and an upload button on each row. The owner passes the list to the
 * constructor and registers listeners through the two setters. onBindViewHolder fills the row text
 * and attaches click handlers that report the button and the row's current layout position. A
 * handler is attached only while its listener is set, so listeners should be registered before
 * rows are bound.
 */
package com.velmevex.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.VideoFile;
import com.velmevex.activity.view.AutoSizeTextView;

import java.util.List;

/**
 *功能描述：视频文件列表适配器
 */
public class VideoFileListAdapter extends RecyclerView.Adapter<VideoFileListAdapter.ViewHolder>{
    private static final String TAG = "VideoListAdapter";

    /**
     * Held by reference and not null-checked here. getItemCount and onBindViewHolder both
     * dereference it, so the constructor must be given a list.
     */
    private List<VideoFile> videoFileList;
    private OnVideoPlayClickListener videoPlayClickListener;
    private OnVideoUploadClickListener videoUploadClickListener;

    class ViewHolder extends  RecyclerView.ViewHolder{
        //声明组件
        AutoSizeTextView channelTv;
        AutoSizeTextView startTimeTv;
        AutoSizeTextView endTimeTv;
        AutoSizeTextView fileSizeTv;
        ImageButton videoPlayImgBtn;

        ImageButton videoUploadImgBtn;
        ViewHolder(View view){
            super(view);

            channelTv = (AutoSizeTextView)view.findViewById(R.id.channelTv);
            startTimeTv = (AutoSizeTextView)view.findViewById(R.id.startTimeTv);
            endTimeTv = (AutoSizeTextView)view.findViewById(R.id.endTimeTv);
            fileSizeTv = (AutoSizeTextView)view.findViewById(R.id.fileSizeTv);
            videoPlayImgBtn=(ImageButton) view.findViewById(R.id.videoPlayImgBtn);
            videoUploadImgBtn = (ImageButton)view.findViewById(R.id.videoUploadImgBtn);
        }
    }

    public VideoFileListAdapter(List<VideoFile> videoFileList){
        this.videoFileList = videoFileList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_video_file_list_item,parent,false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoFile videoFile = videoFileList.get(position);
        holder.channelTv.setText(videoFile.getChannel()+""); //通道
        // Prepends the two characters "20" to whatever getFileDate returns. endTimeTv then shows
        // the file time exactly as given.
        holder.startTimeTv.setText("20"+videoFile.getFileDate());//日期
        holder.endTimeTv.setText(videoFile.getFileTime());//时间
        holder.fileSizeTv.setText(videoFile.getFileSize()+"");//视频大小

        //事件处理
        if(videoPlayClickListener != null){
            holder.videoPlayImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the index follows the row's current place in the
                    // layout rather than the position passed to onBindViewHolder.
                    int position=holder.getLayoutPosition(); //获取当前项的位置
                    videoPlayClickListener.videoPlay(holder.videoPlayImgBtn, position);
                }
            });
        }

        // Follows the same pattern as the play button: if no upload listener is set at bind time,
        // this bind gives the button no new handler.
        if(videoUploadClickListener!=null){
            holder.videoUploadImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=holder.getLayoutPosition(); //获取当前项的位置
                    videoUploadClickListener.videoUpload(holder.videoUploadImgBtn, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videoFileList.size();
    }

    /**
     * 定义视频播放按钮的点击事件
     */
    public interface OnVideoPlayClickListener{
        /**
         * Receives the play button itself and the row's layout position at the moment of the
         * click.
         */
        void videoPlay(View view, int position);
    }

    public OnVideoPlayClickListener getVideoPlayClickListener(){
        return this.videoPlayClickListener;
    }

    public void setVideoPlayClickListener(OnVideoPlayClickListener videoPlayClickListener){
        this.videoPlayClickListener = videoPlayClickListener;
    }

    /**
     * 定义视频上传的点击事件
     */
    public interface OnVideoUploadClickListener{
        void videoUpload(View view, int position);
    }

    public OnVideoUploadClickListener getVideoUploadClickListener() {
        return videoUploadClickListener;
    }

    public void setVideoUploadClickListener(OnVideoUploadClickListener videoUploadClickListener) {
        this.videoUploadClickListener = videoUploadClickListener;
    }
}
