/*
 * Second pager page holding download, share, wallpaper and vote buttons. Clicks are bound by
 * method name through ListenerUtils, and the download, share and wallpaper handlers cast the host
 * to TextActivity and forward to it, so the fragment works only inside that activity. Voting reads
 * the label of the checked radio button and records it through TextStats.
 */
package com.obnovo.hdwallpaper.Text;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.utils.TextViewUtils;
import com.obnovo.hdwallpaper.R;

public class TextControlPageFragment extends Fragment {

    private RadioGroup radioGroup;
    private View voteButton;

    @Deprecated
    public TextControlPageFragment() {
    }

    public static TextControlPageFragment newInstance() {
        return new TextControlPageFragment();
    }

    /**
     * Needs the fragment attached to a TextActivity; getActivity returns null once it is detached.
     */
    @CalledByReflection
    public void onClickDownload(@SuppressWarnings("unused") View v) {
        ((TextActivity) getActivity()).downloadImage();
    }

    @CalledByReflection
    public void onClickShare(@SuppressWarnings("unused") View v) {
        ((TextActivity) getActivity()).shareImage();
    }

    @CalledByReflection
    public void onClickVote(@SuppressWarnings("unused") View v) {
        // A click that arrives after the view is gone is ignored.
        View view = getView();
        if (view == null) {
            return;
        }

        // Reads the label of the selected radio button so the vote is recorded by its visible
        // text.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        CharSequence text = TextViewUtils.getText(view, checkedId);
        TextStats.recordVote(getContext(), text);
    }

    @CalledByReflection
    public void onClickWallpaper(@SuppressWarnings("unused") View v) {
        ((TextActivity) getActivity()).setAsWallpaper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_control_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View v) {
        radioGroup = v.findViewById(R.id.radioGroup);
        voteButton = v.findViewById(R.id.vote);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change of radio selection enables the vote button.
                voteButton.setEnabled(true);
            }
        });

        // Click handlers are looked up by method name
        ListenerUtils.setOnClickListener(v, R.id.vote, this, "onClickVote");
        // These strings must stay equal to the @CalledByReflection method names above, or the
        // binding no longer finds the handler.
        ListenerUtils.setOnClickListener(v, R.id.share, this, "onClickShare");
        ListenerUtils.setOnClickListener(v, R.id.download, this, "onClickDownload");
        ListenerUtils.setOnClickListener(v, R.id.wallpaper, this, "onClickWallpaper");

        // The parallax transformer in TextActivity moves this same zigzag view while the pager
        // scrolls.
        View zigzag = v.findViewById(R.id.zigzag);
        Drawable drawable = zigzag.getBackground();
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
        }
    }
}
