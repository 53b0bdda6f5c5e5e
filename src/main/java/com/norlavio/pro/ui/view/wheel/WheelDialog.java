/*
 * Shows one wheel of caller-supplied strings and returns the chosen one under "str" inside a
 * "bundle" extra, using the result code the caller passed in. onCreate reads the extras str_array,
 * current_item, code and str_item. The adapter reads str_array each time the wheel asks for items.
 * The field str holds the pending answer; it changes whenever the wheel moves and is returned on a
 * tap or a back press.
 */
package com.norlavio.pro.ui.view.wheel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlavio.mivoide.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelDialog extends Activity {
	private LinearLayout cities_holo_out;
	private String str = " ";
	int current_item = 0;
	int code = 1001;
	String[] str_array = null;
	CityAdapter mCityAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cities_holo_layout);

		// getExtras and str_array are used without null checks, so the caller must supply both; a
		// missing code reads as 0 from Bundle.getInt.
		Bundle bundle = getIntent().getExtras();
		str_array = bundle.getStringArray("str_array");
		current_item = bundle.getInt("current_item");
		code = bundle.getInt("code");
		str = bundle.getString("str_item");
		
		mCityAdapter = new CityAdapter(this);
		
		cities_holo_out = (LinearLayout) this.findViewById(R.id.cities_holo_out);
		final WheelView cities = (WheelView) findViewById(R.id.value);
		cities.setVisibleItems(str_array.length + 1);
		cities.setWheelBackground(R.drawable.wheel_bg_holo);
		cities.setWheelForeground(R.drawable.wheel_val_holo);
		cities.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		cities.setViewAdapter(new CityAdapter(this));
		cities.setCurrentItem(current_item);
		cities.setCyclic(false);
		cities.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Until the wheel moves, str keeps the str_item value, which need not match
				// str_array[current_item].
				str = str_array[cities.getCurrentItem()];
            }
		});

		cities_holo_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("str", str);
				intent.putExtra("bundle", bundle);
				setResult(code, intent);
				finish();
				overridePendingTransition(R.anim.slide_ont, R.anim.slide_bottom_out);
				
			}
		});
	}
	
	/**
	 * Adapter for the string items
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected CityAdapter(Context context) {
			// Item views come from city_holo_layout; the 0 text id is replaced at once by
			// city_name, the TextView that shows getItemText.
			super(context, R.layout.city_holo_layout, 0);
			setItemTextResource(R.id.city_name);
		}
		 @Override
	        public View getItem(int index, View cachedView, ViewGroup parent) { 
	            return super.getItem(index, cachedView, parent);
	        }
		@Override
		public int getItemsCount() {
			// str_array's length sets the wheel's range, indices 0 to length-1.
			return str_array.length;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return str_array[index];
		}
	}
	/**
     * 监听返回键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//处理事件 –> 通常是用这个来处理返回键
	    if (keyCode == KeyEvent.KEYCODE_BACK
	    		&& event.getRepeatCount() == 0) {
	    	// A first back press, not a repeat, returns str with the caller's code just as a tap
	    	// does; returning true stops further back handling.
	    	Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("str", str);
			intent.putExtra("bundle", bundle);
			setResult(code, intent);
			finish();
			overridePendingTransition(R.anim.slide_ont, R.anim.slide_bottom_out);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
}
