/*
 * Uploads photo bytes off the main thread. doInBackground builds the URL, posts the bytes and
 * reads a new URL from the JSON answer, returning null on any failure. onPostExecute then reports
 * to the listener on the main thread.
 */
package com.dralatix.conference.settings;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.dralatix.core.tools.log.QL;
import com.dralatix.webservice.MyDefaultHttpClient;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts a photo, as JPEG, to the upload URL with the arguments in its query; the answer's "url"
 * is the photo's new address. The listener hears the new URL, then whether the upload succeeded.
 */
public class PhotoUploadAsyncTask extends AsyncTask<Void, Void, String> {

    public interface PhotoUploadListener {
        void onPhotoUploadComplete(boolean isSuccess);

        void onPhotoNewUrlRetrieved(String newUrl);
    }

    private final PhotoUploadListener mListener;
    private final byte[] mPhoto;
    private final String mUrl;
    private final Map<String, String> mArguments;

    public PhotoUploadAsyncTask(Context context, PhotoUploadListener listener, byte[] photo, String url, Map<String, String> arguments) {
        mListener = listener;
        mPhoto = photo;
        mUrl = url;
        mArguments = arguments;
    }

    @Override
    protected String doInBackground(Void... nothing) {
        try {
            Uri.Builder url = Uri.parse(mUrl).buildUpon();
            // Each argument is appended as an encoded query parameter, so the body carries nothing
            // but the photo.
            for (Map.Entry<String, String> argument : mArguments.entrySet()) {
                url.appendQueryParameter(argument.getKey(), argument.getValue());
            }
            HttpPost post = new HttpPost(url.build().toString());
            post.setEntity(new ByteArrayEntity(mPhoto, ContentType.create("image/jpeg")));
            HttpResponse response = MyDefaultHttpClient.getMyDefaultHttpClient().execute(post);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            // Only status 200 counts as success. A missing "url" also yields null, and a body that
            // isn't JSON throws into the catch.
            return response.getStatusLine().getStatusCode() == 200 ? new JSONObject(body).optString("url", null) : null;
        } catch (Exception e) {
            QL.with(this).e("Photo upload failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String newUrl) {
        // The new URL is delivered before completion, so the listener can store it first; on
        // failure only onPhotoUploadComplete(false) is called.
        if (newUrl != null) {
            mListener.onPhotoNewUrlRetrieved(newUrl);
        }
        mListener.onPhotoUploadComplete(newUrl != null);
    }
}
