/*
 * Abstract contract for sheet screens. It holds the current sheet master and its detail rows, and
 * each subclass implements querying, creating, deleting, saving and auditing a sheet, plus
 * inserting, updating and deleting a single detail row.
 */
package com.taltetro.sheet;

import androidx.fragment.app.Fragment;

import com.taltetro.data.BaseSheetDetail;
import com.taltetro.data.BaseSheetMaster;

import java.util.ArrayList;

/**
 * 单据父类
 */
public abstract class SheetBaseFragment extends Fragment {
    public BaseSheetMaster mSheetMaster;
    public ArrayList<BaseSheetDetail> mSheetDetail;

    public abstract void querySheet(String sheetNo);

    public abstract void newBuildSheet();

    public abstract void deleteSheet();

    public abstract void deleteDetail(BaseSheetDetail sheetDetail);

    public abstract void insertDetail(BaseSheetDetail sheetDetail);

    public abstract void updateDetail(BaseSheetDetail sheetDetail);

    public abstract void saveSheet();

    public abstract void auditSheet();

}
