/*
 * STAND-IN for the conference app's JSON-RPC server, which can't be had here. A small working
 * server on the JDK's HttpServer: it keeps the data of stubs/data/server.json in memory and does
 * the real work of each method the app sends (logins, contact and lead exchanges, check-ins,
 * survey answers and like-minded matching, meetings, messages, profile and settings changes). Run it with
 * ConferenceServer.main(port, dataDir); tests start it in-process on a free port.
 */
package com.dralatix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceServer {

    /** What the app reads as a JSON-RPC error. */
    static class RpcError extends Exception {
        RpcError(String message) {
            super(message);
        }
    }

    private static final String[] PRIVATE_FIELDS = {"username", "password"};
    private static final String[] PROFILE_PHOTO_FIELDS = {"smallImageUrl", "mediumImageUrl", "largeImageUrl"};

    private final HttpServer mServer;
    private final JSONObject mData;
    private final Map<String, String> mTokens = new HashMap<String, String>();
    private final List<JSONObject> mContacts = new ArrayList<JSONObject>();
    private final List<JSONObject> mLeads = new ArrayList<JSONObject>();
    private final List<JSONObject> mCheckIns = new ArrayList<JSONObject>();
    private final List<JSONObject> mMeetings = new ArrayList<JSONObject>();
    private final List<JSONObject> mPushRegistrations = new ArrayList<JSONObject>();
    private final Map<String, byte[]> mPhotos = new HashMap<String, byte[]>();
    private int mNextLogId = 1;

    public ConferenceServer(int port, File dataDir) throws IOException, JSONException {
        mData = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "server.json").toPath()), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.createContext("/maps/", exchange -> serveFile(exchange, new File(dataDir, "maps")));
        mServer.createContext("/photos/", this::servePhoto);
    }

    public static ConferenceServer start(int port, File dataDir) throws IOException, JSONException {
        ConferenceServer server = new ConferenceServer(port, dataDir);
        server.mServer.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ConferenceServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("Conference stand-in server on " + server.getRpcUrl());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getRpcUrl() {
        return getBaseUrl() + "/rpc";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && query.contains("upload=photo")) {
            uploadPhoto(exchange, query, body);
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            JSONObject call = new JSONObject(new String(body, StandardCharsets.UTF_8));
            reply.put("id", call.opt("id"));
            try {
                synchronized (this) {
                    reply.put("result", call(call.getString("method"), call.optJSONArray("params")));
                }
            } catch (RpcError e) {
                reply.put("error", new JSONObject().put("code", 1).put("message", e.getMessage()));
            }
        } catch (JSONException e) {
            try {
                reply.put("error", new JSONObject().put("code", -32700).put("message", "Bad request: " + e.getMessage()));
            } catch (JSONException ignored) {
            }
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a map image of the data's maps folder, by its name; 404 for any other. */
    private static void serveFile(HttpExchange exchange, File folder) throws IOException {
        readAll(exchange.getRequestBody());
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(folder, name);
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public JSONObject call(String method, JSONArray params) throws JSONException, RpcError {
        if (params == null) {
            params = new JSONArray();
        }
        switch (method) {
            case "login":
                return login(params.optString(0), params.optString(1));
            case "forgetPassword":
                attendeeBy("email", params.optString(0), "Unknown email address");
                return new JSONObject();
            case "getContacts":
                return new JSONObject().put("Contacts", logsOf(mContacts, me(params)));
            case "getLeads":
                return new JSONObject().put("Leads", logsOf(mLeads, me(params)));
            case "contactGenerate":
                return exchange(mContacts, "contactExchangeLogId", me(params), attendeeBy("exchangeNumber", params.optString(2), "Invalid code"), params.optString(3));
            case "leadGenerate":
                return exchange(mLeads, "leadGenerationLogId", me(params), attendeeBy("exchangeNumber", params.optString(2), "Invalid code"), params.optString(3));
            case "addMyContact":
                return exchange(mContacts, "contactExchangeLogId", me(params), byPinOrId(params), "");
            case "addMyLead":
                return exchange(mLeads, "leadGenerationLogId", me(params), byPinOrId(params), "");
            case "editContactNote":
                return editNote(mContacts, "contactExchangeLogId", me(params), params.optString(2), params.optString(3));
            case "editLeadNote":
                return editNote(mLeads, "leadGenerationLogId", me(params), params.optString(2), params.optString(3));
            case "sessionCheckIn":
                return checkIn(me(params), params.optString(2));
            case "getCheckedInEvents":
                return new JSONObject().put("CheckedInEvents", listOf(mCheckIns, "attendeeId", me(params).getString("attendeeId")));
            case "getMessages":
                return new JSONObject().put("Messages", messagesOf(me(params).getString("attendeeId")));
            case "getMyLikeMinded":
                return new JSONObject().put("LikeMinded", likeMinded(me(params)));
            case "submitSurvey":
                return submitSurvey(me(params), params.optString(2), params.optJSONObject(3));
            case "createMeeting":
                return createMeeting(me(params), params.optJSONObject(2), params.optJSONArray(3));
            case "downloadDB":
                return new JSONObject().put("tables", contentOf(params.optString(0)));
            case "pushRegister":
                mPushRegistrations.add(new JSONObject().put("registrationId", params.optString(0)).put("appId", params.optString(1))
                        .put("deviceId", params.optString(2)).put("attendeeId", params.optString(3)));
                return new JSONObject();
            case "saveSettings":
                return saveSettings(me(params), params.optJSONArray(1));
            case "getSettings":
                return settingsOf(me(params));
            case "updateAttendeeProfile":
            case "updateAttendeeProfile_no20":
                return updateProfile(me(params), params.optJSONObject(1));
            case "updateAttendeePhoto":
                return new JSONObject().put("url", me(params).optString("mediumImageUrl"));
            case "removeAttendeeProfilePhoto":
                for (String field : PROFILE_PHOTO_FIELDS) {
                    me(params).put(field, "");
                }
                return new JSONObject();
            default:
                throw new RpcError("Unknown method " + method);
        }
    }

    private JSONObject login(String username, String password) throws JSONException, RpcError {
        JSONObject attendee = find("username", username);
        if (attendee == null || !attendee.optString("password").equals(password) || password.isEmpty()) {
            throw new RpcError("Incorrect username or password");
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, attendee.getString("attendeeId"));
        JSONArray schedule = mData.optJSONObject("schedules").optJSONArray(attendee.getString("attendeeId"));
        return new JSONObject().put("attendee", publicCopy(attendee)).put("token", token)
                .put("MySchedules", schedule == null ? new JSONArray() : schedule);
    }

    /** The caller, by the token of params[0]. */
    JSONObject me(JSONArray params) throws RpcError {
        String attendeeId = mTokens.get(params.optString(0));
        if (attendeeId == null) {
            throw new RpcError("Invalid token");
        }
        return find("attendeeId", attendeeId);
    }

    public JSONObject find(String field, String value) {
        JSONArray attendees = mData.optJSONArray("attendees");
        for (int i = 0; i < attendees.length(); i++) {
            if (!value.isEmpty() && value.equals(attendees.optJSONObject(i).optString(field))) {
                return attendees.optJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject attendeeBy(String field, String value, String unknown) throws RpcError {
        JSONObject attendee = find(field, value);
        if (attendee == null) {
            throw new RpcError(unknown);
        }
        return attendee;
    }

    private JSONObject byPinOrId(JSONArray params) throws RpcError {
        JSONObject attendee = find("attendeeId", params.optString(2));
        return attendee != null ? attendee : attendeeBy("pinCode", params.optString(3), "Invalid PIN");
    }

    static JSONObject publicCopy(JSONObject attendee) throws JSONException {
        JSONObject copy = new JSONObject(attendee.toString());
        for (String field : PRIVATE_FIELDS) {
            copy.remove(field);
        }
        return copy;
    }

    /** Records that the requester took the requestee's card; a pair is recorded once. */
    private JSONObject exchange(List<JSONObject> logs, String logIdField, JSONObject requester, JSONObject requestee, String note) throws JSONException, RpcError {
        String me = requester.getString("attendeeId");
        String them = requestee.getString("attendeeId");
        if (me.equals(them)) {
            throw new RpcError("You cannot exchange with yourself");
        }
        boolean recorded = false;
        for (JSONObject log : logs) {
            recorded |= log.getString("requesterIdentifier").equals(me) && log.getString("requesteeIdentifier").equals(them);
        }
        if (!recorded) {
            logs.add(new JSONObject().put(logIdField, "log" + mNextLogId++).put("requesterIdentifier", me)
                    .put("requesteeIdentifier", them).put("note", note));
        }
        return new JSONObject().put("attendee", publicCopy(requestee));
    }

    private JSONObject editNote(List<JSONObject> logs, String logIdField, JSONObject requester, String logId, String note) throws JSONException, RpcError {
        for (JSONObject log : logs) {
            if (log.getString(logIdField).equals(logId) && log.getString("requesterIdentifier").equals(requester.getString("attendeeId"))) {
                log.put("note", note);
                return new JSONObject();
            }
        }
        throw new RpcError("Unknown log " + logId);
    }

    private static JSONArray logsOf(List<JSONObject> logs, JSONObject requester) throws JSONException {
        return listOf(logs, "requesterIdentifier", requester.getString("attendeeId"));
    }

    static JSONArray listOf(List<JSONObject> rows, String field, String value) {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            if (row.optString(field).equals(value)) {
                list.put(row);
            }
        }
        return list;
    }

    private JSONObject checkIn(JSONObject attendee, String code) throws JSONException, RpcError {
        String eventId = mData.optJSONObject("checkInCodes").optString(code);
        if (eventId.isEmpty()) {
            throw new RpcError("Invalid code");
        }
        String attendeeId = attendee.getString("attendeeId");
        for (JSONObject checkIn : mCheckIns) {
            if (checkIn.getString("eventId").equals(eventId) && checkIn.getString("attendeeId").equals(attendeeId)) {
                return new JSONObject();
            }
        }
        mCheckIns.add(new JSONObject().put("eventId", eventId).put("attendeeId", attendeeId)
                .put("checkInTime", String.valueOf(System.currentTimeMillis() / 1000L)));
        return new JSONObject();
    }

    /** The other attendees ranked by the survey answers they share with the caller. */
    private JSONArray likeMinded(JSONObject attendee) throws JSONException {
        JSONObject answers = mData.optJSONObject("surveyAnswers");
        Set<String> mine = answersOf(answers, attendee.getString("attendeeId"));
        List<JSONObject> ranked = new ArrayList<JSONObject>();
        for (Iterator<String> ids = answers.keys(); ids.hasNext(); ) {
            String other = ids.next();
            Set<String> shared = answersOf(answers, other);
            shared.retainAll(mine);
            if (!other.equals(attendee.getString("attendeeId")) && !shared.isEmpty()) {
                ranked.add(new JSONObject().put("attendeeId", other).put("score", shared.size()));
            }
        }
        ranked.sort((a, b) -> b.optInt("score") - a.optInt("score"));
        return new JSONArray(ranked);
    }

    static Set<String> answersOf(JSONObject answers, String attendeeId) {
        Set<String> set = new HashSet<String>();
        JSONArray list = answers.optJSONArray(attendeeId);
        for (int i = 0; list != null && i < list.length(); i++) {
            set.add(list.optString(i));
        }
        return set;
    }

    /** The messages the attendee received (Inbox) and sent (Sent), with the names of both ends. */
    private JSONArray messagesOf(String attendeeId) throws JSONException {
        JSONArray mine = new JSONArray();
        JSONArray all = mData.optJSONArray("messages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject message = all.getJSONObject(i);
            boolean received = message.getString("recipientId").equals(attendeeId);
            if (received || message.getString("senderId").equals(attendeeId)) {
                mine.put(new JSONObject().put("messageId", message.getString("messageId")).put("folder", received ? "Inbox" : "Sent")
                        .put("senderName", nameOf(message.getString("senderId"))).put("recipientName", nameOf(message.getString("recipientId")))
                        .put("subject", message.optString("subject")).put("body", message.optString("body"))
                        .put("sentDate", message.optString("sentDate")).put("qmActive", "1"));
            }
        }
        return mine;
    }

    private String nameOf(String attendeeId) {
        JSONObject attendee = find("attendeeId", attendeeId);
        return attendee.optString("firstName") + " " + attendee.optString("lastName");
    }

    /** The answers join the caller's earlier ones, one per survey session and question ("session/question=answer"). */
    private JSONObject submitSurvey(JSONObject attendee, String sessionId, JSONObject answers) throws JSONException, RpcError {
        if (answers == null || answers.length() == 0) {
            throw new RpcError("No answers given");
        }
        JSONObject all = mData.optJSONObject("surveyAnswers");
        Map<String, String> byQuestion = new HashMap<String, String>();
        for (String answer : answersOf(all, attendee.getString("attendeeId"))) {
            byQuestion.put(answer.substring(0, answer.indexOf('=')), answer);
        }
        for (Iterator<String> keys = answers.keys(); keys.hasNext(); ) {
            String question = keys.next();
            byQuestion.put(sessionId + "/" + question, sessionId + "/" + question + "=" + answers.getString(question));
        }
        all.put(attendee.getString("attendeeId"), new JSONArray(byQuestion.values()));
        return new JSONObject();
    }

    /** Records a meeting of the caller with its invitees, who must be attendees. */
    private JSONObject createMeeting(JSONObject owner, JSONObject meeting, JSONArray invitees) throws JSONException, RpcError {
        if (meeting == null || invitees == null || invitees.length() == 0) {
            throw new RpcError("A meeting needs an invitee");
        }
        for (int i = 0; i < invitees.length(); i++) {
            attendeeBy("attendeeId", invitees.getString(i), "Unknown invitee");
        }
        meeting.put("ownerId", owner.getString("attendeeId")).put("invitees", invitees);
        mMeetings.add(meeting);
        return new JSONObject().put("meetingId", meeting.optString("meetingId"));
    }

    /** An event's content, its attendees those of the server, with {server} its address. */
    private JSONObject contentOf(String appId) throws JSONException, RpcError {
        JSONObject content = mData.optJSONObject("content").optJSONObject(appId);
        if (content == null) {
            throw new RpcError("Unknown event " + appId);
        }
        JSONObject tables = new JSONObject(content.toString().replace("{server}", getBaseUrl()));
        JSONArray attendees = new JSONArray();
        JSONArray all = mData.optJSONArray("attendees");
        for (int i = 0; i < all.length(); i++) {
            attendees.put(publicCopy(all.getJSONObject(i)));
        }
        return tables.put("attendees", attendees);
    }

    /** A photo posted with the caller's token becomes the caller's profile photo. */
    private void uploadPhoto(HttpExchange exchange, String query, byte[] photo) throws IOException {
        String token = "";
        for (String pair : query.split("&")) {
            if (pair.startsWith("authenticationToken=")) {
                token = java.net.URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
            }
        }
        try {
            synchronized (this) {
                JSONObject attendee = me(new JSONArray().put(token));
                if (photo.length == 0) {
                    throw new RpcError("No photo");
                }
                String name = attendee.getString("attendeeId") + "-" + (mPhotos.size() + 1) + ".jpg";
                mPhotos.put(name, photo);
                String url = getBaseUrl() + "/photos/" + name;
                for (String field : PROFILE_PHOTO_FIELDS) {
                    attendee.put(field, url);
                }
                send(exchange, 200, "application/json", new JSONObject().put("url", url).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RpcError | JSONException e) {
            send(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void servePhoto(HttpExchange exchange) throws IOException {
        readAll(exchange.getRequestBody());
        byte[] photo;
        synchronized (this) {
            photo = mPhotos.get(new File(exchange.getRequestURI().getPath()).getName());
        }
        if (photo == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/jpeg", photo);
        }
    }

    /** The push registrations recorded, in order. */
    public List<JSONObject> getPushRegistrations() {
        return mPushRegistrations;
    }

    /** The meetings recorded, in order. */
    public List<JSONObject> getMeetings() {
        return mMeetings;
    }

    /** [showEmail, getMessage, showPhone] become the attendee's allow* values. */
    private JSONObject saveSettings(JSONObject attendee, JSONArray settings) throws JSONException, RpcError {
        if (settings == null || settings.length() != 3) {
            throw new RpcError("Expected [showEmail, getMessage, showPhone]");
        }
        attendee.put("allowEmail", settings.getString(0)).put("allowMessage", settings.getString(1))
                .put("allowPhone", settings.getString(2));
        return new JSONObject();
    }

    private static JSONObject settingsOf(JSONObject attendee) throws JSONException {
        return new JSONObject().put("showEmail", attendee.optString("allowEmail"))
                .put("getMessage", attendee.optString("allowMessage")).put("showPhone", attendee.optString("allowPhone"));
    }

    /** Changes the attendee's fields, but never its id, credentials or codes. */
    private JSONObject updateProfile(JSONObject attendee, JSONObject changes) throws JSONException, RpcError {
        if (changes == null) {
            throw new RpcError("No profile given");
        }
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("attendeeId") || key.equals("username") || key.equals("password")
                    || key.equals("exchangeNumber") || key.equals("pinCode")) {
                throw new RpcError("Cannot change " + key);
            }
            attendee.put(key, changes.get(key));
        }
        return new JSONObject();
    }
}
