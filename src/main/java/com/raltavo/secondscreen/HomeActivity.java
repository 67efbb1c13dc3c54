/*
 * Dashboard screen that, once the splash has run, shows a collapsible stack of cards. It also
 * shows any generic push message passed in its launch intent, and reports a fixed analytics
 * category, key and screen name through the provider interfaces.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;

import com.raltavo.secondscreen.view.CardsView;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class HomeActivity extends PrimaryActivity implements PrimaryActivity.AnalyticsScreenProvider
{
	/********************** Constants *************************/

	public static final String ANALYTICS_CATEGORY = "Home";
	public static final String ANALYTICS_KEY = "H";

	/********************** Attributes *************************/

	private CardsView cardsView = null;

	/********************** Init methods *************************/    

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Super
		super.onCreate(savedInstanceState);

        // Check if the splash has been already done
        if (SecondScreenDataModel.getInstance().getSplashDone()) {

            // Set the content view
            setContentView(R.layout.activity_home);
            // This branch runs only after the splash; otherwise no layout is set and cardsView
            // stays null, so collapse and isCollapsed depend on it having run.
            setTitle(getString(R.string.kMMDashboard));

            // Initialize CardsView 
            this.cardsView = (CardsView) findViewById(R.id.cards_view);
            HomeCardsAdapter adapter = new HomeCardsAdapter(this);

            cardsView.setAdapter(adapter, getSupportFragmentManager());
            // Registers the fragment returned by getVirtualArenaFragment as a listener on the
            // adapter's live fragment.
            adapter.addListenerToLiveFragment(getVirtualArenaFragment());

            // Check GCM notifications
            int notificationType = getIntent().getIntExtra(getString(R.string.ARG_GCM_TYPE), 0);
            String notificationMessage = getIntent().getStringExtra(getString(R.string.ARG_GCM_MESSAGE));
            String url = getIntent().getStringExtra(getString(R.string.ARG_GCM_URL));

            // The message extra alone decides whether a push is shown; when the other extras are
            // absent, the type falls back to 0 and the url stays null.
            if (notificationMessage != null) {
                showGenericPush(notificationType, notificationMessage, url);
            }
        }
	}

	@Override
	public String getAnalyticsCategory() {
		return ANALYTICS_CATEGORY;
	}
	@Override
	public String getAnalyticsKey() {
		return ANALYTICS_KEY;
	}

	/******************************** Methods *******************************/
	
	public void collapse(){
		// Delegates to the cards view, which exists only when onCreate took the splash-done
		// branch.
		this.cardsView.collapse();
	}
	
	public boolean isCollapsed() {
		return this.cardsView.isCollapsed();
	}

	/********************** Google Analytics interface ******************/

	@Override
	public String getAnalyticsScreen() {
		return getString(R.string.GA_HOME_SCREEN);
	}
}
