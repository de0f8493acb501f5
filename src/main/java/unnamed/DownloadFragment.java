/*
 * Shows the user's saved media in two lists: a recycler of VideoItem rows that RxJava loads from
 * VideoRepository, and a studio list of VideoDetail entries that LoadVideosTask fills through
 * onDataLoaded. onStart registers with EventBus and starts a load, and onStop unregisters.
 * EventBus events and visibility changes trigger reloads. Each studio item has a popup menu for
 * share, cut, rename, delete, details, copying caption, link or hashtags, and MP3 conversion. The
 * copy actions find their record in videoListModel by matching its file name to the video's name.
 * Conversion runs through VideoDownloader, and a progress dialog shows the percent read from its
 * output. A long click starts an action mode for deleting several items at once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dorvetor.downloadvideoinstagram.R;
import com.dorvetor.downloadvideoinstagram.activity.MainActivity;
import com.dorvetor.downloadvideoinstagram.activity.MusicActivity;
import com.dorvetor.downloadvideoinstagram.activity.SlideViewActivity;
import com.dorvetor.downloadvideoinstagram.activity.VideoCutter;
import com.dorvetor.downloadvideoinstagram.adapter.DownloadAdapter;
import com.dorvetor.downloadvideoinstagram.fragment.BaseFragment;
import com.dorvetor.downloadvideoinstagram.model.VideoDetail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadFragment extends BaseFragment<DownloadAdapter.ViewHolder, VideoItem> {

    /**
     * Host activity, set in onAttach by a cast, so the fragment can only be attached to a
     * MainActivity; toasts, dialogs and getString calls on it use it as context.
     */
    MainActivity activity;
    AlertDialog progressDialog;
    /**
     * Converter from the latest downloadVideo call; the progress dialog's cancel listener and
     * onSuccess both call cancel on it.
     */
    private VideoDownloader downloader;
    NumberProgressBar downloadProgressBar;
    /**
     * The LoadVideosTask currently running, if any. cancelLoadTask cancels it before a new one
     * starts, and onDataLoaded clears it when a load finishes.
     */
    private AsyncTask loadTask;
    /**
     * Non-null only between onVideoLongClick starting selection mode and onDestroyActionMode;
     * onVideoClick uses it to choose between opening a video and toggling its selection.
     */
    private ActionMode actionMode;
    private Dialog sortDialog;
    VideoRepository repository;
    VideoListModel videoListModel;
    /**
     * Pending choices in the sort dialog: order 1 is old-to-new and 2 new-to-old, type 1 is A–Z
     * and 2 Z–A. They are reseeded from the SORT preference every time the dialog opens.
     */
    private int sortOrder = 1;
    private int sortType = 1;
    /**
     * Output path of the most recent MP3 conversion; the success broadcast and the cancel cleanup
     * both read it after the call that set it has returned.
     */
    private String downloadPath = "";
    /**
     * Duration of the video being converted, taken when conversion starts; onProgress divides the
     * parsed time by it to get a percentage.
     */
    private float totalSize = 0.0f;
    /**
     * Created in startLoadingAnimation, which onViewCreated calls; onDestroyView clears its queue,
     * so it has to be set before the view is destroyed.
     */
    private Handler handler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        repository = VideoRepository.getInstance();
        // init runs every time a view is created, with the current context, before any load reads
        // from the repository.
        repository.init(getContext());
        videoListModel = new VideoListModel(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startLoadingAnimation();
    }

    @Override
    public void onStart() {
        // Registration must stay paired with the unregister in onStop. The sticky Integer
        // subscriber can receive a stored event as soon as registration happens, which calls
        // loadData before loadVideos below runs.
        EventBus.getDefault().register(this);
        loadVideos();
        Log.d("hnv12345", "onStart: ");
        super.onStart();
    }

    @Override
    public void onResume() {
        // The "Call_app" flag stays false from onResume until onStop saves it as true.
        FileUtils.saveBoolean("Call_app", false);
        super.onResume();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister( this);
        FileUtils.saveBoolean("Call_app", true);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Drops the self-reposting dot runnable so it no longer writes to txt_load once the view
        // is gone; onViewCreated starts a new one for the next view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }



    /**
     * Factory that attaches an empty arguments Bundle, so getArguments is non-null for a fragment
     * created this way.
     */
    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_download_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Opens a custom dialog with two radio groups. Nothing is stored until Apply, which saves a
     * SORT value from 1 to 4 and reloads the studio list; Cancel just closes the dialog.
     */
    public void showSortDialog() {
        sortOrder = 1;
        sortType = 1;
        sortDialog = new Dialog(activity);
        sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sortDialog.setContentView(R.layout.dialog_sort);
        sortDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RadioGroup sortTypeGroup=sortDialog.findViewById(R.id.sortTypeGroup);
        RadioGroup sortOrderGroup=sortDialog.findViewById(R.id.sortOrderGroup);
        RadioButton sort_a_z=sortDialog.findViewById(R.id.sort_a_z);
        RadioButton sort_z_a=sortDialog.findViewById(R.id.sort_z_a);
        RadioButton sort_old_new=sortDialog.findViewById(R.id.sort_old_new);
        RadioButton sort_new_old=sortDialog.findViewById(R.id.sort_new_old);
        TextView tvApply = sortDialog.findViewById(R.id.tvApply);
        TextView tvCancel=sortDialog.findViewById(R.id.tvCancel);
        // The stored SORT value picks the checked buttons and seeds the fields: 1 means A–Z
        // old-to-new, 2 A–Z new-to-old, 3 Z–A old-to-new, 4 Z–A new-to-old. Any other value,
        // including an unset one, falls to the default case and behaves like 1.
        switch (PrefsHelper.getInt(activity, "SORT")) {
            case 2:
                sort_a_z.setChecked(true);
                sort_z_a.setChecked(false);
                sort_old_new.setChecked(false);
                sort_new_old.setChecked(true);
                sortOrder = 2;
                sortType = 1;
                break;
            case 3:
                sort_a_z.setChecked(false);
                sort_z_a.setChecked(true);
                sort_old_new.setChecked(true);
                sort_new_old.setChecked(false);
                sortOrder = 1;
                sortType = 2;
                break;
            case 4:
                sort_a_z.setChecked(false);
                sort_z_a.setChecked(true);
                sort_old_new.setChecked(false);
                sort_new_old.setChecked(true);
                sortOrder = 2;
                sortType = 2;
                break;
            default:

                sort_a_z.setChecked(true);
                sort_z_a.setChecked(false);
                sort_old_new.setChecked(true);
                sort_new_old.setChecked(false);
                sortOrder = 1;
                sortType = 1;
                break;
        }

        // These listeners only update the pending fields; a button that is not the A–Z or
        // old-to-new button counts as choice 2.
        sortTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.sort_a_z)
                    sortType = 1;
                else
                    sortType = 2;
            }
        });
        sortOrderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.sort_old_new) {
                    sortOrder = 1;
                } else {
                    sortOrder = 2;
                }
            }
        });
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("hn23", "onClick: "+sortOrder+":"+sortType);
                // Apply packs the two choices into one value, (sortType - 1) * 2 + sortOrder. For
                // example, type 2 (Z–A) with order 1 (old-to-new) gives 3, which matches the case
                // that reopens the dialog with those same buttons checked.
                if (sortType == 1) {
                    if (sortOrder == 1) {
                        PrefsHelper.putInt(getActivity(), "SORT", 1);
                        loadVideos();
                    } else {
                        PrefsHelper.putInt(getActivity(), "SORT", 2);
                        loadVideos();
                    }
                } else {
                    if (sortOrder == 1) {
                        PrefsHelper.putInt(getActivity(), "SORT", 3);
                        loadVideos();
                    } else {
                        PrefsHelper.putInt(getActivity(), "SORT", 4);
                        loadVideos();
                    }
                }
                sortDialog.dismiss();
            }

        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog.dismiss();
            }
        });
        sortDialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The music item opens MusicActivity and the sort item opens the sort dialog; every item
        // still goes on to the superclass handler.
        if (item.getItemId() == R.id.item_music)
            startActivity(new Intent(getContext(), MusicActivity.class));
        else if (item.getItemId() == R.id.item_sort)
            showSortDialog();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, both lists are reloaded: the recycler through
        // loadData and the studio list through loadVideos.
        if (isVisibleToUser) {
            loadData();
            loadVideos();
        }

    }

    /**
     * Reads the repository entities synchronously on whatever thread subscribes, wraps each one in
     * a VideoItem, emits the whole list as a single onNext and then completes. Any exception goes
     * to onError instead, so no list is emitted in that case.
     */
    private Observable createVideoObservable() {
        return Observable.create(subscriber -> {
            try {
                List<VideoEntity> entities = repository.loadEntities();
                List<VideoItem> items = new ArrayList<>();

                for (VideoEntity entity : entities) {
                    items.add(new VideoItem(entity));
                }
                subscriber.onNext(items);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    @Override
    public void loadData() {
        // defer builds the observable only at subscription time, subscribeOn(io) keeps the
        // repository query off the main thread, and observeOn puts every callback on the main
        // thread, where the views below can be touched. The subscription is added to the base
        // class's subscriptions.
        subscriptions.add(
                Observable.defer(() -> createVideoObservable())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {
                                // onCompleted runs after onNext has already put the new list into
                                // recyclerAdapter, so the counts checked here are the fresh ones.
                                Log.d("0901092", "onNext: " + recyclerAdapter.getDataSize());
                                // With no recycler rows, the download group is hidden and the ad
                                // area is shown; the studio adapter's downloads are turned off
                                // only while adsShown is false. With any rows, the group is shown
                                // and downloads are turned back on.
                                if (recyclerAdapter.getDataSize() == 0) {
                                    group_download.setVisibility(View.GONE);
                                    rl_ads.setVisibility(View.VISIBLE);
                                    if (!adsShown) {
                                        studioAdapter.setDownloadsVisible(false);
                                        studioAdapter.refresh();
                                    }
                                } else {
                                    group_download.setVisibility(View.VISIBLE);
                                    rl_ads.setVisibility(View.GONE);
                                    studioAdapter.setDownloadsVisible(true);

                                }
                                // With more than 2 rows, the recycler gets a fixed height from
                                // R.dimen.item_size; with 0 to 2 rows it wraps its content. The
                                // else branch changes the existing params in place and relies on
                                // requestLayout to apply them.
                                if (recyclerAdapter.getDataSize() > 2) {
                                    float height = getResources().getDimension(R.dimen.item_size);
                                    ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                                    params.height = (int) height;
                                    mRecyclerView.setLayoutParams(params);

                                } else {
                                    ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mRecyclerView.requestLayout();
                                }
                                // Every successful loadData ends by reloading the studio list as
                                // well, so the two lists refresh together.
                                loadVideos();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are only printed; the lists and group visibility keep
                                // their previous state.
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Object newList) {
                                // The raw Subscriber hands over an Object, cast here to the
                                // List<VideoItem> that createVideoObservable emits.
                                updateItems((List<VideoItem>) newList);
                            }

                            public void updateItems(List<VideoItem> items) {
                                recyclerAdapter.setData(items);
                            }
                        })
        );
    }

    @Override
    public RecyclerAdapterBase<DownloadAdapter.ViewHolder, VideoItem> createAdapter() {
        return new DownloadAdapter(this, getActivity());
    }

    @Override
    protected void onItemClick(View view, VideoItem item, int position) {

    }

    /**
     * Sticky subscriber, so an Integer posted as sticky before registration is delivered again on
     * each onStart. Its value is ignored; any Integer event just reloads the recycler list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateView(Integer size) {
        loadData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hide_list(String size) {
        if (size.equals("hide_list"))
        {
            group_download.setVisibility(View.GONE);
            if (studioAdapter.getCount()== 0)
                mEmptyView.setVisibility(View.VISIBLE);

            rl_ads.setVisibility(View.VISIBLE);
        }
        if (size.equals("refresh"))
        {
            Log.d("hnv123456", ":refresh "+ size);
            loadData();
        }
        // Counts below 3 let the list wrap its content, matching the threshold used in loadData.
        // Only a string of digits is a count.
        if (size.matches("\\d+") && Integer.valueOf(size)<3){
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecyclerView.requestLayout();
        }
    }


    @Override
    public void onDataLoaded(List<VideoDetail> data) {
        // Called with the studio list once a LoadVideosTask has finished loading. It hides the
        // spinner, fills studioAdapter and then sets each view's visibility from the two adapter
        // counts.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        studioAdapter.setItems(data);
        // The empty view shows only when both lists are empty.
        if (studioAdapter.getCount() == 0 && recyclerAdapter.getDataSize() == 0)
            mEmptyView.setVisibility(View.VISIBLE);
        else
            mEmptyView.setVisibility(View.GONE);
        // fl_load shows only when both lists have items. For example, studio 3 and recycler 0 hide
        // it, and studio 3 and recycler 2 show it.
        if (studioAdapter.getCount() == 0) {
            fl_load.setVisibility(View.GONE);
        } else if (recyclerAdapter.getDataSize() != 0) {
            fl_load.setVisibility(View.VISIBLE);
        } else {
            fl_load.setVisibility(View.GONE);
        }

        // The second native ad slot appears only with 6 or more studio items.
        if (studioAdapter.getCount() > 5) {
            native_ads2.setVisibility(View.VISIBLE);
        } else {
            native_ads2.setVisibility(View.GONE);
        }
        Log.d("HNV123445", "onLoadCompleted: ");
        updateListVisibility();
        // Clearing the field means a later cancelLoadTask won't try to cancel a task that has
        // already finished.
        loadTask = null;
    }

    private void updateListVisibility() {
        // Hides the studio RecyclerView when its adapter has nothing to show, so the empty or load
        // views set in onDataLoaded are what remains visible.
        rvMyStudioList.setVisibility(studioAdapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, VideoDetail video) {
        // Every checkbox change in selection mode refreshes the action-mode title with the new
        // selected count.
        updateSelectionTitle();
    }

    @Override
    public void onMoreClick(View v, final VideoDetail video) {
        PopupMenu popup = new PopupMenu(getContext(), v);

        popup.inflate(R.menu.menu_list);
        // Cutting and MP3 conversion are offered only for .mp4 files; images keep the other items.
        if (!video.getFilePath().endsWith(".mp4")) {
            Menu menu = popup.getMenu();
            menu.removeItem(R.id.menu_cut);
            menu.removeItem(R.id.item_convert_mp3);
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < videoListModel.size(); i++) {
            list.add(videoListModel.getItems().get(i).getFileName());
        }


        // nameList collects the records whose file name differs from this video's name. For a
        // matching record, caption items are removed when it has no caption, and the hashtag item
        // alone when the caption has no '#' tokens.
        List<String> nameList = new ArrayList<>();
        if (videoListModel.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                Log.d("hnv09090", "onMoreClick:sss " + video.getName());
                if (list.get(i).equals(video.getName())) {
                    Log.d("hnv09090", "onMoreClick: " + video.getName());
                    Menu menu = popup.getMenu();

                    if (!hasCaption(video)) {
                        menu.removeItem(R.id.copy_Caption);
                        menu.removeItem(R.id.copy_hashtag);
                    } else {
                        if (!hasHashtags(video))
                            menu.removeItem(R.id.copy_hashtag);
                    }

                } else {
                    nameList.add(videoListModel.getItems().get(i).getFileName());
                }
                // nameList can only reach the full list size on the last pass and only if no
                // record matched. For example, with 3 records and no match it hits 3 == 3 at i =
                // 2, and all three copy items are removed.
                if (nameList.size() == list.size()){
                    Log.d("hnv09090", "onMoreClick: nnnnnnn");
                    Menu menu = popup.getMenu();
                    menu.removeItem(R.id.copy_Caption);
                    menu.removeItem(R.id.copy_hashtag);
                    menu.removeItem(R.id.copy_url);
                }

            }
        }else {
            // With no caption records at all, none of the copy actions can find text, so all three
            // copy items are removed.
            Menu menu = popup.getMenu();
            menu.removeItem(R.id.copy_Caption);
            menu.removeItem(R.id.copy_hashtag);
            menu.removeItem(R.id.copy_url);
        }

        // Tints every remaining item icon white, after the removals above so only visible items
        // are touched.
        final int mItemIconTintColor = ContextCompat.getColor(getContext(), R.color.white);
        for (int i = 0; i < popup.getMenu().size(); i++) {
            Drawable drawable = popup.getMenu().getItem(i).getIcon();
            drawable.setColorFilter(mItemIconTintColor, PorterDuff.Mode.SRC_ATOP);
        }
        // Force the popup to show item icons via its internal helper
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                // Looks for the popup's private "mPopup" field by name and calls
                // setForceShowIcon(true) on the helper object it holds. If the field or method is
                // not there, the exception is only printed and the popup shows without forced
                // icons.
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.setOnMenuItemClickListener(item -> handleMenuItem(video, item));
        popup.show();
    }

    /**
     * Handles a chosen popup item for one video and returns true for each id handled here. Any
     * other id returns false.
     */
    private boolean handleMenuItem(VideoDetail video, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(video.getMediaId() == -1 ? "file://" + video.getFilePath() : video.getContentUri()));
                intent.setType("video/*");
                startActivity(Intent.createChooser(intent, getString(R.string.share_video)));
                return true;

            case R.id.menu_cut: {
                // The video is passed to VideoCutter under "insta_video_detail" with request code
                // 1991.
                startActivityForResult(new Intent(getContext(), VideoCutter.class).putExtra("insta_video_detail", video), 1991);
                return true;
            }
            case R.id.menu_rename:
                // The extension is taken from the path suffix and passed to FileNameDialog
                // together with the save directory. Files ending in anything other than .mp4, .jpg
                // or .png pass null.
                String extension = null;
                if (video.getFilePath().endsWith(".mp4"))
                    extension = ".mp4";
                else if (video.getFilePath().endsWith(".jpg"))
                    extension = ".jpg";
                else if (video.getFilePath().endsWith(".png"))
                    extension = ".png";
                // The dialog starts with the current name filled in, and a confirmed name goes to
                // renameVideo through onRenameConfirmed.
                new FileNameDialog(getActivity(), PrefsHelper.getSaveDirectory(getContext()), extension)
                        .setDefaultName(video.getName())
                        .setOnNameListener(newName -> onRenameConfirmed(video, newName))
                        .show();
                return true;
            case R.id.menu_delete:
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.delete)
                        .setMessage(R.string.delete_video_question)
                        .setPositiveButton(R.string.yes, (di, i) -> deleteVideo(video, di, i))
                        .setNegativeButton(R.string.no, null)
                        .show();
                return true;
            // Videos also show their width x height. The size is read from the file on disk, and
            // File.length gives 0 when the file no longer exists.
            case R.id.item_details: {
                String message;
                if (video.getFilePath().endsWith(".mp4"))
                    message = getString(R.string.name_var) + ": " + video.getName() + "\n" +
                            getString(R.string.resolution) + ": " + video.getWidth() + "x" + video.getHeight() + "\n" +
                            getString(R.string.det_size) + ": " + Formatter.formatFileSize(getContext(), new File(video.getFilePath()).length()) + "\n" +
                            getString(R.string.path) + ": " + video.getFilePath() + "\n";
                else
                    message = getString(R.string.name_var) + ": " + video.getName() + "\n" +
                            getString(R.string.det_size) + ": " + Formatter.formatFileSize(getContext(), new File(video.getFilePath()).length()) + "\n" +
                            getString(R.string.path) + ": " + video.getFilePath() + "\n";
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.menu_details)
                        .setMessage(message)
                        .setPositiveButton(R.string.close, null)
                        .show();
                return true;
            }
            case R.id.copy_Caption: {
                // Code 22 copies the caption, 11 the link and 33 the hashtags, as the switch in
                // copyToClipboard decides.
                copyToClipboard(video, 22);


                return true;
            }
            case R.id.copy_url: {
                copyToClipboard(video, 11);
                return true;
            }
            case R.id.copy_hashtag: {
                copyToClipboard(video, 33);

                return true;
            }
            case R.id.item_convert_mp3: {
                // The duration becomes the denominator of the progress percentage computed in
                // onProgress.
                totalSize = video.getDuration();
                // mkdir creates only the last directory level, and its result is not checked
                // before the output path is built.
                if (!FileUtils.downloadDir.exists()) {
                    FileUtils.downloadDir.mkdir();
                }
                // The output is downloadDir/<video name>.mp3, so converting the same video again
                // targets the same path.
                downloadPath = FileUtils.downloadDir.getAbsolutePath() + "/" + video.getName() + ".mp3";
                long availableSpace = FileUtils.getFreeSpace(activity);
                // The conversion starts only when the reported free space exceeds 20, in whatever
                // unit getFreeSpace returns. Otherwise a "memory full" toast is shown.
                if (availableSpace > 20L)
                    downloadVideo(video.getFilePath(), downloadPath, getContext());
                else
                    Toast.makeText(activity, getString(R.string.mem_full), Toast.LENGTH_SHORT).show();

                return true;
            }

        }

        return false;
    }

    private void onRenameConfirmed(VideoDetail video, String newName) {
        // Bridges the rename dialog's name listener to renameVideo, which does the checks and the
        // file work.
        renameVideo(video, newName);
    }

    /**
     * Deletes the file, then the MediaStore row when the video has one, then the adapter entry. It
     * then reloads the studio list and drops the video's caption records from videoListModel. The
     * dialog and which arguments are not used.
     */
    private void deleteVideo(VideoDetail video, DialogInterface dialog, int which) {
        new File(video.getFilePath()).delete();
        if (video.getMediaId() != -1)
            getContext().getContentResolver().delete(Uri.parse(video.getContentUri()), null, null);
        studioAdapter.remove(video);

        loadVideos();
        updateListVisibility();
        removeFromList(video);
    }

    @Override
    public void onVideoClick(View v, VideoDetail video) {
        // Outside selection mode, .mp4 files open in an external player via ACTION_VIEW, with the
        // same file-or-content URI rule as sharing; other files open in SlideViewActivity by path.
        // Inside selection mode, a tap toggles selection instead.
        if (actionMode == null) {
            if (video.getFilePath().endsWith(".mp4")) {
                FileUtils.saveBoolean("show_video", true);
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.parse(video.getMediaId() == -1 ? "file://" + video.getFilePath() : video.getContentUri()), "video/*"));
            } else {
                Intent intent = new Intent(getActivity(), SlideViewActivity.class);
                intent.putExtra("insta_path", video.getFilePath());
                startActivity(intent);
            }
        } else {
            toggleSelection(video);
        }
    }

    @Override
    public boolean onVideoLongClick(View v, VideoDetail video) {
        // The first long click starts the action mode with this fragment as its callback. The item
        // is always toggled, so the pressed item starts out selected.
        if (actionMode == null)
            actionMode = ((MainActivity) getActivity()).startActionMode(this);
        toggleSelection(video);
        return true;
    }

    private void cancelLoadTask() {
        // cancel(true) may interrupt the running task. The field is nulled in either case, so the
        // next load always starts fresh.
        if (loadTask != null) {
            if (!loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void loadVideos() {
        // Shows the spinner and hides the list until onDataLoaded runs. Any task still running is
        // cancelled first, so only the newest task's results are shown.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        rvMyStudioList.setVisibility(View.GONE);
        cancelLoadTask();
        loadTask = new LoadVideosTask(getContext(), DownloadFragment.this).execute();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        ((MainActivity) getActivity()).setActionMode(mode);
        studioAdapter.setSelectionMode(true);
        ((MainActivity) getActivity()).mToolbar.setVisibility(View.GONE);
        mode.getMenuInflater().inflate(R.menu.menu_movie_selection, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Tints the delete icon white each time the action menu is prepared.
        menu.findItem(R.id.menu_delete).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // The confirmation text is plural when more than one item is selected. With
                // nothing selected, a toast is shown and the action mode stays open.
                if (!studioAdapter.getSelectedItems().isEmpty()) {
                    String message;
                    if (studioAdapter.getSelectedItems().size() > 1)
                        message = getString(R.string.delete_videos_question);
                    else
                        message = getString(R.string.delete_video_question);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.delete)
                            .setMessage(message)
                            .setPositiveButton(R.string.yes, (di, i) -> deleteSelected(di, i))
                            .setNegativeButton(R.string.no, null)
                            .show();
                } else
                    Toast.makeText(activity, getString(R.string.list_empty), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.menu_select_all:
                // Selects every item and updates the title count; the adapter decides what counts
                // as all.
                studioAdapter.selectAll();
                updateSelectionTitle();
                return true;
        }
        return false;
    }

    private void deleteSelected(DialogInterface dialog, int which) {
        // Deletes the file and any MediaStore row of each selected item before the adapter drops
        // them. finish() then triggers onDestroyActionMode, which clears the selection state.
        for (VideoDetail video : studioAdapter.getSelectedItems()) {
            new File(video.getFilePath()).delete();
            if (video.getMediaId() != -1)
                getContext().getContentResolver().delete(Uri.parse(video.getContentUri()), null, null);
        }
        studioAdapter.removeSelectedItems();
        loadVideos();
        updateListVisibility();
        actionMode.finish();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Nulled first so that clicks made after the mode closes open videos again rather than
        // toggling them.
        actionMode = null;
        ((MainActivity) getActivity()).clearActionMode(mode);
        studioAdapter.setSelectionMode(false);
        studioAdapter.setAllSelected(false);
        ((MainActivity) getActivity()).mToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only for a non-blank string containing at least one character outside A–Z, a–z
     * and 0–9. For example, "clip_01" gives true because of '_', "clip01" gives false, and null or
     * "  " give false.
     */
    public Boolean hasSpecialChars(String stringToCheck) {
        boolean nameIsValid = true;

        if (stringToCheck != null && !stringToCheck.trim().isEmpty()) {
            Pattern special = Pattern.compile("[^A-Za-z0-9]");
            Matcher hasSpecial = special.matcher(stringToCheck);
            if (hasSpecial.find()) {
                nameIsValid = true;
            } else {
                nameIsValid = false;
            }
        } else {
            nameIsValid = false;
        }
        return nameIsValid;

    }

    private void renameVideo(VideoDetail video, String name) {
        // The rename goes ahead only when hasSpecialChars returns true; otherwise a rename-error
        // toast is shown. The new name is used directly as the target File path.
        if (hasSpecialChars(name)) {
            if (!new File(video.getFilePath()).renameTo(new File(name))) {
                Toast.makeText(getActivity(), getString(R.string.error_operation), Toast.LENGTH_SHORT).show();
                return;
            }

            // The old MediaStore row is deleted because its path no longer exists; scanning the
            // new path below adds a fresh entry.
            if (video.getMediaId() != -1)
                getContext().getContentResolver().delete(Uri.parse(video.getContentUri()), null, null);

            progressBar.setVisibility(View.VISIBLE);
            rvMyStudioList.setVisibility(View.GONE);
            cancelLoadTask();
            // The scan callback, onMediaScanned, starts the reload. The spinner is shown and the
            // old task is cancelled beforehand, just as loadVideos does.
            MediaScannerConnection.scanFile(getContext(), new String[]{name}, null, (path, uri) -> onMediaScanned(path, uri));
            for (int i = 0; i < videoListModel.size(); i++) {

                if (videoListModel.getItems().get(i).getFileName().equals(video.getName())) {
                    // Renames the matching caption record as well, so later copy actions still
                    // find it. guessFileName takes the last path segment and the last 4 characters
                    // are cut off, for example "/dir/clip.mp4" → "clip.mp4" → "clip".
                    videoListModel.update(new VideoInfo(videoListModel.getItems().get(i).getId(), URLUtil.guessFileName(name, null, null).substring(0, URLUtil.guessFileName(name, null, null).length() - 4), videoListModel.getItems().get(i).getCaption(), videoListModel.getItems().get(i).getLink()));
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.download_rename_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void onMediaScanned(String filePath, Uri uri) {
        // A null URI means the scanner did not index the file, so a row is inserted by hand. Its
        // title is the text between the last '/' and the last '.', for example "/dir/clip.mp4"
        // gives "clip".
        if (uri == null) {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Video.Media.TITLE, filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")));
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            values.put(MediaStore.Video.Media.DATA, filePath);
            getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Starts the reload directly rather than through loadVideos, because renameVideo has
        // already shown the spinner and cancelled the previous task.
        loadTask = new LoadVideosTask(getContext(), DownloadFragment.this).execute();
    }

    private void toggleSelection(VideoDetail video) {
        // Flips the item's selected state, then refreshes the title count.
        if (!studioAdapter.isSelected(video))
            studioAdapter.setSelected(video, true);
        else
            studioAdapter.setSelected(video, false);
        updateSelectionTitle();
    }

    private void updateSelectionTitle() {
        // The title shows only the number of selected items, for example "3".
        actionMode.setTitle(String.valueOf(studioAdapter.getSelectedItems().size()));
    }

    private void startLoadingAnimation() {
        handler = new Handler();
        // The first update runs after 1000 ms, then every 600 ms, cycling 1 to 4 dots. The
        // runnable reposts itself on the Handler of the thread that created it until
        // onDestroyView removes it; the next view starts it again.
        handler.postDelayed(new Runnable() {
            // Runs 1 to 4 and resets to 0 after 4, so the cycle restarts with one dot on the next
            // tick.
            int dotCount = 0;

            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                dotCount++;
                if (dotCount == 1) {
                    txt_load.setText(activity.getString(R.string.loading) + ".");
                } else if (dotCount == 2) {
                    txt_load.setText(activity.getString(R.string.loading) + "..");
                } else if (dotCount == 3) {
                    txt_load.setText(activity.getString(R.string.loading) + "...");
                } else if (dotCount == 4) {
                    txt_load.setText(activity.getString(R.string.loading) + "....");
                }
                if (dotCount == 4)
                    dotCount = 0;
                handler.postDelayed(this, 600);
            }
        }, 1000);
    }


    public void copyToClipboard(VideoDetail video, int code) {
        // Every caption record whose file name matches the video's name is copied, and each copy
        // shows a toast. A code other than 11, 22 or 33 copies an empty string.
        String text = "";
        for (int i = 0; i < videoListModel.size(); i++) {
            if (videoListModel.getItems().get(i).getFileName().equals(video.getName())) {
                switch (code) {
                    case 11: {
                        text = videoListModel.getItems().get(i).getLink();
                        break;
                    }
                    case 22: {
                        text = videoListModel.getItems().get(i).getCaption();
                        break;
                    }
                    case 33: {
                        String hashString = videoListModel.getItems().get(i).getCaption();
                        // Hashtags are tokens starting with '#' and running up to the next
                        // whitespace, joined with no separator. For example, "nice #a #b!" gives
                        // "#a#b!".
                        Pattern MY_PATTERN = Pattern.compile("#\\S+");
                        List<String> hashlist = new ArrayList<>();
                        Matcher mat = MY_PATTERN.matcher(hashString);
                        while (mat.find())
                            hashlist.add(mat.group(0));
                        for (String s : hashlist)
                            text += s;
                        break;
                    }
                }
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", text);
                Log.d("HNV0999", "onMoreClick: " + text);
                // The copy and the toast happen only when the clipboard service is available.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(activity, getString(R.string.copied), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Collects '#' tokens from the caption of every record matching the video's name and is true
     * if there is at least one.
     */
    public boolean hasHashtags(VideoDetail video) {

        List<String> hashlist = new ArrayList<>();
        String hashString;
        for (int i = 0; i < videoListModel.size(); i++) {
            if (videoListModel.getItems().get(i).getFileName().equals(video.getName())) {

                hashString = videoListModel.getItems().get(i).getCaption();
                Pattern MY_PATTERN = Pattern.compile("#\\S+");
                Matcher mat = MY_PATTERN.matcher(hashString);
                while (mat.find())
                    hashlist.add(mat.group(0));

            }
        }
        return hashlist.size() > 0;
    }

    /**
     * Uses the caption of the last matching record; true when that caption is non-null, so an
     * empty caption still counts as one.
     */
    public boolean hasCaption(VideoDetail video) {
        String caption = null;
        for (int i = 0; i < videoListModel.size(); i++) {
            if (videoListModel.getItems().get(i).getFileName().equals(video.getName())) {
                caption = videoListModel.getItems().get(i).getCaption();
            }
        }

        return caption != null;
    }

    /**
     * Removes each caption record whose file name equals the video's name, so the copy actions no
     * longer find text for it.
     */
    public void removeFromList(VideoDetail video) {
        for (int i = 0; i < videoListModel.size(); i++) {
            if (videoListModel.getItems().get(i).getFileName().equals(video.getName())) {
                Log.d("hnv09090", "onMoreClick: ");
                videoListModel.remove(videoListModel.getItems().get(i));
            }
        }
    }

    public void showDownloadProgress() {
        // The dialog ignores touches outside it but can still be cancelled with back. Cancelling
        // stops the converter and deletes downloadDir/<last segment of downloadPath>, the partial
        // output.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_download_progress, null);
        builder.setView(view);
        downloadProgressBar = view.findViewById(R.id.number_progress_bar);
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(activity, getString(R.string.download_incomplete), Toast.LENGTH_SHORT).show();
                downloader.cancel();
                File path = new File(FileUtils.downloadDir.getAbsolutePath());
                String fileName = URLUtil.guessFileName(downloadPath, null, null);
                File file = new File(path, fileName);
                 file.delete();
            }
        });
        progressDialog.show();
    }

    public void downloadVideo(String inputPath, String outputPath, Context context) {

        // FileUtils builds the command from the input and output paths. The progress dialog only
        // appears when the converter reports onStart.
        String[] cmd = FileUtils.buildCommand(inputPath, outputPath);
        try {
            downloader = VideoDownloader.getInstance(context);
            // The lifecycle callbacks are registered but all do nothing; progress and results come
            // through the ProgressListener below.
            downloader.setCallbacks(new DownloadCallbacks() {
                @Override
                public void onStart() {
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onFinish() {

                }
            });

            downloader.download(cmd, new ProgressListener() {
                @Override
                public void onStart() {
                    showDownloadProgress();
                    // Starts the bar at 1 so the dialog shows activity before the first time value
                    // arrives.
                    downloadProgressBar.setProgress(1);
                }

                @Override
                public void onSuccess(String message) {
                    // The media-scan broadcast makes the new .mp3 visible to other apps. The toast
                    // then shows its full path.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(downloadPath)));
                    getContext().sendBroadcast(intent);
                    progressDialog.dismiss();
                    downloader.cancel();
                    Toast.makeText(activity, downloadPath, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onProgress(String message) {

                    Log.e("onProgress", "" + parseProgressTime(message));
                    // totalSize is the value taken from video.getDuration() when the conversion
                    // started, and the time is in milliseconds. For example, 65050 * 100 / 130100
                    // rounds to 50. When totalSize is 0, float division yields Infinity (clamped
                    // to 99 below) or NaN for a zero time, which Math.round turns into 0.
                    int percent = Math.round((parseProgressTime(message) * 100) / totalSize);
                    // Negative values are skipped, and 100 or more is held at 99. The bar never
                    // shows 100, and onSuccess closes the dialog.
                    if (percent >= 0) {
                        downloadProgressBar.setProgress(percent >= 100 ? 99 : percent);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(String message) {
                    // On error the dialog closes with an "incomplete" toast. The partial output
                    // stays on disk here, unlike the cancel path.
                    Toast.makeText(activity, getString(R.string.download_incomplete), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();

                }
            });


        } catch (CommandRunningException e) {
            // A CommandRunningException is only printed, with no toast, while a DownloadException
            // also shows the "incomplete" toast.
            e.printStackTrace();
        } catch (DownloadException e) {
            e.printStackTrace();
            Toast.makeText(activity, getString(R.string.download_incomplete), Toast.LENGTH_SHORT).show();
        }
    }

    // Parses the "time=HH:MM:SS.xx" field (xx in hundredths) of an ffmpeg progress line into
    // milliseconds
    private Float parseProgressTime(String message) {
        // Both "time=" and " bitrate" must be present, otherwise the result is 0. For example,
        // "time=00:01:05.05 bitrate" gives 0*3600000 + 1*60000 + 5*1000 + 5*10 = 65050 ms.
        int startIndex = message.indexOf("time=");
        int endIndex = message.indexOf(" bitrate");
        if (startIndex != -1 && endIndex != -1) {
            startIndex += "time=".length();
            String time = message.substring(startIndex, endIndex);
            if (!time.isEmpty()) {
                String[] timeArray = time.split(":");
                String[] secondsArray = timeArray[2].split("\\.");
                return (float) ((Integer.parseInt(timeArray[0])) * 60 * 60 * 1000 + (Integer.parseInt(timeArray[1])) * 60 * 1000
                        + (Integer.parseInt(secondsArray[0])) * 1000 + (Integer.parseInt(secondsArray[1])) * 10);
            } else {
                return 0.0f;
            }
        } else {
            return 0.0f;
        }
    }

}
