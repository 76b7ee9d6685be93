package com.lorrarex.gaia.video.action.subtitle;

/**
 * Subtitle template presets: plain left, centered and black-screen layouts, then the Love Note,
 * Office Story and Japanese color variants.
 */
public enum SubtitleType {

    // 字幕 模板 样式

    SINGLE_LANGUAGE, //左对齐单字母

    TWO_LANGUAGE,//左对齐双字母

    CENTER_SINGLE_LANGUAGE,//居中单字幕

    CENTER_TWO_LANGUAGE,//居中双字幕

    BLACK_SINGLE_LANGUAGE,//黑屏字幕（单字母）

    BLACK_TWO_LANGUAGE,//黑屏字幕（双标题）

    CENTER_TWO_LANGUAGE_JP,//居中双字幕(日语)

    TWO_LANGUAGE_JP,//双行字幕(日语)

    //"情书、字者为君"样式
    LOVE_NOTE_YELLOW, //"Love Note" 黄色背景

    LOVE_NOTE_LIGHT_YELLOW,//"Love Note" 浅黄色背景

    LOVE_NOTE_WHITE, //"Love Note" 白色背景

    //"办公室的那些事"样式
    OFFICE_STORY_YELLOW, //"Your Office Story" 黄色背景

    OFFICE_STORY_RED,//"Your Office Story" 红色背景

    OFFICE_STORY_BLUE, //"Your Office Story" 蓝色背景

    //日语样式
    JP_STYLE_ORIGIN, //原色

    JP_STYLE_BLACK, //黑色

    JP_STYLE_BLUE, //蓝色

    JP_STYLE_ORANGE, //橙色

    JP_STYLE_YELLOW //黄色背景

}
