/*
 * Names the three chat panel tabs; the constants are lowercase, so name() returns lowercase
 * strings.
 */
package com.renmerel.tiktik.models;

public enum ChatPanelTab {
    title, seat, chat
}
