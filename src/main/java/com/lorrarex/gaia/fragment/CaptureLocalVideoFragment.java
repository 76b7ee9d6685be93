/*
 * Lists the device's external videos in a vertical RecyclerView. onCreateView binds views,
 * attaches the adapter over an initially empty list and starts a background query. loadVideos runs
 * on ThreadPool, keeps a non-null result and posts updateVideoList to the main thread, which hands
 * a non-empty list to the adapter. The media query builds each entry from a video row plus a
 * separate thumbnail lookup.
 */
package com.lorrarex.gaia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.adapter.LocalVideoAdapter;
import com.lorrarex.gaia.api.response.VideoInfo;
import com.lorrarex.gaia.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class CaptureLocalVideoFragment extends Fragment {

    RecyclerView recyclerView;
    View nullContent;
    private LocalVideoAdapter videoAdapter;
    /**
     * Never null: it starts empty and loadVideos only assigns non-null results.
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.capture_local_video, container, false);
        // Must precede initRecyclerView, which uses the bound recyclerView.
        ButterKnife.inject(this, view);
        initRecyclerView();
        startLoading();
        return view;
    }

    private void initRecyclerView() {
        // Kept across view recreation, so it is created once and reattached to each new
        // RecyclerView.
        if (videoAdapter == null) {
            videoAdapter = new LocalVideoAdapter(videoInfos);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(videoAdapter);
    }

    private void startLoading() {
        // The query runs on a pool thread; views are only touched after loadVideos posts back.
        ThreadPool.execute(this::loadVideos);
    }

    void loadVideos() {
        // queryLocalVideos returns a new list; a null result keeps the current one.
        final List<VideoInfo> result = queryLocalVideos();
        if (result != null)
            videoInfos = result;
        // Posts only while attached, using the main looper so the adapter is updated on the UI
        // thread.
        if (getActivity() != null)
            new Handler(Looper.getMainLooper()).post(this::updateVideoList);

    }

    void updateVideoList() {
        // An empty result leaves the adapter as it is; with zero videos the initial empty list
        // stays displayed.
        if (!videoInfos.isEmpty()) {
            videoAdapter.setVideos(videoInfos);
            videoAdapter.notifyDataSetChanged();
        }
    }

    // Returns all external videos with their thumbnails in a new list; null when no cursor is available.
    private List<VideoInfo> queryLocalVideos() {
        String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] mediaColumns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DISPLAY_NAME};

        // Captured once so the thumbnail queries below use the same activity; if it is null, no
        // query runs and the method returns null.
        final Activity activity = getActivity();
        final Cursor videoCursor = activity != null ? activity.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null,
                        null, null) : null;
        if (videoCursor != null) {
            final List<VideoInfo> result = new ArrayList<>();
            // The finally block closes the video cursor even if reading a row throws.
            try {
            if (videoCursor.moveToFirst()) {
                do {
                    final VideoInfo videoInfo = new VideoInfo();
                    // The video's _ID keys the thumbnail lookup; for example, id 7 gives the
                    // selection "video_id=7".
                    final int thumbId = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                    final Cursor thumbCursor = activity.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + thumbId, null, null);
                    try {
                    // The thumbnail path is stored through setUrl and the file path through
                    // setTitle; a video without a thumbnail row keeps an unset url.
                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                        final String path = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                        videoInfo.setUrl(path);
                    }
                    final String filePath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    videoInfo.setTitle(filePath);
                    result.add(videoInfo);
                    } finally {
                    if (thumbCursor != null)
                        thumbCursor.close();
                    }
                } while (videoCursor.moveToNext());
            }
            } finally {
            videoCursor.close();
            }
            return result;
        }
        return null;
    }
}
