/*
 * Holds one public flag, needBottomSeoAsData, which starts true.
 */
package com.jalvivex.jalvivex.request;

public final class BottomSeo {
    public boolean needBottomSeoAsData = true;

    public BottomSeo() {
    }
}
