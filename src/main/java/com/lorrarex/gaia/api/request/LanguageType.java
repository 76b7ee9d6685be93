package com.lorrarex.gaia.api.request;

/**
 * Language enumeration: ZN (Chinese), EN (English) and JP (Japanese).
 */
public enum LanguageType {
    ZN,
    EN,
    JP
}
