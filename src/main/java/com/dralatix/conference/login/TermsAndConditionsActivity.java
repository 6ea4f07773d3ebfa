/*
 * Shows a license agreement as HTML in a WebView and returns the user's choice to whichever
 * activity started it. onCreate loads the layout, keeps the launching intent and calls
 * setupActivity, which renders the text and wires a checkbox so that the accept button is enabled
 * only while the box is ticked. Accepting finishes with RESULT_OK. Back, and the action-bar home
 * item when SnapApp is enabled, go through cancelLogin, which clears the logged-in flag, finishes
 * with RESULT_CANCELED and then may reset SnapApp or send the task to the background. Both results
 * carry the launching intent. Dialogs are built on demand by id in onCreateDialog, and a
 * web-service callback adapter can log in the first returned attendee and dismiss the shared
 * progress dialog.
 */
package com.dralatix.conference.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.WebServiceCallbackAdapter;

import java.util.ArrayList;

/**
 * Full-screen terms step. It relies on the QMActivity lifecycle hooks, which it overrides below,
 * including several that are left empty.
 */
public class TermsAndConditionsActivity extends QMActivity {

    /**
     * Captured in onCreate and passed back through setResult on every exit path, so the caller
     * receives its own extras with either RESULT_OK or RESULT_CANCELED.
     */
    private Intent originalIntent;

    public static final int INTENT_INITIAL_LOGIN_REQUEST_CODE = 10914;

    public static final String SHARED_PREFS_INITIAL_APPLICATION_LAUNCH_INDICATOR_KEY = "initialAppStart";
    /**
     * Ids for the legacy showDialog/onCreateDialog mechanism. They must stay distinct from each
     * other and from ids handled by the superclass, because an id that onCreateDialog does not
     * match falls through to super.
     */
    private static final int DIALOG_INVALID_LOGIN_FORM = 4;
    /**
     * Assigned when the DIALOG_LOGIN_PROGRESS case runs in onCreateDialog. The success callback
     * dismisses it directly through this field, so that dialog must have been created before a
     * successful response arrives, or the field is still null.
     */
    ProgressDialog dialog = null;
    private static final int DIALOG_LOGIN_PROGRESS = 5;
    private static final int DIALOG_LOGIN_FAIL = 6;
    String text = "<p>EXAMPLECORP SOFTWARE LICENSE AGREEMENT</p>\n" +
            "<p>EXAMPLECORP INC. AND/OR ITS AFFILIATES (“EXAMPLECORP”) IS WILLING TO LICENSE THE LICENSED SOFTWARE TO " +
            "YOU AS THE INDIVIDUAL, THE COMPANY, OR THE LEGAL ENTITY THAT WILL BE UTILIZING THE LICENSED SOFTWARE " +
            "(REFERENCED BELOW AS “YOU” OR “YOUR”) ONLY ON THE CONDITION THAT YOU ACCEPT ALL " +
            "OF THE TERMS OF THIS LICENSE AGREEMENT (“LICENSE AGREEMENT”). READ THE TERMS AND CONDITIONS OF THIS " +
            "LICENSE AGREEMENT CAREFULLY BEFORE USING THE LICENSED SOFTWARE. THIS IS A LEGAL AND ENFORCEABLE CONTRACT " +
            "BETWEEN YOU AND EXAMPLECORP. BY CLICKING THE “I AGREE” OR “YES” BUTTON, OR OTHERWISE INDICATING " +
            "ASSENT ELECTRONICALLY, OR LOADING OR OTHERWISE USING THE LICENSED SOFTWARE, YOU AGREE TO THE TERMS " +
            "AND CONDITIONS OF THIS LICENSE AGREEMENT. IF YOU DO NOT AGREE TO THESE TERMS AND CONDITIONS, " +
            "CLICK THE “I DO NOT AGREE” OR “NO” BUTTON OR OTHERWISE INDICATE REFUSAL " +
            "AND MAKE NO FURTHER USE OF THE LICENSED SOFTWARE.</p>\n" +
            "<p>1. License Rights. Subject to Your compliance with the terms and conditions of this " +
            "License Agreement, Examplecorp grants to You a non-exclusive, non-transferable license to use a single copy of " +
            "the Licensed Software. “Licensed Software” means the Examplecorp software program, in object " +
            "code form, accompanying this License Agreement, including any associated program documentation " +
            "included in, or provided for use with, such software.</p>\n" +
            "<p>2. License Restrictions. You may not, without Examplecorp’s prior written consent, conduct, " +
            "cause or permit the: (i) use, copying, modification, rental, lease, sublease, sublicense, or transfer of " +
            "the Licensed Software except as expressly provided in this License Agreement; (ii) creation of any derivative " +
            "works based on the Licensed Software, except as expressly provided in this License Agreement; (iii) reverse " +
            "engineering, disassembly, or decompiling of the Licensed Software (except that You may decompile the Licensed " +
            "Software for the purposes of interoperability only to the extent permitted by and subject to strict compliance " +
            "under applicable law); (iv) use of the Licensed Software in connection with service bureau, facility management, " +
            "timeshare, service provider or like activity whereby You operate or use the Licensed Software for the benefit of a " +
            "third party; or (v) use of the Licensed Software by any party other than You, except as expressly provided in this License Agreement.</p>\n" +
            "<br>" +
            "3. Ownership/Title. The Licensed Software is the proprietary property of Examplecorp or its licensors and is protected by copyright and patent laws. Examplecorp and its licensors retain any and all " +
            "rights, title and interest in and to the Licensed Software, including in all copies, improvements, enhancements, modifications and derivative works of the Licensed Software. Your rights to use the Licensed Software shall " +
            "be limited to those expressly granted in this License Agreement. All rights not expressly granted to You are retained by Examplecorp and/or its licensors.</p>\n" +
            "<p>" +
            "4. Third Party Programs. This Licensed Software may contain third party software programs (“Third Party Programs”) that are available under open source or free software licenses. This " +
            "License Agreement does not alter any rights or obligations You may have under those open source or free software licenses. Notwithstanding anything to the contrary contained in such " +
            "licenses, the disclaimer of warranties and the limitation of liability provisions in this License Agreement shall apply to such Third Party Programs.</p>\n" +
            "<p>" +
            "5. Warranty and Limitation of Liability." +
            " \u20285.1. Warranty Disclaimer. THE LICENSED SOFTWARE IS PROVIDED “AS IS,” EXCLUSIVE OF ANY WARRANTY, INCLUDING, WITHOUT LIMITATION, ANY IMPLIED " +
            "WARRANTY OF MERCHANTABILITY, SATISFACTORY QUALITY, FITNESS FOR A PARTICULAR PURPOSE, NONINFRINGEMENT, OR ANY OTHER WARRANTY, WHETHER EXPRESSED OR IMPLIED." +
            " \u20285.2. Limitation of Liability. TO THE MAXIMUM EXTENT PERMITTED BY APPLICABLE LAW AND REGARDLESS OF WHETHER ANY REMEDY SET FORTH HEREIN FAILS OF ITS " +
            "ESSENTIAL PURPOSE, IN NO EVENT WILL EXAMPLECORP BE LIABLE TO YOU FOR ANY DIRECT, SPECIAL, CONSEQUENTIAL, INDIRECT OR SIMILAR DAMAGES, INCLUDING ANY LOST " +
            "PROFITS OR LOST DATA, ARISING OUT OF THE USE OR INABILITY TO USE THE LICENSED SOFTWARE, EVEN IF EXAMPLECORP HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES. " +
            "\u2028SOME STATES AND COUNTRIES, INCLUDING MEMBER COUNTRIES OF THE EUROPEAN ECONOMIC AREA, DO NOT ALLOW THE LIMITATION OR EXCLUSION OF LIABILITY FOR INCIDENTAL OR " +
            "CONSEQUENTIAL DAMAGES SO THE ABOVE LIMITATION OR EXCLUSION MAY NOT APPLY TO YOU.</p>\n" +
            "<p>6. No Support or Maintenance. Examplecorp does not offer support or maintenance for the Licensed Software.</p>\n" +
            "<p>7. Privacy; Data Protection. In connection with Your use of the Licensed Software, Examplecorp may collect, retain, disclose and use certain information (“Collected Data”). " +
            "Collected Data may include, but is not limited to, personally identifiable information about You, Your devices or systems or Your software usage. Examplecorp uses such Collected Data " +
            "to enable, optimize and provide the Licensed Software or maintenance/support to You (and may engage third parties to do so as well) and to improve Examplecorp’s products and services " +
            "in general, including by reviewing aggregate data for statistical analyses. " +
            "By installing and/or using the Licensed Software, You agree to allow Examplecorp to collect Collected Data as described in this section. " +
            "Please refer to Examplecorp’s product privacy notices at http://www.examplecorp.example/about/profile/privacypolicy/ in order to fully understand what information Examplecorp collects, retains, " +
            "discloses, and uses from You or Your devices. Please note that the use of the Licensed Software may be subject to data protection laws or regulations in certain jurisdictions. " +
            "You are responsible for ensuring that Your use of the Licensed Software is in accordance with such laws or regulations.</p>\n" +
            "<p>8. Export Regulation. You acknowledge that the Licensed Software and related technical data and services (collectively \"Controlled Technology\") are subject to the import and export laws of the United States, " +
            "specifically the U.S. Export Administration Regulations (EAR), and the laws of any country where Controlled Technology is imported or re-exported. You agree to comply with all relevant laws and will not to export any " +
            "Controlled Technology in contravention to U.S. law nor to any prohibited country, entity, or person for which an export license or other governmental approval is required.</p>\n" +
            "<p>9. Term and Termination. This License Agreement will continue as long as You are in compliance with its terms. In the event You breach this License Agreement, it will automatically terminate. " +
            "Upon termination, You must immediately stop using and destroy all copies of the Licensed Software within Your possession or control. The Ownership/Title, Warranty and Limitation of Liability and General " +
            "sections of this License Agreement will survive termination of the Agreement.</p>\n" +
            "<p>10. General. You may not assign the rights granted hereunder or this License Agreement, in whole or in part and whether by operation of contract, law or otherwise, " +
            "without Examplecorp’s prior express written consent. Examplecorp may audit Your use of the Licensed Software. If You are located in North America or Latin America, this License Agreement " +
            "will be governed by the laws of the State of California, United States of America. If You are located in China, this License Agreement will be governed by the laws of the Peoples " +
            "Republic of China. Otherwise, this License Agreement will be governed by the laws of England. Such governing laws are exclusive of any provisions of the United Nations Convention " +
            "on Contracts for Sale of Goods, including any amendments thereto, and without regard to principles of conflicts of law. " +
            "If any provision of this License Agreement is found partly or wholly illegal or unenforceable, such provision shall be enforced to the maximum extent permissible, " +
            "and remaining provisions of this License Agreement shall remain in full force and effect. A waiver of any breach or default under this License Agreement shall not " +
            "constitute a waiver of any other subsequent breach or default. This License Agreement is the complete and exclusive agreement between You and Examplecorp " +
            "relating to the Licensed Software and supersedes any previous or contemporaneous oral or written communications, proposals, and representations with respect to its subject matter.</p>\n" +
            "<p>11. Apple iTunes App Store Requirements. If the Licensed Software is downloaded from the Apple iTunes App Store (“App Store”), You acknowledge and agree to the following additional terms: " +
            "(a) This License Agreement is between You and Examplecorp only, and not with Apple, Inc. (“Apple”) and Apple has no liability for the Licensed Software and its content; " +
            "(b) Your use of the Licensed Software is limited to use on an Apple-branded product running the iOS operating system that You own or control and as permitted by the Usage Rules set forth in " +
            "the App Store Terms of Service; " +
            "(c) Apple has no obligation to furnish any maintenance and support services with respect to the Licensed Software; " +
            "(d) in the event of any failure of the Licensed Software to conform to any applicable warranty that has not been disclaimed, " +
            "(i) You may notify Apple, and Apple will refund the purchased price You paid through the App Store for the Licensed Software and " +
            "(ii) to the maximum extent permitted by applicable law, Apple will have no other warranty obligation with respect to the Licensed Software; " +
            "(e) Apple is not responsible for any claims, losses, liabilities, damages, costs or expenses relating to the Licensed Software or Your possession and/or use of the Licensed Software, " +
            "including, but not limited to (i) product liability or warranty claims; (ii) any claim that the Licensed Software fails to conform to any applicable legal or regulatory requirement and " +
            "(iii) consumer protection or similar claims; " +
            "(f) Apple is not responsible for investigating, defending, settling or discharging any third party claims that the Licensed Software or Your possession and use of the Licensed Software infringes such third party’s intellectual property right; " +
            "(g) You represent and warrant that (i) You are not located in a country that is subject to a U.S. Government embargo, or that has been designated by the U.S. Government as a " +
            "“terrorist supporting” country and (ii) You are not listed on any U.S. Government list of prohibited or restricted parties; " +
            "(h) should You have any questions concerning this License Agreement, or if You desire to contact Examplecorp for any reason, please write to Examplecorp customer service at: " +
            "(i) 100 Example Way, Sampletown, Examplestate 00000, U.S.A., (ii) PO BOX 0000, Exampleville, Ireland or (iii) 1 Example Road, #00-00, Example Centre, Singapore, 000000; " +
            "(i) you are responsible for complying with any applicable third party terms of agreement when using the Licensed Software; and " +
            "(j) Apple and its subsidiaries are third party beneficiaries of this License Agreement; as a third party beneficiary, Apple will have the right to enforce this License Agreement against You.]</p>\n" +
            "<p>12. Blackberry App World Store (“Blackberry App World”) Requirements. If the Licensed Software is downloaded from the Blackberry App World, You acknowledge and agree to the following additional terms: " +
            "(a) Research in Motion Limited (“RIM”), airtime service providers (including telecommunication carriers) and authorized distributors of the Licensed Software through the Blackberry App World are not responsible for " +
            "any liability relating to the Licensed Software, including the sale, distribution, use, performance and/or non-performance of the Licensed Software; and " +
            "(b) such parties are third party beneficiaries of this Section12 of this License Agreement.]</p>\n";
    private TextView terms;
    /**
     * Held as a field so that the checkbox listener can toggle it; setupActivity starts it
     * disabled.
     */
    private Button mAcceptButton;
    /**
     * Its checked state is the only input that enables or disables the accept button.
     */
    private CheckBox acceptBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupActivity, because every findViewById call there would return null
        // without the inflated layout.
        setContentView(R.layout.terms_and_conditions);

        // Stored before setupActivity so that the click listeners wired there already have the
        // intent to return.
        originalIntent = getIntent();

        setupActivity();

        // setup the use of the home icon in the action bar depending on the extra, if present
        if (originalIntent != null && originalIntent.getExtras() != null) {
            // The single boolean extra drives both the home icon and the up affordance; for
            // example, passing true shows the icon and the up arrow together, and an absent key
            // leaves the action bar defaults unchanged.
            if (originalIntent.getExtras().containsKey("setDisplayShowHomeEnabled")) {
                getSupportActionBar().setDisplayShowHomeEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
                getSupportActionBar().setDisplayHomeAsUpEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
            }
        }
        setTitle(L.getString(L.LABEL_LOGIN, qComponent.getTitle()));
    }

    /**
     * Shared exit for refusal. It clears the logged-in flag, sets RESULT_CANCELED, finishes, then
     * handles global login. With SnapApp enabled and global login it resets SnapApp. With SnapApp
     * disabled and global login it moves the task to the back. Without global login it only
     * finishes.
     */
    private void cancelLogin() {
        QPUserManagerClassic.sharedUserManager().setUserLoggedIn(false);
        setResult(Activity.RESULT_CANCELED, originalIntent);
        // finish only schedules the activity's destruction, so the SnapApp and task handling below
        // still runs in this call.
        finish();

        if (QMSnapApp.isEnabled()) {
            if (QMSnapEvent.isGlobalLogin()) {
                QMSnapApp.reset();
            }
        } else {
            if (QMSnapEvent.isGlobalLogin()) {
                // Passing true moves the whole task back even when this activity is not the task
                // root, so the user cannot land on screens behind the login.
                moveTaskToBack(true);
            }
        }
    }

    /**
     * On back pressed cancel the login.
     */
    @Override
    public void onBackPressed() {
        // Replaces the default pop so that back always reports RESULT_CANCELED and clears the
        // logged-in flag rather than silently closing.
        cancelLogin();
    }

    @Override
    protected void setupActivity() {

        // Base setup runs first; the views looked up below come from the layout set in onCreate.
        super.setupActivity();

        mAcceptButton = (Button) findViewById(R.id.button);
        // Disabled until the checkbox is ticked, so a first tap cannot accept without consent.
        mAcceptButton.setEnabled(false);
        mAcceptButton.setOnClickListener(new OnLoginListener());


        // The WebView is looked up as a local and styled in the following lines; nothing else in
        // the class keeps a reference to it.
        WebView terms = (WebView) findViewById(R.id.webView);
        Log.i("HTML Disclaimer", text);
        // Renders the HTML using the event's secondary colour; the final boolean argument is
        // passed through to TextUtility unchanged.
        TextUtility.setTextInWebView(terms, text, QMSnapEvent.STYLE.SECONDARY_RGB_COLOR, false);

        // setLayerType exists only from API 11 (Honeycomb), so the version check keeps older
        // devices from hitting a missing method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            terms.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        // LOAD_NO_CACHE makes the WebView skip its cache when loading content.
        terms.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        terms.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        acceptBox = (CheckBox) findViewById(R.id.checkBox);


        // Mirrors the checkbox state onto the button on every change, so unticking the box
        // disables accept again.
        acceptBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mAcceptButton.setEnabled(isChecked);
            }
        });
    }

    /**
     * Empty overrides of base-class hooks; calling any of these three on this screen does nothing.
     */
    @Override
    protected void bindContents() {
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void launchSearchView() {
    }

    /**
     * Android calls this once per id the first time showDialog(id) is used and reuses the returned
     * dialog afterwards, so each case builds its dialog a single time per activity instance.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder;
        switch (id) {
            // Missing-fields alert whose OK listener does nothing; AlertDialog buttons dismiss the
            // dialog by default, so a tap simply closes it.
            case DIALOG_INVALID_LOGIN_FORM:
                builder = new AlertDialog.Builder(this);
                builder.setMessage(L.getString(
                        this, L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE,
                        R.string.ALERT_LOGIN_MISSING_FIELDS_MESSAGE))
                        .setPositiveButton(
                                L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        // DO NOTHING ON CLICK
                                    }
                                });
                dialog = builder.create();
                break;
            case DIALOG_LOGIN_PROGRESS:
                // Written through this. because the local named dialog shadows the field; the
                // field is what the success callback later dismisses.
                this.dialog = new ProgressDialog(this);
                this.dialog.setMessage(L.getString(
                        this, L.ALERT_LOGGING_IN_MESSAGE,
                        R.string.LABEL_ACTIVITY_INDICATOR_AUTHORIZE));
                // Indeterminate mode shows a spinner, because no progress value is ever reported.
                this.dialog.setIndeterminate(true);
                dialog = this.dialog;
                break;
            // Fixed localized failure text, shown by the web-service failure callback after the
            // progress dialog is dismissed.
            case DIALOG_LOGIN_FAIL:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(
                        L.getString(
                                this, L.ALERT_LOGIN_FAILED_TITLE,
                                R.string.ALERT_LOGIN_FAILED_TITLE))
                        .setMessage(L.getString(
                                this, L.ALERT_LOGIN_INCORRECT_MESSAGE,
                                R.string.ALERT_LOGIN_INCORRECT_MESSAGE))
                        .setPositiveButton(
                                L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        // DO NOTHING ON CLICK
                                    }
                                });
                dialog = builder.create();
                break;
            // Any other id is left to the superclass, which may return null for ids it does not
            // know.
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * The home item is visible only when SnapApp is enabled.
     */
    @Override
    protected boolean getMenuItemIsVisible(int menuId, QMHeader qmHeader) {
        boolean visible;
        switch (menuId) {
            // Compares against the app's own R.id.home menu resource; every other item keeps the
            // superclass's visibility decision.
            case R.id.home:
                visible = QMSnapApp.isEnabled();
                break;
            default:
                visible = super.getMenuItemIsVisible(menuId, qmHeader);
        }
        return visible;
    }

    /**
     * When SnapApp is enabled, the home button cancels the login.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected;
        switch (item.getItemId()) {
            // android.R.id.home is the action-bar home or up item. With SnapApp enabled, returning
            // true consumes the tap after cancelLogin, so super never sees it.
            case android.R.id.home:
                if (QMSnapApp.isEnabled()) {
                    cancelLogin();
                    selected = true;
                } else {
                    selected = super.onOptionsItemSelected(item);
                }
                break;
            default:
                selected = super.onOptionsItemSelected(item);
        }
        return selected;
    }

    /**
     * Opens a details screen by passing an empty Bundle and the name ForgetPasswordDetails to
     * launchDetailsActivity; this screen's result is not set.
     */
    private class OnForgetPasswordListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            launchDetailsActivity(bundle, "ForgetPasswordDetails");
        }
    }

    /**
     * Attached to the accept button in setupActivity. Unlike cancelLogin, it leaves the user
     * manager's logged-in flag as it was and only reports RESULT_OK with the original intent.
     */
    private class OnLoginListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            setResult(Activity.RESULT_OK, originalIntent);
            finish();
        }
    }

    /**
     * Routes a click through cancelLogin, so it gives the same outcome as pressing back.
     */
    private class OnCancelLoginListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cancelLogin();
        }
    }

    /**
     * Builds a callback adapter for a login request. A non-empty result logs in the first record
     * and closes with RESULT_OK, while a failure swaps the progress dialog for the failure alert.
     */
    private WebServiceCallbackAdapter getLoginWebserviceCallback() {
        WebServiceCallbackAdapter adapter = new WebServiceCallbackAdapter() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle data) {

                // An empty record list matches neither branch, so nothing is logged in and the
                // progress dialog is left showing.
                if (records.size() > 0) {
                    // The first record must be an Attendee; the cast throws ClassCastException for
                    // any other ActiveRecord subtype. Records after the first are ignored.
                    Attendee user = ((Attendee) records.get(0));
                    QPUserManagerClassic.sharedUserManager().logInUser(user);
                    // Logs the user in and sets the flag before analytics run, so the reported
                    // attendee id comes from the just-logged-in user.
                    QPUserManagerClassic.sharedUserManager().setUserLoggedIn(true);

                    stopAnalytics();
                    reportAnalytics("success:primary", QPUserManagerClassic.sharedUserManager().getUserAttendeeId());

                    // Dismissing and finishing are posted through runOnUiThread, so they run on
                    // the main thread whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the field set in onCreateDialog rather than dismissDialog(id),
                            // so it relies on that progress dialog having been created first.
                            dialog.dismiss();
                            setResult(RESULT_OK, originalIntent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void webServiceFail(String errorMessage, Bundle data) {
                // errorMessage is not shown; the user always sees the fixed localized failure text
                // instead.
                reportAnalytics("failure:primary");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // dismissDialog by id requires that DIALOG_LOGIN_PROGRESS was shown
                        // through showDialog earlier, otherwise it throws
                        // IllegalArgumentException; the failure alert is then shown in its place.
                        dismissDialog(DIALOG_LOGIN_PROGRESS);
                        showDialog(DIALOG_LOGIN_FAIL);
                    }
                });
            }
        };

        return adapter;
    }
}
