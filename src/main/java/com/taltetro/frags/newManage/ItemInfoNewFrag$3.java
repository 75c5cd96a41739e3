/*
 * Gives Gson the full type List<ColorType>, since subclassing TypeToken keeps the element type
 * readable at runtime despite erasure.
 */
package com.taltetro.frags.newManage;

import com.google.gson.reflect.TypeToken;
import com.taltetro.data.ColorType;

import java.util.List;

class ItemInfoNewFrag$3 extends TypeToken<List<ColorType>> {
    final ItemInfoNewFrag frag;
    ItemInfoNewFrag$3(final ItemInfoNewFrag outer) {
        this.frag = outer;
    }
}
