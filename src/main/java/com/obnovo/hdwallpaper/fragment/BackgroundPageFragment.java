/*
 * Shows one wallpaper with everything around it: a preview that can play a looping live screen
 * video, like, download, set-as-wallpaper, toss, collection and link buttons, the owner with a
 * follow button, likers, comments with posting, translation and deletion, and similar wallpapers.
 * A page starts from a Background argument or, lacking one, fetches it from a URL. Either way it
 * ends in showBackground, which fills the views and starts separate requests for likers, comments
 * and similar wallpapers. Downloads go through DownloadAction subclasses tagged with a mode, and
 * the finished file returns to onDownloadSuccess or onSuccess, which picks the matching action
 * again from the same wallpaper. Network callbacks check that the fragment is still valid before
 * touching views, and the video player is created on first play, paused in onPause and released in
 * onDestroyView.
 */
package com.obnovo.hdwallpaper.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayout;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.SimpleTextWatcher;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.KeyboardUtils;
import com.obnovo.commons.utils.TextViewUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.DownloadAction;
import com.obnovo.hdwallpaper.action.GifPreviewAction;
import com.obnovo.hdwallpaper.action.LicenseAction;
import com.obnovo.hdwallpaper.action.LikeAction;
import com.obnovo.hdwallpaper.action.LiveWatchPreviewAction;
import com.obnovo.hdwallpaper.action.Mp4PreviewAction;
import com.obnovo.hdwallpaper.action.PreviewAction;
import com.obnovo.hdwallpaper.action.SetAsContactAction;
import com.obnovo.hdwallpaper.action.SetAsLiveWatchWallpaperAction;
import com.obnovo.hdwallpaper.action.SetAsVideoWallpaperAction;
import com.obnovo.hdwallpaper.action.SetAsWallpaperAction;
import com.obnovo.hdwallpaper.action.UserReportAction;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.adapter.CommentsAdapter;
import com.obnovo.hdwallpaper.ads.AdCenter;
import com.obnovo.hdwallpaper.cartoon.CartoonActivity;
import com.obnovo.hdwallpaper.collection.CollectionCreateDialogFragment;
import com.obnovo.hdwallpaper.collection.CollectionSelectDialogFragment;
import com.obnovo.hdwallpaper.expression.ExpressionManager;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.model.CommentsModelData;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Backgrounds;
import com.obnovo.hdwallpaper.spirit.data.Collections;
import com.obnovo.hdwallpaper.spirit.data.Comment;
import com.obnovo.hdwallpaper.spirit.data.CommentExtData;
import com.obnovo.hdwallpaper.spirit.data.Comments;
import com.obnovo.hdwallpaper.spirit.data.Liker;
import com.obnovo.hdwallpaper.spirit.data.Likeres;
import com.obnovo.hdwallpaper.spirit.data.Link;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.Type;
import com.obnovo.hdwallpaper.spirit.data.TypeBackground;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.manager.FollowManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.spirit.system.AsyncStats;
import com.obnovo.hdwallpaper.system.FLManagerCompatUtils;
import com.obnovo.hdwallpaper.system.FloatingLikeActionHandler;
import com.obnovo.hdwallpaper.system.NestedScrollViewEx;
import com.obnovo.hdwallpaper.system.ShareManager;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.obnovo.hdwallpaper.toss.TossSendActivity;
import com.obnovo.hdwallpaper.user.UserInfoFragment;
import com.obnovo.hdwallpaper.user.UserLikerFragment;
import com.obnovo.hdwallpaper.view.SnowImageView;
import com.obnovo.hdwallpaper.watchfacewallpaper.LiveWatchDownloadDialogFragment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The page of one wallpaper: its preview (a live screen's video plays in place), like, download,
 * set as wallpaper, toss and add-to-collection actions, its owner, licence and links, likers,
 * comments and similar wallpapers. It is made from a Background or from the URL of one.
 */
public class BackgroundPageFragment extends BaseActionBarFragment
        implements DownloadDialogFragment.StatusCallback, LiveWatchDownloadDialogFragment.StatusCallback {

    /**
     * Loads more wallpapers into the list a pager of pages shows.
     */
    public interface Callback {
        void loadBackgrounds(Response.Listener<Backgrounds> listener, Response.ErrorListener errorListener);
    }

    /**
     * Response type for requests whose body is not read.
     */
    public static class Empty {
    }

    /**
     * Set once a wallpaper was deleted here, so that lists of posts load again.
     */
    public static boolean shouldReload;

    /**
     * Argument keys. The URL is only read when no Background parcel is present.
     */
    private static final String KEY_BACKGROUND = "KEY_BACKGROUND";
    private static final String KEY_URL = "KEY_URL";

    /**
     * The KEY_MODE of this page's downloads, which tells onDownloadSuccess what to do with the file.
     */
    private static final int MODE_DOWNLOAD = 0;
    private static final int MODE_PREVIEW = 1;
    private static final int MODE_SET_AS_WALLPAPER = 2;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to resume the
     * action that asked.
     */
    private static final int REQUEST_DOWNLOAD = 103;
    private static final int REQUEST_SET_AS_WALLPAPER = 101;

    /**
     * The page shows this many comments until "view all" is tapped.
     */
    private static final int MAX_COMMENT_COUNT = 3;
    /**
     * Also caps the number of liker avatars in showLikers.
     */
    private static final int MAX_SIMILAR_COUNT = 6;

    LinearLayout m_contentLayout;
    ViewGroup m_commentsContainer;
    View m_commentsProgress;
    NestedScrollViewEx m_scrollView;
    ViewGroup m_commentInputView;
    View m_pageProgressView;
    View m_previewProgressView;
    FrameLayout m_previewLayout;
    SnowImageView m_previewView;
    PlayerView m_previewVideoView;
    ShineButton m_floatingLike;
    ImageView m_btnVideo;
    FloatingActionButton m_wallpaperButton;
    Button m_follow;
    TextView m_likesCountView;
    TextView m_commentsCountView;
    RecyclerView m_commentsListView;
    ConstraintLayout m_layoutSimilar;
    GridLayout m_similarContainer;
    View m_similarProgress;
    RelativeLayout m_layoutLiker;
    View m_likerProgress;
    LinearLayoutCompat m_likerContainer;
    ShineButton m_likeButton;
    ImageButton m_collectionButton;
    ImageButton m_downloadButton;
    ImageButton m_tossButton;
    RelativeLayout m_userContainer;

    private Unbinder unbinder;
    private Background background;
    /**
     * Owned by this page alone and not shared with other pages; onDestroyView cancels it.
     */
    private CommentsModelData commentsData = new CommentsModelData();
    /**
     * Starts false and only onClickViewAllComments sets it, so once every comment is shown the
     * list stays expanded for this page.
     */
    private boolean showAllComments;
    /**
     * True from the moment a comment is sent until the server answers, so a second tap on send
     * only shows a "processing" toast.
     */
    private boolean commentPosting;
    /**
     * Null until the live screen is first played, and reset to null when the view is destroyed.
     */
    private SimpleExoPlayer player;

    /**
     * onCreate reads this parcel back, so the page can show at once without a request.
     */
    public static Fragment newInstance(Background background) {
        Fragment fragment = new BackgroundPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_BACKGROUND, background);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page then starts without a Background and fetches it in loadBackground.
     */
    public static Fragment newInstance(String url) {
        Fragment fragment = new BackgroundPageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A single tap opens the photo view; a second tap within 200 ms likes the wallpaper with the
     * floating heart instead.
     */
    private FloatingLikeActionHandler likeHandler = new FloatingLikeActionHandler(this) {
        @Override
        protected void onLikeAnimated(View button, TextView text, Background background, int index) {
            // Only likes when not liked yet, so a double tap on an already liked wallpaper never
            // unlikes it.
            if (!m_likeButton.isChecked()) {
                onClickLike();
            }
        }

        @Override
        protected void onDelayedLike(View view, Background background) {
            if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                return;
            }
            // The preview runs in MODE_PREVIEW, so the finished file is handed back to the preview
            // action in onDownloadSuccess or onSuccess.
            DownloadAction action = getPreviewAction();
            action.setMode(MODE_PREVIEW);
            action.execute(BackgroundPageFragment.this, background);
        }
    };

    private CommentsAdapter commentsAdapter = new CommentsAdapter() {
        @Override
        protected void onUserClick(View view, User user) {
            openProfile(user.getUsername());
        }

        @Override
        protected void onClickUsername(String username) {
            openProfile(username);
        }

        @Override
        protected void onMenuClick(View view, Comment comment) {
            showCommentMenu(view, comment);
        }

        @Override
        protected void onReplyClick(View view, Comment comment) {
            EditText input = m_commentInputView.findViewById(R.id.input_comment);
            // The reply prefix is "@" plus the username and a space, appended after any text
            // already typed.
            input.append("@" + comment.getUser().getUsername() + " ");
            input.requestFocus();
        }

        @Override
        protected void onTranslateClick(View view, Comment comment) {
            translateComment(view, comment);
        }

        @Override
        protected Comment getItem(int position) {
            // Positions index straight into the loaded comments, which the item count keeps within
            // range.
            return commentsData.getComments().get(position);
        }

        @Override
        public int getItemCount() {
            if (!commentsData.hasData()) {
                return 0;
            }
            int count = commentsData.getComments().size();
            // With 10 loaded comments, 3 rows show until "view all" is tapped, then all 10.
            return showAllComments ? count : Math.min(count, MAX_COMMENT_COUNT);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the page was made from a URL.
        background = getArguments().getParcelable(KEY_BACKGROUND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Nested scrolling is turned off so the comments list scrolls with the outer scroll view
        // instead of on its own.
        ViewCompat.setNestedScrollingEnabled(m_commentsListView, false);
        m_commentsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        m_commentsListView.setAdapter(commentsAdapter);

        // A background restored from the arguments is shown at once; otherwise it is fetched by
        // URL first.
        if (background != null) {
            showBackground();
        } else {
            loadBackground(getArguments().getString(KEY_URL));
        }
    }

    @Override
    protected boolean isOverlayActionBar() {
        return true;
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        // The toolbar overlays the preview and carries no title.
        getToolbar().setTitle(null);
    }

    /**
     * Until the wallpaper has arrived, only the progress shows, so nothing can be tapped.
     */
    private void loadBackground(String url) {
        m_pageProgressView.setVisibility(View.VISIBLE);
        m_scrollView.setVisibility(View.INVISIBLE);
        m_wallpaperButton.setVisibility(View.INVISIBLE);
        Response.Listener<Type> listener = new Response.Listener<Type>() {
            @Override
            public void onResponse(Type response) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                m_pageProgressView.setVisibility(View.GONE);
                // Any other Type leaves the progress hidden and the content invisible, so the page
                // stays blank.
                if (response instanceof TypeBackground) {
                    background = (Background) response;
                    // Storing the fetched wallpaper in the arguments lets a recreated fragment
                    // skip the request, since onCreate reads KEY_BACKGROUND.
                    getArguments().putParcelable(KEY_BACKGROUND, background);
                    showBackground();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                m_pageProgressView.setVisibility(View.GONE);
                showError(error);
            }
        };
        // Signed-out users fetch without credentials; signed-in users fetch with them, so
        // user-specific fields can differ.
        if (UserManager.getInstance().isLoggedOut()) {
            Requests.requestByGet(url, Type.class, listener, errorListener);
        } else {
            Requests.requestByGetAuth(url, Type.class, listener, errorListener);
        }
    }

    /**
     * Needs background set. It fills every static part first, then wires the buttons and starts
     * the three independent loads.
     */
    private void showBackground() {
        m_scrollView.setVisibility(View.VISIBLE);
        m_wallpaperButton.setVisibility(View.VISIBLE);
        // Reports a view each time this runs, including after a fetch by URL.
        AsyncStats.reportBackground(background);
        // Rebuilds the options menu so the delete item can reflect ownership now that the owner is
        // known.
        getActivity().supportInvalidateOptionsMenu();

        showPreview();
        showUser();
        showCounts();
        showLinks();

        m_likeButton.init(getActivity());
        // The starting like state comes from FLManagerCompatUtils, not from the server response.
        m_likeButton.setChecked(FLManagerCompatUtils.contains(background));
        m_likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLike();
            }
        });
        m_floatingLike.init(getActivity());
        m_downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download key keeps rapid repeated taps from starting more than one download.
                if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_DOWNLOAD)) {
                    download();
                }
            }
        });
        m_tossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TossSendActivity.class);
                // The extra key is the same literal as KEY_BACKGROUND.
                intent.putExtra("KEY_BACKGROUND", background);
                startActivity(intent);
            }
        });

        // Signed out, a clickable overlay covering the input leads to sign-in, and the comment
        // input is never wired.
        if (UserManager.getInstance().isLoggedOut()) {
            View guest = m_commentInputView.findViewById(R.id.guest_clickable);
            guest.setVisibility(View.VISIBLE);
            guest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AuthActivity.createSignInIntent(getActivity(), 20));
                }
            });
        } else {
            makeCommentInput();
        }

        // The three requests are independent and each one hides only its own progress view.
        loadLikers();
        loadComments();
        loadSimilars();
    }

    /**
     * False when there is no image or no image URL; otherwise true when the URL contains the GIF
     * extension anywhere in it.
     */
    private boolean isGif() {
        return background.getImage() != null && background.getImage().getUrl() != null
                && background.getImage().getUrl().contains(GifLiveWallpaperFileUtils.gifExtension);
    }

    private void showPreview() {
        // Without a preview no image is loaded, but the progress is still hidden below.
        if (background.getPreview() != null) {
            m_previewView.setRatio(background.getPreview().getAspectRatio());
            GlideApp.with(this).load(background.getPreview().getUrl()).into(m_previewView);
        }
        m_previewProgressView.setVisibility(View.GONE);
        // The play button only appears for wallpapers with a live screen.
        m_btnVideo.setVisibility(background.hasLiveScreen() ? View.VISIBLE : View.GONE);
        m_btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playLiveScreen();
            }
        });
    }

    /**
     * Plays the live screen's preview over the picture, looping, until the page goes away.
     */
    private void playLiveScreen() {
        // The player is built once per view, so later taps only resume it.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            // Repeat-one mode loops the single clip until the page pauses it or goes away.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            player.setMediaItem(MediaItem.fromUri(background.getLiveScreenPreviewUrl()));
            player.prepare();
            m_previewVideoView.setPlayer(player);
        }
        m_previewVideoView.setVisibility(View.VISIBLE);
        m_btnVideo.setVisibility(View.GONE);
        // The video view sits over the picture, and the play button hides while it plays.
        player.play();
    }

    private void showUser() {
        User user = background.getUser();
        // Without an owner the whole owner row is hidden and follow is never set up.
        if (user == null) {
            m_userContainer.setVisibility(View.GONE);
            return;
        }
        TextViewUtils.setChildText(m_userContainer, R.id.user_name, user.getName());
        TextViewUtils.setChildText(m_userContainer, R.id.user_username, user.getUsername());
        if (user.getAvatar() != null) {
            Glide.with(this).load(user.getAvatar().getUrl()).into((ImageView) m_userContainer.findViewById(R.id.user_avatar));
        }
        // On the viewer's own wallpaper the follow button is hidden.
        if (UserManager.getInstance().isSameUser(user)) {
            m_follow.setVisibility(View.GONE);
        } else {
            // The starting follow state comes from FollowManager's local knowledge.
            updateFollowButton(FollowManager.getInstance().isFollowingUser(user.getUsername()));
        }
    }

    private void updateFollowButton(boolean following) {
        m_follow.setSelected(following);
        // Selected state and label both follow the same flag.
        m_follow.setText(following ? R.string.userinfo_following : R.string.userinfo_follow);
    }

    private void showCounts() {
        m_likesCountView.setText(background.getLikesCountText());
        // The likes text comes preformatted from the Background, while the comments count is the
        // raw number.
        m_commentsCountView.setText(String.valueOf(background.getCommentsCount()));
    }

    /**
     * Only the links whose condition holds are shown. A comics link opens the cartoon reader,
     * any other its URI.
     */
    private void showLinks() {
        ViewGroup links = m_contentLayout.findViewById(R.id.links);
        // Cleared first so that showing the links again does not add duplicate buttons.
        links.removeAllViews();
        List<Link> list = background.getLinksList();
        // A wallpaper without a links list shows no links.
        if (list == null) {
            return;
        }
        for (final Link link : list) {
            // ExpressionManager decides each link's condition; links whose condition fails get no
            // button.
            if (!ExpressionManager.getInstance().evaluateCondition(link.getCondition())) {
                continue;
            }
            Button button = (Button) getLayoutInflater().inflate(R.layout.item_background_link, links, false);
            // The button title is preferred, and the plain title is used when it is empty.
            button.setText(TextUtils.isEmpty(link.getButtonTitle()) ? link.getTitle() : link.getButtonTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AsyncStats.reportBackgroundLink(background, link);
                    // Either comics type opens the in-app reader with the wallpaper's UUID, while
                    // any other type is handed to the system as a view intent on the link's URI.
                    if (Link.TYPE_COMICS_KEY.equals(link.getType()) || Link.TYPE_COMICS_IFRAME_KEY.equals(link.getType())) {
                        CartoonActivity.launch(getActivity(), link, background.getUuid());
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUri())));
                    }
                }
            });
            links.addView(button);
        }
    }

    private void loadLikers() {
        Requests.requestByGet(UrlFactory.likerBackgroundUrl(background.getUuid()), Likeres.class, new Response.Listener<Likeres>() {
            @Override
            public void onResponse(Likeres response) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                m_likerProgress.setVisibility(View.GONE);
                List<Liker> likers = response.getLikerlist();
                // The liker row only shows when at least one liker came back, and a failed request
                // hides it as well.
                m_layoutLiker.setVisibility(likers == null || likers.isEmpty() ? View.GONE : View.VISIBLE);
                if (likers != null) {
                    showLikers(likers);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                m_layoutLiker.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Up to six avatars; the sixth turns into "more" when there are more likers.
     */
    private void showLikers(List<Liker> likers) {
        m_likerContainer.removeAllViews();
        // With 10 likers, 6 avatars are shown; with 4, all 4 are shown.
        int count = Math.min(MAX_SIMILAR_COUNT, likers.size());
        for (int i = 0; i < count; i++) {
            final Liker liker = likers.get(i);
            View layout = getLayoutInflater().inflate(R.layout.item_page_liker, m_likerContainer, false);
            // The "more" overlay only goes on the last avatar shown, and only when some likers
            // were cut off; for example with 10 likers the sixth avatar shows "more" and opens the
            // full liker list.
            final boolean more = i == count - 1 && count < likers.size();
            layout.findViewById(R.id.more).setVisibility(more ? View.VISIBLE : View.GONE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (more) {
                        onClickLikeCount();
                    } else {
                        openProfile(liker.getUsername());
                    }
                }
            });
            Glide.with(this).load(liker.getAvatarUrl()).into((ImageView) layout.findViewById(R.id.profile_image));
            m_likerContainer.addView(layout);
        }
    }

    private Response.Listener<Comments> commentsListener = new Response.Listener<Comments>() {
        @Override
        public void onResponse(Comments response) {
            if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                return;
            }
            m_commentsProgress.setVisibility(View.GONE);
            // The server's total replaces the local count, so the header and "view all" label
            // match the server.
            background.setCommentsCount(response.getTotalCount());
            showCounts();
            // The adapter re-reads commentsData, which the request has already filled.
            commentsAdapter.notifyDataSetChanged();
            updateCommentViews();
        }
    };

    private Response.ErrorListener commentsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                return;
            }
            m_commentsProgress.setVisibility(View.GONE);
            showError(error);
        }
    };

    private void loadComments() {
        m_commentsProgress.setVisibility(View.VISIBLE);
        commentsData.loadComments(background.getCommentsUrl(), commentsListener, commentsErrorListener);
    }

    private void updateCommentViews() {
        TextView viewAll = m_commentsContainer.findViewById(R.id.view_all_comments);
        int count = background.getCommentsCount();
        TextViewUtils.setFormattedText(viewAll, R.string.comment_view_all_comments, count);
        // The link shows when comments are hidden by the cap or more pages remain on the server;
        // with 5 comments and the list collapsed it shows, and once expanded it hides unless more
        // pages are left.
        boolean hidden = !showAllComments && count > MAX_COMMENT_COUNT || commentsData.hasMore();
        viewAll.setVisibility(hidden ? View.VISIBLE : View.GONE);
        // "No comments" is shown only when the total count is zero.
        m_commentsContainer.findViewById(R.id.no_comments).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The send label lights up while there is text; one comment is posted at a time and the list
     * is loaded again once the server took it.
     */
    private void makeCommentInput() {
        final TextView sendView = m_commentInputView.findViewById(R.id.send);
        final EditText input = m_commentInputView.findViewById(R.id.input_comment);
        final View progressView = m_commentInputView.findViewById(R.id.comment_enter_progress);

        // Send starts greyed, and the watcher lights it only when the trimmed text is non-empty.
        sendView.setTextColor(getResources().getColor(R.color.date_text_color));
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendView.setTextColor(getResources().getColor(TextUtils.isEmpty(s.toString().trim())
                        ? R.color.date_text_color : R.color.color_accent));
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                // A post in flight is checked before the text, so a tap while posting always gives
                // the toast.
                if (commentPosting) {
                    ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.processing).show();
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    return;
                } else if (content.length() > 500) {
                    ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.comment_too_long).show();
                    return;
                }

                // The input is locked and send hidden behind a progress until the server answers,
                // which keeps the text fixed while it is posted.
                commentPosting = true;
                input.setEnabled(false);
                progressView.setVisibility(View.VISIBLE);
                sendView.setVisibility(View.INVISIBLE);

                Requests.requestByPostAuth(UrlFactory.commentPostUrl(), ParamFactory.paramsForContentUpdate(background.getUuid(), content),
                        Empty.class, new Response.Listener<Empty>() {
                            @Override
                            public void onResponse(Empty response) {
                                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                                    return;
                                }
                                commentPosting = false;
                                input.setEnabled(true);
                                // The text is only cleared on success.
                                input.setText("");
                                sendView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                                KeyboardUtils.hideKeyboard(getActivity());
                                // The whole list is loaded again so the new comment and the
                                // server's count show.
                                loadComments();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                                    return;
                                }
                                commentPosting = false;
                                // On failure the text stays in the input, so it can be sent again.
                                input.setEnabled(true);
                                sendView.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                                showError(error);
                            }
                        });
            }
        });
    }

    /**
     * Delete is offered to the comment's writer and the wallpaper's owner, report to everyone.
     */
    private void showCommentMenu(View view, final Comment comment) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.comment, popupMenu.getMenu());
        // Delete is hidden unless the viewer owns the wallpaper or wrote the comment.
        if (!UserManager.getInstance().isSameUser(background.getUser())
                && !UserManager.getInstance().isSameUser(comment.getUser())) {
            popupMenu.getMenu().findItem(R.id.comment_delete).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.comment_delete:
                        confirmDeleteComment(comment);
                        return true;
                    case R.id.comment_report:
                        // Comment reports preselect the "C" option, while wallpaper reports
                        // preselect "A".
                        report(UrlFactory.reportCommentUrl(), comment.getUuid(), "C", R.string.report_comment_success, R.string.report_comment_fail);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    private void confirmDeleteComment(final Comment comment) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.comment_menu_delete_title)
                .content(R.string.comment_menu_delete_content)
                .negativeText(R.string.cancel)
                .positiveText(R.string.comment_menu_delete_button)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteComment(comment);
                    }
                })
                .show();
    }

    /**
     * The row goes at once; the counts follow once the server confirms.
     */
    private void deleteComment(Comment comment) {
        // A comment no longer in the list, at index -1, removes no row, but the delete request is
        // still sent.
        int index = commentsData.getComments().indexOf(comment);
        if (index != -1) {
            commentsData.getComments().remove(index);
            commentsAdapter.notifyItemRemoved(index);
        }
        Requests.requestByDeleteAuth(UrlFactory.commentDeleteUrl(comment.getUuid()), null, Empty.class, new Response.Listener<Empty>() {
            @Override
            public void onResponse(Empty response) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                // The count drops by one only once the server confirms, for example from 7 to 6.
                background.setCommentsCount(background.getCommentsCount() - 1);
                showCounts();
                updateCommentViews();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                showError(error);
                // On failure the comments are loaded again, which brings back the row already
                // removed.
                loadComments();
            }
        });
    }

    /**
     * Switches a comment between its text and its translation into the device's language; a
     * translation is fetched once and kept in the comment's note.
     */
    private void translateComment(View view, final Comment comment) {
        // Rapid taps on translate are ignored through the shared default tap key.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY)) {
            return;
        }
        if (UserManager.getInstance().isLoggedOut()) {
            startActivity(AuthActivity.createSignInIntent(getActivity(), 16));
            return;
        }
        final TextView translateView = view.findViewById(R.id.translate);
        final TextView descriptionView = view.findViewById(R.id.description);

        // Three states: showing the translation switches back to the text; a kept translation is
        // shown without a request; otherwise the translation is fetched.
        if (comment.isFlagged()) {
            comment.setFlagged(false);
            translateView.setText(R.string.comment_translate);
            descriptionView.setText(comment.getContent());
        } else if (!TextUtils.isEmpty(comment.getNote())) {
            comment.setFlagged(true);
            translateView.setText(R.string.comment_original);
            descriptionView.setText(comment.getNote());
        } else {
            // This label shows while the translation is loading.
            translateView.setText(R.string.comment_translation);
            // The target language is the device locale's language code, for example "de" on a
            // German device.
            Requests.requestByPutGuest(UrlFactory.commentTranslateUrl(),
                    ParamFactory.paramsForComment(Locale.getDefault().getLanguage(), comment.getContent(), comment.getUuid()),
                    CommentExtData.class, new Response.Listener<CommentExtData>() {
                        @Override
                        public void onResponse(CommentExtData response) {
                            if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                                return;
                            }
                            String translation = response.getData().getComment();
                            // The translation is kept in the note so switching back and forth
                            // needs no further request.
                            comment.setNote(translation);
                            comment.setFlagged(true);
                            translateView.setText(R.string.comment_original);
                            descriptionView.setText(translation);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                                return;
                            }
                            // On failure the label returns to "translate" and the comment stays
                            // untranslated.
                            translateView.setText(R.string.comment_translate);
                            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.comment_translate_fail).show();
                        }
                    });
        }
    }

    private void loadSimilars() {
        Requests.requestByGet(UrlFactory.similarBackgroundsUrl(background.getUuid()), Backgrounds.class, new Response.Listener<Backgrounds>() {
            @Override
            public void onResponse(Backgrounds response) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                m_similarProgress.setVisibility(View.GONE);
                List<Background> similars = response.getBackgroundsList();
                // The similar section only shows when at least one wallpaper came back, and a
                // failed request hides it as well.
                m_layoutSimilar.setVisibility(similars == null || similars.isEmpty() ? View.GONE : View.VISIBLE);
                if (similars != null) {
                    showSimilars(similars);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                m_layoutSimilar.setVisibility(View.GONE);
            }
        });
    }

    private void showSimilars(List<Background> similars) {
        m_similarContainer.removeAllViews();
        // Each thumbnail is a square of the screen width divided by the grid's columns, for
        // example 1080 px over 3 columns gives 360 px.
        int size = getResources().getDisplayMetrics().widthPixels / m_similarContainer.getColumnCount();
        for (int i = 0; i < Math.min(MAX_SIMILAR_COUNT, similars.size()); i++) {
            final Background similar = similars.get(i);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A similar wallpaper opens as a new page pushed on the current tab's stack.
                    AbsMainActivity.getTabStack(BackgroundPageFragment.this).pushFragment(newInstance(similar));
                }
            });
            m_similarContainer.addView(image, params);
            // Without a thumbnail the tile stays empty but can still be tapped.
            if (similar.getThumbnail() != null) {
                Glide.with(this).load(similar.getThumbnail().getUrl()).into(image);
            }
        }
    }

    void onClickPreview() {
        // likeHandler tells a single tap from a double tap and calls back into onDelayedLike or
        // onLikeAnimated.
        likeHandler.handleClick(m_previewView, m_floatingLike, m_likeButton, m_likesCountView, background, 0);
    }

    /**
     * Signed out, the like is kept on the device; signed in, it goes to the server.
     */
    private void onClickLike() {
        // The button state is read before and after LikeAction, and the count only changes when
        // the action actually flipped it.
        boolean liked = m_likeButton.isChecked();
        new LikeAction().setLikeButton(m_likeButton).execute(this, background);
        if (m_likeButton.isChecked() != liked) {
            // Unliking 10 likes gives 9, and liking 10 gives 11.
            background.setLikesCount(background.getLikesCount() + (liked ? -1 : 1));
            showCounts();
        }
    }

    void onClickSetAsWallpaper() {
        // Ignored while the wallpaper is still loading by URL or when taps come too fast.
        if (background == null || !PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_SET_AS_WALLPAPER)) {
            return;
        }
        // When permission is being asked for, setAsWallpaper runs later from
        // onRequestPermissionsResult.
        if (requestStoragePermission(REQUEST_SET_AS_WALLPAPER)) {
            return;
        }
        setAsWallpaper();
    }

    private void setAsWallpaper() {
        DownloadAction action = getSetAsWallpaperAction();
        action.setMode(MODE_SET_AS_WALLPAPER);
        action.execute(this, background);
    }

    /**
     * The checks go in order: a live watch wallpaper wins over a live screen, and anything else is
     * a still image. onDownloadSuccess calls this again, so the same wallpaper always maps to the
     * same action.
     */
    private DownloadAction getSetAsWallpaperAction() {
        if (background.isLiveWallpaper()) {
            return new SetAsLiveWatchWallpaperAction();
        } else if (background.hasLiveScreen()) {
            return new SetAsVideoWallpaperAction();
        }
        return new SetAsWallpaperAction();
    }

    /**
     * The same order as for setting, with GIFs and still images split at the end.
     */
    private DownloadAction getPreviewAction() {
        if (background.isLiveWallpaper()) {
            return new LiveWatchPreviewAction();
        } else if (background.hasLiveScreen()) {
            return new Mp4PreviewAction();
        }
        return isGif() ? new GifPreviewAction() : new PreviewAction();
    }

    private void download() {
        if (requestStoragePermission(REQUEST_DOWNLOAD)) {
            return;
        }
        DownloadAction action = new DownloadAction();
        action.setMode(MODE_DOWNLOAD);
        action.execute(this, background);
    }

    /**
     * True when the storage permission is being asked for; the action then goes on in
     * onRequestPermissionsResult.
     */
    private boolean requestStoragePermission(int requestCode) {
        // Below Android M the permission is granted at install and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled; that and a denial both drop the action.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == REQUEST_DOWNLOAD) {
            download();
        } else if (requestCode == REQUEST_SET_AS_WALLPAPER) {
            setAsWallpaper();
        }
    }

    /**
     * A finished download is handed to the action that asked for it; a saved wallpaper also
     * counts toward the interstitial.
     */
    @Override
    public void onDownloadSuccess(DownloadDialogFragment dialogFragment, String url, File outputFile, Bundle args) {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }
        // The mode was set on the action before it ran, so the file goes to the same kind of
        // action that started it; an unknown mode does nothing.
        switch (args.getInt("KEY_MODE")) {
            case MODE_DOWNLOAD:
                // Only a plain download counts toward the interstitial.
                new DownloadAction().notifyDownloaded(this, background, outputFile);
                showAdsIfNeeded();
                break;
            case MODE_PREVIEW:
                getPreviewAction().notifyDownloaded(this, background, outputFile);
                break;
            case MODE_SET_AS_WALLPAPER:
                getSetAsWallpaperAction().notifyDownloaded(this, background, outputFile);
                break;
        }
    }

    @Override
    public void onDownloadCancel(DownloadDialogFragment dialogFragment, String url, File outputFile, Bundle args) {
    }

    /**
     * A live watch's files arrived: its review (preview) or its editor opens.
     */
    @Override
    public void onSuccess(LiveWatchDownloadDialogFragment dialog, File watchFaceFile, File backgroundFile, Bundle extras) {
        if (!FragmentUtils.isInvalid(this)) {
            // Any mode other than preview goes to the set-as-wallpaper action, and only the watch
            // face file is passed on.
            DownloadAction action = extras.getInt("KEY_MODE") == MODE_PREVIEW ? getPreviewAction() : getSetAsWallpaperAction();
            action.notifyDownloaded(this, background, watchFaceFile);
        }
    }

    @Override
    public void onCancelled(LiveWatchDownloadDialogFragment dialog, File watchFaceFile, File backgroundFile, Bundle extras) {
    }

    /**
     * Counts downloads toward an interstitial, as the feed does.
     */
    private void showAdsIfNeeded() {
        // Ads only run inside AbsMainActivity.
        if (!(getActivity() instanceof AbsMainActivity)) {
            return;
        }
        PreferencesManager preferences = PreferencesManager.getInstance();
        // The stored chance plus one, for example a stored 3 gives 4.
        int count = preferences.getInterstitialAdChance(getActivity()) + 1;
        final AbsMainActivity activity = (AbsMainActivity) getActivity();
        // When an ad is due the chance resets to 0, and the activity's ad state is refreshed once
        // the ad closes.
        if (AdCenter.shouldShowAd(activity)) {
            preferences.setInterstitialAdChance(activity, 0);
            activity.showInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    activity.updateAdCenter();
                }
            });
        } else if (AdCenter.shouldShowFirstAd(activity)) {
            // The first ad only shows to signed-in users, followed by the ad-free offer, but the
            // counter moves on either way.
            if (!UserManager.getInstance().isLoggedOut()) {
                activity.showInterstitial(this, new Runnable() {
                    @Override
                    public void run() {
                        activity.updateAdCenter();
                        PurchaseAdFreeDialogFragment.showDialog(activity.getSupportFragmentManager(), "Fullscreenad_Detail");
                    }
                });
            }
            // This branch stores two more than before, for example 3 becomes 5.
            preferences.setInterstitialAdChance(activity, count + 1);
        } else {
            preferences.setInterstitialAdChance(activity, count);
        }
    }

    void onClickFollow() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_FOLLOW)) {
            return;
        }
        if (UserManager.getInstance().isLoggedOut()) {
            startActivity(AuthActivity.createSignInIntent(getActivity(), 51));
            return;
        }
        // The label shows "..." until the follow callback reports the new state.
        m_follow.setText("...");
        FollowManager.getInstance().toggleFollow(SimpleUser.fromUser(background.getUser()), new FollowManager.OnFollowCallback() {
            @Override
            public void onIsFollowing(SimpleUser user, boolean isFollowing) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                updateFollowButton(isFollowing);
            }
        });
    }

    void onClickLikeCount() {
        AbsMainActivity.getTabStack(this).pushFragment(UserLikerFragment.newInstance(background));
    }

    /**
     * Scrolls down to the comments and puts the cursor in the input.
     */
    void onClickCommentsCount() {
        m_scrollView.smoothScrollTo(0, m_commentsContainer.getTop());
        m_commentInputView.findViewById(R.id.input_comment).requestFocus();
    }

    /**
     * Signed out, it asks to sign in first. With no collections, or when they can't be read, a new
     * one is made; otherwise one is picked.
     */
    void onClickCollection() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_COLLECTION)) {
            return;
        }
        if (UserManager.getInstance().isLoggedOut()) {
            startActivity(AuthActivity.createSignInIntent(getActivity(), 35));
            return;
        }
        Requests.requestByGetAuth(UrlFactory.collectionUrl(), Collections.class, new Response.Listener<Collections>() {
            @Override
            public void onResponse(Collections response) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                // An empty or missing list leads to creating a collection instead of picking one.
                if (response.getCollectionList() == null || response.getCollectionList().isEmpty()) {
                    showCreateCollectionDialog();
                } else {
                    showSelectCollectionDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    return;
                }
                // A failed read is treated like having no collections.
                showCreateCollectionDialog();
            }
        });
    }

    private void showCreateCollectionDialog() {
        CollectionCreateDialogFragment.showOnce(getActivity().getSupportFragmentManager(),
                background.getPreview().getUrl(), background.getUuid(), "image", new CollectionCreateDialogFragment.DialogCallback() {
                    @Override
                    public void onClickDone(Fragment fragment) {
                        showCollectionToast(R.string.toast_create_collection_with_title, fragment);
                    }
                });
    }

    private void showSelectCollectionDialog() {
        CollectionSelectDialogFragment.showCollectionDialog(getActivity().getSupportFragmentManager(),
                background.getUuid(), "image", new CollectionSelectDialogFragment.DialogCallback() {
                    @Override
                    public void onAdd(Fragment fragment) {
                        // Asking for a new collection from the picker opens the create dialog 300
                        // ms later, and only if this page is still valid then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                                    showCreateCollectionDialog();
                                }
                            }
                        }, 300);
                    }

                    @Override
                    public void onCollectionSelected(Fragment fragment) {
                        showCollectionToast(R.string.toast_select_collection_with_title, fragment);
                    }
                });
    }

    private void showCollectionToast(int format, Fragment fragment) {
        if (FragmentUtils.isInvalid(this)) {
            return;
        }
        // The collection title is read from the dialog fragment's arguments under "KEY_TITLE".
        String title = fragment.getArguments().getString("KEY_TITLE");
        ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, String.format(getString(format), title)).show();
    }

    void onClickUser() {
        openProfile(background.getUser().getUsername());
    }

    private void openProfile(String username) {
        AbsMainActivity.getTabStack(this).pushFragment(UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(username)));
    }

    void onClickLicense() {
        new LicenseAction().execute(this, background);
    }

    void onClickAdFree() {
        if (UserManager.getInstance().isLoggedOut()) {
            startActivity(AuthActivity.createSignInIntent(getActivity(), 16));
            return;
        }
        PurchaseAdFreeDialogFragment.showDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * Shows every loaded comment and loads the pages not loaded yet.
     */
    void onClickViewAllComments() {
        // Every loaded comment shows at once, and further pages arrive through commentsListener,
        // which refreshes the list and labels again.
        showAllComments = true;
        commentsAdapter.notifyDataSetChanged();
        if (commentsData.hasMore()) {
            commentsData.loadNextPage(commentsListener, commentsErrorListener);
        }
        updateCommentViews();
    }

    void onClickViewAllSimilars() {
        AbsMainActivity.getTabStack(this).pushFragment(BackgroundsFragment.newInstance(UrlFactory.similarBackgroundsUrl(background.getUuid())));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_background_page, menu);
        // Delete only shows for the wallpaper's owner, and stays hidden while the wallpaper is
        // still loading.
        menu.findItem(R.id.action_delete).setVisible(background != null && UserManager.getInstance().isSameUser(background.getUser()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the wallpaper is known, no item here acts.
        if (background == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.action_share:
                ShareManager.getInstance().shareFromFragment(this, "background", background.getUuid(), "");
                return true;
            case R.id.action_set_as_contact:
                new SetAsContactAction().execute(this, background);
                return true;
            case R.id.action_report:
                // Reporting a wallpaper needs a signed-in user.
                if (UserManager.getInstance().isLoggedOut()) {
                    startActivity(AuthActivity.createSignInIntent(getActivity(), 16));
                } else {
                    report(UrlFactory.reportImageUrl(), background.getUuid(), "A", R.string.report_image_success, R.string.report_image_fail);
                }
                return true;
            case R.id.action_delete:
                deleteBackground();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void report(String url, String uuid, String defaultTag, final int success, final int fail) {
        // The insertion order of the map is the order the report options appear in: adult, spam,
        // censure, other.
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(getString(R.string.report_type_adult), "A");
        options.put(getString(R.string.report_type_spam), "S");
        options.put(getString(R.string.report_type_censure), "C");
        options.put(getString(R.string.report_type_etc), "E");
        new UserReportAction.Builder(getContext())
                .setUrl(url)
                .setUuid(uuid)
                .setOptions(options)
                .setDefaultTag(defaultTag)
                .setResultListener(new UserReportAction.OnResultListener() {
                    @Override
                    public void onResult(Boolean result) {
                        if (!FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                            // The result picks between the success and failure message passed in
                            // by the caller.
                            Toast.makeText(getContext(), result ? success : fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * The owner's own wallpaper goes from the server; the lists of posts then load again.
     */
    private void deleteBackground() {
        Requests.requestByDeleteAuth(UrlFactory.deleteUrl(background.getUuid()), null, Empty.class, new Response.Listener<Empty>() {
            @Override
            public void onResponse(Empty response) {
                // The reload flag is set even when this page is already gone.
                shouldReload = true;
                if (!FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    // Back closes this page once the wallpaper is deleted.
                    getActivity().onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!FragmentUtils.isInvalid(BackgroundPageFragment.this)) {
                    showError(error);
                }
            }
        });
    }

    private void showError(VolleyError error) {
        VolleyErrorHandler handler = new VolleyErrorHandler(getActivity());
        // Errors are shown as toasts through VolleyErrorHandler.
        handler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
        handler.dispatchError(error);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // The player is paused but kept, so coming back can resume it.
            player.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The like handler is detached and pending comment requests are cancelled before the
        // player is released and the views are unbound.
        likeHandler.detach();
        commentsData.cancel();
        if (player != null) {
            player.release();
            player = null;
        }
        unbinder.unbind();
    }
}
