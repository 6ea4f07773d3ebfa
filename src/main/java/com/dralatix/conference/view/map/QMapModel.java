/*
 * Immutable holder of four strings set once by the constructor. The name has no getter and comes
 * out only through toString.
 */
package com.dralatix.conference.view.map;

/**
 * A map to show: its id, name, image URL and the file its image is cached in.
 */
public class QMapModel {

    private final String mId;
    private final String mName;
    private final String mUrl;
    private final String mFilePath;

    public QMapModel(String id, String name, String url, String filePath) {
        mId = id;
        mName = name;
        mUrl = url;
        mFilePath = filePath;
    }

    public String getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * The name, as the map picker shows it.
     */
    @Override
    public String toString() {
        return mName;
    }
}
