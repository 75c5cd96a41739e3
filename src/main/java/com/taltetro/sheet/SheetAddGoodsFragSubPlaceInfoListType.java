/*
 * Gson type token that keeps the full `ArrayList<Sub_place_info>` type at runtime, so JSON can be
 * read into a typed list. It also holds a reference to a `SheetAddGoodsFrag`.
 */
package com.taltetro.sheet;

import com.google.gson.reflect.TypeToken;
import com.taltetro.frags.other.Sub_place_info;

import java.util.ArrayList;

class SheetAddGoodsFragSubPlaceInfoListType extends TypeToken<ArrayList<Sub_place_info>> {
    final SheetAddGoodsFrag frag;

    SheetAddGoodsFragSubPlaceInfoListType(SheetAddGoodsFrag frag) {
        super();
        this.frag = frag;
    }
}
