/*
 * Lists the images of one stored box in a grid where the user ticks up to ten, then applies the
 * ticked set as a multi-wallpaper. The box is looked up by the id passed in the arguments, and GIF
 * paths are dropped from it. Selection lives in checkedPositions: the anonymous adapter reads it
 * for check state, toggleSelection edits it, updateTitle counts it, and the saved-state bundle
 * carries it across recreation. The bound view fields exist only between onViewCreated and
 * onDestroyView. Both the menu action and the bound button open a dialog whose OK button hands the
 * selected paths and an integer type to MultiWall on a background task, then pops the tab stack
 * and starts the completion activity.
 */
package com.obnovo.hdwallpaper.multiwallpaper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.StaticViewAdapter;
import com.obnovo.commons.utils.DeviceUtils;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AttachCompleteActivity;
import com.obnovo.hdwallpaper.activity.TabStackActivity;
import com.obnovo.hdwallpaper.fragment.base.BaseRecyclerFragmentEx;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.imagewarehouse.ImageWarehouse;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;
import com.obnovo.hdwallpaper.system.GridLayoutManagerEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MultiWallFragment extends BaseRecyclerFragmentEx implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These four view fields are filled by MultiWallFragment_ViewBinding in onViewCreated and set
     * back to null by unbind in onDestroyView, so code outside that window must not assume they
     * exist.
     */
    SwipeRefreshLayout m_swipeRefreshLayout;

    RecyclerView m_listView;

    LinearLayout m_layoutFab;

    TextView m_textSelCount;

    private MergeRecyclerAdapter mergeAdapter;
    private Unbinder unbinder;
    private GridLayoutManager layoutManager;
    /**
     * Rows whose view type StaticViewAdapter recognises, such as the empty-state view added in
     * onViewCreated, take the whole row. Every other cell takes one column; on a tablet that is
     * one of four.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {

            // Reads mergeAdapter and layoutManager lazily, so both must be assigned before the
            // first layout pass, as onViewCreated does.
            int viewType = mergeAdapter.getItemViewType(position);
            return StaticViewAdapter.isViewType(viewType) ?
                    layoutManager.getSpanCount() : 1;
        }
    };

    private int getSpanCount() {
        // Called once, when the layout manager is built in onViewCreated.
        return (DeviceUtils.isTablet(getActivity())) ? 4 : 2;
    }

    @Override
    protected int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Backs the grid with the paths of mediaBox. Check state and clicks go to the fragment's
     * checkedPositions and toggleSelection, so the adapter holds no selection of its own.
     */
    private MultiWallAdapter adapter = new MultiWallAdapter() {


        @Override
        public void onBindViewHolder(ViewHolder vh, int position) {
            bindItem(getActivity(), vh, position);
        }


        @Override
        protected Boolean isChecked(int position) {
            return checkedPositions.contains(position);
        }

        @Override
        protected void onItemClicked(int position) {
            toggleSelection(position);
        }


        @Override
        public int getItemCount() {

            // Reports zero cells when there is no box, no list or an empty list, which leaves only
            // the merged empty-state view on screen.
            if (mediaBox == null || mediaBox.getPaths() == null
                    || mediaBox.getPaths().size() <= 0) {
                return 0;
            }

            return mediaBox.getPaths().size();
        }

        @Override
        protected String getImageUrl(int position) {
            // Returns null in the same empty cases as getItemCount; otherwise the position is
            // bounded by getItemCount.
            if (mediaBox == null || mediaBox.getPaths() == null
                    || mediaBox.getPaths().size() <= 0) {
                return null;
            }
            return mediaBox.getPaths().get(position);

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(getLayoutInflater(), parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // All cells share one view type, so the span lookup gives each of them a single
            // column.
            return R.layout.item_background;
        }

    };

    private MediaBox mediaBox = null;
    private String imageBoxId = null;
    private String prevClassName = null;
    private int firstPosition = 0;
    /**
     * Holds indexes into the GIF-filtered path list, in the order they were ticked. That order
     * decides the order of images given to MultiWall and which image the completion screen shows
     * first.
     */
    private List<Integer> checkedPositions = new ArrayList<>();

    private boolean fabShown = true;
    /**
     * Blocks further show or hide toggles until scrolling goes idle or reverses direction, so one
     * continuous fling animates the buttons at most once.
     */
    private boolean canToggleFab = true;
    private int lastScrollDy = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys must match the ones written by newInstance.
        prevClassName = getArguments().getString("PREV_CLASS_NAME");
        imageBoxId = getArguments().getString("IMAGE_BOX_ID");
        firstPosition = getArguments().getInt("FIRST_POSITION");

        MediaBox box = ImageWarehouse.getInstance().getBox(imageBoxId);
        mediaBox = new MediaBox(box);

        if (mediaBox != null && mediaBox.getPaths() != null) {

            // Iterator.remove drops entries while walking the list. A path is dropped if it
            // contains the GIF extension anywhere, not only at its end. Filtering happens before
            // positions are chosen or restored, so every position refers to the filtered list.
            Iterator<String> itr = mediaBox.getPaths().iterator();

            while (itr.hasNext()) {

                String item = itr.next();

                if (item.contains(GifLiveWallpaperFileUtils.gifExtension)) {
                    itr.remove();
                }

            }

        }

        // On first creation, positions from firstPosition onward are preselected, capped at ten.
        // With firstPosition 3 and 20 paths this selects 3 through 12; with 6 paths it selects 3,
        // 4 and 5; with firstPosition past the end it selects nothing.
        if (savedInstanceState == null) {

            if (mediaBox != null && mediaBox.getPaths() != null) {

                for (int i = firstPosition; i < mediaBox.getPaths().size(); i++) {

                    checkedPositions.add(i);

                    if (checkedPositions.size() >= 10) {
                        break;
                    }

                }

            } else {
                ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT,
                        R.string.error_code_unknown).show();
            }
        } else {

            // After recreation, the saved selection replaces the preselection. The positions are
            // copied into the field before the bundle's list is cleared.
            ArrayList<Integer> pos = savedInstanceState.getIntegerArrayList(KEY_CHECKED_POS);
            if (pos != null) {
                checkedPositions.addAll(pos);
                pos.clear();
            }

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_multi_wall, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multiwall_backgrounds, container, false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Empties the path list through clearPaths and drops the selection. After this the adapter
        // reports zero cells.
        if (mediaBox != null) {
            mediaBox.clearPaths();
        }

        checkedPositions.clear();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields and removes the button's click listener; updateTitle checks
        // m_textSelCount for null because of this.
        unbinder.unbind();
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        updateTitle();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_multi_wallpaper:
                showMultiWallDialog();
                return true;
        }

        return false;

    }


    @Override
    public void onRefresh() {
        // There is nothing to reload, so a pull-to-refresh just stops the spinner at once.
        m_swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The bundle key under which onSaveInstanceState stores the selection and onCreate restores
     * it.
     */
    private static final String KEY_CHECKED_POS = "KEY_CHECKED_POS";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies into a new ArrayList because putIntegerArrayList needs an ArrayList, while the
        // field is typed as List.
        ArrayList<Integer> pos = new ArrayList<>();
        pos.addAll(checkedPositions);
        outState.putIntegerArrayList(KEY_CHECKED_POS, pos);
    }



    /**
     * Click target wired by MultiWallFragment_ViewBinding to the set_as_multiwall view.
     */
    public void onSetAsMultiWall() {
        showMultiWallDialog();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Analytics failures are swallowed so the screen still starts.
        try {
            String screen = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screen);
        } catch (Exception ignored) {}

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
        m_swipeRefreshLayout.setOnRefreshListener(this);


        // The layout manager and mergeAdapter are both set up here, before the list is laid out,
        // because spanSizeLookup reads both of them.
        layoutManager = new GridLayoutManagerEx(getActivity(), getSpanCount());
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        m_listView.setLayoutManager(layoutManager);
        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addAdapter(adapter);
        // The empty-state view is appended after the image adapter. Image positions therefore
        // equal merged positions, which lets toggleSelection notify mergeAdapter with an image
        // position directly.
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_image_boxes_empty);
        m_listView.setAdapter(mergeAdapter);

        m_listView.scrollToPosition(firstPosition);

        updateTitle();

        // Each toggle of the buttons clears canToggleFab. A new toggle is allowed again only when
        // the scroll state becomes idle or dy changes sign from one event to the next.
        m_listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    canToggleFab = true;
                }

                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Show the buttons when scrolling down, hide them when scrolling up
                if (canToggleFab && !fabShown && dy > 0) {
                    canToggleFab = false;
                    showFab();
                } else if (canToggleFab && fabShown &&  dy < 0) {
                    canToggleFab = false;
                    hideFab();
                }

                // A change of scroll direction allows the next toggle
                if (lastScrollDy > 0 && dy < 0) {
                    canToggleFab = true;
                } else if (lastScrollDy < 0 && dy > 0) {
                    canToggleFab = true;
                }

                lastScrollDy = dy;

                super.onScrolled(recyclerView, dx, dy);
            }
        });


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Builds the fragment with the argument bundle that onCreate reads.
     */
    public static Fragment newInstance(String prevClassName, String imageBoxId, int firstPosition) {

        Fragment fragment = new MultiWallFragment();
        Bundle args = new Bundle();
        args.putString("PREV_CLASS_NAME", prevClassName);
        args.putString("IMAGE_BOX_ID", imageBoxId);
        args.putInt("FIRST_POSITION", firstPosition);
        fragment.setArguments(args);
        BaseModel.attachNewKey(fragment);
        return fragment;
    }


    private void showFab() {

        fabShown = true;

        // The layout is made visible before the slide-in starts, so the animation has something to
        // show.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.abc_slide_in_bottom);
        m_layoutFab.setVisibility(View.VISIBLE);
        m_layoutFab.startAnimation(animation);

    }

    private void hideFab() {

        // fabShown is cleared immediately so the scroll listener and toggleSelection see the new
        // state at once. The layout is only set to GONE when the slide-out ends, so the animation
        // stays visible.
        fabShown = false;

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.abc_slide_out_bottom);
        m_layoutFab.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                m_layoutFab.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    private void showMultiWallDialog() {

        // Returns with no selection, so applyMultiWall, which runs only from this dialog, always
        // receives at least one selected path.
        if (checkedPositions.size() <= 0) {
            return;
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_multi_wallpaper, null);
        TextView contentsText = contentView.findViewById(R.id.multi_wall_content);
        final RadioGroup radioGroup = contentView.findViewById(R.id.radio_group);

        // This list is used only to count the selection for the message text and is cleared right
        // away.
        final List<String> selImages = getSelectedImages();

        contentsText.setText(String.format(Locale.US,
                getString(R.string.multi_wallpaper_contents), selImages.size()));
        selImages.clear();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.multi_wallpaper);
        builder.customView(contentView, true);
        builder.canceledOnTouchOutside(true);
        builder.autoDismiss(true);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The radio button is read when OK is pressed, not when the dialog is built.
                applyMultiWall(getRadioType(radioGroup.getCheckedRadioButtonId()));
            }
        });

        builder.show();

    }

    /**
     * Deselecting is always allowed. Selecting is refused once ten positions are held: the toast
     * is shown and the title, buttons and cell are left as they were.
     */
    private void toggleSelection(int position) {

        if (checkedPositions.contains(position)) {

            // The index is looked up first because remove(int) on a List<Integer> removes by
            // index, not by value.
            int index = checkedPositions.indexOf(position);
            checkedPositions.remove(index);

        } else {

            if (checkedPositions.size() >= 10) {

                ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT,
                        R.string.multi_wallpaper_limit_over).show();
                return;
            }

            checkedPositions.add(position);
        }

        updateTitle();


        // Any change brings the buttons back so the apply button can be reached.
        if (!fabShown) {
            showFab();
        }

        mergeAdapter.notifyItemChanged(position);

    }

    private void updateTitle() {

        // Three selected gives "3 / 10" in the counter and the multi_wallpaper string followed by
        // " (3 / 10)" as the toolbar title.
        String sel = checkedPositions.size() + " / 10";

        String title = getString(R.string.multi_wallpaper) + " (" + sel + ")";
        getToolbar().setTitle(title);

        // updateTitle is also reached from onInitActionBar, which may run while the view fields
        // are unbound.
        if (m_textSelCount != null) {
            m_textSelCount.setText(sel);
        }

    }

    /**
     * Paths come in selection order, not grid order: ticking position 5 and then position 2 yields
     * path 5 followed by path 2.
     */
    private List<String> getSelectedImages() {

        List<String> selected = new ArrayList<>();

        for (int i : checkedPositions) {
            selected.add(mediaBox.getPaths().get(i));
        }

        return selected;

    }

    private void applyMultiWall(int radioType) {

        AnalyticsManager.getInstance().sendMultiWallpaper(getContext(), prevClassName,
                String.valueOf(radioType));

        final String category = mediaBox.getSortKey();
        // The sort key, or "EMPTY" when it is empty, is passed as the task parameter and returned
        // unchanged, and is upper-cased for the completion intent.
        String eventCategory = (TextUtils.isEmpty(category)) ? "EMPTY" : category;
        final List<String> selected = getSelectedImages();
        // Taken here, because the tab stack is popped below before the task may run, and a popped
        // fragment has no context.
        final Context context = getContext();

        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Runs off the main thread; the selected list and the captured context are final
                // so the task can use them.
                MultiWall.getInstance(context).setWallpapers(selected, radioType);
                return params[0];
            }

            @Override
            protected void onPostExecute(String s) {

                // Returns without touching the activity if the fragment is no longer valid when
                // the task finishes.
                if (FragmentUtils.isInvalid(MultiWallFragment.this)) {
                    return;
                }

                ((TabStackActivity)getActivity()).getTabStackHelper().popToRoot();

                if (selected != null) {
                    // onPostExecute is posted to the main thread, which is still running
                    // applyMultiWall, so this clear cannot happen before selected.get(0) below has
                    // read the first path.
                    selected.clear();
                }
                super.onPostExecute(s);
            }

        }.execute(eventCategory);

        TabStackActivity activity = (TabStackActivity) getActivity();

        if (activity != null) {
            activity.getTabStackHelper().popToRoot();
        }

        // The completion screen gets the first selected path and the upper-cased category.
        getContext().startActivity(AttachCompleteActivity.createIntent(getContext(),
                1, selected.get(0),
                eventCategory.toUpperCase(), 0));

    }

    private int getRadioType(int radioId) {

        int radioType = 0;

        // The three-times-a-day button maps to 1 and the once-a-day button to 2. Any other id,
        // including -1 when no button is checked, leaves 0.
        switch (radioId) {
            case R.id.radio_type_3time_aday:
                radioType = 1;
                break;
            case R.id.radio_type_once_aday:
                radioType = 2;
                break;
        }

        return radioType;

    }


}
