/*
 * Shows a guide dialog with a message and one link, reached through showGuide, which returns any
 * fragment already added under the tag and otherwise creates one, packs content, link type and
 * callback into its arguments, adds it and fires onShow. onCreate reads those arguments back into
 * fields. onViewCreated binds views through the generated _ViewBinding class, which routes clicks
 * to onClickLink and onClickOutSide, then fills in the text. Every way of closing (link, outside
 * tap, back key) ends in dismiss, which leads to onDismiss and the callback's onDismiss hook.
 */
package com.obnovo.hdwallpaper.collection;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;

public class CollectionGuideDialogFragment extends DialogFragment {

    /**
     * These three view fields are assigned by CollectionGuideDialogFragment_ViewBinding in
     * onViewCreated and set back to null when the binding is unbound in onDestroyView.
     */
    TextView m_linkView;
    TextView m_contentView;
    View m_containerView;

    private Unbinder unbinder;

    /**
     * Both values are copied from the arguments in onCreate; linkType 2 selects the explore action
     * and any other value selects the collection link.
     */
    private String content;
    private int linkType;

    /**
     * Read from the arguments in onCreate; every use checks for null first.
     */
    private DialogCallback callback;

    /**
     * Base callback whose hooks do nothing, so a caller overrides only the ones it needs; it is
     * Parcelable so it can be stored in the argument Bundle.
     */
    public static class DialogCallback implements Parcelable {
        public DialogCallback() {
        }

        public DialogCallback(Parcel in) {
        }

        public void onShow(Fragment fragment) {
        }

        public void onDismiss(Fragment fragment) {
        }

        public void onClickLink(Fragment fragment) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Nothing is written, and createFromParcel builds a plain DialogCallback, so an instance
         * rebuilt from a parcel has only the empty hooks.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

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
    }

    /**
     * If a fragment with this tag already exists, it is returned as is, and the new content, link
     * type and callback are ignored and onShow is not called.
     */
    public static DialogFragment showGuide(FragmentManager fragmentManager, String content, int linkType, DialogCallback callback) {
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("CollectionGuideDialogFragment");
        if(dialog == null) {
            dialog = new CollectionGuideDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putString("KEY_CONTENT", content);
            bundle.putInt("KEY_LINK_TYPE", linkType);
            bundle.putParcelable("KEY_CALLBACK", callback);

            dialog.setArguments(bundle);

            // Uses this class's own show, which commits without failing after state save; the
            // commit is not run at once, so onShow fires before the dialog's views exist.
            dialog.show(fragmentManager, "CollectionGuideDialogFragment");
            if(callback != null) {
                callback.onShow(dialog);
            }
        }
        return dialog;
    }

    /**
     * The order is navigate, then notify, then dismiss; dismissing then triggers onDismiss, so a
     * callback always sees onClickLink before onDismiss.
     */
    public void onClickLink() {
        if(linkType != 2) {
            Uri uri = new Uri.Builder().scheme("bgh").authority("tab").appendQueryParameter("name", "profile").appendQueryParameter("mode", "collection").build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
        } else {
            ((AbsMainActivity)getActivity()).onClickExplore(null);
        }
        if(callback != null) {
            callback.onClickLink(this);
        }
        dismiss();
    }

    public void onClickOutSide() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects arguments set by showGuide; getArguments returning null would throw here.
        if(getArguments().isEmpty()) {
            dismiss();
        }

        content = getArguments().getString("KEY_CONTENT");
        // getInt gives 0 when the key is absent, so a missing link type acts like the collection
        // link.
        linkType = getArguments().getInt("KEY_LINK_TYPE");

        callback = getArguments().getParcelable("KEY_CALLBACK");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog's theme comes from the getTheme override below.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back is routed through the fragment's dismiss, so the fragment is removed from
                // its manager and onDismiss runs as in the other close paths.
                CollectionGuideDialogFragment.this.dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_guide, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in onViewCreated, so this relies on the view having been created
        // and bound.
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every close path, which makes callback.onDismiss the single place to react to
        // the dialog going away.
        super.onDismiss(dialog);
        if(callback != null) {
            callback.onDismiss(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding must come first, because it fills m_contentView and m_linkView, which are
        // used just below.
        this.unbinder = ButterKnife.bind(this, view);

        // setStatusBarColor only exists from Lollipop, so older devices keep the theme's status
        // bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setStatusBarColor(0x66000000);
        }

        m_contentView.setText(content);
        if(linkType == 2) {
            m_linkView.setText(R.string.move_to_finding_contents);
        } else {
            m_linkView.setText(R.string.move_to_my_collection);
        }
    }

    /**
     * Replaces DialogFragment.show, using commitAllowingStateLoss so showing after the activity
     * saved its state does not throw; an IllegalStateException from the manager is ignored, and
     * then nothing is shown.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {}
    }

    public int getTheme() {
        return R.style.BG_Theme_Dialog_Search;
    }
}
