/*
 * Drives a page-by-page print job over a printer connection as a lazily created singleton subclass
 * of PrinterBase. Tasks enter through sendPageData, which queues them in pendingTasks and calls
 * sendPageInfo once per copy or once per task. sendPageInfo prepares the job, sends the page size,
 * streams packet groups through sendPrintData and finishes the job. sendPrintData throttles on
 * sparePacket, which waitProgress refreshes by polling the printer; waitProgress also credits
 * printed pages and moves currentTask through pendingTasks. The shared state, guarded by lock, is
 * rechecked between steps so that pause, resume and cancelJob from other threads take effect
 * mid-job.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.BitmapProcess;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printer.PrintPage;
import com.melbebex.www.jcprintersdk.printer.PrinterBase;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.DataResloveUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Print states used below: 0 stopped, 1 printing, 2 paused, 3 cancelled, 4 failed.
 */
public class PrintJobManager extends PrinterBase {


    /**
     * Shared singleton, set once by getInstance.
     */
    public static PrintJobManager instance;

    /**
     * Double-checked creation: the outer null test avoids locking once the instance exists, and
     * the inner test under the class lock stops two threads from both constructing one.
     */
    public static PrintJobManager getInstance()
    {
        if (instance == null)
        {
            synchronized (PrintJobManager.class)
            {
                if (instance == null)
                {
                    instance = new PrintJobManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns {0, center, scaled width, center}, where center is the trimming BitmapFileUtils
     * computes for both sides against getPrintWidth. A non-positive center gives zero for the
     * second and fourth entries. The third entry is mm2Pix(1.0) only for trimMode 2 and
     * mm2Pix(0.0) for any other mode.
     */
    @Override
    public int[] computeCropRect(int trimMode, int trimHeight, double width, double height) {
        int center = BitmapFileUtils.getTrimming(trimHeight, (int) width, (int) height, BitmapFileUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (center > 0) {
            return new int[]{0, center, mm2Pix(getScale(trimMode)), center};
        } else {
            return new int[]{0, 0, mm2Pix(getScale(trimMode)), 0};
        }
    }

    /**
     * Under lock, this waits out a pause and skips the page if the job has stopped, been cancelled
     * or failed, then prepares the job and sends the size. Packets are sent outside the lock, so
     * pause and cancelJob, which take the same lock, are not blocked for the whole transfer. The
     * state is checked again before finishJob, so a cancelled job is not closed as finished.
     */
    @Override
    public void sendPageInfo(PrintTask task)
    {
        new StringBuilder().append("发送数据PageInfo：").append(task);
        synchronized (lock)
        {
            PrintLog.debug("B21C2BZXPrintTask", "sendPageInfo", "printTask");
            // While paused (2), this polls about every 100 ms, and lock.wait(10) briefly releases
            // the lock so resume can enter and change the state.
            while (state.get() == 2)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e3)
                {
                    e3.printStackTrace();
                }
                try
                {
                    lock.wait(10);
                }
                catch (InterruptedException e3)
                {
                    e3.printStackTrace();
                }
            }
            if (state.get() == 0 || state.get() == 3 || state.get() == 4)
            {
                PrintLog.debug("B21C2BZXPrintTask", "sendPageInfo", "state： "+ state.get());
                return;
            }
            new StringBuilder().append("发送数据1：").append(task);

            prepareJob();
            new StringBuilder().append("发送数据2：").append(task);

            sendPageSize(task);
            new StringBuilder().append("发送数据3：").append(task);

        }
        sendPrintData((PrintPage) task.data);
        new StringBuilder().append("发送数据4：").append(task);

        synchronized (lock)
        {
            if (state.get() == 0 || state.get() == 3 || state.get() == 4)
            {
                PrintLog.debug("B21C2BZXPrintTask", "sendPageInfo", "state： "+ state.get());
                return;
            }
            finishJob();
        }
    }

    @Override
    public void sendPageSize(PrintTask task) {
        PrintPage page = (PrintPage) task.data;
        // A page taller than maxPacket is sent once per copy by sendPageData, so 1 is passed here.
        // A shorter page passes task.copies. Example: with copies 3 and a tall page, the value is
        // 1 and there are three separate sends.
        int direction = page.height > maxPacket ? 1 : task.copies;
        // Holding DataSend.sendDataLock keeps the size command from interleaving with
        // checkPrintData queries. A non-zero status aborts the page with PrinterException 5642.
        synchronized (DataSend.sendDataLock) {
            int resultStatus = DataSend.sendPageSize(page.height,page.width,direction,printerModel,deviceId,callback);
            if (resultStatus != 0) {
                throw new JCPrinter.PrinterException(5642);
            }
        }
    }

    /**
     * The DataSend cancel flag and state 3 are set before taking the lock, so the wait loops in
     * sendPrintData and sendPageInfo see the cancel and give up the lock. Under the lock this
     * stops the job, calls shutdownNow on any executor and waits a second. It then re-enables
     * PrintStateHolder and drops currentTask, returning true even when stopJob throws, since the
     * exception is only printed.
     */
    @Override
    public boolean cancelJob(OutputStream mOutputStream, InputStream mInPutStream, PrintCallback callback) {
        PrintLog.debug("B21C2BZXPrintTask", "cancelJob", "call method");

        DataSend.sCancelJob = true;

        state.set(3);
        synchronized (lock) {
            PrintLog.debug("B21C2BZXPrintTask", "cancelJob", "获得printLock锁");
            try {
                stopJob();
                ThreadPoolExecutor executor = this.executor;
                if (executor != null) {
                    executor.shutdownNow();
                }
                Thread.sleep(1000);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            PrintLog.debug("B21C2BZXPrintTask", "cancelJob", "end " + state);
            PrintStateHolder.getInstance().setEnabled(true);
            currentTask = null;
            return true;
        }
    }

    /**
     * The start command goes out only when not already printing (state 1), so repeated calls
     * during a job do not resend it. A non-zero status throws 2306 before the state is set to 1.
     */
    @Override
    public void sendPrintStart() {
        if (state.get() != 1) {
            int resultStatus = DataSend.printStartInstructionSendV3(printerModel,deviceId,pagesLeft);
            if (resultStatus != 0) {
                throw new JCPrinter.PrinterException(2306);
            }
        }
        PrintLog.info("B21C2BZXPrintTask", "sendPrintStart", "设置为PRINT_STATE_START");
        state.set(1);
    }
    @Override
    public void pause(InputStream inputStream, OutputStream outputStream) {
        PrintLog.debug("B21C2BZXPrintTask", "pause", "begin");

        // In the failed state (4) this runs without the lock: it calls clearPending, passes
        // pendingTasks to needDataCallBack.onError, ends the job through DataCheck.checkEndJob and
        // re-enables PrintStateHolder.
        if (state.get() == 4) {
            clearPending();

            needDataCallBack.onError(pendingTasks);
            try {
                DataCheck.checkEndJob(15, outputStream,inputStream,callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrintStateHolder.getInstance().setEnabled(true);
            if (callback != null) {
                callback.onPause(true);
            }
            PrintLog.debug("B21C2BZXPrintTask", "pause", "end, state:" + state.get());
        } else {
            // Otherwise state 2 is set under the lock first, so the sending loops park in their
            // pause waits, and then the pause command is sent. onPause(true) is reported even if
            // sending threw, because exceptions are only printed.
            synchronized (lock) {
                PrintLog.debug("B21C2BZXPrintTask", "pause", "获得printLock锁");
                state.set(2);
                try {


                    DataSend.sendPauseOrResume(true,outputStream,inputStream,callback);
                    clearPending();
                    Thread.sleep(1000);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (callback != null) {
                    callback.onPause(true);
                }
                PrintLog.debug("B21C2BZXPrintTask", "pause", "end, state:" + state.get());
            }
        }
    }

    @Override
    public void resume(InputStream inputStream, OutputStream outputStream) {
        PrintLog.debug("B21C2BZXPrintTask", "resume", "begin");
        PrintStateHolder.getInstance().setEnabled(false);
        // Only a paused job is resumed. The state returns to 1 in finally, so printing continues
        // even when the resume command throws. Any other state falls through to state 0 and
        // resetJob. PrintStateHolder is disabled first on both paths.
        if (state.get() == 2) {
            synchronized (lock) {
                PrintLog.debug("B21C2BZXPrintTask", "resume", "获得printLock锁");
                try {
                    DataSend.sendPauseOrResume(false,outputStream,inputStream,callback);
                } catch (Exception e1) {
                } finally {
                    System.currentTimeMillis();
                    state.set(1);
                    PrintLog.debug("B21C2BZXPrintTask", "resume", "end " + state);
                }
            }
            // The one-second sleep runs after the lock is released, so threads waiting on it are
            // not held.
            try {
                Thread.sleep(1000);
                return;
            } catch (InterruptedException e12) {
                e12.printStackTrace();
                return;
            }
        }
        state.set(0);
        resetJob();
    }

    @Override
    public void sendPageData(PrintTask task) {
        synchronized (lock) {
            // The first task seen becomes currentTask, which waitProgress later advances as pages
            // complete.
            if (currentTask == null) {
                currentTask = task;
            }
            if (task == null) {

                PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据5");

                PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "无数据");
                return;
            }
            PrintLog.debug("B21C2BZXPrintTask", "sendPageData","printTask:"+task.toString()+" page_height:"+((PrintPage) task.data).height+"   maxPacket:"+maxPacket);
            PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据6");
            // A task arriving after a failure is not queued. It is returned at once to
            // needDataCallBack.onError as a one-item list.
            if (state.get() == 4) {
                PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据7");
                ArrayList list = new ArrayList();
                list.add(task);
                needDataCallBack.onError(new ArrayList(list));

                return;
            } else {
                PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据8");
                pendingTasks.add(task);

                PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据9");
            }
        }
        PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据10");
        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
            PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据11");
            return;
        }
        PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据12");
        try {
            PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据13");
            // A page taller than maxPacket is sent once per copy, with the state checked before
            // each copy. A shorter page is sent once, and sendPageSize passes task.copies instead.
            // After the send, needDataCallBack.need is called unless the job has ended.
            if (((PrintPage) task.data).height > maxPacket) {
                PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据14");
                for (int i = 0; i < task.copies; i++) {
                    if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                        PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据15");
                        return;
                    }
                    sendPageInfo(task);
                }
            } else {
                sendPageInfo(task);
            }

            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据16");
                return;
            }
            needDataCallBack.need();
        } catch (JCPrinter.PrinterException e2) {
            PrintLog.debug("B21C2BZXPrintTask", "sendPageData", "开始发送数据17");
            handleError(e2);
        }
    }

    @Override
    public void sendPrintData(PrintPage page) {
        int rows = page.height;
        PrintLog.debug("B21C2BZXPrintTask", "sendPrintData", "pageHeight is " + rows);
        int line = 1;
        // Before each group, this loops until the free buffer is large enough, polling
        // waitProgress(false) roughly every 155 ms. It returns as soon as the job stops, is
        // cancelled or fails.
        for (PrintPage.PacketGroup row : page.groups) {

            // wait until the printer reports enough free buffer space
            while (true) {
                try {
                    if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                        PrintLog.debug("B21C2BZXPrintTask", "sendPrintData", "state： " + state.get());
                        return;
                    }
                    // The height test lets a short page through with less than one full group
                    // free. Example: height 40, packetSize 100 and sparePacket 50 pass, since 50 >
                    // 40.
                    if (sparePacket > packetSize || sparePacket > page.height) {
                        break;
                    }
                    if (state.get() == 2) {
                        Thread.sleep(100);
                        synchronized (lock) {
                            lock.wait(5);
                        }
                        continue;
                    }
                    if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                        PrintLog.debug("B21C2BZXPrintTask", "sendPrintData", "state： " + state.get());
                        return;
                    }
                    PrintLog.debug("B21C2BZXPrintTask", "sendPrintData", "空间不足 " + sparePacket);

                    waitProgress(false);
                    Thread.sleep(100);
                    synchronized (lock) {
                        lock.wait(5);
                    }
                    Thread.sleep(50);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }

            // A pause can begin between the buffer check and the write, so this waits again here
            // before sending packets.
            while (state.get() == 2) {
                try {
                    Thread.sleep(100);
                    synchronized (lock) {
                        lock.wait(5);
                    }
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                PrintLog.debug("B21C2BZXPrintTask", "sendPrintData", "暂停等待中： " + state.get());

            }

            if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
                PrintLog.debug("B21C2BZXPrintTask", "sendPrintData", "state： " + state.get());
                return;
            }
            for (PrintPage.Packet packet : row.packets) {
                sendPacket(packet);

            }
            // current is the cumulative row count confirmed by checkPrintData: the page height
            // once fewer than packetSize rows remain, else packetSize times the group number.
            // Example: packetSize 100 and height 250 give 100, 200, then 250 for the third group,
            // where rows is 50.
            int current = packetSize;
            if (rows < current) {
                current = page.height;
            } else {
                current *= line;
            }

            // A full packetSize is deducted even for a shorter last group; the estimate stays
            // until the next waitProgress refresh.
            sparePacket -= packetSize;
            PrintLog.debug("B21C2BZXPrintTask", "sendPrintData", "sparePacket is " + sparePacket + " packetsize:" + packetSize + "   maxPacket:" + maxPacket);
            if (checkPrintData(current, row) == 1) {
                rows -= packetSize;
            }

            line++;
        }
    }

    /**
     * Polls the printer once and parses the reply. It returns true at entry if the job has ended,
     * after five empty replies, or when an error byte is reported. Otherwise it refreshes
     * sparePacket, credits printed pages and rotates currentTask. Being synchronized on the
     * instance keeps two polls from updating these counters at once.
     */
    @Override
    public synchronized boolean waitProgress(boolean isTaskClear) {
        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
            return true;
        }

        PrintLog.debug("B21C2BZXPrintTask", "waitProgress", "开始发送数据a3");

        byte[] waitOld = DataSend.printWaitPageNumber(printerModel,deviceId);
        // A null reply marks the connection lost and reports 5632. A 30-byte all-zero reply counts
        // as empty, and five in a row end with the same error. Any other reply resets emptyCount.
        if (waitOld == null) {
            PrinterConstants.connectionLost = true;
            handleError(new JCPrinter.PrinterException(5632));
        } else if (Arrays.equals(waitOld, new byte[30])) {
            emptyCount++;
            PrintLog.debug("B21C2BZXPrintTask", "waitProgress", "emptyCount:" + emptyCount);
            if (emptyCount >= 5) {
                PrinterConstants.connectionLost = true;
                handleError(new JCPrinter.PrinterException(5632));
                return true;
            }
        } else {
            emptyCount = 0;
        }
        if (state.get() == 0 || state.get() == 3 || state.get() == 4) {
            return false;
        }

        int batchnumber;
        int page;
        int startIndex = DataResloveUtil.getByteIndexOf(waitOld, PrinterConstants.WAIT_PAGE_HEADER);
        if (startIndex != -1) {
            try {
                byte b = waitOld[startIndex];
                // Offsets are relative to the wait-page header. Offset 3 equal to 8, with offsets
                // 13 and 14 not both -86, is treated as an incomplete frame and returns false. A
                // short frame that indexes past the end is swallowed by the empty catch below.
                if (b == (byte) 85 && waitOld[startIndex + 1] == (byte) 85 && waitOld[startIndex + 2] == (byte) 179) {

                    if (waitOld[startIndex + 3] == (byte) 8 && (waitOld[startIndex + 13] != (byte) -86 || waitOld[startIndex + 14] != (byte) -86)) {
                        PrintLog.debug("B21C2BZXPrintTask", "waitProgress", "包不完整：" + ByteUtil.toHexLog(waitOld));
                        if (state.get() == 1 && isTaskClear) {
                            timeoutCount++;
                        }
                        return false;
                    }

                    if (waitOld.length >= startIndex + 8) {
                        // Offsets 8 and 9 form sparePacket, with the high byte shifted as signed
                        // and the low byte unsigned. Example: 0x01, 0x2C give 256 + 44 = 300.
                        sparePacket = waitOld[startIndex + 8] << 8;
                        sparePacket += ByteUtil.byte2int(waitOld[startIndex + 9]);
                        PrintLog.debug("B21C2BZXPrintTask", "waitProgress", "sparePacket is " + sparePacket);
                    }
                    if (waitOld.length >= startIndex + 6) {
                        page = (waitOld[startIndex + 4] << 8) + ByteUtil.byte2int(waitOld[startIndex + 5]);
                        batchnumber = ByteUtil.byte2int(waitOld[startIndex + 6]);
                        // A new batch number or page counter resets timeoutCount, so the timeout
                        // only trips while the printer reports no progress.
                        if (batchnumber != lastBatch) {
                            lastBatch = batchnumber;
                            timeoutCount = 0;
                        }
                        if (page != lastPage) {
                            timeoutCount = 0;
                            PrintLog.info("B21C2BZXPrintTask", "waitProgress", "page:" + page + "   lastPage:" + lastPage + " byte：" + ByteUtil.toHexLog(waitOld));

                            // Each page the counter advanced is credited to currentTask one at a
                            // time. Example: lastPage 3 and page 5 credit two pages and decrement
                            // pagesLeft twice. A completed task is removed, and the next pending
                            // task, if any, becomes currentTask.
                            int addPage = page - lastPage;
                            lastPage = page;
                            PrintLog.info("B21C2BZXPrintTask", "waitProgress", "   设置lastPage:" + lastPage);

                            if (currentTask != null) {
                                for (int i = 0; i < addPage; i++) {
                                    currentTask.increasePrinted();
                                    pagesLeft--;
                                    PrintLog.info("B21C2BZXPrintTask", "waitProgress", "pagePrintTask:" + currentTask.toString());

                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                    updatePage(currentTask.getPrintedCount(), currentTask.getTotalCount());

                                    if (currentTask.isComplete()) {
                                        pendingTasks.remove(currentTask);

                                        if (pendingTasks.size() > 0) {
                                            currentTask = pendingTasks.get(0);
                                        } else {
                                            synchronized (lock) {
                                                if (currentTask != null) {
                                                    currentTask = null;
                                                }
                                                if (pendingTasks.size() > 0) {
                                                    currentTask = pendingTasks.get(0);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }

                    if (waitOld.length >= startIndex + 10 && waitOld[startIndex + 10] > (byte) 0) {
                        // A positive byte at offset 10 becomes the high byte of the exception
                        // code. Example: 3 gives 768.
                        handleError(new JCPrinter.PrinterException(waitOld[startIndex + 10] << 8));
                        return true;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
            }
        }

        // Independently of the wait-page frame, an error frame anywhere in the reply reports its
        // offset-4 byte the same way.
        int index = DataResloveUtil.getByteIndexOf(waitOld, PrinterConstants.ERROR_HEADER);
        if (index != -1 && waitOld[index] == (byte) 85 && waitOld[index + 1] == (byte) 85 && waitOld[index + 2] == (byte) 219) {
            handleError(new JCPrinter.PrinterException(waitOld[index + 4] << 8));
            return true;
        }
        // Polls during printing with isTaskClear set, and without new progress, add to
        // timeoutCount. Once it exceeds timeoutLimit, the connection is marked lost and 5644 is
        // thrown to the caller rather than passed to handleError.
        if (state.get() == 1 && isTaskClear) {
            timeoutCount++;
        }
        if (timeoutCount > timeoutLimit) {

            PrintLog.debug("B21C2BZXPrintTask", "waitProgressAlways", "超时抛出异常：");

            PrinterConstants.connectionLost = true;
            throw new JCPrinter.PrinterException(5644);
        }
        return false;


    }

    @Override
    public PrintPage buildPage(byte[] data, int width, int height, boolean isColor, boolean isTrim) {
        // Splits the raw bitmap into the packet groups that sendPrintData walks, sized by
        // packetSize at the getPrintWidth width.
        return BitmapProcess.createPage(data,width,height,packetSize,getPrintWidth(),isColor,isTrim);
    }

    @Override
    public int checkPrintData(int currentPackage, PrintPage.PacketGroup packData) {
        for (int multiple = 0; multiple < 10; multiple++) {
            int ret;
            synchronized (DataSend.sendDataLock) {

                ret = DataCheck.printCheckDataDataResend(printerModel,deviceId,currentPackage,state.get() == 0);
            }
            PrintLog.info("B21C2BZXPrintTask", "sendPrintData", "result:" + ret);
            if (ret == 1) {
                return 1;
            }
            if (ret == 3) {
                for (PrintPage.Packet packData1 : packData.packets) {
                    sendPacket(packData1);
                }
            }
        }

        throw new JCPrinter.PrinterException(1539);
    }

    /**
     * Only resType 2 maps to 1.0, and any other value to 0.0; computeCropRect converts the result
     * through mm2Pix.
     */
    public double getScale(int resType) {
        if (resType == 2) {
            return 1.0;
        }
        return 0.0;
    }

    /**
     * Fixed width used by computeCropRect trimming and by buildPage.
     */
    @Override
    public int getPrintWidth() {
        return 384;
    }

    @Override
    public float getResolution() {
        return 8.0F;
    }
}
