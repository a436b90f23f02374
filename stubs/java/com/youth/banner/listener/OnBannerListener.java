// Stand-in for the Banner library's OnBannerListener (Banner 1.4 is not served): told which page
// of a Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
