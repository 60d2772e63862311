package net.quanotec.app.yamei.activity;

import net.quanotec.app.yamei.R;

/**
 * 服务条款
 */
public class ServiceTermsActivity extends AboutUsActivity {

	public ServiceTermsActivity() {
		super(R.string.j2_service_terms, R.string.j2_service_terms_text);
	}
}
