/*
 * Two feature-visibility flags, for OCR and for documents. Both are false until set, and the
 * setters chain.
 */
package com.pribevel.wechatrestore.http.response;

public class PackageConfig {
    private boolean showOcr;
    private boolean showDoc;

    public boolean isShowOcr() {
        return showOcr;
    }

    public PackageConfig setShowOcr(boolean showOcr) {
        this.showOcr = showOcr;
        return this;
    }

    public boolean isShowDoc() {
        return showDoc;
    }

    public PackageConfig setShowDoc(boolean showDoc) {
        this.showDoc = showDoc;
        return this;
    }
}
