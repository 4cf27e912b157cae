/*
 * Shows the frame list on MainActivity. It follows the same per-row flow: a Glide thumbnail load,
 * a local file check in filesDir/root_directory/Frame/mkp, and a PRDownloader download behind the
 * overlay. The adapter-wide isDownloading flag limits the adapter to one active download. Tapping
 * a thumbnail opens EditingFrameActivity instead of notifying a listener. Before the activity
 * starts, the tap stores the frame's local path in UriHolder.uri and sets AppFlags.frameListType
 * to 1 and ismain to true, and it then shows an interstitial through AdUtils.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dravotor.birthdayvideomaker.AppFlags;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.EditingFrameActivity;
import com.dravotor.birthdayvideomaker.activity.MainActivity;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.frame_module.others.UriHolder;
import com.dravotor.birthdayvideomaker.model.StoryClass;
import com.dravotor.birthdayvideomaker.util.AdUtils;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class MainFrameAdapter extends RecyclerView.Adapter<MainFrameAdapter.MainFrameHolder> {
    public final MainActivity context;
    /**
     * Source frames; getItemCount returns 0 for a null list, and each entry's image URL gives both
     * the download URL and the local file name.
     */
    public final ArrayList<StoryClass.Datas.Datass> listiem;
    private final LayoutInflater Inflater;
    /**
     * Overwritten by each overlay tap, even one rejected because another download is running.
     */
    private String imageurl;

    /**
     * Shared by all rows; set when a download starts and cleared in both download callbacks
     * through setDownloading.
     */
    private boolean isDownloading = false;



    public MainFrameAdapter(MainActivity context, ArrayList<StoryClass.Datas.Datass> listiem) {
        this.context = context;
        Inflater = LayoutInflater.from(context);
        this.listiem = listiem;
    }

    /**
     * Builds filesDir/root_directory/folder/subFolder and tries to create it with any missing parent
     * folders. The same path is returned whether or not mkdirs worked.
     */
    public static String getDirectory(String folder, String subFolder) {
        File file = new File(MyAppActivity.getContext().getFilesDir().getAbsolutePath() + File.separator + "root_directory" + File.separator + folder + File.separator + subFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return MyAppActivity.getContext().getFilesDir().getAbsolutePath() + File.separator + "root_directory" + File.separator + folder + File.separator + subFolder;
    }

    public static void setDownloading(MainFrameAdapter frameAdapter,boolean downloading) {
        frameAdapter.isDownloading = downloading;
    }

    @Override
    public int getItemViewType(int position) {
        // A single layout, itemviewmain, serves every row.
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
    public void onBindViewHolder(@NonNull final MainFrameHolder holder, final int position) {
        // Takes the last URL segment, e.g. ".../a/b/cake7.png" gives "cake7.png"; frames with
        // equal names share one cached file.
        String filename = FilenameUtils.getName(listiem.get(position).getImage());

        // Same folder as FrameAdapter uses, so a frame downloaded from either list is found by
        // both.
        String imgPath = getDirectory("Frame", "mkp") + File.separator + filename;

        final File imgTmp = new File(imgPath);


        // The listener returns false from both methods, leaving Glide to set the image into
        // imgThumbnail.
        Glide.with(context).load(listiem.get(position).getThumb()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object o, @Nullable Target<Drawable> glideTarget, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(@Nullable Drawable drawable, @Nullable Object o, @Nullable Target<Drawable> glideTarget, @Nullable DataSource glideDataSource, boolean isFirstResource) {
                // The cache check runs only after a successful thumbnail load, so a failed load
                // leaves the spinner showing.
                holder.mypb.setVisibility(View.GONE);

                // Checks the file chosen for the position bound at this time, not whichever frame
                // the row shows later.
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

            imageurl = listiem.get(position).getImage();

            // The check and set happen on the main thread in the click handler, so two taps cannot
            // both pass.
            if (isDownloading) {
                Toast.makeText(context, context.getResources().getString(R.string.anotherdownload), Toast.LENGTH_SHORT).show();
            } else {
                isDownloading = true;

                // Clears any progress left on a reused holder before the new download reports.
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(0);
                holder.imgDownload.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.tvPercentage.setVisibility(View.VISIBLE);

                DownloadRequest request = PRDownloader.download(imageurl,
                        getDirectory("Frame", "mkp"),
                        filename).build().setOnProgressListener(progress -> {
                    // The row may have been bound to another frame since the download started.
                    if (holder.getAdapterPosition() != position) return;
                    // Whole percent, e.g. 3000 of 12000 bytes gives 300000 / 12000 = 25.
                    long per = progress.currentBytes * 100 / progress.totalBytes;
                    System.out.println(per);
                    holder.tvPercentage.setText(per + "%");
                    holder.progressBar.setProgress((int) per);
                });

                request.start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Cleared before the row check so the adapter accepts new downloads
                        // whichever row the holder now shows.
                        setDownloading(MainFrameAdapter.this, false);
                        // A row reused for another frame is left alone; the frame's own row is
                        // bound again and finds the file.
                        if (holder.getAdapterPosition() != position) {
                            // Asks RecyclerView to rebind the finished position; that bind finds
                            // the file and hides the overlay.
                            notifyItemChanged(position);
                            return;
                        }
                        holder.rlDownload.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(Error downloadError) {
                        // let the user retry after a failed download
                        setDownloading(MainFrameAdapter.this, false);
                        // A reused row keeps its current frame's state; only the original row gets
                        // its icon back.
                        if (holder.getAdapterPosition() != position) return;
                        holder.imgDownload.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.tvPercentage.setVisibility(View.GONE);
                    }
                });

            }

        });
        // Opens the editor whether or not the frame file is present, with the path fixed at bind
        // time.
        holder.imgThumbnail.setOnClickListener(view -> {
            AppState.cnt = 0;
            UriHolder.uri =
                    Uri.parse(imgPath);
            // These static flags are set before startActivity so the editor can read them when it
            // starts.
            AppFlags.frameListType=1;
            AppFlags.ismain=true;
            context.startActivity(new Intent(context, EditingFrameActivity.class));
            // Called right after startActivity with a placement label naming this click.
            AdUtils.showhome_interads(context, "Main_Bframe_image_click");

        });


    }

    @Override
    public MainFrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Inflater.inflate(R.layout.itemviewmain, parent, false);
        return new MainFrameHolder(view);
    }

    /**
     * Static, unlike FrameHolder, because it needs nothing from the adapter and keeps the layout's
     * own size.
     */
    public static class MainFrameHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout rlDownload;
        public final ImageView imgDownload, imgThumbnail;
        public final ProgressBar progressBar, mypb;
        public final TextView tvPercentage;


        public MainFrameHolder(View itemView) {
            super(itemView);
            imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            rlDownload = itemView.findViewById(R.id.rlDownload);
            imgDownload = itemView.findViewById(R.id.imgDownload);
            progressBar = itemView.findViewById(R.id.progressBar);
            tvPercentage = itemView.findViewById(R.id.tvPercentage);
            mypb = itemView.findViewById(R.id.mypb);
            // Forces software rendering for the card_main view.
            itemView.findViewById(R.id.card_main).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


}
