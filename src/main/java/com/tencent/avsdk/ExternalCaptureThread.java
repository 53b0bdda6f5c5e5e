package com.tencent.avsdk;

import android.content.Context;

import com.norlavio.pro.ui.base.BaseApplication;
import com.tencent.av.sdk.AVContext;
import com.tencent.avsdk.control.QavsdkControl;

import java.util.Arrays;

/**
 * Feeds the AV context with frames of its own (about 15 per second) while external capture is on.
 * Set canRun to false to stop it.
 */
public class ExternalCaptureThread extends Thread {
	private static final int WIDTH = 320;
	private static final int HEIGHT = 240;
	private static final int FRAME_INTERVAL_MS = 1000 / 15;

	public volatile boolean canRun = true;

	private Context mContext;

	public ExternalCaptureThread(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		QavsdkControl control = ((BaseApplication) mContext
				.getApplicationContext()).getQavsdkControl();
		// YUV 4:2:0: a full luma plane, then two quarter-size chroma planes.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
		int index = 0;
		while (canRun) {
			AVContext avContext = control.getAVContext();
			if (avContext != null) {
				// The luma plane steps through the grey levels, one per frame.
				Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) index++);
				avContext.putExternalFrame(frame, WIDTH, HEIGHT);
			}
			try {
				sleep(FRAME_INTERVAL_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
