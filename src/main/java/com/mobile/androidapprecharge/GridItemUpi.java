/*
 * Holds one UPI app's entry as five strings, each null until set; image and id can only be set
 * here, while name, app and upiid can also be read back.
 */
package com.mobile.androidapprecharge;

public class GridItemUpi {
    private String name;
    private String image;
    private String id;
    private String app;
    private String upiid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getUpiid() {
        return upiid;
    }

    public void setUpiid(String upiid) {
        this.upiid = upiid;
    }
}
