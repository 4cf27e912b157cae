/*
 * Shows a two-column grid of cake frames for one category, fetched page by page from a remote list
 * service. onCreateView builds a reusable server-error dialog and calls fetchEffectsList, which
 * requests page 1, replaces the shown list, installs a new adapter and grid, resets nextPage to 2
 * and attaches the scroll listener. Scrolling until the last item is fully visible calls loadMore,
 * which asks for nextPage through LoadMoreDataList and appends that page to updatelistiem, the
 * list the adapter reads. The flags isFetching and isLoading stop the first-page and next-page
 * requests from being sent twice while one is pending, and request failures show the server-error
 * dialog.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.EditingFrameActivity;
import com.dravotor.birthdayvideomaker.adapter.CakeFrameAdapter;
import com.dravotor.birthdayvideomaker.frame_module.others.AuthConfig;
import com.dravotor.birthdayvideomaker.model.CackClass;
import com.dravotor.birthdayvideomaker.util.NetworkUtils;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusClient;
import com.dravotor.birthdayvideomaker.videostatus.VideoStatusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CakeListFragment extends Fragment {
    RecyclerView recyclerView;
    CakeFrameAdapter cakeAdapter;
    /**
     * Holds only the most recent page returned by the service; each answer replaces it rather than
     * adding to it.
     */
    public ArrayList<CackClass.Datas.Datass> listiem = new ArrayList<>();
    /**
     * The list handed to the adapter; pages are appended to this same object, so notifying the
     * adapter is enough to show new rows.
     */
    public final ArrayList<CackClass.Datas.Datass> updatelistiem;
    boolean isLoading = false;
    /**
     * Guards the first-page request in fetchEffectsList, and is cleared in every callback of that
     * request.
     */
    boolean isFetching = false;
    int categoryId;
    ProgressBar mypb;
    Dialog servererrorDialog;

    /**
     * Page 1 always comes from fetchEffectsList, so paging starts at 2 and is set back to 2 after
     * each fresh first-page load.
     */
    int nextPage = 2;
    {
        updatelistiem = new ArrayList<>();
    }

    /*Pagination*/
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The manager installed in fetchEffectsList is a GridLayoutManager, a subclass of
                // LinearLayoutManager, so this cast holds.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // isLoading stops a second page request while one is pending. It is cleared when
                // the page's answer or failure arrives, or after the no-internet dialog is tapped.
                if (!isLoading) {
                    // Fires when the last item of the combined list is fully visible; with 20
                    // items loaded, that means position 19.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == updatelistiem.size() - 1) {
                        //bottom of list!
                        loadMore();
                        isLoading = true;
                    }
                }
            }
        });
    }

    private void loadMore() {
        mypb.setVisibility(View.VISIBLE);
        //.... request API for more data

        LoadMoreDataList(nextPage);
        // Advanced when the request is sent, before its answer, so successive scrolls to the end
        // ask for pages 2, 3, 4 and so on.
        nextPage++;

    }

    /**
     * Stores the category under the key "someInt", which onCreateView reads back.
     */
    public static CakeListFragment newInstance(int categoryId) {
        CakeListFragment myFragment = new CakeListFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", categoryId);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bday_cake, container, false);


        Bundle bundle = this.getArguments();
        // The category id is sent with every page request; it is 0 if the key is absent from the
        // arguments.
        categoryId = bundle.getInt("someInt", 0);

        recyclerView = v.findViewById(R.id.Frame_Grid);
        mypb = v.findViewById(R.id.mypb);

        // Built once per view and reused; every caller checks isShowing first, so repeated
        // failures never show it twice.
        servererrorDialog = new Dialog(getContext());
        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        servererrorDialog.setContentView(R.layout.dialog_keyerror);

        Button tryAgain = servererrorDialog.findViewById(R.id.tryagain);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (servererrorDialog != null) {
                        servererrorDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Retrying always restarts from page 1 through fetchEffectsList, not from the page
                // that failed.
                fetchEffectsList();
            }
        });

        fetchEffectsList();

        return v;
    }

    /**
     * Requests one page and, on success, appends it to updatelistiem; a bad status, a non-200 code
     * or a failed call shows the server-error dialog, and no connection shows a no-internet dialog
     * instead.
     */
    public void LoadMoreDataList(int pageid) {
        if (NetworkUtils.isConnectingToInternet(getContext())) {

            VideoStatusService videoService = VideoStatusClient.getClient().create(VideoStatusService.class);

            // The request carries the auth key, the category chosen in newInstance and the page
            // number.
            Call<CackClass> call = videoService.getCackList(AuthConfig.AuthKey, categoryId, pageid);

            call.enqueue(new Callback<CackClass>() {
                @Override
                public void onResponse(Call<CackClass> call, Response<CackClass> response) {
                    // The request is over whatever the answer: scrolling to the end may ask again.
                    isLoading = false;
                    mypb.setVisibility(View.GONE);
                    try {
                        if (response.code() == 200) {
                            // Besides the HTTP code, the body's own status flag must be true
                            // before its items are used.
                            if (response.body().isStatus() && response.isSuccessful()) {

                                isFetching = false;

                                listiem = response.body().getData().getDatass();

                                // Appends every item of the new page after the existing ones; for
                                // example, with 20 shown and 10 received, size is 30, i runs 20 to
                                // 29 and tempi 0 to 9.
                                int size = updatelistiem.size() + listiem.size();
                                int tempi = 0;

                                for (int i = updatelistiem.size(); i < size; i++) {
                                    updatelistiem.add(listiem.get(tempi));
                                    tempi++;
                                }

                                // The scroll listener is attached only after fetchEffectsList has
                                // created cakeAdapter, so the adapter exists when a page is
                                // appended here.
                                cakeAdapter.notifyDataSetChanged();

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
                        // Any exception thrown while reading the answer, such as from a null body,
                        // is printed and dropped, so the shown list stays as it was.
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<CackClass> call, Throwable t) {

                    isLoading = false;
                    isFetching = false;

                    mypb.setVisibility(View.GONE);

                    if (!servererrorDialog.isShowing()) {
                        ServerDialog();
                    }
                }
            });
        } else {

            // The grid is hidden; tapping the dialog's layout dismisses it, retries page 1 and
            // clears isLoading so scrolling can ask again.
            recyclerView.setVisibility(View.GONE);

            Dialog nointernetdialog = new Dialog(getContext());
            nointernetdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nointernetdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            nointernetdialog.setContentView(R.layout.dialog_nointernet);
            nointernetdialog.setCancelable(false);

            LinearLayout dialog_ll = nointernetdialog.findViewById(R.id.dialog_ll);
            dialog_ll.setOnClickListener(v -> {
                nointernetdialog.dismiss();

                fetchEffectsList();

                isLoading = false;
                mypb.setVisibility(View.GONE);
            });

            nointernetdialog.show();
            // Back dismisses the dialog even though setCancelable(false) blocks the usual cancel;
            // the grid then stays hidden until a later successful load shows it.
            nointernetdialog.setOnKeyListener((dialog, keyCode, event) -> {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    nointernetdialog.dismiss();
                    return true;
                } else {
                    return false; // pass on to be processed as normal
                }
            });

        }

    }

    /**
     * Shows the shared error dialog unless it is already up; any exception from show is printed
     * and dropped.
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

    public void fetchEffectsList() {
        if (NetworkUtils.isConnectingToInternet(getContext())) {
            // A first-page request already pending makes this call do nothing.
            if (!isFetching) {
                mypb.setVisibility(View.VISIBLE);
                // The grid stays hidden while page 1 loads; only a successful answer makes it
                // visible again.
                setProgressView();

                isFetching = true;

                VideoStatusService effectService = VideoStatusClient.getClient().create(VideoStatusService.class);

                Call<CackClass> call = effectService.getCackList(AuthConfig.AuthKey, categoryId, 1);

                call.enqueue(new Callback<CackClass>() {
                    @Override
                    public void onResponse(Call<CackClass> call, Response<CackClass> response) {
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

                                    // Clears and refills the same list object rather than creating
                                    // a new one, so page 1 replaces everything shown before.
                                    updatelistiem.clear();

                                    if (listiem != null) {
                                        listiem.clear();
                                    }

                                    listiem = response.body().getData().getDatass();

                                    updatelistiem.addAll(listiem);

                                    // The context is cast to EditingFrameActivity, so this
                                    // fragment must be hosted by that activity.
                                    cakeAdapter = new CakeFrameAdapter(((EditingFrameActivity) getContext()), updatelistiem);
                                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                                    recyclerView.setAdapter(cakeAdapter);

                                    // Page 1 has just been loaded, so the next scroll to the end
                                    // asks for page 2.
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
                    public void onFailure(Call<CackClass> call, Throwable t) {

                        isFetching = false;

                        if (!servererrorDialog.isShowing()) {
                            ServerDialog();
                        }
                    }
                });
            }
        } else {

            recyclerView.setVisibility(View.GONE);

            Dialog nointernetdialog = new Dialog(getContext());
            nointernetdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nointernetdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            nointernetdialog.setContentView(R.layout.dialog_nointernet);
            nointernetdialog.setCancelable(false);

            LinearLayout dialog_ll = nointernetdialog.findViewById(R.id.dialog_ll);
            dialog_ll.setOnClickListener(v -> {
                nointernetdialog.dismiss();

                fetchEffectsList();

                // Only isLoading is cleared here; the progress bar and grid are set again by the
                // next fetchEffectsList call.
                isLoading = false;
            });

            nointernetdialog.show();
            nointernetdialog.setOnKeyListener((dialog, keyCode, event) -> {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    nointernetdialog.dismiss();
                    return true;
                } else {
                    return false; // pass on to be processed as normal
                }
            });

        }
    }

    /**
     * Shows the grid that setProgressView hid.
     */
    public void hiderProgressView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the grid while the first page is loading.
     */
    public void setProgressView() {
        recyclerView.setVisibility(View.GONE);
    }
}
