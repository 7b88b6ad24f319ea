package com.urovo.sdk.rfcard;

import android.os.RemoteException;

import com.urovo.sdk.rfcard.listener.RFSearchListener;

import java.util.Arrays;

/**
 * STAND-IN for the handheld's RF card reader SDK, which no registry serves; the reader is a
 * device. It holds at most one card, which the run puts on the reader with putCard, and answers
 * only the calls that CardFragment makes.
 */
public class RFCardHandlerImpl {
    private static final int CARD_TYPE = 1;
    private static final RFCardHandlerImpl instance = new RFCardHandlerImpl();

    private RFSearchListener listener;
    private byte[] uuid;
    private byte[] key;
    private byte[][] blocks;
    private int authenticatedBlock = -1;

    public static RFCardHandlerImpl getInstance() {
        return instance;
    }

    /** Puts a card on the reader in place of the one there; a running search sees it at once. */
    public void putCard(byte[] uuid, byte[] key, byte[][] blocks) {
        this.uuid = uuid;
        this.key = key;
        this.blocks = blocks;
        authenticatedBlock = -1;
        notifyCard();
    }

    public void searchCard(RFSearchListener listener) {
        this.listener = listener;
        notifyCard();
    }

    public void stopSearch() throws RemoteException {
        listener = null;
    }

    public int authBlock(int block, int keyType, byte[] key) throws RemoteException {
        if (uuid == null || block >= blocks.length || !Arrays.equals(this.key, key)) {
            authenticatedBlock = -1;
            return -1;
        }
        authenticatedBlock = block;
        return 0;
    }

    public int readBlock(int block, byte[] buffer) throws RemoteException {
        if (uuid == null || block != authenticatedBlock) {
            return -1;
        }
        System.arraycopy(blocks[block], 0, buffer, 0, 16);
        return 16;
    }

    private void notifyCard() {
        RFSearchListener current = listener;
        if (current != null && uuid != null) {
            current.onCardPass(CARD_TYPE, uuid);
        }
    }
}
