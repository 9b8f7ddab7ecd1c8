/*
 * Supplies a list view with one row per AddressItem and reuses row views through a ViewHolder kept
 * as each view's tag. Each row shows the name, phone and address. Its checkbox is ticked when the
 * item's default flag is "1", and its manage controls are shown or hidden according to showManage.
 * Tapping the edit area opens AddNewAddressActivity with the address fields as extras. Tapping
 * set-default or delete only reports the row position to the registered OnAddressActionListener,
 * so the caller must change the list and refresh the adapter itself.
 */
package com.wellerel.app.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellerel.app.R;
import com.wellerel.app.object.AddressItem;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    /**
     * Read directly by getCount, getItem and getView, so it must not be null. Callers may replace
     * or change it, but they must call notifyDataSetChanged afterwards.
     */
    public List<AddressItem> addresses;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Read on every bind, so changing it only affects visible rows after notifyDataSetChanged.
     */
    public boolean showManage = false;

    /**
     * Optional; while it is null, the set-default and delete taps do nothing.
     */
    private OnAddressActionListener listener;

    public AddressAdapter(List<AddressItem> addresses, Context context, boolean showMange) {
        this.addresses = addresses;
        this.context = context;
        this.showManage = showMange;
        inflater = LayoutInflater.from(context);
    }

    public void setOnAddressActionListener(OnAddressActionListener x){
        this.listener = x;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not follow an item when the list is reordered or
        // shrinks.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Log.i("getview", "done");
        final AddressItem address = addresses.get(position);

        // A holder is built only for a freshly inflated row. A recycled row already carries its
        // holder in the tag read below.
        if (view == null) {

            view = inflater.inflate(R.layout.item_choose_address, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.editLayout = (LinearLayout) view.findViewById(R.id.item_choose_address_edit_layout);
            viewHolder.manageLayout = (LinearLayout) view.findViewById(R.id.item_choose_address_manage_layout);
            viewHolder.defaultLayout = (LinearLayout) view.findViewById(R.id.item_choose_address_default_layout);
            viewHolder.deleteLayout = (LinearLayout) view.findViewById(R.id.item_choose_address_delete_layout);

            viewHolder.defaultCheckBox = (CheckBox) view.findViewById(R.id.item_choose_address_default_checkbox);
            viewHolder.addressText = (TextView) view.findViewById(R.id.item_choose_address_address_tv);
            viewHolder.phoneText = (TextView) view.findViewById(R.id.item_choose_address_phone_tv);
            viewHolder.nameText = (TextView) view.findViewById(R.id.item_choose_address_realname_tv);

            view.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Both branches set the visibility because a recycled row keeps whatever state its
        // previous item left.
        if (showManage) {
            viewHolder.manageLayout.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.manageLayout.setVisibility(View.GONE);
        }
        // Only the exact string "1" counts as default; any other value unticks the box. Setting
        // both states clears a tick left on a recycled row.
        if (address.getDefaddr().equals("1")) {
            viewHolder.defaultCheckBox.setChecked(true);

        }
        else {
            viewHolder.defaultCheckBox.setChecked(false);
        }
        viewHolder.addressText.setText(address.getAddress());
        viewHolder.phoneText.setText(address.getPhone());
        viewHolder.nameText.setText(address.getRealname());

        // The listeners are reattached on every bind so that the closures capture this row's
        // address and position, not those of the item the view was first created for.
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("HomeGridViewAdapter", "setOnClickListener");
                Intent intent = new Intent(context, AddNewAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("uaid", address.getUaid());
                bundle.putString("phone", address.getPhone());
                bundle.putString("name", address.getRealname());
                bundle.putString("address", address.getAddress());
                bundle.putString("province", address.getProvince());
                bundle.putString("city", address.getCity());
                bundle.putString("district", address.getDistrict());
                intent.putExtras(bundle);
                // This lets startActivity work when the context given to the constructor is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

        viewHolder.defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSetDefault(position);
                }
            }
        });

        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });

        return view;
    }


    /**
     * Both methods receive the index into addresses that the row had when it was last bound.
     */
    public interface OnAddressActionListener {
        void onSetDefault(int position);
        void onDelete(int position);
    }

    /**
     * Caches the row's child views so that getView does not repeat findViewById for recycled rows.
     */
    public class ViewHolder {
        LinearLayout editLayout;
        LinearLayout manageLayout;
        LinearLayout defaultLayout;
        LinearLayout deleteLayout;

        CheckBox defaultCheckBox;
        TextView addressText;
        TextView phoneText;
        TextView nameText;
    }

}
