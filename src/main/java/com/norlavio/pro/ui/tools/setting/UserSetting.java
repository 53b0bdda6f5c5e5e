/*
 * Keeps an in-memory snapshot of the user's stored preferences in one static instance. Static
 * update methods write values to the "user-info" file and then copy what was stored into that
 * instance. Setting.init must run first: it opens the file and calls init here, and both the
 * constructor and every update method read Setting.prefsUserInfo or current. Each update commits
 * before reading back, so the field matches the file.
 */
package com.norlavio.pro.ui.tools.setting;

import android.content.SharedPreferences;

public class UserSetting implements UserPreferences {

    private static UserSetting current ;
    //用户名
    public String userId;
    //密码（只在内存中，偏好文件不存）
    public String userPwd;
    //是否自动登录
    public boolean isAuto;
    //地区
    public String locationName;
    //地区Id
    public String locationID;
    //微信的token
    public String weixinToken;
    //token
    public String token;
    //token时间
    public String tokenTime;
    //微信用户ID
    public String weixinUserId;
    //用户昵称
    public String nickName;
    //头像
    public String headPic;
    //标准简历ID
    public String resumeId;
    //个性签名
    public String sign;
    //信鸽推送消息
    public String xgMsg;

    /**
     * Passes explicit defaults of "" and false instead of the definitions' resource defaults. Each
     * getter stores that default when a key is missing, so the first construction fills the file
     * with these values.
     */
    public UserSetting() {

        SharedPreferences prefs = Setting.prefsUserInfo;
        userId =USER_Id.getPreferenceValue(prefs,"");
        // updatePwd and update only store an empty string under this key, keeping the real
        // password in the userPwd field alone.
        userPwd=USER_PWD.getPreferenceValue(prefs,"");
        isAuto=IS_AUTO.getPreferenceValue(prefs,false);
        locationID=LOCATION_ID.getPreferenceValue(prefs,"");
        locationName=LOCATION_NAME.getPreferenceValue(prefs,"");
        weixinToken=LOCATION_WEIXINTOKEN.getPreferenceValue(prefs,"");
        nickName=NICK_NAME.getPreferenceValue(prefs,"");
        headPic=HEAD_PIC.getPreferenceValue(prefs,"");
        token=LOCATION_TOKEN.getPreferenceValue(prefs,"");
        tokenTime=TOKEN_TIME.getPreferenceValue(prefs,"");
        resumeId=RESUME_ID.getPreferenceValue(prefs,"");
        weixinUserId = LOCATION_WEIXINUSER_ID.getPreferenceValue(prefs,"");
        sign=SIGN.getPreferenceValue(prefs,"");
        xgMsg=XG_MSG.getPreferenceValue(prefs,"");

    }
    /**
     * Replaces the snapshot with one reread from the file. Any password kept only in memory is
     * lost, because the file holds an empty string for it.
     */
    public static void init()
	{
		current=new UserSetting();
	}
	/**
	 * Returns null until init has run.
	 */
	public static UserSetting current() {
		return current;
	}

	/**
	 * Writes the same key as updateUserId, so the two methods have the same effect.
	 */
	public static void updateUserName(String userName)
	{
		SharedPreferences prefs = Setting.prefsUserInfo;
        // commit writes to disk synchronously and blocks the calling thread until it finishes.
        SharedPreferences.Editor edit=prefs.edit();
        UserPreferences.USER_Id.setPreferenceValue(edit, userName);
		edit.commit();
		// Android treats putString(key, null) as a removal. A null userName therefore leaves the
		// key absent, and this one-argument read then stores and returns the resource default
		// instead of null.
		current.userId=UserPreferences.USER_Id.getPreferenceValue(prefs);
	}

	/**
	 * The given password never reaches the file: an empty string is stored, and the argument goes
	 * only into current.userPwd.
	 */
	public static void updatePwd(String userPwd)
	{
		SharedPreferences prefs = Setting.prefsUserInfo;
				SharedPreferences.Editor edit=prefs.edit();
        			UserPreferences.USER_PWD.setPreferenceValue(edit, "");edit.commit();
				current.userPwd=userPwd;
	}

	/**
	 * Name, the cleared password and the auto-login flag go out in a single commit, so they change
	 * together.
	 */
	public static void update(String userName,String userPwd, boolean isAuto)
	{
		SharedPreferences prefs = Setting.prefsUserInfo;
		        SharedPreferences.Editor edit=prefs.edit();
		        UserPreferences.USER_Id.setPreferenceValue(edit, userName);
		        UserPreferences.USER_PWD.setPreferenceValue(edit, "");
	                UserPreferences.IS_AUTO.setPreferenceValue(edit,isAuto);
		        edit.commit();
		        current.userId=USER_Id.getPreferenceValue(prefs);
		        current.userPwd=userPwd;
		        current.isAuto=IS_AUTO.getPreferenceValue(prefs);
	}
	/**
	 * Reads the flag back with the resource-free default, which is false if the key is absent.
	 */
	public static void updateAuto(boolean isAuto)
	{
		SharedPreferences prefs = Setting.prefsUserInfo;
				 SharedPreferences.Editor edit=prefs.edit();
				 UserPreferences.IS_AUTO.setPreferenceValue(edit,isAuto);
				edit.commit();
				current.isAuto=IS_AUTO.getPreferenceValue(prefs);
	}
	public static void updateLocationName(String locationName)
	{
		SharedPreferences prefs = Setting.prefsUserInfo;
				 SharedPreferences.Editor edit=prefs.edit();
				 UserPreferences.LOCATION_NAME.setPreferenceValue(edit,locationName);
				edit.commit();
				current.locationName=LOCATION_NAME.getPreferenceValue(prefs);
	}
	public static void updateLocationID(String locationID)
	{
		SharedPreferences prefs = Setting.prefsUserInfo;
				 SharedPreferences.Editor edit=prefs.edit();
				 UserPreferences.LOCATION_ID.setPreferenceValue(edit,locationID);
				edit.commit();
				current.locationID=LOCATION_ID.getPreferenceValue(prefs);

	}
    /**
     * Writes the LOCATION_WEIXINTOKEN key, which is distinct from the LOCATION_TOKEN key used by
     * updateToken.
     */
    public static void updateWeixinToken(String weixinToken)
    {
        SharedPreferences prefs = Setting.prefsUserInfo;
        SharedPreferences.Editor edit=prefs.edit();
        UserPreferences.LOCATION_WEIXINTOKEN.setPreferenceValue(edit,weixinToken);
        edit.commit();
        current.weixinToken=LOCATION_WEIXINTOKEN.getPreferenceValue(prefs);
    }
    public static void updateNickName(String nickName)
    {
        SharedPreferences prefs = Setting.prefsUserInfo;
        SharedPreferences.Editor edit=prefs.edit();
        UserPreferences.NICK_NAME.setPreferenceValue(edit,nickName);
        edit.commit();
        current.nickName=NICK_NAME.getPreferenceValue(prefs);
    }
    public static void updateHeadPic(String headPic)
    {
        SharedPreferences prefs = Setting.prefsUserInfo;
        SharedPreferences.Editor edit=prefs.edit();
        UserPreferences.HEAD_PIC.setPreferenceValue(edit,headPic);
        edit.commit();
        current.headPic=HEAD_PIC.getPreferenceValue(prefs);
    }
    /**
     * Updates the LOCATION_TOKEN entry, which the constructor copies into the token field.
     */
    public static void updateToken(String token)
    {
        SharedPreferences prefs = Setting.prefsUserInfo;
        SharedPreferences.Editor edit=prefs.edit();
        UserPreferences.LOCATION_TOKEN.setPreferenceValue(edit,token);
        edit.commit();
        current.token=LOCATION_TOKEN.getPreferenceValue(prefs);
    }
    public static void updateTokenTime(String tokenTime)
    {
        SharedPreferences prefs = Setting.prefsUserInfo;
        SharedPreferences.Editor edit=prefs.edit();
        UserPreferences.TOKEN_TIME.setPreferenceValue(edit,tokenTime);
        edit.commit();
        current.tokenTime=TOKEN_TIME.getPreferenceValue(prefs);
    }
    /**
     * Same key and field as updateUserName.
     */
    public static void updateUserId(String userId)
    {
        SharedPreferences prefs = Setting.prefsUserInfo;
        SharedPreferences.Editor edit=prefs.edit();
        UserPreferences.USER_Id.setPreferenceValue(edit,userId);
        edit.commit();
        current.userId=USER_Id.getPreferenceValue(prefs);
    }
	public static void updateResumeId(String resumeId)
	{
		SharedPreferences prefs = Setting.prefsUserInfo;
		SharedPreferences.Editor edit=prefs.edit();
		UserPreferences.RESUME_ID.setPreferenceValue(edit,resumeId);
		edit.commit();
		current.resumeId=RESUME_ID.getPreferenceValue(prefs);
	}

    /**
     * Stores under LOCATION_WEIXINUSER_ID and mirrors the value into weixinUserId.
     */
    public static void updateWeiXinUserId(String weixinUserId)
    {
        SharedPreferences prefs = Setting.prefsUserInfo;
        SharedPreferences.Editor edit=prefs.edit();
        UserPreferences.LOCATION_WEIXINUSER_ID.setPreferenceValue(edit,weixinUserId);
        edit.commit();
        current.weixinUserId=LOCATION_WEIXINUSER_ID.getPreferenceValue(prefs);
    }
	public static void updateSign(String sign)
	{
		SharedPreferences prefs = Setting.prefsUserInfo;
		SharedPreferences.Editor edit=prefs.edit();
		UserPreferences.SIGN.setPreferenceValue(edit,sign);
		edit.commit();
		current.sign=SIGN.getPreferenceValue(prefs);
	}
    /**
     * Like the other single-field updates, this writes, commits, then rereads through the
     * definition's default.
     */
    public static void updateXgMsg(String xgMsg)
    {
        SharedPreferences prefs = Setting.prefsUserInfo;
        SharedPreferences.Editor edit=prefs.edit();
        UserPreferences.XG_MSG.setPreferenceValue(edit,xgMsg);
        edit.commit();
        current.xgMsg=XG_MSG.getPreferenceValue(prefs);
    }
}
