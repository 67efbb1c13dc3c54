/*
 * Builds the vertical lineup field and brings back its previous scroll position. onCreateView
 * picks a layout by device type and host activity, sizes the root view, and fills it through
 * updateField. It then hides the scroll view until a posted task scrolls to mLastScroll and shows
 * the view again. onResume fills the field again each time the fragment comes back.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.raltavo.secondscreen.utils.SystemUtils;

/**
 * Fragment that show starting11 field vertically
 */
public class Starting11VerticalFragment extends FieldVerticalFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        super.onCreateView(inflater, container, savedInstanceState);
        
        View rootView = null;
        
        Activity activity = getActivity();
        
        //If tablet, different layout
        if(SystemUtils.isTablet(activity) || SystemUtils.isTablet7(activity)) {
            
            // Inside VirtualArenaActivity a tablet uses the same layout as a phone.
            if (activity instanceof VirtualArenaActivity) {
                rootView = inflater.inflate(R.layout.fragment_lineup_field, null);
            } else {
                rootView = inflater.inflate(R.layout.fragment_lineup_field_tablet, null);
            }

        } else {
            //If mobile
            rootView = inflater.inflate(R.layout.fragment_lineup_field, null);
        }
        
        ViewGroup.LayoutParams params;
        
        //For full virtual arena activity
        if(getActivity() instanceof VirtualArenaActivity) {
        
            // Inside VirtualArenaActivity the field has a fixed width of 320 dp converted to
            // pixels and fills the parent height; elsewhere it fills the parent both ways.
            int pixels = (int) SystemUtils.dpToPixel(320, getActivity());
            params = new ViewGroup.LayoutParams(pixels, ViewGroup.LayoutParams.MATCH_PARENT);
        
        } else {
            
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        }
        
        //View params
        rootView.setLayoutParams(params);
        
        //View content
        updateInfoContent(rootView);
    
        //Hide the field until the last scroll position is restored
        View scrollView = rootView.findViewById(R.id.field_scroll);
        scrollView.setVisibility(View.INVISIBLE);
        
        // The posted task runs later on the UI thread, after the view has been attached and laid
        // out, so the scroll offset can take effect.
        rootView.post( new Runnable() {

            @Override
            public void run(){
                
                View view = getView();
                
                // If the fragment's view is gone by the time the task runs, nothing is done and
                // the field is never made visible.
                if (view != null){
                    ScrollView scrollView = (ScrollView) view.findViewById(R.id.field_scroll);
                    scrollView.scrollTo(0, mLastScroll);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        
        });

        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // onResume always follows onCreateView, so the field is filled a second time right after
        // creation as well as on every later resume.
        updateInfoContent(getView());
    }


    
    /**
     * Updates layout field with new info
     */
    @Override
    protected void updateInfoContent(View view){
        updateField(view, false);
    }
    


}
