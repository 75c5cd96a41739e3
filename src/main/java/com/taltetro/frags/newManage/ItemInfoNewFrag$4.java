/*
 * Gives Gson the full type List<ItemClass>, since subclassing TypeToken keeps the element type
 * readable at runtime despite erasure.
 */
package com.taltetro.frags.newManage;

import com.google.gson.reflect.TypeToken;
import com.taltetro.data.ItemClass;

import java.util.List;

class ItemInfoNewFrag$4 extends TypeToken<List<ItemClass>> {
    final ItemInfoNewFrag frag;
    ItemInfoNewFrag$4(final ItemInfoNewFrag outer) {
        this.frag = outer;
    }
}
