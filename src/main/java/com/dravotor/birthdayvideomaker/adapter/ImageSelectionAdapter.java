/*
 * Shows numbered slots, one per string in imageArray. An empty string is an empty slot; otherwise
 * the string is a file path that is decoded and shown. Entries containing "text" are marked as
 * text slots. Tapping a text slot opens a bottom sheet with one input per field in
 * PlayVideosActivity.textsArrayList, prefilled from settextarraylist, and Save writes all values
 * back. Tapping any other slot passes its position to the host activity, which must be a
 * CreatingVideoActivity for that cast to succeed. setImagesText swaps in a new list and rebinds.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.CreatingVideoActivity;
import com.dravotor.birthdayvideomaker.activity.PlayVideosActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class ImageSelectionAdapter extends RecyclerView.Adapter<ImageSelectionAdapter.ImageSelectionViewHolder> {
    /**
     * Rebuilt each time a text sheet opens, in the same order as textsArrayList, so Save reads
     * field i from index i.
     */
    final ArrayList<TextInputEditText> materialEditTexts = new ArrayList<>();
    final Activity activity;
    /**
     * Entries must be non-null, because equals and contains are called on them during binding.
     */
    private ArrayList<String> imageArray = new ArrayList<>();
    LinearLayout linearLayout;
    Button save;
    View dialogView;
    BottomSheetDialog dialog;

    public ImageSelectionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ImageSelectionAdapter.ImageSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageSelectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_selection_adapter_layoutswap, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageSelectionAdapter.ImageSelectionViewHolder holder, final int position) {
        // Slots are numbered from 1, so position 0 shows "1".
        String number = String.valueOf(position + 1);
        holder.txtNumber.setText(number);
        // A recycled cell may come from a text entry: start from the layout's own state.
        holder.selectImageLayout.setVisibility(View.VISIBLE);
        holder.textlayout.setVisibility(View.INVISIBLE);
        holder.itemint.setVisibility(View.VISIBLE);
        // BitmapFactory.decodeFile returns null for a path it cannot decode, and
        // setImageBitmap(null) then leaves the image blank.
        if (!imageArray.get(position).equals("")) {
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(imageArray.get(position), options);
            holder.selectedImageView.setImageBitmap(bitmap);
            holder.selectedImageView.setVisibility(View.VISIBLE);
            // This is a substring test, so any path containing "text" switches the slot to the
            // text-slot look.
            if (imageArray.get(position).contains("text")) {
                holder.textlayout.setVisibility(View.VISIBLE);
                holder.selectImageLayout.setVisibility(View.INVISIBLE);
                holder.itemint.setVisibility(View.GONE);
            }
            // A value in multipalheightwidth that contains "true" hides the itemint icon for every
            // filled slot.
            if (PlayVideosActivity.multipalheightwidth.contains("true")) {
                holder.itemint.setVisibility(View.GONE);
            }
        } else {
            holder.selectedImageView.setVisibility(View.GONE);
        }

        // Uses the position captured at bind time; setImagesText rebinds all rows, so this stays
        // in step after a list change.
        holder.itemView.setOnClickListener(v -> {
            if (imageArray.get(position).contains("text")) {
                // Each tap inflates a fresh sheet, overwriting dialogView, save and linearLayout.
                dialogView = activity.getLayoutInflater().inflate(R.layout.bottomsheettext, null);
                save = dialogView.findViewById(R.id.save);
                linearLayout = (dialogView.findViewById(R.id.frametexts));
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Without this clear, fields from an earlier sheet would shift the indices that
                // Save reads.
                materialEditTexts.clear();
                for (int i = 0; i < PlayVideosActivity.textsArrayList.size(); i++) {
                    TextInputEditText editText = new TextInputEditText(activity);
                    editText.setOnFocusChangeListener((v1, hasFocus) -> editText.setFocusable(true));
                    editText.setHint(PlayVideosActivity.textsArrayList.get(i).getLabel());
                    // pick the input type from the field type
                    switch (PlayVideosActivity.textsArrayList.get(i).getType()) {
                        case "number":
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case "date":
                            editText.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
                            break;
                        case "text":
                            editText.setInputType(InputType.TYPE_CLASS_TEXT);
                            break;
                        default:
                            editText.setInputType(InputType.TYPE_CLASS_TEXT);
                            break;
                    }
                    // Only fields of type "date" pass this test, so only they get a date picker on
                    // click.
                    if (editText.getInputType() == InputType.TYPE_DATETIME_VARIATION_DATE) {
                        editText.setOnClickListener(v1 -> {
                            final Calendar calendar = Calendar.getInstance();
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                                    (view, year1, monthOfYear, dayOfMonth) -> editText.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year1), year, month, day);
                            datePickerDialog.show();
                        });
                    }

                    // settextarraylist can be shorter than textsArrayList, for example empty
                    // before the first Save. The exception is caught, and the field is left blank.
                    try {
                        if (PlayVideosActivity.settextarraylist.get(i) != null) {
                            editText.setText(PlayVideosActivity.settextarraylist.get(i));
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.addView(editText);
                    materialEditTexts.add(editText);


                }
                save.setOnClickListener(view -> {
                    // Rebuilds the stored values from scratch, one per field in field order, empty
                    // strings included.
                    PlayVideosActivity.settextarraylist.clear();

                    for (int i = 0; i < PlayVideosActivity.textsArrayList.size(); i++) {
                        PlayVideosActivity.settextarraylist.add(materialEditTexts.get(i).getText().toString());

                    }
                    if (dialog != null) {
                        dialog.cancel();
                    }
                });
                // The dialog field keeps the latest sheet, which is the one Save cancels.
                dialog = new BottomSheetDialog(activity);
                dialog.setContentView(dialogView);
                dialog.show();
            } else {
                ((CreatingVideoActivity) activity).clickedOnImageSelectionAdapter(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 rows when setImagesText was given null.
        if (imageArray != null)
            return imageArray.size();
        return 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setImagesText(ArrayList<String> imageArray) {
        // Stores the caller's list itself, so later edits the caller makes to it show up on the
        // next bind.
        this.imageArray = imageArray;
        notifyDataSetChanged();
    }

    public static class ImageSelectionViewHolder extends RecyclerView.ViewHolder {
        public final ImageView selectedImageView;
        public final FrameLayout selectImageLayout;
        public final ImageView backgroudselect;
        public final TextView txtNumber;
        public final ImageView textlayout;
        public final ImageView itemint;

        public ImageSelectionViewHolder(View view) {
            super(view);
            this.selectedImageView = view.findViewById(R.id.iv_selected);
            this.selectImageLayout = view.findViewById(R.id.fl_image_select);
            this.backgroudselect = view.findViewById(R.id.select);
            this.txtNumber = view.findViewById(R.id.txtNumber);
            this.textlayout = view.findViewById(R.id.text_select);
            this.itemint = view.findViewById(R.id.itemint);
        }
    }
}
