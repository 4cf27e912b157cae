/*
 * Shows a two-column grid of effects for one category and reloads it from the video status service
 * when the view is created and again on resume. onCreateView reads the category id from the
 * arguments, builds the server-error dialog and starts the first fetch. fetchEffectsList checks
 * connectivity and, while no request is in flight, enqueues a Retrofit call for page 1. A good
 * response refills updatelistiem, installs a new EffectListAdapter and grid, then attaches a
 * scroll listener. A bad status, non-200 code or network failure opens the error dialog, whose
 * button retries. Being offline opens a separate dialog, and tapping it retries.
 */
package com.dravotor.birthdayvideomaker.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.ScrollHelper;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.util.ArrayList;

/**
 * Grid of effects for one category, fetched from the video status service when the view is created and
 * again on every resume. listiem holds the latest response; updatelistiem is the list the adapter
 * shows.
 */
public class EffectsFragment extends Fragment {
    /**
     * Reassigned to the response's own list on each successful fetch, after the previous list
     * object has been cleared.
     */
    public ArrayList<EffectClass1.Datas.Datass> listiem = new ArrayList<>();
    /**
     * This same instance is handed to every new EffectListAdapter, so changes made to it here are
     * what the grid shows. While the loading row is up, it ends in a null entry.
     */
    public final ArrayList<EffectClass1.Datas.Datass> updatelistiem = new ArrayList<>();
    RecyclerView recyclerView;
    EffectListAdapter categoryVideoListAdapter;
    ProgressBar mypb;
    Dialog servererrorDialog;
    int categoryId;
    /**
     * Reset by initScrollListener and rewritten on every scroll event.
     */
    int totalItemCount, visibleItemCount, firstVisibleItem;
    /**
     * Set before a request is enqueued and cleared in the success, bad-response and failure
     * branches. For example, on first display onCreateView and onResume both call
     * fetchEffectsList; when online, the second call finds this true and does nothing.
     */
    boolean isFetching = false;
    /**
     * Set back to 2 after each successful load; the request itself always asks for page 1.
     */
    int nextPage = 2;
    int previousTotal = 0;
    boolean loading = true; // True if we are still waiting for the last set of data to load.
    int visibleThreshold = 10;

    public EffectsFragment() {
        // Required empty public constructor
    }

    /**
     * Resets the scroll counters and loading to true, then adds a new listener. Earlier listeners
     * stay attached, because nothing here removes them.
     */
    private void initScrollListener() {
        previousTotal = 0;
        loading = true; // True if we are still waiting for the last set of data to load.
        visibleThreshold = 10;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ScrollHelper scrollHelper = ScrollHelper.createHelper(recyclerView);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = scrollHelper.getItemCount();

                firstVisibleItem = scrollHelper.findFirstVisibleItemPosition();

                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid
                // installed in fetchEffectsList.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Fires only when loading is false and the last item is completely visible. For
                // example, with 10 items this needs position 9 fully on screen.
                if (!loading && linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == updatelistiem.size() - 1) {
                    // End has been reached
                    triggerLoadMore(EffectsFragment.this);
                    // Blocks further triggers from later scroll events until the delayed runnable
                    // in loadMore sets loading back to false.
                    loading = true;
                }
            }
        });

    }

    private void loadMore() {

        // A null entry, the loading row, is added after the items shown and announced as an
        // insert.
        updatelistiem.add(null);
        categoryVideoListAdapter.notifyItemInserted(updatelistiem.size() - 1);

        // The Handler binds to the calling thread's Looper, which is the main thread here because
        // scroll callbacks run there, so the runnable can touch the adapter.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //remove progress item
                updatelistiem.remove(updatelistiem.size() - 1);
                // After the removal, size equals the removed item's index. For example, with 10
                // items and the placeholder, size is 10 and removal is notified at position 10.
                int scrollPosition = updatelistiem.size();
                categoryVideoListAdapter.notifyItemRemoved(scrollPosition);
                int currentSize = scrollPosition;
                int nextLimit = currentSize + 10;
                for (; currentSize - 1 < nextLimit; currentSize++) {
                }


                // Rebinds every row, and then clears loading so the end-of-list check in
                // onScrolled can fire again.
                categoryVideoListAdapter.notifyDataSetChanged();
                loading = false;


            }
        }, 2000);
    }

    /**
     * Method to attach {@link androidx.recyclerview.widget.RecyclerView.OnScrollListener} for the desired {@link RecyclerView}
     */
    public static void attachScrollListener(EffectsFragment fragment) {
        fragment.initScrollListener();
    }

    /**
     * Loads more items into the list of the given fragment.
     */
    public static void triggerLoadMore(EffectsFragment fragment) {
        fragment.loadMore();
    }

    /**
     * categoryId is stored under "someInt", read back in onCreateView with default 0, and sent as
     * the category_id of the list request.
     */
    public static EffectsFragment newInstance(int categoryId) {
        EffectsFragment fragment = new EffectsFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the error dialog only if it is not already up. Any exception from show() is printed
     * and swallowed.
     */
    public void ServerDialog() {
        try {
            if (!servererrorDialog.isShowing())
                servererrorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchEffectsList() {

        // When offline, no request or progress dialog is created; the else branch handles that
        // case.
        if (NetworkUtils.isConnectingToInternet(getContext())) {
            if (!isFetching) {
                // A new ProgressDialog is created for each request. Each callback branch that
                // clears isFetching also dismisses it.
                ProgressDialog prodialog = new ProgressDialog(getActivity());
                prodialog.setMessage(getString(R.string.loading_data));
                prodialog.show();

                mypb.setVisibility(View.VISIBLE);
                setProgressView();
                isFetching = true;
                // categoryId comes from the fragment arguments, and the page argument is fixed at
                // 1.
                retrofit2.Call<EffectClass1> call = VideoStatusClient.getClient().create(VideoStatusService.class).getvideosList(AuthConfig.AuthKey, categoryId, 1);


                call.enqueue(new retrofit2.Callback<EffectClass1>() {

                    @Override
                    public void onResponse(retrofit2.Call<EffectClass1> call, retrofit2.Response<EffectClass1> response) {
                        try {
                            if (response.code() == 200) {

                                // Both the body's status flag and the HTTP success flag must hold.
                                // Otherwise this falls through to the error dialog.
                                if (response.body().isStatus() && response.isSuccessful()) {
                                    hiderProgressView();
                                    isFetching = false;
                                    mypb.setVisibility(View.GONE);
                                    prodialog.dismiss();
                                    if (recyclerView.getVisibility() == View.GONE) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }

                                    // Both lists are emptied before the refill, so a reload
                                    // replaces the rows instead of adding to them.
                                    if (updatelistiem != null)
                                        updatelistiem.clear();

                                    if (listiem != null)
                                        listiem.clear();


                                    listiem = response.body().getData().getDatass();
                                    // updatelistiem copies the elements, so the adapter's list
                                    // keeps its identity while listiem points at the response
                                    // data.
                                    updatelistiem.addAll(listiem);

                                    // A new adapter and a new two-column GridLayoutManager replace
                                    // the previous ones on each successful fetch.
                                    categoryVideoListAdapter = new EffectListAdapter(getContext(), updatelistiem);

                                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                                    recyclerView.setAdapter(categoryVideoListAdapter);
                                    nextPage = 2;
                                    mypb.setVisibility(View.GONE);
                                    // Adds a scroll listener and sets loading to true through
                                    // initScrollListener.
                                    attachScrollListener(EffectsFragment.this);

                                } else {
                                    isFetching = false;
                                    prodialog.dismiss();
                                    if (!servererrorDialog.isShowing()) {
                                        ServerDialog();
                                    }
                                }
                            } else {
                                isFetching = false;
                                prodialog.dismiss();
                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<EffectClass1> call, Throwable t) {
                        isFetching = false;
                        prodialog.dismiss();
                        if (!servererrorDialog.isShowing()) {
                            ServerDialog();
                        }

                    }
                });

            }

        } else {
            // Offline path: the grid is hidden, and a non-cancelable dialog is shown.
            recyclerView.setVisibility(View.GONE);
            final Dialog d = new Dialog(getContext());
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_nointernet);
            d.setCancelable(false);

            LinearLayout ll = d.findViewById(R.id.dialog_ll);
            // Dismisses this dialog and calls fetchEffectsList again. That rechecks connectivity,
            // so if the device is still offline a new dialog of the same kind appears.
            ll.setOnClickListener(v -> {
                d.dismiss();
                fetchEffectsList();
            });


            d.show();
            // Because setCancelable(false) stops Back from closing the dialog, this listener
            // consumes Back and dismisses it by hand. Other keys pass through.
            d.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    d.dismiss();
                    return true;
                } else
                    return false;
            });

        }
    }

    /**
     * Despite its name, this makes the grid visible again; setProgressView hides it.
     */
    public void hiderProgressView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_bday_cake, container, false);
        // Needs the arguments to be set, as newInstance does. With no entry, the category id is 0.
        categoryId = getArguments().getInt("someInt", 0);
        recyclerView = rootView.findViewById(R.id.Frame_Grid);
        mypb = rootView.findViewById(R.id.mypb);

        // Built once per view creation and reused by ServerDialog, so repeated failures show the
        // same dialog instead of stacking new ones.
        this.servererrorDialog = new Dialog(getContext());
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);
        Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
        // The fetch only enqueues a call, so the dismiss below runs before any callback can decide
        // to show this dialog again.
        tryagain.setOnClickListener(view1 -> {
            fetchEffectsList();
            try {
                if (servererrorDialog != null)
                    servererrorDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        fetchEffectsList();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, and the refill resets the list to page 1.
        fetchEffectsList();
    }

    public void setProgressView() {
        recyclerView.setVisibility(View.GONE);
    }

}
