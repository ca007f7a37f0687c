/*
 * Shows privacy consent text with a tappable policy link that opens WebActivity with title and url
 * extras. Cancel dismisses the dialog. Agree forwards to mOnSaveClickListener with the tapped view
 * and does not dismiss. Each button then calls ObtarenUtils.trackBtn with the dialog and button
 * labels.
 */
package com.beldetra.teacarp.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.WebActivity;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.utils.ObtarenUtils;

public class AgreementDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sure_agreement, container, false);
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvContent = view.findViewById(R.id.tv_content);
        SpannableString content = new SpannableString(
                "请您务必审慎阅读、充分理解“隐私政策”各条款，包括但不限于：为了向您提供即时通讯、内容分享、移动支付等服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在设置中查看、变更、删除个人信息，并管理您的授权。\n" +
                        "您可以阅读<隐私政策>了解详细信息。如您同意，请点击\"同意\"开始接受我们的服务。");
        // 111 to 117 are fixed character positions into the text above, end exclusive. Editing the
        // text shifts what both spans cover, so both pairs of offsets must change together.
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), 111, 117, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", "信通服务隐私保护声明");
                intent.putExtra("url", "http://privacy.example/static/policy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super skips ClickableSpan's default link color and underline, so the
                // ForegroundColorSpan's color stays and no underline is drawn.
                ds.setUnderlineText(false);
            }
        }, 111, 117, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not route taps to the ClickableSpan.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ObtarenUtils.trackBtn(getContext(), "服务协议弹窗", "取消");
            }
        });
        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap only calls trackBtn.
                if (mOnSaveClickListener != null) {
                    mOnSaveClickListener.onClick(AgreementDialog.this, v);
                }
                ObtarenUtils.trackBtn(getContext(), "服务协议弹窗", "同意");
            }
        });
    }
}
