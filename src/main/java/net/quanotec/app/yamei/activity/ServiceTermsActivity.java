/*
 * Shows the service terms by passing their title and text string resources to AboutUsActivity.
 */
package net.quanotec.app.yamei.activity;

import net.quanotec.app.yamei.R;

/**
 * 服务条款
 */
public class ServiceTermsActivity extends AboutUsActivity {

	public ServiceTermsActivity() {
		super(R.string.service_terms, R.string.service_terms_text);
	}
}
