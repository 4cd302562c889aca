package com.RalveRel.videoplayer.model.MoreApp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppData {



    @SerializedName("DATA")
    private List<DATum> data = new ArrayList<DATum>();

    @SerializedName("MESSAGE")
    private String mESSAGE;

    public List<DATum> getDATA() {
        return data;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    public void setDATA(List<DATum> data) {
        this.data = data;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }




    public static class DATum {
        @SerializedName("ID")
        private Integer id;

        @SerializedName("Icon")
        private String icon;
        @SerializedName("IconNativ")
        private String iconNative;
        @SerializedName("Name")
        private String name;
        @SerializedName("PackageName")
        private String packageName;

        @SerializedName("IconInter")
        private String iconInter;

        public Integer getID() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconInter() {
            return iconInter;
        }

        public String getIconNative() {
            return iconNative;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setID(Integer id) {
            this.id = id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
        public void setIconInter(String iconInter) {
            this.iconInter = iconInter;
        }
        public void setIconNative(String iconNative) {
            this.iconNative = iconNative;
        }


        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

    }

}
