/*
 * Drives the resume screens through the host. A fresh user reaches the resume from home and the
 * side menu, walks the create wizard step by step, and later edits single sections from the edit
 * screen. Fields are filled by tapping id=value, pickers are turned through pick, and photos come
 * from an answered outside request backed by the Media provider. Each test checks both the resume
 * screen's texts, joined by text into one "|" string, and what getResumeData returns from the
 * server. seed stores a complete resume through call so edit tests start from known data, while
 * onLoginOut or an unreachable Constants.SERVER_URL make saves fail on purpose.
 */
package com.norlavio.pro.ui.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.AppTest;
import com.norlavio.pro.config.Constants;
import com.norlavio.pro.ui.base.activity.MainActivity;
import com.norlavio.pro.ui.base.activity.SlidecutActivity;
import com.norlavio.pro.ui.tools.setting.UserSetting;
import com.norlavio.pro.ui.view.activity.DialogActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The resume screen, the create wizard, editing, the tag screens. */
public class ResumeTest extends AppTest {

	/** The device's media store: it scans the camera's file and finds an album picture's file. */
	public static class Media extends ContentProvider {
		/**
		 * Set by the test before the album pick; query returns it as the file path of the picked
		 * image.
		 */
		static String album;
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			// Whatever the method, its argument is taken as a file path and handed back as a file
			// Uri under EXTRA_STREAM, so the camera's saved file resolves to itself.
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The cursor gets one row with one value, so the projection must have exactly one
			// column; MatrixCursor.addRow requires the row length to match the column count.
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { album });
			return c;
		}
		/**
		 * The remaining operations play no part in the photo flow and return nothing.
		 */
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private View view(String idName) {
		Activity a = host.top();
		// Resolves the id by name in the top activity's package, so tests can name views without
		// R; a name missing from the current layout yields no view, which pick relies on.
		return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
	}

	private String text(String... idNames) {
		StringBuilder sb = new StringBuilder();
		for (String id : idNames) {
			// Puts "|" between views, empty texts included, so texts "a", "" and "b" give "a||b",
			// and an empty last field leaves a trailing bar.
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) view(id)).getText());
		}
		return sb.toString();
	}

	private void go(String idName, Class<? extends Activity> next) {
		host.tap(idName);
		// Waits up to 10 seconds for the expected screen, then settles so its load has finished
		// before the next step reads it.
		host.runUntil(() -> next.isInstance(host.top()), 10000);
		host.settle();
	}

	/** Taps the row, turns the wheels of the picker it opens, confirms, and comes back. */
	private void pick(String row, Object... wheelsAndItems) {
		// The current screen's class is remembered both to notice when the picker has opened and
		// to wait for the return to it.
		Class<? extends Activity> back = host.top().getClass();
		host.tap(row);
		host.runUntil(() -> !back.isInstance(host.top()), 5000);
		// Arguments come in pairs of wheel id and zero-based item index, so an odd count would
		// fail on the missing index.
		for (int i = 0; i < wheelsAndItems.length; i += 2) {
			((WheelView) view((String) wheelsAndItems[i])).setCurrentItem((Integer) wheelsAndItems[i + 1]);
		}
		// Pickers differ in their confirm button, so whichever one exists in the opened layout is
		// tapped.
		go(view("cities_holo_out") != null ? "cities_holo_out" : "cities_data_layout", back);
	}

	private void choosePhoto(String way) {
		host.tap("cerat_ont_resume_open_add_pic");
		host.tap(way);
		// Waits until the app has sent its request out to the camera or gallery, which the test
		// then answers itself.
		host.runUntil(() -> host.outsideRequest() != null, 5000);
	}

	private static String photo(File f, int width) throws Exception {
		f.getParentFile().mkdirs();
		// A black PNG 40 px high whose width marks which picture is on screen: 30 for the camera,
		// 50 for the album.
		ImageIO.write(new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getAbsolutePath();
	}

	private int shownPhotoWidth() {
		// Reads the width of the bitmap now in head_image, which requires the view to hold a
		// BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) view("head_image")).getDrawable()).getBitmap().getWidth();
	}

	/** From home (under the follow suggestions a fresh user gets) through the side menu. */
	private void openResume() {
		// The suggestions dialog over home is confirmed first, then the side menu leads on to the
		// resume.
		host.runUntil(() -> host.top() instanceof DialogActivity, 10000);
		go("layout_dialog_ok", MainActivity.class);
		go("show_person_messge", SlidecutActivity.class);
		go("goto_resume", ResumeActivity.class);
		host.settle();
	}

	private static String date(int yearsBack, int month, int day) {
		// Gives yyyy-MM-dd, with the year counted back from the current one and month and day
		// padded, so month 3 and day 5 give -03-05.
		return String.format("%d-%02d-%02d", Calendar.getInstance().get(Calendar.YEAR) - yearsBack, month, day);
	}

	@Test
	public void wizardCreatesAFullResume() throws Exception {
		signIn();
		openResume();
		go("create_a_resume", CreatResumeActivity.class);
		Robolectric.buildContentProvider(Media.class).create("media");
		choosePhoto("choose_by_camera");
		// The camera request names its output file through EXTRA_OUTPUT, and the test writes a 30
		// px picture there before answering OK.
		photo(new File(((Uri) host.outsideRequest().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30);
		host.answer(Activity.RESULT_OK, null);
		host.runUntil(() -> shownPhotoWidth() == 30, 10000);
		// Set before the album pick because the provider's query returns it as the chosen file.
		Media.album = photo(new File(host.top().getCacheDir(), "album.png"), 50);
		choosePhoto("choose_by_local");
		// Only the Uri's authority matters here, since Media returns the same path for any query.
		host.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		host.runUntil(() -> shownPhotoWidth() == 50, 10000);

		// The id=value form types the value into that field.
		host.tap("cerat_resume_surname_edit=李");
		host.tap("cerat_resume_name_edit=小明");
		host.tap("cerat_resume_height_edit=172");
		pick("cerat_resume_sex_layout", "value", 1);
		// These are wheel indexes, not values: the assertion expects year 80 to be the current
		// year minus 20, month 2 to be 03 and day 4 to be 05.
		pick("cerat_date_birth_layout", "year", 80, "month", 2, "day", 4);
		go("but_user_title_or_next_go", ContactInformationActivity.class);
		host.tap("contact_mail__edit=li@example.com");
		host.tap("contact_phone_edit=13800000000");
		host.tap("contact_nationality_edit=杭州");
		host.tap("contact_location_edit=西湖区");
		host.tap("contact_code_edit=310000");
		go("but_user_title_or_next_go", EducationBackgroundActivity.class);
		pick("education_best_layout", "value", 1);
		pick("education_graduation_state_layout", "value", 0);
		host.tap("education_school_edit=浙江大学");
		host.tap("education_major_edit=计算机");
		go("but_user_title_or_next_go", ProfessionalBackgroundActivity.class);
		host.tap("professional_employer_edit=星河智能");
		host.tap("professional_employer_job_edit=实习生");
		// Year 99, month 6 and day 0 are expected to read as last year, 07 and 01 in the job line.
		pick("education_major_layout", "year", 99, "month", 6, "day", 0);
		go("but_user_title_or_next_go", InterestActivity.class);
		host.tap("interest_area_edit=上海");
		host.tap("interest_tagview[6]"); // 制造业
		host.tap("interest_tagview[4]"); // 教育/培训
		go("but_user_title_or_next_go", HireTypeActivity.class);
		host.tap("hire_type_layout_jian");
		go("but_user_title_or_next_go", CoverLetterActivity.class);
		host.tap("cover_letter_edit=您好");
		go("but_user_title_or_next_go", IndividualKeywords.class);
		host.tap("individual_keywords_edit=Java");
		go("but_user_title_or_next_go", LanguageAbilityActivity.class);
		host.tap("language_ability_tagview[1]"); // 英语
		host.tap("language_ability_tagview[4]"); // 日语
		go("but_user_title_or_next_go", ResumeActivity.class);
		host.runUntil(() -> text("resume_language").length() > 0, 5000);

		// One string covers every wizard step in a fixed field order, so any missing or misplaced
		// value shows in a single failure.
		assertEquals("李小明|13800000000|女|" + date(20, 3, 5) + "|172|li@example.com|杭州|西湖区|310000"
				+ "|已毕业 浙江大学 计算机 本科|曾于" + date(1, 7, 1) + "星河智能担任实习生|教育/培训/制造业|兼职|Java|英语/日语",
				text("resume_name", "resume_phone", "resume_sex", "resume_birth_date", "resume_height", "resume_email",
						"resume_live_city", "resume_live_address", "resume_post_code", "resume_edu_info", "resume_job_info",
						"resume_job_industry_info", "resume_job_type_info", "resume_keywords", "resume_language"));
		// The cover letter is not on the resume screen, so it is read back from the server using
		// the id the app saved in UserSetting.
		assertEquals("您好", call("getResumeData", "resume_id", new UserSetting().resumeId).getString("letter"));
	}

	@Test
	public void noResumeOffersCreateAndAFailedCreateShowsTheMessage() throws Exception {
		signIn();
		openResume();
		// With no resume yet the create prompt shows and the edit button stays hidden.
		assertEquals(View.VISIBLE, view("no_resume").getVisibility());
		assertEquals(View.GONE, view("but_user_title_go").getVisibility());
		// Signing out on the server invalidates the app's session, so the create request fails,
		// its message is toasted, and the resume screen stays.
		call("onLoginOut");
		host.tap("create_a_resume");
		host.runUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertTrue(host.top() instanceof ResumeActivity);
	}

	/** A resume stored on the server, as if made earlier. */
	private static String seed() throws Exception {
		// Lists travel as JSON array text, and each section is stored under the new resume's id,
		// which callers use to read the server back.
		String id = call("createResume").getString("resume_id");
		call("updateUserInfo", "resume_id", id, "surname", "王", "miss_surname", "芳", "sex", "1", "birth_date",
				"2001-02-03", "height", "160");
		call("updateEducationExperience", "resume_id", id, "edu_id", "0", "major_name", "数学", "degree", "硕士",
				"school_name", "复旦大学", "start_date", "2016-09-01", "end_date", "2020-06-01", "is_grad", "1", "type", "1");
		call("updateJobTarget", "resume_id", id, "job_info_id", "0", "employer", "青禾食品", "position", "助理",
				"start_date", "2020-01-01", "end_date", "2020-12-12", "is_work", "1", "type", "1");
		call("updateInterest", "resume_id", id, "job_city_info", "[\"上海\",\"杭州\"]", "job_industry_info", "[\"制造业\"]");
		call("updateJobType", "resume_id", id, "job_type_info", "[\"全职\"]");
		call("updateJobLanguage", "resume_id", id, "language", "[\"英语\",\"粤语\"]");
		return id;
	}

	@Test
	public void editedSectionsShowOnTheReloadedResume() throws Exception {
		signIn();
		String id = seed();
		openResume();
		go("but_user_title_go", EditextResumeActivity.class);
		// Each section opens from the edit screen and returns to it on save; the reloaded resume
		// is compared only at the end.
		go("editext_info_lay", CreatResumeActivity.class);
		assertEquals("女", text("cerat_resume_sex_edit"));
		host.tap("cerat_resume_height_edit=165");
		go("but_user_title_or_next_go", EditextResumeActivity.class);
		go("editext_resume_education_background_layout", EducationBackgroundActivity.class);
		// The seeded graduation flag shows as 是, and picking item 1 turns it into the 未毕业 checked
		// below.
		assertEquals("是", text("education_graduation_state_edit"));
		pick("education_graduation_state_layout", "value", 1);
		go("but_user_title_or_next_go", EditextResumeActivity.class);
		go("editext_resume_hire_type_layout", HireTypeActivity.class);
		assertTrue(((CheckBox) view("hire_type_quan")).isChecked());
		host.tap("hire_type_layout_shixi");
		go("but_user_title_or_next_go", EditextResumeActivity.class);
		go("editext_resume_professional_background_layout", ProfessionalBackgroundActivity.class);
		assertEquals("青禾食品", text("professional_employer_edit"));
		// Unticking job experience removes the seeded job, so the server's job list is empty
		// afterwards.
		host.tap("professional_have_job_exp_checkbox");
		go("but_user_title_or_next_go", EditextResumeActivity.class);
		host.settle();
		go("but_user_title_back", ResumeActivity.class);
		host.settle();
		// Language and industry were not edited and still show the seeded values.
		assertEquals("165|未毕业 复旦大学 数学 硕士|实习/带薪实习|英语/粤语|制造业", text("resume_height", "resume_edu_info",
				"resume_job_type_info", "resume_language", "resume_job_industry_info"));
		assertEquals(0, call("getResumeData", "resume_id", id).getJSONArray("job_info").length());
	}

	@Test
	public void tagScreensSendTheTickedTags() throws Exception {
		signIn();
		String id = seed();
		openResume();
		go("but_user_title_go", EditextResumeActivity.class);
		go("editext_resume_interest_layout", InterestActivity.class);
		// Tags toggle: 制造业 was seeded, so tapping it unticks it, while tags 3 and 5 are added and
		// stored in tag-list order.
		host.tap("interest_tagview[6]"); // 制造业
		host.tap("interest_tagview[3]"); // 金融/银行/保险
		host.tap("interest_tagview[5]"); // 医疗/医药
		go("but_user_title_or_next_go", EditextResumeActivity.class);
		go("editext_resume_language_ability_layout", LanguageAbilityActivity.class);
		// Both seeded languages are tapped, leaving none, so the server stores an empty array.
		host.tap("language_ability_tagview[1]"); // 英语
		host.tap("language_ability_tagview[2]"); // 粤语
		go("but_user_title_or_next_go", EditextResumeActivity.class);
		host.settle();
		JSONObject stored = call("getResumeData", "resume_id", id);
		// The replace undoes any escaped slashes in the JSON text so the industry names compare as
		// written.
		assertEquals("[\"金融/银行/保险\",\"医疗/医药\"]|[]|[\"上海\",\"杭州\"]", stored.getJSONArray("job_industry_info").toString()
				.replace("\\/", "/") + "|" + stored.getJSONArray("language") + "|" + stored.getJSONArray("job_city_info"));
		go("but_user_title_back", ResumeActivity.class);
		host.settle();
		// The empty language field still adds its separator, hence the trailing bar.
		assertEquals("金融/银行/保险/医疗/医药|", text("resume_job_industry_info", "resume_language"));
	}

	/** The work step shows the job's own start date and 至今在职 tick, and saving again updates that job. */
	@Test
	public void workStepShowsAndSendsItsOwnEntry() throws Exception {
		signIn();
		String id = seed();
		// The seeded job is deleted first, so the work step opens with no entry and an empty start
		// date.
		call("deleteJobTarget", "resume_id", id, "job_info_id",
				call("getResumeData", "resume_id", id).getJSONArray("job_info").getJSONObject(0).getString("id"));
		openResume();
		go("but_user_title_go", EditextResumeActivity.class);
		go("editext_resume_professional_background_layout", ProfessionalBackgroundActivity.class);
		assertEquals("", text("professional_start_date"));
		// Ticking job experience lets a new entry be filled in, and professional_job_ing marks it
		// as current.
		host.tap("professional_have_job_exp_checkbox");
		host.tap("professional_employer_edit=星河智能");
		host.tap("professional_employer_job_edit=实习生");
		host.tap("professional_job_ing");
		go("but_user_title_or_next_go", EditextResumeActivity.class);
		host.settle();
		go("editext_resume_professional_background_layout", ProfessionalBackgroundActivity.class);
		// Reopening shows the tick carried over from the saved entry.
		assertTrue(((CheckBox) view("professional_job_ing")).isChecked());
		host.tap("professional_job_ing");
		go("but_user_title_or_next_go", EditextResumeActivity.class);
		host.settle();
		JSONArray jobs = call("getResumeData", "resume_id", id).getJSONArray("job_info");
		// Still one job, with is_work 0: the second save changed the same entry instead of adding
		// one.
		assertEquals("1|0", jobs.length() + "|" + jobs.getJSONObject(0).getInt("is_work"));
	}

	/** Going back in the wizard, or tapping again after a failed save, sends only the last choice. */
	@Test
	public void wizardStepsTakenAgainSendOnlyTheLastChoice() throws Exception {
		signIn();
		openResume();
		go("create_a_resume", CreatResumeActivity.class);
		go("but_user_title_or_next_go", ContactInformationActivity.class);
		go("but_user_title_or_next_go", EducationBackgroundActivity.class);
		go("but_user_title_or_next_go", ProfessionalBackgroundActivity.class);
		// Passing the education step forward, back and forward again must still leave a single
		// education entry.
		go("but_user_title_or_next_back", EducationBackgroundActivity.class);
		go("but_user_title_or_next_go", ProfessionalBackgroundActivity.class);
		go("but_user_title_or_next_go", InterestActivity.class);
		host.tap("interest_area_edit=上海");
		host.tap("interest_tagview[6]"); // 制造业
		go("but_user_title_or_next_go", HireTypeActivity.class);
		go("but_user_title_or_next_back", InterestActivity.class);
		host.tap("interest_area_edit=杭州");
		// The second visit still shows 制造业 ticked, so tapping it again unticks it and only 教育/培训
		// is kept.
		host.tap("interest_tagview[6]");
		host.tap("interest_tagview[4]"); // 教育/培训
		go("but_user_title_or_next_go", HireTypeActivity.class);
		host.tap("hire_type_layout_jian");
		go("but_user_title_or_next_go", CoverLetterActivity.class);
		go("but_user_title_or_next_back", HireTypeActivity.class);
		// Choosing 全职 after going back replaces 兼职.
		host.tap("hire_type_layout_quan");
		go("but_user_title_or_next_go", CoverLetterActivity.class);
		go("but_user_title_or_next_go", IndividualKeywords.class);
		go("but_user_title_or_next_go", LanguageAbilityActivity.class);
		host.tap("language_ability_tagview[1]"); // 英语
		String server = Constants.SERVER_URL;
		Constants.SERVER_URL = "http://localhost:1/api/"; // the network is down
		// This save fails; the retry with the network back must not keep 英语, which is unticked
		// again before 日语 is ticked.
		host.tap("but_user_title_or_next_go");
		host.settle();
		Constants.SERVER_URL = server;
		host.tap("language_ability_tagview[1]");
		host.tap("language_ability_tagview[4]"); // 日语
		go("but_user_title_or_next_go", ResumeActivity.class);
		host.runUntil(() -> text("resume_language").length() > 0, 5000);

		assertEquals("教育/培训|全职|日语", text("resume_job_industry_info", "resume_job_type_info", "resume_language"));
		JSONObject stored = call("getResumeData", "resume_id", new UserSetting().resumeId);
		// Only the last city survives, and one education entry exists although the step was passed
		// twice.
		assertEquals("[\"杭州\"]|1", stored.getJSONArray("job_city_info") + "|" + stored.getJSONArray("edu_info").length());
	}

	/** Each section saves after its screen has closed; a failed save is shown. */
	@Test
	public void failedSavesAreShown() throws Exception {
		signIn();
		seed();
		openResume();
		go("but_user_title_go", EditextResumeActivity.class);
		call("onLoginOut");
		String[] sections = { "editext_info_lay", "editext_resume_professional_background_layout",
				"editext_resume_interest_layout", "editext_resume_hire_type_layout", "editext_resume_cover_letter_layout",
				"editext_resume_individual_keywords_layout", "editext_resume_language_ability_layout",
				"editext_resume_education_background_layout" };
		for (String section : sections) {
			// Reset so the assertion sees only this section's toast, not one left from the
			// previous section.
			ShadowToast.reset();
			host.tap(section);
			// Waits for the section's own screen to replace the edit screen.
			host.runUntil(() -> !(host.top() instanceof EditextResumeActivity), 5000);
			host.settle();
			host.tap("but_user_title_or_next_go");
			host.settle();
			// The section id is the assertion message, naming the section that did not show the
			// failure.
			assertEquals(section, "登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		}
	}
}
