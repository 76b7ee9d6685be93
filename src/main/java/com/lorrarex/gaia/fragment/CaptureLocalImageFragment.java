/*
 * Shows the device's external images in a two-column grid, lets the user select some, and opens
 * ImageToVideoFragment with the selection. onCreateView binds views, installs the adapter over an
 * initially empty list, starts a background query and wires the next button. loadImages runs on
 * ThreadPool, replaces imageInfos and posts updateContentVisibility to the main thread, which
 * shows either the grid or the empty placeholder. A back-press listener is registered when the
 * view is created and removed when it is destroyed, and it returns to CaptureLocalVideoActivity.
 */
package com.lorrarex.gaia.fragment;

import android.app.Fragment;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.activity.CaptureLocalVideoActivity;
import com.lorrarex.gaia.adapter.LocalImageAdapter;
import com.lorrarex.gaia.api.response.ImageInfo;
import com.lorrarex.gaia.api.response.ImageInfos;
import com.lorrarex.gaia.customview.SpringLinearLayout;
import com.lorrarex.gaia.listener.OnBackPressedListener;
import com.lorrarex.gaia.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class CaptureLocalImageFragment extends Fragment {

    RecyclerView recyclerView;
    View nullContent;
    SpringLinearLayout nextButton;
    private LocalImageAdapter imageAdapter;
    /**
     * Starts empty so the adapter has a list before loading finishes; loadImages later replaces it
     * from a worker thread, possibly with null.
     */
    private List<ImageInfo> imageInfos = new ArrayList<>();

    /**
     * Held as one instance so the same reference given to addBackPressedListener can be passed to
     * removeBackPressedListener; a new method reference there would be a different object.
     */
    private final OnBackPressedListener backPressedListener = this::handleBackPressed;

    /**
     * Returns true to mark the press as handled after starting CaptureLocalVideoActivity and
     * finishing the host activity.
     */
    boolean handleBackPressed() {
        CaptureLocalVideoActivity.start(getActivity());
        getActivity().finish();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.capture_local_image, container, false);
        ((BaseActivity) getActivity()).addBackPressedListener(backPressedListener);
        // Injection must come before initRecyclerView and setupClickListener, which both
        // dereference the bound fields.
        ButterKnife.inject(this, view);
        initRecyclerView();
        // Runs after initRecyclerView so the update posted by the worker finds the adapter already
        // attached.
        startLoading();
        setupClickListener();
        return view;
    }

    private void setupClickListener() {
        nextButton.setOnClickListener(this::onNextClick);
    }

    void onNextClick(View view) {
        final List<ImageInfo> selected = imageAdapter.getSelectedImages();
        final ImageInfos imageInfos = new ImageInfos(selected);
        // With no selected images a toast is shown instead. Otherwise ImageToVideoFragment is
        // added over R.id.container and recorded on the back stack.
        if (imageInfos.getImageInfos().size() > 0) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, ImageToVideoFragment.newInstance(imageInfos))
                    .addToBackStack(null)
                    .commit();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.capture_local_image_least), Toast.LENGTH_SHORT).show();
        }
    }

    private void initRecyclerView() {
        // The adapter survives view recreation, so it is only created once and reattached to each
        // new RecyclerView.
        if (imageAdapter == null) {
            imageAdapter = new LocalImageAdapter(imageInfos);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(imageAdapter);
    }

    private void startLoading() {
        // The media query runs off the main thread; its result reaches the views only through
        // loadImages.
        ThreadPool.execute(this::loadImages);
    }

    void loadImages() {
        // Assigned on the worker thread and read on the main thread in updateContentVisibility.
        imageInfos = queryLocalImages();
        // Skips the post once the fragment is detached; otherwise the update goes to the main
        // looper because views may only be changed there.
        if (getActivity() != null)
            new Handler(Looper.getMainLooper()).post(this::updateContentVisibility);
    }

    void updateContentVisibility() {
        // A null list (no cursor) and an empty list both show the placeholder and hide the grid.
        if (imageInfos != null && !imageInfos.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            nullContent.setVisibility(View.GONE);
            imageAdapter.setImages(imageInfos);
            imageAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            nullContent.setVisibility(View.VISIBLE);
        }
    }

    // Reads all external images and looks up each one's thumbnail; null when no cursor is available.
    private List<ImageInfo> queryLocalImages() {
        final List<ImageInfo> imageInfos = new ArrayList<>();
        String[] thumbColumns = new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
        String[] mediaColumns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME};
        // When detached, both the resolver and the cursor are null, so the method returns null.
        final ContentResolver resolver = getActivity() != null ? getActivity().getContentResolver() : null;
        final Cursor imageCursor = resolver != null ? resolver
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null) : null;
        if (imageCursor != null) {
            if (imageCursor.moveToFirst()) {
                do {
                    final ImageInfo imageInfo = new ImageInfo();
                    // The image's _ID keys the thumbnail lookup; for example, id 42 gives the
                    // selection "image_id=42".
                    final int thumbId = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    final Cursor thumbCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                            MediaStore.Images.Thumbnails.IMAGE_ID + "=" + thumbId, null, null);
                    // An image without a thumbnail row is still added, with its thumbnail path
                    // left unset.
                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                        final String path = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                        imageInfo.setThumbnailPath(path);
                    }
                    final String filePath = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    imageInfo.setImagePath(filePath);
                    imageInfos.add(imageInfo);
                    // Each per-image thumbnail cursor is closed before moving to the next row.
                    if (thumbCursor != null)
                        thumbCursor.close();
                } while (imageCursor.moveToNext());
            }
            if (imageCursor != null) {
                imageCursor.close();
            }
            return imageInfos;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener registered in onCreateView so back presses no longer reach this
        // fragment once its view is gone.
        super.onDestroyView();
        ((BaseActivity) getActivity()).removeBackPressedListener(backPressedListener);
    }
}
