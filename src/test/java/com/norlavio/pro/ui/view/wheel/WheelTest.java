/*
 * Checks that the date picker keeps the day inside the chosen month and returns the date with the
 * closeDateActivity result code. It sets year item 90, January, day item 30 (the 31st), and then
 * switches to February. On confirm, the picker must hand back ten years before the current year,
 * month 2, and February's last day.
 */
package com.norlavio.pro.ui.view.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

/** The date picker hands back the chosen day, kept within the chosen month, with its result code. */
public class WheelTest extends AppTest {

	@Test
	public void wheelDateReturnsTheChosenDayClampedToTheMonth() {
		WheelDate picker = host.launch(WheelDate.class, new Intent());
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(90);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(0);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(30);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(1);
		picker.findViewById(R.id.cities_data_layout).performClick();
		// The expected year follows the clock: item 90 must stand for the current year minus ten.
		// Setting the day to 1 keeps a lenient Calendar from rolling February into March.
		Calendar c = Calendar.getInstance();
		c.set(c.get(Calendar.YEAR) - 10, Calendar.FEBRUARY, 1);
		// 29 in a leap year, otherwise 28: this is what the 31st chosen in January must be clamped
		// to.
		int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals(Constants.closeDateActivity, shadowOf(picker).getResultCode());
		// The month is written without a leading zero, so February appears as "-2-".
		assertEquals(c.get(Calendar.YEAR) + "-2-" + last, shadowOf(picker).getResultIntent().getBundleExtra("bundle").getString("date"));
	}
}
