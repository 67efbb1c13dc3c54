/*
 * Supplies the six cards of the home screen: for each position it gives a header view, a content
 * fragment and a background color. Each header is built once and cached in mCardHeaders, and later
 * callbacks update that cached view in place. The content fragments of cards 1–3 report match-day
 * and page changes through CardChangeListener, which updates the header and records the values in
 * mMatchDaySelected and mPageSelected. The go-to buttons read those recorded values when they open
 * the detail screen. The header of card 0 lists the data model's live games and is rebuilt by
 * refreshLiveMatches, which LiveUpdated calls when the virtual arena fragment reports new live
 * data.
 */
package com.raltavo.secondscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.utils.DateHelper;
import com.raltavo.secondscreen.view.BottomPagerView;
import com.raltavo.secondscreen.view.CardsView;
import com.raltavo.secondscreen.view.DynamicImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HomeCardsAdapter implements CardsView.CardsAdapter {

    // Members
    private final Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Headers keyed by card position, filled lazily by getCardHeader; until a position has been
     * requested, lookups from listeners or expand/collapse return null, and each of those callers
     * checks for it.
     */
    private final SparseArray<View> mCardHeaders;
    /**
     * Last match day reported per card (1–3) by CardChangeListener; SparseIntArray.get returns 0
     * for a card that never reported, and that 0 is what the go-to intents then carry.
     */
    private SparseIntArray mMatchDaySelected;
    /**
     * Last pager page index reported per card, with the same default of 0 for a card that never
     * reported.
     */
    private SparseIntArray mPageSelected;

    /** Constructor */
    public HomeCardsAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mCardHeaders = new SparseArray<View>();
        mMatchDaySelected = new SparseIntArray();
        mPageSelected = new SparseIntArray();
    }

    @Override
    public int getCount() {
        // Fixed at six, matching the cases 0–5 handled in getCardContent and initializeCardHeader.
        return 6;
    }

    @Override
    public View getCardHeader(int position) {

        // Reuse the cached header so listeners and expand/collapse keep acting on the same view
        // that is on screen.
        View header = mCardHeaders.get(position);
        if (header == null) {

            // Initialize the card header only once
            header = mInflater.inflate(R.layout.layout_card_header, null);
            initializeCardHeader(position, header);

            // Only the live card shows the match list; the other cards use GONE so the empty
            // container takes no space.
            if (position == 0) {
                updateHeaderMatches((LinearLayout) header.findViewById(R.id.card_header_matches));
            } else {
                header.findViewById(R.id.card_header_matches).setVisibility(View.GONE);
            }

            // Special views to initialize for the results, standings and index
            if (position == 1 || position == 2 || position == 3) {
                // Cards 1–3 get a two-circle page indicator, which onCardChange later moves to the
                // selected page.
                BottomPagerView pagerView = (BottomPagerView) header.findViewById(R.id.card_header_pager_layout);
                pagerView.addCircles(2);
            }

            mCardHeaders.append(position, header);
        }

        return header;
    }

    @Override
    public void onCardExpanded(int position) {

        // Only cards 1–3 have a go-to button and an indicator; the header can still be null if the
        // card expands before its header was requested.
        if (position == 1 || position == 2 || position == 3) {
            View header = mCardHeaders.get(position);
            if (header != null) {
                ((TextView) header.findViewById(R.id.card_header_goto)).setVisibility(View.VISIBLE);
                ((BottomPagerView) header.findViewById(R.id.card_header_pager_layout)).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCardCollapsed(int position) {

        // Reverses onCardExpanded, hiding both views again as initializeCardHeaderView leaves
        // them.
        if (position == 1 || position == 2 || position == 3) {
            View header = mCardHeaders.get(position);
            if (header != null) {
                ((TextView) header.findViewById(R.id.card_header_goto)).setVisibility(View.GONE);
                ((BottomPagerView) header.findViewById(R.id.card_header_pager_layout)).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Fragment getCardContent(int position) {

        // A position outside 0–5 matches no case and returns null.
        Fragment fragment = null;

        switch (position) {
        case 0:
            fragment = Fragment.instantiate(mActivity, VirtualArenaLauncherFragment.class.getName());
            break;
        case 1:
            // Each listener is bound to its own card number, so reports from this fragment only
            // touch header 1 and key 1 of the selection arrays.
            fragment = Fragment.instantiate(mActivity, HomeResultsFragment.class.getName());
            ((HomeResultsFragment) fragment).setOnCardMatchDayChangeListener(new CardChangeListener(1));
            break;
        case 2:
            fragment = Fragment.instantiate(mActivity, HomeClassificationFragment.class.getName());
            ((HomeClassificationFragment) fragment).setOnCardMatchDayChangeListener(new CardChangeListener(2));
            break;
        case 3:
            fragment = Fragment.instantiate(mActivity, HomeIndexFragment.class.getName());
            ((HomeIndexFragment) fragment).setOnCardMatchDayChangeListener(new CardChangeListener(3));
            break;
        case 4:
            fragment = Fragment.instantiate(mActivity, HomeNewsFragment.class.getName());
            break;
        case 5:
            fragment = Fragment.instantiate(mActivity, HomePromotionsFragment.class.getName());
            break;
        }

        return fragment;
    }

    @Override
    public int getBackgroundColor(int position) {

        // Only position 0 gets a color from resources; every other position returns -1, the same
        // value initializeCardHeader passes as the extra background color for cards 1–5.
        int color = -1;
        switch (position) {
        case 0:
            color = mActivity.getResources().getColor(R.color.grey_dark);
            break;
        }

        return color;
    }

    /**
     * Forwards one card's fragment callbacks into that card's header and into the shared selection
     * arrays.
     */
    private class CardChangeListener implements OnCardMatchDayChangeListener {

        private final int mCard;

        public CardChangeListener(final int card) {
            mCard = card;
        }

        @Override
        public void onCardMatchDayChange(int matchDay) {

            // A reported match day of 0 is shown and stored as 1, the same normalization the
            // standings header applies at creation.
            if (matchDay == 0) {
                matchDay = 1;
            }

            // Update the new match day in the header
            View header = mCardHeaders.get(mCard);
            // The header may not exist yet; updateMatchDayHeader then skips the view but the value
            // is still recorded below.
            updateMatchDayHeader(header, matchDay);
            // A later report for the same card overwrites the stored value, so the arrays always
            // hold the latest selection.
            mMatchDaySelected.append(mCard, matchDay);
        }

        private void updateMatchDayHeader(View header, int matchDay) {
            if (header != null) {
                TextView matchDayText = (TextView) header.findViewById(R.id.card_header_match_day);
                matchDayText.setText(String.valueOf(matchDay));
            }
        }

        @Override
        public void onCardChange(int i) {

            // Update the new position of view pager in the header
            View header = mCardHeaders.get(mCard);
            updateCardIndexHeader(header, i);
            // Recorded so the go-to button opens the detail screen on the same page the card
            // showed.
            mPageSelected.append(mCard, i);
        }

        private void updateCardIndexHeader(View header, int i) {
            if (header != null) {
                BottomPagerView circles = (BottomPagerView) header.findViewById(R.id.card_header_pager_layout);
                circles.updateCircles(i);
            }
        }

    }

    /**
     * This method will initialize in the specified fragment, the listener used
     * to detect when a new match is updated. This is needed for updating the
     * virtual arena header
     * 
     * @param vaFragment
     *            Virtual arena launcher fragment
     */
    public void addListenerToLiveFragment(VirtualArenaLauncherFragment vaFragment) {
        // Without this listener the live header would keep the games it showed when it was first
        // built.
        vaFragment.setOnLiveMatchesUpdatedListener(new LiveUpdated());
    }

    /** Class to listen the live */
    private class LiveUpdated implements VirtualArenaLauncherFragment.OnLiveMatchesUpdatedListener {

        @Override
        public void onMatchLiveUpdated() {
            // Refresh the live matches shown in the header
            HomeCardsAdapter.this.refreshLiveMatches();
        }
    }

    /**
     * NewApi is suppressed because setBackground is only called behind the Jelly Bean check below.
     * The method fills the common header parts: icon, title text and style, background image and a
     * solid color layer.
     */
    @SuppressLint("NewApi")
    private void initializeCardHeaderView(View header, int iconId, String title, int style, int backgroundId,
            int extraBackgroundColor) {

        // Initialize the card view following the properties provided
        ImageView icon = (ImageView) header.findViewById(R.id.card_header_icon);
        TextView titleView = (TextView) header.findViewById(R.id.card_header_title);
        DynamicImageView cardBackground = (DynamicImageView) header.findViewById(R.id.card_header_background);
        View cardBackgroundExtra = header.findViewById(R.id.card_header_extra_background);
        TextView gotoButton = (TextView) header.findViewById(R.id.card_header_goto);
        BottomPagerView pager = (BottomPagerView) header.findViewById(R.id.card_header_pager_layout);

        icon.setImageResource(iconId);
        titleView.setText(title);
        titleView.setTextAppearance(mActivity, style);

        cardBackground.setImageResource(backgroundId);

        // setBackground exists from Jelly Bean on; older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cardBackgroundExtra.setBackground(new ColorDrawable(extraBackgroundColor));
        } else {
            cardBackgroundExtra.setBackgroundDrawable(new ColorDrawable(extraBackgroundColor));
        }

        // The goto button and the page indicator stay hidden until the card is expanded
        gotoButton.setVisibility(View.GONE);
        // Hidden at creation to match the collapsed state; onCardExpanded shows them again.
        pager.setVisibility(View.GONE);
    }

    /*
     * This method will initialize the header UI for each position that will be
     * displayed in the cards
     */
    private void initializeCardHeader(int position, View header) {

        switch (position) {
        case 0:
            initializeCardHeaderView(header, R.drawable.ico_tarjeta_arena, mActivity.getString(R.string.kLive),
                    R.style.CardsVATitle, R.drawable.card_header_va_background, mActivity.getResources().getColor(
                            R.color.grey_dark));
            break;
        case 1:
            initializeCardHeaderView(header, R.drawable.ico_tarjeta_jornada,
                    mActivity.getString(R.string.kIPhoneResultados), R.style.CardsTitle, R.drawable.card_header_background, -1);

            // Assumes at least one competition is loaded; the first one is treated as the league
            // for the header.
            Competition league = SecondScreenDataModel.getInstance().getCompetitionsArrayList().get(0);
            // The results header shows the value as returned, including 0, unlike the standings
            // case, which maps 0 to 1.
            int matchDay = SecondScreenDataModel.getInstance().getCurrentMatchDay(league.getSeasonId(), league.getCompetitionId());
            TextView matchDayHeader = (TextView) header.findViewById(R.id.card_header_match_day);
            matchDayHeader.setText(String.valueOf(matchDay));

            TextView goToResult = (TextView) header.findViewById(R.id.card_header_goto);
            goToResult.setOnClickListener(new GotoResultsClickListener());
            break;
        case 2:
            initializeCardHeaderView(header, R.drawable.ico_tarjeta_jornada,
                    mActivity.getString(R.string.kMMClasificacion), R.style.CardsTitle, R.drawable.card_header_background,
                    -1);

            Competition competition = SecondScreenDataModel.getInstance().getCompetitionsArrayList().get(0);
            // Standings use their own current match day, which can differ from the results match
            // day.
            int currentMatchDay = SecondScreenDataModel.getInstance().getCurrentStandingsMatchDay(
                    competition.getSeasonId(), competition.getCompetitionId());
            if (currentMatchDay == 0) {
                currentMatchDay = 1; // Normalize match day
            }

            TextView matchDayHeaderClassification = (TextView) header.findViewById(R.id.card_header_match_day);
            matchDayHeaderClassification.setText(String.valueOf(currentMatchDay));

            TextView goToClassification = (TextView) header.findViewById(R.id.card_header_goto);
            goToClassification.setOnClickListener(new GotoStandingsClickListener());
            break;
        case 3:
            initializeCardHeaderView(header, R.drawable.ico_tarjeta_indice,
                    mActivity.getString(R.string.kMMIndiceNonCapital), R.style.CardsTitle, R.drawable.card_header_background, -1);
            // The index card sets no match-day text here; it only gets one after its fragment
            // reports through CardChangeListener(3).
            TextView goToIndex = (TextView) header.findViewById(R.id.card_header_goto);
            goToIndex.setOnClickListener(new GotoIndexClickListener());
            break;
        case 4:
            initializeCardHeaderView(header, R.drawable.ico_tarjeta_news, mActivity.getString(R.string.kHONHeader),
                    R.style.CardsTitle, R.drawable.card_header_background, -1);
            break;
        case 5:
            initializeCardHeaderView(header, R.drawable.ico_tarjeta_promos,
                    mActivity.getString(R.string.kPromociones), R.style.CardsTitle, R.drawable.card_header_background, -1);
            break;
        }
    }

    /**
     * Opens MatchDayActivity on the page and match day last recorded for card 1, both 0 if the
     * card never reported.
     */
    private class GotoResultsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mActivity, MatchDayActivity.class);
            i.putExtra(mActivity.getString(R.string.ARG_MAIN_ACTIVITY), true);
            i.putExtra(mActivity.getString(R.string.ARG_COMPETITION_PAGE), mPageSelected.get(1));
            i.putExtra(mActivity.getString(R.string.ARG_MATCH_DAY), mMatchDaySelected.get(1));
            mActivity.startActivity(i);
            // The home activity is finished, and overridePendingTransition(0, 0) right after
            // startActivity turns off the switch animation.
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private class GotoStandingsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mActivity, MatchDayActivity.class);
            i.putExtra(mActivity.getString(R.string.ARG_MAIN_ACTIVITY), true);
            i.putExtra(mActivity.getString(R.string.ARG_COMPETITION_PAGE), mPageSelected.get(2));
            i.putExtra(mActivity.getString(R.string.ARG_MATCH_DAY), mMatchDaySelected.get(2));
            // Same as the results button, plus a flag that asks MatchDayActivity for the
            // standings.
            i.putExtra(mActivity.getString(R.string.ARG_SHOW_STANDINGS), true);
            mActivity.startActivity(i);
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private class GotoIndexClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The index screen gets only the page, because the index card records no match day of
            // its own for the intent.
            Intent i = new Intent(mActivity, IndexPlayersActivity.class);
            i.putExtra(mActivity.getString(R.string.ARG_MAIN_ACTIVITY), true);
            i.putExtra(mActivity.getString(R.string.ARG_COMPETITION_PAGE), mPageSelected.get(3));
            mActivity.startActivity(i);
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Does nothing until the live header exists, so an early update from the fragment is harmless.
     */
    public void refreshLiveMatches() {

        View header = mCardHeaders.get(0);
        if (header != null) {
            updateHeaderMatches((LinearLayout) header.findViewById(R.id.card_header_matches));
        }
    }

    private void updateHeaderMatches(final LinearLayout view) {

        // Clearing first makes each refresh replace the rows instead of adding to them.
        view.removeAllViews();

        ArrayList<Game> lives = SecondScreenDataModel.getInstance().getAllLiveGames(mActivity);
        for (final Game game : lives) {
            View matchView = mInflater.inflate(R.layout.layout_card_header_match, null);

            TextView homeTeam = (TextView) matchView.findViewById(R.id.card_header_match_home);
            homeTeam.setText(game.getHomeTeam().getShortenedName());

            // Games in "PreMatch" show their kickoff as HH:mm; any other period shows the score
            // instead.
            if (game.getPeriod().equals("PreMatch")) {
                SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);

                TextView cardHeaderMatchResult = (TextView) matchView.findViewById(R.id.card_header_match_result);
                cardHeaderMatchResult.setTextAppearance(mActivity, R.style.CardsLiveMatchesTime);
                cardHeaderMatchResult.setText(shortTimeFormat.format(DateHelper.computeTime(mActivity,
                        game.getGameDate())));
            } else {

                TextView cardHeaderMatchResult = (TextView) matchView.findViewById(R.id.card_header_match_result);
                cardHeaderMatchResult.setTextAppearance(mActivity, R.style.CardsLiveMatches);
                // Score text is built as home and away joined by " - ", for example 2 and 1 give
                // "2 - 1".
                cardHeaderMatchResult.setText(game.getHomeTeam().getScore() + " - " + game.getAwayTeam().getScore());
            }

            TextView awayTeam = (TextView) matchView.findViewById(R.id.card_header_match_away);
            awayTeam.setText(game.getAwayTeam().getShortenedName());

            view.addView(matchView);
        }
    }
}
