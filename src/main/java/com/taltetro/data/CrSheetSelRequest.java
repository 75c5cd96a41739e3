package com.taltetro.data;

/**
 * 算码单单据列表查询: the request has the same fields and JSON as PdSheetSelRequest (oper_id,
 * branch_no, trans_no "CR", Index, Size, ...), so it is that class under the name the CR list uses.
 */
public class CrSheetSelRequest extends PdSheetSelRequest {
}
