/*
 * Downloads master data from the server into the local database in up to three parallel parts, and
 * reports progress and one final outcome to a Listener. doInBackground reads the download type and
 * marks the parts that will run. It submits BaseDataThread, plus DownlaodIteminfoThread and
 * DownlaodItemBarcodeThread for the full and item-increment types, to a three-thread pool, then
 * returns at once. Each part checks the volatile mCanceled and mPaused flags between steps,
 * appends errors to the shared mMessageStringBuilder, sets mException on failure, and ends in the
 * synchronized notification(), which clears that part's static running flag. When all three static
 * flags are clear, notification() sends the cancel, failure or success callback and clears
 * isDownloading.
 */
package com.taltetro.downloaddata.server;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.dao.DbDao;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.DbGoodItemInfo;
import com.taltetro.data.DbItemCls;
import com.taltetro.data.ItemClass;
import com.taltetro.data.ItemColorSize;
import com.taltetro.data.PdSheetSelRequest;
import com.taltetro.data.t_im_check_init;
import com.taltetro.downloaddata.bean.DownloadWithBreakpointRequest;
import com.taltetro.downloaddata.bean.t_bd_branch_info;
import com.taltetro.downloaddata.bean.t_bd_supcust_info;
import com.taltetro.downloaddata.bean.t_rm_cashier;
import com.taltetro.downloaddata.bean.t_sys_operator;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GCD;
import com.taltetro.util.Loger;
import com.taltetro.util.SPUtil;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionSyncRequestResult;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义异步任务
 * AsyncTask<Type1, Type2, Type3>
 * 1.Type1：指定传递参数的类型
 * 2.Type2：执行中返回进度值的类型
 * 3.Type3：执行完后返回执行结果值的类型
 */
public class DownloadTaskNew extends AsyncTask<String, Integer, Integer> {

    /**
     * Shared by every download step to turn each response's Data array into bean lists. It is
     * built once in the constructor with NullStringToEmptyAdapterFactory registered, so every
     * parse in this class goes through that factory.
     */
    private Gson gson;
    /**
     * Error text collected from every part. All download threads append to this one builder, and
     * notification() and onPostExecute pass its content to the listener on failure. doInBackground
     * empties it at the start of a run.
     */
    private StringBuilder mMessageStringBuilder = new StringBuilder();
    /**
     * Receives progress messages from worker threads and the final outcome from notification().
     * notificationProgress skips a null listener, but notification() and onPostExecute call it
     * without a null check.
     */
    private Listener mListener;

    /**
     * Volatile because pause() and resume() are called from another thread while the parts poll
     * this flag, sleeping one second between checks.
     */
    private volatile boolean mPaused;
    /**
     * Set by cancel(); doInBackground does not clear it. Parts read it before each step and at the
     * top of every paging loop, so a cancel takes effect only at those points.
     */
    private volatile boolean mCanceled;
    /**
     * Shared failure flag. Any part that fails sets it, and the item, barcode and size-code paging
     * loops break out when they see it. A failure in one part therefore also stops the other
     * parts' paging.
     */
    private volatile boolean mException;
    /**
     * The type string passed to execute(). It decides which parts doInBackground submits and,
     * inside downBasedata, which groups of base tables are fetched.
     */
    private String mDownloadType;
    /**
     * Every request step checks get() for null and stops that part with a message. The same
     * referent is passed to URLSession for each request.
     */
    private WeakReference<Context> mContext;
    /**
     * True for every type except the item increment. When true, the item, barcode and size-code
     * tables are emptied and fetched by page index instead of from the stored breakpoint.
     */
    private boolean mDownloadAll;
    /**
     * Static, so screens can ask getOnDownling() whether any instance is running. It is set in
     * doInBackground and cleared by notification() only after all three parts have reported.
     */
    private static boolean isDownloading;

    /**
     * Three threads, one for each part that doInBackground can submit. DownloadOperator also
     * queues its database insert jobs on this same pool.
     */
    private final ExecutorService executorService;


    //管理进度条类型
    public interface ProgressType {
        //类型为基表
        int BASEDATA = 1;
        //类型为商品信息
        int ITEMINFO = 2;
        //类型为一品多码信息
        int ITEMBARCODE = 3;
        //类型为总体下载
        int COUNT = 0;
    }

    //管理状态结果值类型
    public interface Result {
        //处理失败
        int FAILED = 1;
        //下载成功
        int SUCCESS = 0;
        //暂停下载
        int PAUSED = 2;
        //取消下载
        int CANCELED = 3;
        //启动下载前的等待
        int WAIT = 4;
    }

    //定义下载状态
    public interface Listener {

        //下载进度，返回值 Type : 进度类型 ，Message :进度消息
        void onProgress(int Type, String Message, boolean isEnd);

        //下载成功
        void onSuccess();

        //下载失败
        void onFailed(String errorMessage);

        //下载暂停
        void onPaused();

        //下载取消
        void onCanceled();
    }

    //定义方法构造方法在页面activity调用的时候使用
    public DownloadTaskNew(Context context, Listener listener) {
        //以弱引用持有Context，避免内存泄露
        mContext = new WeakReference<>(context);
        mListener = listener;
        // Created per task instance and used from all three worker threads for parsing.
        gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();

        //新建一个多线程
        executorService = Executors.newFixedThreadPool(3);
    }

    /**
     * 将数据是否在下载重置为初始值
     *
     * @param downloading 是否为已下载状态
     */
    public static void setIsDownloading(boolean downloading) {
        // Writes the static flag that is shared by every instance. It lets callers clear or set it
        // outside a run.
        DownloadTaskNew.isDownloading = downloading;
    }

    /**
     * 获取是否在下载标志
     *
     * @return 下载状态
     */
    public static boolean getOnDownling() {
        // Reads the shared static flag. It stays true from the start of doInBackground until the
        // last part reports in notification().
        return isDownloading;
    }

    /**
     * 实现后台执行的程序
     * 在子线程中执行
     *
     * @param integers .
     * @return 结果代码
     */
    @Override
    protected Integer doInBackground(String... integers) {
        Integer result;

        try {
            // Only the first argument is used. Calling execute() with no arguments throws
            // ArrayIndexOutOfBoundsException, and the catch below turns that into FAILED.
            mDownloadType = integers[0];

            // Clears a pause left over from an earlier run. Without this, every part would sleep
            // in its pause loop until resume() is called.
            mPaused = false;

            //清空消息
            mMessageStringBuilder.setLength(0);

            //设置正在下载的标志为ture
            isDownloading = true;

            //初始化异常标志为false
            mException = false;

            //初始化是否全部下载为ture
            mDownloadAll = true;

            //如果是增量下载
            if ("商品信息增量下载".equals(mDownloadType)) {
                // The item increment is the only type that keeps the stored breakpoints. All other
                // types reload the item tables from scratch if those parts run.
                mDownloadAll = false;
            }

            //如果为全部下载
            if ("全部数据下载".equals(mDownloadType)) {
                //设置数据下载完成标志为false
                SPUtil.setBoolean("DownloadDataComplete", false);
            }

            // Every part that will be submitted is marked as running before any thread starts.
            isDownloading_basedata = true;
            // These flags must be true before any thread is submitted. Otherwise a fast
            // BaseDataThread could reach notification(0), see all three flags false, and report
            // the whole download finished while the item parts had not started. For the other
            // types only the base flag is raised, so completion relies on the two item flags being
            // false from an earlier finished run.
            if ("全部数据下载".equals(mDownloadType) || "商品信息增量下载".equals(mDownloadType)) {
                isDownloading_iteminfo = true;
                isDownloading_barcode = true;
            }

            //执行基础数据下载功能
            BaseDataThread thread1 = new BaseDataThread();
            // The base part always runs, whatever the type. downBasedata chooses which tables it
            // fetches, and for an unknown type it fetches none.
            executorService.execute(thread1);

            //如果下载类型为全部下载或商品增量下载
            if ("全部数据下载".equals(mDownloadType) || "商品信息增量下载".equals(mDownloadType)) {
                //执行获取商品信息线程
                DownlaodIteminfoThread thread2 = new DownlaodIteminfoThread();
                // The item-info part runs in parallel with the base part on its own pool thread.
                executorService.execute(thread2);

                //执行获取一品多码信息线程
                DownlaodItemBarcodeThread thread3 = new DownlaodItemBarcodeThread();
                // The barcode part downloads the barcode table and then the size-code table, one
                // after the other in this thread.
                executorService.execute(thread3);
            }

            //下载已在线程中启动，等待结果；取消结果也由各线程通知
            result = Result.WAIT;
        } catch (Exception ex) {
            // Only a failure while starting the run lands here, such as a missing argument or a
            // rejected pool submission.
            ex.printStackTrace();
            // onPostExecute then calls onFailed with whatever the builder holds at that point.
            result = Result.FAILED;
        }
        // WAIT has no case in onPostExecute, so a normal start sends no callback from there. The
        // outcome arrives later through notification().
        return result;
    }

    /**
     * 进度更新
     *
     * @param values .
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // This class never publishes AsyncTask progress values. Progress goes through
        // notificationProgress instead.
        super.onProgressUpdate(values);
    }

    /**
     * 根据执行结果通知监听者
     *
     * @param result .
     */
    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread after doInBackground returns. In this class doInBackground returns
        // only WAIT or FAILED.
        super.onPostExecute(result);

        // Of the cases below, only FAILED can follow from doInBackground here. WAIT matches no
        // case, so nothing is called.
        switch (result) {

            //成功下载
            case Result.SUCCESS:
                mListener.onSuccess();
                break;
            //下载失败
            case Result.FAILED:
                mListener.onFailed(mMessageStringBuilder.toString());
                break;
            //下载取消
            case Result.CANCELED:
                mListener.onCanceled();
                break;
            //暂停下载
            case Result.PAUSED:
                mListener.onPaused();
                break;
        }
    }

    //暂停下载功能
    public void pause() {
        // Takes effect at the next poll. A request already in flight finishes first, and then the
        // part sleeps in one-second steps until resume().
        mPaused = true;
    }

    //继续下载功能
    public void resume() {
        // Sleeping parts wake within about one second, at their next check of the flag.
        mPaused = false;
    }

    //取消下载功能
    public void cancel() {
        // Does not interrupt running requests. Each part stops at its next mCanceled check and
        // still reports through notification().
        mCanceled = true;
    }

    //多个类型下载
    public int downBasedata() {
        //首先判断下载类型是否为全部数据下载或商品信息增量下载
        if ("全部数据下载".equals(mDownloadType) || "商品信息增量下载".equals(mDownloadType)) {

            //如果正在取消下载
            if (mCanceled) {
                //返回下载取消标志
                return Result.CANCELED;
            }

            //如果已经暂停下载
            while (mPaused) {
                try {
                    // An interrupt is only logged and the loop keeps waiting, so only resume()
                    // ends a pause at these points.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //下载商品基础值
            if (!DownloadBaseCodeInfo(mMessageStringBuilder)) {
                // A failing step ends the base part at once, and the tables after it are not
                // fetched. BaseDataThread turns FAILED into mException.
                return Result.FAILED;
            }
            //通知品牌数据下载完成
            notificationProgress(ProgressType.BASEDATA, "品牌数据下载完成");

            //如果正在取消下载
            if (mCanceled) {
                //返回下载取消标志
                return Result.CANCELED;
            }

            //如果已经暂停下载
            while (mPaused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //下载最顶层的商品类别分类
            if (!DownloadItemClass(mMessageStringBuilder)) {
                // The download helpers return true when they see mCanceled. A cancel during a step
                // therefore still posts that step's progress message, and the check that follows
                // turns it into CANCELED.
                return Result.FAILED;
            }
            //通知数据下载完成
            notificationProgress(ProgressType.BASEDATA, "分类数据下载完成");

            //如果正在取消下载
            if (mCanceled) {
                //返回下载取消标志
                return Result.CANCELED;
            }

            //如果已经暂停下载
            while (mPaused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //下载所有商品类别分类
            if (!DownloadAllItemClass(mMessageStringBuilder)) {
                // Top-level classes are fetched before the full class list, and each table is
                // replaced as a whole by its helper.
                return Result.FAILED;
            }

            //通知数据下载完成
            notificationProgress(ProgressType.BASEDATA, "商品类别数据下载完成");

            //如果正在取消下载
            if (mCanceled) {
                //返回下载取消标志
                return Result.CANCELED;
            }

            //如果已经暂停下载
            while (mPaused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //下载收银员
            if (!DownloadCashier(mMessageStringBuilder)) {
                // Cashiers are fetched in a single request, with no paging.
                return Result.FAILED;
            }

            //通知下载收银员数据完成
            notificationProgress(ProgressType.BASEDATA, "收银员数据下载完成");

            //如果正在取消下载
            if (mCanceled) {
                //返回下载取消标志
                return Result.CANCELED;
            }

            //如果已经暂停下载
            while (mPaused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //下载操作员
            if (!DownloadOperator(mMessageStringBuilder)) {
                // The operator step posts its own per-page progress messages, so no summary
                // message follows it.
                return Result.FAILED;
            }

            //如果正在取消下载
            if (mCanceled) {
                //返回下载取消标志
                return Result.CANCELED;
            }

            //如果已经暂停下载
            while (mPaused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //下载门店仓库信息
            if (!DownloadBranchInfo(mMessageStringBuilder)) {
                // This is the last table in the item-related base group.
                return Result.FAILED;
            }

            //通知下载门店仓库信息完成
            notificationProgress(ProgressType.BASEDATA, "门店仓库数据下载完成");
        }

        //如果下载类型为全部下载或最近盘点批号下载
        if ("全部数据下载".equals(mDownloadType) || "最近盘点批号下载".equals(mDownloadType)) {

            //如果正在取消下载
            if (mCanceled) {
                //返回下载取消标志
                return Result.CANCELED;
            }

            //如果已经暂停下载
            while (mPaused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //下载盘点信息
            if (!DownloadPdNoList(mMessageStringBuilder)) {
                // Check-batch numbers are fetched for the full type and for their own type only,
                // independent of the item-related group above.
                return Result.FAILED;
            }

            //通知下载盘点批号信息完成
            notificationProgress(ProgressType.BASEDATA, "盘点批号数据下载完成");
        }

        //如果下载类型为全部下载或供应商/客户信息下载
        if ("全部数据下载".equals(mDownloadType) || "供应商/客户信息下载".equals(mDownloadType)) {

            //如果正在取消下载
            if (mCanceled) {
                //返回下载取消标志
                return Result.CANCELED;
            }

            //如果已经暂停下载
            while (mPaused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //下载供应商
            if (!DownLoadSupResponseList(mMessageStringBuilder)) {
                // Supplier and customer data has no closing progress message here; its per-page
                // messages come from inside DownLoadSupResponseList.
                return Result.FAILED;
            }

        }
        // This is also reached when the type matches none of the blocks, such as an unknown
        // string, so the base part then succeeds without fetching anything.
        return Result.SUCCESS;
    }


    /**
     * 通知进度更新
     *
     * @param type 下载类型
     * @param msg  进度消息
     */
    private void notificationProgress(int type, String msg, boolean isEnd) {
        // Called from worker threads, so listener implementations receive onProgress off the UI
        // thread.
        if (mListener != null) {
            mListener.onProgress(type, msg, isEnd);
        }
    }

    /**
     * 通知进度更新
     *
     * @param type 下载类型
     * @param msg  进度消息
     */
    private void notificationProgress(int type, String msg) {
        if (mListener != null) {
            // Same as the overload above, with isEnd false, for messages in the middle of a part.
            mListener.onProgress(type, msg, false);
        }
    }

    /**
     * 通知主界面下载结果
     *
     * @param recordNo 标识下载结果的标志
     */
    private synchronized void notification(int recordNo) {

        //如果为商品信息
        if (recordNo == 1) {
            //如果不是既取消下载又下载失败
            if (!mCanceled || !mException) {
                //通知商品信息下载完成
                notificationProgress(ProgressType.ITEMINFO, "商品信息下载完成", true);
            }
            // The end message is skipped only when the run was both canceled and failed. The flag
            // is cleared in every case, because the final check below depends on it.
            isDownloading_iteminfo = false;
        }

        //如果为一品多吗信息
        if (recordNo == 2) {
            //如果不是既取消下载又下载失败
            if (!mCanceled || !mException) {
                //通知一品多码信息下载完成
                notificationProgress(ProgressType.ITEMBARCODE, "一品多码信息下载完成", true);
            }
            // Clears the barcode part's flag whether the barcode or the size-code download ended
            // the part.
            isDownloading_barcode = false;
        }

        //如果为基表
        if (recordNo == 0) {
            //如果不是既取消下载又下载失败
            if (!mCanceled || !mException) {
                //通知基表数据下载完成
                notificationProgress(ProgressType.BASEDATA, "基础数据下载完成", true);
            }
            // Only the base part reports with code 0, and the base flag is cleared here.
            isDownloading_basedata = false;
        }

        // The method is synchronized, so clearing one flag and testing all three happen as one
        // step. Two parts finishing together cannot both see the set empty and report twice. The
        // listener callbacks below run on whichever pool thread finished last.
        if (!isDownloading_iteminfo && !isDownloading_barcode && !isDownloading_basedata) {
            //如果收取消数据下载标志
            if (mCanceled) {
                // Cancel takes priority over failure, and failure over success, when parts ended
                // in different ways.
                notificationProgress(0, "数据下载取消");
                mListener.onCanceled();
            } else if (mException) {
                // The failure message holds every part's appended errors, such as server messages
                // or full stack traces.
                notificationProgress(0, "数据下载失败:" + mMessageStringBuilder.toString());
                mListener.onFailed(mMessageStringBuilder.toString());
            } else {
                // Set to true after any successful run, not only a full one. doInBackground clears
                // it only for the full type.
                SPUtil.setBoolean("DownloadDataComplete", true);
                notificationProgress(0, "数据下载完成");
                mListener.onSuccess();
            }

            //设置下载完成的标志为false
            isDownloading = false;
        }
    }

    /**
     * 获取服务器中指定表的最大断点值
     */
    private long getMaxBreakpoint(String tableName) {
        // Any exception while building or sending the request, or while reading the reply, falls
        // through to a result of 0.
        try {
            //设置请求参数
            JSONObject obj = new JSONObject();
            obj.put("TableName", tableName);

            String webApi = ApplicationContext.getLongWebApi("call/Download/DownloadMaxBreakpoint/DownloadMaxBreakpointRequest");
            URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, obj, mContext.get(), true, true);
            JSONObject obj1;
            JSONObject objData;
            if (requestResult.resultCode == URLSessionResultCode.SUCCESS) {
                //获取返回的数据
                obj1 = requestResult.responseData;
                //获取返回Data的数据
                objData = obj1.getJSONObject("Data");
                // The server's highest change number for the table, read from Data.com_no. It is 0
                // when the field is missing.
                return objData.optLong("com_no", 0);
            } else {
                // Any non-success result, including a network error, yields 0 with no retry. A
                // stored breakpoint of 0 makes the next run a full reload.
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 从服务器中下载商品基础表数据
     */
    private boolean downloadItemInfo(StringBuilder errString) {
        try {
            // Start time in whole seconds, used only for the elapsed-time log at the end.
            long b1 = System.currentTimeMillis() / 1000;

            //定义下载请求Bean
            DownloadWithBreakpointRequest request = new DownloadWithBreakpointRequest();

            //获取断点值
            long localBreakpoint = DownloadDataDbDao.getBreakpoint("t_bd_item_info");

            //如果等于全部更新或者断点值为0
            if (mDownloadAll || localBreakpoint == 0) {
                // Full mode empties the table and rebuilds it page by page, so PageIndex advances
                // and Breakpoint is left as the request bean created it.
                request.Type = 0;
                //删除商品的全部数据
                DownloadDataDbDao.delete_t_bd_item_info();
            } else {
                // Incremental mode sends the stored breakpoint and moves it forward to the last
                // row of each page it receives.
                request.Type = 1;
                request.Breakpoint = localBreakpoint;
            }

            //删除索引
            DownloadDataDbDao.dropIndexOnTableItemInfo();

            //本页下载记录数
            int downloadCount = 0;
            //网络异常时重试
            boolean retry;
            do {
                // retry is reset on every pass because the while test reads it together with the
                // page count.
                retry = false;

                // Checked before each request because the context is also handed to URLSession.
                if (mContext.get() == null) {
                    errString.append("context已释放，停止下载");
                    return false;
                }

                // Breaking on mException lets a failure in another part stop this loop too. The
                // code after the loop still runs, and the method returns true.
                if (mException || mCanceled) {
                    break;
                }

                // An interrupt during this sleep escapes to the catch below and fails the part,
                // unlike the pause loops in downBasedata.
                while (mPaused) {
                    Thread.sleep(1000);
                }

                String webApi = ApplicationContext.getLongWebApi("call/Download/DownloadItemInfoWithBreakpoint/DownloadWithBreakpointRequest");
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, request.toJson(), mContext.get(), true, true);
                // A network exception repeats the same page after one second, with no retry limit.
                // continue jumps to the while test, where retry keeps the loop going.
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    // Other server failures stop the part with the server's message. Rows already
                    // written stay in the table, and the index step after the loop is not reached.
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONArray("Data");

                //转换Json为JavaBean
                List<DbGoodItemInfo> t_bd_item_infos = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<DbGoodItemInfo>>() {
                }.getType()));
                // An empty page writes nothing and leaves the page index and breakpoint unchanged.
                // With a positive PageSize, the while test then ends the loop.
                if (t_bd_item_infos.size() > 0) {
                    // The database write finishes before the breakpoint is stored or the next
                    // page is fetched.
                    DownloadDataDbDao.addItemInfos(t_bd_item_infos);

                    //如果下载类型为全部下载
                    if (request.Type == 0) {
                        // Progress is reported per page only in full mode; incremental pages
                        // report nothing.
                        notificationProgress(ProgressType.ITEMINFO, "商品信息第" + request.PageIndex + "页下载完成");
                        request.PageIndex++;
                    } else {
                        //否则设置断点值为最后一个
                        request.Breakpoint = t_bd_item_infos.get(t_bd_item_infos.size() - 1).table_com_no;
                        DownloadDataDbDao.setBreakpoint("t_bd_item_info", request.Breakpoint);
                    }
                }
                // A full page means more rows may remain. With a PageSize of 500, pages of 500,
                // 500 and 73 rows make three requests, and the loop stops after the third.
                downloadCount = t_bd_item_infos.size();

                //如果下载记录等于请求记录大小或需要重试则继续循环
            } while (downloadCount == request.PageSize || retry);

            //如果下载类型为全部下载或断点值为0
            if (mDownloadAll || request.Breakpoint == 0) {
                //设置上次更新件码
                DownloadDataDbDao.setBreakpoint("t_bd_item_info", (mException || mCanceled) ? 0 : getMaxBreakpoint("t_bd_item_info"));
            }

            // The breakpoint stored just above is the server maximum after a clean reload, so the
            // next incremental run starts from it. A canceled or failed run stores 0, which forces
            // a full reload next time.
            long b2 = System.currentTimeMillis() / 1000;
            // Logs elapsed minutes from whole seconds. For example, 90 seconds prints end:1.5.
            Loger.e("URLSession", "end:" + ((b2 - b1) / 60.0) + "");

            //创建索引
            DownloadDataDbDao.createIndexOnTableItemInfo();

            // The index is rebuilt only on the paths that leave the loop normally or through its
            // break.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The stack trace is written into a byte buffer and appended to errString, so the
            // listener's failure message carries the full trace.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
        }
        // Reached only after the catch, so any exception reports failure to
        // DownlaodIteminfoThread.
        return false;
    }

    /**
     * 从服务器中下载一品多码数据中的商品主码数据
     */
    private boolean downloadItemBarcode(StringBuilder errString) {
        try {
            long b1 = System.currentTimeMillis() / 1000;

            //定义下载请求Bean
            DownloadWithBreakpointRequest request = new DownloadWithBreakpointRequest();

            //获取断点值
            long localBreakpoint = DownloadDataDbDao.getBreakpoint("t_bd_item_barcode");

            //如果等于全部更新或者断点值为0
            if (mDownloadAll || localBreakpoint == 0) {
                // Same full-reload rule as the item table: the barcode rows are emptied and paged
                // by index.
                request.Type = 0;
                //删除商品的全部数据
                DownloadDataDbDao.delete_t_bd_item_barcode();
            } else {
                // Incremental barcode download resumes from its own stored breakpoint, separate
                // from the item table's.
                request.Type = 1;
                request.Breakpoint = localBreakpoint;
            }

            //本页下载记录数
            int downloadCount = 0;
            //网络异常时重试
            boolean retry;
            do {
                retry = false;

                // Unlike the item table, no index is dropped or rebuilt around this loop.
                if (mContext.get() == null) {

                    errString.append("context已释放，停止下载");
                    return false;
                }

                // A failure in any other part, or a cancel, ends barcode paging early, and the
                // method still returns true.
                if (mException || mCanceled) {
                    break;
                }

                // An interrupt while paused throws to the catch and fails the barcode part.
                while (mPaused) {
                    Thread.sleep(1000);
                }

                String webApi = ApplicationContext.getLongWebApi("call/Download/DownloadItemBarcodeWithBreakpoint/DownloadWithBreakpointRequest");
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, request.toJson(), mContext.get(), true, true);
                // Network errors repeat the current page every second until it succeeds or another
                // result arrives.
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONArray("Data");

                //转换Json为JavaBean
                List<ItemColorSize> t_bd_item_colorSizes = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<ItemColorSize>>() {
                }.getType()));
                // Each non-empty page is written before the next request, so the stored breakpoint
                // never runs ahead of the rows saved.
                if (t_bd_item_colorSizes.size() > 0) {
                    // The write finishes before the breakpoint is stored or the next page is fetched.
                    DownloadDataDbDao.addItemBarcode(t_bd_item_colorSizes);

                    //如果下载类型为全部下载
                    if (request.Type == 0) {
                        notificationProgress(ProgressType.ITEMBARCODE, "一品多码信息第" + request.PageIndex + "页下载完成");
                        request.PageIndex++;
                    } else {
                        //设置断点为最后一个值
                        request.Breakpoint = t_bd_item_colorSizes.get(t_bd_item_colorSizes.size() - 1).table_com_no;
                        // The stored breakpoint moves with every incremental page, so a later run
                        // continues from here.
                        DownloadDataDbDao.setBreakpoint("t_bd_item_barcode", request.Breakpoint);
                    }
                }
                // The loop continues only while pages come back full, or after a network retry.
                downloadCount = t_bd_item_colorSizes.size();

                //如果下载记录等于请求记录大小或需要重试则继续循环
            } while (downloadCount == request.PageSize || retry);

            //如果下载类型为全部下载或断点值为0
            if (mDownloadAll || request.Breakpoint == 0) {
                //设置上次更新件码
                DownloadDataDbDao.setBreakpoint("t_bd_item_barcode", (mException || mCanceled) ? 0 : getMaxBreakpoint("t_bd_item_barcode"));
            }

            long b2 = System.currentTimeMillis() / 1000;
            // Logs elapsed minutes for the barcode download, computed the same way as the item
            // table's log.
            Loger.e("URLSession", "end:" + ((b2 - b1) / 60.0) + "");

            // A true result lets DownlaodItemBarcodeThread go on to the size-code table.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
        }
        return false;
    }


    /**
     * 从服务器中下载一品多码数据中的商品尺码数据
     */
    private boolean downloadItemSubcode(StringBuilder errString) {
        try {
            //定义下载请求Bean
            DownloadWithBreakpointRequest request = new DownloadWithBreakpointRequest();

            //获取断点值
            long localBreakpoint = DownloadDataDbDao.getBreakpoint("t_bd_item_subcode");

            //如果等于全部更新或者断点值为0
            if (mDownloadAll || localBreakpoint == 0) {
                // Size codes follow the same full-or-breakpoint rule, with their own table and
                // breakpoint key.
                request.Type = 0;
                //删除商品的全部数据
                DownloadDataDbDao.delete_t_bd_item_subcode();
            } else {
                request.Type = 1;
                request.Breakpoint = localBreakpoint;
            }

            //本页下载记录数
            int downloadCount = 0;
            //网络异常时重试
            boolean retry;
            do {
                retry = false;

                if (mContext.get() == null) {
                    errString.append("context已释放，停止下载");

                    return false;
                }

                // Returning from inside the loop is not needed here: the break leads to the
                // breakpoint step and then true.
                if (mException || mCanceled) {
                    break;
                }

                // An interrupt while paused fails the part through the catch below.
                while (mPaused) {
                    Thread.sleep(1000);
                }

                String webApi = ApplicationContext.getLongWebApi("call/Download/DownloadItemSubCodeWithBreakpoint/DownloadWithBreakpointRequest");
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, request.toJson(), mContext.get(), true, true);
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    // Network errors repeat the same size-code request after one second.
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONArray("Data");

                //转换Json为JavaBean
                List<ItemColorSize> t_bd_item_colorSizes = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<ItemColorSize>>() {
                }.getType()));
                // The batch is written before the breakpoint moves, as in the other paged helpers.
                if (t_bd_item_colorSizes.size() > 0) {
                    DownloadDataDbDao.addItemSubcode(t_bd_item_colorSizes);

                    //如果下载类型为全部下载
                    if (request.Type == 0) {
                        // Size-code pages report under the barcode progress type, because both
                        // belong to the barcode part.
                        notificationProgress(ProgressType.ITEMBARCODE, "花色尺码表信息第" + request.PageIndex + "页下载完成");
                        request.PageIndex++;
                    } else {
                        //设置断点为最后一个值
                        request.Breakpoint = t_bd_item_colorSizes.get(t_bd_item_colorSizes.size() - 1).table_com_no;
                        DownloadDataDbDao.setBreakpoint("t_bd_item_subcode", request.Breakpoint);
                    }
                }
                downloadCount = t_bd_item_colorSizes.size();

                //如果下载记录等于请求记录大小或需要重试则继续循环
            } while (downloadCount == request.PageSize || retry);

            //如果下载类型为全部下载或断点值为0
            if (mDownloadAll || request.Breakpoint == 0) {
                // After a full reload the size-code breakpoint takes the server maximum, or 0 on
                // cancel or failure.
                DownloadDataDbDao.setBreakpoint("t_bd_item_subcode", (mException || mCanceled) ? 0 : getMaxBreakpoint("t_bd_item_subcode"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
            return false;
        }
        // The success return sits after the try, so every path through the try that does not
        // return early ends here.
        return true;
    }

    /**
     * 下载基础代码数据
     */
    public boolean DownloadBaseCodeInfo(StringBuilder errString) {
        try {
            //网络异常时重试
            boolean retry;
            do {
                retry = false;

                //如果请求上下文已释放
                if (mContext.get() == null) {
                    errString.append("context已释放，停止下载");
                    return false;
                }

                //如果已经取消下载
                if (mCanceled) {
                    // Canceling counts as success here. The caller's next mCanceled check turns it
                    // into CANCELED.
                    return true;
                }

                //如果已经暂停下载
                while (mPaused) {
                    Thread.sleep(1000);
                }

                //设置请求路径
                String webApi = ApplicationContext.getLongWebApi("call/Download/DownloadBaseCodeInfo");
                //开始任务
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, new JSONObject(), mContext.get(), true, true);
                //网络异常时重复循环
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    // The one-second pause before retrying keeps a failing network from being
                    // polled in a tight loop.
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    // The old table is deleted and refilled only after a successful response, so a
                    // failed request keeps the previous base codes.
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONArray("Data");

                //转换Json为JavaBean
                List<DbBaseCode> t_bd_base_codes = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<DbBaseCode>>() {
                }.getType()));

                //删除数据库中的基础代码数据
                DownloadDataDbDao.delete_t_bd_base_code();

                //从服务器接收的数加载到数据中
                DownloadDataDbDao.insert_t_bd_base_code_List(t_bd_base_codes);

            } while (retry);

        } catch (Exception ex) {
            ex.printStackTrace();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
            // A parse or database error fails the base part and stops downBasedata before the next
            // table.
            return false;
        }
        return true;
    }


    /**
     * 下载最顶层的商品分类
     */
    public boolean DownloadItemClass(StringBuilder errString) {
        try {
            //网络异常时重试
            boolean retry;
            do {
                retry = false;

                //如果请求上下文已释放
                if (mContext.get() == null) {
                    errString.append("context已释放，停止下载");
                    return false;
                }

                //如果已经取消下载
                if (mCanceled) {
                    return true;
                }

                //如果已经暂停下载
                while (mPaused) {
                    Thread.sleep(1000);
                }

                //设置请求参数
                JSONObject obj = new JSONObject();
                try {
                    // The operator id comes from local system parameters. If reading or putting it
                    // fails, the request goes out without Temp instead of aborting.
                    obj.put("Temp", DbDao.getSysParms("OperId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //设置请求路径
                String webApi = ApplicationContext.getLongWebApi("call/Download/DownloadItemTopClass");

                //开始任务
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, obj, mContext.get(), true, true);

                //网络异常时重复循环
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    // Network errors retry after one second; the operator id is read again on each
                    // pass.
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    // A server failure leaves the existing top-level class rows in place.
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONArray("Data");

                //转换Json为JavaBean
                List<DbItemCls> t_bd_item_cls = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<DbItemCls>>() {
                }.getType()));

                //删除数据库中最顶层的商品分类数据
                DownloadDataDbDao.delete_t_bd_item_cls();

                //从服务器接收的数加载到数据中
                DownloadDataDbDao.insert_t_bd_item_cls_List(t_bd_item_cls);
            } while (retry);
        } catch (Exception ex) {
            ex.printStackTrace();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
            return false;
        }
        // Also returned when cancel was seen, which downBasedata then treats as CANCELED.
        return true;
    }

    /**
     * 下载所有商品分类
     */
    public boolean DownloadAllItemClass(StringBuilder errString) {
        try {
            //网络异常时重试
            boolean retry;
            do {
                retry = false;

                //如果请求上下文已释放
                if (mContext.get() == null) {
                    errString.append("context已释放，停止下载");
                    return false;
                }

                //如果已经取消下载
                if (mCanceled) {
                    return true;
                }

                //如果已经暂停下载
                while (mPaused) {
                    Thread.sleep(1000);
                }

                //设置请求参数
                JSONObject obj = new JSONObject();
                try {
                    // Same operator parameter as the top-level request, read again on each retry
                    // pass.
                    obj.put("Temp", DbDao.getSysParms("OperId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //设置请求路径
                String webApi = ApplicationContext.getLongWebApi("call/Download/DownloadItemClass");
                //开始任务
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, obj, mContext.get(), true, true);

                //网络异常时重复循环
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    // The full class table is replaced only when the request succeeds.
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONArray("Data");

                //转换Json为JavaBean
                List<ItemClass> itemClassList = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<ItemClass>>() {
                }.getType()));

                //删除数据库中的商品类别数据
                DownloadDataDbDao.delete_t_bd_item_class();

                //从服务器接收的数加载到数据中
                DownloadDataDbDao.insert_t_bd_item_class(itemClassList);

            } while (retry);
        } catch (Exception ex) {
            ex.printStackTrace();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
            return false;
        }
        return true;
    }

    /**
     * 下载收银员
     */
    public boolean DownloadCashier(StringBuilder errString) {
        try {
            //网络异常时重试
            boolean retry;
            do {
                retry = false;

                //如果请求上下文已释放
                if (mContext.get() == null) {
                    errString.append("context已释放，停止下载");
                    return false;
                }

                //如果已经取消下载
                if (mCanceled) {
                    return true;
                }

                //如果已经暂停下载
                while (mPaused) {
                    Thread.sleep(1000);
                }

                //设置请求路径
                String webApi = ApplicationContext.getLongWebApi("call/Download/Downloadcashier/DownloadoperatorRequest");
                //开始任务
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, new JSONObject(), mContext.get(), true, true);
                // Cashiers are requested with an empty body and retried after one second on
                // network errors.
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONArray("Data");

                //转换Json为JavaBean
                List<t_rm_cashier> t_rm_cashier_list = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<t_rm_cashier>>() {
                }.getType()));

                //删除数据库中的收银员数据
                DownloadDataDbDao.delete_t_rm_cashier();

                //从服务器接收的数加载到数据中
                DownloadDataDbDao.insert_t_rm_cashier(t_rm_cashier_list);

            } while (retry);
        } catch (Exception ex) {
            ex.printStackTrace();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
            return false;
        }
        return true;
    }


    /**
     * 下载操作员
     */
    public boolean DownloadOperator(StringBuilder errString) {
        try {
            // Paging starts at 1; pageIndex is sent as Index and pageSize as Size.
            int pageIndex = 1;
            int pageSize = 500;
            //本页下载记录数
            int downloadCount = 0;
            //网络异常时重试
            boolean retry;
            do {
                retry = false;

                //如果请求上下文已释放
                if (mContext.get() == null) {
                    errString.append("context已释放，停止下载");
                    return false;
                }

                //如果已经取消下载
                if (mCanceled) {
                    return true;
                }

                //如果已经暂停下载
                while (mPaused) {
                    Thread.sleep(1000);
                }

                //设置请求路径
                String webApi = ApplicationContext.getLongWebApi("call/Download/Downloadoperinfo/DownloadoperatorRequest");
                //设置参数
                Map<String, Object> map = new HashMap<>();
                // pageIndex advances only after a non-empty page, so a network retry re-sends the
                // same Index.
                map.put("Index", pageIndex);
                map.put("Size", pageSize);
                JSONObject obj = new JSONObject(map);
                //开始任务
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, obj, mContext.get(), true, true);
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONArray("Data");

                //转换Json为JavaBean
                List<t_sys_operator> t_sys_operator_list = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<t_sys_operator>>() {
                }.getType()));

                // An empty first page deletes nothing, so the previous operator and grant rows
                // remain.
                if (t_sys_operator_list.size() > 0) {
                    //更新下载信息
                    notificationProgress(ProgressType.BASEDATA, "操作员第" + pageIndex + "页下载完成");

                    // Both tables are cleared only once, before the first page's rows are queued
                    // for insertion.
                    if (pageIndex == 1) {
                        //第一页记录前，删除数据库中的操作员数据
                        DownloadDataDbDao.delete_t_sys_operator();
                        //同时删除授权表数据
                        DownloadDataDbDao.delete_t_bd_grant();
                    }
                    // pageIndex moves on before the insert job runs, so the next request does not
                    // wait for the write.
                    pageIndex++;

                    // The insert runs on the shared three-thread pool; the Thread object is only
                    // used as a Runnable. In full or incremental mode the three download parts
                    // keep the pool's threads busy, so these jobs wait in the queue until one part
                    // returns.
                    executorService.execute(new Thread(() -> {
                        //从服务器接收的数加载到数据中
                        DownloadDataDbDao.insert_t_sys_operator(t_sys_operator_list);

                        //更新数据库中授权信息
                        for (int k = 0; k < t_sys_operator_list.size(); k++) {
                            // Grant rows are written only for operators with a menu_list, each
                            // under its oper_id with the fixed value "0".
                            if (t_sys_operator_list.get(k).menu_list != null) {
                                DownloadDataDbDao.insert_t_bd_grant(
                                        t_sys_operator_list.get(k).menu_list
                                        , t_sys_operator_list.get(k).oper_id
                                        , "0");
                            }
                        }
                    }));
                }
                // With a page size of 500, 1200 operators arrive as pages of 500, 500 and 200, and
                // the loop stops after the third request.
                downloadCount = t_sys_operator_list.size();

                //如果下载记录等于请求记录大小或需要重试则继续循环
            } while (downloadCount == pageSize || retry);
        } catch (Exception ex) {
            ex.printStackTrace();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
            return false;
        }
        return true;
    }

    /**
     * 下载门店仓库信息
     */
    public boolean DownloadBranchInfo(StringBuilder errString) {
        try {
            //网络异常时重试
            boolean retry;
            do {
                retry = false;

                //如果请求上下文已释放
                if (mContext.get() == null) {
                    errString.append("context已释放，停止下载");
                    return false;
                }

                //如果已经取消下载
                if (mCanceled) {
                    return true;
                }

                //如果已经暂停下载
                while (mPaused) {
                    Thread.sleep(1000);
                }

                //设置请求路径
                String webApi = ApplicationContext.getLongWebApi("call/Download/DownloadBranchInfo");

                //开始任务
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, new JSONObject(), mContext.get(), true, true);
                // Branch data is requested with an empty body and retried after one second on
                // network errors.
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    // A server failure leaves the previous branch rows untouched.
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONArray("Data");

                //转换Json为JavaBean
                List<t_bd_branch_info> t_bd_branch_info_list = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<t_bd_branch_info>>() {
                }.getType()));


                //删除数据库中的门店仓库信息
                DownloadDataDbDao.delete_t_bd_branch_info();

                //从服务器接收的数加载到数据中
                DownloadDataDbDao.insert_t_bd_branch_info(t_bd_branch_info_list);

            } while (retry);
        } catch (Exception ex) {
            ex.printStackTrace();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
            return false;
        }
        return true;
    }


    /**
     * 下载供应商/客户信息
     */
    public boolean DownLoadSupResponseList(StringBuilder errString) {
        try {
            int pageIndex = 1;
            int pageSize = 500;
            //本页下载记录数
            int downloadCount = 0;
            //网络异常时重试
            boolean retry;

            do {
                retry = false;

                //如果请求上下文已释放
                if (mContext.get() == null) {
                    errString.append("context已释放，停止下载");
                    return false;
                }

                //如果已经取消下载
                if (mCanceled) {
                    return true;
                }

                //如果已经暂停下载
                while (mPaused) {
                    Thread.sleep(1000);
                }

                //设置请求路径
                String webApi = ApplicationContext.getLongWebApi("call/Download/DownloadsupcustInfo/DownloadWithBreakpointRequest");

                //设置请求参数
                Map<String, Object> map = new HashMap<>();
                // Type is always 3 here, and paging uses PageIndex and PageSize instead of a
                // breakpoint.
                map.put("Type", 3);
                map.put("PageIndex", pageIndex);
                map.put("PageSize", pageSize);
                JSONObject obj = new JSONObject(map);

                //开始任务
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, obj, mContext.get(), true, true);
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONArray("Data");

                //转换Json为JavaBean
                List<t_bd_supcust_info> t_bd_supcust_info_list = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<t_bd_supcust_info>>() {
                }.getType()));

                // An empty first page leaves the existing supplier and customer rows in place.
                if (t_bd_supcust_info_list.size() > 0) {
                    //更新下载信息
                    notificationProgress(ProgressType.BASEDATA, "供应商/客户信息第" + pageIndex + "页下载完成");

                    // The table is cleared only before the first non-empty page.
                    if (pageIndex == 1) {
                        //删除数据库中的供应商/客户信息数据
                        DownloadDataDbDao.delete_t_bd_supcust_info();
                    }
                    pageIndex++;

                    // The page list is captured by the lambda and handed to
                    // GCD.dispatch_async_in_thread. The loop goes on to the next request once that
                    // call returns.
                    GCD.dispatch_async_in_thread(() -> DownloadDataDbDao.insert_t_bd_supcust_info(t_bd_supcust_info_list));
                }
                downloadCount = t_bd_supcust_info_list.size();

                //如果下载记录等于请求记录大小或需要重试则继续循环
            } while (downloadCount == pageSize || retry);
        } catch (Exception ex) {
            ex.printStackTrace();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
            return false;
        }
        return true;
    }

    /**
     * 下载盘点批号列表信息
     */
    public boolean DownloadPdNoList(StringBuilder errString) {
        try {
            //初始化pd参数bean
            PdSheetSelRequest PdSheetSelRequest = new PdSheetSelRequest();
            //初始化操作员
            PdSheetSelRequest.oper_id = DbDao.getSysParms("OperId");
            //初始化门店
            PdSheetSelRequest.branch_no = DbDao.getSysParms("BranchNo");
            //审核状态
            PdSheetSelRequest.approveflag = "0";
            //非款类搜索
            PdSheetSelRequest.type_id = "S";
            //交易类型
            PdSheetSelRequest.trans_no = "PD";
            //开始时间为7天前
            String beginDate = DateUtil.getDateOfAmount(-7) + " 00:00";
            //设置结束时间
            String endDate = DateUtil.getToday() + " 23:59";

            // The window runs from the start of the day 7 days ago to the last second of today, so
            // begin ends in "00:00:00" and end ends in "23:59:59".
            PdSheetSelRequest.begin_datetime = beginDate + ":00";
            PdSheetSelRequest.end_datetime = endDate + ":59";

            //初始化参数
            PdSheetSelRequest.Index = 1;
            // The literal 500 in the while test below must match this Size, or paging stops after
            // the first page or runs on.
            PdSheetSelRequest.Size = 500;

            //记录下载数据记录
            int downloadSum = 0;
            //网络异常时重试
            boolean retry;
            do {
                retry = false;

                //如果请求上下文已释放
                if (mContext.get() == null) {
                    errString.append("context已释放，停止下载");
                    return false;
                }

                //如果已经取消下载
                if (mCanceled) {
                    return true;
                }

                //如果已经暂停下载
                while (mPaused) {
                    Thread.sleep(1000);
                }

                //设置请求路径
                String webApi = ApplicationContext.getLongWebApi("call/PdSheet/SelectPdSheet");

                //开始任务
                URLSessionSyncRequestResult requestResult = URLSession.shareInstance().startSyncPostTask(webApi, PdSheetSelRequest.toJson(), mContext.get(), true, true);
                if (requestResult.resultCode == URLSessionResultCode.NETWORK_EXCEPTION) {
                    Thread.sleep(1000);
                    retry = true;
                    continue;
                }

                //如果下载结果不为SUCCESS
                if (requestResult.resultCode != URLSessionResultCode.SUCCESS) {
                    errString.append(requestResult.errMessage);
                    return false;
                }

                //获取Data中的JsonArray
                JSONArray jsonArray = requestResult.responseData.getJSONObject("Data").getJSONArray("master");

                //转换Json为JavaBean
                List<t_im_check_init> mList = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<t_im_check_init>>() {
                }.getType()));

                // The rows come from Data.master rather than from Data directly, unlike the other
                // endpoints.
                if (mList.size() > 0) {
                    // The old batch rows are deleted only when the first page brings data.
                    if (PdSheetSelRequest.Index == 1) {
                        //删除数据库中的盘点批号数据
                        DownloadDataDbDao.delete_pd_t_im_check_init();
                    }

                    //从服务器接收的数加载到数据中
                    GCD.dispatch_async_in_thread(() -> DownloadDataDbDao.insert_t_im_check_init_List(mList));

                    // Index advances only after a non-empty page, so a network retry re-sends the
                    // same page.
                    PdSheetSelRequest.Index++;
                }
                // A page of fewer than 500 rows ends the loop. For example, 730 batches arrive as
                // 500 and 230, which makes two requests.
                downloadSum = mList.size();

                //如果下载记录等于请求记录大小或需要重试则继续循环
            } while (downloadSum == 500 || retry);

        } catch (Exception ex) {
            ex.printStackTrace();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            PrintStream out = new PrintStream(buf);
            ex.printStackTrace(out);
            errString.append(new String(buf.toByteArray()));
            try {
                buf.close();
                out.close();
            } catch (Exception ignored) {
            }
            return false;
        }
        return true;
    }


    /**
     * 下载基础数据
     */
    class BaseDataThread extends Thread {

        //重写Run方法
        public void run() {
            //如果已经取消
            if (mCanceled) {
                // The flag was set on submission, so this part still reports through notification().
                notification(0);
                return;
            }

            //如果已经暂停
            while (mPaused) {
                try {
                    // An interrupt is only logged, and the thread keeps waiting for resume().
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The flag is set when this part is submitted and again when this thread starts.
            isDownloading_basedata = true;

            //如果下载基础数据失败
            if (downBasedata() == Result.FAILED) {
                // CANCELED is not a failure here; only FAILED raises the shared flag that stops
                // the other parts' paging.
                mException = true;
            }

            // Reports on every path that reaches it, so the final outcome can fire once all parts
            // are done.
            notification(0);
        }
    }

    /**
     * 下载商品信息
     */
    class DownlaodIteminfoThread extends Thread {

        /**
         * Runs on a pool thread. Each exit goes through notification(1), which clears the item
         * flag.
         */
        public void run() {
            //如果已经取消
            if (mCanceled) {
                // A cancel before start still reports, because doInBackground already raised the
                // item flag.
                notification(1);
                return;
            }

            //如果已经暂停
            while (mPaused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The flag is set on submission and when the thread starts. notification(1) clears it
            // on every path that reaches it.
            isDownloading_iteminfo = true;

            //如果下载商品信息失败
            if (!downloadItemInfo(mMessageStringBuilder)) {
                // A false result raises the shared failure flag, which stops the barcode loops at
                // their next pass.
                mException = true;
            }

            // Reports the end of the item part whether it succeeded or failed.
            notification(1);
        }
    }

    /**
     * This static flag is shared across instances. It is set when the item part is submitted and
     * cleared in notification(1).
     */
    static boolean isDownloading_iteminfo;

    /**
     * 下载一品多码及花色尺码信息
     */
    class DownlaodItemBarcodeThread extends Thread {

        /**
         * Runs the barcode and size-code downloads in order on one pool thread.
         */
        public void run() {
            //如果已经取消
            if (mCanceled) {
                notification(2);
                return;
            }

            //如果已经暂停
            while (mPaused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Set again at thread start; every exit below goes through notification(2), which
            // clears it.
            isDownloading_barcode = true;

            //如果下载一品多码信息失败
            if (!downloadItemBarcode(mMessageStringBuilder)) {
                // A barcode failure skips the size-code download entirely, and the part reports
                // once and stops.
                mException = true;
                notification(2);
                return;
            }

            // A cancel between the two tables stops before the size codes are requested.
            if (mCanceled) {
                notification(2);
                return;
            }

            //如果已经暂停
            while (mPaused) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Size codes are fetched only after the barcode table has finished, one after the
            // other in this thread.
            if (!downloadItemSubcode(mMessageStringBuilder)) {
                mException = true;
            }


            // Reports the barcode part as finished after both tables, or after a size-code
            // failure.
            notification(2);
        }
    }

    /**
     * This static flag is set when the barcode part is submitted and cleared in notification(2).
     */
    static boolean isDownloading_barcode;

    /**
     * This static flag is set when the base data part is submitted and cleared in notification(0).
     */
    static boolean isDownloading_basedata;

}
