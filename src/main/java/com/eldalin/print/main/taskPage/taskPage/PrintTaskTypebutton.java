/*
 * A RelativeLayout used as a selectable tab: setBgPress marks the name label selected and bold and
 * shows the cursor view, and setBgNormal reverses all three. A second label holds a size text that
 * getText reads back. The mType_name, mType_size and cursor fields must be assigned before any
 * method runs, or it throws NullPointerException.
 */
package com.eldalin.print.main.taskPage.taskPage;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PrintTaskTypebutton extends RelativeLayout {

	public PrintTaskTypebutton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
	}

	public PrintTaskTypebutton(Context context, AttributeSet attrs) {
		super(context, attrs);
	

	}
	
	
	public PrintTaskTypebutton(Context context) {
		super(context);
		

	}
	
	TextView mType_name,mType_size;
	View cursor;
	
	/**
	 * The dennty argument is ignored, so the reset is the same whatever is passed.
	 */
	public void setBgNormal(boolean dennty){

		mType_name.setSelected(false);
		mType_name.setTypeface(Typeface.DEFAULT);
		cursor.setVisibility(View.INVISIBLE);
		
		
	}
	
	public void setBgPress() {
		
		mType_name.setSelected(true);
		mType_name.setTypeface(Typeface.DEFAULT_BOLD);
		cursor.setVisibility(View.VISIBLE);
	}
	
	
	public void initName(String name) {
		
		mType_name.setText(name);
		
	}
	public void setText(String text) {
		
		mType_size.setText(text);
		
	}
	
	public String getText(){
		// The cast works only while the label holds a String; other CharSequence text, such as a
		// Spannable, throws ClassCastException.
		return (String) mType_size.getText();
	}
	
	private void setSizeGone() {
		
		if(TextUtils.isEmpty(getText())||TextUtils.equals(getText(),"0"))
		{
			mType_size.setVisibility(View.INVISIBLE);
		}
	}

}
