/*
 * Binds comment rows: the author's name and avatar, the posting time, and the comment text, where
 * @-mentions become colored clickable spans. Each row's itemView carries its Comment as a tag. The
 * holder wires its views by name to the adapter's public onClick* methods, which walk up the view
 * tree to that tag. They then call the abstract callbacks a subclass implements.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Comment;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.system.SpannableUtils;

public abstract class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {
    @CalledByReflection
    public void onClickMenu(View v) {
        // The menu view must be a direct child of itemView, since the Comment is read from its
        // parent's tag.
        View itemView = (View) v.getParent();
        Comment comment = (Comment) itemView.getTag();
        onMenuClick(v, comment);
    }

    @CalledByReflection
    public void onClickReply(View v) {
        // The reply view sits three levels below itemView, so changing the nesting in item_comment
        // breaks this cast chain or reads the wrong tag. The callback receives itemView, not the
        // tapped view.
        View itemView = (View) v.getParent().getParent().getParent();
        Comment comment = (Comment) itemView.getTag();
        onReplyClick(itemView, comment);
    }

    @CalledByReflection
    public void onClickTranslate(View v) {
        // This uses the same three-level walk up to itemView as onClickReply.
        View itemView = (View) v.getParent().getParent().getParent();
        Comment comment = (Comment) itemView.getTag();
        onTranslateClick(itemView, comment);
    }

    @CalledByReflection
    public void onClickUser(View v) {
        View parent = (View) v.getParent();
        Comment comment = (Comment) parent.getTag();
        // Name and avatar may sit one or two levels below the tagged view, so when the parent has
        // no tag the grandparent's tag is used.
        if (comment == null) {
            View grandParent = (View) parent.getParent();
            comment = (Comment) grandParent.getTag();
        }
        onUserClick(v, comment.getUser());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;
        public TextView name;
        public TextView description;
        public TextView postingTime;
        public TextView translate;
        public TextView reply;
        public View menu;

        public ViewHolder(View itemView, Object clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Each handler name must match a public method on clickListener that takes a View.
            ListenerUtils.setOnClickListener(name, clickListener, "onClickUser");
            ListenerUtils.setOnClickListener(profileImage, clickListener, "onClickUser");
            ListenerUtils.setOnClickListener(translate, clickListener, "onClickTranslate");
            ListenerUtils.setOnClickListener(reply, clickListener, "onClickReply");
            ListenerUtils.setOnClickListener(menu, clickListener, "onClickMenu");
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // getItem supplies the Comment, and the row is filled in bindComment, which subclasses may
        // override.
        Comment comment = getItem(position);
        bindComment(context, comment, holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(viewType, parent, false), this);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_comment;
    }

    protected void bindComment(Context context, Comment comment, ViewHolder viewHolder) {
        // The tag is set before the try block, so click handlers still find the Comment if a later
        // step throws.
        viewHolder.itemView.setTag(comment);

        // Any exception stops binding silently, and the fields not yet written keep what a
        // recycled row showed before.
        try {
            User user = comment.getUser();
            viewHolder.name.setText(user != null ? user.getUsername() : null);

            viewHolder.postingTime.setText(comment.getFormattedDate());

            // A flagged comment shows its note instead of its content, and the translate label
            // below then reads comment_original. The two choices must stay in step.
            String text = comment.isFlagged() ? comment.getNote() : comment.getContent();

            // The @ check looks at the content even when the note is what gets displayed.
            if (comment.getContent() == null || !comment.getContent().contains("@")) {
                viewHolder.description.setText(text);
            } else {
                SpannableUtils.applyUsernameSpans(viewHolder.description, text, "@", ContextCompat.getColor(context, R.color.user_id_color), 5, new SpannableUtils.Clickable() {
                    @Override
                    public void onUsernameClicked(String username) {
                        // The first character of the tapped name is dropped before onClickUsername
                        // receives it.
                        CommentsAdapter.this.onClickUsername(username.substring(1));
                    }
                });
            }
            if (comment.isFlagged()) {
                viewHolder.translate.setText(R.string.comment_original);
            } else {
                viewHolder.translate.setText(R.string.comment_translate);
            }
            Glide.with(context)
                    .load(user != null && user.getAvatar() != null ? user.getAvatar().getUrl() : null)
                    .into(viewHolder.profileImage);

        } catch (Exception ignored) {
        }
    }

    /**
     * This does nothing by default, and subclasses override it to react to mention taps.
     */
    protected void onClickUsername(String username) {
    }

    protected abstract void onUserClick(View view, User user);

    protected abstract void onMenuClick(View view, Comment comment);

    protected abstract void onReplyClick(View view, Comment comment);

    protected abstract void onTranslateClick(View view, Comment comment);

    protected abstract Comment getItem(int position);
}
