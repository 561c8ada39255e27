/*
 * Inflates xx_fragment_cus_service and routes each icon tap. One shared onClick switches on the
 * tapped view's id. The call icon places a phone call to a fixed number, and each of the other
 * four icons opens its own activity through an explicit intent. The side icon is handled
 * separately and calls startHomeActivity from BaseFragment.
 */
package com.zalmevik.client.ui.xx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseFragment;

/**
 * Customer service menu with buttons for call, feedback, common problems, installation booking
 * and maintenance booking.
 */
public class CusServiceFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "CusServiceFragment";

	private View rootView;
	private ImageView img_call;
	private ImageView img_feedback;
	private ImageView img_problem;
	private ImageView img_install;
	private ImageView img_maintain;
	private ImageView img_slid;

	private Context mContext;

	private TextView tx_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.xx_fragment_cus_service,
				container, false);
		// initView runs before mContext is assigned, so it works only through rootView and
		// getResources.
		initView();
		mContext = getActivity();
		return rootView;
	}

	private void initView() {
		img_slid = (ImageView) rootView.findViewById(R.id.img_slid);
		tx_title = (TextView) rootView.findViewById(R.id.tx_title_center);
		img_call = (ImageView) rootView.findViewById(R.id.img_call);
		img_feedback = (ImageView) rootView.findViewById(R.id.img_feedback);
		img_problem = (ImageView) rootView.findViewById(R.id.img_problem);
		img_install = (ImageView) rootView.findViewById(R.id.img_install);
		img_maintain = (ImageView) rootView.findViewById(R.id.img_maintain);

		tx_title.setText(getResources().getString(R.string.customService));

		img_slid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startHomeActivity();
			}
		});
		// The fragment itself listens to these five icons, so any icon added here needs a matching
		// case in onClick.
		img_call.setOnClickListener(this);
		img_feedback.setOnClickListener(this);
		img_problem.setOnClickListener(this);
		img_install.setOnClickListener(this);
		img_maintain.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_call:
			Log.i(TAG, "call sale srv");
			String strMobile = "4000000000";
			// ACTION_CALL places the call without showing the dialer first. The platform allows
			// this only when the app holds the CALL_PHONE permission; otherwise startActivity
			// throws a SecurityException.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ strMobile));
			startActivity(intent);
			break;
		case R.id.img_feedback:
			Intent intent_feedback = new Intent();
			// setClass makes the intent explicit, so it opens exactly FeedBackActivity; the three
			// cases below follow the same pattern.
			intent_feedback.setClass(getActivity(), FeedBackActivity.class);

			startActivity(intent_feedback);
			break;
		case R.id.img_problem:
			Intent intent_problem = new Intent();
			intent_problem.setClass(getActivity(), ProblemActivity.class);

			startActivity(intent_problem);
			break;
		case R.id.img_install:
			Intent intent_install = new Intent();
			intent_install.setClass(getActivity(), AppointInstallActivity.class);

			startActivity(intent_install);
			break;
		case R.id.img_maintain:
			Intent intent_maintain = new Intent();
			intent_maintain.setClass(getActivity(), AppointMaintentActivity.class);

			startActivity(intent_maintain);
			break;
		// Ids not listed fall through and do nothing, including img_slid, which has its own
		// listener.
		default:
			break;
		}
	}
}
