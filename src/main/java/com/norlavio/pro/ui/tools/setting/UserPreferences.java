/*
 * Declares the keyed preference definitions for the logged-in user's data, which UserSetting reads
 * and writes. Each definition takes its key from a string resource, and most also take a default
 * from a second resource. The constants are built when the interface is first loaded, and each
 * constructor calls BaseApplication.applicationContext.getString, so that context must be usable
 * before the first access.
 */
package com.norlavio.pro.ui.tools.setting;

import com.norlavio.mivoide.R;
import com.norlavio.pro.ui.tools.setting.base.BooleanPreferenceDefinition;
import com.norlavio.pro.ui.tools.setting.base.StringPreferenceDefinition;

public interface UserPreferences {
	/**
	 * Equality between definitions depends only on the resolved key string, so two constants whose
	 * resources give the same text would read and write one shared entry.
	 */
	StringPreferenceDefinition USER_Id = new StringPreferenceDefinition(R.string.pref_user_id, R.string.pref_user_id_defaultvalue);
	StringPreferenceDefinition USER_PWD= new StringPreferenceDefinition(R.string.pref_user_pwd_id, R.string.pref_user_pwd_defaultvalue);
	/**
	 * Uses the one-argument constructor, so its own default is false instead of coming from a
	 * resource.
	 */
	BooleanPreferenceDefinition IS_AUTO= new BooleanPreferenceDefinition(R.string.pref_pref_is_auto_id);
	/**
	 * LOCATION_NAME and LOCATION_ID reuse the user-id default resource as their fallback value.
	 */
	StringPreferenceDefinition LOCATION_NAME= new StringPreferenceDefinition(R.string.pref_user_location_name, R.string.pref_user_id_defaultvalue);
	StringPreferenceDefinition LOCATION_ID= new StringPreferenceDefinition(R.string.pref_user_location_id, R.string.pref_user_id_defaultvalue);
    /**
     * This key is separate from LOCATION_TOKEN, which updateToken writes.
     */
    StringPreferenceDefinition LOCATION_WEIXINTOKEN=new StringPreferenceDefinition(R.string.pref_user_location_weixintoken,R.string.pref_user_location_weixintoken_defaultvalue);
    StringPreferenceDefinition LOCATION_WEIXINUSER_ID=new StringPreferenceDefinition(R.string.pref_user_location_weixinuserid,R.string.pref_user_location_weixinuserid_defaultvalue);
    StringPreferenceDefinition LOCATION_TOKEN =new StringPreferenceDefinition(R.string.pref_user_location_token,R.string.pref_user_location_token_defaultvalue);
    StringPreferenceDefinition NICK_NAME  =new StringPreferenceDefinition(R.string.pref_user_nick_name,R.string.pref_user_nick_name_defaultvalue);
    StringPreferenceDefinition HEAD_PIC   =new StringPreferenceDefinition(R.string.pref_user_head_pic,R.string.pref_user_head_pic_defaultvalue);
    StringPreferenceDefinition TOKEN_TIME=new StringPreferenceDefinition(R.string.pref_user_token_time,R.string.pref_user_token_time_defaultvalue);
	StringPreferenceDefinition RESUME_ID=new StringPreferenceDefinition(R.string.pref_user_resume_id,R.string.pref_user_resume_id_defaultvalue);
	StringPreferenceDefinition SIGN=new StringPreferenceDefinition(R.string.pref_user_sign,R.string.pref_user_sign_defaultvalue);
	StringPreferenceDefinition XG_MSG=new StringPreferenceDefinition(R.string.pref_xg_msg,R.string.pref_xg_msg_defaultvalue);
}
