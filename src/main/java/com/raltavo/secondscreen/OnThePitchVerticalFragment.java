package com.raltavo.secondscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.raltavo.secondscreen.utils.SystemUtils;

public class OnThePitchVerticalFragment extends FieldVerticalFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final Activity act = getActivity();

        View fieldLayout;
        if ((SystemUtils.isTablet(act) || SystemUtils.isTablet7(act)) &&
                !(act instanceof VirtualArenaActivity)) {
            fieldLayout = inflater.inflate(R.layout.fragment_lineup_field_tablet, null);
        } else { // show phone-size version in arena view on both tablets and phones
            fieldLayout = inflater.inflate(R.layout.fragment_lineup_field, null);
        }
        ViewGroup.LayoutParams params;

        // adjust frame layout according context: arena or lineup
        if (getActivity() instanceof VirtualArenaActivity) {
            // arena has fixed width/height so do it programmatically
            params = new ViewGroup.LayoutParams((int) SystemUtils.dpToPixel(320.0f,
                    getActivity()), ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        fieldLayout.setLayoutParams(params);

        updateInfoContent(fieldLayout);

        // keep the field hidden until it has been scrolled to the last position
        fieldLayout.findViewById(R.id.field_scroll).setVisibility(View.INVISIBLE);

        // restore the last scroll position once the layout is ready
        fieldLayout.post(new Runnable() {
            @Override
            public void run() {
                View wholeLayout = getView();
                if (wholeLayout != null) {
                    ScrollView fieldSV = (ScrollView) wholeLayout.findViewById(R.id.field_scroll);
                    fieldSV.scrollTo(0, mLastScroll);
                    fieldSV.setVisibility(View.VISIBLE);
                }
            }
        });
        return fieldLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateInfoContent(getView());
    }

    @Override
    protected void updateInfoContent(View view) {
        updateField(view, true);
    }
}
