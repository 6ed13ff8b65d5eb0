/*
 * Each instance shows one of two grids, chosen by whether its arguments carry an album id: albums
 * in two columns when they don't, that album's photos in three columns when they do. Both grids
 * come from one media-store query, newest first, that covers every image or is filtered to one
 * bucket. Albums are built by grouping those rows in order, so the first row seen for a bucket,
 * its newest photo, becomes its cover. The selection lives only in the shared Const list, so it
 * outlasts moving between albums, and the photo grid reads it again on each bind.
 */
package com.garvatra.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvatra.activities.Const;
import com.garvatra.activities.GalleryView;
import com.zalnodex.imagesavelib.ImageUtility;
import com.zalnodex.instabeauty.picmakeover.jd12.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The gallery's list of the device's photos, read from the platform's media store: first the
 * albums, then (on the back stack, which GalleryView's finish and back pop) the photos of the
 * album tapped. A tap on a photo selects or unselects it in Const.selectedPhotos, and Const.count
 * and the header GalleryView.selectedPhotosText follow. Without the storage permission it asks for it (request 5);
 * GalleryView answers a grant with a new list.
 */
public class ListFragment extends Fragment {
    
    /**
     * Argument key for the bucket id; without it the fragment shows albums.
     */
    private static final String ALBUM = "album";
    private static final int STORAGE_PERMISSION_REQUEST = 5;
    
    /** An album: its bucket id and name, its newest photo as cover, and how many photos it has. */
    private static class Album {
        String id, name, cover;
        int count;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.mosaic_list_fragment, container, false);
        // From TIRAMISU on, images need READ_MEDIA_IMAGES; before that the check is on
        // WRITE_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{permission}, STORAGE_PERMISSION_REQUEST);
            // While the request is open the list is returned empty, and this fragment does not
            // fill it later.
            return list;
        }
        String album = getArguments() == null ? null : getArguments().getString(ALBUM);
        if (album == null) {
            list.setLayoutManager(new GridLayoutManager(getContext(), 2));
            list.setAdapter(new AlbumAdapter(loadAlbums()));
        } else {
            list.setLayoutManager(new GridLayoutManager(getContext(), 3));
            list.setAdapter(new PhotoAdapter(loadPhotos(album)));
        }
        return list;
    }
    
    /** Rows of (path, bucket id, bucket name), newest first; none when the store gives no cursor. */
    private List<String[]> query(String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        List<String[]> rows = new ArrayList<>();
        // try-with-resources closes the cursor. A null cursor is allowed by try and skipped by the
        // loop, which gives an empty list.
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // The column indices follow the projection: 0 path, 1 bucket id, 2 bucket name.
                rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        }
        return rows;
    }
    
    private List<Album> loadAlbums() {
        // LinkedHashMap keeps the buckets in the order they are first met, so albums are listed by
        // their newest photo, newest first.
        LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
        for (String[] row : query(null, null)) {
            Album album = albums.get(row[1]);
            if (album == null) {
                album = new Album();
                album.id = row[1];
                album.name = row[2];
                album.cover = row[0];
                albums.put(row[1], album);
            }
            // Example: rows A1, B1, A2 (newest first) give album A with cover A1 and count 2, then
            // album B with cover B1 and count 1.
            album.count++;
        }
        return new ArrayList<>(albums.values());
    }
    
    private List<String> loadPhotos(String album) {
        List<String> photos = new ArrayList<>();
        // The bucket id goes in as a bound argument to the "= ?" selection.
        for (String[] row : query(MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{album})) {
            photos.add(row[0]);
        }
        return photos;
    }
    
    private void openAlbum(Album album) {
        ListFragment photos = new ListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ALBUM, album.id);
        photos.setArguments(arguments);
        requireFragmentManager().beginTransaction().replace(R.id.frame, photos).addToBackStack(null).commit();
    }
    
    private static class Holder extends RecyclerView.ViewHolder {
        /**
         * Both grids use the same item layout; the album grid leaves check as inflated, and the
         * photo grid hides name.
         */
        final ImageView image, check;
        final TextView name;
        
        Holder(View item) {
            super(item);
            image = item.findViewById(R.id.mosaic_item_image);
            check = item.findViewById(R.id.mosaic_item_check);
            name = item.findViewById(R.id.mosaic_item_name);
        }
    }
    
    private class AlbumAdapter extends RecyclerView.Adapter<Holder> {
        private final List<Album> albums;
        
        AlbumAdapter(List<Album> albums) {
            this.albums = albums;
        }
        
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_list_item, parent, false));
        }
        
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final Album album = albums.get(position);
            // The cover file is decoded again on every bind.
            holder.image.setImageBitmap(ImageUtility.decodeBitmapFromFile(album.cover, 200));
            holder.name.setText(album.name + " (" + album.count + ")");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAlbum(album);
                }
            });
        }
        
        @Override
        public int getItemCount() {
            return albums.size();
        }
    }
    
    private class PhotoAdapter extends RecyclerView.Adapter<Holder> {
        private final List<String> photos;
        
        PhotoAdapter(List<String> photos) {
            this.photos = photos;
        }
        
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_list_item, parent, false));
        }
        
        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final String photo = photos.get(position);
            holder.image.setImageBitmap(ImageUtility.decodeBitmapFromFile(photo, 200));
            holder.name.setVisibility(View.GONE);
            // Set on every bind because holders are reused for other photos.
            holder.check.setVisibility(Const.selectedPhotos.contains(photo) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove returns false when the path was not there, so each tap toggles: it
                    // adds a missing path and removes a present one.
                    if (!Const.selectedPhotos.remove(photo)) {
                        Const.selectedPhotos.add(photo);
                    }
                    // count is kept equal to the list size after every toggle.
                    Const.count = Const.selectedPhotos.size();
                    GalleryView.selectedPhotosText.setText("Selected Photos (" + Const.count + ")");
                    // The position is read at tap time, not the one bound, so the row redrawn is
                    // the row as it stands now.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }
        
        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
