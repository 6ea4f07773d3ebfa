/*
 * Builds the remote calls that save a user's settings and profile and that update or remove the
 * profile photo. Each static helper creates an instance holding only the values for its call and
 * queues it with WebService.requestAsynchronously under a method type. getWebServiceRequestParams
 * later maps that type to a RequestBundle whose first param is always the user's auth token.
 * handleResponse extracts data only for the photo update, copying the returned "url" into the
 * transfer bundle. Fields are set once by the private constructors and read only by the bundle
 * builders, so an instance carries data only for the call its helper chose.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsModule extends WebServiceModule {
	
	/**
	 * Setting flags from saveSettings; getSaveSettingsBundle sends them in the order email,
	 * message, phone.
	 */
	private int mShowEmail;
	private int mShowPhone;
	private int mGetMessage;
	/**
	 * Profile key/value pairs for the profile save and opt-in save; it stays null in instances
	 * built by the other constructors.
	 */
	private Map<String, String> mMyProfileInfo;
	
	public static void saveSettings(WebService ws, int showEmail, int showPhone, int getMessage){
		SettingsModule md = new SettingsModule(showEmail, showPhone, getMessage);
		ws.requestAsynchronously(METHOD_TYPES.SAVE_SETTINGS, md, false);
	}
	
	public static void saveMyProfile(WebService ws, Map<String, String> myProfileInfo){
		SettingsModule md = new SettingsModule(myProfileInfo);
		ws.requestAsynchronously(METHOD_TYPES.MY_PROFILE_SAVE, md, false);
	}
	
	public static void saveOptIn(WebService ws, Map<String, String> myProfileInfo){
		SettingsModule md = new SettingsModule(myProfileInfo);
		ws.requestAsynchronously(METHOD_TYPES.MY_PROFILE_OPT_IN_SAVE, md, false);
	}
	
	/**
	 * No data is stored: the request carries only the auth token, and the new photo's url comes
	 * back through handleResponse.
	 */
	public static void updateMyProfilePhoto(WebService ws){
		SettingsModule md = new SettingsModule();
		ws.requestAsynchronously(METHOD_TYPES.MY_PROFILE_UPDATE_PHOTO, md, false);
	}
	
	public static void removeMyProfilePhoto(WebService ws){
		SettingsModule md = new SettingsModule();
		ws.requestAsynchronously(METHOD_TYPES.MY_PROFILE_REMOVE_PHOTO, md, false);
	}
	
    private SettingsModule(){
    }
    
    private SettingsModule(int showEmail, int showPhone, int getMessage){
    	mShowEmail = showEmail;
    	mShowPhone = showPhone;
    	mGetMessage = getMessage;
    }
    
    private SettingsModule(Map<String, String> myProfileInfo){
    	mMyProfileInfo = myProfileInfo;
    }

	/**
	 * Picks a bundle builder by method type; an unknown type is logged and yields null, which
	 * getRequestParams returns without setting a URL.
	 */
	@Override
	public RequestBundle getWebServiceRequestParams(int type) {
		RequestBundle bundle = null;
		
		switch (type) {
		case METHOD_TYPES.GET_SETTINGS:
			bundle = getGetSettingsBundle(type);
			break;
		case METHOD_TYPES.SAVE_SETTINGS:
			bundle = getSaveSettingsBundle(type);
			break;
		case METHOD_TYPES.MY_PROFILE_SAVE:
			bundle = getSaveMyProfileBundle(type);
			break;
		case METHOD_TYPES.MY_PROFILE_OPT_IN_SAVE:
			bundle = getSaveMyProfileOptInBundle(type);
			break;
		case METHOD_TYPES.MY_PROFILE_UPDATE_PHOTO:
			bundle = getUpdateMyProfilePhotoBundle(type);
			break;
		case METHOD_TYPES.MY_PROFILE_REMOVE_PHOTO:
			bundle = getRemoveMyProfilePhotoBundle(type);
			break;
		default:
			QL.with(this).e("No matching Method types found in getRequestParams");
			break;
		}
		return bundle;
	}

	/**
	 * Only MY_PROFILE_UPDATE_PHOTO produces output, and it goes into bundleToTransfer, not the
	 * returned list. GET_SETTINGS returns null with no log. SAVE_SETTINGS, both profile saves and
	 * photo removal reach the default branch, which logs an error and also returns null.
	 */
	@Override
	public ArrayList<? extends ActiveRecord> handleResponse(int type, JSONObject result, Bundle bundleToTransfer) throws JSONException {
		ArrayList<? extends ActiveRecord> list = null;
		switch (type) {
		case METHOD_TYPES.GET_SETTINGS:

			break;
		case METHOD_TYPES.MY_PROFILE_UPDATE_PHOTO:
			list = handleContributePhotoResponse(result, bundleToTransfer);
			break;
		default:
			QL.with(this).e("No matching Method types found in handleResponse");
			break;
		}
		return list;
	}

	private ArrayList<? extends ActiveRecord> handleContributePhotoResponse(JSONObject result, Bundle bundleToTransfer) throws JSONException {
		// JSONObject.get throws JSONException when "url" is absent, so a response without it fails
		// the handling; any JSON type is turned into its string form.
		String url = result.get("url").toString();
		bundleToTransfer.putString(QMBundleKeys.PHOTO_CONTRIBUTE_URL, url);
		return null;
	}
	
	private RequestBundle getGetSettingsBundle(int type) {
		Object[] params = new Object[] {
				QPUserManagerClassic.sharedUserManager().getUserAuthenticationToken()
		};

		// Empty request string; the call's data travels only in params.
		RequestBundle bundle = new RequestBundle(METHOD_NAMES.GET_SETTINGS, type, "", params);
		return bundle;
	}
	
	private RequestBundle getSaveSettingsBundle(int type) {
		// The array is positional and its order differs from the constructor's: saveSettings(ws,
		// 1, 0, 1) gives showEmail=1, showPhone=0, getMessage=1 and sends [1,1,0]. Reordering
		// these puts changes what each slot means.
		JSONArray settings = new JSONArray();
		settings.put(mShowEmail);
		settings.put(mGetMessage);
		settings.put(mShowPhone);
		
		Object[] params = new Object[] {
				QPUserManagerClassic.sharedUserManager().getUserAuthenticationToken(),
				settings
		};

		RequestBundle bundle = new RequestBundle(METHOD_NAMES.SAVE_SETTINGS, type, "", params);
		return bundle;
	}
	
	private RequestBundle getSaveMyProfileBundle(int type) {
		JSONObject myProfileDetails = new JSONObject(mMyProfileInfo);
		
		Object[] params = new Object[] {
				QPUserManagerClassic.sharedUserManager().getUserAuthenticationToken(),
				myProfileDetails
		};

		RequestBundle bundle = new RequestBundle(METHOD_NAMES.MY_PROFILE_SAVE, type, "", params);
		return bundle;
	}
	
	/**
	 * Builds the same payload as getSaveMyProfileBundle; only the remote method name differs.
	 */
	private RequestBundle getSaveMyProfileOptInBundle(int type) {
		JSONObject myProfileDetails = new JSONObject(mMyProfileInfo);
		
		Object[] params = new Object[] {
				QPUserManagerClassic.sharedUserManager().getUserAuthenticationToken(),
				myProfileDetails
		};

		RequestBundle bundle = new RequestBundle(METHOD_NAMES.MY_PROFILE_OPT_IN_SAVE, type, "", params);
		return bundle;
	}
	
	private RequestBundle getUpdateMyProfilePhotoBundle(int type) {
		
		Object[] params = new Object[] {
				QPUserManagerClassic.sharedUserManager().getUserAuthenticationToken()
		};

		RequestBundle bundle = new RequestBundle(METHOD_NAMES.MY_PROFILE_UPDATE_PHOTO, type, "", params);
		return bundle;
	}
	
	/**
	 * Token-only call like the photo update, but handleResponse has no case for this type and logs
	 * an error for it.
	 */
	private RequestBundle getRemoveMyProfilePhotoBundle(int type) {
		
		Object[] params = new Object[] {
				QPUserManagerClassic.sharedUserManager().getUserAuthenticationToken()
		};

		RequestBundle bundle = new RequestBundle(METHOD_NAMES.MY_PROFILE_REMOVE_PHOTO, type, "", params);
		return bundle;
	}
}
