/*
 * Loads a survey session from the "ID" extra and reads its survey's questions as a JSON array. For
 * each question it adds a text view and then a radio group of its choices, remembering each group
 * under its questionId. Submit checks that the device is online, collects the checked choice text
 * of each answered question and sends it with the session's object id through SurveyModule. On
 * success the session becomes sent, a broadcast limited to this package goes out, and the screen
 * closes with RESULT_OK. On failure only a toast is shown and the screen stays open.
 */
package com.dralatix.conference.survey.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.LikeMindedUser;
import com.dralatix.quickstart.model.Survey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.SurveyModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A survey session ("ID", its row id) with its questions and their choices. Submit sends the
 * answers; once the server has them the session is sent, the like-minded survey
 * (LikeMindedSurveyDetails) is marked done, the event's surveys are told, and the screen
 * returns OK. The event survey (SurveyDetails) is the same screen.
 */
public class LikeMindedSurveyDetailsActivity extends QMActivity {

    /**
     * Action of the broadcast sent after a successful submit; the broadcast is limited to this
     * app's package.
     */
    public static final String SURVEY_CALLBACK_ACTION = "com.dralatix.callback.SurveyCallbackReceiver";

    private SurveySession mSurveySession;
    /**
     * Maps each question id to its radio group, in the order the questions were shown; the
     * LinkedHashMap keeps that order for the answers sent.
     */
    private final Map<String, RadioGroup> mQuestions = new LinkedHashMap<String, RadioGroup>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey);
        mSurveySession = new SurveySession(getIntent().getLongExtra("ID", 0));
        setupActivity();
        bindContents();
    }

    @Override
    protected void bindContents() {
        Survey survey = new Survey(mSurveySession.getString("surveyId"));
        setTitle(survey.getString("title"));
        LinearLayout questions = (LinearLayout) findViewById(R.id.surveyQuestions);
        JSONArray list = parse(survey.getString("questions"));
        for (int i = 0; i < list.length(); i++) {
            JSONObject question = list.optJSONObject(i);
            TextView text = new TextView(this);
            text.setText(question.optString("text"));
            questions.addView(text);
            RadioGroup choices = new RadioGroup(this);
            JSONArray options = question.optJSONArray("choices");
            // A question without a choices array still gets an empty radio group, so it can never
            // be answered.
            for (int j = 0; options != null && j < options.length(); j++) {
                RadioButton choice = new RadioButton(this);
                choice.setText(options.optString(j));
                choices.addView(choice);
            }
            questions.addView(choices);
            // optString gives "" when questionId is missing, and a repeated id keeps only the
            // later group, so such questions share a single answer slot.
            mQuestions.put(question.optString("questionId"), choices);
        }
        findViewById(R.id.surveySubmitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * Malformed or null question JSON yields an empty array, so the screen shows no questions
     * instead of failing.
     */
    private static JSONArray parse(String questions) {
        try {
            return new JSONArray(questions);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * The chosen answer of each question that has one.
     */
    private Map<String, String> getAnswers() {
        Map<String, String> answers = new LinkedHashMap<String, String>();
        for (Map.Entry<String, RadioGroup> question : mQuestions.entrySet()) {
            // getCheckedRadioButtonId is -1 when nothing is checked, so the lookup gives null and
            // the question is left out of the answers.
            View chosen = question.getValue().findViewById(question.getValue().getCheckedRadioButtonId());
            if (chosen != null) {
                // The answer sent is the shown text of the chosen button: question "q1" with "Yes"
                // checked gives q1 → Yes.
                answers.put(question.getKey(), ((RadioButton) chosen).getText().toString());
            }
        }
        return answers;
    }

    private void submit() {
        // When offline nothing is sent and the screen stays open.
        if (!ActivityUtility.isOnlineForAction(this)) {
            return;
        }
        SurveyModule.submitSurvey(new JSONRPCWebService(new WebServiceCallbackAdapter() {
            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
                // A failure to mark the session sent only shows its message; the rest of the
                // success path still runs.
                try {
                    mSurveySession.setState(SurveySession.SURVEY_STATE.sent);
                } catch (Exception e) {
                    ActivityUtility.showShortToastMessage(LikeMindedSurveyDetailsActivity.this, e.getMessage());
                }
                // Only when the screen is opened as LikeMindedSurveyDetails does success also mark
                // the user as having done the like-minded survey.
                if ("LikeMindedSurveyDetails".equals(getIntent().getStringExtra(QMCommon.DETAILS_TYPE))) {
                    LikeMindedUser.setUserHasDoneLikeMindedSurvey(true);
                }
                sendBroadcast(new Intent(SURVEY_CALLBACK_ACTION).setPackage(getPackageName()));
                // The result carries back the intent that started this screen, with all its
                // extras.
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void webServiceFail(String errorMessage, Bundle bundle) {
                ActivityUtility.showShortToastMessage(LikeMindedSurveyDetailsActivity.this,
                        L.getString(LikeMindedSurveyDetailsActivity.this, L.ALERT_ERROR_SUBMITTING_CONTENT, R.string.ALERT_ERROR_SUBMITTING_CONTENT));
            }
        }), mSurveySession.getObjectId(), getAnswers());
    }
}
