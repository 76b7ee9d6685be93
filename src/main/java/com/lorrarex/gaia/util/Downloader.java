/*
 * Declares an interface whose only member is an IOException subclass that carries a description.
 */
package com.lorrarex.gaia.util;

import java.io.IOException;

public interface Downloader {

    class ResponseException extends IOException {
        public ResponseException(String description){
            super(description);
        }
    }
}
