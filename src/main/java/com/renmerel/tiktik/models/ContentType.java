/*
 * Lists three content kinds (movie, drama, video), with no data attached to any of them.
 */
package com.renmerel.tiktik.models;

public enum ContentType {
    MOVIE,
    DRAMA,
    VIDEO
}
