/*
 * Shows the comment thread of one gallery item: a paged list, a box for posting a comment, and
 * per-comment reply, translate, delete and report actions. newInstance puts the gallery in the
 * arguments, and onCreate reads it back. The comment list lives in a CommentsModelData fetched
 * from the shared CommentsModel in onCreate; onStop removes that data from the model and onDestroy
 * cancels its requests. onViewCreated binds the views, builds a merged adapter (the comments, then
 * a trailing progress row), and either loads the first page or redraws from data already held.
 * Every network callback returns early once FragmentUtils.isInvalid reports the fragment unusable.
 * Screen state is then redrawn through showProgress, which sets each visibility from isEmpty and
 * hasMore.
 */
package com.obnovo.hdwallpaper.gallery;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.SimpleTextWatcher;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.KeyboardUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.UserReportAction;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.adapter.CommentsAdapter;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.model.CommentsModel;
import com.obnovo.hdwallpaper.model.CommentsModelData;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Comment;
import com.obnovo.hdwallpaper.spirit.data.CommentExtData;
import com.obnovo.hdwallpaper.spirit.data.Comments;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.SpannableUtils;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;
import com.obnovo.hdwallpaper.user.UserInfoFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class GalleryCommentsFragment extends Fragment {

    private static final Interpolator overshootInterpolator = new OvershootInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Read from the arguments in onCreate and left null when there are none; loadComments,
     * postComment and showCommentMenu all dereference it.
     */
    private Gallery gallery;

    /**
     * These five view fields are filled by the ButterKnife binding in onViewCreated and set back
     * to null when onDestroyView unbinds.
     */
    RecyclerView m_listView;
    ViewGroup m_commentInputView;
    FrameLayout m_commentInfo;
    ProgressWheel m_progress;
    LinearLayout m_empty;

    private GridLayoutManager layoutManager;
    private MergeRecyclerAdapter mergeAdapter;
    /**
     * Rows are read straight from commentsModelData's list. getItemCount returns 0 whenever
     * isEmpty is true, so getItem is never reached while the model or its list is null. Every row
     * reports the same layout id as its view type, and each click hook forwards to the matching
     * fragment method.
     */
    private CommentsAdapter commentsAdapter = new CommentsAdapter() {
        @Override
        protected void onClickUsername(String username) { openUserProfile(username); }

        @Override
        protected void onUserClick(View root, User user) { onClickUsername(user.getUsername()); }

        @Override
        protected void onReplyClick(View root, Comment comment) { onClickCommentReply(comment); }

        @Override
        protected void onTranslateClick(View root, Comment comment) { onClickCommentTranslate(root, comment); }

        @Override
        protected void onMenuClick(View root, Comment comment) { showCommentMenu(root, comment); }

        @Override protected Comment getItem(int position) { return commentsModelData.getComments().get(position); }

        @Override public int getItemViewType(int position) { return R.layout.item_gallery_page_appendix_comment; }

        @Override public int getItemCount() { return isEmpty() ? 0 : commentsModelData.getComments().size(); }
    };

    private Unbinder unbinder;
    /**
     * Held in CommentsModel rather than only in this fragment, so it can outlive a destroyed view;
     * onViewCreated checks hasData to decide whether to fetch again.
     */
    private CommentsModelData commentsModelData;
    /**
     * True from a valid send tap until postComment's response or error arrives; while set, a
     * further tap only shows the processing toast.
     */
    private boolean commentPosting;

    /**
     * Feeds PageScrollAdapter the model's hasMore and pending-request state and the layout
     * manager's last visible position; when it asks for more, loadNextComments runs.
     */
    final PageScrollAdapter pageScrollListener = new PageScrollAdapter() {
        @Override
        protected boolean hasNext() {
            return commentsModelData.hasMore();
        }

        @Override
        protected boolean isLoading() {
            return commentsModelData.isRequestPending();
        }

        @Override
        protected void onLoadNext() {
            loadNextComments();
        }

        @Override
        protected int findLastVisibleItemPosition() {
            return layoutManager.findLastVisibleItemPosition();
        }
    };
    /**
     * Looks the toolbar up in the activity, so the host layout must contain R.id.toolbar; the
     * title is cleared and the bar is made transparent with a white back icon.
     */
    private void initToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
    }
    /**
     * True for a null model, a null list or an empty list; both the adapter count and showProgress
     * depend on it.
     */
    private boolean isEmpty() {
        return commentsModelData == null
                || commentsModelData.getComments() == null
                || commentsModelData.getComments().isEmpty();
    }

    /**
     * Fetches the first page for the gallery id. It is used for the initial load, after a
     * successful post, and after a failed delete. showProgress(true) shows the centre spinner only
     * while nothing is loaded yet, so a reload over existing rows keeps the list on screen.
     */
    private void loadComments() {
        showProgress(true);

        commentsModelData.loadComments(UrlFactory.galleryCommentsUrl(gallery.getId()),
                new Response.Listener<Comments>() {
                    @Override
                    public void onResponse(Comments comments) {
                        // The response can arrive after the fragment is gone; by then
                        // onDestroyView has nulled the bound views that showProgress touches.
                        if (FragmentUtils.isInvalid(GalleryCommentsFragment.this))
                            return;
                        showProgress(false);
                        // Redraws the whole merged list, including the trailing progress row,
                        // rather than individual rows.
                        mergeAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (FragmentUtils.isInvalid(GalleryCommentsFragment.this))
                            return;
                        showProgress(false);
                        VolleyErrorHandler volleyErrorHandler = new VolleyErrorHandler(getActivity());
                        volleyErrorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                        volleyErrorHandler.dispatchError(error);
                    }
                }
        );
    }
    /**
     * Input setup for signed-in users. The send label is grey while the trimmed text is blank and
     * accent-coloured once something is typed. A tap validates the text and hands off to
     * postComment.
     */
    private void makeCommentsInputLayout() {
        final TextView send = m_commentInputView.findViewById(R.id.send);
        final EditText inputComment = m_commentInputView.findViewById(R.id.input_comment);
        final View enterProgress = m_commentInputView.findViewById(R.id.comment_enter_progress);

        if (TextUtils.isEmpty(inputComment.getText()))
            send.setTextColor(getResources().getColor(R.color.date_text_color));

        inputComment.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trimmed = s.toString().trim();
                // before == 0 means characters were inserted without replacing any. Typing "a"
                // into an empty box gives trimmed "a" and turns the label accent; deleting it
                // gives "" and turns it grey. A replacing edit that leaves non-blank text keeps
                // the current colour.
                if (before == 0 && !TextUtils.isEmpty(trimmed)) {
                    send.setTextColor(getResources().getColor(R.color.color_accent));
                }
                if (TextUtils.isEmpty(trimmed)) {
                    send.setTextColor(getResources().getColor(R.color.date_text_color));
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputComment.getText().toString().trim();
                // Checked before the blank test, so a tap during a post always answers with the
                // processing toast.
                if (commentPosting) {
                    ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.processing).show();
                    return;
                }
                if (TextUtils.isEmpty(content))
                    return;

                // The limit applies to the trimmed text: 500 characters are posted, while 501 only
                // show the too-long toast and leave the box as it is.
                if (content.length() > 500) {
                    ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.comment_too_long).show();
                } else {
                    // The flag and the disabled box hold until a postComment callback restores
                    // them. The text is left in place because postComment reads and trims it again
                    // itself.
                    commentPosting = true;
                    inputComment.setEnabled(false);
                    enterProgress.setVisibility(View.VISIBLE);
                    send.setVisibility(View.INVISIBLE);
                    postComment();
                }
            }
        });
    }
    /**
     * Guests get a clickable overlay instead of a working input; tapping it starts the sign-in
     * activity.
     */
    private void makeCommentsInputLayoutForGuest() {
        final View enterComment = m_commentInputView.findViewById(R.id.guest_clickable);
        enterComment.setVisibility(View.VISIBLE);
        enterComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 20));
            }
        });
    }

    /**
     * Stores the gallery under "KEY_GALLERY", the key onCreate reads, and applies
     * BaseModel.attachNewKey to the fragment before returning it.
     */
    public static Fragment newInstance(Gallery gallery) {
        Fragment fragment = new GalleryCommentsFragment();

        Bundle args = new Bundle();
        args.putParcelable("KEY_GALLERY", gallery);
        fragment.setArguments(args);

        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    /**
     * Deletion runs only from the dialog's positive button; cancel just dismisses, because
     * autoDismiss is on.
     */
    private void onClickCommentDelete(final Comment comment) {
        MaterialDialog.SingleButtonCallback onPositiveListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                onCommentDelete(comment);
            }
        };
        new MaterialDialog.Builder(getContext())
                .title(R.string.comment_menu_delete_title)
                .content(R.string.comment_menu_delete_content)
                .autoDismiss(true).negativeText(R.string.cancel)
                .positiveText(R.string.comment_menu_delete_button)
                .onPositive(onPositiveListener)
                .show();
    }
    /**
     * Appends at the end of whatever is already typed, with no space inserted before it: "hi" plus
     * a reply to alice gives "hi@alice ".
     */
    private void onClickCommentReply(final Comment comment) {
        String reply = "@" + comment.getUser().getUsername() + " ";
        EditText input = m_commentInputView.findViewById(R.id.input_comment);
        input.append(reply);
        input.requestFocus();
    }
    /**
     * Signed-out users are sent to sign-in instead. The map pairs each shown label with the code
     * that is sent.
     */
    private void onClickCommentReport(Comment comment) {
        if (UserManager.getInstance().isLoggedOut()) {
            startActivity(AuthActivity.createSignInIntent(getContext(), 32));
            return;
        }

        // A LinkedHashMap keeps insertion order, so iterating it yields adult, spam, censure and
        // other in that order; the default tag "C" is the censure entry's code.
        HashMap<String, String> optionMap = new LinkedHashMap<>();
        optionMap.put(getString(R.string.report_type_adult), "A");
        optionMap.put(getString(R.string.report_type_spam), "S");
        optionMap.put(getString(R.string.report_type_censure), "C");
        optionMap.put(getString(R.string.report_type_etc), "E");

        UserReportAction.OnResultListener resultListener = new UserReportAction.OnResultListener() {
            @Override
            public void onResult(Boolean success) {
                if (FragmentUtils.isInvalid(GalleryCommentsFragment.this))
                    return;

                String message = success ? getString(R.string.report_comment_success)
                        : getString(R.string.report_comment_fail);
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        };

        new UserReportAction.Builder(getContext())
                .setUrl(UrlFactory.reportGalleryCommentUrl())
                .setUuid(comment.getUuid())
                .setOptions(optionMap)
                .setDefaultTag("C")
                .setResultListener(resultListener)
                .show();
    }
    /**
     * Toggles a row between the original text and its translation, keeping the state on the
     * Comment itself: flagged means the translation is on screen, and note holds a translation
     * already fetched. The double-tap guard runs before the sign-in check.
     */
    private synchronized void onClickCommentTranslate(View v, final Comment comment) {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY))
            return;

        final String content = comment.getContent();
        final String lang = Locale.getDefault().getLanguage();

        final TextView translateView = v.findViewById(R.id.translate);
        final TextView descriptionView = v.findViewById(R.id.description);

        if (UserManager.getInstance().isLoggedOut()) {
            getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 35));
            return;
        }

        // The translation is showing, so the original is restored and the flag cleared.
        if (comment.isFlagged()) {
            final String original = comment.getContent();
            translateView.setText(R.string.comment_translate);
            comment.setFlagged(false);
            // Text without '@' is set plainly; otherwise usernames become coloured clickable
            // spans. The click drops the first character, so "@alice" opens the profile of
            // "alice".
            if(!original.contains("@")){
                descriptionView.setText(original);
            }else{
                SpannableUtils.applyUsernameSpans(
                        descriptionView, original, "@",
                        ContextCompat.getColor(getContext(),
                                R.color.user_id_color),
                        5,
                        new SpannableUtils.Clickable() {
                            @Override
                            public void onUsernameClicked(String username) {
                                openUserProfile(username.substring(1));
                            }
                        });
            }
            return;
        }

        // A note from an earlier request is shown and flagged again without another network call.
        String note = comment.getNote();
        if (!TextUtils.isEmpty(note)) {
            translateView.setText(R.string.comment_original);
            descriptionView.setText(note);
            comment.setFlagged(true);
            return;
        }

        // This label is shown while the request is pending; both failure paths reset it to the
        // translate label.
        translateView.setText(R.string.comment_translation);

        Requests.requestByPutGuest(UrlFactory.commentTranslateUrl(),
                ParamFactory.paramsForComment(lang, content, comment.getUuid()),
                CommentExtData.class,
                new Response.Listener<CommentExtData>() {
                    @Override
                    public void onResponse(CommentExtData response) {
                        if (FragmentUtils.isInvalid(GalleryCommentsFragment.this)) {
                            return;
                        }
                        // Any exception while reading the response, such as a null getData(), is
                        // handled like a failed request: the label is reset and the failure toast
                        // shown.
                        try {
                            String translation = response.getData().getComment();
                            descriptionView.setText(translation);
                            comment.setFlagged(true);
                            // Saving the note lets later toggles go through the cached-note branch
                            // above.
                            comment.setNote(translation);

                            translateView.setText(R.string.comment_original);
                        } catch (Exception e) {
                            translateView.setText(R.string.comment_translate);
                            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.comment_translate_fail).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (FragmentUtils.isInvalid(GalleryCommentsFragment.this)) {
                            return;
                        }
                        translateView.setText(R.string.comment_translate);
                        ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.comment_translate_fail).show();
                    }
                });

    }

    /**
     * After the local removal, an empty list gets showProgress(false), so the list is hidden and
     * the empty views are shown.
     */
    private void onCommentDelete(final Comment comment) {
        onCommentDeleteHelper(comment, commentsModelData.getComments(), commentsAdapter);
        if(isEmpty()) {
            showProgress(false);
        }
    }

    /**
     * Pushes the profile onto the current tab's fragment stack in AbsMainActivity. Used for
     * adapter username taps and for the @-spans in restored text.
     */
    public void openUserProfile(String username) {
        Fragment userInfoFragment = UserInfoFragment.newInstance(UrlFactory.usersInfoUrl(username));
        AbsMainActivity.getTabStack(this).pushFragment(userInfoFragment);
    }

    /**
     * Report is always offered. Delete is hidden unless the current user owns the gallery or wrote
     * the comment. Unknown item ids return false.
     */
    private void showCommentMenu(View v, final Comment comment) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.comment, popupMenu.getMenu());

        if(!UserManager.getInstance().isSameUser(gallery.getUser())
                && !UserManager.getInstance().isSameUser(comment.getUser())) {
            popupMenu.getMenu().findItem(R.id.comment_delete).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.comment_delete:
                        onClickCommentDelete(comment);
                        return true;
                    case R.id.comment_report:
                        onClickCommentReport(comment);
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }
    /**
     * Central visibility switch. A true argument hides the empty view and shows the centre spinner
     * only when nothing is loaded. A false argument hides the spinner and shows the empty view if
     * the list is empty. Example: the first load returns no comments and hasMore is false, so the
     * list and footer hide, m_empty and m_commentInfo show, and the input is focused with the
     * keyboard forced open.
     */
    private void showProgress(boolean visible) {
        if(visible) {
            m_empty.setVisibility(View.GONE);
            m_progress.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            m_progress.setVisibility(View.GONE);
            m_empty.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
            // An empty thread invites the first comment by enabling and focusing the input and
            // forcing the soft keyboard up.
            if (m_commentInputView != null && isEmpty()) {
                EditText inputComment = m_commentInputView.findViewById(R.id.input_comment);
                inputComment.setEnabled(true);
                inputComment.requestFocus();
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                        inputComment, InputMethodManager.SHOW_FORCED);
            }
        }

        m_listView.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
        m_commentInfo.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);

        // The progress row added in onViewCreated is looked up through the merged adapter; it
        // shows only while more pages remain.
        mergeAdapter.findViewById(R.id.progress).setVisibility(commentsModelData.hasMore() ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds the comment by equality. If it is not in the list, no row is removed, but the delete
     * request is still sent. A failed delete shows the error and reloads the list.
     */
    public void onCommentDeleteHelper(Comment commentToRemove, List<Comment> comments, RecyclerView.Adapter adapter) {
        int pos = comments.indexOf(commentToRemove);
        if (pos != -1) {
            comments.remove(pos);
            adapter.notifyItemRemoved(pos);
        }
        // The success listener is null and the response type is the empty Empty class, so the row
        // removed above is the only success handling.
        Requests.requestByDeleteAuth(UrlFactory.galleryDeleteCommentUrl(commentToRemove.getUuid()),
                null, Empty.class, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (FragmentUtils.isInvalid(GalleryCommentsFragment.this))
                            return;
                        VolleyErrorHandler volleyErrorHandler = new VolleyErrorHandler(getActivity());
                        volleyErrorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                        volleyErrorHandler.dispatchError(error);
                        // Reloading replaces the optimistic removal with the server's list, so a
                        // comment that was not deleted reappears.
                        loadComments();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gallery = getArguments().getParcelable("KEY_GALLERY");
        }

        // The data is fetched through the shared CommentsModel using this fragment; onStop hands
        // it back with removeFragmentData.
        commentsModelData = CommentsModel.getInstance().getOrCreateData(this, new BaseModel.DataCreator<CommentsModelData>() {
            @Override
            public CommentsModelData newInstance() {
                return new CommentsModelData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_gallery_comments, container, false);
    }

    /**
     * Cancels the model's outstanding requests; the field still points at the data even after
     * onStop removed it from CommentsModel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentsModelData != null) {
            commentsModelData.cancel();
        }
    }


    @Override
    public void onDestroyView() {
        // After unbind the view fields are null, which is why callbacks check
        // FragmentUtils.isInvalid. The keyboard is hidden because showProgress may have forced it
        // open.
        super.onDestroyView();
        unbinder.unbind();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics errors are swallowed so they can never break onStart.
        try {
            String screenName = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screenName);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CommentsModel.getInstance().removeFragmentData(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before anything below touches the m_ view fields; the returned Unbinder is used
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // The keyboard starts hidden, and ADJUST_RESIZE shrinks the window when it opens so the
        // input stays visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initToolbar();

        // A single vertical column with reverseLayout true puts position 0 at the bottom and
        // stacks later rows upward. The trailing progress row therefore sits at the top, and the
        // last visible position is the topmost row.
        layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, true);

        // Comments come first and the progress row last; showProgress finds that row by
        // R.id.progress.
        mergeAdapter = new MergeRecyclerAdapter();
        mergeAdapter.addAdapter(commentsAdapter);
        mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider_for_black));

        m_listView.setAdapter(mergeAdapter);
        m_listView.setLayoutManager(layoutManager);
        m_listView.addOnScrollListener(pageScrollListener);
        m_listView.addItemDecoration(divider);

        if (!UserManager.getInstance().isLoggedOut()) {
            makeCommentsInputLayout();
        } else {
            makeCommentsInputLayoutForGuest();
        }

        // Data kept from an earlier view is redrawn without a request; otherwise the first page is
        // fetched.
        if (!commentsModelData.hasData()) {
            loadComments();
        } else {
            showProgress(false);
        }

    }

    /**
     * Re-reads and trims the text the send handler checked. Success clears the box, restores the
     * controls and reloads the first page so the new comment appears. An error keeps the text,
     * restores the controls with the accent colour (the box is not blank), and reports the error.
     */
    private void postComment() {
        final TextView send = m_commentInputView.findViewById(R.id.send);
        final EditText inputComment = m_commentInputView.findViewById(R.id.input_comment);
        final View enterProgress = m_commentInputView.findViewById(R.id.comment_enter_progress);
        String content = inputComment.getText().toString().trim();

        Requests.requestByPostAuth(UrlFactory.galleryPostCommentUrl(),
                ParamFactory.paramsForContentUpdate(gallery.getId(), content),
                Object.class, new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        if (FragmentUtils.isInvalid(GalleryCommentsFragment.this)) {
                            return;
                        }
                        commentPosting = false;
                        inputComment.setEnabled(true);
                        inputComment.setText("");

                        send.setVisibility(View.VISIBLE);
                        send.setTextColor(getResources().getColor(R.color.date_text_color));
                        enterProgress.setVisibility(View.GONE);

                        loadComments();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (FragmentUtils.isInvalid(GalleryCommentsFragment.this)) {
                            return;
                        }

                        commentPosting = false;
                        inputComment.setEnabled(true);

                        send.setVisibility(View.VISIBLE);
                        send.setTextColor(getResources().getColor(R.color.color_accent));
                        enterProgress.setVisibility(View.GONE);

                        VolleyErrorHandler volleyErrorHandler = new VolleyErrorHandler(getActivity());
                        volleyErrorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                        volleyErrorHandler.dispatchError(error);
                    }
                });
    }
    /**
     * Loads the page after those already held. showProgress(true) keeps the list visible because
     * rows already exist. A failure is only reported.
     */
    private void loadNextComments() {
        showProgress(true);

        commentsModelData.loadNextPage(new Response.Listener<Comments>() {
            @Override
            public void onResponse(Comments comments) {
                if (FragmentUtils.isInvalid(GalleryCommentsFragment.this))
                    return;
                showProgress(false);
                mergeAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (FragmentUtils.isInvalid(GalleryCommentsFragment.this))
                    return;

                VolleyErrorHandler volleyErrorHandler = new VolleyErrorHandler(getActivity());
                volleyErrorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                volleyErrorHandler.dispatchError(error);
            }
        });
    }

    /**
     * Response type for the delete request, which needs no fields.
     */
    public static class Empty {
    }
}
