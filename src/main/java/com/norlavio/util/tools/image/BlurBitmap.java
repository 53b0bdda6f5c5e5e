package com.norlavio.util.tools.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture with a box blur: one horizontal and one vertical pass, each averaging the
 * 2*radius+1 pixels around every pixel.
 */
public class BlurBitmap {

	/**
	 * Returns a blurred copy of bitmap; the original is not changed.
	 */
	public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return result;
		}
		int w = result.getWidth();
		int h = result.getHeight();
		int[] pix = new int[w * h];
		result.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blurPass(pix, tmp, w, h, radius, 1, w);
		blurPass(tmp, pix, h, w, radius, w, 1);
		result.setPixels(pix, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Averages along lines of length len: pixel i of line j is at j*lineStep + i*step. Pixels
	 * beyond the edge count as the edge pixel.
	 */
	private static void blurPass(int[] src, int[] dst, int len, int lines, int radius,
			int step, int lineStep) {
		int div = radius * 2 + 1;
		for (int j = 0; j < lines; j++) {
			int base = j * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int k = -radius; k <= radius; k++) {
				int c = src[base + clamp(k, len) * step];
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[base + i * step] = ((a / div) << 24) | ((r / div) << 16)
						| ((g / div) << 8) | (b / div);
				int out = src[base + clamp(i - radius, len) * step];
				int in = src[base + clamp(i + radius + 1, len) * step];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

}
