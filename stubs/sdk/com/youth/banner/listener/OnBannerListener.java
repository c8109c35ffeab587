// Stand-in for the youth Banner 1.4 library (com.youth.banner), which no registry serves:
// told the position of the page the user tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
