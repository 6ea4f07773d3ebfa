/*
 * Base for the request modules: a subclass turns a numeric method type into a RequestBundle in
 * getWebServiceRequestParams, and the final getRequestParams then fills in the URL from
 * QMSnapBase, using the bundle's method name and type. METHOD_NAMES holds the remote method names
 * and METHOD_TYPES the numeric ids, and a subclass pairs one of each when it builds a bundle.
 * RequestBundle carries the url, method, type, request string, params and callback key. Its
 * toBundle flattens them into an Android Bundle, with params serialized as one JSON array string.
 * By default a module parses no response and asks for medium queue priority.
 */
package com.dralatix.webservice.module;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMSnapBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebServiceModule implements WebServiceModuleInterface 
{
    /**
     * Values returned by getPriority; a subclass overrides getPriority to choose one other than
     * the medium default.
     */
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_HIGH = 3;


    static final String IS_ERROR = "isError";
    static final String IS_OK = "isOk";
    
    /**
     * Default for modules with nothing to parse; an override may return records and may also write
     * values into bundleToTransfer for the caller.
     */
    @Override
	public ArrayList<? extends ActiveRecord> handleResponse(int type, JSONObject result, Bundle bundleToTransfer) throws JSONException {
		return null;
	}

    //priority for the request in the webservice queue, default value is priority medium
    public int getPriority() { return PRIORITY_MEDIUM; }
    
    /**
     * Remote method names placed in RequestBundle's method field. ADD_MY_SCHEDULE and
     * REMOVE_MY_SCHEDULE share one name, so only the method type tells those two requests apart.
     */
    public interface METHOD_NAMES
    {
	    static final String SESSION_CHECK_IN = "sessionCheckIn";
    	static final String GET_CHECKEDIN_EVENTS = "getCheckedInEvents";
    	static final String DELETE_SPEAKOUT = "deleteSpeakOut";
	    static final String GET_SPEAKOUTS = "getSpeakOuts";
	    static final String SUBMIT_SPEAKOUT = "submitSpeakOut";
	    static final String GET_COMOPLETED_SURVEYS = "getCompletedSurveys";
	    static final String SUBMIT_POST = "submitPost";
	    static final String SUBMIT_SURVEY = "submitSurvey";
    	static final String GET_MESSAGES = "getMessages";
    	static final String SEND_EMAIL_MESSAGE = "sendEmailMessage"; 
    	static final String SEND_APP_MESSAGE = "sendInAppMessage"; 
    	static final String DATABASE_UPDATE_CHECK = "checkDBUpdates";
    	static final String DATABASE_UPDATE = "downloadDeltaDB";
		static final String DATABASE_DOWNLOAD = "downloadDB";
    	static final String GET_DB_LIST = "getDBList";
    	static final String SNAP_GET_SNAP_SYNOPSIS = "getSnapEventSynopsis";
    	static final String SNAP_GET_SNAP_EVENTS = "getSnapEvents";
    	static final String SNAP_VERIFY_EVENT_PWD = "verifySnapEventPwd";
    	static final String PUSH_MESSAGE_UNREGISTER = "pushUnregister";
    	static final String PUSH_MESSAGE_REGISTER = "pushRegister";
		static final String LOCALIZATION_GET_AVAILABLE_LOCALES = "getLocaleList";
		static final String GET_UNLOCKED_DOCUMENTS = "getUnlockedDocuments";
    	static final String UNLOCK_DOCUMENTS = "documentUnlock";
    	static final String LOGIN= "login";
    	static final String GET_MY_CONTACT="getMyContacts";
    	static final String ADD_MY_CONTACT="addMyContact";
    	static final String REMOVE_MY_CONTACT="removeMyContact";
    	static final String GET_MY_EXCHANGE_CONTACTS = "getContacts";
    	static final String GENERATE_EXCHANGE_CONTACT = "contactGenerate";
    	static final String EDIT_EXCHANGE_CONTACT_NOTE = "editContactNote";
    	static final String GET_MY_SCHEDULE = "getMySchedule";
    	static final String ADD_MY_SCHEDULE = "AddRemoveMySchedule";
    	static final String REMOVE_MY_SCHEDULE = "AddRemoveMySchedule";
    	static final String MEETING_GET = "getMyMeetings";
    	static final String MEETING_CREATE = "createMeeting";
    	static final String MEETING_EDIT = "editMeeting";
    	static final String MEETING_SEND_MEETING_RESPONSE = "sendMeetingResponse";
    	static final String MEETING_OWNER_HAS_READ_MEETING = "ownerHasReadMeetingResponse";
		static final String FORGET_PASSWORD = "forgetPassword";
		static final String GET_MY_LEAD="getMyLeads";
		static final String ADD_MY_LEAD="addMyLead";
		static final String REMOVE_MY_LEAD="removeMyLead";
		static final String GET_MY_LEAD_CONTACTS = "getLeads";
		static final String GENERATE_LEAD_CONTACT = "leadGenerate";
		static final String EDIT_LEAD_CONTACT_NOTE = "editLeadNote";
		static final String SAVE_SETTINGS = "saveSettings";
		static final String GET_SETTINGS = "getSettings";
		static final String RPC_LOG="logError";
        static final String GAME_SUBMIT = "gameSubmit";
        static final String GET_LEADERBOARD = "getGameLeaderboard";
        static final String SEARCH_LEADERBOARD = "searchGameLeaderboard";
	/**
	 * The opt-in save uses a different remote name from the plain profile save, though
	 * SettingsModule sends both the same JSON object.
	 */
	static final String MY_PROFILE_SAVE = "updateAttendeeProfile";
	static final String MY_PROFILE_UPDATE_PHOTO = "updateAttendeePhoto";
	static final String MY_PROFILE_REMOVE_PHOTO = "removeAttendeeProfilePhoto";
	static final String CONTRIBUTE_PHOTO = "contributePhoto";
	static final String MY_PROFILE_OPT_IN_SAVE = "updateAttendeeProfile_no20";
	static final String GET_MY_LIKE_MINDED = "getMyLikeMinded";
    }
    
    /**
     * Numeric ids that modules switch on and that getUrl receives alongside the method name. Every
     * value here is distinct, and a duplicate would be a compile error in any switch that lists
     * both as case labels.
     */
    public interface METHOD_TYPES
    {
    	static final int GET_APP_XML = 64;
    	static final int GET_MESSAGES = 51;
    	static final int GET_COMOPLETED_SURVEYS = 33;
	    static final int SUBMIT_POST=34;
	    static final int SUBMIT_SURVEY=32;
	    static final int SEND_APP_MESSAGE = 53;
	    static final int SEND_EMAIL_MESSAGE = 52;
	    static final int DATABASE_UPDATE_CHECK = 256;
	    static final int DATABASE_UPDATE = 257;
		static final int GET_DB_LIST = 65;
		static final int SNAP_GET_SNAP_SYNOPSIS = 273;
    	static final int SNAP_GET_SNAP_EVENTS = 272;
    	static final int SNAP_GET_SNAP_INFO = 274;
    	static final int SNAP_VERIFY_EVENT_PWD = 275;
		static final int LOCALIZATION_GET_AVAILABLE_LOCALES = 288;
		static final int GET_UNLOCKED_DOCS = 400;
		static final int UNLOCK_DOCS = 402;
    	static final int LOGIN=16;
    	static final int GET_MY_CONTACT=304;
    	static final int ADD_MY_CONTACT=306;
    	static final int REMOVE_MY_CONTACT=305;
    	static final int GET_MY_EXCHANGE_CONTACTS=307;
    	static final int GENERATE_EXCHANGE_CONTACT=308;
    	static final int EDIT_EXCHANGE_CONTACT_NOTE=309;
    	static final int GET_MY_SCHEDULE = 80;
    	static final int SYNC_MY_SCHEDULE = 81;
    	static final int ADD_MY_SCHEDULE = 83;
    	static final int REMOVE_MY_SCHEDULE = 82;
    	static final int MEETING_GET = 129;
    	static final int MEETING_CREATE = 128;
    	static final int MEETING_EDIT = 130;
    	static final int MEETING_SEND_MEETING_RESPONSE = 131;
    	static final int MEETING_OWNER_HAS_READ_MEETING = 132;
    	static final int FORGET_PASSWORD = 17;
    	static final int GET_MY_LEAD = 320;
		static final int ADD_MY_LEAD = 322;
		static final int REMOVE_MY_LEAD = 321;
		static final int GENERATE_LEAD_CONTACT = 324;
		static final int GET_MY_LEAD_CONTACTS = 323;
		static final int EDIT_LEAD_CONTACT_NOTE = 325;
		static final int GET_SPEAKOUTS = 146;
	    static final int SUBMIT_SPEAKOUT = 145;
	    static final int DELETE_SPEAKOUT = 144;
		static final int SAVE_SETTINGS = 96;
		static final int GET_SETTINGS = 97;
		static final int RPC_LOG = 352;
        static final int GAME_SUBMIT = 336;
        static final int GET_LEADERBOARD = 337;
        static final int SEARCH_LEADERBOARD = 338;
		static final int MY_PROFILE_SAVE = 98;
		static final int MY_PROFILE_UPDATE_PHOTO = 99;
		static final int MY_PROFILE_REMOVE_PHOTO = 100;
		static final int CONTRIBUTE_PHOTO = 112;
		static final int MY_PROFILE_OPT_IN_SAVE = 101;
	static final int GET_MY_LIKE_MINDED = 384;
	static final int REGISTER_PUSH_NOTIFICATION = 1;
	static final int UNREGISTER_PUSH_NOTIFICATION = 2;
	static final int GET_CHECKEDIN_EVENTS = 368;
	static final int SESSION_CHECK_IN = 369;
    }

    /**
     * Resolves the endpoint through QMSnapBase from the method name and type; a subclass can
     * override this to point a module elsewhere.
     */
    public String getUrl(String method, int methodType)
    {
    	return QMSnapBase.getOptRpcUrl(method, methodType);
    }

	/**
	 * Being final, this makes every caller go through URL resolution after the subclass builds the
	 * bundle. A null bundle, as from an unknown type, is returned as is, with no URL lookup.
	 */
	public final RequestBundle getRequestParams(int type) {
		RequestBundle params = getWebServiceRequestParams(type);
		if(params != null) {
			params.setUrl(getUrl(params.getMethod(), 
					params.getMethodType()));
		}
		return params;
	}
	
	protected abstract RequestBundle getWebServiceRequestParams(int type);

	/**
	 * A non-static inner class, so every instance is tied to a module instance; subclasses create
	 * them with plain new inside their own methods.
	 */
	public class RequestBundle{
		private String mUrl;
		private String mMethod;
		private int mMethodType;
		private String mRequest;
		private Object[] mParams;
		/**
		 * Empty rather than null for the constructors that take no callback key.
		 */
		private String mCallbackKey = "";

		/**
		 * The cursor is not read; every field except mCallbackKey is left at its default.
		 */
		public RequestBundle(Cursor c){
			
		}
		/**
		 * Core constructor that the others chain to; mUrl stays null until setUrl, which
		 * getRequestParams calls.
		 */
		public RequestBundle(String method, int methodType, String request, Object[] params){
			mMethod = method;
			mMethodType = methodType;
			mRequest = request;
			mParams = params;
		}
		public RequestBundle(String method, int methodType, String request, Object[] params, String callbackKey){
			this(method, methodType, request, params);
			mCallbackKey = callbackKey;
		}
		/**
		 * Delegates with an empty callback key; the six-argument constructor sets mUrl only after
		 * the chained constructors set everything else.
		 */
		public RequestBundle(String url, String method, int methodType, String request, Object[] params){
			this(url, method, methodType, request, params, "");
		}
		public RequestBundle(String url, String method, int methodType, String request, Object[] params, String callbackKey){
			this(method, methodType, request, params, callbackKey);
			mUrl = url;
		}
		public String getMethod() {
			return mMethod;
		}
		public void setMethod(String method) {
			this.mMethod = method;
		}
		public int getMethodType() {
			return mMethodType;
		}
		public void setMethodType(int methodType) {
			this.mMethodType = methodType;
		}
		public String getRequest() {
			return mRequest;
		}
		public void setRequest(String request) {
			this.mRequest = request;
		}
		public void setParams(Object[] params) {
			this.mParams = params;
		}
		public Object[] getParams() {
			return mParams;
		}
		public String getUrl() {
			return mUrl;
		}
		public void setUrl(String url) {
			this.mUrl = url;
		}
		public String getCallbackKey() {
			return mCallbackKey;
		}
		public void setCallbackKey(String callbackKey) {
			this.mCallbackKey = callbackKey;
		}
		/**
		 * Null params leave the params key absent. Otherwise each element goes into a JSONArray in
		 * order, so a JSONArray or JSONObject element nests as JSON rather than as a quoted
		 * string. For the save-settings call with token "t" and flags [1,1,0], the stored string
		 * is ["t",[1,1,0]].
		 */
		public Bundle toBundle(){
			Bundle b = new Bundle();
			// The URL is null if the bundle never went through getRequestParams or setUrl;
			// putString stores the null as it is.
			b.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_URL, getUrl());
			b.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD
					, getMethod());
			b.putInt(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD_ID, getMethodType());
			b.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_REQUEST, getRequest());
			if(getParams() != null){
				JSONArray params = new JSONArray();
				for(int i = 0; i < getParams().length; i++){
					params.put(getParams()[i]);
				}
							
				b.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_PARAMS,params.toString());		
			}
			return b;
		}
	}
}
