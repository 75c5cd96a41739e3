/*
 * Maps a response envelope of code, message, grants and version text, whose Data part holds a
 * sheet number and a list of full image paths.
 */
package com.taltetro.data;

import java.util.List;

public class ImagePathInfo {

    private int Code;
    private DataBean Data;
    private String Grants;
    private String Message;
    private String VersionInfo;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * The field is a String but the getter returns Object, so callers must cast to read it as
     * text.
     */
    public Object getGrants() {
        return Grants;
    }

    public void setGrants(String Grants) {
        this.Grants = Grants;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * As with getGrants, a String field comes back as Object.
     */
    public Object getVersionInfo() {
        return VersionInfo;
    }

    public void setVersionInfo(String VersionInfo) {
        this.VersionInfo = VersionInfo;
    }

    /**
     * A static nested class, so it can be built without an ImagePathInfo instance.
     */
    public static class DataBean {

        private String sheet_no;
        private List<String> imgFullPath;

        public Object getSheet_no() {
            return sheet_no;
        }

        public void setSheet_no(String sheet_no) {
            this.sheet_no = sheet_no;
        }

        /**
         * Returns the stored list itself, so changes made through it affect this object.
         */
        public List<String> getImgFullPath() {
            return imgFullPath;
        }

        public void setImgFullPath(List<String> imgFullPath) {
            this.imgFullPath = imgFullPath;
        }
    }
}
