/*
 * Static helpers that app screens call to hand work to other apps (browser, dialer, email chooser,
 * calendar editor, document viewer), to show toasts and dialogs, and to measure the screen. The
 * calendar helpers work as a set: the editor is opened for a new event or for a given row id, and
 * the two provider queries find the highest event id and whether an id is still live. Screen
 * height and width are cached in Globals.CUSTOM on first use. The density and tablet helpers fall
 * back to Globals.context when no Context is passed, and several launchers cast the Context they
 * are given to an Activity type.
 */
package com.dralatix.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;

import java.io.File;
import java.util.List;

public class ActivityUtility {

    //ACTIVITY UTILITY
    public static final int ACTIVITY_UTILITY_SHOW_EMAIL_COMPOSER_REQUEST_CODE = 932369;

    /**
     * Callback type whose single added method receives an email address as a String.
     */
    public interface ActivityUtilityOnClickListener extends UtilityCallbackInterface {
        void onEmailClick(String email);
    }

    /**
     * Gives the runtime class's simple name, so any instance of ActivityUtility yields
     * "ActivityUtility"; a null object throws NullPointerException.
     */
    public static String getObjectTag(Object object) {
        return object.getClass().getSimpleName();
    }

    /**
     * When offline, only the missing-internet toast is shown and nothing is launched.
     */
    public static void openInDeviceBrowser(final Context context, String urlLink) {
        if (!Globals.isOnline(context)) {
            showMissingInternetToast(context);
        } else {
            if (!urlLink.startsWith("http")) {
                urlLink = "http://" + urlLink;
            }
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
            // NEW_TASK lets this start from a non-Activity Context such as the application
            // context, which Android otherwise rejects.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            /*Make the URL Browsable. Handling processing of data corresponding 
             to activity by another activity. This category basically allows a 
             web browser to launch an app to handle the intent.*/
            myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(myIntent);
        }
    }

    /**
     * Opens the URL inside the app's QMWebActivity rather than an outside browser, with inline
     * content left null so the page comes from the web.
     */
    public static void openUrlInAppBrowser(Context context, String activityTitle, String urlLink,
                                           boolean enableZooming, boolean enableJavascript){
        Intent myIntent = new Intent(context, QMWebActivity.class);
        Bundle bundle = new QPWebViewBundleBuilderImpl().launchInDefaultBrowser(false).
                loadFromWeb(true).enableZooming(enableZooming).enableJavaScript(enableJavascript).
                titleActivity(activityTitle).url(urlLink).content(null).build();
        myIntent.putExtras(bundle);
        context.startActivity(myIntent);
    }

    public static void createCalendarEventOnDevice(Context context, String eventName,
            String eventDescription, long sTime, long eTime, String address) {
        createCalendarEventOnDevice(context, eventName, eventDescription, sTime, eTime, address, -1);
    }
    
    /**
     * sTime and eTime are in seconds and become milliseconds by multiplying by 1000 as longs, so
     * 3600 gives 3,600,000. Context must be a QMDetailsActivity, or the cast before launch throws
     * ClassCastException, and the result comes back to that activity under request code 333.
     */
    public static void createCalendarEventOnDevice(Context context, String eventName,
            String eventDescription, long sTime, long eTime, String address, long rowId) {
        long currentOffset = DateTimeExtensions.getCurrentTimeZone().getRawOffset();
        long startTimeMS = 1000 * sTime ; 
        long endTimeMS = 1000 * eTime ; 

        // ACTION_EDIT with these extras pre-fills the calendar app's editor, and the event time
        // zone is the id of the same time zone DateTimeExtensions reports.
        Intent intent = new Intent(Intent.ACTION_EDIT).putExtra(Events.TITLE, eventName)
        .putExtra(Events.ALL_DAY, false).putExtra(Events.DESCRIPTION, eventDescription)
        .putExtra(Events.EVENT_LOCATION, address).putExtra(Events.EVENT_TIMEZONE, DateTimeExtensions.getCurrentTimeZone().getID())
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTimeMS)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeMS);

        // A negative rowId opens the insert screen for a new event; zero or above opens the
        // existing row with that id for editing, and the overload without rowId passes -1.
        if (rowId < 0) {
        	intent.setType("vnd.android.cursor.item/event"); // the event item type; SDK 35 has no constant for it
        } else {
        	// The row URI is the events content URI with the id appended, which points the editor
        	// at that one event.
        	Uri eventUri = ContentUris.withAppendedId(Events.CONTENT_URI, rowId);
        	intent.setData(eventUri);
        }
        ((QMDetailsActivity) context).startActivityForResult(intent, 333);
        
    }
    
    /**
     * Asks the events provider for a single MAX(_id) column aliased max_id and reads it from the
     * first row, giving the highest event id present.
     */
    public static long getLastCalendarEventId(Context context){
        Uri CALENDAR_URI = Uri.parse("content://com.android.calendar/events");
        // The sort order has no effect on an aggregate that yields one row.
        Cursor cursor = context.getContentResolver().query(CALENDAR_URI, new String[] { "MAX(_id) as max_id" }, null, null, "_id");
        cursor.moveToFirst();
        long max_val = cursor.getLong(cursor.getColumnIndex("max_id"));
        cursor.close();
 
        return max_val;
    }
    
    /**
     * Negative ids return false without querying, matching the -1 that the calendar overload uses
     * for "no row".
     */
    public static boolean calendarEventIdExists(Context context, long eventId){
    	if(eventId < 0){
    		return false;
    	}
    	
        Uri CALENDAR_URI = Uri.parse("content://com.android.calendar/events");
        // Fetches all columns of every event and scans them in order, so the cost grows with the
        // size of the calendar.
        Cursor cursor = context.getContentResolver().query(CALENDAR_URI, null, null, null, null);
        if (cursor.moveToFirst()) {
            long current_id;
            int is_deleted;
            do {
                current_id = cursor.getLong(cursor.getColumnIndex("_id"));
                is_deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
                // Rows whose deleted column is non-zero are skipped, so an event marked deleted
                // but not yet purged counts as absent.
                if (is_deleted == 0) {
                    if (eventId == current_id) {
                        // The cursor is closed on the early return as well as after the loop, so
                        // each path releases it.
                        cursor.close();
                        return true;
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }

    // dial device phone, if missing phone interface shows alert to user
    public static boolean dialNumber(Context context, Uri uri) {
        boolean wasNumberDialed = true;
        // The check uses the bare action with no data, so any activity that handles ACTION_DIAL at
        // all counts.
        if (isIntentAvailable(context, Intent.ACTION_DIAL)) {
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(phoneIntent);
        } else {
        	String telPrefix = "tel:";
        	String phoneNumber = uri.toString();
        	// The search is on a lower-cased copy, so "TEL:" matches too; with "tel:5551234" the
        	// index is 0 and substring(4) leaves "5551234".
        	int indexOfTelPrefix = phoneNumber.toLowerCase().indexOf(telPrefix);
        	phoneNumber = phoneNumber.substring(indexOfTelPrefix + telPrefix.length());
            // The localized ALERT_PLEASE_CALL text is formatted with the extracted number, falling
            // back to the bundled string resource.
            String messageToUser = L.formatWithLocalizedKey(L.ALERT_PLEASE_CALL, context.getString(R.string.ALERT_PLEASE_CALL), phoneNumber);
            showShortToastMessage(context, messageToUser);
            wasNumberDialed = false;
        }
        return wasNumberDialed;
    }

    // checks for pre-existing/available intent
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    // launches an intent for sending email allowing user to choose from
    // installed applications
    public static void showEmailComposer(Context context, String emailAddress, String subject, String htmlBodyText) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        // EXTRA_EMAIL expects a String array, so the single address is wrapped in a one-element
        // array.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                emailAddress
        });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, htmlBodyText);
        // The chooser makes the user pick an app each time instead of using a saved default.
        context.startActivity(Intent.createChooser(emailIntent, "Sending Email..."));
    }

    /**
     * Shows the button only when the QuickMeetings component is enabled and the attendee shown is
     * not the logged-in user's own attendee record.
     */
    public static void setQuickMeetingsButtonBehaviourAndVisibility(final Context context, View quickMeetingButton, final Attendee qAttendee) {
    	String currentUserAttendeeId = QPUserManagerClassic.sharedUserManager().getUserAttendeeId();
    	// getUserAttendeeId must not return null here, or equals throws NullPointerException.
    	boolean notLoggedInAsAttendee = !currentUserAttendeeId.equals(qAttendee.getString("attendeeId"));
        if (QMComponent.componentsContain("QuickMeetings") && (notLoggedInAsAttendee)) {
            quickMeetingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The details screen receives the attendee's id under the key "ID" and opens
                    // the "QuickMeetingNew" view.
                    bundle.putLong("ID", qAttendee.getId());
                    QMCommon.launchDetailsActivity(context, bundle, "QuickMeetingNew");
                }
            });
            quickMeetingButton.setVisibility(View.VISIBLE);
            quickMeetingButton.setEnabled(true);
        } else {
            // Hiding leaves any listener set by an earlier call attached to the view.
            quickMeetingButton.setVisibility(View.GONE);
        }
    }

    //------------------------------
    // Toast Notifications Utilities
    //------------------------------
    
    public static void showMissingInternetToast(Context ctx) {
        showShortToastMessage(ctx, L.getString(ctx, L.ALERT_WIFI, R.string.ALERT_NO_CONNECTION)); //default to "no connection"
    }

    /**
     * Resolves the localized key through L, with the resource id as the fallback text, then shows
     * it as a short toast.
     */
    public static void showShortLocalizedToastMessage(Context ctx, L localizedStringKey,
            int fallBackStringResId) {
        showShortToastMessage(ctx, L.getString(ctx, localizedStringKey, fallBackStringResId));
    }

    public static final void showShortToastMessage(Context context, String toastMessage) {
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
    }
    
    public static final void showLongToastMessage(Context context, String toastMessage) {
        Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
    }
    
    //TODO make this reusable and reliable
    public static final void showSmartToastMessage(final Context context, final String toastMessage) {
    	// The toast is shown at once, and the same Toast object is shown again by the delayed
    	// runnables below.
    	final Toast message = Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
    	message.show();
    	
    	final View toastView = message.getView();
    	// Tapping the toast hides its view, so later re-shows display nothing. A text toast has no
    	// view since Android 11, and then there is nothing to tap.
    	if (toastView != null) toastView.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			toastView.setVisibility(View.GONE);
    		}
		});
    	
    	// 40 ms per character, at least 2 seconds
    	long delay = toastMessage.length() * 40;
    	
    	if(delay < 2000) {
    		delay = 2000;
    	}
    	// re-show the toast every second to keep it visible for the whole delay
    	for (int i = 1000; i < delay; i += 1000) {
    		  // The no-argument Handler binds to the calling thread's Looper, so this method must
    		  // run on a thread that has one, such as the main thread.
    		  new Handler().postDelayed(
    		    new Runnable() {
    		        public void run() {
    		        	message.show();
    		        }
    		    }, i);
    		}
    	
    }

    /**
     * Returns false and shows the missing-internet toast when offline, so callers can write a
     * single guard before a network action.
     */
    public static boolean isOnlineForAction(Context context) {
        if (!Globals.isOnline(context)) {
            showMissingInternetToast(context);
            return false;
        }
        return true;
    }
    
    //Show a debug message, only if the app is a debug build
    public static void showDebugMessage(Context ctx, String debugMessage, int duration) {
    	if(Globals.isRunningDebugMode(ctx)) {
    		Toast.makeText(ctx, debugMessage, duration).show();
    	}
    }
    public static void showDebugMessage(Context ctx, String debugMessage) {
    	showDebugMessage(ctx, debugMessage, Toast.LENGTH_SHORT);
    }
    
    /**
     * The four flags are always stored, while title, url and content are stored only when
     * non-empty, so a reader sees an absent key instead of an empty or null string.
     */
    public static Bundle createBundleForQMWebActivity(boolean launchInDefaultBrowser, boolean loadFromWeb, boolean enableZooming, boolean enableJavascript,
			String titleActivity, String url, String content) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, launchInDefaultBrowser);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, loadFromWeb);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, enableZooming);
		bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, enableJavascript);
    	if(!TextUtils.isEmpty(titleActivity)){
    		// The title uses a literal key rather than a QMBundleKeys constant, so the reading
    		// side must use the same literal.
    		bundle.putString("activity_title", titleActivity);
    	}
    	if(!TextUtils.isEmpty(url)) {
    		bundle.putString(QMBundleKeys.QM_WEBVIEW_URL, url);
    	}
    	if(!TextUtils.isEmpty(content)) {
    		bundle.putString(QMBundleKeys.QM_WEBVIEW_CONTENT, content);
    	}
    	return bundle;
	}

    // returns intent for device (if one exists) to open passed in file path
    public static Intent getOpenDocumentIntent(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Extensions are matched on a lower-cased copy, so "Report.PDF" gets application/pdf.
        String fileToOpen = path.toLowerCase();

        // A path with any other extension, such as .jpg, leaves the intent with neither data nor
        // type.
        if (fileToOpen.endsWith(".pdf")) {
            intent.setDataAndType(uri, "application/pdf");
        } else if (fileToOpen.endsWith(".png")) {
            intent.setDataAndType(uri, "image/png");
        } else if (fileToOpen.endsWith(".jpeg")) {
            intent.setDataAndType(uri, "image/jpeg");
        } else if (fileToOpen.endsWith(".doc")) {
            intent.setDataAndType(uri, "application/msword");
        } else if (fileToOpen.endsWith(".ppt")) {
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (fileToOpen.endsWith(".docx")) {
            intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        }
        // setFlags replaces every flag already on the intent with CLEAR_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Multiplies configured columns by rows, so 3 columns and 4 rows give 12 icons; tablet values
     * apply when the stored "deviceIsTablet" preference is true.
     */
    public static int getTotalNumberOfIconsPerPage() {
        int numberOfColumns = Globals.SETTINGS.HOME_NUMBER_OF_COLUMNS;
        int numberOfRows = Globals.SETTINGS.HOME_NUMBER_OF_ROWS;

        // The saved preference decides here, not isDeviceTablet, so the preference must be written
        // before this is used.
        if (QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "deviceIsTablet")) {
            // Tablet here
            numberOfColumns = Globals.SETTINGS.HOME_TABLET_NUMBER_OF_COLUMNS;
            numberOfRows = Globals.SETTINGS.HOME_TABLET_NUMBER_OF_ROWS;
        }

        int totalNumberOfIconsPerPage = numberOfColumns * numberOfRows;
        return totalNumberOfIconsPerPage;
    }
    
    /** Returns TRUE if the current device is a tablet or not. */
    public static boolean isDeviceTablet() { 
    	// Without a global context the device is reported as a phone.
    	if (Globals.context != null) {
    		// The isTablet boolean resource may vary by resource qualifier, so Android picks the
    		// value for the current screen.
    		return Globals.context.getResources().getBoolean(R.bool.isTablet);
    	}
    	return false;
    }
    
    public static int getWindowHeightAfterStatusAndActionBar(Context ctx){
    	
    	int statusBarHeight =  getStatusBarHeight(ctx);

		// The 48 dp action bar in pixels, so on a density 2.0 screen 96 is subtracted.
		float actionBarHeight = convertDipToPx(ctx, 48);
		// The float sum is truncated by the int cast; a 1920 px window with a 50 px status bar at
		// density 2.0 gives 1774.
		return (int) (getWindowHeight(ctx)- statusBarHeight - actionBarHeight);
    	
    }
    
    public static int getStatusBarHeight(Context ctx){
    	int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an identifier of 0 means it
        // was not found, and the height stays 0.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /** Returns the total height of the DisplayMetrics for the phone */
    public static int getWindowHeight(Context ctx) {
    	
    	/* This value is referenced many times so it is helpful to cache the value*/
    	if(Globals.CUSTOM.SCREEN_HEIGHT > 0) { 
    		// Once set, the cached height is returned even after rotation, so it keeps the
    		// orientation it was first measured in.
    		return Globals.CUSTOM.SCREEN_HEIGHT;
    	}
    	
		final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Stores the measured height in the shared Globals.CUSTOM field that the check above
		// reads.
		Globals.CUSTOM.SCREEN_HEIGHT = dm.heightPixels;
		
		return Globals.CUSTOM.SCREEN_HEIGHT;
    }
    
    /** Returns the total width of the DisplayMetrics for the phone */
    public static int getWindowWidth(Context ctx) {
    	
    	/* This value is referenced many times so it is helpful to cache the value*/
    	if(Globals.CUSTOM.SCREEN_WIDTH > 0){ 
    		// Cached like the height, so the first measured width is kept for later calls.
    		return Globals.CUSTOM.SCREEN_WIDTH;
    	}
    	final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    	final DisplayMetrics dm  = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(dm);
    	Globals.CUSTOM.SCREEN_WIDTH = dm.widthPixels;
    	
    	return Globals.CUSTOM.SCREEN_WIDTH;
    }

    /** Converts pixels into device independent pixels (Context is used for 
     * efficiency when already there is a reference to a Context Object)*/
    public static float convertPxToDip(Context context, float pixels) {
    	final Resources resources = context.getResources();
    	final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    	
        // Divides by the density scale, so 96 px at density 2.0 gives 48 dp.
        return pixels / displayMetrics.density;
    }
    
    /** Converts device independent pixels to physical pixels (Context is used for 
	 * efficiency when already there is a reference to a Context Object)*/
	public static float convertDipToPx(Context context, float dip){
		final Resources resources = context.getResources();
	    final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
	    
		return dip * displayMetrics.density;
	}
	
	/** Converts device independent pixels to physical pixels returned as integers to not be used with image interpolation (Context is used for 
	 * efficiency when already there is a reference to a Context Object)*/
	public static int convertDipToPxInt(Context context, int dip){
		// Rounds to the nearest pixel, so 5 dp at density 1.5 is 7.5 and becomes 8.
		return Math.round(convertDipToPx(context, dip));
	}
	
	/**
	 * Buckets of display density returned by getDeviceDensity, from lowest to highest.
	 */
	public enum DEVICE_DENSITY{low,medium,high,x_high,xx_high};
    /**
     * Uses the global context, so the result is high when that context has not been set.
     */
    public static DEVICE_DENSITY getDeviceDensity(){
    	
    	return getDeviceDensity(Globals.context);
    	
    }
    
    public static DEVICE_DENSITY getDeviceDensity(Context context){
    	if(context == null){
    		return DEVICE_DENSITY.high;
    	}
    	// Reads the application context's metrics, so the result does not depend on which Activity
    	// is passed.
    	float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
    	
    	// Each bound is inclusive, so 1.0 is medium, 1.33 is high, 2.0 is x_high and 3.0 is
    	// xx_high.
    	if (density <= 0.75) {
    		return DEVICE_DENSITY.low;
    	}
    	else if (density <= 1.0) {
    		return DEVICE_DENSITY.medium;
    	}
    	else if (density <= 1.5) {
    		return DEVICE_DENSITY.high;
    	}
    	else if (density <= 2.0) {
    		return DEVICE_DENSITY.x_high;
    	}
    	else{
    		return DEVICE_DENSITY.xx_high;	
    	}
    }
    
    /** Get an AlertDialog.Builder with this context */
    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
    	return new AlertDialog.Builder(context);
    }
    
    	
  /** This style is the old traditional style */
    
    public static ProgressDialog getProgressDialog(Context context, boolean isIndeterminate, String message) {
    	// The dialog is only built and configured here; the caller must call show.
    	ProgressDialog pd = new ProgressDialog(context);
    	pd.setIndeterminate(isIndeterminate);
    	pd.setMessage(message);
    	return pd;
    }
    
    /** Uses the Holo dark theme where the platform supports it */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ProgressDialog getProgressDialog(Context context, boolean isIndeterminate, String title, String message) {
    	ProgressDialog pd = null;
    	// Holo themes exist only from Honeycomb on, so older platforms get the default theme.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    		pd = new ProgressDialog(context);
    	} else {
    		pd = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
    	}
    	pd.setIndeterminate(isIndeterminate);
    	pd.setTitle(title);
    	pd.setMessage(message);
    	return pd;
    }
    
    /**
     * Context must be an Activity, or the cast throws ClassCastException. true lets the sensor
     * pick the orientation and false locks portrait.
     */
    public static void allowRotation(Context context, boolean flag){
        int curOrientation = ((Activity)context).getRequestedOrientation();
        if (flag) {
            // The orientation is set only when it differs, which skips a redundant request when it
            // is already in place.
            if (curOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }else{
            if (curOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
