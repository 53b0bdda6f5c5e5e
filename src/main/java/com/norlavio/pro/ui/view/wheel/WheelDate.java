/*
 * Lets the user pick a year, month and day on three wheels and returns the choice as a string
 * under "date" inside a "bundle" extra, with result code Constants.closeDateActivity. One change
 * listener shared by all wheels rebuilds the day wheel through updateDays and rewrites the shared
 * strDate field. A tap on the outer layout or the back key ends the activity with that string.
 */
package com.norlavio.pro.ui.view.wheel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelDate extends Activity {
	private LinearLayout cities_data_layout;
	
    /**
     * Placeholder only: onCreate replaces it with today's date before any listener is attached, so
     * this value is never returned.
     */
    private String strDate = "2016-01-01";
    private String mYear;
    private String mMonth;
    private String mDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_layout);
        
        cities_data_layout = (LinearLayout) this.findViewById(R.id.cities_data_layout);
        
        final Calendar calendar = Calendar.getInstance();
    	
    	final WheelView month = (WheelView) findViewById(R.id.month);
    	month.setWheelBackground(R.drawable.wheel_bg_holo);
    	month.setWheelForeground(R.drawable.wheel_val_holo);
    	month.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
    	
    	final WheelView year = (WheelView) findViewById(R.id.year);
    	year.setWheelBackground(R.drawable.wheel_bg_holo);
    	year.setWheelForeground(R.drawable.wheel_val_holo);
    	year.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
	    
    	final WheelView day = (WheelView) findViewById(R.id.day);
    	day.setWheelBackground(R.drawable.wheel_bg_holo);
    	day.setWheelForeground(R.drawable.wheel_val_holo);
    	day.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
    	
    	//获取当前日期
    	SimpleDateFormat    formatter    =    new    SimpleDateFormat    ("yyyy-MM-dd");       
    	Date    curDate    =    new    Date(System.currentTimeMillis());
    	strDate    =    formatter.format(curDate);
        
    	// On every change the listener first rebuilds the day wheel, then writes strDate without
    	// zero padding. With year index 100, month index 2 and day index 4 the text is the current
    	// year followed by -3-5, while the formatter's start value is padded, as in -03-05.
    	OnWheelChangedListener listener = new OnWheelChangedListener() {
    		@Override
    		public void onChanged(WheelView wheel, int oldValue, int newValue) {
    			updateDays(year, month, day);
    			// The year wheel starts 100 years before the current year
    			mYear = String.valueOf(year.getCurrentItem() + calendar.get(Calendar.YEAR) - 100);
    			mMonth = String.valueOf(month.getCurrentItem()+1);
    			mDay = String.valueOf(day.getCurrentItem()+1);
    			strDate = mYear+"-"+mMonth+"-"+mDay;
    		}
    	};
    	
    	
    	int curMonth = calendar.get(Calendar.MONTH);
		String months[]= new String[] {"1", "2", "3", "4", "5",
				"6", "7", "8", "9", "10", "11","12"};
		// Month labels run 1 to 12 while wheel indices run 0 to 11, the same numbering as
		// Calendar.MONTH; the current month's index is drawn in black.
		month.setViewAdapter(new DateArrayAdapter(this, months, curMonth));
		month.setCurrentItem(curMonth);
		month.addChangingListener(listener);
		
		int curYear = calendar.get(Calendar.YEAR);
		// The range curYear-100 to curYear+100 gives 201 items, so index i shows the year
		// curYear-100+i.
		year.setViewAdapter(new DateNumericAdapter(this, curYear-100, curYear+100, 0));
		year.setCurrentItem(curYear);
		year.addChangingListener(listener);
		
		// Must run before the day index is set, since it installs the day adapter sized to the
		// selected month.
		updateDays(year, month, day);
		// The day index is the day of month minus one, so the 15th is index 14.
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		day.addChangingListener(listener);
		
		// Under the curYear-100 offset, index 100 is the current year.
		year.setCurrentItem(100);
		
        cities_data_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns whatever strDate holds at the moment of the tap, then closes with the
				// slide-out animation.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("date", strDate);
				intent.putExtra("bundle", bundle);
				setResult(Constants.closeDateActivity, intent);
				finish();
				overridePendingTransition(R.anim.slide_ont, R.anim.slide_bottom_out);
				
			}
		});
    }
    
    private class DateNumericAdapter extends NumericWheelAdapter {
    	// Index of current item
    	int currentItem;
    	// Index of item to be highlighted
    	int currentValue;
		
		/**
		 * Constructor
		 */
    	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
    		super(context, minValue, maxValue);
    		this.currentValue = current;
    		setTextSize(16);
    	}
    	
    	@Override
    	protected void configureTextView(TextView view) {
    		super.configureTextView(view);
    		if (currentItem == currentValue) {
    			view.setTextColor(0xFF000000);
    		}
    		view.setTypeface(Typeface.SANS_SERIF);
    	}
    	
    	@Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
    		// Records the index before the base class builds the view, so configureTextView
    		// compares the item being drawn with currentValue.
    		currentItem = index;
    		return super.getItem(index, cachedView, parent);
    	}
    }
    
    /**
     * Adapter for string array wheels. Highlights the current value.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
    	// Index of current item
    	int currentItem;
    	// Index of item to be highlighted
    	int currentValue;
		
		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
    		this.currentValue = current;
    		setTextSize(16);
		}
		
		@Override
    	protected void configureTextView(TextView view) {
    		super.configureTextView(view);
    		if (currentItem == currentValue) {
    			view.setTextColor(0xFF000000);
    		}
    		view.setTypeface(Typeface.SANS_SERIF);
    	}
		
	    @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
    		currentItem = index;
    		return super.getItem(index, cachedView, parent);
    	}
	}
    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
    	Calendar calendar = Calendar.getInstance();		
    	int today = calendar.get(Calendar.DAY_OF_MONTH);
    	// Day 1 first, so that today's day (e.g. the 31st) does not roll a shorter month into the next.
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	// Maps the year index back to a year with the listener's offset: index 100 is this year
    	// and index 0 is a century earlier.
    	calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100 + year.getCurrentItem());
	    calendar.set(Calendar.MONTH, month.getCurrentItem());
	    
    	// getActualMaximum accounts for leap years, so February gives 29 or 28 depending on the
    	// chosen year.
    	int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    	// A new adapter is installed on every change; it highlights today's day-of-month index,
    	// not the selected one.
    	day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, today - 1));
    	// Keeps the selection inside the new month: a 31st (index 30) moved into a 30-day month
    	// becomes min(30, 31) = 30, which is index 29.
    	int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
    	day.setCurrentItem(curDay - 1, true);
    }
    /**
     * 监听返回键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//处理事件 –> 通常是用这个来处理返回键
	    if (keyCode == KeyEvent.KEYCODE_BACK
	    		&& event.getRepeatCount() == 0) {
	    	// A first back press, not a repeat, returns strDate the same way a tap does; returning
	    	// true stops the default back handling.
	    	Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("date", strDate);
			intent.putExtra("bundle", bundle);
			setResult(Constants.closeDateActivity, intent);
			finish();
			overridePendingTransition(R.anim.slide_ont, R.anim.slide_bottom_out);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
