/*
 * Answers printer information queries by sending a command through DataSend on the caller's
 * streams and parsing the reply with DataCheck. The information, serial number and history queries
 * check the reply for the unsupported and failed markers and report -3 or -2 before parsing. The
 * label type, speed and density getters return DataSend's integer as is. Network state answers -3
 * without contacting the printer, and the RFID parameter query returns placeholder values when the
 * current printer lacks RFID.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 打印机信息查询实现类
 */
public class PrinterQueryImpl extends PrinterQueryBase {

    @Override
    public boolean isSupportGetPrinterHistory() {
        return true;
    }

    @Override
    public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The simple getters pass their command bytes with 8 and false, then return DataSend's
        // value with no local status mapping.
        int labelType = DataSend.printerLabelGetterInstructionSend(outputStream, inputStream, PrinterConstants.LABEL_TYPE_CMD, 8, callback, false);
        return labelType;
    }


    @Override
    public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback) {
        int printerSpeed = DataSend.printerSpeedGetterInstructionSend(outputStream, inputStream, PrinterConstants.SPEED_CMD, 8, callback, false);
        return printerSpeed;
    }

    @Override
    public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback) {

        int density = DataSend.printerDensityGetterInstructionSend(outputStream, inputStream, PrinterConstants.DENSITY_CMD, 8, callback, false);
        return density;
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return true;
    }

    @Override
    public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Always -3 without contacting the printer, the same code the other queries give for an
        // unsupported reply.
        return -3;
    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback) {
        PrinterInfo printerInfo = new PrinterInfo();
        byte[] data = DataSend.getPrinterInformation(outputStream, inputStream, callback, false);
        // The unsupported check runs before the failed check. Either one returns an otherwise
        // empty PrinterInfo with -3 or -2 set as its support flag, and only other replies are
        // parsed.
        if (DataCheck.isContainData(data, PrinterConstants.UNSUPPORTED_RESPONSE)) {
            printerInfo.setIsSupportGetPrinterInfo(-3);
            return printerInfo;
        }

        if (DataCheck.isContainData(data,PrinterConstants.FAILED_RESPONSE)) {
            printerInfo.setIsSupportGetPrinterInfo(-2);
            return printerInfo;
        }
        return DataCheck.checkPrinterInformation(data, false);
    }

    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String type) {
        // Without RFID support the map still has all seven keys, with empty strings for the text
        // fields and -3 for the numeric ones, so callers read the same keys either way.
        if (!JCPrinter.currentPrinter.isSupportRfid()){
            HashMap<String, Object> map = new HashMap<>(7);
            map.put("RfidUuid", "");
            map.put("RfidBarCode", "");
            map.put("RfidBatchSerialNumber", "");
            map.put("RfidAllPaperMetres", -3);
            map.put("RfidUsedPaperMetres", -3);
            map.put("RfidConsumablesType", -3);
            map.put("RfidDefaultState", -3);
            return map;
        }
        byte[] data = DataSend.printerRFIDInfoGetterInstructionSend(outputStream, inputStream, callback, false);
        HashMap<String,Object> map =  DataCheck.checkPrinterRfidParameter(data);
        return map;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // PrintStateHolder is disabled while the command runs and re-enabled before the reply is
        // parsed.
        PrintStateHolder.getInstance().setEnabled(false);
        byte[] data = DataSend.getPrinterRfidSuccessTimes(outputStream, inputStream, callback, false);
        PrintStateHolder.getInstance().setEnabled(true);
        HashMap<String, Object> printerRFIDSuccessTime = DataCheck.getPrinterRfidSuccessTimes(data);
        return printerRFIDSuccessTime;
    }
    @Override
    public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback) {
        byte[] header = PrinterConstants.SN_CMD;

        byte[] printerSn = DataSend.printerSnGetterInstructionSend(outputStream, inputStream, header, 12, callback, false);
        // Status codes come back as strings: "-3" unsupported, "-2" failed, and "-1" when the
        // serial number header is not found in the reply.
        if (DataCheck.isContainData(printerSn, PrinterConstants.UNSUPPORTED_RESPONSE)) {
            return "-3";
        }
        if (DataCheck.isContainData(printerSn, PrinterConstants.FAILED_RESPONSE)) {
            return "-2";
        }

        byte[] realData = DataCheck.parseContainHeadData(printerSn, header);
        if (realData != null) {

            return DataCheck.checkPrinterSn(realData, false);
        } else {
            return "-1";
        }

    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return JCPrinter.currentPrinter.isPrinterSupportWriteRfid();
    }

    @Override
    public HashMap<String, Object> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
        ArrayList<PrintingHistoryData> histories = new ArrayList<>();
        HashMap<String,Object> map = new HashMap<>(2);
        byte[] data = DataSend.printerPrintingHistorySend(outputStream, inputStream, callback, false);
        // Here the failed check runs before the unsupported check. Every error path still puts an
        // empty list under rfidHistoryMetres. An empty reply gives status -1, and any other reply
        // gives the parsed list with status 0.
        if (DataCheck.isContainData(data, PrinterConstants.FAILED_RESPONSE)) {
            map.put("rfidHistoryMetresStatusCode", -2);
            map.put("rfidHistoryMetres", histories);
            return map;
        }

        if (DataCheck.isContainData(data,PrinterConstants.UNSUPPORTED_RESPONSE)) {
            map.put("rfidHistoryMetresStatusCode", -3);
            map.put("rfidHistoryMetres", histories);
            return map;
        }

        if (data.length > 0) {
            histories = DataCheck.printingHistoryData(data, callback, false);
            map.put("rfidHistoryMetresStatusCode", 0);
        } else {
            map.put("rfidHistoryMetresStatusCode", -1);
        }
        map.put("rfidHistoryMetres", histories);
        return map;
    }

}
