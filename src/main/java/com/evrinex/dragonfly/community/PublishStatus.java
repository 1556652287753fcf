/*
 * Lists the states that a published community asset can be in.
 */
package com.evrinex.dragonfly.community;

public enum PublishStatus {

    PUBLISHED, UNPUBLISHED, DELETED, BLOCKED, QUARANTINED, LIMBO
}
