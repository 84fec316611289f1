/*
 * Consent dialog over dialog_agree with two states: a summary with two link buttons, and a detail
 * state where one long text fills scroll_view. showYinsi and showXieyi enter the detail state and
 * set isClickDetail, which noagree_btn reads to go back, dismiss or finish mActivity. agree_btn
 * saves a true flag in shared preferences, calls the optional listener and dismisses. mType 2
 * opens straight in the showYinsi detail.
 */
package demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallalor.zmjl.je.R;

public class AgreeDialog extends BaseDialog  implements View.OnClickListener {

    private Button btnAgree;
    private Button notAgree;
    private TextView btn_yonghu;
    private TextView btn_yinsi;
    private TextView text_content;
    private TextView text_title;
    private ScrollView scroll_view;
    private TextView text_yinsi;
    private TextView text_yinsi2;
    private LinearLayout llquanxian;


    boolean isClickDetail=false;


    /**
     * With 2, noagree_btn closes the dialog from the detail text instead of restoring the summary;
     * constructors without a type leave it 0.
     */
    private int mType;
    private Context mContext;


    public AgreeDialog() {
    }

    public AgreeDialog(Context context,int type) {
        mContext=context;
        mType=type;
    }

    @Override
    protected int inflateLayoutName() {
        return R.layout.dialog_agree;
    }

    @Override
    protected void initView(View subView) {
        btnAgree = subView.findViewById(R.id.agree_btn);
        notAgree=subView.findViewById(R.id.noagree_btn);
        btn_yonghu=subView.findViewById(R.id.btn_yonghu);
        btn_yinsi=subView.findViewById(R.id.btn_yinsi);
        text_content=subView.findViewById(R.id.text_content);
        text_title=subView.findViewById(R.id.text_title);
        scroll_view=subView.findViewById(R.id.scroll_view);
        text_yinsi=subView.findViewById(R.id.text_yinsi);
        text_yinsi2=subView.findViewById(R.id.text_yinsi2);
        llquanxian=subView.findViewById(R.id.ll_quanxian);

        btn_yonghu.setOnClickListener(this);
        btn_yinsi.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        notAgree.setOnClickListener(this);

        // type 2 opens straight on the privacy policy
        if(mType==2)showYinsi();




    }

    /**
     * Enters the detail state: hides the summary texts, link buttons and ll_quanxian, shows
     * scroll_view at the top, relabels noagree_btn as a back button and loads yinsi_content.
     */
    public void showYinsi(){
        text_yinsi.setVisibility(View.GONE);
        text_yinsi2.setVisibility(View.GONE);
        btn_yonghu.setVisibility(View.GONE);
        btn_yinsi.setVisibility(View.GONE);
        llquanxian.setVisibility(View.GONE);
        scroll_view.setVisibility(View.VISIBLE);
        scroll_view.fullScroll(ScrollView.FOCUS_UP);
        isClickDetail=true;
        text_title.setText("隐私政策");
        notAgree.setText("返回");

        text_content.setText(R.string.yinsi_content);

        Log.d("5","======Native===3");
    }
    /**
     * Same switch as showYinsi with another title and xieyi_content; changes to the hidden widgets
     * must be mirrored here and in the restore branch of onClick.
     */
    public void showXieyi(){
        text_yinsi.setVisibility(View.GONE);
        text_yinsi2.setVisibility(View.GONE);
        btn_yonghu.setVisibility(View.GONE);
        btn_yinsi.setVisibility(View.GONE);
        llquanxian.setVisibility(View.GONE);
        scroll_view.setVisibility(View.VISIBLE);
        scroll_view.fullScroll(ScrollView.FOCUS_UP);
        isClickDetail=true;
        text_title.setText("用户协议");
        notAgree.setText("返回");
        text_content.setText(R.string.xieyi_content);
    }

     @Override
     public void onClick(View v) {
        switch (v.getId()){
            case R.id.agree_btn:

                // File and key are both userAgreementResult; apply updates the in-memory value at
                // once and writes to disk in the background.
                SharedPreferences sp = mActivity.getApplicationContext().getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("userAgreementResult", true);
                editor.apply();

                // Only the AgreeListener constructor sets a listener; otherwise agreeing just
                // saves the flag and closes.
                if(mAgreeListener!=null) mAgreeListener.onSuccess();
                dismissDialog();

                break;
            case R.id.btn_yinsi:
                showYinsi();
                break;
            case R.id.btn_yonghu:
                showXieyi();
                break;
            case R.id.noagree_btn:
                // From the detail state, type 2 closes the dialog and other types restore the
                // summary; from the summary, declining finishes the host activity mActivity.
                if(isClickDetail){
                    if(mType==2)dismissDialog();
                    else {
                        // Reverses showYinsi/showXieyi and clears isClickDetail, so the next tap
                        // on this button finishes the activity.
                        text_yinsi.setVisibility(View.VISIBLE);
                        text_yinsi2.setVisibility(View.VISIBLE);
                        btn_yonghu.setVisibility(View.VISIBLE);
                        btn_yinsi.setVisibility(View.VISIBLE);
                        llquanxian.setVisibility(View.VISIBLE);
                        scroll_view.setVisibility(View.GONE);
                        notAgree.setText("不同意");
                        text_title.setText("用户协议和隐私政策");
                        text_content.setText("");
                        isClickDetail=false;
                    }
                }
                else mActivity.finish();
                break;
        }
     }


    public interface AgreeListener{
        public abstract void onSuccess();
    }
    private AgreeListener mAgreeListener=null;
    /**
     * mType stays 0 and mContext stays null, so this dialog opens on the summary.
     */
    public AgreeDialog(AgreeListener listener) {
        mAgreeListener = listener;
    }
}
