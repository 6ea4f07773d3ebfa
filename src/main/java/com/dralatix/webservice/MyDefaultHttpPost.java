/*
 * Creates a POST for the given URL whose Accept header asks for a JSON answer. Setting the body is
 * left to the caller.
 */
package com.dralatix.webservice;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * A POST to the app's server.
 */
public class MyDefaultHttpPost {

    public static HttpUriRequest getMyDefaultHttpPost(String url) {
        HttpPost post = new HttpPost(url);
        post.setHeader("Accept", "application/json");
        return post;
    }
}
