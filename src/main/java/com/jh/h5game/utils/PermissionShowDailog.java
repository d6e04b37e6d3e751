/*
 * Shows the same permission explanation as a plain dialog and reports the user's choice through a
 * callback instead of through a permission library. The constructor picks the layout from the
 * screen orientation, fills and styles the text, and wires the agree and disagree buttons to the
 * listener passed in. The caller turns the result code it receives into whatever action follows.
 */
package com.jh.h5game.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jh.h5game.callback.CYPlatformSdkPlatCommonListener;

public class PermissionShowDailog extends Dialog {
    private Context context;
    private int themeResId;
    private CYPlatformSdkPlatCommonListener cyPlatformSdkConfigResultCallBackListener;
    private Button btn_agree;
    private Button btn_disagree;
    private TextView text_view;

    public PermissionShowDailog(@NonNull Context context, int themeResId,CYPlatformSdkPlatCommonListener cyPlatformSdkConfigResultCallBackListener) {
        super(context, themeResId);

        this.context=context;
        this.themeResId=themeResId;
        this.cyPlatformSdkConfigResultCallBackListener=cyPlatformSdkConfigResultCallBackListener;


        // This is the same layout choice as the rationale dialog: only landscape or portrait set
        // content, and no layout is set for any other orientation value.
        int orientation = context.getResources().getConfiguration().orientation;//获取屏幕方向
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            setContentView(CYPlatformSdkRToolClass.getIdByName("jh_get_permission_view_dailog_land", "layout", context.getPackageName(), context));
        }
        else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            //竖屏
            setContentView(CYPlatformSdkRToolClass.getIdByName("jh_get_permission_view_dailog", "layout", context.getPackageName(), context));
        }

        // These id names must exist in both layouts, since either one may be the layout that was
        // set.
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
        // Bold runs from the fixed offset 196 to the end of the text. The message must stay at
        // least that long, and edits before that point shift where the bold starts.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),196,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_view.setText(spannableString);
        text_view.setMovementMethod(LinkMovementMethod.getInstance());



        // The listener is called without a null check, so the constructor must receive a non-null
        // listener.
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither handler dismisses the dialog. Agree sends code 0 and disagree code 1,
                // each with an empty message.
                cyPlatformSdkConfigResultCallBackListener.onCallBack(0,"");
            }
        });

        btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cyPlatformSdkConfigResultCallBackListener.onCallBack(1,"");

            }
        });
    }
    /**
     * Layout, text and click handlers are all set in the constructor, so onCreate only defers to
     * Dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
