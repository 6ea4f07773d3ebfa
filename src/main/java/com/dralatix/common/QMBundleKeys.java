/*
 * Shared string keys for Bundle and Intent extras, grouped by feature. The screen that writes a
 * value and the one that reads it must use the same constant for the value to be found.
 */
package com.dralatix.common;

/**
 * Keys of the extras that screens, requests and results hand on.
 */
public interface QMBundleKeys {

    /**
     * Interface fields are implicitly public static final, so any class can read these keys. This
     * group describes a web service request.
     */
    static final String WEBSERVICE_REQUEST_BUNDLE_URL = "webserviceRequestUrl";
    static final String WEBSERVICE_REQUEST_BUNDLE_METHOD = "webserviceRequestMethod";
    static final String WEBSERVICE_REQUEST_BUNDLE_METHOD_ID = "webserviceRequestMethodId";
    static final String WEBSERVICE_REQUEST_BUNDLE_REQUEST = "webserviceRequestRequest";
    static final String WEBSERVICE_REQUEST_BUNDLE_PARAMS = "webserviceRequestParams";

    /**
     * Keys for photo capture and upload, including the profile photo's path and whether it has
     * been uploaded.
     */
    static final String PHOTO_CONTRIBUTE_URL = "photoContributeUrl";
    static final String PHOTO_IMAGE_PATH = "photoImagePath";
    static final String PHOTO_CAMERA = "photoCamera";
    static final String ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_PATH = "attendeeMyProfilePhotoToUploadPath";
    static final String ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_HAS_BEEN_UPLOADED = "attendeeMyProfilePhotoToUploadHasBeenUploaded";

    /**
     * Keys read at application start: a login request, the chosen event, and the like-minded flag.
     */
    static final String APPLICATION_START_REQUEST_FOR_LOGIN = "applicationStartRequestForLogin";
    static final String APPLICATION_START_EVENT_CHOSEN = "applicationStartEventChosen";
    static final String LIKE_MINDED = "likeMinded";

    /**
     * General screen keys for the event id, section headers, search state and video playback.
     */
    static final String EVENT_ID = "eventId";
    static final String FRAGMENT_SHOW_SECTION_HEADER = "fragmentShowSectionHeader";
    static final String SEARCH_INDEX = "searchIndex";
    static final String SEARCH_MESSAGE_FOLDER = "searchMessageFolder";
    static final String VIDEOS_URI = "videosUri";
    static final String VIDEOS_SHOW_CONTROLS = "videosShowControls";

    /**
     * Options for the app's web view: whether to open the default browser, load from the web,
     * allow zooming or JavaScript, and either a URL or inline content.
     */
    static final String QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER = "qmWebViewLaunchInDefaultBrowser";
    static final String QM_WEBVIEW_LOAD_FROM_WEB = "qmWebViewLoadFromWeb";
    static final String QM_WEBVIEW_ENABLE_ZOOMING = "qmWebViewEnableZooming";
    static final String QM_WEBVIEW_ENABLE_JAVASCRIPT = "qmWebViewEnableJavaScript";
    static final String QM_WEBVIEW_URL = "qmWebViewUrl";
    static final String QM_WEBVIEW_CONTENT = "qmWebViewContent";
}
