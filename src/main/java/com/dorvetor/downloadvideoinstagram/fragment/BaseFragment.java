/*
 * Provides a retained base fragment that hosts two lists on the fragment_base layout, together
 * with a banner ad and a native ad. Subclasses supply the main list's adapter, its data loading
 * and its item-click action. setupRecyclerView picks that list's layout from useGrid, useLinear
 * and spanCount, so subclasses must set them before onViewCreated. The second list,
 * rvMyStudioList, gets a VideoStudioAdapter whose share, download, select and delete callbacks
 * come back to this fragment. Because the instance is retained, the main adapter survives view
 * recreation and is reattached and refreshed rather than rebuilt.
 */
package com.dorvetor.downloadvideoinstagram.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.adapter.VideoStudioAdapter;
import com.dorvetor.downloadvideoinstagram.model.VideoDetail;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import unnamed.AdManager;
import unnamed.DataLoader;
import unnamed.GridSpacingDecoration;
import unnamed.ItemClickListener;
import unnamed.ListSpacingDecoration;
import unnamed.OnDeleteListener;
import unnamed.OnDownloadListener;
import unnamed.OnSelectListener;
import unnamed.OnShareListener;
import unnamed.RecyclerAdapterBase;

public abstract class BaseFragment<ViewHolderType extends RecyclerView.ViewHolder, ModelType> extends Fragment implements DataLoader<List<VideoDetail>>, OnSelectListener<VideoDetail>, OnDeleteListener<VideoDetail>, OnShareListener<VideoDetail>, OnDownloadListener<VideoDetail>, ActionMode.Callback {
    @BindView(R.id.adView)
    AdView adView;
    /**
     * Adapter for rvMyStudioList, rebuilt on each onViewCreated; the banner callback passes the
     * load outcome to it.
     */
    public VideoStudioAdapter studioAdapter;
    /**
     * Created in onCreateView and unsubscribed in onDestroyView, so each instance lasts for one
     * view.
     */
    public CompositeSubscription subscriptions;
    @BindView(R.id.fl_load)
    protected FrameLayout fl_load;
    @BindView(R.id.group_download)
    public LinearLayout group_download;
    protected RecyclerView.LayoutManager layoutManager;
    @BindView(R.id.no_items)
    protected View mEmptyView;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    /**
     * Main list adapter, created once by createAdapter() and kept across view recreation because
     * the fragment is retained.
     */
    public RecyclerAdapterBase<ViewHolderType, ModelType> recyclerAdapter;
    @BindView(R.id.native_ads)
    FrameLayout nativeAds;
    @BindView(R.id.native_ads2)
    protected FrameLayout native_ads2;
    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;
    @BindView(R.id.rl_ads)
    public RelativeLayout rl_ads;
    @BindView(R.id.rvMyStudioList)
    protected RecyclerView rvMyStudioList;
    protected boolean selectable = false;
    protected boolean useGrid = false;
    protected boolean useLinear = false;
    /**
     * Result reported by the last banner load; false until the callback fires.
     */
    public Boolean adsShown = false;
    @BindView(R.id.txt_load)
    public TextView txt_load;
    /**
     * Column count for the main list; with useGrid the grid gets one more column than this value.
     */
    protected int spanCount = 1;

    protected abstract void loadData();

    protected abstract void onItemClick(View view, ModelType item, int position);

    /**
     * Retention is requested both here and in onCreate, which keeps the instance, and with it
     * recyclerAdapter, across configuration changes.
     */
    public BaseFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_base, viewGroup, false);
        ButterKnife.bind(this, view);
        this.rvMyStudioList.setNestedScrollingEnabled(true);
        // The banner callback reads studioAdapter, which is assigned only later, in onViewCreated.
        AdManager.getInstance().loadBanner(getActivity(), this.adView, loaded -> onBannerLoaded(loaded));
        AdManager.getInstance().loadNative(getActivity(), this.native_ads2);
        // Each view needs a fresh composite, because the previous one was unsubscribed in
        // onDestroyView and an unsubscribed RxJava composite unsubscribes anything added to it at
        // once.
        this.subscriptions = Subscriptions.from(Subscriptions.empty());
        return view;
    }

    private void onBannerLoaded(boolean loaded) {
        studioAdapter.setAdsVisible(loaded);
        adsShown = loaded;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This runs before studioAdapter exists, and on the first view it calls loadData through
        // setupRecyclerView.
        setupRecyclerView();
        this.studioAdapter = new VideoStudioAdapter(getActivity(), adView);
        this.studioAdapter.setOnShareListener(this);
        this.studioAdapter.setOnDownloadListener(this);
        this.studioAdapter.setOnSelectListener(this);
        this.studioAdapter.setOnDeleteListener(this);
        this.rvMyStudioList.setAdapter(this.studioAdapter);
        this.rvMyStudioList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.rvMyStudioList.setHasFixedSize(true);
    }

    /**
     * Data is loaded on every resume, so on first start loadData runs twice: once from
     * setupRecyclerView and once here.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // The layout manager belongs to the destroyed RecyclerView; setupRecyclerView builds a new
        // one for the next view. The retained adapter is taken off the old list so that list no
        // longer observes it.
        this.layoutManager = null;
        this.mRecyclerView.setAdapter(null);
        this.subscriptions.unsubscribe();
        super.onDestroyView();
    }

    private void setupRecyclerView() {
        // useGrid takes precedence over useLinear. For example, useGrid with spanCount 1 gives a
        // 2-column grid, while neither flag with spanCount 3 gives a 3-column grid.
        if (this.useGrid) {
            this.layoutManager = new GridLayoutManager(getActivity(), this.spanCount + 1);
            this.mRecyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));
        } else if (this.useLinear) {
            this.layoutManager = new LinearLayoutManager(getActivity());
            this.mRecyclerView.addItemDecoration(new ListSpacingDecoration(getContext()));
        } else if (this.spanCount == 1) {
            this.layoutManager = new LinearLayoutManager(getActivity());
            this.mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        } else {
            this.layoutManager = new GridLayoutManager(getActivity(), this.spanCount);
            this.mRecyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));
        }
        boolean createAdapter;
        // Stable ids are set before the adapter is attached, because RecyclerView.Adapter rejects
        // changing them once it has observers.
        if (this.recyclerAdapter == null) {
            this.recyclerAdapter = createAdapter();
            this.recyclerAdapter.setSelectable(this.selectable);
            this.recyclerAdapter.setHasStableIds(true);
            createAdapter = true;
        } else {
            createAdapter = false;
        }
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setLayoutManager(this.layoutManager);
        this.mRecyclerView.setAdapter(this.recyclerAdapter);
        // A new adapter is empty and must load; a kept one already holds data and only needs
        // refresh() for the new list.
        if (createAdapter) {
            loadData();
        } else {
            this.recyclerAdapter.refresh();
        }
        // The listener is set on every setup and forwards clicks to the subclass's onItemClick.
        this.recyclerAdapter.setOnItemClickListener(new ItemClickListener<ModelType>() {
            @Override
            public void onItemClick(View view, ModelType item, int position) {
                BaseFragment.this.onItemClick(view, item, position);
            }
        });
    }

    protected abstract RecyclerAdapterBase<ViewHolderType, ModelType> createAdapter();
}
