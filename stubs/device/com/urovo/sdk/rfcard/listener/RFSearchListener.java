package com.urovo.sdk.rfcard.listener;

/**
 * STAND-IN for the RF card reader SDK's search callback (see RFCardHandlerImpl).
 */
public interface RFSearchListener {
    void onCardPass(int cardType, byte[] uuid);

    void onFail(int result, String message);
}
