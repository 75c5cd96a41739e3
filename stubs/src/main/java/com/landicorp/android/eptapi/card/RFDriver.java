// Stand-in for com.landicorp.android.eptapi.card.RFDriver: the base of the Landi contactless card drivers.
package com.landicorp.android.eptapi.card;

public class RFDriver {
}
