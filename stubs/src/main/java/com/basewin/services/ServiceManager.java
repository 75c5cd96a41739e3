// Stand-in for com.basewin.services.ServiceManager: the BaseWin P200L service entry.
package com.basewin.services;

import android.content.Context;

public class ServiceManager {
    private static ServiceManager instance;
    private final CardBinder card = new CardBinder();
    private final PrinterBinder printer = new PrinterBinder();

    public static synchronized ServiceManager getInstence() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public CardBinder getCard() {
        return card;
    }

    public PrinterBinder getPrinter() {
        return printer;
    }
}
