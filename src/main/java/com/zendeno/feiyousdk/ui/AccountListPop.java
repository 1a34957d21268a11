/*
 * Popup window that lists saved accounts at the full display width, with a height that wraps its
 * content. The constructor inflates the layout and builds an AccountAdapter over the given list.
 * It relays the adapter's success and failure calls to the onPopListener set through
 * setOnChangeListListener. Each success also recomputes the ListView height, which
 * setListViewHeightBasedOnChildren caps at the first three rows, so the popup shrinks as accounts
 * are deleted.
 */
package com.zendeno.feiyousdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendeno.feiyousdk.utils.RToolClass;

import java.util.List;

public class AccountListPop extends PopupWindow {

    private View view;
    private boolean clickOutSideClose = true;

    public View getView() {
        return view;
    }

    private View.OnClickListener listener;
    Context context;
    List<String> accountList;
    ListView lv;
    AccountAdapter accountAdapter;
    /**
     * context must be an Activity; it is cast to reach the window manager and inflater.
     */
    public AccountListPop(Context context, List<String> accountList) {
        super(context);
        this.context=context;
        this.accountList=accountList;
        View contentView = View.inflate(context, RToolClass.getIdByName("fy_account_pop", "layout", context.getPackageName(), context), null);
        // The window is as wide as the Activity's default display.
        final int w = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Being focusable and outside-touchable, with the background set below, lets a touch
        // outside or the back key dismiss the popup.
        this.setOutsideTouchable(true);

        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置背景，点back键和其他地方使其消失
        this.setBackgroundDrawable(dw);

        lv = contentView.findViewById(RToolClass.getIdByName("listaccuont", "id", context.getPackageName(), context));


        // The callbacks call onpoplistener directly, so setOnChangeListListener must be called
        // before any row is clicked or deleted.
        accountAdapter = new AccountAdapter(context,this,((Activity) context).getLayoutInflater(), accountList, new AccountAdapter.AdapterCallBackListener() {
            @Override
            public void success(String account) {
                // The height is recomputed before forwarding, because a delete reports success
                // after the list has already shrunk.
                setListViewHeightBasedOnChildren(lv, accountAdapter);
                onpoplistener.onSuccess(account);
            }

            @Override
            public void failure(String account) {
                // Reached when the last account was deleted.
                onpoplistener.onFailed();
            }



        });
        lv.setAdapter(accountAdapter);

        accountAdapter.notifyDataSetChanged();
        // Sets the initial height; with more than three accounts only the first three rows fit and
        // the rest scroll.
        setListViewHeightBasedOnChildren(lv, accountAdapter);
        }
    public void setListViewHeightBasedOnChildren(ListView listView, AccountAdapter accountAdapter) {
        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {

            // pre-condition

            return;

        }

        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目

            // Rows are built through the AccountAdapter argument, not the ListView's adapter, and
            // measured without constraints by measure(0, 0).
            View listItem = accountAdapter.getView(i, null, listView);

            listItem.measure(0, 0); // 计算子项View 的宽高

             // Only the first three rows add height. Example: rows of 60 px and a 2 px divider add
             // 61 px each, so five accounts give 183 px.
             if (i < 3) { // 最多统计前3项的高度

                 totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight()-1; // 统计子项的总高度
             }

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // An empty list gives a height of 0.
        params.height = totalHeight;// 设置ListView 的高度

        listView.setLayoutParams(params);
    }
    /*
     * 根据手机分辨率从 dp转成为px
     * */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // plus 0.5 gives 11.
        return (int) (dp * scale + 0.5f);
    }

    private onPopListener onpoplistener;
    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnChangeListListener(onPopListener listener){
        this.onpoplistener=listener;
    }
    public interface onPopListener {
        void onSuccess(String account);
        void onFailed() ;

    }

}
