/*
 * Shows a dialog that renames a collection. showEditDialog packs the collection's id, image URL,
 * title and a callback into the fragment arguments, and onCreate copies them into fields.
 * onViewCreated binds the views, loads the image and pre-fills the title. Tapping done validates
 * the text and sends it with an authenticated PUT behind a modal progress dialog; on success the
 * new title is written back into the arguments before the callback hears onTitleSaved. The
 * DialogCallback also receives onShown, onCancel and onDismissed, and onDismissed comes from
 * onDismiss, so it follows a save or a cancel as well.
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
import com.obnovo.hdwallpaper.Application;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Collection;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.HashMap;

public class CollectionEditDialogFragment extends DialogFragment {

    /**
     * Assigned by the generated view binding in onViewCreated and set back to null by unbind in
     * onDestroyView.
     */
    ImageView m_imageView;
    EditText m_editTitle;

    /**
     * Starts as the title from the arguments; validateTitle overwrites it with the edited text,
     * which is the value sent and saved.
     */
    private String title;
    private String objectId;
    private String imageUrl;
    private DialogCallback callback;
    private Unbinder unbinder;
    /**
     * Set by the first tap on the title field and never reset, so the hint swap happens at most
     * once per fragment instance.
     */
    private boolean titleEditStarted;

    /**
     * Invalid input returns before any request is made; the progress dialog cannot be cancelled,
     * so the user waits for the response or error.
     */
    public void onClickDone() {
        if (!validateTitle())
            return;
        HashMap<String, Object> params = ParamFactory.paramsForTitle(title);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(R.string.processing);
        builder.progress(true, 0);
        builder.cancelable(false);
        final MaterialDialog dialog = builder.show();
        // Sends the validated title as the request parameters to the collection's item URL; the
        // response body is not inspected, and any non-error reply counts as success.
        Requests.requestByPutAuth(
                UrlFactory.collectionItemsIdUrl(objectId),
                params,
                Object.class,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        dialog.dismiss();
                        // Storing the saved title in the arguments lets the callback read the new
                        // title from the fragment, and onCreate would reload it if the fragment
                        // were recreated.
                        getArguments().putString(KEY_TITLE, title);
                        if (callback != null)
                            callback.onTitleSaved(CollectionEditDialogFragment.this);
                        dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // On failure only the progress dialog closes, so the edit dialog stays
                        // open with the typed title for another attempt.
                        ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                    }
                });
    }

    /**
     * Reached from both the close button and the surrounding container through the view binding;
     * onCancel is reported first, and onDismissed follows from the dismiss.
     */
    public void onClose() {
        if (callback != null)
            callback.onCancel(this);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().isEmpty()) {
            dismiss();
        }
        title = getArguments().getString(KEY_TITLE);
        objectId = getArguments().getString(KEY_OBJECT_ID);
        imageUrl = getArguments().getString(KEY_IMAGE_URL);
        // Inside one process the bundle holds the object passed to showEditDialog; writeToParcel
        // stores nothing, so a callback rebuilt from a parcel through CREATOR is a plain
        // DialogCallback whose methods do nothing.
        callback = getArguments().getParcelable(KEY_CALLBACK);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press dismisses directly instead of going through onClose, so onCancel is not
        // reported but onDismissed still is.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                CollectionEditDialogFragment.this.dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_edit, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null)
            callback.onDismissed(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Window.setStatusBarColor exists from Lollipop on; the status bar is tinted
        // semi-transparent black behind the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setStatusBarColor(0x66000000);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // The image fades in over 300 ms, and a thumbnail at 20% of the full size is shown
            // while the full image loads; with no URL the image view is left as is.
            GlideRequest<Drawable> glideRequest = GlideApp
                    .with(this)
                    .load(imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(300));
            glideRequest.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            GlideRequest<Drawable> thumbnailRequest = glideRequest.thumbnail(0.2f);
            thumbnailRequest.dontTransform();
            thumbnailRequest.into(m_imageView);
        }
        // Appending rather than setting text leaves the cursor after the pre-filled title.
        m_editTitle.append(title);
        // The first tap moves the current title into the hint and clears the field
        m_editTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!titleEditStarted) {
                    // This local shadows the title field; the field changes only when
                    // validateTitle runs.
                    String title = m_editTitle.getText().toString();
                    m_editTitle.setText("");
                    m_editTitle.setHint(title);
                    titleEditStarted = true;
                }
            }
        });
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state; an
     * IllegalStateException is caught, and the dialog is then not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public int getTheme() {
        return R.style.BG_Theme_Dialog_Search;
    }

    /**
     * Copies the field text, untrimmed, into title; text that trims to empty (for example "   ")
     * clears the field, refocuses it, shows a warning and returns false. Any exception also
     * returns false without a message.
     */
    private boolean validateTitle() {
        try {
            title = m_editTitle.getText().toString();
            if (title.trim().length() == 0) {
                m_editTitle.setText("");
                m_editTitle.requestFocus();
                ToastUtils.makeWarning(
                        getContext(),
                        Toast.LENGTH_SHORT,
                        R.string.gallery_edit_page_title_empty).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for a null collection. If a fragment with TAG is already attached, it is
     * returned unchanged, without new arguments and without onShown. A default collection gets the
     * localized default title instead of its stored one. onShown runs right after show, whose
     * transaction is committed asynchronously, so the dialog may not be on screen yet.
     */
    public static DialogFragment showEditDialog(
            FragmentManager fm,
            Collection collection,
            DialogCallback callback) {
        if (collection == null)
            return null;
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new CollectionEditDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_OBJECT_ID, collection.getId());
            bundle.putString(KEY_IMAGE_URL, collection.getImageUrl());
            bundle.putParcelable(KEY_CALLBACK, callback);
            if (collection.getDefault()) {
                bundle.putString(
                        KEY_TITLE,
                        Application.getAppContext().getString(R.string.default_collection_title));
            } else {
                bundle.putString(KEY_TITLE, collection.getTitle());
            }
            fragment.setArguments(bundle);
            fragment.show(fm, TAG);
            if (callback != null)
                callback.onShown(fragment);
        }
        return fragment;
    }

    /**
     * Concrete base with empty handlers, so callers override only the events they need; being
     * Parcelable lets it travel inside the arguments bundle.
     */
    public static class DialogCallback implements Parcelable {

        public static final Creator<DialogCallback> CREATOR = new Creator<DialogCallback>() {
            @Override
            public DialogCallback createFromParcel(Parcel in) {
                return new DialogCallback(in);
            }

            @Override
            public DialogCallback[] newArray(int size) {
                return new DialogCallback[size];
            }
        };

        public DialogCallback(Parcel in) {
        }

        public DialogCallback() {
        }

        public void onShown(Fragment fragment) {
        }

        public void onTitleSaved(Fragment fragment) {
        }

        public void onDismissed(Fragment fragment) {
        }

        public void onCancel(Fragment fragment) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    /**
     * Used both to add the fragment and to look it up in showEditDialog, which is what keeps a
     * second dialog from opening while one is attached.
     */
    private static final String TAG = "CollectionEditDialogFragment";

    /**
     * Argument keys written by showEditDialog and read back in onCreate; KEY_TITLE is also
     * rewritten after a successful save.
     */
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_OBJECT_ID = "KEY_OBJECT_ID";
    private static final String KEY_IMAGE_URL = "KEY_IMAGE_URL";
    private static final String KEY_CALLBACK = "KEY_CALLBACK";
}
