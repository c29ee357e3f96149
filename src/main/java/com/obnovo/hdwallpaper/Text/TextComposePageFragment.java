/*
 * Shows the shared picture behind an editable text field and renders the combined layout into a
 * file. The activity sets the image URI before the view exists; initViews copies that content into
 * a fixed private file and loads it into the background with Glide, and the URI is kept across
 * recreation through the saved state. saveImage draws the container view into the given file and
 * reports success as a boolean.
 */
package com.obnovo.hdwallpaper.Text;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.Log;
import com.obnovo.commons.utils.ViewUtils;
import com.obnovo.hdwallpaper.R;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;

public class TextComposePageFragment extends Fragment {
    private Uri imageUri;
    private ImageView backgroundView;
    private EditText textInput;
    private View container;

    /**
     * The framework re-creates fragments through this public no-argument constructor; newInstance
     * is the call for code.
     */
    @Deprecated
    public TextComposePageFragment() {
    }

    public static TextComposePageFragment newInstance() {
        return new TextComposePageFragment();
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }

    /**
     * Valid only after onViewCreated; before that textInput is null.
     */
    public String getText() {
        return textInput.getText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compose_page, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onViewCreated reads back.
        outState.putParcelable("URI", imageUri);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated fragment takes its URI from the saved state, since setImageUri was only
        // called on the earlier instance.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("URI");
        }
        initViews(view);
    }

    /**
     * Any exception during the render is logged and turned into false; true means the file was
     * written.
     */
    public boolean saveImage(File file, Bitmap.CompressFormat format, int quality) {
        try {
            float translationX = backgroundView.getTranslationX();
            // The parallax offset is cleared and the cursor hidden, so the saved picture shows the
            // image unshifted and without a caret. Both are restored once the save ends.
            backgroundView.setTranslationX(0);

            textInput.setCursorVisible(false);
            try {
                ViewUtils.saveToFile(container, file, format, quality);
            } finally {
                textInput.setCursorVisible(true);
                backgroundView.setTranslationX(translationX);
            }
            return true;
        } catch (Exception e) {
            Log.error(e);
            return false;
        }
    }

    private void initViews(View view) {
        container = view.findViewById(R.id.container);
        backgroundView = view.findViewById(R.id.background);
        textInput = view.findViewById(R.id.text);

        if (imageUri != null) {
            try {
                InputStream input = getContext().getContentResolver().openInputStream(imageUri);
                // A null stream leaves the background empty without an error.
                if (input == null) {
                    return;
                }
                // One fixed file in internal storage, overwritten on each load.
                File file = new File(getContext().getFilesDir(), "_temp_text_.jpg");

                FileUtils.copyInputStreamToFile(input, file);

                GlideRequest<Drawable> request = GlideApp.with(this)
                        .load(file);

                // A random 20-character signature gives each load a new cache key, so new content
                // at the same file path is not matched to an earlier cached result; the disk cache
                // is off and only the memory cache is used.
                request.signature(new ObjectKey(RandomStringUtils.random(20)));
                request.skipMemoryCache(false);
                request.diskCacheStrategy(DiskCacheStrategy.NONE);

                request.into(backgroundView);

            } catch (Exception ex) {
                Log.error(ex);
            }
        }
    }
}
