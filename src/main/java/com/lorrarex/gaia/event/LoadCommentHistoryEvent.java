/*
 * Empty marker class with no fields; only the event type conveys meaning.
 */
package com.lorrarex.gaia.event;

public class LoadCommentHistoryEvent {
}
