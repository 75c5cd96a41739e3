/*
 * Read-only view of a parsed label template. There are no setters or constructors, so every field
 * is filled by reflection from the JSON keys, and absent numbers read as 0.
 */
package com.taltetro.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 标签打印模板: the label size (LabelMaster) and the fields placed on it (LabelDetail), as the
 * LabelPrintQuery report returns them, e.g.
 * {"LabelDetail":[{"font":8,"label_bold":0,"label_height":7,"label_width":30,"name":"p_barcode",
 * "text":"label","x":12,"y":18}],"LabelMaster":{"height":30,"width":80}}.
 * Sizes and positions are in millimetres.
 */
public class LabelPrintModel {

    /**
     * The JSON key is capitalised, so this annotation is what lets the parser find the private
     * field.
     */
    @SerializedName("LabelMaster")
    private LabelMaster labelMaster;
    @SerializedName("LabelDetail")
    private List<LabelDetail> labelDetail;

    public LabelMaster getLabelMaster() {
        return labelMaster;
    }

    public List<LabelDetail> getLabelDetail() {
        return labelDetail;
    }

    /**
     * Static nested, so it can be created without an outer LabelPrintModel; a missing LabelMaster
     * key leaves getLabelMaster returning null.
     */
    public static class LabelMaster {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Field names match the JSON keys exactly, underscores included, so they need no annotation;
     * missing keys leave strings null and ints 0.
     */
    public static class LabelDetail {
        private String name;//字段名, e.g. item_name, sale_price, p_barcode
        private String text;//固定文本
        private int x;
        private int y;
        private int label_width;
        private int label_height;
        private int font;//字号
        private int label_bold;//1 粗体

        public String getName() {
            return name;
        }

        public String getText() {
            return text;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getLabel_width() {
            return label_width;
        }

        public int getLabel_height() {
            return label_height;
        }

        public int getFont() {
            return font;
        }

        public int getLabel_bold() {
            return label_bold;
        }
    }
}
