package com.ixberix.util.ads;

/**
 * A page between the entry page and the last page: banner and interstitial gate as in
 * AdFragmentPage.
 */
public abstract class AdIntermediatePage extends AdFragmentPage {
}
