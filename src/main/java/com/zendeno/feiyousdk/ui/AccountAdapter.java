/*
 * Backs a list of saved account names shown in a PopupWindow. Each row is inflated from a layout
 * looked up by name and has a name view and a delete view. Clicking a name passes it to the
 * AdapterCallBackListener and dismisses the window. Clicking delete removes the entry from the
 * same List object the caller passed in, saves the shortened list with SPTools.putUserList, and
 * tells the listener what to show next. setList only replaces the reference; the rows update on
 * the next notifyDataSetChanged.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendeno.feiyousdk.utils.RToolClass;
import com.zendeno.feiyousdk.utils.SPTools;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    /**
     * Set for the duration of one delete handler and cleared at its end.
     */
    private boolean isDeleting;
    private AdapterCallBackListener callBack;
    private List<String> accountList;
    private LayoutInflater mFactory;
    private Context context;
    public class ViewHolder {
        public TextView fg_name;
        private ImageView fg_delete;
    }
    //更新列表
    public void setList(List<String> accountList) {
        this.accountList=accountList;
    }

    public  AccountAdapter(Context context,PopupWindow window,LayoutInflater mFactory, List<String> accountList
    ,AdapterCallBackListener callBack){
        this.context=context;
        this.window=window;
        this.mFactory = mFactory;
        this.accountList=accountList;
        this.callBack=callBack;
    }
    @Override
    public int getCount() {
        // A null list is treated as empty.
        if(accountList!=null){
            return accountList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(accountList!=null){
            return accountList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart only by position.
        return 0;
    }
    private PopupWindow window;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountAdapter.ViewHolder vh;
        // A row is inflated only when no recycled view is offered; the ViewHolder stored as its
        // tag saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = mFactory.inflate(RToolClass.getIdByName("fy_account_item", "layout", context.getPackageName(), context), null);
            vh= new AccountAdapter.ViewHolder();
            vh.fg_name = convertView.findViewById(RToolClass.getIdByName("fy_platform_name", "id", context.getPackageName(), context));
            vh.fg_delete = convertView.findViewById(RToolClass.getIdByName("fy_platform_delete", "id", context.getPackageName(), context));
            convertView.setTag(vh);
        } else {
            vh = (AccountAdapter.ViewHolder) convertView.getTag();
        }
        vh.fg_name.setFocusable(false);
        vh.fg_name.setText(accountList.get(position));
        // The listeners are replaced on every bind, so the captured position matches the data the
        // row currently shows.
        vh.fg_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the click does nothing, and the window also stays open.
                if(callBack!=null){
                    callBack.success(accountList.get(position));
                    if(window!=null){
                        window.dismiss();
                    }
                }
            }
        });
        vh.fg_delete.setFocusable(false);
        vh.fg_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击删除
                if(!isDeleting){
                    isDeleting=true;

                    // Without a callback, a delete click does nothing.
                    if(callBack!=null){
                        // Removing here also changes the caller's list, because it is the same
                        // object.
                        accountList.remove(position);
                        SPTools.putUserList(context,accountList);
                        // After removal: if a row still sits at the removed index, the first
                        // account is reported; if the list is now empty, failure is reported and
                        // the popup closes; otherwise no callback fires. With three accounts,
                        // deleting index 0 leaves size 2 ≥ 1, so the new first account is
                        // reported; deleting index 2 leaves size 2 < 3 and nothing is reported.
                        if(accountList.size()>=position+1){
                            callBack.success(accountList.get(0));
                        }else if(accountList.size()==0){
                            //如果是最后一个账号被删除则更新按钮
                            callBack.failure("");
                            if(window!=null){
                                window.dismiss();
                            }
                        }
                        // Refreshes the rows after the callback has run.
                        notifyDataSetChanged();
                    }
                    isDeleting=false;
                }
            }
        });
        return convertView;
    }

    public interface AdapterCallBackListener {
        void success(String account);
        void failure(String account);

    }
}
