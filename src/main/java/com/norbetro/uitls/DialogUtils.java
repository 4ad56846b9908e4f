/*
 * Builds and shows Android dialogs and popup windows: a spinning loading indicator, phone-call
 * confirmations, a confirm/cancel prompt, a reason list and a two-choice picker. Taps are reported
 * through small abstract listener classes. Five of the dialog methods store their dialog in one
 * static field, and each new show overwrites that reference, so cancleDiyDialog can only reach the
 * latest one. The progress and identity dialogs live outside that field, and the popup methods
 * return their PopupWindow for the caller to dismiss.
 */
package com.norbetro.uitls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.R;
import com.norbetro.adapter.ReasonAdapter;
import com.norbetro.bean.ReasonModle;
import com.norbetro.view.MyListview;

import java.util.List;

public class DialogUtils {
    private Context mContext;
    private AlertDialog alertDialog;
    /**
     * Shared by the showDiyDialog overloads, showCartDeleteDialog and showChooseReasonDialog, and
     * cleared by cancleDiyDialog; it holds one dialog at a time.
     */
    private static Dialog dialog;
    private Window existWindow;


    /**
     * 显示进度条
     *
     * @param context
     */
    public static ProgressDialog showProgressDialog(Context context) {
        // The caller owns the returned dialog and should close it with closeDialog.
        final ProgressDialog dialog = new ProgressDialog(context);
        // The dialog is shown before its window content is set, because a ProgressDialog builds
        // its default layout on first show; the loading view set afterwards replaces that layout
        // rather than being replaced by it.
        dialog.show();
        View view = View.inflate(context, R.layout.dialog_loading, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("加载中...");
        // The cast requires the anim resource to define a rotate animation; anything else throws
        // ClassCastException here.
        final RotateAnimation rotateAnimation= (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotate);
        // A linear interpolator with infinite repeats gives a steady spin, one full cycle every
        // 1500 ms.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1500);//设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        final ImageView iv_image= (ImageView) view.findViewById(R.id.iv_image);
        iv_image.clearAnimation();
        iv_image.setAnimation(rotateAnimation);
        Window window = dialog.getWindow();
        // Runs on cancellation, such as the back key, and stops the endless rotation; a plain
        // dismiss does not trigger it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
               if(iv_image!=null){
                   iv_image.clearAnimation();
               }
            }
        });
        window.setContentView(view);
        return dialog;
    }

    /**
     * 关闭进度条
     *
     * @param dialog
     */
    public static void closeDialog(ProgressDialog dialog) {
        // Accepts null or an already hidden dialog and does nothing in those cases.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 自定义样式的dialog
     */
    public static void showDiyDialog(Context context, View view, boolean isTouchOutsideCancel) {
        // Closes any shared dialog already showing before replacing the shared static dialog.
        cancleDiyDialog();
        // The caller's view becomes the whole content, so that view must supply any buttons that
        // later call cancleDiyDialog.
        dialog = new android.app.Dialog(context, R.style.dialog_custom);
        dialog.setCanceledOnTouchOutside(isTouchOutsideCancel);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void cancleDiyDialog() {
        // The reference is nulled only when the dialog was still showing, so a dialog dismissed
        // elsewhere stays referenced until the next show overwrites it.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }

    /*
     * 自定义dailog
     */
    public static void showDiyDialog(final Context context, final String telNum, String text, boolean isTouchOutsideCancel) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_call_circle, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The text argument goes to the title, and the number itself fills the content line.
        title.setText(text);
        // A null number shows a toast instead of a dialog, but an empty string still opens the
        // dialog.
        if (telNum != null) {
            content.setText(telNum);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the call starts, so it is not left behind the
                    // dialer screen.
                    cancleDiyDialog();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The number is dialled as given, for example "12345" becomes the URI
                    // "tel:12345"; ACTION_CALL places the call without the dialer's confirmation
                    // and needs the CALL_PHONE permission.
                    intent.setData(Uri.parse("tel:" + telNum));
                    context.startActivity(intent);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleDiyDialog();
                }
            });
            // Unlike the view-based overload, this replaces the shared reference without
            // cancelling a dialog that may already be showing.
            dialog = new Dialog(context, R.style.dialog_custom1);
            dialog.setCanceledOnTouchOutside(isTouchOutsideCancel);
            dialog.setContentView(view);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 自定义dailog
     */
    public static void showDiyDialog(final Context context, final String telNum, String titleStr, String contentStr, boolean isTouchOutsideCancel) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_call_circle, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        // The confirm button gets a fixed dial label in place of the layout's text.
        confirm.setText("拨打");
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Null title or content leaves the layout's default text in place.
        if (titleStr != null) {
            title.setText(titleStr);
        }
        if (contentStr != null) {
            content.setText(contentStr);
        }
        if (telNum != null) {
            // When a number is given it overwrites contentStr in the same view, so the content
            // line shows the number.
            content.setText(telNum);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拨打电话
                    cancleDiyDialog();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + telNum));
                    context.startActivity(intent);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleDiyDialog();
                }
            });
            dialog = new Dialog(context, R.style.dialog_custom1);
            dialog.setCanceledOnTouchOutside(isTouchOutsideCancel);
            dialog.setContentView(view);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 自定义dailog
     */
    public static void showCartDeleteDialog(Context context, String titleStr, String contentStr, boolean isTouchOutsideCancel,final ConfirmListener confirmListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_call_circle, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Title and content are set as given, with no null check, unlike the previous overload.
        title.setText(titleStr);
        content.setText(contentStr);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so the listener may open a new
                // shared dialog without it being cancelled straight away.
                cancleDiyDialog();
                // A null listener makes confirm act like cancel.
                if(confirmListener!=null){
                    confirmListener.confirmClick();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleDiyDialog();
            }
        });
        dialog = new Dialog(context, R.style.dialog_custom1);
        dialog.setCanceledOnTouchOutside(isTouchOutsideCancel);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }



    /*
     * 显示选择原因的dialog
     */
    public static void showChooseReasonDialog(Activity context, List<ReasonModle> modleList, final ItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_reason, null);
        MyListview lv_content = (MyListview) view.findViewById(R.id.lv_content);
        ReasonAdapter reasonAdapter = new ReasonAdapter(context, modleList);
        lv_content.setAdapter(reasonAdapter);
        // The row index is passed on unchanged, for example a tap on the third row reports
        // position 2, which indexes modleList.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialog != null) {
                    // This dismisses rather than cancels and keeps the shared reference, so
                    // cancleDiyDialog later finds it not showing and leaves it in place.
                    dialog.dismiss();
                }
                listener.onItemClick(position);
            }
        });
        // No outside-touch setting is made here, so the dialog style's default decides whether a
        // tap outside closes the list.
        dialog = new Dialog(context, R.style.dialog_custom1);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    //popupwindow
    public static PopupWindow showTimeWheel(Context context, View contentView, final View pView) {
        // The popup spans the full width and wraps its content's height; pView serves only to find
        // the window to attach to.
        PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        // A background drawable, outside touch and focus together let a tap outside or the back
        // key dismiss the popup.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        popupWindow.setFocusable(true);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The popup is pinned to the bottom centre of the anchor's window, with no offset.
        popupWindow.showAtLocation(pView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

    //popupwindow
    public static PopupWindow showDownList(Context context, ListView contentView, final View pView) {
        // The width copies the anchor's current width, so an anchor that has not been laid out yet
        // yields a zero-width list.
        PopupWindow popupWindow = new PopupWindow(contentView,
                pView.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        // Because the popup is not focusable and not outside-touchable, focus and key input stay
        // with the views beneath it, and the caller must dismiss it through the returned
        // reference.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setFocusable(false);
        // The list drops down 2 pixels below the anchor's bottom-left corner.
        popupWindow.showAsDropDown(pView, 0, 2);
        return popupWindow;
    }

    //popupwindow
    public static PopupWindow showAttributeView(Context context, View contentView, final View pView) {
        // Behaves like showTimeWheel and differs only in the background color resource.
        PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.translate8));
        popupWindow.setFocusable(true);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(pView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

    //item点击监听
    public static abstract class ItemClickListener {
        public abstract void onItemClick(int position);
    }

    public static void showChooseIdentityDialog(Context context,final ChooseIdentityListener listener) {
        // A local AlertDialog is used here, not the shared static field, so cancleDiyDialog does
        // not affect it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before the custom layout is set on its window, and the buttons are
        // looked up on that window afterwards.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_choose_identity);
        TextView tv_left = (TextView) window.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) window.findViewById(R.id.tv_right);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if(listener!=null){
                    // The left button reports identity 1 and the right button reports 2.
                    listener.click(1);
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    alertDialog.dismiss();
                    listener.click(2);
                }
            }
        });
    }

    public static abstract class ChooseIdentityListener {
       public abstract void click(int identity);
    }

    //确认点击监听
    public static abstract class ConfirmListener {
        public abstract void confirmClick();
    }
}
