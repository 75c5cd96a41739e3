/*
 * Wraps the server calls for several sheet workflows behind one shared instance: each action
 * builds or receives a request, posts it through URLSession to a web API path, parses the "Data"
 * part of the reply with Gson into model objects, and reports the outcome to a
 * GeneralQueryListener or GeneralQueryListenerNew. shareInstance must run before any action,
 * because it creates the shared Gson and sets the Context and Handler that every request is
 * started with. Several save, approve and detail-query actions also read the sheet's local rows
 * through DbDao before sending and write the server's returned rows back afterwards. What a
 * listener receives as data is a model object, a list or a text, chosen per method and per
 * outcome.
 */
package com.taltetro.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.dao.DbDao;
import com.taltetro.data.ApSheetSaveRequest;
import com.taltetro.data.CrSheetApproveRequest;
import com.taltetro.data.CrSheetSaveRequest;
import com.taltetro.data.CrSheetSelRequest;
import com.taltetro.data.CrSheetSelResponseSingle;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.PdSheetApproveRequest;
import com.taltetro.data.PdSheetSaveRequest;
import com.taltetro.data.PdSheetSaveRequestSingle;
import com.taltetro.data.PdSheetSelRequest;
import com.taltetro.data.PdSheetSelResponseSingle;
import com.taltetro.data.SelectApSheetSingleResponse;
import com.taltetro.data.SelectYhSheetSingleResponse;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.SheetSaveRequest;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_init;
import com.taltetro.data.t_im_check_master;
import com.taltetro.data.t_im_check_sum;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdActions {
    /**
     * Volatile so that the unlocked first null test in shareInstance sees a fully built instance
     * when another thread has just created it.
     */
    private static volatile PdActions sInstance = null;
    /**
     * Shared parser with the null-string adapter factory registered. It is created only inside
     * shareInstance and cleared by onDestroy, so methods that parse with it depend on
     * shareInstance having run since the last onDestroy.
     */
    private static Gson gson = null;
    private static String TAG = "PdActions";
    /**
     * Returns the single instance, creating it and the shared Gson under a class lock; the second
     * null check inside the lock keeps two racing first calls from building two instances. The
     * context and handler are replaced on every call and outside the lock, so any request started
     * afterwards, and the handler that saveAp and saveData_offline post their results through,
     * come from the most recent caller's pair.
     */
    public static PdActions shareInstance(Context context, Handler handler) {
        if (sInstance == null) {
            synchronized (PdActions.class) {
                if (sInstance == null) {
                    sInstance = new PdActions();
                }
                // Reached only when the instance was null at the outer check. After onDestroy both
                // fields are null, so the next call rebuilds the instance and the parser together.
                if (gson == null) {
                    gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                }
            }
        }
        // Runs on every call, not only the first, so the stored pair always belongs to the latest
        // caller; two screens calling this in turn share one instance and the later one wins.
        sInstance.setContext(context);
        sInstance.setHandler(handler);
        return sInstance;
    }
    /**
     * Drops the instance and the shared parser together. The next shareInstance call rebuilds
     * both; until then, any callback that parses with gson finds it unset.
     */
    public static void onDestroy() {
        sInstance = null;
        gson = null;
    }
    /**
     * Passed to every URLSession request and to GuidUtil when the save actions derive an iPadUid
     * from a sheet number.
     */
    private Context mContext;
    /**
     * Passed to URLSession with each request. saveAp and saveData_offline also read this field
     * when their background work finishes, so they post to whichever handler is set at that
     * moment, not the one set when the call began.
     */
    private Handler mHandler;
    public void setContext(Context context) {
        mContext = context;
    }
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    //算码单Start
    // 无单据申请
    public void pdSheetNoApplyAction(PdSheetSaveRequest request, final GeneralQueryListener listener) {
        // Sends the request's JSON to the SavePdSheet path. On success the listener gets the
        // t_im_check_master parsed from Data.master; on any failure it gets text, which is either
        // the transport error, the Message field or the exception message.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SavePdSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            // The else has no braces, so its body is the whole try/catch below; parse errors are
            // caught only on the success path. The same shape repeats in every callback here.
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    // Top-level Message, trimmed; optString gives an empty string when the key is
                    // absent, so trim never sees null.
                    String message = json.optString("Message").trim();
                    // getJSONObject throws a JSONException when Data or master is missing or is
                    // not an object; that ends in the catch and the listener receives the
                    // exception text.
                    JSONObject dataObject = json.getJSONObject("Data").getJSONObject("master");
                    if (dataObject != null) {
                        t_im_check_master master = gson.fromJson(dataObject.toString(), t_im_check_master.class);
                        listener.onComplete(true, master);
                    } else {
                        listener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    // 无单据查询
    public void pdSheetNoSelAction(PdSheetSelRequest request, final GeneralQueryListener listener) {
        // Queries the SelectPdSheet path with the request's JSON and reports a list of
        // t_im_check_master built from Data.master, or failure text.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SelectPdSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, false, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    // Each array element is parsed on its own into a t_im_check_master; an empty
                    // array still reports success with an empty list.
                    JSONArray dataObjectArray = json.getJSONObject("Data").getJSONArray("master");
                    List<t_im_check_master> master_s = new ArrayList<>();
                    if (dataObjectArray != null) {
                        for (int i = 0; i < dataObjectArray.length(); i++)
                            master_s.add(gson.fromJson(dataObjectArray.getJSONObject(i).toString(), t_im_check_master.class));
                        listener.onComplete(true, master_s);
                    } else if (!TextUtils.isEmpty(message)) {
                        // A Message that reads "null" in any letter case, for example "NULL", is
                        // treated like no message at all and replaced by the fixed no-data text.
                        if (!message.toLowerCase().equals("null")) {
                            listener.onComplete(false, message);
                        } else listener.onComplete(false, "没有查询到数据！");
                    } else listener.onComplete(false, "没有查询到数据！");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }


        });
    }

    //算码单保存明细
    public void saveCrSheetAction(CrSheetSaveRequest request, final GeneralQueryListenerNew gqln) {
        // Saves a sheet through the SaveCrSheet path using the Long variant of the post call. The
        // GeneralQueryListenerNew receives the URLSession result code on every outcome, including
        // success and parse exceptions, so the caller can react to the code as well as the flag.
        // Success data is a CrSheetSelResponseSingle holding the parsed master and details.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SaveCrSheet");
        URLSession.shareInstance().startPostTaskWithEncryptLong(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                gqln.onComplete(false, errorMsg, code);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject da = json.getJSONObject("Data");
                    if (json != null) {
                        JSONObject dataObject = da.getJSONObject("master");
                        // The detail key is required: getJSONArray throws when it is absent or not
                        // an array, so a reply carrying only a master ends in the catch and is
                        // reported as a failure.
                        JSONArray detailArray = da.getJSONArray("detail");
                        CrSheetSelResponseSingle response = new CrSheetSelResponseSingle();
                        t_im_check_master master = gson.fromJson(dataObject.toString(), t_im_check_master.class);
                        response.master = master;
                        if (detailArray != null) {
                            // The TypeToken subclass keeps the generic element type at run time;
                            // with a plain List class Gson could not know to build
                            // t_im_check_detail elements.
                            List<t_im_check_detail> details = gson.fromJson(detailArray.toString(), new TypeToken<List<t_im_check_detail>>() {
                            }.getType());
                            // The parsed list is copied into a new ArrayList before it is stored
                            // on the response.
                            response.detail = new ArrayList<>(details);
                        }
                        gqln.onComplete(true, response, code);
                    } else gqln.onComplete(false, message, code);
                } catch (Exception e) {
                    e.printStackTrace();
                    gqln.onComplete(false, e.getMessage(), code);
                }
        });
    }
    //新保存明细
    public void saveCrSheetActionPro(CrSheetSaveRequest request, final GeneralQueryListenerNew gqln) {
        // Paged variant of the save that posts to SaveCrSheetPro. Every page returns the updated
        // master, but details are read from the reply only on the page the request marks as the
        // end page.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SaveCrSheetPro");
        URLSession.shareInstance().startPostTaskWithEncryptLong(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                gqln.onComplete(false, errorMsg, code);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject da = json.getJSONObject("Data");

                    if (json != null) {
                        JSONObject dataObject = da.getJSONObject("master");
                        CrSheetSelResponseSingle response = new CrSheetSelResponseSingle();
                        t_im_check_master master = gson.fromJson(dataObject.toString(), t_im_check_master.class);
                        response.master = master;
                        // isNull is true both for a missing key and for a JSON null, so
                        // getJSONArray is reached only when detail holds a value. Example:
                        // isEndPage 0 with a detail array present still leaves response.detail
                        // untouched and returns only the master.
                        if (request.isEndPage == 1 && !da.isNull("detail")) {
                            JSONArray detailArray = da.getJSONArray("detail");
                            if (detailArray != null) {
                                List<t_im_check_detail> details = gson.fromJson(detailArray.toString(), new TypeToken<List<t_im_check_detail>>() {
                                }.getType());
                                response.detail = new ArrayList<>(details);
                            }
                        }
                        gqln.onComplete(true, response, code);
                    } else gqln.onComplete(false, message, code);
                } catch (Exception e) {
                    e.printStackTrace();
                    gqln.onComplete(false, e.getMessage(), code);
                }
        });
    }

    /**
     * Posts to HandleCombineItem and parses the reply exactly as saveCrSheetAction does, master
     * plus required detail array, but reports through the plain listener without a result code.
     */
    public void saveCrSheet_CombineAction(CrSheetSaveRequest request, final GeneralQueryListener listener) {
        String url = ApplicationContext.getLongWebApi("call/PdSheet/HandleCombineItem");
        URLSession.shareInstance().startPostTaskWithEncryptLong(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject da = json.getJSONObject("Data");
                    if (json != null) {
                        JSONObject dataObject = da.getJSONObject("master");
                        JSONArray detailArray = da.getJSONArray("detail");
                        CrSheetSelResponseSingle response = new CrSheetSelResponseSingle();
                        t_im_check_master master = gson.fromJson(dataObject.toString(), t_im_check_master.class);

                        response.master = master;
                        if (detailArray != null) {
                            List<t_im_check_detail> details = gson.fromJson(detailArray.toString(), new TypeToken<List<t_im_check_detail>>() {
                            }.getType());
                            response.detail = new ArrayList<>(details);
                        }
                        listener.onComplete(true, response);
                    } else {
                        listener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    // 审核算码单
    public void approveCrSheetAction(CrSheetApproveRequest request, final GeneralQueryListener listener) {
        // Posts the approve request to ApproveCrSheet; success data is the t_im_check_master
        // returned in Data.master, failure data is text.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/ApproveCrSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject dataObject = json.getJSONObject("Data").getJSONObject("master");
                    if (dataObject != null) {
                        t_im_check_master master = gson.fromJson(dataObject.toString(), t_im_check_master.class);
                        listener.onComplete(true, master);
                    } else {
                        listener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    //删除算码单
    public void deleteCrSheetAction(JSONObject request, final GeneralQueryListener listener) {
        // Sends the caller's JSONObject unchanged to DelCrSheet. Unlike the save actions, it reads
        // lower-case "message" and "result" from inside Data rather than the top-level Message.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/DelCrSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request, mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    JSONObject da = json.getJSONObject("Data");
                    String message = da.optString("message").trim();
                    String result = da.optString("result").trim();
                    // Success only when result, after trimming, equals "Y" ignoring case: "y"
                    // passes, "N" or an empty value fails. The Data message is passed as the
                    // listener data either way.
                    if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Y")) {
                        listener.onComplete(true, message);
                    } else {
                        listener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    // 算码单单据列表
    public void selectCrSheetAction(CrSheetSelRequest request, final GeneralQueryListener listener) {
        // Lists sheets from SelectCrSheet. Once the reply parses, this always reports success,
        // even with an empty list; the Message text is never used as the result here.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SelectCrSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, false, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONArray dataObjectArray = json.getJSONObject("Data").getJSONArray("master");
                    List<t_im_check_master> master_s = new ArrayList<>();
                    // The length check only skips the loop; an empty or short array still reaches
                    // the success call with the list built so far.
                    if (dataObjectArray != null && dataObjectArray.length() > 0) {
                        for (int i = 0; i < dataObjectArray.length(); i++) {
                            master_s.add(gson.fromJson(dataObjectArray.getJSONObject(i).toString(), t_im_check_master.class));
                        }
                    }
                    listener.onComplete(true, master_s);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }
    // 查询算码单单据详情
    public void selectCrSheetSingleAction(JSONObject request, final GeneralQueryListener listener) {
        // Fetches one sheet with its details from SelectCrSheetSingle using the caller's
        // JSONObject; success data is a CrSheetSelResponseSingle.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SelectCrSheetSingle");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request, mContext, mHandler, false, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject dataObject = json.getJSONObject("Data");
                    // A reply whose Data has no master key reports the top-level Message as
                    // failure. When master is present, a missing detail key makes getJSONArray
                    // throw and the listener gets the exception text instead.
                    if (json != null && dataObject != null && dataObject.has("master")) {
                        JSONObject masterObject = dataObject.getJSONObject("master");
                        JSONArray detailObject = dataObject.getJSONArray("detail");
                        CrSheetSelResponseSingle response = new CrSheetSelResponseSingle();
                        t_im_check_master master = gson.fromJson(masterObject.toString(), t_im_check_master.class);
                        response.master = master;
                        List<t_im_check_detail> detailList = new ArrayList<>();
                        if (detailObject != null) {
                            for (int i = 0; i < detailObject.length(); i++) {
                                detailList.add(gson.fromJson(detailObject.getJSONObject(i).toString(), t_im_check_detail.class));
                            }
                            response.detail = detailList;
                        }
                        listener.onComplete(true, response);
                    } else listener.onComplete(false, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }
    //查询算码单单据审核信息
    public void checkCrSheetPdApproveAction(JSONObject request, final GeneralQueryListener listener) {
        // Asks IsPdSheetApproved about a sheet and, on success, passes the Data.Temp value as a
        // String; what that value means is left to the caller.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/IsPdSheetApproved");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request, mContext, mHandler, false, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject dataObject = json.getJSONObject("Data");
                    if (dataObject != null) {
                        // getString throws when Temp is absent, which ends in the catch with the
                        // exception text as failure data.
                        String result = dataObject.getString("Temp");
                        listener.onComplete(true, result);
                    } else {
                        listener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    // 算码单明细
    public void pdReportQuery(GeneralQueryRequest request, final GeneralQueryListener listener) {
        // Runs a query through the GeneralQuery/Request path. Here Data is an array rather than an
        // object, and each element becomes a t_im_check_sum in the success list.
        String url = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, false, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    // isNull covers both a missing Data key and a JSON null, so a reply without
                    // data gives the fixed failure text before getJSONArray could throw.
                    if (json.isNull("Data")) {
                        listener.onComplete(false, "查询失败！");
                    } else {
                        JSONArray dataObjectArray = json.getJSONArray("Data");
                        List<t_im_check_sum> sums = new ArrayList<>();
                        if (dataObjectArray != null) {
                            for (int j = 0; j < dataObjectArray.length(); j++)
                                sums.add(gson.fromJson(dataObjectArray.getJSONObject(j).toString(), t_im_check_sum.class));
                            listener.onComplete(true, sums);
                        } else listener.onComplete(false, "没有查询到数据！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    //通过条形码查询
    public void selectPdSheetSingleAction(JSONObject request, final GeneralQueryListener listener) {
        // Looks up a sheet by the caller's JSONObject at SelectPdSheetSingle and returns a
        // PdSheetSelResponseSingle with a t_im_check_init master and t_im_check_sum details.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SelectPdSheetSingle/PdSheetSelRequestSingle");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request, mContext, mHandler, false, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    if (json != null) {
                        json.optString("Message").trim();
                        JSONObject da = json.getJSONObject("Data");
                        // optJSONObject returns null when master is absent or not an object, so
                        // single.master is simply left unset, whereas the detail array is still
                        // required by getJSONArray.
                        JSONObject trjm = da.optJSONObject("master");
                        JSONArray trjd = da.getJSONArray("detail");
                        PdSheetSelResponseSingle single = new PdSheetSelResponseSingle();
                        if (trjm != null) {
                            t_im_check_init master = gson.fromJson(trjm.toString(), t_im_check_init.class);
                            single.master = master;
                        }
                        if (trjd != null) {
                            List<t_im_check_sum> details = new ArrayList<>();
                            for (int i = 0; i < trjd.length(); i++) {
                                details.add(gson.fromJson(trjd.getJSONObject(i).toString(), t_im_check_sum.class));
                            }
                            single.detail = details;
                        }
                        listener.onComplete(true, single);
                    } else listener.onComplete(false, "访问服务器失败！");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    //单商品添加到算码单
    public void savePdSheetSingleDetailAction(PdSheetSaveRequestSingle request, final GeneralQueryListener listener) {
        // Adds one item to a sheet via SavePdSheetDetail. Success depends on Data.result being "Y"
        // ignoring case, and the data passed in both cases is the top-level Message, not a message
        // from inside Data.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SavePdSheetDetail/PdSheetSaveRequestSingle");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject dataObject = json.getJSONObject("Data");
                    String result = dataObject.optString("result");
                    if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Y")) {
                        listener.onComplete(true, message);
                    } else {
                        listener.onComplete(false, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    // 算码单多商品提交
    public void savePdSheetDetailAllAction(PdSheetSaveRequestSingle request, final GeneralQueryListener listener) {
        // Submits several items at once via SavePdSheetDetailAll, with the same result rule and
        // message source as the single-item save.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/SavePdSheetDetailAll/PdSheetSaveRequestSingle");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject dataObject = json.getJSONObject("Data");
                    String result = dataObject.optString("result");
                    if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Y")) {
                        listener.onComplete(true, message);
                    } else {
                        listener.onComplete(false, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    //算码单审核
    public void approvePdSheetSingleDetailAction(PdSheetApproveRequest request, final GeneralQueryListener listener) {
        // Approves a sheet via ApprovePdSheet. It requires Data.master to parse, then reports the
        // master only when Data.result is "Y" ignoring case; any other result reports the Message
        // text and the parsed master is discarded.
        String url = ApplicationContext.getLongWebApi("call/PdSheet/ApprovePdSheet/PdSheetApproveRequest");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject da = json.getJSONObject("Data");
                    JSONObject view_im_check_report_Json = da.getJSONObject("master");
                    String result = da.optString("result");
                    if (view_im_check_report_Json != null) {
                        t_im_check_master master = gson.fromJson(view_im_check_report_Json.toString(), t_im_check_master.class);
                        // The top-level Message is copied onto the master so that a caller
                        // receiving the object on success still has the server's text.
                        master.message = message;
                        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Y")) {
                            listener.onComplete(true, master);
                        } else {
                            listener.onComplete(false, message);
                        }
                    } else {
                        listener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    /**
     * Builds a new t_im_check_detail from a scanned SheetGoodItemInfo, copying item, price, stock,
     * colour, size, batch, date and multi-unit fields. flow_id, sheet_no, check_date, memo and the
     * other text fields start blank, and recheck_qty and the numeric other fields start at zero,
     * rather than being taken from the item.
     */
    public t_im_check_detail to_t_im_check_detail(SheetGoodItemInfo good) {
        t_im_check_detail detail = new t_im_check_detail();
        detail.flow_id ="";
        detail.sheet_no = "";
        detail.item_no = good.item_no;
        detail.item_subno = good.item_subno;
        detail.check_date = "";
        detail.in_price = good.price;
        detail.sale_price = good.sale_price;
        // A positive multunit_spec means the quantity was entered in the larger unit and is
        // converted to the base unit: 3 entered with a spec of 12 becomes real_qty 36. A spec of
        // zero or below copies the quantity as is.
        if(good.multunit_spec > 0){//是多单位条码,向离散单位转换
            detail.real_qty= good.real_qty * good.multunit_spec;
        }else{
            detail.real_qty = good.real_qty;
        }
        detail.recheck_qty = 0.0;
        detail.memo = "";
        detail.other1 = "";
        detail.other2 = "";
        detail.other3 = 0.0;
        detail.other4 = 0.0;
        detail.item_name = good.item_name;
        detail.item_size = good.item_size;
        detail.unit_no = good.unit_no;
        detail.purchase_spec = good.purchase_spec;
        detail.item_stock = good.item_stock;
        detail.stock_qty = good.stock_qty;
        detail.item_barcode = good.item_barcode;
        detail.color_code = good.color_code;
        detail.size_code = good.size_code;
        detail.color_name = good.color_name;
        detail.size_name = good.size_name;
        detail.item_pricetype = good.item_pricetype;
        detail.batch_number = good.batch_number;
        detail.valid_date = good.produce_date;
        detail.expire_date = good.valid_date;
        detail.combine_sta = good.combine_sta;
        detail.c_qty = good.c_qty;
        detail.f_qty = good.f_qty;
        detail.m_qty = good.m_qty;
        detail.multiunit_no = good.multiunit_no;
        detail.multiunit_name = good.multiunit_name;
        detail.multunit_spec = good.multunit_spec;
        detail.multiunit_saleprice = good.multiunit_saleprice;
        return detail;
    }
    //算码单End

    //申请单列表
    public void queryAp(String sheetNo, int page_index, int pageSize, String from, String to, String approve_flag, final GeneralQueryListener listener){
        try {
            SheetSelRequest request = new SheetSelRequest();
            request.sheet_no = sheetNo;
            request.branch_no = DbDao.getSysParms("BranchNo");
            request.Index = page_index;
            request.Size = pageSize;
            request.begintime = from;
            request.endtime = to;
            request.approveFalg = approve_flag;
            request.oper_id = DbDao.getSysParms("OperId");
            String url = ApplicationContext.getLongWebApi("call/ABSheet/SelectABMaster/ABMasterRequest");
            // Index and Size are passed through unchanged, so paging is decided entirely by the
            // caller's page_index and pageSize.
            URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
                if (code != URLSessionResultCode.SUCCESS) {
                    listener.onComplete(false, errorMsg);
                } else
                    try {
                        String message = json.optString("Message").trim();
                        JSONArray dataObjectArray = json.getJSONObject("Data").getJSONArray("master");
                        List<t_pm_sheet_master> master_s = new ArrayList<>();
                        // At least one row is needed for success; an empty page is reported as a
                        // failure carrying the top-level Message.
                        if ( dataObjectArray != null && dataObjectArray.length() > 0 ) {
                            // Parsed with a new Gson instead of the shared one, so the null-string
                            // adapter factory is not applied to these rows.
                            listener.onComplete(true, new ArrayList<t_pm_sheet_master>(new Gson().fromJson(dataObjectArray.toString(), new TypeToken<List<t_pm_sheet_master>>() {
                            }.getType())));
                        } else {
                            listener.onComplete(false, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onComplete(false, e.getMessage());
                    }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onComplete(false, e.getMessage());
        }
    }

    //申请单明细
    public void selectPaSheetSingle(t_pm_sheet_master data, boolean isIntroduce, String checkNo, final GeneralQueryListener listener){
        SheetSelRequestSingle request = new SheetSelRequestSingle();
        request.sheet_no = data.sheet_no;
        request.branch_no = data.branch_no;
        request.trans_no = data.trans_no;
        request.isIntroduce = isIntroduce;
        request.check_no = checkNo;
        String url = ApplicationContext.getLongWebApi("call/ABSheet/SelectABDetail/ABDetailRequest");

        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    // isNull covers a missing Data and a JSON null; in that case the listener
                    // receives the errorMsg passed by URLSession, not the server's Message.
                    if (json.isNull("Data")) {
                        // 服务器端错误,返回非法Json数据（即没有Data）
                        // json = {"Data":null,"Result":false,"Message":"没有查询到数据"}
                        listener.onComplete(false, errorMsg);
                    } else {
                        JSONObject da = json.getJSONObject("Data");
                        JSONObject masterObject = da.getJSONObject("master");
                        JSONArray detailObjectArray = da.getJSONArray("detail");
                        SelectApSheetSingleResponse response = new SelectApSheetSingleResponse();
                        // Both lock fields are copied as text; optString yields an empty string
                        // when they are absent.
                        response.isIntroduceLock = da.optString("isIntroduceLock");
                        response.isIntroducePosID = da.optString("isIntroducePosID");

                        if (masterObject != null) {
                            t_pm_sheet_master master = gson.fromJson(masterObject.toString(), t_pm_sheet_master.class);
                            // Status rule: an introduced sheet becomes NEW_ROW; otherwise
                            // approve_flag "1" (ignoring case) gives APPROVED and any other value
                            // gives SAVED.
                            if (request.isIntroduce) { // 转单状态为保存状态
                                master.rowStatus = Constant.RowStatus.NEW_ROW;
                            } else {// 如果是已审单据，则状态为审核状态，否则状态为保存状态
                                // approve_flag must be non-null here; a null value throws inside
                                // the try and is reported as failure with the exception text.
                                if (master.approve_flag.equalsIgnoreCase("1")) {
                                    master.rowStatus = Constant.RowStatus.APPROVED;
                                } else {
                                    master.rowStatus = Constant.RowStatus.SAVED;
                                }
                            }
                            // The master takes the caller's trans_no, so the locally stored rows
                            // are keyed to the caller's transaction rather than to the server's
                            // value.
                            master.trans_no = request.trans_no;
                            if (request.isIntroduce) {
                                // An introduced sheet records its source number in voucher_no; its
                                // own sheet_no is kept as returned.
                                master.voucher_no = master.sheet_no;
                            }
                            response.master = master;
                            // The master is written to local storage only when not introduced, but
                            // the details below are stored in both cases.
                            if (!request.isIntroduce)
                                DbDao.inertPmSheetMaster(master);
                        } else {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                            return;
                        }
                        // An empty detail array reports failure, even though a non-introduced
                        // master has already been stored by this point.
                        if (detailObjectArray.length() > 0) {
                            List<t_im_check_detail> details = new ArrayList<>();
                            for (int k = 0; k < detailObjectArray.length(); k++) {
                                List<t_pm_sheet_detail> pm_sheet_details = new ArrayList<>();
                                t_im_check_detail detail = gson.fromJson(detailObjectArray.get(k).toString(), t_im_check_detail.class);
                                if (request.isIntroduce) {
                                    // For an introduced sheet the working quantity starts from
                                    // m_qty instead of the real_qty sent by the server.
                                    detail.real_qty = detail.m_qty;
                                }
                                // 商品有库存
                                JSONObject detail_obj = detailObjectArray.getJSONObject(k);
                                // Overrides whatever Gson set: the raw text is compared with
                                // "true" ignoring case, so "TRUE" gives true and "false" or
                                // anything else gives false. A missing or null item_stock keeps
                                // the parsed value.
                                if (detail_obj.isNull("item_stock") == false) {
                                    detail.item_stock = detail_obj.getString("item_stock").equalsIgnoreCase("true");
                                }
                                details.add(detail);
                            }
                            response.detailList = details;
                            // The full list is stored under the master's trans_no, which is the
                            // caller's transaction set above.
                            DbDao.insertPdDetail(details, true, response.master.trans_no);
                            listener.onComplete(true, response);
                        } else {
                            listener.onComplete(false, "当前条件没有查询到明细数据！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });

    }

    /**
     * Shortcut for the normal save, without deleting and renumbering the sheet.
     */
    public void saveAp(t_pm_sheet_master master, boolean is_not_save_data_single, final GeneralQueryListener listener){
        saveAp(master, is_not_save_data_single, false, listener);
    }
    //申请单保存
    public void saveAp(t_pm_sheet_master master, boolean is_not_save_data_single, boolean is_delete_sheet, final GeneralQueryListener listener){
        // Details come from local storage keyed by trans_no, not from the caller; an empty result
        // stops here with failure text and no request is sent.
        List<t_im_check_detail> details = DbDao.queryPdDetail(master.trans_no);
        if (details.size() == 0) {
            listener.onComplete(false, "单据明细不能为空！");
            return;
        }
        String sheetNo = "";
        // When deleting, the old number is kept for clearing the im_sheet record later, and the
        // sheet number is blanked on the master and on every detail before sending.
        if (is_delete_sheet) {
            sheetNo = master.sheet_no;
            master.sheet_no = "";
            for (int i = 0; i < details.size(); i++) {
                details.get(i).sheet_no = "";
            }
        }

        String url = ApplicationContext.getLongWebApi("call/ABSheet/SaveABSheet/SaveABRequest");
        // Read after the optional blanking, so it holds exactly the number sent to the server; it
        // is later used to remove the local sheet stored under that number.
        String sheet_no = master.sheet_no;
        ApSheetSaveRequest request = new ApSheetSaveRequest();

        // 服务器端请求需求
        request.detail = details;
        // The iPadUid is derived from the sheet number through GuidUtil when there is one;
        // otherwise the master's own iPadUid is sent.
        if (!TextUtils.isEmpty(master.sheet_no)) {
            request.iPadUid = GuidUtil.getGuid(mContext, master.sheet_no);
        } else {
            request.iPadUid = master.iPadUid;
        }
        request.trans_no = master.trans_no;
        // Changes the caller's master object: the operator comes from the system parameters and is
        // also written to order_man.
        master.oper_id = DbDao.getSysParms("OperId");
        master.order_man = master.oper_id;
        request.master = master;
        request.sheet_no = master.sheet_no;

        // The offline route applies only when not deleting; a delete always goes to the server.
        if (is_not_save_data_single && !is_delete_sheet) {
            saveData_offline(request, listener);
        } else {
            // The lambda below needs an effectively final copy, because sheetNo is reassigned
            // above.
            String finalSheetNo = sheetNo;
            URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
                if (code != URLSessionResultCode.SUCCESS) {
                    listener.onComplete(false, errorMsg);
                } else
                    try {
                        if (json.isNull("Data")) {
                            // 服务器端错误,返回非法Json数据（即没有Data）
                            // json = {"Data":null,"Result":false,"Message":"没有查询到数据"}
                            listener.onComplete(false, errorMsg);
                        } else {
                            // Parsing and database writes run on a background thread, and each
                            // listener call is posted through mHandler so it runs on that
                            // handler's thread.
                            GCD.dispatch_async_in_thread(() -> {
                                try {
                                    JSONObject da = json.getJSONObject("Data");
                                    JSONObject trjm = da.getJSONObject("master");
                                    JSONArray trjd = da.getJSONArray("detail");
                                    String message = da.optString("message").trim();
                                    // The local sheet stored under the sent number is removed
                                    // before the server's master and details are inserted, so only
                                    // the returned version remains.
                                    DbDao.deletePmSheet(sheet_no);
                                    t_pm_sheet_master dd_trjm = new Gson().fromJson(trjm.toString(), t_pm_sheet_master.class);
                                    // Marked SAVED whatever flags the server returned.
                                    dd_trjm.rowStatus = Constant.RowStatus.SAVED;
                                    DbDao.inertPmSheetMaster(dd_trjm);
                                    ArrayList<t_im_check_detail> dd_trjdList = new ArrayList<>();
                                    for (int k = 0; k < trjd.length(); k++) {
                                        t_im_check_detail dd_trjd = new Gson().fromJson(trjd.get(k).toString(), t_im_check_detail.class);
                                        // 商品有库存
                                        JSONObject detail_obj = trjd.getJSONObject(k);
                                        if (detail_obj.isNull("item_stock") == false) {
                                            dd_trjd.item_stock = detail_obj.getString("item_stock").equalsIgnoreCase("true");
                                        }
                                        dd_trjdList.add(dd_trjd);
                                    }
                                    DbDao.insertPdDetail(dd_trjdList, true, dd_trjm.trans_no);

                                    if (is_delete_sheet) {
                                        try {
                                            // A failure to remove the old im_sheet record is only
                                            // logged, so the save still reports success.
                                            DownloadDataDbDao.delete_im_sheet(finalSheetNo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    mHandler.post(() -> {
                                        listener.onComplete(true, message);
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.post(() -> {
                                        listener.onComplete(false, e.getMessage());
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onComplete(false, e.getMessage());
                    }
            });
        }
    }

    //申请单暂存
    private void saveData_offline(ApSheetSaveRequest request, final GeneralQueryListener listener) {
        // Stores the sheet through DownloadDataDbDao on a background thread; the returned message
        // becomes the prefix of the success text.
        GCD.dispatch_async_in_thread(() -> {
            try {
                String message = DownloadDataDbDao.save_ApSheetSelResponseSingle(request.master, request.detail);
                // The DbDao writes run inside the posted block on the handler's thread, and only
                // after the DownloadDataDbDao store has succeeded.
                mHandler.post(() -> {
                    request.master.rowStatus = Constant.RowStatus.SAVED;
                    DbDao.inertPmSheetMaster(request.master);
                    DbDao.insertPdDetail(request.detail, true, request.master.trans_no);
                    listener.onComplete(true, message + ":保存成功");
                });
            } catch (Exception e) {
                // A failure in the background store is posted to the listener, and no DbDao rows
                // are written in that case.
                mHandler.post(() -> {
                    listener.onComplete(false, e.getMessage());
                });

            }
        });
    }

    //申请单审核
    public void approveAp(t_pm_sheet_master data, final GeneralQueryListener listener){
        // An empty local detail list stops here with failure text, before any request is sent.
        List<t_im_check_detail> detailsList = DbDao.queryPdDetail(data.trans_no);
        if (detailsList.size() == 0) {
            listener.onComplete(false, "单据明细不能为空！");
            return;
        }

        String url = ApplicationContext.getLongWebApi("call/ABSheet/ApproveABSheet/ApproveABRequest");
        ApSheetSaveRequest request = new ApSheetSaveRequest();
        request.detail = detailsList;

        request.trans_no = data.trans_no;
        data.oper_id = DbDao.getSysParms("OperId");
        data.order_man = data.oper_id;
        // The caller's object is sent as the master after its operator fields have been set.
        request.master = data; // 服务器端请求需求
        request.sheet_no = data.sheet_no;

        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    if (json.isNull("Data")) {
                        // 服务器端错误,返回非法Json数据（即没有Data）
                        // json = {"Data":null,"Result":false,"Message":"没有查询到数据"}
                        listener.onComplete(false, errorMsg);
                    } else {
                        JSONObject da = json.getJSONObject("Data");
                        JSONObject trjm = da.getJSONObject("master");
                        String message = da.optString("message").trim();
                        t_pm_sheet_master dd_trjm = new Gson().fromJson(trjm.toString(), t_pm_sheet_master.class);
                        // The status is forced to APPROVED before the local update, whatever the
                        // server's approve flag holds.
                        dd_trjm.rowStatus = Constant.RowStatus.APPROVED;
                        DbDao.updatePmSheetMaster(dd_trjm);
                        listener.onComplete(true, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    //直退单保存
    public void saveOO(Context context, t_pm_sheet_master data, final GeneralQueryListener listener){
        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(context, data.trans_no);

        if (details.size() == 0) {
            listener.onComplete(false, "单据明细不能为空！");
            return;
        }

        String url = SheetActions.getRequestUrl(Constant.Action.SAVE_SHEET);
        String sheet_no = data.sheet_no;

        SheetSaveRequest request = new SheetSaveRequest();
        JSONArray detailList = new JSONArray();
        // Each detail's toJson is placed at its own index; a JSONException for one item is only
        // logged and the loop continues.
        for (int i = 0; i < details.size(); i++) {
            try {
                detailList.put(i, details.get(i).toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.detail = detailList;

        if (!TextUtils.isEmpty(data.sheet_no)) {
            request.iPadUid = GuidUtil.getGuid(mContext, data.sheet_no);
        } else {
            request.iPadUid = data.iPadUid;
        }
        request.trans_no = data.trans_no;
        data.oper_id = DbDao.getSysParms("OperId");
        data.order_man = data.oper_id;
        // Also sets confirm_man to the operator, which saveAp does not.
        data.confirm_man = data.oper_id;
        request.master = data.toJson(); // 服务器端请求需求
        request.sheet_no = data.sheet_no;

        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    if (json.isNull("Data")) {
                        // 服务器端错误,返回非法Json数据（即没有Data）
                        // json = {"Data":null,"Result":false,"Message":"没有查询到数据"}
                        listener.onComplete(false, errorMsg);
                    } else {
                        JSONObject da = json.getJSONObject("Data");
                        JSONObject trjm = da.getJSONObject("master");
                        JSONArray trjd = da.getJSONArray("detail");
                        String message = da.optString("message").trim();
                        // Replaces the local sheet with the server's master, marked SAVED, and its
                        // details; unlike saveAp this runs directly in the callback, without a
                        // background thread.
                        DbDao.deletePmSheet(sheet_no);
                        t_pm_sheet_master dd_trjm = new Gson().fromJson(trjm.toString(), t_pm_sheet_master.class);
                        dd_trjm.rowStatus = Constant.RowStatus.SAVED;
                        DbDao.inertPmSheetMaster(dd_trjm);
                        ArrayList<t_pm_sheet_detail> dd_trjdList = new ArrayList<>();
                        for (int k = 0; k < trjd.length(); k++) {
                            t_pm_sheet_detail dd_trjd = new Gson().fromJson(trjd.get(k).toString(), t_pm_sheet_detail.class);
                            // 商品有库存
                            JSONObject detail_obj = trjd.getJSONObject(k);
                            if (detail_obj.isNull("item_stock") == false) {
                                dd_trjd.item_stock = detail_obj.getString("item_stock").equalsIgnoreCase("true");
                            }
                            dd_trjdList.add(dd_trjd);
                        }
                        DbDao.insertPmSheetDetail(dd_trjdList, dd_trjm.trans_no);
                        listener.onComplete(true, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    //直退单列表
    public void queryOO(String trans_no, int page_index, String sheetNo, String from, String to, String db_no, final GeneralQueryListener listener){
        try {
            SheetSelRequest request = new SheetSelRequest();
            request.begintime = from;
            request.endtime = to;
            request.sheet_no = sheetNo;
            request.oper_id = DbDao.getSysParms("OperId");
            request.branch_no = DbDao.getSysParms("BranchNo");
            request.d_branch_no = "";
            request.db_no = db_no;
            request.TransNo = trans_no;
            request.DataGrantBranch = "";
            request.Index = page_index;
            request.Size = 20;
            request.sheetType = 15;
            String url = SheetActions.getRequestUrl(Constant.Action.SELECT_SHEET);
            URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
                if (code != URLSessionResultCode.SUCCESS) {
                    listener.onComplete(false, errorMsg);
                } else
                    try {
                        String message = json.optString("Message").trim();
                        JSONArray trjm = json.getJSONObject("Data").getJSONArray("master");
                        List<t_pm_sheet_master> dd_trjmList = new ArrayList<>();
                        // At least one row is needed for success; an empty page is reported as a
                        // failure with the top-level Message.
                        if (trjm != null && trjm.length() > 0) {
                            listener.onComplete(true, new ArrayList<t_pm_sheet_master>(new Gson().fromJson(trjm.toString(), new TypeToken<List<t_pm_sheet_master>>() {
                            }.getType())));
                        } else {
                            listener.onComplete(false, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onComplete(false, e.getMessage());
                    }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onComplete(false, e.getMessage());
        }
    }

    //直退单审核
    public void approveOO(t_pm_sheet_master data, final GeneralQueryListener listener){

        List<t_pm_sheet_detail> details = DbDao.queryPmSheetDetail(mContext, data.trans_no);
        if (details.size() == 0) {
            listener.onComplete(false, "单据明细不能为空！");
            return;
        }


        String url = SheetActions.getRequestUrl(Constant.Action.APPROVE_SHEET);
        SheetSaveRequest request = new SheetSaveRequest();
        JSONArray detailList = new JSONArray();
        for (int i = 0; i < details.size(); i++) {
            try {
                detailList.put(i, details.get(i).toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.detail = detailList;
        request.trans_no = data.trans_no;
        data.oper_id = DbDao.getSysParms("OperId");
        data.order_man = data.oper_id;
        data.confirm_man = data.oper_id;
        request.master = data.toJson(); // 服务器端请求需求
        request.sheet_no = data.sheet_no;

        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    if (json.isNull("Data")) {
                        // 服务器端错误,返回非法Json数据（即没有Data）
                        // json = {"Data":null,"Result":false,"Message":"没有查询到数据"}
                        listener.onComplete(false, errorMsg);
                    } else {
                        JSONObject da = json.getJSONObject("Data");
                        // Here master comes back as an array; only its first element is parsed,
                        // marked APPROVED and used to update the local master.
                        JSONArray trjm = da.getJSONArray("master");
                        String message = da.optString("message").trim();
                        // POS同步服务器数据，返回的是Master数组，然后将结果传递给调用者
                        if (trjm != null && trjm.length() > 0) {

                            t_pm_sheet_master dd_trjm = new Gson().fromJson(trjm.get(0).toString(), t_pm_sheet_master.class);
                            dd_trjm.rowStatus = Constant.RowStatus.APPROVED;
                            DbDao.updatePmSheetMaster(dd_trjm);

                            listener.onComplete(true, message);
                        } else {
                            listener.onComplete(false, message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    //原货调单
    public void selectOOSheetSingle(t_pm_sheet_master data, boolean isIntroduce, final GeneralQueryListener listener){
        SheetSelRequestSingle request = new SheetSelRequestSingle();
        request.sheet_no = data.sheet_no;
        request.branch_no = data.branch_no;
        request.trans_no = data.trans_no;
        request.isIntroduce = isIntroduce;
        String url = ApplicationContext.getLongWebApi("call/PmSheet/SelectPmSheetSingle");

        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    if (json.isNull("Data")) {
                        // 服务器端错误,返回非法Json数据（即没有Data）
                        // json = {"Data":null,"Result":false,"Message":"没有查询到数据"}
                        listener.onComplete(false, errorMsg);
                    } else {
                        JSONObject da = json.getJSONObject("Data");
                        // Master is an array in this reply; only the first element is used, and an
                        // empty array reports the fixed no-data text.
                        JSONArray trjm = da.getJSONArray("master");
                        JSONArray trjd = da.getJSONArray("detail");
                        SelectYhSheetSingleResponse response = new SelectYhSheetSingleResponse();
                        // section 1 处理Master
                        if (trjm != null && trjm.length() > 0) {
                            t_pm_sheet_master master = gson.fromJson(trjm.get(0).toString(), t_pm_sheet_master.class);
                            if (request.isIntroduce) { // 转单状态为保存状态
                                master.rowStatus = Constant.RowStatus.NEW_ROW;
                            } else {// 如果是已审单据，则状态为审核状态，否则状态为保存状态
                                if (master.approve_flag.equalsIgnoreCase("1")) {
                                    master.rowStatus = Constant.RowStatus.APPROVED;
                                } else {
                                    master.rowStatus = Constant.RowStatus.SAVED;
                                }
                            }
                            master.trans_no = request.trans_no;
                            if (request.isIntroduce) {
                                master.voucher_no = master.sheet_no;
                            }
                            response.master = master;
                            DbDao.inertPmSheetMaster(master);
                        } else {
                            listener.onComplete(false, "当前条件没有查询到数据！");
                            return;
                        }
                        if (trjd.length() > 0) {
                            List<t_pm_sheet_detail> details = new ArrayList<>();
                            for (int k = 0; k < trjd.length(); k++) {
                                t_pm_sheet_detail detail = gson.fromJson(trjd.get(k).toString(), t_pm_sheet_detail.class);
                                if (request.isIntroduce) {
                                    // For an introduced sheet the remaining quantity becomes the
                                    // new order: real 10 and order 4 give real_qty 6, and
                                    // order_qty is then set to 6 as well.
                                    detail.real_qty -= detail.order_qty;
                                    detail.order_qty = detail.real_qty;
                                }
                                // 商品有库存
                                JSONObject detail_obj = trjd.getJSONObject(k);
                                if (detail_obj.isNull("item_stock") == false) {
                                    detail.item_stock = detail_obj.getString("item_stock").equalsIgnoreCase("true");
                                }
                                details.add(detail);
                            }
                            response.detailList = details;
                            // Stored under the master's trans_no, which was set to the caller's
                            // transaction above.
                            DbDao.insertPmSheetDetail(details, response.master.trans_no);
                            listener.onComplete(true, response);
                        } else {
                            listener.onComplete(false, "当前条件没有查询到明细数据！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    //调拨申请列表
    public void queryDc(String trans_no, int page_index, String sheetNo, String from, String to, String approve_flag, final GeneralQueryListener listener){
        try {
            SheetSelRequest request = new SheetSelRequest();

            request.begintime = from;
            request.endtime = to;
            request.sheet_no = sheetNo;
            request.oper_id = DbDao.getSysParms("OperId");
            request.branch_no = DbDao.getSysParms("BranchNo");
            request.approveFalg = approve_flag;
            request.trans_no = trans_no;
            request.Index = page_index;
            request.Size = 20;

            String url = ApplicationContext.getLongWebApi("call/DcSheet/SelectDCSheet");
            URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
                if (code != URLSessionResultCode.SUCCESS) {
                    listener.onComplete(false, errorMsg);
                } else
                    try {
                        String message = json.optString("Message").trim();
                        JSONArray trjm = json.getJSONObject("Data").getJSONArray("master");
                        List<t_im_check_master> dd_trjmList = new ArrayList<>();
                        // At least one row is needed for success; an empty page reports the
                        // top-level Message as failure.
                        if (trjm != null && trjm.length() > 0) {
                            listener.onComplete(true, new ArrayList<t_im_check_master>(new Gson().fromJson(trjm.toString(), new TypeToken<List<t_im_check_master>>() {
                            }.getType())));
                        } else {
                            listener.onComplete(false, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onComplete(false, e.getMessage());
                    }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onComplete(false, e.getMessage());
        }
    }

    //调拨申请明细
    public void selectDCSheetSingleAction(JSONObject request, final GeneralQueryListener listener) {
        String url = ApplicationContext.getLongWebApi("call/DcSheet/SelectDCSheetSingle");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request, mContext, mHandler, false, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject dataObject = json.getJSONObject("Data");
                    if (json != null && dataObject != null && dataObject.has("master")) {
                        JSONObject masterObject = dataObject.getJSONObject("master");
                        JSONArray detailObject = dataObject.getJSONArray("detail");
                        CrSheetSelResponseSingle response = new CrSheetSelResponseSingle();
                        t_im_check_master master = gson.fromJson(masterObject.toString(), t_im_check_master.class);
                        response.master = master;
                        List<t_im_check_detail> detailList = new ArrayList<>();
                        if (detailObject != null) {
                            for (int i = 0; i < detailObject.length(); i++) {
                                detailList.add(gson.fromJson(detailObject.getJSONObject(i).toString(), t_im_check_detail.class));
                            }
                            response.detail = detailList;
                        }
                        listener.onComplete(true, response);
                    } else listener.onComplete(false, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }
    //调拨申请删除
    public void deleteDcSheetAction(JSONObject request, final GeneralQueryListener listener) {
        // Posts to the DelDCSheet path; success requires Data.result "Y" ignoring case, and
        // Data.message is passed in both cases. deleteDCSheetAction sends to the same path with
        // the same handling.
        String url = ApplicationContext.getLongWebApi("call/DcSheet/DelDCSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request, mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    JSONObject da = json.getJSONObject("Data");
                    String message = da.optString("message").trim();
                    String result = da.optString("result").trim();
                    if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Y")) {
                        listener.onComplete(true, message);
                    } else {
                        listener.onComplete(false, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }

        });
    }
    //调拨申请保存
    public void saveDCSheetAction(CrSheetSaveRequest request, final GeneralQueryListenerNew gqln) {
        // Saves a sheet via SaveDCSheet with the Long variant of the post call; the parsing and
        // result-code handling match saveCrSheetAction, including the required detail array.
        String url = ApplicationContext.getLongWebApi("call/DcSheet/SaveDCSheet");
        URLSession.shareInstance().startPostTaskWithEncryptLong(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                gqln.onComplete(false, errorMsg, code);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject da = json.getJSONObject("Data");
                    if (json != null) {
                        JSONObject dataObject = da.getJSONObject("master");
                        JSONArray detailArray = da.getJSONArray("detail");
                        CrSheetSelResponseSingle response = new CrSheetSelResponseSingle();
                        t_im_check_master master = gson.fromJson(dataObject.toString(), t_im_check_master.class);
                        response.master = master;
                        if (detailArray != null) {
                            List<t_im_check_detail> details = gson.fromJson(detailArray.toString(), new TypeToken<List<t_im_check_detail>>() {
                            }.getType());
                            response.detail = new ArrayList<>(details);
                        }
                        gqln.onComplete(true, response, code);
                    } else gqln.onComplete(false, message, code);
                } catch (Exception e) {
                    e.printStackTrace();
                    gqln.onComplete(false, e.getMessage(), code);
                }

        });
    }
    //调拨申请删除
    public void deleteDCSheetAction(JSONObject request, final GeneralQueryListener listener) {
        // Same path, request handling and result rule as deleteDcSheetAction.
        String url = ApplicationContext.getLongWebApi("call/DcSheet/DelDCSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request, mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    JSONObject da = json.getJSONObject("Data");
                    String message = da.optString("message").trim();
                    String result = da.optString("result").trim();
                    if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Y")) {
                        listener.onComplete(true, message);
                    } else {
                        listener.onComplete(false, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }

        });
    }
    //调拨申请审核
    public void approveDCSheetAction(CrSheetApproveRequest request, final GeneralQueryListener listener) {
        // Posts the approve request to ApproveDCSheet; success data is the t_im_check_master from
        // Data.master, failure data is text.
        String url = ApplicationContext.getLongWebApi("call/DcSheet/ApproveDCSheet");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, (code, json, errorMsg) -> {
            if (code != URLSessionResultCode.SUCCESS) {
                listener.onComplete(false, errorMsg);
            } else
                try {
                    String message = json.optString("Message").trim();
                    JSONObject dataObject = json.getJSONObject("Data").getJSONObject("master");
                    if (dataObject != null) {
                        t_im_check_master master = gson.fromJson(dataObject.toString(), t_im_check_master.class);
                        listener.onComplete(true, master);
                    } else {
                        listener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onComplete(false, e.getMessage());
                }
        });
    }

    /**
     * Single callback for most actions. On failure data is the error or message text; on success
     * it is a model object, a list or a message text, depending on the method.
     */
    public interface GeneralQueryListener{
        void onComplete(boolean isSuccess, Object data);
    }
    /**
     * Same as GeneralQueryListener plus the URLSession result code, which the save actions pass on
     * success as well as failure.
     */
    public interface GeneralQueryListenerNew {
        void onComplete(boolean isSuccess, Object data, URLSessionResultCode code);
    }
}
