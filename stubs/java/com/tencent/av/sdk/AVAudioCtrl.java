// Stands in for the Tencent AV SDK's AVAudioCtrl, which cannot run here (camera, renderer, video service).
package com.tencent.av.sdk;

/**
 * Audio state of a context: output mode (0 headset, 1 speaker) and whether the microphone is on.
 */
public class AVAudioCtrl {
	private final Runnable mOutputModeListener;
	private int mOutputMode = 1;
	private boolean mMicEnabled = true;

	AVAudioCtrl(Runnable outputModeListener) {
		mOutputModeListener = outputModeListener;
	}

	public void setAudioOutputMode(int outputMode) {
		mOutputMode = outputMode;
		if (mOutputModeListener != null) {
			mOutputModeListener.run();
		}
	}

	public int getAudioOutputMode() {
		return mOutputMode;
	}

	public void enableMic(boolean enable) {
		mMicEnabled = enable;
	}

	public boolean isMicEnabled() {
		return mMicEnabled;
	}
}
