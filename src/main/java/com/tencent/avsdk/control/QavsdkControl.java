/*
 * Runs an AV session for the app's screens: it starts and stops a context, enters and leaves a
 * room, turns the camera and external capture on or off, and draws a video layer into a screen.
 * Starting the context and the camera and capture steps set an in-progress flag at once and return
 * 0. They then post their work to the main looper, which clears the flag and broadcasts
 * completion. The room and video fields are shared state, and the video setters and lifecycle
 * calls redraw the layer from it through updateVideoViews. That redraw does nothing before
 * onCreate builds the views or after onDestroy drops them.
 */
package com.tencent.avsdk.control;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlavio.mivoide.R;
import com.tencent.av.sdk.AVContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one door to the AV SDK (BaseApplication holds a single instance). It keeps the context,
 * room, camera and video state, and reports each finished step with a broadcast
 * "com.tencent.avsdk.ACTION_...", as the AV screens expect.
 */
public class QavsdkControl {
	private static final String ACTION_START_CONTEXT_COMPLETE = "com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE";
	private static final String ACTION_CLOSE_CONTEXT_COMPLETE = "com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE";
	private static final String ACTION_SURFACE_CREATED = "com.tencent.avsdk.ACTION_SURFACE_CREATED";
	private static final String ACTION_VIDEO_SHOW = "com.tencent.avsdk.ACTION_VIDEO_SHOW";
	private static final String ACTION_ENABLE_CAMERA_COMPLETE = "com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE";
	private static final String ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE = "com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE";
	private static final String ACTION_SWITCH_CAMERA_COMPLETE = "com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE";
	private static final String ACTION_MEMBER_CHANGE = "com.tencent.avsdk.ACTION_MEMBER_CHANGE";
	private static final String ACTION_OUTPUT_MODE_CHANGE = "com.tencent.avsdk.ACTION_OUTPUT_MODE_CHANGE";
	/**
	 * Each completion broadcast that carries this extra sets it to 0.
	 */
	private static final String EXTRA_AV_ERROR_RESULT = "av_error_result";

	private Context mContext;
	/**
	 * Posted work runs on the UI thread only after the calling method returns, even when it is
	 * called on that thread, so callers always see the in-progress flag first.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Null until startContext's posted work runs and again after stopContext; volatile so readers
	 * on other threads see the main thread's write.
	 */
	private volatile AVContext mAVContext = null;
	private String mIdentifier;
	private boolean mIsInStopContext = false;

	private int mRoomId;
	private boolean mIsInRoom = false;
	private String mRemoteIdentifier;
	/**
	 * After enterRoom it holds exactly two entries, this user and the remote member;
	 * onMemberChange tests the remote video's owner against it.
	 */
	private List<String> mMemberList = new ArrayList<String>();

	private boolean mIsEnableCamera = false;
	private boolean mIsFrontCamera = true;
	/**
	 * Each in-progress flag is true from its toggle call until the posted runnable runs.
	 */
	private boolean mIsInOnOffCamera = false;
	private boolean mIsInSwitchCamera = false;
	private boolean mIsEnableExternalCapture = false;
	private boolean mIsInOnOffExternalCapture = false;

	private int mNetType = 0;
	private int mRotation = 0;
	private boolean mUserRender = false;
	private boolean mIsPaused = false;

	// The video layer: a plain view stands for the SDK's renderer.
	private FrameLayout mVideoLayer;
	private TextView mRemoteView;
	private TextView mLocalView;
	private boolean mAnchorShown = false;
	private boolean mRemoteHasVideo = false;
	private String mRemoteVideoIdentifier;
	private boolean mLocalHasVideo = false;
	private String mSelfId;

	public QavsdkControl(Context context) {
		mContext = context;
	}

	private void send(Intent intent) {
		mContext.sendBroadcast(intent);
	}

	/** Returns 0; the context is ready when ACTION_START_CONTEXT_COMPLETE arrives. */
	public int startContext(String identifier, String userSig) {
		mIdentifier = identifier;
		mHandler.post(new Runnable() {
			public void run() {
				// AVContext is given a callback that broadcasts ACTION_OUTPUT_MODE_CHANGE whenever
				// it runs.
				mAVContext = new AVContext(new Runnable() {
					public void run() {
						send(new Intent(ACTION_OUTPUT_MODE_CHANGE));
					}
				});
				// Sent after mAVContext is assigned, so a receiver calling getAVContext gets the
				// new context.
				send(new Intent(ACTION_START_CONTEXT_COMPLETE).putExtra(EXTRA_AV_ERROR_RESULT, 0));
			}
		});
		return 0;
	}

	public void stopContext() {
		mIsInStopContext = true;
		// Unlike startContext this is immediate; a startContext still queued on the handler runs
		// later and sets the context again.
		mAVContext = null;
		send(new Intent(ACTION_CLOSE_CONTEXT_COMPLETE));
	}

	public void setIsInStopContext(boolean isInStopContext) {
		mIsInStopContext = isInStopContext;
	}

	public AVContext getAVContext() {
		return mAVContext;
	}

	/** Enters the room with this user and the remote member (the anchor, or the caller). */
	public void enterRoom(int roomId, String remoteIdentifier) {
		mRoomId = roomId;
		mIsInRoom = true;
		mRemoteIdentifier = remoteIdentifier;
		// Clearing first keeps the list at two entries across repeated entries; if
		// remoteIdentifier equals mIdentifier it appears twice.
		mMemberList.clear();
		mMemberList.add(mIdentifier);
		mMemberList.add(remoteIdentifier);
	}

	/** Leaves the room; the camera and external capture end with it. */
	public void exitRoom() {
		// mRoomId is kept, so getQualityTips still shows the old room marked "(left)"; a camera or
		// capture toggle already posted still runs afterwards and sets its flag.
		mIsInRoom = false;
		mRemoteIdentifier = null;
		mMemberList.clear();
		mIsEnableCamera = false;
		mIsInOnOffCamera = false;
		mIsInSwitchCamera = false;
		mIsEnableExternalCapture = false;
		mIsInOnOffExternalCapture = false;
	}

	/**
	 * Puts the video layer into the screen's av_video_layer_ui, or under the screen's own views when
	 * there is none. Once it exists the surface is reported, and, inside a room, the members and the
	 * remote member's video.
	 */
	public void onCreate(Application app, View contentView) {
		// Converts the local preview's 120 by 160 dp to pixels, e.g. density 2 gives 240 by 320
		// px.
		float density = app.getResources().getDisplayMetrics().density;
		// Without that container the content view itself must be a ViewGroup, or the cast throws.
		ViewGroup parent = (ViewGroup) contentView.findViewById(R.id.av_video_layer_ui);
		if (parent == null) {
			parent = (ViewGroup) contentView;
		}
		mVideoLayer = new FrameLayout(app);
		mVideoLayer.setBackgroundColor(Color.BLACK);
		mRemoteView = new TextView(app);
		mRemoteView.setBackgroundColor(Color.DKGRAY);
		mRemoteView.setTextColor(Color.WHITE);
		mRemoteView.setGravity(Gravity.CENTER);
		mVideoLayer.addView(mRemoteView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLocalView = new TextView(app);
		mLocalView.setBackgroundColor(Color.GRAY);
		mLocalView.setTextColor(Color.WHITE);
		mLocalView.setGravity(Gravity.CENTER);
		mVideoLayer.addView(mLocalView, new FrameLayout.LayoutParams(
				(int) (120 * density), (int) (160 * density), Gravity.TOP | Gravity.RIGHT));
		// Index 0 puts the layer beneath the screen's existing children, so its controls stay
		// drawn on top.
		parent.addView(mVideoLayer, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Applies video state set before the layer existed, such as an earlier setRemoteHasVideo.
		updateVideoViews();

		send(new Intent(ACTION_SURFACE_CREATED));
		// Replays the room broadcasts so a screen created mid-session learns the members and the
		// remote video.
		if (mIsInRoom) {
			send(new Intent(ACTION_MEMBER_CHANGE));
			send(new Intent(ACTION_VIDEO_SHOW).putExtra("identifier", mRemoteIdentifier));
		}
	}

	public void onResume() {
		mIsPaused = false;
		updateVideoViews();
	}

	public void onPause() {
		mIsPaused = true;
		updateVideoViews();
	}

	public void onDestroy() {
		if (mVideoLayer != null && mVideoLayer.getParent() != null) {
			((ViewGroup) mVideoLayer.getParent()).removeView(mVideoLayer);
		}
		// Nulling the layer turns updateVideoViews into a no-op; the video flags are reset so a
		// later layer starts hidden, while both identifiers are kept.
		mVideoLayer = null;
		mRemoteView = null;
		mLocalView = null;
		mAnchorShown = false;
		mRemoteHasVideo = false;
		mLocalHasVideo = false;
	}

	/** Drops the remote video when its member has left the room. */
	public void onMemberChange() {
		// E.g. remote video from "B" with members [A, C] is dropped; after exitRoom empties the
		// list, any remote video is dropped here.
		if (mRemoteHasVideo && !mMemberList.contains(mRemoteVideoIdentifier)) {
			mRemoteHasVideo = false;
		}
		updateVideoViews();
	}

	private void updateVideoViews() {
		if (mVideoLayer == null) {
			return;
		}
		mRemoteView.setText(mRemoteVideoIdentifier);
		// The remote view needs both setAnchorView and remote video, and INVISIBLE keeps its
		// space; the local view is GONE while paused or without video.
		mRemoteView.setVisibility(mAnchorShown && mRemoteHasVideo ? View.VISIBLE : View.INVISIBLE);
		mLocalView.setText(mSelfId);
		mLocalView.setVisibility(mLocalHasVideo && !mIsPaused ? View.VISIBLE : View.GONE);
	}

	/** Shows the anchor's video in the layer. */
	public void setAnchorView() {
		mAnchorShown = true;
		updateVideoViews();
	}

	public void setRemoteHasVideo(boolean hasVideo, String identifier) {
		mRemoteHasVideo = hasVideo;
		mRemoteVideoIdentifier = identifier;
		updateVideoViews();
	}

	public void setSelfId(String selfId) {
		mSelfId = selfId;
	}

	public void setLocalHasVideo(boolean hasVideo, String identifier) {
		mLocalHasVideo = hasVideo;
		mSelfId = identifier;
		updateVideoViews();
	}

	public void setNetType(int netType) {
		mNetType = netType;
	}

	public void setRotation(int rotation) {
		mRotation = rotation;
	}

	public boolean enableUserRender(boolean enable) {
		mUserRender = enable;
		return true;
	}

	/** Output mode 0 (headset) counts as checked. */
	public boolean getHandfreeChecked() {
		// False while there is no context.
		return mAVContext != null && mAVContext.getAudioCtrl().getAudioOutputMode() == 0;
	}

	public String getQualityTips() {
		// Copied to a local so a stopContext clearing the field between the null check and the
		// calls below cannot cause a NullPointerException.
		AVContext avContext = mAVContext;
		if (avContext == null) {
			return "";
		}
		// E.g. room 7 after exitRoom, Wi-Fi, camera enabled and back: "room: 7 (left)\nnet:
		// 2\ncamera: back\n..."; the camera shows front or back only when enabled.
		return "room: " + mRoomId + (mIsInRoom ? "" : " (left)")
				+ "\nnet: " + mNetType
				+ "\ncamera: " + (mIsEnableCamera ? (mIsFrontCamera ? "front" : "back") : "off")
				+ "\nmic: " + (avContext.getAudioCtrl().isMicEnabled() ? "on" : "off")
				+ "\nrotation: " + mRotation
				+ "\nuser render: " + (mUserRender ? "on" : "off")
				+ "\nexternal frames: " + avContext.getExternalFrameCount();
	}

	public boolean getIsEnableCamera() {
		return mIsEnableCamera;
	}

	public boolean getIsInOnOffCamera() {
		return mIsInOnOffCamera;
	}

	public void setIsInOnOffCamera(boolean isInOnOffCamera) {
		mIsInOnOffCamera = isInOnOffCamera;
	}

	/** Returns 0; the camera is switched when ACTION_ENABLE_CAMERA_COMPLETE arrives. */
	public int toggleEnableCamera() {
		// The target is taken from the state at call time, so two calls before the first runnable
		// runs both target the same value: from off, the camera ends on, not toggled twice.
		final boolean enable = !mIsEnableCamera;
		mIsInOnOffCamera = true;
		mHandler.post(new Runnable() {
			public void run() {
				mIsEnableCamera = enable;
				mIsInOnOffCamera = false;
				send(new Intent(ACTION_ENABLE_CAMERA_COMPLETE)
						.putExtra(EXTRA_AV_ERROR_RESULT, 0).putExtra("isEnable", enable));
			}
		});
		return 0;
	}

	public boolean getIsFrontCamera() {
		return mIsFrontCamera;
	}

	public boolean getIsInSwitchCamera() {
		return mIsInSwitchCamera;
	}

	public void setIsInSwitchCamera(boolean isInSwitchCamera) {
		mIsInSwitchCamera = isInSwitchCamera;
	}

	/** Returns 0; the camera is switched when ACTION_SWITCH_CAMERA_COMPLETE arrives. */
	public int toggleSwitchCamera() {
		// Same rule as toggleEnableCamera: two quick calls both aim at the same side.
		final boolean front = !mIsFrontCamera;
		mIsInSwitchCamera = true;
		mHandler.post(new Runnable() {
			public void run() {
				mIsFrontCamera = front;
				mIsInSwitchCamera = false;
				send(new Intent(ACTION_SWITCH_CAMERA_COMPLETE)
						.putExtra(EXTRA_AV_ERROR_RESULT, 0).putExtra("isFront", front));
			}
		});
		return 0;
	}

	public boolean getIsEnableExternalCapture() {
		return mIsEnableExternalCapture;
	}

	public boolean getIsInOnOffExternalCapture() {
		return mIsInOnOffExternalCapture;
	}

	public void setIsOnOffExternalCapture(boolean isInOnOffExternalCapture) {
		mIsInOnOffExternalCapture = isInOnOffExternalCapture;
	}

	/** Returns 0; the capture is switched when ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE arrives. */
	public int enableExternalCapture(final boolean enable) {
		// Unlike the camera toggle, this sets the given value, so repeated calls with the same
		// argument agree.
		mIsInOnOffExternalCapture = true;
		mHandler.post(new Runnable() {
			public void run() {
				mIsEnableExternalCapture = enable;
				mIsInOnOffExternalCapture = false;
				send(new Intent(ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE)
						.putExtra(EXTRA_AV_ERROR_RESULT, 0).putExtra("isEnable", enable));
			}
		});
		return 0;
	}
}
