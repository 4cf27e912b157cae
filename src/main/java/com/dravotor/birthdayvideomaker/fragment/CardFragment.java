/*
 * Shows a paged two-column grid of cards for one category, loaded from a remote service.
 * fetchEffectsList loads page 1, refills the shared list updatelistiem, builds a new adapter over
 * it and attaches a scroll listener. When the last row is fully visible, loadMore asks
 * LoadMoreDataList for nextPage and appends that page to the same list. isFetching gates page-1
 * requests and isLoading gates load-more requests, and each is cleared when an answer or a failure
 * arrives. Server errors reuse one dialog whose retry reloads page 1, while having no connection
 * builds a new dialog whose tap also reloads page 1.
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
import com.dravotor.birthdayvideomaker.activity.EditingCardActivity;
import com.dravotor.birthdayvideomaker.adapter.CardListAdapter;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.CardClass;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class CardFragment extends Fragment {
    /**
     * Holds only the latest page returned by the service; each answer replaces the reference
     * rather than adding to it.
     */
    public ArrayList<CardClass.Datas.Datass> listiem = new ArrayList<>();
    /**
     * All pages loaded so far, in order; the adapter is built on this instance, so it is only
     * changed in place.
     */
    public final ArrayList<CardClass.Datas.Datass> updatelistiem = new ArrayList<>();
    CardListAdapter cardAdapter;
    RecyclerView recyclerView;
    ProgressBar mypb;
    /**
     * Read from the "someInt" argument in onCreateView, defaulting to 0, and sent with every page
     * request.
     */
    int categoryId;
    /**
     * Built once per view in onCreateView and reused; callers check isShowing so it is never shown
     * on top of itself.
     */
    Dialog servererrorDialog;
    /**
     * isLoading blocks further load-more requests until the page's answer arrives. isFetching
     * blocks a second page-1 request.
     */
    boolean isLoading = false;
    boolean isFetching = false;
    /**
     * Page to ask for on the next load-more; page 1 only ever comes from fetchEffectsList.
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

                // The cast holds because fetchEffectsList installs a GridLayoutManager, a subclass
                // of LinearLayoutManager; before that first load succeeds the manager can be null,
                // hence the null check below.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Fires only when the last fully shown index is the last of updatelistiem; with 20 rows
                    // that is 19.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition()
                            == updatelistiem.size() - 1) {
                        //bottom of list!
                        loadMore();
                        // Set after loadMore returns; when offline, loadMore has already shown the
                        // no-internet dialog, and that dialog's tap handler is what clears
                        // isLoading again.
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Requests nextPage, then advances it, so successive calls ask for 2, 3, 4. It goes back to 2
     * whenever page 1 is reloaded.
     */
    private void loadMore() {
        mypb.setVisibility(View.VISIBLE);
        LoadMoreDataList(nextPage);
        nextPage++;
    }

    /**
     * Passes categoryId through the arguments Bundle under "someInt", which the framework keeps
     * when it recreates the fragment; onCreateView reads it back.
     */
    public static CardFragment newInstance(int categoryId) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches page pageid and appends it after the rows already in updatelistiem, then refreshes
     * the adapter. A non-200 code, a false status or a failure shows the server dialog instead.
     * With no connection it hides the list and shows a no-internet dialog whose tap reloads page 1
     * rather than pageid.
     */
    public void LoadMoreDataList(int pageid) {
        if (NetworkUtils.isConnectingToInternet(getContext())) {
            VideoStatusClient.getClient().create(VideoStatusService.class).getCardList(AuthConfig.AuthKey, categoryId, pageid).enqueue(new Callback<CardClass>() {
                @Override
                public void onResponse(Call<CardClass> call, Response<CardClass> response) {
                    // The request is over whatever the answer: scrolling to the end may ask again.
                    isLoading = false;
                    mypb.setVisibility(View.GONE);
                    try {
                        // Success needs code 200 and a body whose status is true; anything thrown
                        // here, such as from a null body, is only printed and the list stays as it
                        // was.
                        if (response.code() == 200) {
                            if (response.body().isStatus() && response.isSuccessful()) {
                                isFetching = false;
                                listiem = response.body().getData().getDatass();
                                // Size after the append: 20 rows held plus 10 new gives 30.
                                int loadsize = updatelistiem.size() + listiem.size();
                                // a placeholder row is inserted and removed again before the new page is appended
                                updatelistiem.add(null);
                                cardAdapter.notifyItemInserted(updatelistiem.size() - 1);
                                updatelistiem.remove(updatelistiem.size() - 1);
                                // After the add and remove this is the size before the
                                // placeholder, e.g. 20, which is the index the placeholder held.
                                int scrollPosition = updatelistiem.size();
                                cardAdapter.notifyItemRemoved(scrollPosition);
                                int j = 0;
                                // Copies the new page into indexes scrollPosition to loadsize - 1;
                                // with 20 and 30, a runs from 20 to 29 while j reads listiem[0] to
                                // listiem[9].
                                for (int a = scrollPosition; a < loadsize; a++) {
                                    updatelistiem.add(listiem.get(j));
                                    j++;
                                }

                                // A full refresh, so every row rebinds, not only the appended
                                // range.
                                cardAdapter.notifyDataSetChanged();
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
                public void onFailure(Call<CardClass> call, Throwable t) {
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
            // Tapping reloads page 1, so a success there also resets nextPage to 2, and the
            // progress bar shown by loadMore is hidden.
            mTryAgain.setOnClickListener(v -> {
                dialogNet.dismiss();
                fetchEffectsList();
                isLoading = false;
                mypb.setVisibility(View.GONE);
            });
            dialogNet.show();
            // setCancelable(false) above turns off the default back cancel, so this listener is
            // what lets back close the dialog; it does not reload, and the key is consumed.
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
     * showing it is printed and otherwise ignored.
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_online_card, container, false);
        // Expects arguments set by newInstance; 0 is used when the key is absent.
        categoryId = getArguments().getInt("someInt", 0);
        recyclerView = v.findViewById(R.id.onlinecakegrid);
        mypb = v.findViewById(R.id.mypb);
        servererrorDialog = new Dialog(getContext());
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);
        Button mTryAgain = servererrorDialog.findViewById(R.id.tryagain);
        // The retry always reloads page 1, whichever request failed.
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
     * Loads page 1 and rebuilds the grid from scratch: the list is emptied and refilled, a new
     * adapter and layout manager are set, and paging restarts at page 2. It does nothing while a
     * page-1 request is pending, and it shows the server dialog on any error.
     */
    public void fetchEffectsList() {
        if (NetworkUtils.isConnectingToInternet(getContext())) {
            // A second call while page 1 is pending does nothing, because isFetching stays true
            // until that call's callback runs.
            if (!isFetching) {
                mypb.setVisibility(View.VISIBLE);
                // The list stays hidden until page 1 succeeds.
                setProgressView();
                isFetching = true;
                VideoStatusClient.getClient().create(VideoStatusService.class).getCardList(AuthConfig.AuthKey, categoryId, 1).enqueue(new Callback<CardClass>() {
                    @Override
                    public void onResponse(Call<CardClass> call, Response<CardClass> response) {
                        // The request is over whatever the answer, so a retry may ask again.
                        isFetching = false;
                        try {
                            if (response.code() == 200) {
                                if (response.body().isStatus() && response.isSuccessful()) {
                                    hiderProgressView();
                                    if (recyclerView.getVisibility() == View.GONE) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                    mypb.setVisibility(View.GONE);
                                    listiem = response.body().getData().getDatass();
                                    updatelistiem.clear();
                                    updatelistiem.addAll(listiem);
                                    // The adapter gets the static EditingCardActivity.activity
                                    // field, not this fragment's host, together with the shared
                                    // list.
                                    cardAdapter = new CardListAdapter(EditingCardActivity.activity, updatelistiem);
                                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                                    recyclerView.setAdapter(cardAdapter);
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
                    public void onFailure(Call<CardClass> call, Throwable t) {
                        // On failure the dialog appears, but the progress bar shown at the start
                        // is left visible.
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
     * Makes the grid visible; it is called once page 1 has arrived.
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
