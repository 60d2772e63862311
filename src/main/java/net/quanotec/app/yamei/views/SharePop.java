/*
 * Inflates a full-width share popup with two buttons and sets the same outside-tap and back-key
 * dismissal as the other popups. A click on either button only closes the popup, because onClick
 * takes no per-button action and the class offers no listener.
 */
package net.quanotec.app.yamei.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import net.quanotec.app.yamei.R;

public class SharePop extends PopupWindow implements OnClickListener {

	private Activity mActivity;
	private View mLLContent;
	private Toast mToast;

	public SharePop(Activity context) {
		super(context);
		this.mActivity = context;

		View contentView = View.inflate(context, R.layout.view_pop_share,
				null);
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Without a non-null background, outside-touchable would not close the popup on a tap
		// outside it.
		setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		
		setAnimationStyle(R.style.style_avatar_pop);
		
		mLLContent = contentView.findViewById(R.id.ll_content);
		
		Button btnSina = (Button) contentView.findViewById(R.id.btn_sina);
		btnSina.setOnClickListener(this);

		Button btnTencent = (Button) contentView.findViewById(R.id.btn_tencent);
		btnTencent.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Both button cases are empty, so every click reaches the shared dismiss below and nothing
		// else.
		switch (v.getId()) {
		case R.id.btn_sina:
			break;
		case R.id.btn_tencent:
			break;
		default:
			break;
		}
		
		dismiss();
	}
}
