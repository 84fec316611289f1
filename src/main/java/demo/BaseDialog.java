/*
 * onCreateView inflates the subclass's layout id, passes the view to initView, then drops the
 * title bar. onResume makes the dialog non-cancelable and its window transparent. showDialog adds
 * the fragment with its own toString as tag.
 */
package demo;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base for the app's dialogs: subclasses give a layout id and bind its views in initView. Like the SDK's
 * dialogs, they close only through dismissDialog.
 */
public abstract class BaseDialog extends DialogFragment {
    protected Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(inflateLayoutName(), null);
        initView(view);
        // A window feature must be requested before content is set on the window, and
        // DialogFragment sets content after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    protected abstract int inflateLayoutName();

    protected abstract void initView(View subView);

    @Override
    public void onResume() {
        super.onResume();
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showDialog(Activity activity) {
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the add can then be lost if the activity is restored.
        activity.getFragmentManager().beginTransaction()
                .add(this, this.toString()).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        if (getDialog() != null) {
            dismiss();
        }
    }
}
