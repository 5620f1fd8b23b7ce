/*
 * Gives every screen in MainFragmentsContainerActivity access to its host, the shared image loader
 * and a toast helper. onAttach records the host, either the attaching activity or a statically
 * held one. Subclasses then use mainFragmentActivity for the header and the fragment stack.
 */
package com.valdatix.sacpcmp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the screens shown inside MainFragmentsContainerActivity: the host (for the header
 * label and the fragment stack), the image loader and centred toasts.
 */
public class BaseFragment extends Fragment {

	protected MainFragmentsContainerActivity mainFragmentActivity;
	/**
	 * The singleton that ApplicationClass.onCreate initialises; this field only holds a reference
	 * to it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// When a fragment is attached to some other activity, the static
		// MainFragmentsContainerActivity.mActivity is used instead. That can be null if no
		// container exists.
		if (context instanceof MainFragmentsContainerActivity)
			mainFragmentActivity = (MainFragmentsContainerActivity) context;
		else
			mainFragmentActivity = MainFragmentsContainerActivity.mActivity;
	}

	public void showMessage(String msg) {
		// getActivity() is null once the fragment is detached. Any failure in building the toast
		// is then caught below.
		showMessage(getActivity(), msg);
	}

	public void showMessage(Context c, String msg) {
		try {
			Toast toast = Toast.makeText(c, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
