/*
 * Shows the current wepick as a stack of swipeable cards and sends each swipe to the server as a
 * reaction. onViewCreated wires the adapter, the Koloda listener and the vote button, shows the
 * guide unless the preference says it was seen, and requests the current wepick. The response
 * listener fills picks, the adapter and the counters, then calls showCard(0). Each swipe reacts
 * for the card at that position and moves the counter and background to the next one. When the
 * deck runs out, the finish view replaces the default background.
 */
package com.obnovo.hdwallpaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.adapter.WepickVoteAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.shine.ShineButton;
import com.obnovo.hdwallpaper.spirit.data.Wepick;
import com.obnovo.hdwallpaper.spirit.data.Wepicks;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.view.vote.Koloda;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

/**
 * The vote on the current wepick: its entries as a stack of cards. A card swiped right (or the
 * pick button) is picked, one swiped left passed; each reaction goes to the server. The guide
 * shows until it is first tapped, the finish view once the last card is gone.
 */
public class WepickVoteFragment extends BaseActionBarFragment {

    View m_root;
    View m_guide;
    View m_defaultBgView;
    View m_finishBgView;
    TextView m_guideText1;
    TextView m_guideText2;
    TextView m_guideText3;
    ImageView m_bgImage;
    TextView m_bgTitle;
    TextView m_bgSubtitle;
    ImageView m_guideBoxIcon;
    ImageView m_guideHandIcon;
    /**
     * m_count holds the 1-based position of the top card and m_total the number of picks, so
     * together they read like "3" of "10".
     */
    TextView m_count;
    TextView m_total;
    ShineButton m_actionVote;
    Koloda m_voteView;
    ProgressWheel m_progresload;

    /**
     * Released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Null until the current-wepick response arrives; the same list is handed to adapter.setItems,
     * so a card's position indexes it directly.
     */
    private List<Wepick> picks;

    public static Fragment newInstance() {
        return new WepickVoteFragment();
    }

    private WepickVoteAdapter adapter;

    /**
     * A left swipe sends "N" and a right swipe sends "Y". Both then call showCard with the next
     * position, which only unchecks the vote button once past the last card.
     */
    private Koloda.KolodaListener kolodaListener = new Koloda.KolodaListener() {
        @Override
        public void onCardSwipedLeft(int position) {
            react(picks.get(position), "N");
            // For example, swiping the second of five cards (position 1) sets the count to 3 and
            // shows card 3's background.
            showCard(position + 1);
        }

        @Override
        public void onCardSwipedRight(int position) {
            react(picks.get(position), "Y");
            showCard(position + 1);
        }

        @Override
        public void onEmptyDeck() {
            // After the last card, the default background with the picture and counter gives way
            // to the finish view, and the vote button is hidden because nothing is left to pick.
            m_defaultBgView.setVisibility(View.GONE);
            m_finishBgView.setVisibility(View.VISIBLE);
            m_actionVote.setVisibility(View.GONE);
        }
    };

    private Response.Listener<Wepicks> listener = new Response.Listener<Wepicks>() {
        @Override
        public void onResponse(Wepicks response) {
            // A response that arrives after FragmentUtils reports the fragment invalid is dropped,
            // so it never touches views.
            if (FragmentUtils.isInvalid(WepickVoteFragment.this)) {
                return;
            }
            m_progresload.setVisibility(View.GONE);
            picks = response.getWepickList();
            m_bgTitle.setText(response.getTitle());
            // With an empty list the total reads 0, and showCard(0) returns before setting the
            // count.
            m_total.setText(String.valueOf(picks.size()));
            adapter.setItems(picks);
            showCard(0);
        }
    };

    /**
     * Shared by the initial load and every react call, so a failed vote also hides the wheel and
     * shows the network toast.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isInvalid(WepickVoteFragment.this)) {
                return;
            }
            m_progresload.setVisibility(View.GONE);
            ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_network).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wepick_vote, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // The adapter's close() pops this screen off the current tab stack.
        adapter = new WepickVoteAdapter(getActivity()) {
            @Override
            protected void close() {
                AbsMainActivity.getTabStack(WepickVoteFragment.this).pop();
            }
        };
        m_voteView.setAdapter(adapter);
        m_voteView.setKolodaListener(kolodaListener);
        m_actionVote.init(getActivity());
        m_actionVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the shine button with its animation, then asks the deck to take the top
                // card to the right. showCard unchecks the button again for the next card.
                m_actionVote.setChecked(true, true);
                m_voteView.onClickRight();
            }
        });
        // The guide stays until onClickGuide stores the flag; after that, later views start with
        // it hidden.
        m_guide.setVisibility(PreferencesManager.getInstance().isWepickIntroShown(getActivity()) ? View.GONE : View.VISIBLE);

        // The wheel stays visible until one of the two listeners hides it.
        m_progresload.setVisibility(View.VISIBLE);
        Requests.requestByGetAuth(UrlFactory.wepickCurrentUrl(), Wepicks.class, listener, errorListener);
    }

    @Override
    protected void onInitActionBar() {
        super.onInitActionBar();
        getToolbar().setTitle(R.string.explore_wepick);
    }

    /**
     * The count, and the top card's picture behind the stack.
     */
    private void showCard(int position) {
        // Unchecked before the bounds check, so the button also resets after the last card is
        // swiped.
        m_actionVote.setChecked(false);
        if (position >= picks.size()) {
            return;
        }
        m_count.setText(String.valueOf(position + 1));
        m_bgSubtitle.setText(picks.get(position).getBackground().getTitle());
        // Glide is bound to this fragment, so it loads the entry's background picture behind the
        // stack.
        Glide.with(this).load(picks.get(position).getBackground().getImage().getUrl()).into(m_bgImage);
    }

    /**
     * "Y" picks the entry, "N" passes it.
     */
    private void react(Wepick pick, String react) {
        // An authenticated POST of the item id and the reaction. The success body is ignored;
        // failures go through errorListener.
        Requests.requestByPostAuth(UrlFactory.wepickVoteUrl(), ParamFactory.paramsForReaction(pick.getItemId(), react), Object.class,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                    }
                }, errorListener);
    }

    public void onClickGuide(View view) {
        // The flag is stored together with hiding the guide, so the guide does not return the next
        // time the view is created.
        m_guide.setVisibility(View.GONE);
        PreferencesManager.getInstance().setWepickIntroShown(getActivity(), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onViewCreated.
        unbinder.unbind();
    }
}
