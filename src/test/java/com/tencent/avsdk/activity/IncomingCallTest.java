/*
 * Delivers a push message of type 100, which opens StartAvActivity ringing with the caller's name,
 * vibration and a playing media player. The three tests then refuse, press back, or accept. ring()
 * fills the shared fields that each test reads afterwards. Accepting must open the room named in
 * the push for the caller, and hanging up must clear the AV context.
 */
package com.tencent.avsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.base.BaseApplication;
import com.norlavio.pro.ui.base.activity.MainActivity;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.avsdk.control.QavsdkControl;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/** The incoming interview call of a push message: it rings, and is refused or taken into the room. */
public class IncomingCallTest extends AppTest {
	/**
	 * The data field is itself a JSON string inside the JSON, hence the double escaping; its room
	 * 5001 and caller name are checked by the tests.
	 */
	private static final String PUSH = "{\"type\":\"100\",\"data\":\"{\\\"room\\\":\\\"5001\\\",\\\"call_user_name\\\":\\\"张经理\\\"}\"}";
	/**
	 * Set by ring(): the home screen that must come back once the call ends.
	 */
	private MainActivity main;
	private StartAvActivity call;
	/**
	 * Shadow of the application's vibrator, kept from the ring so the tests can check it stops.
	 */
	private ShadowVibrator vibrator;

	/** Signs in, closes the follow suggestions, then the call arrives as a push message. */
	private void ring() {
		main = signInPastSuggestions();
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", PUSH));
		call = (StartAvActivity) host.runUntil(() -> host.top() instanceof StartAvActivity, 5000);
		// The vibrator is read from the application, so it stays valid after the call screen
		// finishes.
		vibrator = shadowOf((Vibrator) call.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
		assertEquals("张经理", ((TextView) call.findViewById(R.id.start_av_positon_name)).getText().toString());
		assertTrue(vibrator.isVibrating());
		assertTrue(player().isPlaying());
	}

	/**
	 * Reads the private mMediaPlayer field by reflection; tests take null as proof the ring was
	 * stopped, and a lookup failure becomes an AssertionError.
	 */
	private MediaPlayer player() {
		try {
			Field f = StartAvActivity.class.getDeclaredField("mMediaPlayer");
			f.setAccessible(true);
			return (MediaPlayer) f.get(call);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void refusingStopsTheRingAndClearsTheMessage() {
		ring();
		host.tap("start_av_refuse");
		assertFalse(vibrator.isVibrating());
		assertNull(player());
		// Refusing also clears the push message stored in the user settings.
		assertEquals("", new UserSetting().xgMsg);
		host.runUntil(() -> host.top() == main, 5000);
		// No room screen may be created for a refused call.
		assertNull(host.find(CreateRoomActivity.class));
	}

	@Test
	public void leavingWithTheBackKeyStopsTheRing() {
		ring();
		host.tap("back");
		host.runUntil(() -> host.top() == main, 5000);
		assertFalse(vibrator.isVibrating());
		assertNull(player());
	}

	@Test
	public void acceptingEntersTheCallersRoomUntilHangUp() {
		ring();
		host.tap("start_av_accept");
		// The incoming layout is hidden at once on accept, before the room screen opens.
		assertEquals(View.GONE, call.findViewById(R.id.start_av_layout).getVisibility());
		assertFalse(vibrator.isVibrating());
		TestAvLiveActivity room = (TestAvLiveActivity) host.runUntil(() -> host.top() instanceof TestAvLiveActivity, 5000);
		// The caller's name becomes the room's identifier, and the signed-in user's id becomes
		// selfIdentifier.
		assertEquals("张经理", room.getIntent().getStringExtra("identifier"));
		assertEquals(new UserSetting().userId, room.getIntent().getStringExtra("selfIdentifier"));
		QavsdkControl control = ((BaseApplication) room.getApplication()).getQavsdkControl();
		// The quality tips begin with the room taken from the push.
		assertTrue(control.getQualityTips().startsWith("room: 5001\n"));

		host.tap("qav_live_bottombar_hangup");
		host.runUntil(() -> host.top() == main, 8000);
		// Hanging up must leave the shared control with no AV context.
		assertNull(control.getAVContext());
	}
}
