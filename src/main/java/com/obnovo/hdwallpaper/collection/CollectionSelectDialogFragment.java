/*
 * Reads the object and callback from the arguments in onCreate and puts a local add tile at the
 * head of the list. onViewCreated then shows a three-column grid and fetches the user's
 * collections, which are added after that tile. Tapping the add tile or close calls the matching
 * callback hook and dismisses the dialog. Tapping a collection posts the object to it; on success
 * the dialog records the title and a modified flag, calls onCollectionSelected and dismisses.
 * Every dismissal then ends in onDismissed.
 */
package com.obnovo.hdwallpaper.collection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Collection;
import com.obnovo.hdwallpaper.spirit.data.Collections;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the user's collections to put an object (an "image" or a "gallery") into, with an
 * add tile first for a new collection. Its arguments carry the object id, object type and a
 * Parcelable callback; the chosen collection's title is left in them as KEY_TITLE.
 */
public class CollectionSelectDialogFragment extends DialogFragment {

    private String objectId;
    private String objectType;
    /**
     * May be null; every call on it is guarded.
     */
    private DialogCallback callback;
    /**
     * The adapter reads this list directly. The add tile goes in first, in onCreate, and loaded
     * collections are added after it.
     */
    private List<Collection> collections = new ArrayList<>();

    private CollectionAdapter adapter = new CollectionAdapter() {
        @Override
        protected void onClickCollection(View view, Collection collection) {
            // The add tile is told apart only by its ID_ADD id. It sends no request; it only hands
            // off to onAdd and closes the dialog.
            if (ID_ADD.equals(collection.getId())) {
                if (callback != null) {
                    callback.onAdd(CollectionSelectDialogFragment.this);
                }
                dismissAllowingStateLoss();
            } else {
                addToCollection(collection);
            }
        }

        @Override
        protected Collection getItem(int position) {
            return collections.get(position);
        }

        @Override
        public int getItemCount() {
            return collections.size();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objectId = getArguments().getString("KEY_OBJECT_ID");
        objectType = getArguments().getString("KEY_OBJECT_TYPE");
        // When the arguments are rebuilt from saved state, CREATOR returns a plain DialogCallback
        // whose hooks do nothing, because writeToParcel writes nothing.
        callback = getArguments().getParcelable("KEY_CALLBACK");

        // This placeholder carries only ID_ADD and a title and is never sent to the server.
        Collection add = new Collection();
        add.setId(CollectionAdapter.ID_ADD);
        add.setTitle(getString(R.string.dialog_add_collection_title));
        collections.add(add);
    }

    @Override
    public int getTheme() {
        return R.style.BG_Theme_Dialog_Search;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list.setAdapter(adapter);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel(CollectionSelectDialogFragment.this);
                }
                dismissAllowingStateLoss();
            }
        });
        // Loading starts only after the adapter is attached, so the response can notify it.
        loadCollections();
    }

    private void loadCollections() {
        Requests.requestByGetAuth(UrlFactory.collectionUrl(), Collections.class, new Response.Listener<Collections>() {
            @Override
            public void onResponse(Collections response) {
                // A late response for a dialog that is already gone is dropped. A null list leaves
                // only the add tile.
                if (FragmentUtils.isInvalid(CollectionSelectDialogFragment.this) || response.getCollectionList() == null) {
                    return;
                }
                // A reply with two collections gives three tiles, with the add tile still at
                // position 0.
                collections.addAll(response.getCollectionList());
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!FragmentUtils.isInvalid(CollectionSelectDialogFragment.this)) {
                    ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                }
            }
        });
    }

    /**
     * The object goes into the collection; the dialog stays open when the server refuses.
     */
    private void addToCollection(final Collection collection) {
        // Posts the collection id, object type and object id to the same URL the list was fetched
        // from.
        Requests.requestByPostAuth(UrlFactory.collectionUrl(), ParamFactory.paramsForCollectionObject(collection.getId(), objectType, objectId),
                Object.class, new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        if (FragmentUtils.isInvalid(CollectionSelectDialogFragment.this)) {
                            return;
                        }
                        // The title is written before the callback runs, so onCollectionSelected
                        // can read KEY_TITLE from this fragment's arguments.
                        getArguments().putString("KEY_TITLE", collection.getTitle());
                        PreferencesManager.getInstance().setCollectionModified(getContext(), true);
                        if (callback != null) {
                            callback.onCollectionSelected(CollectionSelectDialogFragment.this);
                        }
                        // The response may arrive after state is saved, and allowing state loss
                        // keeps dismiss from throwing then.
                        dismissAllowingStateLoss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a toast is shown; the user can tap another tile.
                        if (!FragmentUtils.isInvalid(CollectionSelectDialogFragment.this)) {
                            ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
                        }
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every way out, including back or an outside touch. So onDismissed comes
        // after onAdd, onCancel or onCollectionSelected. A back press reaches only onDismissed,
        // since callback.onCancel is called only from the close view.
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismissed(this);
        }
    }

    /**
     * Adds a dialog only when none is attached yet; otherwise the attached one is returned.
     */
    public static DialogFragment showCollectionDialog(FragmentManager manager, String objectId, String objectType, DialogCallback callback) {
        // The fixed tag finds a dialog already added, so repeated taps give one dialog. That
        // dialog keeps its own arguments, and the ones passed now are ignored.
        DialogFragment fragment = (DialogFragment) manager.findFragmentByTag("CollectionSelectDialogFragment");
        if (fragment == null) {
            fragment = new CollectionSelectDialogFragment();
            Bundle args = new Bundle();
            args.putString("KEY_OBJECT_ID", objectId);
            args.putString("KEY_OBJECT_TYPE", objectType);
            args.putParcelable("KEY_CALLBACK", callback);
            fragment.setArguments(args);
            // Committing with state loss keeps this from throwing when it is called after the host
            // saved its state.
            manager.beginTransaction().add(fragment, "CollectionSelectDialogFragment").commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * A base with empty hooks that callers subclass, overriding only the ones they need. It is
     * Parcelable so it can travel in the arguments Bundle.
     */
    public static class DialogCallback implements Parcelable {
        public static final Creator<DialogCallback> CREATOR = new Creator<DialogCallback>() {
            @Override
            public DialogCallback createFromParcel(Parcel source) {
                return new DialogCallback();
            }

            @Override
            public DialogCallback[] newArray(int size) {
                return new DialogCallback[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public void onAdd(Fragment fragment) {
        }

        public void onCancel(Fragment fragment) {
        }

        public void onDismissed(Fragment fragment) {
        }

        public void onCollectionSelected(Fragment fragment) {
        }
    }
}
