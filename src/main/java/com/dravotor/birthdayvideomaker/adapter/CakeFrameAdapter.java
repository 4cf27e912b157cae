/*
 * Shows a grid of cake frame thumbnails. Each frame's full image can be downloaded into a local
 * folder and then picked for editing. onBindViewHolder loads the thumbnail with Glide and, once it
 * is ready, shows or hides the download overlay depending on whether the full image is already at
 * its path under getDirectory("Cake_Frame", "cack"). Tapping the overlay starts a PRDownloader
 * download guarded by the shared isDownloading flag, which both download callbacks reset through
 * setDownloading. Tapping the row stores that local path in UriHolder.uri and calls
 * EditingFrameActivity.cacklistner.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.EditingFrameActivity;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.frame_module.others.UriHolder;
import com.dravotor.birthdayvideomaker.model.CackClass;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class CakeFrameAdapter extends RecyclerView.Adapter<CakeFrameAdapter.CakeFrameViewHolder> {
    /**
     * Shared by all rows and true while a frame download is running; an overlay tap in that state
     * only shows a toast.
     */
    private boolean isDownloading = false;
    public final EditingFrameActivity context;
    public final ArrayList<CackClass.Datas.Datass> listiem;
    private final LayoutInflater Inflater;
    /**
     * The image URL of the most recent overlay tap, written before the busy check, so a refused
     * tap still overwrites it.
     */
    private String imageurl;


    public CakeFrameAdapter(EditingFrameActivity context, ArrayList<CackClass.Datas.Datass> listiem) {
        this.context = context;
        this.Inflater = LayoutInflater.from(context);
        this.listiem = listiem;
    }



    /**
     * Static setter that the download callbacks use to clear the flag on this adapter instance.
     */
    public static void setDownloading(CakeFrameAdapter cackframeAdapter, boolean downloading) {
        cackframeAdapter.isDownloading = downloading;
    }

    /**
     * Scales dp by the system display density and truncates toward zero; for example, 10 dp at
     * density 2.75 gives 27.5, cast to 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }



    /**
     * Builds the path filesDir/root_directory/folder/subFolder and creates it, with any missing
     * parent folders, when it is absent. The path string is returned either way.
     */
    public static String getDirectory(String folder, String subFolder) {
        StringBuilder sb = new StringBuilder();
        sb.append(MyAppActivity.getContext().getFilesDir().getAbsolutePath());
        String separator = File.separator;
        sb.append(separator);
        sb.append("root_directory");
        sb.append(separator);
        sb.append(folder);
        sb.append(separator);
        sb.append(subFolder);
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        if (this.listiem != null) {
            return this.listiem.size();
        }
        return 0;
    }



    @Override
    public int getItemViewType(int i) {
        // Every row uses the single itemview layout.
        return 0;
    }

    @Override
    public void onBindViewHolder(CakeFrameViewHolder holder, int i) {
        holder.tv_download.setSelected(true);
        // The local file is named after the last segment of the image URL, so
        // ".../frames/cake1.png" is stored as cake1.png; two URLs ending in the same name share
        // one file.
        String name = FilenameUtils.getName(listiem.get(i).getImage());
        String path = getDirectory("Cake_Frame", "cack") + File.separator + name;
        File file = new File(path);
        // The overlay state is set only once the thumbnail is ready; on a failed load the listener
        // returns false, so Glide's own failure handling runs and the overlay is left as it was.
        Glide.with(context).load(listiem.get(i).getThumb()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.mypb.setVisibility(View.GONE);
                // A frame whose file is already on disk needs no download, so the overlay goes;
                // otherwise it shows the download icon with progress hidden until a tap.
                if (file.exists()) {
                    holder.rlDownload.setVisibility(View.GONE);
                } else {
                    holder.rlDownload.setVisibility(View.VISIBLE);
                    holder.imgDownload.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.tvPercentage.setVisibility(View.GONE);
                }
                return false;
            }
        }).into(holder.imageView);
        holder.rlDownload.setOnClickListener(view -> {
            // Resets a counter in AppState on every overlay tap, including taps refused below.
            AppState.cntT = 0;
            imageurl = listiem.get(i).getImage();
            // Only one frame download runs at a time
            if (isDownloading) {
                Toast.makeText(context, context.getResources().getString(R.string.anotherdownload), Toast.LENGTH_SHORT).show();
                return;
            }
            isDownloading = true;
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(0);
            holder.imgDownload.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tvPercentage.setVisibility(View.VISIBLE);
            // Writes to the same folder and name that bind checks, so a finished file is found the
            // next time the row is bound.
            PRDownloader.download(imageurl, getDirectory("Cake_Frame", "cack"), name).build()
                    .setOnProgressListener(progress -> {
                        // The row may have been bound to another frame since the download started.
                        if (holder.getAdapterPosition() != i) return;
                        // Multiplies as a long before dividing to keep precision; 512,000 of
                        // 2,048,000 bytes gives 25.
                        long percent = progress.currentBytes * 100L / progress.totalBytes;
                        System.out.println(percent);
                        holder.tvPercentage.setText(percent + "%");
                        holder.progressBar.setProgress((int) percent);
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The flag is cleared before the position check, so another download
                            // can start even when this row has been recycled.
                            setDownloading(CakeFrameAdapter.this, false);
                            // A row reused for another frame is left alone; the frame's own row
                            // is bound again and finds the file.
                            if (holder.getAdapterPosition() != i) {
                                notifyItemChanged(i);
                                return;
                            }
                            // The file now exists, so the row no longer needs the overlay.
                            holder.rlDownload.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Error error) {
                            setDownloading(CakeFrameAdapter.this, false);
                            // The row goes back to its download button, so the user can retry.
                            if (holder.getAdapterPosition() != i) return;
                            holder.imgDownload.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.tvPercentage.setVisibility(View.GONE);
                        }
                    });
        });
        holder.itemView.setOnClickListener(view -> {
            // The path is set whether or not the file has been downloaded yet.
            UriHolder.uri = Uri.parse(path);
            EditingFrameActivity.cacklistner.cackclick();
        });
    }

    @Override
    public CakeFrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CakeFrameViewHolder(this.Inflater.inflate(R.layout.itemview, viewGroup, false));
    }

    /**
     * Its constructor sizes llMain to half the screen width and 1/3.7 of the screen height, each
     * after taking off 10 dp.
     */
    public static class CakeFrameViewHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;
        final ImageView imageView;
        final ImageView imgDownload;
        final TextView tvPercentage;
        final RelativeLayout rlDownload;
        final LinearLayout llMain;
        final ProgressBar mypb;
        final TextView tv_download;

        public CakeFrameViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.imageView = view.findViewById(R.id.imgThumbnail);
            this.imgDownload = view.findViewById(R.id.imgDownload);
            this.tvPercentage = view.findViewById(R.id.tvPercentage);
            this.rlDownload = view.findViewById(R.id.rlDownload);
            this.llMain = view.findViewById(R.id.llMain);
            this.mypb = view.findViewById(R.id.mypb);
            this.tv_download = view.findViewById(R.id.tv_download);

            int displayWidth = view.getResources().getDisplayMetrics().widthPixels;
            int displayHeight = view.getResources().getDisplayMetrics().heightPixels;
            // For example, a 1080 px wide screen at density 3 gives (1080 - 30) / 2 = 525.
            int width = (displayWidth - CakeFrameAdapter.dpToPx(10)) / 2;

            double height;
            // For example, a 2340 px tall screen at density 3 gives (2340 - 30) / 3.7 ≈ 624.3,
            // cast below to 624.
            height = (displayHeight - CakeFrameAdapter.dpToPx(10)) / 3.7;

            // The inflated view's params are edited in place; it is not attached yet, so the new
            // size applies at its first layout.
            ViewGroup.LayoutParams layoutParams = this.llMain.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = (int) height;
        }
    }
}
