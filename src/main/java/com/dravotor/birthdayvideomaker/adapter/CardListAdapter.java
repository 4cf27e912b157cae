/*
 * Shows cake cards in a RecyclerView grid. Each row loads its thumbnail with Glide and checks
 * whether the full image is already in the app's Cake folder. A row without that file shows a
 * download overlay; tapping it fetches the image with PRDownloader into the same path the bind
 * step checks, showing a percentage as it goes. One adapter-wide flag lets only one download run
 * at a time. Tapping a thumbnail puts the local path into shared AppState fields and hands control
 * to the activity's static card listener.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import com.dravotor.birthdayvideomaker.MyAppActivity;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.EditingCardActivity;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.model.CardClass;

import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.util.ArrayList;

import com.downloader.PRDownloader;

import org.apache.commons.io.FilenameUtils;

import com.bumptech.glide.load.engine.GlideException;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder> {
    public final EditingCardActivity context;
    public final ArrayList<CardClass.Datas.Datass> listiem;
    private final LayoutInflater Inflater;
    /**
     * Shared by every row of this adapter. It is true from a download tap until that download
     * completes or fails, and while it is true further taps only show a toast.
     */
    private boolean isDownloading = false;

    public CardListAdapter(EditingCardActivity context, ArrayList<CardClass.Datas.Datass> listItem) {
        this.context = context;
        this.Inflater = LayoutInflater.from(context);
        this.listiem = listItem;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        if (viewtype == 0)
            return new CardViewHolder(Inflater.inflate(R.layout.itemview, viewGroup, false));
        else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.online_fram_list_item, viewGroup, false);
            return new CardViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return listiem != null ? listiem.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(CardViewHolder viewHolder, int i) {
        // The local name is the last path segment of the image URL. A card whose image ends in
        // /cakes/red.png maps to <files dir>/root_directory/Cake/red.png, so two cards with the
        // same file name share one local file.
        String fileName = FilenameUtils.getName(listiem.get(i).getImage());
        String filePath = getDirectory("Cake") + File.separator + fileName;
        File file = new File(filePath);
        // No Glide request starts for a finishing activity, so the spinner and overlay keep
        // whatever state the reused row had.
        if (!context.isFinishing()) {
            Glide.with(context).load(listiem.get(i).getThumb()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, com.bumptech.glide.request.target.Target<Drawable> glideTarget, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, com.bumptech.glide.request.target.Target<Drawable> glideTarget, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // The overlay is set only once the thumbnail is ready; after a failed
                    // thumbnail load the spinner stays visible and the overlay keeps its earlier
                    // state.
                    viewHolder.mypb.setVisibility(View.GONE);
                    if (file.exists()) {
                        viewHolder.rlDownload.setVisibility(View.GONE);
                    } else {
                        viewHolder.rlDownload.setVisibility(View.VISIBLE);
                        viewHolder.imgDownload.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.tvPercentage.setVisibility(View.GONE);
                    }
                    // Returning false lets Glide go on and put the drawable into the ImageView.
                    return false;
                }
            }).into(viewHolder.imgThumbnail);
        }

        viewHolder.rlDownload.setOnClickListener(view -> {
            if (isDownloading) {
                Toast.makeText(context, context.getResources().getString(R.string.anotherdownload), Toast.LENGTH_SHORT).show();
            } else {
                // Set before the request starts, so a quick second tap on any row is refused. The
                // bar is reset to 0 of 100 and the download icon is swapped for the bar and
                // percentage.
                isDownloading = true;
                viewHolder.progressBar.setMax(100);
                viewHolder.progressBar.setProgress(0);
                viewHolder.imgDownload.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.tvPercentage.setVisibility(View.VISIBLE);
                // Saves into the same Cake folder and file name that onBindViewHolder tests, so
                // the next bind of this card finds the file and hides the overlay.
                PRDownloader.download(listiem.get(i).getImage(),
                                getDirectory("Cake"),
                                fileName)
                        .build()
                        .setOnProgressListener(progress -> {
                            // The row may have been bound to another card since the download started.
                            if (viewHolder.getAdapterPosition() != i) return;
                            // currentBytes * 100 / totalBytes, done in long before integer division; for example
                            // 512 of 2048 bytes give 25.
                            long currentProgress = (progress.currentBytes * 100L / progress.totalBytes);
                            System.out.println(currentProgress);
                            viewHolder.tvPercentage.setText("" + currentProgress + "%");
                            viewHolder.progressBar.setProgress((int) currentProgress);
                        })
                        .start(new com.downloader.OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Cleared before the row check, so the next download can start
                                // even when this row has been reused.
                                isDownloading = false;
                                // A row reused for another card is left alone; the card's own row
                                // is bound again and finds the file.
                                if (viewHolder.getAdapterPosition() != i) {
                                    notifyItemChanged(i);
                                    return;
                                }
                                viewHolder.rlDownload.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // Cleared first, as on completion, so a failed download never
                                // blocks later taps.
                                isDownloading = false;
                                // The row goes back to its download button, so the user can retry.
                                if (viewHolder.getAdapterPosition() != i) return;
                                viewHolder.imgDownload.setVisibility(View.VISIBLE);
                                viewHolder.progressBar.setVisibility(View.GONE);
                                viewHolder.tvPercentage.setVisibility(View.GONE);
                            }
                        });
            }
        });

        // The card is selected whether or not its file has been downloaded. The computed path goes
        // into OnlineCakeString, offline is cleared and cnt is reset to 0. Then the activity's
        // static cardlistner is called, which must already be assigned.
        viewHolder.imgThumbnail.setOnClickListener(view -> {
            AppState.offline = false;
            AppState.cnt = 0;
            try {
                AppState.OnlineCakeString = filePath;
            } catch (Exception e) {
                e.printStackTrace();
            }
            EditingCardActivity.cardlistner.cardclick();
        });
    }


    /**
     * Both row layouts are searched for the same ids, so each must contain all of them; the
     * constructor also sizes llMain from the screen.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imgThumbnail;
        public final LinearLayout llMain;
        public final TextView tvPercentage;
        final ProgressBar progressBar;
        public final ImageView imgDownload;
        public final RelativeLayout rlDownload;
        final ProgressBar mypb;

        public CardViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            tvPercentage = view.findViewById(R.id.tvPercentage);
            rlDownload = view.findViewById(R.id.rlDownload);
            imgThumbnail = view.findViewById(R.id.imgThumbnail);
            imgDownload = view.findViewById(R.id.imgDownload);
            llMain = view.findViewById(R.id.llMain);
            mypb = view.findViewById(R.id.mypb);
            final int width = view.getResources().getDisplayMetrics().widthPixels;
            final int height = view.getResources().getDisplayMetrics().heightPixels;

            // Width is half the screen width less 10dp, and height is the screen height less 10dp
            // divided by 3.7. On a 1080 x 2340 screen at density 3 that gives (1080 - 30) / 2 =
            // 525 and (2340 - 30) / 3.7 ≈ 624 pixels.
            final int columnWidth = (width - dpToPx(10)) / 2;
            final double h = (height - dpToPx(10)) / 3.7;

            llMain.getLayoutParams().width = columnWidth;
            llMain.getLayoutParams().height = (int) h;
        }
    }

    /**
     * Uses the system display density and truncates, so 10dp at density 2.75 gives 27.5, cast to
     * 27.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((float) dp * density);
    }

    // Returns the folder path under the app's files directory, creating the folder if missing.
    public static String getDirectory(String directoryName) {
        // For example, getDirectory("Cake") gives <files dir>/root_directory/Cake, the folder used
        // for both the existence check and the download target.
        StringBuilder sb = new StringBuilder();
        sb.append(MyAppActivity.getContext().getFilesDir().getAbsolutePath());
        sb.append(File.separator);
        sb.append("root_directory");
        sb.append(File.separator);
        sb.append(directoryName);
        final File directory = new File(sb.toString());
        // mkdirs creates the missing parent folders too; the path is returned either way.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return sb.toString();
    }

}
