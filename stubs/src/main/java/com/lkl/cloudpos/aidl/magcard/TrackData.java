// Stand-in for com.lkl.cloudpos.aidl.magcard.TrackData: the tracks of a swiped card in the Lakala AIDL.
package com.lkl.cloudpos.aidl.magcard;

public class TrackData {
    private final String firstTrackData;
    private final String secondTrackData;
    private final String thirdTrackData;

    public TrackData(String firstTrackData, String secondTrackData, String thirdTrackData) {
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
    }

    public String getFirstTrackData() {
        return firstTrackData;
    }

    public String getSecondTrackData() {
        return secondTrackData;
    }

    public String getThirdTrackData() {
        return thirdTrackData;
    }
}
