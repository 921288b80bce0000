package com.ixberix.util.ads;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's ad-aware fragments: the interstitial gate of AdIntermediateFragment, and the
 * activity that the fragment lives in.
 */
public abstract class AdFragment extends AdIntermediateFragment {

	/**
	 * Null while the fragment is not attached to an activity.
	 */
	protected FragmentActivity getLifecycleActivity() {
		return getActivity();
	}
}
