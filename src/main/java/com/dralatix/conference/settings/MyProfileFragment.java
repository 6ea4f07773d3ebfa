/*
 * Drives the signed-in attendee's profile screen. It builds one row per configured Attendees list
 * item through view holders created by reflection, collects their values on save and posts them
 * over JSON-RPC, and runs the photo flow from choosing a source through cropping to upload.
 * bindContents is the hub: it runs from onCreateView, onStart and after a login result, and each
 * pass rebuilds the rows, the holder map and the info and privacy lists from a fresh Attendee,
 * which the save, photo and dialog callbacks later read. A pending photo path, its uploaded flag
 * and the camera output Uri survive recreation through the saved-instance bundle. Save, opt-in and
 * photo-removal results arrive on web service callbacks, which post to the UI thread before
 * touching views or dismissing the progress dialog found by its tag.
 */
package com.dralatix.conference.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.util.AQUtility;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.settings.PhotoUploadAsyncTask.PhotoUploadListener;
import com.dralatix.conference.settings.profileViewHolders.MyProfileItemViewHolder;
import com.dralatix.conference.settings.profileViewHolders.MyProfilePhotoActionListener;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.core.tools.log.QL;
import com.dralatix.developer.QMDeveloperTools;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMAnalyticsHelper;
import com.dralatix.qmactivity.QMEditTextDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMListItem;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.componentUtility.AttendeeComponentUtility;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.SettingsModule;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyProfileFragment extends QMFragment 
        implements
            QMEditTextDialogFragment.EditTextDialogFragmentListener,
            QMAlertDialogFragment.AlertDialogFragmentListener,
            MyProfilePhotoActionListener,
            PhotoChooseSourceDialogFragment.PhotoChooseListener {
    
	/**
	 * onEditTextDialogComplete matches this field id and sends the dialog's text into the holder
	 * stored under the bio key.
	 */
	public static final int DIALOG_FIELD_BIO = 66;
	/**
	 * Id of the retry/cancel alert shown when a profile save or an opt-in save fails; it is also
	 * the request code given to setTargetFragment for that alert.
	 */
	public static final int DIALOG_ALERT_SAVE_ERROR = 67;
    /**
     * Request codes for the login, crop, gallery and camera screens. onActivityResult tells the
     * results apart only by these values, so the four must stay distinct.
     */
    private static final int INTENT_LOGIN = 56;
    private static final int INTENT_PHOTO_CROP = 57;
    private static final int INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE = 122;
    private static final int INTENT_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 222;
    
    private ImageView mProfileBackgroundView;
    private ScrollView mProfileContentView;
    private View mProfileInfoView;
    private ViewGroup mProfileDetailsInfoView;
    private TextView mProfileFullNameTV;
    private View mProfilePrivacyView;
    private Attendee mAttendee;
    private QMComponent mAttendeeComponent;
    private View mProfileLoginView;
    private View mProfileLanguageView;
    /**
     * Photo Upload Fields
     */
    private View mProfilePhotoView;
    /**
     * Uri the camera was told to write its picture to. It is read back when the capture result
     * arrives and is saved with the instance state, so a recreated fragment can still find the
     * picture.
     */
    private Uri mProfilePhotoChooseUriTemp;
    /**
     * Cropped photo path that is waiting for upload. onStart and onSaveInstanceState act on it
     * only when it is non-empty.
     */
    private String mPathToPhotoToUpload;
    /**
     * Set true by the upload listener on success and reset to false whenever a new path is
     * recorded. onStart reads it to choose between showing the photo and uploading it again.
     */
    private boolean mPhotoToUploadHasBeenUploadedSuccessfully = false;
    
    private static final String TAG = MyProfileFragment.class.getName();
    
    private View mChangeLanguageView;
    private TextView mChangeLanguageLabelTV;
    private TextView mChangeLanguageTV;
    private Button mButtonLogout;
    private View mOptInView;
    
    private Button mButtonDevConsoleLeft;
    private Button mButtonDevConsoleRight;
    
    /**
     * Left and right presses of the two developer buttons, in press order. It is cleared when a
     * combination matches or when it grows past 50 entries.
     */
    private ArrayList<QMDeveloperTools.DEV_CONSOLE_KEYS> mDevConsoleKeyLog = new ArrayList<QMDeveloperTools.DEV_CONSOLE_KEYS>();
    
    private View mProfilePrivacySettingsSectionHeader;
    private View mProfileLanguageSectionHeader;
    /**
     * Holds each ViewHolder for each item in the Views collection below
     */
    private Map<String, MyProfileItemViewHolder> mProfileEditViewMap = new HashMap<String, MyProfileItemViewHolder>();
    /**
     * Holds all of the editable fields for the My Profile screen
     */
    private ArrayList<View> mProfileDetailInfoEditViews = new ArrayList<View>();
    /**
     * Holds all of the privacy settings fields
     */
    private ArrayList<View> mProfileDetailPrivacyViews = new ArrayList<View>();
    
    /**
     * Built on the first call to getIsDirtyEditTextTextWatcher and returned on every later call,
     * so all callers share one watcher.
     */
    private TextWatcher mDirtyTextWatcher;
    
    /**
     * Set by the dirty watcher on any text change and cleared only after a successful profile
     * save; read through isDirty().
     */
    private boolean isDirty = false;
    /**
     * 
     * @param extras
     * @return Returns a new instance of the My Profile Fragment
     */
    public static final MyProfileFragment newInstance(Bundle extras){
        // Arguments are attached before the fragment is returned, so the framework keeps them if
        // it recreates the fragment.
        MyProfileFragment newFragment = new MyProfileFragment();
        newFragment.setArguments(extras);
        return newFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Attendees component may be absent. A null here keeps the save menu item hidden.
        mAttendeeComponent = QMComponent.getComponentByName("Attendees");
        // Without this call onCreateOptionsMenu is never called, and the save item could not
        // appear.
        setHasOptionsMenu(true);
        // The camera's output address, for a result that reaches a recreated fragment.
        if(savedInstanceState != null){
            mProfilePhotoChooseUriTemp = savedInstanceState.getParcelable("profilePhotoChooseUriTemp");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Restores a pending photo upload before bindContents runs. The flag is read only when the
        // path key exists, which matches onSaveInstanceState writing the two keys together.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey(QMBundleKeys.ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_PATH)){
                mPathToPhotoToUpload = savedInstanceState.getString(QMBundleKeys.ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_PATH);
                mPhotoToUploadHasBeenUploadedSuccessfully = savedInstanceState.getBoolean(QMBundleKeys.ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_HAS_BEEN_UPLOADED, false);
            }
        }
        // The order matters: views are looked up, then styled, then filled, because styleViews and
        // bindContents dereference the fields that setupFragment assigns.
        setupFragment(mView);
        styleViews();
        bindContents();
        return mView;
    }
    
   @Override
   protected void setupFragment(View view) {
       super.setupFragment(view);
       // Looks up every view field once for each inflated layout. Later methods call these fields
       // without null checks.
       mProfileBackgroundView = (ImageView)view.findViewById(R.id.myProfileBackgroundView);
       mProfileContentView = (ScrollView)view.findViewById(R.id.myProfileContentScrollView);
       mProfileInfoView = view.findViewById(R.id.myProfileInfoView);
       mProfilePrivacyView = view.findViewById(R.id.myProfilePrivacySettingsView);
       mProfileLanguageView = view.findViewById(R.id.myProfileLanguageSettingsView);
       mProfileLoginView = view.findViewById(R.id.myProfileLanguageSettingsView);
       mProfileDetailsInfoView = (ViewGroup) view.findViewById(R.id.myProfileDetailsInfoView);
       mProfilePrivacySettingsSectionHeader = view.findViewById(R.id.myProfilePrivacySettingsSH);
       // The section headers get the navigation colour here; their text is set later in
       // bindContents.
       mProfilePrivacySettingsSectionHeader.setBackgroundColor(QMDefaultStyleSheet.getNavigationBackgroundColor());
       mProfileLanguageSectionHeader = view.findViewById(R.id.myProfileLanguageSettingsSH);
       mProfileLanguageSectionHeader.setBackgroundColor(QMDefaultStyleSheet.getNavigationBackgroundColor());
       mProfileFullNameTV = (TextView)view.findViewById(R.id.attendeeFullNameTV);
       mChangeLanguageView = view.findViewById(R.id.myProfileChangeLanguageView);
       mChangeLanguageLabelTV = (TextView)view.findViewById(R.id.myProfileChangeLanguageLabelTV);
       mChangeLanguageTV = (TextView)view.findViewById(R.id.myProfileChangeLanguageTV);
       mButtonLogout = (Button)view.findViewById(R.id.myProfileLogoutButton);
       
       // The developer-console buttons are only looked up here; their clicks are wired in
       // bindDevConsoleButtons, which runs at the end of each bindContents pass.
       mButtonDevConsoleLeft = (Button)view.findViewById(R.id.settingsDevButtonLeft);
       mButtonDevConsoleRight = (Button)view.findViewById(R.id.settingsDevButtonRight);
   }

  @Override
  protected void styleViews() {
      mProfileContentView.setFadingEdgeLength(0);
      // Both language labels share the options text size and the secondary colour; their text is
      // filled in bindContents.
      TextUtility.setTextStyle(mChangeLanguageLabelTV,
            QMDefaultStyleSheet.getOptionsTextSize(),
            QMDefaultStyleSheet.getSecondaryColor(),
            Typeface.NORMAL);
      TextUtility.setTextStyle(mChangeLanguageTV,
            QMDefaultStyleSheet.getOptionsTextSize(),
            QMDefaultStyleSheet.getSecondaryColor(),
            Typeface.NORMAL);
  }
  
  /**
   * Binds the text values for the current view
   * Do not set styles here
   */
  @Override
  protected void bindContents() {
      super.bindContents();
      // Each header receives a localization key plus the bundled string in upper case, together
      // with the navigation text colour and the section-header size.
      TextUtility.setLocalizedSectionHeaderView(mProfilePrivacySettingsSectionHeader,
                L.LABEL_PRIVACY_SETTINGS,
                getString(R.string.LABEL_PRIVACY_SETTINGS).toUpperCase(),
                QMDefaultStyleSheet.getNavigationTextColor(), 
                QMDefaultStyleSheet.getDefaultSectionHeaderTextSize(),
                QMDefaultStyleSheet.getSansSerifLightTypeface().getStyle());
      TextUtility.setLocalizedSectionHeaderView(mProfileLanguageSectionHeader,
              L.LABEL_APPLICATION_SETTINGS,
              getString(R.string.LABEL_APPLICATION_SETTINGS).toUpperCase(),
              QMDefaultStyleSheet.getNavigationTextColor(), 
              QMDefaultStyleSheet.getDefaultSectionHeaderTextSize(),
              QMDefaultStyleSheet.getSansSerifLightTypeface().getStyle());
      // When signed in, the profile rows are rebuilt from scratch. When signed out, the info and
      // privacy sections are hidden, and only the language, login and developer controls stay.
      if(QPUserManagerClassic.sharedUserManager().getUserLoggedIn()) {
          // bindContents runs from onCreateView, from onStart and again after a login result. The
          // holder map, the info and privacy lists and the container are cleared first, so each
          // pass rebuilds the fields instead of adding a second copy.
          mProfileEditViewMap.clear();
          mProfileDetailInfoEditViews.clear();
          mProfileDetailPrivacyViews.clear();
          mProfileDetailsInfoView.removeAllViews();
          TextUtility.setViewVisibility(View.VISIBLE,
                  mProfileInfoView, 
                  mProfilePrivacyView,
                  mProfileLanguageView,
                  mProfileLoginView);
          // The previous Attendee is invalidated before it is replaced by one built from the
          // current user's attendee id. The rows built below are therefore bound to whoever is
          // signed in now.
          if(mAttendee != null){
              mAttendee.invalidate();
          }
          mAttendee = new Attendee(QPUserManagerClassic.sharedUserManager().getUserAttendeeId());
          // The name line stays hidden on the signed-in path.
          TextUtility.setViewVisibility(mProfileFullNameTV, View.GONE);
          // This must follow the new Attendee assignment, because each holder is constructed with
          // mAttendee.
          bindMyProfileEditFields();
      }else {
          if(mAttendeeComponent == null) {
              TextUtility.setViewVisibility(View.GONE,
                      mProfileInfoView,
                      mProfilePrivacyView);
      
          }else {
              TextUtility.setViewVisibility(View.GONE,
                      mProfileInfoView,
                      mProfilePrivacyView);
          }
      }
      // The language label and the current locale name are set on every pass, but the row and its
      // section show only when the app enables locale selection.
      TextUtility.setText(mChangeLanguageLabelTV,
                L.getString(L.LABEL_LANGUAGE,
                        getString(R.string.LABEL_LANGUAGE)));
        TextUtility.setText(mChangeLanguageTV,
                MySnapEvent.getSelectedLocaleName());
        // Tapping the language row opens the AvailableLanguages screen.
        mChangeLanguageView.setOnClickListener(getChangeLanguageOnClickListener());
        if(QMSnapApp.isLocaleEnabled()){
            TextUtility.setViewVisibility(mChangeLanguageView,
                    View.VISIBLE);
            TextUtility.setViewVisibility(mProfileLanguageView,
                    View.VISIBLE);
        }else{
            TextUtility.setViewVisibility(mChangeLanguageView,
                    View.GONE);
            TextUtility.setViewVisibility(mProfileLanguageView,
                    View.GONE);
        }
        // The button is hidden only when there is no login component and no signed-in user.
        // Otherwise its label follows the sign-in state. Example: login component present, user
        // signed out → the label is Login and a tap opens LoginDetails.
        if(!QMComponent.hasLogin() && !QPUserManagerClassic.sharedUserManager().getUserLoggedIn()){
            TextUtility.setViewVisibility(mButtonLogout,
                    View.GONE);
        }else{
            if(QPUserManagerClassic.sharedUserManager().getUserLoggedIn()){
                TextUtility.setText(mButtonLogout,
                    L.getString(mContext,
                            L.BUTTON_LOGOUT,
                            R.string.BUTTON_LOGOUT));
            }else{
                TextUtility.setText(mButtonLogout,
                        L.getString(mContext,
                                L.BUTTON_LOGIN,
                                R.string.BUTTON_LOGIN));
            }
            // The listener checks the sign-in state at click time, not the state that was current
            // when the button was bound.
            mButtonLogout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!QPUserManagerClassic.sharedUserManager().getUserLoggedIn()) {
                        handleLoginAction();
                    }else{
                        handleLogoutAction();
                    }
                }
            });
            TextUtility.setViewVisibility(mProfileLoginView,
                    View.VISIBLE);
            TextUtility.setViewVisibility(mButtonLogout, View.VISIBLE);
        }
        // The same condition guards the creation of mOptInView in bindMyProfileEditFields, so the
        // view looked up here is the one built on this pass.
        if (QMComponent.componentsContain("CustomerDynamicProfiles")
                && User.getUserLoggedIn()) {
            ToggleButton toggleOptIn = (ToggleButton) mOptInView.findViewById(R.id.viewToggleCheckBox);
            toggleOptIn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Index 0 of the privacy list is the opt-in row itself, because it is inserted
                    // at the front. Both loops therefore start at 1 and change only the dependent
                    // toggles.
                    if(isChecked){
                        // now we should make all of the options true, and enable the subviews
                        for(int i=1; i< mProfileDetailPrivacyViews.size(); i++) {
                            mProfileDetailPrivacyViews.get(i).findViewById(R.id.viewToggleCheckBox).setEnabled(true);
                            ((ToggleButton)mProfileDetailPrivacyViews.get(i).findViewById(R.id.viewToggleCheckBox)).setChecked(true);
                        }
                    }else{
                        // Turning opt-in off unchecks and disables each dependent toggle.
                        for(int i=1; i< mProfileDetailPrivacyViews.size(); i++) {
                            mProfileDetailPrivacyViews.get(i).findViewById(R.id.viewToggleCheckBox).setEnabled(false);
                            ((ToggleButton)mProfileDetailPrivacyViews.get(i).findViewById(R.id.viewToggleCheckBox)).setChecked(false);
                        }
                        // The master toggle is re-enabled so the user can switch opt-in back on.
                        mOptInView.findViewById(R.id.viewToggleCheckBox).setEnabled(true);
                    }
                }
            });
        }
        // Rewired on every pass. Setting a listener replaces the previous one, so a press is never
        // counted twice.
        bindDevConsoleButtons();
    }
  
  private void bindAttendeeName(){
      // Builds "first last" with the last name in bold, then puts a white colour span and a 1.3x
      // size span over the whole text. Example: "Ada" and "Lee" give "Ada Lee", and only
      // characters 4 to 7 ("Lee") are bold.
      String firstName = mAttendee.getString("firstName");
      TextUtility.setTextColor(mProfileFullNameTV,Color.WHITE);
      TextUtility.setText(mProfileFullNameTV, firstName);
      String lastName = mAttendee.getString("lastName");
      // Reads back the first name that was just set, so the builder starts from it.
      CharSequence previousChars = mProfileFullNameTV.getText();
      SpannableString boldString = new SpannableString(lastName);
      // lastName must be non-null, because both the SpannableString constructor and length()
      // dereference it.
      boldString.setSpan(new StyleSpan(Typeface.BOLD), 0, lastName.length(), 0);
      SpannableStringBuilder sb = new SpannableStringBuilder(previousChars);
      sb.append(" ");
      sb.append(boldString);
      sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sb.length(), 0);

      sb.setSpan(new RelativeSizeSpan(1.3f), 0, sb.length(), 0);
      TextUtility.setText(mProfileFullNameTV, sb);
  }
  
  private void bindDevConsoleButtons() {
      mButtonDevConsoleLeft.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View pV) {
              // Each press appends its side, and the whole sequence is checked again.
              mDevConsoleKeyLog.add(QMDeveloperTools.DEV_CONSOLE_KEYS.left);
              checkDevConsoleCombination();
          }
      });
      mButtonDevConsoleRight.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View pV) {
              mDevConsoleKeyLog.add(QMDeveloperTools.DEV_CONSOLE_KEYS.right);
              checkDevConsoleCombination();
          }
      });
  }
  
  private void checkDevConsoleCombination() {
      // When QMDeveloperTools recognises a combination in the log and launches its action, the log
      // starts over from empty.
      if (QMDeveloperTools.scanAndLaunchDevConsoleAction(mContext, mDevConsoleKeyLog)) {
          mDevConsoleKeyLog.clear();
      }
      
      // Caps the log: the 51st unmatched press clears it, so old presses stop counting toward a
      // combination.
      if (mDevConsoleKeyLog.size() > 50) {
          mDevConsoleKeyLog.clear();
      }
      
  }
  
  private void bindMyProfileEditFields() {
      // The list items of the Attendees component define which profile rows exist and the order in
      // which they are added.
      QMComponent attendeeComp = QMComponent.getComponentByName("Attendees");
      if(attendeeComp == null) {
          TextUtility.setViewVisibility(View.GONE,
                  mProfileInfoView,
                  mProfilePrivacyView);
      }else {
          // With no component or no items, both the info and privacy sections are hidden and no
          // rows are built.
          if(attendeeComp.getListItems().isEmpty()){
              TextUtility.setViewVisibility(View.GONE,
                      mProfileInfoView,
                      mProfilePrivacyView);
          }else {
              boolean isVisible = true;
              boolean isEditable = true;
              for(QMListItem listItem : attendeeComp.getListItems()){
                  // Both flags are reset for each item, so one item's extras never carry over to
                  // the next. The "isVisible" and "isEditable" extras are parsed with true as the
                  // default.
                  isVisible = true;
                  isEditable = true;
                  if(listItem.getExtras().containsKey("isVisible")) {
                      String isVisibleStr = listItem.getExtras().get("isVisible");
                      isVisible = TextUtility.parseString(isVisibleStr, true);
                  }
                  if(listItem.getExtras().containsKey("isEditable")) {
                      String isEditableStr = listItem.getExtras().get("isEditable");
                      isEditable = TextUtility.parseString(isEditableStr, true);
                  }
                  // View holders are only available for fields that have a view holder mapping
                  MyProfileItemViewHolder viewHolder = getMyProfileViewByOptionKey(listItem.getName(), listItem.getTitle(), isVisible);
                  if(viewHolder != null) {
                      // Every mapped holder inflates its view, even one that is hidden or left out
                      // below.
                      View fieldView = viewHolder.createView(mView, getLayoutInflater(getArguments()));
                      if(isVisible) {
                          // A read-only field is shown only when it holds data; an editable one is
                          // shown even when empty. Only shown rows enter mProfileEditViewMap, so
                          // handleSaveAction reads only those rows. Example: isEditable=false with
                          // no data → the row is not added to the map or the lists.
                          if(isEditable || (!isEditable && viewHolder.containsData())) {
                              TextUtility.setViewVisibility(fieldView, View.VISIBLE);
                              mProfileEditViewMap.put(listItem.getName(), viewHolder);
                              // Generated views go to the info list, which is added to the
                              // container below. Privacy views go to the privacy list. A holder
                              // can be in both lists or in neither.
                              if(viewHolder.isGeneratedView()) {
                                  mProfileDetailInfoEditViews.add(fieldView);
                              }
                              if(viewHolder.isPrivacyView()){
                                  mProfileDetailPrivacyViews.add(fieldView);
                              }
                          }
                          // Binding and the enabled state apply to every visible holder, including
                          // read-only ones that were not shown.
                          viewHolder.bindContents();
                          viewHolder.setEnabled(isEditable);
                      }else {
                          TextUtility.setViewVisibility(fieldView, View.GONE);
                      }
                  }
              }
              if (QMComponent.componentsContain("CustomerDynamicProfiles")
                      && User.getUserLoggedIn()) {
                // The opt-in row comes from no list item. It is created from its own key with a
                // fixed title and is always made visible.
                MyProfileItemViewHolder viewHolder = getMyProfileViewByOptionKey(MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.optIn.name(), "Opt-In: Sharing of personal information",
                        true);
                View fieldView = viewHolder.createView(mView, getLayoutInflater(getArguments()));
                TextUtility.setViewVisibility(fieldView, View.VISIBLE);
                mOptInView = fieldView;
                ((TextView)(mOptInView.findViewById(R.id.viewToggleTV))).setMaxLines(2);
                // Sets the row height to 96 dp converted to pixels for this device, after letting
                // its title wrap to two lines.
                mOptInView.getLayoutParams().height = AQUtility.dip2pixel(mContext, 96);
                mOptInView.invalidate();
                // add to the top of the privacy items
                mProfileDetailPrivacyViews.add(0,fieldView);
                // Registered in the holder map, so handleSaveAction can read its value under the
                // optIn key.
                mProfileEditViewMap.put(MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.optIn.name(), viewHolder);
              }
              // Rows are added to the container in list order, which follows the component's
              // items.
              for(int i=0;i<mProfileDetailInfoEditViews.size();i++) {
                  View view = mProfileDetailInfoEditViews.get(i);
                  // hide the separator for the last item
                  if(i+1==mProfileDetailInfoEditViews.size()) {
                      MyProfileItemViewHolder.hideSeparator(view);
                  }
                  mProfileDetailsInfoView.addView(view);
              }
              // The privacy header is hidden when no privacy row exists; the opt-in row counts as
              // one.
              if(mProfileDetailPrivacyViews.isEmpty()) {
                  TextUtility.setViewVisibility(mProfilePrivacySettingsSectionHeader,View.GONE);
              }else{
                  TextUtility.setViewVisibility(mProfilePrivacySettingsSectionHeader,View.VISIBLE);
              }
          }
      }
  }
  
  private MyProfileItemViewHolder getMyProfileViewByOptionKey(String optionKey, String attendeeDataTitle, boolean isVisible) {
      MyProfileItemViewHolder viewHolder = null;
      // An option key with no enum constant is logged and yields null, and callers then skip that
      // item.
      MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP viewHolderMapping = getOptionKeyMapValue(optionKey);
      if(viewHolderMapping == null) {
          QL.tag(TAG).w("No mapping found for my profile key " + optionKey);
          return null;
      }
      // The mapped class must declare a public constructor taking (Fragment, Attendee, String,
      // String). getConstructor finds only public constructors. Any failure, including an
      // exception thrown inside the constructor, is logged and yields null.
      Class viewHolderClass = viewHolderMapping.getMyProfileViewHolderClass();
      try {
          Constructor viewHolderConstructor = viewHolderClass.getConstructor(new Class[]{Fragment.class,
                  Attendee.class,
                  String.class,
                  String.class});
          // The holder receives this fragment and the current mAttendee, so mAttendee must be
          // assigned before this runs.
          viewHolder = (MyProfileItemViewHolder) viewHolderConstructor.newInstance(new Object[]{this,
                                                                            mAttendee,
                                                                            attendeeDataTitle,
                                                                            optionKey});
      } catch (Exception e) {
          QL.tag(TAG).e(viewHolderClass.getSimpleName() + " does not have the default constructor", e);
      }
      return viewHolder;
  }
  
  private MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP getOptionKeyMapValue(String optionKey) {
      MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP viewHolderMapping = null;
      try {
          // Enum.valueOf throws IllegalArgumentException for an unknown name and
          // NullPointerException for a null one; both lead to a null return.
          viewHolderMapping = MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.valueOf(optionKey);
      }catch (Exception e) {
          // Not every option key has a view holder mapping
      }
      return viewHolderMapping;
  }
  
  private TextWatcher getIsDirtyEditTextTextWatcher() {
      // Built once, so every caller receives the same watcher instance.
      if(mDirtyTextWatcher == null) {
          mDirtyTextWatcher = new TextWatcher() {
              
              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
              }
              
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              }
              
              @Override
              public void afterTextChanged(Editable s) {
                  // Only afterTextChanged acts: any edit marks the profile as dirty.
                  isDirty = true;
              }
          };
      }
      return mDirtyTextWatcher;
  }

    private OnClickListener getChangeLanguageOnClickListener(){
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AvailableLanguages screen is launched with an empty extras bundle.
                Bundle extras = new Bundle();
                launchDetailsActivity(extras,
                        "AvailableLanguages");
            }
        };
    }
    
    private void handleLoginAction(){
        // Launches the login screen only while signed out. Its result returns to onActivityResult
        // under INTENT_LOGIN.
        if(!QPUserManagerClassic.sharedUserManager().getUserLoggedIn()) {
            launchDetailsActivityForResult(mContext, null, "LoginDetails", INTENT_LOGIN);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled here; cancelled or failed ones go to the base class.
        // The accepted photo steps chain: gallery or camera result → crop screen → upload.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode==INTENT_LOGIN) {
                // After a login, rebinding shows the profile rows and changes the button to
                // Logout.
                bindContents();
            }
            else if (requestCode == INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE) {
                // The gallery returns a content Uri, and its string form is handed to the crop
                // screen as the image path.
                Uri selectedImage = data.getData();
                Bundle bundle = new Bundle();
                String path = selectedImage.toString();
                bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, path);
                launchDetailsActivityForResult(mContext, bundle, "PhotoCropDetails", INTENT_PHOTO_CROP);
            }else if(requestCode == INTENT_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){
                Bundle bundle = new Bundle();
                // The camera wrote to the Uri chosen in requestPhotoCropFromPhotoUri. That is why
                // the Uri is kept in a field and saved with the instance state.
                bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, mProfilePhotoChooseUriTemp.toString());
                bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, true);
                launchDetailsActivityForResult(mContext, bundle, "PhotoCropDetails", INTENT_PHOTO_CROP);
            }else if(requestCode == INTENT_PHOTO_CROP) {
                // The cropped image path becomes the pending upload, and is uploaded now: Android
                // runs onStart before this result arrives.
                Bundle returnData = data.getExtras();
                String croppedPhotoUri = returnData.getString(QMBundleKeys.PHOTO_IMAGE_PATH);
                // Recording the path first, with the flag reset, lets onStart upload it again if
                // the fragment restarts before the upload succeeds.
                setPathToPhotoToUpload(croppedPhotoUri);
                uploadAttendeePhoto(croppedPhotoUri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onResume(){
        super.onResume();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // A photo still pending from an earlier run is shown if it was already uploaded, or
        // uploaded again if not. Example: path set and flag false after recreation → the upload
        // restarts.
        if(!TextUtils.isEmpty(mPathToPhotoToUpload)) {
            if(mPhotoToUploadHasBeenUploadedSuccessfully) {
                setMyProfilePhoto(mPathToPhotoToUpload);
            }else {
                uploadAttendeePhoto(mPathToPhotoToUpload);
            }
        }
        // Rebinds on every start, so a language or login change made on another screen shows on
        // return.
        bindContents();
    }
    
    private void setPathToPhotoToUpload(String pathToPhoto) {
        // Resets the uploaded flag, so a new path is never treated as already sent.
        mPathToPhotoToUpload = pathToPhoto;
        mPhotoToUploadHasBeenUploadedSuccessfully = false;
    }
    
    /**
     * Called to upload the photo from the image path string.
     * @param croppedPhotoUri
     */
    private void uploadAttendeePhoto(String croppedPhotoUri) {
      // When offline this method does nothing, and the path stays pending for the next onStart.
      if(ActivityUtility.isOnlineForAction(mContext)){
            // retrieve bitmap from uri of passed in file
            Bitmap bitmap = BitmapDrawableUtility
                    .getBitmapFromPath(mContext, croppedPhotoUri);

            byte[] bitmapBytes = BitmapDrawableUtility
                    .getBitmapBytes(bitmap);

            // Null bytes stop the upload with a generic error toast; the pending path is kept.
            if (bitmapBytes == null) {
                QL.tag(TAG).w("Could not update My Profile photo with image from " + croppedPhotoUri);
                ActivityUtility.showSmartToastMessage(mContext,
                        L.getString(L.ALERT_ERROR_MESSAGE,
                                getString(R.string.ALERT_ERROR_MESSAGE)));
            } else {
                // if the bytes are valid, show progress dialog and upload the photo
                QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance(L.getString(L.LABEL_ACTIVITY_INDICATOR_UPLOAD_PHOTO,
                        getString(R.string.LABEL_ACTIVITY_INDICATOR_UPLOAD_PHOTO)));
                // Shown under its tag, so dismissProgressDialog can find it when the listener
                // reports back.
                progressDialog.setCancelable(true);
                progressDialog.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);

                Map<String, String> uploadArgs = new HashMap<String, String>();
                // The user's authentication token goes along as a request argument to the upload
                // URL that AttendeeComponentUtility provides.
                uploadArgs.put("authenticationToken", QPUserManagerClassic.sharedUserManager().getUserAuthenticationToken());
                String uploadUrl = AttendeeComponentUtility.getPhotoUploadRCPUrl();
                PhotoUploadAsyncTask uploadTask = new PhotoUploadAsyncTask(
                        mContext,
                        getPhotoUploadListener(),
                        bitmapBytes,
                        uploadUrl,
                        uploadArgs);
                // Runs in the background. The outcome arrives through the listener from
                // getPhotoUploadListener.
                uploadTask.execute();
            }
        }
    }
    
    private void setMyProfilePhoto(String imagePathUrl){
        // Does nothing when no photo row was shown, since only shown rows are in the map. A null
        // path is passed on to the holder; removeAttendeePhoto uses this to clear the photo.
        MyProfileItemViewHolder photoViewHolder = mProfileEditViewMap.get(MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.photo.name());
        if(photoViewHolder != null) {
            photoViewHolder.setValue(imagePathUrl);
        }
    }
    
    private PhotoUploadListener getPhotoUploadListener(){
        // Each call builds a new listener. It holds no state of its own and works through the
        // fragment's fields.
        return new PhotoUploadListener() {
            
            @Override
            public void onPhotoUploadComplete(boolean isSuccess) {
                dismissProgressDialog();
                if(isSuccess) {
                    // Shows mediumImageUrl from mAttendee, the field that onPhotoNewUrlRetrieved
                    // writes.
                    setMyProfilePhoto(mAttendee.getString("mediumImageUrl"));
                    // Marks the pending path as uploaded, so a later onStart only shows the photo
                    // and does not upload it again.
                    mPhotoToUploadHasBeenUploadedSuccessfully = true;
                }else {
                    ActivityUtility.showSmartToastMessage(mContext,
                                       L.getString(L.ALERT_ERROR_SUBMITTING_CONTENT,
                                               getString(R.string.ALERT_ERROR_SUBMITTING_CONTENT)));
                }
            }

            @Override
            public void onPhotoNewUrlRetrieved(String newUrl) {
                if(mAttendee != null) {
                    // One URL is stored in all three size fields before mAttendee.save(). A
                    // failing save is logged, and the values set in memory stay.
                    mAttendee.setValue("smallImageUrl", newUrl);
                    mAttendee.setValue("mediumImageUrl", newUrl);
                    mAttendee.setValue("largeImageUrl", newUrl);
                    try {
                        mAttendee.save();
                    } catch (Exception e) {
                        QL.tag(TAG).w("Could not save updated Image url - "+newUrl,
                                e);
                    }
                }
            }
            
        };
    }
    
    private void handleLogoutAction(){
        // Logs the user out and records a secondary logon analytics event. It then returns to
        // ApplicationStart with FLAG_ACTIVITY_CLEAR_TOP and the bundle from
        // getShowLoginIntentBundle.
        QPUserManagerClassic.sharedUserManager().logOut();
        QMAnalyticsHelper.reportAnalytics(mContext,
                "Logon",
                "success:secondary",
                "");
        launchDetailsActivity(ApplicationStart.getShowLoginIntentBundle(-1),
                    "ApplicationStart",
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
    }
    
    @Override
    protected int getFragmentLayout() {
        return R.layout.my_profile_fragment;
    }
    
    private void handleSaveAction() {
      // Validation runs per item in component order and stops at the first message: the toast
      // shows it, the field takes focus, and nothing is sent. Example: in three rows where the
      // second fails, the first row's value was already copied to mAttendee, but no request is
      // made.
      if(ActivityUtility.isOnlineForAction(mContext)){
            Map<String,String> myProfileInfo = new HashMap<String, String>();
            QMComponent myProfileComp = QMComponent.getComponentByName("Attendees");
            if(myProfileComp != null) {
                for(QMListItem listItem : myProfileComp.getListItems()) {
                    MyProfileItemViewHolder viewHolder = mProfileEditViewMap.get(listItem.getName());
                    if(viewHolder != null) {
                        String  validationMessage = viewHolder.isValueValid();
                        if (!TextUtils.isEmpty(validationMessage)) {
                            ActivityUtility.showShortToastMessage(mContext,
                                    validationMessage);
                            viewHolder.getView().requestFocus();
                            return;
                        } 
                        // Self-managed holders are left out of the request.
                        if(!viewHolder.isValueSelfManaged()) {
                            // Only item names with an attendee key mapping are sent. The same
                            // value is copied onto mAttendee, which the success callback saves.
                            String attendeeKey = Attendee.ATTENDEE_PROFILE_COMPONENT_KEY_MAP.get(listItem.getName());
                            if(attendeeKey != null) {
                                myProfileInfo.put(attendeeKey, viewHolder.getValue());
                                mAttendee.setValue(attendeeKey, viewHolder.getValue());
                            }
                        }
                    }
                }
                // One progress dialog covers both the opt-in request and the profile request;
                // either failure path dismisses it.
                QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance(L.getString(L.ALERT_SAVING,
                        getString(R.string.ALERT_SAVING)));
                progressDialog.setCancelable(true);
                progressDialog.show(getChildFragmentManager(),QMProgressDialogFragment.TAG);
                // With CustomerDynamicProfiles, the opt-in toggle and the email, message and phone
                // toggles are read from the map by key. They are posted in a separate request
                // before the profile save. All four holders must be in the map, because getValue
                // is called on each.
                if (QMComponent.componentsContain("CustomerDynamicProfiles")) {
                    Map<String, String> optInInfo = new HashMap<String, String>();
                    MyProfileItemViewHolder viewHolder = mProfileEditViewMap.get(MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.optIn
                            .name());
                    MyProfileItemViewHolder emailViewHolder = mProfileEditViewMap
                            .get(MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.allowEmail.name());
                    MyProfileItemViewHolder phoneViewHolder = mProfileEditViewMap
                            .get(MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.allowPhone.name());
                    MyProfileItemViewHolder messageViewHolder = mProfileEditViewMap
                            .get(MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.allowMessage.name());
                    optInInfo.put("publish", viewHolder.getValue());
                    optInInfo.put("allowEmail", emailViewHolder.getValue());
                    optInInfo.put("allowMessage", messageViewHolder.getValue());
                    optInInfo.put("allowPhone", phoneViewHolder.getValue());
                    mAttendee.setValue("publish", viewHolder.getValue());
                    saveOptInSettings(optInInfo);
                    
                }
                // Sent last. Its success callback saves mAttendee, clears the dirty flag and
                // refreshes the screen.
                saveSettings(myProfileInfo);
            } else {
                // Reached only when the Attendees component is missing.
                ActivityUtility.showShortToastMessage(mContext,
                        L.getString(L.ALERT_ERROR_SUBMITTING_CONTENT,
                                getString(R.string.ALERT_ERROR_SUBMITTING_CONTENT)));
            }
        }
    }
    
    private void saveSettings(Map<String,String> myProfileInfo){
        WebServiceCallback cb = new WebServiceCallbackAdapter() {
          @Override
          public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
                // View work is posted with runOnUiThread below, while the local save and the dirty
                // reset happen directly in the callback. If save() throws, the trace is printed
                // and the success toast still shows.
                try {
                    mAttendee.save();
                    isDirty = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable(){
                    
                    @Override
                    public void run(){
                        // Detaching first means that changes to the toggle during refresh() do not
                        // cascade to the dependent toggles.
                        if (mOptInView != null) {
                            ((ToggleButton) mOptInView.findViewById(R.id.viewToggleCheckBox)).setOnCheckedChangeListener(null);
                        }
                    	dismissProgressDialog();
                    	refresh();
                    	ActivityUtility.showShortToastMessage(mContext,
                    			L.getString(L.LABEL_SAVE_SETTING_SUCCESS,
                    					getString(R.string.LABEL_SAVE_SETTING_SUCCESS)));
                    }
                });
          }

          @Override
          public void webServiceFail(final String errorMessage, final Bundle bundle) {
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    dismissProgressDialog();
                    // A server message in the bundle overrides errorMessage. With neither, no
                    // alert appears and only the progress dialog is dismissed.
                    String errorMsg = errorMessage;
                    if(bundle!=null && bundle.containsKey("errorMessage")){
                    errorMsg = bundle.getString("errorMessage");
                        }
                      if(!TextUtils.isEmpty(errorMsg)) {
                          // Retry calls handleSaveAction through onPositiveButtonClicked; Cancel
                          // only removes the alert.
                          QMAlertDialogFragment alertDialog = QMAlertDialogFragment.newInstsance(DIALOG_ALERT_SAVE_ERROR,
                              null,
                              null,
                              errorMsg,
                              L.getString(L.BUTTON_RETRY,
                                          getString(R.string.BUTTON_RETRY)),
                                  L.getString(L.BUTTON_CANCEL,
                                      getString(R.string.BUTTON_CANCEL)));
                          alertDialog.setTargetFragment(MyProfileFragment.this,
                              DIALOG_ALERT_SAVE_ERROR);
                          alertDialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
                      }
                  }
              });
          }
        };
        WebService ws = new JSONRPCWebService(cb);
        SettingsModule.saveMyProfile(ws, myProfileInfo);
    }
    
    
    private void saveOptInSettings(Map<String, String> myProfileInfo) {
        WebServiceCallback cb = new WebServiceCallbackAdapter() {
            // Success needs no action here; the progress dialog is dismissed by the profile save's
            // callback.
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
                // nothing
            }
            
            @Override
            public void webServiceFail(final String errorMessage, final Bundle bundle) {
                // Failure handling mirrors saveSettings with the same alert id, so Retry sends
                // both requests again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        String errorMsg = errorMessage;
                        if (bundle != null && bundle.containsKey("errorMessage")) {
                            errorMsg = bundle.getString("errorMessage");
                        }
                        if (!TextUtils.isEmpty(errorMsg)) {
                            QMAlertDialogFragment alertDialog = QMAlertDialogFragment.newInstsance(
                                    DIALOG_ALERT_SAVE_ERROR,
                                    null,
                                    null,
                                    errorMsg,
                                    L.getString(L.BUTTON_RETRY,
                                            getString(R.string.BUTTON_RETRY)),
                                    L.getString(L.BUTTON_CANCEL,
                                            getString(R.string.BUTTON_CANCEL)));
                            alertDialog.setTargetFragment(MyProfileFragment.this,
                                    DIALOG_ALERT_SAVE_ERROR);
                            alertDialog.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
                        }
                    }
                });
            }
        };
        WebService ws = new JSONRPCWebService(cb);
        SettingsModule.saveOptIn(ws, myProfileInfo);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs each time the menu is built. The save item shows only for a signed-in user when the
        // Attendees component exists.
        inflater.inflate(R.menu.menu_my_profile, menu);
        updateOptionsMenuTitle(menu);
        MenuItem saveItem = menu.findItem(R.id.save);
        if(saveItem != null) {
            saveItem.setVisible(getMenuItemIsVisible(saveItem.getItemId()));
        }
    }
    
    @Override
    protected boolean getMenuItemIsVisible(int itemId){
        switch(itemId){
            case R.id.save:
            	if(QPUserManagerClassic.sharedUserManager().getUserLoggedIn() && mAttendeeComponent !=null){
                    return true;
                }else{
                    return false;
                }
                default:
                    return super.getMenuItemIsVisible(itemId);
            }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.save:
                // Save is the only item handled here; every other item goes to the base class.
                handleSaveAction();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    private void dismissProgressDialog(){
      // Finds the progress dialog by tag rather than by reference, so callbacks that never held
      // the dialog can close it. When nothing matches, nothing happens.
      Fragment frag = getChildFragmentManager().findFragmentByTag(QMProgressDialogFragment.TAG);
      if(frag != null){
    	  getChildFragmentManager().beginTransaction().remove(frag).commit();
      }
    }
            
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last Attendee built in bindContents is invalidated here, just as earlier ones are
        // before they are replaced.
        if(mAttendee != null) {
            mAttendee.invalidate();
        }
    }

    @Override
    public void onEditTextDialogComplete(int fieldId, String editTextValue) {
        switch(fieldId) {
            case DIALOG_FIELD_BIO:
                // The bio row must be in the map, meaning it was shown, because setValue is called
                // on its holder without a null check.
                MyProfileItemViewHolder viewHolder = mProfileEditViewMap.get(MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP.bio.name());
                viewHolder.setValue(editTextValue);
                break;
            default:
                break;
        }
    }

	public boolean isDirty() {
		// True from any text change seen by the dirty watcher until the next successful profile
		// save.
		return isDirty;
	}

	@Override
	public void onPositiveButtonClicked(int dialogId, Bundle extras) {
		// dialogId is not checked, so any positive button from a targeted alert triggers a new
		// save before the alert is removed by tag.
		handleSaveAction();
		Fragment frag = getChildFragmentManager().findFragmentByTag(
				QMAlertDialogFragment.TAG);
		if (frag != null) {
			getChildFragmentManager().beginTransaction().remove(frag).commit();
		}
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle extras) {
        // Cancel only removes the alert. The edits stay on screen, and isDirty keeps its value.
        Fragment frag = getChildFragmentManager().findFragmentByTag(
                QMAlertDialogFragment.TAG);
        if (frag != null) {
            getChildFragmentManager().beginTransaction().remove(frag).commit();
        }
    }

    @Override
    public void requestUpdatePhoto() {
        // The source chooser targets this fragment, whose listener methods below receive the
        // chosen source.
        PhotoChooseSourceDialogFragment dialogFrag = PhotoChooseSourceDialogFragment
                .newInstance();
        dialogFrag.setTargetFragment(this,
                5);
        dialogFrag.show(getChildFragmentManager(),
                PhotoChooseSourceDialogFragment.TAG);
    }
    
    @Override
    public void removeProfilePhoto() {
        // no action here
    }
    
    @Override
    public void onPhotoChosen(String imagePath, boolean isFromCamera) {
        // A path chosen this way goes straight to the crop screen, flagged with whether it came
        // from the camera.
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, imagePath);
        bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, isFromCamera);
        launchDetailsActivityForResult(mContext, bundle, "PhotoCropDetails", INTENT_PHOTO_CROP);
    }
    
    @Override
    public void removeAttendeePhoto() {
        // The server removes the photo first. Only on success are the photo row and the stored
        // image URLs cleared.
        QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance(L.getString(L.ALERT_REMOVING_PHOTO,
                getString(R.string.ALERT_REMOVING_PHOTO)));
        progressDialog.setCancelable(true);
        progressDialog.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);
        
        
        WebServiceCallback wsCallback = new WebServiceCallbackAdapter() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // clear the photo view, and the photo kept with the attendee
                        setMyProfilePhoto(null);
                        // Reuses the upload listener's URL handler, so clearing goes through the
                        // same three image fields and the same save call as an upload.
                        getPhotoUploadListener().onPhotoNewUrlRetrieved("");
                    }
                });
            }
            
            @Override
            public void webServiceFail(final String errorMessage, final Bundle bundle) {
                
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        
                        // Failure shows a toast here, not the retry alert used for saves.
                        String errorMsg = errorMessage;
                        if (bundle != null && bundle.containsKey("errorMessage")) {
                            errorMsg = bundle.getString("errorMessage");
                        }
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ActivityUtility.showSmartToastMessage(mContext, errorMsg);
                        }
                    }
                });
            }
            
        };
        WebService ws = new JSONRPCWebService(wsCallback);
        SettingsModule.removeMyProfilePhoto(ws);
    }

    @Override
    public void requestPhotoCapture() {
        Intent i;
        // Opens a content picker limited to images. The picked Uri returns under
        // INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE.
        i = new Intent(Intent.ACTION_GET_CONTENT, null);
        i.setType("image/*");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // EXTRA_LOCAL_ONLY exists from API 11 on; it asks for content already on the device.
            i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        startActivityForResult(i, INTENT_ACTIVITY_SELECT_IMAGE_REQUEST_CODE);
    }

    @Override
    public void requestPhotoCropFromPhotoUri(Uri tempPhotoUri) {
        Intent i;
        i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh output Uri is stored before the camera launches, so the capture result can find
        // the picture, even after recreation.
        mProfilePhotoChooseUriTemp = BitmapDrawableUtility.getTempImageOuputFileUri(mContext);
        i.putExtra(MediaStore.EXTRA_OUTPUT, mProfilePhotoChooseUriTemp);
        startActivityForResult(i, INTENT_CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }
    
    @Override
    public boolean shouldReportAnalytics() {
        return true;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(outState == null){
            outState = new Bundle();
        }
        // The camera Uri is written unconditionally, null included. The photo path and its flag
        // are written only while a path is pending, and onCreateView restores them by checking for
        // the path key.
        outState.putParcelable("profilePhotoChooseUriTemp", mProfilePhotoChooseUriTemp);
        if(!TextUtils.isEmpty(mPathToPhotoToUpload)){
            outState.putString(QMBundleKeys.ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_PATH,mPathToPhotoToUpload);
            outState.putBoolean(QMBundleKeys.ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_HAS_BEEN_UPLOADED,mPhotoToUploadHasBeenUploadedSuccessfully);
        }
    }
}
