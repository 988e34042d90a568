package com.renmerel.tiktik.models;

/**
 * Kind of play the server grants, sent as the ordinal in PlayInfo.type: normal 0, preview 1.
 */
public enum VideoType {
    normal,
    preview
}
