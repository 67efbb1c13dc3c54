/*
 * Inflates the main title bar layout into itself and sets its title text from the android:title
 * attribute given in XML. Each constructor stores the context and calls setSettings, which
 * inflates, sets the title and attaches click listeners to the direct area and the menu button.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

public class MainTitleBarView extends LinearLayout {
	private String mTitle;
	private Context mContext;
	
	public MainTitleBarView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (attrs!=null){
			// Reads the raw attribute string; a resource reference comes back as '@' followed by
			// the decimal resource id, which setSettings handles.
			mTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android","title");
		}
		mContext = context;
		setSettings();
	}
	
	public MainTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        	if (attrs!=null){
        		mTitle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android","title");
        }
        mContext = context;
        setSettings();
    }
    
    public MainTitleBarView(Context context) {
        super(context);
        // Without attributes mTitle stays null and the inflated title text is left as it is.
        mContext = context;
        setSettings();
    }
    
    private void setSettings(){
    	LayoutInflater inflate = LayoutInflater.from(mContext);
    	// Attaching to this view makes the inflated views its children, so the findViewById calls
    	// below find them.
    	inflate.inflate(R.layout.layout_main_title_bar, this, true);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        if (mTitle != null) {
        	if (mTitle.startsWith("@")){
        		// '@' plus digits is parsed into an int resource id and the text is loaded from
        		// that resource; any other value is shown as literal text.
        		titleTextView.setText(Integer.parseInt(mTitle
                        .substring(1)));
        	} else {
        		titleTextView.setText(mTitle);
        	}        	
        }
        LinearLayout directLinearLayout = (LinearLayout) findViewById(R.id.direct);
        directLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
			}
		});
        ImageButton menuButton = (ImageButton) findViewById(R.id.menu);
        menuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
			}
		});
    }
}
