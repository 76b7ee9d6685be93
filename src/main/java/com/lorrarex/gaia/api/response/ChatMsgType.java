/*
 * Gives each chat message kind an integer code, from 1 for Text to 4 for Audio, and converts codes
 * back with valueOf(int).
 */
package com.lorrarex.gaia.api.response;

public enum ChatMsgType {
    Text(1),
    Image(2),
    Emotion(3),
    Audio(4);

    private int value = 0;

    private ChatMsgType(int value){
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String). Codes outside 1 to 4, including 0, return null
     * instead of throwing.
     */
    public static ChatMsgType valueOf(int value) {
        switch (value) {
            case 1:
                return Text;
            case 2:
                return Image;
            case 3:
                return Emotion;
            case 4:
                return Audio;
            default:
                return null;
        }
    }

    public int getValue(){
        return this.value;
    }
}
