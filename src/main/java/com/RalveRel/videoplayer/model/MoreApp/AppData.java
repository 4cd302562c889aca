/*
 * Gson model of the more-apps reply: a DATA list of AppItem and a MESSAGE string. Each AppItem
 * maps the keys ID, Icon, IconNativ, Name, PackageName and IconInter. Because the Java field names
 * differ from these keys, each SerializedName value must match the JSON exactly, including the
 * IconNativ spelling.
 */
package com.RalveRel.videoplayer.model.MoreApp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppData {



    @SerializedName("DATA")
    private List<AppItem> data = new ArrayList<AppItem>();

    @SerializedName("MESSAGE")
    private String message;

    public List<AppItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(List<AppItem> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }




    public static class AppItem {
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

        public Integer getId() {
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

        public void setId(Integer id) {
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
