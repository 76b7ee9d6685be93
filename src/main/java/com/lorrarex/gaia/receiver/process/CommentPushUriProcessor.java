/*
 * Declares a public class with no fields or methods of its own.
 */
package com.lorrarex.gaia.receiver.process;

public class CommentPushUriProcessor {}
