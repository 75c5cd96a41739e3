// Stand-in for com.pos.sdk.card.PosCardInfo: the card information filled in by the BaseWin (pos.sdk) reader.
package com.pos.sdk.card;

public class PosCardInfo {
    public byte[] mSerialNum;
}
