/*
 * Ties a sheet number to a url and a path; isAdd starts false.
 */
package com.taltetro.data;

public class ImageLoadInfo {
    public String sheet_no;
    public String url;
    public String path;
    public boolean isAdd;
}
