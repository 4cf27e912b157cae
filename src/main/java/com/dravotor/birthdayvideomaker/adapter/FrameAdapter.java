/*
 * Shows frame thumbnails in rows sized to half the screen width, each backed by a full image that
 * must be downloaded before use. Each bind loads the thumbnail with Glide. Once it arrives, the
 * bind checks filesDir/root_directory/Frame/mkp for a file named after the last segment of the
 * frame's image URL, and hides the download overlay if that file exists. Tapping the overlay
 * starts a PRDownloader download into that folder; the isDownloading flag, shared by every row,
 * lets only one download run at a time. Tapping the thumbnail stores the local path in
 * UriHolder.uri and notifies EditingFrameActivity through its static cacklistner.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.EditingFrameActivity;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.frame_module.others.UriHolder;
import com.dravotor.birthdayvideomaker.model.StoryClass;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    public final EditingFrameActivity context;
    /**
     * Frames to show; each entry's image URL is both the download source and the source of the
     * local file name, and its thumb URL feeds Glide. getItemCount reports 0 when this is null.
     */
    public final ArrayList<StoryClass.Datas.Datass> listiem;
    private final LayoutInflater Inflater;
    /**
     * URL of the most recent overlay tap on any row; each tap overwrites it before the busy check.
     */
    private String imageurl;

    /**
     * One flag for the whole adapter, not per row. A tap sets it, and onDownloadComplete or
     * onError clears it; while it is set, further taps only show a toast.
     */
    private boolean isDownloading = false;



    public FrameAdapter(EditingFrameActivity context, ArrayList<StoryClass.Datas.Datass> listiem) {
        this.context = context;
        Inflater = LayoutInflater.from(context);
        this.listiem = listiem;
    }

    /**
     * Builds filesDir/root_directory/folder/subFolder and tries to create it with any missing parent
     * folders. The path is returned whether or not creation worked.
     */
    public static String getDirectory(String folder, String subFolder) {
        File file = new File(MyAppActivity.getContext().getFilesDir().getAbsolutePath() + File.separator + "root_directory" + File.separator + folder + File.separator + subFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return MyAppActivity.getContext().getFilesDir().getAbsolutePath() + File.separator + "root_directory" + File.separator + folder + File.separator + subFolder;
    }

    public static void setDownloading(FrameAdapter frameAdapter,boolean downloading) {
        frameAdapter.isDownloading = downloading;
    }

    /**
     * Uses the system display density and truncates, e.g. 10 dp at density 2.75 gives 27.5,
     * returned as 27.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so the view type is constant.
        return 0;
    }

    @Override
    public int getItemCount() {
        if (listiem != null)
            return listiem.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final FrameHolder holder, final int position) {
        // Last path segment of the image URL, e.g. ".../frames/f12.png" gives "f12.png". Two
        // frames whose URLs end in the same name map to one local file.
        String filename = FilenameUtils.getName(listiem.get(position).getImage());

        // getDirectory also creates the folder on demand, so this path is valid for both the
        // existence check and the download target.
        String imgPath = getDirectory("Frame", "mkp") + File.separator + filename;

        final File imgTmp = new File(imgPath);


        // Both listener methods return false, so Glide still places the drawable (or its error
        // handling) into imgThumbnail itself.
        Glide.with(context).load(listiem.get(position).getThumb()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object o, @Nullable Target<Drawable> glideTarget, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(@Nullable Drawable drawable, @Nullable Object o, @Nullable Target<Drawable> glideTarget, @Nullable DataSource glideDataSource, boolean isFirstResource) {
                // The cache check runs only once the thumbnail has loaded. If the load fails, the
                // spinner and the download overlay are not updated.
                holder.mypb.setVisibility(View.GONE);

                // imgTmp was fixed at bind time, so this checks the file for the frame this row
                // was bound to.
                if (imgTmp.exists()) {
                    holder.rlDownload.setVisibility(View.GONE);
                } else {
                    holder.rlDownload.setVisibility(View.VISIBLE);
                    holder.imgDownload.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.tvPercentage.setVisibility(View.GONE);
                }
                return false;
            }

        }).into(holder.imgThumbnail);

        holder.rlDownload.setOnClickListener(view -> {

            // position is the one captured at bind time, so the URL belongs to the frame shown
            // when the listener was set.
            imageurl = listiem.get(position).getImage();

            if (isDownloading) {
                Toast.makeText(context, context.getResources().getString(R.string.anotherdownload), Toast.LENGTH_SHORT).show();
            } else {
                isDownloading = true;

                // Resets the bar because the holder may still show the progress of an earlier
                // download.
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(0);
                holder.imgDownload.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.tvPercentage.setVisibility(View.VISIBLE);

                // Downloads into the same folder and file name that the bind-time check looks for,
                // so a finished file hides the overlay on later binds.
                DownloadRequest request = PRDownloader.download(imageurl,
                        getDirectory("Frame", "mkp"),
                        filename).build().setOnProgressListener(progress -> {
                    // The row may have been bound to another frame since the download started.
                    if (holder.getAdapterPosition() != position) return;
                    // Integer percentage, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
                    long per = progress.currentBytes * 100 / progress.totalBytes;
                    System.out.println(per);
                    holder.tvPercentage.setText(per + "%");
                    holder.progressBar.setProgress((int) per);
                });

                request.start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The flag is cleared before the position check so a new download is
                        // possible even when this row now shows another frame.
                        setDownloading(FrameAdapter.this, false);
                        // A row reused for another frame is left alone; the frame's own row is
                        // bound again and finds the file.
                        if (holder.getAdapterPosition() != position) {
                            // Rebinding the finished frame's position lets its current row rerun
                            // the file check and drop the overlay.
                            notifyItemChanged(position);
                            return;
                        }
                        holder.rlDownload.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(Error downloadError) {
                        // let the user retry after a failed download
                        setDownloading(FrameAdapter.this, false);
                        // The flag is already cleared, so a reused row is left untouched and only
                        // the frame's own row restores the download icon.
                        if (holder.getAdapterPosition() != position) return;
                        holder.imgDownload.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.tvPercentage.setVisibility(View.GONE);
                    }
                });

            }

        });
        // Uses imgPath from bind time, so the URI always points at this frame's local file
        // location.
        holder.imgThumbnail.setOnClickListener(view -> {
            AppState.cnt = 0;
            UriHolder.uri =
                    Uri.parse(imgPath);
            // The editor learns of the new frame only through this static listener, so
            // UriHolder.uri must be set first.
            EditingFrameActivity.cacklistner.cackclick();

        });


    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Inflater.inflate(R.layout.itemview, parent, false);
        return new FrameHolder(view);
    }

    /**
     * Inner (non-static) so the constructor can call the adapter's dpToPx.
     */
    public class FrameHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout rlDownload;
        public final ImageView imgDownload, imgThumbnail;
        public final ProgressBar progressBar, mypb;
        public final TextView tvPercentage;
        public final LinearLayout llMain;


        public FrameHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            rlDownload = itemView.findViewById(R.id.rlDownload);
            imgDownload = itemView.findViewById(R.id.imgDownload);
            progressBar = itemView.findViewById(R.id.progressBar);
            tvPercentage = itemView.findViewById(R.id.tvPercentage);
            mypb = itemView.findViewById(R.id.mypb);
            // Forces software rendering for the cv_cake view only.
            itemView.findViewById(R.id.cv_cake).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            int height = itemView.getResources().getDisplayMetrics().heightPixels;
            // Two columns less 10 dp, e.g. 1080 px wide at density 3: (1080 - 30) / 2 = 525 px.
            int columnWidth = (width-dpToPx(10))/2;

            // The subtraction is integer and the division double, e.g. (2340 - 30) / 2.5 = 924.0,
            // truncated to 924 below.
            double h=(height-dpToPx(10))/2.5;

            // Changes the params object from inflation in place; the holder is not yet attached,
            // so the new size applies at its first layout.
            llMain.getLayoutParams().width = columnWidth;

            llMain.getLayoutParams().height = (int) h;
        }
    }
}
