/*
 * Prints one label per product entry in a JSON array on the JCPrintApi printer held by
 * PrinterUtils.b3SPrinterNew. printMultiLabel builds a print-settings JSON for each page, taking
 * the copy count from the matching sheet detail row. It then sets the total copy count and starts
 * the job. Whenever the printer can accept more pages it calls onBufferFree, which draws the next
 * pages with generateMultiPagePrintData and commits them; onProgress ends the job after the final
 * copy of the final page. isError and isCancel are shared between the callback and the generator,
 * and either one stops further pages.
 */
package com.taltetro.mobilepos;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.JCPrintApi;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.taltetro.commom.Log;
import com.taltetro.dao.DbDao;
import com.taltetro.data.LabelPrintModel;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.printer.PrintUtil;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives a JCPrintApi label job. jsonList and infoList hold one entry per page, in page order, so
 * the sublists committed in onBufferFree match page indexes.
 */
public class MultiLabelPrintJob {
	/**
	 * Set when page generation throws; onBufferFree checks it so that no further pages are
	 * generated and the job is cancelled.
	 */
	private boolean isError;
	private boolean isCancel;
	private int pageCount;
	/**
	 * The copy count of the page generated most recently, written by generateMultiPagePrintData
	 * and read by onProgress.
	 */
	private int quantity;
	private ArrayList<String> jsonList = new ArrayList<>();
	private ArrayList<String> infoList = new ArrayList<>();

	/**
	 * @param info 商品信息
	 * @param labelDetail 标签模板详情
	 */
	private void printMultiLabel(boolean isRotation180, List<t_pm_sheet_detail> list, JSONArray info, LabelPrintModel.LabelMaster masterBean, List<LabelPrintModel.LabelDetail> labelDetail)
	{

		// With no printer object, the method returns without starting any job.
		if (PrinterUtils.b3SPrinterNew == null) return;
		JCPrintApi mJCAPI = PrinterUtils.b3SPrinterNew.mJCAPI;
		isError = false;
		isCancel = false;
		// Cleared first because generateMultiPagePrintData appends, and commitData slices these
		// lists by page index from 0.
		jsonList.clear();
		infoList.clear();
		List<String> labelInfoList = new ArrayList<>();
	    for (int i = 0; i < info.length(); i++) {
			try {
				JSONObject mBean = info.getJSONObject(i);

				// One copy by default, used when the list is null or empty or when no detail row
				// has this item_no.
				int num = 1;
				if(list!=null && list.size()>0){
					for(t_pm_sheet_detail sheetBean :list){
						if(sheetBean.item_no.trim().equals(mBean.optString("item_no").trim())){
							// If several detail rows share the item_no, the last one wins. The
							// cast drops the fraction, so a real_qty of 2.7 prints 2 copies.
							num = (int) sheetBean.real_qty;
						}
					}
				}
				// Each page's settings carry its copy count and the label width and height from
				// the template master, with zero offsets, zero margins and an empty epc.
				String labelInfo = "{  \"printerImageProcessingInfo\": {    \"orientation\": 0,    \"margin\": [      0,      0,      0,      0    ],    \"printQuantity\": "+num+",    \"horizontalOffset\": 0,    \"verticalOffset\": 0,    \"width\": "+masterBean.getWidth()+",    \"height\": "+masterBean.getHeight()+",     \"epc\": \""+"\"  }}";
				labelInfoList.add(labelInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// One page per product entry, so pageCount also bounds the page indexes used in
		// onBufferFree.
		pageCount = info.length();
		int quant = 0;
		// The total copies across all pages, for example pages with 2 and 3 copies give 5.
		for (int i = 0; i < pageCount; i++)
			quant += getPrintQuantity(labelInfoList.get(i));

		// An array so the anonymous callback can update the count of pages generated so far.
		final int[] generatedPrintDataPageCount = {0};
		mJCAPI.setTotalQuantityOfPrints(quant);
		// The paper type comes from the B3sNewPaperType system parameter, "3" by default;
		// Integer.valueOf throws if the stored value is not an integer.
		mJCAPI.startPrintJob(3, Integer.valueOf(DbDao.getSysParms("B3sNewPaperType", "3")), 1,new PrintCallback()
		{
			@Override
			public void onError(int errorCode) {

			}
			@Override
			public void onProgress(int pageNum, int quantity, HashMap<String, Object> hashMap)  {
				Log.debug("onProgress: pageIndex" + pageNum+",quantityIndex:"+quantity );
				// MultiLabelPrintJob.this.quantity holds the copy count of the last page generated, so the job
				// ends after the final copy of the final page.
				if (pageNum==pageCount&&quantity==MultiLabelPrintJob.this.quantity){
					// endJob is reached through the PrintUtil singleton, and its result is only
					// logged.
					if (PrintUtil.getInstance(null).endJob())
						Log.debug("结束打印成功");
					else
						Log.debug("结束打印失败");
				}
			}

			@Override
			public void onError(int error, int errorCode) {
				Log.debug(" 错误回调:"+"错误码："+ error);
			}

			@Override
			public void onPause(boolean pause) {
				// Setting isCancel stops onBufferFree from generating further pages.
				MultiLabelPrintJob.this.isCancel = true;
				mJCAPI.cancelJob();
			}

			@Override
			public void onCancelJob(boolean cancel) {
			}

			@Override
			public void onBufferFree(int acceptJobSize, int freeBufferCount){   // 打印机缓冲区空闲时生成并提交后续页的数据
				if(MultiLabelPrintJob.this.isError || MultiLabelPrintJob.this.isCancel)
					return;
				// A callback that reports more accepted pages than the job contains is ignored.
				if(acceptJobSize>pageCount)
					return;

				// When the remaining pages fit in the free buffer, send them all. Otherwise send
				// one buffer's worth. For example, with 10 pages and 4 free slots each time, pages
				// 0-3 go first, then 4-7, then 8-9.
				if((generatedPrintDataPageCount[0]< pageCount) && ( pageCount - generatedPrintDataPageCount[0] < freeBufferCount)){
					generateMultiPagePrintData(isRotation180,generatedPrintDataPageCount[0], pageCount,labelInfoList,masterBean,labelDetail,info);
					if (MultiLabelPrintJob.this.isError) { mJCAPI.cancelJob(); return; }
					// subList gives views over the shared lists, so only the slice just generated
					// is committed. Its indexes line up with page indexes because each generated
					// page appends exactly one entry to each list.
					mJCAPI.commitData(jsonList.subList(generatedPrintDataPageCount[0], pageCount),infoList.subList(generatedPrintDataPageCount[0], pageCount));
					// Marks every page as generated, so later buffer-free calls do nothing.
					generatedPrintDataPageCount[0] = pageCount;
				}else if (generatedPrintDataPageCount[0] < pageCount){
					// This branch also covers the case where the remaining pages exactly equal the
					// free slots. With 8 pages and 4 slots, pages 0-3 go first; then 4 remain,
					// which is not less than 4, so pages 4-7 are sent here and the count ends at
					// 8.
					generateMultiPagePrintData(isRotation180,generatedPrintDataPageCount[0], generatedPrintDataPageCount[0]+ freeBufferCount,labelInfoList,masterBean,labelDetail,info);
					if (MultiLabelPrintJob.this.isError) { mJCAPI.cancelJob(); return; }
					mJCAPI.commitData(jsonList.subList(generatedPrintDataPageCount[0], generatedPrintDataPageCount[0] +freeBufferCount),infoList.subList(generatedPrintDataPageCount[0], generatedPrintDataPageCount[0] +freeBufferCount));
					generatedPrintDataPageCount[0] += freeBufferCount;
				}
			}
		});
	}
	/**
	 * Reads printQuantity back out of a settings string built in printMultiLabel; a page built
	 * with printQuantity 2 gives 2.
	 */
	private int getPrintQuantity(String s){

		try {
			JSONObject jsonObject = new JSONObject(s);
			JSONObject printerImageProcessingInfo = jsonObject.getJSONObject("printerImageProcessingInfo");
			// Returns 0 if the JSON cannot be parsed or lacks printQuantity.
			return printerImageProcessingInfo.getInt("printQuantity");
		} catch (JSONException e) {
		}
		return 0;
	}

	/**
	 * 批量生成打印数据
	 * @param index 开始索引
	 * @param cycleIndex 结束索引
	 * @param list 打印数量信息
	 * @param masterBean 标签大小
	 * @param labelDetail 标签信息
	 * @param labelDetail2 商品信息
	 */
	private void generateMultiPagePrintData(boolean isRotation180, int index,int cycleIndex,List<String> list,
											LabelPrintModel.LabelMaster masterBean,List<LabelPrintModel.LabelDetail> labelDetail,JSONArray labelDetail2) {
			JCPrintApi mJCAPI = null;
			try
			{
				// If the printer object has gone by now, the resulting exception is caught below
				// and marks the job as failed.
				mJCAPI = PrinterUtils.b3SPrinterNew.mJCAPI;
				// Generates pages from index up to, but not including, cycleIndex. Each page adds
				// exactly one entry to both jsonList and infoList.
				while(index < cycleIndex) {
					android.util.Log.e("generateMultiPagePrintData--", "index = " + index + "  cycleIndex = " + cycleIndex);
					//生成初始空白纸张
					mJCAPI.drawEmptyLabel(masterBean.getWidth(),masterBean.getHeight(), isRotation180?180:0,"");
					// The page index picks the product entry at the same position in the array.
					JSONObject jsonObject = labelDetail2.getJSONObject(index);
					for (int i = 0; i < labelDetail.size(); i++) {
						LabelPrintModel.LabelDetail beans = labelDetail.get(i);
						String str;
						String name = beans.getName();
						int x = beans.getX();
						int y = beans.getY();
						int label_width = beans.getLabel_width();
						int label_height = beans.getLabel_height();
						String font_text = beans.getText();
						int font = beans.getFont();
						// Converts font points to millimetres (1 pt = 0.3527 mm). For example, 10
						// becomes 3.527.
						float font_real_size = (float) ExtFunc.round(font*0.3527,4);
						// The barcode element draws into its own box from the template instead of
						// as text.
						if ("p_barcode".equalsIgnoreCase(name)) {
							String item_subno = jsonObject.optString("item_subno");
							// Prints item_no when the isPrintItemNo setting is on or the item has
							// no subno. Only otherwise is the subno used.
							if(SystemSettingUtils.getIsSheetPrintItemNoTrue()||TextUtils.isEmpty(item_subno)||TextUtils.isEmpty(item_subno.trim())){
								str =  jsonObject.getString("item_no").trim();
							}else{
								str =  item_subno.trim();
							}
							mJCAPI.drawLabelBarCode(x,y,label_width,label_height,20,str,2.4689f,0, 0,0);
						}else {
							// Template elements without a name are skipped entirely.
							if (TextUtils.isEmpty(name)) continue;
							// A text of "!" marks a field whose value comes from the product JSON
							// key of the same name. Missing keys are skipped, and the literal
							// "null" prints as empty.
							if ("!".equalsIgnoreCase(font_text)) {
								if (!jsonObject.has(name)) continue;
								String val = jsonObject.getString(name);
								if (TextUtils.equals("null", val) || val == null)
									val = "";
								mJCAPI.drawLabelText(x,y,label_width,label_height,val,"宋体",font_real_size,0, 0,0,2,0.0f,1.0f,new boolean[]{false,false,false,false});
							} else {
								mJCAPI.drawLabelText(x,y,label_width,label_height,font_text,"宋体",font_real_size,0, 0,0,2,0.0f,1.0f,new boolean[]{false,false,false,false});
							}
						}
					}
					// Takes the page drawn above as bytes from PrintUtil and stores it as a
					// string, paired with that page's settings at the same index.
					byte[] buffer = PrintUtil.getInstance(null).generateLabelJson();
					String labelJson = new String(buffer);
					jsonList.add(labelJson);
					infoList.add(list.get(index));
					//记录打印当前标签的张数
					quantity = getPrintQuantity(list.get(index));
					index++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure stops the loop; pages already appended stay in the lists, and the
				// caller sees isError and cancels the job.
				isError = true;
			}
		}
}
