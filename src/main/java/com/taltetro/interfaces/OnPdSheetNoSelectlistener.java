/*
 * One callback whose t_im_check_master argument covers both an existing batch and a newly applied
 * one.
 */
package com.taltetro.interfaces;

import com.taltetro.data.t_im_check_master;

/**
 * Callback that hands the selected or newly applied stock-take batch to the implementing class.
 */
public interface OnPdSheetNoSelectlistener {
    void OnPdSheetNoSelect(t_im_check_master data);
}
