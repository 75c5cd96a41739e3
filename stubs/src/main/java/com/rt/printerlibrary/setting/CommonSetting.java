// Stand-in for com.rt.printerlibrary.setting.CommonSetting: the label-wide settings of an RT print job.
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.bean.LableSizeBean;
import com.rt.printerlibrary.enumerate.PrintDirection;

public class CommonSetting {
    private int labelGap;
    private PrintDirection printDirection;
    private LableSizeBean lableSizeBean;

    public void setLabelGap(int labelGap) {
        this.labelGap = labelGap;
    }

    public void setPrintDirection(PrintDirection printDirection) {
        this.printDirection = printDirection;
    }

    public void setLableSizeBean(LableSizeBean lableSizeBean) {
        this.lableSizeBean = lableSizeBean;
    }
}
