/*
 * Marker class with no fields; receivers react to its type alone.
 */
package com.lorrarex.gaia.event;

public class MineFeedUserInfoClickEvent {
}
