/*
 * Empty marker class; an instance holds no data, so only its type matters.
 */
package com.lorrarex.gaia.event;

public class DestroyAddActionFragmentEvent {
}
