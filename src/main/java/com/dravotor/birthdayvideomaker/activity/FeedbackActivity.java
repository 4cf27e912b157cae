/*
 * Collects a feedback title and description from the user, adds the app's version name, display
 * name, Android SDK level, device model and package name, and posts them through a Retrofit
 * feedback service while a progress layout is shown. onCreate finds the views in initUI, wires the
 * send button in clickListener, then hides the soft keyboard. The send handler checks both fields
 * before calling PostFeedback. PostFeedback lets only one request run at a time, and its callbacks
 * reset that guard, hide the progress layout and toast the outcome.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.nativead.ResponseStatus;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {

    EditText TextTitle, TextDescription;
    LinearLayout dialog_ll;

    /**
     * Set to true just before the call is queued and back to false in both callbacks; while it is
     * true, further taps on send do nothing, so duplicate submissions cannot overlap.
     */
    boolean isFetching = false;

    public FeedbackActivity() {
    }

    private void PostFeedback(String versionName, String applicationname, String androidVersion,
                              String devicemodel, String packagename, String title, String description) {
        if (!isFetching) {
            dialog_ll.setVisibility(View.VISIBLE);
            isFetching = true;
            // The values go to sendfeedback in its own order (app name, package, title,
            // description, model, SDK level, version), not in this method's parameter order, so
            // keep both lists aligned if either signature changes.
            VideoStatusService service = VideoStatusClient.getClientfeedback().create(VideoStatusService.class);
            Call<ResponseStatus> call = service.sendfeedback(applicationname, packagename, title, description, devicemodel, androidVersion, versionName);
            call.enqueue(new Callback<ResponseStatus>() {
                @Override
                public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                    // The guard is cleared before the body is inspected, so a new send is allowed
                    // whatever the server answered.
                    isFetching = false;
                    Log.e("TAG", "onResponse: " + response);
                    if (response != null) {
                        // Success needs a parsed body whose status is true. Only then are the
                        // fields cleared; otherwise the user is told, as on a failure.
                        if (response != null && response.body() != null && response.body().getStatus()) {
                            Toast.makeText(FeedbackActivity.this, R.string.feedback_successfully_send, Toast.LENGTH_SHORT).show();
                            TextDescription.setText("");
                            TextTitle.setText("");
                            dialog_ll.setVisibility(View.GONE);
                        } else {
                            dialog_ll.setVisibility(View.GONE);
                            Toast.makeText(FeedbackActivity.this, R.string.Please_send_feedback, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseStatus> call, Throwable t) {
                    // Network or conversion errors end here and get the same cleanup and toast as
                    // a rejected response, but the typed fields are kept so the user can retry.
                    isFetching = false;
                    dialog_ll.setVisibility(View.GONE);
                    Toast.makeText(FeedbackActivity.this, R.string.Please_send_feedback, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    private void clickListener() {
        findViewById(R.id.SendEmail).setOnClickListener(view -> {
            // The text is not trimmed, so a title or description made only of spaces passes this
            // check and is sent.
            if (TextTitle.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(this, R.string.please_enter_a_title, Toast.LENGTH_SHORT).show();
            } else if (TextDescription.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(this, R.string.Please_enter_a_Description, Toast.LENGTH_SHORT).show();
            } else {
                closeKeyboard();
                PackageInfo packageInfo = null;
                try {
                    // Reads this app's own PackageInfo with no extra flags, only to get its
                    // versionName for the request.
                    packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String versionName = packageInfo.versionName;

                String applicationname = getResources().getString(R.string.app_name);
                // The SDK level is sent as a number string, for example "34" on API 34, not as a
                // release name.
                String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
                String devicemodel = Build.MODEL;
                String packagename = getPackageName();

                PostFeedback(versionName, applicationname, androidVersion, devicemodel, packagename,
                        TextTitle.getText().toString(), TextDescription.getText().toString());
            }

        });
    }

    /**
     * Hides the soft keyboard for whichever view holds focus; with no focused view it does
     * nothing, and any exception is printed and swallowed.
     */
    private void closeKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        TextTitle = findViewById(R.id.TextTitle);

        TextDescription = findViewById(R.id.TextDescription);

        dialog_ll = findViewById(R.id.dialog_ll);

        findViewById(R.id.imageViewBack).setOnClickListener(view -> onBackPressed());
    }

    private void removeFocus() {
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard from opening on its own when the
        // window gains focus; onCreate also calls closeKeyboard for one already shown.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate, and the listener pads conMain by the
        // system bar insets; returning CONSUMED stops child views from applying the same insets
        // again.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        initUI();
        clickListener();
        removeFocus();
        closeKeyboard();

    }

}
