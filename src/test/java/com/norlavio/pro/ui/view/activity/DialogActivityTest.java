/*
 * After sign-in, the home screen brings up the recommend dialog for a user who follows no company.
 * The test ticks the first two rows, unticks the second, and confirms. It then checks that the
 * dialog ends with the closeActivity result, that the server reports the user as following, and
 * that the follow list holds exactly the first row's company.
 */
package com.norlavio.pro.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.norlavio.AppTest;
import com.norlavio.mivoide.R;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.config.UserInfo;
import com.norlavio.pro.ui.base.activity.MainActivity;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.bean.DialogBean;

import org.json.JSONArray;
import org.junit.Test;

/** The recommend dialog of a user who follows no company. */
public class DialogActivityTest extends AppTest {
	@Test
	public void confirmFollowsTheTickedCompaniesAndTheDialogIsDone() throws Exception {
		signIn();
		String userId = new UserSetting().userId;
		// The dialog is only awaited once the home screen has read the stored user into
		// UserInfo.id.
		host.runUntil(() -> userId.equals(UserInfo.id), 10000); // the home screen read the user
		// Both rows 0 and 1 are clicked below, so the wait also needs at least two rows laid out.
		host.runUntil(() -> host.top() instanceof DialogActivity
				&& ((ListView) host.top().findViewById(R.id.dialog_listView)).getChildCount() > 1, 10000);
		DialogActivity dialog = (DialogActivity) host.top();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_listView);
		list.getChildAt(0).findViewById(R.id.dialog_checkBox).performClick();
		list.getChildAt(1).findViewById(R.id.dialog_checkBox).performClick();
		// A second click on the same box unticks it, so only row 0 stays selected; this checks
		// that unticking removes a company.
		list.getChildAt(1).findViewById(R.id.dialog_checkBox).performClick(); // ticked off again
		// Child 0 and adapter position 0 are the same row only while the list is at its top, which
		// holds right after it opens.
		String ticked = ((DialogBean) list.getAdapter().getItem(0)).getId();

		host.tap("layout_dialog_ok");
		host.runUntil(() -> host.top() instanceof MainActivity, 5000);
		// The dialog sets this result code before it finishes, and the code is read after home is
		// back on top.
		assertEquals(Constants.closeActivity, shadowOf(dialog).getResultCode());
		// The server's follow status changes after the confirm call, so it is polled; a parse
		// failure becomes an AssertionError because the condition cannot throw a checked
		// exception.
		host.runUntil(() -> {
			try {
				return call("getUserInfo", "user_id", "").getJSONObject("user").getInt("follow_status") == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}, 5000);
		JSONArray followed = call("getCompanyFollow", "page", "1", "count", "20").getJSONArray("ent_list");
		// Exactly one company: the unticked second row must not have been sent.
		assertEquals(1, followed.length());
		assertEquals(ticked, followed.getJSONObject(0).getString("id"));
	}
}
