package com.lorrarex.gaia.event;

/**
 * 搜索框中为空
 */
public class SearchNullContentEvent {
}
