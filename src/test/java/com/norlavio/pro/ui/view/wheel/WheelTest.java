package com.norlavio.pro.ui.view.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.tools.DateUtil;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

/** Issue 5, job 4: the pickers hand back the chosen value with their result code. */
public class WheelTest extends AppTest {

	private static String result(Activity picker, String key) {
		return shadowOf(picker).getResultIntent().getBundleExtra("bundle").getString(key);
	}

	@Test
	public void wheelDialogReturnsTheChosenItemUnderTheCallersCode() {
		Bundle b = new Bundle();
		b.putInt("code", Constants.closeDegreeActivity);
		b.putInt("current_item", 1);
		b.putString("str_item", "本科");
		b.putStringArray("str_array", new String[] { "大专", "本科", "博士", "硕士" });
		WheelDialog picker = host.launch(WheelDialog.class, new Intent().putExtras(b));
		((WheelView) picker.findViewById(R.id.value)).setCurrentItem(3);
		picker.findViewById(R.id.cities_holo_out).performClick();
		assertEquals(Constants.closeDegreeActivity, shadowOf(picker).getResultCode());
		assertEquals("硕士", result(picker, "str"));
	}

	@Test
	public void wheelDateReturnsTheChosenDayClampedToTheMonth() {
		WheelDate picker = host.launch(WheelDate.class, new Intent());
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(90);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(0);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(30);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(1);
		picker.findViewById(R.id.cities_data_layout).performClick();
		Calendar c = Calendar.getInstance();
		c.set(c.get(Calendar.YEAR) - 10, Calendar.FEBRUARY, 1);
		int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals(Constants.closeDateActivity, shadowOf(picker).getResultCode());
		String date = result(picker, "date");
		assertEquals(c.get(Calendar.YEAR) + "-2-" + last, date);
		assertEquals(c.get(Calendar.YEAR) + "-02-" + last, DateUtil.format2Date(DateUtil.string2Date(date).getTime()));
	}
}
