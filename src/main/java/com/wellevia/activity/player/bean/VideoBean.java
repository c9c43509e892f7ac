/*
 * Describes one selectable entry, either a playback rate or a video address, built through its
 * nested Builder. The constructor supplies a display label when none is set.
 */
package com.wellevia.activity.player.bean;

import android.text.TextUtils;

public class VideoBean extends BaseBean {

    public String url;
    public float rate;
    public String label;

    private VideoBean(Builder builder) {
        this.url = builder.url;
        this.rate =builder.rate;
        this.type=builder.type;
        // type must be copied before this line because getType() picks the fallback. An empty
        // label becomes rate+"X" for type 0 (1.5f gives "1.5X") and the url otherwise.
        this.label=TextUtils.isEmpty(builder.label)?(getType() == 0?(rate+"X"):builder.url):builder.label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // The type stays writable after construction; the choose view rewrites it on the current
        // bean.
        this.type = type;
    }

    public static final class Builder {
        /**
         * Unset fields keep their defaults: rate 0f, url and label null.
         */
        private String url;
        private float rate;
        private String label;
        private int type=0;

        public Builder(int type){
            this.type=type;
        }


        public final Builder setRate(float rate) {
            this.rate = rate;
            return this;
        }

        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }


        public final VideoBean build() {
            return new VideoBean(this);
        }

        public final Builder setLabel(String label) {
            this.label = label;
            return this;
        }
    }
}
