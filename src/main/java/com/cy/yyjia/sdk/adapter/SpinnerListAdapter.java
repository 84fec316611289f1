/*
 * Adapts a list of account strings for a dropdown and reuses item views as the list scrolls. The
 * last row hides its delete control. A delete click passes the row position to the optional
 * listener, and the adapter then redraws whether or not a listener is set.
 */
package com.cy.yyjia.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * The login history under the account field. The last row is the "clear record" entry, which has
 * no delete button.
 */
public class SpinnerListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's own list, not a copy. The count and every row read it at call time, so changes
     * made to that list show on the next redraw.
     */
    private List<String> mList;
    private MyItemClickListener mDeleteListener;

    public SpinnerListAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setDeleteListener(MyItemClickListener listener) {
        this.mDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_account"), null);
        }
        ((TextView) convertView.findViewById(ResourceUtils.getIdById(mContext, "tv_account"))).setText(mList.get(position));
        View ivDelete = convertView.findViewById(ResourceUtils.getIdById(mContext, "iv_delete"));
        ((View) ivDelete.getParent()).setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
        // A fresh listener is set on each bind so the captured position matches the row that the
        // reused view shows now.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onClick(v, position);
                }
                // The listener removes the row from the shared list.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface MyItemClickListener {
        void onClick(View v, int position);
    }
}
