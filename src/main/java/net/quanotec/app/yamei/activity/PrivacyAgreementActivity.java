/*
 * Shows the privacy agreement by passing its title and text string resources to AboutUsActivity's
 * constructor.
 */
package net.quanotec.app.yamei.activity;

import net.quanotec.app.yamei.R;

/**
 * 隐私协议
 */
public class PrivacyAgreementActivity extends AboutUsActivity {

	public PrivacyAgreementActivity() {
		super(R.string.privacy_agreement, R.string.privacy_agreement_text);
	}
}
