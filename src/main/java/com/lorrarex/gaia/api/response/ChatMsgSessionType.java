/*
 * Maps integer session type codes to constants: 0 is Normal and 1 is Group.
 */
package com.lorrarex.gaia.api.response;

public enum ChatMsgSessionType {
     Normal(0),
     Group(1);

    private int value = 0;

    private ChatMsgSessionType(int value){
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String). Any other code returns null, so
     * ChatSession.getType() can return null.
     */
    public static ChatMsgSessionType valueOf(int value) {
        switch (value) {
            case 0:
                return Normal;
            case 1:
                return Group;
            default:
                return null;
        }
    }

    public int getValue(){
        return this.value;
    }
}
