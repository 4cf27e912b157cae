/*
 * Shows a list of quote strings with three actions per row: share to WhatsApp, share through the
 * system chooser, or copy to the clipboard. Each action captures the quote bound to its row at
 * bind time.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;

import java.util.ArrayList;

public class QuotesListAdapter extends RecyclerView.Adapter<QuotesListAdapter.QuotesHolder> {
    final Context context;
    final ArrayList<String> catlistData;
    /**
     * Fixed at construction, so later additions or removals in catlistData do not change the row
     * count unless a new adapter is made.
     */
    int count;

    public QuotesListAdapter(Context context, ArrayList<String> catlistData) {
        this.context = context;
        this.catlistData = catlistData;
        count = catlistData.size();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull final QuotesHolder holder, final int position) {
        // Final so the three click lambdas below can capture it.
        final String quotes = catlistData.get(position);
        holder.tv_cat_qoute.setText(quotes);

        holder.cat_whatsp.setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // NEW_TASK is added only here; the plain share intent below has no flags.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(Intent.EXTRA_TEXT, quotes);
            // Limits the share targets to the WhatsApp package, so the chooser offers only that
            // app.
            i.setPackage("com.whatsapp");
            Intent chooser = Intent.createChooser(i, "Share In whatsapp...");
            context.startActivity(chooser);
        });

        holder.cat_share.setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // Every share uses this fixed subject; apps that ignore EXTRA_SUBJECT receive just the
            // quote.
            i.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            i.putExtra(Intent.EXTRA_TEXT, quotes);
            Intent chooser = Intent.createChooser(i, "Share...");
            context.startActivity(chooser);
        });
        holder.cat_copy.setOnClickListener(view -> {
            ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "label" is only the clip's description label; the pasted text is the quote itself.
            ClipData cd = ClipData.newPlainText("label", quotes);
            cb.setPrimaryClip(cd);
            // The confirmation toast appears after setPrimaryClip returns.
            Toast.makeText(context, R.string.textcopied, Toast.LENGTH_SHORT).show();
        });
    }

    @NonNull
    @Override
    public QuotesHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Uses the parent's context, so the row inflates with the RecyclerView's theme.
        return new QuotesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.spacific_cat_row, parent, false));
    }

    public static class QuotesHolder extends RecyclerView.ViewHolder {
        final TextView tv_cat_qoute;
        final ImageView cat_copy;
        final ImageView cat_whatsp;
        final ImageView cat_share;

        public QuotesHolder(@NonNull final View itemView) {
            super(itemView);

            tv_cat_qoute = itemView.findViewById(R.id.tv_cat_qoute);
            cat_copy = itemView.findViewById(R.id.cat_copy);
            cat_whatsp = itemView.findViewById(R.id.cat_whatsp);
            cat_share = itemView.findViewById(R.id.cat_share);
        }
    }
}
