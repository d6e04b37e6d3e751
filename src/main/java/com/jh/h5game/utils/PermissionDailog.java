/*
 * Builds a permission rationale dialog for the PermissionX library. The constructor picks a
 * landscape or portrait layout from the current screen orientation, fills the text view with a
 * fixed explanation of the storage, phone and device permissions, and keeps references to the
 * agree and disagree buttons. The library then reads the permission list and the two buttons
 * through the overridden getters.
 */
package com.jh.h5game.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.permissionx.guolindev.dialog.RationaleDialog;

import java.util.List;

/**
 * All views are built in the constructor, so they exist before the library asks for the buttons.
 */
public class PermissionDailog extends RationaleDialog{
    private Context context;
    private int themeResId;
    /**
     * Permissions passed in by the caller and handed back unchanged by getPermissionsToRequest.
     */
    private List<String> list;
    private Button btn_agree;
    private Button btn_disagree;
    private TextView text_view;
    public PermissionDailog(@NonNull Context context,  int themeResId,List<String> list) {
        super(context, themeResId);
        this.context=context;
        this.themeResId=themeResId;
        this.list=list;

        // Only landscape and portrait load a layout. Any other orientation value leaves the dialog
        // without content, and the view lookups below rely on one of these two layouts being set.
        int orientation = context.getResources().getConfiguration().orientation;//获取屏幕方向
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            setContentView(CYPlatformSdkRToolClass.getIdByName("jh_get_permission_view_dailog_land", "layout", context.getPackageName(), context));
        }
        else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            //竖屏
            setContentView(CYPlatformSdkRToolClass.getIdByName("jh_get_permission_view_dailog", "layout", context.getPackageName(), context));
        }

        // Both layouts must define views named text_view, btn_agree and btn_disagree, because the
        // lookups are by name and the same code serves either layout.
        text_view=findViewById(CYPlatformSdkRToolClass.getIdByName("text_view", "id", context.getPackageName(), context));
        btn_agree=findViewById(CYPlatformSdkRToolClass.getIdByName("btn_agree", "id", context.getPackageName(), context));
        btn_disagree=findViewById(CYPlatformSdkRToolClass.getIdByName("btn_disagree", "id", context.getPackageName(), context));

        //设置选中后的高亮背景色
        text_view.setHighlightColor(Color.parseColor("#96FFAE4A"));
        String message="\t\t为了提供完整的游戏体验，我们会向您申请必要的权限和信息，权限和信息包括:\n\n" +
                "\t\t存储 (相册)权限:允许App写入/下载/保存/修改/删除图片、文件、崩溃日志等信息,用于下载缓存相关文件,保存账号信息;\n\n" +
                "\t\t获取电话权限: 读取设备通话状态和识别码，识别手机设备ID，保证运营商网络免流服务，用于完成音视频、信息展示、账号登录、安全保障等主要功能，用于保障您的账号安全，请您放心该权限不能监听、获取您的任何通话内容与信息:\n\n" +
                "\t\t系统设备权限:读取AndroidID、设备序列号、IMEI、OAID、Mac地址信息来保护账号安全。\n\n\n" +
                "上述权限均不会默认或强制开启收集信息。";
        SpannableString spannableString=new SpannableString(message);
        // Bold runs from the fixed character offset 196 to the end of the message. Editing earlier
        // text moves where the bold starts, and a message shorter than 196 characters makes
        // setSpan throw.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),196,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_view.setText(spannableString);
        text_view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




    }

    @NonNull
    @Override
    public List<String> getPermissionsToRequest() {
        return list;
    }

    @Override
    public View getPositiveButton() {
        Log.d("TAG", "getPositiveButton: ");
        return btn_agree;

    }



    @Override
    public View getNegativeButton() {
        Log.d("TAG", "getNegativeButton: ");
        return btn_disagree;

    }
}
