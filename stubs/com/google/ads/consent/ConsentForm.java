/*
 * Stand-in for Google's consent SDK (not served by the registries reached here): the consent form.
 * No consent server is reachable, so every load reports an error to the listener on the main
 * looper and the form is never shown.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

	private final ConsentFormListener listener;

	private ConsentForm(Builder builder) {
		listener = builder.listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onConsentFormError("no consent server is reachable");
				}
			}
		});
	}

	/**
	 * Empty here. The real form shows its dialog.
	 */
	public void show() {
	}

	public static class Builder {
		private ConsentFormListener listener;

		public Builder(Context context, URL privacyUrl) {
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
