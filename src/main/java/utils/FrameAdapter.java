/*
 * Binds a list of FrameInfo to grid rows, each with a thumbnail and a download label. getView
 * reuses rows through a ViewHolder kept in the row's tag and loads the thumbnail. It also picks a
 * storage folder from the frame's choice value, showing the label only while that folder lacks the
 * file. Clicking the label downloads the file into the folder with AndroidNetworking, hiding the
 * label at once and showing it again if the download fails.
 */
package utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.widget.ANImageView;
import com.altelor.photoframes.lighthouse.Global;
import com.altelor.photoframes.lighthouse.R;
import com.altelor.photoframes.lighthouse.FrameInfo;

import customfonts.MyTextView;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public final class FrameAdapter extends ArrayAdapter {
    /**
     * The same list handed to ArrayAdapter; getCount and getItem read it directly.
     */
    private ArrayList<FrameInfo> frames;
    private Context context;
    private int layoutResId;

    public FrameAdapter(Context context, ArrayList<FrameInfo> frames, int layoutResId) {
        super(context, R.layout.list_row_frame_item, frames);
        this.frames = frames;
        this.context = context;
        this.layoutResId = R.layout.list_row_frame_item;
    }

    @Override
    public final int getCount() {
        return frames.size();
    }

    @Override
    public final Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids come from FrameInfo.hashCode(), so two frames with equal hashes get the same id.
        return frames.get(position).hashCode();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View row = convertView;
        try {
            if (convertView != null) {
                // A non-null convertView was inflated here earlier, so its tag already holds the
                // ViewHolder set when it was built.
                holder = (ViewHolder) row.getTag();
            } else {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing the parent with attachToRoot false gives the row the parent's layout
                // params without adding it; the grid adds it itself.
                row = inflater.inflate(layoutResId, parent, false);
                holder = new ViewHolder();

                holder.image = (ANImageView) row
                        .findViewById(R.id.imgPhoto);

                holder.downloadLabel = (MyTextView) row
                        .findViewById(R.id.imgDL);

                row.setTag(holder);

            }
            final FrameInfo frame = frames.get(position);
            // The default drawable shows while the thumbnail loads; the error drawable replaces it
            // if loading fails.
            holder.image.setDefaultImageResId(R.drawable.icon_preview);
            holder.image.setErrorImageResId(R.drawable.icon_error);
            // The thumbnail is loaded from the file's address, also the download URL below.
            holder.image.setImageUrl(frame.getFileUrl());
            // getChoice() picks the folder: 2 overlay, 3 package, 4 backColorFile. Any other
            // value keeps storagePath from the previous bind, and it is null before the first
            // match. The row's click handler keeps the folder picked for its own frame.
            int type = frame.getChoice();
            if(type == 2) {
                storagePath = Global.overlayFolder;
            } else if ( type == 3) {
                storagePath = Global.packageFolder;
            } else  if (type == 4) {
                storagePath = Global.backColorFile;
            }
            // The anonymous listener can capture only a final local, not the field's later values,
            // so the folder is copied here.
            final String framePath = storagePath;
            // An existing file of that name in the folder hides the label.
            File isDowloaded = new File(storagePath, frame.getFileName());
            if ( isDowloaded.exists()) {
                holder.downloadLabel.setVisibility(View.INVISIBLE);
            } else {
                holder.downloadLabel.setVisibility(View.VISIBLE);
            }
            // The click handler reads the frame back from the clicked view's tag rather than from
            // the position.
            holder.downloadLabel.setTag(frame);

            holder.downloadLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        FrameInfo tag = (FrameInfo) v.getTag();
                        File folder = new File(framePath);
                        // Creates the folder and any missing parents before the download writes
                        // into it.
                        if (!folder.isDirectory()) {
                            folder.mkdirs();
                        }

                        // AndroidNetworking.download takes URL, directory and file name.
                        AndroidNetworking.download(tag.getFileUrl(),framePath,tag.getFileName())
                                .setPriority(Priority.HIGH)
                                .build()
                                .setDownloadProgressListener(new DownloadProgressListener() {
                                    @Override
                                    public void onProgress(long bytesDownloaded, long totalBytes) {

                                    }
                                })
                                .startDownload(new DownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {

                                    }
                                    @Override
                                    public void onError(ANError anError) {
                                        // A failed download makes the label visible again so the
                                        // user can retry. On success it stays hidden, matching the
                                        // file-exists check on the next bind.
                                        v.setVisibility(View.VISIBLE);
                                    }
                                });

                        // Hiding the label right after the download starts keeps a second tap from
                        // starting another download of the same file.
                        v.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while binding is printed, and the row is still returned, possibly only
            // partly bound.
            e.printStackTrace();
        }
        return row;
    }
    /**
     * One field shared by all rows; each bind reads the folder it picked from here.
     */
    String storagePath;

    /**
     * Caches the row's two child views so recycled rows skip findViewById.
     */
    final class ViewHolder {
        ANImageView image;
        MyTextView downloadLabel;
    }
}
