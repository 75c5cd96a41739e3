/*
 * Keeps the current bill's cart as a list of SaleFlow rows, shared through one lazily created
 * instance, and mirrors each change into the local database through DatabaseManager. Searched or
 * scanned goods enter through queryGoods, which asks the server and then sends a single hit to a
 * batch, colour/size or fresh-code path. Each of those paths runs checkGoodInfoBeforeSale, calls
 * an add method and ends with a broadcast so the screen refreshes. init must run before the cart
 * is used: it sets the sale way and pre-sell flag that new rows copy, and it loads the bill's
 * saved rows. Server repricing and bill discounts replace the whole list with the rows the server
 * returns, and the suspend methods move bills on and off hold.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.AsyncCompleteBlockEx;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.DiscountBillRequest;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemColorSize;
import com.taltetro.data.ItemPriceQueryRequest;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.PayFlow;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.db.DbLog;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.frags.Payment.SiSSPayViewModel;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.FreshCodeUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most add methods follow one pattern. They search the list from the end for a matching row, then
 * either change that row's quantity and call updateSaleFlowQty, or build a row with
 * saleFlowFromGoodInfo, run PubPlanPV.exec on it, append it and insert it. Money is price times
 * quantity, both at 2 places: ExtFunc.roundDown is used when ProductFunction.isShow3Price is on,
 * ExtFunc.round otherwise. For example, a product of 3.336 gives 3.33 when cut down and 3.34 when
 * rounded.
 */
public class SaleViewModel {

    /**
     * Copied into each new row's sell_way and stays "A" until init sets it. The stock checks in
     * checkGoodInfoBeforeSale are skipped when it is "B".
     */
    private String saleWay = "A";
    /**
     * When true, new rows get is_saleprice "0" instead of "1", and restoreSaleFlowFromLocal
     * returns without doing anything.
     */
    private boolean isPreSell = false;
    /**
     * In-memory rows of the current bill, kept in step with that bill's database rows by the add,
     * update and clear methods. getSaleFlows hands out this same list object, so callers see later
     * changes.
     */
    private ArrayList<SaleFlow> saleFlows = new ArrayList<>();

    private String searchText;
    public String getSearchText() {
        return searchText;
    }
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    private ArrayList<GoodItemInfo> goodItemInfos = new ArrayList<>();
    public ArrayList<GoodItemInfo> getGoodItemInfos() {
        return goodItemInfos;
    }
    /**
     * Copies into the existing list instead of replacing it, so a reference taken earlier from
     * getGoodItemInfos keeps showing the current goods.
     */
    public void setGoodItemInfos(ArrayList<GoodItemInfo> goodItemInfos) {
        this.goodItemInfos.clear();
        this.goodItemInfos.addAll(goodItemInfos);
    }

    /**
     * Volatile so that the double-checked lock in shareInstance publishes a fully built instance.
     * The second null test inside the lock stops two threads from each creating one.
     */
    private static volatile SaleViewModel _instance = null;
    public static SaleViewModel shareInstance() {
        if (_instance == null) {
            synchronized (SaleViewModel.class) {
                if (_instance == null) {
                    _instance = new SaleViewModel();
                }
            }
        }

        return _instance;
    }

    /**
     * Stores the sale way and pre-sell flag, then compares them with the values last saved in
     * system parameters. If either differs, the bill and the price backup are emptied, unless the
     * call comes back from a selection screen, and the new values are saved. It then loads the
     * current bill's rows into saleFlows.
     */
    public void init(String saleWay, boolean isPreSell, boolean isBackFormSelect) {
        this.saleWay = saleWay;
        this.isPreSell = isPreSell;

        // 查询标记
        String saleWaySaved = DbDao.getSysParms("saveSaleWay");
        String isPreSellSaved = DbDao.getSysParms("savePreSellFlag");

        // The flag is saved as the text "Y" or "N" so it can be compared with the stored parameter
        // as a string, ignoring case.
        String preSellFlag;
        if (isPreSell) {
            preSellFlag = "Y";
        } else {
            preSellFlag = "N";
        }
        // 销售方式发生改变
        if (!saleWaySaved.equalsIgnoreCase(saleWay) || !isPreSellSaved.equalsIgnoreCase(preSellFlag)) {
            // Coming back from a selection screen keeps the cart after a mode change; only the
            // stored markers are updated.
            if (!isBackFormSelect) {
                // 清空销售单
                clearSaleFlows();
                // 清空原价
                shareInstance().clearSaleFlowsBakup();
            }
            // 更新标记
            DbDao.setSysParms("saveSaleWay", saleWay);
            DbDao.setSysParms("savePreSellFlag", preSellFlag);
        }
        // 保存销售方式
        DbDao.setSysParms("SALE_WAY_KEY", saleWay);

        String billNo = BillNoUtil.getCurrentBillNo();
        ArrayList<PayFlow> payFlows = DatabaseManager.getPayFlows(billNo);
        // Once pay flows exist, the backup is skipped. A backup, such as the one
        // adjustSaleFlowFromServer writes before repricing, holds earlier rows, and restoring it
        // would replace rows that a payment is already based on.
        if (payFlows != null && payFlows.size() > 0) {
            DatabaseManager.querySaleFlows(saleFlows, billNo);
        } else {
            // 只有当支付单中无数据的时候，才能查询本地销售单备份
            if(DatabaseManager.ExistsySaleFlows_backups(billNo)) {
                // restoreSaleFlowFromLocal clears the bill's rows before restoring. In pre-sell
                // mode it returns at once, so nothing is loaded here.
                restoreSaleFlowFromLocal();
            } else {
                DatabaseManager.querySaleFlows(saleFlows, billNo);
            }
        }
        Loger.e("SaleViewModel.init.getCurrentBillNo()", billNo);
        Loger.e("SaleViewModel.init.querySaleFlows().size()", saleFlows.size()+"");
    }

    public String getSaleWay() {
        return this.saleWay;
    }

    public boolean isPreSell() {
        return this.isPreSell;
    }

    public ArrayList<SaleFlow> getSaleFlows() {
        return this.saleFlows;
    }

    /**
     * Appends to the rows already held, without clearing them and without writing to the database.
     */
    public void setSaleFlows(ArrayList<SaleFlow> saleFlows) {
        this.saleFlows.addAll(saleFlows);
    }

    /**
     * Writes the rows to the database before adding them to memory. No duplicate check is made, so
     * an item already in the list gets a second row.
     */
    public void addSaleFlows(Activity ctx, ArrayList<SaleFlow> items) {
        // 【先加入到本地数据库】
        DatabaseManager.insertSaleFlows(items);
        this.saleFlows.addAll(items);
    }

    /**
     * Matches on item number plus unit number. An empty unit number is passed as "" because
     * saleFlowFromGoodInfo stores "" there, and TextUtils.equals would not treat null and "" as
     * equal. A hit gains 1 in quantity and takes the latest stock figure. A miss creates a row
     * with quantity 1, or with the unit ratio for a multi-unit item.
     */
    public void addSaleFlow(final GoodItemInfo info) {
        // 先加入到内存缓存中
        SaleFlow flow = findSaleFlowWithItemNoMultNo(info.item_no, TextUtils.isEmpty(info.multiunit_no) ? "" : info.multiunit_no);
        if(flow != null) {
            flow.sale_qnty += 1.0;
            flow.stock_qty    = info.stock_qty;

            // 更新到数据库
            shareInstance().updateSaleFlowQty(flow);
        } else {
            flow = saleFlowFromGoodInfo(info);
            // 执行促销计划
            PubPlanPV.exec(flow);
            this.saleFlows.add(flow);
            // 【先加入到本地数据库】
            DatabaseManager.insertSaleFlow(flow);
        }
    }
    /**
     * Same as the single-argument addSaleFlow, except that a repeat scan adds multunit_spec
     * instead of 1. With a ratio of 6, three scans give 6 + 6 + 6 = 18 base units.
     */
    public void addMultSaleFlow(final GoodItemInfo info) {
        // 先加入到内存缓存中
        SaleFlow flow = findSaleFlowWithItemNoMultNo(info.item_no, TextUtils.isEmpty(info.multiunit_no) ? "" : info.multiunit_no);
        if(flow != null) {
            flow.sale_qnty += info.multunit_spec;
            flow.stock_qty    = info.stock_qty;

            // 更新到数据库
            shareInstance().updateSaleFlowQty(flow);
        } else {
            flow = saleFlowFromGoodInfo(info);
            // 执行促销计划
            PubPlanPV.exec(flow);
            this.saleFlows.add(flow);
            // 【先加入到本地数据库】
            DatabaseManager.insertSaleFlow(flow);
        }
    }
    // 添加条码
    public void addSaleFlow(final GoodItemInfo info, final t_im_barcode_stock stock, boolean isAddNumberOfPcs) {
        // 先加入到内存缓存中
        boolean multIsEmpty = TextUtils.isEmpty(info.multiunit_no);
        // Batch rows match on item number, barcode and trimmed unit number. For a multi-unit item,
        // quantity is kept in base units and price per base unit. For example, multiunit_saleprice
        // 24 with multunit_spec 12 gives sale_price 2, and a sale_qty of 3 becomes 3 * 12 = 36, so
        // sale_money is 72.
        SaleFlow flow = findSaleFlowWithItemNo(info.item_no, stock.item_barcode, multIsEmpty ? "" : info.multiunit_no.trim());

        if(flow != null) {
            if (multIsEmpty) {
                flow.sale_price   = info.sale_price;
            } else {
                flow.sale_price   = info.multiunit_saleprice / info.multunit_spec;
            }
            // isAddNumberOfPcs chooses between adding the new quantity to the row and overwriting
            // it. The batch dialog passes false, so choosing the same batch again sets the count
            // instead of growing it.
            if (isAddNumberOfPcs) {
                if (multIsEmpty) {
                    flow.sale_qnty    += info.sale_qty;
                } else {
                    flow.sale_qnty    += info.sale_qty * info.multunit_spec;
                }
            } else {
                if (multIsEmpty) {
                    flow.sale_qnty     = info.sale_qty;
                } else {
                    flow.sale_qnty     = info.sale_qty * info.multunit_spec;
                }
            }
            flow.stock_qty    = info.stock_qty;
            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }
            // 更新到数据库
            shareInstance().updateSaleFlowQty(flow);
        } else {
            flow = saleFlowFromGoodInfo(info);
            flow.stock_qty    = info.stock_qty;
            if (multIsEmpty) {
                flow.sale_price = info.sale_price;
            } else {
                flow.sale_price = info.multiunit_saleprice / info.multunit_spec;
            }
            flow.item_barcode = stock.item_barcode.trim();
            if (multIsEmpty) {
                flow.sale_qnty = info.sale_qty;
            } else {
                flow.sale_qnty = info.sale_qty * info.multunit_spec;
            }

            if (flow.source_price == 0) {
                flow.source_price = info.sale_price;
            }

            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }

            // A new row with quantity zero or below is dropped without touching the promotions,
            // the list or the database.
            if (flow.sale_qnty > 0) {
                // 执行促销计划
                PubPlanPV.exec(flow);
                this.saleFlows.add(flow);
                // 【先加入到本地数据库】
                DatabaseManager.insertSaleFlow(flow);
            }
        }
    }
    // 添加生鲜
    public boolean addSaleFlow(final GoodItemInfo info, final t_im_barcode_stock stock,
                            boolean isAddNumberOfPcs, final FreshCodeData fresh, StringBuilder errMeaasge) {
        // Always builds a new row and never merges, because each fresh-code label carries its own
        // weight or amount. Any exception is logged, its message is appended to errMeaasge and
        // false is returned. An exception thrown before the append leaves the list and database
        // unchanged.
        try {
            SaleFlow flow = saleFlowFromGoodInfo(info);

            flow.isFreshCodeFrag = "1";
            flow.item_no_Fresh = fresh.itemSourceCode;
            flow.freshCodeFrag = fresh.freshCodeFrag;

            // When is13FreshCode is set, isWgtMode decides the pricing. In weight mode the
            // catalogue price is kept and money is computed from the quantity. Otherwise the
            // label's amount becomes the money and the quantity is derived from it.
            if (fresh.is13FreshCode) {
                if (fresh.isWgtMode) {
                    // 按小单位处理，需要换算为大单位计算销售金额
                    if (info.item_pricetype == 2) {
                        String isPluBarWghtJs = DbDao.getSysParms("IsPluBarWghtJs");

                        if (isPluBarWghtJs.equalsIgnoreCase("1")) {
                            double val = ExtFunc.parseDouble(DbDao.getSysParms("PluFreshQtyJs"));
                            if (val > 0) {
                                flow.sale_qnty = ExtFunc.round(fresh.originQty / val, 2);
                                if(ProductFunction.isShow3Price()) {
                                    flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
                                } else {
                                    flow.sale_money = ExtFunc.round(flow.sale_price * flow.sale_qnty, 2);
                                }
                            } else {
                                // A PluFreshQtyJs of zero or below ends here, and the catch turns
                                // it into a false return with this message.
                                throw new Exception("PluFreshQtyJs 设置不正确");
                            }
                        } else {
                            flow.sale_qnty = ExtFunc.round(fresh.originQty, 2);
                            if(ProductFunction.isShow3Price()) {
                                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
                            } else {
                                flow.sale_money = ExtFunc.round(flow.sale_price * flow.sale_qnty, 2);
                            }
                        }
                    } else {
                        flow.sale_qnty = fresh.weight;
                        if(ProductFunction.isShow3Price()) {
                            flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
                        } else {
                            flow.sale_money = ExtFunc.round(flow.sale_price * flow.sale_qnty, 2);
                        }
                    }
                } else {
                    // A label amount of 12.50 at sale_price 5 gives quantity 2.5. When sale_price
                    // is 0, the quantity stays at the value saleFlowFromGoodInfo set.
                    if(ProductFunction.isShow3Price()) {
                        flow.sale_money = ExtFunc.roundDown(fresh.amt, 2);
                    } else {
                        flow.sale_money = fresh.amt;
                    }
                    if (flow.sale_price > 0) {
                        flow.sale_qnty = ExtFunc.round(flow.sale_money / flow.sale_price, 2);
                    }
                }
            } else {
                // Without is13FreshCode the label gives both quantity and amount, so the price is
                // derived instead: 12.50 for 2.5 gives 5.00. A quantity of zero or below keeps the
                // catalogue price.
                if (info.item_pricetype == 2) {
                    String isPluBarWghtJs = DbDao.getSysParms("IsPluBarWghtJs");
                    if (isPluBarWghtJs.equalsIgnoreCase("1")) {
                        double val = ExtFunc.parseDouble(DbDao.getSysParms("PluFreshQtyJs"));
                        if (val > 0) {
                            flow.sale_qnty = ExtFunc.round(fresh.originQty / val, 2);
                        } else {
                            throw new Exception("PluFreshQtyJs 设置不正确");
                        }
                    } else {
                        flow.sale_qnty = ExtFunc.round(fresh.originQty, 2);
                    }
                } else {
                    flow.sale_qnty = fresh.weight;
                }

                if(ProductFunction.isShow3Price()) {
                    flow.sale_money = ExtFunc.roundDown(fresh.amt, 2);
                } else {
                    flow.sale_money = fresh.amt;
                }
                if (flow.sale_qnty > 0){
                    flow.sale_price = ExtFunc.round(flow.sale_money / flow.sale_qnty, 2);
                }
            }
            // stock must be non-null here. The barcode is trimmed so that later barcode lookups,
            // which also trim, find this row.
            flow.item_barcode = stock.item_barcode.trim();
            // 执行促销计划
            PubPlanPV.exec(flow);
            this.saleFlows.add(flow);

            // 【先加入到本地数据库】
            DatabaseManager.insertSaleFlow(flow);
        } catch (Exception ex) {
            Log.database(ex.getMessage());
            errMeaasge.append(ex.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Colour/size rows match on item number and barcode, so each colour and size of an item gets
     * its own row. A repeat adds color.sale_qty and takes the colour's price.
     */
    public void addSaleFlow(final GoodItemInfo info, final ItemColorSize color) {
        // 先加入到内存缓存中
        SaleFlow flow = findSaleFlowWithItemNo(info.item_no, color.item_barcode);

        if(flow != null) {
            flow.sale_price   = color.sale_price;
            flow.sale_qnty    += color.sale_qty;
            flow.stock_qty    = info.stock_qty;

            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }
            // 更新到数据库
            shareInstance().updateSaleFlowQty(flow);
        } else {
            flow = saleFlowFromGoodInfo(info);
            flow.stock_qty    = info.stock_qty;
            flow.sale_price   = color.sale_price;
            flow.item_barcode = color.item_barcode.trim();
            flow.sale_qnty = color.sale_qty;
            flow.color_code = color.color_code;
            flow.size_code  = color.size_code;
            flow.color_name = color.color_name;
            flow.size_name  = color.size_name;

            if (flow.source_price == 0) {
                flow.source_price = color.sale_price;
            }

            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }
            // 执行促销计划
            PubPlanPV.exec(flow);
            this.saleFlows.add(flow);
            // 【先加入到本地数据库】
            DatabaseManager.insertSaleFlow(flow);
        }
    }
    /**
     * Uses the same fresh-code rules as the variant that takes a barcode stock, with two
     * differences. With IsPluBarWghtJs "1", the weight quantity is rounded to a number of places
     * derived from PluFreshQty. A derived price keeps 4 places. It returns the built row, or null
     * after appending the error text to errMessage.
     */
    public SaleFlow addSaleFlow(final GoodItemInfo info, final FreshCodeData fresh, StringBuilder errMessage) {
        SaleFlow flow = null;
        try {
            flow = saleFlowFromGoodInfo(info);
            flow.isFreshCodeFrag = "1";
            flow.item_no_Fresh = fresh.itemSourceCode;
            flow.freshCodeFrag = fresh.freshCodeFrag;

            if (fresh.is13FreshCode) {
                if (fresh.isWgtMode) {
                    // 按小单位处理，需要换算为大单位计算销售金额
                    if (info.item_pricetype == 2) {
                        String isPluBarWghtJs = DbDao.getSysParms("IsPluBarWghtJs");

                        if (isPluBarWghtJs.equalsIgnoreCase("1")) {
                            double val = ExtFunc.parseDouble(DbDao.getSysParms("PluFreshQtyJs"));
                            String pluFreshQty = DbDao.getSysParms("PluFreshQty");
                            // Places are the length of the PluFreshQty text minus one, but never
                            // fewer than 2: "1000" gives 3 places and "10" gives 2.
                            int roundLen = pluFreshQty.length() - 1 > 2 ? pluFreshQty.length() - 1 : 2;
                            if (val > 0) {
                                flow.sale_qnty = ExtFunc.round(fresh.originQty / val, roundLen);
                                if(ProductFunction.isShow3Price()) {
                                    flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
                                } else {
                                    flow.sale_money = ExtFunc.round(flow.sale_price * flow.sale_qnty, 2);
                                }
                            } else {
                                throw new Exception("PluFreshQtyJs 设置不正确");
                            }
                        } else {
                            flow.sale_qnty = ExtFunc.round(fresh.originQty, 2);
                            if(ProductFunction.isShow3Price()) {
                                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
                            } else {
                                flow.sale_money = ExtFunc.round(flow.sale_price * flow.sale_qnty, 2);
                            }
                        }
                    } else {
                        flow.sale_qnty = fresh.weight;
                        if(ProductFunction.isShow3Price()) {
                            flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
                        } else {
                            flow.sale_money = ExtFunc.round(flow.sale_price * flow.sale_qnty, 2);
                        }
                    }
                } else {
                    if(ProductFunction.isShow3Price()) {
                        flow.sale_money = ExtFunc.roundDown(fresh.amt, 2);
                    } else {
                        flow.sale_money = fresh.amt;
                    }
                    if (flow.sale_price > 0) {
                        flow.sale_qnty = ExtFunc.round(flow.sale_money / flow.sale_price, 2);
                    }
                }
            } else {
                if (info.item_pricetype == 2) {
                    String isPluBarWghtJs = DbDao.getSysParms("IsPluBarWghtJs");

                    if (isPluBarWghtJs.equalsIgnoreCase("1")) {
                        double val = ExtFunc.parseDouble(DbDao.getSysParms("PluFreshQtyJs"));
                        String pluFreshQty = DbDao.getSysParms("PluFreshQty");
                        int roundLen = pluFreshQty.length() - 1 > 2 ? pluFreshQty.length() - 1 : 2;
                        if (val > 0) {
                            flow.sale_qnty = ExtFunc.round(fresh.originQty / val, roundLen);
                        } else {
                            throw new Exception("PluFreshQtyJs 设置不正确");
                        }
                    } else {
                        flow.sale_qnty = ExtFunc.round(fresh.originQty, 2);
                    }
                } else {
                    flow.sale_qnty = fresh.weight;
                }

                if(ProductFunction.isShow3Price()) {
                    flow.sale_money = ExtFunc.roundDown(fresh.amt, 2);
                } else {
                    flow.sale_money = fresh.amt;
                }
                if (flow.sale_qnty > 0){
                    flow.sale_price = ExtFunc.round(flow.sale_money / flow.sale_qnty, 4);
                }
            }

            // A zero price returns the built row without running promotions or storing it. So a
            // non-null result does not by itself mean the row was added; only null signals an
            // error.
            if (flow.sale_price == 0) {
                return flow;
            }
            // 执行促销计划
            PubPlanPV.exec(flow);
            this.saleFlows.add(flow);
            // 【先加入到本地数据库】
            DatabaseManager.insertSaleFlow(flow);
        } catch (Exception ex) {
            Log.database(ex.getMessage());
            errMessage.append(ex.getLocalizedMessage());
            return null;
        }
        return flow;
    }
    // 添加带数量的商品
    public void addSaleFlowWithQty(final GoodItemInfo info, double qty) {
        // 先加入到内存缓存中
        SaleFlow flow = findSaleFlowWithItemNo(info.item_no);
        // Matches on item number alone, taking the newest row for the item whatever its barcode or
        // unit. qty is added to that row, so 2 on a row of 3 gives 5, and money is recomputed from
        // the row's own price.
        if(flow != null) {
            flow.sale_qnty += qty;
            flow.stock_qty = info.stock_qty;
            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }

            // 更新到数据库
            shareInstance().updateSaleFlowQty(flow);
        } else {
            flow = saleFlowFromGoodInfo(info);
            flow.sale_qnty = qty;
            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }
            // 执行促销计划
            PubPlanPV.exec(flow);
            this.saleFlows.add(flow);
            // 【先加入到本地数据库】
            DatabaseManager.insertSaleFlow(flow);
        }
    }
    // 添加带价格的商品
    public void addSaleFlowWithPrice(SaleFlow flow, double price) {
        flow.sale_price = price;
        if(ProductFunction.isShow3Price()) {
            flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
        } else {
            flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
        }
        // 执行促销计划
        PubPlanPV.exec(flow);
        this.saleFlows.add(flow);
        // 【先加入到本地数据库】
        DatabaseManager.insertSaleFlow(flow);
    }
    // 添加带数量，价格的商品
    public void addSaleFlowWithPriceAndQty(final GoodItemInfo info, double qty, double price) {
        // 先加入到内存缓存中
        SaleFlow flow = findSaleFlowWithItemNo(info.item_no);
        // A hit keeps its stored price and ignores the price argument. Only a new row takes price,
        // which also becomes source_price when the catalogue price was 0.
        if(flow != null) {
            flow.sale_qnty += qty;
            flow.stock_qty = info.stock_qty;
            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }

            // 更新到数据库
            shareInstance().updateSaleFlowQty(flow);
        } else {
            flow = saleFlowFromGoodInfo(info);
            flow.sale_price = price;
            if (flow.source_price == 0) {
                flow.source_price = price;
            }
            flow.sale_qnty = qty;

            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }
            // 执行促销计划
            PubPlanPV.exec(flow);
            this.saleFlows.add(flow);
            // 【先加入到本地数据库】
            DatabaseManager.insertSaleFlow(flow);
        }
    }
    public void addSaleFlowWithPrice(final GoodItemInfo info, double price) {
        // 先加入到内存缓存中
        SaleFlow flow = findSaleFlowWithItemNo(info.item_no);
        // A repeat adds 1 to the quantity and writes it through updateSaleFlowQty. A new row takes
        // price, which also fills source_price when the catalogue price was 0.
        if(flow != null) {
            flow.sale_qnty += 1.0;
            // 更新到数据库
            shareInstance().updateSaleFlowQty(flow);
        } else {
            flow = saleFlowFromGoodInfo(info);
            flow.sale_price = price;
            if (flow.source_price == 0) {
                flow.source_price = price;
            }
            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }

            // 执行促销计划
            PubPlanPV.exec(flow);
            this.saleFlows.add(flow);
            // 【先加入到本地数据库】
            DatabaseManager.insertSaleFlow(flow);
        }
    }
    // 添加条码
    public void addSaleFlowWithPrice(final GoodItemInfo info, double price, final t_im_barcode_stock stock, boolean isAddNumberOfPcs) {
        // 先加入到内存缓存中
        SaleFlow flow = findSaleFlowWithItemNo(info.item_no, stock.item_barcode);

        // Reached after a price was typed for a zero-priced batch item. The typed price replaces
        // the row's price whether the row is found or new, and isAddNumberOfPcs again chooses
        // between adding and overwriting the quantity.
        if(flow != null) {
            flow.stock_qty    = info.stock_qty;
            if (isAddNumberOfPcs) {
                flow.sale_qnty    += info.sale_qty;
            } else {
                flow.sale_qnty     = info.sale_qty;
            }
            flow.sale_price   = price;
            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }
            // 更新到数据库
            shareInstance().updateSaleFlowQty(flow);
        } else {
            flow = saleFlowFromGoodInfo(info);
            flow.stock_qty = info.stock_qty;
            flow.sale_price = info.sale_price;
            flow.item_barcode = stock.item_barcode.trim();
            flow.sale_qnty = info.sale_qty;
            flow.sale_price = price;
            if (flow.source_price == 0) {
                flow.source_price = price;
            }
            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }

            // 执行促销计划
            PubPlanPV.exec(flow);
            this.saleFlows.add(flow);
            // 【先加入到本地数据库】
            DatabaseManager.insertSaleFlow(flow);
        }
    }
    // 添加颜色码
    public void addSaleFlowWithPrice(final GoodItemInfo info, double price, final ItemColorSize color) {
        // 先加入到内存缓存中
        SaleFlow flow = findSaleFlowWithItemNo(info.item_no, color.item_barcode);
        // A hit adds the colour's quantity and takes the typed price. A new row copies the colour
        // and size details, and the typed price then overrides the colour's own price.
        if(flow != null) {
            flow.stock_qty = info.stock_qty;
            flow.sale_qnty += color.sale_qty;
            flow.sale_price   = price;

            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }
            // 更新到数据库
            shareInstance().updateSaleFlowQty(flow);
        } else {
            flow = saleFlowFromGoodInfo(info);
            flow.stock_qty = info.stock_qty;
            flow.sale_price   = color.sale_price;
            flow.item_barcode = color.item_barcode.trim();
            flow.sale_qnty = color.sale_qty;
            flow.color_code = color.color_code;
            flow.size_code  = color.size_code;
            flow.color_name = color.color_name;
            flow.size_name  = color.size_name;
            flow.sale_price = price;
            if (flow.source_price == 0) {
                flow.source_price = price;
            }
            if(ProductFunction.isShow3Price()) {
                flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
            } else {
                flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
            }
            // 执行促销计划
            PubPlanPV.exec(flow);
            this.saleFlows.add(flow);
            // 【先加入到本地数据库】
            DatabaseManager.insertSaleFlow(flow);
        }
    }
    // 校验销售单号是否连续
    public void checkSaleFlowBillNo() {
        // 用于新增销售单时，校验销售单单号是否连续
        String getMaxFlowNoDate = DbDao.getSysParms("MaxFlowNoDate");
        // today has its hyphens removed before the text comparison with MaxFlowNoDate; a positive
        // result means today sorts after the stored value. An empty stored value skips renumbering
        // altogether.
        String today = DateUtil.getToday().replace("-", "");

        // 日期比较，需要发现变化时从新生成单号
        if(!TextUtils.isEmpty(getMaxFlowNoDate) && today.compareToIgnoreCase(getMaxFlowNoDate) > 0) {
            // The rows already in the bill move to the new bill number in the database and in
            // memory, so the bill keeps a single number.
            String oldBillNo = BillNoUtil.getCurrentBillNo();
            String newBillNo = BillNoUtil.getNewBillNo(true);
            // 更新单号
            DatabaseManager.updateFlowno(oldBillNo, newBillNo);
            for(SaleFlow flow : this.saleFlows) {
                flow.flow_no = newBillNo;
            }
        }
    }
    // 更新数量
    public void updateSaleFlowQty(SaleFlow flow) {
        // 更新到数据库
        DatabaseManager.updateSaleFlowQty(flow);
        // The database write always happens first. A quantity of zero or below then drops the row
        // from the in-memory list.
        if(flow.sale_qnty <= 0) {
            this.saleFlows.remove(flow);
        }
    }
    // 更新销售方式
    public void updateSaleFlowSaleWay(SaleFlow flow) {
        // 更新到数据库
        DatabaseManager.updateSaleFlowSaleWay(flow);
    }

    // 更新销售单
    public void updateSaleFlow(SaleFlow flow) {
        // 更新到数据库
        DatabaseManager.updateSaleFlow(flow);
    }

    // 更新营业员
    public void updateSaleMan(String saleMan) {
        // The database update covers every row of the current bill number, then each in-memory row
        // gets the same value, keeping both in step.
        DatabaseManager.updateSaleFlowSaleMan(BillNoUtil.getCurrentBillNo(), saleMan);
        for(SaleFlow flow : this.saleFlows) {
            flow.sale_man = saleMan;
        }
    }
    // 更新 cic_sheet_no
    public void updateCicSheetNo(String cic_sheet_no) {
        // Uses the same bill-wide update as updateSaleMan, applied to cic_sheet_no.
        DatabaseManager.updateSaleFlowCicSheetNo(BillNoUtil.getCurrentBillNo(), cic_sheet_no);
        for(SaleFlow flow : this.saleFlows) {
            flow.cic_sheet_no = cic_sheet_no;
        }
    }
    // 清空销售单
    public void clearSaleFlows() {
        // Deletes the current bill's database rows before emptying memory, so no row remains in
        // either place.
        DatabaseManager.removeSaleFlow(BillNoUtil.getCurrentBillNo());
        this.saleFlows.clear();
    }
    // 清空销售单备份
    public void clearSaleFlowsBakup() {
        DatabaseManager.clearSaleFlowBakup();
    }
    // 从商品信息建立销售单
    public SaleFlow saleFlowFromGoodInfo(final GoodItemInfo info) {
        // Builds an unsaved row; the caller decides whether to append and insert it. The original
        // price is the catalogue price. A multi-unit item is priced per base unit with its ratio
        // as the quantity: multiunit_saleprice 30 over multunit_spec 10 gives price 3, quantity 10
        // and money 30.
        SaleFlow flow      = new SaleFlow();
        flow.flow_id       = 0;                                                     // 自增，自动加入时不用设置
        flow.flow_no       = BillNoUtil.getCurrentBillNo();                         // 订单编号
        flow.branch_no     = DbDao.getSysParms("BranchNo");                         // 门店
        flow.item_no       = info.item_no;                                          // 商品
        flow.item_subno    = info.item_subno;                                       // 副码
        flow.item_name     = info.item_name;                                        // 名称

        flow.source_price  = info.sale_price;                                       // 原价

        if (TextUtils.isEmpty(info.multiunit_no)) {
            flow.sale_price    = info.sale_price;                                       // 售价
            flow.sale_qnty     = 1.0;
        } else {
            flow.sale_price    = info.multiunit_saleprice / info.multunit_spec;                                       // 售价
            flow.sale_qnty     = info.multunit_spec * 1;
        }
        flow.vip_price     = info.vip_price;                                        // 会员价
        flow.vip_price1    = info.vip_price1;                                       // VIP1价
        flow.vip_price2    = info.vip_price2;                                       // VIP2价
        flow.re_qty        = 0.0;                                                   // 可退数量
        flow.already_re_qty= 0.0;                                                   // 已退数量

        if(ProductFunction.isShow3Price()) {
            flow.sale_money = ExtFunc.roundDown(flow.sale_price * flow.sale_qnty, 2);
        } else {
            flow.sale_money = ExtFunc.round(flow.sale_price*flow.sale_qnty, 2);
        }

        // Reads this.saleWay here and isPreSell below, so rows built before init carry the
        // defaults.
        flow.sell_way      = this.saleWay;                                          // 销售方式
        flow.oper_id       = DbDao.getSysParms("loginOperId", "");                  // 操作员
        // Starts fixed at "9999"; updateSaleMan overwrites it on every row of the bill.
        flow.sale_man      = "9999";                                                // 营业员
        flow.counter_no    = "9999";                                                // 柜组
        flow.oper_date     = DateUtils.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss"); // 操作时间
        flow.posid         = DbDao.getSysParms("PosId");                            // Posid
        flow.shift_no      = "";                                                    // 班次
        flow.spec_flag     = "";                                                    // 特价标识
        flow.isFreshCodeFrag=info.isFreshCode == 1 ? "1" : "0";                     // 是否是生鲜码
        flow.is_saleprice  = isPreSell ? "0" : "1";                                 // 记价标记
        flow.spec_sheet_no = "";                                                    // 特卖单号，默认为空
        flow.pref_amt      = 0.0;                                                   // 特价优惠金额
        flow.voucher_no    = "";                                                    // 销售券号
        flow.pr_spec_sheet_no = "";                                                 // 会员特价单号
        flow.pr_spec_pref_amt = 0.0;                                                // 会员特价优惠额
        flow.ot_spec_sheet_no = "";                                                 // 条件特价单号
        flow.ot_spec_pref_amt = 0.0;                                                // 条件特价优惠额
        flow.item_no_Fresh    = "";                                                 // 生鲜商品编号
        flow.memo          = "";                                                    // 备注
        flow.combine_sta   = info.combine_sta;
        flow.return_qty    = 0.0;                                                   // 默认为零
        flow.unit_no       = info.unit_no;                                          // 单位
        flow.sale_min_price= info.sale_min_price;                                   // 最低售价
        flow.change_price  = info.change_price;                                     // 是否可变价
        flow.stock_qty     = info.stock_qty;                                        // 当前库存
        flow.item_stock    = info.item_stock;                                       // 是否检查库存
        flow.item_clsno    = info.item_clsno;                                       // 大类
        flow.item_brand    = info.item_brandno;                                     // 品牌
        flow.freshCodeFrag = info.freshCodeFrag;
        flow.item_stock_type = info.item_stock_type;                                // 是否是批号商品
        flow.multiunit_no    = !TextUtils.isEmpty(info.multiunit_no) ? info.multiunit_no.trim() : "";           // 多单位编号
        flow.multiunit_name  = info.multiunit_name;                                 // 多单位名称
        flow.multunit_spec   = info.multunit_spec;                                  // 多单位比例
        flow.multiunit_saleprice = info.multiunit_saleprice;                        // 多单位售价

        return flow;
    }

    // 根据商品编号查找已经存在的销售单
    public SaleFlow findSaleFlowWithItemNo(final String item_no) {
        // Searches from the end, so the most recently added row wins when an item appears more
        // than once. The comparison ignores case, and null is returned when nothing matches.
        SaleFlow flow = null;

        for(int i = this.saleFlows.size()-1; i >= 0; i--) {
            SaleFlow saleFlow = this.saleFlows.get(i);
            if(saleFlow.item_no.equalsIgnoreCase(item_no)) {
                flow = saleFlow;
                break;
            }
        }
        return flow;
    }
    /**
     * The item number is compared ignoring case, but the unit number uses TextUtils.equals, which
     * is exact and case-sensitive and treats null as equal only to null.
     */
    public SaleFlow findSaleFlowWithItemNoMultNo(final String item_no, final String multi) {
        SaleFlow flow = null;

        for(int i = this.saleFlows.size()-1; i >= 0; i--) {
            SaleFlow saleFlow = this.saleFlows.get(i);
            if(saleFlow.item_no.equalsIgnoreCase(item_no) && TextUtils.equals(saleFlow.multiunit_no, multi)) {
                flow = saleFlow;
                break;
            }
        }
        return flow;
    }
    /**
     * Item number and barcode are trimmed on both sides and compared ignoring case, so barcode "
     * 123 " matches "123".
     */
    public SaleFlow findSaleFlowWithItemNo(final String item_no, final String itemCode) {
        SaleFlow flow = null;

        for(int i = this.saleFlows.size()-1; i >= 0; i--) {
            SaleFlow saleFlow = this.saleFlows.get(i);
            if(saleFlow.item_no.trim().equalsIgnoreCase(item_no.trim()) && saleFlow.item_barcode.trim().equalsIgnoreCase(itemCode.trim())) {
                flow = saleFlow;
                break;
            }
        }
        return flow;
    }
    /**
     * The stored unit number is not trimmed here. Callers therefore trim their argument to match
     * the trimmed value saleFlowFromGoodInfo stores.
     */
    public SaleFlow findSaleFlowWithItemNo(final String item_no, final String itemCode, final String multiunit_no) {
        SaleFlow flow = null;

        for(int i = this.saleFlows.size()-1; i >= 0; i--) {
            SaleFlow saleFlow = this.saleFlows.get(i);
            if(saleFlow.item_no.trim().equalsIgnoreCase(item_no.trim()) && saleFlow.item_barcode.trim().equalsIgnoreCase(itemCode.trim()) && saleFlow.multiunit_no.equalsIgnoreCase(multiunit_no)) {
                flow = saleFlow;
                break;
            }
        }
        return flow;
    }
    // 根据flowid查找销售单
    public SaleFlow findSaleFlowWithFlowId(int flow_id) {
        // Rows built by saleFlowFromGoodInfo start with flow_id 0, so a search for 0 can match
        // them; the newest match is returned.
        SaleFlow flow = null;

        for(int i = this.saleFlows.size()-1; i >= 0; i--) {
            SaleFlow saleFlow = this.saleFlows.get(i);
            if(saleFlow.flow_id == flow_id) {
                flow = saleFlow;
                break;
            }
        }
        return flow;
    }

    // 检查商品库存
    // 售卖之前，展示商品前操作
    public void checkGoodInfoBeforeSale(final GoodItemInfo info, final AsyncCompleteBlock<Boolean> callback) {
        // Reports through the callback as (res, isCanSale, msg). res true means go ahead. res
        // false with isCanSale false means refuse with msg. res false with isCanSale true means
        // ask the user. The checks run in order and the first one that fails returns, so the
        // callback fires exactly once.
        if(ProductFunction.isProduct("25") || ProductFunction.isProduct("26") || ProductFunction.isProduct("10")) {
            // Items with combine_sta "7" need a current member, and they are refused when the sale
            // way is "B".
            if(info.combine_sta != null && info.combine_sta.equalsIgnoreCase("7")) {
                if(DbDao.getCurrentUseMember() == null) {
                    callback.onComplete(false, false, "当前商品为券包商品\n输入会员后才能销售");
                    return;
                }
                if(this.saleWay.equals("B")) {
                    callback.onComplete(false, false, "券包商品不能退货");
                    return;
                }
            }
        }

        if(ProductFunction.isProduct("14")) {
            boolean item_stock = info.item_stock; // 是否检查库存
            String stockCheck  = DbDao.getSysParms("POSCheckStock"); // 是否检查库存
            if (item_stock && stockCheck.equals("1")) {
                // Stock of zero or below blocks the sale only when the sale way is not "B".
                if (info.stock_qty <= 0 && !this.saleWay.equals("B")) {
                    callback.onComplete(false, false, "当前商品库存小于或等于0\n不能销售");
                    return;
                }
            }
        }

        if(ProductFunction.isProduct("9") || ProductFunction.isProduct("23")) {
            boolean item_stock = info.item_stock; // 是否检查库存
            String non_stock_sale = DbDao.getSysParms("non_stock_sale"); // 允许负销售
            String non_stock_alert= DbDao.getSysParms("non_stock_alert");// 负库存警告

            // Unless non_stock_sale is "1", an item with stock checking and no stock is refused.
            // When non_stock_sale is "1" and non_stock_alert is "1", the user is asked instead.
            if (item_stock && !non_stock_sale.equals("1")) {
                if (info.stock_qty <= 0 && !this.saleWay.equals("B")) {
                    callback.onComplete(false, false, "当前商品库存小于或等于0\n不能销售");
                    return;
                }
            }
            // 判断负库存
            if (item_stock && non_stock_alert.equals("1")) {
                if (info.stock_qty <= 0 && !this.saleWay.equals("B")) {
                    callback.onComplete(false, true, "当前商品库存小于或等于0\n是否销售？");
                    return;
                }
            }
        }

        callback.onComplete(true, false, null);
    }
    // 售卖之前，展示商品前操作
    public void checkGoodInfoBeforeSale(final GoodItemInfo info, final ItemColorSize colorSize, final AsyncCompleteBlock<Boolean> callback) {
        // Runs the same sequence as the single-item check, but each stock test also fails when the
        // chosen colour/size has stock of zero or below. colorSize must be non-null.
        if(ProductFunction.isProduct("25") || ProductFunction.isProduct("26") || ProductFunction.isProduct("10")) {
            if(info.combine_sta != null && info.combine_sta.equalsIgnoreCase("7")) {
                if(DbDao.getCurrentUseMember() == null) {
                    callback.onComplete(false, false, "当前商品为券包商品\n输入会员后才能销售");
                    return;
                }
                if(this.saleWay.equals("B")) {
                    callback.onComplete(false, false, "券包商品不能退货");
                    return;
                }
            }
        }

        if(ProductFunction.isProduct("14")) {
            boolean item_stock = info.item_stock; // 是否检查库存
            String stockCheck  = DbDao.getSysParms("POSCheckStock"); // 是否检查库存
            if (item_stock && stockCheck.equals("1")) {
                if ((info.stock_qty <= 0 || colorSize.stock_qty <= 0) && !this.saleWay.equals("B")) {
                    callback.onComplete(false, false, "当前商品库存小于或等于0\n不能销售");
                    return;
                }
            }
        }

        if(ProductFunction.isProduct("9") || ProductFunction.isProduct("23")) {
            boolean item_stock = info.item_stock; // 是否检查库存
            String non_stock_sale = DbDao.getSysParms("non_stock_sale"); // 允许负销售
            String non_stock_alert= DbDao.getSysParms("non_stock_alert");// 负库存警告
            if (item_stock && !non_stock_sale.equals("1")) {
                // 判断负库存
                if ((info.stock_qty <= 0 || colorSize.stock_qty <= 0) && !this.saleWay.equals("B")) {
                    callback.onComplete(false, false, "当前商品库存小于或等于0\n不能销售");
                    return;
                }
            }
            // 判断负库存
            if (item_stock && non_stock_alert.equals("1")) {
                if ((info.stock_qty <= 0 || colorSize.stock_qty <= 0) && !this.saleWay.equals("B")) {
                    callback.onComplete(false, true, "当前商品库存小于或等于0\n是否销售？");
                    return;
                }
            }
        }

        callback.onComplete(true, false, null);
    }

    // 从服务器取价并重建本地销售单
    public void adjustSaleFlowFromServer(final Context ctx, final AsyncCompleteBlock block) {
        // The current rows are backed up first because, once the server answers, the list is
        // cleared. Each returned row's source_price is then read back from that backup, by barcode
        // and item number, or by item number alone when the barcode is empty.
        final String oldBillNo = BillNoUtil.getCurrentBillNo();
        // 有会员
        MemberInfo member = DbDao.getCurrentUseMember();
        // 备份一下销售单
        DatabaseManager.backupsSaleFlows(oldBillNo);

        String url = ApplicationContext.getLongWebApi("call/ItemPrice/QueryRequest");
        ItemPriceQueryRequest request = new ItemPriceQueryRequest();
        // The request holds this same list, but it is serialized by request.toJson before the
        // callback's clearSaleFlows empties it.
        request.Items = this.saleFlows;
        request.VipNo = member == null ? "" : member.card_id;
        request.VipAccNum = member == null ? 0 : member.vip_accnum;
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();

        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), ctx, handler, false, (success, response, msg) -> {
            if (success != URLSessionResultCode.SUCCESS) {
                block.onComplete(false, null, msg);
            } else {
                // Clearing comes before parsing. If parsing fails, the callback reports false with
                // the bill's rows already removed and the list possibly half rebuilt.
                try {
                    // 首先清空本地销售单记录
                    clearSaleFlows();

                    JSONObject jsonObject = response.getJSONObject("Data");
                    JSONArray jsonArray = jsonObject.getJSONArray("Items");
                    // optInt and optString give 0 and "" when the server omits these fields. Both
                    // values are handed back as strings in the result map.
                    int stockCheckResult       = jsonObject.optInt("stockCheckResult");
                    String stockCheckMessage   = jsonObject.optString("stockCheckMessage", "");

                    boolean isShow3 = ProductFunction.isShow3Price();
                    // 从新创建本地销售单记录
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);

                        SaleFlow flow = new Gson().fromJson(item.toString(), SaleFlow.class);
                        if (!TextUtils.isEmpty(flow.item_barcode)) {
                            flow.source_price = DatabaseManager.getSrcPriceFromBackupsByItem_barcode(flow.item_barcode.trim(), flow.item_no.trim());
                        } else {
                            flow.source_price = DatabaseManager.getSrcPriceFromBackups(flow.item_no);
                        }
                        // Server money is cut to 2 places only when isShow3Price is on; otherwise
                        // it is kept exactly as returned.
                        if(isShow3) {
                            flow.sale_money = ExtFunc.roundDown(flow.sale_money, 2);
                        }
                        this.saleFlows.add(flow);
                    }
                    // 【先加入到本地备份数据库】
                    if (this.saleFlows.size() > 0) {
                        DatabaseManager.insertSaleFlows(this.saleFlows);
                    }

                    HashMap<String, String> result = new HashMap<>();
                    result.put("stockCheckResult", String.valueOf(stockCheckResult));
                    result.put("stockCheckMessage", stockCheckMessage);

                    DbLog.writeLog("取价", oldBillNo, "取价后商品：" + new Gson().toJson(this.saleFlows));
                    block.onComplete(true, result, null);
                } catch (Exception ex) {
                    Log.database(ex.getMessage());
                    block.onComplete(false, null, ex.getLocalizedMessage());
                }
            }
        });
    }

    // 恢复本地备份的销售单数据
    public void restoreSaleFlowFromLocal() {
        // 预售不允许从本地恢复销售单
        if (isPreSell) {
            return;
        }
        // Clears the current bill first so the restored rows are not added on top of it. It then
        // reloads memory from the database under the current bill number.
        clearSaleFlows();
        DatabaseManager.restoreSaleFlows();
        DatabaseManager.querySaleFlows(this.saleFlows, BillNoUtil.getCurrentBillNo());
    }

    public void billDiscount(Context ctx, ArrayList<SaleFlow> saleFlows, String cashierId, String cashierPw, String type,
                             double amountDiscount, double quoteRate, AsyncCompleteBlockEx callback) {
        // Sends the given rows with a discount type and value, plus cashierId and cashierPw, to
        // the server. It then replaces the bill with the rows the server returns, clearing before
        // parsing just as repricing does.
        String url = ApplicationContext.getLongWebApi("call/Discount/BillRequest/DiscountBillRequest");
        DiscountBillRequest request = new DiscountBillRequest();
        request.Items = saleFlows;
        request.DiscountType  = type;
        // Type "A" sends the amount as given. Any other type sends the rate as a whole percent, so
        // a quoteRate of 0.85 is sent as 85.
        request.DiscountValue = type.equalsIgnoreCase("A") ? amountDiscount : ExtFunc.round(quoteRate*100.0, 0);
        request.cashier_id = cashierId;
        request.cashier_pw = cashierPw;

        Handler handler = new Handler();
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), ctx, handler, false, (success, response, msg) -> {
            if (success != URLSessionResultCode.SUCCESS) {
                callback.onComplete(false, msg);
            } else {

                try {
                    // 首先清空本地销售记录
                    clearSaleFlows();

                    JSONObject jsonObject = response.getJSONObject("Data");
                    JSONArray jsonArray = jsonObject.getJSONArray("Items");

                    // 从新创建本地销售单记录
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);

                        SaleFlow flow = new Gson().fromJson(item.toString(), SaleFlow.class);
                        // Unlike repricing, a source_price sent by the server is kept. Only a zero
                        // is filled from the backup, which this method reads but does not write.
                        if (flow.source_price == 0) {
                            if (!TextUtils.isEmpty(flow.item_barcode)) {
                                flow.source_price = DatabaseManager.getSrcPriceFromBackupsByItem_barcode(flow.item_barcode.trim(), flow.item_no.trim());
                            } else {
                                flow.source_price = DatabaseManager.getSrcPriceFromBackups(flow.item_no);
                            }
                        }
                        this.saleFlows.add(flow);
                    }
                    // 【先加入到本地备份数据库】
                    if (this.saleFlows.size() > 0) {
                        DatabaseManager.insertSaleFlows(this.saleFlows);
                    }

                    callback.onComplete(true, null);
                } catch (Exception ex) {
                    Log.database(ex.getMessage());
                    callback.onComplete(false, ex.getLocalizedMessage());
                }
            }
        });
    }

    // 挂单
    public String suspendBill() {
        // The returned number identifies the held bill. Member info is stored under that number
        // before the current bill is cleared, so suspendBillGo can bring back the bill and its
        // member together.
        String flowNo = DatabaseManager.suspendBill(BillNoUtil.getCurrentBillNo());
        DbDao.suspendBillMemberInfo(flowNo);

        clearSaleFlows();
        return flowNo;
    }
    // 挂单列表
    public List<String> suspendList() {
        return DatabaseManager.suspendList();
    }
    // 删除挂单
    public void suspendDelete(String billNo) {
        // Deletes both the held rows and the member info saved under that number.
        DatabaseManager.suspendDelete(billNo);
        DbDao.deleteMemberInfoSuspend(billNo);
    }
    // 挂单sale flow 列表
    public ArrayList<SaleFlow> suspendSaleFlowList(String billNo) {
        return DatabaseManager.suspendSaleFlowList(billNo);
    }
    // 挂单恢复
    public void suspendBillGo(String billNo) {
        // Moves the held rows into the current bill number in the database; the in-memory list is
        // not reloaded here. The current member is reset to none, then replaced by the held member
        // when one exists, and the held member record is deleted.
        DatabaseManager.suspendBillGo(BillNoUtil.getCurrentBillNo(), billNo);
        DbDao.setCurrentUseMember(null);
        MemberInfo memberInfo = DbDao.getMemberInfoSuspend(billNo);
        if (memberInfo != null) {
            DbDao.setCurrentUseMember(memberInfo);
        }
        DbDao.deleteMemberInfoSuspend(billNo);
    }

    // 移动支付查询
    public static void payVerification(boolean isWmSheet, Handler handler, Context ctx, String payWay, String validNo, SiSSPayViewModel.CompleteBlock completeBlock) {
        // Static, so it uses no cart state. isWmSheet picks the endpoint. If the JSON body cannot
        // be built, the failure is only logged and the request still goes out. Either outcome is
        // posted to handler with null data and the server message, so completeBlock runs on the
        // handler's thread.
        String url;
        if (isWmSheet) {
            url = ApplicationContext.getLongWebApi("call/Acount/WmSheetMobilePayVerification/MobilePayVerificationRequest");
        } else {
            url = ApplicationContext.getLongWebApi("call/Acount/MobilePayVerification/MobilePayVerificationRequest");
        }

        JSONObject body = new JSONObject();
        try {
            body.put("PawWay", payWay);
            body.put("TransNo", validNo);
        } catch (Exception ex) {
            Log.database(ex.getMessage());
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(url, body, ctx, handler, (success, response, message) -> {
            // 查询失败
            if (success != URLSessionResultCode.SUCCESS) {
                handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.FAILED, null, message));
            } else {
                handler.post(() -> completeBlock.onComplete(SiSSPayViewModel.ResultCode.SUCCESS, null, message));
            }
        });
    }

    // 查询商品
    private BarcodeSelectDialogFragment barcodeSelectDialogFragment;
    /**
     * Both dialog fields keep the latest dialog shown. Only the barcode one is dismissed before a
     * new one opens.
     */
    private BatchCodeSelectDialogFragment batchCodeSelectDialogFragment;
    /**
     * Searches goods on the server and dispatches on the number of matches. No match shows a
     * not-found message, several go to block.onComplete for the caller to list, and one goes
     * straight to the matching add path. When fresh-code parsing is on and the text parses, the
     * search uses the code's item number and keeps the parsed data for pricing.
     */
    public void queryGoods(String searchText, final Activity ctx, final SaleViewFragment frag, final BaseFragmentListener listener, final CompleteBlock block) {
        // 解析生鲜码
        FreshCodeData fresh;
        if(ProductFunction.isFreshCodeEnable()) {
            FreshCodeUtil freshCodeUtil = FreshCodeUtil.getInstance(ctx);
            fresh = freshCodeUtil.parseFreshCode(searchText);
        } else {
            fresh = null;
        }
        if(fresh != null) {
            searchText = fresh.itemNo;
        }
        String url = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");

        GeneralQueryRequest request;
        // Only a code with is13FreshCode set and not in weight mode uses GoodFreshItemQuery.
        // Everything else, parsed or not, uses GoodItemQuery with isFreshCode "1" or "0".
        if (fresh != null && fresh.is13FreshCode && !fresh.isWgtMode) {
            request = new GeneralQueryRequest("GoodFreshItemQuery", new GeneralQueryParam("searchText", searchText));
            request.addParam(new GeneralQueryParam("operid", DbDao.getSysParms("OperId", "")));
            request.addParam(new GeneralQueryParam("cardNo", ""));
        } else {
            request = new GeneralQueryRequest("GoodItemQuery", new GeneralQueryParam("searchText", searchText));
            request.addParam(new GeneralQueryParam("oper_id", DbDao.getSysParms("OperId", "")));
            request.addParam(new GeneralQueryParam("isFreshCode", fresh == null ? "0" : "1"));
        }

        SweetAlertDialog progressDialog = new SweetProgressDialog().show(ctx, "请稍后..");
        // Captured after any fresh-code substitution, so the not-found message shows the item
        // number that was actually searched.
        String title = searchText;

        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), ctx, new Handler(), false, (success, response, msg) -> {
            // The progress dialog closes first, before any error or result handling.
            progressDialog.dismiss();

            if (success != URLSessionResultCode.SUCCESS) {
                Utils.showErrorDialogWithCallback(ctx, "获取商品信息失败", msg, dialog -> dialog.dismiss());
            } else {
                try {
                    ArrayList<GoodItemInfo> goods = new ArrayList<>();

                    JSONArray jsonArray = response.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject joItem = jsonArray.getJSONObject(i);
                        GoodItemInfo item = new Gson().fromJson(joItem.toString(), GoodItemInfo.class);
                        goods.add(item);
                    }
                    if (goods.size() > 0) {
                        if (goods.size() == 1) {
                            GoodItemInfo info = goods.get(0);
                            if(fresh == null) {
                                // item_stock_type "1" sends the item to batch selection. Otherwise
                                // the colour/size count decides: none adds the item directly, one
                                // is added with quantity 1, and more than one opens a picker.
                                if (info.item_stock_type != null && info.item_stock_type.equalsIgnoreCase("1")) {
                                    this.showBatchCodeSelectDialog(info, ctx, frag, listener);
                                } else {
                                    if (info.colorsizes == null || info.colorsizes.size() == 0) {
                                        frag.checkGoodItemToAdd(info);
                                    } else if (info.colorsizes != null && info.colorsizes.size() == 1) {
                                        info.colorsizes.get(0).sale_qty = 1;
                                        frag.checkGoodItemToAdd(info, info.colorsizes.get(0));
                                    } else if (info.colorsizes != null && info.colorsizes.size() > 1){
                                        showBarcodeSelectDialog(info, frag);
                                    }
                                }
                            } else {
                                // With fresh data, batch items go through the fresh batch dialog,
                                // and other items go to frag.addSaleFlow with the parsed code.
                                if(info.item_stock_type != null && info.item_stock_type.equalsIgnoreCase("1")) {
                                    // 批号
                                    shareInstance().showBatchCodeSelectDialog(info, ctx, frag, listener, fresh);
                                } else {
                                    frag.addSaleFlow(info, fresh);
                                }
                            }
                        } else {
                            block.onComplete(goods);
                        }
                    } else {
                        Utils.showMessageDialogWithCallback(ctx, "温馨提示", "找不到编号为[" + title + "]的商品", dialog -> dialog.dismiss());
                    }
                } catch (JSONException e) {
                    Log.database(e.getMessage());
                    Utils.showErrorDialogWithCallback(ctx, "获取商品信息失败", e.getLocalizedMessage(), dialog -> dialog.dismiss());
                }
            }
        });
    }

    public void showBarcodeSelectDialog(GoodItemInfo info, SaleViewFragment frag) {
        if (barcodeSelectDialogFragment != null) {
            barcodeSelectDialogFragment.dismiss();
        }
        // describeContents and writeToParcel are empty stubs, so nothing of the callback is
        // written to a Parcel. The chosen colour/size goes to frag.checkGoodItemToAdd together
        // with this info.
        barcodeSelectDialogFragment = BarcodeSelectDialogFragment.newInstance(info, new BarcodeSelectDialogFragment.ActionBlock() {
            @Override
            public int describeContents() {
                return 0;
            }
            @Override
            public void writeToParcel(Parcel dest, int flags) {}

            @Override
            public void onSelectedSaleFlow(ItemColorSize colorSize) {
                frag.checkGoodItemToAdd(info, colorSize);
            }
        });
        barcodeSelectDialogFragment.show(frag.getFragmentManager(), null);
    }

    public void showBatchCodeSelectDialog(final GoodItemInfo info, final Activity ctx, final Fragment frag, final BaseFragmentListener listener) {
        // The chosen quantity is stored in info.sale_qty, then the item is checked and added with
        // isAddNumberOfPcs false, so choosing a batch again sets its quantity instead of adding to
        // it. The dialog is shown through listener.add rather than a FragmentManager.
        batchCodeSelectDialogFragment = BatchCodeSelectDialogFragment.newInstance(info, new BatchCodeSelectDialogFragment.ActionBlock() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            @Override
            public void onSelectedSaleFlow(t_im_barcode_stock flow, double sale_qty) {
                // 执行添加商品到销售单
                info.sale_qty = sale_qty;
                checkGoodItemToAdd(info, flow, ctx, frag, false);
            }
        });
        batchCodeSelectDialogFragment.setBaseFragmentListener(listener.getBaseActivity());
        listener.add(batchCodeSelectDialogFragment);
    }

    public void showBatchCodeSelectDialog(final GoodItemInfo info, final Activity ctx, final Fragment frag, final BaseFragmentListener listener, FreshCodeData fresh) {
        // Same as the batch dialog above, but the parsed fresh data goes to the dialog and to the
        // add path, which then applies the fresh-code pricing rules.
        batchCodeSelectDialogFragment = BatchCodeSelectDialogFragment.newInstance(info, fresh, new BatchCodeSelectDialogFragment.ActionBlock() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            @Override
            public void onSelectedSaleFlow(t_im_barcode_stock flow, double sale_qty) {
                // 执行添加商品到销售单
                info.sale_qty = sale_qty;
                checkGoodItemToAdd(info, flow, ctx, frag, false, fresh);
            }
        });
        batchCodeSelectDialogFragment.setBaseFragmentListener(listener.getBaseActivity());
        listener.add(batchCodeSelectDialogFragment);
    }

    protected void checkGoodItemToAdd(final GoodItemInfo info, final t_im_barcode_stock stock, final Activity ctx, final Fragment frag) {
        // This default entry adds to an existing row's quantity instead of overwriting it.
        checkGoodItemToAdd(info, stock, ctx, frag, true);
    }

    protected void checkGoodItemToAdd(final GoodItemInfo info, final t_im_barcode_stock stock, final Activity ctx, final Fragment frag, boolean isAddNumberOfPcs) {
        // Runs the sale check, then acts on the result. A refusal shows msg. A question shows an
        // optional dialog whose confirm action adds the item. A pass adds the item at once.
        shareInstance().checkGoodInfoBeforeSale(info, (res, isCanSale, msg) -> {
            if (!res) {
                // 不可销售时提示原因，否则询问是否继续销售
                if (!isCanSale) {
                    Utils.showErrorDialog(ctx, "温馨提示", msg);
                } else {
                    Utils.showOptionalDialog(ctx, "温馨提示", msg, dialog -> {
                        dialog.dismiss();

                        addSaleFlowToCart(info, stock, frag, isAddNumberOfPcs);
                    });
                }
            } else {
                addSaleFlowToCart(info, stock, frag, isAddNumberOfPcs);
            }
        });
    }
    protected void checkGoodItemToAdd(final GoodItemInfo info, final t_im_barcode_stock stock, final Activity ctx, final Fragment frag, final boolean isAddNumberOfPcs, final FreshCodeData data) {
        // Follows the same three outcomes as the check above, but ends in the fresh-code add path.
        shareInstance().checkGoodInfoBeforeSale(info, (res, isCanSale, msg) -> {
            if (!res) {
                // 不可销售时提示原因，否则询问是否继续销售
                if (!isCanSale) {
                    Utils.showErrorDialog(ctx, "温馨提示", msg);
                } else {
                    Utils.showOptionalDialog(ctx, "温馨提示", msg, dialog -> {
                        dialog.dismiss();

                        addSaleFlowToCart(info, stock, frag, isAddNumberOfPcs, data);
                    });
                }
            } else {
                addSaleFlowToCart(info, stock, frag, isAddNumberOfPcs, data);
            }
        });
    }

    protected void addSaleFlowToCart(final GoodItemInfo info, final t_im_barcode_stock stock, final Fragment frag, boolean isAddNumberOfPcs) {
        // 金额为零商品需要录入
        if (info.sale_price == 0) {
            // A zero catalogue price opens a number pad limited to 7 characters. The add and the
            // refresh broadcast run from its input callback, while a priced item is added and
            // broadcast at once.
            NumberInputFragment numberInputFragment = new NumberInputFragment();
            numberInputFragment.maxInputLen = 7;
            numberInputFragment.hint = "请输入商品价格";
            numberInputFragment.setActionBlock(inputValue -> {
                shareInstance().addSaleFlowWithPrice(info, inputValue, stock, isAddNumberOfPcs);
                sendBroadcast(frag);
            });
            numberInputFragment.show(frag.getFragmentManager(), null);
        } else {
            shareInstance().addSaleFlow(info, stock, isAddNumberOfPcs);
            sendBroadcast(frag);
        }
    }

    protected void addSaleFlowToCart(final GoodItemInfo info, final t_im_barcode_stock stock, final Fragment frag, final boolean isAddNumberOfPcs, final FreshCodeData data) {
        // Without fresh data, nothing is added and no message is shown.
        if (data == null) {
            return;
        }

        StringBuilder errorMessage = new StringBuilder();
        boolean isSuccess = shareInstance().addSaleFlow(info, stock, isAddNumberOfPcs, data, errorMessage);
        // On failure, the text collected by addSaleFlow is appended to the dialog message. On
        // success, the screen is told to refresh.
        if (!isSuccess) {
            Utils.showErrorDialog(frag.getActivity(), "温馨提示", "新增生鲜商品失败，请检查相关设置\n" + errorMessage.toString());
        } else {
            sendBroadcast(frag);
        }
    }

    // 刷新界面
    protected void sendBroadcast(Fragment frag) {
        // Sent as an implicit broadcast with no extras. frag must still be attached to an
        // activity, since getActivity supplies the sender.
        String action = "com.taltetro.pos.sale";
        Intent intent = new Intent();
        intent.setAction(action);
        frag.getActivity().sendBroadcast(intent);
    }

    /**
     * Receives every matched item when a search finds more than one, so the caller can let the
     * user pick.
     */
    public interface CompleteBlock {
        void onComplete(ArrayList<GoodItemInfo> goods);
    }

}
