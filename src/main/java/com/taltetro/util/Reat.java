/*
 * Sends requests to the back office and to the online coupon and refund services, then reports
 * each outcome to the caller as a toast, a dialog or a completion callback. Each method builds a
 * JSON body from its arguments, from stored system parameters or from the shared payment view
 * model. It shows a progress indicator, posts through the shared URLSession instance, and
 * dismisses the indicator in the response callback before branching on the result code and the
 * response JSON. The methods keep no state of their own; shared values such as the branch number,
 * operator id, shop id and the coupon access token are read from and written to DbDao system
 * parameters. returnDyqCouponInfo relies on sixunMallOpenOAuth to fetch and cache that token
 * before it retries itself.
 */
package com.taltetro.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.GetNetProxy;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.WebApi;
import com.taltetro.dao.DbDao;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.ElectronicScaleDownResultResponse;
import com.taltetro.data.GetSpecSavResponse;
import com.taltetro.data.PayCheckSpecSavResponse;
import com.taltetro.data.SettleAccountRequest;
import com.taltetro.data.TqInfo;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.frags.Payment.AuthDyqInfo;
import com.taltetro.frags.Payment.PaymentViewModel;
import com.taltetro.frags.Payment.ReturnDyqRequest;
import com.taltetro.frags.Payment.UseDyqInfo;
import com.taltetro.frags.Payment.cmb.MD5Utils;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.sheet.special.PlanSaveRequest;
import com.taltetro.sheet.special.SelectPlanSheetSingle;
import com.taltetro.sheet.special.t_pub_plan_branch;
import com.taltetro.sheet.special.t_pub_plan_detail;
import com.taltetro.sheet.special.t_pub_plan_master;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No instance is ever needed because every member is static. Apart from the system parameters it
 * reads or writes, each call stands alone and leaves nothing behind in this class.
 */
public class Reat {

    /**
     * 功能：按门店下传电子秤
     *
     * @param appKey 门店编号
     */
    public static void electronicScaleDown(final Activity activity, String appKey) {

        // A Handler created this way is bound to the calling thread's looper, so the method must
        // be called from a thread that has one, normally the main thread. Every toast and the
        // progress dismissal are posted to it so they run on that thread.
        Handler handler = new Handler();
        JSONObject object = new JSONObject();

        try {
            // The branch number is the only field in the body. A JSONException here is only
            // printed, and the request is still sent.
            object.put("branch_no", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The indicator is shown before the request starts and dismissed as the first step of the
        // callback, whatever the outcome, so it never outlives the request.
        ProgressFragmentUtils.show(activity, "请稍候....");
        String strUrl = ApplicationContext.getServerURL() + WebApi.electronicScaleDown;

        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, object, activity, handler, (resultCode, data, errMessage) -> {

            handler.post(() -> {
                ProgressFragmentUtils.dismiss();
            });
            // A transport-level failure is reported without looking at the response body.
            if (resultCode != URLSessionResultCode.SUCCESS) {
                handler.post(() -> {
                    Toast.makeText(activity, "下传失败", Toast.LENGTH_SHORT).show();
                });
            } else {
                try {
                    // The server's Code decides the outcome: 0 is success, 1 is a failure whose
                    // reason is in Data.Temp, and any other value is a generic failure.
                    if (data.get("Code") != null && data.getInt("Code") == 0) {
                        handler.post(() -> {
                            Toast.makeText(activity, "下传成功", Toast.LENGTH_SHORT).show();
                        });
                    } else if (data.get("Code") != null && data.getInt("Code") == 1) {
                        try {
                            // Example: Code 1 with Data {"Temp":"X"} shows X. A missing Data or
                            // Temp throws here and falls back to the generic failure toast.
                            JSONObject infos = data.getJSONObject("Data");
                            String temp = infos.getString("Temp");
                            handler.post(() -> {
                                // TextUtils.isEmpty covers both null and "", so a blank reason
                                // also shows the generic failure text.
                                Toast.makeText(activity, TextUtils.isEmpty(temp) ? "下传失败" : temp, Toast.LENGTH_SHORT).show();
                            });
                        } catch (Exception e) {
                            handler.post(() -> {
                                Toast.makeText(activity, "下传失败", Toast.LENGTH_SHORT).show();
                            });
                        }
                    } else {
                        handler.post(() -> {
                            Toast.makeText(activity, "下传失败", Toast.LENGTH_SHORT).show();
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 功能：按门店查询电子秤下传结果
     *
     * @param appKey 门店编号
     */
    public static void electronicScaleDownResultQuery(final Activity activity, String appKey, SheetActions.AsyncCompleteBlock<List<ElectronicScaleDownResultResponse>> requestHandler) {

        // Results reach requestHandler only through this handler, so onComplete always runs on the
        // calling thread's looper and never directly on the network callback.
        Handler handler = new Handler();
        JSONObject object = new JSONObject();

        try {
            object.put("branch_no", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strUrl = ApplicationContext.getServerURL() + WebApi.electronicScaleDownResultQuery;
        ProgressFragmentUtils.show(activity, "请稍候....");
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, object, activity, handler, (resultCode, data, errMessage) -> {
            handler.post(() -> {
                ProgressFragmentUtils.dismiss();
            });
            if (resultCode != URLSessionResultCode.SUCCESS) {
                handler.post(() -> {
                    requestHandler.onComplete(false, null, "查询失败！");
                });
            } else {
                try {
                    // The cast assumes Data is an array. A missing Data throws JSONException and a
                    // non-array value throws ClassCastException; both land in the catch below and
                    // are reported as a parse failure.
                    JSONArray arrs = (JSONArray) data.get("Data");
                    // An empty or null array still counts as success and is reported with an empty
                    // list rather than null, so callers can iterate without a null check.
                    if (arrs != null && arrs.length() > 0) {
                        Gson gson = new Gson();
                        List<ElectronicScaleDownResultResponse> jsonList = gson.fromJson(arrs.toString(), new TypeToken<List<ElectronicScaleDownResultResponse>>() {
                        }.getType());
                        List<ElectronicScaleDownResultResponse> resultModel;
                        resultModel = new ArrayList<>(jsonList);
                        handler.post(() -> {
                            requestHandler.onComplete(true, resultModel, "");
                        });
                    } else {
                        handler.post(() -> {
                            requestHandler.onComplete(true, new ArrayList<>(), "");
                        });
                    }
                } catch (Exception e) {
                    handler.post(() -> {
                        requestHandler.onComplete(false, null, "查询成功但数据解析失败！");
                    });
                }
            }
        });
    }


    /**
     * 功能：按单据传秤
     *
     * @param appKey 单据号
     */
    public static void electronicScaleDown2(final Activity activity, String appKey) {

        // Follows the same flow as electronicScaleDown, but the request is keyed by sheet number
        // rather than branch number.
        Handler handler = new Handler();
        JSONObject object = new JSONObject();

        try {
            object.put("sheet_no", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressFragmentUtils.show(activity, "请稍候....");
        String strUrl = ApplicationContext.getServerURL() + "call/PmSheet/PxTransferScale/ElectronicScaleDownRequest";

        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, object, activity, handler, (resultCode, data, errMessage) -> {

            handler.post(() -> {
                ProgressFragmentUtils.dismiss();
            });
            if (resultCode != URLSessionResultCode.SUCCESS) {
                handler.post(() -> {
                    Toast.makeText(activity, "传秤失败", Toast.LENGTH_SHORT).show();
                });
            } else {
                try {
                    if (data.get("Code") != null && data.getInt("Code") == 0) {
                        handler.post(() -> {
                            Toast.makeText(activity, "传秤成功", Toast.LENGTH_SHORT).show();
                        });
                    } else if (data.get("Code") != null && data.getInt("Code") == 1) {
                        try {
                            // For this endpoint a Code 1 reason is read from the top-level Message
                            // field, not from Data.Temp; a blank or missing Message falls back to
                            // the generic failure toast.
                            String temp = data.getString("Message");
                            handler.post(() -> {
                                Toast.makeText(activity, TextUtils.isEmpty(temp) ? "传秤失败" : temp, Toast.LENGTH_SHORT).show();
                            });
                        } catch (Exception e) {
                            handler.post(() -> {
                                Toast.makeText(activity, "传秤失败", Toast.LENGTH_SHORT).show();
                            });
                        }
                    } else {
                        handler.post(() -> {
                            Toast.makeText(activity, "传秤失败", Toast.LENGTH_SHORT).show();
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 功能：按单据查询传秤结果
     *
     * @param appKey 单据号
     */
    public static void electronicScaleDownResultQuery2(final Activity activity, String appKey) {

        // Reports only by toast and returns nothing to the caller. Code 0 shows the same success
        // text as electronicScaleDown2, so the user sees the transfer as complete.
        Handler handler = new Handler();
        JSONObject object = new JSONObject();

        try {
            object.put("sheet_no", appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strUrl = ApplicationContext.getServerURL() + "call/PmSheet/PxQueryScale/ElectronicScaleDownRequest";
        ProgressFragmentUtils.show(activity, "请稍候....");
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, object, activity, handler, (resultCode, data, errMessage) -> {

            handler.post(() -> {
                ProgressFragmentUtils.dismiss();
            });
            if (resultCode != URLSessionResultCode.SUCCESS) {
                handler.post(() -> {
                    Toast.makeText(activity, "传秤结果查询失败", Toast.LENGTH_SHORT).show();
                });
            } else {
                try {
                    // Unlike electronicScaleDown2, any exception while reading Code or Message is
                    // caught below and shown as a parse-failure toast, not just printed.
                    if (data.get("Code") != null && data.getInt("Code") == 0) {
                        handler.post(() -> {
                            Toast.makeText(activity, "传秤成功", Toast.LENGTH_SHORT).show();
                        });
                    } else if (data.get("Code") != null && data.getInt("Code") == 1) {
                        try {
                            String temp = data.getString("Message");
                            handler.post(() -> {
                                Toast.makeText(activity, TextUtils.isEmpty(temp) ? "传秤结果查询失败" : temp, Toast.LENGTH_SHORT).show();
                            });
                        } catch (Exception e) {
                            handler.post(() -> {
                                Toast.makeText(activity, "传秤结果查询失败", Toast.LENGTH_SHORT).show();
                            });
                        }
                    } else {
                        handler.post(() -> {
                            Toast.makeText(activity, "传秤结果查询失败", Toast.LENGTH_SHORT).show();
                        });
                    }
                } catch (Exception e) {
                    handler.post(() -> {
                        Toast.makeText(activity, "传秤结果查询成功但数据解析失败", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * 功能：同步基础数据代码至本地
     */
    public static void getBaseCodeRequest(Context context, Handler handler, SheetActions.AsyncCompleteBlock<Object> requestHandler) {
        // The dialog is shown on the caller's context and dismissed as the first step of the
        // callback, before any result is reported to requestHandler.
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(context, "正在拉取基础代码信息，请稍候");
        String strUrl = ApplicationContext.getLongWebApi("call/Download/DownloadBaseCodeInfo");
        // The body is an empty JSON object, so the endpoint alone selects the data to download.
        JSONObject object = new JSONObject();
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, object, context, handler, false, (resultCode, data, errMessage) -> {
            progressDialog.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS) {
                //失败后提示
                requestHandler.onComplete(false, null, "基础代码信息拉取失败，请返回上一级先做一次数据下载！");
                // Returning here leaves the local base-code table untouched, which is why the
                // message sends the user back to run a full data download first.
                return;
            }
            try {
                // This Gson is built with NullStringToEmptyAdapterFactory registered, so
                // DbBaseCode fields are read through that factory rather than with plain Gson
                // defaults.
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
                JSONArray arrs = data.getJSONArray("Data");
                List<DbBaseCode> jsonList = gson.fromJson(arrs.toString(), new TypeToken<List<DbBaseCode>>() {
                }.getType());
                ArrayList<DbBaseCode> resultModel = new ArrayList<>(jsonList);
                // The delete runs only after the whole Data array has parsed, so a malformed
                // response keeps the existing rows. The table is then replaced wholesale, not
                // merged.
                DownloadDataDbDao.delete_t_bd_base_code();
                DownloadDataDbDao.insert_t_bd_base_code_List(resultModel);
                requestHandler.onComplete(true, null, "");
            } catch (Exception e) {
                e.printStackTrace();
                // The failure message carries the exception text, so the user sees why the sync
                // stopped.
                requestHandler.onComplete(false, null, "基础代码信息拉取失败：" + e.getMessage());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                PrintStream print = new PrintStream(bos);
                e.printStackTrace(print);
                try {
                    bos.close();
                    print.close();
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * 验证会员密码
     *
     * @param count 会员卡号
     * @param code  密码
     */
    public static void checkPassword(Activity activity, String count, String code, Handler handler, AsyncCompleteBlock<Object> requestHandler) {
        // Both values are trimmed so stray spaces from input fields do not cause a mismatch. A
        // null card number or password throws here, because only JSONException is caught.
        JSONObject data = new JSONObject();
        try {
            data.put("as_vipNo", count.trim());
            data.put("as_Password", code.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strUrl = ApplicationContext.getLongWebApi(WebApi.SavPayForSxposflag10);
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, data, activity, handler, false, (resultCode, datas, errMessage) -> {
            // Verification is decided only by the transport result code, and the response body is
            // never read. Any non-success code counts as a failed check, and its errMessage is
            // passed through.
            if (resultCode != URLSessionResultCode.SUCCESS) {
                requestHandler.onComplete(false, null, errMessage);
            } else {
                requestHandler.onComplete(true, null, "");
            }
        });
    }

    /**
     * Returns a store coupon through the online service with a GET whose query carries the
     * encrypted request. The URL and the raw response are logged under the current bill number.
     */
    public static void returnWxStoreCouponInfo(String code, String orderNo, AsyncCompleteBlock<Object> requestHandler) {
        // The bill number groups the log entries for this return and is also sent as orderno
        // inside the encrypted body.
        String billNo = BillNoUtil.getCurrentBillNo();

        JSONObject object = new JSONObject();
        try {
            object.put("cardid", orderNo);
            object.put("vid", code);
            object.put("orderno", billNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON body is encrypted with DESUtil.simEncrypt and appended as the code query
        // parameter. The shop id comes from the system parameter wx_pay_shopid.
        String content = DESUtil.simEncrypt(object.toString());
        String shopId = DbDao.getSysParms("wx_pay_shopid");
        String url = ExtFunc.getWxIp() + "/OperAtion/C?operation=refunddiscountvoucher&shopid=" + shopId + "&code=" + content;

        DbLog.writeLog("退券", billNo, "url：" + url);
        // The GET uses a fresh Handler bound to the calling thread and a proxy from GetNetProxy.
        URLSession.shareInstance().startGetTask(url, new Handler(), new GetNetProxy().getProxy(), (resultCode, data, errMessage) -> {
            DbLog.writeLog("退券", billNo, "data：" + (data == null ? "null" : data.toString()));
            if (resultCode != URLSessionResultCode.SUCCESS) {
                DbLog.writeLog("退券", billNo, "errMessage：" + errMessage);
                requestHandler.onComplete(false, null, errMessage);
            } else {
                try {
                    // The useful payload is a JSON string nested in the content field, and it is
                    // parsed a second time into TqInfo.
                    if (data != null && !TextUtils.isEmpty(data.getString("content"))) {
                        String info = data.getString("content");
                        Log.debug(info);
                        Gson gson = new Gson();
                        TqInfo newInfo = gson.fromJson(info, TqInfo.class);
                        // Success requires return_code to equal SUCCESS, ignoring case; any other
                        // value reports return_msg. A null return_code throws and is reported
                        // through the catch as a parse failure.
                        if (newInfo != null && newInfo.return_code.equalsIgnoreCase("SUCCESS")) {
                            requestHandler.onComplete(true, null, "退券成功");
                        } else {
                            requestHandler.onComplete(false, null, newInfo != null ? newInfo.return_msg : "退券失败，请检查优惠券是否已用");
                        }
                    } else {
                        requestHandler.onComplete(false, null, "退券返回数据为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestHandler.onComplete(false, null, "退券结果解析失败：" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Refunds an online order back to its original payment, in full or in part, with a POST whose
     * refund_data field holds the encrypted request.
     */
    public static void returnWxStoreRefoud(String orderNo, double total, boolean isAll, AsyncCompleteBlock<Object> requestHandler) {
        String billNo = BillNoUtil.getCurrentBillNo();
        JSONObject object = new JSONObject();
        String shopId = DbDao.getSysParms("wx_pay_shopid");
        try {
            object.put("shopid", shopId);
            object.put("orderno", orderNo);
            // The amount is formatted by ExtFunc.formatDoubleValue and the timestamp is in
            // seconds. type is "all" when isAll is true and "part" otherwise; for example, isAll
            // false with total 12.5 sends type part with 12.5 formatted as amt.
            object.put("amt", ExtFunc.formatDoubleValue(total));
            object.put("timestamp", ExtFunc.getSecondTimestamp());
            object.put("type", isAll ? "all" : "part");

            String content = DESUtil.simEncrypt(object.toString());
            String url = ExtFunc.getWxIp() + "/OperAtion/C?operation=refund_money&shopid=" + shopId + "&dev_language=pb";
            JSONObject request = new JSONObject();
            request.put("refund_data", content);
            DbLog.writeLog("线上订单原路退款", billNo, "url：" + url);
            // URLSession does not encrypt this POST; encryption covers only the refund_data value
            // built above.
            URLSession.shareInstance().startPostTask(url, request, new Handler(), (resultCode, data, errMessage) -> {
                if (resultCode != URLSessionResultCode.SUCCESS) {
                    DbLog.writeLog("线上订单原路退款", billNo, "errMessage：" + errMessage);
                    requestHandler.onComplete(false, null, errMessage);
                } else if (data == null) {
                    requestHandler.onComplete(false, null, "退线上订单返回数据为空");
                } else {
                    // The outcome comes from the boolean success field. On false, the message
                    // field is appended to the failure text when present. A response without
                    // success is also a failure.
                    if (data.has("success")) {
                        try {
                            boolean isSuccess = data.getBoolean("success");
                            if (isSuccess) {
                                requestHandler.onComplete(true, null, "线上订单原路退款成功");
                            } else {
                                if (data.has("message")) {
                                    requestHandler.onComplete(false, null, "退线上订单失败，" + data.getString("message"));
                                } else {
                                    requestHandler.onComplete(false, null, "退线上订单失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        requestHandler.onComplete(false, null, "退线上订单失败");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the member's special stored-value list for the goods currently in the payment view
     * model. requestHandler is called only on success; on any failure an error dialog is shown on
     * context instead, and the callback never fires.
     */
    public static void getSpecSav(Context context, String vipNo, AsyncCompleteBlock<ArrayList<GetSpecSavResponse>> requestHandler) {
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(context, "请稍候");
        String strUrl = ApplicationContext.getLongWebApi("call/Acount/GetSpecSav/AcountSettleRequest");
        SettleAccountRequest request = new SettleAccountRequest();
        request.Items = PaymentViewModel.shareInstance().getGoodItemInfos();
        // oper_flag "A" and an empty wOrderNo are fixed for this query; only the member number
        // varies between calls.
        request.oper_flag = "A";
        request.wOrderNo = "";
        request.VipNo = vipNo;
        JSONObject object = request.toJson();
        try {
            // Android's JSONObject.getString coerces non-string values to text, so writing each
            // flow_no back through it makes the field a string in every item; for example, 3
            // becomes "3". A missing flow_no throws and is logged, and the remaining items keep
            // their original type.
            JSONArray array = object.getJSONArray("Items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                data.put("flow_no", data.getString("flow_no"));
            }
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, object, context, new Handler(), false, (resultCode, data, errMessage) -> {
            progressDialog.dismiss();
            if (resultCode == URLSessionResultCode.SUCCESS) {
                try {
                    Gson gson = new Gson();
                    // Data must be an array. A missing key lands in the JSONException branch,
                    // which shows an error dialog with the exception text instead of calling back.
                    JSONArray info = data.getJSONArray("Data");
                    List<GetSpecSavResponse> resopnse = gson.fromJson(info.toString(), new TypeToken<List<GetSpecSavResponse>>() {
                    }.getType());
                    ArrayList<GetSpecSavResponse> list = new ArrayList<>(resopnse);
                    requestHandler.onComplete(true, list, "");
                } catch (JSONException e) {
                    Log.database(e.getMessage());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("查会员专项储值列表失败").setContentText(e.getLocalizedMessage()).setConfirmText("确定").show();
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("查会员专项储值列表失败").setContentText(errMessage).setConfirmText("确定").show();
            }
        });
    }

    /**
     * Confirms a chosen set of special stored-value accounts against the current goods and
     * payments. As in getSpecSav, only success reaches requestHandler, and failures are shown as
     * dialogs.
     */
    public static void payCheckSpecSav(Context context, String vipNo, String specSavIdList, AsyncCompleteBlock<ArrayList<PayCheckSpecSavResponse>> requestHandler) {
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(context, "请稍候");
        String strUrl = ApplicationContext.getLongWebApi("call/Acount/PayCheckSpecSav/AcountSettleRequest");
        SettleAccountRequest request = new SettleAccountRequest();
        request.Items = PaymentViewModel.shareInstance().getGoodItemInfos();
        // Payment flows are taken without the special stored-value ones, so the server sees only
        // the other payments alongside the chosen specsav_id_list.
        request.Paies = PaymentViewModel.shareInstance().getPayFlowsWithoutSpecSav();
        request.oper_flag = "A";
        request.VipNo = vipNo;
        request.specsav_id_list = specSavIdList;
        JSONObject object = request.toJson();
        try {
            // Applies the same flow_no string coercion as getSpecSav to both Items and Paies. An
            // exception in the Items loop skips the Paies loop entirely.
            JSONArray array = object.getJSONArray("Items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                data.put("flow_no", data.getString("flow_no"));
            }
            JSONArray array1 = object.getJSONArray("Paies");
            for (int i = 0; i < array1.length(); i++) {
                JSONObject data = array1.getJSONObject(i);
                data.put("flow_no", data.getString("flow_no"));
            }
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, object, context, new Handler(), false, (resultCode, data, errMessage) -> {
            progressDialog.dismiss();
            if (resultCode == URLSessionResultCode.SUCCESS) {
                try {
                    Gson gson = new Gson();
                    JSONArray info = data.getJSONArray("Data");
                    List<PayCheckSpecSavResponse> resopnse = gson.fromJson(info.toString(), new TypeToken<List<PayCheckSpecSavResponse>>() {
                    }.getType());
                    ArrayList<PayCheckSpecSavResponse> list = new ArrayList<>(resopnse);
                    requestHandler.onComplete(true, list, "");
                } catch (JSONException e) {
                    Log.database(e.getMessage());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("专项储值付款勾选确认失败").setContentText(e.getLocalizedMessage()).setConfirmText("确定").show();
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("专项储值付款勾选确认失败").setContentText(errMessage).setConfirmText("确定").show();
            }
        });
    }

    /**
     * Cancels a coupon through the o2o open API. The call needs a cached access token and obtains
     * one first when none is stored.
     */
    public static void returnDyqCouponInfo(String couponId, String memo, AsyncCompleteBlock<Object> requestHandler) {
        // Either an explicit coupon id or a memo that carries one must be present.
        if (TextUtils.isEmpty(couponId) && TextUtils.isEmpty(memo)) {
            requestHandler.onComplete(false, null, "原支付购物券信息数据不对，无法取消抖音券");
            return;
        }

        if (TextUtils.isEmpty(couponId)) {
            try {
                // The memo is split on pipes, and the id is its second field: memo "A|987654|B"
                // gives couponId "987654". A memo with no pipe splits into one field and is
                // rejected.
                String[] vouchers = memo.split("\\|");
                if (vouchers != null && vouchers.length >= 2) {
                    couponId = vouchers[1];
                } else {
                    requestHandler.onComplete(false, null, "原支付购物券信息数据不对，无法取消抖音券");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String access_token = DbDao.getSysParms("access_token");
        if (TextUtils.isEmpty(access_token)) {
            // couponId is copied into an effectively final local because it was reassigned above,
            // and the anonymous callback can only capture final values.
            String finalCouponId = couponId;
            // Authorization runs first when no token is cached. On success the token is stored
            // before this method calls itself again, so the retry finds it and goes on to the
            // refund request.
            sixunMallOpenOAuth(new AsyncCompleteBlock<String>() {
                @Override
                public void onComplete(boolean result, String data, String message) {
                    if (result && !TextUtils.isEmpty(data)) {
                        DbDao.setSysParms("access_token", data);
                        returnDyqCouponInfo(finalCouponId, memo, requestHandler);
                    } else {
                        requestHandler.onComplete(false, null, "授权失败" + message);
                    }
                }
            });
            return;
        }
        String billNo = BillNoUtil.getCurrentBillNo();
        ReturnDyqRequest useDyqRequest = new ReturnDyqRequest();
        List<ReturnDyqRequest.DataBean> data = new ArrayList<>();
        // Long.valueOf needs couponId to be a decimal number; a non-numeric id throws
        // NumberFormatException here.
        data.add(new ReturnDyqRequest.DataBean(Long.valueOf(couponId)));
        useDyqRequest.data = data;
        String url = ExtFunc.getWxIp() + "/o2o/open/api/services/app/Coupon/RefundCoupon";
        Map header = new HashMap<>();
        // The cached token is sent unchanged as the Authorization header.
        header.put("Authorization", access_token);
        DbLog.writeLog("退抖音券", billNo, "url：" + url);
        URLSession.shareInstance().doPostTaskHead1(url, useDyqRequest.toJson(), new Handler(), header, (resultCode, data1, errMessage) -> {
            DbLog.writeLog("退抖音券", billNo, "data：" + (data1 == null ? "null" : data1));
            if (resultCode != URLSessionResultCode.SUCCESS) {
                DbLog.writeLog("退抖音券", billNo, "errMessage：" + errMessage);
                requestHandler.onComplete(false, null, errMessage);
            } else {
                try {
                    UseDyqInfo newInfo = new Gson().fromJson(data1, UseDyqInfo.class);
                    // A response code of 1000000 is success. 2000001 clears the cached token, so
                    // the next call re-authorizes, and then reports the server message. Any other
                    // code also reports the server message.
                    if (newInfo != null && newInfo.code == 1000000) {
                        requestHandler.onComplete(true, null, "退券成功");
                    } else if (newInfo != null && newInfo.code == 2000001) {
                        DbDao.setSysParms("access_token", "");
                        requestHandler.onComplete(false, null, newInfo != null ? newInfo.message : "退券失败，请重试");
                    } else {
                        requestHandler.onComplete(false, null, newInfo != null ? newInfo.message : "退券失败，请检查优惠券是否已用");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestHandler.onComplete(false, null, "退券结果解析失败：" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Obtains an access token for the o2o open API by signing the shop id with the AES key and
     * offset stored as system parameters.
     */
    public static void sixunMallOpenOAuth(AsyncCompleteBlock<String> requestHandler) {
        String url = ExtFunc.getWxIp() + "/o2o/open/api/services/app/SixunMallOpenOAuth/access_token";
        JSONObject object = new JSONObject();
        try {
            String shopid = DbDao.getSysParms("wx_pay_shopid");
            String key = DbDao.getSysParms("wxsf_privateSecretKey");
            String if2 = DbDao.getSysParms("wxsf_privateSecretOffset");
            android.util.Log.e("加密前的", "shopid =" + shopid);
            // The shop id is Base64-encoded, AES-encrypted with the stored key and offset, and
            // prefixed with "shopid=". The MD5 of that string is the sign. The body carries the
            // Base64 shop id and the sign. Any exception in these steps is printed, and the
            // request goes out with whatever fields were already set.
            shopid = Base64Utils.encode(shopid.getBytes());

            String str = "shopid=" + AESUtil.encrypt(shopid, key, if2);
            String sign = MD5Utils.getMD5Content(str);
            android.util.Log.e("加密后的", "shopid =" + shopid + " stringTemp =" + str + " sign =" + sign);
            object.put("shopid", shopid);
            object.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header map is empty because the token request carries no Authorization value.
        HashMap header = new HashMap<>();
        URLSession.shareInstance().doPostTaskHead1(url, object, new Handler(), header, (resultCode, data1, errMessage) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                requestHandler.onComplete(false, "", errMessage);
            } else {
                if (data1 != null) {
                    Gson gson = new Gson();
                    AuthDyqInfo newInfo = gson.fromJson(data1, AuthDyqInfo.class);
                    // Success requires code 1000000 and a non-empty access_token. The token is
                    // passed as data so the caller can store it.
                    if (newInfo.code == 1000000 && newInfo.data != null && !TextUtils.isEmpty(newInfo.data.access_token)) {
                        requestHandler.onComplete(true, newInfo.data.access_token, "");
                    } else {
                        requestHandler.onComplete(false, "", newInfo.message);
                    }
                } else {
                    requestHandler.onComplete(false, "", errMessage);
                }
            }
        });
    }

    /**
     * Fetches one plan sheet by plan number, transaction number, rule number and range flag,
     * scoped to the branch stored in the system parameter BranchNo.
     */
    public static void selectPlanSheetSingle(Activity activity, Handler handler, t_pub_plan_master master, SheetActions.AsyncCompleteBlock<SelectPlanSheetSingle> requestHandler) {
        String strUrl = ApplicationContext.getLongWebApi(WebApi.SelectPlanSheetSingle);
        JSONObject object = new JSONObject();
        try {
            object.put("plan_no", master.plan_no);
            object.put("branch_no", DbDao.getSysParms("BranchNo"));
            object.put("trans_no", master.trans_no);
            object.put("rule_no", master.rule_no);
            object.put("range_flag", master.range_flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressFragmentUtils.show(activity, "请稍后......");
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, object, activity, handler, false, (resultCode, data, errMessage) -> {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS) {
                requestHandler.onComplete(false, null, errMessage);
            } else {
                try {
                    // A null or missing Data counts as failure even after a successful transport.
                    // The failure carries that transport's errMessage rather than a message of its
                    // own.
                    if (data.isNull("Data")) {
                        requestHandler.onComplete(false, null, errMessage);
                    } else {
                        JSONObject array = data.getJSONObject("Data");
                        Gson gson = new Gson();
                        // The Data object is mapped by Gson onto SelectPlanSheetSingle, and any
                        // parse exception is reported with its message.
                        SelectPlanSheetSingle result = gson.fromJson(array.toString(), SelectPlanSheetSingle.class);
                        requestHandler.onComplete(true, result, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestHandler.onComplete(false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Approval sends the plan number plus the full master JSON. It expects the updated sheet back
     * in the same shape that selectPlanSheetSingle returns.
     */
    public static void approvePlanSheet(Activity activity, Handler handler, t_pub_plan_master master, SheetActions.AsyncCompleteBlock<SelectPlanSheetSingle> requestHandler) {
        String strUrl = ApplicationContext.getLongWebApi(WebApi.ApprovePlanSheet);
        PlanSaveRequest planSaveRequest = new PlanSaveRequest();
        planSaveRequest.plan_no = master.plan_no;
        planSaveRequest.master = master.toJson();

        ProgressFragmentUtils.show(activity, "请稍后......");
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, planSaveRequest.toJson(), activity, handler, false, (resultCode, data, errMessage) -> {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS) {
                requestHandler.onComplete(false, null, errMessage);
            } else {
                try {
                    if (data.isNull("Data")) {
                        requestHandler.onComplete(false, null, errMessage);
                    } else {
                        JSONObject array = data.getJSONObject("Data");
                        Gson gson = new Gson();
                        SelectPlanSheetSingle result = gson.fromJson(array.toString(), SelectPlanSheetSingle.class);
                        requestHandler.onComplete(true, result, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestHandler.onComplete(false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * The deletion is identified by plan number and the current OperId. On success the Data object
     * is handed back as a raw JSON string without being parsed.
     */
    public static void delPlanSheet(Activity activity, Handler handler, t_pub_plan_master master, SheetActions.AsyncCompleteBlock<String> requestHandler) {
        String strUrl = ApplicationContext.getLongWebApi(WebApi.DelPlanSheet);
        JSONObject object = new JSONObject();
        try {
            object.put("plan_no", master.plan_no);
            object.put("oper_id", DbDao.getSysParms("OperId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressFragmentUtils.show(activity, "请稍后......");
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, object, activity, handler, false, (resultCode, data, errMessage) -> {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS) {
                requestHandler.onComplete(false, null, errMessage);
            } else {
                try {
                    if (data.isNull("Data")) {
                        requestHandler.onComplete(false, null, errMessage);
                    } else {
                        JSONObject array = data.getJSONObject("Data");
                        requestHandler.onComplete(true, array.toString(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestHandler.onComplete(false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Saves the master, detail rows and branch list in one request and returns the saved sheet.
     */
    public static void savePlanSheet(Activity activity, Handler handler, t_pub_plan_master master, List<t_pub_plan_detail> list, ArrayList<t_pub_plan_branch> branch, SheetActions.AsyncCompleteBlock<SelectPlanSheetSingle> requestHandler) {
        String strUrl = ApplicationContext.getLongWebApi(WebApi.SavePlanSheet);
        PlanSaveRequest planSaveRequest = new PlanSaveRequest();
        // oper_branch is set only for product codes 27 or 33. Exactly one branch gives that
        // branch's number; zero branches, several branches or a null list give "多门店". For example,
        // [B01] gives "B01", and [B01, B02] gives "多门店".
        if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33")) {
            if (branch != null && branch.size() == 1) {
                master.oper_branch = branch.get(0).branch_no;
            } else {
                master.oper_branch = "多门店";
            }
        }
        // The master is serialized only after oper_branch has been adjusted, so the change is
        // included in the request.
        planSaveRequest.master = master.toJson();

        JSONArray array1 = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            // row_id is renumbered from 1 in list order and written back into the caller's detail
            // objects; three details get 1, 2 and 3 whatever their earlier values were.
            list.get(i).row_id = i + 1;
            array1.put(list.get(i).toJson());
        }
        JSONArray array2 = new JSONArray();
        for (int i = 0; i < branch.size(); i++) {
            array2.put(branch.get(i).toJson());
        }
        planSaveRequest.branch = array2;
        planSaveRequest.detail = array1;
        planSaveRequest.plan_no = master.plan_no;
        // iPadUid is filled from GuidUtil.getGuid for this activity, and isOfflineState is always
        // sent empty.
        planSaveRequest.iPadUid = GuidUtil.getGuid(activity);
        planSaveRequest.isOfflineState = "";
        ProgressFragmentUtils.show(activity, "请稍后......");
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, planSaveRequest.toJson(), activity, handler, false, (resultCode, data, errMessage) -> {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS) {
                requestHandler.onComplete(false, null, errMessage);
            } else {
                try {
                    if (data.isNull("Data")) {
                        requestHandler.onComplete(false, null, errMessage);
                    } else {
                        JSONObject array = data.getJSONObject("Data");
                        Gson gson = new Gson();
                        SelectPlanSheetSingle result = gson.fromJson(array.toString(), SelectPlanSheetSingle.class);
                        requestHandler.onComplete(true, result, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestHandler.onComplete(false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Loads the branch list used for plan sheets. tran_no is fixed to "PS", branch_type is empty,
     * and the current OperId is sent.
     */
    public static void queryBranchInfo(Activity activity, Handler handler, SheetActions.GeneralQueryListener requestHandler) {
        ProgressFragmentUtils.show(activity, "请稍后...");
        String url = ApplicationContext.getLongWebApi("call/PmSheet/PmBranchInfoQuery");
        JSONObject object = new JSONObject();
        try {
            String OperId = DbDao.getSysParms("OperId");
            object.put("tran_no", "PS");
            object.put("branch_type", "");
            object.put("OperId", OperId);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the progress is dismissed here, but the request is still sent,
            // and its callback dismisses the indicator again.
            ProgressFragmentUtils.dismiss();
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(url, object, activity, handler, false, (resultCode, data, errMessage) -> {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS) {
                requestHandler.onComplete(false, errMessage);
            } else {
                try {
                    if (data.isNull("Data")) {
                        requestHandler.onComplete(false, errMessage);
                    } else {
                        // Branches are read from the array Data.master, and each element is parsed
                        // on its own into t_pub_plan_branch.
                        JSONArray array = data.getJSONObject("Data").getJSONArray("master");
                        Gson gson = new Gson();
                        if (array.length() > 0) {
                            ArrayList<t_pub_plan_branch> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                list.add(gson.fromJson(array.get(i)
                                        .toString(), t_pub_plan_branch.class));
                            }
                            requestHandler.onComplete(true, list);
                        } else {
                            // An empty branch list is reported as a failure with its own message,
                            // unlike electronicScaleDownResultQuery, where an empty array counts
                            // as success.
                            requestHandler.onComplete(false, "当前条件没有查询到门店数据！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestHandler.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * Stopping a plan mirrors approvePlanSheet: the body is built the same way and the response is
     * handled the same way; only the endpoint differs.
     */
    public static void stopPlanSheet(Activity activity, Handler handler, t_pub_plan_master master, SheetActions.AsyncCompleteBlock<SelectPlanSheetSingle> requestHandler) {
        String strUrl = ApplicationContext.getLongWebApi(WebApi.StopPlanSheet);
        PlanSaveRequest planSaveRequest = new PlanSaveRequest();
        planSaveRequest.plan_no = master.plan_no;
        planSaveRequest.master = master.toJson();

        ProgressFragmentUtils.show(activity, "请稍后......");
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, planSaveRequest.toJson(), activity, handler, false, (resultCode, data, errMessage) -> {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS) {
                requestHandler.onComplete(false, null, errMessage);
            } else {
                try {
                    if (data.isNull("Data")) {
                        requestHandler.onComplete(false, null, errMessage);
                    } else {
                        JSONObject array = data.getJSONObject("Data");
                        Gson gson = new Gson();
                        SelectPlanSheetSingle result = gson.fromJson(array.toString(), SelectPlanSheetSingle.class);
                        requestHandler.onComplete(true, result, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestHandler.onComplete(false, null, e.getMessage());
                }
            }
        });
    }
}
