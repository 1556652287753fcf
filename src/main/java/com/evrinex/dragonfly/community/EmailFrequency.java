/*
 * Lists how often community emails are sent, NONE meaning no email.
 */
package com.evrinex.dragonfly.community;

public enum EmailFrequency {
    NONE,
    AS_MADE,
    HOURLY,
    DAILY,
    WEEKLY
}
