// Stands in for the Tencent AV SDK's AVContext, which cannot run here (camera, renderer, video service).
package com.tencent.av.sdk;

/**
 * A started AV context: it owns the audio control and takes the frames of an external capture.
 */
public class AVContext {
	private final AVAudioCtrl mAudioCtrl;
	private int mExternalFrameCount = 0;

	/** outputModeListener runs whenever the audio output mode is set. */
	public AVContext(Runnable outputModeListener) {
		mAudioCtrl = new AVAudioCtrl(outputModeListener);
	}

	public AVAudioCtrl getAudioCtrl() {
		return mAudioCtrl;
	}

	/** Takes one external frame (YUV 4:2:0, width x height); here it is only counted. */
	public synchronized void putExternalFrame(byte[] data, int width, int height) {
		mExternalFrameCount++;
	}

	public synchronized int getExternalFrameCount() {
		return mExternalFrameCount;
	}
}
