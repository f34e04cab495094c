/*
 * Renders each followed user as a row with avatar, name and company, reusing rows through a
 * ViewHolder kept in the view's tag. Tapping the avatar opens that user's profile screen, passing
 * the item's id as "userId" together with its phone number.
 */
package com.mivalio.express.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.activity.PersonalDetailActivity;
import com.mivalio.express.model.MyAttentionItem;

import java.util.List;

public class MyAttentionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context mContext;
    private final List<MyAttentionItem> list;

    /**
     * Keeps the caller's list by reference, so the count and the rows reflect its current
     * contents.
     */
    public MyAttentionAdapter(Context context, List<MyAttentionItem> list) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds the text, the image and the avatar click listener on every call, so a recycled row
     * does not keep the previous user's data or click target.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // General ListView optimization code.
        final MyAttentionItem info = list.get(position);

        ViewHolder mViewHolder;
        // Inflates the layout and looks up its child views only when no view is offered for reuse;
        // otherwise the holder saved with setTag is reused.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_my_attention_list_item, null);
            mViewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            mViewHolder.name = (TextView) view.findViewById(R.id.tv_name);
            mViewHolder.company = (TextView) view.findViewById(R.id.tv_express_company);
            view.setTag(mViewHolder);
        } else {

            mViewHolder = (ViewHolder) view.getTag();
        }

        BaseApplication.getApp().displayHeader(mViewHolder.iv_head, info.getImgurl());
        mViewHolder.name.setText(info.getName());
        mViewHolder.company.setText(info.getCompany());
        // 头像点击
        mViewHolder.iv_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, PersonalDetailActivity.class);// 你要跳转的页面
                intent.putExtra("userId", info.getId());
                intent.putExtra("phone", info.getPhone());
                mContext.startActivity(intent);
            }

        });
        return view;
    }

    /**
     * Holds the looked-up child views for one inflated row between binds.
     */
    class ViewHolder {
        TextView name, company;
        ImageView iv_head;
    }

}
