/*
 * Shows a five-star rating dialog that first plays an intro animation and then reveals the rating
 * bar. Tapping a star stores the count in star_number, and setStarBar redraws the stars, relabels
 * the submit button and plays an animation for that count. Submit with four or five stars opens
 * the app's Play Store listing and records the rating through RatingStore. With one to three stars
 * it opens FeedbackActivity, and with none it does nothing. The later button finishes the host
 * activity or only dismisses, depending on the exit flag.
 */
package com.dravotor.birthdayvideomaker.dialog;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.RatingStore;
import com.dravotor.birthdayvideomaker.activity.FeedbackActivity;

public class RateDialog extends Dialog implements View.OnClickListener {
    private final AppCompatActivity activity;
    final SharedPreferences sharedPreferences;
    private final boolean exit;
    LottieAnimationView change_animation;
    /**
     * Index i holds star i+1, so the fourth and fifth stars are at indices 3 and 4.
     */
    private final ImageView[] imageViewStars = new ImageView[5];
    /**
     * Count of selected stars: 0 until a star is tapped, then 1 to 5.
     */
    private int star_number;
    private TextView tvSubmit;

    public RateDialog(final AppCompatActivity activity, boolean isExit) {
        super(activity, android.R.style.Theme_Material_Dialog);
        this.activity = activity;
        this.exit = isExit;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dailog_new);
        // The window spans the full width, wraps its height and is centered, with a transparent
        // background so only the inflated layout is drawn.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(layoutParams);

        // Must follow setContentView, because the lookups inside search the content just set.
        initView();
        star_number = 0;
        // The rating bar stays hidden until the intro animation ends.
        findViewById(R.id.scaleRatingBar).setVisibility(View.GONE);


        // This preference file receives the "orientation" flag once four or more stars are chosen.
        sharedPreferences = activity.getSharedPreferences("mypref3", Context.MODE_PRIVATE);
        final LottieAnimationView lottie = findViewById(R.id.lottie);


        lottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the intro ends, the rating bar takes the place of the animation view.
                findViewById(R.id.scaleRatingBar).setVisibility(View.VISIBLE);
                lottie.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void initView() {
        tvSubmit = findViewById(R.id.tv_submit);
        TextView tvLater = findViewById(R.id.tv_later);

        tvSubmit.setOnClickListener(this);
        tvLater.setOnClickListener(this);

        ImageView star1 = findViewById(R.id.star_1);
        ImageView star2 = findViewById(R.id.star_2);
        ImageView star3 = findViewById(R.id.star_3);
        ImageView star4 = findViewById(R.id.star_4);
        ImageView star5 = findViewById(R.id.star_5);
        change_animation = findViewById(R.id.lottie_layer_name);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        imageViewStars[0] = star1;
        imageViewStars[1] = star2;
        imageViewStars[2] = star3;
        imageViewStars[3] = star4;
        imageViewStars[4] = star5;

        // star4 and imageViewStars[4] are the fourth and fifth stars, so both of them pulse from
        // the start.
        star4.startAnimation(createDotAnimation());
        imageViewStars[4].startAnimation(createDotAnimation());
    }


    /**
     * For star_number 3, indices 0 to 2 show the pressed image and indices 3 and 4 the unpressed
     * one; the button reads feedback below four stars and submit from four up.
     */
    private void setStarBar() {
        for (int i = 0; i < imageViewStars.length; i++) {
            if (i < star_number) {
                imageViewStars[i].setImageResource(R.drawable.img_ratepress);
            } else {
                imageViewStars[i].setImageResource(R.drawable.img_rateunpress);
            }
        }
        if (star_number < 4) {
            tvSubmit.setText(R.string.feedback);
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("orientation", true);
            editor.apply();
            tvSubmit.setText(R.string.submit);
        }

        // Each count from 1 to 5 plays its own animation file; a count of 0 plays nothing.
        if (star_number == 1) {
            change_animation.setAnimation("01.json");
            change_animation.playAnimation();

        } else if (star_number == 2) {
            change_animation.setAnimation("02.json");
            change_animation.playAnimation();

        } else if (star_number == 3) {
            change_animation.setAnimation("03.json");
            change_animation.playAnimation();

        } else if (star_number == 4) {
            change_animation.setAnimation("04.json");
            change_animation.playAnimation();

        } else if (star_number == 5) {
            change_animation.setAnimation("05.json");
            change_animation.playAnimation();

        }

    }

    /**
     * Shrinks to 80% about the view's center and back every 300 ms without end; each call returns
     * a new instance, so each view gets its own pulse.
     */
    public Animation createDotAnimation() {
        ScaleAnimation scale = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setDuration(300);
        scale.setInterpolator(new AccelerateInterpolator());
        return scale;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_later) {
            // With the exit flag set, the host activity is finished; otherwise only the dialog
            // closes.
            if (exit) {
                activity.finish();
            } else {
                dismiss();
            }
        } else if (id == R.id.tv_submit) {
            // Four or five stars count as a rating: the listing opens, the rated flag is stored
            // and the dialog closes at once.
            if (star_number >= 4) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dravotor.birthdayvideomaker"));
                activity.startActivity(intent);
                RatingStore.setRated(activity, true);
                dismiss();
            } else if (star_number > 0) {
                // The dialog closes 500 ms later on the looper of the clicking thread, while the
                // feedback screen starts right away.
                Handler handler = new Handler();
                handler.postDelayed(this::dismiss, 500);
                Intent intent = new Intent(getContext(), FeedbackActivity.class);
                getContext().startActivity(intent);
            }
        } else {
            switch (id) {
                // Choosing one to three stars restarts the pulse on the fourth and fifth stars.
                case R.id.star_1:
                    star_number = 1;
                    setStarBar();
                    imageViewStars[3].startAnimation(createDotAnimation());
                    imageViewStars[4].startAnimation(createDotAnimation());
                    break;
                case R.id.star_2:
                    star_number = 2;
                    setStarBar();
                    imageViewStars[3].startAnimation(createDotAnimation());
                    imageViewStars[4].startAnimation(createDotAnimation());
                    break;
                case R.id.star_3:
                    star_number = 3;
                    setStarBar();
                    imageViewStars[3].startAnimation(createDotAnimation());
                    imageViewStars[4].startAnimation(createDotAnimation());
                    break;
                case R.id.star_4:
                    star_number = 4;
                    setStarBar();
                    // The null check covers a star with no animation attached, since calling
                    // cancel on null would throw.
                    if (imageViewStars[3].getAnimation() != null) {
                        imageViewStars[3].getAnimation().cancel();
                    }
                    imageViewStars[4].startAnimation(createDotAnimation());
                    break;
                // Five stars stops both pulses, while four stars stops only the fourth star's
                // pulse and keeps the fifth pulsing.
                case R.id.star_5:
                    star_number = 5;
                    setStarBar();
                    if (imageViewStars[3].getAnimation() != null) {
                        imageViewStars[3].getAnimation().cancel();
                    }
                    if (imageViewStars[4].getAnimation() != null) {
                        imageViewStars[4].getAnimation().cancel();
                    }
                    break;
            }
        }
    }
}
