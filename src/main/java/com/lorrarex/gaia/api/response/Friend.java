/*
 * Serializable type with no fields of its own beyond its serialVersionUID.
 */
package com.lorrarex.gaia.api.response;

import java.io.Serializable;

public class Friend implements Serializable {

    private static final long serialVersionUID = 3219550114874058678L;
}
