/*
 * Two switch modes, manual and auto; their lowercase names come back unchanged from name().
 */
package com.renmerel.tiktik.models;

public enum SwitchMode {
    manual, auto
}
