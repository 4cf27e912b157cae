/*
 * Shows a settings screen whose buttons open the rating, feedback, language and privacy pages,
 * share a store link, hide the screen and clear the cache. onCreateView inflates the layout, then
 * init finds the cache label, opens preference files and fills in the app version. initializeCache
 * then writes the combined size of the internal and external cache directories, and clicks wires
 * every button. Clearing the cache deletes only the internal cache tree through trimCache and
 * deleteDir, then measures again so the label shows what is left.
 */
package com.dravotor.birthdayvideomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.dialog.RateDialog;

import java.io.File;
import java.text.DecimalFormat;

public class SettingsFragment extends Fragment {
    int value;
    TextView cachesize;
    SharedPreferences remotepref;
    Context context;
    /**
     * Name of the preferences file that init opens into sharedPreferences.
     */
    private static final String Locale_Preference = "Locale Preference";
    /**
     * These two are static, so the preference handle and editor are shared by every instance of
     * this fragment and reassigned each time init runs.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    SharedPreferences.Editor editorman;
    SharedPreferences sharedPreferencesman;
    private void clicks(View v) {
        getActivity().getWindow().setBackgroundDrawable(null);
        v.findViewById(R.id.cv).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        v.findViewById(R.id.cv1).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        v.findViewById(R.id.rateapp).setOnClickListener(view -> {
            new RateDialog((AppCompatActivity) getActivity(),false).show();
        });

        // Closes settings by hiding the view held in MainActivity.fragment; this fragment itself
        // is not removed, only hidden.
        v.findViewById(R.id.backsetting).setOnClickListener(view -> MainActivity.fragment.setVisibility(View.GONE));

        v.findViewById(R.id.feedback).setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(i);

        });

        // The size is measured again after deletion. External cache files are counted but not
        // deleted here, so the label can stay above zero.
        v.findViewById(R.id.clearcache).setOnClickListener(view -> {
            trimCache(getActivity());
            initializeCache();
        });



        v.findViewById(R.id.language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent languageset = new Intent(getActivity(), LanguageActivity.class);
                startActivity(languageset);
            }
        });


        v.findViewById(R.id.shareapp).setOnClickListener(view -> {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
                String sAux = "\nLet me recommend you this application\n\n";
                // The shared text is a short recommendation followed by the store page for this
                // package name.
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.dravotor.birthdayvideomaker" + "\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            } catch (Exception ignored) {

            }
        });

        v.findViewById(R.id.privacypolicy).setOnClickListener(view -> {
            try {
                Uri uri = Uri.parse("https://privacy-policy.example/home");
                // Any failure to start a viewer, such as no app able to open the link, is caught
                // and printed.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 15);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Must run before initializeCache, which writes into the cachesize view found here.
     */
    private void init(View v) {
        cachesize = v.findViewById(R.id.cachesize);

        remotepref = getActivity().getSharedPreferences("RemoteChanges", Context.MODE_PRIVATE);
        remotepref.getInt("INTERVAL", 0);
        editor = remotepref.edit();
        sharedPreferences = getActivity().getSharedPreferences(Locale_Preference, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        sharedPreferencesman = getActivity().getSharedPreferences("value", Context.MODE_PRIVATE);
        editorman = sharedPreferencesman.edit();
        context = getActivity();

        try {
            // Reads the version name of this app's own package; if the lookup fails, the version
            // view keeps its layout text.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            TextView version = v.findViewById(R.id.version);
            version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void initializeCache() {
        long internalSize = getDirSize(getActivity().getCacheDir());
        long externalSize = getDirSize(getActivity().getExternalCacheDir());
        long total = internalSize + externalSize;
        cachesize.setText(readableFileSize(total));

    }

    /**
     * Picks the unit from the base-1024 logarithm of the size and formats with grouping and at
     * most one decimal. For 1536, log10(1536)/log10(1024) is about 1.06, truncated to 1, so
     * 1536/1024 gives "1.5 KB". 1000 gives 0 groups and "1,000 Bytes", and zero or a negative size
     * gives "0 Bytes".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 Bytes";
        }
        String[] units = new String[]{"Bytes", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10((double) size) / Math.log10(1024.0));
        return new DecimalFormat("#,##0.#")
                .format(((double) size) / Math.pow(1024.0, digitGroups)) + " " +
                units[digitGroups];
    }

    /**
     * Deletes a directory depth-first, removing its children before the directory itself. It
     * returns false at the first child that cannot be deleted and leaves the rest in place. A
     * plain file is deleted directly, and null or a path that is neither a directory nor a file
     * returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (String str : dir.list()) {
                if (!deleteDir(new File(dir, str))) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir == null || !dir.isFile()) {
            return false;
        } else {
            return dir.delete();
        }
    }

    /**
     * Adds up the lengths of all files under the directory by recursion; directory entries add
     * nothing themselves. A null directory, or one whose listing fails, counts as 0.
     */
    public long getDirSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return size;
        }
        for (File file : files) {
            if (file != null && file.isDirectory()) {
                size += getDirSize(file);
            } else if (file != null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Any exception is swallowed, so a failure before the toast shows nothing to the user.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                // Removes the cache directory itself along with its contents. The toast is shown
                // whatever deleteDir returns, including after a partial delete.
                deleteDir(dir);
                Toast.makeText(context, context.getResources().getString(R.string.clearcache), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Order matters: init finds the views and preferences, initializeCache then fills the size
     * label, and clicks wires the buttons last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_fragment, container, false);
        init(v);
        initializeCache();
        clicks(v);
        return v;
    }
}
