/*
 * Shows a paged three-column grid of stickers for one category, loaded from a remote service.
 * fetchEffectsList loads page 1 into updatelistiem, builds a new adapter over it and attaches a
 * scroll listener. Reaching the last row calls loadMore, which asks for nextPage and appends the
 * results to the same list. isFetching gates page-1 requests and isLoading gates load-more
 * requests, and each is cleared when an answer or a failure arrives. Server errors reuse one
 * dialog whose retry reloads page 1, while having no connection builds a new dialog whose tap also
 * reloads page 1.
 */
package com.dravotor.birthdayvideomaker.fragment;

import android.annotation.SuppressLint;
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
import com.dravotor.birthdayvideomaker.activity.StickerTabActivity;
import com.dravotor.birthdayvideomaker.adapter.StickerListAdapter;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.StickerClass;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class StickerFragment extends Fragment {
    /**
     * Latest page only; each answer replaces the reference, and a page-1 load empties the previous
     * list first.
     */
    public ArrayList<StickerClass.Datas.Datass> listiem = new ArrayList<>();
    /**
     * stickerAdapter is built on this instance, so it stays final and is only changed in place.
     */
    public final ArrayList<StickerClass.Datas.Datass> updatelistiem = new ArrayList<>();
    StickerListAdapter stickerAdapter;
    RecyclerView recyclerView;
    ProgressBar mypb;
    /**
     * Read from the "someInt" argument in onCreateView, defaulting to 0, and sent with every
     * request.
     */
    int categoryId;
    /**
     * Built once per view in onCreateView; callers check isShowing so it is never shown on top of
     * itself.
     */
    Dialog servererrorDialog;
    /**
     * True from a load-more request until its answer or failure arrives.
     */
    boolean isLoading = false;
    /**
     * True while a page-1 request is pending.
     */
    boolean isFetching = false;
    /**
     * Page to ask for on the next load-more; page 1 comes only from fetchEffectsList.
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

                // The cast holds because the GridLayoutManager set in fetchEffectsList extends
                // LinearLayoutManager; the manager is null until that first load succeeds.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Triggers only when the last fully visible row equals the last index of updatelistiem.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition()
                            == updatelistiem.size() - 1) {
                        //bottom of list!
                        loadMore();
                        // Blocks repeat load-more calls until the page's answer arrives.
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Requests nextPage, then advances it, giving 2, 3, 4 on successive calls.
     */
    private void loadMore() {
        mypb.setVisibility(View.VISIBLE);
        LoadMoreDataList(nextPage);
        nextPage++;
    }

    /**
     * Passes categoryId in the arguments Bundle under "someInt", which the framework keeps across
     * recreation; onCreateView reads it back.
     */
    public static StickerFragment newInstance(int categoryId) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches page pageid and appends it after the rows already in updatelistiem, then refreshes
     * the adapter. A non-200 code, a false status or a failure shows the server dialog. With no
     * connection it hides the list and shows a no-internet dialog whose tap reloads page 1.
     */
    public void LoadMoreDataList(int pageid) {
        if (NetworkUtils.isConnectingToInternet(getContext())) {
            VideoStatusClient.getClient().create(VideoStatusService.class).getstickerList(AuthConfig.AuthKey, categoryId, pageid).enqueue(new Callback<StickerClass>() {
                @Override
                public void onResponse(Call<StickerClass> call, Response<StickerClass> response) {
                    // The request is over whatever the answer: scrolling to the end may ask again.
                    isLoading = false;
                    mypb.setVisibility(View.GONE);
                    try {
                        // Success needs code 200 and a body with status true; anything else shows
                        // the server dialog.
                        if (response.code() == 200) {
                            if (response.body().isStatus() && response.isSuccessful()) {
                                isFetching = false;
                                listiem = response.body().getData().getDatass();
                                // Size after the append: 30 rows held plus 15 new gives 45.
                                int loadsize = updatelistiem.size() + listiem.size();
                                int scrollPosition = updatelistiem.size();
                                int j = 0;
                                // Copies listiem[0..] into indexes scrollPosition to loadsize - 1;
                                // with 30 and 45, a runs from 30 to 44 while j runs from 0 to 14.
                                for (int a = scrollPosition; a < loadsize; a++) {
                                    updatelistiem.add(listiem.get(j));
                                    j++;
                                }

                                // A full refresh, so every row rebinds, not only the appended
                                // range.
                                stickerAdapter.notifyDataSetChanged();
                            } else {
                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            }
                        } else {
                            if (!servererrorDialog.isShowing()) {
                                ServerDialog();
                            }
                        }
                    } catch (Exception e) {
                        // An exception here is only printed; isLoading was cleared above.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<StickerClass> call, Throwable t) {
                    isLoading = false;
                    isFetching = false;
                    mypb.setVisibility(View.GONE);
                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        } else {
            // Offline: the list stays hidden until a page-1 load succeeds and shows it again.
            recyclerView.setVisibility(View.GONE);
            Dialog dialogNet = new Dialog(getContext());
            dialogNet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogNet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogNet.setContentView(R.layout.dialog_nointernet);
            dialogNet.setCancelable(false);
            LinearLayout mTryAgain = dialogNet.findViewById(R.id.dialog_ll);
            // Tapping reloads page 1, not pageid; a success there resets nextPage to 2, and the
            // progress bar shown by loadMore is hidden.
            mTryAgain.setOnClickListener(v -> {
                dialogNet.dismiss();
                fetchEffectsList();
                isLoading = false;
                mypb.setVisibility(View.GONE);
            });
            dialogNet.show();
            // setCancelable(false) turns off the default back cancel, so this listener is what
            // lets back close the dialog; it does not reload, and the key is consumed.
            dialogNet.setOnKeyListener((dialog, i, event) -> {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dialogNet.dismiss();
                    return true;
                } else {
                    return false;
                }
            });
        }
    }

    /**
     * Shows the shared error dialog unless it is already showing; any exception thrown while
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

    @Nullable
    @Override
    @SuppressLint("WrongViewCast")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_online_sticker, container, false);
        // Expects arguments set by newInstance; 0 is used when the key is absent.
        categoryId = getArguments().getInt("someInt", 0);
        recyclerView = v.findViewById(R.id.recyclergrid);
        mypb = v.findViewById(R.id.mypb);
        servererrorDialog = new Dialog(getContext());
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);
        Button mTryAgain = servererrorDialog.findViewById(R.id.tryagain);
        // The retry reloads page 1, whichever request failed.
        mTryAgain.setOnClickListener(v1 -> {
            try {
                if (servererrorDialog != null) {
                    servererrorDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            fetchEffectsList();
        });
        // Each new view starts with a page-1 load.
        fetchEffectsList();
        return v;
    }

    /**
     * Loads page 1 and rebuilds the grid: the lists are emptied and refilled, a new adapter and a
     * three-column layout manager are set, and paging restarts at 2. It does nothing while a
     * page-1 request is pending.
     */
    public void fetchEffectsList() {
        if (NetworkUtils.isConnectingToInternet(getContext())) {
            // A repeat call while page 1 is pending is ignored until that call's callback clears
            // isFetching.
            if (!isFetching) {
                mypb.setVisibility(View.VISIBLE);
                setProgressView();
                isFetching = true;
                VideoStatusClient.getClient().create(VideoStatusService.class).getstickerList(AuthConfig.AuthKey, categoryId, 1).enqueue(new Callback<StickerClass>() {
                    @Override
                    public void onResponse(Call<StickerClass> call, Response<StickerClass> response) {
                        // The request is over whatever the answer, so a retry may ask again.
                        isFetching = false;
                        try {
                            if (response.code() == 200) {
                                if (response.body().isStatus() && response.isSuccessful()) {
                                    hiderProgressView();
                                    mypb.setVisibility(View.GONE);
                                    if (recyclerView.getVisibility() == View.GONE) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                    // updatelistiem took its own copies of the item references
                                    // through addAll, so clearing the old listiem below does not
                                    // empty the grid.
                                    updatelistiem.clear();
                                    if (listiem != null) {
                                        listiem.clear();
                                    }
                                    listiem = response.body().getData().getDatass();
                                    updatelistiem.addAll(listiem);
                                    // The host context is cast to StickerTabActivity; under any
                                    // other host the cast throws, and the catch below only prints
                                    // it.
                                    stickerAdapter = new StickerListAdapter((StickerTabActivity) getContext(), updatelistiem);
                                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                    recyclerView.setAdapter(stickerAdapter);
                                    // Paging starts over, so the next scroll to the end asks for
                                    // page 2.
                                    nextPage = 2;
                                    initScrollListener();
                                } else {
                                    if (!servererrorDialog.isShowing()) {
                                        ServerDialog();
                                    }
                                }
                            } else {
                                if (!servererrorDialog.isShowing()) {
                                    ServerDialog();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<StickerClass> call, Throwable t) {
                        // On failure the dialog appears, but the progress bar shown at the start
                        // stays visible.
                        isFetching = false;
                        if (!servererrorDialog.isShowing()) {
                            ServerDialog();
                        }
                    }
                });
            }
        } else {
            // Offline branch as in LoadMoreDataList, except that its tap leaves the progress bar
            // as it is.
            recyclerView.setVisibility(View.GONE);
            Dialog dialogNet = new Dialog(getContext());
            dialogNet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogNet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogNet.setContentView(R.layout.dialog_nointernet);
            dialogNet.setCancelable(false);
            LinearLayout mTryAgain = dialogNet.findViewById(R.id.dialog_ll);
            mTryAgain.setOnClickListener(v -> {
                dialogNet.dismiss();
                fetchEffectsList();
                isLoading = false;
            });
            dialogNet.show();
            dialogNet.setOnKeyListener((dialog, i, event) -> {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dialogNet.dismiss();
                    return true;
                } else {
                    return false;
                }
            });
        }
    }


    /**
     * Makes the grid visible once page 1 has arrived.
     */
    public void hiderProgressView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the grid while page 1 is being fetched.
     */
    public void setProgressView() {
        recyclerView.setVisibility(View.GONE);
    }
}
