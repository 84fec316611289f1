/*
 * Shows the dialog_age layout and dismisses itself when agree_btn is tapped; initView looks up
 * that button and registers this dialog as its click listener.
 */
package demo;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jallalor.zmjl.je.R;

public class AgeDialog extends BaseDialog implements View.OnClickListener {

    private Button btnAgree;
    private Context mContext;

    public AgeDialog() {
    }

    public AgeDialog(Context context) {
        mContext=context;
    }

    @Override
    protected int inflateLayoutName() {
        return R.layout.dialog_age;
    }

    @Override
    protected void initView(View subView) {
        btnAgree = subView.findViewById(R.id.agree_btn);
        btnAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       // Clicks from any other view id match no case and are ignored.
       switch (v.getId()){
           case R.id.agree_btn:
               dismissDialog();
               break;
        }
    }

}
