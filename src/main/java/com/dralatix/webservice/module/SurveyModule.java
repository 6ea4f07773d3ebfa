/*
 * Submits a survey session's answers after the user's token and attendee id. The
 * question-to-answer map travels as one nested JSON object, built from the map when the parameters
 * are made.
 */
package com.dralatix.webservice.module;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the user's answers to a survey session (32): [token, attendee id, session id,
 * {question id: answer}].
 */
public class SurveyModule extends WebServiceModule {

    private final String mSurveySessionId;
    private final Map<String, String> mAnswers;

    public static void submitSurvey(WebService webService, String surveySessionId, Map<String, String> answers) {
        SurveyModule module = new SurveyModule(surveySessionId, answers);
        webService.requestAsynchronously(METHOD_TYPES.SUBMIT_SURVEY, module, false);
    }

    private SurveyModule(String surveySessionId, Map<String, String> answers) {
        mSurveySessionId = surveySessionId;
        mAnswers = answers;
    }

    @Override
    protected RequestBundle getWebServiceRequestParams(int method) {
        if (method != METHOD_TYPES.SUBMIT_SURVEY) {
            QL.with(this).e("No matching method types found in getRequestParams");
            return null;
        }
        // The map is held by reference until here, so edits made to it before the parameters are
        // built are sent.
        Object[] params = {User.getUserAuthenticationToken(), User.getUserAttendeeId(), mSurveySessionId, new JSONObject(mAnswers)};
        return new RequestBundle(METHOD_NAMES.SUBMIT_SURVEY, method, "", params);
    }
}
