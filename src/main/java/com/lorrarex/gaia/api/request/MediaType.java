package com.lorrarex.gaia.api.request;

/**
 * Media type enumeration, `VIDEO` and `IMAGE`.
 */
public enum MediaType {
    VIDEO,
    IMAGE
}
