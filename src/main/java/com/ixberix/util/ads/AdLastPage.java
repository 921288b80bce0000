package com.ixberix.util.ads;

/**
 * The last page of a flow: banner and interstitial gate as in AdFragmentPage.
 */
public abstract class AdLastPage extends AdFragmentPage {
}
