/*
 * BaseAdapter over a list the caller passes in: getView inflates social_item only when no row is
 * recycled, then always rebinds icon, title and cuenta from the item at that position, so a reused
 * row keeps no old values.
 */
package com.peltatix.tecnofanatico.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatix.tecnofanatico.R;
import com.peltatix.tecnofanatico.model.SocialModel;

import java.util.ArrayList;

/**
 * Rows of the social list: each shows the network's icon, its title and the cuenta.
 */
public class SocialListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SocialModel> socialItems;

    public SocialListAdapter(Context context, ArrayList<SocialModel> socialItems) {
        this.context = context;
        // Kept by reference, so items the caller adds later count in getCount.
        this.socialItems = socialItems;
    }

    @Override
    public int getCount() {
        return socialItems.size();
    }

    @Override
    public Object getItem(int position) {
        return socialItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they don't stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false: the parent's layout params apply, but the ListView adds the
            // row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.social_item, parent, false);
        }
        SocialModel item = socialItems.get(position);
        ((ImageView) convertView.findViewById(R.id.social_icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.social_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.social_cuenta)).setText(item.getCuenta());
        return convertView;
    }
}
