/*
 * Gives Gson the full type List<SizeData>, since subclassing TypeToken keeps the element type
 * readable at runtime despite erasure.
 */
package com.taltetro.frags.newManage;

import com.google.gson.reflect.TypeToken;
import com.taltetro.data.SizeData;

import java.util.List;

class ItemInfoNewFrag$2 extends TypeToken<List<SizeData>> {
    final ItemInfoNewFrag frag;
    ItemInfoNewFrag$2(final ItemInfoNewFrag outer) {
        this.frag = outer;
    }
}
