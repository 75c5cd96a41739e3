// Stand-in for com.rt.printerlibrary.cmd.Cmd: the RT printer's command builder; text and barcode content become plain lines, settings add no bytes.
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.enumerate.BarcodeType;
import com.rt.printerlibrary.setting.BarcodeSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class Cmd {
    private final ByteArrayOutputStream appended = new ByteArrayOutputStream();

    public void append(byte[] cmd) {
        appended.write(cmd, 0, cmd.length);
    }

    public byte[] getAppendCmds() {
        return appended.toByteArray();
    }

    public byte[] getHeaderCmd() {
        return new byte[0];
    }

    public byte[] getCommonSettingCmd(CommonSetting setting) {
        return new byte[0];
    }

    public byte[] getBarcodeCmd(BarcodeType type, BarcodeSetting setting, String content) {
        return (content + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    public byte[] getTextCmd(TextSetting setting, String text, String charsetName) throws UnsupportedEncodingException {
        return (text + "\r\n").getBytes(charsetName);
    }

    public byte[] getLFCRCmd() {
        return new byte[]{'\r', '\n'};
    }

    /**
     * Ignores copies and adds no bytes, while the library's builder emits a TSC print command for
     * them.
     */
    public byte[] getPrintCopies(int copies) {
        return new byte[0];
    }

    public byte[] getEndCmd() {
        return new byte[0];
    }
}
