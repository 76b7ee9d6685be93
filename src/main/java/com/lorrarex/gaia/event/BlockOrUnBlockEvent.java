/*
 * Holds one flag, set in the constructor and still changeable through the setter afterwards.
 */
package com.lorrarex.gaia.event;

/**
 * 拉到黑名单/拉出黑名单
 */
public class BlockOrUnBlockEvent {
    /**
     * True means moving onto the blacklist, false means moving off it.
     */
    private boolean isBlock;
    public BlockOrUnBlockEvent(boolean isBlock){
        this.isBlock = isBlock;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public void setIsBlock(boolean isBlock) {
        this.isBlock = isBlock;
    }
}
