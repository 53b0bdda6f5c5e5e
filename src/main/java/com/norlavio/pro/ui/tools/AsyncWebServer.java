/*
 * Sends every backend request as an HTTP POST through xUtils HttpUtils. Each public method names a
 * server method and passes its arguments to post as alternating name and value pairs. post turns
 * these into body parameters, appends the method name to Constants.SERVER_URL and routes the reply
 * to the caller's ResponseHandler. The only shared state is the single instance; each call makes
 * its own HttpUtils, so requests run independently and replies may arrive in any order.
 */
package com.norlavio.pro.ui.tools;

import java.util.List;

import org.json.JSONArray;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norlavio.pro.config.Constants;

/**
 * Client of the backend: each call is POST Constants.SERVER_URL + method name with the arguments as
 * form fields (null ones left out, lists as one JSON array string). A 2xx body goes to
 * onWebserviceSucceed, anything else to onWebserviceException. Callbacks run on the main thread.
 */
public class AsyncWebServer {

	/**
	 * The success callback gets the body as raw text; parsing it, and handling an empty body, is
	 * left to each caller.
	 */
	public static interface ResponseHandler {
		void onWebserviceSucceed(String response);

		void onWebserviceException(HttpException error, String msg);
	}

	/**
	 * Created on the first getInstance call.
	 */
	private static AsyncWebServer instance;

	/**
	 * synchronized so two threads calling it at the same time cannot create two instances.
	 */
	public static synchronized AsyncWebServer getInstance() {
		if (instance == null) {
			instance = new AsyncWebServer();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain one.
	 */
	private AsyncWebServer() {
	}

	/** nameValues: name, value, name, value, ... */
	private void post(String method, final ResponseHandler handler, Object... nameValues) {
		RequestParams params = new RequestParams();
		// Steps by two, so nameValues must have even length; an odd count makes nameValues[i + 1]
		// throw ArrayIndexOutOfBoundsException for the last name.
		for (int i = 0; i < nameValues.length; i += 2) {
			Object value = nameValues[i + 1];
			// A List, as passed to addFollow or updateInterest, is sent as one JSON array text;
			// for example a list of "a" and "b" is sent as ["a","b"].
			if (value instanceof List) {
				value = new JSONArray((List<?>) value).toString();
			}
			// Names are cast to String, so a non-String name throws ClassCastException. Other
			// values go through String.valueOf, so page 1 is sent as "1", while a null value is
			// passed on as null rather than as the text "null".
			params.addBodyParameter((String) nameValues[i], value == null ? null : String.valueOf(value));
		}
		// SERVER_URL is read on every call, so a change takes effect with the next request; the
		// method name is appended directly, so the base must end with a slash, as in the default
		// .../api/ plus getToken.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL + method, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// info.result is the response body as a String and goes to the handler
						// unchanged.
						handler.onWebserviceSucceed(info.result);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						handler.onWebserviceException(e, msg);
					}
				});
	}

	/**
	 * Every wrapper below posts to the server method of its own name, so a new endpoint needs only
	 * a wrapper that calls post with that name and its pairs.
	 */
	public void getToken(String type, String openid, String nick_name, String head_url, ResponseHandler h) {
		post("getToken", h, "type", type, "openid", openid, "nick_name", nick_name, "head_url", head_url);
	}

	public void onLoginOut(String token, ResponseHandler h) {
		post("onLoginOut", h, "token", token);
	}

	public void getUserInfo(String user_id, String token, ResponseHandler h) {
		post("getUserInfo", h, "user_id", user_id, "token", token);
	}

	/**
	 * version_code is an int and is sent as its decimal text.
	 */
	public void updateVersion(String token, int version_code, ResponseHandler h) {
		post("updateVersion", h, "token", token, "version_code", version_code);
	}

	public void getCompanyList(String token, ResponseHandler h) {
		post("getCompanyList", h, "token", token);
	}

	/**
	 * ids is a raw List sent as one JSON array field, so its elements must be values JSONArray can
	 * hold.
	 */
	public void addFollow(String token, List ids, ResponseHandler h) {
		post("addFollow", h, "token", token, "ids", ids);
	}

	public void cancleFollow(String token, String company_id, ResponseHandler h) {
		post("cancleFollow", h, "token", token, "company_id", company_id);
	}

	/**
	 * page and count go as text; page 2 with count 20 is sent as "2" and "20".
	 */
	public void getCompanyFollow(String token, int page, int count, ResponseHandler h) {
		post("getCompanyFollow", h, "token", token, "page", page, "count", count);
	}

	public void getCompanyInfo(String company_id, String token, ResponseHandler h) {
		post("getCompanyInfo", h, "company_id", company_id, "token", token);
	}

	public void positionTotal(String token, String company_id, ResponseHandler h) {
		post("positionTotal", h, "token", token, "company_id", company_id);
	}

	public void getLiveList(String token, String company_id, int page, int count, ResponseHandler h) {
		post("getLiveList", h, "token", token, "company_id", company_id, "page", page, "count", count);
	}

	public void getLiveFollowList(String token, int page, int count, ResponseHandler h) {
		post("getLiveFollowList", h, "token", token, "page", page, "count", count);
	}

	public void getLikeList(String token, int page, int count, ResponseHandler h) {
		post("getLikeList", h, "token", token, "page", page, "count", count);
	}

	public void liveFollowAdd(String token, String live_id, ResponseHandler h) {
		post("liveFollowAdd", h, "token", token, "live_id", live_id);
	}

	public void liveFollowCancle(String token, String live_id, ResponseHandler h) {
		post("liveFollowCancle", h, "token", token, "live_id", live_id);
	}

	public void joinLive(String token, String live_id, ResponseHandler h) {
		post("joinLive", h, "token", token, "live_id", live_id);
	}

	public void quitLive(String token, String live_id, ResponseHandler h) {
		post("quitLive", h, "token", token, "live_id", live_id);
	}

	public void liveTotal(String token, String live_id, ResponseHandler h) {
		post("liveTotal", h, "token", token, "live_id", live_id);
	}

	public void likeAdd(String token, String live_id, ResponseHandler h) {
		post("likeAdd", h, "token", token, "live_id", live_id);
	}

	public void liveLikeCancle(String token, String live_id, ResponseHandler h) {
		post("liveLikeCancle", h, "token", token, "live_id", live_id);
	}

	public void liveLikeCheck(String token, String live_id, ResponseHandler h) {
		post("liveLikeCheck", h, "token", token, "live_id", live_id);
	}

	public void liveCommentList(String token, String live_id, ResponseHandler h) {
		post("liveCommentList", h, "token", token, "live_id", live_id);
	}

	public void liveCommentAdd(String token, String live_id, String content, ResponseHandler h) {
		post("liveCommentAdd", h, "token", token, "live_id", live_id, "content", content);
	}

	public void liveshareAdd(String token, String live_id, String platform, ResponseHandler h) {
		post("liveshareAdd", h, "token", token, "live_id", live_id, "platform", platform);
	}

	/**
	 * company_id may be null, as AllPositionActivity passes it; the field is then still added,
	 * with a null value.
	 */
	public void getPositionList(String token, String company_id, int page, int count, ResponseHandler h) {
		post("getPositionList", h, "token", token, "company_id", company_id, "page", page, "count", count);
	}

	public void getPositionInfo(String position_id, String token, ResponseHandler h) {
		post("getPositionInfo", h, "position_id", position_id, "token", token);
	}

	public void addFavourite(String token, String position_id, ResponseHandler h) {
		post("addFavourite", h, "token", token, "position_id", position_id);
	}

	public void getFavouriteList(String token, int page, int count, ResponseHandler h) {
		post("getFavouriteList", h, "token", token, "page", page, "count", count);
	}

	/**
	 * The token is followed by three ids: position, resume and company, in that order.
	 */
	public void addDeliver(String token, String position_id, String resume_id, String company_id, ResponseHandler h) {
		post("addDeliver", h, "token", token, "position_id", position_id, "resume_id", resume_id, "company_id", company_id);
	}

	public void getDeliverList(String token, int page, int count, ResponseHandler h) {
		post("getDeliverList", h, "token", token, "page", page, "count", count);
	}

	public void createResume(String token, String title, ResponseHandler h) {
		post("createResume", h, "token", token, "title", title);
	}

	public void getResumeList(String token, ResponseHandler h) {
		post("getResumeList", h, "token", token);
	}

	public void getResumeData(String token, String resume_id, ResponseHandler h) {
		post("getResumeData", h, "token", token, "resume_id", resume_id);
	}

	/**
	 * sex is an int while height is a String; both end up as text fields.
	 */
	public void updateUserInfo(String token, String resume_id, String surname, String miss_surname, int sex,
			String birth_date, String height, ResponseHandler h) {
		post("updateUserInfo", h, "token", token, "resume_id", resume_id, "surname", surname, "miss_surname",
				miss_surname, "sex", sex, "birth_date", birth_date, "height", height);
	}

	/**
	 * Each contact field is sent as given, with null values passed on as null.
	 */
	public void deleteContactInfo(String token, String resume_id, String email, String phone, String live_city,
			String live_address, String post_code, ResponseHandler h) {
		post("deleteContactInfo", h, "token", token, "resume_id", resume_id, "email", email, "phone", phone,
				"live_city", live_city, "live_address", live_address, "post_code", post_code);
	}

	/**
	 * edu_id comes before token here, unlike most wrappers; is_grad and type are ints sent as
	 * their decimal text.
	 */
	public void updateEducationExperience(String edu_id, String token, String resume_id, String major_name,
			String degree, String school_name, String start_date, String end_date, int is_grad, int type,
			ResponseHandler h) {
		post("updateEducationExperience", h, "edu_id", edu_id, "token", token, "resume_id", resume_id,
				"major_name", major_name, "degree", degree, "school_name", school_name, "start_date", start_date,
				"end_date", end_date, "is_grad", is_grad, "type", type);
	}

	/**
	 * job_info_id leads the fields, as edu_id does in updateEducationExperience; is_work and type
	 * are sent as text.
	 */
	public void updateJobTarget(String job_info_id, String token, String resume_id, String employer,
			String position, String start_date, String end_date, int is_work, int type, ResponseHandler h) {
		post("updateJobTarget", h, "job_info_id", job_info_id, "token", token, "resume_id", resume_id,
				"employer", employer, "position", position, "start_date", start_date, "end_date", end_date,
				"is_work", is_work, "type", type);
	}

	public void deleteJobTarget(String job_info_id, String token, String resume_id, ResponseHandler h) {
		post("deleteJobTarget", h, "job_info_id", job_info_id, "token", token, "resume_id", resume_id);
	}

	/**
	 * The two lists become two separate JSON array fields.
	 */
	public void updateInterest(String token, String resume_id, List job_city_info, List job_industry_info,
			ResponseHandler h) {
		post("updateInterest", h, "token", token, "resume_id", resume_id, "job_city_info", job_city_info,
				"job_industry_info", job_industry_info);
	}

	public void updateJobType(String token, String resume_id, List job_type_info, ResponseHandler h) {
		post("updateJobType", h, "token", token, "resume_id", resume_id, "job_type_info", job_type_info);
	}

	public void updateJobLetter(String token, String resume_id, String letter, ResponseHandler h) {
		post("updateJobLetter", h, "token", token, "resume_id", resume_id, "letter", letter);
	}

	public void updateJobKeyword(String token, String resume_id, String keywords, ResponseHandler h) {
		post("updateJobKeyword", h, "token", token, "resume_id", resume_id, "keywords", keywords);
	}

	/**
	 * The language list is sent as one JSON array field, like the lists in updateInterest.
	 */
	public void updateJobLanguage(String token, String resume_id, List language, ResponseHandler h) {
		post("updateJobLanguage", h, "token", token, "resume_id", resume_id, "language", language);
	}

	public void getMessageNumber(String token, ResponseHandler h) {
		post("getMessageNumber", h, "token", token);
	}

	public void getMessageList(String token, ResponseHandler h) {
		post("getMessageList", h, "token", token);
	}

	public void getViewMessageList(String token, ResponseHandler h) {
		post("getViewMessageList", h, "token", token);
	}

	/**
	 * id comes before token in both the parameters and the fields.
	 */
	public void getViewMessageInfo(String id, String token, ResponseHandler h) {
		post("getViewMessageInfo", h, "id", id, "token", token);
	}

	public void getViewMessageNotice(String id, String token, ResponseHandler h) {
		post("getViewMessageNotice", h, "id", id, "token", token);
	}

	/**
	 * token comes first here but id first in getViewMessageInfo and getViewMessageNotice, so check
	 * the argument order when calling; state is an int sent as text.
	 */
	public void updateViewMessageState(String token, String id, int state, ResponseHandler h) {
		post("updateViewMessageState", h, "token", token, "id", id, "state", state);
	}
}
