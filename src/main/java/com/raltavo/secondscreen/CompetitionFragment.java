/*
 * Shows one competition's match days as two tabs, results and classification, each a child
 * fragment swapped in a shared frame through the child fragment manager. The match day comes from
 * the activity's intent, a per-competition value remembered across instances, or the data model,
 * and is passed to the children as arguments or setters. While resumed, a handler polls every
 * second and, at most once a minute, asks the server for match-day info, then notifies registered
 * listeners on success. Tab clicks send an analytics event, tell the host activity, toggle the
 * buttons and swap the child. The host must implement OnChangeCompetitionView and be usable as
 * PrimaryActivity and MatchDayActivity, since the code casts to all three.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompetitionFragment extends Fragment implements ResultsFragment.MatchDayChangesListener {
        /** Clase filtro de mensajes log para la comprobación del flujo del programa. */
         private static final String TAG = VirtualArenaActivity.class.getSimpleName();

        /**
         * Tab ids serve as keys of the child map, as fragment tags in the transaction, and as the
         * values tested by selectCompetitionViewButton and getFragmentClassName.
         */
        public static final String RESULTS_TAB = "Results";
        public static final String CLASSIFICATION_TAB = "Classification";
        
        /**
         * Static, so it outlives any one fragment: keyed by competition id, it keeps the last
         * chosen match day so that a new fragment for the same competition reopens on that day.
         */
        private static SparseArray<Integer> sMatchDays = new SparseArray<Integer>();
        
        
        /**
         * Assigned in onAttach by a cast, so a host activity that does not implement the interface
         * fails there with ClassCastException.
         */
        private OnChangeCompetitionView mChangeCompetitionViewListener;

        /**
         * Child shown in the frame; null until the first changeTab, and compared by identity there
         * to decide whether a swap is needed.
         */
        private Fragment mCurrentFragment; 
        /**
         * Notified in list order after every successful match-day response.
         */
        private List<OnServiceMatchDayReceived> mServiceMatchDayReceived = new ArrayList<OnServiceMatchDayReceived>();

    /**
     * Mapa con los fragmentos hijos de CompetitionFragment. 
     */
        private Map<String, Fragment> mFragmentTabs = new HashMap<String, Fragment>();

        /**
         * Carries only the polling runnable posted in onResume; onPause clears all of its
         * callbacks, which stops the polling.
         */
        private final Handler mHandler = new Handler();

        private int mSeason = 0;
        private int mCompetition = 0;
        private int mMatchDay = 0;
        /**
         * Time in milliseconds of the last server request; starting at 0 makes the first
         * requestMatchDayInfo always send.
         */
        long mRefreshDataTimestamp = 0;

        public int getSeason() {
                return mSeason;
        }

        public int getCompetition() {
                return mCompetition;
        }

        /**
         * The classification child keeps its own match day, which may have been changed there, so
         * it takes precedence over the stored field while that tab is shown.
         */
        public int getMatchDay() {
                if (mCurrentFragment instanceof ClassificationFragment) {
                        return ((ClassificationFragment)mCurrentFragment).getMatchDay();        
                }
                
                return mMatchDay;
        }

        /**
         * Stores and remembers the day per competition; with reloadData, and only while the view
         * exists, pushes it to every MatchDayInfoBaseFragment child (shown or detached) and hides
         * the loading overlay.
         */
        public void setMatchDay(int matchDay, boolean reloadData) {
                mMatchDay = matchDay;
                sMatchDays.put(mCompetition, mMatchDay);

                if (reloadData) {
                    View view = getView();
                    if (view != null) {
                        for (Fragment fragment : mFragmentTabs.values()) {
                                if (fragment instanceof MatchDayInfoBaseFragment) {
                                        ((MatchDayInfoBaseFragment) fragment).setMatchDay(mMatchDay);
                                }
                        }
                        ((PrimaryActivity) getActivity()).hideLoading();
                    }
                }
        }

        /**
         * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
         */
        @Override
        public void onAttach(Activity activity) {
                super.onAttach(activity);
                
                // Cast fails with ClassCastException if the activity lacks the interface.
                mChangeCompetitionViewListener = (OnChangeCompetitionView) activity;
        }

    /**
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Without a finished splash the data model holds nothing, so the app restarts from
                // SplashActivity in a new cleared task with no transition, and the season,
                // competition and match day fields stay 0.
                if (!SecondScreenDataModel.getInstance().getSplashDone()) {
                Log.i(TAG, "onCreate - Empty data model, restarting app...");
                        Intent intent = new Intent(getActivity(), SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                } else {
                        // The arguments must carry season and competition under these keys; a
                        // missing key yields 0.
                        mSeason = getArguments().getInt(getString(R.string.ARG_SEASON));
                        mCompetition = getArguments().getInt(getString(R.string.ARG_COMPETITION));
                        int competitionPage=getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION_PAGE),0);
                        // The competition page from the activity's intent, default 0, indexes the
                        // data model's competition list to find which competition the activity was
                        // opened for.
                        int competitionSelected=SecondScreenDataModel.getInstance().getCompetitionsArrayList().get(competitionPage).getCompetitionId();
                        int matchDay = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_DAY), -1);
                        // The match day from the activity's intent is used only when this fragment's
                        // competition is the one picked in the activity's intent, and only if it
                        // was actually supplied (-1 means absent). Otherwise the remembered day is
                        // used, then the data model's current day.
                        if ((competitionSelected==mCompetition)&&(matchDay != -1)) {
                            // Example: intent selects competition 5 with day 12 and this fragment
                            // is competition 5, so the day is 12 and is remembered; a fragment for
                            // competition 7 instead takes its remembered or current day.
                            mMatchDay = matchDay;
                            sMatchDays.put(mCompetition, mMatchDay);
                        }
                        else if (sMatchDays.get(mCompetition) != null) {
                            mMatchDay = sMatchDays.get(mCompetition);
                        }
                        else {
                            mMatchDay = SecondScreenDataModel.getInstance().getCurrentMatchDay(mSeason, mCompetition);
                        }
                }
        }

    /**
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     *      android.os.Bundle)
     **/
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // Inflated without a parent; the caller adds the view to the container.
                View view = inflater.inflate(R.layout.fragment_competition, null);

                // Carga el logo de la competición
                SecondScreenImageLoader imageLoader = new SecondScreenImageLoader(getString(R.string.image_sufix));
                AsyncImageView competitionImageView = (AsyncImageView) view.findViewById(R.id.competition_logo);
                // Logo image chosen by competition id, fetched asynchronously into the view.
                imageLoader.loadCompetition(competitionImageView, mCompetition, SecondScreenImageLoader.ImageQuality.MediumQuality);

                // Indica la pestaña inicial
                boolean showStandings = getActivity().getIntent().getBooleanExtra(getString(R.string.ARG_SHOW_STANDINGS), false);

                ToggleButton resultsButton = (ToggleButton) view.findViewById(R.id.results_button);
            resultsButton.setOnClickListener(new TabBarButtonClickListener(RESULTS_TAB));
            ToggleButton classificationButton = (ToggleButton) view.findViewById(R.id.classification_button);
            classificationButton.setOnClickListener(new TabBarButtonClickListener(CLASSIFICATION_TAB));

                // Only checks the initial button; the child fragment itself is added later by
                // changeTab from onViewStateRestored.
                selectCompetitionViewButton(resultsButton, classificationButton, showStandings ? CLASSIFICATION_TAB : RESULTS_TAB);

                return view;
        }

        @Override
        public void onPause() {
                super.onPause();

                // Removing every callback, not just one runnable, ends the self-reposting loop
                // started in onResume.
                mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onResume() {
                super.onResume();

                // The runnable reposts itself every 1000 ms; requests go out only while the
                // fragment is visible, and the one-minute gate in requestMatchDayInfo limits
                // actual server calls.
                mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                                if (isVisible()) {
                                        requestMatchDayInfo();
                                }

                                mHandler.postDelayed(this, 1000);
                        }
                });
        }

        public void requestMatchDayInfo() {
                // Example: last request at t=100000 ms; calls up to t=160000 only hide the loading
                // overlay, and the first call after that sends. The timestamp is set before any
                // reply, so a failed request also waits a minute unless retried.
                if (mRefreshDataTimestamp + 60*1000 < new Date().getTime()) {
                        Log.d("CompetitionFragment", "Competition " + mCompetition + " is visible and is going to be updated...");
                        mRefreshDataTimestamp = new Date().getTime();
                        // A new callback per request, bound to the current activity and the
                        // current season, competition and match day.
                        SecondScreenServerInterface.getInstance().sendMatchDayInfo(getActivity(), mSeason, mCompetition, mMatchDay, new MatchDayInfoResponseReceived(getActivity()));
                } else {
                        ((PrimaryActivity) getActivity()).hideLoading();
                }
        }

        @Override
        public void onViewStateRestored(Bundle savedInstanceState) {
                super.onViewStateRestored(savedInstanceState);

                View view = getView();
                if (view != null) {
                        // The activity's standings flag, not the intent extra used in
                        // onCreateView, decides the tab here; buttons are synced and the child
                        // swapped on every view-state restore, the first creation included.
                        boolean standingsChecked = ((MatchDayActivity)getActivity()).isShowStandings();
                        ((ToggleButton)view.findViewById(R.id.results_button)).setChecked(!standingsChecked);
                        ((ToggleButton)view.findViewById(R.id.classification_button)).setChecked(standingsChecked);
                if (standingsChecked) {
                            changeTab(CLASSIFICATION_TAB);
                } else {
                            changeTab(RESULTS_TAB);
                }
                }
        }

        /**
         * Server callback for match-day info: success fans out to the listeners and hides the
         * loading overlay; the returned flag is the inverse of whether the overlay is still
         * showing, and true once detached.
         */
        private class MatchDayInfoResponseReceived extends SecurizedNotifyResponseReceived {

        public MatchDayInfoResponseReceived(Context context) {
                        super(context, "MatchDayInfo");
                }

        @Override
        public boolean requestResponseReceived(boolean ok, Throwable error, Object errorInfo) {
            if (ok) {
                // The list is iterated directly, so listeners must not add or remove themselves
                // from inside onMatchDayInfoReceived.
                for (OnServiceMatchDayReceived osmdr : mServiceMatchDayReceived) {
                    osmdr.onMatchDayInfoReceived();
                }

                View view = getView();
                if (view != null) {
                    ((PrimaryActivity) getActivity()).hideLoading();
                }
            }

            return getActivity() != null ? !((PrimaryActivity) getActivity()).isLoadingShowing() : true;
        }

                @Override
                public void onRetry() {
                        // Reissues the request with the same callback but the fields' current
                        // values, so a match day changed since the first attempt is used.
                        SecondScreenServerInterface.getInstance().sendMatchDayInfo(getActivity(), mSeason, mCompetition, mMatchDay, this);
                }

                @Override
                public boolean noMoreRetries() {
                        // Same test as the response result: retries stop once the loading overlay
                        // is gone or the activity is detached.
                        return getActivity() != null ? !((PrimaryActivity) getActivity()).isLoadingShowing() : true;
                }
        }

        public static interface OnServiceMatchDayReceived {
                public void onMatchDayInfoReceived();
        }

        /**
         * No duplicate check; a listener added twice is notified twice, and remove takes out one
         * occurrence.
         */
        public void addOnServiceMatchDayReceived(OnServiceMatchDayReceived osmdr) {
                mServiceMatchDayReceived.add(osmdr);
        }

        public void removeOnServiceMatchDayReceived(OnServiceMatchDayReceived osmdr) {
                mServiceMatchDayReceived.remove(osmdr);
        }

        /**
         * Does nothing while the fragment has no view.
         */
        public void changeCompetitionView(String tabId) {
                changeCompetitionView(getView(), tabId);
        }

        private void changeCompetitionView(View view, String tabId) {
                if (view != null) {
                        ToggleButton resultsButton = (ToggleButton) view.findViewById(R.id.results_button);
                        ToggleButton rankingButton = (ToggleButton) view.findViewById(R.id.classification_button);

                        changeCompetitionView(resultsButton, rankingButton, tabId);
                }
        }

    /**
     * Evento para cambiar los botones de la barra de navegación según el tab seleccionado.
     * 
     * @param resultsButton
     *            Boton pulsado sobre "Resultados".
     * @param rankingButton
     *            Boton pulsado sobre "Clasificacion".
     * @param tabId
     *            Identificador del tab seleccionado.
     */
        private void changeCompetitionView(ToggleButton resultsButton, ToggleButton rankingButton, String tabId) {
                // Buttons first, then the child fragment swap.
                selectCompetitionViewButton(resultsButton, rankingButton, tabId);
                changeTab(tabId);
        }

        /**
         * Marca el botón correspondiente al tab seleccionado.
         * 
         * @param resultsButton
         *            Boton pulsado sobre "Resultados".
         * @param rankingButton
         *            Boton pulsado sobre "Clasificacion".
         * @param tabId
         *            Identificador del tab seleccionado.
         */
        private void selectCompetitionViewButton(ToggleButton resultsButton, ToggleButton rankingButton, String tabId) {
                // Any id other than the two tab ids leaves both buttons as they are.
                if (tabId.equals(CLASSIFICATION_TAB)) {
                        resultsButton.setChecked(false);
                        rankingButton.setChecked(true);
                } else if (tabId.equals(RESULTS_TAB)) {
                        resultsButton.setChecked(true);
                        rankingButton.setChecked(false);
                }
        }

        /**
         * Unknown ids map to an empty class name, so only the two tab ids are expected by
         * changeTab.
         */
        private String getFragmentClassName(String tabId) {
                return tabId.equals(RESULTS_TAB) ? ResultsFragment.class.getName() : tabId.equals(CLASSIFICATION_TAB) ? ClassificationFragment.class.getName() : "";
        }

    /**
     * Clase interna de control de los botones de la barra de navegación del fragmento.
     */
        private class TabBarButtonClickListener implements View.OnClickListener {
                /** Identificador de la pestaña. */
                private String mTabName;

        /**
         * Crea un nuevo evento para los botones de la barra de navegación del fragmento.
         * 
         * @param tabName
         *            Identificador de la pestaña en formato de cadena.
         */
                public TabBarButtonClickListener(String tabName) {
                        mTabName = tabName;
                }

        /**
         * Obtiene el boton seleccionado, envía el evento de analítica y cambia de pestaña.
         * 
         * @param v
         *            Vista del botón pulsado.
         */
                @Override
                public void onClick(View v) {
                        // Nothing happens while the view is gone.
                        View view = getView();
                        if (view != null) {
                                ToggleButton resultsButton = (ToggleButton) view.findViewById(R.id.results_button);
                                ToggleButton classificationButton = (ToggleButton) view.findViewById(R.id.classification_button);


							// Example: competition 3, match day 12, results tapped, so the event
							// uses "Matchday", "MD-Results" and label "3-12"; the match day comes
							// from getMatchDay, so the classification child's day counts when that
							// tab is current.
							if (v == resultsButton) {
								Analytics.getInstance().sendEvent(getActivity(), 
										"Matchday", String.format("%s-Results", "MD"),
										String.format("%d-%d", getCompetition(), getMatchDay()));
							}
							else if (v == classificationButton) {
								Analytics.getInstance().sendEvent(getActivity(), 
										"Matchday", String.format("%s-Standings", "MD"),
										String.format("%d-%d", getCompetition(), getMatchDay()));
							}

                                // The host hears of the tab before the buttons and child are
                                // changed.
                                if (mChangeCompetitionViewListener != null) {
                                        mChangeCompetitionViewListener.onCompetitionViewChanged(CompetitionFragment.this, mTabName);
                                }
                                changeCompetitionView(resultsButton, classificationButton, mTabName);
                                
                                //Actualizamos picker despues de cambiar de pestaña
                                ((MatchDayActivity)getActivity()).updatePicker();
                        }
                }
        }

        /**
         * Cambia la tab que se muestra.
         * 
         * @param tabId
         *            Identificador del tab correspondiente al fragmento que debe instanciarse.
         */
    private void changeTab(String tabId) {
        // With no cached standings for this season, competition and day, the overlay is shown and
        // a request made; if the one-minute gate blocks it, the overlay is hidden straight away.
        if (CLASSIFICATION_TAB.equals(tabId)) {
            List<StandingPosition> standings = SecondScreenDataModel.getInstance().getMatchDayStandings(mSeason, mCompetition, mMatchDay);
            if (standings == null) {
                ((PrimaryActivity) getActivity()).showLoading();
                requestMatchDayInfo();
            }
        }
        
        // Each tab's fragment is created once and kept here, then detached and reattached, so its
        // instance and state survive tab switches.
        Fragment newFragment = mFragmentTabs.get(tabId);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // First swap: nothing to detach, only add or reattach the requested child.
        if (mCurrentFragment == null) {
            if (newFragment == null) {
                // Carga el Fragmento
                // Crea el nuevo fragmento en el mapa
                Bundle args = new Bundle();
                args.putInt(getString(R.string.ARG_SEASON), mSeason);
                args.putInt(getString(R.string.ARG_COMPETITION), mCompetition);
                args.putInt(getString(R.string.ARG_MATCH_DAY), mMatchDay);
                args.putBoolean(getString(R.string.ARG_SHOW_ALL_MATCHDAYS), true);

                // Arguments carry the current season, competition and day, plus the
                // show-all-match-days flag set to true.
                newFragment = Fragment.instantiate(getActivity(), getFragmentClassName(tabId), args);
                mFragmentTabs.put(tabId, newFragment);
                ft.add(R.id.competition_frame_layout, newFragment, tabId);
            } else {
                // A reattached classification child may still hold an older day, so it gets the
                // current one; the results child is not updated here.
                if (newFragment instanceof ClassificationFragment) {
                    ((ClassificationFragment)newFragment).setMatchDay(mMatchDay);
                }

                // Attaching a detached fragment rebuilds its view in the frame.
                ft.attach(newFragment);
            }

            // When the requested tab is already current, the next branch is skipped and an empty
            // transaction is committed.
            mCurrentFragment = newFragment;
        } else if (mCurrentFragment != newFragment) {
            // Desvincula el fragmento actual y muestra el nuevo
            if (mCurrentFragment != null) {
                // Detach keeps the fragment in the manager but tears down its view, so it can be
                // reattached later from the map.
                ft.detach(mCurrentFragment);
            }
            
            if (newFragment == null) {
                Bundle args = new Bundle();
                args.putInt(getString(R.string.ARG_SEASON), mSeason);
                args.putInt(getString(R.string.ARG_COMPETITION), mCompetition);
                args.putInt(getString(R.string.ARG_MATCH_DAY), mMatchDay);
                args.putBoolean(getString(R.string.ARG_SHOW_ALL_MATCHDAYS), true);

                newFragment = Fragment.instantiate(getActivity(), getFragmentClassName(tabId), args);
                mFragmentTabs.put(tabId, newFragment);
                ft.add(R.id.competition_frame_layout, newFragment, tabId);
            } else {
                if (newFragment instanceof ClassificationFragment) {
                    ((ClassificationFragment)newFragment).setMatchDay(mMatchDay);
                }

                ft.attach(newFragment);
            }

            mCurrentFragment = newFragment;
        }

        ft.commit();
        // Runs the transaction now instead of on a later main-loop pass, so the new child's view
        // exists before callers such as updatePicker run.
        getChildFragmentManager().executePendingTransactions();
    }

        /**
         * Evento generado por un {@link CompetitionFragment.OnChangeCompetitionView} de un cambio en la vista de la
         * competición.
         * 
         * @param frag
         *            Fragmento de la competición
         * @param viewId
         *            Identificador de la pestaña seleccionada
         */
        public static interface OnChangeCompetitionView {
                /**
                 * Implemented by the host activity and called on each tab click with this fragment
                 * and the chosen tab id.
                 */
                public void onCompetitionViewChanged(CompetitionFragment frag, String viewId);
        }

        @Override
        public void onMatchDayChanged(int matchDay) {
            // Called from the results child; reloadData is false, so nothing is pushed back to the
            // children.
            setMatchDay(matchDay, false);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

    /**
     * True only while the classification child is the one shown.
     */
    public boolean isClassificationPageSelected() {
        return mCurrentFragment instanceof ClassificationFragment;
    }
}
