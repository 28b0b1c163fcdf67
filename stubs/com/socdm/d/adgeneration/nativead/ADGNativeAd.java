// Stand-in for the Ad Generation SDK: the ad network cannot be reached here.
package com.socdm.d.adgeneration.nativead;

import android.view.View;

import com.socdm.d.adgeneration.ADGListener;

/** The parts of a native response; a missing part is null. */
public class ADGNativeAd {

    public static class Title {
        private final String text;

        public Title(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class Data {
        private final String value;

        public Data(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Title title;
    private final Data desc;
    private final Image iconImage;
    private final Image mainImage;
    private final Data sponsored;
    private final Data ctatext;
    private ADGListener openUrlListener;

    public ADGNativeAd(Title title, Data desc, Image iconImage, Image mainImage, Data sponsored, Data ctatext) {
        this.title = title;
        this.desc = desc;
        this.iconImage = iconImage;
        this.mainImage = mainImage;
        this.sponsored = sponsored;
        this.ctatext = ctatext;
    }

    public Title getTitle() {
        return title;
    }

    public Data getDesc() {
        return desc;
    }

    public Image getIconImage() {
        return iconImage;
    }

    public Image getMainImage() {
        return mainImage;
    }

    public Data getSponsored() {
        return sponsored;
    }

    public Data getCtatext() {
        return ctatext;
    }

    public void setOpenUrlListener(ADGListener listener) {
        this.openUrlListener = listener;
    }

    /** A click on view opens the ad's page, told to the ADG listener. */
    public void setClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                if (openUrlListener != null) {
                    openUrlListener.onOpenUrl();
                }
            }
        });
    }
}
