// Stand-in for PLDroidPlayer's PLVideoView: a FrameLayout that holds the path and options it is given
// and a playing state, and shows the path as text; it opens no stream and decodes nothing. On start it
// hides the cover and buffering views, as a player does once the picture starts. Not the real library.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;

public class PLVideoView extends FrameLayout {
    private final TextView label;
    private AVOptions options;
    private String videoPath;
    private int displayAspectRatio;
    private View coverView;
    private View bufferingIndicator;
    private boolean playing;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public AVOptions getAVOptions() {
        return options;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        showState();
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void start() {
        playing = true;
        showState();
        post(() -> {
            if (playing) {
                hide(coverView);
                hide(bufferingIndicator);
            }
        });
    }

    public void pause() {
        playing = false;
        showState();
    }

    public void stopPlayback() {
        playing = false;
        showState();
    }

    public boolean isPlaying() {
        return playing;
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    private void showState() {
        label.setText(videoPath == null ? "" : (playing ? "\u25B6 " : "\u275A\u275A ") + videoPath);
    }
}
