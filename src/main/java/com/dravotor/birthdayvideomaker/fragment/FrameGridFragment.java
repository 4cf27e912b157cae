/*
 * Shows a two-column grid of story items for one category, loaded page by page from a remote
 * service through Retrofit. onCreateView reads the category, builds the shared server-error dialog
 * and calls fetchEffectsList, which loads page 1, rebuilds the grid and then attaches a scroll
 * listener. When the last item becomes fully visible, the listener calls loadMore, which asks
 * LoadMoreDataList for nextPage and appends the results to updatelistiem, the list the adapter
 * shows. isFetching guards the page-1 load and isLoading guards load-more, and both the error and
 * no-internet dialogs lead back to fetchEffectsList.
 */
package com.dravotor.birthdayvideomaker.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.EditingFrameActivity;
import com.dravotor.birthdayvideomaker.adapter.FrameAdapter;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.StoryClass;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrameGridFragment extends Fragment {
    /**
     * Holds only the most recent page from the service and is replaced on each successful answer,
     * while updatelistiem keeps every page shown so far.
     */
    public ArrayList<StoryClass.Datas.Datass> listiem;
    /**
     * Final because this same list object is handed to FrameAdapter, so items appended here appear
     * after notifyDataSetChanged; a page-1 reload clears and refills it rather than replacing it.
     */
    public final ArrayList<StoryClass.Datas.Datass> updatelistiem;
    FrameAdapter frameAdapter;
    int categoryId;
    RecyclerView recyclerView;
    Dialog servererrorDialog;
    ProgressBar mypb;
    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so the
     * category travels in the arguments Bundle instead of a constructor parameter.
     */
    public FrameGridFragment(){
        this.listiem = new ArrayList<>();
        this.updatelistiem = new ArrayList<>();
    }
    boolean isLoading = false;
    boolean isFetching = false;
    /**
     * Starts at 2 because page 1 always comes from fetchEffectsList, which also resets it to 2 on
     * each successful reload.
     */
    int nextPage = 2;

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds for the GridLayoutManager set in fetchEffectsList, since
                // GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // isLoading lets only one load-more start per trip to the bottom; it is cleared
                // when the page's answer or failure arrives, or when the no-internet dialog is
                // tapped.
                if (!isLoading) {
                    // With 20 items shown, load-more fires once position 19 is fully on screen.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == updatelistiem.size() - 1) {
                        //bottom of list!
                        triggerLoadMore(FrameGridFragment.this);
                        isLoading = true;
                    }
                }
            }
        });
    }


    /**
     * nextPage advances as soon as the request is sent, before any answer arrives.
     */
    private void loadMore() {
        mypb.setVisibility(View.VISIBLE);

        LoadMoreDataList(nextPage);
        nextPage++;

    }
    /**
     * The category is stored under the "someInt" key, which onCreateView reads back.
     */
    public static FrameGridFragment newInstance(int categoryId) {
        FrameGridFragment myFragment = new FrameGridFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", categoryId);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * With a connection the page request is queued; without one the grid is hidden and a
     * no-internet dialog is shown instead.
     */
    public void LoadMoreDataList(int page) {
        if (NetworkUtils.isConnectingToInternet(getContext())) {
            VideoStatusService api = VideoStatusClient.getClient().create(VideoStatusService.class);
            // categoryId picks the list to load and page is the page number within it.
            Call<StoryClass> call = api.getStoryList(AuthConfig.AuthKey, categoryId, page);
            call.enqueue(new Callback<StoryClass>() {
                @Override
                public void onResponse(@NonNull Call<StoryClass> call, @NonNull Response<StoryClass> response  ) {
                    // The request is over whatever the answer: scrolling to the end may ask again.
                    isLoading = false;
                    mypb.setVisibility(View.GONE);
                    try {


                        // A non-200 code and a body whose status flag is false both end in the
                        // same server-error dialog; the isShowing check keeps it from being shown
                        // twice.
                        if (response.code() != 200) {

                            if (!servererrorDialog.isShowing()) {
                                ServerDialog();
                            }
                        } else if (!response.body().isStatus() || !response.isSuccessful()) {
                            if (!servererrorDialog.isShowing()) {
                                ServerDialog();
                            }
                        } else {
                            isFetching = false;
                            listiem = response.body().getData().getDatass();

                                int currentSize = updatelistiem.size() + listiem.size();

                                if (listiem != null) {
                                    // Copies the page onto the end of the shown list: with 20
                                    // items shown and a page of 10, currentSize is 30 and the loop
                                    // runs i from 20 to 29 while j runs from 0 to 9.
                                    for (int i = updatelistiem.size(), j = 0; i < currentSize; i++, j++) {
                                        updatelistiem.add(listiem.get(j));
                                    }
                                    frameAdapter.notifyDataSetChanged();
                                }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the answer, such as from a null body, is
                        // printed and dropped, leaving the shown list as it was.
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(@NonNull Call<StoryClass> call, @NonNull Throwable t) {
                    // Both flags are cleared so that scrolling or the try-again button can start a
                    // new request.
                    isLoading = false;
                    isFetching = false;
                    mypb.setVisibility(View.GONE);
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        } else {

            // The dialog ignores outside touches; tapping its dialog_ll reloads page 1 through
            // fetchEffectsList, while the back key only dismisses it without retrying.
            recyclerView.setVisibility(View.GONE);
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);
            dialog.setCancelable(false);
            LinearLayout ll = dialog.findViewById(R.id.dialog_ll);
            ll.setOnClickListener(view -> {
                dialog.dismiss();
                fetchEffectsList();
                isLoading = false;
                mypb.setVisibility(View.GONE);
            });
            dialog.show();
            dialog.setOnKeyListener((arg0, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Shows the single shared server-error dialog unless it is already visible; any exception from
     * showing it is printed and ignored.
     */
    public void ServerDialog() {
        try {
            if (!servererrorDialog.isShowing()) {
                servererrorDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads page 1 and rebuilds the grid from it; the whole call does nothing while isFetching is
     * set.
     */
    public void fetchEffectsList() {
        if (NetworkUtils.isConnectingToInternet(getContext())) {
            if (!isFetching) {
                mypb.setVisibility(View.VISIBLE);
                // The grid stays hidden while page 1 loads and is shown again only after a
                // successful answer.
                setProgressView();
                isFetching = true;
                VideoStatusService api = VideoStatusClient.getClient().create(VideoStatusService.class);
                Call<StoryClass> call = api.getStoryList(AuthConfig.AuthKey, categoryId , 1);
                call.enqueue(new Callback<StoryClass>() {
                    @Override
                    public void onResponse(@NonNull Call<StoryClass> call, @NonNull Response<StoryClass> response  ) {
                        try {


                            // Error answers clear isFetching so that the dialog's try-again button
                            // can call fetchEffectsList again.
                            if (response.code() != 200) {
                                isFetching = false;

                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            } else if (!response.body().isStatus() || !response.isSuccessful()) {
                                isFetching = false;
                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            } else {
                                hiderProgressView();
                                isFetching = false;
                                mypb.setVisibility(View.GONE);
                                if(recyclerView.getVisibility() == View.GONE){
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                // Both lists are emptied first so a reload replaces the grid's
                                // contents instead of adding to them.
                                if (updatelistiem != null) {
                                    updatelistiem.clear();
                                }
                                if(listiem != null){
                                    listiem.clear();
                                }

                                listiem = response.body().getData().getDatass();

                                updatelistiem.addAll(listiem);
                                // A new adapter and a two-column GridLayoutManager are set on each
                                // successful page-1 load, and paging restarts at page 2.
                                frameAdapter = new FrameAdapter((EditingFrameActivity) getContext(), updatelistiem);
                                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                                recyclerView.setAdapter(frameAdapter);
                                nextPage = 2;
                                // The scroll listener is attached only once page 1 is in place, so
                                // load-more cannot start before the first page.
                                attachScrollListener(FrameGridFragment.this);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(@NonNull Call<StoryClass> call, @NonNull Throwable t) {
                        isFetching = false;
                        if (!servererrorDialog.isShowing()) {
                            ServerDialog();
                        }
                    }
                });
            }
        } else {

            // Same no-internet handling as in LoadMoreDataList: tapping the dialog retries page 1
            // and the back key only closes it.
            recyclerView.setVisibility(View.GONE);
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);
            dialog.setCancelable(false);
            LinearLayout ll = dialog.findViewById(R.id.dialog_ll);
            ll.setOnClickListener(view -> {
                dialog.dismiss();
                fetchEffectsList();
                isLoading = false;
            });
            dialog.show();
            dialog.setOnKeyListener((arg0, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Only toggles the grid's visibility; the progress bar is handled separately through mypb.
     */
    public void setProgressView() {
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Static forwarder to the private initScrollListener, used from inside the response callback.
     */
    public static void attachScrollListener(FrameGridFragment fragment) {
        fragment.initScrollListener();
    }

    /**
     * Static forwarder to the private loadMore, called by the scroll listener.
     */
    public static void triggerLoadMore(FrameGridFragment fragment) {
        fragment.loadMore();
    }

    public void hiderProgressView() {
        recyclerView.setVisibility(View.VISIBLE);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_first, container, false);
        // Requires the arguments set by newInstance; a missing key falls back to category 0.
        categoryId = getArguments().getInt("someInt", 0);
        // Built here, before fetchEffectsList runs, because every response callback calls
        // isShowing on this dialog.
        servererrorDialog = new Dialog(getContext());
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);

        Button tryAgainBtn = servererrorDialog.findViewById(R.id.tryagain);

        // Try again closes the dialog and reloads page 1, rebuilding the grid from scratch.
        tryAgainBtn.setOnClickListener(view -> {
            try {
                if (servererrorDialog != null) {
                    servererrorDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            fetchEffectsList();
        });
        recyclerView = rootView.findViewById(R.id.Frame_Grid);
        mypb = rootView.findViewById(R.id.mypb);
        // Runs only after recyclerView and mypb are found, since fetchEffectsList uses both right
        // away.
        fetchEffectsList();

        return rootView;
    }
}
