/*
 * Launches the blur screen under native graphics mode, so bitmaps carry real pixels. It then
 * compares the shown image with the user drawable it was made from: a separate bitmap, the same
 * size, and a point that was opaque white in the source is no longer white.
 */
package com.norlavio.pro.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The blur test screen shows the user picture blurred. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestActivityTest extends AppTest {

	@Test
	public void testScreenShowsTheUserPictureBlurred() {
		TestActivity screen = host.launch(TestActivity.class, new Intent());
		Bitmap original = ((BitmapDrawable) screen.getResources().getDrawable(R.drawable.user)).getBitmap();
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.test_img)).getDrawable()).getBitmap();
		// A different bitmap object shows that the screen made its own image rather than showing
		// the resource's bitmap.
		assertNotSame(original, shown);
		assertEquals(original.getWidth(), shown.getWidth());
		assertEquals(original.getHeight(), shown.getHeight());
		// the white figure on blue is smeared: its middle is no longer pure white
		int x = original.getWidth() / 2, y = original.getHeight() * 17 / 48;
		// The sample point is the horizontal middle at 17/48 of the height; multiplying before
		// dividing keeps the integer result exact, so a 96-pixel-high image gives y = 34. The
		// source pixel must be opaque white first, or the next check would prove nothing.
		assertEquals(0xFFFFFFFF, original.getPixel(x, y));
		assertNotEquals(0xFFFFFFFF, shown.getPixel(x, y));
	}
}
