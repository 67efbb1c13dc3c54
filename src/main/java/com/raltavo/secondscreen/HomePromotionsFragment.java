/*
 * Shows a promotions screen with a video button and a purchase button whose state follows the host
 * activity's billing state. The host must be a PrimaryActivity, because the fragment casts
 * getActivity() to it to register billing and logout listeners, read the purchase status and
 * price, and start a purchase. updateBillingLayout is the one place that sets the purchase button.
 * It runs when the view is created, on every resume, and whenever the activity reports a purchase,
 * a price update or a logout.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class HomePromotionsFragment extends Fragment {

    public static final String DEBUG_TAG = HomePromotionsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_promotions, null);
        view.findViewById(R.id.video_button).setOnClickListener(new VideoClickListener());
        PrimaryActivity a = (PrimaryActivity)getActivity();
        a.addOnBillingChangesListener(new BillingChangesListener());
        updateBillingLayout(view);
        ((PrimaryActivity)getActivity()).addOnLogoutListener(new LogoutListener());
        return view;
    }

    @Override
    public void onResume() {
        View v = getView();
        if (v != null) {
            // The billing state may change while the fragment is paused, so the button is
            // refreshed each time it comes back.
            updateBillingLayout(v);
        }
        super.onResume();
    }

    private void updateBillingLayout(View view) {
        Button tv = (Button)view.findViewById(R.id.purchase_button);
        if (((PrimaryActivity)getActivity()).isFullSeasonPurchased()) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new BuyClickListener());
            String price = ((PrimaryActivity)getActivity()).getPrice();
            // With no price yet, the button keeps its current text until a price update calls this
            // again.
            if (price != null) {
                tv.setText(getString(R.string.kInAppsBuy) + " " + price);
            }
        }
    }

    private class VideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PrimaryActivity a = (PrimaryActivity)getActivity();
            // The event label is the activity's analytics key plus a fixed suffix, e.g. key "X"
            // gives "X-InApp-Top5Video".
            Analytics.getInstance().sendEvent(a, a.getAnalyticsCategory(), String.format("%s-InApp-Top5Video", a.getAnalyticsKey()));
            Intent i = new Intent(v.getContext(), FullscreenVideoActivity.class);
            v.getContext().startActivity(i);
        }
    }

    private class BuyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((PrimaryActivity)getActivity()).buy();
        }
    }

    private class BillingChangesListener implements PrimaryActivity.OnBillingChangesListener {
        @Override
        public void onSeasonPurchased() {
            // Billing events can arrive after the view is destroyed; then getView() is null and
            // nothing is updated.
            View v = getView();
            if (v != null) {
                updateBillingLayout(v);
            }
        }

        @Override
        public void onPriceUpdated() {
            View v = getView();
            if (v != null) {
                updateBillingLayout(v);
            }
        }
    }

    private class LogoutListener implements PrimaryActivity.OnLogoutListener {
        @Override
        public void onLogout() {
            // After a logout the purchase status can change, so the button is worked out again.
            View v = getView();
            if (v != null) {
                updateBillingLayout(v);
            }
        }
    }
}
