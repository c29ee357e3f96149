/*
 * Shows the area beneath a gallery page: the creator's avatar, name, description and follow state,
 * a like button, a row of liker avatars, up to three comments with a posting box, related
 * galleries and an optional external link. onCreate reads the gallery from the arguments, and
 * onViewCreated binds the views, builds each section from that gallery, then starts three GET
 * requests whose responses replace m_likeres, m_comments and m_relatedList and refresh the views
 * or adapters that read them. Every Volley response handler here first checks
 * FragmentUtils.isInvalid, so a late reply does not touch a fragment that is gone. Taps on users,
 * galleries, likers and the full comment list push new fragments onto the tab stack of
 * AbsMainActivity, and actions that need an account send signed-out users to AuthActivity.
 */
package com.obnovo.hdwallpaper.gallery;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.SimpleTextWatcher;
import com.obnovo.commons.WebDialogFragment;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.KeyboardUtils;
import com.obnovo.commons.utils.TextViewUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.GalleryLikeAction;
import com.obnovo.hdwallpaper.action.UserReportAction;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.adapter.CommentsAdapter;
import com.obnovo.hdwallpaper.collection.CollectionCreateDialogFragment;
import com.obnovo.hdwallpaper.collection.CollectionGuideDialogFragment;
import com.obnovo.hdwallpaper.collection.CollectionSelectDialogFragment;
import com.obnovo.hdwallpaper.expression.ExpressionManager;
import com.obnovo.hdwallpaper.fragment.BackgroundPageFragment;
import com.obnovo.hdwallpaper.fragment.WebDialogFragmentEx;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Collections;
import com.obnovo.hdwallpaper.spirit.data.Comment;
import com.obnovo.hdwallpaper.spirit.data.CommentExtData;
import com.obnovo.hdwallpaper.spirit.data.Comments;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryList;
import com.obnovo.hdwallpaper.spirit.data.Liker;
import com.obnovo.hdwallpaper.spirit.data.Likeres;
import com.obnovo.hdwallpaper.spirit.data.Link;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.manager.GalleryLikesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.spirit.system.AsyncStats;
import com.obnovo.hdwallpaper.system.KeyboardChecker;
import com.obnovo.hdwallpaper.system.ShareManager;
import com.obnovo.hdwallpaper.system.SpannableUtils;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class GalleryPageAppendixFragment extends Fragment implements FollowManager.FollowListListener {
    /**
     * Argument key for the Parcelable gallery. onCreate reads it, and it must be present because
     * every section and request is built from m_gallery.
     */
    static final String KEY_GALLERY = "KEY_GALLERY";
    /**
     * The "view all comments" link is shown only when the total comment count is greater than
     * this; with exactly three comments the link stays hidden.
     */
    private static final int COMMENTS_SHOW_ALL_COUNT = 3;
    /**
     * Cap on the rows the comments adapter reports, so this page shows at most three comments
     * however many the response holds.
     */
    private static final int MAX_COMMENT_COUNT = 3;

    /**
     * Its descendant focusability is switched from blocking to before-descendants by
     * setVisibilityCommentsViews once comment data has been applied.
     */
    @BindView(R.id.dummy)
    LinearLayout m_contentLayout;
    @BindView(R.id.scroll_view)
    NestedScrollView m_scrollView;
    @BindView(R.id.avatar_image)
    ImageView m_avatarView;
    @BindView(R.id.follow_count)
    TextView m_followView;
    @BindView(R.id.gallery_creator_type)
    TextView m_typeView;
    @BindView(R.id.gallery_creator_group_name)
    TextView m_nameView;
    @BindView(R.id.introduction)
    TextView m_introView;
    @BindView(R.id.recycler_related_galleries)
    RecyclerView m_relatedView;
    @BindView(R.id.related_progress)
    View m_relatedProgressView;

    @BindView(R.id.layout_liker)
    RelativeLayout m_layoutLiker;
    @BindView(R.id.liker_container)
    LinearLayoutCompat m_likerContainer;
    @BindView(R.id.liker_progress)
    View m_likerProgress;

    @BindView(R.id.btn_like)
    ShineButton m_btnLike;

    @BindView(R.id.recycler_comments)
    RecyclerView m_commentsListView;
    @BindView(R.id.comments_container)
    ViewGroup m_commentsContainer;
    @BindView(R.id.comment_prgoress)
    View m_commentsProgress;
    @BindView(R.id.comment_input_container)
    ViewGroup m_commentInputView;

    /**
     * Returned by ButterKnife.bind in onViewCreated and released in onDestroyView, which also
     * nulls the bound view fields.
     */
    private Unbinder m_unbinder;
    /**
     * Set once in onCreate from the arguments; later code dereferences it without a null check.
     */
    private Gallery m_gallery;
    /**
     * Null until loadRelatedGallery's response arrives; the related adapter reports zero items
     * until then.
     */
    private GalleryList m_relatedList;
    /**
     * Replaced wholesale by each loadComments response and edited in place by
     * onCommentDeleteHelper. Both the comments adapter and setVisibilityCommentsViews read it.
     */
    private Comments m_comments;

    /**
     * Last liker list that was drawn. loadLikeres replaces it only when hasNewLikeres reports a
     * change and clears it to null when a response has no likers.
     */
    private Likeres m_likeres;
    /**
     * True from the moment a comment post is sent until its success or error callback runs; a tap
     * on send while it is true only shows a "processing" toast.
     */
    private boolean m_isCommentPosting;

    /**
     * Created in onViewCreated and unregistered in onDestroyView, so onDestroyView expects
     * onViewCreated to have run.
     */
    private KeyboardChecker m_keyboardChecker = null;

    /**
     * Reads m_relatedList on every call instead of keeping its own copy, so loadRelatedGallery
     * only has to swap the field and call notifyDataSetChanged.
     */
    private GalleryAdapter m_relatedGalleryAdapter = new GalleryAdapter() {
        @Override
        public int getItemCount() {
            if (m_relatedList == null || m_relatedList.getGalleries() == null)
                return 0;

            return m_relatedList.getGalleries().size();
        }

        @Override
        protected Gallery getItem(int position) {
            return m_relatedList.getGalleries().get(position);
        }

        @Override
        protected void onClickGallery(View view, Gallery gallery) {
            GalleryPageAppendixFragment.this.onClickGallery(gallery);
        }

        // The layout resource id doubles as the view type; there is a single row type.
        @Override
        public int getItemViewType(int position) {
            return R.layout.item_related_gallery;
        }
    };

    /**
     * Comment rows read m_comments directly; row callbacks route to this fragment's profile,
     * reply, translate and menu handlers.
     */
    private CommentsAdapter m_commentsAdapter = new CommentsAdapter() {
        @Override
        protected void onUserClick(View view, User user) {
            onClickUsername(user.getUsername());
        }

        @Override
        protected void onReplyClick(View view, Comment comment) {
            onClickCommentReply(comment);
        }

        @Override
        protected void onTranslateClick(View view, Comment comment) {
            onClickCommentTranslate(view, comment);
        }

        @Override
        protected Comment getItem(int position) {
            // Indexes the full list; positions stay below the capped count returned by
            // getItemCount, so only the first entries are ever read.
            return m_comments.getCommentsList().get(position);
        }

        @Override
        public int getItemCount() {
            if (m_comments == null || m_comments.getCommentsList() == null)
                return 0;
            else if (m_comments.getCommentsList().size() > MAX_COMMENT_COUNT)
                return MAX_COMMENT_COUNT;

            return m_comments.getCommentsList().size();
        }

        @Override
        protected void onClickUsername(String username) {
            onClickProfile(username);
        }

        @Override
        protected void onMenuClick(View view, Comment comment) {
            showCommentMenu(view, comment);
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_gallery_page_appendix_comment;
        }
    };

    /**
     * Registered in onResume and removed in onPause, only while signed in. After a successful
     * likes sync it re-reads the liked state of this gallery and updates the button; a failure
     * changes nothing.
     */
    private GalleryLikesManager.SyncListener m_likesListener = new GalleryLikesManager.SyncListener() {
        @Override
        public void onSuccess() {
            if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                return;

            boolean isLiked = GalleryLikesManager.getInstance().isLiked(m_gallery);
            m_btnLike.setSelected(isLiked);
        }

        @Override
        public void onFail(Exception e) {
            if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                return;
        }

    };

    /**
     * The returned fragment has no arguments; onCreate throws unless the caller sets arguments
     * holding KEY_GALLERY before the fragment is created.
     */
    public static Fragment newInstance() {
        return new GalleryPageAppendixFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments fail fast with AssertionError instead of a later null gallery.
        if (getArguments() == null) {
            throw new AssertionError();
        }

        m_gallery = getArguments().getParcelable(KEY_GALLERY);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops items put there by the host or other fragments, so only this
        // fragment's share and home items remain.
        menu.clear();
        inflater.inflate(R.menu.fragment_gallery_appendix, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_page_appendix, container, false);
    }

    /**
     * Runs the four section builders in order inside one try; an exception in any of them is
     * swallowed and the builders after it are skipped for this view.
     */
    private void initView() {
        try {
            constructCreator();
            constructRelatedGallery();
            constructComments();
            constructLink();
        } catch (Exception e) { }
    }

    /**
     * Fills the creator header from the gallery's user. With no user nothing here runs, so the
     * like button gets no click listener and the follow text keeps its layout default.
     */
    private void constructCreator() {
        User user = m_gallery.getUser();

        if (user != null) {
            m_typeView.setText(user.getArtistType());
            m_nameView.setText(user.getName());

            // The avatar is loaded and made clickable only when it has a non-empty URL; without
            // one, tapping the avatar does nothing.
            if (user.getAvatar() != null && !TextUtils.isEmpty(user.getAvatar().getUrl())) {
                Glide.with(this)
                        .load(user.getAvatar().getUrl())
                        .into(m_avatarView);

                m_avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AnalyticsManager.getInstance().sendGallery(getContext(), "CreatorProfile_Detail_Gallery");
                        } catch (Exception e) {
                            // do nothing
                        }
                        onClickProfile(user.getUsername());
                    }
                });
            }

            if (TextUtils.isEmpty(user.getDescription()))
                m_introView.setVisibility(View.GONE);
            else
                m_introView.setText(user.getDescription());

            // The follow control is hidden when the creator is the signed-in user, since following
            // oneself has no meaning here.
            if (UserManager.getInstance().isSameUser(user)) {
                m_followView.setVisibility(View.GONE);
            }

            // Initial follow state comes from FollowManager's current data; onSuccess re-reads it
            // when the follow list later syncs.
            updateFollowBtn(FollowManager.getInstance().isFollowingUser(user.getUsername()));

            boolean isLiked = GalleryLikesManager.getInstance().isLiked(m_gallery);
            m_btnLike.setChecked(isLiked, true);
            m_btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickLike();
                }
            });
        }
    }

    private void constructComments() {
        // Nested scrolling is turned off so the comments list scrolls with the outer
        // NestedScrollView instead of on its own.
        ViewCompat.setNestedScrollingEnabled(m_commentsListView, false);
        // The third argument enables reverse layout, so position 0 is drawn at the bottom of the
        // list and later positions stack upward.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider_for_black));
        m_commentsListView.setLayoutManager(linearLayoutManager);
        m_commentsListView.setAdapter(m_commentsAdapter);
        m_commentsListView.addItemDecoration(divider);

        // Signed-in users get the text box and send button; guests get an overlay that opens
        // sign-in when tapped.
        if (!UserManager.getInstance().isLoggedOut()) {
            makeCommentsInputLayout();
        } else {
            makeCommentsInputLayoutForGuest();
        }
    }

    /**
     * Counts how many 48dp avatars with 4dp gaps fit across the screen width minus 32dp of
     * padding. At 3 px per dp on a 1080px screen: (1080 - 96) / (144 + 12) = 984 / 156 = 6 by
     * integer division.
     */
    private int calcLikerCount() {
        int size = DisplayManager.getInstance().dpToPxInt(getContext(), 48.0f);
        int space = DisplayManager.getInstance().dpToPxInt(getContext(), 4.0f);
        int layoutPadding = DisplayManager.getInstance().dpToPxInt(getContext(), 32.0f);
        Point point = DisplayManager.getInstance().getSize(getContext());
        return Math.abs((point.x - layoutPadding) / (size + space));
    }

    /**
     * Rebuilds the liker row from scratch, drawing as many avatars as fit or as there are likers,
     * whichever is smaller.
     */
    private void constructLikeres(List<Liker> likelist) {
        m_likerContainer.removeAllViews();

        int maxLikerCount = calcLikerCount();
        int count = Math.min(maxLikerCount, likelist.size());

        for (int i = 0; i < count; ++i) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_page_liker
                    , m_likerContainer, false);
            ImageView profileView = layout.findViewById(R.id.profile_image);
            ImageView moreView = layout.findViewById(R.id.more);

            final Liker liker = likelist.get(i);
            // Only the last slot, and only when likers were left out, becomes the "more" button.
            // E.g. 6 fit and 10 likers: slot 5 shows the more icon and opens the full list; with 4
            // likers, all 4 open profiles.
            boolean hasMore = i == (count - 1) && count < likelist.size(); // have more button

            if (hasMore) {
                moreView.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AnalyticsManager.getInstance().sendGallery(getContext(), "LikedUserMore_Gallery");
                        } catch (Exception e) {
                            // do nothing
                        }
                        // Ignores rapid repeat taps so the liker list is not pushed twice.
                        if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY)) {
                            onClickLikersMore();
                        }
                    }
                });
            } else {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AnalyticsManager.getInstance().sendGallery(getContext(), "LikedUser_Detaill_Gallery");
                        } catch (Exception e) {
                            // do nothing
                        }
                        onClickProfile(liker.getUsername());
                    }
                });
            }

            m_likerContainer.addView(layout);

            // The fade-in only plays when the fragment is visible to the user; otherwise avatars
            // appear at full opacity.
            if (getUserVisibleHint()) {
                layout.setAlpha(0.0f);
                layout.animate()
                        .alpha(1.0f)
                        .setDuration(300)
                        .setStartDelay(200)
                        .start();
            }

            Glide.with(this)
                    .load(liker.getAvatarUrl())
                    .into(profileView);
        }
    }

    /**
     * The link section stays hidden unless the gallery has a link and ExpressionManager evaluates
     * the link's condition to true. It looks the views up through getView, so it needs the created
     * view.
     */
    private void constructLink() {
        Link link = m_gallery.getLink();
        if (link == null)
            return;

        if (!ExpressionManager.getInstance().evaluateCondition(link.getCondition()))
            return;

        if (link == null)
            return;

        final View linkInfoView = getView().findViewById(R.id.link_info_layout);
        linkInfoView.setVisibility(View.VISIBLE);

        View linkButton = linkInfoView.findViewById(R.id.link_container);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLinkButton(link);
            }
        });

        TextView titleView = linkButton.findViewById(R.id.link_title);
        TextView subtitleView = linkButton.findViewById(R.id.link_subtitle);
        titleView.setText(link.getTitle());
        subtitleView.setText(link.getSubtitle());
    }

    /**
     * Related galleries scroll horizontally, with a vertical divider drawable between items.
     */
    private void constructRelatedGallery() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider));
        m_relatedView.setLayoutManager(linearLayoutManager);
        m_relatedView.setAdapter(m_relatedGalleryAdapter);
        m_relatedView.addItemDecoration(divider);
    }

    /**
     * True only when a liker list is held and has at least one entry.
     */
    private boolean hasLikeres() {
        if (m_likeres == null || m_likeres.getLikerlist() == null
                || m_likeres.getLikerlist().size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Decides whether a response should redraw the liker row. An empty response is never "new";
     * with nothing held, any non-empty one is. Otherwise only the first liker's regDate is
     * compared, so a change further down the list with the same first entry is not redrawn.
     */
    private boolean hasNewLikeres(Likeres newLikeres) {
        if (newLikeres == null || newLikeres.getLikerlist() == null
                || newLikeres.getLikerlist().size() <= 0) {
            return false;
        }

        if (!hasLikeres()) {
            return true;
        }

        long curRegDate = m_likeres.getLikerlist().get(0).getRegDate();
        long newRegDate = newLikeres.getLikerlist().get(0).getRegDate();

        if (curRegDate != newRegDate) {
            return true;
        }

        return false;
    }

    /**
     * Shows the liker section and hides its progress view when likers are held, and hides the
     * whole section otherwise.
     */
    private void updateLikerVisibility() {
        if (hasLikeres()) {
            m_layoutLiker.setVisibility(View.VISIBLE);
            m_likerProgress.setVisibility(View.GONE);
        } else {
            m_layoutLiker.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the gallery's likers. A changed list is stored and drawn; an empty or null response
     * clears m_likeres so updateLikerVisibility hides the section. Errors are shown as a toast
     * through VolleyErrorHandler.
     */
    private void loadLikeres() {
        String url = UrlFactory.galleryLikersUrl(m_gallery.getId());
        Requests.requestByGet(url, Likeres.class, new Response.Listener<Likeres>() {
            @Override
            public void onResponse(Likeres response) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                    return;

                if (hasNewLikeres(response)) {
                    m_likeres = response;
                    constructLikeres(m_likeres.getLikerlist());
                }

                // Runs after the redraw check, because hasNewLikeres returns false for an empty
                // response and would otherwise leave the old likers in m_likeres.
                if (response == null || response.getLikerlist() == null || response.getLikerlist().size() <= 0) {
                    m_likeres = null;
                }

                updateLikerVisibility();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                    return;

                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);
            }
        });
    }

    /**
     * Fetches comments and replaces m_comments with the response before notifying the adapter. It
     * is also called after a comment is posted and after a delete fails, to resync with the
     * server.
     */
    private void loadComments() {
        String url = UrlFactory.galleryCommentsUrl(m_gallery.getId());
        Requests.requestByGet(url, Comments.class, new Response.Listener<Comments>() {
            @Override
            public void onResponse(Comments response) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                    return;

                m_comments = response;
                m_commentsAdapter.notifyDataSetChanged();
                m_commentsContainer.setVisibility(View.VISIBLE);
                m_commentsProgress.setVisibility(View.GONE);
                // Must come after m_comments is set, since it reads the total count from the new
                // response.
                setVisibilityCommentsViews();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                    return;

                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);

                // On error only the progress view is hidden; the comments container keeps whatever
                // visibility it had.
                m_commentsProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches galleries related to this one; the adapter reads the new list as soon as
     * notifyDataSetChanged is called.
     */
    private void loadRelatedGallery() {
        String url = UrlFactory.galleryRelatedListUrl(m_gallery.getId());
        Requests.requestByGet(url, GalleryList.class, new Response.Listener<GalleryList>() {
            @Override
            public void onResponse(GalleryList response) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                    return;

                m_relatedList = response;
                m_relatedGalleryAdapter.notifyDataSetChanged();
                m_relatedProgressView.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                    return;

                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                handler.dispatchError(error);
            }
        });
    }

    /**
     * Wires the signed-in comment box. The send label is grey while the trimmed input is empty and
     * accent-colored once it holds text; tapping send validates, locks the box and posts the
     * comment.
     */
    private void makeCommentsInputLayout() {
        final TextView sendView = m_commentInputView.findViewById(R.id.send);
        final EditText text = m_commentInputView.findViewById(R.id.input_comment);

        final View progressView = m_commentInputView.findViewById(R.id.comment_enter_progress);

        if (TextUtils.isEmpty(text.getText())) {
            sendView.setTextColor(getResources().getColor(R.color.date_text_color));
        }

        text.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString().trim();

                // Typing into an empty box inserts with before == 0, so the first non-blank
                // character turns the label accent. Deleting part of the text keeps the accent
                // until the trimmed text is empty.
                if (before == 0 && !TextUtils.isEmpty(str)) {
                    sendView.setTextColor(getResources().getColor(R.color.color_accent));
                }

                if (TextUtils.isEmpty(str)) {
                    sendView.setTextColor(getResources().getColor(R.color.date_text_color));
                }
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AnalyticsManager.getInstance().sendGallery(getContext(), "Reply_Detaill_Gallery");
                } catch (Exception e) {
                    // do nothing
                }
                String content = text.getText().toString().trim();

                // A second tap while a post is in flight is refused with a toast instead of
                // sending a duplicate comment.
                if (m_isCommentPosting) {
                    ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT,
                            R.string.processing).show();
                    return;
                }

                // The text is trimmed first, so whitespace-only input is ignored silently and
                // leading or trailing spaces don't count toward the 500-character limit.
                if (TextUtils.isEmpty(content))
                    return;
                else if (content.length() > 500) {
                    ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT,
                            R.string.comment_too_long).show();
                    return;
                }

                // The flag is set and the input locked before the request, and both callbacks undo
                // this; the success path also clears the text and reloads the comments.
                m_isCommentPosting = true;

                text.setEnabled(false);
                progressView.setVisibility(View.VISIBLE);
                sendView.setVisibility(View.INVISIBLE);

                String url = UrlFactory.galleryPostCommentUrl();
                Requests.requestByPostAuth(url, ParamFactory.paramsForContentUpdate(m_gallery.getId(), content),
                        Object.class, new Response.Listener<Object>() {
                            @Override
                            public void onResponse(Object response) {
                                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                                    return;

                                m_isCommentPosting = false;
                                text.setEnabled(true);
                                text.setText("");
                                sendView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                                loadComments();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                                    return;

                                m_isCommentPosting = false;
                                text.setEnabled(true);
                                sendView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);

                                VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                                handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                                handler.dispatchError(error);
                            }
                        });
            }
        });
    }

    /**
     * Reveals the guest overlay in the input area; tapping it starts the sign-in screen.
     */
    private void makeCommentsInputLayoutForGuest() {
        View view = m_commentInputView.findViewById(R.id.guest_clickable);
        view.setVisibility(View.VISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 52));
            }
        });
    }


    /**
     * Asks for confirmation before deleting; only the positive button calls onCommentDelete, and
     * the dialog closes itself on either button.
     */
    private void onClickCommentDelete(final Comment comment) {
        MaterialDialog.SingleButtonCallback callback = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                onCommentDelete(comment);
            }
        };

        new MaterialDialog.Builder(getContext())
                .title(R.string.comment_menu_delete_title)
                .content(R.string.comment_menu_delete_content)
                .autoDismiss(true)
                .negativeText(R.string.cancel)
                .positiveText(R.string.comment_menu_delete_button)
                .onPositive(callback)
                .show();


    }

    private void onClickCommentReply(Comment comment) {
        try {
            AnalyticsManager.getInstance().sendGallery(getContext(), "ReportComment_Detaill_Gallery");
        } catch (Exception e) {
            // do nothing
        }
        String userTag = "@" + comment.getUser().getUsername() + " ";
        EditText editText = m_commentInputView.findViewById(R.id.input_comment);
        editText.append(userTag);
        editText.requestFocus();
    }

    /**
     * Signed-out users are sent to sign-in. Otherwise a report dialog is shown for this comment's
     * uuid, listing the four reasons with their codes and defaulting to code "C".
     */
    private void onClickCommentReport(final Comment comment) {
        if (UserManager.getInstance().isLoggedOut()) {
            startActivity(AuthActivity.createSignInIntent(getContext(), 16));
            return;
        }

        // LinkedHashMap keeps the order in which the reasons are put, with each label mapped to
        // the code that goes with it.
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(getString(R.string.report_type_adult), "A");
        options.put(getString(R.string.report_type_spam), "S");
        options.put(getString(R.string.report_type_censure), "C");
        options.put(getString(R.string.report_type_etc), "E");

        UserReportAction.OnResultListener resultListener = new UserReportAction.OnResultListener() {
            @Override
            public void onResult(Boolean result) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                    return;

                String msg = result ? getString(R.string.report_comment_success)
                        : getString(R.string.report_comment_fail);

                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };

        new UserReportAction.Builder(getContext())
                .setUrl(UrlFactory.reportGalleryCommentUrl())
                .setUuid(comment.getUuid())
                .setOptions(options)
                .setDefaultTag("C")
                .setResultListener(resultListener)
                .show();
    }

    /**
     * Toggles a comment row between its original and translated text, using the row's translate
     * and description views. The comment's flag records which one is showing, and its note caches
     * the translation so it is fetched at most once per comment object.
     */
    synchronized private void onClickCommentTranslate(View view, final Comment comment) {
        try {
            AnalyticsManager.getInstance().sendGallery(getContext(), "Translation_Detaill_Gallery");
        } catch (Exception e) {
            // do nothing
        }

        // Repeat taps are dropped before any state changes, so a quick double tap cannot start two
        // toggles.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY))
            return;

        final String content = comment.getContent();
        final String language = Locale.getDefault().getLanguage();

        final TextView translateView = view.findViewById(R.id.translate);
        final TextView descriptionView = view.findViewById(R.id.description);

        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 16));
            return;
        }

        if (comment.isFlagged()) { // 번역한 상태
            String originalText = comment.getContent();
            translateView.setText(R.string.comment_translate);
            comment.setFlagged(false);

            // Text with "@" is rebuilt through SpannableUtils so usernames become tappable again;
            // plain text is set directly.
            if (!originalText.contains("@")) {
                descriptionView.setText(originalText);
            } else {
                int textColor = ContextCompat.getColor(getContext(), R.color.user_id_color);
                int lineSpacing = 5;

                SpannableUtils.applyUsernameSpans(descriptionView, originalText, "@"
                        , textColor, lineSpacing, new SpannableUtils.Clickable() {
                            @Override
                            public void onUsernameClicked(String username) {
                                // The clicked span includes the "@" prefix, which is stripped
                                // before opening the profile: "@abc" becomes "abc".
                                onClickProfile(username.substring(1));
                            }
                        });
            }
        } else { // 번역 안한 상태
            // A cached translation is shown without a request and the flag set, so switching back
            // and forth after the first fetch needs no network.
            if (!TextUtils.isEmpty(comment.getNote())) { // 미리 번역한게 있을때
                translateView.setText(R.string.comment_original);
                descriptionView.setText(comment.getNote());
                comment.setFlagged(true);
                return;
            }

            // The translate label shows an in-progress text until the response or error sets it
            // back.
            translateView.setText(R.string.comment_translation);

            String url = UrlFactory.commentTranslateUrl();
            Requests.requestByPutGuest(url, ParamFactory.paramsForComment(language, content, comment.getUuid())
                    , CommentExtData.class, new Response.Listener<CommentExtData>() {
                        @Override
                        public void onResponse(CommentExtData response) {
                            if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                                return;

                            // Any exception while reading the response, such as a missing data
                            // object, is handled like a failed request: the label is restored and
                            // a toast shown, leaving the flag and note unchanged.
                            try {
                                String content = response.getData().getComment();

                                descriptionView.setText(content);
                                comment.setFlagged(true);
                                comment.setNote(content);

                                translateView.setText(R.string.comment_original);
                            } catch (Exception e) {
                                // translation error
                                translateView.setText(R.string.comment_translate);
                                ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT
                                        , R.string.comment_translate_fail).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this)) {
                                return;
                            }

                            translateView.setText(R.string.comment_translate);
                            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT
                                    , R.string.comment_translate_fail).show();
                        }
                    });
        }

    }

    /**
     * Follow-list callback. It re-reads this creator's follow state. Nothing is done when the
     * gallery has no user.
     */
    @Override
    public void onSuccess() {
        // FollowManager follow-list listener, added in onViewCreated only when signed in.
        if (FragmentUtils.isInvalid(this) || m_gallery.getUser() == null)
            return;

        updateFollowBtn(FollowManager.getInstance().isFollowingUser(m_gallery.getUser().getUsername()));
    }

    @Override
    public void onFail(Exception e) { }

    /**
     * Selected state and text move together: selected with "following" text, or unselected with
     * "follow" text.
     */
    private void updateFollowBtn(boolean isFollowed) {
        if (isFollowed) {
            m_followView.setSelected(true);
            m_followView.setText(R.string.userinfo_following);
        } else {
            m_followView.setSelected(false);
            m_followView.setText(R.string.userinfo_follow);
        }
    }

    /**
     * Opens the collection flow. After a double-tap guard and a sign-in check it fetches the
     * user's collections; no collections, an empty response or an error shows the create dialog,
     * otherwise the select dialog.
     */
    protected void onClickCollection() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_COLLECTION))
            return;

        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 35));
            return;
        }

        AnalyticsManager.getInstance().sendGallery(getActivity(), "Collection_Detail_Gallery");

        String url = UrlFactory.collectionUrl();
        Requests.requestByGet(url, Collections.class,
                new Response.Listener<Collections>() {
                    @Override
                    public void onResponse(Collections response) {
                        if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                            return;

                        if (response == null || response.getCollectionList() == null
                                || response.getCollectionList().isEmpty()) {
                            showCreateCollectionDialog();
                        } else {
                            showSelectCollectionDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                            return;

                        showCreateCollectionDialog();
                    }
                });
    }

    /**
     * Toggles following the gallery's creator through FollowManager, and the callback sets the
     * button from the result.
     */
    protected void onClickFollow() {
        try {
            // Analytics is sent only when the creator is not yet followed, i.e. when this tap is a
            // follow. A null user throws here, and the exception is swallowed.
            if (!FollowManager.getInstance().isFollowingUser(m_gallery.getUser().getUsername()))
                AnalyticsManager.getInstance().sendGallery(getContext(), "Follow_Detail_Gallery");
        } catch (Exception e) {
            // do nothing
        }

        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_FOLLOW))
            return;

        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 51));
            return;
        } else {
            // The follow text shows "..." until the callback reports the new state; signed-out
            // users leave it untouched.
            m_followView.setText("...");
        }

        FollowManager.OnFollowCallback callback = new FollowManager.OnFollowCallback() {
            @Override
            public void onIsFollowing(SimpleUser user, boolean isFollowing) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this)) {
                    return;
                }

                updateFollowBtn(isFollowing);
            }
        };

        FollowManager.getInstance().toggleFollow(SimpleUser.fromUser(m_gallery.getUser())
                , callback);
    }

    /**
     * Opens a related gallery by pushing a new GalleryFragment for its id onto the current tab's
     * stack.
     */
    public void onClickGallery(Gallery gallery) {
        try {
            AnalyticsManager.getInstance().sendGallery(getContext(), "Similar_Detail_Gallery");
        } catch (Exception e) {
            // do nothing
        }

        Fragment fragment = GalleryFragment.newInstance(gallery.getId());
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * Signed-out users are sent to sign-in. Otherwise a new GalleryLikeAction gets the like button
     * to update and runs against this fragment and gallery.
     */
    public void onClickLike() {
        try {
            AnalyticsManager.getInstance().sendGallery(getContext(), "Like_Detail_Gallery");
        } catch (Exception e) {
            // do nothing
        }

        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 49));
            return;
        }

        GalleryLikeAction action = new GalleryLikeAction();
        action.setLikeButton(this.m_btnLike);
        action.execute(this, m_gallery);
    }

    /**
     * Pushes the full comment list for this gallery onto the tab stack; this page shows at most
     * three comments.
     */
    protected void onClickViewAllComments() {
        Fragment fragment = GalleryCommentsFragment.newInstance(m_gallery);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    private void onClickLikersMore() {
        Fragment fragment = GalleryUserLikerFragment.newInstance(m_gallery);
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * Every username or avatar tap lands here, opening UserInfoFragment with the user info URL
     * built from the username.
     */
    private void onClickProfile(String username) {
        Fragment fragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(username));
        AbsMainActivity.getTabStack(this).pushFragment(fragment);
    }

    /**
     * Records the link tap through AsyncStats, then opens the link's URI in a web dialog hosted by
     * this fragment's child fragment manager, with JavaScript on. A null title is shown as an
     * empty string.
     */
    private void onClickLinkButton(Link link) {
        AsyncStats.reportGalleryLink(m_gallery, link);

        String title = link.getTitle();
        if (title == null)
            title = "";

        WebDialogFragment.Builder builder = new WebDialogFragmentEx.Builder(link.getUri())
                .setTheme(R.style.BG_Theme_Activity)
                .setLayout(R.layout.fragment_web_dialog)
                .setNavigationIcon(R.drawable.ic_back)
                .setTitle(title)
                .setJavaScriptEnabled(true);

        builder.show(getChildFragmentManager());
    }

    /**
     * Comment rows and their menus exist only after loadComments has filled m_comments, so it is
     * non-null whenever a delete can be confirmed.
     */
    private void onCommentDelete(Comment comment) {
        onCommentDeleteHelper(comment, m_comments.getCommentsList(), m_commentsAdapter);
    }

    /**
     * The comment is removed from the list and the adapter before the delete request is sent, so
     * the row disappears immediately. indexOf relies on Comment equality, and a comment not found
     * in the list is still sent for deletion. A failed delete shows the error and reloads the
     * comments.
     */
    private void onCommentDeleteHelper(Comment comment, List<Comment> list, RecyclerView.Adapter adapter) {
        // delete item first
        int index = list.indexOf(comment);

        if (index != -1) {
            list.remove(index);
            adapter.notifyDataSetChanged();
        }

        // send delete request
        String url = UrlFactory.galleryDeleteCommentUrl(comment.getUuid());

        Requests.requestByDeleteAuth(url, null,
                BackgroundPageFragment.Empty.class,
                new Response.Listener<BackgroundPageFragment.Empty>() {
                    @Override
                    public void onResponse(BackgroundPageFragment.Empty response) {
                        if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                            return;

                        try {
                            // The total count drops only once the server confirms. With 4 comments
                            // it becomes 3, so setVisibilityCommentsViews hides the "view all"
                            // link (3 is not greater than 3). Any exception is swallowed.
                            m_comments.setTotalCount(m_comments.getTotalCount() - 1);
                            setVisibilityCommentsViews();
                        } catch (Exception e) { }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this))
                            return;

                        VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
                        handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                        handler.dispatchError(error);
                        // Reloading replaces the list, which puts back the row removed before the
                        // request.
                        loadComments();
                    }
                }
        );
    }

    /**
     * Updates the comment footer from the server's total count, which can be larger than the three
     * rows shown. Total 5: "view all" shows with 5 and the empty message hides; total 3: both
     * hidden; total 0: the empty message shows and the progress view hides.
     */
    private void setVisibilityCommentsViews() {
        TextView viewAllCommentsView = m_commentsContainer.findViewById(R.id.view_all_comments);
        TextView noCommentsView = m_commentsContainer.findViewById(R.id.no_comments);

        int count = m_comments.getTotalCount();

        TextViewUtils.setFormattedText(viewAllCommentsView, R.string.comment_view_all_comments, count);

        viewAllCommentsView.setVisibility(count > COMMENTS_SHOW_ALL_COUNT ? View.VISIBLE : View.GONE);

        if (count == 0) {
            noCommentsView.setVisibility(View.VISIBLE);
            m_commentsProgress.setVisibility(View.GONE);
        } else {
            noCommentsView.setVisibility(View.GONE);
        }

        // Once comment data has been applied, the content layout stops blocking focus for its
        // children, so views inside it such as the comment box can take focus.
        if (m_contentLayout.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            m_contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The back analytics event is sent when the fragment is destroyed, not when its view is;
        // exceptions are ignored.
        try {
            AnalyticsManager.getInstance().sendGallery(getActivity(), "Back_Detail_Gallery");
        } catch (Exception e) { }
    }

    /**
     * The follow listener is removed whatever the sign-in state is now. The keyboard is hidden so
     * it doesn't stay open after this view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, which is why the keyboard runnable in
        // onViewCreated checks m_scrollView for null.
        m_unbinder.unbind();

        FollowManager.getInstance().removeListener(this);

        m_keyboardChecker.unregisterListener();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share runs the share flow, home acts like the back key, and other items go to the
        // default handling.
        switch (id) {
            case R.id.action_share:
                share();
                return true;

            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The sign-in state is checked at each call, matching the registration done in onResume.
        if (!UserManager.getInstance().isLoggedOut()) {
            GalleryLikesManager.getInstance().removeSyncListener(m_likesListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!UserManager.getInstance().isLoggedOut()) {
            GalleryLikesManager.getInstance().addSyncListener(m_likesListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // The screen name sent to analytics is this class's simple name.
            String screen = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screen);
        } catch (Exception e) { }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // Views must be bound before initView, because every section builder writes to the bound
        // fields; the three loads come after so their callbacks find the views ready.
        m_unbinder = ButterKnife.bind(this, view);

        initView();
        loadLikeres();
        loadComments();
        loadRelatedGallery();

        // The follow listener is added only when signed in. onDestroyView removes it in any
        // case.
        if (!UserManager.getInstance().isLoggedOut()) {
            FollowManager.getInstance().addListener(this);
        }

        // scroll to the bottom when the keyboard appears
        m_keyboardChecker = new KeyboardChecker(getActivity(), getView()
                , new KeyboardChecker.OnKeyboardVisibleListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                // Only a keyboard that opens while this page is visible to the user triggers the
                // scroll.
                if (isVisible && m_scrollView != null && getUserVisibleHint()) {
                    // Posting defers the scroll until the pending layout pass, after the keyboard
                    // has resized the view. Scrolling by the view's full height moves toward the
                    // bottom, where the comment box is.
                    m_scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (m_scrollView != null) {
                                m_scrollView.smoothScrollBy(0, m_scrollView.getHeight());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends two analytics events, then hands this fragment, the type "gallery" and the gallery id
     * to ShareManager.
     */
    private void share() {
        try {
            AnalyticsManager.getInstance().sendShare(getContext(), "Share_Detail_Gallery");
            AnalyticsManager.getInstance().sendGallery(getContext(), "Share_Detail_Gallery");
        } catch (Exception e) { }

        ShareManager.getInstance().shareFromFragment(this, "gallery",
                m_gallery.getId(), "");
    }

    /**
     * Shows the delete and report menu for a comment. Delete is hidden unless the signed-in user
     * owns the gallery or wrote the comment; report is left as inflated.
     */
    private void showCommentMenu(View view, Comment comment) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.comment, popupMenu.getMenu());

        if (!UserManager.getInstance().isSameUser(m_gallery.getUser()) &&
                !UserManager.getInstance().isSameUser(comment.getUser())) {
            popupMenu.getMenu().findItem(R.id.comment_delete).setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new CommentPopupMenuItemClickListener(comment));
        popupMenu.show();
    }

    /**
     * Keeps the comment the popup was opened for, since the menu click only reports which item was
     * chosen.
     */
    private class CommentPopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private final Comment comment;

        public CommentPopupMenuItemClickListener(Comment comment) {
            this.comment = comment;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.comment_delete:
                    onClickCommentDelete(comment);
                    return true;
                case R.id.comment_report:
                    onClickCommentReport(comment);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Shows the create-collection dialog for this gallery's cover and id. After the user confirms,
     * a guide dialog is shown 300 ms later with a message built from the new collection's title,
     * read from the dialog fragment's KEY_TITLE argument.
     */
    private void showCreateCollectionDialog() {
        CollectionCreateDialogFragment.DialogCallback callback =
                new CollectionCreateDialogFragment.DialogCallback() {

                    @Override
                    public void onDismiss(Fragment collectionFragment) {
                        if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this)) {
                            return;
                        }
                    }

                    @Override
                    public void onClose(Fragment collectionFragment) {
                        if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this)) {
                            return;
                        }
                    }

                    @Override
                    public void onClickDone(final Fragment collectionFragment) {
                        if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this)) {
                            return;
                        }
                        AnalyticsManager.getInstance().sendGallery(getActivity(), "Confirm_Collection_Gallery");

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed runnable can run after the dialog or this fragment
                                // is gone, so a failure reading arguments or the activity is
                                // swallowed.
                                try {
                                    String title = collectionFragment.getArguments().getString("KEY_TITLE");
                                    String toast = String.format(getString(R.string.toast_create_collection_with_title), title);

                                    CollectionGuideDialogFragment.DialogCallback callback = new CollectionGuideDialogFragment.DialogCallback() {
                                        @Override
                                        public void onClickLink(Fragment _collectionFragment) {
                                            AnalyticsManager.getInstance().sendGallery(getContext(), "Profie_Collection_Gallery");
                                        }
                                    };

                                    CollectionGuideDialogFragment.showGuide(getActivity().getSupportFragmentManager(), toast,
                                            1, callback);
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                        }, 300);
                    }
                };

        CollectionCreateDialogFragment.showOnce(getActivity().getSupportFragmentManager(),
                m_gallery.getCoverUrl(), m_gallery.getId(), "gallery", callback);
    }

    /**
     * Shows the collection picker for this gallery. Choosing "add" opens the create dialog after a
     * 300 ms delay, and selecting a collection shows a toast with its title after the same delay.
     */
    private void showSelectCollectionDialog() {
        CollectionSelectDialogFragment.DialogCallback callback = new CollectionSelectDialogFragment.DialogCallback() {
            @Override
            public void onAdd(Fragment collectionFragment) {
                // This callback runs showCreateCollectionDialog without the
                // FragmentUtils.isInvalid check the other callbacks use, and any exception it
                // throws is swallowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showCreateCollectionDialog();
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }, 300);
            }

            @Override
            public void onCancel(Fragment collectionFragment) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this)) {
                    return;
                }
            }

            @Override
            public void onDismissed(Fragment collectionFragment) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this)) {
                    return;
                }
            }

            @Override
            public void onCollectionSelected(final Fragment collectionFragment) {
                if (FragmentUtils.isInvalid(GalleryPageAppendixFragment.this)) {
                    return;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String title = collectionFragment.getArguments().getString("KEY_TITLE");
                            String toast = String.format(getString(R.string.toast_select_collection_with_title), title);
                            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT,
                                    toast)
                                    .show();
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }, 300);
            }
        };
        CollectionSelectDialogFragment.showCollectionDialog(getActivity().getSupportFragmentManager(),
                m_gallery.getId(), "gallery", callback);
    }

}
