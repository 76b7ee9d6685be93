/*
 * Empty marker class with no fields; only the type itself tells receivers anything.
 */
package com.lorrarex.gaia.event;

public class AgreeAgreementEvent {
}
