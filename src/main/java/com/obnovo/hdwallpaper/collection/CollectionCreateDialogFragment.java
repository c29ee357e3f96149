/*
 * Dialog that lets the user name a new collection for one object while showing its image, then
 * posts the title with the object type and id to the collection endpoint. showOnce creates it and
 * puts the ids, image URL and a parcelable DialogCallback into the arguments; onCreate reads them
 * back, and the bound views call onClickDone and onClose. On a successful post the title is
 * written into the arguments, the callback is told, two preference flags are set and the dialog
 * closes. A failure only shows an error toast. The callback also hears show, close and dismiss
 * events.
 */
package com.obnovo.hdwallpaper.collection;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.HashMap;

public class CollectionCreateDialogFragment extends DialogFragment {
    private String objectId;
    private String objectType;
    private String imageUrl;
    private CollectionCreateDialogFragment.DialogCallback callback;
    private Unbinder unbinder;
    ImageView m_imageView;
    EditText m_editTitle;
    private String title;
    /**
     * Set once the first tap on the title field has moved its prefilled text into the hint; later
     * taps leave the field alone.
     */
    private boolean titleCleared;

    public CollectionCreateDialogFragment() {
    }

    public void onClickDone() {
        // validateTitle also stores the typed text in this.title, which both the params and the
        // success handler read.
        if(validateTitle()) {
            HashMap<String, Object> params = ParamFactory.paramsForTitleObject(this.title, this.objectType, this.objectId);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity());
            builder.content(R.string.processing);
            builder.progress(true, 0);
            // The progress dialog can't be cancelled, so it stays up until one of the two Volley
            // listeners dismisses it.
            builder.cancelable(false);
            final MaterialDialog dialog = builder.show();
            Requests.requestByPostAuth(UrlFactory.collectionUrl(), params, Object.class, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    dialog.dismiss();
                    // Stores the submitted title under KEY_TITLE so the callback, which receives
                    // this fragment, can read it from getArguments().
                    CollectionCreateDialogFragment.this.getArguments().putString("KEY_TITLE", CollectionCreateDialogFragment.this.title);
                    if(CollectionCreateDialogFragment.this.callback != null) {
                        CollectionCreateDialogFragment.this.callback.onClickDone(CollectionCreateDialogFragment.this);
                    }

                    // The created flag is written only the first time, while the modified flag is
                    // set after every success.
                    if(!PreferencesManager.getInstance().isCollectionCreated(CollectionCreateDialogFragment.this.getContext())) {
                        PreferencesManager.getInstance().setCollectionCreated(CollectionCreateDialogFragment.this.getContext(), true);
                    }

                    PreferencesManager.getInstance().setCollectionModified(CollectionCreateDialogFragment.this.getContext(), true);
                    CollectionCreateDialogFragment.this.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    // The create dialog stays open after a failure, so the user can tap done
                    // again.
                    ToastUtils.makeError(CollectionCreateDialogFragment.this.getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx, new Object[0]).show();
                }
            });
        }

    }

    public void onClose() {
        if(this.callback != null) {
            this.callback.onClose(this);
        }

        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty arguments make the fragment dismiss itself, but the fields below are still read,
        // and each comes back null.
        if(this.getArguments().isEmpty()) {
            this.dismiss();
        }

        this.objectId = this.getArguments().getString("KEY_OBJECT_ID");
        this.objectType = this.getArguments().getString("KEY_OBJECT_TYPE");
        this.imageUrl = this.getArguments().getString("KEY_IMAGE_URL");
        // DialogCallback writes nothing to a parcel, so a callback rebuilt from a parcel is a
        // plain base instance with empty hooks.
        this.callback = this.getArguments().getParcelable("KEY_CALLBACK");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(this.getActivity(), this.getTheme()) {
            @Override
            public void onBackPressed() {
                CollectionCreateDialogFragment.this.dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_collection_create, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onViewCreated, so this relies on that having run for the current
        // view.
        this.unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every way out (back, close button, container tap, success), so when the close
        // button is used, callback.onDismiss follows callback.onClose.
        super.onDismiss(dialog);
        if(this.callback != null) {
            this.callback.onDismiss(this);
        }

    }

    @Override
    public int getTheme() {
        return R.style.BG_Theme_Dialog_Search;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.unbinder = ButterKnife.bind(this, view);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getDialog().getWindow().setStatusBarColor(1711276032);
        }

        // The image loads with a 300 ms cross-fade, and a thumbnail at 0.2 of full size shows
        // first; with no URL, the image view keeps whatever the layout gives it.
        if(!TextUtils.isEmpty(this.imageUrl)) {
            GlideRequest<Drawable> request = GlideApp.with(this).load(this.imageUrl).transition(DrawableTransitionOptions.withCrossFade(300));
            request.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            GlideRequest<Drawable> scaledRequest = request.thumbnail(0.2F);
            scaledRequest.dontTransform();
            scaledRequest.into(this.m_imageView);
        }

        // append leaves the cursor after the default name, and Listener moves that name into the
        // hint on the first tap.
        this.m_editTitle.append(this.getString(R.string.new_collection));
        this.m_editTitle.setOnClickListener(new Listener());
    }

    private boolean validateTitle() {
        boolean valid = false;

        try {
            this.title = this.m_editTitle.getText().toString();
            // Whitespace-only input counts as empty: the field is cleared and focused and a
            // warning is shown. Any exception while reading the text also yields false, with no
            // message.
            if(this.title.trim().length() == 0) {
                this.m_editTitle.setText("");
                this.m_editTitle.requestFocus();
                ToastUtils.makeWarning(this.getContext(), Toast.LENGTH_SHORT, R.string.gallery_edit_page_title_empty, new Object[0]).show();
                return false;
            }

            valid = true;
        } catch (Exception e) {
        }

        return valid;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }

    }

    public static DialogFragment showOnce(FragmentManager manager, String imageUrl, String objectId, String objectType, CollectionCreateDialogFragment.DialogCallback callback) {
        // The fixed tag makes repeat calls return the existing fragment without changing it or
        // calling onShow again.
        DialogFragment fragment = (DialogFragment)manager.findFragmentByTag("CollectionCreateDialogFragment");
        if(fragment == null) {
            fragment = new CollectionCreateDialogFragment();
            Bundle args = new Bundle();
            args.putString("KEY_OBJECT_ID", objectId);
            args.putString("KEY_OBJECT_TYPE", objectType);
            args.putString("KEY_IMAGE_URL", imageUrl);
            args.putParcelable("KEY_CALLBACK", callback);
            fragment.setArguments(args);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(fragment, "CollectionCreateDialogFragment");
            transaction.commitAllowingStateLoss();
            // onShow runs as soon as the commit is queued, before the fragment's own lifecycle
            // callbacks have run.
            if(callback != null) {
                callback.onShow(fragment);
            }
        }

        return fragment;
    }

    /**
     * Base callback with empty hooks, which subclasses override as needed; it carries no state
     * through parceling.
     */
    public static class DialogCallback implements Parcelable {
        public static final Creator<CollectionCreateDialogFragment.DialogCallback> CREATOR = new Creator<CollectionCreateDialogFragment.DialogCallback>() {
            @Override
            public CollectionCreateDialogFragment.DialogCallback createFromParcel(Parcel source) {
                return new CollectionCreateDialogFragment.DialogCallback(source);
            }

            @Override
            public CollectionCreateDialogFragment.DialogCallback[] newArray(int size) {
                return new CollectionCreateDialogFragment.DialogCallback[size];
            }
        };

        public DialogCallback() {
        }

        public DialogCallback(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public void onShow(Fragment fragment) {
        }

        public void onClickDone(Fragment fragment) {
        }

        public void onClose(Fragment fragment) {
        }

        public void onDismiss(Fragment fragment) {
        }
    }

    // On the first tap, moves the prefilled title into the hint and clears the input.
    class Listener implements View.OnClickListener {
        Listener() {
        }

        @Override
        public void onClick(View v) {
            if(!CollectionCreateDialogFragment.this.titleCleared) {
                String title = CollectionCreateDialogFragment.this.m_editTitle.getText().toString();
                CollectionCreateDialogFragment.this.m_editTitle.setText("");
                CollectionCreateDialogFragment.this.m_editTitle.setHint(title);
                CollectionCreateDialogFragment.this.titleCleared = true;
            }

        }
    }
}
