/*
 * Immutable holder built from a Database row: Playlist passes id to deleteVideo, and uri is an
 * output file path that is read with File, not parsed as a Uri.
 */
package com.mt.movie.and.videos.compressor.Helper;

/**
 * One row of Database: a compressed video's id, file name and output path.
 */
public class Video {

    private final int id;
    private final String name, uri;

    public Video(int id, String name, String uri) {
        this.id = id;
        this.name = name;
        this.uri = uri;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
