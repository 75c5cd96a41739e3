/*
 * Subclasses Gson's TypeToken so the generic type List<LabelPrintMaster> is kept at runtime for
 * typed JSON parsing.
 */
package com.taltetro.sheet.TP;

import com.google.gson.reflect.TypeToken;
import com.taltetro.sheet.bean.LabelPrintMaster;

import java.util.List;

class LabelPrintMasterTypeToken extends TypeToken<List<LabelPrintMaster>> {
    final TPSheetOperaFrag frag;

    LabelPrintMasterTypeToken(TPSheetOperaFrag tpSheetOperaFrag) {
        this.frag = tpSheetOperaFrag;
    }
}
