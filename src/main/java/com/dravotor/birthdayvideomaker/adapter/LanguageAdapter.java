/*
 * Lists the available languages and highlights the one whose code matches languageCode. Tapping a
 * row records its position and code, redraws every row so the highlight moves, and then passes the
 * code to the listener. The listener is optional and set with setListener; without it a tap only
 * changes the highlight.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.model.LanguageModelClass;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    Context mContext;

    /**
     * The code of the highlighted language; starts as the value given to the constructor and
     * changes on each tap.
     */
    String languageCode;
    ArrayList<LanguageModelClass> languagelist;
    LanguageSelectListener listener;

    /**
     * -1 means no row has been tapped yet.
     */
    int currPosition = -1;

    public LanguageAdapter(Context context, ArrayList<LanguageModelClass> languagelist, String languageCode) {
        this.mContext = context;
        this.languagelist = languagelist;
        this.languageCode = languageCode;
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return languagelist.size();
    }


    public void setListener(LanguageSelectListener languageSelectListener) {
        this.listener = languageSelectListener;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder languageViewHolder, @SuppressLint("RecyclerView") int i) {
        try {
            languageViewHolder.tv_langNM.setText(languagelist.get(i).getName());
            languageViewHolder.tv_language.setText(languagelist.get(i).getLanguage());

            // The code check that follows sets the background again, so the final highlight
            // depends only on whether the row's code matches languageCode; after a tap both checks
            // point to the same row.
            if (currPosition == i) {
                languageViewHolder.rl_main.setBackgroundResource(R.drawable.language_select_bg);
            } else {
                languageViewHolder.rl_main.setBackgroundResource(R.drawable.mainbg);
            }

            if (languageCode.equals(languagelist.get(i).getLang_code())) {
                languageViewHolder.rl_main.setBackgroundResource(R.drawable.language_select_bg);
            } else {
                languageViewHolder.rl_main.setBackgroundResource(R.drawable.mainbg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tapped code is read back through currPosition, which was just set to i.
        languageViewHolder.itemView.setOnClickListener(view -> {
            currPosition = i;
            LanguageAdapter.this.languageCode = languagelist.get(i).getLang_code();
            notifyDataSetChanged();
            if (LanguageAdapter.this.listener != null) {
                LanguageAdapter.this.listener.onLanguageClick(languagelist.get(currPosition).getLang_code(), true);
            }
        });
    }


    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LanguageViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.language_item, viewGroup, false));
    }

    public interface LanguageSelectListener {
        /**
         * Called from this adapter only after a tap, with selected set to true.
         */
        void onLanguageClick(String languageCode, boolean selected);

    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView tv_langNM;
        TextView tv_language;
        RelativeLayout rl_main;

        public LanguageViewHolder(View view) {
            super(view);
            this.tv_langNM = view.findViewById(R.id.tv_langNM);
            this.tv_language = view.findViewById(R.id.tv_language);
            this.rl_main = view.findViewById(R.id.rl_main);
        }
    }
}
