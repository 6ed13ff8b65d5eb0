/*
 * Shows one sticker category as a grid of remote thumbnails and, on a tap, loads the full image
 * and passes its URL to the selection listener. onViewCreated builds a RecyclerView with 6
 * columns, or 8 in landscape, and attaches the adapter only when the category has images. The
 * adapter binds each cell through the global ImageLoader, and a click runs loadImageFromServer.
 * That method shows a blocking progress dialog, loads the same URL through ImageUtils, then
 * dismisses the dialog and calls the listener. Listener and category live only in fields set by
 * the argument constructor, so the no-argument constructor leaves them null.
 */
package com.zalnodex.sticker2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.rest.model.StickerData;
import com.zalnodex.rest.tables.Stickers;
import com.zalnodex.utils.ImageUtils;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.util.ArrayList;

public class FragmentSticker extends Fragment
{
    /**
     * Captured in onCreateView and later used as the adapter's context and for the database
     * insert; null until the view has been created.
     */
    private FragmentActivity localActivity;
    private StickerSelectedListener stickerSelectedListener;
    /**
     * Category whose images fill the grid; null after the no-argument constructor, in which case
     * no adapter is ever set.
     */
    private StickerData.NormalStickerSub stickerData;
    private boolean isLandscape;

    public FragmentSticker()
    {

    }

    /**
     * Values are stored only in fields, not in fragment arguments, so an instance the system
     * recreates through the no-argument constructor has no listener and no data.
     */
    @SuppressLint("ValidFragment")
    public FragmentSticker(StickerSelectedListener stickerSelectedListener, StickerData.NormalStickerSub stickerData, boolean b, boolean isLandscape) {
        this.stickerSelectedListener = stickerSelectedListener;
        this.stickerData = stickerData;
        this.isLandscape=isLandscape;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        localActivity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.stickerRecyclerView);

        // The scroll effect is optional: any exception while setting it up is swallowed, so the
        // layout manager and adapter below are still installed.
        try {
            JazzyRecyclerViewScrollListener jazzyScrollListener = new JazzyRecyclerViewScrollListener();
            jazzyScrollListener.setTransitionEffect(1);
            recyclerView.addOnScrollListener(jazzyScrollListener);

        } catch (Exception e) {
        }

        // For example, 20 images fill 4 rows in portrait (6+6+6+2) and 3 rows in landscape
        // (8+8+4).
        int spanCount=isLandscape?8:6;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),spanCount,RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Null data, a null image list or an empty list leaves the RecyclerView without an
        // adapter, so the grid stays blank.
        if (stickerData != null && stickerData.getStickerImages() != null && stickerData.getStickerImages().size() != 0) {
            recyclerView.setAdapter(new ViewAlbumRecyclerAdapter(localActivity, stickerData.getStickerImages()));
        }
    }



    public class ViewAlbumRecyclerAdapter
            extends RecyclerView.Adapter
    {
        /**
         * Holds the caller's list by reference; getItemCount reads its size on every call.
         */
        private final ArrayList<StickerData.NormalStickerSub.SubStickerData> stickerImages;
        private final LayoutInflater inflater;
        private final DisplayImageOptions options;

        ViewAlbumRecyclerAdapter(Context context, ArrayList<StickerData.NormalStickerSub.SubStickerData> items)
        {
            stickerImages = items;
            inflater = LayoutInflater.from(context);
            // Placeholder while loading, no_image for an empty URI or a failed load, caching in
            // memory and on disk, EXIF orientation applied, full ARGB_8888 bitmaps.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.adapter_sticker, parent,false));
        }

        void onBindViewHolder(final ViewHolder holder, int position)
        {
            // The thumbnail URL is the fixed host prefix plus the item's image path; the listener
            // only forwards to its superclass.
            ImageLoader.getInstance().displayImage("http://stickers.example/" + stickerImages.get(position).getStickerImage(), holder.imageView, options, new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);


                }
            }, null);

            // Setting a listener on every bind replaces the one left by the previous item shown in
            // this reused holder.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not when the cell was bound,
                    // because the bound position can change while the holder is reused. If the
                    // item has been removed, getAdapterPosition returns -1 and stickerImages.get
                    // fails.
                    loadImageFromServer(holder.getAdapterPosition(),false);
                }
            });
        }

        // Loads the sticker image, optionally records it in the local database, then hands its URL to the listener
        private void loadImageFromServer(int position,boolean insertImageToDB) {

            // The dialog cannot be cancelled by the user; only the load callbacks below dismiss
            // it.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();
            // The sticker and its URL are captured here so that the asynchronous callbacks use the
            // item that was tapped.
            StickerData.NormalStickerSub.SubStickerData sticker=stickerImages.get(position);
            final String stickerImageUrl="http://stickers.example/" + sticker.getStickerImage();
            ImageUtils.loadImage(stickerImageUrl,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                try {
                                    // The click path passes false, so a tap alone writes no
                                    // database row.
                                    if (insertImageToDB)
                                        new Stickers().insertImagesData(localActivity,sticker.getStickerId(),stickerImageUrl);


                                    // Dismissing before calling the listener means the dialog is
                                    // gone by the time the caller reacts to the URL.
                                    progressDialog.dismiss();
                                    // Null when the fragment was built with the no-argument
                                    // constructor, in which case the load finishes silently.
                                    if (stickerSelectedListener != null) {
                                        stickerSelectedListener.onStickerSelected(stickerImageUrl);
                                    }
                                } catch (Exception e) {

                                }

                            }
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // Wrapped because getResources and the toast's context need the
                            // fragment to still be attached to an activity.
                            try {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                        }
                    },false);
        }

        /**
         * Framework entry point; the cast holds because onCreateViewHolder only returns this
         * adapter's ViewHolder type.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((ViewHolder) holder,position);
        }

        @Override
        public int getItemCount() {
            // The list is non-null here, because the adapter is only created after the size check
            // in onViewCreated.
            return stickerImages.size();
        }

        public class ViewHolder
                extends RecyclerView.ViewHolder
        {
            /**
             * Target view for the thumbnail load in onBindViewHolder.
             */
            private final ImageView imageView;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
            }
        }
    }

}
