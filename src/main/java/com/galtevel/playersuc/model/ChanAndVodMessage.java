package com.galtevel.playersuc.model;

/**
 * Asks the player to play: type 0 a live channel (vodChan null), 1 a film, episode or catch-up (chan null).
 */
public class ChanAndVodMessage {
    /**
     * onKeyDown counts only type 1 as VOD, while onChanAndVod counts every type other than 0.
     */
    public final int type;
    public final Chan chan;
    public final VodChan vodChan;

    public ChanAndVodMessage(int type, Chan chan, VodChan vodChan) {
        this.type = type;
        this.chan = chan;
        this.vodChan = vodChan;
    }
}
