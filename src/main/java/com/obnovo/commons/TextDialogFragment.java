/*
 * Shows a block of text in a dialog: the builder reads all the text from a stream up front and
 * stores it in the arguments, and onViewCreated puts it into the text view.
 */
package com.obnovo.commons;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class TextDialogFragment extends BaseStyleDialogFragment {

    private TextView textView;

    @Deprecated
    public TextDialogFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_text;
    }

    protected String getText() {
        // Gives null when no text was stored; TextView.setText shows null as empty text.
        Bundle args = getArguments();
        return args.getString("KEY_TEXT");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView = view.findViewById(R.id.text);
        textView.setText(getText());
    }

    public static class BaseBuilder<T extends BaseBuilder> extends BaseStyleDialogFragment.BaseBuilder<T> {

        private String text;

        /**
         * Reads the stream to its end using the platform default charset; the stream is left open
         * for the caller to close.
         */
        public T setTextFromStream(InputStream is) throws IOException {
            text = IOUtils.toString(is);
            return (T) this;
        }

        @Override
        protected Bundle buildArguments() {
            Bundle args = super.buildArguments();
            // Null is stored when setTextFromStream was never called.
            args.putString("KEY_TEXT", text);
            return args;
        }
    }

    public static class Builder extends BaseBuilder<Builder> {

        public TextDialogFragment show(FragmentManager fm) {
            TextDialogFragment dialog = new TextDialogFragment();
            dialog.setArguments(buildArguments());
            dialog.show(fm, "TEXT_DIALOG_FRAGMENT");
            return dialog;
        }
    }
}
